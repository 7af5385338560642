/*
 * Builds a spaceship out of layered bitmaps and child components placed at density-scaled offsets
 * in the ship's own coordinate space. draw applies one matrix from the public x, y, rotation and
 * scale and then paints the layers in order: turbines, gravitometer, console, pet, body, tailpipe
 * glow, orb. After painting, animateFrame turns each one-shot INIT state into its steady state and
 * steps the turbine rotation. Touches go mostly to the pet; the orb gets presses shifted into ship
 * coordinates, and releasing the pet with its center over the body puts it inside. The
 * two-argument load must run before draw, because draw uses every loaded layer unconditionally.
 */
package com.galnorex.lite.pet.view.environment.spaceship;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.InstructionManager;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.model.GrowthBean;
import com.galnorex.lite.pet.view.DrawableManager;
import com.galnorex.lite.pet.view.animator.Tween1DAnimator;
import com.galnorex.lite.pet.view.components.FadingButton;
import com.galnorex.lite.pet.view.components.RotateComponent;
import com.galnorex.lite.pet.view.environment.characters.OrbManager;
import com.galnorex.lite.pet.view.pet.PetManager;

public class RepairedSpaceshipManager extends DrawableManager
{
	// ******************************************
	// Classes
	// ******************************************
	public static enum ANIMATION_STATE { DEFAULT, INIT_PET_INSIDE, PET_INSIDE, INIT_PET_ATOP, PET_ATOP }
	/**
	 * In degrees, since turbinesMatrix.setRotate takes degrees.
	 */
	public static final float TURBINES_DOWN_ANGLE = 20.0f;
	
	
	// Private Members
	public ANIMATION_STATE animationState = ANIMATION_STATE.DEFAULT;
	/**
	 * Set only by the five-argument load and cleared by destroy; while false, onTouchEvent
	 * consumes nothing.
	 */
	private boolean isInitialized = false;
	private float density = 1.0f;
	private Paint paint = new Paint();
	
	private SpaceshipEventListener spaceshipEventListener = null;
	private PetManager petManager = null;
	
	private Bitmap bodyBitmap = null;
	private FadingButton tailpipeGlow = null;
	
	private Bitmap turbinesBitmap = null;
	private Matrix turbinesMatrix = new Matrix();
	private float xTurbines = 0.0f;
	private float yTurbines = 0.0f;
	private float xTurbinePivot = 0.0f;
	private float yTurbinePivot = 0.0f;
	private FadingButton turbinesGlow = null;
	private Tween1DAnimator turbineRotationAnimator = new Tween1DAnimator();
	/**
	 * Remembered until the turbine rotation tween goes idle, then applied to the turbine glow.
	 */
	private boolean enableTurbinesAfterRotation = false;
	
	private RotateComponent gravitometerDrawable = null;
	private Bitmap consoleBitmap = null;
	private float xConsole = 0.0f;
	private float yConsole = 0.0f;
	private OrbManager orbManager = null;
	
	/**
	 * Public so FlyingSpaceshipManager can write these each frame; x and y are the ship's top-left
	 * corner on the canvas.
	 */
	public float x = 0.0f;
	public float y = 0.0f;
	public float rotation = 0.0f;
	public float scale = 1.0f;
	/**
	 * Set to the body bitmap's center, so rotation turns the ship about its middle.
	 */
	private float xPivot = 0.0f;
	private float yPivot = 0.0f;
	private Matrix spaceshipMatrix = new Matrix();
	
