/*
 * Account settings screen whose views are found by resource name: back closes it, the password and
 * bind rows open their screens, and an auto-login switch asks the shared view model to change the
 * setting. The switch is drawn from UserUtils' stored auto-login flag, where 1 means on. This
 * happens both in initData and whenever the view model posts a success or failure tag, so a failed
 * request snaps the switch back to the stored value.
 */
package com.jaldezo.overseassdk.module.account;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.Observer;

import com.jaldezo.overseassdk.base.LiveDataBean;
import com.jaldezo.overseassdk.base.MpaasBaseFragmentActivity;
import com.jaldezo.overseassdk.engine.user.UserUtils;
import com.jaldezo.overseassdk.module.bind.BindUserActivity;
import com.jaldezo.overseassdk.module.revise.RevisePwdActivity;
import com.jaldezo.overseassdk.view.toaster.Toaster;

public class AccountManagerActivity extends MpaasBaseFragmentActivity implements View.OnClickListener {

    private ImageView iv_account_back;
    private TextView tv_account_change_pwd,tv_account_bind;
    private SwitchCompat sh_account_autologin;

    @Override
    public View getInflater() {
        return getLayoutView("activity_account_manager");
    }

    @Override
    public void initView() {
        iv_account_back=(ImageView) findViewById("iv_account_back");
        tv_account_change_pwd=(TextView) findViewById("tv_account_change_pwd");
        tv_account_bind=(TextView) findViewById("tv_account_bind");
        sh_account_autologin=(SwitchCompat) findViewById("sh_account_autologin");

        iv_account_back.setOnClickListener(this);
        tv_account_change_pwd.setOnClickListener(this);
        tv_account_bind.setOnClickListener(this);
        sh_account_autologin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed is true only for a user tap, so the setChecked calls in initData and
                // the observer do not fire another request.
                if (buttonView.isPressed()){
                    mViewModle.setAutoLogin();
                }
            }
        });

    }

    @Override
    public void initData() {
        sh_account_autologin.setChecked(UserUtils.getInstance().getUserAutoLogin()==1);

    }

    @Override
    public void onClick(View view) {
        if (view==iv_account_back){
            finish();
        }else if (view==tv_account_change_pwd){
            jump(RevisePwdActivity.class);
        }else if (view == tv_account_bind){
            jump(BindUserActivity.class);
        }
    }

    @Override
    public void startObserver() {
        super.startObserver();
        mViewModle.getMutableLiveData().observe(this, new Observer<LiveDataBean>() {
            @Override
            public void onChanged(LiveDataBean o) {
                String tag=o.getTag();
                // Tags are matched as exact strings and must equal what the view model posts;
                // other tags are ignored.
                switch (tag){
                    case "CHANGE_AUTOLOGI_FAIL":
                        // On failure the data is the error text; re-reading the flag undoes the
                        // user's toggle.
                        Toaster.show((String) o.getData());
                        sh_account_autologin.setChecked(UserUtils.getInstance().getUserAutoLogin()==1);
                        break;
                    case "CHANGE_AUTOLOGIN_SUCCESS":
                        // Success also re-syncs from the stored flag rather than trusting the
                        // switch's own state.
                        sh_account_autologin.setChecked(UserUtils.getInstance().getUserAutoLogin()==1);
                        break;
                }
            }
        });

    }
}
