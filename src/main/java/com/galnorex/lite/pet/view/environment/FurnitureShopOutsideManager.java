/*
 * Draws and drives the outdoor scene in front of the furniture shop: background trees, then either
 * a five-tower castle or background stairs with a pacing shop keeper, then the clipped terrain,
 * the foreground stairs and four elemental totems. load() must run before draw(), because it loads
 * every bitmap and computes every position from the terrain bounds and the display density;
 * destroy() releases them again. Once all totems are activated, onActivatedAllElementalTotems()
 * starts a tween that raises the towers out of the ground, and each draw() advances that tween and
 * fades the keeper. A tap on the castle door vibrates and a long press on it requests a zoom;
 * every touch down is also passed to the terrain.
 */
package com.galnorex.lite.pet.view.environment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.control.QuestMessageManager;
import com.galnorex.lite.pet.control.VibratorManager;
import com.galnorex.lite.pet.model.SunMoonCycleBean;
import com.galnorex.lite.pet.view.DrawableManager;
import com.galnorex.lite.pet.view.components.TweeningDrawable;
import com.galnorex.lite.pet.view.environment.landscape.TerrainManager;
import com.galnorex.lite.pet.view.environment.objects.MouthProjectileManager;
import com.galnorex.lite.pet.view.environment.objects.TotemManager;
import com.galnorex.lite.pet.view.environment.scenes.SceneEventListener;
import com.galnorex.lite.pet.view.environment.scenes.SceneManager;
import com.galnorex.lite.pet.view.environment.sky.MeteorologyManager;
import com.galnorex.lite.pet.view.items.PlantManager;

public class FurnitureShopOutsideManager extends DrawableManager 
{
	/**
	 * Receives the zoom-in request when the castle door is long-pressed.
	 */
	private SceneEventListener 		sceneEventListener	= null;
	private VibratorManager 		vibrator			= null;
	private TerrainManager			terrain				= null;
	/**
	 * Shared by the fire totem and onProjectileEvent().
	 */
	private MouthProjectileManager	mouthProjectileManager	= null;
	
	private Paint					defaultPaint		= new Paint();
	
	/**
	 * Each totem is built with its activation state from PetEventManager and placed in load()
	 * around the foreground stairs.
	 */
	private TotemManager 			windTotem			= null;
	private TotemManager 			earthTotem			= null;
	private TotemManager 			fireTotem			= null;
	private TotemManager 			waterTotem			= null;
	
	/**
	 * Multiplier for every dp offset below; at density 2, for example, the 22 dp base offset
	 * becomes 44 px.
	 */
	private float					density				= 1.0f;
	
	/**
	 * Tower 2 is the centre tower; towers 1 and 0 sit to its left and towers 3 and 4 to its right.
	 */
	private Bitmap					castleTower0		= null;
	private Bitmap					castleTower1		= null;
	private Bitmap					castleTower2		= null;
	private Bitmap					castleTower3		= null;
	private Bitmap					castleTower4		= null;
	
	private float					xCastleTower0		= 0.0f;
	private float					yCastleTower0		= 0.0f;
	
	private float					xCastleTower1		= 0.0f;
	private float					yCastleTower1		= 0.0f;
	
	private float					xCastleTower2		= 0.0f;
	private float					yCastleTower2		= 0.0f;
	
	private float					xCastleTower3		= 0.0f;
	private float					yCastleTower3		= 0.0f;
	
	private float					xCastleTower4		= 0.0f;
	private float					yCastleTower4		= 0.0f;
	
	/**
	 * Read from PetEventManager in load() and set to true when the rising animation begins; it
	 * decides between the castle and the keeper-with-stairs layout.
	 */
	private boolean					isCastleVisible		= false;
	private boolean					isCastleTweening	= false;
	
	/**
	 * Each flag makes its tower buzz only once, on the first frame it reaches its target.
	 */
	private boolean					isCastle0FinishedTweening	= false;
	private boolean					isCastle1FinishedTweening	= false;
	private boolean					isCastle2FinishedTweening	= false;
	private boolean					isCastle3FinishedTweening	= false;
	private boolean					isCastle4FinishedTweening	= false;

