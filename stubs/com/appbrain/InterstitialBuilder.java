// Stand-in for the AppBrain SDK (not rebuilt here): takes the calls, loads nothing, shows nothing.
package com.appbrain;

import android.app.Activity;
import android.content.Context;

public class InterstitialBuilder {
    public static InterstitialBuilder create() {
        return new InterstitialBuilder();
    }

    public InterstitialBuilder setAdId(AdId adId) {
        return this;
    }

    public InterstitialBuilder setFinishOnExit(Activity activity) {
        return this;
    }

    public InterstitialBuilder preload(Context context) {
        return this;
    }

    /** No ad is ever loaded, so nothing is shown. */
    public boolean show(Context context) {
        return false;
    }
}
