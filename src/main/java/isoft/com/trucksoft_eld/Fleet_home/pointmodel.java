/*
 * One position and UTC timestamp as strings, plus its addressmodel.
 */
package isoft.com.trucksoft_eld.Fleet_home;

import java.io.Serializable;

public class pointmodel implements Serializable {
    public String latitude;
    public String longitude;
    public String timestamp_utc;
    public addressmodel address;
}
