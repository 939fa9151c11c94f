/*
 * Tests connection and login from MainActivity. A login on the local network reads devices, rooms
 * and profiles into Session and fills the main screen's tabs. With no answer to discovery, the app
 * connects through the remote server instead. With a wrong password, a dropped connection, or a
 * cancel while loading, the error screen with its refresh button appears, and the options menu is
 * cut down to three items. menu() reads the options menu by inflating it into a spare Menu.
 */
package hu.elmeno.icontrall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import hu.elmeno.icontrall.communication.ConnectionManager;
import hu.elmeno.icontrall.communication.Identity;
import hu.elmeno.icontrall.communication.Session;
import hu.elmeno.icontrall.devices.Shade;
import hu.elmeno.icontrall.devices.actions.Actions;
import hu.elmeno.icontrall.devices.containerobjects.Profile;
import hu.elmeno.icontrall.devices.containerobjects.Room;

/**
 * J1: connect and log in, from MainActivity, against the stand-in controller.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectAndLoginTest {

    /**
     * One local login, checked on screen, in the controller log and in the parsed Session
     * contents.
     */
    @Test
    public void discoveryFindsTheControllerAndTheLocalLoginShowsItsDevicesRoomsAndProfiles() throws Exception {
        MainActivity main = AppHost.startLoggedIn();
        // No ID is passed to startLoggedIn here, and discovery gets an answer, so the connection
        // is local.
        assertEquals(ConnectionManager.ConnectionType.CONNECTION_TYPE_LOCAL, ConnectionManager.getInstance().connectionType);
        // The profiles arrive after the login, so the test waits until both are there.
        assertTrue(AppHost.idleUntil(() -> Session.getInstance().getProfileList().size() == 2, 5000));
        String[] shown = {"Devices", "Places", "Profiles", "Lights", "Shades", "Living room", "Evening"};
        assertTrue(AppHost.idleUntil(() -> java.util.Arrays.stream(shown).allMatch(AppHost.texts(main.getWindow().getDecorView())::contains), 5000));
        // The log must hold this exact line for the current ID.
        assertTrue(AppHost.controllerLog().contains("1122 ? <-1> " + Identity.getInstance().getRaspberryID()));
        // After a login, every menu item is visible, in this order.
        assertEquals("Devices, Profiles, Places, Automatic operations, Connections, General, Outside apps", menu(main));

        // The parsers, on the stand-in's answers.
        assertEquals(14, Session.getInstance().getDeviceList().size());
        Shade jalousie = (Shade) Session.getInstance().getDevice("SH100002", "1");
        assertTrue(jalousie.isJalousie());
        Room livingRoom = Session.getInstance().getRoomList().get(0);
        assertEquals("Living room", livingRoom.getName());
        assertEquals("LCA00002", livingRoom.getDeviceList().get(0).getID());
        Profile leaving = Session.getInstance().getProfileList().get(1);
        assertEquals(3, leaving.getActionList().size());
        assertEquals("awayarm", leaving.getActionList().get(2).getActionId());
        // The action lists differ by device: three for LCA00002 and two for LC100001.
        assertEquals(3, Actions.getInstance().getActionsForDevice(Session.getInstance().getDevice("LCA00002", "1")).getActions().size());
        assertEquals(2, Actions.getInstance().getActionsForDevice(Session.getInstance().getDevice("LC100001", "1")).getActions().size());
    }

    @Test
    public void withNoAnswerToDiscoveryTheAppLogsInThroughTheRemoteServer() throws Exception {
        // The ID "PD0000R001" gets no answer to discovery, so the login goes through the remote
        // server.
        AppHost.startLoggedIn("PD0000R001");
        assertEquals(ConnectionManager.ConnectionType.CONNECTION_TYPE_REMOTE, ConnectionManager.getInstance().connectionType);
        assertTrue(AppHost.controllerLog().contains("1124 ? <-1> PD0000R001"));
    }

    @Test
    public void aWrongPasswordShowsTheErrorScreenAndItsAlert() throws Exception {
        AppHost.install();
        AppHost.reset();
        // The controller is stored with a wrong password, so startLoggedIn is not used; the
        // activity is built directly.
        AppHost.storeController(AppHost.newControllerId(), "wrong");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The answer to a failed login can take long, so this wait allows up to 20 seconds.
        assertTrue(AppHost.idleUntil(() -> AppHost.dialogTexts().contains("Wrong password"), 20000));
        assertTrue(main.findViewById(R.id.refreshButton).isShown());
        // On the error screen only the connection and general items stay visible.
        assertEquals("Connections, General, Outside apps", menu(main));
    }

    /** The options menu's shown items, in order. */
    private static String menu(MainActivity main) {
        // The PopupMenu serves only to get an empty Menu for onCreateOptionsMenu to fill; its
        // anchor is never used.
        Menu menu = new PopupMenu(main, null).getMenu();
        main.onCreateOptionsMenu(menu);
        java.util.List<String> shown = new java.util.ArrayList<>();
        // Hidden items are skipped, so the string lists the visible titles in menu order.
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                shown.add(menu.getItem(i).getTitle().toString());
            }
        }
        return String.join(", ", shown);
    }

    @Test
    public void aDroppedConnectionShowsTheErrorScreenAndRefreshConnectsAgain() throws Exception {
        // The screen turns while connected: the activity is made again from its saved state.
        AppHost.startLoggedIn().recreate();
        AppHost.idleFor(200);
        // recreate() builds a new MainActivity, so the new instance is fetched; the old reference
        // would point at the destroyed one.
        MainActivity main = MainActivity.getCurrentActivity();
        // The controller restarts (59): it closes the connection.
        ConnectionManager.getInstance().sendMessage(Identity.getInstance().getRaspberry().createRebootPowerDriveQuery());
        // The refresh button may not exist yet, so it is checked for null before isShown.
        assertTrue(AppHost.idleUntil(() -> main.findViewById(R.id.refreshButton) != null && main.findViewById(R.id.refreshButton).isShown(), 10000));

        main.findViewById(R.id.refreshButton).performClick();
        // After refresh, the login runs again; a category count above zero shows that the device
        // list is back.
        assertTrue(AppHost.idleUntil(() -> AppHost.categoryCount(main) > 0, 20000));
    }

    @Test
    public void cancelWhileLoadingShowsTheErrorScreen() throws Exception {
        AppHost.install();
        AppHost.reset();
        AppHost.storeController(AppHost.newControllerId(), AppHost.PASSWORD);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Only 100 ms pass, so the login is still loading and its cancel button is on screen.
        AppHost.idleFor(100);
        View cancel = main.findViewById(R.id.cancelButton);
        assertTrue(cancel.isShown());
        cancel.performClick();
        assertTrue(AppHost.idleUntil(() -> main.findViewById(R.id.refreshButton) != null && main.findViewById(R.id.refreshButton).isShown(), 2000));
    }
}
