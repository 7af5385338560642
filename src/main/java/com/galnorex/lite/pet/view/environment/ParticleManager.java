package com.galnorex.lite.pet.view.environment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.galnorex.lite.pet.view.DrawableManager;

/**
 * Special drawable manager used exclusively for the parcitle systems used in the
 * environments.
 */
public class ParticleManager extends DrawableManager {
	/**
	 * The speed at which the particle is to fade out. Used only if fading is enabled.
	 * If the particle will vanish.
	 */
	private float fadeFactor = 40;
	/**
	 * The x coordinates for all the particles in the particle system.  Using array values
	 * keeps the calculations down by having these values calculated once.
	 */
	private float [] xParticles = null;
	/**
	 * The y coordinates for all the particles in the particle system.  Using array values
	 * keeps the calculations down by having these values calculated once.
	 */
	private float [] yParticles = null;
	/**
	 * Used for timing the respawn of the particles. This is useful for keeping consistency in the
	 * particle delay between fading out and starting to fade in. If a consistent respawn time is not
	 * used then it is possible to see a particle just pop in due to a short timer for respawn.
	 *
	 * Used in the draw() function. Each time a particle has been reset this timer is set back to 0
	 * and then incremented to keep track of how long it has been since the particle was reset.
	 */
	private int [] respawnTimers = null;
	/**
	 * The alpha values for all of the particles.  Using array values keeps the calculations
	 * down by having these values calculated once.
	 */
	private int [] alphaParticles = null;
	/**
	 * The particle Drawables that are rendered for each particle.
	 */
	private Drawable [] particleDrawables = null;
	/**
	 * The velocity to move the particle on the y axis.
	 */
	private float yParticleVelocity = 1;
	/**
	 * Specifies whether or not the velocity of the particle should be randomized by a 
	 * factor of 0-100%.
	 */
	private boolean randomizeVelocity = false;
	/**
	 * Specifies whether or not the start y coordinate should be randomized for the
	 * particle. This only applies to initialization and when the particle is about
	 * to be respawned because it has reached its fadeout.
	 */
	private boolean randomizeStartYCoordinate = false;
	/**
	 * The minimum frame count with which to delay the reset of some of the particles.
	 * This is helpful when having a consistent delay between particle fadeouts and fade
	 * ins.
	 */
	private int minimumRespawnFrameCount = 0;
	/**
	 * Number of frames that the particle manager needs to be rendered. This is used for
	 * particle effects which are finite.
	 */
	private int effectFrameCount = 0;
	/**
	 * Particle count for the number of particles that have finished going through their
	 * respawn cycle at least once. This is used in determining when an effect is finished.
	 */
	private int effectParticleFinishedCount = 0;
	/**
	 * Indicates whether the particle effect is limited to a frame count, or is it going to 
	 * perpetually run. Finite particle effects will finish a fadeout and exit, unlike infinite
	 * ones which will keep spawning new drawing on each frame.
	 */
	private boolean isEffectFinite = false;
	/**
	 * Indicates whether the particle effect has finished and is no longer updating. Only 
	 * ever turns to true for finite effects.
	 */
	public boolean hasEffectTimedOut = false;
	/**
	 * The resource ids used for loading the drawables.
	 */
	private int [] particleIds = null;
	/**
	 * Flag used to identify when the particles have been initialized.
	 */
	private boolean areParticlesInitialized = false;
	
	
	/**
	 * Creates a new instance of the particle system.  The rest of the parameters will have default
	 * settings applied to them.
	 * @param context - The Android context, used for loading drawables.
	 * @param particleDrawables - The array of drawable ids to use for the particles. If more than one
	 * is supplied then a random one will be used each time.
	 * @param maxVisibleParticles - The maximum number of particles visible at any given time.
	 * @param fadeFactor - Can be set to a value greater than 0 to have the particles fade out
	 * progressively.  If set to 0 the images will stay fully opaque.
	 * @param yParticleVelocity - Determines how fast on the y axis the image should move. A negative
	 * value will cause the images to move upwards, else downwards.
	 * @param randomizeVelocity - Specifies whether or not the velocity of each particle should be a factor
	 * of the yParticleVelocity on the y-axis. If true, then the particle velocity will be any value from yParticleVelocity
	 * to 2 times the yParticleVelocity. This is used for situations like raindrops where each one should have a different
	 * fall speed.
	 * @param randomizeStartYCoordinate - Randomizes the beginning y coordinate of the particle. This helps with making
	 * it seem that the particles are randomly dropping and not just getting dumped onto the screen all at once. Upon
	 * each initialization a random y coordinate will be chosen for the particle.
	 * @param minimumRespawnSeconds - The number of seconds to delay the respawn of the particle when it has reached
	 * its fadeout point or gone off the screen. 30 frames represent 1 second.
	 */
	public ParticleManager(Context context, int [] particleDrawables, int maxVisibleParticles, float fadeFactor, float yParticleVelocity, boolean randomizeVelocity, boolean randomizeStartYCoordinate, float minimumRespawnSeconds) {
		super(context);

		// An effectFrameCount of 0 makes this an infinite effect that never times out.
		init(particleDrawables, maxVisibleParticles, fadeFactor, yParticleVelocity, randomizeVelocity, randomizeStartYCoordinate, minimumRespawnSeconds, 0);
	}
	
