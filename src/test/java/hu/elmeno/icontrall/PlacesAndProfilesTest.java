/*
 * Drives the places and profiles lists opened from MainActivity's options menu through add, rename
 * and delete dialogs and through each entry's device or action editor, then checks the results in
 * Session and on the main screen. Each change is awaited with AppHost.idleUntil and a 5000 bound
 * rather than checked at once. The room and profile helpers look entries up by name and give null
 * when none matches, so the same lookup proves both an addition and a removal.
 */
package hu.elmeno.icontrall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import hu.elmeno.icontrall.communication.Session;
import hu.elmeno.icontrall.devices.containerobjects.Profile;
import hu.elmeno.icontrall.devices.containerobjects.Room;
import hu.elmeno.icontrall.ui.settings.places.PlacesAddDeviceActivity;
import hu.elmeno.icontrall.ui.settings.places.PlacesListActivity;
import hu.elmeno.icontrall.ui.settings.profiles.ProfilesAddDeviceActivity;
import hu.elmeno.icontrall.ui.settings.profiles.ProfilesListActivity;
import hu.elmeno.icontrall.ui.settings.profiles.actions.ActionPopupDoubleSlider;

/**
 * J17 and J18: places and profiles settings, from MainActivity's options menu.
 */
@RunWith(RobolectricTestRunner.class)
public class PlacesAndProfilesTest {

