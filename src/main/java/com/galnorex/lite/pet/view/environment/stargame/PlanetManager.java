/*
 * Scrolls one planet per star-game level down the screen and drives the scene manager's game
 * states, sharing its nextLevel and gameState fields. load sets the surface size and calls
 * setNextLevel(MARS), which loads the planet bitmap, its starting position and any orbiting
 * reward. Each draw moves the planet down, requests an approach once it passes a threshold,
 * requests landing at mid-screen, and advances the level once it leaves the bottom. On MOON and
 * NEPTUNE, touching the orbiting reward puts it into the inventory.
 */
package com.galnorex.lite.pet.view.environment.stargame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.model.items.ItemBean;
import com.galnorex.lite.pet.model.items.PlantBean;
import com.galnorex.lite.pet.model.items.resources.PlantResources;
import com.galnorex.lite.pet.view.DrawableManager;
import com.galnorex.lite.pet.view.components.RotateComponent;
import com.galnorex.lite.pet.view.environment.scenes.StarGameSceneManager;

public class PlanetManager extends DrawableManager
{
    private StarGameSceneManager sceneManager = null;

    private Bitmap currentPlanetBitmap = null;

    private Paint paint = new Paint();

    public float x = 0;
    public float y = 0;
    private float density = 0;

    private Rect surfaceRect = new Rect();

    private boolean foundSpaceship = false;

    /**
     * These defaults are replaced by loadPlanet and load before any planet is drawn.
     */
    private float yMinCoordinate = -480;
    private float yApproachCoordinate = -240;
    private float surfaceHeight = 480;
    /**
     * One-shot flag: setNextLevel sets it for most levels, and it is cleared as soon as the
     * approach or spaceship request fires, so each level makes that request only once.
     */
    private boolean notify = false;

    public float radius = 0;
    public float xCenter = 0;
    public float yCenter = 0;

    public float minPathAngle = -90;
    public float maxPathAngle = 90;

    private RotateComponent rewardDrawable = null;
    private PlantResources.FruitStates rewardType = null;
    private boolean isRewardAcquired = false;

    /**
     * Advanced by one degree on each frame that draws the reward; onTouchEvent uses the same value
     * so its hit test matches the drawn spot.
     */
    private short rewardOrbitDegrees = 0;

    public PlanetManager(Context context, StarGameSceneManager sceneManager)
    {
        super (context);
        this.sceneManager = sceneManager;

        //TODO: search if spaceship is already acquired. If so, skip to next planet.
        this.foundSpaceship = false;

        currentPlanetBitmap = loadBitmap(R.drawable.mars);

        paint.setFilterBitmap(true);
        paint.setDither(true);
    }

