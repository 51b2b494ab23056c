/*
 * Serializable holder for one wallpaper entry: a tag, a drawable id kept as a string, and a uri,
 * each with a plain getter and setter.
 */
package com.lanbetra.launcher.mode;

import java.io.Serializable;

public class WallpaperObject implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private String tag;
	private String drawableId;
	private String uri;
	
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public String getDrawableId() {
		return drawableId;
	}
	public void setDrawableId(String drawableId) {
		this.drawableId = drawableId;
	}
	public String getUri() {
		return uri;
	}
	public void setUri(String uri) {
		this.uri = uri;
	}
}
