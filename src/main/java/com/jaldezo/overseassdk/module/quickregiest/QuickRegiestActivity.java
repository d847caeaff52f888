/*
 * Quick-registration screen. On start it asks the shared view model for a generated account and
 * password and shows them in two text fields. The start button checks both values and starts a
 * login with them. It then renders the form into a PNG in the app's no-backup files directory.
 * Results come back as tagged LiveDataBean events observed in startObserver. A login success
 * stores the user info and the shown credentials, notifies CallbackManager and closes with
 * RESULT_OK.
 */
package com.jaldezo.overseassdk.module.quickregiest;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.jaldezo.overseassdk.base.LiveDataBean;
import com.jaldezo.overseassdk.base.MpaasBaseFragmentActivity;
import com.jaldezo.overseassdk.engine.CallbackManager;
import com.jaldezo.overseassdk.engine.user.QuickRegiestBean;
import com.jaldezo.overseassdk.engine.user.UserBean;
import com.jaldezo.overseassdk.engine.user.UserUtils;
import com.jaldezo.overseassdk.utils.CommonUtils;
import com.jaldezo.overseassdk.view.toaster.Toaster;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * desc: 快速注册界面
 * package：com.jaldezo.overseassdk.module.quickregiest
 */
public class QuickRegiestActivity extends MpaasBaseFragmentActivity implements View.OnClickListener {

    /**
     * Root layout of the form; after login starts it is rendered into the saved PNG, so the image
     * shows whatever the fields hold at that moment.
     */
    private RelativeLayout  rl_quick_regiest;
    private ImageView       iv_quick_regiest_back;
    private TextView        tv_quick_regiest_account;
    /**
     * Typed as TextView although its id reads like an edit field; the generated password is
     * written here and read back on login.
     */
    private TextView        et_quick_regiest_pwd;
    private TextView        tv_quick_regiest_start;

    @Override
    public View getInflater() {
        return getLayoutView("activity_quick_regiest");
    }

    @Override
    public void initView() {
        rl_quick_regiest        = (RelativeLayout) findViewById("rl_quick_regiest");
        iv_quick_regiest_back   = (ImageView) findViewById("iv_quick_regiest_back");
        tv_quick_regiest_account = (TextView) findViewById("tv_quick_regiest_account");
        et_quick_regiest_pwd    = (TextView) findViewById("et_quick_regiest_pwd");
        tv_quick_regiest_start  = (TextView) findViewById("tv_quick_regiest_start");
        //使用系统默认字体
        et_quick_regiest_pwd.setTypeface(Typeface.DEFAULT);

        iv_quick_regiest_back.setOnClickListener(this);
        tv_quick_regiest_start.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Asks for generated credentials; the answer arrives as QUICK_REGIEST_SUCCESS, which fills
        // the fields, or QUICK_REGIEST_FAIL, which closes the screen.
        mViewModle.startQuickRegiest();
    }

