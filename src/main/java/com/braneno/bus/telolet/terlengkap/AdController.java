/*
 * Keeps at most one interstitial: requestNewAd creates it, attaches an InterstitialAdListener
 * built on this controller and starts a load. finishLoading clears the loading flag, and
 * scheduleRetry calls requestNewAd again a minute later on the main thread.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/** The app's interstitial ad: asks the ads service for one, and again a while after a failure. */
final class AdController {
    /**
     * 60 * 1000 = 60,000 ms, one minute between a failure and the next request.
     */
    static final long RETRY_DELAY_MS = 60 * 1000;

    InterstitialAd interstitial;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loading;

    AdController(Context context) {
        this.context = context.getApplicationContext();
    }

    void requestNewAd() {
        // Returns early while a load runs or an ad is held, so repeated calls start at most one
        // load.
        if (loading || interstitial != null) {
            return;
        }
        loading = true;
        interstitial = new InterstitialAd(context);
        interstitial.setAdListener(new InterstitialAdListener(this));
        interstitial.loadAd(new AdRequest.Builder().build());
    }

    void finishLoading() {
        loading = false;
    }

    void scheduleRetry() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestNewAd();
            }
        }, RETRY_DELAY_MS);
    }
}
