/*
 * String fragments that MainActivity concatenates into the ad app ID and the banner and
 * interstitial ad unit IDs. The join order is set in MainActivity, not by the numeric suffixes
 * here: for example, the app ID is built as prefix, part 3, part 5, home, part 2, part 4.
 */
package com.fenbebex.callrecorder;

public class Constants {

    static final String separator = "/";
    static final String home = "~";

    static final String idPart2  = "APP_ID_PART_1";
    static final String idPart3  = "PUBLISHER_ID_PART_1";
    static final String idPart4  = "APP_ID_PART_2";
    static final String idPart5  = "PUBLISHER_ID_PART_2";

    /**
     * This is the leading fragment of all three identifiers. The app ID puts home between its
     * halves, while both ad unit IDs put separator there instead.
     */
    static final String adPrefix = "ca-app-pub-";
    static final  String adBannerPart2 = "BANNER_ID_PART_1";
    static final  String adBannerPart3 = "PUBLISHER_ID_PART_1";
    static final  String adBannerPart4 = "BANNER_ID_PART_2";
    static final  String adBannerPart5 = "PUBLISHER_ID_PART_2";

    static final String adInterstitialPart2 = "INTERSTITIAL_ID_PART_1";
    static final  String adInterstitialPart3 = "PUBLISHER_ID_PART_1";
    static final  String adInterstitialPart4 = "INTERSTITIAL_ID_PART_2";
    static final  String adInterstitialPart5 = "PUBLISHER_ID_PART_2";
}
