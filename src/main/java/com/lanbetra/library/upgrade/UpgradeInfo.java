package com.lanbetra.library.upgrade;

/**
 * What an upgrade check asks about: the package, its version name and the extra data, which
 * UpgradeManager sends as the three path parts of the check URL.
 */
public class UpgradeInfo {

	private String packageName;
	private String version;
	private String extra_data;

	public UpgradeInfo(String packageName, String version, String extra_data) {
		this.packageName = packageName;
		this.version = version;
		this.extra_data = extra_data;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getVersion() {
		return version;
	}

	public String getExtra_data() {
		return extra_data;
	}
}
