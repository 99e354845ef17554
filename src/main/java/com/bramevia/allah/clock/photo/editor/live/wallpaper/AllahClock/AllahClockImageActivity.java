/*
 * Composes a clock photo from a background (a cropped gallery image, a solid or gradient color, or
 * a bundled preset, optionally blurred), one of 24 clock faces whose hands go into ClockView's
 * static fields, and draggable text stickers on canvasLayout. baseBitmap, galleryBitmap,
 * processedBitmap and photoMode decide which image the blur bar, the color picker and both exports
 * read. Save captures captureLayout, trims its transparent border and writes a gallery JPEG on a
 * worker thread. Set wallpaper waits for the button's bounce animation, stores file paths, the
 * clock index and the Base64 text layer in default preferences, then opens the live wallpaper
 * screen for AllahClockService.
 */
package com.bramevia.allah.clock.photo.editor.live.wallpaper.AllahClock;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bramevia.allah.clock.photo.editor.live.wallpaper.AllahClock.autofit_text.ColorPickerSeekBar;
import com.bramevia.allah.clock.photo.editor.live.wallpaper.AllahClock.sticker.EditableTextView;
import com.bramevia.allah.clock.photo.editor.live.wallpaper.AllahClock.sticker.StickerController;
import com.bramevia.allah.clock.photo.editor.live.wallpaper.AllahClock.touch.ViewTouchListener;
import com.bramevia.allah.clock.photo.editor.live.wallpaper.AllahClockService;
import com.bramevia.allah.clock.photo.editor.live.wallpaper.Crop.CropImage;
import com.bramevia.allah.clock.photo.editor.live.wallpaper.R;
import com.bramevia.allah.clock.photo.editor.live.wallpaper.adapter.BackgroundAdapter;
import com.bramevia.allah.clock.photo.editor.live.wallpaper.adapter.model.IconCategory;
import com.bramevia.allah.clock.photo.editor.live.wallpaper.gifactivity.SplashScreenActivity;
import com.bramevia.allah.clock.photo.editor.live.wallpaper.permission.PermissionHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

/**
 * Button and font-preview clicks land in onClick, the end of bounceAnim triggers the wallpaper
 * task, and both icon lists report picks through the BackgroundSelectListener callbacks.
 */
public class AllahClockImageActivity extends AppCompatActivity implements View.OnClickListener, Animation.AnimationListener, BackgroundAdapter.BackgroundSelectListener {
    LinearLayout textLayout;
    /**
     * Set in onCreate; onActivityResult copies each picked image into it, and startCrop passes its
     * path to CropImage.
     */
    private File pickedImageFile;
    /**
     * Set by saveSampleJpg; its path is stored under "imagepath_photo".
     */
    private File sampleFile;
    RelativeLayout clockImageLayout;
    TextView fontPreview1, fontPreview2, fontPreview3, fontPreview4, fontPreview5, fontPreview6, fontPreview7, fontPreview8;
    Typeface currentTypeface;
    RelativeLayout controlsLayout;

    /**
     * Set by saveClockPng; its path is stored under "galimagepath_photo", and that happens only
     * while a gallery image is loaded.
     */
    private File clockFile;
    /**
     * Decoded from pickedImageFile after a crop, and null until the first crop decodes. In
     * photoMode 0 the blur bar blurs it, and saveClockPng writes it when no blur is applied.
     */
    private Bitmap galleryBitmap;
    private String imagePath;
    private SeekBar bgSeekBar;
    /**
     * Read by onAnimationEnd. The set-wallpaper click stores 0 before starting bounceAnim, and a 0
     * starts SetWallpaperTask.
     */
    private int pendingAction;
    /**
     * The last preset decoded by selectOption; onCreate gives it bg1. The blur bar in photoMode 1,
     * the color picker and the gradient box all draw from it, and saveSampleJpg scales its output
     * to its size.
     */
    private Bitmap baseBitmap;
    private RelativeLayout loadingLayout;
    TextView loadingText;
    ImageView textApplyView;
    /**
     * Holds the text stickers, and SetWallpaperTask captures this layout alone as the text layer.
     * Because the field is static, it keeps the view set by the latest onCreate.
     */
    @SuppressLint("StaticFieldLeak")
    public static RelativeLayout canvasLayout;
    /**
     * Result of the last blurBitmap call, at 0.3 of the source size. It is cleared to null
     * whenever the blur bar returns to 0, and the exports then fall back to the unblurred image.
     */
    private Bitmap processedBitmap;
    RelativeLayout bgPanelLayout;
    RecyclerView clockIconsView;
    RecyclerView bgIconsView;
    ImageView applyClockImage;
    ImageView applyBgImage;

    ColorPickerSeekBar textColorPicker;
    /**
     * The sticker that the font buttons and the text color picker change; addStickerText makes
     * each new sticker current.
     */
    private EditableTextView currentSticker;

    Button addTextButton;
    private CheckBox gradientCheckBox;
    private Button blurButton;
    /**
     * Color chosen on bgColorPicker and read by applySolidColor and applyGradientOverlay; it stays
     * 0 until the picker reports a change.
     */
    private int bgColor;
    private ColorPickerSeekBar bgColorPicker;
    private LinearLayout colorSeekLayout;

    ImageView colorBackgroundImage;
    private StickerController stickerController;

    /**
     * View id for the next sticker; it starts at 0 and rises by one for each sticker.
     */
    private int stickerIdCounter;
    RelativeLayout clockPanelLayout;


    /**
     * 0 when the background comes from the gallery, and 1 for the color picker and the presets. It
     * chooses which bitmap the blur bar works on and is stored under "swipevalue_photo".
     */
    private int photoMode = 0;

    /**
     * The whole composed view. Save captures this layout, and a touch on it deselects the active
     * sticker.
     */
    private RelativeLayout captureLayout;

    LinearLayout clockLayout;
    private Animation slideUpAnim;
    private Animation slideDownAnim;
    Button changeBgButton;
    Button setWallButton;
    Button saveButton;
    Button changeClocksButton;
    Button settingsButton;
    private Animation zoomOutAnim;
    /**
     * Stays 0 in this class; the value goes into saved file names and into the "project_allah"
     * preference.
     */
    private int imageVariant = 0;

    LinearLayout backgroundLayout;
    LinearLayout bottomLayout;
    private Resources resources;
    /**
     * Index into the four parallel 24-entry clock arrays, from 0 to 23. It is stored under
     * "photo_clock_pos" and used in saved file names.
     */
    private int clockPos = 0;
    private Animation bounceAnim;
    LinearLayout bgSeekBarLayout;
    ImageView backgroundImage;
    ImageView clockImage;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    EditText textInput;

    /**
     * Takes the captured bitmap in its constructor, trims and saves it in doInBackground, and
     * reports the outcome in a toast from onPostExecute.
     */
    private class SaveImageTask extends AsyncTask<String, Void, String> {

        private Bitmap bitmap;

