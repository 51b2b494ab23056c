/*
 * Lets the user pick an installed app widget provider and bind it to the widget id the caller
 * passed in. The providers are listed by label over a blurred copy of a background image that
 * arrives as bytes in the intent. onCreate decodes that image and starts a thread that shrinks and
 * blurs it, then posts a message so the UI handler can set the result as the root background under
 * a mask. Tapping a row tries to bind the id at once, or else opens the system bind screen and
 * finishes only when that screen returns OK. mAppWidgetID is read in onCreate and shared by the
 * click, result and back paths, so the id always goes back to the caller.
 */
package com.lanbetra.launcher.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.launcher3.Launcher;
import com.lanbetra.launcher.R;
import com.lanbetra.launcher.util.FastBlur;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class WidgetPicker extends Activity {

	/**
	 * Intent extra key for the encoded background image as a byte array, which onCreate decodes
	 * with BitmapFactory.
	 */
	public static final String EXTRA_BITMAP_BG = "com.lanbetra.widgetpicker.extra.BITMAP_BG";

	private ListView mWidgetListView;
	private View mViewRoot;
	/**
	 * Written on the blur thread and read only in handlerUI, after that thread has posted
	 * MESSAGE_BG_BLURED.
	 */
	private Bitmap mBlurBitmap;
	private AppWidgetManager mAppWidgetManager;
	private Context mContext;
	/**
	 * Widget id from the caller's EXTRA_APPWIDGET_ID, or -1 when the extra is absent; a row click
	 * binds it and every result carries it back.
	 */
	private int mAppWidgetID;
	
	
	private static final int MESSAGE_BG_BLURED = 1;
	/**
	 * Request code for the system bind screen, matched again in onActivityResult.
	 */
	private static final int REQUEST_BIND_APPWIDGET = 0;

	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.widget_picker_main);
		mContext = getApplicationContext();
		
		mAppWidgetManager = AppWidgetManager.getInstance(mContext);
		Intent callerIntent = getIntent();
		if (callerIntent != null) {

			mViewRoot = findViewById(R.id.widget_picker_root);
			byte[] byteArray = callerIntent.getByteArrayExtra(EXTRA_BITMAP_BG);
			Bitmap bitmapOrigin = BitmapFactory.decodeByteArray(byteArray, 0,
					byteArray.length);

			// The blur runs off the UI thread, and its result reaches the views through handlerUI.
			BlurBitmapThread blurBitmapThread = new BlurBitmapThread(
					"blur bitmap", bitmapOrigin);
			blurBitmapThread.start();
		}

		WidgetAdapter adapter = new WidgetAdapter(mContext);
		ArrayList<AppWidgetProviderInfo> widgetInfoList = (ArrayList<AppWidgetProviderInfo>) mAppWidgetManager
				.getInstalledProviders();
		// sort the WidgetProvider info
		Collections.sort(widgetInfoList,
				new Comparator<AppWidgetProviderInfo>() {

					@Override
					public int compare(AppWidgetProviderInfo lhs,
							AppWidgetProviderInfo rhs) {
						// String.compareTo is case-sensitive, so a label like "Zoom" sorts before
						// "clock".
						return lhs.label.compareTo(rhs.label);
					}

				});
		adapter.assignData(widgetInfoList);

		mWidgetListView = (ListView) findViewById(R.id.widget_list);

		mWidgetListView.setAdapter(adapter);
		
		 mAppWidgetID= getIntent().getIntExtra( AppWidgetManager.EXTRA_APPWIDGET_ID ,-1);
	}

	@Override
	public void onBackPressed() {
		// The id goes back with the cancel, so the launcher can free it.
		setResult(RESULT_CANCELED, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetID));
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Only an OK result from the bind screen closes the picker; a refused bind leaves the list
		// open so the user can pick again.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_BIND_APPWIDGET:

				backToCallerActivity();
				
				break;
			}
		} 
		
	}
	
	private void backToCallerActivity(){
		// Sets RESULT_OK with the widget id and closes with a fade, the same as the direct-bind
		// path.
		Intent resultIntent = new Intent(this, Launcher.class );
		resultIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID , mAppWidgetID);
		setResult(RESULT_OK , resultIntent);
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	private class WidgetAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private ArrayList<AppWidgetProviderInfo> mAppWidgetInfos;
		private Context mContext;
		private Context mAppWidgetContext;

		public WidgetAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(context);
		}

		public void assignData(ArrayList<AppWidgetProviderInfo> appWidgetInfo) {
			mAppWidgetInfos = appWidgetInfo;
		}

		@Override
		public int getCount() {
			return mAppWidgetInfos.size();
		}

		@Override
		public AppWidgetProviderInfo getItem(int position) {
			return mAppWidgetInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; rows are found by position, not by id.
			return 0;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final AppWidgetProviderInfo info = mAppWidgetInfos.get(position);

			ViewHolder holder;
			// A holder is built only for a freshly inflated row; the setTag after both branches
			// lets a reused row read it back.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.widget_picker_item,
						parent, false);

				holder = new ViewHolder();

				holder.widgetIcon = (ImageView) convertView
						.findViewById(R.id.widget_icon);
				holder.widgetName = (TextView) convertView
						.findViewById(R.id.widget_name);

			} else {

				holder = (ViewHolder) convertView.getTag();

			}

			try {
				// info.icon is a resource id in the provider's package, so it resolves only
				// through a context created for that package.
				mAppWidgetContext = mContext.createPackageContext(
						info.provider.getPackageName(),
						Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
			} catch (PackageManager.NameNotFoundException e) {
				Log.e("fly test","appWidget package name not found---"+ e.getMessage());
			}
			
			try {
				holder.widgetIcon.setImageDrawable(mAppWidgetContext
						.getResources().getDrawable(info.icon));
			} catch (Resources.NotFoundException e) {
				holder.widgetIcon.setImageDrawable(mContext.getResources()
						.getDrawable(R.drawable.ic_launcher));
			}
			
			holder.widgetName.setText(info.label);

			convertView.setOnClickListener(new View.OnClickListener() {

				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {

					// Returns true and binds at once only if this app may already bind widgets;
					// otherwise nothing is bound yet.
					boolean isAllowBind = mAppWidgetManager
							.bindAppWidgetIdIfAllowed(mAppWidgetID, info.provider);

					
					
					if (!isAllowBind) {

						 // The system bind screen asks the user to allow the bind for this id and
						 // provider, and its answer comes back to onActivityResult.
						 Intent intentBind = new Intent(
						 AppWidgetManager.ACTION_APPWIDGET_BIND);
						 intentBind.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetID);
						 intentBind.putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, info.provider);
						
						 startActivityForResult(intentBind,REQUEST_BIND_APPWIDGET);

					} else {
						
						backToCallerActivity();

					}
				}

			});

			convertView.setTag(holder);

			return convertView;
		}
	}

	/**
	 * Caches a row's views so that reused rows skip findViewById.
	 */
	private final class ViewHolder {
		public ImageView widgetIcon;
		public TextView widgetName;
	}

	/**
	 * Created while the activity is built on the main thread, so its messages run there, where the
	 * views may be touched.
	 */
	private Handler handlerUI = new Handler() {

		@Override
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		public void handleMessage(android.os.Message msg) {
			if (msg.what == MESSAGE_BG_BLURED) {

				Drawable[] drawableLayers = new Drawable[2];
				drawableLayers[0] = new BitmapDrawable(getResources(),
						mBlurBitmap);
				drawableLayers[1] = getResources().getDrawable(
						R.drawable.widget_picker_bg_mask);

				// A LayerDrawable draws index 0 first, so the mask lies over the blurred image.
				LayerDrawable layerBG = new LayerDrawable(drawableLayers);

				mViewRoot.setBackground(layerBG);

			}
		}
	};

	private class BlurBitmapThread extends Thread {

		private Bitmap bitmap;

		public BlurBitmapThread(String name, Bitmap bitmap) {
			super(name);
			this.bitmap = bitmap;
		}

		@Override
		public void run() {

			// With a factor of 2, a 1080x1920 source gives a 540x960 bitmap, so the blur with
			// radius 6 works on a quarter of the pixels.
			float scaleFactor = 2;

			float radius = 6;
			Bitmap bitmapScaled = Bitmap.createBitmap(
					(int) (bitmap.getWidth() / scaleFactor),
					(int) (bitmap.getHeight() / scaleFactor),
					Bitmap.Config.ARGB_8888);

			Canvas canvas = new Canvas(bitmapScaled);
			// Scaling the canvas by 1/2 lets the full-size bitmap, drawn at 0,0, fill the smaller
			// one exactly; FILTER_BITMAP_FLAG smooths the downscale.
			canvas.scale(1 / scaleFactor, 1 / scaleFactor);
			Paint paint = new Paint();
			paint.setFlags(Paint.FILTER_BITMAP_FLAG);
			canvas.drawBitmap(bitmap, 0, 0, paint);

			mBlurBitmap = FastBlur.doBlur(bitmapScaled, (int) radius, true);

			Message msgSetBackGround = handlerUI
					.obtainMessage(MESSAGE_BG_BLURED);

			// Delivers MESSAGE_BG_BLURED to handlerUI only after mBlurBitmap has been set.
			msgSetBackGround.sendToTarget();

		}
	}

}
