package hu.elmeno.icontrall;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.conscrypt.Conscrypt;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Security;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import hu.elmeno.icontrall.communication.ConnectionManager;
import hu.elmeno.icontrall.communication.ICObserver;
import hu.elmeno.icontrall.communication.Identity;
import hu.elmeno.icontrall.communication.Session;
import hu.elmeno.icontrall.devices.Raspberry;
import hu.elmeno.icontrall.devices.actions.Actions;
import hu.elmeno.icontrall.framework.IContrallApplication;
import hu.elmeno.icontrall.util.PowerDriveUtils;

/**
 * The host's part of running the app in Robolectric, which a phone gives it: Android's TLS
 * provider under its name ("AndroidOpenSSL", Conscrypt), BKS as the default key store type, and
 * the main looper run while background tasks work.
 */
public final class AppHost {

    private AppHost() {
    }

    /** The stand-in's password of every controller it starts. */
    public static final String PASSWORD = "1234";

    public static void install() {
        if (Security.getProvider("BC") == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
        if (Security.getProvider("AndroidOpenSSL") == null) {
            Security.addProvider(Conscrypt.newProviderBuilder().setName("AndroidOpenSSL").provideTrustManager(true).build());
        }
        Security.setProperty("keystore.type", "BKS");
    }

    /**
     * Robolectric keeps an app's static state from one test to the next, where a phone would
     * start a new process: this ends the connection of the previous test and forgets the
     * singletons, as a new process would have them.
     */
    public static void reset() throws Exception {
        // A discovery still running holds port 1900, and its end starts a connection.
        idleUntil(() -> {
            try (java.net.DatagramSocket probe = new java.net.DatagramSocket(1900)) {
                return true;
            } catch (IOException e) {
                return false;
            }
        }, 5000);
        idleFor(500);
        Object client = get(ConnectionManager.class, ConnectionManager.getInstance(), "mTcpClient");
        if (client != null) {
            Socket socket = (Socket) get(client.getClass(), client, "socket");
            if (socket != null) {
                socket.close();
            }
            idleUntil(() -> {
                try {
                    return get(ConnectionManager.class, ConnectionManager.getInstance(), "mTcpClient") == null;
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }, 5000);
            // The reading thread reports its end twice.
            Thread.sleep(300);
        }
        for (Class<?> c : new Class<?>[]{ConnectionManager.class, Session.class, Identity.class, ICObserver.class, Actions.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        IContrallApplication.getActivities().clear();
    }

    private static Object get(Class<?> c, Object o, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * Stores one controller as Connections settings stores its first one.
     */
    public static void storeController(String id, String password) {
        storeController(id, id, password);
    }

    public static void storeController(String id, String name, String password) {
        Raspberry raspberry = new Raspberry(id, name, password, "");
        ArrayList<Raspberry> list = new ArrayList<>();
        list.add(raspberry);
        PowerDriveUtils.storeLoginData(list);
        PowerDriveUtils.saveActualRaspberry(raspberry);
    }

    private static int controllers = 0;

    /**
     * An id that no earlier test nor run has used, so each test starts from the stand-in's first
     * state.
     */
    public static String newControllerId() {
        return String.format(java.util.Locale.ROOT, "PD%08d", (System.currentTimeMillis() / 1000 % 1000000) * 100 + controllers++);
    }

    public static MainActivity startLoggedIn() throws Exception {
        return startLoggedIn(newControllerId());
    }

    /**
     * The app started from its launcher with that controller stored, once it has shown the
     * device categories.
     */
    public static MainActivity startLoggedIn(String id) throws Exception {
        install();
        reset();
        storeController(id, PASSWORD);
        MainActivity main = (MainActivity) launch();
        if (!idleUntil(() -> categoryCount(main) > 0, 20000)) {
            throw new AssertionError("not logged in: " + texts(main.getWindow().getDecorView()));
        }
        return main;
    }

    public static int categoryCount(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.main_recyclerview);
        return list == null || !ConnectionManager.getInstance().connected() ? 0 : list.getChildCount();
    }

    /**
     * Starts the app as the launcher does: the manifest's launcher activity, with its intent.
     */
    public static Activity launch() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        String name = context.getPackageManager().resolveActivity(launcher, 0).activityInfo.name;
        launcher.setClassName(context, name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcherClass = (Class<? extends Activity>) Class.forName(name);
        return Robolectric.buildActivity(launcherClass, launcher).setup().get();
    }

    /**
     * Builds and shows the activity that the app started last, as the system would.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T startNextActivity(Class<T> expected) throws Exception {
        Intent next = null;
        for (Intent i; (i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            next = i;
        }
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("started: " + next);
        }
        T activity = Robolectric.buildActivity(expected, next).setup().get();
        idleFor(200);
        return activity;
    }

    /**
     * A finger's press and release on a row of a list, at its centre.
     */
    public static void tap(View row) {
        View list = (View) row.getParent();
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        touch(list, MotionEvent.ACTION_UP, x, y);
        // Past the double tap's time, so that a next tap is a tap of its own.
        idleFor(350);
    }

    /** Slides a seek bar to the given part of its length, as a finger does. */
    public static void slide(android.widget.SeekBar bar, float part) {
        float x = bar.getPaddingLeft() + part * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        touch(bar, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f);
        touch(bar, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f);
    }

    /** Types into the text field of the dialog shown last. */
    public static void typeInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>();
        views.add(dialog.getWindow().getDecorView());
        while (!views.isEmpty()) {
            View v = views.poll();
            if (v instanceof android.widget.EditText) {
                ((android.widget.EditText) v).setText(text);
                return;
            }
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                views.add(((ViewGroup) v).getChildAt(i));
            }
        }
        throw new AssertionError("no text field");
    }

    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * The shown row of a list whose title is that text.
     */
    public static View row(Activity activity, String title) {
        View root = activity.getWindow().getDecorView();
        for (RecyclerView rv : lists(root)) {
            for (int position = 0; rv.isShown() && position < rv.getAdapter().getItemCount(); position++) {
                rv.scrollToPosition(position);
                ShadowLooper.idleMainLooper();
                View row = rv.getLayoutManager().findViewByPosition(position);
                TextView titleView = row == null ? null : row instanceof TextView ? (TextView) row : row.findViewById(R.id.cellTitle);
                if (titleView != null && title.contentEquals(titleView.getText())) {
                    return row;
                }
            }
        }
        throw new AssertionError(title + " not in " + texts(root));
    }

    private static java.util.List<RecyclerView> lists(View view) {
        java.util.List<RecyclerView> found = new ArrayList<>();
        if (view instanceof RecyclerView) {
            found.add((RecyclerView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(lists(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    public static java.util.List<View> views(View root, int... ids) {
        java.util.List<View> found = new ArrayList<>();
        for (int id : ids) {
            if (root.getId() == id) {
                found.add(root);
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), ids));
            }
        }
        return found;
    }

    /**
     * The shown text view with that text, such as a tab or a segment.
     */
    public static TextView text(Activity activity, String text) {
        TextView found = text(activity.getWindow().getDecorView(), text);
        if (found == null) {
            throw new AssertionError(text + " not in " + texts(activity.getWindow().getDecorView()));
        }
        return found;
    }

    public static TextView text(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = text(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The i-th control of a device cell.
     */
    public static View button(View row, int i) {
        ViewGroup buttons = (ViewGroup) ((ViewGroup) row.findViewById(R.id.buttonContainer)).getChildAt(0);
        return buttons.getChildAt(i);
    }

    /**
     * The resource of the image that a row shows.
     */
    public static int icon(View row) {
        android.widget.ImageView image = row.findViewById(R.id.imageView);
        return Shadows.shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    /**
     * Opens a screen from MainActivity's options menu.
     */
    public static <T extends Activity> T menu(MainActivity main, int item, Class<T> screen) throws Exception {
        Shadows.shadowOf(main).clickMenuItem(item);
        return startNextActivity(screen);
    }

    /**
     * Picks an entry of the list dialog shown last (a picker's).
     */
    public static void pick(String entry) {
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        android.widget.ListView list = dialog.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (entry.equals(list.getAdapter().getItem(i).toString())) {
                list.performItemClick(list.getChildAt(i), i, i);
                idleFor(100);
                return;
            }
        }
        throw new AssertionError(entry);
    }

    /**
     * Answers yes to the alert shown last.
     */
    public static void confirm() {
        idleFor(100);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(100);
    }

    /**
     * The stand-in's log of the requests it handled.
     */
    public static String controllerLog() {
        try {
            return new String(Files.readAllBytes(Paths.get("target/controller.log")), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /**
     * Runs the main looper, with short sleeps for the background threads, until the condition
     * holds; false when it did not within the time.
     */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            // The looper's clock goes on with the real one, so delayed work and animations run.
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        ShadowLooper.idleMainLooper();
        return condition.getAsBoolean();
    }

    public static void idleFor(long millis) {
        idleUntil(() -> false, millis);
    }

    /**
     * The texts of the shown views under root, one a line, in layout order.
     */
    public static String texts(View root) {
        StringBuilder sb = new StringBuilder();
        collectTexts(root, sb);
        return sb.toString();
    }

    private static void collectTexts(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), sb);
            }
        }
    }

    /**
     * The activity's texts, then those of the dialog shown last, if it is still showing.
     */
    public static String screenTexts(Activity activity) {
        return texts(activity.getWindow().getDecorView()) + dialogTexts();
    }

    /**
     * The texts of the dialog shown last, or "" when none is showing.
     */
    public static String dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : "";
    }

    public static void screenshot(View root, File file) throws IOException {
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
