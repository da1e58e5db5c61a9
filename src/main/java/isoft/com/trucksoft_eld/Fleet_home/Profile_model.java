package isoft.com.trucksoft_eld.Fleet_home;

import java.io.Serializable;

/**
 * Reply of save_profile.php: the server's status and message.
 */
public class Profile_model implements Serializable {
    public String status;
    public String message;
}
