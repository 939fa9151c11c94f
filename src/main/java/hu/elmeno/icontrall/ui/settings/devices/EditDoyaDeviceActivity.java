/*
 * Adds a Doya device found by a scan, or resends an existing device's data with an edited name,
 * through ConnectionManager. With no device in the intent, the search button sends a scan request,
 * shows a loading dialog and arms a 15 second timeout. A learning reply delivered to
 * doyaLearningDone carries the found ID and channel, which are sent with the typed name before the
 * screen closes. With a device given, the save button sends the name with that device's ID,
 * channel and any extra fields. The screen registers with ICObserver on creation and unregisters
 * in onDestroy.
 */
package hu.elmeno.icontrall.ui.settings.devices;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import hu.elmeno.icontrall.communication.ConnectionManager;
import hu.elmeno.icontrall.communication.ICObserver;
import hu.elmeno.icontrall.communication.Identity;
import hu.elmeno.icontrall.communication.SocketInput;
import hu.elmeno.icontrall.communication.SocketOutput;
import hu.elmeno.icontrall.devices.Device;
import hu.elmeno.icontrall.ui.framework.ICComponentsContainer;
import hu.elmeno.icontrall.ui.framework.LoadingDialog;
import hu.elmeno.icontrall.ui.framework.components.ICComponent;
import hu.elmeno.icontrall.ui.framework.components.ICPicker;
import hu.elmeno.icontrall.ui.framework.components.ICTextView;
import hu.elmeno.icontrall.util.DeviceDataList;
import hu.elmeno.icontrall.util.GUIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EditDoyaDeviceActivity extends ICComponentsContainer implements ICObserver.ICDoyaLearningProtocol
{

    private Device           device;
    private Button           searchButton;
    private Button           saveButton;
    /**
     * Replaced on each scan; doyaLearningDone and the timeout dismiss the latest one.
     */
    private LoadingDialog    loadingDialog;
    private boolean          hasError;
    /**
     * Cleared at each scan and set by doyaLearningDone; the timeout reads it to decide whether to
     * show the error.
     */
    private boolean          responseArrived;
    /**
     * Created with the activity on the main thread, so it posts to the main looper; every pending
     * timeout is cleared through it.
     */
    private final Handler    timeoutHandler = new Handler();


    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        if( getSupportActionBar() != null )
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled( true );
            getSupportActionBar().setTitle( GUIUtil.getValue( "lblDevices", "lblDevices" ) );
        }

        // With a device given, only its name is edited and saved, and no search is offered. Without
        // one, the search button is shown and the device that it finds is saved.
        if( getIntent().getSerializableExtra( "deviceKey" ) != null )
        {
            setDevice( (Device) getIntent().getSerializableExtra( "deviceKey" ) );
        }
        else
        {
            // searchButton must already have been built by createComponentsArray at this point.
            getMainLinearLayout().addView( searchButton );
        }
        if( saveButton != null && device != null )
        {
            getMainLinearLayout().addView( saveButton );
        }

        // Registering lets doyaLearningDone receive learning replies; onDestroy removes the
        // registration.
        ICObserver.getInstance().getDoyaObjects().add(this);
    }


    @Override
    protected List<ICComponent> createComponentsArray()
    {
        List<ICComponent> list = new ArrayList<>();

        // setDevice, saveDevice and doyaLearningDone read and fill this field by the component ID
        // "name".
        final ICTextView name = new ICTextView( this, "name", GUIUtil.getValue( "name", "name" ) + ":" );
        name.setMaxLength( 30 );
        list.add( name );


        searchButton = new Button( this );
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
        // Margins are in pixels, as setMargins takes them.
        params.setMargins( 80, 20, 80, 20 );
        searchButton.setLayoutParams( params );
        searchButton.setText( GUIUtil.getValue( "elfis.start_scan", "elfis.start_scan" ) );
        searchButton.setOnClickListener( v -> {
            Toast.makeText( this, GUIUtil.getValue( "elfis.alert.push.button", "elfis.alert.push.button" ), Toast.LENGTH_LONG ).show();
            // Cleared so the timeout below judges only this scan; an earlier scan's timeout goes.
            responseArrived = false;
            timeoutHandler.removeCallbacksAndMessages( null );
            loadingDialog = new LoadingDialog( this);
            loadingDialog.show();

            SocketInput doyaSearchMessage = Identity.getInstance().getRaspberry().createDoyaScanStartInput();
            ConnectionManager.getInstance().sendMessage( doyaSearchMessage );

            // Ha 15 mp alatt nem jon valasz, hibauzenet
            timeoutHandler.postDelayed(
                    () -> {
                        // Runs on the main looper 15000 ms after the scan request, unless the
                        // screen or a later scan has removed it. The error shows only when no
                        // learning reply has arrived by then.
                        if( !responseArrived )
                        {
                            // Dismisses the dialog from the latest scan, which is the scan this
                            // timeout was armed for.
                            loadingDialog.dismiss();
                            new AlertDialog.Builder( this ).setTitle( GUIUtil.getValue( "err", "err" ) ).setMessage( GUIUtil.getValue( "editdevice.elfis.no.device", "editdevice.elfis.no.device" ) ).setPositiveButton( android.R.string.yes, new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick( DialogInterface dialog, int which )
                                {
                                }
                            } ).setIcon( android.R.drawable.ic_dialog_alert ).show();
                        }
                    },
                    15000 );
        } );


        saveButton = new Button( this );
        params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
        params.setMargins( 80, 20, 80, 20 );
        saveButton.setLayoutParams( params );
        saveButton.setText( GUIUtil.getValue( "lblSave", "lblSave" ) );
        saveButton.setOnClickListener( v -> {
            saveDevice();
        } );

        return list;
    }


    public Device getDevice()
    {
        return device;
    }


    public void setDevice( Device device )
    {
        // Uses the stored device with the same ID and channel from DeviceDataList instead of the
        // object passed in, and fills the name field from it.
        this.device = DeviceDataList.getInstance().getDevice( device.getID(), device.getCh() );
        getComponentById( "name" ).setData( this.device.getName() );
    }


    private void saveDevice()
    {
        ArrayList<HashMap> extraFields = new ArrayList<>();
        for( ICComponent c : getComponentsList() )
        {
            if( c.isExtraField() )
            {
                HashMap<String, String> ef = new HashMap<>();
                // Each extra field becomes a one-entry map from component ID to value. A picker
                // gives its selected index as text, so index 2 gives "2"; other components give
                // their data as a string.
                ef.put( c.getComponentId(), c instanceof ICPicker ? "" + ((ICPicker) c).getSelectedIndex() : c.getData().toString() );
                extraFields.add( ef );
            }
        }

        // The name comes from its component, the ID and channel from the device being edited.
        SocketInput input = Identity.getInstance().getRaspberry().createAddDeviceData( getComponentById( "name" ).getData().toString(), device.getID(), device.getCh(), extraFields );
        ConnectionManager.getInstance().sendMessage( input );
    }


    @Override
    public void doyaLearningDone( SocketOutput message )
    {
        // Uses the name typed by the time the reply arrives.
        String deviceName = getComponentById( "name" ).getData().toString();

        // Valasz formatuma: id;ch
        String parts[] = message.messageString().split( ";" );

        // For example, "ABC;3" gives ID "ABC" and channel "3"; no extra fields are sent for a
        // learned device.
        SocketInput input = Identity.getInstance().getRaspberry().createAddDeviceData( deviceName, parts[0],
            parts[1], new ArrayList<>() );
        ConnectionManager.getInstance().sendMessage( input );

        // Set before the post so a timeout that runs later skips the error.
        responseArrived = true;
        Handler h = new Handler(getApplicationContext().getMainLooper());
        // Dismissing and finishing run on the main looper, whatever thread delivered the reply.
        h.post( () -> {
            loadingDialog.dismiss();
            finish();
        } );
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Unregisters from the observer and drops a pending scan timeout. Without this, replies
        // and the timeout would still reach a finished screen.
        ICObserver.getInstance().getDoyaObjects().remove( this );
        timeoutHandler.removeCallbacksAndMessages( null );
    }
}
