/*
 * Runs the personal center as a dialog whose single content frame is filled either by a tab page
 * (account, announcement, customer service, notices) or by a web page chosen from a
 * server-configured menu list. initView shows the account page, wires the radio tabs, registers on
 * EventBus, starts a notice fetch and asks the view model for the menu config, whose result
 * arrives in loadPersonalCenterConfigSuccess. Tabs and menu items exclude each other: checking a
 * tab clears the list selection, and opening a menu item clears the radio group. Showing the
 * dialog hides the floating view and destroying it restores the view and unregisters from
 * EventBus; onStart sizes the window from ratio resources and orientation.
 */
package com.eltator.gamesdk.internal.usercenter.dialog;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.base.AbsDialogFragmentViewController;
import com.eltator.gamesdk.dialog.TwCommomDialog;
import com.eltator.gamesdk.eventbus.event.RedPointShowEvent;
import com.eltator.gamesdk.floatView.TwFloatView;
import com.eltator.gamesdk.internal.usercenter.adapter.HomeMenuListAdapter;
import com.eltator.gamesdk.internal.usercenter.fragment.AccountFragment;
import com.eltator.gamesdk.internal.usercenter.fragment.AnnouncementFragment;
import com.eltator.gamesdk.internal.usercenter.fragment.ChildPageWebViewFragment;
import com.eltator.gamesdk.internal.usercenter.fragment.CustomerServiceFragment;
import com.eltator.gamesdk.internal.usercenter.fragment.NoticeListFragment;
import com.eltator.gamesdk.internal.usercenter.model.HomeMenuDialogViewModel;
import com.eltator.gamesdk.internal.usercenter.view.HorizontalListView;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.NoticeBean;
import com.eltator.gamesdk.net.model.PersonalCenterConfig;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.MobileInfoUtil;
import com.eltator.gamesdk.utils.TwUtils;
import de.greenrobot.event.EventBus;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Dialog for the personal center. Radio tabs switch between the account, announcement, customer
 * service and notice pages, and a server-configured list opens web pages, all in one content frame.
 */
public class TwHomeMenuDialogFragment extends AbsDialogFragmentViewController<HomeMenuDialogViewModel> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener

{
    private ImageView mImageViewClose;

    private RadioGroup mRadioGroupMenu;

    private RadioButton mRadioButtonAccount;

    private RadioButton mRadioButtonAnnouncement;

    private RadioButton mRadioButtonServer;

    private RadioButton mRadioButtonNotice;

    private FrameLayout mFrameLayoutContent;

    private TextView mTextViewUserName;
    /**
     * Starts empty and is filled once the personal center config arrives; its select position
     * marks which web menu item is open, -1 meaning none.
     */
    private HomeMenuListAdapter mMenuListAdapter;

    /**
     * Typed as AdapterView because the layout variant may supply either a vertical ListView or a
     * HorizontalListView; initMenuListView handles both.
     */
    private AdapterView mListViewMenu;

    /**
     * Argument key read in initView; its value is passed to the first AccountFragment under the
     * key "jump".
     */
    public static final String ARGUMENTS_CHILD_JUMP = "child_jump";

    /**
     * Only looked up inside bangScreenAdapter, so it stays null unless the notch padding case
     * applies.
     */
    private LinearLayout mLinearLayoutMenu;

    @Override
    public String getLayoutId() {
        return "eltator_dialog_home_menu";
    }

