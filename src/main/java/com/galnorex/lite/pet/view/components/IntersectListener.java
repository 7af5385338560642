/*
 * Declares callbacks for an object that has a target rectangle and a type ordinal and that
 * receives interaction and completion events.
 */
package com.galnorex.lite.pet.view.components;

import android.graphics.RectF;

public interface IntersectListener
{
	/**
	 * -1 cannot equal any enum ordinal, since ordinals start at zero.
	 */
	public static final int ANY_TYPE	= -1;
	
	public abstract RectF getTarget();
	
	public abstract void onInteractionEvent(Object eventParameter, int targetTypeOrdinal);
	
	public abstract void onInteractionEvent();
	
	public abstract int getTargetTypeOrdinal();
	
	public abstract void onInteractionCompleteEvent();
}
