package com.galnorex.lite.pet.view.environment;

import com.galnorex.lite.pet.model.SunMoonCycleBean;

/**
 * Tweens the sky color through SKY_COLORS as the day cycle advances. Each day state covers
 * pathSize consecutive color segments.
 */
public class SkyColorsManager {
	
	// CONSTANTS
	
	public static final int[] SKY_COLORS  = {
		/* light blue */0xFFCCFFFF,
		/* pale yellow */0xFFFFFF99,
		/* light orange */0xFFFFCC99,
		/* red */0xFFFF6666,
		/* purple */0xFF663399,
		/* dark blue */0xFF020066
	};
	
	public static final int NOON_SKY_INDEX = 1;
	public static final int NIGHT_SKY_INDEX = 4;
	
	// STATE
	
	public int currentSkyColor = 0;
	
    private int rDiff = 0;
    private int gDiff = 0;
    private int bDiff = 0;
    
    private int r,g,b;
    private int rDest,gDest,bDest;
	
	// CONSTRUCTOR
	
	/**
	 * Ctor
	 */
	public SkyColorsManager() {


	}
	
	// PUBLIC METHODS
	
	/**
	 * Modifies currentSkyColor with the new state of the sky as the sun/moon moves through the the solar cycle
	 * @param solarCycle
	 */
	public void adjustSkyColor(SunMoonCycleBean solarCycle) {
		
		// Path multipliers
		double pathSize;
		int start;
		
		// which color is the beginning of our 2 (tween) colors
		switch(solarCycle.getDayState()) {
		
		// light blue -> pale yellow
		case morning:
			pathSize = 1;
			start = 0;
			break;
				
		// pale yellow -> purple
		case afternoon:
			pathSize = 3;
			start = 1;
			break;
				
		// purple -> light blue
		case night:
			// Night covers the last two segments: purple to dark blue, then dark blue wrapping
			// back to light blue at index 0.
			pathSize = SKY_COLORS.length - NIGHT_SKY_INDEX;
			start = 4;
			break;
				
		default:
			System.err.println("Error tweening colors");
			return;
		}
		
		// determine how far into the cycle we are (disregard day state)
		double totalPercentComplete = ((double)solarCycle.getIndex())/((double)solarCycle.getMaximum());
		// At or past the maximum, the color is left unchanged.
		if(totalPercentComplete >= 1) return;
				
		// make sure the first set has pathSize increments
		int increment = (int)Math.floor(totalPercentComplete * pathSize) + 1;
		// An increment of 0 would tween into the start color itself. Forcing 1
		// selects the first segment.
		if(increment == 0) increment++;
		
		// which color is the end of 2 (tween) colors
		int end = start + increment;
		if(end >= SKY_COLORS.length) end = 0;
		
		int tweenEndSkyColor = SKY_COLORS[end];
		
		// which color is the beginning of our 2 (tween) colors
		start = end - 1; 
		if(start < 0) start = SKY_COLORS.length - 1;
		int tweenStartSkyColor = SKY_COLORS[start];
		
		
		// Calculate the state between start/end color values following the day cycle (night vs day)
		
		// Extract the rgb portions of the hex number
		int r = (tweenStartSkyColor & 0xFF0000) >> 16;
		int g = (tweenStartSkyColor & 0x00FF00) >> 8;
		int b = (tweenStartSkyColor & 0x0000FF);
		int rDest = (tweenEndSkyColor & 0xFF0000) >> 16;
		int gDest = (tweenEndSkyColor & 0x00FF00) >> 8;
		int bDest = (tweenEndSkyColor & 0x0000FF);
		
		// Calc the difference
	    this.rDiff = rDest - r;
	    this.gDiff = gDest - g;
	    this.bDiff = bDest - b;
	    
	    // Position within the current segment. Example: afternoon, maximum 90, index 40. The
	    // increment is floor(0.444 * 3) + 1 = 2, so the tween runs from color 2 to color 3, and
	    // 1.333 - 1 puts it 0.333 of the way.
	    double percentComplete = totalPercentComplete * pathSize - (increment - 1);
	    
	    // Adjust the color towards the next color
	    r += rDiff*percentComplete;
	    g += gDiff*percentComplete;
	    b += bDiff*percentComplete;
				
		// Save as the sky color
		currentSkyColor = 0xFF000000 | r << 16;
		currentSkyColor |= g << 8;
		currentSkyColor |= (b & 0xFF);
		
	}
	
	/**
	 * Linear blend of c1 toward c2 by position, where 0 gives c1 and 1 gives c2. The input alpha
	 * is ignored. It also overwrites currentSkyColor and the channel fields.
	 */
	public int adjustColor(int c1, int c2, double position) {
		
		// Calculate the middle color
		
		// Extract the rgb portions of the hex number
		r = (c1 & 0xFF0000) >> 16;
	    g = (c1 & 0x00FF00) >> 8;
	    b = (c1 & 0x0000FF);
		rDest = (c2 & 0xFF0000) >> 16;
	    gDest = (c2 & 0x00FF00) >> 8;
	    bDest = (c2 & 0x0000FF);
		
		// Calc the difference
	    this.rDiff = rDest - r;
	    this.gDiff = gDest - g;
	    this.bDiff = bDest - b;
	    
	    // Adjust the color towards the next color
	    r += rDiff*position;
	    g += gDiff*position;
	    b += bDiff*position;
				
		// Save as the sky color
		currentSkyColor = 0xFF000000 | r << 16;
		currentSkyColor |= g << 8;
		currentSkyColor |= (b & 0xFF);
		
		return currentSkyColor;
		
	}

}
