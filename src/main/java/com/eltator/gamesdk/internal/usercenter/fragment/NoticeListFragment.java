/*
 * Lists notices with date and title, coloured by read state, and reports a notice as read when it
 * is tapped. The list is filled from NoticeBean events received between onCreateView and
 * onDestroyView. Tapping an item opens its URL in TwCommonWebActivity and posts notice_read. Only
 * a successful reply marks the item READ, posts RedPointShowEvent("0") and redraws the list. A
 * one-time layout listener sends report 500 once the fragment is visible.
 */
package com.eltator.gamesdk.internal.usercenter.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ListView;

import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.adapter.CommonAdapter;
import com.eltator.gamesdk.adapter.ViewHolder;
import com.eltator.gamesdk.eventbus.event.RedPointShowEvent;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseData;
import com.eltator.gamesdk.net.model.NoticeBean;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;
import de.greenrobot.event.EventBus;

public class NoticeListFragment extends Fragment implements ViewTreeObserver.OnGlobalLayoutListener {

    private Context mContext;
    private View mConvertView;
    private CommonAdapter<NoticeBean.DataBean> commonAdapter;
    private ListView listView;


    private void initView() {
        // initView runs on every onCreateView, so the adapter and the item click listener are
        // rebuilt each time the view is recreated.
        listView = mConvertView.findViewById(TwUtils.addRInfo("id", "listView"));
        if (listView != null) {
            listView.setBackgroundColor(0xFFFFFFFF);//背景颜色
            listView.setCacheColorHint(0xFFFFFFFF);
            listView.setVerticalFadingEdgeEnabled(false);//删除顶部和尾部控件的阴影
            listView.setHorizontalFadingEdgeEnabled(false);//删除顶部和尾部控件的阴影
        }

        commonAdapter = new CommonAdapter<NoticeBean.DataBean>(mContext, TwUtils.addRInfo("layout", "eltator_item_notice")) {
            @Override
            public void convert(ViewHolder holder, final NoticeBean.DataBean t, int position, View itemView) {
                holder.setText(TwUtils.addRInfo("id", "eltator_tv_time"), t.getTdate());
                holder.setText(TwUtils.addRInfo("id", "eltator_tv_title"), t.getTitle());

                // Unread rows get orange text and read rows grey. A read value other than 0 or 1
                // leaves whatever colours the row view currently has.
                if (t.getRead() == NOREAD) {
                    Log.i("gamesdk", "第" + position + "条消息未读");
                    holder.setTextColor(TwUtils.addRInfo("id", "eltator_tv_time"), 0xFFFF9A17);
                    holder.setTextColor(TwUtils.addRInfo("id", "eltator_tv_title"), 0xFFFF9A17);
                } else if (t.getRead() == READ) {
                    Log.i("gamesdk", "第" + position + "条消息已读");
                    holder.setTextColor(TwUtils.addRInfo("id", "eltator_tv_time"), 0xFF616161);
                    holder.setTextColor(TwUtils.addRInfo("id", "eltator_tv_title"), 0xFF616161);

                }
            }
        };
        listView.setAdapter(commonAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The notice is taken from the adapter at tap time and captured as final, so the
                // callback below updates that same object.
                final NoticeBean.DataBean notice = (NoticeBean.DataBean) parent.getAdapter().getItem(position);
                mContext.startActivity(new Intent(mContext, TwCommonWebActivity.class).putExtra("url", notice.getURL()));
                // The page opens before the read report is sent. A failed report is ignored and
                // leaves the item unread, so it stays orange.
                TwHttpUtils.getInstance().postDATAS_URL()
                        .addDo("notice_read")
                        .addParams("uname", TwBaseInfo.gSessionObj.getUname())
                        .addParams("notice_id", notice.getNotice_id())
                        .build()
                        .execute(new Callback<BaseData>(BaseData.class) {
                            @Override
                            protected void onError(int ret, String msg) {

                            }

                            @Override
                            protected void onNext(BaseData t) {
                                Log.i("gamesdk", "已读消息上报成功 : " + notice.getNotice_id());
                                // The item is marked read locally, the "0" RedPointShowEvent goes
                                // out, and the list is redrawn so the row turns grey.
                                notice.setRead(READ);
                                EventBus.getDefault().post(new RedPointShowEvent("0"));
                                if (commonAdapter != null) commonAdapter.notifyDataSetChanged();
                            }
                        });
            }
        });
    }


    /**
     * Values compared with DataBean.getRead() when colouring rows and set on a notice after a
     * successful read report.
     */
    private final int READ = 1;     //已读
    private final int NOREAD = 0;   //未读

    /**
     * Both overloads store the host as mContext, which the adapter and the item click use to start
     * TwCommonWebActivity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with unregister in onDestroyView, so list updates arrive only while a view
        // exists.
        EventBus.getDefault().register(this);


        // The root view is inflated once and reused when the view is recreated. It is detached
        // from an old parent before being returned.
        if (mConvertView == null) {
            mConvertView = inflater.inflate(TwUtils.addRInfo(getActivity(), "layout", "eltator_fragment_notice_list"), null);
        }
        ViewGroup p = (ViewGroup) mConvertView.getParent();
        if (p != null) {
            p.removeView(mConvertView);
        }

        initView();

        mConvertView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        return mConvertView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(NoticeBean t) {
        if (t == null) return;
        // Replaces the adapter's data with the event's list as given, without filtering or
        // merging.
        commonAdapter.setDatas(t.getData());
    }

    @Override
    public void onGlobalLayout() {
        // Reports only once the fragment is visible, then removes the listener so the report is
        // sent once per view creation.
        if (isVisible()) {
            LogReportUtils.getDefault().onIntervalReport("500");
            if (mConvertView != null) {
                mConvertView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    }


}
