/*
 * Builds and paints the accessories shop scene and routes touches to the characters and the shop
 * inventory in it. load has to run before draw, because the two bitmaps and the chandelier are
 * only created there. draw paints back to front: background, inventory, chandelier, crab, then the
 * foreground over everything. On a press the crab gets the event first and the inventory only if
 * the crab does not consume it. destroy releases each part once and nulls it, so a second call
 * does nothing.
 */
package com.galnorex.lite.pet.view.environment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.ShopManager;
import com.galnorex.lite.pet.model.items.ItemBean;
import com.galnorex.lite.pet.view.DrawableManager;
import com.galnorex.lite.pet.view.components.SwingingDrawable;
import com.galnorex.lite.pet.view.environment.characters.CrabManager;
import com.galnorex.lite.pet.view.inventory.ShopInventoryManager;

public class AccessoryShopManager extends DrawableManager {

	/**
	 * Dithering is turned on in the constructor and this one paint is shared by both bitmaps and
	 * the crab.
	 */
	private Paint paint = new Paint();
	private ShopInventoryManager shopInventoryManager = null;
	private CrabManager crabManager = null;
	/**
	 * Created in load rather than the constructor, because its x position depends on the surface
	 * width.
	 */
	private SwingingDrawable chandelierManager = null;
	private Bitmap foregroundBitmap = null;
	private Bitmap backgroundBitmap = null;
	
	public AccessoryShopManager(Context context) {
		super(context);
		shopInventoryManager = new ShopInventoryManager(context, ShopManager.SHOP_TYPE.ACCESSORIES);
		crabManager = new CrabManager(context);
        paint.setDither(true);
	}

	/**
	 * pitch is passed on so the chandelier and crab can tilt with the device.
	 */
	public void draw(Canvas c, float pitch) {
		c.drawBitmap(backgroundBitmap, 0, 0, paint);
		shopInventoryManager.draw(c);
		chandelierManager.draw(c, pitch);
		crabManager.draw(c, paint, pitch);
		c.drawBitmap(foregroundBitmap, 0, 0, paint);
	}

	public void onShopInventoryItemPurchasedEvent(ItemBean itemBean) {
		if(shopInventoryManager != null) {
			shopInventoryManager.onShopInventoryItemPurchasedEvent(itemBean);
		}
	}
	
	/**
	 * Only a press can be claimed; the crab is asked first, and the || short-circuit means the
	 * inventory never sees a press the crab took.
	 */
	public boolean onTouchEvent (MotionEvent event) {
		switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        	if(crabManager.onTouchEvent(event) || shopInventoryManager.onTouchEvent(event)) {
        		return true;
        	}
            break;
        case MotionEvent.ACTION_MOVE:
           // Drags go to the inventory, but the result is ignored and false is returned.
           shopInventoryManager.onTouchEvent(event);
           break;
        case MotionEvent.ACTION_UP:
        	break;
		}
		return false;
	}
	
	@Override
	public void destroy() {
		if(shopInventoryManager != null) {
			shopInventoryManager.destroy();
			shopInventoryManager = null;
		}
		
		if(crabManager != null) {
			crabManager.destroy();
			crabManager = null;
		}
		
		if(chandelierManager != null) {
			chandelierManager.destroy();
			chandelierManager = null;
		}
		
		if(foregroundBitmap != null) {
			foregroundBitmap.recycle();
			foregroundBitmap = null;
		}
		
		if(backgroundBitmap != null) {
			backgroundBitmap.recycle();
			backgroundBitmap = null;
		}
	}

	@Override
	public void load(Rect validSurfaceRect, float density) {
		// At exactly 480 pixels wide the artwork is used unscaled; any other width scales it.
		if(validSurfaceRect.width() == 480) {
			foregroundBitmap = loadBitmap(R.drawable.accessory_shop_fg);
			backgroundBitmap = loadBitmap(R.drawable.accessory_shop_bg);
		}else			
        {
            // scale the 480x320 artwork to the surface size
            float xScale = validSurfaceRect.width() / (480f * density);
            float yScale = validSurfaceRect.height() / (320f * density);
    		foregroundBitmap = loadScaledBitmap(R.drawable.accessory_shop_fg, false, xScale, yScale); 	
    		backgroundBitmap = loadScaledBitmap(R.drawable.accessory_shop_bg, false, xScale, yScale); 
        }
		shopInventoryManager.load(validSurfaceRect, density);
		// The x position keeps the chandelier 224 artwork pixels from the right edge; at width 800
		// that is 800 - 224 × (800/480) ≈ 426.7, with the swing pivot 51 density units in and 1
		// down.
		chandelierManager = new SwingingDrawable(context, R.drawable.chandelier_1, validSurfaceRect.width() - (224 * (validSurfaceRect.width()/ 480f)), 
				0, (51 * density), 1 * density, false);		
		chandelierManager.load(validSurfaceRect, density);
		crabManager.load(validSurfaceRect, density);
	}
}
