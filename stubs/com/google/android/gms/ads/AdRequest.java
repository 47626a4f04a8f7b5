// Stand-in for the Google Mobile Ads SDK's AdRequest, which is not available here. It carries no
// targeting and asks no server for anything.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
