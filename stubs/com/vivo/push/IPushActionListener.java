/*
 * Stand-in for the vivo push SDK, which is not had here: a listener of push state changes.
 */
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
