package com.galnorex.lite.pet.view.environment;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.model.AtmosphereBean;

/**
 * Manager responsible for loading and drawing the stars of the night sky.
 */
public class AstrologyManager{
	/**
	 * Scratch state reused by both draw methods so the per-frame loops allocate nothing.
	 * draw(Canvas, float) finishes its own loop before calling draw(Canvas), so the shared counter
	 * never interleaves.
	 */
	private int tempAstrologyCounter = 0;
	private Paint tempAstrologyPaint = new Paint();
	private int tempAstrologyAlpha = 0;

	/**
	 * Six lines per star, each stored as x0, y0, x1, y1, so 6 × 4 = 24 floats per star.
	 */
	public static final int NUMBER_OF_COORDINATES_PER_STAR = 24;
	private static final int NUMBER_OF_LINES_PER_STAR = 6;
	private static final int NUMBER_OF_COORDINATES_PER_LINE = 4;
	public static final int MAX_ALPHA_DELTA = 7;
	public static final int MAX_ALPHA = 125;
	private static final double MAX_STARS = 10;
	private static final double MIN_STARS = 7;
	private static final float MAX_RADIUS = 4;
	private static final float MAX_Y_VELOCITY = 40;
	/** Coordinates for each line of every star in the sky. */
	public float[] starLineCoordinates = null;
	/** Alpha values for each star in the sky. */
	private int[] alphaValues = null;
	/** Alpha delta for each star in the sky. */
	private int[] alphaDeltaValues = null;
	/** Number of stars in the sky. */
	private int starCount = 0;
	/**
	 * Defaults only; load replaces the velocity bounds and height with values for the real
	 * surface.
	 */
	private float wrapAroundOffset = 0;
	private float maxYVelocity = MAX_Y_VELOCITY;
	private float minYVelocity = -MAX_Y_VELOCITY;
	private float surfaceRectHeight = 320;
	
	public AstrologyManager(){
		this.tempAstrologyPaint.setARGB(255, 255, 255, 255);
		this.tempAstrologyPaint.setAntiAlias(true);
		this.tempAstrologyPaint.setDither(true);
		this.tempAstrologyPaint.setStrokeWidth(2);
	}
	
	/**
	 * Sets the positions of each of the stars in the sky. Modifies the 
	 * coordinates of the lines that draw the astrology graphic.
	 * 
	 * @param nightSkyWidth			width of the night sky.
	 * @param nightSkyHeight		height of the night sky.
	 */
	private void randomizeLocations(int nightSkyWidth, int nightSkyHeight) {
		AtmosphereBean atmosphereBeanTemp = PetEventManager.getInstance().getAtmosphereBean();
		// The star level scales the count between 7 and 10. A level of 0.5 gives 7 + 3 × 0.5 =
		// 8.5, truncated to 8 stars.
		this.starCount = (int) (MIN_STARS + (MAX_STARS - MIN_STARS) * atmosphereBeanTemp.getStarLevel());
		Point[] newStars = new Point[this.starCount];
		alphaValues = new int[this.starCount];
		alphaDeltaValues = new int[this.starCount];
		float[] starRadiuses = new float[newStars.length];

		for (int i = 0; i < newStars.length; i++) {
			newStars[i] = new Point((int) (Math.random() * nightSkyWidth),
					(int) (Math.random() * nightSkyHeight));
			// Starting alpha is 0 to 124.
			alphaValues[i] = (int) (Math.random() * MAX_ALPHA);
			alphaDeltaValues[i] = (int) (Math.random() * MAX_ALPHA_DELTA);
			// Small deltas leave the star at a steady alpha
			if(alphaDeltaValues[i] < 2.5){
				// Deltas are integers, so this zeroes 0, 1 and 2. Twinkling stars step by 3 to 6
				// per frame.
				alphaDeltaValues[i] = 0;
			}
		}

		generateStarLineCoordinates(newStars, starRadiuses);
	}

