/*
 * Wraps a shared bitmap with a reference count, so it is recycled when the last holder frees it.
 */
package com.galnorex.lite.pet.view.components;

import android.graphics.Bitmap;

import com.galnorex.lite.pet.view.DrawableManager;

public class ManagedBitmap
{
	/**
	 * The creator holds the first reference.
	 */
	private int referenceCount = 1;
	public Bitmap bitmap = null;

	public ManagedBitmap(Bitmap bitmap)
	{
		this.bitmap = bitmap;
	}
	
	public synchronized void incrementReferenceCount()
	{
		++referenceCount;
	}
	
	public synchronized void free()
	{
		if (--referenceCount <= 0)
		{
			destroy();
		}
	}
	
	/**
	 * Recycles at once whatever the count is.
	 */
	public void destroy()
	{
		referenceCount = 0;
		DrawableManager.recycle(bitmap);
		bitmap = null;
	}
}
