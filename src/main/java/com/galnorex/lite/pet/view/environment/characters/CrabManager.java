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

/**
 * Shop keeper crab. Claws flip between open and closed after random frame counts, and the mouth
 * switches to a random shape. Tapping the body opens the accessories shop.
 */
public class CrabManager extends DrawableManager {
	private enum MOUTH_TYPE {
		/**
		 * Mouth offsets from the body's top-left corner, multiplied by density in loadMouth.
		 */
		SMILE(33.0f, 45.0f), POOCH(96.0f, 51.0f), WHISTLE(117.0f, 43.0f);
		
		public float x = 0.0f;
		public float y = 0.0f;
		
		MOUTH_TYPE(float xx, float yy) {
			x = xx;
			y = yy;
		}
	};
	
	private final int OPEN_MAX_FRAME_COUNT = 105;
	private final int CLOSED_MAX_FRAME_COUNT = 15;
	private final int MOUTH_MAX_FRAME_COUNT = 60;
	
	private float density = 1.0f;
	
	private SwingingDrawable _eyeLeft = null;
	private SwingingDrawable _eyeRight = null;
	
	private Bitmap _bodyBitmap = null;
	private float _xBody = 0.0f;
	private float _yBody = 0.0f;
	
	// claw variables
	private float _xLeftClaw = 0.0f;
	private float _yLeftClaw = 0.0f;
	private float _xRightClaw = 0.0f;
	private float _yRightClaw = 0.0f;
	private Bitmap _clawLeftOpen = null;
	private Bitmap _clawLeftClosed = null;
	private Bitmap _clawRightOpen = null;
	private Bitmap _clawRightClosed = null;
	private int _leftClawTimer = 0;
	private boolean _isLeftClawClosed = false;	
	private int _rightClawTimer = 0;
	private boolean _isRightClawClosed = false;
	private int _leftClawMaxFrameCount = OPEN_MAX_FRAME_COUNT;
	private int _rightClawMaxFrameCount = OPEN_MAX_FRAME_COUNT;

	// mouth variables
	private Bitmap _mouth0 = null;
	private Bitmap _mouth1 = null;
	private Bitmap _mouth2 = null;
	private Bitmap _currentMouth = null;
	private float _xMouth = 0.0f;
	private float _yMouth = 0.0f;
	private int _mouthTimer = 0;
	private int _mouthMaxFrameCount = 30;
	
	public CrabManager(Context context) {
		super(context);
		// Each claw starts with its own random open time of 1 to 105 frames, so the two claws do
		// not snap in step.
		_leftClawMaxFrameCount = (int)(Math.random() * OPEN_MAX_FRAME_COUNT) + 1;
		_rightClawMaxFrameCount = (int)(Math.random() * OPEN_MAX_FRAME_COUNT) + 1;
	}

	/**
	 * load() must run first, because every bitmap and eye drawn here is created there.
	 */
	public void draw(Canvas c, Paint p, float rotate) {
		// draw the eyes before the body because they are peaking out from under it
		_eyeLeft.draw(c, rotate * -1.0f);
		_eyeRight.draw(c, rotate * -1.0f);
		
		// draw body
		c.drawBitmap(_bodyBitmap, _xBody, _yBody, p);
		
		// draw the left claw
		if (_isLeftClawClosed == false) {
			c.drawBitmap(_clawLeftOpen, _xLeftClaw, _yLeftClaw, p);
			// increment the frame count
			_leftClawTimer += 1;
			// if the count is high enough, switch the claw state and reset, determine the max framecount for the next state
			if (_leftClawTimer > _leftClawMaxFrameCount) {
				// Closed time is 1 to 15 frames. The timer switches only once it exceeds the
				// limit, so a state lasts limit + 1 frames.
				_leftClawMaxFrameCount = (int)(Math.random() * CLOSED_MAX_FRAME_COUNT) + 1;
				_isLeftClawClosed = true;
				_leftClawTimer = 0;
			}
		} else if (_isLeftClawClosed == true) {
			c.drawBitmap(_clawLeftClosed, _xLeftClaw, _yLeftClaw, p);
			// increment the frame count
			_leftClawTimer += 1;
			// if the count is high enough, switch the claw state and reset, determine the max framecount for the next state
			if (_leftClawTimer > _leftClawMaxFrameCount) {
				_leftClawMaxFrameCount = (int)(Math.random() * OPEN_MAX_FRAME_COUNT) + 1;
				_isLeftClawClosed = false;
				_leftClawTimer = 0;
			}
		}
		
		// draw the right claw
		if (_isRightClawClosed == false) {
			c.drawBitmap(_clawRightOpen, _xRightClaw, _yRightClaw, p);
			// increment the frame count
			_rightClawTimer += 1;
			// if the count is high enough, switch the claw state and reset determine the max framecount for the next state
			if (_rightClawTimer > _rightClawMaxFrameCount) {
				_rightClawMaxFrameCount = (int)(Math.random() * CLOSED_MAX_FRAME_COUNT) + 1;
				_isRightClawClosed = true;
				_rightClawTimer = 0;
			}
		} else if (_isRightClawClosed == true) {
			c.drawBitmap(_clawRightClosed, _xRightClaw, _yRightClaw, p);
			// increment the frame count
			_rightClawTimer += 1;
			// if the count is high enough, switch the claw state and reset, determine the max framecount for the next state
			if (_rightClawTimer > _rightClawMaxFrameCount) {
				_rightClawMaxFrameCount = (int)(Math.random() * OPEN_MAX_FRAME_COUNT) + 1;
				_isRightClawClosed = false;
				_rightClawTimer = 0;
			}
		}
		
		// update the mouth animation
		_mouthTimer += 1;
		// The new mouth is picked uniformly from the three and may repeat the current one.
		// loadMouth resets the timer either way.
		if (_mouthTimer > _mouthMaxFrameCount) {
			loadMouth(MOUTH_TYPE.values()[(int)(Math.random() * MOUTH_TYPE.values().length)]);	
		}
		// draw the mouth on top of the body
		c.drawBitmap(_currentMouth, _xMouth, _yMouth, p);
	}
	
	
	/**
	 * Only ACTION_DOWN inside the body's bounding box counts; claws and eyes are not hit-tested.
	 * Returns false after destroy(), when the body is null.
	 */
	public boolean onTouchEvent(MotionEvent e) {
		boolean handled = false;

		switch(e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (_bodyBitmap != null) {
				if (isRectangleTouched(_xBody, _yBody, _bodyBitmap.getWidth(), _bodyBitmap.getHeight(), e)) {
					PetEventManager.getInstance().onUserTapsShopKeeper(ShopManager.SHOP_TYPE.ACCESSORIES);
					handled = true;
				}
			}
			break;
		}
			
		return handled;
	}

