/*
 * Static helpers used across the app, in groups: screen and device queries, scaling of
 * design-space sizes to the real screen, reading typed XML attributes with fixed defaults, text,
 * number and date conversion, value comparisons, Turkish text handling, system intents (dial, SMS,
 * store), optional AES wrapping of bytes, and distance between coordinates. Every screen, resource
 * and content-resolver helper reads DynamicActivity.instance, so that activity must exist before
 * they are called. Tablet detection feeds the flex scaling methods, and they feed getFlexFontSize.
 * The static date formatter is shared by isDatePartsEqual and both getDateByStr overloads.
 */
package com.quaberix.flexcoder2.managers;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.text.ClipboardManager;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.TextView;
import android.widget.Toast;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.gcm.CommonUtilities;
import com.quaberix.flexcoder2.tools.Utilities;

import java.io.File;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class UtilityManager {
	/**
	 * Mutable and shared by the whole process; setRemoteNotificationDeviceToken overwrites it.
	 */
	public static String SENDER_ID= "YOUR_GCM_SENDER_ID";
	/**
	 * Day-precision pattern, so two dates compare equal as strings exactly when they fall on the
	 * same day in the default time zone.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
	/////////////////////
	//data operations//
	///////////////////
	public static int kFileTypeUnknownKey;
	/**
	 * Type keys are plain mutable ints; kFileTypeUnknownKey is not assigned, so it holds the Java
	 * default 0.
	 */
	public static int kFileTypeIconKey=1;
	public static int kFileTypeImageKey=2;
	public static int kFileTypePDFKey=3;
	public static int kFileTypeWordKey=4;
	public static int kFileTypeExcelKey=5;
	public static int kFileTypeJPGPNGKey=6;
	public static int kFileTypeTxtKey=7;
	public static int kFileTypeVideoKey=8;
	public static int kFileTypeAudioKey=9;
	public static int kFileTypeDocumentKey=10;
	public static int kFileTypePresentationKey=11;
	public static int kFileTypeWebKey=12;
	/**
	 * Each row holds two HH:mm strings, and in every row the first time is earlier in the day than
	 * the second.
	 */
	public static String[][] times = {
        {"07:22", "17:00"},
        {"07:20", "17:07"},
        {"07:16", "17:15"},
        {"07:11", "17:24"},
        {"07:05", "17:32"},
        {"06:56", "17:41"},
        {"06:47", "17:50"},
        {"06:37", "17:58"},
        {"06:27", "18:06"},
        {"06:15", "18:14"},
        {"06:04", "18:22"},
        {"05:52", "18:29"},
        {"06:40", "19:37"},
        {"06:29", "19:44"},
        {"06:18", "19:51"},
        {"06:08", "19:59"},
        {"05:58", "20:06"},
        {"05:49", "20:14"},
        {"05:41", "20:21"},
        {"05:35", "20:28"},
        {"05:30", "20:34"},
        {"05:26", "20:39"},
        {"05:25", "20:44"},
        {"05:24", "20:47"},
        {"05:25", "20:49"},
        {"05:28", "20:49"},
        {"05:32", "20:48"},
        {"05:37", "20:45"},
        {"05:43", "20:40"},
        {"05:49", "20:34"},
        {"05:56", "20:26"},
        {"06:03", "20:17"},
        {"06:09", "20:08"},
        {"06:16", "19:57"},
        {"06:23", "19:46"},
        {"06:30", "19:34"},
        {"06:37", "19:22"},
        {"06:44", "19:11"},
        {"06:51", "18:59"},
        {"06:58", "18:47"},
        {"07:06", "18:36"},
        {"07:14", "18:25"},
        {"07:22", "18:15"},
        {"06:30", "17:07"},
        {"06:39", "16:59"},
        {"06:47", "16:53"},
        {"06:55", "16:48"},
        {"07:03", "16:45"},
        {"07:09", "16:44"},
        {"07:15", "16:45"},
        {"07:19", "16:48"},
        {"07:21", "16:53"}
    };
    
   

	
	public static String currentOSVersion(){
		 String OS = android.os.Build.VERSION.RELEASE ;
	     return OS;
	}
	public static String getDeviceID(){
		 // Reads Settings.Secure.ANDROID_ID through the resolver of DynamicActivity.instance.
		 String android_id = Settings.Secure.getString(DynamicActivity.instance.getContentResolver(),
                 Settings.Secure.ANDROID_ID);
		 return android_id;
	}
	public static boolean currentDeviceIsTablet(){
		// The screen size bucket is masked out of screenLayout; anything above LARGE (xlarge) or
		// equal to LARGE counts as a tablet-sized screen.
		boolean xlarge = ((DynamicActivity.instance.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) > Configuration.SCREENLAYOUT_SIZE_LARGE);
        boolean large= (((DynamicActivity.instance.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE));
        boolean tablet=large || xlarge;
		// The measured answer is used only for a "Universal" project; "Tablet" forces true and any
		// other project type forces false, whatever the screen is.
		if(CommonUtilities.projectDeviceType.compareTo("Universal")==0){
			return tablet;
		}else if(CommonUtilities.projectDeviceType.compareTo("Tablet")==0){
			tablet=true;
		}else{
			tablet=false;
		}
		return tablet;
	}
	public static boolean isCurrentDeviceOrientationLandscape(Activity activity){
		// A missing activity is reported as portrait rather than throwing.
		if (activity == null) {
			return false;
		}
		
		return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}
	public static int getDeviceHeight(){
		// Pixel sizes follow the current orientation, so width and height swap when the device
		// rotates.
		return DynamicActivity.instance.getResources().getDisplayMetrics().heightPixels;
	}
	public static int getDeviceWidth(){
		return DynamicActivity.instance.getResources().getDisplayMetrics().widthPixels;
	}
	
	/**
	 * Scales a design-space width by the shorter screen side over the design width (640 phone,
	 * 1536 tablet). Example: portrait phone 1080x1920, value 100 gives 100*1080/640 = 168, with
	 * integer division dropping .75. Multiplying before dividing keeps small values from
	 * collapsing to 0.
	 */
	public static int getFlexDeviceWith(int value){
		//device state
		int deviceCurrentWidth=getDeviceWidth();
		int deviceCurrentHeight=getDeviceHeight();
		
		int width=value;
		// In landscape the height is the shorter side, so it stands in for width and the scale
		// does not change on rotation.
		if(deviceCurrentWidth>deviceCurrentHeight){
			//landscape
			width=value* deviceCurrentHeight/getFlexDeviceWidth();
		}else{
			width=value * deviceCurrentWidth/getFlexDeviceWidth(); 
		}
		return width;
	}
	/**
	 * Scales a design-space height by the longer screen side over the design height (960 phone,
	 * 2048 tablet). Example: 1080x1920 phone, value 100 gives 100*1920/960 = 200 in either
	 * orientation.
	 */
	public static int getFlexDeviceHeight(int value){
		//device state
		int deviceCurrentWidth=getDeviceWidth();
		int deviceCurrentHeight=getDeviceHeight();
		
		int width=value;
		if(deviceCurrentWidth<deviceCurrentHeight){
			width=value*deviceCurrentHeight /getFlexDeviceHeight();
		}else{
			width=value*deviceCurrentWidth /getFlexDeviceHeight();
		}
		return width;
	}
	
	
	public static int getFlexOrginalWidth(){
		// Design sizes taken from ConnectionManager win whenever they are non-zero; otherwise
		// fixed tablet or phone sizes are returned.
		if (ConnectionManager.designWidth != 0) {
			return ConnectionManager.designWidth;
		} else {
			if (currentDeviceIsTablet()) {
				return 2048;
			} else {
				return 640;
			}
			
		}
	}
	public static int getFlexOrginalHeight(){
		if (ConnectionManager.designHeight != 0) {
			return ConnectionManager.designHeight;
		} else {
			if (currentDeviceIsTablet()) {
				return 1536;
			} else {
				return 960;
			}
			
		}
	}
	
	/**
	 * These fixed design sizes are the divisors in the two scaling methods above; they depend only
	 * on currentDeviceIsTablet.
	 */
	public static int getFlexDeviceWidth(){
		if (currentDeviceIsTablet()) {
			return 1536;
		} else {
			return 640;
		}
	}
	public static int getFlexDeviceHeight(){
		if (currentDeviceIsTablet()) {
			return 2048;
		} else {
			return 960;
		}
	}
	
	
	/**
	 * Avoids repeating the maker when the model string already begins with it. Example:
	 * manufacturer "abc", model "X1" gives "Abc X1"; model "abc X1" gives "Abc X1" too.
	 */
	public static String machineName() {
		
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if (model.startsWith(manufacturer)) {
		  return capitalize(model);
		} else {
		  return capitalize(manufacturer) + " " + model;
		}
    }
	public static String capitalize(String s) {
		// Null and empty both come back as "", never null.
		if (s == null || s.length() == 0) {
		  return "";
		}
		char first = s.charAt(0);
		// Only the first character changes; the rest keeps its case.
		if (Character.isUpperCase(first)) {
		  return s;
		} else {
		  return Character.toUpperCase(first) + s.substring(1);
		}
	} 
    public static void setRemoteNotificationDeviceToken(String token){
		// Stores the given token into SENDER_ID, replacing its earlier value for every later
		// reader.
		SENDER_ID=token;
	}
    /**
     * Same result as machineName.
     */
    public static String getDeviceModel(){
    	String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if (model.startsWith(manufacturer)) {
		  return capitalize(model);
		} else {
		  return capitalize(manufacturer) + " " + model;
		}
    }
    /////////////////////
    //////Xml helpers/////
    ////////////////////
    
    public static int integerValueNamed (String identifier, Node objectDict) {
    	// A missing node, missing attribute or unparsable text all end as a null string, which
    	// stringValueToInteger turns into 0.
    	String str=null;
    	try {
			str= objectDict.getAttributes().getNamedItem(identifier).getNodeValue();
			
		} catch (Exception e) {
		}
    	
    	// The four attribute readers differ only in the default they give for an absent attribute:
    	// 0 here, -1 for doubles, true for boolValueNamed and false for boolValueDefaultNoNamed.
    	return stringValueToInteger(str);
    }
    public static double doubleValueNamed(String identifier, Node objectDict){
    	String str=null;
    	try {
			str= objectDict.getAttributes().getNamedItem(identifier).getNodeValue();
			
		} catch (Exception e) {
		}
    	
    	// An absent attribute yields -1, not 0.
    	return stringValueToDouble(str);
    	
    }
    public static boolean boolValueNamed(String identifier, Node objectDict){

    	String str=null;
    	try {
			str= objectDict.getAttributes().getNamedItem(identifier).getNodeValue();
			
		} catch (Exception e) {
		}
    	// An absent attribute reads as true here, while an explicit value other than "true" or "1"
    	// reads as false.
    	return stringValueToBool(str);
    }
    public static boolean boolValueDefaultNoNamed(String identifier, Node objectDict){
    	
    	String str=null;
    	try {
			str= objectDict.getAttributes().getNamedItem(identifier).getNodeValue();
			
		} catch (Exception e) {
		}
    	// An absent attribute reads as false.
    	return stringValueToBoolDefaultNo(str);
    }
    public static String stringTextFromTBXML(Node objectDict){
    	try {
			 // Under the DOM standard only text-like nodes carry a value; an element node gives
			 // null here, and a null node is caught and also gives null.
			 return objectDict.getNodeValue();
		} catch (Exception e) {
			return null;
		}
    }
    public static String getCDataSectionStringFor(String data){
    	// The data is inserted as is between the CDATA markers.
    	return "<![CDATA["+data+"]]>";
    }
    public static String replaceCDataSectionTag(String input){
    	if(input==null)
    		return null;
    	
    	// Only the escaped CDATA start and end markers are restored; other escaped entities in the
    	// text stay escaped.
    	input = input.replace("&lt;![CDATA[","<![CDATA[");
    	input = input.replace("]]&gt;","]]>");
    	
    	return input;
    }
    public static void addNodeToXMLElement(Node element,String name,String value){
    	try {
    		((Element)element).setAttribute(name, value);
		} catch (Exception e) {
		}
    	
    }
    public static int ColorWithHexString(String string){
    	String text=null;
		// A leading '#' is added when absent, so "FF0000" and "#FF0000" give the same color. The
		// first character is read before the try block, so an empty or null string throws here.
		if(string.charAt(0)=='#')
			text=string;
		else
			text="#"+string;
		  try {
	    	 return Color.parseColor(text);

		} catch (Exception e) {
			// Any string Color.parseColor rejects falls back to opaque white.
			return Color.WHITE;
		}
	   
    } 
    public static int unsignedHexaDecimalFrom(String string){
    	
    	// Goes through the same color parser, so a bad string also yields white's value.
    	return ColorWithHexString(string);
    }
    public static String integerValueToString(int number){
    	return ""+number;
    }
    public static int stringValueToInteger(String text){
    	try {
			// Null, non-numeric and out-of-range text all give 0, the same result as a real "0".
			return Integer.parseInt(text);
		} catch (Exception e) {
			return 0;
		}
    }
    public static boolean stringValueToBool(String text){
    	// A missing value counts as true; only "true" in any case or "1" counts as true when a
    	// value is present.
    	if (text == null) {
    		return true;
		}
    	if(text.equalsIgnoreCase("true")||text.equalsIgnoreCase("1"))
    		return true;
    	return false;
    }
    public static boolean stringValueToBoolDefaultNo(String text){
    	if (text == null) {
    		return false;
		}
    	if(text.equalsIgnoreCase("true")||text.equalsIgnoreCase("1"))
    		return true;
    	return false;
    }
    public static long stringValueToLongLong(String text){
    	try {
			return Long.parseLong(text);
		} catch (Exception e) {
			return 0;
		}
    }
    public static String doubleValueToString(double number){
    	return ""+ number;
    }
    public static double stringValueToDouble(String text){
    	try {
			return Double.parseDouble(text);
		} catch (Exception e) {
			// Failure gives -1, unlike the integer and float parsers, which give 0.
			return -1;
		}
    }
    public static String floatValueToString(float number){
    	return number+"";
    }
    public static float stringValueToFloat(String text){
    	try {
			return  Float.parseFloat(text);
		} catch (Exception e) {
			return 0f;
		}
    }
    public static String lowerCaseStringWithTurkishForText(String text){
    	if (text==null) {
			return null;
		}
    	// Turkish casing maps 'I' to dotless 'ı', so "I" lowercases differently than in English.
    	return text.toLowerCase(new Locale("TR"));
    }
    public static String upperCaseStringWithTurkishForText(String text){
    	if (text==null) {
			return null;
		}

    	return text.toUpperCase(new Locale("TR"));

    }
    public static String lowerCaseStringWithEnglishForTurkishComparison(String text){
    	if (text==null) {
			return null;
		}
        // Turkish letters are first folded to ASCII so that, for example, "İstanbul" and
        // "Istanbul" both lowercase to "istanbul" and compare equal.
        text=UtilityManager.convertTurkishCharactersToEnglishCharacters(text);
      
     
     // With a non-Turkish locale, 'I' lowercases to 'i'.
     return text.toLowerCase(new Locale("ENG"));
    }
    public static String upperCaseStringWithEnglishForTurkishComparison(String text){
    	if (text==null) {
			return null;
		}
        text=UtilityManager.convertTurkishCharactersToEnglishCharacters(text);
     
     return text.toUpperCase(new Locale("ENG"));
    }
    public static boolean isTransparentPixel(Bitmap image, int x, int y){
    	// Color.TRANSPARENT is 0, so only a pixel with all four ARGB channels at zero matches; x
    	// and y must lie inside the bitmap.
    	return image.getPixel(x, y) == Color.TRANSPARENT;
    }
    public static Bitmap imageWithColor(int color,int width,int height){
    	// Creates a new ARGB_8888 bitmap and fills every pixel with the given color.
    	Bitmap image=Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
    	image.eraseColor(color);
		return image;  
    }
    public static String convertDateToString(Date date,String dateFormat){
    	try {
			// The platform formatter returns a CharSequence, cast to String here; any failure
			// gives null.
			return  (String) DateFormat.format(dateFormat, date); 
		} catch (Exception e) {
			return null;
		}
    } 
    public static Date convertStringToDate(String date,String dateFormat){
    	SimpleDateFormat sdf;
    	try {
    		// An invalid pattern and an unparsable date string both end in null.
    		sdf= new SimpleDateFormat(dateFormat);
		} catch (Exception e) {
			return null;
		}
    	
    	try {
		  return (Date)sdf.parse(date);
		} catch (Exception e) {
			return null;
		}
    } 
    public static boolean isDatePartsEqual(Date first,Date second){
    	if(first==null||second==null)
    		return false;
    	  // Formats both dates as dd.MM.yyyy through the shared formatter, so times of day are
    	  // ignored and only the calendar day is compared.
    	  int res = sdf.format(first).compareTo(sdf.format(second));
    	  if(res==0)
    	  return true;
    	  
    	  return false; 
    }
    public static String getTodayName(){
    	
		  
	      Date date = new Date();
	      return getDayNameFromDate(date);
    	
    }
    public static String getMonthNameForMonth(int month){
    	// Month is zero-based, as in Calendar.MONTH: 0 is January and 11 is December. Names come
    	// from the default locale.
    	DateFormatSymbols fSymbols = new DateFormatSymbols();
        String[] months = fSymbols.getMonths();
    	if(month<0||month>11)
    		return null;
    	
    	return months[month];
    }
    public static String getDayNameForWeekday(int weekDay){
    	DateFormatSymbols fSymbols = new DateFormatSymbols();
        String[] weekdays = fSymbols.getWeekdays();
		
    	// Valid weekdays are 1 to 7, matching Calendar.SUNDAY (1) through Calendar.SATURDAY (7);
    	// other values give null.
    	if(weekDay<=0||weekDay>7)
    		return null;
    	
    	return weekdays[weekDay];
    }
    public static String getDayNameShortForWeekday(int weekDay){
    	DateFormatSymbols fSymbols = new DateFormatSymbols();
        String[] weekdays = fSymbols.getShortWeekdays();
		
        if(weekDay<=0||weekDay>7)
    		return null;
    	
    	return weekdays[weekDay];
    }
    public static String getTimeWithFormat(int base){
    	// Pads to at least two digits: 5 gives "05", 123 stays "123".
    	return String.format("%02d",(int)base);
    }
    public static String getNowToStringForUniqueID(){
    	 // Builds 48 characters, each drawn from 62 symbols (digits, then A-Z, then a-z). The
    	 // generator is seeded with the current millisecond, so two calls in the same millisecond
    	 // return the same string.
    	 StringBuffer buffer = new StringBuffer();
        long seed = new Date().getTime();
       
        Random rnd = new Random(seed);
    	for (int i = 0; i < 48; ++i) {
  		  int pos;
		   // Maps 0..61 onto character codes: pos 7 gives '7' (48+7), pos 12 gives 'C' (12-10+65),
		   // and pos 40 gives 'e' (40-36+97).
		   pos = rnd.nextInt(62);
  					 
  					     if (pos < 10) {
  		            int tempInt = 48 + pos; // 0-9
  		            buffer.append((char) tempInt);
  		        }
  					     else if (10 <= pos && pos < 36) {
  					    	 int tempInt = pos - 10 + 65; // A-Z
  						     buffer.append((char) tempInt );
  		        }
  					     else {
  					    	 int tempInt = pos - 36 + 97; // a-z
  						     buffer.append((char)tempInt );
  					    }
  				      }
    	
    	return buffer.toString();
    } 
    public static String getDayNameFromDate(Date date){
    	if (date == null) {
			return null;
		}
    	// "EEEE" gives the full weekday name in the default locale.
    	return (String) DateFormat.format("EEEE", date);  
    	
    	
    }
    public static boolean isDateBetweenDates(Date date,Date startDate,Date finishDate){
            if (date !=null&&startDate!=null&&finishDate!=null) {
            	
            	// Both bounds are strict, so a date equal to the start or the finish is not
            	// between them.
            	return finishDate.compareTo(date)>0&&date.compareTo(startDate)>0;
            	
    		}
          return false;
    }
    /**
     * Font size is a percentage, the background a hex color written without '#', and the max width
     * in pixels. The text goes into the body as is, so any markup in it is rendered.
     */
    public static String getHtml(String text,String fontFamily,String fontSize,String backgroundColor,String maxSize){
    	String html;

    	html= "<html>"
    			+ "<style>body {font-size:"+fontSize+"%;font-family:\""+fontFamily+"\";background-color:#"+backgroundColor+";max-width:"+maxSize+"px;}</style>"
    			+ "<meta http-equiv=\"Content-Type\" content=\"text/html;charset=ISO-8859-1\">"
    			+ "<body>"+text+"</body></html>";
    	return html;
    }
    /**
     * Same page as getHtml but with no background-color or max-width rule.
     */
    public static String getHTMLForTransparent(String text,String fontFamily,String fontSize){
    	String html;

    	html= "<html>"
    			+ "<style>body {font-size:"+fontSize+"%;font-family:\""+fontFamily+"\";}</style>"
    			+ "<meta http-equiv=\"Content-Type\" content=\"text/html;charset=ISO-8859-1\">"
    			+ "<body>"+text+"</body></html>";
    	return html;
    }
    public static String changeNToBR(String value){
    	if (value==null) {
			return null;
		}
    	// Only "\n" is replaced, so a "\r\n" pair keeps its '\r' before the "<br>".
    	return value.replace("\n", "<br>");
    }
    public static boolean checkView(View view,ViewGroup container){
    	if (container==null) {
			return false;
		}
    	
    	   // True only when the container is the view's direct parent; a view nested deeper
    	   // returns false.
    	   if ( container.equals(view.getParent())) 
    	          return true;
    	   else{
    		   return false;
    	   }
    }
    /**
     * Uses numeric comparison only when both values parse as ints; anything else, such as "1.5",
     * is compared as a string. Example: "10" > "9" is true as numbers, while "10.5" > "9" is false
     * because the strings compare '1' against '9'.
     */
    public static boolean conditionResultWithFirst(String firstValue,String secondValue,String comparison){
    	double number1=0;
    	double number2=0;
    	boolean number=true;
    	//number comparizon
    	try {
			number1=Integer.parseInt(firstValue);
			number2=Integer.parseInt(secondValue);
		} catch (Exception e) {
			// Reaching this catch means at least one side is not an int, so the comparison falls
			// back to lexicographic String.compareTo.
			number=false;
			
			if (comparison==null) {
				return false;
			}
			// string comparison; a null value ends in false
			try {
			if(comparison.compareTo("==")==0){
				if (firstValue.compareTo(secondValue)!=0) {
					return false;
				}
				
				return true;
			} else if(comparison.compareTo("!=")==0){
				if (firstValue.compareTo(secondValue)==0) {
					return false;
				} 
				
				return true;
			} else if(comparison.compareTo("<")==0){
				if (firstValue.compareTo(secondValue)>=0) {
					return false;
				} 
				
				return true; 
			} else if(comparison.compareTo("<=")==0){
				if (firstValue.compareTo(secondValue)>0) {
					return false;
				} 
				
				return true;
			} else if(comparison.compareTo(">")==0){
				if (firstValue.compareTo(secondValue)<=0) {
					return false;
				} 
				
				return true;
			} else if(comparison.compareTo(">=")==0){
				if (firstValue.compareTo(secondValue)<0) {
					return false;
				} 
				
				return true;
				
			}
			} catch (Exception e1) {
				return false;
			}
			
		}
    	
    	
    	// Also covers an unknown operator in the string branch: number is false there, so control
    	// drops to the final false.
    	if (comparison==null) {
			return false;
		}
		
		 if (number) {
		if(comparison.compareTo("==")==0){
			if (number1!=number2) {
				return false;
			}
			return true;
		} else if(comparison.compareTo("!=")==0){
			if (number1==number2) {
				return false;
			} 
			
			return true;
		} else if(comparison.compareTo("<")==0){
			if (number1>=number2) {
				return false;
			} 
			
			return true; 
		} else if(comparison.compareTo("<=")==0){
			if (number1>number2) {
				return false;
			} 
			
			return true;
		} else if(comparison.compareTo(">")==0){
			if (number1<=number2) {
				return false;
			} 

			return true;
		} else if(comparison.compareTo(">=")==0){
			if (number1<number2) {
				return false;
			} 
			return true;
		}
		}
	
    	return false;
    	
    }
    /**
     * Needs at least 11 characters, all of the first 11 digits; any extra characters after the
     * 11th are never read. Example that passes: "10000000078". The odd-position sum is 1 and the
     * even-position sum is 0, so d10 = 7*1 % 10 = 7, and d11 = (1+7) % 10 = 8 = 8*1 % 10.
     */
    public static boolean checkTCtcNo(String value){
    	if (value==null) {
			return false;
		}
    	
    	int d1,d2,d3,d4,d5,d6,d7,d8,d9,d10,d11;
    	
    	try {
    		// Each digit is parsed on its own, so a non-digit or a string shorter than 11
    		// characters throws and is answered with false.
    		d1=Integer.parseInt(value.substring(0, 1));
        	d2=Integer.parseInt(value.substring(1, 2));
        	d3=Integer.parseInt(value.substring(2, 3));
        	d4=Integer.parseInt(value.substring(3, 4));
        	d5=Integer.parseInt(value.substring(4, 5));
        	d6=Integer.parseInt(value.substring(5, 6));
        	d7=Integer.parseInt(value.substring(6, 7));
        	d8=Integer.parseInt(value.substring(7, 8));
        	d9=Integer.parseInt(value.substring(8, 9));
        	d10=Integer.parseInt(value.substring(9, 10));
        	d11=Integer.parseInt(value.substring(10, 11));
			
		} catch (Exception e) {
			return false;
		}
    	if (d1==0)
    		return false;
    	// The sum of the first ten digits, mod 10, must equal the last digit.
    	int member=(d1+d3+d5+d7+d9 + d2+d4+d6+d8+d10);
    	if((member %10)!=d11)
    		return false;
    	
    	// d10 must match 7 times the odd-position sum (digits 1, 3, 5, 7, 9) plus 9 times the
    	// even-position sum (digits 2, 4, 6, 8), taken mod 10.
    	if( ((((d1+d3+d5+d7+d9)*7)+((d2+d4+d6+d8)* 9)) %10)!=d10)
    		return false;
    	if (((d1+d3+d5+d7+d9) * 8) %10 !=d11)
    		return false;
    	
    	return true;
    }
    
    public static String getFileTypeForPath(String path){
    	if (path==null) {
			return null;
		}
    	// Uses the last dot anywhere in the path, so "dir.v2/file" yields "v2/file". An index
    	// below 1 means no dot, or a leading dot as in ".profile", and both give null.
    	int index = path.lastIndexOf(".");
    	if (index<1) {
			return null;
		}
    	 String ext = path.substring(index+1);
    	 // Lowercased, so "a/b.PDF" gives "pdf".
    	 ext=ext.toLowerCase();
    	return ext;
   }
    public static int getFileTypeForPathInCustom(String path){
    	if (path==null) {
			return kFileTypeUnknownKey;
		}
    	int index = path.lastIndexOf(".");
    	if (index<1) {
			return kFileTypeUnknownKey;
		}

    	 String ext = path.substring(index+1);
    	 ext=ext.toLowerCase();
    	 // every extension is reported with the unknown type key
    	 if (ext.equals("pdf")) {
			return kFileTypeUnknownKey;
		} else if (ext.equals("xls")||ext.equals("xlsx")) {
			return kFileTypeUnknownKey;
		} else if (ext.equals("doc")||ext.equals("docx")) {
			return kFileTypeUnknownKey;
		} else if (ext.equals("ppt")||ext.equals("pptx")) {
			return kFileTypeUnknownKey;
		} else if (ext.equals("jpg")||ext.equals("png")||ext.equals("jpeg")) {
			return kFileTypeUnknownKey;
		} else if (ext.equals("mov")||ext.equals("mp4")||ext.equals("mpg")||ext.equals("mpeg")||ext.equals("m3u8")) {
			return kFileTypeUnknownKey;
		} else if (ext.equals("mp3")) {
			return kFileTypeUnknownKey;
		} else if (ext.equals("txt")) {
			return kFileTypeUnknownKey;
		} else if (ext.equals("http")||ext.equals("/")) {
			return kFileTypeUnknownKey;
		} 
    	 

		return kFileTypeUnknownKey;
    }
    public static String getMimeTypeStringForPath(String file){
    	if (file ==null) {
			return null;
		}
    	// MimeTypeMap is looked up by the lowercased extension; an unmapped extension gives null.
    	String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getFileTypeForPath(file));
    	
    	
    	return type;
    }
    public static long getFileSizeWithPath(String path){
    	File file = new File(path);
    	// java.io.File.length returns 0 for a missing file, so an absent file and an empty one
    	// look the same.
    	long length = file.length();
    	return length;
    }
    public static String fileNameFromURLString(String url){
    	if (url == null) {
			return null;
		}
    	// The "file name" is the whole URL passed through encodeUrlString; nothing is stripped
    	// off.
    	return encodeUrlString(url);
    	
    }
    
   public static String getHashStringFor(String string){
	   if (string == null ) {
			return null;
		}
	   // The decimal form of String.hashCode, which can be negative. Example: "a" gives "97".
	   return ""+ string.hashCode();
	   
   }
   public static String getHashStringAfterConcatenate(String string,String key){
	   if (string == null ||key == null ) {
			return null;
		}
	   
	   // Hashes the joined string. Example: "a" and "b" join to "ab", giving 97*31+98 = "3105".
	   return ""+ (string + key).hashCode();
	   
   }
   
 	public static String convertTurkishCharactersToEnglishCharacters(String source){
 		if (source ==null) {
 				return null;
 			}

 		// Folds the six Turkish uppercase and six lowercase letters to their nearest ASCII letters
 		// one character at a time; all other characters pass through.
 		return source.replace((char)0x00C7, 'C')//Ç
 		 .replace((char)0x011E,'G')//Ğ
 		 .replace((char)0x0130,'I')//İ
 		 .replace((char)0x00D6,'O')//Ö
 		 .replace((char)0x015E,'S')//Ş
 		 .replace((char)0x00DC,'U')//Ü
 		 .replace((char)0x00E7, 'c')
 		 .replace((char)0x011F,'g')
 		 .replace((char)0x0131,'i')
 		 .replace((char)0x00F6,'o')
 		 .replace((char)0x015F,'s')
 		 .replace((char)0x00FC,'u');
  }
 	
 	// arcsine by Newton iteration
 	private static double asin ( double f )
 	{
 	    // Starts the guess at f and applies r -= (sin r - f)/cos r until sin r is within 1e-7 of
 	    // f. Used for the central angle in the distance calculation.
 	    double r = f;
 	    do {
 	        r -= ( Math.sin(r) - f ) / Math.cos(r);
 	    } while ( Math.abs(Math.sin(r) - f) > 1.0e-7 );
 	    return  r ;
 	}
 	
 	public static boolean checkEmail(String email){
 		boolean val = Pattern.compile("^([a-zA-Z0-9_.-])+@([a-zA-Z0-9_.-])+\\.([a-zA-Z])+([a-zA-Z])+").matcher(email).matches();
 		
 		return val;
 	}
 	
 	public static void callPhone(Context context, String number) {
        try {
            // ACTION_DIAL opens the dialer with the number filled in and does not place the call;
            // with no dialer present, nothing happens.
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:" + number));
            context.startActivity(callIntent);
        }
        catch (ActivityNotFoundException activityException) {
        	
        }
    }
 	
 	
 	/**
 	 * Registers two one-shot receivers before sending, so the sent and delivered results arrive as
 	 * toasts. Each call registers a fresh pair, and context must stay usable until both broadcasts
 	 * arrive.
 	 */
 	public static void sendSMS(final Context context, String number, String message)
 	    {
 	        String SENT = "SMS_SENT";
 	        String DELIVERED = "SMS_DELIVERED";

 	        // The two PendingIntents share request code 0 but carry different actions, so they
 	        // remain separate intents.
 	        PendingIntent sentPI = PendingIntent.getBroadcast(context, 0,
 	                new Intent(SENT), 0);

 	        PendingIntent deliveredPI = PendingIntent.getBroadcast(context, 0,
 	                new Intent(DELIVERED), 0);

 	        //---when the SMS has been sent---
 	        context.registerReceiver(new BroadcastReceiver(){
 	            @Override
 	            public void onReceive(Context arg0, Intent arg1) {
 	                // The receiver removes itself on its first broadcast, so each registration
 	                // handles exactly one result.
 	                context.unregisterReceiver(this);
 	                switch (getResultCode())
 	                {
 	                    case Activity.RESULT_OK:
 	                        Toast.makeText(context, "SMS sent", 
 	                                Toast.LENGTH_SHORT).show();
 	                        break;
 	                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
 	                        Toast.makeText(context, "Generic failure", 
 	                                Toast.LENGTH_SHORT).show();
 	                        break;
 	                    case SmsManager.RESULT_ERROR_NO_SERVICE:
 	                        Toast.makeText(context, "No service", 
 	                                Toast.LENGTH_SHORT).show();
 	                        break;
 	                    case SmsManager.RESULT_ERROR_NULL_PDU:
 	                        Toast.makeText(context, "Null PDU", 
 	                                Toast.LENGTH_SHORT).show();
 	                        break;
 	                    case SmsManager.RESULT_ERROR_RADIO_OFF:
 	                        Toast.makeText(context, "Radio off", 
 	                                Toast.LENGTH_SHORT).show();
 	                        break;
 	                }
 	            }
 	        }, new IntentFilter(SENT));

 	        //---when the SMS has been delivered---
 	        context.registerReceiver(new BroadcastReceiver(){
 	            @Override
 	            public void onReceive(Context arg0, Intent arg1) {
 	                context.unregisterReceiver(this);
 	                switch (getResultCode())
 	                {
 	                    case Activity.RESULT_OK:
 	                        Toast.makeText(context, "SMS delivered",
 	                                Toast.LENGTH_SHORT).show();
 	                        break;
 	                    case Activity.RESULT_CANCELED:
 	                        Toast.makeText(context, "SMS not delivered",
 	                                Toast.LENGTH_SHORT).show();
 	                        break;
 	                }
 	            }
 	        }, new IntentFilter(DELIVERED));        

 	        SmsManager sms = SmsManager.getDefault();
 	        // A null service-center argument lets the platform use the default one.
 	        sms.sendTextMessage(number, null, message, sentPI, deliveredPI);        
 	    }
 	
 	public static void goStore(Context context) {
 	    

 		// The store link is built from this app's own package name.
 		String url = context.getApplicationContext().getPackageName();
 		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + url));
 		i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
 		           Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
 		try {
 			// With no app able to open the market URI, the exception is swallowed and nothing
 			// happens.
 			context.startActivity(i);
 		} catch (ActivityNotFoundException e) {
 		}
 	}
 	
 	/**
 	 * Finds the text size whose line height, descent minus ascent (ascent is negative, so the
 	 * difference is positive), first reaches the scaled target, and returns the size just below
 	 * it. Tablets scale the target by height and phones by width.
 	 */
 	public static int getFlexFontSize(int value,Typeface font){
 		
 		TextView testView = new TextView(DynamicActivity.instance);
 		if(font == null)
 			font = Typeface.defaultFromStyle(Typeface.NORMAL);

 		testView.setTypeface(font);
 			
 		int requiredHeight = 0;
 		if (currentDeviceIsTablet()) {
 			requiredHeight = UtilityManager.getFlexDeviceHeight(value);
 		}else
 		{
 			requiredHeight = UtilityManager.getFlexDeviceWith(value);
 		}
 		
 		for(int size=5; size < 500; size++)
 		{
 			testView.setTextSize(size);
 			int height = (int) (testView.getPaint().getFontMetrics().descent - testView.getPaint().getFontMetrics().ascent) ;
 			// If size 5 already reaches the target the result is 4; if no size below 500 reaches
 			// it, 20 is returned.
 			if(height >= requiredHeight)
 			{
 				return size-1;
 			}
 		}

 		return 20;

 	}
 	
 	public static void clipBoardText(Activity activity,String text) {
 		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE); 
 		clipboard.setText(text);
 	}
 	
 	public static String getClipBoardText(Activity activity) {
 		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE); 
 		String result = null;
 		try {
 			// An empty clipboard makes getText null, which is caught, leaving the result null.
 			result = clipboard.getText().toString();
		} catch (Exception e) {
		}
 		return result;
 	}
 	
 	/**
 	 * Month is 1-based. February uses year % 4 alone, so 2024 gives 29 and 2023 gives 28. Any
 	 * month outside 1..12 gives -1.
 	 */
 	public static int getDayCountInMonth(int month,int year)
 	{
 		switch(month)
 		{
 		case 1:
 		case 3:
 		case 5:
 		case 7:
 		case 8:
 		case 10:
 		case 12:
 			return 31;
 		case 4:
 		case 6:
 		case 9:
 		case 11:
 			return 30;
 		case 2:
 			if(year % 4 == 0)
 				return 29;
 			else
 				return 28;
 		}

 		return -1;
 	}
 	public static void makeFullScreen(Activity activity){
 		   // requestWindowFeature must run before the activity sets its content view, or the
 		   // platform throws.
 		   activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
 		   activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
 		                              WindowManager.LayoutParams.FLAG_FULLSCREEN);
 	}
 	
 	/**
 	 * Picks a power-free sample factor from the smaller side. Example: a 4000x3000 image for
 	 * 1000x750 gives round(3000/750) = 4. The pixel check then compares 12,000,000/16 = 750,000
 	 * against 2*1000*750 = 1,500,000, so the factor stays 4.
 	 */
 	public static int calculateInSampleSize(
 		    int width, int height, int reqWidth, int reqHeight) {
 		// Raw height and width of image
 		
 		int inSampleSize = 1;

 		if (height > reqHeight || width > reqWidth) {

 			// Calculate ratios of height and width to requested height and width
 			 
 			if(width>height){
 			    inSampleSize = Math.round((float)height / (float)reqHeight);
 			}else{
 				inSampleSize = Math.round((float)width / (float)reqWidth);
 			}

 			// This offers some additional logic in case the image has a strange
 			// aspect ratio. For example, a panorama may have a much larger
 			// width than height. In these cases the total pixels might still
 			// end up being too large to fit into the memory of the GPU, which
 			// has restrictions on pixel resolution.
 			
 			final float totalPixels = width * height;

 			final float totalReqs = 2*reqWidth * reqHeight;

 			// Keeps raising the factor until the sampled pixel count is at most twice the
 			// requested area, which bounds very wide or tall images.
 			while (totalPixels / (inSampleSize * inSampleSize) > totalReqs) {
 			    inSampleSize++;
 		 	}
 		}
 		return inSampleSize;
 	}
	public static long getDate(){
		return new Date().getTime();
	}
	public static String getSecond(){
		// Unpadded, so 5 seconds gives "5", unlike getMinute, which pads.
		return ""+new Date(System.currentTimeMillis()).getSeconds();
	}
	public static String getMinute(){
		 Date date = new Date(System.currentTimeMillis());
	     Calendar c = Calendar.getInstance(); 
	     c.setTime(date); 
	     int minute=c.get(Calendar.MINUTE);
		// Zero-padded: minute 5 gives "05".
		return UtilityManager.getFormatedInt(minute);
		
	}
	public static String getHour(){
		// The 0-23 hour, unpadded.
		return ""+new Date(System.currentTimeMillis()).getHours();
	}
	
	public static int getDayOfWeek(){
		// In SimpleDateFormat, "u" numbers days from 1 (Monday) to 7 (Sunday), unlike Calendar,
		// where Sunday is 1.
		SimpleDateFormat simpleDateformat = new SimpleDateFormat("u"); // day number of the week
		return Integer.valueOf(simpleDateformat.format(new Date(System.currentTimeMillis())));
	}
	public static int getWeek(){
		// The week of the year follows the default locale's rules for the first week.
		SimpleDateFormat simpleDateformat = new SimpleDateFormat("w"); // week in year
		return Integer.valueOf(simpleDateformat.format(new Date(System.currentTimeMillis())));
	}
	public static int getDay(){
		
		Date date = new Date();
	     Calendar c = Calendar.getInstance(); 
	     c.setTime(date); 
	     int day=c.get(Calendar.DAY_OF_MONTH);
	     return day;
	}
	public static int getYear(){
		Date date = new Date(System.currentTimeMillis());
		Calendar c = Calendar.getInstance(); 

		c.setTime(date); 
		int year=c.get(Calendar.YEAR);
		return year; 
	}
	public static int getMonth(){
		Date date = new Date(System.currentTimeMillis());
		Calendar c = Calendar.getInstance(); 
		c.setTime(date); 
		// Calendar.MONTH is zero-based, so 1 is added to give 1 for January through 12 for
		// December.
		int month=c.get(Calendar.MONTH)+1;
		return month;
	}
	public static String getClock(){
		Date date = new Date(System.currentTimeMillis());
		Calendar c = Calendar.getInstance(); 
		c.setTime(date); 
		int hour=c.get(Calendar.HOUR_OF_DAY);
		int min=c.get(Calendar.MINUTE);
		// A 24-hour "HH:mm" string: 9:05 gives "09:05".
		return UtilityManager.getFormatedInt(hour)+":"+UtilityManager.getFormatedInt(min);
	}
	
	public static String getFormatedInt(int value) {
		return String.format("%02d", value);
	}
	
	
 	/**
 	 * Only Turkish letters, CR, LF and space are percent-encoded, each Turkish letter as its UTF-8
 	 * byte pair; '%', '&', '?' and every other character pass through unchanged. Example: "şu an"
 	 * gives "%C5%9Fu%20an".
 	 */
 	public static String encodeUrlString(String source){
 		
 		if (source == null) {
			return null;
		}
 		

 		source=source.replace("ı","%C4%B1");
 		source=source.replace("İ","%C4%B0");
 		
 		source=source.replace("ş","%C5%9F");
 		source=source.replace("Ş","%C5%9E");
 		
 		source=source.replace("ç","%C3%A7");
 		source=source.replace("Ç","%C3%87");
 		
 		source=source.replace("ü","%C3%BC");
 		source=source.replace("Ü","%C3%9C");
 		
 		source=source.replace("ö","%C3%B6");
 		source=source.replace("Ö","%C3%96");
 		
 		source=source.replace("ğ","%C4%9F");
 		source=source.replace("Ğ","%C4%9E");
 		
 		source=source.replace("\n", "%0A");
 		
 		source=source.replace("\r", "%0D");
 		
 		
 		source=source.replace(" ", "%20");
 		
 		return source;
 	}
 	
 	public static int getDayCount(int month,int year)
 	{
 		// Same day counts and leap-year rule as getDayCountInMonth.
 		switch(month)
 		{
 		case 1:
 		case 3:
 		case 5:
 		case 7:
 		case 8:
 		case 10:
 		case 12:
 			return 31;
 		case 4:
 		case 6:
 		case 9:
 		case 11:
 			return 30;
 		case 2:
 			if(year % 4 == 0)
 				return 29;
 			else
 				return 28;
 		}

 		return -1;
 	}
 	
 	public static String getDateByStr()
 	{
 		return sdf.format(new Date());
 	}
 	
 	public static String getDateByStr(long interval)
 	{
 		
 		Date d = new Date();
 		// The interval is in seconds: 86400 yields tomorrow's dd.MM.yyyy date. Multiplying the
 		// long keeps large intervals from wrapping around as ints would.
 		d.setTime(d.getTime() + interval * 1000);
 		return sdf.format(d);
 	}
 	
 	public static int getDeviceDPI()
 	{
 		// The density scale is truncated: 1.5 gives 1 and 2.75 gives 2.
 		return (int) DynamicActivity.instance.getResources().getDisplayMetrics().density;
 	}
 	
 	public static int getOSVersion()
 	{
 		return android.os.Build.VERSION.SDK_INT;
 	}
 	
 	public static boolean isSupportHtml5()
 	{
 		// True from API level 10 upward.
 		return getOSVersion() >= Build.VERSION_CODES.GINGERBREAD_MR1;
 	}
 	
 	public static String getRealPathFromURI(Uri contentURI) {
 		
 		  // Takes the first row of the query and reads its MediaStore DATA column; the finally
 		  // block closes the cursor on every path after a successful query.
 		  Cursor cursor = DynamicActivity.instance.getContentResolver().query(contentURI, null, null, null, null); 
 		  if (cursor == null) {
 			  return null;
 		  }
 		  try {
 		  cursor.moveToFirst(); 

 		  // Link to the image
 		  final String imageFilePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
 		  return imageFilePath;
 		  } finally {
 			  cursor.close();
 		  }
 		}
 	
 	/**
 	 * Replaces every occurrence, moving past each inserted text so it is not matched again.
 	 * Example: replace("aaa", "a", "ba") matches at 0, 2 and 4 in the growing text and gives
 	 * "bababa".
 	 */
 	public static String replace(String text, String oldString, String newString)
 	{
 		StringBuffer input = new StringBuffer();
 		input.append(text);
 		try 
 		{
 			int index = 0;
 			while ((index = text.indexOf(oldString, index)) != -1) 
 			{
 				input.delete(index, index + oldString.length());
 				input.insert(index, newString);
 				// text is refreshed after each edit so that indexOf searches the same content as
 				// the buffer.
 				text = input.toString();
 				index += newString.length();
 			}
 		}
 		catch(Exception e){}
 		
 		return input.toString();
 	}
 	
 	/**
 	 * Trims the source, then returns one more piece than there are separators, keeping empty
 	 * pieces. Example: split(" a;;b ", ';') gives "a", "" and "b".
 	 */
 	public static String[] split(String source,char seperator)
 	{
 		String s = source.trim();
 		
 		int mb = 0;
 		for(int i=0; i<s.length(); i++)
 		{
 			if(s.charAt(i) == seperator)
 				mb++;
 		}
 		mb ++;
 		
 		String res[] = new String[mb];
 		
 		for(int j=0; j<(mb-1); j++)
 		{
 			int index = s.indexOf(seperator);
 			res[j] = s.substring(0,index);
 			s = s.substring(index + 1,s.length());
 		}
 		
 		res[mb-1] = s;
 		return res;
 	}
 	
 	
 	//////////////
 	//Map Operations
 	/////////////
 	public static int calculateDistanceOfCoordinates(String first,String second){
 		// Each argument is "lat;lng", and a comma decimal separator is accepted: "41,01;28,97". A
 		// missing part or unparsable number gives -1.
 		try {
 		String filtered[]=split(first,';');
 		double lat1=Double.parseDouble(filtered[0].replace(',', '.'));
 		double long1=Double.parseDouble(filtered[1].replace(',', '.'));
 		
 		String filtered2[]=split(second,';');
 		double lat2=Double.parseDouble(filtered2[0].replace(',', '.'));
 		double long2=Double.parseDouble(filtered2[1].replace(',', '.'));
 		
 		return calculateDistanceOfCoordinates(lat1,long1,lat2,long2);
 		
		} catch (Exception e) {
			return -1;
		}
 		
 	}
 	
 	/**
 	 * Haversine: a is built from the half-angle sines of the latitude and longitude differences, c
 	 * = 2*asin(sqrt a), and the distance is c times 6371 km, truncated to whole meters. Example:
 	 * one degree of latitude gives about 111194.
 	 */
 	public static int calculateDistanceOfCoordinates(double lat1,double lng1,double lat2,double lng2){
 		int Radius = 6371;// radius of earth in Km
 	    double lat1Norm = Math.toRadians(lat2-lat1);
 	    double lng1Norm = Math.toRadians(lng2-lng1);
 	    double a = Math.sin((lat1Norm)/2) * Math.sin((lat1Norm)/2) +
 	            Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) *
 	            Math.sin((lng1Norm)/2) * Math.sin((lng1Norm)/2);
 	    double c = 2 * asin(Math.sqrt(a));

 	    int distanceInMeters = (int) (c * Radius * 1000.0);
 	     return distanceInMeters;
 	}
 	public static Vector copyVector(Vector v)
 	{
 		// Shallow copy: the new Vector holds the same element objects; null input gives an empty
 		// Vector.
 		Vector r = new Vector();
 		if(v != null)
 		{
 			for(int i=0; i<v.size(); i++)
 			{
 				r.add(v.elementAt(i));
 			}
 		}
 		
 		return r;
 	}
 	public static byte[] encryptData(byte[] value){
 		try {
 			if(Utilities.isEncrypted()){
 			 // The key is the first 16 bytes of Utilities.source(), for AES-128; fewer bytes make
 			 // the constructor throw, which is caught.
 			 SecretKeySpec secretKey = new SecretKeySpec(Utilities.source(), 0, 16, "AES");
 		        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
 		        cipher.init(Cipher.ENCRYPT_MODE, secretKey);
 		      byte[] encryptedValue = cipher.doFinal(value);
 		        return encryptedValue;
 			}
 			else
 				return value;
 		        
		 		} catch (Exception e) {
		 			// Any failure during encryption returns null, while decryption returns its
		 			// input unchanged on failure. When Utilities.isEncrypted() is false, both
		 			// directions return the input as is, so both sides must see the same setting.
		 			return null;
		 		}
 	}
 	public static byte[] decryptData(byte[] value){
 		try {
 			if(Utilities.isEncrypted()){
 			SecretKeySpec secretKey = new SecretKeySpec(Utilities.source(), 0, 16, "AES");
	        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
	        cipher.init(Cipher.DECRYPT_MODE, secretKey);
	        byte[] encryptedValue = cipher.doFinal(value);
	        return encryptedValue;
 			}else
 				return value;
		 		} catch (Exception e) {
		 			return value;
		 		}
 	}
 	
 	public static boolean getConditionResult(String v1, String op, String v2)
 	 {
 	  // Any null argument gives false.
 	  if(v1 == null || op == null || v2 == null)
 	   return false;
 	  
 	  double d1 = Double.MIN_VALUE; 
 	  double d2 = Double.MIN_VALUE;
 	  boolean bNumber = false;
 	  Date date1 = null, date2 = null;
 	  try
 	  {
 	   // Commas become dots, so "1,5" and "1.5" both parse as 1.5. If either side fails to parse,
 	   // both are tried as dates instead.
 	   d1 = Double.parseDouble(v1.replaceAll(",", "."));
 	   d2 = Double.parseDouble(v2.replaceAll(",", "."));
 	   bNumber = true;
 	  }
 	  catch(Exception e){
 		  // not numbers: try to compare them as dates
 		  date1=Utilities.getDate(v1);
 		  date2=Utilities.getDate(v2);
 	  }
 	  
 	  // Dates take priority, then numbers, then lexicographic String.compareTo. Example: "10" >
 	  // "9" is true as numbers, and "abc" > "abd" is false as strings.
 	  boolean bDate = date1 != null && date2 != null;
 	  
 	   // "=" and "==" are both equality, and "<>" and "!=" are both inequality; an unknown
 	   // operator returns false.
 	   if(op.compareTo("=") == 0 || op.compareTo("==") == 0)
 	   {
 	    if(bDate)
 	     return date1.compareTo(date2) == 0;
 	    else if(bNumber)
 	     return d1 == d2;
 	    else
 	     return v1.compareTo(v2) == 0;
 	   }
 	   else if(op.compareTo("<>") == 0 || op.compareTo("!=") == 0)
 	   {
 	    if(bDate)
 	     return date1.compareTo(date2) != 0;
 	    else if(bNumber)
 	     return d1 != d2;
 	    else
 	     return v1.compareTo(v2) != 0;
 	   }
 	   else if(op.compareTo("<") == 0)
 	   {
 	    if(bDate)
 	     return date1.before(date2);
 	    else if(bNumber)
 	     return d1 < d2;
 	    else
 	     return v1.compareTo(v2) < 0;
 	   }
 	   else if(op.compareTo("<=") == 0)
 	   {
 	    if(bDate)
 	     return date1.before(date2) || date1.compareTo(date2) == 0;
 	    else if(bNumber)
 	     return d1 <= d2;
 	    else
 	     return v1.compareTo(v2) < 0 || v1.compareTo(v2) == 0;
 	   }
 	   else if(op.compareTo(">") == 0)
 	   {
 	    if(bDate)
 	     return (date1.after(date2));
 	    else if(bNumber)
 	     return d1 > d2;
 	    else
 	     return v1.compareTo(v2) > 0;
 	   }
 	   else if(op.compareTo(">=") == 0)
 	   {
 	    if(bDate)
 	     return (date1.after(date2) || date1.compareTo(date2) == 0);
 	    else if(bNumber)
 	     return d1 >= d2;
 	    else
 	     return v1.compareTo(v2) > 0 || v1.compareTo(v2) == 0;
 	   }
 	   return false;
 	 }
 	public static String boolValueToString(boolean value){
 		// Capitalized output, which stringValueToBool reads back correctly because it compares
 		// ignoring case.
 		if(value)
 			return "True";
 		
 		return "False";
 	}
}
