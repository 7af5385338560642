/*
 * Base class for pet antennas drawn on top of a DrawableManager. The five-argument load records
 * the scale, runs the two-argument load, applies the antenna type and only then sets
 * isInitialized. Subclasses check that flag before drawing. destroy clears the flag before the
 * subclass frees its resources. A subclass reports a finished hide through the AntennaListener
 * given to the constructor.
 */
package com.galnorex.lite.pet.view.pet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.model.GrowthBean;
import com.galnorex.lite.pet.model.items.PlantBean;
import com.galnorex.lite.pet.view.DrawableManager;

public abstract class AntennaManager extends DrawableManager {
	protected Paint antennaPaint = new Paint();

	protected AntennaListener antennaListener = null;
	
	protected float antennaScale = 1.0f;
	
	protected boolean isInitialized = false;
	
	/**
	 * Public and rewritten by subclasses during each draw, so it holds the vertical offset
	 * computed for the most recent frame.
	 */
	public float antennaRelativeYOffset = 1.0f;
	
	protected AntennaManager(Context context, AntennaListener antennaListener) {
		super(context);
		this.antennaListener = antennaListener;
	}

	/**
	 * The scale is stored first because the two-argument load and setAntennaType may build bitmaps
	 * from antennaScale. The flag is set last so that draw calls made during loading are skipped.
	 */
	public void load(Rect validSurfaceRect, float density, GrowthBean.ANTENNA_TYPE currentAntennaType, GrowthBean.GrowthStates currentGrowthState, float scale) {
		this.antennaScale = scale;
		load(validSurfaceRect, density);
		setAntennaType(currentAntennaType, currentGrowthState);
		isInitialized = true;
	}
	
	public abstract float drawAntenna(Canvas canvas, 
			float pitch,
			float antennaYScale, 
			float antennaChangeScale,
			float antennaChangeScaleDelta,
			float antennaXAnchor,
			float antennaBodyXAnchor,
			float antennaYOffset,
			Matrix matrix, 
			Bitmap currentBitmap, 
			float imgWidth, 
			float maxHeight, 
			float rotation);
	
	public abstract void drawForeground(Canvas canvas, float pitch, float xTranslate, float yTranslate, float yFgOffset);
	
	public abstract boolean onTouchEvent();

	public abstract void setAntennaType(GrowthBean.ANTENNA_TYPE currentAntennaType, GrowthBean.GrowthStates currentGrowthState);
	
	/**
	 * Default does nothing; subclasses override it only if they react to plant interactions.
	 */
	public void onInteractionEvent(PlantBean plantBean, PetEventManager.Location onInteractionLocation) {}

	public abstract void hide(GrowthBean.ANTENNA_TYPE replacementAntenna);

	public abstract void show();

	public abstract void cancelCurrentAction();
	
	@Override
	public void destroy() {
		// The flag is cleared before resources are released, so draw calls guarded by it stop
		// touching bitmaps that destroyAntenna frees.
		isInitialized = false;
		destroyAntenna();
	}
	protected abstract void destroyAntenna();

	public interface AntennaListener {
		public void onHideCompleteEvent(GrowthBean.ANTENNA_TYPE replacementAntenna);
	}
	
	public interface AntennaManagerListener {
		public void onHideComplete(GrowthBean.ANTENNA_TYPE replacementAntenna);
	}
}
