/*
 * Retrofit interface with one GET call to fleet_alert.php. It sends index, page, cc and ccode as
 * query parameters and decodes a list of Alert_model.
 */
package isoft.com.trucksoft_eld.Fleet_home;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface Trucksoftfleet {
    @GET("fleet_alert.php")
    Call<List<Alert_model>> getAlert(@Query("index") int index,
                                     @Query("page") String page,
                                     @Query("cc") String cc,
                                     @Query(value = "ccode") String ccode);
}
