package com.mivorio.dev128364.app320606;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.io.IOException;

/**
 * The podcast player: plays the episodes of the playlist that a screen hands over, from the
 * download cache when it holds them and from their address otherwise, and tells the screens
 * what it does through broadcasts.
 */
public class AudioService extends Service implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, AudioFocusCallback {
	private static final String PREFIX = "com.mivorio.dev128364.app320606.";
	private static final int NOTIFICATION_ID = 1;

	static final long STREAM_INFO_INTERVAL_FAST = 15000;
	static final long STREAM_INFO_INTERVAL_SLOW = 30000;
	static final long POLL_INTERVAL_FAST = 15000;
	static final long POLL_INTERVAL_SLOW = 30000;
	static final long ERROR_RETRY_DELAY_FAST = 15000;
	static final long ERROR_RETRY_DELAY_SLOW = 30000;
	static final int MAX_ERRORS_FAST = 10;
	static final int MAX_ERRORS_SLOW = 5;

	PlaybackState state = PlaybackState.Stopped;
	PlayerControl player;
	AudioFocusState audioFocus = AudioFocusState.NoFocusNoDuck;
	AudioFocusHelper audioFocusHelper;
	AudioItem currentItem;
	AudioItem metadataSource;
	int errorCount;
	boolean preparationAborted;
	final Handler handler = new Handler();
	final Runnable updateRunnable = new ServiceUpdateRunnable(this);
	AudioCacheService cacheService;
	boolean cacheServiceBound;

	private final AudioCacheServiceConnection cacheConnection = new AudioCacheServiceConnection(this);
	private final Runnable positionRunnable = new Runnable() {
		@Override
		public void run() {
			broadcastPosition();
			handler.postDelayed(this, 1000);
		}
	};
	private Playlist playlist;
	private RepeatMode repeatMode = RepeatMode.OFF;
	private boolean autoAdvance = true;
	private boolean pendingPlay;
	private boolean restart;
	private boolean pausedByUser;
	private boolean streaming;
	private int pendingSeek;
	/** The cached file or the address that the player plays; null for an asset. */
	private String source;
	private int playerType;
	private Cancelable metadataTask;
	private Cancelable streamInfoTask;

	@Override
	public void onCreate() {
		super.onCreate();
		audioFocusHelper = new AudioFocusHelper(this, this);
		bindService(new Intent(PREFIX + "AudioCache.action.START", null, this, AudioCacheService.class), cacheConnection, BIND_AUTO_CREATE);
	}

