/*
 * Shows the splash layout, then a background thread waits about one second before starting
 * BobWeatherAppActivity and closing the splash.
 */
package com.android.bobweather;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.valtalia.BobsWeather.R;

public class LoadingScreenActivity extends Activity {
	/**
	 * Shows the splash screen for about a second, then starts the main activity.
	 */	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Log.i("kooy","ygjg");
		setContentView(R.layout.loadingscreen);
		Log.i("kooy","ygjg");
		Thread welcomeThread =new Thread(){
			int wait=0;
			public void run(){
   
				try {
					super.run();
					// Ten sleeps of 100 ms: wait goes 100, 200 … 1000, and the loop stops once it
					// reaches 1000.
					while(wait<1000){
						sleep(100);
						wait+=100;
					}
				}


				
				 catch (Exception e) {
					 System.out.println("EXc="+e);
				
				}
				finally {
				Log.i("kooy","strat");
					// This runs in finally, so the main activity still starts if the sleep is
					// interrupted.
					Intent i=new Intent(LoadingScreenActivity.this,BobWeatherAppActivity.class);
					startActivity(i);
					finish();
				}
			}
		};
		welcomeThread.start();
	}
}
