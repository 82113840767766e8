/*
 * Hosts a web page inside the user center, with the WebView built in code and placed into the
 * layout's FrameLayout. onCreateView reads the arguments, sets the title bar, and loads either the
 * url or the inline HTML. The back arrow pops the fragment stack. onDestroy tears down the WebView
 * that onCreateView created, so the two must stay paired.
 */
package com.eltator.gamesdk.internal.usercenter.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.gamesdk.base.AbsFragmentController;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * 个人中心里的网页：参数url（没有url时显示html_content）、title、hide_titleBar（菜单页不要标题栏）。
 * WebView在代码里建，页面销毁时释放。
 */
public class ChildPageWebViewFragment extends AbsFragmentController implements View.OnClickListener {
    private ImageView mImageViewBack;
    private FrameLayout mFrameLayout;
    /**
     * Created in onCreateView and set back to null in onDestroy; the null check there relies on
     * this.
     */
    private WebView mWebView;

    @Override
    public void onClick(View v) {
        if (v == mImageViewBack) {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(TwUtils.addRInfo(getActivity(), "layout", "eltator_fragment_child_page_webview"), container, false);
        mImageViewBack = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_back"));
        TextView title = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_title"));
        View titleBar = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_rl_title_bar"));
        mFrameLayout = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_fl_webview"));
        mImageViewBack.setOnClickListener(this);
        // Falls back to an empty Bundle so every getString/getBoolean below can use its default
        // without a null check.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        title.setText(args.getString("title", ""));
        // The title bar stays visible unless the caller passes hide_titleBar as true.
        titleBar.setVisibility(args.getBoolean("hide_titleBar", false) ? View.GONE : View.VISIBLE);

        mWebView = new WebView(getActivity());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to an external browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient());
        mFrameLayout.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // TextUtils.isEmpty treats both a missing url and "" as absent, so either case falls
        // through to the inline HTML.
        if (!TextUtils.isEmpty(args.getString("url"))) {
            mWebView.loadUrl(args.getString("url"));
        } else {
            // With no base URL and a missing html_content, this loads "" and shows a blank page.
            mWebView.loadDataWithBaseURL(null, args.getString("html_content", ""), "text/html", "utf-8", null);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            mWebView.stopLoading();
            // The WebView is detached from its parent before destroy() is called on it.
            mFrameLayout.removeAllViews();
            mWebView.destroy();
            // Nulling the field makes a second onDestroy pass skip the teardown.
            mWebView = null;
        }
    }

    @Override
    protected AbsViewModel provide() {
        // This page has no view model.
        return null;
    }
}
