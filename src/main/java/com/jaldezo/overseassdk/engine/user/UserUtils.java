/*
 * Keeps the signed-in user's data and a few app flags in the SPUtils key-value store, and holds
 * some configuration strings in memory on the singleton. The user record is stored as one JSON
 * string under USER_INFO_KEY. Each getter parses it afresh and returns a default when no bean
 * comes back. Each setter reads the record, changes one field and writes the whole record back,
 * doing nothing if none is saved. The tourist account is kept under its own keys, with the
 * password Base64-encoded. logout clears the stored record, then signs out of Google and expires
 * the Facebook token.
 */
package com.jaldezo.overseassdk.engine.user;

import android.text.TextUtils;

import com.facebook.AccessToken;
import com.jaldezo.overseassdk.engine.OtherLoginUtils;
import com.jaldezo.overseassdk.utils.EncodeUtils;
import com.jaldezo.overseassdk.utils.GsonUtils;
import com.jaldezo.overseassdk.utils.SPUtils;

/**
 * @ClassName: UserUtils
 * @Description: 保存用户信息的工具类
 */
public class UserUtils implements UserConstant {
    private static volatile UserUtils instance;
    private String serviceAgreementUrl;//框架里面的服务协议
    private String provacyPolicyUrl;//框架里面的隐私协议
    private String contactEmail;//框架里面的邮箱
    private int isopenfb;//框架里面的是否打开fb登录

    private UserUtils() {
    }

