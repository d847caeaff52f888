/*
 * Holds a bind answer: the bound account type and the Google and Facebook ids. Field names keep
 * the server's snake_case keys.
 */
package com.jaldezo.overseassdk.engine.user;

public class BindOtherBean {

    private String bind_type;
    private String google_id;
    private String facebook_id;

    public String getBind_type() {
        return bind_type;
    }

    public void setBind_type(String bind_type) {
        this.bind_type = bind_type;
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
}
