package b;

/**
 * Ad ids; plain placeholders.
 */
public class AdConstants {
    public static final String appId = "startapp-app-id";
    public static final String interstitialId = "admob-interstitial-unit-id";
}
