/*
 * Tests the device settings reached from MainActivity's "devices" menu item: renaming and
 * validating a device, deleting and adding one, scans, shade learning and wall switch buttons.
 * categories() keeps the category screen in a field, so a test can come back to it after finishing
 * a device list. Since results are not passed between these activities on their own, the test
 * hands each edit screen's result to the list by hand. Form errors are found by the red label
 * color, and saves by the Session contents and by what sent() finds in the controller log.
 */
package hu.elmeno.icontrall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import hu.elmeno.icontrall.communication.Identity;
import hu.elmeno.icontrall.communication.Session;
import hu.elmeno.icontrall.ui.framework.actionselector.ICActionValueSelectorActivity;
import hu.elmeno.icontrall.ui.settings.devices.EditDeviceActivity;
import hu.elmeno.icontrall.ui.settings.devices.EditDeviceCategoryActivity;
import hu.elmeno.icontrall.ui.settings.devices.EditDeviceListActivity;
import hu.elmeno.icontrall.ui.settings.devices.EditElfisDeviceActivity;
import hu.elmeno.icontrall.ui.settings.devices.EditNgbsDeviceActivity;
import hu.elmeno.icontrall.ui.shadelearning.ShadeLearningActivity;
import hu.elmeno.icontrall.ui.wallswitcher.EditWallSwitcherActivity;

import java.util.concurrent.TimeUnit;

