/*
 * Shows a podcast's episode list and coordinates three services: the playlist manager (loading,
 * expanding from resource arrays, saving the playlist file), the audio cache (per-URI downloads
 * and cache state) and the audio service (playback). onStart binds both services and registers
 * four broadcast receivers, and onStop unbinds and unregisters them, so these references are live
 * only between those calls. The shared playlist field feeds the list adapter, is handed to the
 * audio service before playback, and is published as the manager's static current playlist before
 * saving or opening an episode. Menus, player buttons and managed dialogs all act on it by list
 * index.
 */
package com.mivorio.dev128364.app320606;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class Podcast7329 extends SherlockListActivity implements View.OnClickListener {
	// Dialog ids
	private static final int ABOUT_DIALOG = 0;
	/**
	 * Built in onCreateDialog and filled in onPrepareDialog from the trackInfo fields while
	 * showingTrackInfo is true.
	 */
	static final int DIALOG_TRACK_INFO = 2;
	/**
	 * Progress dialog whose preparation starts the metadata load for gettingTrackInfoItem.
	 */
	static final int DIALOG_GETTING_TRACK_INFO = 3;

	// Context menu group ids
	private static final int ITEM_SET_RINGTONE = 1;
	/**
	 * Context menu group ids select the action in onContextItemSelected; the item id of each entry
	 * carries the list position.
	 */
	private static final int ITEM_SET_NOTIFICATION_SOUND = 2;
	private static final int ITEM_SET_ALARM_SOUND = 3;
	private static final int ITEM_SHARE = 4;
	private static final int ITEM_GET_INFO = 6;
	static final int ITEM_DOWNLOAD_AND_PLAY = 11;
	static final int ITEM_DOWNLOAD = 12;
	static final int ITEM_DOWNLOAD_CANCEL = 13;
	static final int ITEM_STREAM = 14;
	static final int ITEM_PLAY = 15;
	static final int ITEM_PAUSE = 16;
	static final int ITEM_STOP = 17;
	static final int ITEM_REWIND = 18;
	static final int ITEM_DELETE = 19;

	// Style helper
	private static StyleHelper styleHelper = new StyleHelper();

	// Preference download options flag
	private static boolean downloadOptionsEnabled = true;

	// Preference for whether the ringtone context menu item is enabled
	private boolean ringtoneEnabled = false;
	
	// Preference for whether the notification sound context menu item is enabled
	private boolean notificationEnabled = false;
	
	// Preference for whether the alarm sound context menu item is enabled
	private boolean alarmEnabled = false;
	
	// Preference for whether the share context menu item is enabled
	private boolean shareEnabled = true;
	/**
	 * When false, onCreateOptionsMenu removes the share item from the options menu.
	 */
	private boolean shareMenuEnabled = false;

	// Receiver for the AudioService broadcast events
	private Podcast7329$AudioServiceReceiver audioServiceReceiver;
	
	// Receiver for SetRingtoneService broadcast events
	private Podcast7329$SetRingtoneReceiver ringtoneReceiver;
	
	// Receiver for the PlaylistManager broadcast events
	private Podcast7329$PlaylistManagerReceiver playlistReceiver;
	
	// Receiver for the AudioCache broadcast events
	private Podcast7329$AudioCacheServiceReceiver audioCacheReceiver;

	// Primary playlist variables
	Playlist playlist;

	// Status variables
	boolean timeVisible = false;
	/**
	 * True when a saved playlist file exists. It decides the reload in onRestart and the save in
	 * onStop, and it survives recreation through the instance state.
	 */
	private boolean playlistExpandable;
	/**
	 * Set in onRetainNonConfigurationInstance and cleared in onPause.
	 */
	private boolean retainingInstance;
	/**
	 * When true, the next refreshListAdapter call with a playlist and a bound service checks
	 * playback once and then clears it.
	 */
	boolean needsPlaylistSync;
	/**
	 * Whether the options menu keeps the refresh item; it is saved in the instance state.
	 */
	private boolean refreshActionNeeded;
	/**
	 * Records a progress request made before the refresh menu item existed; onCreateOptionsMenu
	 * applies it once the item is found.
	 */
	private boolean progressWhenActionReady;
	/**
	 * Added to list positions to get playlist indices. It is private and never assigned in this
	 * class, so it stays 0 and positions equal indices.
	 */
	private int listOffset;
	private PlayMode playbackMode = PlayMode.STREAM;

	// Play state variables
	TextView timeCurrentView;

	// Toast used for status messages
	private Toast statusToast = null;

	// Used to cache the application's style setting
	int themeId = -1;
	/**
	 * Last text passed to showTrackTitle, saved so it reappears after recreation.
	 */
	private String statusText;

	// Item on the "Get Info" dialog
	AudioItem gettingTrackInfoItem;
	
	// Task to load the track info
	Cancelable trackInfoLoadTask;
	
	// Screen rotation status
	private int displayRotation = -1;

	// Audio service variables
	AudioService audioService;
	/**
	 * Null while the cache is not bound; onAudioCacheDisconnected clears it.
	 */
	AudioCacheService audioCacheService;
	/**
	 * Created once per activity, because the same connection objects must be passed to
	 * unbindService in onStop.
	 */
	private ServiceConnection audioServiceConnection = new PodcastAudioConnection(this);
	private ServiceConnection audioCacheConnection = new PodcastCacheConnection(this);
	/**
	 * Bound and binding flags keep bindService from being called twice; the binding flag is set
	 * before bindService, and onStop clears both flags.
	 */
	boolean serviceBound = false;
	boolean audioCacheBound;
	private boolean serviceBinding = false;
	private boolean audioCacheBinding;

	/**
	 * Posts track-info results from onPrepareDialog to the main thread, so they run after the
	 * current dialog preparation returns.
	 */
	private final Handler mainHandler = new Handler();
	private RepeatingTask blinkTask = new RepeatingTask(new PodcastBlinkRunnable(this));
	/**
	 * Posted to the seek bar by refreshProgressState after removing any queued copy, so at most
	 * one is pending from that path.
	 */
	Runnable updateRunnable = new PodcastProgressUpdater(this);

	// UI elements
	SeekBar seekBar;
	private ImageView backgroundImage;
	private TextView trackTitleView;

	// Currently running asynchronous tasks
	CacheStatusTask cacheLoadTask;
	/**
	 * Package-visible, and not used in this class.
	 */
	CacheStore adapterListener;

	// Menu item
	private MenuItem refreshItem;

	// State variables
	private Parcelable listState;
	boolean showingTrackInfo;
	String trackInfoTitle;
	String trackInfoArtist;
	String trackInfoAlbum;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	int trackInfoScrollY;
	
	// Track info dialog view
	private View trackInfoView;

	/**
	 * Return a descriptive name of the track described by the AudioItem
	 * @param item the AudioItem
	 * @return A descriptive name of the track
	 */
	private String describeTrack(AudioItem item) {
		// Builds "title (artist, album, date) uri" and wraps it in the listening_to string. For
		// example, a title "Ep 1" with no artist, album "Show" and a date gives "Ep 1 (Show,
		// <date>) <uri>". With no title only the URI is used. A null item, or one with neither
		// title nor URI, inserts an empty string.
		String trackInfo = "";

		if (item != null) {
			String title = item.getTitle();
			if (title != null && title.length() > 0) {
				String track = title;
				String artist = item.getArtist();
				String album = item.getAlbum();
				String date = item.getDate();
				boolean hasArtist = artist != null && artist.length() > 0;
				boolean hasAlbum = album != null && album.length() > 0;
				boolean hasDate = date != null && date.length() > 0;
				if (hasArtist || hasAlbum || hasDate) {
					track += " (";
					if (hasArtist) {
						track += artist;
						if (hasAlbum) {
							track += ", " + album;
						}
						if (hasDate) {
							// Dates are shown as an abbreviated date only, with no time.
							Date dateObject = DateParser.parse(date);
							track += ", " + DateUtils.formatDateTime(this, dateObject.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
						}
					} else {
						if (hasAlbum) {
							track += album;
							if (hasDate) {
								Date dateObject = DateParser.parse(date);
								track += ", " + DateUtils.formatDateTime(this, dateObject.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
							}
						} else {
							if (hasDate) {
								Date dateObject = DateParser.parse(date);
								track += DateUtils.formatDateTime(this, dateObject.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
							}
						}
					}
					track += ")";
				}
				// The title is non-empty here, so a space always separates the details from the
				// URI.
				if (track.length() > 0) {
					track += " ";
				}
				track += item.getUri();
				trackInfo = track;
			} else {
				String uri = item.getUri();
				if (uri != null && uri.length() > 0) {
					trackInfo = item.getUri();
				}
			}
		}
		return getString(R.string.listening_to, trackInfo);
	}

	/**
	 * Set an item as the a notification sound, alarm sound, or a ringtone
	 * @param position the position of the sound
	 * @param type one of these values: RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM
	 */
	private void setAsSound(int position, int type) {
		// Saving a sound needs mounted external storage (MEDIA_MOUNTED); otherwise a toast names
		// the sound type.
		String state = Environment.getExternalStorageState();
		boolean externalStorageWriteable = Environment.MEDIA_MOUNTED.equals(state);
		if (externalStorageWriteable) {
			String errorMessage = null;
			AudioItem item = null;
			if (playlist != null) {
				// hasIndex guards getItem, so a position outside the playlist leads to the "could
				// not get selected item" message.
				if (playlist.hasIndex(position)) {
					item = playlist.getItem(position);
				}
				if (item != null) {
					// A live stream cannot become a sound, and the message names the requested
					// type.
					if (item.getSource().isLive()) {
						errorMessage = getString(R.string.unable_to_set_live_stream, getSoundTypeLabel(type));
					}
				} else {
					errorMessage = getString(R.string.error_could_not_get_selected_item);
				}
			} else {
				errorMessage = getString(R.string.error_no_playlist);
			}
			if (errorMessage != null) {
				Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
			} else if (item != null){
				// When the telephony service is unavailable, a phone is assumed. A device with
				// PHONE_TYPE_NONE can still set notification and alarm sounds, but not a ringtone.
				TelephonyManager telephonyService = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
				boolean hasTelephony = true;
				if (telephonyService != null) {
					hasTelephony = telephonyService.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
				}
				if (!hasTelephony && type == RingtoneManager.TYPE_RINGTONE) {
					Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
				} else {
					// SetRingtoneService does the work; its result broadcasts reach
					// SetRingtoneReceiver.
					Intent ringtoneClient = new Intent(this, SetRingtoneService.class);
					ringtoneClient.putExtra("com.mivorio.dev128364.app320606.SetRingtoneService.AUDIO_ITEM", item);
					ringtoneClient.putExtra("com.mivorio.dev128364.app320606.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
					ringtoneClient.putExtra("com.mivorio.dev128364.app320606.SetRingtoneService.RINGTONE_TYPE", type);
					startService(ringtoneClient);
				}
			}
		} else {
			Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getSoundTypeLabel(type)), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Load the playlist.
	 * @param minimumAge the maximum age, in millisecs, a saved playlist file may have to be used
	 */
	private void loadPlaylist(long minimumAge) {
		// The manager reads the JSON playlist file and answers with PLAYLIST_LOADED or
		// PLAYLIST_NOT_LOADED. Callers pass 86400000 ms (24 × 60 × 60 × 1000, one day) or 0 as the
		// age limit.
		Intent loader = new Intent("com.mivorio.dev128364.app320606.Podcast7329.PlaylistManager.action.LOAD", null, this, Podcast7329_PlaylistManager.class);
		loader.putExtra("com.mivorio.dev128364.app320606.PlaylistManager.extra.FILENAME", "Podcast7329_playlist.json");
		loader.putExtra("com.mivorio.dev128364.app320606.PlaylistManager.extra.MAX_AGE_MILLISECS", minimumAge);
		startService(loader);
	}

	// Refresh the list adapter if the list is not null
	void refreshListAdapter(ListView list) {
		// If there is a list
		if (list != null) {
			// The first call creates the adapter over the playlist and the cache service, which
			// may still be null. Later calls swap in the current playlist.
			if (getListAdapter() == null) {
				PlaylistAdapter adapter = new PlaylistAdapter(this, playlist, audioCacheService);
				setListAdapter(adapter);
			} else {
				PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
				if (adapter != null) {
					// Refresh the adapter
					adapter.setPlaylist(playlist);
					// A null cache service leaves the adapter's previous listener in place; onStop
					// clears it on its own.
					if (audioCacheService != null) {
						adapter.setCacheListener(audioCacheService);
					}
				}
			}

			// Restore the saved list contents state
			final SharedPreferences prefs = getPreferences(0);
			if (prefs != null) {
				int index = prefs.getInt("listIndex", 0);
				int top = prefs.getInt("listTop", 0);
				getListView().setSelectionFromTop(index, top);
			}
			// One-time check: it plays track 0 when the service is preparing, or when it is paused
			// on another playlist.
			if (needsPlaylistSync && playlist != null && audioService != null) {
				boolean forThisPlaylist = playlist.contains(audioService.getPlaylist());
				if (audioService.isPreparing() || (audioService.isPaused() && !forThisPlaylist)) {
					playTrack(0);
				}
				needsPlaylistSync = false;
			}
		}
	}

	/**
	 * Throws for any type other than the three RingtoneManager constants; setAsSound is only
	 * called with those.
	 */
	private String getSoundTypeLabel(int type) {
		String typeLabel;
		switch(type) {
		case RingtoneManager.TYPE_ALARM:
			typeLabel = getString(R.string.alarm_sound);
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			typeLabel = getString(R.string.notification_sound);
			break;
		case RingtoneManager.TYPE_RINGTONE:
			typeLabel = getString(R.string.ringtone);
			break;
		default:
			throw new IllegalArgumentException("Invalid type: " + type);
		}
		return typeLabel;
	}

	// Set the repeat mode.
	private void setRepeatMode(RepeatMode newRepeatMode, String newStatus) {
		// The mode goes to the service, the playlist and the preferences, where it is stored by
		// enum name under REPEAT_MODE; commit writes synchronously.
		if (audioService != null) {
			audioService.setRepeatMode(newRepeatMode);
		}
		if (playlist != null) {
			playlist.setRepeatMode(newRepeatMode);
		}
		SharedPreferences preferences = getSharedPreferences("com.mivorio.dev128364.app320606.SoundBoardActivity", 0);
		if (preferences != null) {
			SharedPreferences.Editor edit = preferences.edit();
			if (edit != null) {
				edit.putString("REPEAT_MODE", newRepeatMode.name());
				edit.commit();
			}
		}
		if (newStatus != null && newStatus.length() > 0) {
			if (newStatus != null && newStatus.length() > 0) {
				// One toast is reused, so quick repeated taps replace its text instead of queuing
				// new toasts.
				if (statusToast == null) {
					statusToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
				}
				if (statusToast != null) {
					statusToast.setText(newStatus);
					statusToast.show();
				}
			}
		}
	}

	/**
	 * The text is kept in statusText even when the view cannot be found, so it is restored after
	 * recreation.
	 */
	void showTrackTitle(String title) {
		statusText = title;
		// The view lookup is cached; onStop and playTrack clear the cache so the next call finds
		// the current view.
		if (trackTitleView == null) {
			trackTitleView = (TextView)findViewById(R.id.track_title);
		}
		if (trackTitleView != null) {
			trackTitleView.setText(title);
		}
	}

	// Whether the cached file for the given URI exists
	boolean isDownloaded(String uri) {
		// True only when a cache service is bound and a file exists at its path for the URI.
		return audioCacheService != null && uri != null && uri.length() > 0 && new File(audioCacheService.getPath(uri)).exists();
	}

	// Shows what the service plays, and runs the position while it plays
	void refreshProgressState() {
		// The seek bar's maximum is the current track's duration, and the seek bar field is looked
		// up again on each call.
		if (audioService == null) return;
		showTrackTitle(audioService.getCurrentTrackName());
		seekBar = (SeekBar)findViewById(R.id.seekbar);
		if (seekBar != null) {
			seekBar.setMax(audioService.getDuration());
			seekBar.removeCallbacks(updateRunnable);
			seekBar.post(updateRunnable);
		}
	}

	/**
	 * Looks up the current-time view lazily, like showTrackTitle.
	 */
	void setCurrentTimeText(String text) {
		if (timeCurrentView == null) {
			timeCurrentView = (TextView)findViewById(R.id.time_current);
		}
		if (timeCurrentView != null) {
			timeCurrentView.setText(text);
		}
	}

	// Redraws the rows, whose status comes from the cache service
	void refreshPlaylistState() {
		// Row status comes from the adapter, so a redraw is enough to show new cache or playback
		// states.
		BaseAdapter adapter = (BaseAdapter)getListAdapter();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Only the binding flag is cleared here.
	 */
	static void onAudioCacheConnected(Podcast7329 podcast) {
		podcast.audioCacheBinding = false;
	}

	/**
	 * After disconnection the context menu drops its cache-dependent entries, and downloads and
	 * deletes fall back to intents.
	 */
	static void onAudioCacheDisconnected(Podcast7329 podcast) {
		podcast.audioCacheService = null;
		podcast.audioCacheBinding = false;
	}

	// The track info load has ended: nothing is being loaded any more
	static void clearTrackInfo(Podcast7329 podcast) {
		podcast.trackInfoLoadTask = null;
		podcast.gettingTrackInfoItem = null;
	}

	// The next track info dialog shows from its top
	static void prepareTrackInfoDialog(Podcast7329 podcast) {
		podcast.trackInfoScrollY = 0;
	}

	// The track info dialog is built anew, so it shows the new fields
	static void refreshTrackInfoView(Podcast7329 podcast) {
		// removeDialog makes the next showDialog call onCreateDialog again, which inflates a new
		// trackInfoView.
		podcast.removeDialog(DIALOG_TRACK_INFO);
	}

	// Hand the new playlist to the audio service, keeping its current track where possible
	void syncServicePlaylist(Playlist newList) {
		// When the service has no playlist, the new list is handed over directly. Otherwise, if
		// the service's list differs from the activity's list and does not contain the new one,
		// nothing is handed over. If it does contain it, the service's current item is found in
		// the new list and made current. For example, an item at index 3 in the old list and index
		// 5 in the new one makes index 5 current.
		if (audioService != null && newList != null) {
			Playlist playbackPlaylist = audioService.getPlaylist();
			if (playbackPlaylist != null) {
				Playlist.sync();
				if (!playbackPlaylist.isSameAs(playlist)) {
					if (!playbackPlaylist.contains(newList)) {
						return;
					}
					// The service list's own index is kept when it still points at the service's
					// current item. Otherwise the item is looked up, first as an item and then by
					// URI.
					int index = playbackPlaylist.getCurrentIndex();
					if (index == -1 || !AudioItem.isSame(playbackPlaylist.getItem(index), audioService.getCurrentItem())) {
						AudioItem oldItem = audioService.getCurrentItem();
						if (oldItem != null) {
							index = newList.indexOf(oldItem);
							if (index == -1) {
								index = newList.indexOf(oldItem.getUri());
							}
						} else {
							index = -1;
						}
					}
					// hasIndex rejects -1 and out-of-range values, leaving the new list's current
					// index unchanged.
					if (newList.hasIndex(index)) {
						newList.setCurrentIndex(index);
					}
				}
				// The service's repeat mode is copied to the new list before the handover.
				newList.setRepeatMode(audioService.getRepeatMode());
			}
			audioService.setPlaylist(newList);
			audioService.resetPlayer();
		}
	}

	// Play the item at the specified position.
	final void playTrack(int position) {
		// The position is used both as the playlist index and as the adapter position, so a list
		// adapter must already be set.
		if (playlist != null) {
			playlist.setCurrentIndex(position);
		}
		AudioItem item = ((AudioItem)getListAdapter().getItem(position));
		if (item != null && audioService != null) {
			audioService.setPlaylist(playlist);
			audioService.resetPlayer();
			audioService.setPendingPlay(true);
			Intent audioPlayer = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
			audioPlayer.putExtra("com.mivorio.dev128364.app320606.extra.TRACK_INDEX", position);
			audioPlayer.putExtra("com.mivorio.dev128364.app320606.extra.PLAYER_TYPE", 2);
			if (audioCacheService != null) {
				// The value the cache stores for this URI is sent as the seek position when it is
				// non-negative; the rewind menu item writes 0 there.
				int seekPos = audioCacheService.getSize(item.getUri());
				if (seekPos >= 0) {
					audioPlayer.putExtra("com.mivorio.dev128364.app320606.extra.SEEK_TO", seekPos);
				}
			}
			startService(audioPlayer);
			// Clearing the cached view makes the next showTrackTitle find the view again.
			trackTitleView = null;
			if (!serviceBound) {
				serviceBinding  = true;
				bindService(audioPlayer, audioServiceConnection, Context.BIND_AUTO_CREATE);
			}
		}
	}

	// Start expanding the playlist
	final void expandPlaylist() {
		// Builds an empty playlist in manual expand mode with the current order and publishes it
		// as the manager's current playlist. The manager then fills it from four resource arrays
		// and saves it to the JSON file. The refresh progress stays until PLAYLIST_EXPANDED or an
		// ERROR_EXPANDING status arrives.
		Intent manager = new Intent("com.mivorio.dev128364.app320606.Podcast7329.PlaylistManager.action.EXPAND", null, getApplicationContext(), Podcast7329_PlaylistManager.class);
		Playlist newPlaylist = new PlaylistExpander(this).setName("Podcast7329/podcast_playlist_320606_128364_7329").setExpandMode(ExpandMode.MANUAL).setPlaybackOrder(getPlaybackOrder()).setRepeatMode(RepeatMode.OFF).setItemClass("com.mivorio.dev128364.app320606.Podcast7329_Episode").build();
		if (newPlaylist != null) {
			Podcast7329_PlaylistManager.setCurrentPlaylist(newPlaylist);
			manager.putExtra("com.mivorio.dev128364.app320606.PlaylistManager.extra.FILES_RES_ID", R.array.Podcast7329_track_files);
			manager.putExtra("com.mivorio.dev128364.app320606.PlaylistManager.extra.TITLES_RES_ID", R.array.Podcast7329_track_titles);
			manager.putExtra("com.mivorio.dev128364.app320606.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Podcast7329_track_descriptions);
			manager.putExtra("com.mivorio.dev128364.app320606.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Podcast7329_track_types);
			manager.putExtra("com.mivorio.dev128364.app320606.PlaylistManager.extra.FILENAME", "Podcast7329_playlist.json");
			manager.putExtra("com.mivorio.dev128364.app320606.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(manager);
			showRefreshProgress();
		} else {
			// If building fails, the existing playlist is shown again.
			Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
			refreshListAdapter(getListView());
		}
	}

	// Get the playback order used for the playlist.
	final PlaybackOrder getPlaybackOrder() {
		// The order comes from the playlist, then from the service's default, and finally falls
		// back to SEQUENTIAL.
		PlaybackOrder order = null;
		if (order == null) {
			if (playlist != null) {
				order = playlist.getOrder();
			} else {
				if (audioService != null) {
					order = audioService.getDefaultOrder();
				} else {
					order = PlaybackOrder.SEQUENTIAL;
				}
			}
		}
		return order;
	}

	// Save the position/top of the list in preferences for later retrieval
	private void saveListPosition() {
		// Stores the first visible row and its top pixel offset; with no child view, for example
		// an empty list, the offset is 0. The playback state and current track are stored too when
		// there is a playlist.
		final int restoreIndex = getListView().getFirstVisiblePosition();
		View v = getListView().getChildAt(0);
		final int restoreTop = (v == null) ? 0 : v.getTop();

		final SharedPreferences prefs = getPreferences(0);
		if (prefs != null) {
			final SharedPreferences.Editor edit = prefs.edit();
			if (edit != null) {
				edit.putInt("listIndex", restoreIndex);
				edit.putInt("listTop", restoreTop);
				if (playlist != null) {
					edit.putString("playerState", playlist.getState().name());
					edit.putInt("currentTrack", playlist.getCurrentIndex());
				}
				edit.commit();
			}
		}
	}

	final boolean isPlaylistPlaying() {
		// True only when the service is bound and this playlist contains the service's playlist.
		return audioService != null && playlist != null && playlist.contains(audioService.getPlaylist());
	}

	/**
	 * The share text uses, in order: the active service's track name (unless it is the no_track
	 * placeholder) plus its URI, then the playlist's current item, then the default app name. For
	 * example, track "Ep 2" with URI u gives listening_to("Ep 2") followed by a space and u.
	 */
	private Intent createShareIntent() {
		String description = "";
		if (audioService != null && audioService.isActive()) {
			String current = audioService.getCurrentTrackName();
			if (current != null && current.length() > 0 && !current.equals(getString(R.string.no_track))) {
				description = getString(R.string.listening_to, current);
			}
			AudioItem item = audioService.getCurrentItem();
			if (item != null) {
				if (description.length() > 0) {
					description += " ";
				}
				description += item.getUri();
			}
		} else if (playlist != null && playlist.getCurrentIndex() != -1) {
			description = describeTrack(playlist.getCurrentItem());
		}
		if (description.length() == 0) {
			description = getString(R.string.listening_to, ActionBarHelper.getDefaultName(this, themeId));
		}
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, description);
		return shareIntent;
	}

	/**
	 * Before the options menu has created the refresh item, the request is only recorded for
	 * onCreateOptionsMenu.
	 */
	private void showRefreshProgress() {
		if (refreshItem != null) {
			refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
			progressWhenActionReady = false;
		} else {
			progressWhenActionReady = true;
		}
	}

	final void hideRefreshProgress() {
		if (refreshItem != null) {
			refreshItem.setActionView(null);
		}
		progressWhenActionReady = false;
	}

	// Save the current playlist to the playlist file
	final void savePlaylist() {
		// The playlist is published as the manager's current playlist before the service starts,
		// because the manager saves that one; the result comes back as PLAYLIST_SAVED.
		Intent writer = new Intent("com.mivorio.dev128364.app320606.Podcast7329.PlaylistManager.action.SAVE", null, this, Podcast7329_PlaylistManager.class);
		writer.putExtra("com.mivorio.dev128364.app320606.PlaylistManager.extra.FILENAME", "Podcast7329_playlist.json");
		Podcast7329_PlaylistManager.setCurrentPlaylist(playlist);
		startService(writer);
	}

	/**
	 * Bind to the AudioService unless it is already bound or being bound.
	 */
	final void startAudioService() {
		// Only binds, with auto-create; the connection sets up audioService. Player type 2 matches
		// the play intents.
		if (!serviceBound && !serviceBinding) {
			serviceBinding  = true;
			Intent audioService = new Intent("com.mivorio.dev128364.app320606.audio.action.START", null, this, AudioService.class);
			audioService.putExtra("com.mivorio.dev128364.app320606.extra.PLAYER_TYPE", 2);
			bindService(audioService, audioServiceConnection, Context.BIND_AUTO_CREATE);
		}
	}

	/**
	 * Called when an activity you launched exits.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Called when the activity is going to be destroyed, after onStop is called
	 */
	@Override
	protected void onDestroy() {
		// Cancels any running track-info load, drops the service reference, and clears both
		// drawables of the background image.
		AdManager.onActivityStopped(this);
		super.onDestroy();
		AudioService service = audioService;
		if (trackInfoLoadTask != null) {
			trackInfoLoadTask.cancel(true);
			trackInfoLoadTask = null;
		}
		gettingTrackInfoItem = null;
		audioService = null;
		if (backgroundImage != null) {
			backgroundImage.setImageDrawable(null);
			backgroundImage.setBackgroundDrawable(null);
			backgroundImage = null;
		}
	}

	/**
	 * Show the episode when the user clicks on a list item
	 * @param  l the ListView where the click happened
	 * @param  v the view that was clicked within the ListView
	 * @param  position the position of the view in the list
	 * @param  id the row id of the item that was clicked
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The episode screen gets only the index in its extras, so the playlist is published
		// statically first. FLAG_ACTIVITY_CLEAR_TOP finishes activities above an existing episode
		// screen instead of stacking a new one.
		int index = position + listOffset;
		if (index >= 0) {
			Intent intent = new Intent(this, Podcast7329_Episode.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("TRACK_INDEX", index);
			Podcast7329_PlaylistManager.setCurrentPlaylist(playlist);
			startActivity(intent);
		}
		super.onListItemClick(l, v, position, id);
	}

	/**
	 * Binds the services and registers the broadcast receivers.
	 */
	@Override
	protected void onStart() {
		final int BIND_FLAG = Context.BIND_AUTO_CREATE;

		super.onStart();
		AdManager.canShowInterstitial(this);

		ActionBarHelper.updateStyle(getSupportActionBar(), themeId);

		// The default play mode is read again on each start, so preference changes made elsewhere
		// take effect.
		playbackMode = PodcastPreferences.getDefaultPlayMode(this);

		startAudioService();
		
		// Guarded like startAudioService, so a restart does not bind the cache twice.
		if (!audioCacheBound && !audioCacheBinding) {
			audioCacheBinding = true;
			Intent serviceIntent = new Intent("com.mivorio.dev128364.app320606.AudioCache.action.START", null, this, AudioCacheService.class);
			bindService(serviceIntent, audioCacheConnection, BIND_FLAG);
		}
		// Each receiver is registered only while its field is null; onStop unregisters it and sets
		// the field to null, so each start and stop pair registers it once.
		if (audioCacheReceiver == null) {
			IntentFilter intentFilter = new IntentFilter("com.mivorio.dev128364.app320606.AudioCache.broadcast.DOWNLOADED");
			intentFilter.addAction("com.mivorio.dev128364.app320606.AudioCache.broadcast.STATUS_CHANGE");
			intentFilter.addAction("com.mivorio.dev128364.app320606.AudioCache.broadcast.ALREADY_IN_CACHE");
			intentFilter.addAction("com.mivorio.dev128364.app320606.AudioCache.broadcast.DELETED");
			intentFilter.addAction("com.mivorio.dev128364.app320606.AudioCache.broadcast.LOADED");
			intentFilter.addAction("com.mivorio.dev128364.app320606.AudioCache.broadcast.CANCELLED");
			intentFilter.addAction("com.mivorio.dev128364.app320606.AudioCache.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			audioCacheReceiver = new Podcast7329$AudioCacheServiceReceiver(this);
			if (audioCacheReceiver != null) {
				registerReceiver(audioCacheReceiver, intentFilter);
			}
		}

		// Register to receive notifications from the audio service.
		if (audioServiceReceiver == null) {
			IntentFilter intentFilter = new IntentFilter("com.mivorio.dev128364.app320606.broadcast.STATE_CHANGED");
			intentFilter.addAction("com.mivorio.dev128364.app320606.broadcast.NOW_PLAYING_TEXT_CHANGED");
			intentFilter.addAction("com.mivorio.dev128364.app320606.broadcast.POSITION_CHANGED");
			intentFilter.addAction("com.mivorio.dev128364.app320606.broadcast.TRACK_CHANGED");
			intentFilter.addAction("com.mivorio.dev128364.app320606.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new Podcast7329$AudioServiceReceiver(this);
			if (audioServiceReceiver != null) {
				registerReceiver(audioServiceReceiver, intentFilter);
			}
		}

		// Register to receive notifications from the SetRingtoneService.
		if (ringtoneReceiver == null) {
			IntentFilter ringtoneFilter = new IntentFilter("com.mivorio.dev128364.app320606.SetRingtoneService.RINGTONE_SET");
			ringtoneFilter.addAction("com.mivorio.dev128364.app320606.SetRingtoneService.ERROR");
			ringtoneFilter.addCategory(Intent.CATEGORY_DEFAULT);
			ringtoneReceiver = new Podcast7329$SetRingtoneReceiver(this);
			if (ringtoneReceiver != null) {
				registerReceiver(ringtoneReceiver, ringtoneFilter);
			}
		}

		// Register to receive notifications from the playlist manager.
		if (playlistReceiver == null) {
			IntentFilter playlistReceiverFilter = new IntentFilter("com.mivorio.dev128364.app320606.Podcast7329.PlaylistManager.broadcast.PLAYLIST_LOADED");
			playlistReceiverFilter.addAction("com.mivorio.dev128364.app320606.Podcast7329.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			playlistReceiverFilter.addAction("com.mivorio.dev128364.app320606.Podcast7329.PlaylistManager.broadcast.PLAYLIST_SAVED");
			playlistReceiverFilter.addAction("com.mivorio.dev128364.app320606.Podcast7329.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			playlistReceiverFilter.addAction("com.mivorio.dev128364.app320606.Podcast7329.PlaylistManager.broadcast.ERROR");
			playlistReceiverFilter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistReceiver = new Podcast7329$PlaylistManagerReceiver(this);
			if (playlistReceiver != null) {
				registerReceiver(playlistReceiver, playlistReceiverFilter);
			}
		}
	}

	/**
	 * Called when the activity is stopped.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// The playlist is saved on stop unless the manager is already saving.
		if (playlistExpandable) {
			if (!Podcast7329_PlaylistManager.isSaving(this)) {
				savePlaylist();
			}
		}
		// Cancelling the cache task keeps it from working after the activity stops.
		if (cacheLoadTask != null) {
			cacheLoadTask.cancel(true);
			cacheLoadTask = null;
		}
		// Both flags are reset, so the next onStart binds again.
		if (serviceBound) {
			unbindService(audioServiceConnection);
			serviceBound = false;
			serviceBinding = false;
		}
		// The adapter drops the cache service before it is unbound.
		PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
		if (adapter != null) {
			adapter.setCacheListener(null);
		}
		if (audioCacheBound) {
			unbindService(audioCacheConnection);
			audioCacheBound = false;
			audioCacheBinding = false;
		}
		if (audioCacheReceiver != null) {
			unregisterReceiver(audioCacheReceiver);
			audioCacheReceiver = null;
		}
		if (audioServiceReceiver != null) {
			unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}
		if (ringtoneReceiver != null) {
			unregisterReceiver(ringtoneReceiver);
			ringtoneReceiver = null;
		}
		if (playlistReceiver != null) {
			unregisterReceiver(playlistReceiver);
			playlistReceiver = null;
		}
		// Cached view references are dropped; showTrackTitle and refreshProgressState look the
		// views up again.
		trackTitleView = null;
		seekBar = null;
		hideRefreshProgress();
		AdManager.onPause();
	}

	/**
	 * Called when the current activity is being displaced by another.
	 * Saves the list position.
	 */
	@Override
	protected void onPause() {
		AdManager.reloadAd();
		AdManager.onActivityStarted(this);
		super.onPause();
		// The position is saved on every pause, so refreshListAdapter can restore it later.
		saveListPosition();
		retainingInstance = false;
	}

	/**
	 * Called when an activity is re-starting.
	 * Reloads or re-expands the playlist if it is expandable.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();

		// For an expandable playlist, the manager's stored status decides the action: EXPANDED
		// rebuilds from resources, and SAVED reloads the file if it is at most 86400000 ms (one
		// day) old. Other statuses do nothing.
		if (playlistExpandable) {
			AdManager.isEnabled();
			PlaylistStatus playlistStatus = Podcast7329_PlaylistManager.readStatus(this);
			if (playlistStatus == PlaylistStatus.EXPANDED) {
				// Playlist previously expanded
				expandPlaylist();
			} else if (playlistStatus == PlaylistStatus.SAVED) {
				loadPlaylist(86400000L);
			}
		}
	}

	/**
	 * Called when the activity is resumed.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The list state from onRestoreInstanceState is applied once and then dropped.
		if (listState != null) {
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}
		AdManager.onActivityResumed(this);
	}

	/**
	 * Restores the saved list state.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle icicle) {
		super.onRestoreInstanceState(icicle);

		// The list state is held until onResume, when the list view applies it.
		listState = icicle.getParcelable("listState");
	}

	/**
	 * Called to save the activity's state.
	 * @param outState a Bundle where onRestoreInstanceState can retrieve its data
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Save state to Bundle extra
		listState = getListView().onSaveInstanceState();
		// Also cached in listState for onResume.
		outState.putParcelable("listState", listState);
		if (gettingTrackInfoItem != null) {
			outState.putParcelable("GettingTrackInfo", gettingTrackInfoItem);
		}
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		// The dialog's scroll offset is captured only while the dialog is showing, and only if its
		// scroll view exists.
		if (showingTrackInfo) {
			if (trackInfoView != null) {
				View scrollView = trackInfoView.findViewById(R.id.scrollview);
				if (scrollView != null) {
					trackInfoScrollY = scrollView.getScrollY();
					outState.putInt("TrackInfoScrollY", trackInfoScrollY);
				}
			}
		}
		outState.putString("TrackInfoTitle", trackInfoTitle);
		outState.putString("TrackInfoAlbum", trackInfoAlbum);
		outState.putString("TrackInfoArtist", trackInfoArtist);
		outState.putString("TrackInfoYear", trackInfoYear);
		outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
		outState.putString("TrackInfoDescription", trackInfoDescription);
		// Progress, refresh and expandable flags are saved, so the menu and the refresh spinner
		// come back as they were after recreation.
		outState.putBoolean("StartProgressWhenActionReady", progressWhenActionReady);
		outState.putBoolean("NeedRefreshAction", refreshActionNeeded);
		outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
		outState.putString("StatusText", statusText);
	}

	/**
	 * Called when the user presses the back key.
	 */
	@Override
	public void onBackPressed() {
		AdManager.onBackPressed(this);
		super.onBackPressed();
	}

	/**
	 * Called when the activity is created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.audio_list);

		// The theme index is read only once per instance; -1 means it is not yet known.
		if (themeId == -1) {
			themeId = ActionBarHelper.getThemeIndex(this, getClass().getName());
		}
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			ActionBarHelper.setupActionBar(actionBar, false, styleHelper.getStyle(this, "list"));
			ActionBarHelper.applyStyle(actionBar, themeId);
		}

		ListView list = getListView();

		// Set up context menus
		registerForContextMenu(list);
		View backgroundFrosting = findViewById(R.id.background_frosting);
		if (backgroundFrosting != null) {
			// Semi-transparent dark grey layer over the background.
			backgroundFrosting.setBackgroundColor(0x7f333333);
		}

		// Whether track info was being shown or loaded when the state was saved
		boolean trackInfoPending = false;
		// Restore extra data from the saved instance state
		if (savedInstanceState != null) {
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			gettingTrackInfoItem = savedInstanceState.getParcelable("GettingTrackInfo");
			// True when track info was being loaded or shown when the state was saved.
			trackInfoPending = gettingTrackInfoItem != null || showingTrackInfo;
			trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
			trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
			trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
			trackInfoYear = savedInstanceState.getString("TrackInfoYear");
			trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
			trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
			trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
			statusText = savedInstanceState.getString("StatusText");
			if (statusText != null) {
				showTrackTitle(statusText);
			}
			progressWhenActionReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			refreshActionNeeded = savedInstanceState.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}

		needsPlaylistSync = false;

		// When no load is running: with a saved file, it is loaded with a limit of 0 if track info
		// was pending, or one day otherwise. Without a file, an unexpanded playlist is built in
		// memory and shown right away.
		if (!Podcast7329_PlaylistManager.isLoading(this)) {
			playlistExpandable = Playlist.exists(this);
			if (playlistExpandable) {
				refreshActionNeeded = true;
				long playlistLifetime = showingTrackInfo || trackInfoPending ? 0 : 86400000L;
				loadPlaylist(playlistLifetime);
			} else {
				playlist = new PlaylistExpander(this)
					.setName("Podcast7329/podcast_playlist_320606_128364_7329")
					.setContext(this)
					.setExpandMode(ExpandMode.MANUAL)
					.setPlaybackOrder(getPlaybackOrder())
					.setRepeatMode(RepeatMode.OFF)
					.setItemClass("com.mivorio.dev128364.app320606.Podcast7329_Episode")
					.build();
				refreshListAdapter(list);
			}
		} else {
			// A load is already running and its broadcast will deliver the playlist; the flags are
			// recomputed only on a fresh start, because otherwise they were restored from the
			// saved state.
			if (savedInstanceState == null) {
				playlistExpandable = Playlist.exists(this);
				refreshActionNeeded = playlistExpandable;
			}
			if (Podcast7329_PlaylistManager.isExpanding(this)) {
				showRefreshProgress();
			}
		}

		// Volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Show the banner ad
		LinearLayout contentLayout = (LinearLayout)findViewById(R.id.contentLayout);
		AdManager.showBanner(this, contentLayout);

		SessionTracker.start(this);

		// Get the display rotation
		WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		if (display != null) {
			// Stored in displayRotation and not read again in this class.
			displayRotation = display.getRotation();
		}
	}

	/**
	 * Constructs a menu for use when a list item is selected.
	 * @param  menu the context menu to construct
	 * @param  v the view that was long-clicked
	 * @param  menuInfo more information about the item in the list that was long-clicked
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		String fileName;

		super.onCreateContextMenu(menu, v, menuInfo);

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;

		// Remote downloadable items not yet playable from the cache get download, cancel, stream,
		// pause, stop and rewind entries. Other items get play, pause, stop, rewind and delete
		// entries. Share and info entries are added for every valid position. Each entry's id is
		// the list position.
		int position = info.position + listOffset;
		if (playlist != null && playlist.hasIndex(position)) {
			AudioItem selectedItem = playlist.getItem(position);
			if (selectedItem != null) {
				menu.setHeaderTitle(selectedItem.getTitle());
			} else {
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}
			if (audioCacheService != null) {
				if (selectedItem != null && selectedItem.isDownloadable() && !selectedItem.isLocal() && !audioCacheService.isPlayable(selectedItem.getUri())) {
					// If downloads are allowed, offer download options
					if (downloadOptionsEnabled) {
						fileName = selectedItem.getUri();
						boolean offerDownload = true;
						CacheState state = audioCacheService.getState(fileName);
						// A download is offered only when the item is not queued, downloading,
						// downloaded or playing.
						if (audioCacheService != null && (state == CacheState.QUEUED || state == CacheState.DOWNLOADING || state == CacheState.DOWNLOADED || state == CacheState.PLAYING)) {
							offerDownload = false;
						}

						// If the item is not queued, downloading or downloaded, then add the download menu options
						if (offerDownload) {
							// If the item is already being streamed, don't allow it to be downloaded and played
							if (audioCacheService.getState(selectedItem.getUri()) != CacheState.STREAMING) {
								menu.add(ITEM_DOWNLOAD_AND_PLAY, info.position, 0, R.string.audio_context_menu_download_and_play);
							}
							menu.add(ITEM_DOWNLOAD, info.position, 0, R.string.audio_context_menu_download);
						}
					}

					// Offer option to cancel the download if it is being downloaded
					fileName = selectedItem.getUri();
					boolean downloading = false;
					if (audioCacheService != null) {
						CacheState cacheState = audioCacheService.getState(fileName);
						downloading = cacheState == CacheState.DOWNLOADING;
					}
					if (downloading) {
						menu.add(ITEM_DOWNLOAD_CANCEL, info.position, 0, R.string.audio_context_menu_cancel_download);
					}

					// Now offer the Play menu options
					fileName = selectedItem.getUri();
					boolean addStreamOption = true;
					CacheState cacheState = audioCacheService.getState(fileName);
					// Streaming is hidden while the item is already streaming, downloading,
					// downloaded or playing.
					if (audioCacheService != null && (cacheState == CacheState.STREAMING || cacheState == CacheState.DOWNLOADING || cacheState == CacheState.DOWNLOADED || cacheState == CacheState.PLAYING)) {
						addStreamOption = false;
					}
					if (addStreamOption) {
						menu.add(ITEM_STREAM, info.position, 0, R.string.audio_context_menu_stream);
					}
					// True only when the service plays this playlist and this row is its playing
					// index.
					boolean playingThisPlaylist = audioService != null && playlist.contains(audioService.getPlaylist());
					if (!playingThisPlaylist || !playlist.isPlayingIndex(position)) {
						playingThisPlaylist = false;
					}
					if (playingThisPlaylist && audioService.isPlaying()) {
						menu.add(ITEM_PAUSE, info.position, 0, R.string.audio_context_menu_pause);
					}
					if (playingThisPlaylist && (audioService.isPlaying() || audioService.isPaused())) {
						menu.add(ITEM_STOP, info.position, 0, R.string.audio_context_menu_stop);
						boolean enableRewind = audioService != null && audioService.getPosition() > 0;
						if (enableRewind) {
							menu.add(ITEM_REWIND, info.position, 0, R.string.audio_context_menu_rewind);
						}
					} else if (audioCacheService.getSize(selectedItem.getUri()) > 0) {
						menu.add(ITEM_REWIND, info.position, 0, R.string.audio_context_menu_rewind);
					}
				} else {
					// Item is local, not downloadable or already cached
					boolean playingThisPlaylist = audioService != null && playlist.contains(audioService.getPlaylist());
					if (!playingThisPlaylist || !playlist.isPlayingIndex(position)) {
						playingThisPlaylist = false;
					}
					// This branch reads the playlist's state, not the service's state.
					PlaybackState playerState = playlist.getState();
					if (!playingThisPlaylist || playerState != PlaybackState.Playing) {
						menu.add(ITEM_PLAY, info.position, 0, R.string.audio_context_menu_play);
					}
					if (playingThisPlaylist) {
						if (playerState == PlaybackState.Playing || playerState == PlaybackState.Preparing) {
							menu.add(ITEM_PAUSE, info.position, 0, R.string.audio_context_menu_pause);
						}
						if (playerState != PlaybackState.Stopped) {
							menu.add(ITEM_STOP, info.position, 0, R.string.audio_context_menu_stop);
						}
						boolean enableRewind = audioService != null && audioService.getPosition() > 0;
						if (enableRewind) {
							menu.add(ITEM_REWIND, info.position, 0, R.string.audio_context_menu_rewind);
						}
					} else if (audioCacheService.getSize(selectedItem.getUri()) > 0) {
						menu.add(ITEM_REWIND, info.position, 0, R.string.audio_context_menu_rewind);
					}
					// Delete is offered only when the cache has a playable copy.
					if (selectedItem != null && audioCacheService.isPlayable(selectedItem.getUri())) {
						menu.add(ITEM_DELETE, info.position, 0, R.string.audio_context_menu_delete);
					}
				}
			}
			if (shareEnabled) {
				menu.add(ITEM_SHARE, info.position, 0, R.string.audio_context_menu_share);
			}
			menu.add(ITEM_GET_INFO, info.position, 0, R.string.track_info_dialog_title);
		}
	}

	/**
	 * Creates the audio activity menu.
	 * @param  menu the menu in which to display the options
	 * @return true
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.podcast_list_options_menu, menu);

		// The share provider gets its intent when the menu is built, so its text shows the state
		// at that moment.
		if (shareMenuEnabled) {
			MenuItem shareItem = menu.findItem(R.id.share);
			if (shareItem != null) {
				ShareActionProvider shareActionProvider = (ShareActionProvider)shareItem.getActionProvider();
				shareActionProvider.setShareHistoryFileName("share_history.xml");
				shareActionProvider.setShareIntent(createShareIntent());
			}
		} else {
			menu.removeItem(R.id.share);
		}

		ActionBarHelper.addMenuItems(inflater, menu, true);

		// Add a progress icon if the playlist needs to be re-expanded.
		if (refreshActionNeeded) {
			// Kept so that showRefreshProgress and hideRefreshProgress can swap its action view.
			refreshItem = menu.findItem(R.id.refresh);
			if (progressWhenActionReady) {
				showRefreshProgress();
			}
		} else {
			refreshItem = null;
			menu.removeItem(R.id.refresh);
		}

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Handles clicks on the player controls.
	 */
	@Override
	public void onClick(View view) {
		if (view != null) {
			int id = view.getId();
			// Play starts at the playlist's current index, or at 0 when there is no playlist.
			if (id == R.id.play) {
				if (audioService != null) {
					audioService.setPlaylist(playlist);
					audioService.resetPlayer();
					Intent playIntent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
					playIntent.putExtra("com.mivorio.dev128364.app320606.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0);
					playIntent.putExtra("com.mivorio.dev128364.app320606.extra.PLAYER_TYPE", 2);
					startService(playIntent);
				}
			} else if (id == R.id.pause) {
				if (audioService != null) {
					startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
				}
			} else if (id == R.id.stop) {
				if (audioService != null) {
					startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
				}
			} else if (id == R.id.prev) {
				// Previous and next go to the service when it plays this playlist. Otherwise they
				// only move the playlist's current index and redraw the rows.
				if (isPlaylistPlaying()) {
					startService(new Intent(audioService.getPreviousAction(), null, this, audioService.getClass()));
				} else if (playlist != null) {
					playlist.previous();
					BaseAdapter adapter = (BaseAdapter)getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
			} else if (id == R.id.next) {
				if (isPlaylistPlaying()) {
					startService(new Intent(audioService.getNextAction(), null, this, audioService.getClass()));
				} else if (playlist != null) {
					playlist.next(AdvanceMode.MANUAL);
					BaseAdapter adapter = (BaseAdapter)getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
			} else if (id == R.id.indicator_shuffle_box) {
				PlaybackOrder newOrder;
				if (getPlaybackOrder() == PlaybackOrder.SEQUENTIAL) {
					newOrder = PlaybackOrder.SHUFFLE;
				} else {
					newOrder = PlaybackOrder.SEQUENTIAL;
				}
			} else if (id == R.id.indicator_repeat_box) {
				// Cycles OFF, ONE_TRACK, ALL_TRACKS, then back to OFF, with a toast each time; a
				// null playlist counts as OFF.
				RepeatMode repeatMode = playlist != null ? playlist.getRepeatMode() : RepeatMode.OFF;
				switch (repeatMode) {
				case OFF:
					setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
					break;
				case ONE_TRACK:
					setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
					break;
				case ALL_TRACKS:
					setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Called when an options menu item is selected.
	 * @param item the selected menu item
	 * @return true if the item was handled
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;
		switch (item.getItemId()) {
		case R.id.stop:
			if (audioService != null) {
				startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
			}
			handled = true;
			break;
		case R.id.preferences:
			startActivity(new Intent(this, PodcastPreferences.class));
			handled = true;
			break;
		case R.id.refresh:
			// The position is saved before expansion, so the refreshed list can return to it.
			saveListPosition();
			expandPlaylist();
			handled = true;
			break;
		case R.id.share:
			startActivity(createShareIntent());
			handled = true;
			break;
		case R.id.shuffle_mode_on: {
			PlaybackOrder newOrder = PlaybackOrder.SHUFFLE;
			handled = false;
			break;
		}
		case R.id.shuffle_mode_off: {
			PlaybackOrder newOrder = PlaybackOrder.SEQUENTIAL;
			handled = false;
			break;
		}
		// The repeat entries need a playlist and show no toast; without a playlist they count as
		// unhandled.
		case R.id.repeat_mode_off:
			if (playlist != null) {
				setRepeatMode(RepeatMode.OFF, null);
				handled = true;
			} else {
				handled = false;
			}
			break;
		case R.id.repeat_mode_single:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ONE_TRACK, null);
				handled = true;
			} else {
				handled = false;
			}
			break;
		case R.id.repeat_mode_all:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ALL_TRACKS, null);
				handled = true;
			} else {
				handled = false;
			}
			break;
		case R.id.goto_current_track:
			// The episode screen opens only when the service plays this playlist and it has a
			// current index.
			if (playlist != null && audioService != null) {
				boolean playingThisPlaylist = playlist.contains(audioService.getPlaylist());
				int currentTrack = playlist.getCurrentIndex();
				if (playingThisPlaylist && currentTrack != -1) {
					Intent episodeIntent = new Intent(this, Podcast7329_Episode.class);
					episodeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					episodeIntent.putExtra("TRACK_INDEX", currentTrack);
					Podcast7329_PlaylistManager.setCurrentPlaylist(playlist);
					startActivity(episodeIntent);
				} else {
					Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
			}
			handled = true;
			break;
		default:
			handled = false;
			break;
		}
		// Unhandled ids go to ActionBarHelper and then to the superclass.
		return handled || ActionBarHelper.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch(id) {
		case ABOUT_DIALOG:
			dialog = AboutDialogFactory.create(this);
			break;
		case DIALOG_TRACK_INFO:
			LayoutInflater inflater = LayoutInflater.from(this);
			// The inflated view is kept for onPrepareDialog and onSaveInstanceState; a managed
			// dialog is created once until removeDialog is called.
			trackInfoView = inflater.inflate(R.layout.audio_track_info, null);
			AlertDialog.Builder trackInfoDialog = new AlertDialog.Builder(this)
				.setTitle(R.string.track_info_dialog_title)
				.setView(trackInfoView)
				.setPositiveButton(android.R.string.ok, new PodcastDismissListener(this))
				.setOnCancelListener(new PodcastCancelListener(this));
			dialog = trackInfoDialog.create();
			break;
		case DIALOG_GETTING_TRACK_INFO:
			ProgressDialog wait = new ProgressDialog(this);
			dialog = wait;
			wait.setMessage(getString(R.string.getting_track_info));
			wait.setIndeterminate(true);
			wait.setOnCancelListener(new PodcastDownloadCancelListener(this));
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	/**
	 * Called when a context menu item is selected.
	 * @param item the selected menu item
	 * @return true if the item was handled by the method; false if the default handling
	 *         should occur in the calling method.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		boolean handled;
		// The item id is the list position; adding listOffset gives the playlist index, and the
		// group id picks the action. An id of -1 goes straight to the superclass.
		int index = item.getItemId();
		if (index != -1) {
			index += listOffset;
			int groupId = item.getGroupId();
			switch(groupId) {
			case ITEM_SET_RINGTONE:
				if (ringtoneEnabled) {
					setAsSound(index, RingtoneManager.TYPE_RINGTONE);
				}
				break;
			case ITEM_SET_NOTIFICATION_SOUND:
				if (notificationEnabled) {
					setAsSound(index, RingtoneManager.TYPE_NOTIFICATION);
				}
				break;
			case ITEM_SET_ALARM_SOUND:
				if (alarmEnabled) {
					setAsSound(index, RingtoneManager.TYPE_ALARM);
				}
				break;
			case ITEM_SHARE:
				if (shareEnabled) {
					if (playlist != null) {
						AudioItem selectedItem = playlist.getItem(index);
						if (selectedItem != null) {
							// The share text comes from describeTrack for the selected row, not
							// for the playing track.
							String description = describeTrack(selectedItem);
							if (description.length() == 0) {
								description = getString(R.string.listening_to, ActionBarHelper.getDefaultName(this, themeId));
							}
							
							Intent shareIntent = new Intent(Intent.ACTION_SEND);
							shareIntent.setType("text/plain");
							shareIntent.putExtra(Intent.EXTRA_TEXT, description);
							startActivity(shareIntent);
						} else {
							Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}
				}
				break;
			case ITEM_GET_INFO:
				if (playlist != null) {
					AudioItem selectedItem = playlist.getItem(index);
					if (selectedItem != null) {
						selectedItem.getSource().isLive();
						// Stored so that preparing the progress dialog picks it up and starts the
						// load.
						gettingTrackInfoItem = selectedItem;
						// The track info is loaded when the dialog is prepared
						showDialog(DIALOG_GETTING_TRACK_INFO);
					}
				}
				break;
			case ITEM_DOWNLOAD_AND_PLAY:
				if (playlist != null) {
					AudioItem selectedItem = playlist.getItem(index);
					if (selectedItem != null && selectedItem.isDownloadable() && !selectedItem.getSource().isLive()) {
						// With a bound cache the request is direct; otherwise an intent carries
						// AUTOPLAY true. The cache's DOWNLOADED broadcast then starts playback
						// through the cache receiver.
						if (audioCacheService != null) {
							audioCacheService.requestDownload(selectedItem.getUri(), false, true);
						} else {
							Intent cacheClientIntent = new Intent("com.mivorio.dev128364.app320606.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
							cacheClientIntent.putExtra("com.mivorio.dev128364.app320606.extra.FROM_URI", selectedItem.getUri());
							cacheClientIntent.putExtra("com.mivorio.dev128364.app320606.extra.AUTOPLAY", true);
							startService(cacheClientIntent);
						}
					}
				}
				break;
			case ITEM_DOWNLOAD:
				if (playlist != null) {
					AudioItem selectedItem = playlist.getItem(index);
					if (selectedItem != null && selectedItem.isDownloadable() && !selectedItem.getSource().isLive()) {
						if (audioCacheService != null) {
							audioCacheService.requestDownload(selectedItem.getUri(), false, false);
						} else {
							Intent cacheClientIntent = new Intent("com.mivorio.dev128364.app320606.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
							cacheClientIntent.putExtra("com.mivorio.dev128364.app320606.extra.FROM_URI", selectedItem.getUri());
							cacheClientIntent.putExtra("com.mivorio.dev128364.app320606.extra.AUTOPLAY", false);
							startService(cacheClientIntent);
						}
					}
				}
				break;
			case ITEM_DOWNLOAD_CANCEL:
				if (playlist != null && audioCacheService != null) {
					AudioItem selectedItem = playlist.getItem(index);
					if (selectedItem != null) {
						audioCacheService.cancelDownload(selectedItem.getUri());
					}
				}
				break;
			case ITEM_STREAM:
				// Streaming and playing both go through playTrack; the cache service decides where
				// the audio comes from.
				playTrack(index);
				break;
			case ITEM_PLAY:
				playTrack(index);
				break;
			case ITEM_PAUSE:
				// Pause and stop act only when this row is the playing index of this playlist.
				if (audioService != null && playlist != null) {
					boolean playingThisPlaylist = playlist.contains(audioService.getPlaylist());
					if (playingThisPlaylist && playlist.isPlayingIndex(index)) {
						audioService.resetPlayer();
						audioService.setPendingPlay(true);
						Intent pauseIntent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
						startService(pauseIntent);
					}
				}
				break;
			case ITEM_STOP:
				if (audioService != null && playlist != null) {
					boolean playingThisPlaylist = playlist.contains(audioService.getPlaylist());
					if (playingThisPlaylist && playlist.isPlayingIndex(index)) {
						audioService.resetPlayer();
						audioService.setPendingPlay(true);
						Intent stopIntent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
						startService(stopIntent);
					}
				}
				break;
			case ITEM_REWIND:
				// A playing row seeks to 0 and also stores 0 for its URI in the cache. Other rows
				// only reset the stored value, which needs a bound cache. The rows are redrawn
				// only when something changed.
				boolean rewind = false;
				if (audioService != null && playlist != null) {
					boolean playingThisPlaylist = playlist.contains(audioService.getPlaylist());
					if (playingThisPlaylist && playlist.isPlayingIndex(index)) {
						audioService.resetPlayer();
						audioService.setPendingPlay(true);
						audioService.seekTo(0);
						if (audioCacheService != null) {
							audioCacheService.putInt(playlist.getUri(index), 0);
						}
						rewind = true;
					} else {
						if (audioCacheService != null) {
							audioCacheService.putInt(playlist.getUri(index), 0);
							rewind = true;
						}
					}
					if (rewind) {
						BaseAdapter adapter = (BaseAdapter)getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				}
				break;
			case ITEM_DELETE:
				if (playlist != null) {
					AudioItem selectedItem = playlist.getItem(index);
					if (selectedItem != null) {
						if (audioCacheService != null) {
							audioCacheService.deleteCachedFile(selectedItem.getUri());
						} else {
							// Delete the selected file from the cache
							Intent cacheClientIntent = new Intent("com.mivorio.dev128364.app320606.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
							cacheClientIntent.putExtra("com.mivorio.dev128364.app320606.extra.FROM_URI", selectedItem.getUri());
							startService(cacheClientIntent);
						}
					}
				}
				break;
			default:
				// Unknown groups return right away, without marking the item as handled.
				return super.onContextItemSelected(item);
			}
			handled = true;
		} else {
			handled = super.onContextItemSelected(item);
		}
		return handled;
	}

	/**
	 * Called when the options menu is opened.
	 * @param menu the options menu
	 * @return true if the menu is displayed; otherwise false
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The "go to current track" entry is visible only when the service plays this playlist and
		// it has a current index.
		int menuItemId = R.id.goto_current_track;
		MenuItem item = menu.findItem(menuItemId);
		if (item != null) {
			boolean isCurrent = false;
			if (playlist != null && audioService != null) {
				boolean playingThisPlaylist = playlist.contains(audioService.getPlaylist());
				int currentTrack = playlist.getCurrentIndex();
				if (playingThisPlaylist && currentTrack != -1) {
					isCurrent = true;
				}
			}
			item.setVisible(isCurrent);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Called when a managed dialog is about to be shown.
	 * Fills the track info dialog, or starts loading the track info.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);

		TextView tv;
		switch(id) {
		case DIALOG_TRACK_INFO:
			// Filled only while showingTrackInfo is true. Each field's heading, divider line and
			// text are hidden together when the value is null or empty.
			if (showingTrackInfo) {
				View infoView = trackInfoView;
				if (infoView != null) {
					tv = (TextView)infoView.findViewById(R.id.title_text);
					if (tv != null) {
						// Shows a "no title" text when the title is missing.
						if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
							tv.setText(trackInfoTitle);
						} else {
							tv.setText(getString(R.string.track_has_no_title));
						}
					}

					View artistHeading = infoView.findViewById(R.id.artist_heading);
					View artistHeadingLine = infoView.findViewById(R.id.artist_line);
					TextView artistText = (TextView)infoView.findViewById(R.id.artist_text);
					if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
						if (artistHeading != null) {
							artistHeading.setVisibility(View.VISIBLE);
						}
						if (artistHeadingLine != null) {
							artistHeadingLine.setVisibility(View.VISIBLE);
						}
						if (artistText != null) {
							artistText.setText(trackInfoArtist);
							artistText.setVisibility(View.VISIBLE);
						}
					} else {
						if (artistHeading != null) {
							artistHeading.setVisibility(View.GONE);
						}
						if (artistHeadingLine != null) {
							artistHeadingLine.setVisibility(View.GONE);
						}
						if (artistText != null) {
							artistText.setVisibility(View.GONE);
						}
					}

					View albumHeading = infoView.findViewById(R.id.album_heading);
					View albumHeadingLine = infoView.findViewById(R.id.album_line);
					TextView albumText = (TextView)infoView.findViewById(R.id.album_text);
					if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
						if (albumHeading != null) {
							albumHeading.setVisibility(View.VISIBLE);
						}
						if (albumHeadingLine != null) {
							albumHeadingLine.setVisibility(View.VISIBLE);
						}
						if (albumText != null) {
							albumText.setText(trackInfoAlbum);
							albumText.setVisibility(View.VISIBLE);
						}
					} else {
						if (albumHeading != null) {
							albumHeading.setVisibility(View.GONE);
						}
						if (albumHeadingLine != null) {
							albumHeadingLine.setVisibility(View.GONE);
						}
						if (albumText != null) {
							albumText.setVisibility(View.GONE);
						}
					}

					View yearHeading = infoView.findViewById(R.id.year_heading);
					View yearHeadingLine = infoView.findViewById(R.id.year_line);
					TextView yearText = (TextView)infoView.findViewById(R.id.year_text);
					if (trackInfoYear != null && trackInfoYear.length() > 0) {
						if (yearHeading != null) {
							yearHeading.setVisibility(View.VISIBLE);
						}
						if (yearHeadingLine != null) {
							yearHeadingLine.setVisibility(View.VISIBLE);
						}
						if (yearText != null) {
							yearText.setText(trackInfoYear);
							yearText.setVisibility(View.VISIBLE);
						}
					} else {
						if (yearHeading != null) {
							yearHeading.setVisibility(View.GONE);
						}
						if (yearHeadingLine != null) {
							yearHeadingLine.setVisibility(View.GONE);
						}
						if (yearText != null) {
							yearText.setVisibility(View.GONE);
						}
					}

					View shoutcastHeading = infoView.findViewById(R.id.shoutcast_heading);
					View shoutcastHeadingLine = infoView.findViewById(R.id.shoutcast_line);
					TextView shoutcastText = (TextView)infoView.findViewById(R.id.shoutcast_text);
					if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
						if (shoutcastHeading != null) {
							shoutcastHeading.setVisibility(View.VISIBLE);
						}
						if (shoutcastHeadingLine != null) {
							shoutcastHeadingLine.setVisibility(View.VISIBLE);
						}
						if (shoutcastText != null) {
							shoutcastText.setText(trackInfoShoutcast);
							shoutcastText.setVisibility(View.VISIBLE);
						}
					} else {
						if (shoutcastHeading != null) {
							shoutcastHeading.setVisibility(View.GONE);
						}
						if (shoutcastHeadingLine != null) {
							shoutcastHeadingLine.setVisibility(View.GONE);
						}
						if (shoutcastText != null) {
							shoutcastText.setVisibility(View.GONE);
						}
					}

					View descriptionHeading = infoView.findViewById(R.id.description_heading);
					View descriptionHeadingLine = infoView.findViewById(R.id.description_line);
					TextView descriptionText = (TextView)infoView.findViewById(R.id.description_text);
					if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
						if (descriptionHeading != null) {
							descriptionHeading.setVisibility(View.VISIBLE);
						}
						if (descriptionHeadingLine != null) {
							descriptionHeadingLine.setVisibility(View.VISIBLE);
						}
						if (descriptionText != null) {
							descriptionText.setText(trackInfoDescription);
							descriptionText.setVisibility(View.VISIBLE);
							ScrollView scrollView = (ScrollView)infoView.findViewById(R.id.scrollview);
							if (scrollView != null) {
								// The scroll is applied from a runnable posted to the scroll view,
								// so it runs after this preparation returns.
								scrollView.post(new PodcastScrollRunnable(this, scrollView));
							}
						}
					} else {
						if (descriptionHeading != null) {
							descriptionHeading.setVisibility(View.GONE);
						}
						if (descriptionHeadingLine != null) {
							descriptionHeadingLine.setVisibility(View.GONE);
						}
						if (descriptionText != null) {
							descriptionText.setVisibility(View.GONE);
						}
					}
				}
			}
			break;
		case DIALOG_GETTING_TRACK_INFO:
			// Assets are read through a file descriptor by MetadataTask, other non-live items by
			// URI through FileMetadataTask, and live streams through StreamMetadataTask. The task
			// is stored so onDestroy can cancel it.
			AudioItem selectedItem = gettingTrackInfoItem;
			if (selectedItem != null) {
				boolean liveStream = selectedItem.getSource().isLive();
				if (!liveStream) {
					gettingTrackInfoItem = selectedItem;
					PodcastTrackInfoCallback callback = new PodcastTrackInfoCallback(this, selectedItem);
					if (selectedItem.isAsset()) {
						MetadataTask task = new MetadataTask(callback);
						trackInfoLoadTask = task;
						try {
							AssetFileDescriptor fd;
							String assetPath = selectedItem.getUri();
							String folder = playlist.getFolder();
							// A non-empty folder is put before the URI; for example, folder
							// "audio" and URI "ep1.mp3" give "audio/ep1.mp3".
							if (folder != null && !"".equals(folder)) {
								assetPath = folder + "/" + assetPath;
							}
							fd = getAssets().openFd(assetPath);
							task.execute(fd);
						} catch (IOException e) {
							e.printStackTrace();
							trackInfoLoadTask = null;
							gettingTrackInfoItem = null;
							if (mainHandler != null) {
								mainHandler.post(
									new PodcastTrackInfoRunnable(this, selectedItem)
								);
							}
						}
					} else {
						FileMetadataTask task = new FileMetadataTask(callback);
						trackInfoLoadTask = task;
						task.execute(selectedItem.getUri());
					}
				} else {
					gettingTrackInfoItem = selectedItem;
					PodcastStreamInfoCallback callback = new PodcastStreamInfoCallback(this, selectedItem);
					StreamMetadataTask task = new StreamMetadataTask(callback);
					trackInfoLoadTask = task;
					task.execute(selectedItem.getUri());
				}
			} else if (mainHandler != null) {
				mainHandler.post(
					new PodcastTrackInfoErrorRunnable(this)
				);
			}
			break;
		}
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// The flag stays true from this call until the next onPause.
		retainingInstance = true;
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	protected void onUserLeaveHint() {
		AudioService service = audioService;
	}
}
