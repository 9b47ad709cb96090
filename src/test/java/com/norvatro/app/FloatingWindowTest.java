/*
 * Drives the floating window channel through Host, from a start with no overlay permission, where
 * each call answers false and adds no window, to a granted one, where the window shows, moves,
 * hides and reports its buttons. Window sizes and places are checked as layout params, in pixels,
 * against dp values times the display density. The service that holds the window is the one Host
 * created by binding at start, so its shadow tells whether it went foreground and stopped itself.
 * The last step stops the service from outside and expects the window to go with it.
 */
package com.norvatro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.norvatro.app.example.Host;
import com.norvatro.app.floating.FloatingWindowService;

import io.flutter.plugin.common.MethodCall;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowService;

@RunWith(RobolectricTestRunner.class)
public class FloatingWindowTest {
    private static final String CHANNEL = "com.norvatro.app/floating_window";

    /**
     * The layout params of the latest added window, the same window Host.click acts on.
     */
    private static WindowManager.LayoutParams place(Host host) {
        List<View> windows = host.windows();
        return (WindowManager.LayoutParams) windows.get(windows.size() - 1).getLayoutParams();
    }

    /**
     * Method names of the calls the app made to Dart on this channel, in the order they came; the
     * cast holds because only MethodCalls reach this channel in the test.
     */
    private static List<String> calls(Host host) {
        List<String> methods = new ArrayList<>();
        for (Object call : host.received(CHANNEL)) {
            methods.add(((MethodCall) call).method);
        }
        return methods;
    }

    @Test
    public void windowShowsMovesAndReportsItsButtons() {
        Host host = new Host(new Intent(Intent.ACTION_MAIN), line -> { });
        // The activity's own windows are the baseline, so later counts compare against it rather
        // than a fixed number.
        int activityWindows = host.windows().size();
        assertEquals(false, host.call(CHANNEL, "checkPermission", null).value());
        assertEquals(false, host.call(CHANNEL, "updateFloatingWindowPosition", Map.of("x", 1.0, "y", 2.0)).value());
        assertEquals(false, host.call(CHANNEL, "showFloatingWindow", Map.of("url", "rtmp://localhost/live/1")).value());
        assertEquals(activityWindows, host.windows().size());

        host.grant("overlay");
        assertEquals(true, host.call(CHANNEL, "checkPermission", null).value());
        assertEquals(true, host.call(CHANNEL, "showFloatingWindow", Map.of("url", "rtmp://localhost/live/1")).value());
        // Without x, y, width or height in the show call the window lands at 100, 200 with 144 by
        // 256 dp; at density 1.5 that is 150, 300, 216 by 384 px.
        float density = host.app.getResources().getDisplayMetrics().density;
        WindowManager.LayoutParams params = place(host);
        assertEquals(Math.round(100 * density), params.x);
        assertEquals(Math.round(200 * density), params.y);
        assertEquals(Math.round(144 * density), params.width);
        assertEquals(Math.round(256 * density), params.height);
        // The instance Host created when the app bound the service, so its shadow holds the
        // foreground notification.
        ShadowService service = shadowOf(host.service(FloatingWindowService.class));
        assertNotNull(service.getLastForegroundNotification());

        // Moving also resizes: y 80 and height 280 dp, rounded to pixels like the rest.
        assertEquals(true, host.call(CHANNEL, "updateFloatingWindowPosition",
            Map.of("x", 60.0, "y", 80.0, "width", 160, "height", 280)).value());
        params = place(host);
        assertEquals(Math.round(80 * density), params.y);
        assertEquals(Math.round(280 * density), params.height);

        // Hiding takes the window away and the service stops itself and leaves the foreground.
        assertEquals(true, host.call(CHANNEL, "hideFloatingWindow", null).value());
        assertEquals(activityWindows, host.windows().size());
        assertTrue(service.isStoppedBySelf());
        assertTrue(service.isForegroundStopped());

        // With isPortrait false the width is 240 dp instead of 144, and x 20 is taken as given.
        host.call(CHANNEL, "showFloatingWindow", Map.of("url", "rtmp://localhost/live/2", "isPortrait", false, "x", 20.0, "y", 40.0));
        params = place(host);
        assertEquals(Math.round(20 * density), params.x);
        assertEquals(Math.round(240 * density), params.width);
        // The tap lands in the window's middle, away from its buttons, and comes back as onTap;
        // expand then closes the window.
        host.click("window");
        host.click("btn_expand");
        assertEquals(activityWindows, host.windows().size());
        host.call(CHANNEL, "showFloatingWindow", Map.of("url", "rtmp://localhost/live/3"));
        host.click("btn_close");
        assertEquals(activityWindows, host.windows().size());
        // The order follows the clicks: tap, expand, close.
        assertEquals(List.of("onTap", "onExpand", "onClose"), calls(host));

        // The system stops the service while the window shows: the window goes with it.
        host.call(CHANNEL, "showFloatingWindow", Map.of("url", "rtmp://localhost/live/4"));
        assertEquals(activityWindows + 1, host.windows().size());
        // stopService only queues the stop; settle then destroys the service controller Host
        // holds, which takes the window away.
        host.app.stopService(new Intent(host.app, FloatingWindowService.class));
        host.settle();
        assertEquals(activityWindows, host.windows().size());
    }
}
