/*
 * Draws one frame per call from a list of image resources at an anchor point, then steps a frame
 * index according to a play mode. The modes are looping forward or backward, playing once and
 * pausing, ping-ponging, or jumping to random frames with random hold times. Frame bitmaps load
 * lazily on first use into an array that is either owned here or handed in by the caller, and
 * destroy recycles only owned arrays. Callers switch modes between draw calls through pause,
 * resumeAnimation and animateOnce. The size getters report the frame the next draw will show.
 */
package com.galnorex.lite.pet.view.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.galnorex.lite.pet.view.DrawableManager;

public class AnimationDrawable extends DrawableManager {

	/**
	 * Play modes read by draw; PAUSED shows pauseIndex, and both ONCE modes switch themselves to
	 * PAUSED when they reach their final frame.
	 */
	public static enum DRAW_STATE {
		PAUSED,
		ANIMATE,
		ANIMATE_REVERSED,
		ANIMATE_REVERSED_ONCE,
		ANIMATE_ONCE,
		ANIMATE_RANDOMLY,
		ANIMATE_BACK_AND_FORTH
	}
	/**
	 * How (x, y) anchors a frame: e.g. a 40x60 frame at (100, 200) gets its top-left at (80, 170)
	 * for CENTER, (80, 140) for BOTTOM_CENTERED, (100, 200) for TOP_LEFT and (80, 200) for
	 * TOP_CENTERED.
	 */
	public static enum ALIGNMENT {
		CENTER,
		BOTTOM_CENTERED,
		TOP_LEFT,
		TOP_CENTERED
	};

	/**
	 * One slot per resource id, null until that frame is first loaded.
	 */
	private Bitmap[] bitmaps = null;
	/**
	 * True when the array came from the caller; destroy then leaves its bitmaps alone.
	 */
	private boolean isUsingSharedBitmaps = false;
	private int[] bitmapIds = null;
	/**
	 * Frame the next draw shows in the non-random, non-paused modes; draw advances it after
	 * drawing.
	 */
	private int drawIndex = 0;
	private ALIGNMENT alignment = ALIGNMENT.BOTTOM_CENTERED;
	private AnimationDrawable.DRAW_STATE drawState = DRAW_STATE.ANIMATE;
	private int pauseIndex = 0;
	public float x = 0;
	public float y = 0;
	/**
	 * Frame chosen for the current draw; in random mode it may equal bitmapIds.length, meaning a
	 * blank frame.
	 */
	private int currentIndex = 0;
	private int endIndex = 0;
	/**
	 * Random mode holds each chosen frame for a random count of extra draws below this maximum,
	 * counted down in randomPauseFrameCount.
	 */
	private int randomPauseMaxFrames = 0;
	private int randomPauseFrameCount = 0;
	private boolean includeBlankFrames = true;
	/**
	 * Step direction, +1 or -1, for ANIMATE_BACK_AND_FORTH.
	 */
	private int backandForthDelta = 1;

	public AnimationDrawable(Context context, int[] resourceIds, ALIGNMENT alignment) {
		super(context);
		this.init(resourceIds, alignment, DRAW_STATE.ANIMATE);
	}
	
	public AnimationDrawable (Context context, int[] resourceIds, ALIGNMENT alignment, DRAW_STATE drawState) {
		super(context);
		this.init(resourceIds, alignment, drawState);
	}
	
	/**
	 * Shares the caller's array, so init skips allocation and the array needs at least
	 * resourceIds.length slots.
	 */
	public AnimationDrawable (Context context, int[] resourceIds, ALIGNMENT alignment, boolean isReversed, Bitmap[] bitmaps) {
		super(context);
		this.bitmaps = bitmaps;
		this.isUsingSharedBitmaps = true;
		if (isReversed) {
			this.init(resourceIds, alignment, DRAW_STATE.ANIMATE_REVERSED);
		}
		else {
			this.init(resourceIds, alignment, DRAW_STATE.ANIMATE);
		}
	}
	
