/*
 * Process-wide static holder for the currently shown device list, room, profile and online-profile
 * flag. Any code can read or replace these values without an instance, so all callers see the same
 * state.
 */
package hu.elmeno.icontrall.framework;

import hu.elmeno.icontrall.devices.Device;
import hu.elmeno.icontrall.devices.containerobjects.Profile;
import hu.elmeno.icontrall.devices.containerobjects.Room;

import java.util.ArrayList;
import java.util.List;

public class CurrentDeviceListContainer {

	private static List<Device> deviceList = new ArrayList<>();
	private static Room room;
	private static Profile profile;
	private static boolean onlineProfile;

	public static List<Device> getDeviceList() {
		return deviceList;
	}

	/**
	 * Stores the caller's list reference itself, so a later clearData empties that same list.
	 */
	public static void setDeviceList(List<Device> deviceList) {
		CurrentDeviceListContainer.deviceList = deviceList;
	}

	public static Room getRoom() {
		return room;
	}

	public static void setRoom(Room room) {
		CurrentDeviceListContainer.room = room;
	}

	public static Profile getProfile() {
		return profile;
	}

	public static void setProfile(Profile profile) {
		CurrentDeviceListContainer.profile = profile;
	}

	/**
	 * Empties only the device list; room, profile and the online flag keep their values.
	 */
	public static void clearData() {
		deviceList.clear();
	}

	public static boolean isOnlineProfile() {
		return onlineProfile;
	}

	public static void setOnlineProfile(boolean onlineProfile) {
		CurrentDeviceListContainer.onlineProfile = onlineProfile;
	}
}
