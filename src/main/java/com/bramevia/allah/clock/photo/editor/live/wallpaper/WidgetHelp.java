/*
 * Help screen that shows the string textthree with characters 15 through 38 colored in
 * greencoloraccent. Its back button closes the activity.
 */
package com.bramevia.allah.clock.photo.editor.live.wallpaper;

import android.app.Activity;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

public class WidgetHelp extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.helplayout);

        ((ImageButton) findViewById(R.id.backbutton)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView text = (TextView) findViewById(R.id.text);

        SpannableString str = new SpannableString(getString(R.string.textthree));
        // The span end is exclusive, so it colors 24 characters at indexes 15–38. setSpan throws
        // if the string is shorter than 39 characters.
        str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.greencoloraccent)), 15, 39, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //Set text here
        text.setText(str);
    }

}
