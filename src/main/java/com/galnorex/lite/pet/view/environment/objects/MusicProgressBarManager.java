package com.galnorex.lite.pet.view.environment.objects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.view.DrawableManager;

/**
 * Creates a progress bar visualization that can be shown as off, on or partially filled.
 */
public class MusicProgressBarManager extends DrawableManager {
	private Bitmap barBitmap = null;
	private Bitmap offBitmap = null;
	private Bitmap gradientBitmap = null;
	private Bitmap stubBitmap = null;
	
	private float x = 0;
	private float y = 0;
	
	private float xOff = 0;
	private float yOff = 0;
	
	private float xGradient = 0;
	private float yGradient = 0;
	
	private float xStub = 0;
	private float yStub = 0;
	
	private float density = 1f;
	
	private Paint paint = new Paint();
	
	private STATE state = STATE.ON;
	
	/**
	 * The percent to show before filling the rest of the progress bar.
	 * Default value is 0.
	 */
	private float percentComplete = 0;
	
	/*
	 * Possible states of the progress bar to help determine which images to load
	 */
	private enum STATE {
		ON,
		OFF,
		PARTIAL_INITIALIZING,
		PARTIAL
	}

	public MusicProgressBarManager(Context context) {
		super(context);
		
		barBitmap = loadBitmap(R.drawable.music_progress_bar);
	}

	public void draw(Canvas c) {
		c.drawBitmap(barBitmap, x, y, paint);
		
		switch(state) {
			case OFF:
				c.drawBitmap(offBitmap, xOff, yOff, paint);
				break;
			// Falls through on purpose. The gradient is built on the drawing thread at the first
			// draw after a partial percent is set, then drawn the same way as PARTIAL.
			case PARTIAL_INITIALIZING:
				loadPartial();
				state = STATE.PARTIAL;
			case PARTIAL:
				c.drawBitmap(stubBitmap, xStub, yStub, paint);
				c.drawBitmap(gradientBitmap, xGradient, yGradient, paint);
				break;
			case ON:
			default:
				break;
		}
	}

	/**
	 * Determines how to draw the progress bar image in relation to the progress value passed.
	 * 
	 * @param percent A value ranging from 0 to 1 where 0 would be completely off and 1 would be completely on.
	 */
	public void setPercentComplete(float percent) {
		this.percentComplete = percent;
		
		if(percent <= 0) {
			// The off overlay and its position are set only once and depend on x and y. load sets
			// them before calling setPercentComplete(0).
			if(offBitmap == null) {
				offBitmap = loadBitmap(R.drawable.music_progress_overlay_off);
				xOff = x + (2 * density);
				yOff = y + (5 * density);
			}
			
			state = STATE.OFF;
		}
		else if(percent >= 1) {
			state = STATE.ON;
		}
		else {
			// The stub sits 21 density units in from the bar's right end and is placed only once.
			if(stubBitmap == null) {
				stubBitmap = loadBitmap(R.drawable.music_progress_overlay_stub);
				xStub = x + barBitmap.getWidth() - (21 * density);
				yStub = y + (5 * density);
			}
			
			state = STATE.PARTIAL_INITIALIZING;
		}
	}
	
	/**
	 * When a percentage is set and it's value ranges from 0 to 1 without extremely 
	 * hitting those end points then we need to initialize and calculate relative 
	 * values that will be used to draw the percentage or partial drawing of this progress bar. 
	 */
	private void loadPartial() {
		// The gradient's width shrinks as progress grows, and it ends at the stub's left edge;
		// 0.25 complete scales it to 75% width.
		float scale = 1 - percentComplete;
		
		Bitmap oldGradient = gradientBitmap;
		gradientBitmap = loadScaledBitmap(R.drawable.music_progress_overlay_gradient, true, scale, 1f);
		xGradient = xStub - gradientBitmap.getWidth();
		yGradient = yStub;
		
		// The old gradient is recycled only after its replacement has been assigned.
		if(oldGradient != null) {
			try {
				oldGradient.recycle();
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Create resources needed by this object and prepare the view to be drawn for the first time. 
	 * 
	 * @param relativeBounds {@link android.graphics.Rect} A rectangle representing the drawing boundaries
	 * and coordinates that define a valid viewable area.
	 * @param density This drawable will scale itself according to the dpi passed.
	 */
	public void load(Rect relativeBounds, float density) {
		this.density = density;
		
		//center the bitmap relative to the bounds passed
		x = (relativeBounds.width() - barBitmap.getWidth()) / 2f;
		y = (relativeBounds.height() - barBitmap.getHeight()) / 2f;
		
		// Every load starts the bar in the off state.
		setPercentComplete(0);
	}

	/**
	 * Release all resources used by this view.  
	 */
	public void destroy() {
		try {
			recycle(barBitmap);
			barBitmap = null;
			
			recycle(offBitmap);
			offBitmap = null;
			
			recycle(gradientBitmap);
			gradientBitmap = null;
			
			recycle(stubBitmap);
			stubBitmap = null;
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

}
