/*
 * Starts every launcher activity that the app's manifest declares and saves a PNG of each screen
 * under target/screens. The launcher intent is resolved through the package manager, and
 * Robolectric builds each match and takes it through its lifecycle. Its decor view is then drawn
 * into a bitmap, and the native graphics mode is what makes that drawing produce real pixels.
 */
package com.zenratia.speak.translate;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): does the host's part only. Robolectric creates the app from the
 * manifest; this starts each launcher activity and writes a PNG of its screen to target/screens.
 * Run alone: mvn -B test -Dtest=ShowScreens
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowScreens {

    @Test
    public void startEachLauncherScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Limiting the intent to this package means only the app's own launcher entries are found.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        File dir = new File("target/screens");
        dir.mkdirs();
        for (ResolveInfo launcher : app.getPackageManager().queryIntentActivities(main, 0)) {
            String name = launcher.activityInfo.name;
            Activity activity = Robolectric.buildActivity(
                    Class.forName(name).asSubclass(Activity.class),
                    new Intent(main).setClassName(app, name)).setup().get();
            // Runs the work posted to the main looper during setup, so it is done before the view
            // is drawn.
            ShadowLooper.idleMainLooper();
            View root = activity.getWindow().getDecorView();
            // Uses the decor view's laid-out size; a zero width or height would make createBitmap
            // throw.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // Keeps only the simple class name, so com.zenratia.speak.translate.TranslateActivity
            // gives TranslateActivity.png; two launchers with the same simple name would write the
            // same file.
            File png = new File(dir, name.substring(name.lastIndexOf('.') + 1) + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("wrote " + png);
        }
    }
}
