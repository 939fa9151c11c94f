/*
 * Process-wide holder for the login credentials and for the lists of devices, rooms, profiles and
 * unsupported types that other code fills and queries. Lookups scan the current lists linearly,
 * and the getters return the stored list itself, so a caller that changes it changes shared state.
 * Only some accessors are synchronized on the instance. After invalidate the device list is null,
 * so setDeviceList must be called before the device lookups are used again.
 */
package hu.elmeno.icontrall.communication;

import hu.elmeno.icontrall.devices.Device;
import hu.elmeno.icontrall.devices.containerobjects.Profile;
import hu.elmeno.icontrall.devices.containerobjects.Room;

import java.util.ArrayList;
import java.util.List;

/**
 * This class holds the logged in user and its rooms, devices and profiles.
 * <p/>
 * This is a singleton class to permit global access for properties.
 */
public class Session {
    private static Session mSession;

    private String rlanID;
    private String rlanPass;

    private List<Device> deviceList = new ArrayList<Device>();
    private List<Room> roomList = new ArrayList<Room>();
    private List<Profile> profileList = new ArrayList<>();
    private List<String> notSupportedTypes = new ArrayList<>();


    private Session() {

    }

    /**
     * @return Session object - Singleton class
     */
    public static Session getInstance() {
        // The instance is created on the first call and reused afterwards.
        if (mSession == null) {
            mSession = new Session();
        }
        return mSession;
    }

    /**
     * Only the credentials and the device list are cleared; the room, profile and unsupported-type
     * lists keep their contents.
     */
    public void invalidate() {
        this.rlanID = null;
        this.rlanPass = null;
        this.deviceList = null;
    }

    public String getRlanID() {
        return rlanID;
    }

    public void setRlanID(String rlanID) {
        this.rlanID = rlanID;
    }

    public String getRlanPass() {
        return rlanPass;
    }

    public void setRlanPass(String rlanPass) {
        this.rlanPass = rlanPass;
    }

    public synchronized List<Device> getDeviceList() {
        return deviceList;
    }

    public synchronized void setDeviceList(List<Device> deviceList) {
        this.deviceList = deviceList;
    }

    public synchronized List<Room> getRoomList() {
        return roomList;
    }

    public synchronized void setRoomList(List<Room> roomList) {
        this.roomList = roomList;
    }

    public synchronized List<Profile> getProfileList() {
        return profileList;
    }

    /**
     * Profiles whose names start with "#" are left out, so "#x" is dropped and "Living" kept. The
     * result is a new list, so changing it leaves the session untouched.
     */
    public synchronized List<Profile> getProfileListWithoutTechnicalProfiles() {
        List<Profile> newList = new ArrayList<>();
        for (Profile p : profileList) {
            if (!(p.getName().startsWith("#"))) {
                newList.add(p);
            }
        }
        return newList;
    }

    public void setProfileList(List<Profile> profileList) {
        this.profileList = profileList;
    }

    /**
     * Matches on substring rather than equality: the ID "ABC123" is selected by "ABC" or by "123",
     * and an empty contrallID selects every device.
     */
    public List<Device> getDeviceListForID(String contrallID){
        List<Device> listOfControllerDevices = new ArrayList<>();
        for (Device deviceItem:deviceList){
            if (deviceItem.getID().contains(contrallID)){
                listOfControllerDevices.add(deviceItem);
            }
        }
        return listOfControllerDevices;
    }

    /**
     * True when any device ID begins with "SHR". IDs shorter than three characters are skipped,
     * because substring(0, 3) needs at least three.
     */
    public boolean hasElfis(){
        boolean hasElfisController = false;
        for (Device d:getDeviceList()) {
            if (d.getID().length()>2) {
                if (d.getID().substring(0, 3).equals("SHR")) {
                    hasElfisController = true;
                }
            }
        }
        return hasElfisController;
    }

    /**
     * Same scan as hasElfis, but for IDs beginning with "SHD".
     */
    public boolean hasDoya(){
        boolean hasDoyaController = false;
        for (Device d:getDeviceList()) {
            if (d.getID().length()>2) {
                if (d.getID().substring(0, 3).equals("SHD")) {
                    hasDoyaController = true;
                }
            }
        }
        return hasDoyaController;
    }

    public List<String> getNotSupportedTypes() {
        return notSupportedTypes;
    }

    public void setNotSupportedTypes(List<String> notSupportedTypes) {
        this.notSupportedTypes = notSupportedTypes;
    }

    /**
     * Both the ID and the channel must be equal; the first match is returned, or null when none
     * matches.
     */
    public synchronized Device getDevice(String deviceID, String ch){
        for (Device d: getDeviceList()){
            if (d.getID().equals(deviceID)&&d.getCh().equals(ch)){
                return d;
            }
        }
        return null;
    }

    /**
     * Returns the first profile with an equal ID, or null.
     */
    public synchronized Profile getProfile(String profileID){
        for (Profile p: getProfileList()){
            if (p.getID().equals(profileID)){
                return p;
            }
        }
        return null;
    }
}
