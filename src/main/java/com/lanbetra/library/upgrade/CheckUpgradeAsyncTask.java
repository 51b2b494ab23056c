/*
 * Runs one upgrade check off the main thread. doInBackground fetches the URL passed to execute and
 * parses the JSON reply into an UpgradeResultInfo. onPostExecute hands that result to the owning
 * UpgradeManager's onSuccess. It calls onError with code 1 when there was no URL, no reply, or a
 * reply that could not be parsed.
 */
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
	
	public CheckUpgradeAsyncTask(Context context, UpgradeManager upgradeManager) {
		mContext = context;
		mUpgradeManager = upgradeManager;
	}

	@Override
	protected Object doInBackground(String... params) {
		// Only the first parameter is read, and it is used as the request URL.
		String requestUrl = params[0];
		Object result = null;
		if (!TextUtils.isEmpty(requestUrl)) {
			String responseResult = HttpUtil.getResponseFromGetUrl(requestUrl, 10000, mContext);
			if (!TextUtils.isEmpty(responseResult)) {
				result = getResponseAnalysis(responseResult);
			}
		}
		return result;
	}
	
	@Override
	protected void onPostExecute(Object result) {
		if(result != null) {
			// Runs on the main thread, so the manager's callbacks may update views.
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
		UpgradeResultInfo resultInfo = null;
		if (!TextUtils.isEmpty(response)) {
			try {
				resultInfo = new UpgradeResultInfo();
				JSONObject jsonObj = new JSONObject(response);
				// When is_upgrade is false, only that flag is set. When it is true,
				// is_forceUpgrade, download_url and message must all be present; otherwise the
				// JSONException makes the result null.
				boolean isUpgrade = jsonObj.getBoolean("is_upgrade");				
				if(isUpgrade){
					boolean isForceUpgrade = jsonObj.getBoolean("is_forceUpgrade");
					String download_url = jsonObj.getString("download_url");
					String message = jsonObj.getString("message");
					
					resultInfo.setForceUpgrade(isForceUpgrade);
					resultInfo.setDownload_url(download_url);
					resultInfo.setMessage(message);
				}
				resultInfo.setUpgrade(isUpgrade);
			} catch (JSONException e) {
				e.printStackTrace();
				// a reply that does not parse is an error, not an answer
				resultInfo = null;
			}
		}
		
		return resultInfo;
	}

	public interface ApiRequestListener {
		void onSuccess(int requestType, Object result);
		void onError(int requestType, int errorCode);
	}
}
