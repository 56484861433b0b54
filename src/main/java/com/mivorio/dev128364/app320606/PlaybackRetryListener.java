/*
 * Handles a metadata answer for the playing item and schedules the next poll. A usable primary
 * title replaces the item's name and counts as success. Otherwise a usable fallback title may be
 * applied, the error count rises and the delay switches to the error retry values. Polling goes on
 * only while the error count stays below the limit for the current connection speed, and the
 * service is released at the end on every path.
 */
package com.mivorio.dev128364.app320606;

final class PlaybackRetryListener implements MetadataCallback
{
    final AudioService service;
    
    PlaybackRetryListener(final AudioService service) {
        super();
        this.service = service;
    }
    
    public final void onMetadata(final String primary, final String fallback) {
        // Connection speed is sampled once and used for the poll interval, the retry delay and the
        // error limit.
        final boolean fast = NetworkState.isFastConnection(this.service);
        long pollInterval;
        if (fast) {
            pollInterval = AudioService.POLL_INTERVAL_FAST;
        }
        else {
            pollInterval = AudioService.POLL_INTERVAL_SLOW;
        }
        // poll no more often than every 10 seconds
        long delay = pollInterval;
        // Example: a 5000 ms interval is raised to 10000, while a 30000 ms interval stays as it
        // is.
        if (pollInterval < 10000L) {
            delay = 10000L;
        }
        // A title counts only if it is non-null, non-empty and not "unspecified" in any letter
        // case.
        if (primary != null && !"".equals(primary) && !"unspecified".equalsIgnoreCase(primary)) {
            if (this.service.currentItem == null || !primary.equals(this.service.currentItem.getTitle())) {
                final AudioItemBuilder builder = new AudioItemBuilder(this.service.currentItem);
                builder.name = primary;
                this.service.currentItem = builder.build();
                this.service.updateNowPlaying(this.service.getNowPlayingInfo(), this.service.getCurrentTrackIndex());
                this.service.notifyTrackChanged();
            }
            // Called even when the title was already current.
            this.service.onMetadataUpdated();
        }
        else {
            if (fallback != null && !"".equals(fallback) && !"unspecified".equalsIgnoreCase(fallback) && (this.service.currentItem == null || !fallback.equals(this.service.currentItem.getTitle()))) {
                final AudioItemBuilder builder = new AudioItemBuilder(this.service.currentItem);
                builder.name = fallback;
                this.service.currentItem = builder.build();
                this.service.updateNowPlaying(this.service.getNowPlayingInfo(), this.service.getCurrentTrackIndex());
                this.service.notifyTrackChanged();
            }
            // Only this branch changes errorCount; a success leaves it as it is.
            this.service.errorCount = 1 + this.service.errorCount;
            if (fast) {
                delay = AudioService.ERROR_RETRY_DELAY_FAST;
            }
            else {
                delay = AudioService.ERROR_RETRY_DELAY_SLOW;
            }
            // retry after at most 60 seconds
            if (delay > 60000L) {
                // Example: a 90000 ms error delay is cut to 60000. The 10-second floor does not
                // apply on this path, because delay is reassigned here.
                delay = 60000L;
            }
        }
        this.service.clearMetadataTask();
        int maxErrors;
        if (fast) {
            maxErrors = AudioService.MAX_ERRORS_FAST;
        }
        else {
            maxErrors = AudioService.MAX_ERRORS_SLOW;
        }
        // Example: with a limit of 3, once errorCount reaches 3 no further request is scheduled.
        if (this.service.errorCount < maxErrors) {
            this.service.scheduleMetadataRequest(this.service.currentItem.getUri(), delay);
        }
        this.service.release();
    }
}
