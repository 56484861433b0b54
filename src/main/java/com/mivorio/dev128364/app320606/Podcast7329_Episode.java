/*
 * Shows one episode of the current playlist and lets the user play, pause, stream, download,
 * cancel or delete it. onStart loads the playlist from Podcast7329_PlaylistManager, renders the
 * track through showTrack, binds AudioService and AudioCacheService, and registers three broadcast
 * receivers that call back into the package-private fields and methods here. onStop saves the
 * cache under Podcast7329_cache.dat, unbinds, unregisters and drops cached views, and it leaves
 * audioService and audioCache null. trackIndex, playlist, audioService and audioCache are the
 * shared state. playOrDownload chooses between local playback, streaming, starting a download and
 * playing the cached file, while updateDownloadItems and onPrepareOptionsMenu keep the download,
 * cancel and delete menu items in line with the cache state.
 */
package com.mivorio.dev128364.app320606;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;

import java.util.Date;

public class Podcast7329_Episode extends SherlockActivity {
    
    /**
     * Static switch read by onCreateContextMenu and onPrepareOptionsMenu. While it is false, no
     * download entries are offered there.
     */
    private static boolean downloadEnabled = true;

    private static StyleHelper styleHelper = new StyleHelper();

    /**
     * Bound cache service, set to null in onStop. While it is null, the menu actions send intents
     * to AudioCacheService instead.
     */
    AudioCacheService audioCache;
    private Podcast7329_Episode$AudioCacheServiceReceiver audioCacheReceiver;
    /**
     * audioServiceBound is true once the service is bound. audioServiceBinding marks a pending
     * bindService call so that onStart does not bind twice, and onStop clears both flags.
     */
    boolean audioServiceBound;
    private boolean audioServiceBinding;
    private MenuItem gotoCurrentTrackItem;
    private ImageView backgroundImage;
	boolean timeVisible;
    /**
     * The same pending-bind guard as audioServiceBinding, for the cache service.
     */
    private boolean cacheServiceBinding;
    private MenuItem cancelDownloadItem;
    boolean cacheServiceBound;
    /**
     * Download progress bar, looked up lazily and shared by FileDownloaderReceiver and
     * AudioCacheServiceReceiver.
     */
    ProgressBar downloadProgress;
    private MenuItem deleteItem;
    private MenuItem downloadItem;
    private ImageButton playButton;
    private ImageButton pauseButton;
    private View buttonsView;
    SeekBar seekBar;
    private TextView totalTimeText;
    TextView currentTimeText;
    private TextView statusText;
    /**
     * -1 means the theme has not been looked up yet. onCreate fills it once, and a negative result
     * makes the app name the title.
     */
    int themeIndex = -1;
    /**
     * Index of the shown track in playlist, or -1 when none is shown. onSaveInstanceState saves it
     * under "Track", and onCreate reads it back.
     */
    int trackIndex = -1;
	private boolean shareEnabled = false;
	
	Playlist playlist;

    AudioService audioService;
    private Podcast7329_Episode$AudioServiceReceiver audioServiceReceiver;
    private Podcast7329_Episode$FileDownloaderReceiver fileDownloaderReceiver;
    /**
     * Default action for ITEM_PLAY. Each onStart replaces it with the value from
     * PodcastPreferences.
     */
    PlayMode playMode = PlayMode.STREAM;

	/**
	 * Handler on which AudioCacheServiceReceiver posts its delayed runnable after a delete.
	 */
	final Handler handler = new Handler();

    private EpisodePlayClickListener playClickListener = new EpisodePlayClickListener(this);
    private EpisodePauseClickListener pauseClickListener = new EpisodePauseClickListener(this);
    private ServiceConnection audioServiceConnection = new EpisodeServiceConnection(this);
    private ServiceConnection cacheServiceConnection = new EpisodeCacheConnection(this);
    /**
     * Repeating task that runs while playback is paused. startBlinking and stopBlinking read and
     * write its running, handler, tick and interval members directly.
     */
    private RepeatingTask blinkTask = new RepeatingTask(new EpisodeBlinkRunnable(this));

	/**
	 * Posted on the seek bar 1000 ms after updateSeekBar finds the service playing this track.
	 */
	Runnable positionUpdater = new EpisodeProgressUpdater(this);
    
    public Podcast7329_Episode() {
        super();
    }
    
    /**
     * Looks up the seek bar when the field is null. onStop clears the field, so the first call
     * after a restart finds the view again.
     */
    final SeekBar getSeekBar() {
        if(seekBar == null) {
            seekBar = (SeekBar)findViewById(R.id.seekbar);
        }
        return seekBar;
    }

	/**
	 * Returns the cache state for uri, or stateIfNone when the cache is unbound or reports NONE.
	 * With a DOWNLOADED entry and stateIfNone PLAYING the result is DOWNLOADED; with no entry it
	 * is PLAYING.
	 */
	final CacheState resolveState(String uri, CacheState stateIfNone) {
		CacheState state;
		if (audioCache != null) {
			   state = audioCache.getState(uri);
		} else {
			state = CacheState.NONE;
		 }
		if(state==CacheState.NONE) state=stateIfNone;
		return state;
	}
    
