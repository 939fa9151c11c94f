package hu.elmeno.icontrall;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;


import java.io.File;

/**
 * The start: runs the app as a phone does, in Robolectric, from the manifest's launcher activity,
 * and leaves a screenshot and the texts of each screen it shows in target/screenshots. With
 * -Dstart.id (and start.name, start.password) that controller is stored first, as Connections
 * settings stores it. Run by scripts/start.sh; not part of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost.install();
        String id = System.getProperty("start.id", "");
        if (!id.isEmpty()) {
            AppHost.storeController(id, System.getProperty("start.name", id), System.getProperty("start.password", ""));
        }

        Activity main = AppHost.launch();

        // Until the connection has ended in the device tabs or the error screen.
        AppHost.idleUntil(() -> !shows(main, R.id.cancelButton) && (shows(main, R.id.refreshButton)
                || ((ViewGroup) main.findViewById(R.id.main_recyclerview)).getChildCount() > 0), 30000);
        AppHost.idleFor(1000);
        show("1-" + main.getClass().getSimpleName(), main);

        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        if (next != null) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> nextClass = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(nextClass, next).setup().get();
            AppHost.idleFor(500);
            show("2-" + nextClass.getSimpleName(), activity);
        }
    }

    private static boolean shows(Activity activity, int viewId) {
        View view = activity.findViewById(viewId);
        return view != null && view.isShown();
    }

    private static void show(String name, Activity activity) throws Exception {
        File dir = new File("target/screenshots");
        AppHost.screenshot(activity.getWindow().getDecorView(), new File(dir, name + ".png"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            AppHost.screenshot(dialog.getWindow().getDecorView(), new File(dir, name + "-dialog.png"));
        }
        System.out.println("=== " + name + " ===\n" + AppHost.screenTexts(activity));
    }
}