	/**
	 * Creates a new instance of a fixed duration particle effect.
	 * @param context - The Android context, used for loading drawables.
	 * @param particleDrawables - The array of drawable ids to use for the particles. If more than one
	 * is supplied then a random one will be used each time.
	 * @param maxVisibleParticles - The maximum number of particles visible at any given time.
	 * @param fadeFactor - Can be set to a value greater than 0 to have the particles fade out
	 * progressively.  If set to 0 the images will stay fully opaque.
	 * @param yParticleVelocity - Determines how fast on the y axis the image should move. A negative
	 * value will cause the images to move upwards, else downwards.
	 * @param randomizeVelocity - Specifies whether or not the velocity of each particle should be a factor
	 * of the yParticleVelocity on the y-axis. If true, then the particle velocity will be any value from yParticleVelocity
	 * to 2 times the yParticleVelocity. This is used for situations like raindrops where each one should have a different
	 * fall speed.
	 * @param randomizeStartYCoordinate - Randomizes the beginning y coordinate of the particle. This helps with making
	 * it seem that the particles are randomly dropping and not just getting dumped onto the screen all at once. Upon
	 * each initialization a random y coordinate will be chosen for the particle.
	 * @param minimumRespawnSeconds - The number of seconds to delay the respawn of the particle when it has reached
	 * its fadeout point or gone off the screen. 30 frames represent 1 second.
	 * @param effectFrameCount - Number in frames as to how long the particle effect should last.
	 */
	public ParticleManager(Context context, int [] particleDrawables, int maxVisibleParticles, float fadeFactor, float yParticleVelocity, boolean randomizeVelocity, boolean randomizeStartYCoordinate, float minimumRespawnSeconds, int effectFrameCount) {
		super(context);

		init(particleDrawables, maxVisibleParticles, fadeFactor, yParticleVelocity, randomizeVelocity, randomizeStartYCoordinate, minimumRespawnSeconds, effectFrameCount);
	}	
	
	/**
	 * Gets the average height of all the particles involved with this particle system. This can be used
	 * during manager initialization to pad the top and bottom so that Particles that appear on the very top
	 * or bottom are visible and don't just appear halfway.
	 * @return integer - the average particle height.
	 */
	public int getAverageParticleHeight() {
		int averageHeight = 0;
		for (int i = 0; i < particleDrawables.length; i++) {
			if (particleDrawables[i] == null)
				particleDrawables[i] = loadDrawable(particleIds[(int)(Math.random()*particleIds.length)], true).mutate(); 
			averageHeight += particleDrawables[i].getIntrinsicHeight();
		}
		
		// This is integer division, so heights 10 and 11 average to 10. It throws if
		// maxVisibleParticles is 0.
		averageHeight = averageHeight / particleDrawables.length;
		return averageHeight;
	}
	
