/*
 * Lets the user pick a city for one home-screen widget from a list read from a raw resource,
 * filter that list by typed prefix, and then load the city's weather. onCreate parses the resource
 * into parallel arrays of display names, zone ids and countries, and the list, the search watcher
 * and the click handler all share the same row index across them. When the device is online, a
 * chosen city starts an UpdateCityweather task: its background step fetches the forecast and saves
 * the zone under a per-widget preference key, and its final step updates the widget and closes the
 * screen. When offline, a cached copy is used if one exists. The widget id comes from the launch
 * intent and is passed to every helper call.
 */
package com.android.buttonwidget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.valtalia.BobsWeather.R;
import com.valtalia.BobsWeather.XMLFeedParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class ShowCityList<T> extends Activity{
	/**
	 * Replaced in onCreate by the array getCityList returns; column 0 holds the city name and
	 * column 1 the zone id.
	 */
	public static String[][] citylist = new String[1186][10];
	/**
	 * Display strings in the form "name,country", one per parsed row, at the same index as zones
	 * and countryList.
	 */
	String cities[] = new String[1781];
	String zones[] = new String[1781];
	ArrayList<String> search_result = new ArrayList<String>();
	Context c;
	int index;
	Button button;
	RemoteViews remoteViews;
	EditText search_text;
    String field[] = new String[20];
    String[][] list = new String[1781][10];
    String[] countryList = new String[1781];
    String country = "";
    String line = null;
    /**
     * Set by a list tap or by clickListener, and read later on the background thread by
     * UpdateMethod.
     */
    String CityName = "NOCITY";
    int row = 0, col = 0;
    int matchCount = 0;
    /**
     * Joined around the city name in checkNetworkTimeout.
     */
    String baseUrl = "http://free.worldweatheronline.com/feed/weather.ashx?q=";
	String rear_Url = "&format=xml&num_of_days=5&key=YOUR_API_KEY";
	/**
	 * Stays at the invalid-id value when the launch intent carries no extras.
	 */
	int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	String ExactPlc = null;
	String cacheContent = null;
	/**
	 * The widget id as text; it is the suffix of the "zoneId_" preference key.
	 */
	String widgetId, temperature; 
	private ListView cityList;
	EditText ET_search;
	TextView TV_Temp;
	SharedPreferences preferencesMemory;
	SharedPreferences.Editor sharedPrefEditor;
	Boolean isTimeOut;
	double latitude, longitude;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Unless something else sets a result, whoever started this activity receives
		// RESULT_CANCELED when it closes.
		setResult(RESULT_CANCELED);
		// Force portrait orientation
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// set layout
		setContentView(R.layout.current_loc);
		c = this;
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// Get appWidgetId from extras , so that we can update the widget later
		if (extras != null) {
			mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}
    	widgetId = Integer.toString(mAppWidgetId);
    	preferencesMemory = PreferenceManager.getDefaultSharedPreferences(this);
		sharedPrefEditor = preferencesMemory.edit();
		Button currLocBtn = (Button)findViewById(R.id.curr_loc);
        currLocBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                hideTheKeyboard(ShowCityList.this, search_text);
                Context context = ShowCityList.this;
                Intent intent = new Intent(context, ConfigureApp.class);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
                intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                context.startActivity(intent);
                // This screen closes after handing the widget id to ConfigureApp, whose result
                // goes to the home screen in its place.
                finish();
            }
        });
		search_text=(EditText) findViewById(R.id.search);
		
		try {
			// On an IOException, citylist keeps its earlier value.
			citylist = getCityList();
		} catch (IOException e1)
		{
			
		}
    	// For a row parsed from "Paris,1,France", cities gets "Paris,France" and zones gets "1".
    	for (int i = 0; i < list.length; i++) {
			this.cities[i] = citylist[i][0];
			cities[i] = cities[i] + "," + countryList[i];
			this.zones[i] = citylist[i][1];
		}
    	
		cityList = (ListView)this.findViewById(R.id.CityList);
		cityList.setAdapter(new ArrayAdapter<String>(getBaseContext(), R.layout.citylist, android.R.id.text1,cities));
		
		cityList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
	    // Maps the tapped text back to its row. If no row matches, index keeps its previous value,
	    // which is 0 at first.
	    CityName = ((TextView) v).getText().toString();
	    for (int i = 0; i < list.length; i++) {
    		if(CityName.equals(cities[i])){
		    	index = i;
		    	break;
	    		}
    	}
	    hideTheKeyboard(ShowCityList.this,search_text);
		boolean connect = AllMethodsClass.checkInternetConnection(ShowCityList.this.c);
		// The task is handed ExactPlc, but doInBackground ignores its arguments and reads CityName
		// and index from the fields.
		if(connect){
			boolean connect_time = checkNetworkTimeout(CityName);
			if(connect_time){
				
				// From Honeycomb on, plain execute runs tasks one at a time, so the thread pool is
				// named explicitly to get parallel execution.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					{
					
					new UpdateCityweather().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
							ExactPlc);
				}
				else
					
				{
					new UpdateCityweather().execute(ExactPlc);
				}
			}		
			} else{
				// Offline path: the city's last stored data is looked up by name. On a hit, the
				// zone is saved and the data parsed for this widget before the screen closes.
				String selected_city = AllMethodsClass.fetchFromCentralCache(CityName,ShowCityList.this.c,
						ShowCityList.this.mAppWidgetId);
				if(selected_city != null){
					sharedPrefEditor.putString("zoneId_" + widgetId, zones[index]).commit();
					try {
							AllMethodsClass.parseTokens(selected_city,ShowCityList.this.c,
								mAppWidgetId);
						} catch (Exception e) {
							e.printStackTrace();
						}
					
					finish();
				} else{
					AlertDialog alertDialog; 
					alertDialog = new AlertDialog.Builder(ShowCityList.this.c).create(); 
					alertDialog.setTitle(R.string.Error_Msg); 
					alertDialog.setMessage(ShowCityList.this.getApplicationContext().getString(R.string.No_ConnMsg));
					// The OK button calls noLocationData for this widget, and the screen stays
					// open.
					alertDialog.setButton(ShowCityList.this.getApplicationContext().getString(R.string.ok), new 	DialogInterface.OnClickListener() 
					{ 
						public void onClick(DialogInterface dialog, int which){ 
							AllMethodsClass.noLocationData(ShowCityList.this.c, mAppWidgetId);
						} 
					}); 
			    	
					alertDialog.show(); 
				}
			}
			}
		});
		
		search_text.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The results are rebuilt from scratch on every keystroke, and afterTextChanged
				// then shows them by installing a new adapter.
				ShowCityList.this.search_result.clear();
				ShowCityList.this.searchCityList(s);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				try{
					ShowCityList.this.cityList.setAdapter(new ArrayAdapter<String>(ShowCityList.this, R.layout.citylist,search_result));
				}catch(Exception e){
				}
			}
			
		});
	}
	
	private void hideTheKeyboard(Context context,EditText editText){
		try{
			InputMethodManager in = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		    in.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads one comma-separated line per row. Every field is copied into list[row], and then the
	 * last two fields are copied again into columns 2 and 3. Example: "Paris,1,France" gives col =
	 * 3, so column 2 = list[row][1] = "1" and column 3 = "France". The last field of each line
	 * also goes into countryList. row and col are fields, and row is never reset, so a second call
	 * would continue after the rows already filled. Rows beyond the file's line count stay null.
	 */
	private String[][] getCityList() throws IOException {
		Context context = getApplicationContext();
		InputStream instream = null;
		instream = context.getResources().openRawResource(R.raw.cities_final);
		
		if (instream != null) {
		    InputStreamReader inputreader = new InputStreamReader(instream);
		    BufferedReader buffreader = new BufferedReader(inputreader);
		    int counter = 0;

		    while (( line = buffreader.readLine()) != null) {
		        field = line.split(",");
		        countryList[counter++] = field[field.length-1];
		        for(String column : field){
		            list[row][col++] = column;
		            if(column != null){
		            	country = column;
		            }
		        } 
		        list[row][2] = list[row][col - 2];
		        list[row][3] = list[row][col - 1];
		        
		        row++;
		        col = 0;
		    }
		    buffreader.close();

		    for(int i = 0; i < list.length; i++){
		        for(int j = 0; j < 3;j++){
		        }
		    }
		}
		return list;
	}

	/**
	 * Days 1 to 7 map to Sun through Sat, and 8 to 11 wrap round to Sun through Wed. Any other
	 * value returns null; for example, 9 gives "Mon" and 12 gives null.
	 */
	private String findDay(int day)
	{
		String setDay = null;
		switch (day) {
		case 1:
		case 8:
			setDay = "Sun";
			break;
		case 2:
		case 9:
			setDay = "Mon";
			break;
		case 3:
		case 10:
			setDay = "Tue";
			break;
		case 4:
		case 11:
			setDay = "Wed";
			break;
		case 5:
			setDay = "Thu";
			break;
		case 6:
			setDay = "Fri";
			break;
		case 7:
			setDay = "Sat";
			break;
		default:
			break;
		}
		return setDay;

	}

	/**
	 * Uses the trimmed search text as the city name. When online, an empty name only shows a
	 * toast. When offline, the name goes straight to the cache lookup, paired with whatever index
	 * was last set.
	 */
	public void clickListener() {
		CityName = search_text.getText().toString();
		CityName = CityName.trim();
		boolean connect = AllMethodsClass.checkInternetConnection(c);
		if(connect){
			boolean connect_time = checkNetworkTimeout(CityName);
			if(connect_time){
				if(CityName.equals("")){
					String enter_value = getResources().getString(R.string.Enter_Value);
					Toast.makeText(getApplicationContext(), enter_value,Toast.LENGTH_LONG).show();
				}else
				{
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					{
					
					new UpdateCityweather().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
							ExactPlc);
				}
				else
				{
					new UpdateCityweather().execute(ExactPlc);
				}
			}
			}
		} else{
			String selected_city = AllMethodsClass.fetchFromCentralCache(CityName,c,
					mAppWidgetId);
			if(selected_city != null){
				sharedPrefEditor.putString("zoneId_" + widgetId, zones[index]).commit();
				
				try {
					AllMethodsClass.parseTokens(selected_city,c,
						mAppWidgetId);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				finish();
			} else{
				String error_msg = getResources().getString(R.string.Error_Msg);
				String no_connMsg = getResources().getString(R.string.No_ConnMsg);
				alertbox(error_msg, no_connMsg);
			}
		}
	}
		
		
	/**
	 * Shows a progress dialog while UpdateMethod runs off the main thread. Then it either reports
	 * a failure or pushes the result to the widget, and in both cases it closes the screen.
	 */
	private class UpdateCityweather extends AsyncTask<String, Void, Void> {
		ProgressDialog dialog = new ProgressDialog(ShowCityList.this);
		@Override
		protected void onPreExecute() {
			String wait_message = getResources().getString(R.string.Wait_Message);
			dialog.setMessage(wait_message);
			dialog.setTitle("");
			dialog.show();
		}

		@Override
		protected Void doInBackground(String... ExactPlc) {
			UpdateMethod();
		return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			Log.e("DATAAA FETCHED:::::",cacheContent);
			// Any of these five sentinel strings from the fetch means no usable data, so only a
			// toast is shown.
			if(cacheContent.equalsIgnoreCase("TIMEOUT") ||cacheContent.equalsIgnoreCase("ANEXCEPTION") || cacheContent.equalsIgnoreCase("PARSERPROBLEM") ||cacheContent.equalsIgnoreCase("NETWORKPROBLEM")||cacheContent.equalsIgnoreCase("NULLVALUE")){
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.Connection_TimeOut),Toast.LENGTH_LONG).show();
			}else{
				// The raw feed is converted first, and that converted text is what both
				// WidgetUpdate and parseTokens receive.
				cacheContent = AllMethodsClass.getWeatherDataForWidgets(cacheContent);
				AllMethodsClass.WidgetUpdate(cacheContent, c, mAppWidgetId, cacheContent,"","","");
				try {
					AllMethodsClass.parseTokens(cacheContent,c,
						mAppWidgetId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			try{
				dialog.dismiss();
				dialog = null;
			}catch(Exception e){}
			finish();
		}
	}
	
	/**
	 * Builds a request string from the city name and always returns true, so the online branches
	 * always go on to start the task.
	 */
	public boolean checkNetworkTimeout(String city)
	{
		String customUrl =baseUrl + city + rear_Url;
		return true;
	}
	/**
	 * Cancelable alert whose single button dismisses it and closes the activity.
	 */
	public void alertbox(String title, String mymessage) {
        new AlertDialog.Builder(this)
                .setMessage(mymessage)
                .setTitle(title)
                .setCancelable(true)
                .setNeutralButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int whichButton){
                                dialog.dismiss();
                                finish();
                            }
                        }).show();
    }
	
	/**
	 * Runs on the task's background thread and fetches by CityName plus the zone at index, so both
	 * must be set before the task starts. commit writes the preference synchronously.
	 */
	public void UpdateMethod() {
		cacheContent = new XMLFeedParser().getWeatherForRemoteLocation(CityName, zones[index]);
		sharedPrefEditor.putString("zoneId_" + widgetId,
				zones[index]);
		sharedPrefEditor.commit();
	}
	
	// Collects the cities whose name or country starts with the typed text
	protected ArrayList<String> searchCityList(CharSequence s) {
		// Pattern.quote escapes regex characters in the typed text, and "(?i)" makes the match
		// ignore case. Typing "par" adds "Paris,France" in the first pass.
		String seq = s.toString();
		int j=0;
		for (int i = 0; i < list.length; i++) {
			if(cities[i].matches("(?i)" + Pattern.quote(seq) + ".*")){
				search_result.add(cities[i]);
				j++;
			}
		}
    	// A second pass by country, for the rows the name pass did not add.
    	for (int i = 0; i < list.length; i++) 
    	{
    		// Typing "par" adds a row such as "Asuncion,Paraguay" here, because its country
    		// matches and its name does not. The second test stops a row that matched on both from
    		// being added twice.
    		if(countryList[i].matches("(?i)" + Pattern.quote(seq) + ".*") && !cities[i].matches("(?i)" + Pattern.quote(seq) + ".*"))
    		{
    			search_result.add(cities[i]);
    			j++;
    		}
    	}
    	// The same search_result field is filled and returned, and the text watcher reads it from
    	// there.
    	return search_result;
	}

	}
