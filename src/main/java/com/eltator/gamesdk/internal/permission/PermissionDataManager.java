/*
 * Runs the startup consent flow from an InitBeforeBean: the privacy agreement first, then runtime
 * permission requests one at a time. The constructor turns the bean's permission entries into
 * PermissionTips carrying decisions saved in SPUtils. initShowAgreementDialog shows
 * TwAgreementDialog when the saved accepted version differs and the agreement switch is on;
 * acceptance, or no dialog, calls the PermissionListener, while refusal ends the process.
 * checkPermission, entered from preparePermissionDialog and onActivityResult, picks the first
 * undecided entry, explains and requests it, then records the grant or refusal and calls itself
 * again until none qualifies.
 */
package com.eltator.gamesdk.internal.permission;

import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.dialog.TwCommomDialog;
import com.eltator.gamesdk.internal.permission.dialog.TwAgreementDialog;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.statistics.util.Util;
import com.eltator.gamesdk.twpermissions.Permission;
import com.eltator.gamesdk.twpermissions.Permissions;
import com.eltator.gamesdk.twpermissions.PermissionsObserver;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:权限管理
 */

public class PermissionDataManager {
    public static final String FIRST= "first";
    private List<PermissionTips> mPermissionTips;
    private final InitBeforeBean mInitBeforeBean;
    /**
     * 7 * 24 * 60 * 60 * 1000 is 604,800,000 ms, one week, which still fits in an int; it is
     * compared with the long mTimeBetween.
     */
    public final int PERMISSION_INTERVAL_TIME = 7 * 24 * 60 * 60 * 1000;
    public static final String LOG = "log";

    public static final int SUCCESS_AGREEMENT = 201;
    public static final int SUCCESS_PERMISSION = 200;

    private PermissionListener mPermissionListener;
    /**
     * Stays empty when the bean has no user-once detail, and then equals the default read for a
     * device that never saved an agreement, so no dialog is shown.
     */
    private String mAgreementUpdateDate = "";

    //距上次拒绝权限的时间间隔，超过一周则重置权限状态
    private long mTimeBetween;

    public PermissionDataManager(InitBeforeBean initBeforeBean) {
        this.mInitBeforeBean = initBeforeBean;
        initPermissionData();
    }

