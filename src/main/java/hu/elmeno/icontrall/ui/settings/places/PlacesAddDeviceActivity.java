/*
 * Lets the user tick devices into or out of one room, and each toggle at once sends that room an
 * add or a remove query. The caller builds the launch intent with showActivity, which stores a
 * copy of the candidate devices and the room in the static CurrentDeviceListContainer.
 * generateAdapter reads both back from there, so showActivity must run before this activity is
 * created.
 */
package hu.elmeno.icontrall.ui.settings.places;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import hu.elmeno.icontrall.communication.ConnectionManager;
import hu.elmeno.icontrall.communication.Identity;
import hu.elmeno.icontrall.communication.SocketInput;
import hu.elmeno.icontrall.devices.Device;
import hu.elmeno.icontrall.devices.containerobjects.Room;
import hu.elmeno.icontrall.framework.CurrentDeviceListContainer;
import hu.elmeno.icontrall.framework.adapters.HeaderFooterRecyclerViewAdapter;
import hu.elmeno.icontrall.ui.devicelist.DeviceListActivity;
import hu.elmeno.icontrall.ui.framework.adapters.DeviceSelectForPlaceAdapter;
import hu.elmeno.icontrall.util.GUIUtil;

import java.util.ArrayList;
import java.util.List;

public class PlacesAddDeviceActivity extends DeviceListActivity{

    private Room room;

    public static Intent showActivity(Context context, List<Device> deviceList ,Room room){
        // The list is copied here, so later changes to the caller's list do not reach the list
        // this activity shows.
        CurrentDeviceListContainer.setDeviceList(new ArrayList<>(deviceList));

        CurrentDeviceListContainer.setRoom(room);

        return new Intent(context, PlacesAddDeviceActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(GUIUtil.getValue("addNewDevice", "addNewDevice"));
        }
    }

    @Override
    protected HeaderFooterRecyclerViewAdapter<Device> generateAdapter(){
        items = new ArrayList<>(CurrentDeviceListContainer.getDeviceList());

        // The room must have been stored by showActivity, because a null room fails at
        // room.getDeviceList() below.
        room = CurrentDeviceListContainer.getRoom();


        // The room's own device list goes to the adapter together with the candidates. The
        // callback gets the position in items and the new checked state.
        return new DeviceSelectForPlaceAdapter(this, items, room.getDeviceList(),(pos, status)->{

            Device actDevice = items.get(pos);

            // true sends an add query for the device and false a delete query. Nothing is changed
            // locally here.
            if(status){
                SocketInput query = Identity.getInstance().getRaspberry().createAddDeviceToRoomQuery(room, actDevice);
                ConnectionManager.getInstance().sendMessage(query);
            }else{
                SocketInput query = Identity.getInstance().getRaspberry().createDelDeviceFromRoomQuery(room, actDevice);
                ConnectionManager.getInstance().sendMessage(query);
            }
        });
    }
}
