package com.android.bobweather;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that copies the text of selected weather elements into an XMLData record.
 */
public class HandlingXML extends DefaultHandler {

	XMLData info = new XMLData();
	Boolean currentElement = false;
	String currentValue,flag1;
	String flag2 = null;
	/*
	 * Methods to get information about "Temperature", "Date", "Description" of
	 * the current date and "Temperature" of next consecutive dates.
	 */

	public String tempInformation() {
		return info.dataOfTemp();
	}
	
	public String descInformation() {
		return info.dataOfDesc();
	}
	
	public String dateInformation() {
		return info.dataOfDate();
	}
	
	public String tempInformationF() {
		return info.dataOfTempF();
	}

	public String otherDayInformation() {
		return info.dataOfOtherDay();
	}

	/*	
	* This method is called when starting of an element.
	* localName -  holds the element name.
	* Whenever one of the handled elements starts, the 
	* 'characters' method is enabled to read its value.
	*/
	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
			throws SAXException {
		
		// Element names are compared case-insensitively; every listed element only arms the next
		// characters call.
		if(localName.equalsIgnoreCase("query")){
			currentElement=true;
		}
		
		if(localName.equalsIgnoreCase("temp_C")){
             currentElement=true;
		}
		
		if(localName.equalsIgnoreCase("temp_F")){
             currentElement=true;
		}
		
		if(localName.equalsIgnoreCase("weatherDesc")){
            currentElement=true;
		}
		
		if(localName.equalsIgnoreCase("tempMaxC")){
            currentElement=true;
		}
		
		if(localName.equalsIgnoreCase("tempMaxF")){
           currentElement=true;
		}
		
		if(localName.equalsIgnoreCase("tempMinC")){
          currentElement=true;
		}
		
		if(localName.equalsIgnoreCase("tempMinF")){
         currentElement=true;
		}
		
		if(localName.equalsIgnoreCase("localtime")){
         currentElement=true;
		}
		
	}

	/*
	* This method is called when encounters end of an element.
	* This method is called right after 'characters' method, so whatever value held
	* by variable 'currentValue' is stored in 'info' here. Additionally, reset the
	* 'characters' method to false.
	*/
	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		
		// Cleared first so text after a closing tag is never captured.
		currentElement=false;
		
		if(localName.equalsIgnoreCase("query")){
			// currentValue is not reset between elements, so an empty element keeps the previous
			// element's text.
			info.setCity(currentValue);
		}
		
		if(localName.equalsIgnoreCase("temp_C")){
			// Non-numeric or empty temp_C text throws NumberFormatException and stops the parse.
			int t = Integer.parseInt(currentValue);
			info.setTemp(t);
		}
		
		if(localName.equalsIgnoreCase("temp_F")){
			info.setTempF(currentValue);
		}

		if(localName.equalsIgnoreCase("weatherDesc")){
			info.setDesc(currentValue);
		}
		
		// Max and min Celsius go to the same space-separated buffer, in document order.
		if(localName.equalsIgnoreCase("tempMaxC")){
			info.setNextDaysTemp(currentValue);
		}
		
		// Max and min Fahrenheit are appended to the same comma-separated buffer as temp_F.
		if(localName.equalsIgnoreCase("tempMaxF")){
			info.setTempF(currentValue);
		}
		
		if(localName.equalsIgnoreCase("tempMinC")){
			info.setNextDaysTemp(currentValue);
		}
		
		if(localName.equalsIgnoreCase("tempMinF")){
			info.setTempF(currentValue);
		}
		
		if(localName.equalsIgnoreCase("localtime")){
			info.setDate(currentValue);
		}

	}

	/*
	* This method is called whenever finds some characters between starting and
	* ending of an element.
	* ch - contains character recieved from xml
	* start - the location of first character within ch
	* length - the length of char in ch
	* These three (start, and length) are used to get the characters form ch by
	* using later two.
	*/

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {

		// Only the first chunk is kept; text the parser splits over several calls is cut to that
		// first piece.
		if(currentElement){
			currentValue = new String(ch,start,length);
			currentElement=false;
		}
	}
}