    @Override
    public void initView(View view) {
        mImageViewClose = view
                .findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_close"));
        mRadioGroupMenu = view
                .findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_rg_account_menu"));
        mRadioButtonAccount = view
                .findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_rb_account"));
        mRadioButtonAnnouncement = view
                .findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_rb_announcement"));
        mRadioButtonServer = view
                .findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_rb_server"));
        mRadioButtonNotice = view
                .findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_rb_notice"));
        mFrameLayoutContent = view
                .findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_fl_content"));

        mTextViewUserName = view
                .findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_user_name"));

        mListViewMenu = view
                .findViewById(TwUtils.addRInfo(getActivity(), "id", "twanan_list_view_menu"));

        mImageViewClose.setOnClickListener(this);
        // The account page is committed before any tab is checked, so it is the initial content.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        AccountFragment accountFragment = new AccountFragment();

        if (getArguments() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("jump", getArguments().getString(ARGUMENTS_CHILD_JUMP));
            accountFragment.setArguments(bundle);
        }
        ft.replace(mFrameLayoutContent.getId(), accountFragment)
                .commitAllowingStateLoss();

        bangScreenAdapter(view);
        // Checked before the listeners are attached, so onCheckedChanged does not fire here and no
        // second AccountFragment is committed.
        mRadioButtonAccount.setChecked(true);
        mRadioButtonAccount.setOnCheckedChangeListener(this);
        mRadioButtonAnnouncement.setOnCheckedChangeListener(this);
        mRadioButtonServer.setOnCheckedChangeListener(this);
        mRadioButtonNotice.setOnCheckedChangeListener(this);
        // Registration is needed for onEventMainThread to receive red point events; onDestroy
        // balances it with unregister.
        EventBus.getDefault().register(this);
        loadNotice();

        if (TwBaseInfo.gSessionObj != null) {
            mTextViewUserName.setText(TwBaseInfo.gSessionObj.getUname());
        }
        initMenuListView();
        // The list stays empty until this request answers through loadPersonalCenterConfigSuccess
        // or requestFail.
        viewModel.loadPersonalCenterConfig();

        LogReportUtils.getDefault().onIntervalReport("160");
    }

