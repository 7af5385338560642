package com.galnorex.lite.pet.view.environment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.control.VibratorManager;
import com.galnorex.lite.pet.model.SunMoonCycleBean;
import com.galnorex.lite.pet.model.SunMoonCycleBean.DayStates;
import com.galnorex.lite.pet.view.DrawableManager;
import com.galnorex.lite.pet.view.environment.scenes.SceneEventListener;
import com.galnorex.lite.pet.view.environment.scenes.SceneManager;

/**
 * Owns the scene's terrain bitmap, its day/night swap and scaling, the optional scene-change signs
 * at either edge, and the spaceship crater foreground.
 */
public class TerrainManager extends DrawableManager {
	
	/**
	 * We offset the terrain so we can use it as the point of reference for the rest of the game
	 * (this is how far is is from the bottom of the screen)
	 */
	public static final float TERRAIN_HEIGHT_OFFSET = 108;
	public static final float UNDERGROUND_DISTANCE = 120;
	public static final float UNDERGROUND_DIRT_ALPHA_DISTANCE = 90;
	
	/**
	 * Day and night terrain drawables for each scene. The field defaults are always replaced by
	 * the constructor.
	 */
	public enum TERRAIN {
		HUT_TERRAIN(R.drawable.terrain_day, R.drawable.terrain_night),
		WOODS_TERRAIN(R.drawable.terrain_woods_day, R.drawable.terrain_woods_night),
		SPACESHIP_TERRAIN(R.drawable.terrain_spaceship_day, R.drawable.terrain_spaceship_night),
		BEACH_TERRAIN(R.drawable.terrain_beach_day, R.drawable.terrain_beach_night),
		FARM_TERRAIN(R.drawable.terrain_farm_day, R.drawable.terrain_farm_night);
		
		public int dayDrawableId = R.drawable.terrain_day;
		public int nightDrawableId = R.drawable.terrain_night;
		
		TERRAIN(int dayDId, int nightDId) {
			this.dayDrawableId = dayDId;
			this.nightDrawableId = nightDId;
		}
	}
	
	// CONSTANTS
	
	/** How far the signs are offset horizontally from the screen edge (scaled by density) */
	private static final float X_SIGN_OFFSET = 2;
	private static final float Y_SIGN_OFFSET = 40;
	private static final float Y_SIGN_TOUCH_OFFSET = 50;
	private static final float Y_SPACESHIP_FOREGROUND_OFFSET = 14; 
	private static final float X_SPACESHIP_FOREGROUND_OFFSET = -4;
	private static final int SIGN_VIBRATE_MILLIS = 50;
	
	public static final int HUT_TERRAIN_DAY_BG_COLOR = 0xFF106E3A;
	public static final int HUT_TERRAIN_NIGHT_BG_COLOR = 0xFF282B68;
	
	// STATE
	
	private Matrix terrainMatrix = new Matrix();
	public Bitmap terrainDrawable = null;
	private Bitmap eastSign = null;
	private Bitmap westSign = null;
	
	private float xEastSign = 0;
	private float yEastSign = 0;
	private float xWestSign = 0;
	private float yWestSign = 0;
	
	private Paint paint = new Paint();
	
	private TERRAIN terrainType = TERRAIN.HUT_TERRAIN;
	private boolean hasEastScene = false;
	private boolean hasWestScene = false;
	
	private Rect surfaceRect = new Rect();
	private float density = 1;
	
	private boolean isTouched = false;
	
	// LISTENERS
	
	private SceneEventListener sceneEventListener = null;
	private VibratorManager vibrator = null;
	
	private boolean isInitialized = false;
	
	private float xTerrain = 0;
	private float yTerrain = 0;
	
	private Rect terrainBounds = new Rect();
	private float xScale = 1;
	private float yScale = 1;
	
	private Bitmap foregroundBitmap = null;
	private float xForeground = 0;
	private float yForeground = 0;
	
	/**
	 * Resource id of the loaded terrain. It is 0 until the first update, so that update always
	 * loads a bitmap.
	 */
	int currentDrawableId = 0;
	
	// CONSTRUCTOR
	
