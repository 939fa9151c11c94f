/*
 * Lets the user change a Raspberry's password by typing the current password once and the new one
 * twice. On save, the two new entries must match, and the current one must equal the password of
 * PowerDriveUtils' actual Raspberry. Only then is a password-change message sent for the Raspberry
 * set through setRaspberry. The new password is then written into the stored login list, into the
 * saved actual Raspberry and into that Raspberry object, and the dialog closes.
 */
package hu.elmeno.icontrall.ui.settings.connections;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import hu.elmeno.icontrall.R;
import hu.elmeno.icontrall.communication.ConnectionManager;
import hu.elmeno.icontrall.devices.Raspberry;
import hu.elmeno.icontrall.ui.util.AlertUtil;
import hu.elmeno.icontrall.util.GUIUtil;
import hu.elmeno.icontrall.util.PowerDriveUtils;

import java.util.ArrayList;

public class PasswordChangingDialog extends Dialog
{

	private EditText oldPw;
	private EditText newPw;
	private EditText newPwAgain;

	private TextView titleOldPW;
	private TextView titleNewPW;
	private TextView titleNewPWAgain;

	private Button saveButton;
	private Button cancelButton;

	private Raspberry raspberry;

	public PasswordChangingDialog(Context context)
	{
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_change_password);
		setCancelable(true);

		titleOldPW = findViewById(R.id.textView1);
		titleOldPW.setText(GUIUtil.getValue("lblCurrentPassword", "lblCurrentPassword"));

		titleNewPW = findViewById(R.id.textView2);
		titleNewPW.setText(GUIUtil.getValue("settings.pwchange.newpw", "settings.pwchange.newpw"));

		titleNewPWAgain = findViewById(R.id.textView3);
		titleNewPWAgain.setText(GUIUtil.getValue("settings.pwchange.newagain", "settings.pwchange.newagain"));

		cancelButton = findViewById(R.id.cancelButton);
		cancelButton.setText(GUIUtil.getValue("cancel", "cancel"));
		cancelButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				dismiss();
			}
		});

		saveButton = findViewById(R.id.saveButton);
		saveButton.setText(GUIUtil.getValue("lblSave", "lblSave"));
		saveButton.setOnClickListener(v -> setNewPassword());

		oldPw = findViewById(R.id.oldPwEditText);
		newPw = findViewById(R.id.newPwEditText);
		newPwAgain = findViewById(R.id.newPwAgainEditText);

	}

	/**
	 * The checks run in order: a mismatch between the new entries is reported first, and a wrong
	 * current password only after that. Each error leaves the dialog open.
	 */
	private void setNewPassword()
	{

		String oldPwString = this.oldPw.getText().toString();
		String newPwString = this.newPw.getText().toString();
		String newPwAgainString = this.newPwAgain.getText().toString();

		if (!newPwString.equals(newPwAgainString)) {
			AlertUtil.showError(GUIUtil.getValue("settings.passwordchange.passwordsnotsame", "settings.passwordchange.passwordsnotsame"), getContext());
		} else {
			// The current password is checked against the actual Raspberry from PowerDriveUtils,
			// not the one set on this dialog.
			if (!oldPwString.equals(PowerDriveUtils.getActualRaspberry().getRaspberryPassword())) {
				AlertUtil.showError(GUIUtil.getValue("settings.changepw.wrongpw", "settings.changepw.wrongpw"), getContext());
			} else {

				// The raspberry field must be set before saving, since it builds the change
				// message and supplies the ID to match.
				ConnectionManager.getInstance().sendMessage(raspberry.passwordChanging(newPwString));
				ArrayList<Raspberry> raspberryList = PowerDriveUtils.getStoredLoginDataList();
				// Every stored entry with the same ID gets the new password and is saved as the
				// actual Raspberry. Then the whole list is stored, so the message and the stored
				// data agree.
				for (Raspberry iterable_element : raspberryList) {
					if (iterable_element.getRaspberryId().equals(raspberry.getRaspberryId())) {
						iterable_element.setRaspberryPassword(newPwString);
						PowerDriveUtils.saveActualRaspberry(iterable_element);
					}
				}
				PowerDriveUtils.storeLoginData(raspberryList);
				raspberry.setRaspberryPassword(newPwString);

				dismiss();
			}
		}
	}

	public Raspberry getRaspberry()
	{
		return raspberry;
	}

	public void setRaspberry(Raspberry raspberry)
	{
		this.raspberry = raspberry;
	}

}
