/*
 * Reads title, artist, album, year, duration and genre off the main thread and hands them to the
 * callback on the main thread. A source that cannot be read yields empty tags rather than an
 * error. Cancelling the task drops the callback, so it is never called.
 */
package com.mivorio.dev128364.app320606;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.util.HashMap;

/**
 * Reads the tags of an audio file, or of the file at an address, in the background.
 */
final class FileMetadataTask extends AsyncTask<String, Void, TrackTags> implements Cancelable {
	private TrackInfoCallback listener;

	FileMetadataTask(TrackInfoCallback listener) {
		this.listener = listener;
	}

	@Override
	protected TrackTags doInBackground(String... uris) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			// Any address starting with "http", which includes https, goes through the overload
			// for network sources with no extra headers. Anything else is treated as a local path.
			// Only the first argument is read.
			if (uris[0].startsWith("http")) retriever.setDataSource(uris[0], new HashMap<String, String>());
			else retriever.setDataSource(uris[0]);
			return new TrackTagsBuilder().title(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE))
					.artist(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST))
					.album(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM))
					.year(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR))
					.duration(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
					.genre(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE)).build();
		} catch (RuntimeException e) {
			// This also covers a call with no arguments or a null first argument, since both fail
			// inside the try.
			return TrackTags.empty();
		} finally {
			try {
				// The retriever is released on every path, whether tags were read or not.
				retriever.release();
			} catch (java.io.IOException e) {
				// nothing left to release
			}
		}
	}

	@Override
	protected void onCancelled() {
		// Clearing the listener here lets onPostExecute skip the callback even if it runs after
		// cancelling.
		listener = null;
	}

	@Override
	protected void onPostExecute(TrackTags trackInfo) {
		if (!isCancelled() && listener != null) listener.onTrackInfo(trackInfo);
	}
}
