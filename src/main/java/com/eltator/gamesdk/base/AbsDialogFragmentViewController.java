/*
 * Dialog base that builds its data layer in onCreate through provide(), tracks whether it has been
 * destroyed, and drives the shared loading dialog. Because onCreate runs before onCreateView,
 * subclasses can read viewModel from initView onward.
 */
package com.eltator.gamesdk.base;

import android.os.Bundle;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.widget.TwLoadingDialog;

/**
 * 带数据层的弹窗：onCreate时provide()得到viewModel（可为null），initView之前已就绪。
 */
public abstract class AbsDialogFragmentViewController<VM extends AbsViewModel> extends BaseDialogFragment {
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
        // Also true once the fragment is detached, so code running after an async reply can skip
        // UI work.
        return destroyed || getActivity() == null;
    }

    public void setLoadingIndicator(boolean active) {
        // Every other case, including a show request after destruction, cancels the shared loading
        // dialog.
        if (active && !isDestroyed()) {
            TwLoadingDialog.showDialogForLoading(getActivity());
        } else {
            TwLoadingDialog.cancelDialogForLoading();
        }
    }
}
