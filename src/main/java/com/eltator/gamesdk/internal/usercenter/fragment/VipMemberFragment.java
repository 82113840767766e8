/*
 * Shows the VIP page. The top part comes from a serialized VipInfoBean argument and is filled only
 * when that bean and its data exist. The rights list is loaded by VipMemberViewModel, which calls
 * back into loadVipRightsSuccess or requestFail.
 */
package com.eltator.gamesdk.internal.usercenter.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eltator.gamesdk.adapter.CommonAdapter;
import com.eltator.gamesdk.adapter.ViewHolder;
import com.eltator.gamesdk.base.AbsFragmentController;
import com.eltator.gamesdk.internal.usercenter.model.VipMemberViewModel;
import com.eltator.gamesdk.net.model.VipInfoBean;
import com.eltator.gamesdk.net.model.VipRightsBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * 会员权益：上面是账号页带来的当前等级（参数"VipInfoBean"，还没取到时为null），下面是服务器的权益列表。
 */
public class VipMemberFragment extends AbsFragmentController<VipMemberViewModel> implements View.OnClickListener {
    private ImageView mImageViewBack;
    private CommonAdapter<VipRightsBean.Data> mAdapter;

    @Override
    public void onClick(View v) {
        if (v == mImageViewBack) {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(TwUtils.addRInfo(getActivity(), "layout", "eltator_fragment_vip_member"), container, false);
        mImageViewBack = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_back"));
        ListView listView = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_list_view_rights"));
        mImageViewBack.setOnClickListener(this);
        // A missing arguments bundle or a missing key both give null, and the level section then
        // keeps its layout defaults.
        VipInfoBean vipInfoBean = getArguments() == null ? null : (VipInfoBean) getArguments().getSerializable("VipInfoBean");
        if (vipInfoBean != null && vipInfoBean.getData() != null) {
            ((TextView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_vip"))).setText("当前等级" + vipInfoBean.getData().getVipName());
            ((ProgressBar) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_pb_vip"))).setProgress((int) (vipInfoBean.getData().getBar() * 100));
            ((TextView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_progress"))).setText("还差" + vipInfoBean.getData().getVipUpNeed() + "成长值可升级到" + vipInfoBean.getData().getVipNextLevel());
        }
        // Each row binds just the right's name and description.
        mAdapter = new CommonAdapter<VipRightsBean.Data>(getActivity(), TwUtils.addRInfo(getActivity(), "layout", "eltator_list_item_vip_rights")) {
            @Override
            public void convert(ViewHolder holder, VipRightsBean.Data item, int position, View convertView) {
                holder.setText(TwUtils.addRInfo(mContext, "id", "eltator_tv_name"), item.getName());
                holder.setText(TwUtils.addRInfo(mContext, "id", "eltator_tv_desc"), item.getDesc());
            }
        };
        listView.setAdapter(mAdapter);
        // Started after setAdapter so the success callback always finds mAdapter set.
        viewModel.loadVipRights();
        return view;
    }

    /**
     * Replaces the whole list with the server's rights.
     */
    public void loadVipRightsSuccess(VipRightsBean vipRightsBean) {
        mAdapter.setDatas(vipRightsBean.getData());
    }

    public void requestFail(int code, String msg, String requestId) {
        // Same format as the recharge page, e.g. "错误码：500 msg[requestId=r1]".
        ToastUtils.toastShow(getActivity(), "错误码：" + code + " " + msg + "[requestId=" + requestId + "]");
    }

    @Override
    protected VipMemberViewModel provide() {
        return new VipMemberViewModel(this);
    }
}