/**
 * J13-J16: device settings from MainActivity's options menu ("devices"), against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsTest {

    /**
     * Set by categories(); later used to open the add menu after the device list was finished.
     */
    private EditDeviceCategoryActivity categories;

    /**
     * Every call logs in again and opens a new category screen.
     */
    private EditDeviceCategoryActivity categories() throws Exception {
        MainActivity main = AppHost.startLoggedIn();
        categories = AppHost.menu(main, R.id.action_settings_devices, EditDeviceCategoryActivity.class);
        return categories;
    }

    private EditDeviceListActivity devices(String category) throws Exception {
        AppHost.tap(AppHost.row(categories(), category));
        return AppHost.startNextActivity(EditDeviceListActivity.class);
    }

    private static EditDeviceActivity open(EditDeviceListActivity list, String device) throws Exception {
        AppHost.tap(AppHost.row(list, device));
        return AppHost.startNextActivity(EditDeviceActivity.class);
    }

    /**
     * The screen is cast to EditDeviceActivity, so this helper only serves that screen and its add
     * form.
     */
    private static void type(Activity screen, String component, String text) {
        ((EditText) ((EditDeviceActivity) screen).getComponentById(component).findViewById(R.id.editText)).setText(text);
    }

    /**
     * A field fails validation when its label takes the ErrorText color.
     */
    private static boolean marked(EditDeviceActivity screen, String component) {
        TextView label = screen.getComponentById(component).findViewById(R.id.labelTextView);
        return label.getCurrentTextColor() == screen.getResources().getColor(R.color.ErrorText);
    }

    /** What this test's controller received. */
    private static String sent() {
        // Keeps only the log lines with the current ID between a space and " <".
        String id = Identity.getInstance().getRaspberryID();
        return java.util.Arrays.stream(AppHost.controllerLog().split("\n"))
                .filter(line -> line.contains(" " + id + " <")).collect(java.util.stream.Collectors.joining("\n"));
    }

    @Test
    public void aDeviceIsRenamedAndItsExtraFieldsSavedAfterTheFormsChecks() throws Exception {
        EditDeviceListActivity list = devices("Lights");
        // The signal strength the stand-in reports: 140 gives the third of six levels.
        assertTrue(AppHost.idleUntil(() -> {
            ImageView signal = (ImageView) AppHost.button(AppHost.row(list, "Living room lamp"), 0);
            return signal != null && Shadows.shadowOf(signal.getDrawable()).getCreatedFromResId() == R.drawable.signal_icon_3;
        }, 5000));

        EditDeviceActivity edit = open(list, "Living room lamp");
        type(edit, "name", "Reading lamp");
        // The form refuses 300 for turnOnTime and keeps the whole save back, so the new name is
        // not sent either.
        type(edit, "turnOnTime", "300");
        AppHost.text(edit, "Save").performClick();
        AppHost.idleFor(300);
        assertTrue(marked(edit, "turnOnTime"));
        assertFalse(sent().contains("<name>Reading lamp</name>"));

        // The form accepts 30, and the save then sends the name and stores the attribute.
        type(edit, "turnOnTime", "30");
        AppHost.text(edit, "Save").performClick();
        assertTrue(AppHost.idleUntil(() -> sent().contains("<name>Reading lamp</name>")
                && "Reading lamp".equals(Session.getInstance().getDevice("LCA00002", "1").getName()), 5000));
        assertEquals("30", Session.getInstance().getDevice("LCA00002", "1").getAttributeForKey("turnOnTime"));
        edit.onBackPressed();
        // Results are not passed on their own here. The edit screen's result code and intent go to
        // the list together with the intent the list started for a result; only then does the list
        // show "Reading lamp".
        Shadows.shadowOf(list).receiveResult(Shadows.shadowOf(list).getNextStartedActivityForResult().intent,
                Shadows.shadowOf(edit).getResultCode(), Shadows.shadowOf(edit).getResultIntent());
        AppHost.row(list, "Reading lamp");
    }

    @Test
    public void aDeviceIsDeletedAndANewOneAddedByItsId() throws Exception {
        EditDeviceListActivity list = devices("Lights");
        EditDeviceActivity edit = open(list, "Hall light");
        AppHost.text(edit, "Delete").performClick();
        // Unlike deleting a rule, deleting a device needs a confirmation before the screen
        // finishes.
        AppHost.confirm();
        assertTrue(edit.isFinishing());
        Shadows.shadowOf(list).receiveResult(Shadows.shadowOf(list).getNextStartedActivityForResult().intent,
                Shadows.shadowOf(edit).getResultCode(), Shadows.shadowOf(edit).getResultIntent());
        assertTrue(AppHost.idleUntil(() -> Session.getInstance().getDevice("LC100001", "1") == null, 5000));
        assertTrue(AppHost.idleUntil(() -> !AppHost.texts(list.getWindow().getDecorView()).contains("Hall light"), 5000));
        list.finish();

        // The list was finished, so the add menu is opened from the saved category screen.
        categories.findViewById(R.id.fabButton).performClick();
        AppHost.pick("Device by ID");
        EditDeviceActivity add = AppHost.startNextActivity(EditDeviceActivity.class);
        add.getComponentById("type_picker").performClick();
        AppHost.pick("Lights");
        type(add, "id", "12");
        type(add, "name", "");
        AppHost.text(add, "Save").performClick();
        // A two-digit ID and an empty name are both marked; nothing is saved.
        assertTrue(marked(add, "id") && marked(add, "name"));
        type(add, "id", "100009");
        type(add, "name", "Porch light");
        // With type Lights and ID 100009, the device is stored as "LC100009".
        AppHost.text(add, "Save").performClick();
        assertTrue(AppHost.idleUntil(() -> Session.getInstance().getDevice("LC100009", "1") != null, 5000));
        assertEquals("Porch light", Session.getInstance().getDevice("LC100009", "1").getName());
    }

    @Test
    public void scansAddTheElfisAndDoyaDevicesFoundAndNgbsIsAddedByItsAddress() throws Exception {
        EditDeviceCategoryActivity categories = categories();
        // Each entry gives the scan menu label, the name to type, and the ID the scan should add.
        String[][] scans = {{"Elfis device", "Awning", "SHR00010"}, {"Doya device", "Blind", "SHD00010"}};
        for (String[] scan : scans) {
            categories.findViewById(R.id.fabButton).performClick();
            AppHost.pick(scan[0]);
            // The label's prefix picks which edit screen class to wait for.
            Class<? extends Activity> kind = scan[0].startsWith("Elfis") ? EditElfisDeviceActivity.class
                    : hu.elmeno.icontrall.ui.settings.devices.EditDoyaDeviceActivity.class;
            Activity screen = AppHost.startNextActivity(kind);
            ((EditText) ((hu.elmeno.icontrall.ui.framework.ICComponentsContainer) screen).getComponentById("name")
                    .findViewById(R.id.editText)).setText(scan[1]);
            AppHost.text(screen, "Start the scan").performClick();
            // A scan has up to 8 seconds to add the device before the screen closes.
            assertTrue(scan[0], AppHost.idleUntil(() -> Session.getInstance().getDevice(scan[2], "1") != null, 8000));
            assertEquals(scan[1], Session.getInstance().getDevice(scan[2], "1").getName());
            assertTrue(AppHost.idleUntil(screen::isFinishing, 5000));
        }

        categories.findViewById(R.id.fabButton).performClick();
        AppHost.pick("NGBS device");
        EditNgbsDeviceActivity ngbs = AppHost.startNextActivity(EditNgbsDeviceActivity.class);
        ((EditText) ngbs.getComponentById("ipaddress").findViewById(R.id.editText)).setText("10.77.0.50");
        AppHost.text(ngbs, "Start the scan").performClick();
        assertTrue(AppHost.idleUntil(ngbs::isFinishing, 5000));
        assertTrue(AppHost.idleUntil(() -> Session.getInstance().getDeviceList().stream()
                .anyMatch(d -> d.getName().equals("NGBS 10.77.0.50")), 5000));
    }

    @Test
    public void aScanWithNoAnswerInTimeSaysSo() throws Exception {
        EditDeviceCategoryActivity categories = categories();
        categories.findViewById(R.id.fabButton).performClick();
        AppHost.pick("Elfis device");
        EditElfisDeviceActivity elfis = AppHost.startNextActivity(EditElfisDeviceActivity.class);
        AppHost.text(elfis, "Start the scan").performClick();
        // The phone's clock runs past the scan's 15 seconds before the controller's answer comes.
        ShadowLooper.idleMainLooper(16, TimeUnit.SECONDS);
        // The dialog text is checked right after the clock jump, without waiting for the
        // controller.
        assertTrue(AppHost.dialogTexts().contains("No device was found."));
    }

    @Test
    public void aShadeLearnsItsRunInFourSteps() throws Exception {
        EditDeviceActivity edit = open(devices("Shades"), "Bedroom shutter");
        AppHost.text(edit, "Start learning").performClick();
        ShadeLearningActivity learning = AppHost.startNextActivity(ShadeLearningActivity.class);
        // After each of the four step clicks, the looper idles for 200 ms, so the step's message
        // goes out before the next click.
        for (int step = 1; step <= 4; step++) {
            learning.findViewById(R.id.stepButton).performClick();
            AppHost.idleFor(200);
        }
        assertTrue(learning.isFinishing());
        String id = Identity.getInstance().getRaspberryID();
        String log = sent();
        int learn = log.indexOf(id + " <1> " + id.substring(2) + "SH10000167chc1");
        // Each search starts at the previous hit, so the check holds only when the learn message
        // and the down, up and stop messages appear in that order.
        int down = log.indexOf("SH10000157chs1=d", learn), up = log.indexOf("SH10000157chs1=u", down), stop = log.indexOf("SH10000157chs1=s", up);
        assertTrue(log, learn >= 0 && down > learn && up > down && stop > up);
    }

    @Test
    public void aWallSwitchersButtonsAreProgrammedWithNoActionADeviceActionAndAProfile() throws Exception {
        EditDeviceActivity edit = open(devices("Wall switches"), "Hall wall switcher");
        edit.getComponentById("wallSwitcherButton").performClick();
        EditWallSwitcherActivity switcher = AppHost.startNextActivity(EditWallSwitcherActivity.class);
        // These are the values the controller reports: button 1 switches the hall light on, and
        // button 3 does nothing.
        assertEquals("Hall light-On", value(switcher, 1));
        assertEquals("No action", value(switcher, 3));

        choose(switcher, 1, "No action");
        // Choosing a device opens a dialog of its actions, where "Off" is picked.
        choose(switcher, 2, "Living room lamp");
        Dialog actions = ShadowDialog.getLatestDialog();
        AppHost.text(actions.getWindow().getDecorView(), "Off").performClick();
        choose(switcher, 3, "Evening");
        AppHost.text(switcher, "Save").performClick();
        assertTrue(AppHost.idleUntil(() -> AppHost.dialogTexts().contains("Done."), 5000));
        // Buttons left with no action go out as NaN, the device action as LCA00002_1_off, and the
        // profile by its identifier.
        assertTrue(sent().contains("WS10000167sw1=NaN&sw2=LCA00002_1_off&sw3=6F9619FF-8B86-D011-B42D-00C04FC964FF&sw4=NaN&"));
        switcher.finish();

        edit.getComponentById("wallSwitcherButton").performClick();
        EditWallSwitcherActivity reopened = AppHost.startNextActivity(EditWallSwitcherActivity.class);
        // Reopening shows the saved choices as they are read back.
        assertEquals("No action", value(reopened, 1));
        assertEquals("Living room lamp-Off", value(reopened, 2));
        assertEquals("Evening", value(reopened, 3));
    }

    private static String value(EditWallSwitcherActivity switcher, int button) {
        // Button numbers map to the components "sw_1", "sw_2" and so on.
        return ((TextView) switcher.getComponentById("sw_" + button).findViewById(R.id.valueTextView)).getText().toString();
    }

    /**
     * Opens the selector from the button's value text and taps the entry; for a device, the
     * actions dialog comes up afterwards.
     */
    private static void choose(EditWallSwitcherActivity switcher, int button, String entry) throws Exception {
        switcher.getComponentById("sw_" + button).findViewById(R.id.valueTextView).performClick();
        ICActionValueSelectorActivity selector = AppHost.startNextActivity(ICActionValueSelectorActivity.class);
        AppHost.row(selector, entry).performClick();
        AppHost.idleFor(100);
    }
}