    /**
     * Renders the item at index and makes it the shown track. Nothing changes, trackIndex
     * included, when there is no playlist or no item at that index. After filling the text views
     * it restores status and seek position from the cache, then copies the service's playback
     * state the same way AudioServiceReceiver does for STATE_CHANGED.
     */
    void showTrack(int index) {
		if(playlist!=null) {
		AudioItem item = playlist.getItem(index);
        if(item!=null) {
        	trackIndex=index;
        	String title = item.getTitle();
            String description = item.getDescription();
            String dateFormatted="";
            if(item.getDate()!=null && item.getDate().length()>0) {
            	// A date that parses becomes relative text measured to the minute against now. A
            	// date that does not parse is shown as stored.
            	Date date = DateParser.parse(item.getDate());
            	Date curDate = new Date();
				if(date!=null) {
					dateFormatted=DateUtils.getRelativeTimeSpanString(date.getTime(),curDate.getTime(),DateUtils.MINUTE_IN_MILLIS,
			                  DateUtils.FORMAT_ABBREV_RELATIVE|DateUtils.FORMAT_ABBREV_MONTH).toString();
				} else {
					dateFormatted=item.getDate();
				}
            }

            TextView titleText = (TextView)findViewById(R.id.title_text);
            if(titleText!=null) {
                titleText.setText(title);
            }

            TextView trackText = (TextView)findViewById(R.id.track_text);
            if(trackIndex!=-1 && playlist!=null) {
                // The track number is shown one-based: index 0 in a playlist of 12 reads as x_of_y
                // with 1 and 12.
                String track = getString(R.string.x_of_y,trackIndex+1,playlist.size());
                if(trackText!=null) {
                    trackText.setText(track);
                    trackText.setVisibility(View.VISIBLE);
                }
            } else {
                if(trackText!=null) trackText.setVisibility(View.GONE);
            }

            TextView dateText = (TextView)findViewById(R.id.date_text);
            // An empty formatted date hides the date view instead of leaving old text in it.
            if(dateFormatted!=null && dateFormatted.length()>0) {
                if(dateText!=null) {
                    dateText.setText(dateFormatted);
                    dateText.setVisibility(View.VISIBLE);
                }
            } else {
                if(dateText!=null) dateText.setVisibility(View.GONE);
            }
     
            TextView descriptionText = (TextView)findViewById(R.id.description_text);
            if(descriptionText!=null) {
                 // A null description shows the no_description string instead.
                 if(description!=null) {
	                descriptionText.setText(description);
                 } else {
	                descriptionText.setText(getString(R.string.no_description));
                 }
            }

            TextView artistHeadingText = (TextView)findViewById(R.id.artist_heading);
            View artistLine = findViewById(R.id.artist_line);
            TextView artistText = (TextView)findViewById(R.id.artist_text);

            String artistData = "";
            if(artistData!=null && artistData.length()>0) {
                if(artistHeadingText!=null) artistHeadingText.setVisibility(View.VISIBLE);
                if(artistLine!=null) artistLine.setVisibility(View.VISIBLE);
                if(artistText!=null) {
                    artistText.setText(artistData);
                    artistText.setVisibility(View.VISIBLE);
                }
            } else {
                if(artistHeadingText!=null) artistHeadingText.setVisibility(View.GONE);
                if(artistLine!=null) artistLine.setVisibility(View.GONE);
                if(artistText!=null) artistText.setVisibility(View.GONE);
            }

            // Status and saved position come from the cache before the duration is known.
            // restoreProgress widens the bar's max if the saved position exceeds it.
            updateDownloadState(item.getUri());
            restoreProgress(item.getUri());


            if(item.getDuration()>0) {
                String totalTime = TimeFormatter.formatDuration(item.getDuration());
                setTotalTime(totalTime);
                if(getSeekBar()!=null) {
                    // The item duration is multiplied by 1000 for the bar's range, so 90 gives a
                    // max of 90000. This replaces any max that restoreProgress widened.
                    seekBar.setMax(item.getDuration()*1000);
                }
            }

            updateGotoItem();
            updateDownloadItems();

            // Without a bound service, the play/pause buttons and the status stay as the cache
            // state left them.
            if(audioService!=null) {
                showPlayPause(audioService.isPlaying());
                PlaybackState state = audioService.getState();
                if(state==PlaybackState.Playing) {
                	updateSeekBar();
                    stopBlinking();
                    setStatus(resolveState(getCurrentUri(),CacheState.PLAYING));
                } else
                if(state==PlaybackState.Paused) {
                    // While paused, the repeating task runs; stopBlinking later makes the
                    // current time visible again.
                    startBlinking();
                    setStatus(CacheState.PAUSED);
                } else
                if(state==PlaybackState.Stopped) {
                    resetProgress();
                    stopBlinking();
                    setStatus(resolveState(getCurrentUri(),CacheState.STOPPED));
                } else
                if(state==PlaybackState.Preparing) {
                    stopBlinking();
                    if(playlist!=null) {
                    	item = playlist.getItem(trackIndex);
                    	if(item!=null) {
                    		if(item.isDownloadable() && (audioCache==null || !audioCache.isPlayable(item.getUri()))) {
                    			setStatusText(getString(R.string.buffering));
                    		}
                    	}
                    }
                }
            }
        }
		}
    }

     
    /**
     * startService runs first, so the service is started and not only bound. Binding is requested
     * only once, with audioServiceBinding set so that onStart does not request it again. When the
     * service is already bound, the seek bar is refreshed at once.
     */
    void startAudioService(Intent intent) {
        startService(intent);
        if(!audioServiceBound) {
            audioServiceBinding = true;
            bindService(intent,audioServiceConnection,BIND_AUTO_CREATE);
        } else {
            updateSeekBar();
        }
    }
 
    /**
     * Adds an entry only if the menu lacks that id, so repeated calls while the context menu is
     * built never duplicate it.
     */
    private static void addMenuItem(ContextMenu menu, int id, int title) {
        if(menu.findItem(id)==null) {
            menu.add(0,id,0,title);
        }
    }
    
 
    /**
     * STOPPED and READY clear the status line; every other state shows its label from
     * CacheState.getLabel.
     */
    void setStatus(CacheState state) {
        if(statusText==null) statusText = (TextView)findViewById(R.id.status_text);
        if(statusText!=null) {
            if(state==CacheState.STOPPED || state==CacheState.READY) {
                statusText.setText("");
            } else {
                statusText.setText(state.getLabel(this));
            }
        }
    }    

    /**
     * Decides what a play request does for the shown track. Local or locked items play at once,
     * streaming-only or non-downloadable ones do nothing, and without a bound cache a toast is
     * shown. An item the cache cannot play is streamed when whatToDo is STREAM and downloaded
     * otherwise. A playable cached item falls through to the final block and plays. Every path
     * that starts playback or a download first stores the seek bar position under the item's URI.
     */
    void playOrDownload(PlayMode whatToDo) {
        if(playlist==null || !playlist.hasIndex(trackIndex)) return;
        // Before any intent is sent, the bound service gets the playlist, is reset and has
        // auto-advance switched on.
        if(audioService!=null) {
            audioService.setPlaylist(playlist);
            audioService.resetPlayer();
            audioService.setAutoAdvance(true);
        }

        AudioItem currentItem = playlist.getItem(trackIndex);
		if(currentItem==null) return;
        
        if(currentItem.isLocal() || currentItem.isLocked()) {
            Intent intent = new Intent("com.mivorio.dev128364.app320606.audio.action.PLAY", null,
                    getApplicationContext(), AudioService.class);
            intent.putExtra("com.mivorio.dev128364.app320606.extra.TRACK_INDEX", trackIndex);
            intent.putExtra("com.mivorio.dev128364.app320606.extra.PLAYER_TYPE", 2);
            int seekTo = getSeekPosition();
            intent.putExtra("com.mivorio.dev128364.app320606.extra.SEEK_TO", seekTo);
            if(audioCache!=null) audioCache.putInt(currentItem.getUri(),seekTo);

            setStatus(CacheState.PLAYING);
            startAudioService(intent);
            return;
        }

		// This check comes after the local check, so streaming-only or non-downloadable items play
		// only when they are local or locked.
		if(currentItem.isStreamingOnly() || !(currentItem.isDownloadable())) {
	         return;
		 }

        if(audioCache != null) {
            boolean playable = audioCache.isPlayable(currentItem.getUri());
            if(!playable) {
                if(whatToDo==PlayMode.STREAM) {
                    Intent intent = new Intent("com.mivorio.dev128364.app320606.audio.action.PLAY", null,
                            getApplicationContext(), AudioService.class);
                    intent.putExtra("com.mivorio.dev128364.app320606.extra.TRACK_INDEX", trackIndex);
                    intent.putExtra("com.mivorio.dev128364.app320606.extra.PLAYER_TYPE", 2);
                    int seekTo = getSeekPosition();
                    intent.putExtra("com.mivorio.dev128364.app320606.extra.SEEK_TO", seekTo);
                    if(audioCache!=null) audioCache.putInt(currentItem.getUri(),seekTo);

                    // The status says PLAYING only when the service is already on this file and
                    // reports local playback; otherwise it says STREAMING.
                    if(audioService!=null && isCurrentFile(audioService.getCurrentItem().getUri())) {
                    	if(audioService.isLocal()) {
	                        setStatus(CacheState.PLAYING);
                    	} else {
	                        setStatus(CacheState.STREAMING);
                    	}
                    } else {
	                    setStatus(CacheState.STREAMING);
                    }
                    startAudioService(intent);
                    return;
                }

                // isDownloadable is false while the file is queued, downloading, downloaded or
                // playing, so no second request is made.
                if(!isDownloadable(currentItem.getUri())) return;

                String uri = currentItem.getUri();
                if(uri!=null && uri.length()>0) {
                    if(!NetworkUtils.isStorageAvailable()) {
                        Toast.makeText(this,R.string.error_external_storage_not_available,Toast.LENGTH_LONG).show();
                        return;
                    }
                    int seekTo = getSeekPosition();
                	if(audioCache!=null) audioCache.putInt(currentItem.getUri(),seekTo);
                    // The third argument is true here, as in the download-and-play context entry,
                    // whose intent fallback sets AUTOPLAY true. AudioCacheServiceReceiver starts
                    // playback when a finished download carries that flag.
                    if(!audioCache.requestDownload(uri, false, true)) {
                        Toast.makeText(this,R.string.error_unable_to_start_download,Toast.LENGTH_LONG).show();
                    }
                }
                return;
            }
        } else {
            Toast.makeText(this,R.string.error_unable_to_access_cache,Toast.LENGTH_LONG).show();
            return;
        }

        Intent intent = new Intent("com.mivorio.dev128364.app320606.audio.action.PLAY", null,
                                   getApplicationContext(),AudioService.class);
        intent.putExtra("com.mivorio.dev128364.app320606.extra.TRACK_INDEX", trackIndex);
        intent.putExtra("com.mivorio.dev128364.app320606.extra.PLAYER_TYPE", 2);
        int seekTo = getSeekPosition();
        intent.putExtra("com.mivorio.dev128364.app320606.extra.SEEK_TO", seekTo);
        if(audioCache!=null) audioCache.putInt(currentItem.getUri(),seekTo);
        // The final block plays the cached file. STREAMING is kept only when the service is
        // already on this file and reports streaming.
        if(audioService!=null && isCurrentFile(audioService.getCurrentItem().getUri()) && audioService.isStreaming()) {
            setStatus(CacheState.STREAMING);
        } else {
            setStatus(CacheState.PLAYING);
        }

        startAudioService(intent);
    }
    
