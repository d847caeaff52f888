/*
 * Reports whether uploading the game's role information succeeded.
 */
package com.jaldezo.overseassdk.callback;

public interface UploadGameUserInfoCallback {
    void onSuccess();
    void onFail();
}
