/*
 * Draws an animated inventory overlay in which divider bitmaps slide in from off screen to form a
 * grid of boxes. Item bitmaps go into the boxes, and exit, menu, scroll and buy buttons plus two
 * currency views sit in the header and bottom rows. load() must run first, because it builds the
 * divider position arrays that drawing, layout and touch hit-testing all index into.
 * showInventory() hands a new item list to the next draw() through newItemBeans; hideInventory()
 * only starts the reverse animation, and drawInventory() clears showInventory and notifies the
 * scene once every divider is off screen. acquireItem() runs a separate animation in which one
 * item flies off screen framed by four dividers, then reports the acquisition.
 */
package com.galnorex.lite.pet.view.inventory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.InstructionManager.INSTRUCTION;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.control.billing.DefaultBillingManager;
import com.galnorex.lite.pet.control.billing.DefaultBillingResources.PURCHASABLE_ITEM;
import com.galnorex.lite.pet.control.util.ApiUtil;
import com.galnorex.lite.pet.control.util.SafeArray;
import com.galnorex.lite.pet.model.InventoryManager.INVENTORY_FUNCTION;
import com.galnorex.lite.pet.model.Resources;
import com.galnorex.lite.pet.model.items.AdBean;
import com.galnorex.lite.pet.model.items.ItemBean;
import com.galnorex.lite.pet.model.items.ItemBean.ItemTypes;
import com.galnorex.lite.pet.view.DrawableManager;
import com.galnorex.lite.pet.view.components.ParticleManager;
import com.galnorex.lite.pet.view.components.RotateComponent;
import com.galnorex.lite.pet.view.environment.scenes.SceneEventListener;

public class InventoryManager extends DrawableManager {
	
	/**
	 * Base box size in density-independent units; load() multiplies it by density to decide how
	 * many rows and columns fit.
	 */
	private static final float ITEM_BOX_WIDTH = 70;
	private static final float ITEM_BOX_HEIGHT = 70;
	/**
	 * Speed multiplier for every slide: a step is distance/30*8, so a divider covers its whole
	 * path in 30/8 = 3.75, that is 4 frames.
	 */
	private static final int FRAME_RATE_PROPORTION = 8;
	/**
	 * Reference height used to scale the vertical divider bitmap
	 */
	public static final float VERTICAL_DIVIDER_DEFAULT_HEIGHT = 345;
	/**
	 * Reference width used to scale the horizontal divider bitmap
	 */
	public static final float HORIZONTAL_DIVIDER_VISIBLE_WIDTH = 480;
	
	/**
	 * Recomputed in load() as the base size times density; only used to count dividers, while
	 * actual box sizes come from the divider spacing.
	 */
	private float itemBoxWidth = ITEM_BOX_WIDTH;
	private float itemBoxHeight = ITEM_BOX_HEIGHT;
	
	/**
	 * Copy of the surface from the last load(); it sizes the grid, the grabber motion and the
	 * particle manager.
	 */
	private Rect validSurfaceRect = new Rect();
	private float density = 1;
	private static final int TEXT_SIZE = 12;
	private static final int SMALLER_TEXT_SIZE = 11;
	private Bitmap horizontalDivider = null;//horizontal divider
	private Bitmap verticalDivider = null;//vertical divider
	private Paint dividerPaint = new Paint();
	/**
	 * Item currently flying away after acquireItem(); while it is non-null, further acquireItem()
	 * calls return false and draw() shows this animation when the inventory is hidden.
	 */
	private ItemBean transitionalItemBean = null;
	/**
	 * Positions and per-frame steps of the four dividers framing the flying item; a delta of zero
	 * means that divider has reached its resting place.
	 */
	private float transitionXTopDivider = 0, transitionXBottomDivider = 0;
	private float transitionXTopDelta = 0, transitionXBottomDelta = 0;
	private float transitionYLeftDivider = 0, transitionYRightDivider = 0;
	private float transitionYLeftDelta = 0, transitionYRightDelta = 0;
	private Bitmap exitBitmap = null;
	private float xExitBitmap = 0, yExitBitmap = 0;
	private Matrix exitButtonMatrix = new Matrix();
	private boolean showMenuButton = false;
	private Bitmap menuBitmap = null;
	private float xMenuBitmap = 0, yMenuBitmap = 0;
	private Matrix menuButtonMatrix = new Matrix();
	private Paint paint = new Paint();
	private int buttonAlpha = 0;
	/**
	 * Button fade step: 0 to 255 takes 4 frames (4*64 = 256, clamped to 255).
	 */
	private final int buttonAlphaDelta = 64;
	
	/**
	 * STATIC means no animation is running, and only then does onTouchEvent react.
	 */
	private enum ANIMATE_STATE {STATIC,HIDE,SHOW};
	
	/**
	 * Defines the different inventory themes that can be visually represented.
	 *
	 */
	public static enum THEME {
		/**
		 * Each constant bundles drawable ids and two ARGB text colours; load() and the icon
		 * loaders read the ids of the current theme.
		 */
		DEFAULT (R.drawable.horizontal_divider, R.drawable.vertical_divider, R.drawable.inventory_left, 
				R.drawable.inventory_exit, R.drawable.menu_icon_blue, R.drawable.ad_bg, R.drawable.currency_icon, 
				0xffbae4ef, R.drawable.currency_premium_icon, 0xfffed501),
		GREEN (R.drawable.horizontal_divider_1, R.drawable.vertical_divider_1, R.drawable.inventory_left_1, 
				R.drawable.inventory_exit_1, R.drawable.menu_icon_green, R.drawable.ad_bg_1, R.drawable.currency_icon_1, 
				0xff5e7b39, R.drawable.currency_premium_icon, 0xffffd70f);
		
		public int horizontalDividerId = 0, verticalDividerId = 0, scrollLeftId = 0, exitId = 0, menuId = 0, 
				adBgId = 0, currencyIconId = 0, currencyFontColor = 0; 
		public int premiumCurrencyIconId = 0, premiumCurrencyFontColor = 0;
		
		THEME(int phorizontalDividerId, int pverticalDividerId, int pscrollLeftId, int pexitId, int pMenuId, int padBdId, int pCurrencyIconId, int fontColor, int pPremiumCurrencyId, int pPremiumCurrencyFontColor) {
			
			horizontalDividerId = phorizontalDividerId;
			verticalDividerId = pverticalDividerId;
			scrollLeftId = pscrollLeftId;
			exitId = pexitId;
			menuId = pMenuId;
			adBgId = padBdId;
			currencyIconId = pCurrencyIconId;
			currencyFontColor = fontColor;
			premiumCurrencyIconId = pPremiumCurrencyId;
			premiumCurrencyFontColor = pPremiumCurrencyFontColor;
		}
		
		/**
		 * A null type gives DEFAULT and the furniture-like types give GREEN; every other type also
		 * falls to DEFAULT.
		 */
		public static THEME getTheme (ItemTypes inventoryType) {
			
			THEME newTheme;
			if (inventoryType == null)
				newTheme = THEME.DEFAULT;
			else {
				
				switch (inventoryType) {
				
				case PICTURE:
				case RUG:
				case BED:
				case LAMP:
				case POT:
					newTheme = THEME.GREEN;
					break;
				default:
					newTheme = THEME.DEFAULT;
					break;
				}
			}
			
			return newTheme;
		}
	}
	
	/**
	 * Background dim step: alpha climbs 32 per frame up to 128, so the dim fades in over 4 frames.
	 */
	private final int alphaDelta = 32;
	private Matrix matrix = new Matrix();
	/**
	 * True from a successful showInventory() until the hide animation finishes, not merely until
	 * hideInventory() is called.
	 */
	private boolean showInventory = false;
	private ANIMATE_STATE animateState = ANIMATE_STATE.STATIC;
	private Paint textPaint = new Paint(), smallerTextPaint = new Paint(), adTextPaint = new Paint();
	private Paint purchaseableCurrencyTextPaint = new Paint(), infinityTextPaint = new Paint();
	private Paint messageTextPaint = new Paint();
	private String message = "";
	
