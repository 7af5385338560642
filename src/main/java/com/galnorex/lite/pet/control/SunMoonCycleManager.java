/*
 * Tracks which part of the day the pet's world is in (morning from sunrise to noon, afternoon from
 * noon to sunset, night from sunset to the next sunrise) and how far through it, as a per-second
 * index measured against a maximum equal to that phase's length in seconds. initializeSunMoonCycle
 * places the index from the time table's current time. calculateSunMoonCycleMaximum sets the phase
 * length and, after sunset, moves the stored sunrise, noon and sunset one day forward.
 * runDailyCycle advances the index on each step, runs pet hunger and dirt checks every 60 steps,
 * and moves to the next phase when the index reaches the maximum. The cached second values are
 * shared fields rewritten by these calls.
 */
package com.galnorex.lite.pet.control;

import com.galnorex.lite.pet.control.util.SafeArray;
import com.galnorex.lite.pet.model.GrowthBean;
import com.galnorex.lite.pet.model.SunMoonCycleBean;
import com.galnorex.lite.pet.model.TimeTable;
import com.galnorex.lite.pet.model.items.PlantBean;
import com.galnorex.lite.pet.model.items.PoopBean;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class SunMoonCycleManager {

	private final int DAY_OF_MONTH = Calendar.DAY_OF_MONTH;
	private int indexIncrements = 1;
	private Calendar currentTime = null, sunrise = null, noon = null,
			sunset = null;
	private Calendar yesterdaySunset = new GregorianCalendar();
	private TimeTable timeTable = null;
	private long noonInSeconds = 0, sunriseInSeconds = 0, sunsetInSeconds = 0,
			yesterdaySunsetInSeconds = 0, currentTimeInSeconds = 0;
	private int currentTimeDay = 0, currentHour = 0, currentMinute = 0;
	private PetGrowthManager petGrowthManager = null;
	private PoopManager poopManager = null;

	PlantManager plantManager;

	/**
	 * The cached sunrise, noon and sunset seconds are only a first guess; initializeSunMoonCycle
	 * and calculateSunMoonCycleMaximum reload them from the time table on every call.
	 */
	public SunMoonCycleManager() {
		plantManager = new PlantManager();
		indexIncrements = 1;
		timeTable = TimeTable.getInstance();
		noonInSeconds = timeTable.getNoonInSeconds();
		sunriseInSeconds = timeTable.getSunriseInSeconds();
		sunsetInSeconds = timeTable.getSunsetInSeconds();
		petGrowthManager = new PetGrowthManager();
		poopManager = new PoopManager();
	}

	public SunMoonCycleBean initializeSunMoonCycle(
			SunMoonCycleBean sunMoonCycle) {

		timeTable.getCurrentTime();
		currentTimeInSeconds = timeTable.getCurrentTimeInSeconds();
		noonInSeconds = timeTable.getNoonInSeconds();
		sunriseInSeconds = timeTable.getSunriseInSeconds();
		sunsetInSeconds = timeTable.getSunsetInSeconds();

		if (sunriseInSeconds <= currentTimeInSeconds
				&& currentTimeInSeconds < noonInSeconds) {
			// Start of Morning
			sunMoonCycle.setDayState(SunMoonCycleBean.DayStates.morning);
			// Index is the seconds elapsed since sunrise minus indexIncrements, so at 06:10 with a
			// 06:00 sunrise it is 599.
			sunMoonCycle
					.setIndex((int) (currentTimeInSeconds - sunriseInSeconds
							- indexIncrements));
			calculateSunMoonCycleMaximum(sunMoonCycle);
		} else if (noonInSeconds <= currentTimeInSeconds
				&& currentTimeInSeconds < sunsetInSeconds) {
			// Start of Afternoon
			sunMoonCycle.setDayState(SunMoonCycleBean.DayStates.afternoon);
			sunMoonCycle
					.setIndex((int) (currentTimeInSeconds - noonInSeconds - indexIncrements));
			calculateSunMoonCycleMaximum(sunMoonCycle);
		} else {
			// Start of Night
			sunMoonCycle.setDayState(SunMoonCycleBean.DayStates.night);
			// The maximum is computed before the index because, after sunset, it moves
			// sunriseInSeconds to tomorrow's sunrise, which the index below depends on. Example:
			// sunset 18:00 and next sunrise 06:00 give a maximum of 43200; at 20:00 sunrise minus
			// now is 36000, so the index is 7199, the seconds since sunset minus one.
			calculateSunMoonCycleMaximum(sunMoonCycle);
			sunMoonCycle
					.setIndex((int) (sunMoonCycle.getMaximum()
							- (sunriseInSeconds - currentTimeInSeconds) - indexIncrements));
		}
		return sunMoonCycle;
	}

	public SunMoonCycleBean calculateSunMoonCycleMaximum(
			SunMoonCycleBean sunMoonCycle) {
		currentTime = timeTable.getCurrentTime();
		noonInSeconds = timeTable.getNoonInSeconds();
		sunriseInSeconds = timeTable.getSunriseInSeconds();
		sunsetInSeconds = timeTable.getSunsetInSeconds();
		currentTimeDay = timeTable.getCurrentTimeDay();
		sunrise = timeTable.getSunrise();
		noon = timeTable.getNoon();
		sunset = timeTable.getSunset();

		if (SunMoonCycleBean.DayStates.morning == sunMoonCycle.getDayState()) {
			sunMoonCycle.setMaximum((int) (noonInSeconds - sunriseInSeconds));
		} else if (SunMoonCycleBean.DayStates.afternoon == sunMoonCycle
				.getDayState()) {
			sunMoonCycle.setMaximum((int) (sunsetInSeconds - noonInSeconds));
		} else {
			// True while it is still the sunset's calendar day and sunset is at or before now,
			// that is the evening part of the night; only then are the stored times moved one day
			// forward.
			if (currentTimeDay == (sunset.get(Calendar.DAY_OF_MONTH))
					&& ((sunset.compareTo(currentTime) == 0)
					|| (sunset.compareTo(currentTime) == -1))) {
				timeTable.accessWeatherCom();
				sunrise.set(DAY_OF_MONTH,
						sunrise.get(DAY_OF_MONTH) + 1);
				timeTable.setSunrise(sunrise);
				sunriseInSeconds = sunrise.getTimeInMillis() / 1000;
				// Uses the advanced sunrise but the sunset value from before it moves, so this is
				// tonight's length, for example 18:00 to 06:00 gives 43200.
				sunMoonCycle
						.setMaximum((int) (sunriseInSeconds - sunsetInSeconds));
				// Copies sunset's time rather than keeping a reference, because sunset itself is
				// moved a day forward right after.
				yesterdaySunset.setTimeInMillis(sunset.getTimeInMillis());
				timeTable.setYesterdaySunset(yesterdaySunset);
				sunset.set(DAY_OF_MONTH,
						sunset.get(DAY_OF_MONTH) + 1);
				timeTable.setSunset(sunset);
				sunsetInSeconds = sunset.getTimeInMillis() / 1000;
				noon.set(DAY_OF_MONTH,
						noon.get(DAY_OF_MONTH) + 1);
				noonInSeconds = noon.getTimeInMillis() / 1000;
				timeTable.setNoon(noon);
			} else {
				// After midnight but before sunrise, yesterday's sunset is set to the previous
				// calendar day so the night length runs from it to today's sunrise.
				if (timeTable.getCurrentTimeDay() == timeTable.getSunrise()
						.get(DAY_OF_MONTH)) {
					if (timeTable.getCurrentTime().compareTo(
							timeTable.getSunrise()) == -1) {
						timeTable.getYesterdaySunset()
								.set(DAY_OF_MONTH,
										(timeTable.getCurrentTimeDay() - 1));
					}
				}
				yesterdaySunsetInSeconds = timeTable.getYesterdaySunset()
						.getTimeInMillis() / 1000;
				sunMoonCycle
						.setMaximum((int) (sunriseInSeconds - yesterdaySunsetInSeconds));
			}
		}
		return sunMoonCycle;
	}

	public SunMoonCycleBean runDailyCycle(GrowthBean growthBean,
			SunMoonCycleBean sunMoonCycle, SafeArray<PlantBean> plantBeans,
			SafeArray<PoopBean> poopBeans) {

		timeTable.getCurrentTime();

		// With indexIncrements at 1 this sets the index to getNextIndex unchanged.
		sunMoonCycle
				.setIndex(sunMoonCycle.getNextIndex() + indexIncrements - 1);

		if ((sunMoonCycle.getIndex() % 60) == 0) {
			// every 60 index steps do a hunger check
			this.currentTime = Calendar.getInstance();
			// Hunger timing reads the wall clock hour and minute, not the time table.
			currentHour = currentTime.get(Calendar.HOUR_OF_DAY);
			currentMinute = currentTime.get(Calendar.MINUTE);
			if (growthBean.getGrowthState().ordinal() >= GrowthBean.GrowthStates.GROW0
					.ordinal()) { // Only on living pets
				// A hunger level at -9 or below is clamped to -9 and skips hungerCheck; the dirt
				// check runs either way.
				if (growthBean.getHungerLevel() > -9) {
					growthBean = petGrowthManager.hungerCheck(currentHour,
							currentMinute, growthBean);
				} else {// Ensure the hunger level isn't too low
					growthBean.setHungerLevel(-9);
				}
				petGrowthManager.dirtyCheck(growthBean);
			}
		}

		// When the phase's length is used up, the state advances in the ring morning, afternoon,
		// night, morning; the index restarts at 0 and the maximum is recomputed for the new phase,
		// which on entering night also moves the day's times forward.
		if (sunMoonCycle.getIndex() >= sunMoonCycle.getMaximum()) {

			switch (sunMoonCycle.getDayState()) {
			case morning:
				sunMoonCycle
						.setDayState(SunMoonCycleBean.DayStates.afternoon);
				break;
			case afternoon:
				sunMoonCycle.setDayState(SunMoonCycleBean.DayStates.night);
				break;
			default:
				/*
				 * This case is for night time. This completes the cycle.
				 */
				sunMoonCycle.setDayState(SunMoonCycleBean.DayStates.morning);
				break;
			}

			sunMoonCycle.setIndex(0);
			calculateSunMoonCycleMaximum(sunMoonCycle);
		}

		return sunMoonCycle;
	}

}
