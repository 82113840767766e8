/*
 * Runnable that only asks HorizontalListView for a new layout, so that a layout request can be
 * posted to run later.
 */
package com.eltator.gamesdk.internal.usercenter.view;

class HorizontalListViewRelayoutTask implements Runnable {

	final HorizontalListView horizontalListView;

	HorizontalListViewRelayoutTask(HorizontalListView horizontalListView) {
		this.horizontalListView = horizontalListView;
	}

	@Override
	public void run() {
		horizontalListView.requestLayout();
	}

}
