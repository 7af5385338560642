/*
 * Lays out and draws the scene outside the grocery shop in three layers: back boulders, the wagon,
 * then front boulders, the hidden spirit and the shrub. load must run before any draw call,
 * because it loads the bitmaps, computes every position and creates the shrub and spirit managers.
 * Touches on the wagon give a short vibration. Touches on the shrub ask the spirit to show, and
 * the spirit is notified through SpiritListener when it is caught. The wagon's zoom point is kept
 * in public static fields, so other code can read it after load.
 */
package com.galnorex.lite.pet.view.environment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.control.SpiritsController;
import com.galnorex.lite.pet.control.VibratorManager;
import com.galnorex.lite.pet.model.SunMoonCycleBean;
import com.galnorex.lite.pet.view.DrawableManager;
import com.galnorex.lite.pet.view.environment.characters.HiddenSpiritManager;
import com.galnorex.lite.pet.view.environment.characters.SpiritManager;
import com.galnorex.lite.pet.view.environment.objects.RustlingShrubManager;

/**
 * Draws the scene outside the grocery shop: boulders, the wagon, a rustling shrub and a hidden spirit.
 */
public class OutsideGroceryShopManager extends DrawableManager implements SpiritManager.SpiritListener {


    public static final float MAX_ZOOM = 18;
    private static final int VIBRATE_MILLIS = 50;
    /**
     * Written by load as the wagon's top-left corner plus 75 dp and 69 dp. This point is shared
     * through the class, not held per instance.
     */
    public static float xWagonZoom = 0;
    public static float yWagonZoom = 0;
    private Paint paint = new Paint();
    private VibratorManager vibratorManager = null;
    private Bitmap wagonBitmap = null;
    private float xWagon = 0;
    private float yWagon = 0;
    private float wWagon = 0;
    private float hWagon = 0;
    private Bitmap bgBitmap = null;
    private float xBg = 0;
    private float yBg = 0;
    private Bitmap fgBitmap = null;
    private float xFg = 0;
    private float yFg = 0;
    private RustlingShrubManager shrubManager = null;
    private HiddenSpiritManager spiritManager = null;

    /**
     * @param vibratorManager is needed for short vibration when touching the wagon
     */
    public OutsideGroceryShopManager(Context context, VibratorManager vibratorManager) {
        super(context);
        this.vibratorManager = vibratorManager;
    }

    /**
     * Draws the background boulders, behind the wagon.
     * @param canvas the canvas to draw on.
     */
    public void drawBG(Canvas canvas) {
        canvas.drawBitmap(bgBitmap, xBg, yBg, paint);
    }

    /**
     * Draws the wagon, between background and foreground.
     * @param canvas the canvas to draw on.
     */
    public void drawMG(Canvas canvas) {
        canvas.drawBitmap(wagonBitmap, xWagon, yWagon, paint);
    }

    /**
     * Draws the foreground boulders, the hidden spirit and the shrub in front of everything else.
     * @param canvas the canvas to draw on.
     */
    public void drawFG(Canvas canvas) {
        canvas.drawBitmap(fgBitmap, xFg, yFg, paint);
        if (null != spiritManager) {
            spiritManager.draw(canvas);
        }
        shrubManager.draw(canvas);
    }


