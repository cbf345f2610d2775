/*
 * A Robolectric test checks how RTMTransactionManager sends whiteboard records. Room stands in for
 * the activity and only collects the JSON passed to sendIMMessage as broadcasts and to
 * sendSyncMessage as direct messages. Stroke records are expected to wait on the main looper and
 * go out together as one broadcast after the clock moves on, while a record addressed to one
 * receiver goes out at once; parse reads each message with Gson.
 */
package com.veldenor.wangyi.education.doodle;

import android.os.Looper;

import com.google.gson.Gson;
import com.veldenor.wangyi.base.ui.TActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RTMTransactionManagerTest {

    /** A room as the manager sees it: it only hands the JSON on. */
    public static class Room extends TActivity {
        /**
         * Broadcast and direct messages are kept in arrival order, so a count or an index checks
         * both batching and order.
         */
        final List<String> broadcast = new ArrayList<>();
        final List<String> direct = new ArrayList<>();

        @Override
        public void sendIMMessage(String json) {
            broadcast.add(json);
        }

        @Override
        public void sendSyncMessage(String json) {
            direct.add(json);
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> parse(String json) {
        // Gson fills a raw Map, so strings stay strings and numbers become doubles; receiver can
        // be compared to "2002" directly.
        return new Gson().fromJson(json, Map.class);
    }

    @Test
    public void strokesWithinOneTickGoAsOneMessageAndDirectedOnesAtOnce() {
        Room room = Robolectric.buildActivity(Room.class).setup().get();
        RTMTransactionManager manager = new RTMTransactionManager("R1", room);

        manager.sendStartTransaction(0.1f, 0.2f, 0xFF0000, false, 4f);
        manager.sendMoveTransaction(0.3f, 0.4f, 0xFF0000, false, 4f);
        manager.sendEndTransaction(0.5f, 0.6f, 0xFF0000, false, 4f);
        // Addressed to "2002", so it must take the direct path.
        manager.sendClearSelfTransaction("2002");
        // Checked before any looper time passes: the direct message is already sent, while the
        // three strokes still wait.
        assertEquals(1, room.direct.size());
        assertEquals("2002", parse(room.direct.get(0)).get("receiver"));
        assertTrue(room.broadcast.isEmpty());

        // 70 ms of main-looper time flushes the waiting strokes as one message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(70));
        assertEquals(1, room.broadcast.size());
        Map<String, Object> message = parse(room.broadcast.get(0));
        assertEquals("WHITEBOARD", message.get("messageType"));
        assertNull(message.get("receiver"));
        // Each packed record ends with ';', and split drops the empty string after the last one,
        // so three records give three parts.
        String[] records = ((String) message.get("content")).split(";");
        assertEquals(3, records.length);
        // The start record's step is 1 and the end record's step is 3.
        assertEquals(1, Transaction.unpack(records[0]).getStep());
        assertEquals(3, Transaction.unpack(records[2]).getStep());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // A further 200 ms with nothing queued must send nothing more.
        assertEquals("nothing new, nothing sent", 1, room.broadcast.size());
        manager.end();
    }
}
