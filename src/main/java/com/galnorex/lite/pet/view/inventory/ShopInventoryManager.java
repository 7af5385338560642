/*
 * Draws a shop's stock on three shelf bitmaps and turns touches into item focus, item info
 * requests and paging. load sizes the shelves from the surface and shop type, fetches the shop's
 * item list and, when there are more than nine items, adds two arrows and switches to pages of
 * seven; it must run before draw, and touches are ignored until it has. Each draw lazily loads the
 * visible page's bitmaps, lays them out shelf by shelf from the top shelf down, and recycles one
 * off-page bitmap per frame. An arrow press resets the layout state, so the next draw places the
 * new page from the top shelf again.
 */
package com.galnorex.lite.pet.view.inventory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.CurrencyManager;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.control.ShopManager;
import com.galnorex.lite.pet.model.items.ItemBean;
import com.galnorex.lite.pet.view.DrawableManager;

import java.util.ArrayList;
import java.util.Vector;

public class ShopInventoryManager extends DrawableManager {
    /**
     * With arrows a page holds 7 items (2 on the top shelf, 3 in the middle, 2 on the bottom);
     * without arrows it holds 9, 3 per shelf, as getMaxItemsPerShelf derives by integer division.
     */
    private static final int MAX_ITEMS_PER_VIEW_WITH_ARROWS = 7;
    private static final int MAX_ITEMS_PER_VIEW_WITHOUT_ARROWS = 9;
    /**
     * Scaled by the screen density in load to give minTouchWidthDIP.
     */
    private final float MIN_TOUCH_WIDTH = 40f;         // mDPs
    /**
     * A touched item is drawn enlarged for three frames: its counter is reset to 0 on touch, each
     * draw adds one, and it reverts once the counter passes 2.
     */
    private final int FOCUSED_ITEM_FRAME_COUNT = 2;
    private final float FOCUSED_ITEM_SCALE_FACTOR = 1.2f;
    /**
     * Alpha removed from a purchased item on each drawn frame of its fade-out.
     */
    private final int FADE_ALPHA_DELTA = 16;
    private final int SHELF_COUNT = 3;

    private boolean isInitialized = false;
    private Paint paint = new Paint();
    private Paint itemPaint = new Paint();
    private Matrix m = new Matrix();

    private Bitmap horizontalDividerBitmap = null;
    private float xHorizontalDivider = 0f;
    /**
     * Top edge of each shelf, filled in load; index 0 is the bottom shelf and higher indices sit
     * higher on screen.
     */
    private float yHorizontalDivider [] = new float [SHELF_COUNT]; 

    private boolean hasNavigationArrows = false;
    private Bitmap arrowLeftBitmap = null;
    private Bitmap arrowRightBitmap = null;
    private Matrix arrowLeftMatrix = new Matrix();
    private Matrix arrowRightMatrix = new Matrix();
    private float xLeftArrow = 0f;
    private float yLeftArrow = 0f;
    private float xRightArrow = 0f;
    private float yRightArrow = 0f;

    private Vector<ItemBean> itemBeans = null;
    /**
     * Potion-shop values serve only until load replaces them with values for the real shop type
     * and surface.
     */
    private float dividerXCoordinateDIP = ShopManager.SHOP_TYPE.POTIONS.shelfXCoordinate;
    private float bottomDividerYCoordinateDIP = ShopManager.SHOP_TYPE.POTIONS.bottomShelfYCoordinate;
    private float dividerYSeparationDIP = 60f;   //mDPs
    private float itemDividerYPositionDIP =  14f;//mDPs
    private float minTouchWidthDIP = 40f;         // mDPs
    private ShopManager.SHOP_TYPE shopType = ShopManager.SHOP_TYPE.POTIONS;
    private float density = 1.0f; 

    /**
     * Half-open range [start, end) of itemBeans shown on the current page; end may pass the list
     * size because every loop over it is also bounded by the size.
     */
    private int currentStartIndex = 0;
    private int currentEndIndex = currentStartIndex + 
    MAX_ITEMS_PER_VIEW_WITH_ARROWS;
    /**
     * Shelf that receives the items being laid out; it starts at the top shelf (2) and counts down
     * to 0.
     */
    private int currentShelfIndex = SHELF_COUNT - 1;
    private int initializedItemCountPerShelf = 0;
    /**
     * Items already given a shelf and y position but still waiting for fixupItems to assign their
     * x.
     */
    private ArrayList<ItemBean> fixupItems = new ArrayList<ItemBean>(SHELF_COUNT);

