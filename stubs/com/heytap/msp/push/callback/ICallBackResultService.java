/*
 * Stand-in for the OPPO/HeyTap push SDK, which is not had here: the push callback.
 */
package com.heytap.msp.push.callback;

public interface ICallBackResultService {
    void onError(int code, String message);

    void onRegister(int code, String registerId);

    void onGetNotificationStatus(int code, int status);

    void onGetPushStatus(int code, int status);

    void onSetPushTime(int code, String result);

    void onUnRegister(int code);
}
