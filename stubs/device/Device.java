// Stand-in for the phone's screen and touch (not part of the app): a terminal device that runs the app's
// launcher Activity under Robolectric and takes typed or piped commands, printing the screen after each one.
// Started by stubs/device/start.sh; the name does not end in Test, so the test run leaves it alone.
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.recyclerview.widget.RecyclerView;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Device {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>(); // top first
    private Activity asker;                       // waits for another app's answer (an image)
    private ShadowActivity.IntentForResult asked; // what it asked for
    private int toasts;
    private final Set<Dialog> gone = new HashSet<>(); // dialogs whose activity was closed

    public static void main(String[] args) {
        Result r = new JUnitCore().run(Device.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        try {
            launch(RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
        } catch (Throwable e) {
            crash(e);
        }
        settle(false);
        print();
        boolean echo = System.console() == null;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            if (echo) {
                System.out.println("> " + line);
            }
            String[] w = line.split("\\s+", 3);
            try {
                String said = command(w[0], line.substring(w[0].length()).trim(), w);
                if (said != null) {
                    System.out.println(said);
                    continue;
                }
            } catch (Throwable e) {
                crash(e);
            }
            settle(w[0].equals("wait"));
            print();
        }
    }

    // Does one command; returns what to say instead of the screen when it cannot be done.
    private String command(String cmd, String arg, String[] w) throws Exception {
        Activity a = top();
        if (cmd.equals("open")) {
            for (ActivityInfo ai : RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                    RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
                if (ai.name.equals(arg) || ai.name.endsWith("." + arg)) {
                    launch(new Intent().setClassName(ai.packageName, ai.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    return null;
                }
            }
            return "? no registered activity " + arg;
        } else if (cmd.equals("wait")) {
            return null;
        } else if (a == null) {
            return "? the app is closed: open <activity> or quit";
        }
        List<Dialog> ds = dialogs();
        Dialog d = ds.isEmpty() ? null : ds.get(0);
        View v = cmd.matches("tap|type|pick|swipe|scroll")
                ? find(cmd.equals("tap") || cmd.equals("scroll") ? arg : w.length > 1 ? w[1] : "") : null;
        switch (cmd) {
            case "tap":
                if (v == null) {
                    return "? nothing shown as " + arg;
                }
                tap(v);
                return null;
            case "type":
                if (!(v instanceof TextView) || w.length < 2) {
                    return "? type <id> <text> needs a shown field";
                }
                // The text is set by one setText call, not keystroke by keystroke through the
                // input method or key events as on a phone. OnKeyListeners are not called, and
                // TextWatchers see one change for the whole text.
                v.requestFocus();
                ((TextView) v).setText(w.length > 2 ? w[2] : "");
                return null;
            case "pick":
                int i = v instanceof Spinner && w.length > 2 ? item((Spinner) v, w[2]) : -1;
                if (i < 0) {
                    return "? pick <spinner id> <item text>: no such spinner or item";
                }
                ((Spinner) v).setSelection(i, false);
                return null;
            case "swipe":
                if (v == null || w.length < 3 || !w[2].matches("left|right")) {
                    return "? swipe <id> left|right";
                }
                swipe(v, w[2].equals("left"));
                return null;
            case "scroll":
                if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null) {
                    // half a list at a time, as a finger does, so the rows bind in their order
                    for (int k = 0; k < 100 && v.canScrollVertically(1); k++) {
                        v.scrollBy(0, Math.max(1, v.getHeight() / 2));
                    }
                } else if (v instanceof AdapterView) {
                    ((AdapterView<?>) v).setSelection(((AdapterView<?>) v).getCount() - 1);
                } else {
                    return "? no list " + arg;
                }
                return null;
            case "menu":
                Menu m = menu(a);
                for (int k = 0; k < m.size(); k++) {
                    if (m.getItem(k).isVisible() && String.valueOf(m.getItem(k).getTitle()).equalsIgnoreCase(arg)) {
                        a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, m.getItem(k));
                        return null;
                    }
                }
                return "? no menu item " + arg;
            case "back":
                if (d != null) {
                    d.onBackPressed();
                } else { // the key goes to a sheet that holds the focus, else to the activity
                    a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                }
                return null;
            case "date":
                if (!(d instanceof DatePickerDialog) || !arg.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
                    return "? date <yyyy-mm-dd> answers an open date picker";
                }
                String[] ymd = arg.split("-");
                ((DatePickerDialog) d).getDatePicker().updateDate(Integer.parseInt(ymd[0]),
                        Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
                ((DatePickerDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                return null;
            case "image":
                File f = new File(arg).getAbsoluteFile();
                if (asked == null) {
                    return "? nothing asks for an image";
                } else if (!f.isFile()) {
                    return "? no file " + f;
                }
                Intent request = asked.intent;
                asked = null;
                shadowOf(asker).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
                return null;
            case "shot":
                shot(new File(arg).getAbsoluteFile());
                return "(saved " + new File(arg).getAbsolutePath() + ")";
            default:
                return "? commands: tap <id|text|[row]>, type <id> <text>, pick <spinner> <item>, menu <title>, back,"
                        + " swipe <id> left|right, scroll <list>, date <yyyy-mm-dd>, image <file>, open <activity>,"
                        + " shot <file.png>, wait, quit";
        }
    }

    private Activity top() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    private void launch(Intent intent) throws Exception {
        Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> below = stack.peek();
        if (below != null) {
            below.pause();
        }
        stack.push(Robolectric.buildActivity(c, intent).setup());
        if (below != null) {
            below.stop();
        }
    }

    // Follows the app: activities of the app that it started come on top, finished ones go, and a request to
    // another app (the image picker) waits for the `image` command.
    private void follow() throws Exception {
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        for (ShadowActivity.IntentForResult r;
             (r = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult()) != null; ) {
            started.add(0, r);
        }
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        for (ShadowActivity.IntentForResult r : started) {
            if (r.intent.getComponent() != null && r.intent.getComponent().getPackageName()
                    .equals(RuntimeEnvironment.getApplication().getPackageName())) {
                launch(r.intent);
            } else {
                asker = top();
                asked = r;
            }
        }
        boolean popped = false;
        for (ActivityController<? extends Activity> ac : new ArrayList<>(stack)) {
            if (ac.get().isFinishing()) {
                popped |= ac == stack.peek();
                for (Dialog d : dialogs()) { // a closed activity's windows go with it, as on a phone
                    Context c = d.getContext();
                    while (c != ac.get() && c instanceof ContextWrapper) {
                        c = ((ContextWrapper) c).getBaseContext();
                    }
                    if (c == ac.get()) {
                        gone.add(d);
                    }
                }
                stack.remove(ac);
                ac.close();
            }
        }
        if (popped && !stack.isEmpty()) {
            stack.peek().restart().resume();
        }
    }

    // Lets the app run, its clock going with the real one, until no progress dialog shows and the screen has
    // stayed the same for a while: replies come in on other threads and are posted to the main looper.
    private void settle(boolean wait) throws Exception {
        long start = System.currentTimeMillis(), then = start, since = start;
        String last = null;
        while (System.currentTimeMillis() - start < (wait ? 20000 : 5000)) {
            long now = System.currentTimeMillis();
            try {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - then));
                follow();
            } catch (Throwable e) {
                crash(e);
            }
            then = now;
            List<Dialog> ds = dialogs();
            String s = !ds.isEmpty() && ds.get(0) instanceof ProgressDialog ? null : screen();
            if (s == null || !s.equals(last)) {
                last = s;
                since = now;
            } else if (now - since >= (wait ? 1000 : 300)) {
                return;
            }
            Thread.sleep(50);
        }
    }

    private static void crash(Throwable e) {
        System.out.println("! the app failed: " + e);
        StackTraceElement[] st = e.getStackTrace();
        for (int i = 0; i < Math.min(6, st.length); i++) {
            System.out.println("!     at " + st[i]);
        }
    }

    private void print() {
        StringBuilder b = new StringBuilder(screen());
        if (top() != null) {
            StringBuilder m = new StringBuilder();
            try {
                Menu menu = menu(top());
                for (int i = 0; i < menu.size(); i++) {
                    if (menu.getItem(i).isVisible()) {
                        m.append(m.length() == 0 ? "menu: " : " | ").append(menu.getItem(i).getTitle());
                    }
                }
            } catch (Throwable e) {
                crash(e);
            }
            b.insert(b.indexOf("\n") + 1, m.length() > 0 ? m.append('\n') : "");
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            b.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        if (asked != null) {
            b.append("asks another app: ").append(asked.intent.getAction()).append(' ')
                    .append(asked.intent.getType()).append(" (answer: image <file>)\n");
        }
        System.out.print(b);
        System.out.flush();
    }

    // The options menu as the action bar would build it (the activity's and its fragments' items).
    private static Menu menu(Activity a) {
        // The menu is built again on each call, so onCreateOptionsMenu and onPrepareOptionsMenu
        // run every time the screen is printed or a menu command is given. The app's action bar
        // instead keeps one menu and rebuilds it only after invalidateOptionsMenu.
        MenuBuilder m = new MenuBuilder(a);
        if (a.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, m)) {
            a.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, m);
        }
        return m;
    }

    private List<Dialog> dialogs() { // showing, topmost first
        List<Dialog> l = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && !gone.contains(d)) {
                l.add(0, d);
            }
        }
        return l;
    }

    // The layers of the screen, topmost first: open dialogs, sheets (DialogPlus) in the activity, the activity.
    private List<View> layers() {
        List<View> l = new ArrayList<>();
        for (Dialog d : dialogs()) {
            l.add(d.getWindow().getDecorView());
        }
        if (top() != null) {
            View content = top().findViewById(android.R.id.content);
            sheets(content, l, l.size());
            l.add(content);
        }
        return l;
    }

    private static void sheets(View v, List<View> l, int at) { // a later sheet lies over an earlier one
        if ("dialogplus_outmost_container".equals(idName(v))) {
            l.add(at, v);
        } else if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sheets(((ViewGroup) v).getChildAt(i), l, at);
            }
        }
    }

    private String screen() {
        Activity a = top();
        if (a == null) {
            return "== (the app is closed)\n";
        }
        StringBuilder b = new StringBuilder("== " + a.getClass().getSimpleName() + " \"" + a.getTitle() + "\"\n");
        List<View> layers = layers();
        for (int i = layers.size() - 1; i >= 0; i--) {
            View v = layers.get(i);
            if (i < layers.size() - 1) {
                b.append(v.getRootView() == v ? "dialog:" : "sheet:");
                for (View x : all(v, new ArrayList<>())) {
                    if (x instanceof DatePicker) {
                        DatePicker p = (DatePicker) x;
                        b.append(String.format(" date %04d-%02d-%02d", p.getYear(), p.getMonth() + 1,
                                p.getDayOfMonth()));
                    }
                }
                b.append('\n');
            }
            walk(b, v, 1, layers.subList(0, i));
        }
        return b.toString();
    }

    // One line per view a person sees, indented by depth; containers only when they take taps.
    private void walk(StringBuilder b, View v, int depth, List<View> skip) {
        if (v.getVisibility() != View.VISIBLE || skip.contains(v)) {
            return;
        }
        String id = idName(v);
        if (v instanceof Spinner) {
            Spinner s = (Spinner) v;
            StringBuilder items = new StringBuilder();
            for (int i = 0; s.getAdapter() != null && i < s.getAdapter().getCount(); i++) {
                items.append(i == 0 ? "" : ", ").append(item(s, i));
            }
            line(b, depth, describe(v) + " = \"" + (s.getSelectedItemPosition() < 0 ? ""
                    : item(s, s.getSelectedItemPosition())) + "\" of [" + items + "]");
        } else if (v instanceof RecyclerView || v instanceof AbsListView) {
            RecyclerView.Adapter<?> ra = v instanceof RecyclerView ? ((RecyclerView) v).getAdapter() : null;
            line(b, depth, describe(v) + " (" + (v instanceof AbsListView ? ((AbsListView) v).getCount()
                    : ra != null ? ra.getItemCount() : 0) + " rows)");
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = ((ViewGroup) v).getChildAt(i);
                StringBuilder t = new StringBuilder();
                row(t, r);
                line(b, depth + 1, "[" + (v instanceof RecyclerView ? ((RecyclerView) v).getChildAdapterPosition(r)
                        : ((AbsListView) v).getFirstVisiblePosition() + i) + "]" + t);
            }
        } else {
            boolean shown = v instanceof TextView && (id != null || ((TextView) v).length() > 0
                    || ((TextView) v).getHint() != null) || v instanceof ImageView || v instanceof ProgressBar
                    || v.hasOnClickListeners() || id != null && !(v instanceof ViewGroup);
            if (shown) {
                line(b, depth, describe(v));
            }
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                walk(b, ((ViewGroup) v).getChildAt(i), shown ? depth + 1 : depth, skip);
            }
        }
    }

    // A list row on one line: its texts, check marks and the ids of what can be tapped in it.
    private static void row(StringBuilder t, View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = idName(v), mark = v instanceof Checkable ? ((Checkable) v).isChecked() ? " [x]" : " [ ]" : "";
        if (v instanceof TextView && ((TextView) v).length() > 0) {
            t.append(mark).append(" \"").append(flat(((TextView) v).getText())).append('"');
        } else if (v instanceof ProgressBar) {
            t.append(" (loading)");
        } else if (id != null && (v.hasOnClickListeners() || v instanceof TextView)) {
            t.append(" #").append(id).append(mark);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            row(t, ((ViewGroup) v).getChildAt(i));
        }
    }

    private static String describe(View v) {
        String kind = v.getClass().getSimpleName();
        for (Class<?> c = v.getClass(); kind.isEmpty(); c = c.getSuperclass()) {
            kind = c.getSimpleName();
        }
        StringBuilder s = new StringBuilder(kind.replaceFirst("^AppCompat", ""));
        if (idName(v) != null) {
            s.append(" #").append(idName(v));
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            s.append(" \"").append(flat(t.getText())).append('"');
            if (t.length() == 0 && t.getHint() != null) {
                s.append(" hint \"").append(flat(t.getHint())).append('"');
            }
            if (t.getError() != null) {
                s.append(" error \"").append(flat(t.getError())).append('"');
            }
        }
        s.append(v instanceof Checkable ? ((Checkable) v).isChecked() ? " [x]" : " [ ]" : "");
        s.append(v instanceof ImageView ? " [image]" : "");
        if (v instanceof ProgressBar) {
            ProgressBar p = (ProgressBar) v;
            s.append(p.isIndeterminate() ? " (busy)" : " " + p.getProgress() + "/" + p.getMax());
        }
        return s.append(v.isEnabled() ? "" : " (disabled)").toString();
    }

    private static void line(StringBuilder b, int depth, String s) {
        for (int i = 0; i < depth; i++) {
            b.append("  ");
        }
        b.append(s).append('\n');
    }

    private static String flat(CharSequence c) {
        return c.toString().replace("\n", "\\n");
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID || (v.getId() >>> 24) == 0) {
            return null;
        }
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String item(Spinner s, int i) {
        StringBuilder t = new StringBuilder();
        for (View v : all(s.getAdapter().getView(i, null, s), new ArrayList<>())) {
            if (v instanceof TextView && ((TextView) v).length() > 0) {
                t.append(t.length() > 0 ? " " : "").append(flat(((TextView) v).getText()));
            }
        }
        return t.length() > 0 ? t.toString() : String.valueOf(s.getAdapter().getItem(i));
    }

    private static int item(Spinner s, String text) {
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; s.getAdapter() != null && i < s.getAdapter().getCount(); i++) {
                String t = item(s, i);
                if (pass == 0 ? t.equalsIgnoreCase(text) : t.toLowerCase().contains(text.toLowerCase())) {
                    return i;
                }
            }
        }
        return -1;
    }

    private static List<View> all(View v, List<View> l) { // the visible views under v, in drawing order
        if (v.getVisibility() == View.VISIBLE) {
            l.add(v);
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                all(((ViewGroup) v).getChildAt(i), l);
            }
        }
        return l;
    }

    // A view of the topmost layer: by id, by shown text (or hint), by text containing it; "[n]" is list row n,
    // "[n] <id or text>" a view of that row.
    private View find(String key) {
        if (key.matches("\\[\\d+] .+")) {
            View row = find(key.substring(0, key.indexOf(' ')));
            String inner = key.substring(key.indexOf(' ') + 1);
            for (View v : row == null ? Collections.<View>emptyList() : all(row, new ArrayList<>())) {
                if (inner.equals(idName(v)) || v instanceof TextView && inner.equals(((TextView) v).getText().toString().trim())) {
                    return v;
                }
            }
            return null;
        }
        List<View> l = layers();
        List<View> vs = l.isEmpty() || key.isEmpty() ? new ArrayList<>() : all(l.get(0), new ArrayList<>());
        for (int pass = 0; pass < 4; pass++) {
            for (View v : vs) {
                String t = v instanceof TextView ? ((TextView) v).getText().toString().trim() : null;
                CharSequence h = v instanceof TextView ? ((TextView) v).getHint() : null;
                if (pass == 0 ? key.equals(idName(v)) : t == null ? false
                        : pass == 1 ? key.equals(t) || t.isEmpty() && h != null && key.equals(h.toString())
                        : pass == 2 ? key.equalsIgnoreCase(t) : t.toLowerCase().contains(key.toLowerCase())) {
                    return v;
                }
            }
        }
        for (View v : key.matches("\\[\\d+]") ? vs : Collections.<View>emptyList()) {
            int n = Integer.parseInt(key.substring(1, key.length() - 1));
            if (v instanceof RecyclerView) {
                RecyclerView.ViewHolder h = ((RecyclerView) v).findViewHolderForAdapterPosition(n);
                return h == null ? null : h.itemView;
            } else if (v instanceof AbsListView) {
                return ((AbsListView) v).getChildAt(n - ((AbsListView) v).getFirstVisiblePosition());
            }
        }
        return null;
    }

    // A touch lands on the innermost view that takes clicks, which does nothing while disabled; a row of a ListView
    // is clicked through its list.
    private static void tap(View v) {
        for (View t = v; t != null; t = t.getParent() instanceof View ? (View) t.getParent() : null) {
            if (t.isClickable() || t.hasOnClickListeners()) {
                if (t.isEnabled()) {
                    // A tap here calls performClick straight away instead of sending touch events
                    // through the window as a phone does, so OnTouchListeners, pressed states and
                    // touch-slop checks never run. A click that the app handles only in
                    // onTouchEvent is therefore not seen.
                    t.performClick();
                }
                return;
            } else if (t.getParent() instanceof AdapterView) {
                AdapterView<?> p = (AdapterView<?>) t.getParent();
                int pos = p.getPositionForView(t);
                p.performItemClick(t, pos, p.getItemIdAtPosition(pos));
                return;
            }
        }
        v.performClick();
    }

    // A quick fling across the view, as a finger would make it.
    private static void swipe(View v, boolean left) {
        long t = SystemClock.uptimeMillis();
        // The x positions are fixed pixel values, 350 to 50 or 50 to 350, and the whole gesture
        // lasts 20 ms. On a phone a swipe's span and speed come from the finger. The events also
        // go straight to this view instead of entering at the window's root, so parents that would
        // intercept them never see them.
        float y = v.getHeight() / 2f, from = left ? 350 : 50, to = left ? 50 : 350;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (from + to) / 2, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, to, y, 0));
    }

    // The activity's window with the open dialogs centred over it and the rest dimmed, as a PNG file.
    private void shot(File f) throws Exception {
        View d = top().getWindow().getDecorView();
        Bitmap bm = Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bm);
        d.draw(c);
        List<Dialog> ds = dialogs();
        Collections.reverse(ds);
        for (Dialog g : ds) {
            View w = g.getWindow().getDecorView();
            // Each dialog gets the same fixed dim and is drawn centred. On a phone a dialog window
            // is placed by its gravity and layout attributes and dimmed by its own dim amount. The
            // status and navigation bars are not part of the picture.
            c.drawColor(0x99000000);
            c.save();
            c.translate((d.getWidth() - w.getWidth()) / 2f, (d.getHeight() - w.getHeight()) / 2f);
            w.draw(c);
            c.restore();
        }
        try (FileOutputStream out = new FileOutputStream(f)) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
