/*
 * Reads the Flutter engine's private plugins list by reflection to check that exactly one
 * LifecyclePlugin is attached to the app's engine and that pausing, stopping and destroying the
 * activity empties that list; after that, a push-channel call gets a null envelope.
 */
package plugins.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.norvatro.app.example.Host;

import io.flutter.embedding.engine.FlutterEngine;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LifecyclePluginTest {
    @Test
    public void attachesToTheAppsEngineAndDetachesWithIt() throws Exception {
        Host host = new Host(new Intent(Intent.ACTION_MAIN), line -> { });
        Field field = FlutterEngine.class.getDeclaredField("plugins");
        field.setAccessible(true);
        // The same list object is checked again after destroy, so it must be emptied in place
        // rather than replaced.
        List<?> plugins = (List<?>) field.get(host.activity().getFlutterEngine());
        assertEquals(1, plugins.stream().filter(plugin -> plugin instanceof LifecyclePlugin).count());

        host.controller.pause().stop().destroy();
        assertTrue(plugins.isEmpty());
        assertNull(host.call("com.norvatro.app/push", "getState", null).envelope);
    }
}
