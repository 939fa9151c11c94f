/*
 * Tests the device lists opened from the main screen's categories, places and profiles. Each
 * control in a cell is driven the way a finger would drive it: clicks, timed presses,
 * circular-slider drags and seek-bar slides. Each test then waits for the icon, text or Session
 * state that the controller's answer brings back. The helpers find a row by its title and read or
 * touch its buttons through AppHost, and dragToAQuarter turns a fraction of a turn into touch
 * points on the slider's ring.
 */
package hu.elmeno.icontrall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import hu.elmeno.icontrall.communication.Identity;
import hu.elmeno.icontrall.communication.Session;
import hu.elmeno.icontrall.devices.Light;
import hu.elmeno.icontrall.devices.NgbsDevice;
import hu.elmeno.icontrall.devices.Shade;
import hu.elmeno.icontrall.ui.devicelist.DeviceControllableListActivity;
import hu.elmeno.icontrall.ui.framework.CircularSlider;
import hu.elmeno.icontrall.ui.ngbs.NgbsControllerActivity;

/**
 * J2-J9: the devices, places and profiles tabs, and each kind of device controlled from its cell,
 * against the stand-in controller; each state shown is the one the stand-in reports back.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceControlTest {

    /**
     * Logs in afresh, taps the category's row, and returns the device list that the tap starts.
     */
    private DeviceControllableListActivity openCategory(String category) throws Exception {
        MainActivity main = AppHost.startLoggedIn();
        AppHost.tap(AppHost.row(main, category));
        return AppHost.startNextActivity(DeviceControllableListActivity.class);
    }

    /**
     * Compares the resource ID of the row's icon, so a state is checked by which drawable is
     * shown.
     */
    private static boolean shows(DeviceControllableListActivity list, String title, int icon) {
        return AppHost.icon(AppHost.row(list, title)) == icon;
    }

    /**
     * Drags the circular slider's thumb along its ring, from the position it shows to a quarter
     * turn (its rightmost point), and lets go.
     */
    private static void dragToAQuarter(Dialog dialog, float from) {
        CircularSlider slider = dialog.findViewById(R.id.circular);
        // The slider is drawn once onto an offscreen bitmap before any touch is sent.
        slider.draw(new Canvas(Bitmap.createBitmap(slider.getWidth(), slider.getHeight(), Bitmap.Config.ARGB_8888)));
        // The ring of dialog_shade_dimm: 12 thick, 24 in from the edges.
        float centerX = slider.getWidth() / 2f, centerY = slider.getHeight() / 2f, radius = centerX - 6 - 24;
        int steps = 20;
        // This sends 21 events: a DOWN at the start fraction, then 20 MOVEs stepping evenly to
        // 0.25.
        for (int i = 0; i <= steps; i++) {
            // For from = 0.6, step 10 gives 0.6 - 0.35 × 10/20 = 0.425.
            double part = from + (0.25 - from) * i / steps;
            // Fraction 0 is at the top (angle π/2), and the angle falls as the fraction grows, so
            // 0.25 lands at angle 0, the rightmost point. The y value is subtracted because screen
            // y grows downward.
            double angle = Math.PI / 2 - 2 * Math.PI * part;
            AppHost.touch(slider, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
                    (float) (centerX + radius * Math.cos(angle)), (float) (centerY - radius * Math.sin(angle)));
        }
        // Lets go exactly at the rightmost point, fraction 0.25, whatever rounding the last MOVE
        // had.
        AppHost.touch(slider, MotionEvent.ACTION_UP, centerX + radius, centerY);
    }

    /** The up (0) or down (1) button of the bedroom shutter's cell. */
    private static View upOrDown(DeviceControllableListActivity list, int which) {
        // The row's second button is a group holding the up and down buttons as children 0 and 1.
        return ((ViewGroup) AppHost.button(AppHost.row(list, "Bedroom shutter"), 1)).getChildAt(which);
    }

    /** A finger on the button for that long. */
    private static void press(View button, long millis) throws InterruptedException {
        // Both touches land at (1,1), inside the button; Thread.sleep blocks the test thread for
        // the whole hold.
        AppHost.touch(button, MotionEvent.ACTION_DOWN, 1, 1);
        Thread.sleep(millis);
        AppHost.touch(button, MotionEvent.ACTION_UP, 1, 1);
    }

    @Test
    public void aCategoryOpensItsDevicesWithTheStatesTheControllerReports() throws Exception {
        DeviceControllableListActivity list = openCategory("Lights");
        assertTrue(AppHost.idleUntil(() -> shows(list, "Living room lamp", R.drawable.light_state_on), 5000));
        assertTrue(shows(list, "Hall light", R.drawable.light_state_off));
        // Opening the list makes the app send a message from this ID to LCA00002, and the log
        // records it.
        assertTrue(AppHost.controllerLog().contains(Identity.getInstance().getRaspberryID() + " <18> LCA00002"));
    }

    @Test
    public void aLightSwitchesOnAndItsDimLevelIsSetOnTheCircularSlider() throws Exception {
        DeviceControllableListActivity list = openCategory("Lights");
        AppHost.button(AppHost.row(list, "Hall light"), 0).performClick();
        assertTrue(AppHost.idleUntil(() -> shows(list, "Hall light", R.drawable.light_state_on), 5000));

        AppHost.button(AppHost.row(list, "Living room lamp"), 0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        AppHost.idleFor(100);
        // The lamp starts at 0.6 of a turn; dragging back to a quarter sets its dim level to 25.
        dragToAQuarter(dialog, 0.6f);
        Light lamp = (Light) Session.getInstance().getDevice("LCA00002", "1");
        assertTrue(AppHost.idleUntil(() -> lamp.getDimm() == 25, 5000));
        // The dialog's percentage shows the same 25 that the controller reports.
        assertEquals("25", ((TextView) dialog.findViewById(R.id.percentTextView)).getText().toString());
    }

    @Test
    public void aShadeGoesDownAndUpAndAJalousieTakesItsPositionAndSlats() throws Exception {
        DeviceControllableListActivity list = openCategory("Shades");
        assertTrue(AppHost.idleUntil(() -> shows(list, "Bedroom shutter", R.drawable.shutter_state_up), 5000));
        // A press with no hold is a plain click: the shutter goes fully down.
        press(upOrDown(list, 1), 0);
        assertTrue(AppHost.idleUntil(() -> shows(list, "Bedroom shutter", R.drawable.shutter_state_down), 5000));
        // Held for longer than half a second, the button stops the shade when it is let go.
        press(upOrDown(list, 0), 700);
        // After a long press, the shade is stopped partway, so it shows the middle state.
        assertTrue(AppHost.idleUntil(() -> shows(list, "Bedroom shutter", R.drawable.shutter_state_middle), 5000));
        assertTrue(AppHost.controllerLog().contains("SH10000157chs1=s"));

        // The jalousie's % button: position on the circular slider, slats on the seek bar.
        AppHost.button(AppHost.row(list, "Office jalousie"), 0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        AppHost.idleFor(100);
        // For the jalousie, the drag starts from a full turn (1.0) down to a quarter, which gives
        // the state "025"; the state is three digits, zero-padded.
        dragToAQuarter(dialog, 1f);
        SeekBar slats = dialog.findViewById(R.id.jouliseSlider);
        assertEquals(View.VISIBLE, slats.getVisibility());
        // Sliding the seek bar to 0.3 sends the slat value as three digits, "030".
        AppHost.slide(slats, 0.3f);
        Shade shade = (Shade) Session.getInstance().getDevice("SH100002", "1");
        assertTrue(AppHost.idleUntil(() -> shade.getState().equals("025"), 5000));
        assertTrue(AppHost.idleUntil(() -> AppHost.controllerLog().contains("SH10000257chb1=030"), 5000));
        assertTrue(AppHost.idleUntil(() -> shows(list, "Office jalousie", R.drawable.shutter_state_middle), 5000));
    }

    @Test
    public void theOneButtonOfAGateASwitchAWaterStopAndAnElevatorToggles() throws Exception {
        // Each row gives the category, the device, and the drawable names before and after one
        // click; the names are resolved to IDs at run time with getIdentifier.
        String[][] cases = {
                {"Gates", "Garage gate", "garage_state_closed", "garage_state_open"},
                {"Switches", "Heating plug", "plug_status_off", "plug_status_on"},
                {"Water stops", "Water stop", "watervalve_status_open", "watervalve_status_close"},
        };
        MainActivity main = AppHost.startLoggedIn();
        for (String[] c : cases) {
            AppHost.tap(AppHost.row(main, c[0]));
            DeviceControllableListActivity list = AppHost.startNextActivity(DeviceControllableListActivity.class);
            int before = main.getResources().getIdentifier(c[2], "drawable", main.getPackageName());
            int after = main.getResources().getIdentifier(c[3], "drawable", main.getPackageName());
            assertTrue(c[1], AppHost.idleUntil(() -> shows(list, c[1], before), 5000));
            AppHost.button(AppHost.row(list, c[1]), 0).performClick();
            assertTrue(c[1], AppHost.idleUntil(() -> shows(list, c[1], after), 5000));
            // Each list is finished before the next category is tapped on the same main screen.
            list.finish();
        }
        // The elevator is checked apart from the rest: its state is first expected as "1", and
        // then its icon.
        AppHost.tap(AppHost.row(main, "Elevators"));
        DeviceControllableListActivity list = AppHost.startNextActivity(DeviceControllableListActivity.class);
        AppHost.button(AppHost.row(list, "Elevator"), 0).performClick();
        assertTrue(AppHost.idleUntil(() -> Session.getInstance().getDevice("EL100001", "1").getState().equals("1"), 5000));
        int here = main.getResources().getIdentifier("elevator_status_here", "drawable", main.getPackageName());
        assertTrue(AppHost.idleUntil(() -> shows(list, "Elevator", here), 5000));
    }

    @Test
    public void anAlarmArmsAndDisarmsAndOneThatIsNotReadyGivesItsAlert() throws Exception {
        DeviceControllableListActivity list = openCategory("Security");
        // The three buttons of the alarm cell arm for away (0), arm for stay (1) and disarm (2).
        AppHost.button(AppHost.row(list, "House alarm"), 0).performClick();
        assertTrue(AppHost.idleUntil(() -> shows(list, "House alarm", R.drawable.alarm_state_awayarm), 5000));
        AppHost.button(AppHost.row(list, "House alarm"), 1).performClick();
        assertTrue(AppHost.idleUntil(() -> shows(list, "House alarm", R.drawable.alarm_state_stayarm), 5000));
        AppHost.button(AppHost.row(list, "House alarm"), 2).performClick();
        assertTrue(AppHost.idleUntil(() -> shows(list, "House alarm", R.drawable.alarm_state_disarm), 5000));

        // The garden alarm refuses to arm; an alert appears and its icon stays disarmed.
        AppHost.button(AppHost.row(list, "Garden alarm"), 0).performClick();
        assertTrue(AppHost.idleUntil(() -> AppHost.dialogTexts().contains("The alarm is not ready"), 5000));
        assertTrue(shows(list, "Garden alarm", R.drawable.alarm_state_disarm));
    }

    @Test
    public void theNgbsThermostatTakesItsModeEcoAndTemperature() throws Exception {
        DeviceControllableListActivity list = openCategory("NGBS thermostats");
        // The cell shows the measured temperature with its decimal, while the controller screen
        // shows "22".
        assertTrue(AppHost.idleUntil(() -> ((TextView) AppHost.row(list, "Bathroom thermostat").findViewById(R.id.statusTextView))
                .getText().toString().startsWith("22.5"), 5000));
        AppHost.row(list, "Bathroom thermostat").performClick();
        NgbsControllerActivity ngbs = AppHost.startNextActivity(NgbsControllerActivity.class);
        TextView temperature = ngbs.findViewById(R.id.tempTextView);
        assertEquals("22", temperature.getText().toString());

        // The eco switch and the "Cool" mode are turned on before the slide, so the slide sets the
        // eco cooling base temperature.
        ngbs.findViewById(R.id.ecoSwitch).performClick();
        NgbsDevice device = (NgbsDevice) Session.getInstance().getDevice("NG100001", "01");
        assertTrue(AppHost.idleUntil(device::isEcoOn, 5000));
        AppHost.text(ngbs, "Cool").performClick();
        assertTrue(AppHost.idleUntil(device::isMode, 5000));
        // The middle of the seek bar gives 20, shown at once and then reported back as the eco
        // cooling base.
        AppHost.slide(ngbs.findViewById(R.id.tempSeekBar), 0.5f);
        assertEquals("20", temperature.getText().toString());
        assertTrue(AppHost.idleUntil(() -> device.getBaseTemperatureEcoCool() == 20, 5000));
    }

    @Test
    public void aRoomOfThePlacesTabOpensItsDevices() throws Exception {
        MainActivity main = AppHost.startLoggedIn();
        AppHost.text(main, "Places").performClick();
        AppHost.idleFor(500);
        // The Hall room's list holds both the garage gate and the hall light.
        AppHost.tap(AppHost.row(main, "Hall"));
        DeviceControllableListActivity list = AppHost.startNextActivity(DeviceControllableListActivity.class);
        AppHost.row(list, "Garage gate");
        AppHost.button(AppHost.row(list, "Hall light"), 0).performClick();
        assertTrue(AppHost.idleUntil(() -> shows(list, "Hall light", R.drawable.light_state_on), 5000));
    }

    @Test
    public void tappingAProfileRunsItAndItsDevicesChange() throws Exception {
        MainActivity main = AppHost.startLoggedIn();
        AppHost.text(main, "Profiles").performClick();
        AppHost.idleFor(500);
        AppHost.tap(AppHost.row(main, "Evening"));
        // Running a profile shows a toast with its name; its devices then take the profile's
        // states.
        assertTrue(AppHost.idleUntil(() -> "Done. (Evening)".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // After Evening runs, the shutter's state is "100" and the hall light's state is "1".
        assertTrue(AppHost.idleUntil(() -> Session.getInstance().getDevice("SH100001", "1").getState().equals("100"), 5000));
        assertEquals("1", Session.getInstance().getDevice("LC100001", "1").getState());
    }
}
