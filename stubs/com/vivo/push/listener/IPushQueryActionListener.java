/*
 * Stand-in for the vivo push SDK, which is not had here: a listener of a query's answer.
 */
package com.vivo.push.listener;

public interface IPushQueryActionListener {
    void onSuccess(String value);

    void onFail(Integer code);
}
