/*
 * Drives DigitalImageActivity under Robolectric through its clock tools, its background tools and
 * the flow that sets it as live wallpaper, checking view state, stored preferences and the intents
 * it starts. Before each test the splash screen runs with its static ad state reset, its own
 * started activity is cleared and the default preferences are fetched. Editors come from start()
 * and are recorded so the @After hook can tear them down. Since preferences persist between
 * editors built in the same test, a second editor can check what the first one stored. The main
 * looper is advanced by idle(), and real sleeps cover work that runs on the editor's own threads,
 * such as Timer ticks and the wallpaper save.
 */
package com.bramevia.allah.clock.photo.editor.live.wallpaper.photo_digital_clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bramevia.allah.clock.photo.editor.live.wallpaper.AllahClock.autofit_text.ColorPickerSeekBar;
import com.bramevia.allah.clock.photo.editor.live.wallpaper.Crop.CropImage;
import com.bramevia.allah.clock.photo.editor.live.wallpaper.Digital_Clock_Service;
import com.bramevia.allah.clock.photo.editor.live.wallpaper.R;
import com.bramevia.allah.clock.photo.editor.live.wallpaper.gifactivity.SplashScreenActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.imageio.ImageIO;

/** The digital editor's tools and setting it as live wallpaper, through DigitalImageActivity. */
@RunWith(RobolectricTestRunner.class)
public class DigitalEditorTest {
    /**
     * Default shared preferences of the application, read after each action to check the key and
     * value the editor stored.
     */
    private SharedPreferences prefs;

    @Before
    public void splashRan() {
        // Reports external storage as mounted, so the wallpaper tests can write and read files
        // under the external storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // These static fields outlive a test; resetting them lets the ad-gating test count shown
        // ads from zero and start with the countdown unfinished.
        SplashScreenActivity.adShowCount = 0;
        SplashScreenActivity.countdownFinished = false;
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        idle(3000); // the splash moves on to FrontActivity
        // Drops the FrontActivity launch queued by the splash, so later getNextStartedActivity
        // checks return only launches made by the editor.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Controllers of every editor built in the current test, in creation order, kept so each can
     * be driven through pause, stop and destroy.
     */
    private final List<ActivityController<DigitalImageActivity>> started = new ArrayList<>();

    /** Destroys the editors, whose Timer threads would otherwise post ticks into later tests. */
    @After
    public void destroyEditors() {
        for (ActivityController<DigitalImageActivity> run : started) {
            run.pause().stop().destroy();
        }
    }

    /**
     * setup() runs create, start and resume, and visible() attaches the window so clicks and
     * layout behave as on screen; idle(0) then runs any tasks already posted.
     */
    private DigitalImageActivity start() {
        ActivityController<DigitalImageActivity> run = Robolectric.buildActivity(DigitalImageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DigitalImageActivity.class)).setup().visible();
        started.add(run);
        idle(0);
        return run.get();
    }

    /**
     * Advances the paused main looper's clock by ms and runs every task due by then; with 0 it
     * runs only what is already due.
     */
    private static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The return type is inferred at the call site, so a wrong view type fails with a
     * ClassCastException there.
     */
    private static <T extends View> T v(Activity a, int id) {
        return a.findViewById(id);
    }

