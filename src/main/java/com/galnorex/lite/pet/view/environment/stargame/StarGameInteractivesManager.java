package com.galnorex.lite.pet.view.environment.stargame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.CurrencyBalanceManager;
import com.galnorex.lite.pet.control.CurrencyManager;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.view.DrawableManager;
import com.galnorex.lite.pet.view.environment.scenes.StarGameSceneManager;
import com.galnorex.lite.pet.view.pet.PetManager;

import java.util.Collection;
import java.util.HashMap;

/**
 * Manages all of the interactive drawing of the flowing objects of the star game (stars, warp field)
 */
public class StarGameInteractivesManager extends DrawableManager {

	public static final int MAX_VISIBLE_PARTICLES = 20;
	private static final byte MAX_ABSOLUTE_ROTATE_SPEED = 2;
	private static final int MAX_FONT_SIZE = 35; // scaled by density
	private static final int FONT_COLOR = 0xFFBAE4EF;
	private static final int ALPHA_DELTA = 5;
	private static final int[] STAR_TYPES = {
		R.drawable.star_small,
		R.drawable.star_medium,
		R.drawable.star_large,
		R.drawable.star_clear_small,
		R.drawable.star_clear_medium,
		R.drawable.star_clear_large
	};
	
	public enum INTERACTIVE_STATE {
		NORMAL,
		FADE_ALL,
		FADE_IN_ORGANIZED
	};
	
	// preloaded bitmaps by resourceId that can be filled upon request, then persist until destroy() time
	// key is resourceId, value is bitmap
	private HashMap<Integer, Bitmap> loadableBitmaps = null;
	private Paint paint = new Paint(); // paint object reused for several things
	
	// one array index for every particular active particle index
	private float[] x = new float[MAX_VISIBLE_PARTICLES];
	private float[] y = new float[MAX_VISIBLE_PARTICLES];
	private float[] r = new float[MAX_VISIBLE_PARTICLES];
	private byte[] rDelta = new byte[MAX_VISIBLE_PARTICLES];
	private int[] alpha = new int[MAX_VISIBLE_PARTICLES];  // opacity. from 0 to 255 (255 normal, <255 for fading).  0 if inactive.
	private float[] textSize = new float[MAX_VISIBLE_PARTICLES];
	private Bitmap[] bitmaps = new Bitmap[MAX_VISIBLE_PARTICLES]; // bitmap to draw for each index
	private float[] bitmapWidths = new float[MAX_VISIBLE_PARTICLES];
	private float[] bitmapHeights = new float[MAX_VISIBLE_PARTICLES];
	private int[] starTypes = new int[MAX_VISIBLE_PARTICLES]; // bitmap resourceId for knowing what type of star this is, like for knowing how much to give
	private Rect offscreenRectangle = new Rect(); // rectangle above surface, for initializing particles as they recycle from top as off screen
	private Rect fadeInRectangle = new Rect(); // rectangle for initializing particles as they fade in
	private PetManager petManager = null; // to know where the pet sprite is so that stars can register themselves as consumed
	private StarGameSceneManager sceneManager = null; // to trigger accelerations
	private WarpManager warpManager = null; // draws the warp field
	private float density = 1; // scale factor to which raw specified pixel size values should be multiplied
	private float surfaceHeight = 480; // surface height for knowing when objects are off surface
	private CurrencyBalanceManager currencyBalanceManager = null; // to know to increment credits when a star is consumed
	private Matrix m = new Matrix(); // matrix reused for every draw operation
	private INTERACTIVE_STATE state = INTERACTIVE_STATE.NORMAL; // current state machine state (see INTERACTIVE_STATE constants)
	private int forAllAlphaDelta = 0; // setting this value specifies how much to increment / decrement the values of all alpha percentages (used for fade in / out)
	private int forAllAlpha = 0xFF; // if in a fade state, the alpha to draw
	private int drawIndex = 0; // used for knowing where to draw
	private float xOffset = 0; // stores value for drawing offsets
	private float yOffset = 0; // stores value for drawing offsets
	private Rect r1 = new Rect(); // used for quick rectangle intersection
	private Rect textBounds = new Rect(); // used for measuring text bounds
	private int randomizableParticleCount = 5;
	private int preloadedBitmapId = 0; // used for holding a temporary resourceId while loading bitmaps
	private int initIndex = 0; // used for looping for initializing particles

