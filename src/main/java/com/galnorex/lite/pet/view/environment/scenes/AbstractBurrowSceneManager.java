/*
 * Draws an underground burrow scene and routes input to the pet and item managers. The constructor
 * builds a BurrowManager for the chosen layout. load/reload size that manager, build the earth
 * fill and the fading gradient, confine the pet to the burrow floor, and build a clip path from
 * the burrow's clip and tunnel rectangles. draw paints the background, then clips everything else
 * to that path and keeps the pet within the floor while a drop tween moves it. Finishing a
 * TILT_DOWN transition starts that tween, and requestExit asks the listener for a TILT_UP
 * transition. draw relies on reload having run first, because it uses gradientRect and clipPath.
 */
package com.galnorex.lite.pet.view.environment.scenes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;

import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.control.VibratorManager;
import com.galnorex.lite.pet.model.GrowthBean;
import com.galnorex.lite.pet.model.SunMoonCycleBean;
import com.galnorex.lite.pet.model.items.ItemBean;
import com.galnorex.lite.pet.model.items.PoopBean;
import com.galnorex.lite.pet.view.animator.Tween2DAnimator;
import com.galnorex.lite.pet.view.environment.AstrologyManager;
import com.galnorex.lite.pet.view.environment.BurrowManager;
import com.galnorex.lite.pet.view.environment.objects.MouthProjectileManager;
import com.galnorex.lite.pet.view.environment.sky.MeteorologyManager;
import com.galnorex.lite.pet.view.environment.sky.OrbitManager;
import com.galnorex.lite.pet.view.environment.sky.SkyColorsManager;
import com.galnorex.lite.pet.view.items.PlantManager;
import com.galnorex.lite.pet.view.items.PoopViewManager;
import com.galnorex.lite.pet.view.items.PotionManager;
import com.galnorex.lite.pet.view.pet.PetManager;

public abstract class AbstractBurrowSceneManager extends SceneManager
{
	//---------------------------------------------------------------------------
	
	private Rect surfaceRect = new Rect();
	/**
	 * Saved by reload and used again when onSceneTransitionCompletedEvent computes the tunnel
	 * anchor.
	 */
	private float density = 1.0f;
	
	protected BurrowManager burrowManager = null;
	/**
	 * Null until reload builds it. It spans from 90 dp above the top edge down to y = 1.
	 */
	private RectF gradientRect = null;
	/**
	 * Replaced by the constructor's layout argument in initScene. Also passed to
	 * BurrowManager.getTunnelXAnchor when placing the dropping pet.
	 */
	protected BurrowManager.BURROW_LAYOUT layout = BurrowManager.BURROW_LAYOUT.LAYOUT_FARM_BURROW;
	/**
	 * Union of the burrow's clip and tunnel rectangles, rebuilt on every reload.
	 */
	private Path clipPath = new Path();
	private Paint gradientPaint = new Paint();
	private Paint solidPaint = new Paint();
	
	//---------------------------------------------------------------------------
	
	private Tween2DAnimator tweenAnimator = null;
	
	//---------------------------------------------------------------------------
	
	private boolean isExiting = false;
	
	//---------------------------------------------------------------------------
	
	public AbstractBurrowSceneManager(Context context,
			SceneEventListener sceneEventListener,
			VibratorManager vibrator,
			PetManager petManager,
			PlantManager plantManager,
			PoopViewManager poopManager,
			PotionManager potionManager,
			SkyColorsManager skyColorsManager,
			MeteorologyManager meteorology,
			AstrologyManager astrology,
			OrbitManager orbit,
			MouthProjectileManager mouthProjectileManager,
			boolean initForTransition,
			BurrowManager.BURROW_LAYOUT layout)
	{
		super(context, sceneEventListener, vibrator, petManager, plantManager,
				poopManager, potionManager, skyColorsManager, meteorology,
				astrology, orbit, mouthProjectileManager, initForTransition);
		
		initScene(layout);
	}
	private void initScene(BurrowManager.BURROW_LAYOUT layout)
	{
		// prep background:
		this.layout = layout;
		// The floorRect, clipRect and tunnelRect of this manager drive pet bounds, object bounds
		// and clipping once it has been loaded.
		this.burrowManager = new BurrowManager(this.context, this, layout);
	}
	
