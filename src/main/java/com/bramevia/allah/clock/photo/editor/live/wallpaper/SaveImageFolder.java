package com.bramevia.allah.clock.photo.editor.live.wallpaper;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

/**
 * My Creations: a toolbar over the saved-images grid, which the layout's
 * gallery.PhotoGalleryFragment fills.
 */
public class SaveImageFolder extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.save_image_folder);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.creations_title);
    }
}
