// Stand-in for the pre-AndroidX support library's FragmentActivity (android.support.v4.app), which Glide 3.7.0 is
// compiled against. No activity of this app is one, so Glide treats them as plain Activities; it only needs the type
// to exist (overloads of Glide.with, an instanceof) and to be an Activity, as the real one is.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
