package com.android.service;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.android.buttonwidget.AllMethodsClass;
import com.valtalia.BobsWeather.R;
import com.valtalia.BobsWeather.XMLFeedParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

/*
 *Service that refreshes the weather data shown on a single widget and then stops itself
 */
public class UpdateWidgetService extends Service
{

	ComponentName thisWidget;
	String zoneId;
	int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	int widgetId = 0;
	Boolean temp_unit_saved;
	String cacheContent,ExactPlc;
	int[] widgetIds;
	String cityName,latitude,longitude;
	SharedPreferences preferencesMemory;
	private static final String RESULT_OK = null;
	AppWidgetManager appWidgetManager;
	@Override
	public IBinder onBind(Intent intent)
	{

		return null;
	}

	@Override
	public void onStart(final Intent intent, final int startId)
	{
		// The refresh reads the feed, which the main thread may not do, so refreshes run one at a
		// time on a background thread
		AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() { public void run() {
		Log.i("UPDATE WIDGET SERVICE IS ","CALLEDDDD!!!!");
		boolean netConnectionPresent = AllMethodsClass.checkInternetConnection(UpdateWidgetService.this);   // check for internet connection
		if(!netConnectionPresent)
		{		
			toast("No Internet Connection. Bobs Weather Could not update the widget");
		}
		else
		{
			// A missing extra yields the invalid widget id 0, and the progress and refresh views are
			// then pushed to id 0.
			int widgetId =  intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
			Log.e("THE WIDGET IS::::::::",widgetId+"");
			startProgressBar(widgetId);
		
			/*Getting data from memory where the city details where stored
			 */
			
			String Id = Integer.toString(widgetId);
			preferencesMemory = PreferenceManager.getDefaultSharedPreferences(UpdateWidgetService.this);
			// The key is "zoneId_" followed by the widget id, so each widget keeps its own zone;
			// an empty zone is passed on to the remote lookup unchanged.
			zoneId = preferencesMemory.getString("zoneId_".concat(Id),"");

			File direc = getFilesDir();
			// Each widget's chosen place is stored in a private file named after its widget id;
			// only the first line is read.
			File check_file = new File(direc, Id);
			if (check_file.exists()) 
			{
				try
				{
					InputStreamReader ISR = new InputStreamReader(openFileInput(Id));
					BufferedReader readBuff = new BufferedReader(ISR);
					String contents = readBuff.readLine();
					readBuff.close();
					if(contents != null)
					{
						Log.e("DATA IN WIDGET ID FILE + Updatewidgetservice" ,contents);
						// These two markers mean the widget follows the device location instead of
						// a named city.
						if(contents.equalsIgnoreCase("!CURRENT LOCATION") || contents.equalsIgnoreCase("BLANK DATA"))
						{
							startProgressBar(widgetId);
							try
							{
								String currentLocationDetails = AllMethodsClass.fetchCurrentLocation(getApplicationContext());
								// The location string is split on "!" into latitude, longitude and
								// place, in that order; fewer than three tokens throws, and the
								// catch below only clears the progress bar.
								StringTokenizer locToken =new StringTokenizer(currentLocationDetails,"!");
								latitude = locToken.nextToken();
								longitude = locToken.nextToken();
								ExactPlc = locToken.nextToken();
								XMLFeedParser currentLocationXFP = new XMLFeedParser();
								String cityDetails = currentLocationXFP.getWeatherForCurrentLocation(latitude, longitude, ExactPlc, null);
				
								Log.e("DATA FETCHED FROM API:",cityDetails);
								// The parser reports failure through these sentinel strings rather
								// than exceptions, so they must be checked before the text is
								// parsed as weather data.
								if(cityDetails.equalsIgnoreCase("TIMEOUT") || cityDetails.equalsIgnoreCase("ANEXCEPTION") || cityDetails.equalsIgnoreCase("PARSERPROBLEM") || cityDetails.equalsIgnoreCase("NETWORKPROBLEM") || cityDetails.equalsIgnoreCase("NULLVALUE"))
								{
									toast(getApplicationContext().getString(R.string.Connection_TimeOut));
									stopProgressbar(widgetId);
								}
								else
								{
									cityDetails = AllMethodsClass.getWeatherDataForWidgets(cityDetails);
									AllMethodsClass.WidgetUpdate(cityDetails,getApplicationContext(),widgetId,"!CURRENT LOCATION","!curr_loc",latitude,longitude);
									AllMethodsClass.parseTokens(cityDetails, getApplicationContext(), widgetId);
									stopProgressbar(widgetId);
								}
								
							}
							catch(Exception e)
							{
								stopProgressbar(widgetId);
							}
						}
						else
						{
							StringTokenizer scnr = new StringTokenizer(contents,"!");  //delimiter !
							// Starts at a failure sentinel so that an exception during the fetch
							// falls into the error branch below instead of parsing nothing.
							String cityDetails = "NULLVALUE";
							// Only the first "!"-separated token is used as the city name; an
							// empty line throws here.
							cityName = scnr.nextToken();
							startProgressBar(widgetId);
							try
							{
								XMLFeedParser cityDetailsParse = new XMLFeedParser();
								cityDetails = cityDetailsParse.getWeatherForRemoteLocation(cityName, zoneId);
								Log.e("DATA FETCHED FROM API:",cityDetails);
							}
							catch (Exception e) 
							{
								stopProgressbar(widgetId);
							}
							
							if(cityDetails.equalsIgnoreCase("TIMEOUT") || cityDetails.equalsIgnoreCase("ANEXCEPTION") || cityDetails.equalsIgnoreCase("PARSERPROBLEM") || cityDetails.equalsIgnoreCase("NETWORKPROBLEM") || cityDetails.equalsIgnoreCase("NULLVALUE"))
							{
								toast(getApplicationContext().getString(R.string.Connection_TimeOut));
								stopProgressbar(widgetId);
							}
							else
							{
								try 
								{
									cityDetails= AllMethodsClass.getWeatherDataForWidgets(cityDetails);
									// Here the fetched details are passed where the
									// current-location branch passes the marker, and latitude and
									// longitude are empty.
									AllMethodsClass.WidgetUpdate(cityDetails,getApplicationContext(),widgetId,cityDetails,"","","");
									AllMethodsClass.parseTokens(cityDetails,getApplicationContext(),widgetId);
									stopProgressbar(widgetId);
									
								} 
								catch (Exception e) 
								{
									stopProgressbar(widgetId);
								}
							}
						
						}
					}
					else
					{
						stopProgressbar(widgetId);
					}
				}  
				catch(Exception e)
				{
					stopProgressbar(widgetId);

				}


			}
			else
			{
				stopProgressbar(widgetId);
			}
		}
		// The service stops after the last pass started, whatever the outcome, so each refresh needs
		// a new start intent.
		stopSelf(startId);
		}});
		super.onStart(intent, startId);

	}
	/** Shows text in a toast, from the main thread. */
	private void toast(final String text)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable() { public void run() {
			Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
		}});
	}
	/**
	 * Hides the spinner and shows the refresh button again, keeping what the widget shows; every
	 * exit path calls this so the widget is never left spinning.
	 */
	private void stopProgressbar(int widgetId)
	{
		RemoteViews views1 = new RemoteViews(this.getApplicationContext().getPackageName(), R.layout.widget_main);
		views1.setViewVisibility(R.id.progress, View.INVISIBLE);
		views1.setViewVisibility(R.id.refresh_btn, View.VISIBLE);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this.getApplicationContext());
		appWidgetManager.partiallyUpdateAppWidget(widgetId, views1);
		Intent resultValue = new Intent();

		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		resultValue.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);


		setResult(RESULT_OK, resultValue);

	}
	/**
	 * Shows the spinner and hides the refresh button; as a partial update, it changes only these two
	 * visibilities and keeps what the widget shows.
	 */
	private void startProgressBar(int widgetId)
	{
		
		RemoteViews views1 = new RemoteViews(this.getApplicationContext().getPackageName(), R.layout.widget_main);
		views1.setViewVisibility(R.id.progress, View.VISIBLE);
		views1.setViewVisibility(R.id.refresh_btn, View.INVISIBLE);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this.getApplicationContext());
		appWidgetManager.partiallyUpdateAppWidget(widgetId, views1);
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		resultValue.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

		setResult(RESULT_OK, resultValue);

	}

	// a service has no result to deliver, so this does nothing
	private void setResult(String resultOk, Intent resultValue)
	{
	}

}
