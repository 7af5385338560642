/*
 * Plays a farewell scene as a chain of character stages, each started only when the one before it
 * finishes. The six-argument load stores the scene geometry and starts the first stage: the
 * chicken if the pet has one, otherwise the furniture keeper if the furniture store is visible,
 * otherwise the tokori. Each call to draw0 ends in updateState, which polls the awaited stage's
 * manager and loads the next stage once it is done. draw0 must therefore run every frame or the
 * chain stalls. After the flying clerk arrives, the listener gets onSequenceCompleteEvent once.
 */
package com.galnorex.lite.pet.view.environment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.view.DrawableManager;
import com.galnorex.lite.pet.view.animator.Tween1DAnimator;
import com.galnorex.lite.pet.view.animator.Tween2DAnimator;
import com.galnorex.lite.pet.view.components.AnimationDrawable;
import com.galnorex.lite.pet.view.environment.characters.ApproachingHumanManager;
import com.galnorex.lite.pet.view.environment.characters.ChickenMamaManager;
import com.galnorex.lite.pet.view.environment.characters.FurnitureKeeperManager;
import com.galnorex.lite.pet.view.environment.characters.GenericGroundhogManager;
import com.galnorex.lite.pet.view.environment.characters.JunkBotManager;
import com.galnorex.lite.pet.view.environment.characters.NightingaleManager;
import com.galnorex.lite.pet.view.environment.characters.ScuttlingCrabManager;
import com.galnorex.lite.pet.view.environment.characters.SpaceTokoriManager;
import com.galnorex.lite.pet.view.environment.characters.SpiritManager;
import com.galnorex.lite.pet.view.environment.landscape.TerrainManager;
import com.galnorex.lite.pet.view.environment.spaceship.RepairedSpaceshipManager;

public class GoodbyeSequenceManager extends DrawableManager {
	public interface GoodbyeSequenceListener {
		public void onSequenceCompleteEvent();
	}
	
	/**
	 * Called once, when the clerk first reaches its hover spot; it is not null-checked, so it must
	 * be set by then.
	 */
	private GoodbyeSequenceListener eventListener = null;
	
	private ChickenMamaManager chickenMamaManager = null;
	private GenericGroundhogManager dadGroundhogManager = null;
	private GenericGroundhogManager momGroundhogManager = null;
	private SpaceTokoriManager tokoriManager = null;
	private ScuttlingCrabManager crabidabManager = null;
	private Tween1DAnimator baguaFadeAnimator = null;
	private FurnitureKeeperManager baguaManager = null;
	private NightingaleManager nightingaleManager = null;
	private SpiritManager spiritStandingManager = null;
	private SpiritManager spiritSleepingManager = null;
	private ApproachingHumanManager farmerGirlManager = null;
	private ApproachingHumanManager farmerBoyManager = null;
	
	private Rect surfaceRect = null;
	private RectF craterClipBounds = null;
	private float density = 1f;
	private TerrainManager terrainManager = null;
	private SpaceshipOutsideManager spaceshipOutsideManager = null;
	private RepairedSpaceshipManager spaceshipManager = null;
	private JunkBotManager junkybotManager = null;
	/**
	 * Created up front and retargeted by loadJunkybot; its x and y become the canvas translation
	 * used to draw the junkybot.
	 */
	private Tween2DAnimator junkybotAnimator = new Tween2DAnimator();
	private Matrix junkybotMatrix = new Matrix();
	private AnimationDrawable tehuraDrawable = null;
	private Tween2DAnimator tehuraAnimator = null;
	private Paint paint = new Paint();
	
	/**
	 * Each check flag marks a stage whose end updateState is waiting for. A load method sets it,
	 * and updateState clears it before loading the next stage so that stage is built only once.
	 */
	private boolean checkChickenState = false;
	private boolean checkBaguaState = false;
	private boolean checkTokoriState = false;
	private boolean checkCrabidabState = false;
	private boolean checkFarmersState = false;
	private boolean checkGrounhogsState = false;
	private boolean checkNightingaleState = false;
	private boolean checkJunkybotState = false;
	private boolean checkTehuraState = false;
	
	/**
	 * Drives the clerk's vertical bobbing after it arrives, replacing the y value the flight
	 * animator supplied.
	 */
	private Tween1DAnimator tehuraHoverAnimator = null;
	
	public GoodbyeSequenceManager(Context context, GoodbyeSequenceListener listener) {
		super(context);
		eventListener = listener;
	}

