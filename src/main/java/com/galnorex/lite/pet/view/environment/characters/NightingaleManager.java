/*
 * Draws and animates a nightingale in the scene, one frame per draw call, stepping through an
 * animation-state enum that draw, the touch handler and two intersect callbacks all change. The
 * four-argument load must run before draw, because draw uses the body bitmap and head it creates.
 * When the model reports the bird not happy, it shows a music note and falling tears. Dropping an
 * empty collection flask on a tear fills it into a tear-drop potion, and dropping a gold note on
 * the bird heals it. Healing fades the note, then spawns a feather and flies the bird off screen;
 * a happy bird flies away when touched.
 */
package com.galnorex.lite.pet.view.environment.characters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.model.GrowthBean;
import com.galnorex.lite.pet.model.items.ItemBean;
import com.galnorex.lite.pet.model.items.PlantBean;
import com.galnorex.lite.pet.model.items.PotionBean;
import com.galnorex.lite.pet.model.items.resources.PlantResources;
import com.galnorex.lite.pet.model.items.resources.PotionResources;
import com.galnorex.lite.pet.view.DrawableManager;
import com.galnorex.lite.pet.view.animator.Tween2DAnimator;
import com.galnorex.lite.pet.view.components.AnimationDrawable;
import com.galnorex.lite.pet.view.components.BlinkingDrawable;
import com.galnorex.lite.pet.view.components.CrossFadingComponent;
import com.galnorex.lite.pet.view.components.FadingButton;
import com.galnorex.lite.pet.view.components.IntersectListener;
import com.galnorex.lite.pet.view.components.ParticleManager;
import com.galnorex.lite.pet.view.components.SwingingDrawable;
import com.galnorex.lite.pet.view.items.PlantManager;
import com.galnorex.lite.pet.view.items.PotionManager;

/**
 * Implements IntersectListener itself so the potion manager can report collection flasks dropped
 * on the tear bounds; gold notes go to a separate inner listener.
 */
public class NightingaleManager extends DrawableManager implements IntersectListener
{
	//=-----------------
	// Animation States
	//=-----------------
	public enum STATE
	{
		/**
		 * Idle state; only here do touches and intersect callbacks start a new animation.
		 */
		DEFAULT,
		/**
		 * Each *_INIT state does one-time setup in the first switch of draw, then falls through to
		 * its running state in the same frame.
		 */
		COLLECT_DROP_INIT, COLLECT_DROP,
		FADING_MUSIC_NOTE_INIT, FADING_MUSIC_NOTE,
		FLY_AWAY_INIT, FLY_AWAY,
		FLY_TO_TARGET_INIT, FLY_TO_TARGET,
		/**
		 * Nothing in this code leaves GONE, so once set the bird stays hidden.
		 */
		GONE;
	}
	
	// Animation State
	public STATE animationState = STATE.DEFAULT;
	
	//=--------
	// Members
	//=--------
	private RectF birdIntersectTarget = null;
	/**
	 * Cached from the bird's intersect rect; used to turn a landing point into a top-left corner.
	 */
	private int birdWidth = 0;
	private int birdHeight = 0;
	private Bitmap birdBodyBitmap = null;
	/**
	 * Top-left of the body bitmap in pixels, derived in load from a bottom-centre anchor.
	 */
	private float xIdle = 0.0f;
	private float yIdle = 0.0f;
	private Paint paint = new Paint();
	private SwingingDrawable birdHeadDrawable = null;
	private BlinkingDrawable blinkingEyeDrawable = null;
	private FadingButton birdMusicNoteDrawable = null;
	private MusicNoteIntersectListener musicNoteIntersectListener = null;
	/**
	 * Read from the model on every load; chooses between the blinking eye and the note-and-tears
	 * components.
	 */
	private boolean isNightingaleHappy = false;
	
	// Flying Bird members
	private AnimationDrawable flyingBird = null;
	/**
	 * Shared by both flights; FLY_TO_TARGET only reads it, so startFlyingToTarget must create it
	 * first.
	 */
	private Tween2DAnimator birdTweenAnimator = null;
	/**
	 * Bottom-centre landing point, passed back to load when the flight ends.
	 */
	private float xLandingTarget = 0.0f;
	private float yLandingTarget = 0.0f;
	
