/*
 * Draws an island ground, a palm tree that leans with the pitch, and the tree's base, choosing day
 * or night and far-away or closeup art in load. draw first folds a pitch beyond ±90 back into
 * range, then clamps it, and skews the tree about its bottom row. While the tree is pressed it is
 * also drawn 1.2 times larger. load also sets a boundary rectangle that other code can test for
 * overlap with the pet.
 */
package com.galnorex.lite.pet.view.environment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.model.SunMoonCycleBean;
import com.galnorex.lite.pet.view.DrawableManager;

public class TreeManager extends DrawableManager {

	private static final float MIN_PITCH = -90;
	private static final float MAX_PITCH = 90;
	private static final float ABSOLUTE_MAX_PITCH = 180;
	
	/**
	 * Design offsets for each view, multiplied by globalScaleFactor in load; the constructor
	 * overwrites the field initialisers.
	 */
	private enum CONSTANTS {
		// Designer Offsets
		FAR_AWAY(60, 0, 9, 32, 18),
		UP_CLOSE(0, 29, 16, 64, 34);
		
		public float yGroundOffset = 60;
		public float xTreeOffset = 0;
		public float yTreeTopOffset = 0;
		public float xTreeSkewPivot = 32;
		public float xTreeBaseOffset = 18;
		
		CONSTANTS(float yGroundOffset, float xTreeOffset, float yTreeTopOffset, float xTreeSkewPivot,
				float xTreeBaseOffset) {
			this.yGroundOffset = yGroundOffset;
			this.xTreeOffset = xTreeOffset;
			this.yTreeTopOffset = yTreeTopOffset;
			this.xTreeSkewPivot = xTreeSkewPivot;
			this.xTreeBaseOffset = xTreeBaseOffset;
		}
	};

	public static final float Y_ZOOM_TARGET_FAR_AWAY_OFFSET = -101 + 46;
	public static final float Y_ZOOM_TARGET_UP_CLOSE_OFFSET = -101;
	
	private Bitmap groundBitmap = null;
	private Bitmap treeBaseBitmap = null;
	private Bitmap treeBitmap = null;

	private float xGround = 0;
	private float yGround = 0;
	
	private float xTreeBase = 0;
	private float yTreeBase = 0;
	
	private float xTree = 0;
	private float yTree = 0;
	
	private float xTreeSkewPivot = 0;
	private float yTreeSkewPivot = 0;
	
	private Paint paint = new Paint();
	private Matrix matrix = new Matrix();
	
	private boolean isCloseup = false;
	private RectF boundary = new RectF();
	private boolean scaleTree = false;
	
	public TreeManager(Context context, boolean isCloseup) {
		super(context);
		this.isCloseup = isCloseup;
		this.paint.setFilterBitmap(true);
		this.paint.setAntiAlias(true);
	}
	
	/**
	 * Folding example: 120 becomes 180 - 120 = 60 and -150 becomes -(180 - 150) = -30, so the tree
	 * leans back as the device tips past vertical.
	 */
	public void draw(Canvas canvas, float pitch) {
		
		if (pitch > MAX_PITCH) {
			pitch = ABSOLUTE_MAX_PITCH - pitch;
		} else if (pitch < MIN_PITCH) {
			pitch = -1 * (ABSOLUTE_MAX_PITCH + pitch);
		}
		
		// The ground is drawn first so the tree and base cover it.
		canvas.drawBitmap(this.groundBitmap, this.xGround, this.yGround, this.paint);
		
		// Draw skewed tree.
		if (pitch > MAX_PITCH) {
			// Reached only when folding leaves the value out of range: -300 folds to 120 and is
			// clamped to 90.
			pitch = MAX_PITCH;
		} else if (pitch < MIN_PITCH) {
			// For example, 300 folds to -120 and is clamped to -90.
			pitch = MIN_PITCH;
		}
		
		// The matrix is reused each frame, so the last frame's scale and skew must be cleared.
		this.matrix.reset();
		
		if (this.scaleTree) {
			this.matrix.preScale(1.2f, 1.2f, this.xTreeSkewPivot, this.yTreeSkewPivot);
		}
		
		// The skew factor is pitch / 180, at most 0.5. Rows shift by that factor times their
		// distance from the pivot row, so a 200-tall tree at pitch 45 moves its top 50 left while
		// the bottom stays fixed.
		this.matrix.preSkew(pitch / ABSOLUTE_MAX_PITCH, 0, this.xTreeSkewPivot, this.yTreeSkewPivot); // 0 means angle = 0;
		// The translation is applied after the skew so that the pivot stays in bitmap coordinates.
		this.matrix.postTranslate(this.xTree, this.yTree);
		
		canvas.drawBitmap(this.treeBitmap, this.matrix, this.paint);
		
		// The base is drawn last so that it covers the foot of the skewed trunk.
		canvas.drawBitmap(this.treeBaseBitmap, this.xTreeBase, this.yTreeBase, this.paint);
	}

	@Override
	public void destroy() {
		// Each bitmap is recycled and then nulled, so a second destroy does nothing.
		if (this.groundBitmap != null) {
			this.groundBitmap.recycle();
			this.groundBitmap = null;
		}
		
		if (this.treeBaseBitmap != null) {
			this.treeBaseBitmap.recycle();
			this.treeBaseBitmap = null;
		}
		
		if (this.treeBitmap != null) {
			this.treeBitmap.recycle();
			this.treeBitmap = null;
		}
	}