	/**
	 * Public constructor.
	 */
	public StarGameInteractivesManager(Context c, PetManager pm, StarGameSceneManager sgsm) {
		super(c);
		this.petManager = pm;
		this.sceneManager = sgsm;
		
		warpManager = new WarpManager(c, pm, sgsm);
		
		paint.setFilterBitmap(true);
		paint.setDither(true);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setColor(FONT_COLOR);
		paint.setTextSize(MAX_FONT_SIZE);
		
		currencyBalanceManager = PetEventManager.getInstance().getCurrencyManager().getCreditsBalanceManager();
		
		loadableBitmaps = new HashMap<Integer, Bitmap>(STAR_TYPES.length);
	}
	
	/**
	 * Iterates over Stars that are either inactive or that have completely faded out,
	 * recycling them as needed.
	 * @param surfaceRect - Rectangle defining valid surface area for placing particles.
	 * @param reInitialize - If true, forces reset of particle vector members as if onload.  if false, only inits particles where alpha <= 0;
	 */
	private synchronized void initParticles(Rect surfaceRect, boolean reInitialize) {
		// A null rectangle leaves every particle unchanged.
		if(surfaceRect != null) {
			// Picks a count from minStarCount up to maxStarCount - 1, since the cast truncates and
			// Math.random() is below 1. For example min 3 and max 8 gives 3 to 7.
			randomizableParticleCount = sceneManager.nextLevel.minStarCount + (int)(Math.random() * (sceneManager.nextLevel.maxStarCount - sceneManager.nextLevel.minStarCount));
			
			if(randomizableParticleCount > MAX_VISIBLE_PARTICLES)
				randomizableParticleCount = MAX_VISIBLE_PARTICLES;
			
			for(initIndex = 0; initIndex < randomizableParticleCount; initIndex++) {
				
				// only init if inactive
				if(bitmaps[initIndex] == null || alpha[initIndex] == 0 || reInitialize) {
					
					preloadedBitmapId = sceneManager.nextLevel.starTypes[(int)(Math.random() * sceneManager.nextLevel.starTypes.length)];
					starTypes[initIndex] = preloadedBitmapId;
					
					// Bitmaps are shared per resource id, so destroy() recycles each one only
					// once. A null load is cached too, so the next lookup tries loading again.
					bitmaps[initIndex] = loadableBitmaps.get(preloadedBitmapId);
					if(bitmaps[initIndex] == null) {
						bitmaps[initIndex] = this.loadBitmap(preloadedBitmapId, true);
						loadableBitmaps.put(preloadedBitmapId, bitmaps[initIndex]);
					}
					
					// only initialize if a valid resource
					if(bitmaps[initIndex] != null) {
						bitmapWidths[initIndex] = bitmaps[initIndex].getWidth();
						bitmapHeights[initIndex] = bitmaps[initIndex].getHeight();
						
						// note:  setting the y to a bitmap height up because there may be particles crossing the 0 line as they accelerate away
						x[initIndex] = surfaceRect.width() * (float)Math.random();
						// Spreads y over a surface-high band that starts one bitmap height above
						// surfaceRect.top.
						y[initIndex] = surfaceRect.top - bitmaps[initIndex].getHeight() + surfaceRect.height() * (float)Math.random();
						r[initIndex] = 0;
						
						textSize[initIndex] = MAX_FONT_SIZE * density;
						
						alpha[initIndex] = 0xFF;
						
						// randomly spin
						rDelta[initIndex] = (byte)(1 + Math.random() * MAX_ABSOLUTE_ROTATE_SPEED);
						if(Math.random() > 0.5)
							rDelta[initIndex] *= -1;
					}
				}
			}
		}
	}
	
