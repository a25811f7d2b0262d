/*
 * Checks that the keyboard-settings spinner saves its choice to SharedPreferencesValues as both an
 * index and a language code. A new settings screen restores that choice, and DemoActivity reads
 * the same stored language. The done button closes the settings screen.
 */
package com.zenratia.speak.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyboardSettingActivityTest {

    @Test
    public void chosenLanguageIsStoredRestoredAndSharedWithTyping() {
        KeyboardSettingActivity settings = Robolectric.buildActivity(KeyboardSettingActivity.class).setup().get();
        ((Spinner) settings.findViewById(R.id.spinnerCustom)).setSelection(21);
        SharedPreferencesValues values = new SharedPreferencesValues(settings);
        // The spinner's listener runs after layout, so the test polls until index 21 is stored
        // before checking its code, ta.
        Await.until(() -> values.getCountry() == 21);
        assertEquals("ta", values.getLanguageCode());
        settings.findViewById(R.id.tv_done).performClick();
        assertTrue(settings.isFinishing());

        settings = Robolectric.buildActivity(KeyboardSettingActivity.class).setup().get();
        assertEquals("Tamil", ((Spinner) settings.findViewById(R.id.spinnerCustom)).getSelectedItem());
        DemoActivity typing = Robolectric.buildActivity(DemoActivity.class).setup().get();
        assertEquals(21, ((Spinner) typing.findViewById(R.id.spinnerCustom)).getSelectedItemPosition());
        assertEquals("ta", typing.code);
    }
}