    public ShopInventoryManager(Context context, ShopManager.SHOP_TYPE shopType) {
        super(context);
        this.shopType = shopType;
        paint.setFilterBitmap(true);
        itemPaint.setFilterBitmap(true);
        itemPaint.setDither(true);
        hasNavigationArrows = false;
        isInitialized = false;
    }
    
    
    private synchronized boolean initializeItem(ItemBean tempBean, boolean alignCoordinates){
        boolean fixedUp = false;

        tempBean.bitmap = loadBitmap(tempBean.getDrawableId(), true);
        // Shrink items wider than a third of the usable shelf width
        if (tempBean.bitmap.getWidth() > (shopType.shelfUsableWidth * density) / 3f) {
            // Example: usable width 240 at density 1.5 gives a limit of 120; a 180 px wide bitmap
            // gets factor 2/3 and becomes 120 px wide, with the height scaled by the same factor
            // so the aspect ratio holds.
            float scaleFactor = ((shopType.shelfUsableWidth * density) / 3f) / tempBean.bitmap.getWidth();
            Bitmap sourceBitmap = tempBean.bitmap;
            tempBean.bitmap = Bitmap.createScaledBitmap(
                sourceBitmap, 
                (int) (sourceBitmap.getWidth() * scaleFactor),
                (int) (sourceBitmap.getHeight() * scaleFactor),
                true);
		    // createScaledBitmap can hand back the source itself, so the original is recycled only
		    // when a new bitmap was made.
		    if (sourceBitmap != tempBean.bitmap) {
                recycle(sourceBitmap);
		    }
        }
        
        // Make unavailable items appear greyed out.
        if (shopType == ShopManager.SHOP_TYPE.FURNITURE && tempBean.getCurrencyType() == CurrencyManager.CURRENCY_TYPE.NOT_FOR_SALE) {
            Bitmap sourceBitmap = tempBean.bitmap;
            switch(tempBean.getItemType()){
                case HOUSE:
                    tempBean.bitmap = createDeSaturatedBitmap(sourceBitmap, true);
                    break;
                default:
                    tempBean.bitmap = createDeSaturatedBitmap(sourceBitmap, false);
                    break;
            }
            // Only the desaturated copy is kept, so the loaded original is released at once.
            sourceBitmap.recycle();
        }

        // Alignment happens only on an item's first load. y puts the bitmap's bottom
        // itemDividerYPositionDIP below the shelf top so the item rests on the shelf; x is parked
        // just left of the screen until fixupItems spaces the shelf.
        if(alignCoordinates){
            tempBean.y = yHorizontalDivider[currentShelfIndex] + itemDividerYPositionDIP - tempBean.bitmap.getHeight();
            tempBean.x = tempBean.bitmap.getWidth() * -1;        
            fixupItems.add(tempBean);
            // Once the current shelf holds its quota (2 or 3 items) it is laid out at once and the
            // next shelf down becomes current; the true result tells draw that nothing is left
            // pending.
            if(++initializedItemCountPerShelf >= getMaxItemsPerShelf(currentShelfIndex) && currentShelfIndex >= 0) {
                fixupItems();
                fixedUp = true;
            }
        }
        return fixedUp;
    }

    /**
     * Called on every page change so the next draw lays out the new page starting with an empty
     * top shelf.
     */
    private synchronized void resetItemInitializer() {
        currentShelfIndex = SHELF_COUNT - 1;
        initializedItemCountPerShelf = 0;
        fixupItems.clear(); 
    }

