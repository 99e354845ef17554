/*
 * Checks DisplaySettingsActivity and Digital_Clock_SettingsActivity as opened by the digital
 * editor's buttons. Before each test the splash screen runs with its static ad state reset, and
 * one editor is built whose controller is kept so its lifecycle can be driven later. open() clicks
 * an editor button and returns the intent it started, and display() builds a display screen from
 * that intent and records it for teardown. Assertions read the preference keys each row stores and
 * the editor's clock after format changes. timersStopped is shared with DigitalEditorTest to check
 * that closed screens end their Timer threads.
 */
package com.bramevia.allah.clock.photo.editor.live.wallpaper.photo_digital_clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.bramevia.allah.clock.photo.editor.live.wallpaper.MainActivity;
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
import org.robolectric.fakes.RoboMenuItem;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/** The display settings and the digital wallpaper settings, opened from the digital editor. */
@RunWith(RobolectricTestRunner.class)
public class DigitalSettingsTest {
    private SharedPreferences prefs;
    /**
     * The editor's controller is kept so a test can stop and restart it around a settings change
     * and destroy it afterwards.
     */
    private ActivityController<DigitalImageActivity> editorRun;
    private DigitalImageActivity editor;
    private final List<ActivityController<DisplaySettingsActivity>> displays = new ArrayList<>();

    @Before
    public void openEditor() {
        SplashScreenActivity.adShowCount = 0;
        SplashScreenActivity.countdownFinished = false;
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the splash moves on to FrontActivity
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // The editor is set up but not made visible; tests only use performClick and read its
        // views.
        editorRun = Robolectric.buildActivity(DigitalImageActivity.class).setup();
        editor = editorRun.get();
    }

    /** Destroys the screens, whose Timer threads would otherwise post ticks into later tests. */
    @After
    public void destroyScreens() {
        for (ActivityController<DisplaySettingsActivity> run : displays) {
            run.pause().stop().destroy();
        }
        editorRun.pause().stop().destroy();
    }

    /**
     * A null intent builds a screen as if it had been opened without extras, which is used to
     * check the stored state is reloaded.
     */
    private DisplaySettingsActivity display(Intent opened) {
        ActivityController<DisplaySettingsActivity> run = Robolectric.buildActivity(DisplaySettingsActivity.class, opened).setup();
        displays.add(run);
        return run.get();
    }

    /**
     * No looper idle happens here, so the result is whatever activity the click's handler started
     * synchronously, or null.
     */
    private Intent open(int button) {
        editor.findViewById(button).performClick();
        return shadowOf(editor).getNextStartedActivity();
    }

