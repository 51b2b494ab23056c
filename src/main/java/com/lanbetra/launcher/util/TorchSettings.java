package com.lanbetra.launcher.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;

import com.lanbetra.library.KuaiApplcation;

/**
 * The camera flash as a torch. Without a camera or a flash, or while another app holds the camera,
 * nothing happens.
 */
public class TorchSettings {

	/**
	 * Before 6.0 the torch stays lit only while its camera is open.
	 */
	private static Camera mCamera = null;

	public static void setisLight(boolean light) {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
				setTorchMode(light);
			else
				setCameraTorch(light);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	private static void setTorchMode(boolean light) throws CameraAccessException {
		CameraManager manager = (CameraManager) KuaiApplcation.mApplication.getSystemService(Context.CAMERA_SERVICE);
		for (String id : manager.getCameraIdList()) {
			if (Boolean.TRUE.equals(manager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
				manager.setTorchMode(id, light);
				return;
			}
		}
	}

	@SuppressWarnings("deprecation")
	private static void setCameraTorch(boolean light) {
		if (light && mCamera == null) {
			mCamera = Camera.open();
			Camera.Parameters parameters = mCamera.getParameters();
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			mCamera.setParameters(parameters);
			mCamera.startPreview();
		} else if (!light && mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}
}
