/*
 * Reacts to interstitial ad events for an AdController. When an ad closes, it drops the
 * controller's ad, resumes playback if InterstitialHelperBase holds a context and a resume
 * request, clears that context and asks for a new ad. A failed load schedules a retry, and both
 * load outcomes end loading.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.ads.AdListener;

final class InterstitialAdListener extends AdListener {
	
	final AdController controller;
	
	InterstitialAdListener(AdController controller) {
		super();
		this.controller = controller;
	}
	
	@Override
	public final void onAdClosed() {
		controller.interstitial = null;
		boolean resumePlayback = false;
		if (InterstitialHelperBase.pendingContext != null) {
			final Context context = InterstitialHelperBase.pendingContext;
			if (context != null) {
				resumePlayback = InterstitialHelperBase.shouldResume;
			}
			if (resumePlayback) {
				InterstitialHelperBase.prepareResume(context);
				if (InterstitialHelperBase.pendingItem != null) {
					// The pending item goes to AudioService with the play-if-paused action and is
					// cleared so it is not sent twice; with no item only the paused flag resets.
					Intent intent = new Intent("com.braneno.bus.telolet.terlengkap.audio.action.PLAY_IF_PAUSED", null, context, AudioService.class);
					intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.AUDIO_ITEM", InterstitialHelperBase.pendingItem);
					context.startService(intent);
					InterstitialHelperBase.pendingItem = null;
				} else {
					InterstitialHelperBase.playbackPaused = false;
				}
			}
		}
		InterstitialHelperBase.pendingContext = null;
		controller.requestNewAd();
	}
	
	/** {@inheritDoc} */
	@Override
	public final void onAdFailedToLoad(int errorCode) {
		String message = "onAdFailedToLoad " + errorCode;
		controller.finishLoading();
		controller.interstitial = null;
		controller.scheduleRetry();
	}
	
	/** {@inheritDoc} */
	@Override
	public final void onAdLoaded() {
		controller.finishLoading();
	}
	
}
