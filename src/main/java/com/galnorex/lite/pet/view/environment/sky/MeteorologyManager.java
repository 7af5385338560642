package com.galnorex.lite.pet.view.environment.sky;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.BehaviorManager;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.control.VibratorManager;
import com.galnorex.lite.pet.control.util.SafeArray;
import com.galnorex.lite.pet.model.AtmosphereBean;
import com.galnorex.lite.pet.model.GrowthBean;
import com.galnorex.lite.pet.model.Resources;
import com.galnorex.lite.pet.model.items.PlantBean;
import com.galnorex.lite.pet.view.DrawableManager;
import com.galnorex.lite.pet.view.components.IntersectListener;
import com.galnorex.lite.pet.view.items.PlantManager;
import com.galnorex.lite.pet.view.pet.PetManager;

import java.util.Vector;

/**
 * MeteorologyManager controls the details of all interactive elements involving clouds including
 * wind, rain, and animations involving a tornado.
 */
public class MeteorologyManager extends DrawableManager {
    /** Multiplier used to get the number of wind and cloud elements from the atmosphere levels. */
    private static final double HIGH_MEMORY_RANDOMIZATION_FACTOR = 6;

    /** Multiplier used to get the number of wind and cloud elements when memory is low. */
    private static final double LOW_MEMORY_RANDOMIZATION_FACTOR = 4;

    /** Number of lightning frames. */
    private static final int ELECTRICITY_FRAME_COUNT = 3;

    /** Duration to show rain on a plant. */
    private static final int PLANT_RAIN_DURATION_SECONDS = 3;

    /** Duration to show rain on a pet. */
    private static final int PET_RAIN_DURATION_SECONDS = 10;

    /** Duration to show lightning on an egg. */
    private static final int LIGHTNING_DURATION_SECONDS = 3;

    /** Contains resources for all cloud element graphics. */
    private final int[] cloudDrawableIds = { R.drawable.cloud1, R.drawable.cloud2, R.drawable.cloud3, R.drawable.cloud4,
            R.drawable.cloud5, R.drawable.cloud6 };

    /** Contains resources for all wind element graphics. */
    private final int[] windDrawableIds = { R.drawable.wind1, R.drawable.wind2, R.drawable.wind3, R.drawable.wind4,
            R.drawable.wind5 };

    /** Holds the bitmap of each wind element. */
    private Bitmap[] windDrawables = null;

    /** Holds the bitmap of each cloud element. */
    private Bitmap[] cloudDrawables = null;

    /** Holds tornado images which, by its nature, is an animation. */
    private Bitmap[] tornadoSequence = null;

    /** Holds references to the lightning bitmap(s). */
    private Bitmap[] electricityBitmaps = new Bitmap[ELECTRICITY_FRAME_COUNT];

    /** The current X coordinates used when drawing the wind elements. */
    public float[] windXCoordinates = null;

    /** The current Y coordinates used when drawing the wind elements. */
    public float[] windYCoordinates = null;

    /** Wind states. **/
    public WIND_STATE[] windStates = null;

    /** The current X coordinates used when drawing the cloud elements. */
    public float[] cloudXCoordinates = null;

    /** The current Y coordinates used when drawing the cloud elements. */
    public float[] cloudYCoordinates = null;

    /** Cloud states. **/
    public CLOUD_STATE[] cloudStates = null;

    /** Cloud rain paths. **/
    public float rainTargetXCoordinate = 0;
    /**
     * Both rain target coordinates are shared by every cloud, so the most recent drop that set
     * them steers every cloud that is in a DRIFTING_TO state.
     */
    public float rainTargetYCoordinate = 0;

    /** Access to the vibrator **/
    private VibratorManager vibrator = null;

    /** Progress. **/
    private boolean isInitialized = false;
    private float density = 1.0f;

    /** Access to plants. **/
    private PlantManager plantManager = null;

    /** Access to pet. **/
    private PetManager petManager = null;

    /** Tornado state and animation info. **/
    private TORNADO_STATE tornadoState = TORNADO_STATE.AWAY;
    private int tornadoIndex = 0;
    /**
     * Starts off-screen until a tornado is summoned.
     */
    private float xTornado = -100;
    private float yTornado = -100;
    /**
     * Starts at 15 until load replaces it with 10 * density.
     */
    private float yTornadoTargetOffset = 15;

    /** Plant rain target of each cloud. **/
    private PlantBean rainTargetPlantBeans[] = null;
    private int rainTimer = 0;
    /**
     * This value is read when a cloud reaches its target, so the duration set by the latest drop
     * is the one that applies.
     */
    private int rainDurationSeconds = PLANT_RAIN_DURATION_SECONDS;

    /** Lightning info. **/
    private int[] electricityBitmapsIds = { R.drawable.lightning_0, R.drawable.lightning_1, R.drawable.lightning_2 };
    private int electricityIndex = 0;
    private int flickerDuration = 0;

    /** Helper. **/
    private Paint paint = new Paint();

    /** Growth info of the pet. **/
    private GrowthBean growthBean = null;

    /** Wind interaction callback . **/
    private RectF windIntersectTarget = null;
    private IntersectListener windIntersectListener = null;

    /** Custom rain and lightning targets. **/
    private CLOUD_STATE customCloudTargetState = CLOUD_STATE.RAINING_ON_CUSTOM_TARGET;
    private Vector<IntersectListener> customCloudTargetListeners = new Vector<IntersectListener>();
    /**
     * Indexed in parallel with the cloud arrays, with one assigned listener per cloud.
     */
    private IntersectListener customCloudTargetListenersMap[] = null;

