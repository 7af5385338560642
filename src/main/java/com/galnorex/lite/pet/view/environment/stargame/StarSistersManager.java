/*
 * Draws the star sisters scene piece: a fixed sprite near the bottom center of the surface, a
 * spinning swirl squashed into a flat ellipse, and, while active, a potion-drip sprite, with an
 * owl manager drawn in the background and foreground and given touch and dialog events. load()
 * must run before any drawing, since it derives every position from the surface size and density
 * and creates the owl manager, which drawBG and drawFG use without a null check. setActive swaps
 * the swirl image and re-centers its pivot.
 */
package com.galnorex.lite.pet.view.environment.stargame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.model.GrowthBean;
import com.galnorex.lite.pet.view.DrawableManager;
import com.galnorex.lite.pet.view.environment.characters.OwlManager;

public class StarSistersManager extends DrawableManager {
	// offsets from x and y for swirl
	private final float X_SWIRL_RELATIVE_POSITION = 38;
	private final float Y_SWIRL_RELATIVE_POSITION = 132;
	
	private static final float X_POTION_POUR_TARGET_OFFSET = 2;
	private static final float Y_POTION_POUR_TARGET_OFFSET = -2;
	/**
	 * Vertical squash for the swirl, so a 100 px tall swirl is drawn about 18 px tall.
	 */
	public static final float Y_SCALE = 0.18f;
	private static final float X_POTION_POUR_TARGET = 114;
	private static final float Y_POTION_POUR_TARGET = 116;
	
	private Bitmap starSistersBitmap = null;
	
	// rotation consts, vars
	private final float ROTATION_SPEED = 10;
	public Bitmap swirlBitmap = null;
	public float xSwirl = X_SWIRL_RELATIVE_POSITION;
	public float ySwirl = Y_SWIRL_RELATIVE_POSITION;
	private Bitmap pourBitmap = null; // potion drips
	private float xPour = 0;
	private float yPour = 0;
	
	private float rSwirl = 0;
	private float rXSwirl = 0;
	private float rYSwirl = 0;
	
	private Matrix m = new Matrix();
	
	/**
	 * Stays at -100, off the surface, until load places it relative to the sprite.
	 */
	public float xPotionPourTarget = -100;
	public float yPotionPourTarget = -100;
	
	public boolean isActive = false; // whether star sisters are operating or not
	
	public OwlManager owlManager = null;
	
	private Paint paint = new Paint();
	
	// calculated
	private float x = 0;
	private float y = 0;
	
	public StarSistersManager(Context c) {
		super(c);
		
		this.starSistersBitmap = loadBitmap(R.drawable.star_sisters);
		
		this.swirlBitmap = loadBitmap(R.drawable.water_swirl_0);
		// The swirl's center, used as the rotation pivot; integer division drops half a pixel on
		// odd sizes.
		rXSwirl = swirlBitmap.getWidth()/2;
        rYSwirl = swirlBitmap.getHeight()/2;
        
        this.pourBitmap = loadBitmap(R.drawable.star_potion_drip_0);
		
		paint.setFilterBitmap(true);
		paint.setDither(true);
	}
	
	public void drawBG(Canvas c) {
		owlManager.drawBG(c);
	}
	
	public void drawFG(Canvas c) {
		c.drawBitmap(this.starSistersBitmap, x, y, paint);
		owlManager.drawFG(c);
        
        if(isActive) {
        	c.drawBitmap(this.pourBitmap, xPour, yPour, paint);
        }
        
        // draw swirl
        m.reset();
    	// The angle grows 10 degrees per frame, so a full turn takes 36 frames; rotating about the
    	// center before scaling makes the swirl spin in place and only then flatten.
    	m.preRotate(rSwirl += ROTATION_SPEED, this.rXSwirl, this.rYSwirl);
    	m.postScale(1, StarSistersManager.Y_SCALE);
    	m.postTranslate(this.xSwirl, this.ySwirl);
    	c.drawBitmap(this.swirlBitmap, m, paint);
	}
	
	@Override
	public void load(Rect r, float density) {
		// Integer division centers the sprite, e.g. a 481 px surface and a 200 px sprite give x =
		// 140; the sprite's bottom sits 26 density-scaled pixels above the surface bottom.
		this.x = (r.width() - this.starSistersBitmap.getWidth())/2;
		this.y = r.height() - this.starSistersBitmap.getHeight() - 26 * density;
		xSwirl = this.x + X_SWIRL_RELATIVE_POSITION * density;
		ySwirl = this.y + Y_SWIRL_RELATIVE_POSITION * density;
		xPotionPourTarget = this.x + X_POTION_POUR_TARGET * density;
		yPotionPourTarget = this.y + Y_POTION_POUR_TARGET * density;
		// The drip is drawn 2 scaled pixels right of and 2 above the pour target.
		xPour = this.xPotionPourTarget + X_POTION_POUR_TARGET_OFFSET * density;
		yPour = this.yPotionPourTarget + Y_POTION_POUR_TARGET_OFFSET * density;
		
		owlManager = new OwlManager(context);
		owlManager.load(r, density, this.x + 71 * density, this.y + 66 * density);
	}
	
	public void setActive(boolean isActive) {
		this.isActive = isActive;
		
		// note it is not efficient to keep recreating these bitmaps
		if(this.isActive) {
			this.swirlBitmap = loadBitmap(R.drawable.water_swirl_1);
		} else {
			this.swirlBitmap = loadBitmap(R.drawable.water_swirl_0);
		}
		
		// Recomputed because the new swirl image may differ in size from the old one.
		rXSwirl = swirlBitmap.getWidth()/2;
        rYSwirl = swirlBitmap.getHeight()/2;
	}

	@Override
	public void destroy() {
		if(starSistersBitmap != null) {
			starSistersBitmap.recycle();
			starSistersBitmap = null;
		}
		
		if(pourBitmap != null) {
			pourBitmap.recycle();
			pourBitmap = null;
		}
		
		if(this.swirlBitmap != null) {
			this.swirlBitmap.recycle();
			this.swirlBitmap = null;
		}
		
		if(this.owlManager != null) {
			this.owlManager.destroy();
			this.owlManager = null;
		}
	}
	
	public boolean onTouchEvent(MotionEvent e) {
		// Returns false, leaving the event unhandled, before load or after destroy.
		return this.owlManager != null ? this.owlManager.onTouchEvent(e) : false;
	}
	
	public void onDialogDismissed(GrowthBean.InfoMessages type) {
		if(this.owlManager != null) {
			this.owlManager.onDialogDismissed(type);
		}
	}
}
