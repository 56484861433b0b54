package com.mivorio.dev128364.app320606;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

/**
 * Reads the tags of an audio asset in the background and reports them to the listener unless the
 * task was cancelled.
 */
public final class MetadataTask extends AsyncTask implements CancelableTask
{
    private TrackInfoCallback listener;
    
    public MetadataTask(final TrackInfoCallback listener) {
        super();
        this.listener = listener;
    }
    
    /**
     * Only the first descriptor is read. A null descriptor or any runtime failure while reading
     * yields TrackTags.empty() rather than an exception.
     */
    private static TrackTags extractMetadata(final AssetFileDescriptor... descriptors) {
        final MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        if (descriptors[0] != null) {
            try {
                final AssetFileDescriptor assetFileDescriptor = descriptors[0];
                // Offset and length limit reading to this asset's slice of the shared file
                // descriptor.
                mediaMetadataRetriever.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                // artist, falling back to the album artist
                String artist;
                if ((artist = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST)) == null) {
                    artist = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST);
                }
                // The platform retriever's title, album, year, duration and genre keys are read.
                // Any of them may be null.
                return new TrackTagsBuilder().title(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE)).artist(artist).album(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM)).year(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR)).duration(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)).genre(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE)).build();
            }
            catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            }
            catch (RuntimeException ex) {
                ex.printStackTrace();
            }
            finally {
                // Runs on success and failure alike, so the retriever is released on every path.
                // release declares IOException on newer platforms; nothing is left to free then.
                try { mediaMetadataRetriever.release(); } catch (java.io.IOException ex) { }
            }
        }
        return TrackTags.empty();
    }
    
    protected final Object doInBackground(final Object... params) {
        return extractMetadata((AssetFileDescriptor)params[0]);
    }
    
    protected final void onCancelled() {
        // Dropping the listener makes sure a cancelled task never reports a result.
        this.listener = null;
    }
    
    protected final void onPostExecute(final Object result) {
        final TrackTags trackInfo = (TrackTags)result;
        if (!this.isCancelled() && this.listener != null) {
            this.listener.onTrackInfo(trackInfo);
        }
    }
}
