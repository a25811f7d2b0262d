/*
 * Runs a voice translator screen that captures speech, translates it and keeps a spoken history. A
 * mic tap launches the platform speech recognizer. The recognized text goes to Translator, whose
 * result comes back through onGetTranslation, and each exchange is appended to mDataList as two
 * Records: the sentence as spoken, then its translation. The list drives a RecyclerView and can be
 * saved as JSON in shared preferences. Records are spoken with TextToSpeech, or streamed through
 * MediaPlayer when the engine lacks the language. The back button and the language selector both
 * end in BackScreen, with onBackClick choosing the destination, and ad loading is decided on every
 * resume.
 */
package com.zenratia.speak.translate;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.zenratia.speak.translate.Adapter.DataAdapter;
import com.zenratia.speak.translate.helper.FileIOUtils;
import com.zenratia.speak.translate.helper.Translator;
import com.zenratia.speak.translate.listener.DialogClickListener;
import com.zenratia.speak.translate.listener.SupportedLanguageListener;
import com.zenratia.speak.translate.model.LanguageModel;
import com.zenratia.speak.translate.model.LanguageParseModel;
import com.zenratia.speak.translate.model.Record;
import com.zenratia.speak.translate.model.RecordsParseModel;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class TranslateActivity extends BaseActivity implements DataAdapter.iSelection, Translator.TranslateListener, SupportedLanguageListener, DialogClickListener {
    /**
     * Set to the latest resumed instance in onResume and handed to the consent process as its
     * activity argument.
     */
    public static Activity activity;
    RecyclerView mData_rv;
    TextView mTransTo_tv, mTransFrom_tv, mPressMic_tv;
    ImageView imgv_change;
    RelativeLayout mTransFromMic_rl, mTransToMic_rl, mProgress_rl;
    LinearLayout mSelectLanguage_ll;
    Toolbar mToolBar;
    public DataAdapter mDataAdapter;
    /**
     * Grows two records per translation, in order: the sentence as recognized, then its
     * translation. checkSavedData replaces this reference with the parsed saved list.
     */
    public ArrayList<Record> mDataList = new ArrayList<>();
    MediaPlayer mMediaPlayer;

    boolean mGetTranslation = false;
    /**
     * True when the right-hand mic started the current request. In that case the to-language
     * becomes the source in promptSpeechInput, getTranslation and onGetTranslation.
     */
    public boolean mIsToSelected = false;
    /**
     * These two flags gate the mic click handlers, and a click is silently ignored while its flag
     * is false. They start true so both mics work before any support check runs.
     */
    public boolean mPromptFromSupported = true;
    public boolean mPromptToSupported = true;
    RecordsParseModel mRecordsResponseModel = new RecordsParseModel();
    public LanguageModel mFromLanguageModel;
    public LanguageModel mToLanguageModel;
    public TextToSpeech tts;
    ProgressDialog mProgressDialog;
    /**
     * The last recognized sentence. onActivityResult sets it before call, and getTranslation and
     * onGetTranslation both read it.
     */
    public String mSentence = "";
    /**
     * Set when a new pair is added and consumed once in onLastItemSelected, so only a fresh
     * translation is spoken automatically.
     */
    private boolean mSpeakNow = false;
    private boolean mIsWordDayOn;
    /**
     * Language tags of one to three dash-separated parts, read only by checkInputLanguageSupport.
     */
    private List<String> mSupportedLanguages = new ArrayList<>();
    SharedPref pref;

    @Override
    public int getLayoutId() {
        return R.layout.activity_translate;
    }

    /**
     * Entry point after a successful recognition: clears the flag, then starts the translation
     * request.
     */
    public void call() {
        mGetTranslation = false;
        getTranslation();
    }

    /**
     * init binds every view field. initViews and the methods it calls dereference those fields, so
     * they depend on init having run first.
     */
    @Override
    public void initActivity(Bundle bundle) {
        context = this;
        sharedPref = new SharedPref(context);
        mFromLanguageModel = new LanguageModel();
        mToLanguageModel = new LanguageModel();
        init();
    }

    /**
     * The order matters here. initializeViews creates mDataAdapter, which the layout listener
     * registered by checkSavedData fills. initializeLanguages fills the two language models that
     * the mics and translation read.
     */
    @Override
    public void initViews(Bundle bundle) {
        if (mToolBar != null) {
            setSupportActionBar(mToolBar);
            getSupportActionBar().setTitle(null);
            mToolBar.setTitle(R.string.app_name);
        }
        initializeViews();
        checkSavedData();
        initializeLanguages();
    }

    public void init() {
        pref = new SharedPref(this);
        mToolBar = findViewById(R.id.toolbar);
        mData_rv = findViewById(R.id.rv_data);
        mTransTo_tv = findViewById(R.id.trans_to_txtv);
        mTransFrom_tv = findViewById(R.id.trans_from_txtv);
        imgv_change = findViewById(R.id.imgv_change);
        mTransFromMic_rl = findViewById(R.id.rl_trans_from);
        mTransToMic_rl = findViewById(R.id.rl_trans_to);
        mSelectLanguage_ll = findViewById(R.id.ll_select_language);
        mProgress_rl = findViewById(R.id.rl_progress);
        mPressMic_tv = findViewById(R.id.press_mic_tv);
    }

    @Override
    public void onExpand() {
    }

    /**
     * Collapsing an expanded row silences whatever is playing for it.
     */
    @Override
    public void onCollapsed() {
        stopSpeech();
    }

    @Override
    public void okClick() {

    }

    /**
     * Declining the dialog closes the whole screen.
     */
    @Override
    public void cancelClick() {
        finish();
    }

    @Override
    public void rateUsClick() {

    }

    @Override
    public void onGetSupportedLanguages(List<String> list) {

    }

    /**
     * Splits each supported tag on "-". A three-part tag such as "zh-Hant-TW" yields language
     * "zh-hant" and country "TW". A two-part tag such as "en-US" yields "en" and "US". A
     * single-part tag is lowercased and compared with the lowercased from- and to-language codes,
     * and a match sets the matching flag. Each loop pass ends by setting both flags true. With an
     * empty list the loop never runs, and both flags stay false.
     */
    private void checkInputLanguageSupport() {
        mPromptFromSupported = false;
        mPromptToSupported = false;

        String countryCode = null;
        String supportedLanguage = null;
        String frmLangCode = null;
        String toLangCode = null;
        for (String lang : mSupportedLanguages) {
            String[] parts = lang.split("-");
            if (parts.length == 3) {
                supportedLanguage = parts[0].toLowerCase() +
                        "-" + parts[1].toLowerCase();
                countryCode = parts[2];
            } else if (parts.length == 2) {
                supportedLanguage = parts[0].toLowerCase();
                countryCode = parts[1];
            } else {
                supportedLanguage = lang.toLowerCase();
                // a plain language code carries no country part
                String langCountryCode = "";
                frmLangCode = mFromLanguageModel.getLanguageCode().toLowerCase();
                toLangCode = mToLanguageModel.getLanguageCode().toLowerCase();
                if (supportedLanguage.equals(frmLangCode)) {
                    if (langCountryCode.equals("")) {
                        mPromptFromSupported = true;
                    } else if (langCountryCode.equals(mFromLanguageModel.getCountryCode().toLowerCase())) {
                        mPromptFromSupported = true;
                    }
                }
                if (supportedLanguage.equals(toLangCode)) {
                    if (langCountryCode.equals("")) {
                        mPromptToSupported = true;
                    } else if (langCountryCode.equals(mToLanguageModel.getCountryCode().toLowerCase())) {
                        mPromptToSupported = true;
                    }
                }
            }
            countryCode = countryCode.toLowerCase();
            mPromptFromSupported = true;
            mPromptToSupported = true;
        }

    }

    /**
     * Rebuilds the history from the "saved_translation_data" JSON. With no saved string, the list
     * is just cleared. The adapter is filled on the recycler's next global layout, so it gets the
     * list only after the view has been laid out. The listener removes itself first, so each call
     * fills the adapter once.
     */
    private void checkSavedData() {
        mDataList.clear();
        String data = sharedPref.getStringPref("saved_translation_data", "");
        if (!TextUtils.isEmpty(data)) {
            mRecordsResponseModel = Constants.fromJSON(data, RecordsParseModel.class);
            mDataList = mRecordsResponseModel.getData();
        }
        mData_rv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                mData_rv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Passes -1 rather than an item index; onGetTranslation passes the last index
                // instead.
                mDataAdapter.addData(mDataList, -1);
                if (mDataList.size() > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mPressMic_tv.setVisibility(View.GONE);
                            mData_rv.setVisibility(View.VISIBLE);
                            // Jumps, without animation, to the newest record at the bottom.
                            mData_rv.scrollToPosition(mDataList.size() - 1);
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mPressMic_tv.setVisibility(View.VISIBLE);
                            mData_rv.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
    }

    /**
     * Fallback speech through a network stream when TextToSpeech cannot speak the language. The
     * URL template is loaded once from FileIOUtils into Constants.oProvider, and the cached value
     * is reused afterwards. "**" is replaced by the language code and "##" by the URL-encoded
     * sentence. For example, "good morning" becomes "good+morning", because URLEncoder encodes
     * spaces as plus signs.
     */
    public void getAudio(String msg, String code) {
        try {
            if (Constants.oProvider.equals("")) {
                Constants.oProvider = FileIOUtils.getOData(context);
            }
            String urlPath = Constants.oProvider.replace("**", code).replace("##", URLEncoder.encode(msg, "UTF-8"));
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setDataSource(urlPath);
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer player) {
                    // Hides the spinner that speakData showed, now that the stream is ready to
                    // play.
                    mProgress_rl.setVisibility(View.GONE);
                    mMediaPlayer.start();
                }
            });
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Releases the player and returns true to mark the error handled. Per the
                    // MediaPlayer contract, this keeps the completion listener from also running.
                    mp.release();
                    mProgress_rl.setVisibility(View.GONE);
                    Constants.showToast(context, getString(R.string.coming_soon));
                    return true;
                }
            });
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            mProgress_rl.setVisibility(View.GONE);
            Constants.showToast(context, getString(R.string.coming_soon));
        } catch (Exception e) {
            e.printStackTrace();
            mProgress_rl.setVisibility(View.GONE);
            Constants.showToast(context, getString(R.string.coming_soon));
        }
    }

    /**
     * Builds the progress dialog once and reuses it on later calls. It is not cancelable, so it
     * stays up until onGetTranslation dismisses it. The direction follows the pressed mic. With
     * from "en" and to "fr", the left mic sends en→fr and the right mic sends fr→en. Translator
     * gets this activity as its listener, is given the sentence and codes, and is then started
     * with execute.
     */
    private void getTranslation() {
        mGetTranslation = false;
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setCancelable(false);
            // The message is tinted black across its full length and enlarged to 1.2 times the
            // normal text size.
            SpannableString string = new SpannableString("Fetching Translation. Please Wait...");
            string.setSpan(new ForegroundColorSpan(Color.BLACK), 0, string.length(), 0);
            string.setSpan(new RelativeSizeSpan(1.2f), 0, string.length(), 0);
            mProgressDialog.setMessage(string);
        }
        mProgressDialog.show();
        String frm = "", to = "";
        if (mIsToSelected) {
            frm = mToLanguageModel.getLanguageCode();
            to = mFromLanguageModel.getLanguageCode();
        } else {
            frm = mFromLanguageModel.getLanguageCode();
            to = mToLanguageModel.getLanguageCode();
        }
        Translator translator = new Translator(context, this);
        translator.getTranslation(mSentence, frm, to);
        translator.execute("");
    }


    /**
     * Loads both language models from the maps that SharedPref returns. Integer.parseInt throws
     * NumberFormatException if a stored id is missing or not numeric.
     */
    private void initializeLanguages() {
        String tempFrmLanguage, tempFrmRecentData, tempToLanguage, tempToRecentData;
        HashMap<String, String> frmLangInfo = sharedPref.getFromLanguage();
        mFromLanguageModel.setId(Integer.parseInt(frmLangInfo.get("from_lang_id")));
        mFromLanguageModel.setLanguageCode(frmLangInfo.get("from_lang_code"));
        mFromLanguageModel.setCountryCode(frmLangInfo.get("from_country_code"));
        mFromLanguageModel.setFlag(frmLangInfo.get("from_flag"));
        tempFrmLanguage = frmLangInfo.get("from_language");
        mFromLanguageModel.setLanguage(tempFrmLanguage);
        // initializeLocale runs after the codes are set, so that getLocale, used by recognition
        // and speech output, matches them.
        mFromLanguageModel.initializeLocale();

        HashMap<String, String> toLangInfo = sharedPref.getToLanguage();
        mToLanguageModel.setId(Integer.parseInt(toLangInfo.get("to_lang_id")));
        mToLanguageModel.setLanguageCode(toLangInfo.get("to_lang_code"));
        mToLanguageModel.setCountryCode(toLangInfo.get("to_country_code"));
        mToLanguageModel.setFlag(toLangInfo.get("to_flag"));
        tempToLanguage = toLangInfo.get("to_language");
        mToLanguageModel.setLanguage(tempToLanguage);
        mToLanguageModel.initializeLocale();

        // Labels with a parenthesised region keep only their first word. For example, "English
        // (United States)" is shown as "English". Labels without "(" are shown whole.
        if (tempFrmLanguage.contains("(")) {
            tempFrmLanguage = tempFrmLanguage.split(" ")[0];
        }
        if (tempToLanguage.contains("(")) {
            tempToLanguage = tempToLanguage.split(" ")[0];
        }
        mTransFrom_tv.setText(tempFrmLanguage);
        mTransTo_tv.setText(tempToLanguage);

        tempFrmRecentData = sharedPref.getStringPref("from_recent_data", "");
        tempToRecentData = sharedPref.getStringPref("to_recent_data", "");
        // The recent lists are seeded with the current language only when nothing is stored, so an
        // existing recent history is never overwritten here.
        if (TextUtils.isEmpty(tempFrmRecentData)) {
            ArrayList<LanguageModel> models = new ArrayList<>();
            models.add(mFromLanguageModel);
            LanguageParseModel responseModel = new LanguageParseModel();
            responseModel.setData(models);
            sharedPref.savePref("from_recent_data", Constants.toJSON(responseModel));
        }
        if (TextUtils.isEmpty(tempToRecentData)) {
            ArrayList<LanguageModel> models = new ArrayList<>();
            models.add(mToLanguageModel);
            LanguageParseModel responseModel = new LanguageParseModel();
            responseModel.setData(models);
            sharedPref.savePref("to_recent_data", Constants.toJSON(responseModel));
        }
    }

    /**
     * Sets up the history list with a vertical layout, dividers and the adapter, then wires the
     * selector and mic buttons.
     */
    private void initializeViews() {
        mData_rv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        RecyclerView.ItemAnimator animator = mData_rv.getItemAnimator();
        // With change animations off, rebinding a row on expand or collapse redraws in place,
        // without a cross-fade.
        if (animator instanceof DefaultItemAnimator)
            ((DefaultItemAnimator) animator).setSupportsChangeAnimations(false);
        mData_rv.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        mDataAdapter = new DataAdapter(context, this);
        mData_rv.setAdapter(mDataAdapter);

        mSelectLanguage_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // false here tells BackScreen to open the language screen instead of finishing.
                onBackClick = false;
                boolean Is_Ads_Removed = FastSave.getInstance().getBoolean("REMOVE_ADS", false);

                // ads are always treated as removed, whatever the stored flag says
                Is_Ads_Removed = true;

                if (!Is_Ads_Removed)
                    ShowInterstitialAd();
                else {
                    BackScreen();
                }
            }
        });

        mTransFromMic_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left mic records in the from-language, because promptSpeechInput picks its
                // locale from mIsToSelected.
                if (mPromptFromSupported) {
                    mIsToSelected = false;
                    promptSpeechInput();
                }
            }
        });

        mTransToMic_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPromptToSupported) {
                    mIsToSelected = true;
                    promptSpeechInput();
                }
            }
        });

        imgv_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Recognition needs a network connection here. The locale follows whichever mic was pressed,
     * and the result returns to onActivityResult under REQ_CODE_SPEECH_INPUT.
     */
    public void promptSpeechInput() {
       if (!Constants.isNetworkConnected(context)) {
            Constants.showToast(context, getString(R.string.internet_required));
            return;
        }

        Locale correctLocale = mIsToSelected ? mToLanguageModel.getLocale() : mFromLanguageModel.getLocale();
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Locale.toString gives the underscore form, such as "en_US".
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, correctLocale.toString());

        intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                getString(R.string.speech_prompt));

        try {
            // Devices with no activity for the recognizer intent get a toast instead of a crash.
            startActivityForResult(intent, Constants.REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException e) {
            Constants.showToast(context, getString(R.string.speech_not_supported_simple));
        }
    }

    /**
     * Writes the whole list each time, and only while the keep-history setting is on. With it off,
     * changes live only in memory until the screen is rebuilt.
     */
    private void saveData() {
        if (sharedPref.chkKeepHistory()) {
            mRecordsResponseModel.setData(mDataList);
            sharedPref.savePref("saved_translation_data", Constants.toJSON(mRecordsResponseModel));
        }
    }

    /**
     * Any current speech is stopped first so that two utterances never overlap, and the previous
     * engine is shut down. The spinner shows until the engine initialises, and the sentence is
     * spoken only inside onInit, once tts has a result.
     */
    private void speakData(final Record record) {
        stopSpeech();
        mProgress_rl.setVisibility(View.VISIBLE);
        if (tts != null) tts.shutdown();
        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    // A negative result such as LANG_MISSING_DATA or LANG_NOT_SUPPORTED means the
                    // engine cannot speak this locale. That case switches to network audio, and
                    // the spinner stays visible until the player is prepared or fails.
                    int result = tts.setLanguage(record.getLanguageModel().getLocale());
                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        if (Constants.isNetworkConnected(context)) {
                            getAudio(record.getSentence(), record.getLanguageModel().getLanguageCode());
                        } else {
                            mProgress_rl.setVisibility(View.GONE);
                            Constants.showToast(context, getString(R.string.internet_required));
                        }
                        return;
                    }
                    mProgress_rl.setVisibility(View.GONE);
                    // The four-argument speak overload exists from Lollipop on, so older devices
                    // use the map-based call.
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ttsGreater21(record.getSentence());
                    } else {
                        ttsUnder20(record.getSentence());
                    }
                } else {
                    mProgress_rl.setVisibility(View.GONE);
                    Constants.showToast(context, getString(R.string.tts_error));
                }
            }
        });
        // Registered right after construction, before onInit reports. A failed utterance only
        // shows a toast.
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {

            }

            @Override
            public void onDone(String utteranceId) {

            }

            @TargetApi(22)
            @Override
            public void onError(String utteranceId) {
                Constants.showToast(context, getString(R.string.tts_error));
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void ttsGreater21(String text) {
        if (tts != null) {
            // The utterance id comes from the activity's hash code, so every utterance from one
            // instance shares the same id. QUEUE_FLUSH drops anything still queued.
            String utteranceId = this.hashCode() + "";
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, utteranceId);
        }
    }

    @SuppressWarnings("deprecation")
    public void ttsUnder20(String text) {
        if (tts != null) {
            HashMap<String, String> map = new HashMap<>();
            // Older engines take the utterance id through the parameter map, and every utterance
            // here uses the same fixed id.
            map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "MessageId");
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, map);
        }
    }

    /**
     * Results of speech recognition and of language selection; a result from settings reloads the
     * saved history.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Constants.REQ_CODE_SPEECH_INPUT: {
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // The recognizer orders EXTRA_RESULTS by confidence, so index 0 is its best
                    // guess.
                    mSentence = result.get(0);
                    call();
                } else {
                    Constants.showToast(context, getString(R.string.speech_error));
                }
                break;
            }
            case Constants.REQ_CODE_SELECT_LANGUAGES: {
                if (resultCode == RESULT_OK && null != data) {
                    // The selection screen writes the chosen languages to preferences, so
                    // reloading here refreshes the models, locales and labels.
                    initializeLanguages();
                } else {
                    Constants.showToast(context, getString(R.string.general_error));
                }
                break;
            }
            case Constants.REQ_CODE_SETTINGS: {
                if (resultCode == RESULT_OK) {
                    // Settings may change the history or the keep-history option, so the list is
                    // reread from storage.
                    checkSavedData();
                }
                break;
            }
        }
    }

    @Override
    public void onSelected(int position, Record mRecord) {

    }

    /**
     * The adapter's option codes are 1 to speak a record, 2 to delete, 3 to copy the text, 4 to
     * share it, and 5 to do nothing. Delete removes the item at position and then the one before
     * it. For a pair stored at indices 2 and 3, position 3 removes index 3 and then index 2. The
     * adapter is then refreshed, the placeholder shows if the list is empty, and the list is
     * saved.
     */
    @Override
    public void onChildOptionClicked(int viewType, int position, Record mRecord) {
        switch (viewType) {
            case 1:
                speakData(mRecord);
                break;

            case 2:
                mDataList.remove(position);
                mDataList.remove(position - 1);
                if (mDataList.size() <= 0) {
                    mPressMic_tv.setVisibility(View.VISIBLE);
                    mData_rv.setVisibility(View.GONE);
                }
                mDataAdapter.addData(mDataList, -1);
                saveData();
                break;

            case 3:
                // Copies the sentence together with its record's language code.
                Constants.copyText(context, mRecord.getLanguageModel().getLanguageCode(), mRecord.getSentence());
                break;

            case 4:
                String translation = mRecord.getSentence();
                // Shares the sentence with an empty subject.
                share("", translation);
                break;

            case 5:
                break;
        }
    }

    /**
     * Shuts down the TTS engine and releases the media player with the activity.
     */
    @Override
    public void onDestroy() {
        try {
            if (tts != null) {
                tts.shutdown();
            }
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Dismisses the dialog first, whatever the outcome. An empty result only shows a toast and
     * leaves the list unchanged. Otherwise two records are appended: the recognized sentence
     * tagged with the source language, then the translation tagged with the target. For example,
     * with the left mic, from "en" and to "fr", the list gains ("hello", en) followed by the
     * French result tagged fr. The previous expanded row is collapsed, and the new last index goes
     * to addData. mSpeakNow is set so the translation is spoken once the adapter reports the last
     * item.
     */
    @Override
    public void onGetTranslation(String sentence) {
        try {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }

            if (TextUtils.isEmpty(sentence)) {
                Constants.showToast(context, "No translation found!");
            } else {
                Record mToRecord, mFromRecord;
                if (mIsToSelected) {
                    mToRecord = new Record(mSentence, mToLanguageModel);
                    mFromRecord = new Record(sentence, mFromLanguageModel);
                } else {
                    mToRecord = new Record(mSentence, mFromLanguageModel);
                    mFromRecord = new Record(sentence, mToLanguageModel);
                }
                hideKeyboard();
                mSpeakNow = true;
                mDataList.add(mToRecord);
                mDataList.add(mFromRecord);
                mDataAdapter.collapsePrevious(mDataAdapter.mPrevExpandedPos);
                mDataAdapter.addData(mDataList, mDataList.size() - 1);
                mData_rv.smoothScrollToPosition(mDataList.size() - 1);
                mPressMic_tv.setVisibility(View.GONE);
                mData_rv.setVisibility(View.VISIBLE);
                saveData();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private void hideKeyboard() {
    }

    /**
     * The scroll is posted 300 ms later on the handler of the current thread's looper.
     */
    @Override
    public void onLastItemSelected(final int position) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mData_rv.smoothScrollToPosition(position);
            }
        }, 300);

        if (mSpeakNow) {
            mSpeakNow = false;
            // Speaks the final record, which right after a translation is the translation itself.
            speakData(mDataList.get(mDataList.size() - 1));
        }
    }

    /**
     * Sends plain text through the system share chooser.
     */
    public void share(String subject, String text) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(intent, "Share via"));
    }

    /**
     * Hides the spinner and stops any TTS speech. A playing media stream is paused and then
     * released. The catches keep a player in the wrong state, for example one already released,
     * from throwing out of this method.
     */
    public void stopSpeech() {
        try {
            mProgress_rl.setVisibility(View.GONE);
            if (tts != null && tts.isSpeaking()) {
                tts.stop();
            }
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                mMediaPlayer.release();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaving the screen always stops speech, both TTS and streamed audio.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopSpeech();

    }

    /**
     * Records this instance in the static field before the ad logic, which passes it on. Any
     * exception from either is swallowed.
     */
    @Override
    public void onResume() {
        try {
            super.onResume();
            activity = this;
            AdMobConsent();
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * The decision tree runs in this order: ads removed hides the ad area; no connection hides it;
     * an EEA user without stored consent starts the consent process; every other case goes to
     * AdsProcess.
     */
    private void AdMobConsent() {
        boolean Is_Ads_Removed = FastSave.getInstance().getBoolean("REMOVE_ADS", false);

        // ads are always treated as removed, whatever the stored flag says
        Is_Ads_Removed = true;

        if (!Is_Ads_Removed) {
            boolean isConnected = eu_consent_Class.isOnline(this);
            if (isConnected) {
                boolean isEEA = FastSave.getInstance().getBoolean("EEA_USER", false);

                if (isEEA) {
                    boolean Is_Consent_Set = FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);
                    if (Is_Consent_Set) {
                        AdsProcess();
                    } else {
                        eu_consent_Class.DoConsentProcess(this, activity);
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
     * Loads ads only when the "GOOGLE_PLAY_STORE_USERS_ONLY" flag is true, and hides the ad area
     * otherwise.
     */
    private void AdsProcess() {
        boolean Is_Ads_Removed = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);

        if (Is_Ads_Removed) {
            LoadAd();
        } else {
            HideViews();
        }
    }

    RelativeLayout rel_ad_layout;

    /**
     * Looks the ad container up again each time, so this works even before LoadAd has assigned the
     * field.
     */
    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    AdRequest banner_adRequest;
    AdRequest interstitial_adRequest;

    /**
     * Builds one request for the banner and one for the interstitial. When
     * "SHOW_NON_PERSONALIZE_ADS" is set, both carry the AdMob "npa" extra, which asks for
     * non-personalized ads. The banner is created in code and added full width to the ad
     * container. The interstitial is loaded here so that ShowInterstitialAd can find it ready
     * later.
     */
    private void LoadAd() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            boolean non_per_ads = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);

            if (non_per_ads) {
                banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                banner_adRequest = new AdRequest.Builder().build();
                interstitial_adRequest = new AdRequest.Builder().build();
            }

            rel_ad_layout = findViewById(R.id.ad_layout);

            AdView admob_banner = new AdView(this);
            admob_banner.setAdSize(AdSize.SMART_BANNER);
            admob_banner.setAdUnitId(eu_consent_Helper.admob_banner_ad_unit);
            admob_banner.loadAd(banner_adRequest);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rel_ad_layout.addView(admob_banner, params);

            admob_interstitial = new InterstitialAd(this);
            admob_interstitial.setAdUnitId(eu_consent_Helper.admob_interstial_ad_id);
            admob_interstitial.loadAd(interstitial_adRequest);

            admob_interstitial.setAdListener(new AdListener() {
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int i) {

                }

                @Override
                public void onAdClosed() {

                    super.onAdClosed();
                    BackScreen();


                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Uses the system display density and truncates the result. For example, 10 dp at density 2.75
     * gives 27 px.
     */
    public int dpToPx(int dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    boolean onBackClick;
    InterstitialAd admob_interstitial;

    /**
     * true here makes BackScreen finish the screen rather than open language selection.
     */
    @Override
    public void onBackPressed() {
        onBackClick = true;
        boolean Is_Ads_Removed = FastSave.getInstance().getBoolean("REMOVE_ADS", false);

        // ads are always treated as removed, whatever the stored flag says
        Is_Ads_Removed = true;

        if (!Is_Ads_Removed)
            ShowInterstitialAd();
        else {
            BackScreen();
        }
    }

    /**
     * Falls back to BackScreen when no interstitial was created or none has loaded, so navigation
     * never waits for an ad.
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
     * onBackClick decides the destination. It is true from the back button, which finishes the
     * activity with no transition animation, and false from the language selector, which opens the
     * selection screen with REQ_CODE_SELECT_LANGUAGES. The interstitial close handler also ends
     * here, so this flag must be set before any ad is shown.
     */
    private void BackScreen() {
        if (onBackClick) {
            finish();
            overridePendingTransition(0, 0);

        } else {
            openActivityForResult(Constants.REQ_CODE_SELECT_LANGUAGES, LanguageSelection.class);
        }


    }
}