	/**
	 * Initializes all the internal structures used to hold the particles and the related images.
	 * @param particleDrawables - The resource ids of the particles which can be any drawable resource type
	 * supported by Android.
	 * @param maxVisibleParticles - The maximum number of visible particles on the screen at one time.
	 * @param fadeFactor - A factor of how fast the particles should fade out or simply vanish.
	 * @param yParticleVelocity - The velocity with which to move the particle along the y axis. Can be negative
	 * which would cause the particle to move in reverse.
	 * @param randomizeVelocity - Specifies whether or not the velocity of each particle should be a factor
	 * of the yParticleVelocity on the y-axis. If true, then the particle velocity will be any value from yParticleVelocity
	 * to 2 times the yParticleVelocity. This is used for situations like raindrops where each one should have a different
	 * fall speed.
	 * @param randomizeStartYCoordinate - Randomizes the beginning y coordinate of the particle. This helps with making
	 * it seem that the particles are randomly dropping and not just getting dumped onto the screen all at once. Upon
	 * each initialization a random y coordinate will be chosen for the particle.
	 * @param minimumRespawnSeconds - The number of seconds to delay the respawn of the particle when it has reached
	 * its fadeout point or gone off the screen. 30 frames represent 1 second.
	 * @param effectFrameCount - Number in frames as to how long the particle effect should last. A value of 0 means that
	 * a particle effect will last indefinately.
	 */
	private void init(int [] particleDrawables, int maxVisibleParticles, float fadeFactor, float yParticleVelocity, boolean randomizeVelocity, boolean randomizeStartYCoordinate, float minimumRespawnSeconds, int effectFrameCount) {
		this.particleIds = particleDrawables;
		this.fadeFactor = fadeFactor;
		this.yParticleVelocity = yParticleVelocity;
		this.randomizeVelocity = randomizeVelocity;
		this.randomizeStartYCoordinate = randomizeStartYCoordinate;
		this.effectFrameCount = effectFrameCount;

		// Indicate if this particle effect is limited to a particular frame count and not infinite.
		if (effectFrameCount > 0) 
			isEffectFinite = true;
		
		// Create the memory allocation for all the particles to be rendered.
		xParticles = new float [maxVisibleParticles];
		yParticles = new float [maxVisibleParticles];
		alphaParticles = new int [maxVisibleParticles];	
		this.particleDrawables = new Drawable [maxVisibleParticles];
		for (int i = 0; i < this.particleDrawables.length; i++)
			this.particleDrawables[i] = null;
		respawnTimers = new int [maxVisibleParticles];
		
		// Determine the minimum amount of frames to delay the reset of the particles.
		minimumRespawnFrameCount = (int)(30 * minimumRespawnSeconds);
	}
	
	@Override
	public void load(Rect validSurfaceRect, float density) {
		// No need to do anything here since the load happens on the first call to draw() or getAverageParticleHeight().
	}

