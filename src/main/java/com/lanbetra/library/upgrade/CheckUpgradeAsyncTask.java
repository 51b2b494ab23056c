package com.lanbetra.library.upgrade;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckUpgradeAsyncTask extends AsyncTask<String, String, Object> {

	private static final int CHECK_UPDAGRADE = 0;
	private Context mContext;
	private UpgradeManager mUpgradeManager;
	
	public CheckUpgradeAsyncTask(Context context, UpgradeManager um) {
		mContext = context;
		mUpgradeManager = um;
	}

	@Override
	protected Object doInBackground(String... params) {
		String requestUrl = params[0];
		Object obj = null;
		if (!TextUtils.isEmpty(requestUrl)) {
			String responseResult = HttpUtil.getResponseFromGetUrl(requestUrl, 10000, mContext);
			if (!TextUtils.isEmpty(responseResult)) {
				obj = getResponseAnalysis(responseResult);
			}
		}
		return obj;
	}
	
	@Override
	protected void onPostExecute(Object result) {
		if(result != null) {
			mUpgradeManager.onSuccess(CHECK_UPDAGRADE, result);
		}else {
			mUpgradeManager.onError(CHECK_UPDAGRADE, 1);
		}
		super.onPostExecute(result);
	}

	/**
	 * 根据服务器返回结果解析，封装为对象
	 * 
	 * @param response
	 * @return Object
	 */
	private Object getResponseAnalysis(String response) {
		UpgradeResultInfo uri = null;
		if (!TextUtils.isEmpty(response)) {
			try {
				uri = new UpgradeResultInfo();
				JSONObject jsonObj = new JSONObject(response);
				boolean isUpgrade = jsonObj.getBoolean("is_upgrade");				
				if(isUpgrade){
					boolean isForceUpgrade = jsonObj.getBoolean("is_forceUpgrade");
					String download_url = jsonObj.getString("download_url");
					String message = jsonObj.getString("message");
					
					uri.setForceUpgrade(isForceUpgrade);
					uri.setDownload_url(download_url);
					uri.setMessage(message);
				}
				uri.setUpgrade(isUpgrade);
			} catch (JSONException e) {
				e.printStackTrace();
				// a reply that does not parse is an error, not an answer
				uri = null;
			}
		}
		
		return uri;
	}

	public interface ApiRequestListener {
		void onSuccess(int requestType, Object result);
		void onError(int requestType, int errorCode);
	}
}
