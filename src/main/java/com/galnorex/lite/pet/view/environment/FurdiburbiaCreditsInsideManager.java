/*
 * Builds and draws a fixed indoor scene with two props, an easel and a computer, and three
 * scene-controlled characters that react to taps. load() must run before either draw method,
 * because it creates every bitmap and character the draw and touch code dereference. Props and
 * characters are positioned relative to the computer prop, so its placement anchors the group. A
 * tap goes to the characters one at a time; the first that accepts it emits particles and reports
 * a shop-keeper tap. destroy() recycles the bitmaps, tears down the characters and nulls the
 * fields.
 */
package com.galnorex.lite.pet.view.environment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.BehaviorManager;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.control.ShopManager;
import com.galnorex.lite.pet.view.DrawableManager;
import com.galnorex.lite.pet.view.environment.characters.GenericFurdiburbianManager;
import com.galnorex.lite.pet.view.pet.PetManager;

public class FurdiburbiaCreditsInsideManager extends DrawableManager implements GenericFurdiburbianManager.FurdiburbianEventListener {
	private Bitmap easelJunkBitmap = null;
	private float xComputerJunk = 0;
	private float yComputerJunk = 0;
	private Bitmap computerJunkBitmap = null;

	private Paint paint = new Paint();

	private float xEaselJunk = 0;
	private float yEaselJunk = 0;

	/**
	 * The three characters are created in load() and passed this object as their event listener;
	 * both listener callbacks are left empty here.
	 */
	private GenericFurdiburbianManager aliceManager = null;
	private GenericFurdiburbianManager chadManager = null;
	private GenericFurdiburbianManager dannyManager = null;

	public FurdiburbiaCreditsInsideManager(Context context) {
		super(context);
	}

	/**
	 * Draws only the computer prop, separately from draw2(), so the caller can put other layers
	 * between the two.
	 */
	public void draw0(Canvas canvas, float pitch) {
		canvas.drawBitmap(computerJunkBitmap, xComputerJunk, yComputerJunk, paint);
	}

	/**
	 * The characters are drawn after the easel and in a fixed order, so a later one overlaps an
	 * earlier one where they meet.
	 */
	public void draw2(Canvas canvas, float pitch) {
		canvas.drawBitmap(easelJunkBitmap, xEaselJunk, yEaselJunk, paint);
		aliceManager.draw(canvas, pitch);
		chadManager.draw(canvas, pitch);
		dannyManager.draw(canvas, pitch);
	}

	@Override
	public void load(Rect validSurfaceRect, float density) {
		// The density factors cancel, so this is simply height / 320: for a 640-pixel-tall surface
		// yScale is 2.
		float yScale = ((float) validSurfaceRect.height() / (320f * density)) * density;

		// set up easels
		easelJunkBitmap = loadBitmap(R.drawable.team_hq_easel_junk);

		// The easel's right edge sits 95dp in from the surface's right edge, and its bottom lies
		// at design row 250 scaled by yScale (row 500 on a 640-pixel surface).
		xEaselJunk = validSurfaceRect.right - (95 * density) - easelJunkBitmap.getWidth();
		yEaselJunk = (250 * yScale) - easelJunkBitmap.getHeight();

		computerJunkBitmap = loadBitmap(R.drawable.team_hq_computer_junk);

		// Centres the computer on half the surface's right coordinate, nudges it 10dp right, and
		// rests its bottom 2dp above the surface bottom.
		xComputerJunk = ((float) validSurfaceRect.right / 2) - ((float) computerJunkBitmap.getWidth() / 2) + (10 * density);
		yComputerJunk = validSurfaceRect.bottom - computerJunkBitmap.getHeight() - (2 * density);

		aliceManager = new GenericFurdiburbianManager(context, GenericFurdiburbianManager.TYPE.ALICE, this);
		aliceManager.load(validSurfaceRect, density);
		// Each character's bottom edge sits 48 or 49dp below the computer's top, so the characters
		// overlap the prop instead of standing on top of it.
		aliceManager.xCoordinate = xComputerJunk + (36.0f * density);
		aliceManager.yCoordinate = yComputerJunk - aliceManager.petBitmap.getHeight() + (48f * density);
		// SCENE_CONTROLLED keeps this scene's fixed coordinates in place of the character's own
		// movement.
		aliceManager.movementState = PetManager.MOVEMENT_STATE.SCENE_CONTROLLED;

		chadManager = new GenericFurdiburbianManager(context, GenericFurdiburbianManager.TYPE.CHAD, this);
		chadManager.load(validSurfaceRect, density);
		// Places this character 2dp to the right of the previous character's bitmap, so it depends
		// on that character being loaded first.
		chadManager.xCoordinate = aliceManager.xCoordinate + aliceManager.petBitmap.getWidth() + (2f * density);
		chadManager.yCoordinate = yComputerJunk - chadManager.petBitmap.getHeight() + (49f * density);
		chadManager.movementState = PetManager.MOVEMENT_STATE.SCENE_CONTROLLED;

		dannyManager = new GenericFurdiburbianManager(context, GenericFurdiburbianManager.TYPE.DANNY, this);
		dannyManager.load(validSurfaceRect, density);
		// Right-aligns this character with the computer's right edge.
		dannyManager.xCoordinate = xComputerJunk + computerJunkBitmap.getWidth() - dannyManager.petBitmap.getWidth();
		dannyManager.yCoordinate = yComputerJunk - dannyManager.petBitmap.getHeight() + (48f * density);
		dannyManager.movementState = PetManager.MOVEMENT_STATE.SCENE_CONTROLLED;
	}

	/**
	 * Returns true only when one of the three characters accepts the event.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		boolean consumed = false;
		if (!consumed) {
			// The else-if chain gives the characters priority in the order Alice, Chad, Danny, so
			// one event triggers at most one of them.
			if (aliceManager.onTouchEvent(event)) {
				aliceManager.emitParticles();
				consumed = true;
				PetEventManager.getInstance().onUserTapsShopKeeper(ShopManager.SHOP_TYPE.ALICE);
			} else if (chadManager.onTouchEvent(event)) {
				chadManager.emitParticles();
				consumed = true;
				PetEventManager.getInstance().onUserTapsShopKeeper(ShopManager.SHOP_TYPE.CHAD);
			} else if (dannyManager.onTouchEvent(event)) {
				dannyManager.emitParticles();
				consumed = true;
				PetEventManager.getInstance().onUserTapsShopKeeper(ShopManager.SHOP_TYPE.DANNY);
			}
		}

		return consumed;
	}

	@Override
	public void onTweenCompleteEvent(GenericFurdiburbianManager furdiburbianManager) {
		// not in use here
	}
	
	@Override
	public void onBehaviorCompleteEvent(GenericFurdiburbianManager genericFurdiburbianManager, BehaviorManager.BEHAVIOR currentBehavior) {
		// not in use here
	}

	@Override
	public void destroy() {
		// Runs before the null checks below, so the bitmaps are released even if a character was
		// never created.
		recycle(easelJunkBitmap);
		easelJunkBitmap = null;

		recycle(computerJunkBitmap);
		computerJunkBitmap = null;

		if (aliceManager != null) {
			aliceManager.destroy();
			aliceManager = null;
		}

		if (chadManager != null) {
			chadManager.destroy();
			chadManager = null;
		}

		if (dannyManager != null) {
			dannyManager.destroy();
			dannyManager = null;
		}
	}

}
