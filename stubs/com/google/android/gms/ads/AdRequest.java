// Stand-in for the Google Mobile Ads library (not a real ad service): an ad request that carries
// nothing, since the stand-in banner fetches no ad.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
