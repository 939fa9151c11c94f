/*
 * Caches one device channel's readings and settings, taken from message-history answers, and sends
 * control commands through the shared ConnectionManager. messageHistoryAnswer filters answers by
 * this device's ID and entries by its channel, then fills the fields that the getters expose. The
 * three public setters only build a command and send it; they never touch local state, so cached
 * values change only when a later history answer reports them.
 */
package hu.elmeno.icontrall.devices;

import android.content.Context;

import hu.elmeno.icontrall.communication.ConnectionManager;
import hu.elmeno.icontrall.communication.Identity;
import hu.elmeno.icontrall.communication.SocketInput;
import hu.elmeno.icontrall.communication.SocketOutput_MessageHistory;

/**
 * getID() and getCh() come from Device and are the keys used both to filter incoming history and
 * to address outgoing commands.
 */
public class NgbsDevice extends Device {

    // regisztrációs típus: 56

    //állapot: {hőmérséklet}/{páratartalom}/{harmatpont}/{bázishőm növ}/{bázishőm hűt}/{eco hőm növ}/{eco hőm hűt}/{a}/{b(eco)}/{c(key lock)}
    //0: hőmérséklet
    //1: páratartalom
    //2: a páratartalomból számított harmatpont
    //3: bázishőm növ
    //4: bázishőm hűt
    //5: eco hőm növ
    //6: eco hőm hűt
    //7: a módra jelentett érték
    //8: b módra jelentett érték
    //9: c módra jelentett érték

    //változtatás
    //SETMODE;0        ---      0:fűtés    1:hűtés
    //SETBASETEMPERATURE;<érték>
    //SETECO;1         ---      0:ki       1:bekapcs

    private float temperature, humidity;
    /**
     * Kept as the raw status text rather than parsed, so it shows exactly what the device
     * reported; it stays null until the first complete status entry arrives.
     */
    private String dewPointTemperature;
    private float baseTemperatureNormalHeat, baseTemperatureNormalCool, baseTemperatureEcoHeat, baseTemperatureEcoCool;
    /**
     * Each flag is true only when its status field is exactly "1"; any other text, such as "true"
     * or " 1", reads as false.
     */
    private boolean mode, isEcoOn, isKeyLockOn;

    public NgbsDevice(Context context) {
        super(context);
    }

    @Override
    public void messageHistoryAnswer(SocketOutput_MessageHistory messageHistory){
        // The superclass handler runs before the ID check, so it sees every answer, including
        // those for other devices.
        super.messageHistoryAnswer(messageHistory);
        if(!messageHistory.getDeviceID().equals(getID())){
            return;
        }

        // Each entry is split on "/" and parsed only when it has at least ten fields; an entry
        // with fewer leaves every field at its previous value.
        if(messageHistory.historyMessage().length() > 5) {
            String[] messages = messageHistory.historyMessage().split("&");
            for(String current : messages){
                // Characters 2 to 3 hold the channel. For example, in "ab01:21.5/45/…" they are
                // "01". A non-empty entry shorter than five characters throws
                // StringIndexOutOfBoundsException here or at substring(5). When several entries
                // match, the last one wins.
                if(!current.substring(2,4).equals(getCh())){
                    continue;
                }

                String[] status = current.substring(5).split("/");
                if (status.length >= 10) {
                    // A non-numeric field throws NumberFormatException partway through, leaving
                    // the earlier fields of this entry already updated.
                    temperature = Float.parseFloat(status[0]);
                    humidity = Float.parseFloat(status[1]);
                    dewPointTemperature = status[2];
                    baseTemperatureNormalHeat = Float.parseFloat(status[3]);
                    baseTemperatureNormalCool = Float.parseFloat(status[4]);
                    baseTemperatureEcoHeat = Float.parseFloat(status[5]);
                    baseTemperatureEcoCool = Float.parseFloat(status[6]);
                    mode = status[7].equals("1");
                    isEcoOn = status[8].equals("1");
                    isKeyLockOn = status[9].equals("1");
                }
            }
        }
    }

    /**
     * Takes an int, so only whole-degree setpoints can be sent; for example, 21 ends the message
     * with "SETBASETEMPERATURE;21".
     */
    public void changeBaseTemperature(int temperature){
        ConnectionManager.getInstance().sendMessage(createTemperature(temperature));
    }

    public void setEcoOn(boolean eco){
        ConnectionManager.getInstance().sendMessage(createSetEco(eco));
    }

    public void setModeToHeating(boolean heating) {
        ConnectionManager.getInstance().sendMessage(createSetModeToHeating(heating));
    }

    /**
     * Message layout: the Raspberry ID without its first two characters, the device ID, a fixed
     * "67", "ch" plus the channel, then "=" and the command, as in the "változtatás" list above.
     */
    private SocketInput createTemperature(int temperature) {
        SocketInput result = new SocketInput();

        result.setType(ConnectionManager.RLAN_MSG_TYPE_ADD_NGBS_CONTROL_REQUEST);
        result.setMessage(Identity.getInstance().getRaspberryID().substring(2) + getID() + "67" + "ch" + getCh() + "=SETBASETEMPERATURE;" + temperature);
        return result;
    }

    private SocketInput createSetEco(boolean isEco) {
        SocketInput result = new SocketInput();

        result.setType(ConnectionManager.RLAN_MSG_TYPE_ADD_NGBS_CONTROL_REQUEST);
        result.setMessage(Identity.getInstance().getRaspberryID().substring(2) + getID() + "67" + "ch" + getCh() + "=SETECO;" + (isEco ? "1" : "0"));

        return result;
    }

    private SocketInput createSetModeToHeating(boolean isHeating) {
        SocketInput result = new SocketInput();

        result.setType(ConnectionManager.RLAN_MSG_TYPE_ADD_NGBS_CONTROL_REQUEST);
        result.setMessage(Identity.getInstance().getRaspberryID().substring(2) + getID() + "67" + "ch" + 10 + "=SETMODE;" + (isHeating ? "0" : "1"));

        return result;
    }

    public float getTemperature() {
        return temperature;
    }

    public float getHumidity() {
        return humidity;
    }

    /**
     * Returns null until a status entry with ten or more fields has been parsed.
     */
    public String getDewPointTemperature() {
        return dewPointTemperature;
    }

    public float getBaseTemperatureNormalHeat() {
        return baseTemperatureNormalHeat;
    }

    public float getBaseTemperatureNormalCool() {
        return baseTemperatureNormalCool;
    }

    public float getBaseTemperatureEcoHeat() {
        return baseTemperatureEcoHeat;
    }

    public float getBaseTemperatureEcoCool() {
        return baseTemperatureEcoCool;
    }

    public boolean isMode() {
        return mode;
    }

    public boolean isEcoOn() {
        return isEcoOn;
    }

    public boolean isKeyLockOn() {
        return isKeyLockOn;
    }
}