    /** Waits for the Timer threads started since before; fails if one keeps running. */
    static void timersStopped(Set<Thread> before) throws InterruptedException {
        // Threads in the snapshot are skipped, and "Timer-" is the default name prefix of
        // java.util.Timer threads; each new one gets up to 5 seconds to end before the assertion.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(t) && t.getName().startsWith("Timer-")) {
                t.join(5000);
                assertFalse(t.getName(), t.isAlive());
            }
        }
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    @Test
    public void eachRowFlipsItsCheckboxAndStoresItsKey() throws InterruptedException {
        DisplaySettingsActivity s = display(open(R.id.display_options));
        int[] rows = {R.id.view1, R.id.view2, R.id.view3, R.id.view4, R.id.view5, R.id.view6};
        int[] boxes = {R.id.blinkingckb, R.id.textglowckb, R.id.formatckb, R.id.showsecsckb, R.id.showdayckb, R.id.showdateckb};
        String[] keys = {"show_Blinking_digital", "show_Glow_digital", "set_Format_digital",
                "set_Seconds_digital", "show_Day_digital", "show_Daydate_digital"};
        // The first three rows start unchecked and the last three checked; each value is also used
        // as the getBoolean default, so the check below passes only if the flipped value was
        // actually stored.
        boolean[] defaults = {false, false, false, true, true, true};
        for (int i = 0; i < rows.length; i++) {
            CheckBox box = s.findViewById(boxes[i]);
            assertEquals(keys[i], defaults[i], box.isChecked());
            s.findViewById(rows[i]).performClick();
            assertEquals(keys[i], !defaults[i], box.isChecked());
            assertEquals(keys[i], !defaults[i], prefs.getBoolean(keys[i], defaults[i]));
        }
        // Checked format is 12-hour: the preview follows at once and on every tick.
        TextView preview = s.findViewById(R.id.digital_clock_subtext);
        assertEquals(now("hh:mm a"), preview.getText().toString());
        // Two seconds of looper time let ticks run, and the preview must still show the 12-hour
        // text afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(now("hh:mm a"), preview.getText().toString());
        // A second click on the format row unchecks it, switching the preview to 24-hour text and
        // storing false.
        s.findViewById(R.id.view3).performClick();
        assertEquals(now("HH:mm"), preview.getText().toString());
        assertFalse(prefs.getBoolean("set_Format_digital", true));

        s.findViewById(R.id.ok_item).performClick();
        assertTrue(s.isFinishing());
        // The blinking row was flipped on above, so a fresh screen showing it checked proves the
        // state is read back from preferences.
        DisplaySettingsActivity up = display(null);
        assertTrue(((CheckBox) up.findViewById(R.id.blinkingckb)).isChecked());
        up.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(up.isFinishing());

        // Paused and resumed, then closed: its clock timer stops.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        // Pausing and resuming before closing covers a timer restarted on resume, which must also
        // end.
        Robolectric.buildActivity(DisplaySettingsActivity.class).setup().pause().resume().pause().stop().destroy();
        timersStopped(before);
    }

    @Test
    public void editorClockAgreesWithTheFormatRow() {
        DisplaySettingsActivity s = display(open(R.id.display_options));
        TextView clock = editor.findViewById(R.id.clock);
        View amPm = editor.findViewById(R.id.clockampm);
        // The format row starts unchecked, so the first click gives 12-hour "h:mm" with AM/PM
        // shown, and the second gives "HH:mm" with it hidden.
        for (String pattern : new String[]{"h:mm", "HH:mm"}) {
            // The change is made while the editor is stopped, and the restart and resume followed
            // by one second of looper time must make the editor apply it.
            editorRun.pause().stop();
            s.findViewById(R.id.view3).performClick();
            editorRun.restart().resume();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(now(pattern), clock.getText().toString());
            assertEquals(pattern.startsWith("h") ? View.VISIBLE : View.INVISIBLE, amPm.getVisibility());
        }
    }

    @Test
    public void wallpaperSettingsListTheAnimationAndBackOpensHome() {
        Digital_Clock_SettingsActivity s = Robolectric.buildActivity(Digital_Clock_SettingsActivity.class, open(R.id.digital_settings)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = s.findViewById(android.R.id.list);
        // The wallpaper settings list holds a single preference: the animation choice, with seven
        // entries, default value "0" and last entry value "6".
        assertEquals(1, list.getAdapter().getCount());
        ListPreference animation = (ListPreference) s.findPreference("animation_digital");
        assertEquals(7, animation.getEntries().length);
        assertEquals("0", animation.getValue());
        assertEquals("6", animation.getEntryValues()[6].toString());
        // setValue persists through preferences, which the stored "3" confirms.
        animation.setValue("3");
        assertEquals("3", prefs.getString("animation_digital", null));
        assertEquals(View.VISIBLE, s.findViewById(R.id.adView).getVisibility());

        // The screen's own back button opens MainActivity and finishes the settings screen.
        s.findViewById(R.id.bckbtnonclock).performClick();
        Intent home = shadowOf(s).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(s.isFinishing());
    }

    @Test
    public void bannersHideWithoutNetwork() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network stands for being offline; both settings screens are then expected
        // to set their banners to GONE.
        shadowOf(cm).setActiveNetworkInfo(null);
        Digital_Clock_SettingsActivity s = Robolectric.buildActivity(Digital_Clock_SettingsActivity.class, open(R.id.digital_settings)).setup().get();
        assertEquals(View.GONE, s.findViewById(R.id.adView).getVisibility());
        DisplaySettingsActivity d = display(open(R.id.display_options));
        assertEquals(View.GONE, d.findViewById(R.id.adView).getVisibility());
    }
}
