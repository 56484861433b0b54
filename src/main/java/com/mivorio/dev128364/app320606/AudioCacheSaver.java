/*
 * Runs on the IntentService worker thread. It takes the map from the AUDIO_CACHE extra and writes
 * it to the private file named by FILENAME, replacing what was there. It then broadcasts SAVED or
 * ERROR with the file name. AudioCacheLoader reads this layout back field by field, so the order
 * must match.
 */
package com.mivorio.dev128364.app320606;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * Writes the download cache's records to a private file: their count, then each address with its
 * position, state, saved flag and path.
 */
public class AudioCacheSaver extends IntentService {
	private static final String EXTRA = "com.mivorio.dev128364.app320606.extra.";

	public AudioCacheSaver() {
		super("AudioCacheSaver");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String filename = intent.getStringExtra(EXTRA + "FILENAME");
		AudioCacheMap map = intent.getParcelableExtra(EXTRA + "AUDIO_CACHE");
		String result = "SAVED";
		try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(openFileOutput(filename, Context.MODE_PRIVATE)))) {
			// The map's own methods synchronize on it, so holding its lock keeps the count written
			// next in step with the entries that follow.
			synchronized (map) {
				out.writeInt(map.items.size());
				for (Map.Entry<String, CacheItem> entry : map.items.entrySet()) {
					CacheItem item = entry.getValue();
					out.writeUTF(entry.getKey());
					out.writeInt(item.size);
					out.writeUTF(item.state.name());
					out.writeBoolean(item.locked);
					out.writeUTF(item.path);
				}
			}
		} catch (IOException e) {
			result = "ERROR";
		}
		// The result becomes the action's last part, for example
		// ...AudioCacheSaver.broadcast.SAVED.
		sendBroadcast(new Intent("com.mivorio.dev128364.app320606.AudioCacheSaver.broadcast." + result)
				.addCategory(Intent.CATEGORY_DEFAULT).putExtra(EXTRA + "FILENAME", filename));
	}
}
