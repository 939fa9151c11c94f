/*
 * Discovers devices on the local network by multicasting one SSDP M-SEARCH request and collecting
 * each reply that arrives before the socket goes quiet. findRlanDevices owns the socket: it binds,
 * sends the packet from createSearchMessage, lets awaitReplies read until a timeout, and closes
 * the socket on every path. Each reply becomes a UPnPDevice tagged with the sender's IP address.
 */
package hu.elmeno.icontrall.communication.ssdp;

import android.util.Log;

import hu.elmeno.icontrall.communication.Identity;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.LinkedList;
import java.util.List;

public final class SSDP {
    private static final String TAG = "SSDP";

    private static final String MCAST_IP = "239.255.255.250";
    private static final int PORT = 1900;
    private static final int REPLY_BUF_SIZE = 1000;
    /**
     * Rebuilt on each call, so the request carries the current Raspberry ID in its DEVICE header;
     * MX:3 asks responders to answer within three seconds, the same span as TIMEOUT_S.
     */
    private static String search() { return "M-SEARCH * HTTP/1.1\r\nHOST:"+MCAST_IP+":"+PORT+"\r\nMAN:\"ssdp:discover\"\r\nST:all\r\nMX:3\r\nDEVICE:"+Identity.getInstance().getRaspberryID()+"\r\n\r\n"; }
    private static final int TIMEOUT_S = 3;

    private SSDP() {
        throw new UnsupportedOperationException(getClass().getName()
                                                        + " may not be instantiated");
    }

    public static List<UPnPDevice> findRlanDevices() throws IOException {
        // Binds local port 1900 as well as targeting it, so a second search while one socket is
        // open fails here with an IOException.
        final DatagramSocket socket = new DatagramSocket(PORT);
        try {
            // The timeout applies to each receive, not to the whole search: the loop ends only
            // after three seconds pass with no new reply.
            socket.setSoTimeout(TIMEOUT_S * 1000);
            socket.send(createSearchMessage());
            return awaitReplies(socket);
        } finally {
            socket.close();
        }
    }

    private static DatagramPacket createSearchMessage() throws UnknownHostException {
        Log.e(TAG, search());
        return new DatagramPacket(search().getBytes(), search().length(),
                                           InetAddress.getByName(MCAST_IP), PORT);
    }

    // Collects replies until the socket times out.
    private static List<UPnPDevice> awaitReplies(final DatagramSocket socket) throws IOException {
        final List<UPnPDevice> devices = new LinkedList<>();
        try {
            while (true) {
                final byte[] buf = new byte[REPLY_BUF_SIZE];
                final DatagramPacket reply = new DatagramPacket(buf, REPLY_BUF_SIZE);
                socket.receive(reply);
                Log.d(TAG, "reply:"+reply);
                byte[] data = reply.getData();
                Log.d(TAG, "Received2: " + new String(data, 0, reply.getLength()));
                UPnPDevice device = new UPnPDevice(reply);
                device.setIpAddress(reply.getAddress().toString().substring(1));
                devices.add(
                       device
                );
            }

        } catch (final SocketTimeoutException e) {
            return devices;
        }
    }
}
