package com.zenratia.speak.translate.common;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Reads the input-tools service's answer, ["SUCCESS",[["text",[candidates],...]]].
 */
public class jsonparse {

    /**
     * The candidates array of the answer, or null when the answer can't be read (a failed
     * request has no candidates); the text is only logged then.
     */
    public static JSONArray json(String response, String text) {
        try {
            // Takes element 1, its first entry, then that entry's element 1; for
            // ["SUCCESS",[["namaste",["a","b"]]]] that gives ["a","b"]. Callers must check for
            // null.
            return new JSONArray(response).getJSONArray(1).getJSONArray(0).getJSONArray(1);
        } catch (JSONException e) {
            Log.e("jsonparse", "unreadable answer: " + text, e);
            return null;
        }
    }
}
