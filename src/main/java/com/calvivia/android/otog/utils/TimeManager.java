/*
 * Converts between date strings, epoch milliseconds and nanosecond counts, and formats them for
 * chat display, export text and relative "time ago" labels. Nanosecond values are always turned
 * into milliseconds with TimeUnit before a Date is built, so every formatter works on epoch
 * milliseconds. The two Context-taking formatters read the stored language code from the "COMMON"
 * preferences and pass it through setLocaleString to pick the formatting locale. Most parsers
 * swallow failures and return 0, an empty string or their input unchanged instead of throwing.
 */
package com.calvivia.android.otog.utils;

import android.content.Context;

import com.calvivia.android.otog.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class TimeManager {


	//시스템 시간 yyyy-mm-dd hh:mm:ss 로 얻음.
	public static final String getCurrentDateTime()
	{
		Date today = new Date();
		Locale currentLocale = new Locale("KOREAN","KOREA");
		String pattern = "yyyy-MM-dd HH:mm:ss";
		SimpleDateFormat formatter = new SimpleDateFormat(pattern,currentLocale);
		return formatter.format(today);
	}

	//문자열을 Long 타입으로.
	public static final long timeStringToLong(String time, String format)
	{
		long msgTime = 0;
		try
		{
			SimpleDateFormat sdf= new SimpleDateFormat(format);
			// Any parse failure, including a null time or format, is caught, so the caller gets 0
			// rather than an exception.
			msgTime = sdf.parse(time).getTime();
		}
		catch(Exception e)
		{
		}
		return msgTime;
	}

	public static final long timeStringToNanoLong(String time, String format)
	{
		long msgTime = 0;
		try
		{
			SimpleDateFormat sdf= new SimpleDateFormat(format);
			long result = sdf.parse(time).getTime();
			// Milliseconds are scaled by 1,000,000, e.g. 1500 ms becomes 1,500,000,000 ns.
			msgTime = TimeUnit.NANOSECONDS.convert(result, TimeUnit.MILLISECONDS);
		}
		catch(Exception e)
		{
		}
		return msgTime;
	}

	public static final String timeLongToString(Context context, long time, String format)
	{
		String s = "";

		// Zero or negative times yield an empty string instead of a formatted date.
		if( time <= 0 ) {

		} else {

			try {
				//언어 설정에 따라 로케일string을 셋팅하고
				String strSelectedLanguage = context.getSharedPreferences("COMMON", Context.MODE_PRIVATE).getString("LANGUAGE", "LT0001");
				// An absent preference falls back to "LT0001", which maps to "ko".
				String strLoc  = setLocaleString(strSelectedLanguage);
				Locale loc = new Locale(strLoc);
				SimpleDateFormat sdf = new SimpleDateFormat(format, loc);
				s = sdf.format(new Date(time));
			} catch( Exception e ) {

			}
		}
		return s;
	}

	public static final String longToChatViewString(long time) {
		Date date = new Date(time);

		SimpleDateFormat sdf = new SimpleDateFormat("a hh:mm");
		String dateString = sdf.format(date);
		return dateString;
	}



	public static final String longToChatExportString(long time) {
		Date date = new Date(time);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String dateString = sdf.format(date);
		return dateString;
	}

	public static final String getCurrentTimeFromFormat(long time, String format)
	{
		Date date = new Date(time);
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		String dateString = sdf.format(date);
		return dateString;
	}

	public static final String getCurrentYear(long time)
	{
		Date date = new Date(time);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
		String dateString = sdf.format(date);
		return dateString;
	}

	public static final String nanoTimeLongToString(Context context, long nanoTime, String format)
	{
		// Converting first means sub-millisecond remainders are dropped, and anything under
		// 1,000,000 ns counts as 0 and returns "".
		long time = TimeUnit.MILLISECONDS.convert(nanoTime, TimeUnit.NANOSECONDS);
		String s = "";
		if( time <= 0 ) {

		} else {
			try {
				//언어 설정에 따라 로케일string을 셋팅하고
				String strSelectedLanguage = context.getSharedPreferences("COMMON", Context.MODE_PRIVATE).getString("LANGUAGE", "LT0001");
				String strLoc  = setLocaleString(strSelectedLanguage);
				Locale loc = new Locale(strLoc);
				SimpleDateFormat sdf = new SimpleDateFormat(format, loc);
				s = sdf.format(new Date(time));
			} catch( Exception e ) {

			}
		}
		return s;
	}


	public static final String nanoToChatViewString(long nanoTime, String locale) {

		Locale loc = new Locale(locale);
		long time = TimeUnit.MILLISECONDS.convert(nanoTime, TimeUnit.NANOSECONDS);
		Date date = new Date(time);
		SimpleDateFormat sdf = new SimpleDateFormat("a hh:mm", loc);
		String dateString = sdf.format(date);
		return dateString;
	}


	public static final String nanoToChatExportString(long nanoTime) {
		long time = TimeUnit.MILLISECONDS.convert(nanoTime, TimeUnit.NANOSECONDS);
		Date date = new Date(time);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String dateString = sdf.format(date);
		return dateString;
	}

	public static final String nanoToChatExportString(String nanoTime) {

		long nano = 0;
		try {
			// Text that is not a whole number is returned unchanged below, so already formatted
			// strings pass straight through.
			nano = Long.parseLong(nanoTime);
		}  catch(Exception e) {
			return nanoTime;
		}

		long time = TimeUnit.MILLISECONDS.convert(nano, TimeUnit.NANOSECONDS);
		Date date = new Date(time);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		nanoTime = sdf.format(date);
		return nanoTime;
	}


	/**
	 * The gmt value is read as epoch seconds and postTime as epoch nanoseconds; if either does not
	 * parse, the post time goes through nanoToChatExportString, which returns non-numeric text as
	 * it is.
	 */
	public static final String caculatePageTime(Context context, String gmt, String postTime) {

		long gmtNano = 0;
		long postNano = 0;

		try {
			gmtNano =  Long.parseLong(gmt);
			postNano = Long.parseLong(postTime);
		} catch(Exception e) {
			return nanoToChatExportString(postTime);
		}

		long gmtTime = TimeUnit.MILLISECONDS.convert(gmtNano, TimeUnit.SECONDS);
		long time = TimeUnit.MILLISECONDS.convert(postNano, TimeUnit.NANOSECONDS);


		Date gmtDate = new Date(gmtTime);
		Date postDate = new Date(time);
		//혹시 같은날짜인지.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

		// Both days are taken in the device's default time zone, so "same day" means the same
		// local calendar date.
		String gmtDay = sdf.format(gmtDate);
		String postDay = sdf.format(postDate);

		String string = "";

		if( gmtDay.equals(postDay) ) {
			// Example: a gap of 125 s gives "2" minutes; exactly 3600 s still falls in the minutes
			// branch as 60, and 3601 to 86400 s become hours. A post later than gmt gives a
			// negative gap and so the "now" text.
			int gapSecond = (int)(gmtTime - time)/1000;
			if( gapSecond < 60 ) {
				string = context.getString(R.string.noti_now);
			} else if( gapSecond >= 60 && gapSecond <= 3600 ) {
				int min = gapSecond / 60;
				string = String.format(context.getString(R.string.noti_minutes_ago), min);
			} else if( gapSecond > 3600 && gapSecond <= 86400 ) {
				int hour = gapSecond / 3600;
				string = String.format(context.getString(R.string.noti_hours_ago), hour);
			} else {
				// Gaps beyond a day fall back to the absolute date.
				string = nanoToChatExportString(postTime);
			}
		} else {
			string = nanoToChatExportString(postTime);
		}

		return string;
	}

	public static final long milliTimeToNanoTime(long time) {
		long makeNano = 0;
		try {
			 String milliTime = new StringBuilder(String.valueOf(time)).toString();
			 // Appending six zeros multiplies by 1,000,000 as text, e.g. 1500 becomes 1500000000;
			 // a result too large for long fails to parse and 0 is returned.
			 String nanoTime = new StringBuilder(String.valueOf(milliTime)).append("000000").toString();
			 makeNano = Long.parseLong(nanoTime);
		} catch(Exception e) {

		}

		return makeNano;
	}



	public static final String getNationDate(String Zone)
	{

		TimeZone tz = TimeZone.getTimeZone(Zone);

		Calendar cal =  new GregorianCalendar(tz);

		// The calendar holds the current moment in the given zone; month is zero-based, hence the
		// +1 below.
		String date = cal.get(Calendar.YEAR)+"-";

		// Month and day are padded to two digits, e.g. March 5 gives "2024-03-05" style output.
		if((cal.get(Calendar.MONTH)+1) < 10)

			date += "0";



		date += (cal.get(Calendar.MONTH)+1)+"-";



		if(cal.get(Calendar.DAY_OF_MONTH) < 10)

			date += "0";





		date += (cal.get(Calendar.DAY_OF_MONTH));



		return date;



	}



	public static final String getNationTime(String Zone)

	{

		TimeZone tz = TimeZone.getTimeZone(Zone);

		Calendar cal =  new GregorianCalendar(tz);

		String time = "";

		// Only the padding is conditional; the hour and minute are always appended, giving "HH:mm"
		// in 24-hour form.
		if(cal.get(Calendar.HOUR_OF_DAY) < 10)

			time = "0";

			time += cal.get(Calendar.HOUR_OF_DAY)+":";





		if(cal.get(Calendar.MINUTE) < 10)

			time += "0";

			time +=(cal.get(Calendar.MINUTE));

			return time;



	}

	/**
	 * Maps the app's stored language codes LT0001 to LT0016 to ISO language codes; any
	 * unrecognized code yields "en". A null argument throws on equals.
	 */
	public static final String setLocaleString(String language){



		if(language.equals("LT0002") ) {
			language = "en";
		}
		else if(language.equals("LT0004") ){
			language = "zh";
		}
		else if(language.equals("LT0003") ){
			language  = "ja";
		}
		else if(language.equals("LT0001") ){
			language  = "ko";
		}
		else if(language.equals("LT0005") ){
			language  = "pt";
		}
		else if(language.equals("LT0006") ){
			language  = "es";
		}
		else if(language.equals("LT0007") ){
			language  = "fr";
		}
		else if(language.equals("LT0008") ){
			language  = "ru";
		}
		else if(language.equals("LT0009") ){
			language  = "vi";
		}
		else if(language.equals("LT0010") ){
			language  = "hi";
		}
		else if(language.equals("LT0011") ){
			language  = "ar";
		}
		else if(language.equals("LT0012") ){
			language  = "de";
		}
		else if(language.equals("LT0013") ){
			language  = "tr";
		}
		else if(language.equals("LT0014") ){
			language  = "it";
		}
		else if(language.equals("LT0015") ){
			language  = "th";
		}
		else if(language.equals("LT0016") ){
			language  = "bn";
		}
		else{
			language = "en";
		}

		return language;
	}
}
