/*
 * Holds one int, auto_login, behind a plain getter and setter. It defaults to 0.
 */
package com.jaldezo.overseassdk.engine.user;

public class AutoLoginBean {

    /**
     * auto_login : 0
     */

    private int auto_login;

    public int getAuto_login() {
        return auto_login;
    }

    public void setAuto_login(int auto_login) {
        this.auto_login = auto_login;
    }
}
