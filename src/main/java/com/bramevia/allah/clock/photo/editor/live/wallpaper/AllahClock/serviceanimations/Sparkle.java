package com.bramevia.allah.clock.photo.editor.live.wallpaper.AllahClock.serviceanimations;

import android.graphics.Bitmap;

/**
 * A water bubble: a DriftSprite that the wallpaper moves upward (update(false)).
 */
public class Sparkle extends DriftSprite {

    public Sparkle(Bitmap bubble, int maxHeight, int maxWidth) {
        super(bubble, maxHeight, maxWidth);
    }
}
