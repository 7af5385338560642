package com.galnorex.lite.pet.view.environment.objects;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.view.DrawableManager;
import com.galnorex.lite.pet.view.components.AnimationDrawable;
import com.galnorex.lite.pet.view.pet.PetManager;

/**
 * Implements all necessary behavior to simulate the launch of a fireball style projectile that emits
 * from a pet's mouth.  When the projectile strikes its target the growing animation is reversed
 * so that the projectile shrinks away.
 */
public class MouthProjectileManager extends DrawableManager {
	private static final int[] FIREBALL_BITMAP_IDS = {
		R.drawable.fireball_00,
		R.drawable.fireball_01,
		R.drawable.fireball_02,
		R.drawable.fireball_03,
		R.drawable.fireball_04,
		R.drawable.fireball_05,
		R.drawable.fireball_06,
		R.drawable.fireball_07,
		R.drawable.fireball_08,
		R.drawable.fireball_09,
		R.drawable.fireball_10,
		R.drawable.fireball_11,
		R.drawable.fireball_12,
		R.drawable.fireball_13,
		R.drawable.fireball_14,
		R.drawable.fireball_15,
		R.drawable.fireball_16,
		R.drawable.fireball_17,
		R.drawable.fireball_18,
		R.drawable.fireball_19
		};
	
	private AnimationDrawable projectileAnimation = null;
	
	//approximate the width of the first projectile bitmap so that a rough
	//collision detection algorithm can be implemented.
	private float approximateProjectileWidth = 1.0f;
	
	//approximate the height of the first projectile bitmap so that a rough
	//collision detection algorithm can be implemented. 
	private float approximateProjectileHeight = 1.0f;
	
	private PetManager petManager = null;
	private Paint paint = new Paint();
	/**
	 * True from a launch until the shrink finishes, the projectile leaves the surface, or the
	 * launch is cancelled. While it is true, further launch calls are ignored.
	 */
	private boolean isDrawing = false;
	
	/**
	 * rectangle containing the area of the view surface
	 */
	private RectF surfaceRect = new RectF(); 
	
	/**
	 * Scaling factor applied to a canvas before the projectile is drawn
	 */
	private float scale = 1.0f;
	
	/**
	 * Delta applied to scale used to simulate the projectile growing 
	 * or shrinking.  This one of several variables that will cause 
	 * the animation to be reversed when target has been struck.
	 */
	private float scaleDelta = 0.0f;
		
	/**
	 * Current point in the drawable space where the user
	 * wants the fireball to travel towards.
	 */
	private PointF currentTarget = new PointF();
	
	/**
	 * Change in the x direction per animation frame. Used to 
	 * move the fireball in the initial launch.
	 */
	private float xDelta = 1.0f;
	
	/**
	 * Change in the y direction per animation frame. Used to 
	 * move the fireball in the initial launch.
	 */
	private float yDelta = 1.0f;
	
	/**
	 * Bounding rectangle created around the target that will
	 * trigger a detonation event when the fireball projectile
	 * enters this area.
	 */
	private RectF targetBounds = new RectF();
	
	/**
	 * Refers to the x and y size of a rectangle that will be 
	 * created and centered around the target point.
	 */
	private float boundsSize = 5;
	
	/**
	 * x component of where the projectile starts emit from the
	 * pet's mouth
	 */
	private float xPetMouthOffset = 0.0f;
	
	/**
	 * y component of where the projectile starts emit from the
	 * pet's mouth
	 */
	private float yPetMouthOffset = 0.0f;

	/**
	 * Flag set to indicate whether this projectile should stop and
	 * notify the listener when it reaches the bounds of its target. 
	 */
	private boolean shouldStrikeTarget = false;

	/**
	 * Flag for indicating whether the projectile class needs to calculate
	 * new deltas for movement to drive the projectile towards the target.
	 */
	private boolean hasAdjustedVelocity = false;
	
	/**
	 * Reference to a listener notified when the projectile strikes its target.
	 */
	private ProjectileListener projectileListener = null;
	
	/**
	 * Used to synchronize access to the projectile listener object
	 */
	private Object projectListenerSync = new Object();
	
	//
	// CONSTRUCTOR(S)
	//
	
	/**
	 * Default constructor
	 * 
	 * @param context {@link android.content.Context}
	 */
	public MouthProjectileManager(Context context, PetManager petManager) {
		super(context);
		
		this.petManager = petManager;
		
		//Create new animation manager to handle all the sprite management
		//and position control when the animation is drawn to the screen.
		projectileAnimation = new AnimationDrawable(
				context,
				FIREBALL_BITMAP_IDS,
				AnimationDrawable.ALIGNMENT.CENTER);
	}
	
