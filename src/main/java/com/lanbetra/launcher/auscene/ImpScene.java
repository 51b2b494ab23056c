package com.lanbetra.launcher.auscene;

/**
 * Implements if you want to change the CellLayout when the scene changes.
 */
public interface ImpScene {
    /**
     * Called on every registered listener each time SceneController.setCurrentScene runs.
     */
    void onSceneChanged(int sceneId);
}
