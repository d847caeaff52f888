/*
 * Shows a contact screen with the support email from UserUtils and lets the user copy it to the
 * clipboard. The back and close icons both just finish the activity. The layout and each view are
 * looked up by resource name through the base class helpers.
 */
package com.jaldezo.overseassdk.module.contact;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldezo.overseassdk.OverseasSdkManager;
import com.jaldezo.overseassdk.base.MpaasBaseFragmentActivity;
import com.jaldezo.overseassdk.engine.user.UserUtils;
import com.jaldezo.overseassdk.utils.CommonUtils;
import com.jaldezo.overseassdk.view.toaster.Toaster;

public class ContactUsActivity extends MpaasBaseFragmentActivity implements View.OnClickListener {

    private ImageView iv_contact_back, iv_contact_close;
    private TextView tv_contact_emal, tv_contact_copy_emal;

    @Override
    public View getInflater() {
        return getLayoutView("activity_contact_us");
    }

    @Override
    public void initView() {
        iv_contact_back = (ImageView) findViewById("iv_contact_back");
        iv_contact_close = (ImageView) findViewById("iv_contact_close");

        tv_contact_emal = (TextView) findViewById("tv_contact_emal");
        tv_contact_copy_emal = (TextView) findViewById("tv_contact_copy_emal");
        // The email is read once when the views are set up, so a later change in UserUtils is not
        // shown until the screen is reopened.
        tv_contact_emal.setText(UserUtils.getInstance().getContactEmail());
        iv_contact_back.setOnClickListener(this);
        iv_contact_close.setOnClickListener(this);
        tv_contact_copy_emal.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v == iv_contact_back || v == iv_contact_close) {
            finish();
        } else if (v == tv_contact_copy_emal) {
            // Copies the text currently shown in the view rather than re-reading UserUtils, and
            // shows the toast only when copyStr reports success.
            if (CommonUtils.copyStr(OverseasSdkManager.getInstance().getApplication(), CommonUtils.getEditText(tv_contact_emal))) {
                Toaster.show("Copy successfully");
            }
        }
    }

    /**
     * Nothing to load here, because all setup happens in initView.
     */
    @Override
    public void initData() {

    }
}
