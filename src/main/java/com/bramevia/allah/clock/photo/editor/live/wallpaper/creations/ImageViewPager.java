/*
 * Shows one saved creation, picked by the "position" extra as an index into
 * PhotoGalleryFragment.paths, as a downsampled image with rounded corners and a white frame. From
 * this screen the user can share the image, delete it or set it as the live wallpaper. Tapping the
 * set-wallpaper button only starts a bounce animation. The wallpaper work runs in onAnimationEnd,
 * which stores the image and its settings in the default shared preferences and then opens the
 * system live wallpaper screen for AllahClockService. The share, delete and wallpaper paths all
 * read the position field set in onCreate, so the static gallery lists must keep the same order
 * while this screen is open.
 */
package com.bramevia.allah.clock.photo.editor.live.wallpaper.creations;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.bramevia.allah.clock.photo.editor.live.wallpaper.AllahClockService;
import com.bramevia.allah.clock.photo.editor.live.wallpaper.R;
import com.bramevia.allah.clock.photo.editor.live.wallpaper.SaveImageFolder;
import com.bramevia.allah.clock.photo.editor.live.wallpaper.gallery.PhotoGalleryFragment;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImageViewPager extends AppCompatActivity implements View.OnClickListener, Animation.AnimationListener {
    /**
     * Downsampled decode of the selected file; it is kept after the framed copy is built from it.
     */
    Bitmap sourceBitmap;
    /**
     * Index into PhotoGalleryFragment.paths and files, read from the launch intent.
     */
    int position;
    ImageView pagerImage;
    Button setWallButton;
    Animation bounceAnimation;
    DisplayMetrics displayMetrics;
    int screenHeight;
    int screenWidth;
    boolean wallpaperPending;
    /**
     * Screen size divided by 1.2 and truncated, so 1080x1920 gives 900x1600; computed in onCreate.
     */
    Point previewSize;
    /**
     * Rounded, bordered image shown in the pager view; stays null when decoding fails.
     */
    private Bitmap framedBitmap;

    /**
     * Returns a new ARGB_8888 copy of the bitmap clipped to a rounded rectangle and leaves the
     * input intact. A rounded rect is drawn first as a mask, then SRC_IN keeps the bitmap pixels
     * only where that mask has alpha, so the corners outside the radius stay transparent.
     */
    public static Bitmap roundCorners(Bitmap bitmap, int cornerRadius) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        int color = -12434725;
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        // Clears the new canvas to fully transparent so everything outside the mask stays empty.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        // From here the paint draws source pixels only where the rounded mask was painted.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * Two-pass decode: the first pass reads only the bounds, then the file is reopened and decoded
     * with a power-of-two inSampleSize. Returns null on an I/O error.
     */
    private Bitmap decodeSampledBitmap(File file) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The bounds-only pass fills outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = true;
            FileInputStream stream1 = new FileInputStream(file);
            BitmapFactory.decodeStream(stream1, null, options);
            stream1.close();
            int scale = 1;
            // Doubles the scale while one more halving would keep both sides at 500 or more. For
            // 2000x1500, scale 1 gives 1000 and 750, so scale becomes 2; at scale 2 it gives 500
            // and 375, which stops the loop, so the decode is about 1000x750. A 900x900 image
            // stays at scale 1.
            while ((options.outWidth / scale) / 2 >= 500 && (options.outHeight / scale) / 2 >= 500) {
                scale *= 2;
            }
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inSampleSize = scale;
            // A fresh stream is needed because the first one was read and closed.
            FileInputStream stream = new FileInputStream(file);
            Bitmap inputBitmap = BitmapFactory.decodeStream(stream, null, options2);
            stream.close();
            return inputBitmap;

        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Inflates the view_pager layout and installs its toolbar as the action bar, with home-as-up
     * so the up arrow reaches onOptionsItemSelected as android.R.id.home.
     */
    private void setupToolbar() {
        setContentView(R.layout.view_pager);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar ab = getSupportActionBar();
        //Sets TitleBar options
        ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
    }

    /**
     * Returns a bitmap larger by borderSize on each side, with a rounded stroke frame behind the
     * image, and recycles the input, so callers must not use bmp afterwards. The stroke is
     * 2*borderSize wide and centred on a rect inset by borderSize, so it spans from the outer edge
     * to 2*borderSize inward, and the image drawn at the inset covers its inner half. A 200x100
     * image with border 5 gives 210x110 with about 5 px of frame showing, more at corners where
     * the image is transparent.
     */
    protected Bitmap addBorder(Bitmap bmp, int radius, int borderSize, int color) {
        Bitmap newBitmap = Bitmap.createBitmap(bmp.getWidth() + borderSize * 2, bmp.getHeight() +
                borderSize * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderSize * 2);
        paint.setAntiAlias(true);
        Rect rect = new Rect(borderSize, borderSize, newBitmap.getWidth() - borderSize, newBitmap.getHeight() - borderSize);
        RectF rectF = new RectF(rect);
        canvas.drawRoundRect(rectF, radius, radius, paint);
        canvas.drawBitmap(bmp, borderSize, borderSize, null);
        bmp.recycle();
        return newBitmap;
    }

    /**
     * Compresses to PNG, which is lossless and ignores the quality value, then returns the bytes
     * as a Base64 string so the whole image fits in a preferences string; a large bitmap gives a
     * long string.
     */
    public String encodeBitmapToBase64(Bitmap bm) {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, byteStream);
        byte[] bytes = byteStream.toByteArray();
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    /**
     * Sends the file at paths[position] as a file Uri through an ACTION_SEND chooser, with
     * emailBody as extra text; type sets the MIME filter the targets must accept.
     */
    public void shareImage(String type, String emailBody) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType(type);
        String photoPath = PhotoGalleryFragment.paths.get(position);
        Uri uri = Uri.fromFile(new File(photoPath));
        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, emailBody);
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    @Override
    public ActionBar getSupportActionBar() {
        return getDelegate().getSupportActionBar();
    }

    /**
     * Runs when the bounce on the set-wallpaper button ends. Any failure, such as a file name
     * without integer second and third parts, lands in the catch and shows an error toast.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        try {
            File imgFile = new File(com.bramevia.allah.clock.photo.editor.live.wallpaper.gallery.PhotoGalleryFragment.paths.get(position));
            if (imgFile.exists()) {
                // Full-size decode, unlike the sampled preview, so the stored image keeps the
                // file's own resolution.
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                String imageBase64 = encodeBitmapToBase64(myBitmap);
                SharedPreferences pref;
                SharedPreferences.Editor editor;
                pref = PreferenceManager.getDefaultSharedPreferences(this);
                editor = pref.edit();
                // Each apply() commits whatever the editor holds so far; the later puts on the
                // same editor are committed by their own apply calls.
                editor.putString("imagepath_photo_viewpager", imageBase64).apply();
                String fileName = imgFile.getName();
                // The file name must split on underscores with integers at index 1 and 2. For
                // a_3_7_b.png the clock position is 3 and project_allah is 7. For a_3_7.png the
                // third part is "7.png", so parseInt throws and the error toast shows.
                String fields[] = fileName.split("_");
                // A null value removes the textpath key.
                editor.putString("textpath", null).apply();
                editor.putInt("photo_clock_pos", Integer.parseInt(fields[1])).apply();
                editor.putInt("project_allah", Integer.parseInt(fields[2])).apply();
                wallpaperPending = false;
                editor.putBoolean("photo_mode", false).apply();
                Intent intent = new Intent();
                // API 16 and later can open the preview for one named live wallpaper component.
                // Older versions only get the chooser list, so the custom my_toast view is shown
                // alongside it.
                if (Build.VERSION.SDK_INT > 15) {
                    intent.setAction("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
                    // The package and canonical class name of AllahClockService form the component
                    // the preview opens.
                    String p = AllahClockService.class.getPackage().getName();
                    String c = AllahClockService.class.getCanonicalName();
                    intent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", new ComponentName(p, c));
                } else {
                    intent.setAction("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
                    LayoutInflater inflater = getLayoutInflater();
                    View layout = inflater.inflate(R.layout.my_toast, (ViewGroup) findViewById(R.id.custom_toast_layout));
                    Toast toast = new Toast(getApplicationContext());
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.setView(layout);
                    toast.show();
                }
                // The preferences above are already applied by the time the system screen opens.
                startActivityForResult(intent, 0);
            }
        } catch (
                Exception e)

        {
            e.printStackTrace();
            Toast.makeText(this, "Error setting Wallpaper", Toast.LENGTH_SHORT).show();
        }


    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * Applies the left_in/right_out transition to this exit.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
        finish();
    }

    /**
     * Only the set-wallpaper button is handled. It starts the bounce, and onAnimationEnd then does
     * the wallpaper work.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setwall_viewpager:
                setWallButton.startAnimation(bounceAnimation);
                break;
        }
    }

    /**
     * Builds the screen, loads the ad, reads the position and shows the framed image. Needs a
     * launch intent with a "position" extra and a filled PhotoGalleryFragment.paths; a missing
     * bundle or an index outside the list throws here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_pager);
        setupToolbar();
        setTitle("My Creations");
        AdView mAdView;
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("726F18FA4D28731353510B60D9D3498B").build();

        mAdView.loadAd(adRequest);

        ConnectivityManager connectivityManager = (ConnectivityManager) this.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active or connecting network, the ad view is set to GONE and takes no layout
        // space.
        if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
            mAdView.setVisibility(View.GONE);
        }
        setWallButton = (Button) findViewById(R.id.setwall_viewpager);
        setWallButton.setOnClickListener(ImageViewPager.this);

        bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);
        // The activity listens for the animation's end, which is where the wallpaper flow carries
        // on.
        bounceAnimation.setAnimationListener(ImageViewPager.this);
        displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        previewSize = new Point();
        previewSize.set((int) (screenWidth / 1.2), (int) (screenHeight / 1.2));
        Bundle b = getIntent().getExtras();
        position = b.getInt("position");
        pagerImage = (ImageView) findViewById(R.id.pager);
        List<ImageView> imageviews = new ArrayList<>();
        sourceBitmap = decodeSampledBitmap(new File(com.bramevia.allah.clock.photo.editor.live.wallpaper.gallery.PhotoGalleryFragment.paths.get(position)));
        if (sourceBitmap != null) {
            // Corner radius 50, then a 5 px white border with radius 40. addBorder recycles the
            // rounded copy, leaving sourceBitmap and framedBitmap.
            Bitmap bitmap = ImageViewPager.roundCorners(ImageViewPager.this.sourceBitmap, 50);
            // add a white border to the pager image which are shown in photo viewer
            framedBitmap = ImageViewPager.this.addBorder(bitmap, 40, 5, android.graphics.Color.WHITE);
        }
        // framedBitmap is null when decoding failed, which leaves the view empty.
        pagerImage.setImageBitmap(framedBitmap);
        imageviews.add(pagerImage);
        if (imageviews.size() >= 2) {
            Toast toast = Toast.makeText(this.getApplicationContext(), "To change frame swipe horizontally", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.BOTTOM, 0, 150);
            toast.show();
        }
        ImagePagerAdapter adapter = new ImagePagerAdapter(imageviews);
        adapter.notifyDataSetChanged();
    }

    /**
     * Inflates the camimage menu into the action bar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.camimage, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Home goes back, share sends the current file, and delete asks for confirmation first; every
     * branch then falls through to the super call.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.share:
                shareImage("image/*", "https://play.google.com/store/apps/details?id=com.example.sampleapp&hl=en");
                break;
            case R.id.delete:
                // A custom untitled dialog that back presses cannot cancel, so only its two
                // buttons close it.
                final Dialog dialog = new Dialog(ImageViewPager.this);
                // requestFeature must come before setContentView, so the window feature is set
                // first.
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.custom_dialog);
                dialog.setCancelable(false);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                View positiveButton = dialog.findViewById(R.id.positive_button_dialog);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Uses files[position], which loadImages fills in the same sorted order as
                        // paths, so both index the same image.
                        File file = new File(com.bramevia.allah.clock.photo.editor.live.wallpaper.gallery.PhotoGalleryFragment.files[position].getAbsolutePath());
                        file.delete();
                        // Asks the media scanner to rescan the now-missing path so media listings
                        // drop the file.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                        Intent intent = new Intent(ImageViewPager.this, SaveImageFolder.class);
                        // CLEAR_TOP with NEW_TASK brings up SaveImageFolder with no animation and
                        // removes the activities above it; this screen then finishes.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent);
                        finish();
                    }

                });
                View negativeButton = dialog.findViewById(R.id.negative_button_dialog);
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Both action bar overrides go straight to the AppCompat delegate, which holds the toolbar set
     * in setupToolbar.
     */
    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        getDelegate().setSupportActionBar(toolbar);
    }
}
