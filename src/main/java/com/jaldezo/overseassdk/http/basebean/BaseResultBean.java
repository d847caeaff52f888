package com.jaldezo.overseassdk.http.basebean;

/**
 * The envelope of every server answer: code, msg and the call's data.
 */
public class BaseResultBean<T> {
    /* 服务端成功码 */
    private static final int SUCCESS_CODE = 200;

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return code == SUCCESS_CODE;
    }
}
