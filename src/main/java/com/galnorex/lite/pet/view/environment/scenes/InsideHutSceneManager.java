/*
 * Runs the scene shown inside the pet's house: a ShelterInsideManager draws and handles the
 * interior, and a RotateComponent exit button sits in the bottom-left corner. load and reload size
 * the interior and rebuild the button from the house type PetEventManager currently holds. One of
 * them must run before draw or onTouchEvent, because those use the button without a null check.
 * Touches go to the interior first and only then to the exit button, which asks the listener to
 * zoom out. getZoomSceneManager builds the outside-hut scene that this zoom leads to.
 */
package com.galnorex.lite.pet.view.environment.scenes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.control.VibratorManager;
import com.galnorex.lite.pet.model.GrowthBean;
import com.galnorex.lite.pet.model.HouseBean;
import com.galnorex.lite.pet.model.SunMoonCycleBean;
import com.galnorex.lite.pet.model.items.ItemBean;
import com.galnorex.lite.pet.model.items.PoopBean;
import com.galnorex.lite.pet.model.items.resources.HouseResources;
import com.galnorex.lite.pet.view.components.RotateComponent;
import com.galnorex.lite.pet.view.environment.AstrologyManager;
import com.galnorex.lite.pet.view.environment.ShelterInsideManager;
import com.galnorex.lite.pet.view.environment.ShelterManager;
import com.galnorex.lite.pet.view.environment.objects.MouthProjectileManager;
import com.galnorex.lite.pet.view.environment.sky.MeteorologyManager;
import com.galnorex.lite.pet.view.environment.sky.OrbitManager;
import com.galnorex.lite.pet.view.environment.sky.SkyColorsManager;
import com.galnorex.lite.pet.view.items.PlantManager;
import com.galnorex.lite.pet.view.items.PoopViewManager;
import com.galnorex.lite.pet.view.items.PotionManager;
import com.galnorex.lite.pet.view.pet.PetManager;

public class InsideHutSceneManager extends SceneManager {

    /**
     * Owns the interior's drawing and input. It is created in init and set to null by
     * destroyScene; after that, the long-press and furniture handlers do nothing.
     */
    private ShelterInsideManager shelterInsideManager = null;
    /**
     * Stays null until the first reload, because its bitmap depends on the current house type.
     * Each reload replaces it with a new button.
     */
    private RotateComponent exitButton = null;
    /**
     * Holds the same Rect object last passed to reload, not a copy. It is an empty Rect until
     * then, and it is returned as both the placement and the drop bounds.
     */
    private Rect surfaceRect = new Rect();

    /**
     * Distances of the exit button from the bottom-left corner. They are passed to
     * loadWithBottomLeftOffsets together with the scale factor.
     */
    private static final float X_EXIT_BUTTON = 5f;
    private static final float Y_EXIT_BUTTON = 5f;

    public static final float Y_FLOOR_OFFSET = 14f;

    /**
     *  Constructor.
     */
    public InsideHutSceneManager(final Context context,
                                 final SceneEventListener sceneEventListener,
                                 final VibratorManager vibratorManager,
                                 final PetManager petManager,
                                 final PlantManager plantManager,
                                 final PoopViewManager poopManager,
                                 final PotionManager potionManager,
                                 final SkyColorsManager skyColorsManager,
                                 final MeteorologyManager meteorologyManager,
                                 final AstrologyManager astrologyManager,
                                 final OrbitManager orbitManager,
                                 final MouthProjectileManager mouthProjectileManager) {
        super(context,
              sceneEventListener,
              vibratorManager,
              petManager,
              plantManager,
              poopManager,
              potionManager,
              skyColorsManager,
              meteorologyManager,
              astrologyManager,
              orbitManager,
              mouthProjectileManager);
        init();
    }

    /**
     * Constructor. Has extra boolean var that is
     * passed on for scene transition initialization.
     */
    public InsideHutSceneManager(final Context context,
            final SceneEventListener sceneEventListener,
            final VibratorManager vibratorManager,
            final PetManager petManager,
            final PlantManager plantManager,
            final PoopViewManager poopManager,
            final PotionManager potionManager,
            final SkyColorsManager skyColorsManager,
            final MeteorologyManager meteorologyManager,
            final AstrologyManager astrologyManager,
            final OrbitManager orbitManager,
            final MouthProjectileManager mouthProjectileManager,
            final boolean initForTransition) {
        super(
            context, 
            sceneEventListener,
            vibratorManager,
            petManager,
            plantManager,
            poopManager,
            potionManager,
            skyColorsManager,
            meteorologyManager,
            astrologyManager,
            orbitManager,
            mouthProjectileManager,
            initForTransition);
        init();
    }

    /**
     * Both constructors call this after the superclass constructor, and it uses the inherited
     * context, petManager and sceneEventListener. The exit button is left null here on purpose;
     * reload builds it.
     */
    private void init() {
        shelterInsideManager = new ShelterInsideManager(this.context, this.petManager, sceneEventListener);
        exitButton = null;
    }

    @Override
    protected float getFloorHeight() {
        // Returns a constant floor height for the hut interior, whatever the surface size or
        // scale.
        return 21f;
    }

    @Override
    public void load(Rect surfaceFrame, float scaleFactor) {
        // The first load does exactly what a later reload does, since this scene needs no separate
        // one-time setup.
        reload(surfaceFrame, scaleFactor);
    }

