/*
 * Builds a house interior from the current house's background and foreground plus five furniture
 * pieces: rug, picture, chandelier, plant and bed. The constructor creates the furniture managers
 * once, each sharing the scene listener, and the bed manager also gets the pet manager. load
 * chooses the bitmaps from the house type and loads every piece, and it must run before draw.
 * Ordinary touches reach every piece. A long press stops at the first piece that claims it.
 * Purchased items are routed by their type to the matching piece.
 */
package com.galnorex.lite.pet.view.environment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.model.HouseBean;
import com.galnorex.lite.pet.model.items.GenericItemBean;
import com.galnorex.lite.pet.model.items.ItemBean;
import com.galnorex.lite.pet.model.items.resources.HouseResources;
import com.galnorex.lite.pet.view.DrawableManager;
import com.galnorex.lite.pet.view.environment.furniture.BedManager;
import com.galnorex.lite.pet.view.environment.furniture.HouseChandelierManager;
import com.galnorex.lite.pet.view.environment.furniture.HousePlantManager;
import com.galnorex.lite.pet.view.environment.furniture.PictureManager;
import com.galnorex.lite.pet.view.environment.furniture.RugManager;
import com.galnorex.lite.pet.view.environment.scenes.SceneEventListener;
import com.galnorex.lite.pet.view.pet.PetManager;

public class ShelterInsideManager extends DrawableManager {

	// Misc	
	private Paint paint = new Paint();

	// Furniture managers
	private HouseChandelierManager chandelierManager = null;
	private Bitmap foregroundBitmap = null;
	private Bitmap backgroundBitmap = null;
	private PetManager petManager = null;
	private HousePlantManager housePlantManager = null;
	private PictureManager pictureManager = null;
	private RugManager rugManager = null;
	private BedManager bedManager = null;
	
	public ShelterInsideManager(Context context, PetManager petManager, SceneEventListener sceneEventListener) {
		super(context);
		this.petManager = petManager;
		
		this.chandelierManager = new HouseChandelierManager(context, sceneEventListener);
		this.housePlantManager = new HousePlantManager(context, sceneEventListener);
		this.pictureManager = new PictureManager(context, sceneEventListener);
		this.rugManager = new RugManager(context, sceneEventListener);
		this.bedManager = new BedManager(context, sceneEventListener, petManager);

		paint.setDither(true);
	}

	/**
	 * The layer order is backdrop, rug, picture, chandelier, plant, bed, then foreground, and each
	 * layer covers the ones before it.
	 */
	public void draw(Canvas canvas, float pitch) {
		
		// Background --> underneath everything
		canvas.drawBitmap(backgroundBitmap, 0, 0, paint);
		
		// Rug is always in the background
		
		rugManager.draw(canvas);
		pictureManager.draw(canvas);
		
		// Draw the lamp and the plant
		
		chandelierManager.draw(canvas, pitch);
		// The plant is drawn with this class's dithered paint; the other pieces get no paint from
		// here.
		housePlantManager.draw(canvas, paint, pitch);
		
		// Now draw the bed
		
		bedManager.draw(canvas, pitch);
		
		// Foreground --> on top of everything
		canvas.drawBitmap(foregroundBitmap, 0, 0, paint);
	}

	@Override
	public void destroy() {

		if (foregroundBitmap != null) {
			foregroundBitmap.recycle();
			foregroundBitmap = null;
		}
		if (backgroundBitmap != null) {
			backgroundBitmap.recycle();
			backgroundBitmap = null;
		}
		
		// The furniture managers are destroyed but not set to null, unlike the bitmaps above.
		housePlantManager.destroy();
		pictureManager.destroy();
		rugManager.destroy();
		chandelierManager.destroy();
		bedManager.destroy();
	}

