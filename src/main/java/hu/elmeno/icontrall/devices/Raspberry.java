/*
 * Holds the login details of one controller and builds the request objects sent to it. Each
 * builder returns a new SocketInput with a ConnectionManager type constant and a body, and sends
 * nothing itself. Most bodies are XML strings built by concatenation; pure queries have an empty
 * body, and a few pass through a string supplied by the caller or by an event. Equality and
 * hashing depend on the ID alone, so two instances with the same ID but different names, passwords
 * or IPs count as the same controller.
 */
package hu.elmeno.icontrall.devices;

import android.text.TextUtils;

import hu.elmeno.icontrall.communication.ConnectionManager;
import hu.elmeno.icontrall.communication.SocketInput;
import hu.elmeno.icontrall.devices.actions.ActionObject;
import hu.elmeno.icontrall.devices.automatization.AutomatizationEvent;
import hu.elmeno.icontrall.devices.containerobjects.Profile;
import hu.elmeno.icontrall.devices.containerobjects.Room;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Serializable, so every field, including the password and the key, is carried along whenever an
 * instance is serialized.
 */
public class Raspberry implements Serializable{
    private String raspberryId;
    private String raspberryName;
    private String raspberryPassword;
    private String raspberryIp;
    /**
     * Both constructors set this to null, and it changes only through setKey; it is not part of
     * getCompressedLoginData, equals or hashCode.
     */
    private String key;

    /**
     * Parses "id;name;password;ip". Fields that are missing keep the empty-string defaults set
     * below. For example, "7;Home" gives ID "7", name "Home", and an empty password and IP.
     */
    public Raspberry(String loginData){
        raspberryId = "";
        raspberryName = "";
        raspberryPassword = "";
        raspberryIp = "";

        // String.split drops trailing empty strings, so "7;Home;;" yields only two elements and
        // behaves like "7;Home".
        String[] texts = loginData.split(";");
        // Only indices 0 to 3 are used; any fifth or later segment is ignored.
        for(int i = 0; i < texts.length; i++){
            switch(i){
                case 0:
                    setRaspberryId(texts[0]);
                    break;
                case 1:
                    setRaspberryName(texts[1]);
                    break;
                case 2:
                    setRaspberryPassword(texts[2]);
                    break;
                case 3:
                    setRaspberryIp(texts[3]);
                    break;
            }
        }

        setKey(null);
    }

    /**
     * Unlike the parsing constructor, there are no empty-string defaults here: a null argument
     * stays null.
     */
    public Raspberry(String id, String name,String password, String ip){
        setRaspberryId(id);
        setRaspberryName(name);
        setRaspberryPassword(password);
        setRaspberryIp(ip);

        setKey(null);
    }

    public String getRaspberryId() {
        return raspberryId;
    }

    public void setRaspberryId(String raspberryId) {
        this.raspberryId = raspberryId;
    }

    public String getRaspberryName() {
        return raspberryName;
    }

    public void setRaspberryName(String raspberryName) {
        this.raspberryName = raspberryName;
    }

    public String getRaspberryPassword() {
        return raspberryPassword;
    }

    public void setRaspberryPassword(String raspberryPassword) {
        this.raspberryPassword = raspberryPassword;
    }

    public String getRaspberryIp() {
        return raspberryIp;
    }

