package hu.elmeno.icontrall.devices.actions;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The action definitions of one device type: each a map of id, name, isvaluetype,
 * allowedsubtypes, lang_name and availability.
 */
public class Action {

    private String deviceType;
    private ArrayList<HashMap<String, String>> actions = new ArrayList<>();

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public ArrayList<HashMap<String, String>> getActions() {
        return actions;
    }

    public void setActions(ArrayList<HashMap<String, String>> actions) {
        this.actions = actions;
    }
}
