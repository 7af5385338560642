/*
 * Runs the firefly mini-game as a scene. It draws the firefly game with an exit button on top, and
 * sends long presses and dialog events to the game. Touches go to the exit button first and then
 * to the game. Tapping exit asks the listener for a zoom-out cross-fade to the swamp scene's zoom
 * point. getZoomSceneManager then builds that swamp scene from the same shared managers. destroy
 * releases both components and resets the pet's movement state.
 */
package com.galnorex.lite.pet.view.environment.scenes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.control.VibratorManager;
import com.galnorex.lite.pet.model.GrowthBean;
import com.galnorex.lite.pet.model.SunMoonCycleBean;
import com.galnorex.lite.pet.view.components.RotateComponent;
import com.galnorex.lite.pet.view.environment.AstrologyManager;
import com.galnorex.lite.pet.view.environment.FirefliesGameManager;
import com.galnorex.lite.pet.view.environment.objects.MouthProjectileManager;
import com.galnorex.lite.pet.view.environment.sky.MeteorologyManager;
import com.galnorex.lite.pet.view.environment.sky.OrbitManager;
import com.galnorex.lite.pet.view.environment.sky.SkyColorsManager;
import com.galnorex.lite.pet.view.items.PlantManager;
import com.galnorex.lite.pet.view.items.PoopViewManager;
import com.galnorex.lite.pet.view.items.PotionManager;
import com.galnorex.lite.pet.view.pet.PetManager;

public class FireflyGameSceneManager extends AbstractDefaultSceneManager {

	/* **************************************************
	 *					Members
	 * **************************************************/


	/* Members :: Views *///------------------------------


	private RotateComponent exitButton = null;

	private FirefliesGameManager fireflies = null;

	/* **************************************************
	 *					Public Methods
	 * **************************************************/

	public FireflyGameSceneManager(
			Context context, 
			SceneEventListener listener, 
			VibratorManager vibrator,
			PetManager pet,
			PlantManager plants, 
			PoopViewManager poop, 
			PotionManager potion,
			SkyColorsManager skyColor,
			MeteorologyManager meteor,
			AstrologyManager astro,
			OrbitManager orbiter,
			MouthProjectileManager mouthProjectileManager,
			boolean doZoomInTransitionOnLoad,
			boolean isInZoomSceneManager)
	{
		super(
				context, 
				listener, 
				vibrator,
				pet,
				plants,
				poop,
				potion,
				skyColor,
				meteor,
				astro,
				orbiter,
				mouthProjectileManager,
				doZoomInTransitionOnLoad,
				isInZoomSceneManager, 
				null,
				false,
				false);

		// The exit button uses the swamp exit drawable; it is only positioned later, in reload.
		this.exitButton = new RotateComponent(context, R.drawable.swamp_exit, vibrator);
		this.fireflies = new FirefliesGameManager(context, vibrator, pet);
		
	}


	/* **************************************************
	 *					Public Overrides
	 * **************************************************/


	public void draw(Canvas canvas, float pitch, Rect earthClipRectangle)
	{
		// Fireflies are drawn first so the exit button is painted over them.
		this.fireflies.draw(canvas, pitch);

		this.exitButton.draw(canvas);
	}

	public void load(Rect surfaceRect, float screenDensity)
	{
		// Set pet location
		if(PetEventManager.getInstance().getGrowthBean().petLocation == PetEventManager.Location.UNDEFINED)
		{
			PetEventManager.getInstance().getGrowthBean().petLocation = this.sceneType;
		}

		this.petManager.load(surfaceRect, screenDensity);

		// Order here is pet, then superclass reload, exit button and fireflies, then potion; the
		// fireflies manager was built with the same pet manager, which is loaded first.
		reload(surfaceRect, screenDensity);

		this.potionManager.load(surfaceRect, screenDensity);

	}

	public void reload(Rect surfaceRect, float screenDensity)
	{
		super.reload(surfaceRect, screenDensity);

		// Zero offsets pin the button flush to the top-right corner of the surface.
		this.exitButton.loadWithTopRightOffsets(surfaceRect, screenDensity, 0, 0);

		this.fireflies.load(surfaceRect, screenDensity);
	}


