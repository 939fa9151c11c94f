/*
 * Lists the session's rooms and opens the device list of a tapped room. The fragment registers
 * with ICObserver in its constructor and unregisters in onDestroy. While registered, each
 * roomListArrived reloads the list and rebuilds the touch listener. roomList is the same instance
 * the adapter holds, so it is refreshed in place and followed by notifyDataSetChanged.
 */
package hu.elmeno.icontrall.ui.places;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import hu.elmeno.icontrall.communication.ICObserver;
import hu.elmeno.icontrall.communication.Session;
import hu.elmeno.icontrall.devices.Device;
import hu.elmeno.icontrall.devices.containerobjects.Room;
import hu.elmeno.icontrall.framework.listener.RvListener;
import hu.elmeno.icontrall.ui.devicelist.DeviceControllableListActivity;
import hu.elmeno.icontrall.ui.framework.MainViewPagerAncestor;

import java.util.ArrayList;

public class PlacesFragment extends MainViewPagerAncestor implements ICObserver.ICRoomListProtocol {

    private ArrayList<Room> roomList = new ArrayList<>();
    private PlacesAdapter adapter;
    private RvListener listener;

    public PlacesFragment() {

        // Registration happens before any view exists, so a callback can arrive before
        // onCreateView has created the adapter.
        ICObserver.getInstance().getRoomListObjects().add(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ICObserver.getInstance().getRoomListObjects().remove(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout homeLayout = (LinearLayout) super.onCreateView(inflater, container, savedInstanceState);

        // Starts with no click listener; setupListener installs one right after.
        adapter = new PlacesAdapter(getActivity(),
                roomList,
                false,
                null);
        mainRecycleView.setAdapter(adapter);
        setupDatasource();
        setupListener();
        return homeLayout;
    }

    private void setupDatasource() {
        if (getActivity() != null) {
            // Clearing, refilling and notifying all run in one UI-thread task, so the adapter
            // never reads the list half-filled.
            getActivity().runOnUiThread(() -> {
                roomList.clear();
                roomList.addAll(Session.getInstance().getRoomList());
                adapter.notifyDataSetChanged();
            });
        }
    }

    private void setupListener() {
        // Removes the previous listener before adding a new one, so repeated room-list arrivals do
        // not stack click handlers.
        mainRecycleView.removeOnItemTouchListener(listener);
        listener = new RvListener(getActivity(),
                new RvListener.ItemClickListenerAdapter(){
                    @Override
                    public void onItemClick(View view, int position) {
                        // The position indexes the displayed roomList.
                        ArrayList<Device> deviceList = roomList.get(position).getDeviceList();
                        Intent i = DeviceControllableListActivity.showActivity(view.getContext(), deviceList);
                        startActivity(i);
                    }
                });
        mainRecycleView.addOnItemTouchListener(listener);
        // The adapter also gets the inner click listener, passing it to the view holders it
        // creates.
        adapter.setListener(listener.getListener());
    }

    @Override
    public void roomListArrived() {
        // Both steps are posted to the UI thread in order, so the data is refreshed before the
        // listener is rebuilt.
        setupDatasource();
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                setupListener();
            });
        }
    }
}
