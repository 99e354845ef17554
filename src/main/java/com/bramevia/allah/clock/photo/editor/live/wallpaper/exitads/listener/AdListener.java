package com.bramevia.allah.clock.photo.editor.live.wallpaper.exitads.listener;

/**
 * Told by AdSyncTask, on its own thread, when it has handed one ad list to its writer.
 */
public interface AdListener {
	void onExitAdsLoaded();

	void onMainAdsLoaded();

	void onShareAdsLoaded();
}
