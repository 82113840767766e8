/*
 * Hosts a WebView that opens the pay URL, loads ordinary web links inside itself and hands every
 * other scheme to the system. The isJumpedToPayApp flag joins the two halves: it is set once an
 * external app was launched, and the next onResume takes that as the return and finishes with
 * RESULT_OK.
 */
package com.eltator.gamesdk.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.LogUtil;

/**
 * H5 支付页：加载 "pay_url"，把 weixin:// / alipays:// 等跳转交给微信/支付宝（"bg" 为 "wei" 或 "alipay"）。
 * 从支付应用返回或按返回键即关闭，由调用方（PayDialog，请求码 123）查询订单结果。
 */
public class TwWebReActivity extends Activity {

    private WebView webView;
    private boolean isJumpedToPayApp = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the toast text depends on this; any "bg" other than "wei" is treated as Alipay.
        final boolean isWeChat = "wei".equals(getIntent().getStringExtra("bg"));
        String payUrl = getIntent().getStringExtra("pay_url");
        // A missing or empty URL finishes at once with no result set, so the caller gets the
        // default RESULT_CANCELED.
        if (TextUtils.isEmpty(payUrl)) {
            ToastUtils.toastShow(this, "支付地址为空");
            finish();
            return;
        }
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.i("TwWebReActivity url : " + url);
                // Returning false lets the WebView load http and https pages itself.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                // 支付应用的协议跳转
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    // Set only after startActivity succeeds, so a failed launch never triggers the
                    // return handling in onResume.
                    isJumpedToPayApp = true;
                } catch (ActivityNotFoundException e) {
                    ToastUtils.toastShow(TwWebReActivity.this, isWeChat ? "未安装微信" : "未安装支付宝");
                    finish();
                }
                // True in both branches, so the WebView never tries to load the custom scheme
                // itself.
                return true;
            }
        });
        setContentView(webView);
        webView.loadUrl(payUrl);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从微信/支付宝返回：支付已完成或已放弃
        if (isJumpedToPayApp) {
            // RESULT_OK only means the user came back, not that payment succeeded; the caller
            // still checks the order.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onDestroy also runs after the early finish for an empty URL, when webView was never
        // created.
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
    }
}
