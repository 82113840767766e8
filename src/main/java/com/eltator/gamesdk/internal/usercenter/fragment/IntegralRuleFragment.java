/*
 * Shows a static page of integral rules whose only interaction is the back icon, which returns to
 * the previous screen.
 */
package com.eltator.gamesdk.internal.usercenter.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eltator.gamesdk.base.AbsFragmentController;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.utils.TwUtils;

/**
 *
 * desc   积分规则
 */

public class IntegralRuleFragment extends AbsFragmentController implements View.OnClickListener {

    private ImageView mImageViewBack;

    @Override
    protected AbsViewModel provide() {
        // The page only displays a layout, so no view model is created.
        return null;
    }

    @Override
    public void onClick(View v) {
        // Popping the back stack returns to whichever screen added this page.
        if (v == mImageViewBack){
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(TwUtils.addRInfo(getActivity(), "layout", "eltator_fragment_integral_rule"), container, false);
        mImageViewBack = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_back"));

        mImageViewBack.setOnClickListener(this);

        return view;
    }
}
