package com.bramevia.allah.clock.photo.editor.live.wallpaper.photo_digital_clock;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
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
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bramevia.allah.clock.photo.editor.live.wallpaper.AllahClock.autofit_text.ColorPickerSeekBar;
import com.bramevia.allah.clock.photo.editor.live.wallpaper.Crop.CropImage;
import com.bramevia.allah.clock.photo.editor.live.wallpaper.Digital_Clock_Service;
import com.bramevia.allah.clock.photo.editor.live.wallpaper.R;
import com.bramevia.allah.clock.photo.editor.live.wallpaper.adapter.BackgroundAdapter;
import com.bramevia.allah.clock.photo.editor.live.wallpaper.adapter.model.IconCategory;
import com.bramevia.allah.clock.photo.editor.live.wallpaper.avl_loading_dialog.AVLoadingIndicatorView;
import com.bramevia.allah.clock.photo.editor.live.wallpaper.permission.PermissionHelper;
import com.bramevia.allah.clock.photo.editor.live.wallpaper.gifactivity.SplashScreenActivity;
import com.bramevia.allah.clock.photo.editor.live.wallpaper.photo_digital_clock.custom_clock.TextClock;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One object serves four callback roles: preference changes, clicks on the bottom-bar and panel
 * controls, the end of the set-wallpaper bounce, and swatch picks from BackgroundAdapter, so these
 * paths all share the fields below.
 */
public class DigitalImageActivity extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener, Animation.AnimationListener, BackgroundAdapter.BackgroundSelectListener {

    String hourText;
    String separatorText;
    String minuteText;
    String amPmText;
    String amPmTextAlt;
    String secondsText;
    Calendar calendar;
    /**
     * Read from show_Blinking_digital in onResume and on preference change; while true,
     * updateClock alternates between a space and a colon between hours and minutes on successive
     * ticks.
     */
    private boolean blinking;
    /**
     * Holds the inverse of the stored set_Format_digital flag: a stored true gives the 12-hour
     * h:mm pattern with the AM/PM view shown, while a stored false or a missing key gives HH:mm
     * with AM/PM hidden.
     */
    private boolean is24Hour;
    /**
     * Also decides which bitmap the blur slider works on: 1 blurs selectedBitmap, any other value
     * blurs galleryBitmap when one has been decoded.
     */
    private int backgroundSource;
    /**
     * When true, committed colours and onResume give the clock views a 15-pixel-radius shadow in
     * their text colour; when false, the shadows are cleared to zero.
     */
    private boolean glow;
    private boolean showSeconds;
    private boolean showDaydate;
    private boolean showDay;
    SharedPreferences.Editor prefsEditor;
    SharedPreferences prefs;
    ImageView backgroundImage;
    /**
     * Decoded once from R.mipmap.clock1 and used only for its pixel size, which sets the clock
     * container's size and the bottom margins and alignment offsets of the panels.
     */
    private Bitmap clockSample;
    TextClock secondsClock;
    private LinearLayout backgroundsLayout;
    TextClock clock;
    Button backgroundsButton;
    Button settingsButton;
    Button setWallpaperButton;
    Button clockOptionsButton;
    private RelativeLayout loadingLayout;
    private AVLoadingIndicatorView loadingIndicator;
    SimpleDateFormat hourFormat;
    SimpleDateFormat colonFormat;
    SimpleDateFormat minuteFormat;
    SimpleDateFormat amPmFormat;
    SimpleDateFormat amPmFormatAlt;
    SimpleDateFormat secondsFormat;
    LinearLayout bottomLayout;
    RelativeLayout clockOptionsLayout;
    private LinearLayout formatLayout;
    LinearLayout colorLayout;
    LinearLayout brightnessLayout;
    private LinearLayout sizeLayout;
    /**
     * Last accepted position of the clock colour bar; a drag onto an excluded colour leaves it
     * unchanged and the bar is pushed back to it.
     */
    private int colorSeekValue;
    private LinearLayout alignLayout;
    /**
     * Colour under the clock colour bar while dragging; it is applied and saved only on release,
     * and only if it is not one of the two excluded values.
     */
    private int pendingColor;
    RelativeLayout applyBgLayout;
    ImageView applyBgButton;
    TextView colorLabel;
    TextView brightnessLabel;
    TextView dateFormatLabel;
    TextView sizeLabel;
    TextView alignLabel;
    ImageButton colorButton;
    ImageButton brightnessButton;
    private ImageButton dateFormatButton;
    ImageButton sizeButton;
    ImageButton alignButton;
    public Typeface fonts[] = new Typeface[9];
    private RadioGroup sizeGroup;
    private RadioButton sizeLarge;
    private RadioButton sizeMedium;
    private RadioButton sizeSmall;
    /**
     * Size code 0, 1 or 2 (large, medium, small), stored as clock_size_digital; onCreate defaults
     * it to 1.
     */
    private int clockSize;
    /**
     * Alignment code 0 to 4 (top, upper, middle, lower, bottom), stored as ver_align_digital;
     * onCreate defaults it to 2.
     */
    private int verAlign;
    private RadioGroup alignGroup;
    private RadioButton alignTop50;
    private RadioButton alignTop100;
    private RadioButton alignBottom50;
    private RadioButton alignBottom100;
    private RadioButton alignMiddle;
    private int sampleWidth;
    private int sampleHeight;
    private Animation bounceAnim;
    private Animation slideInAnim;
    private Animation slideOutAnim;
    /**
     * Swatches handed to BackgroundAdapter: entry 0 starts the gallery pick, entry 1 the
     * background colour bar, and entry n from 2 upward stands for backgroundDrawables[n - 2], so
     * both arrays must keep that offset and order when entries are added or moved.
     */
    private int[] backgroundThumbs = {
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
     * Full-size images matching the thumbnails from position 2 on; the first entry here belongs to
     * swatch index 2.
     */
    private int[] backgroundDrawables = {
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
     * Runs on the Timer's own background thread, which may not touch views, so it only posts
     * tickRunnable to handler.
     */
    private final TimerTask tickTask = new TimerTask() {
        @Override
        public void run() {
            handler.post(tickRunnable);
        }
    };
    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it run
     * on the thread that owns the views.
     */
    final Handler handler = new Handler();
    final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            updateClock();
        }
    };
    /**
     * Blink counter whose parity picks the separator: seeded with the current second in onCreate
     * and raised by one on each blinking pass in updateClock and onResume.
     */
    private int tickCount;
    /**
     * Started in onCreate and cancelled in onDestroy.
     */
    private Timer timer;
    /**
     * Colour applied to all seven clock text views; loaded from mon_text_color_digital and
     * replaced only when a colour-bar drag is released on an accepted colour.
     */
    private int clockColor = Color.WHITE;
    /**
     * Colour from the background colour bar; applyGradient uses it as the top colour of the
     * gradient and applySolidColor as the fill.
     */
    private int bgColor = Color.WHITE;
    private LinearLayout colorSeekLayout;
    private Button bgBlurButton;

    private RadioGroup formatGroup;
    RadioButton formatRadio1;
    RadioButton formatRadio2;
    RadioButton formatRadio3;
    RadioButton formatRadio4;
    RadioButton formatRadio5;
    RadioButton formatRadio6;
    RadioButton formatRadio7;

    ImageButton formatLocate;
    ImageButton clockAlignLocate;
    ImageButton brightnessLocate;
    Button clockAlignOk;

    /**
     * Layout params for clockContainer; every alignment choice replaces it with fresh params the
     * size of the clock sample.
     */
    private RelativeLayout.LayoutParams clockParams;
    ColorPickerSeekBar colorSeekBar;

    /**
     * Latest built-in background decoded by selectBackground. Tinting and blurring read it but
     * never write back into it, so each recolour or blur starts again from the plain image.
     */
    private Bitmap selectedBitmap;
    RecyclerView backgroundList;
    private CheckBox gradientCheck;
    private ColorPickerSeekBar bgColorSeekBar;
    /**
     * Set inside blurBitmap and overwritten with its return value by the slider listener, so it is
     * null after the slider is moved to 0; saveGalleryImage and saveWallpaperImage both use it in
     * preference to other bitmaps whenever it is non-null.
     */
    private Bitmap blurredBitmap;
    private LinearLayout bgBlurLayout;
    private SeekBar bgSeekBar;
    private LinearLayout backgroundPanel;
    private Animation layoutUpAnim;
    private Animation layoutDownAnim;
    /**
     * Working file for the gallery pick: the picked image is copied here, the crop screen gets its
     * path, and the cropped result is decoded from it again.
     */
    private File sampleFile;
    /**
     * Cropped gallery photo; null until a crop succeeds, and while non-null SetWallpaperTask also
     * writes the PNG copy and stores its path.
     */
    private Bitmap galleryBitmap;
    /**
     * Target of saveGalleryImage; its absolute path is stored as galimagepath_digital.
     */
    private File pngFile;
    /**
     * Target of saveWallpaperImage; set to null when the write fails, which is how
     * SetWallpaperTask detects the failure.
     */
    private File jpgFile;
    /**
     * Date pattern index "0" to "6" kept as text, matching how Date_style_digital is written and
     * read.
     */
    private String dateStyle;
    private SimpleDateFormat dateFormat;
    private SimpleDateFormat dayFormat;
    private TextView dateText;
    private TextView clockDots, clockMin;
    private TextView dayText;
    private TextView clockAmPm;
    private LinearLayout clockContainer;
    /**
     * Path decoded after a crop; it is always sampleFile's path.
     */
    private String imagePath;

