package com.bramevia.allah.clock.photo.editor.live.wallpaper.AllahClock.serviceanimations;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.ListPreference;
import android.util.AttributeSet;

import com.bramevia.allah.clock.photo.editor.live.wallpaper.R;

/**
 * The wallpaper's font choice: its dialog lists the entries with FontListAdapter, a sample letter
 * in each font, and a tap stores that entry's value.
 */
public class FontListPreference extends ListPreference {

	public FontListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		FontListAdapter adapter = new FontListAdapter(getContext(), R.layout.p_listitem1, getEntries(), findIndexOfValue(getValue()));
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
		builder.setPositiveButton(null, null);
	}
}
