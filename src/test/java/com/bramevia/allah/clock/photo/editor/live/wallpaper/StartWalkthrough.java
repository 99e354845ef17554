/*
 * Walks the start path the way the app drives it: it resolves the launcher activity, then
 * repeatedly builds the activity named by the last started intent. For each screen it prints the
 * visible texts and, in native graphics mode, saves a PNG of the decor view. After each screen it
 * gives the activity up to ten one-second steps of looper time to start the next one. The front
 * screen waits for the user, so it is advanced by tapping the first visible clickable text view
 * whose click starts the home menu. The walk stops when nothing is started, and it must end on
 * MainActivity.
 */
package com.bramevia.allah.clock.photo.editor.live.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start example, not a test: plays the host's part. It launches the launcher activity as
 * Android would, follows each activity the app itself starts (Splash, Front, Main), prints each
 * screen's visible texts and, under NATIVE graphics (-Drobolectric.graphicsMode=NATIVE, where its
 * library ships), writes a PNG of it under target/screens/. README.md gives the command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class StartWalkthrough {

    @Test
    public void walk() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        assertEquals(1, found.size());
        // setClassName turns the query into an explicit intent for the one resolved activity, so
        // the loop can read the class from getComponent.
        Intent next = launcher.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        // Screens go under target/screens relative to the working directory; mkdirs leaves an
        // existing folder as it is.
        File dir = new File(System.getProperty("user.dir"), "target/screens");
        dir.mkdirs();
        List<String> walked = new ArrayList<>();
        // The component check also stops on a started intent that has no explicit class, since
        // such an intent cannot name an activity to build.
        while (next != null && next.getComponent() != null) {
            // asSubclass throws ClassCastException if the named class is not an Activity.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            // Runs tasks posted during setup, so the printed texts and the drawn screen reflect
            // them.
            shadowOf(Looper.getMainLooper()).idle();
            // The size of walked numbers the PNG files, e.g. the first screen is saved as
            // 1-SplashScreenActivity.png.
            walked.add(type.getSimpleName());
            System.out.println("== " + type.getSimpleName());
            View root = activity.getWindow().getDecorView();
            printTexts(root);
            // A PNG is drawn only under native graphics; other modes just print the texts.
            if (ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE) {
                // Math.max keeps the bitmap at least 1×1, because createBitmap rejects a zero
                // width or height, which a view that has not been laid out reports.
                Bitmap shot = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(shot));
                File png = new File(dir, walked.size() + "-" + type.getSimpleName() + ".png");
                try (FileOutputStream out = new FileOutputStream(png)) {
                    // Quality 100 has no effect for PNG, which is lossless.
                    shot.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("   screen: " + png);
            }
            // An intent started during setup is read first. Each poll then advances the clock one
            // second, so a timed hop such as the splash's is found within ten seconds of looper
            // time.
            next = shadowOf(activity).getNextStartedActivity();
            for (int second = 0; next == null && second < 10; second++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                next = shadowOf(activity).getNextStartedActivity();
            }
            // Only FrontActivity gets a tap; any other screen that starts nothing ends the walk.
            if (next == null && activity instanceof FrontActivity) {
                // The user's part: Front waits for a tap on its button that opens the home menu.
                next = tapButtonOpening(activity, root);
            }
        }
        System.out.println("walked: " + walked);
        // get(size - 1) relies on at least one screen having been walked, which the single
        // launcher match above ensures.
        assertEquals("MainActivity", walked.get(walked.size() - 1));
    }

    /**
     * Searches the view tree depth first in child index order. It clicks each visible clickable
     * TextView (Buttons included, as TextView subclasses) and idles the looper. It returns the
     * first started intent that targets MainActivity. Intents started by other clicks are consumed
     * and dropped, and null means no view opened the home menu.
     */
    private static Intent tapButtonOpening(Activity activity, View view) {
        if (view instanceof TextView && view.isClickable() && view.getVisibility() == View.VISIBLE) {
            view.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null && started.getComponent() != null
                    && started.getComponent().getClassName().equals(MainActivity.class.getName())) {
                return started;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Intent started = tapButtonOpening(activity, ((ViewGroup) view).getChildAt(i));
                if (started != null) {
                    return started;
                }
            }
        }
        return null;
    }

    /**
     * Prints the non-empty text of each visible TextView in depth-first order. A view that is not
     * visible prunes its whole subtree, since its children cannot be seen either.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
