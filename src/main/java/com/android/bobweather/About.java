package com.android.bobweather;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.valtalia.BobsWeather.R;

/**
 * Says what the app is; opened from the main screen's menu.
 */
public class About extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A plain TextView is the whole screen; the padding keeps the text off the screen's edges.
		TextView text = new TextView(this);
		text.setPadding(24, 24, 24, 24);
		text.setText(R.string.about);
		setContentView(text);
	}
}
