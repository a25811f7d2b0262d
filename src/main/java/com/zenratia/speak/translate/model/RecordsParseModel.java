package com.zenratia.speak.translate.model;

import java.util.ArrayList;

/**
 * The translation history as stored in JSON.
 */
public class RecordsParseModel {
    /**
     * Starts as an empty list rather than null.
     */
    private ArrayList<Record> data = new ArrayList<>();

    public ArrayList<Record> getData() {
        return data;
    }

    public void setData(ArrayList<Record> data) {
        this.data = data;
    }
}
