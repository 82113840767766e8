/*
 * Runs phone rebinding as two views in one layout. VerifyPhoneView checks the currently bound
 * phone. Its success callback hides it and shows BindPhoneView for the new number. When binding
 * succeeds, the fragment leaves and tells the plugin's result listener to refresh the login info.
 * Both views are given the same code type before any listener fires.
 */
package com.eltator.gamesdk.internal.usercenter.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.base.AbsFragmentController;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.internal.usercenter.view.BindPhoneView;
import com.eltator.gamesdk.internal.usercenter.view.VerifyPhoneView;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * 换绑手机：先用VerifyPhoneView验证已绑的手机，通过后换成BindPhoneView给新手机发码、校验并绑定。
 * 两步用同一个验证码类型"3"（换绑）；绑定成功后退回账号页，并重新拉取登录信息。
 */
public class ReplaceBindPhoneFragment extends AbsFragmentController implements View.OnClickListener {
    /**
     * Code type passed to both views; they must share it for the two steps to match.
     */
    private static final String TYPE_REPLACE_BIND_PHONE = "3";
    private ImageView mImageViewBack;

    @Override
    public void onClick(View v) {
        if (v == mImageViewBack) {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(TwUtils.addRInfo(getActivity(), "layout",
                "eltator_fragment_replace_bind_phone"), container, false);
        mImageViewBack = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_back"));
        final VerifyPhoneView verifyPhoneView = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_verify_phone_view"));
        final BindPhoneView bindPhoneView = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_bind_phone_view"));
        mImageViewBack.setOnClickListener(this);
        verifyPhoneView.setType(TYPE_REPLACE_BIND_PHONE);
        bindPhoneView.setType(TYPE_REPLACE_BIND_PHONE);
        verifyPhoneView.setOnVerifyCodeListener(new VerifyPhoneView.VerifyPhoneCallback() {
            @Override
            public void onVerifySuccess() {
                verifyPhoneView.setVisibility(View.GONE);
                bindPhoneView.setVisibility(View.VISIBLE);
            }
        });
        bindPhoneView.setOnBindPhoneSuccessListener(new BindPhoneView.OnBindPhoneSuccessListener() {
            @Override
            public void OnBindSuccess() {
                // The page is popped first, then the game is notified, so the refresh runs after
                // this page has left the back stack.
                getFragmentManager().popBackStack();
                SDKPlugin.getInstance().getPluginResultListener().onUpdateLoginInfo();
            }
        });
        return view;
    }

    @Override
    protected AbsViewModel provide() {
        // No view model; the two custom views handle their own requests.
        return null;
    }
}
