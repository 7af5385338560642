/*
 * Draws a storage bay that is open, closed or fading between the two, and holds at most one plant,
 * poop or potion item or one coin. load positions the bay, derives the clip area for contents and
 * registers the bay as an intersect target with the plant, poop and potion managers. A dropped
 * item is only marked in onInteractionEvent; the next draw fires its discard event, scales and
 * places it, and closes the door. A tap on the fully open bay sends the item to the inventory or
 * collects the coin. Both draw-state fields advance inside draw, so transitions finish only while
 * frames are drawn.
 */
package com.galnorex.lite.pet.view.environment.objects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.model.InventoryManager;
import com.galnorex.lite.pet.model.items.CurrencyBean;
import com.galnorex.lite.pet.model.items.ItemBean;
import com.galnorex.lite.pet.model.items.PlantBean;
import com.galnorex.lite.pet.model.items.PoopBean;
import com.galnorex.lite.pet.model.items.PotionBean;
import com.galnorex.lite.pet.model.items.resources.PlantResources;
import com.galnorex.lite.pet.model.items.resources.PoopResources;
import com.galnorex.lite.pet.model.items.resources.PotionResources;
import com.galnorex.lite.pet.view.components.FadingButton;
import com.galnorex.lite.pet.view.components.IntersectListener;
import com.galnorex.lite.pet.view.environment.scenes.SceneEventListener;
import com.galnorex.lite.pet.view.items.CoinManager;
import com.galnorex.lite.pet.view.items.PlantManager;
import com.galnorex.lite.pet.view.items.PoopViewManager;
import com.galnorex.lite.pet.view.items.PotionManager;

/**
 * A container with a door that can hold a single item or coin
 * 
 */
public class ItemContainerManager extends InteractiveObject implements IntersectListener
{
    /**
     * Upper limit for a contained item's height in density-independent units; multiplied by
     * density before comparing with bitmap pixels.
     */
    private static final float MAX_ITEM_HEIGHT = 56.0f;

    /**
     * What the bay shows inside it; NONE makes draw drop the current item reference.
     */
    private enum ITEM_DRAW_STATE
    {
        NONE,
        ACQUIRING_EXISTING_ITEM,
        CONTAINING_ITEM,
        CONTAINING_COIN,
        COLLECTING_COIN
    }

    private enum CONTAINER_DRAW_STATE
    {
        OPEN, // open container state, with default background/foreground
              // graphics
        CLOSED, // closed container state, only the closed door graphic is drawn
        OPENNING, // fade in the default background and foreground
        CLOSING // fade out the default background and foreground, fade in the
                // closed background
    }

    /**
     * Closed-door graphic drawn over the open layers; its fade drives the OPENNING and CLOSING
     * transitions.
     */
    private FadingButton closedContainerDrawable = null;
    private Bitmap closedContainerBitmap = null;
    private Bitmap openContainerBgBitmap = null;
    private Bitmap openContainerFgBitmap = null;
    /**
     * Top-left of the foreground layer, set by load as a density-scaled offset from x and y.
     */
    private float xOpenFg = 0;
    private float yOpenFg = 0;
    private Paint paint = new Paint();
    private float density = 1.0f;
    private float x = 0;
    public float y = 0;

    // current state of the item draw, initial state is set to none
    private ITEM_DRAW_STATE itemDrawState = ITEM_DRAW_STATE.NONE;

    /**
     * Item view managers the bay registers with as an intersect target, unless it is output-only.
     */
    private PlantManager plantManager = null;
    private PotionManager potionManager = null;
    private PoopViewManager poopManager = null;
    /**
     * Created lazily on the first containNewCoin call, not passed to the constructor.
     */
    private CoinManager coinManager = null;

    private ItemBean currentItemBean = null;
    
    /**
     * Clip area for contained items and the coin, derived from target in load.
     */
    private RectF itemBounds = new RectF();
    
    /**
     * Whole bay area in screen pixels, sized from the reference bitmap.
     */
    private RectF target = new RectF();

