/*
 * Builds a general prompt dialog from values stored in fields. Callers chain the setters before
 * showing, and initView reads those fields once to fill the title, content and two button views.
 * onStart then sizes the window. Setters called after the view is built have no effect on the
 * screen. A button without its own listener just dismisses the dialog, and single-button mode
 * hides the right button.
 */
package com.eltator.gamesdk.dialog;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * 通用提示框（布局eltator_dialog_common）：标题、内容、左右两个按钮；单按钮模式只显示左按钮。
 * 按钮没有设置监听时点击即关闭。
 */
public class TwCommomDialog extends BaseDialogFragment {
    private String mTitle;
    private String mContent;
    private String mRequestId;
    /**
     * These are the defaults. In single-button mode initView swaps only the unchanged cancel
     * default for the confirm label.
     */
    private String mLeftText = "取消";
    private String mRightText = "确定";
    private boolean mShowOneBtn;
    /**
     * Any value other than 1 centres the content, so unset (0) and unknown values behave alike.
     */
    private int mDisplayType;
    /**
     * Zero or a negative value keeps the text size from the layout.
     */
    private int mContentTextSize;
    private View.OnClickListener mLeftListener;
    private View.OnClickListener mRightListener;

    public TwCommomDialog setTitle(String title) {
        mTitle = title;
        return this;
    }

    public TwCommomDialog setContent(String content) {
        mContent = content;
        return this;
    }

    /** 请求id附在内容之后，便于反馈给客服 */
    public TwCommomDialog setRequestId(String requestId) {
        mRequestId = requestId;
        return this;
    }

    /**
     * Unlike the other setters, this changes fragment state at once instead of storing a field for
     * initView.
     */
    public TwCommomDialog setDiaCancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public TwCommomDialog setShowOneBtn(boolean showOneBtn) {
        mShowOneBtn = showOneBtn;
        return this;
    }

    /** 0 内容居中，1 内容左对齐（长文本） */
    public TwCommomDialog setDisplayType(int displayType) {
        mDisplayType = displayType;
        return this;
    }

    /** 内容字号（sp） */
    public TwCommomDialog setContentTextSize(int size) {
        mContentTextSize = size;
        return this;
    }

    public TwCommomDialog setLeftBtnText(String text) {
        mLeftText = text;
        return this;
    }

    public TwCommomDialog setRightBtnText(String text) {
        mRightText = text;
        return this;
    }

    public TwCommomDialog setLiftClickListener(View.OnClickListener listener) {
        mLeftListener = listener;
        return this;
    }

    public TwCommomDialog setRightClickListener(View.OnClickListener listener) {
        mRightListener = listener;
        return this;
    }

    /** allowingStateLoss为true时用dismissAllowingStateLoss */
    public void dismiss(boolean allowingStateLoss) {
        if (allowingStateLoss) {
            dismissAllowingStateLoss();
        } else {
            dismiss();
        }
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_common";
    }

    @Override
    public void initView(View view) {
        TextView title = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_common_title"));
        TextView content = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_common_content"));
        TextView left = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_common_left"));
        TextView right = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_common_right"));
        // An empty or null title hides the view rather than leaving a blank row.
        title.setVisibility(TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);
        title.setText(mTitle);
        // Example: content "x" with request id "42" shows x, then a new line, then [requestId=42].
        content.setText(TextUtils.isEmpty(mRequestId) ? mContent : mContent + "\n[requestId=" + mRequestId + "]");
        content.setGravity(mDisplayType == 1 ? Gravity.START | Gravity.CENTER_VERTICAL : Gravity.CENTER);
        if (mContentTextSize > 0) {
            content.setTextSize(TypedValue.COMPLEX_UNIT_SP, mContentTextSize);
        }
        // The lone button reads confirm only while the left text is still the default cancel
        // label. A custom text set through setLeftBtnText is kept as is.
        left.setText(mShowOneBtn && "取消".equals(mLeftText) ? "确定" : mLeftText);
        // The fallback dismisses with state loss allowed, so a tap after the activity saved its
        // state does not throw.
        left.setOnClickListener(mLeftListener != null ? mLeftListener : v -> dismissAllowingStateLoss());
        right.setText(mRightText);
        right.setVisibility(mShowOneBtn ? View.GONE : View.VISIBLE);
        right.setOnClickListener(mRightListener != null ? mRightListener : v -> dismissAllowingStateLoss());
    }

    @Override
    public void onStart() {
        super.onStart();
        // mDisplayMetrics comes from the base class. Sizing is skipped when the dialog, its window
        // or the metrics are absent.
        if (getDialog() != null && getDialog().getWindow() != null && mDisplayMetrics != null) {
            // The width is 85% of the shorter screen side, so it fits both orientations. A
            // 1080x2340 screen gives 918 pixels; the height wraps the content.
            int shortSide = Math.min(mDisplayMetrics.widthPixels, mDisplayMetrics.heightPixels);
            getDialog().getWindow().setLayout((int) (shortSide * 0.85f), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
