/*
 * Stand-in for the Firebase Messaging push SDK, which is not had here: a task's completion listener.
 */
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
