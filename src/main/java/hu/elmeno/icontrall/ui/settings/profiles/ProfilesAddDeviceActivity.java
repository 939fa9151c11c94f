/*
 * Lets the user pick devices for a profile. Tapping a device opens DeviceActionListDialog with its
 * actions, filtered by the key "Profil". Choosing an action adds an ActionObject to the profile,
 * and removing deletes one; for online profiles each change is also sent as a query. An offline
 * profile is taken from EditAutomaticEventSession and written back there on finish or back. While
 * registered as a profile-list observer, profileListArrived recomputes which devices are already
 * in the profile.
 */
package hu.elmeno.icontrall.ui.settings.profiles;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import hu.elmeno.icontrall.communication.ConnectionManager;
import hu.elmeno.icontrall.communication.ICObserver;
import hu.elmeno.icontrall.communication.Identity;
import hu.elmeno.icontrall.communication.Session;
import hu.elmeno.icontrall.communication.SocketInput;
import hu.elmeno.icontrall.devices.Device;
import hu.elmeno.icontrall.devices.actions.Action;
import hu.elmeno.icontrall.devices.actions.ActionObject;
import hu.elmeno.icontrall.devices.actions.Actions;
import hu.elmeno.icontrall.devices.containerobjects.Profile;
import hu.elmeno.icontrall.framework.CurrentDeviceListContainer;
import hu.elmeno.icontrall.framework.adapters.HeaderFooterRecyclerViewAdapter;
import hu.elmeno.icontrall.ui.devicelist.DeviceListActivity;
import hu.elmeno.icontrall.ui.framework.adapters.DeviceSelectForProfileAdapter;
import hu.elmeno.icontrall.ui.settings.automaticoperations.operatingrules.EditAutomaticEventSession;
import hu.elmeno.icontrall.util.GUIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class ProfilesAddDeviceActivity extends DeviceListActivity implements ICObserver.ICProfileListProtocol{

    public static final String PROFILE_ID_KEY = "profileIdKey";
    public static final String IS_ONLINE_PROFILE_ID_KEY = "isOnlineProfile";

    private final static String TAG = "ProfilesAddDevice";

    private Profile currentProfile;

    private List<Device> devicesInProfile = new ArrayList<>();

    /**
     * Stays true unless the intent carries the extra; false means changes are kept locally and not
     * sent.
     */
    private boolean isOnLineProfile = true;

    private ArrayList<Device> profileDevices = new ArrayList<Device>();

    public static Intent showActivity(Context context, List<Device> availableDevices, Profile profile, boolean isOnlineProfile){
        // The list is stored as given, not copied, so the caller's list and this activity share
        // it.
        CurrentDeviceListContainer.setDeviceList(availableDevices);
        CurrentDeviceListContainer.setProfile(profile);

        Intent intent = new Intent(context, ProfilesAddDeviceActivity.class);

        intent.putExtra(IS_ONLINE_PROFILE_ID_KEY, isOnlineProfile);

        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ICObserver.getInstance().getProfileListObjects().add(this);

        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(GUIUtil.getValue("addNewDevice", "addNewDevice"));
        }

        if (getIntent().hasExtra(IS_ONLINE_PROFILE_ID_KEY)){

            isOnLineProfile = getIntent().getBooleanExtra(IS_ONLINE_PROFILE_ID_KEY, true);
            setOnLineProfile(isOnLineProfile);

            // offline profiles are edited within the automatic event session
            if (!isOnLineProfile){
                // Offline profiles are read from the automatic-event session rather than from the
                // static container.
                currentProfile = EditAutomaticEventSession.getInstance().getProfile();
            }else{
                currentProfile = CurrentDeviceListContainer.getProfile();
            }
        }
        refreshDatasource(false);
    }

    private void openActionsForDevice(Device aktDevice, boolean showRemoveBtn){

        Action action = Actions.getInstance().getActionsForDevice(aktDevice);

        DeviceActionListDialog dialog = new DeviceActionListDialog(this);

        dialog.setDevice(aktDevice);

        // Only actions whose availability is "ALL" or contains "Profil" are listed.
        dialog.setAvailableKey("Profil");
        dialog.setItemList(action.getActions());

        dialog.setListener(new DeviceActionListDialog.ActionDialogInterface(){

            @Override
            public synchronized void selectedEvent(HashMap<String, String> actionItem){
                // The stored object keeps the device ID, channel and action ID; the item's "value"
                // only goes into the online query.
                ActionObject actionObject = new ActionObject();
                actionObject.setTo(aktDevice.getID());
                actionObject.setCh(aktDevice.getCh());
                actionObject.setActionId(actionItem.get("id"));

                if (isOnLineProfile){
                    SocketInput socketInput = Identity.getInstance().getRaspberry().cretateAddAction(actionObject, aktDevice, currentProfile, actionItem.get("value"));
                    ConnectionManager.getInstance().sendMessage(socketInput);
                }

                // The device is also added to devicesInProfile so the adapter shows it as
                // selected.
                currentProfile.getActionList().add(actionObject);
                devicesInProfile.add(aktDevice);
                getAdapter().notifyDataSetChanged();
                dialog.dismiss();
            }

            @Override
            public synchronized void removeEvent(){
                try{

                    ActionObject toDeleteActionObject = null;

                    // The loop keeps the last entry matching both device ID and channel. With two
                    // actions for the same device and channel, only the later one is removed.
                    for(ActionObject actObject: currentProfile.getActionList()){
                        if(actObject.getTo().equals(aktDevice.getID()) && actObject.getCh().equals(aktDevice.getCh())){
                            toDeleteActionObject = actObject;
                        }
                    }

                    currentProfile.getActionList().remove(toDeleteActionObject);

                    // The delete query is sent only for an online profile and only when a matching
                    // entry was found.
                    if (isOnLineProfile){
                        if(toDeleteActionObject != null){
                            SocketInput socketInput = Identity.getInstance().getRaspberry().createDelAction(toDeleteActionObject.getActionId(), aktDevice, currentProfile);
                            ConnectionManager.getInstance().sendMessage(socketInput);
                        }
                    }

                    devicesInProfile.remove(aktDevice);

                    getAdapter().notifyDataSetChanged();
                }catch(Exception ex){
                    ex.printStackTrace();
                }finally{
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
        // This comes after show because the dialog's container is created during show.
        dialog.showRemoveButton(showRemoveBtn);
    }

    @Override
    public void finish(){

        if (!isOnLineProfile()){

            // Each finish gives an offline profile a new random ID before handing it back to the
            // automatic-event session.
            currentProfile.setID(UUID.randomUUID().toString());
            EditAutomaticEventSession.getInstance().setProfile(currentProfile);
        }

        // The activity is unregistered before finishing, so no profile list reaches it afterwards.
        ICObserver.getInstance().getProfileListObjects().remove(this);

        super.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ICObserver.getInstance().getProfileListObjects().remove(this);
    }

    public boolean isOnLineProfile(){
        return isOnLineProfile;
    }

    public void setOnLineProfile(boolean onLineProfile){
        isOnLineProfile = onLineProfile;
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();

        if (!isOnLineProfile){
            // On back, an offline profile is stored as it is, without a new ID.
            EditAutomaticEventSession.getInstance().setProfile(currentProfile);
        }
    }

    @Override
    protected HeaderFooterRecyclerViewAdapter<Device> generateAdapter(){
        items = new ArrayList<>(CurrentDeviceListContainer.getDeviceList());

        // The profile is reread from the static container each time the adapter is built.
        currentProfile = CurrentDeviceListContainer.getProfile();

        devicesInProfile.clear();

        // Membership is checked against every session device, not only the available ones; a null
        // profile leaves the set empty.
        for(Device actDev: Session.getInstance().getDeviceList()){

            if(currentProfile != null){

                if(currentProfile.deviceIsInProfile(actDev)){
                    devicesInProfile.add(actDev);
                }
            }
        }
        return new DeviceSelectForProfileAdapter(this, items, devicesInProfile, (pos, status)->{
            // status goes on as showRemoveBtn, so the dialog offers a remove button for that
            // device.
            openActionsForDevice(items.get(pos), status);
        });
    }

    @Override
    public void profileListArrived(){
        runOnUiThread(() -> {

            // The set is rebuilt the same way as in generateAdapter, on the UI thread, and the
            // rows are then redrawn.
            devicesInProfile.clear();

            for(Device actDev: Session.getInstance().getDeviceList()){
                if(currentProfile.deviceIsInProfile(actDev)){
                    devicesInProfile.add(actDev);
                }
            }
            if (getAdapter() != null){
                getAdapter().notifyDataSetChanged();
            }
        });
    }
}
