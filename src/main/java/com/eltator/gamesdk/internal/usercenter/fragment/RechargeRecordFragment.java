package com.eltator.gamesdk.internal.usercenter.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * 充值记录：列出当前账号在本游戏的全部订单（不限起止日期），没有时显示提示。
 */
public class RechargeRecordFragment extends AbsFragmentController<RechargeRecordViewModel> implements View.OnClickListener {
    private ImageView mImageViewBack;
    private TextView mTextViewNoDataTips;
    private CommonAdapter<PayRecordBean.Data> mAdapter;

    @Override
    public void onClick(View v) {
        if (v == mImageViewBack) {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(TwUtils.addRInfo(getActivity(), "layout", "eltator_fragment_recharge_record"), container, false);
        mImageViewBack = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_back"));
        mTextViewNoDataTips = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_nodata_tips"));
        ListView listView = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_list_view_record"));
        mImageViewBack.setOnClickListener(this);
        mAdapter = new CommonAdapter<PayRecordBean.Data>(getActivity(), TwUtils.addRInfo(getActivity(), "layout", "eltator_list_item_recharge_record")) {
            @Override
            public void convert(ViewHolder holder, PayRecordBean.Data item, int position, View convertView) {
                holder.setText(TwUtils.addRInfo(mContext, "id", "eltator_tv_product_name"), item.getProductName());
                holder.setText(TwUtils.addRInfo(mContext, "id", "eltator_tv_money"), item.getMoney());
                holder.setText(TwUtils.addRInfo(mContext, "id", "eltator_tv_pay_time"), item.getPayTime());
            }
        };
        listView.setAdapter(mAdapter);
        viewModel.loadRechargeRecord(TwBaseInfo.gSessionObj.getUname(), TwBaseInfo.gSessionObj.getUid(), TwBaseInfo.gAppId, "", "");
        return view;
    }

    public void onLoadRechargeRecordSuccess(PayRecordBean payRecordBean) {
        mAdapter.setDatas(payRecordBean.getData());
        mTextViewNoDataTips.setVisibility(mAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
    }

    public void onLoadRechargeRecordFail(int code, String info, String requestId) {
        ToastUtils.toastShow(getActivity(), "错误码：" + code + " " + info + "[requestId=" + requestId + "]");
    }

    @Override
    protected RechargeRecordViewModel provide() {
        return new RechargeRecordViewModel(this);
    }
}
