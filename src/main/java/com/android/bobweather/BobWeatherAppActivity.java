/*
 * Shows current weather and a three-day forecast for one place, in Celsius or Fahrenheit, over sky
 * effects chosen from the weather description. The place comes from network location with reverse
 * geocoding, from a name typed into a dialog, or from stored files. checkCity, checkCityC and
 * onLocationChanged build a feed address and pass it to fetchFromAPI, which reads it on a worker
 * thread, parses it on the main thread, fills the views and writes a one-line cache that onCreate
 * and onResume read back. Private files link the steps: Cachefile holds the last results, LatLon
 * the last coordinates and place, Bobweatherfile the chosen background, and search a place name
 * read on resume. Each call site runs stopAnim before startAnim, so the previous effect's layers
 * and animations are cleared before new ones are drawn.
 */
package com.android.bobweather;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valtalia.BobsWeather.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class BobWeatherAppActivity extends Activity implements View.OnClickListener,LocationListener {
	/**
	 * Frame animation of the thunder overlay, stored here when startAnim's snow or rain branch
	 * starts it.
	 */
	AnimationDrawable frameAnimation;
	/**
	 * Layers whose backgrounds startAnim sets; stopAnim clears the same ids by looking them up
	 * again.
	 */
	View layout1;
	View layout2;
	View layout3;
	LocationManager locationManager;
	Geocoder geocoder;
	private static final String TAG = "LocationActivity";
	/**
	 * Number of images the media store reported in onCreate; it stays 0 when that query fails, and
	 * showthemeList then refuses the custom image choice.
	 */
	private int count=0;
	
	/**
	 * Eleven translations built once in onCreate and shared: startAnim resets and restarts them,
	 * and stopAnim cancels all of them, so both need onCreate to have run first.
	 */
	Animation animation1;
	Animation animation2;
	Animation animation3;
	Animation animation4;
	Animation animation5;
	Animation animation6;
	Animation animation7;
	Animation animation8;
	Animation animation9;
	Animation animation10;
	Animation animation11;
	
	TextView Test1;
	
	/**
	 * One flag per image counted in onCreate; it stays null when the media query throws.
	 */
	public boolean[] thumbnailsselection;
	
	/**
	 * A feed address is baseUrl, then a URL-encoded query (a city name or a "lat,lon" pair), then
	 * rear_Url, which asks for XML and four days: today plus the three forecast days that
	 * fetchFromAPI reads.
	 */
	String baseUrl="http://free.worldweatheronline.com/feed/weather.ashx?q=";
	String rear_Url="&format=xml&num_of_days=4&key=YOUR_API_KEY";
	/**
	 * Last location as decimal strings, written by onLocationChanged before each coordinate
	 * search.
	 */
	String lat="a",lon="b";
	
		
	/**
	 * isVisible records whether a forecast panel (r1 or r1f) is open; isVisiblef records whether
	 * Fahrenheit is shown. changeToFar, ViewNext3Info and onPause keep both flags in step with the
	 * panels.
	 */
	boolean isVisible=false;
	boolean isVisiblef=false;
	/**
	 * Celsius forecast highs and lows start as "?", so until the cache or the feed arrives the
	 * rows read like "Mon ?°|?°".
	 */
	String NextMaxT1="?",NextMinT1="?",NextMaxT2="?",NextMinT2="?",NextMaxT3="?",NextMinT3="?";
	
	/**
	 * Fahrenheit values from the feed or the cache; they stay null until one of them has been
	 * read, and changeToFar shows them as they are.
	 */
	String tempF=null,CurrentMaxTF=null,CurrentMinTF=null;
	
	/**
	 * descInfo1 is today's description and chooses the effect in startAnim; currentCondition is
	 * the time-of-day word from findCondition, where "Night" turns on the night layer.
	 */
	String descInfo1="clear";
	String currentCondition="default";
	TextView TV_Place,TV_Temp,TV_Desc,TV_Cond,TV_Date,TV_MaxT,TV_MinT,TV_NextDay1,TV_NextDay2,TV_NextDay3;
	/**
	 * tmp, CurrentMaxT and CurrentMinT hold Celsius values; the names ending in F hold the
	 * Fahrenheit forecast.
	 */
	String tmp=null,CurrentMaxT=null,CurrentMinT=null,NextMaxT1F="?",NextMinT1F="?",NextMaxT2F="?",NextMinT2F="?",NextMaxT3F="?",NextMinT3F="?";
	String tempInfo,tempp;
	/**
	 * Set to 1 while startAnim draws a night sky; the cloud effect then uses cloud1 and cloud2
	 * instead of cloud3, cloud4 and the sun.
	 */
	int nightFlag=0;
	int yyy=0;
	TextView TV_Unit;


	/**
	 * Short day names for the three forecast rows, computed in onCreate by findDay; currntDate and
	 * currntTime hold the shown date and the time passed to findCondition.
	 */
	String nextday1="abc",nextday2="abc",nextday3="abc",currntDate,currntTime;
	String bgflag="default";
	TextView TV_NextDay1f,TV_NextDay2f,TV_NextDay3f;
	/**
	 * Place from the last reverse geocoding; it keeps an earlier value when a later lookup finds
	 * nothing.
	 */
	String ExactPlc=null;
	/**
	 * Cplacename is the place currently shown; OldCplacename keeps the one before it, so a failed
	 * name search can restore it.
	 */
	String Cplacename,OldCplacename;
	String selectedItem="default";
	/**
	 * Stays 0 until the first onResume finishes; after that, onResume refreshes from the network
	 * and fetchFromAPI restarts the animations, which the first pass does not do.
	 */
	int resumedOnce=0;
	/** The main screen while it exists, so that another screen can close it. */
	public static BobWeatherAppActivity mainActivity;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		mainActivity = this;
		
		// The image count sizes thumbnailsselection and lets showthemeList tell whether any image
		// exists for a custom background.
		try
		{
			String[] img = { MediaStore.Images.ImageColumns.DATA,MediaStore.Images.Thumbnails._ID };
			Cursor imagecursor = managedQuery(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, img, null,
					null, MediaStore.Images.Media._ID);
			this.count = imagecursor.getCount();
			this.thumbnailsselection =new boolean[this.count];
		}
		catch(Exception e)
		{
			Log.i("sdcard issue", "");
		}
		
		TV_Place=(TextView)findViewById(R.id.place);
		TV_Temp=(TextView)findViewById(R.id.avg_temp);
		TV_Desc=(TextView)findViewById(R.id.weather);
		TV_Cond=(TextView)findViewById(R.id.daytime);
		TV_Date=(TextView)findViewById(R.id.date);
		TV_MaxT=(TextView)findViewById(R.id.max);
		TV_MinT=(TextView)findViewById(R.id.min);
		TV_NextDay1=(TextView)findViewById(R.id.next_day);
		
		TV_NextDay2=(TextView)findViewById(R.id.after_1_day);
		
		TV_NextDay3=(TextView)findViewById(R.id.after_2_days);
		TV_Desc.setSelected(true);
		TV_Place.setSelected(true);
		
		TV_NextDay1f=(TextView)findViewById(R.id.next_dayf);
		
		TV_NextDay2f=(TextView)findViewById(R.id.after_1_dayf);
		
		TV_NextDay3f=(TextView)findViewById(R.id.after_2_daysf);
		
		TV_Unit=(TextView)findViewById(R.id.zero);
	
		
		
		// No location updates are requested here; UpdateInfo and onResume register this activity
		// as the listener.
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		geocoder = new Geocoder(this); 
		
		
		
		// The four-value constructor takes from-X, to-X, from-Y and to-Y offsets in pixels
		// relative to each view. 1 and 2 fall from -350 to 450 for snow crystals, 3 to 5 cross
		// from -295 to 295 for clouds, 6 and 8 drop 100 for rain, 9 and 10 end at 10, and 7 and 11
		// cross while moving up 50.
		animation1 = new TranslateAnimation(0, 0,-350,450);
		 animation2 = new TranslateAnimation(0, 0,-350,450);
		 animation3 = new TranslateAnimation(-295, 295, 75, 75);
		 animation4 = new TranslateAnimation(-295, 295, 75, 75);
		 animation5 = new TranslateAnimation(-295, 295, 75, 75);
		 animation6 = new TranslateAnimation(0, 0,0,100);
		 animation7 = new TranslateAnimation(-295, 295, 100, 50);
		 animation8 = new TranslateAnimation(0, 0,0,100);
		 animation9 = new TranslateAnimation(0, 0,-250,10);
		 animation10 = new TranslateAnimation(0, 0,-150,10);
		 animation11 = new TranslateAnimation(-295, 295, 100, 50);
		 
		 
		 // Restores the last saved weather at once, so the screen has values before any network
		 // answer. Cachefile is one line of 22 fields split by '!', in the order fetchFromAPI
		 // writes them.
		 File  filecache = getBaseContext().getFileStreamPath("Cachefile");
			
			if(filecache.exists())
			{	
				try
				{
					
					InputStreamReader inr1 = new InputStreamReader(openFileInput("Cachefile"));		
					
					String msg1 = new BufferedReader(inr1).readLine();
					inr1.close();
					Log.i("fileimage", msg1);
					if (msg1 != null) {
						// StringTokenizer skips empty fields, so every field must be non-empty or
						// the later ones shift. A short line throws NoSuchElementException, and
						// the catch below leaves the views that were not yet set as they are.
						StringTokenizer tokenCache=new StringTokenizer(msg1,"!");
						Cplacename=tokenCache.nextToken();
						// Decoding here covers a name still stored in URL-encoded form, for
						// example City%2CCountry, which becomes City,Country.
						Cplacename=URLDecoder.decode(Cplacename);
						TV_Place.setText(Cplacename);
						descInfo1=tokenCache.nextToken();
						TV_Desc.setText(descInfo1);
						TV_Cond.setText(tokenCache.nextToken());
						TV_Date.setText(tokenCache.nextToken());
						tmp=tokenCache.nextToken();
						tempp=tmp;
						 CurrentMaxT=tokenCache.nextToken();
						 CurrentMinT=tokenCache.nextToken();
						 TV_Temp.setText(tmp);
						 TV_MaxT.setText(CurrentMaxT+"\u00B0");
						 TV_MinT.setText(CurrentMinT+"\u00B0");
						 NextMaxT1=tokenCache.nextToken();
						 NextMaxT2=tokenCache.nextToken();
						 NextMaxT3=tokenCache.nextToken();
						 NextMinT1=tokenCache.nextToken();
						 NextMinT2=tokenCache.nextToken();
						 NextMinT3=tokenCache.nextToken();
						 
						
						 
						 // The Fahrenheit group is stored as current, max and min, then the three
						 // forecast maxima, then the three minima.
						 tempF=tokenCache.nextToken();
							CurrentMaxTF=tokenCache.nextToken();
							CurrentMinTF=tokenCache.nextToken();
							NextMaxT1F= tokenCache.nextToken() ;
							NextMaxT2F=tokenCache.nextToken();
							NextMaxT3F=tokenCache.nextToken();
							NextMinT1F=tokenCache.nextToken();
							NextMinT2F=tokenCache.nextToken();
							NextMinT3F=tokenCache.nextToken();
							TV_Unit.setText("\u00B0C");
							
							
							
							// With no stored coordinates the refresh searches by the cached name.
							// Otherwise LatLon holds "lat,lon!place": "10.5,20.25!Town" gives the
							// query 10.5,20.25, and the shown place is Town.
							File direct = getFilesDir();
							 File  files = new File(direct,"LatLon");
							 
							 if(!files.exists())
 							{
								checkCity(Cplacename);
 							}
 							else
 							{
 								InputStreamReader inrc = new InputStreamReader(openFileInput("LatLon"));		
 								
 								String msg = new BufferedReader(inrc).readLine();
 								inrc.close();
 								Log.i("Latloncontent", msg);
 								if (msg != null) {
 									
 									StringTokenizer llCache=new StringTokenizer(msg,"!");
									String latlon=llCache.nextToken();
									String cplace=llCache.nextToken();
 									checkCityC(latlon,cplace);
 								}
 							}
							
							 
						 
					}
				}catch(Exception e)
				{
					e.printStackTrace();
				}
			
			}
			
			
			 
		
		
		// Tapping a temperature figure, the unit or this line toggles the unit; tapping the date
		// or the time of day opens or closes the forecast; tapping the image, the place or the
		// description opens ConfigureApp.
		ImageView imageline=(ImageView) findViewById(R.id.line4);
		imageline.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeToFar();

			}
		});
		
		TV_Unit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeToFar();
			}
		});
		
		TV_Cond.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewNext3Info();
			}
		});
		

		TV_Temp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeToFar();
			}
		});
		
		TV_MaxT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeToFar();
			}
		});
		
		TV_MinT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeToFar();
			}
		});
		
		TV_Date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewNext3Info();
			}
		});
		
		ImageView image=(ImageView) findViewById(R.id.image);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startConfigureApp();
				
			}
		});
		
		TV_Place.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startConfigureApp();
			}
		});
		
		TV_Desc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startConfigureApp();			
				}
		});
		
		// Set date and next 3 days date
		
		int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		Log.i("day no",String.valueOf(day));
		 // DAY_OF_WEEK is 1 for Sunday through 7 for Saturday, so these arguments range from 2 to
		 // 10. On a Saturday (7) they are 8, 9 and 10, which findDay maps to Sun, Mon and Tue.
		 nextday1 = findDay(day+1);
		 nextday2 = findDay(day+2);
		 nextday3 = findDay(day+3);
		
		
		 // Each row reads like "Mon 21°|12°"; the rows ending in f are built the same way for the
		 // Fahrenheit panel.
		 TV_NextDay1.setText(nextday1+" "+NextMaxT1+"\u00B0"+"|"+NextMinT1+"\u00B0");
		 TV_NextDay2.setText(nextday2+" "+NextMaxT2+"\u00B0"+"|"+NextMinT2+"\u00B0");
		 TV_NextDay3.setText(nextday3+" "+NextMaxT3+"\u00B0"+"|"+NextMinT3+"\u00B0");
		
		TV_NextDay1f.setText(nextday1+" "+NextMaxT1F+"\u00B0"+"|"+NextMinT1F+"\u00B0");
		 TV_NextDay2f.setText(nextday2+" "+NextMaxT2F+"\u00B0"+"|"+NextMinT2F+"\u00B0");
		 TV_NextDay3f.setText(nextday3+" "+NextMaxT3F+"\u00B0"+"|"+NextMinT3F+"\u00B0");
		
	}
	
	public void startConfigureApp()
	{
		Intent intent = new Intent(this,ConfigureApp.class);
		startActivity(intent);
	}
	
	/**
	 * Toggles the unit by rewriting the same three views. Both branches close the forecast panels
	 * and clear isVisible, so a panel never stays open showing the other unit's rows.
	 */
	public void changeToFar()
	{
		RelativeLayout mLayoutf = (RelativeLayout) findViewById(R.id.r1f);
		RelativeLayout mLayout = (RelativeLayout) findViewById(R.id.r1);
		if(!isVisiblef)
		{
		 TV_Temp.setText(tempF);
		 TV_Unit.setText("\u00B0F");
		 TV_MaxT.setText(CurrentMaxTF+"\u00B0");
		 TV_MinT.setText(CurrentMinTF+"\u00B0");
		 isVisiblef = true;
			mLayout.setVisibility(View.INVISIBLE);
			mLayoutf.setVisibility(View.INVISIBLE);
			isVisible=false;
		}
		else
		{
			TV_Temp.setText(tmp);
			TV_Unit.setText("\u00B0C");
			TV_MaxT.setText(CurrentMaxT+"\u00B0");
			 TV_MinT.setText(CurrentMinT+"\u00B0");
			isVisiblef=false;
			mLayout.setVisibility(View.INVISIBLE);
			mLayoutf.setVisibility(View.INVISIBLE);
			isVisible=false;
		}
	}
	/**
	 * Opens the panel that matches the current unit (r1f for Fahrenheit, r1 for Celsius), or hides
	 * both when one is already open, so the flag and the panels stay matched.
	 */
	public void ViewNext3Info()
	{
		RelativeLayout mLayoutf = (RelativeLayout) findViewById(R.id.r1f);
		RelativeLayout mLayout = (RelativeLayout) findViewById(R.id.r1);
		if(!isVisible)
		{
			if(isVisiblef)
			{
				mLayoutf.setVisibility(View.VISIBLE);
				isVisible=true;
			}
			else
			{
			  isVisible=true;
			  mLayout.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			mLayoutf.setVisibility(View.INVISIBLE);
			isVisible=false;
			mLayout.setVisibility(View.INVISIBLE);
			
		}
	}
	
	/**
	 * Offers two bundled backgrounds and a custom image. A bundled choice is applied at once and
	 * saved as Default1 or Default2 in Bobweatherfile, which onResume reads back. The custom
	 * choice needs mounted external storage and at least one image counted in onCreate; otherwise
	 * it shows a toast.
	 */
	public void showthemeList() 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final CharSequence items[] = {"Coastal View" , "Grassland View" , "Custom Image" };
		builder.setTitle("Set Theme Image");
		builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				selectedItem = (String)items[item];

				Log.i("arrayitem", selectedItem);

				if (selectedItem.equals("Coastal View")) {
					dialog.dismiss();
					FrameLayout fml = (FrameLayout) findViewById(R.id.ll1);
					fml.setBackgroundResource(R.drawable.bg1);
					try
					{
						FileOutputStream foss= openFileOutput("Bobweatherfile",Context.MODE_PRIVATE);

						foss.write("Default1".getBytes());
						foss.flush();
						foss.close();
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}


				}
				else
					if (selectedItem.equals("Grassland View")) {
						dialog.dismiss();
						FrameLayout fml = (FrameLayout) findViewById(R.id.ll1);
						fml.setBackgroundResource(R.drawable.bg2);

						try
						{
							FileOutputStream foss= openFileOutput("Bobweatherfile",Context.MODE_PRIVATE);

							foss.write("Default2".getBytes());
							foss.flush();
							foss.close();
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}


					}

					else
						if (selectedItem.equals("Custom Image")) 
						{

							Boolean isSDPresent = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);

							if(isSDPresent == false)
							{
								Toast.makeText(getApplicationContext(), "SDcard not found", Toast.LENGTH_LONG).show();

							}
							else
							{

								if(count==0)
								{
									Toast.makeText(getApplicationContext(), "No images to display", Toast.LENGTH_LONG).show();

								}
								else
								{

									// On the custom path, the dialog closes only here; either
									// refusal toast leaves it open for another pick.
									new changebackground().execute();
									dialog.dismiss();
								}
							}

						}
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	
	/**
	 * Searches by name. Both the forecast query and the time zone query use the URL-encoded name,
	 * so City,Country is sent as City%2CCountry, and fetchFromAPI later decodes that encoded form
	 * for display.
	 */
	public void checkCity(String cityField) {
		StringBuilder otherURL = new StringBuilder(baseUrl);
		otherURL.append(URLEncoder.encode(cityField)+rear_Url);
		String OtherFullUrl=otherURL.toString();
		// The time zone answer supplies the place's local date and time, which fetchFromAPI shows
		// instead of the device clock.
		String findTimeUrl= "http://www.worldweatheronline.com/feed/tz.ashx?key=YOUR_API_KEY&q="+URLEncoder.encode(cityField)+"&format=xml";
		Log.i("checking", OtherFullUrl);
		fetchFromAPI(OtherFullUrl,findTimeUrl,URLEncoder.encode(cityField));
		
	}

	/**
	 * Searches by a "lat,lon" pair, for example 10.5,20.25 encoded as 10.5%2C20.25. With
	 * "NotNeeded" as the time address, fetchFromAPI skips the time zone step and uses the device
	 * clock, and cityField is shown as given.
	 */
	public void checkCityC(String latlon,String cityField) {
		StringBuilder otherURL = new StringBuilder(baseUrl);
		otherURL.append(URLEncoder.encode(latlon)+rear_Url);
		String OtherFullUrl=otherURL.toString();
		
		Log.i("checking", OtherFullUrl);
		fetchFromAPI(OtherFullUrl,"NotNeeded",cityField);
		
	}
	/**
	 * Asks for a place when no location or geocoded name is available. Yes takes the text exactly
	 * as typed, even when empty, as Cplacename and searches by name; No only closes the dialog.
	 */
	public void ManualPlaceEntry()
	{
		final AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("Unable to fetch your place. Please enter manually..");
final 		EditText input = new EditText(this);
		alert.setView(input);
		alert.setMessage("Hint:City,Country");
		alert.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
					String value = input.getText().toString();
					Cplacename= value;
					checkCity(value);
				}
			}).setNegativeButton("No",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
					dialog.cancel();
				}
			});	

		alert.show();
	}
	

	@Override
	public void onLocationChanged(Location location) {
		
		// Coordinates are kept as decimal strings because they become part of the feed query and
		// of the LatLon file.
		Double latitude=location.getLatitude();
		Double longitude=location.getLongitude();
		lat = latitude.toString();
		lon = longitude.toString();
		

		Log.d(TAG,"Change in location "+location.toString());

		try{	
			// Up to two addresses are requested. Each pass overwrites the label and ExactPlc with
			// the text before the first comma of the address's first line, so the last address
			// wins; a line "Part1, Part2" gives "Part1".
			List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 2);
			
			for (Address address : addresses) {
				TV_Place.setText(address.getAddressLine(0));
				
				String currLoc=address.getAddressLine(0);
				StringTokenizer AddressResult=new StringTokenizer(currLoc,",");
				 ExactPlc=AddressResult.nextToken();
				TV_Place.setText(ExactPlc);
			}
			
		}
		catch(IOException ie){
			Log.e("LocateMe","Could not get Geocoder data",ie);
		}
		// Because ExactPlc is a field, the manual dialog appears here only if no earlier lookup
		// succeeded; after one success, a failed lookup reuses the old name.
		if(ExactPlc==null)
		{
			ManualPlaceEntry();
		}
		else
		{
			try
			{
				// Stored as "lat,lon!place", for example "10.5,20.25!Town", which onCreate splits
				// on '!' to search by coordinates next time.
				FileOutputStream foss= openFileOutput("LatLon",Context.MODE_PRIVATE);
		
				foss.write(new StringBuilder(lat).append(",").append(lon).append("!").append(ExactPlc).toString().getBytes());
				foss.flush();
				foss.close();	
				
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			
			
			
			StringBuilder URL = new StringBuilder(baseUrl);
		// Unlike in checkCityC, the pair goes in unencoded, as q=10.5,20.25.
		URL.append(new StringBuilder(lat).append(",").append(lon).append(rear_Url).toString());
		String FullUrl=URL.toString();
		fetchFromAPI(FullUrl, "NotNeeded",ExactPlc);
	}
	}

	
	/**
	 * Starts the location path. It registers for network updates at most every 1000 ms and 1000 m
	 * and acts at once on the last known location if there is one. With none, it falls back to the
	 * manual dialog, though a later update still reaches onLocationChanged.
	 */
	public void UpdateInfo()
	{
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE); 
		geocoder = new Geocoder(this); 
		
		Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 1000, this);
		if(location!=null)
		{
			Log.i("notnull", "kk");
			Log.d(TAG,location.toString());
			onLocationChanged(location);
			}
		else
		{
			Log.i("This functn is calld", "kkkkkkkknullllll");
			ManualPlaceEntry();
			}
		
		}
	

	/**
	 * Hand-off slot between the two passes of fetchFromAPI. Null means a call should start a
	 * network read; non-null means the read has finished and the call should parse. The runnable
	 * posted with runOnUiThread sets it, and the parsing pass clears it.
	 */
	byte[][] feedAnswers;

	/** What url answers, or null when it can't be read. */
	static byte[] read(String url) {
		try {
			InputStream in = new URL(url).openStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			// read returns -1 at the end of the stream, which ends the loop; 4096 is only the
			// buffer size per read.
			for (int n; (n = in.read(chunk)) > 0; ) answer.write(chunk, 0, n);
			in.close();
			return answer.toByteArray();
		} catch (Exception e) {
			return null;
		}
	}

	//The most important function is here. In this function, everything is fetched from the various APIs and processed whatever necessary

	public void fetchFromAPI(final String FullUrl,final String TimeUrl,String cityField) {

		// The main thread may not use the network: the feed is read on a worker thread, and its
		// answers come back to this method on the main thread
		if (feedAnswers == null) {
			// A final copy of the name, so the worker's callback can pass the same name to the
			// second pass.
			final String place = cityField;
			new Thread() { public void run() {
				// Both addresses are read before any parsing. When TimeUrl is "NotNeeded" the
				// second read gives null, which the parsing pass never uses because it skips the
				// time step.
				final byte[][] answers = { read(FullUrl), read(TimeUrl) };
				runOnUiThread(new Runnable() { public void run() {
					feedAnswers = answers;
					// On re-entry feedAnswers is set, so the call goes straight to parsing with
					// the same arguments.
					fetchFromAPI(FullUrl, TimeUrl, place);
				}});
			}}.start();
			return;
		}
		// The answers are taken and the slot is cleared first, so the next call starts a fresh
		// read.
		byte[][] answers = feedAnswers;
		feedAnswers = null;
		try {
		

			URL website = new URL(FullUrl);
			
			SAXParserFactory sax = SAXParserFactory.newInstance(); 
			sax.setNamespaceAware(true);
			SAXParser sp = sax.newSAXParser(); 
		    XMLReader xr1 = sp.getXMLReader(); 
			
			// One handler receives both documents: the forecast here, and the time zone document
			// parsed into it below. Its accessors are read only after both parses.
			HandlingXML hxml = new HandlingXML();
			xr1.setContentHandler(hxml);
			// A null first answer, from a failed read, makes this parse throw; the outer catch
			// then leaves the screen unchanged.
			xr1.parse(new InputSource(new ByteArrayInputStream(answers[0])));
			
			
			 // Backups, so a failing time zone step can restore the date and time shown before.
			 String datebak=currntDate;
			 String Timebak=currntTime;
			
			
			// Date and Time	
						SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy");
						currntDate = formatter.format(new Date());
						SimpleDateFormat formatter2 = new SimpleDateFormat("HH:mm:ss");			
						currntTime = formatter2.format(new Date());
						try
					{
						// The time zone value is expected as "date time" with the date as
						// year-month-day. The month number picks the abbreviation in findDate:
						// month 3 gives the day, " Mar ", then the year.
						if(TimeUrl.equals("NotNeeded"))
						{
							
						}
						else
						{
							 URL website1 = new URL(TimeUrl);
								
							  XMLReader xr2 = sp.getXMLReader(); 
								xr2.setContentHandler(hxml);
								xr2.parse(new InputSource(new ByteArrayInputStream(answers[1])));
								
								String dateTimeInfo=hxml.dateInformation();
								
								 StringTokenizer token4date=new StringTokenizer(dateTimeInfo," ");
								 String currntDate2=token4date.nextToken();
								 currntTime=token4date.nextToken();
								 StringTokenizer tokendate1 = new StringTokenizer(currntDate2,"-");
								 String yearPart = tokendate1.nextToken();
								 String monthPart = tokendate1.nextToken();
								 String dayPart = tokendate1.nextToken();
								  currntDate = findDate(dayPart,Integer.parseInt(monthPart),yearPart);
								  // Names arrive URL-encoded from checkCity, so they are decoded
								  // only on this path.
								  cityField= URLDecoder.decode(cityField);
								 
								if(dateTimeInfo!=null)
								{
									try
									{
										// After a successful name search LatLon is removed, so the
										// next onCreate refreshes by this name instead of the old
										// coordinates.
										File direct = getFilesDir();
										 File  files = new File(direct,"LatLon");
										 if(files.exists())
											{
											 files.delete();
											}
									}
									catch(Exception e)
									{
										Log.i("hahahhhhh", "b4lolzz");
									}
									
								}
						}
				
					}
							
					
				catch(Exception e)
					{
						// Any failure in the time step counts as an unknown place. The old date,
						// time and place name come back, a toast says so, and the Search file is
						// removed; the forecast values below are still parsed.
						Log.i("hahahhhhh", "lolzz");
						currntDate=datebak;
						currntTime=Timebak;
						Toast.makeText(this, "Location not found", Toast.LENGTH_SHORT).show();
						
						try
						{
							File direct = getFilesDir();
							 File  files = new File(direct,"Search");
							if(files.exists())
							{
								files.delete();
							}
							Cplacename=OldCplacename;
							Log.i("hahahhhhh", "search deleted");
						}
						catch(Exception e1)
						{
							Log.i("hahahhhhh", "b4lolzz");
						}
						
					}
				
						
					
					
						// A null temperature keeps the previous tmp; on an exception, tempInfo
						// goes back to that earlier value.
						String tmpbak=tmp;
					//Current Temperature	
						try
						{
							 Log.i("h1", "2");
							 tempInfo=hxml.tempInformation();
							if(tempInfo!=null)
							{
								tmp=tempInfo;
							}
						}
						catch(Exception e)
						{
							Log.i("h1", "3");
							tempInfo=tmpbak;
						}
						
					//Finding Condition and Description
					
					
						String descInfofull=hxml.descInformation();
						// The hour is the text before the first ':' of currntTime; 17:05:00 gives
						// 17, and findCondition returns Evening.
						int hour=Integer.parseInt(new StringTokenizer(currntTime,":").nextToken());
						 currentCondition=findCondition(hour);	
						TV_Cond.setText(currentCondition);
						TV_Date.setText(currntDate);
						TV_Unit.setVisibility(View.VISIBLE);
						// The first token becomes descInfo1, used for the text and for startAnim.
						// A list with fewer than five entries throws, and the outer catch skips
						// everything after it.
						StringTokenizer token4desc=new StringTokenizer(descInfofull,",");
						descInfo1=token4desc.nextToken();
						token4desc.nextToken(); // today's; the next three days follow
						SetNextImage(token4desc.nextToken(),1);
						SetNextImage(token4desc.nextToken(),2);
						SetNextImage(token4desc.nextToken(),3);
							
					
				//Maximum and Minmum temperature stuff
						 String otherDayInfo =hxml.otherDayInformation();
						 Log.i("otherday", otherDayInfo);
						 // Space-separated Celsius highs and lows as four max/min pairs, today
						 // first. "21 12 23 13 19 11 20 10" gives today 21/12 and the third
						 // forecast day 20/10.
						 StringTokenizer tokens = new StringTokenizer(otherDayInfo," ");
						  CurrentMaxT = tokens.nextToken();
						  CurrentMinT = tokens.nextToken();
						
						 NextMaxT1 = tokens.nextToken();
						 NextMinT1 = tokens.nextToken();
						
						 NextMaxT2 = tokens.nextToken();
						 NextMinT2 = tokens.nextToken();
						
						 NextMaxT3 = tokens.nextToken();
						 NextMinT3 = tokens.nextToken();
						 TV_NextDay1.setText(nextday1+" "+NextMaxT1+"\u00B0"+"|"+NextMinT1+"\u00B0");
							 TV_NextDay2.setText(nextday2+" "+NextMaxT2+"\u00B0"+"|"+NextMinT2+"\u00B0");
							 TV_NextDay3.setText(nextday3+" "+NextMaxT3+"\u00B0"+"|"+NextMinT3+"\u00B0");
						 
						 
			//Fahrenheit
			
						 String tempInfoF=hxml.tempInformationF();
							
							// Comma-separated Fahrenheit values: the current temperature, today's
							// max and min, then max/min pairs for the three forecast days, nine in
							// all.
							StringTokenizer tokensforF = new StringTokenizer(tempInfoF,",");
							 tempF=tokensforF.nextToken();
							 CurrentMaxTF = tokensforF.nextToken();
							 CurrentMinTF=tokensforF.nextToken();
							NextMaxT1F= tokensforF.nextToken() ;
							NextMinT1F=tokensforF.nextToken();
							NextMaxT2F=tokensforF.nextToken();
							NextMinT2F=tokensforF.nextToken();
							NextMaxT3F=tokensforF.nextToken();
							NextMinT3F=tokensforF.nextToken();
							TV_NextDay1f.setText(nextday1+" "+NextMaxT1F+"\u00B0"+"|"+NextMinT1F+"\u00B0");
							 TV_NextDay2f.setText(nextday2+" "+NextMaxT2F+"\u00B0"+"|"+NextMinT2F+"\u00B0");
							 TV_NextDay3f.setText(nextday3+" "+NextMaxT3F+"\u00B0"+"|"+NextMinT3F+"\u00B0");
							 
							 
			//Finally Filling the view with values	
						TV_Place.setText(cityField.trim());
						 
						 TV_Temp.setText(tempInfo);
						 // Today's low sets the font size of the large temperature: below -9, for
						 // example -12, it is 25; -9 or above gives 30.
						 int minTemp=Integer.parseInt(CurrentMinT);
						
						 try
						 {
							 if(minTemp<-9)
							 {
								 TV_Temp.setTextSize(25);
							 }
							 else
							 {
								 TV_Temp.setTextSize(30);
							 }
							
						 }
						 catch(Exception e)
						 {
							 Log.i("Problem in -ve resize", "fsdaa");
						 }
						 TV_Desc.setText(descInfo1);
						 
						 
						 TV_MaxT.setText(CurrentMaxT+"\u00B0");
						 TV_MinT.setText(CurrentMinT+"\u00B0");
						 
						 
			// Cache Information
						 
						 
						
						 Log.i("h1", "6");
						 // Cache line for onCreate and onResume: 22 fields joined by '!' in
						 // exactly the order they are read back, so a change on one side needs the
						 // same change on the other.
						 StringBuilder forCache=new StringBuilder();
						
						 forCache.append(cityField.trim()+"!"+descInfo1+"!"+currentCondition+"!"+currntDate+"!"+tempInfo+"!"+CurrentMaxT+"!"+CurrentMinT+"!"+NextMaxT1+"!"+NextMaxT2+"!"+NextMaxT3+"!"+NextMinT1+"!"+NextMinT2+"!"+NextMinT3+"!"+tempF+"!"+CurrentMaxTF+"!"+CurrentMinTF+"!"+NextMaxT1F+"!"+NextMaxT2F+"!"+NextMaxT3F+"!"+NextMinT1F+"!"+NextMinT2F+"!"+NextMinT3F);
										 
							String cacheContent=forCache.toString();
							 FileOutputStream fos;
								try {
									
									// MODE_PRIVATE replaces the previous cache; a write failure is
									// ignored.
									fos = openFileOutput("Cachefile", Context.MODE_PRIVATE);
									
									fos.write(cacheContent.getBytes());
									fos.flush();
									
									
									fos.close();
									
									} 
								catch (Exception e) 
								{
								} 
						// Animations restart here only after the first onResume has run; before
						// that, onResume itself starts them from cached data.
						if(resumedOnce==1)
						{
							stopAnim();
							stopAnim();
							startAnim(descInfo1);
						}
							
			
			} 
		 
		 catch (Exception e) {
			Log.i("catchoutttinggggg....."+e, "sdafddsf");
			e.printStackTrace();
			
		}
		
	}
	
	
	/**
	 * Sets the same icon on the Celsius and Fahrenheit panels for one forecast day; local 1 and 2
	 * pick the first two days, and any other value picks the third.
	 */
	public void SetNextImage(String Cond,int local)
	{
		ImageView img ,imgf;
		if(local==1)
		{
			 img=(ImageView) findViewById(R.id.next_day_image);
			imgf=(ImageView) findViewById(R.id.next_day_imagef);
		}
		else if(local==2)
		{
			 img=(ImageView) findViewById(R.id.after_1_day_image);
			 imgf=(ImageView) findViewById(R.id.after_1_day_imagef);
		}
		else
		{
			 img =(ImageView) findViewById(R.id.after_2_day_image);
			 imgf =(ImageView) findViewById(R.id.after_2_day_imagef);
		}
		
		int image=findImage(Cond);
		img.setBackgroundResource(image);
		imgf.setBackgroundResource(image);
	}
	/* The condition image for a weather description; the widgets use it too */
	public static int findImage(String Cond)
	{
		// Checks run in order and are case-sensitive. "Partly cloudy" matches Partly before any
		// cloud test, and "Light rain" gives the rainy icon, while a description with "Rain" but
		// no "rain" falls through to the cloudy default.
		if(Cond.contains("Sunny"))
			return R.drawable.sunny_cond;
		else if(Cond.contains("Partly"))
			return R.drawable.pcloudy_cond;
		else if(Cond.contains("Cloudy"))
			return R.drawable.cloudy_cond;
		else if(Cond.contains("rain"))
			return R.drawable.rainy_cond;
		else if(Cond.contains("snow"))
			return R.drawable.snow_cond;
		else
			return R.drawable.cloudy_cond;
	}
	/**
	 * Maps an hour from 0 to 23 to a part of the day: below 5 and from 19 is Night, 5-11 Morning,
	 * 12-15 Afternoon, 16-18 Evening; 12 gives Afternoon and 4 gives Night. Every int lands in one
	 * branch, so null is never returned.
	 */
	public static String findCondition(int hour)
	{
		String cond=null;
	
		if(hour<5)
		{
			cond="Night";
		}
		else
			if(hour>=5 && hour<12)
			{
				cond = "Morning";
			}
					else
						if(hour>= 12 && hour<16)
						{
							cond = "Afternoon";
						}
								else
									if(hour>=16 && hour<19)
									{
										cond = "Evening";
									}
											else 
												if(hour>=19)
												{
													cond = "Night";
												}

		
	return cond;
	}
	

	/* Converting day number in numbers to text */

	private String findDay(int day) {
		// Numbers 1-7 follow Calendar, with 1 as Sunday; 8-10 wrap to Sun, Mon and Tue, so day+3
		// from a Saturday still has a name. Any other number returns null.
		String setDay=null;
		switch (day)
		{
		case 1:
			setDay="Sun";
			break;
		case 2:
			setDay="Mon";
			break;
		case 3:
			setDay="Tue";
			break;
		case 4:
			setDay="Wed";
			break;
		case 5:
			setDay="Thu";
			break;
		case 6:
			setDay="Fri";
			break;
		case 7:
			setDay="Sat";
			break;
		case 8:
			setDay="Sun";
			break;
		case 9:
			setDay="Mon";
			break;
		case 10:
			setDay="Tue";
			break;
		}
		
		return setDay;
	}

	
	
	 /**
	  * Builds the shown date as day, three-letter month and year, keeping the day and year text as
	  * given; a month outside 1-12 returns null.
	  */
	 private String findDate(String date,int mnth,String yr)
	    {
	        String setDate=null;
	        switch(mnth){
	        case 1:
	        	
	            setDate=date+" Jan "+yr;
	            break;
	        case 2:
	        	setDate=date+" Feb "+yr;            	
	        	
	            break;
	        case 3:
	        	setDate=date+" Mar "+yr;
	            break;
	        case 4:
	        	setDate=date+" Apr "+yr;
	            break;
	        case 5:
	        	setDate=date+" May "+yr;
	            break;
	        case 6:
	        	setDate=date+" Jun "+yr;
	            break;
	        case 7:
	        	setDate=date+" Jul "+yr;
	            break;
	        case 8:
	        	setDate=date+" Aug "+yr;
	            break;
	        case 9:
	        	setDate=date+" Sep "+yr;
	           	
	            break;
	        case 10:
	        	setDate=date+" Oct "+yr;
	            
	            break;
	        case 11:
	        	setDate=date+" Nov "+yr;
	            
	            break;
	        case 12:
	        	setDate=date+" Dec "+yr;
	         break;
	        }
			return setDate;
	    }
	 


	/**
	 * The provider callbacks are required by LocationListener; status and provider changes are
	 * ignored.
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		}

	@Override
	public void onProviderEnabled(String provider) {

		}

	@Override
	public void onProviderDisabled(String provider) {
		}
	/**
	 * Item ids 0 to 5 are the cases that MenuChoice switches on, so ids and cases must change
	 * together.
	 */
	private void CreateMenu(Menu menu)
	 { 
		 menu.setQwertyMode(true);
		 MenuItem mnu1 =menu.add(Menu.NONE,0,0,"Exit"); 
		 {
			 mnu1.setAlphabeticShortcut('a');
			 mnu1.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
		 }
		 MenuItem mnu2 =menu.add(Menu.NONE,1, 1, "About"); 
		 {
			 mnu2.setAlphabeticShortcut('b');
			 mnu2.setIcon(android.R.drawable.ic_menu_info_details);
		 }
		 MenuItem mnu3 =menu.add(Menu.NONE,2, 2,"Change Background"); 
		 {
			 mnu3.setAlphabeticShortcut('c');
			 mnu3.setIcon(android.R.drawable.ic_menu_more);
				
		 }
		 MenuItem mnu4 =menu.add(Menu.NONE,3, 3,"Current Location"); 
		 {
			 mnu4.setAlphabeticShortcut('d');
			 mnu4.setIcon(android.R.drawable.ic_menu_mylocation);
		 }
		 MenuItem mnu5 =menu.add(Menu.NONE,4, 4,"Update Weather"); 
		 {
			 mnu5.setAlphabeticShortcut('e');
			 mnu5.setIcon(android.R.drawable.ic_popup_sync);
		 }
		 MenuItem mnu6 =menu.add(Menu.NONE,5, 5,"Default Wallpaper"); 
		 {
			 mnu6.setAlphabeticShortcut('e');
			 mnu6.setIcon(android.R.drawable.ic_menu_gallery);
		 }}

	/**
	 * Returns true for the six known ids and false for any other, leaving unknown items to the
	 * framework.
	 */
	private boolean MenuChoice(MenuItem item) {
		boolean handled;
		switch (item.getItemId()) {
		case 0:
			
				// Killing the process ends the app at once, without the remaining lifecycle
				// callbacks.
				android.os.Process.killProcess(android.os.Process.myPid());
				BobWeatherAppActivity.this.finish();
       
			handled = true;
			break;

		case 1:
			{
			Intent intent = new Intent(this,About.class);
			startActivity(intent);
			}
			handled = true;
	
			
			break;
		case 2:
			showthemeList();
			
			handled=true;
			
			break;
		
		case 3:
	
			{
				// Both refresh choices run through an AsyncTask that shows a progress dialog and
				// posts its work back to the main thread.
				new UpdateLoc().execute();
				handled=true;
			}
			
			
			break;
			
		case 4:

			{
				new UpdateCity().execute();
					handled=true;
			}
			
			
			break;
		
		case 5:
	
				{
					// Wallpaper mode removes the frame's own background so the window background,
					// now the system wallpaper, shows through. It deletes Bobweatherfile so
					// onResume also falls back to the wallpaper.
					FrameLayout fml = (FrameLayout) findViewById(R.id.ll1);
					fml.setBackgroundDrawable(null);
					WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
		            Drawable wallpaperDrawable = wallpaperManager.getDrawable();

		            getWindow().setBackgroundDrawable(wallpaperDrawable);
		            
		            
					File  direc = getFilesDir();
					File files = new File(direc,"Bobweatherfile");
					files.delete();
					handled=true;
					
				}
				
				
				break;
			
			
	default:	handled = false;
		break;
		}
		return handled;	
 }


	@Override
	public boolean onCreateOptionsMenu(Menu menu) { 
		super.onCreateOptionsMenu(menu);
		
		CreateMenu(menu);
		
		
		return true;
		}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return MenuChoice(item);
		
		}
	
	
	 /**
	  * Runs after onCreate and on every return. It re-registers location updates, reloads the
	  * cache or starts the location path when there is none, and takes a place name from the
	  * search file. It refreshes from the network on every resume except the first, restores the
	  * background and restarts the weather effect.
	  */
	 @Override
	   protected void onResume(){
		 
		
	    super.onResume();
	    // locationManager is set in onCreate, so this re-registers the updates that onPause
	    // removed.
	    if(locationManager!=null)
	    	locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 1000, this);
	    
		    File  filecache = getBaseContext().getFileStreamPath("Cachefile");
			
			// With no cache nothing has been fetched yet, so the location path runs.
			if(!filecache.exists())
			{	
				UpdateInfo();
			}
			
			else
			{
				try
				{
					
					InputStreamReader inr1 = new InputStreamReader(openFileInput("Cachefile"));		
					
					String msg1 = new BufferedReader(inr1).readLine();
					inr1.close();
					Log.i("fileimage", msg1);
					if (msg1 != null) {
						// Same 22-field layout as the read in onCreate. This one also sets
						// currentCondition, which startAnim uses to choose night or day, but it
						// leaves descInfo1 unchanged.
						StringTokenizer tokenCache=new StringTokenizer(msg1,"!");
						Cplacename=tokenCache.nextToken();
						Cplacename=URLDecoder.decode(Cplacename);
						TV_Place.setText(Cplacename);
						TV_Desc.setText(tokenCache.nextToken());
						TV_Cond.setText(currentCondition=tokenCache.nextToken());
						TV_Date.setText(tokenCache.nextToken());
						 tmp=tokenCache.nextToken();
						
						 CurrentMaxT=tokenCache.nextToken();
						 CurrentMinT=tokenCache.nextToken();
						 TV_Temp.setText(tmp);
						 TV_MaxT.setText(CurrentMaxT+"\u00B0");
						 TV_MinT.setText(CurrentMinT+"\u00B0");
						 NextMaxT1=tokenCache.nextToken();
						 NextMaxT2=tokenCache.nextToken();
						 NextMaxT3=tokenCache.nextToken();
						 NextMinT1=tokenCache.nextToken();
						 NextMinT2=tokenCache.nextToken();
						 NextMinT3=tokenCache.nextToken();
						 
						 tempF=tokenCache.nextToken();
						CurrentMaxTF=tokenCache.nextToken();
						CurrentMinTF=tokenCache.nextToken();
						NextMaxT1F= tokenCache.nextToken() ;
						NextMaxT2F=tokenCache.nextToken();
						NextMaxT3F=tokenCache.nextToken();
						NextMinT1F=tokenCache.nextToken();
						NextMinT2F=tokenCache.nextToken();
						NextMinT3F=tokenCache.nextToken();
						TV_Unit.setText("\u00B0C");
						TV_Unit.setVisibility(View.VISIBLE);
						tempp=tmp;
						 
					}
				}catch(Exception e)
				{
					e.printStackTrace();
				}
			
			}
			
		 try
		{
			// A name in search replaces the current place for this resume; the old one goes to
			// OldCplacename so a failed search in fetchFromAPI can restore it. A missing file
			// throws and is only logged.
			InputStreamReader inr = new InputStreamReader(openFileInput("search"));		
			BufferedInputStream in = new BufferedInputStream(openFileInput("search"));
			String msg = new BufferedReader(inr).readLine();
			inr.close();
			Log.i("fileimage off placeeee", msg);
			if (msg != null) {
				OldCplacename=Cplacename;
				this.Cplacename=msg;
			}
			in.close();
		}catch(Exception e)
		{
			Log.i("exptn", "no search file");
			
		}
		
		 // Skipped on the first resume, whose data came from the refresh in onCreate or from the
		 // location path above.
		 if(Cplacename!=null && resumedOnce==1 )
		 {
			 File direct = getFilesDir();
			 File  files = new File(direct,"LatLon");
			 // When LatLon exists the refresh uses the place name. Otherwise it reads coordinates
			 // from the file named Latlon, and any failure there falls back to a name search.
			 if(files.exists())
			{
				 checkCity(Cplacename);
			}
			else
			{
				try
				{
					InputStreamReader inrc = new InputStreamReader(openFileInput("Latlon"));		
					
					String msg = new BufferedReader(inrc).readLine();
					Log.i("Latloncontent", msg);
					if (msg != null) {
						StringTokenizer llCache=new StringTokenizer(msg,"!");
						String latlon=llCache.nextToken();
						String cplace=llCache.nextToken();
						
						checkCityC(latlon,cplace);
					}
				}
				catch(Exception e)
				{
					Log.i("eerror here", "kk");
					checkCity(Cplacename);
				}
				 
				
			}
		 }
		 
		// Set after the checks above, so only later resumes take the refresh branch.
		resumedOnce=1;
		
		// Without a saved choice, the system wallpaper becomes the window background.
		if(getBaseContext().getFileStreamPath("Bobweatherfile").exists())
		
		{
			
		}
		else
		{
			
			WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
            Drawable wallpaperDrawable = wallpaperManager.getDrawable();

            getWindow().setBackgroundDrawable(wallpaperDrawable);
           
			
		}
		
		 Log.i("fileimage", "koooyyy");

			try
			{
			// Default1 and Default2 select the bundled backgrounds. Any other line is taken as the
			// path of an image file and drawn as the window background after the frame's own
			// background is cleared. A missing file throws and is ignored, leaving the wallpaper
			// set above.
			InputStreamReader inr = new InputStreamReader(openFileInput("Bobweatherfile"));		
			BufferedInputStream in = new BufferedInputStream(openFileInput("Bobweatherfile"));
			String msg = new BufferedReader(inr).readLine();
			inr.close();
			Log.i("Bobweatherfilecontent", msg);
			if (msg != null) {
					
				if(msg.equals("Default1"))
				{
					FrameLayout fml = (FrameLayout) findViewById(R.id.ll1);
					fml.setBackgroundResource(R.drawable.bg1);
				} 
				
				else if(msg.equals("Default2"))
				{
					FrameLayout fml = (FrameLayout) findViewById(R.id.ll1);
					fml.setBackgroundResource(R.drawable.bg2);
				}
				
				else
				{
					
					FrameLayout fml = (FrameLayout) findViewById(R.id.ll1);
					fml.setBackgroundDrawable(null);
					getWindow().setBackgroundDrawable(Drawable.createFromPath(msg));
					
				}
					Log.i("fileimage", "koooyyyoyoy");
				
				
			}
			else
				{
				
				WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
	            Drawable wallpaperDrawable = wallpaperManager.getDrawable();

	            getWindow().setBackgroundDrawable(wallpaperDrawable);
	             Log.i("fileimage", "koooyyy");
					}
				Log.i("fileimage", "koooyyyooo");
			in.close();
			}catch(Exception e)
			{
				
			}
			
			
			// Effects restart only once a place is known; stopAnim first clears whatever the
			// previous effect left.
			if(Cplacename!=null)
			 {
				stopAnim();
				stopAnim();
				startAnim(descInfo1);
			 }
				
			}
	 /**
	  * Removes the Search file and ends the process, so in-memory state such as mainActivity does
	  * not outlive this activity.
	  */
	 @Override
	 public void onDestroy()
	 {
		 super.onDestroy();
		 try
			{
			 File direct = getFilesDir();
			 File  files = new File(direct,"Search");
				if(files.exists())
					{
						files.delete();
					}
			}
			catch(Exception e)
			{
				
			}
		 android.os.Process.killProcess(android.os.Process.myPid());
	 }
	 @Override
	 public void onLowMemory()
	 {
		
		 super.onLowMemory();
		Log.i("yyyy", " no memmory");
		
		
	 }
	 
	 /**
	  * Asks before leaving. Yes runs the cleanup in onDestroy directly, which already ends the
	  * process; No leaves the screen as it is.
	  */
	 @Override
	 public void onBackPressed()
	 {
		 AlertDialog.Builder Back=new AlertDialog.Builder(this);
	 		Back.setMessage("Do you really want to Quit");
	 		Back.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	 			
	 			@Override
	 			public void onClick(DialogInterface arg0, int arg1) {
	 			
	 				BobWeatherAppActivity.this.onDestroy();

	 				android.os.Process.killProcess(android.os.Process.myPid());
	 		    	BobWeatherAppActivity.this.finish();
	 			}
	 		});
	 		Back.setNegativeButton("No", new DialogInterface.OnClickListener() {
	 			
	 			@Override
	 			public void onClick(DialogInterface arg0, int arg1) {
	 				
	 			}
	 		});
	 		Back.show();
	 }
	 
	 /**
	  * Undoes everything startAnim may set: the sky, fog and thunder layers, the sun and moon,
	  * every cloud, crystal and rain view, and all eleven shared animations. It needs the views
	  * from setContentView and the animations from onCreate.
	  */
	 public void stopAnim()
	 {
		 FrameLayout frameLayer2 = (FrameLayout) findViewById(R.id.ll2);
		 frameLayer2.setBackgroundDrawable(null);
		 RelativeLayout relativeLayer3 = (RelativeLayout) findViewById(R.id.ll3);
		 relativeLayer3.setBackgroundDrawable(null);
		 
		 FrameLayout thunderframeLayer = (FrameLayout) findViewById(R.id.ll4thunder);
		 thunderframeLayer.setBackgroundDrawable(null);
		 
		 
			/* Sun moon effects */
			ImageView sun = (ImageView) findViewById(R.id.sun);
			sun.setBackgroundDrawable(null);
			ImageView moon =(ImageView) findViewById(R.id.moon);
			moon.setBackgroundDrawable(null);
			/* Clouds effects */

			ImageView rimg1 = (ImageView) findViewById(R.id.cloud1);
			rimg1.setBackgroundDrawable(null);
			
			rimg1.clearAnimation();
			rimg1.setVisibility(View.INVISIBLE);
			
			rimg1 = (ImageView) findViewById(R.id.cloud2);
			rimg1.setBackgroundDrawable(null);
			rimg1.clearAnimation();
			rimg1.setVisibility(View.INVISIBLE);
			 rimg1 = (ImageView) findViewById(R.id.cloud3);
			rimg1.setBackgroundDrawable(null);
			rimg1.clearAnimation();
			rimg1.setVisibility(View.INVISIBLE);
			 rimg1 = (ImageView) findViewById(R.id.cloud4);
			rimg1.setBackgroundDrawable(null);
			rimg1.clearAnimation();
			rimg1.setVisibility(View.INVISIBLE);
			
			ImageView rimg2 = (ImageView) findViewById(R.id.cristals1);
			rimg2.setBackgroundDrawable(null);
			rimg2.clearAnimation();
			rimg2.setVisibility(View.INVISIBLE);
			
			ImageView rimg3 = (ImageView) findViewById(R.id.cristals2);
			rimg3.setBackgroundDrawable(null);
			rimg3.clearAnimation();
			rimg3.setVisibility(View.INVISIBLE);
			rimg2 = (ImageView) findViewById(R.id.rainfall1);
			rimg2.setBackgroundDrawable(null);
			rimg2.clearAnimation();
			rimg2.setVisibility(View.INVISIBLE);
			
			rimg2= (ImageView) findViewById(R.id.drops1);
			rimg2.setBackgroundDrawable(null);
			rimg2.clearAnimation();
			rimg2.setVisibility(View.INVISIBLE);
			
			rimg2 = (ImageView) findViewById(R.id.rainfall);
			rimg2.setBackgroundDrawable(null);
			rimg2.clearAnimation();
			rimg2.setVisibility(View.INVISIBLE);
			
			rimg2= (ImageView) findViewById(R.id.drops);
			rimg2.setBackgroundDrawable(null);
			rimg2.clearAnimation();
			rimg2.setVisibility(View.INVISIBLE);
			
			rimg2 = (ImageView) findViewById(R.id.rainfall2);
			rimg2.setBackgroundDrawable(null);
			rimg2.clearAnimation();
			rimg2.setVisibility(View.INVISIBLE);
			
			rimg2= (ImageView) findViewById(R.id.drops2);
			rimg2.setBackgroundDrawable(null);
			rimg2.setVisibility(View.INVISIBLE);
			rimg2.clearAnimation();
			
			animation1.cancel();
			animation2.cancel();
			animation3.cancel();
			animation4.cancel();
			animation5.cancel();
			animation6.cancel();
			animation7.cancel();
			animation8.cancel();
			animation9.cancel();
			animation10.cancel();
			animation11.cancel();
			
			
	 }
	 
	/**
	 * Draws an effect from the description and currentCondition. Night first adds a dark layer and
	 * the moon. Then the first matching branch wins, tested in this order: sunny (exact match,
	 * daytime only), snow, cloudy, rain or drizzle, mist or fog. A description with both snow and
	 * rain gets only the snow effect, and one matching none draws nothing beyond the night layer.
	 */
	public void startAnim(String desc)
	{
		 Log.i("fffff", "asadda");
		final String descInfo=desc;
		if(currentCondition.equalsIgnoreCase("Night"))
		{
			layout2 = findViewById(R.id.ll2);
			layout2.setBackgroundResource(R.drawable.darklayer);
			ImageView imgh =(ImageView) findViewById(R.id.moon);
			imgh.setBackgroundResource(R.drawable.moon4);
	
		
			nightFlag=1;
			
		}
		else
		{
			nightFlag=0;
		}
		
		if(descInfo.equalsIgnoreCase("sunny")&& nightFlag==0)
			{
				layout1 = findViewById(R.id.ll2);
				layout1.setBackgroundResource(R.drawable.bluesky);

			Handler handler3 = new Handler();
	handler3.postDelayed(new Runnable() {
					
	@Override
	public void run() {
		
		ImageView img =(ImageView) findViewById(R.id.sun);
		
		img.setBackgroundResource(R.drawable.sunnyanim);
		AnimationDrawable frameAnimation;
		frameAnimation = (AnimationDrawable) img.getBackground();
		frameAnimation.start();
						
	}
}, 100);
}
	else 
		if(descInfo.contains("snow")||descInfo.contains("Snow"))
			{	layout3 = findViewById(R.id.ll3);
		// Snow shows a fog layer and crystals falling in 12 s passes, the second layer starting 5
		// s after the first. Thunder in the description adds the flashing overlay at the same 5 s
		// mark.
		layout3.setBackgroundResource(R.drawable.foggy);
			Handler handler2 = new Handler();
	handler2.postDelayed(new Runnable() {
				
	@Override
	public void run() {
					
					ImageView rimg1 = (ImageView) findViewById(R.id.cristals1);
					animation1.reset();
					animation1.setDuration(12000);
					
					rimg1.setVisibility(View.VISIBLE);
					animation1.setRepeatCount(Animation.INFINITE);
					rimg1.startAnimation(animation1);
					animation1.startNow();
					
}
}, 0);
	
			Handler handler3 = new Handler();
	handler3.postDelayed(new Runnable() {
		
	@Override
	public void run() {
						
		ImageView rimg1 = (ImageView) findViewById(R.id.cristals2);
		animation2.reset();
		animation2.setDuration(12000);
		
		rimg1.setVisibility(View.VISIBLE);
		animation2.setRepeatCount(Animation.INFINITE);
		rimg1.startAnimation(animation2);
		animation2.startNow();
		
		if(descInfo.contains("thunder")|| descInfo.contains("Thunder"))
		{
			
			layout2 = findViewById(R.id.ll4thunder);
			layout2.setBackgroundResource(R.drawable.thunder);
			frameAnimation = (AnimationDrawable) layout2.getBackground();
			frameAnimation.start();
			
		}
						
	}
                        }, 5000);
			
		}
	else if(descInfo.contains("cloudy")|| descInfo.contains("Cloudy")){
		Log.i("inside this", "descInfo of cloud");
	// Daytime clouds: cloud3 crosses in 35 s from the start, the sun animates after 100 ms, cloud4
	// joins at 15 s, and at 30 s cloud3 switches to animation5 with 30 s passes. At night, cloud1
	// and cloud2 follow the same schedule without the sun.
	if(nightFlag==0)
	{
	Handler handler2 = new Handler();
	handler2.postDelayed(new Runnable() {
		
	@Override
	public void run() {
							
							ImageView rimg1 = (ImageView) findViewById(R.id.cloud3);
							animation3.reset();
							animation3.setDuration(35000);
							
							rimg1.setVisibility(View.VISIBLE);
							animation3.setRepeatCount(Animation.INFINITE);
							rimg1.startAnimation(animation3);
							animation3.startNow();
							
}
}, 0);
	
			
			Handler handler4 = new Handler();
								handler4.postDelayed(new Runnable() {
			
	@Override
	public void run() {
		
		ImageView img =(ImageView) findViewById(R.id.sun);
		img.setBackgroundResource(R.drawable.sunnyanim);
		AnimationDrawable frameAnimation;
		frameAnimation = (AnimationDrawable) img.getBackground();
		frameAnimation.start();
							
}
}, 100);
	Handler handler5 = new Handler();
	handler5.postDelayed(new Runnable() {
		
	@Override
	public void run() {
								
								ImageView rimg1 = (ImageView) findViewById(R.id.cloud4);
								animation4.reset();
								animation4.setDuration(35000);
								
								rimg1.setVisibility(View.VISIBLE);
								animation4.setRepeatCount(Animation.INFINITE);
								rimg1.startAnimation(animation4);
								animation4.startNow();
								
}
}, 15000);
	Handler handler6 = new Handler();
								handler6.postDelayed(new Runnable() {
			
	@Override
	public void run() {
								
									ImageView rimg1 = (ImageView) findViewById(R.id.cloud3);
									animation5.reset();
									animation5.setDuration(30000);
									
									rimg1.setVisibility(View.VISIBLE);
									animation5.setRepeatCount(Animation.INFINITE);
									rimg1.startAnimation(animation5);
									animation5.startNow();
									
}
}, 30000);
	
	}
	else
	{	
	Handler handler2 = new Handler();
	handler2.postDelayed(new Runnable() {
		
	@Override
	public void run() {
							
							ImageView rimg1 = (ImageView) findViewById(R.id.cloud1);
							animation3.reset();
							animation3.setDuration(35000);
							
							rimg1.setVisibility(View.VISIBLE);
							animation3.setRepeatCount(Animation.INFINITE);
							rimg1.startAnimation(animation3);
							animation3.startNow();
							
}
}, 0);
	
			
			
						Handler handler7 = new Handler();
								handler7.postDelayed(new Runnable() {
									
	@Override
	public void run() {
	ImageView rimg1 = (ImageView) findViewById(R.id.cloud2);
	animation4.reset();
	animation4.setDuration(35000);
	
	rimg1.setVisibility(View.VISIBLE);
	animation4.setRepeatCount(Animation.INFINITE);
	rimg1.startAnimation(animation4);
	animation4.startNow();
	
}
}, 15000);

	Handler handler8 = new Handler();
	handler8.postDelayed(new Runnable() {
		
	@Override
	public void run() {
		ImageView rimg1 = (ImageView) findViewById(R.id.cloud1);
							animation5.reset();
							animation5.setDuration(30000);
							
							rimg1.setVisibility(View.VISIBLE);
							animation5.setRepeatCount(Animation.INFINITE);
							rimg1.startAnimation(animation5);
							animation5.startNow();
							
}
}, 30000);
	
	}

		}
	else if(descInfo.contains("rain")|| descInfo.contains("Rain") || descInfo.contains("drizzle"))
	{
		// Rain shows a dark layer and the static rainfall2 and drops2 views. Rain columns then
		// move down 100 to 260 pixels every 800 ms: rainfall and rainfall1 at once, drops and
		// drops1 after 1 s. cloud1 crosses from the start and cloud2 from 15 s, and thunder in the
		// description starts the overlay at 1 s.
		layout2 = findViewById(R.id.ll2);
		layout2.setBackgroundResource(R.drawable.darklayer);
		ImageView rimg11=(ImageView) findViewById(R.id.rainfall2);
		rimg11.setVisibility(View.VISIBLE);
		rimg11=(ImageView) findViewById(R.id.drops2);
		rimg11.setVisibility(View.VISIBLE);

		
		
		Handler handler3 = new Handler();
	handler3.postDelayed(new Runnable() {
		
	@Override
	public void run() {
		animation6.reset();
		animation6.setDuration(800);
		ImageView rimg1 = (ImageView) findViewById(R.id.rainfall);
		
		animation6.setRepeatCount(Animation.INFINITE);
		rimg1.startAnimation(animation6);
		
		rimg1.setVisibility(View.VISIBLE);
		
		animation6.startNow();
					
		animation7.reset();
		animation7.setDuration(35000);
		rimg1 = (ImageView) findViewById(R.id.cloud1);
		rimg1.setVisibility(View.VISIBLE);
		animation7.setRepeatCount(Animation.INFINITE);
		rimg1.startAnimation(animation7);
		animation7.startNow();
		
						}
}, 0);
	Handler handler4 = new Handler();
								handler4.postDelayed(new Runnable() {
	@Override
	public void run() {
		animation8.reset();
		animation8.setDuration(800);
		ImageView rimg1 = (ImageView) findViewById(R.id.drops);
		animation8.setRepeatCount(Animation.INFINITE);
		rimg1.startAnimation(animation8);
		rimg1.setVisibility(View.VISIBLE);
		animation8.startNow();
		if(descInfo.contains("thunder")|| descInfo.contains("Thunder"))
		{
			
			layout2 = findViewById(R.id.ll4thunder);
			layout2.setBackgroundResource(R.drawable.thunder);
			frameAnimation = (AnimationDrawable) layout2.getBackground();
			frameAnimation.start();
			
		}
							}
						}, 1000);
							
						Handler handler1 = new Handler();
								handler1.postDelayed(new Runnable() {
	@Override
	public void run() {
		animation9.reset();
		animation9.setDuration(800);
		ImageView rimg1 = (ImageView) findViewById(R.id.rainfall1);
		animation9.setRepeatCount(Animation.INFINITE);
		rimg1.startAnimation(animation9);
		
		rimg1.setVisibility(View.VISIBLE);
		animation9.startNow();
		
							}
						}, 0);
		Handler handler2 = new Handler();
	handler2.postDelayed(new Runnable() {
		
	@Override
	public void run() {
		animation10.reset();
		animation10.setDuration(800);
		ImageView rimg1 = (ImageView) findViewById(R.id.drops1);
		animation10.setRepeatCount(Animation.INFINITE);
		rimg1.startAnimation(animation10);
		
		rimg1.setVisibility(View.VISIBLE);
		animation10.startNow();
								
						}
}, 1000);
			
		Handler handler5 = new Handler();
								handler5.postDelayed(new Runnable() {
	@Override
	public void run() {
									
				animation11.reset();
				animation11.setDuration(35000);
				ImageView rimg2 = (ImageView) findViewById(R.id.cloud2);
				rimg2.setVisibility(View.VISIBLE);
				animation11.setRepeatCount(Animation.INFINITE);
				rimg2.startAnimation(animation11);
				animation11.startNow();
								
						}
}, 15000);
							
							
	}
	else if(descInfo.equalsIgnoreCase("mist") || descInfo.equalsIgnoreCase("Fog") || descInfo.contains("fog")){
		
		// Fog or mist only adds the fog layer. equalsIgnoreCase matches "mist" or "fog" as the
		// whole text, while contains catches lowercase "fog" inside a longer description.
		layout3 = findViewById(R.id.ll3);
		layout3.setBackgroundResource(R.drawable.foggy);	
	}else
	{
		
		Log.i("outside this", "descInfo of cloud");

	}
	
	}

	/**
	 * Required by View.OnClickListener; the views in onCreate use their own listeners instead.
	 */
	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// location updates stop while the screen is away; onResume asks for them again
		if(locationManager!=null)
			locationManager.removeUpdates(this);
		// Closes the forecast panels without changing the unit, and deletes search so a name there
		// applies to at most one resume.
		RelativeLayout mLayoutf = (RelativeLayout) findViewById(R.id.r1f);
		RelativeLayout mLayout = (RelativeLayout) findViewById(R.id.r1);
		isVisible=false;
		mLayout.setVisibility(View.INVISIBLE);
		mLayoutf.setVisibility(View.INVISIBLE);
		File direct = getFilesDir();
		File files = new File(direct,"search");
		files.delete();
	}
	
	/**
	 * Shows a progress dialog while starting the gallery screen when external storage is mounted;
	 * onPostExecute closes the dialog once startActivity returns, not when a picture is chosen.
	 */
	private class changebackground extends AsyncTask<String, Void, Void>
	{
		 ProgressDialog dialog = new ProgressDialog(BobWeatherAppActivity.this);

		
	            @Override
	            protected void onPreExecute() {
	                dialog.setMessage("Loading gallery...");
	                dialog.setTitle("");
	                dialog.show();
	            }

	            @Override
	            protected Void doInBackground(String... args) {
	    
	            	  Boolean isSDPresent = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		    	  		if(isSDPresent == true)
		    	  		{
		    	  			Intent i = new Intent(BobWeatherAppActivity.this,gallery.class);
							startActivity(i);
		    	  		}
	            	
	            	return null;
	            }

	            @Override
	            protected void onPostExecute(Void unused) {
	                dialog.dismiss();
	            }
	}
	
	/**
	 * Runs UpdateInfo on the main thread under a progress dialog. doInBackground only posts the
	 * work and returns, so the dialog closes without waiting for a location or the feed.
	 */
	private class UpdateLoc extends AsyncTask<String, Void, Void>
	{
		 ProgressDialog dialog = new ProgressDialog(BobWeatherAppActivity.this);

		
	            @Override
	            protected void onPreExecute() {
	                dialog.setMessage("Please wait for few seconds...");
	                dialog.setTitle("");
	                dialog.show();
	            }

	            @Override
	            protected Void doInBackground(String... args) {
	               
	           	 BobWeatherAppActivity.this.runOnUiThread(new Runnable() {
	        			public void run() {
	        				
	        			UpdateInfo();
	           }
	            	});
	    
	            	return null;
	            }

	            @Override
	            protected void onPostExecute(Void unused) {
	                dialog.dismiss();
	                
	    	  		
	            }
	}
	
	/**
	 * With a known place, searches by name when no LatLon file exists and otherwise reruns the
	 * location path; with no place it does nothing. As in UpdateLoc, the dialog closes without
	 * waiting for the result.
	 */
	private class UpdateCity extends AsyncTask<String, Void, Void>
	{
		 ProgressDialog dialog = new ProgressDialog(BobWeatherAppActivity.this);

		
	            @Override
	            protected void onPreExecute() {
	                dialog.setMessage("Please wait for few seconds...");
	                dialog.setTitle("");
	                dialog.show();
	            }

	            @Override
	            protected Void doInBackground(String... args) {
	               
	           	 BobWeatherAppActivity.this.runOnUiThread(new Runnable() {
	        			public void run() {
	        				
	        				if(Cplacename!=null)
    			 {
	        					File direct = getFilesDir();
	        					 File  files = new File(direct,"LatLon");
	        					 if(!files.exists())
	        					{
	    						 checkCity(Cplacename);
	        					}
    			 else
			{
    				UpdateInfo();
			}
    			 }
	        				
	           }
	            	});
	           	 
	            	return null;
	            }

	            @Override
	            protected void onPostExecute(Void unused) {
	                dialog.dismiss();
	                
	    	  		
	            }
	            
	}
	
	
}
