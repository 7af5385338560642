/*
 * Draws a groundhog's body bitmap and blinking eyes through one shared transform matrix, and
 * tweens the body from just outside one edge of the drawable rectangle into view. A load overload
 * must run before draw, because draw relies on the bitmap, eyes and matrix that load sets up. Each
 * draw call advances the tween through animateBody. In randomizing mode, once a tween ends the
 * groundhog waits idleTimer frames, reverses back out, then picks a new edge and position,
 * steering clear of the edge held by the optional avoidable groundhog. A tap on the transformed
 * body bounds resets the wait and reports a mom or dad interaction to QuestMessageManager.
 */
package com.galnorex.lite.pet.view.environment.characters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.QuestMessageManager;
import com.galnorex.lite.pet.view.DrawableManager;
import com.galnorex.lite.pet.view.animator.Tween2DAnimator;
import com.galnorex.lite.pet.view.components.BlinkingDrawable;

public class GenericGroundhogManager extends DrawableManager
{
	/**
	 * Set true only when a tween finishes while randomizing is off; this class never clears it.
	 */
	public boolean isIdle = false;
	
	public enum ORIENTATION
	{
		BOTTOM, LEFT, TOP
	}
	
	public enum GROUNDHOG_TYPE
	{
		/**
		 * Eye offsets are density-independent; load scales them by density and places the eyes
		 * relative to the body's top-left in unrotated bitmap space.
		 */
		MOM(R.drawable.groundhog_mom, R.drawable.groundhog_mom_eyes, 18, 19), DAD(
				R.drawable.groundhog_dad, R.drawable.groundhog_dad_eyes, 24, 24);

		public int bodyBitmapId = 0;
		public int eyesBitmapId = 0;
		public float xEyesOffset = 0;
		public float yEyesOffset = 0;

		private GROUNDHOG_TYPE(int bodyBitmapId, int eyesBitmapId,
				float xEyesOffset, float yEyesOffset)
		{
			this.bodyBitmapId = bodyBitmapId;
			this.eyesBitmapId = eyesBitmapId;
			this.xEyesOffset = xEyesOffset;
			this.yEyesOffset = yEyesOffset;
		}
	}

	private ORIENTATION orientation = ORIENTATION.BOTTOM;
	private GROUNDHOG_TYPE groundhogType = GROUNDHOG_TYPE.MOM;
	private Bitmap bodyBitmap = null;
	private BlinkingDrawable eyesDrawable = null;
	private Paint paint = new Paint();
	private float density = 1;
	private boolean randomizeLocation = false;
	private Rect drawableRect = null;
	private GenericGroundhogManager avoidableGroundhogManager = null;
	private boolean goingOffScreen = false;
	private Matrix matrix = new Matrix();
	private Tween2DAnimator bodyAnimator = null;
	/**
	 * Counted in completed-tween draw frames; randomizeLocation sets it to 0..149 and a tap sets
	 * it to 90.
	 */
	private int idleTimer = 30;
    /**
     * Body bounds in unrotated bitmap space, mapped through the matrix at touch time.
     */
    private RectF touchRect = new RectF();
	private RectF tempTouchRect = new RectF();

	public GenericGroundhogManager(Context context, GROUNDHOG_TYPE groundhogType)
	{
		super(context);
		this.init(groundhogType, null);
	}

	public GenericGroundhogManager(Context context,
			GROUNDHOG_TYPE groundhogType,
			GenericGroundhogManager avoidableGroundhog)
	{
		super(context);
		this.init(groundhogType, avoidableGroundhog);
	}

	public void init(GROUNDHOG_TYPE groundhogType,
			GenericGroundhogManager avoidableGroundhogManager)
	{
		this.groundhogType = groundhogType;
		this.avoidableGroundhogManager = avoidableGroundhogManager;
		this.bodyAnimator = new Tween2DAnimator();
		this.paint.setFilterBitmap(true);
		this.paint.setAntiAlias(true);
	}
	
	public void setAvoidableGroundhog(GenericGroundhogManager avoidableGroundhogManager)
	{
		this.avoidableGroundhogManager = avoidableGroundhogManager;
	}

	public ORIENTATION getCurrentOrientation()
	{
		return this.orientation;
	}

	public void draw(Canvas c)
	{
		// Eyes are drawn after concat so they share the body's rotation and translation; restore
		// comes before animateBody, so the matrix change only affects the next frame.
		c.save();
		c.concat(matrix);
		c.drawBitmap(bodyBitmap, 0, 0, paint);
		eyesDrawable.draw(c, paint);
		c.restore();

		this.animateBody();
	}

