/*
 * Base for indoor scenes with an exit button, a walled room and a swinging chandelier, all built
 * from resource ids and offsets that subclasses supply. load and reload position these three
 * against the surface. Subclasses combine draw0, draw1 and draw2 into their own draw order. Touch
 * goes only to the exit button, which triggers the subclass's handleExitRequest. Flings, long
 * presses, neighbouring scenes and game events are ignored. destroyScene releases the shared parts
 * before calling the subclass's destroy.
 */
package com.galnorex.lite.pet.view.environment.scenes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.galnorex.lite.pet.control.VibratorManager;
import com.galnorex.lite.pet.model.GrowthBean;
import com.galnorex.lite.pet.model.SunMoonCycleBean;
import com.galnorex.lite.pet.model.items.ItemBean;
import com.galnorex.lite.pet.model.items.PoopBean;
import com.galnorex.lite.pet.view.components.RotateComponent;
import com.galnorex.lite.pet.view.components.SwingingDrawable;
import com.galnorex.lite.pet.view.environment.AstrologyManager;
import com.galnorex.lite.pet.view.environment.landscape.GenericIndoorsManager;
import com.galnorex.lite.pet.view.environment.objects.MouthProjectileManager;
import com.galnorex.lite.pet.view.environment.sky.MeteorologyManager;
import com.galnorex.lite.pet.view.environment.sky.OrbitManager;
import com.galnorex.lite.pet.view.environment.sky.SkyColorsManager;
import com.galnorex.lite.pet.view.items.PlantManager;
import com.galnorex.lite.pet.view.items.PoopViewManager;
import com.galnorex.lite.pet.view.items.PotionManager;
import com.galnorex.lite.pet.view.pet.PetManager;

public abstract class AbstractDefaultInsideSceneManager extends SceneManager
{
	//---------------------------------------------------------------------------
	
	protected GenericIndoorsManager indoorsManager = null;
	/**
	 * Set to null by destroyScene; onTouchEvent checks for null, so touches after destruction are
	 * simply not consumed.
	 */
	protected RotateComponent exitButton = null;
	/**
	 * Replaced by each reload. Both bounds getters return it, so objects may be placed and dropped
	 * anywhere on the surface.
	 */
	protected Rect surfaceRect = new Rect();
	protected SwingingDrawable chandelierDrawable = null;
	
	//---------------------------------------------------------------------------
	
	public AbstractDefaultInsideSceneManager(
			Context context,
			SceneEventListener sceneEventListener,
			VibratorManager vibrator,
			PetManager petManager,
			PlantManager plantManager,
			PoopViewManager poopManager,
			PotionManager potionManager,
			SkyColorsManager skyColorsManager,
			MeteorologyManager meteorology,
			AstrologyManager astrologyManager,
			OrbitManager orbitManager,
			MouthProjectileManager mouthProjectileManager)
	{
		super(context, sceneEventListener, vibrator, 
				petManager, plantManager, poopManager,
				potionManager, skyColorsManager, meteorology,
				astrologyManager, orbitManager, mouthProjectileManager);
		
		// init calls the abstract getExitId and getChandelierId during this constructor. Their
		// implementations must not depend on subclass instance fields, which are not yet assigned
		// at that point.
		this.init();
	}
	
	//---------------------------------------------------------------------------
	
	private void init()
	{
		this.exitButton = new RotateComponent(this.context, 
				this.getExitId(), this.vibrator);
		this.indoorsManager = new GenericIndoorsManager(this.context);
		this.chandelierDrawable = new SwingingDrawable(this.context,
				this.getChandelierId());
	}
	
	//---------------------------------------------------------------------------
	
	@Override
	public void load(Rect surfaceRect, float density)
	{
		// load and reload do the same work.
		this.reload(surfaceRect, density);
	}
	@Override
	public void reload(Rect surfaceRect, float density)
	{
		this.surfaceRect = surfaceRect;
		// The exit button is positioned from the bottom-left corner using the subclass's offsets.
		this.exitButton.loadWithBottomLeftOffsets(surfaceRect, density,
				this.getExitX(), this.getExitY());
		this.indoorsManager.load(surfaceRect, density,
				this.getBgId(),
				this.getLeftWallId(), this.getRightWallId(),
				this.getCeilingId());
		
		// The chandelier is anchored at the horizontal centre, 1 dp above the top edge. Its pivot
		// is given in dp and scaled by density: a pivot of (20, 5) at density 2 becomes (40, 10)
		// px.
		PointF point = this.getChandelierPivotPoint();
		this.chandelierDrawable.load(surfaceRect, density, 
				surfaceRect.width()/2.0f,
				-1*density,
				point.x * density, point.y * density);
	}
	
