/*
 * Draws a landing pad at the bottom centre of the surface, with a glow over it, a ship run by a
 * FlyingSpaceshipManager, and an optional star; it also passes the ship's events on to an outer
 * listener. load must run before draw, because draw uses padBitmap and padGlowDrawable without
 * null checks. For zooming, prepareForZoomOut and requestZoomIn each place the shared star and set
 * zoomTarget at its centre, and requestZoomIn flies the ship toward it. When a zoom transition
 * completes, onSceneTransitionCompletedEvent flies the ship from the top-right star position back
 * to the docked point.
 */
package com.galnorex.lite.pet.view.environment.spaceship;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.model.GrowthBean;
import com.galnorex.lite.pet.view.DrawableManager;
import com.galnorex.lite.pet.view.components.FadingButton;
import com.galnorex.lite.pet.view.environment.scenes.SceneManager;
import com.galnorex.lite.pet.view.pet.PetManager;

public class SpaceshipPadManager extends DrawableManager implements SpaceshipEventListener
{
    private PetManager petManager = null;
    private SpaceshipEventListener spaceshipEventListener = null;

    private Rect surfaceRect = null;
    private float density = 1;

    private Bitmap padBitmap = null;
    private Paint paint = new Paint();

    private float xPad = 0;
    private float yPad = 0;

    private float xSpaceshipDocked = 0;
    private float ySpaceshipDocked = 0;

    private FadingButton padGlowDrawable = null;

    private FlyingSpaceshipManager repairedSpaceshipManager = null;
    private FadingButton starDrawable = null;

    /**
     * Centre of the star, set by loadStarAndZoomTarget; it stays null until prepareForZoomOut or
     * requestZoomIn runs, and getZoomTarget returns it as is.
     */
    private PointF zoomTarget = null;

    public SpaceshipPadManager(Context context, PetManager petManager, SpaceshipEventListener spaceshipEventListener)
    {
        super(context);
        this.petManager = petManager;
        this.spaceshipEventListener = spaceshipEventListener;
    }

    /**
     * Draw order sets the layering: pad, then ship, then glow, then star, so the glow is painted
     * over the ship.
     */
    public void draw(Canvas canvas, float pitch)
    {
        canvas.drawBitmap(padBitmap, xPad, yPad, paint);

        if (repairedSpaceshipManager != null)
            repairedSpaceshipManager.draw(canvas, pitch);

        padGlowDrawable.draw(canvas);

        if (starDrawable != null)
            starDrawable.draw(canvas);
    }

    @Override
    public void load(Rect surfaceRect, float density)
    {
        this.surfaceRect = surfaceRect;
        this.density = density;

        padBitmap = loadBitmap(R.drawable.spaceship_landing_pad);

        // Centres the pad horizontally and lifts it 28dp off the bottom; e.g. width 1080, pad
        // 400x200, bottom 1920, density 2 gives xPad 340 and yPad 1920-200-56 = 1664.
        xPad = surfaceRect.width() / 2.0f - padBitmap.getWidth() / 2.0f;
        yPad = surfaceRect.bottom - padBitmap.getHeight() - 28 * density;

        padGlowDrawable = new FadingButton(context, R.drawable.spaceship_landing_pad_glow, true);
        // The glow's anchor is the pad's horizontal centre, 14dp below the pad's top edge, with
        // the glow's bottom centred on that point.
        padGlowDrawable.load(surfaceRect, density, xPad + padBitmap.getWidth() / 2.0f, yPad + 14 * density,
                FadingButton.ALIGNMENT.BOTTOM_CENTERED_TO_POINT);
        padGlowDrawable.setActive(true, 1, true);

        repairedSpaceshipManager = new FlyingSpaceshipManager(context, this, petManager);
        repairedSpaceshipManager.load(surfaceRect, density);
        // The docked point is 30dp left of and 130dp above the pad's top-left corner; at density 2
        // that is (xPad-60, yPad-260).
        xSpaceshipDocked = xPad - 30 * density;
        ySpaceshipDocked = yPad - 130 * density;
    }

    public void prepareForZoomOut()
    {
        // Places the star at the top right and leaves it visible, so zoomTarget becomes that
        // star's centre.
        loadStarAndZoomTarget(false);
        starDrawable.setVisible(true);
    }

    public void requestZoomIn()
    {
        //place a hidden star at the top left and fly the ship toward it.
        loadStarAndZoomTarget(true);
        starDrawable.setVisible(false);

        repairedSpaceshipManager.setTailPipeActive();
        repairedSpaceshipManager.rotateTurbines(false);

        PointF currentLocation = repairedSpaceshipManager.getLocation();
        // Tweens from the ship's current location to the centre of the hidden star; the other
        // numbers are passed to the tween as they stand.
        repairedSpaceshipManager.tweenToTarget(currentLocation.x, currentLocation.y, 0, 1,
                zoomTarget.x, zoomTarget.y,
                45, 0,
                .5f);
}

