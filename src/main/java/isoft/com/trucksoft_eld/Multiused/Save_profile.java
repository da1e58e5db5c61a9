/*
 * Declares an empty interface; implementing it adds no methods or behaviour.
 */
package isoft.com.trucksoft_eld.Multiused;

public interface Save_profile {

}
