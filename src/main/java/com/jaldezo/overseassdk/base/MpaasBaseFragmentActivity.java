/*
 * Base screen whose constructor-free setup all happens in onCreate, so subclasses only supply the
 * view and the two init hooks. mViewModle and activity are set before the content view, which lets
 * getInflater, initView and initData use them. startObserver runs between the two init hooks and
 * does nothing unless overridden. The jump overloads build their Intent through intent, which adds
 * extras only when a bundle is given.
 */
package com.jaldezo.overseassdk.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.jaldezo.overseassdk.engine.BaseViewModle;
import com.jaldezo.overseassdk.view.loadingdialog.view.LoadingDialog;

/**
 * Base of the SDK's screens. Layouts and views are found by resource name, so the SDK needs no R
 * of its own. onCreate sets the content, then runs initView, startObserver and initData.
 */
public abstract class MpaasBaseFragmentActivity extends FragmentActivity {
    protected BaseViewModle mViewModle;
    protected Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // The loading dialog is bound to this activity, so each screen gets its own view model and
        // spinner.
        mViewModle = new BaseViewModle(new LoadingDialog(this));
        setContentView(getInflater());
        initView();
        startObserver();
        initData();
    }

    public abstract View getInflater();

    public abstract void initView();

    public abstract void initData();

    public void startObserver() {
    }

    public View getLayoutView(String name) {
        // The root is null, so the layout's own root layout params are dropped. A missing name
        // gives id 0, and inflating id 0 throws Resources.NotFoundException.
        return getLayoutInflater().inflate(getResources().getIdentifier(name, "layout", getPackageName()), null);
    }

    public View findViewById(String name) {
        return findViewById(getResources().getIdentifier(name, "id", getPackageName()));
    }

    public void jump(Class<?> target) {
        startActivity(new Intent(this, target));
    }

    /**
     * finish runs after the new screen is started, so back from it does not return here.
     */
    public void jump(Class<?> target, Bundle bundle, boolean finishThis) {
        startActivity(intent(target, bundle));
        if (finishThis) {
            finish();
        }
    }

    /**
     * The answer comes back to this screen's onActivityResult under the same requestCode.
     */
    public void jump(Class<?> target, Bundle bundle, int requestCode) {
        startActivityForResult(intent(target, bundle), requestCode);
    }

    private Intent intent(Class<?> target, Bundle bundle) {
        Intent intent = new Intent(this, target);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        return intent;
    }
}