	//---------------------------------------------------------------------------
	
	public void drawMG(Canvas canvas, float pitch)
	{
	}
	/**
	 * Drawing order sets the layering. The background is drawn unclipped. After that, the mid
	 * ground, plants, poop, pet, potions, projectiles and foreground are all drawn inside the clip
	 * path, and the clip is restored at the end.
	 */
	@Override
	public void draw(Canvas canvas, float pitch, Rect rect)
	{
		// After the transition the whole canvas is filled with the earth colour. During a
		// transition only surfaceRect is filled, and the gradient band at negative y fades that
		// colour out above the top edge.
		if( this.isTransitionFinished )
			canvas.drawColor(0xFF3F2500);
		else
		{
			canvas.drawRect(this.surfaceRect, this.solidPaint);
			canvas.drawRect(this.gradientRect, this.gradientPaint);
		}
		this.burrowManager.drawBG(canvas, this.isTransitionFinished);
		
		// clip for the mid ground:
		canvas.save();
		canvas.clipPath(this.clipPath);

		// Empty here; a hook for subclasses to paint inside the clip.
		this.drawMG(canvas, pitch);

		// The pet is handed to dropPet at its current y in three cases: its antenna top is above
		// clipRect, its left edge is left of the floor, or its right edge (x plus bitmap width) is
		// past the floor's right edge. This check sees the position left by the previous frame's
		// tween step.
		if( this.petManager.yCoordinate + this.petManager.antennaRelativeYOffset  < this.burrowManager.clipRect.top ||
			this.petManager.xCoordinate < this.burrowManager.floorRect.left ||
			this.petManager.xCoordinate + this.petManager.petBitmap.getWidth() > this.burrowManager.floorRect.right)
		{
			this.petManager.dropPet(this.petManager.yCoordinate, false);
		}
		// While a tween exists, it sets the pet's position each frame. When animateFrameToDest
		// reports arrival, the pet is dropped and the tween is cleared, so the drop runs only
		// once.
		if( this.tweenAnimator != null )
		{
			if( this.tweenAnimator.animateFrameToDest() )
			{
				this.petManager.dropPet(this.petManager.yCoordinate, false);
				this.tweenAnimator = null;
			}
			else
			{
				this.petManager.xCoordinate = this.tweenAnimator.x;
				this.petManager.yCoordinate = this.tweenAnimator.y;
			}
		}

		// Plants and poop are drawn in two passes, with flag false before the pet and true after
		// it. Potions are drawn only in the true pass.
		this.plantManager.drawPlants(canvas, pitch, false, this);
		this.poopManager.drawPoop(canvas, false, this);
		
		// The pet is drawn only when its location is UNDEFINED and the scene has either finished
		// entering or is exiting. It stays hidden while the scene is still transitioning in.
		if( this.growthBean.petLocation == PetEventManager.Location.UNDEFINED &&
			(this.isTransitionFinished || this.isExiting) )
		{
			this.petManager.draw(canvas, pitch);
		}

		this.poopManager.drawPoop(canvas, true, this);
		this.plantManager.drawPlants(canvas, pitch, true, this);
		this.potionManager.draw(canvas, pitch, true, this);
		this.mouthProjectileManager.draw(canvas);
		
		this.burrowManager.drawFG(canvas);
		
		// restore clip:
		canvas.restore();
	}
	
	//---------------------------------------------------------------------------
	
