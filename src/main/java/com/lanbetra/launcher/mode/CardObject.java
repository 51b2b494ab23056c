package com.lanbetra.launcher.mode;

/**
 * One card of the add-card list: its title, content text, drawable name and card id.
 */
public class CardObject {

	private String title;
	private String content;
	private String drawable;
	private String id;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getDrawable() {
		return drawable;
	}
	public void setDrawable(String drawable) {
		this.drawable = drawable;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
}
