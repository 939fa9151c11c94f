/*
 * Base LinearLayout for the form components. It holds an id, a label, a data value and one
 * callback, and subclasses override createLayout, getData and setData. The constructor calls
 * createLayout first, so setLabel then looks for the label in whatever layout the override
 * inflated; that layout needs a TextView with id labelTextView. setData stores the value and
 * notifies the callback.
 */
package hu.elmeno.icontrall.ui.framework.components;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import hu.elmeno.icontrall.R;

/**
 * Base class of all custom components. Every other component
 * is extended this class.
 */
public class ICComponent extends LinearLayout {

    private String labelStr;
    private String componentId;
    private Object data;
    private boolean titleComponent = false;

    private ICComponentDataSetted callback;

    private boolean disabled;
    private boolean extraField;

    public ICComponent(Context context, String componentId, String labelStr) {
        super(context);
        // createLayout runs here, before any subclass constructor body or field initializer, so
        // overrides cannot rely on subclass fields holding their declared initial values yet.
        createLayout(context);
        setComponentId(componentId);
        setLabel(labelStr);
        disabled = false;
        extraField = false;
    }

    protected void createLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.iccomponent, this);
        if (titleComponent) {
            findViewById(R.id.rootView).setBackgroundColor(titleComponent ? Color.TRANSPARENT : Color.WHITE);
        }
    }

    public Object getData() {
        // An unset value reads as an empty string rather than null.
        return data == null ? "" : data;
    }

    public void setData(Object data) {
        this.data = data;
        if (callback != null) {
            callback.componentDataSetted(this);
        }
    }

    public String getLabel() {
        return labelStr;
    }

    public void setLabel(String labelStr) {
        this.labelStr = labelStr;
        TextView labelTV = this.findViewById(R.id.labelTextView);
        labelTV.setText(labelStr);
    }

    public String getComponentId() {
        return componentId;
    }

    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }

    public boolean isTitleComponent() {
        return titleComponent;
    }

    public void setTitleComponent(boolean titleComponent) {
        this.titleComponent = titleComponent;
        // Transparent for title components and white otherwise. The inflated layout needs a view
        // with id rootView.
        findViewById(R.id.rootView).setBackgroundColor(titleComponent ? Color.TRANSPARENT : Color.WHITE);
    }

    public ICComponentDataSetted getCallback() {
        return callback;
    }

    public void setCallback(ICComponentDataSetted callback) {
        this.callback = callback;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public boolean getDisabled() {
        return this.disabled;
    }

    public boolean isExtraField() {
        return extraField;
    }

    public void setExtraField(boolean extraField) {
        this.extraField = extraField;
    }

    /**
     * Only the label colour changes: ErrorText on error, ColorPrimary otherwise.
     */
    public void setError(boolean isError) {
        TextView tv = findViewById(R.id.labelTextView);
        if (isError) {
            tv.setTextColor(getContext().getResources().getColor(R.color.ErrorText));
        } else {
            tv.setTextColor(getContext().getResources().getColor(R.color.ColorPrimary));
        }
    }

    /**
     * A single listener, fired by setData and by subclasses whenever their value changes.
     */
    public interface ICComponentDataSetted {
        void componentDataSetted(ICComponent component);
    }
}
