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
 * The Class PictureManager.
 */
public class PictureManager extends ChangeableDrawableManager {

	/**
	 * Instantiates a new picture manager.
	 *
	 * @param context the context
	 * @param listener the listener
	 */
	public PictureManager(Context context, SceneEventListener listener) {
		super(context, listener, ItemBean.ItemTypes.PICTURE);
	}
	
	/* (non-Javadoc)
	 * @see com.galnorex.lite.pet.view.ChangeableDrawableManager#load(com.galnorex.lite.pet.model.InventoryManager.GENERIC_ITEM_TYPE)
	 */
	@Override
	protected void load(InventoryManager.GENERIC_ITEM_TYPE itemType) {
		// itemType must be a non-null PICTURE_TYPE, because there is no default here.
		HouseResources.PICTURE_TYPE type = (HouseResources.PICTURE_TYPE)itemType;
		
		currentBitmap = loadBitmap(type.bitmapId);
		
		// The right edge sits 72/480 of the width in from the right, e.g. width 960 puts it at 960
		// - 144 = 816.
		x = rect.width() - 72f * rect.width() / 480f - currentBitmap.getWidth();
		// The top sits 104/320 of the height down, e.g. height 640 gives y = 208.
		y = 104f * rect.height() / 320f;
		
		// Set the current world matrix to accommodate the above changes	
		m.setTranslate(x, y);
	}
	
	/* (non-Javadoc)
	 * @see com.galnorex.lite.pet.view.ChangeableDrawableManager#getItemSubType()
	 */
	@Override
	protected InventoryManager.GENERIC_ITEM_TYPE getItemSubType() {
		// Falls back to PICTURE_0 when there is no house bean.
		HouseResources.PICTURE_TYPE pictureType = HouseResources.PICTURE_TYPE.PICTURE_0;
		
		// Access model for picture type
		HouseBean bean = PetEventManager.getInstance().getHouseBean();
		// Set picture type
		if (bean != null) {
			pictureType = bean.getCurrentPictureType();
		}
		
		return pictureType;
	}
}
