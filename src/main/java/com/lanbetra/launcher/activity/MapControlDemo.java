/*
 * Lets the user pick a place on a Baidu map and returns it to the caller as coordinates and an
 * address. The location client finds the device, centers the map on its first fix and stores the
 * city, which actionSearch requires before geocoding a typed address; tapping the map or the
 * back-to-location button reverse-geocodes a point instead. Both geocoder callbacks mark the
 * result and open a first dialog offering the place, whose confirm action opens a second dialog;
 * confirming there finishes with RESULT_OK and "lat", "lng", "place" and "sceneId" extras. The
 * "senceType" extra chooses the scene label shown in the header and both dialogs.
 */
package com.lanbetra.launcher.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.lanbetra.launcher.R;

public class MapControlDemo extends Activity implements
		OnGetGeoCoderResultListener {

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private EditText mEditText;
	private LatLng currentPt;

	private RelativeLayout mLoading_rl;

	/**
	 * City of the latest location fix; geocoding searches within it, so searches are refused until
	 * a fix arrives.
	 */
	private String mCurrentCity;
	private String mSeclectedLoc;

	/**
	 * Scene from the "senceType" extra (default 0); HOMETYPEINT selects the home-address label and
	 * any other value the work-address label, and the value is returned as "sceneId".
	 */
	private int mCurType;
	private final int HOMETYPEINT = 1;
	private HeadViewControl mHeadControl;

	/**
	 * Coordinates of the last geocoded or reverse-geocoded result.
	 */
	double mLat;
	double mLon;

	MyLocationDialog mDialogGeo;
	MyLocationDialog mDialogMakeSureSet;

	private LocationClient mLocClient;
	/**
	 * Last location fix; used by the back-to-location button and as the fallback address for the
	 * dialogs.
	 */
	private BDLocation mLocation;
	private String mExtra;
	public MyLocationListenner myListener = new MyLocationListenner();
	private Button bt_backloc;
	boolean isFirstLoc = true;// 是否首次定位
	private GeoCoder mSearch = null;

	private void initView() {
		mLoading_rl = (RelativeLayout) findViewById(R.id.loading_rl);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.showZoomControls(false);
		mEditText = (EditText) findViewById(R.id.map_editsearchgeo);
		mBaiduMap = mMapView.getMap();
		TextView tvPoiSearch = (TextView) findViewById(R.id.map_butsearch);
		tvPoiSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				actionSearch();
			}
		});
	}

	public void actionSearch() {
		String searchSeo = mEditText.getText().toString();
		// Empty input asks for text; a missing city means no fix has arrived yet, so the user is
		// told positioning is still in progress.
		if (TextUtils.isEmpty(searchSeo)) {
			Toast.makeText(this, R.string.location_need_enter, Toast.LENGTH_LONG)
					.show();
		} else if (TextUtils.isEmpty(mCurrentCity)) {
			Toast.makeText(this, R.string.positioning, Toast.LENGTH_LONG)
					.show();
		} else {
			// Hides the keyboard and shows the loading overlay; the geocode callback hides the
			// overlay again.
			if (mLoading_rl != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
				mLoading_rl.setVisibility(View.VISIBLE);
			}
			// The result arrives asynchronously in onGetGeoCodeResult.
			mSearch.geocode(new GeoCodeOption().city(mCurrentCity).address(
					searchSeo));
		}
	}

	private void initListener() {
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

			/**
			 * 地图单击事件回调函数
			 * 
			 * @param point
			 *            点击的地理坐标
			 */
			@Override
			public void onMapClick(LatLng point) {
				if (mLoading_rl != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
					mLoading_rl.setVisibility(View.VISIBLE);
				}
				// The tapped point is sent for reverse geocoding; its result arrives in
				// onGetReverseGeoCodeResult.
				currentPt = point;
				try {
					LatLng ptCenter = new LatLng(currentPt.latitude,
							currentPt.longitude);
					mSearch.reverseGeoCode(new ReverseGeoCodeOption()
							.location(ptCenter));
				} catch (Exception e) {

				}
			}

			/**
			 * 地图内 Poi 单击事件回调函数
			 * 
			 * @param poi
			 *            点击的 poi 信息
			 */
			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				// Returning false leaves POI taps unhandled by this listener.
				return false;
			}
		});

		bt_backloc = (Button) findViewById(R.id.map_btbackloc);
		View.OnClickListener onClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				// Recenters on the stored fix and reverse-geocodes it so the dialogs show its
				// address; without any fix a toast reports failure.
				if (v.equals(bt_backloc)) {
					if (mLocation != null) {
						LatLng ll = new LatLng(mLocation.getLatitude(),
								mLocation.getLongitude());
						MapStatusUpdate statusUpdate = MapStatusUpdateFactory
								.newLatLng(ll);
						mBaiduMap.animateMapStatus(statusUpdate);
						LatLng ptCenter = new LatLng(
								mLocation.getLatitude(),
								mLocation.getLongitude());
						mSearch.reverseGeoCode(new ReverseGeoCodeOption()
								.location(ptCenter));
					} else {
						Toast.makeText(MapControlDemo.this,
								R.string.location_failed, Toast.LENGTH_SHORT)
								.show();
					}

				}

			}
		};
		bt_backloc.setOnClickListener(onClickListener);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mapcontrol);
		// initView must run before initListener, which registers on the mBaiduMap obtained there;
		// mSearch is created afterwards, which works because the listeners only use it once the
		// user acts.
		initView();
		initListener();
		mCurType = getIntent().getIntExtra("senceType", 0);
		// 初始化搜索模块，注册事件监听
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		mBaiduMap
				.setMyLocationConfigeration(new MyLocationConfiguration(
						MyLocationConfiguration.LocationMode.NORMAL, true, null));
		// Built after mCurType is read, since its constructor derives the header label from it.
		mHeadControl = new HeadViewControl();
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Requests a fix every 1000 ms, but the listener stops the client after the first one.
		option.setScanSpan(1000);
		option.setPoiExtraInfo(true);
		option.setAddrType("all");
		option.setPoiNumber(10);
		option.disableCache(true);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	@Override
	protected void onDestroy() {
		// Releases the map view, the geocoder and the location client together with the activity.
		mMapView.onDestroy();
		mSearch.destroy();
		mLocClient.stop();
		super.onDestroy();
	}

	public void showDialogGeo(final double lat, final double lng) {
		// Only one such dialog is kept; a showing one is dismissed before a new one replaces the
		// field.
		if (mDialogGeo != null && mDialogGeo.isDialogShow()) {
			mDialogGeo.dismiss();
		}
		mDialogGeo = new MyLocationDialog(R.layout.dialog_layout_gotloc);
		// Captured now, so the dialog keeps the text present when it was built; after a reverse
		// geocode this is the address just written into the search box.
		final String mPlaceName = mEditText.getText().toString();
		final String city = mCurrentCity;
		mDialogGeo.setActionBtnCallBack(new CallBack() {
			@Override
			public void callBack() {
				// The first button passes the place on to the confirmation dialog, using the typed
				// name or else the fix's address; if both are missing nothing further opens.
				mDialogGeo.dismiss();
				if (!mPlaceName.equals(""))
					showDialogMakeSureSet(lat, lng, mPlaceName);
				else if (mLocation != null) {
					showDialogMakeSureSet(lat, lng, mLocation.getAddrStr());
				}
			}
		}, new CallBack() {
			@Override
			public void callBack() {
				mDialogGeo.dismiss();
			}
		});
		// With neither a typed name nor a fix address the dialog is created but never shown.
		if (stringNotNull(mPlaceName)) {
			mDialogGeo.makeLocGeoDialog(mPlaceName, city);
		} else if (mLocation != null && stringNotNull(mLocation.getAddrStr())) {
			mDialogGeo.makeLocGeoDialog(mLocation.getAddrStr(), city);
		}
	}

	/**
	 * Returns false for null or "", true otherwise.
	 */
	public boolean stringNotNull(String str) {
		if (str == null || str.equals("")) {
			return false;
		} else {
			return true;
		}
	}

	public void showDialogMakeSureSet(final double lat, final double lng,
			final String mDitalPlace) {

		if (mDialogMakeSureSet != null && mDialogMakeSureSet.isDialogShow()) {
			mDialogMakeSureSet.dismiss();
		}
		mDialogMakeSureSet = new MyLocationDialog(R.layout.dialog_layout_makesure);
		// Here the first callback only cancels and the second one returns the result, the reverse
		// of showDialogGeo's order; showmakesureDialog wires its buttons to match.
		mDialogMakeSureSet.setActionBtnCallBack(new CallBack() {
			@Override
			public void callBack() {
				mDialogMakeSureSet.dismiss();
			}
		}, new CallBack() {
			@Override
			public void callBack() {
				mDialogMakeSureSet.dismiss();
				Intent intent = new Intent();
				intent.putExtra("lat", lat);
				intent.putExtra("lng", lng);
				intent.putExtra("place", mDitalPlace);
				// Example: a confirmed place at (39.9, 116.4) with senceType 1 returns lat 39.9,
				// lng 116.4, the place text and sceneId 1.
				intent.putExtra("sceneId", mCurType);
				MapControlDemo.this.setResult(RESULT_OK, intent);
				MapControlDemo.this.finish();
			}
		});

		mDialogMakeSureSet.showmakesureDialog(mDitalPlace);
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// Any result, success or not, hides the overlay shown before the search.
		if (mLoading_rl != null) {
			mLoading_rl.setVisibility(RelativeLayout.GONE);
		}
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
			return;
		}

		// Clears earlier markers so only the latest result is marked.
		mBaiduMap.clear();
		mBaiduMap.addOverlay(new MarkerOptions().position(result.getLocation())
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.icon_locpress)));
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result
				.getLocation()));
		mLat = result.getLocation().latitude;
		mLon = result.getLocation().longitude;
		showDialogGeo(mLat, mLon);
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (mLoading_rl != null) {
			mLoading_rl.setVisibility(RelativeLayout.GONE);
		}
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
			return;
		}

		mBaiduMap.clear();
		try {
			mBaiduMap.addOverlay(new MarkerOptions()
					.position(result.getLocation())
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.icon_locpress)));
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result
					.getLocation()));
			// Writes the address into the search box, which showDialogGeo then reads as the place
			// name.
			mEditText.setText(result.getAddress());
			mSeclectedLoc = result.getAddress();
			mLat = result.getLocation().latitude;
			mLon = result.getLocation().longitude;
			showDialogGeo(mLat, mLon);
		} catch (Exception e) {

		}

	}

	@Override
	protected void onPause() {
		// Hides any loading overlay left from a pending search and forwards the lifecycle to the
		// MapView.
		if (mLoading_rl != null) {
			mLoading_rl.setVisibility(View.GONE);
		}
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (mLoading_rl != null) {
			mLoading_rl.setVisibility(View.GONE);
		}
		mMapView.onResume();
		super.onResume();
	}

	/**
	 * Sets up the header, whose left button finishes the activity and whose title is "设置" followed
	 * by the scene label; it must be built after setContentView because it looks up the included
	 * header view.
	 */
	class HeadViewControl {
		String mCurrentSceneType;

		public HeadViewControl() {
			modifySceneType();
			View view = findViewById(R.id.include_head);
			Button mbt_left = (Button) view.findViewById(R.id.bt_headleft);
			mbt_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MapControlDemo.this.finish();
				}
			});
			TextView mtv_left = (TextView) view.findViewById(R.id.tv_headleft);
			mtv_left.setText("设置" + mCurrentSceneType);
		}

		private void modifySceneType() {
			if (mCurType == HOMETYPEINT) {
				mCurrentSceneType = "家庭地址";
			} else {
				mCurrentSceneType = "工作地址";
			}

		}

		public String getCurrentType() {
			return mCurrentSceneType;
		}
	}

	/**
	 * Wraps an AlertDialog styled for the map; both callbacks must be set before a show method
	 * runs, since the dialog buttons call them on click.
	 */
	class MyLocationDialog {
		AlertDialog mDialog;
		int contentViewId;
		CallBack mFirstCallBack;
		CallBack mSecondCallBack;

		public MyLocationDialog(int dialogId) {
			mDialog = new AlertDialog.Builder(MapControlDemo.this,
					R.style.Dialog_Style_map).create();
			contentViewId = dialogId;
		}

		public void setActionBtnCallBack(CallBack firstCallBack,
				CallBack secondCallBack) {
			this.mFirstCallBack = firstCallBack;
			this.mSecondCallBack = secondCallBack;
		}

		public void showmakesureDialog(String ditalLoc) {
			View mGeoDialogView = LayoutInflater.from(MapControlDemo.this)
					.inflate(R.layout.dialog_layout_makesure, null);
			TextView mTvCityDital = (TextView) mGeoDialogView
					.findViewById(R.id.dialog_tv_locdital);
			mTvCityDital.setText(ditalLoc);
			TextView mTvUseForLoc = (TextView) mGeoDialogView
					.findViewById(R.id.dialog_tv_useforplace);
			mTvUseForLoc.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mSecondCallBack.callBack();
				}
			});
			TextView mTvCancle = (TextView) mGeoDialogView
					.findViewById(R.id.dialog_tv_cancle);
			mTvCancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mFirstCallBack.callBack();
				}
			});
			TextView mTvSceneType = (TextView) mGeoDialogView
					.findViewById(R.id.dialog_tv_sceneType);
			mTvSceneType.setText("设置为" + mHeadControl.getCurrentType() + "?");
			mDialog.getWindow().setGravity(Gravity.CENTER);
			// The custom view is installed after show(), replacing the content the AlertDialog
			// sets up when it is first shown.
			show();
			mDialog.setContentView(mGeoDialogView);
		}

		public void makeLocGeoDialog(String mContent, String city) {
			View mGeoDialogView = LayoutInflater.from(MapControlDemo.this)
					.inflate(R.layout.dialog_layout_gotloc, null);
			TextView mTvGeo = (TextView) mGeoDialogView
					.findViewById(R.id.dialog_tv_place);
			mTvGeo.setText(mContent);
			TextView mTvCity = (TextView) mGeoDialogView
					.findViewById(R.id.dialog_tv_city);
			mTvCity.setText(city);

			TextView mTvUseForDital = (TextView) mGeoDialogView
					.findViewById(R.id.dialog_tv_useforplace);
			mTvUseForDital.setText("设置为" + mHeadControl.getCurrentType());
			mTvUseForDital.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mFirstCallBack.callBack();
				}
			});
			TextView mTvUseother = (TextView) mGeoDialogView
					.findViewById(R.id.dialog_tv_useotherplace);
			mTvUseother.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mSecondCallBack.callBack();
				}
			});
			// This dialog sits at the bottom of the screen, while the confirmation dialog is
			// centered.
			mDialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			show();
			mDialog.setContentView(mGeoDialogView);
		}

		public void show() {
			mDialog.show();
		}

		public boolean isDialogShow() {
			return mDialog.isShowing();
		}

		public void dismiss() {
			mDialog.dismiss();
		}
	}

	public interface CallBack {
		void callBack();
	}

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Ignores empty fixes and calls arriving after the map view is gone.
			if (location == null || mMapView == null)
				return;


			mLocation = location;
			// Every fix refreshes the stored location, city and district that search and the
			// dialogs read.
			mCurrentCity = location.getCity();
			mExtra = location.getDistrict();
			// The direction is fixed at 100 rather than taken from the fix.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			// On the first fix only, the map animates to it, the place dialog opens for that spot
			// and location updates stop, so mLocation keeps this fix afterwards.
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newLatLng(ll);
				if (statusUpdate != null && mBaiduMap != null) {
					mBaiduMap.animateMapStatus(statusUpdate);
					showDialogGeo(location.getLatitude(), location.getLongitude());
				}
				mLocClient.stop();
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
}
