package com.bramevia.allah.clock.photo.editor.live.wallpaper.AllahClock.serviceanimations;

import android.graphics.Bitmap;

/**
 * A petal: a DriftSprite that the wallpaper moves downward (update(true)).
 */
public class Petal extends DriftSprite {

    public Petal(Bitmap petal, int maxHeight, int maxWidth) {
        super(petal, maxHeight, maxWidth);
    }
}
