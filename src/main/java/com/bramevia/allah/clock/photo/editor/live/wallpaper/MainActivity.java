/*
 * Opens one of four screens from the home menu. onCreate sets this activity as the shared click
 * listener of the four buttons, and onClick starts the activity that matches the tapped view's id.
 * The menu does not finish itself, so each new screen opens on top of it.
 */
package com.bramevia.allah.clock.photo.editor.live.wallpaper;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.bramevia.allah.clock.photo.editor.live.wallpaper.AllahClock.AllahClockImageActivity;
import com.bramevia.allah.clock.photo.editor.live.wallpaper.photo_digital_clock.DigitalImageActivity;

/**
 * The home menu: the photo-clock editor, the digital-clock editor, My Creations and widget help.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.main_photo_clock).setOnClickListener(this);
        findViewById(R.id.main_digital_clock).setOnClickListener(this);
        findViewById(R.id.main_my_creations).setOnClickListener(this);
        findViewById(R.id.main_widget_help).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A view id not listed here reaches default and does nothing; each case returns, which has
        // the same effect as break.
        switch (v.getId()) {
            case R.id.main_photo_clock:
                startActivity(new Intent(this, AllahClockImageActivity.class));
                return;
            case R.id.main_digital_clock:
                startActivity(new Intent(this, DigitalImageActivity.class));
                return;
            case R.id.main_my_creations:
                startActivity(new Intent(this, SaveImageFolder.class));
                return;
            case R.id.main_widget_help:
                startActivity(new Intent(this, WidgetHelp.class));
                return;
            default:
                return;
        }
    }
}
