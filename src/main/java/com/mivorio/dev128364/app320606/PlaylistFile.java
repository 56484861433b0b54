/*
 * Saves a Playlist as one UTF-8 JSON object and loads that text back. load reads a named private
 * file into json and timestamp, and the static read then copies those fields into a Playlist, as
 * Playlist's file constructor does. write serialises the playlist given to the constructor, so an
 * instance made with no arguments can only load. taskState is volatile and package-visible, so
 * another thread can set it to CANCELLED to stop a load between reads.
 */
package com.mivorio.dev128364.app320606;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Loads a playlist from, or saves it to, a JSON text file in the app's private files.
 */
final class PlaylistFile {
	volatile TaskState taskState = TaskState.PENDING;
	/** When the playlist was saved, in epoch milliseconds. */
	long timestamp;
	JSONObject json;
	/**
	 * write reads from this, so only an instance made with a playlist can save.
	 */
	private final Playlist playlist;

	PlaylistFile() {
		this.playlist = null;
	}

	PlaylistFile(Playlist playlist) {
		this.playlist = playlist;
	}

	boolean isCancelled() {
		return taskState == TaskState.CANCELLED;
	}

	/** Throws FileNotFoundException when there is no such file. */
	void load(Context context, String filename) throws IOException {
		taskState = TaskState.RUNNING;
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		try (InputStream in = context.openFileInput(filename)) {
			byte[] buffer = new byte[8192];
			// Cancellation is checked after each read, so a cancelled load stops within one
			// 8192-byte buffer. The stream is closed either way.
			for (int n; (n = in.read(buffer)) > 0 && !isCancelled();) text.write(buffer, 0, n);
		}
		// A cancelled load returns without throwing. json and timestamp stay as they were, so
		// callers must check isCancelled before using them.
		if (isCancelled()) return;
		try {
			json = new JSONObject(new String(text.toByteArray(), StandardCharsets.UTF_8));
			// A file without a numeric "timestamp" fails here just like malformed JSON, and both
			// are wrapped as an IOException.
			timestamp = json.getLong("timestamp");
		} catch (JSONException e) {
			throw new IOException("Unreadable playlist " + filename, e);
		}
		// DONE is set only after both fields are filled. An exception leaves taskState at RUNNING.
		taskState = TaskState.DONE;
	}

	void write(DataOutputStream out) throws IOException {
		try {
			JSONArray tracks = new JSONArray();
			for (AudioItem item : playlist.tracks) {
				// org.json drops a key whose value is null. For example, a null artist is written
				// as no key and is read back as an empty string.
				tracks.put(new JSONObject().put("title", item.name).put("uri", item.url)
						.put("artist", item.artist).put("source", item.sourceType.name())
						.put("album", item.album).put("genre", item.genre).put("artwork", item.artwork)
						.put("duration", item.duration).put("description", item.description)
						.put("date", item.date));
			}
			// The field keeps the save time, so after a write it matches the saved file.
			timestamp = System.currentTimeMillis();
			JSONObject json = new JSONObject().put("timestamp", timestamp).put("id", playlist.id)
					.put("name", playlist.name).put("title", playlist.title)
					.put("description", playlist.description).put("imageUrl", playlist.imageUrl)
					.put("folder", playlist.folder).put("className", playlist.className)
					.put("currentIndex", playlist.currentIndex).put("repeatMode", playlist.repeatMode.name())
					.put("order", playlist.order.name()).put("tracks", tracks);
			// Only the JSON text is written, with no length prefix, so a load takes the whole file
			// as one object.
			out.write(json.toString().getBytes(StandardCharsets.UTF_8));
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	/** Fills the playlist from a loaded file's JSON. */
	static void read(JSONObject json, Playlist playlist) {
		// optString turns a missing key into an empty string. className is the exception: its null
		// default makes Playlist.getPackageName fall back to Playlist's own package.
		playlist.id = json.optString("id");
		playlist.name = json.optString("name");
		playlist.title = json.optString("title");
		playlist.description = json.optString("description");
		playlist.imageUrl = json.optString("imageUrl");
		playlist.folder = json.optString("folder");
		playlist.className = json.optString("className", null);
		// -1 when absent matches Playlist's value for no current episode.
		playlist.currentIndex = json.optInt("currentIndex", -1);
		// Absent keys fall back to OFF and SEQUENTIAL, but an unknown name makes valueOf throw
		// IllegalArgumentException.
		playlist.repeatMode = RepeatMode.valueOf(json.optString("repeatMode", RepeatMode.OFF.name()));
		playlist.order = PlaybackOrder.valueOf(json.optString("order", PlaybackOrder.SEQUENTIAL.name()));
		JSONArray tracks = json.optJSONArray("tracks");
		// Tracks are appended to the playlist, and a missing array leaves its episodes unchanged.
		for (int i = 0; tracks != null && i < tracks.length(); i++) {
			JSONObject track = tracks.optJSONObject(i);
			AudioItemBuilder item = new AudioItemBuilder();
			item.name = track.optString("title");
			item.url = track.optString("uri");
			item.artist = track.optString("artist");
			item.sourceType = SourceType.valueOf(track.optString("source", SourceType.URI.name()));
			item.album = track.optString("album");
			item.genre = track.optString("genre");
			item.artwork = track.optString("artwork");
			item.duration = track.optInt("duration");
			item.description = track.optString("description");
			item.date = track.optString("date");
			playlist.tracks.add(item.build());
		}
	}
}
