/*
 * Stand-in for androidx.core (not served as a jar) under an obfuscated name: the notification manager, posting through
 * the platform's NotificationManager.
 */
package i3;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

public final class q0_2 {
    private final NotificationManager manager;

    private q0_2(Context context) {
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static q0_2 from(Context context) {
        return new q0_2(context);
    }

    public void notify(int id, Notification notification) {
        manager.notify(id, notification);
    }
}
