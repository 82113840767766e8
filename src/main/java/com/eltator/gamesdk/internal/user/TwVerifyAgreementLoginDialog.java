/*
 * Shows a consent dialog whose text names one or more documents. Each document keyword becomes a
 * coloured link that opens the web activity with its URL. setText must be called before the dialog
 * is shown, because initView calls spanStringFormat, which reads the stored content, keywords and
 * URLs. The agree button reports to the caller's listener; disagree only dismisses. onStart sizes
 * the window from dimension resources, with a fixed-width fallback.
 */
package com.eltator.gamesdk.internal.user;

import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.List;

/**
 * 隐私协议弹窗
 */
public class TwVerifyAgreementLoginDialog extends BaseDialogFragment implements View.OnClickListener {
    private TextView mTextViewText;
    private Button mButtonAgree;
    private OnButtonResultListener mOnButtonResultListener;
    private TextView mTextViewDisagree;
    private String mContent;
    /**
     * Keywords and URLs are matched by index: the keyword at position i opens the URL at position
     * i.
     */
    private List<String> mKeywords;
    List<String> mUrls;

    /**
     * Only the first occurrence of each keyword is linked, and a keyword missing from the content
     * is skipped. For example, if a keyword of length 4 is found at index 16, the click span and
     * the colour span both cover indices 16 to 20.
     */
    private void spanStringFormat() {
        SpannableString spannableString = new SpannableString(mContent);
        for (int i = 0; i < mKeywords.size(); i++) {
            int indexStart = mContent.indexOf(mKeywords.get(i));
            if (indexStart != -1) {
                int indexEnd = indexStart + mKeywords.get(i).length();
                // The index is copied into a final local so that the anonymous span can pick the
                // matching URL when clicked.
                final int keywordIndex = i;
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View view) {
                        //打开web窗口
                        getActivity().startActivity(new Intent(getActivity(), TwCommonWebActivity.class).putExtra("url", mUrls.get(keywordIndex)));
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        // The link's own paint is transparent and has no underline; the visible
                        // keyword colour is applied through the separate ForegroundColorSpan
                        // below.
                        ds.setColor(Color.TRANSPARENT);
                        ds.setUnderlineText(false);  //去掉下划线
                    }
                };
                spannableString.setSpan(clickableSpan, indexStart, indexEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                int colorId = TwUtils.addRInfo(getActivity(), "color", "eltator_forget_password");
                // The colour resource is read as a string and parsed with Color.parseColor.
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(getActivity().getResources().getString(colorId)));
                spannableString.setSpan(colorSpan, indexStart, indexEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        mTextViewText.setText(spannableString);
        // Without LinkMovementMethod the TextView does not pass taps to ClickableSpan, so the
        // links would never open.
        mTextViewText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void initView(View view) {
        mTextViewText = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_text"));
        mButtonAgree = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_agree"));
        mTextViewDisagree = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_disagree"));

        // A transparent highlight stops a tapped link from showing a selection background.
        mTextViewText.setHighlightColor(Color.TRANSPARENT);

        mButtonAgree.setOnClickListener(this);
        mTextViewDisagree.setOnClickListener(this);

        spanStringFormat();
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_verify_agreement_login";
    }

    @Override
    public void onClick(View v) {
        // Agree does not dismiss the dialog; closing it is left to the listener.
        if (v == mButtonAgree) {
            //同意
            if (mOnButtonResultListener != null) {
                mOnButtonResultListener.onAgree();
            }
        } else if (v == mTextViewDisagree) {
            //不同意。关闭弹窗
            dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is made non-focusable while shown.
        getDialog().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        DisplayMetrics dm = new DisplayMetrics();
        // Uses the configured width, and the height when it is positive, then returns. If the
        // width is not positive or a lookup throws, the code falls through to the fallback: a
        // width of tw_dp_330 with wrapped height. Only the fallback turns off
        // cancel-on-outside-touch.
        try {
            float dialogWidth = getResources().getDimension(TwUtils.addRInfo(getActivity(), "dimen", "eltator_verify_agree_dialog_width"));
            float dialogHeight = getResources().getDimension(TwUtils.addRInfo(getActivity(), "dimen", "eltator_verify_agree_dialog_height"));
            if (dialogWidth > 0) {
                if (dialogHeight > 0) {
                    getDialog().getWindow().setLayout((int) dialogWidth, (int) dialogHeight);
                } else {
                    getDialog().getWindow().setLayout((int) dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
                }
                return;
            }
        } catch (Exception e) {
        }
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (getDialog() != null && getDialog().getWindow() != null) {
            float width = getActivity().getResources().getDimension(TwUtils.addRInfo(getActivity(),"dimen","tw_dp_330"));
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().getWindow().setLayout((int) width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * 设置回调
     *
     * @param onButtonResultListener
     */
    public void setOnButtonResultListener(OnButtonResultListener onButtonResultListener) {
        this.mOnButtonResultListener = onButtonResultListener;
    }

    public interface OnButtonResultListener {
        /**
         * 确定登录
         */
        void onAgree();
    }

    /**
     * 设置普通文本+要点击的文本
     *
     * @param keywords 要展示内容
     * @param urls     要跳转的地址
     */
    public void setText(List<String> keywords, List<String> urls) {
        // Joins the keywords with "、" after the fixed lead-in. For example, ["A", "B"] gives the
        // lead-in followed by "A、B"; an empty list gives the lead-in alone.
        StringBuilder contentBuilder = new StringBuilder();
        contentBuilder.append("为保障您的合法权益，请阅读并同意");
        for (int i = 0; i < keywords.size(); i++) {
            contentBuilder.append(keywords.get(i));
            if (i < keywords.size() - 1) {
                contentBuilder.append("、");
            }
        }
        mContent = contentBuilder.toString();
        mKeywords = keywords;
        mUrls = urls;
    }

    /**
     * Keeps the keywords and URLs but replaces the generated content with the caller's text;
     * keywords absent from that text get no link.
     */
    public void setText(String text, List<String> keywords, List<String> urls) {
        setText(keywords, urls);
        mContent = text;
    }
}
