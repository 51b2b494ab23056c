package com.android.launcher3;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Carries a dragged app: an image of it follows the finger over the drag layer, the drop targets
 * under the finger are told, and on release the app is dropped on the target that accepts it and
 * the source hears the outcome.
 */
public class DragController {
    private final Launcher mLauncher;
    private final ArrayList<DropTarget> mDropTargets = new ArrayList<DropTarget>();
    private DropTarget.DragObject mDragObject;
    private ImageView mDragView;
    private int mOriginX;
    private int mOriginY;
    private int mTouchOffsetX;
    private int mTouchOffsetY;
    private DropTarget mLastTarget;
    /** Touches of this drag come from the frequent-apps list, not through the drag layer. */
    private boolean mForwarded;

    DragController(Launcher launcher) {
        mLauncher = launcher;
    }

    void addDropTarget(DropTarget target) {
        mDropTargets.add(target);
    }

    public boolean isDragging() {
        return mDragObject != null;
    }

    boolean isForwarded() {
        return mForwarded;
    }

    /** Starts dragging; (x, y) is where the dragged view's image sits in the drag layer. */
    void startDrag(Bitmap b, int x, int y, DragSource source, Object dragInfo) {
        if (mDragObject != null) {
            endDrag();
        }
        mDragObject = new DropTarget.DragObject();
        mDragObject.dragSource = source;
        mDragObject.dragInfo = dragInfo;
        mForwarded = false;
        mOriginX = x;
        mOriginY = y;
        mTouchOffsetX = b.getWidth() / 2;
        mTouchOffsetY = b.getHeight() / 2;
        mDragView = new ImageView(mLauncher);
        mDragView.setImageBitmap(b);
        mDragView.setAlpha(0.8f);
        DragLayer dragLayer = mLauncher.getDragLayer();
        dragLayer.addView(mDragView, new DragLayer.LayoutParams(b.getWidth(), b.getHeight()));
        moveDragView(x + mTouchOffsetX, y + mTouchOffsetY);
    }

    /** Touches seen by the drag layer while it holds the drag. */
    boolean onTouchEvent(MotionEvent ev) {
        return handle(ev.getActionMasked(), (int) ev.getX(), (int) ev.getY());
    }

    /**
     * Touches of a drag handed over from a list that keeps the touch stream: their coordinates are
     * local to the list, offset gives the list's place in the drag layer.
     */
    public boolean onTouchEvent(MotionEvent ev, float[] offset) {
        if (mDragObject == null) {
            return false;
        }
        mForwarded = true;
        return handle(ev.getActionMasked(), (int) (ev.getX() + offset[0]),
                (int) (ev.getY() + offset[1]));
    }

    private boolean handle(int action, int x, int y) {
        if (mDragObject == null) {
            return false;
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                moveDragView(x, y);
                break;
            case MotionEvent.ACTION_UP:
                moveDragView(x, y);
                drop(x, y);
                break;
            case MotionEvent.ACTION_CANCEL:
                drop(-1, -1);
                break;
        }
        return true;
    }

    private void moveDragView(int x, int y) {
        mDragView.setTranslationX(x - mTouchOffsetX);
        mDragView.setTranslationY(y - mTouchOffsetY);
        DropTarget target = findTarget(x, y);
        if (target != mLastTarget) {
            if (mLastTarget != null) {
                mLastTarget.onDragHover(false);
            }
            if (target != null) {
                target.onDragHover(true);
            }
            mLastTarget = target;
        }
    }

    private DropTarget findTarget(int x, int y) {
        Rect r = new Rect();
        int[] loc = new int[2];
        for (DropTarget target : mDropTargets) {
            View v = (View) target;
            if (!v.isShown()) {
                continue;
            }
            mLauncher.getDragLayer().getLocationInDragLayer(v, loc);
            r.set(loc[0], loc[1], loc[0] + v.getWidth(), loc[1] + v.getHeight());
            if (r.contains(x, y)) {
                return target;
            }
        }
        return null;
    }

    private void drop(int x, int y) {
        DropTarget.DragObject d = mDragObject;
        d.x = x;
        d.y = y;
        DropTarget target = findTarget(x, y);
        boolean success = target != null && target.acceptDrop(d);
        if (success) {
            target.onDrop(d);
        }
        d.dragSource.onDropCompleted(success ? (View) target : null, d, false, success);
        if (!success && d.deferDragViewCleanupPostAnimation) {
            // Back to where the drag started, then gone.
            final ImageView view = mDragView;
            view.animate().translationX(mOriginX).translationY(mOriginY).withEndAction(
                    new Runnable() {
                        @Override
                        public void run() {
                            mLauncher.getDragLayer().removeView(view);
                        }
                    });
            mDragView = null;
        }
        endDrag();
    }

    private void endDrag() {
        if (mLastTarget != null) {
            mLastTarget.onDragHover(false);
            mLastTarget = null;
        }
        if (mDragView != null) {
            mLauncher.getDragLayer().removeView(mDragView);
            mDragView = null;
        }
        mDragObject = null;
        mForwarded = false;
        mLauncher.showDropTargetBar(false);
    }
}
