/*
 * One float, mScroll, is the whole position state. Touch moves change it, onLayout rebuilds the
 * visible children from it, and a Scroller animates it on release. The run is ACTION_UP, then
 * startScroll, then mSettle ticking every 16 ms until the Scroller finishes. At that point mSettle
 * snaps to a whole item and calls setSelection. The item height is fixed at 30 dp.
 */
package com.solmeLia.lib.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;
import android.widget.SpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A column of adapter items that the user drags or flings up and down; when it stops, it
 * settles on the item nearest the centre and selects it. With scroll cycle on, the item after
 * the last is the first again.
 */
public class TosGallery extends TosAdapterView<SpinnerAdapter> {

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}

	/** How far a fling carries on, as the seconds its release speed would last. */
	private static final float FLING_SECONDS = 0.3f;
	private final Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private boolean mScrollCycle;
	/** Scroll position in pixels: item i is centred at i * mItemHeight. */
	private float mScroll;
	private float mLastY;
	private int mItemHeight;
	private final Runnable mSettle = new Runnable() {
		@Override
		public void run() {
			boolean more = mScroller.computeScrollOffset();
			mScroll = mScroller.getCurrY();
			requestLayout();
			if (more) {
				// 16 ms gives about 60 updates a second.
				postDelayed(this, 16);
			} else {
				int index = Math.round(mScroll / mItemHeight);
				// In cycle mode this folds the position back into the first round. With 10 items
				// of 60 px, an end at 660 px is index 11, which wraps to 1. mScroll becomes 60 and
				// item 1 is selected, which looks the same on screen.
				mScroll = wrap(index) * mItemHeight;
				requestLayout();
				setSelection(wrap(index));
			}
		}
	};

	public TosGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mItemHeight = (int) (30 * getResources().getDisplayMetrics().density);
	}

	public void setScrollCycle(boolean scrollCycle) {
		mScrollCycle = scrollCycle;
	}

	@Override
	public void setAdapter(SpinnerAdapter adapter) {
		// Reset before super.setAdapter, so the layout it requests starts at item 0, matching the
		// selection it resets to 0.
		mScroll = 0;
		super.setAdapter(adapter);
	}

	private int wrap(int index) {
		int count = mAdapter.getCount();
		// Cycle mode maps any index into 0 to count - 1, negatives too: -1 with 10 items gives (-1
		// + 10) % 10 = 9. Without cycle mode the index is clamped instead. onLayout and
		// onTouchEvent return early on an empty adapter before any call reaches here.
		return mScrollCycle ? (index % count + count) % count : Math.max(0, Math.min(count - 1, index));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The old children are kept only to be handed back to the adapter as convert views, in
		// order.
		List<View> old = new ArrayList<View>();
		for (int i = 0; i < getChildCount(); i++) {
			old.add(getChildAt(i));
		}
		removeAllViewsInLayout();
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return;
		}
		int centre = (b - t) / 2;
		// first and last cover every item that can reach into the view. Example: height 300, item
		// height 60, mScroll 120 give centre 150, first = floor(-0.5) = -1 and last = ceil(4.5) =
		// 5. Without cycle mode, -1 is skipped.
		int first = (int) Math.floor((mScroll - centre) / mItemHeight);
		int last = (int) Math.ceil((mScroll + centre) / mItemHeight);
		for (int i = first; i <= last; i++) {
			if (!mScrollCycle && (i < 0 || i >= mAdapter.getCount())) {
				continue;
			}
			View child = mAdapter.getView(wrap(i), old.isEmpty() ? null : old.remove(0), this);
			addViewInLayout(child, -1, new LayoutParams(LayoutParams.MATCH_PARENT, mItemHeight), true);
			child.measure(MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(mItemHeight, MeasureSpec.EXACTLY));
			// Item i sits i item heights below item 0, shifted up by mScroll. In the example
			// above, item 2 gets top 150 - 30 + 240 - 120 = 240, so its centre is at 270.
			int top = centre - mItemHeight / 2 + i * mItemHeight - Math.round(mScroll);
			child.layout(0, top, r - l, top + mItemHeight);
		}
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch stops the settle animation so it does not fight the finger.
			removeCallbacks(mSettle);
			mScroller.forceFinished(true);
			// Keeps a scrolling parent from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving up (y falling) raises mScroll and brings later items to the centre.
			// mLastY comes from the previous event, set at the end of this method; ACTION_DOWN
			// gives the first value.
			mScroll = clamp(mScroll + mLastY - event.getY());
			requestLayout();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			// The velocity is in pixels per second: a flick up at -1000 px/s puts the target 300
			// px further on.
			float target = clamp(mScroll - mVelocityTracker.getYVelocity() * FLING_SECONDS);
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			// Rounding to a whole item makes the animation end on an item, so mSettle then only
			// wraps and selects.
			int end = Math.round(target / mItemHeight) * mItemHeight;
			mScroller.startScroll(0, Math.round(mScroll), 0, end - Math.round(mScroll), 300);
			post(mSettle);
			break;
		}
		mLastY = event.getY();
		return true;
	}

	/** Without scroll cycle the column stops at its first and last item. */
	private float clamp(float scroll) {
		return mScrollCycle ? scroll
				: Math.max(0, Math.min((mAdapter.getCount() - 1) * mItemHeight, scroll));
	}
}
