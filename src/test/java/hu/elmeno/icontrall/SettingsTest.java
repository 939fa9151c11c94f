/*
 * Covers controller entries in ConnectionsSettingsActivity, the language picker and the
 * outside-apps switches, each reached from MainActivity. Results are judged by stored login data,
 * Identity, dialog texts and the controller's log. Tests that need a connection start from
 * AppHost.startLoggedIn; those that need none call AppHost.install and AppHost.reset and build the
 * activity directly. Every wait is bounded, up to 20000 for a connection, so a missing reply fails
 * the test instead of hanging it.
 */
package hu.elmeno.icontrall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import hu.elmeno.icontrall.communication.ConnectionManager;
import hu.elmeno.icontrall.communication.Identity;
import hu.elmeno.icontrall.ui.settings.connections.ConnectionsSettingsActivity;
import hu.elmeno.icontrall.ui.settings.general.GeneralSettingsActivity;
import hu.elmeno.icontrall.ui.settings.outsideappssettings.OutsideAppsSettingsActivity;
import hu.elmeno.icontrall.util.LanguageProperties;
import hu.elmeno.icontrall.util.PowerDriveUtils;

/**
 * J10-J12: connections, language and outside apps, from MainActivity's options menu.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Sets one text field of a dialog by view id; the dialog's own save button is clicked
     * separately, after all fields are filled.
     */
    private static void fill(Dialog dialog, int field, String text) {
        ((EditText) dialog.findViewById(field)).setText(text);
    }

    @Test
    public void controllersAreAddedEditedAndDeletedAndTheFirstOneIsConnectedTo() throws Exception {
        AppHost.install();
        AppHost.reset();
        // With nothing stored, MainActivity starts ConnectionsSettingsActivity, so the add dialog
        // is already the latest dialog without any click.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ConnectionsSettingsActivity connections = AppHost.startNextActivity(ConnectionsSettingsActivity.class);
        String id = AppHost.newControllerId();
        Dialog add = ShadowDialog.getLatestDialog();
        fill(add, R.id.raspberryName, "Home");
        fill(add, R.id.raspberryId, id);
        fill(add, R.id.raspberryPass1, AppHost.PASSWORD);
        add.findViewById(R.id.saveButton).performClick();
        // Saving the first controller makes it both the stored current controller and the ID held
        // by Identity.
        assertEquals(id, PowerDriveUtils.getActualRaspberry().getRaspberryId());
        assertEquals(id, Identity.getInstance().getRaspberryID());

        // Edit: the name.
        connections.getComponentById(id).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        fill(edit, R.id.raspberryName, "Holiday home");
        edit.findViewById(R.id.saveButton).performClick();
        // Index 0 still holds the first stored controller, so the edit changed its entry in place
        // rather than adding a new one.
        assertEquals("Holiday home", PowerDriveUtils.getStoredLoginDataList().get(0).getRaspberryName());

        // A second one, then deleted after its confirmation.
        connections.findViewById(R.id.fabButton).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        fill(second, R.id.raspberryName, "Office");
        fill(second, R.id.raspberryId, "PD77777777");
        fill(second, R.id.raspberryPass1, "x");
        second.findViewById(R.id.saveButton).performClick();
        // Saving the second controller gives two stored entries; the delete button needs
        // AppHost.confirm before the list drops back to one.
        assertEquals(2, PowerDriveUtils.getStoredLoginDataList().size());
        connections.getComponentById("PD77777777").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.deleteButton).performClick();
        AppHost.confirm();
        assertEquals(1, PowerDriveUtils.getStoredLoginDataList().size());
        // The surviving row carries the edited name.
        assertTrue(AppHost.texts(connections.getWindow().getDecorView()).contains("Holiday home"));

        // Back on the error screen, refresh connects to the controller just added.
        connections.finish();
        main.findViewById(R.id.refreshButton).performClick();
        // Category rows on the main screen show that the connection succeeded; 20000 bounds the
        // wait.
        assertTrue(AppHost.idleUntil(() -> AppHost.categoryCount(main) > 0, 20000));
    }

    @Test
    public void choosingAnotherCurrentControllerConnectsToIt() throws Exception {
        MainActivity main = AppHost.startLoggedIn();
        String first = Identity.getInstance().getRaspberryID();
        String other = AppHost.newControllerId();
        java.util.ArrayList<hu.elmeno.icontrall.devices.Raspberry> list = PowerDriveUtils.getStoredLoginDataList();
        // The second controller is written straight into the stored list, skipping the add dialog.
        list.add(new hu.elmeno.icontrall.devices.Raspberry(other, "Other", AppHost.PASSWORD, ""));
        PowerDriveUtils.storeLoginData(list);

        ConnectionsSettingsActivity connections = AppHost.menu(main, R.id.action_settings_connections, ConnectionsSettingsActivity.class);
        connections.getComponentById("current").performClick();
        AppHost.pick("Other");
        // Picking another current controller closes the settings screen at once.
        assertTrue(connections.isFinishing());
        // The controller log must show the new ID, the main screen must fill again, and the old
        // connection must be logged as closed by the app.
        assertTrue(AppHost.idleUntil(() -> AppHost.controllerLog().contains("<-1> " + other) && AppHost.categoryCount(main) > 0, 20000));
        assertEquals(other, Identity.getInstance().getRaspberryID());
        assertTrue(AppHost.controllerLog().contains(first + " closed by the app"));
    }

    @Test
    public void thePasswordIsChangedOnlyWhenTheOldOneMatchesAndTheNewOneIsGivenTwice() throws Exception {
        MainActivity main = AppHost.startLoggedIn();
        ConnectionsSettingsActivity connections = AppHost.menu(main, R.id.action_settings_connections, ConnectionsSettingsActivity.class);
        connections.getComponentById("password_changing").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        fill(dialog, R.id.oldPwEditText, AppHost.PASSWORD);
        fill(dialog, R.id.newPwEditText, "secret");
        // The repeated password differs by one letter, so the mismatch message is expected.
        fill(dialog, R.id.newPwAgainEditText, "secred");
        dialog.findViewById(R.id.saveButton).performClick();
        assertTrue(AppHost.idleUntil(() -> AppHost.dialogTexts().contains("The passwords differ."), 2000));

        connections.getComponentById("password_changing").performClick();
        dialog = ShadowDialog.getLatestDialog();
        // The repeated password matches, but the old password is wrong.
        fill(dialog, R.id.oldPwEditText, "4321");
        fill(dialog, R.id.newPwEditText, "secret");
        fill(dialog, R.id.newPwAgainEditText, "secret");
        dialog.findViewById(R.id.saveButton).performClick();
        assertTrue(AppHost.idleUntil(() -> AppHost.dialogTexts().contains("Wrong password"), 2000));

        connections.getComponentById("password_changing").performClick();
        dialog = ShadowDialog.getLatestDialog();
        fill(dialog, R.id.oldPwEditText, AppHost.PASSWORD);
        fill(dialog, R.id.newPwEditText, "Tom&Jerry");
        fill(dialog, R.id.newPwAgainEditText, "Tom&Jerry");
        dialog.findViewById(R.id.saveButton).performClick();
        // The ampersand travels XML-escaped as &amp; inside the request, while the stored password
        // keeps the raw text.
        assertTrue(AppHost.idleUntil(() -> AppHost.controllerLog().contains("<password>Tom&amp;Jerry</password></root>"), 5000));
        assertEquals("Tom&Jerry", PowerDriveUtils.getActualRaspberry().getRaspberryPassword());

        // The controller restarts (59, after its confirmation) and takes the new password only.
        connections.getComponentById("reboot").performClick();
        AppHost.confirm();
        // After the reboot the main screen falls back to its error screen, shown by the refresh
        // button, and the settings screen is finishing.
        assertTrue(AppHost.idleUntil(() -> main.findViewById(R.id.refreshButton) != null && main.findViewById(R.id.refreshButton).isShown(), 10000));
        assertTrue(connections.isFinishing());
        main.findViewById(R.id.refreshButton).performClick();
        assertTrue(AppHost.idleUntil(() -> AppHost.categoryCount(main) > 0, 20000));
        // The next login carries the new password followed by app_meta, which tells it apart from
        // the change request ending in the root close tag.
        assertTrue(AppHost.idleUntil(() -> AppHost.controllerLog().contains("<password>Tom&amp;Jerry</password><app_meta>"), 5000));
    }

    @Test
    public void withoutAConnectionThePasswordRowSaysSo() throws Exception {
        AppHost.install();
        AppHost.reset();
        // A controller is stored but the app is never launched, so no connection exists when the
        // password row is tapped.
        AppHost.storeController(AppHost.newControllerId(), AppHost.PASSWORD);
        ConnectionsSettingsActivity connections = Robolectric.buildActivity(ConnectionsSettingsActivity.class).setup().get();
        connections.getComponentById("password_changing").performClick();
        assertTrue(AppHost.idleUntil(() -> AppHost.dialogTexts().contains("Connect to the controller first."), 2000));
    }

    @Test
    public void pickingALanguageRestartsTheAppInIt() throws Exception {
        MainActivity main = AppHost.startLoggedIn();
        try {
            GeneralSettingsActivity general = AppHost.menu(main, R.id.action_settings_general, GeneralSettingsActivity.class);
            general.getComponentById("language_picker").performClick();
            // Picking the language finishes MainActivity and starts a new one, which must show its
            // labels in the picked language.
            AppHost.pick("Magyar");
            assertTrue(main.isFinishing());
            MainActivity restarted = AppHost.startNextActivity(MainActivity.class);
            assertTrue(AppHost.idleUntil(() -> AppHost.categoryCount(restarted) > 0, 20000));
            String texts = AppHost.texts(restarted.getWindow().getDecorView());
            assertTrue(texts, texts.contains("Eszközök") && texts.contains("Világítás"));
        } finally {
            // Sets English back even when an assertion fails, since the shared LanguageProperties
            // instance would otherwise keep the picked language for later tests.
            LanguageProperties.instance().setLanguage("en");
        }
    }

    @Test
    public void anEnabledOutsideAppHasItsRowThatStartsItOrItsStorePage() throws Exception {
        // Registers a package with an activity that has a MAIN and LAUNCHER filter in
        // Robolectric's package manager, so the app finds it installed and launchable.
        PackageInfo nest = new PackageInfo();
        nest.packageName = "com.nest.android";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(nest);
        ActivityInfo info = new ActivityInfo();
        info.packageName = "com.nest.android";
        info.name = "com.nest.android.Main";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addActivityIfNotPresent(new android.content.ComponentName(info.packageName, info.name));
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForActivity(new android.content.ComponentName(info.packageName, info.name),
                        new android.content.IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});

        MainActivity main = AppHost.startLoggedIn();
        OutsideAppsSettingsActivity apps = AppHost.menu(main, R.id.action_settings_thirdparty, OutsideAppsSettingsActivity.class);
        // Switches on two apps: the first has its package registered above, the second has none.
        apps.getComponentById("nest_switch").findViewById(R.id.stateSwitch).performClick();
        apps.getComponentById("bose_switch").findViewById(R.id.stateSwitch).performClick();
        // The back arrow.
        Shadows.shadowOf(apps).clickMenuItem(android.R.id.home);
        assertTrue(apps.isFinishing());
        AppHost.idleFor(300);

        AppHost.tap(AppHost.row(main, "Nest"));
        // The installed app's row starts an activity in its own package.
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.nest.android", started.getComponent().getPackageName());
        AppHost.tap(AppHost.row(main, "Bose"));
        started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The other row opens its package's store page through a market details URI instead.
        assertEquals("market://details?id=com.bose.soundtouch", started.getDataString());
        // A third app whose switch stays off gets no row.
        assertFalse(AppHost.texts(main.getWindow().getDecorView()).contains("Daikin"));
    }
}
