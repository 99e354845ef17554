package com.bramevia.allah.clock.photo.editor.live.wallpaper.adapter.model;

/**
 * Which editor callback a BackgroundAdapter tile tap goes to.
 */
public enum IconCategory {
    CLOCKS,
    BACKGROUNDS
}
