package isoft.com.trucksoft_eld.Fleet_home;

import android.content.Context;

import isoft.com.trucksoft_eld.Eld_Api.ServiceGenerator;

/**
 * The fleet screens' way to the same Retrofit services as ServiceGenerator.
 */
public class FleetServiceGenerator {
    public static <S> S createService(Class<S> serviceClass, Context context) {
        return ServiceGenerator.createService(serviceClass);
    }
}
