/*
 * Wraps the account requests made through HttpManager so that each one drives a shared loading
 * dialog and reports its outcome through one LiveData stream. Every public method starts a request
 * with a JsonCallBack whose onStart shows the dialog and whose onFinish closes it. On success or
 * error, the callback posts a LiveDataBean holding a fixed key string plus the payload or the
 * error text. Observers of getMutableLiveData tell the operations apart only by that key, so a key
 * changed here must be changed wherever it is matched. Because one MutableLiveData carries every
 * result, an observer that is not active when two results arrive receives only the later one.
 */
package com.jaldezo.overseassdk.engine;

import androidx.lifecycle.MutableLiveData;

import com.lzy.okgo.request.base.Request;
import com.jaldezo.overseassdk.base.LiveDataBean;
import com.jaldezo.overseassdk.constant.ModleControlConstant;
import com.jaldezo.overseassdk.engine.user.AutoLoginBean;
import com.jaldezo.overseassdk.engine.user.BindOtherBean;
import com.jaldezo.overseassdk.engine.user.CreatUserBean;
import com.jaldezo.overseassdk.engine.user.QuickRegiestBean;
import com.jaldezo.overseassdk.engine.user.UserBean;
import com.jaldezo.overseassdk.engine.user.UserUtils;
import com.jaldezo.overseassdk.http.HttpManager;
import com.jaldezo.overseassdk.http.basebean.BaseResultBean;
import com.jaldezo.overseassdk.http.callback.JsonCallBack;
import com.jaldezo.overseassdk.view.loadingdialog.view.LoadingDialog;

public class BaseViewModle implements ModleControlConstant {
    /**
     * Supplied by the caller and shown and closed around every request started from this object.
     */
    private LoadingDialog loadingDialog;
    /**
     * Single result channel for all operations, created once in the constructor so
     * getMutableLiveData always hands out the same instance that observers attach to.
     */
    private MutableLiveData<LiveDataBean> mutableLiveData;
    public BaseViewModle(LoadingDialog loadingDialog) {
        this.loadingDialog = loadingDialog;
        mutableLiveData = new MutableLiveData<>();
    }

    /**
     * Callers observe this and switch on the LiveDataBean key, for example "LOGIN_SUCCESS" with a
     * UserBean payload or "LOGIN_FAIL" with an error string.
     */
    public MutableLiveData<LiveDataBean> getMutableLiveData() {
        return mutableLiveData;
    }

    /**
     * All six arguments pass to HttpManager.startLogin unchanged. The result arrives as
     * LOGIN_SUCCESS with the UserBean taken from the response data, or as LOGIN_FAIL with the
     * error text.
     */
    public void startLogin(int loginApi,String account, String password, String thirdId, String thirdTokenCode, String extraUniqueId){
        HttpManager.getInstance().startLogin(loginApi,account, password, thirdId, thirdTokenCode, extraUniqueId, new JsonCallBack<UserBean>() {
            // onStart and onFinish bracket the request, so the dialog is shown before sending and
            // closed after either outcome. Calling super keeps whatever the base JsonCallBack does
            // at these points.
            @Override
            public void onStart(Request<BaseResultBean<UserBean>, ? extends Request> request) {
                super.onStart(request);
                loadingDialog.show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                loadingDialog.close();
            }

            // LiveData.setValue may only be called on the main thread, so this handler and the
            // others like it rely on being delivered there.
            @Override
            public void onCallBackSuccess(BaseResultBean<UserBean> response) {
                mutableLiveData.setValue(new LiveDataBean("LOGIN_SUCCESS",response.getData()));
            }

            @Override
            public void onCallBackError(String error) {
                mutableLiveData.setValue(new LiveDataBean("LOGIN_FAIL",error));
            }
        });
    }

    /**
     * inviteId is forwarded as given. The result is posted as REGIEST_SUCCESS with the new
     * UserBean or as REGIEST_FAIL with the error.
     */
    public void startRegiest(String account, String password, String inviteId){
        HttpManager.getInstance().register(account, password, inviteId, new JsonCallBack<UserBean>() {
            @Override
            public void onStart(Request<BaseResultBean<UserBean>, ? extends Request> request) {
                super.onStart(request);
                loadingDialog.show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                loadingDialog.close();
            }

            @Override
            public void onCallBackSuccess(BaseResultBean<UserBean> response) {
                mutableLiveData.setValue(new LiveDataBean("REGIEST_SUCCESS",response.getData()));
            }

            @Override
            public void onCallBackError(String error) {
                mutableLiveData.setValue(new LiveDataBean("REGIEST_FAIL",error));
            }
        });
    }

