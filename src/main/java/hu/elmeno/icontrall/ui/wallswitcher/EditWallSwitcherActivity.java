/*
 * Edits the nine button assignments of a wall switcher and sends them to the device as one radio
 * message. onCreate builds the choice list from an empty entry, each device that is neither a
 * WallSwitcher nor an NgbsDevice, and each profile that does not disarm an alarm. It then finds
 * the switcher by the id extra and loads its current assignments into the nine selectors made by
 * createComponentsArray. The save button sends the programming message and shows a loading state,
 * which a matching reply through messageHistoryAnswer or a 30 second timer ends. The activity
 * stays registered with ICObserver for replies until finish or onDestroy.
 */
package hu.elmeno.icontrall.ui.wallswitcher;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import hu.elmeno.icontrall.communication.ConnectionManager;
import hu.elmeno.icontrall.communication.ICObserver;
import hu.elmeno.icontrall.communication.Identity;
import hu.elmeno.icontrall.communication.Session;
import hu.elmeno.icontrall.communication.SocketInput;
import hu.elmeno.icontrall.communication.SocketOutput_MessageHistory;
import hu.elmeno.icontrall.devices.Alarm;
import hu.elmeno.icontrall.devices.Device;
import hu.elmeno.icontrall.devices.NgbsDevice;
import hu.elmeno.icontrall.devices.WallSwitcher;
import hu.elmeno.icontrall.devices.actions.ActionObject;
import hu.elmeno.icontrall.devices.actions.Actions;
import hu.elmeno.icontrall.devices.containerobjects.Profile;
import hu.elmeno.icontrall.ui.framework.ICComponentsContainer;
import hu.elmeno.icontrall.ui.framework.components.ICActionSelector;
import hu.elmeno.icontrall.ui.framework.components.ICComponent;
import hu.elmeno.icontrall.ui.framework.components.ICTextView;
import hu.elmeno.icontrall.ui.util.AlertUtil;
import hu.elmeno.icontrall.util.DeviceDataList;
import hu.elmeno.icontrall.util.GUIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EditWallSwitcherActivity extends ICComponentsContainer implements ICObserver.CellMessageHistoryInterface {
    public static final String KEY_DEVICE_ID = "deviceID";

    /**
     * Choice list shared by all nine selectors: the empty action always comes first, then the
     * devices, then the profiles.
     */
    ArrayList<Parcelable> datasource = new ArrayList<>();
    private WallSwitcher device;
    private Button saveButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        floatingActionButton.hide();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The registration is removed in finish(), or in onDestroy when the screen goes without it.
        ICObserver.getInstance().getActivityCellRefreshObjects().add(this);
        datasource = new ArrayList<>();
        Parcelable emptyObj = new ICActionSelector.EmptyAction();
        datasource.add(emptyObj);
        ArrayList<Device> deviceList = new ArrayList<>();
        for (Device device : Session.getInstance().getDeviceList()) {
            if (!(device instanceof WallSwitcher) && !(device instanceof NgbsDevice)) {
                deviceList.add(device);
            }
        }
        ArrayList<Profile> profileList = new ArrayList<>();
        boolean hasDisarmAction = false;
        for (Profile profile : Session.getInstance().getProfileList()) {
            // Reset for each profile, so that one disarming profile does not exclude the profiles
            // after it.
            hasDisarmAction = false;
            for (ActionObject actionObject : profile.getActionList()) {
                // Each action's target is looked up by id and only alarm targets are checked. The
                // alarm's id and channel are set from the action before its action list is
                // fetched.
                if (DeviceDataList.getInstance().getSpecifyDeviceFromID(actionObject.getTo()) instanceof Alarm) {
                    Alarm alarm = (Alarm) DeviceDataList.getInstance().getSpecifyDeviceFromID(actionObject.getTo());
                    alarm.setID(actionObject.getTo());
                    alarm.setCh(actionObject.getCh());
                    for (HashMap<String, String> map : Actions.getInstance().getActionsForDevice(alarm).getActions()) {
                        // Each action map must carry a lang_name entry, since equals is called on
                        // it directly; the id check matches this profile action against the disarm
                        // entry.
                        if (map.get("lang_name").equals("action.alarm.disarm") && actionObject.getActionId().equals(map.get("id"))) {
                            hasDisarmAction = true; // profiles that disarm an alarm are not offered
                        }
                    }
                }
            }

            if (!hasDisarmAction) {
                profileList.add(profile);
            }
        }
        datasource.addAll(deviceList);
        datasource.addAll(profileList);
        Intent intent = getIntent();
        // The id arrives as a serializable extra cast to String. Without it no device is set, and
        // the selectors get no data source or selection.
        String deviceID = (String) intent.getSerializableExtra(KEY_DEVICE_ID);
        if (deviceID != null) {
            // The loop keeps the last device with a matching id and casts it to WallSwitcher; if
            // none matches, device stays null.
            for (Device currDevice : Session.getInstance().getDeviceList()) {
                if (currDevice.getID().equals(deviceID)) {
                    device = (WallSwitcher) currDevice;
                }
            }
            fillDatasources();
        }
        // The save button made in createComponentsArray is appended after the components, so it
        // sits below them when present.
        if (saveButton != null) {
            getMainLinearLayout().addView(saveButton);
        }
    }

    @Override
    protected List<ICComponent> createComponentsArray() {
        List<ICComponent> resultList = new ArrayList<>();
        String buttonTitle = GUIUtil.getValue("wallswitcher.button.title", "wallswitcher.button.title");
        // Keeps all but the last two characters of the translated title, for example 8 of 10. The
        // title needs at least two characters, or substring throws.
        buttonTitle = buttonTitle.substring(0, buttonTitle.length() - 2);
        // The ids sw_1 to sw_9 are the keys that fillDatasources and createProgrmmingInput look
        // up, so they must match those loops running from 1 to 9.
        resultList.add(new ICActionSelector(this, "sw_" + 1, buttonTitle + " " + 1));
        resultList.add(new ICActionSelector(this, "sw_" + 2, buttonTitle + " " + 2));
        resultList.add(new ICActionSelector(this, "sw_" + 3, buttonTitle + " " + 3));
        resultList.add(new ICActionSelector(this, "sw_" + 4, buttonTitle + " " + 4));
        resultList.add(new ICActionSelector(this, "sw_" + 5, buttonTitle + " " + 5));
        resultList.add(new ICActionSelector(this, "sw_" + 6, buttonTitle + " " + 6));
        resultList.add(new ICActionSelector(this, "sw_" + 7, buttonTitle + " " + 7));
        resultList.add(new ICActionSelector(this, "sw_" + 8, buttonTitle + " " + 8));
        resultList.add(new ICActionSelector(this, "sw_" + 9, buttonTitle + " " + 9));

        saveButton = new Button(this);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins are raw pixel values, not scaled for screen density.
        params.setMargins(80, 20, 80, 20);
        saveButton.setLayoutParams(params);
        saveButton.setText(GUIUtil.getValue("lblSave", "lblSave"));
        saveButton.setOnClickListener(v -> saveSettings());
        return resultList;
    }

    private SocketInput createLightInput() {
        SocketInput input = new SocketInput();
        input.setType(ConnectionManager.RLAN_MSG_TYPE_RADIO);
        String deviceProgId = Identity.getInstance().getRaspberryID().substring(2);
        String msgString = deviceProgId + device.getID() + "67";
        ICTextView dayTextField = (ICTextView) getComponentById("lgiht_day");
        msgString = msgString + "light_day=" + dayTextField.getData() + "&";
        ICTextView nightTextField = (ICTextView) getComponentById("lgiht_night");
        msgString = msgString + "light_night=" + nightTextField.getData();
        input.setMessage(msgString);
        return input;
    }

    private void saveSettings() {
        // Loading is turned off either by setDeviceStateFromString on a matching reply or by this
        // 30 second timer, whichever comes first; the timer still fires after a reply has arrived.
        showLoading(true);
        SocketInput input = createProgrmmingInput();
        ConnectionManager.getInstance().sendMessage(input);
        Handler handler = new Handler();
        handler.postDelayed(() -> showLoading(false), 30000L);
    }

    private SocketInput createProgrmmingInput() {
        SocketInput input = new SocketInput();
        input.setType(ConnectionManager.RLAN_MSG_TYPE_RADIO);
        // Message layout: the Raspberry id without its first two characters, the switcher's id,
        // the fixed "67", then the pairs sw1= to sw9=, each followed by "&", for example
        // "...67sw1=NaN&sw2=<profile id>&...".
        String deviceProgId = Identity.getInstance().getRaspberryID().substring(2);
        String msgString = deviceProgId + device.getID() + "67";
        for (int i = 1; i < 10; i++) {
            ICActionSelector selector = (ICActionSelector) getComponentById("sw_" + i);
            // Null, empty, "NaN" or the translated no-action label all count as unassigned and
            // send NaN.
            if (selector.getData() == null || selector.getData().toString().length() == 0 || selector.getData().toString().equals("NaN") || selector.getData().toString().equals(GUIUtil.getValue("wallswitcher.noaction", "wallswitcher.noaction"))) {
                msgString = msgString + "sw" + i + "=NaN";
            } else {
                // Data that is neither an ActionObject nor a Profile adds nothing, leaving only
                // the "&" for that switch.
                if (selector.getData() instanceof ActionObject) {
                    ActionObject object = (ActionObject) selector.getData();
                    msgString = msgString + "sw" + i + "=" + object.sendForWallSwitcher();
                } else if (selector.getData() instanceof Profile) {
                    Profile profile = (Profile) selector.getData();
                    msgString = msgString + "sw" + i + "=" + profile.getID();
                }
            }
            msgString = msgString + "&";
        }

        input.setMessage(msgString);
        return input;
    }

    private ActionObject getActionObjectForSW(int i) {
        ActionObject result = new ActionObject();
        HashMap<String, String> map = device.getAttributesList().get(i - 1);
        String s = map.get("sw" + i);
        if (s.length() > 11) {
            result.setTo(s.substring(0, 8));
            result.setCh(s.substring(9, 10));
            result.setActionId(s.substring(11));
            return result;
        }
        return null;
    }

    @Override
    public void messageHistoryAnswer(SocketOutput_MessageHistory messageHistory) {
        String msgStr = messageHistory.messageString();
        setDeviceStateFromString(msgStr);
    }

    private void setDeviceStateFromString(String msgStr) {
        // The first eight characters are taken as the sender's device id; replies for other
        // devices are ignored and leave the loading state on.
        String deviceID = msgStr.substring(0, 8);
        if (device.getID().equals(deviceID)) {
            // Reads the three characters right after "success=", so "001" gives 1. Values other
            // than 1, 2 or 3 show no dialog but still end the loading.
            int startIndex = msgStr.indexOf("success=") + 8;
            String resultString = msgStr.substring(startIndex, startIndex + 3);
            if (Integer.parseInt(resultString) == 1) {
                AlertUtil.showMessage(GUIUtil.getValue("common.success", "common.success"), "", this);
            } else if (Integer.parseInt(resultString) == 2) {
                AlertUtil.showError(GUIUtil.getValue("settings.wallpad.learning.error.setprogrammingmode", "settings.wallpad.learning.error.setprogrammingmode"), this);
            } else if (Integer.parseInt(resultString) == 3) {
                AlertUtil.showError(GUIUtil.getValue("settings.wallpad.learning.error", "settings.wallpad.learning.error"), this);
            }
            showLoading(false);
        }
    }

    private void fillDatasources() {
        for (int i = 1; i < 10; i++) {
            ICActionSelector selector = (ICActionSelector) getComponentById("sw_" + i);
            // Every selector gets the same shared list, then the switcher's stored action for its
            // button, with button i at index i-1.
            selector.setDataSource(datasource);
            selector.setSelectedObject(device.getButtonActionList().get(i - 1));
        }
    }

    @Override
    public void finish() {
        ICObserver.getInstance().getActivityCellRefreshObjects().remove(this);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ICObserver.getInstance().getActivityCellRefreshObjects().remove(this);
    }

}
