/*
 * Accumulates an incoming message whose length and type are known in advance, taking body bytes in
 * chunks through appendData. isFullyLoaded compares the stated length with the bytes held plus 8,
 * so length includes an 8-byte header like the one SocketInput writes.
 */
package hu.elmeno.icontrall.communication;

import java.io.UnsupportedEncodingException;

public class SocketOutput {

    //properties of socket message
    private int length;
    private int type;
    private byte[] data = null;
    private int loadedData;

    /**
     * initializer
     *
     * @param messageLength message length
     * @param messageType message type
     */
    public SocketOutput (int messageLength,int messageType){

        // The array is preallocated at messageLength. A negative length throws
        // NegativeArraySizeException, and an oversized one throws OutOfMemoryError; both are
        // caught and leave data null.
        this.setLength(messageLength);
        this.setType(messageType);
        try {
            this.data = new byte[messageLength];
            loadedData = 0;
        } catch (OutOfMemoryError | RuntimeException e) {
            data = null;
            e.printStackTrace();
        }

    }

    //getters,setters

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getLoadedData() {
        return loadedData;
    }

    public void setLoadedData(int loadedData) {
        this.loadedData = loadedData;
    }

    /**
     * Decodes the whole data array as UTF-8, so before the message is complete it yields only the
     * part received so far.
     */
    public String messageString(){
        String messageString = null;
        try {
            messageString = new String(this.data,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return messageString;
    }

    //append any new data to old data:
    public void appendData(byte[] coming) {
        // Copies the first loadedData bytes of the current array, then the new chunk. With
        // loadedData 0 the preallocated array is not read and is replaced, which also covers a
        // null data. With 3 bytes loaded and a 2-byte chunk, the result is a 5-byte array and
        // loadedData becomes 5.
        byte[] finalData = new byte[this.loadedData+coming.length];

        for (int i = 0; i < finalData.length; i++) {
            if (i < this.loadedData) {
                finalData[i] = this.data[i];
            } else {
                finalData[i] = coming[i - this.loadedData];
            }
        }
        this.setData(finalData);
        this.loadedData += coming.length;

    }

    public Boolean isFullyLoaded(){
        // With length 20, after 12 body bytes are appended the data is 12 long and 12 + 8 = 20
        // gives true. Before any append, data still has the preallocated messageLength bytes, so
        // the result is false.
        if (this.length == this.getData().length+8){

            return true;
        } else {

            return false;
        }
    }
}