	/**
	 * Ctor
	 * @param context
	 * @param sceneEventListener
	 * @param terrainType
	 * @param hasEastScene
	 * @param hasWestScene
	 * @param vb
	 */
	public TerrainManager(Context context, SceneEventListener sceneEventListener, TERRAIN terrainType,
			boolean hasEastScene, boolean hasWestScene, VibratorManager vb) {
		
		super(context);
		
		// Save listeners
		this.sceneEventListener = sceneEventListener;

        this.terrainType = terrainType;
        this.hasEastScene = hasEastScene;
        this.hasWestScene = hasWestScene;
        this.vibrator = vb;
		
		// Create our paint objects
		paint.setFilterBitmap(true);
		paint.setDither(true);

		isInitialized = false;
	}
	
	//////////////////////////////////////
	//////////// Public Methods //////////
	//////////////////////////////////////
	
	public void updateTerrainDrawable(SunMoonCycleBean sunMoonCycleIncrement, Rect surfaceRect) {
		
		if(null == surfaceRect) return;
		
		// Initialze the day state
		DayStates tempState = DayStates.morning;
		
		// make sure we have a wrapper for the sunMoonCycleIncrement
		if(sunMoonCycleIncrement != null)
			tempState = sunMoonCycleIncrement.getDayState();

		// Set temp drawable ID
		int tempDrawableId = 0;
		
		// Initial calculations for setting the temp drawable by state
		switch(tempState) {
		
		// Morning and afternoon share the day drawable, so the bitmap is reloaded only at the
		// day/night boundary. A null cycle counts as morning.
		case morning:
		case afternoon:
			tempDrawableId = terrainType.dayDrawableId;
			break;
		default:
			tempDrawableId = terrainType.nightDrawableId;
			break;
		}
		
		// Based on the initial calculations, check to see if we need to update the drawable
		// (if morning is called again or late night, don't update)
		if(currentDrawableId != tempDrawableId) {
			
			// Current drawable ID setter
			currentDrawableId = tempDrawableId;
			
			// Save so we can recycle later
			Bitmap previousBitmap = terrainDrawable;
			
			// Get the drawable and calc the scaling factor
           	terrainDrawable = loadUnscaledBitmap(tempDrawableId);
			
			// Calculate the scale and location of the terrain
			float tW = terrainDrawable.getWidth();
			float tH = terrainDrawable.getHeight();
			// The terrain is centred with an equal overhang of |surface width - tW * density| / 2
			// on each side, and stretched to span it. Example: surface 540, tW 320, density 1.5
			// gives xTerrain = -30 and xScale = 600 / 320 = 1.875.
			xTerrain = -(Math.abs ((float)surfaceRect.width() - tW*density)/2.0f);
			xScale = ((-xTerrain*2.0f + (float)surfaceRect.width()) /tW);
			// The height is stretched by TERRAIN_HEIGHT_OFFSET * density, and the top sits that
			// far above the surface bottom. Example: tH 320, density 1 gives yScale = 428 / 320 =
			// 1.3375, with the top at bottom - 108.
			yScale = ((TERRAIN_HEIGHT_OFFSET * density + tH ) / tH ) * density;
			yTerrain = surfaceRect.bottom - (int)(TERRAIN_HEIGHT_OFFSET * density);
			
			// Save the absolute position and bounds of the terrain
			terrainBounds.left = (int)xTerrain;
			// The bounds use the surface size, not the scaled bitmap size.
			terrainBounds.right = (int)xTerrain + surfaceRect.width();
			terrainBounds.top = (int)yTerrain;
			terrainBounds.bottom = (int)yTerrain + surfaceRect.height();
			
			// Calculate transformation
			terrainMatrix.setScale(xScale, yScale);
			// Position the terrain at the origin and then translate to the actual location on screen
			terrainMatrix.postTranslate(xTerrain,yTerrain);
			
			// Check if we need to load a special graphic for this scene
			loadForegroundElement(tempState);

			
			// Recycle the previous bitmap
			if(previousBitmap != null) {
				// The old bitmap is recycled only after the replacement is in place.
				try {
					previousBitmap.recycle();
				} catch(Exception e) {
					e.printStackTrace();
				}
			}	
		}
		
	}
	
	/** Allows the manager to draw itself */
	public void draw(Canvas c) {
		
		// Draw the signs before terrain
		if(hasWestScene) c.drawBitmap(westSign,xWestSign,yWestSign,paint);
		if(hasEastScene) c.drawBitmap(eastSign,xEastSign,yEastSign,paint);
		
		if(terrainDrawable != null) c.drawBitmap(terrainDrawable, terrainMatrix, paint);
		
	}
	
