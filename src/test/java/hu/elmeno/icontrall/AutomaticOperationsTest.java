/*
 * Runs the automatic-operations screens under Robolectric against the controller that AppHost
 * serves. Each test starts a fresh login through automatic() and clicks from screen to screen,
 * taking each new screen from AppHost.startNextActivity. It checks two things: what the screens
 * show, and what sent() finds in the controller log. Child screens are finished by hand, and
 * resume() then refreshes the rule list, so the order of these calls matters.
 */
package hu.elmeno.icontrall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import hu.elmeno.icontrall.communication.Identity;
import hu.elmeno.icontrall.communication.Session;
import hu.elmeno.icontrall.ui.settings.automaticoperations.AutomaticOperationsSettingsActivity;
import hu.elmeno.icontrall.ui.settings.automaticoperations.operatingrules.AutomatizationsCriteriaActivity;
import hu.elmeno.icontrall.ui.settings.automaticoperations.operatingrules.EditEventActivity;
import hu.elmeno.icontrall.ui.settings.automaticoperations.operatingrules.EventsListActivity;
import hu.elmeno.icontrall.ui.settings.automaticoperations.presencesimulation.PresenceSimulationActivity;
import hu.elmeno.icontrall.ui.settings.automaticoperations.presencesimulation.PresenceSimulationAddDeviceActivity;
import hu.elmeno.icontrall.ui.settings.profiles.ProfilesAddDeviceActivity;

/**
 * J19 and J20: operating rules and presence simulation, from MainActivity's options menu
 * ("automatic operations").
 */
@RunWith(RobolectricTestRunner.class)
public class AutomaticOperationsTest {

    /**
     * Logs in again and opens the settings screen from MainActivity's options menu, so each test
     * starts from its own session.
     */
    private AutomaticOperationsSettingsActivity automatic() throws Exception {
        MainActivity main = AppHost.startLoggedIn();
        return AppHost.menu(main, R.id.action_settings_automatic_operations, AutomaticOperationsSettingsActivity.class);
    }

    /** What this test's controller received. */
    private static String sent() {
        // The ID is read on every call, so it matches the controller of the current login; only
        // log lines holding that ID between a space and " <" are kept.
        String id = Identity.getInstance().getRaspberryID();
        return java.util.Arrays.stream(AppHost.controllerLog().split("\n"))
                .filter(line -> line.contains(" " + id + " <")).collect(java.util.stream.Collectors.joining("\n"));
    }

    /**
     * Only fills the name field of the rule form; nothing is saved until Save is clicked.
     */
    private static void name(EditEventActivity edit, String name) {
        ((EditText) edit.getComponentById("name").findViewById(R.id.editText)).setText(name);
    }