    public void draw(Canvas canvas, float travelCoordinate, float y_translation_delta)
    {
        // Acts once travel exceeds the level's altitude scaled by density (altitude 1000 at
        // density 2 needs more than 2000), or once the planet is already below its start line.
        if (travelCoordinate > sceneManager.nextLevel.altitude * density || y > yMinCoordinate)
        {
            switch(sceneManager.nextLevel)
            {
                case SPACESHIP:
                    // SPACESHIP draws no planet; it only reports the spaceship update and requests
                    // the approach, and only while the ship has not been found.
                    if (notify && !foundSpaceship)
                    {
                        PetEventManager.getInstance().onSpaceshipUpdated(65536);
                        sceneManager.requestGameState(StarGameSceneManager.GAME_STATE.APPROACHING_SPACESHIP);
                        notify = false;
                    }
                    break;
                case POST_SPACESHIP_PART:
                    //let it pass
                    break;
                default:
                    // The planet moves down by this frame's translation, so its speed follows the
                    // scene's scrolling.
                    y += y_translation_delta;

                    //request approach
                    if (notify && y > yApproachCoordinate)
                    {
                        boolean isLevelNew = PetEventManager.getInstance().onStarGameLevelReached(sceneManager.nextLevel);

                        sceneManager.randomizeSpaceTokori(isLevelNew);
                        sceneManager.requestGameState(StarGameSceneManager.GAME_STATE.APPROACHING_PLANET);
                        
                        notify = false;
                    }

                    canvas.drawBitmap(currentPlanetBitmap, x, y, paint);

                    switch (sceneManager.nextLevel)
                    {
                        case NEPTUNE:
                        case MOON:
                            if (!isRewardAcquired && rewardDrawable != null)
                            {
                                canvas.save();
                                // Moves the origin to the planet's centre before rotating, so the
                                // reward, placed at an offset from that origin, circles the
                                // planet.
                                canvas.translate(x + currentPlanetBitmap.getWidth() / 2.0f, y+ currentPlanetBitmap.getHeight() / 2.0f);
                                canvas.rotate(++rewardOrbitDegrees);

                                rewardDrawable.draw(canvas);
                                canvas.restore();
                            }
                            break;
                    }

                    switch (sceneManager.gameState)
                    {
                        case APPROACHING_PLANET:
                            // Landing is requested once the planet's top edge passes mid-screen;
                            // during LANDING_ON_PLANET the planet is never advanced.
                            if (y > surfaceHeight / 2)
                                sceneManager.requestGameState(StarGameSceneManager.GAME_STATE.LANDING_ON_PLANET);
                            break;
                        case LANDING_ON_PLANET:
                            break;
                        default:
                            // In any other state the next planet is loaded once this one's top
                            // edge has gone below the surface height.
                            if (y > surfaceHeight)
                                incrementLevel();
                    }
                    break;
            }
        }
    }

    private void incrementLevel()
    {
        // SPACESHIP, POST_SPACESHIP_PART and MOON never advance here; other levels move to the
        // next LEVELS constant by ordinal, and the last one stays put.
        switch (sceneManager.nextLevel)
        {
            case SPACESHIP:
            case POST_SPACESHIP_PART:
            case MOON:
                //do nothing
                break;
            default:
                if ((sceneManager.nextLevel.ordinal() + 1) < StarGameSceneManager.LEVELS.values().length)
                    setNextLevel(StarGameSceneManager.LEVELS.values()[sceneManager.nextLevel.ordinal() + 1]);
        }
    }

    private void loadPlanet()
    {
        Bitmap oldBitmap = currentPlanetBitmap;

        if (sceneManager.nextLevel.bitmapId != 0)
            currentPlanetBitmap = loadBitmap(sceneManager.nextLevel.bitmapId);

        recycle(oldBitmap);

        // The planet starts fully above the screen; e.g. a height of 300 gives yMinCoordinate -300
        // and an approach line of -150.
        yMinCoordinate = -1 * currentPlanetBitmap.getHeight();
        yApproachCoordinate = currentPlanetBitmap.getHeight() / -2;

        y = yMinCoordinate;
        x = surfaceRect.width() - currentPlanetBitmap.getWidth();
        // Picks a random x between 0 and the widest position that fits; e.g. surface 1080 and
        // bitmap 300 give a range of 0 to 780, and the clamp covers bitmaps wider than the
        // surface.
        x -= (Math.random() * x);
        if (x < 0) x = 0;

        xCenter = sceneManager.nextLevel.xCenter * density;
        yCenter = sceneManager.nextLevel.yCenter * density;
        radius = sceneManager.nextLevel.radius * density;
        minPathAngle = sceneManager.nextLevel.minAngle;
        maxPathAngle = sceneManager.nextLevel.maxAngle;

        loadReward();
    }

