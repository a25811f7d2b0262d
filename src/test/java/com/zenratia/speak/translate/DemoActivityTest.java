/*
 * Robolectric tests of DemoActivity, the typing screen that sends each word ended by a space to a
 * transliteration service and puts the answer in its place. The service is the local
 * StandInServer, reached over https through the JVM proxy settings. The tests cover the language
 * spinner and how its choice persists, and how answers merge with text typed while a request is
 * running. They also check that Volley's dispatcher threads are not multiplied by later requests
 * and end when the activity is destroyed, plus the copy, share, delete and back buttons.
 */
package com.zenratia.speak.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.volley.NetworkDispatcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import javax.net.ssl.HttpsURLConnection;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DemoActivityTest {

    private ActivityController<DemoActivity> controller;
    private DemoActivity activity;
    private EditText box;

    @Before
    public void startActivity() throws Exception {
        StandInServer.start();
        // the app's fixed https service URL reaches the stand-in through the JVM's proxy
        // settings; the stand-in's certificate is trusted as a real service's would be
        useProxyPort(StandInServer.PORT);
        HttpsURLConnection.setDefaultSSLSocketFactory(StandInServer.trustingSocketFactory());
        controller = Robolectric.buildActivity(DemoActivity.class).setup();
        activity = controller.get();
        box = activity.findViewById(R.id.etUserText);
    }

    @After
    public void clearProxy() {
        // The proxy settings are JVM-wide system properties, so they are cleared after each test
        // to keep them out of other test classes.
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    private static void useProxyPort(int port) {
        System.setProperty("https.proxyHost", "localhost");
        System.setProperty("https.proxyPort", String.valueOf(port));
    }

    /**
     * Counts live Volley NetworkDispatcher threads. Each started request queue adds its own set,
     * so the count shows whether extra queues were created.
     */
    private static long requestThreads() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread instanceof NetworkDispatcher && thread.isAlive()).count();
    }

    private void choose(int position) {
        ((Spinner) activity.findViewById(R.id.spinnerCustom)).setSelection(position);
        // The choice reaches preferences through the spinner's listener after layout, so the test
        // waits until the stored index matches.
        Await.until(() -> new SharedPreferencesValues(activity).getCountry() == position);
    }

    /** Types one character at a time at the cursor, as a keyboard does. */
    private void type(String text) {
        for (char c : text.toCharArray()) {
            // Inserting at the cursor means letters typed after an answer has arrived land after
            // the replaced text.
            box.getText().insert(box.getSelectionStart(), String.valueOf(c));
        }
    }

    @Test
    public void typedWordsTurnIntoTheChosenScriptAndTheChoiceIsKept() {
        long threadsBefore = requestThreads();
        // A spinner choice stores both the index and the language code; position 9 maps to hi.
        choose(9);
        assertEquals("hi", new SharedPreferencesValues(activity).getLanguageCode());
        type("namaste ");
        Await.until(() -> box.getText().toString().equals("नमस्तॆ "));
        // The count is taken after the first request, so later checks can show that no further
        // queue threads were started.
        long threadsForOneRequest = requestThreads();

        // letters typed while the answer is on its way stay after it
        box.setText("");
        type("namaste ");
        type("du");
        Await.until(() -> box.getText().toString().equals("नमस्तॆ du"));
        // The cursor has to finish after the kept letters, at the end of the text.
        assertEquals(box.length(), box.getSelectionStart());

        // an ampersand is part of the text sent, not the end of it
        choose(17);
        activity.findViewById(R.id.img_delete).performClick();
        type("privet&poka ");
        Await.until(() -> box.getText().toString().equals("привет&пока "));
        // Switching language and sending again reuses the threads of the first request.
        assertEquals(threadsForOneRequest, requestThreads());
        controller.pause().stop().destroy();
        // Destroying the activity must stop its queue so that its dispatcher threads end.
        Await.until(() -> requestThreads() == threadsBefore);

        // A new activity restores position 17 and the code ru from the stored choice.
        activity = Robolectric.buildActivity(DemoActivity.class).setup().get();
        assertEquals(17, ((Spinner) activity.findViewById(R.id.spinnerCustom)).getSelectedItemPosition());
        assertEquals("ru", activity.code);
    }

    @Test
    public void spacesSendNothingAndFailuresShowToasts() throws Exception {
        // nothing listens on the proxy port: a request would fail with a toast
        useProxyPort(StandInServer.PORT + 1);
        type("   ");
        // Several idle rounds give any request triggered by the spaces time to fail and show a
        // toast.
        for (int i = 0; i < 10; i++) {
            Await.until(() -> true);
        }
        assertNull(ShadowToast.getLatestToast());

        box.setText("");
        type("abc ");
        Await.until(() -> ShadowToast.getLatestToast() != null);
        // A real word does produce a failure toast, but not the connection message.
        assertNotEquals("Something went wrong, check your internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copyShareDeleteAndBack() {
        box.setText("hello");
        activity.findViewById(R.id.img_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        activity.findViewById(R.id.img_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertNotNull(share);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("hello", share.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.img_delete).performClick();
        assertEquals("", box.getText().toString());
        activity.findViewById(R.id.img_back).performClick();
        // Back finishes the screen.
        assertTrue(activity.isFinishing());
    }
}