	@Override
	public void onDestroy() {
		stopPlayback();
		if (cacheServiceBound) unbindService(cacheConnection);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new ServiceBinder<AudioService>(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent == null ? null : intent.getAction();
		if (getPlayAction().equals(action)) processPlayRequest(intent);
		else if (getPauseAction().equals(action)) pause(true);
		else if (getStopAction().equals(action)) stopPlayback();
		else if (getPreviousAction().equals(action)) previous();
		else if (getNextAction().equals(action) || getSkipAction().equals(action)) skip();
		else if (getRewindAction().equals(action)) rewind();
		return START_NOT_STICKY;
	}

	public String getPlayAction() {
		return PREFIX + "audio.action.PLAY";
	}

	public String getPauseAction() {
		return PREFIX + "audio.action.PAUSE";
	}

	public String getStopAction() {
		return PREFIX + "audio.action.STOP";
	}

	public String getPreviousAction() {
		return PREFIX + "audio.action.PREVIOUS";
	}

	public String getNextAction() {
		return PREFIX + "audio.action.NEXT";
	}

	public String getSkipAction() {
		return getNextAction();
	}

	public String getRewindAction() {
		return PREFIX + "audio.action.REWIND";
	}

	/**
	 * Plays episode TRACK_INDEX (the current one when absent or -1, the first one when there is no
	 * current one) from SEEK_TO ms, or from its stored position without SEEK_TO. A paused episode
	 * resumes instead, unless the player was reset since.
	 */
	void processPlayRequest(Intent intent) {
		playerType = intent.getIntExtra(PREFIX + "extra.PLAYER_TYPE", playerType);
		int index = intent.getIntExtra(PREFIX + "extra.TRACK_INDEX", -1);
		pendingPlay = false;
		if (state == PlaybackState.Paused && !restart && (index == -1 || index == getCurrentTrackIndex())) {
			requestAudioFocus();
			startPlaying();
			return;
		}
		restart = false;
		if (playlist == null) return;
		if (index != -1) playlist.setCurrentIndex(index);
		else if (playlist.getCurrentItem() == null) playlist.setCurrentIndex(0);
		if (intent.hasExtra(PREFIX + "extra.SEEK_TO")) {
			preparationAborted = false;
			prepare(playlist.getCurrentItem(), intent.getIntExtra(PREFIX + "extra.SEEK_TO", 0));
		} else {
			play();
		}
	}

	/**
	 * Prepares the item, from its cached file when the cache holds one; it starts once prepared.
	 * The episode it replaces keeps its position, as stopped.
	 */
	private void prepare(AudioItem item, int seekTo) {
		if (item == null) return;
		storePosition();
		releasePlayer();
		currentItem = item;
		metadataSource = item;
		errorCount = 0;
		pendingSeek = seekTo;
		player = new PlayerControl();
		player.mediaPlayer.setOnPreparedListener(this);
		player.mediaPlayer.setOnCompletionListener(this);
		player.mediaPlayer.setOnErrorListener(this);
		String uri = item.getUri();
		streaming = false;
		source = uri;
		try {
			if (cacheService != null && cacheService.isPlayable(uri) && new File(cacheService.getPath(uri)).exists()) {
				source = cacheService.getPath(uri);
				player.mediaPlayer.setDataSource(source);
			} else if (item.isAsset()) {
				source = null;
				String folder = playlist == null ? "" : playlist.getFolder();
				AssetFileDescriptor asset = getAssets().openFd(folder.length() > 0 ? folder + "/" + uri : uri);
				player.mediaPlayer.setDataSource(asset.getFileDescriptor(), asset.getStartOffset(), asset.getLength());
				asset.close();
			} else {
				streaming = !item.isLocal();
				player.mediaPlayer.setDataSource(uri);
			}
		} catch (IOException e) {
			handleError(getString(R.string.error_accessing_audio_file));
			return;
		}
		requestAudioFocus();
		setState(PlaybackState.Preparing);
		notifyTrackChanged();
		player.mediaPlayer.prepareAsync();
	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		setStatusText(getSoundTitle() + " (" + getString(R.string.audio_notification_playing) + ")");
		startPlaying();
	}

	/**
	 * Starts the prepared player at the position asked for, at the volume the focus allows. The
	 * first start of a player also begins reading what it plays: a live stream's song, a file's tags.
	 */
	void startPlaying() {
		boolean firstStart = !player.isAllowed(PlayerCommand.START);
		player.onPrepared();
		player.setVolume(audioFocus == AudioFocusState.NoFocusCanDuck ? 0.1f : 1.0f);
		if (pendingSeek > 0) player.seekTo(pendingSeek);
		pendingSeek = 0;
		player.start();
		pausedByUser = false;
		if (state != PlaybackState.Playing) setState(PlaybackState.Playing);
		setCacheState(streaming ? CacheState.STREAMING : CacheState.PLAYING);
		handler.removeCallbacks(positionRunnable);
		handler.post(positionRunnable);
		if (firstStart && currentItem.getSource().isLive()) scheduleStreamInfoRequest(currentItem.getUri(), 0);
		else if (firstStart && !streaming && source != null) {
			FileMetadataTask task = new FileMetadataTask(new MetadataResultListener(this));
			metadataTask = task;
			task.execute(source);
		}
		onPlaybackStarted();
	}

	/** At the end of an episode the next one starts as the repeat mode says. */
	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		if (cacheService != null && currentItem != null) cacheService.putItem(currentItem.getUri(), 0, CacheState.STOPPED);
		releasePlayer();
		if (autoAdvance && playlist != null && playlist.next(AdvanceMode.AUTOMATIC)) {
			prepare(playlist.getCurrentItem(), 0);
		} else {
			setState(PlaybackState.Stopped);
			onPlaybackStopped();
		}
	}

