/*
 * Lists recharge orders for a date range. onCreateView fills both date fields with default dates
 * and sets up the list adapter, then calls load(). load() passes the current session's name and
 * uid, the app id, and the trimmed date text to RechargeRecordViewModel. The view model reports
 * back through onLoadRechargeRecordSuccess or onLoadRechargeRecordFail. The query button repeats
 * load() with whatever text is in the date fields at that moment.
 */
package com.eltator.gamesdk.internal.usercenter.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltator.gamesdk.adapter.CommonAdapter;
import com.eltator.gamesdk.adapter.ViewHolder;
import com.eltator.gamesdk.base.AbsFragmentController;
import com.eltator.gamesdk.internal.usercenter.model.RechargeRecordViewModel;
import com.eltator.gamesdk.net.model.PayRecordBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 充值记录：列出当前账号在本游戏、起止日期（yyyy-MM-dd，含两端，默认近30天）内的订单，没有时显示提示；改了日期点查询重新取。
 */
public class RechargeRecordFragment extends AbsFragmentController<RechargeRecordViewModel> implements View.OnClickListener {
    private ImageView mImageViewBack;
    private TextView mTextViewNoDataTips;
    private EditText mEditTextStart;
    private EditText mEditTextEnd;
    private View mButtonQuery;
    /**
     * Each row shows product name, amount and pay time; its data is replaced wholesale on every
     * successful load.
     */
    private CommonAdapter<PayRecordBean.Data> mAdapter;

    @Override
    public void onClick(View v) {
        if (v == mImageViewBack) {
            getFragmentManager().popBackStack();
        } else if (v == mButtonQuery) {
            load();
        }
    }

    /**
     * Reads TwBaseInfo.gSessionObj at call time, so a session must exist before this runs. The
     * dates are sent as typed, trimmed but not validated.
     */
    private void load() {
        viewModel.loadRechargeRecord(TwBaseInfo.gSessionObj.getUname(), TwBaseInfo.gSessionObj.getUid(), TwBaseInfo.gAppId,
                mEditTextStart.getText().toString().trim(), mEditTextEnd.getText().toString().trim());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(TwUtils.addRInfo(getActivity(), "layout", "eltator_fragment_recharge_record"), container, false);
        mImageViewBack = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_back"));
        mTextViewNoDataTips = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_nodata_tips"));
        ListView listView = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_list_view_record"));
        mEditTextStart = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_et_start_time"));
        mEditTextEnd = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_et_end_time"));
        mButtonQuery = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_query"));
        mImageViewBack.setOnClickListener(this);
        mButtonQuery.setOnClickListener(this);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // The long literal keeps the product in range: 30 × 24 × 3600 × 1000 = 2,592,000,000 ms,
        // which would overflow an int.
        mEditTextStart.setText(day.format(new Date(System.currentTimeMillis() - 30L * 24 * 3600 * 1000)));
        mEditTextEnd.setText(day.format(new Date()));
        mAdapter = new CommonAdapter<PayRecordBean.Data>(getActivity(), TwUtils.addRInfo(getActivity(), "layout", "eltator_list_item_recharge_record")) {
            @Override
            public void convert(ViewHolder holder, PayRecordBean.Data item, int position, View convertView) {
                holder.setText(TwUtils.addRInfo(mContext, "id", "eltator_tv_product_name"), item.getProductName());
                holder.setText(TwUtils.addRInfo(mContext, "id", "eltator_tv_money"), item.getMoney());
                holder.setText(TwUtils.addRInfo(mContext, "id", "eltator_tv_pay_time"), item.getPayTime());
            }
        };
        listView.setAdapter(mAdapter);
        // The first query runs only after the adapter is attached, because the success callback
        // writes into mAdapter.
        load();
        return view;
    }

    /**
     * The empty-data tip is driven by the adapter's count after the swap. Zero rows show the tip;
     * any rows hide it.
     */
    public void onLoadRechargeRecordSuccess(PayRecordBean payRecordBean) {
        mAdapter.setDatas(payRecordBean.getData());
        mTextViewNoDataTips.setVisibility(mAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
    }

    public void onLoadRechargeRecordFail(int code, String info, String requestId) {
        // For example, code 1001, info "x" and requestId "r1" toast as "错误码：1001 x[requestId=r1]".
        ToastUtils.toastShow(getActivity(), "错误码：" + code + " " + info + "[requestId=" + requestId + "]");
    }

    @Override
    protected RechargeRecordViewModel provide() {
        // Passes this fragment to the view model so it can call the two result methods above.
        return new RechargeRecordViewModel(this);
    }
}
