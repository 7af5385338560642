/*
 * Keeps one shared schedule of clock times for the pet's day: wakeup, sleep, three meals, sunrise,
 * noon, sunset and a dirty time, each a Calendar set on the date held in currentTime. The
 * constructor and initializeTimes both put those times on that date. initializeMeals then moves
 * each meal up to an hour later at random, so it has to run after initializeTimes, because a later
 * initializeTimes rebuilds the meals without the offset. Callers read times as Calendars or as
 * epoch seconds, and the meal getters move their Calendar to the real current date on each call.
 */
package com.galnorex.lite.pet.model;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class TimeTable {
	
	/**
	 * The single instance is created eagerly when the class loads, so its times stay on the date
	 * the class was first used until initializeTimes runs.
	 */
	private static TimeTable instance = new TimeTable();
	/**
	 * Supplies the year, month and day for every time built here. The field initializer runs
	 * before the constructor body, so the constructor can already read it. Only getCurrentTime and
	 * initializeTimes refresh it, and setCurrentTime can replace it.
	 */
	private Calendar currentTime = Calendar.getInstance();
	private Calendar sunrise;
	private Calendar sunset;
	private Calendar noon;
	private Calendar yesterdaySunset;
	private Calendar dirtyTime;
	private Calendar breakfast;
	private Calendar lunch;
	private Calendar dinner;
	private Calendar wakeup;
	private Calendar sleep;
	/**
	 * Width of the random window initializeMeals adds to each meal: 3600 seconds.
	 */
	public final int secondsInOneHour = 60*60;
	private Calendar tomorrowBreakfast ;
	private Calendar tomorrowLunch ;
	private long timeDifference = 0;
	
	
	/**
	 * Private, so instances only come from getInstance.
	 */
	private TimeTable() {
		dirtyTime = new GregorianCalendar(getCurrentTimeYear(), getCurrentTimeMonth(), getCurrentTimeDay(), 6, 0, 0);
    	wakeup = new GregorianCalendar(getCurrentTimeYear(), getCurrentTimeMonth(), getCurrentTimeDay(), 6, 20, 0);
    	sleep = new GregorianCalendar(getCurrentTimeYear(), getCurrentTimeMonth(), getCurrentTimeDay(), 21, 23, 0);
    	breakfast = new GregorianCalendar(getCurrentTimeYear(), getCurrentTimeMonth(), getCurrentTimeDay(), 7, 0, 0);
		lunch = new GregorianCalendar(getCurrentTimeYear(), getCurrentTimeMonth(), getCurrentTimeDay(), 12, 0, 1);
		dinner = new GregorianCalendar(getCurrentTimeYear(), getCurrentTimeMonth(), getCurrentTimeDay(), 18, 0, 0);
		sunrise = new GregorianCalendar(getCurrentTimeYear(), getCurrentTimeMonth(), getCurrentTimeDay(), 6, 52, 0);
		sunset = new GregorianCalendar(getCurrentTimeYear(), getCurrentTimeMonth(), getCurrentTimeDay(), 19, 4, 0);
		noon = new GregorianCalendar(getCurrentTimeYear(), getCurrentTimeMonth(), getCurrentTimeDay(), 12, 0, 0);
		// GregorianCalendar is lenient by default, so day minus one on the first of a month rolls
		// back: day 0 of March becomes the last day of February. The plus-one lines below roll
		// forward the same way at the end of a month.
		yesterdaySunset = new GregorianCalendar(getCurrentTimeYear(), getCurrentTimeMonth(), getCurrentTimeDay()-1, 20, 4, 0);
		tomorrowBreakfast = new GregorianCalendar(getCurrentTimeYear(), getCurrentTimeMonth(), getCurrentTimeDay()+1, 7, 0, 0);
		tomorrowLunch = new GregorianCalendar(getCurrentTimeYear(), getCurrentTimeMonth(), getCurrentTimeDay()+1, 12, 0, 1);
		timeDifference = 0;
		
	}
	
	public void initializeTimes(){
		accessWeatherCom();
		// Refreshed first because every following line takes its date from it; without this the
		// times would stay on the date captured earlier.
		currentTime = Calendar.getInstance();
		wakeup = new GregorianCalendar(getCurrentTimeYear(), getCurrentTimeMonth(), getCurrentTimeDay(), 6, 20, 0);
		dirtyTime = new GregorianCalendar(getCurrentTimeYear(), getCurrentTimeMonth(), getCurrentTimeDay(), 6, 0, 0);
		sleep = new GregorianCalendar(getCurrentTimeYear(), getCurrentTimeMonth(), getCurrentTimeDay(), 21, 23, 0);
		breakfast = new GregorianCalendar(getCurrentTimeYear(), getCurrentTimeMonth(), getCurrentTimeDay(), 7, 0, 0);
		lunch = new GregorianCalendar(getCurrentTimeYear(), getCurrentTimeMonth(), getCurrentTimeDay(), 12, 0, 1);
		dinner = new GregorianCalendar(getCurrentTimeYear(), getCurrentTimeMonth(), getCurrentTimeDay(), 18, 0, 0);
		sunrise = new GregorianCalendar(getCurrentTimeYear(), getCurrentTimeMonth(), getCurrentTimeDay(), 6, 52, 0);
		sunset = new GregorianCalendar(getCurrentTimeYear(), getCurrentTimeMonth(), getCurrentTimeDay(), 19, 4, 0);
		noon = new GregorianCalendar(getCurrentTimeYear(), getCurrentTimeMonth(), getCurrentTimeDay(), 12, 0, 0);
		yesterdaySunset = new GregorianCalendar(getCurrentTimeYear(), getCurrentTimeMonth(), getCurrentTimeDay()-1, 20, 4, 0);
		tomorrowBreakfast = new GregorianCalendar(getCurrentTimeYear(), getCurrentTimeMonth(), getCurrentTimeDay()+1, 7, 0, 0);
		tomorrowLunch = new GregorianCalendar(getCurrentTimeYear(), getCurrentTimeMonth(), getCurrentTimeDay()+1, 12, 0, 1);
	}
	
	public static TimeTable getInstance(){
		return instance;
	}

	public Calendar getCurrentTime() {
		// Each call replaces the stored Calendar with the present moment, which also moves the
		// date reported by the day, year, month, hour and minute getters.
		currentTime = Calendar.getInstance();
		return currentTime;
	}

	public void setCurrentTime(Calendar currentTime) {
		this.currentTime = currentTime;
	}

	public Calendar getSunrise() {
		return sunrise;
	}

	public void setSunrise(Calendar sunrise) {
		this.sunrise = sunrise;
	}

	public Calendar getSunset() {
		return sunset;
	}

	public void setSunset(Calendar sunset) {
		this.sunset = sunset;
	}

	public Calendar getNoon() {
		return noon;
	}

	public void setNoon(Calendar noon) {
		this.noon = noon;
	}

	public Calendar getYesterdaySunset() {
		return yesterdaySunset;
	}

	public void setYesterdaySunset(Calendar yesterdaySunset) {
		this.yesterdaySunset = yesterdaySunset;
	}

	/**
	 * Reads the stored currentTime as last refreshed, not the live clock, and the same holds for
	 * the year, month, hour and minute getters below.
	 */
	public int getCurrentTimeDay() {
		return currentTime.get(Calendar.DAY_OF_MONTH);
	}

	public int getCurrentTimeYear() {
		return currentTime.get(Calendar.YEAR);
	}
	public int getCurrentTimeMonth() {
		return currentTime.get(Calendar.MONTH);
	}
	public int getCurrentHour(){
		return currentTime.get(Calendar.HOUR_OF_DAY);
	}
	public int getCurrentMinute(){
		return currentTime.get(Calendar.MINUTE);
	}
	
	/**
	 * Reads the clock directly rather than currentTime, so it can differ from the stored time; the
	 * division by 1000 drops the milliseconds.
	 */
	public long getCurrentTimeInSeconds(){
		return Calendar.getInstance().getTimeInMillis()/1000;
	}
	
	public long getNoonInSeconds(){
		return noon.getTimeInMillis()/1000;
	}
	
	public long getSunriseInSeconds(){
		return sunrise.getTimeInMillis()/1000;
	}
	
	public long getSunsetInSeconds(){
		return sunset.getTimeInMillis()/1000;
	}
	
	public long getYesterdaySunsetInseconds(){
		return yesterdaySunset.getTimeInMillis()/1000;
	}

	//to get the meal schedule of the day
	public Calendar getBreakfast() {
		Calendar tempCalendar = Calendar.getInstance();
		// set(year, month, day) changes only the date fields, so the hour, minute, second and any
		// offset added by initializeMeals stay. The stored Calendar itself is changed and
		// returned, so every caller shares it.
		breakfast.set(tempCalendar.get(Calendar.YEAR), tempCalendar.get(Calendar.MONTH), tempCalendar.get(Calendar.DAY_OF_MONTH));
		return breakfast;
	}

	public void setBreakfast(Calendar breakfast) {
		this.breakfast = breakfast;
	}

	public Calendar getLunch() {
		Calendar tempCalendar = Calendar.getInstance();
		lunch.set(tempCalendar.get(Calendar.YEAR), tempCalendar.get(Calendar.MONTH), tempCalendar.get(Calendar.DAY_OF_MONTH));
		return lunch;
	}

	public void setLunch(Calendar lunch) {
		this.lunch = lunch;
	}

	public Calendar getDinner() {
		Calendar tempCalendar = Calendar.getInstance();
		dinner.set(tempCalendar.get(Calendar.YEAR), tempCalendar.get(Calendar.MONTH), tempCalendar.get(Calendar.DAY_OF_MONTH));
		return dinner;
	}

	public void setDinner(Calendar dinner) {
		this.dinner = dinner;
	}

	public Calendar getDirtyTime() {
		return dirtyTime;
	}

	public void setDirtyTime(Calendar dirtyTime) {
		this.dirtyTime = dirtyTime;
	}
	
	public int getWakeupHour(){
		return wakeup.get(Calendar.HOUR_OF_DAY);
	}
	
	public int getWakeupMinute(){
		return wakeup.get(Calendar.MINUTE);
	}
	
	public int getSleepHour(){
		return sleep.get(Calendar.HOUR_OF_DAY);
	}
	
	public int getSleepMinute(){
		return sleep.get(Calendar.MINUTE);
	}

	public Calendar getTomorrowBreakfast() {
		return tomorrowBreakfast;
	}

	public void setTomorrowBreakfast(Calendar tomorrowBreakfast) {
		this.tomorrowBreakfast = tomorrowBreakfast;
	}

	public Calendar getTomorrowLunch() {
		return tomorrowLunch;
	}

	public void setTomorrowLunch(Calendar tomorrowLunch) {
		this.tomorrowLunch = tomorrowLunch;
	}
	
	/**
	 * Uses whatever date breakfast last had; unlike getBreakfast it does not move the Calendar to
	 * today first.
	 */
	public long getBreakfastInSeconds(){
		return breakfast.getTimeInMillis()/1000;
	}
	
	public long getLunchInSeconds(){
		return lunch.getTimeInMillis()/1000;
	}
	
	public long getDinnerInSeconds(){
		return dinner.getTimeInMillis()/1000;
	}
	
	public long getTomorrowBreakfastInSeconds(){
		return tomorrowBreakfast.getTimeInMillis()/1000;
	}

	public long getTimeDifference() {
		return timeDifference;
	}

	public void setTimeDifference(long timeDifference) {
		this.timeDifference = timeDifference;
	}
	

	public void initializeMeals(){
		// Math.random() lies in [0,1), so the offset is 0 to 3599 seconds: 0.5 gives 1800, moving
		// breakfast from 7:00:00 to 7:30:00. Each call adds to any earlier offset.
		breakfast.add(Calendar.SECOND, (int)(Math.random()*secondsInOneHour));
		lunch.add(Calendar.SECOND, (int)(Math.random()*secondsInOneHour));
		dinner.add(Calendar.SECOND, (int)(Math.random()*secondsInOneHour));
		
	}
	
	public void accessWeatherCom(){
		
	}
	
	public void printTimes(){
		printTime(currentTime, "currentTime");
		printTime(sunrise, "sunrise");
		printTime(sunset, "sunset");
		printTime(noon, "noon");
		printTime(yesterdaySunset, "yesterdaySunset");
		System.err.println("-----------------------------");
	}
	public void printTime(Calendar time, String objectName){
		// The month is printed as Calendar stores it, starting from zero, so March shows as 2.
		System.err.println(objectName+": "+time.get(Calendar.MONTH)+"-"+time.get(Calendar.DAY_OF_MONTH)+"-"+time.get(Calendar.YEAR)+" "+time.get(Calendar.HOUR_OF_DAY)+":"+time.get(Calendar.MINUTE)+":"+time.get(Calendar.SECOND));
	}
}
