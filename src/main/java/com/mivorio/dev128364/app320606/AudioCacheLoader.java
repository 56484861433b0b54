/*
 * Runs each request on the IntentService worker thread. It reads the file named by the FILENAME
 * extra and broadcasts an AudioCacheMap in the AUDIO_CACHE extra, under LOADED or ERROR, with the
 * file name echoed. The read order mirrors AudioCacheSaver's write order field by field, so the
 * two must change together.
 */
package com.mivorio.dev128364.app320606;

import android.app.IntentService;
import android.content.Intent;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Reads the download cache's records back from the file that AudioCacheSaver wrote. With no file
 * yet, the cache is empty.
 */
public class AudioCacheLoader extends IntentService {
	private static final String EXTRA = "com.mivorio.dev128364.app320606.extra.";

	public AudioCacheLoader() {
		super("AudioCacheLoader");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String filename = intent.getStringExtra(EXTRA + "FILENAME");
		Intent result = new Intent("com.mivorio.dev128364.app320606.AudioCacheLoader.broadcast.LOADED")
				.addCategory(Intent.CATEGORY_DEFAULT).putExtra(EXTRA + "FILENAME", filename);
		AudioCacheMap map = new AudioCacheMap();
		try (DataInputStream in = new DataInputStream(new BufferedInputStream(openFileInput(filename)))) {
			// The leading record count drives the loop; a count of 0 or less gives an empty map.
			for (int i = in.readInt(); i > 0; i--) {
				String key = in.readUTF();
				CacheItemBuilder item = new CacheItemBuilder();
				item.size = in.readInt();
				// valueOf throws IllegalArgumentException for a name not in CacheState, which is
				// caught below and reported as ERROR.
				item.state = CacheState.valueOf(in.readUTF());
				item.locked = in.readBoolean();
				item.path = in.readUTF();
				map.items.put(key, item.build());
			}
		} catch (FileNotFoundException e) {
			// first start: nothing saved yet
		} catch (IOException | IllegalArgumentException e) {
			result.setAction("com.mivorio.dev128364.app320606.AudioCacheLoader.broadcast.ERROR");
		}
		// On ERROR the map still holds the records read before the failure.
		sendBroadcast(result.putExtra(EXTRA + "AUDIO_CACHE", map));
	}
}
