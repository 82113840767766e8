/*
 * Shows the service and privacy agreement pages in a WebView built in code. onCreateView inflates
 * and caches the layout and wires the back button and radio group. onViewCreated then calls
 * initWebView, which puts a new WebView into the frame, reads the cached init JSON through SPUtils
 * to find both agreement URLs, and loads the service page. The radio group switches between the
 * two URLs, and onDestroy tears the WebView down. provide returns null, so no view model backs
 * this screen.
 */
package com.eltator.gamesdk.internal.usercenter.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.eltator.gamesdk.base.AbsFragmentController;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.List;

public class AgreementFragment extends AbsFragmentController implements View.OnClickListener {

    private View mView;
    private ImageView mImageViewBack;
    private RadioGroup mRadioGroupAgreement;
    private FrameLayout mFrameLayout;
    private WebView mWebView;
    /**
     * Set by initWebView from the cached keywords, each already carrying the isTop=0 query
     * parameter; the privacy field below is filled the same way.
     */
    private String mServerAgreementUrl;
    private String mPrivacyAgreementUrl;

    private void initWebView() {
        mWebView = new WebView(getActivity());
        mWebView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Clearing the frame first means only the new WebView remains in it when initWebView runs
        // again for a re-created view.
        if (mFrameLayout != null) {
            mFrameLayout.removeAllViews();
            mFrameLayout.addView(mWebView);
        }
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // A wide viewport together with overview mode scales the page to fit the screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient());
        //false为加载图片，true为截获图片
        mWebView.getSettings().setBlockNetworkImage(false);
        //设置加载服务地址
        try {
            // The empty-string default means nothing was cached; the URL fields then keep their
            // previous values.
            String initDataJson = (String) SPUtils.get(getActivity(), "initbeforebean数据", "");
            if (!TextUtils.isEmpty(initDataJson)) {
                InitBeforeBean initBeforeBean = JsonUtils.fromJson(initDataJson, InitBeforeBean.class);
                if (initBeforeBean.getData().getUserOnceDetail() != null) {
                    List<InitBeforeBean.DataDTO.UserOnceDetailDTO.Keyword> keywords =
                            initBeforeBean.getData().getUserOnceDetail().getKeyword();
                    // Every keyword is checked, so a later match overwrites an earlier one, and a
                    // name containing both 服务 and 隐私 sets both URLs.
                    for (int i = 0; i < keywords.size(); i++) {
                        if (keywords.get(i).getName().contains("服务")) {
                            mServerAgreementUrl = keywords.get(i).getUrl();
                            // Appends isTop=0 as a new or an extra query parameter, e.g. page
                            // becomes page?isTop=0 and page?lang=1 becomes page?lang=1&isTop=0.
                            if (mServerAgreementUrl.contains("?")) {
                                mServerAgreementUrl += "&isTop=0";
                            } else {
                                mServerAgreementUrl += "?isTop=0";
                            }
                        }

                        if (keywords.get(i).getName().contains("隐私")) {
                            mPrivacyAgreementUrl = keywords.get(i).getUrl();
                            if (mPrivacyAgreementUrl.contains("?")) {
                                mPrivacyAgreementUrl += "&isTop=0";
                            } else {
                                mPrivacyAgreementUrl += "?isTop=0";
                            }
                        }
                    }
                }

            }
        } catch (Exception e) {
            // A parse or lookup failure is only printed, and the load below still runs with
            // whatever URLs were set before it.
            e.printStackTrace();
        }
        // A transparent background lets the layout behind show through.
        mWebView.setBackgroundColor(Color.TRANSPARENT);

        // The service agreement is the page shown first.
        mWebView.loadUrl(mServerAgreementUrl);
    }

    @Override
    public void onClick(View v) {
        if (v == mImageViewBack) {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(TwUtils.addRInfo(getActivity(), "layout", "eltator_fragment_agreement"), container, false);
            mImageViewBack = mView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_back"));
            mRadioGroupAgreement = mView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_rg_agreement"));
            mFrameLayout = mView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_fl_webview"));
            if (mImageViewBack != null) {
                mImageViewBack.setOnClickListener(this);
            }
        }
        if (mRadioGroupAgreement != null) {
            mRadioGroupAgreement.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Resource ids are resolved by name on each change and compared with the
                    // checked id; any other id loads nothing.
                    if (checkedId == TwUtils.addRInfo(getActivity(), "id", "eltator_rb_server_agreement")) {
                        mWebView.loadUrl(mServerAgreementUrl);
                    } else if (checkedId == TwUtils.addRInfo(getActivity(), "id", "eltator_rb_privacy_agreement")) {
                        mWebView.loadUrl(mPrivacyAgreementUrl);
                    }
                }
            });
        }
        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //释放资源进行销毁
        try {
            // Loading stops and the WebView is detached from the frame before destroy, and then
            // the field is cleared. If initWebView never ran, the exception from the null WebView
            // is caught and printed.
            mWebView.stopLoading();
            mWebView.removeAllViewsInLayout();
            mWebView.removeAllViews();
            mFrameLayout.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected AbsViewModel provide() {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initWebView();
    }
}
