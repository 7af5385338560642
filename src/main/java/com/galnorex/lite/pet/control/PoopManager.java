/*
 * Decides when the pet drops poop items and adds them to the caller's SafeArray of PoopBean.
 * initializePoops does the daily catch-up: it may add one coin poop, counts whole days since the
 * stored last-pooped day, adds one regular poop per day up to a cap of seven, then calls
 * scheduleNextPoopBean to queue an uninitialized poop at a random moment before the next midnight.
 * The static last-pooped day kept on PoopBean drives every same-day check, and scheduling moves it
 * to the queued time. checkNeopolitanTurd and poopCheck rescan the list later to bite Neopolitan
 * poops and fire events for queued poops that are due.
 */
package com.galnorex.lite.pet.control;

import com.galnorex.lite.pet.control.PetEventManager.Location;
import com.galnorex.lite.pet.control.util.SafeArray;
import com.galnorex.lite.pet.model.GrowthBean;
import com.galnorex.lite.pet.model.GrowthBean.GrowthStates;
import com.galnorex.lite.pet.model.GrowthBean.InfoMessages;
import com.galnorex.lite.pet.model.HealthBean;
import com.galnorex.lite.pet.model.items.PoopBean;
import com.galnorex.lite.pet.model.items.PoopBean.PoopFormations;
import com.galnorex.lite.pet.model.items.PoopBean.PoopStates;
import com.galnorex.lite.pet.model.items.resources.PoopResources.PoopImages;
import com.galnorex.lite.pet.view.AbstractPetActivity;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class PoopManager {
	private final int INT_MONTH = 2;
	private final int INT_DAY = 5;
	private final int INT_YEAR = 1;
	
	private Calendar currentDay;
	private Calendar lastPoopedDay;
	private Calendar poopDay;
	private Calendar currentMidnight;
	
	private final int secondsInADay = 24 * 60 * 60;
	private final int MAX_NUMBER_OF_POOPS = 7;
	
	private int difference;
	private int currentDayInSeconds;
	private int lastPoopedDayInSeconds;
	private int secondsToMidnight;
	private int secondsToPoop;
	
	public PoopManager(){
		currentDay = Calendar.getInstance();
		currentMidnight  = new GregorianCalendar();
    	millisSincePoopDay = 0;
	}
	
	/**
	 * spawns a coin poop matching the growth state; inside_house spawns it in the meadow
	 * @param poopBeans
	 * @param growthState
	 * @param currentLocation
	 * @return true if a coin poop was spawned
	 */
	private boolean spawnCurrencyPoop(SafeArray<PoopBean> poopBeans, GrowthStates growthState, PetEventManager.Location currentLocation) {
		boolean updateLastPoopDate = false;
		// Inside the house is swapped for the meadow, so both the allowsPooping check and the new
		// bean use the meadow.
		if(currentLocation==PetEventManager.Location.INSIDE_HOUSE){
			//WE CAN ONLY SPAWN COIN POOP OUTSIDE
			currentLocation=PetEventManager.Location.MEADOW;
		}
		
		if(currentLocation.allowsPooping){
			PoopImages poopType = PoopImages.CURRENCY_POOP_0;
			// GROW0 to GROW9 give CURRENCY_POOP_0, GROW10 to GROW25 give CURRENCY_POOP_1 and
			// GROW26 gives the super image; any other state returns false without adding a bean.
			switch(growthState){
				case GROW0:
				case GROW1:
				case GROW2:
				case GROW3:
				case GROW4:
				case GROW5:
				case GROW6:
				case GROW7:
				case GROW8:
				case GROW9:
					poopType = PoopImages.CURRENCY_POOP_0;
					break;
				case GROW10:
				case GROW11:
				case GROW12:
				case GROW13:
				case GROW14:
				case GROW15:
				case GROW16:
				case GROW17:
				case GROW18:
				case GROW19:
				case GROW20:
				case GROW21:
				case GROW22:
				case GROW23:
				case GROW24:
				case GROW25:
					poopType = PoopImages.CURRENCY_POOP_1;
					break;
				case GROW26:
					poopType = PoopImages.CURRENCY_POOP_2_SUPER;
					break;
				default: 
					return updateLastPoopDate;
			}
			// The bean is stamped with the currentDay field as last set anywhere in this class,
			// not with a freshly read time.
			poopBeans.add(new PoopBean(currentDay, poopType, PoopStates.POOPED, currentLocation ) );
			updateLastPoopDate = true;
		}
		return updateLastPoopDate;
	}
	
	/**
	 * 1. adds queued coin poop
	 * 2. calculates how many days have passed
	 * 3. adds regular poop for that day
	 * 4. schedules next poop
	 * @param poopBeans
	 * @param growthBean
	 */
	public SafeArray<PoopBean> initializePoops(SafeArray<PoopBean> poopBeans, GrowthBean growthBean) {
	    final Calendar currentCalendar = Calendar.getInstance();
		boolean updateLastPoopDate = false;
        // A coin poop is tried only when no cheating flag is set and the clock is both after the
        // stored last-pooped day and on a different calendar day.
        if(!AbstractPetActivity.isCheatingDetected && currentCalendar.after(PoopBean.getLastPoopedDay()) && !onSameDay(currentCalendar, PoopBean.getLastPoopedDay())){
    		updateLastPoopDate = spawnCurrencyPoop( poopBeans, growthBean.getGrowthState(), PetEventManager.getInstance().getCurrentLocation());
        }	
		
        if( canPoop( poopBeans, growthBean ) ) {
			lastPoopedDay = PoopBean.getLastPoopedDay();
			currentDay = Calendar.getInstance();
			
			if (!onSameDay(currentDay, lastPoopedDay)) {
				currentDayInSeconds = (int) (currentDay.getTimeInMillis() / 1000);
				lastPoopedDayInSeconds = (int) (lastPoopedDay.getTimeInMillis() / 1000);
				difference = currentDayInSeconds - lastPoopedDayInSeconds;
				// Integer division truncates, so two times 30 hours apart give 108000 / 86400 = 1
				// day.
				difference = difference / secondsInADay; // 86400 seconds in a day
				// Queued poops whose time has passed fire their events before new poops are
				// counted.
				poopCheck(currentDay, poopBeans);
						
				int numberOfPoopsToPoop = difference;
				// With 5 beans and a difference of 3 days, max is 2, so only two poops are added.
				int max = MAX_NUMBER_OF_POOPS - poopBeans.size();
				if( numberOfPoopsToPoop > max) {
					numberOfPoopsToPoop = max;
				}
				
				Location location = PetEventManager.getInstance().getCurrentLocation();
				if(location.allowsPooping){
					for(int i = 0; i < numberOfPoopsToPoop; i++) {
						poopBeans.add(new PoopBean(currentDay, PoopStates.POOPED, location ) );
					}
				}
				
				// When room remains a next poop is queued; clearing the flag keeps the final
				// update below from replacing the queued time with the current time.
				if( poopBeans.size() < MAX_NUMBER_OF_POOPS ) {
					scheduleNextPoopBean(poopBeans, growthBean);
					updateLastPoopDate = false;
				}
				// The tutorial adds one more poop at the current location without checking
				// allowsPooping, then clears its flag so this happens only once.
				if(growthBean.isTutorial_pooping()){
					PetEventManager.getInstance().fireMessageEvent(InfoMessages.POOPING);
					poopBeans.add(new PoopBean(currentDay, PoopStates.POOPED, PetEventManager.getInstance().getCurrentLocation() ) );
					growthBean.setTutorial_pooping(false);
				}
				// Formation is chosen from the final count, after the tutorial poop.
				setFormation(poopBeans.size());
			}
		}
        if(updateLastPoopDate) {
            PoopBean.setLastPoopedDay(Calendar.getInstance().getTimeInMillis());
        }
		return poopBeans;
	}
	
	/**
	 * Holds the gap computed for the latest matching bean; it is overwritten on every match.
	 */
	private long millisSincePoopDay = 0;	
	/**
	 * For each Neopolitan poop at the current location that is still POOPED and whose poop day is
	 * not in the future, swaps in the bitten image and marks the pet sick with NEOPOLITAN_POOP as
	 * of now; with several matches the sick day is written once per bean.
	 */
	public SafeArray<PoopBean> checkNeopolitanTurd(SafeArray<PoopBean> poopBeans, GrowthBean growthBean) {
	    
		PoopBean poopTemp;
		for(int i = 0; i < poopBeans.size(); i++) {
			poopTemp = poopBeans.get(i);
			if(poopTemp == null ||
			   poopTemp.getLocation()!=PetEventManager.getInstance().getCurrentLocation() ||
			   poopTemp.getPoopState() != PoopBean.PoopStates.POOPED ||
			   (PoopImages.BIG_NEOPOLITAN != poopTemp.getPoopImage() &&
				PoopImages.SMALL_NEOPOLITAN != poopTemp.getPoopImage()))
		    {
			   continue;	
			}
			else {
				
				currentDay = Calendar.getInstance();
				millisSincePoopDay = currentDay.getTimeInMillis() - poopTemp.getPoopDay().getTimeInMillis();
				if( millisSincePoopDay >= 0) {
					if(PoopImages.BIG_NEOPOLITAN == poopTemp.getPoopImage()) {
						poopTemp.setPoopImage(PoopImages.BITE_BIG_NEOPOLITAN);
					}
					else {
						poopTemp.setPoopImage(PoopImages.BITE_SMALL_NEOPOLITAN);
					}
					
					PetEventManager.getInstance().displaySicknessTutorial();
					growthBean.getHealthBean().setSickType(HealthBean.SickTypes.NEOPOLITAN_POOP);
					growthBean.getHealthBean().setSickDay(currentDay.getTimeInMillis());
				}
			}
		}
		
		return poopBeans;
	}
	
	/**
	 * Queues one UNINITIALIZED meadow poop at a random second between now and the next midnight
	 * and moves the stored last-pooped day to that time, so the same-day check blocks further
	 * queuing for the rest of today.
	 */
	public SafeArray<PoopBean> scheduleNextPoopBean(SafeArray<PoopBean> poopBeans, GrowthBean growthBean) {
		// put a poop on the map
		if( canPoop( poopBeans, growthBean ) ) {
			lastPoopedDay = PoopBean.getLastPoopedDay();
			currentDay = Calendar.getInstance();
			
			if (!onSameDay(currentDay, lastPoopedDay)) {
				currentDayInSeconds = (int) (currentDay.getTimeInMillis() / 1000);
				// Day plus one rolls over on a lenient GregorianCalendar, so 31 January becomes 1
				// February at 00:00:00.
				currentMidnight.set(currentDay.get(Calendar.YEAR), currentDay.get(Calendar.MONTH), currentDay.get(Calendar.DAY_OF_MONTH) + 1, 0, 0, 0);
				currentMidnight.set(Calendar.MILLISECOND, 0);
				secondsToMidnight = (int) ( currentMidnight.getTimeInMillis() / 1000 - currentDayInSeconds);
				// At 18:00 secondsToMidnight is 21600, so the poop lands somewhere in the next 0
				// to 21599 seconds.
				secondsToPoop = (int) (Math.random() * secondsToMidnight);
				
				poopDay = Calendar.getInstance();
				poopDay.add(Calendar.SECOND, secondsToPoop);
				PoopBean.setLastPoopedDay(poopDay.getTimeInMillis());
				
				PoopBean poopTemp = new PoopBean(poopDay, PoopBean.PoopStates.UNINITIALIZED, PetEventManager.Location.MEADOW );
				poopBeans.add(poopTemp);
				setFormation(poopBeans.size());
			}
			
		}
		return poopBeans;
	}
	
	private boolean canPoop(SafeArray<PoopBean> vectorPoop, GrowthBean growthBean) {
		// Passes for GROW0 and every state declared after it, and only while fewer than seven
		// beans are held.
		return ( growthBean.getGrowthState().ordinal() >= GrowthBean.GrowthStates.GROW0.ordinal() &&
				vectorPoop.size() < MAX_NUMBER_OF_POOPS );
	}
	
	private void setFormation(int size) {
		// Four or more beans are drawn as a pyramid, fewer as scattered.
		if( size >= 4 ) {
			PoopBean.setPoopFormation(PoopFormations.PYRAMID);
		}
		else {
			PoopBean.setPoopFormation(PoopFormations.SCATTERED);
		}
	}
	
	/**
	 * Compares year, month and day in each Calendar's own time zone; time of day is ignored.
	 */
	public boolean onSameDay( Calendar dayOne, Calendar dayTwo) {
		return dayOne.get(Calendar.YEAR) == dayTwo.get(Calendar.YEAR) &&
			   dayOne.get(Calendar.MONTH) == dayTwo.get(Calendar.MONTH) &&
			   dayOne.get(Calendar.DAY_OF_MONTH) == dayTwo.get(Calendar.DAY_OF_MONTH);
	}
	
	public void poopCheck(Calendar currentDay, SafeArray<PoopBean> poopBeans) {
		PoopBean poopTemp;
		for(int i = 0; i < poopBeans.size(); i++) {
			poopTemp = poopBeans.get(i);
			// Fires only for non-null UNINITIALIZED beans whose poop day is strictly before the
			// given time.
			if(poopTemp != null && currentDay.after( poopTemp.getPoopDay() ) && poopTemp.poopState==PoopBean.PoopStates.UNINITIALIZED	) {
				PetEventManager.getInstance().onPoopEvent(poopTemp);
			}
		}
	}
	/**
	 * Tries one coin poop in each of two locations, each added only if that location allows
	 * pooping; the return values are ignored, so the stored last-pooped day stays unchanged.
	 */
	public void spawnOnHatchedPoops(SafeArray<PoopBean> poopBeans, GrowthBean growthBean) {
		spawnCurrencyPoop( poopBeans, growthBean.getGrowthState(), PetEventManager.Location.STAR_GAME);
		spawnCurrencyPoop( poopBeans, growthBean.getGrowthState(), PetEventManager.Location.SCARY_WOODS);
	}
}
