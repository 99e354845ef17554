package com.bramevia.allah.clock.photo.editor.live.wallpaper.AllahClock;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * A ListPreference whose entry values are numbers (decimal, or colours as #RRGGBB) and which
 * stores the chosen one as an int, for the keys the wallpaper reads with getInt.
 */
public class IntListPreference extends ListPreference {

    public IntListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean persistString(String value) {
        return persistInt(Long.decode(value).intValue());
    }

    @Override
    protected String getPersistedString(String defaultReturnValue) {
        if (!shouldPersist() || !getSharedPreferences().contains(getKey())) {
            return defaultReturnValue;
        }
        int stored = getPersistedInt(0);
        for (CharSequence value : getEntryValues()) {
            if (Long.decode(value.toString()).intValue() == stored) {
                return value.toString();
            }
        }
        return defaultReturnValue;
    }
}
