/*
 * Lets the user pick a source ("from") or target ("to") language from a full list, a short recent
 * list or a search result list, and stores each pick in shared preferences. setupViews wires the
 * toolbar and radio group, builds the two RecyclerView adapters, then starts a background task
 * that loads the full language JSON and the saved recent lists. onPostExecute fills the adapters,
 * creates the search adapter and calls changeView to show the side chosen by mIsFromSelected.
 * Picks from the full list or search go through onSelectedFromAll; recent-list picks only store
 * and highlight. Going back saves both recent lists as JSON and returns RESULT_OK, while onResume
 * runs the ad consent chain.
 */
package com.zenratia.speak.translate;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.zenratia.speak.translate.Adapter.LanguageAdapter;
import com.zenratia.speak.translate.Adapter.SearchListAdapter;
import com.zenratia.speak.translate.helper.FileIOUtils;
import com.zenratia.speak.translate.model.LanguageModel;
import com.zenratia.speak.translate.model.LanguageParseModel;

import java.util.ArrayList;

public class LanguageSelection extends BaseActivity implements SearchView.OnQueryTextListener, SearchListAdapter.SelectedItemListener {

    /**
     * Static reference set in onResume and handed to the consent process as its activity argument.
     */
    public static Activity activity;
    Toolbar mToolbar;
    RecyclerView mAll_rv, mRecent_rv;
    ListView lvRecords;
    NestedScrollView mNestedScrollView;
    RelativeLayout mProgress_rl;
    RadioGroup rgrpLangSelection;
    SearchView mSearchView;
    ArrayList<LanguageModel> mAllDataList = new ArrayList<>();
    SearchListAdapter mSearchAdapter;
    LanguageAdapter mRecentAdapter, mAllAdapter;
    /**
     * True only while changeView's body runs, so the setQuery("") it issues is ignored by
     * onQueryTextChange instead of being filtered as a new search.
     */
    private boolean mChangeViewCalled = false;
    private ArrayList<LanguageModel> mFromRecentDataList = new ArrayList<>();
    /**
     * Set from the radio group; decides which pref setter, recent list and default id every
     * selection path and changeView use.
     */
    public boolean mIsFromSelected = true;
    /**
     * Set by selectedItem so the query reset after a search pick is not filtered again and
     * checkFilterResult leaves the layout alone; onQueryTextChange clears it on the next call it
     * ignores.
     */
    public boolean mSearchSelected = false;
    /**
     * Both recent lists are loaded in the background task and written back to prefs only in
     * onBackPressed.
     */
    private ArrayList<LanguageModel> mToRecentDataList = new ArrayList<>();

    /**
     * Rows of the full list route to onSelectedFromAll, which also updates the recent list for the
     * active side.
     */
    private LanguageAdapter.iSelection allSelectionInterface = new LanguageAdapter.iSelection() {
        @Override
        public void onSelected(int pos, LanguageModel data) {
            onSelectedFromAll(pos, data);
        }
    };

