package com.galnorex.lite.pet.view.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.galnorex.lite.pet.view.DrawableManager;

/** 
 * draws a set of particles with the ability to fade them out or just move then off the screen. Will count
 * the number of frames per particle and over many particle lifecycles, will time out when the specified frame
 * count is reached 
 *
 */
public class ParticleManager extends DrawableManager {
	private float fadeFactor			= 40f; 
	private Bitmap[] particleDrawables		= null;
	private float[] xParticles			= null;
	public float[] yParticles			= null;
	private int[] respawnTimers		= null;
	private int[] alphaParticles		= null;
	
	private float yParticleVelocity		= 1.0f;
	private boolean randomizeVelocity		= false;
	private boolean randomizeStartYCoordinate = false;
	
	private int minimumRespawnFrameCount 		= 0; 			// number of frames before the particle can respawn 
	private int effectFrameCount			= 0; 			// total number of frames that this particle effect will take 
	private int effectParticleFinishedCount 	= 0; 			// keeps track of when a particle has finished its effect. this IS NOT frame count, but more like particle lap count
	private boolean isEffectFinite 			= false; 		// does this particle effect have an end-date? 
	public boolean hasEffectTimedOut 		= false; 		// has the particle effect died?
	
	private int[] particleIds				= null; 
	private boolean areParticlesInitialized 	= false; 
	

	private Paint paint 				= new Paint();

	private int startingAlpha			= 0; 
	/**
	 * constructor creates a particle with specific fade function, particle velocity, and
	 * respawn time. 
	 * @param context
	 * @param particleIds				list of drawables that can be used as particles
	 * @param numParticles			number of particles to be drawn
	 * @param fadeFactor				increase to make the particle fade faster, decrease for longer fade
	 * @param yParticleVelocity		increase for faster particle, decrease for slower
	 * @param randomizeVelocity		randomizes each particle's velocity
	 * @param randomizeStartYCoordinate	randomizes each particle's starting location. if false, will start at specified particle origin
	 * @param minimumRespawnSeconds 	minimum number of seconds to rewpawn the next particle - this works with fade and respawn. If the alpha == 0, then it will respawn (fade) and wait this amount of time before recreating the same particle in a new location
	 * @param effectFrameCount		max number of frames that effect will run
	 * @param startingAlpha 			starting alpha - best to use the alpha that will maximize the particle, since if there are multiple particles, regardless of respawn time, the last particle will disolve without fading in
	 */
	public ParticleManager(Context context, int[] particleIds, int numParticles, float fadeFactor, float yParticleVelocity, boolean randomizeVelocity, boolean randomizeStartYCoordinate, float minimumRespawnSeconds) {
		super(context);
		// No frame limit and a starting alpha of 0, so particles are not drawn until their first
		// respawn sets them to full alpha.
		init(particleIds, numParticles, fadeFactor, yParticleVelocity, randomizeVelocity, randomizeStartYCoordinate, minimumRespawnSeconds, 0, 0); 
	}
	public ParticleManager(Context context, int[] particleIds, int numParticles, float fadeFactor, float yParticleVelocity, boolean randomizeVelocity, boolean randomizeStartYCoordinate, float minimumRespawnSeconds, int effectFrameCount) {
		super(context);
		init(particleIds, numParticles, fadeFactor, yParticleVelocity, randomizeVelocity, randomizeStartYCoordinate, minimumRespawnSeconds, effectFrameCount, 0); 
	}
	public ParticleManager(Context context, int[] particleIds, int numParticles, float fadeFactor, float yParticleVelocity, boolean randomizeVelocity, boolean randomizeStartYCoordinate, float minimumRespawnSeconds, int effectFrameCount, int startingAlpha) {
		super(context);
		init(particleIds, numParticles, fadeFactor, yParticleVelocity, randomizeVelocity, randomizeStartYCoordinate, minimumRespawnSeconds, effectFrameCount, startingAlpha); 
	}
	
	public int getAverageParticleHeight() {
		int height = 0; 
		for (int i=0;i<particleDrawables.length;++i) { 
			// Fills any unloaded slot with a random id, and the particles drawn later keep these
			// choices. The integer average throws ArithmeticException when there are no particles.
			if (particleDrawables[i] == null) particleDrawables[i] = loadBitmap(this.particleIds[((int) (Math.random() * this.particleIds.length))], true); 
			height += particleDrawables[i].getHeight(); 
		}
		return height/particleDrawables.length;	
	}
	
	public int getFirstParticleWidth() { 
		// Called before the first draw, this fixes the first particle's image to particleIds[0]
		// instead of a random one.
		if (particleDrawables[0] == null) particleDrawables[0] = loadBitmap(this.particleIds[0], true);
		return particleDrawables[0].getWidth(); 
	}
	
