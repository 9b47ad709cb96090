/*
 * Stand-in for androidx.core (not served as a jar) under an obfuscated name: shortcut info and its builder
 * b_2, built as the platform's ShortcutInfo.
 */
package m3;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;

import androidx.core.graphics.drawable.IconCompat;

public final class x_2 {
    final ShortcutInfo info;

    private x_2(ShortcutInfo info) {
        this.info = info;
    }

    public static class b_2 {
        private final ShortcutInfo.Builder platform;

        public b_2(Context context, String id) {
            platform = new ShortcutInfo.Builder(context, id);
        }

        public b_2 setShortLabel(CharSequence label) {
            platform.setShortLabel(label);
            return this;
        }

        public b_2 setLongLabel(CharSequence label) {
            platform.setLongLabel(label);
            return this;
        }

        public b_2 setIcon(IconCompat icon) {
            platform.setIcon(icon.toIcon());
            return this;
        }

        public b_2 setIntent(Intent intent) {
            platform.setIntent(intent);
            return this;
        }

        public x_2 build() {
            return new x_2(platform.build());
        }
    }
}
