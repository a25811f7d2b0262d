/*
 * Holds the ad network ids, billing values and Firebase key as static strings that the whole app
 * shares. Each field starts as an empty string rather than null until it is assigned.
 */
package com.zenratia.speak.translate;

/**
 * Ad ids and keys, filled at start by FireBaseInitializeApp from the native library.
 */
public class eu_consent_Helper {
    public static String admob_pub_id = "";
    public static String admob_app_id = "";
    public static String admob_banner_ad_unit = "";
    public static String admob_interstial_ad_id = "";
    public static String ad_mob_native_ad_id = "";
    public static String MERCHANT_ID = "";
    public static String Inapp_PublicKey = "";
    public static String firebase_key = "";

    public static String fb_native_banner_id = "";
    public static String fb_native_id = "";
    public static String fb_rectangle_id = "";
    public static String fb_interstitial_id = "";
}
