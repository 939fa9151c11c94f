/*
 * Keeps the one socket connection to the controller and turns its byte stream into typed messages.
 * connect or webConnect starts an SSLTCPClient on a thread-pool task and records whether the link
 * is local or remote. The client's callback feeds each received chunk to didReadData. dataCreator
 * and dataAppender then cut the stream into frames: an 8-byte little-endian header holding the
 * type and then the body length, followed by the body. Between chunks they keep a half-read frame
 * in output and a split header in headerPart. Each finished frame goes to sendArrivedData, which
 * routes it by type to MainActivity, Session, ICObserver or ProfileResultHandler, while outgoing
 * messages are sent one at a time on the serial executor.
 */
package hu.elmeno.icontrall.communication;

import android.os.AsyncTask;
import android.util.Log;

import hu.elmeno.icontrall.MainActivity;
import hu.elmeno.icontrall.communication.parsers.ParserTemplate;
import hu.elmeno.icontrall.communication.parsers.ProfileListParser;
import hu.elmeno.icontrall.communication.parsers.RoomListParser;
import hu.elmeno.icontrall.devices.containerobjects.Profile;
import hu.elmeno.icontrall.devices.containerobjects.Room;
import hu.elmeno.icontrall.ui.framework.ProfileResultHandler;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ConnectionManager {

    private static final String TAG = "icontrall";
    /**
     * Message type codes; sendArrivedData compares the type field of each received frame against
     * these values to pick a handler.
     */
    public static final int RLAN_MSG_TYPE_DEBUG = 0;
    public static final int RLAN_MSG_TYPE_RADIO = 1;
    public static final int RLAN_MSG_TYPE_QUERY_IP_SETTINGS = 2;
    public static final int RLAN_MSG_TYPE_ANSWER_IP_SETTINGS = 3;
    public static final int RLAN_MSG_TYPE_QUERY_SERVER_SETTINGS = 4;
    public static final int RLAN_MSG_TYPE_ANSWER_SERVER_SETTINGS = 5;
    public static final int RLAN_MSG_TYPE_QUERY_DEVICE_LIST = 6;
    public static final int RLAN_MSG_TYPE_ANSWER_DEVICE_LIST = 7;
    public static final int RLAN_MSG_TYPE_SET_DEVICE_LIST = 8;
    public static final int RLAN_MSG_TYPE_ANSWER_TO_SET_DEVICE_LIST = 9;
    public static final int RLAN_MSG_TYPE_ADD_DEVICE = 21;
    public static final int RLAN_MSG_TYPE_DEL_DEVICE = 22;
    public static final int RLAN_MSG_TYPE_QUERY_PASSWORD_CHANGE = 23;
    public static final int RLAN_MSG_TYPE_REBOOT = 59;
    public static final int RLAN_MSG_TYPE_ANSWER_TO_LOGIN_RECUEST = 15;
    public static final int RLAN_MSG_TYPE_LOGIN_REQUEST = 14;
    public static final int RLAN_MSG_TYPE_QUERY_DEVICE_DETAILS = 16;
    public static final int RLAN_MSG_TYPE_ANSWER_TO_DEVICE_DETAILS = 17;
    public static final int RLAN_MSG_TYPE_QUERY_MESSAGE_HISTORY = 18;
    public static final int RLAN_MSG_TYPE_CMD_WELCOME = 19;
    public static final int RLAN_MSG_TYPE_CMD_GOODBYE = 20;
    public static final int RLAN_MSG_TYPE_QUERY_ROOM_LIST = 24;
    public static final int RLAN_MSG_TYPE_ANSWER_TO_ROOM_LIST = 25;
    public static final int RLAN_MSG_TYPE_QUERY_ADD_ROOM = 26;
    public static final int RLAN_MSG_TYPE_QUERY_DEL_ROOM = 27;
    public static final int RLAN_MSG_TYPE_QUERY_ADD_DEVICE_TO_ROOM = 28;
    public static final int RLAN_MSG_TYPE_QUERY_DEL_DEVICE_FROM_ROOM = 29;
    public static final int RLAN_MSG_TYPE_QUERY_RENAME_ROOM = 30;
    public static final int RLAN_MSG_TYPE_QUERY_GET_ACTIONS_LIST = 31;

    public static final int RLAN_MSG_TYPE_ANSWER_ACTION_LISTS = 32;
    public static final int RLAN_MSG_TYPE_QUERY_ADD_ACTION_LIST = 33;
    public static final int RLAN_MSG_TYPE_QUERY_ADD_ACTION_TO_LIST = 34;
    public static final int RLAN_MSG_TYPE_QUERY_DEL_ACTION_LIST = 35;
    public static final int RLAN_MSG_TYPE_QUERY_DEL_ACTION_FROM_LIST = 36;
    public static final int RLAN_MSG_TYPE_QUERY_EXEX_ACTION_LIST = 37;
    public static final int RLAN_MSG_TYPE_QUERY_FINISHED_ACTION_LIST = 38;

    public static final int RLAN_MSG_TYPE_ELFIS_SCAN_START = 39;
    public static final int RLAN_MSG_TYPE_ELFIS_SCAN_END = 40;

    public static final int RLAN_MSG_TYPE_QUERY_AUTOMAZITAION_LIST = 41;
    public static final int RLAN_MSG_TYPE_QUERY_ADD_TO_AUTOMAZITAION_LIST = 42;
    public static final int RLAN_MSG_TYPE_QUERY_REMOVE_FROM_AUTOMAZITAION_LIST = 43;
    public static final int RLAN_MSG_TYPE_QUERY_SET_AUTOMAZITAION_LIST = 44;
    public static final int RLAN_MSG_TYPE_ANSWER_AUTOMAZITAION_LIST = 45;
    public static final int RLAN_MSG_TYPE_QUERY_AUTOMAZITAION_SETTINGS = 46;
    public static final int RLAN_MSG_TYPE_ANSWER_AUTOMAZITAION_SETTINGS = 47;
    public static final int RLAN_MSG_TYPE_DOYA_SCAN_START = 48;
    public static final int RLAN_MSG_TYPE_DOYA_SCAN_END = 49;

    public static final int RLAN_MSG_TYPE_AUTOMATIC_EVENTS_LIST = 50;
    public static final int RLAN_MSG_TYPE_AUTOMATIC_EVENT_ADD = 51;
    public static final int RLAN_MSG_TYPE_AUTOMATIC_EVENT_DELETE = 52;
    public static final int RLAN_MSG_TYPE_AUTOMATIC_EVENTS_LIST_ANSWER = 53;


    public static final int RLAN_MSG_TYPE_ADD_NGBS_CONTROL_REQUEST = 54;
    public static final int RLAN_MSG_TYPE_ADD_NGBS_CONTROL_RESPONSE = 55;
    public static final int RLAN_MSG_TYPE_ADD_NGBS_REQUEST = 56;
    public static final int RLAN_MSG_TYPE_ADD_NGBS_RESPONSE = 57;

    /**
     * Created on the first getInstance call and shared for the rest of the process.
     */
    private static ConnectionManager mInstance;
    /**
     * Set by the connect tasks and cleared by didDisconnect; while it is null, connected() is
     * false and sendMessage drops everything.
     */
    private SSLTCPClient mTcpClient;

    /**
     * One-shot cancel flag, set by disconnect when there is no client yet and cleared by connect,
     * webConnect or the first send task that sees it.
     */
    private boolean canceled;

    /**
     * Must be assigned before any login or device-list answer arrives and before didConnect or
     * didDisconnect runs, because those paths call it without a null check.
     */
    public MainActivity mainActivity;

    private ConnectionManager()  {
    }

    public void connect(String ip) {
        // Cleared first so that a disconnect made before this call does not stop the new
        // connection task.
        canceled = false;

        // THREAD_POOL_EXECUTOR keeps the connection task off the serial executor used by the
        // sendMessage tasks, so the two do not queue behind each other.
        new connectTask(this, ip).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void webConnect() {
        canceled = false;

        new webConnectTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static ConnectionManager getInstance() {
        if (mInstance == null) {
            mInstance = new ConnectionManager();
        }
        return mInstance;
    }

    public void disconnect() {
        // The session is invalidated in both branches, even when no client exists yet.
        Session.getInstance().invalidate();
        if (mTcpClient != null) {
            // With no client, the flag makes a connect task that has not yet reached
            // doInBackground skip creating one.
            mTcpClient.stopClient();
        } else {
            canceled = true;
        }

    }

    /**
     * While not connected() the message is dropped silently and nothing is queued for later.
     * Messages go out one after another, in the order they are given.
     */
    public void sendMessage(SocketInput input) {
        if (connected()) {
            new sendMessage(input).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        }
    }

    /**
     * Background task that performs one send; instances are queued on AsyncTask.SERIAL_EXECUTOR by
     * the outer sendMessage method.
     */
    public class sendMessage extends AsyncTask<Void, Void, Void> {
        private SocketInput input;

        public sendMessage(SocketInput input) {
            this.input = input;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // A pending cancel is used up here: the flag is cleared and disconnect runs instead of
            // the send, so this message is lost.
            if (canceled) {
                canceled = false;
                disconnect();
                return null;
            }
            System.out.println("sendmsg:"+input.getType());
            try {
                // A send failure is only printed; the message is not retried, and onPostExecute
                // still runs afterwards.
                mTcpClient.sendRlanMessage(input);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // onPostExecute runs on the UI thread after every send attempt, including failed or
            // cancelled ones; a message of type -1 is followed by MainActivity.sendLoginQuery.
            if (this.input.getType() == -1) {
                MainActivity.sendLoginQuery();
            }
        }
    }

    /**
     * The frame currently being filled. It is null between frames, and dataCreator uses that to
     * decide whether a chunk starts with a header or continues a body.
     */
    private SocketOutput output = null;

    /**
     * The start of a header that the last chunk ended with; the next chunk is read after it.
     */
    private byte[] headerPart = new byte[0];

    /**
     * Entry point for each chunk the client callback delivers; empty chunks are skipped.
     */
    public void didReadData(byte[] data) {
        // Every chunk is passed on: a short one may continue a message or a header.
        if (data.length > 0) {
            dataCreator(data);
        }
    }

    /**
     * Opens a local connection to the given address. The client it creates routes every received
     * chunk into didReadData.
     */
    public class connectTask extends AsyncTask<String, String, TCPClient> {
        private ConnectionManager connectionManager;
        private String ipAddress;

        public connectTask(ConnectionManager connectionManager, String ipAddress) {
            this.connectionManager = connectionManager;
            this.ipAddress = ipAddress;

            Log.d(TAG, "connecing to: "+ this.ipAddress);
            // The connection type is set in the constructor on the calling thread, so it is
            // already updated even if doInBackground later skips the connect.
            connectionManager.connectionType = ConnectionManager.ConnectionType.CONNECTION_TYPE_LOCAL;
        }

        @Override
        protected TCPClient doInBackground(String... message) {

            // When disconnect ran before this task started, no client is created and mTcpClient
            // keeps its old value.
            if (!canceled) {
                //we create a TCPClient object that forwards received data to didReadData
                mTcpClient = new SSLTCPClient(new SSLTCPClient.OnMessageReceived() {
                    @Override
                    public void messageReceived(byte[] data) {
                        didReadData(data);
                    }
                });
                // runLocal receives the address given to connect.
                mTcpClient.runLocal(this.ipAddress);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }
    }
    
    /**
     * Same as connectTask, but it calls run() with no address and marks the connection as remote.
     */
    public class webConnectTask extends AsyncTask<String, String, TCPClient> {
        private ConnectionManager connectionManager;

        public webConnectTask(ConnectionManager connectionManager) {
            this.connectionManager = connectionManager;

            connectionManager.connectionType = ConnectionManager.ConnectionType.CONNECTION_TYPE_REMOTE;
        }

        @Override
        protected TCPClient doInBackground(String... message) {

            if (!canceled) {
                //we create a TCPClient object that forwards received data to didReadData
                mTcpClient = new SSLTCPClient(new SSLTCPClient.OnMessageReceived() {
                    @Override
                    public void messageReceived(byte[] data) {
                        didReadData(data);
                    }
                });
                mTcpClient.run();
            }
            return null;
        }
        
        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }
    }

    /**
     * Starts a new frame when output is null. For example, a 20-byte chunk with no saved header
     * part gives an 8-byte header and 12 body bytes, which go to dataAppender.
     */
    public void dataCreator(byte[] data) {
        //if the output object is null, means its the first part of a new message!
        if (output == null) {
            // A header split across chunks is rebuilt here: 5 saved bytes plus a 30-byte chunk
            // give 35 bytes, whose first 8 are the header.
            if (headerPart.length > 0) {
                byte[] joined = Arrays.copyOf(headerPart, headerPart.length + data.length);
                System.arraycopy(data, 0, joined, headerPart.length, data.length);
                data = joined;
            }
            headerPart = new byte[0];
            // Fewer than 8 bytes cannot hold a header, so they are kept whole and prepended to the
            // next chunk.
            if (data.length < 8) {
                headerPart = data;
                return;
            }
            byte[] typeBytes = Arrays.copyOfRange(data,0,4);
            ByteBuffer bb = ByteBuffer.wrap(typeBytes);
            bb.order(ByteOrder.LITTLE_ENDIAN);
            // Little-endian order: the bytes 0x19 0x00 0x00 0x00 give type 25, and 0x64 0x00 0x00
            // 0x00 as the length gives 100.
            int type = bb.getInt();

            byte[] lengthBytes = Arrays.copyOfRange(data,4,8);
            ByteBuffer bb2 = ByteBuffer.wrap(lengthBytes);
            bb2.order(ByteOrder.LITTLE_ENDIAN);
            int length = bb2.getInt();
            // A negative length drops the rest of this chunk. output stays null, so the next chunk
            // is read as a fresh header.
            if (length < 0) {
                Log.e(TAG, "invalid message length: " + length);
                return;
            }


            // A 20-byte chunk announcing length 100 gives 12 body bytes, and 88 more are expected
            // from later chunks. Bytes past the body are the next frame's; dataAppender parses them.
            this.output = new SocketOutput(length, type);
            //we cut the header off
            data = Arrays.copyOfRange(data, 8, data.length);
        }
        //the output is not null now, dataAppender imports as much of the data as necessary
        dataAppender(data);
    }

    /**
     * Adds a chunk to output and handles four cases: the frame was already complete, the chunk
     * completes it exactly, the chunk falls short, or the chunk runs past the frame end.
     */
    public void dataAppender(byte[] data) {
        //if output loaded == output length
        if (this.output.getLength() == this.output.getLoadedData()) {
            // This case is reached by zero-length frames. With length 0 and 5 bytes left over, the
            // frame is dispatched at once and the 5 bytes go back to dataCreator, which saves them
            // as a header part.
            sendArrivedData(this.output);
            this.output = null;
            this.dataCreator(data);
        } else if (output.getLength() == output.getLoadedData() + data.length) {
            output.appendData(data);
            sendArrivedData(this.output);
            this.output = null;
        } else if (output.getLength() > output.getLoadedData() + data.length) {
            // Still short: the bytes are appended and output stays set, so the next chunk
            // continues this body.
            output.appendData(data);
        } else if (output.getLength() < output.getLoadedData() + data.length) {
            byte[] dataPart;
            byte[] nextParse;
            try {
                // Overflow example: length 10, 6 loaded and a 9-byte chunk give leftLength 4. Four
                // bytes finish the frame, and the other 5 bytes start the next parse.
                int leftLength = output.getLength() - output.getLoadedData();
                if (leftLength > 0) {
                    dataPart = Arrays.copyOfRange(data, 0, leftLength);
                    output.appendData(dataPart);
                }
                nextParse = Arrays.copyOfRange(data, leftLength, data.length);
                sendArrivedData(output);
                this.output = null;
                this.dataCreator(nextParse);
            } catch (Exception e) {
                e.printStackTrace();
                // On failure, the frame in progress and the rest of the chunk are dropped, and the
                // next chunk is read as a new header.
                this.output = null;
            }
        }
    }

    /**
     * The handlers read this.output rather than the parameter, so this must run before output is
     * cleared, as dataAppender does. Types without a branch are only logged.
     */
    public void sendArrivedData(SocketOutput output) {

            Log.d(TAG, "type: "+output.getType()+"  output: "+output.messageString());
            if (output.getType() == ConnectionManager.RLAN_MSG_TYPE_ANSWER_TO_LOGIN_RECUEST) {
                mainActivity.loginMsgArrived(this.output);
            } else if (output.getType() == ConnectionManager.RLAN_MSG_TYPE_ANSWER_DEVICE_LIST) {
                mainActivity.deviceListMsgArrived(this.output);
            } else if (output.getType() == ConnectionManager.RLAN_MSG_TYPE_QUERY_FINISHED_ACTION_LIST) {
                ProfileResultHandler.showProfileStatus(this.output);
            } else if (output.getType() == ConnectionManager.RLAN_MSG_TYPE_RADIO) {

                // RADIO frames are wrapped as message history and passed to ICObserver, which
                // notifies devices and then the registered cells.
                SocketOutput_MessageHistory another = new SocketOutput_MessageHistory(output);
                Log.e(TAG, "msg history arrived");
                ICObserver.getInstance().messageHistoryArrived(another);
            } else if (output.getType() == ConnectionManager.RLAN_MSG_TYPE_ANSWER_TO_ROOM_LIST) {
                try {
                    ArrayList<Room> roomsList = new ArrayList<>();
                    // The list is stored in Session before the observers are told, so listeners
                    // that read Session see the new rooms. A parse failure leaves the old list in
                    // place.
                    List<Room> rooms = ParserTemplate.parse(this.output, new RoomListParser());
                    for (Room room : rooms) {
                        roomsList.add(room);
                    }
                    Log.d(TAG, "cmanager rooms:"+roomsList);
                    Session.getInstance().setRoomList(roomsList);
                    //notify the views that the room list refreshed
                    ICObserver.getInstance().roomListRefresh();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "connmanager. 367: "+e.getLocalizedMessage());
                }
            } else if (output.getType() == ConnectionManager.RLAN_MSG_TYPE_ANSWER_ACTION_LISTS) {
                try {
                    ArrayList<Profile> arrayList = new ArrayList<>();
                    // Same pattern as the room list: a parse failure is logged and leaves the
                    // Session profiles and the observers untouched.
                    List<Profile> profiles = ParserTemplate.parse(this.output, new ProfileListParser());
                    for (Profile profile : profiles) {
                        arrayList.add(profile);
                    }
                    Log.d(TAG, "cmanager profiles:" + arrayList);
                    Session.getInstance().setProfileList(arrayList);
                    ICObserver.getInstance().profileListRefresh();
                } catch (Exception e) {
                    Log.e(TAG, "367: "+e.getLocalizedMessage());
                }
            } else if (output.getType() == RLAN_MSG_TYPE_AUTOMATIC_EVENTS_LIST_ANSWER) {
                ICObserver.getInstance().eventsListDone(this.output);
            } else if (output.getType() == RLAN_MSG_TYPE_ADD_NGBS_RESPONSE) {
                ICObserver.getInstance().ngbsDeviceAdded(this.output);
            } else if (output.getType() == RLAN_MSG_TYPE_ELFIS_SCAN_END) {
                Log.d(TAG, "cmanager elfis end");
                ICObserver.getInstance().elfisLearningDone(this.output);
            } else if (output.getType() == RLAN_MSG_TYPE_DOYA_SCAN_END) {
                Log.d(TAG, "cmanager doya end");
                ICObserver.getInstance().doyaLearningDone(this.output);
            } else if (output.getType() == RLAN_MSG_TYPE_ANSWER_AUTOMAZITAION_SETTINGS) {
                ICObserver.getInstance().presenceStateArrived(this.output);
            } else if (output.getType() == RLAN_MSG_TYPE_ANSWER_AUTOMAZITAION_LIST) {
                ICObserver.getInstance().presenceListArrived(this.output);
            }

    }


    /**
     * False whenever no client exists; otherwise the client's own state decides.
     */
    public boolean connected() {
        if (mTcpClient == null) {
            return false;
        } else {
            return mTcpClient.connected();
        }
    }
    /**
     * Only logs the event and forwards it to mainActivity.
     */
    public void didConnect() {

        Log.d(TAG, "cmanger connected");
        mainActivity.socketDidConnect();

    }

    public void didDisconnect() {
        Log.d(TAG, "cmanger disconnect");
        // Clearing the client makes connected() false, so sendMessage drops messages until a new
        // connect creates another client.
        mTcpClient = null;
        mainActivity.sockDidDisconnect();
    }

    public enum ConnectionType {
        CONNECTION_TYPE_LOCAL,
        CONNECTION_TYPE_REMOTE
    }
    /**
     * Written by the connect task constructors; it is null until the first connect or webConnect.
     */
    public ConnectionType connectionType;
}
