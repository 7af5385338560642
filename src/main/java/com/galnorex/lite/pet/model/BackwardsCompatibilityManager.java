/*
 * Migrates saved game state according to the app version that last played it.
 * setLastPlayedVersionCode must be called before check; otherwise the value stays at -1. check
 * runs four steps in a fixed order, and only when the running app's version code is positive. Each
 * step compares the last played version with its own threshold and changes the model or the poop
 * list when that version is older. Each step catches and prints its own exceptions, so a failure
 * in one step does not stop the later ones.
 */
package com.galnorex.lite.pet.model;

import android.content.Context;

import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.control.util.SafeArray;
import com.galnorex.lite.pet.model.items.PoopBean;
import com.galnorex.lite.pet.view.AbstractPetActivity;
import com.galnorex.lite.pet.view.environment.scenes.StarGameSceneManager;

public class BackwardsCompatibilityManager
{
	private static final int SPACESHIP_CHANGES_VERSION_CODE = 29;
	private static final int GROWTH_CHANGES_VERSION_CODE = 32;
	private static final int POOP_FIX_VERSION_CODE = 33;
	private static final int INTERSTITIAL_ADS_VERSION_CODE = 35;
	
	/**
	 * -1 is below every threshold, so the spaceship, growth and poop steps still run when no
	 * version is set. The interstitial step needs a positive value, so it skips.
	 */
	private int lastPlayedVersionCode = -1;
	
	public void check(Context applicationContext, SafeArray<PoopBean> poopBeans, ModelManager modelManager)
	{
		if(isSanityCheckOk())
		{
			checkSpaceshipChanges(modelManager);
			checkGrowthChanges(modelManager);
			checkPoops(poopBeans);
			checkInterstitialAdChanges(modelManager);
		}
	}
	
	private void checkInterstitialAdChanges(ModelManager modelManager)
	{
		try
		{
			// Example: a last played version of 34 turns interstitial ads off, while 35 or above,
			// or 0, leaves the setting as it is.
			if(lastPlayedVersionCode > 0 && lastPlayedVersionCode < INTERSTITIAL_ADS_VERSION_CODE)
			{
				modelManager.setAllowsInterstitialAds(false);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	private void checkPoops(SafeArray<PoopBean> poopBeans)
	{
		try
		{
			if(lastPlayedVersionCode < POOP_FIX_VERSION_CODE)
			{
				for(int i = 0; i < poopBeans.size(); i++)
				{
					PoopBean temp = poopBeans.get(i);
					// Null entries are skipped. A poop saved in a location whose allowsPooping is
					// false is moved to the meadow.
					if(temp != null && !temp.location.allowsPooping)
					{
						temp.location = PetEventManager.Location.MEADOW;
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	private void checkGrowthChanges(ModelManager modelManager)
	{
		try
		{
			if(lastPlayedVersionCode < GROWTH_CHANGES_VERSION_CODE)
			{
				GrowthBean growthBean = modelManager.growthBean;
				GrowthBean.GrowthStates growthState = growthBean.getGrowthState();
				// Only GROW1 and GROW2 are remapped, to GROW7 and GROW10; every other growth state
				// is kept.
				switch(growthState)
				{
					case GROW1:
						growthBean.setGrowthState(GrowthBean.GrowthStates.GROW7);
						break;
					case GROW2:
						growthBean.setGrowthState(GrowthBean.GrowthStates.GROW10);
						break;
					default:
						break;
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	private void checkSpaceshipChanges(ModelManager modelManager)
	{
		try
		{
			if(lastPlayedVersionCode < SPACESHIP_CHANGES_VERSION_CODE)
			{
				StarGameSceneManager.LEVELS highestLevel = modelManager.getHighestReachedStarGameLevel();
				// Only a highest level of SPACESHIP or POST_SPACESHIP_PART triggers the two
				// spaceship updates; any lower level leaves the spaceship untouched.
				switch(highestLevel)
				{
					case SPACESHIP:
					case POST_SPACESHIP_PART:
						modelManager.onSpaceshipUpdated(65536);
						modelManager.onSpaceshipUpdated(8);
						break;
					default:
						break;
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private boolean isSanityCheckOk()
	{
		// A version code of 0 or below on the activity skips every migration step.
		return AbstractPetActivity.versionCode > 0;
	}

	public void setLastPlayedVersionCode(int lastPlayedVersionCode)
	{
		this.lastPlayedVersionCode = lastPlayedVersionCode;
	}
}
