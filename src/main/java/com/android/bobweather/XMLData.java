package com.android.bobweather;

import android.util.Log;

/**
 * Collects parsed weather values; the Fahrenheit, description and next-day setters append, so
 * values build up over a parse.
 */
public class XMLData {
	
	String city, desc,nextDaysTemp,tmp,curTime,tmpF;
	int temp = 0;
	StringBuilder weatherdataF,weatherdata,data;
	
	/*
	 * Default constructor 'XMLData' which initializes weatherdataF,
	 * weatherdata and data. 'nextDaysTemp' string is initialized as null.
	 */
	
	public XMLData() {

		// dataOfOtherDay returns null until setNextDaysTemp is first called.
		nextDaysTemp = null;
		weatherdataF = new StringBuilder();
		weatherdata = new StringBuilder();
		data = new StringBuilder();
	}
	

	/*
	 * Some setter methods - setCity, setTemp, setTempF, setDesc, setNextDaysTemp,
	 * setDate. Used to set the respective parameters. 
	 */

	public void setCity(String City) {

		this.city = City;
		Log.i("qwerty","hello");
	}
	
	public void setDate(String date) {
		
		this.curTime = date;
	}
	
	public void setTemp(int t) {

		temp = t;
		tmp = String.valueOf(temp);
		Log.i("temperature",tmp);
	}
	
	public void setTempF(String tempf) {
		// Each value is followed by a comma, e.g. "20" then "18" gives "20,18,".
		weatherdataF.append(tempf+",");
		tmpF = weatherdataF.toString();
		Log.i("faran",tmpF);
		}
	
	public void setDesc(String description) {
	
		// The comma comes before each value, so the result starts with ",", e.g. ",Sunny".
		weatherdata.append(","+description);
		desc = weatherdata.toString();
		Log.i("celdesc",desc);
	}

		
	public void setNextDaysTemp(String Temp) {

		// Each value is followed by a space, e.g. "25" then "14" gives "25 14 ".
		data.append(Temp+" ");
		nextDaysTemp = data.toString();
		Log.i("cel",nextDaysTemp);
	}
	/*
	 * Getters for the collected weather values.
	 */
	public String dataOfTemp() {
		
		return tmp;
	}
	
	public String dataOfTempF() {
		
		return tmpF;
	}
	public String dataOfDesc(){

		return desc;
	}
	
	public String dataOfDate() {
		
		return curTime;
	}
			
	public String dataOfOtherDay() {
		
		return nextDaysTemp;
	}

}
