package com.mivorio.dev128364.app320606;

/**
 * One running download: its progress goes out through the downloader, and it stops once
 * cancelled is set.
 */
final class DownloadTask {
	private final FileDownloader downloader;
	private final String uri;
	volatile boolean cancelled;

	DownloadTask(FileDownloader downloader, String uri) {
		this.downloader = downloader;
		this.uri = uri;
	}

	/** A total of 0 means the size is unknown. */
	void progress(long bytes, long totalBytes) {
		downloader.broadcastProgress(uri, bytes, totalBytes);
	}
}
