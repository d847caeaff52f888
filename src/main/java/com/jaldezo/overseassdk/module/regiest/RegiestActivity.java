/*
 * One account form serves two flows, chosen by the START_REGIEST_KEY intent extra.
 * START_REGIEST_TYPE performs a full registration. START_RIND_TYPE creates an account through
 * setAccount. The start button runs the field checks and then calls the view model method for the
 * current type. The observer handles the tagged results: a registration success reports analytics,
 * stores the user and notifies CallbackManager, while an account-creation success updates the
 * stored account name. Both successes close with RESULT_OK; a failure shows the message carried in
 * the event.
 */
package com.jaldezo.overseassdk.module.regiest;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.jaldezo.overseassdk.base.LiveDataBean;
import com.jaldezo.overseassdk.base.MpaasBaseFragmentActivity;
import com.jaldezo.overseassdk.engine.CallbackManager;
import com.jaldezo.overseassdk.engine.apm.ApmEngine;
import com.jaldezo.overseassdk.engine.apm.ApmEventTypeEnum;
import com.jaldezo.overseassdk.engine.apm.ApmTypeEnum;
import com.jaldezo.overseassdk.engine.user.CreatUserBean;
import com.jaldezo.overseassdk.engine.user.UserBean;
import com.jaldezo.overseassdk.engine.user.UserUtils;
import com.jaldezo.overseassdk.utils.CommonUtils;
import com.jaldezo.overseassdk.view.toaster.Toaster;

import java.util.HashMap;

/**
 * desc: 注册 界面
 * package：com.jaldezo.overseassdk.module.regiest
 */
public class RegiestActivity extends MpaasBaseFragmentActivity implements View.OnClickListener{

    /**
     * Flow selector read in initData. If the value matches neither known type, the start button
     * does nothing once validation passes.
     */
    private String          type;
    private ImageView       iv_regiest_back;
    private TextView        tv_regiest_title;
    private EditText        et_regiest_account;
    private EditText        et_regiest_pwd;
    private ImageView       iv_regiest_pwd_eye;
    private EditText        et_regiest_pwd_confirm;
    private ImageView       iv_regiest_pwd_confirm_eye;
    private TextView        tv_regiest_start;

    @Override
    public View getInflater() {
        return getLayoutView("activity_regiest");
    }

    @Override
    public void initView() {
        iv_regiest_back = (ImageView) findViewById("iv_regiest_back");
        tv_regiest_title = (TextView) findViewById("tv_regiest_title");
        et_regiest_account = (EditText) findViewById("et_regiest_account");
        et_regiest_pwd = (EditText) findViewById("et_regiest_pwd");
        iv_regiest_pwd_eye = (ImageView) findViewById("iv_regiest_pwd_eye");
        et_regiest_pwd_confirm = (EditText) findViewById("et_regiest_pwd_confirm");
        iv_regiest_pwd_confirm_eye = (ImageView) findViewById("iv_regiest_pwd_confirm_eye");
        tv_regiest_start = (TextView) findViewById("tv_regiest_start");

        //使用系统默认字体
        et_regiest_pwd.setTypeface(Typeface.DEFAULT);
        et_regiest_pwd_confirm.setTypeface(Typeface.DEFAULT);

        iv_regiest_back.setOnClickListener(this);
        iv_regiest_pwd_eye.setOnClickListener(this);
        iv_regiest_pwd_confirm_eye.setOnClickListener(this);
        tv_regiest_start.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The activity must be started with extras. The title is REGISTER only for
        // START_REGIEST_TYPE and CREAT ACCOUNT for any other value, null included.
        type = getIntent().getExtras().getString("START_REGIEST_KEY");
        CommonUtils.setTextViewText(tv_regiest_title,"START_REGIEST_TYPE".equals(type)?"REGISTER":"CREAT ACCOUNT");
    }

