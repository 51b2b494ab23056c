/*
 * State is currentItem plus scrollingOffset, and doScroll is the only place motion changes them. A
 * drag calls doScroll directly from onScroll. A fling starts the scroller, and computeScroll feeds
 * doScroll the per-frame differences. When a scroller run ends, justify starts a second run that
 * brings the offset to 0, and finishScrolling then fires onScrollingFinished. Changing listeners
 * fire once per item change; scrolling listeners fire once per start and finish.
 */
package com.lanbetra.launcher.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items. The centred item is the current one and is drawn selected, with
 * the label beside it. Dragging and flinging scroll it; it always comes to rest on a whole item,
 * and a cyclic wheel wraps from the last item to the first.
 */
public class WheelView extends View {

	/**
	 * Sets the measured height. onDraw draws half = 5 / 2 + 1 = 3 rows each side, 7 in all, so
	 * partly shown rows appear while scrolling.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private static final int ITEM_TEXT_SP = 22;
	private static final int LABEL_TEXT_SP = 16;
	private static final int ITEM_COLOR = 0xFF888888;
	private static final int SELECTED_COLOR = 0xFF1E88E5;
	private static final int CENTER_BAND_COLOR = 0x221E88E5;

	private static final int JUSTIFY_DURATION = 200;

	private WheelAdapter adapter;
	private String label = "";
	private boolean cyclic;
	private int currentItem;

	/**
	 * How far, in pixels, the items are moved down from their resting place.
	 */
	private int scrollingOffset;

	/**
	 * True from the first onScroll or onFling until finishScrolling, so each scrolling listener
	 * call happens once per gesture.
	 */
	private boolean scrollingPerformed;
	/**
	 * Tells computeScroll whether the run that just ended was the justify pass, which leads to
	 * finishScrolling, or a fling, which leads to justify.
	 */
	private boolean justifying;
	/**
	 * The last scroller y already applied. Both kinds of run start at 0, so this is reset before
	 * each one.
	 */
	private int lastScrollY;
	private float lastTouchY;

	private final Paint itemPaint;
	private final Paint labelPaint;
	private final Paint bandPaint;
	/**
	 * Text height times 1.6. For example, ascent -20 and descent 5 give (5 + 20) * 1.6 = 40
	 * pixels.
	 */
	private final int itemHeight;
	private final int labelGap;

