/*
 * Represents a vehicle by name, key, VIN, assigned driver id and staff id, all strings with
 * getters and setters that store the value unchanged.
 */
package isoft.com.trucksoft_eld.Eld_model;

import java.io.Serializable;
import java.util.List;

public class Vehicle_model implements Serializable {

	/**
	 * Each element is itself a Vehicle_model. The list starts null and no setter here assigns it.
	 */
	private List<Vehicle_model> sponsors = null;
    String name;
    String veh_key;
    String vin;
    String driverid;
    String staff_id;

    public List<Vehicle_model> getSponsors() {
        return sponsors;
    }

    public String getstaff_id() {
        return staff_id;
    }

    public void setstaff_id(String staff_id) {
        this.staff_id = staff_id;
    }

    public void setvin(String vin) {
        this.vin = vin;
    }

    public String getvin() {
        return vin;
    }

    public void setdriverid(String driverid) {
        this.driverid = driverid;
    }

    public String getdriverid() {
        return driverid;
    }

    public String getname() {
        return name;
    }

    public void setname(String name) {
        this.name = name;
    }


    public String getveh_key() {
        return veh_key;
    }

    public void setveh_key(String veh_key) {
        this.veh_key = veh_key;
    }

}
