/*
 * Grocery shop scene: a background, the shop inventory, a clerk, a foreground overlay and a
 * flickering lamp flame. The constructor creates the inventory and clerk, but the bitmaps and
 * flame exist only after load, so load must run before draw. draw paints the layers back to front,
 * and touches go to the inventory first.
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
import com.galnorex.lite.pet.view.environment.characters.GroceryClerkManager;
import com.galnorex.lite.pet.view.inventory.ShopInventoryManager;

public class GroceryShopManager extends DrawableManager {
	private ShopInventoryManager shopInventoryManager = null;
	private Bitmap foregroundBitmap = null;
	private Bitmap backgroundBitmap = null;
	private GroceryClerkManager shopKeeperManager = null;
	private FlickeringDrawable flameDrawable = null;
	private Paint paint = new Paint();
	
	public GroceryShopManager(Context context) {
		super(context);
		paint.setDither(true);
		shopInventoryManager = new ShopInventoryManager(context, ShopManager.SHOP_TYPE.GROCERIES);
		shopKeeperManager = new GroceryClerkManager(context);
	}
	
	public void draw(Canvas c, float pitch) {
		c.drawBitmap(backgroundBitmap, 0, 0, paint);
		shopInventoryManager.draw(c);
		shopKeeperManager.draw(c, pitch);
		c.drawBitmap(foregroundBitmap, 0, 0, paint);
		flameDrawable.draw(c, paint);
	}
	
	public void onShopInventoryItemPurchasedEvent(ItemBean itemState) {
		if (shopInventoryManager!=null) {
			shopInventoryManager.onShopInventoryItemPurchasedEvent(itemState);
		}
	}
	
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// On a press the inventory gets the first chance; the clerk sees the event only if
				// the inventory does not consume it. Moves and other actions go to the inventory
				// alone and always return false.
				if (shopInventoryManager.onTouchEvent(e) || shopKeeperManager.onTouchEvent(e)) {
					return true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				shopInventoryManager.onTouchEvent(e);
				break;
			default:
				shopInventoryManager.onTouchEvent(e);
				break;
		}
		return false;
	}
	
	@Override
	public void destroy() {
		if (shopInventoryManager!=null) {
			shopInventoryManager.destroy();
			shopInventoryManager=null;
		}
		if (shopKeeperManager!=null) {
			shopKeeperManager.destroy();
			shopKeeperManager=null;
		}
		if (flameDrawable!=null) {
			flameDrawable.destroy();
			flameDrawable=null;
		}
		// Bitmaps are recycled and nulled after the child managers are destroyed, so draw must not
		// be called again after destroy.
		recycle(foregroundBitmap);
		foregroundBitmap=null;
		recycle(backgroundBitmap);
		backgroundBitmap=null;
	}

	@Override
	public void load(Rect bounds, float d) {
		shopInventoryManager.load(bounds, d);
		float xScale = 1f;
		float yScale = 1f;
		// A width of exactly 480 px uses the art as it is. Otherwise the art is scaled against a
		// 480×320dp base; for example, 1280×720 at density 2 gives xScale 1280/960 ≈ 1.33 and
		// yScale 720/640 = 1.125.
		if (bounds.width()==480f) {
			foregroundBitmap = loadBitmap(R.drawable.grocery_fg);
			backgroundBitmap = loadBitmap(R.drawable.grocery_bg);
		} else {
			xScale = bounds.width()/(480f*d);
			yScale = bounds.height()/(320f*d);
			foregroundBitmap = loadScaledBitmap(R.drawable.grocery_fg, false, xScale, yScale);
			backgroundBitmap = loadScaledBitmap(R.drawable.grocery_bg, false, xScale, yScale);
		}
		shopKeeperManager.load(bounds, d, bounds.width()-35f*d, bounds.height()-10f*d);
		flameDrawable = new FlickeringDrawable(context, R.drawable.flame_lamp);
		// The lamp's base art position (255, 281) is scaled the same way as the bitmaps; in the
		// 480 px case both scales stay 1.
		flameDrawable.load(bounds, d, 255f*xScale*d, 281f*yScale*d);
	}
}