	/**
	 * Hit area for tap and long press: the full width of the centre tower, in the band from 92 dp
	 * to 129 dp below its top.
	 */
	private RectF					door				= new RectF();
	
	private float					xStairsFg			= 0.0f;
	private float					yStairsFg			= 0.0f;
	
	private Bitmap					stairsFgBitmap		= null;
	
	private float					xStairsBg			= 0.0f;
	private float					yStairsBg			= 0.0f;
	
	private Bitmap					stairsBgBitmap		= null;
	
	private Bitmap					treeBgLarge			= null;
	private Bitmap					treeBgSmall			= null;
	
	private float					xTree0				= 0.0f;
	private float					yTree0				= 0.0f;
	
	private float					xTree1				= 0.0f;
	private float					yTree1				= 0.0f;
	
	private float					xTree2				= 0.0f;
	private float					yTree2				= 0.0f;
	
	private float					xTree3				= 0.0f;
	private float					yTree3				= 0.0f;
	
	private float					xTree4				= 0.0f;
	private float					yTree4				= 0.0f;

	// Animation
	private float					yCastleTarget0		= 0.0f;
	/**
	 * Resting y for each tower during the tween; it uses the same formula as the positions set in
	 * load().
	 */
	private float					yCastleTarget1		= 0.0f;
	private float					yCastleTarget2		= 0.0f;
	private float					yCastleTarget3		= 0.0f;
	private float					yCastleTarget4		= 0.0f;
	
	/**
	 * Pixels each tower rises per drawn frame, set in initiateCastleAnimation().
	 */
	private float					yCastleDelta0		= 0.0f;
	private float					yCastleDelta1		= 0.0f;
	private float					yCastleDelta2		= 0.0f;
	private float					yCastleDelta3		= 0.0f;
	private float					yCastleDelta4		= 0.0f;
	
	private float					yShopKeeper			= 0.0f;
	 
	/**
	 * The keeper's paint alpha drops by the delta on each tween frame and is clamped at 0.
	 */
	private int						shopKeeperAlpha		= 255;
	private int						shopKeeperAlphaDelta= -10;
	
	/**
	 * Toggled every time a keeper walk ends, so that the next walk faces the other way.
	 */
	private boolean 				flipShopKeeper		= false;
	
	private Paint					shopKeeperPaint		= null;
	private TweeningDrawable		shopKeeperDrawable	= null;
		
	/**
	 * Horizontal bounds of the keeper's walk on the stairs, set in load().
	 */
	private float					leftShopKeeper;
	private float					rightShopKeeper;
	
	// STATIC VARIABLES
	public static PointF			zoomTarget					= new PointF();

	/**
	 * Builds the woods terrain and the four totems, each with the collaborator it acts on: wind
	 * and water get the meteorology manager, earth the plant manager, and fire the projectile
	 * manager. No bitmaps are loaded until load().
	 */
	public FurnitureShopOutsideManager(Context context, SceneEventListener sceneListener, VibratorManager vibrator, PlantManager plantManager, MeteorologyManager meteorologyManager, MouthProjectileManager mouthProjectileManager)  
	{
		super(context);

		this.sceneEventListener			= sceneListener;
		this.vibrator					= vibrator;
		this.mouthProjectileManager		= mouthProjectileManager;
		this.terrain					= new TerrainManager(context, sceneListener, TerrainManager.TERRAIN.WOODS_TERRAIN, true, true, vibrator);

		this.windTotem					= new TotemManager(context, TotemManager.TOTEM_TYPE.WIND, meteorologyManager, PetEventManager.getInstance().isWindTotemActivated());
		this.earthTotem					= new TotemManager(context, TotemManager.TOTEM_TYPE.EARTH, plantManager, PetEventManager.getInstance().isEarthTotemActivated());
		this.waterTotem					= new TotemManager(context, TotemManager.TOTEM_TYPE.WATER, meteorologyManager, PetEventManager.getInstance().isWaterTotemActivated());
		this.fireTotem					= new TotemManager(context, TotemManager.TOTEM_TYPE.FIRE, mouthProjectileManager, PetEventManager.getInstance().isFireTotemActivated());

	}
	