	// Tear drop Members
	private ParticleManager tearDropManager = null;
	/**
	 * Column the tear particles fall through, set in load.
	 */
	private float tearPathX = 0.0f;
	private float tearPathY = 0.0f;
	private int tearPathW = 0;
	private int tearPathH = 0;
	/**
	 * Height of the tear touch target, measured down from the top particle.
	 */
	private float tearDetectBottomOffset = 0.0f;
	/**
	 * One reused instance: left and right are fixed in load, top and bottom are moved each frame
	 * in draw.
	 */
	private RectF tearBoundsRectF = new RectF();
	private PotionBean collectionFlaskPotionBean = null;
	private CrossFadingComponent crossFadingFlaskAnimation = null;
	
	// Required members
	private Rect surfaceRect = null;
	private float density = 1.0f;
	private PotionManager potionManager = null;
	private PlantManager plantManager = null;
	
	// Post Healed Members
	private ParticleManager healingParticleManager = null;
	
	//=---------------------
	// Constructor(s)
	//=---------------------
	public NightingaleManager(Context context)
	{
		// Without managers, load registers no intersect listeners, so tears and notes cannot be
		// collected.
		super(context);
	}
	
	public NightingaleManager(Context context, PotionManager potionManager, PlantManager plantManager)
	{
		super(context);
		this.potionManager = potionManager;
		this.plantManager = plantManager;
	}
	
	
	
	
	//=------
	// Draw!
	//=------
	public void draw(Canvas c, float roll)
	{	
		// Handle pre-animations on first pass
		switch (animationState)
		{			
			// With no bean set, the state stays COLLECT_DROP_INIT and the fall-through finds no
			// fade to draw.
			case COLLECT_DROP_INIT:
				if (collectionFlaskPotionBean != null)
				{
					// Init cross-fade animation for empty tear flask -> full tear flask
					crossFadingFlaskAnimation = new CrossFadingComponent(context, collectionFlaskPotionBean.getDrawableId(), R.drawable.potion_tear_flask);
					crossFadingFlaskAnimation.load(surfaceRect, density, collectionFlaskPotionBean.x, collectionFlaskPotionBean.y);
					crossFadingFlaskAnimation.start();
					
					// Fire flask discard event
					PetEventManager.getInstance().onPotionDiscardEvent(collectionFlaskPotionBean);
					
					// No break follows, so the fade's first frame is drawn in this same pass.
					animationState = STATE.COLLECT_DROP;
				}
				
			case COLLECT_DROP:
				// Animate the collect drop if set
				if (crossFadingFlaskAnimation != null)
				{
					crossFadingFlaskAnimation.draw(c);
					
					// Collection complete
					if (!crossFadingFlaskAnimation.isFadingIn)
					{
						// Cleanup cross-fading animation
						crossFadingFlaskAnimation.destroy();
						crossFadingFlaskAnimation = null;
						
						// Spawn new tear drop potion
						PetEventManager.getInstance().spawnItem(PotionResources.POTION_TYPE.TEAR_DROP, 
														collectionFlaskPotionBean.location, 
														collectionFlaskPotionBean.x, collectionFlaskPotionBean.y, 
														ItemBean.ITEM_DRAW_STATE.DEFAULT_DRAW_STATE);
						
						// Cleanup
						collectionFlaskPotionBean = null;
						animationState = STATE.DEFAULT;
					}
				}
				break;
				
			case FLY_AWAY_INIT:
			{					
				// Spawn new feather plant
				float x = xIdle;
				float y = yIdle;
				// A non-positive y becomes 1 before the spawn, e.g. yIdle of -5 spawns at y 1.
				y = (y <= 0) ? 1 : y;
				PetEventManager.getInstance().spawnItem(	PlantResources.FruitStates.NIGHTINGALE_FEATHER, 
															PetEventManager.Location.SCARY_WOODS, 
															x, y, 
															ItemBean.ITEM_DRAW_STATE.DROPPED);
				
				// The tween animator is created only along with a new flying bird, so an existing
				// bird keeps its old tween.
				if (flyingBird == null)
				{
					flyingBird = new AnimationDrawable(context,
														new int[]{
																	R.drawable.nightingale_flying_00,
																	R.drawable.nightingale_flying_01,
																	R.drawable.nightingale_flying_02,
																	R.drawable.nightingale_flying_03,
																	R.drawable.nightingale_flying_04,
																	R.drawable.nightingale_flying_05,
																	R.drawable.nightingale_flying_06,
																	R.drawable.nightingale_flying_07,
																	R.drawable.nightingale_flying_08,
																	R.drawable.nightingale_flying_09,
																	R.drawable.nightingale_flying_10,
																	R.drawable.nightingale_flying_11,
																	},

														AnimationDrawable.ALIGNMENT.TOP_LEFT, 
														AnimationDrawable.DRAW_STATE.ANIMATE_BACK_AND_FORTH);
					
					flyingBird.load(surfaceRect, density, xIdle, yIdle);
					
					// Tween animator for leaving mid-air
					birdTweenAnimator = new Tween2DAnimator();
					birdTweenAnimator.load(surfaceRect, density);
					// The flight starts 9dp left of and 8dp above the idle corner; at density 2
					// that is 18 and 16 pixels.
					birdTweenAnimator.x = xIdle - (9*density);
					birdTweenAnimator.y = yIdle - (8*density);
					
					// Start at 5th bird frame
					flyingBird.setStartIndex(4);
				}
				
				// Adjust state
				animationState = STATE.FLY_AWAY;
			}
				
				
			// The flying bird takes the tween's position before drawing, then the tween advances
			// for the next frame.
			case FLY_AWAY:
				flyingBird.x = birdTweenAnimator.x;
				flyingBird.y = birdTweenAnimator.y;
				
				flyingBird.draw(c, paint);
				
				// Acceleration...get up there!
				birdTweenAnimator.animateFrame();
				
				// Completed fly away
				if (flyingBird.x > surfaceRect.width())
				{
					animationState = STATE.GONE;
				}
				break;
				
			case FLY_TO_TARGET_INIT:
				// Reuses any flying bird left over; the tween must already exist from
				// startFlyingToTarget.
				if (flyingBird == null)
				{
					flyingBird = new AnimationDrawable(context,
							new int[]{
										R.drawable.nightingale_flying_00,
										R.drawable.nightingale_flying_01,
										R.drawable.nightingale_flying_02,
										R.drawable.nightingale_flying_03,
										R.drawable.nightingale_flying_04,
										R.drawable.nightingale_flying_05,
										R.drawable.nightingale_flying_06,
										R.drawable.nightingale_flying_07,
										R.drawable.nightingale_flying_08,
										R.drawable.nightingale_flying_09,
										R.drawable.nightingale_flying_10,
										R.drawable.nightingale_flying_11},

							AnimationDrawable.ALIGNMENT.TOP_LEFT, 
							AnimationDrawable.DRAW_STATE.ANIMATE_BACK_AND_FORTH);
					
					flyingBird.load(surfaceRect, density, xIdle, yIdle);
					
					// Start at 5th bird frame
					flyingBird.setStartIndex(4);
				}
				
				// Adjust state
				animationState = STATE.FLY_TO_TARGET;
				
			case FLY_TO_TARGET:
				flyingBird.x = birdTweenAnimator.x;
				flyingBird.y = birdTweenAnimator.y;
				
				flyingBird.draw(c,  paint);
				
				// Fly to target
				if (birdTweenAnimator.animateFrameToDest())
				{
					// Reload positions for bird and associated components
					load(surfaceRect, density, xLandingTarget, yLandingTarget);
					
					// Done flying
					destroyAnimation();
					animationState = STATE.DEFAULT;
				}
				break;
			
			case DEFAULT: 
			default:
				break;
		}

		// Every state but FLY_AWAY_INIT, FLY_AWAY and GONE ends in the default branch and draws
		// the idle bird.
		switch (animationState)
		{
			case FADING_MUSIC_NOTE_INIT:
				// Consume the golden music note
				PetEventManager.getInstance().onPlantThrownOrEatenEvent(musicNoteIntersectListener.intersectBean);
				animationState = STATE.FADING_MUSIC_NOTE;
				
			// When the note's fade is over, FLY_AWAY_INIT is set, and the first switch acts on it
			// next frame; this frame still falls through and draws the idle bird.
			case FADING_MUSIC_NOTE:
				if (birdMusicNoteDrawable != null && !birdMusicNoteDrawable.isFading())
				{
					// Hear and obey!
					 animationState = STATE.FLY_AWAY_INIT;
				}
			
			default:				
				// Draw the bird
				c.drawBitmap(birdBodyBitmap, xIdle, yIdle, paint);
				
				// Draw the music note
				if (birdMusicNoteDrawable != null)
				{
					birdMusicNoteDrawable.draw(c);
				}
								
				// Draw the bird head (keep level if happy)
				float headRoll = (isNightingaleHappy) ? 0 : roll;
				birdHeadDrawable.draw(c, headRoll, -3, 20);
				
				// Draw eye
				if (blinkingEyeDrawable != null)
				{
					blinkingEyeDrawable.draw(c, paint);
				}
				
				// Animate the tear drops
				if (tearDropManager != null)
				{
					tearDropManager.draw(c, tearPathX, tearPathY, tearPathW, tearPathH);
					
					// Adjust touch target
					tearBoundsRectF.top = tearDropManager.yParticles[0];
					tearBoundsRectF.bottom = tearBoundsRectF.top + tearDetectBottomOffset;
				}
				
				break;

			case FLY_AWAY_INIT:
			case FLY_AWAY:
			case GONE:
				// Bird is not drawn idle while flying away or gone
				break;
		}
		
		// Animate healing sparkles
		if (healingParticleManager != null)
		{
			// Drawn after both switches and whatever the state, so sparkles stay at the idle spot
			// even once the bird has flown.
			healingParticleManager.draw(c, xIdle, yIdle, birdWidth, birdHeight);
		}
	}
	
	

	
	//=-------------------------
	// Load (Background Only)
	//=-------------------------
	@Override
	public void load(Rect validSurfaceRect, float density)
	{
		// Kept for components that draw builds later, such as the flask fade and the flying bird.
		surfaceRect = validSurfaceRect;
		this.density = density;
		
		// Check whether the nightingale has been healed
		isNightingaleHappy = PetEventManager.getInstance().getModel().isNightingaleHappy();		
		
		// Load body bitmap
		if (birdBodyBitmap == null)
		{
			birdBodyBitmap = loadBitmap(R.drawable.nightingale_body);
		}

		// If the nightingale is currently here
		if (!isNightingaleHappy)
		{
			// Add intersect listeners only if nightingale is available
			if (potionManager != null && plantManager != null)
			{
				// Add listener for potion bean
				potionManager.addIntersectTarget(this, true);
				
				// Add listener for golden music note
				musicNoteIntersectListener = new MusicNoteIntersectListener(); 
				plantManager.addIntersectTarget(musicNoteIntersectListener);
			}
		}
	}
	
	
	
	
	//=-----------------------------	
	// Load (Across all components)
	//=-----------------------------
	public void load(Rect validSurfaceRect, float density, float xIdleCenterDp, float yIdleCenterDp)
	{
		// Runs the base load first so the body bitmap exists before its size is used.
		load(validSurfaceRect, density);
		// The given point is the bottom-centre of the body, e.g. a 100x80 bitmap at (500, 600)
		// puts its corner at (450, 520).
		xIdle = (xIdleCenterDp - (birdBodyBitmap.getWidth()/2.0f));
		yIdle = (yIdleCenterDp - birdBodyBitmap.getHeight());
		birdIntersectTarget = new RectF(xIdle, yIdle, xIdle + birdBodyBitmap.getWidth(), yIdle + birdBodyBitmap.getHeight());
		birdWidth = (int)birdIntersectTarget.width();
		birdHeight = (int)birdIntersectTarget.height();
		
		// Head position
		float xHead = xIdle + 49*density;
		float yHead = yIdle + 17*density;
		
		// Load head
		if (birdHeadDrawable == null)
		{
			birdHeadDrawable = new SwingingDrawable(context, R.drawable.nightingale_head);
		}
		// Reloaded on every call so the head follows a new idle position.
		birdHeadDrawable.load(validSurfaceRect, density, xHead, yHead, 1*density, 11*density);
		
		//=--------------------------------
		// Load components based on health
		//=--------------------------------
		if (isNightingaleHappy)
		{
			// Blinking eye
			if (blinkingEyeDrawable == null)
			{
				blinkingEyeDrawable = new BlinkingDrawable(context, R.drawable.nightingale_eye);
			}
			blinkingEyeDrawable.load(validSurfaceRect, density);
			
			// Update eye
			blinkingEyeDrawable.x = birdHeadDrawable.x + (9*density);
			blinkingEyeDrawable.y = birdHeadDrawable.y + (4*density);
			
		} else
		{
			// Music note
			if (birdMusicNoteDrawable != null) birdMusicNoteDrawable.destroy();
			birdMusicNoteDrawable = new FadingButton(context, R.drawable.nightingale_note, false);
			birdMusicNoteDrawable.load(validSurfaceRect, density, xIdle + 45*density, yIdle + 33*density);
			birdMusicNoteDrawable.setVisible(true);
			
			// Tears
			if (tearDropManager != null) tearDropManager.destroy();
			tearDropManager = new ParticleManager(context, new int[]{R.drawable.drip_aloe}, 1, 
													0, 12, 
													false, false, 1.0f, 0, 255);
			tearDropManager.setSmoothPaint(true);
			
			// Tear position, width, and height
			tearPathX = xHead + (15 * density);
			tearPathY = yHead + (10 * density);
			tearPathW =  tearDropManager.getFirstParticleWidth();
			// Runs from the bird's top to the surface bottom plus one particle, e.g. height 1920,
			// yIdle 520, average particle 24 gives 1424.
			tearPathH = (int)(validSurfaceRect.height() - yIdle + tearDropManager.getAverageParticleHeight());
			// The tear target spans the width of the first particle at the tear column.
			tearBoundsRectF.left = tearPathX;
			tearBoundsRectF.right = tearBoundsRectF.left + tearDropManager.getFirstParticleWidth();
			tearDetectBottomOffset = (10.0f * density);
		}
	}
	
	
	
	
	//=-------------
	// Recycle
	//=-------------
	private synchronized void destroyAnimation()
	{
		// Frees only the flying frames; the tween animator is kept.
		if (flyingBird != null)
		{
			flyingBird.destroy();
			flyingBird = null;
		}
	}

	
	
	
	//=------------
	// Destructor
	//=------------
	@Override
	public void destroy()
	{
		// Remove listeners from both managers
		if (potionManager != null)
		{
			// Both managers are unhoooked before components are freed.
			potionManager.removeIntersectListener(this);
		}
		
		if (plantManager != null)
		{
			plantManager.removeIntersectListener(musicNoteIntersectListener);
		}
		
		recycle(birdBodyBitmap);
		birdBodyBitmap = null;
		
		if (birdHeadDrawable != null)
		{
			birdHeadDrawable.destroy();
			birdHeadDrawable = null;
		}
		
		if (blinkingEyeDrawable != null)
		{
			blinkingEyeDrawable.destroy();
			blinkingEyeDrawable = null;
		}
		
		if (birdMusicNoteDrawable != null)
		{
			birdMusicNoteDrawable.destroy();
			birdMusicNoteDrawable = null;
		}
		
		// End all flying bird stuff
		destroyAnimation();
		
		// Clean up tear drops
		if (tearDropManager != null)
		{
			tearDropManager.destroy();
			tearDropManager = null;
		}
		
		// Clean up collection flask animation
		if (crossFadingFlaskAnimation != null)
		{
			crossFadingFlaskAnimation.destroy();
			crossFadingFlaskAnimation = null;
		}
		
		if (healingParticleManager != null)
		{
			healingParticleManager.destroy();
			healingParticleManager = null;
		}
	}
	
	
	
	
	//=---------------------------------
	// OnTouch
	//=---------------------------------
	public boolean onTouchEvent(MotionEvent event)
	{
		// Only ACTION_DOWN in DEFAULT counts; true tells the caller the bird's body took the
		// touch.
		boolean didTouch = false;		
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			// Listen for touch when nothing is happening
			if (animationState == STATE.DEFAULT)
			{
				// Touch bird!
				if (birdBodyBitmap != null 
						&& isRectangleTouched(xIdle, yIdle, birdBodyBitmap.getWidth(), birdBodyBitmap.getHeight(), event))
				{
					// Plays her song if she's happy again
					if (isNightingaleHappy)
					{ 
						// Fly away and play her song
						animationState = STATE.FLY_AWAY_INIT;
						PetEventManager.getInstance().getMusicManager().loadMusic(R.raw.nightingale);

					} else
					{
						// An unhappy bird shows the quest message instead and keeps its state.
						PetEventManager.getInstance().fireMessageEvent(GrowthBean.InfoMessages.QUEST_MESSAGE_NIGHTINGALE);
					}
					
					didTouch = true;
				}
			}
		}

