/*
 * Draws the house chandelier as one bitmap that swings with the device pitch around the type's
 * pivot, and enlarges it while it is pressed. Loading reads the current chandelier from the house
 * bean and centres its pivot horizontally on the surface. When the chandelier type changes, the
 * previous bitmap is kept until the next draw recycles it. A long press on the bitmap's bounds
 * asks the scene to open the lamp inventory.
 */
package com.galnorex.lite.pet.view.environment.furniture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.model.HouseBean;
import com.galnorex.lite.pet.model.items.GenericItemBean;
import com.galnorex.lite.pet.model.items.ItemBean;
import com.galnorex.lite.pet.model.items.resources.HouseResources;
import com.galnorex.lite.pet.view.DrawableManager;
import com.galnorex.lite.pet.view.environment.scenes.SceneEventListener;

public class HouseChandelierManager extends DrawableManager {

	protected Rect rect = new Rect();
	protected float density = 1;
	protected Matrix m = new Matrix();
	protected Bitmap currentBitmap = null;
	private Bitmap previousBitmap = null;
	protected float x = 0;
	protected float y = 0;
	private float xPivot = 0;
	private float yPivot = 0;
	private float scale = 1;
	private Paint paint = new Paint();
	private SceneEventListener sceneEventListener = null;
	private ItemBean.ItemTypes type = ItemBean.ItemTypes.UNKNOWN;

	public HouseChandelierManager(Context context,
			SceneEventListener sceneEventListener) {
		super(context);
		this.sceneEventListener = sceneEventListener;
		this.type = ItemBean.ItemTypes.LAMP;
		paint.setFilterBitmap(true);
		paint.setDither(true);
	}

	public void draw(Canvas c, float pitch) {
		// Folds the pitch into −90..90 so the chandelier always hangs downward: a pitch of 120
		// becomes 60, and −120 becomes −60.
		if (pitch > 90) {
			pitch = -1 * (pitch - 180);
		} else if (pitch < -90) {
			pitch = -1 * (pitch + 180);
		}
		if (scale > 1) {
			m.reset();
			// Because of pre-concatenation, the pitch rotation is applied to the bitmap first and
			// the press scale second. The scale pivots on the top centre, so the chandelier grows
			// downward from its mount.
			m.preScale(scale, scale, currentBitmap.getWidth()/2, 0);
			m.preRotate(pitch, xPivot, yPivot);
		} else {
			m.setRotate(pitch, xPivot, yPivot);
		}
		m.postTranslate(x, y);
		c.drawBitmap(currentBitmap, m, paint);

		if (previousBitmap != null) {
			recycle(previousBitmap);
			previousBitmap = null;
		}
	}

	@Override
	public void load(Rect rect, float density) {
		this.rect = rect;
		this.density = density;

		HouseBean houseBean =
			PetEventManager.getInstance().getHouseBean();
		// With no house bean, nothing is loaded and currentBitmap stays as it was.
		if (houseBean != null) {
			HouseResources.HOUSE_CHANDELIER_TYPE type =
				houseBean.getCurrentChandelier();

			load(type);
		}
	}

	private void load(HouseResources.HOUSE_CHANDELIER_TYPE type) {
		previousBitmap = currentBitmap;
		// y offset is scaled from a 320px reference height to the surface height
		x = rect.width()/2 - type.xPivot*density;
		y = context.getResources().getDimension(R.dimen.house_chandelier_y) * rect.height() / 320.0f;
		xPivot = type.xPivot*density;
		yPivot = type.yPivot*density;
		currentBitmap = loadBitmap(type.bitmapId);
	}

	@Override
	public void destroy() {
		if (currentBitmap != null) {
			currentBitmap.recycle();
			currentBitmap = null;
		}
		if (previousBitmap != null) {
			recycle(previousBitmap);
			previousBitmap = null;
		}
	}

	public boolean onTouchEvent(MotionEvent event) {
		boolean rv = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The hit test uses the unrotated, unscaled bitmap bounds at x, y, not the swung
			// image. The same applies to onLongPress.
			if (isRectangleTouched(x, y, currentBitmap.getWidth(), currentBitmap.getHeight(), event)) {
				rv = true;
				scale = 1.2f;
			}
			break;
		case MotionEvent.ACTION_UP:
			// Every ACTION_UP clears the press scale and is consumed, even if the press began
			// elsewhere.
			rv = true;
			scale = 1;
			break;
		}
		return rv;
	}

	public boolean onLongPress(MotionEvent event, float density) {
		boolean rv = false;
		if (isRectangleTouched(x, y, currentBitmap.getWidth(), currentBitmap.getHeight(), event)) {
			rv = true;
			sceneEventListener.inventoryRequestOccured(type);
		}
		return rv;
	}

	public void onFurnitureChangeEvent(GenericItemBean<HouseResources.HOUSE_CHANDELIER_TYPE> furnitureItem) {
		load(furnitureItem.getSubType());
	}

}
