/*
 * Adapter observer for HorizontalListView. A data change sets mDataChanged under the list's lock
 * and requests a redraw and relayout. Invalidation calls the list's reset before the same redraw
 * and relayout.
 */
package com.eltator.gamesdk.internal.usercenter.view;

import android.database.DataSetObserver;

class HorizontalListViewDataObserver extends DataSetObserver {

	final HorizontalListView horizontalListView;

	HorizontalListViewDataObserver(HorizontalListView horizontalListView) {
		this.horizontalListView = horizontalListView;
	}

	@Override
	public void onChanged() {
		synchronized(horizontalListView) {
			horizontalListView.mDataChanged = true;
		}
		horizontalListView.invalidate();
		horizontalListView.requestLayout();
	}

	@Override
	public void onInvalidated() {
		horizontalListView.reset();
		horizontalListView.invalidate();
		horizontalListView.requestLayout();
	}

}