	/**
	 * Limits the pet to the inner region while it is inside the ship; built in load.
	 */
	private Path clipPath = new Path();
	private float petScale = 1.0f;
	private float xScalePivot = 0.0f;
	private float yScalePivot = 0.0f;
	
	
	// ****************************************
	// Initialization & Destruction
	// ****************************************
	public RepairedSpaceshipManager(Context context, SpaceshipEventListener sel, PetManager petManager)
	{
		super(context);
		
		spaceshipEventListener = sel;
		this.petManager = petManager;
		
		// Init the paint object
		paint.setFilterBitmap(true);
		paint.setAntiAlias(true);
	}
	
	
	/**
	 * Saves the canvas once around the whole ship so that the ship matrix does not leak to later
	 * drawing; the inner saves do the same for the turbine and pet transforms.
	 */
	public void draw(Canvas c, float pitch)
	{
		c.save();
		
		// Transform
		if (rotation == 0.0f)
		{
			// Rounding x and y puts the unrotated bitmaps on whole pixels.
			spaceshipMatrix.setTranslate(Math.round(x), Math.round(y));
		}
		else
		{
			// Rotation happens about the body center, scaling about the ship's own origin, and
			// translation comes last. For example, with rotation 10, scale 0.5, x 100.4 and y
			// 50.6, the ship is turned 10 degrees, halved, then moved to 100, 51.
			spaceshipMatrix.setRotate(rotation, xPivot, yPivot);
			
			if (scale != 1.0f)
			{
				spaceshipMatrix.postScale(scale, scale, 0.0f, 0.0f);
			}
			
			spaceshipMatrix.postTranslate(Math.round(x), Math.round(y));
		}
		
		c.concat(spaceshipMatrix);
		
		
		// Draw the turbines using their matrix
		c.save();
		// The turbine matrix holds both the tweened rotation and the fixed offset, so the turbine
		// glow rotates together with the turbine bitmap.
		c.concat(turbinesMatrix);
		c.drawBitmap(turbinesBitmap, 0.0f, 0.0f, paint);
		turbinesGlow.draw(c);
		c.restore();
		
		// Draw the gravitometer
		gravitometerDrawable.draw(c);
		
		// Draw the console
		c.drawBitmap(consoleBitmap, xConsole, yConsole, paint);
		
		
		// Get the Pet Ready (if necessary)
		switch (animationState)
		{
			case PET_INSIDE:
				// Have pet inside spaceship
				c.save();
				// The pet is clipped and shrunk about the scale pivot set in animateFrame, and the
				// body bitmap drawn afterwards paints over it.
				c.clipPath(this.clipPath);
				c.scale(petScale, petScale, xScalePivot, yScalePivot);
				petManager.draw(c, -1.0f);
				c.restore();
				break;
				
			// The pet atop the ship is drawn unclipped, so it shares the ship transform.
			case PET_ATOP:
				petManager.draw(c, pitch);
				break;
				
			case DEFAULT:
			default:
				break;
		}
		
		// Draw the spaceship body
		c.drawBitmap(bodyBitmap, 0.0f, 0.0f, paint);
		
		
		// Draw the tailpipe glow
		tailpipeGlow.draw(c);
		
		
		// Draw the Orb Tail
		orbManager.draw(c);
		
		
		// Finalize rotation/translation transforms
		c.restore();
		
		
		// Animate the next frame
		animateFrame();
	}
	
	
	
