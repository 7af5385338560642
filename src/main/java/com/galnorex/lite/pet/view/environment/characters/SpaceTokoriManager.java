/*
 * Draws a jetpack character that flies onto the screen along a tween, hovers there, then flies
 * straight up off the top, with two flickering flames drawn over its body. The state starts
 * DESTROYED; load makes it INITIALIZED, and setEntrancePath starts ENTERING, reloading resources
 * first if they were destroyed. Each draw call renders the character and then advances from
 * ENTERING to HOVERING, or from EXITING to DESTROYED; exitScene or a dismissed quest dialog starts
 * the exit. Reaching the hover spot or being tapped can fire a quest event that carries the scene
 * manager's nextLevel.
 */
package com.galnorex.lite.pet.view.environment.characters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.QuestMessageManager;
import com.galnorex.lite.pet.model.GrowthBean;
import com.galnorex.lite.pet.view.DrawableManager;
import com.galnorex.lite.pet.view.animator.HoverAnimator;
import com.galnorex.lite.pet.view.animator.Tween2DAnimator;
import com.galnorex.lite.pet.view.components.FlickeringDrawable;
import com.galnorex.lite.pet.view.environment.scenes.StarGameSceneManager;

public class SpaceTokoriManager extends DrawableManager {
	// states of the tokori
	public enum STATE {
		/** Scene is initialized but the tokori is not ready to be displayed */
		INITIALIZED,
		/** The tokori is invisible and waiting to be loaded */
		DESTROYED,
		/** Tokori is entering the scene */
		ENTERING,
		/** Tokori is hovering on the screen */
		HOVERING,
		/** Tokori is exiting the scene */
		EXITING
	}

	// drawable resources
	public STATE state = STATE.DESTROYED;
	private Tween2DAnimator tweenAnimator = new Tween2DAnimator();
	private HoverAnimator hoverAnimator = null;
	private Bitmap bodyBitmap = null;
	private Paint paint = new Paint();
	private FlickeringDrawable leftFlameDrawable = null;
	private FlickeringDrawable rightFlameDrawable = null;
	
	// helps control display of the tokori
	private Rect surfaceRect = new Rect();
	/**
	 * load stores these, and they are reused by the reload in setEntrancePath and by every later
	 * tween and hover load.
	 */
	private float density = 1f;
	private Matrix matrix = new Matrix();
	private float width = 0;
	/**
	 * Set by each setEntrancePath; decides whether reaching the hover spot fires the quest event.
	 */
	private boolean messageOnHover = true;
	private StarGameSceneManager sceneManager = null;
	
	public SpaceTokoriManager(Context context){
		super(context);
		init();
	}
	
	/**
	 * With the one-argument constructor sceneManager stays null, and fireMessageEvent then does
	 * nothing.
	 */
	public SpaceTokoriManager(Context context, StarGameSceneManager sceneManager) {
		super(context);
		this.sceneManager = sceneManager;
		init();
	}
	
	private void init() {
		hoverAnimator = new HoverAnimator();
        
        // setup paint
		paint.setFilterBitmap(true);
		paint.setAntiAlias(true);
	}

	public void draw(Canvas canvas) {
		switch(state) {
		case ENTERING:
		case EXITING:
			canvas.save();
			
			// While moving there is no rotation, only a translation to the tween's position.
			matrix.setTranslate(tweenAnimator.x, tweenAnimator.y);
		    canvas.concat(matrix);
			
			drawTokori(canvas);
			
			canvas.restore();
			
			// The state changes after drawing. DESTROYED calls destroy, and draw has no case for
			// that state, so nothing more is drawn.
			if (tweenAnimator.animateFrameToDest()){
				if (state == STATE.ENTERING)
					updateState(STATE.HOVERING);
				else
					updateState(STATE.DESTROYED);
			}
			break;
		case HOVERING:
			canvas.save();
			
			// setRotate without a pivot turns the sprite about its top-left corner before it is
			// moved to the hover position.
			matrix.setRotate(hoverAnimator.rotation);
			matrix.postTranslate(hoverAnimator.x, hoverAnimator.y);
			
			canvas.concat(matrix);
			drawTokori(canvas);
			canvas.restore();
			hoverAnimator.animateFrame();
			break;
		}
	}
	
	/**
	 * Side effects read the old state before the assignment below, which the EXITING case relies
	 * on to choose its start point.
	 */
	private void updateState(STATE newState) {
		switch (newState) {
		case DESTROYED:
			destroy();
			break;
		case HOVERING:
			// Hovering starts at the point where the entrance tween stopped.
			hoverAnimator.load(surfaceRect, density, tweenAnimator.x, tweenAnimator.y);
			if (messageOnHover)
				fireMessageEvent();
			break;
		case EXITING:
			float startX = (state == STATE.ENTERING) ? tweenAnimator.x : hoverAnimator.x;
			float startY = (state == STATE.ENTERING) ? tweenAnimator.y : hoverAnimator.y;
			// The tween ends just above the top edge with x unchanged, so it flies straight up;
			// for a body height of 100 and a flame height of 40 it ends at y = -140.
			tweenAnimator.load(surfaceRect, density, 
					startX, startY, 
					startX, -bodyBitmap.getHeight() - leftFlameDrawable.getHeight(), 
					1f);
			break;
		}
		
		state = newState;
	}
	
