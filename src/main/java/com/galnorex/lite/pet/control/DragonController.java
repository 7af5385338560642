package com.galnorex.lite.pet.control;

import com.galnorex.lite.pet.model.GrowthBean;
import com.galnorex.lite.pet.model.items.PlantBean;
import com.galnorex.lite.pet.view.pet.LightbulbAntennaManager;

/**
 * 
 * The DragonController is a small state machine to make sure the volcano
 * torches are lit properly and success/failure messages needs to be displayed.
 * 
 */
public class DragonController
{

	/**
	 * Whether the volcano torch has been lit.
	 */
	private boolean isVolcanoTorchLit = false;

	public DragonController()
	{
		this.isVolcanoTorchLit = false;
	}

	/**
	 * Bit flags used to store the controller state in a bitmask
	 */
	private class FLAGS
	{
		public static final int IS_VOLCANO_TORCH_LIT = 1 << 0;
	}

	public void load( int bitmask)
	{
		// Only bit 0 is read and any other bits are ignored. A lit torch saves as 1, an unlit one
		// as 0.
		isVolcanoTorchLit = ((bitmask & FLAGS.IS_VOLCANO_TORCH_LIT) == FLAGS.IS_VOLCANO_TORCH_LIT);
	}

	public int getDataAsBitmask()
	{
		int bitmask = 0x00;
		if(isVolcanoTorchLit)
		{
			bitmask |= FLAGS.IS_VOLCANO_TORCH_LIT;
		}
		return bitmask;
	}

	/**
	 * User has pressed the dragon in the scene.
	 */
	public void onDragonInteractionEvent()
	{
		if(isVolcanoInsideDark())
		{
			QuestMessageManager.onDragonInteractionDarkEvent();
		}
		else if(isVolcanoTorchLit)
		{
			QuestMessageManager.onDragonInteractionTorchLitEvent();
		}
		else
		{
			QuestMessageManager.onDragonInteractionTorchUnlitEvent();
		}
	}

	/**
	 * Returns whether the treasure chest can be opened (torch lit); fires a
	 * message if it can't and the volcano isn't dark
	 */
	public boolean onTreasureChestInteractionEvent()
	{
		// When dark, no message fires but the chest still stays shut.
		if(!isVolcanoInsideDark() && !isVolcanoTorchLit)
		{
			QuestMessageManager.onDragonInteractionTreasureEvent();
		}
		return isVolcanoTorchLit;
	}

	/**
	 * Returns true if the torch is unlit and there is no fully charged firefly
	 * antenna lighting up the inside of the volcano.
	 * Applies quest line logic if a dragon is deemed as inside. It may not
	 * mean graphical inside.
	 */
	public boolean isVolcanoInsideDark()
	{
		boolean insideDark;
		if(isVolcanoTorchLit)
		{
			insideDark =  false;
		}
		else
		{
			GrowthBean growthBean = PetEventManager.getInstance().getGrowthBean();
			// Not dark only when all three hold: the pet is inside the volcano, wears a firefly
			// antenna and that antenna is fully charged. Anywhere outside the volcano an unlit
			// torch counts as dark.
			if (
					growthBean.petLocation != PetEventManager.Location.INSIDE_VOLCANO ||
					!growthBean.getAntennaType().isFireflyAntenna ||
					!LightbulbAntennaManager.isFullyCharged()
			)
			{
				insideDark =  true;
			}
			else
			{
				insideDark = false;
			}
		}
		return insideDark;
	}

	/**
	 * Lights the volcano torch, firing the success message the first time.
	 */
	public void onVolcanoTorchLitEvent()
	{
		// The success message fires only on the first lighting, and repeat calls just keep the
		// flag set.
		if(!isVolcanoTorchLit)
		{
			QuestMessageManager.onDragonTorchSuccessEvent();
		}
		isVolcanoTorchLit = true;
	}

	/**
	 * Fires the failure message if the volcano torch has not been lit yet
	 */
	public void onVolcanoTorchLightAttemptEvent()
	{
		if(!isVolcanoTorchLit)
		{
			QuestMessageManager.onDragonTorchFailureEvent();
		}
	}

	/**
	 * Returns true if the dragon will eat the plant
	 * @param plantBean
	 */
	public boolean onDragonFedEvent(PlantBean plantBean)
	{
		boolean dragonWillEat = false;
		if(plantBean != null)
		{
			switch (plantBean.fruitState)
			{
				case CHILI_PEPPER:
				case FIRESHROOM:
					dragonWillEat = true;
					break;
				default:
					dragonWillEat = false;
					break;
			}
			// The plant is reported whether or not the dragon eats it. A null plant reports
			// nothing and returns false.
			PetEventManager.getInstance().onPlantThrownOrEatenEvent(plantBean);
		}

		return dragonWillEat;
	}

	public boolean isVolcanoTorchLit()
	{
		return isVolcanoTorchLit;
	}

	/**
	 * If the scene is entered and the antenna is charged up while the volcano
	 * torch is still unlit, fire off a message.
	 */
	public void onSceneEnteredEvent()
	{
		GrowthBean growthBean = PetEventManager.getInstance().getGrowthBean();
		// This is the exact inverse of the dark test under an unlit torch, so the message fires
		// only when the antenna alone lights the volcano.
		if(
				!isVolcanoTorchLit &&
				growthBean.petLocation == PetEventManager.Location.INSIDE_VOLCANO &&
				growthBean.getAntennaType().isFireflyAntenna &&
				LightbulbAntennaManager.isFullyCharged()
		)
		{
			PetEventManager.getInstance().fireMessageEvent(GrowthBean.InfoMessages.QUEST_MESSAGE_DRAGON_LIGHT_6);
		}
	}
}
