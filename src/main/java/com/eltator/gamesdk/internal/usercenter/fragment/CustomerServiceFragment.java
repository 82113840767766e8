/*
 * Shows the customer-service page from the cached init data, read once in onCreateView from the
 * "INITLOGINDATA" preference and parsed into InitBean. Whatever customer block is found fills the
 * QR image, the tip text and the official-account name. Each button is shown only when its own
 * field is present. onClick then uses the same mCustomer to copy the account name or to open the
 * online-service page in TwCommonWebActivity.
 */
package com.eltator.gamesdk.internal.usercenter.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.base.AbsFragmentController;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * 个人中心的客服页：init数据的customer块——公众号二维码（gzh_url）、关注提示（follow_tips）、公众号名（gzh，可复制）
 * 和在线客服网页（onkf，在TwCommonWebActivity里打开）。
 */
public class CustomerServiceFragment extends AbsFragmentController implements View.OnClickListener {
    private View mButtonCopy;
    private View mButtonOnline;
    /**
     * Null when the cache is empty or the parsed bean has no data or no customer block.
     */
    private InitBean.Data.Customer mCustomer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(TwUtils.addRInfo(getActivity(), "layout", "eltator_fragment_customer_service"), container, false);
        mButtonCopy = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_copy_wx"));
        mButtonOnline = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_online_service"));
        mButtonCopy.setOnClickListener(this);
        mButtonOnline.setOnClickListener(this);
        // An empty cache skips JSON parsing entirely, leaving initBean null.
        String data = (String) SPUtils.get(getActivity(), "INITLOGINDATA", "");
        InitBean initBean = TextUtils.isEmpty(data) ? null : JsonUtils.fromJson(data, InitBean.class);
        mCustomer = initBean == null || initBean.getData() == null ? null : initBean.getData().getCustomer();
        if (mCustomer != null) {
            if (!TextUtils.isEmpty(mCustomer.getGzh_url())) {
                ImageView qr = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_qr_customer"));
                // DiskCacheStrategy.SOURCE tells Glide to keep the downloaded source image in its
                // disk cache.
                Glide.with(getActivity()).load(mCustomer.getGzh_url()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(qr);
            }
            // Only a non-empty follow_tips replaces the text; otherwise the layout's own text is
            // kept.
            if (!TextUtils.isEmpty(mCustomer.getFollow_tips())) {
                ((TextView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_customer_text"))).setText(mCustomer.getFollow_tips());
            }
            ((TextView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_gzh"))).setText("公众号：" + mCustomer.getGzh());
        }
        // Hiding the buttons whenever mCustomer or its field is missing means onClick only ever
        // runs with a non-null mCustomer and a non-empty value.
        mButtonCopy.setVisibility(mCustomer == null || TextUtils.isEmpty(mCustomer.getGzh()) ? View.GONE : View.VISIBLE);
        mButtonOnline.setVisibility(mCustomer == null || TextUtils.isEmpty(mCustomer.getOnkf()) ? View.GONE : View.VISIBLE);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v == mButtonCopy) {
            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip label is "gzh"; only the account name is copied, without the "公众号：" prefix
            // shown on screen.
            clipboard.setPrimaryClip(ClipData.newPlainText("gzh", mCustomer.getGzh()));
            ToastUtils.toastShow(getActivity(), "已复制公众号到粘贴板中");
        } else if (v == mButtonOnline) {
            // The online-service address travels to the web activity under the "url" extra.
            startActivity(new Intent(getActivity(), TwCommonWebActivity.class).putExtra("url", mCustomer.getOnkf()));
        }
    }

    @Override
    protected AbsViewModel provide() {
        // No view model; all data comes from the local cache.
        return null;
    }
}