    /**
     * Shows the play and pause buttons in turn. The surrounding buttons view sends a click to
     * pause while playing and to play otherwise.
     */
    void showPlayPause(boolean playing) {
        if(playButton==null) playButton = (ImageButton)findViewById(R.id.play);
        if(pauseButton==null) pauseButton = (ImageButton)findViewById(R.id.pause);
        if(buttonsView==null) buttonsView = findViewById(R.id.buttons);

        if(buttonsView!=null) {
            if(playing) {
                buttonsView.setOnClickListener(pauseClickListener);
            } else {
                buttonsView.setOnClickListener(playClickListener);
            }
        }

        if(playButton!=null) {
            playButton.setVisibility(playing ? View.GONE : View.VISIBLE);
        }

        if(pauseButton!=null) {
            pauseButton.setVisibility(playing ? View.VISIBLE : View.GONE);
        }
    }
 
    /**
     * True only with a bound cache whose state for uri is none of QUEUED, DOWNLOADING, DOWNLOADED
     * or PLAYING. An unbound cache gives false.
     */
    private boolean isDownloadable(String uri) {
        boolean result = false;
        if(audioCache!=null) {
            CacheState state = audioCache.getState(uri);
            if(state!=CacheState.QUEUED &&
               state!=CacheState.DOWNLOADING &&
               state!=CacheState.DOWNLOADED &&
               state!=CacheState.PLAYING) {
                result = true;
            }
        }
        return result;    
    }

    /**
     * True when the service's item is anywhere in this playlist, whichever track is shown.
     * isServiceOnTrack also requires the service's track index to equal trackIndex.
     */
    private boolean isPlayingCurrentTrack() {
        return audioService!=null &&
               playlist!=null &&
               playlist.contains(audioService.getCurrentItem());
    }

    /**
     * True for QUEUED or DOWNLOADING; false when no cache is bound.
     */
    private boolean isDownloading(String uri) {
        boolean result = false;
        if(audioCache!=null) {
            CacheState state = audioCache.getState(uri);
            if(state==CacheState.QUEUED ||
               state==CacheState.DOWNLOADING) {
                result = true;
            }
        }
        return result;    
    }

    private boolean isServiceOnTrack() {
        boolean result = audioService!=null &&
                         playlist!=null &&
                         playlist.contains(audioService.getCurrentItem()) &&
                         audioService.getCurrentTrackIndex() == trackIndex;
        return result;
    }

    /**
     * Null or empty names are rejected before the comparison with getCurrentUri.
     */
    final boolean isCurrentFile(String fileName) {
        boolean result = false;
        if(fileName!=null && fileName.length()>0) {
            result = fileName.equals(getCurrentUri());
        }
        return result;
    }
    
    /**
     * Uses the same test as isServiceOnTrack. The cache entry is marked PAUSED before the PAUSE
     * intent is sent, and nothing happens when another track is playing.
     */
    final void pausePlayback() {
        boolean playing = audioService!=null &&
                          playlist!=null &&
                          playlist.contains(audioService.getCurrentItem()) && audioService.getCurrentTrackIndex() == trackIndex;
        if(playing) {
             if(audioCache!=null) audioCache.setState(getCurrentUri(),CacheState.PAUSED);
             Intent intent = new Intent("com.mivorio.dev128364.app320606.audio.action.PAUSE", null,
                                        getApplicationContext(),AudioService.class);
             startService(intent);
        }
    }

    final void setStatusText(String text) {
        if(statusText==null) statusText = (TextView)findViewById(R.id.status_text);
        if(statusText!=null) {
            statusText.setText(text);
        }
    }
    
    /**
     * Returns 0 when the seek bar is missing, so playback then starts with SEEK_TO 0.
     */
    private int getSeekPosition() {
        return getSeekBar()!=null ? seekBar.getProgress() : 0;
    }
    
    final void updateDownloadState(String fromFile) {
        if(audioCache!=null) {
            CacheState state = audioCache.getState(fromFile);
            setStatus(state);
        }
    }
    
    /**
     * Returns an empty string when no playlist is loaded; otherwise the URI of the playlist item
     * at trackIndex.
     */
    final String getCurrentUri() {
        String uri = "";
        if(playlist!=null) {
            AudioItem item = playlist.getItem(trackIndex);
            uri = item.getUri();
        }
        return uri;
    }
    
