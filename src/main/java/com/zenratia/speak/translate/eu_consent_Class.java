/*
 * Shows a dialog asking whether ads may be personalised and saves the answer through FastSave;
 * isOnline only forwards to Constants.isNetworkConnected. Either button ends in saveConsent, so
 * after any answer ADS_CONSENT_SET is true and SHOW_NON_PERSONALIZE_ADS holds the choice.
 */
package com.zenratia.speak.translate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * The EU ad-consent step the screens go through before they load ads.
 */
public class eu_consent_Class {

    public static boolean isOnline(Context context) {
        return Constants.isNetworkConnected(context);
    }

    /**
     * Asks the user to choose personalised or non-personalised ads and stores the choice under
     * ADS_CONSENT_SET and SHOW_NON_PERSONALIZE_ADS.
     */
    public static void DoConsentProcess(Context context, Activity activity) {
        // setCancelable(false) keeps back presses and outside taps from dismissing the dialog, so
        // it closes only through one of its two buttons, and each of them stores a choice.
        new AlertDialog.Builder(activity)
                .setTitle("Ads")
                .setMessage("Can we use your data to show you ads that fit your interests?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Yes means personalised ads, so the non-personalised flag is stored as
                        // false.
                        saveConsent(false);
                    }
                })
                .setNegativeButton("No, show non-personalised ads", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveConsent(true);
                    }
                })
                .show();
    }

    /**
     * Both keys are written together: ADS_CONSENT_SET records that an answer exists, and
     * SHOW_NON_PERSONALIZE_ADS holds the answer.
     */
    private static void saveConsent(boolean nonPersonalised) {
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", nonPersonalised);
    }
}
