package com.galnorex.lite.pet.view.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.galnorex.lite.pet.control.InstructionManager.INSTRUCTION;
import com.galnorex.lite.pet.view.DrawableManager;
import com.galnorex.lite.pet.view.PetView;

/**
 * Draws the current instruction's bitmap centred over the scene. A null instruction clears it,
 * and an instruction with a timeout clears itself once that many seconds of frames are drawn.
 * Instructions may arrive before load, and are shown once the surface is known. Events and drawing
 * come from different threads, so both take this object's lock.
 */
public class InstructionViewManager extends DrawableManager {
	private Rect surfaceRect = new Rect();
	private boolean isLoaded = false;

	private INSTRUCTION currentInstruction = null;
	private Bitmap instructionBitmap = null;
	private float x = 0f;
	private float y = 0f;
	/**
	 * Frames left before a timed instruction clears itself; 0 means it stays until replaced.
	 */
	private int timeoutFrameCount = 0;
	private Paint paint = new Paint();

	public InstructionViewManager(Context context) {
		super(context);
		paint.setFilterBitmap(true);
		paint.setAntiAlias(true);
	}

	public synchronized void onInstructionEventOccured(INSTRUCTION instruction) {
		currentInstruction = instruction;
		loadInstruction();
	}

	/*
	 * replace the bitmap with the current instruction's, or free it when there is none
	 */
	private void loadInstruction() {
		recycle(instructionBitmap);
		instructionBitmap = null;
		timeoutFrameCount = 0;

		if (isLoaded && currentInstruction != null) {
			instructionBitmap = loadBitmap(currentInstruction.bitmapId);
			x = surfaceRect.exactCenterX() - instructionBitmap.getWidth() / 2f;
			y = surfaceRect.exactCenterY() - instructionBitmap.getHeight() / 2f;
			// For example, a 2 second timeout lasts 60 frames.
			timeoutFrameCount = (int) (PetView.FRAME_RATE * currentInstruction.timeoutSeconds);
		}
	}

	public synchronized void draw(Canvas canvas) {
		if (instructionBitmap != null) {
			canvas.drawBitmap(instructionBitmap, x, y, paint);

			if (timeoutFrameCount > 0) {
				--timeoutFrameCount;
				if (timeoutFrameCount == 0) {
					//timed out
					currentInstruction = null;
					loadInstruction();
				}
			}
		}
	}

	@Override
	public synchronized void load(Rect validSurfaceRect, float density) {
		this.surfaceRect.set(validSurfaceRect);
		isLoaded = true;
		loadInstruction();
	}

	@Override
	public synchronized void destroy() {
		isLoaded = false;
		recycle(instructionBitmap);
		instructionBitmap = null;
	}
}
