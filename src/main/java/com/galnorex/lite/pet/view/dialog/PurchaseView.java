package com.galnorex.lite.pet.view.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.CurrencyBalanceManager;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.model.items.ItemBean;
import com.galnorex.lite.pet.view.DrawableManager;
import com.galnorex.lite.pet.view.components.ScalingButton;
import com.galnorex.lite.pet.view.components.ToggleButton;
import com.galnorex.lite.pet.view.inventory.CurrencyViewManager;
import com.galnorex.lite.pet.view.inventory.InventoryManager;

/**
 * Drawable interface for a purchase view.
 * 
 */
public class PurchaseView extends DrawableManager {
	private float density = 1f;
	private RectF renderingBounds = null;
	
	private Paint paint = new Paint();
	private Paint quantityAndFreePaint = new Paint();

	private MessageDialog parentView = null;

	private ToggleButton purchaseButton = null;
	private ScalingButton takeButton = null;
	private Bitmap purchaseSeparatorBitmap = null;
	private float xSeparator = 0F;
	private float ySeparator = 0F;

	private float xQuantity = 0F;
	private float yQuantity = 0F;
	private float xQuantityBg = 0F;
	private float yQuantityBg = 0F;
	private boolean isQuantityVisible = true;

	private ScalingButton moreButton = null;
	private ScalingButton lessButton = null;

	/**
	 * Kept in the range 1 to 99 by updateQuantity; quantityString must be updated with it because
	 * draw only reads the string.
	 */
	private int quantity = 1;
	private String quantityString = Integer.toString(quantity);
	private Bitmap quantityBg = null;

	private boolean isFree = false;
	private String freeString = null;
	private float xFree = 0F;
	private float yFree = 0F;

	private CurrencyViewManager currencyViewManager = null;
	private CurrencyBalanceManager cbm = null;
	private ItemBean currentItem = null;

	/**
	 * Set by updatePurchaseButton; a press on the purchase or take button fires the purchase event
	 * only when this is true.
	 */
	private boolean hasEnoughCurrency = false;

	/**
	 * Constructor.
	 * 
	 * @param context Context; valid context.
	 * @param parentView MessageDialog; valid parent view.
	 */
	public PurchaseView(Context context, MessageDialog parentView) {
		super(context);

		this.parentView = parentView;

		// One paint serves both the "free" label and the quantity digits; centre alignment makes
		// xFree and xQuantity horizontal centres, not left edges.
		quantityAndFreePaint.setTextAlign(Paint.Align.CENTER);
		quantityAndFreePaint.setAntiAlias(true);
		quantityAndFreePaint.setTypeface(Typeface.DEFAULT_BOLD);
		quantityAndFreePaint.setColor(InventoryManager.THEME.DEFAULT.currencyFontColor);
	}

	/**
	 * Draws the price, the quantity components, the separator and the purchase or take button.
	 * 
	 * @param c Canvas; desired canvas
	 */
	public void draw(Canvas c) {

		// Needs load and then update to have run first: the buttons, separator, quantity
		// background and currency view are created there.
		if (isFree) {
			c.drawText(freeString, xFree, yFree, quantityAndFreePaint);
		} else {
			currencyViewManager.draw(c);
		}

		drawQuantityUI(c);

		c.drawBitmap(purchaseSeparatorBitmap, xSeparator, ySeparator, paint);

		if (isFree) {
			takeButton.draw(c, paint);
		} else {
			purchaseButton.draw(c, paint);
		}
	}

