package com.bramevia.allah.clock.photo.editor.live.wallpaper.AllahClock.sticker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A text sticker on the editor canvas. The selected sticker, activeView, is drawn with a dashed
 * frame; deselecting removes the frame, so it never shows in a saved image.
 */
@SuppressLint("AppCompatCustomView")
public class EditableTextView extends TextView {
    @SuppressLint("StaticFieldLeak")
    public static EditableTextView activeView;

    private final StickerController controller;
    private final Paint framePaint = new Paint();
    private boolean selected;

    public EditableTextView(Context context, StickerController controller) {
        super(context);
        this.controller = controller;
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(3);
        framePaint.setPathEffect(new DashPathEffect(new float[]{12, 8}, 0));
    }

    /**
     * Makes this the active sticker; the one active before is deselected.
     */
    public void select() {
        controller.select(this);
        activeView = this;
        selected = true;
        invalidate();
    }

    /**
     * Called on the UI thread, also right before the editor captures the canvas.
     */
    public void deselect() {
        selected = false;
        if (activeView == this) {
            activeView = null;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (selected) {
            canvas.drawRect(1.5f, 1.5f, getWidth() - 1.5f, getHeight() - 1.5f, framePaint);
        }
    }
}