	/**
	 * Paints back to front, so later items cover earlier ones: trees, castle or background stairs,
	 * terrain, foreground stairs, keeper, totems.
	 */
	public void draw(Canvas canvas, float pitch, Rect earthClipRectangle) {
		canvas.drawBitmap(treeBgSmall, xTree0, yTree0, defaultPaint);

		canvas.drawBitmap(treeBgLarge, xTree1, yTree1, defaultPaint);
		canvas.drawBitmap(treeBgSmall, xTree2, yTree2, defaultPaint);
		
		canvas.drawBitmap(treeBgSmall, xTree3, yTree3, defaultPaint);
		canvas.drawBitmap(treeBgLarge, xTree4, yTree4, defaultPaint);

		// Draw each tower, the center one last
		if (isCastleVisible) 
		{
			// Outer towers are drawn before inner ones, so each tower nearer the centre covers the
			// edge it overlaps on its outer neighbour.
			canvas.drawBitmap(castleTower0, xCastleTower0, yCastleTower0, defaultPaint);
			canvas.drawBitmap(castleTower4, xCastleTower4, yCastleTower4, defaultPaint);
			canvas.drawBitmap(castleTower1, xCastleTower1, yCastleTower1, defaultPaint);
			canvas.drawBitmap(castleTower3, xCastleTower3, yCastleTower3, defaultPaint);

			// While the towers rise, the background stairs stay visible; once the tween ends they
			// are no longer drawn.
			if (isCastleTweening)
				canvas.drawBitmap(stairsBgBitmap, xStairsBg, yStairsBg, defaultPaint);
			
			// Center tower goes over the background stairs
			canvas.drawBitmap(castleTower2, xCastleTower2, yCastleTower2, defaultPaint);
		}
		else 
		{
			// stairsBgBitmap is loaded only when the castle was hidden at load(), which is the
			// only way to reach this branch.
			canvas.drawBitmap(stairsBgBitmap, xStairsBg, yStairsBg, defaultPaint);
		}
		
		// Positions change after the frame has been painted, so the next frame shows them; the
		// rise speed therefore follows the frame rate.
		if (isCastleTweening)
			animateCastleTween();
		
		// save/restore keeps the clip to the earth rectangle limited to the terrain drawing.
		canvas.save();
		
		if (earthClipRectangle != null)
			canvas.clipRect(earthClipRectangle);
		
		terrain.draw(canvas);
		
		canvas.restore();

		// Drawn after the terrain so that the stairs sit on top of the ground.
		canvas.drawBitmap(stairsFgBitmap, xStairsFg, yStairsFg, defaultPaint);

		if (shopKeeperDrawable != null) 
		{
			shopKeeperDrawable.draw(canvas);
			// When the keeper's walk ends, the direction is flipped and a new walk is started
			// between the same bounds with a random factor from 1 up to 3.
			if (!shopKeeperDrawable.isVisible)
			{
				flipShopKeeper			= !flipShopKeeper;
				shopKeeperDrawable.setPath(rightShopKeeper, yShopKeeper, leftShopKeeper, 1 + (float)Math.random() * 2, flipShopKeeper);
			}
		}
		
		// Drawn last, so the totems appear over the stairs and the keeper.
		fireTotem.draw(canvas, defaultPaint);
		windTotem.draw(canvas, defaultPaint);
		earthTotem.draw(canvas, defaultPaint);
		waterTotem.draw(canvas, defaultPaint);
	}
	
