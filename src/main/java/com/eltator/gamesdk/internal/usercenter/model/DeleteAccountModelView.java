/*
 * View model for the first delete-account step. It makes no requests and only reports whether its
 * fragment is still usable.
 */
package com.eltator.gamesdk.internal.usercenter.model;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.internal.usercenter.fragment.DeleteAccountFragment;

/**
 * 注销账号第一步的数据层：这一步只显示init_before缓存里的说明，不发请求；注销请求在DeleteAccountRealNameViewModel。
 */
public class DeleteAccountModelView extends AbsViewModel<DeleteAccountFragment> {

    public DeleteAccountModelView(DeleteAccountFragment view) {
        super(view);
    }

    @Override
    protected boolean isActive() {
        // Active only while the fragment reference is still held and the fragment is not
        // destroyed.
        return view.get() != null && !view.get().isDestroyed();
    }
}