    /**
     * Reads the saved position for the file from audioCache.getSize. Zero or negative values leave
     * the bar untouched.
     */
    final void restoreProgress(String fromFile) {
        if(audioCache!=null) {
            int pos = audioCache.getSize(fromFile);
            if(pos>0 && getSeekBar()!=null) {
                // The bar's range may not be known yet; it is widened so that it holds the position.
                if(seekBar.getMax()<pos) seekBar.setMax(pos);
                seekBar.setProgress(pos);
                setCurrentTime(TimeFormatter.formatPosition(pos));
            }
        }
    }
    
   
    /**
     * The goto-current-track item is shown only while a bound service plays an item of this
     * playlist and the playlist's current index is not the shown track, for example viewing track
     * 2 while track 4 plays. The options menu is invalidated only when visibility actually
     * changes.
     */
    final void updateGotoItem() {
        boolean shouldBeVisible = false;
        if(gotoCurrentTrackItem!=null) {
            boolean isVisible = gotoCurrentTrackItem.isVisible();
            if(audioService!=null) {
                if(trackIndex!=-1) {
                    if(isPlayingCurrentTrack()) {
                        if(playlist==null || playlist.getCurrentIndex()!=trackIndex) {
                            shouldBeVisible = true;
                        }
                    }
                }
            }
            if(isVisible!=shouldBeVisible) {
                gotoCurrentTrackItem.setVisible(shouldBeVisible);
                invalidateOptionsMenu();
            }
        }
    }
    
    private void setTotalTime(String totalTime) {
        if(totalTimeText==null) totalTimeText = (TextView)findViewById(R.id.time_total);
        if(totalTimeText!=null) {
            totalTimeText.setText(totalTime);
        }
    }

	/**
	 * Recomputes the download, cancel and delete items from the cache, and invalidates the options
	 * menu once, only if any of them changed. Download needs a downloadable item that the cache
	 * cannot play and whose state passes isDownloadable. Cancel needs DOWNLOADING; unlike
	 * isDownloading in onPrepareOptionsMenu, QUEUED does not count. Delete needs a playable cached
	 * file. Without a cache or a playlist, all three are hidden.
	 */
	final void updateDownloadItems() {
		boolean isVisible = false;
		boolean shouldBeVisible=false;
		boolean isDirty = false;

	    if(audioCache!=null && playlist!=null) {
			String uri = getCurrentUri();
			AudioItem item = playlist.getItem(trackIndex);
			boolean isDownloadable = (item!=null && item.isDownloadable() && !audioCache.isPlayable(uri));

			if(downloadItem!=null) {
				isVisible = downloadItem.isVisible();
				shouldBeVisible = isDownloadable && (isDownloadable(uri));
				if(isVisible!=shouldBeVisible) {
					isDirty=true;
					downloadItem.setVisible(shouldBeVisible);
				}
			}

			if(cancelDownloadItem!=null) {
				isVisible = cancelDownloadItem.isVisible();
	            shouldBeVisible = isDownloadable && audioCache!=null && (audioCache.getState(uri)==CacheState.DOWNLOADING);
	            if(isVisible!=shouldBeVisible) {
	                cancelDownloadItem.setVisible(shouldBeVisible);
					isDirty=true;
	            }
	        }

            if(deleteItem!=null) {
                isVisible = deleteItem.isVisible();
                shouldBeVisible = item!=null && item.isDownloadable() && audioCache.isPlayable(getCurrentUri());
                if(isVisible!=shouldBeVisible) {
                    deleteItem.setVisible(shouldBeVisible);
                    isDirty=true;
                }
            }

        }
	    else {
			if(downloadItem!=null && downloadItem.isVisible()) {
				downloadItem.setVisible(false);
				isDirty=true;
			}
	        if(cancelDownloadItem!=null && cancelDownloadItem.isVisible()) {
	        	cancelDownloadItem.setVisible(false);
				isDirty=true;
			}
	        if(deleteItem!=null && deleteItem.isVisible()) {
	        	deleteItem.setVisible(false);
				isDirty=true;
	        }
	    }
	    if(isDirty) invalidateOptionsMenu();
    }


    final void setCurrentTime(String timeStr) {
        if(currentTimeText==null) currentTimeText = (TextView)findViewById(R.id.time_current);
        if(currentTimeText!=null) {
            currentTimeText.setText(timeStr);
        }
    }

    /**
     * Puts the bar and the current-time label back to 0:00; it runs when the service stops or is
     * on another track.
     */
    final void resetProgress() {
        if(seekBar==null) seekBar = (SeekBar)findViewById(R.id.seekbar);
        if(seekBar!=null) {
            seekBar.setProgress(0);
        }
        setCurrentTime("0:00");
    }
    
    /**
     * Always looks the seek bar up again and changes nothing else until AudioService is bound.
     * When the service can seek and is on the shown track, range, position and total time come
     * from the service, and positionUpdater is posted 1000 ms later while playing. Otherwise the
     * position saved in the cache is shown. The seek listener is attached again, and the
     * play/pause buttons show playing only when the service is on this track.
     */
    final void updateSeekBar() {
        seekBar = (SeekBar)findViewById(R.id.seekbar);
        if(seekBar!=null && audioService!=null) {
			boolean isValid = playlist!=null && playlist.contains(audioService.getCurrentItem());
            boolean isSameTrack = isValid && audioService.getCurrentTrackIndex()==trackIndex;
			
	 		if(audioService.isSeekable() && isSameTrack) {
	             seekBar.setMax(audioService.getDuration());
	             
	             int position = audioService.getPosition();
	             // A position of 0 or below is shown as 0:00.
	             if(position>0) {
	            	 seekBar.setProgress(position);
	            	 setCurrentTime(TimeFormatter.formatPosition(position));
	             } else {
	            	 seekBar.setProgress(0);
	            	 setCurrentTime("0:00");
	             }
	             int duration = audioService.getDuration();
	             if(duration>0) {
	            	 setTotalTime(TimeFormatter.formatPosition(duration));
	             } else {
	            	 setTotalTime("0:00");
	             }
	  			
	             if(audioService.isPlaying()) {
	                 seekBar.postDelayed(positionUpdater,1000);
	             }
	 		} else {
				AudioItem item = null;
				if(playlist!=null) {
					item = playlist.getItem(trackIndex);
				}
	 			if(audioCache!=null && item!=null) {
	 				// When the service cannot seek or is on another track, the bar shows the
	 				// cached position, or 0 when none is stored.
	 				int pos = audioCache.getSize(item.getUri());
	 				if(pos>0) {
	 	            	 seekBar.setProgress(pos);
	             	    setCurrentTime(TimeFormatter.formatPosition(pos));
	 				} else {
	 					seekBar.setProgress(0);
	 	            	setCurrentTime("0:00");
	 				}
                } else {
                    seekBar.setProgress(0);
	 			}
	 		}
        	
             seekBar.setOnSeekBarChangeListener(new EpisodeSeekListener(this));
             
            showPlayPause(audioService.isPlaying() && isSameTrack);
        }
    }

	/**
	 * Guarded by running, so repeated calls while paused do not post the tick twice.
	 */
	final void startBlinking() {
		if(blinkTask!=null && !blinkTask.running) {
			// Schedule the repeating task once; it keeps itself running until stopped
			blinkTask.handler.postDelayed(blinkTask.tick, blinkTask.interval);
			blinkTask.running = true;
		}
	}
    
