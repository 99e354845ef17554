/*
 * Builds one list row per font option: a sample letter "A" in that option's typeface beside the
 * option's label, with the row at the selected index checked and its sample shown in blue. Every
 * getView call inflates a new row instead of reusing convertView.
 */
package com.bramevia.allah.clock.photo.editor.live.wallpaper.AllahClock.serviceanimations;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.bramevia.allah.clock.photo.editor.live.wallpaper.R;

class FontListAdapter extends ArrayAdapter<CharSequence> {
	private int selected = 0;

	/**
	 * selected is the index of the row to mark as checked, and it stays fixed for the adapter's
	 * lifetime.
	 */
	FontListAdapter(Context context, int textViewResourceId, CharSequence[] objects, int selected) {
		super(context, textViewResourceId, objects);
		this.selected=selected;
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
		View view = inflater.inflate(R.layout.p_listitem1, parent, false);

		TextView sampleText= (TextView) view.findViewById(R.id.imagetext1);
		
        // Positions 0 to 5 map to a typeface in this fixed order; any later position leaves the
        // sample text as the layout defines it.
        if(position == 0) {
            sampleText.setTypeface(Typeface.MONOSPACE);
            sampleText.setText("A");
		}
        else if(position == 1) {
            sampleText.setTypeface(Typeface.SERIF);
            sampleText.setText("A");
		}
        else if(position == 2) {
            sampleText.setTypeface(Typeface.DEFAULT_BOLD);
            sampleText.setText("A");
		}
        else if(position == 3) {
            sampleText.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/aramisi.ttf"));
            sampleText.setText("A");
		}
        else if(position == 4) {
            sampleText.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Chelives.ttf"));
            sampleText.setText("A");
		}
        else if(position == 5) {
            sampleText.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/goodfish.ttf"));
            sampleText.setText("A");
		}
        
        // White is applied to every row first, so only the selected row below ends up blue.
        sampleText.setTextColor(Color.WHITE);

		CheckedTextView textview = (CheckedTextView) view.findViewById(R.id.check);
		textview.setText(getItem(position));

		if (position == selected) {
			sampleText.setTextColor(Color.BLUE);
			textview.setChecked(true);
			
		}

		return view;
	}
}
