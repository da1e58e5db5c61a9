/*
 * Describes one maintenance record for a vehicle: VIN, vehicle id, month, odometer reading,
 * reminder text, status and type. All are strings behind getters and setters that store the value
 * as given.
 */
package isoft.com.trucksoft_eld.Eld_model;

import java.io.Serializable;
import java.util.List;

public class Maintenance_model implements Serializable {

	/**
	 * Stays null because nothing here assigns it.
	 */
	private List<Vehicle_model> sponsors = null;
    String vin;
    String vehicleid;
    String month;
    /**
     * The odometer is text, so readings must be parsed before numeric comparison; compared as
     * strings, "1000" sorts before "900".
     */
    String odo_meter;
    String remainder;
    String status,type;

    public List<Vehicle_model> getSponsors() {
        return sponsors;
    }

    public void setvin(String vin) {
        this.vin = vin;
    }

    public String getvin() {
        return vin;
    }

    public void setvehicleid(String vehicleid) {
        this.vehicleid = vehicleid;
    }

    public String getvehicleid() {
        return vehicleid;
    }

    public String getmonth() {
        return month;
    }

    public void setmonth(String month) {
        this.month = month;
    }

    public String getodo_meter() {
        return odo_meter;
    }

    public void setodo_meter(String odo_meter) {
        this.odo_meter = odo_meter;
    }

    public void setremainder(String remainder) {
        this.remainder = remainder;
    }

    public String getremainder() {
        return remainder;
    }

    public String getstatus() {
        return status;
    }

    public void setstatus(String status) {
        this.status = status;
    }

    public String gettype() {
        return type;
    }

    public void settype(String type) {
        this.type = type;
    }

}
