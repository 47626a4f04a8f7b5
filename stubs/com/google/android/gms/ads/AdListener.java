// Stand-in for the Google Mobile Ads SDK's ad event callback, which is not available here. The
// stand-in ads never load, so it is never called.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
