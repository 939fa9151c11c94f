package hu.elmeno.icontrall.communication.ssdp;

import java.net.DatagramPacket;

/**
 * A controller that answered the SSDP search: the reply's text and the sender's address.
 */
public class UPnPDevice {

    private final String reply;
    private String ipAddress;

    public UPnPDevice(DatagramPacket packet) {
        reply = new String(packet.getData(), 0, packet.getLength());
        ipAddress = packet.getAddress().getHostAddress();
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    @Override
    public String toString() {
        return ipAddress + ": " + reply;
    }
}
