/*
 * Static helpers that format elapsed times and dates, and parse loosely formatted date strings
 * into Calendars by pulling out runs of digits. getCurrentCalendar uses parseCalendar on the
 * server time string kept in AppConfig to choose between server time and device time.
 */
package cc.ralnedor.mall.utils.date;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import cc.ralnedor.mall.config.AppConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DateUtils {

	/**
	 * Formats a duration in milliseconds as a clock reading. For example, 90,000 ms gives "01:30".
	 * min is truncated to whole minutes, so only durations from 61 minutes on get the HH field,
	 * and HH wraps after 24 hours.
	 */
	@SuppressLint("SimpleDateFormat")
	public static String formatDuration(long duration) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(duration);
		//毫秒
		SimpleDateFormat sdf;
		
	     long min = duration / (60 * 1000);
	     if (min > 60) {
	    	 sdf = new SimpleDateFormat("HH:mm:ss");
	     } else {
	    	 sdf = new SimpleDateFormat("mm:ss");
	     }

		// The formatter renders in the default zone and adds its raw offset, so subtracting that
		// offset first shows the duration counted from midnight UTC.
		return sdf.format(duration - TimeZone.getDefault().getRawOffset());
	}

	/**
	 * Three numbers set a date at midnight, and six or seven set date and time, with any seventh
	 * ignored. "2015-03-07 08:05:09" gives 7 March 2015 08:05:09, and the milliseconds keep the
	 * current time's value. Any other count returns the current time unchanged. Null returns null.
	 */
	public static Calendar parseCalendar(String date) {
		if (date == null || date == "") return null;
        Calendar cal = Calendar.getInstance();
        // Lenient, so out-of-range parts roll over: month 13 becomes January of the next year.
        cal.setLenient(true);
        ArrayList<String> dateParts = new ArrayList<String>();
        // A run longer than four digits is split, so "20150307" gives "2015" and "0307".
        String pattern = "\\d{1,4}"; 
        Matcher m = Pattern.compile(pattern).matcher(date); 
        while (m.find()){
        	dateParts.add(m.group());
     	}
        if(dateParts.size() == 3) {
	        // Calendar months start at 0, so the month is reduced by one.
	        cal.set(Integer.parseInt(dateParts.get(0)),
	                Integer.parseInt(dateParts.get(1)) -1,
                    Integer.parseInt(dateParts.get(2)),0,0,0);
        } else if (dateParts.size() ==6 || dateParts.size() == 7) {
        	cal.set(Integer.parseInt(dateParts.get(0)),
	                Integer.parseInt(dateParts.get(1)) -1,
                    Integer.parseInt(dateParts.get(2)),
                    Integer.parseInt(dateParts.get(3)),
                    Integer.parseInt(dateParts.get(4)),
                    Integer.parseInt(dateParts.get(5)));
        }
        return cal;
    }
	
	public static String formatDate(Date date) {
		// Uses the default time zone, for example "2015-03-07".
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(date);
	}
	
	
	/**
	 * Prefers AppConfig.serverTimeStr only when it falls on another calendar day than the device
	 * clock (different year or day of year). Otherwise the device time is returned, keeping its
	 * clock time.
	 */
	public static Calendar getCurrentCalendar() {
		Calendar deviceCalendar = Calendar.getInstance();
		if (!TextUtils.isEmpty(AppConfig.serverTimeStr)) {
		    // If the string does not yield 3, 6 or 7 numbers, this is the current time, which
		    // falls on the device's day, so the device calendar is returned.
		    Calendar serverCalendar = DateUtils.parseCalendar(AppConfig.serverTimeStr);
		    
			int deviceYear = deviceCalendar.get(Calendar.YEAR);
			int serverYear = serverCalendar.get(Calendar.YEAR);
			
			int deviceDay = deviceCalendar.get(Calendar.DAY_OF_YEAR);
			int serverDay = serverCalendar.get(Calendar.DAY_OF_YEAR);

			if (deviceYear != serverYear) 
			    return serverCalendar;
			else {
				// Any day difference in the same year picks the server calendar. For example,
				// device day 60 and server day 59 returns the server calendar, with the server's
				// clock time.
				if(Math.abs(deviceDay - serverDay)>=1) {
					return serverCalendar;
				}
			    return deviceCalendar;
			}
		}
		
		return deviceCalendar;
	}
}
