package isoft.com.trucksoft_eld.Eld_Api;

import android.os.Handler;
import android.os.Looper;

import isoft.com.trucksoft_eld.Multiused.Endpoints;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds Retrofit services on the fleet_app/ folder of the server. Replies are handed to the
 * callbacks on the main thread, since the screens touch their views from them.
 */
public class ServiceGenerator {
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    public static <S> S createService(Class<S> serviceClass) {
        final Handler handler = new Handler(Looper.getMainLooper());
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Endpoints.ROOT_URL + "fleet_app/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        handler.post(command);
                    }
                })
                .build();
        return retrofit.create(serviceClass);
    }
}
