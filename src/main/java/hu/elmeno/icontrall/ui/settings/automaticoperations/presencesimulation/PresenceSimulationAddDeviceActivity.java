/*
 * Lists the devices passed in through CurrentDeviceListContainer as selectable rows and keeps the
 * simulation device list in step with the user's toggles. On creation it registers for list
 * replies and queries the current list. presenceListArrived loads the reply into selectedItems and
 * rebinds the rows. Each toggle sends an add or delete request at once, with no separate save
 * step.
 */
package hu.elmeno.icontrall.ui.settings.automaticoperations.presencesimulation;

import android.os.Bundle;

import hu.elmeno.icontrall.communication.ConnectionManager;
import hu.elmeno.icontrall.communication.ICObserver;
import hu.elmeno.icontrall.communication.Identity;
import hu.elmeno.icontrall.communication.SocketInput;
import hu.elmeno.icontrall.communication.SocketOutput;
import hu.elmeno.icontrall.communication.parsers.AutomazitaionListParser;
import hu.elmeno.icontrall.devices.Device;
import hu.elmeno.icontrall.framework.CurrentDeviceListContainer;
import hu.elmeno.icontrall.framework.adapters.HeaderFooterRecyclerViewAdapter;
import hu.elmeno.icontrall.ui.devicelist.DeviceListActivity;
import hu.elmeno.icontrall.ui.devicelist.viewholders.DeviceViewHolder;
import hu.elmeno.icontrall.ui.framework.LoadingDialog;
import hu.elmeno.icontrall.ui.framework.adapters.DeviceListSelectableAdapter;
import hu.elmeno.icontrall.util.GUIUtil;

import java.util.ArrayList;
import java.util.List;

public class PresenceSimulationAddDeviceActivity extends DeviceListActivity implements ICObserver.ICPresenceListProtocol {

    private static final String TAG = "PlacesDevices";

    private LoadingDialog loadingDialog;

    /**
     * Devices currently in the simulation list; it is handed to the adapter, which uses it to mark
     * rows as selected.
     */
    private ArrayList<Device> selectedItems = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(GUIUtil.getValue("lblDevices", "lblDevices"));
        }

        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        // Registered before the query goes out; onDestroy removes the registration again.
        ICObserver.getInstance().addPresenceListObject(this);

        SocketInput input = Identity.getInstance().getRaspberry().createAutomazitationListQuery();
        ConnectionManager.getInstance().sendMessage(input);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ICObserver.getInstance().removePresenceListObjects(this);
        // Empties the shared list so a later screen doesn't pick up these devices.
        CurrentDeviceListContainer.setDeviceList(new ArrayList<>());
    }


    @Override
    public void presenceListArrived(SocketOutput message) {
        List<Device> devices = AutomazitaionListParser.parse(message, new AutomazitaionListParser());
        // Cleared and refilled in place rather than replaced, so the list object handed to the
        // adapter in generateAdapter is the one that changes.
        selectedItems.clear();
        for(Device device : devices) {
            selectedItems.add(device);
        }
        PresenceSimulationAddDeviceActivity.this.runOnUiThread(()->{
            if(loadingDialog != null){
                loadingDialog.dismiss();
            }
            refreshCellSelection();
        });
    }

    private void refreshCellSelection() {
        // The cells are bound again, so each shows whether selectedItems holds its device.
        getAdapter().notifyDataSetChanged();
    }

    @Override
    protected HeaderFooterRecyclerViewAdapter<Device> generateAdapter() {

        // A copy of the container's list, so clearing the container in onDestroy does not empty
        // the rows.
        items = new ArrayList<>(CurrentDeviceListContainer.getDeviceList());
        DeviceListSelectableAdapter deviceListSelectableAdapter = new DeviceListSelectableAdapter(
                this, items, selectedItems, DeviceViewHolder.DeviceViewHolderType.SELECTABLE_ROOM,
                (index, isSelected) -> {
                    // index refers to items, the copied list the adapter was built from.
                    Device selectedDevice = items.get(index);
                    // Each toggle is sent immediately: selecting adds the device to the simulation
                    // list and deselecting removes it.
                    if(isSelected) {
                        SocketInput input = Identity.getInstance().getRaspberry().createAddDeviceAutomazitationList(selectedDevice);
                        ConnectionManager.getInstance().sendMessage(input);
                    }else {
                        SocketInput input = Identity.getInstance().getRaspberry().createDelDeviceFromAutomazitationList(selectedDevice);
                        ConnectionManager.getInstance().sendMessage(input);
                    }
                });
        return deviceListSelectableAdapter;
    }

}
