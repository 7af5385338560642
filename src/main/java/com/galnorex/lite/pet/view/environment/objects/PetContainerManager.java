package com.galnorex.lite.pet.view.environment.objects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.galnorex.lite.pet.model.GrowthBean;
import com.galnorex.lite.pet.view.DrawableManager;
import com.galnorex.lite.pet.view.pet.PetManager;

/**
 * Draws a container that the pet can be dropped into and released from by touch.
 */
public class PetContainerManager extends DrawableManager {
	private Bitmap bgBitmap = null;
	
	private float xBg = 0;
	private float yBg = 0;
	
	private Paint paint = new Paint();
	
	/**
	 * Open reference to the pet manager to allow this manager to manipulate the user interface pet.
	 */
	private PetManager petManager = null;
	
	private float density = 1f;
	
	/**
	 * Rect which when containing the center of the pet, the pet will be automatically 
	 * transported inside the container area.
	 */
	private RectF dropBounds = new RectF();
	
	/**
	 * Flag set to indicate that this manager has control over the pet
	 */
	private boolean isContainingPet = false;


	public PetContainerManager(Context context, PetManager petManager, int bitmapResourceId) {
		super(context);
		
		this.petManager = petManager;
		
		bgBitmap = loadBitmap(bitmapResourceId);
	}
	
	public void draw(Canvas c, float pitch) {
		c.drawBitmap(bgBitmap, xBg, yBg, paint);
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
		//positioning needs the pet's offsets, see the overloaded load method.
	}
	
	/**
	 * Create resources needed by this object and prepare the view to be drawn for the first time. 
	 * The main advantage with this method is that it let's you know the center point of the pet
	 * as it is located on the ground so that you can place this container around it no matter what
	 * the screen size is.
	 * 
	 * @param validSurfaceRect  Rectangle representing the drawing boundaries and coordinates 
	 * that define a valid viewable area.
	 * @param density Amount of dpi that is used to scale bitmaps to correctly fill bounds
	 * in a device independent way across multiple screen dimensions.
	 * @param xCenterOffset x distance from the center of the surface rect the pet's feet is currently.
	 * @param yBottomOffset y distance from the bottom the pet's feet is currently. 
	 */
	public void load(Rect validSurfaceRect, float density, float xCenterOffset, float yBottomOffset) {
		this.density = density;
		
		// The box's right edge sits xCenterOffset to the left of half the surface's right
		// coordinate. For example, right 480, a box 200 wide and an offset of 20 give xBg = 20.
		xBg = (validSurfaceRect.right / 2f) - bgBitmap.getWidth() - xCenterOffset;
		// The box's bottom sits yBottomOffset above the bottom of the surface.
		yBg = validSurfaceRect.height() - bgBitmap.getHeight() - yBottomOffset;
		
		// The drop zone is exactly the box bitmap's area.
		dropBounds.set(xBg, yBg, xBg + bgBitmap.getWidth(), yBg + bgBitmap.getHeight());
	}
	
	/**
	 * Automatically container the pet if they are released inside the container area. 
	 * Also check to see if the dragging finger has intersected/touched the box in order
	 * to release the pet to the user for control. 
	 * 
	 * @return Boolean indicator whether to continue handling this event up the synchronous 
	 * chain.  True = consume event (don't handle again), false = allow another handler 
	 * to change the pet's state.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		boolean isConsumed = false;
			
		switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				//attempt to let the pet out of the box via touch event.
				if(isContainingPet &&
						isRectangleTouched(
								xBg,
								yBg,
								bgBitmap.getWidth(),
								bgBitmap.getHeight(),
								event))
				{
					// Releasing a contained pet clears user control and the in-box path, then
					// drops the pet from its current height so the release is visible.
					isContainingPet = false;
					
					//trigger the pet to fall and land again, otherwise the user will not
					//see any real change that something has happened.
					petManager.cancelUserControl();
					petManager.clearPath();
					petManager.dropPet(petManager.yCoordinate, false);

					isConsumed = true;
				}
				break;
			case MotionEvent.ACTION_UP:
				/*
				Only try to trap the pet if they are not already contained
				and the pet is currently under the user's control.  This should
				prevent touch events from being handled after the pet is autonomous
				again.
				*/
				if(!isContainingPet &&
				   petManager.getDrawState() == PetManager.PET_DRAW_STATE.USER_CONTROLLED)
				{
					//calculate the x and y coordinates of the center of the pet so that we can see if it was dropped in the container.
					float petX = petManager.xCoordinate + ((float)petManager.petBitmap.getWidth() / 2);
					// Together with petX this gives the center of the pet bitmap. The drop test
					// uses that center, not the touch point.
					float petY = petManager.yCoordinate + ((float)petManager.petBitmap.getHeight() / 2);
					
					//try to trap the pet in the box via drag to box and release event.
					if(dropBounds.contains(petX, petY)) {
						containPet();
						
						isConsumed = true;
					}
				}
				break;
		}
		
		return isConsumed;
	}
	
	/**
	 * Automatically tell the PetManager to take control over
	 * the pet, give it a physically accurate path to follow 
	 * around in the container and desired x and y coordinates
	 * as the starting position.
	 */
	public void containPet() {
		// Ignored while the pet is already contained. Only a touch on the box in onTouchEvent
		// clears the flag.
		if(!isContainingPet) {
			//git some floor:
			float yFloor = yBg + (69 * density);
			// The floor is 69 density units and the walls 8 and 158 density units from the box's
			// top-left. At density 1.5 the walls are at xBg + 12 and xBg + 237, and the pet is
			// centered at xBg + 124.5.
			float left = xBg + (8 * density);
			float right = xBg + (158 * density);
			
			float hullWidth = right - left;
			float centerX = (hullWidth / 2) + left;
			
			// The pet is centered between the walls with its bottom on the floor.
			petManager.xCoordinate = centerX - ((float)petManager.petBitmap.getWidth() / 2);
			petManager.yCoordinate = yFloor - ((float)petManager.petBitmap.getHeight());
			
			// Giving both ends the same y makes a flat path bounded by the walls.
			petManager.setPath(left, right, yFloor, yFloor);
				
			// User control is cancelled only after the pet has been repositioned, so it starts
			// inside the box.
			petManager.cancelUserControl();
			
			//TODO might be kinda cool to set the emotion to hide here

			//try to set the pet to sleep if the current time 
			//is between the two states indicating sleep time,
			//otherwise just bounce the pet to wake it up again.
			if(GrowthBean.isSleepTime())
				petManager.setSleep(true);
			else
				petManager.bouncePet();
			
			isContainingPet = true;
		}
	}

	/**
	 * Release all resources used by this view.
	 */
	public void destroy() {
		recycle(bgBitmap);
		bgBitmap = null;

	}

}
