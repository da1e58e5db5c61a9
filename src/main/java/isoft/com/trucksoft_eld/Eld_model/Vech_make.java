package isoft.com.trucksoft_eld.Eld_model;

import java.io.Serializable;

/**
 * One vehicle make of the catalogue, as text.
 */
public class Vech_make implements Serializable {

    String make;

    public String getmake() {
        return make;
    }
}
