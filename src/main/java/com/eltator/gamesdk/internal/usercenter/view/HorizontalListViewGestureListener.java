/*
 * Gesture callbacks for HorizontalListView. Down and fling events are handed back to the list.
 * Scrolls add distanceX to its mNextX offset under the list's lock and request a layout. Long
 * presses and confirmed single taps are mapped to the touched child, found by comparing the
 * event's raw screen coordinates with each child's on-screen bounds. The adapter position is
 * mLeftViewAdapterIndex + 1 + the child's index.
 */
package com.eltator.gamesdk.internal.usercenter.view;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class HorizontalListViewGestureListener extends GestureDetector.SimpleOnGestureListener {

	final HorizontalListView horizontalListView;

	HorizontalListViewGestureListener(HorizontalListView horizontalListView) {
		this.horizontalListView = horizontalListView;
	}

	/**
	 * Builds the child's rectangle in screen coordinates so that it can be compared with getRawX
	 * and getRawY, which are also screen-relative.
	 */
	private boolean isEventWithinView(MotionEvent e, View child) {
		Rect viewRect = new Rect();
		int[] childPosition = new int[2];
		child.getLocationOnScreen(childPosition);
		int left = childPosition[0];
		int right = left + child.getWidth();
		int top = childPosition[1];
		int bottom = top + child.getHeight();
		viewRect.set(left , top, right, bottom);
		return viewRect.contains((int)e.getRawX(), (int)e.getRawY());
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return horizontalListView.onDown(e);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2,
						   float velocityX, float velocityY) {
		return horizontalListView.onFling(e1, e2, velocityX, velocityY);
	}

	@Override
	public void onLongPress(MotionEvent e) {
		int childCount = horizontalListView.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = horizontalListView.getChildAt(i);
			if (isEventWithinView(e, child)) {
				if (horizontalListView.mOnItemLongClicked != null) {
					// For example, with mLeftViewAdapterIndex 4, the third child (i = 2) maps to
					// adapter position 7.
					horizontalListView.mOnItemLongClicked.onItemLongClick(horizontalListView, child, horizontalListView.mLeftViewAdapterIndex + 1 + i, horizontalListView.mAdapter.getItemId(horizontalListView.mLeftViewAdapterIndex + 1 + i));
				}
				// Stops at the first child hit, so at most one long-click callback fires.
				break;
			}
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2,
							float distanceX, float distanceY) {
		synchronized(horizontalListView) {
			// A drag toward the left gives a positive distanceX and grows mNextX; the new offset
			// applies when the requested layout runs.
			horizontalListView.mNextX += (int) distanceX;
		}
		horizontalListView.requestLayout();

		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		for (int i = 0; i < horizontalListView.getChildCount(); i++) {
			View child = horizontalListView.getChildAt(i);
			if (isEventWithinView(e, child)) {
				if (horizontalListView.mOnItemClicked != null) {
					horizontalListView.mOnItemClicked.onItemClick(horizontalListView, child, horizontalListView.mLeftViewAdapterIndex + 1 + i, horizontalListView.mAdapter.getItemId(horizontalListView.mLeftViewAdapterIndex + 1 + i));
				}
				// A tap fires both the click listener and the selection listener for the same
				// position, in that order.
				if (horizontalListView.mOnItemSelected != null) {
					horizontalListView.mOnItemSelected.onItemSelected(horizontalListView, child, horizontalListView.mLeftViewAdapterIndex + 1 + i, horizontalListView.mAdapter.getItemId(horizontalListView.mLeftViewAdapterIndex + 1 + i));
				}
				break;
			}
		}
		return true;
	}

}
