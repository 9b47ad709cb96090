/*
 * Stand-in for the Firebase Messaging push SDK, which is not had here: without Google Play services a token can't be
 * fetched, so the task fails as the real one does there; tokens come through
 * FirebaseMessagingService.onNewToken.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.io.IOException;

public final class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        return Task.failed(new IOException("SERVICE_NOT_AVAILABLE"));
    }
}
