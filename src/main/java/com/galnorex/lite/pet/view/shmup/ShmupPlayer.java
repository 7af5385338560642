/*
 * Scrolls a level of shmup objects past a player character, drawing them on a canvas shifted by a
 * growing scroll distance, moving each by its pattern type and testing it against the character's
 * shared bounds. Objects that hit the character move to a second list, where they drift toward the
 * shared target point and fade; when fully faded they change the score. Emitter objects spawn
 * linear bullets into a third list. Once the last level object scrolls past the render window, the
 * score fraction is compared with the provider's passing value: a pass loads the next level if
 * there is one and pauses, and a fail rewinds the level, keeping part of the score. The iTmp and
 * objectTmp fields are shared by draw and the helpers it calls.
 */
package com.galnorex.lite.pet.view.shmup;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.galnorex.lite.pet.view.shmup.ShmupObject.ShmupObjectState;
import com.galnorex.lite.pet.view.shmup.ShmupObject.ShmupObjectType;

import java.io.File;
import java.util.ArrayList;

public class ShmupPlayer extends AbstractShmupViewer
{
	/**
	 * One Paint serves every bitmap draw; its alpha is set just before each drawBitmap.
	 */
	private Paint paint = new Paint();
	
	private ShmupPlayerCharacterManager shmupCharacterManager = null;
	/**
	 * Bullets spawned by emitters at runtime, kept apart from the level objects so a reset or
	 * reload can drop them all.
	 */
	private ArrayList<ShmupObject> dynamicObjects = new ArrayList<ShmupObject>();
	/**
	 * Objects in SEEKING_PLAYER_CHARACTER state, animated toward objectTarget until their alpha
	 * reaches 0.
	 */
	private ArrayList<ShmupObject> collisionDetectedObjects = new ArrayList<ShmupObject>();
	
	/**
	 * Canvas y shift. Level y = -translateDistance lands at the canvas top.
	 */
	private float translateDistance = 0.0f;
	/**
	 * Set to 20 * density in load. An emitter starts firing only once its ySpawn is more than this
	 * far below the top of the view.
	 */
	private float emitterSpawnOffset = 0.0f;
	/**
	 * Replaced in load by twice the surface height.
	 */
	private float renderWindowHeight = 320.0f;

	private boolean isPaused = false;
	
	// iterate from here in objects
	private int start = 0;
	/**
	 * Failed attempts since the last pass.
	 */
	private float levelResetCount = 0;
	/**
	 * Fraction of the score kept after a failed attempt.
	 */
	private float resetAssistPercent = 0.0f;
	/**
	 * Net captures: +1 per good object, -1 per bad one, kept within 0..goodObjectCount.
	 */
	private float currentScore = 0.0f;
	private float currentScorePercent = 0.0f;
	private float passingScorePercent = .80f;

	private static final float OBJECT_FADE_FRAMES = 30.0f;
	private static final float DEFAULT_ALPHA_DELTA = 8.5f;
	/**
	 * Each draw closes 1/7 of the remaining gap to the target, so after 7 draws about 34% of the
	 * gap is left ((6/7)^7).
	 */
	private static final float TARGET_SEEK_FRAMES = 7.0f;
	/**
	 * Degrees added per draw, so a full 360 degree cycle takes 72 draws.
	 */
	private static final float DEFAULT_ANGLE_DELTA = 5.0f;
	/**
	 * Example: the first failure keeps 1/5 of the score and the second keeps 2/5; from the fifth
	 * failure on, the score is kept whole.
	 */
	private static float MAX_ASSIST_RESTARTS = 5.0f;
	
	// temps
	private int iTmp = 0;
	/**
	 * init works on this field rather than on its argument, so the field must hold the object
	 * being initialised.
	 */
	private ShmupObject objectTmp = null;
	/**
	 * Object y in screen coordinates, for comparison with the untranslated bounds.
	 */
	private float yTmp = 0.0f;
	
	/**
	 * Loads level objects from resource ids.
	 */
	public ShmupPlayer (
			Context context, ShmupResourceProvider resourceProvider, 
			ShmupPlayerCharacterManager shmupCharacterManager, int[] shmupFileIds)
	{
		super(context, resourceProvider, shmupFileIds);
		
		// cached runtime reference
		this.shmupCharacterManager = shmupCharacterManager;
		this.currentScorePercent = 0.0f;
	}

