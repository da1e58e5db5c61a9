package isoft.com.trucksoft_eld.Eld_model;

import java.io.Serializable;

/**
 * One entry of the get_login.php reply. status "1" is a granted sign-in; message is the server's
 * text for the user.
 */
public class Login_detail implements Serializable {

    String status;
    String message;
    String company_code;
    String admin_view_status;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getCompany_code() {
        return company_code;
    }

    public String getAdmin_view_status() {
        return admin_view_status;
    }
}
