/*
 * STAND-IN for two servers the app talks to that can't be had here, on one local port; the tests
 * that need it start it.
 * - The input-tools transliteration service of DemoActivity (its fixed https URL reaches this
 *   server through the JVM's https.proxyHost/https.proxyPort settings; a CONNECT is answered with
 *   TLS under this server's own certificate for www.google.com, made by the JDK's keytool at
 *   start, which the tests trust through trustingSocketFactory()):
 *   /inputtools/request?text=..&ime=transliteration_en_<code>&num=<n> answers in that service's
 *   JSON shape, ["SUCCESS",[["<text>",[<n candidates>],[],{}]]]. Candidate k is the text with
 *   its first k vowels made long, run through ICU4J's Latin-to-script transliterator for the
 *   language (the text unchanged where ICU has none). A request without a transliteration ime
 *   gets ["FAILED"].
 * - The translation provider (assets/providers.properties): /translate?sl=..&tl=..&q=.. answers
 *   the text translated word by word from stubs/glossary.tsv, unknown words unchanged, as plain
 *   UTF-8 text.
 * This server reads the request line itself: the target runs from after the method to the last
 * " HTTP/".
 */
package standin;

import com.ibm.icu.text.Transliterator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class StandInServer {

    /** The port that assets/providers.properties names. */
    public static final int PORT = 8765;

    private static final Map<String, String> SCRIPTS = new HashMap<>();

    static {
        String[][] scripts = {
                {"Devanagari", "hi", "mr", "ne", "sa"}, {"Gujarati", "gu"}, {"Bengali", "bn"},
                {"Gurmukhi", "pa"}, {"Kannada", "kn"}, {"Malayalam", "ml"}, {"Oriya", "or"},
                {"Tamil", "ta"}, {"Telugu", "te"}, {"Arabic", "ar", "fa", "ur"}, {"Hebrew", "he"},
                {"Cyrillic", "ru", "uk", "be", "bg", "sr"}, {"Greek", "el"}, {"Ethiopic", "am", "ti"}};
        for (String[] script : scripts) {
            for (int i = 1; i < script.length; i++) {
                SCRIPTS.put(script[i], "Latin-" + script[0]);
            }
        }
    }

    private static final char[] PASSWORD = "stand-in".toCharArray();

    private static ServerSocket socket;
    private static KeyStore keys;
    private static SSLContext tls;

    /** Starts the server once for the whole test run. */
    public static synchronized void start() throws IOException {
        if (socket != null) {
            return;
        }
        try {
            keys = makeKeys();
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, PASSWORD);
            tls = SSLContext.getInstance("TLS");
            tls.init(keyManagers.getKeyManagers(), null, null);
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        }
        socket = new ServerSocket(PORT, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(StandInServer::serve, "stand-in server");
        thread.setDaemon(true);
        thread.start();
    }

    /** A key and self-signed certificate for www.google.com, made by the JDK's keytool. */
    private static KeyStore makeKeys() throws IOException, InterruptedException, GeneralSecurityException {
        Path file = Files.createTempDirectory("stand-in").resolve("keys.p12");
        Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "stand-in", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=www.google.com", "-ext", "san=dns:www.google.com", "-storetype", "PKCS12",
                "-keystore", file.toString(), "-storepass", new String(PASSWORD)).inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(file)) {
            store.load(in, PASSWORD);
        }
        return store;
    }

    /** Sockets that trust this server's certificate alone, for a client of its https service. */
    public static SSLSocketFactory trustingSocketFactory() throws GeneralSecurityException, IOException {
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trusted.setCertificateEntry("stand-in", keys.getCertificate("stand-in"));
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(trusted);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, trustManagers.getTrustManagers(), null);
        return context.getSocketFactory();
    }

    private static void serve() {
        while (true) {
            try (Socket client = socket.accept()) {
                answer(client);
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    private static void answer(Socket client) throws IOException {
        InputStream in = client.getInputStream();
        String requestLine = readLine(in);
        while (!readLine(in).isEmpty()) {
            // headers are not needed
        }
        if (requestLine.startsWith("CONNECT ")) {
            // an https tunnel: the request comes inside it, over TLS
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            try (SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(client, "localhost", PORT, true)) {
                secure.setUseClientMode(false);
                answer(secure);
            }
            return;
        }
        String target = requestLine.substring(requestLine.indexOf(' ') + 1, requestLine.lastIndexOf(" HTTP/"));
        int query = target.indexOf('?');
        String path = query < 0 ? target : target.substring(0, query);
        Map<String, String> params = parse(query < 0 ? "" : target.substring(query + 1));

        String status = "200 OK", type = "application/json; charset=UTF-8", body;
        if (path.equals("/inputtools/request")) {
            body = transliterate(params);
        } else if (path.equals("/translate")) {
            type = "text/plain; charset=UTF-8";
            body = translate(params.getOrDefault("q", ""), params.get("sl"), params.get("tl"));
        } else {
            status = "404 Not Found";
            type = "text/plain; charset=UTF-8";
            body = "";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        OutputStream out = client.getOutputStream();
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: "
                + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(bytes);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1 && b != '\n'; ) {
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString(StandardCharsets.UTF_8);
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> params = new HashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static String transliterate(Map<String, String> params) {
        String ime = params.getOrDefault("ime", "");
        if (!ime.startsWith("transliteration_en_") || !params.containsKey("text")) {
            return "[\"FAILED\"]";
        }
        String text = params.get("text").trim();
        String id = SCRIPTS.get(ime.substring("transliteration_en_".length()));
        Transliterator script = id == null ? null : Transliterator.getInstance(id);
        int num = Integer.parseInt(params.getOrDefault("num", "1"));
        List<String> candidates = new ArrayList<>();
        for (int k = 0; k < num; k++) {
            String variant = lengthenVowels(text, k);
            candidates.add(quote(script == null ? variant : script.transliterate(variant)));
        }
        return "[\"SUCCESS\",[[" + quote(text) + ",[" + String.join(",", candidates) + "],[],{}]]]";
    }

    /** The text with its first k vowels made long (a becomes ā, and so on). */
    private static String lengthenVowels(String text, int k) {
        StringBuilder variant = new StringBuilder(text);
        for (int i = 0; i < variant.length() && k > 0; i++) {
            int vowel = "aeiou".indexOf(variant.charAt(i));
            if (vowel >= 0) {
                variant.setCharAt(i, "āēīōū".charAt(vowel));
                k--;
            }
        }
        return variant.toString();
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String translate(String text, String from, String to) throws IOException {
        List<String> rows = Files.readAllLines(Paths.get("stubs/glossary.tsv"), StandardCharsets.UTF_8);
        List<String> languages = List.of(rows.get(0).split("\t"));
        int source = languages.indexOf(from), target = languages.indexOf(to);
        Map<String, String> glossary = new HashMap<>();
        for (String row : rows.subList(1, rows.size())) {
            String[] words = row.split("\t");
            if (source >= 0 && target >= 0) {
                glossary.put(words[source], words[target]);
            }
        }
        List<String> translated = new ArrayList<>();
        for (String word : text.trim().split("\\s+")) {
            translated.add(glossary.getOrDefault(word.toLowerCase(Locale.ROOT), word));
        }
        return String.join(" ", translated).trim();
    }
}
