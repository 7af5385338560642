/*
 * Shows the inside of the colour shop as a shopkeeper character plus the shop's inventory display,
 * and routes taps between them. load must run before draw or touch handling: it creates the
 * shopkeeper, places it and loads the inventory. draw paints the shopkeeper first, so the
 * inventory appears over it. Purchases are forwarded to the inventory, and this class registers
 * itself as the shopkeeper's event listener, but both callbacks do nothing.
 */
package com.galnorex.lite.pet.view.environment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.galnorex.lite.pet.control.BehaviorManager;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.control.ShopManager;
import com.galnorex.lite.pet.model.items.ItemBean;
import com.galnorex.lite.pet.view.DrawableManager;
import com.galnorex.lite.pet.view.environment.characters.GenericFurdiburbianManager;
import com.galnorex.lite.pet.view.inventory.ShopInventoryManager;
import com.galnorex.lite.pet.view.pet.PetManager;

public class ColorShopInsideManager extends DrawableManager implements GenericFurdiburbianManager.FurdiburbianEventListener{
	private GenericFurdiburbianManager shopKeeper = null;
	private ShopInventoryManager shopInventoryManager = null;
	
	public ColorShopInsideManager(Context context) 
	{
		super(context);
		// The inventory is created here, while the shopkeeper only exists after load.
		shopInventoryManager = new ShopInventoryManager(context, ShopManager.SHOP_TYPE.COLOR_SHOP);
	}

	@Override
	public void load(Rect validSurfaceRect, float density)
	{
		shopKeeper = new GenericFurdiburbianManager(context, GenericFurdiburbianManager.TYPE.COLOR_SHOP_KEEPER, this);
		shopKeeper.load(validSurfaceRect, density);
		
		// Places the shopkeeper 60% of the way across the surface, with its bitmap bottom 20dp
		// above the surface bottom.
		shopKeeper.xCoordinate = validSurfaceRect.width() * 0.6f;
		shopKeeper.yCoordinate = validSurfaceRect.height() - shopKeeper.petBitmap.getHeight() - (20*density);
		
		// Marks the shopkeeper's movement state as scene controlled.
		shopKeeper.movementState = PetManager.MOVEMENT_STATE.SCENE_CONTROLLED;
		
		shopInventoryManager.load(validSurfaceRect, density);
	}

	public void draw(Canvas c, float pitch)
	{
		if(shopKeeper != null)
			shopKeeper.draw(c, pitch);
		shopInventoryManager.draw(c);
	}
	
	@Override
	public void destroy() 
	{
		if(shopKeeper != null)
		{
			shopKeeper.destroy();
			shopKeeper = null;
		}
		if(shopInventoryManager != null)
		{
			shopInventoryManager.destroy();
			shopInventoryManager = null;
		}
	}

	@Override
	public void onTweenCompleteEvent(GenericFurdiburbianManager gfm) {
		
	}

	@Override
	public void onBehaviorCompleteEvent(
			GenericFurdiburbianManager genericFurdiburbianManager, BehaviorManager.BEHAVIOR currentBehavior) {
		
	}
	
	/**
	 * Passes the purchased item on to the inventory, and is skipped once destroy has cleared it.
	 */
	public void onShopIventoryItemPurchasedEvent(ItemBean itemBean){
		if(shopInventoryManager != null)
			shopInventoryManager.onShopInventoryItemPurchasedEvent(itemBean);
		
	}

	/* The shopkeeper is checked before the shop inventory on touch down;
	 * moves are always passed on to the inventory.
	 */
	public boolean onTouchEvent(MotionEvent e) {
		// A move is forwarded but its result is ignored, so only a down event can return true. A
		// tap on the shopkeeper also reports it to the global PetEventManager as a colour shop
		// tap.
		boolean isConsumed = false;
		switch(e.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			if(shopKeeper.onTouchEvent(e))
			{
				PetEventManager.getInstance().onUserTapsShopKeeper(ShopManager.SHOP_TYPE.COLOR_SHOP);
				isConsumed = true;
			}
			else if(shopInventoryManager.onTouchEvent(e))
			{
				isConsumed = true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			shopInventoryManager.onTouchEvent(e);
			break;
		}
		return isConsumed;
	}
}
