/*
 * Drives the translation screen end to end against the local server on port 8765, whose /translate
 * path answers word by word from stubs/glossary.tsv. A mic press starts speech recognition, and
 * the answer is fed back as an activity result. The screen fetches the translation off the main
 * thread, so each test waits with Await until the recycler view has a second row. Row 0 holds the
 * spoken text and row 1 the translation; rows are saved to shared preferences and reloaded when
 * the screen is rebuilt.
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
import android.net.ConnectivityManager;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenratia.speak.translate.Adapter.DataAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TranslateActivityTest {

    private TranslateActivity activity;

    @Before
    public void startActivity() throws Exception {
        // Starts the server only on its first call in the run; later calls return at once.
        StandInServer.start();
        activity = Robolectric.buildActivity(TranslateActivity.class).setup().get();
    }

    /** Presses a mic and answers the recognizer with the sentence (null: cancelled). */
    private void speak(int mic, String sentence) {
        activity.findViewById(mic).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.intent.getAction());
        assertEquals(Constants.REQ_CODE_SPEECH_INPUT, request.requestCode);
        Intent answer = sentence == null ? null : new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(sentence)));
        shadowOf(activity).receiveResult(request.intent,
                sentence == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
    }

    private DataAdapter.LocationDataItemHolder row(int position) {
        RecyclerView list = activity.findViewById(R.id.rv_data);
        // Returns null until the list has laid out a holder at that position, which is what the
        // waits poll for.
        return (DataAdapter.LocationDataItemHolder) list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void fromMicTranslatesSavesSpeaksAndReloads() {
        // Marking French available lets the automatic speech use TextToSpeech rather than the
        // audio URL.
        ShadowTextToSpeech.addLanguageAvailability(Locale.FRANCE);
        speak(R.id.rl_trans_from, "Good morning");
        // The server lowercases each word before lookup, so Good morning comes back as bon matin.
        Await.until(() -> row(1) != null);

        assertEquals("Good morning", row(0).mTitle_tv.getText().toString());
        assertEquals("English (US)", row(0).mLanguage_tv.getText().toString());
        assertEquals("bon matin", row(1).mTitle_tv.getText().toString());
        assertEquals("French", row(1).mLanguage_tv.getText().toString());
        // Both texts appear in the single saved string, which shows the source row and the
        // translation row were both stored.
        String saved = new SharedPref(activity).getStringPref(SharedPref.KEY_TRANSLATION, "");
        assertTrue(saved, saved.contains("Good morning") && saved.contains("bon matin"));

        // the new translation row expands and is spoken once TextToSpeech is ready
        Await.until(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Shadow engines never initialise by themselves; speech happens only after this success
        // callback.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("bon matin", shadowOf(tts).getLastSpokenText());
        assertEquals(Locale.FRANCE, shadowOf(tts).getCurrentLanguage());

        // A fresh screen reading the same preferences must show the saved translation again.
        activity = Robolectric.buildActivity(TranslateActivity.class).setup().get();
        Await.until(() -> row(1) != null);
        assertEquals("bon matin", row(1).mTitle_tv.getText().toString());
    }

    @Test
    public void toMicTranslatesFrenchToEnglish() {
        // The right-hand mic reverses the pair: French in, English (US) out.
        speak(R.id.rl_trans_to, "bonjour ami");
        Await.until(() -> row(1) != null);
        assertEquals("French", row(0).mLanguage_tv.getText().toString());
        assertEquals("hello friend", row(1).mTitle_tv.getText().toString());
        assertEquals("English (US)", row(1).mLanguage_tv.getText().toString());
    }

    @Test
    public void rowOptionsCopyShareSpeakAndDelete() {
        speak(R.id.rl_trans_from, "good night");
        Await.until(() -> row(1) != null);

        row(1).mCopy_imgbtn.performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("bon nuit", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        row(1).mShare_imgbtn.performClick();
        // Sharing wraps an ACTION_SEND intent that carries the translated text inside a chooser.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("bon nuit", send.getStringExtra(Intent.EXTRA_TEXT));

        // TextToSpeech lacks French here: the audio provider's URL goes to MediaPlayer
        String audio = "http://localhost:8765/audio?tl=fr&q=bon+nuit";
        // Registers the URL with a one-second duration so that the shadow player can prepare and
        // play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // speaking again takes a new engine and shuts down the one of the automatic speech
        TextToSpeech first = ShadowTextToSpeech.getLastTextToSpeechInstance();
        row(1).mSpeaker_imgbtn.performClick();
        assertTrue(shadowOf(first).isShutdown());
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Playback starts after an asynchronous prepare, hence the wait.
        Await.until(() -> activity.mMediaPlayer != null && activity.mMediaPlayer.isPlaying());
        assertEquals(DataSource.toDataSource(audio), shadowOf(activity.mMediaPlayer).getDataSource());

        row(1).mDelete_imgbtn.performClick();
        // After the delete the data list is empty, and the screen swaps the list for the
        // press-the-mic hint.
        assertEquals(0, activity.mDataList.size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.press_mic_tv).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rv_data).getVisibility());
    }

    @Test
    public void emptyAnswerCancelledSpeechAndNoNetworkShowToasts() {
        speak(R.id.rl_trans_from, "");
        // The toast comes after the asynchronous request, so the test polls for it rather than
        // reading it at once.
        Await.until(() -> "No translation found!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, activity.mDataList.size());

        speak(R.id.rl_trans_from, null);
        assertEquals(activity.getString(R.string.speech_error), ShadowToast.getTextOfLatestToast());

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, pressing the mic shows a toast and starts no recognizer.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.findViewById(R.id.rl_trans_from).performClick();
        assertEquals(activity.getString(R.string.internet_required), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
