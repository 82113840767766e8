/*
 * A dialog fragment that offers an app update, taking its tip text, update type, download type and
 * download path from the fragment arguments. Showing it reports event "700", and the close button
 * reports "720" and dismisses it. The confirm button either opens the download path in an outside
 * app or starts TwDownLoadService, reporting "710" in most cases. Each report carries the OAID, or
 * an empty string when it is unset, plus a value from Util.getDeviceParams. Update type "3" hides
 * the close button and can keep the dialog on screen. onStart sizes the window from dimension
 * resources, or from the screen when they can't be used.
 */
package com.eltator.gamesdk.dialog;

import android.app.FragmentManager;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.service.TwDownLoadService;
import com.eltator.gamesdk.statistics.util.Util;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.TwUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionUpdateDialog extends BaseDialogFragment {
    private TextView eltator_tv_version_upgrade;
    private ImageView eltator_iv_close_dia;
    private TextView eltator_tv_confirm;


    /**
     * Keys into the fragment arguments, all read with getString.
     */
    public final static String UPDATETIP = "UpdateTip";
    public final static String UPDATETYPE = "UpdateType";
    public final static String DOWNLOADPATH = "downloadPath";
    public static String DOWNLOADTYPE = "downloadType";
    public static final String VERSIONNAME = "versionName";


    @Override
    public String getLayoutId() {
        return "eltator_dialog_version_update";
    }

    @Override
    public void initView(View view) {
        // Back presses and outside touches don't close the dialog, so only the two buttons can
        // dismiss it.
        setCancelable(false);
        eltator_tv_version_upgrade = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_version_upgrade"));
        eltator_tv_version_upgrade.setText(getArguments().getString(UPDATETIP));
        eltator_tv_confirm = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_confirm"));
        eltator_tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("oaid", TextUtils.isEmpty(TwBaseInfo.gOAId) ? "" : TwBaseInfo.gOAId);
                    jsonObject.put("uuid", Util.getDeviceParams(v.getContext()));

                    // A download type of "1" opens the link in an outside app, and any other value
                    // downloads inside the app. A missing download type throws here, the catch
                    // below swallows it, and the click does nothing.
                    if (getArguments().getString(DOWNLOADTYPE).equals("1")) {
                        // If no app opens the link, the dialog stays and nothing is reported.
                        if (!openBrowser()) {
                            return;
                        }
                        // The downloadType key string is reused as the JSON field name for the
                        // channel.
                        jsonObject.put(DOWNLOADTYPE, "browser");
                        // With update type "3" the dialog stays open after the link opens, and no
                        // "710" report is sent.
                        if (!getArguments().getString(UPDATETYPE).equals("3")) {
                            LogReportUtils.getDefault().onIntervalReport("710", jsonObject);
                            VersionUpdateDialog.this.dismissAllowingStateLoss();
                        }
                    } else {
                        jsonObject.put(DOWNLOADTYPE, "app");
                        // The download is started before the report and dismissal.
                        startDownLoad();
                        LogReportUtils.getDefault().onIntervalReport("710", jsonObject);
                        VersionUpdateDialog.this.dismissAllowingStateLoss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        eltator_iv_close_dia = view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        eltator_iv_close_dia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the JSON is built, so a JSON failure still closes
                // it.
                VersionUpdateDialog.this.dismissAllowingStateLoss();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("oaid", TextUtils.isEmpty(TwBaseInfo.gOAId) ? "" : TwBaseInfo.gOAId);
                    jsonObject.put("uuid", Util.getDeviceParams(v.getContext()));
                    LogReportUtils.getDefault().onIntervalReport("720", jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // update type 3 hides the close button
        if (getArguments().getString(UPDATETYPE).equals("3")) {
            eltator_iv_close_dia.setVisibility(View.GONE);
        }

        addViewInflateFinishReport(view, new String[]{"700"});
    }

    @Override
    public void onStart() {
        super.onStart();

        //  获取屏幕宽度
        DisplayMetrics dm = new DisplayMetrics();
        // These metrics are used only by the screen-based fallback below.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        try {
            float default_dialog_width = getResources().getDimension(TwUtils.addRInfo(getActivity(), "dimen", "eltator_version_update_dialog_width"));
            float default_dialog_height = getResources().getDimension(TwUtils.addRInfo(getActivity(), "dimen", "eltator_version_update_dialog_height"));
            // A width of zero or less, or a resource that fails to load, falls through to the
            // screen-based size. A positive width with a height of zero or less keeps the fixed
            // width and uses wrap-content height.
            if (default_dialog_width > 0) {
                if (default_dialog_height > 0) {
                    getDialog().getWindow().setLayout((int) default_dialog_width, (int) default_dialog_height);
                } else {
                    getDialog().getWindow().setLayout((int) default_dialog_width,
                            WindowManager.LayoutParams.WRAP_CONTENT);
                }

                return;
            }
        } catch (Exception e) {
            // fall back to a size based on the screen
        }

        // If the resource branch threw because the dialog or window was null, this check stops the
        // fallback from throwing again.
        if (getDialog() != null && getDialog().getWindow() != null) {
            // The window is a square of 85% of the shorter screen side, so 1920x1080 in landscape
            // gives 918x918.
            if (dm.widthPixels > dm.heightPixels) {
                getDialog().getWindow().setLayout((int) (dm.heightPixels * 0.85F), (int) (dm.heightPixels * 0.85F));
            } else {
                getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.85F), (int) (dm.widthPixels * 0.85F));
            }
        }
    }

    private boolean openBrowser() {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(getArguments().getString(DOWNLOADPATH)));
            // When no app handles the URI, or the path is missing, this throws. The method then
            // returns false and the caller leaves the dialog as it is.
            getActivity().startActivity(intent);
            // The tips dialog is added only after the outside app has launched.
            TwDownloadTipsDialog tipsDialog = new TwDownloadTipsDialog();
            if (!tipsDialog.isAdded() && !tipsDialog.isVisible() && !tipsDialog.isRemoving()) {
                getFragmentManager().beginTransaction().add(tipsDialog, "tipsDialog").commitAllowingStateLoss();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // The "700" report is still sent if building the JSON fails, carrying whatever fields were
        // added. TwBaseInfo.gContext is used because no view exists yet to supply a context.
        super.show(manager, tag);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("oaid", TextUtils.isEmpty(TwBaseInfo.gOAId) ? "" : TwBaseInfo.gOAId);
            jsonObject.put("uuid", Util.getDeviceParams(TwBaseInfo.gContext));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LogReportUtils.getDefault().onIntervalReport("700", jsonObject);
        LogUtil.e(getClass().getSimpleName(),"show:"+jsonObject);
    }

    public void startDownLoad(){
        String update_type = getArguments().getString(UPDATETYPE);
        // Update types "2" and "3" also show a DownLoadDialog with the same tip text. A null or
        // other update type skips it, but the service is still started.
        if (update_type != null) {
            if (update_type.equals("2") || update_type.equals("3")) {
                DownLoadDialog downLoadDialog = new DownLoadDialog();
                downLoadDialog.setTextHint(getArguments().getString(UPDATETIP));
                if (!downLoadDialog.isAdded() && !downLoadDialog.isVisible() && !downLoadDialog.isRemoving()) {
                    getFragmentManager().beginTransaction().add(downLoadDialog, "downLoadDialog").commitAllowingStateLoss();
                }
            }
        }

        Intent intent = new Intent(mContext, TwDownLoadService.class);
        // The service gets the download path as "downloadTaskId" and the update type as
        // "downloadTaskType".
        intent.putExtra("downloadTaskId", getArguments().getString(DOWNLOADPATH));
        intent.putExtra("downloadTaskType", getArguments().getString(UPDATETYPE));
        mContext.startService(intent);
    }
}