	public boolean onLongPress(MotionEvent event, float screenDensity)
	{
		return this.fireflies.onLongPress(event);
	}
	

	public boolean onTouchEvent(MotionEvent event)
	{
		boolean consumed = false;

		// If either component is missing, the touch is not consumed and false is returned.
		if(exitButton != null && fireflies != null)
		{
			// Exit button
			if(!consumed && this.exitButton.onTouchEvent(event))
			{
				consumed = true;

				handleExitRequest();
			}

			if(!consumed && this.fireflies.onTouchEvent(event))
			{
				consumed = true;				
			}
		}

		return consumed;
	}

	/**
	 * Set once the first exit request is sent; it is never cleared in this class, so further taps
	 * during the zoom-out send no extra requests.
	 */
	private boolean isExiting = false;

	/**
	 * synchronized makes the check-and-set of isExiting atomic if touches arrive from more than
	 * one thread.
	 */
	private synchronized void handleExitRequest()
	{
		if(!this.isExiting)
		{
			this.isExiting = true;

			// exit
			this.sceneEventListener.sceneZoomRequestOccurred(
					SceneManager.SCENE_TRANSITION_TYPE.ZOOM_OUT_CROSS_FADE,
					FireflySwampSceneManager.zoomPoint.x,
					FireflySwampSceneManager.zoomPoint.y,
					FireflySwampSceneManager.MAX_ZOOM);
		}
	}

	

	/* **************************************************
	 *					Protected Overrides
	 * **************************************************/

	@Override
	protected void destroy()
	{
		if(this.exitButton != null)
		{
			this.exitButton.destroy();
		}

		if(this.fireflies != null)
		{
			this.fireflies.destroy();
		}

		// The pet is left in default slithering movement for whatever scene follows the game.
		this.petManager.movementState = PetManager.MOVEMENT_STATE.DEFAULT_SLITHERING;
	}

	@Override
	protected void setSceneType()
	{
		this.sceneType = PetEventManager.Location.FIREFLY_GAME;
	}

	/* **************************************************
	 *					Scene Transitions
	 * **************************************************/

	public SceneManager getWestSceneManager(Rect surfaceRect, float density, SunMoonCycleBean timeCycle)
	{
		// The game has no west or east neighbour, so both side lookups return null.
		return null;
	}

	public SceneManager getEastSceneManager(Rect surfaceRect, float density, SunMoonCycleBean timeCycle)
	{
		return null;
	}

	// used when exiting the firefly game
	public SceneManager getZoomSceneManager(Rect surfaceRect, float density, SunMoonCycleBean timeCycle)
	{
		// The swamp scene reuses every shared manager of this scene rather than creating new ones.
		FireflySwampSceneManager fss = new FireflySwampSceneManager(
				context, 
				this.sceneEventListener, 
				this.vibrator,
				this.petManager,
				this.plantManager,
				this.poopManager,
				this.potionManager, 
				this.skyColorsManager,
				this.meteorologyManager,
				this.astrologyManager, 
				this.orbitManager,
				this.mouthProjectileManager,
				true,
				true);

		// The swamp is laid out on the current surface before the time update, so the sun and moon
		// cycle is applied to a loaded scene.
		fss.reload(surfaceRect, density);

		// update the time
		fss.onSunMoonCycleEventOccurred(timeCycle, surfaceRect);

		return fss;
	}

	@Override
	public void onDialogDismissed(GrowthBean.InfoMessages messageId)
	{
		// Dialog events go straight to the firefly game; unlike the antenna event, there is no
		// null check here.
		this.fireflies.onDialogDismissed(messageId);
	}
	
	@Override
	public void onDialogPrepared(GrowthBean.InfoMessages messageId)
	{
		this.fireflies.onDialogPrepared(messageId);
	}
	
	@Override
	public void onCustomAntennaEquippedEvent()
	{
		// Any exception from the antenna event is printed and swallowed, so it never reaches the
		// caller.
		try
		{
			if(this.fireflies != null)
			{
				this.fireflies.onCustomAntennaEquippedEvent();
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
