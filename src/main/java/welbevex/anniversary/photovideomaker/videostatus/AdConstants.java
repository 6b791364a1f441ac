/*
 * Holds app-wide ad unit IDs, a developer store link, an HTML credit link, site and contact
 * addresses, a credit line and an ads switch as static fields. None of the fields is final, so any
 * code can reassign them while the app runs.
 */
package welbevex.anniversary.photovideomaker.videostatus;

public class AdConstants {
    public static String bannerAdId = "YOUR_BANNER_AD_UNIT_ID";

    public static String nativeAdId = "YOUR_NATIVE_AD_UNIT_ID";

    public static String rewardedAdId = "YOUR_REWARDED_AD_UNIT_ID";

    public static String interstitialAdId = "YOUR_INTERSTITIAL_AD_UNIT_ID";

    public static String appOpenAdId = "YOUR_APP_OPEN_AD_UNIT_ID";

    public static String developerStoreUrl = "https://play.google.com/store/apps/developer?id=Example%20Studio&hl=en";

    /**
     * Holds HTML anchor markup rather than a bare URL, so it shows as a link only where the text
     * is rendered as HTML.
     */
    public static String adsHtmlLink = "<a href='https://examplestudio.example/home'>Ads by Example Studio</a>";

    public static String siteUrl = "https://examplestudio.example/home";

    public static String contactEmail = "contact@examplestudio.example";

    public static String creditText = "By Example Studio";

    public static boolean adsEnabled = true;

}
