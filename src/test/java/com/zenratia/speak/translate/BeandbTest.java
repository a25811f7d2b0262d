/*
 * Robolectric tests of Beandb's static helpers against the real Dbadaptorlib database and a real
 * popup window. They cover storing transliteration candidates and looking them up by word, saving
 * and deleting a list text, and the text popup's display, copy and close buttons.
 */
package com.zenratia.speak.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenratia.speak.translate.DbAdaptor.Dbadaptorlib;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BeandbTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** The stored candidates in any order (the query has none), then the word. */
    private List<Object> found(String word) throws Exception {
        JSONArray found = Beandb.dbexist(word, context);
        // dbexist returns the stored candidates with the looked-up word appended last, so the last
        // element is checked and then split off.
        assertEquals(word, found.get(found.length() - 1));
        List<Object> candidates = new ArrayList<>();
        for (int i = 0; i < found.length() - 1; i++) {
            candidates.add(found.get(i));
        }
        candidates.sort(null);
        return candidates;
    }

    @Test
    public void storedCandidatesComeBackWithTheWordLast() throws Exception {
        // The stored array holds the candidates followed by the typed word. Both candidates are
        // saved under id 7, and found sorts them so the comparison does not depend on row order.
        assertEquals("true", Beandb.storemalay(new JSONArray(List.of("नमस्ते", "नमस्कार", "namaste")), 7, context));
        assertEquals(List.of("नमस्कार", "नमस्ते"), found("namaste"));
        // An unknown word still returns an array that holds just the word, so found yields an
        // empty list instead of failing.
        assertEquals(List.of(), found("zzz"));

        // An apostrophe in the word and in the candidate has to survive both storing and lookup.
        assertEquals("true", Beandb.storemalay(new JSONArray(List.of("it's", "o'clock")), 8, context));
        assertEquals(List.of("it's"), found("o'clock"));
    }

    @Test
    public void savedTextIsStoredWithAShortNameAndDeleted() {
        assertEquals("true", Beandb.setdbdata("abcdefghij", 5, context));
        Dbadaptorlib db = Dbadaptorlib.getDBAdapterInstance(context);
        db.openDataBase();
        String select = "select Name, Value from TR_List where Id = ?";
        // The full ten-character text is kept as Value, while Name is cut to its first seven
        // characters plus "...".
        assertEquals(List.of(List.of("abcdefg...", "abcdefghij")), db.selectRecordsFromDBList(select, new String[]{"5"}));

        assertEquals("true", Beandb.Querydeletelist(context, "delete from TR_List where Id = '5'"));
        db.openDataBase();
        assertEquals(List.of(), db.selectRecordsFromDBList(select, new String[]{"5"}));
        // A malformed statement is reported by returning "false" rather than by throwing.
        assertEquals("false", Beandb.Querydeletelist(context, "delete from"));
    }

    @Test
    public void popupShowsTheTextCopiesAndCloses() {
        Activity activity = Robolectric.buildActivity(KeyboardSettingActivity.class).setup().get();
        Beandb.initiatePopupWindow(activity, activity.findViewById(R.id.tv_done), "first...second");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        // The popup shows each "..." as a line break, while the copy button puts the unchanged
        // text on the clipboard.
        assertEquals("first\nsecond", ((TextView) content.findViewById(R.id.lyrics)).getText().toString());

        content.findViewById(R.id.copytext).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("first...second", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        content.findViewById(R.id.end_data_send_button).performClick();
        assertFalse(popup.isShowing());
    }
}