	private final Scroller scroller;
	private final GestureDetector gestureDetector;

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		itemPaint.setTextSize(sp(ITEM_TEXT_SP));
		labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		labelPaint.setColor(SELECTED_COLOR);
		labelPaint.setTextSize(sp(LABEL_TEXT_SP));
		bandPaint = new Paint();
		bandPaint.setColor(CENTER_BAND_COLOR);
		Paint.FontMetrics fm = itemPaint.getFontMetrics();
		itemHeight = (int) ((fm.descent - fm.ascent) * 1.6f);
		labelGap = (int) sp(4);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new WheelGestureListener());
	}

	private float sp(int value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setLabel(String newLabel) {
		if (!label.equals(newLabel)) {
			label = newLabel;
			requestLayout();
			invalidate();
		}
	}

	public void setCyclic(boolean isCyclic) {
		cyclic = isCyclic;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * An index out of range wraps on a cyclic wheel and is ignored otherwise. The wheel jumps to
	 * the item: its callers set it before the wheel is laid out.
	 */
	public void setCurrentItem(int index, boolean animated) {
		if (adapter == null || adapter.getItemsCount() == 0)
			return;
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!cyclic)
				return;
			index = wrap(index, count);
		}
		// The same index calls no listener and keeps any offset.
		if (index == currentItem)
			return;
		scrollingOffset = 0;
		changeItem(index);
		invalidate();
	}

	private static int wrap(int index, int count) {
		// Java's % keeps the sign, hence the added count. wrap(-1, 5) is (-1 + 5) % 5 = 4, and
		// wrap(7, 5) is 2.
		return ((index % count) + count) % count;
	}

	private void changeItem(int index) {
		int old = currentItem;
		currentItem = index;
		// currentItem is updated first, so a listener calling getCurrentItem sees the new index.
		for (OnWheelChangedListener listener : changingListeners)
			listener.onChanged(this, old, index);
	}

	private void startScrolling() {
		if (!scrollingPerformed) {
			scrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners)
				listener.onScrollingStarted(this);
		}
	}

	private void finishScrolling() {
		justifying = false;
		if (scrollingPerformed) {
			scrollingPerformed = false;
			for (OnWheelScrollListener listener : scrollingListeners)
				listener.onScrollingFinished(this);
		}
		invalidate();
	}

	/**
	 * Moves the items down by delta pixels (up when negative). The current item becomes the one
	 * nearest the centre; a wheel that is not cyclic stops at its ends.
	 *
	 * @return false when an end stopped the move
	 */
	private boolean doScroll(int delta) {
		int count = adapter.getItemsCount();
		scrollingOffset += delta;
		// Counts whole rows crossed, rounded to the nearest. With itemHeight 40, an offset of 25
		// gives passed 1, so the previous item is current and the offset becomes -15. An offset of
		// -25 gives -1 and leaves 15.
		int passed = Math.round((float) scrollingOffset / itemHeight);
		int pos = currentItem - passed;
		scrollingOffset -= passed * itemHeight;
		boolean moved = true;
		if (cyclic) {
			pos = wrap(pos, count);
		} else if (pos < 0 || pos == 0 && scrollingOffset > 0) {
			pos = 0;
			scrollingOffset = 0;
			moved = false;
		} else if (pos >= count || pos == count - 1 && scrollingOffset < 0) {
			pos = count - 1;
			scrollingOffset = 0;
			moved = false;
		}
		if (pos != currentItem)
			changeItem(pos);
		invalidate();
		return moved;
	}

	/**
	 * Scrolls the rest of the way to rest on the current item.
	 */
	private void justify() {
		if (scrollingOffset == 0) {
			finishScrolling();
			return;
		}
		justifying = true;
		lastScrollY = 0;
		// The scroller moves from 0 to -scrollingOffset, so its deltas add up to exactly cancel
		// the offset. An offset of 15 is undone by -15 over 200 ms.
		scroller.startScroll(0, 0, 0, -scrollingOffset, JUSTIFY_DURATION);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (adapter == null || !scroller.computeScrollOffset())
			return;
		int y = scroller.getCurrY();
		// A non-cyclic wheel hitting an end stops the scroller at once. isFinished then holds, and
		// justify finds offset 0.
		if (!doScroll(y - lastScrollY))
			scroller.forceFinished(true);
		lastScrollY = y;
		if (scroller.isFinished()) {
			if (justifying)
				finishScrolling();
			else
				justify();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || adapter.getItemsCount() == 0)
			return false;
		gestureDetector.onTouchEvent(event);
		int action = event.getActionMasked();
		// The detector runs first, so a fling on this UP has already started the scroller and
		// computeScroll justifies later. A plain drag is justified here.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished())
			justify();
		return true;
	}

	private class WheelGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			// A touch stops any run midway, possibly leaving an offset for the next UP to justify.
			scroller.forceFinished(true);
			justifying = false;
			lastTouchY = e.getY();
			// Keeps a scrolling parent from taking vertical drags.
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			startScrolling();
			// Only the truncated whole pixels advance lastTouchY, so fractions carry into the next
			// event.
			int delta = (int) (e2.getY() - lastTouchY);
			lastTouchY += delta;
			doScroll(delta);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			startScrolling();
			lastScrollY = 0;
			// The bounds are wide enough to act as no limit. A positive velocityY, a downward
			// fling, raises y and moves the items down.
			scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
			invalidate();
			return true;
		}
	}

	private int getItemsWidth() {
		int length = adapter == null ? 0 : adapter.getMaximumLength();
		// Uses the width of "0" times the longest formatted length, with at least one character.
		// "%02d" over 0..59 gives two.
		return (int) Math.ceil(itemPaint.measureText("0") * Math.max(length, 1));
	}

	private int getLabelWidth() {
		return label.length() == 0 ? 0 : labelGap + (int) Math.ceil(labelPaint.measureText(label));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// labelGap is added twice more as side margins.
		int width = getItemsWidth() + getLabelWidth() + getPaddingLeft() + getPaddingRight() + 2 * labelGap;
		int height = VISIBLE_ITEMS * itemHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int centerY = getHeight() / 2;
		canvas.drawRect(0, centerY - itemHeight / 2, getWidth(), centerY + itemHeight / 2, bandPaint);
		if (adapter == null || adapter.getItemsCount() == 0)
			return;
		int count = adapter.getItemsCount();
		int itemsWidth = getItemsWidth();
		float left = (getWidth() - itemsWidth - getLabelWidth()) / 2f;
		float itemX = left + itemsWidth / 2f;
		Paint.FontMetrics fm = itemPaint.getFontMetrics();
		// Centres the text box on centerY. Ascent -20 and descent 5 give a baseline 7.5 pixels
		// below centre.
		float baseline = centerY - (fm.ascent + fm.descent) / 2;
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic)
				index = wrap(index, count);
			else if (index < 0 || index >= count)
				continue;
			String text = adapter.getItem(index);
			// The highlight goes to the row at i == 0, which is currentItem; doScroll keeps it the
			// item nearest the centre.
			itemPaint.setColor(i == 0 ? SELECTED_COLOR : ITEM_COLOR);
			itemPaint.setFakeBoldText(i == 0);
			// The same offset shifts every row, so the rows move together while scrolling.
			canvas.drawText(text, itemX, baseline + i * itemHeight + scrollingOffset, itemPaint);
		}
		if (label.length() > 0) {
			Paint.FontMetrics lfm = labelPaint.getFontMetrics();
			canvas.drawText(label, left + itemsWidth + labelGap, centerY - (lfm.ascent + lfm.descent) / 2, labelPaint);
		}
	}
}
