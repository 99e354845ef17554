/*
 * Drives AllahClockSettings row by row as a user would, after opening it from the photo-clock
 * editor's settings button. It then checks that each pick lands in the default SharedPreferences,
 * and for some keys also in the static fields the wallpaper reads (AllahClockSettings.title,
 * maxSprites, ClockSettings.INSTANCE). The helpers tap, pick and checked all work on the settings
 * field, so open must have set it before they run. Finally the test rebuilds the screen without an
 * intent and checks that the stored values are loaded back into those statics and into the row
 * summaries.
 */
package com.bramevia.allah.clock.photo.editor.live.wallpaper.AllahClock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bramevia.allah.clock.photo.editor.live.wallpaper.R;
import com.bramevia.allah.clock.photo.editor.live.wallpaper.gifactivity.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** AllahClockSettings, opened from the photo-clock editor. */
@RunWith(RobolectricTestRunner.class)
public class AllahClockSettingsTest {
    /**
     * The screen under test; each helper reads it, and the test replaces it when it rebuilds the
     * screen.
     */
    private AllahClockSettings settings;

    /**
     * Clears the shared interstitial so no ad object left by another test is in play. The screen
     * is then built from the exact intent the editor started, so it opens with whatever extras the
     * editor passes.
     */
    private AllahClockSettings open() {
        SplashScreenActivity.interstitialAd = null;
        AllahClockImageActivity editor = Robolectric.buildActivity(AllahClockImageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AllahClockImageActivity.class)).setup().get();
        editor.findViewById(R.id.wallpapersettings).performClick();
        Intent opened = shadowOf(editor).getNextStartedActivity();
        return Robolectric.buildActivity(AllahClockSettings.class, opened).setup().get();
    }

    /** Taps the row of the preference with this key, as the user does. */
    private void tap(String key) {
        // Matches rows to the preference by object identity, so every row holding that Preference
        // is clicked and an unknown key clicks nothing. The looper is idled afterwards so posted
        // work, such as a dialog showing, is done before the caller looks.
        ListView list = settings.getListView();
        ListAdapter rows = settings.getPreferenceScreen().getRootAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) == settings.findPreference(key)) {
                list.performItemClick(null, i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a list preference, checks its dialog's rows, then picks one. */
    private View[] pick(String key, int choice) {
        // Each dialog row is built through getView before the choice is clicked. The returned
        // views therefore show the checked state as it was when the dialog opened, not after the
        // pick.
        tap(key);
        ListView dialogList = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        View[] rows = new View[dialogList.getAdapter().getCount()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = dialogList.getAdapter().getView(i, null, dialogList);
        }
        dialogList.performItemClick(null, choice, choice);
        shadowOf(Looper.getMainLooper()).idle();
        return rows;
    }

    /**
     * Each dialog row must hold a CheckedTextView with id check; a row without one makes
     * findViewById return null and the cast call throw.
     */
    private static boolean checked(View row) {
        return ((CheckedTextView) row.findViewById(R.id.check)).isChecked();
    }

    @Test
    public void whatTheUserPicksIsStoredForTheWallpaper() {
        settings = open();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings);

        // Choice 4 of six font rows is stored as the string "4". The first row is checked before
        // any pick, and reopening the dialog shows row 4 checked.
        View[] fonts = pick("style_photo", 4);
        assertEquals(6, fonts.length);
        assertEquals("Chelives", ((TextView) fonts[4].findViewById(R.id.check)).getText().toString());
        assertEquals("A", ((TextView) fonts[4].findViewById(R.id.imagetext1)).getText().toString());
        assertTrue(checked(fonts[0]));
        assertFalse(checked(fonts[4]));
        assertEquals("4", prefs.getString("style_photo", null));
        assertTrue(checked(pick("style_photo", 4)[4]));   // the stored font is the checked row now

        // The animation list has five rows with row 2 checked by default; choice 1 is stored as
        // the string "1".
        View[] animations = pick("Heart_direction_photo", 1);
        assertEquals(5, animations.length);
        assertTrue(checked(animations[2]));   // petals until the user picks
        assertEquals("Rain", ((TextView) animations[3].findViewById(R.id.check)).getText().toString());
        assertEquals(R.drawable.rain, shadowOf(((ImageView) animations[3].findViewById(R.id.image1)).getDrawable()).getCreatedFromResId());
        assertEquals("1", prefs.getString("Heart_direction_photo", null));

        // int-valued keys are stored as ints; the sprite count also reaches the wallpaper's static
        pick("text_color_photo", 2);
        assertEquals(0xFF0000, prefs.getInt("text_color_photo", 0));
        pick("bubblesize_photo", 3);
        assertEquals(3, prefs.getInt("bubblesize_photo", 0));
        pick("bubblenumber_photo", 4);
        assertEquals(40, prefs.getInt("bubblenumber_photo", 0));
        assertEquals(40, AllahClockSettings.maxSprites);
        // The countdown choice is kept as a string, unlike the int-valued keys above.
        pick("countdown_photo", 1);
        assertEquals("1", prefs.getString("countdown_photo", null));
        // The default true passed here comes back only if the key is stored, so false means the
        // box starts stored as unchecked; one tap then stores true.
        assertFalse(prefs.getBoolean("secneedel_photo", true));
        tap("secneedel_photo");
        assertTrue(prefs.getBoolean("secneedel_photo", false));

        // the countdown's date, time and title go to ClockSettings and AllahClockSettings.title
        tap("countdown_date_photo");
        // DatePicker months start at zero, so month 1 shows as 02 in the stored string while
        // ClockSettings keeps the 1 as given. Seconds come out as 0 because the time dialog sets
        // only hours and minutes.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2031, 1, 3);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tap("countdown_time_photo");
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(18, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The title is typed into the preference's own EditText before its dialog's positive
        // button is pressed, so the value saved is what the dialog shows.
        tap("countdown_title_photo");
        ((EditTextPreference) settings.findPreference("countdown_title_photo")).getEditText().setText("Eid");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Eid", AllahClockSettings.title);
        assertEquals("2031-02-03", prefs.getString("countdown_date_photo", null));
        assertEquals("18:30", prefs.getString("countdown_time_photo", null));
        assertEquals(2031, ClockSettings.INSTANCE.getYear());
        assertEquals(1, ClockSettings.INSTANCE.getMonth());
        assertEquals(3, ClockSettings.INSTANCE.getDay());
        assertEquals(18, ClockSettings.INSTANCE.getHour());
        assertEquals(30, ClockSettings.INSTANCE.getMinute());
        assertEquals(0, ClockSettings.INSTANCE.getSecond());
        assertEquals("2031-02-03", settings.findPreference("countdown_date_photo").getSummary().toString());

        // a new process: the screen loads the stored countdown and count into what the wallpaper reads
        AllahClockSettings.title = "";
        // These values differ from the stored ones, so the checks below pass only if the rebuilt
        // screen reloads the statics from preferences.
        AllahClockSettings.maxSprites = 20;
        ClockSettings.INSTANCE.setDate(0, 0, 0);
        ClockSettings.INSTANCE.setTime(0, 0);
        // Built without an intent, unlike open, because only loading from stored values is checked
        // here.
        settings = Robolectric.buildActivity(AllahClockSettings.class).setup().get();
        assertEquals("Eid", AllahClockSettings.title);
        assertEquals(40, AllahClockSettings.maxSprites);
        assertEquals(3, ClockSettings.INSTANCE.getDay());
        assertEquals(30, ClockSettings.INSTANCE.getMinute());
        // Summaries show names for stored int values: 0xFF0000 shows as "Red" and 3 as "Large".
        assertEquals("Red", settings.findPreference("text_color_photo").getSummary().toString());
        assertEquals("Large", settings.findPreference("bubblesize_photo").getSummary().toString());
    }
}
