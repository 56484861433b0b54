package com.mivorio.dev128364.app320606;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/* This class handles loading, expanding and saving playlists.
 */
public class Podcast7329_PlaylistManager extends IntentService {

	/**
	 * Status is stored in this preferences file so that other components can read it through
	 * readStatus without holding a reference to the service.
	 */
	public static final String PREF_FILENAME = "com.mivorio.dev128364.app320606.Podcast7329.PlaylistManager";

	public static final String ACTION_LOAD =
			"com.mivorio.dev128364.app320606.Podcast7329.PlaylistManager.action.LOAD";
	public static final String ACTION_EXPAND =
			"com.mivorio.dev128364.app320606.Podcast7329.PlaylistManager.action.EXPAND";
	public static final String ACTION_SAVE =
			"com.mivorio.dev128364.app320606.Podcast7329.PlaylistManager.action.SAVE";
	public static final String ACTION_CANCEL =
			"com.mivorio.dev128364.app320606.Podcast7329.PlaylistManager.action.CANCEL";
	/**
	 *  Broadcast sent when the playlist load has completed.
	 *  The extra FILENAME identifies the loaded playlist.
	 */
	public static final String ACTION_PLAYLIST_LOADED =
			"com.mivorio.dev128364.app320606.Podcast7329.PlaylistManager.broadcast.PLAYLIST_LOADED";

	/**
	 *  Broadcast sent when the playlist expand has completed.
	 *  The extra PLAYLIST_ID identifies the expanded playlist.
	 */
	public static final String ACTION_PLAYLIST_EXPANDED =
			"com.mivorio.dev128364.app320606.Podcast7329.PlaylistManager.broadcast.PLAYLIST_EXPANDED";

	/**
	 *  Broadcast sent when the playlist save has completed.
	 *  The extra FILENAME identifies the saved playlist.
	 */
	public static final String ACTION_PLAYLIST_SAVED =
			"com.mivorio.dev128364.app320606.Podcast7329.PlaylistManager.broadcast.PLAYLIST_SAVED";

	/**
	 *  Broadcast sent if the playlist load operation fails.
	 *  The extra FILENAME in the intent indicates which playlist failed to load.
	 */
	public static final String ACTION_PLAYLIST_NOT_LOADED =
			"com.mivorio.dev128364.app320606.Podcast7329.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";

	/**
	 *  Broadcast sent when a playlist operation fails.
	 *  The extra FILENAME in the intent indicates the file which was processed when the error occurred
	 *  or the extra PLAYLIST_ID indicates the playlist which was expanded when the error occurred.
	 *  The extra STATUS in the intent indicates what operation failed.
	 */
	public static final String ACTION_PLAYLIST_ERROR =
			"com.mivorio.dev128364.app320606.Podcast7329.PlaylistManager.broadcast.ERROR";

	public static final String EXTRA_FILENAME =
			"com.mivorio.dev128364.app320606.PlaylistManager.extra.FILENAME";

	public static final String EXTRA_MAX_AGE_MILLISECS =
			"com.mivorio.dev128364.app320606.PlaylistManager.extra.MAX_AGE_MILLISECS";

	public static final String EXTRA_PLAYLIST_ID =
			"com.mivorio.dev128364.app320606.PlaylistManager.extra.PLAYLIST_ID";

	public static final String EXTRA_FILES_RES_ID =
			"com.mivorio.dev128364.app320606.PlaylistManager.extra.FILES_RES_ID";

	public static final String EXTRA_TITLES_RES_ID =
			"com.mivorio.dev128364.app320606.PlaylistManager.extra.TITLES_RES_ID";

	public static final String EXTRA_DESCRIPTIONS_RES_ID =
			"com.mivorio.dev128364.app320606.PlaylistManager.extra.DESCRIPTIONS_RES_ID";

	public static final String EXTRA_TRACK_TYPES_RES_ID =
			"com.mivorio.dev128364.app320606.PlaylistManager.extra.TRACK_TYPES_RES_ID";

	public static final String EXTRA_SAVE_AFTER_EXPANDING =
			"com.mivorio.dev128364.app320606.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

	public static final String EXTRA_STATUS =
			"com.mivorio.dev128364.app320606.PlaylistManager.extra.STATUS";

	/**
	 * This is shared with the rest of the process. It is replaced only by a successful load or
	 * expand, and ACTION_SAVE writes whatever it holds at that moment.
	 */
	private static Playlist currentPlaylist;

