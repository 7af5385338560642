/*
 * Draws an interior shop scene in layers: a ground strip, four receding wall sections with a
 * walking figure behind each, a front wall, then the shop inventory and the keeper on top. load()
 * sets out the positions in a 480×320 design space, scaled to the surface, and builds every bitmap
 * and drawable that draw() later dereferences. Each frame draw() restarts any walking figure that
 * is no longer visible on a new random path. Touches go to the keeper first and then to the
 * inventory. destroy() releases the child managers, bitmaps and drawables and nulls each one.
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
import com.galnorex.lite.pet.view.components.TweeningDrawable;
import com.galnorex.lite.pet.view.environment.characters.FurnitureKeeperManager;
import com.galnorex.lite.pet.view.inventory.ShopInventoryManager;

public class FurnitureShopManager extends DrawableManager {
	private ShopInventoryManager shopInventoryManager = null;
	private FurnitureKeeperManager furnitureKeeperManager = null;

	private Paint paint = new Paint();

	private Bitmap wallBitmap0;
	private Bitmap wallBitmap1;
	private Bitmap wallBitmap2;
	private Bitmap wallBitmap3;
	private Bitmap wallBitmap4;

	private float xWall1;
	private float yWall1;
	private float xWall2;
	private float yWall2;
	private float xWall3;
	private float yWall3;
	private float xWall4;
	private float yWall4;

	private float density = 1;
	
	private Bitmap backgroundBitmap = null;
	/**
	 * Stays at this default only until load() sets it so the ground bitmap sits flush with the
	 * surface bottom.
	 */
	private float yBg = 94;
	
	private TweeningDrawable tweeningDrawable = null;
	private TweeningDrawable tweeningDrawable1 = null;
	private TweeningDrawable tweeningDrawable2 = null;
	private TweeningDrawable tweeningDrawable3 = null;
	private TweeningDrawable tweeningDrawable4 = null;

	/**
	 * Set in load() to the surface width as the start and to the point where the first figure's
	 * right edge meets wall 1; these defaults matter only before then.
	 */
	private float tweenEndX = 144f;
	private float tweenStartX = 480f;

	/**
	 * After load() this holds height / 320, the ratio used to scale the walking figures' rows.
	 */
	private float yScale = 1f;
	
	public FurnitureShopManager(Context context) {
		super(context);
		shopInventoryManager = new ShopInventoryManager(context, ShopManager.SHOP_TYPE.FURNITURE);
		furnitureKeeperManager = new FurnitureKeeperManager(context);

		paint.setDither(true);
	}

	/**
	 * Paint order sets the depth: each walking figure is drawn before its own wall section, and
	 * that wall is drawn before the next nearer pair, so every wall covers the figures behind it.
	 */
	public void draw(Canvas canvas, float pitch) {
		canvas.drawBitmap(backgroundBitmap, 0, yBg, paint);
		
		tweeningDrawable4.draw(canvas);
		canvas.drawBitmap(wallBitmap4, xWall4, yWall4, paint);

		tweeningDrawable3.draw(canvas);
		canvas.drawBitmap(wallBitmap3, xWall3, yWall3, paint);

		tweeningDrawable2.draw(canvas);
		canvas.drawBitmap(wallBitmap2, xWall2, yWall2, paint);
		
		tweeningDrawable1.draw(canvas);
		canvas.drawBitmap(wallBitmap1, xWall1, yWall1, paint);
		
		tweeningDrawable.draw(canvas);
		canvas.drawBitmap(wallBitmap0, 0, 0, paint);

		shopInventoryManager.draw(canvas);
		furnitureKeeperManager.draw(canvas, pitch);
		
		// Runs after drawing, so a figure that has gone invisible gets a new path before the next
		// frame.
		randomizeBGCharacters();
	}

	public void onShopInventoryItemPurchasedEvent(ItemBean item) {
		if (shopInventoryManager != null) {
			shopInventoryManager.onShopInventoryItemPurchasedEvent(item);
		}
	}

	/**
	 * Only ACTION_DOWN can report the event as consumed; moves and every other action still reach
	 * the inventory, but this method returns false for them.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		boolean consumed = true;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The keeper gets the first chance at a press; the inventory sees it only if the
			// keeper declines.
			if (furnitureKeeperManager.onTouchEvent(event)) {
				return consumed;
			} else if (shopInventoryManager.onTouchEvent(event)) {
				return consumed;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			shopInventoryManager.onTouchEvent(event);
			break;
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

		if (furnitureKeeperManager != null) {
			furnitureKeeperManager.destroy();
			furnitureKeeperManager = null;
		}

		if (wallBitmap0 != null) {
			wallBitmap0.recycle();
			wallBitmap0 = null;
		}

		if (wallBitmap1 != null) {
			wallBitmap1.recycle();
			wallBitmap1 = null;
		}

		if (wallBitmap2 != null) {
			wallBitmap2.recycle();
			wallBitmap2 = null;
		}

		if (wallBitmap3 != null) {
			wallBitmap3.recycle();
			wallBitmap3 = null;
		}

		if (wallBitmap4 != null) {
			wallBitmap4.recycle();
			wallBitmap4 = null;
		}

		if (backgroundBitmap != null) {
			backgroundBitmap.recycle();
			backgroundBitmap = null;
		}
		
		if (tweeningDrawable != null) {
			tweeningDrawable.destroy();
			tweeningDrawable = null;
		}
		
		if (tweeningDrawable1 != null) {
			tweeningDrawable1.destroy();
			tweeningDrawable1 = null;
		}
		
		if (tweeningDrawable2 != null) {
			tweeningDrawable2.destroy();
			tweeningDrawable2 = null;
		}

		if (tweeningDrawable3 != null) {
			tweeningDrawable3.destroy();
			tweeningDrawable3 = null;
		}

		if (tweeningDrawable4 != null) {
			tweeningDrawable4.destroy();
			tweeningDrawable4 = null;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.galnorex.lite.pet.view.DrawableManager#load(android.graphics.Rect, float)
	 */
	@Override
	public void load(Rect validSurfaceRect, float density) {
		this.density = density;

		float xScale = 1.0f;

		// Only an exact 480-pixel width skips scaling; any other width, larger or smaller, takes
		// the scaled branch.
		if (validSurfaceRect.width() == 480.0f) {
			// load unscaled bitmaps
			wallBitmap0 = loadBitmap(R.drawable.furniture_shop_wall_0);
			wallBitmap1 = loadBitmap(R.drawable.furniture_shop_wall_1);
			wallBitmap2 = loadBitmap(R.drawable.furniture_shop_wall_2);
			wallBitmap3 = loadBitmap(R.drawable.furniture_shop_wall_3);
			wallBitmap4 = loadBitmap(R.drawable.furniture_shop_wall_4);

			backgroundBitmap = loadBitmap(R.drawable.furniture_shop_ground);
		} else {
			// load scaled bitmaps
			xScale = (float) validSurfaceRect.width() / (480.0f * density);
			this.yScale = (float) validSurfaceRect.height() / (320.0f * density);

			wallBitmap0 = loadScaledBitmap(R.drawable.furniture_shop_wall_0, false, xScale, yScale);
			wallBitmap1 = loadScaledBitmap(R.drawable.furniture_shop_wall_1, false, xScale, yScale);
			wallBitmap2 = loadScaledBitmap(R.drawable.furniture_shop_wall_2, false, xScale, yScale);
			wallBitmap3 = loadScaledBitmap(R.drawable.furniture_shop_wall_3, false, xScale, yScale);
			wallBitmap4 = loadScaledBitmap(R.drawable.furniture_shop_wall_4, false, xScale, yScale);

			backgroundBitmap = loadScaledBitmap(R.drawable.furniture_shop_ground, false, xScale, yScale);
		}

		// These recompute both factors in raw pixels (the field yScale included), so wall
		// positions work in both branches: on an 800×480 surface xScale is 1.667 and yScale 1.5,
		// putting wall 4 at (575, 108).
		xScale = (float) validSurfaceRect.width() / (480.0f);
		yScale = (float) validSurfaceRect.height() / (320.0f);
		
		xWall4 = 345 * xScale;
		yWall4 = 72 * yScale;

		xWall3 = 316 * xScale;
		yWall3 = 52 * yScale;

		xWall2 = 272 * xScale;
		yWall2 = 30 * yScale;

		xWall1 = 222 * xScale;
		yWall1 = 10 * yScale;
		
		// Reads the background's height after loading, so the scaled bitmap's real height places
		// its bottom edge on the surface bottom.
		yBg = validSurfaceRect.height() - backgroundBitmap.getHeight();

		shopInventoryManager.load(validSurfaceRect, density);
		furnitureKeeperManager.load(validSurfaceRect, density);

		tweeningDrawable = new TweeningDrawable(context, R.drawable.furniture_keeper_1, paint);
		tweeningDrawable.load(validSurfaceRect, density);
		// Uses the first figure's width for all five paths, so every figure ends where this one's
		// right edge meets wall 1.
		tweenEndX = xWall1 - tweeningDrawable.getWidth();
		tweenStartX = validSurfaceRect.width();

		tweeningDrawable1 = new TweeningDrawable(context, R.drawable.furniture_keeper_2, paint);
		tweeningDrawable1.load(validSurfaceRect, density);

		tweeningDrawable2 = new TweeningDrawable(context, R.drawable.furniture_keeper_3, paint);
		tweeningDrawable2.load(validSurfaceRect, density);

		tweeningDrawable3 = new TweeningDrawable(context, R.drawable.furniture_keeper_4, paint);
		tweeningDrawable3.load(validSurfaceRect, density);

		tweeningDrawable4 = new TweeningDrawable(context, R.drawable.furniture_keeper_5, paint);
		tweeningDrawable4.load(validSurfaceRect, density);

		randomizeBGCharacters();
	}

	/**
	 * Gives every figure that is not visible a new path starting at tweenStartX and ending at
	 * tweenEndX, each in its own depth row. The fourth argument is drawn from [1, 1 + k), where k
	 * rises from 2 for the front figure to 5 for the back one, and the last argument is a random
	 * coin flip.
	 */
	private void randomizeBGCharacters() {
		if (!tweeningDrawable.isVisible) {
			tweeningDrawable.setPath(tweenStartX, (202 * yScale), tweenEndX, ((float) Math.random() * 2) + 1, (Math.random() > 0.5));
		}

		if (!tweeningDrawable1.isVisible) {
			tweeningDrawable1.setPath(tweenStartX, (178 * yScale), tweenEndX, ((float) Math.random() * 2.5f) + 1, (Math.random() > 0.5));
		}

		if (!tweeningDrawable2.isVisible) {
			tweeningDrawable2.setPath(tweenStartX, (155 * yScale), tweenEndX, ((float) Math.random() * 3) + 1, (Math.random() > 0.5));
		}

		if (!tweeningDrawable3.isVisible) {
			tweeningDrawable3.setPath(tweenStartX, (137 * yScale), tweenEndX, ((float) Math.random() * 4) + 1, (Math.random() > 0.5));
		}

		if (!tweeningDrawable4.isVisible) {
			tweeningDrawable4.setPath(tweenStartX, (129 * yScale), tweenEndX, ((float) Math.random() * 5) + 1, (Math.random() > 0.5));
		}
	}
}