	/**
	 * One tween step per drawn frame. The keeper's alpha falls by the delta; with -8 from 255 it
	 * reaches 0 on the 32nd frame (255 - 8 × 31 = 7, then clamped). Each tower still below its
	 * target moves up by its delta. Towers that have arrived are counted, and the first arrival of
	 * each buzzes for 50 ms. shopKeeperPaint is never null here, because the tween can only start
	 * from the hidden-castle layout, where load() creates it.
	 */
	private void animateCastleTween() 
	{
		shopKeeperAlpha			+= shopKeeperAlphaDelta;
		
		if (shopKeeperAlpha < 0)
			shopKeeperAlpha	 = 0;
		
		shopKeeperPaint.setAlpha(shopKeeperAlpha);
		
		int finishedCount		= 0;

		// Screen y grows downward, so a tower is still rising while its y is greater than its
		// target; the last step can pass the target by up to one delta.
		if (yCastleTower0 > yCastleTarget0)
			yCastleTower0		-= yCastleDelta0;
		else {
			finishedCount++;
			if (!isCastle0FinishedTweening) 
			{
				vibrator.vibrate(50);
				isCastle0FinishedTweening = true;
			}
		}
		
		if (yCastleTower1 > yCastleTarget1)
			yCastleTower1		-= yCastleDelta1;
		else {
			finishedCount++;
			if (!isCastle1FinishedTweening) 
			{
				vibrator.vibrate(50);
				isCastle1FinishedTweening = true;
			}
		}
		
		if (yCastleTower2 > yCastleTarget2)
			yCastleTower2		-= yCastleDelta2;
		else {
			finishedCount++;
			if (!isCastle2FinishedTweening) 
			{
				vibrator.vibrate(50);
				isCastle2FinishedTweening = true;
			}
		}
		
		if (yCastleTower3 > yCastleTarget3)
			yCastleTower3		-= yCastleDelta3;
		else {
			finishedCount++;
			if (!isCastle3FinishedTweening) 
			{
				vibrator.vibrate(50);
				isCastle3FinishedTweening = true;
			}
		}
		
		if (yCastleTower4 > yCastleTarget4)
			yCastleTower4		-= yCastleDelta4;
		else {
			finishedCount++;
			if (!isCastle4FinishedTweening) 
			{
				vibrator.vibrate(50);
				isCastle4FinishedTweening = true;
			}
		}
		
		// All five towers have arrived, so draw() stops calling this method.
		if (finishedCount >= 5) 
		{
			isCastleTweening	= false;
		}
	}

	public void onSunMoonCycleEventOccurred(SunMoonCycleBean sunMoonCycle, Rect surfaceFrame) 
	{
		terrain.onSunMoonCycleEventOccurred(sunMoonCycle, surfaceFrame);
	}

	/**
	 * Releases the terrain, totems, bitmaps and keeper and nulls them. Afterwards the manager
	 * cannot be drawn or loaded, and the unchecked terrain and totem calls mean it must run at
	 * most once.
	 */
	@Override
	public void destroy() 
	{
		terrain.destroy();
		terrain		= null;
		
		windTotem.destroy();
		windTotem	= null;
		
		earthTotem.destroy();
		earthTotem	= null;
		
		fireTotem.destroy();
		fireTotem	= null;
		
		waterTotem.destroy();
		waterTotem	= null;

		// The bitmap checks are needed because stairsBgBitmap and shopKeeperDrawable are created
		// only when the castle is hidden.
		if (castleTower0 != null) 
		{
			castleTower0.recycle();
			castleTower0		= null;
		}
		
		if (castleTower1 != null) 
		{
			castleTower1.recycle();
			castleTower1		= null;
		}
		
		if (castleTower2 != null) 
		{
			castleTower2.recycle();
			castleTower2		= null;
		}
		
		if (castleTower3 != null) 
		{
			castleTower3.recycle();
			castleTower3		= null;
		}
		
		if (castleTower4 != null) 
		{
			castleTower4.recycle();
			castleTower4		= null;
		}
		
		if (stairsFgBitmap != null) 
		{
			stairsFgBitmap.recycle();
			stairsFgBitmap		= null;
		}

		if (stairsBgBitmap != null) 
		{
			stairsBgBitmap.recycle();
			stairsBgBitmap		= null;
		}
		
		if (treeBgLarge != null) 
		{
			treeBgLarge.recycle();
			treeBgLarge		= null;
		}
		
		if (treeBgSmall != null) 
		{
			treeBgSmall.recycle();
			treeBgSmall		= null;
		}
		
		if (shopKeeperDrawable != null) 
		{
			shopKeeperDrawable.destroy();
			shopKeeperDrawable		= null;
		}
	}

