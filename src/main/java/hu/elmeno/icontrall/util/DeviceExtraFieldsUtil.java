/*
 * Builds the extra input components a device data page adds for a device, chosen by the device
 * ID's prefix and third character and by the icon name picked for it. Shade and light IDs can
 * produce fields; any other prefix gets an empty list. Every component is marked with
 * setExtraField(true) and carries a key name, a label from GUIUtil.getValue and, for text fields,
 * a description plus min and max bounds.
 */
package hu.elmeno.icontrall.util;

import hu.elmeno.icontrall.framework.IContrallApplication;
import hu.elmeno.icontrall.ui.framework.components.ICComponent;
import hu.elmeno.icontrall.ui.framework.components.ICSwitch;
import hu.elmeno.icontrall.ui.framework.components.ICTextView;

import java.util.ArrayList;

public class DeviceExtraFieldsUtil {

    /**
     * Returns a new list on every call. An ID shorter than two characters throws at the first
     * substring call.
     */
    public static ArrayList<ICComponent> getExtraFieldsForDevice(String deviceID, String iconName){

        ArrayList<ICComponent> tmpComponents = new ArrayList<>();

        if (deviceID.substring(0, 2).equals("SH")){
            // Only the shade icon whose label matches "shade.icon.zsaluzia" gets a field, a rotate
            // time. Every other shade icon yields an empty list.
            if(iconName.equals(GUIUtil.getValue("shade.icon.zsaluzia", "shade.icon.zsaluzia"))) {
                ICTextView rotateTimeTextField = new ICTextView(IContrallApplication.getAppContext(), "rotateTime",
                        GUIUtil.getValue("devicedatapage.rotateTime", "devicedatapage.rotateTime"));
                // Starts at 1000, inside the 200 to 2500 range that both the description and the
                // min/max bounds state.
                rotateTimeTextField.setData("1000");
                rotateTimeTextField.setDescriptionText("200 - 2500 ms");
                rotateTimeTextField.setMinValue(200);
                rotateTimeTextField.setMaxValue(2500);
                rotateTimeTextField.setExtraField(true);
                tmpComponents.add(rotateTimeTextField);
            }
        } else if(deviceID.substring(0,2).equals("LC") && deviceID.length() > 2){
            // Only a letter or other non-numeric third character gets timing or threshold fields.
            // A digit such as "1" skips straight to the input switch, so "LC1" yields one
            // component and "LCA" yields three.
            if(!isNumeric(deviceID.substring(2,3))) {
                // "X" gets a single 0 to 100 percent field in place of the turn-on and turn-off
                // times.
                if (deviceID.substring(2, 3).equals("X")) {
                    ICTextView thresholdSlider = new ICTextView(IContrallApplication.getAppContext(), "thresholdValue", GUIUtil.getValue("devicedatapage.light.auto.percent", "devicedatapage.light.auto.percent"));
                    thresholdSlider.setExtraField(true);
                    thresholdSlider.setOnlyNumbers(true);
                    thresholdSlider.setDescriptionText("0% - 100%");
                    thresholdSlider.setMinValue(0);
                    thresholdSlider.setMaxValue(100);
                    tmpComponents.add(thresholdSlider);
                } else {
                    // The other letters get two numeric fields, turnOnTime and turnOffTime, each
                    // bounded from 0 to 240.
                    ICTextView turnOnTimeField = new ICTextView(IContrallApplication.getAppContext(), "turnOnTime", GUIUtil.getValue("devicedatapage.turnOnTime", "devicedatapage.turnOnTime"));
                    turnOnTimeField.setExtraField(true);
                    turnOnTimeField.setOnlyNumbers(true);
                    turnOnTimeField.setDescriptionText("0 - 240 sec/100%");
                    turnOnTimeField.setMinValue(0);
                    turnOnTimeField.setMaxValue(240);

                    tmpComponents.add(turnOnTimeField);

                    ICTextView turnOffTimeField = new ICTextView(IContrallApplication.getAppContext(), "turnOffTime",GUIUtil.getValue("devicedatapage.turnOffTime", "devicedatapage.turnOffTime"));
                    turnOffTimeField.setExtraField(true);
                    turnOffTimeField.setOnlyNumbers(true);
                    turnOffTimeField.setDescriptionText("0 - 240 sec/100%");
                    turnOffTimeField.setMinValue(0);
                    turnOffTimeField.setMaxValue(240);
                    tmpComponents.add(turnOffTimeField);
                }
            }
            // Every light ID that passed the length check ends with one "inputType" switch. Only
            // the label differs, and "X" uses the rgb variant.
            if (deviceID.substring(2, 3).equals("X")){
                ICSwitch inputSwitch = new ICSwitch(IContrallApplication.getAppContext(), "inputType", GUIUtil.getValue("devicedatapage.deviceinputtype.rgb", "devicedatapage.deviceinputtype.rgb"));
                inputSwitch.setExtraField(true);
                tmpComponents.add(inputSwitch);
            } else {
                ICSwitch inputSwitch = new ICSwitch(IContrallApplication.getAppContext(), "inputType", GUIUtil.getValue("devicedatapage.deviceinputtype", "devicedatapage.deviceinputtype"));
                inputSwitch.setExtraField(true);
                tmpComponents.add(inputSwitch);
            }
        }

        return tmpComponents;
    }

    /**
     * Matches an optional leading minus, digits and an optional fractional part. For example, "3"
     * and "-1.5" match, while "X" and "" do not.
     */
    public static boolean isNumeric(String str){
        return str.matches("-?\\d+(\\.\\d+)?");
    }
}
