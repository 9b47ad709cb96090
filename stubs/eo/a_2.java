/*
 * Stand-in for the OPPO/HeyTap push SDK, which is not had here: the push client under its obfuscated name. This is no
 * OPPO device, so push is not supported and no register id is held.
 */
package eo;

import android.content.Context;

public final class a_2 {
    private a_2() {
    }

    public static boolean isSupportPush(Context context) {
        return false;
    }

    public static void init(Context context, boolean debug) {
    }

    public static String getRegisterID() {
        return null;
    }

    public static void register(Context context, String appKey, String appSecret, fo.a_2 callback) {
        callback.onError(-1, "push not supported");
    }
}
