/*
 * Lists the icon names a device can be given, chosen by the two-character prefix of its ID: seven
 * for shades, seven for switchers and four for gates, with an empty list for every other prefix.
 * Each name comes from GUIUtil.getValue, with the key itself as the fallback value.
 */
package hu.elmeno.icontrall.util;

import java.util.ArrayList;

public class DeviceIconUtil {

    //Adding available device icons to the arraylist
    public static ArrayList<String> iconListForDeviceID(String DeviceID){

        // A new list on each call. The "shade.icon.zsaluzia" entry here is the name
        // DeviceExtraFieldsUtil compares against to add the rotate-time field.
        ArrayList<String> tmpArrayList = new ArrayList<String>();

        // An ID shorter than two characters throws StringIndexOutOfBoundsException at this
        // substring call.
        if(DeviceID.substring(0,2).equals("SH")){
            tmpArrayList.add(GUIUtil.getValue("shade.icon.shade", "shade.icon.shade"));
            tmpArrayList.add(GUIUtil.getValue("shade.icon.rolo","shade.icon.rolo"));
            tmpArrayList.add(GUIUtil.getValue("shade.icon.shutter","shade.icon.shutter"));
            tmpArrayList.add(GUIUtil.getValue("shade.icon.canvas","shade.icon.canvas"));
            tmpArrayList.add(GUIUtil.getValue("shade.icon.zsaluzia","shade.icon.zsaluzia"));
            tmpArrayList.add(GUIUtil.getValue("shade.icon.napvitorla","shade.icon.napvitorla"));
            tmpArrayList.add(GUIUtil.getValue("shade.icon.window","shade.icon.window"));
        } else if(DeviceID.substring(0,2).equals("SW")){
            tmpArrayList.add(GUIUtil.getValue("lblSwitcher.icon.power", "lblSwitcher.icon.power"));
            tmpArrayList.add(GUIUtil.getValue("lblFan", "lblFan"));
            tmpArrayList.add(GUIUtil.getValue("switcher.icon.heating", "switcher.icon.heating"));
            tmpArrayList.add(GUIUtil.getValue("lblPoweroutlet", "lblPoweroutlet"));
            tmpArrayList.add(GUIUtil.getValue("switcher.icon.smartfilm","switcher.icon.smartfilm"));
            tmpArrayList.add(GUIUtil.getValue("switcher.icon.poolpump","switcher.icon.poolpump"));
            tmpArrayList.add(GUIUtil.getValue("switcher.icon.poolsendfilterpump","switcher.icon.poolsendfilterpump"));
        } else if(DeviceID.substring(0,2).equals("GC")){
            tmpArrayList.add(GUIUtil.getValue("door.icon.entrydoor", "door.icon.entrydoor"));
            tmpArrayList.add(GUIUtil.getValue("door.icon.garage", "door.icon.garage"));
            tmpArrayList.add(GUIUtil.getValue("door.icon.gate","door.icon.gate"));
            tmpArrayList.add(GUIUtil.getValue("door.icon.barrier","door.icon.barrier"));
        }


        return tmpArrayList;
    }
}
