/*
 * Base screen for device lists: it puts the adapter into the recycler view, subscribes to
 * ICObserver for message history, requests the history of every listed device and refreshes the
 * matching rows as answers arrive. Subclasses fill items and choose the row style in
 * generateAdapter. On refresh, items is refilled from CurrentDeviceListContainer; on destroy, the
 * container is cleared and the subscription removed.
 */
package hu.elmeno.icontrall.ui.devicelist;

import android.os.Bundle;

import hu.elmeno.icontrall.communication.ICObserver;
import hu.elmeno.icontrall.communication.SocketOutput_MessageHistory;
import hu.elmeno.icontrall.devices.Device;
import hu.elmeno.icontrall.framework.CurrentDeviceListContainer;
import hu.elmeno.icontrall.ui.framework.CellListAncestor;

/**
 * Generalized activity for device lists.
 */
public abstract class DeviceListActivity extends CellListAncestor<Device> implements ICObserver.CellMessageHistoryInterface {

    /**
     * Called by a row whose checkbox changes; position is that row's adapter position.
     */
    public interface DeviceListSelectableListener {
        void onSelectionChanged(int position, boolean isSelected);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainRecycleView.setAdapter(getAdapter());
        // A zero change duration turns off the fade that notifyItemChanged would otherwise play on
        // each history update.
        if(mainRecycleView.getItemAnimator()!=null)
            mainRecycleView.getItemAnimator().setChangeDuration(0);

        // Registering before sending the requests lets answers that return quickly still reach
        // messageHistoryAnswer.
        registerForMessageHistory();
        for(Device d : items) {
            requestDeviceMessageHistoryForDevice(d.getID());
        }
    }

    public void registerForMessageHistory() {
        ICObserver.getInstance().addCellRefreshObjects(this);
    }

    public void unregisterFromMessageHistory() {
        ICObserver.getInstance().removeCellRefreshObjects(this);
    }

    @Override
    public void messageHistoryAnswer(SocketOutput_MessageHistory messageHistory) {
        // Matches by device ID; every row with that ID is updated, not only the first.
        for(int i=0; i < items.size(); i++) {
            Device d = items.get(i);
            if(d.getID().equals(messageHistory.getDeviceID())) {
                d.messageHistoryAnswer(messageHistory);
                final int index = i;
                // Adapter notifications must run on the main thread, so the refresh is posted
                // there; index is a final copy of i for the lambda.
                runOnUiThread(() -> {
                    if(getAdapter()!=null) {
                        getAdapter().notifyItemChanged(index);
                    }
                });
            }
        }
    }

    @Override
    protected void refreshDatasource(boolean isRefresh) {
        super.refreshDatasource(isRefresh);
        // Refilled in place rather than reassigned, so the list instance handed to the adapter
        // stays the same.
        items.clear();
        items.addAll(CurrentDeviceListContainer.getDeviceList());
        runOnUiThread(() -> {
            if(getAdapter()!=null) {
                getAdapter().notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Unregistering here stops history answers from reaching this activity once it is
        // destroyed.
        CurrentDeviceListContainer.clearData();
        unregisterFromMessageHistory();
        super.onDestroy();
    }

    @Override
    public String getActionBarTitle() {
        return "";
    }
}
