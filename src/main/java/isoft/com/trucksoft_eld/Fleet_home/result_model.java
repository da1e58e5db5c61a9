/*
 * Status and message strings returned by a server call.
 */
package isoft.com.trucksoft_eld.Fleet_home;

import java.io.Serializable;

public class result_model implements Serializable {
    public String status;
    public String message;
}
