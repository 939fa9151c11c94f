/*
 * Manages the stored Raspberry connections: a picker for the active one, password change, reboot,
 * and one row per stored entry that opens an edit dialog. The add and edit dialogs report back
 * through savePowerDrive, and deletions come in through deleteRaspberry. Both write the list with
 * PowerDriveUtils.storeLoginData, read it back, refresh the picker and redraw. Choosing a
 * different entry in the picker makes it the current Raspberry, saves it as the actual one, closes
 * this screen and reconnects after a one-second delay.
 */
package hu.elmeno.icontrall.ui.settings.connections;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import hu.elmeno.icontrall.MainActivity;
import hu.elmeno.icontrall.communication.ConnectionManager;
import hu.elmeno.icontrall.communication.Identity;
import hu.elmeno.icontrall.communication.SocketInput;
import hu.elmeno.icontrall.devices.Raspberry;
import hu.elmeno.icontrall.ui.framework.ICComponentsContainer;
import hu.elmeno.icontrall.ui.framework.components.ICComponent;
import hu.elmeno.icontrall.ui.framework.components.ICPicker;
import hu.elmeno.icontrall.ui.util.AlertUtil;
import hu.elmeno.icontrall.util.GUIUtil;
import hu.elmeno.icontrall.util.ICSharedPreferences;
import hu.elmeno.icontrall.util.PowerDriveUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ConnectionsSettingsActivity extends ICComponentsContainer implements EditPowerDriveDialog.EditPowerDriveInterface, ICComponent.ICComponentDataSetted {

    private static final String TAG = "ConnectionsSettingsAc";
    /**
     * Working copy of the stored list, loaded when the activity object is created and reloaded
     * after every save or delete; componentDataSetted indexes into it with the picker's position.
     */
    private ArrayList<Raspberry> raspberryList = PowerDriveUtils.getStoredLoginDataList();

    private SharedPreferences connectionsSettings = ICSharedPreferences.getConnectionsPreferences();
    /**
     * Intent extra key; the value true opens the add dialog as soon as the screen is created.
     */
    public static final String KEY_AUTO_NEW_ADD = "automaticallyAddNewDialog";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The floating button opens the add dialog through fabClicked.
        floatingActionButton.show();
        String automaticallyAddNewDialog = getIntent().getStringExtra(KEY_AUTO_NEW_ADD);
        if (automaticallyAddNewDialog != null && automaticallyAddNewDialog.equals("true")) {
            showNewRaspberryDialog();
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }



    @Override
    protected List<ICComponent> createComponentsArray() {
        // Read fresh here, so every rebuild reflects the last stored list.
        ArrayList<Raspberry> raspberries = PowerDriveUtils.getStoredLoginDataList();
        List<ICComponent> components = new ArrayList<>();
        ICComponent currentTitle = new ICComponent(this, "test_id",
                GUIUtil.getValue("settings.connection.current", "settings.connection.current") + ":");
        currentTitle.setTitleComponent(true);
        components.add(currentTitle);

        ICPicker currentPicker = new ICPicker(this, "current", GUIUtil.getValue("settings.connection.current", "settings.connection.current"));
        // With no stored entries the picker gets no data source and no callback.
        if(raspberries != null && raspberries.size() >0){
            ArrayList<Serializable> dataSources = new ArrayList<>();
            dataSources.addAll(raspberries);
            currentPicker.setDataSource(dataSources);
            currentPicker.setCallback(this);
            SharedPreferences prefs = ICSharedPreferences.getConnectionsPreferences();

            if(raspberries.size() > 0){
                // Preselects the actual Raspberry by its position, found with equals; if it is not
                // stored, indexOf gives -1 and index 0 is selected instead.
                if (prefs != null && (raspberries.indexOf(PowerDriveUtils.getActualRaspberry()) >=0)) {
                    currentPicker.setSelectedIndex(raspberries.indexOf(PowerDriveUtils.getActualRaspberry()));
                } else {
                    currentPicker.setSelectedIndex(0);
                }
            }

        }
        components.add(currentPicker);

        ICComponent setPasswordComponent = new ICComponent(this, "password_changing",
                GUIUtil.getValue("lblBtnSetPassword", "lblBtnSetPassword"));
        setPasswordComponent.setOnClickListener((component)->{
            openPasswordChanging();
        });
        components.add(setPasswordComponent);

        ICComponent rebootComponent = new ICComponent(this, "reboot", GUIUtil.getValue("settings.connection.reboot",
                "settings.connection.reboot"));
        // Asks for confirmation first; only the confirm action sends the reboot query, and the
        // cancel action does nothing.
        rebootComponent.setOnClickListener((component) -> {
            AlertUtil.showAlertWithTwoButton(GUIUtil.getValue("common.warning",
                    "common.warning"),
                    GUIUtil.getValue("settings.connection.reboot.confirm",
                            "settings.connection.reboot.confirm"),
                    () -> {
                        SocketInput rebootIn = Identity.getInstance().getRaspberry().createRebootPowerDriveQuery();
                        ConnectionManager.getInstance().sendMessage(rebootIn);
                    },
                    () -> { },
                    component.getContext());
        });
        // Visibility comes from the connection state at the moment the components are built.
        rebootComponent.setVisibility(!ConnectionManager.getInstance().connected() ? View.GONE : View.VISIBLE);
        components.add(rebootComponent);

        ICComponent titleComponent = new ICComponent(this, "test_id",
                GUIUtil.getValue("settings.raspberrylist", "settings.raspberrylist") + ":");
        titleComponent.setTitleComponent(true);
        components.add(titleComponent);
        // One row per stored entry, with the Raspberry id as the component id; tapping a row opens
        // the edit dialog for that id.
        for (Raspberry raspberry : raspberries){
            ICComponent raspberryComponent = new ICComponent(this, raspberry.getRaspberryId(),
                    raspberry.getRaspberryName());
            raspberryComponent.setOnClickListener((component) -> openRaspberryWithID(raspberry.getRaspberryId()));
            components.add(raspberryComponent);
        }
        return components;
    }



    /**
     * Looks the id up in the stored list and opens an edit dialog for each entry with that id,
     * with this activity as both the save and the delete callback.
     */
    public void openRaspberryWithID(String id) {

        for (Raspberry raspberry : PowerDriveUtils.getStoredLoginDataList()) {
            if (raspberry.getRaspberryId().equals(id)){

                EditPowerDriveDialog editPowerDriveDialog = new EditPowerDriveDialog(ConnectionsSettingsActivity.this);
                editPowerDriveDialog.show();
                editPowerDriveDialog.setRaspberry(raspberry);
                editPowerDriveDialog.setCallback(ConnectionsSettingsActivity.this);
                editPowerDriveDialog.setDeleteCallback(ConnectionsSettingsActivity.this);
            }
        }

    }

    public void openPasswordChanging() {

        // While there is no connection, the password change is refused with an error alert.
        if (!ConnectionManager.getInstance().connected()) {
            AlertUtil.showError(
                    GUIUtil.getValue("settings.changepw.notconnectederror",
                            "settings.changepw.notconnectederror"), this);
            return;
        }

        PasswordChangingDialog passwordChanging = new PasswordChangingDialog(ConnectionsSettingsActivity.this);
        // The dialog works on the actual Raspberry, not on any row the user tapped.
        passwordChanging.setRaspberry(PowerDriveUtils.getActualRaspberry());
        passwordChanging.show();
    }


    /**
     * Called by the edit dialog with the entered values. An existing id has its name and password
     * updated in raspberryList. An unknown id becomes a new entry with an empty fourth field and
     * gets its own row, and it becomes the actual Raspberry if it is the only entry. The list is
     * then stored, read back and pushed into the picker.
     */
    @Override
    public void savePowerDrive(String raspberryId, String name, String password) {

        boolean isNew = true;

        for (Raspberry raspberry : raspberryList) {
            if(raspberry.getRaspberryId().equals(raspberryId)){
                isNew = false;
                raspberry.setRaspberryName(name);
                raspberry.setRaspberryPassword(password);
            }
        }

        if (isNew) {
            Log.v(TAG, "is new ");

            Raspberry newRaspberry = new Raspberry(raspberryId, name, password, "");
            raspberryList.add(newRaspberry);
            Log.d("connsettings", "new raspberry:" + raspberryId);

            ICComponent newRasComponent = new ICComponent(this, raspberryId, name);
            newRasComponent.setOnClickListener((component) ->
                    this.openRaspberryWithID(raspberryId));
            this.addComponent(newRasComponent);
            // Example: adding the first connection to an empty list leaves the size at 1, so that
            // entry is saved as actual without the user picking it.
            if(raspberryList.size() == 1){
                PowerDriveUtils.saveActualRaspberry(newRaspberry);
            }

        } else {
            for (Raspberry raspberry : this.raspberryList) {
                if(raspberry.getRaspberryId().equals(raspberryId)){
                    raspberry.setRaspberryName(name);
                    raspberry.setRaspberryPassword(password);
                }
            }
        }


        // Storing and then reloading means raspberryList and the picker show exactly what was
        // saved.
        PowerDriveUtils.storeLoginData(raspberryList);

        raspberryList = PowerDriveUtils.getStoredLoginDataList();
        ArrayList<Serializable> dataSources = new ArrayList<>();
        dataSources.addAll(raspberryList);
        ((ICPicker)getComponentById("current")).setDataSource(dataSources);
        // The entry that matches the actual Raspberry in the reloaded list is saved as actual
        // again, so the saved actual copy holds the name and password just stored.
        int actualRaspberryIndex = raspberryList.indexOf(PowerDriveUtils.getActualRaspberry());
        Raspberry actualRaspberry = raspberryList.get(actualRaspberryIndex);
        if(actualRaspberry.equals(PowerDriveUtils.getActualRaspberry())){
            PowerDriveUtils.saveActualRaspberry(actualRaspberry);
        }

        redraw();
    }

    /**
     * The actual entry is looked up before removal so the code can tell whether the deleted entry
     * was the active one. If it was and entries remain, the first remaining entry becomes the
     * current Raspberry in Identity.
     */
    public void deleteRaspberry(Raspberry raspberry) {
        int selectedItem = raspberryList.indexOf(PowerDriveUtils.getActualRaspberry());
        Raspberry actualRaspberry = raspberryList.get(selectedItem);
        this.raspberryList.remove(raspberry);
        if(actualRaspberry.equals(raspberry) && !raspberryList.isEmpty()){
            Identity.getInstance().setCurrentRaspberry(raspberryList.get(0));
        }

        // Saves and then reloads, as savePowerDrive does, before refreshing the picker and
        // redrawing.
        PowerDriveUtils.storeLoginData(raspberryList);
        raspberryList = PowerDriveUtils.getStoredLoginDataList();

        ArrayList<Serializable> dataSources = new ArrayList<>();
        dataSources.addAll(raspberryList);
        ((ICPicker)getComponentById("current")).setDataSource(dataSources);
        this.redraw();
    }

    /**
     * Reacts only to the current picker. A changed choice switches the current Raspberry and
     * schedules a reconnect.
     */
    @Override
    public void componentDataSetted(ICComponent component) {
        if(component.getComponentId().equals("current")) {
            SharedPreferences prefs = ICSharedPreferences.getConnectionsPreferences();
            if (prefs != null) {
                ICPicker picker = (ICPicker)component;
                int selectedIndex = picker.getSelectedIndex();
                // A position past the end is clamped to the last entry; for example, position 4
                // with 3 entries selects index 2.
                if(selectedIndex >= raspberryList.size()){
                    selectedIndex = raspberryList.size() -1;
                }
                Raspberry selectedRaspberry = raspberryList.get(selectedIndex);
                // Choosing the Raspberry that is already active does nothing, and the screen stays
                // open.
                if(!selectedRaspberry.equals(PowerDriveUtils.getActualRaspberry())){
                    Identity.getInstance().setCurrentRaspberry(selectedRaspberry);
                    PowerDriveUtils.saveActualRaspberry(selectedRaspberry);
                    // The Handler posts to the calling thread's Looper. After one second the old
                    // connection is dropped and MainActivity's current activity starts a new one;
                    // this still runs after this screen has finished.
                    Handler handler = new Handler();
                    handler.postDelayed(()-> {
                        ConnectionManager.getInstance().disconnect();
                        MainActivity.getCurrentActivity().startConnection();
                    }, 1000);
                    this.finish();
                }
            }
        }
    }

    /**
     * Opens the edit dialog without a Raspberry and without a delete callback, so savePowerDrive
     * adds the saved entry as new unless the entered id is already stored.
     */
    private void showNewRaspberryDialog() {
        EditPowerDriveDialog editPowerDriveDialog = new EditPowerDriveDialog(ConnectionsSettingsActivity.this);
        editPowerDriveDialog.setCallback(ConnectionsSettingsActivity.this);
        editPowerDriveDialog.show();
    }

    @Override
    protected void fabClicked() {
        super.fabClicked();
        showNewRaspberryDialog();
    }
}
