/*
 * Holds an outgoing message's type and text and serializes them into the frame that the clients'
 * sendRlanMessage writes. The frame is a 4-byte little-endian type, then a 4-byte little-endian
 * body length in bytes, then the UTF-8 body.
 */
package hu.elmeno.icontrall.communication;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SocketInput {

//properties of socket message

private String message;
private int type;


//getters, setters


public String getMessage() {
    return message;
}

public void setMessage(String message) {
    this.message = message;
}

public void setType(int type) {
    this.type = type;
}

public int getType() {
    return type;
}

/**
 * Type 5 with the message "hi" gives 05 00 00 00, 02 00 00 00, 68 69, ten bytes in all. The length
 * counts UTF-8 bytes, not characters, so "é" counts 2. The message must be set, since it is
 * encoded twice. The loop fills the three regions by index offset.
 */
public byte[] messageData(){
    ByteBuffer typeBuffer = ByteBuffer.allocate(4);
    typeBuffer.order(ByteOrder.LITTLE_ENDIAN);
    typeBuffer.putInt(this.getType());

    ByteBuffer lengthBuffer = ByteBuffer.allocate(4);
    lengthBuffer.order(ByteOrder.LITTLE_ENDIAN);
    int messageLength = 0;
    try {
        messageLength = this.getMessage().getBytes("UTF-8").length;
    } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
    }
    lengthBuffer.putInt(messageLength);

    byte[] typeByteArray = typeBuffer.array();
    byte[] lengthByteArray = lengthBuffer.array();
    byte[] messageByteArray = null;
    try {
        messageByteArray = this.getMessage().getBytes("UTF-8");
    } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
    }
    int arraySize = typeByteArray.length+lengthByteArray.length+messageByteArray.length;
    byte[] socketInputArray = new byte[arraySize];
    for (int i = 0;i<arraySize;i++){
        if (i < typeByteArray.length){ //typebytet belerakjuk
            socketInputArray[i] = typeByteArray[i];
        } else if (i>=typeByteArray.length&&i<typeByteArray.length+lengthByteArray.length){
            socketInputArray[i] = lengthByteArray[i-typeByteArray.length];
        } else {
            socketInputArray[i] = messageByteArray[i-(typeByteArray.length+lengthByteArray.length)];
        }
    }
    return socketInputArray;
}
}