    /** Temporary to reduce memory alloc. **/
    private Bitmap tempForegroundDrawable = null;
    private Paint rainPaint = new Paint();
    private SafeArray<PlantBean> tempPlantBeans = null;
    private float xLightningOffset = 0;

    /**
     * Constructs a new MeteorologyManager.
     *
     * @param context The Context the view is running in through which it can
     * access the current theme, resources, etc.
     */
    public MeteorologyManager(Context context, PlantManager plantManager, PetManager petManager, VibratorManager vibrator) {
        super(context);
        isInitialized = false;
        this.plantManager = plantManager;
        this.petManager = petManager;
        this.vibrator = vibrator;
        growthBean = PetEventManager.getInstance().getGrowthBean();

        AtmosphereBean bean = PetEventManager.getInstance().getAtmosphereBean();
        double randomizationFactor = HIGH_MEMORY_RANDOMIZATION_FACTOR;
        long maxmem = Runtime.getRuntime().maxMemory();
        // Small heaps use factor 4 instead of 6, so a level of 1.0 yields 5 elements instead of 7.
        if (maxmem < Resources.SMALL_HEAP_THRESHOLD) {
            randomizationFactor = LOW_MEMORY_RANDOMIZATION_FACTOR;
        }

        // Calculate the number of elements currently desired by random algorithm above.
        int elementsToAdd = (int) (bean.getWindLevel() * randomizationFactor) + 1;
        // The element count is derived from the atmosphere level: a level of 0.5 with factor 6
        // gives (int)3.0 + 1 = 4 elements. The +1 guarantees at least one element even at level 0.
        windXCoordinates = new float[elementsToAdd];
        windYCoordinates = new float[windXCoordinates.length];
        windDrawables = new Bitmap[windXCoordinates.length];
        windStates = new WIND_STATE[elementsToAdd];
        for (int i = 0; i < windStates.length; i++) {
            windStates[i] = WIND_STATE.DRIFTING_IN_BG;
        }

        // Calculate the number of elements currently desired by random algorithm above.
        elementsToAdd = (int) (bean.getCloudLevel() * randomizationFactor) + 1;
        cloudXCoordinates = new float[elementsToAdd];
        cloudYCoordinates = new float[cloudXCoordinates.length];
        rainTargetPlantBeans = new PlantBean[elementsToAdd];
        cloudDrawables = new Bitmap[elementsToAdd];
        cloudStates = new CLOUD_STATE[elementsToAdd];
        customCloudTargetListenersMap = new IntersectListener[elementsToAdd];
        for (int i = 0; i < elementsToAdd; i++) {
            cloudStates[i] = CLOUD_STATE.DRIFTING_IN_BG;
            rainTargetPlantBeans[i] = null;
            customCloudTargetListenersMap[i] = null;
        }

        // Alpha 119 of 255 makes the streaks about 47% opaque white.
        rainPaint.setARGB(119, 255, 255, 255);
        rainPaint.setAntiAlias(true);
        rainPaint.setDither(true);
        rainPaint.setStrokeWidth(2.0f);

        for (int i = 0; i < electricityBitmaps.length; i++) {
            electricityBitmaps[i] = null;
        }
    }

    /**
     * Places the given elements at random spots in the upper half of the surface and assigns each
     * a random graphic.
     */
    private void randomizeDrawableLocations(float xCoordinates [], float yCoordinates [], Bitmap drawables [], int[] drawableIds, Context context, Rect validSurfaceRect) {
        // Randomize the location of the elements so they are not looking uniform.
        for (int i = 0; i < xCoordinates.length; i++) {
            // Only the rect's width and height are used, so positions are measured from the canvas
            // origin, and y stays in the upper half.
            xCoordinates[i] = (float) Math.random() * validSurfaceRect.width();
            yCoordinates[i] = (float) Math.random() * (validSurfaceRect.height() / 2);

            // Picks from 0 to length inclusive and clamps the top value, so with 6 ids index 6
            // becomes 5 and the last graphic comes up about twice as often as the others.
            int randomIndex = (int) (Math.random() * (drawableIds.length + 1));
            if (randomIndex >= drawableIds.length) {
                randomIndex = drawableIds.length - 1;
            }

            drawables[i] = loadBitmap(drawableIds[randomIndex]);
        }
    }

    /** Moves and draws the wind and cloud elements drifting in the background. */
    public void drawBackgroundInteractives(Canvas canvas) {
        // Drawing and touch are ignored until load() has placed and loaded the elements.
        if (!isInitialized) {
            return;
        }

        // Update coordinates and position based on current travel speed.
        for (int i = 0; i < windXCoordinates.length; i++) {
            if (windStates[i] == WIND_STATE.DRIFTING_IN_BG) {
                // Wind drifts density px per frame and clouds half that. Past the right edge they
                // re-enter from x = -200 at a random height in the upper half.
                windXCoordinates[i] += (density);
                if (windXCoordinates[i] > canvas.getWidth()) {
                    windXCoordinates[i] = -200;
                    windYCoordinates[i] = (int)(Math.random() * ((double)canvas.getHeight() / 2.0d));
                }
            }
        }
        for (int i = 0; i < windXCoordinates.length; i++) {
            if (windStates[i] == WIND_STATE.DRIFTING_IN_BG) {
                canvas.drawBitmap(windDrawables[i], windXCoordinates[i], windYCoordinates[i], paint);
            }
        }

        // Update coordinates and position based on current travel speed.
        for (int i = 0; i < cloudXCoordinates.length; i++) {
            if (cloudStates[i] == CLOUD_STATE.DRIFTING_IN_BG) {
                cloudXCoordinates[i] += (0.5f * density);
                if (cloudXCoordinates[i] > canvas.getWidth()) {
                    cloudXCoordinates[i] = -200;
                    cloudYCoordinates[i] = (int)(Math.random() * ((double)canvas.getHeight() / 2.0d));
                }
            }
        }
        for (int i = 0; i < cloudXCoordinates.length; i++) {
            if (cloudStates[i] == CLOUD_STATE.DRIFTING_IN_BG) {
                canvas.drawBitmap(cloudDrawables[i], cloudXCoordinates[i], cloudYCoordinates[i], paint);
            }
        }
    }

