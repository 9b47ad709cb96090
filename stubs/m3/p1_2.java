/*
 * Stand-in for androidx.core (not served as a jar) under an obfuscated name: pinned shortcuts through the platform's
 * ShortcutManager.
 */
package m3;

import android.content.Context;
import android.content.IntentSender;
import android.content.pm.ShortcutManager;

public final class p1_2 {
    private p1_2() {
    }

    public static boolean isRequestPinShortcutSupported(Context context) {
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        return manager != null && manager.isRequestPinShortcutSupported();
    }

    public static boolean requestPinShortcut(Context context, x_2 shortcut, IntentSender callback) {
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        return manager != null && manager.requestPinShortcut(shortcut.info, callback);
    }
}
