/*
 * Walks the podcast screens as a user would. The tests start at Dashboard, build each next
 * activity from the intent its screen started, and act through clicks and the context and options
 * menus. Results are checked on the views, on the audioService and audioCacheService fields of the
 * screens, and in the recorded broadcasts. Host.settle and Host.await let queued work finish
 * between steps. Playback time only moves when advance idles the main looper. Every source plays
 * for one minute, and unmatched HTTP paths return 200 KB of zeros, so downloads of any episode can
 * complete.
 */
package com.mivorio.dev128364.app320606;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The podcast section as a user goes through it from the launcher, with the host's part done as
 * in the start example.
 */
@RunWith(RobolectricTestRunner.class)
public class PodcastScreensTest {
	/**
	 * Adding "1.mp3" to "3.mp3" gives the URLs of the list's three rows, in order.
	 */
	private static final String EPISODE = "http://podcast.mivorio.example/episodes/episode";

	private Application app;
	private LocalServer server;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		// The fallback answers every path without its own entry, so episode downloads get 200 KB
		// of audio/mpeg. Tests that need a slow or different answer add one per path.
		server = new LocalServer().serveOthers(200, "audio/mpeg", new byte[200 * 1024]);
	}

	@After
	public void tearDown() {
		server.close();
	}

	/** Opens the launcher's Podcast row. */
	private ActivityController<Podcast7329> openList() {
		// setup() runs the full create, start and resume sequence. Clicking row 0 starts the
		// podcast list, which is then built from that exact intent.
		Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
		dashboard.getListView().performItemClick(null, 0, 0);
		// The controller is returned rather than the activity, so tests can later pause, stop and
		// destroy the screen.
		ActivityController<Podcast7329> list = Robolectric.buildActivity(Podcast7329.class, shadowOf(dashboard).getNextStartedActivity()).setup();
		Host.settle();
		return list;
	}

	/** Taps a row of the list and opens the episode screen it starts. */
	private Podcast7329_Episode openEpisode(Podcast7329 list, int row) {
		// Position and id are both the row. The episode screen is built from the intent that the
		// list started.
		list.getListView().performItemClick(null, row, row);
		Podcast7329_Episode episode = Robolectric.buildActivity(Podcast7329_Episode.class, shadowOf(list).getNextStartedActivity()).setup().get();
		Host.settle();
		return episode;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static View row(Podcast7329 list, int row) {
		ListView view = list.getListView();
		// With no view to reuse, getView builds a new row, so its texts show the state at the
		// moment of the call.
		return view.getAdapter().getView(row, null, view);
	}

	/** The titles of the row's context menu. */
	private static List<MenuItem> contextMenu(Podcast7329 list, int row) {
		// The menu is rebuilt on each call with menu info whose position and id are the row, so
		// its items follow the row's current state.
		ContextMenuBuilder menu = new ContextMenuBuilder(list);
		list.onCreateContextMenu(menu, list.getListView(), new AdapterView.AdapterContextMenuInfo(null, row, row));
		List<MenuItem> items = new ArrayList<>();
		for (int i = 0; i < menu.size(); i++) items.add(menu.getItem(i));
		return items;
	}

	private static List<String> titles(List<MenuItem> items) {
		List<String> titles = new ArrayList<>();
		for (MenuItem item : items) titles.add(item.getTitle().toString());
		return titles;
	}

	/**
	 * Selects the first item with this exact title, then settles. If no item matches, it fails and
	 * lists the titles the menu offered.
	 */
	private static void choose(Podcast7329 list, int row, String title) {
		for (MenuItem item : contextMenu(list, row)) {
			if (item.getTitle().toString().equals(title)) {
				list.onContextItemSelected(item);
				Host.settle();
				return;
			}
		}
		throw new AssertionError("No " + title + " in " + titles(contextMenu(list, row)));
	}

	/**
	 * Idling moves the clock, and with it the shadow player's position, by the given seconds.
	 * Settling then lets the screens update.
	 */
	private static void advance(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		Host.settle();
	}

	@Test
	public void theListIsExpandedOnAFirstStartAndLoadedLater() {
		// On this first open the list shows the three resource episodes and writes the playlist
		// file.
		ActivityController<Podcast7329> first = openList();
		Podcast7329 list = first.get();
		assertEquals(3, list.getListView().getAdapter().getCount());
		assertEquals("Episode 2: Behind the scenes", ((TextView) row(list, 1).findViewById(R.id.title)).getText().toString());
		assertTrue(app.getFileStreamPath("Podcast7329_playlist.json").exists());
		// The first screen is destroyed, so the second open starts over from the saved file.
		first.pause().stop().destroy();
		Host.settle();

		// Only the broadcasts of the second open are counted.
		shadowOf(app).clearBroadcastIntents();
		Podcast7329 again = openList().get();
		assertEquals(3, again.getListView().getAdapter().getCount());
		List<String> manager = new ArrayList<>();
		for (Intent intent : Host.broadcasts()) {
			// Keeps the part after the last dot, so "...PlaylistManager.broadcast.PLAYLIST_LOADED"
			// becomes "PLAYLIST_LOADED". The contains check ignores broadcasts from other senders.
			if (intent.getAction().contains("PlaylistManager.broadcast.")) manager.add(intent.getAction().replaceAll(".*\\.", ""));
		}
		assertEquals(List.of("PLAYLIST_LOADED", "PLAYLIST_SAVED"), manager);
	}

	@Test
	public void anEpisodeScreenShowsItsEpisodeAndGoesToTheCurrentOne() {
		Podcast7329 list = openList().get();
		// Streaming row 0 makes episode 1 the current track. The screen then opened for row 1
		// shows episode 2 until goto_current_track switches it to episode 1.
		choose(list, 0, "Stream");
		Host.await(() -> list.audioService.isPlaying());
		Podcast7329_Episode episode = openEpisode(list, 1);
		assertEquals("Episode 2: Behind the scenes", text(episode, R.id.title_text));
		// The track text is the index plus one, out of the playlist size: index 1 of 3 gives "2 of
		// 3".
		assertEquals("2 of 3", text(episode, R.id.track_text));
		assertEquals("A look at how an episode is made.", text(episode, R.id.description_text));
		shadowOf(episode).clickMenuItem(R.id.goto_current_track);
		Host.settle();
		assertEquals("Episode 1: Getting started", text(episode, R.id.title_text));
		assertEquals("1 of 3", text(episode, R.id.track_text));
	}

	@Test
	public void playFromTheListShowsWhatPlaysAndItsPosition() {
		Podcast7329 list = openList().get();
		// A list that never played starts at its first episode.
		list.findViewById(R.id.play).performClick();
		Host.await(() -> list.audioService.isPlaying());
		// Three seconds of playback show as "0:03".
		advance(3);
		assertEquals("Episode 1: Getting started", text(list, R.id.track_title));
		assertEquals("0:03", text(list, R.id.time_current));

		list.findViewById(R.id.pause).performClick();
		Host.settle();
		assertTrue(list.audioService.isPaused());
		list.findViewById(R.id.play).performClick();
		Host.await(() -> list.audioService.isPlaying());
		// Resuming after the pause keeps the 3 s position, so whole seconds still read 3.
		assertEquals(3, list.audioService.getPosition() / 1000);
		list.findViewById(R.id.next).performClick();
		Host.await(() -> list.audioService.isPlaying() && list.audioService.getCurrentTrackIndex() == 1);
		// The episode left behind keeps its position, and Stream on it resumes there.
		assertEquals("Paused at 0:03", ((TextView) row(list, 0).findViewById(R.id.status)).getText().toString());
		// Streaming the left-behind episode picks it up again at its stored 3 s.
		choose(list, 0, "Stream");
		Host.await(() -> list.audioService.isPlaying() && list.audioService.getCurrentTrackIndex() == 0);
		assertEquals(3, list.audioService.getPosition() / 1000);
		list.findViewById(R.id.stop).performClick();
		Host.settle();
		assertEquals(PlaybackState.Stopped, list.audioService.getState());
	}

	@Test
	public void refreshExpandsTheListAgainWithTheSpinner() {
		Podcast7329 list = openList().get();
		choose(list, 1, "Stream");
		Host.await(() -> list.audioService.isPlaying());
		// Cleared so that later steps see only broadcasts caused by the refresh.
		shadowOf(app).clearBroadcastIntents();
		// The options menu is built by hand through onCreatePanelMenu, and refresh is selected on
		// it. The action view, the spinner, is present until the expand has been handled and is
		// gone after settling.
		com.android.internal.view.menu.MenuBuilder menu = new com.android.internal.view.menu.MenuBuilder(list);
		list.onCreatePanelMenu(android.view.Window.FEATURE_OPTIONS_PANEL, menu);
		MenuItem refresh = menu.findItem(R.id.refresh);
		list.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, refresh);
		assertNotNull(refresh.getActionView());
		Host.settle();
		assertNull(refresh.getActionView());
		// A refresh expands and saves again, and it keeps the three rows.
		assertEquals(PlaylistStatus.SAVED, Podcast7329_PlaylistManager.readStatus(app));
		assertEquals(3, list.getListView().getAdapter().getCount());
		// The playing episode stays current, and the one after it follows.
		assertEquals(1, list.audioService.getCurrentTrackIndex());
		// 61 s passes the 60 s end of index 1, and playback moves on to index 2.
		advance(61);
		Host.await(() -> list.audioService.isPlaying());
		assertEquals(2, list.audioService.getCurrentTrackIndex());
	}

	@Test
	public void theEpisodeScreenPlaysPausesSeeksRewindsAndStops() {
		Podcast7329 list = openList().get();
		Podcast7329_Episode episode = openEpisode(list, 0);
		episode.findViewById(R.id.play).performClick();
		// audioService stays null until the episode screen's bind has connected, so the condition
		// checks for it before asking whether it plays.
		Host.await(() -> episode.audioService != null && episode.audioService.isPlaying());
		assertTrue(episode.audioService.isStreaming());
		assertEquals("Streaming", text(episode, R.id.status_text));

		android.widget.SeekBar seekBar = (android.widget.SeekBar) episode.findViewById(R.id.seekbar);
		// onProgressChanged with fromUser set to true is taken as a seek, to 20000 ms. Rewind then
		// returns to 0.
		shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 20000, true);
		Host.settle();
		assertEquals(20000, episode.audioService.getPosition());
		shadowOf(episode).clickMenuItem(R.id.rewind);
		Host.settle();
		assertEquals(0, episode.audioService.getPosition());

		episode.findViewById(R.id.pause).performClick();
		Host.settle();
		assertTrue(episode.audioService.isPaused());
		shadowOf(episode).clickMenuItem(R.id.stop);
		Host.settle();
		assertEquals(PlaybackState.Stopped, episode.audioService.getState());
	}

	@Test
	public void downloadAndPlayPlaysTheEpisodeFromItsFile() {
		// Setting DEFAULT_PLAY_MODE before the screens open makes Play download the episode into
		// the cache and play it from that file.
		android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putString("DEFAULT_PLAY_MODE", "DOWNLOAD").commit();
		Podcast7329 list = openList().get();
		Podcast7329_Episode episode = openEpisode(list, 1);
		episode.findViewById(R.id.play).performClick();
		Host.await(() -> episode.audioService != null && episode.audioService.isPlaying());
		String file = episode.audioCache.getPath(EPISODE + "2.mp3");
		assertTrue(new java.io.File(file).exists());
		assertEquals(org.robolectric.shadows.util.DataSource.toDataSource(file), shadowOf(episode.audioService.player.mediaPlayer).getDataSource());
		assertFalse(episode.audioService.isStreaming());

		// The list's "Download and play" entry does the same for row 2: the player's source is the
		// cached file of episode 3.
		choose(list, 2, "Download and play");
		Host.await(() -> list.audioService.isPlaying() && list.audioService.getCurrentTrackIndex() == 2);
		String third = list.audioCacheService.getPath(EPISODE + "3.mp3");
		assertEquals(org.robolectric.shadows.util.DataSource.toDataSource(third), shadowOf(list.audioService.player.mediaPlayer).getDataSource());
	}

	@Test
	public void downloadCancelAndDeleteFromTheMenusShowTheirProgressAndStatus() {
		// With the gate closed, LocalServer sends the first 102400 of the 200 KB and then waits,
		// so the download stays in progress until the gate opens.
		java.util.concurrent.CountDownLatch gate = new java.util.concurrent.CountDownLatch(1);
		server.serve("/episodes/episode3.mp3", 200, "audio/mpeg", new byte[200 * 1024], gate);
		Podcast7329 list = openList().get();
		Podcast7329_Episode episode = openEpisode(list, 2);
		// A CopyOnWriteArrayList lets the await condition iterate the list while the watcher
		// appends to it.
		List<String> shown = new java.util.concurrent.CopyOnWriteArrayList<>();
		((TextView) episode.findViewById(R.id.status_text)).addTextChangedListener(new android.text.TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence text, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence text, int start, int before, int count) {
				// Every text the status view takes is recorded, so a passing "Downloading x of y"
				// is still seen after it has been replaced.
				shown.add(text.toString());
			}

			@Override
			public void afterTextChanged(android.text.Editable text) {
			}
		});
		shadowOf(episode).clickMenuItem(R.id.download);
		// Waits for both the progress text and the DOWNLOADING cache state before cancelling.
		Host.await(() -> shown.stream().anyMatch(text -> text.matches("Downloading .+ of .+"))
				&& episode.audioCache.getState(EPISODE + "3.mp3") == CacheState.DOWNLOADING);
		shadowOf(episode).clickMenuItem(R.id.cancel_download);
		Host.await(() -> episode.audioCache.getState(EPISODE + "3.mp3") == CacheState.CANCELLED);
		// Opening the gate lets the held response finish. The status must still read "Cancelled".
		gate.countDown();
		Host.settle();
		assertEquals("Cancelled", text(episode, R.id.status_text));

		// Serving the path again without a gate lets the second download complete at once.
		server.serve("/episodes/episode3.mp3", 200, "audio/mpeg", new byte[200 * 1024], null);
		choose(list, 2, "Download");
		Host.await(() -> episode.audioCache.isPlayable(EPISODE + "3.mp3"));
		assertEquals("Downloaded", ((TextView) row(list, 2).findViewById(R.id.status)).getText().toString());
		com.android.internal.view.menu.MenuBuilder menu = new com.android.internal.view.menu.MenuBuilder(episode);
		// Building and then preparing the options menu applies the visibility set in
		// onPreparePanel, so Delete is offered for a downloaded episode.
		episode.onCreatePanelMenu(android.view.Window.FEATURE_OPTIONS_PANEL, menu);
		episode.onPreparePanel(android.view.Window.FEATURE_OPTIONS_PANEL, null, menu);
		assertTrue(menu.findItem(R.id.delete).isVisible());
		shadowOf(episode).clickMenuItem(R.id.delete);
		// Waits until the cache no longer reports the episode as playable, then settles so the
		// status text is updated.
		Host.await(() -> !episode.audioCache.isPlayable(EPISODE + "3.mp3"));
		Host.settle();
		assertEquals(app.getString(R.string.status_deleted), text(episode, R.id.status_text));
		assertFalse(new java.io.File(episode.audioCache.getPath(EPISODE + "3.mp3")).exists());
	}

	@Test
	public void aStoppedEpisodeKeepsItsPositionAcrossRestarts() {
		ActivityController<Podcast7329> controller = openList();
		Podcast7329 list = controller.get();
		choose(list, 0, "Stream");
		Host.await(() -> list.audioService.isPlaying());
		// Thirty seconds in, the context menu's Stop still leaves the row showing its position, as
		// "Paused at 0:30".
		advance(30);
		choose(list, 0, "Stop");
		assertEquals("Paused at 0:30", ((TextView) row(list, 0).findViewById(R.id.status)).getText().toString());

		controller.pause().stop().destroy();
		// Destroying both services as well as the screen makes the reopened list take the 30 s
		// position from stored state, not from a running service.
		Host.destroy(AudioService.class);
		Host.destroy(AudioCacheService.class);
		Host.settle();
		Podcast7329 again = openList().get();
		Host.await(() -> ((TextView) row(again, 0).findViewById(R.id.status)).getText().toString().equals("Paused at 0:30"));
		choose(again, 0, "Stream");
		Host.await(() -> again.audioService.isPlaying());
		// Resuming lands in the first second after the stored 30000 ms.
		assertTrue(again.audioService.getPosition() >= 30000 && again.audioService.getPosition() < 31000);
		// The screen of an episode that is not playing resumes it where its time says.
		choose(again, 1, "Stream");
		Host.await(() -> again.audioService.isPlaying() && again.audioService.getCurrentTrackIndex() == 1);
		// With episode 2 playing, the screen for row 0 shows its stored 0:30, and its Play resumes
		// it at 30 s.
		Podcast7329_Episode episode = openEpisode(again, 0);
		assertEquals("0:30", text(episode, R.id.time_current));
		episode.findViewById(R.id.play).performClick();
		Host.await(() -> episode.audioService.isPlaying() && episode.audioService.getCurrentTrackIndex() == 0);
		assertEquals(30, episode.audioService.getPosition() / 1000);
	}

	@Test
	public void theRepeatToggleCyclesAndIsAppliedEverywhere() {
		Podcast7329 list = openList().get();
		choose(list, 0, "Stream");
		Host.await(() -> list.audioService.isPlaying());
		// Three clicks on the repeat box give ONE_TRACK, ALL_TRACKS and then OFF. Each mode must
		// reach the playlist, the service and the REPEAT_MODE preference.
		RepeatMode[] cycle = {RepeatMode.ONE_TRACK, RepeatMode.ALL_TRACKS, RepeatMode.OFF};
		for (RepeatMode mode : cycle) {
			list.findViewById(R.id.indicator_repeat_box).performClick();
			assertEquals(mode, list.playlist.getRepeatMode());
			assertEquals(mode, list.audioService.getRepeatMode());
			assertEquals(mode.name(), app.getSharedPreferences("com.mivorio.dev128364.app320606.SoundBoardActivity", 0).getString("REPEAT_MODE", ""));
		}
		// The menu entry sets the mode directly instead of cycling.
		shadowOf(list).clickMenuItem(R.id.repeat_mode_all);
		assertEquals(RepeatMode.ALL_TRACKS, list.audioService.getRepeatMode());
	}

	@Test
	public void shareSendsTheEpisode() {
		Podcast7329 list = openList().get();
		choose(list, 1, "Share");
		// Share starts an ACTION_SEND whose text holds both the title and the URL of the episode.
		Intent share = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Episode 2: Behind the scenes"));
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(EPISODE + "2.mp3"));
	}

	@Test
	public void thePreferredPlayModeIsShownAndFollowed() {
		Podcast7329 list = openList().get();
		shadowOf(list).clickMenuItem(R.id.preferences);
		// The preferences screen is built from the intent the list started. The summary follows
		// the chosen value, and an episode screen opened afterwards reads the new DOWNLOAD mode.
		PodcastPreferences preferences = Robolectric.buildActivity(PodcastPreferences.class, shadowOf(list).getNextStartedActivity()).setup().get();
		android.preference.ListPreference mode = (android.preference.ListPreference) preferences.findPreference("DEFAULT_PLAY_MODE");
		assertEquals("Stream", mode.getSummary().toString());
		mode.setValue("DOWNLOAD");
		assertEquals("Download, then play", mode.getSummary().toString());
		assertEquals(PlayMode.DOWNLOAD, openEpisode(list, 0).playMode);
	}

	@Test
	public void theTrackInfoDialogShowsAnEpisodesTags() {
		// The file has an artist tag and no title tag.
		org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(
				org.robolectric.shadows.util.DataSource.toDataSource(EPISODE + "1.mp3", new java.util.HashMap<String, String>()),
				android.media.MediaMetadataRetriever.METADATA_KEY_ARTIST, "The Mivorio team");
		// The tags are registered under the episode URL with an empty header map. The dialog shows
		// the playlist title and the tagged artist.
		Podcast7329 list = openList().get();
		choose(list, 0, "Episode information");
		// Waits for the list's showingTrackInfo flag before taking the latest dialog.
		Host.await(() -> list.showingTrackInfo);
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Episode 1: Getting started", ((TextView) dialog.findViewById(R.id.title_text)).getText().toString());
		assertEquals("The Mivorio team", ((TextView) dialog.findViewById(R.id.artist_text)).getText().toString());
	}

	@Test
	public void setRingtoneServiceMakesTheEpisodeTheChosenSound() throws Exception {
		java.io.File sound = new java.io.File(app.getFilesDir(), "chime.mp3");
		// A 3-byte local file is sent as a FILE item, with an empty folder, for the notification
		// sound. The last recorded broadcast must be RINGTONE_SET, and a default notification URI
		// must now be set.
		java.nio.file.Files.write(sound.toPath(), new byte[] {1, 2, 3});
		AudioItemBuilder item = new AudioItemBuilder();
		item.url = sound.getPath();
		item.name = "Chime";
		item.sourceType = SourceType.FILE;
		app.startService(new Intent(app, SetRingtoneService.class)
				.putExtra("com.mivorio.dev128364.app320606.SetRingtoneService.AUDIO_ITEM", item.build())
				.putExtra("com.mivorio.dev128364.app320606.SetRingtoneService.AUDIO_FOLDER", "")
				.putExtra("com.mivorio.dev128364.app320606.SetRingtoneService.RINGTONE_TYPE", android.media.RingtoneManager.TYPE_NOTIFICATION));
		Host.settle();
		Intent answer = Host.broadcasts().get(Host.broadcasts().size() - 1);
		assertEquals("com.mivorio.dev128364.app320606.SetRingtoneService.RINGTONE_SET", answer.getAction());
		assertNotNull(android.media.RingtoneManager.getActualDefaultRingtoneUri(app, android.media.RingtoneManager.TYPE_NOTIFICATION));
	}

	@Test
	public void theContextMenuOffersWhatTheEpisodesStateAllows() {
		Podcast7329 list = openList().get();
		// A fresh row offers five entries. While its download runs, it offers only Cancel, Share
		// and information. Once the row is marked downloaded (putBoolean true plus DOWNLOADED), it
		// offers Play and Delete. A playing row offers Pause, Stop and Rewind.
		assertEquals(List.of("Download and play", "Download", "Stream", "Share", "Episode information"), titles(contextMenu(list, 0)));
		list.audioCacheService.setState(EPISODE + "1.mp3", CacheState.DOWNLOADING);
		assertEquals(List.of("Cancel download", "Share", "Episode information"), titles(contextMenu(list, 0)));
		list.audioCacheService.putBoolean(EPISODE + "1.mp3", true);
		list.audioCacheService.setState(EPISODE + "1.mp3", CacheState.DOWNLOADED);
		assertEquals(List.of("Play", "Delete download", "Share", "Episode information"), titles(contextMenu(list, 0)));
		choose(list, 1, "Stream");
		Host.await(() -> list.audioService.isPlaying());
		assertEquals(List.of("Download", "Pause", "Stop", "Rewind", "Share", "Episode information"), titles(contextMenu(list, 1)));
	}

	@Test
	public void aRowShowsItsStatusAndWhereItWasPaused() {
		Podcast7329 list = openList().get();
		AudioItemBuilder item = new AudioItemBuilder();
		item.url = EPISODE + "9.mp3";
		item.name = "Nine";
		// The duration is 181 here. The status lines below are checked against an adapter over a
		// one-item playlist that shares the list's cache service.
		item.duration = 181;
		Playlist playlist = new Playlist();
		playlist.tracks.add(item.build());
		PlaylistAdapter adapter = new PlaylistAdapter(list, playlist, list.audioCacheService);
		java.util.function.Supplier<String> status = () -> ((TextView) adapter.getView(0, null, list.getListView()).findViewById(R.id.status)).getText().toString();
		// A stored position of 90500 ms shows as "1:30" with its percentage. A position of 0 shows
		// just "Paused". STOPPED shows nothing, and DOWNLOADING shows "Downloading".
		list.audioCacheService.putItem(item.url, 90500, CacheState.PAUSED);
		assertEquals("Paused at 1:30 (49%)", status.get());
		list.audioCacheService.putItem(item.url, 0, CacheState.PAUSED);
		assertEquals("Paused", status.get());
		list.audioCacheService.setState(item.url, CacheState.STOPPED);
		assertEquals("", status.get());
		list.audioCacheService.setState(item.url, CacheState.DOWNLOADING);
		assertEquals("Downloading", status.get());
	}
}