	/**
	 * itemBeans is the list being drawn; newItemBeans holds a list from showInventory() until
	 * drawItems() swaps it in on the next frame.
	 */
	private SafeArray<ItemBean> itemBeans = new SafeArray<ItemBean>();
	private SafeArray<ItemBean> newItemBeans = null;
	private Paint transitionPaint = new Paint();
	
	/**
	 * Per-divider arrays built by load(): vertical dividers move along y by yDelta and horizontal
	 * ones along x by xDelta; a vertical divider's x and a horizontal one's y stay fixed.
	 */
	private float[] xVerticalDivider = null;
	private float[] yVerticalDivider = null;
	private float[] xDelta = null;
	private float[] xHorizontalDivider = null;
	private float[] yHorizontalDivider = null;
	private float[] yDelta = null;
	/**
	 * Resting x of every horizontal divider and resting y of the vertical dividers listed in
	 * yCenteredIndicies, so the bitmaps end centred on the surface.
	 */
	private float xCentered = 0;
	private float yCentered = 0;
	private float xMessage = 0, yMessage = 0;
	/**
	 * Touches and list swaps set the request flag; drawItems() copies it into reinitializeItems
	 * for one frame and clears it, so layout is redone once per request.
	 */
	private boolean reinitializeItems = true, reinitializeItemsRequest = true;
	/**
	 * y of the second horizontal divider; inner vertical dividers stop here so they do not cut
	 * through the header row.
	 */
	private float yTopOffset = 0;
	/**
	 * Indices of the vertical dividers that rest at yCentered and span the full height; load()
	 * fills them with the first and the last two.
	 */
	private int[] yCenteredIndicies = new int[3];
	private int alpha = 0;
	/**
	 * Current page: items from visibleItemIndex up to visibleItemIndex+visibleItemCount are drawn
	 * and hit-tested, with visibleItemCount set by load() as columns times usable rows.
	 */
	private int visibleItemIndex = 0, visibleItemCount = 0;
	private SceneEventListener sceneEventListener = null;
	private CurrencyViewManager currencyManager = null, premiumCurrencyManager = null;
	private Bitmap buyButtonBitmap = null;
	private boolean showBuyButton = true;
	private RotateComponent pendingPurchaseDrawable = null;
	private float xBuyButton = 0, yBuyButton = 0;
	private PURCHASABLE_ITEM tempPurchaseableType = null;
	/**
	 * Replaced in the constructor by the resource string drawn for the infinite currency offer.
	 */
	private String infinitySymbol = "infinity";
	
	private Bitmap scrollLeftBitmap = null;
	private float xScrollLeftBitmap = 0, yScrollLeftBitmap = 0;
	private Bitmap scrollRightBitmap = null;
	private float xScrollRightBitmap = 0, yScrollRightBitmap = 0;
	private Matrix leftScrollButtonMatrix = new Matrix();
	private Matrix rightScrollButtonMatrix = new Matrix();
	
	private THEME theme = THEME.DEFAULT;
	
	private ParticleManager magicParticleManager = null;

	private boolean showMessage = false;
	
	private ItemBean tmpBean = null;
	private AdBean tmpAdBean = null;
	
	/**
	 * Constructor
	 * @param context The context used for the drawable manager
	 */
	public InventoryManager(Context context, SceneEventListener listener) {
		
		// Sets up paints only; bitmaps and layout wait for load(), which needs the surface size.
		super(context);
		
		sceneEventListener = listener;

		
		// This paint draws the buttons and item bitmaps, and drawInventory() animates its alpha
		// for the fade.
		paint.setFilterBitmap(true);
		paint.setAntiAlias(true);
		transitionPaint.setFilterBitmap(true);
		dividerPaint.setFilterBitmap(true);

		
		// Quantity and price text is right-aligned so it can be drawn at the box's right edge,
		// xInventoryCountRight.
		textPaint.setTextAlign(Paint.Align.RIGHT);
		textPaint.setAntiAlias(true);
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		textPaint.setColor(Color.WHITE);
		
		smallerTextPaint.setTextAlign(Paint.Align.RIGHT);
		smallerTextPaint.setAntiAlias(true);
		smallerTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
		smallerTextPaint.setColor(Color.WHITE);
		
		adTextPaint.setTextAlign(Paint.Align.LEFT);
		adTextPaint.setAntiAlias(true);
		adTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
		adTextPaint.setColor(Color.WHITE);
		

		purchaseableCurrencyTextPaint.setTextAlign(Paint.Align.LEFT);
		purchaseableCurrencyTextPaint.setAntiAlias(true);
		purchaseableCurrencyTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
		purchaseableCurrencyTextPaint.setColor(THEME.DEFAULT.currencyFontColor);
		
		infinityTextPaint.setTextAlign(Paint.Align.LEFT);
		infinityTextPaint.setAntiAlias(true);
		infinityTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
		infinityTextPaint.setColor(THEME.DEFAULT.currencyFontColor);
		
		messageTextPaint.setTextAlign(Paint.Align.CENTER);
		messageTextPaint.setAntiAlias(true);
		messageTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
		messageTextPaint.setColor(0xffff3134);
		
		// Two currency views, one bound to the regular credits balance and one to the premium
		// balance; load() positions them in the header row.
		currencyManager = new CurrencyViewManager(context, true, PetEventManager.getInstance().getCurrencyManager().getCreditsBalanceManager());
		premiumCurrencyManager = new CurrencyViewManager(context, true, PetEventManager.getInstance().getCurrencyManager().getPremiumCredisBalanceManager());
		
		infinitySymbol = Resources.getInfinityString();
		
	}
	
	/**
	 * Draws the inventory
	 */
	public void draw(Canvas canvas) {
		
		// The open inventory takes priority; the grabber animation is drawn only while the
		// inventory is hidden and an item is in flight.
		if (showInventory) {
			
			drawInventory(canvas);
		}
		else if (transitionalItemBean != null) {
			
			drawItemGrabber(canvas);
		}
		
		// Particles are drawn last, on top of either view, across the whole canvas.
		if (magicParticleManager != null) {
			
			magicParticleManager.draw(canvas, 0, 0, canvas.getWidth(), canvas.getHeight());
		}
	}
	
