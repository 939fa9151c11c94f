/*
 * Maps each device in a RecyclerView list to a row holder chosen by the device's class, then binds
 * the device to that holder. getItemViewType turns the device at a position into one of nine
 * view-type codes. onCreateItemViewHolder inflates a layout and builds the matching holder for
 * that code, and onBindBasicItemView hands the device to the holder. The list type given at
 * construction is passed unchanged to every holder, so the same mapping serves both the
 * controllable and the selectable lists built on this class.
 */
package hu.elmeno.icontrall.ui.framework.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import hu.elmeno.icontrall.R;
import hu.elmeno.icontrall.devices.Alarm;
import hu.elmeno.icontrall.devices.Device;
import hu.elmeno.icontrall.devices.Elevator;
import hu.elmeno.icontrall.devices.Gate;
import hu.elmeno.icontrall.devices.Light;
import hu.elmeno.icontrall.devices.NgbsDevice;
import hu.elmeno.icontrall.devices.Shade;
import hu.elmeno.icontrall.devices.Switcher;
import hu.elmeno.icontrall.devices.WallSwitcher;
import hu.elmeno.icontrall.devices.Waterstop;
import hu.elmeno.icontrall.framework.adapters.HeaderFooterRecyclerViewAdapter;
import hu.elmeno.icontrall.ui.devicelist.viewholders.AlarmViewHolder;
import hu.elmeno.icontrall.ui.devicelist.viewholders.DeviceViewHolder;
import hu.elmeno.icontrall.ui.devicelist.viewholders.ElevatorViewHolder;
import hu.elmeno.icontrall.ui.devicelist.viewholders.GateViewHolder;
import hu.elmeno.icontrall.ui.devicelist.viewholders.LightViewHolder;
import hu.elmeno.icontrall.ui.devicelist.viewholders.NgbsViewHolder;
import hu.elmeno.icontrall.ui.devicelist.viewholders.ShadeViewHolder;
import hu.elmeno.icontrall.ui.devicelist.viewholders.SwitcherViewHolder;
import hu.elmeno.icontrall.ui.devicelist.viewholders.WallSwitcherViewHolder;
import hu.elmeno.icontrall.ui.devicelist.viewholders.WaterstopViewHolder;

import java.util.List;

/**
 * Adapter for displaying devices.
 */
public class DeviceListAdapter extends HeaderFooterRecyclerViewAdapter<Device> {

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateItemViewHolder. They
     * are all distinct and none is 0, so an unrecognised device, which gets 0, falls through to
     * the plain holder.
     */
    private static final int VIEW_TYPE_LIGHT = 101;

    private static final int VIEW_TYPE_SHADE = 102;

    private static final int VIEW_TYPE_ELEVATOR = 103;

    private static final int VIEW_TYPE_GATE = 104;

    private static final int VIEW_TYPE_SWITCHER = 105;

    private static final int VIEW_TYPE_WALL_SWITCHER = 106;

    private static final int VIEW_TYPE_WATERSTOP = 107;

    private static final int VIEW_TYPE_ALARM = 108;

    private static final int VIEW_TYPE_NGBS  = 109;

    private Context context;

    /**
     * List type forwarded to every holder this adapter creates; it is set once, in the
     * constructor.
     */
    private DeviceViewHolder.DeviceViewHolderType type;

    /**
     * Creates a new adapter with a context and a list of devices and a list type.
     *
     * @param context     Context to use.
     * @param items       Items to show.
     * @param type        List type to use.
     */
    public DeviceListAdapter(Context context, List<Device> items,
                             DeviceViewHolder.DeviceViewHolderType type) {
        super(context, items, false, false);

        this.context = context;
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Only NGBS devices use their own cell layout. Every other code, including the unmatched
        // 0, inflates the shared list_cell_item layout, and neither is attached to the parent
        // because RecyclerView attaches rows itself.
        if(viewType == VIEW_TYPE_NGBS) {
            view = LayoutInflater.from(context).inflate(R.layout.list_cell_ngbs, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.list_cell_item, parent, false);
        }

        switch (viewType) {
            case VIEW_TYPE_LIGHT:
                return new LightViewHolder(context, view, type);
            case VIEW_TYPE_SHADE:
                return new ShadeViewHolder(context, view, type);
            case VIEW_TYPE_GATE:
                return new GateViewHolder(context, view, type);
            case VIEW_TYPE_ELEVATOR:
                return new ElevatorViewHolder(context, view, type);
            case VIEW_TYPE_SWITCHER:
                return new SwitcherViewHolder(context, view, type);
            case VIEW_TYPE_WALL_SWITCHER:
                return new WallSwitcherViewHolder(context, view, type);
            case VIEW_TYPE_WATERSTOP:
                return new WaterstopViewHolder(context, view, type);
            case VIEW_TYPE_ALARM:
                return new AlarmViewHolder(context, view, type);
            case VIEW_TYPE_NGBS:
                return new NgbsViewHolder(context, view, type);
        }
        // Reached for any code not listed above, for example 0 from an unrecognised device, giving
        // a generic DeviceViewHolder on the shared layout.
        return new DeviceViewHolder(context, view, type);
    }

    @Override
    public int getItemViewType(int position) {
        Device device = items.get(position);
        // Checks run in this order and the first match wins, so a device that is an instance of
        // more than one of these classes gets the earliest code. For example, a Light returns 101
        // before any later test is tried.
        if (device instanceof Light) {
            return VIEW_TYPE_LIGHT;
        } else if (device instanceof Shade) {
            return VIEW_TYPE_SHADE;
        } else if (device instanceof Alarm) {
            return VIEW_TYPE_ALARM;
        } else if (device instanceof Elevator) {
            return VIEW_TYPE_ELEVATOR;
        } else if (device instanceof Gate) {
            return VIEW_TYPE_GATE;
        } else if (device instanceof Switcher) {
            return VIEW_TYPE_SWITCHER;
        } else if (device instanceof WallSwitcher) {
            return VIEW_TYPE_WALL_SWITCHER;
        } else if (device instanceof Waterstop) {
            return VIEW_TYPE_WATERSTOP;
        } else if (device instanceof NgbsDevice) {
            return VIEW_TYPE_NGBS;
        }
        // Fallback code for devices that are of none of the listed classes.
        return 0;
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast relies on every holder built by onCreateItemViewHolder being a
        // DeviceViewHolder.
        DeviceViewHolder holder = (DeviceViewHolder)viewHolder;

        Device device = items.get(position);
        holder.setDevice(device);
    }
}
