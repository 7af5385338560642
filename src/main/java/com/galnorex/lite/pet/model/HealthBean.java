/*
 * Tracks the pet's current sickness and the time it began, and clears the sickness once six hours
 * have passed. getSickType checks how long ago sickDay was on every read and resets the type to
 * NONE when it has expired, so readers never get an expired sickness. Setting any sickness other
 * than NONE logs a metrics event, unless the caller passes isNewEvent as false.
 */
package com.galnorex.lite.pet.model;

import com.galnorex.lite.pet.control.MetricsManager;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class HealthBean
{
	// hours after the sick day when the sickness wears off
	private static final int MAX_SICKNESS_HOURS = 6;
	private static final int SECONDS_IN_AN_HOUR = 3600;

	private SickTypes sickType = SickTypes.NONE;
	private Calendar sickDay = new GregorianCalendar();

	private boolean scheduleSickDayUponEntry = false;
	
	public static enum SickTypes
	{
		/**
		 * The numbers are powers of two. convertNumberToEnum maps any number that matches none of
		 * them, such as 3, to NONE.
		 */
		NONE(1), NEOPOLITAN_POOP(2), SQUIRREL(4), BATHING(8);

		private int number;

		private SickTypes(int number)
		{
			this.number = number;
		}

		public int getNumber()
		{
			return number;
		}

		public static SickTypes convertNumberToEnum(int n)
		{
			for(SickTypes n2 : SickTypes.values())
			{
				if(n == n2.getNumber())
				{
					return n2;
				}
			}
			return NONE;
		}
	}

	public SickTypes getSickType()
	{
		clearExpiredSickness();
		return sickType;
	}
	
	public void setSickType(SickTypes sickType)
	{
		setSickType(sickType, true);
	}

	public void setSickType(SickTypes sickType, boolean isNewEvent)
	{
		this.sickType = sickType;
		// A null sickType is stored as given without logging. A later getSickType then compares it
		// with NONE, sees it as sick, and reads sickDay.
		if(isNewEvent && sickType != null && !sickType.equals(SickTypes.NONE))
		{
			MetricsManager.logSicknessEvent(true);
		}
	}

	public Calendar getSickDay()
	{
		return sickDay;
	}

	public void setSickDay(long sickDay)
	{
		// Changes the held Calendar rather than replacing it, so a Calendar returned earlier by
		// getSickDay changes too.
		this.sickDay.setTimeInMillis(sickDay);
	}

	private void clearExpiredSickness()
	{
		if(SickTypes.NONE != this.sickType)
		{ // Only check if the pet is really sick
			Calendar currentDay = Calendar.getInstance();

			long millis = currentDay.getTimeInMillis() - sickDay.getTimeInMillis();
			// Integer division truncates. At 5 h 59 min the result is 5 and the sickness is kept;
			// at 6 h it is 6 and the sickness clears. A sickDay in the future gives a negative
			// value and never clears.
			if(millis / 1000 / SECONDS_IN_AN_HOUR >= MAX_SICKNESS_HOURS)
			{
				// Setting NONE through setSickType logs no metrics event.
				setSickType(SickTypes.NONE);
			}
		}
	}

	public boolean isScheduleSickDayUponEntry()
	{
		return scheduleSickDayUponEntry;
	}

	public void setScheduleSickDayUponEntry(boolean scheduleSickDayUponEntry)
	{
		this.scheduleSickDayUponEntry = scheduleSickDayUponEntry;
	}
}
