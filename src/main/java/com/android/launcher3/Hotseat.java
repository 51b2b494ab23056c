/*
 * Keeps up to CELL_COUNT shortcuts from LauncherModel.sBgWorkspaceItems in equal-width slots and
 * launches one when it is tapped. As a drop target it accepts an AppInfo only while the model
 * holds fewer than CELL_COUNT items and none with the same component. A drop adds the shortcut
 * through the model, rebuilds the row and tells the frequent-apps list to leave the app out. setup
 * must run before any drop, since onDrop reaches the model and the list through the launcher.
 */
package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbetra.launcher.R;

/**
 * The row of apps at the bottom of every page. Apps dragged from the frequent-apps list or the
 * T9 grid are dropped here; a tap launches them.
 */
public class Hotseat extends LinearLayout implements DropTarget {
    static final int CELL_COUNT = 4;

    private Launcher mLauncher;

    public Hotseat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setup(Launcher launcher) {
        mLauncher = launcher;
    }

    /** Shows the items of LauncherModel.sBgWorkspaceItems. */
    void bindItems() {
        removeAllViews();
        for (ItemInfo item : LauncherModel.sBgWorkspaceItems) {
            addView(createIcon((ShortcutInfo) item),
                    new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // With 2 items, i runs over 2 and 3 and adds two blank views, so each of the four slots
        // has weight 1 and a quarter of the width; with 4 or more items nothing is added.
        for (int i = getChildCount(); i < CELL_COUNT; i++) {
            addView(new View(getContext()), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private View createIcon(final ShortcutInfo info) {
        TextView icon = (TextView) LayoutInflater.from(getContext()).inflate(
                R.layout.application, this, false);
        icon.setText(info.title);
        icon.setCompoundDrawablesWithIntrinsicBounds(null,
                new BitmapDrawable(getResources(), info.getIcon()), null, null);
        icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap builds a throwaway AppInfo from the stored intent, so launching goes
                // through the same path as apps of the model.
                Utilities.launchApp(new AppInfo(info.intent, info.getIcon(),
                        info.title.toString()), getContext());
            }
        });
        return icon;
    }

    @Override
    public boolean acceptDrop(DragObject d) {
        if (!(d.dragInfo instanceof AppInfo)
                || LauncherModel.sBgWorkspaceItems.size() >= CELL_COUNT) {
            return false;
        }
        ComponentName app = ((AppInfo) d.dragInfo).componentName;
        for (ItemInfo item : LauncherModel.sBgWorkspaceItems) {
            // Matching is by component alone, so an app already in the row is refused even if its
            // intent differs in other ways.
            if (app.equals(item.intent.getComponent())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onDrop(DragObject d) {
        AppInfo app = (AppInfo) d.dragInfo;
        mLauncher.getModel().addToHotseat(new ShortcutInfo(app));
        bindItems();
        // The frequent-apps list leaves the app out from now on.
        AutoArrangeCellLayout autoArrange = mLauncher.getAutoArrangeCellLayout();
        autoArrange.setHoatseatDropInfo(app);
        autoArrange.onDataChanged();
    }

    @Override
    public void onDragHover(boolean hover) {
        setActivated(hover);
    }
}
