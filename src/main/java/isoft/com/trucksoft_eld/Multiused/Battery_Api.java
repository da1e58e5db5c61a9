/*
 * Declares a Retrofit call that sends a vehicle's vin, odometer, month and reminder choices as
 * form fields to the battery_replace.php path, returning the raw server Response.
 */
package isoft.com.trucksoft_eld.Multiused;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface Battery_Api {
    /**
     * The method is void because Retrofit runs a method with a trailing Callback in the background
     * and reports success or failure through that callback.
     */
    @FormUrlEncoded
    @POST("/fleet_app/battery_replace.php")
    public void savebat(@Field("vin") String vin,
                        @Field("odometer") String odometer,
                        @Field("month") String month,
                        @Field("remind") String remind,
                        @Field("type") String type,
                        @Field("monthval") String monthval,
                        @Field("remainderval") String remainderval,
                        Callback<Response> callback);
}
