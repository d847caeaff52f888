/*
 * Opens a web page in the SDK's own screen. The layout and views are found by name. initData then
 * puts the title intent extra in the header and loads the URL extra.
 */
package com.jaldezo.overseassdk.module.webview;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.jaldezo.overseassdk.base.MpaasBaseFragmentActivity;
import com.jaldezo.overseassdk.utils.CommonUtils;

/**
 * Shows the page named by the extra "value" under the title in "title".
 */
public class CustomWebActivity extends MpaasBaseFragmentActivity {
    private TextView tv_web_title;
    private WebView wv_web;

    @Override
    public View getInflater() {
        return getLayoutView("activity_custom_web");
    }

    @Override
    public void initView() {
        tv_web_title = (TextView) findViewById("tv_web_title");
        wv_web = (WebView) findViewById("wv_web");
    }

    @Override
    public void initData() {
        // A missing title extra shows as empty text instead of null.
        CommonUtils.setTextViewText(tv_web_title, getIntent().getStringExtra("title"));
        wv_web.loadUrl(getIntent().getStringExtra("value"));
    }
}
