/*
 * Stores one alert's fields. Only type is set, by the constructor, while the package-private rest
 * default to null or 0.
 */
package isoft.com.trucksoft_eld.Fleet_home;

import java.io.Serializable;

public class Alert_model implements Serializable {


    String kind;
    String id;
    int tcount;
    String createdsate;
    String msgsum;
    String ndate;
    String ntime;

    int viewstatus;

    String lastindex;


    public Alert_model(String type) {
        this.type = type;
    }

    String type;


}