    /**
     * Draws the bitmap into a same-size ARGB_8888 copy and paints a vertical gradient over the
     * whole area; under SRC_OVER, wherever the gradient colours are opaque the picture underneath
     * is fully covered. The result is only shown in backgroundImage and not kept in a field, so
     * saveWallpaperImage later picks it up from the ImageView when no blur is set.
     */
    private void applyGradient(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap preview = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(preview);
        canvas.drawBitmap(bitmap, 0, 0, null);
        Paint paint = new Paint();
        // The start point is the bottom edge (y = height) and the end point the top, so on a
        // 1920-pixel-tall bitmap row 1920 is black and row 0 is bgColor; CLAMP holds the end
        // colours beyond that span.
        Shader shader = new LinearGradient(0, height, 0, 0, Color.BLACK, bgColor, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        canvas.drawRect(0, 0, width, height, paint);
        backgroundImage.setImageBitmap(preview);
    }

    /**
     * Copies 1024 bytes at a time until read returns -1, writing only the count actually read so a
     * short final chunk is not padded. Neither stream is closed here; onActivityResult closes both
     * after the call.
     */
    public static void copyStream(InputStream input, OutputStream output)
            throws IOException {

        byte[] buffer = new byte[1024];
        int bytesRead;
        // read may return fewer bytes than the buffer holds, for example 300 on the last pass of a
        // 2348-byte image, so bytesRead and not buffer.length bounds each write.
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    /**
     * Same copy as applyGradient but filled with bgColor over the whole area; with an opaque
     * colour the result is a plain colour field of the bitmap's size, shown but not stored.
     */
    private void applySolidColor(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap preview = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(preview);
        canvas.drawBitmap(bitmap, 0, 0, null);
        Paint paint = new Paint();
        paint.setColor(bgColor);
        canvas.drawRect(0, 0, width, height, paint);
        backgroundImage.setImageBitmap(preview);
    }

    /**
     * Maps a swatch index to a background. Index 0 starts the gallery pick after the storage
     * check, 1 toggles the background colour bar, and each index from 2 upward hides that bar and
     * decodes backgroundDrawables[index - 2], so index 9 decodes entry 7. Every path leaves the
     * blur slider at 0, and only the built-in cases replace selectedBitmap and the shown image.
     */
    private void selectBackground(int index) {
        Bitmap selectedBitmap;
        switch (index) {
            case 0:
                // backgroundSource 0 means the gallery image is the background. 1 means a built-in
                // or colour background. The blur slider and the saved swipevalue_digital both
                // follow it; it turns 0 only once a cropped image is shown (onActivityResult).
                if (colorSeekLayout.getVisibility() == View.VISIBLE)
                    colorSeekLayout.setVisibility(View.GONE);
                // Without write access the request is made and the method returns at once;
                // onRequestPermissionsResult starts the same gallery pick for request code 1 once
                // it is granted.
                int writePermission = ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (writePermission != PackageManager.PERMISSION_GRANTED) {

                    PermissionHelper.requestStoragePermission(this);
                    bgSeekBar.setProgress(0);
                    return;

                }
                // Request code 1 sends the result to onActivityResult, which copies the picked
                // image to sampleFile and starts cropping; backgroundSource is left as it was
                // until the crop comes back.
                Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(galleryIntent, 1);
                bgSeekBar.setProgress(0);
                return;
            case 1:
                // The colour bar recolours selectedBitmap, which still holds the last built-in
                // image, so the tint always covers that picture and not a gallery photo.
                backgroundSource = 1;
                if (colorSeekLayout.getVisibility() == View.GONE) {
                    colorSeekLayout.setVisibility(View.VISIBLE);
                    colorSeekLayout.startAnimation(layoutUpAnim);
                } else if (colorSeekLayout.getVisibility() == View.VISIBLE)
                    colorSeekLayout.setVisibility(View.GONE);

                // Re-registers the colour listener on each tap. bgColorSeekBar is only looked up
                // at the end of onCreate, so this case must not run before then; onCreate itself
                // only selects index 2.
                setupBgColorSeekbar();
                bgSeekBar.setProgress(0);
                return;
            case 2:
                backgroundSource = 1;
                if (colorSeekLayout.getVisibility() == View.VISIBLE)
                    colorSeekLayout.setVisibility(View.GONE);
                // Built-in images start at swatch 2, hence the offset of two into
                // backgroundDrawables in this and every following case.
                selectedBitmap = BitmapFactory.decodeResource(getResources(), backgroundDrawables[0]);
                break;

            case 3:
                backgroundSource = 1;
                if (colorSeekLayout.getVisibility() == View.VISIBLE)
                    colorSeekLayout.setVisibility(View.GONE);
                selectedBitmap = BitmapFactory.decodeResource(getResources(), backgroundDrawables[1]);
                break;

            case 4:
                backgroundSource = 1;
                if (colorSeekLayout.getVisibility() == View.VISIBLE)
                    colorSeekLayout.setVisibility(View.GONE);
                selectedBitmap = BitmapFactory.decodeResource(getResources(), backgroundDrawables[2]);
                break;


            case 5:
                backgroundSource = 1;
                if (colorSeekLayout.getVisibility() == View.VISIBLE)
                    colorSeekLayout.setVisibility(View.GONE);
                selectedBitmap = BitmapFactory.decodeResource(getResources(), backgroundDrawables[3]);
                break;


            case 6:
                backgroundSource = 1;
                if (colorSeekLayout.getVisibility() == View.VISIBLE)
                    colorSeekLayout.setVisibility(View.GONE);
                selectedBitmap = BitmapFactory.decodeResource(getResources(), backgroundDrawables[4]);
                break;


            case 7:
                backgroundSource = 1;
                if (colorSeekLayout.getVisibility() == View.VISIBLE)
                    colorSeekLayout.setVisibility(View.GONE);
                selectedBitmap = BitmapFactory.decodeResource(getResources(), backgroundDrawables[5]);
                break;


            case 8:
                backgroundSource = 1;
                if (colorSeekLayout.getVisibility() == View.VISIBLE)
                    colorSeekLayout.setVisibility(View.GONE);
                selectedBitmap = BitmapFactory.decodeResource(getResources(), backgroundDrawables[6]);
                break;


            case 9:
                backgroundSource = 1;
                if (colorSeekLayout.getVisibility() == View.VISIBLE)
                    colorSeekLayout.setVisibility(View.GONE);
                selectedBitmap = BitmapFactory.decodeResource(getResources(), backgroundDrawables[7]);
                break;


            case 10:
                backgroundSource = 1;
                if (colorSeekLayout.getVisibility() == View.VISIBLE)
                    colorSeekLayout.setVisibility(View.GONE);
                selectedBitmap = BitmapFactory.decodeResource(getResources(), backgroundDrawables[8]);
                break;


            case 11:
                backgroundSource = 1;
                if (colorSeekLayout.getVisibility() == View.VISIBLE)
                    colorSeekLayout.setVisibility(View.GONE);
                selectedBitmap = BitmapFactory.decodeResource(getResources(), backgroundDrawables[9]);
                break;


            case 12:
                backgroundSource = 1;
                if (colorSeekLayout.getVisibility() == View.VISIBLE)
                    colorSeekLayout.setVisibility(View.GONE);
                selectedBitmap = BitmapFactory.decodeResource(getResources(), backgroundDrawables[10]);
                break;


            case 13:
                backgroundSource = 1;
                if (colorSeekLayout.getVisibility() == View.VISIBLE)
                    colorSeekLayout.setVisibility(View.GONE);
                selectedBitmap = BitmapFactory.decodeResource(getResources(), backgroundDrawables[11]);
                break;


            case 14:
                backgroundSource = 1;
                if (colorSeekLayout.getVisibility() == View.VISIBLE)
                    colorSeekLayout.setVisibility(View.GONE);
                selectedBitmap = BitmapFactory.decodeResource(getResources(), backgroundDrawables[12]);
                break;


            case 15:
                backgroundSource = 1;
                if (colorSeekLayout.getVisibility() == View.VISIBLE)
                    colorSeekLayout.setVisibility(View.GONE);
                selectedBitmap = BitmapFactory.decodeResource(getResources(), backgroundDrawables[13]);
                break;


            case 16:
                backgroundSource = 1;
                if (colorSeekLayout.getVisibility() == View.VISIBLE)
                    colorSeekLayout.setVisibility(View.GONE);
                selectedBitmap = BitmapFactory.decodeResource(getResources(), backgroundDrawables[14]);
                break;


            case 17:
                backgroundSource = 1;
                if (colorSeekLayout.getVisibility() == View.VISIBLE)
                    colorSeekLayout.setVisibility(View.GONE);
                selectedBitmap = BitmapFactory.decodeResource(getResources(), backgroundDrawables[15]);
                break;

            case 18:
                backgroundSource = 1;
                if (colorSeekLayout.getVisibility() == View.VISIBLE)
                    colorSeekLayout.setVisibility(View.GONE);
                selectedBitmap = BitmapFactory.decodeResource(getResources(), backgroundDrawables[16]);
                break;

            case 19:
                backgroundSource = 1;
                if (colorSeekLayout.getVisibility() == View.VISIBLE)
                    colorSeekLayout.setVisibility(View.GONE);
                selectedBitmap = BitmapFactory.decodeResource(getResources(), backgroundDrawables[17]);
                break;

            case 20:
                backgroundSource = 1;
                if (colorSeekLayout.getVisibility() == View.VISIBLE)
                    colorSeekLayout.setVisibility(View.GONE);
                selectedBitmap = BitmapFactory.decodeResource(getResources(), backgroundDrawables[18]);
                break;

            case 21:
                backgroundSource = 1;
                if (colorSeekLayout.getVisibility() == View.VISIBLE)
                    colorSeekLayout.setVisibility(View.GONE);
                selectedBitmap = BitmapFactory.decodeResource(getResources(), backgroundDrawables[19]);
                break;

            case 22:
                backgroundSource = 1;
                if (colorSeekLayout.getVisibility() == View.VISIBLE)
                    colorSeekLayout.setVisibility(View.GONE);
                selectedBitmap = BitmapFactory.decodeResource(getResources(), backgroundDrawables[20]);
                break;

            case 23:
                backgroundSource = 1;
                if (colorSeekLayout.getVisibility() == View.VISIBLE)
                    colorSeekLayout.setVisibility(View.GONE);
                selectedBitmap = BitmapFactory.decodeResource(getResources(), backgroundDrawables[21]);
                break;

            // An index with no case leaves the background and selectedBitmap untouched and only
            // resets the blur slider.
            default:
                bgSeekBar.setProgress(0);
                return;
        }
        // The field is assigned before the slider reset, so if setProgress(0) moves the slider and
        // fires its listener, the listener shows the new bitmap and not the previous one.
        this.selectedBitmap = selectedBitmap;
        backgroundImage.setImageBitmap(selectedBitmap);
        bgSeekBar.setProgress(0);
    }

    /**
     * Called once a second on the main thread through tickRunnable. It rewrites the AM/PM, day and
     * date texts from a fresh Date and then picks the clock pattern: while blinking, an even
     * tickCount gives a space between hours and minutes and an odd one a colon, so tickCount 14
     * shows h mm and the next tick, 15, shows h:mm.
     */
    private void updateClock() {
        // amPmFormat's pattern starts with a space, so the label always carries a leading space
        // before the marker.
        clockAmPm.setText(amPmFormat.format(new Date()));
        Date date = new Date();
        dayText.setText(dayFormat.format(date));
        dateText.setText(dateFormat.format(date));
        // setSecs is handed the seconds pattern again on every tick.
        secondsClock.setSecs("ss");
        if (blinking) {
            if ((tickCount % 2) == 0) {
                if (!is24Hour) {
                    clock.setFormat12Hour("h mm");
                    clockAmPm.setVisibility(View.VISIBLE);
                } else if(is24Hour){
                    clock.setFormat12Hour("HH mm");
                    clockAmPm.setVisibility(View.INVISIBLE);
                }

            }else {
                if (!is24Hour) {
                    clock.setFormat12Hour("h:mm");
                    clockAmPm.setVisibility(View.VISIBLE);
                } else if(is24Hour){
                    clock.setFormat12Hour("HH:mm");
                    clockAmPm.setVisibility(View.INVISIBLE);
                }
            }
            // Only advanced while blinking, so the blink phase picks up where it stopped when
            // blinking is turned back on.
            tickCount++;
        } else {
            // Without blinking the colon always shows, and is24Hour alone chooses between HH:mm
            // with AM/PM hidden and h:mm with AM/PM shown.
            if (is24Hour) {
                clock.setFormat12Hour("HH:mm");
                clockAmPm.setVisibility(View.INVISIBLE);
            } else {
                clock.setFormat12Hour("h:mm");
                clockAmPm.setVisibility(View.VISIBLE);
            }

        }
    }


    /**
     * Writes the blurred bitmap if there is one, otherwise galleryBitmap, as clock.png in a
     * .PhotoClock folder at the root of external storage. Runs on SetWallpaperTask's worker
     * thread, which only calls it when galleryBitmap is non-null.
     */
    private void saveGalleryImage() {
        FileOutputStream fileOutputStream;
        Bitmap bitmap = this.blurredBitmap;
        if (bitmap == null) {
            bitmap = this.galleryBitmap;
        }
        File file = new File(Environment.getExternalStorageDirectory() + "/.PhotoClock/");
        // Whether mkdirs succeeds is not checked. A missing folder shows up as the
        // IOException below.
        file.mkdirs();
            // pngFile is set before the write, so SetWallpaperTask stores this path even when the
            // write throws; the exception is only printed.
            this.pngFile = new File(file, "clock.png");
        try {
            fileOutputStream = new FileOutputStream(this.pngFile);
            // PNG is lossless, so the quality argument 100 has no effect on the bytes written.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Hands the copied file at sampleFile to CropImage under request code 2.
     */
    private void startCrop() {
        Intent intent = new Intent(this, CropImage.class);
        intent.putExtra("image-path", sampleFile.getPath());
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 0);
        intent.putExtra("aspectY", 0);
        startActivityForResult(intent, 2);
    }

    /**
     * Installs a listener that recolours on every colour change rather than on release: each
     * change stores bgColor and rebuilds the preview from selectedBitmap, with the gradient when
     * gradientCheck is ticked and the solid fill otherwise. Registering again replaces the earlier
     * listener, so repeated taps on swatch 1 do not stack listeners.
     */
    private void setupBgColorSeekbar() {
        bgColorSeekBar
                .setOnColorSeekbarChangeListener(new com.bramevia.allah.clock.photo.editor.live.wallpaper.AllahClock.autofit_text.ColorPickerSeekBar.ColorChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {


                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onColorChanged(SeekBar seekBar, int selectedColor,
                                               boolean fromUser) {
                        // bgColor must be set before either apply method runs, since both read the
                        // field rather than a parameter.
                        bgColor = selectedColor;

                        if (gradientCheck.isChecked()) {
                            applyGradient(selectedBitmap);
                        } else {
                            applySolidColor(selectedBitmap);
                        }


                    }
                });

    }


    /**
     * Encodes the wallpaper image as JPEG at quality 100 in memory and then writes it to
     * .sample.jpg at the root of external storage. The source is blurredBitmap when set, otherwise
     * the bitmap behind backgroundImage, which is a tinted preview, a built-in image or a gallery
     * photo depending on the last action. The stream is closed in the finally block on success and
     * failure alike.
     */
    private void saveWallpaperImage() {

        Bitmap bitmap = this.blurredBitmap;

        if (bitmap == null) {
            // The cast holds because every image this class shows is set through setImageBitmap,
            // which wraps the bitmap in a BitmapDrawable.
            bitmap = ((BitmapDrawable) backgroundImage.getDrawable()).getBitmap();
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        // java.io.File drops the doubled and trailing slashes, so this names a file called
        // .sample.jpg directly under the external storage root.
        this.jpgFile = new File(externalStorageDirectory + File.separator + "/.sample.jpg/");
        FileOutputStream fileOutputStream = null;
        try {
            // createNewFile's result is ignored; when the file already exists, opening the
            // FileOutputStream truncates it before the new bytes are written.
            this.jpgFile.createNewFile();
            fileOutputStream = new FileOutputStream(this.jpgFile);
            fileOutputStream.write(bytes.toByteArray());
        } catch (IOException firstException) {
            firstException.printStackTrace();
            this.jpgFile = null;
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException secondException) {
                secondException.printStackTrace();
            }
        }
    }

    // Scales the bitmap down and applies a stack blur with the given radius to the copy
    public Bitmap blurBitmap(Bitmap sentBitmap, float scale, int radius) {
        // The output size is the input size times scale, rounded. Callers pass 0.3, so a 1080 by
        // 1920 image is blurred at 324 by 576, about eleven times fewer pixels for the loops
        // below.
        int width = Math.round(sentBitmap.getWidth() * scale);
        int height = Math.round(sentBitmap.getHeight() * scale);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(sentBitmap, width, height, false);
        // A mutable copy is needed because setPixels writes into it at the end. It is stored in
        // the field before the radius check, so the early return below still replaces the field
        // until the caller overwrites it with the returned value.
        this.blurredBitmap = scaledBitmap.copy(scaledBitmap.getConfig(), true);
        // A radius of 0, the slider's start, returns null instead of a bitmap; the slider listener
        // stores that null in blurredBitmap.
        if (radius < 1) {
            return null;
        }
        int w = this.blurredBitmap.getWidth();
        int h = this.blurredBitmap.getHeight();
        int wh = w * h;
        // pix holds w * h packed ARGB ints in row order, so index y * w + x is pixel (x, y).
        int[] pix = new int[wh];
        Log.e("pix", w + " " + h + " " + pix.length);
        this.blurredBitmap.getPixels(pix, 0, w, 0, 0, w, h);
        // Last column and row index, used to clamp reads at the right and bottom edges.
        int wm = w - 1;
        int hm = h - 1;
        // Window length: radius pixels on each side plus the centre, so radius 2 gives 5.
        int div = radius + radius + 1;
        int[] red = new int[wh];
        int[] green = new int[wh];
        int[] blue = new int[wh];
        int[] vmin = new int[Math.max(w, h)];
        // Sum of the triangular weights 1 up to radius + 1 and back down to 1, which equals
        // (radius + 1) squared: radius 2 gives weights 1, 2, 3, 2, 1, div 5, (5 + 1) >> 1 = 3, and
        // divsum 9.
        int divsum = (div + 1) >> 1;
        divsum *= divsum;
        // Lookup table turning a weighted channel sum into its average so no division happens per
        // pixel; it covers the largest possible sum, 255 * divsum. With radius 2, a run of pixels
        // all at 90 sums to 810 and dv[810] is 90. Radius 25 needs 256 * 676 entries, about
        // 173,000 ints.
        int[] dv = new int[256 * divsum];
        for (int i = 0; i < 256 * divsum; i++) {
            dv[i] = i / divsum;
        }
        // Circular buffer holding the RGB triple of each pixel in the current window; stackpointer
        // marks the slot of the centre pixel.
        int[][] stack = new int[div][3];
        int r1 = radius + 1;
        // yi walks every pixel in row order during the horizontal pass, and yw is the index where
        // the current row starts.
        int yi = 0;
        int yw = 0;

        // Horizontal pass: blurs each row into the red, green and blue arrays and leaves pix
        // untouched, so the vertical pass reads the row results while keeping the original alpha
        // in pix.
        for (int y = 0; y < h; y++) {
            int rsum = 0, gsum = 0, bsum = 0;
            int rinsum = 0, ginsum = 0, binsum = 0;
            int routsum = 0, goutsum = 0, boutsum = 0;
            // Primes the window for x = 0. Positions left of the image are clamped to column 0, so
            // with radius 2 the first pixel fills three slots and gets weights 1, 2 and 3; weight
            // r1 - |i| is largest at the centre.
            for (int i = -radius; i <= radius; i++) {
                int p = pix[yi + Math.min(wm, Math.max(i, 0))];
                int[] sir = stack[i + radius];
                sir[0] = (p & 0xff0000) >> 16;
                sir[1] = (p & 0x00ff00) >> 8;
                sir[2] = p & 0x0000ff;
                int rbs = r1 - Math.abs(i);
                rsum += sir[0] * rbs;
                gsum += sir[1] * rbs;
                bsum += sir[2] * rbs;
                // The in-sums hold the right half of the window, pixels whose weight will still
                // grow as it slides; the out-sums hold the centre and left half, whose weight will
                // shrink.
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
            // Each step writes the current average and then slides the window one pixel right:
            // subtracting the out-sums lowers every left pixel's weight by one, the oldest pixel
            // leaves, the next pixel on the right enters the in-sum, and the new centre moves from
            // the in-half to the out-half.
            for (int x = 0; x < w; x++) {
                red[yi] = dv[rsum];
                green[yi] = dv[gsum];
                blue[yi] = dv[bsum];
                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;
                // (stackpointer - radius + div) % div is the slot of the oldest pixel, the one
                // leaving the window; adding div keeps the value non-negative before the modulo.
                int[] sir = stack[(stackpointer - radius + div) % div];
                routsum -= sir[0];
                goutsum -= sir[1];
                boutsum -= sir[2];
                // vmin depends only on x, so it is filled on the first row and reused for the
                // others; Math.min clamps reads past the right edge to the last column.
                if (y == 0) {
                    vmin[x] = Math.min(x + radius + 1, wm);
                }
                int p = pix[yw + vmin[x]];
                sir[0] = (p & 0xff0000) >> 16;
                sir[1] = (p & 0x00ff00) >> 8;
                sir[2] = p & 0x0000ff;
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

        // Vertical pass: the same sliding window runs down each column, reading the horizontal
        // results and writing the final colours back into pix.
        for (int x = 0; x < w; x++) {
            int rsum = 0, gsum = 0, bsum = 0;
            int rinsum = 0, ginsum = 0, binsum = 0;
            int routsum = 0, goutsum = 0, boutsum = 0;
            // yp is a row offset already multiplied by w and starts radius rows above the image;
            // Math.max(0, yp) clamps those rows to row 0.
            int yp = -radius * w;
            for (int i = -radius; i <= radius; i++) {
                yi = Math.max(0, yp) + x;
                int[] sir = stack[i + radius];
                sir[0] = red[yi];
                sir[1] = green[yi];
                sir[2] = blue[yi];
                int rbs = r1 - Math.abs(i);
                rsum += red[yi] * rbs;
                gsum += green[yi] * rbs;
                bsum += blue[yi] * rbs;
                if (i > 0) {
                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                } else {
                    routsum += sir[0];
                    goutsum += sir[1];
                    boutsum += sir[2];
                }
                // yp only advances while i is below the last row index, so for an image shorter
                // than the window the extra taps reuse the bottom row.
                if (i < hm) {
                    yp += w;
                }
            }
            yi = x;
            int stackpointer = radius;
            for (int y = 0; y < h; y++) {
                // Keeps the alpha byte of the original pixel and replaces only the colour
                // channels, so transparency is carried over unblurred.
                pix[yi] = (0xff000000 & pix[yi]) | (dv[rsum] << 16) | (dv[gsum] << 8) | dv[bsum];
                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;
                int[] sir = stack[(stackpointer - radius + div) % div];
                routsum -= sir[0];
                goutsum -= sir[1];
                boutsum -= sir[2];
                if (x == 0) {
                    // Stores the clamped row index already multiplied by w, so x + vmin[y] indexes
                    // that row directly; it is filled on the first column and reused for the rest.
                    vmin[y] = Math.min(y + r1, hm) * w;
                }
                int p = x + vmin[y];
                sir[0] = red[p];
                sir[1] = green[p];
                sir[2] = blue[p];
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
                yi += w;
            }
        }
        Log.e("pix", w + " " + h + " " + pix.length);
        // Writes the result into the mutable copy; the object returned is the same one held in
        // blurredBitmap.
        this.blurredBitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return this.blurredBitmap;
    }

    /**
     * Opens the size panel, or closes it when already open, after hiding the brightness, format,
     * alignment and colour panels so only one options panel shows at a time. The size listener is
     * attached here and not in onCreate, so checking a radio button during onCreate's restore does
     * not fire it.
     */
    public void showClockSizeOptions() {
        RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Lifts the panel off the bottom edge by a seventh of the clock sample's height: a
        // 700-pixel-tall sample gives a 100-pixel margin.
        panelParams.setMargins(0, 0, 0, clockSample.getHeight() / 7);
        sizeLayout.setLayoutParams(panelParams);
        // The view keeps a reference to this same params object, so the rule added after
        // setLayoutParams still reaches it at the next layout.
        panelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        if (brightnessLayout.getVisibility() == View.VISIBLE) {
            brightnessLayout.setVisibility(View.INVISIBLE);
            brightnessLayout.startAnimation(layoutDownAnim);
        }
        if (formatLayout.getVisibility() == View.VISIBLE) {
            formatLayout.setVisibility(View.INVISIBLE);
            formatLayout.startAnimation(slideOutAnim);
        }
        if (alignLayout.getVisibility() == View.VISIBLE) {
            alignLayout.setVisibility(View.INVISIBLE);
            alignLayout.startAnimation(slideOutAnim);
        }
        if (colorLayout.getVisibility() == View.VISIBLE) {
            colorLayout.setVisibility(View.INVISIBLE);
            colorLayout.startAnimation(layoutDownAnim);
        }
        // The panels are toggled only between VISIBLE and INVISIBLE, keeping their space in the
        // layout, and the open test compares against INVISIBLE.
        if (sizeLayout.getVisibility() == View.INVISIBLE) {
            sizeLayout.setVisibility(View.VISIBLE);
            sizeLayout.startAnimation(slideInAnim);
            colorButton.clearColorFilter();
            alignButton.clearColorFilter();
            dateFormatButton.clearColorFilter();
            brightnessButton.clearColorFilter();
            // The highlight colour marks the active tool button; the other tool buttons lose their
            // highlight.
            sizeButton.setColorFilter(Color.parseColor("#2D1B95"));
        } else {
            sizeLayout.setVisibility(View.INVISIBLE);
            sizeLayout.startAnimation(slideOutAnim);
            sizeButton.clearColorFilter();
        }

        // Reads the stored size with the current field as fallback, so an unset key keeps what
        // onCreate chose.
        clockSize = prefs.getInt("clock_size_digital", clockSize);
        sizeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Decides by which button is checked rather than by checkedId. Sizes are in scaled
                // pixels: 75/20, 70/18 and 60/16 for the main digits and the small labels, and the
                // code saved is 0, 1 or 2, the same codes onCreate's switch reads.
                if (sizeLarge.isChecked()) {
                    clockSize = 0;
                    sizeLarge.setChecked(true);
                    clock.setTextSize(75f);
                    clockDots.setTextSize(75f);
                    clockMin.setTextSize(75f);
                    secondsClock.setTextSize(20f);
                    clockAmPm.setTextSize(20f);
                    dateText.setTextSize(20f);
                    dayText.setTextSize(20f);
                } else if (sizeMedium.isChecked()) {
                    clockSize = 1;
                    sizeMedium.setChecked(true);
                    clock.setTextSize(70f);
                    clockDots.setTextSize(70f);
                    clockMin.setTextSize(70f);
                    secondsClock.setTextSize(18f);
                    clockAmPm.setTextSize(18f);
                    dateText.setTextSize(18f);
                    dayText.setTextSize(18f);
                } else if (sizeSmall.isChecked()) {
                    clockSize = 2;
                    sizeSmall.setChecked(true);
                    clock.setTextSize(60f);
                    clockDots.setTextSize(60f);
                    clockMin.setTextSize(60f);
                    secondsClock.setTextSize(16f);
                    clockAmPm.setTextSize(16f);
                    dateText.setTextSize(16f);
                    dayText.setTextSize(16f);
                }

                prefsEditor.putInt("clock_size_digital", clockSize).apply();
            }
        });
    }

    @Override
    public void onSwatchSelected(int index) {

    }

    /**
     * Same one-panel-at-a-time toggle as the size panel, for the seven date patterns, with the
     * format listener installed on each call.
     */
    public void showDateFormatOptions() {

        RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        panelParams.setMargins(0, 0, 0, clockSample.getHeight() / 7);
        formatLayout.setLayoutParams(panelParams);
        panelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        if (brightnessLayout.getVisibility() == View.VISIBLE) {
            brightnessLayout.setVisibility(View.INVISIBLE);
            brightnessLayout.startAnimation(layoutDownAnim);
        }
        if (alignLayout.getVisibility() == View.VISIBLE) {
            alignLayout.setVisibility(View.INVISIBLE);
            alignLayout.startAnimation(slideOutAnim);
        }
        if (colorLayout.getVisibility() == View.VISIBLE) {
            colorLayout.setVisibility(View.INVISIBLE);
            colorLayout.startAnimation(layoutDownAnim);
        }
        if (sizeLayout.getVisibility() == View.VISIBLE) {
            sizeLayout.setVisibility(View.INVISIBLE);
            sizeLayout.startAnimation(slideOutAnim);
        }
        if (formatLayout.getVisibility() == View.INVISIBLE) {
            formatLayout.setVisibility(View.VISIBLE);
            formatLayout.startAnimation(slideInAnim);
            colorButton.clearColorFilter();
            sizeButton.clearColorFilter();
            brightnessButton.clearColorFilter();
            alignButton.clearColorFilter();
            dateFormatButton.setColorFilter(Color.parseColor("#2D1B95"));
        } else {
            formatLayout.setVisibility(View.INVISIBLE);
            formatLayout.startAnimation(slideOutAnim);
            dateFormatButton.clearColorFilter();
        }
        dateStyle = prefs.getString("Date_style_digital", dateStyle);
        // Shifts the pointer arrow by a fraction of the panel width, so a 530-pixel panel gives
        // 200 pixels; getWidth is 0 before the panel has been laid out, leaving the arrow
        // unshifted on that call.
        formatLocate.setTranslationX(formatLayout.getWidth() / 2.65f);
        formatGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is reused to hold the pattern index 0 to 6. The new dateFormat shows
                // on the next one-second tick, since updateClock formats the date each time.
                if (formatRadio1.isChecked()) {
                    checkedId = 0;
                    formatRadio1.setChecked(true);
                    dateFormat = new SimpleDateFormat("dd   MMMM   yyyy", Locale.getDefault());
                } else if (formatRadio2.isChecked()) {
                    checkedId = 1;
                    formatRadio2.setChecked(true);
                    dateFormat = new SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault());
                } else if (formatRadio3.isChecked()) {
                    checkedId = 2;
                    formatRadio3.setChecked(true);
                    dateFormat = new SimpleDateFormat("dd   MMM   yyyy", Locale.getDefault());
                } else if (formatRadio4.isChecked()) {
                    checkedId = 3;
                    formatRadio4.setChecked(true);
                    dateFormat = new SimpleDateFormat("MMM   dd, yyyy", Locale.getDefault());
                } else if (formatRadio5.isChecked()) {
                    checkedId = 4;
                    formatRadio5.setChecked(true);
                    dateFormat = new SimpleDateFormat("dd / MM / yyyy", Locale.getDefault());
                } else if (formatRadio6.isChecked()) {
                    checkedId = 5;
                    formatRadio6.setChecked(true);
                    dateFormat = new SimpleDateFormat("MM / dd / yyyy", Locale.getDefault());

                } else if (formatRadio7.isChecked()) {
                    checkedId = 6;
                    formatRadio7.setChecked(true);
                    dateFormat = new SimpleDateFormat("MM -dd -yyyy", Locale.getDefault());
                }
                // Saved as a string because onCreate and onSharedPreferenceChanged read
                // Date_style_digital with getString; "0" to "6" match their cases.
                prefsEditor.putString("Date_style_digital", String.valueOf(checkedId)).apply();
            }
        });
    }

    /**
     * Forwards the adapter's index unchanged, so selectBackground's index rules apply to whatever
     * the adapter reports.
     */
    @Override
    public void onBackgroundSelected(int i) {
        selectBackground(i);
    }

    /**
     * Toggles the alignment panel under the same one-panel rule, then installs the listener that
     * repositions clockContainer. Each choice builds fresh params of the clock sample's size, so
     * once an alignment is picked the clock box is no longer full-screen.
     */
    public void showAlignOptions() {
        RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        panelParams.setMargins(0, 0, 0, clockSample.getHeight() / 7);
        alignLayout.setLayoutParams(panelParams);
        panelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        if (brightnessLayout.getVisibility() == View.VISIBLE) {
            brightnessLayout.setVisibility(View.INVISIBLE);
            brightnessLayout.startAnimation(layoutDownAnim);
        }
        if (formatLayout.getVisibility() == View.VISIBLE) {
            formatLayout.setVisibility(View.INVISIBLE);
            formatLayout.startAnimation(slideOutAnim);
        }
        if (colorLayout.getVisibility() == View.VISIBLE) {
            colorLayout.setVisibility(View.INVISIBLE);
            colorLayout.startAnimation(layoutDownAnim);
        }
        if (sizeLayout.getVisibility() == View.VISIBLE) {
            sizeLayout.setVisibility(View.INVISIBLE);
            sizeLayout.startAnimation(slideOutAnim);
        }
        if (alignLayout.getVisibility() == View.INVISIBLE) {
            alignLayout.setVisibility(View.VISIBLE);
            alignLayout.startAnimation(slideInAnim);
            colorButton.clearColorFilter();
            sizeButton.clearColorFilter();
            dateFormatButton.clearColorFilter();
            brightnessButton.clearColorFilter();
            alignButton.setColorFilter(Color.parseColor("#2D1B95"));
        } else {
            alignLayout.setVisibility(View.INVISIBLE);
            alignLayout.startAnimation(slideOutAnim);
            alignButton.clearColorFilter();
        }
        // getMeasuredWidth returns an int, so the division by 7 is integer division: 700 gives
        // 100, and 706 also gives 100.
        clockAlignLocate.setTranslationX(alignLayout.getMeasuredWidth() / 7);
        verAlign = prefs.getInt("ver_align_digital", verAlign);
        alignGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Codes 0 to 4 run top, upper, middle, lower and bottom, matching
                        // onCreate's switch. For a 400 by 300 sample the upper choice sets a
                        // 75-pixel top margin and a 100-pixel right margin, while middle and lower
                        // use 50 and 66.
                        if (alignTop100.isChecked()) {
                            verAlign = 0;
                            alignTop100.setChecked(true);
                            clockParams = new RelativeLayout.LayoutParams(sampleWidth, sampleHeight);
                            clockParams.setMargins(0, 0, 0, 0);
                            clockParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                            clockParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);


                            clockContainer.setLayoutParams(clockParams);
                        } else if (alignTop50.isChecked()) {
                            verAlign = 1;
                            alignTop50.setChecked(true);
                            clockParams = new RelativeLayout.LayoutParams(sampleWidth, sampleHeight);
                            clockParams.setMargins(0, clockSample.getHeight() / 4, clockSample.getWidth() / 4, 0);
                            clockParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                            clockParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            clockContainer.setLayoutParams(clockParams);

                        } else if (alignMiddle.isChecked()) {
                            verAlign = 2;
                            alignMiddle.setChecked(true);
                            clockParams = new RelativeLayout.LayoutParams(sampleWidth, sampleHeight);
                            clockParams.setMargins(0, clockSample.getHeight() / 6,
                                    clockSample.getWidth() / 6, 0);
                            clockParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                            clockContainer.setLayoutParams(clockParams);
                        } else if (alignBottom50.isChecked()) {
                            verAlign = 3;
                            alignBottom50.setChecked(true);
                            clockParams = new RelativeLayout.LayoutParams(sampleWidth, sampleHeight);
                            clockParams.setMargins(0, 0,
                                    clockSample.getWidth() / 6, clockSample.getHeight() / 6);
                            clockParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                            clockParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            clockContainer.setLayoutParams(clockParams);
                        } else if (alignBottom100.isChecked()) {
                            verAlign = 4;
                            alignBottom100.setChecked(true);
                            clockParams = new RelativeLayout.LayoutParams(sampleWidth, sampleHeight);
                            clockParams.setMargins(0, 0, 0, 0);

                            // Here the rules are added after setLayoutParams; the view holds the
                            // same object, so they still apply at its next layout.
                            clockContainer.setLayoutParams(clockParams);
                            clockParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                            clockParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        }
                        prefsEditor.putInt("ver_align_digital", verAlign).apply();
                    }

                });
    }

    /**
     * Handles three request codes: 429 is the live wallpaper screen opened by SetWallpaperTask, 1
     * the gallery pick and 2 the crop screen. Pick and crop form a chain: the picked image is
     * copied into sampleFile and cropped, and the crop's output is read back from sampleFile.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful return from the wallpaper screen is the only place the confirmation message
        // shows.
        if (resultCode == RESULT_OK && requestCode == 429) {
            Toast.makeText(this, "Wallpaper is set", Toast.LENGTH_SHORT).show();
        }

        // Any exception while opening or copying the picked content is swallowed, so no crop
        // starts and the background stays as it was.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            try {
                InputStream inputStream = getContentResolver().openInputStream(data.getData());
                // The picked content is copied into sampleFile first, so the crop screen
                // works on a plain file path.
                FileOutputStream fileOutputStream = new FileOutputStream(this.sampleFile);
                copyStream(inputStream, fileOutputStream);
                fileOutputStream.close();
                inputStream.close();
                startCrop();
            } catch (Exception ex) {
            }
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            // The returned path is read only to see whether the crop produced a result; a null
            // path leaves galleryBitmap and backgroundSource as they were.
            String path = data.getStringExtra("image-path");
            if (path == null ) {
                return;
            } else {
                // The image is always reloaded from sampleFile; the returned path is only checked
                // for null.
                this.imagePath = sampleFile.getPath();
            }
            try {
                // An OutOfMemoryError while decoding is caught, leaving galleryBitmap, the shown
                // image and backgroundSource unchanged.
                this.galleryBitmap = BitmapFactory.decodeFile(imagePath);
                backgroundImage.setImageBitmap(this.galleryBitmap);
                backgroundSource = 0;
            } catch (OutOfMemoryError e) {
            }
        }
    }

    /**
     * Only bounceAnim has this activity as its listener, so the end of the set-wallpaper button's
     * bounce is what starts the save. execute takes the String[0] itself as its varargs array,
     * which is why doInBackground's cast to String[] succeeds.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        new SetWallpaperTask().execute(new String[0]);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * Closes one layer per press in a fixed order: blur panel, then the format, colour, size,
     * alignment and brightness panels, then the clock options tray, then the background panel. The
     * first six return at once; closing the tray or the background panel falls through to bring
     * the bottom bar back, and only with all of them closed does the activity finish.
     */
    @Override
    public void onBackPressed() {
        if (this.bgBlurLayout.getVisibility() == View.VISIBLE) {
            this.bgBlurLayout.startAnimation(this.layoutDownAnim);
            this.bgBlurLayout.setVisibility(View.INVISIBLE);
            return;
        } else if (this.formatLayout.getVisibility() == View.VISIBLE) {
            this.formatLayout.setVisibility(View.INVISIBLE);
            this.formatLayout.startAnimation(this.slideOutAnim);
            this.dateFormatButton.clearColorFilter();
            this.dateFormatLabel.setTextColor(Color.WHITE);
            return;
        } else if (this.colorLayout.getVisibility() == View.VISIBLE) {
            this.colorLayout.setVisibility(View.INVISIBLE);
            this.colorLayout.startAnimation(this.layoutDownAnim);
            this.colorButton.clearColorFilter();
            this.colorLabel.setTextColor(Color.WHITE);
            return;
        } else if (this.sizeLayout.getVisibility() == View.VISIBLE) {
            this.sizeLayout.setVisibility(View.INVISIBLE);
            this.sizeLayout.startAnimation(this.slideOutAnim);
            this.sizeButton.clearColorFilter();
            this.sizeLabel.setTextColor(Color.WHITE);
            return;
        } else if (this.alignLayout.getVisibility() == View.VISIBLE) {
            this.alignLayout.setVisibility(View.INVISIBLE);
            this.alignLayout.startAnimation(this.slideOutAnim);
            this.alignButton.clearColorFilter();
            this.alignLabel.setTextColor(Color.WHITE);
            return;
        } else if (this.brightnessLayout.getVisibility() == View.VISIBLE) {
            this.brightnessLayout.setVisibility(View.INVISIBLE);
            this.brightnessLayout.startAnimation(this.layoutDownAnim);
            this.brightnessButton.clearColorFilter();
            this.brightnessLabel.setTextColor(Color.WHITE);
            return;
        } else if (this.clockOptionsLayout.getVisibility() == View.VISIBLE) {
            this.clockOptionsLayout.setVisibility(View.INVISIBLE);
            this.clockOptionsLayout.startAnimation(this.layoutDownAnim);
        } else if (this.backgroundPanel.getVisibility() == View.VISIBLE) {
            this.backgroundPanel.setVisibility(View.INVISIBLE);
            this.backgroundPanel.startAnimation(this.layoutDownAnim);
            applyBgLayout.setVisibility(View.INVISIBLE);
        } else {
            // finish() followed by the default back handling ends the activity; the bottom-bar
            // lines below are skipped by the return.
            finish();
            super.onBackPressed();
            return;
        }
        this.bottomLayout.setVisibility(View.VISIBLE);
        this.bottomLayout.startAnimation(this.layoutUpAnim);
    }

    /**
     * Dispatches each control registered with setOnClickListener(this); every tool button and its
     * text label share a case, so tapping either opens the same panel.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.applybg_digital:
                // Only closes: when the background panel is already hidden, the tap does nothing.
                if (this.backgroundPanel.getVisibility() == View.VISIBLE) {
                    this.backgroundPanel.setVisibility(View.INVISIBLE);
                    this.backgroundPanel.startAnimation(this.layoutDownAnim);
                    applyBgLayout.setVisibility(View.INVISIBLE);
                    this.bottomLayout.setVisibility(View.VISIBLE);
                    this.bottomLayout.startAnimation(this.layoutUpAnim);
                    return;
                } else return;
            case R.id.bgblur_digital:
                if (this.bgBlurLayout.getVisibility() == View.INVISIBLE) {
                    this.bgBlurLayout.startAnimation(this.layoutUpAnim);
                    this.bgBlurLayout.setVisibility(View.VISIBLE);
                } else {
                    this.bgBlurLayout.startAnimation(this.layoutDownAnim);
                    this.bgBlurLayout.setVisibility(View.INVISIBLE);
                }
                return;
            case R.id.clock_options:
                if (this.bgBlurLayout.getVisibility() == View.VISIBLE) {
                    this.bgBlurLayout.startAnimation(this.layoutDownAnim);
                    this.bgBlurLayout.setVisibility(View.INVISIBLE);
                }
                // The options tray is only opened here, never toggled shut; the back key closes
                // it.
                if (this.clockOptionsLayout.getVisibility() == View.INVISIBLE) {
                    this.clockOptionsLayout.setVisibility(View.VISIBLE);
                    this.clockOptionsLayout.startAnimation(this.layoutUpAnim);
                }
                if (this.backgroundPanel.getVisibility() == View.VISIBLE) {
                    this.backgroundPanel.setVisibility(View.INVISIBLE);
                    this.backgroundPanel.startAnimation(this.layoutDownAnim);
                }
                this.bottomLayout.setVisibility(View.INVISIBLE);
                this.bottomLayout.startAnimation(this.layoutDownAnim);
                return;
            case R.id.clockalignment:
            case R.id.clockalignment_text:
                showAlignOptions();
                return;
            case R.id.clockbrightness:
            case R.id.clockbrightness_text:
                RelativeLayout.LayoutParams brightnessParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                brightnessParams.setMargins(0, 0, 0, clockSample.getHeight() / 7);
                brightnessLayout.setLayoutParams(brightnessParams);
                brightnessParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                // Brightness builds its panel params inline like the show methods, but places its
                // arrow from sizeLayout's width: a 480-pixel panel gives 300.
                brightnessLocate.setTranslationX(sizeLayout.getWidth() / 1.6f);
                if (formatLayout.getVisibility() == View.VISIBLE) {
                    formatLayout.setVisibility(View.INVISIBLE);
                    formatLayout.startAnimation(slideOutAnim);
                }
                if (colorLayout.getVisibility() == View.VISIBLE) {
                    colorLayout.setVisibility(View.INVISIBLE);
                    colorLayout.startAnimation(layoutDownAnim);
                }
                if (sizeLayout.getVisibility() == View.VISIBLE) {
                    sizeLayout.setVisibility(View.INVISIBLE);
                    sizeLayout.startAnimation(slideOutAnim);
                }
                if (alignLayout.getVisibility() == View.VISIBLE) {
                    alignLayout.setVisibility(View.INVISIBLE);
                    alignLayout.startAnimation(slideOutAnim);
                }
                if (brightnessLayout.getVisibility() == View.INVISIBLE) {
                    this.brightnessLayout.setVisibility(View.VISIBLE);
                    this.brightnessLayout.startAnimation(this.layoutUpAnim);
                    this.colorButton.clearColorFilter();
                    this.colorLabel.setTextColor(Color.WHITE);
                    this.sizeButton.clearColorFilter();
                    this.sizeLabel.setTextColor(Color.WHITE);
                    this.dateFormatButton.clearColorFilter();
                    this.dateFormatLabel.setTextColor(Color.WHITE);
                    this.alignButton.clearColorFilter();
                    this.alignLabel.setTextColor(Color.WHITE);
                    this.brightnessButton.setColorFilter(Color.parseColor("#2D1B95"));
                } else {
                    this.brightnessLayout.setVisibility(View.INVISIBLE);
                    this.brightnessLayout.startAnimation(this.layoutDownAnim);
                    this.brightnessButton.clearColorFilter();
                    this.brightnessLabel.setTextColor(Color.WHITE);
                }
                return;
            case R.id.clockcolor:
            case R.id.clockcolor_text:
                RelativeLayout.LayoutParams colorParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                colorParams.setMargins(0, 0, 0, clockSample.getHeight() / 7);
                colorLayout.setLayoutParams(colorParams);
                colorParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                if (brightnessLayout.getVisibility() == View.VISIBLE) {
                    brightnessLayout.setVisibility(View.INVISIBLE);
                    brightnessLayout.startAnimation(layoutDownAnim);
                }
                if (formatLayout.getVisibility() == View.VISIBLE) {
                    formatLayout.setVisibility(View.INVISIBLE);
                    formatLayout.startAnimation(slideOutAnim);
                }
                if (sizeLayout.getVisibility() == View.VISIBLE) {
                    sizeLayout.setVisibility(View.INVISIBLE);
                    sizeLayout.startAnimation(slideOutAnim);
                }
                if (alignLayout.getVisibility() == View.VISIBLE) {
                    alignLayout.setVisibility(View.INVISIBLE);
                    alignLayout.startAnimation(slideOutAnim);
                }
                if (colorLayout.getVisibility() == View.INVISIBLE) {
                    this.colorLayout.setVisibility(View.VISIBLE);
                    this.colorLayout.startAnimation(this.layoutUpAnim);
                    this.brightnessButton.clearColorFilter();
                    this.brightnessLabel.setTextColor(Color.WHITE);
                    this.sizeButton.clearColorFilter();
                    this.sizeLabel.setTextColor(Color.WHITE);
                    this.dateFormatButton.clearColorFilter();
                    this.dateFormatLabel.setTextColor(Color.WHITE);
                    this.alignButton.clearColorFilter();
                    this.alignLabel.setTextColor(Color.WHITE);
                    this.colorButton.setColorFilter(Color.parseColor("#2D1B95"));
                    return;
                }
                this.colorLayout.setVisibility(View.INVISIBLE);
                this.colorLayout.startAnimation(this.layoutDownAnim);
                this.colorButton.clearColorFilter();
                this.colorLabel.setTextColor(Color.WHITE);
                return;
            case R.id.clocksize:
            case R.id.clocksize_text:
                showClockSizeOptions();
                return;
            case R.id.dateformat:
            case R.id.dateformat_text:
                showDateFormatOptions();
                return;
            case R.id.digital_backgrounds:
                if (this.bgBlurLayout.getVisibility() == View.VISIBLE) {
                    this.bgBlurLayout.startAnimation(this.layoutDownAnim);
                    this.bgBlurLayout.setVisibility(View.INVISIBLE);
                }
                // Opening swaps the bottom bar for the background panel and the apply button; the
                // apply button's case reverses both.
                if (this.backgroundPanel.getVisibility() == View.INVISIBLE) {
                    this.backgroundPanel.setVisibility(View.VISIBLE);
                    this.backgroundPanel.startAnimation(this.layoutUpAnim);
                    applyBgLayout.setVisibility(View.VISIBLE);
                    this.bottomLayout.setVisibility(View.INVISIBLE);
                    this.bottomLayout.startAnimation(this.layoutDownAnim);
                    return;
                }
                this.backgroundPanel.setVisibility(View.INVISIBLE);
                this.backgroundPanel.startAnimation(this.layoutDownAnim);
                return;
            case R.id.digital_setwall:
                if (this.bgBlurLayout.getVisibility() == View.VISIBLE) {
                    this.bgBlurLayout.startAnimation(this.layoutDownAnim);
                    this.bgBlurLayout.setVisibility(View.INVISIBLE);
                }
                // Nothing is saved here; saving starts in onAnimationEnd once the bounce finishes.
                this.setWallpaperButton.startAnimation(this.bounceAnim);
                return;
            case R.id.display_options:
                // The listener is set before deciding whether to show the ad, so closing a shown
                // ad opens the display settings, counts the showing, restarts the shared
                // interstitial timer and requests the next ad.
                SplashScreenActivity.interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        DigitalImageActivity.this.startActivity(new Intent(DigitalImageActivity.this, DisplaySettingsActivity.class));
                        SplashScreenActivity.adShowCount++;
                        SplashScreenActivity.interstitialTimer.start();
                        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
                        SplashScreenActivity.interstitialAd.loadAd(adRequest);
                    }
                });
                // Decides by the shared countdown flag and show count: countdownFinished false
                // with adShowCount 0 shows the ad, false with 1 opens the screen directly, true
                // with 0 opens it directly, and true with 2 shows the ad. An ad that has not
                // finished loading also leads straight to the screen.
                if ((!SplashScreenActivity.countdownFinished && SplashScreenActivity.adShowCount == 0) || (SplashScreenActivity.countdownFinished && SplashScreenActivity.adShowCount > 0)) {
                    if (SplashScreenActivity.interstitialAd != null) {
                        if (SplashScreenActivity.interstitialAd.isLoaded()) {
                            SplashScreenActivity.interstitialAd.show();
                        } else {
                            Intent intent = new Intent(this, DisplaySettingsActivity.class);
                            this.startActivity(intent);
                        }
                    }
                } else {
                    Intent intent = new Intent(this, DisplaySettingsActivity.class);
                    this.startActivity(intent);
                }
                return;
            case R.id.digital_settings:
                if (this.bgBlurLayout.getVisibility() == View.VISIBLE) {
                    this.bgBlurLayout.startAnimation(this.layoutDownAnim);
                    this.bgBlurLayout.setVisibility(View.INVISIBLE);
                }
                // Same ad gate as the display options case, leading to
                // Digital_Clock_SettingsActivity instead.
                SplashScreenActivity.interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        DigitalImageActivity.this.startActivity(new Intent(DigitalImageActivity.this, Digital_Clock_SettingsActivity.class));
                        SplashScreenActivity.adShowCount++;
                        SplashScreenActivity.interstitialTimer.start();
                        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
                        SplashScreenActivity.interstitialAd.loadAd(adRequest);
                    }
                });
                if ((!SplashScreenActivity.countdownFinished && SplashScreenActivity.adShowCount == 0) || (SplashScreenActivity.countdownFinished && SplashScreenActivity.adShowCount > 0)) {
                    if (SplashScreenActivity.interstitialAd != null) {
                        if (SplashScreenActivity.interstitialAd.isLoaded()) {
                            SplashScreenActivity.interstitialAd.show();
                        } else {
                            Intent intent = new Intent(this, Digital_Clock_SettingsActivity.class);
                            this.startActivity(intent);
                        }
                    }
                } else {
                    Intent intent = new Intent(this, Digital_Clock_SettingsActivity.class);
                    this.startActivity(intent);
                }
                return;
            default:
                return;
        }
    }

    /**
     * Looks up the views, restores the stored brightness, colour, size, alignment and date style,
     * starts the one-second timer and shows the first built-in background. CommitPrefEdits is
     * suppressed because prefsEditor is kept as a field and each listener calls apply on it later.
     */
    @SuppressLint("CommitPrefEdits")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.digital_image_layout);
        bgBlurButton = (Button) findViewById(R.id.bgblur_digital);
        bgBlurButton.setOnClickListener(this);

        clockAlignLocate = (ImageButton) findViewById(R.id.clock_align_dialog_locate);
        formatLocate = (ImageButton) findViewById(R.id.clock_format_dialog_locate);
        brightnessLocate = (ImageButton) findViewById(R.id.brightness_seekbar_layout_locate);
        clockAlignOk = (Button) findViewById(R.id.clock_align_dialog_ok);
        Button formatOkButton = (Button) findViewById(R.id.clock_format_dialog_ok);
        sizeGroup = (RadioGroup) findViewById(R.id.radio_group_digital);
        sizeLarge = (RadioButton) sizeGroup
                .findViewById(R.id.radio_large_digital);
        sizeMedium = (RadioButton) sizeGroup
                .findViewById(R.id.radio_medium_digital);
        sizeSmall = (RadioButton) sizeGroup
                .findViewById(R.id.radio_small_digital);
        sizeLayout = (LinearLayout) findViewById(R.id.clocksize_layout_digital);
        alignGroup = (RadioGroup) findViewById(R.id.radio_group_alignment);
        alignTop50 = (RadioButton) alignGroup
                .findViewById(R.id.radio_top50);
        alignTop100 = (RadioButton) alignGroup
                .findViewById(R.id.radio_top100);
        alignBottom50 = (RadioButton) alignGroup
                .findViewById(R.id.radio_bottom50);
        alignBottom100 = (RadioButton) alignGroup
                .findViewById(R.id.radio_bottom100);
        alignMiddle = (RadioButton) alignGroup
                .findViewById(R.id.radio_middle_align);
        alignLayout = (LinearLayout) findViewById(R.id.clock_align_dialog);
        formatLayout = (LinearLayout) findViewById(R.id.clock_format_dialog);
        formatGroup = (RadioGroup) findViewById(R.id.format_radio_group);
        formatRadio1 = (RadioButton) formatGroup.findViewById(R.id.format1);
        formatRadio2 = (RadioButton) formatGroup.findViewById(R.id.format2);
        formatRadio3 = (RadioButton) formatGroup.findViewById(R.id.format3);
        formatRadio4 = (RadioButton) formatGroup.findViewById(R.id.format4);
        formatRadio5 = (RadioButton) formatGroup.findViewById(R.id.format5);
        formatRadio6 = (RadioButton) formatGroup.findViewById(R.id.format6);
        formatRadio7 = (RadioButton) formatGroup.findViewById(R.id.format7);
        // The OK button only closes the panel; the choice was already applied and saved when the
        // radio button changed.
        clockAlignOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alignLayout.setVisibility(View.INVISIBLE);
                alignLayout.startAnimation(slideOutAnim);
                alignButton.clearColorFilter();
            }
        });

        if ("mounted".equals(Environment.getExternalStorageState())) {
            // sampleFile names a single file called .sample, not a directory, because java.io.File
            // strips the slashes. It is on external storage when that is mounted, otherwise in
            // app-private files.
            this.sampleFile = new File(Environment.getExternalStorageDirectory(),"/.sample/");
        } else {
            this.sampleFile = new File(getFilesDir(), "/.sample/");
        }
        formatOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                formatLayout.setVisibility(View.INVISIBLE);
                formatLayout.startAnimation(slideOutAnim);
                dateFormatButton.clearColorFilter();
            }
        });
        // Shared by the format, size and alignment panels; colour, brightness and the bars below
        // use layoutUpAnim and layoutDownAnim.
        slideInAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_left_in);
        slideOutAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_right_out);

        colorLayout = (LinearLayout) findViewById(R.id.color_seekbar_layout);
        colorSeekBar = (ColorPickerSeekBar) findViewById(R.id.color_seekbar);
        loadingLayout = (RelativeLayout) findViewById(R.id.loadinglayoutsetwall_digital);
        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.rotateimage_digital);
        applyBgButton = (ImageView) findViewById(R.id.applybg_digital);
        applyBgButton.setOnClickListener(this);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The activity registers itself so onSharedPreferenceChanged also sees changes made by the
        // settings screens it opens.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.registerOnSharedPreferenceChangeListener(this);
        // One editor is kept for the whole activity; every save goes through it and ends in apply.
        prefsEditor = prefs.edit();
        bounceAnim = AnimationUtils.loadAnimation(this, R.anim.bounce);
        // Makes this activity the bounce listener, which is how a tap on set-wallpaper reaches
        // onAnimationEnd.
        bounceAnim.setAnimationListener(this);

        this.bgBlurLayout = (LinearLayout) findViewById(R.id.bgseekbarlayout_digital);
        this.bgSeekBar = (SeekBar) findViewById(R.id.bgseekbar_digital);

        // Blurs on every progress change, including the setProgress(0) resets from
        // selectBackground. Built-in backgrounds blur selectedBitmap, otherwise galleryBitmap is
        // used, and with no gallery photo yet the shown image stays as it is.
        this.bgSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // The block below blurs again for the image it shows, so blurredBitmap ends as
                // that second result.
                if (backgroundSource == 1) {
                    blurredBitmap = blurBitmap(selectedBitmap, 0.3f,
                            bgSeekBar.getProgress());

                } else {
                    if (galleryBitmap != null) {

                        blurredBitmap = blurBitmap(galleryBitmap, 0.3f,
                                bgSeekBar.getProgress());


                    }
                }

                // At 0 the unblurred source is shown again; blurredBitmap is already null because
                // the call above passed radius 0.
                if (bgSeekBar.getProgress() == 0) {
                    if (backgroundSource == 1) {
                        backgroundImage.setImageBitmap(selectedBitmap);
                    } else {
                        if (galleryBitmap == null)
                            return;
                        backgroundImage.setImageBitmap(galleryBitmap);
                    }

                } else {
                    if (backgroundSource == 1) {
                        backgroundImage.setImageBitmap(blurredBitmap = blurBitmap(selectedBitmap, 0.3f,
                                bgSeekBar.getProgress()));
                    } else {
                        if (galleryBitmap == null)
                            return;
                        backgroundImage.setImageBitmap(blurredBitmap = blurBitmap(galleryBitmap, 0.3f,
                                bgSeekBar.getProgress()));

                    }

                }
            }

        });
        layoutUpAnim = AnimationUtils.loadAnimation(this, R.anim.layout_up);
        layoutDownAnim = AnimationUtils.loadAnimation(this,
                R.anim.layout_down);
        backgroundsLayout = (LinearLayout) findViewById(R.id.backgrounds);
        backgroundPanel = (LinearLayout) findViewById(R.id.digital_backgroundlayout);
        setWallpaperButton = (Button) findViewById(R.id.digital_setwall);
        backgroundsButton = (Button) findViewById(R.id.digital_backgrounds);
        settingsButton = (Button) findViewById(R.id.digital_settings);
        clockOptionsButton = (Button) findViewById(R.id.clock_options);
        sizeButton = (ImageButton) findViewById(R.id.clocksize);
        sizeLabel = (TextView) findViewById(R.id.clocksize_text);
        alignButton = (ImageButton) findViewById(R.id.clockalignment);
        alignLabel = (TextView) findViewById(R.id.clockalignment_text);
        dateFormatButton = (ImageButton) findViewById(R.id.dateformat);
        dateFormatLabel = (TextView) findViewById(R.id.dateformat_text);
        Button displayOptionsButton = (Button) findViewById(R.id.display_options);
        clockOptionsLayout = (RelativeLayout) findViewById(R.id.clockoptions_layout);
        this.applyBgLayout = (RelativeLayout) findViewById(R.id.applyRelativebg_digital);

        this.bottomLayout = (LinearLayout) findViewById(R.id.digital_bottomlayout);
        brightnessButton = (ImageButton) findViewById(R.id.clockbrightness);
        brightnessLabel = (TextView) findViewById(R.id.clockbrightness_text);
        colorButton = (ImageButton) findViewById(R.id.clockcolor);
        colorLabel = (TextView) findViewById(R.id.clockcolor_text);
        this.backgroundImage = (ImageView) findViewById(R.id.background_image);
        clockContainer = (LinearLayout) findViewById(R.id.clockLayout);
        this.clock = (TextClock) findViewById(R.id.clock);
        clockDots = (TextView) findViewById(R.id.clockdots);
        clockMin = (TextView) findViewById(R.id.clockmin);
        clockAmPm = (TextView) findViewById(R.id.clockampm);
        this.secondsClock = (TextClock) findViewById(R.id.clocksec);
        dateText = (TextView) findViewById(R.id.date);
        dayText = (TextView) findViewById(R.id.day);

        // Seeds the glow from the layout's own text colours; onResume then sets or clears the
        // shadows from the stored glow setting.
        this.clock.setShadowLayer(15,2,2,  this.clock.getCurrentTextColor());
        clockDots.setShadowLayer(15,2,2, clockDots.getCurrentTextColor());
        clockMin.setShadowLayer(15,2,2, clockMin.getCurrentTextColor());

        brightnessLayout = (LinearLayout) findViewById(R.id.brightness_seekbar_layout);
        SeekBar brightnessBar = (SeekBar) findViewById(R.id.brightness_seekbar);
        // Maps slider progress to the alpha of all seven clock views with a floor of 0.3: progress
        // 75 gives 0.75, while 10 and 29 both give 0.3. The value is stored twice, as the float
        // speed and the int seekBar_digital, and the latter is what onCreate restores.
        brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                int speed = seekBar.getProgress();
                if (progress < 30) {
                    clock.setAlpha(0.3f);
                    clockDots.setAlpha(0.3f);
                    clockMin.setAlpha(0.3f);
                    secondsClock.setAlpha(0.3f);
                    clockAmPm.setAlpha(0.3f);
                    dateText.setAlpha(0.3f);
                    dayText.setAlpha(0.3f);
                } else {
                    float brightness = (float) progress / 100;
                    clock.setAlpha(brightness);
                    clockDots.setAlpha(brightness);
                    clockMin.setAlpha(brightness);
                    secondsClock.setAlpha(brightness);
                    clockAmPm.setAlpha(brightness);
                    dateText.setAlpha(brightness);
                    dayText.setAlpha(brightness);
                }
                prefsEditor.putFloat("speed", speed);
                prefsEditor.putInt("seekBar_digital",progress);
                prefsEditor.apply();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Restored after the listener is attached, so the saved level's text alpha shows at once.
        brightnessBar.setProgress(prefs.getInt("seekBar_digital", 100));
        // Fills the nine font slots: slot 0 is the default face and slots 1 to 8 are loaded from
        // the fonts folder in assets, so each named file must be present there.
        this.fonts[0] = Typeface.defaultFromStyle(Typeface.NORMAL);
        this.fonts[1] = Typeface.createFromAsset(getAssets(), "fonts/aramisi.ttf");
        this.fonts[2] = Typeface.createFromAsset(getAssets(), "fonts/Chelives.ttf");
        this.fonts[3] = Typeface.createFromAsset(getAssets(), "fonts/font3.ttf");
        this.fonts[4] = Typeface.createFromAsset(getAssets(), "fonts/font4.ttf");
        this.fonts[5] = Typeface.createFromAsset(getAssets(), "fonts/font5.ttf");
        this.fonts[6] = Typeface.createFromAsset(getAssets(), "fonts/font6.ttf");
        this.fonts[7] = Typeface.createFromAsset(getAssets(), "fonts/font7.ttf");
        this.fonts[8] = Typeface.createFromAsset(getAssets(), "fonts/font8.ttf");

        backgroundsButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        setWallpaperButton.setOnClickListener(this);
        clockOptionsButton.setOnClickListener(this);
        colorButton.setOnClickListener(this);
        sizeButton.setOnClickListener(this);
        alignButton.setOnClickListener(this);
        brightnessButton.setOnClickListener(this);
        dateFormatButton.setOnClickListener(this);
        colorLabel.setOnClickListener(this);
        sizeLabel.setOnClickListener(this);
        alignLabel.setOnClickListener(this);
        brightnessLabel.setOnClickListener(this);
        dateFormatLabel.setOnClickListener(this);
        displayOptionsButton.setOnClickListener(this);


        // The strings below are formatted once, at creation time; updateClock does not refresh
        // them.
        this.calendar = Calendar.getInstance();
        this.hourFormat = new SimpleDateFormat("hh", Locale.getDefault());
        this.colonFormat = new SimpleDateFormat(":", Locale.getDefault());
        this.minuteFormat = new SimpleDateFormat("mm", Locale.getDefault());
        this.amPmFormat = new SimpleDateFormat(" a", Locale.getDefault());
        this.amPmFormatAlt = new SimpleDateFormat(" a", Locale.getDefault());
        this.secondsFormat = new SimpleDateFormat(" ss", Locale.getDefault());
        this.hourText = hourFormat.format(calendar.getTime());
        this.separatorText = colonFormat.format(calendar.getTime());
        this.minuteText = minuteFormat.format(calendar.getTime());
        this.amPmText = amPmFormat.format(calendar.getTime());
        this.amPmTextAlt = amPmFormatAlt.format(calendar.getTime());
        this.secondsText = secondsFormat.format(calendar.getTime());
        this.dayFormat = new SimpleDateFormat("EEEE", Locale.getDefault());
        this.dateFormat = new SimpleDateFormat("dd   MMMM   yyyy", Locale.getDefault());
        // Its width and height become the clock container's size and the base for the panel and
        // alignment margins used throughout the class.
        this.clockSample = BitmapFactory.decodeResource(getResources(), R.mipmap.clock1);
        this.sampleWidth = this.clockSample.getWidth();
        this.sampleHeight = this.clockSample.getHeight();
        // Full-screen params; any stored verAlign from 0 to 4 replaces them below with params the
        // size of the clock sample.
        this.clockParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        // Seeding tickCount with the current second makes the blink phase start from the clock's
        // second: at second 37 the count is odd, so the first blinking pass, in onResume, shows
        // the colon. Delay 0 posts the first tick at once, then one every 1000 ms.
        timer = new Timer();
        Calendar calendar = Calendar.getInstance();
        tickCount = calendar.get(Calendar.SECOND);
        timer.scheduleAtFixedRate(this.tickTask, 0, 1000);

        clockColor = prefs.getInt("mon_text_color_digital", Color.WHITE);
        // A stored 0 is not used as a colour; the fixed value below replaces it.
        if (clockColor == 0) {
            clockColor = 16777218;
        }
        colorSeekValue = prefs.getInt("valueseek_digital", 0);
        // Restored before the listener is attached, so setting the saved position skips the
        // accept-or-reject logic below.
        colorSeekBar.setProgress(colorSeekValue);
        colorSeekBar
                .setOnColorSeekbarChangeListener(new com.bramevia.allah.clock.photo.editor.live.wallpaper.AllahClock.autofit_text.ColorPickerSeekBar.ColorChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {


                        // The colour is committed only on release and only when pendingColor is
                        // neither Color.BLACK nor the other excluded value; then it goes to all
                        // seven views, the glow shadow follows it when glow is on, and both the
                        // bar position and the colour are saved.
                        if (pendingColor != Color.BLACK && pendingColor != -16777116) {
                            clockColor = pendingColor;
                            colorSeekValue = colorSeekBar.getProgress();
                            clock.setTextColor(pendingColor);
                            clockDots.setTextColor(pendingColor);
                            clockMin.setTextColor(pendingColor);
                            secondsClock.setTextColor(pendingColor);
                            clockAmPm.setTextColor(pendingColor);
                            dateText.setTextColor(pendingColor);
                            dayText.setTextColor(pendingColor);

                            if (glow) {
                                clock.setShadowLayer(15, 2, 2, pendingColor);
                                clockDots.setShadowLayer(15, 2, 2, pendingColor);
                                clockMin.setShadowLayer(15, 2, 2, pendingColor);
                                secondsClock.setShadowLayer(15, 2, 2, pendingColor);
                                clockAmPm.setShadowLayer(15, 2, 2, pendingColor);
                            } else {
                                clock.setShadowLayer(0, 0, 0, 0);
                                clockDots.setShadowLayer(0, 0, 0, 0);
                                clockMin.setShadowLayer(0, 0, 0, 0);
                                secondsClock.setShadowLayer(0, 0, 0, 0);
                                clockAmPm.setShadowLayer(0, 0, 0, 0);
                            }
                            prefsEditor.putInt("valueseek_digital", colorSeekValue).apply();
                            prefsEditor.putInt("mon_text_color_digital", clockColor).apply();
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onColorChanged(SeekBar seekBar, int selectedColor,
                                               boolean fromUser) {
                        // While dragging, an accepted colour moves colorSeekValue with the bar,
                        // and an excluded one leaves it so the bar is sent back. Example: with 40
                        // accepted, a drag to a position giving Color.BLACK keeps colorSeekValue
                        // at 40, and the bar is set back to 40.
                        pendingColor = selectedColor;
                        if (pendingColor != Color.BLACK && pendingColor != -16777116) {

                            colorSeekValue = colorSeekBar.getProgress();
                        }
                        if (colorSeekValue != seekBar.getProgress()) {
                            colorSeekBar.setProgress(colorSeekValue);
                        }
                    }
                });
        // Applies the restored colour to the same seven views that the colour bar updates.
        clock.setTextColor(clockColor);
        clockDots.setTextColor(clockColor);
        clockMin.setTextColor(clockColor);
        secondsClock.setTextColor(clockColor);
        clockAmPm.setTextColor(clockColor);
        dateText.setTextColor(clockColor);
        dayText.setTextColor(clockColor);
        // Default 1 is the medium size; a stored value outside 0 to 2 matches no case, so the
        // layout's own text sizes stay.
        clockSize = prefs.getInt("clock_size_digital", 1);
        switch (clockSize) {
            case 0:
                // The size listener is not attached yet, so checking the button here does not
                // write the preference back.
                sizeLarge.setChecked(true);
                clock.setTextSize(75f);
                clockDots.setTextSize(75f);
                clockMin.setTextSize(75f);
                secondsClock.setTextSize(20f);
                clockAmPm.setTextSize(20f);
                dateText.setTextSize(20f);
                dayText.setTextSize(20f);
                break;
            case 1:
                sizeMedium.setChecked(true);
                clock.setTextSize(70f);
                clockDots.setTextSize(70f);
                clockMin.setTextSize(70f);
                secondsClock.setTextSize(18f);
                clockAmPm.setTextSize(18f);
                dateText.setTextSize(18f);
                dayText.setTextSize(18f);
                break;
            case 2:
                sizeSmall.setChecked(true);
                clock.setTextSize(60f);
                clockDots.setTextSize(60f);
                clockMin.setTextSize(60f);
                secondsClock.setTextSize(16f);
                clockAmPm.setTextSize(16f);
                dateText.setTextSize(16f);
                dayText.setTextSize(16f);
                break;
        }
        // Same codes and margins as the alignment listener, so a restored position matches the one
        // chosen; default 2 centres the clock.
        verAlign = prefs.getInt("ver_align_digital", 2);
        switch (verAlign) {
            case 0:
                alignTop100.setChecked(true);
                clockParams = new RelativeLayout.LayoutParams(sampleWidth, sampleHeight);
                clockParams.setMargins(0, 0, 0, 0);
                clockParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                clockParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                clockContainer.setLayoutParams(clockParams);
                break;
            case 1:
                alignTop50.setChecked(true);
                clockParams = new RelativeLayout.LayoutParams(sampleWidth, sampleHeight);
                clockParams.setMargins(0, clockSample.getHeight() / 4,
                        clockSample.getWidth() / 4, 0);
                clockParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                clockParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                clockContainer.setLayoutParams(clockParams);
                break;
            case 2:
                alignMiddle.setChecked(true);
                clockParams = new RelativeLayout.LayoutParams(sampleWidth, sampleHeight);

                clockParams.setMargins(0, clockSample.getHeight() / 6,
                        clockSample.getWidth() / 6, 0);
                clockParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                clockContainer.setLayoutParams(clockParams);
                break;
            case 3:
                alignBottom50.setChecked(true);
                clockParams = new RelativeLayout.LayoutParams(sampleWidth, sampleHeight);
                clockParams.setMargins(0, 0,

                        clockSample.getWidth() / 6, clockSample.getHeight() / 6);
                clockParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                clockParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                clockContainer.setLayoutParams(clockParams);
                break;
            case 4:
                alignBottom100.setChecked(true);
                clockParams = new RelativeLayout.LayoutParams(sampleWidth, sampleHeight);
                clockParams.setMargins(0, 0, 0, 0);
                clockContainer.setLayoutParams(clockParams);
                clockParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                clockParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                break;
        }
        // blinking and is24Hour have not been read from preferences at this point, so this pass
        // sets h:mm with AM/PM shown; onResume repeats it with the stored values.
        if (blinking) {
            if ((tickCount % 2) == 0) {
                if (!is24Hour) {
                    clock.setFormat12Hour("h mm");
                    clockAmPm.setVisibility(View.VISIBLE);
                } else if(is24Hour){
                    clock.setFormat12Hour("HH mm");
                    clockAmPm.setVisibility(View.INVISIBLE);
                }

            }else {
                if (!is24Hour) {
                    clock.setFormat12Hour("h:mm");
                    clockAmPm.setVisibility(View.VISIBLE);
                } else if(is24Hour){
                    clock.setFormat12Hour("HH:mm");
                    clockAmPm.setVisibility(View.INVISIBLE);
                }
            }
            tickCount++;
        } else {
            if (is24Hour) {
                clock.setFormat12Hour("HH:mm");
                clockAmPm.setVisibility(View.INVISIBLE);
            } else {
                clock.setFormat12Hour("h:mm");
                clockAmPm.setVisibility(View.VISIBLE);
            }

        }
        // A missing key falls back to "0"; an unknown string matches no case and keeps the pattern
        // set earlier in this method.
        this.dateStyle = prefs.getString("Date_style_digital", "0");
        switch (this.dateStyle) {
            case "0":
                this.formatRadio1.setChecked(true);
                this.dateFormat = new SimpleDateFormat("dd   MMMM   yyyy", Locale.getDefault());
                break;
            case "1":
                this.formatRadio2.setChecked(true);
                this.dateFormat = new SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault());
                break;
            case "2":
                this.formatRadio3.setChecked(true);
                this.dateFormat = new SimpleDateFormat("dd   MMM   yyyy", Locale.getDefault());
                break;
            case "3":
                this.formatRadio4.setChecked(true);
                this.dateFormat = new SimpleDateFormat("MMM   dd, yyyy", Locale.getDefault());
                break;
            case "4":
                this.formatRadio5.setChecked(true);
                this.dateFormat = new SimpleDateFormat("dd / MM / yyyy", Locale.getDefault());
                break;
            case "5":
                this.formatRadio6.setChecked(true);
                this.dateFormat = new SimpleDateFormat("MM / dd / yyyy", Locale.getDefault());
                break;
            case "6":
                this.formatRadio7.setChecked(true);
                this.dateFormat = new SimpleDateFormat("MM -dd -yyyy", Locale.getDefault());
                break;
            default:
                break;

        }

        // Looked up before selectBackground(2), which reads this layout's visibility.
        colorSeekLayout = (LinearLayout) findViewById(R.id.colorseekarlinear_digital);
        // Index 2 is the first built-in image, so selectedBitmap and the shown image are set
        // before any slider, checkbox or colour listener can read them.
        this.selectBackground(2);
        backgroundList = (RecyclerView) findViewById(R.id.bgs_digital_recycleview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        backgroundList.setLayoutManager(linearLayoutManager);
        // Swatches are laid out in a single horizontal row, and their taps come back through
        // onBackgroundSelected.
        backgroundList.setAdapter(new BackgroundAdapter(this, backgroundThumbs,
                IconCategory.BACKGROUNDS, 2));
        gradientCheck = (CheckBox) findViewById(R.id.bg_gradient_digital);
        // Ticked before its listener is attached, so the default gradient mode does not recolour
        // the start-up background.
        gradientCheck.setChecked(true);
        gradientCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (gradientCheck.isChecked()) {
                    applyGradient(selectedBitmap);
                } else {
                    applySolidColor(selectedBitmap);
                }
            }
        });
        // Looked up last; setupBgColorSeekbar, reached from swatch index 1, needs it.
        this.bgColorSeekBar = (ColorPickerSeekBar) findViewById(R.id.bgcolorseekbar_digital);
    }

    /**
     * Cancelling the timer stops further posts of tickRunnable. selectedBitmap is recycled and
     * cleared, so nothing may draw or blur it after this point.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
        this.selectedBitmap.recycle();
        this.selectedBitmap = null;
    }

    /**
     * Only request code 1 is handled: a grant starts the same gallery pick as selectBackground(0),
     * while a denial or an empty result only shows a message. grantResults can be empty when the
     * request is interrupted, hence the length check.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Storage Permission granted.", Toast.LENGTH_SHORT).show();
                    Intent galleryIntent = new Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    );
                    startActivityForResult(galleryIntent, 1);
                } else {
                    Toast.makeText(this, "Storage Permission denied.", Toast.LENGTH_SHORT).show();
                }
                return;
        }
    }

    /**
     * Raw AsyncTask whose doInBackground runs applyWallpaper on a worker thread and whose
     * onPostExecute shows any error message on the main thread. The steps run in a set order: the
     * optional PNG, then the JPEG, whose success is checked before any path is stored or the
     * wallpaper screen opens.
     */
    private class SetWallpaperTask extends AsyncTask {

        /**
         * Returns null on success and a message on failure; onWallpaperApplied shows the message.
         */
        protected String applyWallpaper(String... params) {
            // The PNG copy and its stored path are only written when a gallery photo has been
            // cropped.
            if (DigitalImageActivity.this.galleryBitmap != null) {
                DigitalImageActivity.this.saveGalleryImage();
                DigitalImageActivity.this.prefsEditor.putString("galimagepath_digital", DigitalImageActivity.this.pngFile.getAbsolutePath()).apply();
            }
            // Writes the image actually used for the wallpaper, which may be a built-in, tinted or
            // blurred background rather than the gallery photo.
            DigitalImageActivity.this.saveWallpaperImage();
            // A failed write leaves jpgFile null: nothing is stored and no wallpaper screen opens.
            if (DigitalImageActivity.this.jpgFile == null) {
                return "Error setting Wallpaper";
            }
            DigitalImageActivity.this.prefsEditor.putString("imagepath_digital", DigitalImageActivity.this.jpgFile.getAbsolutePath()).apply();
            // swipevalue_digital records the source of the saved image: 0 for a cropped gallery
            // photo, 1 for a built-in or colour background.
            DigitalImageActivity.this.prefsEditor.putInt("swipevalue_digital", DigitalImageActivity.this.backgroundSource).apply();
            Intent intent = new Intent();
            // From API 16 the intent names Digital_Clock_Service directly so the system opens it
            // for preview; older versions open the general chooser and show the my_toast layout.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                intent.setAction("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
                String packageName = Digital_Clock_Service.class.getPackage().getName();
                String className = Digital_Clock_Service.class.getCanonicalName();
                intent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", new ComponentName(packageName, className));
            } else {
                intent.setAction("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
                final View toastView = DigitalImageActivity.this.getLayoutInflater().inflate(R.layout.my_toast, (ViewGroup) DigitalImageActivity.this.findViewById(R.id.custom_toast_layout));
                // Toasts are shown from the main thread, so the display is posted through
                // runOnUiThread from this worker thread.
                DigitalImageActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast toast = new Toast(DigitalImageActivity.this.getApplicationContext());
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        toast.setView(toastView);
                        toast.show();
                    }
                });
            }
            // Request code 429 brings the result back to onActivityResult, which shows the
            // confirmation toast on RESULT_OK.
            DigitalImageActivity.this.startActivityForResult(intent, 429);

            return null;
        }

        @Override
        protected void onPreExecute() {
        }

        /**
         * A null message means success, so nothing is shown.
         */
        protected void onWallpaperApplied(String message) {
            if (message != null) Toast.makeText(DigitalImageActivity.this, message, Toast.LENGTH_SHORT).show();
        }

        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        /**
         * Bridges the raw AsyncTask signature to applyWallpaper; the result comes back to
         * onPostExecute as an Object and is cast back to String.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return applyWallpaper((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onWallpaperApplied((String) result);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            onProgressUpdate((Void[]) values);
        }
    }

    /**
     * Reapplies the display settings the settings screen can change: blink and hour format, glow,
     * and whether the seconds, day and date views show. Hidden views become INVISIBLE rather than
     * GONE, so the clock keeps its layout when one is turned off.
     */
    @Override
    protected void onResume() {
        super.onResume();
        blinking = prefs.getBoolean("show_Blinking_digital", false);
        // A stored true means 12-hour, so the flag is inverted into is24Hour and a missing key
        // gives 24-hour.
        is24Hour = !prefs.getBoolean("set_Format_digital", false);
        if (blinking) {
            if ((tickCount % 2) == 0) {
                if (!is24Hour) {
                    clock.setFormat12Hour("h mm");
                    clockAmPm.setVisibility(View.VISIBLE);
                } else if(is24Hour){
                    clock.setFormat12Hour("HH mm");
                    clockAmPm.setVisibility(View.INVISIBLE);
                }

            }else {
                if (!is24Hour) {
                    clock.setFormat12Hour("h:mm");
                    clockAmPm.setVisibility(View.VISIBLE);
                } else if(is24Hour){
                    clock.setFormat12Hour("HH:mm");
                    clockAmPm.setVisibility(View.INVISIBLE);
                }
            }
            // This pass also advances tickCount, so each return to the activity shifts the blink
            // phase by one tick.
            tickCount++;
        } else {
            if (is24Hour) {
                clock.setFormat12Hour("HH:mm");
                clockAmPm.setVisibility(View.INVISIBLE);
            } else {
                clock.setFormat12Hour("h:mm");
                clockAmPm.setVisibility(View.VISIBLE);
            }

        }
        // Glow reuses each view's current text colour, already set by onCreate or the colour bar.
        glow = prefs.getBoolean("show_Glow_digital", false);
        if (glow) {
            clock.setShadowLayer(15, 2, 2, clock.getCurrentTextColor());
            clockDots.setShadowLayer(15, 2, 2, clockDots.getCurrentTextColor());
            clockMin.setShadowLayer(15, 2, 2, clockMin.getCurrentTextColor());
            secondsClock.setShadowLayer(15, 2, 2, secondsClock.getCurrentTextColor());
            clockAmPm.setShadowLayer(15,2,2,clockAmPm.getCurrentTextColor());
        } else {
            clock.setShadowLayer(0, 0, 0, 0);
            clockDots.setShadowLayer(0, 0, 0, 0);
            clockMin.setShadowLayer(0, 0, 0, 0);
            secondsClock.setShadowLayer(0, 0, 0, 0);
            clockAmPm.setShadowLayer(0,0,0,0);
        }
        // Unlike blinking and glow, the seconds, day and date views show unless turned off, since
        // their defaults are true.
        showSeconds = prefs.getBoolean("set_Seconds_digital", true);
        if (showSeconds) {
            secondsClock.setVisibility(View.VISIBLE);
        } else {
            secondsClock.setVisibility(View.INVISIBLE);
        }
        showDay = prefs.getBoolean("show_Day_digital", true);
        if (showDay) {
            dayText.setVisibility(View.VISIBLE);
        } else {
            dayText.setVisibility(View.INVISIBLE);
        }
        showDaydate = prefs.getBoolean("show_Daydate_digital", true);
        if (showDaydate) {
            dateText.setVisibility(View.VISIBLE);
        } else {
            dateText.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Only refreshes fields; nothing is redrawn here. blinking and is24Hour take effect on the
     * next one-second tick, glow on the next committed colour or onResume, and the colour, size,
     * alignment and date style values are only kept, with the views changed where those values are
     * chosen.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        switch (key) {
            case "show_Blinking_digital":
                blinking = sharedPreferences.getBoolean(key, false);
                break;
            case "set_Format_digital":
                is24Hour = !sharedPreferences.getBoolean(key, false);
                break;
            case "show_Glow_digital":
                glow = sharedPreferences.getBoolean(key, false);
                break;
            case ("set_Seconds_digital"):
                showSeconds = sharedPreferences.getBoolean(key, true);
                break;
            case ("show_Day_digital"):
                showDay = sharedPreferences.getBoolean(key, true);
                break;
            case ("show_Daydate_digital"):
                showDaydate = sharedPreferences.getBoolean(key, true);
                break;
            case ("mon_text_color_digital"):
                clockColor = sharedPreferences.getInt(key, 16777215);
                break;
            case ("clock_size_digital"):
                clockSize = sharedPreferences.getInt(key, 1);
                break;
            case ("ver_align_digital"):
                verAlign = sharedPreferences.getInt(key, 2);
                break;
            case ("Date_style_digital"):
                dateStyle = sharedPreferences.getString(key, "0");
                break;

        }
    }
}