    /**
     * Idles after the click so that work posted by the click handler has finished before the
     * caller asserts.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle(0);
    }

    /**
     * The RecyclerView only binds holders for rows laid out on screen, so scrolling and idling
     * first keeps findViewHolderForAdapterPosition from returning null for far positions.
     */
    private static void tile(DigitalImageActivity a, int position) {
        RecyclerView list = v(a, R.id.bgs_digital_recycleview);
        list.scrollToPosition(position);
        idle(0);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tile_icon).performClick();
        idle(0);
    }

    /**
     * Assumes the background view holds a BitmapDrawable; the returned bitmap is compared by
     * identity in the tests, so a replaced image shows up as a new instance.
     */
    private static Bitmap shown(Activity a) {
        return ((BitmapDrawable) ((ImageView) v(a, R.id.background_image)).getDrawable()).getBitmap();
    }

    /**
     * BitmapFactory returns null for bytes it cannot decode, so a bad file fails later on a null
     * bitmap.
     */
    private static Bitmap load(String path) throws IOException {
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /**
     * The save completes off the main thread, so this polls up to 100 rounds, each advancing the
     * looper 100 ms and sleeping 20 ms of real time, and returns the first started intent.
     */
    private static Intent setWallpaper(DigitalImageActivity a) throws InterruptedException {
        click(a, R.id.digital_setwall);
        for (int i = 0; i < 100; i++) {
            idle(100);
            Intent next = shadowOf(a).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(20);
        }
        throw new AssertionError("no wallpaper screen opened");
    }

    @Test
    public void clockToolsApplyStoreAndRestore() throws InterruptedException {
        DigitalImageActivity a = start();
        click(a, R.id.clock_options);
        assertEquals(View.VISIBLE, v(a, R.id.clockoptions_layout).getVisibility());
        assertEquals(View.INVISIBLE, v(a, R.id.digital_bottomlayout).getVisibility());
        // Text sizes come back in pixels, so the expected sp values are scaled: the large size is
        // expected as 75 sp for the clock and 20 sp for the date, stored as 0.
        float sp = a.getResources().getDisplayMetrics().scaledDensity;
        TextView clock = v(a, R.id.clock);

        click(a, R.id.clocksize);
        click(a, R.id.radio_large_digital);
        assertEquals(75 * sp, clock.getTextSize(), 0.01);
        assertEquals(20 * sp, ((TextView) v(a, R.id.date)).getTextSize(), 0.01);
        assertEquals(0, prefs.getInt("clock_size_digital", -1));

        // Opening alignment closes the size panel; bottom50 is stored as 3, top100 as 0.
        click(a, R.id.clockalignment_text);
        assertEquals(View.INVISIBLE, v(a, R.id.clocksize_layout_digital).getVisibility());
        click(a, R.id.radio_bottom50);
        // The bottom margin is derived from the sample clock image's height by integer division,
        // for example a height of 600 gives 100.
        int sampleHeight = BitmapFactory.decodeResource(a.getResources(), R.mipmap.clock1).getHeight();
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) v(a, R.id.clockLayout).getLayoutParams();
        assertEquals(RelativeLayout.TRUE, p.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(sampleHeight / 6, p.bottomMargin);
        assertEquals(3, prefs.getInt("ver_align_digital", -1));
        click(a, R.id.radio_top100);
        p = (RelativeLayout.LayoutParams) v(a, R.id.clockLayout).getLayoutParams();
        assertEquals(RelativeLayout.TRUE, p.getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
        assertEquals(0, p.topMargin);
        assertEquals(0, prefs.getInt("ver_align_digital", -1));

        // Brightness progress 20 is expected to give alpha 0.3 rather than 0.2, while 75 gives
        // 0.75 directly; the stored value is the raw progress.
        click(a, R.id.clockbrightness);
        SeekBar brightness = v(a, R.id.brightness_seekbar);
        brightness.setProgress(20);
        assertEquals(0.3f, clock.getAlpha(), 0.001);
        assertEquals(20, prefs.getInt("seekBar_digital", -1));
        brightness.setProgress(75);
        assertEquals(0.75f, ((TextView) v(a, R.id.day)).getAlpha(), 0.001);

        // The colour applies on release only; black and 0xFF000064 snap back and are never applied.
        click(a, R.id.clockcolor);
        assertEquals(View.INVISIBLE, v(a, R.id.brightness_seekbar_layout).getVisibility());
        ColorPickerSeekBar bar = v(a, R.id.color_seekbar);
        // No touch happens in the test, so onStopTrackingTouch is called directly to stand for the
        // release that applies the colour.
        bar.setProgress(300);
        assertEquals(Color.WHITE, clock.getCurrentTextColor());
        bar.onStopTrackingTouch(bar);
        assertEquals(0xFF002DFF, clock.getCurrentTextColor());
        // For progress 0 and 100 the bar is expected to stay at 300, and the seconds text keeps
        // the colour applied from 300.
        for (int refused : new int[]{0, 100}) {
            bar.setProgress(refused);
            assertEquals(300, bar.getProgress());
            bar.onStopTrackingTouch(bar);
            assertEquals(0xFF002DFF, ((TextView) v(a, R.id.clocksec)).getCurrentTextColor());
        }
        assertEquals(0xFF002DFF, prefs.getInt("mon_text_color_digital", 0));

        click(a, R.id.dateformat);
        click(a, R.id.format5);
        assertEquals("4", prefs.getString("Date_style_digital", null));
        // The date text changes only when a tick arrives, so real time has to pass before idle(0)
        // runs the update it posted; format5 is stored as the string "4".
        Thread.sleep(1100); // the editor's Timer thread posts a tick each real second
        idle(0);
        assertEquals(new SimpleDateFormat("dd / MM / yyyy", Locale.getDefault()).format(new Date()),
                ((TextView) v(a, R.id.date)).getText().toString());

        // Back closes one thing at a time, then the editor.
        a.onBackPressed();
        assertEquals(View.INVISIBLE, v(a, R.id.clock_format_dialog).getVisibility());
        assertEquals(View.VISIBLE, v(a, R.id.clockoptions_layout).getVisibility());
        a.onBackPressed();
        assertEquals(View.VISIBLE, v(a, R.id.digital_bottomlayout).getVisibility());
        // After two backs the editor is still open, which confirms the panels were closed one at a
        // time.
        assertTrue(!a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());

        // A new editor reading the same preferences should restore every choice made above,
        // including the 75 brightness and the applied colour.
        DigitalImageActivity again = start();
        assertTrue(((RadioButton) v(again, R.id.radio_large_digital)).isChecked());
        assertTrue(((RadioButton) v(again, R.id.radio_top100)).isChecked());
        assertTrue(((RadioButton) v(again, R.id.format5)).isChecked());
        assertEquals(75, ((SeekBar) v(again, R.id.brightness_seekbar)).getProgress());
        assertEquals(0xFF002DFF, ((TextView) v(again, R.id.date)).getCurrentTextColor());

        // Leaving the editor stops its clock timer.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        // The thread snapshot is taken before this editor is built, so only the Timer threads
        // started by it are waited on.
        Robolectric.buildActivity(DigitalImageActivity.class).setup().pause().stop().destroy();
        DigitalSettingsTest.timersStopped(before);
    }

    @Test
    public void builtInColourAndBlurThenSetWallpaperSavesShownImage() throws Exception {
        DigitalImageActivity a = start();
        click(a, R.id.digital_backgrounds);
        assertEquals(View.VISIBLE, v(a, R.id.digital_backgroundlayout).getVisibility());
        // Tile 4 is expected to show the bg3 drawable, compared pixel by pixel with sameAs.
        Bitmap bg3 = BitmapFactory.decodeResource(a.getResources(), R.drawable.bg3);
        tile(a, 4);
        assertTrue(shown(a).sameAs(bg3));

        click(a, R.id.bgblur_digital);
        ((SeekBar) v(a, R.id.bgseekbar_digital)).setProgress(4);
        // Blur progress 4 scales the width to 0.3 of the original, for example a 720-pixel width
        // becomes 216.
        assertEquals(Math.round(bg3.getWidth() * 0.3f), shown(a).getWidth());
        // Back here closes only the blur slider, leaving the background panel open.
        a.onBackPressed();
        assertEquals(View.INVISIBLE, v(a, R.id.bgseekbarlayout_digital).getVisibility());
        assertEquals(View.VISIBLE, v(a, R.id.digital_backgroundlayout).getVisibility());

        // Colour tile: a flat fill, then the gradient (colour on top, black at the bottom).
        tile(a, 1);
        assertEquals(View.VISIBLE, v(a, R.id.colorseekarlinear_digital).getVisibility());
        ((CheckBox) v(a, R.id.bg_gradient_digital)).setChecked(false);
        ((SeekBar) v(a, R.id.bgcolorseekbar_digital)).setProgress(5 * 255);
        // With the gradient off, progress 5 * 255 = 1275 is expected to fill the image with opaque
        // red.
        Bitmap flat = shown(a);
        assertEquals(Color.RED, flat.getPixel(0, 0));
        ((CheckBox) v(a, R.id.bg_gradient_digital)).setChecked(true);
        // LEGACY skips shaders: check the gradient is a fresh repaint over bg3, not the blur.
        Bitmap gradient = shown(a);
        // The description check requires the gradient bitmap to be built at bg3's size from bg3's
        // own description, not from the blurred copy.
        assertTrue(gradient != flat);
        assertEquals("Bitmap (" + bg3.getWidth() + " x " + bg3.getHeight() + ")\n" + shadowOf(bg3).getDescription(),
                shadowOf(gradient).getDescription());

        Intent wall = setWallpaper(a);
        assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", wall.getAction());
        assertEquals(new ComponentName(a, Digital_Clock_Service.class),
                wall.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT"));
        // Built-in backgrounds store 1 here, while the gallery test expects 0, and no gallery path
        // is stored.
        assertEquals(1, prefs.getInt("swipevalue_digital", -1));
        assertNull(prefs.getString("galimagepath_digital", null));
        Bitmap saved = load(prefs.getString("imagepath_digital", null));
        assertEquals(gradient.getWidth(), saved.getWidth());
        assertEquals(gradient.getHeight(), saved.getHeight());

        // A cancelled wallpaper screen shows no toast; only RESULT_OK shows the success toast.
        shadowOf(a).receiveResult(wall, Activity.RESULT_CANCELED, null);
        assertNull(ShadowToast.getLatestToast());
        shadowOf(a).receiveResult(wall, Activity.RESULT_OK, null);
        assertEquals("Wallpaper is set", ShadowToast.getTextOfLatestToast());

        // A failed write (a folder holds the file's name) stores no path and opens no screen.
        File jpg = new File(prefs.getString("imagepath_digital", null));
        // Putting a directory in place of the saved file makes the next write to that path fail.
        assertTrue(jpg.delete() && jpg.mkdir());
        // The stored path is removed, so its absence afterwards shows that the failed save did not
        // store it again.
        prefs.edit().remove("imagepath_digital").commit();
        click(a, R.id.digital_setwall);
        // Waits until the toast no longer starts with the earlier "Wallpaper is set" text or a
        // screen starts, for at most 100 rounds.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast().startsWith("Wallpaper")
                && shadowOf(a).peekNextStartedActivity() == null; i++) {
            idle(100);
            Thread.sleep(20);
        }
        assertEquals("Error setting Wallpaper", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertNull(prefs.getString("imagepath_digital", null));
    }

    @Test
    public void galleryPickCropsAndIsSavedWithTheWallpaper() throws Exception {
        DigitalImageActivity a = start();
        click(a, R.id.digital_backgrounds);
        // No storage permission yet: the tile only asks; a denial opens nothing.
        tile(a, 0);
        // The same array is passed back in both permission results; result -1 is PERMISSION_DENIED
        // and 0 is PERMISSION_GRANTED.
        String[] storage = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertEquals(storage[0], shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(1, shadowOf(a).getLastRequestedPermission().requestCode);
        // Clears anything queued before the denial, so the null check that follows is about the
        // denial alone.
        shadowOf(a).clearNextStartedActivities();
        a.onRequestPermissionsResult(1, storage, new int[]{-1});
        assertEquals("Storage Permission denied.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        a.onRequestPermissionsResult(1, storage, new int[]{0});
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // A picked item that cannot be read is dropped; the built-in background stays and the blur
        // still works on it.
        Bitmap before = shown(a);
        // This URI has no stream registered with the shadow resolver, so reading it fails and the
        // result is expected to change nothing.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/404")));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(shown(a) == before);
        SeekBar blur = v(a, R.id.bgseekbar_digital);
        // Progress 3 gives the same 0.3 width factor as 4, and going back to 0 is expected to
        // restore the very same bitmap instance.
        blur.setProgress(3);
        assertEquals(Math.round(before.getWidth() * 0.3f), shown(a).getWidth());
        blur.setProgress(0);
        assertTrue(shown(a) == before);

        Uri photo = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // ImageIO writes a 120 by 90 PNG on the test JVM, and the shadow resolver serves it as the
        // content of the picked URI.
        ImageIO.write(new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB), "png", png);
        shadowOf(a.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        Intent crop = shadowOf(a).getNextStartedActivity();
        assertEquals(CropImage.class.getName(), crop.getComponent().getClassName());
        String path = crop.getStringExtra("image-path");
        // The crop screen receives a file path, and a width of 120 confirms the picked bytes were
        // written there.
        assertEquals(120, load(path).getWidth());

        // The crop activity is built from the same intent, its save is clicked, and its result
        // code and intent are handed back to the editor as an activity result.
        CropImage cropper = Robolectric.buildActivity(CropImage.class, crop).setup().get();
        cropper.findViewById(R.id.crop_save).performClick();
        shadowOf(a).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        // The shadow records the file a bitmap was decoded from, which ties the shown image to the
        // cropped file.
        assertEquals(path, shadowOf(shown(a)).getCreatedFromPath());

        setWallpaper(a);
        // Gallery images store 0 here and are also written to .PhotoClock/clock.png under external
        // storage, next to the usual saved image.
        assertEquals(0, prefs.getInt("swipevalue_digital", -1));
        File gallery = new File(prefs.getString("galimagepath_digital", null));
        assertEquals(new File(Environment.getExternalStorageDirectory(), ".PhotoClock/clock.png"), gallery);
        assertTrue(gallery.length() > 0);
        assertTrue(new File(prefs.getString("imagepath_digital", null)).length() > 0);
    }

    @Test
    public void settingsButtonsOpenTheirScreensWhenNoAdIsLoaded() {
        DigitalImageActivity a = start();
        click(a, R.id.display_options);
        // With the countdown unfinished, both buttons start their screens straight away.
        assertEquals(DisplaySettingsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        click(a, R.id.digital_settings);
        assertEquals(Digital_Clock_SettingsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Countdown over with no ad shown yet: straight to the screen.
        SplashScreenActivity.countdownFinished = true;
        click(a, R.id.display_options);
        assertEquals(DisplaySettingsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // When a shown ad is closed, its listener opens the screen and counts the ad.
        SplashScreenActivity.interstitialAd.getAdListener().onAdClosed();
        // The listener is called directly on the splash screen's static interstitial; it is
        // expected to start the screen again and raise the count from the 0 set in setup to 1.
        assertEquals(DisplaySettingsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, SplashScreenActivity.adShowCount);
    }
}
