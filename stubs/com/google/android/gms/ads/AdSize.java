// Stand-in for the AdMob SDK (not rebuilt here): the size an ad view asks for.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    public AdSize(int width, int height) {
    }
}
