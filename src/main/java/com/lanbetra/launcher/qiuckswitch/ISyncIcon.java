/*
 * Callback taking a broadcast action name, so the implementer refreshes the matching icons.
 */
package com.lanbetra.launcher.qiuckswitch;

public interface  ISyncIcon {

	public void changeIcon(String action);
	
}
