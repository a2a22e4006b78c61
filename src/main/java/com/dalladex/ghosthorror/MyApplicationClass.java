package com.dalladex.ghosthorror;

import android.app.Application;

import com.google.android.gms.ads.InterstitialAd;

/**
 * The app's Application. It holds the interstitial ad that the screens share and the test device
 * id that their ad requests name.
 */
public class MyApplicationClass extends Application {
    public static InterstitialAd interstitialAd_admob;
    public static String hashCode;
}
