/*
 * Draws a spirit as a body bitmap with an optional face bitmap on top, and drives two tweens from
 * the per-frame draw calls: one fades the whole spirit in and out, and one squeezes the face
 * vertically to make it blink. The four-argument load must run before draw or onTouchEvent,
 * because it creates both animators and sets the position. In auto-fading mode the spirit keeps
 * fading in and out on random timers. Otherwise it only fades out some frames after requestShow,
 * and a tap on the body starts a fade-out.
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
import com.galnorex.lite.pet.view.DrawableManager;
import com.galnorex.lite.pet.view.animator.Tween1DAnimator;

public class SpiritManager extends DrawableManager {


	/**
	 * Each constant holds a body drawable, a face drawable (0 means no face, as for SPIRIT_3), the
	 * face offset from the body in dp, and the face rotation in degrees.
	 */
	public static enum SPIRIT {
		SPIRIT_0(R.drawable.spirit_body_0, R.drawable.spirit_eyes_0, 12, 16, 0),
		SPIRIT_1(R.drawable.spirit_body_1, R.drawable.spirit_eyes_1_2, 27, 5, 42, 26),
		SPIRIT_2(R.drawable.spirit_body_2, R.drawable.spirit_eyes_1_2, 38, 6, 45),
		SPIRIT_3(R.drawable.spirit_body_3, 0, 0, 0, 0, 36),
		SPIRIT_4(R.drawable.spirit_body_4, R.drawable.spirit_eyes_4, 15, 8, 0, 22),
		SPIRIT_5(R.drawable.spirit_body_5, R.drawable.spirit_mouth_5, 21, 17, 0, 25)
		;
		public int bodyBitmapId = 0;
		public int faceBitmapId = 0;
		public float xFace = 0;
		public float yFace = 0;
		public float faceRotate = 0;
		public float xFaceCenter = 0;

		private SPIRIT(int pbodyId) {
			init(pbodyId, 0, 0, 0, 0, 0);
		}

		private SPIRIT(int pbodyId, int pfaceId, float pxface, float pyface,
				float pfaceRotate) {
			init(pbodyId, pfaceId, pxface, pyface, pfaceRotate, 0);
		}

		private SPIRIT(int pbodyId, int pfaceId, float pxface, float pyface,
				float pfaceRotate, float pxFaceCenter) {
			init(pbodyId, pfaceId, pxface, pyface, pfaceRotate, pxFaceCenter);
		}

		private void init(int pbodyId, int pfaceId, float pxface, float pyface,
				float pfaceRotate, float pxFaceCenter) {
			bodyBitmapId = pbodyId;
			faceBitmapId = pfaceId;
			xFace = pxface;
			yFace = pyface;
			faceRotate = pfaceRotate;
			xFaceCenter = pxFaceCenter;
		}
	};

	public static interface SpiritListener {
		public void onSpiritFlownAwayEvent();
		public void onSpiritCaughtEvent();
	}

	public float x = 0;
	public float y = 0;
	private Bitmap bodyBitmap = null;
	private Bitmap faceBitmap = null;
	private float xFace = 0;
	private float yFace = 0;
	private float faceRotate = 0;
	private float faceScaleYPivot = 0;
	private Matrix faceMatrix = new Matrix();
	private Paint paint = new Paint();
	private Tween1DAnimator scaleAnimator = null;
	private Tween1DAnimator fadeAnimator = null;
	/**
	 * Both timers count frames: each draw call takes one from them.
	 */
	private int blinkTimer = 30;
	private int fadeTimer = 30;
	private boolean isAutoFading = true;
	private SPIRIT type = null;

	public SpiritManager(Context context, SPIRIT spiritType) {
		super(context);
		type = spiritType;
		paint.setFilterBitmap(true);
		paint.setAntiAlias(true);
	}

	public void draw(Canvas c) {
		// The alpha is read before animateFrame, so each frame is painted with the value from the
		// previous step.
		paint.setAlpha( (int)fadeAnimator.currentValue);

		// ---animate transparency (fade)
		fadeAnimator.animateFrame();
		if (isAutoFading) {
			fadeTimer--;
			if (fadeTimer < 0) {
				if (fadeAnimator.currentValue < 128) {
					// The spirit is mostly transparent, so it fades in with a random second
					// argument of 0.6–1.2 and then stays visible for 60–300 frames (60 +
					// rand·240).
					fadeAnimator.setTweeningToTarget(255, (float) Math.random() * .6f + .6f);
					fadeTimer = (int) (60 + Math.random() * 30.0 * 8.0);
				} else {
					// The spirit is mostly opaque, so it fades out with a second argument of
					// 0.1–0.5 and waits only 30–60 frames before the next switch.
					fadeAnimator.setTweeningToTarget(0, (float) Math.random() * .4f + .1f);
					fadeTimer = (int) (30 + Math.random() * 30.0 * 1.0);
				}
			}
		} else {
			// In manual mode a fade-out starts only after a finished fade-in leaves the spirit
			// near opaque (above 200) and the timer set by requestShow runs out.
			if (fadeAnimator.state == Tween1DAnimator.STATE.IDLE && fadeAnimator.currentValue > 200) {
				fadeTimer--;
				if (fadeTimer < 0) {
					fadeAnimator.setTweeningToTarget(0, (float) Math.random() * .4f + .1f);
				}
			}
		}

		if (bodyBitmap != null) {
			c.drawBitmap(bodyBitmap, x, y, paint);
		}
		if (faceBitmap != null) {
			// ---animate blink
			faceMatrix.setScale(1f, scaleAnimator.currentValue, 0, faceScaleYPivot);
			if (faceRotate != 0) {
				// The face is rotated about the canvas origin before it is moved to its offset.
				// This keeps the turn local to the face bitmap.
				faceMatrix.postRotate(faceRotate);
			}
			faceMatrix.postTranslate(xFace, yFace);
			c.drawBitmap(faceBitmap, faceMatrix, paint);

			scaleAnimator.animateFrame();
			blinkTimer--;
			if (blinkTimer < 0) {
				// A blink target is a random openness from 0.1 to 1. The clamp keeps the face from
				// vanishing.
				float scaleTarget = (float)Math.random();
				if (scaleTarget < .1f) {
					scaleTarget = .1f;
				}
				scaleAnimator.setTweeningToTarget(scaleTarget, .1f + (float)Math.random() * .2f);
				// The next blink comes after 0 to 24 frames.
				blinkTimer = (int) (30.0 * Math.random() * .8f);
			}
		}
	}

	/**
	 * Loads resources for the SpiritManager.  SpiritManager.load(Rect, float, float, float) can be
	 * used instead.
	 */
	@Override
	public void load(Rect validSurfaceRect, float density) {
		// body
		if (type.bodyBitmapId != 0) {
			bodyBitmap = loadBitmap(type.bodyBitmapId);
		}

		// face
		if (type.faceBitmapId != 0) {
			faceBitmap = loadBitmap(type.faceBitmapId);
			// Half the face height is the pivot for the blink scale used in draw.
			faceScaleYPivot = faceBitmap.getHeight()/2f;
		}
	}

	/**
	 * Stores x and y as passed, but multiplies the enum face offsets by density. For example,
	 * SPIRIT_0 at density 2 puts the face 24 px right of x and 32 px below y.
	 */
	public void load(Rect validSurfaceRect, float density, float xDp, float yDp) {
		load(validSurfaceRect, density);

		x = xDp;
		y = yDp;

		xFace = x + (type.xFace * density);
		yFace = y + (type.yFace * density);
		faceRotate = type.faceRotate;

		scaleAnimator = new Tween1DAnimator();

		fadeAnimator = new Tween1DAnimator();
		// The spirit starts fully opaque, and the first fade check comes 60–300 frames later.
		fadeAnimator.currentValue = 255;

		// A random first blink delay keeps several spirits from blinking together.
		blinkTimer = (int) (Math.random() * 30);
		fadeTimer = (int) (60 + Math.random() * 30.0 * 8.0);
	}

	private void requestHide() {
		fadeAnimator.setTweeningToTarget(0f, .2f + .8f * (float)Math.random());
	}

	public void requestShow() {
		fadeAnimator.setTweeningToTarget(255, 1f);
		if (!isAutoFading) {
			// In manual mode the spirit stays opaque for about 22–52 frames once the fade-in
			// finishes, and then draw fades it out.
			fadeTimer = (int) (1.5 * 15.0 + 30 * Math.random() * 1.0);
		}
	}

	public int getAlpha() {
		return (int) fadeAnimator.currentValue;
	}

	public void setAlpha(float alpha) {
		fadeAnimator.currentValue = alpha;
	}

	public void setAutoFading(boolean isAutoFading) {
		this.isAutoFading = isAutoFading;
	}

	public boolean onTouchEvent(MotionEvent event) {
		boolean rv = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The hit test uses the body bitmap's bounds at x, y. The face is ignored, and the
			// body bitmap must be loaded.
			if (isRectangleTouched(x, y, bodyBitmap.getWidth(), bodyBitmap.getHeight(), event)) {
				rv = true;
				requestHide();
			}
			break;
		case MotionEvent.ACTION_UP:
			break;
		}
		return rv;
	}

	@Override
	public void destroy() {
		recycle(bodyBitmap);
		bodyBitmap = null;
		recycle(faceBitmap);
		faceBitmap = null;
	}

}
