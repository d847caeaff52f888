/*
 * Checked exception that carries the server's failure message, so callers can tell it apart from
 * transport errors.
 */
package com.jaldezo.overseassdk.http.callback;

public class CallBackException extends Exception {

    public CallBackException(String message) {
        super(message);
    }

    @Override
    public String getMessage() {
        return super.getMessage();
    }
}