	@Override
	public void load(Rect validSurfaceRect, float densityPixels) {

		// houseBean must exist here, because it is used without a null check. The current house
		// type supplies both resource ids.
		HouseBean houseBean = PetEventManager.getInstance().getHouseBean();
		HouseResources.HOUSE_TYPE currentHouse = houseBean.getCurrentHouse();
		int foregroundId = currentHouse.bitmapInsideFgId;
		int backgroundId = currentHouse.bitmapInsideBgId;
		
		// The same 480x320 dp rule applies as in the shop scene: only a surface exactly 480 px
		// wide skips scaling. For example, 960x640 at density 2 gives scales of 1 and 1.
		if(validSurfaceRect.width() == 480) {
			// Foreground
			foregroundBitmap = loadBitmap(foregroundId);
			// Background
			backgroundBitmap = loadBitmap(backgroundId);
		} else {
			float xBitmapScale = validSurfaceRect.width()/(densityPixels*480);
			float yBitmapScale = validSurfaceRect.height()/(densityPixels*320);
			// Foreground
			foregroundBitmap = loadScaledBitmap(foregroundId, false, xBitmapScale, yBitmapScale);
			// Background
			backgroundBitmap = loadScaledBitmap(backgroundId, false, xBitmapScale, yBitmapScale);
		}
		
		// Chandelier

		chandelierManager.load(validSurfaceRect, densityPixels);
		
		// Bed
		
		bedManager.load(validSurfaceRect, densityPixels);
		
		// Housepot
		
		housePlantManager.load(validSurfaceRect, densityPixels);
		
		// Picture
		
		pictureManager.load(validSurfaceRect, densityPixels);
		
		// Rug
		
		rugManager.load(validSurfaceRect, densityPixels);
	}

	public boolean onTouchEvent(MotionEvent event) {

		// Every manager receives the event, even once one has handled it
		boolean isEventHandled = false;
		
		// |= does not short-circuit, so every piece still sees the event even after an earlier one
		// has handled it.
		isEventHandled |= bedManager.onTouchEvent(event);
		isEventHandled |= pictureManager.onTouchEvent(event);
		isEventHandled |= rugManager.onTouchEvent(event);
		isEventHandled |= housePlantManager.onTouchEvent(event);
		isEventHandled |= chandelierManager.onTouchEvent(event);
		
		return isEventHandled;
	}
	
	public boolean onLongPress(MotionEvent event, float densityPixels) {
		
		// Priority runs picture, plant, chandelier, bed, rug, so where pieces overlap, the earlier
		// one claims the long press and the later ones are not asked.
		if (pictureManager.onLongPress(event, densityPixels)) {
			return true;
		} else if (housePlantManager.onLongPress(event, densityPixels)) {
			return true;
		} else if (chandelierManager.onLongPress(event, densityPixels)) {
			return true;
		} else if (bedManager.onLongPress(event, densityPixels))
			return true;
		else if (rugManager.onLongPress(event, densityPixels))
			return true;
		
		return false;
	}
	
	public void onFurnitureChangeEvent(ItemBean itemBought) {
		
		// A null item is ignored.
		if (itemBought == null) {
			return;
		} 
		
		switch (itemBought.getItemType()) {
			
			case PICTURE:
				// Each of these cases casts to GenericItemBean, so an item of these types that is
				// not a GenericItemBean throws ClassCastException.
				pictureManager.onFurnitureChangeEvent((GenericItemBean)itemBought);
				break;
			case RUG:
				rugManager.onFurnitureChangeEvent((GenericItemBean)itemBought);
				break;
			case BED:
				bedManager.onFurnitureChangeEvent((GenericItemBean)itemBought);			
				break;
			case LAMP:
				chandelierManager.onFurnitureChangeEvent((GenericItemBean)itemBought);
				break;
			case POT:
				housePlantManager.onFurnitureChangeEvent((GenericItemBean)itemBought);
				break;
			// Item types with no furniture piece here leave the room unchanged.
			default:
				break;
		}
	}
}