	/**
	 * The terrain is loaded first because every y position is taken from its bounds' top. yOffset
	 * sinks each tower base 22 dp below that top. The centre tower is centred horizontally, and
	 * each neighbour is placed outward with a dp overlap. For example, at width 1080, tower 2
	 * width 200 and density 2, x2 = 440; a 150-wide tower 1 gets x1 = 440 - 150 + 14 = 304.
	 */
	@Override
	public void load(Rect surfaceFrame, float logicalDensity) 
	{
		this.density							= logicalDensity;
		
		terrain.load(surfaceFrame, logicalDensity);
		
		isCastleVisible							= PetEventManager.getInstance().isFurnitureStoreVisible();
		
		float yOffset							= 22 * density;
		
		castleTower0							= loadBitmap(R.drawable.furniture_castle_tower_0);
		castleTower1							= loadBitmap(R.drawable.furniture_castle_tower_1);
		castleTower2							= loadBitmap(R.drawable.furniture_castle_tower_2);
		castleTower3							= loadBitmap(R.drawable.furniture_castle_tower_3);
		castleTower4							= loadBitmap(R.drawable.furniture_castle_tower_4);
		
		xCastleTower2							= (surfaceFrame.width() / 2.0f) - (castleTower2.getWidth() / 2.0f);
		yCastleTower2							= terrain.getTerrainBounds().top - castleTower2.getHeight() + yOffset;
		
		xCastleTower1							= xCastleTower2 - castleTower1.getWidth() + (7 * density);
		yCastleTower1							= terrain.getTerrainBounds().top - castleTower1.getHeight() + yOffset;
		
		xCastleTower0							= xCastleTower1 - castleTower0.getWidth() + (15 * density);
		yCastleTower0							= terrain.getTerrainBounds().top - castleTower0.getHeight() + yOffset;
		
		xCastleTower3							= xCastleTower2 + castleTower2.getWidth() - (17 * density);
		yCastleTower3							= terrain.getTerrainBounds().top - castleTower3.getHeight() + yOffset;
		
		xCastleTower4							= xCastleTower3 + castleTower3.getWidth() - (11 * density);
		yCastleTower4							= terrain.getTerrainBounds().top - castleTower4.getHeight() + yOffset;
		
		door.set(xCastleTower2, yCastleTower2 + (92 * density), xCastleTower2 + castleTower2.getWidth(), yCastleTower2 + (129 * density));
		
		// The foreground stairs start 19 dp left of the centre tower; the background stairs sit 18
		// dp to the right of them and 2 dp higher.
		float overlap							= 18 * density;
		float fgBottomFix						= 20 * density;
		
		stairsFgBitmap							= loadBitmap(R.drawable.furniture_castle_stairs_fg);
		xStairsFg								= xCastleTower2 - overlap - 1*density;
		yStairsFg								= terrain.getTerrainBounds().top - fgBottomFix;

		// The background stairs are loaded only for the hidden layout; draw() uses them only there
		// or during the tween, which also starts from that layout.
		if (!isCastleVisible)
			stairsBgBitmap						= loadBitmap(R.drawable.furniture_castle_stairs_bg);
		
		xStairsBg								= xStairsFg + overlap;
		yStairsBg								= yStairsFg - 2*density;
		
		// The totems are given the foreground stairs' left edge, right edge and bottom edge as
		// their area.
		float totemArea							= yStairsFg + stairsFgBitmap.getHeight();
		float totemAreaR						= xStairsFg + stairsFgBitmap.getWidth();
		
		windTotem.load(surfaceFrame, logicalDensity, xStairsFg, totemAreaR, totemArea);
		fireTotem.load(surfaceFrame, logicalDensity, xStairsFg, totemAreaR, totemArea);
		earthTotem.load(surfaceFrame, logicalDensity, xStairsFg, totemAreaR, totemArea);
		waterTotem.load(surfaceFrame, logicalDensity, xStairsFg, totemAreaR, totemArea);
		
		treeBgSmall								= loadBitmap(R.drawable.outside_furniture_tree_3);
		treeBgLarge								= loadBitmap(R.drawable.outside_furniture_tree_2);
		
		float treeHeightL						= treeBgLarge.getHeight();
		float treeHeightS						= treeBgSmall.getHeight();
		
		float treeOffset						= 22 * density;
		
		// Trees go outward from the castle: three to the left of tower 0 and two to the right of
		// tower 4, all sunk by the same 22 dp.
		xTree0									= xCastleTower0 - treeBgSmall.getWidth() - 9*density;
		yTree0									= terrain.getTerrainBounds().top - treeHeightS + treeOffset;
		
		xTree1									= xTree0 - treeBgLarge.getWidth() - 24*density;
		yTree1									= terrain.getTerrainBounds().top - treeHeightL + treeOffset;
		
		xTree2									= xTree1 - treeBgSmall.getWidth();
		yTree2									= terrain.getTerrainBounds().top - treeHeightS + treeOffset;
		
		xTree3									= xCastleTower4 + castleTower4.getWidth() + 8*density;
		yTree3									= terrain.getTerrainBounds().top - treeHeightS + treeOffset;
		
		xTree4									= xTree3 + treeBgSmall.getWidth() + 24*density;
		yTree4									= terrain.getTerrainBounds().top - treeHeightL + treeOffset;
		
		// The keeper exists only while the castle is hidden; its paint is also what the tween
		// fades.
		if (!isCastleVisible) 
		{
			shopKeeperPaint						= new Paint();
			shopKeeperPaint.setDither(true);
			
			shopKeeperDrawable					= new TweeningDrawable(context, R.drawable.furniture_keeper_at_stairs, shopKeeperPaint);
			shopKeeperDrawable.load(surfaceFrame, logicalDensity);
			
			// The keeper's feet rest 7 dp above the bottom of the foreground stairs, and it walks
			// between bounds inset 14 dp from the left and 10 dp from the right.
			yShopKeeper							= yStairsFg + stairsFgBitmap.getHeight() - shopKeeperDrawable.getHeight() - 7*density;
			
			leftShopKeeper						= xStairsFg + 14*density;
			rightShopKeeper						= xStairsFg + stairsFgBitmap.getWidth() - shopKeeperDrawable.getWidth() - 10*density;
			
			shopKeeperDrawable.setPath(rightShopKeeper, yShopKeeper, leftShopKeeper, 1 + (float)Math.random() * 2, flipShopKeeper);
		}
	}