    public void setRaspberryIp(String raspberryIp) {
        this.raspberryIp = raspberryIp;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Uses the same order and separator the parsing constructor reads, so new
     * Raspberry(r.getCompressedLoginData()) restores ID, name, password and IP, but not the key,
     * which comes back null.
     */
    public String getCompressedLoginData(){
        return getRaspberryId()+";"+getRaspberryName()+";"+getRaspberryPassword()+";"+getRaspberryIp();
    }

    /**
     * Depends only on raspberryId, matching equals. A null ID hashes to 31 * 1 + 0 = 31.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((raspberryId == null) ? 0 : raspberryId.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        // Compares exact classes, so a subclass instance never equals a plain Raspberry even when
        // the IDs match.
        if (obj.getClass() != getClass()) {
            return false;
        }

        Raspberry rasp = (Raspberry) obj;
        return rasp.raspberryId.equals(this.raspberryId);
    }

    @Override
    public String toString(){
        return raspberryName;
    }

    /**
     * Writes the id, channel and name elements in that order, followed by one attribute element
     * for each map in the list; values are inserted as given.
     */
    public SocketInput createAddDeviceData(String deviceName, String deviceId, String deviceChannel, ArrayList<HashMap> attributes){
        SocketInput result = new SocketInput();

        String message = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        message += "<root><devices>";
        message += "<id>"+deviceId+"</id>";
        message += "<channel>"+deviceChannel+"</channel>";
        message += "<name>"+deviceName+"</name>";
        message += "<attributes>";

        for(HashMap c : attributes){
            // the last key of the map is used
            String key = "";
            for(Object o : c.keySet()){
                key = (String)o;
            }
            // The value is cast to String, so a non-String value throws ClassCastException. An
            // empty map leaves the key as "", and the lookup returns null, producing key=''
            // value='null'.
            message+="<attribute key='"+key+"' value='"+((String)c.get(key))+"' />";
        }

        message += "</attributes>";

        message += "</devices></root>";

        result.setMessage(message);
        result.setType(ConnectionManager.RLAN_MSG_TYPE_ADD_DEVICE);

        return result;
    }

    /**
     * Identifies the device by ID and channel alone; no name or attributes are sent.
     */
    public SocketInput createDelDeviceData(String deviceId, String deviceChannel){
        SocketInput result = new SocketInput();

        String message = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        message += "<root><devices>";
        message += "<id>"+deviceId+"</id>";
        message += "<channel>"+deviceChannel+"</channel>";

        message += "</devices></root>";

        result.setMessage(message);
        result.setType(ConnectionManager.RLAN_MSG_TYPE_DEL_DEVICE);

        return result;
    }

    /**
     * The request is identified by its type alone, so the body is empty; the other parameterless
     * query builders below follow the same pattern.
     */
    public SocketInput createGetRoomListQuery(){
        SocketInput result = new SocketInput();

        result.setType(ConnectionManager.RLAN_MSG_TYPE_QUERY_ROOM_LIST);
        result.setMessage("");

        return result;
    }

    public SocketInput createAddRoomQuery(Room r){
        SocketInput result = new SocketInput();

        result.setType(ConnectionManager.RLAN_MSG_TYPE_QUERY_ADD_ROOM);

        String message = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        message += "<root><room>";
        message += "<id>"+r.getID()+"</id>";
        message += "<name>"+r.getName()+"</name>";

        message += "</room></root>";

        result.setMessage(message);

        return result;
    }

    /**
     * The body is identical to createDelDeviceFromRoomQuery's; only the type constant tells adding
     * from removing.
     */
    public SocketInput createAddDeviceToRoomQuery(Room r, Device d){
        SocketInput result = new SocketInput();

        result.setType(ConnectionManager.RLAN_MSG_TYPE_QUERY_ADD_DEVICE_TO_ROOM);

        String message = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        message += "<root><device>";
        message += "<id>"+d.getID()+"</id>";
        message += "<ch>"+d.getCh()+"</ch>";
        message += "<room>"+r.getID()+"</room>";

        message += "</device></root>";

        result.setMessage(message);

        return result;
    }

    public SocketInput createDelDeviceFromRoomQuery(Room r, Device d){
        SocketInput result = new SocketInput();

        result.setType(ConnectionManager.RLAN_MSG_TYPE_QUERY_DEL_DEVICE_FROM_ROOM);

        String message = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        message += "<root><device>";
        message += "<id>"+d.getID()+"</id>";
        message += "<ch>"+d.getCh()+"</ch>";
        message += "<room>"+r.getID()+"</room>";

        message += "</device></root>";

        result.setMessage(message);

        return result;
    }

    /**
     * A room is deleted by its ID only.
     */
    public SocketInput createDelRoomData(Room r){
        SocketInput result = new SocketInput();

        String message = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        message += "<root><room>";
        message += "<id>"+r.getID()+"</id>";


        message += "</room></root>";

        result.setMessage(message);
        result.setType(ConnectionManager.RLAN_MSG_TYPE_QUERY_DEL_ROOM);

        return result;
    }

    /**
     * Sends whatever r.getName() returns at call time, so the Room must already hold the new name
     * before this is called.
     */
    public SocketInput createRenameRoomData(Room r){
        SocketInput result = new SocketInput();

        String message = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        message += "<root><room>";
        message += "<id>"+r.getID()+"</id>";
        message += "<name>"+r.getName()+"</name>";


        message += "</room></root>";

        result.setMessage(message);
        result.setType(ConnectionManager.RLAN_MSG_TYPE_QUERY_RENAME_ROOM);

        return result;
    }

    /**
     * Profiles use the "action list" request types and the actionlist element, keyed by profile
     * ID.
     */
    public SocketInput createGetProfileListQuery(){
        SocketInput result = new SocketInput();

        result.setType(ConnectionManager.RLAN_MSG_TYPE_QUERY_GET_ACTIONS_LIST);
        result.setMessage("");

        return result;
    }

    public SocketInput createAddProfileQuery(Profile r){
        SocketInput result = new SocketInput();

        result.setType(ConnectionManager.RLAN_MSG_TYPE_QUERY_ADD_ACTION_LIST);

        String message = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        message += "<root><actionlist>";
        message += "<id>"+r.getID()+"</id>";
        message += "<name>"+r.getName()+"</name>";

        message += "</actionlist></root>";

        result.setMessage(message);

        return result;
    }

    public SocketInput createDelProfileQuery(Profile p){
        SocketInput result = new SocketInput();

        String message = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        message += "<root><actionlist>";
        message += "<id>"+p.getID()+"</id>";

        message += "</actionlist></root>";

        result.setMessage(message);
        result.setType(ConnectionManager.RLAN_MSG_TYPE_QUERY_DEL_ACTION_LIST);

        return result;
    }

    public SocketInput createRunProfileQuery(Profile p){
        SocketInput result = new SocketInput();

        String message = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        message += "<root><actionlist>";
        message += "<id>"+p.getID()+"</id>";

        message += "</actionlist></root>";

        result.setMessage(message);
        result.setType(ConnectionManager.RLAN_MSG_TYPE_QUERY_EXEX_ACTION_LIST);

        return result;
    }

    /**
     * The order is the parent's current action count, so the new entry goes at the end. For
     * example, a profile holding 3 actions sends order 3.
     */
    public SocketInput cretateAddAction(ActionObject addAction, Device to, Profile parent, String value){
        SocketInput result = new SocketInput();

        String message = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        message += "<root><actionentry>";
        message += "<actionlistid>"+parent.getID()+"</actionlistid>";
        message += "<actionid>"+addAction.getActionId()+"</actionid>";
        message += "<ch>"+to.getCh()+"</ch>";
        message += "<order>"+parent.getActionList().size()+"</order>";
        message += "<value>"+value+"</value>";
        message += "<to>"+to.getID()+"</to>";

        message += "</actionentry></root>";

        result.setMessage(message);
        result.setType(ConnectionManager.RLAN_MSG_TYPE_QUERY_ADD_ACTION_TO_LIST);

        return result;
    }

    /**
     * Also sends the current action count as the order and a fixed value of 0, so the body has the
     * same elements as an add request.
     */
    public SocketInput createDelAction(String actionId, Device to, Profile parent){
        SocketInput result = new SocketInput();

        String message = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        message += "<root><actionentry>";
        message += "<actionlistid>"+parent.getID()+"</actionlistid>";
        message += "<actionid>"+actionId+"</actionid>";
        message += "<order>"+parent.getActionList().size()+"</order>";
        message += "<to>"+to.getID()+"</to>";
        message += "<ch>"+to.getCh()+"</ch>";
        message += "<value>0</value>";

        message += "</actionentry></root>";

        result.setMessage(message);
        result.setType(ConnectionManager.RLAN_MSG_TYPE_QUERY_DEL_ACTION_FROM_LIST);

        return result;
    }

    /**
     * htmlEncode turns characters such as < and & into entities, so for example "a<b" is sent as
     * "a&lt;b".
     */
    public SocketInput passwordChanging(String newPassword){
        SocketInput result = new SocketInput();

        String message = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        message += "<root>";
        // The new password is sent as escaped element text inside the message.
        message += "<password>"+TextUtils.htmlEncode(newPassword)+"</password>";

        message += "</root>";

        result.setMessage(message);
        result.setType(ConnectionManager.RLAN_MSG_TYPE_QUERY_PASSWORD_CHANGE);

        return result;
    }

    public SocketInput createElfisScanStartInput(){
        SocketInput result = new SocketInput();

        result.setMessage("");
        result.setType(ConnectionManager.RLAN_MSG_TYPE_ELFIS_SCAN_START);

        return result;
    }

    public SocketInput createDoyaScanStartInput(){
        SocketInput result = new SocketInput();

        result.setMessage("");
        result.setType(ConnectionManager.RLAN_MSG_TYPE_DOYA_SCAN_START);

        return result;
    }

    /**
     * The caller's data is sent as the body unchanged, with no XML wrapping.
     */
    public SocketInput addNgbsDevice(String data){
        SocketInput result = new SocketInput();

        result.setMessage(data);
        result.setType(ConnectionManager.RLAN_MSG_TYPE_ADD_NGBS_REQUEST);

        return result;
    }

    public SocketInput createGetAutomaticEventsListQuery(){
        SocketInput result = new SocketInput();

        result.setMessage("");
        result.setType(ConnectionManager.RLAN_MSG_TYPE_AUTOMATIC_EVENTS_LIST);

        return result;
    }

    /**
     * The body is whatever the event's saveEventString produces; deletion sends only the event's
     * UUID.
     */
    public SocketInput createAddAutomaticEvent(AutomatizationEvent event){
        SocketInput result = new SocketInput();

        result.setType(ConnectionManager.RLAN_MSG_TYPE_AUTOMATIC_EVENT_ADD);
        result.setMessage(event.saveEventString());

        return result;
    }

    public SocketInput createDeleteAutomaticEvent(AutomatizationEvent event){
        SocketInput result = new SocketInput();

        result.setType(ConnectionManager.RLAN_MSG_TYPE_AUTOMATIC_EVENT_DELETE);
        result.setMessage(event.getUuid());

        return result;
    }

    public SocketInput createGetAutomazitationSettingsInput(){
        SocketInput result = new SocketInput();

        result.setType(ConnectionManager.RLAN_MSG_TYPE_QUERY_AUTOMAZITAION_SETTINGS);
        result.setMessage("");

        return result;
    }

    /**
     * The on flag is written as the literal text "true" or "false" inside isOn.
     */
    public SocketInput createSetAutomazitationList(String time, boolean on){

        SocketInput result = new SocketInput();

        result.setType(ConnectionManager.RLAN_MSG_TYPE_QUERY_SET_AUTOMAZITAION_LIST);

        String message = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        message += "<root><device>";
        message += "<time>"+time+"</time>";
        message += "<isOn>"+(on ? "true" : "false")+"</isOn>";

        message += "</device></root>";

        result.setMessage(message);

        return result;
    }

    public SocketInput createAutomazitationListQuery(){
        SocketInput result = new SocketInput();

        result.setType(ConnectionManager.RLAN_MSG_TYPE_QUERY_AUTOMAZITAION_LIST);
        result.setMessage("");

        return result;
    }

    /**
     * The body is identical to createDelDeviceFromAutomazitationList's, ID and channel only; the
     * type constant alone selects add or remove.
     */
    public SocketInput createAddDeviceAutomazitationList(Device d){
        SocketInput result = new SocketInput();

        result.setType(ConnectionManager.RLAN_MSG_TYPE_QUERY_ADD_TO_AUTOMAZITAION_LIST);

        String message = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        message += "<root><device>";
        message += "<id>"+d.getID()+"</id>";
        message += "<ch>"+d.getCh()+"</ch>";

        message += "</device></root>";

        result.setMessage(message);

        return result;
    }

    public SocketInput createDelDeviceFromAutomazitationList(Device d){
        SocketInput result = new SocketInput();

        result.setType(ConnectionManager.RLAN_MSG_TYPE_QUERY_REMOVE_FROM_AUTOMAZITAION_LIST);

        String message = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        message += "<root><device>";
        message += "<id>"+d.getID()+"</id>";
        message += "<ch>"+d.getCh()+"</ch>";

        message += "</device></root>";

        result.setMessage(message);

        return result;
    }

    /**
     * A reboot request carries no body; its type alone tells the controller what to do.
     */
    public SocketInput createRebootPowerDriveQuery(){
        SocketInput result = new SocketInput();

        result.setType(ConnectionManager.RLAN_MSG_TYPE_REBOOT);
        result.setMessage("");

        return result;
    }
}