	/**
	 * Draw method called to show the simulated projectile launching from the pet's
	 * mouth.  This gets attention from the user, especially if strike target is 
	 * set to true.
	 */
	public void draw(Canvas c) {
		if(isDrawing) {
			// Paired with restore below so that the projectile's scale never leaks into whatever
			// is drawn after it.
			c.save(); //timing between restore and returning should be small
			
			//If the scale delta is greater than 0 then the projectile
			//is launching from the pet's mouth.  Otherwise it is
			//shrinking away after striking its target.
			if(scaleDelta > 0) {
				//projectile is launching, adjust the scale factor accordingly
				if(scale < 1)
					scale += scaleDelta;
				else
					scale = 1;
				
				//Only control movement and sprite position if the projectile
				//is not still being drawn inside the pet's mouth because
				//the scale hasn't been increased way up yet.
				if(scale > .5f) { //NOTE: also need to check to make sure this really works when pet is moving
					// Velocity is recomputed once, when the projectile leaves the mouth, from its
					// current position. A pet that moved during the growth phase still aims at the
					// target. With growth of 1/30 per frame this happens around frame 16.
					if(!hasAdjustedVelocity) {
						adjustVelocity();
						hasAdjustedVelocity = true;
						
						//return the pet's mouth to its default state now
						//that the projectile has left it.
						petManager.setMouthState(PetManager.MOUTH_STATE.DEFAULT);
					}
					
					//adjust x and y coordinates according to the current movement
					//delta for this projectile.
					projectileAnimation.x = projectileAnimation.x + xDelta;
					// y is subtracted because yDelta is measured as start minus target, so a
					// positive yDelta moves up the screen.
					projectileAnimation.y = projectileAnimation.y - yDelta;
				}
				else {
					// While at half size or smaller, the projectile stays pinned to the mouth
					// center and follows the pet.
					projectileAnimation.x = petManager.xCoordinate + petManager.getMouthCenterPoint().x;
					projectileAnimation.y = petManager.yCoordinate + petManager.getMouthCenterPoint().y;
				}
			}
			else if(scaleDelta < 0) {
				// Shrinking phase after a strike. The clamp below ends drawing, but this last
				// frame is still drawn at scale 0.
				scale += scaleDelta; //negative value that shrinks the size
				
				//make sure the scale value never goes below zero
				if(scale < 0) {
					scale = 0;
					isDrawing = false;
				}
			}
			
			//make sure the scale amount has changed before modifying
			//the canvas scale.
			if(scale != 1) {
				//NOTE: test if using the pet's x and y coordinates would just work instead?
				c.scale(scale, scale, projectileAnimation.x, projectileAnimation.y);
			}
			
			// The canvas is scaled around the projectile's own position, so it grows and shrinks
			// in place.
			projectileAnimation.draw(c, paint);
			
			//make sure the projectile is still in the surface bounds,
			//otherwise stop drawing.
			if(!surfaceRect.intersects(
					projectileAnimation.x,
					projectileAnimation.y, 
					projectileAnimation.x + (approximateProjectileWidth * scale), 
					projectileAnimation.y + (approximateProjectileHeight * scale))) {
				// Leaving the surface ends the animation without any strike notification.
				isDrawing = false;
			}
			
			// A strike can happen at most once per launch because shouldStrikeTarget is cleared
			// here.
			if(shouldStrikeTarget && targetBounds.contains(projectileAnimation.x, projectileAnimation.y)) {
				yDelta = 0;
				xDelta = 0;
				// Flipping the sign sends the next frame into the shrink branch. scale becomes
				// about 1 + 1/30, so the first shrink step lands near 1 and the shrink lasts about
				// 30 frames.
				scaleDelta = scaleDelta * -1;
				scale = 1 - scaleDelta;
				shouldStrikeTarget = false;
				
				// The callback runs on the thread calling draw, while holding the same lock that
				// the listener setters use.
				synchronized(projectListenerSync) {
					if(projectileListener != null) {
						projectileListener.onTargetStrikeEvent();
					}
				}
			}
			
			c.restore();
		}
	}
	
	/**
	 * Cancel the projectile launch if it was visible, and make sure
	 * to stop drawing the projectile animation immediately. 
	 */
	public void cancelProjectile() {
		// Clearing the listener means a cancelled launch never reports a strike.
		isDrawing = false;
		
		synchronized(projectListenerSync) {
			projectileListener = null;
		}
		
		// Only the mouth states a launch can leave behind are reset. Any other mouth state is left
		// untouched.
		switch(petManager.getMouthState()) {
			case OPENING:
			case OPEN:
			case CLOSING:
				petManager.setMouthState(PetManager.MOUTH_STATE.DEFAULT);
			break;
		}
	}
	
