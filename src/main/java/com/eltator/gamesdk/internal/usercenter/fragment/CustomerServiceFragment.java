package com.eltator.gamesdk.internal.usercenter.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;

/**
 * 个人中心的客服页：在内容区显示init数据里的在线客服网页（customer.onkf），不带标题栏。
 */
public class CustomerServiceFragment extends ChildPageWebViewFragment {

    public CustomerServiceFragment() {
        setArguments(new Bundle());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        String data = (String) SPUtils.get(getActivity(), "INITLOGINDATA", "");
        InitBean initBean = TextUtils.isEmpty(data) ? null : JsonUtils.fromJson(data, InitBean.class);
        if (initBean != null && initBean.getData() != null && initBean.getData().getCustomer() != null) {
            bundle.putString("url", initBean.getData().getCustomer().getOnkf());
        }
        bundle.putBoolean("hide_titleBar", true);
    }
}
