package com.bramevia.allah.clock.photo.editor.live.wallpaper.Crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bramevia.allah.clock.photo.editor.live.wallpaper.R;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crop screen. It shows the image at the "image-path" extra with a crop rectangle the user moves
 * (drag inside) and resizes (drag a corner). aspectX and aspectY above 0 keep that shape; 0 leaves
 * it free. Save writes the cropped part back to image-path as a JPEG and returns RESULT_OK with
 * "image-path"; Cancel, Back or an image that cannot be read return RESULT_CANCELED.
 */
public class CropImage extends Activity implements View.OnClickListener {
    /** Images are decoded at no more than this many pixels a side. */
    private static final int MAX_SIDE = 2048;

    private String imagePath;
    private CropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imagePath = getIntent().getStringExtra("image-path");
        Bitmap bitmap = decodeSampled(imagePath);
        if (bitmap == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setContentView(R.layout.crop_image);
        cropView = (CropView) findViewById(R.id.crop_view);
        cropView.setImage(bitmap, getIntent().getIntExtra("aspectX", 0), getIntent().getIntExtra("aspectY", 0));
        findViewById(R.id.crop_save).setOnClickListener(this);
        findViewById(R.id.crop_cancel).setOnClickListener(this);
    }

    /**
     * Halves the decode size until the longer side is at most MAX_SIDE.
     */
    private static Bitmap decodeSampled(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.crop_save) {
            try {
                FileOutputStream out = new FileOutputStream(imagePath);
                cropView.getCroppedBitmap().compress(Bitmap.CompressFormat.JPEG, 95, out);
                out.close();
                setResult(RESULT_OK, new Intent().putExtra("image-path", imagePath));
            } catch (IOException e) {
                e.printStackTrace();
                setResult(RESULT_CANCELED);
            }
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * Shows the image fitted and centred, darkens what lies outside the crop rectangle and marks
     * its corners. The rectangle is kept in image pixels.
     */
    public static class CropView extends View {
        private static final float HANDLE_DP = 24;
        private static final int MIN_SIZE = 32;

        private final Paint shadePaint = new Paint();
        private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Matrix imageMatrix = new Matrix();
        private final float handleRadius;
        private Bitmap bitmap;
        private final RectF crop = new RectF();
        private int aspectX;
        private int aspectY;
        private float scale = 1;
        // The grabbed corner as -1/1 in x and y, or 0, 0 for a move.
        private int cornerX;
        private int cornerY;
        private boolean dragging;
        private float lastX;
        private float lastY;

        public CropView(Context context, AttributeSet attrs) {
            super(context, attrs);
            shadePaint.setColor(0x99000000);
            framePaint.setColor(Color.WHITE);
            framePaint.setStyle(Paint.Style.STROKE);
            framePaint.setStrokeWidth(3);
            handleRadius = HANDLE_DP * context.getResources().getDisplayMetrics().density;
        }

        /**
         * Starts with the largest rectangle of the asked shape that covers at most 80% of each
         * side, centred.
         */
        void setImage(Bitmap bitmap, int aspectX, int aspectY) {
            this.bitmap = bitmap;
            this.aspectX = aspectX;
            this.aspectY = aspectY;
            float w = bitmap.getWidth() * 0.8f;
            float h = bitmap.getHeight() * 0.8f;
            if (aspectX > 0 && aspectY > 0) {
                if (w * aspectY > h * aspectX) {
                    w = h * aspectX / aspectY;
                } else {
                    h = w * aspectY / aspectX;
                }
            }
            float left = (bitmap.getWidth() - w) / 2;
            float top = (bitmap.getHeight() - h) / 2;
            crop.set(left, top, left + w, top + h);
            invalidate();
        }

        Bitmap getCroppedBitmap() {
            int left = Math.round(crop.left);
            int top = Math.round(crop.top);
            int width = Math.min(Math.round(crop.width()), bitmap.getWidth() - left);
            int height = Math.min(Math.round(crop.height()), bitmap.getHeight() - top);
            return Bitmap.createBitmap(bitmap, left, top, width, height);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
            imageMatrix.setScale(scale, scale);
            imageMatrix.postTranslate((w - bitmap.getWidth() * scale) / 2, (h - bitmap.getHeight() * scale) / 2);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawBitmap(bitmap, imageMatrix, null);
            RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            RectF r = new RectF(crop);
            imageMatrix.mapRect(image);
            imageMatrix.mapRect(r);
            canvas.drawRect(image.left, image.top, image.right, r.top, shadePaint);
            canvas.drawRect(image.left, r.bottom, image.right, image.bottom, shadePaint);
            canvas.drawRect(image.left, r.top, r.left, r.bottom, shadePaint);
            canvas.drawRect(r.right, r.top, image.right, r.bottom, shadePaint);
            canvas.drawRect(r, framePaint);
            float dot = handleRadius / 3;
            canvas.drawCircle(r.left, r.top, dot, framePaint);
            canvas.drawCircle(r.right, r.top, dot, framePaint);
            canvas.drawCircle(r.left, r.bottom, dot, framePaint);
            canvas.drawCircle(r.right, r.bottom, dot, framePaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Touch points are turned into image pixels.
            float x = (event.getX() - (getWidth() - bitmap.getWidth() * scale) / 2) / scale;
            float y = (event.getY() - (getHeight() - bitmap.getHeight() * scale) / 2) / scale;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    float reach = handleRadius / scale;
                    cornerX = Math.abs(x - crop.left) <= reach ? -1 : Math.abs(x - crop.right) <= reach ? 1 : 0;
                    cornerY = Math.abs(y - crop.top) <= reach ? -1 : Math.abs(y - crop.bottom) <= reach ? 1 : 0;
                    if (cornerX == 0 || cornerY == 0) {
                        cornerX = 0;
                        cornerY = 0;
                    }
                    dragging = cornerX != 0 || crop.contains(x, y);
                    lastX = x;
                    lastY = y;
                    return dragging;
                case MotionEvent.ACTION_MOVE:
                    if (cornerX == 0) {
                        move(x - lastX, y - lastY);
                    } else {
                        resize(x, y);
                    }
                    lastX = x;
                    lastY = y;
                    invalidate();
                    return true;
                default:
                    return dragging;
            }
        }

        /**
         * Moves the rectangle, stopping at the image's edges.
         */
        private void move(float dx, float dy) {
            dx = Math.max(-crop.left, Math.min(bitmap.getWidth() - crop.right, dx));
            dy = Math.max(-crop.top, Math.min(bitmap.getHeight() - crop.bottom, dy));
            crop.offset(dx, dy);
        }

        /**
         * Puts the grabbed corner at x, y, held inside the image, while the opposite corner stays.
         * A fixed shape takes its height from the new width. A result smaller than MIN_SIZE or
         * reaching outside the image is ignored.
         */
        private void resize(float x, float y) {
            x = Math.max(0, Math.min(bitmap.getWidth(), x));
            y = Math.max(0, Math.min(bitmap.getHeight(), y));
            float fixedX = cornerX < 0 ? crop.right : crop.left;
            float fixedY = cornerY < 0 ? crop.bottom : crop.top;
            float w = Math.abs(x - fixedX);
            float h = Math.abs(y - fixedY);
            if (aspectX > 0 && aspectY > 0) {
                h = w * aspectY / aspectX;
            }
            RectF next = new RectF(fixedX, fixedY, fixedX + cornerX * w, fixedY + cornerY * h);
            next.sort();
            if (w < MIN_SIZE || h < MIN_SIZE || next.left < 0 || next.top < 0
                    || next.right > bitmap.getWidth() || next.bottom > bitmap.getHeight()) {
                return;
            }
            crop.set(next);
        }
    }
}
