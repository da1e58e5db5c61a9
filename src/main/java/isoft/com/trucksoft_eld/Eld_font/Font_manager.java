/*
 * Caches Typeface objects loaded from asset paths in a static Hashtable, so repeated requests for
 * the same asset name reuse the first loaded Typeface.
 */
package isoft.com.trucksoft_eld.Eld_font;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class Font_manager {
    private static Hashtable<String, Typeface> font_icons = new Hashtable<String, Typeface>();

    public static Typeface get_icons(String name ,Context context) {
        // Hashtable rejects null keys, so a null name throws NullPointerException here.
        Typeface typeface = font_icons.get(name);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), name);
            font_icons.put(name, typeface);
        }

        return typeface;
    }
}
