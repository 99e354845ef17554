/*
 * Builds one radio-style list row per option, with a preview drawable picked by position beside
 * the option's label, and checks the row whose position equals the selected index. A new row is
 * inflated on every call to getView.
 */
package com.bramevia.allah.clock.photo.editor.live.wallpaper.AllahClock.serviceanimations;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.bramevia.allah.clock.photo.editor.live.wallpaper.R;

public class ImageListAdapter extends ArrayAdapter<CharSequence> {
	private int selected = 0;
	private int[] ids = null;
	
	public ImageListAdapter(Context context, int textViewResourceId,
			CharSequence[] objects, int[] ids, int selected) {
		super(context, textViewResourceId, objects);

		this.selected = selected;
		this.ids = ids;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getContext() must be an Activity, since it is cast to one to get the inflater.
		LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
		View view = inflater.inflate(R.layout.p_radiobtn_list_item, parent, false);
		ImageView preview = (ImageView)view.findViewById(R.id.image1);
	
	
		
		// Positions 0 to 4 each map to a fixed drawable; any later position keeps the layout's own
		// image.
		if(position==0)
		{
			preview.setImageResource(R.drawable.snow);
		}
		else if(position==1)
		{
			preview.setImageResource(R.drawable.bubble_1);
		}
		else if(position==2)
		{
			preview.setImageResource(R.drawable.st4);
		}
		else if(position==3)
		{
			preview.setImageResource(R.drawable.rain);
		}
		else if(position==4)
		{
			preview.setImageResource(R.drawable.love);
		}
		
		CheckedTextView textview = (CheckedTextView) view.findViewById(R.id.check);
		textview.setText(getItem(position));

		// Only one row can match, since selected is fixed at construction.
		if (position == selected) {
			textview.setChecked(true);
		}

		return view;
	}
}
