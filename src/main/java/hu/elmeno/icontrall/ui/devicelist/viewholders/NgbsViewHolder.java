/*
 * Row for NgbsDevice: it binds title and category image itself instead of calling the base
 * setDevice, then shows temperature and humidity text, picks a heat or cool image with an eco
 * variant, and opens NgbsControllerActivity on tap. Since the base binding is skipped, no
 * controller or RSSI buttons are added here; only SELECTABLE_ROOM rows get a checkbox.
 */
package hu.elmeno.icontrall.ui.devicelist.viewholders;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import hu.elmeno.icontrall.R;
import hu.elmeno.icontrall.devices.Device;
import hu.elmeno.icontrall.devices.NgbsDevice;
import hu.elmeno.icontrall.ui.ngbs.NgbsControllerActivity;
import hu.elmeno.icontrall.util.DeviceDataList;

import java.util.Locale;

public class NgbsViewHolder extends DeviceViewHolder {

    private TextView statusTextView;

    public NgbsViewHolder(Context context, View itemView, DeviceViewHolderType type) {
        super(context, itemView, type);
        statusTextView = itemView.findViewById(R.id.statusTextView);
    }

    @Override
    public void setDevice(Device device) {
        this.device = device;
        setTitle(device.getName());

        Drawable imageResource = DeviceDataList.getInstance().getDeviceCategoryImageNameForId(device.getID());
        setImageDrawable(imageResource);

        final NgbsDevice ngbsDevice = (NgbsDevice)device;
        // Locale.ROOT keeps a dot as decimal separator: 21.46 and 55.6 give "21.5°C    56% ", with
        // %% printing a literal percent sign.
        statusTextView.setText(String.format(Locale.ROOT, "%.1f°C    %.0f%% ", ngbsDevice.getTemperature(), ngbsDevice.getHumidity()));

        // isMode false selects the heat images and true the cool ones; eco on selects the eco
        // variant of either.
        if(ngbsDevice.isEcoOn()){
            if(!ngbsDevice.isMode()){

                setImageDrawable(getContext().getResources().getDrawable(R.drawable.ngbs_heat_eco));
            } else {

                setImageDrawable(getContext().getResources().getDrawable(R.drawable.ngbs_cool_eco));
            }
        } else{
            if(!ngbsDevice.isMode()){
                setImageDrawable(getContext().getResources().getDrawable(R.drawable.ngbs_heat));
            } else {
                setImageDrawable(getContext().getResources().getDrawable(R.drawable.ngbs_cool));
            }
        }

        // Set on every bind, replacing the previous listener, so a recycled row opens the device
        // it was bound to last.
        itemView.setOnClickListener(v -> {
            Intent intent = NgbsControllerActivity.showActivity(getContext(), (NgbsDevice)device);
            getContext().startActivity(intent);
        });

        if(type== DeviceViewHolderType.SELECTABLE_ROOM) {
            // getSelectableLayout empties the container first, so rebinding does not stack
            // checkboxes.
            getButtonsLinearLayout().addView(getSelectableLayout(false, false));
        }

    }
}
