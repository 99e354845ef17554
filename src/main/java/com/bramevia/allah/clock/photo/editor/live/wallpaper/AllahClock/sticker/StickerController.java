package com.bramevia.allah.clock.photo.editor.live.wallpaper.AllahClock.sticker;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Keeps the text stickers of one editor canvas: at most one is selected, and the selected one is
 * drawn above the others.
 */
public class StickerController {
    private final RelativeLayout canvas;

    /**
     * context is the editor that owns canvas.
     */
    public StickerController(Context context, RelativeLayout canvas) {
        this.canvas = canvas;
    }

    /**
     * Deselects the sticker selected before, then brings sticker to the front of the canvas.
     */
    void select(EditableTextView sticker) {
        if (EditableTextView.activeView != null && EditableTextView.activeView != sticker) {
            EditableTextView.activeView.deselect();
        }
        canvas.bringChildToFront(sticker);
        canvas.invalidate();
    }
}
