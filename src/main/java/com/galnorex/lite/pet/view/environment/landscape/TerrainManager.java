/*
 * Draws a scene's ground strip and its optional east and west signs, swapping the ground bitmap
 * between day and night art as the sun/moon cycle changes. load() must run first: it stores the
 * surface rect and density, builds the terrain matrix through updateTerrainDrawable, then builds
 * the signs, and touch handling stays off until it finishes. Later cycle events rebuild the
 * terrain only when the chosen drawable changes. The spaceship terrain also keeps a foreground
 * crater-rim bitmap placed from the terrain's offset and scale. Presses move a sign visually, and
 * long presses on a sign ask the scene listener to rotate to the next scene.
 */
package com.galnorex.lite.pet.view.environment.landscape;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.control.VibratorManager;
import com.galnorex.lite.pet.model.SunMoonCycleBean;
import com.galnorex.lite.pet.view.DrawableManager;
import com.galnorex.lite.pet.view.environment.scenes.SceneEventListener;
import com.galnorex.lite.pet.view.environment.scenes.SceneManager;

public class TerrainManager extends DrawableManager {

	/**
	 * Each terrain pairs a day and a night drawable. The two-argument constructor gives the shared
	 * sign art, so only FURDIBURBIA_TERRAIN has its own sign. A constructor always replaces the
	 * field initializers.
	 */
	public enum TERRAIN {
		HUT_TERRAIN(R.drawable.terrain_day, R.drawable.terrain_night), 
		WOODS_TERRAIN(
				R.drawable.terrain_woods_day, 
				R.drawable.terrain_woods_night), 
		SPACESHIP_TERRAIN(
				R.drawable.terrain_spaceship_day, R.drawable.terrain_spaceship_night), 
				
		BEACH_TERRAIN(
				R.drawable.terrain_beach_day, R.drawable.terrain_beach_night), 
				
		FARM_TERRAIN(
				R.drawable.terrain_farm_day, R.drawable.terrain_farm_night), 

		FURDIBURBIA_TERRAIN(
				R.drawable.terrain_furdiburbia_day, 
				R.drawable.terrain_furdiburbia_night, 
				R.drawable.next_scene_sign_furdiburbia);

		public int dayDrawableId = R.drawable.terrain_day;
		public int nightDrawableId = R.drawable.terrain_night;
		public int signDrawableId = R.drawable.next_scene_sign;

		private TERRAIN(int dayDrawableId, int nightDrawableId) {
			this.dayDrawableId = dayDrawableId;
			this.nightDrawableId = nightDrawableId;
			this.signDrawableId = R.drawable.next_scene_sign;
		}
		
		private TERRAIN(int dayDrawableId, int nightDrawableId, int signDrawableId) {
			this.dayDrawableId = dayDrawableId;
			this.nightDrawableId = nightDrawableId;
			this.signDrawableId = signDrawableId;
		}
		
	}
	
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
	private float density = 1.0f;
	private boolean isTouched = false;
	private SceneEventListener sceneEventListener = null;
	private VibratorManager vibrator = null;
	private boolean isInitialized = false;
	private float xTerrain = 0;
	private float yTerrain = 0;
	private Rect terrainBounds = new Rect();
	
	public static final float TERRAIN_HEIGHT_OFFSET = 108;
	public static final float UNDERGROUND_DIRT_ALPHA_DISTANCE = 90;
	public static final float UNDERGROUND_DISTANCE = 120;

	public static final int HUT_TERRAIN_NIGHT_BG_COLOR = 0xff282b68;
	public static final int HUT_TERRAIN_DAY_BG_COLOR   = 0xff106e3a;

	private static final int SIGN_VIBRATE_MILLIS = 50;
	private static final float X_SIGN_OFFSET = 2;
	private static final float Y_SIGN_OFFSET = 40;
	private static final float Y_SIGN_TOUCH_OFFSET = 50;

	private static final float X_SPACESHIP_FOREGROUND_OFFSET = -4;
	private static final float Y_SPACESHIP_FOREGROUND_OFFSET = 14;


	private float xScale = 1;
	private float yScale = 1;
	
	private Bitmap foregroundBitmap = null;
	private float xForeground = 0;
	private float yForeground = 0;
	
	public TerrainManager(
			Context context,
			SceneEventListener sceneEventListener,
			TERRAIN terrain,
			boolean hasEastScene,
			boolean hasWestScene,
			VibratorManager cMan ) {

		super(context);
		
		this.sceneEventListener = sceneEventListener;
		terrainType = terrain;
		this.hasEastScene = hasEastScene;
		this.hasWestScene = hasWestScene;
		vibrator = cMan;
		
		paint.setFilterBitmap(true);
		paint.setDither(true);
		
		isInitialized = false;
	}

