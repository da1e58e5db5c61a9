/*
 * Wraps one vehicle year as a string with a getter and setter; the sponsors list starts null and
 * has no setter.
 */
package isoft.com.trucksoft_eld.Eld_model;

import java.io.Serializable;
import java.util.List;

public class Vech_year implements Serializable {

	private List<Vehicle_model> sponsors = null;
    String year;

    public List<Vehicle_model> getSponsors() {
        return sponsors;
    }

    public String getyear() {
        return year;
    }

    public void setyear(String year) {
        this.year = year;
    }

}
