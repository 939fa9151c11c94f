/*
 * Holds one action aimed at a device channel and carries it between Android components as a
 * Parcelable. equals and hashCode key it on target, channel and action id. sendForWallSwitcher
 * joins those fields into an underscore-separated command. toString and getActionName look up
 * readable names through the session's device list and the Actions singleton.
 */
package hu.elmeno.icontrall.devices.actions;

import android.os.Parcel;
import android.os.Parcelable;

import hu.elmeno.icontrall.communication.Session;
import hu.elmeno.icontrall.devices.Device;
import hu.elmeno.icontrall.util.GUIUtil;

import java.util.HashMap;

public class ActionObject implements Parcelable {
	private String value;
	private String to;
	private String ch;
	private String actionId;
	
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getTo() {
		return to;
	}
	public void setTo(String to) {
		this.to = to;
	}
	public String getCh() {
		return ch;
	}
	public void setCh(String ch) {
		this.ch = ch;
	}
	public String getActionId() {
		return actionId;
	}
	public void setActionId(String actionId) {
		this.actionId = actionId;
	}
	
	@Override
	public boolean equals(Object obj) {

		if (obj instanceof ActionObject) {
			ActionObject other = (ActionObject) obj;
		
			if (other.getCh().equals(this.getCh()) && 
				other.getTo().equals(this.getTo()) && 
				other.getActionId().equals(this.getActionId()))
				return true;
			else
				return false;
		}
		return false;
	
	}
	
	/**
	 * Hashes only the target, which stays consistent with equals because equal objects always
	 * share a target; objects that differ only in channel or action id land in the same bucket.
	 */
	@Override
	public int hashCode() {
		return this.getTo().hashCode();
	}
	
	/**
	 * Joins target, channel and action id with underscores and appends the value only when it is
	 * non-empty; e.g. to "AB1", ch "2", actionId "on", value "" gives "AB1_2_on".
	 */
	public String sendForWallSwitcher() {
		String ret = getTo() + "_" + getCh() + "_" + getActionId();
		if(getValue() != null && getValue().length() > 0) ret += "_" + getValue();
		return ret;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The write order here must match the read order in the private Parcel constructor, or
		// values land in the wrong fields.
		out.writeString(to);
		out.writeString(ch);
		out.writeString(actionId);
		out.writeString(value);
	}
	
	private ActionObject(Parcel in) {
		to = in.readString();
		ch = in.readString();
		actionId = in.readString();
		value = in.readString();
	}
	
	public ActionObject() {

	}
	
	public static final Parcelable.Creator<ActionObject> CREATOR = new Parcelable.Creator<ActionObject>() {
		public ActionObject createFromParcel(Parcel in) {
			return new ActionObject(in);
		}

		public ActionObject[] newArray(int size) {
			return new ActionObject[size];
		}
	};
	
	@Override
	public String toString() {
		// Either name stays empty when no matching device or action is found, so the result can be
		// just "-".
		String devName="", actName="";
		for(Device d:Session.getInstance().getDeviceList()) {
			if(d.getID().equals(to) && d.getCh().equals(ch)) {
				devName = d.getName();
				break;
			}
		}
		Action thisAction = Actions.getInstance().getActionsForDeviceId(to);
		for(HashMap<String, String> act:thisAction.getActions()) {
			if(act.get("id").equals(actionId)) {
				actName = GUIUtil.getValue(act.get("lang_name"), act.get("lang_name"));
				break;
			}
		}
		
		return devName + "-" + actName;
	}
	
	public String getActionName() {
		Action thisAction = Actions.getInstance().getActionsForDeviceId(getTo());
		for(HashMap<String, String> act:thisAction.getActions()) {
			if(act.get("id").equals(getActionId())) {
				return GUIUtil.getValue(act.get("lang_name"), act.get("lang_name"));
			}
		}
		return "";
	}
}
