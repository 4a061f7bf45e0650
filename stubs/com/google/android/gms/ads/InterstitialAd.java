// Stand-in for Google's ad SDK, which is not served here: with no ad network an interstitial is
// never loaded, so there is nothing to show.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {}

    public void setAdUnitId(String adUnitId) {}

    public void loadAd(AdRequest request) {}

    public boolean isLoaded() {
        return false;
    }

    public void show() {}
}
