/*
 * Loads track tags for one media path off the main thread and hands the result to a listener.
 * doInBackground passes its first argument to extractMetadata, which reads the tags through
 * MediaMetadataRetriever into a TrackInfo. A null or empty path, or a failed read, gives
 * TrackInfo.empty() instead. onPostExecute then delivers the result on the main thread, and
 * cancelling the task clears the listener.
 */
package com.mivorio.dev378700.app452438;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Build;

import java.io.IOException;
import java.util.HashMap;

public final class MetadataTask2 extends AsyncTask implements Loadable {

    private MetadataListener listener;

    public MetadataTask2(MetadataListener listener) {
        this.listener = listener;
    }

    /**
     * Only params[0] is read, so at least one argument must be passed.
     */
    private static TrackInfo extractMetadata(String... params) {
        TrackInfo ti;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();

        if ((params[0] != null) && (params[0].length() > 0)) {
            try {
                // use method that allows headers to be set with setDataSource
                if (Build.VERSION.SDK_INT >= 14) {
                    // The overload that takes a header map exists from API 14; an empty map adds
                    // no headers.
                    mmr.setDataSource(params[0], new HashMap<String, String>());
                }
                else {
                    mmr.setDataSource(params[0]);
                }

                // Any key may yield null when its tag is absent; a null artist falls back to the
                // album artist.
                ti = new MediaMetadataBuilder()
                        .title(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE))
    			        .artist((mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) != null) ? mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) : mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST))
    			        .album(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM))
    			        .year(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR))
    			        .duration(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
    			        .genre(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE))
    			        .build();
            } catch (IllegalArgumentException iae) {
                iae.printStackTrace();
                ti = TrackInfo.empty();
            } catch (RuntimeException re) {
                re.printStackTrace();
                ti = TrackInfo.empty();
            } finally {
                // The retriever is released whether extraction succeeded or failed.
                try {
                    mmr.release();
                } catch (IOException ioe) {
                    // Since API 29 release() declares IOException.
                    ioe.printStackTrace();
                }
            }
        } else {
            ti = TrackInfo.empty();
        }

        return ti;
    }

	@Override
	protected final Object doInBackground(Object[] arg0) { return extractMetadata((String) arg0[0]); }

	@Override
	protected final void onCancelled() { listener = null; }

	@Override
	protected final void onPostExecute(Object result) {
        TrackInfo ti = (TrackInfo) result;
        // Nothing is delivered after cancellation or when no listener is set.
        if (!isCancelled() && listener != null) {
            listener.onMetadataLoaded(ti);
        }
    }

}
