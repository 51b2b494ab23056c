package com.lanbetra.launcher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.lanbetra.launcher.R;
import com.lanbetra.launcher.scene.dslv.DragSortListView;

/**
 * Drag-sort list with one header and one footer that can be pulled. Pulling down at the top grows
 * the header and reports its height; pulling up at the bottom pushes the footer up and reports the
 * pull distance. Released past its threshold, a pull calls onRefresh or onLoadMore and the part
 * stays out until stopRefresh or stopLoadMore; otherwise it springs back. Only the header reports
 * its height while it springs back, so what the listener shows for a pull up stays until it hides
 * it itself.
 */
public class XListView extends DragSortListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();

        void onShowView(int headerHeight);

        void onShowAllAppView(int pullUpDistance);
    }

    /** Finger pixels per pixel of pull. */
    private static final float OFFSET_RATIO = 2f;
    private static final int PULL_REFRESH_DELTA = 250;
    private static final int PULL_LOAD_MORE_DELTA = 300;
    private static final int SCROLL_DURATION = 400;

    private final View mHeaderContent;
    private final View mFooterContent;
    private final Scroller mScroller;
    /** Whether mScroller brings back the header (else the footer). */
    private boolean mScrollHeader;
    private final Runnable mSpringBack = new Runnable() {
        @Override
        public void run() {
            if (mScroller.computeScrollOffset()) {
                if (mScrollHeader) {
                    setHeaderHeight(mScroller.getCurrY());
                } else {
                    setFooterPull(mScroller.getCurrY());
                }
                postOnAnimation(this);
            }
        }
    };
    private float mLastY;
    private IXListViewListener mListener;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context, new DecelerateInterpolator());
        LayoutInflater inflater = LayoutInflater.from(context);
        View header = inflater.inflate(R.layout.xlistview_header, null);
        mHeaderContent = header.findViewById(R.id.xlistview_header_content);
        setHeaderHeight(0);
        addHeaderView(header);
        View footer = inflater.inflate(R.layout.xlistview_footer, null);
        mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
        addFooterView(footer);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void stopRefresh() {
        resetHeaderHeight();
    }

    public void stopLoadMore() {
        int pull = getFooterPull();
        if (pull > 0) {
            springBack(false, pull);
        }
    }

    public void resetHeaderHeight() {
        int height = mHeaderContent.getLayoutParams().height;
        if (height > 0) {
            springBack(true, height);
        }
    }

    private void springBack(boolean header, int from) {
        mScrollHeader = header;
        mScroller.startScroll(0, from, 0, -from, SCROLL_DURATION);
        removeCallbacks(mSpringBack);
        postOnAnimation(mSpringBack);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
        lp.height = Math.max(height, 0);
        mHeaderContent.setLayoutParams(lp);
        if (mListener != null) {
            mListener.onShowView(lp.height);
        }
    }

    private int getFooterPull() {
        return ((ViewGroup.MarginLayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
    }

    private void setFooterPull(int pull) {
        ViewGroup.MarginLayoutParams lp =
                (ViewGroup.MarginLayoutParams) mFooterContent.getLayoutParams();
        lp.bottomMargin = Math.max(pull, 0);
        mFooterContent.setLayoutParams(lp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int header = mHeaderContent.getLayoutParams().height;
        int pull = getFooterPull();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Below one pixel of pull the move is kept for the next event.
                int dy = (int) ((ev.getRawY() - mLastY) / OFFSET_RATIO);
                if (dy == 0) {
                    break;
                }
                mLastY = ev.getRawY();
                if (getFirstVisiblePosition() == 0 && (header > 0 || dy > 0)) {
                    setHeaderHeight(header + dy);
                    setSelection(0);
                } else if (getLastVisiblePosition() == getCount() - 1 && (pull > 0 || dy < 0)) {
                    setFooterPull(pull - dy);
                    if (mListener != null) {
                        mListener.onShowAllAppView(getFooterPull());
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (header > PULL_REFRESH_DELTA && mListener != null) {
                    mListener.onRefresh();
                } else {
                    resetHeaderHeight();
                }
                if (pull > PULL_LOAD_MORE_DELTA && mListener != null) {
                    mListener.onLoadMore();
                } else {
                    stopLoadMore();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
