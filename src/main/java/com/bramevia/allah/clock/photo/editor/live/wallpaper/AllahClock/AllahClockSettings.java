package com.bramevia.allah.clock.photo.editor.live.wallpaper.AllahClock;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.bramevia.allah.clock.photo.editor.live.wallpaper.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * Settings of the photo clock wallpaper (AllahClockService). Besides its preferences it keeps what
 * the running wallpaper reads directly: the sprite count, the countdown title and, in
 * ClockSettings, the countdown target. The date is stored as "yyyy-MM-dd", the time as "HH:mm".
 */
public class AllahClockSettings extends PreferenceActivity {
    /** How many sprites each animation keeps (bubblenumber_photo). */
    public static int maxSprites = 20;
    /** The countdown title drawn in countdown mode "1"; never null. */
    public static String title = "";
    /** Read by each sprite's loadSetting. */
    public static float g;

    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.allah_clock_wallpaper_setting);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        loadStored(prefs);
        final Preference datePreference = findPreference("countdown_date_photo");
        final Preference timePreference = findPreference("countdown_time_photo");
        final Preference titlePreference = findPreference("countdown_title_photo");
        showValue(datePreference, prefs.getString("countdown_date_photo", null));
        showValue(timePreference, prefs.getString("countdown_time_photo", null));
        titlePreference.setSummary(title);

        findPreference("bubblenumber_photo").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                maxSprites = Integer.parseInt((String) newValue);
                return true;
            }
        });

        titlePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                title = (String) newValue;
                preference.setSummary(title);
                return true;
            }
        });

        datePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Calendar shown = Calendar.getInstance();
                if (prefs.contains("countdown_date_photo")) {
                    shown.set(ClockSettings.INSTANCE.getYear(), ClockSettings.INSTANCE.getMonth(), ClockSettings.INSTANCE.getDay());
                }
                new DatePickerDialog(AllahClockSettings.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        String date = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day);
                        prefs.edit().putString("countdown_date_photo", date).apply();
                        putDate(date);
                        showValue(datePreference, date);
                    }
                }, shown.get(Calendar.YEAR), shown.get(Calendar.MONTH), shown.get(Calendar.DAY_OF_MONTH)).show();
                return true;
            }
        });

        timePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                new TimePickerDialog(AllahClockSettings.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        String time = String.format(Locale.US, "%02d:%02d", hour, minute);
                        prefs.edit().putString("countdown_time_photo", time).apply();
                        putTime(time);
                        showValue(timePreference, time);
                    }
                }, ClockSettings.INSTANCE.getHour(), ClockSettings.INSTANCE.getMinute(), true).show();
                return true;
            }
        });
    }

    /**
     * Loads the stored sprite count, countdown title and countdown target into the fields the
     * wallpaper reads; used here and when the wallpaper's engine is created.
     */
    public static void loadStored(SharedPreferences prefs) {
        maxSprites = prefs.getInt("bubblenumber_photo", maxSprites);
        title = prefs.getString("countdown_title_photo", title);
        putDate(prefs.getString("countdown_date_photo", null));
        putTime(prefs.getString("countdown_time_photo", null));
    }

    /** Puts a stored "yyyy-MM-dd" date (null when none) into ClockSettings. */
    private static void putDate(String date) {
        if (date == null) {
            return;
        }
        String[] parts = date.split("-");
        ClockSettings.INSTANCE.setDate(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
    }

    /** Puts a stored "HH:mm" time (null when none) into ClockSettings. */
    private static void putTime(String time) {
        if (time == null) {
            return;
        }
        String[] parts = time.split(":");
        ClockSettings.INSTANCE.setTime(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
    }

    /** Shows a stored value as the summary, or "not set" when there is none. */
    private static void showValue(Preference preference, String value) {
        if (value == null) {
            preference.setSummary(R.string.pc_not_set);
        } else {
            preference.setSummary(value);
        }
    }
}
