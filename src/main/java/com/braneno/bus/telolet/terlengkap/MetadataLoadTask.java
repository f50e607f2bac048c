/*
 * Reads tags from an asset file descriptor on a background thread with MediaMetadataRetriever and
 * hands the resulting TrackInfo to the callback on the UI thread. Only the first descriptor passed
 * to execute is used. A null descriptor or any runtime failure yields TrackInfo.empty().
 * Cancelling drops the callback, so no result is delivered afterwards.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.io.IOException;

public final class MetadataLoadTask extends AsyncTask implements MetadataTask {

	private TrackInfoListener2 callback;

	public MetadataLoadTask(TrackInfoListener2 callback) {
		this.callback = callback;
	}

	private static TrackInfo extractMetadata(AssetFileDescriptor[] fileDescArray) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		if (fileDescArray[0] != null) {
			try {
				AssetFileDescriptor descriptor = fileDescArray[0];
				// The start offset and length limit reading to this asset's bytes within the
				// packaged file.
				retriever.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(),
						descriptor.getLength());

				// fall back to the album artist when no artist is tagged
				String artist = retriever.extractMetadata(2) != null ? retriever.extractMetadata(2)
						: retriever.extractMetadata(13);
				return new TrackInfoBuilder().title(retriever.extractMetadata(7)).artist(artist)
						.album(retriever.extractMetadata(1)).year(retriever.extractMetadata(8))
						.duration(retriever.extractMetadata(9)).build();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				e.printStackTrace();
			} finally {
				try {
					// The retriever is released both after a successful build and after a caught
					// exception.
					retriever.release();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// Reached after a caught exception or when the first descriptor is null.
		return TrackInfo.empty();
	}

	@Override
	protected final Object doInBackground(Object[] fileDescArray) {
		return extractMetadata((AssetFileDescriptor[]) fileDescArray);
	}

	@Override
	protected final void onPostExecute(Object result) {
		TrackInfo metadata = (TrackInfo) result;
		// isCancelled is checked as well, in case cancel arrives after the background work has
		// finished.
		if (!this.isCancelled() && this.callback != null) {
			this.callback.onTrackInfo(metadata);
		}

	}

	@Override
	protected final void onCancelled() {
		this.callback = null;
	}

}
