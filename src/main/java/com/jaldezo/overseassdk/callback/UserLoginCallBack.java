/*
 * Reports login: uid and token on success, otherwise failure or cancellation.
 */
package com.jaldezo.overseassdk.callback;

public interface UserLoginCallBack {
    void loginSuccess(String uid, String token);
    void loginFail();
    void loginCancle();
}
