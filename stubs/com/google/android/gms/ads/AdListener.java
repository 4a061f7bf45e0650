// Stand-in for Google's ad SDK, which is not served here: only the members Common calls.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {}

    public void onAdLoaded() {}
}
