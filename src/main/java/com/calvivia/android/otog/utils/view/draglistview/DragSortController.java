/*
 * Touch listener that turns touches on a DragSortListView into drag-sort and swipe-removal calls.
 * ACTION_DOWN records the point, time, row and whether the touch lies on the drag handle.
 * Depending on dragInitMode, startDrag is called on down or on a later move; after that, moves go
 * to moveDrag, and up or cancel goes to stopDrag or cancelDrag. Without a drag, and with
 * FLING_REMOVE enabled, a sideways move slides the row by translationX, and releasing it beyond a
 * third of the row's width calls removeItem. The listener returns true only for events it handled,
 * so the list itself still scrolls and clicks.
 */
package com.calvivia.android.otog.utils.view.draglistview;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;

/**
 * Reads the touches of a DragSortListView: a touch on the drag handle lifts the row (on down, on
 * the first move or on a long press, by drag init mode), and with fling removal a sideways swipe of
 * a third of the row removes it.
 */
public class DragSortController implements View.OnTouchListener {

	public static final int ON_DOWN = 0;
	public static final int ON_DRAG = 1;
	public static final int ON_LONG_PRESS = 2;

	public static final int CLICK_REMOVE = 0;
	public static final int FLING_REMOVE = 1;

	private final DragSortListView dslv;
	/**
	 * 0 makes the whole row the handle (see isOnHandle).
	 */
	private int dragHandleId = 0;
	private int dragInitMode = ON_DOWN;
	private boolean removeEnabled = false;
	private int removeMode = FLING_REMOVE;
	private boolean sortEnabled = true;

	/**
	 * Movement up to this distance counts as no movement.
	 */
	private int touchSlop;
	private int downX, downY;
	private int downPos = AdapterView.INVALID_POSITION;
	/**
	 * Set on down and cleared on up or cancel; later moves start a drag only while it is set.
	 */
	private boolean onHandle = false;
	private boolean swiping = false;
	private View swipeRow = null;
	private long downTime = 0;

	public DragSortController(DragSortListView dslv) {
		this.dslv = dslv;
		touchSlop = ViewConfiguration.get(dslv.getContext()).getScaledTouchSlop();
	}

	public void setDragHandleId(int id) {
		this.dragHandleId = id;
	}

	public void setDragInitMode(int mode) {
		this.dragInitMode = mode;
	}

	public void setRemoveEnabled(boolean enabled) {
		this.removeEnabled = enabled;
	}

	public void setRemoveMode(int mode) {
		this.removeMode = mode;
	}

	public void setSortEnabled(boolean enabled) {
		this.sortEnabled = enabled;
	}

	/** True when (x, y) of the list falls on the drag handle of the row at pos. */
	private boolean isOnHandle(int pos, int x, int y) {
		// Null when the row is not on screen.
		View row = dslv.getChildAt(pos - dslv.getFirstVisiblePosition());
		if (row == null) return false;
		View handle = dragHandleId == 0 ? row : row.findViewById(dragHandleId);
		if (handle == null || handle.getVisibility() != View.VISIBLE) return false;
		int left = handle.getLeft(), top = handle.getTop();
		// Adds the offsets of the handle's parents up to the row, then the row's own offset, to
		// get list coordinates; e.g. a handle at left 10 in a layout at left 200 in a row at left
		// 0 gives 210.
		for (View p = (View) handle.getParent(); p != null && p != row; p = (View) p.getParent()) {
			left += p.getLeft();
			top += p.getTop();
		}
		left += row.getLeft();
		top += row.getTop();
		return x >= left && x < left + handle.getWidth() && y >= top && y < top + handle.getHeight();
	}

	private boolean canSort() {
		return sortEnabled && dslv.isDragEnabled();
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		int x = (int) ev.getX(), y = (int) ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			downY = y;
			downTime = ev.getEventTime();
			downPos = dslv.pointToPosition(x, y);
			swiping = false;
			swipeRow = null;
			onHandle = downPos != AdapterView.INVALID_POSITION && canSort() && isOnHandle(downPos, x, y);
			// In ON_DOWN mode the drag starts at once; if startDrag fails, false leaves the down
			// event to the list.
			if (onHandle && dragInitMode == ON_DOWN) return dslv.startDrag(downPos, y);
			return false;
		case MotionEvent.ACTION_MOVE:
			if (dslv.isDragging()) {
				dslv.moveDrag(y);
				return true;
			}
			// A long-press start also needs vertical movement past the slop after the timeout;
			// holding still never starts a drag.
			if (onHandle && Math.abs(y - downY) > touchSlop
					&& (dragInitMode == ON_DRAG || (dragInitMode == ON_LONG_PRESS
							&& ev.getEventTime() - downTime >= ViewConfiguration.getLongPressTimeout()))) {
				// Starts from downY so the finger keeps its offset inside the row, then jumps the
				// floating row to the current y.
				if (dslv.startDrag(downPos, downY)) {
					dslv.moveDrag(y);
					return true;
				}
			}
			if (removeEnabled && removeMode == FLING_REMOVE && downPos != AdapterView.INVALID_POSITION) {
				// A swipe begins once horizontal travel exceeds both the slop and the vertical
				// travel; it then continues until the touch ends.
				if (!swiping && Math.abs(x - downX) > touchSlop && Math.abs(x - downX) > Math.abs(y - downY)) {
					swiping = true;
					swipeRow = dslv.getChildAt(downPos - dslv.getFirstVisiblePosition());
				}
				if (swiping && swipeRow != null) {
					swipeRow.setTranslationX(x - downX);
					return true;
				}
			}
			return false;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			onHandle = false;
			if (dslv.isDragging()) {
				// UP drops the row at the finger's position; CANCEL only restores it.
				if (ev.getActionMasked() == MotionEvent.ACTION_UP) dslv.stopDrag(y);
				else dslv.cancelDrag();
				return true;
			}
			if (swiping) {
				swiping = false;
				if (swipeRow != null) {
					boolean remove = ev.getActionMasked() == MotionEvent.ACTION_UP
							&& Math.abs(x - downX) > swipeRow.getWidth() / 3;
					// The row is put back in place before removal, so a row view reused by the
					// list does not stay shifted.
					swipeRow.setTranslationX(0);
					swipeRow = null;
					if (remove) dslv.removeItem(downPos);
				}
				return true;
			}
			return false;
		}
		return false;
	}
}
