/*
 * Manages the list of plants. schedulePlantBeans stores the caller's list in a field and, on the
 * first session after hatching, seeds the world with starting plants and fires the first hunger
 * event. spawnFurdiburbianPlants and getPlantCount work on that stored list, so before
 * schedulePlantBeans has been called they add nothing and count zero.
 */
package com.galnorex.lite.pet.control;

import com.galnorex.lite.pet.control.util.SafeArray;
import com.galnorex.lite.pet.model.GrowthBean;
import com.galnorex.lite.pet.model.items.PlantBean;
import com.galnorex.lite.pet.model.items.PoopBean;
import com.galnorex.lite.pet.model.items.resources.PlantResources;

import java.util.Calendar;

public class PlantManager {
	
	private SafeArray<PlantBean> plantBeans = null;

	public PlantManager() {
	}

	public SafeArray<PlantBean> schedulePlantBeans(GrowthBean growth, SafeArray<PlantBean> plantBeans, PetEventManager eventManager) {
		this.plantBeans = plantBeans;
		// firstPlant is cleared inside the block, so this setup runs only once per GrowthBean.
		if(growth.isHatched() && growth.firstPlant) {
			PetEventManager.getInstance().isFirstSession = true;
			growth.firstPlant = false;
			PetEventManager.getInstance().fireMessageEvent(GrowthBean.InfoMessages.THANKS_FOR_HATCHING, 1500);
			growth.setTutorial_feeding(false);
			growth.setHungerLevel(-1);
			PetEventManager.getInstance().fireHungerEvent();
			int plantsAtMeadow = 0;
			for(int i = 0; i < plantBeans.size(); i++){
				PlantBean temp = plantBeans.get(i);
				if(temp != null && temp.getLocation() == PetEventManager.Location.MEADOW){
					plantsAtMeadow++;
				}
			}
			// Tops the meadow up to three plants; null entries and plants elsewhere are not
			// counted, and a meadow that already has three or more gets none.
			while(plantsAtMeadow<3){
				PlantBean temp = new PlantBean(PetEventManager.Location.MEADOW, PetEventManager.getInstance().isFirstSession);
				plantBeans.add(temp);
				PetEventManager.getInstance().onPlantSproutEvent(temp);
				plantsAtMeadow++;
			}
			//Reset Poop Day
			PoopBean.setLastPoopedDay(Calendar.getInstance().getTimeInMillis());
			//Add a couple of scary woods plants
			PlantBean plantTemp = new PlantBean(PlantResources.FruitStates.FIRESHROOM, PlantBean.PlantStates.PLUCKABLE, PetEventManager.Location.SCARY_WOODS);
			plantTemp.x = -1;
			plantTemp.y = -1;
			plantBeans.add(plantTemp);
			
			PlantBean plantTemp1 = new PlantBean(PlantResources.FruitStates.FIRESHROOM, PlantBean.PlantStates.SPROUT, PetEventManager.Location.SCARY_WOODS);
			plantTemp1.x = -1;
			plantTemp1.y = -1;
			plantBeans.add(plantTemp1);
			
			
			return plantBeans;
		}
		return plantBeans;
	}
	
	public void spawnFurdiburbianPlants(){
		int maxCount = 3;
		PetEventManager.Location destination = PetEventManager.Location.FURDIBURBIA_STATUE;
		// Example: with one rock-mound plant at the statue the count is 1, so two plants are
		// spawned.
		int count = getPlantCount(PlantBean.SproutTypes.ROCK_MOUND, destination,maxCount); 
		// only spawn enough plants to fill up to the max
		if(count < maxCount) {
			int spawnCount = maxCount - count;
			PlantResources.FruitStates[] plants = new PlantResources.FruitStates[]{
					 								 PlantResources.FruitStates.FURDIBURBIA_CACTUS, PlantResources.FruitStates.FURDIBURBIA_BLOCK,
										 			 PlantResources.FruitStates.FURDIBURBIA_BLOOM, PlantResources.FruitStates.FURDIBURBIA_BLOW,
										 			 PlantResources.FruitStates.FURDIBURBIA_BRAM, PlantResources.FruitStates.FURDIBURBIA_BRICKLE,
										 			 PlantResources.FruitStates.FURDIBURBIA_BERRY, PlantResources.FruitStates.FURDIBURBIA_BING,
										 			 PlantResources.FruitStates.FURDIBURBIA_DIRTNUT};
			while(spawnCount > 0){
				spawnCount--;
				// chose one at random from the list
				int index = (int) Math.floor((Math.random() * plants.length));
				if(index < 0 || index >= plants.length){
					index = 0;
				}
				PlantResources.FruitStates plant = plants[index];
				PlantBean pb = new PlantBean(plant, PlantBean.PlantStates.SPROUT, destination);
				// With no stored list, the spawned plants are dropped.
				if(plantBeans != null){
					plantBeans.add(pb);
				}
			}
		}
		
	}

	/**
	 * Counts plants at the location whose fruit state has the given sprout type, skipping nulls.
	 * It stops as soon as the count exceeds max, so the result is exact only up to max + 1.
	 */
	public int getPlantCount(PlantBean.SproutTypes sproutMound, PetEventManager.Location location, int max) {
		if(plantBeans != null){
			int count = 0;
			for(int i = 0; i < plantBeans.size(); i++){
				PlantBean pb = plantBeans.get(i);
				if(pb != null){
					if(pb.location == location && pb.fruitState.sproutType == sproutMound){
						count++;
					}
				}
				if(count > max){
					return count;
				}
			}
			return count;
			
		}
		return 0;
	}
	

}
