/*
 * Holds service configuration flags, links and contact details as plain fields with pass-through
 * getters and setters. The field names match the snake_case keys in the class comment's sample.
 * Per their notes, the on/off flags are ints where 1 means on and 2 means off.
 */
package com.jaldezo.overseassdk.engine.user;

/**
 * @ClassName: CheckInitBean
 * @Description: 服务信息
 */
public class CheckInitBean {

    /**
     * is_review : 2
     * youke_open : 1
     * fblogin_open : 1
     * shop_open : 1
     * fb_btn : 2
     * shop_url :
     * adjust_app_token :
     * package_name :
     * privacy_url :
     * user_aggrement_url :
     * contact_email :
     */

    private int is_review;
    /**
     * An int field that is never set stays 0, which is neither the 1 nor the 2 these flags
     * document, so callers must decide how to treat 0.
     */
    private int youke_open;//是否开启 包标1-是，2-否（影响是否开启游客按钮显示）
    private int shop_open;//是否开启 包标1-是，2-否（影响是否开启充值按钮显示）
    /**
     * shop_url and the other String fields stay null until set. The sample shows them as empty.
     */
    private String shop_url;//充值H5地址
    private String adjust_app_token;//接入adjustkey
    private String package_name;//包标名
    private String privacy_url;//隐私政策链接
    private String user_aggrement_url;//服务协议
    private String contact_email;//联系邮箱
    private int fblogin_open;//是否开启FB登录包标1-是，2-否；
    private int fb_btn;//是否开启（影响游客绑定FB按钮显示）包标1-是，2-否；

    public int getFblogin_open() {
        return fblogin_open;
    }

    public void setFblogin_open(int fblogin_open) {
        this.fblogin_open = fblogin_open;
    }

    public String getAdjust_app_token() {
        return adjust_app_token;
    }

    public void setAdjust_app_token(String adjust_app_token) {
        this.adjust_app_token = adjust_app_token;
    }

    public String getContact_email() {
        return contact_email;
    }

    public void setContact_email(String contact_email) {
        this.contact_email = contact_email;
    }

    public int getFb_btn() {
        return fb_btn;
    }

    public void setFb_btn(int fb_btn) {
        this.fb_btn = fb_btn;
    }

    /**
     * is_review has no note of its meaning here, and its sample value is 2.
     */
    public int getIs_review() {
        return is_review;
    }

    public void setIs_review(int is_review) {
        this.is_review = is_review;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getPrivacy_url() {
        return privacy_url;
    }

    public void setPrivacy_url(String privacy_url) {
        this.privacy_url = privacy_url;
    }

    public int getShop_open() {
        return shop_open;
    }

    public void setShop_open(int shop_open) {
        this.shop_open = shop_open;
    }

    public String getShop_url() {
        return shop_url;
    }

    public void setShop_url(String shop_url) {
        this.shop_url = shop_url;
    }

    public String getUser_aggrement_url() {
        return user_aggrement_url;
    }

    public void setUser_aggrement_url(String user_aggrement_url) {
        this.user_aggrement_url = user_aggrement_url;
    }

    public int getYouke_open() {
        return youke_open;
    }

    public void setYouke_open(int youke_open) {
        this.youke_open = youke_open;
    }
}
