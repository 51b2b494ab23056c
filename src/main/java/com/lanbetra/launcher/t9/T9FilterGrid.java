/*
 * Grid that launches a tapped item through its IT9Adapter and hands a long-pressed item to a
 * T9DragEvent to drag. The constructors install both listeners, so setIT9Adapter and
 * setmT9DragEvent must be called before the user clicks or long-presses. The adapter object must
 * also be a T9Adapter, because the same object serves as the grid's list adapter.
 */
package com.lanbetra.launcher.t9;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.launcher3.AppInfo;
import com.android.launcher3.CellLayout;
import com.android.launcher3.T9Adapter;
import com.android.launcher3.ViewHolder;

public class T9FilterGrid extends GridView{
    private T9DragEvent mT9DragEvent;
    public T9DragEvent getmT9DragEvent() {
        return mT9DragEvent;
    }

    public void setmT9DragEvent(T9DragEvent mT9DragEvent) {
        this.mT9DragEvent = mT9DragEvent;
    }

    private IT9Adapter iT9Adapter;
    private int mCellHeight;// 每个匣子的高
    private int mCellWidth;// 每个匣子的宽
    private int mCountX;
    private int mCountY;
    private int mWidthGap;
    private int mHeightGap;

    public T9FilterGrid(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        setOnItemClickListener(onItemClick);
        setOnItemLongClickListener(onItemLongClick);
    }

    public T9FilterGrid(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public T9FilterGrid(Context context){
        this(context, null);
    }

    public void setIT9Adapter(IT9Adapter iT9Adapter) {
        // Throws ClassCastException unless the object is a T9Adapter; the same object then answers
        // clicks through the IT9Adapter reference.
        this.setAdapter((T9Adapter) iT9Adapter);
        this.iT9Adapter = iT9Adapter;
    }

    public void setupLp(CellLayout.LayoutParams lp) {
        lp.setup(mCellWidth, mCellHeight, mWidthGap, mHeightGap, true, mCountX);
    }

    private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            iT9Adapter.start(position);
        }
    };

    private AdapterView.OnItemLongClickListener onItemLongClick = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
            // A negative position starts no drag and leaves the long press unconsumed.
            if (0 > position) {
                return false;
            }
            // Each item view must carry a ViewHolder tag; it is loaded with the AppInfo at this
            // position before onDrag runs, and onDrag's result decides whether the long press is
            // consumed.
            final ViewHolder vh = (ViewHolder) view.getTag();
            AppInfo item = iT9Adapter.getItemAppInfo(position);
            vh.setViewHoler(item);
            return mT9DragEvent.onDrag(view);
        }
    };

}