	public void drawForeground(Canvas c) {

		switch(terrainType) {
		
		// foregroundBitmap is only loaded for this terrain type.
		case SPACESHIP_TERRAIN:
			c.drawBitmap(foregroundBitmap, xForeground, yForeground, paint);
			break;
		default:
			break;
		}

		
	}
	
	
	//////////////////////////////////////
	/////// DrawableManager Methods //////
	//////////////////////////////////////
	
	public void onSunMoonCycleEventOccurred(SunMoonCycleBean sunMoonCycle, Rect validSurfaceRect) {		
		// Set the terrain
		updateTerrainDrawable(sunMoonCycle, validSurfaceRect);
	}

	@Override
	public void load(Rect validSurfaceRect, float density) {
		
		// Save our rect and density
		this.surfaceRect = validSurfaceRect;
		this.density = density;
		
		// Initialize terrain drawable for the current day state
		SunMoonCycleBean sunMoonCycle = PetEventManager.getInstance().getSunMoonCycleBean();
		// surfaceRect and density are stored first because this update, the foreground placement
		// and the sign placement all read those fields.
		updateTerrainDrawable(sunMoonCycle, validSurfaceRect);
		
		// Load the signs
		loadSigns(hasEastScene, hasWestScene);
		
		// We're initialize
		isInitialized = true;

	}

	
	//////////////////////////////////////
	//////////// Private Methods /////////
	//////////////////////////////////////
	
	private void loadForegroundElement(DayStates timeState) {
		// Called after the terrain scale and yTerrain are set, since it reads them.
		switch(terrainType) {
		
		case SPACESHIP_TERRAIN:
			
			// Both terrain ratios grow with density (yScale multiplies by it), so density is
			// divided out before the rim is scaled.
			float xScale = getTerrainXScaleRatio() / density;
			float yScale = getTerrainYScaleRatio() / density;
			Bitmap previousForeground = foregroundBitmap;
			
			switch(timeState) {
			
			case night:
				
				foregroundBitmap = loadScaledBitmap(R.drawable.crater_rim_night, false, xScale, yScale);
				
				break;
			
			default:

				foregroundBitmap = loadScaledBitmap(R.drawable.crater_rim_day, false, xScale, yScale);

				break;
			
			}
			
			// The rim is centred on the surface. Its vertical offset scales like the terrain
			// height, so it stays on the same spot of the stretched terrain.
			xForeground = (float)surfaceRect.width() / 2.0f - (float)foregroundBitmap.getWidth() / 2.0f + X_SPACESHIP_FOREGROUND_OFFSET * density;
			yForeground = yTerrain + Y_SPACESHIP_FOREGROUND_OFFSET * density * yScale;
			if(previousForeground != null && previousForeground != foregroundBitmap) previousForeground.recycle();
			
			break;
		}
	}
	
	public Rect getTerrainBounds() {
		return this.terrainBounds;
	}
	
	public float getTerrainXScaleRatio() {
		return xScale;
	}
	
	public float getTerrainYScaleRatio() {
		return yScale;
	}
	
	public void updateSigns(boolean east, boolean west) {
		loadSigns(east,west);
	}
	
	/**
	 * Both signs come from one bitmap: east uses it as is, and west gets a mirrored copy. Each is
	 * placed X_SIGN_OFFSET from its edge and Y_SIGN_OFFSET above the surface bottom.
	 */
	private void loadSigns(boolean east, boolean west) {
		
		// Load the primary sign
		Bitmap tempSign = loadBitmap(R.drawable.next_scene_sign, true);
		Bitmap previousEast = this.eastSign;
		Bitmap previousWest = this.westSign;
		
		if(east) {
			
			this.eastSign = tempSign;
			
			// Position the sign
			xEastSign = (float)surfaceRect.width() - (float)tempSign.getWidth() - X_SIGN_OFFSET * density;
			yEastSign = (float)surfaceRect.height() - (float)tempSign.getHeight() - Y_SIGN_OFFSET * density;
		}
		
		// save the state 
		hasEastScene = east;
		
		// Check the west sign
		if(west) {
			
			// Flip the drawable on the x-axis
			Matrix m = new Matrix();
			// A scale of -1 on x mirrors the image left to right.
			m.setScale(-1, 1);
			this.westSign = Bitmap.createBitmap(tempSign, 0, 0, tempSign.getWidth(), tempSign.getHeight(), m, true);
	
			// Position the sign at the left edge
			xWestSign = X_SIGN_OFFSET * density;
			yWestSign = (float)surfaceRect.height() - (float)tempSign.getHeight() - Y_SIGN_OFFSET * density;
	
		}
		
		// save the state
		hasWestScene = west;
		if(!east) this.eastSign = null;
		if(!west) this.westSign = null;
		if(previousEast != null && previousEast != this.eastSign) previousEast.recycle();
		if(previousWest != null && previousWest != this.westSign) previousWest.recycle();
		if(!east) tempSign.recycle();
	}
	
