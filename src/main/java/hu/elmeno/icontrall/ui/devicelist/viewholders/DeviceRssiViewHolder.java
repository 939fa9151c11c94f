/*
 * Row fixed to the RSSI style that shows a signal strength icon picked from the device's RSSI
 * string. The base setDevice already adds an RSSI layout for this type. setDevice here calls
 * getRssiLayout again, which empties the buttons container first, so only one icon layout remains.
 */
package hu.elmeno.icontrall.ui.devicelist.viewholders;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import hu.elmeno.icontrall.R;
import hu.elmeno.icontrall.devices.Device;
import hu.elmeno.icontrall.framework.IContrallApplication;

public class DeviceRssiViewHolder extends DeviceViewHolder {

    public DeviceRssiViewHolder(Context context, View itemView) {
        super(context, itemView, DeviceViewHolderType.RSSI);
    }

    @Override
    public void setDevice(Device device) {
        super.setDevice(device);

        getButtonsLinearLayout().addView(getRssiLayout());
    }

    /**
     * Builds a horizontal layout holding one icon, or an empty layout when the device has no RSSI;
     * the container is cleared first, so this also removes any buttons already in the row.
     */
    @Override
    public ViewGroup getRssiLayout() {
        getButtonsLinearLayout().removeAllViews();

        LinearLayout buttonLayout = new LinearLayout(getContext());
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        if (getDevice().hasRSSI()){
            ImageView rssiImageView = new ImageView(getContext(),null, 0, R.style.CellButton);
            int image = getContext().getResources().getIdentifier("signal0", "drawable", IContrallApplication.PACKAGE_NAME);

            // These three values mean no reading. "000" must be matched here, because parsing it
            // gives 0 and would pick signal_icon_1.
            if (getDevice().getRssi().equals("NaN")||getDevice().getRssi().equals("000")||getDevice().getRssi().equals("")){
                image =  getContext().getResources().getIdentifier("signal_icon_0", "drawable", IContrallApplication.PACKAGE_NAME);
            } else {
                try {
                    int signalStrength = Integer.parseInt(getDevice().getRssi());
                    // Splits the value into steps of 51: "40" gives 1, "120" gives 120/51+1 = 3
                    // and "255" gives 6. "-60" gives -1+1 = 0, because integer division rounds
                    // toward zero.
                    int imageInt = (signalStrength / 51) + 1;
                    image = getContext().getResources().getIdentifier("signal_icon_"+imageInt, "drawable", IContrallApplication.PACKAGE_NAME);
                } catch (Exception e) {
                    e.printStackTrace();
                    image =  getContext().getResources().getIdentifier("signal_icon_0", "drawable", IContrallApplication.PACKAGE_NAME);
                }
            }
            rssiImageView.setImageDrawable(getContext().getResources().getDrawable(image));
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            // getDimension returns pixels as a float and the cast drops the fraction; the margins
            // below are also in pixels.
            buttonParams.height = (int)IContrallApplication.getAppContext().getResources().getDimension(R.dimen.device_cell_button_size);
            buttonParams.width = (int)IContrallApplication.getAppContext().getResources().getDimension(R.dimen.device_cell_button_size);
            buttonParams.setMargins(0,20,20,20);
            rssiImageView.setLayoutParams(buttonParams);

            buttonLayout.addView(rssiImageView);
        }
        return buttonLayout;
    }
}
