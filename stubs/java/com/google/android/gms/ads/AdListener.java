// Stand-in for the ad service's AdListener. The ad service is not rebuilt: no ad ever loads, so
// none of these is ever called; they are empty so that callers' super calls work.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