	/**
	 * Acts only once currentTimeText has been looked up. It then cancels the tick, clears running
	 * and makes the time label visible again.
	 */
	final void stopBlinking() {
		if(blinkTask!=null && currentTimeText!=null) {
			blinkTask.handler.removeCallbacks(blinkTask.tick);
			blinkTask.running = false;
			currentTimeText.setVisibility(View.VISIBLE);
		}
	}

    @Override
    public void onBackPressed() {
        AdManager.onBackPressed(this);
        finish();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onContextItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        // Handles the entries added in onCreateContextMenu. Download actions go through the bound
        // cache, or through an intent to AudioCacheService with FROM_URI and AUTOPLAY when the
        // cache is unbound. Pause, stop and rewind act only when the service is on this playlist,
        // and unknown ids go to the superclass.
        boolean result = true;
        
        // The ids must match those passed to addMenuItem in onCreateContextMenu.
        switch(item.getItemId()) {
            case Podcast7329.ITEM_DOWNLOAD_AND_PLAY:
                if(audioCache!=null) {
                    audioCache.requestDownload(getCurrentUri(),false,true);
                } else {
                    Intent intent = new Intent("com.mivorio.dev128364.app320606.AudioCache.action.DOWNLOAD",
                                               null,getApplicationContext(),AudioCacheService.class);
                    intent.putExtra("com.mivorio.dev128364.app320606.extra.FROM_URI",getCurrentUri());
                    intent.putExtra("com.mivorio.dev128364.app320606.extra.AUTOPLAY",true);
                    startService(intent);
                }
                break;
            case Podcast7329.ITEM_DOWNLOAD:
                if(audioCache!=null) {
                    audioCache.requestDownload(getCurrentUri(),false,false);
                } else {
                    Intent intent = new Intent("com.mivorio.dev128364.app320606.AudioCache.action.DOWNLOAD",
                                               null,getApplicationContext(),AudioCacheService.class);
                    intent.putExtra("com.mivorio.dev128364.app320606.extra.FROM_URI",getCurrentUri());
                    intent.putExtra("com.mivorio.dev128364.app320606.extra.AUTOPLAY",false);
                    startService(intent);
                }
                break;
            case Podcast7329.ITEM_DOWNLOAD_CANCEL:
                // Cancel does nothing without a bound cache; it has no intent fallback.
                if(audioCache!=null) {
                    audioCache.cancelDownload(getCurrentUri());
                }
                break;
            case Podcast7329.ITEM_STREAM:
                playOrDownload(PlayMode.STREAM);
                break;
            case Podcast7329.ITEM_PLAY:
                playOrDownload(playMode);
                break;
            case Podcast7329.ITEM_PAUSE: {
                    if(isServiceOnTrack()) {
                        pausePlayback();
                    }
            }            	
               break;
            case Podcast7329.ITEM_STOP: {
                if(isPlayingCurrentTrack()) {
                    Intent intent = new Intent("com.mivorio.dev128364.app320606.audio.action.STOP", null,
                                               getApplicationContext(), AudioService.class);
                    startService(intent);
                }
            }
                break;
            case Podcast7329.ITEM_REWIND: {
                if(isPlayingCurrentTrack()) {
                    // Rewind resets the service and the cache entry of the playlist's current
                    // item. The bar is zeroed only when the service is on the shown track.
                    audioService.seekTo(0);
                    if(audioCache!=null && playlist!=null) {
                        AudioItem currentItem = playlist.getCurrentItem();
                        if(currentItem!=null) audioCache.putInt(currentItem.getUri(),0);
                    }
                    if(getSeekBar()!=null) {
                        if(isServiceOnTrack()) {
                             seekBar.setProgress(0);
                             setCurrentTime("0:00");
                        }
                    }
                }
            }
            break;
            // Delete goes through the bound cache or, when the cache is unbound, through a DELETE
            // intent to AudioCacheService.
            case Podcast7329.ITEM_DELETE: {
            		if(audioCache!=null) {
            	    	 audioCache.deleteCachedFile(getCurrentUri());
            		} else {
            	        Intent intent = new Intent("com.mivorio.dev128364.app320606.AudioCache.action.DELETE",
            	                                   null,getApplicationContext(),AudioCacheService.class);
            	        intent.putExtra("com.mivorio.dev128364.app320606.extra.FROM_URI",getCurrentUri());
            	        startService(intent);
            		}
                }
                break;
            default:
                result = super.onContextItemSelected(item);
                break;
        }
        
        return result;
    }