	/**
	 * Loads level objects from files.
	 */
	public ShmupPlayer (
			Context context, ShmupResourceProvider resourceProvider, 
			ShmupPlayerCharacterManager shmupCharacterManager, File[] shmupFiles)
	{
		super(context, resourceProvider, shmupFiles);
		
		// cached runtime reference
		this.shmupCharacterManager = shmupCharacterManager;
		this.currentScorePercent = 0.0f;
	}
	
	/**
	 * Draws shmup objects.
	 * 
	 * @param c
	 * @param pitch
	 */
	public void draw(Canvas c, float pitch)
	{
		// While paused, only the scroll stops; objects are still drawn, moved and tested.
		if (!isPaused)
		{
			// update translation
			translateDistance += yVelocityDeltaAbsMin;
		}
		
		// draw player character under the shmup
		shmupCharacterManager.drawPlayerCharacter(
				c, pitch);

		// save here so we can restore after drawing the shmup objects
		c.save();
		// Objects are positioned in level coordinates; the character was drawn before this shift.
		c.translate(0, translateDistance);
		
		// draw collision detected objects first (similar to their Z order)
		drawCollisionDetectedObjects(c);

		// iTmp-- after a removal keeps the entry that slides into the freed slot from being
		// skipped.
		for (iTmp = 0; iTmp < dynamicObjects.size(); iTmp++)
		{
			objectTmp = dynamicObjects.get(iTmp);
			drawInitializedObject(c, objectTmp, pitch, iTmp);
			
			// Uses ySpawn, the fixed emission point, not the current y.
			if (objectTmp.ySpawn > -translateDistance + renderWindowHeight)
			{
				dynamicObjects.remove(iTmp);
				iTmp--;
			}
		}
		
		// draw appropriate shmup objects
		// here we load the bitmaps as needed
		for (iTmp = start; iTmp < objects.size(); iTmp++)
		{
			// The scan starts at start, past objects already gone below the view.
			objectTmp = objects.get(iTmp);
			
			// lazy load
			if (objectTmp.bitmap == null)
			{
				// Bitmap and scaling happen on the first visit. objectTmp was set just above, as
				// init needs.
				objectTmp.bitmap = getBitmap(objectTmp);
				init(objectTmp);
			}
			// Example: with translateDistance 100, an object at ySpawn -300 and height 50 ends at
			// -250 < -100, so it and every later entry are left for a later draw.
			if (objectTmp.ySpawn + objectTmp.bitmap.getHeight() < -translateDistance)
			{
				break;
			}
			
			drawInitializedObject(c, objectTmp, pitch, iTmp);
			
			// Example: with translateDistance 100 and a window of 640, an object counts as passed
			// once ySpawn exceeds 540.
			if (objectTmp.ySpawn > -translateDistance + renderWindowHeight)
			{
				start = iTmp + 1;
				
				// The pause check stops the end-of-level handling from repeating after a pass
				// pauses play.
				if (start >= objects.size() && !isPaused)
				{	
					if (currentScorePercent >= resourceProvider.getPassingScorePercent())
					{
						handleLevelPassed();
					}
					else 
					{
						handleLevelFailed();
						// The level state was just rewound, so this pass must not go on.
						break;
					}
				}
			}
		}
		
		// Pairs with save so the next draw starts untranslated.
		c.restore();
	}

	private void handleLevelFailed() 
	{
		// Bitmaps stay loaded; only states return to UNINITIALIZED, so each object is
		// re-initialised when next visited.
		start = 0;
		dynamicObjects.clear();
		for (iTmp = start; iTmp < objects.size(); iTmp++)
		{
			objects.get(iTmp).state = ShmupObjectState.UNINITIALIZED;
		}
		collisionDetectedObjects.clear();
		translateDistance = 0.0f;
		
		levelResetCount++;
		
		if (levelResetCount < MAX_ASSIST_RESTARTS)
		{
			// Example: score 8 of 10 good objects, first failure: assist 0.2, so score 1.6 and
			// percent 0.16.
			this.resetAssistPercent = this.levelResetCount / MAX_ASSIST_RESTARTS;
			this.currentScore *= this.resetAssistPercent;
			this.currentScorePercent = this.currentScore / this.goodObjectCount;
		}
		else
		{
			// Reached on the fifth and later failures: the score is left as is.
			this.resetAssistPercent = 1.0f;
		}

		shmupCharacterManager.onLevelResetEvent(
				this.currentScorePercent);
	}