	/**
	 * Runs after painting, so a state requested between frames shows its pet setup only from the
	 * next frame on.
	 */
	private void animateFrame()
	{
		switch (animationState)
		{
			case INIT_PET_INSIDE:
				// Ship-local pet anchor; at density 2 this is 20, 236, which is also the pivot for
				// petScale.
				float yp = 118 * density;
				float xp = 10 * density;
				
				// Growth stages past GROW3 get a smaller pet (0.6) so it fits inside; earlier
				// stages use 0.9.
				if (petManager.currentGrowthState.ordinal() > GrowthBean.GrowthStates.GROW3.ordinal())
				{
					petScale = 0.6f;
				}
				else
				{
					petScale = 0.9f;
				}
				this.xScalePivot = xp;
				this.yScalePivot = yp;
				petManager.setPath(xp, 92 * density, yp, yp);
				
				// Init position
				petManager.dropPet(petManager.yCoordinate, false);
				petManager.xCoordinate = xp;
				
				// Updates the state
				animationState = ANIMATION_STATE.PET_INSIDE;
				
				// Notify listeners
				spaceshipEventListener.onPetEnteredShip();
				break;
				
			// The INIT states each run once and then move to their steady state, so the pet path
			// and drop happen on a single frame.
			case INIT_PET_ATOP:
				this.petManager.setPath(88 * density, 188 * density, 28 * density, 28 * density);
				
				// Init position
				petManager.dropPet(petManager.yCoordinate, false);
				petManager.xCoordinate = 88 * density;
				
				
				// Updates the state
				animationState = ANIMATION_STATE.PET_ATOP;
				break;
		}
		
		
		// Animate the turbines (if necessary)
		if (turbineRotationAnimator.state != Tween1DAnimator.STATE.IDLE)
		{
			// Animate the matrix
			turbineRotationAnimator.animateFrame();
			// Rebuilt from scratch each step: rotate about the turbine pivot, then move to the
			// turbine offset set in load.
			turbinesMatrix.setRotate(turbineRotationAnimator.currentValue, xTurbinePivot, yTurbinePivot);
			turbinesMatrix.postTranslate(xTurbines, yTurbines);
			
			// Enable/Disable turbines if necessary
			if (turbineRotationAnimator.state == Tween1DAnimator.STATE.IDLE)
			{
				// Reached on the frame on which the tween becomes idle, so the glow changes only
				// once per rotation.
				setTurbinesActive(enableTurbinesAfterRotation);
			}
		}
			
	}
	
	
	// ****************************************
	// Init and Destruction
	// ****************************************
	public void load(Rect validSurfaceRect, float density, float xDp, float yDp, boolean bottomCenter)
	{
		load(validSurfaceRect, density);
		
		if (bottomCenter)
		{
			// Centers the body on the surface and places its bottom edge at yDp; a surface 800
			// wide with a body of 300 by 150 and yDp 600 gives x = 250 + xDp and y = 450.
			this.x = ((validSurfaceRect.width() - bodyBitmap.getWidth()) / 2.0f) + xDp;
			this.y = yDp - bodyBitmap.getHeight();
		}
		else
		{
			this.x = xDp;
			this.y = yDp;
		}
		
		isInitialized = true;
	}
	
	
	@Override
	public void load(Rect validSurfaceRect, float density)
	{
		this.density = density;
		// Resets the turbine angle, so a reload starts with the turbines level.
		this.turbineRotationAnimator.currentValue = 0.0f;
		
		// Load The Spaceship Body
		this.bodyBitmap = loadBitmap(R.drawable.spaceship_repaired);
		// The body dimensions set the rotation pivot, so this bitmap must be loaded before draw
		// uses the pivot.
		this.xPivot = this.bodyBitmap.getWidth() / 2.0f;
		this.yPivot = this.bodyBitmap.getHeight() / 2.0f;
		
		// Load the Tailpipe Glow
		this.tailpipeGlow = new FadingButton(context, R.drawable.spaceship_tailpipe_glow, true);
		this.tailpipeGlow.load(validSurfaceRect, density, 261 * density, -8.5f * density);
		
		
		// Load the turbines
		this.turbinesBitmap = loadBitmap(R.drawable.spaceship_turbines);
		this.xTurbines = 132.5f * density;
		this.yTurbines = 60 * density;
		this.xTurbinePivot = 20 * density;
		this.yTurbinePivot = 11 * density;
		// The turbines start unrotated at their offset; animateFrame replaces this matrix only
		// while a rotation tween is running.
		turbinesMatrix.setTranslate(this.xTurbines, this.yTurbines);
		
		// Load the turbines glow
		this.turbinesGlow = new FadingButton(context, R.drawable.spaceship_turbines_glow, true);
		this.turbinesGlow.load(validSurfaceRect, density, 89 * density, 31 * density);
		
		// Load the Gravitometer
		this.gravitometerDrawable = new RotateComponent(context, R.drawable.spaceship_gravitometer_repaired, null);
		this.gravitometerDrawable.load(validSurfaceRect, density, 104 * density, 25 * density);
		this.gravitometerDrawable.setPeriod(2.0f);
		this.gravitometerDrawable.setRotating(true);
		
		// Load the console
		this.consoleBitmap = loadBitmap(R.drawable.ship_controls_on);
		this.xConsole = 1 * density;
		this.yConsole = 49 * density;
		
		// Load the Orb Manager
		this.orbManager = new OrbManager(context);
		// The orb is placed in ship-local units, which is why onTouchEvent shifts touches by -x,
		// -y before passing them to it.
		this.orbManager.load(validSurfaceRect, density, 180 * density, -12.5f * density, false);
		
		
		// Create the hexagon clipped region for the pet inside
		this.clipPath.reset();
		// A closed polygon in ship-local units that returns to its start point; draw clips the
		// inside pet to it.
		this.clipPath.moveTo(2.5f * density, 110 * density);
		this.clipPath.lineTo(2.5f * density, 93 * density);
		this.clipPath.lineTo(12 * density, 76 * density);
		this.clipPath.lineTo(45 * density, 48 * density);
		this.clipPath.lineTo(93 * density, 26 * density);
		this.clipPath.lineTo(64 * density, 134 * density);
		this.clipPath.lineTo(2.5f * density, 110 * density);
	}
	
	
	
	public void setTurbinesActive(boolean isActive)
	{
		if (turbinesGlow != null)
			turbinesGlow.setActive(isActive, 0.75f, true);
	}
	
	
	public void setTailPipeActive()
	{
		if (tailpipeGlow != null)
			tailpipeGlow.setActive(true, 0.75f, true);
	}
	
	
	
	public void setAlpha(int a)
	{
		// The paint is used for the turbine, console and body bitmaps, so those fade along with
		// the gravitometer; the glows and the orb keep their own alpha.
		paint.setAlpha(a);
		gravitometerDrawable.setAlpha(a);
	}
	
	
	
	public void rotateTurbines(float targetRotation, boolean enableAfterRotation)
	{
		// Uses a default duration of 0.5 seconds.
		rotateTurbines(targetRotation, enableAfterRotation, 0.5f);
	}
	
	
	
	public void rotateTurbines(float targetRotation, boolean enableAfterRotation, float duration)
	{
		enableTurbinesAfterRotation = enableAfterRotation;
		// The flag is stored first, and animateFrame applies it only when this tween goes idle.
		turbineRotationAnimator.setTweeningToTarget(targetRotation, duration);
	}
	
	
	
