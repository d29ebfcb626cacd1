package com.android.bobweather;

import android.app.ListActivity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import java.io.FileOutputStream;

/**
 * Lists the device's images; the one picked has its path written to Bobweatherfile, which the main
 * screen reads in onResume to set its background, then this screen closes.
 */
public class gallery extends ListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// DATA is the file path. The _id column is there because SimpleCursorAdapter needs one. A
		// clicked row's column 0 is the path.
		String[] img = { MediaStore.Images.ImageColumns.DATA, MediaStore.Images.Thumbnails._ID };
		Cursor imagecursor = managedQuery(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, img, null,
				null, MediaStore.Images.Media._ID);
		// The path shows both as the picture and as its name.
		setListAdapter(new SimpleCursorAdapter(this, android.R.layout.activity_list_item, imagecursor,
				new String[] { img[0], img[0] }, new int[] { android.R.id.icon, android.R.id.text1 }));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The adapter's cursor comes back moved to the clicked row, so getString(0) reads that
		// image's path.
		Cursor imagecursor = (Cursor) l.getItemAtPosition(position);
		try {
			FileOutputStream foss = openFileOutput("Bobweatherfile", MODE_PRIVATE);
			foss.write(imagecursor.getString(0).getBytes());
			foss.flush();
			foss.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The screen closes whether or not the path was written.
		finish();
	}
}
