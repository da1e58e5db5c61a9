/*
 * Read-only message and status pair; with no setters, both stay null unless written from outside.
 */
package isoft.com.trucksoft_eld.Eld_model;

import java.io.Serializable;

public class Result_model implements Serializable {


    String message;
    String status;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }


}
