/*
 * Scrolls a looping frame animation from beyond the right edge to beyond the left, along a row a
 * ninth of the way down. advance moves it and picks the next frame; draw decodes that frame into
 * bitmap and paints it.
 */
package com.bramevia.allah.clock.photo.editor.live.wallpaper.photo_digital_clock.sprites;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

/**
 * Frame animation that scrolls right to left, 5 px and one frame per advance. frameIds must hold at
 * least one id.
 */
public class LeftScrollingFrames {

    // frames
    private int[] frameIds;
    private Bitmap bitmap;
    private float x, y;
    private float speed;
    private int resetX;
    private int frameIndex;
    private Resources resources;

    public LeftScrollingFrames(Resources resources, int width, int height, int[] frameIds) {
        this.resources = resources;

        this.speed = 5;
        this.frameIds = frameIds;
        bitmap = BitmapFactory.decodeResource(resources, frameIds[0]);

        // This is integer division, so a 1920-high screen gives row 213. resetX uses the first
        // frame's width, while the wrap test uses whichever frame draw decoded last.
        this.y = height / 9;
        this.resetX = width + bitmap.getWidth();
        this.x = resetX;
    }

    public void advance() {

        x -= speed;
        frameIndex++;
        if (frameIndex >= frameIds.length) {
            frameIndex = 0;
        }
        if (x <= -bitmap.getWidth()) {
            x = resetX;
        }
    }

    public void draw(Canvas canvas) {
        bitmap = BitmapFactory.decodeResource(resources, frameIds[frameIndex]);
        canvas.drawBitmap(bitmap, x, y, null);
    }

}