    /**
     * A tap on a recent row stores the language and moves the highlight in both lists, but leaves
     * the recent list's order as it is.
     */
    private LanguageAdapter.iSelection recentSelectionInterface = new LanguageAdapter.iSelection() {
        @Override
        public void onSelected(int pos, LanguageModel data) {
            if (mIsFromSelected) {
                mSharedPref.setFromLanguage(String.valueOf(data.getId()), data.getLanguageCode(), data.getCountryCode(), data.getFlag(), data.getLanguage());
            } else {
                mSharedPref.setToLanguage(String.valueOf(data.getId()), data.getLanguageCode(), data.getCountryCode(), data.getFlag(), data.getLanguage());

            }
            mRecentAdapter.setSelectedLanguageId(data.getId());
            mAllAdapter.setSelectedLanguageId(data.getId());
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_language_selection;
    }

    /**
     * Looks up the views that setupViews and the rest of the class depend on, so it must run
     * first.
     */
    public void init() {
        mToolbar = findViewById(R.id.toolbar);
        lvRecords = findViewById(R.id.lv_records);
        mAll_rv = findViewById(R.id.all_rv);
        mRecent_rv = findViewById(R.id.recent_rv);
        mNestedScrollView = findViewById(R.id.nested_scroll_view);
        mProgress_rl = findViewById(R.id.layout_progress);
        rgrpLangSelection = findViewById(R.id.rgrp_lang_selection);
    }

    /**
     * mActivity and mSharedPref are created here and are used by the adapters, the background load
     * and every selection.
     */
    @Override
    public void initActivity(Bundle savedInstanceState) {
        init();
        mActivity = this;
        mSharedPref = new SharedPref(mActivity);
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            getSupportActionBar().setTitle(null);
            mToolbar.setTitle(R.string.select_language);
            mToolbar.setNavigationIcon(R.drawable.ic_back);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        rgrpLangSelection.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                boolean isFrom;
                if (i == R.id.radio_from) {
                    isFrom = true;
                } else {
                    isFrom = false;
                    changeView();
                }
                // changeView reads this flag, so it is assigned before the call below.
                mIsFromSelected = isFrom;
                changeView();
            }
        });
        // Adapters must exist before the task's onPostExecute fills them and calls changeView.
        initializeRecyclerView();
        startAsyncTask();
    }

    /**
     * The filter runs asynchronously, so the match count is read 100 ms later: any match shows the
     * search list over the scroll view, zero matches restore the scroll view. Nothing changes if a
     * search item was picked meanwhile.
     */
    public void checkFilterResult() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mSearchSelected) {
                    if (mSearchAdapter.getCount() > 0) {
                        lvRecords.setVisibility(View.VISIBLE);
                        mNestedScrollView.setVisibility(View.INVISIBLE);
                    } else {
                        lvRecords.setVisibility(View.GONE);
                        mNestedScrollView.setVisibility(View.VISIBLE);
                    }
                }
            }
        },100);

    }

    @Override
    public void onBackPressed() {
        // The chosen languages were already stored at selection time; the recent lists are written
        // to prefs only on this path.
        saveFromRecentData();
        saveToRecentData();
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Switches the screen to the active side: reads the stored id (21 for "from" or 26 for "to"
     * when nothing is stored) and that side's recent list, pushes the id to all three adapters,
     * clears the search and scrolls to the top.
     */
    public void changeView() {
        mChangeViewCalled = true;
        int mSelectedLangId;
        ArrayList<LanguageModel> mRecentList;
        if (mIsFromSelected) {
            // parseInt needs a numeric string; ids stored by this class come from
            // String.valueOf(data.getId()).
            mSelectedLangId = Integer.parseInt(mSharedPref.getStringPref("from_lang_id", "21"));
            mRecentList = mFromRecentDataList;
        } else {
            mSelectedLangId = Integer.parseInt(mSharedPref.getStringPref("to_lang_id", "26"));
            mRecentList = mToRecentDataList;
        }
        mRecentAdapter.addData(mRecentList, mSelectedLangId);

        mSearchAdapter.setSelectedLanguageId(mSelectedLangId);
        mAllAdapter.setSelectedLanguageId(mSelectedLangId);

        mRecent_rv.smoothScrollToPosition(0);
        mAll_rv.smoothScrollToPosition(0);

        if (mSearchView != null) {
            mSearchView.setQuery("", false);
            mSearchView.clearFocus();
        }

        if (lvRecords.getVisibility() == View.VISIBLE) {
            lvRecords.setVisibility(View.GONE);
            mNestedScrollView.setVisibility(View.VISIBLE);
        }
        mChangeViewCalled = false;
        // The outer scroll is reset on the next layout pass, after addData may have changed the
        // recent list's height; the listener removes itself so it fires once.
        mNestedScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mNestedScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mNestedScrollView.fullScroll(View.FOCUS_UP);
                mNestedScrollView.smoothScrollTo(0, 0);

            }
        });
    }

    /**
     * Runs on the background thread from doInBackground, where any exception is caught and
     * printed, leaving the lists as they were. An empty stored string keeps that recent list as an
     * empty ArrayList.
     */
    public void initializeData() {
        String mAllData = FileIOUtils.getFData(mActivity);
        mAllDataList = Constants.fromJSON(mAllData, LanguageParseModel.class).getData();

        String mFromRecentData = mSharedPref.getStringPref("from_recent_data", "");
        if (!TextUtils.isEmpty(mFromRecentData)) {
            mFromRecentDataList = Constants.fromJSON(mFromRecentData, LanguageParseModel.class).getData();
        }
        String mToRecentData = mSharedPref.getStringPref("to_recent_data", "");
        if (!TextUtils.isEmpty(mToRecentData)) {
            mToRecentDataList = Constants.fromJSON(mToRecentData, LanguageParseModel.class).getData();
        }
    }

    /**
     * Both lists use vertical linear managers and share one divider decoration; their adapters
     * stay empty until onPostExecute.
     */
    private void initializeRecyclerView() {
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL);

        mRecent_rv.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        mRecent_rv.addItemDecoration(dividerItemDecoration);
        mRecentAdapter = new LanguageAdapter(mActivity, recentSelectionInterface);
        mRecent_rv.setAdapter(mRecentAdapter);

        mAll_rv.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        mAll_rv.addItemDecoration(dividerItemDecoration);
        mAllAdapter = new LanguageAdapter(mActivity, allSelectionInterface);
        mAll_rv.setAdapter(mAllAdapter);


    }

    /**
     * Stores the pick for the active side and adds it to that side's recent list if no entry has
     * the same id. Example: recent ids [a,b,c,d,e] and picking f removes e at index 4 and inserts
     * f at 0, giving [f,a,b,c,d]; picking c leaves the order unchanged and only moves the
     * highlight.
     */
    public void onSelectedFromAll(int pos, LanguageModel data) {
        boolean isInRecent = false;

        // Recent lists hold at most five languages, newest first.
        if (mIsFromSelected) {
            mSharedPref.setFromLanguage(String.valueOf(data.getId()), data.getLanguageCode(), data.getCountryCode(), data.getFlag(), data.getLanguage());
            for (LanguageModel mLanguage : mFromRecentDataList) {
                if (mLanguage.getId() == data.getId()) {
                    isInRecent = true;
                    break;
                }
            }
            if (!isInRecent) {
                if (mFromRecentDataList.size() > 4) {
                    mFromRecentDataList.remove(4);
                }
                mFromRecentDataList.add(0, data);
                // The recent adapter is reloaded only when the list changed; otherwise the
                // highlight calls after the branch are enough.
                mRecentAdapter.addData(mFromRecentDataList, data.getId());
                mAllAdapter.setSelectedLanguageId(data.getId());
            }
        } else {
            mSharedPref.setToLanguage(String.valueOf(data.getId()), data.getLanguageCode(), data.getCountryCode(), data.getFlag(), data.getLanguage());
            for (LanguageModel mLanguage : mToRecentDataList) {
                if (mLanguage.getId() == data.getId()) {
                    isInRecent = true;
                    break;
                }
            }
            if (!isInRecent) {
                if (mToRecentDataList.size() > 4) {
                    mToRecentDataList.remove(4);
                }
                mToRecentDataList.add(0, data);
                mRecentAdapter.addData(mToRecentDataList, data.getId());
                mAllAdapter.setSelectedLanguageId(data.getId());
            }
        }
        mRecentAdapter.setSelectedLanguageId(data.getId());
        mAllAdapter.setSelectedLanguageId(data.getId());

    }

    /**
     * Wrapping the list in a LanguageParseModel lets initializeData read it back with the same
     * fromJSON call it uses for the full data.
     */
    private void saveFromRecentData() {
        LanguageParseModel mLanguageParseModel = new LanguageParseModel();
        mLanguageParseModel.setData(mFromRecentDataList);
        mSharedPref.savePref("from_recent_data", Constants.toJSON(mLanguageParseModel));
    }

    private void saveToRecentData() {
        LanguageParseModel mLanguageParseModel = new LanguageParseModel();
        mLanguageParseModel.setData(mToRecentDataList);
        mSharedPref.savePref("to_recent_data", Constants.toJSON(mLanguageParseModel));
    }

    /**
     * The search view is captured here so changeView and selectedItem can reset it; changeView
     * checks it for null because the menu may not exist yet.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        final MenuItem item = menu.findItem(R.id.action_search);
        mSearchView = (SearchView) item.getActionView();
        mSearchView.setOnQueryTextListener(this);
        return true;
    }

    /**
     * Each time the menu is prepared, the search view's built-in icons and text field are restyled
     * through their appcompat ids and the listener is reattached.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_search);
        mSearchView = (SearchView) item.getActionView();
        ImageView searchViewIcon = mSearchView.findViewById(R.id.search_button);
        searchViewIcon.setImageResource(R.drawable.ic_search);
        ImageView closeButtonImage = mSearchView.findViewById(R.id.search_close_btn);
        closeButtonImage.setImageResource(R.drawable.ic_close_nav);
        // Accessing the SearchView text view.
        SearchView.SearchAutoComplete textView = mSearchView.findViewById(R.id.search_src_text);
        textView.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
        textView.setHint(getString(R.string.action_search));
        mSearchView.setOnQueryTextListener(this);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Returns true when the text was filtered. Typing before onPostExecute creates the search
     * adapter filters nothing. When either flag is set the change is treated as a programmatic
     * reset and mSearchSelected is cleared, so the next typed text filters again.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        if (!mChangeViewCalled && !mSearchSelected) {
            if (mSearchAdapter != null) {
                mSearchSelected = false;
                mSearchAdapter.getFilter().filter(newText);
                checkFilterResult();
            }
            return true;
        } else {
            mSearchSelected = false;
            return false;
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to SearchView; filtering already happens on each
        // text change.
        return false;
    }

    /**
     * mSearchSelected is raised first so the setQuery("") below is not filtered and the delayed
     * checkFilterResult does not show the search list again; the pick is then applied like one
     * from the full list.
     */
    @Override
    public void selectedItem(int pos, LanguageModel data) {
        mSearchSelected = true;
        mSearchView.setQuery("", false);
        mSearchView.clearFocus();
        lvRecords.setVisibility(View.GONE);
        mNestedScrollView.setVisibility(View.VISIBLE);
        onSelectedFromAll(pos, data);
        mSearchView.clearFocus();
    }

    /**
     * The string argument and result of the task carry no data; only the side effects of
     * initializeData matter.
     */
    public void startAsyncTask() {
        AsyncTaskHandler task = new AsyncTaskHandler();
        task.execute("");

    }

    /**
     * onPreExecute and onPostExecute run on the UI thread around doInBackground, which loads the
     * data off the main thread while a progress layout replaces the content.
     */
    private class AsyncTaskHandler extends AsyncTask<String, Void, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            mNestedScrollView.setVisibility(View.INVISIBLE);
            mProgress_rl.setVisibility(View.VISIBLE);
        }

        @Override
        public String doInBackground(String... params) {
            try {
                initializeData();
                return "";
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }

        // Fills the lists with the loaded data and hides the progress layout.
        @Override
        public void onPostExecute(String result) {
            // The id -1 leaves no row highlighted until changeView pushes the stored id.
            mAllAdapter.addData(mAllDataList, -1);
            // The search adapter filters the same list as the full adapter and reports picks to
            // this activity's selectedItem.
            mSearchAdapter = new SearchListAdapter(mActivity, mAllDataList, LanguageSelection.this);
            lvRecords.setAdapter(mSearchAdapter);
            changeView();
            mProgress_rl.setVisibility(View.GONE);
            mNestedScrollView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Any exception, including one from super.onResume, is caught and dropped.
     */
    @Override
    public void onResume() {
        try {
            super.onResume();
            activity = this;
            AdMobConsent();
        }catch(Exception e){e.toString();}
    }

    /**
     * Converts dp to pixels with the system display density; for example 8 dp at density 2.0 gives
     * 16 px.
     */
    public int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    AdRequest banner_adRequest;
    RelativeLayout rel_ad_layout;
    /**
     * The else-branches define the chain when the flag is false: offline hides the ad layout, a
     * non-EEA user goes to AdsProcess, and an EEA user goes there only once consent was recorded,
     * otherwise the consent process starts.
     */
    private void AdMobConsent() {
        FastSave.getInstance().getBoolean("REMOVE_ADS",false);
        // Ads are disabled regardless of the stored purchase flag.
        boolean ifRemoveAdsPurchased = true;

        if(!ifRemoveAdsPurchased) {
            if (eu_consent_Class.isOnline(this)) {

                boolean isEeaUser = FastSave.getInstance().getBoolean("EEA_USER",false);
                if (isEeaUser) {

                    boolean isGDPRUmpSet = FastSave.getInstance().getBoolean("ADS_CONSENT_SET",false);
                    if (isGDPRUmpSet){
                        AdsProcess();
                    }else {
                        eu_consent_Class.DoConsentProcess(this, activity);
                    }


                }else {
                    AdsProcess();
                }
            }else {
                HideViews();
            }
        }else {
            HideViews();
        }

    }

    /**
     * The banner loads only when the GOOGLE_PLAY_STORE_USERS_ONLY pref is true; otherwise the ad
     * layout is hidden.
     */
    private void AdsProcess(){
        boolean mPlayStoreUser = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY",false);
        if (mPlayStoreUser){
            LoadAd();
        }else {
            HideViews();
        }
    }

    private void HideViews(){
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    /**
     * When SHOW_NON_PERSONALIZE_ADS is set, the request carries the npa=1 extras for AdMobAdapter,
     * asking for non-personalised ads. The banner is built in code at smart size and appended to
     * ad_layout; any exception is printed and leaves the layout as it was.
     */
    private void LoadAd(){
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            boolean mNon_Personalised = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS",false);
            if (mNon_Personalised){
                banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            }else{
                banner_adRequest = new AdRequest.Builder().build();
            }
            AdView adView = new AdView(this);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(eu_consent_Helper.admob_banner_ad_unit);
            adView.loadAd(banner_adRequest);
            RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.addView(adView,adParams);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

}