    private void loadReward()
    {
        // Only NEPTUNE and MOON choose a reward; on other levels the previous type and drawable
        // are kept, though draw and onTouchEvent use them only on those two levels.
        PlantResources.FruitStates nextRewardType = null;
        switch (sceneManager.nextLevel)
        {
            case NEPTUNE:
                nextRewardType = PlantResources.FruitStates.SPACESHIP_ORB;
                break;
            case MOON:
                nextRewardType = PlantResources.FruitStates.MUSIC_CONTAINER_NIGHTINGALE_PUZZLE;
                break;
        }

        // A change of reward type destroys the old drawable so that a new one is built with the
        // new bitmap below.
        if (nextRewardType != null && nextRewardType != rewardType)
        {
            if (rewardDrawable != null)
            {
                rewardDrawable.destroy();
                rewardDrawable = null;
            }

            rewardType = nextRewardType;
        }

        if (rewardDrawable == null && rewardType != null)
        {
            rewardDrawable = new RotateComponent(context, rewardType.getBitmapId(), null, 3);
            // Offset by half the planet width on both axes, measured from the planet's centre once
            // draw has translated the canvas there.
            rewardDrawable.load(surfaceRect, density, currentPlanetBitmap.getWidth() / 2.0f, currentPlanetBitmap.getWidth() / 2.0f);
            rewardDrawable.setRotating(true);
        }

        // Each newly loaded planet makes its reward collectable again.
        isRewardAcquired = false;
    }

    public void setNextLevel(StarGameSceneManager.LEVELS level)
    {
        sceneManager.nextLevel = level;

        // ATMOSPHERE sets no approach request; POST_SPACESHIP_PART is swapped for NEPTUNE, also
        // with no request; every other level requests one.
        switch (sceneManager.nextLevel)
        {
            case ATMOSPHERE:
                //let it pass
                break;
            case POST_SPACESHIP_PART:
                sceneManager.nextLevel = StarGameSceneManager.LEVELS.NEPTUNE;
                foundSpaceship = true;
                break;
            default:
                notify = true;
        }

        // For every level, foundSpaceship ends up as whatever the event manager reports, whatever
        // the switch above set.
        foundSpaceship = PetEventManager.getInstance().hasFoundSpaceship();

        loadPlanet();
    }

    @Override
    public void load(Rect surfaceRect, float density)
    {
        // Must run before draw; surfaceHeight drives the landing and level-advance thresholds.
        this.surfaceRect = surfaceRect;
        this.density = density;
        surfaceHeight = surfaceRect.height();

        setNextLevel(StarGameSceneManager.LEVELS.MARS);
    }

    @Override
    public void destroy()
    {
        // Releases the reward drawable and the planet bitmap; the reward field is not nulled.
        if (rewardDrawable != null)
            rewardDrawable.destroy();

        recycle(currentPlanetBitmap);
        currentPlanetBitmap = null;
    }

    public boolean onTouchEvent(MotionEvent event)
    {
        switch (sceneManager.nextLevel)
        {
            case MOON:
            case NEPTUNE:
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    if (!isRewardAcquired && rewardDrawable != null)
                    {
                        // Applies the same translate and rotate as draw to the reward's unrotated
                        // bounds; mapRect returns the axis-aligned box of the rotated rectangle,
                        // which is used for the hit test.
                        Matrix m = new Matrix();
                        m.preTranslate(x + currentPlanetBitmap.getWidth() / 2.0f, y + currentPlanetBitmap.getHeight() / 2.0f);
                        m.preRotate(rewardOrbitDegrees);

                        RectF rect = new RectF(rewardDrawable.x, rewardDrawable.y, rewardDrawable.x + rewardDrawable.bitmapWidth,
                                rewardDrawable.y + rewardDrawable.bitmapHeight);

                        m.mapRect(rect);

                        if (isRectangleTouched(rect.left, rect.top, rect.width(), rect.height(),
                                event))
                        {
                            //generate plantBean from resource.
                            //attach cached bitmap to the itembean.
                            //call scene manager to put it in the player inventory.
                            ItemBean newPlant = new PlantBean(rewardType);
                            newPlant.isBitmapCached = true;
                            newPlant.x = rect.left;
                            newPlant.y = rect.top;

                            // The drawable's bitmap is used when the new bean has none; the item
                            // is added, and the reward marked as taken, only if some bitmap is
                            // present.
                            if (newPlant.bitmap == null)
                                newPlant.bitmap = rewardDrawable.getBitmap();

                            if (newPlant.bitmap != null)
                            {
                                sceneManager.acquireNewItemIntoInventory(newPlant);
                                isRewardAcquired = true;
                            }
                        }
                    }
                }
                break;
        }
            // Always returns false, so touches here are never reported as consumed, even when a
            // reward is collected.
            return false;
    }
}
