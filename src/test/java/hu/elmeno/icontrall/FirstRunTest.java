/*
 * Starts the app with no controller stored and checks that MainActivity shows its error screen,
 * marked by a visible refresh button, and also starts ConnectionsSettingsActivity with the extra
 * that opens its add dialog at once.
 */
package hu.elmeno.icontrall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import hu.elmeno.icontrall.ui.settings.connections.ConnectionsSettingsActivity;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    @Test
    public void withNoStoredControllerTheErrorScreenShowsAndConnectionsOpenWithTheAddDialog() throws Exception {
        AppHost.reset();
        MainActivity activity = (MainActivity) AppHost.launch();
        // Runs the work posted to the main looper, so the launch's view changes and started intent
        // exist before they are checked.
        ShadowLooper.idleMainLooper();

        View refresh = activity.findViewById(R.id.refreshButton);
        assertNotNull(refresh);
        assertEquals(View.VISIBLE, refresh.getVisibility());

        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ConnectionsSettingsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("true", next.getStringExtra("automaticallyAddNewDialog"));
    }
}
