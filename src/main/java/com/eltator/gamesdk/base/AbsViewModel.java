/*
 * Data-layer base that holds its view only through a weak reference, so a pending request does not
 * keep a closed screen alive.
 */
package com.eltator.gamesdk.base;

import java.lang.ref.WeakReference;

/**
 * 界面的数据层，弱引用持有界面；异步结果回来时先看isActive()。
 */
public abstract class AbsViewModel<V> {
    protected WeakReference<V> view;

    public AbsViewModel(V v) {
        view = new WeakReference<>(v);
    }

    protected abstract boolean isActive();
}