	private void handleLevelPassed() 
	{
		// All scoring starts fresh for the next level.
		levelResetCount = 0;
		resetAssistPercent = 0.0f;
		currentScore = 0.0f;
		currentScorePercent = 0.0f;
		
		if (resourceProvider.hasMoreLevels())
		{
			int fileIndex = resourceProvider.getCurrentLevelIndex();
			
			// With no further level, nothing is reloaded and start stays past the end.
			reloadObjects(fileIndex + 1, true);
		}
		
		shmupCharacterManager.onLevelCompleteEvent();
		// Play stays paused until setPaused(false) is called, whether or not a new level loaded.
		setPaused(true);
	}

	/**
	 * Applies the scale factors to objectTmp.
	 */
	private void init(ShmupObject o)
	{
		// scale based x and y
		objectTmp.init(
				xScale, yScale);
	}

	public void setPaused(boolean isPaused)
	{
		this.isPaused = isPaused;
	}
	
	private void drawCollisionDetectedObjects(Canvas c) 
	{
		for (iTmp = 0; iTmp < collisionDetectedObjects.size(); iTmp++)
		{
			objectTmp = collisionDetectedObjects.get(iTmp);
			
			// x aims so that the bitmap's centre meets the target.
			objectTmp.x += ((ShmupPlayerCharacterManager.objectTarget.x - objectTmp.x) - (objectTmp.bitmap.getWidth()/2.0f)) / TARGET_SEEK_FRAMES;
			// The target is in screen space, so translateDistance is subtracted; the height offset
			// brings the bitmap's bottom edge to the target.
			objectTmp.y += ((ShmupPlayerCharacterManager.objectTarget.y - translateDistance) - objectTmp.y - objectTmp.bitmap.getHeight()) / TARGET_SEEK_FRAMES;
			objectTmp.alpha -= DEFAULT_ALPHA_DELTA;

			// Scoring happens once, when the object has fully faded.
			if (objectTmp.alpha <= 0)
			{
				// cleared
				objectTmp.alpha = 0;
			
				if (objectTmp.isGood)
				{
					currentScore++;
					
					if (currentScore > this.goodObjectCount)
					{
						currentScore = this.goodObjectCount;
					}
				}
				else 
				{
					currentScore--;
					
					if (currentScore < 0)
					{
						currentScore = 0;
					}
				}
				// Example: 15 of 20 good objects captured gives 0.75.
				this.currentScorePercent = currentScore / (float)this.goodObjectCount;
				if (this.currentScorePercent < 0.0f)
				{
					this.currentScorePercent = 0.0f;
				}
				if (this.currentScorePercent > 1.0f)
				{
					this.currentScorePercent = 1.0f;
				}
				
				// push off screen (not back to relative starting position)
				objectTmp.y += surfaceRect.height();
				// GONE objects are skipped by drawInitializedObject wherever they are listed.
				objectTmp.state = ShmupObjectState.GONE;
				
				shmupCharacterManager.onCollisionEvent(
						objectTmp, currentScorePercent);
				
				// The draw below still runs once more, at alpha 0.
				collisionDetectedObjects.remove(iTmp);
				iTmp--;
			}

			// draw
			paint.setAlpha(objectTmp.alpha);
			c.drawBitmap(objectTmp.bitmap, objectTmp.x, objectTmp.y, paint);
		}
	}

