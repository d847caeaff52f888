/*
 * Reports whether logging out succeeded or failed, without any reason.
 */
package com.jaldezo.overseassdk.callback;

public interface LogoutCallBack {
    void logoutSuccess();
    void logoutFail();
}
