/*
 * Maps a device ID's two-character prefix, a device's runtime class and a localized device-type
 * label onto one another. From these it creates Device objects, returns prefixes, labels and
 * category drawables, and works out how many channels an ID allows. Labels are compared with what
 * GUIUtil.getValue returns for each key, so the label-based methods and getAllDeviceTypeNames
 * depend on the same keys. Callers reach it through the single instance from getInstance, which
 * holds no other state. getDevice looks up an already configured device in the Session device list
 * by ID and channel. The prefix strings are repeated in every chain, so a new device type has to
 * be added to each method.
 */
package hu.elmeno.icontrall.util;

import android.graphics.drawable.Drawable;
import android.util.Log;

import hu.elmeno.icontrall.R;
import hu.elmeno.icontrall.communication.Session;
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
import hu.elmeno.icontrall.framework.IContrallApplication;

import java.util.ArrayList;

public class DeviceDataList {

    /**
     * Holds the shared instance. It is created on the first getInstance call and reused after
     * that.
     */
    private static DeviceDataList mDeviceDataList = null;

    /**
     * Private, so the only way to get an instance is through getInstance.
     */
    private DeviceDataList() {

    }

    public static DeviceDataList getInstance() {
        if (mDeviceDataList == null)
            mDeviceDataList = new DeviceDataList();

        return mDeviceDataList;
    }

    /**
     * Returns a new, unconfigured Device built with the application context, chosen by the first
     * two characters of the ID. For example, "SH2..." gives a Shade and "NG..." gives an
     * NgbsDevice. IDs shorter than two characters return null before substring can throw, and an
     * unknown prefix also returns null.
     */
    public Device getSpecifyDeviceFromID(String deviceId) {
        if (deviceId.length() < 2)
            return null;
        Device tmpDevice = null;
        if (deviceId.substring(0, 2).equals("LC")) {
            tmpDevice = new Light(IContrallApplication.getAppContext());
        } else if (deviceId.substring(0, 2).equals("SH")) {
            tmpDevice = new Shade(IContrallApplication.getAppContext());
        } else if (deviceId.substring(0, 2).equals("AL")) {
            tmpDevice = new Alarm(IContrallApplication.getAppContext());
        } else if (deviceId.substring(0, 2).equals("WV")) {
            tmpDevice = new Waterstop(IContrallApplication.getAppContext());
        } else if (deviceId.substring(0, 2).equals("GC")) {
            tmpDevice = new Gate(IContrallApplication.getAppContext());
        } else if (deviceId.substring(0, 2).equals("SW")) {
            tmpDevice = new Switcher(IContrallApplication.getAppContext());
        } else if (deviceId.substring(0, 2).equals("EL")) {
            tmpDevice = new Elevator(IContrallApplication.getAppContext());
        } else if (deviceId.substring(0, 2).equals("WS")) {
            tmpDevice = new WallSwitcher(IContrallApplication.getAppContext());
        } else if (deviceId.substring(0, 2).equals("NG")) {
            tmpDevice = new NgbsDevice(IContrallApplication.getAppContext());
        }
        return tmpDevice;
    }

    /**
     * Reverse of getDeviceNameFromID. The branches are checked in order and the first label equal
     * to deviceName decides the prefix. A name that matches no label returns "".
     */
    public String getPrefixForDeviceTypeName(String deviceName) {
        if(deviceName.equals(GUIUtil.getValue("lblLights", ""))){
            return "LC";
        } else if(deviceName.equals(GUIUtil.getValue("lblShades", ""))){
            return "SH";
        } else if(deviceName.equals(GUIUtil.getValue("lblWallSwitcher", ""))){
            return "WS";
        } else if(deviceName.equals(GUIUtil.getValue("lblSecurity", ""))){
            return "AL";
        } else if(deviceName.equals(GUIUtil.getValue("lblWaterStop", ""))){
            return "WV";
        } else if(deviceName.equals(GUIUtil.getValue("lblGateController", ""))){
            return "GC";
        } else if(deviceName.equals(GUIUtil.getValue("lblSwitcher", ""))){
            return "SW";
        } else if(deviceName.equals(GUIUtil.getValue("lblEleverator", ""))){
            return "EL";
        } else if(deviceName.equals(GUIUtil.getValue("lblWallSwitcher", ""))){
            return "WS";
        } else if(deviceName.equals(GUIUtil.getValue("device.ngbs", ""))){
            return "NG";
        } else {
            return "";
        }
    }

