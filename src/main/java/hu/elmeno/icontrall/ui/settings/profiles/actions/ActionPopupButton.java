/*
 * Offers a single tap-to-choose action inside DeviceActionListDialog. Its label comes from the map
 * given to setAction, and a tap reports that map to the parent dialog, or asks the dialog to
 * remove the action when the map is null. Only the Context constructor inflates the layout and
 * sets up the click handler.
 */
package hu.elmeno.icontrall.ui.settings.profiles.actions;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import hu.elmeno.icontrall.R;
import hu.elmeno.icontrall.ui.settings.profiles.DeviceActionListDialog;
import hu.elmeno.icontrall.util.GUIUtil;

import java.util.HashMap;

public class ActionPopupButton extends LinearLayout {

    private TextView actionButton;
    private HashMap<String, String> action;

    private DeviceActionListDialog parentDialog;


    public ActionPopupButton(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.action_dialog_button, this);

        actionButton = findViewById(R.id.actionButton);

        // The parent dialog must be set with setParentDialog before the first tap.
        actionButton.setOnClickListener(v -> {

            if (action != null){
                parentDialog.itemSelected(action);
            } else {
                parentDialog.removeAction();
            }
        });
    }

    public ActionPopupButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionPopupButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ActionPopupButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public DeviceActionListDialog getParentDialog() {
        return parentDialog;
    }

    public void setParentDialog(DeviceActionListDialog parentDialog) {
        this.parentDialog = parentDialog;
    }

    public HashMap<String, String> getAction() {
        return action;
    }

    /**
     * The label for a null action is the localized remove text. A missing or empty "lang_name"
     * falls back to the raw "name" value; otherwise "lang_name" is looked up as a text key, with
     * itself as the default. For example, {"name":"On","lang_name":""} shows "On".
     */
    public void setAction(HashMap<String, String> action) {
        this.action = action;

        if (this.action == null) {
            this.actionButton.setText(GUIUtil.getValue("action.main.remove", "action.main.remove"));
        } else if (this.action.get("lang_name") == null || this.action.get("lang_name").isEmpty()) {
            this.actionButton.setText(this.action.get("name"));
        } else {
            this.actionButton.setText(GUIUtil.getValue(this.action.get("lang_name"), this.action.get("lang_name")));
        }
    }
}
