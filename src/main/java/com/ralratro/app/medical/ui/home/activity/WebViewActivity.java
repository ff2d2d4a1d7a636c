/*
 * Hosts a Tencent X5 WebView set up by WebViewUtils from Intent extras: URL, load type, optional
 * fixed title and back behaviour. With no fixed title the page title is shown as it loads; with
 * one, web titles are switched off. On destroy the web view's cache and history are cleared and it
 * is destroyed.
 */
package com.ralratro.app.medical.ui.home.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.IntRange;

import com.ralratro.app.common.base.BaseActivity;
import com.ralratro.app.common.base.mvp.IView;
import com.ralratro.app.medical.R;
import com.ralratro.app.medical.utils.WebViewUtils;
import com.tencent.smtt.sdk.WebView;

public class WebViewActivity extends BaseActivity {

    private WebViewUtils webViewUtils;

    private WebView contentWv;

    /**
     * @param url          路由的url
     * @param isBackFinish 返回键是否直接关闭页面
     */
    public static void open(Context context, String title, String url, boolean isBackFinish, @IntRange(from = WebViewUtils.LOADTYPE_URL, to = WebViewUtils.LOADTYPE_DATA) int loadType) {

        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("isBackFinish", isBackFinish);
        intent.putExtra("loadType", loadType);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void init() {
        webViewUtils = WebViewUtils.newInstance(this)
                .setLoadType(getIntent().getIntExtra("loadType", WebViewUtils.LOADTYPE_URL))
                .setUrl(getIntent().getStringExtra("url"))
                .setOnTitleLoadListener(new WebViewUtils.OnTitleLoadListener() {
                    @Override
                    public void onLoad(String title) {
                        setMidTitle(title);
                    }
                });

        String title = getIntent().getStringExtra("title");

        // A non-empty title is shown and stops WebViewUtils from replacing it with the page title.
        if (!TextUtils.isEmpty(title)) {

            setMidTitle(title);
            webViewUtils.setSetTitleWithWeb(false);
        }

        contentWv = findViewById(R.id.wv_no_share_bottom_menu_container);

        // The web view must be attached before init and load, since both run on it.
        webViewUtils.setWebView(contentWv);
        webViewUtils.init();
        webViewUtils.load();
    }

    @Override
    public IView createView() {
        // This screen uses no MVP view.
        return null;
    }

    @Override
    public void onBackPressed() {

        // A missing extra defaults to true, so back closes the screen without walking web history.
        if (getIntent().getBooleanExtra("isBackFinish", true)) {

            super.onBackPressed();
            return;
        }

        // Otherwise back steps through web history and closes the screen only when there is none
        // left.
        if (contentWv.canGoBack()) {

            contentWv.goBack();
            return;
        }

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // The web view is cleared and destroyed after the superclass teardown.
        contentWv.clearCache(true);
        contentWv.clearHistory();
        contentWv.destroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is also passed to WebViewUtils.
        webViewUtils.onActivityResult(requestCode, resultCode, data);
    }
}
