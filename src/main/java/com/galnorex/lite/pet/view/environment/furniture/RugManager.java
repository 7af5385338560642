/*
 * Shows the rug chosen in the house model, using RUG_0 when no house model is available. load
 * loads that rug's bitmap, centers it horizontally, rests it on the bottom edge of the surface and
 * stores the offset in the matrix m.
 */
package com.galnorex.lite.pet.view.environment.furniture;

import android.content.Context;

import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.model.HouseBean;
import com.galnorex.lite.pet.model.InventoryManager;
import com.galnorex.lite.pet.model.items.ItemBean;
import com.galnorex.lite.pet.model.items.resources.HouseResources;
import com.galnorex.lite.pet.view.ChangeableDrawableManager;
import com.galnorex.lite.pet.view.environment.scenes.SceneEventListener;

/**
 * The Class RugManager.
 */
public class RugManager extends ChangeableDrawableManager {
	
	/**
	 * Instantiates a new rug manager.
	 *
	 * @param context the context
	 * @param listener the listener
	 */
	public RugManager(Context context, SceneEventListener listener) {
		super(context, listener, ItemBean.ItemTypes.RUG);
	}

	/* (non-Javadoc)
	 * @see com.galnorex.lite.pet.view.ChangeableDrawableManager#load(com.galnorex.lite.pet.model.InventoryManager.GENERIC_ITEM_TYPE)
	 */
	@Override
	protected void load(InventoryManager.GENERIC_ITEM_TYPE itemType) {
		// The cast expects every rug sub-type to be a RUG_TYPE.
		HouseResources.RUG_TYPE type = (HouseResources.RUG_TYPE)itemType;
		
		currentBitmap = loadBitmap(type.bitmapId);
		
		// The rug is centered horizontally. For example, a width of 480 and a bitmap 200 wide give
		// x = 140.
		x = (rect.width() - currentBitmap.getWidth())/2f;
		// The rug's bottom edge meets the bottom of the surface.
		y = rect.height() - currentBitmap.getHeight();
		m.setTranslate(x, y);
	}

	/* (non-Javadoc)
	 * @see com.galnorex.lite.pet.view.ChangeableDrawableManager#getItemSubType()
	 */
	@Override
	protected InventoryManager.GENERIC_ITEM_TYPE getItemSubType() {
		// This default is used only when there is no house model.
		HouseResources.RUG_TYPE rugType = HouseResources.RUG_TYPE.RUG_0;
		
		// Access model for rug type
		HouseBean bean = PetEventManager.getInstance().getHouseBean();
		// Set rug type
		if (bean != null) {
			// The model's rug is returned as is, even if it is null.
			rugType = bean.getCurrentRug();
		}
		
		return rugType;
	}
}
