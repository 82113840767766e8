/*
 * Shows download progress for an update. initView fills the hint, keeps the progress views and
 * registers with EventBus. onEventMainThread updates the bar and text from each DownLoadEvent, and
 * onDestroyView unregisters. The user cannot cancel the dialog, and it closes itself once progress
 * leaves the 0 to 99 range.
 */
package com.eltator.gamesdk.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.eventbus.event.DownLoadEvent;
import com.eltator.gamesdk.utils.TwUtils;

import de.greenrobot.event.EventBus;

/**
 * 应用内下载更新包的进度框：显示更新说明和TwDownLoadService发出的进度，下载结束（完成或失败）后关闭。
 */
public class DownLoadDialog extends BaseDialogFragment {
    private String mTextHint;
    private ProgressBar mProgressBar;
    private TextView mProgressText;

    public void setTextHint(String textHint) {
        // Must be called before the view is built, because initView reads it once.
        mTextHint = textHint;
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_download";
    }

    @Override
    public void initView(View view) {
        setCancelable(false);
        TextView hint = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_download_hint"));
        hint.setText(mTextHint);
        mProgressBar = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_pb_download"));
        mProgressText = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_download_progress"));
        // Registered on each view creation and unregistered in onDestroyView, so events reach only
        // a live view.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null && mDisplayMetrics != null) {
            int shortSide = Math.min(mDisplayMetrics.widthPixels, mDisplayMetrics.heightPixels);
            // Replaces the base sizing with 85% of the shorter side by content height. For
            // example, a short side of 1080 gives 918 px.
            getDialog().getWindow().setLayout((int) (shortSide * 0.85f), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(DownLoadEvent event) {
        // A negative value and 100 or more both close the dialog. Dismissing while allowing state
        // loss lets this run even after the activity's state has been saved.
        if (event.getProgress() < 0 || event.getProgress() >= 100) {
            dismissAllowingStateLoss();
            return;
        }
        mProgressBar.setProgress(event.getProgress());
        mProgressText.setText("正在下载 " + event.getProgress() + "%");
    }
}
