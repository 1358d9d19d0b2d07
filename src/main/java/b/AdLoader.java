package b;

import android.content.Context;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Puts an AdMob ad view into a screen's ad area and loads it.
 */
public class AdLoader {

    public static void loadBanner(Context context, LinearLayout layout) {
        loadNative(context, layout, AdSize.BANNER);
    }

    public static void loadNative(Context context, LinearLayout layout, AdSize adSize) {
        AdView adView = new AdView(context);
        adView.setAdSize(adSize);
        layout.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