	/**
	 * Ignored until load. Pressing a sign lifts it by (Y_SIGN_TOUCH_OFFSET - Y_SIGN_OFFSET) *
	 * density, which is 10 at density 1, and vibrates; release puts both signs back. East is
	 * tested first, so it wins where the two overlap.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		
		if(!isInitialized) return false;
		
		int action = event.getAction();
		
		switch (action) {
			case MotionEvent.ACTION_DOWN:{
				
				if(eastSign != null && isRectangleTouched(xEastSign, yEastSign, eastSign.getWidth(), eastSign.getHeight(), event)) {
	
	                yEastSign = surfaceRect.height() - (float)eastSign.getHeight() - Y_SIGN_TOUCH_OFFSET * density;
	                isTouched = true;
	                vibrator.vibrate(SIGN_VIBRATE_MILLIS);
	                return true;
				}
				
				if(westSign != null && isRectangleTouched(xWestSign, yWestSign, westSign.getWidth(), westSign.getHeight(), event)) {
	
	                yWestSign = surfaceRect.height() - (float)westSign.getHeight() - Y_SIGN_TOUCH_OFFSET * density;
	                isTouched = true;
	                vibrator.vibrate(SIGN_VIBRATE_MILLIS);
	                return true;
				}
				
				break;
			}
			case MotionEvent.ACTION_UP:

				// The up event is consumed only if it ends a sign press.
				if(isTouched) {
					
	                // Put sign back to original position
	                if(eastSign != null) yEastSign = surfaceRect.height() - (float)eastSign.getHeight() - Y_SIGN_OFFSET * density;
	        		if(westSign != null) yWestSign = surfaceRect.height() - (float)westSign.getHeight() - Y_SIGN_OFFSET * density;
	        		
	        		isTouched = false;
					
					return true;
				}
				
				break;
		}
		
		return false;
	}
	
	/**
	 * A long press changes the scene: east requests COUNTERCLOCKWISE and west CLOCKWISE. The hit
	 * test uses the sign's current position, which may be lifted.
	 */
	public boolean onLongPress(MotionEvent event, PetEventManager.Location currentTabType) {
		
		if(eastSign != null && isRectangleTouched(xEastSign, yEastSign, eastSign.getWidth(), eastSign.getHeight(), event)) {

            vibrator.vibrate(SIGN_VIBRATE_MILLIS);
            sceneEventListener.sceneChangeRequestOccured(SceneManager.SCENE_TRANSITION_TYPE.COUNTERCLOCKWISE);
            return true;
			
		}
		else if(westSign != null && isRectangleTouched(xWestSign, yWestSign, westSign.getWidth(), westSign.getHeight(), event)) {
			
            vibrator.vibrate(SIGN_VIBRATE_MILLIS);
            sceneEventListener.sceneChangeRequestOccured(SceneManager.SCENE_TRANSITION_TYPE.CLOCKWISE);
            return true;
		}
				
		return false;
	}
			
	/** What to do when this manager is no longer needed */
	public void destroy() {
		try {
			if (terrainDrawable != null) {
				terrainDrawable.recycle();
				terrainDrawable = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(eastSign != null) {
			eastSign.recycle();
			eastSign = null;
		}
		if(westSign != null) {
			westSign.recycle();
			westSign = null;
		}
		if(foregroundBitmap != null) {
			foregroundBitmap.recycle();
			foregroundBitmap = null;			
		}
	}
	
	/**
	 * Example at density 1: 134 * (428 / 320) - 108 = 179.225 - 108 = 71.225.
	 */
	public static float getTerrainBottomLayerOffset(float density) {
		return 134.0f*((TERRAIN_HEIGHT_OFFSET*density+320)/320)*density - 
				TERRAIN_HEIGHT_OFFSET*density;
	}
	
}