	/**
	 * Generate the x and y coordinates for each line of every star in the sky.
	 * 
	 * @param starCoordinates	coordinate of each star.
	 * @param radius			radius of each star.
	 */
	private void generateStarLineCoordinates(Point[] starCoordinates, float[] radius) {
		// Number of lines is always 6 per star and each line represented by x
		// & y coordinates.
		this.starLineCoordinates = new float[starCoordinates.length * NUMBER_OF_COORDINATES_PER_STAR];

		// Starts at -1 because every write pre-increments, so the first value lands at index 0.
		int coordinatesIndex = -1;
		for (int starCounter = 0; starCounter < starCoordinates.length; starCounter++) {
			// This makes the radius random-ish
			float random = (float) (Math.random() * MAX_RADIUS) + 1;

			// Lines 1 and 2 - horizontal and vertical
			float xCenter = starCoordinates[starCounter].x;
			float yCenter = starCoordinates[starCounter].y;
			// The size factor is 1 to under 5, so these arms reach 3.2 to under 16 px from the
			// centre. They are the longest arms of the star.
			float xPowerScale = 1.6f * 2;
			float yPowerScale = 1.6f * 2;
			starLineCoordinates[++coordinatesIndex] = xCenter - xPowerScale * random;
			starLineCoordinates[++coordinatesIndex] = yCenter;
			starLineCoordinates[++coordinatesIndex] = xCenter + xPowerScale * random;
			starLineCoordinates[++coordinatesIndex] = yCenter;
			// Offsets 5 and 7 hold the top and bottom ends of the vertical line. These are the
			// star's highest and lowest points, and draw uses them for wrap-around.
			starLineCoordinates[++coordinatesIndex] = xCenter;
			starLineCoordinates[++coordinatesIndex] = yCenter - yPowerScale * random;
			starLineCoordinates[++coordinatesIndex] = xCenter;
			starLineCoordinates[++coordinatesIndex] = yCenter + yPowerScale * random;

			// Lines 3 and 4 - steep diagonals
			xPowerScale = 1;
			yPowerScale = 2;
			starLineCoordinates[++coordinatesIndex] = xCenter - xPowerScale * random;
			starLineCoordinates[++coordinatesIndex] = yCenter - yPowerScale * random;
			starLineCoordinates[++coordinatesIndex] = xCenter + xPowerScale * random;
			starLineCoordinates[++coordinatesIndex] = yCenter + yPowerScale * random;
			starLineCoordinates[++coordinatesIndex] = xCenter + xPowerScale * random;
			starLineCoordinates[++coordinatesIndex] = yCenter - yPowerScale * random;
			starLineCoordinates[++coordinatesIndex] = xCenter - xPowerScale * random;
			starLineCoordinates[++coordinatesIndex] = yCenter + yPowerScale * random;

			// Lines 5 and 6 - flat diagonals
			xPowerScale = 2;
			yPowerScale = 1;
			starLineCoordinates[++coordinatesIndex] = xCenter - xPowerScale * random;
			starLineCoordinates[++coordinatesIndex] = yCenter - yPowerScale * random;
			starLineCoordinates[++coordinatesIndex] = xCenter + xPowerScale * random;
			starLineCoordinates[++coordinatesIndex] = yCenter + yPowerScale * random;
			starLineCoordinates[++coordinatesIndex] = xCenter + xPowerScale * random;
			starLineCoordinates[++coordinatesIndex] = yCenter - yPowerScale * random;
			starLineCoordinates[++coordinatesIndex] = xCenter - xPowerScale * random;
			starLineCoordinates[++coordinatesIndex] = yCenter + yPowerScale * random;
		}
	}
	
	/**
	 * Until this runs, starLineCoordinates is null and starCount is 0, so neither draw method
	 * shows anything. With scale 1.5, the shift per frame is limited to ±60.
	 */
	public void load(Rect validSurfaceRect, float scale){
		this.maxYVelocity = MAX_Y_VELOCITY * scale;
		this.minYVelocity = MAX_Y_VELOCITY * scale * -1;
		surfaceRectHeight = validSurfaceRect.height();
		this.randomizeLocations(validSurfaceRect.width(), (int) this.surfaceRectHeight );
	}
	
