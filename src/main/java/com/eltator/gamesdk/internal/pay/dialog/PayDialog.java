/*
 * Shows the order confirmation dialog for an in-game purchase. It reads TWPayParams from the
 * fragment arguments, fills in server, role, product and price, and offers WeChat or Alipay either
 * as two buttons or as a radio group with a confirm button, plus an optional voucher row. A tap
 * saves the order locally, then asks the view model for a pay request. The reply,
 * requestPaySuccess, either shows a QR code and polls order status, opens a pay web page, or
 * starts the native Alipay flow. Results arrive as PayResultEvent on the EventBus or through
 * queryOrderPaySuccess and queryOrderPayFail, and the flags isQr, isWebWxPay, isWebAliPay and
 * isUnkownPayRet decide whether a status query may run.
 */
package com.eltator.gamesdk.internal.pay.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hardy.boom.Boom;
import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.activity.TwWebReActivity;
import com.eltator.gamesdk.base.AbsDialogFragmentViewController;
import com.eltator.gamesdk.dialog.TwCouponDialog;
import com.eltator.gamesdk.eventbus.event.PayResultEvent;
import com.eltator.gamesdk.internal.pay.TwControlAllPay;
import com.eltator.gamesdk.internal.pay.TwPayContract;
import com.eltator.gamesdk.internal.pay.model.PayDialogViewModel;
import com.eltator.gamesdk.internal.user.BindPhoneSwitchManager;
import com.eltator.gamesdk.lifecycle.FrameworkLifecycleProxy;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.model.bo.Intention;
import com.eltator.gamesdk.net.image.ImageLoader;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.QueryOrderResultBean;
import com.eltator.gamesdk.net.model.RechargeWebJavaBean;
import com.eltator.gamesdk.net.model.TWOrder;
import com.eltator.gamesdk.sql.dao.Order;
import com.eltator.gamesdk.sql.utils.OrderDbUtils;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.CommonFunctionUtils;
import com.eltator.gamesdk.utils.Constants;
import com.eltator.gamesdk.utils.IsFastClickUtils;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TittleBarUtils;
import com.eltator.gamesdk.utils.TwLogUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.CustomNestRadioGroup;
import com.eltator.gamesdk.widget.TwLoadingDialog;
import com.google.gson.Gson;
import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view model is built in provide(). Taps on the close icon, the two pay buttons, the voucher
 * price and the confirm button all go through onClick.
 */
public class PayDialog extends AbsDialogFragmentViewController<PayDialogViewModel> implements View.OnClickListener {

    /**
     * onClick sets this to "wx" or "zfb" before it calls the pay method, so saveOrder, the reports
     * and the fail path can record it. It stays empty until the first pay tap.
     */
    public String payChannel = "";
    /**
     * Read once from the arguments in initData. The chosen voucher code and the hb flag are
     * written into it before a pay request, so the request carries them.
     */
    public TWPayParams mPayParams;
    /**
     * QR polling timer. startPoll creates it, and dismiss and onDestroyView cancel it.
     */
    CountDownTimer countDownTimer;
    // 支付信息
    private ImageView closeImg;
    private RelativeLayout payNormalPll;
    private LinearLayout notifyLL;
    private ImageView payNotifyImg;
    private AnimationDrawable mFrameAnim;
    private LinearLayout wxPayLL, zfbpPayLL;
    private TextView notifyPaomadengTv;
    private TextView serviceNameTv;
    private TextView gameNameTv;
    private TextView qrServiceNameTv;
    private TextView qrGameHintTv;
    private TextView priceTV, priceDiscountTv;
    private TextView gameHintTv;
    private TextView qrSelectorTv;
    private TwLoadingDialog twLoadingDialog;
    //扫码
    private LinearLayout qrLL;
    private ImageView qrImg;
    /**
     * isWebWxPay, isWebAliPay, isQr and isUnkownPayRet only ever change from false to true.
     * getOrderResult queries the server only while at least one of them is set, so the native
     * Alipay path on its own never polls.
     */
    private boolean isWebWxPay = false;
    private boolean isWebAliPay = false;
    /**
     * False while QR polling runs and true once the timer has finished. queryOrderPayFail ignores
     * failures for QR payments until then, so an unpaid QR code is not reported as failed at the
     * first five-second check.
     */
    private boolean isPollEnd;
    private boolean isUnkownPayRet = false;
    private boolean isQr = false;