    /**
     * Compares the exact runtime class with getClass().equals, not instanceof. A subclass of one
     * of these types therefore falls through to "".
     */
    public String getPrefixForDevice(Device device) {
            if(device.getClass().equals(Light.class)){
                return "LC";
            } else if(device.getClass().equals(Shade.class)){
                return "SH";
            } else if(device.getClass().equals(WallSwitcher.class)){
                return "WS";
            } else if(device.getClass().equals(Alarm.class)){
                return "AL";
            } else if(device.getClass().equals(Waterstop.class)){
                return "WV";
            } else if(device.getClass().equals(Gate.class)){
                return "GC";
            } else if(device.getClass().equals(Switcher.class)){
                return "SW";
            } else if(device.getClass().equals(Elevator.class)){
                return "EL";
            } else if(device.getClass().equals(WallSwitcher.class)){
                return "WS";
            } else if(device.getClass().equals(NgbsDevice.class)){
                return "NG";
            } else {
                return "";
            }
    }


    /**
     * Each if is evaluated on its own rather than as an else-if chain, so tmpName keeps the label
     * of the last matching prefix, and "" if none matches. Unlike getSpecifyDeviceFromID, there is
     * no length check: an ID shorter than two characters makes substring throw
     * StringIndexOutOfBoundsException.
     */
    public String getDeviceNameFromID(String devideID) {
        String tmpName = "";

        if (devideID.substring(0, 2).equals("LC"))
            tmpName = GUIUtil.getValue("lblLights", "");
        if (devideID.substring(0, 2).equals("SH"))
            tmpName = GUIUtil.getValue("lblShades", "");
        if (devideID.substring(0, 2).equals("WS"))
            tmpName = GUIUtil.getValue("lblWallSwitcher", "");
        if (devideID.substring(0, 2).equals("AL"))
            tmpName = GUIUtil.getValue("lblSecurity", "");
        if (devideID.substring(0, 2).equals("WV"))
            tmpName = GUIUtil.getValue("lblWaterStop", "");
        if (devideID.substring(0, 2).equals("GC"))
            tmpName = GUIUtil.getValue("lblGateController", "");
        if (devideID.substring(0, 2).equals("SW"))
            tmpName = GUIUtil.getValue("lblSwitcher", "");
        if (devideID.substring(0, 2).equals("EL"))
            tmpName = GUIUtil.getValue("lblEleverator", "");
        if (devideID.substring(0, 2).equals("WS"))
            tmpName = GUIUtil.getValue("lblWallSwitcher", "");
        if (devideID.substring(0, 2).equals("NG"))
            tmpName = GUIUtil.getValue("device.ngbs", "");

        return tmpName;
    }

    /**
     * Returns the group icon for the ID's prefix and falls back to the launcher mipmap for unknown
     * prefixes. The ID is logged at error level on every call. An ID shorter than two characters
     * throws at substring.
     */
    public Drawable getDeviceCategoryImageNameForId(String deviceId) {

        Log.e("device", "deviceId: " +deviceId);

        switch (deviceId.substring(0, 2))
        {
            case "LC":
                return IContrallApplication.getAppContext().getResources().getDrawable(R.drawable.light_grup_icon);
            case "SH":
                return IContrallApplication.getAppContext().getResources().getDrawable(R.drawable.shutter_group_icon);
            case "AL":
                return IContrallApplication.getAppContext().getResources().getDrawable(R.drawable.alarm_group_icon);
            case "WV":
                return IContrallApplication.getAppContext().getResources().getDrawable(R.drawable.watervalve_group_icon);
            case "GC":
                return IContrallApplication.getAppContext().getResources().getDrawable(R.drawable.gate_group_icon);
            case "SW":
                return IContrallApplication.getAppContext().getResources().getDrawable(R.drawable.plug_group_icon);
            case "EL":
                return IContrallApplication.getAppContext().getResources().getDrawable(R.drawable.elevator_group_icon);
            case "WS":
                return IContrallApplication.getAppContext().getResources().getDrawable(R.drawable.wallswich_group_icon);
            case "NG":
                return IContrallApplication.getAppContext().getResources().getDrawable(R.drawable.ngbs_group);

            default:
                return IContrallApplication.getAppContext().getResources().getDrawable(R.mipmap.ic_launcher);
        }
    }

    /**
     * Builds a new list on every call, with one label per prefix in a fixed order: nine entries.
     * These are the labels that getPrefixForDeviceTypeName and getDeviceFromname recognize, so a
     * picker filled from this list maps back to a prefix or a Device.
     */
    public ArrayList<String> getAllDeviceTypeNames() {

        ArrayList<String> tmpArrayList = new ArrayList<>();
        tmpArrayList.add(GUIUtil.getValue("lblLights", ""));
        tmpArrayList.add(GUIUtil.getValue("lblShades", ""));
        tmpArrayList.add(GUIUtil.getValue("lblWallSwitcher", ""));
        tmpArrayList.add(GUIUtil.getValue("lblSecurity", ""));
        tmpArrayList.add(GUIUtil.getValue("lblWaterStop", ""));
        tmpArrayList.add(GUIUtil.getValue("lblGateController", ""));
        tmpArrayList.add(GUIUtil.getValue("lblSwitcher", ""));
        tmpArrayList.add(GUIUtil.getValue("lblEleverator", ""));
        tmpArrayList.add(GUIUtil.getValue("device.ngbs", ""));

        return tmpArrayList;
    }