	/**
	 * Draws all active particles.
	 */
	public void draw(Canvas c, float altitude, float yForegroundVelocity) {
		// special for state all fade out
		switch(state) {
			case FADE_ALL:
				// Alpha drops by 8 per frame and goes below 0 after 32 frames. From then on every
				// call subtracts again and returns early, which also skips recycling and the warp
				// draw.
				forAllAlpha -= forAllAlphaDelta;
				if(forAllAlpha < 0) {
					forAllAlpha = 0;
					// don't draw anything this cycle if faded out
					return;
				} else {
					paint.setAlpha(forAllAlpha);
				}
				break;
			case FADE_IN_ORGANIZED:
				forAllAlpha += forAllAlphaDelta;
				// From 0 this takes 32 frames to pass 0xFF. Only then does the state return to
				// NORMAL, so stars can be collected again.
				if(forAllAlpha > 0xFF) {
					forAllAlpha = 0xFF;
					// we have faded into view, return to normal operation
					state = INTERACTIVE_STATE.NORMAL;
				}
				paint.setAlpha(forAllAlpha);
				break;
		}
		
		// Walks all slots, not just randomizableParticleCount, so stars in higher slots keep
		// moving and fading until they go inactive. Only slots below the count are refilled.
		for(drawIndex = 0; drawIndex < x.length; drawIndex++) {
			// Alpha 0xFF marks an uncollected star. Any value between 0 and 0xFF marks a collected
			// star that is fading out.
			if(bitmaps[drawIndex] != null && alpha[drawIndex] == 0xFF) {
				y[drawIndex] += yForegroundVelocity;
				// rotate it too
				r[drawIndex] += rDelta[drawIndex];
				
				m.reset();
				m.postRotate(r[drawIndex], bitmapWidths[drawIndex]/2f, bitmapHeights[drawIndex]/2f);
				m.postTranslate(x[drawIndex], y[drawIndex]);
	        	c.drawBitmap(bitmaps[drawIndex], m, paint);
	        	
	        	// don't hit stars just after they have faded in, so check for operational state as well
	        	if(state == INTERACTIVE_STATE.NORMAL &&
	        		isRectangleIntersect(x[drawIndex], y[drawIndex], bitmapWidths[drawIndex], bitmapHeights[drawIndex], petManager.xCoordinate, petManager.yCoordinate, petManager.petBitmap.getWidth(), petManager.petBitmap.getHeight())) {
	        		sceneManager.accelerate(StarGameSceneManager.ACCELERATION.BOOST);
	        		
	        		int type = starTypes[drawIndex];
	        		if(type == R.drawable.star_small || type == R.drawable.star_clear_small) {
	        			// Smaller stars are worth more: small gives 5, medium gives 2, large gives
	        			// 1.
	        			currencyBalanceManager.incrementBalance(5L);
	        		} else if(type == R.drawable.star_medium || type == R.drawable.star_clear_medium) {
	        			currencyBalanceManager.incrementBalance(2L);
	        		} else if(type == R.drawable.star_large || type == R.drawable.star_clear_large) {
	        			currencyBalanceManager.incrementBalance(1L);
	        		}
	        		
	        		// when a star is contacted, we want to spin fast, start fading out, and increase in size
	        		rDelta[drawIndex] *= 12;
	        		// Pushes the star below 0xFF so it leaves this branch and fades from the next
	        		// frame on.
	        		alpha[drawIndex] -= ALPHA_DELTA;
	        	}
	        	
	        	// A star that scrolls past the bottom becomes inactive without paying out.
	        	if(y[drawIndex] >= surfaceHeight) {
	        		alpha[drawIndex] = 0;
	        	}
        	} else if(bitmaps[drawIndex] != null && alpha[drawIndex] > 0) {
        		y[drawIndex] += yForegroundVelocity;
				// rotate it too
				r[drawIndex] += rDelta[drawIndex];
				
				paint.setAlpha(alpha[drawIndex]);
				// The value text shrinks by one unit per frame while the star fades.
				paint.setTextSize(textSize[drawIndex] -= 1);
				
				m.reset();
				xOffset = bitmapWidths[drawIndex]/2f;
				yOffset = bitmapHeights[drawIndex]/2f;
				// Scales before rotating, both about the bitmap centre, so a collected star draws
				// 1.4 times larger in place.
				m.preScale(1.4f, 1.4f, xOffset, yOffset);
				m.postRotate(r[drawIndex], xOffset, yOffset);
				m.postTranslate(x[drawIndex], y[drawIndex]);
	        	c.drawBitmap(bitmaps[drawIndex], m, paint);
	        	// show the value of the consumed star while it fades
	        	int type = starTypes[drawIndex];
	        	if(type == R.drawable.star_small || type == R.drawable.star_clear_small) {
	        		// Only the first character is measured. Half its height is used to centre the
	        		// text vertically on the star.
	        		paint.getTextBounds(CurrencyManager.SMALL_STAR_VALUE_STRING, 0, 1, textBounds);
	        		c.drawText(CurrencyManager.SMALL_STAR_VALUE_STRING, x[drawIndex] + xOffset, y[drawIndex] + yOffset + textBounds.height()/2, paint);
	        	} else if(type == R.drawable.star_medium || type == R.drawable.star_clear_medium) {
	        		paint.getTextBounds(CurrencyManager.MEDIUM_STAR_VALUE_STRING, 0, 1, textBounds);
	        		c.drawText(CurrencyManager.MEDIUM_STAR_VALUE_STRING, x[drawIndex] + xOffset, y[drawIndex] + yOffset + textBounds.height()/2, paint);
	        	} else if(type == R.drawable.star_large || type == R.drawable.star_clear_large) {
	        		paint.getTextBounds(CurrencyManager.LARGE_STAR_VALUE_STRING, 0, 1, textBounds);
	        		c.drawText(CurrencyManager.LARGE_STAR_VALUE_STRING, x[drawIndex] + xOffset, y[drawIndex] + yOffset + textBounds.height()/2, paint);
	        	}
	        	
	        	// Starting from 250, this takes 25 frames to reach 0. Clamping to 0 marks the slot
	        	// inactive so initParticles can reuse it.
	        	alpha[drawIndex] -= 10;
	        	if(alpha[drawIndex] < 0)
	        		alpha[drawIndex] = 0;
	        	
	    		// Restores the current opacity for the particles drawn after this one.
	    		paint.setAlpha(state == INTERACTIVE_STATE.NORMAL ? 0xFF : forAllAlpha);
        	}
		}
		
		// Every frame, inactive slots are refilled in the band above the visible surface.
		initParticles(this.offscreenRectangle, false);
		
		// draw warp field over top
		warpManager.draw(c, altitude, yForegroundVelocity);
	}
	
