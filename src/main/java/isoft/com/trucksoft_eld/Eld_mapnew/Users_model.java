package isoft.com.trucksoft_eld.Eld_mapnew;

import java.io.Serializable;

/**
 * A company of the fleet's user list, fields named as in the server's JSON. type "user" is a
 * company row, anything else the list's loading row; tcount is the size of the whole list.
 */
public class Users_model implements Serializable {
    public String type;
    public String status;
    public int tcount;
    public String cname;
    public String email;
    public String phone;
    public String state;
    public String speed_mil;
    public String activevehice;
    public String vehicleimage;
    public String ccode;
    public String lastindex;

    public Users_model() {
    }

    public Users_model(String type) {
        this.type = type;
    }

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

    public String getSpeed_mil() {
        return speed_mil;
    }

    public String getActivevehice() {
        return activevehice;
    }

    public String getVehicleimage() {
        return vehicleimage;
    }

    public String getCcode() {
        return ccode;
    }
}