	private void animateBody()
	{
		if (bodyAnimator.animateFrameToDest())
		{
			if (randomizeLocation)
			{
				// goingOffScreen is true here only after the reversed tween has finished, so a new
				// edge and spot are chosen.
				if (goingOffScreen)
				{
					randomizeLocation();
					goingOffScreen = false;
				}
				else
				{
					// wait some time
					if (--idleTimer < 0)
					{
						// go back offscreen
						bodyAnimator.reverseTween();
						goingOffScreen = true;
					}
				}
			}
			else {
				isIdle = true;
			}
		}

		// The matrix is rebuilt every frame from the tween position; rotation pivots on the
		// bitmap's bottom-centre before translating.
		switch (orientation)
		{
		case LEFT:
			matrix.setRotate(90, bodyBitmap.getWidth() / 2.0f, bodyBitmap.getHeight());
			matrix.postTranslate(bodyAnimator.x, bodyAnimator.y);
			break;
		case TOP:
			matrix.setRotate(180, bodyBitmap.getWidth() / 2.0f, bodyBitmap.getHeight());
			matrix.postTranslate(bodyAnimator.x, bodyAnimator.y);
			break;
		case BOTTOM:
		default:
			matrix.setTranslate(bodyAnimator.x, bodyAnimator.y);
			break;
		}
	}

	private void randomizeLocation()
	{
		this.randomizeLocation(null);
	}
	
	private void randomizeLocation(ORIENTATION requestedOrientation)
	{
		this.goingOffScreen = false;

		// Random choice: rand below 0.33 gives LEFT, below 0.66 gives TOP, otherwise BOTTOM stays.
		if (requestedOrientation == null)
		{
			this.orientation = ORIENTATION.BOTTOM;
			double rand = Math.random();
			if (rand < 0.33)
			{
				this.orientation = ORIENTATION.LEFT;
			}
			else if (rand < 0.66)
			{
				this.orientation = ORIENTATION.TOP;
			}

			// resolve conflicts
			if (this.avoidableGroundhogManager != null)
			{
				ORIENTATION avoidOrientation = this.avoidableGroundhogManager
						.getCurrentOrientation();

				// On a clash, takes the next ordinal and wraps; for example, avoiding TOP (ordinal
				// 2) gives 3, which wraps to 0, BOTTOM.
				if (avoidOrientation == orientation)
				{
					// choose the next orientation in the list
					int newIndex = avoidOrientation.ordinal() + 1;
					if (newIndex >= ORIENTATION.values().length)
					{
						newIndex = 0;
					}
					orientation = ORIENTATION.values()[newIndex];
				}
			}
		}
		else
		{
			this.orientation = requestedOrientation;
		}

		// Wait of 0..149 frames before reversing; tween duration falls between 0.1 and 0.8.
		this.idleTimer = (int) (150 * Math.random());
		float tweenDuration = .1f + .7f * (float)Math.random();
		float xTmp, yTmp;

		switch (orientation)
		{
		case LEFT:
			// random y coordinate
			yTmp = drawableRect.top + (float) Math.random()
					* (drawableRect.height() - bodyBitmap.getHeight());
			// Starts at left minus height minus half width and ends half a width plus 2dp left of
			// the edge, at a fixed y.
			bodyAnimator
					.load(this.drawableRect, density,
							drawableRect.left - bodyBitmap.getHeight()
									- bodyBitmap.getWidth() / 2.0f,
							yTmp,
							drawableRect.left - bodyBitmap.getWidth() / 2.0f
									- 2 * density,
							yTmp, tweenDuration);

			// The matrix is set now so the next draw, which runs before animateBody, already uses
			// the new orientation.
			matrix.setRotate(90, bodyBitmap.getWidth() / 2.0f, bodyBitmap.getHeight());
			matrix.postTranslate(bodyAnimator.x, bodyAnimator.y);
			break;
		case TOP:
			// random x coordinate
			xTmp = drawableRect.left + (float) Math.random()
					* (drawableRect.width() - bodyBitmap.getWidth());
			// Starts two bitmap heights above top and ends one height plus 2dp above it, at a
			// fixed x.
			bodyAnimator.load(
					this.drawableRect,
					density,
							xTmp,
							drawableRect.top - bodyBitmap.getHeight() * 2,
							xTmp,
							drawableRect.top - bodyBitmap.getHeight() - 2 * density,
							tweenDuration);

			matrix.setRotate(180, bodyBitmap.getWidth() / 2.0f, bodyBitmap.getHeight());
			matrix.postTranslate(bodyAnimator.x, bodyAnimator.y);
			break;
		case BOTTOM:
		default:
			// random x coordinate
			xTmp = drawableRect.left + (float) Math.random()
					* (drawableRect.width() - bodyBitmap.getWidth());
			// Rises one bitmap height from the bottom edge at a fixed x.
			bodyAnimator.load(this.drawableRect, density,
					xTmp,
							drawableRect.bottom,
					xTmp,
							drawableRect.bottom - bodyBitmap.getHeight(),
					tweenDuration);

			matrix.setTranslate(bodyAnimator.x, bodyAnimator.y);
			break;
		}
	}

