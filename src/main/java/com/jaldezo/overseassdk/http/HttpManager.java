/*
 * Builds and sends the SDK's server requests from one lazily created instance. httpInit must run
 * first, because request reads appid and appkey and every call prefixes host or payHost. Before
 * that, a URL starts with the text "null". request adds the two keys and the Adjust headers stored
 * so far. post fixes the answer type to BaseResultBean of the call's data. Most calls only add
 * their parameters and pass the caller's JsonCallBack to execute. checkInit chains a second
 * request, and errorUpload sends a GET with its own callback.
 */
package com.jaldezo.overseassdk.http;

import android.app.Application;

import com.jaldezo.overseassdk.callback.SdkInitCallback;
import com.jaldezo.overseassdk.engine.user.AutoLoginBean;
import com.jaldezo.overseassdk.engine.user.BindOtherBean;
import com.jaldezo.overseassdk.engine.user.CheckInitBean;
import com.jaldezo.overseassdk.engine.user.CreatUserBean;
import com.jaldezo.overseassdk.engine.user.ProduceBean;
import com.jaldezo.overseassdk.engine.user.QuickRegiestBean;
import com.jaldezo.overseassdk.engine.user.UpdateBean;
import com.jaldezo.overseassdk.engine.user.UserBean;
import com.jaldezo.overseassdk.engine.user.UserUtils;
import com.jaldezo.overseassdk.engine.user.VerifyPurchaseBean;
import com.jaldezo.overseassdk.http.basebean.BaseResultBean;
import com.jaldezo.overseassdk.http.basebean.HttpConstant;
import com.jaldezo.overseassdk.http.callback.JsonCallBack;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Every call of the SDK's server. User calls go to HOST, orders and purchase checks to PAYHOST.
 * The system properties sdk.host, sdk.payhost and sdk.errorupload, when set, take the place of
 * HttpConstant's addresses. appid and appkey go with every request as parameters, the adid
 * headers once Adjust has given them.
 */
public class HttpManager {
    /**
     * Volatile, so a thread that skips the lock in getInstance still sees a fully built instance.
     */
    private static volatile HttpManager instance;
    /**
     * A concurrent map, so a put can happen while request iterates over it. A second put with the
     * same key replaces the earlier value.
     */
    private final Map<String, String> headers = new ConcurrentHashMap<>();
    private String appid;
    private String appkey;
    private String host;
    private String payHost;
    private String errorUploadUrl;