    @Override
    public void reload(Rect surfaceFrame, float scaleFactor) {
        surfaceRect = surfaceFrame;
        shelterInsideManager.load(surfaceFrame, scaleFactor);

        // The exit bitmap comes from the house type at the time of the call, so a change of house
        // only shows on the button after the next reload.
        HouseBean houseBean = PetEventManager.getInstance().getHouseBean();
        HouseResources.HOUSE_TYPE type = houseBean.getCurrentHouse();
        // Destroys the previous button before replacing it, so that each reload leaves only one
        // live button.
        if (exitButton != null) {
            exitButton.destroy();
        }
        exitButton = new RotateComponent(this.context, type.bitmapExitId, vibrator);
        exitButton.loadWithBottomLeftOffsets(surfaceFrame, scaleFactor, X_EXIT_BUTTON, Y_EXIT_BUTTON);
        // Cancels any tween the shared pet manager still has running whenever this scene is loaded
        // or reloaded.
        this.petManager.cancelTweening();
    }

    @Override
    public void destroyScene() {
        // This check covers destroyScene running before any reload, when the button was never
        // built.
        if (exitButton != null) {
            exitButton.destroy();
            exitButton = null;
        }

        shelterInsideManager.destroy();
        shelterInsideManager = null;
    }

    @Override
    public void prepareForSceneExit(int canvasWidth, int canvasHeight, SCENE_TRANSITION_TYPE sceneTransitionType) {
    }

    @Override
    public void draw(Canvas c, float pitch, Rect sceneClipRectangle) {
        // Draws the interior first and then the button, so the button is painted over the
        // interior.
        shelterInsideManager.draw(c, pitch);
        exitButton.draw(c);
    }

    @Override
    public void onSceneTransitionCompletedEvent(SCENE_TRANSITION_TYPE transitionType, int canvasWidth, int canvasHeight) {
        // Once the zoom-in has finished, reports INSIDE_HOUSE (set in setSceneType) as the current
        // location.
        PetEventManager.getInstance().onSceneChangeEvent(this.sceneType);
    }

    @Override
    protected void onSunMoonCycleChangeEventOccurred(final SunMoonCycleBean sunMoonCycleBean, final Rect earthClipRectangle) {
    }

    private void handleExitRequest() {
        // Centres the zoom-out on ShelterManager.zoomTarget at OutsideHutSceneManager.MAX_ZOOM,
        // which matches the outside scene that getZoomSceneManager returns.
        this.sceneEventListener.sceneZoomRequestOccurred(SCENE_TRANSITION_TYPE.ZOOM_OUT,
                                                         ShelterManager.zoomTarget.x,
                                                         ShelterManager.zoomTarget.y,
                                                         OutsideHutSceneManager.MAX_ZOOM);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Starts as consumed and turns false only when neither the interior nor the exit button
        // takes the event.
        boolean consumed = true;     // assume success

        if (!shelterInsideManager.onTouchEvent(event)) {
            // respond to touch on zoom away (exit) button if inside hut wasn't touched
            if (exitButton.onTouchEvent(event)) {
                handleExitRequest();
            } else {
                // neither the inside nor the exit button was touched.
                consumed = false;
            }
        }

        return consumed;
    }

    @Override
    public SceneManager getEastSceneManager(Rect surfaceFrame, float scaleFactor, SunMoonCycleBean sunMoonCycleBean) {
        // Returns null for both sideways directions, so zooming is the only way this scene hands
        // over to another.
        return null;
    }

    @Override
    public SceneManager getWestSceneManager(Rect surfaceFrame, float scaleFactor, SunMoonCycleBean sunMoonCycleBean) {
        return null;
    }

    @Override
    public SceneManager getZoomSceneManager(final Rect surfaceRectangle,
                                                float scaleFactor,
                                                SunMoonCycleBean sunMoonCycleBean) {
        // Builds the outside-hut scene with the same shared managers and false for the transition
        // flag. It then sizes the new scene and applies the current sun/moon cycle before handing
        // it back.
        final OutsideHutSceneManager outsideHutSceneManager =
                                       new OutsideHutSceneManager(
                                               this.context,
                                               this.sceneEventListener,
                                               this.vibrator,
                                               this.petManager,
                                               this.plantManager,
                                               this.poopManager,
                                               this.potionManager,
                                               this.skyColorsManager,
                                               this.meteorologyManager,
                                               this.astrologyManager,
                                               this.orbitManager,
                                               this.mouthProjectileManager,
                                               false);
        outsideHutSceneManager.reload(surfaceRectangle, scaleFactor);
        outsideHutSceneManager.onSunMoonCycleEventOccurred(sunMoonCycleBean, surfaceRectangle);
        return outsideHutSceneManager;
    }

    @Override
    public void onAcceptMealEvent(GrowthBean.FoodType foodType, boolean isPetContinuingToEat) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onPoopEvent(PoopBean poopBean, Rect earthClipRectangle) {
    }

    @Override
    public boolean onLongPress(MotionEvent event, float scaleFactor) {
        // Returns false once destroyScene has cleared the interior manager.
        boolean consumed = false;
        if (shelterInsideManager != null) {
            consumed = shelterInsideManager.onLongPress(event, scaleFactor);
        }
        return consumed;
    }

    @Override
    protected void setSceneType() {
        // This is the location that onSceneTransitionCompletedEvent reports.
        sceneType = PetEventManager.Location.INSIDE_HOUSE;
    }

    @Override
    public void onShopInventoryItemPurchasedEvent(final ItemBean itemBean) {
    }

    @Override
    public void onFurnitureChangeEvent(final ItemBean itemBean) {
        // Passes furniture changes straight to the interior; they are ignored after destroyScene.
        if (shelterInsideManager != null) {
            shelterInsideManager.onFurnitureChangeEvent(itemBean);
        }
    }

    @Override
    public Rect getObjectPlacementBounds() {
        // Both placement and drop areas are the whole surface from the last reload.
        return surfaceRect;
    }

    @Override
    public Rect getObjectDropBounds() {
        return surfaceRect;
    }
}
