/*
 * Reads tag metadata from an asset file descriptor on a background thread and hands the resulting
 * TrackInfo to a listener on the UI thread. doInBackground delegates to extractMetadata, which
 * feeds the descriptor's offset and length to MediaMetadataRetriever and builds a TrackInfo field
 * by field. A null descriptor or a failure yields TrackInfo.empty(). Cancelling drops the
 * listener, so no result is delivered afterwards.
 */
package com.mivorio.dev378700.app452438;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.io.IOException;

public final class MetadataTask extends AsyncTask<AssetFileDescriptor, Void, TrackInfo> implements
        Loadable {

    /**
     * Not final because onCancelled clears it.
     */
    private MetadataListener listener;

    public MetadataTask(final MetadataListener listener) {
        this.listener = listener;
    }

    /**
     * Only the first descriptor is used; an empty array throws ArrayIndexOutOfBoundsException.
     */
    private static TrackInfo extractMetadata(final AssetFileDescriptor... pars) {
        final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        if (pars[0] != null) {
            try {
                // Offset and length restrict reading to the asset's slice of a possibly shared
                // file, such as an entry packed inside the APK.
                retriever.setDataSource(pars[0].getFileDescriptor(), pars[0].getStartOffset(),
                                        pars[0].getLength());
                final MediaMetadataBuilder builder = new MediaMetadataBuilder();
                // Falls back to the album artist when no track artist is set
                final String artist =
                        retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) != null ?
                                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) :
                                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST);
                // Any key the file lacks comes back as null and is passed to the builder
                // unchanged.
                return builder.title(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE))
                              .artist(artist)
                              .album(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM))
                              .year(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR))
                              .duration(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
                              .genre(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE))
                              .build();
            } catch (final IllegalArgumentException e) {
                // Errors are only logged, and control then falls through to the empty result
                // below.
                e.printStackTrace();
            } catch (final RuntimeException e) {
                e.printStackTrace();
            } finally {
                try {
                    // The finally block releases the retriever on success and failure alike.
                    retriever.release();
                } catch (final IOException e) {
                    // Since API 29 release() declares IOException.
                    e.printStackTrace();
                }
            }
        }
        // Reached for a null descriptor or after a caught exception.
        return TrackInfo.empty();
    }

    @Override
    protected final TrackInfo doInBackground(final AssetFileDescriptor... pars) {
        return MetadataTask.extractMetadata(pars);
    }

    @Override
    protected final void onCancelled() {
        this.listener = null;
    }

    @Override
    protected final void onPostExecute(final TrackInfo trackInfo) {
        // The listener check covers a cancel that already ran onCancelled, and isCancelled covers
        // a cancel requested after the background work ended.
        if (!this.isCancelled() && this.listener != null) {
            this.listener.onMetadataLoaded(trackInfo);
        }
    }

}
