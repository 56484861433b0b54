/*
 * Tests Podcast7329_PlaylistManager by calling its onHandleIntent directly on the test thread, so
 * each EXPAND, LOAD or SAVE has finished when the call returns. Each result is checked in four
 * places: the static current playlist, the status that readStatus returns, the playlist file in
 * app storage, and the actions of the recorded broadcasts. setUp clears the current playlist, so
 * no test inherits one. The last test checks the Playlist stepping rules on an expanded list.
 */
package com.mivorio.dev128364.app320606;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {
	/**
	 * Action and broadcast names contain the Podcast7329 segment. Extra names do not.
	 */
	private static final String ACTION = "com.mivorio.dev128364.app320606.Podcast7329.PlaylistManager.action.";
	private static final String BROADCAST = "com.mivorio.dev128364.app320606.Podcast7329.PlaylistManager.broadcast.";
	private static final String EXTRA = "com.mivorio.dev128364.app320606.PlaylistManager.extra.";
	/**
	 * Kept in the app's private files, so getFileStreamPath locates it.
	 */
	private static final String FILE = "Podcast7329_playlist.json";

	private Application app;
	private Podcast7329_PlaylistManager manager;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Only created, never started, so work runs only when a test calls onHandleIntent or
		// onStartCommand itself.
		manager = Robolectric.buildService(Podcast7329_PlaylistManager.class).create().get();
		// The current playlist is static and outlives a test. Resetting it makes SAVE and EXPAND
		// without a descriptor fail as the tests expect.
		Podcast7329_PlaylistManager.setCurrentPlaylist(null);
	}

	/** The descriptor and intent that the list screen's expandPlaylist sends. */
	private void expand() {
		// EXPAND needs a descriptor as the current playlist. It fills the descriptor from the four
		// resource arrays and, because SAVE_AFTER_EXPANDING is true, also writes FILE. That is why
		// PLAYLIST_SAVED follows PLAYLIST_EXPANDED.
		Podcast7329_PlaylistManager.setCurrentPlaylist(new PlaylistExpander(app)
				.setName("Podcast7329/podcast_playlist_320606_128364_7329").setExpandMode(ExpandMode.MANUAL)
				.setPlaybackOrder(PlaybackOrder.SEQUENTIAL).setRepeatMode(RepeatMode.OFF)
				.setItemClass("com.mivorio.dev128364.app320606.Podcast7329_Episode").build());
		manager.onHandleIntent(new Intent(ACTION + "EXPAND")
				.putExtra(EXTRA + "FILES_RES_ID", R.array.Podcast7329_track_files)
				.putExtra(EXTRA + "TITLES_RES_ID", R.array.Podcast7329_track_titles)
				.putExtra(EXTRA + "DESCRIPTIONS_RES_ID", R.array.Podcast7329_track_descriptions)
				.putExtra(EXTRA + "TRACK_TYPES_RES_ID", R.array.Podcast7329_track_types)
				.putExtra(EXTRA + "FILENAME", FILE).putExtra(EXTRA + "SAVE_AFTER_EXPANDING", true));
	}

	private void load(long maxAge) {
		// maxAge is in milliseconds. In these tests 0 gives FRESH, while 1 gives STALE once the
		// file is a few milliseconds old.
		manager.onHandleIntent(new Intent(ACTION + "LOAD").putExtra(EXTRA + "FILENAME", FILE).putExtra(EXTRA + "MAX_AGE_MILLISECS", maxAge));
	}

	private List<String> broadcasts() {
		List<String> actions = new ArrayList<String>();
		// Strips the BROADCAST prefix, so manager broadcasts read as short names such as "ERROR".
		// Actions without the prefix are kept whole.
		for (Intent intent : Host.broadcasts()) actions.add(intent.getAction().replace(BROADCAST, ""));
		return actions;
	}

	private PlaylistStatus status() {
		return Podcast7329_PlaylistManager.readStatus(app);
	}

	@Test
	public void expandFillsTheDescriptorFromTheResourcesAndSavesIt() {
		assertTrue(Playlist.exists(app));
		expand();
		Playlist playlist = Podcast7329_PlaylistManager.getCurrentPlaylist();
		assertEquals(3, playlist.size());
		assertEquals("Episode 2: Behind the scenes", playlist.getItem(1).getTitle());
		assertEquals("http://podcast.mivorio.example/episodes/episode2.mp3", playlist.getItem(1).getUri());
		// Folder and package name come from the descriptor's name and the app. The name
		// "Podcast7329/..." yields the folder "Podcast7329".
		assertEquals("Podcast7329", playlist.getFolder());
		assertEquals("com.mivorio.dev128364.app320606", playlist.getPackageName());
		assertEquals(List.of("PLAYLIST_EXPANDED", "PLAYLIST_SAVED"), broadcasts());
		assertEquals(PlaylistStatus.SAVED, status());
		assertTrue(app.getFileStreamPath(FILE).exists());
	}

	@Test
	public void expandWithoutADescriptorIsAnError() {
		expand();
		// Drops the broadcasts of the successful expand, so only those of the failing EXPAND are
		// compared.
		shadowOf(app).clearBroadcastIntents();
		Podcast7329_PlaylistManager.setCurrentPlaylist(null);
		// Carries neither a descriptor nor resource extras, so it ends in ERROR_EXPANDING and one
		// ERROR broadcast.
		manager.onHandleIntent(new Intent(ACTION + "EXPAND"));
		assertEquals(PlaylistStatus.ERROR_EXPANDING, status());
		assertEquals(List.of("ERROR"), broadcasts());
	}

	@Test
	public void aSavedPlaylistLoadsBackEqual() {
		expand();
		Playlist saved = Podcast7329_PlaylistManager.getCurrentPlaylist();
		// Non-default index and repeat mode make the round trip prove that both are saved and
		// restored.
		saved.setCurrentIndex(2);
		saved.setRepeatMode(RepeatMode.ALL_TRACKS);
		manager.onHandleIntent(new Intent(ACTION + "SAVE").putExtra(EXTRA + "FILENAME", FILE));
		Podcast7329_PlaylistManager.setCurrentPlaylist(null);
		shadowOf(app).clearBroadcastIntents();

		// 86400000 ms is one day, so the file written moments ago counts as fresh.
		load(86400000L);
		assertEquals(List.of("PLAYLIST_LOADED"), broadcasts());
		assertEquals(PlaylistStatus.FRESH, status());
		Playlist loaded = Podcast7329_PlaylistManager.getCurrentPlaylist();
		assertTrue(loaded.isCurrentPlaylist(saved));
		assertEquals(saved.getClassName(), loaded.getClassName());
		assertEquals(saved.getFolder(), loaded.getFolder());
		assertEquals(2, loaded.getCurrentIndex());
		assertEquals(RepeatMode.ALL_TRACKS, loaded.getRepeatMode());
		assertEquals(PlaybackOrder.SEQUENTIAL, loaded.getOrder());
		assertEquals(saved.size(), loaded.size());
		// Each item must match in identity, title, description and source, not just in count.
		for (int i = 0; i < saved.size(); i++) {
			AudioItem a = saved.getItem(i), b = loaded.getItem(i);
			assertTrue(AudioItem.isSame(a, b));
			assertEquals(a.getTitle(), b.getTitle());
			assertEquals(a.getDescription(), b.getDescription());
			assertEquals(a.getSource(), b.getSource());
		}
	}

	@Test
	public void loadRefusesAStaleMissingOrUnreadableFile() throws Exception {
		// FILE does not exist yet, so the first load reports NOT_FOUND.
		load(86400000L);
		assertEquals(PlaylistStatus.NOT_FOUND, status());

		expand();
		// The 5 ms sleep makes the file older than the 1 ms limit of the next load.
		Thread.sleep(5);
		load(1);
		assertEquals(PlaylistStatus.STALE, status());
		load(0);
		assertEquals(PlaylistStatus.FRESH, status());

		// Replacing the file with text that is not a playlist makes the load fail. The failure is
		// reported in three ways: the status, a PLAYLIST_NOT_LOADED broadcast, and that
		// broadcast's STATUS extra.
		try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), FILE))) {
			out.write("not a playlist".getBytes());
		}
		shadowOf(app).clearBroadcastIntents();
		load(0);
		assertEquals(PlaylistStatus.ERROR_LOADING, status());
		assertEquals(List.of("PLAYLIST_NOT_LOADED"), broadcasts());
		assertEquals("ERROR_LOADING", shadowOf(app).getBroadcastIntents().get(0).getStringExtra(EXTRA + "STATUS"));
	}

	@Test
	public void saveWithNothingToSaveAndCancelledLoadAreErrors() {
		// setUp left no current playlist, so SAVE has nothing to write. It fails, and no file is
		// created.
		manager.onHandleIntent(new Intent(ACTION + "SAVE").putExtra(EXTRA + "FILENAME", FILE));
		assertEquals(PlaylistStatus.ERROR_SAVING, status());
		assertFalse(app.getFileStreamPath(FILE).exists());

		// CANCEL goes through onStartCommand, not onHandleIntent. The LOAD after it then ends as
		// CANCELLED_LOADING, and each failure sends its own ERROR broadcast.
		manager.onStartCommand(new Intent(ACTION + "CANCEL"), 0, 1);
		load(0);
		assertEquals(PlaylistStatus.CANCELLED_LOADING, status());
		assertEquals(List.of("ERROR", "ERROR"), broadcasts());
	}

	@Test
	public void stepsFollowTheRepeatAndAdvanceModes() {
		expand();
		Playlist playlist = Podcast7329_PlaylistManager.getCurrentPlaylist();
		// Index -1 yields no item, and a new playlist starts at -1. The first automatic step
		// therefore lands on 0.
		assertNull(playlist.getItem(-1));
		assertEquals(-1, playlist.getCurrentIndex());
		assertTrue(playlist.next(AdvanceMode.AUTOMATIC));
		assertEquals(0, playlist.getCurrentIndex());

		playlist.setCurrentIndex(2);
		// With OFF, stepping past the last index (2) fails and leaves the index where it is.
		assertFalse(playlist.next(AdvanceMode.AUTOMATIC));
		assertEquals(2, playlist.getCurrentIndex());

		playlist.setRepeatMode(RepeatMode.ONE_TRACK);
		// ONE_TRACK keeps an automatic step on 2, but a manual step still advances from 1 to 2.
		assertTrue(playlist.next(AdvanceMode.AUTOMATIC));
		assertEquals(2, playlist.getCurrentIndex());
		playlist.setCurrentIndex(1);
		assertTrue(playlist.next(AdvanceMode.MANUAL));
		assertEquals(2, playlist.getCurrentIndex());

		playlist.setRepeatMode(RepeatMode.ALL_TRACKS);
		// ALL_TRACKS wraps both ways: next goes from 2 to 0, and previous goes from 0 back to 2.
		assertTrue(playlist.next(AdvanceMode.AUTOMATIC));
		assertEquals(0, playlist.getCurrentIndex());
		assertTrue(playlist.previous());
		assertEquals(2, playlist.getCurrentIndex());
		playlist.setRepeatMode(RepeatMode.OFF);
		playlist.setCurrentIndex(0);
		// With OFF, previous from index 0 fails and leaves the index at 0.
		assertFalse(playlist.previous());
		assertEquals(0, playlist.getCurrentIndex());
	}
}
