package com.lanbetra.launcher.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ListAdapter;

import com.lanbetra.launcher.R;
import com.lanbetra.launcher.scene.dslv.DragSortListView;

/**
 * The scene page's list of cards, each row a CardWrapperView around the CardAdapter's row. A long
 * press puts a card into the edit state (mask and badges); moving the finger then, or in a later
 * touch on that card, drags it to a new place (DropListener and FloatViewManager are
 * DragSortListView's; the float comes from a CardFloatViewManager). While a card is in edit state,
 * a touch on one of its badges goes to its wrapper (resize, delete) and any other touch leaves the
 * edit state. Cards holding a list or stack that can scroll keep vertical moves for themselves.
 */
public class CardListView extends DragSortListView {

    private CardAdapter mCardAdapter;
    /** The gesture belongs to the edit state and reaches no card; mEditPosition may be dragged. */
    private boolean mEditTouch;
    private int mEditPosition;
    private float mEditDownY;
    /** This gesture's long press entered the edit state, so its end keeps it. */
    private boolean mKeepEdit;
    private boolean mScrollIntercept;

    public CardListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFloatViewManager(new CardFloatViewManager(this));
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mCardAdapter = (CardAdapter) adapter;
        super.setAdapter(adapter);
    }

    public void fadeOutCardListView() {
        startCardAnimation(R.anim.card_views_fade_out);
    }

    public void fadeInCardListView() {
        startCardAnimation(R.anim.card_views_fade_in);
    }

    private void startCardAnimation(int animId) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof CardWrapperView) {
                child.startAnimation(AnimationUtils.loadAnimation(getContext(), animId));
            }
        }
    }

    @Override
    protected ViewGroup wrapItem(ViewGroup item, int position) {
        if (item == null) {
            return new CardWrapperView(getContext(), mCardAdapter, position);
        }
        CardWrapperView wrapper = (CardWrapperView) item;
        wrapper.setPosition(position);
        wrapper.setCardState(CardWrapperView.STATE_NORMAL);
        return wrapper;
    }

    @Override
    protected void setItemGravity(ViewGroup item, int gravity) {
        ((CardWrapperView) item).setGravity(gravity);
    }

    @Override
    protected void onItemLongPress(int position) {
        // During a badge gesture the wrapper is in RESIZE or DELETE and keeps the touch.
        if (mCardAdapter.getEditStateCard() == null) {
            cancelTouch();
            ((CardWrapperView) getItemView(position)).setCardState(CardWrapperView.STATE_EDIT);
            mEditTouch = true;
            mEditPosition = position;
            mKeepEdit = true;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            View touched = getChildAt(pointToPosition((int) ev.getX(), (int) ev.getY())
                    - getFirstVisiblePosition());
            CardWrapperView edit = mCardAdapter.getEditStateCard();
            mEditTouch = edit != null
                    && !edit.isCardBadgeIntercept((int) ev.getRawX(), (int) ev.getRawY());
            mEditPosition = mEditTouch && touched == edit
                    ? getPositionForView(edit) - getHeaderViewsCount() : -1;
            mEditDownY = ev.getY();
            mKeepEdit = false;
            mScrollIntercept = touched instanceof CardWrapperView
                    && ((CardWrapperView) touched).isCardScrollIntercept();
        }
        if (!mEditTouch || isDragging()) {
            return super.dispatchTouchEvent(ev);
        }
        if (action == MotionEvent.ACTION_MOVE && mEditPosition >= 0
                && Math.abs(ev.getY() - mEditDownY) > mTouchSlop) {
            beginDrag(mEditPosition, mEditDownY);
            return super.dispatchTouchEvent(ev);
        }
        if (action == MotionEvent.ACTION_UP && !mKeepEdit) {
            CardWrapperView edit = mCardAdapter.getEditStateCard();
            if (edit != null) {
                edit.setCardState(CardWrapperView.STATE_NORMAL);
            }
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mScrollIntercept && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
