/*
 * Runs the scene inside the kraken, where a KrakenInsideManager draws the interior and the pet
 * walks a flat path along the bottom of the surface. reload puts the pet at the horizontal centre,
 * standing on a line Y_PET_PATH scaled units above the bottom edge, and gives it a path along that
 * line. load also loads the shared pet and potion managers. Touches go in turn to the pet, plants,
 * poop and potions; only a press that none of them takes reaches the interior, where a hit
 * vibrates and zooms out toward the furniture shop. init and destroyScene both clear the pet's
 * path.
 */
package com.galnorex.lite.pet.view.environment.scenes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.control.VibratorManager;
import com.galnorex.lite.pet.model.GrowthBean;
import com.galnorex.lite.pet.model.SunMoonCycleBean;
import com.galnorex.lite.pet.model.items.ItemBean;
import com.galnorex.lite.pet.model.items.PoopBean;
import com.galnorex.lite.pet.view.environment.AstrologyManager;
import com.galnorex.lite.pet.view.environment.FurnitureShopOutsideManager;
import com.galnorex.lite.pet.view.environment.KrakenInsideManager;
import com.galnorex.lite.pet.view.environment.objects.MouthProjectileManager;
import com.galnorex.lite.pet.view.environment.sky.MeteorologyManager;
import com.galnorex.lite.pet.view.environment.sky.OrbitManager;
import com.galnorex.lite.pet.view.environment.sky.SkyColorsManager;
import com.galnorex.lite.pet.view.items.PlantManager;
import com.galnorex.lite.pet.view.items.PoopViewManager;
import com.galnorex.lite.pet.view.items.PotionManager;
import com.galnorex.lite.pet.view.pet.PetManager;

public class InsideKrakenSceneManager extends SceneManager {
    /**
     * Handles interior drawing and hit testing. It is created in init with this scene passed in,
     * and it is null after destroyScene.
     */
    private KrakenInsideManager manager = null;

    /**
     * Unscaled distance from the bottom edge to the line the pet stands and walks on. load and
     * reload multiply it by scaleFactor.
     */
    private static final float Y_PET_PATH = 30f;

    /**
     * Holds the same Rect object last passed to reload. The bounds methods return it only once
     * manager is gone.
     */
    private Rect surfaceRect = new Rect();

    /**
     *  Constructor.
     */
    public InsideKrakenSceneManager(final Context context,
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
     *  Constructor. Has extra boolean var that is
     *  passed on for scene transition initialization.
     */
    public InsideKrakenSceneManager(final Context context,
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
                mouthProjectileManager,
                initForTransition);
        init();
    }

    private void init() {
        manager = new KrakenInsideManager(context,
                this,
                petManager,
                plantManager,
                poopManager,
                potionManager);
        // Clears whatever path the shared pet manager still holds; reload later sets this scene's
        // own path.
        this.petManager.clearPath();
    }    

    @Override
    protected float getFloorHeight() {
        // Returns a constant floor height for the kraken interior.
        return 60f;
    }
    
    @Override
    public void load(Rect surfaceFrame, float scaleFactor) {
        // Loads the shared pet manager first, then runs reload, which reads the pet bitmap's
        // height, and then loads the potion manager.
        petManager.load(surfaceFrame, scaleFactor);
        reload(surfaceFrame, scaleFactor);
        potionManager.load(surfaceFrame, scaleFactor);

        // Sets the same standing height that reload just set. Example: with bottom 1920,
        // scaleFactor 3 and a 150-pixel-high bitmap, 1920 - 90 - 150 = 1680, which puts the
        // bitmap's bottom on the path line at 1830.
        final float yMaxPet = surfaceFrame.bottom - Y_PET_PATH * scaleFactor - this.petManager.petBitmap.getHeight();
        petManager.yCoordinate = yMaxPet;
    }

    @Override
    public void reload(Rect surfaceFrame, float scaleFactor) {
        surfaceRect = surfaceFrame;
        manager.load(surfaceFrame, scaleFactor);

        // Computes the path line. Example: bottom 1920 at scaleFactor 3 gives 1920 - 30 * 3 =
        // 1830.
        final float yMaxPet = surfaceFrame.bottom - Y_PET_PATH * scaleFactor;

        // Computes the horizontal centre from the width alone. Example: 540 for a frame 1080 wide.
        petManager.xCoordinate = surfaceFrame.width() / 2f;
        petManager.yCoordinate = yMaxPet - this.petManager.petBitmap.getHeight();

        // The path spans the full frame width and starts and ends at the same height, so the pet
        // walks a flat line at yMaxPet.
        this.petManager.setPath(surfaceFrame.left, surfaceFrame.right, yMaxPet, yMaxPet);
    }

    @Override
    public void destroyScene() {
        // Releases the interior, then clears the pet path so the shared pet manager does not keep
        // this scene's walking line.
        manager.destroy();
        manager = null;

        this.petManager.clearPath();
    }

    @Override
    public void prepareForSceneExit(int canvasWidth, int canvasHeight, SCENE_TRANSITION_TYPE sceneTransitionType) {
    }

    @Override
    public void draw(Canvas c, float pitch, Rect sceneClipRectangle) {
        // Draws only the interior; this method draws neither the pet nor the items.
        manager.draw(c, pitch);
    }