	/**
	 * Sets a projectile listener object that will be notified
	 * when the projectile hits the target.
	 * 
	 * @param projectileListener
	 */
	public void setProjectileListener(ProjectileListener projectileListener) {
		
		synchronized(this.projectListenerSync) {
			this.projectileListener = projectileListener;
		}
	}
	
	/**
	 * Initialize a launch toward a random point in the upper
	 * part of the surface.
	 */
	public void launch() {
		if(!isDrawing) {
			PointF target = new PointF();			
			// x spans the full width and y only the top 80% of the height; a height of 800 gives y
			// in [0, 640). Random launches never notify on strike.
			target.x = surfaceRect.width() * (float)Math.random();
			target.y = surfaceRect.height() * .8f * (float)Math.random();
			
			launch(target, false);
		}
	}
	
	/**
	 * Initialize a launch that will be initated from the pet's
	 * mouth and travel in the direction of the specified point.
	 * 
	 * @param target
	 * @param shouldStrikeTarget
	 */
	public void launch(PointF target, boolean shouldStrikeTarget) {
		// A launch made while one is still in flight is ignored entirely.
		if(!isDrawing) {
			//signify to the pet that it should open it's mouth to show
			//that a projectile is emitting from it. 
			petManager.setMouthState(PetManager.MOUTH_STATE.OPENING);
			
			this.shouldStrikeTarget = shouldStrikeTarget;
			this.hasAdjustedVelocity = false;
			
			// The caller's PointF is kept, not copied, so changing it later changes the target
			// used when the velocity is recomputed.
			this.currentTarget = target;
			
			// The strike zone is a square of side 2 * boundsSize centered on the target. With
			// density 2, boundsSize is 10 and the square is 20 pixels wide.
			this.targetBounds.set(
					currentTarget.x - boundsSize,
					currentTarget.y - boundsSize,
					currentTarget.x + boundsSize,
					currentTarget.y + boundsSize
				);
			
			//reset the scale so that the animation can start to grow from the beginning.
			//make sure to initialize all other delta values here as well.
			scale = 0;
			
			//the scale delta value will allow the projectile to grow to reach full
			//size in around 30 frames
			scaleDelta = 1 / 30f;
			
			// Without a mouth bitmap, the previous offsets (initially 0) are reused.
			if(petManager.staticMouthBitmap != null) {
				xPetMouthOffset = petManager.mouthRelativeX + ((float)petManager.staticMouthBitmap.getWidth() / 2);
				yPetMouthOffset = petManager.mouthRelativeY + ((float)petManager.staticMouthBitmap.getHeight() / 2);
			}
				
			projectileAnimation.x = petManager.xCoordinate + xPetMouthOffset;
			projectileAnimation.y = petManager.yCoordinate + yPetMouthOffset;
	
			// This velocity is provisional; it is replaced when the projectile leaves the mouth.
			adjustVelocity();
			
			isDrawing = true;
		}
	}
	
	/**
	 * Adjust delta values for x and y animation movement based on a 
	 * distance the projectile needs to travel to reach the point of
	 * the touch event.
	 */
	private void adjustVelocity() {
		// The remaining distance is covered in 30 frames. For example, going from (100, 500) to
		// (400, 200) gives xDelta 10 and yDelta 10, moving right and up.
		float frameCount = 30;
		xDelta = (currentTarget.x - projectileAnimation.x) / frameCount;
		yDelta = (projectileAnimation.y - currentTarget.y) / frameCount;
	}
	
	//
	// Implemented Abstract Methods
	//
	
	/**
	 * Release all resources used by this view
	 */
	public void destroy() {
		if(projectileAnimation != null)
			projectileAnimation.destroy();
	}

	/**
	 * Create resources needed by this object and prepare the view to be drawn for the first time. 
	 * 
	 * @param validSurfaceRect  Rectangle representing the drawing boundaries and coordinates 
	 * that define a valid viewable area.
	 * @param density Amount of dpi that is used to scale bitmaps to correctly fill bounds
	 * in a device independent way across multiple screen dimensions.
	 */
	public void load(Rect validSurfaceRect, float density) {
		surfaceRect = new RectF(validSurfaceRect);
		// The strike zone scales with density, so it keeps the same physical size on every screen.
		boundsSize = 5 * density;
		
		//pass the position of the pet to the fire ball animation
		//load method so that the dpi scaling doesn't need to be applied
		//separately to the pet's location.
		projectileAnimation.load(
				validSurfaceRect,
				density,
				petManager.xCoordinate,
				petManager.yCoordinate);
		
		approximateProjectileWidth = projectileAnimation.getApproximateWidth();
		approximateProjectileHeight = projectileAnimation.getApproximateHeight();
	}
}
