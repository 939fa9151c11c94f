/*
 * Opens a mutually authenticated TLS connection, either to the fixed remote server (run) or to a
 * caller-given local address on a separate port (runLocal), then reads the socket in chunks of up
 * to 1024 bytes on the calling thread and hands each chunk to the listener. Each connect method
 * loads a trust store and a client key store from resources, builds a TLS context from them, wraps
 * a plain Socket and restricts the protocols. Each connect method also reports connect and
 * disconnect to ConnectionManager. The socket field is shared between the reading thread and
 * sendRlanMessage, stopClient and disconnect, so a connect method must have set it first. Closing
 * the socket from another thread is what ends a blocking read.
 */
package hu.elmeno.icontrall.communication;

import android.util.Log;

import hu.elmeno.icontrall.util.ResourceUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Arrays;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class SSLTCPClient {

/**
 * Text wrappers created for each connection; sendMessage writes through out, while the read loops
 * read raw bytes from the socket stream directly rather than through in.
 */
BufferedReader in;
PrintWriter out;
private char[] keystorepass = "KEYSTORE_PASSWORD".toCharArray();
private char[] keypassword = "KEYSTORE_PASSWORD".toCharArray();

private String serverMessage;

private OnMessageReceived mMessageListener = null;
/**
 * Written by stopClient and disconnect from other threads and polled by the read loop, hence
 * volatile.
 */
private volatile boolean mRun = false;

public static final String SERVERIP = "server.example";
public static final int SERVERPORT = 1124;


/**
 * run connects to ip_address and port, while runLocal uses the caller's address with local_port.
 */
private String ip_address = SERVERIP;
private int port = SERVERPORT;
private int local_port = 1122;

/**
 * Null until a connect method creates it; sendRlanMessage dereferences it, so it may only be
 * called after run or runLocal has got this far.
 */
private SSLSocket socket = null;


/**
 * Applied after the socket is created but before any I/O; the TLS handshake starts on the first
 * read or write, so the restriction governs that handshake.
 */
final static String[] ENABLED_PROTOCOLS = {"TLSv1.2", "TLSv1.1", "TLSv1"};
private BufferedWriter mout = null;
private BufferedReader min = null;

private final String TAG = "icontrall";

public SSLTCPClient(OnMessageReceived listener) {
    mMessageListener = listener;
}

/**
 * Writes the binary frame built by SocketInput straight to the raw stream, bypassing out, and
 * flushes; an IOException is only printed, so the caller is not told that the send failed.
 */
public void sendRlanMessage(final SocketInput msg) {

    try {
        OutputStream socketOut = socket.getOutputStream();
        socketOut.write(msg.messageData());
        socketOut.flush();
    } catch (IOException e) {
        e.printStackTrace();
    }

}

/**
 * checkError flushes and reports whether an earlier write failed; once the writer is in that
 * state, messages are dropped without notice. println appends the line separator, making this a
 * line-based text channel.
 */
public void sendMessage(final String message){
    if (out != null && !out.checkError()) {
        out.println(message);
        out.flush();
    }
}

/**
 * Clearing mRun alone would not release a read that is waiting for data; closing the socket makes
 * that read throw. run's finally then reports the disconnect.
 */
public void stopClient(){
    mRun = false;
    System.out.println("stop client");
    closeSocket();
}

private void closeSocket() {
    try {
        if (socket != null) {
            socket.close();
        }
    } catch (IOException e) {
        e.printStackTrace();
    }
}

/**
 * Blocks for the whole life of the connection, so it must run on a background thread; every exit
 * path goes through finally, which closes the socket and reports a disconnect.
 */
public void run() {

    mRun = true;
    try {

        // Create a KeyStore containing our trusted CAs
        InputStream trustStream = ResourceUtil.getResource("ujszerver.bks");
        // The trust managers built from this store decide which server certificates the handshake
        // accepts.
        KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
        trustStore.load(trustStream, "KEYSTORE_PASSWORD".toCharArray());

        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trustStore);

        InputStream keyStream = ResourceUtil.getResource("android_remote.bks");
        // The client key store supplies the certificate and key that the key managers present to
        // the server for mutual authentication.
        KeyStore ks = KeyStore.getInstance("BKS");
        ks.load(keyStream, "KEYSTORE_PASSWORD".toCharArray());
        System.out.println("Loaded client certificates: " + ks.size());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());

        kmf.init(ks, "KEYSTORE_PASSWORD".toCharArray());

        // The provider is named explicitly; a platform without it raises NoSuchProviderException,
        // which is caught below.
        SSLContext context = SSLContext.getInstance("TLS", "AndroidOpenSSL");
        context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);


        SSLSocketFactory sf = context.getSocketFactory();

        // Create a socket to the host
        InetAddress.getByName(ip_address);
        // The address lookup above discards its result and only surfaces UnknownHostException
        // before a connect is tried. createSocket layers TLS over an already connected plain
        // Socket, and autoClose true makes closing the TLS socket close the underlying one too.
        socket = (SSLSocket) sf.createSocket(new Socket(ip_address, port), ip_address, port, true);
        socket.setEnabledProtocols(ENABLED_PROTOCOLS);

        out = new PrintWriter(new BufferedWriter(
                new OutputStreamWriter(socket.getOutputStream())), true);
        in = new BufferedReader(
                new InputStreamReader(socket.getInputStream()));

        InputStream is = socket.getInputStream();
        // This is true as soon as the plain connect succeeded; a failed handshake shows up later
        // as an IOException from the first read.
        if (socket.isConnected()) {

            ConnectionManager.getInstance().didConnect();
            while (mRun) {

                // Chunk edges are wherever read happened to return, not message boundaries: a
                // 2500-byte message may arrive as 1024, 1024 and 452 bytes or in any other split.
                // The listener must therefore reassemble messages. copyOfRange trims each chunk to
                // the count read, so a read of 300 yields a 300-byte array.
                byte[] buffer = new byte[1024];
                int readedLength = is.read(buffer, 0, 1024);
                // A blocking read with a nonzero length returns at least one byte or -1, so the
                // else branch is end of stream.
                if (readedLength > 0) {
                    byte[] realbuffer = Arrays.copyOfRange(buffer, 0, readedLength);

                    mMessageListener.messageReceived(realbuffer);

                } else {
                    // end of stream: the server closed the connection
                    mRun = false;
                    // The finally block reports the disconnect again, so ConnectionManager hears
                    // it more than once for one connection.
                    ConnectionManager.getInstance().didDisconnect();


                }

            }

            Log.d("RESPONSE FROM SERVER", "S: Received Message: '" + serverMessage + "'");
        } else {
            ConnectionManager.getInstance().didDisconnect();
        }
    } catch (UnknownHostException e) {
        Log.i(TAG,"Unknown host");
    } catch (IOException e) {
        // This includes the read failure caused by stopClient or disconnect closing the socket, so
        // a deliberate stop also logs a stack trace here.
        Log.i(TAG, String.valueOf(e.getMessage()));
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        String exceptionAsString = sw.toString();
        Log.i(TAG,exceptionAsString);
    } catch (KeyStoreException e) {
        Log.i(TAG,"Keystore ks error");
    } catch (NoSuchAlgorithmException e) {
        Log.i(TAG,"No such algorithm for ks.load");
        e.printStackTrace();
    } catch (CertificateException e) {
        Log.i(TAG,"certificate missing");
        e.printStackTrace();
    } catch (UnrecoverableKeyException e) {
        Log.i(TAG,"unrecoverableKeyException");
        e.printStackTrace();
    } catch (KeyManagementException e) {
        Log.i(TAG,"key management exception");
        e.printStackTrace();
    } catch (NoSuchProviderException e) {
        Log.i(TAG,"no such provider");
        e.printStackTrace();
    } finally {
        System.out.println("close");
        closeSocket();
        ConnectionManager.getInstance().didDisconnect();

    }

}

