/*
 * Checks the app's startup work and that each launcher screen opens. The application object, the
 * consent helper's static ids and the FastSave flag are read right after Robolectric creates the
 * app. Then each of the four launcher activities is built, must not be finishing, and must have
 * set one content view.
 */
package com.zenratia.speak.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.ViewGroup;

import com.appizona.yehiahd.fastsave.FastSave;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void appStartsWithNativeIdsAndEachLauncherScreenOpens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The app registers itself as the instance that FireBaseInitializeApp.getInstance()
        // returns.
        assertSame(app, FireBaseInitializeApp.getInstance());
        assertEquals("ca-app-pub-3940256099942544~3347511713", eu_consent_Helper.admob_app_id);
        assertEquals("firebase", eu_consent_Helper.firebase_key);
        assertEquals("nativebanner", eu_consent_Helper.fb_native_banner_id);
        assertEquals("interstitial", eu_consent_Helper.fb_interstitial_id);
        // not installed from the store
        assertFalse(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", true));

        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        assertEquals(4, launchers.size());
        for (ResolveInfo launcher : launchers) {
            Class<? extends Activity> screen =
                    Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen,
                    new Intent(main).setClassName(app, launcher.activityInfo.name)).setup().get();
            // The simple class name labels a failure, showing which screen closed itself.
            assertFalse(screen.getSimpleName(), activity.isFinishing());
            ViewGroup content = activity.findViewById(android.R.id.content);
            // Exactly one child in android.R.id.content means the activity set its layout.
            assertEquals(1, content.getChildCount());
        }
    }
}
