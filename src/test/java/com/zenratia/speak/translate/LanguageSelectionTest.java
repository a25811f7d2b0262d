/*
 * Robolectric tests of LanguageSelection opened from TranslateActivity's language bar. They cover
 * the full list loaded from the language asset, and the from/to radio switch that decides which
 * side a pick sets and which row is checked. They also cover the recent list, the name-prefix
 * search, and returning the chosen pair through the activity result.
 */
package com.zenratia.speak.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenratia.speak.translate.Adapter.LanguageAdapter;
import com.zenratia.speak.translate.model.LanguageModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LanguageSelectionTest {

    private TranslateActivity translate;
    private ShadowActivity.IntentForResult request;
    private LanguageSelection selection;

    @Before
    public void openFromTheLanguageBar() {
        translate = Robolectric.buildActivity(TranslateActivity.class).setup().get();
        translate.findViewById(R.id.ll_select_language).performClick();
        request = shadowOf(translate).getNextStartedActivityForResult();
        // Built with the captured intent, so the screen receives exactly what TranslateActivity
        // sent.
        selection = Robolectric.buildActivity(LanguageSelection.class, request.intent).setup().get();
        // Waits until the list is loaded and laid out, because rows are reached only through bound
        // view holders.
        Await.until(() -> selection.mAllAdapter.getItemCount() > 0
                && selection.mAll_rv.findViewHolderForAdapterPosition(0) != null);
    }

    private LanguageAdapter.LocationDataItemHolder row(RecyclerView list, String language) {
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so any
        // pending layout has to finish first.
        Await.until(() -> !list.isLayoutRequested());
        LanguageAdapter adapter = (LanguageAdapter) list.getAdapter();
        for (int i = 0; i < adapter.mDataList.size(); i++) {
            if (adapter.mDataList.get(i).getLanguage().equals(language)) {
                return (LanguageAdapter.LocationDataItemHolder) list.findViewHolderForAdapterPosition(i);
            }
        }
        throw new AssertionError(language + " not listed");
    }

    private boolean checked(RecyclerView list, String language) {
        // A language counts as checked when its row's check image is visible.
        return row(list, language).mChecked_imgv.getVisibility() == View.VISIBLE;
    }

    private void pick(String language) {
        row(selection.mAll_rv, language).mParent_rl.performClick();
    }

    private List<String> recent() {
        List<String> names = new ArrayList<>();
        for (LanguageModel language : selection.mRecentAdapter.mDataList) {
            names.add(language.getLanguage());
        }
        return names;
    }

    @Test
    public void pickBothSidesThenBackShowsTheNewPair() {
        assertEquals(LanguageSelection.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(Constants.REQ_CODE_SELECT_LANGUAGES, request.requestCode);
        pick("German");
        // After switching to the to side, picks set the target language.
        selection.findViewById(R.id.radio_to).performClick();
        pick("Spanish");
        // Back sets RESULT_OK and saves both recent lists: German on the from side and Spanish on
        // the to side.
        selection.onBackPressed();

        assertEquals(Activity.RESULT_OK, shadowOf(selection).getResultCode());
        SharedPref pref = new SharedPref(selection);
        assertTrue(pref.getStringPref(SharedPref.FROM_RECENT_SAVED, "").contains("German"));
        assertTrue(pref.getStringPref(SharedPref.TO_RECENT_SAVED, "").contains("Spanish"));
        // Delivering the result makes TranslateActivity show the new pair in its bar.
        shadowOf(translate).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(selection).getResultIntent());
        assertEquals("German", ((TextView) translate.findViewById(R.id.trans_from_txtv)).getText().toString());
        assertEquals("Spanish", ((TextView) translate.findViewById(R.id.trans_to_txtv)).getText().toString());
    }

    @Test
    public void listLoadsFromTheAssetWithEachSideStoredLanguageChecked() {
        // The asset yields 40 languages; by default the from side is English (US) and the to side
        // is French.
        assertEquals(40, selection.mAllAdapter.getItemCount());
        assertTrue(checked(selection.mAll_rv, "English (US)"));
        assertTrue(!checked(selection.mAll_rv, "French"));

        selection.findViewById(R.id.radio_to).performClick();
        assertTrue(checked(selection.mAll_rv, "French"));
        // The recent list also follows the radio side, so French shows as checked there.
        assertTrue(checked(selection.mRecent_rv, "French"));
        assertTrue(!checked(selection.mAll_rv, "English (US)"));
    }

    @Test
    public void recentListKeepsFiveNewestFirstWithoutDuplicates() {
        assertEquals(List.of("English (US)"), recent());
        for (String language : new String[]{"German", "Hindi", "Italian", "Japanese", "Korean"}) {
            pick(language);
        }
        // Five picks push the default English (US) out, with the newest first, and the last pick
        // becomes the from language.
        assertEquals(List.of("Korean", "Japanese", "Italian", "Hindi", "German"), recent());
        assertEquals("ko", new SharedPref(selection).getFromLanguage().get(SharedPref.FROM_LANG_CODE));

        pick("Hindi");
        // Picking a listed language again keeps the order and the size, but still makes it the
        // from language and checks it.
        assertEquals(List.of("Korean", "Japanese", "Italian", "Hindi", "German"), recent());
        assertEquals("hi", new SharedPref(selection).getFromLanguage().get(SharedPref.FROM_LANG_CODE));
        assertTrue(checked(selection.mRecent_rv, "Hindi"));
    }

    @Test
    public void searchFiltersByNamePrefixAndAHitIsPicked() {
        ListView results = selection.findViewById(R.id.lv_records);
        selection.mSearchView.setQuery("fr", false);
        Await.until(() -> results.getVisibility() == View.VISIBLE);
        assertEquals(1, results.getAdapter().getCount());
        assertEquals("French", ((LanguageModel) results.getAdapter().getItem(0)).getLanguage());

        // Tapping a hit hides the results, sets it as the from language and puts it first among
        // the recents.
        results.getAdapter().getView(0, null, results).performClick();
        assertEquals(View.GONE, results.getVisibility());
        assertEquals("fr", new SharedPref(selection).getFromLanguage().get(SharedPref.FROM_LANG_CODE));
        assertEquals("French", recent().get(0));

        selection.mSearchView.setQuery("zz", false);
        Await.until(() -> results.getAdapter().getCount() == 0);
        // With no hit, the results list hides and the normal scroll view shows again.
        assertEquals(View.GONE, results.getVisibility());
        assertEquals(View.VISIBLE, selection.findViewById(R.id.nested_scroll_view).getVisibility());
    }
}