	/**
	 * This is volatile because onHandleIntent runs on the IntentService worker thread, while
	 * onStartCommand and onDestroy run on the main thread.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	private volatile PlaylistFile playlistFile;
	private volatile PlaylistExpander playlistExpander;

	/**
	 * This flag is only ever set to true, so once set it stays set for the life of this service
	 * instance.
	 */
	private volatile boolean cancelRequested;

	public Podcast7329_PlaylistManager() {
		super("Podcast7329_PlaylistManager");
	}

	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}

	/** Return the most recent playlist status as stored in shared preferences.
	 *  Return UNKNOWN status if the playlist status cannot be obtained.
	 */
	static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
		PlaylistStatus playlistStatus = PlaylistStatus.UNKNOWN;

		final SharedPreferences prefs =
				contextWrapper.getSharedPreferences(PREF_FILENAME, Context.MODE_PRIVATE);
		if (prefs != null && prefs.contains("STATUS")) {
			String statusName = prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name());
			// The status is stored as the enum name. Renaming a PlaylistStatus constant makes
			// valueOf throw IllegalArgumentException for a value that was already saved.
			playlistStatus = PlaylistStatus.valueOf(statusName);
		}

		return playlistStatus;
	}

	/** Is this service expanding a playlist? */
	static boolean isExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus status = readStatus(contextWrapper);
		return (status == PlaylistStatus.EXPANDING);
	}

	/** Is this service loading a playlist? */
	static boolean isLoading(ContextWrapper contextWrapper) {
		PlaylistStatus status = readStatus(contextWrapper);
		// EXPANDING counts as loading because an expand is part of producing a usable playlist.
		return (status == PlaylistStatus.LOADING
				|| status == PlaylistStatus.EXPANDING);
	}

	/** Is this service currently saving a playlist? */
	static boolean isSaving(ContextWrapper contextWrapper) {
		PlaylistStatus status = readStatus(contextWrapper);
		// EXPANDING counts as saving because an expand may end in a save when
		// EXTRA_SAVE_AFTER_EXPANDING is set.
		return (status == PlaylistStatus.SAVING
				|| status == PlaylistStatus.EXPANDING);
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// A save is never marked cancelled here. Only a pending or running load task is.
		if (status != PlaylistStatus.SAVING) {
			if (playlistFile != null) {
				// Cancel the background task if this object is being destroyed
				if (playlistFile.taskState == TaskState.PENDING
						|| playlistFile.taskState == TaskState.RUNNING) {
					playlistFile.taskState = TaskState.CANCELLED;
				}
			}
		}

		if (playlistExpander != null) {
			if (playlistExpander.isPending() || playlistExpander.isRunning()) {
				playlistExpander.cancel();
			}
		}

		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		if (intent != null) {

			final String action = intent.getAction();

			if (ACTION_LOAD.equals(action)) {
				setStatus(PlaylistStatus.LOADING);

				String filename = intent.getStringExtra(EXTRA_FILENAME);
				// The default maximum age is one day: 24 * 60 * 60 * 1000 = 86,400,000 ms.
				long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 24 * 60 * 60 * 1000);

				if (filename != null && !"".equals(filename)) {
					Playlist playlist = loadPlaylist(filename, maxAge);

					// Do not continue if the operation was cancelled
					if (cancelRequested
							|| (playlistFile != null && playlistFile.isCancelled())
							|| (playlistExpander != null && playlistExpander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						// ERROR BROADCAST MESSAGE
						broadcastError(filename, null);
					} else {
						// If the playlist was loaded
						// successfully, broadcast a
						// message.
						// Otherwise broadcast an error
						// message.
						if (playlist != null) {
							if (playlist != null) {
								// Update the intent so that the
								// intent broadcast receiver
								// knows which playlist was loaded
								Intent broadcastIntent = new Intent();
								broadcastIntent
										.setAction(ACTION_PLAYLIST_LOADED);
								broadcastIntent
										.addCategory(Intent.CATEGORY_DEFAULT);
								// The shared playlist is set before the broadcast, so receivers
								// can call getCurrentPlaylist when the broadcast arrives.
								currentPlaylist = playlist;
								broadcastIntent.putExtra(EXTRA_FILENAME, filename);
								sendBroadcast(broadcastIntent);
							}
						} else {
							// ERROR BROADCAST MESSAGE
							Intent broadcastIntent = new Intent();
							broadcastIntent
									.setAction(ACTION_PLAYLIST_NOT_LOADED);
							broadcastIntent
									.addCategory(Intent.CATEGORY_DEFAULT);
							// status here is the value left by loadPlaylist: STALE, NOT_FOUND,
							// ERROR_LOADING or still LOADING.
							broadcastIntent.putExtra(EXTRA_STATUS, status.name());
							broadcastIntent.putExtra(EXTRA_FILENAME, filename);
							sendBroadcast(broadcastIntent);
						}
					}
				} else {
					setStatus(PlaylistStatus.ERROR_LOADING);
					// ERROR BROADCAST MESSAGE
					broadcastError(filename, null);
				}
			} else
				// <--- Request to expand playlist ---->
				if (ACTION_EXPAND.equals(action)) {
					setStatus(PlaylistStatus.EXPANDING);

					final Playlist sourcePlaylist = currentPlaylist;
					if (sourcePlaylist != null) {
						// Obtain parameters needed to expand playlist
						String playlistId = sourcePlaylist.getId();
						// All four resource ids must be supplied. getStringArray with 0 throws
						// Resources.NotFoundException.
						int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
						int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
						int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
						int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);

						String filename = intent.getStringExtra(EXTRA_FILENAME);
						// An empty filename turns saving off. A null filename is passed on, and
						// savePlaylist then reports ERROR_SAVING.
						boolean saveAfterExpanding =
								(!"".equals(filename) &&
										intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false));

						Playlist expandedPlaylist = null;

						if (cancelRequested) {
							// Do not attempt to expand the playlist
							setStatus(PlaylistStatus.CANCELLED_EXPANDING);
							// >>>>>> ERROR BROADCAST MESSAGE
							broadcastError(null, sourcePlaylist.getId());
						} else {
							if (sourcePlaylist != null) {
								final Resources resources = getResources();

								if (resources != null) {
									// Expand list and get expanded playlist
									playlistExpander = new PlaylistExpander(
											sourcePlaylist.getId(), sourcePlaylist.getName());

									if (playlistExpander != null) {

										String[] filesArray = resources.getStringArray(filesResId);
										String[] titlesArray = resources.getStringArray(titlesResId);
										String[] descriptionsArray
												= resources.getStringArray(descriptionsResId);
										String[] trackTypesArray
												= resources.getStringArray(trackTypesResId);

										expandedPlaylist =
												playlistExpander.withTracks(sourcePlaylist.getTracks())
														.with(sourcePlaylist.getTitle())
														.with(sourcePlaylist.getDescription())
														.with(sourcePlaylist.getImageUrl())
														.withResources(filesArray, titlesArray,
																descriptionsArray, trackTypesArray)
														.setItemClass(sourcePlaylist.getClassName())
														.build();
									}
								}
							}
						}

						// Do not continue if the operation was cancelled
						if (playlistExpander != null
								&& playlistExpander.isCancelled()) {
							setStatus(PlaylistStatus.CANCELLED_EXPANDING);
							// >>>>>> ERROR BROADCAST MESSAGE
							broadcastError(null, playlistId);
						} else if (expandedPlaylist != null) {
							// Playlist successfully expanded
							setStatus(PlaylistStatus.EXPANDED);

							// Update the intent so that the
							// intent broadcast receiver
							// knows which playlist was expanded
							if (expandedPlaylist != null) {
								Intent broadcastIntent = new Intent();
								broadcastIntent
										.setAction(ACTION_PLAYLIST_EXPANDED);
								broadcastIntent
										.addCategory(Intent.CATEGORY_DEFAULT);
								// The expanded playlist replaces the source before the broadcast
								// goes out.
								currentPlaylist = expandedPlaylist;
								broadcastIntent.putExtra(EXTRA_PLAYLIST_ID,
										expandedPlaylist.getId());
								sendBroadcast(broadcastIntent);
							}

							// Save the playlist after expanding
							if (saveAfterExpanding) {
								// This runs after the EXPANDED broadcast, so the status then moves
								// on to SAVING and then SAVED or ERROR_SAVING.
								savePlaylist(expandedPlaylist, filename);
							}
						} else if (!cancelRequested) {
							setStatus(PlaylistStatus.ERROR_EXPANDING);
							// >>>>>> ERROR BROADCAST MESSAGE
							broadcastError(null, playlistId);
						}
					} else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						// >>>>>> ERROR BROADCAST MESSAGE
						broadcastError(null, null);
					}
				} else
					// <-- Save the current playlist ---->
					if (ACTION_SAVE.equals(action)) {
						setStatus(PlaylistStatus.SAVING);

						String filename =
								intent.getStringExtra(EXTRA_FILENAME);

						// If no playlist has been loaded, this call ends in ERROR_SAVING.
						savePlaylist(currentPlaylist, filename);
					} else
						// <-- Cancel pending playlist operation ----->
						if (ACTION_CANCEL.equals(action)) {
							// The onStartCommand method handles
							// cancel requests.
						}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_CANCEL.equals(action)) {
				// Cancel is handled here because intents are processed one at a time. In
				// onHandleIntent it would only be seen after the current load or expand had
				// finished.
				this.cancelRequested = true;

				if (this.playlistFile != null) {
					this.playlistFile.taskState = TaskState.CANCELLED;
				}
				if (this.playlistExpander != null) {
					this.playlistExpander.cancel();
				}
				this.stopSelf();
			}
		}

		return super.onStartCommand(intent, flags, startId);
	}

	private Playlist loadPlaylist(String filename, long maxAge) {
		Playlist playlist = null;

		playlistFile = new PlaylistFile();

		if (playlistFile != null) {
			try {
				// The time is taken before loading, so the time spent reading the file does not
				// count towards the file's age.
				final long now = System.currentTimeMillis();

				playlistFile.load(this, filename);

				// Check if the playlist was cancelled. NB If playlist was cancelled
				// then object may be an incomplete state...
				if (!playlistFile.isCancelled() && playlistFile.taskState != TaskState.ERROR) {
					final long fileLastModified = playlistFile.timestamp;
					final long age = now - fileLastModified;

					// Use the saved version of the file only if it is
					// younger than the specified maximum age.
					if (maxAge > 0 && (age < 0 || age > maxAge)) {
						setStatus(PlaylistStatus.STALE);
					} else {
						playlist = new Playlist(playlistFile, this);
						setStatus(PlaylistStatus.FRESH);
					}
				}
			} catch (FileNotFoundException e) {
				// A missing file gets its own status, NOT_FOUND, which is kept separate from a
				// read error.
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}

		return playlist;
	}

	private void savePlaylist(Playlist playlist, String filename) {
		if (playlist != null && filename != null && !"".equals(filename)) {
			setStatus(PlaylistStatus.SAVING);

			// The field is replaced so that onDestroy and onStartCommand see the save task, not
			// the earlier load task.
			playlistFile = new PlaylistFile(playlist);
			try {
				if (playlistFile != null) {
					final PlaylistFile file = playlistFile;
					file.taskState = TaskState.RUNNING;

					DataOutputStream dataOutputStream = null;

					try {
						dataOutputStream =
								new DataOutputStream(new BufferedOutputStream(
										openFileOutput(filename, Context.MODE_PRIVATE)));

						file.write(dataOutputStream);
						file.taskState = TaskState.DONE;
					} catch (IOException e) {
						file.taskState = TaskState.ERROR;
						throw e;
					} finally {
						if (dataOutputStream != null) {
							// Flush and close run even after a failed write. An IOException from
							// them reaches the outer catch and gives ERROR_SAVING, even if
							// taskState is already DONE.
							try { dataOutputStream.flush(); } finally { dataOutputStream.close(); }
						}
					}

					setStatus(PlaylistStatus.SAVED);

					// .... Notify activities of update ...

					final Intent intent = new Intent();

					intent.setAction(ACTION_PLAYLIST_SAVED);
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					intent.putExtra(EXTRA_FILENAME, filename);

					sendBroadcast(intent);
				}
				// This return is reached only when nothing was thrown. Every other path falls
				// through to the error broadcast.
				return;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		setStatus(PlaylistStatus.ERROR_SAVING);
		// >>>>>> ERROR BROADCAST MESSAGE
		broadcastError(filename, null);
	}

	private void setStatus(PlaylistStatus playlistStatus) {
		status = playlistStatus;

		final SharedPreferences prefs = getSharedPreferences(PREF_FILENAME, Context.MODE_PRIVATE);
		if (prefs != null) {
			final SharedPreferences.Editor preferencesEditor = prefs.edit();
			if (preferencesEditor != null) {
				preferencesEditor.putString("STATUS", playlistStatus.name());
				// commit writes synchronously. Blocking is acceptable here because this runs on
				// the worker thread.
				preferencesEditor.commit();
			}
		}
	}

	private void broadcastError(String filename, String playlistId) {
		final Intent brIntent = new Intent();
		brIntent.setAction(ACTION_PLAYLIST_ERROR);
		brIntent.addCategory(Intent.CATEGORY_DEFAULT);
		// The current status goes into the broadcast, so setStatus must be called before
		// broadcastError.
		brIntent.putExtra(EXTRA_STATUS, status.name());
		if (filename != null) {
			brIntent.putExtra(EXTRA_FILENAME, filename);
		}
		if (playlistId != null) {
			brIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}
		sendBroadcast(brIntent);
	}
}
