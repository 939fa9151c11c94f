/*
 * Unencrypted counterpart of SSLTCPClient for the fixed server address and port. run connects,
 * reports to ConnectionManager and then loops, passing chunks of up to 1024 bytes to the listener,
 * until mRun is cleared or an exception ends it. The socket is closed in finally. stopClient only
 * clears the flag, so a read that is waiting for data keeps blocking until data or an error
 * arrives.
 */
package hu.elmeno.icontrall.communication;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Arrays;

public class TCPClient {

    public static final String SERVERIP = "server.example";
    public static final int SERVERPORT = 1124;

    private Socket socket;
    BufferedReader in;
    PrintWriter out;

    private String serverMessage;

    private OnMessageReceived mMessageListener = null;
    private boolean mRun = false;

    // Tag used for the debug log
    private static final String TAG = "icontrall";

    public TCPClient(OnMessageReceived listener) {
        mMessageListener = listener;
    }

    /**
     * Writes the SocketInput frame to the raw socket stream rather than through out; it needs run
     * to have created the socket first.
     */
    public void sendRlanMessage(final SocketInput msg){

        try{
            OutputStream socketOut = socket.getOutputStream();
            socketOut.write(msg.messageData());
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
    public void sendMessage(final String message){
        if (out != null && !out.checkError()) {
            out.println(message);
            out.flush();
        }
    }

    public void stopClient(){
        mRun = false;
        System.out.println("stop client");
    }

    public void run() {

        mRun = true;

        try {
            InetAddress serverAddr = InetAddress.getByName(SERVERIP);

            Log.d(TAG, "TCP Client C: Connecting...");

            //create a socket to make the connection with the server
            socket = new Socket(serverAddr, SERVERPORT);

            // Prints the local port that the system chose for the connection.
            System.out.println("sajat port:" + this.socket.getLocalPort());

            try {

                out = new PrintWriter(new BufferedWriter(
                        new OutputStreamWriter(this.socket.getOutputStream())),
                        true);
                Log.d(TAG,"TCP Client C: Done.");


                in = new BufferedReader(new InputStreamReader(
                        this.socket.getInputStream()));

                InputStream is = this.socket.getInputStream();
                if (this.socket.isConnected()) {
                    ConnectionManager.getInstance().didConnect();
                    //in this while the client listens for the messages sent by the server
                    while (mRun) {



                        byte[] buffer = new byte[1024];
                        // At end of stream read returns -1, and copyOfRange(buffer, 0, -1) then
                        // throws IllegalArgumentException because from exceeds to. The catch below
                        // turns this into a reported disconnect.
                        int readedLength = is.read(buffer, 0, 1024);
                        System.out.println("datahossz:" + readedLength);
                        byte[] realbuffer = Arrays.copyOfRange(buffer, 0, readedLength);
                        mMessageListener.messageReceived(realbuffer);


                    }

                    Log.d(TAG,"RESPONSE FROM SERVER S: Received Message: '" + serverMessage + "'");
                } else {
                    ConnectionManager.getInstance().didDisconnect();



                }
            } catch (Exception e) {

                // Any failure after connecting lands here, and the finally block reports the
                // disconnect a second time.
                Log.e("TCP", "S: Error", e);
                ConnectionManager.getInstance().didDisconnect();

            } finally {
                //the socket must be closed. It is not possible to reconnect to this socket
                // after it is closed, which means a new socket instance has to be created.
                System.out.println("close");
                // An IOException from close propagates to the outer catch and is logged there.
                this.socket.close();
                ConnectionManager.getInstance().didDisconnect();

            }

        } catch (Exception e) {

            // Failures of the lookup or connect end here without any call to ConnectionManager.
            Log.e("TCP", "C: Error", e);

        }

    }

    /**
     * Needs run to have created the socket first, and stays true after close once the socket was
     * connected.
     */
    public boolean connected(){
        return this.socket.isConnected();
    }
    // Callback for the data chunks read from the server
    public interface OnMessageReceived {
        /**
         * Called on run's thread with each chunk read.
         */
        public void messageReceived(byte[] message);
    }
}
