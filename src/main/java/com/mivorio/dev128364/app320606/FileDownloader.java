/*
 * Downloads one URL per queued intent into a file and reports each stage by broadcast: DOWNLOADING
 * before the request, ERROR on failure, and DOWNLOADED or CANCELLED at the end. onHandleIntent
 * runs on the IntentService worker thread and calls downloadFile. onStartCommand runs on the main
 * thread, handles CANCEL intents at once instead of queueing them, and sets the shared cancelled
 * flags. onHandleIntent checks those flags after the download returns. A wifi lock is held only
 * while a download is in progress.
 */
package com.mivorio.dev128364.app320606;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.webkit.URLUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collection;

public class FileDownloader extends IntentService {

	/**
	 * onStartCommand and onDestroy write these on the main thread, and onHandleIntent reads them
	 * on the worker thread, hence volatile; currentUri holds the URL of the intent being handled,
	 * or of the last one handled.
	 */
	private volatile String currentUri;
	private volatile boolean cancelled;
	
	public FileDownloader() {
		super("FileDownloader");
	}
	
    /**
     * A new task replaces this for every download; each cancel path sets its cancelled field as
     * well as the service's own flag.
     */
    DownloadTask downloadTask;
    
	/**
	 * Returns the file written or found, or null when an argument is null or an IOException
	 * occurs; for a directory destination the name is guessed from the URL, so a URL ending in
	 * /a/song.mp3 with destination /sdcard/x gives /sdcard/x/song.mp3.
	 */
	private File downloadFile(String uriString, String destPathString, String acceptType, Collection<String> unacceptMimeTypes, boolean overwrite) {
		if (uriString == null || destPathString == null)
			return null;
		
		File toFile = new File(destPathString);
		if (toFile.isDirectory()) {
			String fileName = URLUtil.guessFileName(uriString, null, null);
			if (fileName == null)
				throw new java.lang.IllegalArgumentException(getString(R.string.unable_to_determine_filename));
			toFile = new File(toFile, fileName);
		}

		// With overwrite off, an existing file counts as finished: no request is made, and
		// onHandleIntent still broadcasts DOWNLOADED for it.
		if (!overwrite && toFile.exists())
			return toFile;
		
		// Hold a wifi lock while downloading
		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiManager.WifiLock wifiLock = wifi.createWifiLock(WifiManager.WIFI_MODE_FULL, "Mivorio-FileDownloader");
		try {
			if (wifiLock != null) {
				// Because the lock is not reference-counted, the single release in finally frees
				// it.
				wifiLock.setReferenceCounted(false);
				try { 
					wifiLock.acquire();
				}
				catch (UnsupportedOperationException e) {
					e.printStackTrace();
				}
			}
			
			String toPathString = toFile.getAbsolutePath();
	
			// Send broadcast that we are downloading the file
			Intent downloadingIntent = new Intent();
			downloadingIntent.setAction("com.mivorio.dev128364.app320606.FileDownloader.broadcast.DOWNLOADING");
			downloadingIntent.addCategory(Intent.CATEGORY_DEFAULT);
			downloadingIntent.putExtra("com.mivorio.dev128364.app320606.extra.FROM_URI", uriString);
			downloadingIntent.putExtra("com.mivorio.dev128364.app320606.extra.TO_PATH", toPathString);
			sendBroadcast(downloadingIntent);
	
			// Now actually download the file to the destination path
	        downloadTask = new DownloadTask(this, uriString);
	        DownloadTask task = downloadTask;
	        try {
	        	if (uriString == null)
	        		throw new IllegalArgumentException("spec cannot be null");
	        	HttpURLConnection connection = HttpDownloads.openConnection(uriString, acceptType, null, 30000, 60000);
	        	if (connection != null) {
	        		// When hasContentType matches the rejected list, the response becomes an
	        		// IOException and follows the ERROR path below.
	        		if (unacceptMimeTypes != null && HttpDownloads.hasContentType(connection, unacceptMimeTypes))
	        			throw new FileNotFoundException("Unacceptable content-type.");
	        		HttpDownloads.downloadToFile(connection, toFile, task);
	        	}
				return toFile;
			}
			catch (IOException e) {
				e.printStackTrace();
				broadcastError(uriString, e.getMessage());
				return null;
			}
		}
		finally {
			// The lock is released only if held, since acquire may have failed.
			if (wifiLock != null && wifiLock.isHeld())
				wifiLock.release();
		}
	}

