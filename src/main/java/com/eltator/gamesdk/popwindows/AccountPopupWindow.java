/*
 * Shows the saved login accounts as a dropdown list in a popup. Each row shows the account name, a
 * check mark on the row matching selectedName, and a delete icon. Tapping a name stores it as
 * selected and passes that name and its password to the callback. Tapping delete removes the
 * account from storage and from the shared list, tells the callback, and reloads the adapter. The
 * constructor builds the list view before handing it the data, and both click handlers read and
 * change the same selectedName and list.
 */
package com.eltator.gamesdk.popwindows;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.adapter.CommonAdapter;
import com.eltator.gamesdk.adapter.ViewHolder;
import com.eltator.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.TWHttpUtils;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.List;

public class AccountPopupWindow extends PopupWindow implements View.OnClickListener {
    private ListView                     mListView;
    /**
     * This is the caller's own list, not a copy, so a delete also removes the entry from the list
     * the caller holds.
     */
    private List<LoginInfo>              mList;
    private CommonAdapter<LoginInfo>     commonAdapter;
    private Context                      context;
    private AccountPopupWindowCallback   windowCallback;
    private String                       selectedName;//当前选中

    public AccountPopupWindow(Context context, List<LoginInfo> mList, AccountPopupWindowCallback windowCallback, String selectedName, int width, int height) {
        super(width, height);
        this.mList = mList;
        this.context = context;
        this.windowCallback = windowCallback;
        this.selectedName = selectedName;
        // This must run before initListViewData, because it creates commonAdapter and
        // initListViewData calls it without a null check.
        initListView();
        initListViewData();
    }

    private void initListViewData() {
        commonAdapter.setDatas(mList);
    }

    public void initListView() {
        setOutsideTouchable(true);  // 设置可允许在外点击消失
        // 设置可以获取焦点
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setFocusable(true);
        setBackgroundDrawable(dw);
        // The adapter is built only once. A later call to this public method only re-applies the
        // touch, focus and background settings.
        if (commonAdapter != null) {
            return;
        }
        commonAdapter = new CommonAdapter<LoginInfo>(context, TwUtils.addRInfo("layout", "eltator_login_history_popup")) {
            @Override
            public void convert(final ViewHolder holder, LoginInfo loginInfo, int positon, View view) {
                // A null user name would throw in the equals calls below, and in the delete loop.
                final String name = loginInfo.getU();
                final String password = loginInfo.getP();
                // The check mark shows only on an exact, case-sensitive match. When selectedName
                // is null, no row is marked.
                holder.setVisible(TwUtils.addRInfo("id", "eltator_account_is_select"), name.equals(selectedName));
                holder.setText(TwUtils.addRInfo("id", "eltator_history_account"), name);

                boolean isYybGuide = TWHttpUtils.getBooleanFromMateData(AccountPopupWindow.this.context, "IS_YYB_GUIDE");
                // Delete is offered only when TwConnectSDK.isEltator() is true and the IS_YYB_GUIDE
                // metadata flag is off.
                holder.setVisible(TwUtils.addRInfo("id", "eltator_iv_del_account"), TwConnectSDK.isEltator() && !isYybGuide);
                // When the flag is off, the row icon is not set here and keeps whatever the row
                // view already shows.
                if (isYybGuide) {
                    // Only an is_yyb value of exactly 1 picks the special icon. Any other value,
                    // such as 0 or 2, gets the plain user icon.
                    if (1 == loginInfo.getIs_yyb()) {
                        holder.setImageResource(TwUtils.addRInfo("id", "eltator_iv_account"), TwUtils.addRInfo("drawable", "eltator_ic_account_yyb"));
                    } else {
                        holder.setImageResource(TwUtils.addRInfo("id", "eltator_iv_account"), TwUtils.addRInfo("drawable", "eltator_user"));
                    }
                }

                // The listeners are bound again on every convert call, so each one captures the
                // name and password of the row it is on now.
                holder.setOnClickListener(TwUtils.addRInfo("id", "eltator_iv_del_account"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TwConnectSDK.isEltator()) {
                            // Storage and in-memory removal happen only when isEltator() is true,
                            // and only the first entry with a matching name is removed. The
                            // callback and refresh still run either way.
                            LoginInfoUtils.delAccountFormSDCard(AccountPopupWindow.this.context.getApplicationContext(), name);
                            if (mList != null) {
                                for (int i = 0; i < mList.size(); i++) {
                                    if (mList.get(i).getU().equals(name)) {
                                        mList.remove(i);
                                        break;
                                    }
                                }
                            }
                        }
                        if (windowCallback != null) {
                            windowCallback.onDelItem(name);
                        }
                        // This gives the adapter the same mList again, so the list redraws without
                        // the removed row.
                        initListViewData();
                    }
                });
                holder.setOnClickListener(TwUtils.addRInfo("id", "eltator_history_account"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (windowCallback != null) {
                            // selectedName changes only when a callback is set, but the list is
                            // redrawn either way.
                            selectedName = name;
                            windowCallback.onSelected(name, password);
                        }
                        // This runs convert again for the visible rows, which moves the check mark
                        // to the row that was tapped.
                        notifyDataSetChanged();
                    }
                });
            }
        };
        mListView = new ListView(context);
        mListView.setFooterDividersEnabled(true);
        mListView.setHeaderDividersEnabled(true);
        // The empty header and footer views, with header and footer dividers turned on, draw
        // dividers above the first row and below the last row.
        mListView.addHeaderView(new View(context));
        mListView.addFooterView(new View(context));
        mListView.setDivider(context.getResources().getDrawable(TwUtils.addRInfo("drawable", "eltator_divider")));
        mListView.setAdapter(commonAdapter);
        setContentView(mListView);
    }

    /**
     * This does not redraw the list. The new name shows only when rows are next bound, for example
     * after a tap or a reload.
     */
    public void setSelectedName(String selectedName) {
        this.selectedName = selectedName;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * onSelected gets the stored password along with the name. onDelItem is called after the entry
     * is removed locally, or with no removal when isEltator() is false.
     */
    public interface AccountPopupWindowCallback {
        void onSelected(String name, String password);

        void onDelItem(String name);
    }
}