    public void load(Rect surfaceFrame, float density) {

        float desiredHeight = surfaceFrame.height();
        // The two lines reduce to height / 320. For a 640 px surface the factor is 2, so the back
        // boulders sit 108 px above the bottom of their bitmap.
        float factor = desiredHeight / (320f * density);
        factor *= density;

        wagonBitmap = loadBitmap(R.drawable.grocery_wagon);
        xWagon = surfaceFrame.right - wagonBitmap.getWidth() - (60f * density);
        // This simplifies to bottom minus 68 dp minus the bitmap height. The wagon's lower edge
        // therefore sits 68 dp above the surface bottom.
        yWagon = surfaceFrame.bottom - (108f * density) - wagonBitmap.getHeight() + 40f * density;
        wWagon = wagonBitmap.getWidth();
        hWagon = wagonBitmap.getHeight();

        xWagonZoom = xWagon + (75f * density);
        yWagonZoom = yWagon + (69f * density);

        bgBitmap = loadBitmap(R.drawable.boulders_bg);
        fgBitmap = loadBitmap(R.drawable.boulders_fg);

        xBg = 22 * density;
        yBg = surfaceFrame.height() - bgBitmap.getHeight() - (54 * factor);
        xFg = surfaceFrame.width() - fgBitmap.getWidth() - (26 * density);
        // Adding 10 dp pushes the front boulders partly below the surface's lower edge.
        yFg = surfaceFrame.height() - fgBitmap.getHeight() + (10 * density);

        shrubManager = new RustlingShrubManager(context, RustlingShrubManager.TYPE.BLACK_AND_GREEN);
        float x = 10 * density;
        shrubManager.load(surfaceFrame, density, x, false);

        SpiritsController spiritsController = PetEventManager.getInstance().getSpiritsController();
        // The shrub rustles on its own only while SPIRIT_5 is still unfound. onSpiritCaughtEvent
        // turns this off.
        if (!spiritsController.hasFoundSpirit(SpiritManager.SPIRIT.SPIRIT_5.ordinal())) {
            shrubManager.setAutoRustling(true);
        }

        spiritManager = new HiddenSpiritManager(context, this);
        // The spirit is placed 96 dp right of and 8 dp below the shrub's position, so it appears
        // beside the shrub.
        spiritManager.load(surfaceFrame, density, SpiritManager.SPIRIT.SPIRIT_5, shrubManager.x + (96 * density), shrubManager.y + (8 * density));
    }

    public float getWagonBottom() {
        // The wagon's lower edge in surface coordinates. It is valid only after load.
        return yWagon + hWagon;
    }

    public void onSunMoonCycleChangeEventOccurred(SunMoonCycleBean sunMoonCycleBean, Rect validSurfaceRect) {
    }

    @Override
    public void destroy() {
        // Only the three bitmaps are recycled here. The shrub and spirit managers are left as they
        // are.
        recycle(bgBitmap);
        bgBitmap = null;
        recycle(fgBitmap);
        fgBitmap = null;
        recycle(wagonBitmap);
        wagonBitmap = null;
    }

    public boolean onTouchEvent(MotionEvent event) {

        boolean wasEventProcessed = false;

        switch (event.getAction()) {

        case MotionEvent.ACTION_DOWN:

            // A down on the wagon is consumed and stops there. The shrub and spirit never see it.
            if(isRectangleTouched(xWagon, yWagon, wWagon, hWagon, event)) {
                vibratorManager.vibrate(VIBRATE_MILLIS);
                wasEventProcessed = true;

            } else {
                if (null != shrubManager) {
                    if (shrubManager.onTouchEvent(event)) {
                        if (null != spiritManager) {
                            // A touch the shrub accepts asks the spirit to come out. The spirit
                            // then gets the same event below, so it can react to it.
                            spiritManager.requestShow();
                        }
                    }
                }
                if (null != spiritManager) {
                    spiritManager.onTouchEvent(event);
                }
            }
            break;
        }
        // The method returns true only for a wagon touch. Shrub and spirit touches still return
        // false.
        return wasEventProcessed;
    }

    public boolean onLongPress(MotionEvent event, PetEventManager.Location currentSceneType) {
        // The scene type argument is ignored. The press counts only when it falls on the wagon's
        // rectangle.
        return isRectangleTouched(xWagon, yWagon, wWagon, hWagon, event);
    }

    @Override
    public void onSpiritCaughtEvent() {
        if (null != shrubManager) {
            // Once the spirit is caught, the shrub stops rustling on its own.
            shrubManager.setAutoRustling(false);
        }
    }

    @Override
    public void onSpiritFlownAwayEvent() {
    }
}
