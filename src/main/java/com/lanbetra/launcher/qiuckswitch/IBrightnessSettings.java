/*
 * Callback that passes a screen brightness value on to a window layout.
 */
package com.lanbetra.launcher.qiuckswitch;

public interface IBrightnessSettings {

	public void setWindowsLayout(int screenbrightness);
	
}
