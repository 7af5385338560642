/*
 * Assembles and draws a shopkeeper robot from a body bitmap, two swinging arms, an optional flame
 * effect and a head that tilts with the pitch passed to draw. The five-argument load must run
 * before draw or onTouchEvent, since it creates the arms and sets the body bitmap and position.
 * That load places the body from the given right and bottom edges, then positions the head, arms
 * and flames relative to that body. Drawing runs back to front: left arm, flames, body, head,
 * right arm. A tap inside the head-and-body box reports the electronics shop keeper event.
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
import com.galnorex.lite.pet.view.components.AnimationDrawable;
import com.galnorex.lite.pet.view.components.FlickeringDrawable;
import com.galnorex.lite.pet.view.components.SwingingDrawable;

public class JunkBotManager extends DrawableManager {

	private JunkBotHeadManager headDrawable = null;
	private SwingingDrawable leftArmDrawable = null;
	private SwingingDrawable rightArmDrawable = null;
	private FlickeringDrawable flamesDrawable = null;
	private Bitmap bodyBitmap = null;
	
	private float xBody = 0;
	private float yBody = 0;
	
	private Paint paint = new Paint();
	
	private boolean isInside = false;
	
	public JunkBotManager(Context context) {
		super(context);
		
		headDrawable = new JunkBotHeadManager(context);
	}

	public void draw(Canvas c, float pitch) {
		// The left arm gets the negated pitch, so it swings opposite to the right arm and head. It
		// is drawn first so the body is painted over it.
		leftArmDrawable.draw(c, -pitch);
		
		if (flamesDrawable != null)
			flamesDrawable.draw(c, paint);
		
		c.drawBitmap(bodyBitmap, xBody, yBody, paint);
		headDrawable.draw(c, pitch);
		rightArmDrawable.draw(c, pitch);
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		boolean isEventConsumed = false;
		
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// The hit box starts at xBody rather than the head's x. It runs from the head's top
			// down through the head and body heights, and it ignores the head's rotation.
			if (isRectangleTouched(xBody, headDrawable.y, bodyBitmap.getWidth(), headDrawable.headBitmap.getHeight() + bodyBitmap.getHeight(), event)) {
				PetEventManager.getInstance().onUserTapsShopKeeper(ShopManager.SHOP_TYPE.ELECTRONICS);
				isEventConsumed = true;
			}
		}
		
		return isEventConsumed;
	}

	@Override
	public void load(Rect validSurfaceRect, float density) {
		//left intentionally blank, junkbot must be loaded by providing x and y values.
	}
	
	public void load(Rect validSurfaceRect, float density, float xRightOffsetDP, float yBottomOffsetDP) {
		// Callers that omit the flag get the inside variant, with no flames.
		load(validSurfaceRect, density, xRightOffsetDP, yBottomOffsetDP, true);
	}
	
	public void load(Rect validSurfaceRect, float density, float xRightOffsetDP, float yBottomOffsetDP, boolean isInside) {
		this.isInside = isInside;
		
		// Arm offsets are dp values scaled by density, measured from the body's top-left corner.
		// The outside variant moves both arms 18 dp left (40 to 22 and 87 to 69).
		float xLefArmOffset = 40 * density;
		float yLeftArmOffset = 46 * density;
		float xRightArmOffset = 87 * density;
		float yRightArmOffset = 48 * density;
		
		if (isInside) {
			bodyBitmap = loadBitmap(R.drawable.junkbot_body);
		} else {
			bodyBitmap = loadBitmap(R.drawable.junkbot_body_only);
			xLefArmOffset = 22 * density;
			xRightArmOffset = 69 * density;
			
			// Only the outside variant creates flames. draw and setFlamesEnabled skip them while
			// the field is null.
			flamesDrawable = new FlickeringDrawable(context, R.drawable.junkybot_flames);
			flamesDrawable.setTiming(0.5f, 0.2f, 0.75f);
			flamesDrawable.load(validSurfaceRect, density);
		}
		
		// The offsets act as the body's right and bottom edges. For example, 300 with a body 120
		// wide gives xBody 180.
		xBody = xRightOffsetDP - bodyBitmap.getWidth();
		yBody = yBottomOffsetDP - bodyBitmap.getHeight();
		
		if (flamesDrawable != null) {
			flamesDrawable.setX(xBody + (4 * density));
			flamesDrawable.setY(yBody + (160 * density));
		}
		
		// The head's load reads xBody, yBody and isInside from this instance, so it must come
		// after they are set above.
		headDrawable.load(validSurfaceRect, density);
		
		leftArmDrawable = new SwingingDrawable(context, R.drawable.junkbot_arm_left);
		leftArmDrawable.load(validSurfaceRect, density, xBody + xLefArmOffset, yBody + yLeftArmOffset, 46 * density, 5 * density);
		
		rightArmDrawable = new SwingingDrawable(context, R.drawable.junkbot_arm_right);
		rightArmDrawable.load(validSurfaceRect, density, xBody + xRightArmOffset, yBody + yRightArmOffset, 34 * density, 4 * density);
	}
	
	public void setFlamesEnabled(boolean isEnabled) {
		if (flamesDrawable != null)
			flamesDrawable.setVisible(isEnabled);
	}
	
	@Override
	public void destroy() {
		if (headDrawable != null) {
			headDrawable.destroy();
			headDrawable = null;
		}
		
		if (leftArmDrawable != null) {
			leftArmDrawable.destroy();
			leftArmDrawable = null;
		}
		
		if (rightArmDrawable != null) {
			rightArmDrawable.destroy();
			rightArmDrawable = null;
		}
		
		if (flamesDrawable != null) {
			flamesDrawable.destroy();
			flamesDrawable = null;
		}
		
		// The body bitmap is released last, after every child drawable has been destroyed.
		recycle(bodyBitmap);
		bodyBitmap = null;
	}
	
	/**
	 * This is a non-static inner class, so it shares the outer instance's body position and
	 * isInside flag.
	 */
	private class JunkBotHeadManager extends DrawableManager {
		
		private static final float maxPitch = 45.0f;
		private static final float minPitch = -45.0f;
		
		private AnimationDrawable topLED = null;
		private AnimationDrawable bottomLED = null;
		private AnimationDrawable faceAnimation = null;
		private Bitmap headBitmap = null;
		private Matrix m = new Matrix();
		private Paint paint = new Paint();
		
		private float x = 0f;
		private float y = 0f;
		
		private float xPivot = 0f;
		private float yPivot = 0f;
		
		public JunkBotHeadManager(Context context) {
			super(context);
			
			topLED = new AnimationDrawable(context, new int[]{R.drawable.junkbot_led_yellow, R.drawable.junkbot_led_red}, AnimationDrawable.ALIGNMENT.TOP_LEFT, false, 15);			
			bottomLED = new AnimationDrawable(context, new int[]{R.drawable.junkbot_led_yellow, R.drawable.junkbot_led_red}, AnimationDrawable.ALIGNMENT.TOP_LEFT, false, 15);
			faceAnimation = new AnimationDrawable(context, new int[]{R.drawable.junkbot_face_blink, R.drawable.junkbot_face_chewy, R.drawable.junkbot_face_happy, R.drawable.junkbot_face_question, R.drawable.junkbot_face_yawn}, AnimationDrawable.ALIGNMENT.TOP_LEFT, 60);
			headBitmap = loadBitmap(R.drawable.junkbot_head);
			
			paint.setFilterBitmap(true);
			paint.setAntiAlias(true);
		}

		public void draw(Canvas c, float pitch) {
			// Pitch beyond ±90 is folded back before clamping to ±45. For example, 120 becomes
			// -(120-180) = 60 and is then clamped to 45, while -150 becomes -(-150+180) = -30.
			if (pitch > 90) {
				pitch = -1 * (pitch - 180);
			} else if (pitch < -90) {
				pitch = -1 * (pitch + 180);
			}
			
			if (pitch < minPitch) {
				pitch = minPitch;
			} else if (pitch > maxPitch) {
				pitch = maxPitch;
			}
			
			// The head rotates about its pivot and is then moved to x,y. The LEDs and face are
			// drawn in the same transformed space, so they tilt with the head. restore keeps the
			// rotation from reaching the right arm drawn afterwards.
			c.save();
			m.setRotate(pitch, xPivot, yPivot);
			m.postTranslate(x, y);
			c.concat(m);
			c.drawBitmap(headBitmap, 0, 0, paint);
			topLED.draw(c, paint);
			bottomLED.draw(c, paint);
			faceAnimation.draw(c, paint);
			
			c.restore();
		}
		
		@Override
		public void load(Rect validSurfaceRect, float density) {
			// Subtracting the pivot from x puts the pivot 58 dp (inside) or 40 dp (outside) right
			// of the body's left edge. The head's bottom overlaps the body top by 10 dp.
			xPivot = (31 * density);
			yPivot = (81 * density);
			
			if (isInside) {
				this.x = JunkBotManager.this.xBody + (58 * density) - xPivot;
			} else {
				this.x = JunkBotManager.this.xBody + (40 * density) - xPivot;
			}
			this.y = JunkBotManager.this.yBody - headBitmap.getHeight() + (10 * density);
			
			topLED.load(validSurfaceRect, density, (49 * density), (42 * density));
			// The bottom LED sits 3 dp below the top LED's bottom edge, so topLED must be loaded
			// first.
			bottomLED.load(validSurfaceRect, density, (50 * density), topLED.y + topLED.getApproximateHeight() + (3 * density));
			faceAnimation.load(validSurfaceRect, density, (17 * density), (57 * density));
		}

		@Override
		public void destroy() {
			if (topLED != null) {
				topLED.destroy();
				topLED = null;
			}
			
			if (bottomLED != null) {
				bottomLED.destroy();
				bottomLED = null;
			}
			
			if (faceAnimation != null) {
				faceAnimation.destroy();
				faceAnimation = null;
			}
			
			recycle(headBitmap);
			headBitmap = null;
		}	
	}
}
