/*
 * Runs a change-password screen that reads an account, the old password and the new password
 * entered twice, checks them on the device, then passes them to the view model's startModifPwd.
 * initView looks up the views by id name and routes all five clickable views to the single
 * onClick. The three eye icons switch their password field between masked and plain text.
 * startObserver listens on the view model's LiveData and acts on the result tags it posts.
 */
package com.jaldezo.overseassdk.module.revise;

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
import com.jaldezo.overseassdk.utils.CommonUtils;
import com.jaldezo.overseassdk.view.toaster.Toaster;

/**
 * Serves as the click listener for its own views, so every tap lands in onClick and is told apart
 * by view identity.
 */
public class RevisePwdActivity extends MpaasBaseFragmentActivity implements View.OnClickListener {
    private ImageView iv_revise_back;
    private EditText et_revise_account;
    private EditText et_revise_old_pwd;
    private ImageView iv_revise_old_pwd_eye;
    private EditText et_revise_new_pwd;
    private ImageView iv_revise_new_pwd_eye;
    private EditText et_revise_new_pwd_confirm;
    private ImageView iv_revise_new_pwd_confirm_eye;
    private TextView tv_revise_start;

    @Override
    public View getInflater() {
        return getLayoutView("activity_revise_pwd");
    }

    @Override
    public void initView() {
        iv_revise_back = (ImageView) findViewById("iv_revise_back");
        et_revise_account = (EditText) findViewById("et_revise_account");
        et_revise_old_pwd = (EditText) findViewById("et_revise_old_pwd");
        iv_revise_old_pwd_eye = (ImageView) findViewById("iv_revise_old_pwd_eye");
        et_revise_new_pwd = (EditText) findViewById("et_revise_new_pwd");
        iv_revise_new_pwd_eye = (ImageView) findViewById("iv_revise_new_pwd_eye");
        et_revise_new_pwd_confirm = (EditText) findViewById("et_revise_new_pwd_confirm");
        iv_revise_new_pwd_confirm_eye = (ImageView) findViewById("iv_revise_new_pwd_confirm_eye");
        tv_revise_start = (TextView) findViewById("tv_revise_start");

        // Sets the default typeface on the three password fields so they use the same font as the
        // account field.
        et_revise_old_pwd.setTypeface(Typeface.DEFAULT);
        et_revise_new_pwd.setTypeface(Typeface.DEFAULT);
        et_revise_new_pwd_confirm.setTypeface(Typeface.DEFAULT);

        // All five listeners are this activity, so a new clickable view needs both a listener here
        // and a branch in onClick.
        iv_revise_back.setOnClickListener(this);
        iv_revise_old_pwd_eye.setOnClickListener(this);
        iv_revise_new_pwd_eye.setOnClickListener(this);
        iv_revise_new_pwd_confirm_eye.setOnClickListener(this);
        tv_revise_start.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // Compares references rather than ids, so each branch needs the fields that initView
        // assigned.
        if (v == iv_revise_back) {
            finish();
        } else if (v == iv_revise_old_pwd_eye) {
            // The icon's selected state holds the visibility flag: selected means plain text,
            // unselected means masked.
            iv_revise_old_pwd_eye.setSelected(!iv_revise_old_pwd_eye.isSelected());
            // HideReturnsTransformationMethod shows the text as typed, while
            // PasswordTransformationMethod masks each character.
            et_revise_old_pwd.setTransformationMethod(iv_revise_old_pwd_eye.isSelected() ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
            // Puts the cursor after the last character, using the text length, so typing carries
            // on at the end after the toggle.
            et_revise_old_pwd.setSelection(CommonUtils.getEditText(et_revise_old_pwd).length());
        } else if (v == iv_revise_new_pwd_eye) {
            // Same toggle as the old-password field, applied to the new password.
            iv_revise_new_pwd_eye.setSelected(!iv_revise_new_pwd_eye.isSelected());
            et_revise_new_pwd.setTransformationMethod(iv_revise_new_pwd_eye.isSelected() ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
            et_revise_new_pwd.setSelection(CommonUtils.getEditText(et_revise_new_pwd).length());
        } else if (v == iv_revise_new_pwd_confirm_eye) {
            // Same toggle again, for the confirmation field.
            iv_revise_new_pwd_confirm_eye.setSelected(!iv_revise_new_pwd_confirm_eye.isSelected());
            et_revise_new_pwd_confirm.setTransformationMethod(iv_revise_new_pwd_confirm_eye.isSelected() ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
            et_revise_new_pwd_confirm.setSelection(CommonUtils.getEditText(et_revise_new_pwd_confirm).length());
        } else if (v == tv_revise_start) {
            String account = CommonUtils.getEditText(et_revise_account);
            String oldPwd = CommonUtils.getEditText(et_revise_old_pwd);
            String newPwd = CommonUtils.getEditText(et_revise_new_pwd);
            String newPwdConfirm = CommonUtils.getEditText(et_revise_new_pwd_confirm);
            // Checks run in a fixed order and stop at the first failure with one toast; for
            // example, an empty account and an empty old password give only the account message.
            if (TextUtils.isEmpty(account)) {
                Toaster.show("The account can’t be empty");
                return;
            }
            if (TextUtils.isEmpty(oldPwd)) {
                Toaster.show("The old password can’t be empty");
                return;
            }
            if (TextUtils.isEmpty(newPwd)) {
                Toaster.show("The new password can’t be empty");
                return;
            }
            // newPwd is known to be non-empty here; a mismatch such as "abc" against "abd", or an
            // empty confirmation, shows the retype message and sends nothing.
            if (!newPwd.equals(newPwdConfirm)) {
                Toaster.show("Please enter the new password again");
                return;
            }
            // The confirmation is passed along even though it has just been shown to equal newPwd.
            mViewModle.startModifPwd(account, oldPwd, newPwd, newPwdConfirm);
        }
    }

    @Override
    public void startObserver() {
        super.startObserver();
        // observe(this) ties the observer to this activity's lifecycle, so results arrive only
        // while the screen is active.
        mViewModle.getMutableLiveData().observe(this, new Observer<LiveDataBean>() {
            @Override
            public void onChanged(LiveDataBean liveDataBean) {
                String tag = liveDataBean.getTag();
                // Only the two result tags below are handled; any other tag passes through with no
                // effect.
                switch (tag) {
                    case "MODIF_PWD_FAIL":
                        // On failure the payload is cast to String and shown as the message.
                        Toaster.show((String) liveDataBean.getData());
                        break;
                    case "MODIF_PWD_SUCCESS":
                        Toaster.show("Modified Successfully");
                        // On success the screen closes after the toast.
                        finish();
                        break;
                }
            }
        });
    }
}
