/*
 * Pairs a key string with its list of Recycle_historymodel trips.
 */
package isoft.com.trucksoft_eld.Fleet_home;

import java.io.Serializable;
import java.util.List;

public class historymodel implements Serializable {
    public String key;
    public List<Recycle_historymodel> trips;
}
