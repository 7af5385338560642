/*
 * Callbacks through which the player hands over drawing, collision, completion and reset; bounds
 * and objectTarget are shared screen-space values the player reads for hit tests and capture
 * targets.
 */
package com.galnorex.lite.pet.view.shmup;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

public interface ShmupPlayerCharacterManager 
{
	static RectF bounds = new RectF();
	static PointF objectTarget = new PointF();
	
	public void drawPlayerCharacter(Canvas canvas, float pitch);
	public void onCollisionEvent(ShmupObject collidedShmupObject, float scorePercent);
	public void onLevelCompleteEvent();
	public void onLevelResetEvent(float scorePercent);
}
