/*
 * Stand-in for the Tencent live player, which is not had here (a player and renderer are not
 * rebuilt): the player's error callback.
 */
package com.tencent.live2;

import android.os.Bundle;

public abstract class V2TXLivePlayerObserver {
    public void onError(V2TXLivePlayer player, int code, String msg, Bundle extraInfo) {
    }
}