	/** A failing stream is asked whether it is on the air, to retry or report it. */
	@Override
	public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
		if (streaming && currentItem != null) {
			StreamMetadataTask task = new StreamMetadataTask(new StreamErrorListener(this));
			streamInfoTask = task;
			task.execute(currentItem.getUri());
		} else {
			handleError(getString(R.string.error_accessing_audio_file));
		}
		return true;
	}

	/** The stream is on the air again: one more try, after which a failure is reported. */
	void updateState() {
		AudioItem item = currentItem;
		prepare(item, 0);
		preparationAborted = true;
	}

	void handleError(String message) {
		stopPlayback();
		sendBroadcast(new Intent(PREFIX + "broadcast.ERROR").addCategory(Intent.CATEGORY_DEFAULT)
				.putExtra(PREFIX + "extra.ERROR_MESSAGE", message));
	}

	void play() {
		if (playlist == null) return;
		AudioItem item = playlist.getCurrentItem();
		int seekTo = item != null && cacheService != null ? Math.max(cacheService.getSize(item.getUri()), 0) : 0;
		preparationAborted = false;
		prepare(item, seekTo);
	}

	/** Pauses; a pause that the user did not ask for ends when the focus comes back. */
	void pause(boolean byUser) {
		if (state != PlaybackState.Playing) return;
		player.pause();
		pausedByUser = byUser;
		handler.removeCallbacks(positionRunnable);
		setState(PlaybackState.Paused);
		if (cacheService != null) cacheService.putItem(currentItem.getUri(), getPosition(), CacheState.PAUSED);
		onPlaybackPaused();
	}

	/** Stops and releases the player, the focus and the notification; the position is kept. */
	void stopPlayback() {
		storePosition();
		releasePlayer();
		if (audioFocusHelper != null) audioFocusHelper.abandonFocus();
		audioFocus = AudioFocusState.NoFocusNoDuck;
		if (state != PlaybackState.Stopped) setState(PlaybackState.Stopped);
		onPlaybackStopped();
	}

	/** Stores where the episode in the player stands, as stopped. */
	private void storePosition() {
		if (player != null && currentItem != null && cacheService != null && getPosition() >= 0) {
			cacheService.putItem(currentItem.getUri(), getPosition(), CacheState.STOPPED);
		}
	}

	private void releasePlayer() {
		handler.removeCallbacksAndMessages(null);
		if (metadataTask != null) metadataTask.cancel(true);
		if (streamInfoTask != null) streamInfoTask.cancel(true);
		metadataTask = null;
		streamInfoTask = null;
		if (player != null) player.release();
		player = null;
	}

	void skip() {
		if (playlist != null && playlist.next(AdvanceMode.MANUAL)) prepare(playlist.getCurrentItem(), 0);
	}

	private void previous() {
		if (playlist != null && playlist.previous()) prepare(playlist.getCurrentItem(), 0);
	}

	void rewind() {
		seekTo(0);
	}

	/** Plays the address that the intent carries as its data. */
	void playUrl(Intent intent) {
		AudioItemBuilder item = new AudioItemBuilder();
		item.url = intent.getDataString();
		item.name = intent.getData().getLastPathSegment();
		prepare(item.build(), 0);
	}

	void seekTo(int milliseconds) {
		if (player != null) player.seekTo(milliseconds);
		broadcastPosition();
	}

	void requestAudioFocus() {
		if (audioFocus != AudioFocusState.Focused && audioFocusHelper != null && audioFocusHelper.requestFocus(AudioManager.AUDIOFOCUS_GAIN)) {
			audioFocus = AudioFocusState.Focused;
		}
	}

	@Override
	public void onFocusGained() {
		audioFocus = AudioFocusState.Focused;
		if (player == null) return;
		player.setVolume(1.0f);
		if (state == PlaybackState.Paused && !pausedByUser) startPlaying();
	}

	@Override
	public void onFocusLost(boolean canDuck) {
		audioFocus = canDuck ? AudioFocusState.NoFocusCanDuck : AudioFocusState.NoFocusNoDuck;
		if (player == null) return;
		if (canDuck) player.setVolume(0.1f);
		else pause(false);
	}

	void setState(PlaybackState newState) {
		state = newState;
		if (playlist != null) playlist.setState(newState);
		broadcastPlaybackState();
	}

	void broadcastPlaybackState() {
		sendBroadcast(new Intent(PREFIX + "broadcast.STATE_CHANGED").addCategory(Intent.CATEGORY_DEFAULT)
				.putExtra(PREFIX + "extra.STATE", state.name())
				.putExtra(PREFIX + "extra.PLAYER_TYPE", playerType)
				.putExtra(PREFIX + "extra.CURRENT_ITEM", currentItem));
	}

	private void broadcastPosition() {
		if (currentItem == null || getPosition() < 0) return;
		sendBroadcast(new Intent(PREFIX + "broadcast.POSITION_CHANGED").addCategory(Intent.CATEGORY_DEFAULT)
				.putExtra(PREFIX + "extra.SEEK_POSITION", getPosition())
				.putExtra(PREFIX + "extra.FILE", currentItem.getUri()));
	}

	void notifyTrackChanged() {
		sendBroadcast(new Intent(PREFIX + "broadcast.TRACK_CHANGED").addCategory(Intent.CATEGORY_DEFAULT)
				.putExtra(PREFIX + "extra.TRACK_INDEX", getCurrentTrackIndex()));
	}

	private void setCacheState(CacheState cacheState) {
		if (cacheService != null && currentItem != null) cacheService.setState(currentItem.getUri(), cacheState);
	}

	void setStatusText(String text) {
		updateNotification(text);
	}

	String getSoundTitle() {
		return currentItem == null ? "" : currentItem.getTitle();
	}

	String getNowPlayingInfo() {
		return getSoundTitle();
	}

	protected void onPlaybackStarted() {
		updateNowPlaying(getNowPlayingInfo(), getCurrentTrackIndex());
	}

	protected void onPlaybackPaused() {
		updateNotification(getSoundTitle() + " (" + getString(R.string.paused) + ")");
	}

	protected void onPlaybackStopped() {
		clearNotification();
	}

	/** Shows the text in the player's notification. */
	protected void updateNotification(String text) {
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder notification;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel("playback", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
			notification = new Notification.Builder(this, "playback");
		} else {
			notification = new Notification.Builder(this);
		}
		manager.notify(NOTIFICATION_ID, notification.setSmallIcon(R.drawable.ic_launcher_icon)
				.setContentTitle(getString(R.string.app_name)).setContentText(text).setOngoing(true).build());
	}

	/** Shows what plays now and tells the screens. */
	protected void updateNowPlaying(String currentTrackName, long currentArtIndex) {
		updateNotification(currentTrackName);
		sendBroadcast(new Intent(PREFIX + "broadcast.NOW_PLAYING_TEXT_CHANGED").addCategory(Intent.CATEGORY_DEFAULT));
	}

	protected void clearNotification() {
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
	}

	void requestStreamInfo(String url) {
		StreamMetadataTask task = new StreamMetadataTask(new StreamInfoListener(this));
		streamInfoTask = task;
		task.execute(url);
	}

	void scheduleStreamInfoRequest(String location, long delay) {
		handler.postDelayed(new StreamInfoRequestRunnable(this, location), delay);
	}

	void clearStreamInfoTask() {
		streamInfoTask = null;
	}

	/** Reads the stream's title: the song, or the station's name to fall back on. */
	void requestMetadata(String url) {
		final MetadataCallback callback = new PlaybackRetryListener(this);
		StreamMetadataTask task = new StreamMetadataTask(info -> callback.onMetadata(info.getSongTitle(), info.getStationName()));
		metadataTask = task;
		task.execute(url);
	}

	void scheduleMetadataRequest(String location, long delay) {
		handler.postDelayed(new MetadataRequestRunnable(this, location), delay);
	}

	void clearMetadataTask() {
		metadataTask = null;
	}

	void finishMetadataTask() {
		metadataTask = null;
	}

	void onMetadataUpdated() {
		errorCount = 0;
	}

	/** Lets go of the finished metadata request; the player stays. */
	void release() {
		metadataTask = null;
	}

	void setPlaylist(Playlist playlist) {
		this.playlist = playlist;
		if (playlist != null) playlist.setRepeatMode(repeatMode);
	}

	Playlist getPlaylist() {
		return playlist;
	}

	/** The next PLAY prepares its episode anew rather than resuming a paused one. */
	void resetPlayer() {
		restart = true;
	}

	void setAutoAdvance(boolean autoAdvance) {
		this.autoAdvance = autoAdvance;
	}

	/** A PLAY request is on its way: the player counts as buffering until it arrives. */
	void setPendingPlay(boolean pendingPlay) {
		this.pendingPlay = pendingPlay;
	}

	void setRepeatMode(RepeatMode mode) {
		repeatMode = mode;
		if (playlist != null) playlist.setRepeatMode(mode);
	}

	RepeatMode getRepeatMode() {
		return repeatMode;
	}

	PlaybackOrder getDefaultOrder() {
		return PlaybackOrder.SEQUENTIAL;
	}

	/** A screen of the playing list is back: it is told the state again. */
	void setResumed(boolean resumed) {
		if (resumed) {
			broadcastPlaybackState();
			notifyTrackChanged();
		}
	}

	boolean isPlaying() {
		return state == PlaybackState.Playing;
	}

	boolean isPaused() {
		return state == PlaybackState.Paused;
	}

	boolean isPreparing() {
		return state == PlaybackState.Preparing;
	}

	boolean isBuffering() {
		return state == PlaybackState.Preparing || pendingPlay;
	}

	boolean isActive() {
		return state == PlaybackState.Playing || state == PlaybackState.Paused;
	}

	boolean isStreaming() {
		return streaming && state != PlaybackState.Stopped;
	}

	boolean isLocal() {
		return !streaming;
	}

	boolean isSeekable() {
		return player != null && player.isAllowed(PlayerCommand.SEEK_TO) && !currentItem.getSource().isLive();
	}

	PlaybackState getState() {
		return state;
	}

	/** In ms; -1 with no player. */
	int getPosition() {
		return player == null ? -1 : player.getPosition();
	}

	int getDuration() {
		return player == null ? 0 : player.getDuration();
	}

	/** AudioItem.none() when nothing was played yet. */
	AudioItem getCurrentItem() {
		return currentItem == null ? AudioItem.none() : currentItem;
	}

	String getCurrentTrackName() {
		return currentItem == null ? getString(R.string.no_track) : currentItem.getTitle();
	}

	int getCurrentTrackIndex() {
		return playlist == null ? -1 : playlist.getCurrentIndex();
	}

	/** The PLAYER_TYPE of the last play request. */
	int getSessionState() {
		return playerType;
	}

	int getChoiceMode() {
		return 0;
	}

	int getMultipleChoiceMode() {
		return 0;
	}
}