    /**
     * One pass through a rule's life: an existing rule is switched, a saved rule is viewed, a new
     * rule is validated, built and saved, a duplicate is refused, and the rule is renamed and then
     * deleted.
     */
    @Test
    public void rulesAreListedSwitchedCreatedEditedAndDeleted() throws Exception {
        AutomaticOperationsSettingsActivity automatic = automatic();
        automatic.getComponentById("operating_rules").performClick();
        EventsListActivity events = AppHost.startNextActivity(EventsListActivity.class);
        // The list fills only after the controller answers, so the test waits for the row before
        // clicking its switch.
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(events.getWindow().getDecorView()).contains("Morning"), 5000));
        ((Switch) AppHost.row(events, "Morning").findViewById(R.id.eventSwitch)).performClick();
        // Each sent() call reads the log again, so both parts are checked on every poll; the
        // switch click must send the rule with state=1.
        assertTrue(AppHost.idleUntil(() -> sent().contains("name=Morning") && sent().contains("&state=1"), 5000));

        // A saved rule, at sunrise on weekdays: its criteria show as saved, with no time to set.
        AppHost.row(events, "Morning").performClick();
        EditEventActivity morning = AppHost.startNextActivity(EditEventActivity.class);
        morning.getComponentById("criteria").performClick();
        AutomatizationsCriteriaActivity saved = AppHost.startNextActivity(AutomatizationsCriteriaActivity.class);
        // For a rule that runs at sunrise, the day chooser is shown and the time picker is hidden.
        assertTrue(saved.getComponentById("day_chooser").isShown() && !saved.getComponentById("time_picker").isShown());
        saved.finish();
        morning.finish();
        // Finishing the child screens does not take the list back through its lifecycle here, so
        // onResume is called directly to make it reload.
        resume(events);

        // A new rule: the form's checks first.
        events.findViewById(R.id.fabButton).performClick();
        EditEventActivity edit = AppHost.startNextActivity(EditEventActivity.class);
        // Saving the empty form must raise both messages, name and date/time, in one go.
        AppHost.text(edit, "Save").performClick();
        assertTrue(AppHost.idleUntil(() -> AppHost.dialogTexts().contains("Give a name!")
                && AppHost.dialogTexts().contains("Set a date and a time!"), 2000));

        // Criteria: a date, a time, repeated daily on weekdays within a season.
        edit.getComponentById("criteria").performClick();
        AutomatizationsCriteriaActivity criteria = AppHost.startNextActivity(AutomatizationsCriteriaActivity.class);
        criteria.getComponentById("base_date").performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument is zero-based, so 5 is the sixth month.
        date.updateDate(2027, 5, 1);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        criteria.getComponentById("time_picker").performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(19, 45);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Turns repeating on; the saved rule later carries repeat=1.
        criteria.getComponentById("repeat").findViewById(R.id.stateSwitch).performClick();
        criteria.getComponentById("date_start").performClick();
        DatePickerDialog season = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month index 4 plus one and day 1 become seasonstart=0501 in the rule that is sent.
        season.updateDate(2027, 4, 1);
        season.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After clicks on day_7 and day_6, the rule is sent with activedays=12345, so these two
        // clicks remove those days from the selection.
        criteria.getComponentById("day_chooser").findViewById(R.id.day_7).performClick();
        criteria.getComponentById("day_chooser").findViewById(R.id.day_6).performClick();
        AppHost.text(criteria, "Done").performClick();

        // Its action, through the profile screen: the hall light on.
        edit.getComponentById("edit").performClick();
        // The rule's action is chosen on the profile device screen: the Hall light row's first
        // button opens a dialog, and "On" is picked there.
        ProfilesAddDeviceActivity actions = AppHost.startNextActivity(ProfilesAddDeviceActivity.class);
        AppHost.button(AppHost.row(actions, "Hall light"), 0).performClick();
        AppHost.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "On").performClick();
        actions.finish();

        // The name is typed last, after the criteria and the action are set.
        name(edit, "Dusk");
        AppHost.text(edit, "Save").performClick();
        // Three conditions must all hold: a profile "#Dusk" (the rule name with "#" in front) was
        // sent with LC100001 as its target, and the rule was sent pointing to that profile's ID in
        // the session. Until the session has the profile, orElse("?") yields a string that cannot
        // match, so the wait goes on.
        assertTrue(AppHost.idleUntil(() -> sent().contains("<name>#Dusk</name>") && sent().contains("<to>LC100001</to>")
                && sent().contains("name=Dusk&profileid=" + Session.getInstance().getProfileList().stream()
                .filter(p -> p.getName().equals("#Dusk")).findFirst().map(p -> p.getID()).orElse("?")), 5000));
        // Only the last rule message is checked, from its final "name=Dusk" onward.
        String rule = sent().substring(sent().lastIndexOf("name=Dusk"));
        // A new rule is sent switched off (state=0). The other fields come from the criteria
        // screen.
        assertTrue(rule, rule.contains("&seasonstart=0501&repeat=1&basetimeoverride=0&customperiod=0&activedays=12345&state=0"));
        // The rule's action is sent with the rule, and at most once more once its profile is there.
        AppHost.idleFor(1000);
        // With limit -1, split keeps trailing empty pieces, so the piece count minus one is the
        // number of "<34>" hits; for "a<34>b<34>" that is 3 - 1 = 2.
        assertTrue(sent().split("<34>", -1).length - 1 <= 2);
        edit.finish();

        // A second rule of the same name is refused.
        events.findViewById(R.id.fabButton).performClick();
        EditEventActivity again = AppHost.startNextActivity(EditEventActivity.class);
        name(again, "Dusk");
        AppHost.text(again, "Save").performClick();
        // The name check runs on the new form before any criteria are set.
        assertTrue(AppHost.idleUntil(() -> AppHost.dialogTexts().contains("A rule with this name exists already!"), 2000));
        again.finish();

        // Listed; then edited and saved; then deleted.
        resume(events);
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(events.getWindow().getDecorView()).contains("Dusk"), 5000));
        // Lets the list settle before its row is clicked.
        AppHost.idleFor(500);
        AppHost.row(events, "Dusk").performClick();
        EditEventActivity existing = AppHost.startNextActivity(EditEventActivity.class);
        name(existing, "Dusk late");
        AppHost.text(existing, "Save").performClick();
        // After a rename, the edit screen saves and the list then shows the new name.
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(events.getWindow().getDecorView()).contains("Dusk late"), 5000));
        existing.finish();
        AppHost.idleFor(500);
        AppHost.row(events, "Dusk late").performClick();
        existing = AppHost.startNextActivity(EditEventActivity.class);
        // Delete needs no confirmation here; the screen is already finishing when the click
        // returns.
        AppHost.text(existing, "Delete").performClick();
        assertTrue(existing.isFinishing());
        resume(events);
        // contains("Dusk") also matches "Dusk late", so this wait holds only when neither name is
        // listed.
        assertTrue(AppHost.idleUntil(() -> !AppHost.texts(events.getWindow().getDecorView()).contains("Dusk"), 5000));
        // The profile "#Dusk", made for the rule's action, must be gone from the session as well.
        assertTrue(Session.getInstance().getProfileList().stream().noneMatch(p -> p.getName().equals("#Dusk")));
    }

    /**
     * Reads the simulation's state, starts and stops it with a new time, and flips which devices
     * it uses, checking that the change is kept.
     */
    @Test
    public void presenceSimulationShowsItsStateStartsStopsAndTakesItsDevices() throws Exception {
        AutomaticOperationsSettingsActivity automatic = automatic();
        automatic.getComponentById("presence_simulation").performClick();
        PresenceSimulationActivity presence = AppHost.startNextActivity(PresenceSimulationActivity.class);
        // 20:30 and a visible Start button are what the controller reports before any change.
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(presence.getWindow().getDecorView()).contains("20:30")
                && AppHost.text(presence, "Start").isShown(), 5000));

        presence.getComponentById("time").performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(21, 15);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.text(presence, "Start").performClick();
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(presence.getWindow().getDecorView()).contains("Stop"), 5000));
        // The time picked in the dialog is sent together with isOn true when Start is clicked.
        assertTrue(sent().contains("<time>21:15</time><isOn>true</isOn>"));
        AppHost.text(presence, "Stop").performClick();
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(presence.getWindow().getDecorView()).contains("Start"), 5000));

        presence.getComponentById("devices").performClick();
        PresenceSimulationAddDeviceActivity devices = AppHost.startNextActivity(PresenceSimulationAddDeviceActivity.class);
        // Hall light comes checked from the controller and Bedroom shutter does not; the two
        // clicks flip both.
        assertTrue(AppHost.idleUntil(() -> checked(devices, "Hall light"), 5000));
        assertTrue(!checked(devices, "Bedroom shutter"));
        AppHost.button(AppHost.row(devices, "Bedroom shutter"), 0).performClick();
        AppHost.button(AppHost.row(devices, "Hall light"), 0).performClick();
        // Flipping the two devices sends one <43> message and one <42> message.
        assertTrue(AppHost.idleUntil(() -> sent().contains("<43>") && sent().contains("<42>"), 5000));
        devices.finish();
        presence.getComponentById("devices").performClick();
        PresenceSimulationAddDeviceActivity reopened = AppHost.startNextActivity(PresenceSimulationAddDeviceActivity.class);
        // Reopening the screen shows the flipped state read back, not the state it started with.
        assertTrue(AppHost.idleUntil(() -> checked(reopened, "Bedroom shutter") && !checked(reopened, "Hall light"), 5000));
    }

    /**
     * Calls onResume on the list directly, as a return to it would.
     */
    private static void resume(EventsListActivity events) {
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(events);
    }

    /**
     * A row counts as checked when its first button shows an image created from
     * R.drawable.checked_checkbox, as read through Robolectric's drawable shadow.
     */
    private static boolean checked(PresenceSimulationAddDeviceActivity devices, String name) {
        android.widget.ImageButton box = (android.widget.ImageButton) AppHost.button(AppHost.row(devices, name), 0);
        return org.robolectric.Shadows.shadowOf(box.getDrawable()).getCreatedFromResId() == R.drawable.checked_checkbox;
    }
}
