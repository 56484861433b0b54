package com.mivorio.dev128364.app320606;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Asks a live stream's server whether it is on the air and what it plays: the station's name
 * from the icy-name header, the song from the first StreamTitle of the ICY metadata.
 */
final class StreamMetadataTask extends AsyncTask<String, Void, StreamInfo> implements Cancelable {
	private StreamInfoCallback listener;

	StreamMetadataTask(StreamInfoCallback listener) {
		this.listener = listener;
	}

	@Override
	protected StreamInfo doInBackground(String... uris) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(uris[0]).openConnection();
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			connection.setRequestProperty("Icy-MetaData", "1");
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return new StreamInfo(false, "", "");
			String name = connection.getHeaderField("icy-name");
			String interval = connection.getHeaderField("icy-metaint");
			return new StreamInfo(true, name == null ? "" : name,
					interval == null ? "" : songTitle(connection.getInputStream(), Integer.parseInt(interval.trim())));
		} catch (IOException | NumberFormatException e) {
			return StreamInfo.empty();
		} finally {
			if (connection != null) connection.disconnect();
		}
	}

	/** The StreamTitle of the metadata block after the first interval bytes of audio. */
	private static String songTitle(InputStream in, int interval) throws IOException {
		for (long skipped = 0; skipped < interval;) {
			if (in.read() < 0) return "";
			skipped++;
		}
		byte[] block = new byte[in.read() * 16];
		int read = 0;
		for (int n; read < block.length && (n = in.read(block, read, block.length - read)) > 0;) read += n;
		String metadata = new String(block, 0, read, StandardCharsets.UTF_8);
		int start = metadata.indexOf("StreamTitle='");
		if (start < 0) return "";
		start += "StreamTitle='".length();
		int end = metadata.indexOf("';", start);
		return metadata.substring(start, end < 0 ? metadata.length() : end);
	}

	@Override
	protected void onCancelled() {
		listener = null;
	}

	@Override
	protected void onPostExecute(StreamInfo info) {
		if (!isCancelled() && listener != null) listener.onStreamInfo(info);
	}
}
