/*
 * Serializable holder for a point's address parts as strings, nested in pointmodel.
 */
package isoft.com.trucksoft_eld.Fleet_home;

import java.io.Serializable;

public class addressmodel implements Serializable {
    public String address;
    public String city;
    public String state;
    public String country;
    public String street;
}
