/*
 * Screen for linking a Google sign-in to the current account or, when UserUtils holds no account
 * name, starting registration in bind mode. initData derives the labels, both layouts and the
 * Google row's selected state from UserUtils, and it runs again after a successful bind or
 * registration. A Google tap reuses the device's last signed-in account or launches the sign-in
 * intent through mActivityLauncher. Both paths end in handleSignInResult, which calls
 * bindOtherAccount on the shared view model. The view model answers with a tagged LiveData value,
 * which startObserver stores and shows as a toast.
 */
package com.jaldezo.overseassdk.module.bind;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.Observer;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.jaldezo.overseassdk.base.LiveDataBean;
import com.jaldezo.overseassdk.base.MpaasBaseFragmentActivity;
import com.jaldezo.overseassdk.engine.OtherLoginUtils;
import com.jaldezo.overseassdk.engine.user.BindOtherBean;
import com.jaldezo.overseassdk.engine.user.UserUtils;
import com.jaldezo.overseassdk.module.regiest.RegiestActivity;
import com.jaldezo.overseassdk.utils.CommonUtils;
import com.jaldezo.overseassdk.view.toaster.Toaster;

import java.util.Arrays;

public class BindUserActivity extends MpaasBaseFragmentActivity implements View.OnClickListener {


    private ImageView iv_bind_user_back;
    private TextView tv_bind_title,tv_bind_user_account,tv_fb_bindstate
            ,tv_google_bindstate,tv_craet_start;
    private RelativeLayout rl_bind_user_google,rl_bind_user_facebook;
    private LinearLayout ll_no_account,ll_has_account;
    private CallbackManager facebookCallBackManager;
    /**
     * Registered as a field initializer because the activity-result API must be set up before the
     * activity is started. A RESULT_OK intent is turned into a Google account and bound,
     * RESULT_CANCELED shows a cancel toast, and any other code is ignored.
     */
    private final ActivityResultLauncher<Intent> mActivityLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        if (result.getResultCode() == RESULT_OK) {
                            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(result.getData());
                            try {
                                // getResult(ApiException.class) rethrows a failed task's
                                // ApiException, so sign-in failures land in the catch and show a
                                // toast instead of binding.
                                GoogleSignInAccount account = task.getResult(ApiException.class);
                                handleSignInResult(account);
                            } catch (ApiException e) {
                                e.printStackTrace();
                                Toaster.show("Login Fail");
                            }
                        } else {
                            if (result.getResultCode() == RESULT_CANCELED) {
                                Toaster.show("Login Cancel");
                            }
                        }
                    });


    @Override
    public View getInflater() {
        return getLayoutView("activity_bind_user");
    }

    @Override
    public void initView() {
        iv_bind_user_back=(ImageView) findViewById("iv_bind_user_back");
        tv_bind_title=(TextView) findViewById("tv_bind_title");
        tv_bind_user_account=(TextView) findViewById("tv_bind_user_account");
        rl_bind_user_google=(RelativeLayout) findViewById("rl_bind_user_google");
        tv_fb_bindstate=(TextView) findViewById("tv_fb_bindstate");
        tv_google_bindstate=(TextView) findViewById("tv_google_bindstate");
        ll_no_account=(LinearLayout) findViewById("ll_no_account");
        tv_craet_start=(TextView) findViewById("tv_craet_start");
        ll_has_account=(LinearLayout) findViewById("ll_has_account");

        tv_craet_start.setOnClickListener(this);
        iv_bind_user_back.setOnClickListener(this);
        rl_bind_user_google.setOnClickListener(this);

    }

    @Override
    public void initData() {
        // Both visibilities use the same empty-account test, so exactly one of the two layouts is
        // shown.
        ll_no_account.setVisibility(TextUtils.isEmpty(UserUtils.getInstance().getUserAccount())?View.VISIBLE:View.GONE);
        ll_has_account.setVisibility(TextUtils.isEmpty(UserUtils.getInstance().getUserAccount())?View.GONE:View.VISIBLE);
        // Each text is chosen by whether its stored value is empty; for example, a missing Google
        // id gives To bind.
        CommonUtils.setTextViewText(tv_bind_title, TextUtils.isEmpty(UserUtils.getInstance().getUserAccount())?"ACCOUNT MANAGEMENT":"BIND ACCOUNT");
        CommonUtils.setTextViewText(tv_bind_user_account,UserUtils.getInstance().getUserAccount());
        CommonUtils.setTextViewText(tv_fb_bindstate,TextUtils.isEmpty(UserUtils.getInstance().getUserFacebookId())?"To bind":"Bound");
        CommonUtils.setTextViewText(tv_google_bindstate,!TextUtils.isEmpty(UserUtils.getInstance().getUserGoogleId())?"Bound":"To bind");

        // Selected means no Google id is stored. onClick checks this state, so tapping an already
        // bound Google row does nothing.
        rl_bind_user_google.setSelected(TextUtils.isEmpty(UserUtils.getInstance().getUserGoogleId()));
    }

    @Override
    public void onClick(View view) {
         if (view==iv_bind_user_back){
             finish();
         }else if(view==tv_craet_start){
             Bundle bundle=new Bundle();
             // RegiestActivity receives START_REGIEST_KEY set to START_RIND_TYPE; 8848 is the
             // request code that onActivityResult matches to refresh this screen.
             bundle.putString("START_REGIEST_KEY","START_RIND_TYPE");
             jump(RegiestActivity.class,bundle,8848);
         }else if (view!=rl_bind_user_facebook){
             if (view==rl_bind_user_google && rl_bind_user_google.isSelected()){
                 googleLogin(this);
             }
         }

    }

    @Override
    public void startObserver() {
        super.startObserver();
        mViewModle.getMutableLiveData().observe(this, new Observer<LiveDataBean>() {
            @Override
            public void onChanged(LiveDataBean o) {
                String tag=o.getTag();
                switch (tag){
                    case "BIND_ACOUNT_SUCCESS":
                        // Success data is a BindOtherBean. A bind_type of google stores the Google
                        // id, and any other type is stored as the Facebook id. Storing the id
                        // before initData is what flips the label to Bound and deselects the row.
                        BindOtherBean bindOtherBean= (BindOtherBean) o.getData();
                        if ("google".equals(bindOtherBean.getBind_type())){
                            UserUtils.getInstance().setUserGoogleId(bindOtherBean.getGoogle_id());
                        }else {
                            UserUtils.getInstance().setUserFacebookId(bindOtherBean.getFacebook_id());
                        }
                        initData();
                        Toaster.show("Binding succeeded");
                        break;
                    case "BIND_ACOUNT_FAIL":
                        Toaster.show(o.getData());
                        break;
                }
            }
        });
    }




    FacebookCallback<LoginResult> faceLogincallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            Log.d("LoginActivity", "loginResult:" + loginResult);
            AccessToken accessToken = loginResult.getAccessToken();
            // A token without a user id is rejected with a toast; otherwise that id is bound as a
            // Facebook account.
            if (TextUtils.isEmpty(accessToken.getUserId())) {
                Toaster.show("Login Fail");
            } else {
                handleFacebookLogin(accessToken);
            }
        }

        @Override
        public void onCancel() {
            Log.d("LoginActivity", "loginResult:onCancel");
            Toaster.show("Login Cancel");

        }

        @Override
        public void onError(FacebookException error) {
            // Errors are only printed; unlike a cancel, they show the user no message.
            error.printStackTrace();
        }

    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the registration started with 8848 is handled here. On RESULT_OK, initData re-reads
        // UserUtils, so an account stored by registration switches the screen to the has-account
        // layout.
        if (requestCode==8848&&resultCode==RESULT_OK){
            initData();
        }
    }

    private void googleLogin(Context context) {
        // A cached Google account skips the sign-in UI and is bound right away; otherwise the
        // shared client's sign-in intent runs and its result returns through mActivityLauncher.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);

        if (account == null) {
            Intent signInIntent = OtherLoginUtils.getInstance().getmGoogleSignInClient().getSignInIntent();
            mActivityLauncher.launch(signInIntent);
        } else {
            handleSignInResult(account);
        }
    }

    private void handleSignInResult(GoogleSignInAccount account) {
        Log.e("googleLogin", "signInResult:success name:" + account.getDisplayName());
        Log.e("googleLogin", "signInResult:success id:" + account.getId());
        Log.e("googleLogin", "signInResult:success email:" + account.getEmail());
        // Binds as provider google with the Google account id and email; the result comes back
        // through the BIND_ACOUNT tags in startObserver.
        mViewModle.bindOtherAccount("google",account.getId(),account.getEmail());
    }


    private void faceBookLogin() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // A current, unexpired token is bound directly; otherwise a login asking only for
        // public_profile is started.
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
        if (!isLoggedIn) {
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile"));
        } else {
            if (TextUtils.isEmpty(accessToken.getUserId())) {
                Toaster.show("FaceBookLogin Fail");
            } else {
                handleFacebookLogin(accessToken);
            }
        }

    }

    private void handleFacebookLogin(AccessToken accessToken) {
        // Facebook binds send an empty email, unlike Google binds.
        mViewModle.bindOtherAccount("facebook",accessToken.getUserId(),"");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