	private void fireMessageEvent() {
		if (sceneManager != null)
			QuestMessageManager.onSpaceTokoriInteractionEvent(sceneManager.nextLevel);
	}
	
	/**
	 * The flames are drawn after the body so they sit on top, at the offsets set in load.
	 */
	private void drawTokori(Canvas canvas) {
		canvas.drawBitmap(bodyBitmap, 0, 0, paint);
		leftFlameDrawable.draw(canvas, paint);
		rightFlameDrawable.draw(canvas, paint);

	}
	
	/** Loads the drawable resources into memory. */
	@Override
	public void load(Rect validSurfaceRect, float density) {
		this.surfaceRect = validSurfaceRect;
		this.density = density;
		
		bodyBitmap = loadBitmap(R.drawable.tokori_jetpack);
		width = bodyBitmap.getWidth();
		
		// Flame offsets are dp times density, so at density 2 the left flame is at (14, 152) and
		// the right at (150, 152) from the body's top-left.
		leftFlameDrawable = new FlickeringDrawable(context, R.drawable.tokori_jetpack_flame);
		leftFlameDrawable.setTiming(0.5f, 0.2f, 0.75f);
		leftFlameDrawable.load(validSurfaceRect, density);
		leftFlameDrawable.setX(7f * density);
		leftFlameDrawable.setY(76f * density);
		
		rightFlameDrawable = new FlickeringDrawable(context, R.drawable.tokori_jetpack_flame);
		rightFlameDrawable.setTiming(0.5f, 0.2f, 0.75f);
		rightFlameDrawable.load(validSurfaceRect, density);
		rightFlameDrawable.setX(75f * density);
		rightFlameDrawable.setY(76f * density);
		
		state = STATE.INITIALIZED;
	}
	
	/**
	 * Reloads only from DESTROYED. Calling it while hovering restarts the tween from the given
	 * start point.
	 */
	public synchronized void setEntrancePath(float xStartDP, float yStartDP, float xEndDP, float yEndDP, boolean messageOnHover) {
		if (state == STATE.DESTROYED)
			load(surfaceRect, density);
		
		this.messageOnHover = messageOnHover;
		
		tweenAnimator.load(surfaceRect, density, xStartDP, yStartDP, xEndDP, yEndDP, 1f);
		state = STATE.ENTERING;
	}
	
	public void exitScene() {
		switch (state) {
		// Only an entering or hovering character can start exiting; calls in any other state do
		// nothing.
		case ENTERING:
		case HOVERING:
			updateState(STATE.EXITING);
			break;
		}
	}
	
	/** Frees all resources used by the object. */
	@Override
    public synchronized void destroy() {
    	// free resources 
    	recycle(bodyBitmap);
		// destroy leaves the state DESTROYED, so the next setEntrancePath reloads the bitmaps.
		bodyBitmap = null;
		
		if (leftFlameDrawable != null) {
			leftFlameDrawable.destroy();
			leftFlameDrawable = null;
		}
		if (rightFlameDrawable != null) {
			rightFlameDrawable.destroy();
			rightFlameDrawable = null;
		}
		
		// set state
		state = STATE.DESTROYED;
    }
    
    // --- Event Handlers ---
    
	public void onDialogDismissed(GrowthBean.InfoMessages messageType) {
		switch (state) {
		case HOVERING:
			if (messageType.isQuestMessage)
				exitScene();
		}
	}
	
	/**
	 * @return the width of the tokori without any transparent boxing.
	 */
	public float getWidth() {
		// Set from the bitmap width by load, so it is 0 before the first load and keeps its value
		// after destroy.
		return width;
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		boolean tokoriTouched = false;
		// Only presses are tested, against the tween position while entering or the hover position
		// while hovering. Every hit fires the event again, and touches while exiting are ignored.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (bodyBitmap != null) {
				switch (state) {
				case ENTERING:
					if (isRectangleTouched(tweenAnimator.x, tweenAnimator.y, bodyBitmap.getWidth(), bodyBitmap.getHeight(), event)) {
						fireMessageEvent();
						tokoriTouched = true;
					}
					break;
				case HOVERING:
					if (isRectangleTouched(hoverAnimator.x, hoverAnimator.y, bodyBitmap.getWidth(), bodyBitmap.getHeight(), event)) {
						fireMessageEvent();
						tokoriTouched = true;
					}
					break;
				}
			}
			break;
		}
		
		return tokoriTouched;
	}
}
