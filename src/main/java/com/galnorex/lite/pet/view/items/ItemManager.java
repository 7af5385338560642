/*
 * Provides a shared base for scene item managers. It keeps an ordered list of intersect listeners
 * and the horizontal range in which items may be dropped. Subclasses call intersectCheck with an
 * item, and only the first listener that matches the item's type and overlaps it is notified. The
 * always-check flag and ordinal are set only by the two-argument addIntersectTarget; the other
 * list-changing methods set the flag back to false.
 */
package com.galnorex.lite.pet.view.items;

import android.content.Context;
import android.view.MotionEvent;

import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.model.items.ItemBean;
import com.galnorex.lite.pet.view.DrawableManager;
import com.galnorex.lite.pet.view.components.IntersectListener;
import com.galnorex.lite.pet.view.environment.scenes.SceneManager;
import com.galnorex.lite.pet.view.inventory.InventoryManager;

import java.util.ArrayList;

public abstract class ItemManager extends DrawableManager {
    protected InventoryManager inventoryManager = null;

    //interaction attributes and scene location parameters
    protected ArrayList<IntersectListener> intersectListeners = new ArrayList<IntersectListener>(4);
    protected float objectDropLeftBounds = 0;
    protected float objectDropRightBounds = 4095f; //this will prevent creating object out of sight
    protected boolean alwaysIntersectCheck = false;
    /**
     * Stays -1 until the two-argument addIntersectTarget copies the added listener's target type
     * ordinal here.
     */
    protected int alwaysCheckItemOrdinal = -1;

    protected ItemManager(Context context, InventoryManager inventoryManager) {
        super(context);
        this.inventoryManager = inventoryManager;
    }

    public abstract boolean onLongPress(MotionEvent e, PetEventManager.Location touchLocation);

    /**
     * This method performs collision detection before notifying the registered target manager to perform some actions.
     *
     * @return true if any intersection is made.
     */
    protected boolean intersectCheck(ItemBean itemBean, int itemOrdinal, int motionEventAction) {
        boolean handled = false;
        // Skips the check when the item has no bitmap, because the item's width and height are
        // taken from its bitmap.
        if (!intersectListeners.isEmpty() && itemBean != null && itemBean.bitmap != null) {
            IntersectListener interactiveTarget;
            // Listeners are tried in the order they were added, and the loop breaks after the
            // first overlapping match. For example, an item at (10,20) with a 32x32 bitmap is
            // tested as the rectangle from 10,20 to 42,52.
            for (int j = 0; j < intersectListeners.size(); j++) {
                interactiveTarget = intersectListeners.get(j);
                if (interactiveTarget.getTargetTypeOrdinal() == IntersectListener.ANY_TYPE || interactiveTarget.getTargetTypeOrdinal() == itemOrdinal) {
                    //check against target bounds
                    if (interactiveTarget.getTarget().intersects(itemBean.x, itemBean.y, itemBean.x + itemBean.bitmap.getWidth(), itemBean.y + itemBean.bitmap.getHeight())) {
                        interactiveTarget.onInteractionEvent(itemBean, motionEventAction);
                        handled = true;
                        break;
                    }
                }
            }
        }
        return handled;
    }

    public void addIntersectTarget(IntersectListener intersectListener) {
        // There is no duplicate check here, so the same listener can end up in the list twice.
        intersectListeners.add(intersectListener);
        this.alwaysIntersectCheck = false;
    }

    public void addIntersectTarget(IntersectListener intersectListener, boolean alwaysIntersectCheck) {
        // A listener that is already present is ignored, and the flag and ordinal are left
        // unchanged.
        if (!intersectListeners.contains(intersectListener)) {
            intersectListeners.add(intersectListener);
            this.alwaysCheckItemOrdinal = intersectListener.getTargetTypeOrdinal();
            this.alwaysIntersectCheck = alwaysIntersectCheck;
        }
    }

    public void clearIntersectListeners() {
        intersectListeners.clear();
        this.alwaysIntersectCheck = false;
    }

    public void removeIntersectListener(IntersectListener intersectListener) {
        boolean removed = intersectListeners.remove(intersectListener);
        // ArrayList.remove drops only the first occurrence, so this repeats until no copy is left.
        while (removed) {
            removed = intersectListeners.remove(intersectListener);
        }
        this.alwaysIntersectCheck = false;
    }

    /**
     * This method instructs this manager to update its drop bounds according to the slidebounds of the current scene.
     */
    protected void updateDropBounds(SceneManager currentScene) {
        // A scene without drop bounds falls back to the 0 to 4095 range used at construction.
        if (currentScene.getObjectDropBounds() == null) {
            objectDropLeftBounds = 0;
            objectDropRightBounds = 4095f;
        } else {
            objectDropLeftBounds = currentScene.getObjectDropBounds().left;
            objectDropRightBounds = currentScene.getObjectDropBounds().right;
        }
    }
}
