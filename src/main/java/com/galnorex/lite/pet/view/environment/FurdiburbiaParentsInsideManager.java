/*
 * Draws a single nightstand prop for an indoor scene, centred horizontally and placed on a
 * height-scaled row. load() must run before draw(); destroy() recycles the bitmap and clears the
 * field.
 */
package com.galnorex.lite.pet.view.environment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.view.DrawableManager;

public class FurdiburbiaParentsInsideManager extends DrawableManager {
	private Bitmap nightstandBitmap = null;
	private Paint paint = new Paint();

	private float xNightstand = 0;
	private float yNightstand = 0;

	public FurdiburbiaParentsInsideManager(Context context) {
		super(context);
	}

	public void draw(Canvas canvas, float pitch) {
		canvas.drawBitmap(nightstandBitmap, xNightstand, yNightstand, paint);
	}

	@Override
	public void load(Rect validSurfaceRect, float density) {
		// The density factors cancel to height / 320, so a 480-pixel-tall surface gives 1.5.
		float yScale = ((float) validSurfaceRect.height() / (320f * density)) * density;

		nightstandBitmap = loadBitmap(R.drawable.furdiburbia_parents_nightstand);

		xNightstand = ((float) validSurfaceRect.right / 2) - ((float) nightstandBitmap.getWidth() / 2);
		// Puts the nightstand's bottom edge at design row 232 scaled, for example 348 on a
		// 480-pixel-tall surface.
		yNightstand = (232 * yScale) - nightstandBitmap.getHeight();
	}

	@Override
	public void destroy() {
		recycle(nightstandBitmap);
		nightstandBitmap = null;
	}
}