    private HttpManager() {
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * building an instance.
     */
    public static HttpManager getInstance() {
        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null) {
                    instance = new HttpManager();
                }
            }
        }
        return instance;
    }

    /**
     * Calling this again replaces the keys and addresses for all later requests. getProperty
     * returns the HttpConstant default when a property is unset.
     */
    public void httpInit(Application application, String appid, String appkey) {
        this.appid = appid;
        this.appkey = appkey;
        host = System.getProperty("sdk.host", HttpConstant.HOST);
        payHost = System.getProperty("sdk.payhost", HttpConstant.PAYHOST);
        errorUploadUrl = System.getProperty("sdk.errorupload", HttpConstant.errorupload);
    }

    /**
     * ConcurrentHashMap rejects null, so a null adid throws NullPointerException.
     */
    public void addAdjustAdidHeader(String adid) {
        headers.put("adid", adid);
    }

    public void addAdjustGoogleAdIdHeader(String googleAdId) {
        headers.put("gps_adid", googleAdId);
    }

    /**
     * The headers are copied when the request is built, so a header added later only reaches later
     * requests.
     */
    private <T> Request<T, ?> request(String method, String url) {
        Request<T, ?> request = new Request<>(method, url);
        request.params("appid", appid).params("appkey", appkey);
        headers.forEach(request::headers);
        return request;
    }

    /**
     * Typing the answer as BaseResultBean<T> is what makes a JsonCallBack<T> fit execute.
     */
    private <T> Request<BaseResultBean<T>, ?> post(String url) {
        return request("POST", url);
    }

    /**
     * Stores the agreement pages and contact email, then activates the SDK once. The callback
     * hears success only when both are done.
     */
    public void checkInit(String sdkVersion, SdkInitCallback callback) {
        // When data is null, the stored pages, email and Facebook switch keep their earlier
        // values, and the flow still goes on to the activation check.
        this.<CheckInitBean>post(host + HttpConstant.checkInit).params("sdk_version", sdkVersion).execute(new JsonCallBack<CheckInitBean>() {
            @Override
            public void onCallBackSuccess(BaseResultBean<CheckInitBean> response) {
                CheckInitBean bean = response.getData();
                if (bean != null) {
                    UserUtils.getInstance().setServiceAgreementUrl(bean.getUser_aggrement_url());
                    UserUtils.getInstance().setProvacyPolicyUrl(bean.getPrivacy_url());
                    UserUtils.getInstance().setContactEmail(bean.getContact_email());
                    UserUtils.getInstance().setisopenfb(bean.getFblogin_open());
                }
                // When this is already true, no activation request is sent, and success is
                // reported straight after the check call.
                if (UserUtils.getInstance().getSdkActivition()) {
                    callback.sdkInitSuccess();
                    return;
                }
                // The HttpManager.this qualifier is needed to reach post from inside the anonymous
                // callback. A failure here reports sdkInitFail, even though the check data was
                // already stored.
                HttpManager.this.<Object>post(host + HttpConstant.aActivation).params("sdk_version", sdkVersion).execute(new JsonCallBack<Object>() {
                    @Override
                    public void onCallBackSuccess(BaseResultBean<Object> response) {
                        // The flag is saved before success is reported, so the next checkInit
                        // takes the early return above.
                        UserUtils.getInstance().saveSdkActivition(true);
                        callback.sdkInitSuccess();
                    }

                    @Override
                    public void onCallBackError(String msg) {
                        callback.sdkInitFail();
                    }
                });
            }

            @Override
            public void onCallBackError(String msg) {
                callback.sdkInitFail();
            }
        });
    }

    /**
     * loginApi 1 account, 2 Facebook, 3 Google, 4 token (auto-login). The callers pass the token,
     * the third-party id and the email in the last three places.
     */
    public void startLogin(int loginApi, String account, String password, String token, String thirdId, String email, JsonCallBack<UserBean> callBack) {
        // Every parameter is sent for every login type. For example, startLogin(4, …) sends
        // login_type "4" along with the unused account and password.
        this.<UserBean>post(host + HttpConstant.login).params("login_type", String.valueOf(loginApi))
                .params("account", account).params("password", password).params("token", token)
                .params("third_id", thirdId).params("email", email).execute(callBack);
    }

    public void register(String account, String password, String confirmPassword, JsonCallBack<UserBean> callBack) {
        // The two passwords are not compared here; both go to the server as given.
        this.<UserBean>post(host + HttpConstant.register).params("account", account).params("password", password)
                .params("confirm_password", confirmPassword).execute(callBack);
    }

    public void quickRegister(JsonCallBack<QuickRegiestBean> callBack) {
        // Sends only appid and appkey. The account and password come back in the answer's data.
        this.<QuickRegiestBean>post(host + HttpConstant.quickRegiest).execute(callBack);
    }

    public void profilePwd(String uid, String account, String oldPassword, String newPassword, String confirmPassword, JsonCallBack<Object> callBack) {
        this.<Object>post(host + HttpConstant.profilePwd).params("uid", uid).params("account", account)
                .params("old_password", oldPassword).params("new_password", newPassword)
                .params("confirm_password", confirmPassword).execute(callBack);
    }

    public void setAccount(String uid, String account, String password, String confirmPassword, JsonCallBack<CreatUserBean> callBack) {
        this.<CreatUserBean>post(host + HttpConstant.setAccount).params("uid", uid).params("account", account)
                .params("password", password).params("confirm_password", confirmPassword).execute(callBack);
    }

    public void setAutoLogin(String uid, String account, JsonCallBack<AutoLoginBean> callBack) {
        this.<AutoLoginBean>post(host + HttpConstant.setAutoLogin).params("uid", uid).params("account", account).execute(callBack);
    }

    public void bindOtherAccount(String uid, String bindType, String thirdId, String email, JsonCallBack<BindOtherBean> callBack) {
        this.<BindOtherBean>post(host + HttpConstant.bindOtherAccount).params("uid", uid).params("bind_type", bindType)
                .params("third_id", thirdId).params("email", email).execute(callBack);
    }

    /**
     * The game passes the report type ("create", "start", "upgrade") first, then the role, its
     * server and level.
     */
    public void roleInfo(String type, String uid, String account, String roleId, String roleName, String serverId,
                         String serverName, Integer roleLevel, int guildId, int vipExp, JsonCallBack<Object> callBack) {
        // roleLevel is an Integer, so String.valueOf picks the Object overload, and a null level
        // is sent as the text "null". The two ints become decimal text, for example 12 as "12".
        this.<Object>post(host + HttpConstant.roleInfo).params("type", type).params("uid", uid).params("account", account)
                .params("role_id", roleId).params("role_name", roleName).params("server_id", serverId)
                .params("server_name", serverName).params("role_level", String.valueOf(roleLevel))
                .params("guild_id", String.valueOf(guildId)).params("vip_exp", String.valueOf(vipExp)).execute(callBack);
    }

    /**
     * Keys are named after what the game passes in each place: the server, the role, the game's
     * order id, the item's name, the store's product id and the pass-through text.
     */
    public void creatOrder(int channel, String uid, String account, float payAmount, String serverId, String serverName,
                           String roleId, String roleName, String cpOrderId, String orderSubject, String productName,
                           String extra, String sign, JsonCallBack<ProduceBean> callBack) {
        // This goes to payHost, not host. payAmount becomes float text, for example 0.99f as
        // "0.99" and 6f as "6.0".
        this.<ProduceBean>post(payHost + HttpConstant.createOrder).params("channel", String.valueOf(channel))
                .params("uid", uid).params("account", account).params("pay_amount", String.valueOf(payAmount))
                .params("server_id", serverId).params("server_name", serverName).params("role_id", roleId)
                .params("role_name", roleName).params("cp_order_id", cpOrderId).params("order_subject", orderSubject)
                .params("product_name", productName).params("extra", extra).params("sign", sign).execute(callBack);
    }

    public void VerifyPurchase(String orderNumber, String purchaseToken, String packageName, String productId, JsonCallBack<VerifyPurchaseBean> callBack) {
        this.<VerifyPurchaseBean>post(payHost + HttpConstant.verifyPurchase).params("order_number", orderNumber)
                .params("purchase_token", purchaseToken).params("package_name", packageName)
                .params("product_id", productId).execute(callBack);
    }

    public void checkUpdate(String sdkVersion, JsonCallBack<UpdateBean> callBack) {
        this.<UpdateBean>post(host + HttpConstant.checkUpdate).params("sdk_version", sdkVersion).execute(callBack);
    }

    public void adjustload(String json, JsonCallBack<Object> callBack) {
        // The whole JSON text travels as the single parameter data.
        this.<Object>post(host + HttpConstant.adjustupload).params("data", json).execute(callBack);
    }

    /**
     * A GET of the log service's track address; any answer counts as success.
     */
    public void errorUpload(String code, String msg, SdkInitCallback callback) {
        // This uses request rather than post, because the answer is not a BaseResultBean. The uid
        // is read when the call is made.
        this.<String>request("GET", errorUploadUrl).params("code", code).params("msg", msg)
                .params("uid", UserUtils.getInstance().getUserUid()).execute(new AbsCallback<String>() {
            @Override
            public String convertResponse(okhttp3.Response response) {
                // The body is never read, so onSuccess always receives the empty string.
                return "";
            }

            @Override
            public void onSuccess(Response<String> response) {
                callback.sdkInitSuccess();
            }

            @Override
            public void onError(Response<String> response) {
                callback.sdkInitFail();
            }
        });
    }
}
