/*
 * Wraps one launcher card in a ViewGroup that insets the card horizontally and, while the card is
 * being edited, overlays a mask plus resize and delete badges. The card view is expected at child
 * index 0, in front of the three overlays the constructor adds, and the wrapper measures zero high
 * until all four children are present. A caller first passes screen coordinates to
 * isCardBadgeIntercept to move an EDIT card into RESIZE or DELETE. The intercept and touch
 * handlers then take the whole gesture: vertical drags resize the card's content, and releasing
 * over the delete badge removes it through CardAdapter. isCardScrollIntercept reports whether
 * scrollable content inside the card needs touches of its own.
 */
package com.lanbetra.launcher.card;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.graphics.drawable.LayerDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.StackView;

import com.lanbetra.launcher.R;

import java.util.LinkedList;

public class CardWrapperView extends ViewGroup {

    /**
     * Card states. setCardState treats NORMAL and SELECT as one group and EDIT, RESIZE and DELETE
     * as another, so the numeric order of these values matters.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_SELECT = 1;
    public static final int STATE_EDIT = 2;
    public static final int STATE_RESIZE = 3;
    public static final int STATE_DELETE = 4;

    /**
     * Child slots. The constructor adds only the mask and the two badges, so they sit at indices 1
     * to 3 only once the card has been inserted at index 0.
     */
    public static final int CHILD_COUNT = 4;
    public static final int CHILD_INDEX_CARD = 0;
    public static final int CHILD_INDEX_MASK = 1;
    public static final int CHILD_INDEX_BADGE_RESIZE = 2;
    public static final int CHILD_INDEX_BADGE_DELETE = 3;

    private Context mContext;
    private CardAdapter mCardAdapter;

    private int mCardState = STATE_NORMAL;
    private int mPosition;

    /**
     * Horizontal inset applied to both sides of the card, and the vertical padding that is doubled
     * for measuring and below the card in non-top gravity.
     */
    private int mPaddingHorizon;
    private int mPaddingVertical;
    /**
     * Background whose layer 0 is re-inset on every layout to match the card's bounds and is then
     * set as this view's background.
     */
    LayerDrawable mCardBG;

    /**
     * Only Gravity.TOP is tested; any other value places the card toward the bottom.
     */
    private int mGravity = Gravity.TOP;

    /**
     * Raw screen Y of the previous touch in a resize drag, so each MOVE adds only the change since
     * the last event.
     */
    private int mLastTouchY;

    public CardWrapperView(Context context, CardAdapter cardAdapter, int position) {
        super(context);

        mContext = context;
        mCardAdapter = cardAdapter;
        mPosition = position;
        mPaddingHorizon = (int) mContext.getResources().getDimension(R.dimen.card_padding_horizon);
        mPaddingVertical = (int) mContext.getResources().getDimension(R.dimen.card_padding_vertical);
        mCardBG = (LayerDrawable) mContext.getResources().getDrawable(R.drawable.card_bg);

        ImageView mask = new ImageView(mContext);
        ImageView badgeResize = new ImageView(mContext);
        ImageView badgeDelete = new ImageView(mContext);
        mask.setBackgroundResource(R.drawable.card_mask);
        badgeResize.setBackgroundResource(R.drawable.card_badge_resize);
        badgeDelete.setBackgroundResource(R.drawable.card_badge_delete);

        // Sized for a list-style parent: full width, with the height worked out in onMeasure.
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        setClipToPadding(false);
        setBackgroundResource(R.drawable.card_bg);
        // Setting a background can apply that drawable's padding, so padding is cleared back to
        // zero; onLayout repeats the same pair.
        setPadding(0, 0, 0, 0);

        addView(mask);
        addView(badgeResize);
        addView(badgeDelete);
    }

