/*
 * Drives the app's push channel under Robolectric through the Host harness and checks what reaches
 * Dart on the events channel. Each test starts a host from a plain MAIN intent and listens on the
 * events channel. It then feeds in tokens, messages, taps or permission answers through named
 * entry classes and reads the recorded events back by their "event" field. The tests cover
 * duplicate tokens, the state that initialize and getState report, one notification and one
 * received event per message, clicks replayed until ackClick, a launch tap after rotation, and a
 * pending permission request.
 */
package com.norvatro.app;

import static android.Manifest.permission.POST_NOTIFICATIONS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;

import com.norvatro.app.example.Host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private static final String EVENTS = "com.norvatro.app/push/events";
    /** The entry classes that take tokens; OPPO's two services take messages only. */
    private static final List<String> TOKEN_ENTRIES = Arrays.asList("FcmPushService", "HonorPushService",
        "HuaweiPushService", "MeizuPushReceiver", "VivoPushReceiver", "XiaomiPushReceiver");

    /**
     * Listens before any test step runs, so events() can count what later steps send; the lambda
     * passed to Host drops each line it gets.
     */
    private static Host start() {
        Host host = new Host(new Intent(Intent.ACTION_MAIN), line -> { });
        host.listen(EVENTS);
        return host;
    }

    /**
     * JSONObject.toString writes compact JSON with no spaces, so the text replacements in the
     * bad-payload test match this output exactly.
     */
    private static String envelope(String messageId) throws Exception {
        return new JSONObject().put("version", 1).put("message_id", messageId)
            .put("target_user_id", "u1").put("binding_revision", 3).put("body", "Lot 12 opens").toString();
    }

    /**
     * Walks every item recorded on the events channel in arrival order and keeps those whose
     * "event" value equals name; each item is cast to Map, so an item of another type would throw
     * ClassCastException.
     */
    private static List<Object> events(Host host, String name) {
        List<Object> found = new ArrayList<>();
        for (Object event : host.received(EVENTS)) {
            if (name.equals(((Map<?, ?>) event).get("event"))) {
                found.add(event);
            }
        }
        return found;
    }

    @Test
    public void vendorTokensReachStateAndSendOneTokenEventEach() {
        Host host = start();
        List<String> tokens = new ArrayList<>();
        // Each entry gets its own random token, delivered twice; expecting one token event per
        // entry (six for six entries, from twelve calls) means the repeat must send nothing.
        for (String entry : TOKEN_ENTRIES) {
            String token = entry + "-" + UUID.randomUUID();
            tokens.add(token);
            host.token(entry, token);
            host.token(entry, token);
        }
        assertEquals(TOKEN_ENTRIES.size(), events(host, "token").size());

        // The initialize reply is read as a map whose "endpoints" list holds maps with a "token";
        // containsAll still passes if more endpoints than these six are reported.
        Map<?, ?> state = (Map<?, ?>) host.call("com.norvatro.app/push", "initialize", null).value();
        List<String> reported = new ArrayList<>();
        for (Object endpoint : (List<?>) state.get("endpoints")) {
            reported.add((String) ((Map<?, ?>) endpoint).get("token"));
        }
        assertTrue(reported.containsAll(tokens));
        // initialize and getState must report the same installation_id.
        assertEquals(state.get("installation_id"),
            ((Map<?, ?>) host.call("com.norvatro.app/push", "getState", null).value()).get("installation_id"));
    }

    @Test
    public void messageToEachEntryPostsNotificationAndReceivedEvent() throws Exception {
        Host host = start();
        host.grant(POST_NOTIFICATIONS);
        List<String> entries = new ArrayList<>(TOKEN_ENTRIES);
        // Adds the two message-only OPPO services, giving eight entries in all.
        entries.addAll(Arrays.asList("OppoDataMessageService", "OppoDataMessageService2"));
        NotificationManager manager = host.app.getSystemService(NotificationManager.class);
        for (String entry : entries) {
            String id = UUID.randomUUID().toString();
            host.push(entry, envelope(id), "Auction", "Lot 12 opens");
            // The notification is looked up under the String hashCode of the message id, so that
            // is the notification id the test expects; the entry name labels any failure.
            assertTrue(entry, shadowOf(manager).getNotification(id.hashCode()) != null);
            List<Object> received = events(host, "received");
            // The newest received event must carry the message id as its notification_id.
            assertEquals(entry, id, ((Map<?, ?>) received.get(received.size() - 1)).get("notification_id"));
        }
        assertEquals(entries.size(), events(host, "received").size());
    }

    @Test
    public void tappedNotificationIsClickedStoredUntilAcknowledged() throws Exception {
        Host host = start();
        host.grant(POST_NOTIFICATIONS);
        String id = UUID.randomUUID().toString();
        // The last argument is null here, and the tap below still expects a click.
        host.push("FcmPushService", envelope(id), "Auction", null);
        host.tapLatestNotification();
        assertEquals(1, events(host, "clicked").size());

        // Listening again is expected to replay the stored click: events() counts everything
        // recorded so far, so the total goes from one to two.
        host.listen(EVENTS);
        assertEquals(2, events(host, "clicked").size());
        // ackClick takes the message id and is answered with a one-element envelope holding null;
        // the next listen replays nothing, so the total stays at two.
        assertEquals(Arrays.asList((Object) null), host.call("com.norvatro.app/push", "ackClick", id).envelope);
        host.listen(EVENTS);
        assertEquals(2, events(host, "clicked").size());

        // Payloads that fail the checks give nothing.
        String good = envelope(UUID.randomUUID().toString());
        // Each of the four payloads breaks one rule: version 2, a message id that is not a UUID,
        // no target_user_id, and text that is not JSON.
        for (String bad : Arrays.asList(good.replace("\"version\":1", "\"version\":2"),
            envelope("not-a-uuid"), good.replace("\"target_user_id\":\"u1\",", ""), "{broken")) {
            host.newIntent(new Intent(host.app, MainActivity.class).putExtra("push_payload", bad));
        }
        assertEquals(2, events(host, "clicked").size());
    }

    @Test
    public void acknowledgedLaunchTapIsNotClickedAgainAfterRotation() throws Exception {
        String id = UUID.randomUUID().toString();
        // The payload rides on the launch intent itself, so the first listen reports one click
        // without any tap.
        Host host = new Host(new Intent(Intent.ACTION_MAIN).putExtra("push_payload", envelope(id)), line -> { });
        host.listen(EVENTS);
        assertEquals(1, events(host, "clicked").size());
        host.call("com.norvatro.app/push", "ackClick", id);

        host.rotate();
        host.listen(EVENTS);
        // The expected zero, down from one before rotate(), shows that an acknowledged click is
        // not sent again once the activity is recreated.
        assertEquals(0, events(host, "clicked").size());
    }

    @Test
    public void permissionIsAskedOnceAndBadgeAnswers() {
        Host host = start();
        Host.Reply first = host.call("com.norvatro.app/push", "requestPermission", null);
        // The first request stays unanswered while the system dialog is open, and the activity's
        // last request names POST_NOTIFICATIONS alone.
        assertFalse(first.answered);
        assertEquals(Arrays.asList(POST_NOTIFICATIONS),
            Arrays.asList(shadowOf(host.activity()).getLastRequestedPermission().requestedPermissions));
        // A second request made while the first is waiting gets an envelope whose first element is
        // "PermissionPending".
        assertEquals("PermissionPending", host.call("com.norvatro.app/push", "requestPermission", null).envelope.get(0));

        // Granting answers the first request, brings exactly one token event and makes getState
        // report "authorized"; setBadge with 2 is then answered as well.
        host.answerPermission(true);
        assertTrue(first.answered);
        assertEquals(1, events(host, "token").size());
        assertEquals("authorized", ((Map<?, ?>) host.call("com.norvatro.app/push", "getState", null).value()).get("permission"));
        assertTrue(host.call("com.norvatro.app/push", "setBadge", 2).answered);
    }
}
