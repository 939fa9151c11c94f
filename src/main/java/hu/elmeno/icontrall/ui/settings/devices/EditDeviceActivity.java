/*
 * Screen for creating or editing a device. Its form is built from components: name, type picker,
 * ID, channel, icon picker and a wall-switcher details button, plus extra fields that depend on
 * the device. The device to edit arrives in the intent under DEVICE_KEY; without it the screen
 * creates a new device. Changing the type, ID or icon rebuilds the extra fields and toggles the
 * channel and icon controls. Save validates and sends an add-device message through
 * ConnectionManager. The activity stays registered with ICObserver until destroyed, and that
 * registration clears the loading indicator when a device list arrives.
 */
package hu.elmeno.icontrall.ui.settings.devices;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import hu.elmeno.icontrall.communication.ConnectionManager;
import hu.elmeno.icontrall.communication.ICObserver;
import hu.elmeno.icontrall.communication.Identity;
import hu.elmeno.icontrall.communication.SocketInput;
import hu.elmeno.icontrall.devices.Device;
import hu.elmeno.icontrall.devices.Shade;
import hu.elmeno.icontrall.ui.framework.ICComponentsContainer;
import hu.elmeno.icontrall.ui.framework.components.ICComponent;
import hu.elmeno.icontrall.ui.framework.components.ICIdTextView;
import hu.elmeno.icontrall.ui.framework.components.ICPicker;
import hu.elmeno.icontrall.ui.framework.components.ICTextView;
import hu.elmeno.icontrall.ui.shadelearning.ShadeLearningActivity;
import hu.elmeno.icontrall.ui.util.AlertUtil;
import hu.elmeno.icontrall.ui.wallswitcher.EditWallSwitcherActivity;
import hu.elmeno.icontrall.util.DeviceDataList;
import hu.elmeno.icontrall.util.DeviceExtraFieldsUtil;
import hu.elmeno.icontrall.util.DeviceIconUtil;
import hu.elmeno.icontrall.util.GUIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditDeviceActivity extends ICComponentsContainer implements ICObserver.ICDeviceListProtocol
{

    /**
     * Intent extra key holding the serializable Device to edit; its presence also decides whether
     * the delete button shows.
     */
    public static final String DEVICE_KEY = "deviceKey";

    /**
     * Null while a new device is being created; set from DeviceDataList when an existing one is
     * edited.
     */
    private Device device;

    private Button saveButton;
    private Button deleteButton;
    private Button learningButton;

    @Override
    public void onCreate(Bundle inInnerState)
    {
        super.onCreate(inInnerState);
        // Registers for device-list notifications, which end the loading state started by
        // saveDevice; onDestroy undoes this.
        ICObserver.getInstance().getDeviceListObjects().add(this);

        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setTitle(GUIUtil.getValue("lblDevices", "lblDevices"));
        }


        // The buttons are created in createComponentsArray; the null checks skip adding any that
        // do not exist yet.
        if (this.saveButton != null) {
            this.getMainLinearLayout().addView(this.saveButton);
        }

        if (this.deleteButton != null) {
            this.getMainLinearLayout().addView(this.deleteButton);
            this.deleteButton.setVisibility(this.getIntent().hasExtra(EditDeviceActivity.DEVICE_KEY) ? View.VISIBLE : View.GONE);
        }
        if (this.getIntent().hasExtra(EditDeviceActivity.DEVICE_KEY)) {
            this.setDevice((Device) this.getIntent().getSerializableExtra(EditDeviceActivity.DEVICE_KEY));

            // Removing before re-adding moves the learning button to the end of the layout. It
            // also avoids adding a view that already has a parent, which Android rejects; removing
            // a view that is not a child does nothing.
            if (this.getDevice() instanceof Shade && this.learningButton != null) {
                this.getMainLinearLayout().removeView(this.learningButton);
                this.getMainLinearLayout().addView(this.learningButton);
            }
        }

    }

    /**
     * Builds the form components and wires their callbacks so that they update each other. The
     * save, learning and delete buttons are created here but are not returned; callers add them to
     * the layout themselves.
     */
    @Override
    protected List<ICComponent> createComponentsArray()
    {

        List<ICComponent> returnComponents = new ArrayList<ICComponent>();

        // NAME
        ICTextView nameField = new ICTextView(this, "name", GUIUtil.getValue("name", "name") + ":");
        nameField.setMaxLength(30);
        returnComponents.add(nameField);

        // DEVICE TYPES

        final ICPicker typePicker = new ICPicker(this, "type_picker", GUIUtil.getValue("devicedatapage.devicetype", "devicedatapage.devicetype"));
        List<String> typeNames = new ArrayList<String>(DeviceDataList.getInstance().getAllDeviceTypeNames());
        typePicker.setDataSource(typeNames);
        returnComponents.add(typePicker);

        // ID

        final ICIdTextView idField = new ICIdTextView(this, "id", GUIUtil.getValue("ID", "ID") + ":");

        returnComponents.add(idField);

        // CHANNEL

        final ICTextView chField = new ICTextView(this, "ch", GUIUtil.getValue("channel", "channel") + ":");
        // Single digit, numbers only, and hidden with a default of "1" until the ID shows that the
        // device has more than one channel.
        chField.setOnlyNumbers(true);
        chField.setMaxLength(1);
        chField.setVisibility(View.GONE);
        chField.setData("1");
        returnComponents.add(chField);

        // DEVICE ICON

        final ICPicker iconPicker = new ICPicker(this, "icon_picker", GUIUtil.getValue("devicedatapage.deviceicon", "devicedatapage.deviceicon"));
        iconPicker.setDataSource(new ArrayList<String>());
        returnComponents.add(iconPicker);
        iconPicker.setVisibility(View.GONE);

        // The selected index maps back to a type name, and that name's prefix becomes the ID
        // field's category string. The icon picker is filled only when the ID has at least 2
        // characters and the icon list for it is not empty; otherwise it is hidden.
        typePicker.setCallback(changedComponent -> {
            String selectedType = DeviceDataList.getInstance().getAllDeviceTypeNames().get(typePicker.getSelectedIndex());
            idField.setCategoryString(DeviceDataList.getInstance().getPrefixForDeviceTypeName(selectedType));
            setNewExtraFields(idField.getData().toString(), iconPicker.getData().toString());

            if (idField.getData().toString().length() >= 2 && DeviceIconUtil.iconListForDeviceID(idField.getData().toString()).size() > 0) {
                iconPicker.setDataSource(new ArrayList<String>(DeviceIconUtil.iconListForDeviceID(idField.getData().toString())));
                iconPicker.setSelectedIndex(0);
                iconPicker.setVisibility(View.VISIBLE);
            } else {
                iconPicker.setVisibility(View.GONE);
            }
        });

        // The channel count comes from the ID. For example, a count of 4 shows the channel field,
        // while 0 or 1 hides it and resets it to "1", so a hidden channel always saves as "1".
        idField.setCallback(changedComponent -> {
            int numberOfChannels = DeviceDataList.getInstance().maximumChannelsNumber(idField.getData().toString());
            setNewExtraFields(idField.getData().toString(), iconPicker.getData().toString());
            if (numberOfChannels <= 1) {
                chField.setVisibility(View.GONE);
                chField.setData("1");
            } else {
                chField.setVisibility(View.VISIBLE);
            }
        });

        iconPicker.setCallback(changedComponent -> setNewExtraFields(idField.getData().toString(), iconPicker.getData().toString()));

        // Makes the first device type the default selection for a new device.
        typePicker.setSelectedIndex(0);

        ICComponent openDetailsButton = new ICComponent(this, "wallSwitcherButton", GUIUtil.getValue("devicedatapage.opendetails", "devicedatapage.opendetails"));
        openDetailsButton.setVisibility(View.GONE);
        // This button is only made visible in setDevice, so a device is always set when it is
        // clicked.
        openDetailsButton.setOnClickListener(view -> {
            Intent intent = new Intent(EditDeviceActivity.this, EditWallSwitcherActivity.class);
            intent.putExtra("deviceID", this.getDevice().getID());
            startActivity(intent);
        });
        returnComponents.add(openDetailsButton);

        this.saveButton = new Button(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(80, 20, 80, 20);
        this.saveButton.setLayoutParams(params);
        this.saveButton.setText(GUIUtil.getValue("lblSave", "lblSave"));
        this.saveButton.setOnClickListener(v -> {
            // validateForm returns true on error, so the device is saved only when it returns
            // false.
            if (!EditDeviceActivity.this.validateForm()) {
                EditDeviceActivity.this.saveDevice();
            }
        });

        this.learningButton = new Button(this);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params1.setMargins(80, 20, 80, 20);
        this.learningButton.setLayoutParams(params1);
        this.learningButton.setText(GUIUtil.getValue("deveice.shade.startlearn", "deveice.shade.startlearn"));
        this.learningButton.setOnClickListener(v -> {
            EditDeviceActivity.this.startLearning();
        });

        this.deleteButton = new Button(this);
        params1.setMargins(80, 20, 80, 20);
        this.deleteButton.setLayoutParams(params1);
        this.deleteButton.setText(GUIUtil.getValue("delete", "delete"));
        // On confirmation, a delete message is sent for the device's ID and channel, and the same
        // pair is returned to the caller as RESULT_OK extras before finishing; the second alert
        // button does nothing.
        this.deleteButton.setOnClickListener(v -> {

            AlertUtil.showAlertWithTwoButton(GUIUtil.getValue("common.warning", "common.warning"),
                    GUIUtil.getValue("common.alert.delete.title", "common.alert.delete.title"), () -> {
                        SocketInput dataInput = Identity.getInstance().getRaspberry().createDelDeviceData(EditDeviceActivity.this.device.getID(), EditDeviceActivity.this.device.getCh());
                        ConnectionManager.getInstance().sendMessage(dataInput);
                        Intent dataIntent = new Intent();
                        dataIntent.putExtra("action_delete_id", EditDeviceActivity.this.device.getID());
                        dataIntent.putExtra("action_delete_ch", EditDeviceActivity.this.device.getCh());
                        setResult(RESULT_OK, dataIntent);
                        finish();
                    }, () -> {
                    }, this);
        });


        return returnComponents;
    }

    /**
     * @return the device
     */
    public Device getDevice()
    {
        return this.device;
    }

    /**
     * @param inDevice the device to set
     */
    public void setDevice(Device inDevice)
    {
        this.device = DeviceDataList.getInstance().getDevice(inDevice.getID(), inDevice.getCh());
        this.getComponentById("name").setData(this.device.getName());

        String deviceName = DeviceDataList.getInstance().getDeviceNameFromID(this.device.getID());
        ICPicker typePicker = (ICPicker) this.getComponentById("type_picker");
        typePicker.setSelectedIndex(DeviceDataList.getInstance().getAllDeviceTypeNames().indexOf(deviceName));
        typePicker.setDisabled(true);

        // The stored ID starts with a two-character type prefix that the ID field does not show.
        // For example, "WS" followed by eight characters displays only those eight, and the same
        // "WS" prefix turns on the wall-switcher button below.
        this.getComponentById("id").setData(this.device.getID().substring(2));
        this.getComponentById("id").setDisabled(true);
        this.getComponentById("ch").setData(this.device.getCh());
        this.getComponentById("ch").setDisabled(true);

        if (DeviceDataList.getInstance().maximumChannelsNumber(this.device.getID()) == 1) {
            this.getComponentById("ch").setVisibility(View.GONE);
        } else {
            this.getComponentById("ch").setVisibility(View.VISIBLE);
        }

        if (DeviceIconUtil.iconListForDeviceID(inDevice.getID()).size() > 0) {

            List<String> iconNames = new ArrayList<String>(DeviceIconUtil.iconListForDeviceID(inDevice.getID()));
            ((ICPicker) this.getComponentById("icon_picker")).setDataSource(iconNames);

            // The icon index comes from the device's "icon" attribute and falls back to 0 when
            // parsing fails or the index is too large. For example, with 3 icons a stored "5"
            // becomes 0.
            int iconConst = 0;
            try {
                iconConst = Integer.parseInt(this.device.getAttributeForKey("icon"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            iconConst = (iconConst >= DeviceIconUtil.iconListForDeviceID(inDevice.getID()).size()) ? 0 : iconConst;
            ((ICPicker) this.getComponentById("icon_picker")).setSelectedIndex(iconConst);
            this.getComponentById("icon_picker").setVisibility(View.VISIBLE);


        } else {
            this.getComponentById("icon_picker").setVisibility(View.GONE);
        }

        // The icon picker's data is read even when it is hidden, because it is passed as the
        // second argument for the extra-field lookup.
        setNewExtraFields(inDevice.getID(), this.getComponentById("icon_picker").getData().toString());

        if (inDevice.getID().substring(0, 2).equals("WS")) {
            this.getComponentById("wallSwitcherButton").setVisibility(View.VISIBLE);
        }
    }


    /**
     * Returns true when at least one field failed, which is the reverse of what the name suggests.
     * Every ICTextView's own validate is applied first; then the ID needs at least 8 characters,
     * and the channel and name at least 1.
     */
    private boolean validateForm()
    {

        boolean errorWasHappened = false;

        ICIdTextView idComponet = (ICIdTextView) this.getComponentById("id");
        ICTextView chComponet = (ICTextView) this.getComponentById("ch");
        ICTextView nameComponet = (ICTextView) this.getComponentById("name");


        // Each ICTextView is checked by its own validate first. The explicit length checks below
        // then override the error flag for ID, channel and name.
        for (ICComponent tempComponent : this.getComponentsList()) {
            if (tempComponent instanceof ICTextView) {
                if (!((ICTextView) tempComponent).validate()) {
                    tempComponent.setError(true);
                    errorWasHappened = true;
                } else
                    tempComponent.setError(false);
            }
        }

        if (idComponet.getData().toString().length() < 8) {
            idComponet.setError(true);
            errorWasHappened = true;
        } else {
            idComponet.setError(false);
        }

        if (chComponet.getData().toString().length() < 1) {
            chComponet.setError(true);
            errorWasHappened = true;
        } else {
            chComponet.setError(false);
        }

        if (nameComponet.getData().toString().length() < 1) {
            nameComponet.setError(true);
            errorWasHappened = true;
        } else {
            nameComponet.setError(false);
        }

        return errorWasHappened;

    }

    private void saveDevice()
    {

        // Each attribute is a single-entry map, keyed by the component ID, with a picker's
        // selected index or a field's text as the value.
        ArrayList<HashMap> attributes = new ArrayList<HashMap>();

        // The loading indicator stays on until deviceListArrived turns it off after the server
        // answers with a device list.
        this.showLoading(true);

        for (ICComponent tempComponent : this.getComponentsList()) {

            if (tempComponent.isExtraField()) {
                HashMap attribute = new HashMap();
                String value = "";
                if (tempComponent instanceof ICPicker) {
                    value = String.valueOf(((ICPicker) tempComponent).getSelectedIndex());
                } else
                    value = tempComponent.getData().toString();

                attribute.put(tempComponent.getComponentId(), value);
                attributes.add(attribute);
            }
        }

        ICPicker iconPicker = (ICPicker) this.getComponentById("icon_picker");
        // The icon index is sent only while the picker is visible, which means the device type has
        // icons.
        if (iconPicker.getVisibility() != View.GONE) {
            HashMap attribute = new HashMap();
            attribute.put("icon", Integer.toString(iconPicker.getSelectedIndex()));
            attributes.add(attribute);
        }

        SocketInput dataInput = Identity.getInstance().getRaspberry().createAddDeviceData(this.getComponentById("name").getData().toString(),
                this.getComponentById("id").getData().toString(), this.getComponentById("ch").getData().toString(), attributes);
        ConnectionManager.getInstance().sendMessage(dataInput);
    }

    /**
     * Extra fields are removed in a separate pass after collecting them, so the components list is
     * not changed while it is iterated. New fields are added only when the lookup returns some. In
     * that case the buttons are detached and re-added so that they stay below the new fields, and
     * the learning button returns only for a Shade.
     */
    private void setNewExtraFields(String id, String type)
    {
        List<ICComponent> deletableExtraFeilds = new ArrayList<ICComponent>();
        for (ICComponent tempComponent : this.getComponentsList()) {
            if (tempComponent.isExtraField())
                deletableExtraFeilds.add(tempComponent);
        }

        for (ICComponent tempComponent : deletableExtraFeilds) {
            this.removeCompoenent(tempComponent);
        }

        if (DeviceExtraFieldsUtil.getExtraFieldsForDevice(id, type).size() > 0) {

            this.getMainLinearLayout().removeView(this.saveButton);
            this.getMainLinearLayout().removeView(this.deleteButton);
            this.getMainLinearLayout().removeView(this.learningButton);

            for (ICComponent tempComponent : DeviceExtraFieldsUtil.getExtraFieldsForDevice(id, type)) {

                // IF THE DEVICE DATA US PUSHED NOT THROUGH A SELECTION, BUT AFTER ARRIVING DATA FROM RASPBERRY,
                // WE CAN WRITE THE ARRIVED VALUES ON THE PROPER FIELDS

                this.addComponent(tempComponent);

                if (this.device != null) {
                    // Matching is by component ID against every key of every attribute map. A key
                    // whose value is null leaves the field's default in place.
                    for (Map<String, String> map : this.device.getAttributesList()) {
                        for (String key : map.keySet()) {
                            if (key.equals(tempComponent.getComponentId())) {
                                String tempString = map.get(tempComponent.getComponentId());
                                if (tempString != null)
                                    tempComponent.setData(tempString);
                            }
                        }
                    }
                }


            }

            this.getMainLinearLayout().addView(this.saveButton);
            this.getMainLinearLayout().addView(this.deleteButton);
            if (this.device instanceof Shade) {
                this.getMainLinearLayout().addView(this.learningButton);
            }

        }
    }

    /**
     * Passes the current device's ID and channel, so a device must already be set; the learning
     * button is only added for a Shade.
     */
    private void startLearning()
    {
        Intent intent = new Intent(this, ShadeLearningActivity.class);
        intent.putExtra("deviceID", this.getDevice().getID());
        intent.putExtra("deviceCH", this.getDevice().getCh());
        startActivity(intent);
    }

    /*
     * (non-Javadoc)
     * @see hu.elmeno.icontrall.communication.ICObserver.ICDeviceListProtocol#deviceListArrived()
     */
    @Override
    public void deviceListArrived()
    {
        showLoading(false);
    }

    @Override
    protected void onDestroy()
    {
        // Removes this activity from the observer's list so that later device-list notifications
        // do not reach a destroyed screen.
        List<ICObserver.ICDeviceListProtocol> temporaryList = ICObserver.getInstance().getDeviceListObjects();
        temporaryList.remove(this);
        ICObserver.getInstance().setDeviceListObjects((ArrayList) temporaryList);
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        // A new device has nothing to report back
        if (device == null) {
            finish();
            return;
        }
        // The caller receives the ID, the channel and the current text of the name field as a
        // rename result, even if the name was not changed.
        Intent dataIntent = new Intent();
        dataIntent.putExtra("action_rename_id", device.getID());
        dataIntent.putExtra("action_rename_ch", device.getCh());
        dataIntent.putExtra("action_rename_new_name", getComponentById("name").getData().toString());
        setResult(RESULT_OK, dataIntent);
        finish();
    }
}
