/*
 * Login screen offering account and password login, automatic login with a saved token, and Google
 * and Facebook sign-in. It also links to registration, quick registration and contact pages. Each
 * login path ends in mViewModle.startLogin with a numeric type: 1 for account and password, 2 for
 * Facebook, 3 for Google and 4 for the saved token. The outcome comes back through the LiveData
 * observed in startObserver, which saves the user, notifies the SDK callback and closes the
 * screen. Registration screens are started with request code 8848, and a RESULT_OK from them
 * closes this screen as well.
 */
package com.jaldezo.overseassdk.module.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.adjust.sdk.Adjust;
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
import com.jaldezo.overseassdk.engine.user.UserBean;
import com.jaldezo.overseassdk.engine.user.UserUtils;
import com.jaldezo.overseassdk.module.contact.ContactUsActivity;
import com.jaldezo.overseassdk.module.quickregiest.QuickRegiestActivity;
import com.jaldezo.overseassdk.module.regiest.RegiestActivity;
import com.jaldezo.overseassdk.module.webview.CustomWebActivity;
import com.jaldezo.overseassdk.utils.CommonUtils;
import com.jaldezo.overseassdk.view.toaster.Toaster;

import java.util.Arrays;

/**
 * 登录页
 */
public class LoginActivity extends MpaasBaseFragmentActivity implements View.OnClickListener {
    private ImageView iv_close, iv_pwd_eye;
    private EditText et_account, et_pwd;
    private TextView tv_login_start, tv_goto_regiest, tv_goto_quick_regiest, tv_goto_froget, iv_google_login, iv_facebook_login;
    private TextView tv_contact_service;

    private CheckBox cb_agreement;
    private TextView tv_agreement;

    /**
     * These three strings are joined into the agreement line built by handleAgreemnet, and the
     * second and third are also used as page titles for the web view.
     */
    private final String PRIVACY_AGREEMENT_ONE = "Already read and agreed with ";
    private final String PRIVACY_AGREEMENT_TWO = "<Terms of Service> ";
    private final String PRIVACY_AGREEMENT_THREE = "<Privacy Policy>";


    private final static String EMAIL = "email";

    /**
     * Created in initData, fed non-8848 activity results in onActivityResult, and unregistered
     * from LoginManager in onDestroy.
     */
    private CallbackManager facebookCallBackManager;

