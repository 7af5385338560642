/*
 * Draws the current bed from a background bitmap and an optional foreground bitmap, and decides
 * where the pet is drawn and placed relative to it. While the pet is in bed it is drawn between
 * the two layers, so the foreground covers it. Touches decide whether the pet is lifted out,
 * dropped into the bed or passed on to the PetManager, and a press on the bed scales it up as
 * feedback. When the bed type changes, the old bitmaps are kept until the next draw and only then
 * recycled.
 */
package com.galnorex.lite.pet.view.environment.furniture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.model.GrowthBean;
import com.galnorex.lite.pet.model.HouseBean;
import com.galnorex.lite.pet.model.items.GenericItemBean;
import com.galnorex.lite.pet.model.items.ItemBean;
import com.galnorex.lite.pet.model.items.resources.HouseResources;
import com.galnorex.lite.pet.view.DrawableManager;
import com.galnorex.lite.pet.view.environment.scenes.SceneEventListener;
import com.galnorex.lite.pet.view.pet.PetManager;

public class BedManager extends DrawableManager {


	protected Rect rect = new Rect();
	protected float density = 1;
	protected Matrix m = new Matrix();

	protected Bitmap fgBitmap = null;
	protected Bitmap bgBitmap = null;
	protected float xFg = 0;
	protected float yFg = 0;
	protected float xBg = 0;
	protected float yBg = 0;
	/**
	 * The bed's bottom-left corner is the anchor for placing the pet on the bed.
	 */
	private float xBedBottomLeft = 0;
	private float yBedBottomLeft = 0;
	private float scale = 1;
	/**
	 * The pivot for the press scale is the bed's horizontal centre at the top of the background.
	 */
	private float xScale = 0;
	private float yScale = 0;
	private float bedWidth = 0;
	private float bedHeight = 0;
	private Paint paint = new Paint();
	private SceneEventListener sceneEventListener = null;
	private ItemBean.ItemTypes type = ItemBean.ItemTypes.UNKNOWN;
	private PetManager petManager = null;
	private boolean isPetInBed = false;
	private HouseResources.BED_TYPE bedType = HouseResources.BED_TYPE.BED_0;
	private HouseBean houseBean = null;
	private GrowthBean growthBean = null;
	private boolean isLoaded = false;
	private Bitmap previousFgBitmap = null;
	private Bitmap previousBgBitmap = null;

	public BedManager(Context context, SceneEventListener sceneEventListener, PetManager petManager) {
		super(context);
		this.sceneEventListener = sceneEventListener;
		this.type = ItemBean.ItemTypes.BED;
		this.petManager = petManager;
		paint.setFilterBitmap(true);
		paint.setDither(true);

		houseBean = PetEventManager.getInstance().getHouseBean();
		growthBean = PetEventManager.getInstance().getGrowthBean();
		isLoaded = false;
	}

	public void draw(Canvas c, float pitch) {

		// The two branches differ only in the press scale around the pivot. In both, the pet is
		// drawn after the background and before the foreground.
		if (scale > 1) {
			c.save();
			c.scale(scale, scale, xScale, yScale);
			c.drawBitmap(bgBitmap, xBg, yBg, paint);
			if (growthBean.petLocation == PetEventManager.Location.INSIDE_HOUSE && isPetInBed) {
				// Types with clipToBG clip the pet to the background's bounds, so parts of the pet
				// outside the bed frame are hidden.
				if (bedType.clipToBG) {
					c.save();
					c.clipRect(xBg, yBg, xBg+bgBitmap.getWidth(), yBg+bgBitmap.getHeight());
					petManager.draw(c, pitch);
					c.restore();
				} else {
					petManager.draw(c, pitch);
				}
			}
			if (fgBitmap != null) {
				c.drawBitmap(fgBitmap, xFg, yFg, paint);
			}
			c.restore();
		} else {
			c.drawBitmap(bgBitmap, xBg, yBg, paint);
			if (growthBean.petLocation == PetEventManager.Location.INSIDE_HOUSE && isPetInBed) {
				if (bedType.clipToBG) {
					c.save();
					c.clipRect(xBg, yBg, xBg+bgBitmap.getWidth(), yBg+bgBitmap.getHeight());
					petManager.draw(c, pitch);
					c.restore();
				} else {
					petManager.draw(c, pitch);
				}
			}
			if (fgBitmap != null) {
				c.drawBitmap(fgBitmap, xFg, yFg, paint);
			}
		}

		// A pet inside the house but not in bed is drawn after the whole bed, on top of it.
		if (growthBean.petLocation == PetEventManager.Location.INSIDE_HOUSE && !isPetInBed) {
			petManager.draw(c, pitch);
		}

		// Bitmaps replaced by load(type) are recycled here, after a frame has been drawn with the
		// new ones.
		if (previousFgBitmap != null) {
			previousFgBitmap.recycle();
			previousFgBitmap = null;
		}
		if (previousBgBitmap != null) {
			previousBgBitmap.recycle();
			previousBgBitmap = null;
		}

	}

	@Override
	public void load(Rect rect, float density) {

		// Rect and density must be set before load(type), which uses both for positioning.
		this.rect = rect;
		this.density = density;

		HouseResources.BED_TYPE type = houseBean.getCurrentBed();
		load(type);

		if (growthBean.petLocation == PetEventManager.Location.INSIDE_HOUSE) {
			putPetInBed(false);
		}

	}

