package com.android.launcher3;

/**
 * A view that a dragged app can be dropped on.
 */
public interface DropTarget {

    class DragObject {
        /** Drop point in drag layer coordinates. */
        public int x = -1;
        public int y = -1;
        /** The dragged item: an AppInfo. */
        public Object dragInfo = null;
        public DragSource dragSource = null;
        /** Set by a source that wants the drag view kept until its own animation ends. */
        public boolean deferDragViewCleanupPostAnimation = true;
    }

    boolean acceptDrop(DragObject d);

    void onDrop(DragObject d);

    /** The finger entered (true) or left (false) this target. */
    void onDragHover(boolean hover);
}
