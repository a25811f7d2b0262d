/*
 * Reads and writes four values in a separate private preferences file, Shared_Preference: the main
 * text, a text-check integer, a country integer and a language code. The setters use apply, so the
 * disk write happens in the background instead of before the method returns.
 */
package com.zenratia.speak.translate;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesValues {

    Context mContext;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;


    public String preferenceName = "Shared_Preference";


    /**
     * The key names are public, non-final instance fields, so reassigning one on an instance
     * changes which stored key that instance reads and writes.
     */
    public String getTextCheck = "geTextCheck";
    public String country = "country";
    public String languageCode = "languageCode";
    public String getMainText = "getMainText";

    public SharedPreferencesValues(Context context) {
        this.mContext = context;
        sharedPreferences = mContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    /**
     * When a value is unset, the main text reads as an empty string, the text-check and country
     * values as 0, and the language code as en.
     */
    public String getMainText() {
        return sharedPreferences.getString(getMainText, "");
    }

    public void setMainText(String getMainText) {
        editor.putString(this.getMainText, getMainText);
        editor.apply();
    }




    public int getTextCheck() {
        return sharedPreferences.getInt(getTextCheck, 0);
    }

    public void setTextCheck(int getTextCheck) {
        editor.putInt(this.getTextCheck, getTextCheck);
        editor.apply();
    }

    public int getCountry() {

        return sharedPreferences.getInt(country, 0);
    }

    public void setCountry(int country) {
        editor.putInt(this.country, country);
        editor.apply();
    }

    public String getLanguageCode() {

        return sharedPreferences.getString(languageCode, "en");
    }

    public void setLanguageCode(String languageCode) {
        editor.putString(this.languageCode, languageCode);
        editor.apply();
    }


}
