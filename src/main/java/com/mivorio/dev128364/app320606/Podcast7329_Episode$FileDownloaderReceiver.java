/*
 * Receives progress, cancel and error broadcasts from the file downloader and shows them on the
 * episode screen. Every branch first requires the FROM_URI extra to equal episode.getCurrentUri().
 * It then writes status text, drives the downloadProgress bar and calls updateDownloadItems, so
 * the menu follows the download. The progress bar is found lazily through findViewById and stored
 * in the activity field that AudioCacheServiceReceiver also uses. The activity registers this
 * receiver in onStart and unregisters it in onStop.
 */
package com.mivorio.dev128364.app320606;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

public class Podcast7329_Episode$FileDownloaderReceiver extends BroadcastReceiver {
			final Podcast7329_Episode episode;
	
		public Podcast7329_Episode$FileDownloaderReceiver(
				Podcast7329_Episode episode) {
			super();
			
			this.episode=episode;
		}

		@Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if("com.mivorio.dev128364.app320606.FileDownloader.broadcast.PROGRESS".equals(action)) {
                String fromFile = intent.getStringExtra("com.mivorio.dev128364.app320606.extra.FROM_URI");
                if(fromFile!=null && fromFile.length()>0) {
                    if(fromFile.equals(episode.getCurrentUri())) {
                        // Both byte counts default to 0. A total of 0 or less means the size is
                        // unknown: only the downloaded bytes are shown, and the bar is left as it
                        // is.
                        long downloaded = intent.getLongExtra("com.mivorio.dev128364.app320606.extra.PROGRESS_BYTES",0);
                        long contentSize = intent.getLongExtra("com.mivorio.dev128364.app320606.extra.TOTAL_BYTES",0);
                        if(contentSize>0) {
	                        episode.setStatusText(TimeFormatter.formatDownloadProgress(context,downloaded,contentSize,
                                                            context.getString(R.string.downloading_x_of_y_bytesize)));
    	                    // The long byte counts pass through TimeFormatter.toIntValue because
    	                    // ProgressBar takes an int max and progress.
    	                    int downloadedInt = TimeFormatter.toIntValue(downloaded);
        	                int totalInt = TimeFormatter.toIntValue(contentSize);
        	                
            		        if(episode.downloadProgress==null) episode.downloadProgress = (ProgressBar) episode.findViewById(R.id.download_progress);
                	        if(episode.downloadProgress!=null) {
                    	        episode.downloadProgress.setMax(totalInt);
                        	    episode.downloadProgress.setProgress(downloadedInt);
		                        // The bar stays visible only while downloaded is below total. For
		                        // example, 500 of 1000 keeps it shown, and 1000 of 1000 hides it.
		                        episode.downloadProgress.setVisibility(downloadedInt<totalInt ? View.VISIBLE : View.GONE);
	                        }
                        } else {
                            episode.setStatusText(TimeFormatter.formatDownloadedBytes(context,downloaded,
                                                                         context.getString(R.string.downloading_x_bytesize)));
                        }
                        episode.updateDownloadItems();
                    }
                }
            } else
            if("com.mivorio.dev128364.app320606.FileDownloader.broadcast.CANCELLED".equals(action)) {
                String fromFile = intent.getStringExtra("com.mivorio.dev128364.app320606.extra.FROM_URI");
                if(fromFile!=null && fromFile.length()>0) {
                    if(fromFile.equals(episode.getCurrentUri())) {
                        // Cancel and error both hide the bar and refresh the menu items, as the
                        // PROGRESS branch does once a download reaches its total.
                        episode.setStatus(CacheState.CANCELLED);
                        if(episode.downloadProgress==null) episode.downloadProgress = (ProgressBar) episode.findViewById(R.id.download_progress);
                        if(episode.downloadProgress!=null) {
	                        episode.downloadProgress.setVisibility(View.GONE);
                        }
		    			episode.updateDownloadItems();
                    }
                }
            } else
            if("com.mivorio.dev128364.app320606.FileDownloader.broadcast.ERROR".equals(action)) {
                String fromFile = intent.getStringExtra("com.mivorio.dev128364.app320606.extra.FROM_URI");
                if(fromFile!=null && fromFile.length()>0) {
                    if(fromFile.equals(episode.getCurrentUri())) {
                        String errorMsg = intent.getStringExtra("com.mivorio.dev128364.app320606.extra.ERROR_MESSAGE");
                        // A non-empty ERROR_MESSAGE goes into the error_message string. Otherwise
                        // setStatus shows the ERROR label.
                        if(errorMsg!=null && errorMsg.length()>0) {
	                        episode.setStatusText(context.getString(R.string.error_message,errorMsg));
                        } else {
	                        episode.setStatus(CacheState.ERROR);
                        }
                        
                        if(episode.downloadProgress==null) episode.downloadProgress = (ProgressBar) episode.findViewById(R.id.download_progress);
                        if(episode.downloadProgress!=null) {
	                        episode.downloadProgress.setVisibility(View.GONE);
                        }
		    			episode.updateDownloadItems();
                    }
                }
            }
        }
        
    }
