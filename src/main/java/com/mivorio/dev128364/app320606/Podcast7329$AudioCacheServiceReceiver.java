/*
 * Handles the audio cache service's broadcasts for the owning Podcast7329 activity. A status
 * change redraws the list rows. A download, or a file already in the cache, starts playback of
 * that track when its URI is in the playlist and the broadcast asks for autoplay. Deleting a
 * playlist file or a non-empty error message shows a toast. Loading this activity's cache file
 * starts a cache status task and redraws the list.
 */
package com.mivorio.dev128364.app320606;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.Toast;

/**
 * Updates the podcast list when the audio cache reports downloads, deletions,
 * status changes, a loaded cache file or errors.
 */
public class Podcast7329$AudioCacheServiceReceiver extends BroadcastReceiver {
	/**
	 * Activity whose list adapter, playlist, audio service and cache task field this receiver
	 * reads and writes; it is set once in the constructor.
	 */
	final Podcast7329 podcast;

	/**
	 * @param instance the podcast activity to update
	 */
	public Podcast7329$AudioCacheServiceReceiver(Podcast7329 instance) {
		super();
		this.podcast = instance;
	}

	/**
	 * Called when the audio cache sends a broadcast.
	 * @param  context the application context
	 * @param  intent the broadcast intent, which may contain additional data
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		Podcast7329 instance = this.podcast;
		BaseAdapter adapter;
		String errorMessage;
		String fileName;

		String action = intent.getAction();
		if ("com.mivorio.dev128364.app320606.AudioCache.broadcast.STATUS_CHANGE".equals(action)) {
			adapter = (BaseAdapter)podcast.getListAdapter();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		} else if (!"com.mivorio.dev128364.app320606.AudioCache.broadcast.DOWNLOADED".equals(action) && !"com.mivorio.dev128364.app320606.AudioCache.broadcast.ALREADY_IN_CACHE".equals(action)) {
			// Reached for every action except status change, DOWNLOADED and ALREADY_IN_CACHE;
			// those two share the last branch below.
			if ("com.mivorio.dev128364.app320606.AudioCache.broadcast.DELETED".equals(action)) {
				fileName = intent.getStringExtra("com.mivorio.dev128364.app320606.extra.FROM_URI");
				// A null, empty or unlisted URI, or a missing playlist, shows nothing.
				if (fileName != null && fileName.length() > 0 && podcast.playlist != null && podcast.playlist.indexOf(fileName) != -1) {
					Toast.makeText(podcast, R.string.downloaded_file_deleted, Toast.LENGTH_LONG).show();
				}
			} else if ("com.mivorio.dev128364.app320606.AudioCache.broadcast.LOADED".equals(action)) {
				fileName = intent.getStringExtra("com.mivorio.dev128364.app320606.extra.FILENAME");
				// Only the cache file named for this activity starts a status task; other loaded
				// files are ignored. The task is stored on the activity so onStop can cancel it.
				if (fileName != null && fileName.equals("Podcast7329_cache.dat")) {
					instance.cacheLoadTask = new CacheStatusTask(instance);
					if (instance.cacheLoadTask != null) {
						instance.cacheLoadTask.execute();
					}
	
					adapter = (BaseAdapter)podcast.getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			} else if ("com.mivorio.dev128364.app320606.AudioCache.broadcast.CANCELLED".equals(action)) {
				// Nothing to do when a download is cancelled
			} else if ("com.mivorio.dev128364.app320606.AudioCache.broadcast.ERROR".equals(action)) {
				errorMessage = intent.getStringExtra("com.mivorio.dev128364.app320606.extra.ERROR_MESSAGE");
				if (errorMessage != null && errorMessage.length() > 0) {
					Toast.makeText(podcast, errorMessage, Toast.LENGTH_LONG).show();
				}
			}
		} else {
			// A file already in the cache is handled like a fresh download. Playback starts only
			// when the URI is found in the playlist and AUTOPLAY is true; the extra defaults to
			// false.
			fileName = intent.getStringExtra("com.mivorio.dev128364.app320606.extra.FROM_URI");
			if (fileName != null && fileName.length() > 0) {
				int index = -1;
				if (podcast.playlist != null) {
					index = podcast.playlist.indexOf(fileName);
				}
				if (index != -1) {
					if (intent.getBooleanExtra("com.mivorio.dev128364.app320606.extra.AUTOPLAY", false)) {
						// With a bound service, the playlist and the pending play are set before
						// the PLAY intent arrives. Without one, the intent alone starts the
						// service, and startAudioService binds it unless it is already bound or
						// binding.
						if (podcast.audioService != null) {
							podcast.audioService.setPlaylist(podcast.playlist);
							podcast.audioService.resetPlayer();
							podcast.audioService.setPendingPlay(true);
						}
						Intent audioPlayer = new Intent("com.mivorio.dev128364.app320606.audio.action.PLAY", null, podcast, AudioService.class);
						audioPlayer.putExtra("com.mivorio.dev128364.app320606.extra.TRACK_INDEX", index);
						audioPlayer.putExtra("com.mivorio.dev128364.app320606.extra.PLAYER_TYPE", 2);
						podcast.startService(audioPlayer);
						podcast.startAudioService();
					}
				}
			}
		}
	}
}
