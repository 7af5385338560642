/*
 * Draws a house plant as three layers: the selected pot image, a fixed plant image sitting in the
 * pot, and a swinging leaf on the plant. getItemSubType reads the current pot from the house
 * model, and load turns a pot type into the pot bitmap and the matrix m. load also works out the
 * plant and leaf positions from the pot's anchor offsets. draw uses plantBitmap and leaf directly,
 * so load must have run before draw is called. destroy frees the pot, plant and leaf.
 */
package com.galnorex.lite.pet.view.environment.furniture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.model.HouseBean;
import com.galnorex.lite.pet.model.InventoryManager;
import com.galnorex.lite.pet.model.items.ItemBean;
import com.galnorex.lite.pet.model.items.resources.HouseResources;
import com.galnorex.lite.pet.view.ChangeableDrawableManager;
import com.galnorex.lite.pet.view.components.SwingingDrawable;
import com.galnorex.lite.pet.view.environment.scenes.SceneEventListener;

/**
 * The Class HousePlantManager.
 */
public class HousePlantManager extends ChangeableDrawableManager {
	/**
	 * Created on the first load only; later loads just move it to the new plant position.
	 */
	private SwingingDrawable leaf = null;
	/**
	 * Loaded once on the first load and reused when the pot changes, since only the pot image
	 * differs between pot types.
	 */
	private Bitmap plantBitmap = null;
	
	/**
	 * Top-left corner of the plant bitmap, set by load from the pot position plus the pot's
	 * anchor.
	 */
	private float xPlant = 0;
	private float yPlant = 0;

	/**
	 * Instantiates a new house plant manager.
	 *
	 * @param context the context
	 * @param listener the listener
	 */
	public HousePlantManager(Context context, SceneEventListener listener) {
		super(context, listener, ItemBean.ItemTypes.POT);
	}

	/**
	 * Draw.
	 *
	 * @param c the c
	 * @param p the p
	 * @param pitch the pitch
	 */
	public void draw(Canvas c, Paint p, float pitch) {
		// The base class draws the pot first, so the plant and leaf are painted over it.
		super.draw(c);
		
		c.drawBitmap(plantBitmap, xPlant, yPlant, p);
		// The pitch is handed to the leaf so its swing can follow it.
		leaf.draw(c, pitch);
	}

	/* (non-Javadoc)
	 * @see com.galnorex.lite.pet.view.DrawableManager#destroy()
	 */
	@Override
	public void destroy() {
		super.destroy();
		// The pot bitmap is released here, after the base class teardown.
		if(currentBitmap != null) {
			currentBitmap.recycle();
			currentBitmap = null;
		}
		
		if(plantBitmap != null) {
			plantBitmap.recycle();
			plantBitmap = null;
		}
		
		if(leaf != null) {
			leaf.destroy();
			leaf = null;
		}
	}
	
	/* (non-Javadoc)
	 * @see com.galnorex.lite.pet.view.ChangeableDrawableManager#getItemSubType()
	 */
	@Override
	protected InventoryManager.GENERIC_ITEM_TYPE getItemSubType() {
		HouseBean bean = PetEventManager.getInstance().getHouseBean();
		// Whatever pot the model holds is returned, and a null pot becomes POT_0 in load.
		return bean.getCurrentPot();
	}

    /* (non-Javadoc)
     * @see com.galnorex.lite.pet.view.ChangeableDrawableManager#load(com.galnorex.lite.pet.model.InventoryManager.GENERIC_ITEM_TYPE)
     */
    @Override
    protected void load(InventoryManager.GENERIC_ITEM_TYPE type) {
    	
    	if (type == null)
    	{
    		//the default type for a pot is POT_0
    		type = HouseResources.HOUSE_PLANT_POT_TYPE.POT_0;
    	}
    	
		float xPotDP = context.getResources().getDimension(R.dimen.house_plant_x);
		// The cast expects every pot sub-type to be a HOUSE_PLANT_POT_TYPE.
		HouseResources.HOUSE_PLANT_POT_TYPE typeCast = (HouseResources.HOUSE_PLANT_POT_TYPE) type;
		
		currentBitmap = loadBitmap(typeCast.bitmapId);
		
		if (plantBitmap == null) {
			plantBitmap = loadBitmap(R.drawable.house_plant);
		}
		
		// The dimension is scaled to the surface width, with 480 as the reference. For example, a
		// width of 960 and a dimension of 100 give x = 200.
		x = rect.width() / 480f * xPotDP;
		// The pot's bottom edge sits 14 dp above the bottom of the surface.
		y = rect.height() - currentBitmap.getHeight() - (14 * density);
		m.setTranslate(x, y);

		// The pot's x-anchor is shifted 32 dp left. For example, with density 2, x 200 and
		// xPotAnchor 40: 200 + 80 - 64 = 216.
		xPlant = x + typeCast.xPotAnchor * density - 32f * density;
		// The plant's bottom edge rests at the pot's top plus the pot's y-anchor, so the plant
		// sinks into the pot.
		yPlant = y - plantBitmap.getHeight() + typeCast.yPotAnchor * density;
		
		float xLeafPivot = 8f * density;
		// The leaf attaches 73 dp into the plant, less the 8 dp pivot, so the pivot point lands on
		// that spot.
		float xLeaf = xPlant + 73f * density - xLeafPivot;
		float yLeaf = yPlant + 12f * density;

		// If the leaf already exists, it is repositioned rather than rebuilt.
		if (leaf == null) {
			leaf = new SwingingDrawable(context, R.drawable.house_plant_leaf, xLeaf, yLeaf, xLeafPivot,0f,false);
			leaf.load(rect, density);
		} else {
			leaf.setCoordinates(xLeaf, yLeaf, xLeafPivot,0f);
		}
    }
}