    private RelativeLayout paySelectLL;
    private RelativeLayout mRelativeLayoutCheckPaySelect;
    private Button mButtonCheckSelectPay;
    private CustomNestRadioGroup mRadioGroupCheckSelectPay;
    private LinearLayout mLinearLayoutNormalPaySelect;
    private LinearLayout llRoleInfo;
    private TextView mTextViewPayUIRoleName; //扫码角色

    private LinearLayout mLLCoupon;
    private TextView tvOriginalPrice, tvCouponPrice;
    /**
     * Vouchers taken from the pay params. The checked flag on each entry marks the chosen one, and
     * the list is handed to TwCouponDialog.
     */
    private List<TWOrder.VoucherBean> voucherBeanList;

    /**
     * Set by the first successful pay request. qRPay clears it again when no QR URL came back.
     */
    private boolean isRequestPay = false;

    @Override
    public String getLayoutId() {
        return "eltator_dialog_pay_v2";
    }

    @Override
    public void initView(View root) {

        new TittleBarUtils(root).backEnable(false).tittle("确认订单").tittleEnable(true).imageEnable(false);

        Constants.ISPAYCALLBACK = false;
        // Back reports code 33 ("pay cancel") and closes through dismissAllowingStateLoss. Menu is
        // consumed so it does nothing, and other keys keep their default handling.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        LogUtil.i("onkeydown");
                        SDKPlugin.getInstance().getPluginResultListener().onResult(33, "pay cancel");
                        dismissAllowingStateLoss();
                        return true;
                    case KeyEvent.KEYCODE_MENU:
                        return true;
                }
                return false;
            }
        });
        // Registration lets onEventMainThread receive PayResultEvent. dismiss and onDestroyView
        // undo it.
        EventBus.getDefault().register(this);
        getDialog().setCanceledOnTouchOutside(false);
        // Views are found by resource name through TwUtils.addRInfo, not through generated ids.
        notifyLL = root.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_ll_notify"));
        notifyLL.setVisibility(View.GONE);
        closeImg = root.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_img_close"));
        closeImg.setOnClickListener(this);
        serviceNameTv = root.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_tv_service_name"));
        gameNameTv = root.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_tv_game_name"));
        wxPayLL = root.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_ll_wxpay"));
        wxPayLL.setOnClickListener(this);
        zfbpPayLL = root.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_ll_zfbpay"));
        zfbpPayLL.setOnClickListener(this);
        priceTV = root.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_tv_price"));
        gameHintTv = root.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_tv_game_hint"));
        notifyPaomadengTv = root.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_tv_notify"));
        priceDiscountTv = root.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_tv_price_discount"));
        payNormalPll = root.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_pll_normal"));
        paySelectLL = root.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_ll_pay_select"));


        mLinearLayoutNormalPaySelect = root.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_ll_pay"));
        payNotifyImg = root.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_img_notify"));
        mRelativeLayoutCheckPaySelect = root.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_rl_pay_check"));

        mRadioGroupCheckSelectPay = root.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_rg_pay"));
        mButtonCheckSelectPay = root.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_select_pay"));
        mButtonCheckSelectPay.setOnClickListener(this);
        llRoleInfo = root.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_ll_role_info"));
        mTextViewPayUIRoleName= root.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_qr_role_name"));
        // These must run before initData, which writes into the coupon views.
        initQr(root);
        initCoupon(root);
        mFrameAnim = (AnimationDrawable) getResources().getDrawable(TwUtils.addRInfo(getActivity(), "drawable", "eltator_pay_notify_anim"));
        initData(root);
    }

    private void initQr(View root) {
        qrLL = root.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_ll_qr"));
        qrImg = root.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_qr_img"));
        qrSelectorTv = root.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_qr_tv_select"));
        qrServiceNameTv = root.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_qr_tv_service_name"));
        qrGameHintTv = root.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_qr_tv_game_hint"));
    }

    private void initCoupon(View root) {
        mLLCoupon = root.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_ll_coupon"));
        tvOriginalPrice = root.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_or_price"));
        tvCouponPrice = root.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_coupon_price"));
        tvCouponPrice.setOnClickListener(this);
    }

    /**
     * Closes at once and ends the pay trace as failed when there are no arguments or no
     * TWPayParams entry. Otherwise it reports the checkout, fills the summary and picks which
     * parts of the layout to show.
     */
    private void initData(View root) {
        if (!TextUtils.isEmpty(TwBaseInfo.gSessionObj.getSessionid())) {
            setNotifyPaomadeng();
        }

        Bundle arguments = getArguments();
        if (arguments != null) {
            mPayParams = (TWPayParams) arguments.getSerializable("TWPayParams");
            if (mPayParams != null) {
                // Remembers the amount and order id of this payment in shared static fields.
                TwPayContract.lastPayMoney = mPayParams.getPrice();
                TwPayContract.lastPayOrderId = mPayParams.getOrderID();
                LogReportUtils.getDefault().onOrderReport(mPayParams);
                FrameworkLifecycleProxy.of().onCheckout(Intention.of().setObj(mPayParams));

                serviceNameTv.setText("[" + mPayParams.getServerName() + "]");
                gameNameTv.setText(mPayParams.getRoleName());
                priceTV.setText(mPayParams.getPrice() + "");
                gameHintTv.setText(mPayParams.getProductName());
                // Cached init data decides the layout. checkUp == 1 shows the radio group with its
                // confirm button; anything else, including unparsable data, shows the two pay
                // buttons. use_voucher == 1 also shows the voucher row. With no cached data, only
                // the buttons are shown and the voucher row keeps its layout visibility.
                String initStr = (String) SPUtils.get(TWSDK.getInstance().getApplication(), "INITLOGINDATA", "");
                if (!TextUtils.isEmpty(initStr)) {
                    InitBean initBean = JsonUtils.fromJson(initStr, InitBean.class);
                    if (initBean != null && initBean.getData() != null && initBean.getData().getUiConfig() != null && initBean.getData().getUiConfig().getCheckUp() == 1) {
                        mRelativeLayoutCheckPaySelect.setVisibility(View.VISIBLE);
                    } else {
                        mLinearLayoutNormalPaySelect.setVisibility(View.VISIBLE);
                    }

                    if (initBean != null && initBean.getData() != null && initBean.getData().getVoucherConfig() != null && initBean.getData().getVoucherConfig().getUse_voucher() == 1) {
                        mLLCoupon.setVisibility(View.VISIBLE);
                        initCouponData(mPayParams);
                    } else {
                        mLLCoupon.setVisibility(View.GONE);
                    }

                } else {
                    mLinearLayoutNormalPaySelect.setVisibility(View.VISIBLE);
                }
                // Builds the payload, keyed by order number, for the base class's inflate-finish
                // report.
                JSONObject reportPaydata = new JSONObject();
                try {
                    reportPaydata.put("SDK_PURCHASE_ID", "12");
                    reportPaydata.put("ornum", mPayParams.getOrderID());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                addViewInflateFinishReport(root,true, "SDK_PURCHASE", reportPaydata);
                // Returning here skips the dismissal below, which runs only when the params are
                // missing.
                return;
            }
        }
        dismissAllowingStateLoss();
        Boom.endEvent("pay", false, "TWPayParams is null");
    }

    /**
     * When vouchers exist, the first one is applied at once and the text turns red. With none, the
     * row reads as unavailable in the normal input colour, and onClick then refuses to open the
     * picker.
     */
    private void initCouponData(TWPayParams twPayParams) {
        voucherBeanList = twPayParams.getVoucher();

        if (voucherBeanList != null && voucherBeanList.size() > 0) {
            tvCouponPrice.setTextColor(getResources().getColor(TwUtils.addRInfo(getActivity(), "color", "eltator_red")));
            setDataAfterCoupon(voucherBeanList.get(0).getCode(), voucherBeanList.get(0).getMoney());
        } else {
            tvCouponPrice.setText("暂无可用");
            tvCouponPrice.setTextColor(getResources().getColor(TwUtils.addRInfo(getActivity(), "color", "eltator_input_text_color")));
        }
    }

    /**
     * Applies a voucher code to the params, marks only the entries whose code matches as checked,
     * and redraws the price. Example: price 30 with money 5 shows 25.0, "-￥5.0" and a
     * struck-through original price. onCancel passes "" and 0, which clears the code and restores
     * the full price with the count of usable vouchers.
     */
    private void setDataAfterCoupon(String code, float money) {
        mPayParams.setVoucherCode(code);
        LogUtil.i("voucher:" + code);
        // Only reached with a non-empty list: from initCouponData, or from the picker, which
        // onClick opens only when vouchers exist.
        for (int i = 0; i < voucherBeanList.size(); i++) {
            if (voucherBeanList.get(i).getCode().equals(code)) {
                voucherBeanList.get(i).setChecked(true);
            } else {
                voucherBeanList.get(i).setChecked(false);
            }
        }

        // The discounted view needs both a positive amount and a non-empty code. The role info row
        // is hidden while a discount is shown.
        if (money > 0 && !TextUtils.isEmpty(code)) {
            tvCouponPrice.setText("-￥" + money);
            llRoleInfo.setVisibility(View.GONE);
            // qRPay copies this displayed value into the QR hint, so the QR text shows the
            // discounted amount.
            priceTV.setText(mPayParams.getPrice() - money + "");
            tvOriginalPrice.setVisibility(View.VISIBLE);
            tvOriginalPrice.getPaint().setAntiAlias(true);
            tvOriginalPrice.getPaint().setFlags(tvOriginalPrice.getPaint().STRIKE_THRU_TEXT_FLAG);
            tvOriginalPrice.setText("原价" + mPayParams.getPrice() + "元");
        } else {
            tvCouponPrice.setText(voucherBeanList.size() + "张可用");
            llRoleInfo.setVisibility(View.VISIBLE);
            priceTV.setText(mPayParams.getPrice() + "");
            tvOriginalPrice.setVisibility(View.GONE);
        }
    }

    private void setNotifyPaomadeng() {
    }

    /**
     * Reports which pay option was taken, keyed by order number. onClick passes "rolet" for WeChat
     * and "roleo" for Alipay under the gameroleid key.
     */
    public void reportPayType(String type) {
        JSONObject reportPaydata = new JSONObject();
        try {
            reportPaydata.put("SDK_PURCHASE_ID", "13");
            reportPaydata.put("ornum", mPayParams.getOrderID());
            reportPaydata.put("gameroleid", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogReportUtils.getDefault().onReport("SDK_PURCHASE", reportPaydata);
    }

    public void weChatPay() {
        // Drops taps within 300 ms of the previous one.
        if (IsFastClickUtils.isFastClick(300L)) {
            LogUtil.e("多次点击，返回...................");
            return;
        }

        // The order is saved before the request and before the app check, whichever pay way
        // follows.
        saveOrder();

        // With the WeChat app package installed, a web pay is requested. Otherwise isQr is set
        // first so that later status queries are allowed, and a QR pay is requested.
        if (CommonFunctionUtils.isAppInstalled(getActivity(), "com.tencent.mm")) {
            webPay("wxWap");
        } else {
            isQr = true;
            webPay("wxQr");
        }
    }

    public void alipay() {

        // Uses a tagged five-second debounce. Without the Alipay app installed, a QR code is
        // requested and isQr is set so polling may query.
        if (IsFastClickUtils.isFastClick(5000L, "AliPayTag")) {
            LogUtil.e("多次点击，返回...................");
            return;
        }
        saveOrder();

        if (!CommonFunctionUtils.isAppInstalled(getActivity(), "com.eg.android.AlipayGphone")) {
            isQr = true;
            webPay("aliQr");
        } else {
            // Channels "1" and "68", and the case where isEltator() is true, use the native Alipay
            // SDK. All others open the Alipay web page.
            if (TwBaseInfo.gChannelId.equals("1") || TwBaseInfo.gChannelId.equals("68") || ChannelControlManager.isEltator()) {
                webPay("aliApp");
            } else {
                webPay("aliWap");
            }
        }
    }

    /**
     * Every pay option goes through here, and requestPaySuccess branches on these same payWay
     * strings.
     */
    private void webPay(String payWay) {
        viewModel.requestPay(TwBaseInfo.gSessionObj.getUid(), TwBaseInfo.gSessionObj.getUname(), payWay, mPayParams);
    }


    /**
     * 保存订单信息
     */
    private void saveOrder() {
        // Stores the params as JSON with the chosen payChannel added, keyed by order id. If that
        // JSON cannot be parsed, the plain params JSON is saved without the channel.
        String payParam = JsonUtils.toJson(mPayParams);
        if (TextUtils.isEmpty(payParam)) {
            TwLogUtils.w("payParams is null");
            return;
        }
        try {
            JSONObject json = new JSONObject(payParam);
            json.put("paymentChannel", payChannel);
            payParam = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Order order = new Order();
        order.setOrderId(mPayParams.getOrderID());
        order.setPayParams(payParam);
        OrderDbUtils.getDefault().saveOrderInfo(getActivity(), order);
    }

    private void qRPay(String payWay, String qrUrl) {

        // Copies the summary texts into the QR panel, builds the hint from the price currently
        // shown, hides the pay-choice panels, shows the QR image and then starts polling.
        qrServiceNameTv.setText(serviceNameTv.getText().toString());
        qrGameHintTv.setText(gameHintTv.getText().toString());
        mTextViewPayUIRoleName.setText(gameNameTv.getText().toString());

        // When the URL is empty, the layout stays as it is, no polling starts and the user may
        // request again.
        if (TextUtils.isEmpty(qrUrl)) {
            ToastUtils.toastShow(getActivity(), "获取二维码失败，请重试");
            isRequestPay = false;
            return;
        }
        String qrString = "使用<font color='#00d600'> 微信 </font>扫码，支付 <font color='#FFA201'>" + priceTV.getText().toString();
        // Any payWay other than wxQr gets the Alipay wording; requestPaySuccess only calls this
        // with wxQr or aliQr.
        if (!payWay.equals("wxQr")) {
            qrString = "使用<font color='#00a1f1'> 支付宝 </font>扫码，支付 <font color='#FFA201'>" + priceTV.getText().toString();
        }
        qrSelectorTv.setText(Html.fromHtml(qrString));
        payNormalPll.setVisibility(View.GONE);
        paySelectLL.setVisibility(View.GONE);
        qrLL.setVisibility(View.VISIBLE);
        mLinearLayoutNormalPaySelect.setVisibility(View.GONE);
        mRelativeLayoutCheckPaySelect.setVisibility(View.GONE);

        ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(qrUrl, qrImg, true);
        // Reset before polling so that queryOrderPayFail ignores failures until the timer
        // finishes.
        isPollEnd = false;
        startPoll();
    }

    private void startPoll() {
        // Runs for 120 seconds and queries about every five seconds without a loading dialog.
        // onFinish sets isPollEnd and makes one last query, whose failure is then reported.
        countDownTimer = new CountDownTimer(120000L, 5000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                getOrderResult(false);//查询订单
            }

            @Override
            public void onFinish() {
                isPollEnd = true;
                getOrderResult(false);//查询订单
            }
        }.start();
    }

    /**
     * 查询订单状态
     */
    private void getOrderResult(boolean showLoading) {
        // Skips the query unless a payment that needs server confirmation is in progress.
        if (isUnkownPayRet || isWebWxPay || isQr || isWebAliPay) {

            viewModel.queryOrderStatus(mPayParams.getOrderID(), showLoading);
        }
    }


    /**
     * EventBus calls this on the main thread while the dialog is registered. Code 10 reports
     * success, offers the bind-phone dialog after a first recharge, removes the saved order and
     * closes. Code 11 switches to a server query. Codes 33 and 10033 only show a toast and close,
     * and any other code closes with an empty toast.
     */
    public void onEventMainThread(PayResultEvent event) {
        LogUtil.i("onEventMainThread - PayResultEvent=" + event.getPayCode());
        Boom.put("pay", "PayResultEvent", new Gson().toJson(event));
        String message = "";
        if (event.getPayCode() == 10) {
            SDKPlugin.getInstance().getPluginResultListener().onResult(10, "pay success");
            BindPhoneSwitchManager.getDefault().showdialog(getActivity(), BindPhoneSwitchManager.AFTER_FIRST_RECHARGE);
            LogReportUtils.getDefault().onPayReport(mPayParams, payChannel, true);
            SDKPlugin.getInstance().getPluginResultListener().deleteDatabaseOrder(mPayParams);
            dismiss();
            Boom.endEvent("pay");
            message = "支付成功";
        } else if (event.getPayCode() == 11) {
            isUnkownPayRet = true;
            // The result is unknown, so the flag lets the query run even for the native Alipay
            // path, and the dialog waits for the query's outcome instead of closing.
            getOrderResult(true);
            return;
        } else if (event.getPayCode() == 33) {
            message = "支付取消";
        }

        if (event.getPayCode() == 10033) {
            message = event.getMsg();
        }

        ToastUtils.toastShow(getActivity(), message);
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // Marks the pay dialog as showing on every click, including close; dismiss resets it.
        Constants.TWPAYDIALOGSHOWING = true;
        if (v == closeImg) {
            dismiss();
            SDKPlugin.getInstance().getPluginResultListener().onResult(33, "pay cancel");
            Boom.endEvent("pay");
        } else if (v == wxPayLL) {
            // payChannel has to be set before weChatPay, because saveOrder copies it into the
            // stored order.
            payChannel = "wx";
            weChatPay();
            reportPayType("rolet");
        } else if (v == zfbpPayLL) {
            payChannel = "zfb";
            alipay();
            reportPayType("roleo");
        } else if (v == tvCouponPrice) {
            if (voucherBeanList == null || voucherBeanList.size() <= 0) {
                ToastUtils.toastShow(getActivity(), "暂无优惠券可用");
                return;
            }
            // The picker returns either the chosen code and amount or "" and 0 on cancel, and
            // setDataAfterCoupon handles both.
            TwCouponDialog couponDialog = new TwCouponDialog();
            Bundle bundle = new Bundle();
            bundle.putSerializable("BUNDLE_TWORDER_VOUCHER", (Serializable) voucherBeanList);
            couponDialog.setArguments(bundle);
            couponDialog.setCouponCallback(new TwCouponDialog.CouponCallback() {
                @Override
                public void onCancel() {
                    setDataAfterCoupon("", 0);
                }

                @Override
                public void onSelected(String code, float money) {
                    setDataAfterCoupon(code, money);
                }
            });
            couponDialog.show(getFragmentManager(), "twCouponDialog");
        } else if (v == mButtonCheckSelectPay) {
            int id = mRadioGroupCheckSelectPay.getCheckedRadioButtonId();
            // View.NO_ID means no radio button is checked.
            if (id == View.NO_ID) {
                ToastUtils.toastShow(getActivity(), "请选择支付方式");
                return;
            }
            // Radio ids are resolved by name on each tap. The hb option pays through Alipay with
            // the hb flag set on the params.
            if (id == TwUtils.addRInfo(getActivity(), "id", "eltator_rb_zfb_pay")) {
                payChannel = "zfb";
                alipay();
                reportPayType("roleo");
            } else if (id == TwUtils.addRInfo(getActivity(), "id", "eltator_rb_hb_pay")) {
                payChannel = "zfb";
                mPayParams.setHb(true);
                alipay();
                reportPayType("roleo");
            } else if (id == TwUtils.addRInfo(getActivity(), "id", "eltator_rb_wx_pay")) {
                payChannel = "wx";
                weChatPay();
                reportPayType("rolet");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.e("网页支付回调 = " + requestCode + " " + resultCode);
        IsFastClickUtils.setFastClickTrue("AliPayTag");//网页关闭，允许重新点击支付
        getOrderResult(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Also unregisters and stops QR polling here, because dismissAllowingStateLoss (used by the
        // back key and by initData) does not pass through the overridden dismiss().
        EventBus.getDefault().unregister(this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        EventBus.getDefault().unregister(this);
        Constants.TWPAYDIALOGSHOWING = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }


    /**
     * Success confirmed by the server. Unlike the event path, it also passes the purchase and its
     * pay channel to the lifecycle proxy and shows the server's message.
     */
    public void queryOrderPaySuccess(QueryOrderResultBean bean) {
        ToastUtils.toastShow(getActivity(), bean.getErrorMessage());
        SDKPlugin.getInstance().getPluginResultListener().onResult(10, "pay success");
        BindPhoneSwitchManager.getDefault().showdialog(getActivity(), BindPhoneSwitchManager.AFTER_FIRST_RECHARGE);
        FrameworkLifecycleProxy.of().onPurchase(Intention.of().setExt(payChannel).setObj(mPayParams));
        LogReportUtils.getDefault().onPayReport(mPayParams, payChannel, true);
        SDKPlugin.getInstance().getPluginResultListener().deleteDatabaseOrder(mPayParams);
        dismiss();
    }


    public void queryOrderPayFail(int errorCode, String errorMessage, String data, String requestId) {
        // Failures are reported at once for non-QR payments, and for QR payments only after
        // polling has ended, so a QR code left unpaid for two minutes ends as failed.
        if ((isQr && isPollEnd) || !isQr) {
            LogUtil.e("Payquery ret:" + errorCode + ":" + errorMessage);
            String str = JsonUtils.toJson(mPayParams);
            try {
                JSONObject json = new JSONObject(str);
                json.put("paymentChannel", payChannel);
                str = json.toString();
            } catch (JSONException e) {
            }
            // Passes the order JSON with the channel, and the hash of the reply data, to the
            // listener before the failure toast.
            SDKPlugin.getInstance().getPluginResultListener().checkOrderResult(data.hashCode(), str);
            payFailDeal(errorCode, errorMessage, requestId);
        }
    }

    public void payFailDeal(int status, String message, String requestId) {
        // Closes any loading dialog, shows status, message and request id in a toast, reports code
        // 11 ("pay fail") and closes.
        TwLoadingDialog.cancelDialogForLoading();
        ToastUtils.toastShow(getActivity(), "支付失败，错误码：" + status + " " + message + "[requestId=" + requestId + "]");
        SDKPlugin.getInstance().getPluginResultListener().onResult(11, "pay fail");
        dismiss();
    }

    /**
     * 请求订单成功
     */
    public void requestPaySuccess(String payType, RechargeWebJavaBean rechargeWebJavaBean) {
        // Only the first successful order request is acted on for the lifetime of this dialog (one
        // that brought no QR code does not count). A later reply, such as a second tap after the
        // debounce ran out, only shows a toast. To pay again the user has to place a new order.
        if (isRequestPay) {
            ToastUtils.toastShow(getActivity(), "禁止重复发起支付，可重新进行下单");
            return;
        }
        isRequestPay = true;
        // QR types show the code and start polling. wxWap and aliWap open TwWebReActivity with the
        // pay URL and continue in onActivityResult. aliApp hands the app info to TwControlAllPay
        // and sets no query flag.
        if ("wxQr".equals(payType)) {
            qRPay(payType, rechargeWebJavaBean.getData().getQrCode());
        } else if ("aliQr".equals(payType)) {
            qRPay(payType, rechargeWebJavaBean.getData().getQrCode());
        } else if ("wxWap".equals(payType)) {
            isWebWxPay = true;
            Intent webPayIntent = new Intent(getActivity(), TwWebReActivity.class);
            webPayIntent.putExtra("bg", "wei");
            webPayIntent.putExtra("pay_url", rechargeWebJavaBean.getData().getPayUrl());
            startActivityForResult(webPayIntent, 123);
            Boom.endEvent("pay", false, "web跳转微信 当前线程:" + Thread.currentThread().getName());
        } else if ("aliWap".equals(payType)) {
            isWebAliPay = true;
            Intent aliPayIntent = new Intent(getActivity(), TwWebReActivity.class);
            aliPayIntent.putExtra("bg", "alipay");
            aliPayIntent.putExtra("pay_url", rechargeWebJavaBean.getData().getPayUrl());
            startActivityForResult(aliPayIntent, 123);
            Boom.endEvent("pay", false, "web跳转支付宝");
        } else if ("aliApp".equals(payType)) {
            TwControlAllPay alipay = new TwControlAllPay(getActivity());
            alipay.alipay(rechargeWebJavaBean.getData().getAppInfo());
            Boom.endEvent("pay", false, "原生支付宝支付");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sizes the window from dimen resources. A missing or non-positive dimension falls back to
        // 90% by 75% of the shorter screen side: for 1920x1080 in landscape, that gives 972x810
        // pixels, and the same for 1080x1920 in portrait.
        try {
            float dialogWidth = getResources().getDimension(TwUtils.addRInfo(getActivity(), "dimen", "eltator_pay_dialog_width"));
            float dialogHeight = getResources().getDimension(TwUtils.addRInfo(getActivity(), "dimen", "eltator_pay_dialog_height"));
            if (dialogWidth <= 0 || dialogHeight <= 0) {
                throw new Exception();
            }
            getDialog().getWindow().setLayout((int) dialogWidth, (int) dialogHeight);
        } catch (Exception e) {
            if (getDialog() == null || getDialog().getWindow() == null) {
                return;
            }
            //横屏
            if (mDisplayMetrics.widthPixels > mDisplayMetrics.heightPixels) {
                getDialog().getWindow().setLayout((int) (mDisplayMetrics.heightPixels * 0.9f),
                        (int) (mDisplayMetrics.heightPixels * 0.75f));
            } else {
                getDialog().getWindow().setLayout((int) (mDisplayMetrics.widthPixels * 0.9f),
                        (int) (mDisplayMetrics.widthPixels * 0.75f));
            }

        }
    }

    @Override
    protected PayDialogViewModel provide() {
        // The view model receives this dialog; webPay and getOrderResult call into it.
        return new PayDialogViewModel(this);
    }
}
