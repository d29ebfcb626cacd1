/*
 * Lets the user pick a city for a three-day weather widget, either from a list read out of a raw
 * comma-separated resource or by typing to filter it, or hand off to current-location setup.
 * Online, tapping a city starts a background task that fetches weather for that city and its zone,
 * then formats it, pushes it into the widget, stores the zone and starts the day/time update
 * service. Offline, it falls back to cached data for the city, or shows an error dialog whose OK
 * blanks the widget. The parallel arrays filled once in onCreate, plus CityName and index set by
 * the tap handler, are the state shared with the task.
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
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.android.service.DayTimeUpdateThreeDaysService;
import com.valtalia.BobsWeather.R;
import com.valtalia.BobsWeather.XMLFeedParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class ShowCityList_3days<T> extends Activity {

	public static String ACTION_WIDGET_CONFIGURE = "ConfigureWidget";
	
	public static final String ACTION_REFRESH_CITY = "RefreshCity";
	
	public static String ACTION_TEMPERATURE_CONVERSION = "ActionReceiverWidget";
	
	public static final String ACTION_REFRESH_WIDGET = "RefreshCurrentWidget";
	public static final String ACTION_MODIFY_WIDGET = "ModifyCurrentWidget";
	public static final String ACTION_MODIFY_WIDGET_DAY1 = "ModifyDay1Widget";
	public static final String ACTION_MODIFY_WIDGET_DAY2 = "ModifyDay2Widget";
	public static final String ACTION_MODIFY_WIDGET_DAY3 = "ModifyDay3Widget";
	
	AppWidgetManager awm;
	RemoteViews remoteViews;
	EditText search_text;
	SharedPreferences.Editor sharedPrefEditor;
	SharedPreferences preferencesMemory;
	String Date1, Date2, Date3, Date4, Date5, tempInfo, temperature, descInfo2, descInfo3, descInfo4, descInfo5, currntDate, currntTime;
	String cityName;
	Boolean isTimeOut;
	
	double latitude, longitude;

	public static int MY_REQUEST_ID = 123;
	
	int index;
	EditText ET_search;
	Context c;
	/**
	 * Gives the static citylist a 1781 by 10 shape before any instance exists; onCreate then
	 * replaces it with this instance's list array.
	 */
	static
	{
		int[] dimensions = {1781,10};
		citylist = (String[][]) Array.newInstance (String.class, dimensions);
	}
	/**
	 * Holds the "city,country" labels shown in the list; cities, zones, countryList and list are
	 * parallel by row, and every loop runs to list.length, so all four must keep the same length
	 * of 1781.
	 */
	String[] cities =  new String[1781];
	public static String[][] citylist;
	String[] zones =  new String[1781];
	Button button;
	TextView TV_Temp;
	ArrayList<String> search_result = new ArrayList<String>();
	String[] field = new String[20];
	String[][] list = new String[1781][10];
	String[] countryList = new String[1781];
	
	String country = "";
	private ListView cityList;
	String line = null;
	String CityName = "NOCITY";
	/**
	 * Write cursors for getCityList; row is not reset inside that method, so it only fills rows
	 * correctly on the single call made from onCreate.
	 */
	int row = 0,col = 0;
	int a = 0;
	
	String baseUrl = "http://free.worldweatheronline.com/feed/weather.ashx?q=";
	String rear_Url = "&format=xml&num_of_days=5&key=YOUR_API_KEY";
	String descInfo1 = "clear";
	String currentCondition = "default";
	/**
	 * Stays INVALID_APPWIDGET_ID unless the launching intent carries EXTRA_APPWIDGET_ID.
	 */
	int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	String widgetId;
	Boolean temp_unit_saved;
	StringBuilder DataToSave = new StringBuilder();
	String ExactPlc = null;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Makes the host treat the configuration as cancelled if the user leaves without choosing
		// a city.
		setResult(RESULT_CANCELED);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.current_loc);
		c = this;
		
		// Intent which started the Activity
		Intent intent = getIntent();
		
		Bundle extras = intent.getExtras();
		if (extras != null) {
			mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}
		// Used as the suffix of preference keys, so widget 42 stores its zone under "zoneId_42".
		widgetId = Integer.toString(mAppWidgetId);
		
		// Get the shared preferences
		preferencesMemory = PreferenceManager
				.getDefaultSharedPreferences(ShowCityList_3days.this);
		sharedPrefEditor = preferencesMemory.edit();

		Button currLocBtn = (Button) findViewById(R.id.curr_loc);
		 currLocBtn.setOnClickListener(new View.OnClickListener()     
         {
               public void onClick(View v) 
               {  
            	     hideTheKeyboard(ShowCityList_3days.this, search_text);
            	     
            	     Context	context = ShowCityList_3days.this;
					 final Intent pcClick = new Intent(context, ConfigureApp_3days.class);
					 pcClick.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
		             // Forwards the result target, so the next activity can answer the widget host
		             // in place of this one.
		             pcClick.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		             context.startActivity(pcClick);
		             // This screen is closed after handing off to the current-location
		             // configuration, which receives the same widget id and answers the home
		             // screen in its place.
		             finish();

            } 
               
         });	
		 
		 search_text=(EditText)findViewById(R.id.search);
	    try {
			citylist=getCityList();
		} catch (IOException e1) 
		{
		}
		// Builds each label from the first field and the last field of the row, and takes the zone
		// from the second field.
		for(int i=0;i<list.length;i++)
		{
			cities[i]=citylist[i][0];
			cities[i]+=(","+countryList[i]);
			zones[i]=citylist[i][1];
	    }
		// Find ListView to populate
		cityList = (ListView) findViewById(R.id.CityList);
		
		
		 ArrayAdapter<String> arrayadapter = new ArrayAdapter<String>(getBaseContext(),R.layout.citylist, android.R.id.text1, cities);
		 // Setting list Adapter to listview
		 cityList.setAdapter(arrayadapter);
		 
		// Setting onClickListener to listview
	    cityList.setOnItemClickListener(new AdapterView.OnItemClickListener()       
    	{
	          public void onItemClick(AdapterView<?> av, View v, int pos, long id) 
	          {
	                // The tapped view's text is a "city,country" label; the loop maps it back to
	                // its row, and if no label matches, index keeps its previous value, starting
	                // at 0.
	                CityName = ((TextView) v).getText().toString();
	                
	                for (int i = 0; i < list.length; i++) {
	    				if (CityName.equals(cities[i])) {
	    					index = i; 
	    					break;
	    				}
	    				
	    			}
	                
	                hideTheKeyboard(ShowCityList_3days.this, search_text);
	                // The connection check picks between a live fetch through UpdateCityweather
	                // and the cached copy.
	                boolean connect = AllMethodsClass.checkInternetConnection(c);
	                
	                if (connect)
	                 {
	                 	new UpdateCityweather().execute();
	                 }
	                 else
	                 {
	                 	// Offline, a cached entry for the city is enough: the zone is saved, the
	                 	// three-day data is parsed into the widget and the screen closes.
	                 	String selected_city = AllMethodsClass.fetchFromCentralCache(CityName, c, mAppWidgetId);
	                 	if(selected_city!=null)
	                 	{
	                 		sharedPrefEditor.putString("zoneId_" + widgetId, zones[index]).commit();
	                 		try {
								AllMethodsClass.parseTokens_3days(selected_city, c, mAppWidgetId);
							} catch (Exception e) {
								e.printStackTrace();
							}
	                 		finish();
	                 	}
	                 	else
	                 	{
	                 		// With neither network nor cache, pressing OK fills the widget with
	                 		// blank data.
	                 		AlertDialog alertDialog = new AlertDialog.Builder(c).create();
							alertDialog.setTitle(R.string.Error_Msg);
							alertDialog.setMessage(getApplicationContext().getString(R.string.No_ConnMsg));
							alertDialog.setButton(getApplicationContext().getString(R.string.ok), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
						             AllMethodsClass.updateWidgetWithBlankData(c , mAppWidgetId);
								}
							});
							alertDialog.show();
	                 	}
	                 }  
	          } 
	          
        }); 

	    	//Add Text listener to perform search operations
	    	search_text.addTextChangedListener(new TextWatcher() {    
	    	   // onTextChanged has already cleared and refilled search_result by the time this
	    	   // runs, so the list is swapped to show only the matches.
	    	   public void afterTextChanged(Editable s) 
	    	   {
	               search_text.getText().toString();
	               try{   
	               cityList.setAdapter(new ArrayAdapter<String>(ShowCityList_3days.this, R.layout.citylist, search_result));
	            	  
	               }catch(Exception e){}
	           		
	           
	    	   }
	    	   
	    	   public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

	    	   public void onTextChanged(CharSequence s, int start, int before, int count) 
	    	   {
	    		   search_result.clear(); 
	    		    searchCityList(s);
	    	   }
	    	 }); 
	}

	/**
	 * Runs on the background thread from doInBackground; the result goes into cacheContent for
	 * onPostExecute to read, and the zone of the selected row is saved for this widget.
	 */
	public void UpdateMethod(){
		
		XMLFeedParser xmlFeedParser = new XMLFeedParser();
		cacheContent = xmlFeedParser.getWeatherForRemoteLocation(CityName, zones[index]);
		sharedPrefEditor.putString("zoneId_" + widgetId, zones[index]);
		sharedPrefEditor.commit();
	}
	
	String cacheContent=null;
	/**
	 * Takes the typed text, trimmed, as the city name; online, empty text only shows a toast, and
	 * offline the zone saved is the one at the current index.
	 */
	public void clickListener() {
		CityName = search_text.getText().toString();
		CityName = CityName.trim();
		
		  boolean connect = AllMethodsClass.checkInternetConnection(c);
			if (connect)
			{ //When network is available
				
			if (CityName.equals("")) 
				{
			  
					String enter_value =  getResources().getString(R.string.Enter_Value);
					Toast.makeText(getApplicationContext(), enter_value, Toast.LENGTH_LONG).show();
				}
				else{
					new UpdateCityweather().execute();
					}
			  
			} //When no internet connection
			else
			{
				String selected_city = AllMethodsClass.fetchFromCentralCache(CityName, c, mAppWidgetId);
	         	if(selected_city!=null)
	         	{
	         		sharedPrefEditor.putString("zoneId_" + widgetId, zones[index]).commit();
	         		try {
						AllMethodsClass.parseTokens_3days(selected_city, c, mAppWidgetId);
					} catch (Exception e) {
						e.printStackTrace();
					}
	         		finish();
	         	}
	         	else
	         	{
					AlertDialog alertDialog = new AlertDialog.Builder(c).create();
					alertDialog.setTitle(R.string.Error_Msg);
					alertDialog.setMessage(getApplicationContext().getString(R.string.No_ConnMsg));
					alertDialog.setButton(getApplicationContext().getString(R.string.ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
				             AllMethodsClass.updateWidgetWithBlankData(c , mAppWidgetId);
						}
					});
					alertDialog.show();
				}
			}
	}
	

	/**
	 * Exceptions, such as a missing window token, are printed and not rethrown.
	 */
	private void hideTheKeyboard(Context context, EditText editText){
	 try{
	  InputMethodManager keyboard = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	  keyboard.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	 }catch (Exception e){
	  e.printStackTrace();
	 }
	}
	
	/**
	 * Each line of the raw resource becomes one row of list, split on commas, with its last field
	 * copied into countryList; the file must have at most 1781 lines and each line at most 10
	 * fields, or the array writes go out of bounds.
	 */
	private String[][] getCityList() throws IOException {      //function to read the input file
		Context ctx = getApplicationContext();
		InputStream instream = ctx.getResources().openRawResource(R.raw.cities_final);
		if (instream != null) 
		{
			//prepare the file for reading
			InputStreamReader inputreader = new InputStreamReader(instream);
			BufferedReader buffreader = new BufferedReader(inputreader);
			//read every line of the file into the line-variable, one line
			int counter = 0;
			while (( line = buffreader.readLine()) != null) 
			{ 
				//split line and store it in the array field
				field = line.split(",");                                       
				 countryList[counter++]=field[field.length-1];
				for (String s: field)                                      
					{
								list[row][col]=s;                                                    //store the list cities.txt in the array list
								col++;
						// split never yields null elements, so country ends as the line's last
						// field.
						if(s != null)
							country = s;
					
					}
					// With four fields, col is 4, so col-2 and col-1 are 2 and 3 and the two
					// copies leave those columns unchanged.
					list[row][2]=list[row][col-2];                         //populate the list array
					list[row][3]=list[row][col-1];
					row++;
					col=0;
			}
			buffreader.close();
			for(int i=0;i<list.length;i++)
			{
				for(int j=0;j<3;j++)
				{}
			}
		}
		return list;
	}
	
	/**
	 * Appends into the shared search_result, which the caller clears first, and returns that same
	 * list.
	 */
	protected ArrayList<String> searchCityList(CharSequence s) 
	{             //Search function for listing Cities and Countries
		
		// Quoting makes typed characters such as "." or "(" match literally instead of as regex
		// syntax.
		String seq = Pattern.quote(s.toString());
		int j = 0;
		for (int i = 0; i < list.length; i++) 
		{
			 
			 // Case-insensitive prefix match on the label, so typing "pa" builds "(?i)" plus the
			 // quoted text plus ".*" and matches "Paris,FR".
			 if (cities[i].matches("(?i)" + seq + ".*")) 
			 {
				 search_result.add(cities[i]);
				 j++;
		     }
		 }
		 // Country matches are appended after city matches, for the entries not listed by city.
		 for (int i = 0; i < list.length; i++) 
		 {
			 
			 // Rows whose country starts with the text are added only when their city did not
			 // already match, so no label appears twice.
			 if (countryList[i].matches("(?i)" + seq + ".*") && !cities[i].matches("(?i)" + seq + ".*")) 
			 {
				 search_result.add(cities[i]);
 			     j++;
			 }
		 }
		 return search_result;
	}
	
	String morning="Morning";
	String evening="Evening";
	String night="Night";
	String afternoon="Afternoon";
	private class UpdateCityweather extends AsyncTask<String, Void, Void> 
	{
		// Dialog to show the progress of searching the city
		ProgressDialog dialog = new ProgressDialog(ShowCityList_3days.this);

		protected void onPreExecute() 
		{
			String wait_message = getResources().getString(R.string.Wait_Message);
			dialog.setMessage(wait_message);
			dialog.setTitle("");
			dialog.show();
		}

		/**
		 * The urls argument is ignored; execute() is called with none, and all input comes from
		 * CityName and index.
		 */
		protected Void doInBackground(String... urls) {
	    	UpdateMethod();	 	
			return null;
		}

		protected void onPostExecute(Void unused) 
		{	 
			// These status strings come back from the fetch in place of weather data; any of them
			// only shows a timeout toast and leaves the widget unchanged.
			if (cacheContent.equalsIgnoreCase("TIMEOUT") || 
					 cacheContent.equalsIgnoreCase("ANEXCEPTION") ||
					 cacheContent.equalsIgnoreCase("PARSERPROBLEM") ||
					 cacheContent.equalsIgnoreCase("NETWORKPROBLEM") ||
					 cacheContent.equalsIgnoreCase("NULLVALUE"))
			{
				
				Toast.makeText(getApplicationContext(),  getResources().getString(R.string.Connection_TimeOut), Toast.LENGTH_LONG).show();
			}
			else
			{
					// The raw feed is first turned into widget data, then used both for the widget
					// update and for the three-day parse.
					cacheContent = AllMethodsClass.getWeatherDataForWidgets(cacheContent);
				    AllMethodsClass.WidgetUpdate(cacheContent, c, mAppWidgetId, cacheContent, "", "", "");
					try {
						AllMethodsClass.parseTokens_3days(cacheContent, c, mAppWidgetId);
					} catch (Exception e) {
						e.printStackTrace();
					}
			}
			
			// Dismissing the dialog and starting DayTimeUpdateThreeDaysService run on both
			// branches; any exception here is ignored, and finish still closes the screen.
			try {
				dialog.dismiss();
				dialog = null;
				Intent dayTimeUpdate = new Intent(context, DayTimeUpdateThreeDaysService.class);  
		 		context.startService(dayTimeUpdate);
			}catch (Exception e) {
				
			}
			finish();
		}
	
	}
	
	/**
	 * Set when the activity instance is built, and used by onPostExecute to start the update
	 * service.
	 */
	Context context = this;
}
