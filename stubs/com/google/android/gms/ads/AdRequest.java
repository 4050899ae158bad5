/*
 * Stand-in for the ad service's SDK, which is not served here and not rebuilt: it never has an ad
 * ready, so the app goes on without one everywhere.
 */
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
