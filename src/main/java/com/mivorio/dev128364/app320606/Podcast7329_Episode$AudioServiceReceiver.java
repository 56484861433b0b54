/*
 * Receives broadcasts from AudioService and keeps the episode screen's playback controls in step
 * with them. A STATE_CHANGED broadcast is applied only when it comes from player type 2 and its
 * current item is the playlist item at the shown track index; any other state resets the seek bar
 * and shows the play button. POSITION_CHANGED moves the seek bar and stores the position in the
 * cache. TRACK_CHANGED switches the shown track, and ERROR sets the error status while a service
 * is bound. The activity registers this receiver in onStart and unregisters it in onStop.
 */
package com.mivorio.dev128364.app320606;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Podcast7329_Episode$AudioServiceReceiver extends BroadcastReceiver {
			final Podcast7329_Episode episode;
	
		public Podcast7329_Episode$AudioServiceReceiver(
				Podcast7329_Episode episode) {
			super();
			
			this.episode=episode;
		}

		@Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if("com.mivorio.dev128364.app320606.broadcast.STATE_CHANGED".equals(action)) {
                String state = intent.getStringExtra("com.mivorio.dev128364.app320606.extra.STATE");
                int playerType = intent.getIntExtra("com.mivorio.dev128364.app320606.extra.PLAYER_TYPE",0);
                AudioItem item = intent.getParcelableExtra("com.mivorio.dev128364.app320606.extra.CURRENT_ITEM");
                // All of these must hold: player type 2, a non-null item, the playlist's current
                // index equal to the shown trackIndex, and AudioItem.isSame with the playlist's
                // current item. For example, if track 3 is shown while the service plays track 5,
                // the screen resets instead of showing playback.
                if(!(playerType==2 &&
                     (episode.playlist!=null &&
                      item!=null &&
                      episode.playlist.getCurrentIndex()==episode.trackIndex &&
                      AudioItem.isSame(item, episode.playlist.getCurrentItem())))) {
                    
                    episode.resetProgress();
                    episode.showPlayPause(false);
                    episode.stopBlinking();
                } else {
                    // The STATE extra must name a PlaybackState constant. Enum.valueOf throws on
                    // any other text and on null.
                    PlaybackState playbackState = PlaybackState.valueOf(state);
                    episode.showPlayPause(playbackState==PlaybackState.Playing);
                    
                    if(playbackState==PlaybackState.Playing) {
		            	episode.updateSeekBar();
	                    episode.stopBlinking();
	                    // resolveState keeps a cache state such as DOWNLOADED when one exists. It
	                    // falls back to PLAYING only when the cache reports NONE or is unbound.
	                    episode.setStatus(episode.resolveState(episode.getCurrentUri(),CacheState.PLAYING));
                    } else
                    if(playbackState==PlaybackState.Paused) {
	                    episode.startBlinking();
	                    episode.setStatus(CacheState.PAUSED);
                    } else
                    if(playbackState==PlaybackState.Stopped) {
                        episode.resetProgress();
                        episode.stopBlinking();
	                    episode.setStatus(episode.resolveState(episode.getCurrentUri(),CacheState.STOPPED));
                    } else
                    if(playbackState==PlaybackState.Preparing) {
	                    episode.stopBlinking();
	                    if(episode.playlist!=null) {
	                    	AudioItem itm = episode.playlist.getItem(episode.trackIndex);
	                    	if(itm!=null) {
	                    		// Buffering is shown only for a downloadable item that the cache
	                    		// cannot play yet.
	                    		if(itm.isDownloadable() && (episode.audioCache==null || !episode.audioCache.isPlayable(itm.getUri()))) {
	                    			episode.setStatusText(episode.getString(R.string.buffering));
	                    		}
	                    	}
	                    }
                    }
                    if(PlaybackState.valueOf(state)==PlaybackState.Playing) {
                        episode.updateGotoItem();
                    }
                }
            } else
            if("com.mivorio.dev128364.app320606.broadcast.POSITION_CHANGED".equals(action)) {
                String fileName = intent.getStringExtra("com.mivorio.dev128364.app320606.extra.FILE");
                // isCurrentFile is false for a null or empty FILE, so broadcasts without a file
                // are ignored.
                if(episode.isCurrentFile(fileName)) {
                    int pos = intent.getIntExtra("com.mivorio.dev128364.app320606.extra.SEEK_POSITION", 0);
                    if(episode.getSeekBar()!=null) {
                        // getSeekBar fills the seekBar field when it is null, so the field is set
                        // by the time it is used here.
                        episode.seekBar.setProgress(pos);
	                    episode.setCurrentTime(TimeFormatter.formatPosition(pos));
                    }
                    // The position is stored under the file's URI even when no seek bar exists.
                    if(episode.audioCache!=null) episode.audioCache.putInt(fileName, pos);
                }
            } else
            if("com.mivorio.dev128364.app320606.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                // Now-playing text changes are not shown on this screen
            } else
            if("com.mivorio.dev128364.app320606.broadcast.TRACK_CHANGED".equals(action)) {
                int trackIndex = intent.getIntExtra("com.mivorio.dev128364.app320606.extra.TRACK_INDEX", -1);
                // TRACK_INDEX defaults to -1. showTrack is called only when the index differs from
                // the shown one, and it leaves the screen unchanged when the playlist has no item
                // at that index.
                if(trackIndex!=episode.trackIndex) episode.showTrack(trackIndex);
            } else
            if("com.mivorio.dev128364.app320606.broadcast.ERROR".equals(action)) {
                // An ERROR status is set only while an AudioService is bound.
                if(episode.audioService!=null) episode.setStatus(CacheState.ERROR);
            }
        }
        
    }
