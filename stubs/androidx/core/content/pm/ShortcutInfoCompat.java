/*
 * Stand-in for androidx.core (not served as a jar): shortcut info and its builder, built as the platform's
 * ShortcutInfo.
 */
package androidx.core.content.pm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;

import androidx.core.graphics.drawable.IconCompat;

public final class ShortcutInfoCompat {
    final ShortcutInfo info;

    private ShortcutInfoCompat(ShortcutInfo info) {
        this.info = info;
    }

    public static class Builder {
        private final ShortcutInfo.Builder platform;

        public Builder(Context context, String id) {
            platform = new ShortcutInfo.Builder(context, id);
        }

        public Builder setShortLabel(CharSequence label) {
            platform.setShortLabel(label);
            return this;
        }

        public Builder setLongLabel(CharSequence label) {
            platform.setLongLabel(label);
            return this;
        }

        public Builder setIcon(IconCompat icon) {
            platform.setIcon(icon.toIcon());
            return this;
        }

        public Builder setIntent(Intent intent) {
            platform.setIntent(intent);
            return this;
        }

        /**
         * Unlike androidx, build() here does not reject a missing short label or a missing intent.
         */
        public ShortcutInfoCompat build() {
            return new ShortcutInfoCompat(platform.build());
        }
    }
}