	/**
	 * Advances and draws one frame of the acquire animation: the item moves by its motion vector,
	 * and the four dividers follow it and slide toward their centred resting spots.
	 */
	private void drawItemGrabber(Canvas canvas) {
		
		// The position is advanced inside the draw call, so the item moves one motion vector per
		// frame.
		canvas.drawBitmap(transitionalItemBean.bitmap, transitionalItemBean.x+=transitionalItemBean.motionVectorX, transitionalItemBean.y+=transitionalItemBean.motionVectorY, transitionPaint);
		//draw divider parts with cute motion
		//left
		matrix.reset();
		// Left and right dividers hug the item's sides horizontally while sliding vertically
		// toward yCentered.
		matrix.postTranslate(transitionalItemBean.x-verticalDivider.getWidth(), transitionYLeftDivider);
		canvas.drawBitmap(verticalDivider,matrix,dividerPaint);
		//right
		matrix.reset();
		matrix.postTranslate(transitionalItemBean.x+transitionalItemBean.bitmap.getWidth(), transitionYRightDivider);
		canvas.drawBitmap(verticalDivider,matrix,dividerPaint);
		//top
		matrix.reset();
		// Top and bottom dividers hug the item's top and bottom edges while sliding horizontally
		// toward xCentered.
		matrix.postTranslate(transitionXTopDivider, transitionalItemBean.y-horizontalDivider.getHeight());
		canvas.drawBitmap(horizontalDivider,matrix,dividerPaint);
		//bottom
		matrix.reset();
		matrix.postTranslate(transitionXBottomDivider, transitionalItemBean.y+transitionalItemBean.bitmap.getHeight());
		canvas.drawBitmap(horizontalDivider,matrix,dividerPaint);
		
		// Each divider steps until it crosses its target, then snaps to it and sets its delta to
		// zero so it stops.
		if (transitionYLeftDelta != 0) {
			
			transitionYLeftDivider+=transitionYLeftDelta;
			
			if (transitionYLeftDelta > 0 && transitionYLeftDivider >= yCentered ||
					transitionYLeftDelta < 0 && transitionYLeftDivider <= yCentered) {
				
				transitionYLeftDelta = 0;
				transitionYLeftDivider = yCentered;
			}
		}
		
		if (transitionYRightDelta != 0) {
			
			transitionYRightDivider+=transitionYRightDelta;
			
			if ( transitionYRightDelta > 0  && transitionYRightDivider >= yCentered ||
					transitionYRightDelta < 0 && transitionYRightDivider <= yCentered)	{
				
				transitionYRightDelta = 0;
				transitionYRightDivider = yCentered;
			}
		}
		
		if (transitionXTopDelta != 0) {
			
			transitionXTopDivider+=transitionXTopDelta;
			if (transitionXTopDelta > 0 && transitionXTopDivider >= xCentered ||
					transitionXTopDelta < 0 && transitionXTopDivider <= xCentered) {
				transitionXTopDelta = 0;
				transitionXTopDivider = xCentered;
			}
		}
		
		if (transitionXBottomDelta != 0) {
			
			transitionXBottomDivider+=transitionXBottomDelta;
			if (transitionXBottomDelta > 0 && transitionXBottomDivider >= xCentered ||
					transitionXBottomDelta < 0 && transitionXBottomDivider <= xCentered) {
				transitionXBottomDelta = 0;
				transitionXBottomDivider = xCentered;
			}
		}
		
		
		// Once the item and its flanking divider are wholly past the left or right edge, the item
		// stops, the bottom divider is pushed right and the top one left at the grid slide speed.
		if (transitionalItemBean.x+transitionalItemBean.bitmap.getWidth()+verticalDivider.getWidth()<0 ||
				transitionalItemBean.x-verticalDivider.getWidth()>canvas.getWidth()) {
			
			transitionalItemBean.motionVectorX = 0;
			transitionalItemBean.motionVectorY = 0;
			
			transitionXBottomDivider+=((xCentered+horizontalDivider.getWidth())/(float)30)*FRAME_RATE_PROPORTION;
			transitionXTopDivider+=((xCentered+horizontalDivider.getWidth())/(float)30)*FRAME_RATE_PROPORTION*-1;
			
			// When both horizontal dividers have left the screen the acquisition is reported, the
			// item bitmap is recycled unless the bean marks it cached, and clearing the bean
			// allows the next acquireItem().
			if ((transitionXBottomDivider>canvas.getWidth() || transitionXBottomDivider+horizontalDivider.getWidth()<0) &&
					(transitionXTopDivider>canvas.getWidth() || transitionXTopDivider+horizontalDivider.getWidth()<0)) {
				
				PetEventManager.getInstance().onAcquiredItem(transitionalItemBean);
				
				if (!transitionalItemBean.isBitmapCached && transitionalItemBean.bitmap != null) {
					transitionalItemBean.bitmap.recycle();
				}
				
				transitionalItemBean = null;
			}
		}
	}
	
	/**
	 * Per-frame body of the open inventory: fades, buttons, currency views, divider animation,
	 * completion check, then items.
	 */
	private void drawInventory(Canvas canvas) {
		
		// SHOW raises the dim to 128 and the buttons to 255, and HIDE lowers both to 0; STATIC
		// leaves them as they are.
		switch (animateState) {
			
			case HIDE:
				alpha-=alphaDelta;
				
				if (alpha <=0) {
					alpha = 0;
				}
				
				buttonAlpha -= buttonAlphaDelta;
				
				if (buttonAlpha <= 0) {
					buttonAlpha = 0;
				}
				
				paint.setAlpha(buttonAlpha);
				break;
			
			case SHOW:
				alpha+=alphaDelta;
				
				if (alpha > 128) {
					alpha = 128;
				}
				
				buttonAlpha += buttonAlphaDelta;
				
				if (buttonAlpha >= 255) {
					buttonAlpha = 255;
				}
				
				paint.setAlpha(buttonAlpha);
				break;
				
			default://do nothing
				break;
		}
		
		canvas.drawARGB(alpha, 0, 0, 0);
		
		if (showMenuButton) {
			canvas.drawBitmap(menuBitmap, menuButtonMatrix, paint);
		}
		
		canvas.drawBitmap(exitBitmap, exitButtonMatrix, paint);
		canvas.drawBitmap(scrollLeftBitmap, leftScrollButtonMatrix, paint);
		canvas.drawBitmap(scrollRightBitmap, rightScrollButtonMatrix, paint);
		
		currencyManager.draw(canvas);
		premiumCurrencyManager.draw(canvas);
		
		// While a purchase is pending, a spinner created on first use replaces the buy button; the
		// buy button appears only on platforms with in-app purchase and when not hidden.
		if (DefaultBillingManager.isPurchasePending) {
			
			if (pendingPurchaseDrawable == null) {
				
				initPendingPurchaseDrawable();
			}
			
			pendingPurchaseDrawable.draw(canvas);
		}
		else if (Resources.PLATFORM.hasIAP && showBuyButton) {
			
			if (buyButtonBitmap == null) {
				
				initBuyButton();
			}
			
			canvas.drawBitmap(buyButtonBitmap, xBuyButton, yBuyButton, paint);
		}
		
		// Counts dividers that are at their target in this frame; when it reaches the total
		// divider count, the animation ends.
		int finishCount = 0;
		
		for (int i = 0; i < xHorizontalDivider.length; i++) {
			matrix.reset();
			canvas.drawBitmap(horizontalDivider, xHorizontalDivider[i], yHorizontalDivider[i], dividerPaint);

			switch (animateState) {
				case HIDE:
					// Hiding reverses each divider along its own delta, so it leaves by the side
					// it came from and counts as done once fully off screen.
					xHorizontalDivider[i]-=xDelta[i];
					if (xDelta[i] > 0 && xHorizontalDivider[i] <= horizontalDivider.getWidth()*-1 ||
							xDelta [i] < 0 && xHorizontalDivider[i] >= canvas.getWidth()) {
						finishCount++;
					}
					break;
				case SHOW:
					// Showing moves the divider toward xCentered and snaps it there on crossing,
					// so it also counts as done on every later frame of the animation.
					xHorizontalDivider[i]+=xDelta[i];
					if (xDelta[i] > 0 && xHorizontalDivider[i] >= xCentered ||
							xDelta[i] < 0 && xHorizontalDivider[i] <= xCentered) {
						xHorizontalDivider[i] = xCentered;
						finishCount++;
					}
					break;
				default:
					break;
			}
		}
		
		for (int i = 0; i < xVerticalDivider.length; i++) {
			matrix.reset();
			canvas.drawBitmap(verticalDivider, xVerticalDivider[i], yVerticalDivider[i], dividerPaint);
			switch (animateState) {
			case HIDE:
				yVerticalDivider[i]-=yDelta[i];
				if (yDelta[i] > 0 && yVerticalDivider[i] <= verticalDivider.getHeight()*-1 ||
						yDelta[i] < 0 && yVerticalDivider[i] >= canvas.getHeight()) {
					finishCount++;
				}
				break;
			case SHOW:
				yVerticalDivider[i]+=yDelta[i];
				
				// Centred vertical dividers rest at yCentered; the others rest at yTopOffset,
				// leaving the header row open for the currency views.
				if (isVerticalDividerCentered(i)) {
				
				if (yDelta[i] > 0 && yVerticalDivider[i] >= yCentered ||
						yDelta[i] < 0 && yVerticalDivider[i] <= yCentered) {
					yVerticalDivider[i] = yCentered;
					finishCount++;
				}
				} else {
					
					if (yDelta[i] > 0 && yVerticalDivider[i] >= yTopOffset ||
							yDelta[i] < 0 && yVerticalDivider[i] <= yTopOffset) {
						yVerticalDivider[i] = yTopOffset;
						finishCount++;
					}
					
				}
				break;
			default:
				break;
			}
		}
		
		// In STATIC nothing moves and the count stays 0, so this only fires at the end of SHOW or
		// HIDE; ending a HIDE clears showInventory and tells the scene.
		if (finishCount >= yVerticalDivider.length+xHorizontalDivider.length) {
			if (animateState == ANIMATE_STATE.HIDE) {
				showInventory = false;
				//notify scene
				sceneEventListener.inventoryHideAnimationCompleted();
			}
			animateState = ANIMATE_STATE.STATIC;
		}
		
		// Items are drawn after the dividers so they appear on top of the grid.
		drawItems(canvas);
	}
	
