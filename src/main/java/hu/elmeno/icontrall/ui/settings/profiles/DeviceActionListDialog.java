/*
 * Shows one device's actions in a translucent full-screen dialog as buttons, sliders or double
 * sliders, keeping only actions allowed for the available key. The caller sets the item list, key,
 * device and listener, then calls show. The first show runs onCreate, which finds the container,
 * so drawList runs after super.show. Each child widget gets this dialog as its parent and reports
 * back through itemSelected or removeAction, which forward to the listener.
 */
package hu.elmeno.icontrall.ui.settings.profiles;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;

import hu.elmeno.icontrall.R;
import hu.elmeno.icontrall.devices.Device;
import hu.elmeno.icontrall.devices.Light;
import hu.elmeno.icontrall.devices.Shade;
import hu.elmeno.icontrall.ui.settings.profiles.actions.ActionPopupButton;
import hu.elmeno.icontrall.ui.settings.profiles.actions.ActionPopupDoubleSlider;
import hu.elmeno.icontrall.ui.settings.profiles.actions.ActionPopupSlider;
import hu.elmeno.icontrall.util.GUIUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class DeviceActionListDialog extends Dialog{

    private final static String TAG = "DeviceActionListDialog ";
    /**
     * The container is null until onCreate has run during the first show.
     */
    private LinearLayout list;
    private ArrayList<HashMap<String, String>> itemList;
    private ActionDialogInterface listener;
    private String availableKey;
    private Device device;

    public DeviceActionListDialog(Context context){
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_list);
        setCancelable(true);
        list = findViewById(R.id.mainContainer);
    }

    private void drawList(){
        // Clearing first means a repeated show rebuilds the rows without duplicates.
        list.removeAllViews();
        // "isvaluetype": 0 = button, 1 = slider, 2 = double slider
        for(HashMap<String, String> action: getItemList()){
            // Every action map needs "isvaluetype" and "availability" entries, because a missing
            // one throws here. A type other than 0, 1 or 2 gets no row.
            if(action.get("isvaluetype").equals("0") && availabelForRequest(action)){
                ActionPopupButton button = new ActionPopupButton(getContext());
                button.setParentDialog(this);
                button.setAction(action);
                list.addView(button);
            }
            if(action.get("isvaluetype").equals("1") && availabelForRequest(action)){
                ActionPopupSlider slider = new ActionPopupSlider(getContext());
                slider.setParentDialog(this);
                slider.setAction(action);
                if (device instanceof Light){
                    // Light sliders get a minimum of 20 and on/off end titles, Shade sliders get
                    // opened/closed titles, and other devices keep the slider's defaults.
                    slider.setSeekBarMinValue(20);
                    slider.setTitles(GUIUtil.getValue("action.light.off","action.light.off") , GUIUtil.getValue("action.light.on","action.light.on"));
                }else if (device instanceof Shade){
                    slider.setTitles(GUIUtil.getValue("shade.jalousie.opened","shade.jalousie.opened") , GUIUtil.getValue("shade.jalousie.closed","shade.jalousie.closed"));
                }
                list.addView(slider);
            }
            if(action.get("isvaluetype").equals("2") && availabelForRequest(action)){
                ActionPopupDoubleSlider slider = new ActionPopupDoubleSlider(getContext());
                slider.setParentDialog(this);
                slider.setAction(action);
                // Both halves of the double slider use the same opened/closed title pair.
                slider.setTitles(GUIUtil.getValue("shade.jalousie.opened","shade.jalousie.opened") , GUIUtil.getValue("shade.jalousie.closed","shade.jalousie.closed") , GUIUtil.getValue("shade.jalousie.opened","shade.jalousie.opened") , GUIUtil.getValue("shade.jalousie.closed","shade.jalousie.closed"));
                list.addView(slider);
            }
        }
    }

    public ArrayList<HashMap<String, String>> getItemList(){
        return itemList;
    }

    public void setItemList(ArrayList<HashMap<String, String>> itemList){
        this.itemList = itemList;
    }

    public void setListener(ActionDialogInterface listener){
        this.listener = listener;

    }

    public String getAvailableKey(){
        return availableKey;
    }

    public void setAvailableKey(String availableKey){
        this.availableKey = availableKey;
    }

    /**
     * "ALL" allows any key; otherwise this is a plain substring search. For example, "A,Profil"
     * with key "Profil" gives index 2, so the action is kept, and a key not found gives -1. A key
     * contained in a longer name also matches.
     */
    private boolean availabelForRequest(HashMap<String, String> actionMap){
        String availabilityKeys = actionMap.get("availability");
        if(availabilityKeys.equals("ALL")){
            return true;
        }
        int isOk = availabilityKeys.indexOf(getAvailableKey());
        return (isOk != -1);
    }

    @Override
    public void show(){
        super.show();
        drawList();
    }

    /**
     * The listener must be set before the user picks an item, or this call fails.
     */
    public void itemSelected(HashMap<String, String> item){
        listener.selectedEvent(item);
    }

    public void removeAction(){
        listener.removeEvent();
    }

    /**
     * The remove button is appended after the drawn rows and carries a null action. It can only be
     * added after show, once the container exists.
     */
    public void showRemoveButton(boolean shown){
        if(shown){
            ActionPopupButton button = new ActionPopupButton(getContext());
            button.setParentDialog(this);
            button.setAction(null);
            button.setOnClickListener(view -> removeAction());
            list.addView(button);
        }
    }

    public Device getDevice(){
        return device;
    }

    public void setDevice(Device device){
        this.device = device;
    }

    public interface ActionDialogInterface{
        void removeEvent();
        void selectedEvent(HashMap<String, String> item);
    }
}
