/*
 * Builds the agreement line under the login checkbox from cached init-before data: the JSON kept
 * in SPUtils is parsed to InitBeforeBean and its keyword names and urls are collected in matching
 * order. Each name is appended as a clickable span that receives the whole url array and its own
 * index. When nothing usable is found, a single default name pointing at BaseService.XIEYIHTML is
 * used.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.net.service.BaseService;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录页协议勾选框后的文字：“我已阅读并同意”加服务器给的协议名（如《用户服务协议》），协议名可点击打开网页
 */
public class UserGuidanceUtils {

    public static void handlerAgreementOnUserGuidance(Context context, TextView textView) {
        if (textView == null) {
            return;
        }
        List<String> names = new ArrayList<>();
        List<String> urls = new ArrayList<>();
        try {
            String str = (String) SPUtils.get(context, "initbeforebean数据", "");
            InitBeforeBean bean = TextUtils.isEmpty(str) ? null : (InitBeforeBean) JsonUtils.fromJson(str, InitBeforeBean.class);
            if (bean != null && bean.getData() != null) {
                // gameAgreementTips keywords take priority; userOnceDetail keywords are read only
                // when the tips object or its keyword list is missing.
                if (bean.getData().getGameAgreementTips() != null && bean.getData().getGameAgreementTips().getKeyword() != null) {
                    for (InitBeforeBean.DataDTO.GameAgreementTips.Keyword keyword : bean.getData().getGameAgreementTips().getKeyword()) {
                        names.add(keyword.getName());
                        urls.add(keyword.getUrl());
                    }
                } else if (bean.getData().getUserOnceDetail() != null && bean.getData().getUserOnceDetail().getKeyword() != null) {
                    for (InitBeforeBean.DataDTO.UserOnceDetailDTO.Keyword keyword : bean.getData().getUserOnceDetail().getKeyword()) {
                        names.add(keyword.getName());
                        urls.add(keyword.getUrl());
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is only printed; names already added before it stay in the lists.
            e.printStackTrace();
        }
        // Also reached when a keyword list exists but is empty.
        if (names.isEmpty()) {
            names.add("《用户协议和隐私政策》");
            urls.add(BaseService.XIEYIHTML);
        }
        String[] urlArray = urls.toArray(new String[0]);
        SpannableStringBuilder builder = new SpannableStringBuilder("我已阅读并同意");
        for (int i = 0; i < names.size(); i++) {
            // Every name after the first is preceded by an enumeration comma.
            if (i > 0) {
                builder.append("、");
            }
            int start = builder.length();
            builder.append(names.get(i));
            // The span covers exactly the appended name; EXCLUSIVE_EXCLUSIVE keeps text inserted
            // at either edge out of the link.
            builder.setSpan(new UserGuidanceLinkSpan(context, urlArray, i), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(builder);
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the selection colour flash while a link is pressed.
        textView.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * 协议名的点击样式：橙色、无下划线
     */
    abstract static class InnerClickableSpan extends ClickableSpan {
        /**
         * super is not called, so the default link colour and underline are replaced entirely by
         * this orange, non-underlined style.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#FF7E00"));
            ds.setUnderlineText(false);
        }
    }
}