	public void draw(Canvas c, float x, float y, int w, int h) {
		// No need to animate if the effect has died from a finite timeout.
		if (hasEffectTimedOut)
			return;
		
		// Jump down a frame count since the particle effect can be timed out.
		// Also check if the effect has finished and no need to continue rendering.
		if (isEffectFinite) {
			// The count keeps going below zero. Only "<= 0" is tested below, together with a faded
			// alpha.
			effectFrameCount--;
			// This check runs before the particle loop, so the frame that reaches the threshold is
			// still drawn. Only the next call returns early.
			if (effectParticleFinishedCount >= particleDrawables.length)
				hasEffectTimedOut = true;
		}
		
		// If the particles have not been initialized then initialize them.
		if (!areParticlesInitialized) {
			for (int i = 0; i < particleDrawables.length; i++) {
				if (particleDrawables[i] == null)
					particleDrawables[i] = loadDrawable(particleIds[(int)(Math.random()*particleIds.length)], true).mutate();

				respawnTimers[i] = 0;
				alphaParticles[i] = 255;
				float xOffset = (float)Math.random()*w;
				// The left clamp keeps a gap of one particle width from the left edge, not zero.
				// If w is less than twice the width, this else-if lets the left clamp win.
				// randomizeLocation checks both, so there the right clamp wins.
				if (xOffset < particleDrawables[i].getIntrinsicWidth()) // Bound by left
					xOffset = particleDrawables[i].getIntrinsicWidth();
				else if (xOffset > w - particleDrawables[i].getIntrinsicWidth()) // Bound by right
					xOffset = w - particleDrawables[i].getIntrinsicWidth();
				xParticles[i] = xOffset + x;
				if (randomizeStartYCoordinate) {
					float yOffset = (float)Math.random()*h;
					// Only the bottom is clamped. If h is smaller than the particle height,
					// yOffset can become negative and start the particle above y.
					if (yOffset > h - particleDrawables[i].getIntrinsicHeight()) // Bound by bottom
						yOffset = h - particleDrawables[i].getIntrinsicHeight();
					yParticles[i] = yOffset + y;
				} else if (yParticleVelocity < 0) {
					yParticles[i] = y + h - particleDrawables[i].getIntrinsicHeight();
				} else {
					yParticles[i] = y;					
				}
			}
			areParticlesInitialized = true;
		}

		// Loops through each particle and animates it.
		for (int i = 0; i < particleDrawables.length; i++) {
			// If the particle is visible ... then animate it.
			if (alphaParticles[i] > 0) {
				// The save/restore pair undoes the translate, so each particle is placed relative
				// to the canvas origin, not the previous particle.
				c.save();
				c.translate(xParticles[i], yParticles[i]);
				particleDrawables[i].draw(c);

				// Stop moving the particle once a respawn is needed.
				if (yParticles[i] > y + h - particleDrawables[i].getIntrinsicHeight()) {
					// Do not do anything here. Waiting for a particle respawn.
				}
				else if (randomizeVelocity) {
					// A new random factor is drawn on every frame, not once per particle. With
					// velocity 4, each step falls in [4, 8) and averages 6.
					yParticles[i] += yParticleVelocity + (yParticleVelocity * Math.random());
				}
				else
					yParticles[i] += yParticleVelocity;
				
				c.restore();
				
				// Alpha is applied after the draw above, so each frame shows the value set on the
				// previous frame. The first frame after a respawn still uses the last faded value.
				particleDrawables[i].setAlpha(alphaParticles[i]);
				// The compound assignment truncates the float result back to int. For example, 255
				// - 39.9 gives 215. With fadeFactor 40 the average drop is 20 per frame, so a
				// particle fades in about 13 frames.
				alphaParticles[i] -= fadeFactor * Math.random();
			}
			
			// Apply a check to delay the particle reset based on a minimum required count.
			if (minimumRespawnFrameCount > 0) {
				// The timer stays at 0 while a fading particle is still visible, so the reset check
				// below runs minimumRespawnFrameCount frames after the particle faded.
				if (fadeFactor != 0 && alphaParticles[i] > 0) {
					respawnTimers[i] = 0;
					continue;
				}
				respawnTimers[i]++;
				if (respawnTimers[i] < minimumRespawnFrameCount) 
					continue;
				respawnTimers[i] = 0;
			}

			// Randomize particle location for the next rendering call.
			if (isEffectFinite && effectFrameCount <= 0 && alphaParticles[i] <= 0) {
				// A particle already marked as finished is not counted again. With
				// fadeFactor 0, alpha stays 255, so a finite effect never reaches this branch and
				// keeps respawning.
				if (alphaParticles[i] != Integer.MIN_VALUE)
					effectParticleFinishedCount++;
				alphaParticles[i] = Integer.MIN_VALUE; // Marks the particle as finished for effect rending checks.
			}
			// If the particle is either done fading out (or vanishing) or it has reached one end, then reset it to start again.
			else if ((fadeFactor != 0 && alphaParticles[i] <= 0) ||
			     (fadeFactor == 0 && (yParticles[i] < y && yParticleVelocity < 0)) || // Particle has reached the top.
			     (fadeFactor == 0 && (yParticles[i] > y + h - particleDrawables[i].getIntrinsicHeight() && yParticleVelocity > 0))) { // Particle has reached the bottom.
				randomizeLocation(i, x, y, w, h);
			}
		}	
	}
	
