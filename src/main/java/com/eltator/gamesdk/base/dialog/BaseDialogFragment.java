/*
 * Base for SDK dialogs. onAttach caches the host activity and the display metrics. onCreateView
 * strips the title and background, inflates the layout that TwUtils.addRInfo resolves from the
 * name, and hands it to initView. onStart sizes the window from the cached metrics. Report helpers
 * built on onFirstLayout send codes or events through LogReportUtils when the view lays out.
 */
package com.eltator.gamesdk.base.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;

import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.utils.TwUtils;

import org.json.JSONObject;

/**
 * SDK弹窗的基类：按getLayoutId()的名字加载布局后调用initView，无标题、透明背景，
 * onStart里给窗口明确的像素尺寸（子类可在super.onStart()之后再改）。
 */
public abstract class BaseDialogFragment extends DialogFragment {
    /**
     * Set only when attached to an Activity, and stays null otherwise.
     */
    protected Activity mContext;
    protected DisplayMetrics mDisplayMetrics;

    /** 布局名，例如 "eltator_dialog_agreement" */
    public abstract String getLayoutId();

    public abstract void initView(View view);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mContext = (Activity) context;
        }
        // Cached for onStart. If it is null, onStart leaves the window size alone.
        mDisplayMetrics = context.getResources().getDisplayMetrics();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            // A window feature has to be requested before the dialog's content is set, which is
            // why this happens here, before the view exists.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (getDialog().getWindow() != null) {
                getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        View view = inflater.inflate(TwUtils.addRInfo(getActivity(), "layout", getLayoutId()), container, false);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() == null || getDialog().getWindow() == null || mDisplayMetrics == null) {
            return;
        }
        int w = mDisplayMetrics.widthPixels;
        int h = mDisplayMetrics.heightPixels;
        // Landscape: the width is 1.1 times the height, capped at 90% of the width, and the height
        // is 85% of the screen height. For example, 1920x1080 gives min(1188, 1728) = 1188 by 918.
        if (w > h) {
            getDialog().getWindow().setLayout(Math.min((int) (h * 1.1f), (int) (w * 0.9f)), (int) (h * 0.85f));
        } else {
            // Portrait or square: a square of 90% of the width. For example, 1080x1920 gives 972
            // by 972.
            getDialog().getWindow().setLayout((int) (w * 0.9f), (int) (w * 0.9f));
        }
    }

    public void show(Activity activity, String tag) {
        show(activity.getFragmentManager(), tag);
    }

    /** 该界面第一次完成布局且可见时，逐个上报界面码 */
    public void addViewInflateFinishReport(View view, final String... ids) {
        onFirstLayout(view, () -> {
            for (String id : ids) {
                LogReportUtils.getDefault().onIntervalReport(id);
            }
        });
    }

    /** 界面完成布局时上报事件；once为true只报第一次 */
    public void addViewInflateFinishReport(View view, final boolean once, final String event, final JSONObject data) {
        if (once) {
            onFirstLayout(view, () -> LogReportUtils.getDefault().onReport(event, data));
        } else {
            // Without once, the listener stays registered and reports on every layout pass, so the
            // same event can be sent many times.
            view.getViewTreeObserver().addOnGlobalLayoutListener(() -> LogReportUtils.getDefault().onReport(event, data));
        }
    }

    /** view第一次完成布局（且已显示）时运行r一次 */
    public static void onFirstLayout(final View view, final Runnable r) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Layout passes while the view is hidden are ignored and the listener stays, so r
                // waits until the view is actually shown.
                if (!view.isShown()) {
                    return;
                }
                // Removed before r runs, so layouts that r itself triggers cannot run it again.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                r.run();
            }
        });
    }
}
