package com.galnorex.lite.pet.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;

import com.galnorex.lite.pet.control.util.DonutApi;

/**
 * Base of everything drawn on PetView. Art is made for a 480x320 base, and PetView passes its
 * surface rect and density to load. Resources are decoded without Android's density scaling and
 * "scaled" bitmaps are multiplied by the density PetView uses: 1 on its fixed-size surface, the
 * display density otherwise. Negative scales mirror. Loaders and transforms return null instead of
 * throwing, and never recycle a bitmap that the caller passed in.
 */
public abstract class DrawableManager
{
	protected Context context = null;

	public DrawableManager(Context context)
	{
		this.context = context;
	}

	public abstract void load(Rect validSurfaceRect, float density);

	public abstract void destroy();

//region Loading

	protected Bitmap loadBitmap(int id)
	{
		return loadBitmap(context, id, true);
	}

	protected Bitmap loadBitmap(int id, boolean isScaled)
	{
		return loadBitmap(context, id, isScaled);
	}

	public static Bitmap loadBitmap(Context context, int id, boolean isScaled)
	{
		float density = isScaled ? getDensity(context) : 1.0f;
		return replace(decode(context, id), density, density, true);
	}

	/** The resource at its own pixel size, whatever the density. */
	protected Bitmap loadUnscaledBitmap(int id)
	{
		return decode(context, id);
	}

	protected Bitmap loadScaledBitmap(int id, float scale)
	{
		return loadScaledBitmap(id, true, scale, scale);
	}

	protected Bitmap loadScaledBitmap(int id, boolean filter, float xScale, float yScale)
	{
		return loadScaledBitmap(id, filter, xScale, yScale, true);
	}

	/** The scales apply on top of the density when isScaled. */
	protected Bitmap loadScaledBitmap(int id, boolean filter, float xScale, float yScale, boolean isScaled)
	{
		float density = isScaled ? getDensity(context) : 1.0f;
		return replace(decode(context, id), xScale * density, yScale * density, filter);
	}

	/** Scaled, keeping its aspect ratio, to the given height in pixels. */
	public static Bitmap loadScaledBitmap(Context context, int id, boolean filter, float height)
	{
		Bitmap bitmap = decode(context, id);
		float scale = (bitmap != null) ? height / bitmap.getHeight() : 1.0f;
		return replace(bitmap, scale, scale, filter);
	}

	/** Stretched across to the given width in pixels; the height is scaled by density only. */
	protected Bitmap loadBitmapScaledToWidth(int id, float width)
	{
		Bitmap bitmap = decode(context, id);
		float xScale = (bitmap != null) ? width / bitmap.getWidth() : 1.0f;
		return replace(bitmap, xScale, getDensity(context), true);
	}

	protected Bitmap loadRotatedBitmap(int id, float degrees)
	{
		Bitmap bitmap = loadBitmap(id);
		Bitmap rotated = createRotatedBitmap(bitmap, degrees);
		if (rotated != bitmap)
		{
			recycle(bitmap);
		}
		return rotated;
	}

	protected RectF loadBitmapDimensions(int id, float density)
	{
		return loadBitmapDimensions(context, id, density);
	}

	/** The size the resource has once scaled by density, read without decoding its pixels. */
	public static RectF loadBitmapDimensions(Context context, int id, float density)
	{
		BitmapFactory.Options options = newOptions();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), id, options);
		if (options.outWidth <= 0 || options.outHeight <= 0)
		{
			return null;
		}
		return new RectF(0, 0, options.outWidth * density, options.outHeight * density);
	}

	private static BitmapFactory.Options newOptions()
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (Float.parseFloat(Build.VERSION.SDK) >= DonutApi.DONUT_API_LEVEL)
		{
			// The game scales by its own density; Android must not scale by the resource folder.
			DonutApi.setScaled(options, false);
		}
		return options;
	}

	private static Bitmap decode(Context context, int id)
	{
		// decodeResource gives null, not an exception, for a missing or unreadable resource.
		return BitmapFactory.decodeResource(context.getResources(), id, newOptions());
	}

	/** The density that PetView passes to load, worked out the same way. */
	private static float getDensity(Context context)
	{
		return PetView.isFixedSizeSurface ? 1.0f : context.getResources().getDisplayMetrics().density;
	}

	/** Scales a bitmap that this class loaded, recycling it if a new one replaces it. */
	private static Bitmap replace(Bitmap bitmap, float xScale, float yScale, boolean filter)
	{
		Bitmap scaled = createScaledBitmap(bitmap, xScale, yScale, filter);
		if (scaled != bitmap)
		{
			recycle(bitmap);
		}
		return scaled;
	}

