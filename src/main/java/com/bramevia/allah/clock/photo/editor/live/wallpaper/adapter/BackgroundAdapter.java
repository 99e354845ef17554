/*
 * Binds one image tile per drawable id to a RecyclerView and keeps a single selected position,
 * shown by the accent background. Each tile's click handler moves the selection, rebinds the old
 * and new tiles through notifyItemChanged and passes the position to the activity, which the
 * constructor casts to BackgroundSelectListener. The category decides which callback gets the
 * position.
 */
package com.bramevia.allah.clock.photo.editor.live.wallpaper.adapter;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bramevia.allah.clock.photo.editor.live.wallpaper.R;
import com.bramevia.allah.clock.photo.editor.live.wallpaper.adapter.model.IconCategory;

/**
 * A horizontal strip of icon tiles for the editors. The selected tile is marked with the accent
 * colour behind it; a tap moves the mark and reports the position to the activity, which must
 * implement BackgroundSelectListener.
 */
public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.TileHolder> {

    /**
     * Editor callbacks. Each has an empty default, so an editor overrides only the ones its strips
     * use.
     */
    public interface BackgroundSelectListener {
        default void onClockSelected(int position) {
        }

        default void onBackgroundSelected(int position) {
        }

        default void onSwatchSelected(int position) {
        }
    }

    private final Activity activity;
    private final BackgroundSelectListener listener;
    private final int[] iconIds;
    private final IconCategory category;
    /**
     * Position that gets the accent background; it starts at the caller's value and changes only
     * on a tap.
     */
    private int selectedPosition;

    public BackgroundAdapter(Activity activity, int[] iconIds, IconCategory category, int selectedPosition) {
        this.activity = activity;
        // Throws ClassCastException here if the activity does not implement
        // BackgroundSelectListener.
        this.listener = (BackgroundSelectListener) activity;
        this.iconIds = iconIds;
        this.category = category;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public TileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.background_tile, parent, false);
        return new TileHolder(view);
    }

    @Override
    public void onBindViewHolder(final TileHolder holder, int position) {
        holder.icon.setImageResource(iconIds[position]);
        if (position == selectedPosition) {
            holder.icon.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorAccent));
        } else {
            // Colour 0 is fully transparent, which clears a mark left from an earlier bind of a
            // recycled view.
            holder.icon.setBackgroundColor(0);
        }
        holder.icon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The holder's current position is read at tap time rather than captured at bind
                // time, so it stays right after items are rebound.
                int clicked = holder.getAdapterPosition();
                int previous = selectedPosition;
                selectedPosition = clicked;
                // Both tiles are rebound so the old one loses the mark and the new one gains it;
                // tapping the selected tile rebinds it twice.
                notifyItemChanged(previous);
                notifyItemChanged(clicked);
                // CLOCKS goes to onClockSelected; every other category goes to
                // onBackgroundSelected.
                if (category == IconCategory.CLOCKS) {
                    listener.onClockSelected(clicked);
                } else {
                    listener.onBackgroundSelected(clicked);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return iconIds.length;
    }

    static class TileHolder extends RecyclerView.ViewHolder {
        final ImageView icon;

        TileHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.tile_icon);
        }
    }
}
