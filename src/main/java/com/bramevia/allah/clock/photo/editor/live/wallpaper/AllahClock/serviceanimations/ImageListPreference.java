/*
 * Replaces the ListPreference dialog's plain list with ImageListAdapter rows, built from the
 * entries, the preview drawables and the index of the stored value. A tap passes that entry's
 * value to callChangeListener and stores it only if the listener accepts it, then closes the
 * dialog.
 */
package com.bramevia.allah.clock.photo.editor.live.wallpaper.AllahClock.serviceanimations;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.ListPreference;
import android.util.AttributeSet;

import com.bramevia.allah.clock.photo.editor.live.wallpaper.R;

/**
 * The wallpaper's animation choice: its dialog lists the entries with ImageListAdapter, a preview
 * of each animation, and a tap stores that entry's value.
 */
public class ImageListPreference extends ListPreference {
	private static final int[] PREVIEW_IDS = {
			R.drawable.snow, R.drawable.bubble_1, R.drawable.st4, R.drawable.rain, R.drawable.love
	};

	public ImageListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		ImageListAdapter adapter = new ImageListAdapter(getContext(), R.layout.p_radiobtn_list_item, getEntries(), PREVIEW_IDS, findIndexOfValue(getValue()));
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String value = getEntryValues()[which].toString();
				if (callChangeListener(value)) {
					setValue(value);
				}
				dialog.dismiss();
			}
		});
		// With the OK button removed, the dialog closes only through a tap on a row or a cancel.
		builder.setPositiveButton(null, null);
	}
}
