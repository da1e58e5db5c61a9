/*
 * Serializable holder for one map point's latitude and longitude, kept as strings.
 */
package isoft.com.trucksoft_eld.Fleet_home;

import java.io.Serializable;

public class Tripmap_model implements Serializable {

    public String latitude;

    public String longitude;

    public Tripmap_model(){

    }

}
