/*
 * Lays out the pages side by side, each at the full size, and shows one at a time by horizontal
 * scroll offset. onInterceptTouchEvent takes a gesture from the pages when it moves sideways past
 * the touch slop, and more than vertically, unless it began on a seek bar. It also takes any touch
 * that lands while a snap is running. onTouchEvent then moves the pages with the finger and, on
 * release, snaps to the nearest page or to a neighbour after a fast fling. snapToPage starts the
 * Scroller, and computeScroll applies its offsets frame by frame. setup must be called before the
 * drag methods, which go through the Launcher it stores.
 */
package com.android.launcher3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsSeekBar;
import android.widget.Scroller;

/**
 * The home screen's pages side by side (scene cards, frequent apps, T9); a horizontal swipe moves
 * to the neighbouring page. Dragging an app out of a page starts here.
 */
public class Workspace extends ViewGroup {
    /**
     * Index into the children, so the second page is shown first.
     */
    static final int DEFAULT_PAGE = 1;
    private static final int SNAP_DURATION = 300;

    private final Scroller mScroller;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private VelocityTracker mVelocityTracker;
    private int mCurrentPage = DEFAULT_PAGE;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private boolean mPaging;
    /** The gesture began on a seek bar, which takes horizontal drags itself. */
    private boolean mOnSeekBar;
    private Launcher mLauncher;

    public Workspace(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        // Four times the system minimum, so only a clearly quick swipe overrides the nearest-page
        // choice.
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity() * 4;
    }

    void setup(Launcher launcher) {
        mLauncher = launcher;
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            // Child i spans i*width to (i+1)*width; with width 1080, page 2 spans 2160 to 3240.
            getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
        }
        // After a size change, re-align to the current page unless a snap is running, since that
        // snap ends on the page anyway.
        if (changed && mScroller.isFinished()) {
            scrollTo(mCurrentPage * width, 0);
        }
    }

    /** Moves to the page, animated. */
    public void snapToPage(int page) {
        // Clamps to the valid range: -1 becomes 0, and with three children 3 becomes 2; with no
        // children the result is 0.
        page = Math.max(0, Math.min(getChildCount() - 1, page));
        mCurrentPage = page;
        // Distance to the page's left edge; with width 1080, scrollX 1500 and page 1, dx is -420.
        int dx = page * getWidth() - getScrollX();
        mScroller.startScroll(getScrollX(), 0, dx, 0, SNAP_DURATION);
        // The redraw calls computeScroll, which advances the animation.
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            // Requests frames until the scroller reports it has finished.
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                // A touch during a snap is taken at once, so the finger catches the moving pages.
                mPaging = !mScroller.isFinished();
                // Checked only on the down event, so a sideways drag on a slider stays with the
                // slider for the whole gesture.
                mOnSeekBar = seekBarAt(this, ev.getX(), ev.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                if (!mPaging && !mOnSeekBar && dx > mTouchSlop
                        && dx > Math.abs(ev.getY() - mDownY)) {
                    mPaging = true;
                    // Restarting here keeps onTouchEvent's first move from jumping by the slop.
                    mLastX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPaging = false;
                break;
        }
        // True sends this and the following events to onTouchEvent instead of the page.
        return mPaging;
    }

    private static boolean seekBarAt(View v, float x, float y) {
        if (v instanceof AbsSeekBar) {
            return true;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // The last child is drawn on top, so it is tested first, and the first child hit
            // decides the result.
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View c = g.getChildAt(i);
                // Moves the point into the child's coordinates, taking this group's scroll into
                // account.
                float cx = x + g.getScrollX() - c.getLeft();
                float cy = y + g.getScrollY() - c.getTop();
                if (c.isShown() && cx >= 0 && cy >= 0 && cx < c.getWidth() && cy < c.getHeight()) {
                    return seekBarAt(c, cx, cy);
                }
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a running snap so the pages hold still under the finger.
                mScroller.abortAnimation();
                mDownX = mLastX = ev.getX();
                mPaging = true;
                break;
            case MotionEvent.ACTION_MOVE:
                int max = (getChildCount() - 1) * getWidth();
                // Scrolls by the finger's movement since the last event, clamped to the span from
                // the first to the last page.
                int x = (int) (getScrollX() + mLastX - ev.getX());
                scrollTo(Math.max(0, Math.min(max, x)), 0);
                mLastX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity in pixels per second.
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocity = mVelocityTracker.getXVelocity();
                // Nearest page by its centre; with width 1080 and scrollX 1700, (1700+540)/1080
                // gives 2. The max avoids dividing by zero before layout.
                int page = (getScrollX() + getWidth() / 2) / Math.max(1, getWidth());
                // A positive velocity means the finger moved right, toward the previous page; with
                // current page 1 and scrollX 1200, page is 1, and a fast rightward fling makes it
                // 0.
                if (velocity > mMinFlingVelocity && page >= mCurrentPage) {
                    page = mCurrentPage - 1;
                } else if (velocity < -mMinFlingVelocity && page <= mCurrentPage) {
                    page = mCurrentPage + 1;
                }
                // snapToPage clamps a result of -1, or one past the last page.
                snapToPage(page);
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                mPaging = false;
                break;
        }
        // Consumes every event, including a down that no child took.
        return true;
    }

    /** An app is about to be dragged from a page: offer the drop targets. */
    public void onDragStartedWithItem(View v) {
        mLauncher.showDropTargetBar(true);
    }

    /** Drags the app whose row (tagged with its ViewHolder) is v; source hears how it ends. */
    public void beginDragShared(View v, DragSource source) {
        // At least 1x1, because createBitmap rejects a zero width or height.
        Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()),
                Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        // The view's tag must be a ViewHolder, otherwise the cast throws.
        Object dragInfo = ((ViewHolder) v.getTag()).appInfo;
        int[] loc = new int[2];
        // The drag image starts at the view's position in drag-layer coordinates.
        mLauncher.getDragLayer().getLocationInDragLayer(v, loc);
        mLauncher.getDragController().startDrag(b, loc[0], loc[1], source, dragInfo);
    }
}
