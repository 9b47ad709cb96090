/*
 * Starts the app from the launcher through Host and checks that every method channel the activity
 * registers answers a first call, that the push event channel passes a token event to its
 * listener, and that an unknown push method comes back unanswered.
 */
package com.norvatro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.norvatro.app.example.Host;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void appStartsAndEachChannelAnswers() {
        Host host = new Host(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), line -> { });

        // value() takes the first element of the reply envelope, here the map that getState
        // answers with.
        Map<?, ?> state = (Map<?, ?>) host.call("com.norvatro.app/push", "getState", null).value();
        assertNotNull(state.get("installation_id"));
        assertTrue(host.call("com.norvatro.app/shared_media", "getInitialSharedMedia", null).answered);
        assertNotNull(host.call("norvatro/grade_shortcut", "requestPinShortcut",
            Map.of("label", "Grades", "uri", "norvatro://grade/home")).value());
        // Host never grants the overlay here, so the check answers false.
        assertEquals(false, host.call("com.norvatro.app/floating_window", "checkPermission", null).value());
        Map<?, ?> wechat = (Map<?, ?>) host.call("com.norvatro.app/wechat_merchant_transfer", "checkWechatVersion", null).value();
        assertEquals(false, wechat.get("supported"));

        // Both event channels take a listener: the push one sends the token event it emits.
        host.listen("com.norvatro.app/push/events");
        host.listen("com.norvatro.app/wechat_callback");
        // tokenChanged emits outside any Dart call, so settle runs the main looper to carry the
        // event to the Dart-side handler before the check.
        InstallationPushPlugin.tokenChanged();
        host.settle();
        assertEquals(Collections.singletonList(Map.of("event", "token")), host.received("com.norvatro.app/push/events"));

        // An unknown method is left unimplemented rather than answered.
        Host.Reply unknown = host.call("com.norvatro.app/push", "unknown", null);
        // Host.call marks the reply answered even when the app answers with a null envelope, which
        // is how an unimplemented method shows.
        assertTrue(unknown.answered);
        assertNull(unknown.envelope);
    }
}