    /**
     * Measures the card at the width minus both horizontal insets with free height, and each badge
     * at its natural size, but only when that child has asked for layout. When the height spec is
     * UNSPECIFIED, a positive explicit layout height wins; otherwise the height is the card height
     * plus twice the vertical padding. For example, width 1080, inset 24, vertical padding 16 and
     * a 400-pixel card give a 1032-wide card and a 1080 x 432 wrapper. With fewer than four
     * children the wrapper measures zero high.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        View childCard = getChildAt(CHILD_INDEX_CARD);

        if (getChildCount() == CHILD_COUNT && childCard != null) {
            int width = widthSize;
            if (childCard.isLayoutRequested()) {
                int childWidthSpec = MeasureSpec.makeMeasureSpec(widthSize - mPaddingHorizon * 2, MeasureSpec.EXACTLY);
                int childheightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                measureChild(childCard, childWidthSpec, childheightSpec);
            }

            View ChildBadgeResize = getChildAt(CHILD_INDEX_BADGE_RESIZE);
            if (ChildBadgeResize.isLayoutRequested()) {
                int childWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                int childheightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                measureChild(ChildBadgeResize, childWidthSpec, childheightSpec);
            }
            View childBadgeDelete = getChildAt(CHILD_INDEX_BADGE_DELETE);
            if (childBadgeDelete.isLayoutRequested()) {
                int childWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                int childheightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                measureChild(childBadgeDelete, childWidthSpec, childheightSpec);
            }

            if (heightMode == MeasureSpec.UNSPECIFIED) {
                ViewGroup.LayoutParams lp = getLayoutParams();
                if (lp.height > 0) {
                    height = lp.height;
                } else {
                    height = childCard.getMeasuredHeight() + mPaddingVertical * 2;
                }
            }
            setMeasuredDimension(width, height);
        } else {
            setMeasuredDimension(widthSize, 0);
        }
    }

    /**
     * Places the card. Outside STATE_NORMAL it also places the mask over the card, the resize
     * badge centered on the wrapper's bottom edge and the delete badge at the card's top-right
     * corner. In NORMAL the three overlays get zero-size bounds, so they are not drawn. Nothing is
     * laid out until all four children and the card's own first child exist.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View childCard = getChildAt(CHILD_INDEX_CARD);
        View childMask = getChildAt(CHILD_INDEX_MASK);
        View childBadgeResize = getChildAt(CHILD_INDEX_BADGE_RESIZE);
        View childBadgeDelete = getChildAt(CHILD_INDEX_BADGE_DELETE);

        if (childCard == null
                || childMask == null
                || childBadgeResize == null
                || childBadgeDelete == null) {
            return;
        }

        ViewGroup view = (ViewGroup) childCard;
        View cardContent = view.getChildAt(0);
        if (cardContent == null) {
            return;
        }

        // Only app widgets can be resized
        if (cardContent instanceof AppWidgetHostView) {
            childBadgeResize.setVisibility(VISIBLE);
        } else {
            childBadgeResize.setVisibility(INVISIBLE);
        }

        int wrapperWidth = getMeasuredWidth();
        int wrapperHeight = getMeasuredHeight();
        int cardWidth = childCard.getMeasuredWidth();
        int cardHeight = childCard.getMeasuredHeight();
        int badgeResizeWidth = childBadgeResize.getMeasuredWidth();
        int badgeResizeHeight = childBadgeResize.getMeasuredHeight();
        int badgeDeleteWidth = childBadgeDelete.getMeasuredWidth();
        int badgeDeleteHeight = childBadgeDelete.getMeasuredHeight();

        // Top gravity: the card sits flush with the top, and layer 0 of the background gets insets
        // equal to the card's bounds, so the drawn background matches the card.
        if (mGravity == Gravity.TOP) {
            mCardBG.setLayerInset(0, mPaddingHorizon, 0, mPaddingHorizon, wrapperHeight - cardHeight);
            childCard.layout(mPaddingHorizon, 0,
                    wrapperWidth - mPaddingHorizon, cardHeight);

            if (mCardState == STATE_NORMAL) {
                childMask.layout(0, 0, 0 ,0);
                childBadgeResize.layout(0, 0, 0 ,0);
                childBadgeDelete.layout(0, 0, 0 ,0);

            } else {
                childMask.layout(mPaddingHorizon, 0,
                        wrapperWidth - mPaddingHorizon, cardHeight);
                childBadgeResize.layout((wrapperWidth - badgeResizeWidth) / 2,
                        wrapperHeight - badgeResizeHeight,
                        (wrapperWidth + badgeResizeWidth) / 2, wrapperHeight);
                childBadgeDelete.layout(wrapperWidth - badgeDeleteWidth - mPaddingHorizon,
                        0, wrapperWidth - mPaddingHorizon, badgeDeleteHeight);
            }
        } else {
            // Other gravity: the card's bottom sits twice the vertical padding above the wrapper's
            // bottom. For example, wrapper 600, padding 16 and card 400 put the card at 168..568,
            // and the delete badge's top follows the card's top.
            mCardBG.setLayerInset(0, mPaddingHorizon, wrapperHeight - mPaddingVertical * 2 - cardHeight,
                    mPaddingHorizon, mPaddingVertical * 2);
            childCard.layout(mPaddingHorizon, wrapperHeight - mPaddingVertical * 2 - cardHeight,
                    wrapperWidth - mPaddingHorizon, wrapperHeight - mPaddingVertical * 2);

            if (mCardState == STATE_NORMAL) {
                childMask.layout(0, 0, 0 ,0);
                childBadgeResize.layout(0, 0, 0 ,0);
                childBadgeDelete.layout(0, 0, 0 ,0);

            } else {
                childMask.layout(mPaddingHorizon, wrapperHeight - mPaddingVertical * 2 - cardHeight,
                        wrapperWidth - mPaddingHorizon, wrapperHeight - mPaddingVertical * 2);
                childBadgeResize.layout((wrapperWidth - badgeResizeWidth) / 2,
                        wrapperHeight - badgeResizeHeight,
                        (wrapperWidth + badgeResizeWidth) / 2, wrapperHeight);
                childBadgeDelete.layout(wrapperWidth - badgeDeleteWidth - mPaddingHorizon,
                        wrapperHeight - cardHeight - mPaddingVertical * 2,
                        wrapperWidth - mPaddingHorizon,
                        wrapperHeight - cardHeight - mPaddingVertical * 2 + badgeDeleteHeight);
            }
        }

        // Reapplying the background may bring in the drawable's padding, so padding is reset to
        // zero right after.
        setBackgroundDrawable(mCardBG);
        setPadding(0, 0, 0, 0);
    }

    /**
     * Takes a gesture at its DOWN only in RESIZE or DELETE, and also asks ancestors not to
     * intercept, so the rest of the gesture reaches onTouchEvent. In other states the children get
     * the events.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Log.d("fly", "cardWrapper---onInterceptTouchEvent,action=" + ev.getAction());
        int touchX = (int) ev.getRawX();
        int touchY = (int) ev.getRawY();
        int action = ev.getAction() & MotionEvent.ACTION_MASK;

        if (action == MotionEvent.ACTION_DOWN
                && (mCardState == STATE_RESIZE
                || mCardState == STATE_DELETE)) {
            requestDisallowInterceptTouchEvent(true);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Consumes every event it receives but acts only in RESIZE or DELETE. In RESIZE, DOWN pins the
     * content's layout height to its current pixel height and each MOVE adds the raw Y change:
     * height 300 with DOWN at y 500 and MOVE to 540 gives 340. UP returns to NORMAL and asks the
     * adapter to persist, and the params are reapplied with a layout request after every event. In
     * DELETE only UP acts: the content is removed if the finger lifts inside the delete badge, and
     * the state returns to NORMAL either way.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d("fly", "cardWrapper---onTouchEvent,action=" + event.getAction());
        if (mCardState == STATE_RESIZE || mCardState == STATE_DELETE) {
            int touchX = (int) event.getRawX();
            int touchY = (int) event.getRawY();
            int action = event.getAction() & MotionEvent.ACTION_MASK;
            // The view that is resized or removed is the card's first child, not the card
            // container itself.
            View cardView = ((ViewGroup) getChildAt(CHILD_INDEX_CARD)).getChildAt(0);

            if (mCardState == STATE_RESIZE) {
                ViewGroup.LayoutParams cardLP = cardView.getLayoutParams();

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        cardLP.height = cardView.getHeight();
                        mLastTouchY = touchY;
                        break;

                    case MotionEvent.ACTION_UP:
                        setCardState(STATE_NORMAL);
                        mCardAdapter.updateViewAndDB();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        int detalY = touchY - mLastTouchY;
                        cardLP.height = cardLP.height + detalY;
                        mLastTouchY = touchY;
                        break;
                }

                cardView.setLayoutParams(cardLP);
                requestLayout();

            } else if (mCardState == STATE_DELETE) {
                switch (action) {
                    case MotionEvent.ACTION_UP:
                        if (isOnDeleteBadge(touchX, touchY)) {
                            mCardAdapter.remove(cardView);
                            mCardAdapter.updateViewAndDB();
                        }
                        setCardState(STATE_NORMAL);
                        break;
                }
            }
        }

        return true;
    }

    /**
     * Hit test in screen coordinates with exclusive edges: a badge at x 900 that is 60 wide
     * accepts x from 901 to 959.
     */
    private boolean isOnDeleteBadge(int touchX, int touchY) {
        View badgeView = getChildAt(CHILD_INDEX_BADGE_DELETE);
        if (badgeView == null) {
            return false;
        } else {
            int[] badgeLoc = new int[2];
            badgeView.getLocationOnScreen(badgeLoc);
            if (touchX > (badgeLoc[0])
                    && touchX < (badgeLoc[0] + badgeView.getWidth())
                    && touchY > (badgeLoc[1])
                    && touchY < (badgeLoc[1] + badgeView.getHeight())) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Same hit test for the resize badge, but returns false at once when the card's content is not
     * an app widget, matching the badge being hidden in onLayout.
     */
    private boolean isOnResizeBadge(int touchX, int touchY) {
        View childCard = getChildAt(CHILD_INDEX_CARD);
        if (childCard != null) {
            ViewGroup view = (ViewGroup) childCard;
            View cardContent = view.getChildAt(0);
            if (!(cardContent instanceof AppWidgetHostView) ){
                return false;
            }
        }

        View badgeView = getChildAt(CHILD_INDEX_BADGE_RESIZE);
        if (badgeView == null) {
            return false;
        } else {
            int[] badgeLoc = new int[2];
            badgeView.getLocationOnScreen(badgeLoc);
            if (touchX > (badgeLoc[0])
                    && touchX < (badgeLoc[0] + badgeView.getWidth())
                    && touchY > (badgeLoc[1])
                    && touchY < (badgeLoc[1] + badgeView.getHeight())) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Acts only in EDIT. A touch on the resize badge switches to RESIZE, otherwise a touch on the
     * delete badge switches to DELETE, and true tells the caller a badge claimed the touch. Resize
     * is tested first, so it wins where the two badges overlap. x and y must be raw screen
     * coordinates.
     */
    public boolean isCardBadgeIntercept(int x, int y) {
        if (mCardState == STATE_EDIT) {
            if (isOnResizeBadge(x, y)) {
                setCardState(STATE_RESIZE);
                return true;
            } else if (isOnDeleteBadge(x, y)) {
                setCardState(STATE_DELETE);
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Walks the card's view tree breadth-first (root pushed at the head, children appended at the
     * tail, nodes popped from the head) and stops at the first list or stack that holds more than
     * it shows. List and stack views are judged as a whole, and their own children are not
     * visited.
     */
    public boolean isCardScrollIntercept() {
        View viewRoot = getChildAt(CHILD_INDEX_CARD);

        if (viewRoot == null) {
            return false;
        }

        LinkedList<View> toHandle = new LinkedList<>();
        toHandle.push(viewRoot);
        boolean isNeedScroll = false;
        while (!toHandle.isEmpty() && !isNeedScroll) {
            View currentView = toHandle.pop();
            if (currentView instanceof AbsListView) {
                isNeedScroll = isAbsListViewNeedScroll((AbsListView) currentView);

            } else if (currentView instanceof StackView) {
                isNeedScroll = isStackViewNeedScroll((StackView) currentView);

            } else if (currentView instanceof ViewGroup){
                ViewGroup currentViewGroup = (ViewGroup) currentView;
                int childCount = currentViewGroup.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    toHandle.add(currentViewGroup.getChildAt(i));
                }

            }
        }
        return isNeedScroll;
    }

    /**
     * Counts only fully visible items. A first row clipped at the list's top, or a last row
     * clipped at its bottom, is dropped; in a GridView that means a whole row of columns. For
     * example, 10 items showing 0 to 5 with both ends clipped leaves 1 to 4, four items, so
     * scrolling is needed. Returns false when the first or last visible child cannot be fetched.
     */
    private boolean isAbsListViewNeedScroll(AbsListView absListView) {
        boolean isNeedScroll = false;

        int allCount = absListView.getCount();
        int firstFullVisiblePos = absListView.getFirstVisiblePosition();
        int lastFullVisiblePos = absListView.getLastVisiblePosition();
        int[] parentLoc = new int[2];
        int[] childLoc = new int[2];

        View childViewFirst = absListView.getChildAt(0);
        View childViewLast = absListView.getChildAt(lastFullVisiblePos - firstFullVisiblePos);
        if (childViewFirst == null || childViewLast == null) {
            Log.d("fly", "isAbsListViewNeedScroll---childView is null?!!!");
            return false;
        }

        // Exclude partially visible rows at the top and bottom
        absListView.getLocationOnScreen(parentLoc);
        childViewFirst.getLocationOnScreen(childLoc);
        if (childLoc[1] < parentLoc[1]) {
            if (absListView instanceof GridView) {
                firstFullVisiblePos += ((GridView) absListView).getNumColumns();
            } else {
                firstFullVisiblePos++;
            }
        }

        childViewLast.getLocationOnScreen(childLoc);
        if (childLoc[1] + childViewLast.getHeight() > parentLoc[1] + absListView.getHeight()) {
            if (absListView instanceof GridView) {
                lastFullVisiblePos -= ((GridView) absListView).getNumColumns();
            } else {
                lastFullVisiblePos--;
            }
        }

        int visibleCount = lastFullVisiblePos - firstFullVisiblePos + 1;
        if (visibleCount < allCount) {
            isNeedScroll = true;
        }

        return isNeedScroll;
    }

    /**
     * A stack holding more than one item can be flipped, so it counts as scrollable.
     */
    private boolean isStackViewNeedScroll(StackView stackView) {
        boolean isNeedScroll = false;

        if (stackView.getCount() > 1) {
            isNeedScroll = true;
        }

        return isNeedScroll;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    /**
     * Requests layout only when the state crosses between the NORMAL/SELECT group and the
     * EDIT/RESIZE/DELETE group; a move within a group changes only the field.
     */
    public void setCardState(int cardState) {
        if (mCardState <= STATE_SELECT && cardState > STATE_SELECT
                || mCardState > STATE_SELECT && cardState <= STATE_SELECT ) {
            requestLayout();
        }
        mCardState = cardState;
    }

    public int getCardState() {
        return mCardState;
    }

    public void setGravity(int gravity) {
        mGravity = gravity;
    }

    public int getGravity() {
        return mGravity;
    }
}
