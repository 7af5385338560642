/*
 * Draws and moves the poop items held in the shared PetEventManager poop list for the scene
 * currently shown, and turns touches, flings and long presses into changes of each item's draw
 * state. An item at rest stays in DEFAULT_DRAW_STATE; a touch makes it USER_CONTROLLED, after
 * which a fling sets it FLYING, a long press hands it to the inventory, and a release makes it
 * DROPPED. drawPoop is called once for the background pass and once for the foreground pass, moves
 * flying items, snaps dropped ones to the floor, and discards any item that has left the canvas.
 * Bitmaps are loaded lazily, one per poop image, and are shared by every item showing that image
 * until destroy recycles them.
 */
package com.galnorex.lite.pet.view.items;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.model.items.ItemBean;
import com.galnorex.lite.pet.model.items.PoopBean;
import com.galnorex.lite.pet.model.items.resources.PoopResources;
import com.galnorex.lite.pet.view.PetView;
import com.galnorex.lite.pet.view.environment.scenes.SceneEventListener;
import com.galnorex.lite.pet.view.environment.scenes.SceneManager;
import com.galnorex.lite.pet.view.inventory.InventoryManager;

public class PoopViewManager extends ItemManager {
    // Constants -------------------------------------------------------------------------------------------------------
    private static final float SMELLY_VELOCITY_REDUCTION_FACTOR = 30.0f;
    
    // Data Members ----------------------------------------------------------------------------------------------------
    private Matrix matrix = new Matrix();
    /**
     * Bitmap filtering is switched on in the constructor so that rotated flying poop is drawn
     * smoothed.
     */
    private Paint paint = new Paint();
    
    private SceneEventListener sceneEventListener = null;
    
    // Temp Variables
    private PoopBean tempPoopBean = null;
    /**
     * Scratch fields are reused on every frame and touch instead of allocating locals, so these
     * methods are meant for a single drawing/input thread.
     */
    private float tempWidth = 0;
    private float tempTouchWidth = 0;
    private float tempTouchHeight = 0;
    
    private float density = 1.0f;
    
    /**
     * One slot per PoopImages value, indexed by ordinal; an item whose image slot is already
     * filled reuses that bitmap instead of decoding it again.
     */
    private Bitmap[] cachedBitmaps = new Bitmap[PoopResources.PoopImages.values().length];

    // Constructors ----------------------------------------------------------------------------------------------------
    public PoopViewManager(Context context, InventoryManager inventoryManager, SceneEventListener sceneEventListener) {
        super(context, inventoryManager);
        
        this.sceneEventListener = sceneEventListener;
        
        paint.setFilterBitmap(true);
    }

