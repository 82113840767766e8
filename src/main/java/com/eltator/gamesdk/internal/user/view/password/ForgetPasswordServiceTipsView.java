/*
 * Shows a fixed notice that the account has no bound phone and opens the customer service page
 * when asked. The URL is not passed in. onClick reads the cached init response saved under
 * INITLOGINDATA, parses it into InitBean, takes the onkf field and opens TwCommonWebActivity with
 * it.
 */
package com.eltator.gamesdk.internal.user.view.password;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * 找回密码：账号未绑定手机时的提示，引导联系客服
 */
public class ForgetPasswordServiceTipsView extends FrameLayout implements View.OnClickListener {
    private final View contactButton;

    public ForgetPasswordServiceTipsView(Activity context) {
        super(context);
        View rootView = inflate(context, TwUtils.addRInfo(context, "layout", "eltator_view_forget_password_service_tips"), this);
        TextView tipsText = rootView.findViewById(TwUtils.addRInfo(context, "id", "eltator_tv_service_tips"));
        tipsText.setText("该账号未绑定手机号，无法自助找回密码，请联系客服处理。");
        contactButton = rootView.findViewById(TwUtils.addRInfo(context, "id", "eltator_btn_contact_service"));
        contactButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == contactButton) {
            String url = null;
            try {
                // A parse error or a missing nested object is caught here and falls through to the
                // empty-URL toast instead of crashing.
                String json = (String) SPUtils.get(getContext(), "INITLOGINDATA", "");
                InitBean bean = TextUtils.isEmpty(json) ? null : (InitBean) JsonUtils.fromJson(json, InitBean.class);
                if (bean != null) {
                    url = bean.getData().getCustomer().getOnkf();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(url)) {
                ToastUtils.toastShow(getContext(), "暂无客服地址");
                return;
            }
            // Starts from the view's own context. The constructor takes an Activity, so no
            // new-task flag is added.
            getContext().startActivity(new Intent(getContext(), TwCommonWebActivity.class).putExtra("url", url));
        }
    }
}
