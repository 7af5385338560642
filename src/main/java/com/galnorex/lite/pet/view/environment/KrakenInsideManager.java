package com.galnorex.lite.pet.view.environment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.view.DrawableManager;
import com.galnorex.lite.pet.view.components.SkewingDrawable;
import com.galnorex.lite.pet.view.components.SwingingDrawable;
import com.galnorex.lite.pet.view.environment.scenes.InsideKrakenSceneManager;
import com.galnorex.lite.pet.view.items.PlantManager;
import com.galnorex.lite.pet.view.items.PoopViewManager;
import com.galnorex.lite.pet.view.items.PotionManager;
import com.galnorex.lite.pet.view.pet.PetManager;

/**
 * Manages graphics and objects inside the Kraken scene. Components include a
 * background with a stomach entrance, the throat with a swinging uvula, a
 * foreground layer, a skeleton decoration, and various pet interactions such
 * as plants, feces, and potions.
 */
public class KrakenInsideManager extends DrawableManager {

	/** Parent scene **/
	private InsideKrakenSceneManager parentScene = null;

	/** PetManager for drawing the pet. */
	private PetManager petManager = null;

	/** PlantManager for drawing user-added plants. */
	private PlantManager plantManager = null;

	/** PoopViewManager for drawing user-present poop. */
	private PoopViewManager poopManager = null;

	/** PotionManager for drawing user-inserted potions. */
	private PotionManager potionManager = null;

	/** Paint for drawing bitmaps. */
	private Paint paint = new Paint();

	/** Foreground decorations. */
	private Bitmap foregroundBitmap = null;

	/** Bottom background layer, behind skeleton. */
	private Bitmap backgroundBitmap0 = null;

	/** Decoration to enhance stomach entrance/exit on bg. */
	private Bitmap backgroundThroatBitmap = null;

	/** Uvula that can be "poked". */
	private Bitmap uvulaBitmap = null;

	/** Static decorative skeleton. */
	private Bitmap skeletonBitmap = null;

	/** Drawer of animated skeleton jaw. */
	private SwingingDrawable skeletonJawDrawable = null;

	/** Background drawing coordinates. */
	private float xBG_0 = 0;
	private float yBG_0 = 0;

	private float xThroat = 0;
	private float yThroat = 0;

	/** Positioning of skeleton drawables relative to background. */
	private float xSkeleton = 0;
	private float ySkeleton = 0;

	/** Bounds defining object placement valid touch area. */
	private Rect objectPlacementRect = new Rect();

	/**
	 * Drawer of uvula that pivots with the pitch and shakes when "poked".
	 **/
	private SkewingDrawable uvulaDrawable = null;

	/** True if user has tapped on uvula and animation is occurring. */
	private boolean isPokedUvula = false;

	/**
	 * Constructor.
	 * 
	 * @param context
	 * @param parentScene
	 * @param petManager
	 */
	public KrakenInsideManager(Context context,
			InsideKrakenSceneManager parentScene, PetManager petManager,
			PlantManager plantManager, PoopViewManager poopManager,
			PotionManager potionManager) {
		super(context);

		this.petManager = petManager;
		this.parentScene = parentScene;
		this.plantManager = plantManager;
		this.poopManager = poopManager;
		this.potionManager = potionManager;

		// Set paint parameters.
		paint.setDither(true);

	}

	/**
	 * Draws objects.
	 * 
	 * @param c
	 * @param pitch
	 */
	public void draw(Canvas c, float pitch) {

		// Throat effect area.
		c.drawBitmap(backgroundThroatBitmap, xThroat, yThroat, paint);

		// Uvula.
		if (isPokedUvula) {
			// While poked, each frame gets a fresh random skew between -45 and 45, so the uvula
			// shakes. It stops once onTouchEvent returns false.
			uvulaDrawable.draw(c, (float) Math.random() * 45
					* (Math.random() > 0.5 ? 1.0f : -1.0f));
		} else {
			uvulaDrawable.draw(c, pitch); /* animate */
		}

		// Background.
		c.drawBitmap(backgroundBitmap0, xBG_0, yBG_0, paint);

		// Skeleton.
		c.drawBitmap(skeletonBitmap, xSkeleton, ySkeleton, paint);
		skeletonJawDrawable.draw(c, pitch, -3, 20);

		// Draw the plants.
		plantManager.drawPlants(c, pitch, false, parentScene);

		// Draw the poop.
		poopManager.drawPoop(c, false, parentScene);
		// Layers are drawn back to front. Plants and poop are each drawn twice, flag false then
		// true, so the pet and foreground cover both passes.
		poopManager.drawPoop(c, true, parentScene);

		// Draw the plants.
		plantManager.drawPlants(c, pitch, true, parentScene);

		// Draw potions.
		potionManager.draw(c, pitch, true, parentScene);

		// Pet.
		petManager.draw(c, pitch);

		// Foreground.
		c.drawBitmap(foregroundBitmap, 0, 0, paint);

	}

	/**
	 * Returns true if the uvula is touched.
	 * 
	 * @param e
	 */
	public boolean onTouchEvent(MotionEvent e) {
		if (uvulaDrawable != null) {
			// Overwritten on every event, so the shaking lasts only while the uvula drawable
			// reports a touch.
			isPokedUvula = uvulaDrawable.onTouchEvent(e);
		}
		return isPokedUvula;
	}

