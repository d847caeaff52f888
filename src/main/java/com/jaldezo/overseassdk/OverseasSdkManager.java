/*
 * Acts as the single entry point a game calls into. It keeps the Application passed at
 * initialization and hands login, logout, the floating ball, role reporting, purchases, resume
 * handling, event reporting and update checks to the engine and HTTP singletons. initSdk must run
 * before any method that launches an activity, since those use the stored Application as their
 * Context. Most entry points first check the flag from getSdkActivition, and those that need a
 * signed-in user also check the saved token, returning early when either is missing. Network
 * results arrive through JsonCallBack instances and are turned into the caller's own callbacks,
 * any of which may be null.
 */
package com.jaldezo.overseassdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.jaldezo.overseassdk.callback.LogoutCallBack;
import com.jaldezo.overseassdk.callback.PayCallBack;
import com.jaldezo.overseassdk.callback.SdkInitCallback;
import com.jaldezo.overseassdk.callback.UploadGameUserInfoCallback;
import com.jaldezo.overseassdk.callback.UserLoginCallBack;
import com.jaldezo.overseassdk.constant.GooglePayFailCode;
import com.jaldezo.overseassdk.engine.CallbackManager;
import com.jaldezo.overseassdk.engine.GooglePayUtils;
import com.jaldezo.overseassdk.engine.OtherLoginUtils;
import com.jaldezo.overseassdk.engine.apm.ApmEngine;
import com.jaldezo.overseassdk.engine.apm.ApmEventTypeEnum;
import com.jaldezo.overseassdk.engine.apm.ApmTypeEnum;
import com.jaldezo.overseassdk.engine.user.ProduceBean;
import com.jaldezo.overseassdk.engine.user.UpdateBean;
import com.jaldezo.overseassdk.engine.user.UserUtils;
import com.jaldezo.overseassdk.http.HttpManager;
import com.jaldezo.overseassdk.http.basebean.BaseResultBean;
import com.jaldezo.overseassdk.http.callback.JsonCallBack;
import com.jaldezo.overseassdk.module.login.LoginActivity;
import com.jaldezo.overseassdk.module.update.UpdateActivity;
import com.jaldezo.overseassdk.utils.TimeUtils;
import com.jaldezo.overseassdk.view.toaster.Toaster;
import com.jaldezo.overseassdk.view.xtoast.LevitationEngine;

import java.util.HashMap;
import java.util.Map;

public class OverseasSdkManager {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    private static volatile OverseasSdkManager instance = null;
    /**
     * Sent to the server both by the initialization check and by the update check.
     */
    private static final String SDK_VERSION = "1.0.2";

    /**
     * Set only by initSdk and null until then, so startLogin and the update screen launch need
     * initSdk to have run first.
     */
    private Application application;

    /**
     * Private so that instances come only from getInstance.
     */
    private OverseasSdkManager() {
    }

