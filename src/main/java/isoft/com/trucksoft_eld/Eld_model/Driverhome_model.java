/*
 * Carries a driver's home-screen details in public String fields plus one int count, readable
 * directly or through getters that return the field unchanged.
 */
package isoft.com.trucksoft_eld.Eld_model;

import java.io.Serializable;

public class Driverhome_model implements Serializable {


    /**
     * Defaults to 0 when not assigned, and it has no getter, so readers use the field directly.
     */
    public int tcount;
    public String cname;
    public String email;
    public String phone;
    public String state;
    public String license;
    public String vin;
    public String lastvech;
    public String driverimg;
    public String online;

    public String getStatus() {
        return status;
    }

    public String status;
    public String vechname;

    public String getCname() {
        return cname;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getState() {
        return state;
    }

    public String getLicense() {
        return license;
    }

    public String getVin() {
        return vin;
    }

    public String getLastvech() {
        return lastvech;
    }

    public String getDriverimg() {
        return driverimg;
    }

    public String getOnline() {
        return online;
    }

    public String getVechname() {
        return vechname;
    }

    public String getDkey() {
        return dkey;
    }

    public String dkey;

    /**
     * Neither field has a getter. type can be given through the one-argument constructor, while
     * lastindex is set only by direct assignment.
     */
    public String type, lastindex;

    public Driverhome_model(String type) {
        this.type = type;
    }

    public Driverhome_model() {

    }

}
