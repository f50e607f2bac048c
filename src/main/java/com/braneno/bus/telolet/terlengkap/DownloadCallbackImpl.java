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
	public final void onTrackInfo(final TrackMetadata info) {

		Audio111383.access$3700(owner, item, info);
	}

	@Override
	public final void onError(final String extraInfo, final int errorID) {

		String logMsg = "onError: " + errorID + " for: " + extraInfo;

		switch (errorID) {

		case -3:

			owner.lastBadHtml = extraInfo;
			break;

		case -1:

			owner.lastBadHtml = extraInfo;
			break;

		default: break;
		}
	}
}
