/*
 * Base row holder for device lists: it binds a Device's name and category image, then fills the
 * buttons container according to the row type fixed at construction. CONTROLLABLE rows get the
 * device's controller buttons, RSSI rows a signal icon, and both SELECTABLE types a checkbox
 * button; REGULAR and EDITABLE rows get none. Subclasses call setDevice through super and then
 * change the image. Selection lives in the selected field and the current checkbox button, and is
 * reported with the row's adapter position to an optional listener.
 */
package hu.elmeno.icontrall.ui.devicelist.viewholders;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import hu.elmeno.icontrall.R;
import hu.elmeno.icontrall.devices.Device;
import hu.elmeno.icontrall.framework.IContrallApplication;
import hu.elmeno.icontrall.ui.devicelist.DeviceListActivity;
import hu.elmeno.icontrall.util.DeviceDataList;

public class DeviceViewHolder extends RecyclerView.ViewHolder {

    /**
     * Fixed per holder in the constructor; setDevice branches on it at every bind.
     */
    public enum DeviceViewHolderType {
        REGULAR, CONTROLLABLE, RSSI, SELECTABLE_ROOM, SELECTABLE_PROFILE, EDITABLE
    }

    /**
     * Set on each setDevice call; getRssiLayout and the subclasses read it, so they need a bound
     * device.
     */
    protected Device device;

    private TextView titleTextView;
    private ImageView cellImageView;
    private LinearLayout buttonsLinearLayout;
    private Context context;
    protected DeviceViewHolderType type;

    private DeviceListActivity.DeviceListSelectableListener listener;
    /**
     * Replaced by each getSelectableLayout call and null before the first one; setSelected and
     * setChecked touch the image only when it exists.
     */
    private ImageButton selectButton;
    /**
     * Changed only by setSelected and setChecked, not by getSelectableLayout's checked argument.
     */
    private boolean selected = false;

    public DeviceViewHolder(Context context, View itemView, DeviceViewHolderType type) {
        super(itemView);
        this.context = context;
        this.type = type;

        // Title and image setters check these for null, but setDevice uses the buttons container
        // directly, so item layouts need R.id.buttonContainer.
        titleTextView = itemView.findViewById(R.id.cellTitle);
        cellImageView = itemView.findViewById(R.id.imageView);
        buttonsLinearLayout = itemView.findViewById(R.id.buttonContainer);
    }

    public void setTitle(String title) {
        if(titleTextView !=null)
            titleTextView.setText(title);
    }

    public void setImageDrawable(Drawable drawable) {
        if(cellImageView !=null) {
            cellImageView.setImageDrawable(drawable);
        }
    }

    public void setDevice(Device dev) {
        device = dev;
        setTitle(dev.getName());

        Drawable imageResource = DeviceDataList.getInstance().getDeviceCategoryImageNameForId(dev.getID());
        setImageDrawable(imageResource);

        // Emptied so that a recycled row does not keep the previous device's buttons before the
        // type-specific layout is added.
        buttonsLinearLayout.removeAllViews();

        if (type == DeviceViewHolderType.CONTROLLABLE) {
            getButtonsLinearLayout().addView(dev.getControllerButtons(getContext()));
        } else if (type == DeviceViewHolderType.RSSI) {
            getButtonsLinearLayout().addView(getRssiLayout());
        } else if (type == DeviceViewHolderType.SELECTABLE_ROOM) {
            getButtonsLinearLayout().addView(getSelectableLayout(false, false));
        } else if (type == DeviceViewHolderType.SELECTABLE_PROFILE) {
            getButtonsLinearLayout().addView(getSelectableLayout(false, true));
        }
    }

    public LinearLayout getButtonsLinearLayout() {
        return buttonsLinearLayout;
    }

    protected Context getContext() {
        return context;
    }

