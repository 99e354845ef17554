package com.bramevia.allah.clock.photo.editor.live.wallpaper.AllahClock;

import com.bramevia.allah.clock.photo.editor.live.wallpaper.R;

/**
 * Shared clock and background state between the photo-clock editor and AllahClockService.
 */
public class ClockDrawableIds {
    /** Clock face index (0..23) the wallpaper draws, read from photo_clock_pos. */
    public static int clockPosition = 0;
    /** Photo clock index, read from photo_clock_pos_photo. */
    public static int photoClockPosition = 0;
    /** Background the wallpaper decodes when it has no photo: bg1, the editor's first built-in. */
    public static int drawableResId = R.drawable.bg1;
    /** Reset to 0 each time the editor adds a text sticker. */
    public static int resourceIdC = 0;
}
