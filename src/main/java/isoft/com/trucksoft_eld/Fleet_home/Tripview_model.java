/*
 * Holds one trip-points response: its points, which Tripview_map draws, and a polyline string.
 */
package isoft.com.trucksoft_eld.Fleet_home;

import java.io.Serializable;
import java.util.List;

public class Tripview_model implements Serializable {
    public List<Tripmap_model> trip_points;
    public String polyline;
}
