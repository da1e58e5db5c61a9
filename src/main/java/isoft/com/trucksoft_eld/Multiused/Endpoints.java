/*
 * Holds the single root URL string as a compile-time constant.
 */
package isoft.com.trucksoft_eld.Multiused;

public class Endpoints {
    public static final String ROOT_URL = "https://api.example/";
}