	/**
	 * Members that are still null are skipped, because each is created only when its stage begins.
	 */
	public void draw3(Canvas c, float pitch) {
		if (tehuraDrawable!=null) tehuraDrawable.draw(c, paint);
		if (farmerGirlManager!=null) farmerGirlManager.draw(c, pitch);
		if (farmerBoyManager!=null)	farmerBoyManager.draw(c, pitch); 
		if (tokoriManager!=null) tokoriManager.draw(c);
	}
	
	public void draw2(Canvas c, float pitch) {
		if (dadGroundhogManager!=null) dadGroundhogManager.draw(c);
		if (momGroundhogManager!=null) momGroundhogManager.draw(c);
	}

	public void draw1(Canvas c, float pitch) {
		if (nightingaleManager!=null) nightingaleManager.draw(c, pitch);
		if (spiritStandingManager!=null) spiritStandingManager.draw(c);
	}

	/**
	 * Besides drawing, this advances the whole sequence through updateState, so skipping it
	 * freezes the chain.
	 */
	public void draw0(Canvas c, float pitch) {
		if (baguaManager!=null) {
			baguaManager.draw(c, pitch);
			// Each call steps the fade; the keeper's alpha is copied from it only while the tween
			// is still heading toward 255.
			if (baguaFadeAnimator.animateFrame()==Tween1DAnimator.STATE.TWEENING_TO_TARGET) {
				baguaManager.setAlpha((int)baguaFadeAnimator.currentValue);
			}
		}
		if (junkybotManager!=null) {
			// The junkybot is loaded at 0,0, so its position comes entirely from this translation;
			// save and restore keep the translation from leaking into later draws.
			c.save();
			junkybotMatrix.setTranslate(junkybotAnimator.x, junkybotAnimator.y);
			c.concat(junkybotMatrix);
			junkybotManager.draw(c, pitch);
			c.restore();
		}
		if (crabidabManager!=null) crabidabManager.draw(c);
		if (spiritSleepingManager!=null) spiritSleepingManager.draw(c);
		if (chickenMamaManager!=null) chickenMamaManager.draw(c, pitch);
		updateState();
	}
	
	/**
	 * The blocks run in chain order, so one call can finish a stage and immediately check the
	 * next. For example, a landed chicken loads the tokori, whose block then runs in the same call
	 * but waits because the new tokori is not yet hovering.
	 */
	private void updateState() {
		if (checkChickenState && chickenMamaManager!=null) {
			if (chickenMamaManager.chickenState==ChickenMamaManager.CHICKEN_STATE.DROPPED) {
				checkChickenState = false;
				// Same choice as in load when there is no chicken: the keeper first if the
				// furniture store is visible, otherwise the tokori directly.
				if (PetEventManager.getInstance().isFurnitureStoreVisible()) {
					loadBagua();
				} else {
					loadTokori();
				}
			}
		}
		if (checkBaguaState && baguaManager!=null) {
			if (baguaFadeAnimator.state==Tween1DAnimator.STATE.IDLE) {
				checkBaguaState = false;
				loadTokori();
			}
		}
		if (checkTokoriState && tokoriManager!=null) {
			if (tokoriManager.state==SpaceTokoriManager.STATE.HOVERING) {
				checkTokoriState = false;
				// The pet is placed on top of the ship as soon as the tokori hovers, before the
				// crab enters.
				spaceshipManager.setPetAtop();
				loadCrabidab();
			}
		}
		if (checkCrabidabState && crabidabManager!=null) {
			if (crabidabManager.state==ScuttlingCrabManager.STATE.IDLE) {
				checkCrabidabState = false;
				loadFarmers();
			}
		}
		if (checkFarmersState && farmerGirlManager!=null) {
			// Only the girl's idle flag is checked; the boy's state does not hold up the chain.
			if (farmerGirlManager.isIdle) {
				checkFarmersState = false;
				loadGroundhogs();
			}
		}
		if (checkGrounhogsState && dadGroundhogManager!=null) {
			if (dadGroundhogManager.isIdle) {
				checkGrounhogsState = false;
				loadNightingale();
			}
		}
		if (checkNightingaleState && nightingaleManager!=null) {
			if (nightingaleManager.animationState==NightingaleManager.STATE.DEFAULT) {
				checkNightingaleState = false;
				// Spirits and junkybot start together; only the junkybot's arrival leads to the
				// next stage.
				loadSpirits();
				loadJunkybot();
			}
		}
		if (checkJunkybotState && junkybotManager!=null) {
			// Once the junkybot's move reports arrival, its flames are turned off and the flying
			// clerk is brought in.
			if (junkybotAnimator.animateFrameToDest()) {
				junkybotManager.setFlamesEnabled(false);
				checkJunkybotState = false;
				loadTehura();
			}
		}
		// While the clerk is flying, the drawable follows the flight animator. Once it has
		// arrived, x stays put and y comes from the bobbing oscillation. The completion event
		// fires only on the first arrival, because checkTehuraState is cleared then. After
		// requestTehuraExit, the same path makes the clerk follow the new flight.
		if (tehuraDrawable!=null) {
			if (tehuraAnimator.animateFrameToDest()) {
				tehuraHoverAnimator.animateFrame();
				tehuraDrawable.y = tehuraHoverAnimator.currentValue;
				if (checkTehuraState) {
					checkTehuraState = false;
					eventListener.onSequenceCompleteEvent();
				}
			} else {
				tehuraDrawable.x = tehuraAnimator.x;
				tehuraDrawable.y = tehuraAnimator.y;
			}
		}
	}
	
