package com.mivorio.dev128364.app320606;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collection;

/**
 * Fetches a file over HTTP.
 */
final class HttpDownloads {
	private static final int PROGRESS_STEP = 64 * 1024;

	private HttpDownloads() {
	}

	/** An answered request; an HTTP error status is thrown as an IOException with its message. */
	static HttpURLConnection openConnection(String url, String accept, String userAgent, int connectTimeout, int readTimeout) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(connectTimeout);
		connection.setReadTimeout(readTimeout);
		if (accept != null) connection.setRequestProperty("Accept", accept);
		if (userAgent != null) connection.setRequestProperty("User-Agent", userAgent);
		int status = connection.getResponseCode();
		if (status / 100 != 2) {
			connection.disconnect();
			throw new IOException("HTTP " + status + " " + connection.getResponseMessage());
		}
		return connection;
	}

	/** The answer's type, without its parameters, is one of the types. */
	static boolean hasContentType(HttpURLConnection connection, Collection<String> types) {
		String type = connection.getContentType();
		if (type == null) return false;
		type = type.split(";")[0].trim();
		for (String each : types) {
			if (each.equalsIgnoreCase(type)) return true;
		}
		return false;
	}

	/**
	 * Writes the answer to the file, reporting progress to the task. A cancelled or failed download
	 * leaves no file behind.
	 */
	static void downloadToFile(HttpURLConnection connection, File file, DownloadTask task) throws IOException {
		File partial = new File(file.getPath() + ".part");
		long total = Math.max(connection.getContentLengthLong(), 0);
		long done = 0;
		long reported = 0;
		try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partial)) {
			byte[] buffer = new byte[8192];
			for (int n; !task.cancelled && (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
				done += n;
				if (done - reported >= PROGRESS_STEP) {
					task.progress(done, total);
					reported = done;
				}
			}
		} catch (IOException e) {
			partial.delete();
			throw e;
		} finally {
			connection.disconnect();
		}
		if (task.cancelled) {
			partial.delete();
			return;
		}
		task.progress(done, total);
		if (!partial.renameTo(file)) throw new IOException("Unable to write " + file);
	}
}
