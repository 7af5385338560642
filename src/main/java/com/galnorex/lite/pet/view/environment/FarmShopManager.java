/*
 * Builds and draws the farm shop screen: a background, the shop inventory, the shopkeeper, three
 * swinging tools, a flickering lamp flame and a foreground drawn over everything. The constructor
 * creates the inventory and keeper managers, and load then sizes them and creates the bitmaps and
 * decorations, so draw needs load to run first. Touches go to the inventory first, and to the
 * keeper only when a press is left unhandled. destroy tears down each part and nulls its field,
 * and its null checks let it run more than once.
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
import com.galnorex.lite.pet.view.components.FlickeringDrawable;
import com.galnorex.lite.pet.view.components.SwingingDrawable;
import com.galnorex.lite.pet.view.environment.characters.FarmShopKeeperManager;
import com.galnorex.lite.pet.view.inventory.ShopInventoryManager;

public class FarmShopManager extends DrawableManager {

    // members
	private ShopInventoryManager shopInventoryManager = null;
	private Bitmap foregroundBitmap = null;
	private Bitmap backgroundBitmap = null;
	private FarmShopKeeperManager shopKeeperManager = null;
	private FlickeringDrawable flameDrawable = null;
	private SwingingDrawable swingingTool1 = null;
	private SwingingDrawable swingingTool2 = null;
	private SwingingDrawable swingingTool3 = null;
	/**
	 * Dithering is switched on in the constructor, and this one paint is shared by the bitmaps and
	 * the flame.
	 */
	private Paint paint = new Paint();
    
    public FarmShopManager(Context context) {
        super(context);
        
        paint.setDither(true);
        shopInventoryManager = new ShopInventoryManager(context, ShopManager.SHOP_TYPE.FARM_SHOP);
        shopKeeperManager = new FarmShopKeeperManager(context);
    }

	/**
	 * The call order sets the layering: later calls paint over earlier ones, so the foreground
	 * bitmap covers the tools, flame and keeper wherever it is opaque.
	 */
	public void draw(Canvas canvas, float pitch) {
		canvas.drawBitmap(backgroundBitmap, 0, 0, paint);

		shopInventoryManager.draw(canvas);
		shopKeeperManager.draw(canvas, pitch);

		// advanced shop items
		swingingTool1.draw(canvas, pitch);
		swingingTool2.draw(canvas, pitch);
		swingingTool3.draw(canvas, pitch);
		
		flameDrawable.draw(canvas, paint);
		 
		canvas.drawBitmap(foregroundBitmap, 0, 0, paint);
    }
	
	/**
	 * The null check stops a purchase event that arrives after destroy from reaching a released
	 * inventory.
	 */
	public void onShopInventoryItemPurchasedEvent(ItemBean purchasedItem) {
		if (shopInventoryManager != null) {
			shopInventoryManager.onShopInventoryItemPurchasedEvent(purchasedItem);
		}
	}
    
    public boolean onTouchEvent(MotionEvent event) {
    		switch (event.getAction()) {
    		case MotionEvent.ACTION_DOWN: {
    			// On a press, the keeper is asked only when the inventory did not take the touch.
    			boolean handled = shopInventoryManager.onTouchEvent(event);
    			if (!handled) {
    				handled = shopKeeperManager.onTouchEvent(event);
    			}
    			
    			return handled;
    		}
    		
    		// Moves and every other action still reach the inventory, but the method reports them
    		// as unhandled.
    		case MotionEvent.ACTION_MOVE:
    			shopInventoryManager.onTouchEvent(event);
    		return false;

    		default:
    			shopInventoryManager.onTouchEvent(event);
        }

        return false;
    }
    	
    @Override
    public void destroy() {
    		if (shopInventoryManager != null) {
    			shopInventoryManager.destroy();
    			shopInventoryManager = null;
    		}
    		
    		if (shopKeeperManager != null) {
    			shopKeeperManager.destroy();
    			shopKeeperManager = null;
    		}
    		
        if(flameDrawable != null) {
        		flameDrawable.destroy();
        		flameDrawable = null;
        }

        if(swingingTool1 != null) {
        		swingingTool1.destroy();
        		swingingTool1 = null;
        }
        
        if(swingingTool2 != null) {
        		swingingTool2.destroy();
        		swingingTool2 = null;
        }
                
        if(swingingTool3 != null) {
        		swingingTool3.destroy();
        		swingingTool3 = null;
        }

        recycle(foregroundBitmap);
        foregroundBitmap = null;

        recycle(backgroundBitmap);
        backgroundBitmap = null;
    }
    
    @Override
    public void load(Rect maxDim, float scaledDensity) {
        shopInventoryManager.load(maxDim, scaledDensity);

        float xScale = 1.0f;
        float yScale = 1.0f;
        
        // A 480-wide rectangle uses the bitmaps as decoded and leaves both scales at 1. Otherwise
        // the scales are divided by density, so width 960 at density 2 gives xScale 1.
        if (maxDim.width() == 480) {
        		foregroundBitmap = loadBitmap(R.drawable.farm_shop_fg);
        		backgroundBitmap = loadBitmap(R.drawable.farm_shop_bg);
        } else {
        		xScale = maxDim.width() / (480.0f * scaledDensity);
        		yScale = maxDim.height() / (320.0f * scaledDensity);

        		foregroundBitmap = loadScaledBitmap(R.drawable.farm_shop_fg, false, xScale, yScale);
        		backgroundBitmap = loadScaledBitmap(R.drawable.farm_shop_bg, false, xScale, yScale);
        }

		shopKeeperManager.load(maxDim, scaledDensity, maxDim.width() - 55f * scaledDensity, 
				maxDim.height() - 30f * scaledDensity);
		
		flameDrawable = new FlickeringDrawable(context, R.drawable.flame_lamp);
		// The flame's x is 445 * xScale * density, for example 890 for width 960 at density 2.
		flameDrawable.load(maxDim, scaledDensity, 445 * xScale * scaledDensity, 282 * yScale * scaledDensity);

		// The tool's x is the width minus 224/480 of the width, which is 256 for width 480 and 512
		// for width 960. The second and third tools shift right of that by 60 and 100 scaled
		// units.
		swingingTool1 = new SwingingDrawable(context, R.drawable.farm_shop_tool1, 
				maxDim.width()- maxDim.width() / 480f * 224, 0, 31 * scaledDensity, 0, false);
		swingingTool1.load(maxDim, scaledDensity);

		swingingTool2 = new SwingingDrawable(context, R.drawable.farm_shop_tool2, 
				maxDim.width() + 60 * xScale * scaledDensity- maxDim.width() / 480f * 224, 0, 16 * scaledDensity, 0, false);
		swingingTool2.load(maxDim, scaledDensity);

		swingingTool3 = new SwingingDrawable(context, R.drawable.farm_shop_tool3, 
				maxDim.width() + 100 * xScale * scaledDensity- maxDim.width() / 480f * 224, 0, 11 * scaledDensity, 0, false);
		swingingTool3.load(maxDim, scaledDensity);
    }
}
