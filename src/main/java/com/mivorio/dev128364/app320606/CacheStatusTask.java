/*
 * Reconciles the cache records of every item in the podcast's playlist with what is on storage and
 * what the audio service is doing, off the main thread. doInBackground walks the playlist once. It
 * clears saved flags for files it can no longer find, re-requests queued downloads when online,
 * stops stale playing or streaming marks and marks the current track, and any of these writes sets
 * a flag. onPostExecute then refreshes the list adapter only if that flag is set and the task was
 * not cancelled. Nothing is done unless both the playlist and the cache service are present on the
 * podcast.
 */
package com.mivorio.dev128364.app320606;

import android.os.AsyncTask;
import android.os.Environment;
import android.widget.BaseAdapter;

final class CacheStatusTask extends AsyncTask {
    final Podcast7329 podcast;

    public CacheStatusTask(Podcast7329 podcast) {
        this.podcast = podcast;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Set by any cache write below and returned, so onPostExecute can skip redrawing the list
        // when nothing moved.
        boolean changed = false;
        if (podcast.playlist != null && podcast.audioCacheService != null) {
            boolean hasExternal = false;

            String state = Environment.getExternalStorageState();
            // Read-only media still counts, since the check below only needs to see whether a
            // download exists.
            if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
                hasExternal = true;
            }

            // Sampled once before the loop, so every item in one run sees the same connectivity.
            boolean netAvailable = NetworkUtils.isOnline();

            if (podcast.audioService != null) {
                // When the service is playing another playlist, current becomes AudioItem.none(),
                // so no item here matches it and every playing or streaming mark in this list is
                // reset below.
                boolean isCurrentList = podcast.playlist.isCurrentPlaylist(podcast.audioService.getPlaylist());
                AudioItem current = isCurrentList ? podcast.audioService.getCurrentItem() : AudioItem.none();
                int size = podcast.playlist.size();
                // isCancelled is checked per item so a cancelled run stops partway; its result is
                // then ignored by onPostExecute.
                for (int i = 0; i < size && !isCancelled(); i++) {
                    AudioItem item = podcast.playlist.getItem(i);
                    if (item != null) {
                        String key = item.getUri();
                        boolean currentTrack = AudioItem.isSame(item, current);
                        if (podcast.audioCacheService.isCached(key)) {
                            CacheItem cacheItem = podcast.audioCacheService.getItem(key);
                            // A saved entry keeps its flag only if external storage is readable
                            // and the podcast still finds the download; otherwise the flag is
                            // written false.
                            if (cacheItem.isSaved()) {
                                boolean remove = true;
                                if (hasExternal) {
                                    if (podcast.isDownloaded(key)) {
                                        remove = false;
                                    }
                                }
                                if (remove) {
                                    podcast.audioCacheService.putBoolean(key, false);
                                    changed = true;
                                }
                            }
                            CacheState status = cacheItem.getCacheState();
                            // Queued items are only re-requested while online; offline they fall
                            // to the else branch, which leaves QUEUED untouched.
                            if (netAvailable && status == CacheState.QUEUED) {
                                if (item.isDownloadable() && !item.getDownloadOptions().isEnabled()) {
                                    podcast.audioCacheService.requestDownload(item.getUri(), false, false);
                                }
                            } else {
                                if (status == CacheState.PLAYING || status == CacheState.STREAMING) {
                                    // Example: the cache says track 3 is PLAYING but the service
                                    // now plays track 5, so track 3 is set to STOPPED here and
                                    // track 5 gets PLAYING in the block below.
                                    if (!isCurrentList || !currentTrack) {
                                        podcast.audioCacheService.setState(key, CacheState.STOPPED);
                                        changed = true;
                                    }
                                }
                            }

                        }

                        // Runs even for uncached items, so the current track always gets its live
                        // state; a service that is neither playing nor paused writes nothing.
                        if (isCurrentList && currentTrack) {
                            if (podcast.audioService.isPlaying()) {
                                if (podcast.audioService.isStreaming()) {
                                    podcast.audioCacheService.setState(key, CacheState.STREAMING);
                                    changed = true;
                                } else {
                                    podcast.audioCacheService.setState(key, CacheState.PLAYING);
                                    changed = true;
                                }
                            } else if (podcast.audioService.isPaused()) {
                                podcast.audioCacheService.setState(key, CacheState.PAUSED);
                                changed = true;
                            }
                        }
                    }
                }
            } else {
                // Without an audio service only the saved-flag check runs, and playback marks are
                // left as they are.
                int size = podcast.playlist.size();
                for (int i = 0; i < size && !isCancelled(); i++) {
                    AudioItem item = podcast.playlist.getItem(i);
                    if (item != null) {
                        String key = item.getUri();
                        if (podcast.audioCacheService.isCached(key)) {
                            CacheItem ci = podcast.audioCacheService.getItem(key);
                            if (ci.isSaved()) {
                                boolean remove = true;
                                if (hasExternal) {
                                    if (podcast.isDownloaded(key)) {
                                        remove = false;
                                    }
                                }
                                if (remove) {
                                    podcast.audioCacheService.putBoolean(key, false);
                                    changed = true;
                                }
                            }
                        }
                    }
                }
            }

        } else if (podcast.playlist != null) {
            if (podcast.audioCacheService != null) {
            }
        }
        return new Boolean(changed);
    }

    @Override
    protected void onCancelled() {
        // Cache status task cancelled
    }

    @Override
    protected void onPostExecute(Object result) {
        // changed is the Boolean built by doInBackground; a cancelled task's result is dropped.
        Boolean changed = (Boolean) result;
        if (!isCancelled() && changed) {
            BaseAdapter adapter = (BaseAdapter) podcast.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
