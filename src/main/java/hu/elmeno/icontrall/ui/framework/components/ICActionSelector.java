/*
 * Shows the chosen action as text and, on a tap, opens ICActionValueSelectorActivity so the user
 * can pick from a list of Parcelable entries. The list lives in dataSource and is handed to the
 * activity through its static fields, not through the Intent. The chosen entry comes back through
 * setSelectedObject, whose toString becomes the label. getData and getSelectedItem both return
 * that entry, and EmptyAction is a Parcelable entry whose text is a localized no-action label.
 */
package hu.elmeno.icontrall.ui.framework.components;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.widget.TextView;

import hu.elmeno.icontrall.R;
import hu.elmeno.icontrall.ui.framework.actionselector.ICActionValueSelectorActivity;
import hu.elmeno.icontrall.util.GUIUtil;

import java.util.ArrayList;

public class ICActionSelector extends ICComponent {

    public static final String KEY_PARCELABLE_EXTRA = "keyParcelableExtra";
    public static final int SELECTOR_ACTIVITY_RESULT = 4661;

    private TextView valueLabel;

    protected ArrayList<Parcelable> dataSource = new ArrayList<>();
    private Object selectedObject;
    private int selectedIndex;

    public ICActionSelector(Context context, String componentId, String label) {
        super(context, componentId, label);
    }

    @Override
    protected void createLayout(Context context) {
        // createLayout is called from the ICComponent constructor, before this class's field
        // initializers run, so the field declaration replaces the list made here right afterwards.
        // The click handler reads the field at tap time, so it still sees the current list.
        dataSource = new ArrayList<>();
        LayoutInflater.from(context).inflate(R.layout.icactionselector, this);
        valueLabel = findViewById(R.id.valueTextView);
        // The activity is started with a plain Intent, so the parent selector and the current list
        // are placed in its static fields first, and both must be set before startActivity.
        valueLabel.setOnClickListener((view) -> {
                ICActionValueSelectorActivity.setParentSelector(ICActionSelector.this);
                Intent intent = new Intent(context, ICActionValueSelectorActivity.class);
                ICActionValueSelectorActivity.dataSource = dataSource;
                context.startActivity(intent);
        });
    }

    public Object getSelectedItem() {
        // The entry last chosen through setSelectedObject.
        return selectedObject;
    }

    public void setSelectedObject(Object selectedObject) {
        this.selectedObject = selectedObject;
        // A null selection clears the stored object but leaves the previous text on screen.
        if (selectedObject != null){
            setValueString(selectedObject.toString());
        }
    }
    public void setValueString(String valueStr) {
        valueLabel.setText(valueStr);
    }

    public ArrayList<Parcelable> getDataSource() {
        return dataSource;
    }

    public void setDataSource(ArrayList<Parcelable> dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public Object getData() {
        return selectedObject;
    }

    public static class EmptyAction implements Parcelable {
        /**
         * The key doubles as the fallback text passed to GUIUtil.getValue.
         */
        private String name = GUIUtil.getValue("wallswitcher.noaction", "wallswitcher.noaction");

        public EmptyAction() {
        }

        /**
         * Reads back the single string that writeToParcel wrote, so the two must stay in step.
         */
        public EmptyAction(Parcel in) {
            name = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<EmptyAction> CREATOR = new Creator<EmptyAction>() {
            @Override
            public EmptyAction createFromParcel(Parcel in) {
                return new EmptyAction(in);
            }

            @Override
            public EmptyAction[] newArray(int size) {
                return new EmptyAction[size];
            }
        };

        @Override
        public String toString() {
            return name;
        }
    }
}
