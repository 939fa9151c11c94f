/*
 * Shows a chosen set of devices, opens an edit screen for the one clicked, and applies that
 * screen's result to the shown list. Callers get the launch intent from showActivity, which stores
 * the list in CurrentDeviceListContainer rather than in the intent. A row click passes the device
 * at that position as a serializable extra and starts the edit screen for a result under
 * ACTIVITY_REQUESTCODE. onActivityResult then removes or renames the matching entries in items by
 * ID and channel and refreshes the adapter.
 */
package hu.elmeno.icontrall.ui.settings.devices;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import hu.elmeno.icontrall.devices.Device;
import hu.elmeno.icontrall.framework.CurrentDeviceListContainer;
import hu.elmeno.icontrall.framework.listener.RvListener;
import hu.elmeno.icontrall.ui.devicelist.DeviceRssiListActivity;
import hu.elmeno.icontrall.util.GUIUtil;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class EditDeviceListActivity extends DeviceRssiListActivity
{

    // constants
    public static final int ACTIVITY_REQUESTCODE          = 100;
    /**
     * Received guid
     */
    public static final String METHOD_KEY_DELETE_ID      = "action_delete_id";
    /**
     * Received channel
     */
    public static final String METHOD_KEY_DELETE_CH      = "action_delete_ch";
    /**
     * Received guid
     */
    public static final String METHOD_KEY_RENAME_ID      = "action_rename_id";
    /**
     * Received channel
     */
    public static final String METHOD_KEY_RENAME_CH      = "action_rename_ch";
    /**
     * Received new name
     */
    public static final String METHOD_KEY_RENAME_NEW_NAME = "action_rename_new_name";


    // private variables
    private RvListener listener;


    /**
     * Only stores the list in the shared container and builds the intent; the caller must start
     * it.
     */
    public static Intent showActivity( Context context, List<Device> deviceList )
    {
        CurrentDeviceListContainer.setDeviceList( deviceList );
        Intent intent = new Intent( context, EditDeviceListActivity.class );
        return intent;
    }


    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        if( getSupportActionBar() != null )
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled( true );
            getSupportActionBar().setTitle( GUIUtil.getValue( "lblDevices", "lblDevices" ) );
        }
        setupListener();
    }

    /**
     * Szoveges eleemekre kattintasert felelos listenert beallito fuggveny.
     */
    private void setupListener()
    {
        // Drops the listener set by an earlier call before replacing it, so repeated calls leave
        // one item touch listener on the view.
        mainRecycleView.removeOnItemTouchListener( listener );
        listener = new RvListener( this, new RvListener.ItemClickListenerAdapter()
        {
            @Override
            public void onItemClick( View view, int id )
            {
                Intent intent = new Intent( EditDeviceListActivity.this, EditDeviceActivity.class );
                Bundle b = new Bundle();
                //Átadom a kiválasztott eszköz objektumát az activitynek
                b.putSerializable( "deviceKey", (Serializable)items.get( id ) );
                intent.putExtras( b );
                // Started for a result so the edit screen's delete or rename reply comes back to
                // onActivityResult.
                startActivityForResult( intent, ACTIVITY_REQUESTCODE );
            }
        } );
        mainRecycleView.addOnItemTouchListener( listener );
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        super.onActivityResult( requestCode, resultCode, data );
        if( requestCode == ACTIVITY_REQUESTCODE )
        {
            // A delete result is checked first; a rename is handled only when the delete ID and
            // channel are not both present.
            if( data != null && data.hasExtra( METHOD_KEY_DELETE_ID ) && data.hasExtra( METHOD_KEY_DELETE_CH ) )
            {
                String deletedId = data.getStringExtra( METHOD_KEY_DELETE_ID );
                String deletedCh = data.getStringExtra( METHOD_KEY_DELETE_CH );
                // Removed through the iterator so the list can shrink while it is walked. Every
                // entry matching both ID and channel goes, so deleting ID X on channel 1 keeps X
                // on channel 2.
                Iterator<Device> itr = items.iterator();

                while( itr.hasNext() )
                {
                    Device item = itr.next();
                    if( item.getID().equals( deletedId ) && item.getCh().equals( deletedCh ) )
                        itr.remove();
                }

                // The adapter is refreshed only when one exists.
                if( getAdapter() != null )
                    getAdapter().notifyDataSetChanged();
            }
            else if( data != null && data.hasExtra( METHOD_KEY_RENAME_ID ) && data.hasExtra( METHOD_KEY_RENAME_CH ) )
            {
                String renamedId = data.getStringExtra( METHOD_KEY_RENAME_ID );
                String renamedCh = data.getStringExtra( METHOD_KEY_RENAME_CH );
                // Null when the new-name extra is absent, and that null is then passed to setName.
                String newName = data.getStringExtra( METHOD_KEY_RENAME_NEW_NAME );

                for( Device item : items )
                {
                    // Renames every matching entry in place; the list's size and order stay the
                    // same.
                    if( item.getID().equals( renamedId ) && item.getCh().equals( renamedCh ) )
                        item.setName( newName );
                }

                if( getAdapter() != null )
                    getAdapter().notifyDataSetChanged();
            }
        }
    }

}