	/**
	 * Linear search over the three stored indices.
	 */
	private boolean isVerticalDividerCentered(int yIndex) {
		
		boolean result = false;
		
		for (int i = 0; i < yCenteredIndicies.length; i++) {
			if (yIndex == yCenteredIndicies[i]) {
				result = true;
				break;
			}
		}
		
		return result;
	}
	
	private void drawItems(Canvas canvas) {
		
		// Swaps in the list from showInventory(); only AD bitmaps of the old list are released,
		// and a relayout is requested for the new items.
		if (newItemBeans != null) {
			
			SafeArray<ItemBean> tmp = itemBeans;
			itemBeans = newItemBeans;
			
			//safely clean up any ad items
			recycleNonCachedItems(tmp);
		
			newItemBeans = null;
			reinitializeItemsRequest = true;
		}
		
		
		
		// Latches the request for this frame and clears it, so a request made during the frame
		// applies on the next one.
		reinitializeItems = reinitializeItemsRequest;
		reinitializeItemsRequest = false;
		
		// Draws only the current page; for example, with 24 per page and visibleItemIndex 24,
		// items 24 to 47 are drawn, stopping early at the list end.
		for (int i = visibleItemIndex; i < visibleItemIndex+visibleItemCount &&
				i < itemBeans.size(); i++) {
			
			tmpBean = itemBeans.get(i);
			
			if (tmpBean != null) {
			
				// Layout and bitmap loading rerun after a page change or list swap, or when
				// recycle() has dropped an item's bitmap.
				if (reinitializeItems || tmpBean.bitmap == null) {
				
					initializeItem(tmpBean, i);
				}
			
				//draw and execute item motion
				tmpBean.x+=tmpBean.motionVectorX;
				tmpBean.y+=tmpBean.motionVectorY;
				
				canvas.drawBitmap(tmpBean.bitmap, tmpBean.x, tmpBean.y, paint);
				
				// Labels depend on item type: currency shows an amount or the infinity string to
				// the right of its icon plus a price or description at the box's bottom right, ads
				// show their name clipped to the box, function and house items show nothing, and
				// the rest show a quantity except in the GREEN theme.
				switch (tmpBean.getItemType()) {
				case CURRENCY:
					tempPurchaseableType = (PURCHASABLE_ITEM)tmpBean.getItemSubType();
					
					if (tempPurchaseableType == PURCHASABLE_ITEM.GOLDEN_POOPS_INFINITY) {
						
						canvas.drawText(infinitySymbol, tmpBean.x+tmpBean.bitmap.getWidth()+1*density, tmpBean.y+tmpBean.bitmap.getHeight(), infinityTextPaint);
					}
					else {
						canvas.drawText(Integer.toString(tmpBean.getPrice()), tmpBean.x+tmpBean.bitmap.getWidth()+1*density, tmpBean.y+tmpBean.bitmap.getHeight(), purchaseableCurrencyTextPaint);
					}
						
					if (tempPurchaseableType.isPurchaseable) {
						canvas.drawText(tmpBean.getFormattedPrice(), tmpBean.xInventoryCountRight, tmpBean.yInventoryCount, textPaint);
					}
					else {
						canvas.drawText(tempPurchaseableType.description, tmpBean.xInventoryCountRight, tmpBean.yInventoryCount, smallerTextPaint);
					}
					break;
				case INVENTORY_FUNCTION:
				case HOUSE:
					break;
				case AD:
					tmpAdBean = (AdBean)tmpBean;
					
					canvas.save();
					// The clip spans the box width and reaches one divider height below the box,
					// so long ad names are cut at the box edges.
					canvas.clipRect(tmpAdBean.xInventoryCountLeft,tmpAdBean.y,tmpAdBean.xInventoryCountRight,tmpAdBean.yInventoryCountBottom);
					canvas.drawText(tmpAdBean.name, tmpAdBean.xInventoryCountLeft, tmpAdBean.yInventoryCount, adTextPaint);
					canvas.restore();
					break;
				default:
					  if (theme != THEME.GREEN) {
							canvas.drawText(Integer.toString(tmpBean.quantity), tmpBean.xInventoryCountRight, tmpBean.yInventoryCount, textPaint);
  						}
					break;
				
				}
			
			}
		}
		
		if (showMessage) {
		
			canvas.drawText(message, xMessage, yMessage, messageTextPaint);
		}
		
		// Cleared again so the flag never carries into the next frame.
		reinitializeItems = false;

		// showInventory is only false here on the last frame of a hide animation, so the bitmaps
		// of the hidden page are released at that moment.
		if (!showInventory) {
			recycle();
		}
	}
	
	/**
	 * Releases bitmaps of furniture and currency items only; other types keep theirs, and
	 * drawItems() reloads any released bitmap when it next draws the item.
	 */
	private void recycle() {
		
		if (itemBeans != null) {
			
			for (int i = 0; i < itemBeans.size(); i++) {
				
				final ItemBean item = itemBeans.get(i);
				
				if (item != null) {
					
					switch (item.itemType) {
					case PICTURE:
					case RUG:
					case BED:
					case LAMP:
					case POT:
					case CURRENCY:
						if (item.bitmap != null && !item.bitmap.isRecycled()) {
							
							item.bitmap.recycle();
							item.bitmap = null;
						}
					}
					
				}
			}
		}
	}
	
