package com.bramevia.allah.clock.photo.editor.live.wallpaper.photo_digital_clock.custom_clock;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * TextView that shows the current time in the pattern it was last given. It keeps no timer of its
 * own: the activities set the pattern again on every tick, and each call shows the time of that
 * moment, so "h:mm" shows 9:05 at 21:05 and "HH:mm" shows 21:05.
 */
public class TextClock extends TextView {

    public TextClock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFormat12Hour(String pattern) {
        setText(new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date()));
    }

    /**
     * Used by the seconds clock; the pattern is applied the same way as setFormat12Hour.
     */
    public void setSecs(String pattern) {
        setFormat12Hour(pattern);
    }
}
