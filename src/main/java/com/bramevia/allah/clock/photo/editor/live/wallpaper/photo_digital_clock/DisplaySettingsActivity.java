/*
 * Lets the user toggle six digital clock options: blinking, glow, 12-hour format, seconds, day and
 * date. Each option is stored as a boolean in the default SharedPreferences under its own key.
 * Each tappable row flips its checkbox, mirrors the new value into a field and saves it with
 * apply. onCreate binds the views and listeners. onResume reloads every value, finds the preview
 * clock and starts a one-second Timer whose task posts to a Handler, so updateClockFormat changes
 * the view on the UI thread. onDestroy cancels the timer.
 */
package com.bramevia.allah.clock.photo.editor.live.wallpaper.photo_digital_clock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;

import com.bramevia.allah.clock.photo.editor.live.wallpaper.R;
import com.bramevia.allah.clock.photo.editor.live.wallpaper.photo_digital_clock.custom_clock.TextClock;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Timer;
import java.util.TimerTask;

public class DisplaySettingsActivity extends AppCompatActivity implements View.OnClickListener {

    CheckBox blinkingCheckBox;
    CheckBox secondsCheckBox;
    CheckBox formatCheckBox;
    CheckBox dayCheckBox;
    CheckBox dateCheckBox;
    CheckBox glowCheckBox;
    TextClock subtextClock;
    CardView blinkingCard;
    CardView glowCard;
    CardView formatCard;
    CardView secondsCard;
    CardView dayCard;
    CardView dateCard;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * Runs on the Timer's background thread, so it only posts refreshTask to handler and never
     * touches views itself. handler is declared below, but it is read only when run executes,
     * which is after construction has set it.
     */
    private final TimerTask tickTask = new TimerTask() {
        public void run() {
            handler.post(refreshTask);
        }
    };
    /**
     * Created while the activity is constructed, so it is bound to the main looper and the posted
     * refreshTask runs on the UI thread.
     */
    final Handler handler = new Handler();
    final Runnable refreshTask = new Runnable() {
        public void run() {

            updateClockFormat();
        }
    };
    /**
     * Each flag mirrors one checkbox and the preference it is saved under. onCreate, onResume and
     * onClick keep all three in step.
     */
    private boolean blinkingEnabled;
    private boolean glowEnabled;
    private boolean secondsEnabled;
    private boolean dayEnabled;
    private boolean dateEnabled;
    private boolean format12Hour;
    /**
     * Started on the first resume and cancelled in onDestroy; tickTask can be scheduled only once.
     */
    private Timer timer;

    /**
     * Called once a second through refreshTask. subtextClock is assigned in onResume before the
     * timer is first scheduled, so it is set by the first tick. true selects the 12-hour pattern
     * with an am/pm marker, and false selects the 24-hour one.
     */
    private void updateClockFormat() {
        if (format12Hour) {
            subtextClock.setFormat12Hour("hh:mm a");
        } else {
            subtextClock.setFormat12Hour("HH:mm");
        }
    }

