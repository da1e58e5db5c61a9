/*
 * Pairs a driver's name, VIN and staff id as strings with plain getters and setters; unlike the
 * other models shown, it is not Serializable.
 */
package isoft.com.trucksoft_eld.Eld_model;

import java.util.List;

public class Driverlist_model {

	/**
	 * Null unless written directly, since there is no setter.
	 */
	private List<Vech_model> sponsors = null;
    String name;
    String vin;
    String staff_id;

    public List<Vech_model> getSponsors() {
        return sponsors;
    }

    public String getstaff_id() {
        return staff_id;
    }

    public void setstaff_id(String staff_id) {
        this.staff_id = staff_id;
    }

    public String getvin() {
        return vin;
    }

    public void setvin(String vin) {
        this.vin = vin;
    }

    public String getname() {
        return name;
    }

    public void setname(String name) {
        this.name = name;
    }
}
