package com.android.bobweather;

import android.app.Activity;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.valtalia.BobsWeather.R;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Timer;
import java.util.regex.Pattern;

/**
 * Configuration screen that lets the user pick a city from the raw cities resource or type one,
 * stores the choice in the private "search" file, then closes.
 */
public class ConfigureApp extends Activity {

	/**
	 * This array contains the list of cities in which weather details
	 * will be displayed in next dialog.
	 */
	public static String[][] citylist = new String[1781][10];
	public static int len = 0;

	/**
	 * ACTION_WIDGET_REFRESH is the action string used when refreshing the widget.
	 * It is declared static such that it can be accessed anywhere within the class
	 */
	public static String ACTION_WIDGET_REFRESH="ActionReceiverRefresh";

	static Timer timer=null;
	AppWidgetManager awm;
	Context appContext;
	private ListView cityList;
	DateFormat df;
	int[] widgetIds;   	  	
	FileOutputStream fos;	
	Uri uri=null;

	Context previousContext;

	/**
	 * Declared few variables which are used to read the city list from
	 * the raw cities resource, which further used for displaying city name
	 * and some other informations.
	 */
	String[] cities = new String[1781];
	String[] search_result = new String[1781];
	String[] zones = new String[1781];
	String[] countries = new String[1781];
	String[] Std = new String[1781];
	String[][] list = new String[1781][10];
	EditText search_text;
	View view;
	String line;
	String [] field=new String[20];
	String[] countryList = new String[1781];
	String country = "",CityName = "NOCITY";
	RemoteViews remoteViews;
	
	String Zone = "NOZONE",countryName = "NOCOUNTRY",StdName = "NOStd";
	float hour,min,sec;

