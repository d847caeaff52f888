/*
 * Shows an update prompt built from an UpdateBean that is passed in the launching Intent. initData
 * reads the bean and hides the cancel button when the update is forced. "Update now" opens the
 * bean's update URL through an ACTION_VIEW intent, or shows a toast when no installed app can
 * handle it.
 */
package com.jaldezo.overseassdk.module.update;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldezo.overseassdk.base.MpaasBaseFragmentActivity;
import com.jaldezo.overseassdk.engine.user.UpdateBean;

public class UpdateActivity extends MpaasBaseFragmentActivity implements View.OnClickListener {
    private TextView tv_update_now;
    private TextView tv_update_cancle;

    /**
     * Set in initData and read in onClick, so a tap on "update now" depends on initData having run
     * first.
     */
    private UpdateBean updateBean;

    @Override
    public View getInflater() {
        return getLayoutView("activity_update");
    }

    @Override
    public void initView() {
        tv_update_now = (TextView) findViewById("tv_update_now");
        tv_update_cancle = (TextView) findViewById("tv_update_cancle");

        tv_update_now.setOnClickListener(this);
        tv_update_cancle.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The caller must put the bean under the key "updateBean".
        updateBean = getIntent().getParcelableExtra("updateBean");
        int is_force = updateBean.getIs_force();
        // Cancel is offered unless the update is forced (is_force 1); a non-forced one can be
        // dismissed.
        tv_update_cancle.setVisibility(is_force == 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v == tv_update_now) {
            String download_url = updateBean.getUpdate_url();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK starts the app that handles the link in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri content_url = Uri.parse(download_url);
            intent.setData(content_url);
            // resolveActivity returns null when no installed app handles the URI, which keeps
            // startActivity from throwing ActivityNotFoundException.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                Toast.makeText(activity, "Check if you have installed the app market, you can go to the app store to download it!", Toast.LENGTH_SHORT).show();
            }
        } else if (v == tv_update_cancle) {
            // Cancel only closes the prompt; it can be tapped only when it is visible, that is,
            // when the update is not forced.
            finish();
        }
    }
}
