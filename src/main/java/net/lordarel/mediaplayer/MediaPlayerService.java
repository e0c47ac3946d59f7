/*
 * Streams a playlist of tracks. A background thread downloads and parses the playlist once into
 * items. It then posts prepareCurrent to the main-looper handler, which builds a fresh MediaPlayer
 * and prepares it asynchronously. onPrepared starts playback and the one-second progress loop.
 * onCompletion and the next/previous controls move current around the list, wrapping at both ends,
 * and stream again. Every state change goes through setState. The static observer list is shared
 * by all instances.
 */
package net.lordarel.mediaplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import net.lordarel.app_57968.R;
import net.lordarel.constants.MediaPlayerStates;
import net.lordarel.helpers.App;
import net.lordarel.helpers.HttpClient;
import net.lordarel.helpers.NSUtils;
import net.lordarel.helpers.Strings;
import net.lordarel.helpers.ThreadFactory;
import net.lordarel.models.DataRow;

/**
 * Plays the tracks of a playlist (the "tracks" array of a property list: artist, title, album,
 * url) with android.media.MediaPlayer, and tells its observers of state, progress and network
 * changes on the main thread.
 */
public class MediaPlayerService implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener {

	// ==========================================================================
	// Fields
	// ==========================================================================

	public static final String TAG = MediaPlayerService.class.getName();
	/**
	 * Milliseconds between progress callbacks.
	 */
	private static final int PROGRESS_INTERVAL = 1000;

	/**
	 * A copy-on-write list lets an observer register or unregister while the list is being
	 * iterated during a callback. Being static, the list receives events from every instance.
	 */
	private static final List<MediaPlayerObserverAdapter> observers = new CopyOnWriteArrayList<MediaPlayerObserverAdapter>();

	private final String playlistUrl;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Filled once from the playlist on the background thread, then read on the main thread. It
	 * stays empty until the first load succeeds.
	 */
	private List<DataRow> items = new ArrayList<DataRow>();
	/**
	 * Index of the current track in items. It stays within 0..size-1 once items is non-empty.
	 */
	private int current = 0;
	private MediaPlayer player;
	private MediaPlayerStates state = MediaPlayerStates.IDLE;
	/**
	 * True when the prepared track reports no duration.
	 */
	private boolean mpegStream = false;

	// ==========================================================================
	// Constructor
	// ==========================================================================