	private void init(int[] particleIds, int numParticles, float fadeFactor, float yParticleVelocity, boolean randomizeVelocity, boolean randomizeStartYCoordinate, float minimumRespawnSeconds, int effectFrameCount, int startingAlpha) { 
		this.particleIds = particleIds; 
		this.fadeFactor = fadeFactor; 
		this.yParticleVelocity = yParticleVelocity; 
		this.randomizeVelocity = randomizeVelocity; 
		this.randomizeStartYCoordinate = randomizeStartYCoordinate; 
		this.effectFrameCount = effectFrameCount; 
		this.startingAlpha = startingAlpha; 
		
		// Zero or a negative count leaves the effect endless.
		if (effectFrameCount > 0) {
			this.isEffectFinite = true; 
		} 
		
		this.xParticles = new float[numParticles];
		this.yParticles = new float[numParticles];
		this.alphaParticles = new int[numParticles]; 
		this.particleDrawables = new Bitmap[numParticles]; 
		for (int i=0;i<particleDrawables.length;++i) particleDrawables[i] = null; // bitmaps are loaded lazily on first use 
		this.respawnTimers = new int[numParticles];
		// Frames are assumed to come at 30 per second, so 2 seconds gives 60 frames. The cast
		// truncates, so anything under 1/30 second gives 0, which turns the respawn wait off.
		this.minimumRespawnFrameCount = (int)(30f * minimumRespawnSeconds); 
	}

	

	public void draw(Canvas c, float destX, float destY, float destWidth, float destHeight) { 
		if (!this.hasEffectTimedOut) {
			if (this.isEffectFinite) { 
				effectFrameCount--; // decrement this and -if its <= 0, kill this particle effect
				// The timeout set here stops drawing from the next call on. The count is compared
				// with the number of particles, but one faded particle adds to it at every check,
				// so reaching it need not mean each particle finished once.
				if (this.effectParticleFinishedCount >= particleDrawables.length) { 
					this.hasEffectTimedOut = true; 
				}
			} 
			
			// -first time in, get the particle resources, create them and init their location and counters (respawn, and alpha) 
			if (!areParticlesInitialized) { 
				for (int i=0;i<particleDrawables.length;++i) { 
					if (particleDrawables[i] == null) particleDrawables[i] = loadBitmap(this.particleIds[((int) (Math.random() * this.particleIds.length))], true); 
					respawnTimers[i] = 0; 
					this.alphaParticles[i] = startingAlpha; 
					
					float xDelta = (float)Math.random() * destWidth; 
					// Keeps the left edge at least one bitmap width inside destX and the right
					// edge inside destWidth. When destWidth is under two bitmap widths, the lower
					// bound wins here.
					if (xDelta < particleDrawables[i].getWidth()) { 
						xDelta = particleDrawables[i].getWidth(); 
					} else if (xDelta > (destWidth - particleDrawables[i].getWidth())){ 
						xDelta = destWidth -  particleDrawables[i].getWidth(); 
					}
					xParticles[i] = xDelta + destX;  
					
					if (this.randomizeStartYCoordinate) { 
						float yDelta = (float)Math.random() * destHeight; 
						if (yDelta > destHeight - particleDrawables[i].getHeight()) yDelta = destHeight - particleDrawables[i].getHeight(); 
						yParticles[i] = yDelta + destY;
					} else if (yParticleVelocity < 0) { 
						yParticles[i] = destY + destHeight - particleDrawables[i].getHeight();
					} else { 
						yParticles[i] = destY;
					}
				}
				areParticlesInitialized = true; 
			}
			
			// -now draw the next set of particles according to their respawn and alpha frame count 
			for (int i=0;i<particleDrawables.length;++i) { 
				if (alphaParticles[i] > 0) { 	
					paint.setAlpha(alphaParticles[i]); 
					c.drawBitmap(particleDrawables[i], xParticles[i], yParticles[i], paint); 
					// Only a particle past the bottom edge is held in place; one moving upwards
					// keeps moving.
					if (yParticles[i] > (destY + destHeight - particleDrawables[i].getHeight())) { 
						// this particle has gone out of bounds and should not move anymore regardless of fade
					} else {
						if (this.randomizeVelocity) { 
							// Random speed lies between one and two times the velocity.
							yParticles[i] += yParticleVelocity + ((yParticleVelocity) * Math.random());
						} else {
							yParticles[i] += yParticleVelocity;
						}
					}
					// The compound assignment truncates back to int, so with fadeFactor 40 each
					// frame removes 0 to 39. Alpha can go below 0; such a particle is skipped by
					// the check above.
					alphaParticles[i] -= (fadeFactor * Math.random());
				}
				
				// The timer stays at 0 while a fading particle is still visible, so a faded
				// particle is considered for respawn minimumRespawnFrameCount frames after it faded.
				if (this.minimumRespawnFrameCount > 0) { 
					if (fadeFactor != 0 && alphaParticles[i] > 0) {
						respawnTimers[i] = 0;
						continue;
					}
					if (++respawnTimers[i] >= minimumRespawnFrameCount) { 
						respawnTimers[i] = 0; 
					} else {
						continue;
					}
				}
				
				// Once the frame budget is spent, faded particles are counted instead of
				// respawned, and they stay hidden.
				if (this.isEffectFinite && effectFrameCount <= 0 && alphaParticles[i] <= 0) { 
					// A particle already marked as finished is not counted again.
					if (alphaParticles[i] != Integer.MIN_VALUE)
						this.effectParticleFinishedCount++; // this is NOT frame count, but particle loop/death tracking 
					alphaParticles[i] = Integer.MIN_VALUE;
				} else if ((fadeFactor != 0 && alphaParticles[i] <= 0) || (fadeFactor == 0 && yParticles[i] < (destY) && yParticleVelocity < 0) || (fadeFactor == 0 &&  (yParticles[i] > (destY + destHeight - particleDrawables[i].getHeight())) && (yParticleVelocity > 0))) {  // -particle has been drawn, is faded completely and its timer has caught up, (or) 
																																					   // -if its not fading, it has been drawn at its final location and timer has caught up so move it back to its starting location (using yParticleVelocity direction to know where to move it back to)
					// move the particle back to its starting position and set its alpha back to 255 
					randomizeLocation(i, destX, destY, destWidth, destHeight);
				}
				
			}
		}
	}
	
	

