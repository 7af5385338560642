package com.galnorex.lite.pet.model;

/**
 * Only one instance exists, created in the static initializer, so getInstance never returns null.
 * Its fields are unsynchronized.
 */
public class SunMoonCycleBean {
	private static SunMoonCycleBean instance;
	public static SunMoonCycleBean getInstance() {
		return instance;
	}
	
	private DayStates dayState = DayStates.morning;
	private int index = 0;
	private int maximum = 0;
	
	private SunMoonCycleBean() {
		
	}
	
	static {
		instance = new SunMoonCycleBean();
	}
	
	@Override
	public String toString() {
		return "dayState: " + dayState + " index: " + index + " maximum: " + maximum;
	}
	
	/**
	 * @return the dayState
	 */
	public DayStates getDayState() {
		return dayState;
	}
	/**
	 * @param dayState the dayState to set
	 */
	public void setDayState(DayStates dayState) {
		this.dayState = dayState;
	}
	/**
	 * @return the index
	 */
	public int getIndex() {
		return index;
	}
	/**
	 * @param index the index to set
	 */
	public void setIndex(int index) {
		this.index = index;
	}
	/**
	 * @return the maximum
	 */
	public int getMaximum() {
		return maximum;
	}
	/**
	 * @param maximum the maximum to set
	 */
	public void setMaximum(int maximum) {
		this.maximum = maximum;
	}
	
	/**
	 * Pre-increments and returns the new value, so index 4 becomes 5 and 5 is returned. The result
	 * is not checked against maximum.
	 */
	public int getNextIndex() {
		return ++index;
	}
	public static enum DayStates {
		morning, afternoon, night
	};
	
}