	/**
	 * Starting at 0 makes the first update load a bitmap; after that the terrain reloads only when
	 * the day/night choice picks a different id.
	 */
	int currentDrawableId = 0;

	/**
	 * Uses the day drawable for morning or afternoon and the night drawable for any other state,
	 * and treats a null cycle as morning. A null rect does nothing. The old bitmap is recycled
	 * only after the new terrain and foreground are built.
	 */
	public void updateTerrainDrawable( SunMoonCycleBean cycle, Rect surfaceRect ) {

		if ( surfaceRect != null ) {
			SunMoonCycleBean.DayStates state = SunMoonCycleBean.DayStates.morning;
			int drawableId = 0;
			if ( cycle != null ) {
				state = cycle.getDayState();
			}
			
			switch (state) {
			case morning:
			case afternoon:
				drawableId = terrainType.dayDrawableId;
				break;
			default:
				drawableId = terrainType.nightDrawableId;
				break;
			}

			if ( currentDrawableId != drawableId ) {
				currentDrawableId = drawableId;

				Bitmap oldBitmap = terrainDrawable;
				terrainDrawable = loadUnscaledBitmap(currentDrawableId);

				float w = terrainDrawable.getWidth();
				float h = terrainDrawable.getHeight();

				// The drawn width is the surface width plus the absolute gap to the density-scaled
				// bitmap width, centred by a negative x offset. At density 2 with a 320-pixel
				// bitmap and an 800-pixel surface: gap 160, offset -80, width 960, xScale 3. With
				// a 500-pixel surface the gap is 140 and the width 640, so xScale equals the
				// density.
				float widthOffset = density * w;
				float extraWidth = Math.abs(surfaceRect.width() - widthOffset);
				float newBitmapXOffset =  extraWidth / -2.0f;
				float width = newBitmapXOffset * -2 + surfaceRect.width();

				xScale = width / w;
				// Adds TERRAIN_HEIGHT_OFFSET density pixels to the bitmap height, then scales by
				// density. A 200-pixel bitmap at density 2 gives (216 + 200) / 200 * 2 = 4.16.
				yScale = ( density * TERRAIN_HEIGHT_OFFSET + h ) / h * density;

				xTerrain = newBitmapXOffset;

				// vertical density is based on the surface loaded in load(), not the passed frame
				float densityC = (float) this.surfaceRect.height() / ( 320.0f * density ) * density;

				// The terrain top sits TERRAIN_HEIGHT_OFFSET times height/320 above the frame
				// bottom. A 640-pixel-high loaded surface gives densityC 2, so the top is 216
				// pixels above the bottom.
				yTerrain = surfaceRect.bottom - ( (int) ( TERRAIN_HEIGHT_OFFSET * densityC ) );

				// Uses the frame's width and height, not the scaled bitmap size, anchored at the
				// terrain's translated corner.
				terrainBounds.left = (int) xTerrain;
				terrainBounds.right = (int) ( xTerrain ) + surfaceRect.width();
				terrainBounds.top = (int) yTerrain;
				terrainBounds.bottom = (int) (yTerrain) + surfaceRect.height();

				// The scale is set before the translate so the offsets apply in screen pixels, not
				// scaled bitmap pixels.
				terrainMatrix.setScale(xScale, yScale);
				terrainMatrix.postTranslate(xTerrain, yTerrain);

				// Must follow the xScale, yScale and yTerrain updates, since the foreground reads
				// them.
				loadForegroundElement(state);
				
				// clean up old terrain bitmap
				if ( oldBitmap != null ) {
					try {
						oldBitmap.recycle();
					}
					catch ( Exception  e ) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Signs are painted before the terrain, so the terrain covers any part of a sign it overlaps.
	 */
	public void draw( Canvas c ) {
		if ( hasWestScene ) {
			c.drawBitmap(westSign, xWestSign, yWestSign, paint );
		}

		if ( hasEastScene ) {
			c.drawBitmap(eastSign, xEastSign, yEastSign, paint);
		}

		if ( terrainDrawable != null ) {
			c.drawBitmap(terrainDrawable, terrainMatrix, paint);
		}
	}

	/**
	 * Only the spaceship terrain has a foreground, built by loadForegroundElement during a terrain
	 * rebuild. Other terrains draw nothing here.
	 */
	public void drawForeground( Canvas c ) {
		switch (terrainType) {
		case SPACESHIP_TERRAIN:
			c.drawBitmap(foregroundBitmap, xForeground, yForeground, paint );
			break;

		default:
			break;
		}

	}
	
	public void onSunMoonCycleEventOccurred(SunMoonCycleBean sunMoonCycle, Rect validSurfaceRect) {
		updateTerrainDrawable(sunMoonCycle, validSurfaceRect);
	}

	/**
	 * surfaceRect and density are stored first because the terrain update reads both. The signs
	 * use the same rect, and isInitialized is set last to enable touch handling.
	 */
	@Override
	public void load(Rect validSurfaceRect, float density) {
		surfaceRect = validSurfaceRect;
		this.density = density;
		
		updateTerrainDrawable( PetEventManager.getInstance().getSunMoonCycleBean(), validSurfaceRect );

		loadSigns(hasEastScene, hasWestScene);

		isInitialized = true;
	}

	private void loadForegroundElement( SunMoonCycleBean.DayStates state ) {
		
		switch (terrainType) {
		case SPACESHIP_TERRAIN:
		{
			Bitmap oldForeground = foregroundBitmap;
			// Dividing out density leaves only the terrain's stretch beyond density. At density 2
			// with xScale 3, the rim's x ratio is 1.5.
			float xScaleR = getTerrainXScaleRatio() / density;
			float yScaleR = getTerrainYScaleRatio() / density;
			
			switch (state) {
			case night:
				foregroundBitmap = loadScaledBitmap(R.drawable.crater_rim_night, 
						false, xScaleR, yScaleR);
				break;
	
			case morning:
			case afternoon:
			default:
				foregroundBitmap = loadScaledBitmap(R.drawable.crater_rim_day, 
						false, xScaleR, yScaleR );
				break;
			}
			
			// Centres the rim on the surface and shifts it by X_SPACESHIP_FOREGROUND_OFFSET
			// density pixels. Its top sits below the terrain top by an offset scaled by density
			// and the vertical ratio.
			xForeground = surfaceRect.width() / 2.0f - foregroundBitmap.getWidth() / 2.0f + 
					X_SPACESHIP_FOREGROUND_OFFSET * density;
			
			yForeground = yTerrain + Y_SPACESHIP_FOREGROUND_OFFSET * density * yScaleR;

			// The identity check stops the live bitmap from being recycled if the loader returned
			// the same instance.
			if ( oldForeground != null && oldForeground != foregroundBitmap ) {
				oldForeground.recycle();
			}
		}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Returns a new point with the current position, which includes the raised offset while the
	 * sign is pressed.
	 */
	public PointF getWestSignCoordinates() {
		return new PointF(xWestSign, yWestSign);
	}
	
	/**
	 * Returns the Rect that updateTerrainDrawable changes in place, so holders see later rebuilds.
	 */
	public Rect getTerrainBounds() {
		return terrainBounds;
	}
	
	public float getTerrainXScaleRatio() {
		return xScale;
	}

	public float getTerrainYScaleRatio() {
		return yScale;
	}
	
	public void updateSigns(boolean hasEastScene, boolean hasWestScene) {
		loadSigns(hasEastScene, hasWestScene);
	}

	/**
	 * Loads one sign bitmap. The east sign uses it directly at the bottom-right, and the west sign
	 * is a mirrored copy at the bottom-left. Both sit Y_SIGN_OFFSET density pixels above the
	 * surface bottom and X_SIGN_OFFSET from their edge. The flags are stored even when false, so
	 * draw() skips a removed sign.
	 */
	private void loadSigns(boolean hasEastScene, boolean hasWestScene) {		
		
		Bitmap oldEastSign = eastSign;
		Bitmap oldWestSign = westSign;
		Bitmap tempSign = loadBitmap(
				terrainType.signDrawableId,
				true);
		
		if ( hasEastScene ) {
			eastSign = tempSign;
			if ( oldEastSign != null && oldEastSign != tempSign ) {
				oldEastSign.recycle();
			}
			
			xEastSign = surfaceRect.width() - tempSign.getWidth() - X_SIGN_OFFSET * density;
			yEastSign = surfaceRect.height() - tempSign.getHeight() - Y_SIGN_OFFSET * density; 
		}

		this.hasEastScene = hasEastScene;

		if ( hasWestScene ) {
			Matrix matrix = new Matrix();
			// Scale -1 on x flips the copy horizontally for the west side.
			matrix.setScale(-1, 1);

			westSign = Bitmap.createBitmap(
					tempSign,
					0,
					0,
					tempSign.getWidth(), 
					tempSign.getHeight(),
					matrix, 
					true);

			if ( oldWestSign != null && oldWestSign != westSign ) {
				oldWestSign.recycle();
			}

			xWestSign = X_SIGN_OFFSET * density;
			yWestSign = surfaceRect.height() - tempSign.getHeight() - Y_SIGN_OFFSET * density;
		}
		this.hasWestScene = hasWestScene;

		// With no east sign holding the loaded bitmap, it is recycled unless createBitmap returned
		// that same instance as the west sign.
		if ( !hasEastScene && tempSign != westSign ) {
			tempSign.recycle();
		}
	}
	
	/**
	 * Ignores events before load(). A down on a sign raises it by using Y_SIGN_TOUCH_OFFSET
	 * instead of Y_SIGN_OFFSET, 10 density pixels higher (20 at density 2), and vibrates. The east
	 * sign wins if both are hit. The following up restores both signs; other actions return false.
	 */
	public boolean onTouchEvent(MotionEvent event) {

		boolean handled = false;

		if ( ! isInitialized ) {
			return handled;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if ( eastSign != null && isRectangleTouched(
					xEastSign, 
					yEastSign, 
					eastSign.getWidth(), 
					eastSign.getHeight(), 
					event) ) {

				yEastSign = surfaceRect.height() - eastSign.getHeight() - Y_SIGN_TOUCH_OFFSET * density;
				isTouched = true;
				handled = true;

				vibrator.vibrate(SIGN_VIBRATE_MILLIS);

			} else if (
					westSign != null &&
					isRectangleTouched(
							xWestSign, 
							yWestSign, 
							westSign.getWidth(),
							westSign.getHeight(),
							event)) {

				yWestSign = surfaceRect.height() - westSign.getHeight() - Y_SIGN_TOUCH_OFFSET * density;
				isTouched = true;
				handled = true;

				vibrator.vibrate(SIGN_VIBRATE_MILLIS);
			}
			break;
		case  MotionEvent.ACTION_UP:
			if (isTouched) {
				if ( eastSign != null ) {
					yEastSign = surfaceRect.height()
							- eastSign.getHeight() - Y_SIGN_OFFSET * density;
				}
				if ( westSign != null ) {
					yWestSign = surfaceRect.height()
							- westSign.getHeight() - Y_SIGN_OFFSET * density;
				}
				isTouched = false;
				handled = true;
			}
			break;
		}
		return handled;
	}

	/**
	 * A long press on the east sign requests a counterclockwise change. A press on the west sign
	 * requests a clockwise change only if the east sign was not hit. The result says whether a
	 * request was sent. The local isTouched shadows the field, so the press state is untouched.
	 */
	public boolean onLongPress( MotionEvent event, PetEventManager.Location sceneType ) {
		boolean isTouched = false;
		
		if ( hasEastScene && eastSign != null ) {
			if ( isRectangleTouched(
					xEastSign, 
					yEastSign, 
					eastSign.getWidth(), 
					eastSign.getHeight(), 
					event) ) {

				vibrator.vibrate(SIGN_VIBRATE_MILLIS);
				sceneEventListener.sceneChangeRequestOccurred( 
						SceneManager.SCENE_TRANSITION_TYPE.COUNTERCLOCKWISE );

				isTouched = true;
			}
		}
		
		if (!isTouched) {
			
			if ( hasWestScene && westSign != null ) {
				if ( isRectangleTouched(
						xWestSign,
						yWestSign,
						westSign.getWidth(),
						westSign.getHeight(),
						event)) {

					vibrator.vibrate(SIGN_VIBRATE_MILLIS);
					sceneEventListener.sceneChangeRequestOccurred( 
							SceneManager.SCENE_TRANSITION_TYPE.CLOCKWISE );

					isTouched = true;
				}
			}
		}
		
		return isTouched;
	}

	/**
	 * Recycles and clears every bitmap held here. If the terrain recycle throws, the exception is
	 * printed and that field stays set.
	 */
	@Override
	public void destroy() {
		if ( terrainDrawable != null ) {
			try { 
				terrainDrawable.recycle();
				terrainDrawable = null;
			}
			catch ( Exception e ) {
				e.printStackTrace();
			}
		}

		if ( eastSign != null ) {
			eastSign.recycle();
			eastSign = null;
		}

		if ( westSign != null ) {
			westSign.recycle();
			westSign = null;
		}
		
		if ( foregroundBitmap != null ) {
			foregroundBitmap.recycle();
			foregroundBitmap = null;
		}
	}

	/**
	 * Takes 134 density pixels stretched by (TERRAIN_HEIGHT_OFFSET * density + 320) / 320, minus
	 * TERRAIN_HEIGHT_OFFSET * density. At density 1 this is 134 * 428 / 320 - 108 ≈ 71.2; at
	 * density 2 it is about 232.9.
	 */
	public static float getTerrainBottomLayerOffset(float density) {
		return 134.0f * ( ( TERRAIN_HEIGHT_OFFSET * density + 320.0f ) / 320.0f ) * density - 
				TERRAIN_HEIGHT_OFFSET * density;
	}
}