    /**
     * Spreads the pending items across the current shelf with equal gaps before, between and after
     * them. Example: a 300 px shelf holding items 60, 60 and 60 wide leaves 120 px, so each of the
     * 4 gaps is 30 and the items start 30, 120 and 210 px from the shelf's left edge.
     */
    private void fixupItems() {
        float shopWidthSum = 0f;
        for (int i = 0; i < fixupItems.size(); ++i) {
            ItemBean tempBean = fixupItems.get(i);
            shopWidthSum += tempBean.bitmap.getWidth();
        }
        float xSeparation = (horizontalDividerBitmap.getWidth() - shopWidthSum) / (fixupItems.size() + 1);
        float startX = xHorizontalDivider;

        // Leave room for the navigation arrows on the shelves that hold them
        if (hasNavigationArrows) {
            if (currentShelfIndex == 0) {
                xSeparation = (xRightArrow - xHorizontalDivider - shopWidthSum) / (fixupItems.size() + 1);
                startX = xHorizontalDivider;
            }
            else if (currentShelfIndex == 2) {
                startX = xLeftArrow + arrowLeftBitmap.getWidth();
                xSeparation = (xHorizontalDivider + horizontalDividerBitmap.getWidth() -
                    xLeftArrow - arrowLeftBitmap.getWidth() - shopWidthSum) /
                    (fixupItems.size() + 1);
            }
        }

        for (int i = 0; i < fixupItems.size(); ++i) {
            ItemBean tempBean = fixupItems.get(i);
            tempBean.x = startX + xSeparation;
            startX = tempBean.x + tempBean.bitmap.getWidth();
        }

        // The bottom shelf stays current once reached; the counters are cleared so the next item
        // starts a new shelf.
        if (currentShelfIndex > 0) {
            currentShelfIndex--;
        }
        initializedItemCountPerShelf = 0;
        fixupItems.clear();
    }

    /**
     * Integer division gives 9 / 3 = 3 items per shelf, but 7 / 3 = 2 on the top and bottom
     * shelves, which share their space with an arrow.
     */
    private int getMaxItemsPerShelf(int shelfIndex) {
        if (!hasNavigationArrows || (shelfIndex != 0 && shelfIndex != 2)) 
            return MAX_ITEMS_PER_VIEW_WITHOUT_ARROWS / 3;
        else
            return MAX_ITEMS_PER_VIEW_WITH_ARROWS / 3;
    }

    public void draw(Canvas canvas) {
        
        // Draw the shelves
        for (int i = 0; i < SHELF_COUNT; ++i) {
            canvas.drawBitmap(horizontalDividerBitmap, xHorizontalDivider,
                yHorizontalDivider[i], paint);    
        }
        
        // The arrow matrices carry the press enlargement set in onTouchEvent until ACTION_UP
        // restores them.
        if (hasNavigationArrows) {
            itemPaint.setAlpha(255);    
            canvas.drawBitmap(arrowLeftBitmap, arrowLeftMatrix, itemPaint);
            canvas.drawBitmap(arrowRightBitmap, arrowRightMatrix, itemPaint);
        }

        int start = currentStartIndex;
        int end = currentEndIndex;
        
        // Perform a sweep across the items
        garbageSweep(start, end);
        
        // Items are visited in index order, so consecutive items fill the top shelf first and then
        // move down; the size check stops the loop on a short final page.
        for (int i = start; i < end && i >= 0 && i < itemBeans.size(); ++i) {
            ItemBean itemBean = (ItemBean) itemBeans.elementAt(i);
            //Force the initialization of bitmap
            if (itemBean.bitmap == null) {
                boolean fixedUp = initializeItem(itemBean, true);
                if (!fixedUp) {
                    // The last item of the page or of the list may leave its shelf part filled, so
                    // that shelf is laid out anyway. Example: 8 items without arrows fill shelves
                    // with 3, 3 and 2, and the final pair is placed after index 7 loads.
                    if ((i + 1) >= end || (i + 1) >= itemBeans.size()) {
                        fixupItems();
                    }
                }
            }
            else if (itemBean.bitmap.isRecycled()) {
                initializeItem(itemBean, false);
            }
            
            // Do any necessary drawing or animations
            switch (itemBean.drawState) {
                case IS_FOCUSED:
                    itemPaint.setAlpha(255);
                    m.reset();
                    m.preTranslate(itemBean.x, itemBean.y);
                    // The scale is applied about the item's bottom centre, so it grows upward and
                    // to both sides while its base stays on the shelf.
                    m.postScale(FOCUSED_ITEM_SCALE_FACTOR, FOCUSED_ITEM_SCALE_FACTOR,
                        itemBean.x + (itemBean.bitmap.getWidth() / 2.0f), itemBean.y + itemBean.bitmap.getHeight());
                    canvas.drawBitmap(itemBean.bitmap, m, itemPaint);
                    ++itemBean.focusedFrameCount;
                    if (itemBean.focusedFrameCount > FOCUSED_ITEM_FRAME_COUNT) {
                        itemBean.drawState = ItemBean.ITEM_DRAW_STATE.DEFAULT_DRAW_STATE;
                    }
                    break;
                case GONE:
                    break;
                case PURCHASED_ANIMATION:
                    // Example: an alpha of 255 stays visible for 15 frames (down to 15); the 16th
                    // subtraction gives -1 and the item becomes GONE, after which it is neither
                    // drawn nor touchable.
                    itemBean.alpha -= FADE_ALPHA_DELTA;
                    if (itemBean.alpha > 0) {
                        itemPaint.setAlpha(itemBean.alpha);    
                        canvas.drawBitmap(itemBean.bitmap, itemBean.x, itemBean.y, itemPaint);
                    }
                    else {
                        itemBean.drawState = ItemBean.ITEM_DRAW_STATE.GONE;
                    }
                    break;
                default:
                    itemPaint.setAlpha(255);
                    canvas.drawBitmap(itemBean.bitmap, itemBean.x, itemBean.y, itemPaint);
                    break;
            }
        }
    }