	private void load(HouseResources.BED_TYPE type) {

		previousFgBitmap = fgBitmap;
		previousBgBitmap = bgBitmap;
		isLoaded = false;
		bedType = type;

		if (type.bitmapFgId == 0) {
			fgBitmap = null;
			bgBitmap = loadBitmap(type.bitmapBgId);
			// The right edge of the bed sits 70 units of width/480 from the surface's right side:
			// on a 960-px-wide surface that gap is 140 px. The bottom sits 14 dp above the
			// surface's bottom.
			float xBedScale = rect.width()/480f;
			xBg = rect.width() - bgBitmap.getWidth() - 70*xBedScale;
			yBg = rect.height() - bgBitmap.getHeight() - 14*density;
			xBedBottomLeft = xBg;
			yBedBottomLeft = yBg + bgBitmap.getHeight();
		} else {
			fgBitmap = loadBitmap(type.bitmapFgId);
			float xBedScale = rect.width()/480f;
			xFg = rect.width() - fgBitmap.getWidth() - 70*xBedScale;
			yFg = rect.height() - fgBitmap.getHeight() - 14*density - (type.yBottomAdditionalOffset*density);

			bgBitmap = loadBitmap(type.bitmapBgId);
			// The background is offset up and left from the foreground by the type's offsets in
			// dp. The left anchor takes whichever layer starts further left.
			xBg = xFg - (type.xFgOffset*density);
			yBg = yFg - (type.yFgOffset*density);
			xBedBottomLeft = xFg;
			if (xBg < xFg) {
				xBedBottomLeft = xBg;
			}
			yBedBottomLeft = yFg + fgBitmap.getHeight();
		}

		if (fgBitmap == null) {
			bedWidth = bgBitmap.getWidth();
			bedHeight = bgBitmap.getHeight();
		} else {
			bedWidth = fgBitmap.getWidth();
			if (bgBitmap.getWidth() > bedWidth) {
				bedWidth = bgBitmap.getWidth();
			}
			// With two layers, the height runs from the top of the background to the bottom of the
			// foreground.
			bedHeight = yBedBottomLeft - yBg;
		}

		xScale = xBg+bedWidth/2f;
		yScale = yBg;
		isLoaded = true;
	}

	@Override
	public void destroy() {
		if (fgBitmap != null) {
			fgBitmap.recycle();
			fgBitmap = null;
		}
		if (bgBitmap != null) {
			bgBitmap.recycle();
			bgBitmap = null;
		}
	}

	public boolean onTouchEvent(MotionEvent event) {
		boolean rv = false;

		// Touches are ignored until a bed type has finished loading.
		if (!isLoaded) {
			return false;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The pet sees ACTION_DOWN first. A press on a pet in bed takes it out: sleep ends,
			// the pet drops from its current height and its bed path is cleared.
			boolean isConsumedByPet = petManager.onTouchEvent(event);
			if (isPetInBed && isConsumedByPet) {
				isPetInBed = false;
				petManager.setSleep(false);
				petManager.dropPet(petManager.yCoordinate, false);
				petManager.clearPath();
			} else if (isRectangleTouched(xBg, yBg, bedWidth, bedHeight, event)) {
				rv = true;
				scale = 1.1f;
			}
			break;
		case MotionEvent.ACTION_UP:
			scale = 1;
			// A pet the user is dragging is put to bed if it is released over the bed area. That
			// area is extended upward by the pet's height so the pet can be dropped from above.
			if (petManager.getDrawState() == PetManager.PET_DRAW_STATE.USER_CONTROLLED && isRectangleTouched(xBg, yBg - petManager.petBitmap.getHeight(),
					bedWidth, bedHeight + petManager.petBitmap.getHeight(), event)) {
				petManager.cancelUserControl();
				putPetInBed(true);
			} else {
				petManager.onTouchEvent(event);
			}
			// ACTION_UP is always consumed once the bed is loaded, whether the pet went to bed or
			// the event was passed on.
			rv = true;
			break;
		default:
			petManager.onTouchEvent(event);
			break;
		}

		return rv;
	}

	private void putPetInBed(boolean bounce) {
		isPetInBed = true;
		// Places the pet's bottom yFloorOffset dp above the bed bottom and centres it between
		// xPathLeft and xPathRight. For example, at density 2 with path 10..60 and a 40-px-wide
		// pet: 20 + (120 − 20 − 40)/2 = 50 px right of the anchor.
		petManager.yCoordinate = yBedBottomLeft - bedType.yFloorOffset*density - petManager.petBitmap.getHeight();
		petManager.xCoordinate = xBedBottomLeft + (bedType.xPathLeft*density) +
			(((bedType.xPathRight*density) - (bedType.xPathLeft*density)) - petManager.petBitmap.getWidth())/2f;
		// The walking path is measured from xBg, while the start position above is measured from
		// xBedBottomLeft.
		petManager.setPath(xBg + bedType.xPathLeft*density, xBg + bedType.xPathRight*density);
		if (bounce) {
			petManager.bouncePet();
		}
		// A pet put to bed during sleep time starts sleeping at once.
		if (GrowthBean.isSleepTime()) {
			petManager.setSleep(true);
		}
	}

	public boolean onLongPress(MotionEvent event, float density) {
		boolean rv = false;
		if (isRectangleTouched(xBg, yBg, bedWidth, bedHeight, event)) {
			rv = true;
			sceneEventListener.inventoryRequestOccured(type);
		}
		return rv;
	}

	public void onFurnitureChangeEvent(GenericItemBean<HouseResources.BED_TYPE> furnitureItem) {
		load(furnitureItem.getSubType());
		// After a bed swap, a pet already in bed is moved to the new bed's spot and bounced.
		if (isPetInBed) {
			putPetInBed(true);
		}
	}


}
