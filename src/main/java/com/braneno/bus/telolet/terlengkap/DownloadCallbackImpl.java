/*
 * Routes the outcome of a track load for one AudioItem back to the owner. Success forwards the
 * loaded metadata. Failure forwards an empty TrackMetadata, so postTrackInfo runs in both cases.
 */
package com.braneno.bus.telolet.terlengkap;

final class DownloadCallbackImpl implements TrackLoadListener3 {

	final Audio111383 owner;
	final AudioItem item;

	DownloadCallbackImpl(final Audio111383 owner,
						 final AudioItem item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public final void onTrackLoaded(final TrackMetadata info) {

		owner.postTrackInfo(item, info);
	}

	@Override
	public final void onError(final String extraInfo, final int errorID) {

		String logMsg = "onError: " + errorID + " for: " + extraInfo;

		// Error codes -3 and -1 both keep extraInfo in lastBadHtml. Any other code leaves that
		// field unchanged.
		switch (errorID) {

		case -3:

			owner.lastBadHtml = extraInfo;
			break;

		case -1:

			owner.lastBadHtml = extraInfo;
			break;

		default: break;
		}
		owner.postTrackInfo(item, TrackMetadata.empty());
	}
}
