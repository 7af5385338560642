/*
 * Draws one changeable scene item as a bitmap placed at (x, y) through a matrix. It enlarges the
 * item while pressed and, on a long press, asks the scene listener for the inventory of its item
 * type. Subclasses choose the item subtype and load its bitmap. load(Rect, float) keeps the old
 * bitmap aside so that draw recycles it only after the new one has been drawn once; destroy
 * recycles both.
 */
package com.galnorex.lite.pet.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.galnorex.lite.pet.model.InventoryManager;
import com.galnorex.lite.pet.model.items.GenericItemBean;
import com.galnorex.lite.pet.model.items.ItemBean.ItemTypes;
import com.galnorex.lite.pet.view.environment.scenes.SceneEventListener;

public abstract class ChangeableDrawableManager extends DrawableManager
{
//region Fields

    protected Rect rect = new Rect();
    protected float density = 1.0f;

    protected Matrix m = new Matrix();
    
    protected Bitmap currentBitmap = null;
    private Bitmap previousBitmap = null;
    
    protected float x = 0f;
    protected float y = 0f;
    
    private Paint paint = new Paint();

    private SceneEventListener sceneEventListener = null;
    private ItemTypes type = ItemTypes.UNKNOWN;
    
//endregion

//region Initialize Methods
    
    public ChangeableDrawableManager(Context context, SceneEventListener listener, ItemTypes type)
    {
        super(context);
        
        sceneEventListener = listener;
        
        this.type = type;
        
        paint.setFilterBitmap(true);
        paint.setDither(true);
    }
    
//endregion 
     
//region Draw 
    
    public void draw(Canvas canvas)
    {
        // Needs currentBitmap to have been set by a subclass load. The previous bitmap is recycled
        // only after the current one has been drawn.
        canvas.drawBitmap(currentBitmap, m, paint);
        
        if (previousBitmap != null)
        {
            recycle(previousBitmap);
            previousBitmap = null;
        }
    }
    
    @Override
    public void load(Rect rect, float density)
    {
        // The current bitmap is kept rather than recycled, and the subclass load below receives
        // the subtype from getItemSubType.
        previousBitmap = currentBitmap;
        
        this.rect = rect;
        this.density = density;

        load(getItemSubType());
    }
    
    @Override
    public void destroy()
    {
        if (currentBitmap != null)
        {
            currentBitmap.recycle();
            currentBitmap = null;
        }
        if (previousBitmap != null)
        {
            recycle(previousBitmap);
            previousBitmap = null;
        }
    }
    
//endregion

//region User Interaction
    
    public boolean onTouchEvent(MotionEvent event)
    {
        boolean rtn = false;
        switch (event.getAction())
        {
            case MotionEvent.ACTION_UP:
            {
                // A release anywhere returns the item to its plain position and is always reported
                // as handled.
                m.setTranslate(x, y);
                rtn = true;
                break;
            }
            case MotionEvent.ACTION_DOWN:
            {
                if (isRectangleTouched(x, y, currentBitmap.getWidth(), currentBitmap.getHeight(), event))
                {
                    rtn = true;
                 
                    // Scaling about the bitmap centre, for example 100 by 80 pixels about (50,
                    // 40), gives 120 by 96 with 10 and 8 pixels added on each side, before
                    // translation to (x, y).
                    m.setScale(1.2f, 1.2f, currentBitmap.getWidth()/2, currentBitmap.getHeight()/2);
                    m.postTranslate(x, y);
                }
            }
        }
       
        return rtn;
    }

    public boolean onLongPress(MotionEvent p, float density)
    {
        boolean rtn = false;
        
        if (isRectangleTouched(x, y, currentBitmap.getWidth(), currentBitmap.getHeight(), p))
        {
            // A long press within the bitmap's bounds passes this manager's item type to the
            // listener.
            sceneEventListener.inventoryRequestOccured(type);
            rtn = true;
        }
        
        return rtn;
    }
    
//endregion 

//region Listener Methods
    
    public void onFurnitureChangeEvent(GenericItemBean gbItem)
    {
        // A furniture change loads the new subtype directly, without moving the current bitmap
        // into previousBitmap.
        load(gbItem.getSubType());
    }
    
    protected abstract InventoryManager.GENERIC_ITEM_TYPE getItemSubType();
    protected abstract void load(InventoryManager.GENERIC_ITEM_TYPE itemSubType);
    
//endregion
}
