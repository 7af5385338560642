/*
 * Draws the farm shop keeper: a fixed body, plus a head that tilts with the device pitch and
 * carries wheat and cheek sprites that slide back and forth to look like chewing. A tap on the
 * figure becomes a farm shop event. The four-argument load must run before draw or onTouchEvent,
 * because it creates the bitmaps and the chewing animator they use. The two-argument load does
 * nothing. The head, wheat and cheek share one matrix, so they rotate as one piece. destroy
 * recycles the four bitmaps.
 */
package com.galnorex.lite.pet.view.environment.characters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.control.ShopManager;
import com.galnorex.lite.pet.view.DrawableManager;
import com.galnorex.lite.pet.view.animator.Tween2DAnimator;

public class FarmShopKeeperManager extends DrawableManager {

	//body
	private Bitmap bodyBitmap = null;
	private float xBody = 0f;
	private float yBody = 0f;
	
	//wheat
	private float xWheat = 0f;
	private float yWheat = 0f;
	
	//cheek
	private float xCheek = 0f;
	private float yCheek = 0f;
	
	//head
	private float xHead = 0f;
	private float yHead = 0f;
	private float xHeadPivot = 0f;
	private float yHeadPivot = 0f;
	
	private Paint paint = new Paint();
	private Matrix headMatrix = new Matrix();
	
	private Bitmap headBitmap = null;
	private Bitmap wheatBitmap = null;
	private Bitmap cheekBitmap = null;
	
	private Tween2DAnimator chewingAnimator = null;
	
	public FarmShopKeeperManager(Context context) {
		super(context);
		
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
	}

	public void draw(Canvas canvas, float pitch) {
		canvas.drawBitmap(bodyBitmap, xBody, yBody, paint);

		// Pitch beyond ±90 is mirrored back into range, so 120 becomes -(120-180)=60 and -150
		// becomes -(-150+180)=-30. For input within ±180, the rotation below therefore stays
		// within ±30 degrees.
		if (pitch > 90.0f) {
			pitch = -1f * (pitch - 180.0f);
		} else if (pitch < -90.0f) {
			pitch = -1f * (pitch + 180.0f);
		}
		// The rotation is about the head's bottom centre in the head bitmap's own coordinates, and
		// only then is it moved to the head position. This makes the head tip about its neck
		// rather than about the canvas origin.
		headMatrix.setRotate(pitch / 3f, xHeadPivot, yHeadPivot);
		headMatrix.postTranslate(xHead, yHead);

		
		// setMatrix replaces the whole canvas matrix, so the state is saved first and restored
		// after the head parts are drawn.
		canvas.save();
		canvas.setMatrix(headMatrix);
		canvas.drawBitmap(headBitmap, 0f, 0f, paint);
		
		//draw the chewed food around the origin
		canvas.drawBitmap(wheatBitmap, xWheat - chewingAnimator.x, yWheat, paint);
		// Wheat and cheek positions are in head-bitmap coordinates, so they rotate with the head.
		// The animator's x shifts both left by the same amount.
		canvas.drawBitmap(cheekBitmap, xCheek - chewingAnimator.x, yCheek, paint);
				
		// Each time the tween reaches its end it is reversed and given a new duration between 0.2
		// and 0.4. x then swings between 0 and 2 at an uneven pace.
		if (chewingAnimator.animateFrameToDest()) {
			chewingAnimator.reverseTween();
			//random 0 to 0.2 added to 0.2
			chewingAnimator.setDuration((float)Math.random() * 0.2f + 0.2f);
		}
		
		canvas.restore();
	}

	@Override
	public void load(Rect validRect, float density) {
		
	}

	public void load(Rect validRect, float density,
			float xRightOffsetDP, float yBottomOffsetDP) {
		
		bodyBitmap = loadBitmap(R.drawable.jed_body);
		headBitmap = loadBitmap(R.drawable.jed_head);
		
		// These two arguments are used as the absolute right and bottom edges of the body. For
		// example, an offset of 500 with a body width of 100 gives xBody 400.
		xBody = xRightOffsetDP - bodyBitmap.getWidth();
		yBody = yBottomOffsetDP - bodyBitmap.getHeight();

		// The pivot is the bottom centre of the head. The integer division drops half a pixel on
		// odd widths, so a width of 75 gives 37.
		xHeadPivot = headBitmap.getWidth() / 2;
		yHeadPivot = headBitmap.getHeight();
		// The head's pivot lands 85dp right of the body's left edge. Its bottom sits 21dp below
		// the body's top, so the two overlap.
		xHead = xBody + density * 85f - xHeadPivot; 
		yHead = yBody - headBitmap.getHeight() + density * 21f;
		
		wheatBitmap = loadBitmap(R.drawable.jed_wheat);
		cheekBitmap = loadBitmap(R.drawable.jed_cheek);

		// The wheat's right edge sits at 56dp in head coordinates.
		xWheat = density * 56f - wheatBitmap.getWidth();
		yWheat = density * 87f;
		
		xCheek = density * 54f;
		yCheek = density * 79f;
		
		
		chewingAnimator = new Tween2DAnimator();
		// The chewing tween moves x from 0 to 2 with y held at 0, and its first leg lasts 0.2.
		chewingAnimator.load(validRect, density, 0f, 0f, 2f, 0f, 0.2f);
	}
	
	//---------------------- motion handling ----------------------------------------------
	
	public boolean onTouchEvent(MotionEvent event) {
		boolean isTouchHandled = false;
		
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			
			// The hit box starts at the head's top and spans the body's width. Its height of head
			// plus body runs 21dp past the body's bottom, because the head overlaps the body by
			// that much.
			float xTouch = xBody;
			float yTouch = yHead;
			float width = bodyBitmap.getWidth();
			float height = headBitmap.getHeight() + bodyBitmap.getHeight();
			
			if (isRectangleTouched(xTouch, yTouch, width, height, event)) {
				
				PetEventManager.getInstance().onUserTapsShopKeeper(ShopManager.SHOP_TYPE.FARM_SHOP);
				isTouchHandled = true;
			}
		}
		
		return isTouchHandled;
	}
	
	//---------------------- resource handling --------------------------------------------
	
	@Override
	public void destroy() {
		// After destroy, draw must not be called, since the bitmaps are null.
		recycle(bodyBitmap);
		bodyBitmap = null;
		
		recycle(headBitmap);
		headBitmap = null;
		
		recycle(wheatBitmap);
		wheatBitmap = null;
		
		recycle(cheekBitmap);
		cheekBitmap = null;
	}
}