/**
 * Same sequence as run, but with a separate trust and key store pair, the caller's address and
 * local_port; localip must name the device to connect to.
 */
public void runLocal(String localip){
    mRun = true;
    try {
        Log.d(TAG,"local connection building");
        InputStream trustStream = ResourceUtil.getResource("local_vb_0919.bks");

        KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
        trustStore.load(trustStream, "LOCAL_KEYSTORE_PASSWORD".toCharArray());

        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trustStore);

        InputStream keyStream = ResourceUtil.getResource("android_local.bks");

        KeyStore ks = KeyStore.getInstance("BKS");
        ks.load(keyStream, "LOCAL_KEYSTORE_PASSWORD".toCharArray());

        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());

        kmf.init(ks, "LOCAL_KEYSTORE_PASSWORD".toCharArray());

        SSLContext context = SSLContext.getInstance("TLS", "AndroidOpenSSL");
        context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);


        SSLSocketFactory sf = context.getSocketFactory();

        // Create a socket to the host
        InetAddress.getByName(localip);
        socket = (SSLSocket) sf.createSocket(new Socket(localip, local_port), localip, local_port, true);
        // Setting the enabled suites to their current list leaves them as they were.
        String[] suites = socket.getEnabledCipherSuites();
        socket.setEnabledCipherSuites(suites);
        socket.setEnabledProtocols(ENABLED_PROTOCOLS);


        out = new PrintWriter(new BufferedWriter(
                new OutputStreamWriter(socket.getOutputStream())),
                true);
        in = new BufferedReader(new InputStreamReader(
                socket.getInputStream()));
        InputStream is = socket.getInputStream();
        if (socket.isConnected()) {
            Log.d(TAG,"local connection is established");
            ConnectionManager.getInstance().didConnect();
            while (mRun) {

                byte[] buffer = new byte[1024];
                int readedLength = is.read(buffer, 0, 1024);

                if (readedLength > 0) {
                    byte[] realbuffer = Arrays.copyOfRange(buffer, 0, readedLength);

                    mMessageListener.messageReceived(realbuffer);

                } else {
                    // end of stream: the server closed the connection
                    mRun = false;
                    ConnectionManager.getInstance().didDisconnect();
                }

            }

            Log.d("RESPONSE FROM SERVER", "S: Received Message: '" + serverMessage + "'");
        } else {
            Log.d(TAG,"local connection is not established");
            ConnectionManager.getInstance().didDisconnect();
        }
    } catch (UnknownHostException e) {
        e.printStackTrace();
        Log.i(TAG, "Unknown host: " + e.getLocalizedMessage());
    } catch (IOException e) {
        Log.i(TAG, "No I/O");
        e.printStackTrace();
    } catch (KeyStoreException e) {
        Log.i(TAG,"Keystore ks error");
        e.printStackTrace();
    } catch (NoSuchAlgorithmException e) {
        Log.i(TAG,"No such algorithm for ks.load");
        e.printStackTrace();
    } catch (CertificateException e) {
        Log.i(TAG,"certificate missing");
        e.printStackTrace();
    }
    catch (KeyManagementException e) {
        Log.i(TAG,"key management exception");
        e.printStackTrace();
    } catch (UnrecoverableKeyException e) {
        e.printStackTrace();
    } catch (NoSuchProviderException e) {
        e.printStackTrace();
    } finally {
        System.out.println("close");
        closeSocket();
        ConnectionManager.getInstance().didDisconnect();


    }
}


/**
 * Socket.isConnected stays true after close once the socket was ever connected, so this reports
 * true after stopClient or disconnect too.
 */
public boolean connected() {
    if (socket != null) {
        return socket.isConnected();
    } else {
        return false;
    }

}

/**
 * Unlike stopClient, this reports the disconnect right away instead of leaving it to the finally
 * block of run.
 */
public void disconnect() {
    mRun = false;
    closeSocket();
    ConnectionManager.getInstance().didDisconnect();
}

/**
 * Called on the reading thread with each chunk read.
 */
public interface OnMessageReceived {
    void messageReceived(byte[] message);
}
}
