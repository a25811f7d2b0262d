/*
 * Stores the translator's settings in the app-private preferences file named by PREF_NAME. It
 * offers typed save and get helpers, dedicated flags for the dialog, rate-us, local notification,
 * daily word and history options, and the chosen source and target languages. A single Editor is
 * created in the constructor and reused by every writer, and each writer calls commit, so the
 * value is written synchronously before the method returns. Readers query the SharedPreferences
 * object directly with a fixed default, so a key that was never written reads as that default.
 * Each language choice is stored as five separate strings and read back together as a HashMap
 * keyed by the same constants.
 */
package com.zenratia.speak.translate;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class SharedPref {
    private static final String PREF_NAME = "SharedPref";
    Context context;
    SharedPreferences preferences;
    /**
     * This editor is shared by all setters, but each setter commits its own puts before returning,
     * so no change stays staged between calls.
     */
    SharedPreferences.Editor editor;
    int mode = Context.MODE_PRIVATE;

    public static final String FROM_RECENT_SAVED = "from_recent_data";
    public static final String TO_RECENT_SAVED = "to_recent_data";
    public static final String KEY_TRANSLATION = "saved_translation_data";
    public static final String IS_SHOWN = "is_shown";
    public static final String IS_RATEUS_SHOWN = "is_rateus_shown";
    public static final String IS_LOCAL_NOTIF_SHOWN = "is_local_notif_shown";
    public static final String IS_DAILY = "is_daily";
    public static final String IS_KEEP_HISTORY = "is_keep_history";

    public static final String FROM_LANG_ID = "from_lang_id";
    public static final String FROM_LANG_CODE = "from_lang_code";
    public static final String FROM_COUNTRY_CODE = "from_country_code";
    public static final String FROM_LANGUAGE = "from_language";
    public static final String FROM_FLAG = "from_flag";

    public static final String TO_LANG_ID = "to_lang_id";
    public static final String TO_LANG_CODE = "to_lang_code";
    public static final String TO_COUNTRY_CODE = "to_country_code";
    public static final String TO_LANGUAGE = "to_language";
    public static final String TO_FLAG = "to_flag";


    public SharedPref(Context context) {
        this.context = context;
        // Every SharedPref opens the same named file in private mode, so values written through
        // one instance are read back through any other.
        preferences = this.context.getSharedPreferences(PREF_NAME, mode);
        editor = preferences.edit();
    }

    /**
     * The savePref overloads store values by their Java type. Reading a key with a getter of
     * another type, such as getIntPref on a key saved as a String, throws ClassCastException from
     * SharedPreferences.
     */
    public void savePref(String key, String value){
        editor.putString(key, value);
        editor.commit();
    }

    public void savePref(String key, int value){
        editor.putInt(key, value);
        editor.commit();
    }

    public void savePref(String key, long value){
        editor.putLong(key, value);
        editor.commit();
    }

    public void savePref(String key, boolean value){
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void setDialogShown(){
        editor.putBoolean(IS_SHOWN, true);
        editor.commit();
    }

    /**
     * This returns false until setDialogShown has run, so a fresh install reports the dialog as
     * not yet shown.
     */
    public boolean chkDialogShown(){
         return preferences.getBoolean(IS_SHOWN, false);
    }

    public void rateusShowed(boolean rateUsShowed){
        editor.putBoolean(IS_RATEUS_SHOWN, rateUsShowed);
        editor.commit();
    }

    public boolean chkRateusShowed(){
        return preferences.getBoolean(IS_RATEUS_SHOWN, false);
    }

    public void setLocalNotifShown(boolean isShown){
        editor.putBoolean(IS_LOCAL_NOTIF_SHOWN, isShown);
        editor.commit();
    }

    public boolean isLocalNotifShown(){
        return preferences.getBoolean(IS_LOCAL_NOTIF_SHOWN, false);
    }

    public void setDailyWordNotif(boolean isShown){
        editor.putBoolean(IS_DAILY, isShown);
        editor.commit();
    }

    /**
     * The daily-word and keep-history flags default to true when unset, while the dialog, rate-us
     * and local notification flags default to false.
     */
    public boolean chkDailyWordNotif(){
        return preferences.getBoolean(IS_DAILY, true);
    }

    public void setKeepHistory(boolean isShown){
        editor.putBoolean(IS_KEEP_HISTORY, isShown);
        editor.commit();
    }

    public boolean chkKeepHistory(){
        return preferences.getBoolean(IS_KEEP_HISTORY, true);
    }

    public boolean getBooleanPref(String key, boolean defaultValue){
        return preferences.getBoolean(key, defaultValue);
    }

    public int getIntPref(String key, int defaultValue){
        return preferences.getInt(key, defaultValue);
    }

    public long getLongPref(String key, long defaultValue){
        return preferences.getLong(key, defaultValue);
    }

    public String getStringPref(String key, String defaultValue){
        return preferences.getString(key, defaultValue);
    }

    /**
     * Each call builds a new two-entry map using the same true defaults as chkDailyWordNotif and
     * chkKeepHistory, so a caller gets both settings in one read.
     */
    public HashMap<String, Boolean> checkSettings(){
        HashMap<String, Boolean> hashMap = new HashMap<>();
        hashMap.put(IS_DAILY, preferences.getBoolean(IS_DAILY, true));
        hashMap.put(IS_KEEP_HISTORY, preferences.getBoolean(IS_KEEP_HISTORY, true));
        return hashMap;
    }

    /**
     * This removes every key in the file, including both language choices, so afterwards
     * getFromLanguage and getToLanguage return their built-in defaults.
     */
    public void clearStoredData(){
        editor.clear();
        editor.commit();
    }

    /**
     * The parameters arrive as id, code, country, flag and name, and each is staged under its
     * FROM_ key. All five are committed together in one write.
     */
    public void setFromLanguage(String language_id, String language_code, String country_code, String flag, String language){
        editor.putString(FROM_LANG_ID, language_id);
        editor.putString(FROM_LANG_CODE, language_code);
        editor.putString(FROM_COUNTRY_CODE, country_code);
        editor.putString(FROM_FLAG, flag);
        editor.putString(FROM_LANGUAGE, language);
        editor.commit();
    }

    public void setToLanguage(String language_id, String language_code, String country_code, String flag, String language){
        editor.putString(TO_LANG_ID, language_id);
        editor.putString(TO_LANG_CODE, language_code);
        editor.putString(TO_COUNTRY_CODE, country_code);
        editor.putString(TO_FLAG, flag);
        editor.putString(TO_LANGUAGE, language);
        editor.commit();
    }

    /**
     * Each entry falls back on its own. With nothing saved, the map holds 21, en, US, fl_us and
     * English (US); if only some keys were saved through savePref, saved and default values are
     * mixed.
     */
    public HashMap<String, String> getFromLanguage(){
        HashMap<String, String> hashLanguage = new HashMap<>();
        hashLanguage.put(FROM_LANG_ID, preferences.getString(FROM_LANG_ID, "21"));
        hashLanguage.put(FROM_LANG_CODE, preferences.getString(FROM_LANG_CODE, "en"));
        hashLanguage.put(FROM_COUNTRY_CODE, preferences.getString(FROM_COUNTRY_CODE, "US"));
        hashLanguage.put(FROM_FLAG, preferences.getString(FROM_FLAG, "fl_us"));
        hashLanguage.put(FROM_LANGUAGE, preferences.getString(FROM_LANGUAGE, "English (US)"));
        return hashLanguage;
    }

    /**
     * The target side follows the same scheme, and its unsaved defaults are 26, fr, FR, fl_fr and
     * French.
     */
    public HashMap<String, String> getToLanguage(){
        HashMap<String, String> hashLanguage = new HashMap<>();
        hashLanguage.put(TO_LANG_ID, preferences.getString(TO_LANG_ID, "26"));
        hashLanguage.put(TO_LANG_CODE, preferences.getString(TO_LANG_CODE, "fr"));
        hashLanguage.put(TO_COUNTRY_CODE, preferences.getString(TO_COUNTRY_CODE, "FR"));
        hashLanguage.put(TO_FLAG, preferences.getString(TO_FLAG, "fl_fr"));
        hashLanguage.put(TO_LANGUAGE, preferences.getString(TO_LANGUAGE,
                "French"));
        return hashLanguage;
    }

}
