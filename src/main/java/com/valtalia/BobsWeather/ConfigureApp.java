package com.valtalia.BobsWeather;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.android.bobweather.BobWeatherAppActivity;
import com.android.bobweather.LoadingScreenActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Timer;
import java.util.regex.Pattern;

/*
 * This class is used to search for new cities by typing the names in the Text search field and displaying the options and to select the particular city display that city in the main screen
 */
public class ConfigureApp extends Activity {
	/**
	 * Rows are filled from the raw city file; the size must be at least the number of lines in
	 * that file, or loading throws and the list stays partly filled.
	 */
	public static String[][] citylist = new String[1781][10];
	public static int len = 0;	static Timer timer = null;
	EditText search_text;
	Button save_btn;
	FileOutputStream fos;
	private ListView cityList;
	Uri uri = null;
	String[] cities = new String[1781];
	ArrayList<String> search_result = new ArrayList<String>();
	String[] zones = new String[1781];
	float hour, min, sec;
	int index;
	SharedPreferences preferencesMemory;
	SharedPreferences.Editor sharedPrefEditor;
	DateFormat df;
	View view;
	int[] widgetIds;
	ComponentName thisWidget;
	AppWidgetManager awm, appWidgetManager;
	public static String ACTION_WIDGET_REFRESH = "ActionReceiverRefresh";
	Context previousContext;
	RemoteViews remoteViews;
	Context c;
	/**
	 * Used as a file name to detect whether the screen was opened from a widget; it keeps this
	 * default when the extra is absent.
	 */
	String widgetId = "1000";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.configure);
		preferencesMemory = PreferenceManager
				.getDefaultSharedPreferences(ConfigureApp.this);
		sharedPrefEditor = preferencesMemory.edit();

		try {
			// Any failure, such as missing extras, is ignored and the default id is kept.
			widgetId = getIntent().getExtras().getString("widget_id");

		} catch (Exception e) {
		}
		search_text = (EditText) findViewById(R.id.search);
		Button button = (Button) findViewById(R.id.ok);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clickListener();
			}
		});

		try {
			// Loading errors are swallowed, so unfilled rows stay null and show as "null" entries.
			citylist = getCityList();

		} catch (Exception e) {

		}
	}

	String[][] list = new String[1781][10];
	String[] countryList = new String[1781];

	String CityName = "NOCITY";
	String Zone = "NOZONE";
	String countryName = "NOCOUNTRY";
	String StdName = "NOStd";
	Date resultDate = new Date();
	int spare = 0;
	String city = "";
	int position = 0;

	@SuppressWarnings("unchecked")
	@Override
	protected void onResume() {

		super.onResume();

		// Each entry displays as "city,country", where country is the last comma field of that
		// line in the file.
		for (int i = 0; i < list.length; i++) {
			cities[i] = citylist[i][0];
			zones[i] = citylist[i][1];
			countries[i] = citylist[i][2];
			Std[i] = citylist[i][3];
			cities[i] = cities[i] + ',' + countryList[i];
		}

		/*
		 * when an item of the list is clicked the city name is stored in the
		 * Search file and its zone id in the shared preferences.
		 */
		cityList = (ListView) findViewById(R.id.CityList);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.citylist, android.R.id.text1, cities);
		cityList.setAdapter(adapter);

		cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {

				CityName = ((TextView) v).getText().toString();

				// Matches the clicked text back to its row to find its zone; if nothing matches,
				// index keeps its previous value.
				for (int i = 0; i < list.length; i++) {
					if (CityName.equals(cities[i])) {
						index = i;
						break;
					}
				}
				hideTheKeyboard(ConfigureApp.this, search_text);
				// put details of the current selected city in the
				// SHAREDPREFERENCE
				sharedPrefEditor.putString("currentlyselectedcity", CityName);
				sharedPrefEditor.putString("currentlyselectedzoneId",
						zones[index]);
				sharedPrefEditor.putBoolean("selectedcitychanged", true);
				sharedPrefEditor.commit();

				try {
					fos = openFileOutput("Search", Context.MODE_PRIVATE);
					fos.write(CityName.getBytes());
					fos.flush();
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				File filecache = getBaseContext()
						.getFileStreamPath(widgetId);
				// The widget id file exists only for widget-backed launches, and only then is the
				// choice also written for the widget.
				if (filecache.exists()) {
					try {
						fos = openFileOutput("APP_FROM_WIDGET",
								Context.MODE_PRIVATE);
						fos.write(CityName.getBytes());
						fos.flush();
						fos.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Runs after the preferences are committed and the files written, so the restarted
				// screen reads the new city.
				new UpdateCityweather().execute();

			}

		});

		search_text.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				search_result.clear();
				// Results are cleared before each search, so the list shows only matches for the
				// current text.
				searchCityList(s);

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Builds the adapter from the collected results; an empty query still matches
				// every row.
				search_text.getText().toString();

				try {
					cityList = (ListView) findViewById(R.id.CityList);
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							ConfigureApp.this, R.layout.citylist,
							search_result);
					cityList.setAdapter(adapter);

				} catch (Exception e) {

				}
			}

		});
	}

	// To hide the keyboard first we need to get its window token
	private void hideTheKeyboard(Context context, EditText editText) {
		try {
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* save the items checked in the list */

	protected void SaveSelections() {
		// Get the default preference for the current application
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(getBaseContext());

		// Get the data to be saved - in this case, the listvew state -
		// which items are checked
		// and save the state as a SharedPreference
		SharedPreferences.Editor editor = preferences.edit();
		String savedItems = getSavedItems();
		editor.putString(SETTING_SELECTIONS, savedItems);
		editor.commit();

		preferences.getString(SETTING_SELECTIONS, "");
	}

	// get items which you want to save
	private String getSavedItems() {
		String checkedItems = "";
		ListAdapter listAdapter = cityList.getAdapter();
		for (int i = 0; i < listAdapter.getCount(); i++) {
			// Checked items are joined with "!", for example "Oslo,Norway!Lima,Peru".
			if (cityList.isItemChecked(i)) {
				if (checkedItems.length() > 0) {
					checkedItems = checkedItems + "!"
							+ cityList.getItemAtPosition(i);
				} else {
					checkedItems = checkedItems
							+ cityList.getItemAtPosition(i);
				}
			}
		}
		return checkedItems;
	}

	// to load data you saved
	private void LoadSelections() {
		SharedPreferences settingsActivity = getPreferences(MODE_PRIVATE);
		if (settingsActivity.contains(SETTING_SELECTIONS)) {
			String savedItems = settingsActivity.getString(SETTING_SELECTIONS, "");

			// break the comma separated list into an array of string values
			selectedItems.addAll(Arrays.asList(savedItems.split(",")));

			// finally, cycle through all of the entries in the list
			// and select the appropriate items
			ListAdapter listAdapter = cityList.getAdapter();
			for (int i = 0; i < listAdapter.getCount(); i++) {
				String currentItem = (String) listAdapter.getItem(i);

				// compare the value of the current item with the list of
				// saved items.
				if (selectedItems.contains(currentItem)) {
					cityList.setItemChecked(i, true);
				}
			}
		}
	}

	/*
	 * To read the list of cities from the .txt file to the listview
	 */
	int row = 0, col = 0;
	String line;
	String[] field = new String[20];

	String country = "";
String[] Std = new String[1781];
	private String[][] getCityList() throws IOException {

		Context context = this.getApplicationContext();
		InputStream instream = context.getResources()
				.openRawResource(R.raw.cities_final);
		if (instream != null) {
			InputStreamReader inputreader = new InputStreamReader(instream);

			BufferedReader buffreader = new BufferedReader(inputreader);
			int counter = 0;

			while ((line = buffreader.readLine()) != null) {

				field = line.split(",");
				// Countries are counted with a separate counter, but it advances together with
				// row, one per line.
				countryList[counter++] = field[field.length - 1];
				for (String x : field) {

					list[row][col++] = x;

					if (x != null) {
						country = x;
					}
				}
				// Columns 2 and 3 take the last two fields of the line, overwriting whatever was
				// stored there; a line with five fields a,b,c,d,e gives d and e.
				list[row][2] = list[row][col - 2];
				// A line needs at least two fields, or col - 2 is negative and this throws.
				list[row][3] = list[row][col - 1];
				row++;
				col = 0;
			}
			buffreader.close();
			for (int i = 0; i < list.length; i++) {
				for (int j = 0; j < 3; j++) {
				}

			}
		}

		return list;
	}

	public void clickListener() {

		

		String city = search_text.getText().toString();
		if (city.trim().equals("")) {
			String enter_value = getResources().getString(R.string.Enter_Value);

			Toast.makeText(getApplicationContext(), enter_value,
					Toast.LENGTH_LONG).show();
			return;
		}

		else {

			try {
				fos = openFileOutput("Search", Context.MODE_PRIVATE);
				fos.write(search_text.getText().toString().getBytes());
				fos.flush();
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			new UpdateCityweather().execute();
		}

	}

	// Closes the main screen and restarts the app with the selected city
	private class UpdateCityweather extends AsyncTask<String, Void, Void> {

		
		ProgressDialog dialog;
		
		
		public UpdateCityweather() {
			/*
			 * create a new progressdialog with the context of the current
			 * activity
			 */
			this.dialog = new ProgressDialog(ConfigureApp.this);

		}

		protected void onPreExecute() {
			
			
		}

		// run the process in a separate thread
		protected Void doInBackground(String... args) {

			
			

			sharedPrefEditor.putBoolean("currentlocationselectednowinapp",
					false);
			sharedPrefEditor.commit();

			// The previous main screen is closed so that only the screen started below remains
			// with the new city.
			if (BobWeatherAppActivity.mainActivity != null) {
				BobWeatherAppActivity.mainActivity.finish();
			}

			Intent intent = new Intent(ConfigureApp.this, LoadingScreenActivity.class);
			// Starts an activity and finishes this one from the background thread.
			startActivity(intent);
			finish();
			return null;
		}

		protected void onPostExecute(Void result) {
			
		
		}

	}

	String[] countries = new String[1781];

	@SuppressLint("NewApi")
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	protected ArrayList<String> searchCityList(CharSequence s) {
		// The query is quoted, so characters such as "." or "(" match literally; "(?i)" makes it a
		// case-insensitive prefix match.
		String seq = Pattern.quote(s.toString());
		int j = 0;
		for (int i = 0; i < list.length; i++) {
			if (cities[i].matches("(?i)" + seq + ".*")) {
				search_result.add(cities[i]);
				j++;
			}
		}
		// Then the rows whose country, not city, matches.
		for (int i = 0; i < list.length; i++) {
			if (countryList[i].matches("(?i)" + seq + ".*") && !cities[i].matches("(?i)" + seq + ".*")) {
				search_result.add(cities[i]);
				j++;
			}

		}

		return search_result;
	}

	public int[] listArray = new int[1242];
	public String[][] adapterCityList = new String[1242][3];

	int awID = 0;
	Bitmap bitmap = null;
	OutputStream outStream = null;
	int flag = 0;

	final String SETTING_SELECTIONS = "todolist";
	private ArrayList selectedItems = new ArrayList();
}
