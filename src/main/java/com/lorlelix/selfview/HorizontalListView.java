/*
 * Lays adapter views out in a row and scrolls them sideways by moving a target scroll position,
 * mNextX, which drags and the Scroller set and onLayout then applies. Each layout pass computes dx
 * = mCurrentX - mNextX. It moves children that will be fully off-screen after the shift into a
 * recycling queue, fetches adapter views for any gap at either end (reusing queued views as
 * convertView), and lays every child out side by side from mDisplayOffset. mLeftViewIndex and
 * mRightViewIndex bracket the adapter range being shown, so a child's adapter position is
 * mLeftViewIndex + 1 + its child index. onLayout, reset, initView and the gesture callbacks that
 * change mNextX or the Scroller synchronize on this view.
 */
package com.lorlelix.selfview;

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

import java.util.LinkedList;
import java.util.Queue;

/**
 * A list that lays out its adapter's views side by side and scrolls (drag and fling)
 * horizontally. Only the views that are at least partly visible are children; views scrolled out
 * are recycled into the adapter's convertView. Child i is adapter item i for as long as the first
 * item has not scrolled out on the left. A tap on an item calls the OnItemClickListener, even
 * when the item's own views (buttons) take the touch.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	/** Adapter index of the item just left of the first child (-1: none). */
	private int mLeftViewIndex = -1;
	/** Adapter index of the item just right of the last child. */
	private int mRightViewIndex = 0;
	/** Scroll position in pixels: the current one, and the one the next layout moves to. */
	private int mCurrentX;
	private int mNextX;
	/**
	 * Largest allowed scroll position. It stays Integer.MAX_VALUE until fillListRight places the
	 * last adapter item, so scrolling to the right is not capped before the end has been seen.
	 */
	private int mMaxX = Integer.MAX_VALUE;
	/** Left edge of the first child relative to this view. */
	private int mDisplayOffset = 0;
	private Scroller mScroller;
	private GestureDetector mGesture;
	/**
	 * Holds views removed from either end. getView gets one of them as convertView, and poll
	 * returns null when the queue is empty, so the adapter then inflates a new view. onMeasure may
	 * also leave one measured view here while there are no children yet.
	 */
	private final Queue<View> mRemovedViewQueue = new LinkedList<View>();
	/**
	 * Set by the observer under the instance lock. The next onLayout reads it, rebuilds all
	 * children and keeps the scroll position.
	 */
	private boolean mDataChanged = false;

	/**
	 * onChanged keeps the scroll position and lets onLayout rebuild the children. onInvalidated
	 * calls reset, which goes back to position 0 and drops every child and recycled view.
	 */
	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			synchronized (HorizontalListView.this) {
				mDataChanged = true;
			}
			invalidate();
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			reset();
			invalidate();
			requestLayout();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * Puts the indices, offsets and scroll positions back to the start and removes the end limit.
	 * The Scroller and GestureDetector are created only once, so reset and data changes keep using
	 * the same objects.
	 */
	private synchronized void initView() {
		mLeftViewIndex = -1;
		mRightViewIndex = 0;
		mDisplayOffset = 0;
		mCurrentX = 0;
		mNextX = 0;
		mMaxX = Integer.MAX_VALUE;
		if (mScroller == null)
			mScroller = new Scroller(getContext());
		if (mGesture == null)
			mGesture = new GestureDetector(getContext(), mOnGesture);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public View getSelectedView() {
		// No item is shown as selected.
		return null;
	}

	@Override
	public void setSelection(int position) {
		// No item is shown as selected.
	}

	/**
	 * The observer moves from the old adapter to the new one before reset, so changes to the old
	 * adapter no longer trigger layouts. With a null adapter, onLayout returns early and the list
	 * stays empty.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null)
			mAdapter.unregisterDataSetObserver(mDataObserver);
		mAdapter = adapter;
		if (mAdapter != null)
			mAdapter.registerDataSetObserver(mDataObserver);
		reset();
	}

	/**
	 * Clears the recycle queue along with the children, so getView never receives a view created
	 * before the reset as its convertView.
	 */
	private synchronized void reset() {
		initView();
		mScroller.forceFinished(true);
		removeAllViewsInLayout();
		mRemovedViewQueue.clear();
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Without a fixed height, the list is as tall as its first item.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY
				&& mAdapter != null && mAdapter.getCount() > 0) {
			// Measures the first child if one is shown. Otherwise it asks the adapter for item 0
			// and then queues that view, so the first fillListRight can reuse it instead of
			// inflating another.
			View child = getChildCount() > 0 ? getChildAt(0) : mAdapter.getView(0, mRemovedViewQueue.poll(), this);
			ViewGroup.LayoutParams params = child.getLayoutParams();
			// The child may be at most as wide as the list. Its height is exact when its layout
			// params give a positive height and unspecified otherwise. Example: params.height 120
			// with padding 8 and 8 gives 136, and an AT_MOST spec of 100 cuts that to 100.
			child.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.AT_MOST),
					params != null && params.height > 0
							? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
							: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			if (getChildCount() == 0)
				mRemovedViewQueue.offer(child);
			int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST)
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			setMeasuredDimension(getMeasuredWidth(), height);
		}
	}

	/**
	 * A viewPos of -1 appends the child on the right and 0 inserts it on the left. Views without
	 * params get wrap-content width and match-parent height, and they are measured to fit the
	 * list's width and its height inside the padding.
	 */
	private void addAndMeasureChild(View child, int viewPos) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null)
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		addViewInLayout(child, viewPos, params, true);
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		child.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
	}

	@Override
	protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null)
			return;

		// Rebuilds from adapter item 0 but aims mNextX at the old position. This pass therefore
		// gets dx = -oldCurrentX, adds items until their right edge passes oldCurrentX + width,
		// and shifts them left by that much. Example: old position 300 and width 500 add items
		// until the right edge reaches 800. Children left of view are dropped on a later pass.
		if (mDataChanged) {
			int oldCurrentX = mCurrentX;
			initView();
			removeAllViewsInLayout();
			mNextX = oldCurrentX;
			mDataChanged = false;
		}

		// While a fling runs, its current offset replaces mNextX. The posted requestLayout below
		// then brings the next frame's offset, so the fling animates one layout at a time.
		if (mScroller.computeScrollOffset())
			mNextX = mScroller.getCurrX();

		// Clamps the target to the range 0 to mMaxX and stops the fling at either end. Example:
		// with mMaxX 400, a fling reaching 450 is set to 400 and stopped.
		if (mNextX <= 0) {
			mNextX = 0;
			mScroller.forceFinished(true);
		}
		if (mNextX >= mMaxX) {
			mNextX = mMaxX;
			mScroller.forceFinished(true);
		}

		// A positive dx moves the content right, back toward the start. Example: mCurrentX 100 and
		// mNextX 160 give dx -60, so every child moves 60 px left.
		int dx = mCurrentX - mNextX;
		// Removal must come first so that fillList measures its edges from the children that stay
		// visible. positionItems must come last because fillListLeft has already moved
		// mDisplayOffset left by the widths it added.
		removeNonVisibleItems(dx);
		fillList(dx);
		positionItems(dx);
		mCurrentX = mNextX;

		if (!mScroller.isFinished()) {
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		}
	}

	/**
	 * With no children, both edges start at 0, so filling begins at the list's left edge.
	 */
	private void fillList(int dx) {
		int edge = 0;
		View child = getChildAt(getChildCount() - 1);
		if (child != null)
			edge = child.getRight();
		fillListRight(edge, dx);

		edge = 0;
		child = getChildAt(0);
		if (child != null)
			edge = child.getLeft();
		fillListLeft(edge, dx);
	}

	private void fillListRight(int rightEdge, int dx) {
		int count = mAdapter.getCount();
		// Keeps adding items on the right while the right edge, after the shift, would still be
		// inside the width, and while adapter items remain.
		while (rightEdge + dx < getWidth() && mRightViewIndex < count) {
			View child = mAdapter.getView(mRightViewIndex, mRemovedViewQueue.poll(), this);
			addAndMeasureChild(child, -1);
			// rightEdge is in view coordinates before the shift, so mCurrentX + rightEdge is the
			// end of the content. Once the last item is placed, mMaxX is where that end meets the
			// right edge. Example: mCurrentX 200, rightEdge 900 and width 500 give 600. If all
			// items fit, it stays 0.
			rightEdge += child.getMeasuredWidth();
			// The end is known once the last item is placed.
			if (mRightViewIndex == count - 1)
				mMaxX = Math.max(0, mCurrentX + rightEdge - getWidth());
			mRightViewIndex++;
		}
	}

	private void fillListLeft(int leftEdge, int dx) {
		// Adds items on the left while the left edge, after the shift, would still be right of 0.
		// mDisplayOffset moves left by each width so that positionItems starts at the new first
		// child.
		while (leftEdge + dx > 0 && mLeftViewIndex >= 0) {
			View child = mAdapter.getView(mLeftViewIndex, mRemovedViewQueue.poll(), this);
			addAndMeasureChild(child, 0);
			leftEdge -= child.getMeasuredWidth();
			mLeftViewIndex--;
			mDisplayOffset -= child.getMeasuredWidth();
		}
	}

	private void removeNonVisibleItems(int dx) {
		View child = getChildAt(0);
		// A child whose right edge, after the shift, is at or left of 0 is fully hidden. Its width
		// goes into mDisplayOffset so the next child keeps its place, and mLeftViewIndex advances
		// to the item that was removed.
		while (child != null && child.getRight() + dx <= 0) {
			mDisplayOffset += child.getMeasuredWidth();
			mRemovedViewQueue.offer(child);
			removeViewInLayout(child);
			mLeftViewIndex++;
			child = getChildAt(0);
		}

		child = getChildAt(getChildCount() - 1);
		// Same check on the right: a child whose shifted left edge is at or beyond the width is
		// dropped, and mRightViewIndex moves back so fillListRight fetches that item again when it
		// comes back into view.
		while (child != null && child.getLeft() + dx >= getWidth()) {
			mRemovedViewQueue.offer(child);
			removeViewInLayout(child);
			mRightViewIndex--;
			child = getChildAt(getChildCount() - 1);
		}
	}

	/**
	 * Children are placed edge to edge from mDisplayOffset at the top padding, using their
	 * measured sizes. Margins in their layout params do not change the spacing.
	 */
	private void positionItems(int dx) {
		if (getChildCount() == 0)
			return;
		mDisplayOffset += dx;
		int left = mDisplayOffset;
		int top = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int width = child.getMeasuredWidth();
			child.layout(left, top, left + width, top + child.getMeasuredHeight());
			left += width;
		}
	}

	/**
	 * The gesture detector sees every event, even ones a child already consumed. Drags, flings and
	 * item taps therefore work over buttons inside items.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		handled |= mGesture.onTouchEvent(ev);
		return handled;
	}

	private final GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			// A new touch stops any running fling, so a finger can catch a moving list.
			mScroller.forceFinished(true);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			synchronized (HorizontalListView.this) {
				// Starts from mNextX with the velocity negated, so a leftward swipe (negative
				// velocityX) moves the scroll position toward mMaxX, and the fling is bounded to
				// the range 0 to mMaxX.
				mScroller.fling(mNextX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
			}
			requestLayout();
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			synchronized (HorizontalListView.this) {
				// distanceX is positive when the finger moves left, which raises mNextX. The clamp
				// to the range 0 to mMaxX happens in the next onLayout.
				mNextX += (int) distanceX;
			}
			requestLayout();
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			int index = childIndexAt(e);
			if (index >= 0) {
				// Example: mLeftViewIndex 4 and tapped child 2 give adapter position 7.
				int position = mLeftViewIndex + 1 + index;
				performItemClick(getChildAt(index), position, mAdapter.getItemId(position));
			}
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			int index = childIndexAt(e);
			OnItemLongClickListener listener = getOnItemLongClickListener();
			if (index >= 0 && listener != null) {
				int position = mLeftViewIndex + 1 + index;
				listener.onItemLongClick(HorizontalListView.this, getChildAt(index), position, mAdapter.getItemId(position));
			}
		}
	};

	/**
	 * Event and child bounds share this view's coordinates. A point in the padding or below a
	 * shorter child gives -1, and the tap and long-press handlers then ignore it.
	 */
	private int childIndexAt(MotionEvent e) {
		int x = (int) e.getX();
		int y = (int) e.getY();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom())
				return i;
		}
		return -1;
	}
}