	/**
	 * Sets a new start position and full alpha for one particle; alpha goes to 255 regardless of
	 * startingAlpha.
	 */
	private void randomizeLocation(int particleIndex, float destX, float destY, float destWidth, float destHeight) {
		// handle Y
		if (this.randomizeStartYCoordinate) { 
			float yDelta = (float)Math.random() * destHeight; 
			if (yDelta > destHeight - particleDrawables[particleIndex].getHeight()) yDelta = destHeight - particleDrawables[particleIndex].getHeight(); 
			yParticles[particleIndex] = yDelta + destY;
		} else if (yParticleVelocity > 0) { 
			yParticles[particleIndex] = destY;
		} else { 
			yParticles[particleIndex] = destY + destHeight - particleDrawables[particleIndex].getHeight();
		}
		
		// handle X 
		float xDelta = (float)Math.random() * destWidth;
		if (destWidth > 0) { 
			// we only want to check how big the image is if its positive 
			if (xDelta < particleDrawables[particleIndex].getWidth()) xDelta = particleDrawables[particleIndex].getWidth(); 
			// Both bounds are applied here, so the upper one wins when destWidth is under two
			// bitmap widths. For example, destWidth 40 and width 50 gives 50, then -10.
			if (xDelta > (destWidth - particleDrawables[particleIndex].getWidth())) xDelta = destWidth -  particleDrawables[particleIndex].getWidth(); 
		} 
		
		// With a negative xDelta the particle is centred in the area both ways. For example,
		// destWidth 40 and width 50 give an x offset of 20 - 25 = -5.
		if (xDelta < 0) { 
			// this is a hack to make the destWidth the center of the screen so we can "circle" our particle effect around :) 
			xDelta = (destWidth/2f - particleDrawables[particleIndex].getWidth()/2f); 
			yParticles[particleIndex] = destHeight/2f + destY - particleDrawables[particleIndex].getHeight()/2f; 
		}
		
		xParticles[particleIndex] = destX + xDelta;  	
		alphaParticles[particleIndex] = 255;
	}
	public void resetParticleLocations(float destX, float destY, int destWidth, int destHeight) {
		// Does nothing before the first draw has set up the particles.
		if (this.areParticlesInitialized) {
			for (int i=0;i<particleDrawables.length;++i) { 
				randomizeLocation(i, destX, destY, destWidth, destHeight);
			}
		}
	}
	@Override
	public void load(Rect validSurfaceRect, float density) {
	}

	public void setSmoothPaint(boolean smooth) {
		paint.setFilterBitmap(smooth);
		paint.setAntiAlias(smooth);
		paint.setDither(smooth);
	}

	public void setEffectFrameCount(int frameCount) { 
		effectFrameCount = frameCount; 
		// A zero or negative count does not make a finite effect endless again.
		if (effectFrameCount > 0) { 
			this.isEffectFinite = true; 
		}
		this.effectParticleFinishedCount = 0; 
		
		for (int i=0;i<particleDrawables.length;++i) { 
			respawnTimers[i] = 0; 
			// Every particle becomes fully visible again at its current position, without moving.
			alphaParticles[i] = 255; 
		}
		this.hasEffectTimedOut = false; 
	}
	@Override
	public void destroy() { 
		if (particleDrawables != null) for (int i=0;i<particleDrawables.length;++i) { 
			recycle(particleDrawables[i]); 
			particleDrawables[i] = null; 
		}
	}

	
}