	/**
	 * Assigns a new location, alpha and staring y position for the particle. 
	 * @param x - The starting x coordinate of the particle area.
	 * @param y - The starting y coordinate of the particle area.
	 * @param w - The width from x to where it can be rendered.
	 * @param h - The height from y to where it can be rendered.
	 */
	private void randomizeLocation(int particleIndex, float x, float y, int w, int h) {
		Rect drawableBounds = particleDrawables[particleIndex].getBounds();
		// Assign a new y value.
		if (randomizeStartYCoordinate) {
			float yOffset = (float)Math.random()*h;
			if (yOffset > h - particleDrawables[particleIndex].getIntrinsicHeight()) // Bound by bottom
				yOffset = h - particleDrawables[particleIndex].getIntrinsicHeight();
			yParticles[particleIndex] = yOffset + y;
		// If the initial value is supposed to be at the top then reset it.
		} else if (yParticleVelocity > 0) { 
			yParticles[particleIndex] = y;
		// If the initial value is supposed to be at the bottom then reset it.
		} else {
			yParticles[particleIndex] = y + h - particleDrawables[particleIndex].getIntrinsicHeight();		
		}
		// Assign a new x value.
		float xOffset = (float)Math.random()*w;
		// If w is 0, xOffset is already 0. Skipping the clamps avoids pushing it to plus or minus
		// the particle width.
		if (w > 0f) { // Check against a w that is 0 since it shouldn't be there if no render
			if (xOffset < particleDrawables[particleIndex].getIntrinsicWidth()) // Bound by left
				xOffset = particleDrawables[particleIndex].getIntrinsicWidth();
			if (xOffset > w - particleDrawables[particleIndex].getIntrinsicWidth()) { // Bound by right
				xOffset = w - particleDrawables[particleIndex].getIntrinsicWidth();
			}
		}
		xParticles[particleIndex] = xOffset + x;

		// Apply all these changes.
		particleDrawables[particleIndex].setBounds(drawableBounds);
		
		// Alpha is restored here, but the drawable only receives it after its next draw.
		alphaParticles[particleIndex] = 255;
	}
	
	/**
	 * Can be used to reposition any live particles to somewhere else inside of the visible bounds of 
	 * the drawable. Each time you need to reposition particles to somewhere random you can call this function.
	 * @param x - The starting x coordinate of the particle area.
	 * @param y - The starting y coordinate of the particle area.
	 * @param w - The width from x to where it can be rendered.
	 * @param h - The height from y to where it can be rendered.
	 */
	public void resetParticleLocations(float x, float y, int w, int h) {
		// Before the first draw, positions are assigned inside draw(), so this call does nothing.
		if (areParticlesInitialized) {
			for (int i = 0; i < particleDrawables.length; i++) {
				randomizeLocation(i, x, y, w, h);
			}
		}
	}
	
	@Override
	public void destroy() {
		if (particleDrawables != null) {
			for (int i = 0; i < particleDrawables.length; i++) {
				if (particleDrawables[i] != null) {
					// This detaches each drawable from whatever callback it was given, before the
					// slot is emptied.
					particleDrawables[i].setCallback(null);
					particleDrawables[i] = null;
				}
			}
		}
	}
}