    /**
     * Waits briefly, clicks the positive button of the newest AlertDialog, then waits again, so
     * callers chain it straight after typing into that dialog.
     */
    private static void ok() {
        AppHost.idleFor(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idleFor(300);
    }

    private static Room room(String name) {
        // Returns the first room with exactly this name, or null; a rename shows up as the old
        // name giving null and the new one giving a room.
        return Session.getInstance().getRoomList().stream().filter(r -> name.equals(r.getName())).findFirst().orElse(null);
    }

    private static Profile profile(String name) {
        return Session.getInstance().getProfileList().stream().filter(p -> name.equals(p.getName())).findFirst().orElse(null);
    }

    @Test
    public void roomsAreAddedRenamedDeletedAndGetTheirDevices() throws Exception {
        MainActivity main = AppHost.startLoggedIn();
        PlacesListActivity places = AppHost.menu(main, R.id.action_settings_places, PlacesListActivity.class);
        places.findViewById(R.id.fabButton).performClick();
        AppHost.typeInDialog("Kitchen");
        ok();
        // Three rooms means Kitchen was added exactly once next to the two rooms the logged-in
        // start holds.
        assertTrue(AppHost.idleUntil(() -> room("Kitchen") != null && Session.getInstance().getRoomList().size() == 3, 5000));

        Shadows.shadowOf(places).clickMenuItem(R.id.edit_devices);
        // On a row, button 0 opens the rename dialog and button 1 the delete confirmation, as the
        // typed name after the first and the plain ok after the second show.
        AppHost.button(AppHost.row(places, "Hall"), 0).performClick();
        AppHost.typeInDialog("Entrance");
        ok();
        assertTrue(AppHost.idleUntil(() -> room("Entrance") != null && room("Hall") == null, 5000));
        AppHost.button(AppHost.row(places, "Living room"), 1).performClick();
        ok();
        assertTrue(AppHost.idleUntil(() -> room("Living room") == null, 5000));

        // The menu item is clicked again before the row tap, which then opens
        // PlacesAddDeviceActivity for Entrance.
        Shadows.shadowOf(places).clickMenuItem(R.id.edit_devices);
        AppHost.row(places, "Entrance").performClick();
        PlacesAddDeviceActivity devices = AppHost.startNextActivity(PlacesAddDeviceActivity.class);
        AppHost.button(AppHost.row(devices, "Water stop"), 0).performClick();
        AppHost.button(AppHost.row(devices, "Hall light"), 0).performClick();
        // Both device rows were tapped through the same first button, yet afterwards the room must
        // hold WV100001 and must not hold LC100001.
        assertTrue(AppHost.idleUntil(() -> {
            Room entrance = room("Entrance");
            return entrance != null && entrance.getDeviceList().stream().anyMatch(d -> d.getID().equals("WV100001"))
                    && entrance.getDeviceList().stream().noneMatch(d -> d.getID().equals("LC100001"));
        }, 5000));
        // The main activity's texts must show the added and renamed rooms and no longer show the
        // deleted one.
        assertTrue(AppHost.idleUntil(() -> {
            String texts = AppHost.texts(main.getWindow().getDecorView());
            return texts.contains("Kitchen") && texts.contains("Entrance") && !texts.contains("Living room");
        }, 5000));
    }

    @Test
    public void profilesAreAddedRenamedDeletedAndTheirActionsSetAndRun() throws Exception {
        MainActivity main = AppHost.startLoggedIn();
        ProfilesListActivity profiles = AppHost.menu(main, R.id.action_settings_profiles, ProfilesListActivity.class);
        profiles.findViewById(R.id.fabButton).performClick();
        AppHost.typeInDialog("Night");
        ok();
        // Three profiles means Night was added exactly once next to the two that the logged-in
        // start holds.
        assertTrue(AppHost.idleUntil(() -> profile("Night") != null && Session.getInstance().getProfileList().size() == 3, 5000));

        Shadows.shadowOf(profiles).clickMenuItem(R.id.edit_devices);
        AppHost.button(AppHost.row(profiles, "Night"), 0).performClick();
        AppHost.typeInDialog("Late night");
        ok();
        assertTrue(AppHost.idleUntil(() -> profile("Late night") != null, 5000));
        AppHost.button(AppHost.row(profiles, "Leaving"), 1).performClick();
        ok();
        assertTrue(AppHost.idleUntil(() -> profile("Leaving") == null, 5000));

        // Evening: the lamp at 70% (a slider), the jalousie at a position and slats (a double
        // slider), the hall light off (a button) instead of on.
        Shadows.shadowOf(profiles).clickMenuItem(R.id.edit_devices);
        AppHost.row(profiles, "Evening").performClick();
        ProfilesAddDeviceActivity actions = AppHost.startNextActivity(ProfilesAddDeviceActivity.class);
        AppHost.button(AppHost.row(actions, "Living room lamp"), 0).performClick();
        // The action dialog is taken right after the tap that opens it, and the pause comes before
        // its slider is moved.
        Dialog dialog = ShadowDialog.getLatestDialog();
        AppHost.idleFor(100);
        // The slider fraction 0.625 must end up as the stored value "70" checked below.
        AppHost.slide(dialog.findViewById(R.id.seekBar), 0.625f);
        AppHost.text(dialog.getWindow().getDecorView(), "OK").performClick();
        AppHost.button(AppHost.row(actions, "Office jalousie"), 0).performClick();
        dialog = ShadowDialog.getLatestDialog();
        AppHost.idleFor(100);
        // The double slider is the fifth child of mainContainer; the type check makes a layout
        // change fail here rather than in the slides.
        View doubleSlider = ((ViewGroup) dialog.findViewById(R.id.mainContainer)).getChildAt(4);
        assertTrue(doubleSlider instanceof ActionPopupDoubleSlider);
        AppHost.slide(doubleSlider.findViewById(R.id.seekBar), 0.4f);
        AppHost.slide(doubleSlider.findViewById(R.id.seekBar2), 0.2f);
        doubleSlider.findViewById(R.id.okButton).performClick();
        AppHost.button(AppHost.row(actions, "Hall light"), 0).performClick();
        dialog = ShadowDialog.getLatestDialog();
        AppHost.idleFor(100);
        // Remove drops the light's current action, and the reopened dialog then sets Off.
        AppHost.text(dialog.getWindow().getDecorView(), "Remove").performClick();
        AppHost.button(AppHost.row(actions, "Hall light"), 0).performClick();
        dialog = ShadowDialog.getLatestDialog();
        AppHost.idleFor(100);
        AppHost.text(dialog.getWindow().getDecorView(), "Off").performClick();
        // The action list is awaited at four entries before the lamp's value, found by device ID
        // LCA00002, is read.
        assertTrue(AppHost.idleUntil(() -> profile("Evening").getActionList().size() == 4, 5000));
        assertEquals("70", profile("Evening").getActionList().stream().filter(a -> a.getTo().equals("LCA00002")).findFirst().get().getValue());
        // Finishing both settings activities puts MainActivity in front again for the run step.
        actions.finish();
        profiles.finish();

        AppHost.text(main, "Profiles").performClick();
        AppHost.idleFor(500);
        AppHost.tap(AppHost.row(main, "Evening"));
        // Running Evening must set the lamp's dimming to 70, which %03d pads to "070", and the
        // jalousie's state to "040".
        assertTrue(AppHost.idleUntil(() -> "070".equals(String.format("%03d", (int) ((hu.elmeno.icontrall.devices.Light)
                Session.getInstance().getDevice("LCA00002", "1")).getDimm())), 5000));
        assertTrue(AppHost.idleUntil(() -> "040".equals(Session.getInstance().getDevice("SH100002", "1").getState()), 5000));
        // These two states are read once, right after the jalousie change has been awaited.
        assertEquals("0", Session.getInstance().getDevice("LC100001", "1").getState());
        assertEquals("100", Session.getInstance().getDevice("SH100001", "1").getState());
    }
}