	@Override
	public void load(Rect surfaceRect, float globalScaleFactor) {
		
		final float surfaceWidth = surfaceRect.width();
		final float surfaceHeight = surfaceRect.height();
		
		final SunMoonCycleBean sunMoonCycleBean = PetEventManager.getInstance().getSunMoonCycleBean();
		
		int groundResId = R.drawable.island_day;
		int treeResId = R.drawable.palm_tree_day;
		
		// Night
		if (sunMoonCycleBean.getDayState() == SunMoonCycleBean.DayStates.night) {
			groundResId = R.drawable.island_night;
			treeResId = R.drawable.palm_tree_night;
		}
		
		int treeBaseResId = R.drawable.palm_tree_base;
		
		// Closeup
		if (this.isCloseup) {
			// Closeup replaces all three images with closeup art, again picking the night variant
			// when it is night.
			groundResId = R.drawable.island_day_closeup;
			treeResId = R.drawable.palm_tree_day_closeup;
			if (sunMoonCycleBean.getDayState() == SunMoonCycleBean.DayStates.night) {
				groundResId = R.drawable.island_night_closeup;
				treeResId = R.drawable.palm_tree_night_closeup;
			}
			
			treeBaseResId = R.drawable.palm_tree_base_closeup;
		}
		
		this.treeBaseBitmap = this.loadBitmap(treeBaseResId);
		this.groundBitmap = this.loadBitmap(groundResId);
		this.treeBitmap = this.loadBitmap(treeResId);
		
		// init ground
		this.xGround = (surfaceWidth - this.groundBitmap.getWidth()) / 2f; //center
		this.yGround = surfaceHeight- this.groundBitmap.getHeight();
		
		CONSTANTS constants = CONSTANTS.FAR_AWAY;
		if (this.isCloseup) {
			constants = CONSTANTS.UP_CLOSE;
		}
		
		// Raises the ground from the bottom edge: a surface 320 high, ground 100 tall and factor 1
		// far away give 220 - 60 = 160.
		this.yGround -= constants.yGroundOffset * globalScaleFactor;
		
		// Init tree
		this.xTree = this.xGround + constants.xTreeOffset * globalScaleFactor;
		// The tree's bottom rests on the ground's top, lowered by the top offset; continuing the
		// example, a 150-tall tree gives 160 - 150 + 9 = 19.
		this.yTree = this.yGround - this.treeBitmap.getHeight() + constants.yTreeTopOffset * globalScaleFactor;
		
		// Set the pivot
		this.xTreeSkewPivot = constants.xTreeSkewPivot * globalScaleFactor;
		// The pivot y is the bitmap's height, the bottom row, so the skew leaves the trunk's foot
		// in place.
		this.yTreeSkewPivot = this.treeBitmap.getHeight();
		
		// Init Tree base
		this.xTreeBase = this.xTree + constants.xTreeBaseOffset * globalScaleFactor;
		// The base is bottom-aligned with the tree bitmap.
		this.yTreeBase = this.yTree + this.treeBitmap.getHeight() - this.treeBaseBitmap.getHeight();
		
		// Closeup covers the ground's full width from the top edge to 9 scaled units below the
		// base; far away uses the tree bitmap's rectangle.
		if (this.isCloseup) {
			// RectF coordinates are 4 corners.
			this.boundary.set(this.xGround, 0, this.xGround + this.groundBitmap.getWidth(), this.yTreeBase + this.treeBaseBitmap.getHeight() + 9 * globalScaleFactor);

		} else {
			// RectF coordinates are 4 corners.
			this.boundary.set(this.xTree, this.yTree, this.xTree + this.treeBitmap.getWidth(), this.yTree + this.treeBitmap.getHeight());
		}
	}
	
	/**
	 * Hit tests use the tree's unskewed, unscaled rectangle. A touch-down on it turns on the
	 * enlarged drawing, up or cancel turns it off, and up also reports handled when it lands on
	 * the tree.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		boolean isHandled = false;
		
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (this.treeBitmap != null && this.isRectangleTouched(this.xTree, this.yTree, this.treeBitmap.getWidth(), this.treeBitmap.getHeight(), event)) {
				isHandled = true;
				this.scaleTree = true;
			}
			break;
			
		case MotionEvent.ACTION_CANCEL:
			this.scaleTree = false;
			break;
			
		case MotionEvent.ACTION_UP:
			this.scaleTree = false;
			if (this.treeBitmap != null && this.isRectangleTouched(this.xTree, this.yTree, this.treeBitmap.getWidth(), this.treeBitmap.getHeight(), event)) {
				isHandled = true;
			}
			break;
		}
		
		return isHandled;
	}
	
	public boolean isRectangleIntersect(float xPet, float yPet, float width, float height) {
		// The arguments are converted from position and size into the corner form that
		// RectF.intersects expects.
		return this.boundary.intersects(xPet, yPet, xPet + width, yPet + height);
	}

	public boolean onLongPress(MotionEvent event, float globalScaleFactor) {
		return this.treeBitmap != null && this.isRectangleTouched(this.xTree, this.yTree, this.treeBitmap.getWidth(), this.treeBitmap.getHeight(), event);
	}

	/**
	 * Returns the field itself, which load updates in place.
	 */
	public RectF getBoundary() {
		return this.boundary;
	}

}
