package com.bramevia.allah.clock.photo.editor.live.wallpaper.creations;

import android.support.v4.h.q;
import android.widget.ImageView;

import java.util.List;

/**
 * Holds the given list of image views as is, not a copy.
 */
class ImagePagerAdapter extends q {

    private List<ImageView> images=null;

    /**
     * Constructor
     *
     * @param images ImageView list
     */
    ImagePagerAdapter(List<ImageView> images) {
        this.images = images;
    }
}
