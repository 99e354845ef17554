/*
 * Turns a SeekBar position into a colour and passes it to one ColorChangeListener. The constructor
 * sets the range to seven segments of STEPS and paints the matching gradient as the track. It also
 * registers the bar as its own change listener. onProgressChanged maps each position through
 * colorAt, and the touch start and stop callbacks are passed on unchanged. While no listener is
 * set, every callback does nothing.
 */
package com.bramevia.allah.clock.photo.editor.live.wallpaper.AllahClock.autofit_text;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A SeekBar drawn as a colour bar. Its position picks the colour under the thumb: the bar runs
 * black, blue, cyan, green, yellow, red, magenta, white, with 255 steps between neighbours, so
 * position 0 is black and position 100 is 0xFF000064.
 */
public class ColorPickerSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {

    public interface ColorChangeListener {
        void onColorChanged(SeekBar seekBar, int color, boolean fromUser);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);
    }

    private static final int STEPS = 255;
    private static final int[] COLORS = {
            Color.BLACK, Color.BLUE, Color.CYAN, Color.GREEN,
            Color.YELLOW, Color.RED, Color.MAGENTA, Color.WHITE
    };

    private ColorChangeListener colorChangeListener;

    public ColorPickerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Seven gaps between the eight colours give positions 0 to 1785.
        setMax(STEPS * (COLORS.length - 1));
        // The gradient spreads COLORS evenly along the track, so the colour drawn under the thumb
        // matches what colorAt returns for that position.
        setProgressDrawable(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, COLORS));
        // The bar handles its own SeekBar events and reports them through colorChangeListener,
        // which is set with setOnColorSeekbarChangeListener.
        super.setOnSeekBarChangeListener(this);
    }

    public void setOnColorSeekbarChangeListener(ColorChangeListener listener) {
        this.colorChangeListener = listener;
    }

    /**
     * Blends the two bar colours around progress channel by channel.
     */
    private static int colorAt(int progress) {
        // The clamp keeps the top position, 1785, in the last segment with step 255, so it returns
        // white instead of reading past the array. At 300 the segment is 1 (blue to cyan) and step
        // is 45, giving rgb(0, 45, 255).
        int segment = Math.min(progress / STEPS, COLORS.length - 2);
        int step = progress - segment * STEPS;
        int from = COLORS[segment];
        int to = COLORS[segment + 1];
        return Color.rgb(
                Color.red(from) + (Color.red(to) - Color.red(from)) * step / STEPS,
                Color.green(from) + (Color.green(to) - Color.green(from)) * step / STEPS,
                Color.blue(from) + (Color.blue(to) - Color.blue(from)) * step / STEPS);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (colorChangeListener != null) {
            colorChangeListener.onColorChanged(seekBar, colorAt(progress), fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (colorChangeListener != null) {
            colorChangeListener.onStartTrackingTouch(seekBar);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (colorChangeListener != null) {
            colorChangeListener.onStopTrackingTouch(seekBar);
        }
    }
}