    @Override
    public void onClick(View v) {

        if(v==iv_regiest_back){

            finish();

        }else if(v == iv_regiest_pwd_eye){

            // The eye icon's selected state serves as the visibility flag: selected shows plain
            // text through HideReturnsTransformationMethod, unselected masks it again.
            iv_regiest_pwd_eye.setSelected(!iv_regiest_pwd_eye.isSelected());
            et_regiest_pwd.setTransformationMethod(iv_regiest_pwd_eye.isSelected() ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
            // Puts the cursor back at the end of the entered text after the transformation method
            // is swapped.
            et_regiest_pwd.setSelection(CommonUtils.getEditText(et_regiest_pwd).length());

        }else if(v == iv_regiest_pwd_confirm_eye){

            // Same toggle as above, with its own state, for the confirmation field.
            iv_regiest_pwd_confirm_eye.setSelected(!iv_regiest_pwd_confirm_eye.isSelected());
            et_regiest_pwd_confirm.setTransformationMethod(iv_regiest_pwd_confirm_eye.isSelected() ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
            et_regiest_pwd_confirm.setSelection(CommonUtils.getEditText(et_regiest_pwd_confirm).length());

        }else if(v == tv_regiest_start){

            String account          = CommonUtils.getEditText(et_regiest_account);
            String pwd              = CommonUtils.getEditText(et_regiest_pwd);
            String pwdConfirm       = CommonUtils.getEditText(et_regiest_pwd_confirm);

            // Checks stop at the first failure, so only one toast is shown: the three emptiness
            // checks, the account length, the password length, then the match.
            if(TextUtils.isEmpty(account)){
                Toaster.show("The account can’t be empty");
                return;
            }
            if(TextUtils.isEmpty(pwd)){
                Toaster.show("The password can’t be empty");
                return;
            }
            if(TextUtils.isEmpty(pwdConfirm)){
                Toaster.show("Please confirm the password");
                return;
            }

            // Inclusive ranges: the account must be 4 to 15 characters; for example, 3 characters
            // fail and 15 pass.
            if(account.length()<4 || account.length()>15){
                Toaster.show("The account length must be within 4~15 characters");
                return;
            }

            // The confirmation needs no length check of its own, because the match check below
            // requires it to equal pwd.
            if(pwd.length()<6 || pwd.length()>15){
                Toaster.show("The password length must be within 6~15 characters");
                return;
            }

            if(!pwd.equals(pwdConfirm)){
                Toaster.show("The passwords you typed do not match");
                return;
            }

            if("START_REGIEST_TYPE".equals(type)){
                // pwdConfirm is passed along although it equals pwd at this point.
                mViewModle.startRegiest(account,pwd,pwdConfirm);
            }else if("START_RIND_TYPE".equals(type)){
                mViewModle.setAccount(account,pwd,pwdConfirm);
            }

        }
    }

    @Override
    public void startObserver() {
        super.startObserver();

        mViewModle.getMutableLiveData().observe(this, new Observer<LiveDataBean>() {
            @Override
            public void onChanged(LiveDataBean liveDataBean) {

                switch (liveDataBean.getTag()){
                    case "REGIEST_SUCCESS":
                        Toaster.show("registered successful");
                        UserBean userBean = (UserBean) liveDataBean.getData();
                        // With a null payload the success toast still shows, but nothing is saved
                        // or reported and the screen stays open.
                        if(null!=userBean){
                            HashMap<String,String> map = new HashMap<>();
                            map.put("uid", userBean.getUid());
                            map.put("account", userBean.getAccount());

                            // The same uid/account map goes to both the Firebase and Facebook
                            // reporting channels, each under its own event type.
                            ApmEngine.getInstance().apmReporting(ApmTypeEnum.FIREBASE_APM, ApmEventTypeEnum.REGISTRATION, map);
                            ApmEngine.getInstance().apmReporting(ApmTypeEnum.FACEBOOK_APM, ApmEventTypeEnum.FACEBOOK_REGISTRATION, map);

                            UserUtils.getInstance().saveUserInfo(userBean);
                            // Stored tourist credentials are overwritten with empty strings once a
                            // registered account is saved.
                            UserUtils.getInstance().saveTouristAccount("","");
                            // Uid and token come straight from the response object rather than
                            // being read back from UserUtils.
                            CallbackManager.getInstance().userLoginSuccessBack(userBean.getUid(), userBean.getToken());

                            setResult(RESULT_OK);
                            finish();
                        }
                        break;

                    case "REGIEST_FAIL":
                        Toaster.show((String) liveDataBean.getData());
                        break;

                    case "ADD_ACOUNT_SUCCESS":
                        Toaster.show("Created successfully");
                        CreatUserBean creatUserBean = (CreatUserBean) liveDataBean.getData();
                        if(null!=creatUserBean){
                            // Only the account name is updated in this flow; no login callback is
                            // fired and no analytics are sent.
                            UserUtils.getInstance().setUserAccount(creatUserBean.getAccount());
                            setResult(RESULT_OK);
                            finish();
                        }
                        break;

                    case "ADD_ACOUNT_FAIL":
                        Toaster.show((String) liveDataBean.getData());
                        break;

                }

            }
        });

    }
}