	public AnimationDrawable (Context context, int[] resourceIds, ALIGNMENT alignment, boolean isReversed) {
		super(context);
		if (isReversed) {
			this.init(resourceIds, alignment, DRAW_STATE.ANIMATE_REVERSED);
		}
		else {
			this.init(resourceIds, alignment, DRAW_STATE.ANIMATE);
		}
	}

	/**
	 * Random mode with blank frames on, so some draws show nothing.
	 */
	public AnimationDrawable(Context context, int[] resourceIds,
							 ALIGNMENT alignment, int maxPauseFrames) {
		super(context);
		this.randomPauseMaxFrames = maxPauseFrames;
		this.includeBlankFrames = true;
		this.currentIndex = 0;
		this.init(resourceIds, alignment, DRAW_STATE.ANIMATE_RANDOMLY);
	}

	public AnimationDrawable(Context context, int[] resourceIds,
							 ALIGNMENT alignment, boolean includeBlankFrames, int maxPauseFrames) {
		super(context);
		this.randomPauseMaxFrames = maxPauseFrames;
		this.includeBlankFrames = includeBlankFrames;
		this.currentIndex = 0;
		this.init(resourceIds, alignment, DRAW_STATE.ANIMATE_RANDOMLY);
	}

	public AnimationDrawable(Context context, int[] resourceIds,
							 ALIGNMENT alignment, Bitmap[] bitmaps) {
		super(context);
		this.bitmaps = bitmaps;
		this.isUsingSharedBitmaps = true;
		this.init(resourceIds, alignment, DRAW_STATE.ANIMATE);
	}

	public AnimationDrawable(Context context, int[] resourceIds,
							 ALIGNMENT alignment, int maxPauseFrames, boolean preloadBitmaps) {
		super(context);
		this.randomPauseMaxFrames = maxPauseFrames;
		this.currentIndex = 0;
		this.init(resourceIds, alignment, DRAW_STATE.ANIMATE_RANDOMLY);
	}

	/**
	 * Only frame 0 loads here, so at least one id is required; other frames load in draw or the
	 * size getters.
	 */
	private void init(int[] bitmapIds, ALIGNMENT alignment, DRAW_STATE drawState) {
		this.bitmapIds = bitmapIds;
		this.alignment = alignment;
		this.drawState = drawState;
		if (this.bitmaps == null) {
			this.bitmaps = new Bitmap[bitmapIds.length];
		}
		this.bitmaps[0] = this.loadBitmap(bitmapIds[0]);
	}