	/**
	 * Left empty; the scene needs the six-argument overload, which also receives terrain, ship and
	 * crater references.
	 */
	@Override
	public void load(Rect bounds, float d) {
	}
	
	/**
	 * The stored references are read by later stage loaders: the crater bounds for the groundhogs,
	 * the terrain for the farmers and nightingale, and the ship-outside manager for the chicken,
	 * crab and spirit positions.
	 */
	public void load(Rect bounds, float d, TerrainManager t, SpaceshipOutsideManager s, RepairedSpaceshipManager spaceship, RectF craterBounds) {
		surfaceRect = bounds;
		density = d;
		terrainManager = t;
		spaceshipOutsideManager = s;
		spaceshipManager = spaceship;
		craterClipBounds = craterBounds;
		if (PetEventManager.getInstance().getGrowthBean().hasChicken()) {
			loadChickenMama();
		} else {
			if (PetEventManager.getInstance().isFurnitureStoreVisible()) {
				loadBagua();
			} else {
				loadTokori();
			}
		}
	}
	
	/**
	 * Starts off-screen at (-110dp, -62dp) and flies to 90dp right of the ship's foreground x, 2dp
	 * below the surface bottom. The null guard keeps it to a single chicken.
	 */
	private void loadChickenMama() {
		if (chickenMamaManager==null) {
			ChickenMamaManager manager = new ChickenMamaManager(context, null);
			manager.load(surfaceRect, density);
			manager.setLocation(-110f*density, -62f*density);
			manager.startFlyingToTarget(spaceshipOutsideManager.xFg+90f*density, surfaceRect.bottom+2f*density);
			checkChickenState = true;
			chickenMamaManager = manager;
		}
	}
	
	/**
	 * The crater is split into a left half for mom and a right half for dad. For example, crater
	 * bounds from 100 to 301.6 give (int)201.6 = 201, and 201/2 = 100, so mom spans 100–200 and
	 * dad spans 200–301. Each groundhog is given the other: mom through its constructor, dad
	 * through setAvoidableGroundhog.
	 */
	private void loadGroundhogs() {
		GenericGroundhogManager dadManager = new GenericGroundhogManager(context, GenericGroundhogManager.GROUNDHOG_TYPE.DAD);
		GenericGroundhogManager momManager = new GenericGroundhogManager(context, GenericGroundhogManager.GROUNDHOG_TYPE.MOM, dadManager);
		dadManager.setAvoidableGroundhog(momManager);
		Rect momBounds = new Rect((int)craterClipBounds.left, (int)craterClipBounds.top, (int)craterClipBounds.left + (int) craterClipBounds.width()/2, (int)craterClipBounds.bottom);
		Rect dadBounds = new Rect(momBounds.right, (int)craterClipBounds.top, (int)craterClipBounds.right, (int)craterClipBounds.bottom);
		momManager.load(surfaceRect, momBounds, density, false);
		dadManager.load(surfaceRect, dadBounds, density, false);
		dadGroundhogManager = dadManager;
		momGroundhogManager = momManager;
		checkGrounhogsState  = true;
	}
	
