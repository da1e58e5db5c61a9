/*
 * Holds one trip sample, every field a string: timestamps, position, waypoint, speeds with their
 * units, heading, acceleration with its unit, speed_limit_delta and rpm.
 */
package isoft.com.trucksoft_eld.Fleet_home;

import java.io.Serializable;

public class tripmapdetail_model  implements Serializable {
    public String timestamp_utc;
    public String timestamp;
    public String timestamp_tz;
    public String latitude;
    public String longitude;
    public String waypoint;
    public String speed;
    public String speed_um;
    public String gps_speed;
    public String heading;
    public String acceleration;
    public String acceleration_um;
    public String speed_limit_delta;
    public String rpm;
}