    /**
     * Installs the layout's toolbar as the action bar and shows home, up and title. Tapping up
     * reaches onOptionsItemSelected as android.R.id.home.
     */
    private void initToolbar() {
        final Toolbar toolbar;
        setContentView(R.layout.display_settings);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP
                | ActionBar.DISPLAY_SHOW_TITLE);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        // The listeners sit on the six row views, not on the checkboxes. Each case flips its
        // checkbox from its current checked state, copies the result into its field and saves it
        // at once with apply on the shared editor.
        switch (v.getId()) {
            case R.id.view1:
                if (blinkingCheckBox.isChecked()) {
                    blinkingEnabled = false;
                    blinkingCheckBox.setChecked(false);
                } else {
                    blinkingEnabled = true;
                    blinkingCheckBox.setChecked(true);
                }
                editor.putBoolean("show_Blinking_digital",
                        blinkingEnabled).apply();
                break;
            case R.id.view2:
                if (glowCheckBox.isChecked()) {
                    glowEnabled = false;
                    glowCheckBox.setChecked(false);
                } else {
                    glowEnabled = true;
                    glowCheckBox.setChecked(true);
                }
                editor.putBoolean("show_Glow_digital",
                        glowEnabled).apply();
                break;
            // Only the format row also updates the preview straight away. For example, tapping it
            // while unchecked sets format12Hour to true, switches the preview to "hh:mm a" and
            // stores true under set_Format_digital.
            case R.id.view3:
                if (formatCheckBox.isChecked()) {
                    format12Hour = false;
                    subtextClock.setFormat12Hour("HH:mm");
                    formatCheckBox.setChecked(false);
                } else {
                    format12Hour = true;
                    subtextClock.setFormat12Hour("hh:mm a");
                    formatCheckBox.setChecked(true);
                }
                editor.putBoolean("set_Format_digital",
                       format12Hour).apply();
                break;
            case R.id.view4:
                if (secondsCheckBox.isChecked()) {
                    secondsEnabled = false;
                    secondsCheckBox.setChecked(false);
                } else {
                    secondsEnabled = true;
                    secondsCheckBox.setChecked(true);
                }
                editor.putBoolean("set_Seconds_digital",
                        secondsEnabled).apply();
                break;
            case R.id.view5:
                if (dayCheckBox.isChecked()) {
                    dayEnabled = false;
                    dayCheckBox.setChecked(false);
                } else {
                    dayEnabled = true;
                    dayCheckBox.setChecked(true);
                }
                editor.putBoolean("show_Day_digital",
                        dayEnabled).apply();
                break;
            case R.id.view6:
                if (dateCheckBox.isChecked()) {
                    dateEnabled = false;
                    dateCheckBox.setChecked(false);
                } else {
                    dateEnabled = true;
                    dateCheckBox.setChecked(true);
                }
                editor.putBoolean("show_Daydate_digital",
                        dateEnabled).apply();
                break;
            // ok_item finishes without any extra save, because every toggle was applied when it
            // was tapped.
            case R.id.ok_item:
                finish();
                break;

        }
    }

    /**
     * The editor is created once here and kept for onClick, which is why the lint check about an
     * unapplied edit is suppressed.
     */
    @SuppressLint("CommitPrefEdits")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.display_settings);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = preferences.edit();
        initToolbar();
        setTitle("Digital clock Settings");
        final AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("723E6512BEB72EB21AFAFE46A05D3B66").build();
        adView.loadAd(adRequest);

        ConnectivityManager conn = (ConnectivityManager)
                getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conn.getActiveNetworkInfo();
        // If there is no active network (null), or the network is neither connected nor
        // connecting, the banner that was already requested is hidden.
        if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
            adView.setVisibility(View.GONE);
        }


        View view1 = findViewById(R.id.view1);
        View view2 = findViewById(R.id.view2);
        View view3 = findViewById(R.id.view3);
        View view4 = findViewById(R.id.view4);
        View view5 = findViewById(R.id.view5);
        View view6 = findViewById(R.id.view6);
        blinkingCard = (CardView) findViewById(R.id.layout1);
        glowCard = (CardView) findViewById(R.id.layout2);
        formatCard = (CardView) findViewById(R.id.layout3);
        secondsCard = (CardView) findViewById(R.id.layout4);
        dayCard = (CardView) findViewById(R.id.layout5);
        dateCard = (CardView) findViewById(R.id.layout6);
        ImageButton ok = (ImageButton) findViewById(R.id.ok_item);
        ok.setOnClickListener(this);
        blinkingCheckBox = (CheckBox) findViewById(R.id.blinkingckb);
        glowCheckBox = (CheckBox) findViewById(R.id.textglowckb);
        formatCheckBox = (CheckBox) findViewById(R.id.formatckb);
        secondsCheckBox = (CheckBox) findViewById(R.id.showsecsckb);
        dayCheckBox = (CheckBox) findViewById(R.id.showdayckb);
        dateCheckBox = (CheckBox) findViewById(R.id.showdateckb);

        // By default, blinking and glow are off, and seconds, day and date are on. onResume reads
        // the same keys with the same defaults, so any change to a default must be made in both
        // places. The format key is read only in onResume, which runs before the first tap.
        blinkingEnabled = preferences.getBoolean("show_Blinking_digital", false);
        blinkingCheckBox.setChecked(blinkingEnabled);

        glowEnabled = preferences.getBoolean("show_Glow_digital", false);
        glowCheckBox.setChecked(glowEnabled);

        secondsEnabled = preferences.getBoolean("set_Seconds_digital", true);
        secondsCheckBox.setChecked(secondsEnabled);

        dayEnabled = preferences.getBoolean("show_Day_digital", true);
        dayCheckBox.setChecked(dayEnabled);

        dateEnabled = preferences.getBoolean("show_Daydate_digital", true);
        dateCheckBox.setChecked(dateEnabled);

        ok.setOnClickListener(this);
        view1.setOnClickListener(this);
        view2.setOnClickListener(this);
        view3.setOnClickListener(this);
        view4.setOnClickListener(this);
        view5.setOnClickListener(this);
        view6.setOnClickListener(this);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like back, which finishes the screen; the super result is still
        // returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // Re-reads every preference each time the screen returns, so the checkboxes and flags
        // match what is stored. It also binds the preview clock that the timer ticks update.
        super.onResume();
        blinkingEnabled = preferences.getBoolean("show_Blinking_digital", false);
        blinkingCheckBox.setChecked(blinkingEnabled);

         format12Hour=preferences.getBoolean("set_Format_digital", false);
        formatCheckBox.setChecked(format12Hour);

        glowEnabled = preferences.getBoolean("show_Glow_digital", false);
        glowCheckBox.setChecked(glowEnabled);

        secondsEnabled = preferences.getBoolean("set_Seconds_digital", true);
        secondsCheckBox.setChecked(secondsEnabled);

        dayEnabled = preferences.getBoolean("show_Day_digital", true);
        dayCheckBox.setChecked(dayEnabled);

        dateEnabled = preferences.getBoolean("show_Daydate_digital", true);
        dateCheckBox.setChecked(dateEnabled);
        subtextClock = (TextClock) findViewById(R.id.digital_clock_subtext);
        // Guard for later resumes. The timer from the first resume keeps ticking, even while the
        // screen is paused, until onDestroy cancels it.
        if (timer != null) {
            return;
        }

        timer = new Timer();
        try {
            // The first tick runs at once, then every 1000 ms. Timer throws IllegalStateException
            // if the task or the timer was already scheduled or cancelled; here that is only
            // logged.
            timer.scheduleAtFixedRate(tickTask, 0, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel stops future ticks, but a refreshTask already posted to handler may still run
        // once.
        if (timer != null) {
            timer.cancel();
        }
    }
}
