/*
 * Receives broadcasts from the audio cache service and shows them on the Podcast7329_Episode
 * screen it was built with. onReceive switches on the intent action. Apart from LOADED, each
 * branch acts only when a URI extra (FROM_URI, or FILE for STATUS_CHANGE) equals
 * episode.getCurrentUri(), so news about other episodes is dropped. Matching events update the
 * status text, the download progress bar and the download menu items through the episode's
 * methods. DOWNLOADED or ALREADY_IN_CACHE also record the new cache state and may start playback.
 * The activity registers this receiver in onStart and unregisters it in onStop.
 */
package com.mivorio.dev128364.app320606;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

public class Podcast7329_Episode$AudioCacheServiceReceiver extends BroadcastReceiver {
			/**
			 * Activity whose fields and methods every branch reads and updates; it is set once, in
			 * the constructor.
			 */
			final Podcast7329_Episode episode;
	
		public Podcast7329_Episode$AudioCacheServiceReceiver(
				Podcast7329_Episode episode) {
			super();
			
			this.episode=episode;
		}

		@Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // LOADED carries no URI. It refreshes the menu items only when FILENAME equals the
            // name onStop passes to audioCache.startSave, so loading any other cache file is
            // ignored.
            if("com.mivorio.dev128364.app320606.AudioCache.broadcast.LOADED".equals(action)) {
                String fileName = intent.getStringExtra("com.mivorio.dev128364.app320606.extra.FILENAME");
                if(fileName!=null && fileName.equals("Podcast7329_cache.dat")) {
                    episode.updateDownloadItems();
                }
            } else
            if("com.mivorio.dev128364.app320606.AudioCache.broadcast.DOWNLOADING".equals(action)) {
                String fromFile = intent.getStringExtra("com.mivorio.dev128364.app320606.extra.FROM_URI");
                // An absent or empty FROM_URI is skipped before the comparison. getCurrentUri
                // returns an empty string when no playlist is loaded, so without this check an
                // empty extra would match a screen that has no playlist.
                if(fromFile!=null && fromFile.length()>0) {
                    if(fromFile.equals(episode.getCurrentUri())) {
                        episode.updateDownloadItems();
                    }
                }
            } else
            if("com.mivorio.dev128364.app320606.AudioCache.broadcast.DOWNLOADED".equals(action) ||
               "com.mivorio.dev128364.app320606.AudioCache.broadcast.ALREADY_IN_CACHE".equals(action)) {
                String fromFile = intent.getStringExtra("com.mivorio.dev128364.app320606.extra.FROM_URI");
                if(fromFile!=null && fromFile.length()>0) {
                    if(fromFile.equals(episode.getCurrentUri())) {
		                // The progress bar is looked up lazily and kept in the shared field, as
		                // FileDownloaderReceiver does. It is hidden once the file is complete.
		                if(episode.downloadProgress==null) episode.downloadProgress = (ProgressBar) episode.findViewById(R.id.download_progress);
                        if(episode.downloadProgress!=null) {
	                        episode.downloadProgress.setVisibility(View.GONE);
                        }
                        episode.updateDownloadItems();
                        // AUTOPLAY defaults to false, so a broadcast without the extra only marks
                        // the episode as downloaded.
                        boolean autoPlay = intent.getBooleanExtra("com.mivorio.dev128364.app320606.extra.AUTOPLAY", false);
                        if(autoPlay) {
                            Intent playIntent = new Intent("com.mivorio.dev128364.app320606.audio.action.PLAY", null,
                                    episode.getApplicationContext(), AudioService.class);
                            episode.setStatus(CacheState.PLAYING);
                            if(fromFile!=null && episode.audioCache!=null && episode.playlist!=null) {
                        		int position=-1;
                        		// position stays -1 when no AudioService is bound, and then only
                        		// the cache state changes. Otherwise putItem stores the service's
                        		// current position together with the new state.
                        		if(episode.audioService!=null) position=episode.audioService.getPosition();
                                if(position!=-1) {
                                    episode.audioCache.putItem(fromFile,position,CacheState.PLAYING);
                                } else {
                                    episode.audioCache.setState(fromFile,CacheState.PLAYING);
                                }
                            }
                            // The intent plays the shown track (episode.trackIndex) with player
                            // type 2. AudioServiceReceiver requires that same value before it
                            // applies state changes to this screen.
                            playIntent.putExtra("com.mivorio.dev128364.app320606.extra.TRACK_INDEX", episode.trackIndex);
                            playIntent.putExtra("com.mivorio.dev128364.app320606.extra.PLAYER_TYPE", 2);
                            episode.startAudioService(playIntent);
                        } else {
                            episode.setStatus(CacheState.DOWNLOADED);
                            if(fromFile!=null && episode.audioCache!=null && episode.playlist!=null) {
                        		int position=-1;
                        		if(episode.audioService!=null) position=episode.audioService.getPosition();
                                if(position!=-1) {
                                    episode.audioCache.putItem(fromFile,position,CacheState.DOWNLOADED);
                                } else {
                                    episode.audioCache.setState(fromFile,CacheState.DOWNLOADED);
                                }
                            }
                        }
                    }
                }
            } else
            if("com.mivorio.dev128364.app320606.AudioCache.broadcast.DELETED".equals(action)) {
                String fromFile = intent.getStringExtra("com.mivorio.dev128364.app320606.extra.FROM_URI");
                if(fromFile!=null && fromFile.length()>0) {
                    if(fromFile.equals(episode.getCurrentUri())) {
                        episode.setStatusText(context.getString(R.string.status_deleted));
                        // The runnable is posted on the activity's handler to run 4500 ms later.
                        // Meanwhile the deleted status and a long toast are shown at once.
                        if(episode.handler!=null) episode.handler.postDelayed(new EpisodeReceiverRunnable(this), 4500);
                        Toast.makeText(episode,context.getString(R.string.downloaded_file_deleted),Toast.LENGTH_LONG).show();
                    }
                }
            } else
            if("com.mivorio.dev128364.app320606.AudioCache.broadcast.CANCELLED".equals(action)) {
                String fromFile = intent.getStringExtra("com.mivorio.dev128364.app320606.extra.FROM_URI");
                if(fromFile!=null && fromFile.length()>0) {
                    if(fromFile.equals(episode.getCurrentUri())) {
                        // The status becomes CANCELLED and the menu is refreshed, so the download
                        // entries follow the new cache state.
                        episode.setStatus(CacheState.CANCELLED);
                        episode.updateDownloadItems();
                    }
                }
            } else
            if("com.mivorio.dev128364.app320606.AudioCache.broadcast.ERROR".equals(action)) {
                String fromFile = intent.getStringExtra("com.mivorio.dev128364.app320606.extra.FROM_URI");
                if(fromFile!=null && fromFile.length()>0) {
                    if(fromFile.equals(episode.getCurrentUri())) {
                        String errorMsg = intent.getStringExtra("com.mivorio.dev128364.app320606.extra.ERROR_MESSAGE");
                        // A non-empty ERROR_MESSAGE is shown inside the error_message format
                        // string. Otherwise setStatus shows the generic ERROR label.
                        if(errorMsg!=null && errorMsg.length()>0) {
	                        episode.setStatusText(context.getString(R.string.error_message,errorMsg));
                        } else {
	                        episode.setStatus(CacheState.ERROR);
                        }
                        episode.updateDownloadItems();
                    }
                }
            } else
            if("com.mivorio.dev128364.app320606.AudioCache.broadcast.STATUS_CHANGE".equals(action)) {
                String fileName = intent.getStringExtra("com.mivorio.dev128364.app320606.extra.FILE");
                if(fileName!=null && fileName.length()>0) {
                    if(fileName.equals(episode.getCurrentUri())) {
                        String str = intent.getStringExtra("com.mivorio.dev128364.app320606.extra.STATUS");
                        if(str!=null) {
	                        // STATUS must be the exact name of a CacheState constant. Enum.valueOf
	                        // throws IllegalArgumentException for any other text, and nothing here
	                        // catches it.
	                        CacheState state = CacheState.valueOf(str);
    	                    episode.setStatus(state);
                            episode.updateDownloadItems();
                        }
                    }
                }
            }
        }
        
    }