	/**
	 * Picks this call's frame, loads it if needed, draws it aligned, then steps drawIndex for the
	 * next call.
	 */
	public void draw(Canvas canvas, Paint paint ) {
		switch (this.drawState) {
			case PAUSED:
				// drawIndex is left untouched, so a resume can restart from any index.
				this.currentIndex = this.pauseIndex;
				break;
			case ANIMATE_RANDOMLY:
				// Once the hold runs out, picks a new frame and hold; e.g. with 3 ids and blanks
				// on, the index is 0 to 3, and 3 draws nothing.
				if (--this.randomPauseFrameCount < 0) {
					if (this.includeBlankFrames) {
						this.drawIndex = (int )(Math.random() * (this.bitmapIds.length+1));
					}
					else {
						this.drawIndex = (int )(Math.random() * this.bitmapIds.length);					
					}
					this.randomPauseFrameCount = (int )(Math.random() * this.randomPauseMaxFrames);
					this.currentIndex = this.drawIndex;
				}
				if (this.currentIndex >= this.bitmapIds.length) {
					// Blank frame: skips both drawing and the stepping below.
					return;
				}
				break;
			default:
				this.currentIndex = this.drawIndex;
				break;
		}

		if (this.bitmaps[this.currentIndex] == null) {
			this.bitmaps[this.currentIndex] = this.loadBitmap(this.bitmapIds[this.currentIndex]);
		}
		switch (this.alignment) {
			case CENTER:
				canvas.drawBitmap(this.bitmaps[this.currentIndex], this.x - this.bitmaps[this.currentIndex].getWidth()/2f, this.y - this.bitmaps[this.currentIndex].getHeight()/2f, paint);
				break;
			case BOTTOM_CENTERED:
				canvas.drawBitmap(this.bitmaps[this.currentIndex], this.x - this.bitmaps[this.currentIndex].getWidth()/2f, this.y - this.bitmaps[this.currentIndex].getHeight(), paint);
				break;
			case TOP_LEFT:
				canvas.drawBitmap(this.bitmaps[this.currentIndex], this.x, this.y, paint);
				break;
			case TOP_CENTERED:
				canvas.drawBitmap(this.bitmaps[this.currentIndex], this.x - this.bitmaps[this.currentIndex].getWidth()/2f, this.y, paint);
				break;
		}

		switch (this.drawState) {
			case ANIMATE:
				// Loop
				if (++this.drawIndex >= this.bitmapIds.length) {
					this.drawIndex = 0;
				}
				break;
			case ANIMATE_REVERSED:
				// Loop
				if (--this.drawIndex < 0) {
					this.drawIndex = this.bitmapIds.length-1;
				}
				break;
			case ANIMATE_REVERSED_ONCE:
				// drawIndex 0 steps to -1 only after frame 0 is drawn, then pauses on 0.
				if (--this.drawIndex < 0) {
					this.drawIndex = 0;
					this.pauseIndex = 0;
					this.drawState = DRAW_STATE.PAUSED;
				}
				break;
			case ANIMATE_ONCE:
				// Stop at the end index
				if (++this.drawIndex >= this.endIndex) {
					// E.g. 4 frames, endIndex 3: after frame 2 is drawn, drawIndex reaches 3 and
					// pauses there, so frame 3 appears in the paused draws; endIndex 4 is pulled
					// back to 3.
					this.drawIndex = this.endIndex;
					if (this.drawIndex >= this.bitmapIds.length) {
						this.drawIndex = this.drawIndex-1;
					}
					this.pauseIndex = this.drawIndex;
					this.drawState = DRAW_STATE.PAUSED;
				}
				break;
			case ANIMATE_BACK_AND_FORTH:
				// With 4 frames the order is 0,1,2,3,2,1,0,1,...; bouncing to length-2 or 1 avoids
				// repeating end frames, and the clamps hold one frame at 0.
				this.drawIndex += this.backandForthDelta;
				if (this.backandForthDelta > 0 && this.drawIndex >= this.bitmapIds.length) {
					this.backandForthDelta = -1;
					this.drawIndex = this.bitmapIds.length-2;
					if (this.drawIndex < 0) {
						this.drawIndex = 0;
					}
				}
				else if (this.backandForthDelta < 0 && this.drawIndex < 0) {
					this.backandForthDelta = 1;
					this.drawIndex = 1;
					if (this.drawIndex >= this.bitmapIds.length) {
						this.drawIndex = this.bitmapIds.length-1;
					}
				}
				break;
		}
	}

	public void setStartIndex(int startIndex) {
		// Indices past the last frame are ignored.
		if (startIndex < this.bitmapIds.length) {
			this.drawIndex = startIndex;
		}
	}

	@Override
    public void destroy() {
		// A shared array belongs to the caller and is not recycled.
		if (this.bitmaps == null || this.isUsingSharedBitmaps) {
			return;
		}
		for (int i = 0; i < this.bitmaps.length; i++) {
			if (this.bitmaps[i] != null) {
				this.bitmaps[i].recycle();
				this.bitmaps[i] = null;
			}
		}
		this.bitmaps = null;
    }