	public int[] listArray = new int[1242];
	public String[][] adapterCityList = new String[1242][3];
	/**
	 * resultDate - stores current date and time
	 * row - required for loop iteration
	 */
	Date resultDate = new Date();
	OutputStream outStream = null;
	String city = "";
	Bitmap bitmap=null;
	int row = 0;
	int col = 0;
	int index = 0;
	int position;
	int flag;
	int awID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.configure);

		/**
		 * Retrives the city list from the raw cities resource and store it in "citylist", which
		 * further used in displaying the list of cities to user.
		 */
		search_text = (EditText) findViewById(R.id.search);
		Button button = (Button) findViewById(R.id.ok);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clickListener();
			}
		});

		try {
			// On an IOException the list stays as it was and the loop below still reads all 1781
			// rows, so every row must already be filled.
			citylist = getCityList();
		} catch (IOException e) {
			Log.e("Loading CityList", e.getMessage());
		}

		/**
		 * This loop is used to add cities and their respective countries with which its
		 * geographieally located. Countries names are picked from "countryList" array and
		 * cities names are picked from "citylist" array. Both the names are appended by comma(',', ); 
		 * Finally the string name been allocated to each variable of "cities" array.
		 */
		for (int i=0; i<1781; i++) {
			cities[i] = citylist[i][0];
			zones[i] = citylist[i][1];
			countries[i] = citylist[i][2];
			Std[i] = citylist[i][3];
			// Each entry shows as "city,country", with the country taken from the last comma field
			// of the same resource line.
			cities[i] = cities[i]+","+countryList[i];
		}

		/**
		 * Creates ListView and it is initialized with the cities list which already loaded in
		 * "citylist" array. When clicking on one of the city, "CityName" stores the clicked
		 * city name and it is written to the "search" file.
		 */
		cityList = (ListView) findViewById(R.id.CityList);

		cityList.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, cities));
		cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override            
			public void onItemClick(AdapterView<?> av, View v, int pos, long id) {

				// The stored name is the full row text, including the ",country" suffix, not just
				// the city.
				CityName = ((TextView) v).getText().toString();
				Log.i("bla", CityName);
				
				try {
					fos = openFileOutput("search", Context.MODE_PRIVATE);
					fos.write(CityName.getBytes());
					fos.flush();
					fos.close();
				} catch (Exception e) {			
					e.printStackTrace();
				}
				
				// The task shows the progress dialog, then dismisses it and finishes this activity.
				new UpdateCityweather().execute();
			}
		});

		search_text.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Log.i("non character","");
				searchCityList(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {	

			}

			public void afterTextChanged(Editable s) {
				String city1 = search_text.getText().toString();
				Log.i("city1", city1);
				// The list shows the matches of whatever is typed; empty text matches every city.
				Log.i("non character","");
				cityList.setAdapter(new ArrayAdapter<String>(ConfigureApp.this,
						android.R.layout.simple_list_item_1, search_result));

			}  
		});   
	}

	/**
	 * Reads each comma-separated line into one row: the fields go in order, then column 2 and 3
	 * are overwritten with the last two fields.
	 */
	private String[][] getCityList() throws IOException {

		Context context = getApplicationContext();
		InputStream instream = context.getResources().openRawResource(R.raw.cities_final);

		if (instream != null) {

			InputStreamReader inputreader = new InputStreamReader(instream);
			BufferedReader buffreader = new BufferedReader(inputreader);
			int counter = 0;
			while ((line = buffreader.readLine()) != null) {
				field = line.split(",");
				// The counter is never bounded, so a resource longer than 1781 lines throws
				// ArrayIndexOutOfBoundsException.
				countryList[counter++] = field[field.length - 1];
				for (String x : field) {
					// A line with more than 10 fields overflows the 10 columns of a row.
					list[row][col++] = x;
					if (x != null)
						country = x;
				}
				// With col as the field count, col-2 and col-1 are the last two fields; e.g. 5
				// fields put field 3 in column 2 and field 4 in column 3.
				list[row][2] = list[row][col-2];
				list[row][3] = list[row][col-1];
				row++;
				col = 0;
			}
			buffreader.close();

			for(int i=0;i<list.length;i++){
				// Only column 1 is cut to its first 6 characters; every row must have at least 6
				// characters there, or substring throws.
				for(int j=0;j<3;j++){
					if(j==1)
						list[i][j] = list[i][j].substring(0, 6);
				}
			}	     
		} 
		return list;  	    
	}

	/**
	 * Handles the "OK" button: writes the entered city to the "search" file
	 * and closes the dialog.
	 */
	public void clickListener() {

		String city = search_text.getText().toString();
		// Whitespace-only input is rejected, but accepted input is written untrimmed.
		if(city.trim().equals("")){

			Toast.makeText(getApplicationContext(), "Enter some value",
					Toast.LENGTH_LONG).show();
		}

		else{

			try {
				fos = openFileOutput("search", Context.MODE_PRIVATE);
				fos.write(search_text.getText().toString().getBytes());
				fos.flush();
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("crash is here","lll");
			}
			new UpdateCityweather().execute();	
		}
	}

	public void onBackPressed() {
		super.onBackPressed();
		// Leaving with Back also closes through the same task, so the previously saved "search"
		// file is kept.
		new UpdateCityweather().execute();
	}

	protected String[] searchCityList(CharSequence s) {
		String seq = s.toString();
		int j = 0;
		search_result = new String[cities.length];

		for (int i = 0; i < cities.length; i++) {
			// Pattern.quote makes the typed text literal, so "." or "(" match themselves; "(?i)"
			// makes the prefix test case-insensitive.
			if (cities[i].matches("(?i)"+Pattern.quote(seq)+".*")) {
				search_result[j] = cities[i];
				j++;
			}
		}
		// Only the matches, so the list shows no empty rows.
		search_result = Arrays.copyOf(search_result, j);
		return search_result;
	}	

	private class UpdateCityweather extends AsyncTask<String, Void, Void>{

		ProgressDialog dialog = new ProgressDialog(ConfigureApp.this);

		protected void onPreExecute() {
			dialog.setMessage("Please wait for few seconds...");
			dialog.setTitle("");
			// Back has already finished the activity, which then has no window for a dialog
			if(!isFinishing())
				dialog.show();
		}
		@Override
		protected Void doInBackground(String... params) {

			return null;
		}     

		protected void onPostExecute(Void result)
		{                
			dialog.dismiss();
			finish();
		}
	}
}