	/**
	 * Scrolls the stars vertically and draws the night sky.
	 * 
	 * @param canvas			canvas to draw on.
	 * @param deltaYVelocity	vertical shift, clamped to the maximum velocity.
	 */
	public void draw(Canvas canvas, float deltaYVelocity){
		if(this.starLineCoordinates != null){
			// A star is wrapped at most once per frame, so the shift is bounded before it is
			// applied.
			if(deltaYVelocity > this.maxYVelocity){
				deltaYVelocity = this.maxYVelocity;
			} else if (deltaYVelocity < this.minYVelocity) {
				deltaYVelocity = this.minYVelocity;
			}
			
			// One iteration per star, 24 floats at a time. An empty array runs no iterations.
			for (tempAstrologyCounter=0;
				 tempAstrologyCounter <= this.starLineCoordinates.length - NUMBER_OF_COORDINATES_PER_STAR;
			     tempAstrologyCounter += NUMBER_OF_COORDINATES_PER_STAR) {
				// Y
				this.starLineCoordinates[tempAstrologyCounter+1] += deltaYVelocity;
				this.starLineCoordinates[tempAstrologyCounter+3] += deltaYVelocity;
				this.starLineCoordinates[tempAstrologyCounter+5] += deltaYVelocity;
				this.starLineCoordinates[tempAstrologyCounter+7] += deltaYVelocity;
				this.starLineCoordinates[tempAstrologyCounter+9] += deltaYVelocity;
				this.starLineCoordinates[tempAstrologyCounter+11] += deltaYVelocity;
				this.starLineCoordinates[tempAstrologyCounter+13] += deltaYVelocity;
				this.starLineCoordinates[tempAstrologyCounter+15] += deltaYVelocity;
				this.starLineCoordinates[tempAstrologyCounter+17] += deltaYVelocity;
				this.starLineCoordinates[tempAstrologyCounter+19] += deltaYVelocity;
				this.starLineCoordinates[tempAstrologyCounter+21] += deltaYVelocity;
				this.starLineCoordinates[tempAstrologyCounter+23] += deltaYVelocity;
				
				// Offset 5 is the star's top, so this fires only once the whole star is below the
				// surface while moving down. With a height of 320, a star whose top reached 325
				// restarts with its top at 1.
				if(	this.starLineCoordinates[tempAstrologyCounter+5] > surfaceRectHeight &&
					deltaYVelocity > 0){
					// Move all of the star segments up by surfaceRectHeight plus a small margin
					wrapAroundOffset = surfaceRectHeight *-1 - 4;
					this.starLineCoordinates[tempAstrologyCounter+1] += wrapAroundOffset;
					this.starLineCoordinates[tempAstrologyCounter+3] += wrapAroundOffset;
					this.starLineCoordinates[tempAstrologyCounter+5] += wrapAroundOffset;
					this.starLineCoordinates[tempAstrologyCounter+7] += wrapAroundOffset;
					this.starLineCoordinates[tempAstrologyCounter+9] += wrapAroundOffset;
					this.starLineCoordinates[tempAstrologyCounter+11] += wrapAroundOffset;
					this.starLineCoordinates[tempAstrologyCounter+13] += wrapAroundOffset;
					this.starLineCoordinates[tempAstrologyCounter+15] += wrapAroundOffset;
					this.starLineCoordinates[tempAstrologyCounter+17] += wrapAroundOffset;
					this.starLineCoordinates[tempAstrologyCounter+19] += wrapAroundOffset;
					this.starLineCoordinates[tempAstrologyCounter+21] += wrapAroundOffset;
					this.starLineCoordinates[tempAstrologyCounter+23] += wrapAroundOffset;
				} else if(	this.starLineCoordinates[tempAstrologyCounter+7] < 0 && 
							deltaYVelocity < 0){
					// Move all of the star segments down by surfaceRectHeight
					wrapAroundOffset = surfaceRectHeight;
					this.starLineCoordinates[tempAstrologyCounter+1] += wrapAroundOffset;
					this.starLineCoordinates[tempAstrologyCounter+3] += wrapAroundOffset;
					this.starLineCoordinates[tempAstrologyCounter+5] += wrapAroundOffset;
					this.starLineCoordinates[tempAstrologyCounter+7] += wrapAroundOffset;
					this.starLineCoordinates[tempAstrologyCounter+9] += wrapAroundOffset;
					this.starLineCoordinates[tempAstrologyCounter+11] += wrapAroundOffset;
					this.starLineCoordinates[tempAstrologyCounter+13] += wrapAroundOffset;
					this.starLineCoordinates[tempAstrologyCounter+15] += wrapAroundOffset;
					this.starLineCoordinates[tempAstrologyCounter+17] += wrapAroundOffset;
					this.starLineCoordinates[tempAstrologyCounter+19] += wrapAroundOffset;
					this.starLineCoordinates[tempAstrologyCounter+21] += wrapAroundOffset;
					this.starLineCoordinates[tempAstrologyCounter+23] += wrapAroundOffset;
				}
			}
			
			draw(canvas);
		}
	}
	
	/**
	 * Draws the night sky.
	 * 
	 * @param canvas	canvas to draw on.
	 */
	public void draw(Canvas canvas){
			// Each star is drawn on its own because each has its own alpha.
			for (tempAstrologyCounter=0;
				 tempAstrologyCounter < this.starCount;
				 tempAstrologyCounter++) {
				// Twinkle: step the alpha, reversing direction at the bounds
				tempAstrologyAlpha = this.alphaValues[tempAstrologyCounter] + this.alphaDeltaValues[tempAstrologyCounter];
				// An out-of-range step is discarded and the direction flipped. Alpha 122 with
				// delta 5 gives 127, so alpha stays 122, delta becomes -5, and the next frame
				// shows 117. A star with delta 0 keeps its alpha.
				if ( tempAstrologyAlpha <= MAX_ALPHA &&
					 tempAstrologyAlpha > 0) {
					this.alphaValues[tempAstrologyCounter] = tempAstrologyAlpha;
				} else {
					this.alphaDeltaValues[tempAstrologyCounter]*=-1;
				}
				
				this.tempAstrologyPaint.setAlpha(this.alphaValues[tempAstrologyCounter]);
				// drawLines takes a count of floats, not lines: 6 lines × 4 = 24 floats from this
				// star's offset.
				canvas.drawLines(this.starLineCoordinates, tempAstrologyCounter * NUMBER_OF_COORDINATES_PER_STAR,
						NUMBER_OF_LINES_PER_STAR * NUMBER_OF_COORDINATES_PER_LINE, 
						tempAstrologyPaint);
			}
	}
}