	@Override
	public void destroy() {
		if (_eyeLeft != null) {
			_eyeLeft.destroy();
			_eyeLeft = null;
		}
		if (_eyeRight != null) {
			_eyeRight.destroy();
			_eyeRight = null;
		}
		if (_bodyBitmap != null) {
			_bodyBitmap.recycle();
			_bodyBitmap = null;
		}
		if (_clawLeftOpen != null) {
			_clawLeftOpen.recycle();
			_clawLeftOpen = null;
		}
		if (_clawLeftClosed != null) {
			_clawLeftClosed.recycle();
			_clawLeftClosed = null;
		}
		if (_clawRightOpen != null) {
			_clawRightOpen.recycle();
			_clawRightOpen = null;
		}
		if (_clawRightClosed != null) {
			_clawRightClosed.recycle();
			_clawRightClosed = null;
		}
		if (_mouth0 != null) {
			_mouth0.recycle();
			_mouth0 = null;
		}
		if (_mouth1 != null) {
			_mouth1.recycle();
			_mouth1 = null;
		}
		if (_mouth2 != null) {
			_mouth2.recycle();
			_mouth2 = null;
		}
		// _currentMouth only points at one of the three mouth bitmaps, so clearing it is enough.
		_currentMouth = null;
	}

	@Override
	public void load(Rect surfaceRect, float dens) {
		density = dens;
		
		_bodyBitmap = loadBitmap(R.drawable.crab_body);
		
		float surfaceWidth = surfaceRect.width();
		float bodyWidth = _bodyBitmap.getWidth();
		// The shelf x comes from a 480-wide layout, and the usable shelf width is added in density
		// units. With _xBody 500, body 150 and surface 800, the body moves right by (800 - 500 -
		// 150) / 2 = 75 to 575.
		_xBody = ((ShopManager.SHOP_TYPE.ACCESSORIES.shelfXCoordinate * surfaceWidth / 480.0f) + (ShopManager.SHOP_TYPE.ACCESSORIES.shelfUsableWidth * density));
		float offsetCenter = (surfaceWidth - _xBody - bodyWidth) / 2.0f;
		// The body is only moved right. When the remaining space is negative it stays at the shelf
		// edge.
		if (offsetCenter > 0.0f) {
			_xBody += offsetCenter;
		}
	
		// Bottom of the body sits 13 density units above the surface bottom.
		_yBody = surfaceRect.height() - _bodyBitmap.getHeight() - 13.0f * density;
		
		// load claws
		_clawLeftClosed = loadBitmap(R.drawable.claw_close_left);
		_clawLeftOpen = loadBitmap(R.drawable.claw_open_left);
		_clawRightClosed = loadBitmap(R.drawable.claw_close_right);
		_clawRightOpen = loadBitmap(R.drawable.claw_open_right);
		
		// left claw coords
		_xLeftClaw = _xBody - 8.0f * density;
		_yLeftClaw = _yBody - 15.0f * density;
		// right claw coords
		_xRightClaw = _xBody + 109.0f * density;
		_yRightClaw = _yBody - 68.0f * density;
		
		_eyeLeft = new SwingingDrawable(context, R.drawable.crab_eye_left, _xBody + 76.0f * density, _yBody + 41.0f * density, 20.0f * density, 48.0f * density, true);
		_eyeLeft.load(surfaceRect, density);
		_eyeRight = new SwingingDrawable(context, R.drawable.crab_eye_right, _xBody + 110.0f * density, _yBody + 42.0f * density, 9.0f * density, 46.0f * density, true);
		_eyeRight.load(surfaceRect, density);
		
		// load mouth
		loadMouth(MOUTH_TYPE.SMILE);
	}

	private void loadMouth(MOUTH_TYPE type) {
		switch (type) {
			case SMILE:
				if (_mouth0 == null) {
					// Mouth bitmaps are loaded lazily, once each, and reused on later switches.
					_mouth0 = loadBitmap(R.drawable.crab_mouth0);
				}
				_currentMouth = _mouth0;
				break;
			case POOCH:
				if (_mouth1 == null) {
					_mouth1 = loadBitmap(R.drawable.crab_mouth1);
				}
				_currentMouth = _mouth1;
				break;
			case WHISTLE:
				if (_mouth2 == null) {
					_mouth2 = loadBitmap(R.drawable.crab_mouth2);
				}
				_currentMouth = _mouth2;
				break;
		}
	
		_xMouth = _xBody + (type.x * density);
		_yMouth = _yBody + (type.y * density);

		// set up next frame animation
		_mouthMaxFrameCount = 15 + (int)(Math.random() * MOUTH_MAX_FRAME_COUNT); 
		_mouthTimer = 0;
	}
}