    /**
     * Any failure, such as a missing dialog window or view id, is caught and printed so the dialog
     * still opens without the padding.
     */
    private void bangScreenAdapter(View rootView) {
        // On notched screens in landscape (rotation 90), pad the menu by the status bar height
        try {
            if (getActivity().getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE) {
                if (MobileInfoUtil.isBangScreen(getActivity())) {
                    if (getDialog().getWindow().getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_90) {
                        int statusBarHeight = getStatusBarHeight(getActivity());
                        LogUtil.e( "状态栏高度 = " + statusBarHeight);
                        mLinearLayoutMenu = rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_ll_menu"));
                        // Left padding keeps the menu clear of the notch, which sits on the left
                        // edge when the display is rotated 90 degrees.
                        mLinearLayoutMenu.setPadding(statusBarHeight, 0, 0, 0);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the system navigation_bar_height dimension in pixels, or returns 0 when the platform
     * does not define it.
     */
    public static int getNavBarHeight(Context c) {
        int result = 0;
        int resourceId = c.getResources().getIdentifier("navigation_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = c.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Resolves the platform status_bar_height dimension; a resource id of 0 means not found, and
     * then 0 pixels is returned.
     */
    private int getStatusBarHeight(Activity activity) {
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = 0;
        if (resourceId > 0) {
            height = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return height;
    }

    private void initMenuListView() {
        mMenuListAdapter = new HomeMenuListAdapter(getActivity(), new ArrayList<PersonalCenterConfig.Data.UiConfig>());

        // Any other view type gets a message that the resources do not suit this device, and the
        // dialog is dismissed.
        if (mListViewMenu instanceof ListView) {
            ListView list = (ListView) mListViewMenu;
            list.setVerticalScrollBarEnabled(false);
            list.setAdapter(mMenuListAdapter);
            list.setDivider(null);
        } else if (mListViewMenu instanceof HorizontalListView) {
            HorizontalListView horizontalListView = (HorizontalListView) mListViewMenu;
            horizontalListView.setAdapter(mMenuListAdapter);
        } else {
            ToastUtils.toastShow(getActivity(), "当前资源不适配该设备");
            this.dismiss();
        }
        mListViewMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
                // Tapping the item that is already open does nothing, so its web page is not
                // reloaded.
                if (mMenuListAdapter.getSelectPosition() == position) {
                    return;
                }
                // Items flagged isThird == 1 need the user to accept their tips text first;
                // showThirdPartyTips opens the item only on agreement.
                if (mMenuListAdapter.getData().get(position).getIsThird() == 1) {
                    showThirdPartyTips(position, mMenuListAdapter.getData().get(position).getThirdTips());
                } else {
                    selectMenuItem(position);
                }

            }
        });

    }

    /**
     * True only when the activity display is wider than it is tall and the dialog has a window.
     */
    private boolean isLandscape() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        return (getDialog() != null && getDialog().getWindow() != null) && dm.widthPixels > dm.heightPixels;
    }

    /**
     * An activity entry (HdConfig) with a non-empty URL is marked as an activity and put first in
     * the menu, and indexOffset records that insertion.
     */
    public void loadPersonalCenterConfigSuccess(PersonalCenterConfig personalCenterConfig) {
        int indexOffset = 0;
        if (personalCenterConfig.getData().getHdConfig() == null
                || TextUtils.isEmpty(personalCenterConfig.getData().getHdConfig().getUrl())) {

        } else {
            personalCenterConfig.getData().getHdConfig().setActivity(true);
            if (personalCenterConfig.getData().getUiConfigList() == null) {
                personalCenterConfig.getData().setUiConfigList(new ArrayList<PersonalCenterConfig.Data.UiConfig>());
            }
            // Placed at index 0 so that setSelectPosition(0) further down points at this entry.
            personalCenterConfig.getData().getUiConfigList().add(0, personalCenterConfig.getData().getHdConfig());
            indexOffset = 1;
        }
        if (personalCenterConfig.getData().getUiConfigList() != null && personalCenterConfig.getData().getUiConfigList().size() > 0) {
            mMenuListAdapter.setData(personalCenterConfig.getData().getUiConfigList());
            mMenuListAdapter.notifyDataSetChanged();
        } else {
            // Without the activity entry and with a null or empty config list, the menu is hidden
            // instead of showing an empty strip.
            mListViewMenu.setVisibility(View.GONE);
        }

        // When the activity entry was added and the game has reported a role with both id and
        // name, the activity page opens at once in place of the account page; otherwise the
        // account page stays.
        if (indexOffset != 0) {
            TWUserExtraData twUserExtraData = JsonUtils.fromJson(TwConnectSDK.getInstance().getUserExtraDataString(), TWUserExtraData.class);
            if (twUserExtraData != null) {
                String url = "";
                try {
                    if (!TextUtils.isEmpty(twUserExtraData.getRoleID()) && !TextUtils.isEmpty(twUserExtraData.getRoleName())) {
                        url = mergeRoleInfoToActivityUrl(twUserExtraData, personalCenterConfig.getData().getHdConfig().getUrl());
                        // Clearing the group unchecks the account tab, and onCheckedChanged
                        // ignores unchecks, so no tab page replaces the web page committed below.
                        mRadioGroupMenu.clearCheck();
                        mMenuListAdapter.setSelectPosition(0);

                        ChildPageWebViewFragment fragment = new ChildPageWebViewFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("url", url);
                        bundle.putBoolean("hide_titleBar", true);
                        fragment.setArguments(bundle);
                        getChildFragmentManager().beginTransaction()
                                .replace(mFrameLayoutContent.getId(), fragment)
                                .commitAllowingStateLoss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shows the error code, message and request id together in one toast.
     */
    public void requestFail(int errorCode, String msg, String requestId) {
        ToastUtils.toastShow(getActivity(), "错误码：" + errorCode + " " + msg + "[requestId=" + requestId + "]");
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
        // A tab switch reports the old button as unchecked and the new one as checked; only the
        // checked call does any work.
        if (!isCheck) {
            return;
        }
        // Clears the web menu highlight, because a tab page now fills the content frame.
        mMenuListAdapter.setSelectPosition(-1);
        if (compoundButton == mRadioButtonAccount) {
            LogReportUtils.getDefault().onIntervalReport("190");
            getChildFragmentManager().beginTransaction()
                    .replace(mFrameLayoutContent.getId(), new AccountFragment())
                    .commitAllowingStateLoss();
        } else if (compoundButton == mRadioButtonAnnouncement) {
            LogReportUtils.getDefault().onIntervalReport("460");
            getChildFragmentManager().beginTransaction()
                    .replace(mFrameLayoutContent.getId(), new AnnouncementFragment())
                    .commitAllowingStateLoss();
        } else if (compoundButton == mRadioButtonServer) {
            LogReportUtils.getDefault().onIntervalReport("530");
            getChildFragmentManager().beginTransaction()
                    .replace(mFrameLayoutContent.getId(), new CustomerServiceFragment())
                    .commitAllowingStateLoss();
        } else if (compoundButton == mRadioButtonNotice) {
            getChildFragmentManager().beginTransaction()
                    .replace(mFrameLayoutContent.getId(), new NoticeListFragment())
                    .commitAllowingStateLoss();
            // Opening the notices tab fetches the list again, so the page gets fresh data and the
            // red point is recomputed.
            loadNotice();
        }
    }

    /**
     * 取消息列表，交给消息页（NoticeBean），并按未读条数标红点（RedPointShowEvent）。
     */
    private void loadNotice() {
        TwHttpUtils.getInstance().postDATAS_URL()
                .addDo("notice_list")
                .addParams("uname", TwBaseInfo.gSessionObj.getUname())
                .build()
                .execute(new Callback<NoticeBean>(NoticeBean.class) {
                    @Override
                    protected void onError(int ret, String msg) {
                    }

                    @Override
                    protected void onNext(NoticeBean bean) {
                        int unread = 0;
                        // Counts entries whose read flag is 0; a null data list gives 0. Example:
                        // flags 0, 1, 0 give unread = 2.
                        for (int i = 0; bean.getData() != null && i < bean.getData().size(); i++) {
                            unread += bean.getData().get(i).getRead() == 0 ? 1 : 0;
                        }
                        // The bean is posted for the notice page to pick up, and the count is
                        // posted as text for onEventMainThread.
                        EventBus.getDefault().post(bean);
                        EventBus.getDefault().post(new RedPointShowEvent(String.valueOf(unread)));
                    }
                });
    }

    /**
     * Delivered on the main thread by EventBus's onEventMainThread naming. A count of "0" passes
     * drawable id 0, which removes the right-hand drawable; any other count, such as "2", shows
     * the red point drawable.
     */
    public void onEventMainThread(RedPointShowEvent event) {
        int redPoint = "0".equals(event.getCount()) ? 0 : TwUtils.addRInfo(getActivity(), "drawable", "eltator_red_point");
        mRadioButtonNotice.setCompoundDrawablesWithIntrinsicBounds(0, 0, redPoint, 0);
    }

    @Override
    public void onClick(View view) {
        if (view == mImageViewClose) {
            // The state-loss-tolerant variant lets the close button work even after the activity
            // has saved its state.
            this.dismissAllowingStateLoss();
        }
    }

    /**
     * Appends role, server, user, game id and a fixed platform "pc" as "&key=value" pairs, values
     * URL-encoded in UTF-8. HashMap order sets the pair order, a null value becomes the text
     * "null", and a space turns into "+". If encoding throws, url is still unassigned, so the
     * configured URL returns unchanged.
     */
    private String mergeRoleInfoToActivityUrl(TWUserExtraData twUserExtraData, String url) {
        try {
            Map<String, Object> param = new HashMap<>();
            param.put("role_id", twUserExtraData.getRoleID());
            param.put("role_name", twUserExtraData.getRoleName());
            param.put("server_id", twUserExtraData.getServerID());
            param.put("server_name", twUserExtraData.getServerName());
            param.put("userid", TwBaseInfo.gSessionObj.getUid());
            param.put("game_id", TwBaseInfo.gAppId);
            param.put("platform", "pc");
            StringBuilder stringBuilder = new StringBuilder();

            for (Map.Entry<String, Object> entry : param.entrySet()) {
                String paramKey = entry.getKey() + "";
                String paramValue = entry.getValue() + "";
                stringBuilder.append("&").append(paramKey).append("=")
                        .append(URLEncoder.encode(paramValue, "utf-8"));
            }
            url = url + stringBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    private void selectMenuItem(int position) {
        String url = "";
        // Activity items need a role reported by the game; without a role id and name a toast asks
        // the user to enter the game first, and the method returns before any selection or page
        // change.
        if (mMenuListAdapter.getData().get(position).isActivity()) {
            TWUserExtraData twUserExtraData = JsonUtils.fromJson(TwConnectSDK.getInstance().getUserExtraDataString(), TWUserExtraData.class);
            try {
                if (twUserExtraData != null && !TextUtils.isEmpty(twUserExtraData.getRoleID())
                        && !TextUtils.isEmpty(twUserExtraData.getRoleName())) {

                    url = mergeRoleInfoToActivityUrl(twUserExtraData, mMenuListAdapter.getData().get(position).getUrl());
                } else {
                    ToastUtils.toastShow(getActivity(), "请先进入游戏");
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            url = mMenuListAdapter.getData().get(position).getUrl();
        }
        // Clearing the radio group and then setting the list selection keeps exactly one of tab
        // and menu item marked.
        mRadioGroupMenu.clearCheck();
        mMenuListAdapter.setSelectPosition(position);

        ChildPageWebViewFragment fragment = new ChildPageWebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        // The web page is told to hide its own title bar inside this dialog.
        bundle.putBoolean("hide_titleBar", true);
        fragment.setArguments(bundle);
        getChildFragmentManager().beginTransaction()
                .replace(mFrameLayoutContent.getId(), fragment)
                .commitAllowingStateLoss();
    }

    /**
     * Builds a non-cancelable two-button dialog with the tips text; refusing only closes it,
     * agreeing closes it and opens the item at position.
     */
    private void showThirdPartyTips(final int position, String tipsContent) {
        final TwCommomDialog dialog = new TwCommomDialog();
        dialog.setTitle("温馨提示");
        dialog.setShowOneBtn(false);
        dialog.setContent(tipsContent);
        dialog.setDiaCancelable(false);
        dialog.setLeftBtnText("拒绝");
        dialog.setRightBtnText("同意");
        dialog.setLiftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                selectMenuItem(position);

            }
        });
        dialog.show(getActivity(), "ThirdTipsDialog");
    }

    @Override
    protected HomeMenuDialogViewModel provide() {
        // Creates the view model with this dialog; its viewModel field is used in initView to
        // request the menu config.
        return new HomeMenuDialogViewModel(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered here so EventBus stops delivering red point events to a destroyed dialog.
        EventBus.getDefault().unregister(this);
        // 恢复浮点再次出现
        TwFloatView.getInstance().resumePop();

    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // The floating view is hidden while the dialog is shown and brought back by onDestroy.
        super.show(manager, tag);
        // 隐藏浮点 不再出现
        TwFloatView.getInstance().ondismiss();

    }

    @Override
    public void onStart() {
        super.onStart();


        // Default width and height ratios, replaced only when both string resources parse to
        // positive numbers; a parse failure keeps both defaults.
        float wRatio = 1.6f;
        float hRatio = 1.5f;
        try {
            float wRatioT = Float.parseFloat(getResources().getString(TwUtils.addRInfo(getActivity(), "string",
                    "eltator_home_menu_fragemnt_w_radio")));
            float hRatioT = Float.parseFloat(getResources().getString(TwUtils.addRInfo(getActivity(), "string",
                    "eltator_home_menu_fragemnt_h_radio")));
            if (wRatioT > 0 && hRatioT > 0) {
                wRatio = wRatioT;
                hRatio = hRatioT;
            }

        } catch (Throwable e) {
        }


        // Sizing needs a window; without one the method stops after the ratios are read.
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }

        // In landscape the width is height times wRatio, lowered by 0.1 until it fits the screen
        // width or the ratio reaches 1 or less. Example: 1600x1080 with 1.6 gives 1728, then 1620,
        // then 1512, which fits, so the window is 1512x1080 on the left.
        if (mDisplayMetrics.widthPixels > mDisplayMetrics.heightPixels) {
            // 横屏
            while (mDisplayMetrics.heightPixels * wRatio * 1.0 > mDisplayMetrics.widthPixels) {
                // 具体参数见value文件夹下边string资源配置
                wRatio -= 0.1;
                // Stops the shrinking at a ratio near 1, so the dialog stays at least about as
                // wide as it is tall even when the screen is narrower.
                if (wRatio <= 1) {
                    break;
                }
            }

            // The full screen height is used as the dialog height.
            getDialog().getWindow().setLayout((int) (mDisplayMetrics.heightPixels * wRatio), (int) (mDisplayMetrics.heightPixels * 1.0));
            int themeId = TwUtils.addRInfo(getActivity(), "style",
                    "eltator_home_menu_dialog_anim_land");
            getDialog().getWindow().setWindowAnimations(themeId);
            // Anchored to the left edge, with the landscape window animation.
            getDialog().getWindow().setGravity(Gravity.LEFT);
        } else {
            // In portrait the height is width times hRatio, and the test adds a 1.2 margin.
            // Example: 1080x1920 with 1.5 gives 1944 > 1920, so the ratio drops to 1.4 (1814.4
            // fits) and the window is 1080x1512.
            while (mDisplayMetrics.widthPixels * hRatio * 1.2 > mDisplayMetrics.heightPixels) {
                hRatio -= 0.1;
                if (hRatio <= 1) {
                    break;
                }

            }


            // 竖屏
            getDialog().getWindow().setLayout((int) (mDisplayMetrics.widthPixels * 1.0), (int) (mDisplayMetrics.widthPixels * hRatio));
            int themeId = TwUtils.addRInfo(getActivity(), "style",
                    "eltator_home_menu_dialog_anim");
            getDialog().getWindow().setWindowAnimations(themeId);
            // Anchored to the bottom edge with the portrait animation, spanning the full screen
            // width.
            getDialog().getWindow().setGravity(Gravity.BOTTOM);
        }

    }
}
