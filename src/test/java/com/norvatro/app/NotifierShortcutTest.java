/*
 * Checks how NativeNotifier turns a push envelope into a posted notification, and how the grade
 * shortcut channel pins a launcher shortcut. The envelope must carry version 1 and a message_id to
 * post; a map's title and content win over the envelope's body, and each notification's id comes
 * from its message_id's hash, so one per message. The posted content intent opens MainActivity
 * with the envelope as push_payload, the extra a tap later hands back. A pin request answers true
 * and adds the shortcut only while the launcher supports pinning.
 */
package com.norvatro.app;

import static android.Manifest.permission.POST_NOTIFICATIONS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import com.norvatro.app.example.Host;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotifierShortcutTest {
    /**
     * A version 1 envelope with message_id and body; the replace calls below derive variants with
     * another id or version.
     */
    private static final String ENVELOPE = "{\"version\":1,\"message_id\":\"m-1\",\"body\":\"From the envelope\"}";

    @Test
    public void pushPayloadPostsNotificationThatOpensTheApp() {
        Host host = new Host(new Intent(Intent.ACTION_MAIN), line -> { });
        // Host starts with notifications off; granting POST_NOTIFICATIONS turns them on through
        // checkSelfPermission.
        host.grant(POST_NOTIFICATIONS);
        NotificationManager manager = host.app.getSystemService(NotificationManager.class);

        // A title is given but no body, so the text falls back to the envelope's body.
        NativeNotifier.deliverContent(host.app, ENVELOPE, "Auction", null);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("norvatro_notification_channel", notification.getChannelId());
        assertEquals("Auction", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("From the envelope", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The same saved intent that Host.tapLatestNotification hands to the activity.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getStringExtra("push_payload").contains("\"message_id\":\"m-1\""));

        // A map's title and content override the envelope's.
        NativeNotifier.deliverMap(host.app, Map.of("payload", ENVELOPE.replace("m-1", "m-2"), "title", "Lot 3", "content", "Sold"));
        // Looked up by "m-2".hashCode(), the id the notifier gives a message.
        Notification second = shadowOf(manager).getNotification("m-2".hashCode());
        assertEquals("Lot 3", second.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Sold", second.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Another version, or no message_id, posts nothing.
        NativeNotifier.deliverContent(host.app, ENVELOPE.replace("m-1", "m-3").replace("\"version\":1", "\"version\":2"), "x", "y");
        // Still two: version 2 and a missing message_id both post nothing.
        NativeNotifier.deliverMap(host.app, Map.of("payload", "{\"version\":1}", "title", "x"));
        assertEquals(2, shadowOf(manager).size());
    }

    @Test
    public void pinShortcutCarriesLabelAndUri() {
        Host host = new Host(new Intent(Intent.ACTION_MAIN), line -> { });
        Object pinned = host.call("norvatro/grade_shortcut", "requestPinShortcut",
            Map.of("label", "Grades", "uri", "norvatro://grade/home")).value();
        assertEquals(true, pinned);
        ShortcutManager shortcuts = host.app.getSystemService(ShortcutManager.class);
        ShortcutInfo info = shortcuts.getPinnedShortcuts().get(0);
        // The id, label, uri and target component of the pinned shortcut all come from the call's
        // arguments and the activity.
        assertEquals("grade_home", info.getId());
        assertEquals("Grades", info.getShortLabel().toString());
        assertEquals("norvatro://grade/home", info.getIntent().getDataString());
        assertEquals(MainActivity.class.getName(), info.getIntent().getComponent().getClassName());

        // Once pinning is unsupported the call answers false and no second shortcut is pinned.
        shadowOf(shortcuts).setIsRequestPinShortcutSupported(false);
        assertEquals(false, host.call("norvatro/grade_shortcut", "requestPinShortcut",
            Map.of("label", "Grades", "uri", "norvatro://grade/home")).value());
        assertEquals(1, shortcuts.getPinnedShortcuts().size());
    }
}
