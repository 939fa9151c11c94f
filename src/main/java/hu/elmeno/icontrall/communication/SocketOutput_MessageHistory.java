/*
 * Reads a history message body as fixed-position text, an 8-character device ID and then key=value
 * pairs from the 19th character on, separated by "&". The copy constructor parses the pairs once
 * into a list of maps, each holding "key" and "value", which getValueForKey searches.
 */
package hu.elmeno.icontrall.communication;

import java.util.ArrayList;
import java.util.HashMap;

public class SocketOutput_MessageHistory extends SocketOutput {

    private ArrayList<HashMap<String, String>> dataValues = new ArrayList<>();

    /**
     * Initializer
     *
     * @param messageLength message length
     * @param messageType message type
     */
    public SocketOutput_MessageHistory(int messageLength, int messageType) {
        super(messageLength, messageType);
    }

    /**
     * Takes the other object's data array as it is and parses at once, so its decoded text must be
     * at least 18 characters long; loadedData stays 0.
     */
    public SocketOutput_MessageHistory(SocketOutput socketOutput) {
        super(socketOutput.getLength(), socketOutput.getType());
        this.setData(socketOutput.getData());
        setDataValuesFromString(historyMessage());
    }
    //getters, setters

    public String getDeviceID() {
        // The first 8 characters of the decoded body; it needs at least that many.
        return messageString().substring(0, 8);
    }


    public String historyMessage() {
        return messageString().substring(18);
    }

    /**
     * "a=1&b=&c=2=3" gives a→1 and c→2. "b=" splits to one part and is dropped, and the text after
     * a second "=" is ignored. Each call appends to the existing entries.
     */
    public void setDataValuesFromString(String datavaluestring) {
        String[] datavaluestring_separeted = datavaluestring.split("&");
        if (datavaluestring_separeted.length > 0) {
            for (String s : datavaluestring_separeted) {
                String[] keyvalues = s.split("=");
                if (s.length() > 1 && keyvalues.length > 1) {
                    HashMap<String, String> dataValue = new HashMap<>();
                    dataValue.put("key", keyvalues[0]);
                    dataValue.put("value", keyvalues[1]);
                    this.dataValues.add(dataValue);
                }
            }
        }
    }

    /**
     * The first matching entry wins, so for a duplicated key the earlier value is returned; null
     * when the key is absent.
     */
    public String getValueForKey(String key) {
        for (HashMap<String, String> dv : this.dataValues) {
            if (dv.get("key").equals(key)) {
                return dv.get("value");
            }
        }
        return null;
    }
}
