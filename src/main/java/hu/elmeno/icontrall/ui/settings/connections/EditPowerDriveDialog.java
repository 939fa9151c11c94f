/*
 * Shows a dialog for adding or editing the login entry of a Raspberry unit, with a name, an ID and
 * a password field. Call setRaspberry only after onCreate has run, because it writes into the
 * views found there. A non-null Raspberry switches the dialog into edit mode. Save hands the three
 * field texts to the EditPowerDriveInterface callback. Delete asks for confirmation and then
 * passes the stored Raspberry to the ConnectionsSettingsActivity given as the delete callback.
 */
package hu.elmeno.icontrall.ui.settings.connections;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import hu.elmeno.icontrall.R;
import hu.elmeno.icontrall.devices.Raspberry;
import hu.elmeno.icontrall.framework.IContrallApplication;
import hu.elmeno.icontrall.ui.util.AlertUtil;
import hu.elmeno.icontrall.util.GUIUtil;

public class EditPowerDriveDialog extends Dialog
{
	
	private EditText nameTextField;

	private EditText idTextField;

	private EditText pass1TextField;

	private Raspberry raspberry;

	private Button saveBtn;

	private Button cancelBtn;

	private Button deleteBtn;

	private TextView nameTitleTextView;

	private TextView idTitleTextView;

	private TextView pass1TitleTextView;

	/**
	 * Receives the field values on save; it must be set before the save button is pressed.
	 */
	private EditPowerDriveInterface callback;

	/**
	 * Receives the delete request for the current Raspberry after the user confirms.
	 */
	private ConnectionsSettingsActivity deleteCallback;

	/**
	 * A null event comes from an IME action button: the keyboard is hidden and the event is left
	 * unconsumed. An Enter key-down with IME_NULL gets the same handling but is consumed. In both
	 * cases the field is made unfocusable, so it does not reopen the keyboard.
	 */
	TextView.OnEditorActionListener enterListener = (v, actionId, event) -> {
		if (event == null) {
			InputMethodManager imm = (InputMethodManager) IContrallApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			v.setFocusable(false);
			return false;
		}
		if ((event.getAction() == KeyEvent.ACTION_DOWN) && (actionId == EditorInfo.IME_NULL)) {
			InputMethodManager imm = (InputMethodManager) IContrallApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			v.setFocusable(false);
			return true;
		}
		return false;
	};
	TextView.OnEditorActionListener enterListener1;
	TextView.OnEditorActionListener enterListener2;
	TextView.OnEditorActionListener enterListener3;

	public EditPowerDriveDialog(Context context)
	{
		// The translucent, title-less theme lets the layout draw its own frame over the screen
		// behind it.
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_edit_powerdrive);
		setCancelable(true);

		saveBtn = findViewById(R.id.saveButton);
		cancelBtn = findViewById(R.id.cancelButton);
		deleteBtn = findViewById(R.id.deleteButton);

		nameTextField = findViewById(R.id.raspberryName);
		idTextField = findViewById(R.id.raspberryId);
		pass1TextField = findViewById(R.id.raspberryPass1);

		nameTitleTextView = findViewById(R.id.textView1);
		idTitleTextView = findViewById(R.id.textView2);
		pass1TitleTextView = findViewById(R.id.textView3);

		nameTitleTextView.setText(GUIUtil.getValue("lblLoginName", "lblLoginName"));
		idTitleTextView.setText(GUIUtil.getValue("lblLoginId", "lblLoginId"));
		pass1TitleTextView.setText(GUIUtil.getValue("lblPassword", "lblPassword") + ":");
		saveBtn.setText(GUIUtil.getValue("lblSave", "lblSave"));
		cancelBtn.setText(GUIUtil.getValue("cancel", "cancel"));

		// The keyboard is hidden before dismissing, using whichever view still has focus, if any.
		cancelBtn.setOnClickListener(v -> {
			View view = getCurrentFocus();
			if (view != null) {
				InputMethodManager imm = (InputMethodManager) IContrallApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			dismiss();
		});

		saveBtn.setOnClickListener(v -> {
			View view = getCurrentFocus();
			if (view != null) {
				InputMethodManager imm = (InputMethodManager) IContrallApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			// The ID, name and password are passed in that order, as plain text and without
			// validation, and the dialog closes right after.
			callback.savePowerDrive(idTextField.getText().toString(), nameTextField.getText().toString(),
					pass1TextField.getText().toString());
			EditPowerDriveDialog.this.dismiss();
		});

		deleteBtn.setText(GUIUtil.getValue("delete", "delete"));
		// The second alert button is a no-op, so only confirming deletes and closes the dialog.
		deleteBtn.setOnClickListener(v -> {
			AlertUtil.showAlertWithTwoButton(GUIUtil.getValue("common.warning", "common.warning"),
					GUIUtil.getValue("common.alert.delete.title", "common.alert.delete.title"), () -> {
						deleteCallback.deleteRaspberry(raspberry);
						EditPowerDriveDialog.this.dismiss();
					}, () -> {
					}, getContext());
		});

	}

	public Raspberry getRaspberry()
	{
		return this.raspberry;
	}

	public EditPowerDriveInterface getCallback()
	{
		return this.callback;
	}

	public void setCallback(EditPowerDriveInterface callback)
	{
		this.callback = callback;
	}

	public ConnectionsSettingsActivity getDeleteCallback()
	{
		return this.deleteCallback;
	}

	public void setDeleteCallback(ConnectionsSettingsActivity callback)
	{
		this.deleteCallback = callback;
	}

	/**
	 * A null argument only stores null and leaves the fields as they are. Otherwise the ID is
	 * locked, because it identifies the entry, while the name and password stay editable.
	 */
	public void setRaspberry(Raspberry raspberry)
	{
		this.raspberry = raspberry;
		if (raspberry != null) {
			deleteBtn.setVisibility(View.VISIBLE);
			this.nameTextField.setText(raspberry.getRaspberryName(), TextView.BufferType.EDITABLE);
			this.idTextField.setEnabled(false);
			this.idTextField.setText(raspberry.getRaspberryId(), TextView.BufferType.EDITABLE);
			this.pass1TextField.setText(raspberry.getRaspberryPassword(), TextView.BufferType.EDITABLE);
		}
	}

	public interface EditPowerDriveInterface
	{
		public void savePowerDrive(String id, String name, String password);

	}

	/**
	 * Skips showing when the dialog is already visible, and any failure from showing is printed
	 * rather than thrown.
	 */
	@Override
	public void show()
	{
		if (isShowing() == false) {
			try {
				super.show();
			} catch (Throwable t) {
				t.printStackTrace(System.err);
			}
		}
	}
}