	@Override
	public void load(Rect rect, float density)
	{
		// The pet loads first because reload reads the pet bitmap's height and sets the pet's
		// path. Potions load after the burrow is sized.
		this.petManager.load(rect, density);
		this.reload(rect, density);
		
		this.potionManager.load(rect, density);
		
	}
	@Override
	public void reload(Rect rect, float density)
	{
		// Stored by reference. draw fills this rectangle during transitions, and the bounds
		// getters fall back to it.
		this.surfaceRect = rect;
		this.density = density;
		
		this.burrowManager.load(rect, density);
		
		// solid color:
		this.solidPaint.setColor(0xFF3F2500);
		
		// gradient fading out above the top edge:
		float end = 90 * density;
		Shader gradientShader = new LinearGradient(0, 0, 0,
				-end, 0xFF3F2500, 0x003F2500, Shader.TileMode.CLAMP);

		this.gradientPaint.setShader(gradientShader);
		this.gradientPaint.setAntiAlias(true);
	    this.gradientPaint.setFilterBitmap(true);
		this.gradientPaint.setDither(true);

		this.gradientRect = new RectF(0, -end - 1,
				rect.width(), 1);
		
		// Limits the pet's path to the floor rectangle and stands the pet with its bitmap bottom
		// on the floor's bottom edge.
		this.petManager.setPath(
				this.burrowManager.floorRect.left, 
				this.burrowManager.floorRect.right,
				this.burrowManager.floorRect.top,
				this.burrowManager.floorRect.bottom);
		this.petManager.yCoordinate = this.burrowManager.floorRect.bottom -
				this.petManager.petBitmap.getHeight();
		
		// Without the reset, rectangles from earlier reloads would accumulate in the clip.
		this.clipPath.reset();
		this.clipPath.addRect(new RectF(this.burrowManager.clipRect), 
				Path.Direction.CW);
		this.clipPath.addRect(this.burrowManager.tunnelRect, 
				Path.Direction.CW);
	}

	@Override
	protected float getFloorHeight()
	{
		// A fixed value, independent of layout and density.
		return 5.0f;
	}
	
	//---------------------------------------------------------------------------

	@Override
	public Rect getObjectPlacementBounds()
	{
		// burrowManager is set in the constructor, so it is null only after destroyScene. From
		// then on both getters return surfaceRect.
		return this.burrowManager != null ?
				this.burrowManager.floorRect :
				this.surfaceRect;
	}
	@Override
	public Rect getObjectDropBounds()
	{
		return this.burrowManager != null ?
				this.burrowManager.floorRect :
				this.surfaceRect;
	}
	
	//---------------------------------------------------------------------------
	
	@Override
	public void onFurnitureChangeEvent(ItemBean furnitureItem)
	{
	}
	
	@Override
	public void onAcceptMealEvent(GrowthBean.FoodType foodType, boolean isStillHungry)
	{
	}

	@Override
	public void onPoopEvent(PoopBean poopBean, Rect rect)
	{
		// The frame rectangle is ignored; the poop manager gets this scene instead.
		this.poopManager.onPoopEvent(poopBean, this);
	}
	
	@Override
	public void onShopInventoryItemPurchasedEvent(ItemBean itemBean)
	{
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
		// A burrow has no west, east or zoom neighbour; all three getters return null.
		return null;
	}
	@Override
	public SceneManager getEastSceneManager(Rect validSurfaceFrame,
			float density, SunMoonCycleBean sunMoonCycle)
	{
		return null;
	}
	@Override
	public SceneManager getZoomSceneManager(Rect validSurfaceFrame,
			float density, SunMoonCycleBean sunMoonCycle)
	{
		return null;
	}

