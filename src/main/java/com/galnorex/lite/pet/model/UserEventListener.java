/*
 * Declares the callbacks that report user actions in the game: waking the pet, weather effects on
 * it, store visits, travel, poop, potions, plants, acquired items, the chicken and egg, and
 * totems. Some callbacks carry the bean, enum or count involved, and the others take no arguments.
 * The interface holds no state and sets no call order; each implementer decides what every event
 * does.
 */
package com.galnorex.lite.pet.model;

import com.galnorex.lite.pet.control.ShopManager;
import com.galnorex.lite.pet.model.items.ItemBean;
import com.galnorex.lite.pet.model.items.PlantBean;
import com.galnorex.lite.pet.model.items.PoopBean;
import com.galnorex.lite.pet.model.items.PotionBean;
import com.galnorex.lite.pet.view.environment.objects.TotemManager;

public interface UserEventListener {
	public abstract void onWakeupAttempt(int stage);

	public abstract void onTornadoOnPetEvent();

	public abstract void onDrenchPetEvent();

	public abstract void onScrubPetWithAloe(int amount);

	public abstract void onUserEnterStore(ShopManager.SHOP_TYPE store);

	public abstract void onUserTravel();

	public abstract void onPoopEvent(PoopBean poop);

	public abstract void onPoopDiscardEvent(PoopBean poop);

	public abstract void onPotionDiscardEvent(PotionBean potion);

	public abstract void onPlantFedEvent(PlantBean plant);

	public abstract void onPlantWateredEvent(PlantBean plant);

	public abstract void onPlantThrownOrEatenEvent(PlantBean plant);

	public abstract void onSummonTornado();

	public abstract void onPlantDroppedEvent(PlantBean plant);

	public abstract void onAcquiredItem(ItemBean itemBean);

	public abstract void onChickenFedEvent();

	public abstract void onUserPlacedChickenOnEggEvent();

	public abstract void onEggDropped();

	public abstract void onEggRocked();

	public abstract void onUserActivatesTotem(TotemManager.TOTEM_TYPE type);
}