	/**
	 * Reacts only to ACTION_DOWN. A door tap just vibrates for 75 ms, since the zoom needs a long
	 * press. A keeper hit reports a quest interaction, but not during the tween. The terrain sees
	 * every down event, and its result is what gets returned.
	 */
	public boolean onTouchEvent(MotionEvent event) 
	{
		boolean isHandled						= false;
		float x									= 0;
		float y									= 0;
		
		switch (event.getAction()) 
		{
			case MotionEvent.ACTION_DOWN:
				x								= event.getX();
				y								= event.getY();
				
				if (isCastleVisible) 
				{
					if (door.contains(x, y)) 
					{
						vibrator.vibrate(75);
					}
				}
				else if (shopKeeperDrawable != null)
				{
					if (!isCastleTweening && shopKeeperDrawable.onTouchEvent(event)) {
						QuestMessageManager.onFurnitureCastleGuardInteractionEvent();
					}
				}
				
				// terrain is null only after destroy().
				if (terrain != null)
					isHandled				= terrain.onTouchEvent(event);
			default:
				break;
		}
		
		return isHandled;
	}
	
	// ANIMATE CASTLE
	private void initiateCastleAnimation() 
	{
		// The targets equal the resting positions from load(). The towers start with their tops on
		// the line where their bases will rest, so each one rises by its full height.
		float yOffset					= 22 * density;
		
		this.yCastleTarget2				= terrain.getTerrainBounds().top - castleTower2.getHeight() + yOffset;
		
		this.yCastleTarget1				= terrain.getTerrainBounds().top - castleTower1.getHeight() + yOffset;
		
		this.yCastleTarget0				= terrain.getTerrainBounds().top - castleTower0.getHeight() + yOffset;
		
		this.yCastleTarget3				= terrain.getTerrainBounds().top - castleTower3.getHeight() + yOffset;
		
		this.yCastleTarget4				= terrain.getTerrainBounds().top - castleTower4.getHeight() + yOffset;
		
		// Set them all to terrain level
		this.yCastleTower2				= terrain.getTerrainBounds().top + yOffset;
		this.yCastleTower1				= this.yCastleTower2;
		this.yCastleTower0				= this.yCastleTower2;
		this.yCastleTower3				= this.yCastleTower2;
		this.yCastleTower4				= this.yCastleTower2;
		
		float secondsToBlowUp			= 30.0f;
		// The step is derived from the start y, not from tower height. For example, if the start y
		// is 1500, dx is 50, giving per-frame deltas of 12.5, 20, 10, 25 and about 16.7 for towers
		// 0 to 4. A 400 px centre tower then needs 40 frames, and the towers land at different
		// times.
		float dx						= yCastleTower2 / secondsToBlowUp;

		this.yCastleDelta0				= dx / 4.0f;
		this.yCastleDelta1				= dx / 2.5f;
		this.yCastleDelta2				= dx / 5.0f;
		this.yCastleDelta3				= dx / 2.0f;
		this.yCastleDelta4				= dx / 3.0f;
		
		this.isCastleVisible			= true;
		this.isCastleTweening			= true;

		// A 150 ms buzz marks the start, and the keeper fade step becomes -8 per frame.
		vibrator.vibrate(150);
		
		shopKeeperAlphaDelta			= -8;
	}

