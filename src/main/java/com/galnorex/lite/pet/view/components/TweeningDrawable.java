package com.galnorex.lite.pet.view.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.galnorex.lite.pet.view.DrawableManager;

/**
 * Easy way to tween right or left at the same inertia. Not meant to be super-versatile. To be used for drawables
 * that need to tween slowly across the screen horizontally.
 */
public class TweeningDrawable extends DrawableManager {

	private Paint paint = null;
	private Bitmap currentBitmap = null;
	private Bitmap originalBitmap = null;
	private Bitmap horizontallyFlippedBitmap = null;
	private float x = 0.0f;
	private float y = 0.0f;
	private float destX = 0.0f;
	private float deltaX = 0.0f;
	public boolean isVisible = false;
	private float width = 0.0f;
	private float height = 0.0f;
	private boolean manageMemory = false;
	
	public TweeningDrawable(Context context, int bitmapId, Paint paint) {
		super(context);
		originalBitmap = loadBitmap(bitmapId);
		manageMemory = true;
		init(paint);
	}
	
	public TweeningDrawable(Context context, Bitmap bitmap, Paint paint) {
		super(context);
		this.originalBitmap = bitmap;
		manageMemory = false;
		init(paint);
	}
	
	private void init(Paint paint) {
		this.paint = paint;
		currentBitmap = originalBitmap;
		// These are cached once from the original bitmap and do not change when the flipped bitmap
		// is shown.
		width = currentBitmap.getWidth();
		height = currentBitmap.getHeight();
		// This changes the caller's Paint, which may be shared with other drawables.
		paint.setFilterBitmap(true);
		paint.setAntiAlias(true);
	}

	public float getWidth() {
		return width;
	}
	
	public float getHeight() {
		return height;
	}
	
	public void draw(Canvas canvas) {
		if (isVisible) {
			canvas.drawBitmap(currentBitmap, x, y, paint);
			// The bitmap is drawn before x advances. The drawable hides on the frame where x
			// reaches or passes destX.
			x += deltaX;
			
			if (deltaX > 0.0f) {
				if (x >= destX) {
					isVisible = false;
				}
			}
			else if (x <= destX) {
				isVisible = false;
			}
		}
	}

	@Override
	public void destroy() {
		// Only a bitmap loaded here is recycled. A bitmap passed to the constructor stays owned by
		// the caller, while the flipped copy is always created here.
		if (manageMemory && originalBitmap != null) {
			originalBitmap.recycle();
			originalBitmap = null;
		}
		
		if (horizontallyFlippedBitmap != null) {
			horizontallyFlippedBitmap.recycle();
			horizontallyFlippedBitmap = null;
		}
		
		currentBitmap = null;
	}
	
	/**
	 * Begin the tweening path.
	 * @param x left corner of drawable to start at
	 * @param y top corner of drawable to start at
	 * @param destX destination of drawable
	 * @param secondsToTween number of secondsToTween (roughly) for tween to take
	 * @param isFlipped flipped images to go in opposite direction
	 */
	public void setPath(float x, float y, float destX, float secondsToTween, boolean isFlipped) {
		this.x = x;
		this.y = y;
		this.destX = destX;
		// This assumes about 30 draw calls per second. For example, going from 0 to 300 over 2
		// seconds moves 5 px per frame. secondsToTween must be positive to give a finite step.
		deltaX = (destX - this.x) / (30f * secondsToTween);
		
		if (isFlipped) {
			if (horizontallyFlippedBitmap == null) {
				horizontallyFlippedBitmap = createHorizontallyFlippedBitmap(originalBitmap);
			}
			currentBitmap = horizontallyFlippedBitmap;
			// A flipped path runs in reverse: it starts at destX and travels back to the given x.
			deltaX *= -1;
			this.x = this.destX;
			this.destX = x;
		}
		else {
			currentBitmap = originalBitmap;
		}
		
		this.isVisible = true;
	}

	@Override
	public void load(Rect validSurfaceRect, float density) {
	}

	public boolean onTouchEvent(MotionEvent event) {
		if (currentBitmap == null || !isVisible) {
			return false;
		}
		
		return isRectangleTouched(x, y, currentBitmap.getWidth(), currentBitmap.getHeight(), event);
	}
}
