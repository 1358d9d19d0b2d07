// Stand-in for the StartApp SDK (not rebuilt here): takes the calls, loads nothing, shows nothing.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {
    public enum AdMode {
        AUTOMATIC
    }

    public StartAppAd(Context context) {
    }

    public void onBackPressed() {
    }

    public boolean showAd() {
        return false;
    }

    public void loadAd(AdMode mode) {
    }
}
