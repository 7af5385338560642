/*
 * Builds and paints the potion shop interior, with an owl, the shop inventory and a swinging
 * chandelier, and routes touches to them. load creates the bitmaps and the chandelier, so it must
 * run before draw. draw layers the background, owl, inventory and chandelier, then the foreground
 * on top. On a press the owl is asked before the inventory, and a drag is handled by the inventory
 * alone. destroy recycles the bitmaps, releases every part and nulls each field, so repeated calls
 * are harmless.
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
import com.galnorex.lite.pet.view.environment.characters.OwlManager;
import com.galnorex.lite.pet.view.inventory.ShopInventoryManager;

public class ApothecaryInsideManager extends DrawableManager {

	private Bitmap backgroundDrawable = null;
	private Bitmap foregroundDrawable = null;
	private SwingingDrawable chandelierManager = null;
	private OwlManager owlManager = null;
	private ShopInventoryManager shopInventoryManager = null;
	private Paint paint = new Paint();
	/**
	 * The four offsets stay 0 in this class, so both bitmaps are drawn at the top-left corner.
	 */
	private float xBG = 0;
	private float yBG = 0;
	private float xFG = 0;
	private float yFG = 0;
	
	public ApothecaryInsideManager(Context context) {
		super(context);
		owlManager = new OwlManager(context);
		shopInventoryManager = new ShopInventoryManager(context, ShopManager.SHOP_TYPE.POTIONS);
	}

	public void draw(Canvas c, float pitch) {
		c.drawBitmap(backgroundDrawable, xBG, yBG, paint);
		owlManager.draw(c);
		shopInventoryManager.draw(c);
		chandelierManager.draw(c, pitch);
		c.drawBitmap(foregroundDrawable, xFG, yFG, paint);
	}

	@Override
	public void load(Rect validSurfaceRect, float density) {
		// A surface exactly 480 pixels wide uses the artwork as loaded; other widths get per-axis
		// scaling.
		if(validSurfaceRect.width() == 480f) {
			backgroundDrawable = loadBitmap(R.drawable.apothecary_bg);
			foregroundDrawable = loadBitmap(R.drawable.apothecary_fg);
		} else {
	        // scale the 480x320 artwork to the surface size
	        float xScale = validSurfaceRect.width() / (480f * density);
	        float yScale = validSurfaceRect.height() / (320f * density);
	        backgroundDrawable = loadScaledBitmap(R.drawable.apothecary_bg, false, xScale, yScale);
	        foregroundDrawable = loadScaledBitmap(R.drawable.apothecary_fg, false, xScale, yScale);
        }
		owlManager.load(validSurfaceRect, density);
		shopInventoryManager.load(validSurfaceRect, density);
		// The pivot sits 95 density units into the chandelier bitmap, and the left edge is moved
		// back by the same amount. This puts the pivot on the surface's horizontal center: at
		// width 800 and density 1.5 the left edge is 400 - 142.5 = 257.5.
		final float chandelierXRotateCoordinate = (95 * density);
		final float chandelierYRotateCoordinate = 2 * density;
		chandelierManager = new SwingingDrawable(context, R.drawable.chandelier, (validSurfaceRect.width() / 2f) - chandelierXRotateCoordinate, 
				0, 
				chandelierXRotateCoordinate, 
				chandelierYRotateCoordinate, 
				false);	
		chandelierManager.load(validSurfaceRect, density);
	}

	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        	// The owl is null-checked but the inventory is not, so a touch after destroy would
        	// only get past the owl check.
        	if((owlManager != null && owlManager.onTouchEvent(event)) || shopInventoryManager.onTouchEvent(event)) {
        		return true;
        	}
        	break;
        case MotionEvent.ACTION_MOVE:
        	// Unlike the accessory shop, a drag the inventory consumes is reported back as
        	// handled.
        	if(shopInventoryManager.onTouchEvent(event)) {
        		return true;
        	}
        	break;
        case MotionEvent.ACTION_UP:
        	break;
		}
		return false;
	}

	public void onShopInventoryItemPurchasedEvent(ItemBean itemBean) {
		if(shopInventoryManager != null) {
			shopInventoryManager.onShopInventoryItemPurchasedEvent(itemBean);
		}
	}
	
	@Override
	public void destroy() {
		if(backgroundDrawable != null) {
			backgroundDrawable.recycle();
			backgroundDrawable = null;
		}
		if(foregroundDrawable != null) {
			foregroundDrawable.recycle();
			foregroundDrawable = null;
		}
		if(chandelierManager != null) {
			chandelierManager.destroy();
			chandelierManager = null;
		}
		if(owlManager != null) {
			owlManager.destroy();
			owlManager = null;
		}
		if(shopInventoryManager != null) {
			shopInventoryManager.destroy();
			shopInventoryManager = null;
		}
	}
}
