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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DemoActivityTest {

    private DemoActivity activity;
    private EditText box;

    @Before
    public void startActivity() throws Exception {
        StandInServer.start();
        // the app's fixed service URL reaches the stand-in through the JVM's proxy settings
        useProxyPort(StandInServer.PORT);
        activity = Robolectric.buildActivity(DemoActivity.class).setup().get();
        box = activity.findViewById(R.id.etUserText);
    }

    @After
    public void clearProxy() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private static void useProxyPort(int port) {
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    private void choose(int position) {
        ((Spinner) activity.findViewById(R.id.spinnerCustom)).setSelection(position);
        Await.until(() -> new SharedPreferencesValues(activity).getCountry() == position);
    }

    /** Types one character at a time at the cursor, as a keyboard does. */
    private void type(String text) {
        for (char c : text.toCharArray()) {
            box.getText().insert(box.getSelectionStart(), String.valueOf(c));
        }
    }

    @Test
    public void typedWordsTurnIntoTheChosenScriptAndTheChoiceIsKept() {
        choose(9);
        assertEquals("hi", new SharedPreferencesValues(activity).getLanguageCode());
        type("namaste ");
        Await.until(() -> box.getText().toString().equals("नमस्तॆ "));

        choose(17);
        activity.findViewById(R.id.img_delete).performClick();
        type("privet ");
        Await.until(() -> box.getText().toString().equals("привет "));

        activity = Robolectric.buildActivity(DemoActivity.class).setup().get();
        assertEquals(17, ((Spinner) activity.findViewById(R.id.spinnerCustom)).getSelectedItemPosition());
        assertEquals("ru", activity.code);
    }

    @Test
    public void spacesSendNothingAndFailuresShowToasts() throws Exception {
        // nothing listens on the proxy port: a request would fail with a toast
        useProxyPort(StandInServer.PORT + 1);
        type("   ");
        for (int i = 0; i < 10; i++) {
            Await.until(() -> true);
        }
        assertNull(ShadowToast.getLatestToast());

        box.setText("");
        type("abc ");
        Await.until(() -> ShadowToast.getLatestToast() != null);
        assertNotEquals("Something went wrong, check your internet connection", ShadowToast.getTextOfLatestToast());

        // "#" ends the word and, sent unencoded, cuts the URL: the answer has no candidates
        useProxyPort(StandInServer.PORT);
        box.setText("");
        type("abc#");
        Await.until(() -> "Something went wrong, check your internet connection".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("abc#", box.getText().toString());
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
        assertTrue(activity.isFinishing());
    }
}
