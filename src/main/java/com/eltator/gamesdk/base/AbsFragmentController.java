/*
 * Page base for fragments. Like the dialog controller, it creates viewModel in onCreate through
 * provide(), reports destruction or detachment through isDestroyed, and toggles the shared loading
 * dialog. It can also report page codes once the page first lays out while shown.
 */
package com.eltator.gamesdk.base;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.widget.TwLoadingDialog;

/**
 * 用户中心各页的基类：onCreate时provide()得到viewModel（可为null），onCreateView之前已就绪。
 */
public abstract class AbsFragmentController<VM extends AbsViewModel> extends Fragment {
    protected VM viewModel;
    private boolean destroyed;

    protected abstract VM provide();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        destroyed = false;
        viewModel = provide();
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    public boolean isDestroyed() {
        return destroyed || getActivity() == null;
    }

    public void setLoadingIndicator(boolean active) {
        // A show request after destruction or detachment falls through to cancel, so no loading
        // dialog is attached to a gone activity.
        if (active && !isDestroyed()) {
            TwLoadingDialog.showDialogForLoading(getActivity());
        } else {
            TwLoadingDialog.cancelDialogForLoading();
        }
    }

    /** 该页第一次完成布局且可见时，逐个上报界面码 */
    public void addViewInflateFinishReport(View view, final String... ids) {
        // Reuses the dialog base's one-shot layout hook. Ids are reported in the order given, and
        // an empty id list sends nothing.
        BaseDialogFragment.onFirstLayout(view, () -> {
            for (String id : ids) {
                LogReportUtils.getDefault().onIntervalReport(id);
            }
        });
    }
}
