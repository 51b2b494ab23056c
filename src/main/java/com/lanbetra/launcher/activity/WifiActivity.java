/*
 * Shows the network the device is connected to, and a list of the other networks a scan finds.
 * Each onResume asks for a scan, and the receiver registered in onCreate handles each scan-results
 * broadcast. It refills mWifiList without the connected network, refreshes the connected row and
 * puts a new adapter on the list. setConnectedWifiItem stores the current SSID in mCurrentWifiId
 * for that filter, and records the connected network against the current scene through the
 * application's scene service.
 */
package com.lanbetra.launcher.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.launcher3.LauncherApplication;
import com.lanbetra.launcher.R;

import java.util.ArrayList;
import java.util.List;

public class WifiActivity extends Activity implements View.OnClickListener  {
	
	private Button mButton;
	private ListView mAvailableWifiList;
	private WifiManager mWifiManager;
	private WifiReceiver mReceiverWifi;
	/**
	 * One list instance for the activity's whole life: the receiver clears and refills it in
	 * place, and each adapter holds this same list.
	 */
	private List<ScanResult> mWifiList = new ArrayList<ScanResult>();
	private View mConnectedItem;
	private TextView mConnectedWifiName;
	/**
	 * SSID from getConnectionInfo, possibly wrapped in quotes; null hides the connected row and
	 * turns off the scan filter.
	 */
	private String mCurrentWifiId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifi);
		mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		
		mReceiverWifi = new WifiReceiver();
		// Stays registered until onDestroy, so broadcasts that arrive while the activity is paused
		// still update the views.
		registerReceiver(mReceiverWifi, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		
		initView();	
	}

	private void initView() {
		mButton = (Button)findViewById(R.id.back);
		mButton.setOnClickListener(this);
		
		mConnectedItem = findViewById(R.id.wifi_connected_item);
		mConnectedWifiName = (TextView)findViewById(R.id.wifi_name);
		// Runs before the list view is found; the list stays empty until the first scan broadcast.
		setConnectedWifiItem();
		mAvailableWifiList = (ListView)findViewById(R.id.wifi_available_listview);
	}
	
	public void setConnectedWifiItem() {
		WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
		mCurrentWifiId = wifiInfo == null ? null : wifiInfo.getSSID();
		if (mCurrentWifiId != null) {	
			mConnectedItem.setVisibility(View.VISIBLE);
			mConnectedWifiName.setText(mCurrentWifiId);
			
			LauncherApplication app = (LauncherApplication)getApplicationContext();
			// Runs on every call, at create and after each scan, passing the connected network's
			// BSSID and SSID to addSceneWifi for the current scene.
			app.getSeneService().addSceneWifi(app.getSceneController().getCurrenSceneId(), 
					               wifiInfo.getBSSID(), wifiInfo.getSSID());
		} else {
			mConnectedItem.setVisibility(View.GONE);
		}
	}
	
    @Override
    protected void onResume() {
    	// Results come back later, through WifiReceiver.
    	mWifiManager.startScan();
        super.onResume();
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.back:
			finish();
			overridePendingTransition(R.anim.umeng_fb_slide_in_from_right, R.anim.umeng_fb_slide_out_from_right);
			break;
		default:break;
		}	
	}
	
	@Override
	protected void onDestroy() {	
		if (mReceiverWifi != null) {
	        unregisterReceiver(mReceiverWifi);
		}
		super.onDestroy();
    }
	
	private void setAvailableWifiList() {
		// Each call sets a fresh adapter over the same mWifiList, which replaces the previous
		// rows.
		mAvailableWifiList.setAdapter(new WifiAvailabelAdapter(this, mWifiList));
	}
	

    class WifiReceiver extends BroadcastReceiver {
        private static final boolean DEBUG = false;

        @Override
        public void onReceive(Context context, Intent intent) {
            final StringBuilder sb = new StringBuilder();
            List<ScanResult> tempList = mWifiManager.getScanResults();
            // On a null result the previous entries are kept, but the connected row and the list
            // are still refreshed below.
            if (tempList != null) {
	            mWifiList.clear();
	            for (ScanResult sr : tempList) {
	            	// getSSID may wrap the name in double quotes while ScanResult.SSID is bare, so
	            	// both forms are compared to keep the connected network out of the list. With no
	            	// connection (null name) every network is listed.
	            	if (mCurrentWifiId == null || (!mCurrentWifiId.equals(sr.SSID) 
                			&& !mCurrentWifiId.equals("\""+sr.SSID+"\""))) {
	            		mWifiList.add(sr);
	            	}
	            }
            }
            
            // Runs after filtering, so the filter above used the SSID from the previous refresh.
            setConnectedWifiItem();
            setAvailableWifiList();
        }
    }
    
    class WifiAvailabelAdapter extends BaseAdapter {
    	
    	private List<ScanResult> wifiList;
    	 private Context context;
    	
    	public WifiAvailabelAdapter(Context context,List<ScanResult> wifiList){
    		this.wifiList = wifiList;
    		this.context = context;
    	}

		@Override
		public int getCount() {
			return wifiList.size();
		}

		@Override
		public Object getItem(int position) {
			return wifiList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// A row's id is its position in the current scan list.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// With an empty list getCount is 0, so this branch guards only calls that come in
			// while the list is being cleared.
			if (wifiList == null || wifiList.size() == 0) {
				return convertView;
			}
			MyHolder holder; 
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.wifi_list_item, null);
				holder = new MyHolder();
				
				holder.wifiIcon = (ImageView) convertView.findViewById(R.id.wifi_icon);
				holder.wifiName = (TextView) convertView.findViewById(R.id.wifi_name);
				holder.wifiScene = (TextView) convertView.findViewById(R.id.wifi_scene);
				
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}
			
			ScanResult scanResult = wifiList.get(position);
			// Only the name is written; the icon and scene views keep what the layout gives them.
			holder.wifiName.setText(scanResult.SSID);
			
			return convertView;
		}
		
		class MyHolder {
			ImageView wifiIcon;
			TextView wifiName;
			TextView wifiType;
			TextView wifiScene;
		}
   }
}
