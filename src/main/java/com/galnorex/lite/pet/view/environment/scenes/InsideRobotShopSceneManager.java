/*
 * Runs the scene inside the electronics shop, where a RobotShopManager draws the shop and a
 * RotateComponent exit button sits near the bottom-left corner. Both are created once in init, and
 * each reload only resizes them; destroyScene releases both and sets them to null. Touches go to
 * the shop first and then to the exit button, which asks the listener to zoom out toward the robot
 * mountain's shop point. When the entry transition finishes, PetEventManager is told that the user
 * entered the electronics store, and purchases are passed on to the shop manager.
 */
package com.galnorex.lite.pet.view.environment.scenes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.control.ShopManager;
import com.galnorex.lite.pet.control.VibratorManager;
import com.galnorex.lite.pet.model.GrowthBean;
import com.galnorex.lite.pet.model.SunMoonCycleBean;
import com.galnorex.lite.pet.model.items.ItemBean;
import com.galnorex.lite.pet.model.items.PoopBean;
import com.galnorex.lite.pet.view.components.RotateComponent;
import com.galnorex.lite.pet.view.environment.AstrologyManager;
import com.galnorex.lite.pet.view.environment.RobotMountainManager;
import com.galnorex.lite.pet.view.environment.RobotShopManager;
import com.galnorex.lite.pet.view.environment.objects.MouthProjectileManager;
import com.galnorex.lite.pet.view.environment.sky.MeteorologyManager;
import com.galnorex.lite.pet.view.environment.sky.OrbitManager;
import com.galnorex.lite.pet.view.environment.sky.SkyColorsManager;
import com.galnorex.lite.pet.view.items.PlantManager;
import com.galnorex.lite.pet.view.items.PoopViewManager;
import com.galnorex.lite.pet.view.items.PotionManager;
import com.galnorex.lite.pet.view.pet.PetManager;

public class InsideRobotShopSceneManager extends SceneManager {

    /**
     * Draws the shop and handles its touches and purchases; it is null after destroyScene.
     */
    private RobotShopManager shopManager = null;
    /**
     * Built once with a fixed exit drawable; reload only repositions it.
     */
    private RotateComponent exitButton = null;

    /**
     * Holds the same Rect object last passed to reload and is returned as both placement and drop
     * bounds. It is an empty Rect before the first reload.
     */
    private Rect surfaceRect = new Rect();

    /**
     * Constructor.
     */
    public InsideRobotShopSceneManager(final Context context,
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
        // Always passes true as the transition flag, because this class has no other constructor.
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
                mouthProjectileManager, true);
        init();
    }

    private void init() {
        // The button and the shop exist from construction on, so reload can size them without null
        // checks.
        this.exitButton = new RotateComponent(this.context, R.drawable.electronics_shop_exit, this.vibrator);
        this.shopManager = new RobotShopManager(this.context);
    }

    @Override
    public void load(final Rect surfaceFrame, final float scaleFactor) {
        // The first load does the same work as reload.
        reload(surfaceFrame, scaleFactor);
    }

    @Override
    public void reload(Rect surfaceFrame, float scaleFactor) {
        surfaceRect = surfaceFrame;
        this.shopManager.load(surfaceFrame, scaleFactor);
        // Positions the button with offsets 6 and 6 from the bottom-left corner, passed along with
        // scaleFactor.
        this.exitButton.loadWithBottomLeftOffsets(surfaceFrame, scaleFactor, 6f, 6f);
    }

    @Override
    public void destroyScene() {
        // Destroys the button before the shop and sets both to null; after this, the purchase
        // handler, which checks shopManager, does nothing.
        this.exitButton.destroy();
        this.exitButton = null;
        this.shopManager.destroy();
        this.shopManager = null;
    }

    @Override
    public void prepareForSceneExit(int canvasWidth, int canvasHeight, SCENE_TRANSITION_TYPE sceneTransitionType) {
    }

    @Override
    public void draw(Canvas c, float pitch, Rect sceneClipRectangle) {
        // Draws the shop first and then the button, so the button is painted on top.
        this.shopManager.draw(c, pitch);
        this.exitButton.draw(c);
    }

    @Override
    public void onSceneTransitionCompletedEvent(SCENE_TRANSITION_TYPE transitionType, int canvasWidth, int canvasHeight) {
        // When the zoom-in ends, reports entering the electronics store rather than a scene
        // change.
        PetEventManager.getInstance().onUserEnterStore(ShopManager.SHOP_TYPE.ELECTRONICS);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onSunMoonCycleChangeEventOccurred(SunMoonCycleBean sunMoonCycleBean, Rect earthClipRectangle) {
    }

    private void handleExitRequest() {
        // Zooms out toward RobotMountainManager.shopZoomPoint at the maximum zoom of the outside
        // shop scene, which is the scene getZoomSceneManager builds.
        final PointF zoomTarget = RobotMountainManager.shopZoomPoint;
        sceneEventListener.sceneZoomRequestOccurred(SCENE_TRANSITION_TYPE.ZOOM_OUT,
                zoomTarget.x,
                zoomTarget.y,
                OutsideRobotShopSceneManager.MAX_ZOOM);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consumed = false;

        // Move events always go to the shop but are never reported as consumed, and they never
        // reach the exit button. For every other action, the shop is tried first and its result is
        // returned straight away. Only an event the shop declines is tried on the exit button, and
        // a hit there starts the zoom-out.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                this.shopManager.onTouchEvent(event);
                break;
            default:
                consumed = this.shopManager.onTouchEvent(event);

                if (consumed) {
                    return consumed;
                }

                consumed = this.exitButton.onTouchEvent(event);

                if (consumed) {
                    handleExitRequest();
                }
                break;
        }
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
        // Builds the outside shop scene with the shared managers and the flags false and true. It
        // then sizes the scene and applies the current sun/moon cycle before returning it.
        final OutsideRobotShopSceneManager robotMountainSceneManager =
                new OutsideRobotShopSceneManager(this.context,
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
                        false, true);
        robotMountainSceneManager.reload(surfaceFrame, scaleFactor);
        robotMountainSceneManager.onSunMoonCycleEventOccurred(sunMoonCycleBean, surfaceFrame);
        return robotMountainSceneManager;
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
        // Long press not implemented
        return false;
    }

    @Override
    protected void setSceneType() {
        // Sets this scene's location to INSIDE_ROBOT_SHOP; the transition handler in this class
        // reports the store entry instead of this location.
        sceneType = PetEventManager.Location.INSIDE_ROBOT_SHOP;
    }

    @Override
    public void onShopInventoryItemPurchasedEvent(final ItemBean itemBean) {
        // Passes purchases on to the shop manager; they are skipped after destroyScene.
        if (this.shopManager != null) {
            this.shopManager.onShopInventoryItemPurchasedEvent(itemBean);
        }
    }

    @Override
    public void onFurnitureChangeEvent(final ItemBean itemBean) {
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