    /** Moves and draws the wind, cloud, rain, lightning and tornado elements in the foreground. */
    public void drawForegroundInteractives(Canvas canvas) {
        if (!isInitialized) {
            return;
        }

        for (int i = 0; i < cloudXCoordinates.length; i++) {
            switch (cloudStates[i]) {
                case DRIFTING_IN_FG: {
                    // The pre-increment and pre-decrement move the cloud 1 px right and 1 px up
                    // before it is drawn. Below y = 40 it returns to the background layer.
                    tempForegroundDrawable = cloudDrawables[i];
                    // Run clouds up and off screen.
                    canvas.drawBitmap(tempForegroundDrawable, ++cloudXCoordinates[i], --cloudYCoordinates[i], paint);

                    // Restart clouds when they touch the upper bound.
                    if (cloudYCoordinates[i] < 40) {
                        cloudStates[i] = CLOUD_STATE.DRIFTING_IN_BG;
                    }

                    break;
                }
                case USER_CONTROLLED: {
                    tempForegroundDrawable = cloudDrawables[i];
                    canvas.drawBitmap(tempForegroundDrawable, cloudXCoordinates[i], cloudYCoordinates[i], paint);

                    break;
                }
                case DRIFTING_TO_PLANT:
                case DRIFTING_TO_PET:
                case DRIFTING_TO_EGG:
                case DRIFTING_TO_CUSTOM_TARGET: {
                    tempForegroundDrawable = cloudDrawables[i];
                    // Speed is per frame and scales with density: at density 2 a cloud moves 16 px
                    // per frame on each axis.
                    float rainSpeed = (8.0f * density);
                    boolean reachedTarget = true;

                    if (cloudXCoordinates[i] > rainTargetXCoordinate) {
                        if (cloudXCoordinates[i] - rainTargetXCoordinate > rainSpeed) {
                            cloudXCoordinates[i] -= rainSpeed;
                            reachedTarget = false;
                        }
                    } else {
                        if (rainTargetXCoordinate - cloudXCoordinates[i] > rainSpeed) {
                            cloudXCoordinates[i] += rainSpeed;
                            reachedTarget = false;
                        }
                    }

                    if (cloudYCoordinates[i] > rainTargetYCoordinate) {
                        if (cloudYCoordinates[i] - rainTargetYCoordinate > rainSpeed) {
                            cloudYCoordinates[i] -= rainSpeed;
                            reachedTarget = false;
                        }
                    } else {
                        if (rainTargetYCoordinate - cloudYCoordinates[i] > rainSpeed) {
                            cloudYCoordinates[i] += rainSpeed;
                            reachedTarget = false;
                        }
                    }

                    // A target counts as reached only when the cloud is within one step on both
                    // axes. The cloud is not snapped onto the exact target point.
                    if (reachedTarget) {
                        // Start the action for the reached target.
                        switch (cloudStates[i]) {
                            case DRIFTING_TO_PLANT: {
                                cloudStates[i] = CLOUD_STATE.RAINING_ON_PLANT;
                                break;
                            }
                            case DRIFTING_TO_PET: {
                                cloudStates[i] = CLOUD_STATE.RAINING_ON_PET;
                                petManager.isWet = true;

                                // Notify any listeners about pet drenched event so we can signify it for the user.
                                PetEventManager.getInstance().onDrenchPetEvent();
                                break;
                            }
                            case DRIFTING_TO_EGG: {
                                cloudStates[i] = CLOUD_STATE.LIGHTNING_EGG;
                                PetEventManager.getInstance().onEggLightning();
                                break;
                            }
                            case DRIFTING_TO_CUSTOM_TARGET: {
                                // Custom events should only start once we have reached the target destination.
                                if (customCloudTargetListenersMap[i] != null) {
                                    customCloudTargetListenersMap[i].onInteractionEvent();
                                }
                                cloudStates[i] = customCloudTargetState;
                                break;
                            }
                        }
                        // rainTimer counts drawn frames, not seconds: 3 seconds gives 90 frames,
                        // which matches real time only at 30 draws per second. The timer is one
                        // field shared by all clouds, and every raining or lightning cloud
                        // decrements it once per frame.
                        rainTimer = rainDurationSeconds * 30;
                        if (vibrator != null) {
                            vibrator.vibrate(75);
                        }
                    }

                    canvas.drawBitmap(tempForegroundDrawable, cloudXCoordinates[i], cloudYCoordinates[i], paint);

                    break;
                }
                // No break here on purpose: after pinning the cloud over the pet, this case falls
                // through to the shared rain countdown and streak drawing below.
                case RAINING_ON_PET: {
                    // Keep the cloud above the pet while he is being rained on.
                    cloudXCoordinates[i] = petManager.xCoordinate + petManager.petBitmap.getWidth() / 2
                            - cloudDrawables[i].getWidth() / 2;
                    cloudYCoordinates[i] = petManager.yCoordinate
                            - cloudDrawables[i].getHeight();
                }
                case RAINING_ON_PLANT:
                case RAINING_ON_CUSTOM_TARGET: {
                    rainTimer--;
                    // Done raining, go back to regular drifty.
                    if (rainTimer <= 0) {
                        // Notify any user-defined raintarget listeners.
                        if (cloudStates[i] == CLOUD_STATE.RAINING_ON_CUSTOM_TARGET) {
                            // Rain events also notify when they end.
                            if (customCloudTargetListenersMap[i] != null) {
                                customCloudTargetListenersMap[i].onInteractionCompleteEvent();
                            }
                        }

                        // The plant watered event fires when the rain ends, not when it starts.
                        cloudStates[i] = CLOUD_STATE.DRIFTING_IN_FG;
                        if (rainTargetPlantBeans[i] != null) {
                            PetEventManager.getInstance().onPlantWateredEvent(rainTargetPlantBeans[i]);
                            rainTargetPlantBeans[i] = null;
                        }
                    }

                    // save/restore undoes the translate so later clouds are drawn in canvas
                    // coordinates.
                    canvas.save();
                    tempForegroundDrawable = cloudDrawables[i];
                    canvas.translate(cloudXCoordinates[i], cloudYCoordinates[i]);
                    for (int ii = 0; ii < 10; ii++) {
                        float start = (float) plantManager.plantBitmap.getHeight()
                                * (float) Math.random();
                        // Coordinates are local to the cloud because of the translate above.
                        // Streaks start no higher than mid-cloud and end no higher than the cloud
                        // bottom.
                        if (start < tempForegroundDrawable.getHeight() / 2f) {
                            start = tempForegroundDrawable.getHeight() / 2f;
                        }
                        float stop = (float) (plantManager.plantBitmap.getHeight() + tempForegroundDrawable.getHeight())
                                * (float) Math.random();
                        if (stop < tempForegroundDrawable.getHeight()) {
                            stop = tempForegroundDrawable.getHeight();
                        }
                        float column = (float) Math.random() * tempForegroundDrawable.getWidth();
                        // Shifting by 10 and then clamping keeps streaks between 10 and width-10.
                        // For a 100 px cloud a raw value of 0 to 100 becomes 10 to 110, which is
                        // then capped at 90.
                        column += 10;
                        if (column > tempForegroundDrawable.getWidth() - 10) {
                            column = tempForegroundDrawable.getWidth() - 10;
                        }
                        canvas.drawLine(column, start, column, stop, rainPaint);
                    }
                    // The cloud is drawn after the streaks so it covers their upper ends.
                    canvas.drawBitmap(tempForegroundDrawable, 0, 0, paint);
                    canvas.restore();

                    break;
                }
                case LIGHTNING_EGG:
                case LIGHTNING_ON_CUSTOM_TARGET: {
                    canvas.save();
                    canvas.translate(cloudXCoordinates[i], cloudYCoordinates[i]);
                    // flickerDuration is between 0 and 4 frames. In the frame where a new flicker
                    // is picked, only the cloud is drawn, with no bolt.
                    flickerDuration--;
                    if (flickerDuration <= 0) {
                        // Pick a random bitmap to show.
                        electricityIndex = (int) (Math.random() * 4.0);
                        // Pick random duration for flicker if the next flicker is starting.
                        flickerDuration = (int) ((float) Math.random() * 5);
                        if (electricityIndex < electricityBitmaps.length) {
                            // Vibrates only when a bolt frame was picked, not on gap flickers.
                            vibrator.vibrate(50);
                        }
                    } else {
                        // Randomly flicker the electricity when the lightning has not reached max duration.
                        if (electricityIndex < electricityBitmaps.length) {
                            if (electricityBitmaps[electricityIndex] == null) {
                                electricityBitmaps[electricityIndex] = loadBitmap(electricityBitmapsIds[electricityIndex]);
                            }
                            // Keep lightning centered over item being struck.
                            xLightningOffset = (float)(cloudDrawables[i].getWidth() - electricityBitmaps[electricityIndex].getWidth()) / 2f;
                            canvas.drawBitmap(electricityBitmaps[electricityIndex], xLightningOffset, 0, paint);
                        }
                    }

                    canvas.drawBitmap(cloudDrawables[i], 0, 0, paint);
                    canvas.restore();
                    // Lightning uses the same shared rainTimer as rain, so it ends together with
                    // it.
                    rainTimer--;
                    if (rainTimer <= 0) {
                        cloudStates[i] = CLOUD_STATE.DRIFTING_IN_FG;
                    }

                    break;
                }
            }
        }

        // Allow fast running wind to transition into a scrolling state.
        for (int i = 0; i < windXCoordinates.length; i++) {
            switch (windStates[i]) {
                case DRIFTING_IN_FG: {
                    // Run wind up and off screen.
                    canvas.drawBitmap(windDrawables[i], windXCoordinates[i] += (16.0f * density), windYCoordinates[i] -= (4.0f * density), paint);

                    // Restart wind when it touches the peak y coordinate boundary.
                    if (windYCoordinates[i] < 40) {
                        windStates[i] = WIND_STATE.DRIFTING_IN_BG;
                    }

                    break;
                }
                case USER_CONTROLLED: {
                    canvas.drawBitmap(windDrawables[i], windXCoordinates[i], windYCoordinates[i], paint);

                    break;
                }
            }
        }

        // Tornado pet effect.
        if (tornadoState != TORNADO_STATE.AWAY) {
            drawTornado(canvas);
        }
    }

