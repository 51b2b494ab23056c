/*
 * Callback through which a scene row reports that its switch was flipped.
 */
package com.lanbetra.launcher.modesettings;

public interface IChangeToggle {
	public void changeSceneToggle(int id, int setOn);
}
