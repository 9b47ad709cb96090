/*
 * Stand-in for the Honor push SDK, which is not had here: a callback with a value or a failure.
 */
package com.hihonor.push.sdk;

public interface HonorPushCallback<T> {
    void onSuccess(T value);

    void onFailure(int code, String message);
}