    @Override
    public void onClick(View v) {

        if( v == iv_quick_regiest_back) {

            finish();

        } else if(v == tv_quick_regiest_start) {

            String account      = CommonUtils.getEditText(tv_quick_regiest_account);
            String password     = CommonUtils.getEditText(et_quick_regiest_pwd);

            // Checks stop at the first failure, so only one toast is shown: account emptiness,
            // password emptiness, account length, then password length.
            if(TextUtils.isEmpty(account)){
                Toaster.show("Please enter the account");
                return;
            }
            if(TextUtils.isEmpty(password)){
                Toaster.show("Please enter the password");
                return;
            }

            // Bounds are inclusive: a 3-character account is rejected, while 4 or 15 characters
            // pass.
            if(account.length()<4 || account.length()>15){
                Toaster.show("Account length must be 4~15");
                return;
            }

            // Password range is 6 to 15 inclusive, so "abc12" (5 characters) fails and "abc123"
            // passes.
            if(password.length()<6 || password.length()>15){
                Toaster.show("Password length must be 6~15");
                return;
            }

            // The login request is sent before the screenshot, so the PNG is written whatever the
            // later LOGIN_SUCCESS or LOGIN_FAIL outcome is.
            mViewModle.startLogin(1,account,password,"","","");

            //保存图片
            Bitmap bitmap = viewConversionBitmap(rl_quick_regiest);
            // The millisecond timestamp gives each capture its own name, screenShot<millis>.png,
            // instead of overwriting an earlier file.
            File file = new File(getNoBackupFilesDir(), "screenShot" + System.currentTimeMillis() + ".png");
            // try-with-resources closes the stream even when compress throws; the toast appears
            // only if compress returns true, and an IOException is only printed.
            try (FileOutputStream out = new FileOutputStream(file)) {
                if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    Toaster.showLong("Successfully saved");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    public void startObserver() {
        super.startObserver();

        mViewModle.getMutableLiveData().observe(this, new Observer<LiveDataBean>() {
            @Override
            public void onChanged(LiveDataBean liveDataBean) {

                // Tags not listed here fall through the switch with no action.
                switch (liveDataBean.getTag()){

                    case "QUICK_REGIEST_SUCCESS":
                        QuickRegiestBean quickRegiestBean = (QuickRegiestBean) liveDataBean.getData();
                        if(null != quickRegiestBean){
                            tv_quick_regiest_account.setText(quickRegiestBean.getAccount());
                            et_quick_regiest_pwd.setText(quickRegiestBean.getPassword());
                        } else {
                            Toaster.show("Quick registration failed");
                            finish();
                        }
                        break;

                    case "QUICK_REGIEST_FAIL":
                        Toaster.show("Quick registration failed");
                        finish();
                        break;

                    case "LOGIN_SUCCESS":
                        UserBean userBean = (UserBean) liveDataBean.getData();
                        // If the returned user has no token, the token already held by UserUtils
                        // is copied in before saving.
                        if(null!=userBean && TextUtils.isEmpty(userBean.getToken()) && !TextUtils.isEmpty(UserUtils.getInstance().getUserToken())){
                            userBean.setToken(UserUtils.getInstance().getUserToken());
                        }
                        UserUtils.getInstance().saveUserInfo(userBean);
                        // The credentials are read back from the fields, which still hold the
                        // values the user submitted.
                        UserUtils.getInstance().saveTouristAccount(CommonUtils.getEditText(tv_quick_regiest_account),CommonUtils.getEditText(et_quick_regiest_pwd));
                        // Uid and token are read from UserUtils after saveUserInfo, so they
                        // reflect the info just stored.
                        CallbackManager.getInstance().userLoginSuccessBack(UserUtils.getInstance().getUserUid(), UserUtils.getInstance().getUserToken());

                        setResult(RESULT_OK);
                        finish();
                        break;

                    case "LOGIN_FAIL":
                        Toaster.show((String) liveDataBean.getData());
                        break;
                }

            }
        });

    }

    /**
     * 将 View 的绘制缓存复制为 Bitmap
     */
    public Bitmap viewConversionBitmap(View v) {
        // With the drawing cache enabled, getDrawingCache can build a snapshot of the view's
        // current rendering.
        v.setDrawingCacheEnabled(true);
        v.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        Bitmap bitmap;
        Bitmap drawingCache = v.getDrawingCache();
        if (drawingCache != null && !drawingCache.isRecycled()) {
            // createBitmap copies the cache, so the result stays valid after destroyDrawingCache
            // below; when there is no cache or it is recycled, the method returns null.
            bitmap = Bitmap.createBitmap(drawingCache);
        }

        else bitmap = null;
        // The cache is released and disabled again, so the view does not keep one after the
        // capture.
        v.destroyDrawingCache();
        v.setDrawingCacheEnabled(false);
        return bitmap;
    }



}
