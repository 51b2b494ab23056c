package com.lanbetra.library.push;

/**
 * The app-specific extras of a push message: the target app and activity and the values handed to
 * it when the notification is tapped.
 */
public class Message {

	private String packageName;
	private String targetActivity;
	private String extra;
	private String value;
	private String icon;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getTargetActivity() {
		return targetActivity;
	}

	public void setTargetActivity(String targetActivity) {
		this.targetActivity = targetActivity;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
