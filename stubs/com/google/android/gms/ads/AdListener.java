// Stand-in for the AdMob SDK (not rebuilt here): no ad ever loads, so no callback is ever made.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdClosed() {
    }
}
