/*
 * Manages the outdoor apothecary scene: the day or night tree backdrop, a swinging sign, a
 * foreground tree and a nightingale, plus the strip where the scene lets objects be placed. load
 * has to run first, because it stores the surface rect and yScale that the backdrop placement
 * reads. It then loads the trees for the current sun and moon state, and only after that anchors
 * the sign to the backdrop coordinates. Drawing is split into background and foreground passes so
 * the caller can paint other content between them. Touches reach only the nightingale, and only on
 * a press.
 */
package com.galnorex.lite.pet.view.environment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.model.SunMoonCycleBean;
import com.galnorex.lite.pet.view.DrawableManager;
import com.galnorex.lite.pet.view.components.SwingingDrawable;
import com.galnorex.lite.pet.view.environment.characters.NightingaleManager;
import com.galnorex.lite.pet.view.environment.scenes.SceneManager;
import com.galnorex.lite.pet.view.items.PlantManager;
import com.galnorex.lite.pet.view.items.PotionManager;

public class ApothecaryOutsideManager extends DrawableManager {

    /**
     * These constants are in density-independent units and are multiplied by density in load.
     */
    private static final int FOREGROUND_SPAWNABLE_BOUNDARY_LEFT = 140;
    private static final float SIGN_X_COORDINATE = 360;
    private static final float SIGN_Y_COORDINATE = 63;
    private static final float SIGN_ROTATE_X_COORDINATE = 16;
    private static final float SIGN_ROTATE_Y_COORDINATE = 0;
    private float backgroundXCoordinate = 0;
    private float backgroundYCoordinate = 0;
    private SwingingDrawable signDrawable = null;
    private float signXCoordinate = SIGN_X_COORDINATE;
    private float signYCoordinate = SIGN_Y_COORDINATE;
    private float signXRotateCoordinate = SIGN_ROTATE_X_COORDINATE;
    private float signYRotateCoordinate = SIGN_ROTATE_Y_COORDINATE;
    private float foregroundTreeYCoordinate = 0f;
    private Rect objectPlacementBounds = new Rect();
    private Bitmap apothecaryTreesDrawable = null;
    private Bitmap foregroundTreeDrawable = null;
    private Rect surfaceRect = new Rect();
    private float density = 1.0f;
    private Paint paint = new Paint();

    private NightingaleManager nightingaleManager = null;

    private float yScale = 1.0f;

    public ApothecaryOutsideManager(Context context, PotionManager potionManager, PlantManager plantManager) {
        super(context);
        nightingaleManager = new NightingaleManager(context, potionManager, plantManager);
    }

    /**
     * A new PointF is built on each call, so callers get the current backdrop offset as a separate
     * object.
     */
    public PointF getBackgroundCoordinates() {
        return new PointF(backgroundXCoordinate, backgroundYCoordinate);
    }

    public void drawBackgroundInteractives(Canvas c, float roll) {
        if (apothecaryTreesDrawable != null) {
            c.drawBitmap(apothecaryTreesDrawable, backgroundXCoordinate, backgroundYCoordinate, paint);
        }
        // The sign is not null-checked like the trees, so this needs load to have run.
        signDrawable.draw(c, roll);
    }

    public void drawForegroundInteractives(Canvas c, float roll) {
        nightingaleManager.draw(c, roll);
        c.drawBitmap(foregroundTreeDrawable, 0, foregroundTreeYCoordinate, paint);
    }

