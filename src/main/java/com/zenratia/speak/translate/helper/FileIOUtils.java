package com.zenratia.speak.translate.helper;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Reads the app's data files from the assets: the language list and the provider settings.
 */
public class FileIOUtils {

    private static final String LANGUAGES = "languages.json";
    private static final String PROVIDERS = "providers.properties";

    /**
     * The language list as JSON for LanguageParseModel, or "" when it can't be read.
     */
    public static String getFData(Context context) {
        // The asset stream is closed on every path, including a failed read.
        try (InputStream in = context.getAssets().open(LANGUAGES)) {
            return readText(in);
        } catch (IOException e) {
            e.printStackTrace();
            // An empty string, not null, so callers must treat "" as "no list".
            return "";
        }
    }

    /**
     * The audio provider's URL template ("**" language code, "##" encoded text).
     */
    public static String getOData(Context context) {
        // For example, with "**" = "en" and "##" = "good+day", the template gives the audio URL
        // for that text.
        return getProvider(context, "audio");
    }

    /**
     * The translation provider's URL template ("$$" source code, "**" target code, "##" encoded
     * text).
     */
    public static String getDData(Context context) {
        return getProvider(context, "translation");
    }

    /**
     * Reads a stream to its end as UTF-8 text.
     */
    static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // read returns -1 at the end of the stream, which ends the loop.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        // The bytes are decoded only once all of them are read, so a UTF-8 character split across
        // two reads stays whole.
        return out.toString(StandardCharsets.UTF_8.name());
    }

    /**
     * The file is read again on each call; a missing file or key gives "".
     */
    private static String getProvider(Context context, String key) {
        Properties providers = new Properties();
        try (InputStream in = context.getAssets().open(PROVIDERS)) {
            providers.load(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return providers.getProperty(key, "");
    }
}
