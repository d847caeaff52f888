/*
 * Reports whether connecting to Google succeeded or failed, with no details.
 */
package com.jaldezo.overseassdk.callback;

public interface GoogleConnectCallback {
    void success();
    void fail();
}
