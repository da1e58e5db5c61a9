// Stand-in for the pre-AndroidX support library's Fragment (android.support.v4.app), which Glide 3.7.0 is compiled
// against. No fragment of this app is one; Glide only needs the type to exist (overloads of Glide.with).
package android.support.v4.app;

public class Fragment {
}
