/*
 * Hosts the shared BindPhoneView with type "4" to bind a phone to the current session, plus a back
 * button that pops the screen. Unlike the cached views in the other fragments, this layout is
 * inflated anew on each onCreateView. provide returns null, so no view model is used.
 */
package com.eltator.gamesdk.internal.usercenter.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.base.AbsFragmentController;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.internal.usercenter.view.BindPhoneView;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;

public class BindPhoneFragment extends AbsFragmentController implements View.OnClickListener {

    private ImageView mImageViewBack;
    private BindPhoneView mBindPhoneView;

    @Override
    public void onClick(View v) {
        if (v == mImageViewBack) {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(TwUtils.addRInfo(getActivity(), "layout",
                "eltator_fragment_bind_phone"), container, false);
        mImageViewBack = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_back"));
        mBindPhoneView = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_bind_phone_view"));
        mImageViewBack.setOnClickListener(this);
        mBindPhoneView.setType("4");
        mBindPhoneView.setOnBindPhoneSuccessListener(new BindPhoneView.OnBindPhoneSuccessListener() {
            @Override
            public void OnBindSuccess() {
                TwBaseInfo.gSessionObj.setBindPhone(1);
                getFragmentManager().popBackStack();
                SDKPlugin.getInstance().getPluginResultListener().onUpdateLoginInfo();
                TwConnectSDK.getInstance().setBindPhoneResult(100, "绑定成功");
            }
        });
        addViewInflateFinishReport(view, new String[]{"310"});
        return view;
    }

    @Override
    protected AbsViewModel provide() {
        return null;
    }
}
