package hu.elmeno.icontrall.devices;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.LinearLayout;

import hu.elmeno.icontrall.communication.SocketOutput_MessageHistory;
import hu.elmeno.icontrall.framework.IContrallApplication;
import hu.elmeno.icontrall.util.DeviceDataList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * One channel of a controller device. The first two characters of the 8-character ID give the
 * type (DeviceDataList), so two devices are the same when both ID and channel match.
 */
public class Device implements Serializable, Parcelable {

    private String ID = "";
    private String ch = "";
    private String name = "";
    private String state = "";
    private String timer = "0";
    private String rssi = "";
    private ArrayList<HashMap<String, String>> attributesList = new ArrayList<>();
    private transient Context context;

    public Device(Context context) {
        this.context = context;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getCh() {
        return ch;
    }

    public void setCh(String ch) {
        this.ch = ch;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTimer() {
        return timer;
    }

    public void setTimer(String timer) {
        this.timer = timer;
    }

    public Context getContext() {
        return context != null ? context : IContrallApplication.getAppContext();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Each attribute is a one-entry map, in the order the device list gave them.
     */
    public ArrayList<HashMap<String, String>> getAttributesList() {
        return attributesList;
    }

    /**
     * The value of the first attribute with that key, or "" when there is none.
     */
    public String getAttributeForKey(String key) {
        for (HashMap<String, String> attribute : attributesList) {
            if (attribute.containsKey(key) && attribute.get(key) != null) {
                return attribute.get(key);
            }
        }
        return "";
    }

    /**
     * Devices report their signal strength; "" until the first report, which shows as no signal.
     */
    public boolean hasRSSI() {
        return true;
    }

    public String getRssi() {
        return rssi;
    }

    /**
     * A state report (type 1) of this device: its "rssi" key, when present, is the signal
     * strength. The subclasses read their own keys after this.
     */
    public void messageHistoryAnswer(SocketOutput_MessageHistory messageHistory) {
        if (messageHistory.getDeviceID().equals(getID()) && messageHistory.getValueForKey("rssi") != null) {
            rssi = messageHistory.getValueForKey("rssi");
        }
    }

    public void setDeviceStateFromString(String state) {
        setState(state);
    }

    /**
     * The controls of the device's cell; a plain device has none.
     */
    public LinearLayout getControllerButtons(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        return layout;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Device)) {
            return false;
        }
        Device other = (Device) obj;
        return getID().equals(other.getID()) && getCh().equals(other.getCh());
    }

    @Override
    public int hashCode() {
        return (getID() + "_" + getCh()).hashCode();
    }

    @Override
    public String toString() {
        return getName();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(ID);
        out.writeString(ch);
        out.writeString(name);
        out.writeString(state);
        out.writeSerializable(attributesList);
    }

    /**
     * Rebuilds the device as the type its ID names.
     */
    public static final Parcelable.Creator<Device> CREATOR = new Parcelable.Creator<Device>() {
        @SuppressWarnings("unchecked")
        public Device createFromParcel(Parcel in) {
            String id = in.readString();
            Device device = DeviceDataList.getInstance().getSpecifyDeviceFromID(id);
            if (device == null) {
                device = new Device(IContrallApplication.getAppContext());
            }
            device.setID(id);
            device.setCh(in.readString());
            device.setName(in.readString());
            device.setState(in.readString());
            device.attributesList = (ArrayList<HashMap<String, String>>) in.readSerializable();
            return device;
        }

        public Device[] newArray(int size) {
            return new Device[size];
        }
    };
}
