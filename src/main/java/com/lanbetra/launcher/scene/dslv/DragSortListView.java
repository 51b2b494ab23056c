package com.lanbetra.launcher.scene.dslv;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose rows are reordered by dragging. Each adapter row is wrapped in an item view
 * (child 0 is the row). A long press on a row starts the drag: a copy of the row (the float)
 * follows the finger, the dragged row shrinks to 1 px and the row beside the drop slot grows by
 * the dragged row's height, and on release DropListener.drop(from, to) gets adapter positions.
 * <p>
 * The long press is this list's own: it fires before AbsListView's and cancels the gesture for the
 * list and its rows, so a row that starts a drag gets no item long click (nor click) as well.
 * <p>
 * With a touchEventListener, a drag whose finger leaves the list is handed over: the drag ends
 * without a drop, startDrag(position) is called, and every further event of the gesture goes to
 * toucheEvent unchanged.
 */
public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    public interface touchEventListener {
        void startDrag(int position);

        void toucheEvent(MotionEvent event);
    }

    /** Makes the view that follows the finger while a row is dragged. */
    public interface FloatViewManager {
        View onCreateFloatView(int position);

        /** position is the float's top-left corner, touch the finger, both in list coordinates. */
        void onDragFloatView(View floatView, Point position, Point touch);

        void onDestroyFloatView(View floatView);
    }

    protected final int mTouchSlop;
    private ListAdapter mAdapter;
    private DropListener mDropListener;
    private touchEventListener mTouchListener;
    private FloatViewManager mFloatViewManager = new FloatViewManager() {
        @Override
        public View onCreateFloatView(int position) {
            View item = getItemView(position);
            Bitmap bitmap = Bitmap.createBitmap(item.getWidth(), item.getHeight(),
                    Bitmap.Config.ARGB_8888);
            item.draw(new Canvas(bitmap));
            ImageView floatView = new ImageView(getContext());
            floatView.setImageBitmap(bitmap);
            return floatView;
        }

        @Override
        public void onDragFloatView(View floatView, Point position, Point touch) {
        }

        @Override
        public void onDestroyFloatView(View floatView) {
        }
    };

    private float mDownX;
    private float mDownY;
    private int mTouchPosition;
    private final Runnable mLongPress = new Runnable() {
        @Override
        public void run() {
            onItemLongPress(mTouchPosition);
        }
    };

    /** The drag runs while mFloatView is set. */
    private View mFloatView;
    private int mFloatLeft;
    private int mFloatTop;
    private int mFloatOffset;
    private float mTouchY;
    private int mFrom;
    private int mTarget;
    private int mDragHeight;
    /** The row beside the drop slot, grown by mDragHeight, and its height before. */
    private View mExpanded;
    private int mExpandedHeight;
    private boolean mHandingOver;

    private final Runnable mAutoScroll = new Runnable() {
        @Override
        public void run() {
            // Within a sixth of the height from an edge the list scrolls, faster nearer the edge.
            int edge = getHeight() / 6;
            int dy = 0;
            if (mTouchY < edge) {
                dy = (int) (mTouchY - edge) / 4;
            } else if (mTouchY > getHeight() - edge) {
                dy = (int) (mTouchY - getHeight() + edge) / 4;
            }
            if (mFloatView != null && dy != 0 && canScrollList(dy)) {
                scrollListBy(dy);
                updateGap();
                invalidate();
                postOnAnimation(this);
            }
        }
    };

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDropListener(DropListener listener) {
        mDropListener = listener;
    }

    public void setTouchListener(touchEventListener listener) {
        mTouchListener = listener;
    }

    protected void setFloatViewManager(FloatViewManager manager) {
        mFloatViewManager = manager;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mAdapter = adapter;
        super.setAdapter(adapter == null ? null : new ItemAdapter(adapter));
    }

    /** Returns the item view to show at position: item is null or a recycled one to rebind. */
    protected ViewGroup wrapItem(ViewGroup item, int position) {
        return item != null ? item : new DragSortItemView(getContext());
    }

    protected void setItemGravity(ViewGroup item, int gravity) {
        ((DragSortItemView) item).setGravity(gravity);
    }

    /** A long press on an adapter row; rows without an item (blank cells) are not dragged. */
    protected void onItemLongPress(int position) {
        if (mAdapter.getItem(position) != null) {
            cancelTouch();
            beginDrag(position, mDownY);
        }
    }

    /** Cancels the gesture for the rows and the list's own handling (clicks, long clicks). */
    protected void cancelTouch() {
        long now = SystemClock.uptimeMillis();
        MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL,
                mDownX, mDownY, 0);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    protected boolean isDragging() {
        return mFloatView != null;
    }

    /** The item view at an adapter position, or null when it is not on screen. */
    protected View getItemView(int position) {
        return getChildAt(position + getHeaderViewsCount() - getFirstVisiblePosition());
    }

    /** Starts dragging the row at position; touchY is where the finger holds it. */
    protected void beginDrag(int position, float touchY) {
        View item = getItemView(position);
        View floatView = item == null ? null : mFloatViewManager.onCreateFloatView(position);
        if (floatView == null) {
            return;
        }
        mFloatView = floatView;
        mFrom = position;
        mTarget = position;
        mDragHeight = item.getHeight();
        mFloatLeft = item.getLeft();
        mFloatTop = item.getTop();
        mFloatOffset = (int) touchY - item.getTop();
        mTouchY = touchY;
        floatView.measure(MeasureSpec.makeMeasureSpec(item.getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mDragHeight, MeasureSpec.EXACTLY));
        floatView.layout(0, 0, item.getWidth(), mDragHeight);
        requestDisallowInterceptTouchEvent(true);
        updateGap();
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (mHandingOver) {
            mTouchListener.toucheEvent(ev);
            mHandingOver = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
            return true;
        }
        if (mFloatView != null) {
            if (action == MotionEvent.ACTION_MOVE) {
                dragTo(ev);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                endDrag(action == MotionEvent.ACTION_UP);
            }
            return true;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mTouchPosition = pointToPosition((int) mDownX, (int) mDownY) - getHeaderViewsCount();
            if (mAdapter != null && mTouchPosition >= 0 && mTouchPosition < mAdapter.getCount()) {
                postDelayed(mLongPress, ViewConfiguration.getLongPressTimeout());
            }
        } else if (action != MotionEvent.ACTION_MOVE
                || Math.hypot(ev.getX() - mDownX, ev.getY() - mDownY) > mTouchSlop) {
            removeCallbacks(mLongPress);
        }
        return super.dispatchTouchEvent(ev);
    }

    private void dragTo(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        if (mTouchListener != null && (x < 0 || y < 0 || x >= getWidth() || y >= getHeight())) {
            int position = mFrom;
            endDrag(false);
            mHandingOver = true;
            mTouchListener.startDrag(position);
            mTouchListener.toucheEvent(ev);
            return;
        }
        mTouchY = y;
        mFloatTop = (int) y - mFloatOffset;
        mFloatViewManager.onDragFloatView(mFloatView, new Point(mFloatLeft, mFloatTop),
                new Point((int) x, (int) y));
        updateGap();
        invalidate();
        removeCallbacks(mAutoScroll);
        postOnAnimation(mAutoScroll);
    }

    /**
     * Finds the drop slot, the number of other rows whose middle is above the float's middle, and
     * lays the rows out around it.
     */
    private void updateGap() {
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        int above = Math.max(first, 0);
        int target = mFrom < above ? above - 1 : above;
        int floatMiddle = mFloatTop + mDragHeight / 2;
        for (int i = 0; i < getChildCount(); i++) {
            int position = first + i;
            if (position < 0 || position >= mAdapter.getCount() || position == mFrom) {
                continue;
            }
            View item = getChildAt(i);
            int height = item.getHeight();
            int top = item.getTop();
            if (item == mExpanded) {
                height = mExpandedHeight;
                if (mTarget < mFrom) {
                    top += mDragHeight;
                }
            }
            if (floatMiddle > top + height / 2) {
                target++;
            }
        }
        mTarget = target;

        // Moving down, the gap is below the target row; moving up, above it; in place, the
        // dragged row keeps its own height.
        View expand = target == mFrom ? null : getItemView(target);
        if (expand != mExpanded) {
            resetItem(mExpanded);
            mExpanded = expand;
            if (expand != null) {
                mExpandedHeight = expand.getHeight();
                setItemHeight(expand, mExpandedHeight + mDragHeight);
            }
        }
        if (expand != null) {
            setItemGravity((ViewGroup) expand, target > mFrom ? Gravity.TOP : Gravity.BOTTOM);
        }
        View dragged = getItemView(mFrom);
        if (dragged != null) {
            dragged.setVisibility(INVISIBLE);
            setItemHeight(dragged, target == mFrom ? ViewGroup.LayoutParams.WRAP_CONTENT : 1);
        }
    }

    private void endDrag(boolean drop) {
        removeCallbacks(mAutoScroll);
        mFloatViewManager.onDestroyFloatView(mFloatView);
        mFloatView = null;
        resetItem(mExpanded);
        mExpanded = null;
        resetItem(getItemView(mFrom));
        invalidate();
        if (drop && mDropListener != null) {
            mDropListener.drop(mFrom, mTarget);
        }
    }

    private void resetItem(View item) {
        if (item != null) {
            setItemHeight(item, ViewGroup.LayoutParams.WRAP_CONTENT);
            setItemGravity((ViewGroup) item, Gravity.TOP);
            item.setVisibility(VISIBLE);
        }
    }

    private void setItemHeight(View item, int height) {
        ViewGroup.LayoutParams lp = item.getLayoutParams();
        if (lp.height != height) {
            lp.height = height;
            item.setLayoutParams(lp);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mFloatView != null) {
            canvas.save();
            canvas.translate(mFloatLeft, mFloatTop);
            mFloatView.draw(canvas);
            canvas.restore();
        }
    }

    /** Wraps each row of the caller's adapter in an item view. */
    private class ItemAdapter extends BaseAdapter {

        private final ListAdapter mRows;

        ItemAdapter(ListAdapter rows) {
            mRows = rows;
        }

        @Override
        public int getCount() {
            return mRows.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mRows.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mRows.getItemId(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mRows.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mRows.unregisterDataSetObserver(observer);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewGroup item = (ViewGroup) convertView;
            View oldRow = item == null ? null : item.getChildAt(0);
            View row = mRows.getView(position, oldRow, DragSortListView.this);
            if (item != null) {
                // A recycled item may still be laid out for a drag.
                if (item == mExpanded) {
                    mExpanded = null;
                }
                resetItem(item);
            }
            item = wrapItem(item, position);
            if (row != oldRow) {
                if (oldRow != null) {
                    item.removeViewAt(0);
                }
                item.addView(row, 0);
            }
            return item;
        }
    }
}
