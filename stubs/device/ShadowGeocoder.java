// Stand-in for the phone's geocoding service (not part of the app): a Robolectric shadow of android.location.Geocoder
// that answers getFromLocation from the places of the stand-in backend's data (stubs/backend/data.json, found through
// the system property backend.data). Used by the device and the tests through src/test/resources/robolectric.properties.
package device;

import android.location.Address;
import android.location.Geocoder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Geocoder.class)
public class ShadowGeocoder {
    private static final double NEAR_KM = 5;

    // The places within NEAR_KM of the point, nearest first, at most maxResults of them.
    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
        JsonObject places;
        try (Reader r = new FileReader(System.getProperty("backend.data", "stubs/backend/data.json"))) {
            places = JsonParser.parseReader(r).getAsJsonObject().getAsJsonObject("places");
        }
        List<JsonObject> near = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : places.entrySet()) {
            JsonObject p = e.getValue().getAsJsonObject();
            if (km(latitude, longitude, p) <= NEAR_KM) {
                near.add(p);
            }
        }
        near.sort(Comparator.comparingDouble(p -> km(latitude, longitude, p)));
        List<Address> out = new ArrayList<>();
        for (JsonObject p : near.subList(0, Math.min(maxResults, near.size()))) {
            Address a = new Address(Locale.getDefault());
            a.setAddressLine(0, p.get("street").getAsString() + ", " + p.get("city").getAsString());
            a.setLocality(p.get("city").getAsString());
            a.setAdminArea(p.get("state").getAsString());
            a.setCountryCode(p.get("country").getAsString());
            out.add(a);
        }
        return out;
    }

    // Great-circle distance from the point to a place, in kilometres.
    private static double km(double lat, double lon, JsonObject p) {
        double f1 = Math.toRadians(lat), f2 = Math.toRadians(p.get("lat").getAsDouble());
        double h = Math.pow(Math.sin((f2 - f1) / 2), 2) + Math.cos(f1) * Math.cos(f2)
                * Math.pow(Math.sin(Math.toRadians(p.get("lon").getAsDouble() - lon) / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }
}
