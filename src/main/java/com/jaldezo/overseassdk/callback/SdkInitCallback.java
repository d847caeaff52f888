/*
 * Reports start-up success or failure; HttpManager.errorUpload also reports through it.
 */
package com.jaldezo.overseassdk.callback;

public interface SdkInitCallback {
    void sdkInitSuccess();
    void sdkInitFail();
}
