/*
 * Runs on the IntentService worker thread: reads the audio item, playlist folder and sound type
 * from the intent extras, inserts a MediaStore audio row under the matching shared directory,
 * copies the audio into that row through open, then makes the row the default sound of that type.
 * A failed copy broadcasts ERROR with the exception's message and returns before the default is
 * changed; a full copy broadcasts RINGTONE_SET. Extra keys and broadcast actions all share the
 * PREFIX namespace.
 */
package com.mivorio.dev128364.app320606;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Copies an episode's audio into the shared sounds of its kind and makes it the ringtone,
 * notification or alarm sound. Answers RINGTONE_SET, or ERROR with ERROR_MESSAGE.
 */
public class SetRingtoneService extends IntentService {
	/**
	 * Senders and receivers must build the same strings from this prefix, for example PREFIX +
	 * "ERROR" for the failure broadcast.
	 */
	private static final String PREFIX = "com.mivorio.dev128364.app320606.SetRingtoneService.";

	/**
	 * The name labels the IntentService's worker thread.
	 */
	public SetRingtoneService() {
		super("SetRingtoneService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// The folder may be null or empty, which open treats as the root of the assets.
		AudioItem item = intent.getParcelableExtra(PREFIX + "AUDIO_ITEM");
		String folder = intent.getStringExtra(PREFIX + "AUDIO_FOLDER");
		// An intent without a type falls back to TYPE_RINGTONE.
		int type = intent.getIntExtra(PREFIX + "RINGTONE_TYPE", RingtoneManager.TYPE_RINGTONE);
		// Alarms and notifications get their own shared directory; every other type value,
		// including the default, goes to Ringtones.
		String directory = type == RingtoneManager.TYPE_ALARM ? Environment.DIRECTORY_ALARMS
				: type == RingtoneManager.TYPE_NOTIFICATION ? Environment.DIRECTORY_NOTIFICATIONS : Environment.DIRECTORY_RINGTONES;
		ContentValues values = new ContentValues();
		// The display name is the last path segment of the item's URI, so a URI ending in
		// /episodes/ep1.mp3 gives ep1.mp3.
		values.put(MediaStore.MediaColumns.DISPLAY_NAME, Uri.parse(item.getUri()).getLastPathSegment());
		values.put(MediaStore.MediaColumns.TITLE, item.getTitle());
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
		values.put(MediaStore.MediaColumns.RELATIVE_PATH, directory);
		// For an alarm, notification or ringtone type exactly one of the three flags is true; for
		// any other type value none is.
		values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, type == RingtoneManager.TYPE_RINGTONE);
		values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, type == RingtoneManager.TYPE_NOTIFICATION);
		values.put(MediaStore.Audio.AudioColumns.IS_ALARM, type == RingtoneManager.TYPE_ALARM);
		// The row is inserted first because its content URI is the target the output stream opens.
		Uri sound = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
		try (InputStream in = open(item, folder); OutputStream out = getContentResolver().openOutputStream(sound)) {
			byte[] buffer = new byte[8192];
			// Copies in 8 KB chunks until read reports the end of the input.
			for (int n; (n = in.read(buffer)) > 0;) out.write(buffer, 0, n);
		} catch (IOException e) {
			// The message is the exception's own and can be null.
			sendBroadcast(new Intent(PREFIX + "ERROR").addCategory(Intent.CATEGORY_DEFAULT).putExtra(PREFIX + "ERROR_MESSAGE", e.getMessage()));
			return;
		}
		// Reached only after the whole copy succeeded.
		RingtoneManager.setActualDefaultRingtoneUri(this, type, sound);
		sendBroadcast(new Intent(PREFIX + "RINGTONE_SET").addCategory(Intent.CATEGORY_DEFAULT));
	}

	/** The item's audio: an asset in the playlist's folder, a file, or its address. */
	private InputStream open(AudioItem item, String folder) throws IOException {
		// Assets resolve inside the playlist folder: folder podcasts with URI ep1.mp3 opens
		// podcasts/ep1.mp3, while a null or empty folder opens the URI as it stands.
		if (item.isAsset()) return getAssets().open(folder == null || folder.isEmpty() ? item.getUri() : folder + "/" + item.getUri());
		// A local item's URI string is used directly as a file path.
		if (item.isLocal()) return new FileInputStream(item.getUri());
		// Any other item is read from the network; a malformed address throws
		// MalformedURLException, an IOException, so it also ends in ERROR.
		return new URL(item.getUri()).openStream();
	}
}
