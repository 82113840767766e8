/*
 * Shows a single notice page in a WebView, fed by NoticeBean events received from EventBus between
 * onCreateView and onDestroyView. When there is no logged-in user, the first notice's URL is
 * loaded as given. Otherwise it is prefixed with urlHead, a session-signed query string, unless it
 * already carries phpsessid and time. In-page links that contain that notice URL stay in the
 * WebView, while other links open signed in TwCommonWebActivity. A one-time layout listener sends
 * report 480 once the fragment is visible.
 */
package com.eltator.gamesdk.internal.usercenter.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.internal.MD5;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.model.NoticeBean;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;
import de.greenrobot.event.EventBus;

public class NewMessageFragment extends Fragment implements ViewTreeObserver.OnGlobalLayoutListener {

    private Context mContext;
    private View mConvertView;
    private String noticeUrl;

    /**
     * Built once when the fragment object is constructed, so its time and sign reflect that
     * moment, not the later load. The sign is the MD5 of sessionid, seconds, uid and a fixed
     * suffix, and the string ends in "&url=" so the target is appended last. With no session it is
     * empty, and prefixing leaves URLs unchanged.
     */
    private final String urlHead = (TwBaseInfo.gSessionObj == null ? "" :
    BaseService.onServer("http://www.gamesdk.example/api/hdlogin/sdk_android.php?phpsessid=")
            + TwBaseInfo.gSessionObj.getSessionid()
            + "&userid="
            + TwBaseInfo.gSessionObj.getUid()
            + "&time="
            + System.currentTimeMillis() / 1000
            + "&sign="
            + MD5.getMD5String(TwBaseInfo.gSessionObj.getSessionid()
            + System.currentTimeMillis()
            / 1000
            + TwBaseInfo.gSessionObj.getUid()
            + "YOUR_SIGN_KEY")
    + "&url=");
    private WebView eltator_wv_notice;
    /**
     * Enables JavaScript and zoom without on-screen controls, prefers cached content over the
     * network, uses a wide viewport and opens at 70% scale. Link handling goes to
     * NewWebViewClient.
     */
    private void initView(View convertView) {
      eltator_wv_notice = convertView.findViewById(TwUtils.addRInfo("id", "eltator_wv_notice"));
        eltator_wv_notice.getSettings().setJavaScriptEnabled(true);
        eltator_wv_notice.getSettings().setSupportZoom(true);
        eltator_wv_notice.getSettings().setRenderPriority( WebSettings.RenderPriority.HIGH);
        eltator_wv_notice.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK );
        eltator_wv_notice.setWebViewClient(new NewWebViewClient());
        eltator_wv_notice.getSettings().setBuiltInZoomControls(false);
        eltator_wv_notice.getSettings().setUseWideViewPort(true);
        eltator_wv_notice.setInitialScale(70);
    }

    /**
     * Both overloads store the host as mContext, which NewWebViewClient later uses to start
     * TwCommonWebActivity.
     */
    @Override
    public void onAttach( Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with unregister in onDestroyView, so notices arrive only while a view exists.
        EventBus.getDefault().register(this);
        // The root view is inflated once and reused when the view is recreated. It is detached
        // from any previous parent first, because a view can have only one parent.
        if (mConvertView == null) {

            mConvertView = inflater.inflate(TwUtils.addRInfo(getActivity(), "layout", "eltator_fragment_notice_newmessage"), null);
        }
        ViewGroup p = (ViewGroup) mConvertView.getParent();
        if (p != null) {
            p.removeView(mConvertView);
        }
        initView(mConvertView);

        mConvertView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        return mConvertView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(NoticeBean t) {
        if (t == null) return;
        // Only the first notice is shown. noticeUrl keeps its unprefixed URL so NewWebViewClient
        // can recognise links within the same notice.
        if (t.getData() != null && t.getData().size() > 0) {//这里保险一点还是要加个判断
            noticeUrl = t.getData().get(0).getURL();
            String url = t.getData().get(0).getURL();
            if (TwBaseInfo.gSessionObj == null || TwBaseInfo.gSessionObj.getUid() == null) {
                eltator_wv_notice.loadUrl(url);
            } else {

                // A URL that already has both phpsessid= and time= is loaded as is. Otherwise the
                // signed prefix goes in front, e.g. urlHead + "page.html".
                if (url.contains("phpsessid=") && url.contains("time=")) {
                    Log.i("gamesdk", "all params url");
                } else {
                    url = urlHead + url;

                }
                eltator_wv_notice.loadUrl(url);
            }
        }
    }

    @Override
    public void onGlobalLayout() {
        // Reports only once the fragment is visible, then removes the listener so later layout
        // passes don't repeat the report.
        if (isVisible()) {
            LogReportUtils.getDefault().onIntervalReport("480");
            if (mConvertView != null) {
                mConvertView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    }


    class NewWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true in every case means the WebView never loads a URL on its own.
            // Same-notice links are loaded here explicitly. Other links go to a new activity only
            // when an activity and a logged-in uid exist, and are otherwise dropped.
            if (url.contains(noticeUrl)) {
                view.loadUrl(url);
            }else {
                if(getActivity()!=null){
                    if (TwBaseInfo.gSessionObj != null && TwBaseInfo.gSessionObj.getUid() != null) {
                        if(url.contains("phpsessid=")&&url.contains("time=")) {
                            Log.e("gamesdk","in params url : "+url);
                        }else{
                            // Encoded because it becomes the value of the trailing url= parameter.
                            url = urlHead+Uri.encode(url);
                        }
                        startActivity(new Intent(mContext, TwCommonWebActivity.class).putExtra("url", url));
                    }
                }
            }
            return true;
        }
    }

}
