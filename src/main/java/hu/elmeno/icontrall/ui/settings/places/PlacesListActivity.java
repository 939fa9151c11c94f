/*
 * Lists the session's rooms and lets the user add, rename and delete them, or open one to assign
 * devices. items is a copy of the session room list, rebuilt by generateAdapter and refilled in
 * place by refreshDatasource. The activity registers as a room-list observer in onCreate and
 * unregisters in finish and onDestroy. While registered, roomListArrived reloads items from the
 * session. The edit menu item toggles isEditModeOn and rebuilds the adapter.
 */
package hu.elmeno.icontrall.ui.settings.places;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import hu.elmeno.icontrall.R;
import hu.elmeno.icontrall.communication.ConnectionManager;
import hu.elmeno.icontrall.communication.ICObserver;
import hu.elmeno.icontrall.communication.Identity;
import hu.elmeno.icontrall.communication.Session;
import hu.elmeno.icontrall.communication.SocketInput;
import hu.elmeno.icontrall.devices.Device;
import hu.elmeno.icontrall.devices.WallSwitcher;
import hu.elmeno.icontrall.devices.containerobjects.Room;
import hu.elmeno.icontrall.framework.adapters.HeaderFooterRecyclerViewAdapter;
import hu.elmeno.icontrall.framework.listener.RvListener;
import hu.elmeno.icontrall.ui.framework.CellListAncestor;
import hu.elmeno.icontrall.ui.places.PlacesAdapter;
import hu.elmeno.icontrall.util.GUIUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PlacesListActivity extends CellListAncestor<Room> implements ICObserver.ICRoomListProtocol{

    /**
     * This is passed to PlacesAdapter as a constructor argument, so toggling it needs a new
     * adapter rather than a notify.
     */
    private boolean isEditModeOn = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(GUIUtil.getValue("places", "places"));
        }

        // From here until finish or onDestroy, roomListArrived is called when a room list comes
        // in.
        ICObserver.getInstance().getRoomListObjects().add(this);
    }

    @Override
    protected boolean isFloatingActionButtonVisible(){
        // The button opens the add-room dialog in fabClicked.
        return true;
    }

    @Override
    protected void refreshDatasource(boolean roomList){
        super.refreshDatasource(roomList);

        // items is cleared and refilled rather than replaced, so the adapter, which holds this
        // same list object, sees the new rooms.
        runOnUiThread(() -> {
            items.clear();
            items.addAll(Session.getInstance().getRoomList());
            // The adapter may not be built yet when a refresh comes early.
            if (getAdapter() != null){
                getAdapter().notifyDataSetChanged();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.addedit_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any other item, including the home/up arrow, goes back.
        if (item.getItemId() == R.id.edit_devices){
            isEditModeOn = !isEditModeOn;
            setAdapter(generateAdapter());
        }else{
            onBackPressed();
        }
        return true;
    }


    @Override
    protected void fabClicked(){
        super.fabClicked();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(GUIUtil.getValue("addroom_alert_title", "addroom_alert_title"));
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setText("");
        input.setTextColor(getResources().getColor(R.color.ColorPrimary));
        builder.setView(input);
        // The ID is a random UUID made here. The room is also added to the session list right
        // before sending, so it shows before any reply arrives, and a list that the reply brings
        // is not added to.
        builder.setPositiveButton("OK", (dialog, which) -> {
            Room room = new Room();
            room.setID(UUID.randomUUID().toString());
            room.setName(input.getText().toString());
            Session.getInstance().getRoomList().add(room);
            SocketInput query = Identity.getInstance().getRaspberry().createAddRoomQuery(room);
            ConnectionManager.getInstance().sendMessage(query);
            // This copies the session list, now holding the new room, into items and redraws.
            refreshDatasource(false);
        });

        builder.setNegativeButton(GUIUtil.getValue("cancel", "cancel"), (dialog, which) -> dialog.cancel());

        builder.show();
    }

    @Override
    protected HeaderFooterRecyclerViewAdapter<Room> generateAdapter(){
        // A copy is taken, so removing a row from items on delete leaves the session room list
        // unchanged.
        items = new ArrayList<>(Session.getInstance().getRoomList());
        return new PlacesAdapter(this, items, isEditModeOn, new RvListener.ItemClickListenerAdapter(){

            @Override
            public void onRenameClicked(View view, int position){
                // Each callback passes the position within items, the rooms as shown.
                onEditCLicked(position);
            }

            @Override
            public void onDeleteClicked(View view, int position){
                onDeleteCLicked(position);
            }

            @Override
            public void onItemClick(View view, int position) {
                PlacesListActivity.this.onItemClick(position);
            }
        });
    }


    /**
     * The position indexes items, the rooms as shown.
     */
    public void onEditCLicked(int position){
        Room room = items.get(position);

        //open a dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(GUIUtil.getValue("rename_room", "rename_room"));
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        // The field starts with the current name so the user edits it rather than retyping it.
        input.setText(room.getName());
        input.setTextColor(getResources().getColor(R.color.ColorPrimary));
        builder.setView(input);
        builder.setPositiveButton("OK", (dialog, which) -> {

            // the add query with an existing ID renames the room
            Room modRoom = new Room();
            modRoom.setID(room.getID());
            modRoom.setName(input.getText().toString());

            SocketInput query = Identity.getInstance().getRaspberry().createAddRoomQuery(modRoom);
            ConnectionManager.getInstance().sendMessage(query);
            // Only a redraw is done here; items and the session list keep the old Room object.
            if (getAdapter() != null){
                getAdapter().notifyDataSetChanged();
            }
        });

        builder.setNegativeButton(GUIUtil.getValue("cancel", "cancel"), (dialog, which) -> dialog.cancel());

        builder.show();
    }

    public void onDeleteCLicked(int position){
        // The room is captured when the dialog opens and is removed by object when OK is pressed.
        Room room = items.get(position);

        //open a dialog
        AlertDialog.Builder builder =
                new AlertDialog.Builder(this, R.style.AlertDialogCustom)
                        .setTitle(GUIUtil.getValue("common.alert.delete.title", "common.alert.delete.title"))
                        .setPositiveButton("Ok", (dialogInterface, i) -> {
                            SocketInput query = Identity.getInstance().getRaspberry().createDelRoomData(room);
                            ConnectionManager.getInstance().sendMessage(query);
                            // Only the shown copy loses the room; the session list keeps it until
                            // the next refresh.
                            items.remove(room);
                            if (getAdapter() != null){
                                getAdapter().notifyDataSetChanged();
                            }
                        }).setNegativeButton(GUIUtil.getValue("cancel", "cancel"), null);
        builder.show();
    }

    @Override
    public void finish(){
        super.finish();
        // Both finish and onDestroy unregister, so the activity stops getting room lists on either
        // path.
        ICObserver.getInstance().getRoomListObjects().remove(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ICObserver.getInstance().getRoomListObjects().remove(this);
    }

    public void onItemClick(int position){

        Room filteredRoom = items.get(position);

        // A fresh list is built from all session devices; showActivity then copies it again into
        // the container.
        List<Device> deviceList = new ArrayList<>();

        // wall switchers cannot be assigned to rooms
        for(Device actDevice: Session.getInstance().getDeviceList()){
            if(!(actDevice instanceof WallSwitcher)){
                deviceList.add(actDevice);
            }
        }

        runOnUiThread(() -> {

            // The filtered devices and the chosen room travel through the static container, not
            // the intent.
            Intent intent = PlacesAddDeviceActivity.showActivity(this, deviceList, filteredRoom);
            startActivity(intent);
        });
    }

    @Override
    public void roomListArrived(){
        runOnUiThread(() -> {
            // refreshDatasource itself posts its work to the UI thread again.
            refreshDatasource(true);
        });
    }
}