    /**
     * Loads the first tornado image.
     */
    private void loadFirstTornado() {
        // Only frame 0 is loaded up front; frames 1 to 7 are loaded the first time drawTornado
        // reaches them.
        tornadoSequence = new Bitmap[8];

        for (int i = 0; i < tornadoSequence.length; i++) {
            tornadoSequence[i] = null;
        }

        if (tornadoSequence[0] == null) {
            tornadoSequence[0] = loadBitmap(R.drawable.tornado0, false);
        }
    }

    /**
     * Draws the current frame of the tornado animation.
     */
    private void drawTornado(Canvas canvas) {
        // Always try to have the first tornado frame loaded up on the next update cycle.
        if (tornadoSequence == null) {
            loadFirstTornado();
        }

        // Load the next frame if it isn't already loaded.
        if (tornadoSequence[tornadoIndex] == null) {
            switch (tornadoIndex) {
                case 1: {
                    tornadoSequence[tornadoIndex] = loadBitmap(R.drawable.tornado1, false);
                    break;
                }
                case 2: {
                    tornadoSequence[tornadoIndex] = loadBitmap(R.drawable.tornado2, false);
                    break;
                }
                case 3: {
                    tornadoSequence[tornadoIndex] = loadBitmap(R.drawable.tornado3, false);
                    break;
                }
                case 4: {
                    tornadoSequence[tornadoIndex] = loadBitmap(R.drawable.tornado4, false);
                    break;
                }
                case 5: {
                    tornadoSequence[tornadoIndex] = loadBitmap(R.drawable.tornado5, false);
                    break;
                }
                case 6: {
                    tornadoSequence[tornadoIndex] = loadBitmap(R.drawable.tornado6, false);
                    break;
                }
                case 7: {
                    tornadoSequence[tornadoIndex] = loadBitmap(R.drawable.tornado7, false);
                    break;
                }
            }
        }

        // Update the tornado position.
        switch (tornadoState) {
            case DRIFTING_TO_TARGET: {
                // Centers the tornado on the pet. Frame 0 supplies the size for every frame.
                xTornado = petManager.xCoordinate
                        - (tornadoSequence[0].getWidth() / 2)
                        + (petManager.petBitmap.getWidth() / 2);
                yTornado += (8.0f * density);

                // Descent done, put in on target state.
                if (yTornado >= (canvas.getHeight()
                        - tornadoSequence[0].getHeight() + yTornadoTargetOffset)) {
                    tornadoState = TORNADO_STATE.ON_TARGET;
                    PetEventManager.getInstance().onTornadoOnPetEvent();
                    petManager.startBehavior(BehaviorManager.BEHAVIOR.HOVERING, false);
                }
                break;
            }
            // The tornado stays pinned to the pet until onTornadoLeavingEventOccurred switches it
            // to LEAVING.
            case ON_TARGET: {
                yTornado = canvas.getHeight()
                        - tornadoSequence[0].getHeight() + yTornadoTargetOffset;
                xTornado = petManager.xCoordinate
                        - (tornadoSequence[0].getWidth() / 2)
                        + (petManager.petBitmap.getWidth() / 2);

                break;
            }
            // The tornado moves right and slightly down each frame. Once it passes the right edge
            // it becomes AWAY and is no longer drawn.
            case LEAVING: {
                xTornado += (8.0f * density);
                yTornado += (2.0f * density);
                if (xTornado > canvas.getWidth()) {
                    tornadoState = TORNADO_STATE.AWAY;
                }
                break;
            }
        }

        canvas.drawBitmap(tornadoSequence[tornadoIndex], xTornado, yTornado, paint);

        // The animation advances one frame on every draw and wraps after frame 7.
        tornadoIndex++;
        if (tornadoIndex >= tornadoSequence.length) {
            tornadoIndex = 0;
        }
    }

