/*
 * Observer with empty default callbacks, so subclasses override only the events they need.
 * MediaPlayerService calls these callbacks on every registered observer.
 */
package net.lordarel.mediaplayer;

import net.lordarel.constants.MediaPlayerStates;

/**
 * Told of the media player's changes, on the main thread.
 */
public class MediaPlayerObserverAdapter {

	public void handleStateChanged(MediaPlayerStates state) {
	}

	/** progress in percent of the track; currentDuration the elapsed time as m:ss. */
	public void handleProgressChanged(int progress, String currentDuration) {
	}

	public void handleNetworkStateChanged(boolean networkUp) {
	}
}
