package com.android.launcher3;

import android.view.View;

/**
 * A page that an app can be dragged from. It hears how the drop ended.
 */
public interface DragSource {
    boolean supportsFlingToDelete();

    void onFlingToDeleteCompleted();

    void onDropCompleted(View target, DropTarget.DragObject d, boolean isFlingToDelete,
            boolean success);
}
