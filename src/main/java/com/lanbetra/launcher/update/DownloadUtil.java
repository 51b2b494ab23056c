/*
 * Downloads a file over HTTP into a fixed folder on external storage, reports progress, completion
 * or failure to a Handler, and answers simple questions about the device's network state. load
 * performs the GET and streams the body to disk in 8 KB chunks. Unless the download is marked as
 * from Wi-Fi, it sends DOWNLOADING messages at most every 1.5 seconds. A complete download ends
 * with one DOWNLOAD_FINISH message, while every other outcome deletes any partial file and sends
 * DOWNLOAD_FAILED. load blocks until the body is fully read.
 */
package com.lanbetra.launcher.update;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadUtil {
	
	protected static final String TAG = "DownloadUtil";

	/** 下载完成*/
	public static final int DOWNLOAD_FINISH = 0;
	
	/** 正在下载当中*/
	public static final int DOWNLOADING = 3;

	/** Download failed: no URL, a status other than 200, or an error. */
	public static final int DOWNLOAD_FAILED = 4;
	
	/**
	 * Minimum gap in milliseconds between DOWNLOADING messages. The first such message can only
	 * come after more than 1500 ms, so the whole-second elapsed time used for the speed is always
	 * at least 1.
	 */
	private static final long MIN_PROGRESS_TIME = 1500;
	
	/**
	 * Appended to the external storage root by getDirPath, which is also where load writes.
	 */
	private static final String DIR_LAST_PATH = "/lanbetra/download/";
	
	/**
	 * 根据url地址下载指定文件
	 * 
	 * @param url
	 * @param handler
	 * @param isFromWifi
	 * @return
	 */
	public static File load(String url, Handler handler, boolean isFromWifi) {
		String fileName = url
				.substring(url.lastIndexOf("/") + 1);
		String dirPath = getDirPath();
		String filePath = dirPath + fileName;
		InputStream in = null;
		FileOutputStream out = null;
		File file = null;
		try {
			HttpGet get = new HttpGet(url);
			HttpClient client = new DefaultHttpClient();
			// 执行HTTP GET请求
			HttpResponse httpResponse = client.execute(get);
			// Any other status skips straight to the failure steps after the finally block. At
			// that point file is still null, so nothing is deleted, but DOWNLOAD_FAILED is still
			// sent.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				in = httpResponse.getEntity().getContent();
				// Reported as "total" in progress messages, and it may be negative when the server
				// sends no length.
				long fileLen = httpResponse.getEntity().getContentLength();
				//判断下载目录
				File sdFile = new File(dirPath);
				if (!sdFile.exists()) {
					sdFile.mkdirs(); // 建立文件夹
				}
				
				file = new File(sdFile, fileName);
				// Any older copy is removed so that writing starts from an empty file.
				if(file.exists()){
					file.delete();
				}
				out = new FileOutputStream(file);
				byte[] buff = new byte[1024 * 8];

				int len = 0;
				long totalLen = 0L;
				long startTime, endTime;
				startTime = System.currentTimeMillis();
				long currentTime = startTime;
				while ((len = in.read(buff)) != -1) {
					out.write(buff, 0, len);
					totalLen += len;
					// Wi-Fi downloads send no progress messages, only the final one.
					if(!isFromWifi) {
						if (handler != null ) {
							endTime = System.currentTimeMillis();
							if ((endTime - currentTime) > MIN_PROGRESS_TIME) {
								currentTime = endTime;
								Message msg = handler.obtainMessage();
								msg.what = DOWNLOADING;
								Bundle bundle = new Bundle();
								// Elapsed time is counted in whole seconds, so the speed is in
								// bytes per second. For example, 3,000,000 bytes after 2,300 ms
								// gives 2 s and a speed of 1,500,000.
								long averageTime = (endTime - startTime) / 1000;
								long speed = totalLen / averageTime;
								bundle.putLong("current", totalLen);
								bundle.putLong("total", fileLen);
								bundle.putLong("speed", speed);
								msg.setData(bundle);
								handler.sendMessage(msg);
							}
						}
					}
				}
				out.flush();
				out.close();
				// Carries the Wi-Fi flag and the path built at the start, which names the same
				// file that was just written.
				if (handler != null) {
					Message msg = handler.obtainMessage();
					msg.what = DOWNLOAD_FINISH;
					Bundle bundle = new Bundle();
					bundle.putBoolean("isfromwifi", isFromWifi);
					bundle.putString("filepath", filePath);
					msg.setData(bundle);
					handler.sendMessage(msg);
				}
				// Returning here skips the delete-and-fail steps below, while the finally block
				// still runs.
				return file;
			} 
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// both streams are closed however the download ends
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// A download cut part-way leaves no file behind.
		if (file != null) {
			file.delete();
		}
		if (handler != null) {
			handler.sendEmptyMessage(DOWNLOAD_FAILED);
		}
		return null;
	}
	
	/**
	 * Produces the external storage root followed by DIR_LAST_PATH, e.g. "/sdcard" gives
	 * "/sdcard/lanbetra/download/". Because the result ends in a slash, load can append a file
	 * name directly.
	 */
	public static String getDirPath(){
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append(Environment.getExternalStorageDirectory().getPath()).append(DIR_LAST_PATH);
		return sBuilder.toString();
	}

	public static boolean isWifiConnected(Context context) {
		// A null context gives false; otherwise the active network type is unboxed and compared
		// with TYPE_WIFI.
		return (context != null) && (ConnectivityManager.TYPE_WIFI == getActiveNetworkType(context));
	}

	/**
	 * Returns 0 when the connectivity service or an active network is missing, otherwise the
	 * active network's type.
	 */
	public static Integer getActiveNetworkType(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if(connManager == null){
			return 0;
		}
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
		if (networkInfo == null) {
			return 0;
		} else {
			return Integer.valueOf(networkInfo.getType());
		}
	}
	
	/**
	 * True only when the context is non-null, an active network exists, and that network reports
	 * isAvailable.
	 */
	public static boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}
	
	/**
	 * 判断网络是否连接
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context) {
		// Unlike isNetworkConnected, this scans every network the manager reports and returns true
		// at the first one in the CONNECTED state. The context must not be null.
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager != null) {
			NetworkInfo[] info = manager.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0, count = info.length; i < count; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	
}