//endregion

//region Transforms

	protected static Bitmap createScaledBitmap(Bitmap bitmap, float xScale, float yScale)
	{
		return createScaledBitmap(bitmap, xScale, yScale, true);
	}

	/** A scale of exactly 1 on an immutable bitmap gives back the same instance. */
	protected static Bitmap createScaledBitmap(Bitmap bitmap, float xScale, float yScale, boolean filter)
	{
		Matrix matrix = new Matrix();
		matrix.setScale(xScale, yScale);
		return createBitmap(bitmap, matrix, filter);
	}

	protected static Bitmap createHorizontallyFlippedBitmap(Bitmap bitmap)
	{
		return createScaledBitmap(bitmap, -1.0f, 1.0f, false);
	}

	/** Rotated about its centre; the result grows to hold the rotated corners. */
	protected static Bitmap createRotatedBitmap(Bitmap bitmap, float degrees)
	{
		Matrix matrix = new Matrix();
		matrix.setRotate(degrees);
		return createBitmap(bitmap, matrix, true);
	}

	private static Bitmap createBitmap(Bitmap bitmap, Matrix matrix, boolean filter)
	{
		if (bitmap == null)
		{
			return null;
		}
		try
		{
			return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, filter);
		}
		catch (Exception e)
		{
			// For example a scale that leaves no pixels, or a recycled bitmap.
			e.printStackTrace();
			return null;
		}
	}

	/** A new grey copy, at half opacity when isFaded. */
	protected static Bitmap createDeSaturatedBitmap(Bitmap bitmap, boolean isFaded)
	{
		if (bitmap == null)
		{
			return null;
		}
		try
		{
			Bitmap grey = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			ColorMatrix colorMatrix = new ColorMatrix();
			colorMatrix.setSaturation(0);
			Paint paint = new Paint();
			paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
			paint.setAlpha(isFaded ? 128 : 255);
			createBitmapCanvas(grey).drawBitmap(bitmap, 0, 0, paint);
			return grey;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/** Maps rect through the transform that draws with setRotate(degrees, pivot) then (x, y). */
	protected static void mapRect(Matrix matrix, RectF rect, float degrees, float x, float y, float xPivot, float yPivot)
	{
		matrix.setRotate(degrees, xPivot, yPivot);
		matrix.postTranslate(x, y);
		matrix.mapRect(rect);
	}

	/** A canvas that draws every bitmap at its pixel size, with no density scaling. */
	public static Canvas createBitmapCanvas(Bitmap bitmap)
	{
		Canvas canvas = new Canvas(bitmap);
		if (Float.parseFloat(Build.VERSION.SDK) >= DonutApi.DONUT_API_LEVEL)
		{
			DonutApi.setDPI(canvas, Bitmap.DENSITY_NONE);
		}
		return canvas;
	}

	public static void recycle(Bitmap bitmap)
	{
		if (bitmap != null && !bitmap.isRecycled())
		{
			bitmap.recycle();
		}
	}

	public static void recycle(Bitmap[] bitmaps)
	{
		if (bitmaps != null)
		{
			for (int i = 0; i < bitmaps.length; i++)
			{
				recycle(bitmaps[i]);
			}
		}
	}

//endregion

//region Touch

	/** Edges count as inside. */
	protected static boolean isRectangleTouched(float left, float top, float width, float height, MotionEvent event)
	{
		float x = event.getX();
		float y = event.getY();
		return x >= left && x <= left + width && y >= top && y <= top + height;
	}

	protected static boolean isRectangleTouched(RectF rect, MotionEvent event)
	{
		return isRectangleTouched(rect.left, rect.top, rect.width(), rect.height(), event);
	}

//endregion
}