    /**
     * Offers touch event to manager to check if an event occurred in a drawable hitbox.
     * @return If an event occurred on an interactive drawable.
     */
    public boolean onTouchEvent(MotionEvent event, PetEventManager.Location location) {
        if (!isInitialized) {
            return false;
        }

        boolean eventOccurred = false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                float x = event.getX();
                float y = event.getY();

                // Priority to clouds first after the user manually picks up an object.
                boolean contact = false;
                // Clouds are checked before wind, and the first hit in array order is the one that
                // gets picked up.
                for (int i = 0; i < cloudXCoordinates.length; i++) {
                    if (x > cloudXCoordinates[i] &&
                            x < (cloudXCoordinates[i] + cloudDrawables[i].getWidth()) &&
                            y > cloudYCoordinates[i] &&
                            y < (cloudYCoordinates[i] + cloudDrawables[i].getHeight())) {
                        cloudStates[i] = CLOUD_STATE.USER_CONTROLLED;
                        // The dragged cloud is placed with its right edge at the finger and its
                        // middle at finger height, so it hangs to the left of the touch.
                        cloudXCoordinates[i] = x - cloudDrawables[i].getWidth();
                        cloudYCoordinates[i] = y - (cloudDrawables[i].getHeight() / 2f);
                        contact = true;
                        eventOccurred = true;
                        break;
                    }
                }

                if (!contact) {
                    // Secondary priority goes to wind.
                    for (int i = 0; i < windXCoordinates.length; i++) {
                        if (x > windXCoordinates[i] &&
                                x < (windXCoordinates[i] + windDrawables[i].getWidth()) &&
                                y > windYCoordinates[i] &&
                                y < (windYCoordinates[i] + windDrawables[i].getHeight())) {
                            windStates[i] = WIND_STATE.USER_CONTROLLED;
                            windXCoordinates[i] = x - windDrawables[i].getWidth();
                            windYCoordinates[i] = y - (windDrawables[i].getHeight() / 2f);
                            eventOccurred = true;
                            break;
                        }
                    }
                }

                break;
            }
            // On release every dragged element switches to DRIFTING_IN_FG and floats up and away,
            // unless a drop already sent the cloud to a target.
            case MotionEvent.ACTION_UP: {
                // Release whatever the user was dragging.
                for (int i = 0; i < cloudXCoordinates.length; i++) {
                    if (cloudStates[i] == CLOUD_STATE.USER_CONTROLLED) {
                        cloudStates[i] = CLOUD_STATE.DRIFTING_IN_FG;
                        eventOccurred = true;
                    }
                }

                for (int i = 0; i < windXCoordinates.length; i++) {
                    if (windStates[i] == WIND_STATE.USER_CONTROLLED) {
                        windStates[i] = WIND_STATE.DRIFTING_IN_FG;
                        eventOccurred = true;
                    }
                }

                break;
            }
            case MotionEvent.ACTION_MOVE: {
                tempPlantBeans = PetEventManager.getInstance().plantBeans;
                float x = event.getX();
                float y = event.getY();
                PetEventManager.Location land = PetEventManager.getInstance().getCurrentLocation();

                for (int i = 0; i < cloudXCoordinates.length; i++) {
                    if (cloudStates[i] == CLOUD_STATE.USER_CONTROLLED) {
                        eventOccurred = true;
                        cloudXCoordinates[i] = x - cloudDrawables[i].getWidth();
                        cloudYCoordinates[i] = y - (cloudDrawables[i].getHeight() / 2f);

                        // Rain lands at the cloud's bottom center, and plant and pet hits are
                        // tested against this point.
                        float cloudDropPointX = cloudXCoordinates[i] + cloudDrawables[i].getWidth() / 2f;
                        float cloudDropPointY = cloudYCoordinates[i] + cloudDrawables[i].getHeight();

                        // Check for drop contact on a plant.
                        switch (land) {
                            case FURDIBURBIA_STATUE:
                            case OUTSIDE_GROCERY_SHOP:
                            case MEADOW:
                            case SCARY_WOODS: {
                                // The loop does not stop at the first hit, so if plants overlap
                                // the last matching sprout wins.
                                for (int ii = 0; ii < tempPlantBeans.size(); ii++) {
                                    PlantBean bean = tempPlantBeans.get(ii);
                                    if (bean != null && bean.location == land &&
                                            cloudDropPointX > bean.x &&
                                            cloudDropPointX < bean.x + plantManager.plantBitmap.getWidth() &&
                                            cloudDropPointY > bean.y &&
                                            cloudDropPointY < bean.y + plantManager.plantBitmap.getHeight()) {
                                        // Plant watered!
                                        // Only plants in the plant state totally absorb the rain.
                                        if (bean.getPlantState() == PlantBean.PlantStates.SPROUT) {
                                            rainDurationSeconds = PLANT_RAIN_DURATION_SECONDS;
                                            cloudStates[i] = CLOUD_STATE.DRIFTING_TO_PLANT;
                                            rainTargetXCoordinate = bean.x
                                                    + (plantManager.plantBitmap.getWidth() / 2)
                                                    - (cloudDrawables[i].getWidth() / 2);
                                            rainTargetYCoordinate = bean.y
                                                    - cloudDrawables[i].getHeight();
                                            rainTargetPlantBeans[i] = bean;
                                        }
                                    }
                                }
                                break;
                            }
                            default: { // Check for a custom target before treating as a pet target.

                                // Check for contact on registered rain targets.
                                for (int ii = 0; ii < customCloudTargetListeners.size(); ii++) {
                                    RectF target = customCloudTargetListeners.elementAt(ii).getTarget();
                                    if (target != null && target.intersects(cloudXCoordinates[i], cloudYCoordinates[i],
                                            cloudXCoordinates[i] + cloudDrawables[i].getWidth(), cloudYCoordinates[i] + cloudDrawables[i].getHeight())) {
                                        customCloudTargetListenersMap[i] = customCloudTargetListeners.elementAt(ii);
                                        rainDurationSeconds = PLANT_RAIN_DURATION_SECONDS;
                                        cloudStates[i] = CLOUD_STATE.DRIFTING_TO_CUSTOM_TARGET;
                                        rainTargetXCoordinate = target.left
                                                + (target.width() / 2f)
                                                - (cloudDrawables[i].getWidth() / 2);
                                        rainTargetYCoordinate = target.top
                                                - cloudDrawables[i].getHeight();
                                    }
                                }

                                break;
                            }
                        }

                        // Check for drop contact on the pet or egg.
                        if (cloudDropPointX > petManager.xCoordinate
                                && cloudDropPointX < (petManager.xCoordinate + petManager.petBitmap.getWidth())
                                && cloudDropPointY > petManager.yCoordinate
                                && cloudDropPointY < (petManager.yCoordinate + petManager.petBitmap.getHeight())) {
                            // If we are currently in the egg state.
                            if (petManager.currentGrowthState.ordinal() < GrowthBean.GrowthStates.GROW0.ordinal()) {
                                rainDurationSeconds = PLANT_RAIN_DURATION_SECONDS;
                                cloudStates[i] = CLOUD_STATE.DRIFTING_TO_EGG;
                                rainTargetXCoordinate = petManager.xCoordinate
                                        + (petManager.petBitmap.getWidth() / 2)
                                        - (cloudDrawables[i].getWidth() / 2);
                                // Load bitmap if it is not already loaded.
                                if (electricityBitmaps[0] == null) {
                                    electricityBitmaps[0] = loadBitmap(electricityBitmapsIds[0]);
                                }
                                // Places the cloud so the bottom of the first lightning frame
                                // lines up with the pet's bottom edge. For example, a 150 px bolt
                                // over a 100 px pet puts the cloud top 50 px above the pet top,
                                // because the bolt is drawn from the cloud top.
                                rainTargetYCoordinate = petManager.yCoordinate
                                        - (electricityBitmaps[0].getHeight() - petManager.petBitmap.getHeight());
                            } else if (!petManager.isSleeping &&
                                    (growthBean.petLocation == location || growthBean.petLocation == PetEventManager.Location.UNDEFINED)) {
                                // Rain longer than usual when it is done over the pet's head.
                                rainDurationSeconds = PET_RAIN_DURATION_SECONDS;
                                // Every cloud is sent to the pet, including those drifting in the
                                // background, and all of them share the single rain target set
                                // below.
                                for (int ii = 0; ii < cloudStates.length; ii++) {
                                    cloudStates[ii] = CLOUD_STATE.DRIFTING_TO_PET;
                                }
                                rainTargetXCoordinate = petManager.xCoordinate
                                        + (petManager.petBitmap.getWidth() / 2) - (cloudDrawables[i].getWidth() / 2);
                                rainTargetYCoordinate = petManager.yCoordinate
                                        - cloudDrawables[i].getHeight();
                                // This break leaves the cloud loop, so no further clouds are
                                // processed during this move event.
                                break;
                            }
                        }
                    }
                }

                // Check for user dragging wind over a custom target.
                for (int i = 0; i < windXCoordinates.length; i++) {
                    if (windStates[i] == WIND_STATE.USER_CONTROLLED) {
                        eventOccurred = true;
                        windXCoordinates[i] = x - windDrawables[i].getWidth();
                        windYCoordinates[i] = y - (windDrawables[i].getHeight() / 2f);

                        // Check for user dragging wind across a custom target.
                        if (windIntersectTarget != null && windIntersectTarget.intersects(windXCoordinates[i], windYCoordinates[i],
                                windXCoordinates[i] + windDrawables[i].getWidth(), windYCoordinates[i] + windDrawables[i].getHeight())) {
                            // Notify listener, but be sure not to do any other wind action.
                            if (windIntersectListener != null) {
                                windIntersectListener.onInteractionEvent();
                                // This break exits the wind loop only when a listener is set;
                                // without one, the tornado check below still runs.
                                break;
                            }
                        }

                        // Check for user summoning a tornado.
                        if (PetEventManager.getInstance().isTornadoSummonable()
                                && tornadoState == TORNADO_STATE.AWAY) {
                            // A tornado is summoned when the pet's horizontal center and its top
                            // edge both lie inside the dragged wind's rectangle.
                            float petCenterX = petManager.xCoordinate + (petManager.petBitmap.getWidth() / 2f);
                            if (petCenterX > windXCoordinates[i] &&
                                    petCenterX < windXCoordinates[i] + windDrawables[i].getWidth() &&
                                    petManager.yCoordinate > windYCoordinates[i] &&
                                    petManager.yCoordinate < (windYCoordinates[i] + windDrawables[i].getHeight())) {
                                xTornado = petManager.xCoordinate;
                                if (tornadoSequence == null) {
                                    loadFirstTornado();
                                }
                                // The tornado starts fully above the canvas and descends from
                                // there.
                                yTornado = -1 * tornadoSequence[0].getHeight();
                                vibrator.vibrate(150);
                                tornadoState = TORNADO_STATE.DRIFTING_TO_TARGET;

                                // Push any rain away from the pet the tornado is targeting.
                                for (int ii = 0; ii < cloudStates.length; ii++) {
                                    if (cloudStates[ii] == CLOUD_STATE.RAINING_ON_PET) {
                                        cloudStates[ii] = CLOUD_STATE.DRIFTING_IN_FG;
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
                break;
            }
        }

        return eventOccurred;
    }

    /** Cancels any rain action that is underway. */
    public void cancelRain() {
        // Revert cloud states.
        for (int i = 0; i < cloudStates.length; i++) {
            // These cases are always transitions to rain.
            switch (cloudStates[i]) {
                case DRIFTING_TO_PLANT: {
                    cloudStates[i] = CLOUD_STATE.DRIFTING_IN_FG;
                    break;
                }
            }
        }

        // Any cloud that is raining or striking ends on its next drawn frame, because those
        // branches decrement the timer and test for <= 0. Only DRIFTING_TO_PLANT is reverted;
        // clouds heading for a pet, egg or custom target keep going.
        rainTimer = 0;
    }

    /**
     * Sends every cloud and wind element back to the background without firing any custom listener
     * completion events.
     */
    public void backgroundAllElements() {
        cancelRain();
        for (int i = 0; i < cloudStates.length; i++) {
            cloudStates[i] = CLOUD_STATE.DRIFTING_IN_BG;
        }

        for (int i = 0; i < windStates.length; i++) {
            windStates[i] = WIND_STATE.DRIFTING_IN_BG;
        }
    }

    @Override
    public void load(Rect validSurfaceRect, float density) {
        // Density scales every per-frame speed, so it must be set before drawing starts. load also
        // sets isInitialized, which enables drawing and touch.
        this.density = density;
        this.yTornadoTargetOffset = (10.0f * density);

        randomizeDrawableLocations(windXCoordinates, windYCoordinates, windDrawables, windDrawableIds, context, validSurfaceRect);
        randomizeDrawableLocations(cloudXCoordinates, cloudYCoordinates, cloudDrawables, cloudDrawableIds, context, validSurfaceRect);
        isInitialized = true;
    }

    /**
     * Sends the tornado away and drops the pet.
     */
    public void onTornadoLeavingEventOccurred() {
        tornadoState = TORNADO_STATE.LEAVING;
        petManager.dropPet(petManager.yCoordinate, true);
    }

    /**
     * Allows tracking of when a user drags the wind across a given target.
     */
    public void setWindIntersectTarget(RectF target, IntersectListener listener) {
        this.windIntersectTarget = target;
        this.windIntersectListener = listener;
    }

    /** Clears the current registered user-defined wind intersect listener. **/
    public void clearWindIntersectListener() {
        this.windIntersectTarget = null;
        this.windIntersectListener = null;
    }

    /**
     * Adds a new rain target. These should be kept short-lived in most cases. Ensure they
     * are cleared from memory when finished. Listeners will be notified when rain starts.
     */
    public void addCustomRainTarget(RectF rainTarget, IntersectListener listener) {
        // The rainTarget argument is not stored. Hit testing uses each listener's own getTarget().
        // customCloudTargetState is a single field, so the most recent add or set call decides
        // whether every custom target gets rain or lightning.
        customCloudTargetState = CLOUD_STATE.RAINING_ON_CUSTOM_TARGET;
        customCloudTargetListeners.add(listener);
    }

    /**
     * Adds a new lightning target. These should be kept short-lived in most cases. Ensure they
     * are cleared from memory when finished. Listeners will be notified when lightning starts.
     * @param lightningIds The bitmaps that will be used for the lightning flicker effect.
     */
    public void setCustomLightningTarget(RectF lightningTarget, IntersectListener listener, int[] lightningIds) {
        // Copies at most three ids into the shared id table, which egg lightning also reads
        // afterwards. Only frames that are already loaded are reloaded now; the others load lazily
        // when first shown.
        for (int i = 0; i < lightningIds.length && i < ELECTRICITY_FRAME_COUNT; i++) {
            electricityBitmapsIds[i] = lightningIds[i];
            if (electricityBitmaps[i] != null) {
                electricityBitmaps[i] = loadBitmap(electricityBitmapsIds[i]);
            }
        }

        customCloudTargetState = CLOUD_STATE.LIGHTNING_ON_CUSTOM_TARGET;
        customCloudTargetListeners.add(listener);
    }

    /** Clears all previously registered custom listeners and assigned targets. **/
    public void clearCustomCloudTargetListeners() {
        customCloudTargetListeners.clear();
        // Also detaches listeners already assigned to clouds, so a cloud that is still drifting to
        // a target will not notify anyone.
        for (int i = 0; i < customCloudTargetListenersMap.length; i++) {
            customCloudTargetListenersMap[i] = null;
        }
    }

    /** Removes a listener from the list of custom cloud listeners. **/
    public void removeCustomCloudIntersectListener(IntersectListener customRainTarget) {
        boolean success = false;

        // Vector.remove removes only the first match, so the loop repeats until every copy of the
        // listener is gone.
        do {
            success = customCloudTargetListeners.remove(customRainTarget);
        } while (success);
    }

    @Override
    public void destroy() {
        // Recycle memory held by the wind bitmaps.
        if (windDrawables != null) {
            for (int i = 0; i < windDrawables.length; i++) {
                if (windDrawables[i] != null) {
                        windDrawables[i].recycle();
                    windDrawables[i] = null;
                }
            }

            windDrawables = null;
        }

        // Recycle memory held by the cloud bitmaps.
        if (cloudDrawables != null) {
            for (int i = 0; i < cloudDrawables.length; i++) {
                if (cloudDrawables[i] != null) {
                        cloudDrawables[i].recycle();
                    cloudDrawables[i] = null;
                }
            }

            cloudDrawables = null;
        }

        // Recycle memory held by the tornado bitmaps.
        if (tornadoSequence != null) {
            for (int i = 0; i < tornadoSequence.length; i++) {
                if (tornadoSequence[i] != null) {
                        tornadoSequence[i].recycle();
                    tornadoSequence[i] = null;
                }
            }

            tornadoSequence = null;
        }

        // Recycle memory held by the electricity bitmaps.
        if (electricityBitmaps != null) {
            // The electricity array itself is kept and only its entries are cleared, so lazy
            // loading can refill it.
            for (int i = 0; i < electricityBitmaps.length; i++) {
                if (electricityBitmaps[i] != null) {
                        electricityBitmaps[i].recycle();
                    electricityBitmaps[i] = null;
                }
            }
        }
    }

    /** Explains the way wind is acting at any given time. **/
    public enum WIND_STATE {
        DRIFTING_IN_BG,
        DRIFTING_IN_FG,
        USER_CONTROLLED
    }

    /** Provides info on lifecycle of a cloud. **/
    public enum CLOUD_STATE {
        DRIFTING_IN_BG,
        DRIFTING_IN_FG,
        USER_CONTROLLED,
        DRIFTING_TO_PLANT,
        DRIFTING_TO_PET,
        DRIFTING_TO_EGG,
        DRIFTING_TO_CUSTOM_TARGET,
        RAINING_ON_PLANT,
        RAINING_ON_PET,
        LIGHTNING_EGG,
        RAINING_ON_CUSTOM_TARGET,
        LIGHTNING_ON_CUSTOM_TARGET
    }

    /** Enumerates the tornado movement states. **/
    public enum TORNADO_STATE {
        AWAY,
        DRIFTING_TO_TARGET,
        ON_TARGET, // Tornado is holding the pet.
        LEAVING
    }
}