    /**
     * Picks the night or day tree bitmap, centers it horizontally within the frame, and places it
     * vertically. If the bitmap is wider than the frame, the left edge is clamped to 0: with a
     * right edge of 800 and a width of 1000, the centered value -100 becomes 0.
     */
    public void onSunMoonCycleEventOccurred(SunMoonCycleBean sunMoonCycle, Rect surfaceFrame) {
        if (sunMoonCycle != null && surfaceFrame != null) {
            if (sunMoonCycle.getDayState() == SunMoonCycleBean.DayStates.night) {
                apothecaryTreesDrawable = loadBitmap(R.drawable.woods_trees_night);
            } else {
                apothecaryTreesDrawable = loadBitmap(R.drawable.woods_trees_day);
            }
            backgroundXCoordinate = (surfaceFrame.right - apothecaryTreesDrawable.getWidth()) / 2f;
            if (backgroundXCoordinate < 0) {
                backgroundXCoordinate = 0;
            }
            // This reads the surfaceRect and yScale stored by load rather than the passed frame.
            // The net offset is -61 × yScale, so with yScale 1.5 the bitmap bottom sits 91.5
            // pixels above the surface bottom.
            backgroundYCoordinate = (surfaceRect.height() - apothecaryTreesDrawable.getHeight()) - (108 * yScale) + (47 * yScale);
        }
    }


    @Override
    public void load(Rect validSurfaceRect, float density) {
        surfaceRect = validSurfaceRect;
        this.density = density;
        // The density factors cancel, leaving height/320; a 480-pixel-high surface gives 1.5.
        yScale = (validSurfaceRect.height() / (320f * density)) * density;
        foregroundTreeDrawable = loadBitmap(R.drawable.woods_foreground_tree);
        // The tree's bottom edge hangs 54 density units below the surface bottom.
        foregroundTreeYCoordinate = (validSurfaceRect.height() - foregroundTreeDrawable.getHeight()) + (54 * density);
        // The placement band is only 2 density units tall, with its bottom at the floor height
        // plus 8 units above the surface bottom. The band starts 140 units from the left and runs
        // to the right edge, so at density 1.5 it begins at x = 210 and is 3 pixels tall.
        final int maxBoundaryY = (int) ((validSurfaceRect.bottom - (SceneManager.FLOOR_HEIGHT * density) - (8 * density)));
        final int minBoundaryY = (int) ((maxBoundaryY - (2 * density)));
        objectPlacementBounds =
                new Rect((int) (FOREGROUND_SPAWNABLE_BOUNDARY_LEFT * density), minBoundaryY, validSurfaceRect.right, maxBoundaryY);
        // This must come before the sign coordinates below, because they are offsets from the
        // backdrop position it sets.
        onSunMoonCycleEventOccurred(PetEventManager.getInstance().getSunMoonCycleBean(), validSurfaceRect);
        signXCoordinate = backgroundXCoordinate + (SIGN_X_COORDINATE * density);
        signYCoordinate = backgroundYCoordinate + (SIGN_Y_COORDINATE * density);
        signXRotateCoordinate = (SIGN_ROTATE_X_COORDINATE * density);
        signYRotateCoordinate = (SIGN_ROTATE_Y_COORDINATE * density);
        signDrawable = new SwingingDrawable(context, R.drawable.apothecary_sign, signXCoordinate, signYCoordinate,
                signXRotateCoordinate,
                signYRotateCoordinate,
                false);
        signDrawable.load(validSurfaceRect, density);

        // The nightingale sits 205 density units from the left and 127 below the top of the
        // foreground tree.
        nightingaleManager.load(validSurfaceRect, density, (205 * density), foregroundTreeYCoordinate + (127 * density));
    }


    @Override
    public void destroy() {
        if (signDrawable != null) {
            signDrawable.destroy();
            signDrawable = null;
        }
        if (apothecaryTreesDrawable != null) {
            apothecaryTreesDrawable.recycle();
            apothecaryTreesDrawable = null;
        }
        if (foregroundTreeDrawable != null) {
            foregroundTreeDrawable.recycle();
            foregroundTreeDrawable = null;
        }

        if (nightingaleManager != null) {
            nightingaleManager.destroy();
            nightingaleManager = null;
        }

    }

    public Rect getObjectPlacementBounds() {
        return objectPlacementBounds;
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Any action other than a press, or any event after destroy, is reported as not handled.
        if (event.getAction() == MotionEvent.ACTION_DOWN && nightingaleManager != null) {
            return nightingaleManager.onTouchEvent(event);
        }
        return false;
    }

}
