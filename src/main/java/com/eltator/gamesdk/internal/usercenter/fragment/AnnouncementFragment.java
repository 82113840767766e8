/*
 * Lists announcements and opens one in a child web page when tapped. onCreateView inflates the
 * layout and builds the adapter only once, then asks the AnnouncementViewModel for the list on
 * every call. loadDataSuccess loads the returned items into the adapter and toggles the no-data
 * tip. A tap replaces this fragment, inside the container that holds its view, with a
 * ChildPageWebViewFragment and adds the change to the back stack.
 */
package com.eltator.gamesdk.internal.usercenter.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltator.gamesdk.adapter.CommonAdapter;
import com.eltator.gamesdk.adapter.ViewHolder;
import com.eltator.gamesdk.base.AbsFragmentController;
import com.eltator.gamesdk.internal.usercenter.model.AnnouncementViewModel;
import com.eltator.gamesdk.net.model.AnnouncementListBean;
import com.eltator.gamesdk.utils.TwUtils;

public class AnnouncementFragment extends AbsFragmentController<AnnouncementViewModel> {
    public static final String TAG = "AnnouncementFragment";
    private View mView;
    private ListView mListViewAnnouncement;
    private TextView mTextViewNoDataTips;
    private CommonAdapter<AnnouncementListBean.Data> mAnnouncementAdapter;

    private void initListAdapter() {
        mAnnouncementAdapter = new CommonAdapter<AnnouncementListBean.Data>(getActivity(),
                TwUtils.addRInfo(getActivity(), "layout", "eltator_list_item_announcement")) {
            @Override
            public void convert(ViewHolder holder, AnnouncementListBean.Data data, int position, View convertView) {
                holder.setText(TwUtils.addRInfo(AnnouncementFragment.this.getActivity(), "id", "eltator_tv_title"), data.getTitle());
                holder.setText(TwUtils.addRInfo(AnnouncementFragment.this.getActivity(), "id", "eltator_tv_date"), data.getPushTime());
            }
        };
        mListViewAnnouncement.setDivider(new ColorDrawable(Color.parseColor("#2E372D"))); // 设置颜色
        // Converts 1dp to pixels and truncates the result, e.g. 1 px at density 1.5 and 3 px at
        // density 3.0.
        mListViewAnnouncement.setDividerHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics())); // 1dp
        mListViewAnnouncement.setAdapter(mAnnouncementAdapter);
        mListViewAnnouncement.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AnnouncementListBean.Data data = mAnnouncementAdapter.getItem(position);
                // The parent view's id names the container this fragment sits in, so the detail
                // page takes its place there.
                ViewGroup viewGroup = (ViewGroup) AnnouncementFragment.this.getView().getParent();
                ChildPageWebViewFragment fragment = new ChildPageWebViewFragment();
                Bundle bundle = new Bundle();
                bundle.putString("title", "公告详情");
                // The detail page gets either a url or the raw HTML content, never both; a null or
                // empty url falls back to the content.
                if (TextUtils.isEmpty(data.getUrl())) {
                    bundle.putString("html_content", data.getContent());
                } else {
                    bundle.putString("url", data.getUrl());
                }
                fragment.setArguments(bundle);
                // Adding the change to the back stack lets back return to this list;
                // commitAllowingStateLoss commits even after the state has been saved.
                AnnouncementFragment.this.getFragmentManager()
                        .beginTransaction()
                        .replace(viewGroup.getId(), fragment)
                        .addToBackStack("ChildPageWebViewFragment")
                        .commitAllowingStateLoss();
            }
        });
    }

    public void loadDataSuccess(AnnouncementListBean data) {
        mAnnouncementAdapter.setDatas(data.getData());
        // A list of size zero shows the no-data tip; any larger size hides it.
        if (data.getData().size() > 0) {
            mTextViewNoDataTips.setVisibility(View.GONE);
        } else {
            mTextViewNoDataTips.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(TwUtils.addRInfo(getActivity(), "layout", "eltator_fragment_announcement"), container, false);
            mListViewAnnouncement = mView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_list_view_announcement"));
            mTextViewNoDataTips = mView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_nodata_tips"));
            initListAdapter();
        }
        // Runs on each onCreateView, so the list is requested again whenever the view is handed
        // out, including on return from a detail page.
        viewModel.loadAnnouncementList();
        addViewInflateFinishReport(mView, new String[]{"465"});
        return mView;
    }

    @Override
    protected AnnouncementViewModel provide() {
        return new AnnouncementViewModel(this);
    }
}
