/*
 * Plain holder for one language: its name, language and country codes, flag and numeric id. The
 * locale field is derived rather than set, so it stays null until initializeLocale runs. The
 * setters do not update it, so it must be rebuilt after either code changes.
 */
package com.zenratia.speak.translate.model;

import java.util.Locale;

/**
 * One language of the language list, stored as JSON.
 */
public class LanguageModel {
    private int id;
    private String language;
    private String languageCode;
    private String countryCode;
    private String flag;
    private Locale locale;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    /**
     * Builds the locale from the language and country codes.
     */
    public void initializeLocale() {
        // The Locale constructor throws NullPointerException when either code is null, so both
        // codes must be set before this call; an empty country code gives a language-only locale.
        locale = new Locale(languageCode, countryCode);
    }

    public Locale getLocale() {
        return locale;
    }
}
