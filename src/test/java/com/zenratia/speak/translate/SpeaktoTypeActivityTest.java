/*
 * Drives the speak-to-type screen through its buttons under Robolectric. The mic sends a
 * speech-recognition request, its answer is fed back as an activity result, and the text is then
 * copied, pronounced, reset and the screen closed. TextToSpeech engines are shadows, so each
 * pronounce call marks a language available, presses the button and fires the engine's init
 * callback by hand. Language choice goes through the popup menu and the static
 * AppHelper.wordlanguage, which the tests read directly.
 */
package com.zenratia.speak.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.view.Menu;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SpeaktoTypeActivityTest {

    private ActivityController<SpeaktoTypeActivity> controller;
    private SpeaktoTypeActivity activity;
    private TextView text;

    @Before
    public void startActivity() {
        // The static outlives each test. The first test still expects the recognizer to be asked
        // for en, so a new screen does not start from this value.
        AppHelper.wordlanguage = "es";
        controller = Robolectric.buildActivity(SpeaktoTypeActivity.class).setup();
        activity = controller.get();
        text = activity.findViewById(R.id.mainspeaktxt);
    }

    /** Presses the mic, answers the recognizer with the sentence; the language it was asked for. */
    private String speak(String sentence) {
        activity.findViewById(R.id.micbtn).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.intent.getAction());
        assertEquals(100, request.requestCode);
        // Two guesses are returned, and the assertions after each call expect only the first one
        // to reach the text view.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(sentence, "other guess"))));
        return request.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE);
    }

    private String pronounce(Locale available) {
        // The engine is asked for a language, so that language must be marked available first or
        // the screen cannot speak in it.
        ShadowTextToSpeech.addLanguageAvailability(available);
        activity.findViewById(R.id.pronuncbtn).performClick();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Shadow engines never initialise on their own; speech happens only after onInit reports
        // success.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return shadowOf(tts).getLastSpokenText();
    }

    @Test
    public void speakThenCopyPronounceResetAndBack() {
        assertEquals("en", speak("hi there"));
        assertEquals("hi there", text.getText().toString());

        activity.findViewById(R.id.copybtn).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hi there", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // For English the spoken text is each letter separated by a space, with a word gap
        // becoming three spaces, followed by the whole text: hi there gives h i   t h e r e hi
        // there.
        assertEquals("h i   t h e r e hi there", pronounce(new Locale("en")));
        // a second press speaks with a new engine, the first one is shut down; so is the last
        // when the screen goes
        TextToSpeech first = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertEquals("h i   t h e r e hi there", pronounce(new Locale("en")));
        assertTrue(shadowOf(first).isShutdown());
        TextToSpeech second = ShadowTextToSpeech.getLastTextToSpeechInstance();

        activity.findViewById(R.id.resetbtn).performClick();
        assertEquals("", text.getText().toString());
        activity.findViewById(R.id.img_back).performClick();
        assertTrue(activity.isFinishing());
        // Destroying the screen is what shuts down the second engine checked below.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(second).isShutdown());
    }

    @Test
    public void languageMenuSetsRecognizerAndSpeechLanguage() {
        activity.findViewById(R.id.selectlanguagerel).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        Menu menu = popup.getMenu();
        // The language popup lists sixteen languages.
        assertEquals(16, menu.size());
        // Selecting Hindi sets the label, the static language code and the language the recognizer
        // is asked for.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.findItem(R.id.action_language_HIN));

        assertEquals("Hindi", ((TextView) activity.findViewById(R.id.txtlang)).getText().toString());
        assertEquals("hi", AppHelper.wordlanguage);
        assertEquals("hi", speak("namaste"));
        // Hindi, Japanese and Korean are spoken whole, not letter by letter
        assertEquals("namaste", pronounce(new Locale("hi")));

        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.findItem(R.id.action_language_IND));
        assertEquals("id", speak("apa"));
        // Indonesian goes back to letter-by-letter speech: apa gives a p a apa.
        assertEquals("a p a apa", pronounce(new Locale("id")));
    }

    @Test
    public void emptyTextIsNeitherCopiedNorPronounced() {
        activity.findViewById(R.id.copybtn).performClick();
        assertEquals("No text to Copy", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.pronuncbtn).performClick();
        assertEquals("No Text to Pronounce", ShadowToast.getTextOfLatestToast());
        // With empty text, no engine is ever created.
        assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance());
    }
}