	public MediaPlayerService(String playlistUrl) {
		this.playlistUrl = playlistUrl;
		// Each instance registers its own receiver on the application context. On every
		// connectivity broadcast it tells all observers whether a connected network is active.
		App.get().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				boolean networkUp = isNetworkUp();
				for (MediaPlayerObserverAdapter observer : observers) {
					observer.handleNetworkStateChanged(networkUp);
				}
			}
		}, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	// ==========================================================================
	// Observers
	// ==========================================================================

	public static void registerObserver(MediaPlayerObserverAdapter observer) {
		// The contains check stops the same observer from getting each callback twice.
		if (!observers.contains(observer)) {
			observers.add(observer);
		}
	}

	public static void unRegisterObserver(MediaPlayerObserverAdapter observer) {
		observers.remove(observer);
	}

	private void setState(MediaPlayerStates newState) {
		// The state is stored before observers are told, so an observer that calls getPlayerState
		// sees the new value.
		state = newState;
		for (MediaPlayerObserverAdapter observer : observers) {
			observer.handleStateChanged(newState);
		}
	}

	private final Runnable progressUpdater = new Runnable() {
		@Override
		public void run() {
			// The loop reschedules itself only while playing. Pausing, errors and release
			// therefore stop it, and resume or onPrepared post it again.
			if (isPlaying()) {
				for (MediaPlayerObserverAdapter observer : observers) {
					observer.handleProgressChanged(getProgress(), getElapsedTime());
				}
				handler.postDelayed(this, PROGRESS_INTERVAL);
			}
		}
	};

	// ==========================================================================
	// Controls
	// ==========================================================================

	/** Plays the current track from its start, loading the playlist first when it has none. */
	public void startStreaming() {
		// LOADING is announced on the caller's thread before the fetch begins.
		setState(MediaPlayerStates.LOADING);
		ThreadFactory.newThread(new Runnable() {
			@Override
			public void run() {
				try {
					// The playlist is downloaded only once. Later calls, from next, previous or a
					// retry, reuse items.
					if (items.isEmpty()) {
						// The download and parse run off the main thread. A root that is not a
						// dictionary throws ClassCastException, and the catch below handles it.
						NSDictionary root = (NSDictionary) PropertyListParser.parse(HttpClient.get().getBinary(playlistUrl));
						// An empty omitted-key list keeps every scalar field of each track.
						items = NSUtils.parseList(root, "tracks", Collections.<String>emptyList());
					}
					// The MediaPlayer is created and driven on the main thread through the
					// handler.
					handler.post(prepareCurrent);
				} catch (Exception e) {
					Log.e(TAG, "Could not load the playlist " + playlistUrl, e);
					// Any failure in loading or parsing ends in IDLE on the main thread.
					handler.post(idle);
				}
			}
		}, Strings.build(new String[] { TAG, "->startStreaming()" })).start();
	}

	private final Runnable prepareCurrent = new Runnable() {
		@Override
		public void run() {
			// Releasing first frees the previous player and cancels its pending progress callbacks
			// before a new one exists.
			release();
			try {
				player = new MediaPlayer();
				player.setAudioStreamType(AudioManager.STREAM_MUSIC);
				// The listeners are attached before prepareAsync, so preparation, completion and
				// errors all reach this service.
				player.setOnPreparedListener(MediaPlayerService.this);
				player.setOnCompletionListener(MediaPlayerService.this);
				player.setOnErrorListener(MediaPlayerService.this);
				// If items is empty, getCurrentPlayingItem returns null. The resulting exception
				// is caught and leads to IDLE.
				player.setDataSource(getCurrentPlayingItem().getValue(R.string.K_URL));
				player.prepareAsync();
			} catch (Exception e) {
				Log.e(TAG, "Could not play track " + current, e);
				idle.run();
			}
		}
	};

	private final Runnable idle = new Runnable() {
		@Override
		public void run() {
			release();
			setState(MediaPlayerStates.IDLE);
		}
	};

	public void pause() {
		// Pausing is allowed only from a playing state. The progress loop then stops at its next
		// run, because isPlaying turns false.
		if (isPlaying()) {
			player.pause();
			setState(MediaPlayerStates.PAUSED);
		}
	}

	public void resume() {
		// Resuming is allowed only from PAUSED with a live player, and it restarts the progress
		// loop.
		if (player != null && state == MediaPlayerStates.PAUSED) {
			player.start();
			setState(MediaPlayerStates.PLAYING);
			handler.post(progressUpdater);
		}
	}

	public void playNextItem() {
		if (!items.isEmpty()) {
			// Wraps forward. With 3 tracks, current 2 becomes (2 + 1) % 3 = 0. With no playlist
			// yet, the index stays as it is.
			current = (current + 1) % items.size();
		}
		startStreaming();
	}

	public void playPrevItem() {
		if (!items.isEmpty()) {
			// Adding the size keeps the value non-negative, because Java's % keeps the sign. With
			// 3 tracks, current 0 becomes (0 - 1 + 3) % 3 = 2.
			current = (current - 1 + items.size()) % items.size();
		}
		startStreaming();
	}

	private void release() {
		// Pending progress callbacks are removed before the player goes away, so none reads from a
		// released player.
		handler.removeCallbacks(progressUpdater);
		if (player != null) {
			player.release();
			// Nulling the field makes isPlaying, started and resume see that no player exists.
			player = null;
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// A live stream has no length.
		mpegStream = mp.getDuration() <= 0;
		mp.start();
		setState(MediaPlayerStates.PLAYING);
		handler.post(progressUpdater);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Observers see COMPLETED before the next track starts loading. After the last track,
		// playback wraps to the first.
		setState(MediaPlayerStates.COMPLETED);
		playNextItem();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.e(TAG, "Player error " + what + "/" + extra);
		idle.run();
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion. Otherwise playback would advance to the next track.
		return true;
	}

	// ==========================================================================
	// Getters
	// ==========================================================================

	public boolean isPlaying() {
		// Both the service's own state and the player must agree. A player that is buffering or
		// has stopped therefore does not count.
		return player != null && state == MediaPlayerStates.PLAYING && player.isPlaying();
	}

	public MediaPlayerStates getPlayerState() {
		return state;
	}

	/** How far the track has played, in percent. */
	public int getProgress() {
		// Live streams report a duration of 0 or less, so their progress is 0.
		if (!started() || player.getDuration() <= 0) {
			return 0;
		}
		// The 100L makes the multiplication use long, which avoids int overflow on long tracks.
		// For example, 90000 ms of 180000 ms gives 50.
		return (int) (100L * player.getCurrentPosition() / player.getDuration());
	}

	/** The elapsed time of the track as m:ss. */
	public String getElapsedTime() {
		int seconds = started() ? player.getCurrentPosition() / 1000 : 0;
		// For example, 125000 ms gives 125 s, which prints as "2:05". Locale.US keeps the digits
		// ASCII.
		return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
	}

	/** Whether a track is playing or paused, so that its position can be read. */
	private boolean started() {
		// Position and duration are read only in PLAYING or PAUSED. In any other state the getters
		// report 0.
		return player != null && (state == MediaPlayerStates.PLAYING || state == MediaPlayerStates.PAUSED);
	}

	public boolean isNetworkUp() {
		ConnectivityManager cm = (ConnectivityManager) App.get().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, and that counts as down.
		return info != null && info.isConnected();
	}

	/** The current track's row, or null before the playlist has loaded. */
	public DataRow getCurrentPlayingItem() {
		// current is only advanced modulo the list size, so the get stays in range.
		return items.isEmpty() ? null : items.get(current);
	}

	/** Whether the current track is a live stream. */
	public boolean getMpegStream() {
		return mpegStream;
	}

	/** A stream's own title: the platform player hands on none, so it is empty. */
	public String getShoutCastSongTitle() {
		return "";
	}
}
