/*
 * Drag callbacks; the filter grid calls onDrag on long press.
 */
package com.lanbetra.launcher.t9;

import android.view.View;

public interface T9DragEvent {
    boolean onDrag(View v);
    boolean beginDragging(View v);
}
