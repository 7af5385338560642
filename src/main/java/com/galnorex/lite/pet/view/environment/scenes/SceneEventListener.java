/*
 * Lets scenes call back into their host for instant scene changes, animated transitions and zooms,
 * inventory updates, ad visibility, coins, menus and planet travel requests.
 */
package com.galnorex.lite.pet.view.environment.scenes;

import com.galnorex.lite.pet.model.items.ItemBean;
import com.galnorex.lite.pet.model.items.PoopBean;
import com.galnorex.lite.pet.view.inventory.InventoryManager;

public interface SceneEventListener {
	void inventoryHideAnimationStarted();
	void inventoryHideAnimationCompleted();
	void setAdsVisible(boolean isVisible, InventoryManager.THEME theme);
	void sceneInstantChangeOccurred(SceneManager sceneManager);
	void sceneChangeRequestOccurred(SceneManager.SCENE_TRANSITION_TYPE transition);
    void sceneZoomRequestOccurred(SceneManager.SCENE_TRANSITION_TYPE zoomOut, float x, float y, float scale);
    /**
     * A zoom request overload that adds a duration, a delay and an interpolator type.
     */
    void sceneZoomRequestOccurred(SceneManager.SCENE_TRANSITION_TYPE zoomOut, float x, float y, float density,
                                  int duration, int delay, int interpolatorType);
	void acquireCoin(PoopBean pooBean);
	void planetTravelRequestOccured();
	void onMenuRequestEvent();
	void onLiteMessageRequestOccurred();
    void onCustomAntennaUpdateEvent();
	void inventoryRequestOccured(ItemBean.ItemTypes itemType);
	void acquireNewItemIntoInventory(ItemBean itemBean);
}
