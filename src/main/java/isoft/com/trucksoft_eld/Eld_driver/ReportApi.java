/*
 * Retrofit declarations of four GET endpoints. Each method returns an unexecuted Call whose
 * arguments become query parameters, and the JSON reply is mapped by the converter of the Retrofit
 * instance that creates the interface.
 */
package isoft.com.trucksoft_eld.Eld_driver;

import isoft.com.trucksoft_eld.Eld_mapnew.Users_model;
import isoft.com.trucksoft_eld.Eld_model.Driverhome_model;
import isoft.com.trucksoft_eld.Fleet_home.Tripview_model;
import isoft.com.trucksoft_eld.Fleet_home.historymodel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Paged lists of the fleet screens: drivers and users of a company, trips of a vehicle, and the
 * points of one trip.
 */
public interface ReportApi {
    /**
     * index and lastindex together select the page. Retrofit leaves out a query parameter whose
     * String value is null.
     */
    @GET("fleet_driverlist.php")
    Call<List<Driverhome_model>> getdrivers(@Query("index") int index,
                                            @Query("lastindex") String lastindex,
                                            @Query("ccode") String ccode,
                                            @Query("driver") String driver);

    @GET("fleet_userlist.php")
    Call<List<Users_model>> getusers(@Query("index") int index,
                                     @Query("page") String page,
                                     @Query("ccode") String ccode,
                                     @Query("query") String query);

    @GET("fleet_triphistory.php")
    Call<List<historymodel>> gettriphistoryz(@Query("index") int index,
                                             @Query("lastindex") String lastindex,
                                             @Query("key") String key);

    /**
     * Unlike the others, this returns one object, not a list.
     */
    @GET("fleet_trippoints.php")
    Call<Tripview_model> gettrippoints(@Query("tripkey") String tripkey);
}