	private void drawInitializedObject(Canvas c, ShmupObject objectTmp, float pitch, int objectsIndex) 
	{
		// Loads the bitmap if missing, since the width and height are needed below.
		if (objectTmp.bitmap == null)
		{
			objectTmp.bitmap = getBitmap(objectTmp);
		}
		
		// only init if not initialized
		switch (objectTmp.state)
		{
			// On this call the object is only initialised: it is not moved, tested or drawn.
			case UNINITIALIZED:
			{
				init(objectTmp);
				break;
			}
			
			case INITIALIZED:
			{
				// draw and update position
				switch (objectTmp.type)
				{
					// Moves at a constant velocity per draw.
					case LINEAR:
						objectTmp.x += objectTmp.xVelocity;
						objectTmp.y += objectTmp.yVelocity;
						break;
					// x swings by xRadius about xSpawn; y is left unchanged.
					case PATTERN_COSINE:
						objectTmp.angle += DEFAULT_ANGLE_DELTA;
						objectTmp.x = objectTmp.xSpawn + (objectTmp.xRadius * (float)Math.cos(Math.toRadians(objectTmp.angle)));
						break;
					case PATTERN_SINE:
						objectTmp.angle += DEFAULT_ANGLE_DELTA;
						objectTmp.y = objectTmp.ySpawn + (objectTmp.yRadius * (float)Math.sin(Math.toRadians(objectTmp.angle)));
						break;
					// The sign of xRadius sets the direction of turn; xRadius is also the radius
					// on both axes.
					case PATTERN_CIRCLE:
						// counter or clock
						if (objectTmp.xRadius > 0)
						{
							objectTmp.angle += DEFAULT_ANGLE_DELTA;
						}
						else
						{
							objectTmp.angle -= DEFAULT_ANGLE_DELTA;
						}
						objectTmp.x = objectTmp.xSpawn + (objectTmp.xRadius * (float)Math.cos(Math.toRadians(objectTmp.angle)));
						objectTmp.y = objectTmp.ySpawn + (objectTmp.xRadius * (float)Math.sin(Math.toRadians(objectTmp.angle)));
						break;
					// x and y follow the same sine, and the sign of xRadius picks the diagonal.
					// Example: with xRadius -20 and sine 1, x = xSpawn - 20 and y = ySpawn + 20.
					case PATTERN_DIAGONAL_SINE:
						objectTmp.angle += DEFAULT_ANGLE_DELTA;
						if (objectTmp.xRadius > 0)
						{
							objectTmp.y = objectTmp.ySpawn + (objectTmp.xRadius * (float)Math.sin(Math.toRadians(objectTmp.angle)));
						}
						else
						{
							objectTmp.y = objectTmp.ySpawn - (objectTmp.xRadius * (float)Math.sin(Math.toRadians(objectTmp.angle)));
						}
						objectTmp.x = objectTmp.xSpawn + (objectTmp.xRadius * (float)Math.sin(Math.toRadians(objectTmp.angle)));
						break;
					case PATTERN_SEMI_CIRCLE:
						objectTmp.angle += DEFAULT_ANGLE_DELTA;
						objectTmp.x = objectTmp.xSpawn + (objectTmp.xRadius * (float)Math.cos(Math.toRadians(objectTmp.angle)));
						// abs keeps y on one side of ySpawn, tracing a half ellipse.
						objectTmp.y = objectTmp.ySpawn + (objectTmp.yRadius * (float)Math.abs(Math.sin(Math.toRadians(objectTmp.angle))));
						break;
					case PATTERN_ASTROID:
						objectTmp.angle += DEFAULT_ANGLE_DELTA;
						// Cubing cos and sin traces a four-cusped star whose points lie at
						// ±xRadius and ±yRadius.
						objectTmp.x = objectTmp.xSpawn + (objectTmp.xRadius * (float)Math.pow(Math.cos(Math.toRadians(objectTmp.angle)), 3.0));
						objectTmp.y = objectTmp.ySpawn + (objectTmp.yRadius * (float)Math.pow(Math.sin(Math.toRadians(objectTmp.angle)), 3.0));
						break;
					case PATTERN_FADING:
					{
						// alpha modulation by multiples of delta in each frame.
						objectTmp.alpha += objectTmp.delta;
						
						// The alpha bounces between 0 and 255. Example: 250 + 10 gives 260, which
						// is clamped to 255, and delta flips to -10.
						if (objectTmp.delta < 0.0f)
						{
							if (objectTmp.alpha < 0)
							{
								objectTmp.alpha = 0;
								objectTmp.delta *= -1.0f;
							}
						}
						else if (objectTmp.delta > 0.0f)
						{
							if (objectTmp.alpha > 255)
							{
								objectTmp.alpha = 255;
								objectTmp.delta *= -1.0f;
							}
						}
						
						break;
					}
					case EMITTER_SEMI_CIRCLE:
					{
						if (objectTmp.spawnIterations > 0)
						{
							if (-translateDistance < (objectTmp.ySpawn - emitterSpawnOffset))
							{
								// Cancels the scroll step, so the emitter holds its screen
								// position while firing.
								objectTmp.y -= yVelocityDeltaAbsMin;
								
								objectTmp.spawnIterationDelayFrames--;
								// Resetting to 7 below makes volleys 8 draws apart.
								if (objectTmp.spawnIterationDelayFrames < 0)
								{
									for (int i = 0; i < objectTmp.spawnCountPerIteration; i++)
									{
										ShmupObject o = new ShmupObject(ShmupObjectType.LINEAR, 
												objectTmp.getBulletBitmapId(), objectTmp.isGood);
										o.bitmap = getBitmap(o);
										o.x = objectTmp.x + ((objectTmp.bitmap.getWidth()/2.0f)) - (o.bitmap.getWidth()/2.0f);
										o.y = objectTmp.y + ((objectTmp.bitmap.getHeight()/2.0f)) - (o.bitmap.getHeight()/2.0f);
										o.xSpawn = o.x;
										o.ySpawn = o.y;
										// The bullets fan over 180 degrees. Example: with 3 per
										// volley, the angles are 45, 90 and 135, giving xVelocity
										// of about 0.71v, 0 and -0.71v, all moving down at
										// yVelocityDeltaAbsMin.
										o.xVelocity = (xVelocityDeltaAbsMin * (float)Math.cos(Math.toRadians((180.0/(objectTmp.spawnCountPerIteration + 1)) * (float)(i + 1))));
										o.yVelocity = yVelocityDeltaAbsMin;
										o.state = ShmupObjectState.INITIALIZED;
										dynamicObjects.add(o);
									}
									
									objectTmp.spawnIterationDelayFrames = 7;
									objectTmp.spawnIterations--;
								}
							}
						}
					}
					default:
						break;
				}

				// compare player character against other objects to see if there is a collision
				yTmp = objectTmp.y + translateDistance;
				// Objects with alpha 128 or lower, such as faded ones, cannot collide.
				if ((objectTmp.alpha > 128) && ShmupPlayerCharacterManager.bounds.intersects(
						objectTmp.x, 
						yTmp, 
						objectTmp.x + objectTmp.bitmap.getWidth(), 
						yTmp + objectTmp.bitmap.getHeight()))
				{
					handleCollisionEvent(objectTmp);
				}
				
				// draw
				paint.setAlpha(objectTmp.alpha);
				c.drawBitmap(objectTmp.bitmap, objectTmp.x, objectTmp.y, paint);
				break;
			}
			
			// Seeking objects are drawn by drawCollisionDetectedObjects instead.
			case SEEKING_PLAYER_CHARACTER:
			case GONE:
			default:
				break;
		}// end switch
	}

