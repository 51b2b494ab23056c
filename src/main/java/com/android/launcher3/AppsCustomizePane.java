/*
 * Shows every app passed to show in a grid, sorted by title with the locale's collator, and
 * launches the tapped app through Utilities.launchApp. onFinishInflate builds the adapter and
 * wires the grid, so show must come after inflation. show makes the pane visible at once but fills
 * the adapter only when the second callback of the background task runs, replacing whatever was
 * shown before. hide and isShowing work on the view's visibility alone.
 */
package com.android.launcher3;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.lanbetra.launcher.R;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The all-apps pane over the workspace: every app of the model, sorted by name; a tap launches it.
 */
public class AppsCustomizePane extends FrameLayout {
    private ArrayAdapter<AppInfo> mAdapter;

    public AppsCustomizePane(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Resource id 0 is never read, because getView inflates R.layout.application itself and
        // puts the title and the icon, above the text, into a TextView.
        mAdapter = new ArrayAdapter<AppInfo>(getContext(), 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled view is reused as it is and only its text and drawable are replaced;
                // the root of the layout must be a TextView or the cast fails.
                TextView icon = (TextView) (convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.application,
                                parent, false));
                AppInfo app = getItem(position);
                icon.setText(app.title);
                icon.setCompoundDrawablesWithIntrinsicBounds(null,
                        new BitmapDrawable(getResources(), app.iconBitmap), null, null);
                return icon;
            }
        };
        GridView grid = (GridView) findViewById(R.id.apps_customize_pane_content);
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Utilities.launchApp(mAdapter.getItem(position), getContext());
            }
        });
    }

    /** Shows the pane; the apps are sorted in the background. */
    void show(ArrayList<AppInfo> apps) {
        setVisibility(VISIBLE);
        new AppsCustomizeAsyncTask(0).execute(new AsyncTaskPageData(apps,
                new AsyncTaskPageData.AsyncTaskCallback() {
                    @Override
                    public void run(AppsCustomizeAsyncTask task, AsyncTaskPageData data) {
                        task.syncThreadPriority();
                        final Collator collator = Collator.getInstance();
                        // Sorts data.items in place; Launcher.showAllApp passes a copy of the
                        // model's list, so the model's own order is untouched.
                        Collections.sort(data.items, new Comparator<AppInfo>() {
                            @Override
                            public int compare(AppInfo a, AppInfo b) {
                                return collator.compare(a.title.toString(), b.title.toString());
                            }
                        });
                    }
                },
                new AsyncTaskPageData.AsyncTaskCallback() {
                    @Override
                    public void run(AppsCustomizeAsyncTask task, AsyncTaskPageData data) {
                        // Clearing before addAll replaces the whole content, so calling show again
                        // does not append duplicates.
                        mAdapter.clear();
                        mAdapter.addAll(data.items);
                    }
                }));
    }

    void hide() {
        setVisibility(GONE);
    }

    boolean isShowing() {
        return getVisibility() == VISIBLE;
    }
}
