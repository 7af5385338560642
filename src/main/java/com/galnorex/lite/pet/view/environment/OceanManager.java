/*
 * Draws an ocean scene in layers: five scrolling waves, a tree island from TreeManager and, when
 * asked, the pet scaled down onto the island. load must run before draw or dropPetOnIsland,
 * because it stores the density and the tree bounds that both use. When the pet's saved location
 * is the island, load places it there itself. Touch and long-press input go only to the tree, and
 * destroy releases the wave and tree managers.
 */
package com.galnorex.lite.pet.view.environment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.model.GrowthBean;
import com.galnorex.lite.pet.view.DrawableManager;
import com.galnorex.lite.pet.view.pet.PetManager;

public class OceanManager extends DrawableManager {
	
	//Wave manager stuff
	private static final float WAVE_0_DELTA = 10;
	/**
	 * The deltas are passed to each WaveManager with its own offset and drawable. The larger
	 * deltas belong to the waves drawn nearer the front.
	 */
	private static final float WAVE_1_DELTA = 14;
	private static final float WAVE_2_DELTA = 6;
	private static final float WAVE_3_DELTA = 5;
	private static final float WAVE_4_DELTA = 4;
	private static final float X_MAX_WAVE_OFFSET = 27;
	
	private Paint paint = new Paint();
	private TreeManager treeManager = null;
	
	private WaveManager waveManager0 = null;
	private WaveManager waveManager1 = null;
	private WaveManager waveManager2 = null;
	private WaveManager waveManager3 = null;
	private WaveManager waveManager4 = null;
	
	
	//Pet related stuff
	private PetManager petManager = null;
	/**
	 * While true, draw paints only the front wave. The tree, the pet and the other four waves are
	 * skipped.
	 */
	private boolean isZooming = false;
	
	//Scale applied to the pet when it is drawn on the island
	private float petScale = 1;
	/**
	 * Set by load and read by dropPetOnIsland to offset the pet vertically.
	 */
	private float density = 1;
	
	//Of the tree on the island
	private RectF treeBounds = new RectF();
	
	public OceanManager(Context context, PetManager petManager) {
		
		super(context);
		
	    this.petManager = petManager;
	    
	    treeManager = new TreeManager(context, false);
	    paint.setFilterBitmap(true);
	    waveManager0 = new WaveManager(context, context.getResources().getDimension(R.dimen.wave_0_offset), WAVE_0_DELTA, X_MAX_WAVE_OFFSET, R.drawable.wave0);
	    waveManager1 = new WaveManager(context, context.getResources().getDimension(R.dimen.wave_1_offset), WAVE_1_DELTA, X_MAX_WAVE_OFFSET, R.drawable.wave1);
	    waveManager2 = new WaveManager(context, context.getResources().getDimension(R.dimen.wave_2_offset), WAVE_2_DELTA, X_MAX_WAVE_OFFSET, R.drawable.wave2);
	    waveManager3 = new WaveManager(context, context.getResources().getDimension(R.dimen.wave_3_offset), WAVE_3_DELTA, X_MAX_WAVE_OFFSET, R.drawable.wave3);
	    waveManager4 = new WaveManager(context, context.getResources().getDimension(R.dimen.wave_4_offset), WAVE_4_DELTA, X_MAX_WAVE_OFFSET, R.drawable.wave4);
	    
	    isZooming = false;
	}
	
	
	/**
	 * Paints back to front: waves 4 and 3 behind the tree, the pet on the island, waves 2 and 1 in
	 * front of it, then wave 0 last in every case.
	 */
	public void draw(Canvas canvas, float pitch, boolean isPetOnIsland) {
		if(!isZooming) {
			waveManager4.draw(canvas, paint, pitch);
			waveManager3.draw(canvas, paint, pitch);
			treeManager.draw(canvas, pitch);
			
			if(isPetOnIsland) {
				canvas.save();
				// Lifts the pet by its scaled height so its bottom sits on the tree's bottom edge.
				// For example, a bottom of 300 with a 100 px bitmap at scale 0.5 translates to
				// 250, and the scaled bitmap spans 250 to 300.
				canvas.translate(treeBounds.left, treeBounds.bottom - (petManager.petBitmap.getHeight()*petScale));
				canvas.scale(petScale, petScale);
				petManager.draw(canvas, pitch);
				// The restore undoes the translate and scale so the waves drawn next are at normal
				// size.
				canvas.restore();
			}
			
			waveManager2.draw(canvas, paint, pitch);
			waveManager1.draw(canvas, paint, pitch);
		}
		waveManager0.draw(canvas, paint, pitch);
	}
	
