package com.galnorex.lite.pet.view.environment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.view.DrawableManager;

/**
 * Draws two foreground tree bitmaps framing the outside of a shop, one near each side of the
 * surface.
 */
public class FurnitureShopOutsideFGManager extends DrawableManager {
	private Bitmap leftTreeBitmap = null;
	private float xLeft = 0;
	private float yLeft = 0;

	private Bitmap rightTreeBitmap = null;
	private float xRight = 0;
	private float yRight = 0;

	private Paint paint = new Paint();

	public FurnitureShopOutsideFGManager(Context context) {
		super(context);
	}

	public void draw(Canvas canvas) {
		// draw the tree bitmap on the left side
		canvas.drawBitmap(leftTreeBitmap, xLeft, yLeft, paint);
		// draw the tree bitmap on the right side
		canvas.drawBitmap(rightTreeBitmap, xRight, yRight, paint);
	}

	@Override
	public void destroy() {
		if (leftTreeBitmap != null) {
			leftTreeBitmap.recycle();
			leftTreeBitmap = null;
		}

		if (rightTreeBitmap != null) {
			rightTreeBitmap.recycle();
			rightTreeBitmap = null;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.galnorex.lite.pet.view.DrawableManager#load(android.graphics.Rect, float)
	 */
	@Override
	public void load(Rect validSurfaceRect, float density) {
		// The bitmaps load at their original size with no surface scaling, so only the dp offsets
		// below adapt to screen density.
		leftTreeBitmap = loadBitmap(R.drawable.outside_furniture_tree_1);
		rightTreeBitmap = loadBitmap(R.drawable.outside_furniture_tree_0);

		// place the left tree bitmap and the right tree bitmap around
		xLeft = 9 * density;
		// The 22dp and 28dp offsets push each tree's bottom below the surface's bottom edge, so
		// the lower part of each trunk is cut off.
		yLeft = validSurfaceRect.height() - leftTreeBitmap.getHeight() + (22 * density);

		// Keeps the right tree's right edge 8dp inside the surface's right edge, mirroring the
		// left tree's 9dp inset.
		xRight = validSurfaceRect.width() - rightTreeBitmap.getWidth() - (8 * density);
		yRight = validSurfaceRect.height() - rightTreeBitmap.getHeight() + (28 * density);
	}
}
