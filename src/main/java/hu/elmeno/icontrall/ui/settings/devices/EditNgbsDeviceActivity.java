/*
 * Lets the user add a device by IP address, or open an existing one passed in the intent. Without
 * a passed device, a scan button sends an add request for the typed IP through ConnectionManager
 * and shows a loading dialog. After five seconds the click handler checks whether a reply has
 * come; if not, it shows an error. ngbsDeviceAdded receives the reply, because onCreate registers
 * the activity with ICObserver and onDestroy removes it. The reply path and the timer share
 * responseArrived and loadingDialog.
 */
package hu.elmeno.icontrall.ui.settings.devices;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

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

public class EditNgbsDeviceActivity extends ICComponentsContainer implements ICObserver.ICNgbsDeviceAddedProtocol {
    /**
     * Reset to false on each scan click and set to true by ngbsDeviceAdded; the delayed check
     * reads it to decide whether to report a timeout.
     */
    private boolean responseArrived;
    private Button searchButton;
    private LoadingDialog loadingDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(GUIUtil.getValue("lblDevices", "lblDevices"));
        }
        // A Device under "deviceKey" switches to edit mode; otherwise the scan button is added, so
        // searchButton must already have been built by createComponentsArray by this point.
        if (getIntent().getSerializableExtra("deviceKey") != null) {
            setDevice((Device) getIntent().getSerializableExtra("deviceKey"));
        }else{
            getMainLinearLayout().addView(searchButton);
        }

        // Registration lets replies reach ngbsDeviceAdded; onDestroy undoes it so the observer
        // list does not keep a finished activity.
        ICObserver.getInstance().getNgbsAddedObjects().add(this);
    }

    @Override
    protected List<ICComponent> createComponentsArray() {
        List<ICComponent> components = new ArrayList<>();

        ICTextView ip = new ICTextView(this, "ipaddress", GUIUtil.getValue("adddevice.camera.ipaddress", "adddevice.camera.ipaddress") + ":");
        // Fifteen characters is enough for the longest dotted IPv4 form, such as 255.255.255.255.
        ip.setMaxLength(15);
        components.add(ip);
        // Scan
        searchButton = new Button(this);
        LinearLayout.LayoutParams scanParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        scanParams.setMargins(80, 20, 80, 20);
        searchButton.setLayoutParams(scanParams);
        searchButton.setText(GUIUtil.getValue("elfis.start_scan", "elfis.start_scan"));
        searchButton.setOnClickListener(view -> {
            responseArrived = false;
            loadingDialog = new LoadingDialog(EditNgbsDeviceActivity.this);
            loadingDialog.show();
            // The IP is read from the field at click time, so the request carries whatever text is
            // there when the button is pressed.
            SocketInput addNgbsDeviceInput = Identity.getInstance().getRaspberry().addNgbsDevice(getComponentById("ipaddress").getData().toString());
            ConnectionManager.getInstance().sendMessage(addNgbsDeviceInput);

            // Timeout example: a reply at 3 s sets responseArrived to true, so this check does
            // nothing; with no reply by 5 s, the dialog is dismissed and the error shown.
            new Handler().postDelayed(() -> {
                if (!responseArrived) {
                    loadingDialog.dismiss();
                    // The delayed check can run after the window is gone, and showing a dialog
                    // then throws BadTokenException; it is caught and logged so the timer cannot
                    // crash the app.
                    try {
                        new AlertDialog.Builder(EditNgbsDeviceActivity.this).setTitle(GUIUtil.getValue("err", "err"))
                                .setMessage(GUIUtil.getValue("add_device_ngbs.error_not_found", "add_device_ngbs.error_not_found"))
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    // The handler is empty because the button's default action of
                                    // closing the dialog is all that is needed.
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();
                    } catch (WindowManager.BadTokenException e) {
                        e.printStackTrace();
                    }

                }
            }, 5 * 1000);
        });


        // Only the IP field is returned as a component; the search button is added straight to the
        // layout in onCreate.
        return components;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        // The device is looked up again in DeviceDataList by ID and channel, so the activity holds
        // the list's instance rather than the copy taken from the intent.
        this.device = DeviceDataList.getInstance().getDevice(device.getID(), device.getCh());
        getComponentById("name").setData(this.device.getName());
    }


    /**
     * Each extra field becomes its own one-entry map; a picker stores its selected index as text
     * (index 2 becomes "2"), and other components store their data as a string.
     */
    private void saveDevice() {
        ArrayList<HashMap> extras = new ArrayList<>();
        for (ICComponent component : getComponentsList()) {
            if (component.isExtraField()) {
                HashMap extra = new HashMap();
                String value = "";
                if (component instanceof ICPicker) {
                    value = "" + ((ICPicker) component).getSelectedIndex();
                } else {
                    value = component.getData().toString();
                }
                extra.put(component.getComponentId(), value);
                extras.add(extra);
            }
        }

        SocketInput addDeviceData = Identity.getInstance().getRaspberry().createAddDeviceData(getComponentById("name").getData().toString(), getComponentById("id").getData().toString(), getComponentById("ch").getData().toString(), extras);
        ConnectionManager.getInstance().sendMessage(addDeviceData);
    }

    private Device device;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ICObserver.getInstance().getNgbsAddedObjects().remove(this);
    }

    @Override
    public void ngbsDeviceAdded(SocketOutput out) {
        // The flag is set before the dialog closes so a pending timeout check skips the error; the
        // null check covers a reply that arrives with no scan started.
        responseArrived = true;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        finish();
    }
}
