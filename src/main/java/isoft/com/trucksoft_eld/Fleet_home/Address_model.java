/*
 * Public string fields for street, city, state, country and zip code, read and written directly.
 */
package isoft.com.trucksoft_eld.Fleet_home;

import java.io.Serializable;

public class Address_model implements Serializable {

    public String street;
    public String city;
    public String country;
    public String zipcode;
    public String state;
}