	/**
	 * E.g. xDp 50 with xScale 2 gives x 100; frame 0 is reloaded through loadScaledBitmap at
	 * xScale/density by yScale/density.
	 */
	public void load(Rect surfaceRect, float density, float xScale, float yScale, float xDp, float yDp) {
		this.x = xDp*xScale;
		this.y = yDp*yScale;
		this.bitmaps[0] = this.loadScaledBitmap(this.bitmapIds[0], false, xScale/density, yScale/density);
	}

	public void load(Rect surfaceRect, float density, float x, float y) {
		this.x = x;
		this.y = y;
		this.load(surfaceRect, density);
	}

	@Override
	public void load(Rect surfaceRect, float density) {
		// Preloads the second frame if there is one; the rest still load in draw.
		if (this.bitmapIds.length > 1) {
			this.bitmaps[1] = this.loadBitmap(this.bitmapIds[1]);
		}
	}

	public float getApproximateWidth() {
		// First-frame size, or 0 before loading or after destroy; onTouchEvent uses it for
		// hit-testing.
		return this.bitmaps != null && this.bitmaps[0] != null ? this.bitmaps[0].getWidth() : 0;
	}

	public float getApproximateHeight() {
		return this.bitmaps != null && this.bitmaps[0] != null ? this.bitmaps[0].getHeight() : 0;
	}

	public float getCurrentWidth() {
		// Measures the frame the next draw shows: pauseIndex when paused, else drawIndex, loading
		// it if needed.
		int index = this.drawIndex;
		if (this.drawState == DRAW_STATE.PAUSED) {
			index = this.pauseIndex;
		}
		if (this.bitmaps != null && index < this.bitmaps.length) {
			if (this.bitmaps[index] == null) {
				this.bitmaps[index] = this.loadBitmap(this.bitmapIds[index]);
			}
			return this.bitmaps[index].getWidth();
		}
		return 0;
	}

	public float getCurrentHeight() {
		int index = this.drawIndex;
		if (this.drawState == DRAW_STATE.PAUSED) {
			index = this.pauseIndex;
		}
		if (this.bitmaps != null && index < this.bitmaps.length) {
			if (this.bitmaps[index] == null) {
				this.bitmaps[index] = this.loadBitmap(this.bitmapIds[index]);
			}
			return this.bitmaps[index].getHeight();
		}
		return 0;
	}

	public void pause(int pauseIndex) {
		// Out-of-range indices leave the state unchanged.
		if (this.bitmapIds == null || pauseIndex < 0 || pauseIndex >= this.bitmapIds.length) {
			return;
		}
		this.pauseIndex = pauseIndex;
		this.drawState = DRAW_STATE.PAUSED;
	}

	public void resumeAnimation(int endIndex) {
		// Plays forward from the paused frame to endIndex, then pauses there.
		this.drawIndex = this.pauseIndex;
		this.endIndex = endIndex;
		this.drawState = DRAW_STATE.ANIMATE_ONCE;
	}

	public void resumeAnimation(DRAW_STATE newDrawState) {
		this.drawIndex = this.pauseIndex;
		this.endIndex = this.bitmapIds.length-1;
		this.drawState = newDrawState;
	}

	public void animateOnce(boolean isReversed) {
		if (isReversed) {
			// Reverse runs from the paused frame down to 0; forward runs from 0 to the last frame.
			this.drawIndex = this.pauseIndex;
			this.drawState = DRAW_STATE.ANIMATE_REVERSED_ONCE;
		}
		else {
			this.drawIndex = 0;
			this.endIndex = this.bitmapIds.length-1;
			this.drawState = DRAW_STATE.ANIMATE_ONCE;
		}
	}

	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		boolean isTouched = false;
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				// Only ACTION_DOWN is hit-tested, using the anchor and first-frame size; other
				// actions return false.
				isTouched = this.isRectangleTouched(this.x, this.y, this.getApproximateWidth(), this.getApproximateHeight(), event);
				break;
		}
		return isTouched;
	}
	
	public DRAW_STATE getDrawState() {
		return this.drawState;
	}
	public int getPauseIndex() {
		return this.pauseIndex;
	}
}
