/*
 * Feeds ConnectionManager.didReadData chunks cut from streams of built frames, then checks through
 * Session that each frame's XML still reaches the room and profile lists wherever the chunk edges
 * fall. A frame is an 8-byte little-endian header, type then body length, followed by the UTF-8
 * body. The stream is cut into 1024-byte reads in the first test, and into one whole read and then
 * 5-byte reads in the second.
 */
package hu.elmeno.icontrall;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hu.elmeno.icontrall.communication.ConnectionManager;
import hu.elmeno.icontrall.communication.Session;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * ConnectionManager rebuilds the controller's frames from the 1024-byte reads of the socket.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameReaderTest {

    private static byte[] frame(int type, String body) {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // The length counts UTF-8 bytes, not characters; for the body "abc" the result is 11
        // bytes: the type, then 3, then the three body bytes.
        return ByteBuffer.allocate(8 + bytes.length).order(ByteOrder.LITTLE_ENDIAN).putInt(type).putInt(bytes.length).put(bytes).array();
    }

    @Test
    public void aFrameLongerThanOneReadAndTheNextFrameInItsLastReadAreBothDelivered() throws Exception {
        AppHost.reset();
        StringBuilder rooms = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>");
        for (int i = 0; i < 40; i++) {
            rooms.append("<room id=\"").append(i).append("\" name=\"Room number ").append(i).append("\"></room>");
        }
        rooms.append("</root>");
        // Forty room entries make this body over 1,700 bytes, so the frame ends inside the second
        // 1024-byte read, where the next frame's header begins.
        byte[] first = frame(25, rooms.toString());
        byte[] second = frame(32, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><actionlist id=\"p\" name=\"Evening\"></actionlist></root>");
        byte[] stream = new byte[first.length + second.length];
        System.arraycopy(first, 0, stream, 0, first.length);
        System.arraycopy(second, 0, stream, first.length, second.length);

        ConnectionManager manager = ConnectionManager.getInstance();
        for (int at = 0; at < stream.length; at += 1024) {
            manager.didReadData(Arrays.copyOfRange(stream, at, Math.min(stream.length, at + 1024)));
        }

        // Room 39 is the last entry, so it proves the end of the split frame was kept; the profile
        // proves the frame starting mid-read was parsed too.
        assertEquals(40, Session.getInstance().getRoomList().size());
        assertEquals("Room number 39", Session.getInstance().getRoomList().get(39).getName());
        assertEquals("Evening", Session.getInstance().getProfileList().get(0).getName());
    }

    @Test
    public void framesAreDeliveredWhetherOneReadHoldsSeveralOrOnlyAFewOfTheirBytes() throws Exception {
        byte[] rooms = frame(25, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><room id=\"1\" name=\"Attic\"></room></root>");
        // A zero-length body sits between the two frames, and the profiles after it arrive only if
        // an empty frame does not stall the reader.
        byte[] empty = frame(19, "");
        byte[] profiles = frame(32, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><actionlist id=\"p\" name=\"Night\"></actionlist></root>");
        byte[] stream = new byte[rooms.length + empty.length + profiles.length];
        System.arraycopy(rooms, 0, stream, 0, rooms.length);
        System.arraycopy(empty, 0, stream, rooms.length, empty.length);
        System.arraycopy(profiles, 0, stream, rooms.length + empty.length, profiles.length);
        // One read holds all three frames, then 5-byte reads split even the 8-byte headers across
        // calls.
        for (int size : new int[]{stream.length, 5}) {
            AppHost.reset();
            for (int at = 0; at < stream.length; at += size) {
                ConnectionManager.getInstance().didReadData(Arrays.copyOfRange(stream, at, Math.min(stream.length, at + size)));
            }
            assertEquals("Attic", Session.getInstance().getRoomList().get(0).getName());
            assertEquals("Night", Session.getInstance().getProfileList().get(0).getName());
        }
    }
}
