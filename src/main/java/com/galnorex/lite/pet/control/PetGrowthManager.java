/*
 * Turns elapsed time into growth, hunger and dirtiness changes for the pet. growPet and
 * forceGrowPet advance a GrowthBean's state and fire growth events. hungerCheck and dirtyCheck
 * fire events when a given or current minute matches a meal or dirty time from the shared
 * TimeTable. calculateHunger and calculateDirtiness work out the loss since the last feeding or
 * viewing. Intermediate values live in the timeDifferenceDays and tempDay/tempMonth/tempYear
 * fields, so concurrent calls on one instance would overwrite each other's values.
 */
package com.galnorex.lite.pet.control;

import com.galnorex.lite.pet.model.GrowthBean;
import com.galnorex.lite.pet.model.TimeTable;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class PetGrowthManager {
	private long secondsInADay = 86400;
	private long timeDifferenceDays;
	private int tempDay;
	private int tempMonth;
	private int tempYear;

	//calendar index values
	private final int MONTH = Calendar.MONTH;
	private final int DAY_OF_MONTH = Calendar.DAY_OF_MONTH;
	private final int YEAR = Calendar.YEAR;
	private final int HOUR_OF_DAY = Calendar.HOUR_OF_DAY;
	private final int MINUTE = Calendar.MINUTE;
	
	public PetGrowthManager(){
	}
	
	/**
	 * The index only rises while the pet is not starving, but a state change can still happen if
	 * the index is already at or past the maximum.
	 */
	public GrowthBean growPet(GrowthBean tempGrowth, PetEventManager eventManager){
		if(!tempGrowth.isStarving()) {
			tempGrowth.incrementIndex();
		}
		if(tempGrowth.getIndex() >= tempGrowth.getMaximum()){
			tempGrowth.setGrowthState(tempGrowth.getNextGrowthState());
			// The event fires before the index is reset, so listeners still see the maximum index;
			// forceGrowPet resets the index first.
			eventManager.fireGrowthEvent(tempGrowth, true);
			tempGrowth.setIndex(0);
		}
		return tempGrowth;
	}
	
	public void forceGrowPet(GrowthBean tempGrowth, PetEventManager eventManager){
		// Does nothing once the pet is fully grown, so repeated calls cannot step past the last
		// state.
		if(!tempGrowth.isFullyGrown()){
			tempGrowth.setGrowthState(tempGrowth.getNextGrowthState());
			tempGrowth.setIndex(0);
			eventManager.fireGrowthEvent(tempGrowth, true);
		}
	}

	// At breakfast, lunch and dinner time the hunger level is decremented.
	public GrowthBean hungerCheck(int hour, int minute, GrowthBean growth){
		TimeTable timeTable = TimeTable.getInstance();
		// Only a call with exactly a meal's hour and minute decrements hunger; every other minute
		// leaves growth unchanged.
		if( (hour == timeTable.getBreakfast().get(HOUR_OF_DAY) && minute == timeTable.getBreakfast().get(MINUTE)) ||
			(hour == timeTable.getLunch().get(HOUR_OF_DAY) && minute == timeTable.getLunch().get(MINUTE)) ||
			(hour == timeTable.getDinner().get(HOUR_OF_DAY) && minute == timeTable.getDinner().get(MINUTE))){
			
			growth.hungerLevelDecrement();
			PetEventManager.getInstance().fireHungerEvent();
		}
		return growth;
	}

	/**
	 * Hunger lost is -3 for each meal time passed since lastFedDate plus -9 for each whole day in
	 * between. For example, ignoring the meal terms, a pet fed on day 1 and checked on day 4 has
	 * its start moved to midnight of day 2 and its end to midnight of day 4, giving 2 × -9 = -18.
	 */
	public int calculateHunger(long lastFedDateInMillis) {
		int hungerLevelLost = 0;
		timeDifferenceDays = 0;
		Calendar lastFedDate = new GregorianCalendar();
		lastFedDate.setTimeInMillis(lastFedDateInMillis);
		Calendar tempDate = Calendar.getInstance();
		hungerLevelLost += getHungerLevelOnLastFedDateAndCurrentDate(lastFedDate);
		if(!onSameDay(lastFedDate, tempDate)){
			// start counting from the day after the last fed date
			// set the hours and minutes to 0 for calculation
			lastFedDate.set(DAY_OF_MONTH, lastFedDate.get(DAY_OF_MONTH) + 1);
			lastFedDate.set(HOUR_OF_DAY, 0);
			lastFedDate.set(MINUTE, 0);
			tempDate.set(HOUR_OF_DAY, 0);
			tempDate.set(MINUTE, 0);
			// this is how we do division on days
			timeDifferenceDays = tempDate.getTimeInMillis() - lastFedDate.getTimeInMillis();
			// Rounds to the nearest whole day; seconds and milliseconds are not cleared.
			timeDifferenceDays = Math.round(timeDifferenceDays / (1000.0 * secondsInADay));
			// -9 per whole day equals that day's three meals at -3 each.
			hungerLevelLost += (timeDifferenceDays * -9);
		}
		return hungerLevelLost;
	}

	/**
	 * The first three checks use the meal calendars as TimeTable returns them. When the dates
	 * differ, the same meals are moved onto the last-fed date and checked again, so meals later on
	 * the fed day also count.
	 */
	private long getHungerLevelOnLastFedDateAndCurrentDate(Calendar lastFedDate) {
		long tempHungerLevel = 0;
		// let's get the hunger level for everything since last fed date and the current date
		Calendar currentDate = Calendar.getInstance();
		TimeTable timeTable = TimeTable.getInstance();
		Calendar mealDate = timeTable.getBreakfast();
		tempHungerLevel += decrementHungerIfMealDateBetweenDates(lastFedDate, mealDate);
		mealDate = timeTable.getLunch();
		tempHungerLevel += decrementHungerIfMealDateBetweenDates(lastFedDate, mealDate);
		mealDate = timeTable.getDinner();
		tempHungerLevel += decrementHungerIfMealDateBetweenDates(lastFedDate, mealDate);
		
		// if we were on different days, also check the meals on the last fed date
		if(!onSameDay(lastFedDate, currentDate)){
			// These fields must be set before setDateToLastFedDate, which reads them and changes
			// the meal calendar in place.
			tempMonth = lastFedDate.get(MONTH);
			tempDay = lastFedDate.get(DAY_OF_MONTH);
			tempYear = lastFedDate.get(YEAR);
			mealDate = timeTable.getBreakfast();
			mealDate = setDateToLastFedDate(mealDate);
			tempHungerLevel += decrementHungerIfMealDateBetweenDates(lastFedDate, mealDate);
			mealDate = timeTable.getLunch();
			mealDate = setDateToLastFedDate(mealDate);
			tempHungerLevel += decrementHungerIfMealDateBetweenDates(lastFedDate, mealDate);
			mealDate = timeTable.getDinner();
			mealDate = setDateToLastFedDate(mealDate);
			tempHungerLevel += decrementHungerIfMealDateBetweenDates(lastFedDate, mealDate);
		}
		return tempHungerLevel;
	}

	private long decrementHungerIfMealDateBetweenDates(Calendar firstDay, Calendar secondDay){
		long tempHungerLevel = 0;
		Calendar currentDate = Calendar.getInstance();
		// A meal counts only if it lies strictly after firstDay and strictly before now.
		if(firstDay.before(secondDay) && secondDay.before(currentDate)){
			tempHungerLevel -= 3;
		}
		return tempHungerLevel;
	}

	public int getDirtyLevelOnLastViewedAndCurrentDate(Calendar lastViewedDate, Calendar currentDate) {
		int tempDirtyLevel = 0;
		Calendar dirtyTime = TimeTable.getInstance().getDirtyTime();
		// One point is lost if the last view was in an hour before the dirty hour, and another if
		// now is after the dirty-time calendar; minutes are not compared in the first test.
		if(lastViewedDate.get(HOUR_OF_DAY) < dirtyTime.get(HOUR_OF_DAY)){
			tempDirtyLevel--;
		}
		if(currentDate.after(dirtyTime)){
			tempDirtyLevel--;
		}
		return tempDirtyLevel;
	}

	private Calendar setDateToLastFedDate(Calendar mealDate) {
		mealDate.set(MONTH, tempMonth);
		mealDate.set(DAY_OF_MONTH, tempDay);
		mealDate.set(YEAR, tempYear);
		return mealDate;
	}

	private int decrementDirtyLevelIfDirtyDateBetweenDates(Calendar firstDate, Calendar secondDate) {
		int tempDirtyLevel = 0;
		// getting the dirty time from the time table
		Calendar tempDateForDirtiness = TimeTable.getInstance().getDirtyTime();
		if(firstDate.before(tempDateForDirtiness) && tempDateForDirtiness.before(secondDate)){
			tempDirtyLevel -= 1;
		}
		return tempDirtyLevel;
	}

	public GrowthBean dirtyCheck( GrowthBean tempGrowth){
		TimeTable timeTable = TimeTable.getInstance();
		if(Calendar.getInstance().get(HOUR_OF_DAY) == timeTable.getDirtyTime().get(HOUR_OF_DAY) &&
				Calendar.getInstance().get(MINUTE) == timeTable.getDirtyTime().get(MINUTE)){
			PetEventManager.getInstance().fireDirtyEvent();
		}
		return tempGrowth;
	}

	/**
	 * When the dates differ, lastViewedDate is changed in place to the following midnight, so the
	 * caller's calendar no longer holds the view time afterwards.
	 */
	public int calculateDirtiness(Calendar lastViewedDate, Calendar currentTime) {
		int tempDirtyLevel = 0;
		Calendar tempCurrentDate = Calendar.getInstance();
		timeDifferenceDays = 0;
		// if we were on different days
		if(!onSameDay(lastViewedDate, currentTime)){
			tempDirtyLevel = getDirtyLevelOnLastViewedAndCurrentDate(lastViewedDate, currentTime);
			// start counting from the day after the last viewed date
			// set the hours and minutes to 0 for calculation
			lastViewedDate.set(DAY_OF_MONTH, lastViewedDate.get(DAY_OF_MONTH) + 1);
			lastViewedDate.set(HOUR_OF_DAY, 0);
			lastViewedDate.set(MINUTE, 0);
			tempCurrentDate.set(HOUR_OF_DAY, 0);
			tempCurrentDate.set(MINUTE, 0);
				// this is how we do division on days
			timeDifferenceDays = lastViewedDate.getTimeInMillis() - tempCurrentDate.getTimeInMillis();
			timeDifferenceDays = Math.round(timeDifferenceDays / (1000.0 * secondsInADay));
			tempDirtyLevel += timeDifferenceDays;
		} else {
			// On the same day, only a dirty time strictly between the view time and now costs one
			// level.
			tempDirtyLevel += decrementDirtyLevelIfDirtyDateBetweenDates(lastViewedDate, currentTime);
		}
		return tempDirtyLevel;
	}
	
	private boolean onSameDay(Calendar firstDate, Calendar secondDate){
		return firstDate.get(YEAR) == secondDate.get(YEAR) &&
			firstDate.get(MONTH) == secondDate.get(MONTH) &&
			firstDate.get(DAY_OF_MONTH) == secondDate.get(DAY_OF_MONTH);
	}

}
