/*
 * Named states for a media player, including REFRESH_TITLE alongside the playback states.
 */
package net.lordarel.constants;

public enum MediaPlayerStates {
	IDLE, LOADING, PLAYING, PAUSED, COMPLETED, REFRESH_TITLE, DESTROYED
}
