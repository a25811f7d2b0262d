package com.zenratia.speak.translate.helper;

import android.content.Context;
import android.os.AsyncTask;

import com.zenratia.speak.translate.Constants;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Fetches one translation from the translation provider off the main thread and hands the text
 * (empty on any failure) to the listener on the main thread.
 */
public class Translator extends AsyncTask<String, Void, String> {

    /**
     * Called on the main thread; failure and an empty translation both arrive as "", so the two
     * can't be told apart.
     */
    public interface TranslateListener {
        void onGetTranslation(String sentence);
    }

    private final Context context;
    private final TranslateListener listener;
    private String sentence = "", from = "", to = "";

    public Translator(Context context, TranslateListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Sets what the next execute translates.
     */
    public void getTranslation(String sentence, String from, String to) {
        this.sentence = sentence;
        this.from = from;
        this.to = to;
    }

    @Override
    protected String doInBackground(String... params) {
        HttpURLConnection connection = null;
        try {
            // The provider template is read once, then kept in the static field.
            if (Constants.dataProvider.equals("")) {
                // If the asset can't be read, the field stays "" and the next request reads it
                // again.
                Constants.dataProvider = FileIOUtils.getDData(context);
            }
            // The sentence is put in last, so "$$" or "**" inside it is left alone; encoding turns
            // "a&b c" into "a%26b+c", so an ampersand stays part of the text.
            String urlPath = Constants.dataProvider.replace("$$", from).replace("**", to)
                    .replace("##", URLEncoder.encode(sentence, "UTF-8"));
            connection = (HttpURLConnection) new URL(urlPath).openConnection();
            // Both timeouts are 15 s; the read timeout applies to each wait for data, not to the
            // whole body.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Any status other than 200 gives "" without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            try (InputStream in = connection.getInputStream()) {
                // trim drops whitespace and line breaks around the body.
                return FileIOUtils.readText(in).trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (connection != null) {
                // Runs on every path, including the early return and exceptions.
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String translation) {
        listener.onGetTranslation(translation);
    }
}
