/*
 * Tests the audio download cache by binding AudioCacheService through Host while LocalServer
 * answers the episode addresses. Each test asks the service for work, then uses Host.await to run
 * the main looper and started services until a state or broadcast appears, and finally checks
 * states, files and broadcast extras. setUp runs before every test, so the application, mounted
 * storage, audio bytes, server and bound service are fresh each time; tearDown closes the server.
 */
package com.mivorio.dev128364.app320606;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * The download cache as the screens use it: bound, with the episodes served from this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheTest {
	/**
	 * LocalServer.serve registers this address by its path, /episodes/episode1.mp3.
	 */
	private static final String URL = "http://podcast.mivorio.example/episodes/episode1.mp3";
	/**
	 * The prefixes of the cache's broadcast actions and of their extra keys must match the
	 * service's strings exactly.
	 */
	private static final String BROADCAST = "com.mivorio.dev128364.app320606.AudioCache.broadcast.";
	private static final String EXTRA = "com.mivorio.dev128364.app320606.extra.";
	/**
	 * 200 KB of audio, filled in setUp with each index cast to a byte, so the pattern repeats
	 * every 256 bytes.
	 */
	private static final byte[] AUDIO = new byte[200 * 1024];

	private Application app;
	private LocalServer server;
	private AudioCacheService cache;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// External storage must report as mounted before the service is bound.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		for (int i = 0; i < AUDIO.length; i++) AUDIO[i] = (byte) i;
		server = new LocalServer();
		cache = bind();
	}

	@After
	public void tearDown() {
		server.close();
	}

	private AudioCacheService bind() {
		// The explicit component makes Host.service pick AudioCacheService without resolving the
		// action.
		return Host.bind(new Intent("com.mivorio.dev128364.app320606.AudioCache.action.START", null, app, AudioCacheService.class));
	}

	private List<Intent> broadcasts(String action) {
		List<Intent> found = new ArrayList<>();
		// Filters a copy of all broadcasts sent so far, in send order, by exact action.
		for (Intent intent : Host.broadcasts()) if (intent.getAction().equals(action)) found.add(intent);
		return found;
	}

	private List<String> states() {
		List<String> states = new ArrayList<>();
		// The STATUS extra of each STATUS_CHANGE broadcast, in send order.
		for (Intent intent : broadcasts(BROADCAST + "STATUS_CHANGE")) states.add(intent.getStringExtra(EXTRA + "STATUS"));
		return states;
	}

	private void download() {
		server.serve("/episodes/episode1.mp3", 200, "audio/mpeg", AUDIO, null);
		// The second argument false means no overwrite, and the third, true, asks for autoplay,
		// which the DOWNLOADED broadcast carries back.
		assertTrue(cache.requestDownload(URL, false, true));
		// Host.await runs the host for up to 20 seconds until the state is DOWNLOADED.
		Host.await(() -> cache.getState(URL) == CacheState.DOWNLOADED);
	}

	@Test
	public void downloadFetchesTheEpisodeIntoTheCache() throws Exception {
		download();
		assertArrayEquals(AUDIO, java.nio.file.Files.readAllBytes(new File(cache.getPath(URL)).toPath()));
		assertTrue(cache.isPlayable(URL));
		// A fresh download reports exactly these three states, in this order.
		assertEquals(List.of("QUEUED", "DOWNLOADING", "DOWNLOADED"), states());
		List<Intent> progress = broadcasts("com.mivorio.dev128364.app320606.FileDownloader.broadcast.PROGRESS");
		Intent last = progress.get(progress.size() - 1);
		// The last progress report counts every byte, and its total equals the served length.
		assertEquals(AUDIO.length, last.getLongExtra(EXTRA + "PROGRESS_BYTES", 0));
		assertEquals(AUDIO.length, last.getLongExtra(EXTRA + "TOTAL_BYTES", 0));
		assertTrue(broadcasts(BROADCAST + "DOWNLOADED").get(0).getBooleanExtra(EXTRA + "AUTOPLAY", false));

		// Without overwrite, an episode that is already cached is not fetched again, and the
		// service answers ALREADY_IN_CACHE with the address.
		assertTrue(cache.requestDownload(URL, false, false));
		Host.settle();
		assertEquals(URL, broadcasts(BROADCAST + "ALREADY_IN_CACHE").get(0).getStringExtra(EXTRA + "FROM_URI"));

		// Asked to overwrite, the cache fetches the episode again over its file.
		byte[] newer = "a newer episode".getBytes();
		server.serve("/episodes/episode1.mp3", 200, "audio/mpeg", newer, null);
		assertTrue(cache.requestDownload(URL, true, false));
		// The second DOWNLOADED broadcast marks the end of the refetch.
		Host.await(() -> broadcasts(BROADCAST + "DOWNLOADED").size() == 2);
		assertArrayEquals(newer, java.nio.file.Files.readAllBytes(new File(cache.getPath(URL)).toPath()));
	}

	@Test
	public void cancelStopsTheDownloadAndLeavesNoFile() {
		// Passed to the server for this response and released only after the cancel.
		CountDownLatch gate = new CountDownLatch(1);
		server.serve("/episodes/episode1.mp3", 200, "audio/mpeg", AUDIO, gate);
		cache.requestDownload(URL, false, false);
		// Cancels only once the transfer is DOWNLOADING and has reported progress, so a running
		// transfer is interrupted.
		Host.await(() -> cache.getState(URL) == CacheState.DOWNLOADING
				&& !broadcasts("com.mivorio.dev128364.app320606.FileDownloader.broadcast.PROGRESS").isEmpty());
		cache.cancelDownload(URL);
		// The downloader reports the cancel at once, and again when its transfer has stopped; a
		// transfer that was between reads may stop before the test looks.
		Host.await(() -> broadcasts("com.mivorio.dev128364.app320606.FileDownloader.broadcast.CANCELLED").size() >= 1);
		gate.countDown();
		// Both cancel reports have arrived, so the transfer has stopped before the files are
		// checked.
		Host.await(() -> broadcasts("com.mivorio.dev128364.app320606.FileDownloader.broadcast.CANCELLED").size() == 2);
		assertEquals(CacheState.CANCELLED, cache.getState(URL));
		// Neither the finished file nor its .part file is left behind.
		assertFalse(new File(cache.getPath(URL)).exists());
		assertFalse(new File(cache.getPath(URL) + ".part").exists());
		assertFalse(cache.isPlayable(URL));
	}

	@Test
	public void deleteRemovesTheFileOrReportsWhyItCannot() {
		download();
		String path = cache.getPath(URL);
		assertTrue(cache.deleteCachedFile(URL));
		Host.await(() -> !broadcasts(BROADCAST + "DELETED").isEmpty());
		assertFalse(new File(path).exists());
		// After the delete, the episode's state returns to READY.
		assertEquals(CacheState.READY, cache.getState(URL));
		assertFalse(cache.isPlayable(URL));

		cache.putBoolean(URL, true);
		// A directory with a child at the file's path cannot be removed by a plain File.delete,
		// which drives the delete into its ERROR path.
		new File(path, "inside").mkdirs();
		cache.deleteCachedFile(URL);
		Host.await(() -> !broadcasts(BROADCAST + "ERROR").isEmpty());
		Intent error = broadcasts(BROADCAST + "ERROR").get(0);
		// The message is unable_to_delete_file formatted with the path, and FROM_URI names the
		// episode.
		assertEquals(app.getString(R.string.unable_to_delete_file, path), error.getStringExtra(EXTRA + "ERROR_MESSAGE"));
		assertEquals(URL, error.getStringExtra(EXTRA + "FROM_URI"));
	}

	@Test
	public void positionsAndStatesAreKeptAndSurviveARestart() {
		cache.requestAudio("Podcast7329_cache.dat");
		Host.await(() -> !broadcasts(BROADCAST + "LOADED").isEmpty());
		// Once the data file is loaded, an address with nothing stored gives a size of -1.
		assertEquals(-1, cache.getSize(URL));

		cache.putInt(URL, 90500);
		cache.setState(URL, CacheState.STOPPED);
		cache.putItem("http://podcast.mivorio.example/episodes/episode2.mp3", 1000, CacheState.PAUSED);
		// Only the two state changes are broadcast, in call order; putInt sends none.
		assertEquals(List.of("STOPPED", "PAUSED"), states());
		assertEquals(URL, broadcasts(BROADCAST + "STATUS_CHANGE").get(0).getStringExtra(EXTRA + "FILE"));

		// Waits for SAVED before destroying the service, so the file is written before the
		// restarted instance reads it.
		cache.startSave("Podcast7329_cache.dat");
		Host.await(() -> !broadcasts(BROADCAST + "SAVED").isEmpty());
		Host.destroy(AudioCacheService.class);
		Host.settle();

		// Host keeps one instance per class, so binding after destroy creates a new service.
		AudioCacheService restarted = bind();
		// The new instance knows nothing until it loads the file.
		assertEquals(-1, restarted.getSize(URL));
		restarted.requestAudio("Podcast7329_cache.dat");
		// The second LOADED broadcast is the restarted instance's.
		Host.await(() -> broadcasts(BROADCAST + "LOADED").size() == 2);
		assertEquals(90500, restarted.getSize(URL));
		assertEquals(CacheState.STOPPED, restarted.getState(URL));
		assertEquals(CacheState.PAUSED, restarted.getState("http://podcast.mivorio.example/episodes/episode2.mp3"));
	}

	@Test
	public void anHttpErrorOrAnHtmlAnswerEndsInErrorWithItsMessage() {
		server.serve("/episodes/episode1.mp3", 404, "text/plain", "gone".getBytes(), null);
		server.serve("/episodes/episode2.mp3", 200, "text/html; charset=utf-8", "<html></html>".getBytes(), null);
		String html = "http://podcast.mivorio.example/episodes/episode2.mp3";
		cache.requestDownload(URL, false, false);
		cache.requestDownload(html, false, false);
		Host.await(() -> broadcasts(BROADCAST + "ERROR").size() == 2);
		// Errors arrive in request order: the HTTP status line for the 404, then the content-type
		// rejection for the HTML page.
		assertEquals("HTTP 404 Not Found", broadcasts(BROADCAST + "ERROR").get(0).getStringExtra(EXTRA + "ERROR_MESSAGE"));
		assertEquals("Unacceptable content-type.", broadcasts(BROADCAST + "ERROR").get(1).getStringExtra(EXTRA + "ERROR_MESSAGE"));
		for (String url : new String[] {URL, html}) {
			assertEquals(CacheState.ERROR, cache.getState(url));
			assertFalse(cache.isPlayable(url));
			// A failed download leaves no file at the cache path.
			assertFalse(new File(cache.getPath(url)).exists());
		}
	}
}
