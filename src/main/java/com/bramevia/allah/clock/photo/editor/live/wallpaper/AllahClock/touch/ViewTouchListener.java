package com.bramevia.allah.clock.photo.editor.live.wallpaper.AllahClock.touch;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.bramevia.allah.clock.photo.editor.live.wallpaper.AllahClock.sticker.EditableTextView;

/**
 * Touch handling for a sticker: a touch selects it, one finger drags it and two fingers scale it.
 * Dragging moves the view's translation by the finger's screen movement. Scaling multiplies the
 * scale at the second finger's touch by the change in finger spacing; the spacing is measured on
 * screen, since the view's own coordinates shrink and grow with its scale.
 */
public class ViewTouchListener implements View.OnTouchListener {
    private static final float MIN_SCALE = 0.3f;
    private static final float MAX_SCALE = 5f;

    private final View view;
    private float lastRawX;
    private float lastRawY;
    private float startSpacing;
    private float startScale;
    private boolean scaling;

    /**
     * context is the editor the sticker belongs to.
     */
    public ViewTouchListener(View view, Context context) {
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (view instanceof EditableTextView) {
                    ((EditableTextView) view).select();
                }
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                scaling = false;
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    startSpacing = screenSpacing(event);
                    startScale = view.getScaleX();
                    scaling = startSpacing > 0;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (scaling && event.getPointerCount() >= 2) {
                    float scale = startScale * screenSpacing(event) / startSpacing;
                    scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                } else if (!scaling) {
                    view.setTranslationX(view.getTranslationX() + event.getRawX() - lastRawX);
                    view.setTranslationY(view.getTranslationY() + event.getRawY() - lastRawY);
                    lastRawX = event.getRawX();
                    lastRawY = event.getRawY();
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // After a pinch the drag stays off until every finger is lifted, so the finger
                // left on the screen does not make the sticker jump.
                return true;
            default:
                return false;
        }
    }

    private float screenSpacing(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy) * view.getScaleX();
    }
}
