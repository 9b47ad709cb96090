/*
 * Stand-in for the Tencent live player, which is not had here (a player and renderer are not
 * rebuilt): a plain view where video would be drawn.
 */
package com.tencent.rtmp.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class TXCloudVideoView extends View {
    public TXCloudVideoView(Context context) {
        super(context);
    }

    /** Takes the view out of the container it was added to. */
    public void removeVideoView() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
