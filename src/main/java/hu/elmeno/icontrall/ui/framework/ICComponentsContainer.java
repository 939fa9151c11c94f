/*
 * Base activity that stacks a subclass-supplied list of ICComponent views vertically in one
 * LinearLayout and keeps that list in step with the layout. onCreate inflates the container layout
 * and wires the floating action button to the fabClicked hook. It then asks createComponentsArray
 * for the components and adds each one as a child view. addComponent and removeCompoenent change
 * the list and the layout together. redraw clears the layout and rebuilds both from
 * createComponentsArray, so components added at runtime are dropped unless the factory returns
 * them again.
 */
package hu.elmeno.icontrall.ui.framework;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import hu.elmeno.icontrall.R;
import hu.elmeno.icontrall.framework.BaseActivity;
import hu.elmeno.icontrall.ui.framework.components.ICComponent;

import java.util.ArrayList;
import java.util.List;

public abstract class ICComponentsContainer extends BaseActivity {

    private List<ICComponent> componentsList = new ArrayList<>();
    protected FloatingActionButton floatingActionButton;
    private LinearLayout mainLinearLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_iccomponents_container);

        mainLinearLayout = findViewById(R.id.mainLinearLayout);

        floatingActionButton = findViewById(R.id.fabButton);
        floatingActionButton.setOnClickListener(v -> {fabClicked();});

        componentsList = createComponentsArray();

        for (ICComponent comp :
                componentsList) {
            mainLinearLayout.addView(comp);
        }
    }

    /**
     * Factory hook called from onCreate and from each redraw; the default returns an empty list,
     * which leaves the screen blank.
     */
    protected List<ICComponent> createComponentsArray() {
        return new ArrayList<>();
    }

    protected void fabClicked() {

    }

    @Override
    public String getActionBarTitle() {
        return "";
    }

    /**
     * Returns the first component whose id equals the argument, or null when none does.
     */
    public ICComponent getComponentById(String id) {
        for (ICComponent comp :
                componentsList) {
            if (comp.getComponentId().equals(id)) {
                return comp;
            }
        }

        return null;
    }

    public void addComponent(ICComponent component) {
        componentsList.add(component);
        mainLinearLayout.addView(component);

    }

    public void removeCompoenent(ICComponent component) {
        componentsList.remove(component);
        mainLinearLayout.removeView(component);

    }

    public void redraw() {
        mainLinearLayout.removeAllViews();

        componentsList = createComponentsArray();

        for (ICComponent comp :
                componentsList) {
            mainLinearLayout.addView(comp);
        }
    }

    public LinearLayout getMainLinearLayout() {
        return mainLinearLayout;
    }

    public List<ICComponent> getComponentsList() {
        return componentsList;
    }
}