	//---------------------------------------------------------------------------
	
	protected abstract int getExitId();
	protected abstract int getCeilingId();
	protected abstract int getLeftWallId();
	protected abstract int getRightWallId();
	protected abstract int getBgId();
	protected abstract float getExitX();
	protected abstract float getExitY();
	protected abstract int getChandelierId();
	protected abstract PointF getChandelierPivotPoint();
	/**
	 * Subclass cleanup hook, run by destroyScene after the shared components are released.
	 */
	protected abstract void destroy();
	
	//---------------------------------------------------------------------------
	
	@Override
	public void prepareForSceneExit(int canvasWidth, int canvasHeight,
			SCENE_TRANSITION_TYPE sceneTransitionType)
	{
	}
	
	//---------------------------------------------------------------------------
	
	@Override
	public void destroyScene()
	{
		if( this.exitButton != null )
		{
			this.exitButton.destroy();
			this.exitButton = null;
		}
		if( this.indoorsManager != null )
		{
			this.indoorsManager.destroy();
			this.indoorsManager = null;
		}
		if( this.chandelierDrawable != null )
		{
			this.chandelierDrawable.destroy();
			this.chandelierDrawable = null;
		}
		// Runs last, after the exit button, indoors manager and chandelier have been destroyed and
		// cleared.
		this.destroy();
	}
	
	//---------------------------------------------------------------------------
	
	protected void draw2(Canvas canvas)
	{
		// Draws the indoors manager's layer 1. draw2, draw1 and draw0 dereference their components
		// without null checks, so they are only valid between construction and destroyScene.
		this.indoorsManager.draw1(canvas);
	}
	
	/**
	 * Swings the chandelier according to pitch.
	 */
	protected void draw1(Canvas canvas, float pitch)
	{
		this.chandelierDrawable.draw(canvas, pitch);
	}
	
	/**
	 * Draws the indoors manager's layer 0 and then the exit button above it.
	 */
	protected void draw0(Canvas canvas)
	{
		this.indoorsManager.draw0(canvas);
		this.exitButton.draw(canvas);
	}
	
	//---------------------------------------------------------------------------
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean isConsumed = false;
		
		// Only the exit button is consulted. When it reports the touch, handleExitRequest runs and
		// the event counts as consumed; otherwise this returns false.
		if( this.exitButton != null && this.exitButton.onTouchEvent(event) )
		{
			this.handleExitRequest();
			isConsumed = true;
		}

		return isConsumed;
	}
	/**
	 * Subclasses decide what leaving the room does.
	 */
	protected abstract void handleExitRequest();
	
	//---------------------------------------------------------------------------
	
	@Override
	public Rect getObjectPlacementBounds()
	{
		return this.surfaceRect;
	}
	@Override
	public Rect getObjectDropBounds()
	{
		return this.surfaceRect;
	}
	
	//---------------------------------------------------------------------------
	
	@Override
	protected void onSunMoonCycleChangeEventOccurred(
			SunMoonCycleBean sunMoonCycle, Rect surfaceFrame)
	{
	}
	
	//---------------------------------------------------------------------------
	
	@Override
	public SceneManager getWestSceneManager(Rect validSurfaceFrame,
			float density, SunMoonCycleBean sunMoonCycle)
	{
		// Indoor scenes have no west or east neighbour.
		return null;
	}
	@Override
	public SceneManager getEastSceneManager(Rect validSurfaceFrame,
			float density, SunMoonCycleBean sunMoonCycle)
	{
		return null;
	}
	
	//---------------------------------------------------------------------------
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY)
	{
		// Flings and long presses are never consumed here.
		return false;
	}
	
	//---------------------------------------------------------------------------
	
	@Override
	public boolean onLongPress(MotionEvent event, float density)
	{
		return false;
	}
	
	//---------------------------------------------------------------------------
	
	@Override
	public void onAcceptMealEvent(GrowthBean.FoodType foodType, boolean isStillHungry)
	{
	}
	
	//---------------------------------------------------------------------------
	
	@Override
	public void onFurnitureChangeEvent(ItemBean furnitureItem)
	{
	}
	
	//---------------------------------------------------------------------------
	
	@Override
	public void onPoopEvent(PoopBean poopBean, Rect validSurfaceFrame)
	{
	}
	
	//---------------------------------------------------------------------------
	
	@Override
	public void onShopInventoryItemPurchasedEvent(ItemBean itemBean)
	{
	}
	
	//---------------------------------------------------------------------------
}