    // Public/Protected Methods ----------------------------------------------------------------------------------------
    public void drawPoop(Canvas canvas, boolean inTheForeground, SceneManager sceneManager) {
        // The size is read again on every pass because the discard below can shrink the shared
        // list while the loop runs.
        for (int i = 0; i < PetEventManager.getInstance().poopBeans.size(); i++) {
            tempPoopBean = PetEventManager.getInstance().poopBeans.get(i);
            if (tempPoopBean != null && tempPoopBean.location == sceneManager.sceneType) {
                // First sighting of an item in this scene: the drop bounds are refreshed, the
                // bitmap is loaded, and a saved x is kept unless it is negative, which is the mark
                // for an item with no placement yet.
                if (tempPoopBean.bitmap == null) {
                    updateDropBounds(sceneManager);
                    loadBitmap(tempPoopBean);
                    randomizeLocations(tempPoopBean, sceneManager.getObjectDropBounds(), tempPoopBean.x < 0);
                }
                
                // An item still at rest but with no bitmap, no x, or a y at or above the top edge
                // is placed again, this time always with a random x.
                if (tempPoopBean.drawState == ItemBean.ITEM_DRAW_STATE.DEFAULT_DRAW_STATE && (tempPoopBean.bitmap == null || tempPoopBean.x < 0 || tempPoopBean.y <= 0)) {
                    onPoopEvent(tempPoopBean, sceneManager);
                }
                
                // Draw/Update Dropped Poop
                switch (tempPoopBean.poopState) {
                    // Only POOPED items are drawn or moved; items in any other poopState are
                    // skipped.
                    case POOPED: {
                        switch (tempPoopBean.drawState) {
                            case DEFAULT_DRAW_STATE:
                            case USER_CONTROLLED: {
                                // Resting and dragged items are drawn in the background pass only,
                                // while flying and dropped items are drawn in the foreground pass,
                                // so each item is drawn at most once per frame.
                                if (!inTheForeground) {
                                    canvas.save();
                                    canvas.translate(tempPoopBean.x, tempPoopBean.y);
                                    canvas.drawBitmap(tempPoopBean.bitmap, matrix, paint);
                                    canvas.restore();
                                }
                            }
                            break;
                            
                            case FLYING: {
                                if (inTheForeground) {
                                    canvas.save();
                                    
                                    // Position moves by the fling vector on each foreground frame,
                                    // and the spin grows by 5 degrees each frame around the bitmap
                                    // centre.
                                    tempPoopBean.x += tempPoopBean.motionVectorX;
                                    tempPoopBean.y += tempPoopBean.motionVectorY;
                                    canvas.translate(tempPoopBean.x, tempPoopBean.y);
                                    canvas.rotate((tempPoopBean.motionRotationDegrees += 5), tempPoopBean.bitmap.getWidth() / 2, tempPoopBean.bitmap.getHeight() / 2);
                                    canvas.drawBitmap(tempPoopBean.bitmap, matrix, paint);
                                    
                                    canvas.restore();
                                }
                            }
                            break;
                            
                            case DROPPED: {
                                if (inTheForeground) {
                                    // A dropped item is clamped inside the inherited horizontal
                                    // drop bounds; for example, with a 40 px bitmap, a right bound
                                    // of 500 and x at 480, x becomes 460.
                                    tempWidth = tempPoopBean.bitmap.getWidth();
                                    if (tempPoopBean.x + tempWidth > objectDropRightBounds) {
                                        tempPoopBean.x = objectDropRightBounds - tempWidth;
                                    }
                                    if (tempPoopBean.x < objectDropLeftBounds) {
                                        tempPoopBean.x = objectDropLeftBounds;
                                    }
                                    
                                    // Y is then set so the bitmap's bottom rests on the bottom of
                                    // the scene's drop bounds, or on the bottom of the canvas when
                                    // the scene has no bounds.
                                    if (sceneManager.getObjectDropBounds() != null) {
                                        tempPoopBean.y = sceneManager.getObjectDropBounds().bottom - tempPoopBean.bitmap.getHeight();
                                    } else {
                                        tempPoopBean.y = canvas.getHeight() - tempPoopBean.bitmap.getHeight();
                                    }
                                    
                                    canvas.save();
                                    canvas.translate(tempPoopBean.x, tempPoopBean.y);
                                    canvas.drawBitmap(tempPoopBean.bitmap, matrix, paint);
                                    
                                    canvas.restore();
                                }
                            }
                            break;
                        }
                        
                        // Remove Poop If Out Of The Bounds Of The View
                        if (tempPoopBean.drawState != ItemBean.ITEM_DRAW_STATE.TRANSITIONING_TO_INVENTORY &&
                          (tempPoopBean.x + tempPoopBean.bitmap.getWidth() < 0 || tempPoopBean.x > canvas.getWidth() || tempPoopBean.y + tempPoopBean.bitmap.getHeight() < 0 || tempPoopBean.y > canvas.getHeight())) {
                                // The index steps back by one so that, if the discard takes this
                                // item out of the shared list, the item that moves into this slot
                                // is not skipped. The bounds check runs in both passes, so an item
                                // is removed as soon as it is fully outside the canvas, whichever
                                // pass sees it.
                                PetEventManager.getInstance().onPoopDiscardEvent(tempPoopBean);
                                --i;
                        }
                    }
                    break;
                }
            }
        }
    }
    
