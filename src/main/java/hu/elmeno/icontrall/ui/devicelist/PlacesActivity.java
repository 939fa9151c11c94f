/*
 * Shows the devices of one room, chosen by the ROOM_ID_KEY Intent extra: it finds that room in the
 * session's room list, sets its devices as the items and stores the same list in
 * CurrentDeviceListContainer.
 */
package hu.elmeno.icontrall.ui.devicelist;

import android.os.Bundle;

import hu.elmeno.icontrall.communication.Session;
import hu.elmeno.icontrall.devices.containerobjects.Room;
import hu.elmeno.icontrall.framework.CurrentDeviceListContainer;
import hu.elmeno.icontrall.framework.adapters.HeaderFooterRecyclerViewAdapter;
import hu.elmeno.icontrall.ui.framework.CellListAncestor;

public class PlacesActivity extends CellListAncestor {

    public static final String ROOM_ID_KEY = "room_id_key";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // With no extra, or no room whose ID matches, nothing is set; if several rooms match, the
        // last one wins.
        if(getIntent().getStringExtra(ROOM_ID_KEY)!=null) {
            for(Room r : Session.getInstance().getRoomList()) {
                if(r.getID().equals(getIntent().getStringExtra(ROOM_ID_KEY))) {
                    setItems(r.getDeviceList());
                    CurrentDeviceListContainer.setDeviceList(r.getDeviceList());
                }
            }
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Called last, so items and the container are already set when the base class setup runs.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected HeaderFooterRecyclerViewAdapter generateAdapter() {
        return null;
    }
}
