package isoft.com.trucksoft_eld.Eld_mapnew;

import java.io.Serializable;

/**
 * A fleet vehicle with its last reported place and readings, fields named as in the server's
 * JSON; every value is text. type "load" marks the loading row of a paged list.
 */
public class Vehicle_model implements Serializable {
    public String type;
    public String key;
    String vin;
    String latitude;
    String longitude;
    String vehicle_image;
    String status;
    String heading;
    String model_name;
    String fuel;
    String battery;
    String odometer;
    String driver_name;
    String d_key;

    public Vehicle_model(String type) {
        this.type = type;
    }

    public String getvin() {
        return vin;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getvehicle_image() {
        return vehicle_image;
    }

    public String getstatus() {
        return status;
    }

    public String getHeading() {
        return heading;
    }

    public String getmodel_name() {
        return model_name;
    }

    public String getFuel() {
        return fuel;
    }

    public String getBattery() {
        return battery;
    }

    public String getOdometer() {
        return odometer;
    }

    public String getdriver_name() {
        return driver_name;
    }

    public String getKey() {
        return key;
    }

    public String getD_key() {
        return d_key;
    }
}
