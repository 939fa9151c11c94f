/*
 * Shows three on/off switches for third-party integrations, each starting from its saved value in
 * ICSharedPreferences and writing any change straight back. On back navigation the main layout is
 * shown and a device list refresh is requested, so the changes reach the main screen.
 */
package hu.elmeno.icontrall.ui.settings.outsideappssettings;

import android.util.Log;

import hu.elmeno.icontrall.MainActivity;
import hu.elmeno.icontrall.communication.ICObserver;
import hu.elmeno.icontrall.ui.framework.ICComponentsContainer;
import hu.elmeno.icontrall.ui.framework.components.ICComponent;
import hu.elmeno.icontrall.ui.framework.components.ICSwitch;
import hu.elmeno.icontrall.util.GUIUtil;
import hu.elmeno.icontrall.util.ICSharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class OutsideAppsSettingsActivity extends ICComponentsContainer implements ICComponent.ICComponentDataSetted {
    @Override
    protected List<ICComponent> createComponentsArray() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        List<ICComponent> components = new ArrayList<>();

        ICSwitch nest = new ICSwitch(this, "nest_switch", GUIUtil.getValue("Nest", "Nest"));
        nest.setCallback(this);
        components.add(nest);
        // The saved state is applied after the callback is attached; if that triggers
        // componentDataSetted, only the same value is written back.
        nest.setSwitchState(ICSharedPreferences.isNestEnabled());

        ICSwitch bose = new ICSwitch(this, "bose_switch", GUIUtil.getValue("Bose", "Bose"));
        bose.setCallback(this);
        components.add(bose);
        bose.setSwitchState(ICSharedPreferences.isBoseEnabled());

        ICSwitch daikin = new ICSwitch(this, "daikin_switch", GUIUtil.getValue("Daikin", "Daikin"));
        daikin.setCallback(this);
        components.add(daikin);
        daikin.setSwitchState(ICSharedPreferences.isDaikinEnabled());

        return components;
    }

    @Override
    public void componentDataSetted(ICComponent component) {
        // A switch reports "1" when on; any other value counts as off.
        boolean isChecked = component.getData().equals("1");
        // The component id decides which preference is written; an unknown id writes nothing.
        if (component.getComponentId().equals("nest_switch")) {
            Log.d("thirdparty", "nes cghanfed:" + isChecked);
            ICSharedPreferences.setNestEnabled(isChecked);
        } else if (component.getComponentId().equals("bose_switch")) {
            Log.d("thirdparty", "nes cghanfed:" + isChecked);
            ICSharedPreferences.setBoseEnabled(isChecked);
        } else if (component.getComponentId().equals("daikin_switch")) {
            Log.d("thirdparty", "nes cghanfed:" + isChecked);
            ICSharedPreferences.setDaikinEnabled(isChecked);
        }
    }


    @Override
    public void onBackPressed() {
        // These run before super.onBackPressed closes the screen, so the main screen is back on
        // its main layout with a refreshed device list.
        MainActivity.getCurrentActivity().showLayout(MainActivity.MainLayout.LAYOUT_MAIN);
        ICObserver.getInstance().deviceListRefresh();
        super.onBackPressed();
    }
}
