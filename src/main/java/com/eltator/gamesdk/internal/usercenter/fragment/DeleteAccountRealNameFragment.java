/*
 * Runs the second step of account deletion: it collects a real name and an ID number and sends
 * them, with the current session's uid and session id, to the view model's deleteAccount. The view
 * model is built with this fragment, so it can call the public deleteAccountSuccess and
 * requestFail. On success, the user-center menu dialog is closed and a one-button dialog shows the
 * success message passed in from the first step. Tapping that button triggers the plugin's logout
 * callback. A failure shows a toast with the error code, the message and the request id.
 */
package com.eltator.gamesdk.internal.usercenter.fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.base.AbsFragmentController;
import com.eltator.gamesdk.dialog.TwCommomDialog;
import com.eltator.gamesdk.internal.usercenter.model.DeleteAccountRealNameViewModel;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;

/**
 *
 * desc   用户实名
 */
public class DeleteAccountRealNameFragment extends AbsFragmentController<DeleteAccountRealNameViewModel> implements View.OnClickListener {


    /**
     * Argument key the first step uses to pass the success message; both sides must use this same
     * constant.
     */
    public static final String DELETE_SUCCESS_TIPS = "delete_success_tips";

    private String mDeleteSuccessTips;
    private ImageView mImageViewBack;
    private EditText mEditTextRealName;
    private EditText mEditTextIdCard;
    private Button mButtonDeleteAccount;

    @Override
    protected DeleteAccountRealNameViewModel provide() {
        return new DeleteAccountRealNameViewModel(this);
    }

    /**
     *  实名认证通过,注销账号成功
     * @param t
     */
    public void deleteAccountSuccess(BaseDataV2 t){
        //关闭HomeMenuDialogFragment
        DialogFragment dialog = (DialogFragment) getActivity().getFragmentManager().findFragmentByTag("HomeMenuDialogFragment");
        // The lookup goes through the activity's fragment manager because the menu dialog is
        // attached there under this tag; if it is not present, dismissal is skipped.
        if (dialog != null) {
            dialog.dismiss();
        }
        // setDiaCancelable(false) stops back presses and outside taps from closing the dialog, so
        // its button, which logs out, is the only way on; the content is null if no arguments
        // arrived.
        TwCommomDialog twCommomDialog = new TwCommomDialog();
        twCommomDialog.setDiaCancelable(false).setContent(mDeleteSuccessTips).setShowOneBtn(true).setLeftBtnText("确 定").setLiftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        twCommomDialog.dismiss();
                        // The game is told of the logout only after the dialog is closed, through
                        // the listener held by the SDKPlugin singleton.
                        SDKPlugin.getInstance().getPluginResultListener().onLogout();
                    }
                }
        ).show(getActivity().getFragmentManager(), "deleteSuccess");
    }

    @Override
    public void onClick(View v) {
        if (v == mImageViewBack) {
            getFragmentManager().popBackStack();
        } else if (v == mButtonDeleteAccount) {
            LogReportUtils.getDefault().onIntervalReport("376");
            // TextUtils.isEmpty only checks length, so whitespace-only input passes and the ID
            // format is not checked here; when both fields are filled, deleteAccount is called
            // with gSessionObj, which therefore has to hold a logged-in session.
            if (TextUtils.isEmpty(mEditTextIdCard.getText().toString()) || TextUtils.isEmpty(mEditTextRealName.getText().toString())) {
                ToastUtils.toastShow(getActivity(), "请输入身份证号码和真实姓名");
            }else {
                //开始注销账号
                viewModel.deleteAccount(TwBaseInfo.gSessionObj.getUid(),TwBaseInfo.gSessionObj.getSessionid(),mEditTextIdCard.getText().toString(),mEditTextRealName.getText().toString());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(TwUtils.addRInfo(getActivity(), "layout", "eltator_fragment_delete_account_real_name"), container, false);
        mImageViewBack = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_back"));
        mEditTextRealName = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_et_real_name"));
        mEditTextIdCard = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_et_id_card"));
        mButtonDeleteAccount = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_delete_account"));

        mImageViewBack.setOnClickListener(this);
        mButtonDeleteAccount.setOnClickListener(this);

        // Without arguments the success message stays null, and the success dialog then has no
        // content text.
        if (getArguments() != null){
            mDeleteSuccessTips = getArguments().getString(DELETE_SUCCESS_TIPS);
        }
        return view;
    }

    /**
     * For example, code 1001, msg "x" and requestId "abc" give the toast "错误码：1001
     * x[requestId=abc]".
     */
    public void requestFail(int code, String msg,String requestId) {
        ToastUtils.toastShow(getActivity(),"错误码："+code+" "+msg+"[requestId="+requestId+"]");
    }
}
