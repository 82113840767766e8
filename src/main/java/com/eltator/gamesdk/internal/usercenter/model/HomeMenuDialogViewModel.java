/*
 * Loads the personal-center configuration for the home menu dialog. The dialog's loading indicator
 * is raised and BusinessRepository fetches the config. On reply the indicator is cleared, then the
 * config goes to loadPersonalCenterConfigSuccess or the failure goes to requestFail.
 */
package com.eltator.gamesdk.internal.usercenter.model;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.data.source.business.Contract;
import com.eltator.gamesdk.internal.usercenter.dialog.TwHomeMenuDialogFragment;
import com.eltator.gamesdk.net.model.PersonalCenterConfig;

public class HomeMenuDialogViewModel extends AbsViewModel<TwHomeMenuDialogFragment> {

    public HomeMenuDialogViewModel(TwHomeMenuDialogFragment view) {
        super(view);
    }

    @Override
    protected boolean isActive() {
        // This gate tests visibility rather than destruction. A dialog that is hidden when the
        // reply arrives gets neither callback, and its loading indicator stays on.
        return view.get() != null && view.get().isVisible();
    }

    public void loadPersonalCenterConfig() {
        view.get().setLoadingIndicator(true);
        BusinessRepository.provide().loadPersonalCenterConfig(new Contract.GetPersonalCenterConfigCallback() {
            @Override
            public void onPersonalCenterConfigSuccess(PersonalCenterConfig personalCenterConfig) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().loadPersonalCenterConfigSuccess(personalCenterConfig);
                }
            }

            @Override
            public void onDataNotAvailable(int code, String info, String requestId) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().requestFail(code, info, requestId);
                }
            }
        });
    }

}
