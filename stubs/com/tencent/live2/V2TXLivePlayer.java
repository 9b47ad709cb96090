/*
 * Stand-in for the Tencent live player, which is not had here (a player and renderer are not
 * rebuilt): the player the floating window drives.
 */
package com.tencent.live2;

import com.tencent.rtmp.ui.TXCloudVideoView;

public interface V2TXLivePlayer {
    void setObserver(V2TXLivePlayerObserver observer);

    int setRenderView(TXCloudVideoView view);

    int startLivePlay(String url);

    int stopPlay();
}
