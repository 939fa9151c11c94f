/*
 * Shows and edits the presence simulation settings: a start time picker, a device-selection entry,
 * and start and stop buttons. On creation it registers with ICObserver and sends a settings query.
 * presenceSettingsArrived parses the reply and, on the UI thread, shows either the stop or the
 * start button, locks or unlocks the time and fills the picker. The start and stop buttons send
 * the picked time with an on or off flag. Device selection passes a filtered device list through
 * CurrentDeviceListContainer to PresenceSimulationAddDeviceActivity.
 */
package hu.elmeno.icontrall.ui.settings.automaticoperations.presencesimulation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import hu.elmeno.icontrall.communication.ConnectionManager;
import hu.elmeno.icontrall.communication.ICObserver;
import hu.elmeno.icontrall.communication.Identity;
import hu.elmeno.icontrall.communication.Session;
import hu.elmeno.icontrall.communication.SocketInput;
import hu.elmeno.icontrall.communication.SocketOutput;
import hu.elmeno.icontrall.communication.parsers.AutomatizationSettingsParser;
import hu.elmeno.icontrall.devices.Device;
import hu.elmeno.icontrall.devices.Light;
import hu.elmeno.icontrall.devices.Shade;
import hu.elmeno.icontrall.framework.CurrentDeviceListContainer;
import hu.elmeno.icontrall.ui.framework.ICComponentsContainer;
import hu.elmeno.icontrall.ui.framework.LoadingDialog;
import hu.elmeno.icontrall.ui.framework.components.ICComponent;
import hu.elmeno.icontrall.ui.framework.components.ICTimePicker;
import hu.elmeno.icontrall.util.GUIUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class PresenceSimulationActivity extends ICComponentsContainer implements ICObserver.ICPresenceQueryProtocol {


    /**
     * Built in createComponentsArray and kept out of the component list; presenceSettingsArrived
     * makes only one of the two buttons visible.
     */
    private Button activateButton;
    private Button stopButton;
    /**
     * Shown while a request is pending; only presenceSettingsArrived dismisses it.
     */
    LoadingDialog loadingDialog;
    /**
     * First record parsed from the latest settings reply; the keys isOn and time are read from it.
     */
    private HashMap<String, String> presenceData;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        floatingActionButton.hide();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The buttons go straight into the layout rather than in as components; the null checks
        // skip them if createComponentsArray has not created them yet.
        if(activateButton != null) getMainLinearLayout().addView(activateButton);
        if(stopButton != null) getMainLinearLayout().addView(stopButton);

        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        // Registered before the query is sent so the reply reaches this screen; onDestroy removes
        // the registration again.
        ICObserver.getInstance().addPresenceObject(this);

        SocketInput input = Identity.getInstance().getRaspberry().createGetAutomazitationSettingsInput();
        ConnectionManager.getInstance().sendMessage(input);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ICObserver.getInstance().removePresenceObjects(this);
    }


    @Override
    protected List<ICComponent> createComponentsArray() {

        List<ICComponent> components = new ArrayList<>();

        ICTimePicker timePicker = new ICTimePicker(this,
                "time", GUIUtil.getValue("settings.automaticfunction.turnoffstarttime",
                    "settings.automaticfunction.turnoffstarttime"));
        components.add(timePicker);

        ICComponent selectDevicesComponent =
                new ICComponent(this,
                        "devices",
                        GUIUtil.getValue("settings.automaticfunction.devices",
                                "settings.automaticfunction.devices"));
        selectDevicesComponent.setOnClickListener(v-> {
            // The add-device screen builds its rows from this container, so it must be filled
            // before that activity starts.
            CurrentDeviceListContainer.setDeviceList(getAvailableDevicesForSimulation());
            startActivity(new Intent(this, PresenceSimulationAddDeviceActivity.class));
        });
        components.add(selectDevicesComponent);


        activateButton = new Button(this);
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are in pixels: 80 left and right, 20 top and bottom. stopButton reuses the same
        // params object.
        params.setMargins(80, 20, 80, 20);
        activateButton.setLayoutParams(params);
        activateButton.setText(GUIUtil.getValue("automatization.start",
                "automatization.start"));
        // Hidden until the settings reply tells whether start or stop applies.
        activateButton.setVisibility(View.GONE);
        activateButton.setOnClickListener(v-> {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(loadingDialog != null){
                        loadingDialog.show();
                    }
                }
            });
            // The time component's data is sent as a string together with true, which switches the
            // simulation on.
            String time = getComponentById("time").getData().toString();
            SocketInput input = Identity.getInstance().getRaspberry().createSetAutomazitationList(time, true);
            ConnectionManager.getInstance().sendMessage(input);
        });

        stopButton = new Button(this);
        stopButton.setLayoutParams(params);
        stopButton.setVisibility(View.GONE);
        stopButton.setText(GUIUtil.getValue("automatization.stop",
                "automatization.stop"));
        stopButton.setOnClickListener(v-> {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(loadingDialog != null){
                        loadingDialog.show();
                    }
                }
            });
            // Same request as start, but with false to switch the simulation off; the current
            // picker time is still sent.
            String time = getComponentById("time").getData().toString();
            SocketInput input = Identity.getInstance().getRaspberry().createSetAutomazitationList(time, false);
            ConnectionManager.getInstance().sendMessage(input);
        });

        return components;
    }

    @Override
    public void presenceSettingsArrived(SocketOutput message) {
        // Only the first parsed record is used, and the raw cast treats it as a String-to-String
        // map.
        presenceData = (HashMap) AutomatizationSettingsParser.parse(message, new AutomatizationSettingsParser()).get(0);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // isOn must equal the exact string True; any other value, such as true or False,
                // takes the else branch. While the simulation runs, the time is locked and device
                // selection is hidden, so neither can be changed.
                if (presenceData.get("isOn").equals("True")) {
                    stopButton.setVisibility(View.VISIBLE);
                    activateButton.setVisibility(View.GONE);
                    PresenceSimulationActivity.this.getComponentById("time").setDisabled(true);
                    PresenceSimulationActivity.this.getComponentById("devices").setVisibility(View.GONE);
                } else {
                    stopButton.setVisibility(View.GONE);
                    activateButton.setVisibility(View.VISIBLE);
                    PresenceSimulationActivity.this.getComponentById("time").setDisabled(false);
                    PresenceSimulationActivity.this.getComponentById("devices").setVisibility(View.VISIBLE);
                }

                // The time is expected as hours and minutes, for example 21:30, which parses to a
                // Date holding that clock time on the first day of the epoch.
                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");

                try {
                    Date configuredTimeOfAlarm = dateFormat.parse(presenceData.get("time").toString());
                    ((ICTimePicker) PresenceSimulationActivity.this.getComponentById("time"))
                            .setSelectedDate(configuredTimeOfAlarm);
                }catch (Exception e){
                    // A missing or malformed time is only logged; the picker keeps its previous
                    // value and the dialog is still dismissed below.
                    e.printStackTrace();
                }


                if(loadingDialog != null){
                    loadingDialog.dismiss();
                }
            }
        });



    }

    /**
     * Lists the devices offered for simulation: every Light, and each Shade that has an attribute
     * map whose icon is 1, 2 or 4, or otherwise reports isDoya or isElfis. All other device types
     * are skipped. Example: a Shade whose only icon is 3 is added through the fallback if isElfis
     * is true, and left out if both flags are false.
     */
    private ArrayList<Device> getAvailableDevicesForSimulation() {
        ArrayList<Device> availableDevices = new ArrayList<>();

        for (Device d : Session.getInstance().getDeviceList()) {
            if(d instanceof Shade || d instanceof Light) {
                // Keeps a Shade that already matched by icon from being added a second time by the
                // fallback check below.
                boolean hasAdded = false;
                if(d instanceof Shade) {
                    for(int i=0;i<((Shade) d).getAttributesList().size();i++) {
                        HashMap<String,String> attributes = (HashMap) ((Shade) d).getAttributesList().get(i);
                        if(attributes.get("icon") != null) {
                            if(Integer.parseInt(attributes.get("icon")) == 1 ||  Integer.parseInt(attributes.get("icon")) == 2 ||  Integer.parseInt(attributes.get("icon")) == 4) {
                                availableDevices.add(d);
                                hasAdded = true;
                                // One matching attribute map is enough, so the remaining maps are
                                // not checked.
                                break;
                            }
                        }
                    }

                    if(!hasAdded && (((Shade) d).isDoya()|| ((Shade) d).isElfis())) {
                        availableDevices.add((Shade) d);
                    }
                }else {
                    availableDevices.add(d);
                }
            }
        }

        return availableDevices;
    }
}