    public Device getDevice() {
        return device;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Always stores the value; only when a checkbox exists does it redraw the checkbox and tell
     * the listener.
     */
    public void setSelected(boolean isSelected) {
        selected = isSelected;
        if(selectButton!=null) {
            setChecked(isSelected);
            if(listener!=null) {
                listener.onSelectionChanged(getAdapterPosition(), isSelected);
            }
        }

    }

    /**
     * Unlike setSelected, it never calls the listener, so it can show a selection made elsewhere
     * without reporting it back.
     */
    public void setChecked(boolean ischecked) {
        selected = ischecked;
        if(selectButton!=null) {
            if(ischecked) {
                selectButton.setImageDrawable(IContrallApplication.getAppContext().getResources().getDrawable(R.drawable.checked_checkbox));
            } else {
                selectButton.setImageDrawable(IContrallApplication.getAppContext().getResources().getDrawable(R.drawable.unchecked_checkbox));
            }
        }
    }

    /**
     * Horizontal layout with one signal icon, or an empty layout when the device has no RSSI; the
     * container is cleared first. The icon index is the parsed value integer-divided by 51, plus
     * one, so "120" gives signal_icon_3.
     */
    public ViewGroup getRssiLayout() {
        getButtonsLinearLayout().removeAllViews();

        LinearLayout buttonLayout = new LinearLayout(getContext());
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        if (getDevice().hasRSSI()) {
            ImageView rssiImageView = new ImageView(getContext(),null, 0, R.style.CellButton);
            int image = getContext().getResources().getIdentifier("signal0", "drawable", IContrallApplication.PACKAGE_NAME);

            // "000" is matched here because parsing it would give 0 and signal_icon_1; unparsable
            // text is caught below and also gives signal_icon_0.
            if (getDevice().getRssi().equals("NaN")||getDevice().getRssi().equals("000")||getDevice().getRssi().equals("")) {
                image =  getContext().getResources().getIdentifier("signal_icon_0", "drawable", IContrallApplication.PACKAGE_NAME);
            } else {
                try {
                    int signalStrength = Integer.parseInt(getDevice().getRssi());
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
            buttonParams.height = (int)IContrallApplication.getAppContext().getResources().getDimension(R.dimen.device_cell_button_size);
            buttonParams.width = (int)IContrallApplication.getAppContext().getResources().getDimension(R.dimen.device_cell_button_size);
            buttonParams.setMargins(0,20,20,20);
            rssiImageView.setLayoutParams(buttonParams);

            buttonLayout.addView(rssiImageView);
        }

        return buttonLayout;
    }

    /**
     * Clears the container and builds a new checkbox ImageButton on each call, replacing
     * selectButton; checked only picks the first image. With usesListener, a click reports the
     * current selected value unchanged and leaves the change to the listener. Otherwise a click
     * toggles through setSelected, which also redraws the checkbox and notifies any listener.
     */
    public ViewGroup getSelectableLayout(boolean checked, boolean usesListener) {
        getButtonsLinearLayout().removeAllViews();

        LinearLayout buttonLayout = new LinearLayout(getContext());
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // Pixel size from the dimension resource, truncated to int; 20-pixel margins above and
        // below.
        buttonParams.height = (int)IContrallApplication.getAppContext().getResources().getDimension(R.dimen.device_cell_button_size);
        buttonParams.width = (int)IContrallApplication.getAppContext().getResources().getDimension(R.dimen.device_cell_button_size);
        buttonParams.setMargins(0,20,0,20);

        selectButton = new ImageButton(getContext(), null, 0, R.style.CellButton);
        selectButton.setLayoutParams(buttonParams);
        buttonLayout.addView(selectButton);

        if(checked) {
            selectButton.setImageDrawable(getContext().getResources().getDrawable(R.drawable.checked_checkbox));
        } else {
            selectButton.setImageDrawable(getContext().getResources().getDrawable(R.drawable.unchecked_checkbox));
        }

        if(usesListener) {
            selectButton.setOnClickListener(v -> {
                if(listener!=null) {
                    // getAdapterPosition is RecyclerView.NO_POSITION, which is -1, when the row is
                    // not bound to a position.
                    listener.onSelectionChanged(getAdapterPosition(), selected);
                }
            });
        } else {
            selectButton.setOnClickListener(v -> setSelected(!DeviceViewHolder.this.selected));
        }

        return buttonLayout;
    }

    /**
     * Replaces any earlier listener; null stops notifications, since every call site checks for
     * it.
     */
    public void setListener(DeviceListActivity.DeviceListSelectableListener listener) {
        this.listener = listener;
    }
}