	/**
	 * Returns true or false to indicate whether (x1,y1) w1,h1 intersects (x2,y2) w2,h2
	 * Modifies r1, setting it to the intersection found from this test.
	 */
	private boolean isRectangleIntersect(float x1, float y1, float w1, float h1, float x2, float y2, float w2, float h2) {
		r1.left = (int)x1;
		r1.right = r1.left + (int)w1;
		r1.top = (int)y1;
		r1.bottom = r1.top + (int)h1;
		
		// Rect.intersect overwrites r1 when the rectangles overlap. r1 is scratch space only.
		return r1.intersect((int)x2, (int)y2, (int)(x2 + w2), (int)(y2 + h2));
	}
	
	public void reload() {
		this.initParticles(this.offscreenRectangle, true);
		warpManager.reload();
	}
	
	/**
	 * Sets up the surface rectangles and initializes the particles.
	 */
	@Override
	public void load(Rect r, float density) {
		this.density = density;
		this.surfaceHeight = r.height();
		this.offscreenRectangle.set(r);
		// Shifts the copy up by one full surface height, so recycled stars start above the screen.
		this.offscreenRectangle.offset(0, this.offscreenRectangle.height() * -1);
		this.fadeInRectangle = r;
		
		warpManager.load(r, density);
		
		// Only empty or inactive slots are filled here. reload() forces a full reset.
		initParticles(this.offscreenRectangle, false);
	}
	
	/**
	 * Unloads bitmaps
	 */
	@Override
	public synchronized void destroy() {
		Collection<Bitmap> values = loadableBitmaps.values();
		for(Bitmap b : values) {
			if(b != null) {
				b.recycle();
			}
		}
		loadableBitmaps.clear();
		
		// These entries point at the recycled cache bitmaps, so they are cleared to keep them from
		// being drawn.
		for(int i = 0; i < bitmaps.length; i++)
			bitmaps[i] = null;
		
		if(warpManager != null) {
			warpManager.destroy();
			warpManager = null;
		}
	}
	
	public void setState(INTERACTIVE_STATE state) {
		switch(state) {
			case FADE_ALL:
				forAllAlphaDelta = 8;
				warpManager.fadeOutWarp();
				break;
			
			case FADE_IN_ORGANIZED:
				forAllAlphaDelta = 8;
				
				// reinitialize all stars within the visible surface rather than off screen
				initParticles(this.fadeInRectangle, true);
				break;
		}
		
		this.state = state;
	}
	
	public INTERACTIVE_STATE getState() {
		return state;
	}
}
