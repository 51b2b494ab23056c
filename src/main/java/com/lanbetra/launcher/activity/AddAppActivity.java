/*
 * Lets the user choose which installed apps belong to one sort group, shown as a grid of all apps
 * over a blurred copy of a background image passed in. onCreate decodes that image, blurs it on a
 * worker thread that hands the result to the UI handler, and loads the group's current apps from
 * the DAO. Each tap toggles an app in mCurrentShowApps and records its intent URI in addList or
 * deleteList, measured against the fixed oldList. Confirm writes the group number for URIs in
 * addList and the default sort for those in deleteList, then returns the group number as a result;
 * cancel or back finishes without writing.
 */
package com.lanbetra.launcher.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.launcher3.AppInfo;
import com.android.launcher3.LauncherAppState;
import com.lanbetra.launcher.R;
import com.lanbetra.launcher.sortapps.DAO;
import com.lanbetra.launcher.util.FastBlur;

import java.util.ArrayList;
import java.util.List;

public class AddAppActivity extends Activity implements AdapterView.OnItemClickListener,
    View.OnClickListener {

  private SortAppsAdapter mAdapter;
  private GridView mGridView;
  private List<AppInfo> mAllApps;
  private List<AppInfo> mCurrentShowApps;
  private int mSort;
  private View mViewRoot;
  private Bitmap mBlurBitmap;
  /**
   * URIs to write into the group on confirm; it starts as a copy of the group's existing URIs, so
   * confirm rewrites those too.
   */
  private ArrayList<String> addList = new ArrayList<String>();
  /**
   * URIs that were in the group at start and were tapped out; confirm resets them to SORT_DEFAULT.
   */
  private ArrayList<String> deleteList = new ArrayList<String>();
  /**
   * Group membership at start; it is only read to decide whether a removed app needs a database
   * reset.
   */
  private ArrayList<String> oldList = new ArrayList<String>();

  private static final int SORT_DEFAULT = 0;
  private static final int MESSAGE_BG_BLURED = 1;
  private static final String TAG = "AddAppActivity";

  /**
   * Built during activity construction on the main thread and bound to that thread's looper, so
   * the background is set on the UI thread after the worker finishes.
   */
  private Handler handlerUI = new Handler() {
      @TargetApi(16)
      @Override
      public void handleMessage(Message msg) {
        switch (msg.what) {
          case MESSAGE_BG_BLURED:
            // Later array entries draw above earlier ones, so the mask lies over the blurred
            // bitmap.
            Drawable[] drawableLayers = new Drawable[]{
                new BitmapDrawable(getResources(), mBlurBitmap),
                getResources().getDrawable(R.drawable.widget_picker_bg_mask)
            };
            LayerDrawable layerBG = new LayerDrawable(drawableLayers);
            mViewRoot.setBackground(layerBG);
            break;
        }
      }
  };

  public static final String EXTRA_BITMAP_BG = "com.lanbetra.addapp.extra.BITMAP_BG";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activtiy_add_app);

    Intent intent = getIntent();
    if (intent != null) {
      mViewRoot = findViewById(R.id.widget_picker_root);
      // The extra must hold encoded image bytes that BitmapFactory can decode.
      byte[] bytes = intent.getByteArrayExtra(EXTRA_BITMAP_BG);
      Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
      // Blurring runs off the main thread; the result reaches the view only through the
      // MESSAGE_BG_BLURED message.
      BlurBitmapThread thread = new BlurBitmapThread("blur bitmap", bitmap);
      thread.start();
      // Defaults to 0, the same value as SORT_DEFAULT.
      mSort = intent.getIntExtra("sort", 0);
      mCurrentShowApps = DAO.getInstance(this).getAppsWithSort(mSort);
      for (AppInfo app : mCurrentShowApps) {
        addList.add(app.getIntent().toURI());
        oldList.add(app.getIntent().toURI());
      }
    }

    findViewById(R.id.button_confirm).setOnClickListener(this);
    findViewById(R.id.button_cancel).setOnClickListener(this);

    // The grid uses this list from the model as is, so grid positions index it directly in
    // onItemClick.
    mAllApps = LauncherAppState.getInstance().getModel().getBgAllAppsList().data;

    mGridView = (GridView) findViewById(R.id.all_apps_card_gridview);
    mGridView.setOnItemClickListener(this);
    mAdapter = new SortAppsAdapter(this, mAllApps);
    mGridView.setAdapter(mAdapter);
    mAdapter.notifyDataSetChanged();
  }

  @Override
  public void onBackPressed() {
    finish();
    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long
      id) {
    AppInfo appInfo = mAllApps.get(position);
    String intentUri = appInfo.getIntent().toURI();
    // This uses AppInfo equality, while isAddIconShow matches by intent URI and swaps the grid's
    // own object into mCurrentShowApps. For example, if the DAO returned a different object with
    // the same URI as grid app A, the check finds A only after A's tile has been drawn.
    if (mCurrentShowApps.contains(appInfo)) {
      mCurrentShowApps.remove(appInfo);
      // Only apps that were in the group at start need a reset; an app added and then removed in
      // one session simply drops out of addList.
      if (oldList.contains(intentUri)) {
        deleteList.add(intentUri);
      }
      if (addList.contains(intentUri)) {
        addList.remove(intentUri);
      }
    } else {
      mCurrentShowApps.add(appInfo);
      addList.add(intentUri);
      // Re-adding an app that was removed earlier cancels its pending reset.
      if (deleteList.contains(intentUri)) {
        deleteList.remove(intentUri);
      }
    }
    mAdapter.notifyDataSetChanged();
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (R.id.button_confirm == id) {
      // Every URI in addList is written, including ones that were already in the group.
      if (addList != null && addList.size() > 0) {
        for (String intentUri : addList) {
          DAO.getInstance(this).updateSortByIntent(mSort, intentUri);
        }
      }
      if (deleteList != null && deleteList.size() > 0) {
        for (String intentUri : deleteList) {
          DAO.getInstance(this).updateSortByIntent(SORT_DEFAULT, intentUri);
        }
      }
      Intent intent = new Intent();
      // The edited group number comes back in the result extra "sort".
      intent.putExtra("sort", mSort);
      setResult(RESULT_OK, intent);
      finish();
    } else if (R.id.button_cancel == id) {
      finish();
    }
  }

  private class BlurBitmapThread extends Thread {

    private Bitmap bitmap;

    public BlurBitmapThread(String name, Bitmap bitmap) {
      super(name);
      this.bitmap = bitmap;
    }

    @Override
    public void run() {
      // Halves each side before blurring; for example, 1080x1920 becomes 540x960, a quarter of the
      // pixels for the radius-6 blur.
      int BITMAP_SCALE = 2;
      float radius = 6;
      Bitmap inputBitmap = Bitmap.createBitmap(bitmap.getWidth() /
              BITMAP_SCALE, bitmap.getHeight() / BITMAP_SCALE,
          Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(inputBitmap);
      // Scaling the canvas by 1/2 lets the full bitmap, drawn at 0,0, fill the smaller bitmap.
      canvas.scale(1 / (float) BITMAP_SCALE, 1 / (float) BITMAP_SCALE);
      Paint paint = new Paint();
      paint.setFlags(Paint.FILTER_BITMAP_FLAG);
      canvas.drawBitmap(bitmap, 0, 0, paint);
      // This thread writes mBlurBitmap, and handlerUI reads it only after the message below
      // arrives.
      mBlurBitmap = FastBlur.doBlur(inputBitmap, (int) radius, true);
      Message msgSetBackGround = handlerUI.obtainMessage(MESSAGE_BG_BLURED);
      msgSetBackGround.sendToTarget();
    }
  }

  class SortAppsAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<AppInfo> allApps;
    private Context mContext;

    public SortAppsAdapter(Context context, List<AppInfo> mApps) {
      mContext = context;
      mInflater = LayoutInflater.from(context);
      allApps = mApps;
    }

    @Override
    public int getCount() {

      // The grid is empty when the model list is null.
      return allApps == null ? 0 : allApps.size();
    }

    @Override
    public AppInfo getItem(int position) {

      return allApps.get(position);
    }

    @Override
    public long getItemId(int position) {

      return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

      ViewHolder viewHolder = null;
      if (convertView == null) {
        convertView = mInflater.inflate(R.layout.add_app_item, parent, false);
        viewHolder = new ViewHolder();
        viewHolder.appIcon = (ImageView) convertView.findViewById(R.id
            .sortapps_grid_item_appicon);
        viewHolder.appName = (TextView) convertView.findViewById(R.id
            .sortapps_grid_item_appname);
        viewHolder.addIcon = (ImageView) convertView.findViewById(R.id
            .add_tag);
      } else {
        viewHolder = (ViewHolder) convertView.getTag();
      }
      AppInfo appInfo = allApps.get(position);
      viewHolder.appIcon.setImageBitmap(appInfo.getIconBitmap());
      viewHolder.appName.setText(appInfo.title);

      if (isAddIconShow(appInfo)) {
        viewHolder.addIcon.setVisibility(View.VISIBLE);
      } else {
        viewHolder.addIcon.setVisibility(View.INVISIBLE);
      }
      // The tag is set on every call, so fresh and reused views both carry their holder.
      convertView.setTag(viewHolder);

      return convertView;
    }

    /**
     * Matches by intent URI. On a match it replaces the stored app with this grid instance so that
     * onItemClick's contains check finds it. The list changes inside the loop, but the method
     * returns at once, before iteration continues; the swapped app moves to the end of the list.
     */
    private boolean isAddIconShow(AppInfo appInfo) {
      for (AppInfo app : mCurrentShowApps) {
        if (app.getIntent().toURI().equals(appInfo.getIntent().toURI())) {
          mCurrentShowApps.remove(app);
          mCurrentShowApps.add(appInfo);
          return true;
        }
      }
      return false;
    }

  }

  static class ViewHolder {
    ImageView appIcon;
    TextView appName;
    ImageView addIcon;
  }
}