    /**
     * Checks one item in the list to see if it should be  
     * recycled to release some memory
     * 
     * @param start first visible index
     * @param end index after the last visible one
     */
    private int garbageIndex = 0;
    /**
     * Each call advances garbageIndex by one, wrapping at the list size, and recycles that item's
     * bitmap only when it lies outside [start, end); over size frames every off-page bitmap is
     * released once, while the visible ones are never touched.
     */
    private void garbageSweep(int start, int end) {
        /* Don't attempt to recycle a bitmap that is 
         * visible on the screen.
         */
        ++garbageIndex;
        if (garbageIndex >= itemBeans.size()) {
            garbageIndex = 0;
        }
        
        /*Checks to see if garbageIndex points at a bitmap that 
         * is being displayed. If it is, it doesn't recycle it.
         */
        if (garbageIndex < start || garbageIndex >= end) {
            ItemBean b = itemBeans.elementAt(garbageIndex);
            if (b != null && b.bitmap != null && !b.bitmap.isRecycled()) {
                b.bitmap.recycle();
            }
        }

    }


    public boolean onTouchEvent(MotionEvent event) {
        if (!isInitialized) return false;
        switch(event.getAction()) {

            case MotionEvent.ACTION_DOWN: 
                if (hasNavigationArrows) {
                    if (isRectangleTouched(xLeftArrow, yLeftArrow, 
                        arrowLeftBitmap.getWidth(), arrowLeftBitmap.getHeight(), event)) {
                        // The arrow is enlarged about its own bottom centre and then moved into
                        // place; ACTION_UP later resets it to a plain translation.
                        arrowLeftMatrix.setScale(FOCUSED_ITEM_SCALE_FACTOR,
                            FOCUSED_ITEM_SCALE_FACTOR, (arrowLeftBitmap.getWidth() / 2.0f),
                            arrowLeftBitmap.getHeight());
                        arrowLeftMatrix.postTranslate(xLeftArrow, yLeftArrow);
                        resetItemInitializer();
                        
                        // Stepping back from the first page wraps to the last one. Example: 17
                        // items give end 17 and 17 % 7 = 3 items, so start is 14; with 14 items
                        // the remainder is 0, so a full page of 7 is used and start is 7.
                        if (currentStartIndex - MAX_ITEMS_PER_VIEW_WITH_ARROWS < 0) {
                            //Go to the end of the list
                            currentEndIndex = itemBeans.size(); 
                            int itemCount = (itemBeans.size()) % MAX_ITEMS_PER_VIEW_WITH_ARROWS;
                            if (itemCount <= 0) {
                                itemCount = MAX_ITEMS_PER_VIEW_WITH_ARROWS;
                            }
                            currentStartIndex = currentEndIndex - itemCount; 
                            System.err.println(currentStartIndex + "---" + currentEndIndex);
                        }
                        else {
                            currentEndIndex = currentStartIndex;
                            currentStartIndex -= MAX_ITEMS_PER_VIEW_WITH_ARROWS;
                        }
                        // Leaving the switch here keeps an arrow press from also selecting an
                        // item; a DOWN that misses both arrows falls through to the item test
                        // below.
                        break;
                    }
                    else if (isRectangleTouched(xRightArrow, yRightArrow,
                        arrowRightBitmap.getWidth(), arrowRightBitmap.getHeight(), event)) {
                        arrowRightMatrix.setScale(FOCUSED_ITEM_SCALE_FACTOR,
                            FOCUSED_ITEM_SCALE_FACTOR, (arrowRightBitmap.getWidth() / 2.0f),
                            arrowRightBitmap.getHeight());
                        arrowRightMatrix.postTranslate(xRightArrow, yRightArrow);

                        resetItemInitializer();
                        // Stepping past the last page wraps to the first. Example: with 17 items,
                        // start 14 + 7 = 21 reaches the size, so the page returns to 0..7.
                        if (currentStartIndex + MAX_ITEMS_PER_VIEW_WITH_ARROWS >= itemBeans.size()) {
                            //Go to the beginning of the list
                            currentEndIndex = MAX_ITEMS_PER_VIEW_WITH_ARROWS;
                            currentStartIndex = 0; 
                        }
                        else {
                            currentStartIndex += MAX_ITEMS_PER_VIEW_WITH_ARROWS;
                            currentEndIndex += MAX_ITEMS_PER_VIEW_WITH_ARROWS;
                        }
                        break;
                    }
                }
            // Reached both by real moves and by a DOWN that missed the arrows; only items in the
            // default or dropped state can be hit.
            case MotionEvent.ACTION_MOVE:
                {
                    int start = currentStartIndex;
                    int end = currentEndIndex;
                    for (int i = start; i < end && i >= 0 && i < itemBeans.size(); ++i) {
                        ItemBean itemBean = (ItemBean) itemBeans.elementAt(i);
                        switch (itemBean.drawState) {
                            case DEFAULT_DRAW_STATE:
                            case DROPPED:
                                if (itemBean.bitmap != null) {
                                    float touchWidth = itemBean.bitmap.getWidth();
                                    float touchXCoordinate = itemBean.x;
                                    // Narrow items get a hit box widened to the minimum and
                                    // centred on the bitmap. Example: at density 1.5 the minimum
                                    // is 60 px, so a 30 px item is tested from x - 15 over a width
                                    // of 60.
                                    if (touchWidth < minTouchWidthDIP) {
                                        touchXCoordinate = touchXCoordinate - ((minTouchWidthDIP - touchWidth) / 2f);
                                        touchWidth = minTouchWidthDIP;
                                    }

                                    if (isRectangleTouched(touchXCoordinate, itemBean.y,
                                        touchWidth, itemBean.bitmap.getHeight(), event)) {
                                        itemBean.focusedFrameCount = 0;
                                        itemBean.drawState = ItemBean.ITEM_DRAW_STATE.IS_FOCUSED;
                                        // A move over an item only focuses it and the method
                                        // returns false; only a DOWN opens the item's info, and it
                                        // stops at the first item hit.
                                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                            //Pass this item to the event manager, and let the dialog handle the rest
                                            PetEventManager.getInstance().onShopInventoryItemInfoRequestOccurred(itemBean);
                                            return true;
                                        }
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }   
                }
                break;
            case MotionEvent.ACTION_UP: //Reset the scale factors
                arrowLeftMatrix.setTranslate(xLeftArrow,yLeftArrow);
                arrowRightMatrix.setTranslate(xRightArrow,yRightArrow);
                break;
            default:
                break;
        }    
        return false;
    }

    /**
     * Starts the fade-out animation of a purchased item.
     * @param itemBean the purchased item, may be null
     */
    public void onShopInventoryItemPurchasedEvent(ItemBean itemBean) {
        if (itemBean != null) {
            itemBean.drawState = ItemBean.ITEM_DRAW_STATE.PURCHASED_ANIMATION;
        }
    }

    @Override
    public void load(Rect validSurfaceRect, float density) {
        // Shelf x and bottom-shelf y are given on a 480 by 320 reference surface and scaled to the
        // valid surface rectangle, while spacing and item offset scale with density.
        this.density = density;
        this.dividerXCoordinateDIP = 
            shopType.shelfXCoordinate * validSurfaceRect.width() / 480f;
        this.bottomDividerYCoordinateDIP = 
            shopType.bottomShelfYCoordinate * validSurfaceRect.height() / 320f;
        this.dividerYSeparationDIP = shopType.yShelfSeparation * density;
        this.itemDividerYPositionDIP = shopType.yItemShelfOffset * density;
        this.minTouchWidthDIP = MIN_TOUCH_WIDTH * density;

        horizontalDividerBitmap = loadBitmap(shopType.shelfBitmapId);
        xHorizontalDivider = dividerXCoordinateDIP;
        // Each higher shelf sits one separation plus one shelf height above the previous. Example:
        // bottom 280, separation 60, shelf height 10 give tops at 280, 210 and 140.
        for (int i = 0; i < yHorizontalDivider.length; ++i) {
            yHorizontalDivider[i] = bottomDividerYCoordinateDIP -
                (dividerYSeparationDIP * i) - (horizontalDividerBitmap.getHeight() * i);	
        }

        switch(shopType) {
            case POTIONS:
                itemBeans = PetEventManager.getInstance().getApothecaryInventoryItems();
                break;
            case FURNITURE:
                itemBeans = PetEventManager.getInstance().getFurnitureShopInventoryItems();
                break;
            case GROCERIES:
                itemBeans = PetEventManager.getInstance().getGroceryShopInventoryItems();
                break;
            case ELECTRONICS:
                itemBeans = PetEventManager.getInstance().getElectronicsShopInventoryItems();
                break;
            case ACCESSORIES:
                itemBeans = PetEventManager.getInstance().getAccessoryInventoryItems();
                break;
            case FARM_SHOP:
                itemBeans = PetEventManager.getInstance().getFarmShopInventoryItems();
                break;
            case COLOR_SHOP:
                itemBeans = PetEventManager.getInstance().getColorShopInventoryItems();
                break;
            default:
                break;
        }

        // More than nine items cannot fit on one page of three shelves, so paging arrows are
        // enabled.
        if (itemBeans.size() > 9) {
            hasNavigationArrows = true;
        }
 
        currentStartIndex = 0;
        if (hasNavigationArrows) {
            currentEndIndex = currentStartIndex + MAX_ITEMS_PER_VIEW_WITH_ARROWS;
        }
        else {
            currentEndIndex = currentStartIndex + MAX_ITEMS_PER_VIEW_WITHOUT_ARROWS;
        }

        //Navigation arrows
        if (hasNavigationArrows) {
            arrowLeftBitmap = loadBitmap(R.drawable.shop_inventory_next_sign);
            // The right arrow is a mirror image of the left arrow bitmap.
            arrowRightBitmap = createHorizontallyFlippedBitmap(arrowLeftBitmap);
            xLeftArrow = xHorizontalDivider; 
            // The left arrow rests at the left end of the top shelf and the right arrow at the
            // right end of the bottom shelf, both sharing the items' offset to the shelf;
            // fixupItems and getMaxItemsPerShelf leave room for them.
            yLeftArrow = yHorizontalDivider[yHorizontalDivider.length - 1] - arrowLeftBitmap.getHeight() + itemDividerYPositionDIP;
            xRightArrow = xHorizontalDivider + horizontalDividerBitmap.getWidth() - arrowRightBitmap.getWidth();
            yRightArrow = yHorizontalDivider[0] - arrowRightBitmap.getHeight() + itemDividerYPositionDIP;
            arrowLeftMatrix.setTranslate(xLeftArrow, yLeftArrow);
            arrowRightMatrix.setTranslate(xRightArrow, yRightArrow);
        }

        isInitialized = true;
    }


    @Override
    public synchronized void destroy() {
        if (arrowLeftBitmap != null) {
            arrowLeftBitmap.recycle();
            arrowLeftBitmap = null;
        }

        if (arrowRightBitmap != null) {
            arrowRightBitmap.recycle();
            arrowRightBitmap = null;
        }

        if (horizontalDividerBitmap != null) {
            horizontalDividerBitmap.recycle();
            horizontalDividerBitmap = null;
        }

        if (itemBeans != null) {
            for (ItemBean itemBean : itemBeans) {
                if (itemBean.bitmap != null && !itemBean.bitmap.isRecycled()) {
                    itemBean.bitmap.recycle();
                    itemBean.bitmap = null;
                }
            }
        }
    }
}