    @Override
    public void onSceneTransitionCompletedEvent(SCENE_TRANSITION_TYPE transitionType, int canvasWidth, int canvasHeight) {
        // Marks the transition as finished before reporting INSIDE_KRAKEN as the current location.
        this.isTransitionFinished = true;
        PetEventManager.getInstance().onSceneChangeEvent(this.sceneType);
    }

    @Override
    protected void onSunMoonCycleChangeEventOccurred(final SunMoonCycleBean sunMoonCycleBean, final Rect earthClipRectangle) {
    }

    private void handleExitRequest() {
        // Wakes the pet before the scene zooms out.
        this.petManager.setSleep(false);
        // Centres the zoom-out on the furniture shop's zoom target, with a zoom factor of 1.
        final PointF zoomTarget = FurnitureShopOutsideManager.getZoomTarget();
        sceneEventListener.sceneZoomRequestOccurred(SCENE_TRANSITION_TYPE.ZOOM_OUT, 
                                                           zoomTarget.x,
                                                           zoomTarget.y,
                                                           1f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consumed = false;

        // Each handler is tried only while the event is still unconsumed, in this order: pet,
        // plants, poop, potions, then the interior. The null checks skip any manager that is
        // absent.
        if (!consumed && petManager != null) {
            consumed = petManager.onTouchEvent(event);
        }

        if (!consumed && plantManager != null) {
            consumed = plantManager.onTouchEvent(event, this);
        }

        if (!consumed && poopManager != null) {
            consumed = poopManager.onTouchEvent(event, this);
        }

        if (!consumed && potionManager != null) {
            consumed = potionManager.onTouchEvent(event, this);
        }

        if (!consumed && manager != null) {
            // The interior only sees ACTION_DOWN; any other action that gets this far stays
            // unconsumed.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    consumed = manager.onTouchEvent(event);
                    if (consumed) {
                        // A hit on the interior vibrates with 400L and leaves the scene straight
                        // away.
                        vibrator.vibrate(400L);
                        handleExitRequest();
                    }
                    break;
            }
        }

        return consumed;
    }
    
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Unlike onTouchEvent, |= evaluates every call, so all four managers receive the fling
        // even after one has consumed it. The result is true if any of them did.
        boolean consumed = false;

        // check poop, plant, and potion before pet
        // will allow for child events to be consumed first.
        consumed |= plantManager.onFling(e1, e2, velocityX, velocityY, this.sceneType);
        consumed |= poopManager.onFling(e1, e2, velocityX, velocityY, this.sceneType);
        consumed |= potionManager.onFling(e1, e2, velocityX, velocityY, this.sceneType);
        consumed |= this.petManager.onFling(e1, e2, velocityX, velocityY);

        return consumed;
    }

    @Override
    public SceneManager getEastSceneManager(Rect surfaceFrame, float scaleFactor, SunMoonCycleBean sunMoonCycleBean) {
        return null;
    }

    @Override
    public SceneManager getWestSceneManager(Rect surfaceFrame, float scaleFactor, SunMoonCycleBean sunMoonCycleBean) {
        return null;
    }

    @Override
    public SceneManager getZoomSceneManager(Rect surfaceFrame, float scaleFactor, SunMoonCycleBean sunMoonCycleBean) {
        // Zooming out leads to the island scene. It is built with the shared managers and true for
        // the transition flag, then sized and given the current sun/moon cycle.
        PizzicatoIslandSceneManager pizzicatoIslandSceneManager =
                new PizzicatoIslandSceneManager(this.context,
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
                        true);
        pizzicatoIslandSceneManager.reload(surfaceFrame, scaleFactor);
        pizzicatoIslandSceneManager.onSunMoonCycleEventOccurred(sunMoonCycleBean, surfaceFrame);
        return pizzicatoIslandSceneManager;
    }

    @Override
    public void onAcceptMealEvent(GrowthBean.FoodType foodType, boolean isPetContinuingToEat) {
    }

    @Override
    public void onPoopEvent(PoopBean poopBean, Rect earthClipRectangle) {
    }

    @Override
    public boolean onLongPress(MotionEvent event, float scaleFactor) {
        boolean consumed = false;

        // Stops at the first manager that takes the long press, in this order: pet, plants, poop,
        // potions.
        consumed = this.petManager.onLongPress(event, scaleFactor);

        if (!consumed) {
            consumed = this.plantManager.onLongPress(event, sceneType);
        }
        
        if (!consumed) {
            consumed = this.poopManager.onLongPress(event, sceneType);
        }
        
        if (!consumed) {
            consumed = this.potionManager.onLongPress(event, sceneType);
        }

        return consumed;
    }
    
    @Override
    protected void setSceneType() {
        // This is the location that onSceneTransitionCompletedEvent reports.
        sceneType = PetEventManager.Location.INSIDE_KRAKEN;
    }

    @Override
    public void onShopInventoryItemPurchasedEvent(final ItemBean itemBean) {
    }

    @Override
    public void onFurnitureChangeEvent(final ItemBean itemBean) {
    }

    @Override
    public Rect getObjectPlacementBounds() {
        // Prefers the interior's own placement area, and falls back to the last surface frame once
        // destroyScene has nulled manager.
        return (manager != null) ? manager.getObjectPlacementBounds() : surfaceRect;
    }

    @Override
    public Rect getObjectDropBounds() {
        // Drop bounds also use the interior's placement area, so the drop area is the same as the
        // placement area.
        return (manager != null) ? manager.getObjectPlacementBounds() : surfaceRect;
    }
}