	//---------------------------------------------------------------------------
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY)
	{
		boolean flingActionOccurred = false;
		
		// The |= operator evaluates every manager even after one reports a fling. onLongPress, in
		// contrast, stops at the first handler that consumes the press.
		flingActionOccurred |= this.plantManager.onFling(e1, e2, velocityX, velocityY, this.sceneType);
		flingActionOccurred |= this.poopManager.onFling(e1, e2, velocityX, velocityY, this.sceneType);
		flingActionOccurred |= this.potionManager.onFling(e1, e2, velocityX, velocityY, this.sceneType);
		flingActionOccurred |= this.petManager.onFling(e1, e2, velocityX, velocityY);
		
		return flingActionOccurred;
	}
	
	//---------------------------------------------------------------------------
	
	@Override
	public boolean onLongPress(MotionEvent event, float density)
	{
		// the first handler that consumes the long press stops the rest:
		return this.petManager.onLongPress(event, density) ||
				this.plantManager.onLongPress(event, this.sceneType) ||
				this.poopManager.onLongPress(event, this.sceneType) ||
				this.potionManager.onLongPress(event, this.sceneType);
	}
	
	//---------------------------------------------------------------------------
	
	@Override
	public void onSceneTransitionCompletedEvent(SCENE_TRANSITION_TYPE transitionType,
			int canvasWidth, int canvasHeight)
	{
		// Only TILT_DOWN starts the drop animation; every transition type marks the scene finished
		// and notifies PetEventManager.
		switch( transitionType )
		{
		case TILT_DOWN:
			// animate the pet dropping from the tunnel to the floor:
			this.petManager.cancelUserControl();

			// The pet starts at y = 1, centred on the tunnel's x anchor. With an anchor of 300 and
			// a bitmap width of 60, x = 270. The tween then moves it straight down to the floor's
			// bottom minus the bitmap height, passing 0.2 as the last argument.
			this.petManager.yCoordinate = 1;
			this.petManager.xCoordinate = BurrowManager.getTunnelXAnchor(this.context,
					this.layout, this.surfaceRect, this.density) -
					this.petManager.petBitmap.getWidth()/2.0f;
			Tween2DAnimator tween = new Tween2DAnimator();
			tween.load(this.surfaceRect, this.density, this.petManager.xCoordinate, 
				this.petManager.yCoordinate, this.petManager.xCoordinate,
				this.burrowManager.floorRect.bottom -
				this.petManager.petBitmap.getHeight(), .2f);
			this.tweenAnimator = tween;
			break;
		default:
			break;
		}

		// Set after the switch. From the next frame, draw uses the full fill and shows the pet.
		this.isTransitionFinished = true;
		PetEventManager.getInstance().onSceneChangeEvent(this.sceneType);
	}
	
	//---------------------------------------------------------------------------
	
	public void requestExit()
	{
		// isExiting keeps the pet drawn, while clearing isTransitionFinished returns draw to the
		// partial fill plus gradient during the TILT_UP transition.
		this.isExiting = true;
		this.isTransitionFinished = false;
		this.sceneEventListener.sceneChangeRequestOccurred(SCENE_TRANSITION_TYPE.TILT_UP);
	}
	
	//---------------------------------------------------------------------------
	
	@Override
	public void prepareForSceneExit(int canvasWidth, int canvasHeight,
			SCENE_TRANSITION_TYPE sceneTransitionType)
	{
		// Only flying poop is cancelled before leaving.
		this.poopManager.cancelFlying(canvasWidth, canvasHeight);
	}
	
	//---------------------------------------------------------------------------
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Handlers are tried in a fixed order (pet, plants, poop, potions, burrow), and the first
		// to consume the event stops the rest. Null managers are skipped.
		boolean isConsumed = false;

		if( !isConsumed && this.petManager != null )
			isConsumed = this.petManager.onTouchEvent(event);
		if( !isConsumed && this.plantManager != null )
			isConsumed = this.plantManager.onTouchEvent(event, this);
		if( !isConsumed && this.poopManager != null )
			isConsumed = this.poopManager.onTouchEvent(event, this);
		if( !isConsumed && this.potionManager != null )
			isConsumed = this.potionManager.onTouchEvent(event, this);
		if( !isConsumed && this.burrowManager != null )
			isConsumed = this.burrowManager.onTouchEvent(event);
		
		return isConsumed;
	}
	
	//---------------------------------------------------------------------------

	@Override
	public void destroyScene()
	{
		// Clearing the reference switches both bounds getters over to surfaceRect.
		if( this.burrowManager != null )
		{
			this.burrowManager.destroy();
			this.burrowManager = null;
		}
	}
	
	//---------------------------------------------------------------------------
}
