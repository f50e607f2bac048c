// Stand-in for com.google.android.gms.ads.AdListener (Google Mobile Ads): not the real library.
// Only what the app's files call; nothing here ever delivers an ad.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