    private void initPermissionData() {
        try {
            // The saved value is the time of the last refusal, written by onRefusedPermission,
            // defaulting to 0; with nothing saved the difference is the whole epoch time, so the
            // reset also runs on first launch. Example: a refusal 8 days ago gives 691,200,000 ms,
            // more than 604,800,000, so both saved states return to -100.
            Object intervalTime = SPUtils.get(TwConnectSDK.getInstance().getActivity(), SPUtils.PERMISSION_INTERVAL_TIME, 0L);
            if (intervalTime != null) {
                long time = (long) intervalTime;
                mTimeBetween = System.currentTimeMillis() - time;
                if(mTimeBetween > PERMISSION_INTERVAL_TIME){
                    // -100 marks an undecided entry, the only kind checkPermission asks for;
                    // resetting before the entries are built lets the loop below load the reset
                    // values.
                    SPUtils.put(TwConnectSDK.getInstance().getActivity(),SPUtils.PERMISSION_STORAGE_STATE,-100);
                    SPUtils.put(TwConnectSDK.getInstance().getActivity(),SPUtils.PERMISSION_DEVICE_STATE,-100);
                }
            }
            mPermissionTips = new ArrayList<>();
            if (mInitBeforeBean != null) {
                if (mInitBeforeBean.getData() != null) {
                    // Any exception while building, such as an entry with an empty permission list
                    // failing at permissions[0], is caught below and leaves mPermissionTips
                    // holding only the entries added so far.
                    List<InitBeforeBean.DataDTO.Permissions> permissions = mInitBeforeBean.getData().getPermissions();
                    for(int i = 0; i< permissions.size();i++){
                        InitBeforeBean.DataDTO.Permissions permissionEntry = permissions.get(i);
                        PermissionTips mPermissionDatum = new PermissionTips();
                        mPermissionDatum.title = permissionEntry.getDialog().getTitle();
                        mPermissionDatum.content = permissionEntry.getDialog().getText();
                        mPermissionDatum.isShowDialog = permissionEntry.getDialog().getWinSwitch();
                        mPermissionDatum.permissions = permissionEntry.getPermission().toArray(new String[0]);
                        // An entry naming READ_PHONE_STATE uses the device key and one naming
                        // READ_EXTERNAL_STORAGE the storage key; if it names both, the storage
                        // check runs second and wins, and if neither, spKey stays null and result
                        // stays -100.
                        if (permissionEntry.getPermission().contains("android.permission.READ_PHONE_STATE")) {
                            mPermissionDatum.spKey = SPUtils.PERMISSION_DEVICE_STATE;
                            Object deviceState = SPUtils.get(TwConnectSDK.getInstance().getActivity(), SPUtils.PERMISSION_DEVICE_STATE, -100);
                            if (deviceState != null) {
                                mPermissionDatum.result = (int) deviceState;
                            }
                        }
                        if (permissionEntry.getPermission().contains("android.permission.READ_EXTERNAL_STORAGE")) {
                            mPermissionDatum.spKey = SPUtils.PERMISSION_STORAGE_STATE;
                            Object storageState = SPUtils.get(TwConnectSDK.getInstance().getActivity(), SPUtils.PERMISSION_STORAGE_STATE, -100);
                            if (storageState != null) {
                                mPermissionDatum.result = (int) storageState;
                            }
                        }
                        // showPermissionDialog saves "request" under the first permission name, so
                        // a non-empty value means this entry was requested on an earlier launch
                        // and later prompts depend on the system rationale flag.
                        if(!(TextUtils.isEmpty((String)SPUtils.get(TwConnectSDK.getInstance().getActivity(),mPermissionDatum.permissions[0],"")))){
                            mPermissionDatum.isFirstRequest = false;
                        }
                        // winSwitch is the entry's own switch that checkPermission tests, while
                        // isShowDialog comes from its dialog settings and decides whether the
                        // explanation dialog appears.
                        mPermissionDatum.winSwitch = permissionEntry.getWinSwitch();
                        mPermissionTips.add(mPermissionDatum);
                    }
                }
            }
        }catch (Exception e){
            LogUtil.e("init_before权限信息错误 -> " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 权限封装
     */
    class PermissionTips {
        public String title;
        public String content;
        public String content2;
        public String[] permissions;
        public boolean isFirstRequest = true;
        public String spKey;
        /**
         * -100 means undecided, 1 granted in this session and -1 refused; only onRefusedPermission
         * writes the result to SPUtils under spKey.
         */
        public int result = -100;
        public int winSwitch;
        public int isShowDialog = 1;
    }

    /**
     * 隐私协议
     */
    private void showAgreementDialog() {
        // With the switch off, the flow continues without saving the date, so the next launch
        // takes this same path again.
        if (mInitBeforeBean != null && mInitBeforeBean.getData() != null && mInitBeforeBean.getData().getUserOnceDetail() != null && mInitBeforeBean.getData().getUserOnceDetail().getWinSwitch() == 1) {
            // If a dialog with this tag is already visible the method returns without calling the
            // listener; that dialog's buttons carry the flow on.
            Fragment prev = TwConnectSDK.getInstance().getActivity().getFragmentManager().findFragmentByTag("TwAgreementDialog");
            if (prev != null && prev.isVisible()) {
                return;
            }
            TwAgreementDialog twAgreementDialog = new TwAgreementDialog();
            twAgreementDialog.setInitBeforeBean(mInitBeforeBean);
            twAgreementDialog.setOnButtonClickListener(new TwAgreementDialog.OnButtonClickListener() {
                @Override
                public void onAgreementAccept() {
                    //记录当前接受的日期
                    agreementAccept(mInitBeforeBean.getData().getUserOnceDetail().getUpdateDate());
                }

                @Override
                public void onAgreementRefused() {
                    // Refusal finishes this activity with those below it in its task and exits the
                    // process, so the PermissionListener is never called.
                    TwConnectSDK.getInstance().getActivity().finishAffinity();
                    System.exit(0);
                }
            });
            twAgreementDialog.setCancelable(false);
            twAgreementDialog.show(TwConnectSDK.getInstance().getActivity().getFragmentManager(), "TwAgreementDialog");
        } else {
            prepareStartActivity();
        }
    }

    /**
     * 接受隐私协议
     */
    private void agreementAccept(String updateTime) {
        // Saved in the same "agreement_" + updateDate form that initShowAgreementDialog builds;
        // for an update date "abc" both sides are "agreement_abc", so the dialog stays hidden
        // until the bean brings a different date.
        SPUtils.put(TwConnectSDK.getInstance().getActivity(), "agreement", "agreement_" + updateTime);
        prepareStartActivity();
    }

    /**
     * 判断是否初始化了展示隐私协议的dialog
     */
    public void initShowAgreementDialog() {
        //本地获取保存的协议的日期，如果和init_before返回的不一致会弹出隐私协议的dialog，如果一致不会弹出，则正常登陆
        String agreementTime = (String) SPUtils.get(TwConnectSDK.getInstance().getActivity(), "agreement", "");
        if (mInitBeforeBean != null) {
            if (mInitBeforeBean.getData() != null) {
                if (mInitBeforeBean.getData().getUserOnceDetail() != null) {
                    mAgreementUpdateDate = "agreement_" + mInitBeforeBean.getData().getUserOnceDetail().getUpdateDate();
                }
            }
        }
        if (!mAgreementUpdateDate.equals(agreementTime)) {
            showAgreementDialog();
        } else {
            prepareStartActivity();
        }
    }

    /**
     * 准备开始
     */
    private void prepareStartActivity() {
        // If no listener was set before the flow reaches here, the success signal is lost;
        // setPermissionListener must come before initShowAgreementDialog.
        if (mPermissionListener != null) {
            mPermissionListener.onPermissionManagerSuccess();
        }
    }

    /**
     * 监听准备成功
     */
    public interface PermissionListener {
        void onPermissionManagerSuccess();
    }

    /**
     * 设置准备成功的监听
     *
     * @param permissionListener
     */
    public void setPermissionListener(PermissionListener permissionListener) {
        mPermissionListener = permissionListener;
    }

    /**
     * 弹出dialog Enter
     */
    public void preparePermissionDialog() {
        // Below API 23 nothing is requested and no callback fires, since permissions are granted
        // at install on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermission();
        }
    }

    /**
     * 3、权限申请后返回结果
     *
     * @param requestCode
     * @param resultCode
     */

    public void onActivityResult(int requestCode, int resultCode ,Intent data) {
        // Request code 200 (SUCCESS_PERMISSION) or 20500 restarts the scan; any other code is
        // ignored.
        if (requestCode == SUCCESS_PERMISSION || requestCode == 20500) {
            checkPermission();
        }
    }

    /**
     * 1、检测权限
     */
    private void checkPermission() {
        int index = -1;
        PermissionTips mPermissionDatum = null;
        // An entry qualifies when its winSwitch is 1, its first permission is not granted and its
        // result is still -100; the first in list order wins, so entries are handled one at a time
        // in bean order. Example: with phone state granted and storage undecided, index ends at
        // the storage entry.
        for (int i = 0; i < mPermissionTips.size(); i++) {
            LogUtil.e("查看权限  =  " + mPermissionTips.get(i).title);
            //判断权限申请和权限开关
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mPermissionTips.get(i).winSwitch == 1 && PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(TwConnectSDK.getInstance().getActivity(), mPermissionTips.get(i).permissions[0]) && mPermissionTips.get(i).result == -100) {
                index = i;
                mPermissionDatum = mPermissionTips.get(i);
                break;
            }
        }
        // When no entry qualifies the chain stops here, and no listener is told.
        if (mPermissionDatum != null) {
            LogUtil.e("当前申请的权限是 = " + mPermissionDatum.title + "   result = " + mPermissionDatum.result);
            // A first request or a true rationale flag leads to the explanation flow; otherwise
            // the entry was asked before and the system's rationale flag is false, so it is
            // recorded as refused without prompting.
            if (mPermissionDatum.isFirstRequest || ActivityCompat.shouldShowRequestPermissionRationale(TwConnectSDK.getInstance().getActivity(), mPermissionDatum.permissions[0])) {
                //初次申请
                showPermissionTipsDialog(mPermissionDatum, index);
            } else {
                //选择不在提示后再次申请
                onRefusedPermission(index);
            }
        }
    }

    /**
     * 第一次权限说明dialog
     *
     * @param permissionTips
     * @param index
     */
    private void showPermissionTipsDialog(PermissionTips permissionTips, int index) {
        // 1 shows the explanation dialog first and 0 goes straight to the request; any other value
        // does neither, which halts the chain on this entry for this pass.
        if (permissionTips.isShowDialog == 1) {
            if (permissionTips.permissions[0].contains("READ_PHONE_STATE")) {
                // Phone-state entries report 1300 on show, 1310 on accept and 1320 on refuse;
                // storage entries use 1370, 1380 and 1390.
                LogReportUtils.getDefault().onIntervalReport("1300");
            } else if(permissionTips.permissions[0].contains("WRITE_EXTERNAL_STORAGE") || permissionTips.permissions[0].contains("READ_EXTERNAL_STORAGE")){
                LogReportUtils.getDefault().onIntervalReport("1370");
            }
            TwCommomDialog commomDialog = new TwCommomDialog();
            commomDialog.setTitle(permissionTips.title)
                    .setContent(permissionTips.content)
                    .setDiaCancelable(false)
                    .setRightBtnText("同意")
                    .setLeftBtnText("拒绝")
                    .setRightClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (permissionTips.permissions[0].contains("READ_PHONE_STATE")) {
                                LogReportUtils.getDefault().onIntervalReport("1310");
                            } else if(permissionTips.permissions[0].contains("WRITE_EXTERNAL_STORAGE") || permissionTips.permissions[0].contains("READ_EXTERNAL_STORAGE")){
                                LogReportUtils.getDefault().onIntervalReport("1380");
                            }
                            commomDialog.dismiss();
                            showPermissionDialog(permissionTips, index);
                        }
                    }).setLiftClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (permissionTips.permissions[0].contains("READ_PHONE_STATE")) {
                                LogReportUtils.getDefault().onIntervalReport("1320");
                            } else if(permissionTips.permissions[0].contains("WRITE_EXTERNAL_STORAGE") || permissionTips.permissions[0].contains("READ_EXTERNAL_STORAGE")){
                                LogReportUtils.getDefault().onIntervalReport("1390");
                            }
                            commomDialog.dismiss(false);
                            onRefusedPermission(index);
                        }
                    });
            commomDialog.show(TwConnectSDK.getInstance().getActivity().getFragmentManager(), mPermissionTips.get(index).permissions[0]);
        } else {
            if (permissionTips.isShowDialog == 0) {
                showPermissionDialog(permissionTips, index);
            }
        }

    }

    /**
     * 第一次权限申请dialog
     *
     * @param permissionTips
     * @param index
     */
    private void showPermissionDialog(PermissionTips permissionTips, int index) {
        // The request is marked in memory and under the first permission name in SPUtils, which
        // initPermissionData reads on later launches to set isFirstRequest.
        mPermissionTips.get(index).isFirstRequest = false;
        SPUtils.put(TwConnectSDK.getInstance().getActivity(), permissionTips.permissions[0], "request");
        // A full-width popup at the top of the decor view shows the entry's content while the
        // system prompt is up; both grant and denial dismiss it.
        PopupWindow mPopupWindow = new PopupWindow(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        View contentView = LayoutInflater.from(TwConnectSDK.getInstance().getActivity()).inflate(TwUtils.addRInfo(TwConnectSDK.getInstance().getActivity(), "layout", "eltator_dialog_popupwindow_permission_tips"), null);
        mPopupWindow.setContentView(contentView);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setClippingEnabled(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        TextView mTvTips = mPopupWindow.getContentView().findViewById(TwUtils.addRInfo(TwConnectSDK.getInstance().getActivity(), "id", "eltator_tv_permission_tips"));
        mTvTips.setText(permissionTips.content);
        mPopupWindow.showAtLocation(TwConnectSDK.getInstance().getActivity().getWindow().getDecorView(), Gravity.TOP, 0, 0);
        new Permissions(TwConnectSDK.getInstance().getActivity())
                .ensureEach(new PermissionsObserver() {
                    @Override
                    public void onNext(Permission permission) {
                        if (permission.name.equals("READ_PHONE_STATE")) {
                            LogReportUtils.getDefault().onIntervalReport("1340");
                        }
                    }

                    @Override
                    public void onGranted() {
                        // The granted result is kept only in memory; later scans also skip the
                        // entry because checkSelfPermission reports it granted.
                        mPermissionTips.get(index).result = 1;
                        LogUtil.e(mPermissionTips.get(index).title + "  权限允许");
                        mPopupWindow.dismiss();
                        if (permissionTips.permissions[0].contains("READ_PHONE_STATE")) {
                            Util.setUUID("");
                            LogReportUtils.getDefault().onIntervalReport("1350");
                        }
                        checkPermission();
                    }

                    @Override
                    public void onDenied() {
                        if (permissionTips.permissions[0].contains("READ_PHONE_STATE")) {
                            LogReportUtils.getDefault().onIntervalReport("1360");
                        }
                        mPopupWindow.dismiss();
                        onRefusedPermission(index);
                    }

                    @Override
                    public void onComplete(String unGrantedPermissionNames) {
                    }
                }, permissionTips.permissions);
    }

    /**
     * 本次申请权限已拒接
     *
     * @param index
     */
    private void onRefusedPermission(int index) {
        // Setting -1 in memory and under spKey keeps this entry out of later scans, now and on
        // later launches until the week reset, which is why the recursive checkPermission moves on
        // instead of looping.
        mPermissionTips.get(index).result = -1;
        SPUtils.put(TwConnectSDK.getInstance().getActivity(), mPermissionTips.get(index).spKey, -1);
        // This timestamp starts the one-week window that initPermissionData measures; each refusal
        // restarts it for both saved states.
        SPUtils.put(TwConnectSDK.getInstance().getActivity(), SPUtils.PERMISSION_INTERVAL_TIME, System.currentTimeMillis());
        LogUtil.e(mPermissionTips.get(index).title + "  权限已拒绝");
        checkPermission();
    }

}
