package com.bramevia.allah.clock.photo.editor.live.wallpaper.AllahClock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.Calendar;

/**
 * Live hands over the editor's clock face. The hand drawables are static; the editor sets them
 * when a face is chosen. Each hand image has the face's size and points at twelve unrotated, so it
 * is drawn centred and rotated about the view's centre, hour, then minute, then second, like the
 * widget. While attached the view redraws once a second.
 */
public class ClockView extends View {
    public static Drawable hourHand;
    public static Drawable minuteHand;
    public static Drawable secondHand;

    private final Runnable tick = new Runnable() {
        public void run() {
            invalidate();
            postDelayed(this, 1000 - System.currentTimeMillis() % 1000);
        }
    };

    public ClockView(Context context) {
        super(context);
    }

    /**
     * Takes the hour hand's size, which equals the face's, so the hands line up with the face
     * view centred beside it.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(hourHand.getIntrinsicWidth(), widthMeasureSpec),
                resolveSize(hourHand.getIntrinsicHeight(), heightMeasureSpec));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(tick);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Calendar calendar = Calendar.getInstance();
        int minute = calendar.get(Calendar.MINUTE);
        // Degrees clockwise from twelve: at 3:30:15 the hour hand is at 105, the minute hand at
        // 180 and the second hand at 90.
        float hourDegrees = (calendar.get(Calendar.HOUR) * 60 + minute) / 2f;
        float minuteDegrees = minute * 6;
        float secondDegrees = calendar.get(Calendar.SECOND) * 6;
        drawHand(canvas, hourHand, hourDegrees);
        drawHand(canvas, minuteHand, minuteDegrees);
        drawHand(canvas, secondHand, secondDegrees);
    }

    private void drawHand(Canvas canvas, Drawable hand, float degrees) {
        int cx = getWidth() / 2;
        int cy = getHeight() / 2;
        int halfW = hand.getIntrinsicWidth() / 2;
        int halfH = hand.getIntrinsicHeight() / 2;
        hand.setBounds(cx - halfW, cy - halfH, cx + halfW, cy + halfH);
        canvas.save();
        canvas.rotate(degrees, cx, cy);
        hand.draw(canvas);
        canvas.restore();
    }
}
