/*
 * Builds and paints a layered swamp scene: a tree background and root, five wave bands, lily pads,
 * a crab, two cattail clumps and two foreground shrubs. The constructor creates the lily pads and
 * waves. load(...) must run before draw, drawFG or touch handling, because it creates the shrubs
 * and crab, loads the bitmaps and sets every position, and it sizes the tree from the front wave's
 * getYWaveMin. draw paints from back to front, and drawFG is a separate pass for the shrubs. A
 * touch-down is offered in turn to the lily pads, the crab, the left shrub and the right shrub
 * until one handles it; destroy releases each child and bitmap and nulls it.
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
import com.galnorex.lite.pet.control.VibratorManager;
import com.galnorex.lite.pet.model.GrowthBean;
import com.galnorex.lite.pet.view.DrawableManager;
import com.galnorex.lite.pet.view.environment.characters.ScuttlingCrabManager;
import com.galnorex.lite.pet.view.environment.objects.RustlingShrubManager;
import com.galnorex.lite.pet.view.pet.PetManager;

public class SwampShoreManager extends DrawableManager {

	/**
	 * Passed to every wave manager, and scaled by globalScaleFactor in load to give the shrubs' x
	 * offset (factor 2 gives 20).
	 */
	private static final float X_MAX_WAVE_OFFSET = 10;
	
	private Bitmap leftCattailBitmap;
	private Bitmap rightCattailBitmap;
	private Bitmap treeRootBitmap;
	private Bitmap treeBgBitmap;
	
	/**
	 * Stored by load; draw reads its right edge when it lazily places the canopy.
	 */
	private Rect surfaceRect = null;
	private Paint paint = new Paint();
	private Paint ditheredPaint = new Paint();
	
	private WaveManager frontWaveManager = null;
	private WaveManager midFrontWaveManager = null;
	private WaveManager midWaveManager = null;
	private WaveManager midBackWaveManager = null;
	private WaveManager backWaveManager = null;
	
	/**
	 * Not loaded in load: it is created on the first draw with isDrawCanopy set, using the
	 * treeScaleFactor that load computed.
	 */
	private Bitmap treeCanopyBitmap = null;
	
	private float xTreeCanopy;
	private float yTreeCanopy = 0;
	
	private float xLeftCattails = 0;
	private float yLeftCattails = 0;
	
	private float xRightCattails = 0;
	private float yRightCattails = 0;
	
	private float backgroundXCoordinate;
	private float backgroundYCoordinate;
	
	private float treeRootXCoordinate;
	private float treeRootYCoordinate;
	
	private PointF zoomCoordinates = new PointF();
	
	/**
	 * Shared scale for the tree root, background and canopy, and part of the zoom y; set in load
	 * before any of those bitmaps are loaded.
	 */
	private float treeScaleFactor = 0;
	
	private ScuttlingCrabManager crabManager = null;
	private LilyPadManager lilyPadManager = null;
	
	/**
	 * Set in load to 6 * globalScaleFactor (9 at factor 1.5) and added to the mid-back wave's
	 * yWave to place the lily pads each frame.
	 */
	private float lilypadOffset = 0;
	
	private RustlingShrubManager leftShrubManager = null;
	private RustlingShrubManager rightShrubManager = null;
	
	public SwampShoreManager(Context context, VibratorManager vibratorManager, PetManager petManager) {
		super(context);
		
		this.lilyPadManager = new LilyPadManager(context, vibratorManager, petManager);
		
		this.paint.setFilterBitmap(true);
		this.ditheredPaint.setDither(true);
		
		// Each wave gets its own drawable and the shared X_MAX_WAVE_OFFSET; load sizes them and
		// draw paints them from back to front.
		this.frontWaveManager = new WaveManager(context, 3, 10, X_MAX_WAVE_OFFSET, R.drawable.swamp_scene_wave_1);
		this.midFrontWaveManager = new WaveManager(context, 14, 9, X_MAX_WAVE_OFFSET, R.drawable.swamp_scene_wave_2);
		this.midWaveManager = new WaveManager(context, 19, 5, X_MAX_WAVE_OFFSET, R.drawable.swamp_scene_wave_3);
		this.midBackWaveManager = new WaveManager(context, 35, 5, X_MAX_WAVE_OFFSET, R.drawable.swamp_scene_wave_4);
		this.backWaveManager = new WaveManager(context, 43, 4, X_MAX_WAVE_OFFSET, R.drawable.swamp_scene_wave_5);
	}
	
	/**
	 * Draws only the two shrubs, so it needs load first and should follow draw if the shrubs are
	 * to cover the scene.
	 */
	public void drawFG(Canvas canvas) {
		this.leftShrubManager.draw(canvas);
		this.rightShrubManager.draw(canvas);
	}
	
	/**
	 * The pitch is passed to every wave and to the lily pads. Each later layer covers the earlier
	 * ones, so the lily pads sit between the mid-back and mid waves and the crab stays behind the
	 * front wave and cattails.
	 */
	public void draw(Canvas canvas, float pitch, boolean isTransitionFinished, boolean isDrawCanopy) {
		// Draw far away objects first.
		if (isDrawCanopy) {
			if (this.treeCanopyBitmap == null) {
				this.treeCanopyBitmap = this.loadScaledBitmap(R.drawable.swamp_canopy, false, this.treeScaleFactor, this.treeScaleFactor);
				// Centred horizontally on the surface; with y set to minus its height, its bottom
				// edge is at y 0, so it lies above the surface's top edge in canvas coordinates.
				this.xTreeCanopy = (this.surfaceRect.right - this.treeCanopyBitmap.getWidth()) / 2.0f;
				this.yTreeCanopy = -this.treeCanopyBitmap.getHeight(); // Always top aligned.
			}
			
			canvas.drawBitmap(this.treeCanopyBitmap, this.xTreeCanopy, this.yTreeCanopy, this.paint);
		}
		
		canvas.drawBitmap(this.treeBgBitmap, this.backgroundXCoordinate, this.backgroundYCoordinate, this.ditheredPaint);
		
		// Draw back wave
		this.backWaveManager.draw(canvas, this.paint, pitch);
		
		// Draw root of tree
		canvas.drawBitmap(this.treeRootBitmap, this.treeRootXCoordinate, this.treeRootYCoordinate, this.ditheredPaint); 
		
		// Draw middle back wave.
		this.midBackWaveManager.draw(canvas, this.paint, pitch);

		// Draw lily pads
		this.lilyPadManager.draw(canvas, pitch, this.midBackWaveManager.yWave + this.lilypadOffset);
		
		// Draw mid wave.
		this.midWaveManager.draw(canvas, this.paint, pitch);
		
		// Draw middle front wave.
		this.midFrontWaveManager.draw(canvas, this.paint, pitch);
		
		// Draw crab
		if (isTransitionFinished) 
		{
			// The crab is drawn only once isTransitionFinished is true.
			this.crabManager.draw(canvas);
		}

		// Draw front wave.
		this.frontWaveManager.draw(canvas, this.paint, pitch);
		
		// Draw cattails.
		canvas.drawBitmap(this.leftCattailBitmap, this.xLeftCattails, this.yLeftCattails, this.paint);
		canvas.drawBitmap(this.rightCattailBitmap, this.xRightCattails, this.yRightCattails, this.paint);
	}

	@Override
	public void destroy() {
		// Each child is destroyed once and then nulled, so a second destroy skips it; the checks
		// also cover the crab and shrubs, which exist only after load.
		if (this.frontWaveManager != null) {
			this.frontWaveManager.destroy();
			this.frontWaveManager = null;
		}
		
		if (this.midFrontWaveManager != null) {
			this.midFrontWaveManager.destroy();
			this.midFrontWaveManager = null;
		}
		
		if (this.midWaveManager != null) {
			this.midWaveManager.destroy();
			this.midWaveManager = null;
		}
		
		if (this.midBackWaveManager != null) {
			this.midBackWaveManager.destroy();
			this.midBackWaveManager = null;
		}
		
		if (this.backWaveManager != null) {
			this.backWaveManager.destroy();
			this.backWaveManager = null;
		}
		
		if (this.lilyPadManager != null) {
			this.lilyPadManager.destroy();
			this.lilyPadManager = null;
		}
		
		if (this.crabManager != null) {
			this.crabManager.destroy();
			this.crabManager = null;
		}
		
		if (this.leftShrubManager != null) {
			this.leftShrubManager.destroy();
			this.leftShrubManager = null;
		}
		
		if (this.rightShrubManager != null) {
			this.rightShrubManager.destroy();
			this.rightShrubManager = null;
		}
		
		this.recycle(this.leftCattailBitmap);
		this.leftCattailBitmap = null;
		
		this.recycle(this.rightCattailBitmap);
		this.rightCattailBitmap = null;
		
		this.recycle(this.treeRootBitmap);
		this.treeRootBitmap = null;
		
		this.recycle(this.treeBgBitmap);
		this.treeBgBitmap = null;
		
		this.recycle(this.treeCanopyBitmap);
		this.treeCanopyBitmap = null;
	}

	@Override
	public void load(Rect surfaceRect, float globalScaleFactor) {
		// Uses terrain factors of 1, so the cattail offsets stay in unscaled units.
		this.load(surfaceRect, globalScaleFactor, 1.0f, 1.0f);
	}

	/**
	 * Order matters here: the waves must be loaded before getYWaveMin feeds treeScaleFactor, the
	 * lily pads before getXCenter feeds the zoom point, and the right cattails before their
	 * position feeds the crab.
	 */
	public void load(Rect surfaceRect, float globalScaleFactor, float xTerrainScaleFactor, float yTerrainScaleFactor) {
		this.surfaceRect = surfaceRect;
		
		this.lilyPadManager.load(surfaceRect, globalScaleFactor);
		this.lilypadOffset = 6 * globalScaleFactor;
	
		this.frontWaveManager.load(surfaceRect, globalScaleFactor);
		this.midFrontWaveManager.load(surfaceRect, globalScaleFactor);
		this.midWaveManager.load(surfaceRect, globalScaleFactor);
		this.midBackWaveManager.load(surfaceRect, globalScaleFactor);
		this.backWaveManager.load(surfaceRect, globalScaleFactor);
		
		final float xBushOffset = X_MAX_WAVE_OFFSET * globalScaleFactor;
		this.leftShrubManager = new RustlingShrubManager(this.context, RustlingShrubManager.TYPE.BLACK);
		this.leftShrubManager.load(surfaceRect, globalScaleFactor, xBushOffset, false);
		
		this.rightShrubManager = new RustlingShrubManager(this.context, RustlingShrubManager.TYPE.BLACK_AND_GREEN);
		this.rightShrubManager.load(surfaceRect, globalScaleFactor, xBushOffset, true);
		
		this.leftCattailBitmap = this.loadBitmap(R.drawable.swamp_scene_cattail_left);
		// Cattails hang off the surface's centre. For example, at width 480 and terrain factor 1,
		// the left clump is at x 240 - 188 = 52 and the right clump at 240 + 134 = 374. Each is
		// bottom-aligned and lifted 24 or 25 scaled units.
		this.xLeftCattails = surfaceRect.width() / 2.0f - (188 * xTerrainScaleFactor);
		this.yLeftCattails = surfaceRect.bottom - this.leftCattailBitmap.getHeight() - (24 * yTerrainScaleFactor);
		
		this.rightCattailBitmap = this.loadBitmap(R.drawable.swamp_scene_cattail_right);
		this.xRightCattails = surfaceRect.width() / 2.0f + (134 * xTerrainScaleFactor);
		this.yRightCattails = surfaceRect.bottom - this.rightCattailBitmap.getHeight() - (25 * yTerrainScaleFactor);

		final RectF treeBgDimensions = this.loadBitmapDimensions(R.drawable.swamp_scene_dark_tree_bg, globalScaleFactor);
		// Example: a getYWaveMin of 200 and a background height of 400 give 0.5, so the root,
		// background and canopy load at half size.
		this.treeScaleFactor = this.frontWaveManager.getYWaveMin() / treeBgDimensions.height();
		this.treeRootBitmap = this.loadScaledBitmap(R.drawable.swamp_scene_tree_root, true, this.treeScaleFactor, this.treeScaleFactor);
		this.treeBgBitmap = this.loadScaledBitmap(R.drawable.swamp_scene_dark_tree_bg, true, this.treeScaleFactor, this.treeScaleFactor);
		
		// The background is centred horizontally and pinned to the top edge.
		this.backgroundXCoordinate = (surfaceRect.right - this.treeBgBitmap.getWidth()) / 2.0f;
		this.backgroundYCoordinate = 0; // Always top aligned
		
		// The root's left edge is at the background's horizontal midpoint and its bottom at the
		// background's bottom; a 300-wide background at x 90 puts the root at x 240.
		this.treeRootXCoordinate = this.backgroundXCoordinate + this.treeBgBitmap.getWidth() / 2.0f;
		this.treeRootYCoordinate = this.backgroundYCoordinate + this.treeBgBitmap.getHeight() - this.treeRootBitmap.getHeight();
		
		// getZoomCoordinates returns this same PointF object, so a later load changes what callers
		// already hold.
		this.zoomCoordinates.x = this.lilyPadManager.getXCenter();
		this.zoomCoordinates.y = 130 * this.treeScaleFactor * globalScaleFactor;

		this.crabManager = new ScuttlingCrabManager(context);
		// The crab's point is 66 scaled units left of the right cattails and 8 below their bottom,
		// so it depends on the cattail values set above.
		this.crabManager.load(surfaceRect, globalScaleFactor, surfaceRect.width() / 2.0f, surfaceRect.height(), this.xRightCattails - 66 * globalScaleFactor, this.yRightCattails + this.rightCattailBitmap.getHeight() + 8 * globalScaleFactor, false, true);
	}

	/**
	 * Only ACTION_DOWN and ACTION_UP are routed. ACTION_UP goes only to the lily pads, and any
	 * other action returns false.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		boolean isHandled = false;
		
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (this.lilyPadManager != null) { 
				isHandled = this.lilyPadManager.onTouchEvent(event);
			}
			
			// Let crab handle action.
			if (!isHandled && this.crabManager != null) {
				isHandled = this.crabManager.onTouchEvent(event);
			}
			
			if (!isHandled && this.leftShrubManager != null) {
				isHandled = this.leftShrubManager.onTouchEvent(event);
			}
			
			if (!isHandled && this.rightShrubManager != null) {
				isHandled = this.rightShrubManager.onTouchEvent(event);
			}
			
			break;
			
		case MotionEvent.ACTION_UP:
			if (this.lilyPadManager != null) { 
				isHandled = this.lilyPadManager.onTouchEvent(event);
			}
			break;
		}
		
		return isHandled;
	}
	
	public boolean isLilypadIntersect(float xPet, float yPet, float width, float height) {
		// Returns false once destroy has nulled the lily pads.
		return this.lilyPadManager != null && this.lilyPadManager.isRectangleIntersect(xPet, yPet, width, height);
	}

	public boolean onLongPress(MotionEvent event, float globalScaleFactor) {
		return this.lilyPadManager != null && this.lilyPadManager.onLongPress(event, globalScaleFactor);
	}

	/**
	 * Forwards to containPet; does nothing after destroy.
	 */
	public void setPetOnIsland(boolean isPetOnIsland, boolean isBouncePet) {
		if (this.lilyPadManager != null) {
			this.lilyPadManager.containPet(isPetOnIsland, isBouncePet);
		}
	}

	public PointF getZoomCoordinates() {
		return this.zoomCoordinates;
	}
	
	/**
	 * Forwards to the crab only after load has created it and before destroy.
	 */
	public void onDialogDismissed(GrowthBean.InfoMessages title) {
		if (this.crabManager != null) {
			this.crabManager.onDialogDismissed(title);
		}
	}
	
}