	private void broadcastCancelled(String fromUriString) {
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev128364.app320606.FileDownloader.broadcast.CANCELLED");
		intent.putExtra("com.mivorio.dev128364.app320606.extra.FROM_URI", fromUriString);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		sendBroadcast(intent);
	}
	
	private void broadcastError(String fromUriString, String message) {
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev128364.app320606.FileDownloader.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev128364.app320606.extra.FROM_URI", fromUriString);
		intent.putExtra("com.mivorio.dev128364.app320606.extra.ERROR_MESSAGE", message);
		sendBroadcast(intent);
	}
	
	/**
	 * Both byte counts are sent so receivers can work out a fraction; for example, 250 of 1000
	 * bytes is 25%.
	 */
	final void broadcastProgress(String fromUriString, long progressBytes, long totalBytes) {
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev128364.app320606.FileDownloader.broadcast.PROGRESS");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev128364.app320606.extra.FROM_URI", fromUriString);
		intent.putExtra("com.mivorio.dev128364.app320606.extra.PROGRESS_BYTES", progressBytes);
		intent.putExtra("com.mivorio.dev128364.app320606.extra.TOTAL_BYTES", totalBytes);
		sendBroadcast(intent);
	}
	
	@Override
	public void onDestroy() {
		cancelled = true;
        // If a download is still in progress, onHandleIntent will report CANCELLED for it rather
        // than DOWNLOADED.
        if (downloadTask != null) downloadTask.cancelled = true;
		super.onDestroy();
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		// A cancel ends only the download it was sent for.
		cancelled = false;
		currentUri = intent.getStringExtra("com.mivorio.dev128364.app320606.extra.FROM_URI");
		String toPath = intent.getStringExtra("com.mivorio.dev128364.app320606.extra.TO_PATH");
		String acceptType = intent.getStringExtra("com.mivorio.dev128364.app320606.extra.ACCEPT_HEADER");
		ArrayList<String> unacceptMimeTypes = intent.getStringArrayListExtra("com.mivorio.dev128364.app320606.extra.UNACCEPTABLE_MIME_TYPES");
		// When the extras are absent, overwrite defaults to true, and autoplay below defaults to
		// false.
		boolean overwrite = intent.getBooleanExtra("com.mivorio.dev128364.app320606.extra.OVERWRITE", true);
		
		// Both URL and path are required; otherwise ERROR is broadcast with whatever URL was
		// given, which may be null.
		if (currentUri != null && toPath != null) {
			File file = downloadFile(currentUri, toPath, acceptType, unacceptMimeTypes, overwrite);
			
			// A cancel raised during the download takes precedence over a returned file, so no
			// DOWNLOADED is sent for it.
			if (cancelled)
				broadcastCancelled(currentUri);
			else if (file != null) {
				boolean autoplay = intent.getBooleanExtra("com.mivorio.dev128364.app320606.extra.AUTOPLAY", false);
				
				// Broadcast download complete
				Intent downloadedIntent = new Intent();
				downloadedIntent.setAction("com.mivorio.dev128364.app320606.FileDownloader.broadcast.DOWNLOADED");
				downloadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
				downloadedIntent.putExtra("com.mivorio.dev128364.app320606.extra.FROM_URI", currentUri);
				downloadedIntent.putExtra("com.mivorio.dev128364.app320606.extra.TO_PATH", file.getAbsolutePath());
				downloadedIntent.putExtra("com.mivorio.dev128364.app320606.extra.AUTOPLAY", autoplay);
				sendBroadcast(downloadedIntent);
			}
		}
		else
			broadcastError(currentUri, getString(R.string.error_invalid_parameters));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String action = intent.getAction();
			if (action != null && action.equals("com.mivorio.dev128364.app320606.FileDownloader.action.CANCEL")) {
				String fromUri = intent.getStringExtra("com.mivorio.dev128364.app320606.extra.FROM_URI");
				// A CANCEL without a URL stops whatever is running, and an empty URL never
				// matches; otherwise it must equal the URL being handled, so a cancel for a queued
				// or finished URL is ignored.
				if (fromUri == null || (fromUri.length() > 0 && fromUri.equals(currentUri))) {
					cancelled = true;
			        if (downloadTask != null) downloadTask.cancelled = true;
					broadcastCancelled(currentUri);
					stopSelf();
				}
				// A CANCEL is not queued: onHandleIntent would report it as invalid parameters.
				return START_NOT_STICKY;
			}
		}
		// Every other intent is queued by IntentService for onHandleIntent.
		return super.onStartCommand(intent, flags, startId);
	}
}