	/**
	 * Static, so the door zoom point set by the last long press is shared by every instance.
	 */
	public static PointF getZoomTarget() 
	{
		return zoomTarget;
	}

	/**
	 * A long press on the visible castle's door aims the zoom 32 dp right of the centre tower's
	 * left edge and 116 dp below its top, inside the door band, and requests a ZOOM_IN with the
	 * value 18.0. Any other long press goes to the terrain, but this method still returns false.
	 */
	public boolean onLongPress(MotionEvent event, PetEventManager.Location sceneType) 
	{
		boolean isHandled		= false;
		
		float x						= event.getX();
		float y						= event.getY();
		
		if (isCastleVisible && door.contains(x, y) && sceneEventListener != null) 
		{
			zoomTarget.x				= xCastleTower2 + 32 * density;
			zoomTarget.y				= yCastleTower2 + (116 * density);
			
			sceneEventListener.sceneZoomRequestOccurred(SceneManager.SCENE_TRANSITION_TYPE.ZOOM_IN, zoomTarget.x, zoomTarget.y, 18.0f);
			
			isHandled				= true;
		}
		else
		{
			terrain.onLongPress(event, sceneType);
		}
		
		return isHandled;
	}

	/**
	 * Once the animation has started, isCastleVisible is true, so repeated calls do not restart
	 * it; a castle already shown at load() is never animated.
	 */
	public synchronized void onActivatedAllElementalTotems() 
	{
		if (!isCastleVisible)
			initiateCastleAnimation();
	}

	/**
	 * An active fire totem makes a plain launch; otherwise the projectile is launched at the
	 * totem's absolute target point with the flag set to true.
	 */
	public void onProjectileEvent() 
	{
		if (fireTotem.isActive()) 
		{
			mouthProjectileManager.launch();
		}
		else 
		{
			mouthProjectileManager.launch(fireTotem.getAbsoluteTargetPoint(), true);
		}
	}
}