	/**
	 * Loads the item's bitmap if needed and computes its position and label anchors from the
	 * divider grid and its list index.
	 */
	private void initializeItem(ItemBean itemBean, int itemIndex) {
		
		// Interior box size is the spacing of the first two dividers minus the divider thickness,
		// and it is used for every cell.
		float boxWidth = xVerticalDivider[1]-xVerticalDivider[0]-verticalDivider.getWidth();
		float boxHeight = yHorizontalDivider[1]-yHorizontalDivider[0]-horizontalDivider.getHeight();
		
		//validate item bounding rect...
		if (itemBean.bitmap == null || itemBean.bitmap.isRecycled()) {
		
			final RectF dimensions = loadBitmapDimensions(itemBean.getDrawableId(), density);
			
			// An oversize bitmap is scaled by the smaller of the two fit ratios, keeping its
			// aspect ratio; for example, a 200x100 image in a 100x80 box gets min(0.5, 0.8) = 0.5
			// and becomes 100x50.
			if (dimensions.width() > boxWidth || dimensions.height() > boxHeight) {
		
				float scale = boxWidth/dimensions.width();
				final float tempScale = boxHeight/dimensions.height();
		
				if (tempScale < scale) scale = tempScale;
		
				itemBean.bitmap = loadScaledBitmap(itemBean.getDrawableId(), false, scale, scale);
			}
			else {
				
				itemBean.bitmap = loadBitmap(itemBean.getDrawableId());
			}
		}
		
		//make sure we don't exceed any arrays!
		final int xIndex = itemIndex%(xVerticalDivider.length-1);
		int horizontalDividerCount = (yHorizontalDivider.length-3);
		
		if (horizontalDividerCount <= 0) {
			horizontalDividerCount = 1;
		}
		
		final int yIndex = (itemIndex/(xVerticalDivider.length-1))%horizontalDividerCount+1;//just roll for now...
		
		if (xIndex >= 0 && xIndex < xVerticalDivider.length && yIndex < yHorizontalDivider.length) {
			
			switch (itemBean.itemType) {
			case CURRENCY:
				// Currency icons sit flush left to leave room for the amount drawn to their right;
				// other items are centred horizontally.
				itemBean.x = xVerticalDivider[xIndex]+verticalDivider.getWidth();
				break;
			default:
				itemBean.x = xVerticalDivider[xIndex]+verticalDivider.getWidth()+(boxWidth-itemBean.bitmap.getWidth())/2;
				break;
			}
			
			itemBean.y = yHorizontalDivider[yIndex]+horizontalDivider.getHeight()+(boxHeight-itemBean.bitmap.getHeight())/2;

			// Label anchors: left and right interior edges, a baseline at the box bottom, and a
			// clip bottom one divider height lower for ad names.
			itemBean.xInventoryCountLeft = xVerticalDivider[xIndex]+verticalDivider.getWidth();
			itemBean.xInventoryCountRight =	xVerticalDivider[xIndex]+verticalDivider.getWidth()+boxWidth;
			itemBean.yInventoryCount = yHorizontalDivider[yIndex]+horizontalDivider.getHeight()+boxHeight;
			itemBean.yInventoryCountBottom = itemBean.yInventoryCount+horizontalDivider.getHeight();
		}
	}
	
	/**
	 * Currency and ad lists keep the current theme; any other type switches themes and reloads
	 * everything through load() only when the theme actually changes.
	 */
	private void updateTheme (ItemTypes newInventory) {
		
		if (newInventory != ItemBean.ItemTypes.CURRENCY && newInventory != ItemBean.ItemTypes.AD) {
		
			final THEME newTheme = THEME.getTheme(newInventory);
			
			if (!newTheme.equals(theme)) {
				theme = newTheme;
				load(validSurfaceRect, density);
			}
		}
	}
	
