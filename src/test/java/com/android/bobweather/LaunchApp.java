/*
 * Asks the package manager for the launcher's activity, builds it, and runs the main looper until
 * it finishes. Then it builds whatever activity that one started. Each shown, non-empty text view
 * of that screen is printed as its resource entry name and text, such as "place: London,United
 * Kingdom". The title of the latest alert dialog follows when it is still showing.
 */
package com.android.bobweather;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The README's start, not part of the test run: starts the app as the launcher does, under
 * Robolectric with the weather-feed stand-in running, and prints what its main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

	@Test
	public void start() throws Exception {
		feed.FeedServer.start();
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Classes are looked up by name from the intents, so the run follows whatever the manifest
		// declares.
		Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		Host.idleUntil(splash::isFinishing);
		Intent next = shadowOf(splash).getNextStartedActivity();
		Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		System.out.println("== " + main.getClass().getSimpleName());
		print(main.getWindow().getDecorView());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog: " + shadowOf(dialog).getTitle());
		}
	}

	static void print(View view) {
		// isShown skips views hidden by themselves or by an ancestor; the walk is depth first,
		// with children in layout order.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			System.out.println(view.getResources().getResourceEntryName(view.getId()) + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
