/*
 * Holds a profile's ID, name and actions, and carries them between Android components as a Parcel.
 * writeToParcel writes the ID, the name, then the action list, and the private Parcel constructor
 * reads them back in that same order, so the two must change together. deviceIsInProfile links a
 * device to the profile by matching its ID to an action's target and its channel to the action's
 * channel.
 */
package hu.elmeno.icontrall.devices.containerobjects;

import android.os.Parcel;
import android.os.Parcelable;

import hu.elmeno.icontrall.devices.Device;
import hu.elmeno.icontrall.devices.actions.ActionObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A profile (action list) of the controller: the device actions it runs.
 */
public class Profile implements Parcelable {

    private String ID;
    private String name;
    /**
     * Set at declaration because the Parcel constructor fills this list in place, and there is no
     * setter to replace it.
     */
    private List<ActionObject> actionList = new ArrayList<>();

    public Profile() {
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ActionObject> getActionList() {
        return actionList;
    }

    /**
     * True when one of the profile's actions is for that device channel.
     */
    public boolean deviceIsInProfile(Device device) {
        for (ActionObject action : actionList) {
            // An action whose target or channel is null never matches, since String.equals(null)
            // is false.
            if (device.getID().equals(action.getTo()) && device.getCh().equals(action.getCh())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(ID);
        out.writeString(name);
        out.writeTypedList(actionList);
    }

    private Profile(Parcel in) {
        ID = in.readString();
        name = in.readString();
        // Appends the parcelled actions to the empty list created with the field.
        in.readTypedList(actionList, ActionObject.CREATOR);
    }

    public static final Parcelable.Creator<Profile> CREATOR = new Parcelable.Creator<Profile>() {
        public Profile createFromParcel(Parcel in) {
            return new Profile(in);
        }

        public Profile[] newArray(int size) {
            return new Profile[size];
        }
    };
}
