/*
 * Process-wide singleton with one UserLoginCallBack slot, through which login success (uid and
 * token), failure and cancellation are passed to the registered listener. Registering again
 * replaces the previous listener, and events raised while none is registered are dropped.
 */
package com.jaldezo.overseassdk.engine;

import com.jaldezo.overseassdk.callback.UserLoginCallBack;

/**
 * 回调管理
 */
public class CallbackManager {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile CallbackManager instance;
    private UserLoginCallBack userLoginCallBack;
    public static CallbackManager getInstance() {
        if (instance==null){
            synchronized (CallbackManager.class){
                if (instance==null){
                    instance = new CallbackManager();
                }
            }
        }
        return instance;
    }

    private CallbackManager(){

    }

    public void addLoginSuccessListener(UserLoginCallBack callBack){
        userLoginCallBack = callBack;
    }

    /**
     * Runs the listener on the caller's thread. Nothing is queued for a listener registered later.
     */
    public void userLoginSuccessBack(String uid,String token){
        if (userLoginCallBack!=null)
            userLoginCallBack.loginSuccess(uid,token);
    }

    public void userLoginFailBack(){
        if (userLoginCallBack!=null)
            userLoginCallBack.loginFail();
    }

    public void userLoginCancleBack(){
        if (userLoginCallBack!=null)
            userLoginCallBack.loginCancle();
    }
}
