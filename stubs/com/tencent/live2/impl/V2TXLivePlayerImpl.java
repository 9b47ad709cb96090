/*
 * Stand-in for the Tencent live player, which is not had here (a player and renderer are not
 * rebuilt): it takes a render view and a stream URL and decodes nothing. A
 * missing view or a URL that is not rtmp, http(s) or webrtc is refused with -2 and reported to
 * the observer on the main thread.
 */
package com.tencent.live2.impl;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.live2.V2TXLivePlayer;
import com.tencent.live2.V2TXLivePlayerObserver;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.Arrays;

public class V2TXLivePlayerImpl implements V2TXLivePlayer {
    private static final int ERROR_INVALID_PARAMETER = -2;
    private final Handler main = new Handler(Looper.getMainLooper());
    private V2TXLivePlayerObserver observer;
    private TXCloudVideoView view;
    private String playing;

    public V2TXLivePlayerImpl(Context context) {
    }

    @Override
    public void setObserver(V2TXLivePlayerObserver observer) {
        this.observer = observer;
    }

    @Override
    public int setRenderView(TXCloudVideoView view) {
        this.view = view;
        return view == null ? ERROR_INVALID_PARAMETER : 0;
    }

    @Override
    public int startLivePlay(String url) {
        String scheme = url == null ? null : Uri.parse(url).getScheme();
        if (view == null || !Arrays.asList("rtmp", "http", "https", "webrtc").contains(scheme)) {
            main.post(() -> {
                if (observer != null) {
                    observer.onError(this, ERROR_INVALID_PARAMETER, "cannot play " + url, new Bundle());
                }
            });
            return ERROR_INVALID_PARAMETER;
        }
        playing = url;
        return 0;
    }

    @Override
    public int stopPlay() {
        playing = null;
        return 0;
    }
}
