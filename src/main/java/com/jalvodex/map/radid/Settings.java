package com.jalvodex.map.radid;

/**
 * Shared static settings read across the app; the ad unit id here is what the interstitial loads
 * with.
 */
public class Settings {

    //Insert Your App Interstitial Ads Id

    public static String interstitial = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    public static String rewardVideo = "YOUR_REWARDED_VIDEO_AD_UNIT_ID";

    //Insert Your App ID


    public static String ApplicationID = "com.jalvodex.map."+"radid";

    //Insert Your App Store Name

    public static String storeName = "samplestore";

    //Insert Your App Email Info

    public static String email = "contact@mail.example";
    public static String emailTitle = "Bts All Songs App";

    //Insert Your App Privacy Policy

    public static String PrivacyPolicy = "https://www.freeprivacypolicy.com/privacy/view/PRIVACY_POLICY_ID";

}