    public static OverseasSdkManager getInstance() {
        // The outer check skips locking once the instance exists; the inner one, inside the lock,
        // stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (OverseasSdkManager.class) {
                if (instance == null) {
                    instance = new OverseasSdkManager();
                }
            }
        }
        return instance;
    }

    /**
     * The callback is handed only to checkInit, so its success or failure reflects that server
     * check rather than the local setup steps before it, which all run first and in this order.
     */
    public void initSdk(Application application, String appid, String appkey, String yxSdkConfigInfo, SdkInitCallback callback) {
        this.application = application;
        HttpManager.getInstance().httpInit(application, appid, appkey);
        ApmEngine.getInstance().initApm(application, yxSdkConfigInfo);
        Toaster.init(application);
        OtherLoginUtils.getInstance().initGoogleSignInClient(application);
        HttpManager.getInstance().checkInit(SDK_VERSION, callback);
    }


    public Application getApplication() {
        return application;
    }

    /**
     * 登录方法
     *
     * @param userLoginCallBack 登录回调
     */
    public void startLogin(UserLoginCallBack userLoginCallBack) {
        // When the flag is not set, login is refused with a toast only, and the callback is never
        // registered.
        if (!UserUtils.getInstance().getSdkActivition()) {
            Toaster.show("Please login again to retry");
            return;
        }
        // The listener is registered with CallbackManager before the login screen opens; a null
        // callback is skipped and the screen still opens.
        if (userLoginCallBack != null) {
            CallbackManager.getInstance().addLoginSuccessListener(userLoginCallBack);
        }
        Intent intent = new Intent(application, LoginActivity.class);
        // NEW_TASK is required because the launch goes through the Application context, which has
        // no activity task of its own.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
    }

    /**
     * 展示悬浮球
     *
     * @param activity 必须是正在展示的activity
     */
    public void showFloat(Activity activity) {
        if (!UserUtils.getInstance().getSdkActivition()) {
            Toaster.show("Please login again to retry");
            return;
        }
        // TextUtils.isEmpty treats both null and an empty token as not signed in, so the ball is
        // not shown.
        if (TextUtils.isEmpty(UserUtils.getInstance().getUserToken())) {
            Toaster.show("Please login first");
            return;
        }
        // This check comes after the status checks, so a null activity with no login still
        // produces the toast.
        if (activity == null) {
            return;
        }
        LevitationEngine.getInstance().showBall(activity);

    }


    /**
     * 登出方法
     */
    public void startLogout(LogoutCallBack logoutCallBack) {
        if (!UserUtils.getInstance().getSdkActivition()) {
            Toaster.show("Please login again to retry");
            return;
        }
        if (TextUtils.isEmpty(UserUtils.getInstance().getUserToken())) {
            Toaster.show("Please login first");
            return;
        }
        // Floating windows are removed before the user data is cleared, and the callback then runs
        // on the calling thread once logout returns.
        LevitationEngine.getInstance().dissmissAll();
        UserUtils.getInstance().logout();
        if (logoutCallBack != null) {
            logoutCallBack.logoutSuccess();
        }
        Log.d("startLogout", "注销");
    }

    /**
     * @param serverId                  区服id
     * @param roleId                    用户角色id
     * @param roleName                  用户角色名字
     * @param roleLevel                 用户角色等级
     * @param vipLevel                  用户VIP等级
     * @param power                     用户战力
     * @param guildId                   用户公会id
     * @param vip_exp                   用户vip经验
     * @param uploadGameUserInfoCallback 上报回调
     */
    public void uploadGameUserInfo(String serverId, String roleId, String roleName, String roleLevel, String vipLevel, Integer power,
                                   int guildId, int vip_exp, UploadGameUserInfoCallback uploadGameUserInfoCallback) {
        // Unlike most entry points there is no flag or token check here; the uid and account are
        // read from UserUtils at call time and sent with the role data.
        HttpManager.getInstance().roleInfo(serverId, UserUtils.getInstance().getUserUid(), UserUtils.getInstance().getUserAccount(),
                roleId, roleName, roleLevel, vipLevel, power, guildId, vip_exp, new JsonCallBack<Object>() {
                    @Override
                    public void onCallBackSuccess(BaseResultBean<Object> baseResultBean) {
                        if (uploadGameUserInfoCallback != null) {
                            uploadGameUserInfoCallback.onSuccess();
                        }
                    }

                    @Override
                    public void onCallBackError(String errorMsg) {
                        if (uploadGameUserInfoCallback != null) {
                            uploadGameUserInfoCallback.onFail();
                        }
                    }
                });
    }

    /**
     * 支付
     *
     * @param activity      必须是正在展示的activity
     * @param channel       渠道id
     * @param pay_amount    价格
     * @param product_name  产品名字
     * @param server_id     服id
     * @param role_id       角色id
     * @param role_name     角色名字
     * @param server_name   服名字
     * @param extra         透传参数
     * @param notify_url    cp回调地址
     * @param cp_order_id   订单号
     * @param sign          签名
     * @param payCallBack   支付结果回调
     */
    public void startPayStep(Activity activity, int channel, float pay_amount, String product_name,
                             String server_id, String role_id, String role_name, String server_name,
                             String extra, String notify_url, String cp_order_id, String sign,
                             PayCallBack payCallBack) {

        // Each guard returns without calling payCallBack, so a rejected request gives the caller a
        // toast and no result event.
        if (!UserUtils.getInstance().getSdkActivition()) {
            Toaster.show("Please login again to retry");
            return;
        }

        if (TextUtils.isEmpty(UserUtils.getInstance().getUserToken())) {
            Toaster.show("Please login first");
            return;
        }

        // When timeCount returns true, this attempt is rejected with a wait message before any
        // order is created.
        if (TimeUtils.timeCount()) {
            Toaster.show("Payment in progress, please wait");
            return;
        }

        // The purchase takes two steps: the server first creates an order from these parameters,
        // and only its reply supplies the product id and order number used for the store purchase.
        HttpManager.getInstance().creatOrder(channel, UserUtils.getInstance().getUserUid(),
                UserUtils.getInstance().getUserAccount(), pay_amount, product_name,
                server_id, role_id, role_name, server_name, extra, notify_url, cp_order_id, sign,
                new JsonCallBack<ProduceBean>() {
                    @Override
                    public void onCallBackSuccess(BaseResultBean<ProduceBean> result) {
                        // getData is read without a null check, so a success reply must carry a
                        // ProduceBean.
                        GooglePayUtils.getInstance().startBuy(activity,
                                result.getData().getProduct_id(),
                                result.getData().getOrder_number(), new PayCallBack() {
                                    @Override
                                    public void canclePay() {
                                        if (payCallBack != null) {
                                            payCallBack.canclePay();
                                        }
                                    }

                                    @Override
                                    public void paySuccess() {
                                        //Firebase上报
                                        HashMap<String, String> map = new HashMap<>();
                                        // The price is sent as the float's string form, so 4.99f
                                        // becomes "4.99", and currency is always sent as USD.
                                        map.put("price", String.valueOf(pay_amount));//价格
                                        map.put("role_id", role_id);//角色id
                                        map.put("role_name", role_name);//角色名字
                                        map.put("uid", UserUtils.getInstance().getUserUid());//用户uid
                                        map.put("currency", "USD");
                                        ApmEngine.getInstance().apmReporting(ApmTypeEnum.FIREBASE_APM, ApmEventTypeEnum.PURCHASE, map);

                                        //Facebook上报，复用同一个map
                                        map.put("price", String.valueOf(pay_amount));
                                        map.put("role_id", role_id);
                                        map.put("role_name", role_name);
                                        map.put("uid", UserUtils.getInstance().getUserUid());
                                        map.put("currency", "USD");
                                        ApmEngine.getInstance().apmReporting(ApmTypeEnum.FACEBOOK_APM, ApmEventTypeEnum.FACEBOOK_PURCHASE, map);
                                        Log.d("payCallBack", "paySuccess日志上报");
                                        // The caller hears about success only after both reports
                                        // have been handed to ApmEngine.
                                        if (payCallBack != null) {
                                            payCallBack.paySuccess();
                                        }
                                    }

                                    @Override
                                    public void payFail(GooglePayFailCode googlePayFailCode) {
                                        if (payCallBack != null) {
                                            payCallBack.payFail(googlePayFailCode);
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onCallBackError(String errorMsg) {
                        if (payCallBack != null) {
                            // FAIL_CREATE_FAIL is a shared static value, so the message set here
                            // stays on that object until a later failure sets it again.
                            GooglePayFailCode googlePayFailCode = GooglePayFailCode.FAIL_CREATE_FAIL;
                            googlePayFailCode.setErrorMsg(errorMsg);
                            payCallBack.payFail(googlePayFailCode);
                            // The error upload runs only when the caller supplied a callback, and
                            // its result is ignored through an empty SdkInitCallback.
                            HttpManager.getInstance().errorUpload("12", "Failed to create order", new SdkInitCallback() {
                                @Override
                                public void sdkInitSuccess() {
                                }

                                @Override
                                public void sdkInitFail() {
                                }
                            });
                        }
                    }

                });
    }

    /**
     * 需要在activity onResume的位置调用，且需要传入activity
     */
    public void googlePayOnResume(Context firstActivity) {
        // Both checks return without a toast, so calling this on each resume before login shows
        // nothing and does nothing.
        if (!UserUtils.getInstance().getSdkActivition()) {
            return;
        }

        if (TextUtils.isEmpty(UserUtils.getInstance().getUserToken())) {
            return;
        }
        GooglePayUtils.getInstance().googlePayOnResume(firstActivity);
        Log.d("onResume", "onResume");
    }


    /**
     * apm，自定义事件
     */
    public void startApmReport(ApmTypeEnum apmTypeEnum, ApmEventTypeEnum apmEventTypeEnum, Map<String, String> eventValue) {
        // Passed through with no flag or login check, so custom events can be reported before the
        // user signs in.
        ApmEngine.getInstance().apmReporting(apmTypeEnum, apmEventTypeEnum, eventValue);
    }

    /**
     * 请求接口
     * 判断更新
     * 调用updateActivity
     */

    public void checkUpdate() {
        if (!UserUtils.getInstance().getSdkActivition()) {
            Toaster.show("Please login again to retry");
            return;
        }
        // The server decides whether an update is offered; only an update_open of 1 opens the
        // update screen, while any other value or a missing bean does nothing.
        HttpManager.getInstance().checkUpdate(SDK_VERSION, new JsonCallBack<UpdateBean>() {
            @Override
            public void onCallBackSuccess(BaseResultBean<UpdateBean> result) {
                UpdateBean bean = result.getData();
                if (bean != null && bean.getUpdate_open() == 1) {
                    //需要更新
                    Intent intent = new Intent(application, UpdateActivity.class);
                    // The bean travels as an intent extra, so it must be Parcelable or
                    // Serializable for this putExtra call to accept it.
                    intent.putExtra("updateBean", bean);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    application.startActivity(intent);
                }
            }

            @Override
            public void onCallBackError(String errorMsg) {
                // A failed check shows a fixed toast, and the server's error text is not shown to
                // the user.
                Toaster.show("check update error");
            }
        });

    }


}