    public void setShipHovering()
    {
        // Snaps the ship to the docked point before it starts hovering, whatever its earlier
        // position.
        repairedSpaceshipManager.setLocation(xSpaceshipDocked, ySpaceshipDocked);
        repairedSpaceshipManager.rotateTurbines(true);
        repairedSpaceshipManager.setTailPipeActive();
        repairedSpaceshipManager.setHovering();
    }

    /**
     * Reuses the existing star if there is one and only reloads it with a new alignment, so
     * repeated zooms keep a single FadingButton.
     */
    private void loadStarAndZoomTarget(boolean zoomIn)
    {
        FadingButton starDrawable = this.starDrawable == null
                ? new FadingButton(context, R.drawable.star_clear_large, false)
                : this.starDrawable;

        if (zoomIn)
        {
            starDrawable.load(this.surfaceRect, this.density, 0, 0,
                    FadingButton.ALIGNMENT.TOP_LEFT_OF_RECT);

            zoomTarget = new PointF(starDrawable.getWidth() / 2.0f,
                    starDrawable.getHeight() / 2.0f);
        }
        else
        {
            starDrawable.load(this.surfaceRect, this.density, 0, 0,
                    FadingButton.ALIGNMENT.TOP_RIGHT_OF_RECT);

            // Example: star 100x80 on a surface with right 1080 and top 0 gives zoomTarget (1030,
            // 40).
            zoomTarget = new PointF(this.surfaceRect.right - starDrawable.getWidth() / 2.0f,
                    this.surfaceRect.top + starDrawable.getHeight() / 2.0f);
        }

        this.starDrawable = starDrawable;
    }

    public void onDialogDismissed(GrowthBean.InfoMessages message)
    {
        if (repairedSpaceshipManager != null)
            repairedSpaceshipManager.onDialogDismissed(message);
    }

    public void onSceneTransitionCompletedEvent(SceneManager.SCENE_TRANSITION_TYPE action, int width, int height)
    {
        switch (action)
        {
            case ZOOM_IN_OUT:
            case ZOOM_OUT:
                // The star exists only after prepareForZoomOut or requestZoomIn, so this guard
                // also keeps the return flight from running before either zoom method has been
                // called.
                if (starDrawable != null)
                {
                    //spaceship flies from the top right back to the pad
                    repairedSpaceshipManager.setPetInside(true);
                    repairedSpaceshipManager.setTailPipeActive();
                    repairedSpaceshipManager.rotateTurbines(true);

                    // The start point repeats the top-right star centre, except that
                    // surfaceRect.top is not added, so it matches zoomTarget only when the surface
                    // top is 0.
                    repairedSpaceshipManager.tweenToTarget(surfaceRect.right - starDrawable.getWidth() / 2.0f,
                            starDrawable.getHeight() / 2.0f,
                            45, 0,
                            xSpaceshipDocked, ySpaceshipDocked,
                            0, 1,
                            .5f);
                    starDrawable.setActive(false, 1, false);
                }
                break;
        }
    }

    public float getPadX()
    {
        return xPad;
    }

    public PointF getZoomTarget()
    {
        return zoomTarget;
    }

    /**
     * Only the ship can take touches here; with no ship loaded the result is false.
     */
    public boolean onTouchEvent(MotionEvent event)
    {
        boolean touched = false;

        if (!touched && repairedSpaceshipManager != null)
            touched = repairedSpaceshipManager.onTouchEvent(event);

        return touched;
    }

    public void setPetInside(boolean inside)
    {
        if (repairedSpaceshipManager != null)
            repairedSpaceshipManager.setPetInside(inside);
    }

    /**
     * These overrides receive events from the ship, which was given this object as its listener in
     * load, and pass them up to the outer listener.
     */
    @Override
    public void onSpaceshipFullyRepairedEvent()
    {
        spaceshipEventListener.onSpaceshipFullyRepairedEvent();
    }

    @Override
    public void onPetEnteredShip()
    {
        spaceshipEventListener.onPetEnteredShip();
    }

    @Override
    public void onSpaceshipWarpedAwayEvent()
    {
        // Shows the star again once the ship has warped away, before telling the outer listener.
        if (starDrawable != null)
            starDrawable.setVisible(true);

        spaceshipEventListener.onSpaceshipWarpedAwayEvent();
    }

    @Override
    public void onSpaceshipReachedTargetEvent()
    {
        spaceshipEventListener.onSpaceshipReachedTargetEvent();
    }

    @Override
    public void destroy()
    {
        // Every field is nulled after release, so the null checks make a second destroy skip the
        // parts already released; load must run again before any draw.
        recycle(padBitmap);
        padBitmap = null;

        if (padGlowDrawable != null)
        {
            padGlowDrawable.destroy();
            padGlowDrawable = null;
        }

        if (repairedSpaceshipManager != null)
        {
            repairedSpaceshipManager.destroy();
            repairedSpaceshipManager = null;
        }

        if (starDrawable != null)
        {
            starDrawable.destroy();
            starDrawable = null;
        }
    }
}
