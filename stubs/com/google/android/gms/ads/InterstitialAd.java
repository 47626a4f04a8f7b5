// Stand-in for the Google Mobile Ads SDK's full-screen ad, which is not available here. No ad is
// ever loaded, so the listener never hears of one, and showing it does nothing, as the SDK does
// before an ad has loaded.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public void show() {
    }
}
