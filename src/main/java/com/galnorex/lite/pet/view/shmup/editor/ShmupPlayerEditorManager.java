package com.galnorex.lite.pet.view.shmup.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.VibratorManager;
import com.galnorex.lite.pet.view.DrawableManager;
import com.galnorex.lite.pet.view.shmup.ShmupObject;
import com.galnorex.lite.pet.view.shmup.ShmupPlayer;
import com.galnorex.lite.pet.view.shmup.ShmupPlayerCharacterManager;
import com.galnorex.lite.pet.view.shmup.ShmupResourceProvider;

import java.io.File;
import java.util.ArrayList;

/**
 * Switches between the editor and the player, which share the same level files. Touches go to the
 * editor in edit mode only; the player receives no touch events.
 */
@Deprecated
public class ShmupPlayerEditorManager extends DrawableManager {

	// Used for drawing the swap button.
	private Bitmap          swapBitmap   = null;
	
	// The editor instance being drawn/controlled.
	private ShmupEditor   editor       = null;
	
	// The player instance being drawn/controlled.
	private ShmupPlayer player       = null;

	// Determines which instance to draw/control (toggled by the user).
	public boolean editMode                    = false;

	// Flag indicating edit mode should be toggled.
	private boolean isModeToggleRequested      = false;

	// Paint for drawing the swap bitmap.
	private Paint paint = new Paint();

	// X-Coordinate of the swap button.
	private float xSwapButton            = 0;

	// Y-Coordinate of the swap button.
	private float ySwapButton            = 0;

	/**
	 * Constructor.
	 *
	 * @param iContext the activity's context instance.
	 */
	public ShmupPlayerEditorManager(Context          iContext,
			VibratorManager  iVibrator, 
			ArrayList<ShmupObject> iEditorObjects,
			ShmupResourceProvider iShmupResourceProvider,
			ShmupPlayerCharacterManager iShmupCharacterManager,
			File[] iShmupFiles) {
		super(iContext);
		editor = new ShmupEditor(iContext, iVibrator, iEditorObjects, iShmupResourceProvider, iShmupFiles);
		player = new ShmupPlayer(iContext, iShmupResourceProvider, iShmupCharacterManager, iShmupFiles);
		swapBitmap = loadBitmap(R.drawable.apothecary_exit);
	}
	
	/**
	 * Gets the shmup player instance.
	 * 
	 * @return the shmup player instance.
	 */
	public ShmupPlayer getPlayer() {
		return player;
	}
	
	public void draw(Canvas canvas, float pitch) {
		
		// Draw the editor or the player (whichever is turned on)...
		if (editMode) {
			// Draw the editor.
			editor.draw(canvas);
		}
		else {
			// Draw the player.
			player.draw(canvas, pitch);
		}

		// Always draw the swap button.
		canvas.drawBitmap(swapBitmap, xSwapButton, ySwapButton, paint);
		
		// If edit mode is toggled...
		if (isModeToggleRequested) {
			// Toggle mode.
			editMode = !editMode;
			// The toggle is applied after the frame is drawn, so a mode never changes mid-draw.
			isModeToggleRequested = false;
			
			// If moving from edit to view...
			if (!editMode) {
				// Update the player with any new bonus, translate, etc. information from the editor.
				editor.saveObjects();
				// Saving comes before the reload so the player reads the file just written, from
				// the same level and at the editor's scroll distance.
				player.reloadObjects(editor.getCurrentFileIndex(), false);
				player.setTranslateDistance(editor.getTranslateDistance());
			}
		}
		
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		
		boolean isConsumed = false;
		
		// If editing, redirect the touch event to the editor.
		if (editMode) {
			isConsumed = editor.onTouchEvent(event);
		}
		
		// If action is down, not yet consumed and the swap button is pressed...
		if (event.getAction() == MotionEvent.ACTION_DOWN && !isConsumed
				&& isRectangleTouched(xSwapButton, ySwapButton, swapBitmap.getWidth(), swapBitmap.getHeight(), event)) {
			// Request edit mode be toggled.
			isModeToggleRequested = true;
			isConsumed = true;
		}
		
		return isConsumed;
	}

	@Override
	public void load(Rect validSurfaceRect, float density) {
		editor.load(validSurfaceRect, density);
		player.load(validSurfaceRect, density);
		
		// Place the swap button in the bottom-left corner.
		xSwapButton = 0;
		// Bottom-left corner of the surface.
		ySwapButton = validSurfaceRect.bottom - swapBitmap.getHeight();
	}

	
	@Override
	public void destroy() {
		// Only the editor saves on destroy.
		if (editor != null) {
			editor.destroy();
		}
	}
	
	public boolean onLongPress(MotionEvent e) {
		
		boolean isConsumed = false;
		
		// Redirect a long-press event to the editor.
		if (editMode) {
			isConsumed = editor.onLongPress(e);
		}
		
		return isConsumed;
	}
	
    public void setPaused(boolean b) {
    	// Pausing reaches the player only outside edit mode.
    	if (!editMode && player != null) {
    		player.setPaused(b);
    	}
    }
	
}