    /**
     * Registered as a field initializer because AndroidX requires registerForActivityResult to be
     * called before the activity is started. RESULT_OK extracts the Google account and logs in, an
     * ApiException shows "Login Fail", cancel shows "Login Cancel", and any other result code is
     * ignored.
     */
    private final ActivityResultLauncher<Intent> mActivityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == RESULT_OK) {
                    Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(result.getData());
                    try {
                        GoogleSignInAccount account = task.getResult(ApiException.class);
                        handleSignInResult(account);
                    } catch (ApiException e) {
                        e.printStackTrace();
                        Toaster.show("Login Fail");
                    }
                } else if (result.getResultCode() == RESULT_CANCELED) {
                    Toaster.show("Login Cancel");
                }
            });


    @Override
    public View getInflater() {
        return getLayoutView("activity_login");
    }

    @Override
    public void initView() {

        iv_close = (ImageView) findViewById("iv_close");
        et_account = (EditText) findViewById("et_account");
        et_pwd = (EditText) findViewById("et_pwd");
        // Resets the font so the password field uses the default typeface rather than the one its
        // password input type would apply.
        et_pwd.setTypeface(Typeface.DEFAULT);
        iv_pwd_eye = (ImageView) findViewById("iv_pwd_eye");
        tv_login_start = (TextView) findViewById("tv_login_start");
        tv_goto_regiest = (TextView) findViewById("tv_goto_regiest");
        tv_goto_quick_regiest = (TextView) findViewById("tv_goto_quick_regiest");
        tv_goto_froget = (TextView) findViewById("tv_goto_froget");
        cb_agreement = (CheckBox) findViewById("cb_agreement");
        tv_agreement = (TextView) findViewById("tv_agreement");
        tv_contact_service = (TextView) findViewById("tv_contact_service");
        iv_google_login = (TextView) findViewById("iv_google_login");

        iv_close.setOnClickListener(this);
        iv_pwd_eye.setOnClickListener(this);
        tv_login_start.setOnClickListener(this);
        tv_goto_regiest.setOnClickListener(this);
        tv_goto_quick_regiest.setOnClickListener(this);
        tv_goto_froget.setOnClickListener(this);
        tv_contact_service.setOnClickListener(this);
        iv_google_login.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // A stored auto-login flag of 1 starts a type 4 login with the saved token at once, while
        // the fields below are still filled in.
        if (UserUtils.getInstance().getUserAutoLogin() == 1)
            mViewModle.startLogin(4, "", "", UserUtils.getInstance().getUserToken(), "", "");

        String account = UserUtils.getInstance().getTouristAccount();
        String pwd = UserUtils.getInstance().getTouristPwd();

        // Turns a null stored value into an empty string before it is put into the fields.
        account = TextUtils.isEmpty(account) ? "" : account;
        pwd = TextUtils.isEmpty(pwd) ? "" : pwd;

        et_account.setText(account);
        et_pwd.setText(pwd);

        // The Facebook callback has to be registered before any Facebook login starts, so that
        // results forwarded from onActivityResult reach faceLogincallback.
        facebookCallBackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(facebookCallBackManager, faceLogincallback);

        handleAgreemnet();

        Log.e("adiddddddddddddddddd","adid:" + Adjust.getAdid());
    }

    /**
     * Builds the agreement line from three spans, each covering its whole string. The first
     * toggles the checkbox. The second and third open CustomWebActivity with their URL and title,
     * and do nothing when the URL is empty.
     */
    private void handleAgreemnet() {
        SpannableString protrected = new SpannableString(PRIVACY_AGREEMENT_ONE);
        protrected.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                cb_agreement.setChecked(!cb_agreement.isChecked());
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // The lead-in text is drawn grey without underline, and the two document links are
                // drawn blue.
                ds.setColor(Color.parseColor("#adadad"));
                ds.setUnderlineText(false);
            }
        }, 0, protrected.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString serviice = new SpannableString(PRIVACY_AGREEMENT_TWO);
        serviice.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                String value = UserUtils.getInstance().getServiceAgreementUrl();
                if (!TextUtils.isEmpty(value)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("value", value);
                    bundle.putString("title", PRIVACY_AGREEMENT_TWO);
                    jump(CustomWebActivity.class, bundle, false);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#5898e3"));
                ds.setUnderlineText(false);
            }
        }, 0, serviice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString privacy = new SpannableString(PRIVACY_AGREEMENT_THREE);
        privacy.setSpan(new ClickableSpan() {

            @Override
            public void onClick(@NonNull View widget) {
                String value = UserUtils.getInstance().getProvacyPolicyUrl();
                if (!TextUtils.isEmpty(value)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("value", value);
                    bundle.putString("title", PRIVACY_AGREEMENT_THREE);
                    jump(CustomWebActivity.class, bundle, false);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#5898e3"));
                ds.setUnderlineText(false);
            }
        }, 0, privacy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv_agreement.setText(protrected);
        tv_agreement.append(serviice);
        tv_agreement.append(privacy);
        // Without LinkMovementMethod the ClickableSpan handlers would not receive taps.
        tv_agreement.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        if (v == iv_close) {
            // Tells the SDK caller that login was cancelled before the screen closes.
            com.jaldezo.overseassdk.engine.CallbackManager.getInstance().userLoginCancleBack();
            finish();
        } else if (v == tv_contact_service) {
            jump(ContactUsActivity.class);
        } else if (v == iv_pwd_eye) {
            // The selected state of the eye icon means "show password":
            // HideReturnsTransformationMethod shows plain text, and PasswordTransformationMethod
            // masks it.
            iv_pwd_eye.setSelected(!iv_pwd_eye.isSelected());
            et_pwd.setTransformationMethod(iv_pwd_eye.isSelected() ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
            //设置光标在文字最后面
            et_pwd.setSelection(CommonUtils.getEditText(et_pwd).length());
        } else if (v == tv_login_start) {
            // Checks run in order and stop at the first failure: empty account, empty password,
            // account length 4 to 15, password length 6 to 15, then the agreement box. For
            // example, the account "abc" with a valid password stops at the account-length toast.
            String strAccount = CommonUtils.getEditText(et_account);
            String strPwd = CommonUtils.getEditText(et_pwd);
            if (TextUtils.isEmpty(strAccount)) {
                Toaster.show("Please enter the account");
                return;
            }
            if (TextUtils.isEmpty(strPwd)) {
                Toaster.show("Please enter the password");
                return;
            }

            if (strAccount.length() < 4 || strAccount.length() > 15) {
                Toaster.show("Account length must be 4~15");
                return;
            }

            if (strPwd.length() < 6 || strPwd.length() > 15) {
                Toaster.show("Password length must be 6~15");
                return;
            }

            if (!cb_agreement.isChecked()) {
                Toaster.show("Please read and agree to the user agreement");
                return;
            }

            mViewModle.startLogin(1, strAccount, strPwd, "", "", "");

        } else if (v == tv_goto_quick_regiest) {
            if (!cb_agreement.isChecked()) {
                Toaster.show("Please read and agree to the user agreement");
                return;
            }
            // Quick registration uses request code 8848, so a RESULT_OK from it closes this screen
            // in onActivityResult.
            jump(QuickRegiestActivity.class, null, 8848);
        } else if (v == tv_goto_froget) {
            jump(ContactUsActivity.class);
        } else if (v == tv_goto_regiest) {
            if (!cb_agreement.isChecked()) {
                Toaster.show("Please read and agree to the user agreement");
                return;
            }

            Bundle bundle = new Bundle();
            bundle.putString("START_REGIEST_KEY", "START_REGIEST_TYPE");
            jump(RegiestActivity.class, bundle, 8848);
        } else if (v == iv_facebook_login) {
            if (!cb_agreement.isChecked()) {
                Toaster.show("Please read and agree to the user agreement");
                return;
            }

            // Reuses a current, unexpired Facebook token directly. Otherwise it starts a Facebook
            // login asking for public_profile, whose result arrives in faceLogincallback.
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            boolean isLoggedIn = accessToken != null && !accessToken.isExpired();

            if (!isLoggedIn) {
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile"));
            } else {
                if (TextUtils.isEmpty(accessToken.getUserId())) {
                    Toaster.show("Login Fail");
                } else {
                    handleFacebookLogin(accessToken);
                }
            }

        } else if (v == iv_google_login) {
            if (!cb_agreement.isChecked()) {
                Toaster.show("Please read and agree to the user agreement");
                return;
            }

            // If the Google sign-in client has not been created, the click does nothing.
            if (OtherLoginUtils.getInstance().getmGoogleSignInClient() != null) {
                googleLogin(LoginActivity.this);
            }
        }
    }


    /**
     * Reuses the last signed-in Google account when there is one. Otherwise it launches the
     * sign-in intent through mActivityLauncher, which later calls handleSignInResult.
     */
    private void googleLogin(Context context) {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);

        if (account == null) {
            Intent signInIntent = OtherLoginUtils.getInstance().getmGoogleSignInClient().getSignInIntent();
            mActivityLauncher.launch(signInIntent);
        } else {
            handleSignInResult(account);
        }
    }


    /**
     * Logs the account's name, id and email, then sends a type 3 login with the Google id and
     * email.
     */
    private void handleSignInResult(GoogleSignInAccount account) {
        Log.e("googleLogin", "signInResult:success name:" + account.getDisplayName());
        Log.e("googleLogin", "signInResult:success id:" + account.getId());
        Log.e("googleLogin", "signInResult:success email:" + account.getEmail());


        mViewModle.startLogin(3, "", "", "", account.getId(), account.getEmail());
    }

    /**
     * Receives Facebook login results passed on by facebookCallBackManager. Success needs a
     * non-empty user id to continue, and cancel shows a toast.
     */
    FacebookCallback<LoginResult> faceLogincallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            Log.d("LoginActivity", "loginResult:" + loginResult);
            AccessToken accessToken = loginResult.getAccessToken();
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

        // Errors are only printed, and no message is shown to the user.
        @Override
        public void onError(FacebookException e) {
            e.printStackTrace();
        }
    };


    /**
     * Sends a type 2 login with the Facebook user id as the only credential.
     */
    private void handleFacebookLogin(AccessToken accessToken) {
        mViewModle.startLogin(2, "", "", "", accessToken.getUserId(), "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for 8848 come from the registration screens, and only RESULT_OK closes this
        // screen. All other request codes go to the Facebook callback manager, and super runs in
        // both cases.
        if (requestCode == 8848) {
            if (resultCode == RESULT_OK){
                finish();
            }
        } else {
            facebookCallBackManager.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void startObserver() {
        super.startObserver();
        // Only the LOGIN_FAIL and LOGIN_SUCCESS tags are handled, and any other tag is ignored.
        mViewModle.getMutableLiveData().observe(this, new Observer<LiveDataBean>() {
            @Override
            public void onChanged(LiveDataBean liveDataBean) {
                switch (liveDataBean.getTag()) {
                    case "LOGIN_FAIL":
                        // On failure the data is the message text to show.
                        String msg = (String) liveDataBean.getData();
                        Toaster.show(msg);
                        break;
                    case "LOGIN_SUCCESS":
                        UserBean userInfo = (UserBean) liveDataBean.getData();
                        // If the server's user has an empty token, the previously stored token is
                        // kept. For example, an auto login with stored token T that returns no
                        // token still saves T.
                        if (userInfo != null) {
                            if (TextUtils.isEmpty(userInfo.getToken())) {
                                if (!TextUtils.isEmpty(UserUtils.getInstance().getUserToken())) {
                                    userInfo.setToken(UserUtils.getInstance().getUserToken());
                                }
                            }
                        }
                        UserUtils.getInstance().saveUserInfo(userInfo);
                        // Clears the stored tourist account and password, so initData will not
                        // pre-fill them next time.
                        UserUtils.getInstance().saveTouristAccount("", "");
                        // Reads the uid and token back from UserUtils after saving, so the
                        // callback gets the same values that were stored.
                        com.jaldezo.overseassdk.engine.CallbackManager.getInstance().userLoginSuccessBack(UserUtils.getInstance().getUserUid(), UserUtils.getInstance().getUserToken());
                        LoginActivity.this.finish();
                        break;
                    default:
                        break;
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the Facebook callback registered in initData.
        LoginManager.getInstance().unregisterCallback(facebookCallBackManager);
    }


}