	private void handleCollisionEvent(ShmupObject o) 
	{
		// The state change keeps the object from colliding again on later draws.
		o.state = ShmupObjectState.SEEKING_PLAYER_CHARACTER;
		
		collisionDetectedObjects.add(o);
		
		switch (o.type)
		{
			case ACTIVATOR_SEEKER_LINEAR:
				// An activator also pulls in every reachable object with the same isGood value.
				requestCaptureShmupObjects(o.isGood);
				break;
			default:
				break;
		}// end switch
	}
	
	private void requestCaptureShmupObjects(boolean isGood) 
	{
		// local indices, since this runs inside the draw loops that use iTmp and objectTmp
		for (int i = start; i < objects.size(); i++)
		{
			// Stops at the first matching object lying wholly above the view.
			ShmupObject o = objects.get(i);
			if (o.isGood == isGood)
			{
				if (!requestCaptureShmupObject(o))
				{
					break;
				}
			}
		}
		
		for (int i = 0; i < dynamicObjects.size(); i++)
		{
			ShmupObject o = dynamicObjects.get(i);
			if (o.isGood == isGood)
			{
				if (!requestCaptureShmupObject(o))
				{
					break;
				}
			}
		}
	}

	/**
	 * Returns false only for an initialised object wholly above the view. Objects in other states
	 * return true unchanged.
	 */
	private boolean requestCaptureShmupObject(ShmupObject o)
	{
		boolean result = true;
		
		if (o.bitmap == null)
		{
			o.bitmap = getBitmap(o);
		}
		
		if (o.state == ShmupObjectState.INITIALIZED)
		{
			if (o.ySpawn + o.bitmap.getHeight() < -translateDistance)
			{
				result = false;
			}
			else 
			{
				o.state = ShmupObjectState.SEEKING_PLAYER_CHARACTER;
				
				collisionDetectedObjects.add(o);
			}
		}
		
		return result;
	}

	/**
	 * Moves the view only; object coordinates are untouched.
	 */
	public void setTranslateDistance(float t)
	{
		this.translateDistance = t;
	}
	
	@Override
	public void load(Rect validSurfaceRect, float density)
	{
		// The base load runs first, before the sizes below are set and the level reloads.
		super.load(validSurfaceRect, density);

		// spawn level offset
		emitterSpawnOffset = (20 * density);
		// render window covers twice the surface height
		renderWindowHeight = validSurfaceRect.height() * 2;
		reloadObjects(resourceProvider.getCurrentLevelIndex(), true);
	}
	
	/**
	 * Clears the scroll and every object list before loading the level.
	 */
	public void reloadObjects(int levelIndex, boolean thread)
	{
		start = 0;
		translateDistance = 0.0f;
		dynamicObjects.clear();
		objects.clear();
		collisionDetectedObjects.clear();
		// A large count keeps the score percent near zero and its divisor nonzero.
		goodObjectCount = 0xFFFFFF; // max
		
		loadObjects(levelIndex, thread);
	}
}
