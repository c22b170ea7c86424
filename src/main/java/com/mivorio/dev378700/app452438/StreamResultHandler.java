/*
 * Reacts to loaded stream metadata for the AudioService: missing or empty metadata and an aborted
 * service show an access error, an offline stream shows an offline error, and otherwise playback
 * starts.
 */
package com.mivorio.dev378700.app452438;

final class StreamResultHandler implements MetadataListener2
{
	final AudioService	service;
	
	StreamResultHandler(AudioService service)
	{
		this.service = service;
	}
	
	public final void onStreamMetadataLoaded(StreamMetadata metadata)
	{
		if (metadata != null && metadata != StreamMetadata.empty())
		{
			// The offline check comes before the aborted check, so an offline stream reports
			// offline even when aborted.
			if (!metadata.isOnline())
			{
				String str = service.getString(R.string.shoutcast_stream_offline);
				service.showError(str);
			}
			else if (!service.aborted)
			{
				// The delayed runnable fires 100 ms later, while the timer starts and state is
				// reset to Stopped before startPlayback.
				service.handler.postDelayed(service.delayedStartRunnable, 100L);

				service.progressTimer.start();
				service.state = PlaybackState.Stopped;
				service.startPlayback();
			}
			else
			{
				String str = service.getString(R.string.error_accessing_audio_file);
				service.showError(str);
			}
		}
		else
		{
			String str = service.getString(R.string.error_accessing_audio_file);
			service.showError(str);
		}
	}
}