	public void destroy() {
		if(waveManager0 != null) {
			waveManager0.destroy();
			waveManager0 = null;
		}
		
		if(waveManager1 != null) {
			waveManager1.destroy();
			waveManager1 = null;
		}
		
		if(waveManager2 != null) {
			waveManager2.destroy();
			waveManager2 = null;
		}
		
		if(waveManager3 != null) {
			waveManager3.destroy();
			waveManager3 = null;
		}
		
		if(waveManager4 != null) {
			waveManager4.destroy();
			waveManager4 = null;
		}
		
		if(treeManager != null) {
			treeManager.destroy();
			treeManager = null;
		}
	}


	@Override
	public void load(Rect surfaceFrame, float density) {
		
		this.density = density;
		treeManager.load(surfaceFrame, density);
		// Read after treeManager.load so the cached bounds match the tree's new layout.
		treeBounds = getTreeBounds();
		
		waveManager0.load(surfaceFrame, density);
	    waveManager1.load(surfaceFrame, density);
	    waveManager2.load(surfaceFrame, density);
	    waveManager3.load(surfaceFrame, density);
	    waveManager4.load(surfaceFrame, density);
	    
	    //If the pet is on the island when we load, put it back there without bouncing
	    if(PetEventManager.getInstance().getGrowthBean().petLocation == PetEventManager.Location.PIZZICATO_ISLAND) {
	    	// Runs after density is stored above, so the pet's y offset uses the current density.
	    	dropPetOnIsland(false);
	    }
	    
	}
	
	public RectF getTreeBounds() {
		RectF bounds = null;
		if(treeManager != null) {
			bounds = treeManager.getBoundary();
		}
		return bounds;
	}
	
	public void setZooming(boolean isZooming) {
		this.isZooming = isZooming; 
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		boolean wasEventProcessed = false;
		
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_UP:		
			if(treeManager != null) {
				wasEventProcessed = treeManager.onTouchEvent(event); //If the event intersects with the tree
			}
			break;
		}
		
		return wasEventProcessed;
	}
	
	public boolean isTreeIntersect(float xEvent, float yEvent, float wEvent, float hEvent) {
		return (treeManager != null) && (treeManager.isRectangleIntersect(xEvent, yEvent, wEvent, hEvent));
	}
	
	public boolean onLongPress(MotionEvent event, float density) {
		return ((treeManager != null) && (treeManager.onLongPress(event, density)));
	}
	
	/**
	 * Use this method to drop pet from an air balloon on to the pizzicato island
	 */
	public void dropPetOnIsland(boolean animate) {
		
		GrowthBean growthBean = PetEventManager.getInstance().getGrowthBean();
		// GROW0 pets are drawn at 0.6. Every other state falls to 0.5.
		switch(growthBean.getGrowthState()) {
		case GROW0:
			petScale = 0.6f;
			break;
		case GROW1:
		case GROW2:
		default:
			petScale = 0.5f;
			break;
		}
			
		petManager.cancelUserControl();
		petManager.xCoordinate = 0;
		
		//This coordinate is combined with the tree manager translation
		petManager.yCoordinate = 4f*density;
        RectF rect = treeManager.getBoundary();
        if(rect!=null) {
        	// The path is in the pet's unscaled units, so the width is divided by the scale. A 120
        	// px tree at scale 0.5 gives a 240-unit path, which shows as 120 px on screen.
        	petManager.setPath(0, rect.width() / petScale);
        }
        
        if(animate) {
        	petManager.bouncePet();
        }
	}
}