    public static UserUtils getInstance() {
        if (null == instance) {
            synchronized (UserUtils.class) {
                if (null == instance) {
                    instance = new UserUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 保存应用是什么激活状态
     *
     * @param state
     */
    public void saveSdkActivition(boolean state) {
        SPUtils.getInstance().put(SDK_ACTIVITION_STATE_KEY, state);
    }

    /**
     * 获取应用激活状态
     *
     * @return
     */
    public boolean getSdkActivition() {
        // Returns false until saveSdkActivition has stored a value.
        return SPUtils.getInstance().getBoolean(SDK_ACTIVITION_STATE_KEY, false);
    }

    /**
     * 保存应用是否更新了
     *
     * @param state
     */
    public void saveSdkupdata(boolean state) {
        SPUtils.getInstance().put(SDK_UPDATA_STATE_KEY, state);
    }

    /**
     * 获取应用是否更新了
     *
     * @return
     */
    public boolean getSdkupdata() {
        // Defaults to false when nothing has been saved yet.
        return SPUtils.getInstance().getBoolean(SDK_UPDATA_STATE_KEY, false);
    }

    /**
     * 保存用户信息
     *
     * @param userBean
     */
    public void saveUserInfo(UserBean userBean) {
        // A null bean writes an empty string instead of removing the key. The getters below then
        // parse that stored string, and their null checks cover the case where no bean results.
        SPUtils.getInstance().put(USER_INFO_KEY, null == userBean ? "" : GsonUtils.toJson(userBean));
    }

    /**
     * 保存游客账号
     *
     * @param account 账号
     * @param pwd     密码
     */
    public void saveTouristAccount(String account, String pwd) {
        SPUtils.getInstance().put(TOURIST_USER_ACCOUNT_KEY, account);
        //将密码base64编码
        SPUtils.getInstance().put(TOURIST_USER_PWD_KEY, EncodeUtils.base64Encode2String(pwd.getBytes()));
    }

    /**
     * 获取游客账号
     *
     * @return
     */
    public String getTouristAccount() {
        return SPUtils.getInstance().getString(TOURIST_USER_ACCOUNT_KEY);
    }


    /**
     * 获取游客密码
     *
     * @return
     */
    public String getTouristPwd() {
        String pwd = SPUtils.getInstance().getString(TOURIST_USER_PWD_KEY);
        // A missing or empty stored value returns an empty string instead of being passed to the
        // decoder.
        return TextUtils.isEmpty(pwd) ? "" : new String(EncodeUtils.base64Decode(pwd));
    }

    /**
     * 获取用户token
     *
     * @return
     */
    public String getUserToken() {
        // Each call reads and parses the full JSON record. With no saved user the result is an
        // empty string, but a saved user without a token gives whatever getToken returns.
        UserBean userBean = GsonUtils.fromJson(SPUtils.getInstance().getString(USER_INFO_KEY), UserBean.class);
        return null == userBean ? "" : userBean.getToken();
    }


    /**
     * 获取用户账号
     *
     * @return
     */
    public String getUserAccount() {
        UserBean userBean = GsonUtils.fromJson(SPUtils.getInstance().getString(USER_INFO_KEY), UserBean.class);
        return null == userBean ? "" : userBean.getAccount();
    }


    /**
     * 获取用户id
     *
     * @return
     */
    public String getUserUid() {
        UserBean userBean = GsonUtils.fromJson(SPUtils.getInstance().getString(USER_INFO_KEY), UserBean.class);
        return null == userBean ? "" : userBean.getUid();
    }

    /**
     * 获取用户googleid
     *
     * @return
     */
    public String getUserGoogleId() {
        UserBean userBean = GsonUtils.fromJson(SPUtils.getInstance().getString(USER_INFO_KEY), UserBean.class);
        return null == userBean ? "" : userBean.getGoogle_id();
    }

    /**
     * 获取用户facebookid
     *
     * @return
     */
    public String getUserFacebookId() {
        UserBean userBean = GsonUtils.fromJson(SPUtils.getInstance().getString(USER_INFO_KEY), UserBean.class);
        return null == userBean ? "" : userBean.getFacebook_id();
    }

    /**
     * 获取是否自动登录
     *
     * @return
     */
    public int getUserAutoLogin() {
        UserBean userBean = GsonUtils.fromJson(SPUtils.getInstance().getString(USER_INFO_KEY), UserBean.class);
        // Falls back to 0 when no user record is saved.
        return null == userBean ? 0 : userBean.getAuto_login();
    }

    /**
     * 设置是否自动登录
     */
    public void setUserAutoLogin(int data) {
        // This is a read-modify-write on the whole record, and the change is silently dropped when
        // no user is saved. The other setters below follow the same pattern.
        UserBean userBean = GsonUtils.fromJson(SPUtils.getInstance().getString(USER_INFO_KEY), UserBean.class);
        if (null != userBean) {
            userBean.setAuto_login(data);
            saveUserInfo(userBean);
        }
    }

    /**
     * 设置用户账号
     */
    public void setUserAccount(String account) {
        UserBean userBean = GsonUtils.fromJson(SPUtils.getInstance().getString(USER_INFO_KEY), UserBean.class);
        if (null != userBean) {
            userBean.setAccount(account);
            saveUserInfo(userBean);
        }
    }

    /**
     * 设置userGoogleId
     */
    public void setUserGoogleId(String googleId) {
        UserBean userBean = GsonUtils.fromJson(SPUtils.getInstance().getString(USER_INFO_KEY), UserBean.class);
        if (null != userBean) {
            userBean.setGoogle_id(googleId);
            saveUserInfo(userBean);
        }
    }

    /**
     * 设置userFacebookId
     *
     * @param facebookId
     */
    public void setUserFacebookId(String facebookId) {
        UserBean userBean = GsonUtils.fromJson(SPUtils.getInstance().getString(USER_INFO_KEY), UserBean.class);
        if (null != userBean) {
            userBean.setFacebook_id(facebookId);
            saveUserInfo(userBean);
        }
    }

    /**
     * 用户注销
     */
    public void logout() {
        // The stored record is cleared first, so the local session ends even if the Google or
        // Facebook sign-out that follows throws.
        saveUserInfo(null);
        //清除Google登录类型
        OtherLoginUtils.getInstance().googleLogout();
        //清除Facebook登录类型
        AccessToken.expireCurrentAccessToken();
    }

    /**
     * These four fields live only in memory on the singleton and are never written to SPUtils.
     * After the process restarts they read as null or 0 until set again.
     */
    public String getServiceAgreementUrl() {
        return serviceAgreementUrl;
    }

    public void setServiceAgreementUrl(String serviceAgreementUrl) {
        this.serviceAgreementUrl = serviceAgreementUrl;
    }

    public String getProvacyPolicyUrl() {
        return provacyPolicyUrl;
    }

    public void setProvacyPolicyUrl(String provacyPolicyUrl) {
        this.provacyPolicyUrl = provacyPolicyUrl;
    }

    public String getContactEmail() {
        // Unlike the other in-memory getters, this returns an empty string instead of null.
        return contactEmail == null ? "" : contactEmail;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public void setisopenfb(int isopenfb) {
        this.isopenfb = isopenfb;
    }

    public int getisopenfb() {
        return isopenfb;
    }
}
