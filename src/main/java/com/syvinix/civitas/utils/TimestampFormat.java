/*
 * Converts between Unix timestamps in seconds and Calendar, Date and formatted strings, using the
 * device's default time zone and locale unless a Locale is given. Durations in getTimeLeft and
 * getYearDiff are instead formatted in UTC so that no zone offset is added. All methods are static
 * and keep no state.
 */
package com.syvinix.civitas.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimestampFormat {
	public static final String FORMATO_DIA_MES_ANYO_HORA_MINUTO = "dd-MM-yyyy/HH:mm";
	public static final String FORMATO_DIA_MES_ANYO = "dd/MM/yyyy";
	public static final String FORMATO_ANYO = "yyyy";
	public static final String FORMATO_DIA_MES = "dd-MMM";
	public static final String FORMATO_HORA_MINUTO = "HH:mm";
	public static final String FORMATO_MINUTO_SEGUNDO = "mm:ss";
	
	/**
	 * Input is in seconds. 1000L forces long arithmetic, because 1,700,000,000 * 1000 overflows an
	 * int. Hour, minute and second are reset in the device time zone.
	 */
	public static long getStartFromTimeStamp(int unixtime){
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(unixtime*1000L);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		return c.getTimeInMillis()/1000;
	}
	
	/**
	 * Takes seconds; the parameter is long, so multiplying by 1000 stays in long arithmetic.
	 */
	public static String getFormattedDateFromTimeStamp(long timestampe, String formato){
		Date d = new Date(timestampe*1000);
		SimpleDateFormat df = new SimpleDateFormat(formato, Locale.getDefault());
		return df.format(d);
	}
	
	public static String getFormattedDateFromTimeStamp(Locale l, long timestampe, String formato){
		Date d = new Date(timestampe*1000);
		SimpleDateFormat df = new SimpleDateFormat(formato, l);
		return df.format(d);
	}
	
	/**
	 * Current time in whole seconds, with milliseconds truncated.
	 */
	public static long getNow(){
		Calendar c = Calendar.getInstance();
		return c.getTimeInMillis()/1000;
	}

	/**
	 * Moves the time to 12:00 local on the same day; seconds and milliseconds are left from the
	 * input.
	 */
	public static Calendar getCalendarFromTimeStamp(int unixtime){
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(unixtime*1000L);
		c.set(Calendar.HOUR_OF_DAY, 12);
		c.set(Calendar.MINUTE, 00);
		return c;
	}

	public static Calendar getCalendarFromTimeStamp(long unixtime){
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(unixtime*1000);
		c.set(Calendar.HOUR_OF_DAY, 12);
		c.set(Calendar.MINUTE, 00);
		return c;
	}

	/**
	 * Month is zero-based as in Calendar; the time of day and milliseconds come from the current
	 * moment, so two calls with the same arguments can differ.
	 */
	public static long getTimeFromComponents(int day, int month, int year){
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DATE, day);
		c.set(Calendar.MONTH, month);
		c.set(Calendar.YEAR, year);
		return c.getTimeInMillis()/1000;
	}
	
	/**
	 * Month is zero-based, hence the +1: day 3, month 0 gives "03/01/" followed by the year.
	 */
	public static String getStringFromComponents(int day, int month, int year){
		String fecha = "%02d/%02d/%d";
		return String.format(fecha, day, month+1, year);
	}

	/**
	 * Current local time as "HH:mm" with zero padding.
	 */
	public static String getTimeNow(){
		Calendar c = Calendar.getInstance();
		return String.format("%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
	}
	
	/**
	 * start 100 and end 225 give 125 s, shown as "02:05"; hours are not shown, so 3725 s also
	 * prints "02:05".
	 */
	public static String getTimeLeft(int start, int end) {
		int diff = end-start;
		Date d = new Date(diff*1000L);
		SimpleDateFormat df = new SimpleDateFormat(FORMATO_MINUTO_SEGUNDO, Locale.getDefault());
		// A duration, so no time zone offset is added
		df.setTimeZone(TimeZone.getTimeZone("UTC"));
		return df.format(d);
	}
	
	public static String getTimeLeft(int start, String format, int end) {
		int diff = end-start;
		Date d = new Date(diff*1000L);
		SimpleDateFormat df = new SimpleDateFormat(format, Locale.getDefault());
		df.setTimeZone(TimeZone.getTimeZone("UTC"));
		return df.format(d);
	}
	
	/**
	 * Whole years from start to end, e.g. "5"; the duration is counted from the epoch year 1970.
	 */
	public static String getYearDiff(int start, int end) {
		int diff = end-start;
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		c.setTimeInMillis(diff*1000L);
		return String.valueOf(c.get(Calendar.YEAR) - 1970);
	}

}
