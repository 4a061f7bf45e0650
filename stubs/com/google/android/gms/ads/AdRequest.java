// Stand-in for Google's ad SDK, which is not served here: only the members Common calls.
package com.google.android.gms.ads;

public class AdRequest {

    /** No ad network can be reached here, so no ad is ever filled. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
