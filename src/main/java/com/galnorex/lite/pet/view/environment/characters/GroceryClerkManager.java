/*
 * Draws a grocery clerk body bitmap anchored by its bottom-right corner, with two swinging ear
 * drawables driven by a pitch value. A tap on the body bounds reports a grocery shop-keeper tap to
 * PetEventManager. The four-argument load must run before draw or onTouchEvent; the two-argument
 * override does nothing.
 */
package com.galnorex.lite.pet.view.environment.characters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.control.ShopManager;
import com.galnorex.lite.pet.view.DrawableManager;
import com.galnorex.lite.pet.view.components.SwingingDrawable;

public class GroceryClerkManager extends DrawableManager
{
	private Bitmap bodyBitmap = null;
	private float xBody = 0;
	private float yBody = 0;
	private Paint paint = new Paint();
	private SwingingDrawable leftEarDrawable = null;
	private SwingingDrawable rightEarDrawable = null;

	public GroceryClerkManager(Context context) {
		super(context);
	}

	/**
	 * The same pitch drives both ears, halved for the left one.
	 */
	public void draw(Canvas c, float pitch) {
		c.drawBitmap(bodyBitmap, xBody, yBody, paint);

		// left ear swings half as far as the right one
		leftEarDrawable.draw(c, pitch / 2.0f);
		rightEarDrawable.draw(c, pitch);
	}

	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				float left = xBody;
				float top = yBody;
				// The hit area is the body bitmap's bounds at its drawn position.
				float right = xBody + bodyBitmap.getWidth();
				float bottom = yBody + bodyBitmap.getHeight();
				if (isRectangleTouched(left, top, right - left, bottom - top, event)) {
					PetEventManager.getInstance().onUserTapsShopKeeper(ShopManager.SHOP_TYPE.GROCERIES);
					// Returning true consumes the tap; misses fall through to false.
					return true;
				}
				break;
		}
		return false;
	}

	@Override
	public void load(Rect validSurfaceRect, float density) {
	}

	/**
	 * The offsets are used as the bottom-right corner without density scaling; for example, x 500
	 * with a 300-pixel-wide bitmap gives xBody 200.
	 */
	public void load(Rect validSurfaceRect, float density, float xRightOffsetDP, float yBottomOffsetDP) {
		// load body
		bodyBitmap = loadBitmap(R.drawable.grocery_clerk);

		// set body to right spot
		this.xBody = xRightOffsetDP - bodyBitmap.getWidth();
		this.yBody = yBottomOffsetDP - bodyBitmap.getHeight();

		// load ears
		leftEarDrawable = new SwingingDrawable(context, R.drawable.grocery_clerk_ear_left);
		// Ear positions are density-scaled offsets from the body's top-left; the left ear gets 3dp
		// where the right ear gets 6dp.
		leftEarDrawable.load(validSurfaceRect, density, (xBody + 154 * density), (yBody + 71 * density), 3 * density, 0);

		rightEarDrawable = new SwingingDrawable(context, R.drawable.grocery_clerk_ear_right);
		rightEarDrawable.load(validSurfaceRect, density, (xBody + 212 * density), (yBody + 59 * density), 6 * density, 0);
	}

	@Override
	public void destroy() {
		// Ears are destroyed only if loaded, so destroy is safe to call before load.
		recycle(bodyBitmap);
		bodyBitmap = null;

		// cleanup ears
		if (leftEarDrawable != null)
		{
			leftEarDrawable.destroy();
			leftEarDrawable = null;
		}

		if (rightEarDrawable != null)
		{
			rightEarDrawable.destroy();
			rightEarDrawable = null;
		}
	}
}