    private boolean flipHorizontally = false;

    // current state of the container, initial state is set to open
    private CONTAINER_DRAW_STATE containerDrawState = CONTAINER_DRAW_STATE.OPEN;

    /**
     * Kept so a coin manager created later can be loaded with the full screen area.
     */
    private Rect screenSurfaceRect = new Rect();
    /**
     * Kept so toggleDoor can load the closed-door drawable if load skipped it.
     */
    private Rect surfaceRect = new Rect();

    public interface ItemContainerListener
    {
        public abstract void onOpenEvent();
    }

    private ItemContainerListener listener = null;
    private SceneEventListener sceneEventListener = null;
    /**
     * When true, the bay never registers as an intersect target, so it cannot receive dropped
     * items.
     */
    private boolean outputOnly = false;

    /**
     * Sets up persistent Paint properties
     * 
     * @param context
     *            context to use to resolve resource ids.
     */
    public ItemContainerManager(Context context, SceneEventListener sceneEventListener, ObjectListener objectListener, PlantManager plantManager, PotionManager potionManager,
            PoopViewManager poopManager, ItemContainerListener listener, boolean flipHorizontally, boolean isOpen, boolean outputOnly)
    {
        // Only the initial door state is chosen here; bitmaps are not loaded until load or
        // toggleDoor.
        super(context, objectListener);
        this.plantManager = plantManager;
        this.potionManager = potionManager;
        this.poopManager = poopManager;
        this.flipHorizontally = flipHorizontally;
        this.listener = listener;

        this.currentItemBean = null;
        this.sceneEventListener = sceneEventListener;
        this.outputOnly = outputOnly;

        /* draw state initialization for first run */
        if (isOpen)
        {
            containerDrawState = CONTAINER_DRAW_STATE.OPEN;
        }
        else
        {
            containerDrawState = CONTAINER_DRAW_STATE.CLOSED;
        }

        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);
        paint.setDither(true);
    }

    private void loadOpenResources()
    {
        // Reloads only if either open bitmap is missing, so repeated calls from toggleDoor reuse
        // the loaded pair.
        if (openContainerBgBitmap == null || openContainerFgBitmap == null)
        {
            if (flipHorizontally)
            {

                // An x scale of -1 mirrors the graphic for a bay on the opposite side.
                openContainerBgBitmap = loadScaledBitmap(R.drawable.musicbot_bay_open_bg, true, -1.0f, 1.0f);
                openContainerFgBitmap = loadScaledBitmap(R.drawable.musicbot_bay_open_fg, true, -1.0f, 1.0f);
            }
            else
            {
                openContainerBgBitmap = loadBitmap(R.drawable.musicbot_bay_open_bg);
                openContainerFgBitmap = loadBitmap(R.drawable.musicbot_bay_open_fg);
            }
        }
    }

    private void loadClosedResources()
    {
        if (flipHorizontally)
        {
            // Unlike the open layers, this always decodes a new bitmap and builds a new
            // FadingButton.
            closedContainerBitmap = loadScaledBitmap(R.drawable.musicbot_bay_closed, true, -1.0f, 1.0f);
            closedContainerDrawable = new FadingButton(context, closedContainerBitmap, false);
        }
        else
        {
            closedContainerBitmap = loadBitmap(R.drawable.musicbot_bay_closed);
            closedContainerDrawable = new FadingButton(context, closedContainerBitmap, false);
        }
    }

    public ItemBean getCurrentItemBean()
    {
        return currentItemBean;
    }

    @Override
    public void draw(Canvas canvas)
    {
        /*
         * The order of these render operations is extremely important. Draw
         * states are handled separately to provide animations and fx for
         * item/currency collection.
         */
        switch (containerDrawState)
        {
            case OPEN:
            case OPENNING:
            case CLOSING:
                // render bottom layer
                canvas.drawBitmap(openContainerBgBitmap, x, y, paint);

                // render contained item or coin
                switch (itemDrawState)
                {
                    case ACQUIRING_EXISTING_ITEM:
                        // Fires the discard or eaten event matching the item type, before the item
                        // is rescaled and placed.
                        switch (currentItemBean.getItemType())
                        {
                            case PLANT:
                                PlantBean plantBean = (PlantBean) currentItemBean;
                                PetEventManager.getInstance().onPlantThrownOrEatenEvent(plantBean);
                                break;
                            case POOP:
                                PoopBean poopBean = (PoopBean) currentItemBean;
                                PetEventManager.getInstance().onPoopDiscardEvent(poopBean);
                                break;
                            case POTION:
                                PotionBean potionBean = (PotionBean) currentItemBean;
                                PetEventManager.getInstance().onPotionDiscardEvent(potionBean);
                                break;
                        }

                        initializeContainedItem();

                        if (objectListener != null)
                        {
                            objectListener.onActivationEvent();
                        }

                        // The bay closes itself as soon as it takes in an item.
                        toggleDoor(false);

                        // No break follows, so control falls into CONTAINING_ITEM and the item is
                        // drawn in this same frame.
                        itemDrawState = ITEM_DRAW_STATE.CONTAINING_ITEM;

                    case CONTAINING_ITEM:
                        canvas.save();
                        // Clipping to itemBounds keeps the item inside the bay's opening.
                        canvas.clipRect(itemBounds);
                        canvas.drawBitmap(currentItemBean.bitmap, currentItemBean.x, currentItemBean.y, paint);
                        canvas.restore();
                        
                        break;
                    case CONTAINING_COIN:
                        canvas.save();
                        canvas.clipRect(itemBounds);
                        coinManager.draw(canvas);
                        canvas.restore();
                        break;
                    case COLLECTING_COIN:
                        // Drawn without the clip so the coin can leave the bay while it is
                        // collected; the state returns to NONE once the coin manager stops
                        // drawing.
                        coinManager.draw(canvas);

                        if (!coinManager.isDrawing)
                        {
                            itemDrawState = ITEM_DRAW_STATE.NONE;
                        }

                        break;
                    default:
                        // Reached in NONE, so a collected item is released on the next frame after
                        // the tap.
                        currentItemBean = null;
                        break;
                }
                
                // render foreground
                canvas.drawBitmap(openContainerFgBitmap, xOpenFg, yOpenFg, paint);

                switch (containerDrawState)
                {
                    case OPENNING:
                        // During a transition the fading closed door is layered over the open
                        // graphics; the state settles once the fade finishes.
                        closedContainerDrawable.draw(canvas);

                        if (!closedContainerDrawable.isFading())
                        {
                            updateState(CONTAINER_DRAW_STATE.OPEN);
                        }
                        break;
                    case CLOSING:
                        closedContainerDrawable.draw(canvas);

                        if (!closedContainerDrawable.isFading())
                        {
                            updateState(CONTAINER_DRAW_STATE.CLOSED);
                        }
                        break;
                }

                break;
            // Only the door is drawn here, so contents stay hidden while closed.
            case CLOSED:
                // render closed door graphic only
                closedContainerDrawable.draw(canvas);

                break;
        }
    }

    /**
     * The listener hears only about reaching OPEN; no other state sends a callback.
     */
    private void updateState(CONTAINER_DRAW_STATE newState)
    {
        this.containerDrawState = newState;

        switch (containerDrawState)
        {
            case OPEN:
                if (listener != null)
                {
                    listener.onOpenEvent();
                }

                break;
        }
    }

    /**
     * Empty; the bay is loaded through the four-argument overload with a centring rect.
     */
    @Override
    public void load(Rect validSurfaceRect, float density)
    {

    }
    
    /**
     * Same RectF as getTarget; load replaces it with a new instance.
     */
    public RectF getBounds()
    {
        return target;
    }

    /**
     * Draw in the open or transition states needs the open bitmaps, so this or toggleDoor must run
     * first.
     */
    public void load(Rect screenSurfaceRect, Rect centerRect, float density, boolean centerToRect)
    {
        this.screenSurfaceRect = screenSurfaceRect;
        this.surfaceRect = centerRect;
        this.density = density;

        // Only the graphics for the starting state are loaded; toggleDoor loads the other set when
        // needed.
        if (containerDrawState == CONTAINER_DRAW_STATE.OPEN)
        {
            loadOpenResources();
        }
        else
        {
            loadClosedResources();

            closedContainerDrawable.setActive(true);
        }

        // The closed graphic sets the size when loaded; otherwise the open background is used.
        Bitmap referenceBitmap = closedContainerBitmap;

        if (referenceBitmap == null)
        {
            referenceBitmap = openContainerBgBitmap;
        }

        // Without centring, x and y keep their previous values, which start at 0.
        if (centerToRect)
        {
            // Example: a 300-pixel-wide rect at left 100 and a 200-pixel bitmap give x = 100 +
            // (300 - 200) / 2 = 150.
            x = centerRect.left + (centerRect.width() - referenceBitmap.getWidth()) / 2.0f;
            y = centerRect.top + (centerRect.height() - referenceBitmap.getHeight()) / 2.0f;
        }

        if (closedContainerDrawable != null)
        {
            closedContainerDrawable.load(centerRect, density, x, y);
        }

        this.target = new RectF(x, y, x + referenceBitmap.getWidth(), y + referenceBitmap.getHeight());
        

        // Registered after target is set, since intersect checks read the bay's target.
        registerIntersectListeners();

        itemBounds.set(target);
    
        // Example at density 2 with a target from 0 to 100: leftAdd is 40; unflipped, itemBounds
        // runs from 40 to 96; flipped, left becomes 4, width 96, right 4 + 96 - 40 = 60, a
        // mirrored 56-pixel opening.
        float leftAdd = 20f*this.density;
        
        if (this.flipHorizontally)
        {
        	xOpenFg = x + 0.0f * this.density;
        	yOpenFg = y + 5.0f * this.density;
        	itemBounds.left += 2.0f * this.density;
        	itemBounds.right = itemBounds.left + itemBounds.width() - leftAdd;
        }
        else
        {
	    	xOpenFg = x + 33.0f * this.density;
	        yOpenFg = y + 5.0f * this.density;
	        itemBounds.right -= 2.0f * this.density;
	        itemBounds.left += leftAdd;
        }
    }

    /**
     * Empty; anchor-point loading is not used by this bay.
     */
    @Override
    public void load(Rect validSurfaceRect, float density, float xAnchorPoint, float yAnchorPoint)
    {
    }

    private void registerIntersectListeners()
    {
        if (!outputOnly)
        {
            plantManager.addIntersectTarget(this);
            poopManager.addIntersectTarget(this);
            potionManager.addIntersectTarget(this);
        }
    }

    @Override
    public void onInteractionEvent()
    {

    }

    @Override
    public void onInteractionEvent(Object intersectObject, int motionEventActionType)
    {
        // Listeners are removed first so the bay accepts only one item until it is emptied.
        clearIntersectListeners();

        ItemBean tempBean = (ItemBean) intersectObject;

        // An item already marked GONE is ignored, so the same item cannot be taken twice.
        if (tempBean.drawState != ItemBean.ITEM_DRAW_STATE.GONE)
        {
            currentItemBean = tempBean;

            currentItemBean.drawState = ItemBean.ITEM_DRAW_STATE.GONE;

            // Events, scaling and the door close happen on the next draw.
            itemDrawState = ITEM_DRAW_STATE.ACQUIRING_EXISTING_ITEM;
        }
    }

    private void initializeContainedItem()
    {
    	// Tracks whether the bitmap belongs to the bean already or was decoded here.
    	boolean bitmapAlreadyLoaded = true;

        if (currentItemBean.bitmap == null)
        {
        	bitmapAlreadyLoaded = false;

        	currentItemBean.bitmap = loadBitmap(currentItemBean.getDrawableId());
        }
        
        float targetScale = 1.0f;
        
        // Example at density 2: the limit is 112 pixels, so a 224-pixel-high bitmap gets
        // targetScale 112 / 224 = 0.5.
        if (currentItemBean.bitmap.getHeight() > MAX_ITEM_HEIGHT*density)
        {
        	targetScale = (MAX_ITEM_HEIGHT*this.density)/currentItemBean.bitmap.getHeight();
      	}
        
        // An unscaled bitmap the bean already had is copied into a new mutable ARGB_8888 bitmap;
        // other cases go through createScaledBitmap, even at scale 1.0.
        if (targetScale == 1.0f && bitmapAlreadyLoaded)
        {
        	currentItemBean.bitmap = currentItemBean.bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        else
        {
        	currentItemBean.bitmap = createScaledBitmap(currentItemBean.bitmap, targetScale, targetScale);
        }
        
        
        // The item is aligned to the inner side of the opening, matching the mirrored itemBounds.
        if (flipHorizontally)
        {
        	currentItemBean.x = itemBounds.right - currentItemBean.bitmap.getWidth();
        }
        else
        {
        	currentItemBean.x = itemBounds.left;	
        }
        
        // Places the item's bottom 8 density units above the bay's bottom edge.
        currentItemBean.y = target.bottom - currentItemBean.bitmap.getHeight() - 8.0f * this.density;
    }

    /**
     * Returns false, changing nothing, when the bay is already in or heading to the requested
     * state; otherwise starts the fade and returns true.
     */
    public boolean toggleDoor(boolean open)
    {
        boolean changed = false;

        switch (containerDrawState)
        {
            case OPEN:
            case OPENNING:
                if (open)
                {
                    return changed;
                }

                break;
            case CLOSED:
            case CLOSING:
                
                if (!open)
                {
                    return changed;
                }

                break;
        }

        // Loads the closed-door drawable if load skipped it, using the stored rect and position.
        if (closedContainerDrawable == null)
        {
            loadClosedResources();
            closedContainerDrawable.load(surfaceRect, this.density, x, y);
        }

        // The open layers are drawn during both transitions, so they must exist whichever way the
        // door moves.
        loadOpenResources();

        // Activates the closed door when closing and deactivates it when opening; draw watches its
        // fade to finish the transition.
        closedContainerDrawable.setActive(!open, 1.0f, false);

        if (open)
        {
            containerDrawState = CONTAINER_DRAW_STATE.OPENNING;
        }
        else
        {
            containerDrawState = CONTAINER_DRAW_STATE.CLOSING;
        }

        changed = true;

        return changed;
    }

    /**
     * Undoes registerIntersectListeners with all three managers.
     */
    private void clearIntersectListeners()
    {
        plantManager.removeIntersectListener(this);
        poopManager.removeIntersectListener(this);
        potionManager.removeIntersectListener(this);
    }

    /**
     * A door still fading shut already counts as closed.
     */
    public boolean isClosed()
    {
        boolean isClosed = false;

        switch (containerDrawState)
        {
            case CLOSING:
            case CLOSED:
                isClosed = true;
                break;
        }

        return isClosed;
    }

    /**
     * Returns -1 for every call.
     */
    @Override
    public int getTargetTypeOrdinal()
    {
        return -1;
    }

    @Override
    public RectF getTarget()
    {
        return target;
    }

    public boolean onTouchEvent(MotionEvent event)
    {
        // Taps count only on ACTION_DOWN while fully OPEN, not during a fade.
        if (event.getAction()==MotionEvent.ACTION_DOWN && containerDrawState==CONTAINER_DRAW_STATE.OPEN)
        {
        	Bitmap target = closedContainerBitmap;

            if (target == null)
            {
            	target = openContainerBgBitmap;
       		}

            // The hit area is the reference bitmap's size at x, y, the same size used for target.
            if (target!=null && isRectangleTouched(x, y, target.getWidth(), target.getHeight(), event))
            {
                switch (itemDrawState)
                {
                    case CONTAINING_ITEM:
                        // NONE lets the next draw drop the bean reference after it goes to the
                        // inventory.
                        itemDrawState = ITEM_DRAW_STATE.NONE;
                        sceneEventListener.acquireNewItemIntoInventory(currentItemBean);
                        // Re-registering lets the now-empty bay accept another dropped item.
                        registerIntersectListeners();
	                    
	                    return true;
                    case CONTAINING_COIN:
                        if (coinManager!=null)
                        {
                        	coinManager.collectCoin();
	                    	// The coin is then drawn unclipped until the coin manager stops
	                    	// drawing.
	                    	itemDrawState = ITEM_DRAW_STATE.COLLECTING_COIN;
	                    	
	                    	return true;
                    	}
                		// Without a coin manager the tap falls through and is reported as not
                		// handled.
                		break;
                }
            }
        }
        
        return false;
    }

    /**
     * The generic type is cast to the resource enum matching its item type to build the bean; the
     * item then shows at once with no discard event or door change.
     */
    public void containNewItem(InventoryManager.GENERIC_ITEM_TYPE newItemType)
    {
        switch (newItemType.getItemType())
        {
            case POTION:
                PotionResources.POTION_TYPE potionSubType = (PotionResources.POTION_TYPE) newItemType;

                currentItemBean = new PotionBean(potionSubType);
                
                break;
            case PLANT:
                PlantResources.FruitStates fruitState = (PlantResources.FruitStates) newItemType;

                currentItemBean = new PlantBean(fruitState);
                
                break;
            case POOP:
                PoopResources.PoopImages poopImage = (PoopResources.PoopImages) newItemType;

                currentItemBean = new PoopBean(poopImage);

            	break;
        }
        
        initializeContainedItem();
        
        itemDrawState = ITEM_DRAW_STATE.CONTAINING_ITEM;
    }

    public void containNewCoin(int value)
    {
        // initialize the connected currency manager
        if (coinManager == null)
        {
            // The coin manager is created and loaded once; later coins reuse it, so load sees only
            // the first coin's value.
            this.coinManager = new CoinManager(context, PetEventManager.getInstance().getCurrencyManager().getCreditsBalanceManager(), false);
            coinManager.load(screenSurfaceRect, value);
        }

        // The coin starts at the top-left of the opening, sized by the opening's height.
        coinManager.spawnCoin(new CurrencyBean(R.drawable.star_medium, value), itemBounds.left, itemBounds.top, itemBounds.height());

        itemDrawState = ITEM_DRAW_STATE.CONTAINING_COIN;
    }
    
    /**
     * A held item is spawned again in the given scene before teardown.
     */
    public void destroy(PetEventManager.Location sceneType)
    {
        // recreate any contents
        if (currentItemBean != null)
        {
            PetEventManager.getInstance().spawnItem(currentItemBean.getItemSubType(), sceneType);
        }

        destroy();
    }
    
    @Override
    public void destroy()
    {
        // Releases the coin manager, closed-door drawable and bitmaps, nulling the references.
        if (coinManager!=null){
        	coinManager.destroy();
        }
        
        if (closedContainerDrawable!=null)
        {
        	closedContainerDrawable.destroy();
        	closedContainerDrawable = null;
        }
        
        recycle(closedContainerBitmap);

        closedContainerBitmap = null;

        recycle(openContainerBgBitmap);

        openContainerBgBitmap = null;

        recycle(openContainerFgBitmap);

        openContainerFgBitmap = null;

        // The bean is released only when its bitmap exists.
        if (currentItemBean!=null && currentItemBean.bitmap!=null)
        {
	        recycle(currentItemBean.bitmap);
	        currentItemBean = null;
    	}
    }

	/**
	 * Empty; interaction completion needs no handling here.
	 */
	@Override
	public void onInteractionCompleteEvent() {
		
	}
}
