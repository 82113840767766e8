/*
 * Lays out every adapter item in one horizontal row and scrolls them by offsetting the row by
 * mNextX. onLayout rebuilds the children when data changed, measures them, clamps mNextX to [0,
 * mMaxX] and positions them. Flings run on mScroller, and each layout pass reads its current x.
 * While the scroller is still moving, a relayout task is posted again. Touches go to the children
 * first and then to the GestureDetector, which drives onDown and onFling.
 */
package com.eltator.gamesdk.internal.usercenter.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * 横向列表（个人中心竖屏时的菜单）：适配器的各项从左到右排开，可左右拖动和甩动，点击回调按子项位置算。
 * 菜单项很少，所以每项都建成子项，不回收：子项i就是第i项，mLeftViewAdapterIndex（第一个子项左边那项）总是-1。
 * mNextX是滚动位置，和mDataChanged一起以本对象为锁。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    ListAdapter mAdapter;
    boolean mDataChanged;
    int mNextX;
    int mLeftViewAdapterIndex = -1;
    OnItemClickListener mOnItemClicked;
    OnItemLongClickListener mOnItemLongClicked;
    OnItemSelectedListener mOnItemSelected;
    /**
     * Furthest scroll offset, equal to total child width minus view width, and never below 0.
     */
    private int mMaxX;
    private final Scroller mScroller;
    private final GestureDetector mGesture;
    private final DataSetObserver mDataObserver = new HorizontalListViewDataObserver(this);

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mGesture = new GestureDetector(context, new HorizontalListViewGestureListener(this));
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            // Detaching from the old adapter stops its change notifications from reaching this
            // view.
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        reset();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClicked = listener;
    }

    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClicked = listener;
    }

    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelected = listener;
    }

    /**
     * Returns to the left edge, stops any fling, and forces a full child rebuild on the next
     * layout.
     */
    synchronized void reset() {
        mNextX = 0;
        mScroller.forceFinished(true);
        mDataChanged = true;
        requestLayout();
    }

    @Override
    protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mAdapter == null) {
            return;
        }
        // A changed count also triggers a rebuild, so a stale row is replaced even without a
        // notification.
        if (mDataChanged || getChildCount() != mAdapter.getCount()) {
            removeAllViewsInLayout();
            for (int i = 0; i < mAdapter.getCount(); i++) {
                // Passing null as convertView means views are never reused; each rebuild asks the
                // adapter for fresh ones.
                View child = mAdapter.getView(i, null, this);
                ViewGroup.LayoutParams params = child.getLayoutParams();
                addViewInLayout(child, -1, params != null ? params
                        : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT), true);
            }
            mDataChanged = false;
        }
        // If a fling is running, its current x becomes the new offset before clamping.
        if (mScroller.computeScrollOffset()) {
            mNextX = mScroller.getCurrX();
        }
        int height = bottom - top;
        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            // Width is unconstrained so each child takes its natural width; height is forced to
            // this view's height.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            width += getChildAt(i).getMeasuredWidth();
        }
        // For example, children of 120, 150 and 200 px in a 400 px view give 470 − 400 = 70. If
        // the children fit, the result is 0 and no scrolling happens.
        mMaxX = Math.max(0, width - (right - left));
        mNextX = Math.max(0, Math.min(mNextX, mMaxX));
        // With mNextX 70, the first child spans −70 to 50 and each next child starts where the
        // previous one ended.
        int childLeft = -mNextX;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(childLeft, 0, childLeft + child.getMeasuredWidth(), height);
            childLeft += child.getMeasuredWidth();
        }
        // Reposted on every pass while the scroller is unfinished.
        if (!mScroller.isFinished()) {
            post(new HorizontalListViewRelayoutTask(this));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children get the event first so their own clicks still work; the detector still sees
        // every event.
        boolean handled = super.dispatchTouchEvent(ev);
        return mGesture.onTouchEvent(ev) || handled;
    }

    boolean onDown(MotionEvent e) {
        // A new touch halts any fling that is still running.
        mScroller.forceFinished(true);
        return true;
    }

    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        synchronized (this) {
            // Velocity is negated because swiping left (negative velocityX) must raise the offset.
            // The range is locked to 0..mMaxX horizontally, with no vertical travel.
            mScroller.fling(mNextX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
        }
        requestLayout();
        return true;
    }
}
