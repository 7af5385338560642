package com.galnorex.lite.pet.view.environment.objects;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;

import com.galnorex.lite.pet.view.DrawableManager;

/**
 * InteractiveObject is the base class for drawable scene objects that report
 * to an ObjectListener.
 */
public abstract class InteractiveObject extends DrawableManager {

	/**
	 * May be null, so subclasses must check it before calling it.
	 */
	protected ObjectListener objectListener = null;

	/**
	 * Initializes and creates a new InteractiveObject.
	 * 
	 * @param context
	 *            the global application context
	 * @param objectListener
	 *            notified of the object's events
	 */
	protected InteractiveObject(Context context, ObjectListener objectListener) {
		super(context);
		this.objectListener = objectListener;
	}

	/**
	 * Returns null by default, so callers must handle having no target point.
	 */
	public PointF getAbsoluteTargetPoint() {
		return null;
	}

	public abstract void draw(Canvas c);


	public abstract void load(Rect validSurfaceRect, float density, float xAnchorPoint, float yAnchorPoint);

}