	/**
	 * Show the inventory
	 */
	public boolean showInventory(ItemTypes inventoryType) {
		
		boolean result = false;
		
		final SafeArray<ItemBean> retrievedItems = PetEventManager.getInstance().getInventoryItems(inventoryType, density);
		
		// The buy button is hidden once the infinite premium currency has been bought.
		showBuyButton = !PetEventManager.getInstance().getCurrencyManager().hasPurchasedInfinitePremiumCurrency();
		
		//load any changes in purchase status...
		PetEventManager.getInstance().getBillingManager().requestPurchaseInfo();
		
		if (inventoryType == ItemTypes.CURRENCY && (retrievedItems == null || retrievedItems.isEmpty())) {
			PetEventManager.getInstance().onNoPremiumCurrencyOffersAvailableEvent();
		}
		else {
			
			// The theme is updated first because load() may rebuild the grid and icon positions
			// that the following lines use.
			updateTheme(inventoryType);
			
			//update our exit button coords here...
			exitButtonMatrix.setTranslate(xExitBitmap, yExitBitmap);
		
			menuButtonMatrix.setTranslate(xMenuBitmap, yMenuBitmap);
			
			visibleItemIndex = 0;
			
			// The purchase message shows only on the currency list, only when billing is
			// supported, and only before any premium currency purchase.
			if (inventoryType == ItemTypes.CURRENCY && DefaultBillingManager.isBillingSupported) {
				
				showMessage = !PetEventManager.getInstance().getCurrencyManager().hasPurchasedPremiumCurrency();
			}
			else {
				showMessage = false;
			}
			
			// The list is not used directly; drawItems() swaps it in on the next frame, and the
			// page is reset to the first one.
			newItemBeans = retrievedItems;
			
			showInventory = true;
			animateState = ANIMATE_STATE.SHOW;
			
			// For a currency list the theme is unchanged, so which instruction completes depends
			// on the theme left by the previous list.
			switch (theme) {
			
			case DEFAULT:
				PetEventManager.getInstance().onInstructionCompleted(INSTRUCTION.INVENTORY_OPEN);
				break;
			default:
				PetEventManager.getInstance().onInstructionCompleted(INSTRUCTION.INVENTORY_FURNITURE);
				break;
			}
			
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Hide the inventory
	 */
	public void hideInventory() {
		
		PetEventManager.getInstance().onInstructionCompleted(INSTRUCTION.INVENTORY_OPEN);
		
		sceneEventListener.inventoryHideAnimationStarted();
		
		animateState = ANIMATE_STATE.HIDE;
		
	}
	
	/**
	 * Is inventory showing?
	 * @return True if the inventory is showing, false otherwise.
	 */
	public boolean isInventoryShowing() {
		
		return showInventory;
	}
	
	/**
	 * Creates the red sparkle particle manager on first use and runs a 30-frame effect.
	 */
	public void onMagicFailedEvent() {
		
		loadMagicParticles();
		magicParticleManager.setEffectFrameCount(30);
		
	}
	
	/**
	 * Opens the currency inventory through the scene when the visible buy button is hit;
	 * onTouchEvent ignores the result, so the other hit-tests still run.
	 */
	private boolean onBuyButtonTouch(MotionEvent event) {
		
		boolean result = false;
		
		if (buyButtonBitmap != null && showBuyButton) {
			
			if (isRectangleTouched(xBuyButton, yBuyButton, buyButtonBitmap.getWidth(), buyButtonBitmap.getHeight(), event)) {
				
				sceneEventListener.inventoryRequestOccured(ItemTypes.CURRENCY);
				
				result = true;
			}
		}
		
		return result;
	}
	
	/**
	 * Asks the scene for planet travel and closes the inventory.
	 */
	private void requestPlanetaryTravel() {
		
		sceneEventListener.planetTravelRequestOccured();
		hideInventory();
	}
	
	/**
	 * Touches are consumed only while the inventory is shown and not animating; then the method
	 * returns true even if nothing was hit.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		
		boolean result = false;
		
		if (showInventory && animateState == ANIMATE_STATE.STATIC) {
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			
			onBuyButtonTouch(event);
			
			// A pressed button is enlarged 10% around its centre as feedback; ACTION_UP resets
			// every button matrix to plain translation.
			if (isRectangleTouched(xExitBitmap, yExitBitmap, exitBitmap.getWidth(), exitBitmap.getHeight(), event)) {
				hideInventory();
				exitButtonMatrix.preScale(1.1f, 1.1f, exitBitmap.getWidth()/2, exitBitmap.getHeight()/2);
			}
			else if (isRectangleTouched(xScrollLeftBitmap, yScrollLeftBitmap, scrollLeftBitmap.getWidth(), scrollLeftBitmap.getHeight(), event)) {
				// Goes back only when a full previous page exists, for example from index 24 to 0
				// with 24 per page.
				if (visibleItemIndex-visibleItemCount >= 0) {
					visibleItemIndex-=visibleItemCount;
					leftScrollButtonMatrix.preScale(1.1f, 1.1f, scrollLeftBitmap.getWidth()/2, scrollLeftBitmap.getHeight()/2);
					reinitializeItemsRequest = true;
				}
			}
			else if (isRectangleTouched(xScrollRightBitmap, yScrollRightBitmap, scrollRightBitmap.getWidth(), scrollRightBitmap.getHeight(), event)) {
				// Goes forward while the next page would start inside the list; with 30 items and
				// 24 per page, 0 goes to 24, and 48 is refused.
				if (visibleItemIndex+visibleItemCount < itemBeans.size()) {
					visibleItemIndex+=visibleItemCount;
					rightScrollButtonMatrix.preScale(1.1f, 1.1f, scrollRightBitmap.getWidth()/2, scrollRightBitmap.getHeight()/2);
					reinitializeItemsRequest = true;
				}
			}
			else if (menuBitmap != null && isRectangleTouched(xMenuBitmap, yMenuBitmap, menuBitmap.getWidth(), menuBitmap.getHeight(), event)) {
				menuButtonMatrix.preScale(1.1f, 1.1f, menuBitmap.getWidth()/2, menuBitmap.getHeight()/2);
				sceneEventListener.onMenuRequestEvent();
				hideInventory();
			}
			else if (itemBeans != null) {
					
				// Uses the same cell mapping as initializeItem, but the hit box is the full
				// divider spacing starting at the divider itself.
				int horizontalDividerCount = (yHorizontalDivider.length-3);
				
				if (horizontalDividerCount <= 0) {
					horizontalDividerCount = 1;
				}
					
				for (int i = visibleItemIndex; i < visibleItemIndex+visibleItemCount && i < itemBeans.size(); i++) {
					final ItemBean itemBean = itemBeans.get(i);
					
					if (itemBean != null) {
						
						final float x = xVerticalDivider[i%(xVerticalDivider.length-1)];
						final float y = yHorizontalDivider[(i/(xVerticalDivider.length-1))%horizontalDividerCount+1];
						
						if (isRectangleTouched(x, y, 
								xVerticalDivider[1]-xVerticalDivider[0], 
								yHorizontalDivider[1]-yHorizontalDivider[0], 
								event)) {
							
							// Ads and the infinity offer are dropped with the inventory left open;
							// the video incentive and ordinary items are dropped and close it, and
							// the spaceship shortcut requests travel instead.
							switch (itemBean.getItemType()) {
							case AD:
								PetEventManager.getInstance().dropInventoryItem(itemBean);
								break;
							default:
								
								if (itemBean.getItemSubType() == PURCHASABLE_ITEM.GOLDEN_POOPS_VIDEO_AD_INCENTIVE) {
									
									PetEventManager.getInstance().dropInventoryItem(itemBean);
									hideInventory();
								}
								else if (itemBean.getItemSubType() == PURCHASABLE_ITEM.GOLDEN_POOPS_INFINITY) {
									PetEventManager.getInstance().dropInventoryItem(itemBean);
								}
								else if (itemBean.getItemSubType() == INVENTORY_FUNCTION.SPACESHIP_SHORTCUT) {
									
									requestPlanetaryTravel();
								}
								else {
									PetEventManager.getInstance().dropInventoryItem(itemBean);
									hideInventory();
								}
								break;
							}
							// Stops scanning after the first item hit.
							break;
						}
					}
				}
			}
			
			break;
		case MotionEvent.ACTION_UP:
			leftScrollButtonMatrix.setTranslate(xScrollLeftBitmap, yScrollLeftBitmap);
			rightScrollButtonMatrix.setTranslate(xScrollRightBitmap, yScrollRightBitmap);
			exitButtonMatrix.setTranslate(xExitBitmap, yExitBitmap);
			menuButtonMatrix.setTranslate(xMenuBitmap, yMenuBitmap);
			break;
		}
		
		result = true;
		}
		
		return result;
	}
	
	/**
	 * Builds the particle manager once, sized with the surface and density from the last load().
	 */
	private void loadMagicParticles() {
		
		//check for a valid rect for creating particle manager
		if (validSurfaceRect != null && magicParticleManager == null) {
		
			ParticleManager particleManager = new ParticleManager(context,
					new int[]{R.drawable.sparkle_red_small,R.drawable.sparkle_red_medium,R.drawable.sparkle_red_large}, 
					18,40,-4.5f,true,false,0,30);
		
			//initialize particle manager
			particleManager.load(validSurfaceRect, density);
		
			magicParticleManager = particleManager;
		}
	}
	
	/**
	 * Permanent resource loading
	 * @param surface The surface rectangle
	 * @param density The screen density
	 */
	@Override
	public void load (Rect surface, float density) {
		
		// Copies the surface so later changes to the caller's rect do not move the grid.
		validSurfaceRect = new Rect(surface);
		this.density = density;
		
		Bitmap previousBitmap = horizontalDivider;
		// Reloads the divider for the current theme and recycles the old one only after the
		// replacement is loaded.
		horizontalDivider = loadBitmap(theme.horizontalDividerId, false);
		
		if (previousBitmap != null && !previousBitmap.isRecycled()) {
			previousBitmap.recycle();
		}
		
		//Resize bitmap for horizontal scaling
		if (horizontalDivider.getWidth() < validSurfaceRect.width()) {
			
			float scale = validSurfaceRect.width()/HORIZONTAL_DIVIDER_VISIBLE_WIDTH;
			horizontalDivider = createScaledBitmap(horizontalDivider, scale, 1);
		}
		
		previousBitmap = verticalDivider;
		verticalDivider = loadBitmap(theme.verticalDividerId, false);
		
		//Resize bitmap for vertical scaling
		if (verticalDivider.getHeight() < validSurfaceRect.height()) {
			
			float scale = validSurfaceRect.height()/VERTICAL_DIVIDER_DEFAULT_HEIGHT;
			verticalDivider = createScaledBitmap (verticalDivider, 1, scale);
		}
		
		itemBoxWidth = ITEM_BOX_WIDTH * density;
		itemBoxHeight = ITEM_BOX_HEIGHT * density;
		
		if (previousBitmap != null && !previousBitmap.isRecycled()) {
			previousBitmap.recycle();
		}
		
		//count = (ysurface_length-divider_height)/dividerActivePixels
		//add room for counting top & bottom dividers
		//then divide by count-1 for determining motion
		int boxHeight = (int)itemBoxHeight;
		int totalHeight = validSurfaceRect.height()-horizontalDivider.getHeight();
		int dividerCount = totalHeight/boxHeight+1;
		int boxCount = dividerCount-1;
		
		xHorizontalDivider = new float[dividerCount];
		yHorizontalDivider = new float[dividerCount];
		xDelta = new float[dividerCount];

		//assume it should begin from center screen
		xCentered = (validSurfaceRect.width()-horizontalDivider.getWidth())/2;
		
		int i;
		for ( i = 0; i < boxCount; i++) {
			
			//start both left and right randomized
			if (Math.random() > 0.5) {
				//left
				xHorizontalDivider[i] = horizontalDivider.getWidth()*-1;
				xDelta[i] = (xCentered+horizontalDivider.getWidth())/(float)30*FRAME_RATE_PROPORTION;
			}
			else {
				//right (default)
				xHorizontalDivider[i] = validSurfaceRect.width();
				xDelta[i] = ((xCentered+horizontalDivider.getWidth())/(float)30*FRAME_RATE_PROPORTION)*-1;
			}
			
			
			yHorizontalDivider[i] = (totalHeight/boxCount)*i;
		}
		
		//final divider
		xHorizontalDivider[i] = horizontalDivider.getWidth()*-1;
		yHorizontalDivider[i] = totalHeight;
		xDelta[i] = (xCentered+horizontalDivider.getWidth())/(float)30*FRAME_RATE_PROPORTION;
		
		// Column layout uses no +1: width 1280, divider 10 and density 2 give 1270/140 = 9
		// dividers and 8 columns spaced 1270/8 = 158, with the last at 1270.
		int boxWidth = (int)itemBoxWidth;
		int totalWidth = validSurfaceRect.width()-verticalDivider.getWidth();
		dividerCount = totalWidth/boxWidth;
		boxCount = dividerCount-1;
		
		xVerticalDivider = new float[dividerCount];
		yVerticalDivider = new float[dividerCount];
		yDelta = new float[dividerCount];
		
		yCentered = (validSurfaceRect.height()-verticalDivider.getHeight())/2;
		// Inner vertical dividers rest on the second horizontal divider, below the header row.
		yTopOffset = yHorizontalDivider[1];
		
		for ( i = 0; i < boxCount; i++) {
			
			xVerticalDivider[i] = (totalWidth/boxCount)*i;
			
			//assume vertical dividers begin offscreen
			if (Math.random() > 0.5) {
				//top
				yVerticalDivider[i] = verticalDivider.getHeight()*-1;
				yDelta[i] = (yCentered+verticalDivider.getHeight())/(float)30*FRAME_RATE_PROPORTION;
			}
			else {
				//bottom (default)
				yVerticalDivider[i] = validSurfaceRect.height();
				yDelta[i] = ((yCentered+verticalDivider.getHeight())/(float)30*FRAME_RATE_PROPORTION)*-1;
			}
		}
		
		//final divider
		xVerticalDivider[i] = totalWidth;
		yVerticalDivider[i] = verticalDivider.getHeight()*-1;
		yDelta[i] = (yCentered+verticalDivider.getHeight())/(float)30*FRAME_RATE_PROPORTION;
		
		//Initialize item text paint
		textPaint.setTextSize(TEXT_SIZE*density);
		smallerTextPaint.setTextSize(SMALLER_TEXT_SIZE*density);
		adTextPaint.setTextSize(SMALLER_TEXT_SIZE*density);
		purchaseableCurrencyTextPaint.setTextSize(TEXT_SIZE*density*2);
		infinityTextPaint.setTextSize(TEXT_SIZE*density*3);
		
		messageTextPaint.setTextSize(18*density);
		
		// Centres the message: with an odd divider count it is the middle divider's centre, with
		// an even count the middle of the box right of divider (n-1)/2, for example index 4 of 9
		// or index 3 of 8.
		xMessage = xVerticalDivider[(xVerticalDivider.length-1)/2];
		
		if ((xVerticalDivider.length & 1) == 1) {
			xMessage+=verticalDivider.getWidth()/(float)2;
		}
		else {
			xMessage+=verticalDivider.getWidth()+boxWidth/(float)2;
		}
		
		// The message baseline sits on the bottom divider.
		yMessage = yHorizontalDivider[yHorizontalDivider.length-1];
		
		message = context.getResources().getString(R.string.inventoryAdPurchaseMessage);
		
		// The first and the last two vertical dividers bound the outer columns and span full
		// height; the inner ones stop at the header row, where the currency views lie.
		yCenteredIndicies[0] = 0;
		yCenteredIndicies[1] = dividerCount-2;
		yCenteredIndicies[2] = dividerCount-1;
		
		// Bitwise OR on booleans, so both sides are evaluated.
		showMenuButton = Resources.PLATFORM.alwaysShowMenuButton | ApiUtil.isInventoryMenuButtonRequired();
		
		// Currency views start right of the first column's divider, or right of the menu icon when
		// it is shown.
		float xCurrencyOffset = xVerticalDivider[0]+verticalDivider.getWidth();
		
		if (showMenuButton) {
			
			loadMenuIcon();
			
			xCurrencyOffset = xMenuBitmap+menuBitmap.getWidth();
		}
		
		final float padding = 3 * density;
		// The header row interior is split in half: regular currency on top, premium below with a
		// gap of twice the padding.
		final float currencyY = yHorizontalDivider[0]+horizontalDivider.getHeight() - padding;
		final float currencyHeight = (yHorizontalDivider[1]-yHorizontalDivider[0]-horizontalDivider.getHeight())/2;
		
		currencyManager.load(surface, density);
		currencyManager.updateTheme(theme);
		currencyManager.setBounds(xCurrencyOffset, currencyY, 
				xVerticalDivider[xVerticalDivider.length-2]-xVerticalDivider[0]-verticalDivider.getWidth(), 
				currencyHeight);

		premiumCurrencyManager.load(surface, density);
		premiumCurrencyManager.updateTheme(theme);
		premiumCurrencyManager.setBounds(xCurrencyOffset, currencyY+currencyHeight+padding*2, 
				xVerticalDivider[xVerticalDivider.length-2]-xVerticalDivider[0]-verticalDivider.getWidth(), 
				currencyHeight);
		
		visibleItemIndex = 0;
		// Page size is columns times rows minus three, the rows left after the header and bottom
		// button rows; 8 columns and 6 horizontal dividers give 8*3 = 24.
		visibleItemCount = (xVerticalDivider.length-1)*(yHorizontalDivider.length-3);
		
		// Icon placement reads the divider arrays, so it must follow the grid computation above.
		loadExitIcon();
		loadScrollingIcons();
		initBuyButton();
	}
	
	private void initBuyButton() {
		
		if (Resources.PLATFORM.hasIAP) {

			if (buyButtonBitmap == null) {
				buyButtonBitmap = loadBitmap(R.drawable.get_more);
			}
			
			// The right edge of the buy button sits 4 dp past the last column's left divider, and
			// the button is centred vertically in the header row.
			xBuyButton = xVerticalDivider[xVerticalDivider.length-2]-buyButtonBitmap.getWidth()+4*density;
			yBuyButton = yHorizontalDivider[0]+horizontalDivider.getHeight()+(yHorizontalDivider[1]-yHorizontalDivider[0]-horizontalDivider.getHeight()-buyButtonBitmap.getHeight())/2;
		}
	}
	
	private void initPendingPurchaseDrawable() {
		
		if (pendingPurchaseDrawable == null) {
			
			// Spinner centred over the header area at the last column, created once and kept until
			// destroy().
			pendingPurchaseDrawable = new RotateComponent(context, R.drawable.buy_pending, null);
			pendingPurchaseDrawable.loadCentered(
					validSurfaceRect, 
					density, 
					xVerticalDivider[xVerticalDivider.length-2], 
					yHorizontalDivider[0]+horizontalDivider.getHeight(), 
					yHorizontalDivider[1]
			);
			
			pendingPurchaseDrawable.setPeriod(-1);
			pendingPurchaseDrawable.setRotating(true);
		}
		
	}
	
	private void loadExitIcon() {
		
		Bitmap previousBitmap = exitBitmap;
		exitBitmap = loadBitmap (theme.exitId, false);
		
		if (previousBitmap != null && !previousBitmap.isRecycled()) {
			previousBitmap.recycle();
		}
		
		if (xVerticalDivider.length > 1) {
			// The exit icon is centred in the last column of the header row; the y formula equals
			// the midpoint of the row interior minus half the icon height.
			xExitBitmap = xVerticalDivider[xVerticalDivider.length-2]+(xVerticalDivider[1]-xVerticalDivider[0]-exitBitmap.getWidth()+verticalDivider.getWidth())/2;
		}
		
		if (yHorizontalDivider.length > 1) {
			yExitBitmap = yHorizontalDivider[1]+(yHorizontalDivider[0]-yHorizontalDivider[1]-exitBitmap.getHeight()+horizontalDivider.getHeight())/2;
		}
		
		exitButtonMatrix.setTranslate(xExitBitmap, yExitBitmap);
	}
	
	private void loadMenuIcon() {
		
		Bitmap previousBitmap = menuBitmap;
		menuBitmap = loadBitmap (theme.menuId, false);
		recycle(previousBitmap);
		
		if (xVerticalDivider.length > 1) {
			// The menu icon sits 7 dp left of the first column's interior, centred vertically like
			// the exit icon.
			xMenuBitmap = xVerticalDivider[0]+verticalDivider.getWidth()-7*density;
		}
		
		if (yHorizontalDivider.length > 1) {
			yMenuBitmap = yHorizontalDivider[1]+(yHorizontalDivider[0]-yHorizontalDivider[1]-menuBitmap.getHeight()+horizontalDivider.getHeight())/2;
		}
		
		menuButtonMatrix.setTranslate(xMenuBitmap, yMenuBitmap);
	}
	
	private void loadScrollingIcons() {
		
		Bitmap previousBitmap = scrollLeftBitmap;
		
		scrollLeftBitmap = loadBitmap(theme.scrollLeftId,false);
		
		if (previousBitmap != null && !previousBitmap.isRecycled()) {
			previousBitmap.recycle();
		}
		
		if (xVerticalDivider.length > 1) {
			// The left scroll button is centred in the first column of the bottom row.
			xScrollLeftBitmap = xVerticalDivider[0]+(xVerticalDivider[1]-xVerticalDivider[0]-scrollLeftBitmap.getWidth()+verticalDivider.getWidth())/2;
		}
		
		if (yHorizontalDivider.length > 1) {
			yScrollLeftBitmap = yHorizontalDivider[yHorizontalDivider.length-2]+(yHorizontalDivider[yHorizontalDivider.length-1]-yHorizontalDivider[yHorizontalDivider.length-2]-scrollLeftBitmap.getHeight()+horizontalDivider.getHeight())/2;
		}
		
		leftScrollButtonMatrix.setTranslate(xScrollLeftBitmap, yScrollLeftBitmap);
		
		//the right scroll button is the mirrored left one
		final Matrix flipMatrix = new Matrix();
		// Mirroring across x makes the right button from the left bitmap; it is then centred in
		// the last column of the bottom row.
		flipMatrix.setScale(-1, 1);
		
		previousBitmap = scrollRightBitmap;
		scrollRightBitmap = Bitmap.createBitmap(scrollLeftBitmap, 0, 0, scrollLeftBitmap.getWidth(), scrollLeftBitmap.getHeight(), flipMatrix, true);
		
		if (previousBitmap != null && !previousBitmap.isRecycled()) {
			previousBitmap.recycle();
		}
		
		if (xVerticalDivider.length > 1) {
			xScrollRightBitmap = xVerticalDivider[xVerticalDivider.length-2]+(xVerticalDivider[1]-xVerticalDivider[0]-scrollRightBitmap.getWidth()+verticalDivider.getWidth())/2;
		}
		
		if (yHorizontalDivider.length > 1) {
			yScrollRightBitmap = yHorizontalDivider[yHorizontalDivider.length-2]+(yHorizontalDivider[yHorizontalDivider.length-1]-yHorizontalDivider[yHorizontalDivider.length-2]-scrollRightBitmap.getHeight()+horizontalDivider.getHeight())/2;
		}
		
		rightScrollButtonMatrix.setTranslate(xScrollRightBitmap, yScrollRightBitmap);
	}
	
	/**
	 * Tell the inventory to drop an item based on the current texture, location, etc.
	 * @param itemBean The item bean that is to be dropped with the inventory drawable.
	 * @return True if the item was acquired, false otherwise.
	 */
	public synchronized boolean acquireItem(ItemBean itemBean) {
		
		boolean result = false;
		
		if (transitionalItemBean == null) {
			
			// The theme may change and reload the divider bitmaps, so this comes before their
			// sizes are read below.
			updateTheme(itemBean.itemType);
			
			result = true;
			transitionalItemBean = itemBean;
			
			//initial "locations"
			transitionXBottomDivider = horizontalDivider.getWidth()*-1;
			transitionXTopDivider = validSurfaceRect.width();
			transitionYLeftDivider = verticalDivider.getHeight()*-1;
			transitionYRightDivider = validSurfaceRect.height();
			//motion delta's (speed)
			transitionXBottomDelta = (xCentered+horizontalDivider.getWidth())/(float)30*FRAME_RATE_PROPORTION;
			transitionXTopDelta = transitionXBottomDelta*-1;
			transitionYLeftDelta = (yCentered+verticalDivider.getHeight())/(float)30*FRAME_RATE_PROPORTION;
			transitionYRightDelta = transitionYLeftDelta*-1;
			
			//motion vector is a % of width/height / frames/duration(ms)
			//add randomness
			transitionalItemBean.motionVectorX = validSurfaceRect.width()/(float)30;
			
			if (Math.random() > 0.5) {
				transitionalItemBean.motionVectorX*=-1;
			}
			
			transitionalItemBean.motionVectorY = (validSurfaceRect.height()/(float)30)*-1;
		}
		
		return result;
	}
	
	/**
	 * Destroy all loaded resources
	 */
	@Override
	public void destroy() {
		
		if (horizontalDivider != null) {
			horizontalDivider.recycle();
			horizontalDivider = null;
		}
		
		if (verticalDivider != null) {
			verticalDivider.recycle();
			verticalDivider = null;
		}
		
		if (exitBitmap != null) {
			exitBitmap.recycle();
			exitBitmap = null;
		}
		
		if (currencyManager != null) {
			currencyManager.destroy();
		}
		
		if (premiumCurrencyManager != null) {
			premiumCurrencyManager.destroy();
		}
		
		recycle(buyButtonBitmap);
		buyButtonBitmap = null;
		
		recycle(menuBitmap);
		menuBitmap = null;
		
		if (scrollLeftBitmap != null) {
			scrollLeftBitmap.recycle();
			scrollLeftBitmap = null;
		}
		
		if (scrollRightBitmap != null) {
			scrollRightBitmap.recycle();
			scrollRightBitmap = null;
		}
		
		if (magicParticleManager != null) {
			magicParticleManager.destroy();
			magicParticleManager = null;
		}
		
		if (pendingPurchaseDrawable != null) {
			pendingPurchaseDrawable.destroy();
			pendingPurchaseDrawable = null;
		}
		
		// Any exception while releasing item bitmaps is printed and swallowed, so destroy() always
		// returns normally.
		try {
		if (itemBeans != null) {
			
			for (int i = 0; i < itemBeans.size(); i++) {
				final ItemBean item = itemBeans.get(i);
				
				if (item != null && item.bitmap != null && !item.bitmap.isRecycled()) {
					item.bitmap.recycle();
					item.bitmap = null;
				}
			}
		}
		}
		catch (Exception e) {
			
			e.printStackTrace();
		}
	}
	
	/**
	 * Only AD items have their bitmaps released here; other item types keep theirs when a list is
	 * replaced.
	 */
	private void recycleNonCachedItems(SafeArray<ItemBean> items) {
		
		if (items != null) {
			
			for (int i = 0; i < items.size(); i++) {
				final ItemBean item = items.get(i);
				
				if (item != null) {
					
					switch (item.itemType) {
					case AD:
						recycle(item.bitmap);
						item.bitmap = null;
					}
				}
			}
		}
	}
	
	/**
	 * Stops drawing and hit-testing the buy button and asks the premium currency view to
	 * revalidate.
	 */
	public void hideBuyButton() {
		
		showBuyButton = false;
		
		if (premiumCurrencyManager != null) {
			
			premiumCurrencyManager.revalidate();
		}
	}
}