        @Override
        protected void onPreExecute() {
            // onPreExecute already runs on the UI thread, so the posted runnable runs at once and
            // the loading layout shows before doInBackground starts.
            AllahClockImageActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    loadingText.setText("Saving Image");
                    loadingText.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            });
        }

        SaveImageTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        protected String doInBackground(String... urls) {
            // The trim reads the drawing cache bitmap pixel by pixel, so it must finish before the
            // cache is destroyed below.
            Bitmap b = AllahClockImageActivity.cropToContent(bitmap);
            // Drawing cache calls are made on the UI thread, so the release is posted there.
            AllahClockImageActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    captureLayout.destroyDrawingCache();
                }
            });
            // The string is only a flag: "saved" on success and null on failure.
            return AllahClockImageActivity.this.saveToGallery(b) ? "saved" : null;
        }

        /**
         * The toast says whether saveToGallery wrote the file.
         */
        protected void onSaveDone(String result) {
            AllahClockImageActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    loadingLayout.setVisibility(View.GONE);
                    Toast.makeText(AllahClockImageActivity.this.getApplicationContext(), result != null ? "Image Saved into my creations" : "Image not saved", Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        protected void onPostExecute(String result) {
            onSaveDone(result);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
    }

    /**
     * Writes the editor state to the default preferences, then opens the system live wallpaper
     * screen with request code 429. onActivityResult answers that code with the "Wallpaper is set"
     * toast. The text layer is captured in onPreExecute, on the UI thread; the rest runs in
     * doInBackground, and onPostExecute only hides the loading layout.
     */
    private class SetWallpaperTask extends AsyncTask<String, Void, String> {
        private String encodedImage;

        @Override
        protected void onPreExecute() {
            // The active sticker is deselected before canvasLayout is captured.
            if (EditableTextView.activeView != null) EditableTextView.activeView.deselect();
            canvasLayout.setDrawingCacheEnabled(true);
            // getDrawingCache builds the cache once it is enabled. PNG keeps the transparent areas
            // around the text, and Base64 turns the bytes into a string that can be stored as a
            // preference.
            encodedImage = encodeBase64(canvasLayout.getDrawingCache());
            AllahClockImageActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    loadingText.setText("Setting Photo Editor");
                    loadingText.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            });
        }

        @Override
        protected String doInBackground(String... strings) {
            // The variant is reset to 0 before it is stored.
            imageVariant = 0;
            prefsEditor.putInt("project_allah", imageVariant).apply();

            // The clock PNG is written only for a gallery background. Without one, the
            // "galimagepath_photo" value from an earlier run stays as it was.
            if (galleryBitmap != null) {

                saveClockPng();
                prefsEditor.putString("galimagepath_photo", clockFile.getAbsolutePath()).apply();
            }
            // saveSampleJpg sets sampleFile, so it must run before the next line reads that path.
            saveSampleJpg();
            prefsEditor.putString("imagepath_photo", sampleFile.getAbsolutePath()).apply();
            // Each put is applied at once, so the values reach the preference file one at a time.
            prefsEditor.putInt("swipevalue_photo", photoMode).apply();
            prefsEditor.putInt("photo_clock_pos", clockPos).apply();

            Intent intent;
            // The Base64 PNG captured in onPreExecute; "photo_mode" set to true is written after
            // it.
            prefsEditor.putString("textpath", encodedImage).apply();
            prefsEditor.putBoolean("photo_mode", true).apply();

            intent = new Intent();
            // SDK 17 and later open the change screen for this app's service directly. Older
            // devices get the generic chooser plus a custom toast centred vertically.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                intent.setAction("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
                // ComponentName takes the application package, and here the Java package of
                // AllahClockService is passed, so the two must stay equal for the screen to
                // resolve the service.
                String pkg = AllahClockService.class.getPackage().getName();
                String cls = AllahClockService.class.getCanonicalName();
                intent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", new ComponentName(pkg, cls));
            } else {
                intent.setAction("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
                // The toast view comes from R.layout.my_toast and is shown through runOnUiThread,
                // because this method runs on the worker thread.
                View layout = getLayoutInflater().inflate(R.layout.my_toast, (ViewGroup) findViewById(R.id.custom_toast_layout));
                AllahClockImageActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast t = new Toast(getApplicationContext());
                        t.setDuration(Toast.LENGTH_SHORT);
                        t.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        t.setView(layout);
                        t.show();
                    }
                });
            }
            startActivityForResult(intent, 429);
            return null;
        }

        protected void onWallpaperSet(String result) {
            AllahClockImageActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    loadingLayout.setVisibility(View.GONE);
                }
            });
        }

        @Override
        protected void onPostExecute(String result) {
            onWallpaperSet(result);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }


    }

    /**
     * Writes processedBitmap, or galleryBitmap when no blur is applied, as a lossless PNG to
     * .PhotoClock/clock.png on external storage, replacing the earlier file. SetWallpaperTask
     * calls it only when galleryBitmap is set.
     */
    private void saveClockPng() {
        Bitmap b;
        if (this.processedBitmap != null) {
            b = this.processedBitmap;
        } else {
            b = this.galleryBitmap;
        }
        File clockDir = new File(Environment.getExternalStorageDirectory() + "/.PhotoClock/");
        // The result of mkdirs is ignored; a missing folder surfaces as the IOException below,
        // which is printed.
        clockDir.mkdirs();
        try {
            // clockFile is assigned before the stream opens, so SetWallpaperTask can still read
            // its path when the write fails.
            this.clockFile = new File(clockDir, "clock.png");
            FileOutputStream fos = new FileOutputStream(this.clockFile);
            b.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClockSelected(int position) {
        selectClockFace(position);
    }

    /**
     * Gives the sticker its text, layout and a new id, attaches a ViewTouchListener that gets this
     * activity, makes it currentSticker and adds it on top of canvasLayout.
     */
    private void addStickerText(final EditableTextView textView, final String text, final RelativeLayout.LayoutParams params) {
        textView.setText(text);
        textView.setLayoutParams(params);
        textView.setId(this.stickerIdCounter++);
        textView.setOnTouchListener(new ViewTouchListener(textView, this));
        this.currentSticker = textView;
        canvasLayout.addView(textView);
        canvasLayout.invalidate();
        ClockDrawableIds.resourceIdC = 0;
    }

    @Override
    public void onBackgroundSelected(int position) {
        selectOption(position);
    }

    /**
     * Request codes for the gallery pick and the crop screen; 429 for the wallpaper screen is
     * written inline.
     */
    private static final int SELECT_PICTURE = 2;
    private static final int REQUEST_CROP_IMAGE = 3;

    /**
     * Three request codes arrive here: 429 from the wallpaper screen, SELECT_PICTURE from the
     * gallery pick, and REQUEST_CROP_IMAGE from the crop screen. A picked image is copied into the
     * pickedImageFile and then cropped, and the crop result is read back from that same file.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 429) {

            Toast.makeText(this, "Wallpaper is set", Toast.LENGTH_SHORT).show();
        }
        // The content Uri is streamed into pickedImageFile, and the crop starts only after both
        // streams are closed.
        if (requestCode == SELECT_PICTURE && resultCode == RESULT_OK) {
            try {
                InputStream in = getContentResolver().openInputStream(data.getData());
                OutputStream out = new FileOutputStream(this.pickedImageFile);
                copyStream(in, out);
                out.close();
                in.close();
                startCrop();
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception on this path, including a null intent, ends here with a toast and
                // no crop.
                Toast.makeText(this, "Image not loaded", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == REQUEST_CROP_IMAGE && resultCode == RESULT_OK) {
            // Only the presence of the extra is checked. A null path leaves the current background
            // unchanged.
            String path = data.getStringExtra("image-path");
            if (path == null) {
                return;
            }
            this.imagePath = this.pickedImageFile.getPath();
            try {
                // galleryBitmap now holds the crop and is shown unblurred; baseBitmap keeps the
                // last preset.
                this.galleryBitmap = BitmapFactory.decodeFile(this.imagePath);
                this.backgroundImage.setImageBitmap(this.galleryBitmap);
            } catch (OutOfMemoryError e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1. Neither stream is closed here, so the
     * caller closes both; an empty input writes nothing.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        while (true) {
            int bytesRead = input.read(buffer);
            if (bytesRead == -1) {
                return;
            }
            output.write(buffer, 0, bytesRead);
        }
    }

    // Trims the fully transparent border around the drawn content.
    public static Bitmap cropToContent(Bitmap source) {
        // Each blank count starts at the full size and shrinks to the smallest margin between a
        // content pixel and that edge.
        int topBlank = source.getHeight();
        int bottomBlank = topBlank;
        int leftBlank = source.getWidth();
        int rightBlank = leftBlank;
        int endX = source.getWidth();
        // Every pixel is visited, column by column, and any pixel whose ARGB value is not 0 counts
        // as content.
        for (int x = 0; x < endX; x++) {
            for (int y = 0; y < source.getHeight(); y++) {
                if (source.getPixel(x, y) != 0) {
                    int leftCount = 0 + x;
                    if (leftCount < leftBlank) {
                        leftBlank = leftCount;
                    }
                    int rightCount = source.getWidth() - x - 1;
                    if (rightCount < rightBlank) {
                        rightBlank = rightCount;
                    }
                    int topCount = 0 + y;
                    if (topCount < topBlank) {
                        topBlank = topCount;
                    }
                    int bottomCount = source.getHeight() - y - 1;
                    if (bottomCount < bottomBlank) {
                        bottomBlank = bottomCount;
                    }
                }
            }
        }
        // Example: a 100x50 bitmap with content only at x 10..19 and y 5..9 gives left 10, right
        // 80, top 5 and bottom 40, so the result is the 10x5 region starting at (10,5).
        return Bitmap.createBitmap(source, leftBlank, topBlank, (source.getWidth() - leftBlank) - rightBlank, (source.getHeight() - topBlank) - bottomBlank);
    }

    /**
     * Installs a new listener on bgColorPicker each time the color option is chosen. Every color
     * change stores bgColor and redraws baseBitmap with either the gradient or the solid fill,
     * following the check box.
     */
    private void setupBgColorPicker() {
        this.bgColorPicker.setOnColorSeekbarChangeListener(new ColorPickerSeekBar.ColorChangeListener() {
            @Override
            public void onColorChanged(SeekBar seekBar, int color, boolean fromUser) {
                AllahClockImageActivity.this.bgColor = color;
                if (AllahClockImageActivity.this.gradientCheckBox.isChecked()) {
                    AllahClockImageActivity.this.applyGradientOverlay(AllahClockImageActivity.this.baseBitmap);
                } else {
                    AllahClockImageActivity.this.applySolidColor(AllahClockImageActivity.this.baseBitmap);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }


    /**
     * Writes the current background as .sample.jpg at JPEG quality 100, scaled to baseBitmap's
     * size. When processedBitmap is null it takes the bitmap shown in backgroundImage, which is
     * the color result, the preset or the gallery image.
     */
    private void saveSampleJpg() {
        OutputStream fout = null;
        Bitmap bitmap;
        if (this.processedBitmap != null) {
            bitmap = this.processedBitmap;
        } else {
            bitmap = ((BitmapDrawable) this.backgroundImage.getDrawable()).getBitmap();
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Scaling back undoes the 0.3 blur scale: a 1000x1600 preset blurred to 300x480 is written
        // at 1000x1600. A gallery image is likewise stretched to the preset's size.
        Bitmap b = Bitmap.createScaledBitmap(bitmap, this.baseBitmap.getWidth(), this.baseBitmap.getHeight(), false);
        File storageDir = Environment.getExternalStorageDirectory();
        // File normalises the doubled and trailing separators, so this names .sample.jpg directly
        // under the storage root.
        this.sampleFile = new File(storageDir + File.separator + "/.sample.jpg/");
        try {
            // createNewFile returns false when the file already exists, and the stream below
            // truncates it either way.
            this.sampleFile.createNewFile();
            fout = new FileOutputStream(this.sampleFile);
            // The JPEG is compressed into memory first and written in one call. The finally block
            // closes the stream even when the write fails.
            b.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            fout.write(baos.toByteArray());
        } catch (IOException e2) {
            e2.printStackTrace();
        } finally {
            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Applies a background choice by list position. 0 asks for storage permission or opens the
     * gallery picker, 1 toggles the color bar, and 2 and up decode bgImageIds[position - 2] into
     * baseBitmap and show it. Every path ends with the blur bar at 0.
     */
    private void selectOption(int which) {
        Bitmap bitmap;
        switch (which) {
            case 0:
                this.photoMode = 0;
                if (this.colorSeekLayout.getVisibility() == View.VISIBLE) {
                    this.colorSeekLayout.setVisibility(View.GONE);
                }
                // Without storage permission the picker is not opened; onRequestPermissionsResult
                // opens it when request code 1 comes back granted.
                if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                    PermissionHelper.requestStoragePermission(this);
                    this.bgSeekBar.setProgress(0);
                    return;
                }
                // The result arrives in onActivityResult under SELECT_PICTURE.
                startActivityForResult(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), SELECT_PICTURE);
                this.bgSeekBar.setProgress(0);
                return;
            case 1:
                // The color bar is shown with slideUpAnim when gone and hidden when visible.
                // photoMode becomes 1 either way, so the blur bar then works on baseBitmap.
                this.photoMode = 1;
                if (this.colorSeekLayout.getVisibility() == View.GONE) {
                    this.colorSeekLayout.setVisibility(View.VISIBLE);
                    this.colorSeekLayout.startAnimation(this.slideUpAnim);
                } else if (this.colorSeekLayout.getVisibility() == View.VISIBLE) {
                    this.colorSeekLayout.setVisibility(View.GONE);
                }
                setupBgColorPicker();
                this.bgSeekBar.setProgress(0);
                return;
            case 2:
                if (this.colorSeekLayout.getVisibility() == View.VISIBLE) {
                    this.colorSeekLayout.setVisibility(View.GONE);
                }
                this.photoMode = 1;
                // For example, position 5 shows bgThumbIds[5], which is ic4, and decodes
                // bgImageIds[3], which is bg4.
                bitmap = BitmapFactory.decodeResource(getResources(), this.bgImageIds[0]);
                break;
            case 3:
                if (this.colorSeekLayout.getVisibility() == View.VISIBLE) {
                    this.colorSeekLayout.setVisibility(View.GONE);
                }
                this.photoMode = 1;
                bitmap = BitmapFactory.decodeResource(getResources(), this.bgImageIds[1]);
                break;
            case 4:
                if (this.colorSeekLayout.getVisibility() == View.VISIBLE) {
                    this.colorSeekLayout.setVisibility(View.GONE);
                }
                this.photoMode = 1;
                bitmap = BitmapFactory.decodeResource(getResources(), this.bgImageIds[2]);
                break;
            case 5:
                if (this.colorSeekLayout.getVisibility() == View.VISIBLE) {
                    this.colorSeekLayout.setVisibility(View.GONE);
                }
                this.photoMode = 1;
                bitmap = BitmapFactory.decodeResource(getResources(), this.bgImageIds[3]);
                break;
            case 6:
                if (this.colorSeekLayout.getVisibility() == View.VISIBLE) {
                    this.colorSeekLayout.setVisibility(View.GONE);
                }
                this.photoMode = 1;
                bitmap = BitmapFactory.decodeResource(getResources(), this.bgImageIds[4]);
                break;
            case 7:
                if (this.colorSeekLayout.getVisibility() == View.VISIBLE) {
                    this.colorSeekLayout.setVisibility(View.GONE);
                }
                this.photoMode = 1;
                bitmap = BitmapFactory.decodeResource(getResources(), this.bgImageIds[5]);
                break;
            case 8:
                if (this.colorSeekLayout.getVisibility() == View.VISIBLE) {
                    this.colorSeekLayout.setVisibility(View.GONE);
                }
                this.photoMode = 1;
                bitmap = BitmapFactory.decodeResource(getResources(), this.bgImageIds[6]);
                break;
            case 9:
                if (this.colorSeekLayout.getVisibility() == View.VISIBLE) {
                    this.colorSeekLayout.setVisibility(View.GONE);
                }
                this.photoMode = 1;
                bitmap = BitmapFactory.decodeResource(getResources(), this.bgImageIds[7]);
                break;
            case 10:
                if (this.colorSeekLayout.getVisibility() == View.VISIBLE) {
                    this.colorSeekLayout.setVisibility(View.GONE);
                }
                this.photoMode = 1;
                bitmap = BitmapFactory.decodeResource(getResources(), this.bgImageIds[8]);
                break;
            case 11:
                if (this.colorSeekLayout.getVisibility() == View.VISIBLE) {
                    this.colorSeekLayout.setVisibility(View.GONE);
                }
                this.photoMode = 1;
                bitmap = BitmapFactory.decodeResource(getResources(), this.bgImageIds[9]);
                break;
            case 12:
                if (this.colorSeekLayout.getVisibility() == View.VISIBLE) {
                    this.colorSeekLayout.setVisibility(View.GONE);
                }
                this.photoMode = 1;
                bitmap = BitmapFactory.decodeResource(getResources(), this.bgImageIds[10]);
                break;
            case 13:
                if (this.colorSeekLayout.getVisibility() == View.VISIBLE) {
                    this.colorSeekLayout.setVisibility(View.GONE);
                }
                this.photoMode = 1;
                bitmap = BitmapFactory.decodeResource(getResources(), this.bgImageIds[11]);
                break;
            case 14:
                if (this.colorSeekLayout.getVisibility() == View.VISIBLE) {
                    this.colorSeekLayout.setVisibility(View.GONE);
                }
                this.photoMode = 1;
                bitmap = BitmapFactory.decodeResource(getResources(), this.bgImageIds[12]);
                break;
            case 15:
                if (this.colorSeekLayout.getVisibility() == View.VISIBLE) {
                    this.colorSeekLayout.setVisibility(View.GONE);
                }
                this.photoMode = 1;
                bitmap = BitmapFactory.decodeResource(getResources(), this.bgImageIds[13]);
                break;
            case 16:
                if (this.colorSeekLayout.getVisibility() == View.VISIBLE) {
                    this.colorSeekLayout.setVisibility(View.GONE);
                }
                this.photoMode = 1;
                bitmap = BitmapFactory.decodeResource(getResources(), this.bgImageIds[14]);
                break;
            case 17:
                if (this.colorSeekLayout.getVisibility() == View.VISIBLE) {
                    this.colorSeekLayout.setVisibility(View.GONE);
                }
                this.photoMode = 1;
                bitmap = BitmapFactory.decodeResource(getResources(), this.bgImageIds[15]);
                break;
            case 18:
                if (this.colorSeekLayout.getVisibility() == View.VISIBLE) {
                    this.colorSeekLayout.setVisibility(View.GONE);
                }
                this.photoMode = 1;
                bitmap = BitmapFactory.decodeResource(getResources(), this.bgImageIds[16]);
                break;
            case 19:
                if (this.colorSeekLayout.getVisibility() == View.VISIBLE) {
                    this.colorSeekLayout.setVisibility(View.GONE);
                }
                this.photoMode = 1;
                bitmap = BitmapFactory.decodeResource(getResources(), this.bgImageIds[17]);
                break;
            case 20:
                if (this.colorSeekLayout.getVisibility() == View.VISIBLE) {
                    this.colorSeekLayout.setVisibility(View.GONE);
                }
                this.photoMode = 1;
                bitmap = BitmapFactory.decodeResource(getResources(), this.bgImageIds[18]);
                break;
            case 21:
                if (this.colorSeekLayout.getVisibility() == View.VISIBLE) {
                    this.colorSeekLayout.setVisibility(View.GONE);
                }
                this.photoMode = 1;
                bitmap = BitmapFactory.decodeResource(getResources(), this.bgImageIds[19]);
                break;
            case 22:
                if (this.colorSeekLayout.getVisibility() == View.VISIBLE) {
                    this.colorSeekLayout.setVisibility(View.GONE);
                }
                this.photoMode = 1;
                bitmap = BitmapFactory.decodeResource(getResources(), this.bgImageIds[20]);
                break;
            case 23:
                if (this.colorSeekLayout.getVisibility() == View.VISIBLE) {
                    this.colorSeekLayout.setVisibility(View.GONE);
                }
                this.photoMode = 1;
                bitmap = BitmapFactory.decodeResource(getResources(), this.bgImageIds[21]);
                break;
            // Any other position only resets the blur bar and keeps the current background.
            default:
                this.bgSeekBar.setProgress(0);
                return;
        }
        // baseBitmap is replaced before the progress reset, so a listener call at 0 shows the new
        // preset.
        this.baseBitmap = bitmap;
        this.backgroundImage.setImageBitmap(this.baseBitmap);
        // setProgress notifies the seek bar listener only when the value changes. From a non-zero
        // value this clears processedBitmap and shows the unblurred image.
        this.bgSeekBar.setProgress(0);
    }


    /**
     * Launches CropImage on pickedImageFile with "scale" on and both aspect extras set to 0; the
     * result comes back under REQUEST_CROP_IMAGE.
     */
    private void startCrop() {
        Intent intent = new Intent(this, CropImage.class);
        intent.putExtra("image-path", this.pickedImageFile.getPath());
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 0);
        intent.putExtra("aspectY", 0);
        startActivityForResult(intent, REQUEST_CROP_IMAGE);
    }

    /**
     * hourHandIds, minuteHandIds, secondHandIds and clockFaceIds are parallel 24-entry arrays
     * indexed by clockPos. Several faces reuse the same hand drawables, such as hr_white.
     */
    int[] hourHandIds = {
            R.mipmap.hr_white,
            R.mipmap.hr_white,
            R.mipmap.hr_white,
            R.mipmap.hr16,
            R.mipmap.hr4,
            R.mipmap.hr_white,
            R.mipmap.hr_white,
            R.mipmap.hr7,
            R.mipmap.hr_white,
            R.mipmap.hr9,
            R.mipmap.hr10,
            R.mipmap.hr11,
            R.mipmap.photo_min11,
            R.mipmap.hr10,
            R.mipmap.hr14,
            R.mipmap.hr10,
            R.mipmap.hr16,
            R.mipmap.hr_white,
            R.mipmap.hr2,
            R.mipmap.hr10,
            R.mipmap.hr_white,
            R.mipmap.hr3,
            R.mipmap.hr_white,
            R.mipmap.hr2
    };
    int[] minuteHandIds = {
            R.mipmap.min_white,
            R.mipmap.min_white,
            R.mipmap.min_white,
            R.mipmap.min16,
            R.mipmap.min4,
            R.mipmap.min_white,
            R.mipmap.min_white,
            R.mipmap.min7,
            R.mipmap.min_white,
            R.mipmap.min9,
            R.mipmap.min10,
            R.mipmap.min11,
            R.mipmap.photo_min11,
            R.mipmap.min10,
            R.mipmap.min14,
            R.mipmap.min10,
            R.mipmap.min16,
            R.mipmap.min_white,
            R.mipmap.min2,
            R.mipmap.min10,
            R.mipmap.min_white,
            R.mipmap.min3,
            R.mipmap.min_white,
            R.mipmap.min2
    };
    int[] secondHandIds = {
            R.mipmap.sec1,
            R.mipmap.sec_white,
            R.mipmap.sec3,
            R.mipmap.sec2,
            R.mipmap.sec4,
            R.mipmap.sec5,
            R.mipmap.sec6,
            R.mipmap.sec7,
            R.mipmap.sec6,
            R.mipmap.sec9,
            R.mipmap.sec10,
            R.mipmap.sec11,
            R.mipmap.sec8,
            R.mipmap.sec10,
            R.mipmap.sec12,
            R.mipmap.sec10,
            R.mipmap.sec12,
            R.mipmap.sec_white,
            R.mipmap.sec2,
            R.mipmap.sec2,
            R.mipmap.photo_sec1,
            R.mipmap.sec12,
            R.mipmap.sec12,
            R.mipmap.sec2
    };
    /**
     * Face images in the same order as clockIconIds: index 0 is clock1 with c_ic1, and index 1 is
     * clock with c_ic.
     */
    int[] clockFaceIds = {
            R.mipmap.clock1,
            R.mipmap.clock,
            R.mipmap.clock3,
            R.mipmap.clock2,
            R.mipmap.clock4,
            R.mipmap.clock5,
            R.mipmap.clock6,
            R.mipmap.clock7,
            R.mipmap.clock8,
            R.mipmap.clock9,
            R.mipmap.clock10,
            R.mipmap.clock11,
            R.mipmap.clock12,
            R.mipmap.clock13,
            R.mipmap.clock14,
            R.mipmap.clock15,
            R.mipmap.clock16,
            R.mipmap.clock17,
            R.mipmap.clock18,
            R.mipmap.clock19,
            R.mipmap.clock20,
            R.mipmap.clock21,
            R.mipmap.clock22,
            R.mipmap.clock23

    };



    /**
     * Shows the face, replaces ClockView's three static hand drawables and stores the index
     * straight away. index must be between 0 and 23.
     */
    private void selectClockFace(int index) {
        this.clockPos = index;
        this.clockImage.setImageResource(this.clockFaceIds[this.clockPos]);
        ClockView.hourHand = this.resources.getDrawable(this.hourHandIds[this.clockPos]);
        ClockView.minuteHand = this.resources.getDrawable(this.minuteHandIds[this.clockPos]);
        ClockView.secondHand = this.resources.getDrawable(this.secondHandIds[this.clockPos]);
        this.prefsEditor.putInt("photo_clock_pos", this.clockPos).apply();
    }

    /**
     * Copies baseBitmap into a new ARGB bitmap and fills it with bgColor: an opaque color hides
     * the base entirely, and a translucent one tints it. Only backgroundImage changes, not
     * baseBitmap, so each new color starts from the untouched preset.
     */
    private void applySolidColor(Bitmap baseBitmap) {
        int width = baseBitmap.getWidth();
        int height = baseBitmap.getHeight();
        Bitmap outputBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outputBitmap);
        canvas.drawBitmap(baseBitmap, 0.0f, 0.0f, null);
        Paint solidPaint = new Paint();
        solidPaint.setColor(this.bgColor);
        canvas.drawRect(0.0f, 0.0f, width, height, solidPaint);
        this.backgroundImage.setImageBitmap(outputBitmap);
    }

    /**
     * Works like applySolidColor but with a vertical gradient, and baseBitmap also stays
     * untouched.
     */
    private void applyGradientOverlay(Bitmap baseBitmap) {
        int width = baseBitmap.getWidth();
        int height = baseBitmap.getHeight();
        Bitmap outputBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outputBitmap);
        canvas.drawBitmap(baseBitmap, 0.0f, 0.0f, null);
        Paint gradientPaint = new Paint();
        // The gradient runs from black at the bottom edge to bgColor at the top. CLAMP keeps the
        // end colors past the line, and SRC_OVER lays the gradient over the base, so a translucent
        // bgColor lets the preset show through near the top.
        gradientPaint.setShader(new LinearGradient(0, height, 0, 0, Color.BLACK, this.bgColor, Shader.TileMode.CLAMP));
        gradientPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        canvas.drawRect(0.0f, 0.0f, width, height, gradientPaint);
        this.backgroundImage.setImageBitmap(outputBitmap);
    }

    /**
     * Writes bitmap as a JPEG at quality 100 under "Allah Clock Photo Editor" on external storage,
     * then asks the media scanner to index it so gallery apps list it. The name is
     * image_<clockPos>_<imageVariant>_<0..9999>, for example image_3_0_4821.jpg. A file that
     * already has the drawn name is deleted and overwritten. Write failures are printed and make it
     * return false, and the scan is requested anyway.
     */
    private boolean saveToGallery(Bitmap bitmap) {
        // The result of mkdirs is ignored; a missing folder shows up as a failed write and a false
        // return.
        File myDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Allah Clock Photo Editor/");
        myDir.mkdirs();
        File file = new File(myDir, "image_" + this.clockPos + "_" + this.imageVariant + "_" + new Random().nextInt(10000) + ".jpg");
        if (file.exists()) {
            file.delete();
        }
        boolean saved = false;
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            saved = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        MediaScannerConnection.scanFile(this, new String[]{file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {
                Log.i("ExternalStorage", "Scanned " + path + ":");
                Log.i("ExternalStorage", "-> uri=" + uri);
            }
        });
        return saved;
    }

    /**
     * Scales the source by scale (0.3 from the seek bar, so 1000x1600 becomes 300x480), keeps a
     * mutable copy in processedBitmap and blurs it in place with a radius of radius pixels. For a
     * radius below 1 it returns null while processedBitmap still holds the unblurred copy, so
     * callers that assign the result clear processedBitmap.
     */
    public Bitmap blurBitmap(Bitmap sourceBitmap, float scale, int radius) {
        int scaledWidth = Math.round(sourceBitmap.getWidth() * scale);
        int scaledHeight = Math.round(sourceBitmap.getHeight() * scale);
        Bitmap bitmap = Bitmap.createScaledBitmap(sourceBitmap, scaledWidth, scaledHeight, false);
        this.processedBitmap = bitmap.copy(bitmap.getConfig(), true);
        if (radius < 1) {
            return null;
        }
        // Stack blur: a horizontal pass into separate channel arrays, then a vertical pass back into the pixels.
        int w = this.processedBitmap.getWidth();
        int h = this.processedBitmap.getHeight();
        int wh = w * h;
        int[] pix = new int[wh];
        Log.e("pix", w + " " + h + " " + pix.length);
        this.processedBitmap.getPixels(pix, 0, w, 0, 0, w, h);
        int wm = w - 1;
        int hm = h - 1;
        // div is the window width and divsum the total of the triangular weights. For radius 2:
        // div is 5, the weights are 1,2,3,2,1, and divsum is ((5+1)>>1)^2 = 9.
        int div = radius + radius + 1;
        int[] r = new int[wh];
        int[] g = new int[wh];
        int[] b = new int[wh];
        int[] vmin = new int[Math.max(w, h)];
        int divsum = (div + 1) >> 1;
        divsum *= divsum;
        // dv turns a weighted sum into its average by lookup: dv[i] = i / divsum. It has 256 *
        // divsum entries because a window of all-255 values sums to 255 * divsum.
        int[] dv = new int[256 * divsum];
        for (int i = 0; i < 256 * divsum; i++) {
            dv[i] = i / divsum;
        }
        // stack holds the RGB of the div pixels in the current window as a ring, and stackpointer
        // marks the centre.
        int[][] stack = new int[div][3];
        int r1 = radius + 1;
        int yi = 0;
        int yw = 0;
        for (int y = 0; y < h; y++) {
            int rsum = 0;
            int gsum = 0;
            int bsum = 0;
            int rinsum = 0;
            int ginsum = 0;
            int binsum = 0;
            int routsum = 0;
            int goutsum = 0;
            int boutsum = 0;
            // Fills the window for the row's first pixel. Positions left of 0 repeat pixel 0, and
            // positions past the row end repeat the last pixel.
            for (int i = -radius; i <= radius; i++) {
                int pixel = pix[yi + Math.min(wm, Math.max(i, 0))];
                int[] sir = stack[i + radius];
                sir[0] = (pixel & 0xff0000) >> 16;
                sir[1] = (pixel & 0x00ff00) >> 8;
                sir[2] = pixel & 0x0000ff;
                // The weight falls from radius + 1 at the centre to 1 at the ends. The sums split
                // into the incoming right half (i > 0) and the outgoing left half, which includes
                // the centre.
                int rbs = r1 - Math.abs(i);
                rsum += sir[0] * rbs;
                gsum += sir[1] * rbs;
                bsum += sir[2] * rbs;
                if (i > 0) {
                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                } else {
                    routsum += sir[0];
                    goutsum += sir[1];
                    boutsum += sir[2];
                }
            }
            int stackpointer = radius;
            // Each step writes the averaged pixel, then slides the window right by one. The left
            // half loses a weight, the oldest entry is replaced by the next incoming pixel, the
            // right half gains a weight, and the new centre moves from the in sums to the out
            // sums.
            for (int x = 0; x < w; x++) {
                r[yi] = dv[rsum];
                g[yi] = dv[gsum];
                b[yi] = dv[bsum];
                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;
                int[] sir = stack[(stackpointer - radius + div) % div];
                routsum -= sir[0];
                goutsum -= sir[1];
                boutsum -= sir[2];
                if (y == 0) {
                    // The clamped next column depends only on x, so it is computed on the first
                    // row and reused for the others. The vertical pass later overwrites vmin.
                    vmin[x] = Math.min(x + radius + 1, wm);
                }
                int pixel = pix[yw + vmin[x]];
                sir[0] = (pixel & 0xff0000) >> 16;
                sir[1] = (pixel & 0x00ff00) >> 8;
                sir[2] = pixel & 0x0000ff;
                rinsum += sir[0];
                ginsum += sir[1];
                binsum += sir[2];
                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;
                stackpointer = (stackpointer + 1) % div;
                sir = stack[stackpointer % div];
                routsum += sir[0];
                goutsum += sir[1];
                boutsum += sir[2];
                rinsum -= sir[0];
                ginsum -= sir[1];
                binsum -= sir[2];
                yi++;
            }
            yw += w;
        }
        // Vertical pass over the horizontal results in r, g and b. It uses the same weights and
        // ring and writes the final pixels back into pix, column by column.
        for (int x = 0; x < w; x++) {
            int rsum = 0;
            int gsum = 0;
            int bsum = 0;
            int rinsum = 0;
            int ginsum = 0;
            int binsum = 0;
            int routsum = 0;
            int goutsum = 0;
            int boutsum = 0;
            // yp starts radius rows above the top, and max(0, yp) repeats row 0 for those slots.
            // yp stops advancing once i reaches hm, so a 1-row image reads row 0 for every slot.
            int yp = -radius * w;
            for (int i = -radius; i <= radius; i++) {
                int index = Math.max(0, yp) + x;
                int[] sir = stack[i + radius];
                sir[0] = r[index];
                sir[1] = g[index];
                sir[2] = b[index];
                int rbs = r1 - Math.abs(i);
                rsum += r[index] * rbs;
                gsum += g[index] * rbs;
                bsum += b[index] * rbs;
                if (i > 0) {
                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                } else {
                    routsum += sir[0];
                    goutsum += sir[1];
                    boutsum += sir[2];
                }
                if (i < hm) {
                    yp += w;
                }
            }
            int pixelIndex = x;
            int stackpointer = radius;
            for (int y = 0; y < h; y++) {
                // The original alpha byte is kept; only RGB is replaced by the window average.
                pix[pixelIndex] = (0xff000000 & pix[pixelIndex]) | (dv[rsum] << 16) | (dv[gsum] << 8) | dv[bsum];
                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;
                int[] sir = stack[(stackpointer - radius + div) % div];
                routsum -= sir[0];
                goutsum -= sir[1];
                boutsum -= sir[2];
                if (x == 0) {
                    // Row offset of the clamped next row, min(y + radius + 1, h - 1) * w. It is
                    // computed in the first column and reused for the rest.
                    vmin[y] = Math.min(y + r1, hm) * w;
                }
                int index = x + vmin[y];
                sir[0] = r[index];
                sir[1] = g[index];
                sir[2] = b[index];
                rinsum += sir[0];
                ginsum += sir[1];
                binsum += sir[2];
                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;
                stackpointer = (stackpointer + 1) % div;
                sir = stack[stackpointer];
                routsum += sir[0];
                goutsum += sir[1];
                boutsum += sir[2];
                rinsum -= sir[0];
                ginsum -= sir[1];
                binsum -= sir[2];
                pixelIndex += w;
            }
        }
        Log.e("pix", w + " " + h + " " + pix.length);
        // pix now holds the blurred pixels, which are written back into processedBitmap, the same
        // bitmap that is returned.
        this.processedBitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return this.processedBitmap;
    }

    /**
     * Lossless PNG keeps the layer's alpha, and Base64.DEFAULT inserts line breaks into the text.
     */
    public String encodeBase64(Bitmap image) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, os);
        return Base64.encodeToString(os.toByteArray(), Base64.DEFAULT);
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    @SuppressLint("CommitPrefEdits")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.allah_image_layout);
        // One editor is kept for the activity's life, and every write through it calls apply.
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
        this.prefsEditor = this.prefs.edit();
        this.resources = getResources();

        this.bounceAnim = AnimationUtils.loadAnimation(this, R.anim.bounce);
        // bounceAnim drives the set-wallpaper action: when it ends, onAnimationEnd runs.
        this.bounceAnim.setAnimationListener(this);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;


        this.controlsLayout = (RelativeLayout) findViewById(R.id.controls);
        this.clockPanelLayout = (RelativeLayout) findViewById(R.id.applyRelativeclock);
        this.bgPanelLayout = (RelativeLayout) findViewById(R.id.applyRelativebg);
        this.loadingLayout = (RelativeLayout) findViewById(R.id.loadinglayout);
        this.clockImageLayout = (RelativeLayout) findViewById(R.id.clockandimageview);
        this.captureLayout = (RelativeLayout) findViewById(R.id.relativeview);

        canvasLayout = (RelativeLayout) findViewById(R.id.relative);
        this.loadingText = (TextView) findViewById(R.id.loading_text);
        fontPreview1 = (TextView) findViewById(R.id.font_text1);
        fontPreview2 = (TextView) findViewById(R.id.font_text2);
        fontPreview3 = (TextView) findViewById(R.id.font_text3);
        fontPreview4 = (TextView) findViewById(R.id.font_text4);
        fontPreview5 = (TextView) findViewById(R.id.font_text5);
        fontPreview6 = (TextView) findViewById(R.id.font_text6);
        fontPreview7 = (TextView) findViewById(R.id.font_text7);
        fontPreview8 = (TextView) findViewById(R.id.font_text8);
        fontPreview1.setOnClickListener(this);
        fontPreview2.setOnClickListener(this);
        fontPreview3.setOnClickListener(this);
        fontPreview4.setOnClickListener(this);
        fontPreview5.setOnClickListener(this);
        fontPreview6.setOnClickListener(this);
        fontPreview7.setOnClickListener(this);
        fontPreview8.setOnClickListener(this);
        fontPreview1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/font1.ttf"));
        fontPreview2.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/font2.ttf"));
        fontPreview3.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/font3.ttf"));
        fontPreview4.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/font4.ttf"));
        fontPreview5.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/font5.ttf"));
        fontPreview6.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/font6.ttf"));
        fontPreview7.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/font7.ttf"));
        fontPreview8.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/font8.ttf"));

        // Returning false lets the layout's own touch handling continue; the listener only
        // deselects the active sticker.
        this.captureLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (EditableTextView.activeView != null) {
                    EditableTextView.activeView.deselect();
                }
                return false;
            }
        });

        this.textColorPicker = (ColorPickerSeekBar) findViewById(R.id.text_picker);
        if (this.textColorPicker != null) {
            this.textColorPicker.setOnColorSeekbarChangeListener(new ColorPickerSeekBar.ColorChangeListener() {
                @Override
                public void onColorChanged(SeekBar seekBar, int color, boolean fromUser) {
                    // Applies to currentSticker, which addStickerText sets.
                    AllahClockImageActivity.this.currentSticker.setTextColor(color);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }
        this.backgroundLayout = (LinearLayout) findViewById(R.id.backgroundlayout);
        this.clockLayout = (LinearLayout) findViewById(R.id.clocklayout);
        this.bottomLayout = (LinearLayout) findViewById(R.id.bottomlayout);
        this.textLayout = (LinearLayout) findViewById(R.id.textviewlayout);
        this.textApplyView = (ImageView) findViewById(R.id.textapply);
        // The tick on the text panel slides the panel down, brings back the bottom bar and clears
        // the highlight on all eight font previews.
        this.textApplyView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                AllahClockImageActivity.this.textLayout.setVisibility(View.INVISIBLE);
                AllahClockImageActivity.this.textLayout.startAnimation(AllahClockImageActivity.this.slideDownAnim);
                AllahClockImageActivity.this.bottomLayout.setVisibility(View.VISIBLE);
                AllahClockImageActivity.this.bottomLayout.startAnimation(AllahClockImageActivity.this.slideUpAnim);
                fontPreview1.getBackground().clearColorFilter();
                fontPreview2.getBackground().clearColorFilter();
                fontPreview3.getBackground().clearColorFilter();
                fontPreview4.getBackground().clearColorFilter();
                fontPreview5.getBackground().clearColorFilter();
                fontPreview6.getBackground().clearColorFilter();
                fontPreview7.getBackground().clearColorFilter();
                fontPreview8.getBackground().clearColorFilter();
            }

        });


        this.bgSeekBarLayout = (LinearLayout) findViewById(R.id.bgseekbarlayout);
        this.backgroundImage = (ImageView) findViewById(R.id.backgroundimage);
        this.colorBackgroundImage = (ImageView) findViewById(R.id.colorbackgroundimage);
        this.bgSeekBar = (SeekBar) findViewById(R.id.bgseekbar);
        this.gradientCheckBox = (CheckBox) findViewById(R.id.bg_gradient);
        // Checked by default, so the color picker starts in gradient mode.
        this.gradientCheckBox.setChecked(true);
        // Toggling redraws from baseBitmap with the current bgColor, switching between the
        // gradient and the solid fill.
        this.gradientCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (AllahClockImageActivity.this.gradientCheckBox.isChecked()) {
                    AllahClockImageActivity.this.applyGradientOverlay(AllahClockImageActivity.this.baseBitmap);
                } else {
                    AllahClockImageActivity.this.applySolidColor(AllahClockImageActivity.this.baseBitmap);
                }
            }
        });
        this.bgColorPicker = (ColorPickerSeekBar) findViewById(R.id.allah_bg_color_seekbar);
        // progress is the blur radius. The source is baseBitmap in photoMode 1 and galleryBitmap
        // in photoMode 0, and in photoMode 0 nothing happens before a gallery image is loaded.
        this.bgSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This first call sets processedBitmap for every value; at 0 blurBitmap returns
                // null, so processedBitmap is cleared.
                if (AllahClockImageActivity.this.photoMode == 1) {
                    AllahClockImageActivity.this.processedBitmap = AllahClockImageActivity.this.blurBitmap(AllahClockImageActivity.this.baseBitmap, 0.3f, AllahClockImageActivity.this.bgSeekBar.getProgress());
                } else if (AllahClockImageActivity.this.galleryBitmap != null) {
                    AllahClockImageActivity.this.processedBitmap = AllahClockImageActivity.this.blurBitmap(AllahClockImageActivity.this.galleryBitmap, 0.3f, AllahClockImageActivity.this.bgSeekBar.getProgress());
                }

                // At 0 the unblurred source is shown again.
                if (AllahClockImageActivity.this.bgSeekBar.getProgress() == 0) {
                    if (AllahClockImageActivity.this.photoMode == 1) {
                        AllahClockImageActivity.this.backgroundImage.setImageBitmap(AllahClockImageActivity.this.baseBitmap);
                        return;
                    } else if (AllahClockImageActivity.this.galleryBitmap == null) {
                        return;
                    } else {
                        AllahClockImageActivity.this.backgroundImage.setImageBitmap(AllahClockImageActivity.this.galleryBitmap);
                        return;
                    }
                }
                // Above 0 the blur runs again and its result is displayed. For example, progress 5
                // on a 1000x1600 preset shows a 300x480 bitmap blurred with radius 5.
                if (AllahClockImageActivity.this.photoMode == 1) {
                    AllahClockImageActivity.this.processedBitmap = AllahClockImageActivity.this.blurBitmap(AllahClockImageActivity.this.baseBitmap, 0.3f, AllahClockImageActivity.this.bgSeekBar.getProgress());
                    AllahClockImageActivity.this.backgroundImage.setImageBitmap(AllahClockImageActivity.this.processedBitmap);
                } else if (AllahClockImageActivity.this.galleryBitmap != null) {
                    AllahClockImageActivity.this.processedBitmap = AllahClockImageActivity.this.blurBitmap(AllahClockImageActivity.this.galleryBitmap, 0.3f, AllahClockImageActivity.this.bgSeekBar.getProgress());
                    AllahClockImageActivity.this.backgroundImage.setImageBitmap(AllahClockImageActivity.this.processedBitmap);
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        this.clockImage = (ImageView) findViewById(R.id.clockimage);
        ImageView dummyClockImage = (ImageView) findViewById(R.id.dummyclockimage);
        this.applyClockImage = (ImageView) findViewById(R.id.applyclock);
        this.applyBgImage = (ImageView) findViewById(R.id.applybg);
        this.slideUpAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.layout_up);
        this.slideDownAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.layout_down);
        AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);
        this.zoomOutAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_out);
        this.settingsButton = (Button) findViewById(R.id.wallpapersettings);
        this.addTextButton = (Button) findViewById(R.id.addtext);
        this.changeBgButton = (Button) findViewById(R.id.changebg);
        this.blurButton = (Button) findViewById(R.id.bgblur);
        this.changeClocksButton = (Button) findViewById(R.id.changeclocks);
        this.setWallButton = (Button) findViewById(R.id.setwallbutton);
        this.saveButton = (Button) findViewById(R.id.savebutton);
        this.addTextButton.setOnClickListener(this);
        this.changeBgButton.setOnClickListener(this);
        this.blurButton.setOnClickListener(this);
        this.changeClocksButton.setOnClickListener(this);
        this.settingsButton.setOnClickListener(this);
        this.applyClockImage.setOnClickListener(this);
        this.applyBgImage.setOnClickListener(this);

        this.setWallButton.setOnClickListener(this);
        this.saveButton.setOnClickListener(this);

        this.colorSeekLayout = (LinearLayout) findViewById(R.id.colorseekarlinear);
        // Starts with the first preset, bg1, in photoMode 1, which gives baseBitmap its first
        // value.
        selectOption(2);
        // pickedImageFile names the file that gallery picks are copied into. It uses external storage
        // when that is mounted and the app files directory otherwise.
        this.pickedImageFile = "mounted".equals(Environment.getExternalStorageState()) ? new File(Environment.getExternalStorageDirectory(), "/.sample/") : new File(getFilesDir(), "/.sample/");
        Bitmap clockbit = BitmapFactory.decodeResource(getResources(), R.mipmap.clock1);
        // The clock views are sized in pixels to clock1's decoded size and centred. Both views
        // share one params object.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(clockbit.getWidth(), clockbit.getHeight());
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.clockImage.setLayoutParams(layoutParams);
        dummyClockImage.setLayoutParams(layoutParams);

        // ClockView is added to controlsLayout, and selectClockFace on the lines below sets its
        // static hand drawables.
        ClockView clockView = new ClockView(getApplicationContext());
        this.controlsLayout.addView(clockView);
        this.controlsLayout.setGravity(Gravity.CENTER);
        this.controlsLayout.invalidate();
        selectClockFace(0);

        this.clockIconsView = (RecyclerView) findViewById(R.id.clock_icons_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.clockIconsView.setLayoutManager(layoutManager);
        // Both adapters get this activity as their listener, together with the icon array and
        // category for their list.
        this.clockIconsView.setAdapter(new BackgroundAdapter(this, this.clockIconIds, IconCategory.CLOCKS, 0));
        this.bgIconsView = (RecyclerView) findViewById(R.id.bg_icons_view);
        LinearLayoutManager bgLayoutManager = new LinearLayoutManager(this);
        bgLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.bgIconsView.setLayoutManager(bgLayoutManager);
        this.bgIconsView.setAdapter(new BackgroundAdapter(this, this.bgThumbIds, IconCategory.BACKGROUNDS, 2));

        // Built on canvasLayout and passed to each new EditableTextView in the add-text dialog.
        this.stickerController = new StickerController(this, canvasLayout);
    }

    /**
     * Background thumbnails by list position: 0 is the gallery, 1 the color picker, then 21
     * presets, where position n above 1 pairs with bgImageIds[n - 2].
     */
    private int[] bgThumbIds = {
            R.mipmap.galimg,
            R.mipmap.colorpicker,
            R.mipmap.ic1,
            R.mipmap.ic2,
            R.mipmap.ic3,
            R.mipmap.ic4,
            R.mipmap.ic5,
            R.mipmap.ic6,
            R.mipmap.ic7,
            R.mipmap.ic18,
            R.mipmap.ic9,
            R.mipmap.ic10,
            R.mipmap.ic11,
            R.mipmap.ic14,
            R.mipmap.ic15,
            R.mipmap.ic16,
            R.mipmap.ic17,
            R.mipmap.ic8,
            R.mipmap.ic19,
            R.mipmap.ic20,
            R.mipmap.ic21,
            R.mipmap.ic22,
            R.mipmap.ic12

    };

    /**
     * Full-size presets in the order of bgThumbIds from position 2.
     */
    private int[] bgImageIds = {
            R.drawable.bg1,
            R.drawable.bg2,
            R.drawable.bg3,
            R.drawable.bg4,
            R.drawable.bg5,
            R.drawable.bg6,
            R.drawable.bg7,
            R.drawable.bg18,
            R.drawable.bg9,
            R.drawable.bg10,
            R.drawable.bg11,
            R.drawable.bg14,
            R.drawable.bg15,
            R.drawable.bg16,
            R.drawable.bg17,
            R.drawable.bg8,
            R.drawable.bg19,
            R.drawable.bg20,
            R.drawable.bg21,
            R.drawable.bg22,
            R.drawable.bg12
    };

    /**
     * Clock list icons in the same order as clockFaceIds, 24 entries.
     */
    int[] clockIconIds = {
            R.mipmap.c_ic1,
            R.mipmap.c_ic,
            R.mipmap.c_ic3,
            R.mipmap.c_ic2,
            R.mipmap.c_ic4,
            R.mipmap.c_ic5,
            R.mipmap.c_ic6,
            R.mipmap.c_ic7,
            R.mipmap.c_ic8,
            R.mipmap.c_ic9,
            R.mipmap.c_ic10,
            R.mipmap.c_ic11,
            R.mipmap.c_ic12,
            R.mipmap.c_ic13,
            R.mipmap.c_ic14,
            R.mipmap.c_ic15,
            R.mipmap.c_ic16,
            R.mipmap.c_ic17,
            R.mipmap.c_ic18,
            R.mipmap.c_ic19,
            R.mipmap.c_ic20,
            R.mipmap.c_ic21,
            R.mipmap.c_ic22,
            R.mipmap.c_ic23

    };

    protected void onResume() {
        super.onResume();
    }

    /**
     * Request code 1 is the storage request. A grant goes straight to the gallery picker; a denial
     * or an empty result only shows a toast.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Storage Permission granted.", Toast.LENGTH_SHORT).show();
                    startActivityForResult(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), SELECT_PICTURE);
                    return;
                }
                Toast.makeText(this, "Storage Permission denied.", Toast.LENGTH_SHORT).show();
                return;
            default:
                return;
        }
    }

    /**
     * Closes one layer per press, in this order: blur bar, background list, clock list, text
     * panel. The activity finishes only when none of them is visible.
     */
    public void onBackPressed() {
        if (this.bgSeekBarLayout.getVisibility() == View.VISIBLE) {
            this.bgSeekBarLayout.startAnimation(this.slideDownAnim);
            this.bgSeekBarLayout.setVisibility(View.INVISIBLE);
        } else if (this.backgroundLayout.getVisibility() == View.VISIBLE) {
            this.backgroundLayout.setVisibility(View.INVISIBLE);
            this.backgroundLayout.startAnimation(this.slideDownAnim);
            this.bgPanelLayout.setVisibility(View.INVISIBLE);
            this.bottomLayout.setVisibility(View.VISIBLE);
            this.bottomLayout.startAnimation(this.slideUpAnim);
        } else if (this.clockLayout.getVisibility() == View.VISIBLE) {
            this.clockLayout.setVisibility(View.INVISIBLE);
            this.clockLayout.startAnimation(this.slideDownAnim);
            this.clockPanelLayout.setVisibility(View.INVISIBLE);
            this.bottomLayout.setVisibility(View.VISIBLE);
            this.bottomLayout.startAnimation(this.slideUpAnim);
        } else if (this.textLayout.getVisibility() == View.VISIBLE) {
            this.textLayout.setVisibility(View.INVISIBLE);
            this.textLayout.startAnimation(this.slideDownAnim);
            this.bottomLayout.setVisibility(View.VISIBLE);
            this.bottomLayout.startAnimation(this.slideUpAnim);
            this.fontPreview1.getBackground().clearColorFilter();
            this.fontPreview2.getBackground().clearColorFilter();
            this.fontPreview3.getBackground().clearColorFilter();
            this.fontPreview4.getBackground().clearColorFilter();
            this.fontPreview5.getBackground().clearColorFilter();
            this.fontPreview6.getBackground().clearColorFilter();
            this.fontPreview7.getBackground().clearColorFilter();
            this.fontPreview8.getBackground().clearColorFilter();
        } else {
            finish();
            super.onBackPressed();
        }
    }

    /**
     * Runs when bounceAnim ends, and a pendingAction of 0 starts SetWallpaperTask.
     */
    public void onAnimationEnd(Animation animation) {
        if (this.pendingAction == 0) {
            new SetWallpaperTask().execute(new String[0]);
        }
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }

    /**
     * Only applyclock and applybg leave the switch by break and reach the bottom-bar code at the
     * end; every other case returns.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addtext: {
                if (EditableTextView.activeView != null) {
                    EditableTextView.activeView.deselect();
                }
                // The blur bar is closed before the dialog opens.
                if (this.bgSeekBarLayout.getVisibility() == View.VISIBLE) {
                    this.bgSeekBarLayout.startAnimation(this.slideDownAnim);
                    this.bgSeekBarLayout.setVisibility(View.INVISIBLE);
                }
                Dialog dialog = new Dialog(AllahClockImageActivity.this);
                // FEATURE_NO_TITLE must be requested before setContentView.
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.sample_layout);
                dialog.setCancelable(true);
                dialog.getWindow().setGravity(Gravity.CENTER);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                this.textInput = (EditText) dialog.findViewById(R.id.edittext);
                dialog.findViewById(R.id.btnok).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Empty text only shows a toast, and the dialog is dismissed either way.
                        if (AllahClockImageActivity.this.textInput.getText().toString().equals("")) {
                            Toast.makeText(AllahClockImageActivity.this, "Text not found", Toast.LENGTH_SHORT).show();
                        } else {
                            // The text panel opens only when it is hidden, so adding a second
                            // sticker leaves it in place.
                            if (AllahClockImageActivity.this.textLayout.getVisibility() == View.INVISIBLE) {
                                AllahClockImageActivity.this.textLayout.startAnimation(AllahClockImageActivity.this.slideUpAnim);
                                AllahClockImageActivity.this.textLayout.setVisibility(View.VISIBLE);
                                AllahClockImageActivity.this.bottomLayout.setVisibility(View.INVISIBLE);
                                AllahClockImageActivity.this.bottomLayout.startAnimation(AllahClockImageActivity.this.slideDownAnim);
                            }
                            TextView myText = new TextView(AllahClockImageActivity.this);
                            myText.setText(AllahClockImageActivity.this.textInput.getText().toString());
                            myText.setGravity(Gravity.BOTTOM);
                            EditableTextView textView = new EditableTextView(AllahClockImageActivity.this, AllahClockImageActivity.this.stickerController);
                            // The sticker is 450x250 px and centred.
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(450, 250);
                            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                            // The new sticker becomes currentSticker, so later font and color
                            // changes go to it.
                            AllahClockImageActivity.this.addStickerText(textView, AllahClockImageActivity.this.textInput.getText().toString(), params);
                        }
                        dialog.dismiss();
                    }
                });
                dialog.show();
                return;
            }


            // Each font case loads its font from assets, applies it to currentSticker, tints its
            // own preview #ff4081 with SRC and clears the other seven.
            case R.id.font_text1:
                this.currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/font1.ttf");
                this.currentSticker.setTypeface(this.currentTypeface);
                this.fontPreview1.getBackground().setColorFilter(Color.parseColor("#ff4081"), PorterDuff.Mode.SRC);
                this.fontPreview2.getBackground().clearColorFilter();
                this.fontPreview3.getBackground().clearColorFilter();
                this.fontPreview4.getBackground().clearColorFilter();
                this.fontPreview5.getBackground().clearColorFilter();
                this.fontPreview6.getBackground().clearColorFilter();
                this.fontPreview7.getBackground().clearColorFilter();
                this.fontPreview8.getBackground().clearColorFilter();
                return;
            case R.id.font_text2:
                this.currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/font2.ttf");
                this.currentSticker.setTypeface(this.currentTypeface);
                this.fontPreview2.getBackground().setColorFilter(Color.parseColor("#ff4081"), PorterDuff.Mode.SRC);
                this.fontPreview1.getBackground().clearColorFilter();
                this.fontPreview3.getBackground().clearColorFilter();
                this.fontPreview4.getBackground().clearColorFilter();
                this.fontPreview5.getBackground().clearColorFilter();
                this.fontPreview6.getBackground().clearColorFilter();
                this.fontPreview7.getBackground().clearColorFilter();
                this.fontPreview8.getBackground().clearColorFilter();
                return;

            case R.id.font_text3:
                this.currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/font3.ttf");
                this.currentSticker.setTypeface(this.currentTypeface);
                this.fontPreview3.getBackground().setColorFilter(Color.parseColor("#ff4081"), PorterDuff.Mode.SRC);
                this.fontPreview2.getBackground().clearColorFilter();
                this.fontPreview1.getBackground().clearColorFilter();
                this.fontPreview4.getBackground().clearColorFilter();
                this.fontPreview5.getBackground().clearColorFilter();
                this.fontPreview6.getBackground().clearColorFilter();
                this.fontPreview7.getBackground().clearColorFilter();
                this.fontPreview8.getBackground().clearColorFilter();
                return;

            case R.id.font_text4:
                this.currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/font4.ttf");
                this.currentSticker.setTypeface(this.currentTypeface);
                this.fontPreview4.getBackground().setColorFilter(Color.parseColor("#ff4081"), PorterDuff.Mode.SRC);
                this.fontPreview2.getBackground().clearColorFilter();
                this.fontPreview3.getBackground().clearColorFilter();
                this.fontPreview1.getBackground().clearColorFilter();
                this.fontPreview5.getBackground().clearColorFilter();
                this.fontPreview6.getBackground().clearColorFilter();
                this.fontPreview7.getBackground().clearColorFilter();
                this.fontPreview8.getBackground().clearColorFilter();
                return;
            case R.id.font_text5:
                this.currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/font5.ttf");
                this.currentSticker.setTypeface(this.currentTypeface);
                this.fontPreview5.getBackground().setColorFilter(Color.parseColor("#ff4081"), PorterDuff.Mode.SRC);
                this.fontPreview2.getBackground().clearColorFilter();
                this.fontPreview3.getBackground().clearColorFilter();
                this.fontPreview4.getBackground().clearColorFilter();
                this.fontPreview1.getBackground().clearColorFilter();
                this.fontPreview6.getBackground().clearColorFilter();
                this.fontPreview7.getBackground().clearColorFilter();
                this.fontPreview8.getBackground().clearColorFilter();
                return;
            case R.id.font_text6:
                this.currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/font6.ttf");
                this.currentSticker.setTypeface(this.currentTypeface);
                this.fontPreview6.getBackground().setColorFilter(Color.parseColor("#ff4081"), PorterDuff.Mode.SRC);
                this.fontPreview2.getBackground().clearColorFilter();
                this.fontPreview3.getBackground().clearColorFilter();
                this.fontPreview4.getBackground().clearColorFilter();
                this.fontPreview5.getBackground().clearColorFilter();
                this.fontPreview1.getBackground().clearColorFilter();
                this.fontPreview7.getBackground().clearColorFilter();
                this.fontPreview8.getBackground().clearColorFilter();
                return;

            case R.id.font_text7:
                this.currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/font7.ttf");
                this.currentSticker.setTypeface(this.currentTypeface);
                this.fontPreview7.getBackground().setColorFilter(Color.parseColor("#ff4081"), PorterDuff.Mode.SRC);
                this.fontPreview2.getBackground().clearColorFilter();
                this.fontPreview3.getBackground().clearColorFilter();
                this.fontPreview4.getBackground().clearColorFilter();
                this.fontPreview5.getBackground().clearColorFilter();
                this.fontPreview6.getBackground().clearColorFilter();
                this.fontPreview1.getBackground().clearColorFilter();
                this.fontPreview8.getBackground().clearColorFilter();
                return;
            case R.id.font_text8:
                this.currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/font8.ttf");
                this.currentSticker.setTypeface(this.currentTypeface);
                this.fontPreview8.getBackground().setColorFilter(Color.parseColor("#ff4081"), PorterDuff.Mode.SRC);
                this.fontPreview2.getBackground().clearColorFilter();
                this.fontPreview3.getBackground().clearColorFilter();
                this.fontPreview4.getBackground().clearColorFilter();
                this.fontPreview5.getBackground().clearColorFilter();
                this.fontPreview6.getBackground().clearColorFilter();
                this.fontPreview7.getBackground().clearColorFilter();
                this.fontPreview1.getBackground().clearColorFilter();
                return;
            // Closes the clock list only when it is visible; a hidden list returns without
            // touching the bottom bar.
            case R.id.applyclock:
                if (EditableTextView.activeView != null) {
                    EditableTextView.activeView.deselect();
                }


                if (this.clockLayout.getVisibility() != View.VISIBLE) {
                    return;
                }

                this.clockLayout.setVisibility(View.INVISIBLE);
                this.clockLayout.startAnimation(this.slideDownAnim);
                this.clockPanelLayout.setVisibility(View.INVISIBLE);

                break;
            // The same as applyclock, for the background list.
            case R.id.applybg:
                if (EditableTextView.activeView != null) {
                    EditableTextView.activeView.deselect();
                }

                if (this.backgroundLayout.getVisibility() != View.VISIBLE) {
                    return;
                }

                this.backgroundLayout.setVisibility(View.INVISIBLE);
                this.backgroundLayout.startAnimation(this.slideDownAnim);
                this.bgPanelLayout.setVisibility(View.INVISIBLE);

                break;
            // Toggles the blur bar: from INVISIBLE it slides up, and from any other state it
            // slides down.
            case R.id.bgblur:
                if (EditableTextView.activeView != null) {
                    EditableTextView.activeView.deselect();
                }

                if (this.bgSeekBarLayout.getVisibility() == View.INVISIBLE) {
                    this.bgSeekBarLayout.startAnimation(this.slideUpAnim);
                    this.bgSeekBarLayout.setVisibility(View.VISIBLE);
                    return;
                }
                this.bgSeekBarLayout.startAnimation(this.slideDownAnim);
                this.bgSeekBarLayout.setVisibility(View.INVISIBLE);
                return;
            // Opens the background list over the bottom bar when it is hidden, and closes the
            // clock list if it was open.
            case R.id.changebg:

                if (EditableTextView.activeView != null) {
                    EditableTextView.activeView.deselect();
                }

                if (this.bgSeekBarLayout.getVisibility() == View.VISIBLE) {
                    this.bgSeekBarLayout.startAnimation(this.slideDownAnim);
                    this.bgSeekBarLayout.setVisibility(View.INVISIBLE);
                }
                if (this.backgroundLayout.getVisibility() == View.INVISIBLE) {
                    this.backgroundLayout.startAnimation(this.slideUpAnim);
                    this.backgroundLayout.setVisibility(View.VISIBLE);
                    this.bgPanelLayout.setVisibility(View.VISIBLE);
                    this.bottomLayout.setVisibility(View.INVISIBLE);
                }
                if (this.clockLayout.getVisibility() != View.VISIBLE) {
                    return;
                }
                this.clockLayout.startAnimation(this.slideUpAnim);
                this.clockLayout.setVisibility(View.INVISIBLE);
                this.clockPanelLayout.setVisibility(View.INVISIBLE);
                this.bottomLayout.setVisibility(View.INVISIBLE);
                return;
            // Opens the clock list when it is hidden. If the background list is also visible, the
            // clock list is slid down again and bgPanelLayout is hidden, while backgroundLayout
            // keeps its state.
            case R.id.changeclocks:

                if (EditableTextView.activeView != null) {
                    EditableTextView.activeView.deselect();
                }

                if (this.bgSeekBarLayout.getVisibility() == View.VISIBLE) {
                    this.bgSeekBarLayout.startAnimation(this.slideDownAnim);
                    this.bgSeekBarLayout.setVisibility(View.INVISIBLE);
                }
                if (this.clockLayout.getVisibility() == View.INVISIBLE) {
                    this.clockLayout.startAnimation(this.slideUpAnim);
                    this.clockLayout.setVisibility(View.VISIBLE);
                    this.clockPanelLayout.setVisibility(View.VISIBLE);
                    this.bottomLayout.setVisibility(View.INVISIBLE);
                }
                if (this.backgroundLayout.getVisibility() != View.VISIBLE) {
                    return;
                }
                this.clockLayout.startAnimation(this.slideDownAnim);
                this.clockLayout.setVisibility(View.INVISIBLE);
                this.bgPanelLayout.setVisibility(View.INVISIBLE);
                this.bottomLayout.setVisibility(View.INVISIBLE);
                return;

            case R.id.setwallbutton:
                if (EditableTextView.activeView != null) {
                    EditableTextView.activeView.deselect();
                }
                if (this.bgSeekBarLayout.getVisibility() == View.VISIBLE) {
                    this.bgSeekBarLayout.startAnimation(this.slideDownAnim);
                    this.bgSeekBarLayout.setVisibility(View.INVISIBLE);
                }
                // pendingAction 0 tells onAnimationEnd to start SetWallpaperTask once the bounce
                // finishes.
                this.pendingAction = 0;
                this.setWallButton.startAnimation(this.bounceAnim);
                return;
            case R.id.savebutton:
                if (EditableTextView.activeView != null) {
                    EditableTextView.activeView.deselect();
                }
                if (this.bgSeekBarLayout.getVisibility() == View.VISIBLE) {
                    this.bgSeekBarLayout.startAnimation(this.slideDownAnim);
                    this.bgSeekBarLayout.setVisibility(View.INVISIBLE);
                }
                // The drawing cache of captureLayout holds the full composition; SaveImageTask
                // trims it and releases the cache afterwards.
                this.captureLayout.setDrawingCacheEnabled(true);
                this.captureLayout.buildDrawingCache();
                new SaveImageTask(this.captureLayout.getDrawingCache()).execute(new String[0]);
                return;


            // Opens AllahClockSettings, possibly after an interstitial held by
            // SplashScreenActivity.
            case R.id.wallpapersettings: {

                if (EditableTextView.activeView != null) {
                    EditableTextView.activeView.deselect();
                }
                if (this.bgSeekBarLayout.getVisibility() == View.VISIBLE) {
                    this.bgSeekBarLayout.startAnimation(this.slideDownAnim);
                    this.bgSeekBarLayout.setVisibility(View.INVISIBLE);
                }
                // Without an ad object the settings screen opens directly.
                if (SplashScreenActivity.interstitialAd == null) {
                    startActivity(new Intent(AllahClockImageActivity.this, AllahClockSettings.class));
                    return;
                } else {
                    // After the ad closes, this opens settings, counts the showing, restarts the
                    // timer and loads a new request into the same ad object.
                    SplashScreenActivity.interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            Intent intent = new Intent(AllahClockImageActivity.this, AllahClockSettings.class);
                            startActivity(intent);
                            SplashScreenActivity.adShowCount++;
                            SplashScreenActivity.interstitialTimer.start();
                            AdRequest adReq = new AdRequest.Builder()
                                    .addTestDevice("726F18FA4D28731353510B60D9D3498B")
                                    .build();
                            SplashScreenActivity.interstitialAd.loadAd(adReq);

                        }
                    });
                }
                Intent intent;
                // The ad is shown when the countdown has not finished and no ad was shown yet, or
                // when it has finished and one was shown before. For example, a first tap before
                // the countdown ends with adShowCount 0 shows a loaded ad. Closing it raises the
                // count to 1, so the next tap before the countdown ends opens settings with no ad.
                // An ad that has not loaded also falls through to settings.
                if ((!SplashScreenActivity.countdownFinished && SplashScreenActivity.adShowCount == 0) || (SplashScreenActivity.countdownFinished && SplashScreenActivity.adShowCount > 0)) {
                    if (SplashScreenActivity.interstitialAd == null) {
                        return;
                    }
                    if (SplashScreenActivity.interstitialAd.isLoaded()) {
                        SplashScreenActivity.interstitialAd.show();
                        return;
                    }
                    intent = new Intent(AllahClockImageActivity.this, AllahClockSettings.class);
                } else {
                    intent = new Intent(AllahClockImageActivity.this, AllahClockSettings.class);
                }
                startActivity(intent);
                return;
            }
            default:
                return;
        }
        // Reached only from applyclock and applybg, where the bottom bar slides back after a list
        // closes.
        this.bottomLayout.setVisibility(View.VISIBLE);
        this.bottomLayout.startAnimation(this.slideUpAnim);
    }

}
