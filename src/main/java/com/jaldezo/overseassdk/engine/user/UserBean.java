/*
 * Holds a logged-in user: uid, account name, session token, the linked Google and Facebook ids,
 * and the auto_login flag. Field names keep the server's snake_case keys.
 */
package com.jaldezo.overseassdk.engine.user;

public class UserBean {

    private String uid;
    private String account;
    private String token;
    private String google_id;
    private String facebook_id;
    /**
     * An int, so when the answer leaves it out it stays 0.
     */
    private int auto_login;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getGoogle_id() {
        return google_id;
    }

    public void setGoogle_id(String google_id) {
        this.google_id = google_id;
    }

    public String getFacebook_id() {
        return facebook_id;
    }

    public void setFacebook_id(String facebook_id) {
        this.facebook_id = facebook_id;
    }

    public int getAuto_login() {
        return auto_login;
    }

    public void setAuto_login(int auto_login) {
        this.auto_login = auto_login;
    }
}
