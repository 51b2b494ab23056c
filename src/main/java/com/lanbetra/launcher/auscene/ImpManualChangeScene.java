/*
 * Callback SceneController runs after storing the manual-change flag.
 */
package com.lanbetra.launcher.auscene;

public interface ImpManualChangeScene {
    void onSceneChangedByManual();
}
