package com.zenratia.speak.translate.model;

import java.util.ArrayList;

/**
 * A list of languages as stored in JSON: the language asset and the recent lists.
 */
public class LanguageParseModel {
    /**
     * Starts as an empty list, so getData is null only after setData(null).
     */
    private ArrayList<LanguageModel> data = new ArrayList<>();

    public ArrayList<LanguageModel> getData() {
        return data;
    }

    public void setData(ArrayList<LanguageModel> data) {
        this.data = data;
    }
}
