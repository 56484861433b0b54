/*
 * Recomputes the displayed status of the receiver's episode and then refreshes its download items.
 * A playing or paused audio service decides the status; otherwise the cache's recorded state for
 * the episode's current URI is shown, and with neither service nothing is set.
 */
package com.mivorio.dev128364.app320606;

final class EpisodeReceiverRunnable implements Runnable {
    final Podcast7329_Episode$AudioCacheServiceReceiver receiver;

    EpisodeReceiverRunnable(Podcast7329_Episode$AudioCacheServiceReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        if (receiver.episode.audioService != null) {
            if (receiver.episode.audioService.isPlaying()) {
                receiver.episode.setStatus(CacheState.PLAYING);
            } else if (receiver.episode.audioService.isPaused()) {
                receiver.episode.setStatus(CacheState.PAUSED);
            } else if (receiver.episode.audioCache != null) {
                receiver.episode.setStatus(receiver.episode.audioCache.getState(receiver.episode.getCurrentUri()));
            }
        } else if (receiver.episode.audioCache != null) {
            receiver.episode.setStatus(receiver.episode.audioCache.getState(receiver.episode.getCurrentUri()));
        }
        // Runs in every case, even when no status was set.
        receiver.episode.updateDownloadItems();
    }
}
