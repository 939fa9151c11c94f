/*
 * Settings screen with two entries, presence simulation and operating rules, each opening its own
 * activity when clicked. The base container gets its components from createComponentsArray.
 * onCreate then hides the floating action button and turns on up navigation when an action bar
 * exists.
 */
package hu.elmeno.icontrall.ui.settings.automaticoperations;

import android.content.Intent;
import android.os.Bundle;

import hu.elmeno.icontrall.ui.framework.ICComponentsContainer;
import hu.elmeno.icontrall.ui.framework.components.ICComponent;
import hu.elmeno.icontrall.ui.settings.automaticoperations.operatingrules.EventsListActivity;
import hu.elmeno.icontrall.ui.settings.automaticoperations.presencesimulation.PresenceSimulationActivity;
import hu.elmeno.icontrall.util.GUIUtil;

import java.util.ArrayList;
import java.util.List;

public class AutomaticOperationsSettingsActivity extends ICComponentsContainer {
    private static final String TAG = "AutomaticOperationsSt";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        floatingActionButton.hide();
        // The support action bar can be null, for example under a theme without one, so up
        // navigation is enabled only when it exists.
        if(getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected List<ICComponent> createComponentsArray() {
        List<ICComponent> resultList = new ArrayList<>();
        // The string id identifies the component, and the label comes from GUIUtil, which gets the
        // same key as both arguments.
        ICComponent presenceSimulation = new ICComponent(this,"presence_simulation",
                GUIUtil.getValue("settings.automaticfunction.jelenlet","settings.automaticfunction.jelenlet"));
        // Clicking starts the presence-simulation screen on top of this one.
        presenceSimulation.setOnClickListener((component -> {
            Intent intent = new Intent(this, PresenceSimulationActivity.class);
            startActivity(intent);
        }));
        resultList.add(presenceSimulation);

        ICComponent rules = new ICComponent(this,"operating_rules",
                GUIUtil.getValue("settings.automaticfunction.szabalyok","settings.automaticfunction.szabalyok"));
        // Clicking starts the events list that holds the operating rules.
        rules.setOnClickListener((component -> {
            Intent intent = new Intent(this, EventsListActivity.class);
            startActivity(intent);
        }));
        resultList.add(rules);

        return resultList;
    }
}
