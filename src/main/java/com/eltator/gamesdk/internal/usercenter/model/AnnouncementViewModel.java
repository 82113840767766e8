/*
 * Loads the announcement list for the announcement fragment with one BusinessRepository call and
 * shows the fragment's loading indicator while it runs. A loaded list goes to loadDataSuccess. A
 * failure only clears the indicator and drops the code, message and requestId, so the fragment
 * gets no error callback. Both paths run only while the fragment is present and not destroyed.
 */
package com.eltator.gamesdk.internal.usercenter.model;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.data.source.business.Contract;
import com.eltator.gamesdk.internal.usercenter.fragment.AnnouncementFragment;
import com.eltator.gamesdk.net.model.AnnouncementListBean;

public class AnnouncementViewModel extends AbsViewModel<AnnouncementFragment> {

    public AnnouncementViewModel(AnnouncementFragment view) {
        super(view);
    }

    @Override
    protected boolean isActive() {
        return view.get() != null && !view.get().isDestroyed();
    }

    public void loadAnnouncementList() {
        view.get().setLoadingIndicator(true);
        // The values 1 and 50 are fixed here, so every call sends the same two arguments and the
        // caller cannot change them.
        BusinessRepository.provide().loadAnnouncement(1, 50,
                new Contract.GetAnnouncementListCallback() {
                    @Override
                    public void onAnnouncementListLoad(AnnouncementListBean announcementListBean) {
                        if (isActive()) {
                            view.get().setLoadingIndicator(false);
                            view.get().loadDataSuccess(announcementListBean);
                        }
                    }

                    @Override
                    public void onDataNotAvailable(int code, String message, String requestId) {
                        if (isActive()) {
                            view.get().setLoadingIndicator(false);
                        }
                    }
                });
    }

}
