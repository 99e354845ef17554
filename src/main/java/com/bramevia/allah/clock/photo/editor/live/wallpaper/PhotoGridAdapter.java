/*
 * RecyclerView adapter that shows image files whose paths come from the static list
 * PhotoGalleryFragment.paths. The item count and every bind read that list by position, so the
 * list must not change without notifying the adapter. Each bind decodes a downsampled thumbnail on
 * the calling thread and labels it with the file's modification time. A tap opens ImageViewPager
 * with the item's position.
 */
package com.bramevia.allah.clock.photo.editor.live.wallpaper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramevia.allah.clock.photo.editor.live.wallpaper.creations.ImageViewPager;
import com.bramevia.allah.clock.photo.editor.live.wallpaper.gallery.PhotoGalleryFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PhotoGridAdapter extends RecyclerView.Adapter<PhotoGridAdapter.PhotoViewHolder> {
    Context context;


    public PhotoGridAdapter(Context context) {
        this.context = context;
    }


    /**
     * Decodes in two passes: the first reads only the image bounds, and the second decodes with a
     * power-of-two sample size. Returns null if either pass throws an IOException.
     */
    public Bitmap decodeSampledBitmap(File f) {
        try {
            // Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            try (FileInputStream in = new FileInputStream(f)) {
                BitmapFactory.decodeStream(in, null, o);
            }

            // The loop keeps doubling scale while halving once more would leave both sides at
            // least 200 px. For example, 1600x1200 goes to scale 2 (800x600), then 4 (400x300),
            // and stops because 1200/4/2 = 150 < 200, so it decodes near 400x300. An image under
            // 400 px on either side keeps scale 1.
            final int REQUIRED_SIZE = 200;

            int width_tmp = o.outWidth;
            int height_tmp = o.outHeight;
            int scale = 1;
            while (true) {
                if (width_tmp / scale / 2 < REQUIRED_SIZE || height_tmp / scale / 2 < REQUIRED_SIZE)
                    break;
                scale *= 2;
            }

            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inSampleSize = scale;
            try (FileInputStream in = new FileInputStream(f)) {
                return BitmapFactory.decodeStream(in, null, option);
            }

        } catch (IOException e) {
        }
        // Reached only after an IOException; the holder's image is then cleared when this null is
        // set.
        return null;
    }

    @Override
    public int getItemCount() {
        return PhotoGalleryFragment.paths.size();
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    public PhotoViewHolder createHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.griditem, parent, false);

        return new PhotoViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(PhotoViewHolder photoViewHolder, int i) {
        bindItem(photoViewHolder, i);
    }

    public void bindItem(final PhotoViewHolder holder, final int position) {
        // The label joins the month abbreviation, the day of the month and ",hh:mm:a" with no
        // separators, for example "Mar5,09:07:PM".
        Date lastModDate = new Date(new File(PhotoGalleryFragment.paths.get(position)).lastModified());
        String month = (String) DateFormat.format("MMM", lastModDate);
        String time = new SimpleDateFormat(",hh:mm:a").format(lastModDate);


        // The decode runs synchronously inside the bind, so large folders cost decode time while
        // scrolling.
        holder.photoview.setImageBitmap(decodeSampledBitmap(new File(PhotoGalleryFragment.paths.get(position))));

        holder.date_txt.setText(month + lastModDate.getDate() + "" + time);

        // A fresh listener is set on every bind, capturing this bind's position and replacing the
        // listener left by the holder's previous item.
        holder.photoview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ImageViewPager.class);
                // The clicked index is passed under the key "position".
                intent.putExtra("position", position);

                context.startActivity(intent);
            }
        });
    }

    /**
     * Looks up the item's five views once per inflated layout, so binds avoid repeated
     * findViewById calls.
     */
    public class PhotoViewHolder extends RecyclerView.ViewHolder {

        ImageView photoview;
        ImageButton menuBtn;
        TextView date_txt;
        RelativeLayout imageinfo;
        CardView mCardView;

        public PhotoViewHolder(View itemView) {
            super(itemView);


            date_txt = (TextView) itemView.findViewById(R.id.textView1);
            photoview = (ImageView) itemView.findViewById(R.id.imageView1);
            menuBtn = (ImageButton) itemView.findViewById(R.id.imgBtn);
            imageinfo = (RelativeLayout) itemView.findViewById(R.id.imm);
            mCardView = (CardView) itemView.findViewById(R.id.card_view);


        }

    }
}