	public void showOrb()
	{
		if (orbManager != null)
			orbManager.show();
	}
	
	
	
	public void onDialogDismissed(GrowthBean.InfoMessages messageType)
	{
		if (orbManager != null)
		{
			orbManager.onDialogDismissed(messageType);
		}
	}
	
	
	
	private void requestState(ANIMATION_STATE newState)
	{
		switch (newState)
		{
			case INIT_PET_INSIDE:
				// Entering the ship reports the ENTER_SPACESHIP instruction as completed;
				// animateFrame then sets up the pet and calls onPetEnteredShip on the next frame.
				PetEventManager.getInstance().onInstructionCompleted(InstructionManager.INSTRUCTION.ENTER_SPACESHIP);
				break;
		}
		
		// Update the animation state
		this.animationState = newState;
	}
	
	
	
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean isConsumed = false;
		
		if (!isInitialized)
			return isConsumed;
		
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Check if the PET consumed
		    	if (petManager != null)
		    		isConsumed = petManager.onTouchEvent(event);
		    	
		    	// Check if the ORB Manager consumed
		    	if (!isConsumed && orbManager != null)
		    	{
		    		// A copy is shifted, so the caller's event keeps its screen coordinates; the
		    		// copy is recycled once the orb has handled it.
		    		MotionEvent eventClone = MotionEvent.obtain(event);
		    		eventClone.offsetLocation(-x, -y);
		    		orbManager.onTouchEvent(eventClone);
		    		eventClone.recycle();
		    	}
				break;
				
			case MotionEvent.ACTION_UP:
				// Check if pet is being dropped inside the ship
	        	if (petManager != null && petManager.petBitmap != null)
	        	{
	        		// Determine the pet's center X,Y
	        		float petX = petManager.xCoordinate + (petManager.petBitmap.getWidth() / 2.0f);
	        		float petY = petManager.yCoordinate + (petManager.petBitmap.getHeight() / 2.0f);
	        		
	        		// The pet center was read before this call, so the drop is tested at the
	        		// position the pet had before the release was applied.
	        		if (petManager != null && petManager.onTouchEvent(event))
	        		{
	        			// Check if its drop bounds are within the spaceship destination
	        			RectF dropBounds = new RectF(x, y, x + bodyBitmap.getWidth(), y + bodyBitmap.getHeight()); 
	        			// The test uses an axis-aligned box the size of the body bitmap at x, y.
	        			// For example, a body of 300 by 150 at 100, 200 spans 100 to 400 by 200 to
	        			// 350, so a pet center at 250, 260 drops inside.
	        			if (dropBounds.contains(petX, petY))
	        			{
			        		setPetInside(true);
			        		isConsumed = true;
	        			}
	        		}
	        	}
				break;
				
			case MotionEvent.ACTION_MOVE:
			default:
				// Moves and any other actions go only to the pet, and only the pet's answer
				// decides isConsumed.
				if (petManager != null)
		    		isConsumed = petManager.onTouchEvent(event);
				break;
		}
		
		return isConsumed;
	}
	
	
	
	public void setPetAtop()
	{
		requestState(ANIMATION_STATE.INIT_PET_ATOP);
	}
	
	
	
	public void setPetInside(boolean isInside)
	{
		if (isInside)
		{
			requestState(ANIMATION_STATE.INIT_PET_INSIDE);
		}
		else
		{
			requestState(ANIMATION_STATE.DEFAULT);
		}
	}
	
	
	
	@Override
	public void destroy()
	{
		// Clear flags
		isInitialized = false;
		
		
		// Recycle and null bitmaps
		recycle(bodyBitmap);
		// Each reference is nulled after recycle, so a second destroy call does not recycle the
		// same bitmap again.
		this.bodyBitmap = null;
		
		recycle(turbinesBitmap);
		this.turbinesBitmap = null;
		
		recycle(consoleBitmap);
		this.consoleBitmap = null;
		
		
		// Destroy any fading buttons
		if (tailpipeGlow != null)
		{
			// The child components are released and nulled, so the null checks in
			// setTurbinesActive, setTailPipeActive, showOrb and onDialogDismissed skip them after
			// destroy.
			tailpipeGlow.destroy();
			tailpipeGlow = null;
		}
		
		// Destroy any fading buttons
		if (turbinesGlow != null)
		{
			turbinesGlow.destroy();
			turbinesGlow = null;
		}
		
		// Stop and kill the gravitometer rotating component
		if (gravitometerDrawable != null)
		{
			gravitometerDrawable.destroy();
			gravitometerDrawable = null;
		}
		
		// Destroy orb manager
		if (orbManager != null)
		{
			orbManager.destroy();
			orbManager = null;
		}
	}
}
