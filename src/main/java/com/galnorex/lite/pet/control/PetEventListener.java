/*
 * Declares the callbacks through which the pet game reports events such as hunger, dirtiness,
 * growth, sickness, purchases, plants and cutscenes. Each method stands for one kind of event and
 * receives the bean, enum or flag that describes it, so an implementer learns what happened from
 * the arguments. The interface has no default methods, so any implementing class must define every
 * callback, even those it ignores.
 */
package com.galnorex.lite.pet.control;

import com.galnorex.lite.pet.model.AtmosphereBean;
import com.galnorex.lite.pet.model.GrowthBean;
import com.galnorex.lite.pet.model.HealthBean;
import com.galnorex.lite.pet.model.SunMoonCycleBean;
import com.galnorex.lite.pet.model.items.ItemBean;
import com.galnorex.lite.pet.model.items.PlantBean;
import com.galnorex.lite.pet.model.items.PoopBean;
import com.galnorex.lite.pet.view.AbstractPetActivity;

public interface PetEventListener {
	void onHungerEventOccurred();

	void onItemOfferedEvent(ItemBean.ItemTypes itemType, ItemBean item);

	void onDirtyEventOccurred();

	void onPoopEvent(PoopBean poop, PoopBean.PoopFormations formations);

	void onPetColorChangeEvent(int color);

	void onPetSickEventOccurred(HealthBean.SickTypes sicktype);

	void onSleepEvent();

	void onWakeupEvent();

	void onSunMoonCycleEventOccurred(SunMoonCycleBean bean);

	void onShopInventoryItemPurchasedEvent(ItemBean sellableItem);

	void onDialogEventOccurred(int dialogId);

	void onTornadoLeavingEventOccurred();

	void onAcceptMealEvent(GrowthBean.FoodType foodType, boolean isFeedingPet);

	void onRejectedMealEvent();

	void onFurnitureChangeEvent(ItemBean furnitureSelected);

	void onProjectileEvent();

	void onItemInfoRequestOccurred(ItemBean item);

	void onAchievementCompleted(AbstractPetActivity.ACHIEVEMENTS achievement);

	void onMessageEventOccurred(GrowthBean.InfoMessages message);

	void onGrowthEventOccurred(GrowthBean growth);

	void onPurchaseComplete(long lastPurchaseAcknowledged, long lastPurchaseId);

	void onPendingPurchase();

	void onPendingPurchaseCancelled();

	void onInstructionEventOccured(InstructionManager.INSTRUCTION passableInstruction);

	void onActivatedAllElementalTotems();

	/**
	 * The cutscene is passed as a plain int rather than an enum, so nothing in the type limits it
	 * to known cutscene flags.
	 */
	void onCutsceneCompleteEvent(int cutsceneFlagsPassable);

	void onPlantEvent(PlantBean lastPlantCreated);

	void onHealingEvent(boolean isHealAttemptSuccessful);

	void onPlantGrowEvent(PlantBean plantBean);

	void onDirectPetToEatPlant(PlantBean plantBean);

	void onShopInventoryItemInfoEventOccurred(ItemBean shopPurchasableItem);

	void onHookBaitEvent(PlantBean bait);

	/**
	 * Antenna and eye types arrive together in one call, so a receiver gets both values at once.
	 */
	void onAccessoryChangeEvent(GrowthBean.ANTENNA_TYPE passableAntennaType,
			GrowthBean.EYE_TYPE passableEyeType);

	/**
	 * A single callback signals both the start and the end of a behavior, told apart by isStarted.
	 */
	void onBehavior(BehaviorManager.BEHAVIOR passableBehavior, boolean isStarted);

	void onLatherCompleteEventOccurred(boolean isLatherComplete);

	void onCracked(GrowthBean crackedGrowth);

	void onScalePetEvent(boolean isScaleCompleted);

	void onAtmosphereEventOccurred(AtmosphereBean bean);

	void onVideoIncentiveAdRequested();
}
