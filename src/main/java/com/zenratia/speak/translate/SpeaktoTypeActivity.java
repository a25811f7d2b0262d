/*
 * Screen that turns speech into text and reads that text back aloud. The mic button starts the
 * system speech recognizer in the current language, and onActivityResult places the first
 * recognized string into mainspeaktxt. The language popup updates the language and loc fields,
 * which both the recognizer and text-to-speech read. The pronounce button creates a TextToSpeech
 * engine whose init callback applies loc and then calls ConvertTextToSpeech, while copy and reset
 * act on the same TextView. onResume saves this instance in the static activity field and runs the
 * ad-consent chain, which either loads banner and interstitial ads or hides the ad container.
 */
package com.zenratia.speak.translate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Locale;

public class SpeaktoTypeActivity extends AppCompatActivity {
    RelativeLayout selectlanguagerel,micbtn,  rel_ad_layout;
    /**
     * language is passed to the recognizer as EXTRA_LANGUAGE and checked in ConvertTextToSpeech.
     * It starts as en and changes only through the language popup.
     */
    String language = "en", text, orgtext;
    TextToSpeech tts;
    /**
     * loc is the Locale handed to TextToSpeech.setLanguage. onCreate builds it from the initial
     * language, and every popup case rebuilds it.
     */
    Locale loc,  speeklanguage;
    TextView txtlang, mainspeaktxt;
    /**
     * onActivityResult compares against this request code so it handles only results returned by
     * the speech recognizer.
     */
    private final static int REQ_CODE_SPEECH_INPUT = 100;
    ImageView  img_back;
    Animation push_animation, objAnimation;
    InterstitialAd admob_interstitial;
    AdRequest banner_adRequest, interstitial_adRequest;
    /**
     * This static field is set on every onResume and passed to the consent process.
     */
    public static Activity activity;
    /**
     * The field is declared as android.text.ClipboardManager. The service object, an
     * android.content.ClipboardManager, is a subclass of it, so the cast assignment compiles and
     * setText works.
     */
    ClipboardManager clipboard;
    LinearLayout resetbtn, copybtn, pronuncbtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speakto_type);
        push_animation = AnimationUtils.loadAnimation(SpeaktoTypeActivity.this, R.anim.button_push);
        clipboard = (android.content.ClipboardManager) getApplication().getSystemService(CLIPBOARD_SERVICE);
        // This keeps loc matched to the default en until the user picks a language.
        loc=new Locale(language);
        selectlanguagerel= findViewById(R.id.selectlanguagerel);
        micbtn= findViewById(R.id.micbtn);
        txtlang= findViewById(R.id.txtlang);
        mainspeaktxt= findViewById(R.id.mainspeaktxt);
        img_back= findViewById(R.id.img_back);
        resetbtn= findViewById(R.id.resetbtn);
        copybtn= findViewById(R.id.copybtn);
        pronuncbtn= findViewById(R.id.pronuncbtn);


        resetbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(push_animation);
                // Reset clears only the displayed text; the chosen language and any TTS engine are
                // left as they are.
                mainspeaktxt.setText("");
            }
        });
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(push_animation);
                onBackPressed();
            }
        });
        copybtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                // Only an exactly empty string is refused here, so text that is only whitespace is
                // still copied.
                if (mainspeaktxt.getText().toString().equals("")) {
                    Toast.makeText(SpeaktoTypeActivity.this, "No text to Copy", Toast.LENGTH_LONG).show();
                } else {
                    clipboard.setText(mainspeaktxt.getText());
                    Toast.makeText(SpeaktoTypeActivity.this, "Text Copied", Toast.LENGTH_LONG).show();
                }
            }
        });

        micbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(push_animation);
                Intent intent = new Intent(
                        RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                // The free-form model accepts arbitrary speech, and the recognizer's answer
                // arrives in onActivityResult under REQ_CODE_SPEECH_INPUT.
                intent.putExtra(
                        RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                        RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                intent.putExtra(
                        RecognizerIntent.EXTRA_LANGUAGE,
                        language);
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                        "Hello, Speak a Word");

                // If no speech recognizer is installed, the user is told so.
                try {
                    startActivityForResult(
                            intent, REQ_CODE_SPEECH_INPUT);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(SpeaktoTypeActivity.this, R.string.speech_not_supported_simple, Toast.LENGTH_LONG).show();
                }
            }
        });


        selectlanguagerel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu menu = new PopupMenu(SpeaktoTypeActivity.this, v);
                MenuInflater inflater = menu.getMenuInflater();
                inflater.inflate(R.menu.menu_language, menu.getMenu());
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        String lang = item.getTitle().toString();

                        // The label is set to the tapped item's title before the switch runs. An
                        // item with no matching case therefore still changes the label while
                        // language and loc stay the same.
                        txtlang.setText(lang);

                        switch (item.getItemId()) {

                            // The English case sets language and loc but leaves
                            // AppHelper.wordlanguage untouched, whereas every other case also
                            // copies the code there.
                            case R.id.action_language_ENG:
                                language = getString(R.string.language_locale_ENG);
                                loc = new Locale(language);
                                break;


                            case R.id.action_language_HIN:
                                language = getString(R.string.language_locale_HIN);
                                loc = new Locale(language);
                                AppHelper.wordlanguage = language;
                                break;


                            case R.id.action_language_CZE:
                                language = getString(R.string.language_locale_CZE);
                                loc = new Locale(language);
                                AppHelper.wordlanguage = language;
                                break;


                            case R.id.action_language_DAN:
                                language = getString(R.string.language_locale_DAN);
                                loc = new Locale(language);
                                AppHelper.wordlanguage = language;
                                break;

                            case R.id.action_language_DUT:
                                language = getString(R.string.language_locale_DUT);
                                loc = new Locale(language);
                                AppHelper.wordlanguage = language;
                                break;
                            case R.id.action_language_FIN:
                                language = getString(R.string.language_locale_FIN);
                                loc = new Locale(language);
                                AppHelper.wordlanguage = language;
                                break;
                            case R.id.action_language_FRA:
                                language = getString(R.string.language_locale_FRA);
                                loc = new Locale(language);
                                AppHelper.wordlanguage = language;
                                break;
                            case R.id.action_language_GER:
                                language = getString(R.string.language_locale_GER);
                                loc = new Locale(language);
                                AppHelper.wordlanguage = language;
                                break;
                            case R.id.action_language_ITL:
                                language = getString(R.string.language_locale_ITL);
                                speeklanguage = Locale.ITALIAN;
                                loc = new Locale(language);
                                AppHelper.wordlanguage = language;
                                break;
                            case R.id.action_language_IND:
                                // Indonesian uses the literal code "id" instead of a string
                                // resource, and the same value goes to both the recognizer and the
                                // Locale.
                                language = "id";
                                loc = new Locale(language);
                                AppHelper.wordlanguage = language;
                                break;
                            case R.id.action_language_JAP:
                                language = getString(R.string.language_locale_JAP);
                                loc = new Locale(language);
                                AppHelper.wordlanguage = language;
                                break;
                            case R.id.action_language_KOR:
                                language = getString(R.string.language_locale_KOR);
                                loc = new Locale(language);
                                AppHelper.wordlanguage = language;
                                break;
                            case R.id.action_language_POL:
                                language = getString(R.string.language_locale_POL);
                                loc = new Locale(language);
                                AppHelper.wordlanguage = language;
                                break;
                            case R.id.action_language_POR:
                                language = getString(R.string.language_locale_POR);
                                loc = new Locale(language);
                                AppHelper.wordlanguage = language;
                                break;
                            case R.id.action_language_RUS:
                                language = getString(R.string.language_locale_RUS);
                                loc = new Locale(language);
                                AppHelper.wordlanguage = language;
                                break;
                            case R.id.action_language_SPA:
                                language = getString(R.string.language_locale_SPA);
                                loc = new Locale(language);
                                AppHelper.wordlanguage = language;
                                break;
                        }
                        // Returning true marks the menu click as handled.
                        return true;
                    }
                });
                menu.show();
            }
        });

        pronuncbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(push_animation);
                // Text that is only whitespace passes this check and reaches ConvertTextToSpeech.
                if (mainspeaktxt.getText().toString().equals("")) {
                    Toast.makeText(SpeaktoTypeActivity.this, "No Text to Pronounce", Toast.LENGTH_LONG).show();
                } else {
                    // A new TextToSpeech engine is created on every tap, and the previous one is
                    // shut down. Speaking happens only in onInit after a successful init, and only
                    // if loc is reported as supported.
                    if (tts != null) tts.shutdown();
                    tts = new TextToSpeech(SpeaktoTypeActivity.this,
                            new TextToSpeech.OnInitListener() {

                                @Override
                                public void onInit(int i) {

                                    if (i == TextToSpeech.SUCCESS) {
                                        // The setLanguage result decides whether anything is
                                        // spoken. LANG_MISSING_DATA or LANG_NOT_SUPPORTED only
                                        // logs an error, so no sound is produced.
                                        int result = tts.setLanguage(loc);
                                        // A rate of 0.7 is slower than the normal rate of 1.0.
                                        tts.setSpeechRate(0.7f);
                                        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {

                                            Log.e("error", "This Language is not supported");
                                        } else {
                                            ConvertTextToSpeech();
                                        }
                                    } else
                                        Log.e("error", "Initilization Failed!");

                                }

                            });
                }
            }
        });
    }



    /**
     * Speaks the displayed text with QUEUE_FLUSH, which drops anything still queued. When language
     * is hi, ja or ko, the trimmed text is spoken as it is. For any other language, each character
     * is followed by a space and the full text is appended, so cat is spoken as c a t cat, spelled
     * out and then said as a word. Text that is only whitespace trims to an empty string, and that
     * empty string is what gets spoken.
     */
    private void ConvertTextToSpeech() {
        text = mainspeaktxt.getText().toString();
        orgtext = mainspeaktxt.getText().toString();
        StringBuilder builder=new StringBuilder();
        // Each character, including spaces, is followed by one space, so hi becomes h i with a
        // trailing space that the later trim or concatenation handles.
        for (char c : text.toCharArray()) {
            builder.append(c).append(" ");
        }
        if (language.equals("hi") || language.equals("ja") || language.equals("ko")){
            if (builder.toString().trim() == null || "".equals(builder.toString().trim())) {
                text = "Content not available";
                tts.speak(builder.toString().trim(),TextToSpeech.QUEUE_FLUSH, null);
            } else {
                tts.speak(orgtext.trim(), TextToSpeech.QUEUE_FLUSH, null);
            }
        }
        else {
            if (builder.toString().trim() == null || "".equals(builder.toString().trim())) {
                text = "Content not available";
                tts.speak(builder.toString().trim(),TextToSpeech.QUEUE_FLUSH, null);
            } else {
                tts.speak(builder.toString() + orgtext.trim(), TextToSpeech.QUEUE_FLUSH, null);
            }
        }

    }
    /**
     * Text is updated only for this activity's request code, a RESULT_OK result and non-null data,
     * so a cancelled recognition leaves the current text unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // coming from speak button
        if (requestCode == REQ_CODE_SPEECH_INPUT && resultCode == RESULT_OK
                && null != data) {

            ArrayList<String> result = data
                    .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // Only the first candidate in EXTRA_RESULTS is used, and it replaces the current text
            // instead of being appended.
            mainspeaktxt.setText(result.get(0));
        }
    }
    @Override
    protected void onDestroy() {
        // This releases the engine created by the last pronounce tap. If pronounce was never used,
        // tts is null and nothing is shut down.
        if (tts != null) tts.shutdown();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // This runs on every resume, so the ad check repeats after returning from the recognizer
        // or another screen. An exception thrown inside is caught, and only toString is called on
        // it.
        try {
            super.onResume();
            activity =SpeaktoTypeActivity.this;
            AdMobConsent();
        } catch (Exception e) {
            e.toString();
        }
    }
    /**
     * Because isShowAds is set to true here, control goes to HideViews. On the other branch, an
     * online non-EEA user, or an online EEA user whose ADS_CONSENT_SET flag is true, reaches
     * AdsProcess. An online EEA user without that flag starts the consent process, and an offline
     * user gets hidden ads.
     */
    private void AdMobConsent() {
        boolean isAdsDisabled = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        boolean isShowAds = true;
        if (!isShowAds) {
            if (eu_consent_Class.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else {
                        eu_consent_Class.DoConsentProcess(this,activity);
                    }
                } else {
                    AdsProcess();
                }
            } else {
                HideViews();
            }
        } else {
            HideViews();
        }
    }
    /**
     * Ads load only when GOOGLE_PLAY_STORE_USERS_ONLY is true in FastSave; otherwise the container
     * is hidden.
     */
    private void AdsProcess() {
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
            LoadAd();
        } else {
            HideViews();
        }
    }
    /**
     * The container is looked up on each call and set to GONE, so it takes up no layout space.
     */
    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }
    private void LoadAd() {
        try {
            Bundle extras = new Bundle();
            // An npa value of 1 asks AdMob for non-personalized ads. The bundle is attached to
            // both requests only when SHOW_NON_PERSONALIZE_ADS is true; otherwise plain requests
            // are built.
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                banner_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                banner_adRequest = new AdRequest.Builder().build();
                interstitial_adRequest = new AdRequest.Builder().build();
            }
            rel_ad_layout = findViewById(R.id.ad_layout);
            // Each call creates a new banner view and adds it to the container, full width and
            // wrap-content high, following the layout params below.
            AdView banner_adView = new AdView(this);
            banner_adView.setAdSize(AdSize.SMART_BANNER);
            banner_adView.setAdUnitId(eu_consent_Helper.admob_banner_ad_unit);
            banner_adView.loadAd(banner_adRequest);
            RelativeLayout.LayoutParams layoutParamsBanners = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rel_ad_layout.addView(banner_adView, layoutParamsBanners);
            admob_interstitial = new InterstitialAd(this);
            admob_interstitial.setAdUnitId(eu_consent_Helper.admob_interstial_ad_id);
            admob_interstitial.loadAd(interstitial_adRequest);
            // Closing the interstitial finishes this screen through BackScreen, while the loaded
            // and failed callbacks do nothing.
            admob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    BackScreen();
                }

                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Converts dp to px using the system display density and truncates the result. At density
     * 2.75, 16 dp gives 44.0 and so 44 px, while 15 dp gives 41.25 and so 41 px.
     */
    public int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }
    /**
     * super.onBackPressed runs first. Then, because isShowAds is true, BackScreen finishes the
     * screen without trying the interstitial.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        boolean isAdsDisabled = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        boolean isShowAds = true;
        if (!isShowAds) {
            ShowInterstitialAd();
        } else {
            BackScreen();
        }
    }
    /**
     * The interstitial is shown only if it exists and has loaded, and its close listener then
     * calls BackScreen. Otherwise the screen closes at once.
     */
    private void ShowInterstitialAd() {
        if (admob_interstitial != null) {
            if (admob_interstitial.isLoaded()) {
                admob_interstitial.show();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }
    /**
     * Calling overridePendingTransition(0, 0) right after finish turns off the exit animation.
     */
    private void BackScreen() {
        finish();
        overridePendingTransition(0, 0);
    }

}
