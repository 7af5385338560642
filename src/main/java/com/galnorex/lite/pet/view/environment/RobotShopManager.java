/*
 * Builds the electronics shop scene from a backdrop, the shop inventory, a junkbot, a table, a
 * swinging plug and a foreground overlay. The constructor creates the inventory and the junkbot
 * once. load then sizes the bitmaps to the surface, creates the plug and anchors the junkbot to
 * the table, and it must run before draw. Touch events go to the inventory first, and only a
 * press-down can also reach the junkbot. destroy releases everything and nulls the
 * constructor-made managers, so the same instance cannot be loaded again.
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
import com.galnorex.lite.pet.view.environment.characters.JunkBotManager;
import com.galnorex.lite.pet.view.inventory.ShopInventoryManager;

public class RobotShopManager extends DrawableManager {
	
	private ShopInventoryManager shopInventoryManager = null;
	private SwingingDrawable swingingPlugDrawable = null;
	
	private Bitmap foregroundBitmap = null;
	private Bitmap tableBitmap = null;
	private float xTableBitmap = 0;
	private float yTableBitmap = 0;
	private Bitmap backgroundBitmap = null;

	private JunkBotManager junkbotManager = null;
	
	private Paint paint = new Paint();
	
	
	public RobotShopManager(Context context) {
		super(context);
		paint.setDither(true);
		
		shopInventoryManager = new ShopInventoryManager(context, ShopManager.SHOP_TYPE.ELECTRONICS);
		junkbotManager = new JunkBotManager(context);
	}

	/**
	 * Each later draw covers the earlier ones, so the junkbot stays behind the table and plug, and
	 * the foreground frames the whole scene.
	 */
	public void draw(Canvas canvas, float pitch) {
		// Background --> underneath everything
		canvas.drawBitmap(backgroundBitmap, 0, 0, paint);
		shopInventoryManager.draw(canvas);
		
		junkbotManager.draw(canvas, pitch);
		
		canvas.drawBitmap(tableBitmap, xTableBitmap, yTableBitmap, paint);
		swingingPlugDrawable.draw(canvas, pitch);
		// Foreground --> on top of everything
		canvas.drawBitmap(foregroundBitmap, 0, 0, paint);
	}
	
	/**
	 * The check matters because destroy sets the inventory to null, and purchases arriving after
	 * that are dropped.
	 */
	public void onShopInventoryItemPurchasedEvent(ItemBean itemBought) {
		if(shopInventoryManager != null) {
			shopInventoryManager.onShopInventoryItemPurchasedEvent(itemBought);
		}
	}

	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Because of short-circuiting, the junkbot never sees a press that the inventory
				// has already claimed.
				if(shopInventoryManager.onTouchEvent(event) || junkbotManager.onTouchEvent(event)) {
					return true;
				}
				break;
			// Moves and any other actions are still passed to the inventory, for example to follow
			// a drag, but this method reports them as not handled.
			case MotionEvent.ACTION_MOVE:
				shopInventoryManager.onTouchEvent(event);
				break;
			default:
				shopInventoryManager.onTouchEvent(event);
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
		if(swingingPlugDrawable != null) {
			swingingPlugDrawable.destroy();
			swingingPlugDrawable = null;
		}
		if(junkbotManager != null) {
			junkbotManager.destroy();
			junkbotManager = null;
		}
		
		recycle(foregroundBitmap);
		foregroundBitmap = null;

		recycle(tableBitmap);
		tableBitmap = null;
		
		recycle(backgroundBitmap);
		backgroundBitmap = null;
	}
	
	@Override
	public void load(Rect validSurfaceRect, float densityPixels) {
		shopInventoryManager.load(validSurfaceRect, densityPixels);
		// Its x is half the width minus 16dp, and 16dp is also its pivot offset, so the plug
		// swings from the horizontal centre, starting 1dp above the top.
		swingingPlugDrawable = new SwingingDrawable(context, R.drawable.electronics_shop_swinging_plug, validSurfaceRect.width()/2 - 16*densityPixels, -1*densityPixels, 16*densityPixels, densityPixels, false);
		swingingPlugDrawable.load(validSurfaceRect, densityPixels);
		
		// A surface exactly 480 px wide uses the bitmaps as they are; any other width scales them
		// against a 480x320 dp base.
		if(validSurfaceRect.width() == 480) {
			// Foreground
			foregroundBitmap = loadBitmap(R.drawable.electronics_shop_fg);
			// Background
			backgroundBitmap = loadBitmap(R.drawable.electronics_shop_bg);
		} else {
			// Example: width 1280 at density 2 gives 1280/960, about 1.33.
			float xBitmapScale = validSurfaceRect.width()/(densityPixels*480);
			float yBitmapScale = validSurfaceRect.height()/(densityPixels*320);
			// Foreground
			foregroundBitmap = loadScaledBitmap(R.drawable.electronics_shop_fg, false, xBitmapScale, yBitmapScale);
			// Background
			backgroundBitmap = loadScaledBitmap(R.drawable.electronics_shop_bg, false, xBitmapScale, yBitmapScale);
		}
		
		tableBitmap = loadBitmap(R.drawable.electronics_shop_table);
		// These two lines pin the table to the surface's bottom-right corner.
		xTableBitmap = validSurfaceRect.right - tableBitmap.getWidth();
		yTableBitmap = validSurfaceRect.bottom - tableBitmap.getHeight();
		
		// The junkbot is anchored at the table's right edge and 13dp above its bottom edge.
		junkbotManager.load(validSurfaceRect, densityPixels, xTableBitmap + tableBitmap.getWidth(), yTableBitmap + tableBitmap.getHeight() - 13*densityPixels);
	}
}
