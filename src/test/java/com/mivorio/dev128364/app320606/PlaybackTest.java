/*
 * Drives the bound AudioService the way the screens do: PLAY, PAUSE and STOP intents go through
 * startService, and the binder object is called directly for seeks, repeat modes and state.
 * Results are read from three places: the broadcasts Host has recorded, the Robolectric shadows of
 * the MediaPlayer, AudioManager and NotificationManager, and the player's cacheService. Every
 * media source reports a length of one minute. Time only moves when the main looper is idled, so
 * positions and track ends are exact. setUp builds one four-track playlist: three episodes and one
 * live stream. Every test starts from that playlist with the player bound.
 */
package com.mivorio.dev128364.app320606;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import android.os.Looper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The player through its intents and binder, as the podcast screens use it.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
	/**
	 * Prefix of every action, extra and broadcast name that the player uses. The suffixes such as
	 * "audio.action.PLAY" or "extra.TRACK_INDEX" are added at each use.
	 */
	private static final String P = "com.mivorio.dev128364.app320606.";
	/**
	 * Adding "1.mp3", "2.mp3" or "3.mp3" gives the three episode URLs. In setUp's playlist they
	 * sit at indices 0, 1 and 2, and index 3 is the live radio.
	 */
	private static final String EPISODE = "http://podcast.mivorio.example/episodes/episode";

	private Application app;
	private AudioService player;
	private Playlist playlist;
	/**
	 * A fresh server per test. Its constructor sets the JVM's http.proxyHost and http.proxyPort to
	 * itself, so the player's HTTP requests reach it. Paths with no answer of their own get its
	 * 404 fallback.
	 */
	private LocalServer server;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The host's part: every episode plays for a minute.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		// The server is created before the player is bound, so its proxy setting is in place
		// before any stream is opened.
		server = new LocalServer();
		// The four track types are "URI" for the episodes and "LIVE" for the radio entry. All
		// descriptions are empty.
		playlist = new PlaylistExpander("Podcast7329/test", "Podcast7329/test")
				.withResources(new String[] {EPISODE + "1.mp3", EPISODE + "2.mp3", EPISODE + "3.mp3", "http://live.mivorio.example/radio"},
						new String[] {"One", "Two", "Three", "Radio"}, new String[] {"", "", "", ""}, new String[] {"URI", "URI", "URI", "LIVE"})
				.build();
		// PLAYER_TYPE 2 is sent with START and must come back on the state broadcasts, as the
		// first test asserts.
		player = Host.bind(new Intent(P + "audio.action.START", null, app, AudioService.class).putExtra(P + "extra.PLAYER_TYPE", 2));
		Host.settle();
		player.setPlaylist(playlist);
	}

	@After
	public void tearDown() {
		// Clears the proxy properties and stops the server, so the next test's LocalServer starts
		// from a clean setting.
		server.close();
	}

	/**
	 * track is a playlist index, and -1 resumes the current track without moving it. seekTo is in
	 * milliseconds. The method returns only once the player reports that it is playing.
	 */
	private void play(int track, int seekTo) {
		app.startService(new Intent(P + "audio.action.PLAY", null, app, AudioService.class)
				.putExtra(P + "extra.TRACK_INDEX", track).putExtra(P + "extra.SEEK_TO", seekTo).putExtra(P + "extra.PLAYER_TYPE", 2));
		Host.await(() -> player.isPlaying());
	}

	private void send(String action) {
		app.startService(new Intent(action, null, app, AudioService.class));
		Host.settle();
	}

	/**
	 * Collects the STATE extra of each STATE_CHANGED broadcast, in the order the broadcasts were
	 * recorded.
	 */
	private List<String> states() {
		List<String> states = new ArrayList<>();
		for (Intent intent : Host.broadcasts()) {
			if (intent.getAction().equals(P + "broadcast.STATE_CHANGED")) states.add(intent.getStringExtra(P + "extra.STATE"));
		}
		return states;
	}

	/**
	 * Keeps overwriting found, so the result is the latest matching broadcast, or null when none
	 * was sent. Tests await a non-null result to wait for a broadcast.
	 */
	private Intent last(String action) {
		Intent found = null;
		for (Intent intent : Host.broadcasts()) if (intent.getAction().equals(action)) found = intent;
		return found;
	}

	/**
	 * The shadow exposes the data source and volume that the player actually set on its
	 * MediaPlayer.
	 */
	private ShadowMediaPlayer media() {
		return shadowOf(player.player.mediaPlayer);
	}

	@Test
	public void playStreamsTheEpisodeFromItsPositionAndReportsIt() {
		// Index 1 is episode2.mp3, and playback starts 5 s into it.
		play(1, 5000);
		// Only the first two states are fixed. More state broadcasts may follow them.
		assertEquals(List.of("Preparing", "Playing"), states().subList(0, 2));
		assertEquals(2, last(P + "broadcast.STATE_CHANGED").getIntExtra(P + "extra.PLAYER_TYPE", 0));
		assertEquals(1, last(P + "broadcast.TRACK_CHANGED").getIntExtra(P + "extra.TRACK_INDEX", -1));
		assertEquals(DataSource.toDataSource(EPISODE + "2.mp3"), media().getDataSource());
		assertTrue(player.isStreaming());
		assertEquals(AudioManager.AUDIOFOCUS_GAIN, shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().durationHint);

		// Idling moves both the clock and the shadow player 2 s forward: 5000 + 2000 gives at
		// least 7000 ms in the next position broadcast.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent position = last(P + "broadcast.POSITION_CHANGED");
		assertEquals(EPISODE + "2.mp3", position.getStringExtra(P + "extra.FILE"));
		assertTrue(position.getIntExtra(P + "extra.SEEK_POSITION", 0) >= 7000);
		// Exactly one notification is up while the player is playing. After STOP the next test
		// expects none.
		assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
	}

	@Test
	public void pauseResumeAndStopFollowTheState() {
		play(0, 0);
		// Playing 3 s first makes the paused position non-zero, so that resuming and storing it
		// can be told apart from a restart at zero.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		send(P + "audio.action.PAUSE");
		assertTrue(player.isPaused());
		assertEquals(CacheState.PAUSED, player.cacheService.getState(EPISODE + "1.mp3"));
		int paused = player.getPosition();
		// Index -1 resumes the paused track, so the position must be exactly what it was at the
		// pause.
		play(-1, 0);
		assertEquals(paused, player.getPosition());

		send(P + "audio.action.STOP");
		assertEquals("Stopped", states().get(states().size() - 1));
		// After STOP the position is -1 again, the same value it has before anything has played.
		assertEquals(-1, player.getPosition());
		// The cache entry for the episode keeps the paused position as its size, and STOP leaves
		// that entry as it was.
		assertEquals(paused, player.cacheService.getSize(EPISODE + "1.mp3"));
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// Stopping gives up audio focus with the same listener object the player registered, its
		// audioFocusHelper.
		assertEquals(player.audioFocusHelper, shadowOf(audio).getLastAbandonedAudioFocusListener());
		assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());

		// The list's Pause entry resets the player first and must still pause.
		play(0, 0);
		// resetPlayer and setPendingPlay(true) put the player in the state that the list's Pause
		// entry leaves it in.
		player.resetPlayer();
		player.setPendingPlay(true);
		send(player.getPauseAction());
		assertTrue(player.isPaused());
	}

	@Test
	public void previousNextAndTheEndOfAnEpisodeFollowTheRepeatMode() {
		play(0, 0);
		// Next moves from index 0 to 1, and Previous then moves back to 0. Each step is awaited
		// until playback restarts.
		send(player.getNextAction());
		Host.await(() -> player.isPlaying());
		assertEquals(1, player.getCurrentTrackIndex());
		send(player.getPreviousAction());
		Host.await(() -> player.isPlaying());
		assertEquals(0, player.getCurrentTrackIndex());

		player.setRepeatMode(RepeatMode.ONE_TRACK);
		// 61 s is more than the 60 s length every source reports, so the track reaches its end.
		// With ONE_TRACK the player stays on index 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		Host.await(() -> player.isPlaying());
		assertEquals(0, player.getCurrentTrackIndex());

		player.setRepeatMode(RepeatMode.ALL_TRACKS);
		// Index 3 is the last track. With ALL_TRACKS its end wraps playback round to index 0.
		play(3, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		Host.await(() -> player.isPlaying());
		assertEquals(0, player.getCurrentTrackIndex());

		player.setRepeatMode(RepeatMode.OFF);
		// With OFF, the end of index 2 advances to 3, and the finished episode's stored size is
		// reset to 0. The end of index 3 then has nowhere to go, so the player stops and stays on
		// 3.
		play(2, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		Host.await(() -> player.isPlaying());
		assertEquals(3, player.getCurrentTrackIndex());
		assertEquals(0, player.cacheService.getSize(EPISODE + "3.mp3"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		Host.settle();
		assertEquals(PlaybackState.Stopped, player.getState());
		assertEquals(3, player.getCurrentTrackIndex());
	}

	@Test
	public void seekMovesThePosition() {
		// Before any play, the position is -1.
		assertEquals(-1, player.getPosition());
		play(0, 0);
		// 30000 ms lies inside the 60000 ms length, and that length is what getDuration reports.
		player.seekTo(30000);
		Host.settle();
		assertEquals(30000, player.getPosition());
		assertEquals(60000, player.getDuration());
	}

	@Test
	public void focusLossPausesOrDucksAndItsReturnRestores() {
		play(0, 0);
		AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;
		// A duckable loss keeps playing at a volume of 0.1, and a later gain restores 1.0. A
		// transient loss pauses instead, and a later gain resumes playback.
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
		assertTrue(player.isPlaying());
		assertEquals(0.1f, media().getLeftVolume(), 0.001);
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		assertEquals(1.0f, media().getLeftVolume(), 0.001);

		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		assertTrue(player.isPaused());
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		assertTrue(player.isPlaying());
	}

	@Test
	public void aFailingStreamIsCheckedAndReported() {
		// This source plays for one minute but raises MEDIA_ERROR_UNKNOWN 1000 ms in, and the
		// server answers its URL with 503. Idling 2 s makes the error fire. The player then sends
		// the shoutcast_stream_offline message and stops.
		ShadowMediaPlayer.MediaInfo failing = new ShadowMediaPlayer.MediaInfo(60000, 0);
		failing.scheduleErrorAtOffset(1000, android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(EPISODE + "1.mp3"), failing);
		server.serve("/episodes/episode1.mp3", 503, "text/plain", "down".getBytes(), null);
		play(0, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Host.await(() -> last(P + "broadcast.ERROR") != null);
		assertEquals(app.getString(R.string.shoutcast_stream_offline), last(P + "broadcast.ERROR").getStringExtra(P + "extra.ERROR_MESSAGE"));
		assertEquals(PlaybackState.Stopped, player.getState());
	}

	@Test
	public void aCachedEpisodePlaysFromItsFileWithItsTags() throws Exception {
		// A cached episode is set up by creating an empty file at its cache path and marking its
		// URL true in cacheService. Its title tag is registered under that file path.
		String url = EPISODE + "2.mp3";
		File file = new File(player.cacheService.getPath(url));
		file.getParentFile().mkdirs();
		new FileOutputStream(file).close();
		player.cacheService.putBoolean(url, true);
		ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_TITLE, "Two, tagged");
		play(1, 0);
		// The data source is the local file and not the URL, yet getCurrentItem still returns the
		// episode URL. The tag title replaces "Two" once it has been read.
		assertEquals(DataSource.toDataSource(file.getPath()), media().getDataSource());
		assertFalse(player.isStreaming());
		Host.await(() -> "Two, tagged".equals(player.getCurrentTrackName()));
		assertEquals(url, player.getCurrentItem().getUri());
	}

	@Test
	public void aLiveStreamShowsTheSongNowPlaying() throws Exception {
		// Builds an ICY stream for a metaint of 16. First come 16 bytes of audio. Then one byte
		// gives the metadata length in 16-byte blocks: the 21-byte text needs (21 + 15) / 16 = 2
		// blocks. Then the text itself, and 2 * 16 - 21 = 11 zero bytes of padding.
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(new byte[16]);
		byte[] metadata = "StreamTitle='Song A';".getBytes(StandardCharsets.UTF_8);
		body.write((metadata.length + 15) / 16);
		body.write(metadata);
		body.write(new byte[(metadata.length + 15) / 16 * 16 - metadata.length]);
		// The icy-metaint header must match the 16 leading bytes, or the metadata would be read at
		// the wrong offset.
		server.serve("/radio", 200, "audio/mpeg", body.toByteArray(), null, Map.of("icy-metaint", "16", "icy-name", "Mivorio radio"));
		play(3, 0);
		Host.await(() -> "Song A".equals(player.getCurrentTrackName()));
		assertEquals("http://live.mivorio.example/radio", player.getCurrentItem().getUri());
		// A live stream cannot be sought.
		assertFalse(player.isSeekable());
	}

	@Test
	public void soundboardPlaysSkipsAndStopsWithoutANotification() {
		// The soundboard is bound through Host like the player and shares the same playlist. It is
		// driven by its own PLAY, SKIP, URL and STOP actions. The URL action carries the address
		// as the intent's data.
		SoundboardService board = Host.bind(new Intent(app, SoundboardService.class));
		Host.settle();
		board.setPlaylist(playlist);
		app.startService(new Intent(P + "soundboard.action.PLAY", null, app, SoundboardService.class).putExtra(P + "extra.TRACK_INDEX", 0));
		Host.await(board::isPlaying);
		app.startService(new Intent(P + "soundboard.action.SKIP", null, app, SoundboardService.class));
		Host.await(() -> board.isPlaying() && board.getCurrentTrackIndex() == 1);
		// No notification is posted while the soundboard plays or skips.
		assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
		app.startService(new Intent(P + "soundboard.action.URL", Uri.parse(EPISODE + "3.mp3"), app, SoundboardService.class));
		Host.await(() -> board.isPlaying() && board.getCurrentItem().getUri().equals(EPISODE + "3.mp3"));
		app.startService(new Intent(P + "soundboard.action.STOP", null, app, SoundboardService.class));
		Host.settle();
		assertEquals(PlaybackState.Stopped, board.getState());
	}

	@Test
	public void theTagsOfAnAssetAreReadInTheBackground() throws Exception {
		// An empty file is opened as an AssetFileDescriptor with offset 0 and length 0. The title
		// is registered under a descriptor data source with the same offset and length, so the
		// retriever's lookup matches it.
		File audio = new File(app.getFilesDir(), "asset.mp3");
		new FileOutputStream(audio).close();
		android.content.res.AssetFileDescriptor asset = new android.content.res.AssetFileDescriptor(
				android.os.ParcelFileDescriptor.open(audio, android.os.ParcelFileDescriptor.MODE_READ_ONLY), 0, 0);
		ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(asset.getFileDescriptor(), asset.getStartOffset(), asset.getLength()),
				MediaMetadataRetriever.METADATA_KEY_TITLE, "Asset title");
		// A one-element array lets the callback lambda hand back its result. The test awaits it
		// because MetadataTask delivers it asynchronously.
		TrackTags[] read = new TrackTags[1];
		new MetadataTask(info -> read[0] = info).execute(asset);
		Host.await(() -> read[0] != null);
		assertEquals("Asset title", read[0].getTitle());
	}
}
