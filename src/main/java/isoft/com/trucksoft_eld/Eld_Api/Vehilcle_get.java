/*
 * Declares the Retrofit HTTP endpoints the app calls, each as a relative script path resolved
 * against the base URL of the Retrofit instance that builds this interface. No request is sent
 * until the returned Call is executed or enqueued, and the generic type says how the response body
 * is converted. The methods cover vehicle year, make and model lookups, saving vehicle data, fleet
 * location and driver lists, login, password and profile updates, and service-history reads and
 * writes. GET methods put their arguments in the query string, FormUrlEncoded methods send them as
 * form fields, and Multipart methods send each RequestBody as a named part that the caller builds
 * with its own media type.
 */
package isoft.com.trucksoft_eld.Eld_Api;

import isoft.com.trucksoft_eld.Eld_mapnew.Vehicle_model;
import isoft.com.trucksoft_eld.Eld_model.Driverlist_model;
import isoft.com.trucksoft_eld.Eld_model.Login_detail;
import isoft.com.trucksoft_eld.Eld_model.Maintenance_model;
import isoft.com.trucksoft_eld.Eld_model.Result_model;
import isoft.com.trucksoft_eld.Eld_model.Vech_make;
import isoft.com.trucksoft_eld.Eld_model.Vech_model;
import isoft.com.trucksoft_eld.Eld_model.Vech_year;
import isoft.com.trucksoft_eld.Fleet_home.Profile_model;
import isoft.com.trucksoft_eld.Fleet_home.result_model;

import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface Vehilcle_get {

    /**
     * Returns the models for one year and make; getmake narrows makes by year, so a caller picks
     * year, then make, then model from these three lookups.
     */
    @GET("get_model.php")
    Call<List<Vech_model>> getmodel(@Query("year") String year, @Query("make") String make);

    @GET("get_make.php")
    Call<List<Vech_make>> getmake(@Query("year") String year);

    @GET("get_year.php")
    Call<List<Vech_year>> getyear();


    /**
     * Same year, make and model chain as above, but served by the get_vech scripts and converted
     * to the same model classes.
     */
    @GET("get_vech_make.php")
    Call<List<Vech_make>> getmakemake(@Query("year") String year);

    @GET("get_vech_model.php")
    Call<List<Vech_model>> getmakemodel(@Query("year") String year, @Query("make") String make);

    @GET("get_vech_year.php")
    Call<List<Vech_year>> getmakeyear();


    /**
     * Each part is a caller-built RequestBody, so the caller sets the media type, for example
     * text/plain.
     */
    @Multipart
    @POST("save_vehicle_info.php")
    Call<ResponseBody> savevehicledetail(@Part("nickname") RequestBody nickname,
                                         @Part("odom") RequestBody odom,
                                         @Part("vin") RequestBody vin,
                                         @Part("photos") RequestBody photos);


    /**
     * Page and size travel as strings in the query; the paging arithmetic is done by the server
     * script.
     */
    @GET("getVehicleLoc.php")
    Call<List<Vehicle_model>> getVehicle(@Query("ccode") String ccode,
                                         @Query("page") String page,
                                         @Query("size") String size);

    @GET("get_driverlist.php")
    Call<List<Driverlist_model>> getdriverlist(@Query("ccode") String ccode);


    /**
     * The fm_key argument is sent under the form field name fkey; the server sees only the
     * annotation names.
     */
    @FormUrlEncoded
    @POST("get_login.php")
    Call<List<Login_detail>> getlogindetail(@Field("user_name") String user_name,
                                            @Field("password") String password,
                                            @Field("fkey") String fm_key,
                                            @Field("lat") String lat,
                                            @Field("lon") String lon,
                                            @Field("version_name") String version_name,
                                            @Field("version_code") String version_code,
                                            @Field("device_name") String device_name);


    /**
     * Current, new and confirm passwords are sent together with the company id and code as form
     * fields.
     */
    @FormUrlEncoded
    @POST("changepassword.php")
    Call<List<result_model>> savepassword(@Field("curpwd") String currentpwd,
                                          @Field("newpwd") String newpwd,
                                          @Field("conpwd") String conpwd,
                                          @Field("compid") String compid,
                                          @Field("compcode") String compcode);

    /**
     * The firstname and lastname arguments are sent under the query names fpass and lpass.
     */
    @GET("save_profile.php")
    Call<List<Profile_model>> saveprofiledetails(@Query("compid") String compiid,
                                                 @Query("strimg") String strimg,
                                                 @Query("fpass") String firstname,
                                                 @Query("lpass") String lastname,
                                                 @Query("email") String email,
                                                 @Query("compname") String compname);

    @GET("savevehicledata.php")
    Call<List<Result_model>> savedata(@Query("year") String year,
                                      @Query("make") String make,
                                      @Query("model") String model);

    /**
     * The body is returned raw as ResponseBody, so the caller parses it itself.
     */
    @Multipart
    @POST("check_service_history.php")
    Call<ResponseBody> getmaintencedetail(@Part("typefld") RequestBody typefld,
                                          @Part("vin") RequestBody vin,
                                          @Part("odo") RequestBody odo);


    /**
     * The typefld argument is sent as the part named type, unlike check_service_history.php, which
     * uses typefld.
     */
    @Multipart
    @POST("get_historydetails.php")
    Call<ResponseBody> getfullhistory(@Part("type") RequestBody typefld,
                                      @Part("vin") RequestBody vin);


    /**
     * Argument order is vin, type, odometer, cost, note, date, action, id; callers must pass the
     * parts in that order because all eight share one type and the compiler cannot catch a swap.
     */
    @Multipart
    @POST("service_history.php")
    Call<ResponseBody> savehistory(@Part("vin") RequestBody vin,
                                   @Part("type") RequestBody type,
                                   @Part("odm") RequestBody odm,
                                   @Part("cost") RequestBody cost,
                                   @Part("note") RequestBody note,
                                   @Part("date") RequestBody date,
                                   @Part("action") RequestBody action,
                                   @Part("mainid") RequestBody mainid);

    /**
     * Unlike the multipart history calls, this one lets Retrofit convert the body straight into
     * Maintenance_model objects.
     */
    @GET("get_maintenance.php")
    Call<List<Maintenance_model>> getbatteryhistory(@Query("vin") String vin);


}