	@Override
	public void load(Rect surfaceRect, float density)
	{
		// The surface rectangle doubles as the drawable area.
		this.load(surfaceRect, surfaceRect, density);
	}

	/**
	 * Randomizing is always on here; the placeholder tween, 100dp from the left at the bottom, is
	 * replaced straight away by randomizeLocation.
	 */
	public void load(Rect surfaceRect, Rect drawableRect, float density)
	{
		this.drawableRect = drawableRect;
		this.density = density;
		randomizeLocation = true;

		bodyBitmap = this.loadBitmap(groundhogType.bodyBitmapId);
		// load body animator
		bodyAnimator.load(drawableRect, density,
				drawableRect.left + 100 * density,
				drawableRect.bottom - bodyBitmap.getHeight(),
				drawableRect.left + 100 * density,
				drawableRect.bottom - bodyBitmap.getHeight(),
				1);

		eyesDrawable = new BlinkingDrawable(context, groundhogType.eyesBitmapId);
		eyesDrawable.load(drawableRect, density);
		eyesDrawable.x = groundhogType.xEyesOffset * density;
		eyesDrawable.y = groundhogType.yEyesOffset * density;

		touchRect = new RectF(0,0, bodyBitmap.getWidth(), bodyBitmap.getHeight());
		
		this.randomizeLocation();
	}

	/**
	 * Unlike the three-argument load, the caller picks whether to randomize, and the first
	 * placement always uses BOTTOM, skipping the avoidance check.
	 */
	public void load(Rect surfaceRect, Rect drawableRect, float density, boolean randomize)
	{
		this.drawableRect = drawableRect;
		this.density = density;
		this.randomizeLocation = randomize;

		bodyBitmap = this.loadBitmap(groundhogType.bodyBitmapId);
		// load body animator
		bodyAnimator.load(drawableRect, density,
				drawableRect.left + 100 * density,
				drawableRect.bottom - bodyBitmap.getHeight(),
				drawableRect.left + 100 * density,
				drawableRect.bottom - bodyBitmap.getHeight(),
				1);

		eyesDrawable = new BlinkingDrawable(context, groundhogType.eyesBitmapId);
		eyesDrawable.load(drawableRect, density);
		eyesDrawable.x = groundhogType.xEyesOffset * density;
		eyesDrawable.y = groundhogType.yEyesOffset * density;

		touchRect = new RectF(0,0, bodyBitmap.getWidth(), bodyBitmap.getHeight());

		this.randomizeLocation(ORIENTATION.BOTTOM);
	}

	/**
	 * After this, load must run again before draw, which uses both bitmaps.
	 */
	@Override
	public void destroy()
	{
		this.recycle(bodyBitmap);
		bodyBitmap = null;
		if (eyesDrawable != null)
		{
			eyesDrawable.destroy();
			eyesDrawable = null;
		}
	}

	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			// Maps the body bounds through the current rotation and translation into axis-aligned
			// screen bounds for the hit test.
			this.matrix.mapRect(tempTouchRect, touchRect);
			if (this.isRectangleTouched(tempTouchRect.left, tempTouchRect.top, tempTouchRect.width(), tempTouchRect.height(), event))
			{
				// Resets the wait to 90 frames so a tapped groundhog stays out longer.
				this.idleTimer = 90;
				if (this.groundhogType == GROUNDHOG_TYPE.MOM)
					QuestMessageManager.onGroundhogMomInteractionEvent();
				else
					QuestMessageManager.onGroundhogDadInteractionEvent();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			break;
		}
		// Always returns false, so the event is never consumed.
		return false;
	}
}