    public boolean onTouchEvent(MotionEvent event, SceneManager sceneManager) {
        boolean consumedEvent = false;
        float xt = event.getX();
        float yt = event.getY();
        
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP: {
                // On release the drop bounds are refreshed before any item is handled, so the
                // intersect check and the next draw use the scene's current floor.
                updateDropBounds(sceneManager);
            }
        }
        
        // Touch Event Is In A Rect Associated With The Poop
        for (int i = 0; i < PetEventManager.getInstance().poopBeans.size(); i++) {
            PoopBean tempPoopBean = PetEventManager.getInstance().poopBeans.get(i);
            // Items that are not ready, not in this scene, or already on their way to the
            // inventory are ignored for every action.
            if (tempPoopBean == null || tempPoopBean.poopState == PoopBean.PoopStates.UNINITIALIZED || tempPoopBean.bitmap == null || tempPoopBean.drawState == ItemBean.ITEM_DRAW_STATE.TRANSITIONING_TO_INVENTORY || tempPoopBean.location != sceneManager.sceneType) {
                continue;
            }
            
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    {
                        // The hit box starts at the item's top-left corner and uses the bitmap
                        // size, raised to the view's minimum touch size so small bitmaps can still
                        // be grabbed.
                        tempTouchWidth = tempPoopBean.bitmap.getWidth();
                        if (tempTouchWidth < PetView.MIN_TOUCH_WIDTH) {
                            tempTouchWidth = PetView.MIN_TOUCH_WIDTH;
                        }
                        tempTouchHeight = tempPoopBean.bitmap.getHeight();
                        if (tempTouchHeight < PetView.MIN_TOUCH_HEIGHT) {
                            tempTouchHeight = PetView.MIN_TOUCH_HEIGHT;
                        }
                    }
                    if (xt > tempPoopBean.x &&
                          xt < tempPoopBean.x + tempTouchWidth &&
                          yt > tempPoopBean.y &&
                          yt < tempPoopBean.y + tempTouchHeight) {
                        // A currency poop is collected through the scene listener straight away
                        // unless infinite premium currency has been bought; any other poop, or
                        // currency after that purchase, becomes draggable. The first item hit ends
                        // the method, so one touch takes at most one item.
                        if (tempPoopBean.getPoopImage().isCurrency && !PetEventManager.getInstance().getCurrencyManager().hasPurchasedInfinitePremiumCurrency()) {
                            sceneEventListener.acquireCoin(tempPoopBean);
                        } else {
                            tempPoopBean.drawState = ItemBean.ITEM_DRAW_STATE.USER_CONTROLLED;
                        }
                        return true;
                    }
                }
                break;
                
                case MotionEvent.ACTION_UP: {
                    if (tempPoopBean.drawState == ItemBean.ITEM_DRAW_STATE.USER_CONTROLLED) {
                        // Every dragged item in the scene becomes DROPPED on release; drawPoop
                        // then clamps it and puts it on the floor.
                        tempPoopBean.drawState = ItemBean.ITEM_DRAW_STATE.DROPPED;
                        
                        intersectCheck(tempPoopBean, tempPoopBean.getPoopImage().ordinal(), MotionEvent.ACTION_UP);
                        
                        consumedEvent = true;
                    }
                }
                break;
                
