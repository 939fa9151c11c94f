/*
 * Lists the distinct device prefixes found in the session's device list and lets the user open one
 * prefix's devices or start adding a new device. The list in items is rebuilt when the adapter is
 * generated and on each resume. A click on a row gathers the session devices whose ID starts with
 * that row's prefix and hands them to EditDeviceListActivity through its showActivity method. The
 * floating button opens a chooser whose optional entries depend on session flags, so the position
 * that leads to each add screen is worked out each time the chooser opens.
 */
package hu.elmeno.icontrall.ui.settings.devices;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import hu.elmeno.icontrall.communication.Session;
import hu.elmeno.icontrall.devices.Device;
import hu.elmeno.icontrall.framework.adapters.HeaderFooterRecyclerViewAdapter;
import hu.elmeno.icontrall.framework.listener.RvListener;
import hu.elmeno.icontrall.ui.categorylist.CategoryListAdapter;
import hu.elmeno.icontrall.ui.framework.CellListAncestor;
import hu.elmeno.icontrall.util.DeviceDataList;
import hu.elmeno.icontrall.util.GUIUtil;

import java.util.ArrayList;
import java.util.List;

public class EditDeviceCategoryActivity extends CellListAncestor<String>
{
    private static final String TAG                 = "EditDeviceCategory";

    private RvListener          listener;
    /**
     * Positions of the optional entries in the add-device chooser, recomputed by fabClicked on
     * each open and read later by the click handler. A value of 0 never leads to those screens,
     * because position 0 is matched first by the handler.
     */
    private int                 elfisIndex          = 0;
    private int                 doyaIndex           = 0;
    private int                 ngbsIndexIndex      = 1;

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

    @Override
    protected void onResume()
    {
        super.onResume();
        // Rebuilt from the session's current device list each time the screen comes to the front,
        // and an adapter that is already attached is then told to redraw.
        items = createDeviceCategories();
        if( mainRecycleView.getAdapter() != null )
        {
            mainRecycleView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    protected void fabClicked()
    {
        super.fabClicked();
        // Reset before each opening so positions from an earlier chooser, built under other
        // session flags, don't carry over.
        elfisIndex = 0;
        doyaIndex = 0;
        ngbsIndexIndex = 1;

        final ArrayList<CharSequence> list = new ArrayList<>();

        list.add( GUIUtil.getValue( "add_device.rojacontrol", "add_device.rojacontrol" ) );

        // Because && binds tighter than ||, the entry is shown when "SHR" is absent from
        // getNotSupportedTypes() and the session hasElfis, or when the session has neither
        // hasElfis nor hasDoya.
        if( Session.getInstance().getNotSupportedTypes().indexOf( "SHR" ) == -1 && Session.getInstance().hasElfis()
                || !Session.getInstance().hasElfis() && !Session.getInstance().hasDoya() )
        {
            list.add( GUIUtil.getValue( "add_device.elfis", "add_device.elfis" ) );
            elfisIndex = 1;
            ngbsIndexIndex++;
        }

        if( Session.getInstance().getNotSupportedTypes().indexOf( "SHD" ) == -1 && Session.getInstance().hasDoya()
                || !Session.getInstance().hasElfis() && !Session.getInstance().hasDoya() )
        {
            list.add( GUIUtil.getValue( "add_device.doya", "add_device.doya" ) );
            // Doya follows Elfis when that entry was added, and otherwise takes position 1. For
            // example, both added gives indices 1, 2 and 3 for Elfis, Doya and ngbs; only Doya
            // gives doyaIndex 1 and ngbsIndexIndex 2; neither gives ngbsIndexIndex 1.
            doyaIndex = elfisIndex + 1;
            ngbsIndexIndex++;
        }

        list.add( GUIUtil.getValue( "add_device.ngbs", "add_device.ngbs" ) );

        CharSequence[] seq = list.toArray( new CharSequence[list.size()] );

        new AlertDialog.Builder( this )
                .setTitle( GUIUtil.getValue( "addNewDevice", "addNewDevice" ) )
                .setItems( seq, (dialog, which) -> {
                    // Compared in this order, so position 0 always opens EditDeviceActivity even
                    // when elfisIndex or doyaIndex has stayed 0.
                    if( which == 0 )
                    {
                        startActivity( new Intent( this, EditDeviceActivity.class ) );
                    }
                    else if( which == elfisIndex )
                    {
                        startActivity( new Intent( this, EditElfisDeviceActivity.class ) );
                    }
                    else if( which == doyaIndex )
                    {
                        startActivity( new Intent( this, EditDoyaDeviceActivity.class ) );
                    }
                    else if( which == ngbsIndexIndex )
                    {
                        startActivity( new Intent( this, EditNgbsDeviceActivity.class ) );
                    }
                } )
                .setNegativeButton( GUIUtil.getValue( "cancel", "Cancel" ), ( dialog, which ) -> {
                    dialog.dismiss();
                } )
                .create().show();
    }

    /**
     * Szoveges eleemekre kattintasert felelos listenert beallito fuggveny.
     */
    private synchronized void setupListener()
    {
        // Drops the listener set by an earlier call before replacing it, so repeated calls leave
        // one item touch listener on the view.
        mainRecycleView.removeOnItemTouchListener( listener );
        listener = new RvListener( this, new RvListener.ItemClickListenerAdapter()
        {
            @Override
            public void onItemClick( View view, int id )
            {
                // A kivalasztott kategoria prefixevel kezdodo eszkozok osszegyujtese
                final List<Device> tmpDeviceList = new ArrayList<>();

                for( int i = 0; i < Session.getInstance().getDeviceList().size(); i++ )
                {
                    // id is the clicked row's position in items, so items.get(id) is the chosen
                    // prefix; every session device whose ID starts with it is collected.
                    if( Session.getInstance().getDeviceList().get( i ).getID().startsWith( items.get( id ) ) )
                    {
                        tmpDeviceList.add( Session.getInstance().getDeviceList().get( i ) );
                    }
                }

                // Eszkoz kivalasztasa
                runOnUiThread( () -> {
                    // The collected list goes to showActivity, which stores it before the returned
                    // intent is started.
                    Intent i = EditDeviceListActivity .showActivity( EditDeviceCategoryActivity.this, tmpDeviceList );
                    startActivity( i );
                } );


            }
        } );
        mainRecycleView.addOnItemTouchListener( listener );
    }

    private List<String> createDeviceCategories()
    {
        ArrayList<String> tmpStringList = new ArrayList<>();
        // The session device list is walked while holding its monitor.
        synchronized( Session.getInstance().getDeviceList() )
        {

            for( Device d : Session.getInstance().getDeviceList() )
            {
                // Keeps each prefix once, in order of first appearance: devices with prefixes A,
                // B, A give [A, B].
                if( tmpStringList.indexOf( DeviceDataList.getInstance().getPrefixForDevice( d ) ) == -1 )
                    tmpStringList.add( DeviceDataList.getInstance().getPrefixForDevice( d ) );
            }
        }

        return tmpStringList;
    }

    @Override
    protected HeaderFooterRecyclerViewAdapter<String> generateAdapter()
    {
        // Also fills items, so the adapter and the click handler work from the same list until
        // onResume replaces it.
        items = createDeviceCategories();
        return new CategoryListAdapter( this, items );
    }

    @Override
    protected boolean isFloatingActionButtonVisible()
    {
        return true;
    }
}