	/**
	 * Load objects and enable touch. Place sprites in fixed locations.
	 * 
	 * @param validSurfaceRect
	 *            rectangle occupied by the surface.
	 * @param density
	 */
	@Override
	public void load(Rect validSurfaceRect, float density) {

		// Scale factors relative to the 480x320 layout.
		float xScale = 1.0f;
		float yScale = 1.0f;

		// Empirically determined screen coordinates for various objects.
		xThroat = 146;
		yThroat = 83;
		xSkeleton = 42;
		ySkeleton = 162;

		// Only an exact 480-pixel width skips scaling. In that branch the layout offsets are used
		// as raw pixels and density is ignored.
		if (validSurfaceRect.width() == 480f) {

			// No scaling required.
			foregroundBitmap = loadBitmap(R.drawable.kraken_inside_fg);
			backgroundBitmap0 = loadBitmap(R.drawable.kraken_inside_bg_0);
			backgroundThroatBitmap = loadBitmap(R.drawable.kraken_throat);

		} else {

			// On a 960-wide surface at density 1.5, xScale is 960 / 720 = 1.333. The layout
			// offsets then grow by xScale * density = 2, so xThroat becomes 292 px.
			xScale = validSurfaceRect.width() / (480f * density);
			yScale = validSurfaceRect.height() / (320f * density);

			// Load and scale the appropriate resolution drawables.
			foregroundBitmap = loadScaledBitmap(R.drawable.kraken_inside_fg,
					false, xScale, yScale);
			backgroundBitmap0 = loadScaledBitmap(R.drawable.kraken_inside_bg_0,
					false, xScale, yScale);

			backgroundThroatBitmap = loadScaledBitmap(R.drawable.kraken_throat,
					false, xScale, yScale);

			// Scale relative location values.
			xThroat = xThroat * xScale * density;
			yThroat = yThroat * yScale * density;
			xSkeleton = xSkeleton * xScale * density;
			ySkeleton = ySkeleton * yScale * density;
		}

		// Center the backgrounds.
		xBG_0 = (validSurfaceRect.width() - backgroundBitmap0.getWidth()) / 2f;
		// The offset uses density even in the unscaled branch.
		yBG_0 = 2 * density; // Shift slightly down

		// Shift relative values proportionately.
		xThroat = xThroat + xBG_0;
		xSkeleton = xSkeleton + xBG_0;

		yThroat = yThroat + yBG_0;
		ySkeleton = ySkeleton + yBG_0;

		// Load uvula.
		uvulaBitmap = loadBitmap(R.drawable.kraken_uvula);

		// The uvula is horizontally centred within the throat bitmap, then shifted 3 dp right,
		// with its top edge at yThroat. Its top-centre point is passed as the last two arguments.
		uvulaDrawable = new SkewingDrawable(context, uvulaBitmap, xThroat
				+ (backgroundThroatBitmap.getWidth() - uvulaBitmap.getWidth())
				/ 2f + 3 * density, yThroat, uvulaBitmap.getWidth() / 2f, 0);
		uvulaDrawable.load(validSurfaceRect, density);

		// Load skeleton drawables.
		skeletonBitmap = loadBitmap(R.drawable.skeleton);
		skeletonJawDrawable = new SwingingDrawable(context,
				R.drawable.skeleton_jaw, 8 * density + xSkeleton, 20 * density
						+ ySkeleton, 0, 0, false);
		skeletonJawDrawable.load(validSurfaceRect, density);

		// Set the object bounds.
		objectPlacementRect.left = (int) xSkeleton + skeletonBitmap.getWidth();
		objectPlacementRect.top = 0;
		objectPlacementRect.right = (int) (validSurfaceRect.right - (93f + 18f) * xScale
				* (validSurfaceRect.width() == 480f ? 1f : density));
		objectPlacementRect.bottom = (int) (validSurfaceRect.bottom - (40f + 20f)
				* yScale * (validSurfaceRect.width() == 480f ? 1f : density));

	}

	/**
	 * @return the objectPlacementRect
	 */
	public Rect getObjectPlacementBounds() {
		// Returns the live instance, which is overwritten in place by the next load.
		return objectPlacementRect;
	}

	/**
	 * Release held bitmaps.
	 */
	@Override
	public void destroy() {

		if (backgroundBitmap0 != null) {
			backgroundBitmap0.recycle();
		}
		backgroundBitmap0 = null;

		if (foregroundBitmap != null) {
			foregroundBitmap.recycle();
		}
		foregroundBitmap = null;

		if (backgroundThroatBitmap != null) {
			backgroundThroatBitmap.recycle();
		}
		backgroundThroatBitmap = null;

		// The uvula drawable is cleared only when its bitmap existed. draw must not run again
		// until load.
		if (uvulaBitmap != null) {
			uvulaBitmap.recycle();
			uvulaBitmap = null;
			uvulaDrawable = null;
		}

		// Destroy skeleton drawables.
		if (skeletonBitmap != null) {
			skeletonBitmap.recycle();
			skeletonBitmap = null;
		}

		if (skeletonJawDrawable != null) {
			skeletonJawDrawable.destroy();
			skeletonJawDrawable = null;
		}

	}
}
