/*
 * Lists the order's vouchers from the fragment arguments as single-choice rows in an AlertDialog
 * and reports the choice through CouponCallback. Picking a row reports that voucher's code and
 * money and closes the dialog. The negative button reports that no voucher is used. The callback
 * lives only in a field, not in the arguments, so it must be set before the user acts.
 */
package com.eltator.gamesdk.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.eltator.gamesdk.net.model.TWOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券选择弹窗：参数 "BUNDLE_TWORDER_VOUCHER" 为订单可用的优惠券列表（checked 为当前所选）
 * 选中一张回调 onSelected(code, money)，选择不使用回调 onCancel()
 */
public class TwCouponDialog extends DialogFragment {

    private CouponCallback mCouponCallback;

    public interface CouponCallback {
        void onCancel();

        void onSelected(String code, float money);
    }

    public void setCouponCallback(CouponCallback couponCallback) {
        this.mCouponCallback = couponCallback;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final List<TWOrder.VoucherBean> vouchers = new ArrayList<>();
        // Missing arguments or a missing key leave the list empty, which shows only the title and
        // the negative button.
        if (getArguments() != null && getArguments().getSerializable("BUNDLE_TWORDER_VOUCHER") != null) {
            vouchers.addAll((List<TWOrder.VoucherBean>) getArguments().getSerializable("BUNDLE_TWORDER_VOUCHER"));
        }
        String[] items = new String[vouchers.size()];
        // -1 means no row is preselected. If several vouchers are flagged checked, the last one
        // wins.
        int checked = -1;
        for (int i = 0; i < vouchers.size(); i++) {
            items[i] = "优惠券  -￥" + vouchers.get(i).getMoney();
            if (vouchers.get(i).isChecked()) {
                checked = i;
            }
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle("选择优惠券")
                .setSingleChoiceItems(items, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mCouponCallback != null) {
                            // which is the row index. It maps straight into vouchers because items
                            // was filled in the same order.
                            mCouponCallback.onSelected(vouchers.get(which).getCode(), vouchers.get(which).getMoney());
                        }
                        dismissAllowingStateLoss();
                    }
                })
                .setNegativeButton("不使用优惠券", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mCouponCallback != null) {
                            // AlertDialog closes itself after a button click, so no dismiss call
                            // is needed here.
                            mCouponCallback.onCancel();
                        }
                    }
                })
                .create();
    }
}
