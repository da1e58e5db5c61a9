package isoft.com.trucksoft_eld.Eld_model;

import java.io.Serializable;

/**
 * One vehicle model of the catalogue, as text.
 */
public class Vech_model implements Serializable {

    String model;

    public String getmodel() {
        return model;
    }
}