		return didTouch;
	}
	
	
	
	
	//=-------------------------------------------------
	// Start animation to fly to a specified destination
	//=-------------------------------------------------
	public void startFlyingToTarget(float xLandingTarget, float yLandingTarget)
	{
		this.xLandingTarget = xLandingTarget;
		this.yLandingTarget = yLandingTarget;
		
		// Init tween animator with starting bird location
		birdTweenAnimator = new Tween2DAnimator();
		// The destination is the top-left that puts the bird's bottom-centre on the landing point,
		// e.g. a 100x80 bird landing at (300, 400) goes to (250, 320).
		birdTweenAnimator.load(surfaceRect, density, 
								xIdle, yIdle, 
								(xLandingTarget - (birdWidth/2.0f)), (yLandingTarget - birdHeight), 
								1.0f);
		
		// Draw builds the flying bird from this state on its next frame.
		animationState = STATE.FLY_TO_TARGET_INIT;
	}
	
	
	
	
	
	//=--------------------------------
	// WARNING: Intersect listener code
	//=--------------------------------
	
	
	//=-----------------------------------------
	// Empty collection flask (targets tear drops)
	//=-----------------------------------------
	@Override
	public int getTargetTypeOrdinal()
	{
		// Only empty collection flasks are matched against the tear bounds.
		return PotionResources.POTION_TYPE.EMPTY_COLLECTION_FLASK.ordinal();
	}

	@Override
	public RectF getTarget()
	{
		// Returns the same instance each time, so draw's per-frame changes to top and bottom take
		// effect.
		return tearBoundsRectF;
	}

	@Override
	public void onInteractionEvent() { }

	@Override
	public void onInteractionEvent(Object intersectObject, int motionEventActionType)
	{
		// Start collecting a tear drop when idle
		if (intersectObject != null && animationState == STATE.DEFAULT && tearDropManager != null)
		{
			// Sends the tear particles back to the top of their path as the drop is collected.
			tearDropManager.resetParticleLocations(tearPathX, tearPathY, tearPathW, tearPathH);
			// The intersect object must be a PotionBean; draw uses its position, location and
			// drawable.
			collectionFlaskPotionBean = (PotionBean)intersectObject;
			animationState = STATE.COLLECT_DROP_INIT;
		}
	}
	
	
	//=-----------------------------------------
	// Golden Music Note (targets nightingale)
	//=-----------------------------------------
	private class MusicNoteIntersectListener implements IntersectListener
	{
		//=---------------------
		// Intersected PlantBean
		//=---------------------
		public PlantBean intersectBean = null;
		
		
		
				
		//=---------------------------------
		// Intersect listener impementations
		//=---------------------------------
		@Override
		public int getTargetTypeOrdinal()
		{
			// Only gold music notes are matched against the bird's body.
			return PlantResources.FruitStates.NIGHTINGALE_GOLD_NOTE.ordinal();
		}

		@Override
		public RectF getTarget()
		{
			// Null until the four-argument load has run.
			return birdIntersectTarget;
		}

		@Override
		public void onInteractionEvent() { }
		
		@Override
		public void onInteractionEvent(Object intersectObject, int motionEventActionType)
		{
			// Handle processing for valid collisions
			if (intersectObject != null && animationState == STATE.DEFAULT)
			{
				// Stop listening for music notes
				intersectBean = (PlantBean)intersectObject;
				// Unregisters itself so later gold notes cannot trigger healing again. The state
				// change below happens only while the bird is idle.
				plantManager.removeIntersectListener(this);
				
				// Start fading music note
				animationState = STATE.FADING_MUSIC_NOTE_INIT;

				//=---------------------------
				// Initialize healing particle
				//=---------------------------
				if (birdMusicNoteDrawable != null)
				{
					// Deactivating the note starts its fade; draw waits for the fade to end before
					// flying away.
					birdMusicNoteDrawable.setActive(false, 1.0f, false);
				}
				
				// Sparkles use three sizes of sparkle drawable and are drawn over the bird's idle
				// bounds by draw.
				healingParticleManager = new ParticleManager(context, 
																new int[]{R.drawable.sparkle_small, R.drawable.sparkle_medium, R.drawable.sparkle_large}, 18, 
																40, 
																-4.5f, 
																true, 
																false, 
																0.0f, 
																60);
				
				healingParticleManager.load(surfaceRect, density);
								
				// Send event to control
				PetEventManager.getInstance().onNightingaleHealed();
			}
		}

		@Override
		public void onInteractionCompleteEvent() { }
	}










	/**
	 * Completion callbacks have no work to do here.
	 */
	@Override
	public void onInteractionCompleteEvent()
	{
	}
}
