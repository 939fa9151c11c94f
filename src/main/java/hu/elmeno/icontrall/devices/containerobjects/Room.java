/*
 * Holds one place's ID, name and devices; toString gives the name, so lists of rooms show by name.
 */
package hu.elmeno.icontrall.devices.containerobjects;

import hu.elmeno.icontrall.devices.Device;

import java.util.ArrayList;

/**
 * A place of the controller, with the device channels in it.
 */
public class Room {

    private String ID;
    private String name;
    private ArrayList<Device> deviceList = new ArrayList<>();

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

    /**
     * Callers change the room's devices through this list itself.
     */
    public ArrayList<Device> getDeviceList() {
        return deviceList;
    }

    @Override
    public String toString() {
        return name;
    }
}