    /**
     * Takes no input. The response data comes back as a QuickRegiestBean under
     * QUICK_REGIEST_SUCCESS, and errors come back under QUICK_REGIEST_FAIL.
     */
    public void startQuickRegiest(){
        HttpManager.getInstance().quickRegister(new JsonCallBack<QuickRegiestBean>() {
            @Override
            public void onStart(Request<BaseResultBean<QuickRegiestBean>, ? extends Request> request) {
                super.onStart(request);
                loadingDialog.show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                loadingDialog.close();
            }

            @Override
            public void onCallBackSuccess(BaseResultBean<QuickRegiestBean> response) {
                mutableLiveData.setValue(new LiveDataBean("QUICK_REGIEST_SUCCESS",response.getData()));
            }

            @Override
            public void onCallBackError(String error) {
                mutableLiveData.setValue(new LiveDataBean("QUICK_REGIEST_FAIL",error));
            }
        });
    }

    /**
     * The uid is read from UserUtils when this is called, so the request acts for whichever user
     * UserUtils holds at that moment. The three password fields and the code are sent unchanged.
     */
    public void startModifPwd(String oldPwd,String newPwd,String confirmPwd,String code){
        HttpManager.getInstance().profilePwd(UserUtils.getInstance().getUserUid(),oldPwd,newPwd,confirmPwd,code, new JsonCallBack<Object>() {
            @Override
            public void onStart(Request<BaseResultBean<Object>, ? extends Request> request) {
                super.onStart(request);
                loadingDialog.show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                loadingDialog.close();
            }

            // Unlike the other success handlers, this posts the whole BaseResultBean rather than
            // getData(), so observers of MODIF_PWD_SUCCESS receive the wrapper.
            @Override
            public void onCallBackSuccess(BaseResultBean<Object> response) {
                mutableLiveData.setValue(new LiveDataBean("MODIF_PWD_SUCCESS",response));
            }

            @Override
            public void onCallBackError(String error) {
                mutableLiveData.setValue(new LiveDataBean("MODIF_PWD_FAIL",error));
            }
        });
    }

    /**
     * Sends the current uid with the new account and both passwords. No check that password equals
     * confirmPassword is made here.
     */
    public void setAccount(String account, String password, String confirmPassword){
        HttpManager.getInstance().setAccount(UserUtils.getInstance().getUserUid(),account, password,confirmPassword,new JsonCallBack<CreatUserBean>() {
            @Override
            public void onStart(Request<BaseResultBean<CreatUserBean>, ? extends Request> request) {
                super.onStart(request);
                loadingDialog.show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                loadingDialog.close();
            }

            @Override
            public void onCallBackSuccess(BaseResultBean<CreatUserBean> response) {
                mutableLiveData.setValue(new LiveDataBean("ADD_ACOUNT_SUCCESS",response.getData()));
            }

            @Override
            public void onCallBackError(String error) {
                mutableLiveData.setValue(new LiveDataBean("ADD_ACOUNT_FAIL",error));
            }
        });
    }
    /**
     * Both uid and account come from UserUtils. The new auto-login state is read from the
     * response, not passed in.
     */
    public void setAutoLogin(){
        HttpManager.getInstance().setAutoLogin(UserUtils.getInstance().getUserUid(),UserUtils.getInstance().getUserAccount(), new JsonCallBack<AutoLoginBean>() {
            @Override
            public void onStart(Request<BaseResultBean<AutoLoginBean>, ? extends Request> request) {
                super.onStart(request);
                loadingDialog.show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                loadingDialog.close();
            }

            // The local flag in UserUtils is updated before observers are told, so an observer
            // reading UserUtils on CHANGE_AUTOLOGIN_SUCCESS sees the new value. A null payload
            // skips the update but still posts success with null.
            @Override
            public void onCallBackSuccess(BaseResultBean<AutoLoginBean> response) {
                if (response.getData()!=null) {
                    UserUtils.getInstance().setUserAutoLogin(response.getData().getAuto_login());
                }
                mutableLiveData.setValue(new LiveDataBean("CHANGE_AUTOLOGIN_SUCCESS",response.getData()));
            }

            // The failure key is CHANGE_AUTOLOGI_FAIL, so observers must match that exact string.
            @Override
            public void onCallBackError(String error) {
                mutableLiveData.setValue(new LiveDataBean("CHANGE_AUTOLOGI_FAIL",error));
            }
        });
    }

    /**
     * Follows the same shape as setAccount, posting BIND_ACOUNT_SUCCESS with a BindOtherBean or
     * BIND_ACOUNT_FAIL with the error text.
     */
    public void bindOtherAccount(String account, String password, String confirmPassword){
        HttpManager.getInstance().bindOtherAccount(UserUtils.getInstance().getUserUid(),account, password,confirmPassword,new JsonCallBack<BindOtherBean>() {
            @Override
            public void onStart(Request<BaseResultBean<BindOtherBean>, ? extends Request> request) {
                super.onStart(request);
                loadingDialog.show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                loadingDialog.close();
            }

            @Override
            public void onCallBackSuccess(BaseResultBean<BindOtherBean> response) {
                mutableLiveData.setValue(new LiveDataBean("BIND_ACOUNT_SUCCESS",response.getData()));
            }

            @Override
            public void onCallBackError(String error) {
                mutableLiveData.setValue(new LiveDataBean("BIND_ACOUNT_FAIL",error));
            }
        });
    }

}