    /* (non-Javadoc)
     * @see com.actionbarsherlock.app.SherlockActivity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.podcast_episode_podcast7329);

        TextView statusText = (TextView)findViewById(R.id.status_text);
        if(statusText!=null) {
            try {
            	// Status text colour given as a literal. The short forms #rgb and #argb are
            	// expanded before parsing, so "#abc" becomes "#aabbcc". The seven-character
            	// literal here takes the default branch unchanged.
            	String color="#bebebe";

                int length = color.length();
                String colorStr="#";
                if(length>0 && color.charAt(0)=='#') {
	                switch(length) {
	                	case 4:
	                	case 5:
	                		// Expand short form (#rgb / #argb) by doubling each digit
	                		for(int i=1;i<length;++i) {
		                		char value=color.charAt(i);
		                		colorStr+=value;
		                		colorStr+=value;
	                		}
	                		break;
	                		
	                	default:
	                		colorStr=color;
	                		break;
	                }
                } else {
        	    	colorStr=color;
                }
                // Color.parseColor throws IllegalArgumentException for a malformed string; the
                // catch then keeps the default text colour.
                int colorValue=Color.parseColor(colorStr);
                statusText.setTextColor(colorValue);
            } catch(IllegalArgumentException ex) {
                // Ignore bad input
            }
        }
        
        // Play, pause and the buttons area all open the same context menu on long press.
        if(playButton==null) playButton = (ImageButton)findViewById(R.id.play);
        if(playButton!=null) {
            playButton.setOnClickListener(playClickListener);
            registerForContextMenu(playButton);
        }
        
        if(pauseButton==null) pauseButton = (ImageButton)findViewById(R.id.pause);
        if(pauseButton!=null) {
            pauseButton.setOnClickListener(pauseClickListener);
            registerForContextMenu(pauseButton);
        }

        if(buttonsView==null) buttonsView = findViewById(R.id.buttons);
        if(buttonsView!=null) {
            registerForContextMenu(buttonsView);
        }

        if(themeIndex==-1) {
            themeIndex = ActionBarHelper.getThemeIndex(this,"com.mivorio.dev128364.app320606.Podcast7329");
        }

        ActionBar actionBar = getSupportActionBar();
        if(actionBar!=null) {
            ActionBarHelper.setupActionBar(actionBar,true,styleHelper.getStyle(this,"list"));
            // A theme that is found supplies the action bar title; otherwise the app name is used.
            if(themeIndex>=0) {
                ActionBarHelper.setActionBarTitle(actionBar,ActionBarHelper.getDefaultName(this,themeIndex));
            } else {
                ActionBarHelper.setActionBarTitle(actionBar,getString(R.string.app_name));
            }
        }

       View frostingLayout = findViewById(R.id.background_frosting);
       if(frostingLayout!=null) {
           frostingLayout.setBackgroundColor((int)0x7f333333);
       }

        // Restores the shown track. If the playlist is still null here, trackIndex is already set,
        // so onStart shows the track.
        if(savedInstanceState!=null) {
			trackIndex=savedInstanceState.getInt("Track");
            if(playlist!=null && trackIndex!=-1) {
                showTrack(trackIndex);
            }
        }

		// Only with a playlist and no restored track: the current playlist is reloaded and the
		// intent's TRACK_INDEX is shown.
		if(playlist!=null && trackIndex==-1) {
			Intent intent = getIntent();
			if(intent!=null) {
				int index = intent.getIntExtra("TRACK_INDEX",-1);
				playlist = Podcast7329_PlaylistManager.getCurrentPlaylist();
				showTrack(index);
			}
		}
		
        AdManager.showInterstitial(this);

        // Volume keys control the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

   



    /* (non-Javadoc)
     * @see android.app.Activity#onCreateContextMenu(android.view.ContextMenu, android.view.View, android.view.ContextMenu.ContextMenuInfo)
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Builds the long-press menu from the cache and service state. For a downloadable item not
        // yet in the cache, it offers download, cancel, stream, pause and stop as their states
        // allow; otherwise it offers play, pause and stop. Rewind and delete can be added in both
        // cases. Nothing is added without a bound cache and a playlist.
        super.onCreateContextMenu(menu, v, menuInfo);
        
        if(menu!=null) {        
            menu.setHeaderTitle(R.string.audio_context_menu_title);
            
            if(audioCache!=null && playlist!=null) {
                AudioItem item = playlist.getItem(trackIndex);

                if(item!=null && item.isDownloadable() && !audioCache.isPlayable(getCurrentUri())) {

                    if(downloadEnabled) {
                        if(isDownloadable(getCurrentUri())) {
                            addMenuItem(menu,Podcast7329.ITEM_DOWNLOAD_AND_PLAY,R.string.audio_context_menu_download_and_play);
                            addMenuItem(menu,Podcast7329.ITEM_DOWNLOAD,R.string.audio_context_menu_download);
                        }
                    }

                    if(isDownloading(getCurrentUri())) {
                         addMenuItem(menu,Podcast7329.ITEM_DOWNLOAD_CANCEL,R.string.audio_context_menu_cancel_download);
                    }

                    String uri = getCurrentUri();
                    CacheState state;

                    boolean shouldBeVisible=false;
                    if(audioCache!=null) {
                        state = audioCache.getState(uri);
                        // Stream is offered unless the cache already reports STREAMING,
                        // DOWNLOADING, DOWNLOADED, PLAYING or PAUSED for the file.
                        shouldBeVisible = (state!=CacheState.STREAMING &&
                                           state!=CacheState.DOWNLOADING &&
                                           state!=CacheState.DOWNLOADED &&
                                           state!=CacheState.PLAYING &&
                                           state!=CacheState.PAUSED);
                    }

                    if(shouldBeVisible) {
                        addMenuItem(menu,Podcast7329.ITEM_STREAM,R.string.audio_context_menu_stream);
                    }

                    if(isServiceOnTrack() && audioService.isPlaying()) {
                        addMenuItem(menu,Podcast7329.ITEM_PAUSE, R.string.audio_context_menu_pause);
                    }

                    if(isServiceOnTrack() && (audioService.isPlaying() || audioService.isBuffering())) {
                        addMenuItem(menu,Podcast7329.ITEM_STOP,R.string.audio_context_menu_stop);
                    }
                } else {
                    if(audioService!=null) {
                        if(!isServiceOnTrack() || !audioService.isPlaying()) {
                            addMenuItem(menu,Podcast7329.ITEM_PLAY,R.string.audio_context_menu_play);
                        }
                        if(isServiceOnTrack() && audioService.isPlaying()) {
                            addMenuItem(menu,Podcast7329.ITEM_PAUSE, R.string.audio_context_menu_pause);
                        }
                        if(isServiceOnTrack() && (audioService.isPlaying() || audioService.isBuffering())) {
                            addMenuItem(menu,Podcast7329.ITEM_STOP,R.string.audio_context_menu_stop);
                        }
                    } else {
                        // With no service, isServiceOnTrack is false, so the condition holds
                        // without calling audioService.isPlaying and Play is offered.
                        if(!isServiceOnTrack() || !audioService.isPlaying()) {
                            addMenuItem(menu,Podcast7329.ITEM_PLAY,R.string.audio_context_menu_play);
                        }
                    }
                }
                
                if(seekBar!=null && seekBar.getProgress()>0) {
                    addMenuItem(menu,Podcast7329.ITEM_REWIND,R.string.audio_context_menu_rewind);
                }
                
              	// Delete appears whenever the cache can play the file, in either branch.
              	if(audioCache.isPlayable(getCurrentUri())) {
		            addMenuItem(menu,Podcast7329.ITEM_DELETE,R.string.audio_context_menu_delete);
                  }
            }
        }
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onCreateDialog(int)
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch(id) {
        // Dialog id 0 is the about dialog; other ids go to the superclass.
        case 0:
    		dialog = AboutDialogFactory.create(this);
            break;
        default:
            dialog = super.onCreateDialog(id);
            break;
        }
        return dialog;
    }
    /* (non-Javadoc)
     * @see com.actionbarsherlock.app.SherlockActivity#onCreateOptionsMenu(com.actionbarsherlock.view.Menu)
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.podcast_episode_options_menu, menu);
        
        // Keeps references to these items so that updateGotoItem, updateDownloadItems and
        // onPrepareOptionsMenu can toggle them later.
        gotoCurrentTrackItem = menu.findItem(R.id.goto_current_track);
        downloadItem = menu.findItem(R.id.download);
        cancelDownloadItem = menu.findItem(R.id.cancel_download);
        deleteItem = menu.findItem(R.id.delete);

		if(shareEnabled) {
			MenuItem shareItem = menu.findItem(R.id.share);
			if(shareItem!=null) {
				ShareActionProvider shareProvider = (ShareActionProvider)shareItem.getActionProvider();
        		shareProvider.setShareHistoryFileName("share_history.xml");
					
				String shareText = "";
				String activityTitle;
				activityTitle = getTitle().toString();
				
			    if(playlist!=null) {
			    	AudioItem item = playlist.getItem(trackIndex);
			        if(item!=null) {
			        	String title = item.getTitle();
			        	String artist = item.getArtist();
			        	String album = item.getAlbum();
			        	String date = item.getDate();

			        	boolean hasArtist = artist!=null && artist.length()>0;
			        	boolean hasAlbum = album!=null && album.length()>0;
			        	boolean hasDate = date!=null && date.length()>0;
			        	
			        	// The share text is the title, then whichever of artist, album and date
			        	// exist in parentheses, then the URI. Title "Ep", artist "A" and album "B"
			        	// give "Ep (A, B, formatted date) uri"; with only a date it is "Ep
			        	// (formatted date) uri". A date that does not parse is left out.
			        	if(hasArtist || hasAlbum || hasDate) {
			        		title+=" (";
			        		if(hasArtist) {
				        		title+=artist;
				        		if(hasAlbum) {
					        		title+=", "+album;
				        		}
				        		if(hasDate) {
			                    	Date d = DateParser.parse(date);
					        		if(d!=null) {
						        		title+=", "+DateUtils.formatDateTime(this,d.getTime(),DateUtils.FORMAT_ABBREV_ALL|DateUtils.FORMAT_SHOW_DATE);
					        		}
			        		 	}
			        		} else
			        		if(hasAlbum) {
				        		title+=album;
				        		if(hasDate) {
			                    	Date d = DateParser.parse(date);
					        		if(d!=null) {
						        		title+=", "+DateUtils.formatDateTime(this,d.getTime(),DateUtils.FORMAT_ABBREV_ALL|DateUtils.FORMAT_SHOW_DATE);
					        		}
			        		 	}
			        		}
			        		else if(hasDate) {
		                    	Date d = DateParser.parse(date);
				        		if(d!=null) {
			        				title+=DateUtils.formatDateTime(this,d.getTime(),DateUtils.FORMAT_ABBREV_ALL|DateUtils.FORMAT_SHOW_DATE);
				        		}
			        		}
			        		title+=")";
			        	}
			        	
	        			shareText=title+" ";
			        	shareText+=item.getUri();
			        }
			    } else {
			    	// Without a playlist, the activity title is shared instead.
			    	shareText=activityTitle;
			    }
		        
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(android.content.Intent.EXTRA_TEXT,getString(R.string.listening_to,shareText));
				shareProvider.setShareIntent(intent);
			}
		} else {
			// With sharing disabled, the share entry is removed from the menu.
			menu.removeItem(R.id.share);
		}		
        
        ActionBarHelper.addMenuItems(inflater,menu,true);
        
        return super.onCreateOptionsMenu(menu);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        AdManager.onActivityStopped(this);
        super.onDestroy();
        
        if(backgroundImage!=null) {
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onNewIntent(android.content.Intent)
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // Switches to the playlist the manager currently holds, and keeps the old one if it
        // returns null. The new TRACK_INDEX is shown unless it is -1.
        if(intent!=null) {
            setIntent(intent);

            Playlist plst = Podcast7329_PlaylistManager.getCurrentPlaylist();
            if(plst!=null) {
                this.playlist = plst;
            }
            
            int index = intent.getIntExtra("TRACK_INDEX",-1);
            if(index!=-1) {
                showTrack(index);
            }
        }
    }

    /* (non-Javadoc)
     * @see com.actionbarsherlock.app.SherlockActivity#onOptionsItemSelected(com.actionbarsherlock.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Options-menu actions mirror the context-menu ones. Unknown ids go first to
        // ActionBarHelper and then to the superclass.
        boolean result = true;
        
        switch(item.getItemId()) {
        case R.id.stop:
            if(isPlayingCurrentTrack()) {
                Intent intent = new Intent("com.mivorio.dev128364.app320606.audio.action.STOP", null,
                        getApplicationContext(), AudioService.class);
                startService(intent);
            }
            break;            
        case R.id.preferences: {
            Intent intent = new Intent(this, PodcastPreferences.class);
            startActivity(intent);
        }
        break;
        case R.id.download: {
               if(audioCache!=null) {
                   audioCache.requestDownload(getCurrentUri(),false,false);
               } else {
                   Intent intent = new Intent("com.mivorio.dev128364.app320606.AudioCache.action.DOWNLOAD",
                                              null,getApplicationContext(),AudioCacheService.class);
                   intent.putExtra("com.mivorio.dev128364.app320606.extra.FROM_URI",getCurrentUri());
                   intent.putExtra("com.mivorio.dev128364.app320606.extra.AUTOPLAY",false);
                   startService(intent);
               }
           }
           break;
           case R.id.cancel_download:
               if(audioCache!=null) {
                   audioCache.cancelDownload(getCurrentUri());
               }
               break;
           // Jumps to the playlist's current index, with a toast when no index is set or no
           // playlist exists.
           case R.id.goto_current_track: {
               if(playlist!=null) {
                   int index = playlist.getCurrentIndex();
                   if(index!=-1) {
                       showTrack(index);
                   } else {
                       Toast.makeText(this,R.string.no_current_track,Toast.LENGTH_LONG).show();
                   }
               } else {
                       Toast.makeText(this,R.string.error_no_playlist,Toast.LENGTH_LONG).show();
               }
           }
           break;
           case R.id.rewind: {
               if(isPlayingCurrentTrack()) {
                   audioService.seekTo(0);
                   if(audioCache!=null && playlist!=null) {
                       AudioItem itm = playlist.getCurrentItem();
                       if(itm!=null) audioCache.putInt(itm.getUri(),0);
                   }
                   if(getSeekBar()!=null) {
                       if(isServiceOnTrack()) {
                            seekBar.setProgress(0);
                            setCurrentTime("0:00");
                       }
                   }
               }
           }
           break;
           case R.id.delete:
       		if(audioCache!=null) {
       			audioCache.deleteCachedFile(getCurrentUri());
       		} else {
       	        Intent intent = new Intent("com.mivorio.dev128364.app320606.AudioCache.action.DELETE",
       	                                   null,getApplicationContext(),AudioCacheService.class);
       	        intent.putExtra("com.mivorio.dev128364.app320606.extra.FROM_URI",getCurrentUri());
       	        startService(intent);
       		}
               break;
        default:
            result = ActionBarHelper.handleMenuItem(this,item);
            if(!result) {
                result = super.onOptionsItemSelected(item);
            }
            break;
        }
        return result;
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        AdManager.reloadAd();
        AdManager.onActivityStarted(this);

        super.onPause();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onPrepareDialog(int, android.app.Dialog)
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
    }

    /* (non-Javadoc)
     * @see com.actionbarsherlock.app.SherlockActivity#onPrepareOptionsMenu(com.actionbarsherlock.view.Menu)
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The item is shown when the service's item is in the playlist and the playlist's current
        // index is set and differs from the shown track; otherwise it is hidden.
        if(gotoCurrentTrackItem!=null) {
            if(playlist!=null && audioService!=null) {
                boolean shouldBeVisible = playlist.contains(audioService.getCurrentItem());
	            int pos = playlist.getCurrentIndex();
	            gotoCurrentTrackItem.setVisible(shouldBeVisible && pos!=-1 && pos!=trackIndex);
            } else {
                gotoCurrentTrackItem.setVisible(false);
            }
        }
        
        // Download entries need downloadEnabled, a cache and a playlist. Cancel here counts QUEUED
        // as well as DOWNLOADING, through isDownloading.
        if(downloadEnabled && audioCache!=null && playlist!=null) {
            String uri = getCurrentUri();
            AudioItem item = playlist.getItem(trackIndex);
			boolean isDownloadable = (item!=null && item.isDownloadable() && !audioCache.isPlayable(uri));
            if(downloadItem!=null) {
                downloadItem.setVisible(isDownloadable && isDownloadable(uri));
            }
            if(cancelDownloadItem!=null) {
                cancelDownloadItem.setVisible(isDownloadable && isDownloading(uri));
            }
            if(deleteItem!=null) {
                deleteItem.setVisible(item!=null && item.isDownloadable() && audioCache.isPlayable(getCurrentUri()));
            }
        } else {
            if(downloadItem!=null) {
                downloadItem.setVisible(false);
            }
            if(cancelDownloadItem!=null) {
                cancelDownloadItem.setVisible(false);
            }
            if(deleteItem!=null) {
                deleteItem.setVisible(false);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onRestoreInstanceState(android.os.Bundle)
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();

        AdManager.onActivityResumed(this);
    }
    /* (non-Javadoc)
     * @see android.app.Activity#onRetainNonConfigurationInstance()
     */
    @Override
    public Object onRetainNonConfigurationInstance() {
        return super.onRetainNonConfigurationInstance();
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
		// Saved so that onCreate can restore the shown track after the activity is recreated.
		outState.putInt("Track",trackIndex);
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onStart()
     */
    @Override
    protected void onStart() {
        // The playlist and track are shown first, then both services are bound and the receivers
        // registered, and updateSeekBar runs last.
        super.onStart();

		AdManager.canShowInterstitial(this);
		
		// The playlist is fetched here only while it is null. An existing trackIndex takes
		// precedence over the intent's TRACK_INDEX.
		if(playlist==null) {
			playlist = Podcast7329_PlaylistManager.getCurrentPlaylist();
			playlist = Podcast7329_PlaylistManager.getCurrentPlaylist();
			Playlist plst = playlist;
		}
		if(playlist!=null) {
			if(trackIndex!=-1) {
				showTrack(trackIndex);
			} else {
				Intent intent = getIntent();
				if(intent!=null) {
					int index = intent.getIntExtra("TRACK_INDEX",-1);
					if(index!=-1) {
						showTrack(index);
					}
				}
			}
		}
        
        playMode = PodcastPreferences.getDefaultPlayMode(this);

        // The binding flag stops a second bindService while the first connection is pending.
        // onStop resets it only after a completed bind.
        if(!audioServiceBound && !audioServiceBinding) {
            audioServiceBinding = true;
            Intent intent = new Intent("com.mivorio.dev128364.app320606.audio.action.START", null,
                                       getApplicationContext(), AudioService.class);
            intent.putExtra("com.mivorio.dev128364.app320606.extra.PLAYER_TYPE", 2);
                        
            bindService(intent, audioServiceConnection,BIND_AUTO_CREATE);
        }
        
        if(!cacheServiceBound && !cacheServiceBinding) {
            cacheServiceBinding = true;
            Intent intent = new Intent("com.mivorio.dev128364.app320606.AudioCache.action.START",null,
                                       getApplicationContext(), AudioCacheService.class);
            bindService(intent, cacheServiceConnection,BIND_AUTO_CREATE);
        }

		// Receivers are created only when null. onStop unregisters and nulls them, so each onStart
		// registers new ones.
		if(audioServiceReceiver==null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev128364.app320606.broadcast.STATE_CHANGED");
            filter.addAction("com.mivorio.dev128364.app320606.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.mivorio.dev128364.app320606.broadcast.POSITION_CHANGED");
            filter.addAction("com.mivorio.dev128364.app320606.broadcast.TRACK_CHANGED");
            filter.addAction("com.mivorio.dev128364.app320606.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            
            audioServiceReceiver = new Podcast7329_Episode$AudioServiceReceiver(this);
            if(audioServiceReceiver!=null) {
                registerReceiver(audioServiceReceiver, filter);
            }
        }
        
        if(fileDownloaderReceiver==null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev128364.app320606.FileDownloader.broadcast.DOWNLOADED");
            filter.addAction("com.mivorio.dev128364.app320606.FileDownloader.broadcast.PROGRESS");
            filter.addAction("com.mivorio.dev128364.app320606.FileDownloader.broadcast.CANCELLED");
            filter.addAction("com.mivorio.dev128364.app320606.FileDownloader.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            
            fileDownloaderReceiver = new Podcast7329_Episode$FileDownloaderReceiver(this);
            if(fileDownloaderReceiver!=null) {
                registerReceiver(fileDownloaderReceiver, filter);
            }
        }
        
        if(audioCacheReceiver==null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev128364.app320606.AudioCache.broadcast.DOWNLOADED");
            filter.addAction("com.mivorio.dev128364.app320606.AudioCache.broadcast.STATUS_CHANGE");
            filter.addAction("com.mivorio.dev128364.app320606.AudioCache.broadcast.ALREADY_IN_CACHE");
            filter.addAction("com.mivorio.dev128364.app320606.AudioCache.broadcast.DELETED");
            filter.addAction("com.mivorio.dev128364.app320606.AudioCache.broadcast.CANCELLED");
            filter.addAction("com.mivorio.dev128364.app320606.AudioCache.broadcast.ERROR");
            filter.addAction("com.mivorio.dev128364.app320606.AudioCache.broadcast.LOADED");
            filter.addAction("com.mivorio.dev128364.app320606.AudioCache.broadcast.DOWNLOADING");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            
            audioCacheReceiver = new Podcast7329_Episode$AudioCacheServiceReceiver(this);
            if(audioCacheReceiver!=null) {
                registerReceiver(audioCacheReceiver, filter);
            }
        }

        // Without a bound service, this call only looks up the seek bar.
        updateSeekBar();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onStop()
     */
    @Override
    protected void onStop() {
        // Saves the cache under Podcast7329_cache.dat, directly or through a SAVE_CACHE intent
        // when the cache is unbound. A later LOADED broadcast with that name makes
        // AudioCacheServiceReceiver refresh the menu items.
        super.onStop();

		if(audioCache!=null) {
	  	    audioCache.startSave("Podcast7329_cache.dat");
		} else {
            Intent intent = new Intent("com.mivorio.dev128364.app320606.AudioCache.action.SAVE_CACHE",null,getApplicationContext(),AudioCacheService.class);
            intent.putExtra("com.mivorio.dev128364.app320606.extra.FILENAME","Podcast7329_cache.dat");
            startService(intent);
    	}
        
        // Services are unbound only when the bind completed, and the fields are cleared so that no
        // method keeps using the old binding.
        if(audioServiceBound) {
            unbindService(audioServiceConnection);
            audioServiceBound = false;
            audioServiceBinding = false;
            audioService = null;
        }
        
        if(cacheServiceBound) {
            unbindService(cacheServiceConnection);
            cacheServiceBound = false;
            cacheServiceBinding = false;
            audioCache = null;
        }

        if(audioServiceReceiver!=null) {
            unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }
        
        if(fileDownloaderReceiver!=null) {
            unregisterReceiver(fileDownloaderReceiver);
            fileDownloaderReceiver = null;
        }
        
        if(audioCacheReceiver!=null) {
            unregisterReceiver(audioCacheReceiver);
            audioCacheReceiver = null;
        }
        
        // Cached views are dropped, so they are looked up again after the next start.
        statusText = null;
        seekBar = null;

		AdManager.onPause();
    }

}
