package com.zenratia.speak.translate.common;

/**
 * A word pair of the transliteration screen: the typed (English) word and its converted form.
 */
public class resrvalues {
    /**
     * Both words stay null until their setters run.
     */
    private String engword;
    private String malword;

    public String getEngword() {
        return engword;
    }

    public void setEngword(String engword) {
        this.engword = engword;
    }

    public String getMalword() {
        return malword;
    }

    public void setMalword(String malword) {
        this.malword = malword;
    }
}
