/*
 * Turns on or off the feature that hides the floating ball when a sensor is triggered, and shows
 * an animated GIF as a demo. The on or off state is a boolean stored in SharedPreferences under
 * SPUtils.SUPPORTSENSOR. Each tap on the button inverts that flag and then registers or
 * unregisters the sensor to match. The button label always names the action the next tap will
 * take. The toggle only works on devices that TurnHideSensorUtils reports as having sensor
 * support.
 */
package com.eltator.gamesdk.internal.usercenter.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.eltator.gamesdk.base.AbsFragmentController;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.floatView.TwFloatView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TurnHideSensorUtils;
import com.eltator.gamesdk.utils.TwUtils;

/**
 *
 * desc   隐藏悬浮球
 */
public class HiddenFloatFragment extends AbsFragmentController implements View.OnClickListener {

    private ImageView mImageViewBack;
    private ImageView mImageViewGIF;
    private Button mButtonHideFloat;

    @Override
    protected AbsViewModel provide() {
        // This screen has no network work, so no view model is supplied to the base class.
        return null;
    }

    @Override
    public void onClick(View v) {
        if (v == mImageViewBack) {
            getFragmentManager().popBackStack();
        } else if (v == mButtonHideFloat) {
            // Support is checked on every tap before the flag is read; on an unsupported device
            // only a toast appears and the stored flag does not change.
            if (TurnHideSensorUtils.getInstance().isSupportSensor(getActivity())) {
                // The stored flag is the current state and a tap flips it: the flag is saved
                // first, then the sensor is unregistered or set up, then the label changes.
                if((boolean) SPUtils.get(getActivity(), SPUtils.SUPPORTSENSOR, false)){
                    /*关闭隐藏*/
                    SPUtils.put(getActivity(), SPUtils.SUPPORTSENSOR, false);
                    TurnHideSensorUtils.getInstance().unRegisterSensor();
                    ToastUtils.toastShow(getActivity(), "关闭隐藏悬浮球功能");
                    mButtonHideFloat.setText("开启隐藏");
                }else {
                    /*开启隐藏*/
                    SPUtils.put(getActivity(), SPUtils.SUPPORTSENSOR, true);
                    // Turning the feature on goes through the float view's initSensor(true) rather
                    // than through TurnHideSensorUtils directly.
                    TwFloatView.getInstance().initSensor(true);
                    ToastUtils.toastShow(getActivity(), "开启隐藏悬浮球功能");
                    mButtonHideFloat.setText("取消隐藏");
                }
            } else {
                ToastUtils.toastShow(getActivity(), "设备尚不支持该功能");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(TwUtils.addRInfo(getActivity(), "layout", "eltator_fragment_hidden_float"), container, false);
        mImageViewBack = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_back"));
        mImageViewGIF = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_gif"));
        mButtonHideFloat = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_start_hide"));

        mImageViewBack.setOnClickListener(this);
        mButtonHideFloat.setOnClickListener(this);
        // The drawable id is boxed as an Integer so Glide loads it as a resource; asGif plays the
        // animation, and DiskCacheStrategy.SOURCE caches the source data on disk.
        Glide.with(getActivity())
        .load(Integer.valueOf(TwUtils.addRInfo(getActivity(), "drawable","eltator_gif_hide_float")))
        .asGif()
        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
        .into(mImageViewGIF);
        // The label is set from the same flag so that reopening the screen matches the saved
        // state: when the feature is on, the button offers to cancel it.
        if((boolean) SPUtils.get(getActivity(), SPUtils.SUPPORTSENSOR, false)){
            mButtonHideFloat.setText("取消隐藏");
        }else {
            mButtonHideFloat.setText("开启隐藏");
        }
        return view;
    }


}
