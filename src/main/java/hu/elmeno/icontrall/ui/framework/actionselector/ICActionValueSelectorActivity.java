/*
 * Hosts the action-selector list and turns the user's pick into a selection on a static
 * ICActionSelector, which must be set beforehand with setParentSelector. onCreate copies the
 * entries from the launching intent into the static dataSource, which the list fragment reads. It
 * also installs a callback that decides what to do by item kind. The no-action entry and profiles
 * are handed to the selector as they are, while a device opens a DeviceActionListDialog and yields
 * an ActionObject carrying the device id, channel and chosen action id. State lives in static
 * fields, so only one selector session is meaningful at a time.
 */
package hu.elmeno.icontrall.ui.framework.actionselector;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.FragmentTransaction;

import hu.elmeno.icontrall.R;
import hu.elmeno.icontrall.devices.Device;
import hu.elmeno.icontrall.devices.actions.Action;
import hu.elmeno.icontrall.devices.actions.ActionObject;
import hu.elmeno.icontrall.devices.actions.Actions;
import hu.elmeno.icontrall.devices.containerobjects.Profile;
import hu.elmeno.icontrall.framework.BaseActivity;
import hu.elmeno.icontrall.ui.framework.components.ICActionSelector;
import hu.elmeno.icontrall.ui.settings.profiles.DeviceActionListDialog;
import hu.elmeno.icontrall.util.GUIUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Ez az activity jeleníti meg az akció választót *
 */
public class ICActionValueSelectorActivity extends BaseActivity {

    public static final String KEY_DATASOURCE = "keyDataSource";
    /**
     * Shared with ICActionSelectorListFragment; it keeps its previous contents when the intent
     * carries no KEY_DATASOURCE extra.
     */
    public static ArrayList<Parcelable> dataSource = new ArrayList<>();
    private static ICActionSelector parentSelector;
    private static Object resultObject;
    private ActionObject actionObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_icactionselector);

        // Clears leftovers from an earlier opening, since resultObject is static and outlives the
        // activity.
        resultObject = null;
        actionObject = null;

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        if (getIntent().hasExtra(KEY_DATASOURCE)) {
            dataSource = getIntent().getParcelableArrayListExtra(KEY_DATASOURCE);
        }

        ICActionSelectorListFragment fragment = new ICActionSelectorListFragment();

        fragment.setCallback(new ICActionValueSelectorInterface() {
            @Override
            public void itemSelected(Object item) {
                // The no-action entry is recognised by its localised display text, so it is
                // compared through toString rather than by type.
                if (item.toString().equals(GUIUtil.getValue("wallswitcher.noaction", "wallswitcher.noaction"))) {
                    parentSelector.setSelectedObject(item);
                    finish();
                } else if (item instanceof Profile) {
                    parentSelector.setSelectedObject(item);
                    finish();
                } else if (item instanceof Device) {
                    Device device = (Device) item;

                    // actionObject is kept in a field so that the dialog listener, and the final
                    // branch on a later click, can complete it with an action id.
                    actionObject = new ActionObject();
                    actionObject.setTo(device.getID());
                    actionObject.setCh(device.getCh());

                    Actions actions = Actions.getInstance();

                    Action action = actions.getActionsForDevice(device);

                    DeviceActionListDialog edit = new DeviceActionListDialog(ICActionValueSelectorActivity.this);
                    edit.setDevice(device);
                    edit.setAvailableKey("WS");
                    edit.setItemList(action.getActions());
                    edit.setListener(new DeviceActionListDialog.ActionDialogInterface() {
                        @Override
                        public synchronized void selectedEvent(HashMap<String, String> action) {
                            actionObject.setActionId(action.get("id"));
                            parentSelector.setSelectedObject(actionObject);
                            edit.dismiss();
                            finish();
                        }

                        @Override
                        public synchronized void removeEvent() {
                            // Removing clears the selection but keeps the activity open.
                            parentSelector.setSelectedObject(null);
                        }
                    });
                    edit.show();

                } else {
                    // Fallback for all other entries: it requires an actionObject from an earlier
                    // device pick in this activity and matches the item's text against the action
                    // names for that device. Every match sets the action id, updates the selector
                    // and calls finish.
                    Actions actions = Actions.getInstance();

                    Action actionObj = actions.getActionsForDeviceId(actionObject.getTo());
                    for (HashMap<String, String> a : actionObj.getActions()) {
                        if (a.get("name").equals(item.toString())) {
                            actionObject.setActionId(a.get("id"));
                            parentSelector.setSelectedObject(actionObject);
                            finish();
                        }
                    }
                }
            }
        });

        Bundle b = new Bundle();
        b.putParcelableArrayList(KEY_DATASOURCE, dataSource);

        fragment.setArguments(b);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.content, fragment);
        fragmentTransaction.commit();

    }

    @Override
    public String getActionBarTitle() {
        return "";
    }

    interface ICActionValueSelectorInterface {
        void itemSelected(Object item);
    }

    /**
     * Returns the stored result and clears it, so a second call returns null until a new result is
     * stored.
     */
    public static Object readResultObject() {
        Object tmp = resultObject;
        resultObject = null;

        return tmp;
    }

    public static void setParentSelector(ICActionSelector parentSelector) {
        ICActionValueSelectorActivity.parentSelector = parentSelector;
    }
}