    /**
     * Label-keyed counterpart of getSpecifyDeviceFromID. It creates a new Device of the matching
     * type, or returns null when no label equals deviceName.
     */
    public Device getDeviceFromname(String deviceName){
        if(deviceName.equals(GUIUtil.getValue("lblLights", ""))){
            return new Light(IContrallApplication.getAppContext());
        } else if(deviceName.equals(GUIUtil.getValue("lblShades", ""))){
            return new Shade(IContrallApplication.getAppContext());
        } else if(deviceName.equals(GUIUtil.getValue("lblSecurity", ""))){
            return new Alarm(IContrallApplication.getAppContext());
        } else if(deviceName.equals(GUIUtil.getValue("lblWaterStop", ""))){
            return new Waterstop(IContrallApplication.getAppContext());
        } else if(deviceName.equals(GUIUtil.getValue("lblGateController", ""))) {
            return new Gate(IContrallApplication.getAppContext());
        } else if(deviceName.equals(GUIUtil.getValue("lblSwitcher", ""))) {
            return new Switcher(IContrallApplication.getAppContext());
        } else if(deviceName.equals(GUIUtil.getValue("lblEleverator", ""))) {
            return new Elevator(IContrallApplication.getAppContext());
        } else if(deviceName.equals(GUIUtil.getValue("lblWallSwitcher", ""))) {
            return new WallSwitcher(IContrallApplication.getAppContext());
        } else if(deviceName.equals(GUIUtil.getValue("device.ngbs", ""))){
            return new NgbsDevice(IContrallApplication.getAppContext());
        } else {
            return null;
        }
    }

    /**
     * Linear search of the session's device list. A device matches only when both its ID and its
     * channel equal the arguments. The first match is returned, and null if there is none.
     */
    public Device getDevice(String deviceId, String ch) {
        for (Device d : Session.getInstance().getDeviceList()) {
            if (d.getID().equals(deviceId) && d.getCh().equals(ch)) {
                return d;
            }
        }

        return null;
    }

    /**
     * Reads the channel count from the third character for some types and uses a fixed count for
     * others. Traced examples: "LCB" gives 2, "SH3" gives 1, "SW4" gives 4, "EL7" gives 4, and
     * "NG1" gives 80. IDs under three characters return 1 before any substring call, so they never
     * throw.
     */
    public int maximumChannelsNumber(String deviceId){

        if(deviceId.length() < 3)
            return 1;

        switch (deviceId.substring(0, 2)) {
            case "LC":
                // For lights, "1", "A" and "X" give one channel; "2", "B" and "Y" give two; "C",
                // "4", "Z" and "D" give four. Any other character counts as one channel.
                String channel = deviceId.substring(2, 3);
                switch (channel) {
                    case "1":
                    case "A":
                    case "X":
                        return 1;
                    case "2":
                    case "B":
                    case "Y":
                        return 2;
                    case "C":
                    case "4":
                    case "Z":
                    case "D":
                        return 4;
                    default:
                        return 1;
                }
            case "SH":
                // Shades accept only 1/A and 2/B. For example, "SHC" falls to the else branch and
                // counts as one channel.
                String tmpStr = deviceId.substring(2, 3);
                if (tmpStr.equals("1") || tmpStr.equals("A"))
                    return 1;
                else if (tmpStr.equals("2") || tmpStr.equals("B"))
                    return 2;
                else
                    return 1;
            // Switcher and water-valve IDs share a digits-only rule: "1" to "4" map to their own
            // value, and anything else gives 1. tmpStr was declared under the SH case but is in
            // scope for the whole switch, so here it is only reassigned.
            case "SW":
            case "WV":
                tmpStr = deviceId.substring(2, 3);
                switch (tmpStr) {
                    case "1":
                        return 1;
                    case "2":
                        return 2;
                    case "3":
                        return 3;
                    case "4":
                        return 4;
                    default:
                        return 1;
                }
            case "AL":
                return 1;
            // Gates allow "1" or "2". Any other third character is treated as a single channel.
            case "GC":
                tmpStr = deviceId.substring(2, 3);
                if (tmpStr.equals("1"))
                    return 1;
                else if (tmpStr.equals("2"))
                    return 2;
                else
                    return 1;

            // Elevator and NG counts are fixed and ignore the third character.
            case "EL":
                return 4;

            case "NG":
                return 80;
            default:
                return 1;
        }
    }
}
