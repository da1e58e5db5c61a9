/*
 * Holds one vehicle's location and status snapshot as plain strings: names, status, end
 * coordinates, VIN, battery, fuel level, odometer and address. Each getter and setter only copies
 * the reference. Nothing is parsed or checked, so callers must convert coordinates or readings
 * themselves, and any field never set reads as null.
 */
package isoft.com.trucksoft_eld.Eld_model;

import java.io.Serializable;
import java.util.List;

public class All_location_model implements Serializable {

	/**
	 * Starts as null and has no setter here, so getSponsors returns null unless other code writes
	 * the field directly.
	 */
	private List<Vehicle_model> sponsors = null;
    String model_name;
    String vehicle_name;
    String status;
    /**
     * Latitude and longitude are kept as text, so a value such as "12.5" must be parsed by the
     * caller before any arithmetic.
     */
    String endlat;
    String endlong;
    String vin;
    String v_battry;
    String f_level,odometer,address;

    public List<Vehicle_model> getSponsors() {
        return sponsors;
    }

    public String getstatus() {
        return status;
    }

    public void setstatus(String status) {
        this.status = status;
    }

    public void setendlat(String endlat) {
        this.endlat = endlat;
    }

    public String getendlat() {
        return endlat;
    }

    public void setendlong(String endlong) {
        this.endlong = endlong;
    }

    public String getendlong() {
        return endlong;
    }

    public String getmodel_name() {
        return model_name;
    }

    public void setmodel_name(String model_name) {
        this.model_name = model_name;
    }

    public String getvehicle_name() {
        return vehicle_name;
    }

    public void setvehicle_name(String vehicle_name) {
        this.vehicle_name = vehicle_name;
    }

    public void setvin(String vin) {
        this.vin = vin;
    }

    public String getvin() {
        return vin;
    }

    public void setv_battry(String v_battry) {
        this.v_battry = v_battry;
    }

    public String getv_battry() {
        return v_battry;
    }

    public void setf_level(String f_level) {
        this.f_level = f_level;
    }

    public String getf_level() {
        return f_level;
    }

	public void setodometer(String odometer) {
		this.odometer = odometer;
	}

	public String getodometer() {
		return odometer;
	}

	public void setaddress(String address) {
		this.address = address;
	}

	public String getaddress() {
		return address;
	}
}