	/**
	 * Null-guarded like the chicken, since both load and updateState can reach this method.
	 */
	private void loadTokori() {
		if (tokoriManager==null) {
			SpaceTokoriManager manager = new SpaceTokoriManager(context);
			manager.load(surfaceRect, density);
			manager.setEntrancePath(0f, surfaceRect.bottom, 60f*density, surfaceRect.height()/5, false);
			checkTokoriState = true;
			tokoriManager = manager;
		}
	}
	
	private void loadCrabidab() {
		ScuttlingCrabManager manager = new ScuttlingCrabManager(context);
		// The crab starts at the surface's right edge on the bottom line, and its second point is
		// the right edge of the ship's foreground bitmap.
		manager.load(
				surfaceRect, 
				density, 
				surfaceRect.width(), 
				surfaceRect.bottom, 
				spaceshipOutsideManager.xFg + spaceshipOutsideManager.fgBitmap.getWidth(), 
				surfaceRect.bottom, 
				false, 
				true,
				false
		);
		checkCrabidabState = true;
		crabidabManager = manager;
	}
	
	/**
	 * Starts 100dp left of the screen at y 0 and flies to the west sign offset by 16dp right and
	 * 6dp down.
	 */
	private void loadNightingale() {
		PointF westSignCoordinates = terrainManager.getWestSignCoordinates();
		NightingaleManager nightingale = new NightingaleManager(context);
		nightingale.load(surfaceRect, density, -100f*density, 0f);
		nightingale.startFlyingToTarget(westSignCoordinates.x+16f*density, westSignCoordinates.y+6f*density);
		nightingaleManager = nightingale;
		checkNightingaleState = true;
	}
	
	private void loadTehura() {
		tehuraAnimator = new Tween2DAnimator();
		// Flies from the right edge, 75dp above the top, to 115dp in from the right edge and 10dp
		// down.
		tehuraAnimator.load(surfaceRect, density, surfaceRect.right, surfaceRect.top-75f*density, surfaceRect.right-115f*density, 10f*density, 1f);
		tehuraHoverAnimator = new Tween1DAnimator();
		tehuraHoverAnimator.setOscillating(density*10f, 5f*density, density*10f, 0.5f);
		AnimationDrawable drawable = new AnimationDrawable(
				context,
				new int[] {
						R.drawable.grocery_clerk_flying_0,
						R.drawable.grocery_clerk_flying_1,
						R.drawable.grocery_clerk_flying_2,
						R.drawable.grocery_clerk_flying_3,
						R.drawable.grocery_clerk_flying_4,
						R.drawable.grocery_clerk_flying_5,
						R.drawable.grocery_clerk_flying_6,
						R.drawable.grocery_clerk_flying_7,
						R.drawable.grocery_clerk_flying_8
				},
				AnimationDrawable.ALIGNMENT.TOP_LEFT, AnimationDrawable.DRAW_STATE.ANIMATE
		);
		// This start position is overwritten on the next updateState call by the flight animator's
		// coordinates.
		drawable.load(surfaceRect, density, surfaceRect.right, surfaceRect.top);
		tehuraDrawable = drawable;
		checkTehuraState = true;
	}
	
	/**
	 * Retargets the flight from the clerk's current spot to one drawable-width past the left edge,
	 * dropping by its height. It does nothing before the clerk is loaded.
	 */
	public void requestTehuraExit() {
		if (tehuraAnimator!=null) {
			tehuraAnimator.load(
					surfaceRect, 
					density, 
					tehuraAnimator.x, 
					tehuraAnimator.y, 
					-tehuraDrawable.getApproximateWidth(), 
					tehuraAnimator.y+tehuraDrawable.getApproximateHeight(), 
					1f
			);
		}
	}

	private void loadJunkybot() {
		// Flies in from 90dp beyond the right edge and 100dp above the screen to the surface's
		// bottom-right corner.
		junkybotAnimator.load(surfaceRect, density, surfaceRect.right+90f*density, -100f*density, surfaceRect.right, surfaceRect.bottom, 2f);
		JunkBotManager junkybot = new JunkBotManager(context);
		junkybot.load(surfaceRect, density, 0f, 0f, false);
		junkybotManager = junkybot;
		checkJunkybotState = true;
	}
	