                case MotionEvent.ACTION_MOVE: {
                    if (tempPoopBean.drawState == ItemBean.ITEM_DRAW_STATE.USER_CONTROLLED) {
                        // While dragging, the item sits to the left of the finger with its right
                        // edge under it, is kept from going past the left edge, and is centred on
                        // the finger vertically.
                        tempPoopBean.x = xt - tempPoopBean.bitmap.getWidth();
                        if (tempPoopBean.x < 0.0f) {
                            tempPoopBean.x = 0.0f;
                        }
                        
                        tempPoopBean.y = yt - tempPoopBean.bitmap.getHeight()/2;
                        
                        intersectCheck(tempPoopBean, tempPoopBean.getPoopImage().ordinal(), MotionEvent.ACTION_MOVE);
                        
                        consumedEvent = true;
                    }
                }
                break;
            }
        }
        
        return consumedEvent;
    }
    
    public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY, final PetEventManager.Location sceneType) {
        boolean consumedMotionEvent = false;
        
        // Only the first dragged item in this scene is thrown; its velocity is scaled down and it
        // switches to FLYING so drawPoop moves it each frame.
        for (int i = 0; i < PetEventManager.getInstance().poopBeans.size(); i++) {
            PoopBean tempPoopBean = PetEventManager.getInstance().poopBeans.get(i);
            // Catch Poop
            if (tempPoopBean != null && tempPoopBean.location == sceneType && tempPoopBean.drawState == ItemBean.ITEM_DRAW_STATE.USER_CONTROLLED) {
                tempPoopBean.motionVectorX = velocityX / SMELLY_VELOCITY_REDUCTION_FACTOR;
                tempPoopBean.motionVectorY = velocityY / SMELLY_VELOCITY_REDUCTION_FACTOR;
                tempPoopBean.drawState = ItemBean.ITEM_DRAW_STATE.FLYING;
                consumedMotionEvent = true;
                break;
            }
        }
        
        return consumedMotionEvent;
    }
    
    @Override
    public boolean onLongPress(final MotionEvent e, final PetEventManager.Location sceneType) {
        boolean consumedMotionEvent = false;
        
        for (int i = 0; i < PetEventManager.getInstance().poopBeans.size(); i++) {
            PoopBean tempPoopBean = PetEventManager.getInstance().poopBeans.get(i);
            // Catch Poop
            if (tempPoopBean != null &&
              tempPoopBean.location == sceneType &&
              tempPoopBean.bitmap != null &&
              tempPoopBean.drawState == ItemBean.ITEM_DRAW_STATE.USER_CONTROLLED) {
                // The gesture counts as consumed even when the inventory refuses the item; the
                // item then stays USER_CONTROLLED.
                if (inventoryManager.acquireItem(tempPoopBean)) {
                    tempPoopBean.drawState = ItemBean.ITEM_DRAW_STATE.TRANSITIONING_TO_INVENTORY;
                } 
                consumedMotionEvent = true;
                break;
            }
        }
        
        return consumedMotionEvent;
    }
    
    /**
     * Loads the poop bitmap if needed and places the poop at a random location in the scene.
     * 
     * @param poopBean
     * @param sceneManager
     */
    public void onPoopEvent(PoopBean poopBean, SceneManager sceneManager) {
        // Lazily Load In The Poop Bitmap
        if (poopBean.bitmap == null) {
            loadBitmap(poopBean);
        }
        
        // The x is always randomized here, unlike the first-draw path in drawPoop, which may keep
        // a saved x.
        randomizeLocations(poopBean, sceneManager.getObjectDropBounds(), true);
    }
    
    private void loadBitmap(PoopBean poopBean) {
        // The cached bitmap for the item's image is used when present; otherwise it is loaded
        // through the inherited loader by drawable id and stored for later items.
        int poopImageOrdinal = poopBean.getPoopImage().ordinal(); 
        if (cachedBitmaps[poopImageOrdinal] != null) { 
            poopBean.bitmap = cachedBitmaps[poopImageOrdinal]; 
        } else { 
            cachedBitmaps[poopImageOrdinal] = loadBitmap(poopBean.getDrawableId()); 
            poopBean.bitmap = cachedBitmaps[poopImageOrdinal]; 
        } 
    }
    
    /**
     * Every flying item in any scene is put back at rest, at a random place within a rectangle
     * from the origin to the given width and height.
     */
    public void cancelFlying(int width, int height) {
        for (int i = 0; i < PetEventManager.getInstance().poopBeans.size(); i++) {
            PoopBean poopBean = PetEventManager.getInstance().poopBeans.get(i);
            if (poopBean != null && poopBean.drawState == ItemBean.ITEM_DRAW_STATE.FLYING) {
                Rect rect = new Rect(0, 0, width, height);
                randomizeLocations(poopBean, rect, true);
                poopBean.drawState = ItemBean.ITEM_DRAW_STATE.DEFAULT_DRAW_STATE;
            }
        }
    }
    
    // Helper Methods --------------------------------------------------------------------------------------------------
    private void randomizeLocations(PoopBean tempPoopBean, Rect objectPlacementBounds, boolean randomizeXCoordinate) {
        if (tempPoopBean == null || tempPoopBean.bitmap == null) {
            return;
        }
        
        // Missing or empty bounds leave x at -1, which makes drawPoop place the item again on its
        // next pass in the scene.
        if (objectPlacementBounds == null || objectPlacementBounds.width() <= 0) {
            tempPoopBean.x = -1;
        } else {
            float dropRange = (float)(objectPlacementBounds.width());
            if (randomizeXCoordinate) {
                // The random x runs from left minus the bitmap width up to just under right minus
                // that width, then is clamped into the bounds; for example, with left 0, width
                // 400, a 50 px bitmap and a random draw of 0.1, x is 40 - 50 = -10, raised to 0.
                tempPoopBean.x = objectPlacementBounds.left + (float)(Math.random() * dropRange) - tempPoopBean.bitmap.getWidth();
            }
            if (tempPoopBean.x < objectPlacementBounds.left) {
                tempPoopBean.x = objectPlacementBounds.left;
            }
            if (tempPoopBean.x + tempPoopBean.bitmap.getWidth() > objectPlacementBounds.right) {
                tempPoopBean.x = objectPlacementBounds.right - tempPoopBean.bitmap.getWidth();
            }
        }
        
        // With no bounds, y is left unchanged.
        if (objectPlacementBounds == null) {
            return;
        }
        
        // Randomize Y Position
        int renderArea = objectPlacementBounds.bottom;
        // minY lies one bitmap height plus the scaled floor height above the bounds' bottom,
        // lowered by 4 scaled pixels; with density 1, a bottom of 800 and a 50 px bitmap it is 754
        // minus FLOOR_HEIGHT.
        int minY = renderArea - tempPoopBean.bitmap.getHeight() - (int)(SceneManager.FLOOR_HEIGHT * density) + (int)(4 * density);
        // Random value in [-bitmapHeight, bottom - bitmapHeight). Anything below minY is
        // raised to it, so y never ends up above the floor band.
        float yCoordinate = (float)(Math.random() * renderArea - tempPoopBean.bitmap.getHeight());
        
        if (yCoordinate < minY) {
            yCoordinate = minY;
        }
        
        // Y is set through setY rather than assigned directly like x.
        tempPoopBean.setY(yCoordinate);
    }

    // Inherited Methods -----------------------------------------------------------------------------------------------
    @Override
    public void load(Rect surfaceRect, float density) {
        // The density passed in is not used; the scale used for the floor band in
        // randomizeLocations is set to 1 here.
        this.density = 1;
    }
    
    @Override
    public void destroy() {
        // Each cached bitmap that is still live is recycled and its slot cleared, so a later
        // loadBitmap for that image decodes it again.
        for(int i=0;i<cachedBitmaps.length;i++) {
            if(cachedBitmaps[i]!=null && !cachedBitmaps[i].isRecycled()) {
                cachedBitmaps[i].recycle();
                cachedBitmaps[i] = null;
            }
        }
    }
}
