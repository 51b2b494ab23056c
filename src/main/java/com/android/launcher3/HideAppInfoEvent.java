/*
 * Declares the callback that asks for a given item to be hidden.
 */
package com.android.launcher3;

public interface HideAppInfoEvent {
	/**
	 * 隐藏掉指定應用
	 */
	public void hideAppInfo(final ItemInfo info);
}