	/**
	 * The girl's x is half the surface width minus 192 terrain-scaled units minus 10dp. For
	 * example, width 800, x scale 1 and density 1 give 400 − 192 − 10 = 198, which puts the boy at
	 * 231, 33dp to her right. Both stand a little below the terrain top, scaled by the terrain's y
	 * ratio.
	 */
	private void loadFarmers() {
		ApproachingHumanManager farmerGirl = new ApproachingHumanManager(context);
		farmerGirl.load(
				surfaceRect, 
				density, 
				surfaceRect.width()/2f-192f*terrainManager.getTerrainXScaleRatio() - 10f*density, 
				terrainManager.getTerrainBounds().top + 36f*terrainManager.getTerrainYScaleRatio(), 
				ApproachingHumanManager.TYPE.FARMER_GIRL
		);
		farmerGirlManager = farmerGirl;
		ApproachingHumanManager farmerBoy = new ApproachingHumanManager(context);
		farmerBoy.load(
				surfaceRect, 
				density, 
				farmerGirlManager.getX() + 33f*density, 
				terrainManager.getTerrainBounds().top + 34f*terrainManager.getTerrainYScaleRatio(), 
				ApproachingHumanManager.TYPE.FARMER_BOY
		);
		farmerBoyManager = farmerBoy;
		checkFarmersState = true;
	}
	
	private void loadBagua() {
		if (baguaManager==null) {
			// The fade starts at 0 and tweens to 255 while the keeper's alpha starts at 0, so the
			// keeper fades in. checkBaguaState waits until this tween goes idle.
			baguaFadeAnimator = new Tween1DAnimator();
			baguaFadeAnimator.currentValue = 0;
			baguaFadeAnimator.setTweeningToTarget(255f, 1f);
			FurnitureKeeperManager manager = new FurnitureKeeperManager(context);
            manager.load(surfaceRect, density, 100f*density, 0f);
            manager.setAlpha(0);
			checkBaguaState = true;
			baguaManager = manager;
		}
	}
	
	/**
	 * Both spirits start fully transparent and are asked to show, placed relative to the ship
	 * foreground's top-left corner.
	 */
	private void loadSpirits() {
		SpiritManager standingSpirit = new SpiritManager(context, SpiritManager.SPIRIT.SPIRIT_4);
		standingSpirit.load(surfaceRect, density, spaceshipOutsideManager.xFg+density*2f, spaceshipOutsideManager.yFg+density*2f);
		standingSpirit.setAlpha(0f);
		standingSpirit.requestShow();
		spiritStandingManager = standingSpirit;
		SpiritManager sleepingSpirit = new SpiritManager(context, SpiritManager.SPIRIT.SPIRIT_1);
		sleepingSpirit.load(surfaceRect, density, spaceshipOutsideManager.xFg+128f*density, spaceshipOutsideManager.yFg+15f*density);
		sleepingSpirit.setAlpha(0f);
		sleepingSpirit.requestShow();
		spiritSleepingManager = sleepingSpirit;
	}

	@Override
	public void destroy() {
		if (chickenMamaManager!=null) {
			chickenMamaManager.destroy();
			chickenMamaManager=null;
		}
		if (dadGroundhogManager!=null) {
			dadGroundhogManager.destroy();
			dadGroundhogManager=null;
		}
		if (momGroundhogManager!=null) {
			momGroundhogManager.destroy();
			momGroundhogManager=null;
		}
		if (tokoriManager!=null) {
			tokoriManager.destroy();
			tokoriManager=null;
		}
		if (crabidabManager!=null) {
			crabidabManager.destroy();
			crabidabManager=null;
		}
		if (baguaManager!=null) {
			baguaManager.destroy();
			baguaManager=null;
		}
		if (nightingaleManager!=null) {
			nightingaleManager.destroy();
			nightingaleManager=null;
		}
		if (spiritStandingManager!=null) {
			spiritStandingManager.destroy();
			spiritStandingManager=null;
		}
		if (spiritSleepingManager!=null) {
			spiritSleepingManager.destroy();
			spiritSleepingManager=null;
		}
		if (farmerGirlManager!=null) {
			farmerGirlManager.destroy();
			farmerGirlManager=null;
		}
		if (farmerBoyManager!=null) {
			farmerBoyManager.destroy();
			farmerBoyManager=null;
		}
		if (junkybotManager!=null) {
			junkybotManager.destroy();
			junkybotManager=null;
		}
		if (tehuraDrawable!=null) {
			tehuraDrawable.destroy();
			tehuraDrawable=null;
		}
	}
	
	
	
}
