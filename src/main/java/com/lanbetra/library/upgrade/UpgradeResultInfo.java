/*
 * Holds the upgrade check's answer as plain fields: whether an upgrade exists, whether it is
 * forced, where to download it and a message. The setters do no checking, so unset strings stay
 * null and unset flags stay false.
 */
package com.lanbetra.library.upgrade;

/**
 * The upgrade check's answer, filled by CheckUpgradeAsyncTask from the server's JSON.
 */
public class UpgradeResultInfo {

	private boolean upgrade;
	private boolean forceUpgrade;
	private String download_url;
	private String message;

	public boolean isUpgrade() {
		return upgrade;
	}

	public void setUpgrade(boolean upgrade) {
		this.upgrade = upgrade;
	}

	public boolean isForceUpgrade() {
		return forceUpgrade;
	}

	public void setForceUpgrade(boolean forceUpgrade) {
		this.forceUpgrade = forceUpgrade;
	}

	public String getDownload_url() {
		return download_url;
	}

	public void setDownload_url(String download_url) {
		this.download_url = download_url;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
