/*
 * Backs a pager with a fixed list of ImageViews: the page count is the list size, and each page
 * object is the view itself.
 */
package com.bramevia.allah.clock.photo.editor.live.wallpaper.creations;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

class ImagePagerAdapter extends PagerAdapter {

    private List<ImageView> images=null;

    /**
     * Constructor
     *
     * @param images ImageView list
     */
    ImagePagerAdapter(List<ImageView> images) {
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A view belongs to a page only if it is that very same object.
        return view == object;
    }
}