	/**
	 * Draws quantity components if visible.
	 * 
	 * @param c Canvas; desired canvas
	 */
	private void drawQuantityUI(Canvas c) {
		if (isQuantityVisible) {
			c.drawBitmap(quantityBg, xQuantityBg, yQuantityBg, paint);

			lessButton.draw(c, paint);
			moreButton.draw(c, paint);

			c.drawText(quantityString, xQuantity, yQuantity, quantityAndFreePaint);

		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.galnorex.lite.pet.view.DrawableManager#load(android.graphics.Rect, float)
	 */
	@Override
	public void load(Rect renderingBounds, float _density) {
		// The single-rect form uses the same bounds as both surface and rendering bounds.
		load(renderingBounds, new RectF(renderingBounds), _density);
	}

	/**
	 * Loads the purchase view; specifically, this initializes the purchase button.
	 * 
	 * @param surfaceRect Rect; desired surface rect
	 * @param renderingBounds RectF; desired rendering bounds
	 * @param _density float; desired density
	 */
	public void load(Rect surfaceRect, RectF renderingBounds, float _density) {
		density = _density;
		this.renderingBounds = renderingBounds;

		// Casting truncates toward zero, so a left edge of 10.7 becomes 10.
		Rect intBounds = new Rect((int) renderingBounds.left, (int) renderingBounds.top, (int) renderingBounds.right, (int) renderingBounds.bottom);

		purchaseButton = new ToggleButton(context, R.drawable.dialog_shop_buy_off, R.drawable.dialog_shop_buy_on);
		purchaseButton.load(intBounds, _density, true);

		purchaseSeparatorBitmap = loadBitmap(R.drawable.dialog_shop_separator);

		takeButton = new ScalingButton(context, R.drawable.dialog_shop_take);
		// Loaded against the surface rect here; update reloads it against the rendering bounds
		// before it is shown.
		takeButton.load(surfaceRect, _density);

		quantityBg = loadBitmap(R.drawable.dialog_shop_quantity_bg);

		// The text size is 70% of the quantity background height, e.g. 60 px gives 42 px. The free
		// label uses the same paint, so it must be measured after this.
		float textHeight = quantityBg.getHeight() * 0.7F;
		quantityAndFreePaint.setTextSize(textHeight);
	}

	/**
	 * Updates the quantity by calling {@link PurchaseView#updatePrice()}.
	 * 
	 * @param delta int; desired quantity delta
	 */
	private void updateQuantity(int delta) {
		// Clamped at both ends: 1 minus 1 stays 1, and 99 plus 1 stays 99.
		quantity += delta;
		if (quantity < 1) {
			quantity = 1;
		} else if (quantity > 99) {
			quantity = 99;
		}

		quantityString = Integer.toString(quantity);

		updatePrice();
	}

	/**
	 * Resets the quantity by calling {@link PurchaseView#updatePrice()}.
	 */
	private void resetQuantity() {
		quantity = 1;
		quantityString = Integer.toString(quantity);

		updatePrice();
	}

	/**
	 * Updates the price. Also, updates the purchase button to be enabled or disabled depending on whether the user has enough currency.
	 */
	private void updatePrice() {
		if (cbm != null) {
			// Shows the total, unit price times quantity, e.g. 15 x 3 = 45. cbm stays null until
			// update sees an item with a positive price.
			cbm.setBalance(currentItem.getPrice() * quantity);
		}

		if (currencyViewManager != null) {
			// Realigned after the balance changes because a different number of digits changes the
			// width.
			currencyViewManager.realign(true);
		}

		if (currentItem != null) {
			currentItem.setQuantity(quantity);
		}

		updatePurchaseButton();
	}

	private void updatePurchaseButton() {
		//enables or disables the purchase button
		hasEnoughCurrency = PetEventManager.getInstance().getCurrencyManager().isAffordable(currentItem);
		purchaseButton.setEnabled(!hasEnoughCurrency);
	}

	/**
	 * Updates the purchase view based on input parameters.
	 * 
	 * @param itemBean ItemBean; desired item bean, non-inventory
	 * @return float; right edge of the purchase view
	 */
	public float update(ItemBean itemBean) {
		// Precondition: load has run, since renderingBounds and purchaseButton are used below.
		// itemBean must be non-null.
		currentItem = itemBean;
		// Set to one before the affordability check so an earlier item's quantity is not carried
		// over.
		currentItem.setQuantity(1); //default quantity to one initially
		updatePurchaseButton();

		float priceHeight;
		Rect intBounds = new Rect((int) renderingBounds.left, (int) renderingBounds.top, (int) renderingBounds.right, (int) renderingBounds.bottom);

		// A price of zero or less counts as free: the "free" label and take button replace the
		// price and purchase button.
		if (itemBean.getPrice() > 0) {
			// Each priced item gets a new balance manager; the existing currency view is reused
			// through reload.
			cbm = new CurrencyBalanceManager(itemBean.getCurrencyType());
			cbm.setBalance(itemBean.getPrice());

			if (currencyViewManager == null) {
				currencyViewManager = new CurrencyViewManager(context, true, cbm);
				currencyViewManager.load(intBounds, density);
			} else {
				currencyViewManager.reload(cbm);
			}

			priceHeight = currencyViewManager.getBounds().height();
			isFree = false;
		} else {
			// Looked up once and cached for later items.
			if (freeString == null) {
				freeString = context.getString(R.string.free);
			}

			Rect bounds = new Rect();
			quantityAndFreePaint.getTextBounds(freeString, 0, freeString.length(), bounds);
			priceHeight = bounds.height();
			isFree = true;
		}

		//set quantity UI as invisible if:
		//-item is furniture
		//-item is a bartering currency
		isQuantityVisible = !(itemBean.getItemType().isFurniture || itemBean.getCurrencyType().isBarteringCurrency);

		// The price, the optional quantity UI and the button are stacked, and the leftover height
		// is split into equal gaps. Example: height 300, button 60, price 40, quantity 50 gives
		// (300 - 150) / 4 = 37.5.
		float componentAggregateHeight = purchaseButton.getCurrentHeight() + priceHeight;
		float gaps = 3F; //one above price, one between purchase button and price, one below purchase button
		if (isQuantityVisible) {
			componentAggregateHeight += quantityBg.getHeight();
			gaps = 4F; //additional one between price and quantity ui
		}

		float verticalSeparatorHeight = (renderingBounds.height() - componentAggregateHeight) / gaps;
		// When the components are taller than the bounds, the gaps collapse to zero; nothing is
		// shrunk.
		if (verticalSeparatorHeight < 0) {
			verticalSeparatorHeight = 0F;
		}

		if (isFree) {
			// Centres the button under the separator's width; the separator is then centred on the
			// button's vertical middle.
			float leftOffset = intBounds.left + ((purchaseSeparatorBitmap.getWidth() - takeButton.getWidth()) / 2F);
			takeButton.load(intBounds, density, leftOffset, verticalSeparatorHeight, ScalingButton.ALIGNMENT.BOTTOM_LEFT);
			ySeparator = takeButton.getY() + (takeButton.getHeight() / 2F) - purchaseSeparatorBitmap.getHeight() / 2F;
		} else {
			float leftOffset = (purchaseSeparatorBitmap.getWidth() - purchaseButton.getCurrentWidth()) / 2F;
			purchaseButton.load(intBounds, density, leftOffset, -verticalSeparatorHeight, ToggleButton.ALIGNMENT.BOTTOM_LEFT);
			ySeparator = purchaseButton.getY() + (purchaseButton.getCurrentHeight() / 2F) - purchaseSeparatorBitmap.getHeight() / 2F;
		}

		xSeparator = renderingBounds.left;
		// The separator width sets the width of the whole view, and this value is returned as its
		// right edge.
		float boundsRight = xSeparator + purchaseSeparatorBitmap.getWidth();
		float priceBottom = 0F;

		if (isFree) {
			xFree = renderingBounds.left + (purchaseSeparatorBitmap.getWidth() / 2F);
			// drawText takes the baseline, so adding priceHeight puts the label's bottom one gap
			// below the top, e.g. top 100, gap 20, height 30 gives baseline 150.
			yFree = renderingBounds.top + verticalSeparatorHeight + priceHeight;

			priceBottom = yFree;
		} else {
			if (currencyViewManager != null) {
				currencyViewManager.setBounds((int) renderingBounds.left, (int) renderingBounds.top + verticalSeparatorHeight, purchaseSeparatorBitmap.getWidth(), (int) currencyViewManager.getBounds().height(), true);
				priceBottom = currencyViewManager.getBounds().bottom;
			}
		}

		if (isQuantityVisible) {
			// Sets quantity back to 1 and recomputes the price for each new item. When the
			// quantity UI is hidden, the press handler forces quantity 1 instead.
			resetQuantity();

			// The quantity UI starts one gap below the bottom of the price and runs to the bottom
			// of the bounds.
			Rect quantityBounds = new Rect((int) renderingBounds.left, (int) (priceBottom + verticalSeparatorHeight), (int) boundsRight, (int) renderingBounds.bottom);
			loadQuantityUI(quantityBounds);
			isQuantityVisible = true;
		}

		return boundsRight;
	}

	/**
	 * Loads the quantity UI in accordance to input parameters.
	 * 
	 * @param bounds Rect; desired rendering bounds for quantity UI
	 */
	private void loadQuantityUI(Rect bounds) {
		// Created once and reused; only their positions are reloaded on each update.
		if (lessButton == null || moreButton == null) {
			lessButton = new ScalingButton(context, R.drawable.dialog_shop_less);
			moreButton = new ScalingButton(context, R.drawable.dialog_shop_more);
		}

		xQuantityBg = bounds.left + ((bounds.width() - quantityBg.getWidth()) / 2F);
		yQuantityBg = bounds.top;

		//measure all digits so the text height is the same for any quantity
		String temp = "0123456789";
		Rect tempTextBounds = new Rect();
		quantityAndFreePaint.getTextBounds(temp, 0, temp.length(), tempTextBounds);

		xQuantity = xQuantityBg + (quantityBg.getWidth() / 2F);
		// The baseline is placed so the digit glyph box is vertically centred in the background,
		// e.g. background 60 and digits 42 give a baseline at top + 51.
		yQuantity = yQuantityBg + quantityBg.getHeight() - (quantityBg.getHeight() - tempTextBounds.height()) / 2F;

		float yBGCenter = yQuantityBg + (quantityBg.getHeight() / 2F);

		// The button centres sit 25 and 124 density-scaled pixels from the background's left edge,
		// vertically centred on it.
		lessButton.load(bounds, density, xQuantityBg + (25F * (density)), yBGCenter, ScalingButton.ALIGNMENT.CENTER);
		moreButton.load(bounds, density, xQuantityBg + (124F * (density)), yBGCenter, ScalingButton.ALIGNMENT.CENTER);
	}

	/**
	 * Handles presses on the quantity buttons and the purchase or take button.
	 * 
	 * @param event MotionEvent; touch event
	 * @return boolean; true if the event was consumed
	 */
	public boolean onTouchEvent(MotionEvent event) {

		boolean isConsumed = false;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (isQuantityVisible) {
				// The quantity buttons are tested first; a hit consumes the event and skips the
				// purchase or take button.
				if (lessButton != null && lessButton.onTouchEvent(event)) {
					updateQuantity(-1);
					isConsumed = true;
					break;
				} else if (moreButton != null && moreButton.onTouchEvent(event)) {
					updateQuantity(1);
					isConsumed = true;
					break;
				}
			}

			boolean purchasePressOccurred = false;

			if (isFree && takeButton != null) {
				purchasePressOccurred = takeButton.onTouchEvent(event);
			} else if (purchaseButton != null) {
				purchasePressOccurred = purchaseButton.onTouchEvent(event);
			}

			if (purchasePressOccurred) {
				// With the quantity UI hidden, exactly one unit is bought whatever quantity is
				// stored.
				int tempQuantity = quantity;
				if (!isQuantityVisible) {
					tempQuantity = 1;
				}

				currentItem.setQuantity(tempQuantity);

				// The dialog hides on any press; the purchase event fires only when the item is
				// affordable.
				parentView.hide();

				if (hasEnoughCurrency) {
					PetEventManager.getInstance().onShopInventoryItemPurchasedEvent(currentItem);
				}

				isConsumed = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			// UP goes to every visible button without a hit test so each can leave its pressed
			// state. UP is never reported as consumed.
			if (isQuantityVisible) {
				if (lessButton != null) {
					lessButton.onTouchEvent(event);
				}

				if (moreButton != null) {
					moreButton.onTouchEvent(event);
				}
			}
			if (isFree && takeButton != null) {
				takeButton.onTouchEvent(event);
			} else if (purchaseButton != null) {
				purchaseButton.onTouchEvent(event);
			}
			break;
		}

		return isConsumed;
	}

	/**
	 * Sets the alpha value for all maintained paints and the currency view manager.
	 * 
	 * @param newAlpha int; desired new alpha value
	 */
	public void setAlpha(int newAlpha) {
		if (quantityAndFreePaint != null) {
			quantityAndFreePaint.setAlpha(newAlpha);
		}

		if (paint != null) {
			paint.setAlpha(newAlpha);
		}

		if (currencyViewManager != null) {
			currencyViewManager.setAlpha(newAlpha);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.galnorex.lite.pet.view.DrawableManager#destroy()
	 */
	@Override
	public void destroy() {
		if (purchaseButton != null) {
			purchaseButton.destroy();
			purchaseButton = null;
		}

		if (takeButton != null) {
			takeButton.destroy();
			takeButton = null;
		}

		if (moreButton != null) {
			moreButton.destroy();
			moreButton = null;
		}

		if (lessButton != null) {
			lessButton.destroy();
			lessButton = null;
		}

		if (currencyViewManager != null) {
			currencyViewManager.destroy();
			currencyViewManager = null;
		}

		// After destroy, load and update must run again before draw or touch handling.
		recycle(purchaseSeparatorBitmap);
		purchaseSeparatorBitmap = null;

		recycle(quantityBg);
		quantityBg = null;
	}
}
