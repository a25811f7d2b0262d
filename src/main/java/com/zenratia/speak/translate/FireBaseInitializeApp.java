/*
 * Application entry point that loads the native library and initializes the ad SDKs and FastSave
 * storage. It also records whether the app came from one of the accepted installers. Last, it
 * fills static id fields on eu_consent_Helper from two strings returned by native methods. The
 * instance is kept in a static field and returned by getInstance.
 */
package com.zenratia.speak.translate;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.appizona.yehiahd.fastsave.FastSave;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FireBaseInitializeApp extends MultiDexApplication {
    static {
        // Runs when the class loads, so the native methods below are bound before onCreate calls
        // them.
        System.loadLibrary("native-lib");
    }

    public native String StringAdmobCode();
    public native String StringFBCode();


    public void onCreate() {
        super.onCreate();

        // Stored first, so getInstance returns this object from here on; before this it returns
        // null.
        fire_base_app = this;

        MobileAds.initialize(getApplicationContext(),
                getApplicationContext().getString(R.string.admob_app_id));


//        Fast Save initialization
        FastSave.init(getApplicationContext());

        //init audienceNetworkAds
        AudienceNetworkAds.initialize(getApplicationContext());
        AudienceNetworkAds.isInAdsProcess(getApplicationContext());

        // False when the installer is unknown (null) or is not one of the two listed package
        // names; the result is saved under GOOGLE_PLAY_STORE_USERS_ONLY after FastSave.init.
        boolean isOnlyToPlayStore = verifyInstallerId(getApplicationContext());

        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USERS_ONLY",
                isOnlyToPlayStore);



        // Ad ids supplied by the native library, separated by "::"
        String stringFromJNI=StringAdmobCode();
        // The native string must split on "::" into at least eight parts, and the second one below
        // into at least four. Otherwise the indexing throws and onCreate fails.
        String[] valueArray=stringFromJNI.split("::");
        eu_consent_Helper.admob_pub_id=valueArray[0];
        eu_consent_Helper.admob_app_id=valueArray[1];
        eu_consent_Helper.admob_banner_ad_unit=valueArray[2];
        eu_consent_Helper.admob_interstial_ad_id=valueArray[3];
        eu_consent_Helper.ad_mob_native_ad_id=valueArray[4];
        eu_consent_Helper.MERCHANT_ID=valueArray[5];
        eu_consent_Helper.Inapp_PublicKey=valueArray[6];
        eu_consent_Helper.firebase_key=valueArray[7];

        //Facebook Code
        String stringFromJNIFB=StringFBCode();
        String[] valueArrayFB=stringFromJNIFB.split("::");
        eu_consent_Helper.fb_native_banner_id=valueArrayFB[0];
        eu_consent_Helper.fb_native_id=valueArrayFB[1];
        eu_consent_Helper.fb_rectangle_id=valueArrayFB[2];
        eu_consent_Helper.fb_interstitial_id=valueArrayFB[3];




    }


    /**
     * To verify the allowed installation
     * */
    public static boolean verifyInstallerId(Context context) {
        // A list with valid installers package name
        List<String> validInstallers = new ArrayList<>(Arrays.asList("com.android.vending", "com.google.android.feedback"));

        // The package name of the app that has installed your app
        final String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());

        // true if your app has been downloaded from Play Store
        return installer != null && validInstallers.contains(installer);
    }


    @Override
    protected void attachBaseContext(Context base) {
        // attachBaseContext runs before onCreate, so MultiDex is installed before onCreate's code
        // runs.
        super.attachBaseContext(base);
        MultiDex.install(this);

    }

    private static FireBaseInitializeApp fire_base_app;

    public static synchronized FireBaseInitializeApp getInstance() {
        return fire_base_app;


    }

}
