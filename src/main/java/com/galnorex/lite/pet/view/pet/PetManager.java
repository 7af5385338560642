/*
 * Draws one animated pet on an Android Canvas and keeps its look in step with the growth model
 * held by PetEventManager. load and updatePet load the body, eyes, mouth, antenna and dirt bitmaps
 * for the current stage, health, color and accessories. draw runs once per frame with the device
 * pitch. It renders an egg or a hatched body with its overlays, then advances the mouth, blink,
 * bounce, tween, behavior and movement state. Touch, growth, hunger, meal and accessory callbacks
 * change that shared state. Bitmaps replaced by updatePet are queued and freed at the end of the
 * next draw.
 */
package com.galnorex.lite.pet.view.pet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.BehaviorManager;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.control.VibratorManager;
import com.galnorex.lite.pet.model.GrowthBean;
import com.galnorex.lite.pet.model.GrowthBean.ANTENNA_TYPE;
import com.galnorex.lite.pet.model.GrowthBean.GrowthStates;
import com.galnorex.lite.pet.model.HealthBean;
import com.galnorex.lite.pet.model.items.PlantBean;
import com.galnorex.lite.pet.view.DrawableManager;
import com.galnorex.lite.pet.view.components.DropletManager;
import com.galnorex.lite.pet.view.components.ParticleManager;
import com.galnorex.lite.pet.view.components.SwingingDrawable;
import com.galnorex.lite.pet.view.environment.scenes.SceneEventListener;
import com.galnorex.lite.pet.view.environment.scenes.SceneManager;
import com.galnorex.lite.pet.view.pet.behaviors.BackflipBehavior;
import com.galnorex.lite.pet.view.pet.behaviors.Behavior;
import com.galnorex.lite.pet.view.pet.behaviors.FadeBehavior;
import com.galnorex.lite.pet.view.pet.behaviors.FloatingAboutBehavior;
import com.galnorex.lite.pet.view.pet.behaviors.GrowGiantBehavior;

import java.util.ArrayList;

/**
 * Implements AntennaListener so a custom antenna manager can report that its hide animation has
 * ended; onHideCompleteEvent then starts the shrink-and-grow swap to the replacement antenna.
 */
public class PetManager extends DrawableManager implements AntennaManager.AntennaListener {

    /**
     * Upper bound of the horizontal stretch while slithering. xScale ping-pongs between 1.0 and
     * this value, and percentXScaledBody maps that range onto 0..1.
     */
    private static final float X_SCALE_MAX = 1.20f;
    /**
     * Largest fraction by which the face is narrowed and the body flattened. At full stretch
     * (percentXScaledBody 1) the face scale is 1 - 0.11 = 0.89.
     */
    private static final float FACE_X_SCALE_MAX = 0.11f;

    public static final int DEFAULT_VIBRATE_MILLIS = 75;
    public static final int EGG_CRACKED_VIBRATE_MILLIS = 150;
    /**
     * Antenna tilt in degrees at full body stretch. A half-stretched body (percentXScaledBody 0.5)
     * tilts the antenna -5 degrees.
     */
    private static final float ANTENNA_ROTATION_MAX = -10.0f;
    /**
     * Clamp for the egg's rocking angle, and the pitch forced onto the pet while it enters a scene
     * or tweens. MIN_EGG_PITCH is its negative.
     */
    private static final float MAX_EGG_PITCH = 80.0f;
    private static final float MIN_EGG_PITCH = MAX_EGG_PITCH * -1;
    /**
     * Tilt at which flying drift reaches full speed: pitch -22.5 gives driftRate 0.5, and pitch
     * -45 or beyond gives the full rate of 1.
     */
    private static final float MAX_EFFECTIVE_AIRBORNE_ABSOLUTE_PITCH = 45.0f;

    /**
     * Ground slithering speed in pixels per frame. It is not scaled by density, unlike the flying
     * drift.
     */
    private static final float MAX_VELOCITY = 2.0f;
    /**
     * A bouncing behavior makes (int)(4 * random) + 4 jumps, so between 4 and 7.
     */
    private static final int MIN_HAPPY_JUMP_COUNT = 4;


    private static final int DROP_VIBRATE_MILLIS = 75;


    private static final int HEALING_EFFECT_FRAME_COUNT = 60;

    //animation properties
    private final int FADE_ALPHA_DELTA = 128 / 8;
    /**
     * Used by the two-argument tweenPet. On a 480-pixel-wide surface the step is 480 / (30 * 8) =
     * 2 pixels per frame on each axis.
     */
    private static final float DEFAULT_TWEEN_DURATION_SECONDS = 8.0f;


    // Components
    private VibratorManager vibrator = null;
    private SceneEventListener sceneEventListener = null;
    /**
     * Display density set in load. Design-space offsets from GrowthBean and the hard-coded
     * positions are multiplied by it before use.
     */
    private float density = 1.0f;

    // Body graphics
    public Bitmap petBitmap = null;
    /**
     * Previous body bitmap kept while a sick-type change cross-fades it out over the new body. It
     * is drawn only while petTransitionAlpha is above 0.
     */
    private Bitmap petBitmapTransition = null;


    private Paint petTransitionPaint = null;
    /**
     * Starts at 255 on a sick-type change and drops by petTransitionAlphaDelta after each frame it
     * is drawn.
     */
    private int petTransitionAlpha = 0;
    /**
     * 128 / 8 = 16 per frame, so a fade from 255 is drawn for 16 frames (255, 239, … 15) before
     * the alpha falls to -1.
     */
    private int petTransitionAlphaDelta = 128 / 8;

    private Paint petPaint = null;
    /**
     * Reset and rebuilt every hatched frame. It scales the body about its bottom-center so a
     * squashed or stretched pet stays on the ground.
     */
    private Matrix bodyMatrix = new Matrix();

    /**
     * Top-left of the body bitmap in canvas pixels. These are public so behaviors and scenes can
     * move the pet directly; draw translates the canvas to this point before drawing the pet.
     */
    public float xCoordinate = 240.0f;
    public float yCoordinate = 150.0f;
    /**
     * Touch width used with petBoundsLeft for fishing antennas. updateAntenna widens it when the
     * rod reaches past the body's left edge.
     */
    public float petBoundsWidth = 40.0f;
    /**
     * Recomputed every hatched frame in drawAntenna, so touch tests read the bounds of the last
     * drawn frame.
     */
    public float petBoundsLeft = 0.0f;

    // Antenna graphics
    private Bitmap antennaBitmap = null;
    private Paint antennaPaint = null;
    private Matrix antennaMatrix = new Matrix();

    /**
     * Anchor on the antenna bitmap, already scaled by density and load scale. antennaBodyXAnchor
     * is the matching point on the body; their difference gives the antenna's horizontal offset.
     */
    public float antennaXAnchor = 0.0f;
    public float antennaBodyXAnchor = 0.0f;
    private float antennaRelativeXOffset = 0.0f;
    public float antennaRelativeYOffset = 0.0f;
    /**
     * How far the antenna base overlaps into the body. The antenna top is drawn at -height +
     * antennaYOffset.
     */
    public float antennaYOffset = 10.0f;
    /**
     * Size factor during an antenna swap. A delta of -1/30 shrinks the old antenna to 0 in 30
     * frames; drawAntenna then loads the new type and grows it back at +1/30. A delta of 0 means
     * no swap is running.
     */
    private float antennaChangeScale = 1.0f;
    private float antennaChangeScaleDelta = 0.0f;

    private float currentAntennaRotation = 0.0f;


    /**
     * Type whose bitmap and anchors are currently loaded. During a swap startAntennaChange sets it
     * early, and the reload happens when the old antenna has shrunk to 0.
     */
    private GrowthBean.ANTENNA_TYPE currentAntennaType = GrowthBean.ANTENNA_TYPE.DEFAULT;
    /**
     * Non-null only for custom antenna types (lightbulb or fishing). When set, it draws the
     * antenna and computes the left bound instead of the plain-bitmap path in drawAntenna.
     */
    private AntennaManager customAntennaManager = null;


    // Mouth graphics
    public Bitmap staticMouthBitmap = null;
    /**
     * Mouth offset relative to the body. Mouth drawing happens after drawEyes has translated by
     * the eye offset, so that offset is subtracted first.
     */
    public float mouthRelativeX = 0.0f;
    public float mouthRelativeY = 0.0f;

    /**
     * Drives the mouth in draw. OPENING steps forward through mouthOpenSequence to OPEN. CLOSING
     * steps back to DEFAULT. EATING loops eatingSequence until eatTimer runs out.
     */
    private MOUTH_STATE mouthState = MOUTH_STATE.DEFAULT;

    public enum MOUTH_STATE {
        OPENING, OPEN, CLOSING, EATING, DEFAULT
    }
    ;

    // Tooth graphics
    private SwingingDrawable toothDrawable = null;

    //antenna scale values
    private float antennaYScale = 0.0f;
    /**
     * Vertical squash of the eyes while the mouth opens. draw resets it to 1 each frame before the
     * mouth cases set it.
     */
    private float eyesYScale = 0.0f;
    /**
     * Load scale for eye bitmaps, read from the stage's PET_COORDINATES row: index 10 when awake,
     * index 13 when sleeping. It is reset to 1 for egg stages.
     */
    private float eyesLoadScale = 1.0f;

    // Eye graphics
    private GrowthBean.EYE_TYPE currentEyeType = GrowthBean.EYE_TYPE.DEFAULT;
    public Bitmap staticEyesBitmap = null;
    /**
     * Incoming eyes for an accessory change. They replace staticEyesBitmap when the fade-out in
     * drawEyes reaches alpha 0.
     */
    private Bitmap transitionalEyesBitmap = null;
    public float eyesRelativeX = 0.0f;
    public float eyesRelativeY = 0.0f;

    /**
     * Eye cross-fade state. A negative delta fades the current eyes out, the bitmap swaps, and
     * then a positive delta fades the new ones in. A delta of 0 means no transition.
     */
    private int eyeTransitionAlpha = 0;
    private int eyeTransitionDelta = 0;


    private Matrix eyesMatrix = new Matrix();
    private Matrix eyesRelativeMatrix = new Matrix();
    /**
     * Eyes shown during a blink. When null, the blink frames draw no eyes at all.
     */
    public Bitmap blinkEyesBitmap = null;
    /**
     * Frame counter for blinking. A blink starts once open eyes reach 90 frames, then shows
     * blinkEyesBitmap until the counter reaches 5 and resets.
     */
    private int blinkTimer = 0;
    private boolean isBlinking = false;

    //shell cracks
    static final float[][] shellCrackCoordinates = { {24, 57, 22, 50, 21, 42, 16, 38},
                                                     {29, 68, 26, 61, 26, 53, 21, 49},
                                                     {29, 74, 26, 67, 26, 59, 21, 55},
                                                     {30, 69, 27, 62, 26, 54, 21, 50} };
    /**
     * Crack overlay for egg stages, drawn at the shellCrackRelative offsets. Those offsets start
     * far outside the egg so nothing shows before updateShellCracks runs.
     */
    private Bitmap shellCrackBitmap = null;
    private float shellCrackRelativeX = 9999.0f,
            shellCrackRelativeY = 9999.0f;


    // State flags
    public boolean isSleeping = false;
    /**
     * Set when the pet is woken or is still unhatched. While it is set, updatePet forces
     * isSleeping to false.
     */
    private boolean isWokenUp = false;
    /**
     * Hunger picks the hungry mouth and eyes. It is refreshed from GrowthBean in updatePet and by
     * onHungerEventOccurred.
     */
    private boolean isHungry = false;
    /**
     * When true, draw adds water droplets in body space on each hatched frame.
     */
    public boolean isWet = false;


    /**
     * DROPPED is consumed by the next egg frame. ENTERING_SCENE walks the pet on screen by forcing
     * the pitch. USER_CONTROLLED means a finger is dragging the pet.
     */
    private PET_DRAW_STATE drawState = PET_DRAW_STATE.DEFAULT;
    /**
     * Selects the rotation, stretch and position update in draw. BEHAVIOR hands control to the
     * bounce and hover logic or to currentBehaviorManager.
     */
    public MOVEMENT_STATE movementState = MOVEMENT_STATE.DEFAULT_SLITHERING;
    /**
     * Stages before GROW0 draw as an egg. Several checks compare ordinals, so the enum's
     * declaration order matters here.
     */
    public GrowthStates currentGrowthState = GrowthStates.EGG;

    /**
     * Surface size from the last randomizeLocations call. It is used to place the pet on the floor
     * and for the right entry point.
     */
    private int cachedWidth = 480, cachedHeight = 320;

    // Activity
    private int eatTimer = 0;

    /**
     * Eight mouth frames for eating, filled by updatePet for hatched stages. Each frame shows for
     * eatingFrameRenderMax draws, so one loop spans 16 draws.
     */
    private Bitmap[] eatingSequence = null;
    private float eatingRelativeX = 0.0f;
    private float eatingRelativeY = 0.0f;
    private int eatingAnimationIndex = 0;
    /**
     * Counts draws of the current eating frame; the index advances when the count reaches the
     * maximum of 2.
     */
    private int eatingFrameRenderCount = 0, eatingFrameRenderMax = 2;

    /**
     * True while updatePet reloads bitmaps. draw then shows the static mouth instead of the open
     * or eating sequences being replaced.
     */
    private boolean isUpdating = false;

    /**
     * Eight open-mouth frames scaled by the stage's load scale. OPENING walks indices 0 to 7 and
     * CLOSING walks them back down.
     */
    private Bitmap[] mouthOpenSequence = null;
    private int mouthOpenAnimationIndex = 0;
    private float mouthOpenRelativeX = 0.0f;
    private float mouthOpenRelativeY = 0.0f;
    /**
     * Mouth center in the pet's local space (before the xCoordinate/yCoordinate translate). It is
     * updated only in the OPENING and OPEN states, and getMouthCenterPoint returns this same
     * instance.
     */
    private PointF mouthCenterPoint = new PointF();

    //  Movement values
    private static final float MAX_DRIFT_VELOCITY = 24.0f;
    /**
     * Dead zone for ground and path movement: a tilt of 5 degrees or less leaves the pet still.
     */
    private static final float MIN_EFFECTIVE_ABSOLUTE_PITCH = 5.0f;
    private static final float MAX_EFFECTIVE_ABSOLUTE_PITCH = 90.0f;

    /**
     * While set, the slithering states move toward the tween destination instead of following the
     * pitch.
     */
    private boolean isTweening = false;

    /**
     * Tween destination for the top-left corner. Reaching both coordinates ends the tween.
     */
    private float destXTweenCoordinate = 60.0f;
    private float destYTweenCoordinate = 54.0f;
    private float xVelocity = 0.0f;
    /**
     * Signed per-frame steps toward the destination. Both axes use the same magnitude, so the
     * shorter axis arrives first and then holds.
     */
    private float xTweenDelta = 0.0f;
    private float yTweenDelta = 0.0f;
    /**
     * Sideways shift of the face toward the direction of travel. It is half the eye width times
     * 0.65 up to GROW1 and times 0.8 later; for example, 40-pixel eyes at a later stage give 16.
     */
    private float faceSlitherOffset = 0.0f;

    // Animation values
    public float squish = 1.0f;


    /**
     * Current horizontal stretch while slithering. It persists across frames so the stretch keeps
     * cycling.
     */
    private float xScale = 1.0f;
    /**
     * Stretch step per frame. Covering the 0.2 range at 0.018 takes about 11 frames per half
     * cycle, and the sign flips at each end.
     */
    private float xScaleDelta = 0.018f;
    /**
     * (tempXScale - 1) / (X_SCALE_MAX - 1); for example, a scale of 1.1 gives 0.5. It drives
     * antenna tilt and face narrowing.
     */
    private float percentXScaledBody = 0.0f;

    /**
     * An egg drop is reported only when the release height is above this line. load sets it to one
     * third of the surface height, e.g. about 106.7 for a height of 320.
     */
    private float minCrackDropHeight = 9999.0f;
    /**
     * While true, squish oscillates each frame and bounceCount counts down to 0.
     */
    private boolean isBouncing = false;
    /**
     * Frames left in the current bounce. dropPet and bouncePet use 10; jumps start with 100 and
     * are cut short when the squish turns upward.
     */
    private int bounceCount = 0;

    /**
     * Squish limits: dropping bounces between about 0.5 and 1 in steps of 0.2, and sleeping uses
     * 0.92 and 0.006 for a slow, shallow squish. updatePet picks the pair.
     */
    private static float MIN_Y_SCALE_DROPPING = 0.5f;
    public static float Y_SCALE_DELTA_DROPPING = -0.2f;
    private static float MIN_Y_SCALE_SLEEPING = 0.92f;
    private static float Y_SCALE_DELTA_SLEEPING = -0.006f;

    /**
     * Lower squish bound in use, swapped between the dropping and sleeping values in updatePet.
     */
    private float minYScale = MIN_Y_SCALE_DROPPING;
    private float yScaleDelta = Y_SCALE_DELTA_DROPPING;

    /**
     * Release height from the last dropPet. It is read only by the egg drop check in drawEgg.
     */
    private float dropHeight = 0.0f;
    /**
     * Sign of the first egg tilt beyond 5 degrees. A later tilt beyond 5 degrees the other way
     * counts as one rock and resets this to 0.
     */
    private float rockStartPitch = 0.0f;

    /**
     * Stink particles shown while dirtyLevel is below 0, drawn in the pet's local space.
     */
    private ParticleManager stinkParticleManager = null;
    private float yStinkOffset = 0.0f;
    /**
     * Dust particles shown while dirtyLevel is below -2 and the pet slithers awake. They are drawn
     * before the pet translate, in absolute coordinates.
     */
    private ParticleManager dustParticleManager = null;
    private int dustParticleHeightOffset = 0;
    /**
     * Copied from GrowthBean. The thresholds in draw are: below 0 stink, below -1 side dirt, below
     * -2 dust and background dirt.
     */
    private int dirtyLevel = 0;

    /**
     * Dirt overlay bitmaps and matrices, built for hatched stages in updatePet and placed relative
     * to the body bitmap.
     */
    private Bitmap dirtBackgroundBitmap = null;
    private Matrix dirtBackgroundMatrix = null;
    private Bitmap dirtLeftSideBitmap = null;
    private Matrix dirtLeftSideMatrix = null;
    private Bitmap dirtRightSideBitmap = null;
    private Matrix dirtRightSideMatrix = null;

    /**
     * Per-frame scale values for the body, reset to 1 at the start of each hatched draw and then
     * overridden by the squish, movement and mouth cases.
     */
    private float tempXScale = 1.0f;
    private float tempYScale = 1.0f;

    private float tempFaceXTranslate = 0.0f;
    private float tempFaceYTranslate = 0.0f;

    private float tempAntennaYTranslate = 0.0f;

    /**
     * Absolute flying speed, used only for the flying stretch.
     */
    private float xV = 0.0f;
    /**
     * Copy of isScaled taken at the start of draw, so the final restore matches the save even if
     * isScaled changes mid-frame.
     */
    private boolean drawIsShrunkenTemp = false;
    /**
     * Extra touch margin as a fraction of bitmap size: 0.5 before GROW5 enlarges the hit box on
     * every side, and 0 later.
     */
    private float touchWindowGrowthScale = 0.5f;

    /**
     * One-shot effect such as sparkles, bubbles or behavior particles. draw destroys it once it
     * reports hasEffectTimedOut.
     */
    private ParticleManager effectParticleManager = null;

    //path
    private float xPath = 0.0f, yPath = 0.0f, pathRadius = 0.0f;
    /**
     * Angle on the path arc, moved 1 degree per frame and kept between minPathAngle and
     * maxPathAngle. The canvas and the touch bounds are rotated by it about (xPath, yPath).
     */
    public float rotate = 0.0f;
    private float minPathAngle = -90.0f, maxPathAngle = 90.0f;
    /**
     * Full flying speed, set in load to MAX_DRIFT_VELOCITY * density, e.g. 48 pixels per frame at
     * density 2.
     */
    private float maxDriftVelocity = 24.0f;
    /**
     * Signed fraction of the full drift, clamped to -1..1 while flying.
     */
    private float driftRate = 1.0f;

    /**
     * Surface the pet lives on. It sizes tweens, path bounds, particles and the egg drop line.
     */
    private Rect surfaceRect = new Rect(0, 0, 480, 320);

    //scalability values
    private float petScale = 1.0f;
    /**
     * Pivot relative to xCoordinate/yCoordinate for whole-pet scaling. It doubles as the grab
     * offset while a scaled pet is dragged.
     */
    private float petScalePivotXOffset = 0.0f, petScalePivotYOffset = 0.0f;
    /**
     * When true, draw scales the entire canvas about the pivot and skips the dirt, dust and stink
     * overlays.
     */
    private boolean isScaled = false;


    // behaviors
    private BehaviorManager.BEHAVIOR currentBehavior = BehaviorManager.BEHAVIOR.DEFAULT;
    /**
     * Behavior object for fade, giant, floating and backflip behaviors. animateBehavior drives it
     * only while its behaviorType matches currentBehavior.
     */
    private Behavior currentBehaviorManager = null;

    //jump behavior values
    private float jumpIncrement = 10.0f, jumpHeight = jumpIncrement;
    /**
     * Jumps left in a bouncing behavior; each finished jump decrements it before the next one
     * starts.
     */
    private int jumpCount = 5;

    //more bounds control
    private float xLeftBoundary = 0.0f, xRightBoundary = 300.0f, yTopBoundary = 0.0f;
    /**
     * The x limits bound slithering and dropping. When true, y is picked on the floor band; when
     * false, the pet's bottom sits on yTopBoundary.
     */
    private boolean useFloorHeightAsBoundary = true;

    //other behaviors

    private boolean isHovering = false;
    /**
     * Hover band set by startHoveringForBehavior. The pet rises fast at hoverRisingSpeed until it
     * passes yTopHoverBoundary, then bobs between the top and bottom boundaries.
     */
    private float yTopHoverBoundary = 0.0f, yBottomHoverBoundary = 0.0f,
            yHoverRange = 0.0f, absoluteHoverSpeed = 0, hoverRisingSpeed = 0;

    /**
     * Created on the first wet frame. Its droplet count depends on the growth stage at that
     * moment, and it stays until destroy.
     */
    private DropletManager dropletManager = null;

    /**
     * Shared by eye drawing, the eye cross-fade and setAlpha, so a fade alpha and a behavior alpha
     * overwrite each other.
     */
    private Paint eyesPaint = new Paint();
    /**
     * Bitmaps and managers replaced outside the drawing path. recycleRecycleables frees them at
     * the end of draw.
     */
    private ArrayList<Bitmap> recycleBitmapList = new ArrayList<Bitmap>();
    private ArrayList<DrawableManager> recycleDrawableList = new ArrayList<DrawableManager>();
    /**
     * Set by updatePet so the next draw frees the queued resources; cleared after freeing.
     */
    private boolean recycleRequested = true;

    /**
     * Scratch matrix and rectangle for hit-testing a pet rotated on its path.
     */
    private Matrix tempOnTouchMatrix = new Matrix();
    private RectF tempOnTouchBounds =  new RectF();

    /**
     * Loads no bitmaps. draw reads petBitmap without a null check, so load has to run before the
     * first frame. Sleep starts from GrowthBean.isSleepTime().
     */
    public PetManager(Context context, VibratorManager vibrator, SceneEventListener sel) {
        super(context);

        this.vibrator = vibrator;
        this.sceneEventListener = sel;

        petPaint = new Paint();
        petPaint.setFilterBitmap(true);

        petTransitionPaint = new Paint();
        petTransitionPaint.setFilterBitmap(true);

        petTransitionPaint.setDither(true);

        antennaPaint = new Paint();
        antennaPaint.setFilterBitmap(true);
        antennaPaint.setAntiAlias(true);
        eyesPaint.setFilterBitmap(true);

        stinkParticleManager = new ParticleManager(context,
                new int[] { R.drawable.stink_wave }, 3, 40.0f, -1.0f,
                true, true, 0.0f);

        dustParticleManager = new ParticleManager(context,
                new int[] { R.drawable.dirt_cloud_ball },
                3, 5.0f, 0.5f, false, false, 0.0f);


        // Both animation arrays have a fixed size of 8, matching the eight frame resources
        // updatePet loads into them for hatched stages.
        eatingSequence = new Bitmap[8];
        mouthOpenSequence = new Bitmap[8];
        isSleeping = GrowthBean.isSleepTime();
    }

    /**
     * Reports sleep only for stages after HATCH3, even though the isSleeping field may be set
     * earlier.
     */
    public boolean isSleeping() {
        return isSleeping && (currentGrowthState.ordinal() > GrowthStates.HATCH3.ordinal());
    }

    /**
     * Runs inside draw with the canvas already translated to the pet's top-left. It advances any
     * antenna swap and updates petBoundsLeft. It then draws either through customAntennaManager or
     * by mirroring and tilting antennaBitmap according to pitch.
     */
    private void drawAntenna(Canvas c, float pitch) {


        // Swap animation. Shrinking to 0 reloads the antenna for currentAntennaType and reverses
        // the delta to grow; reaching 1 ends the swap. At 1/30 per frame each half takes 30
        // frames.
        if(antennaChangeScaleDelta != 0f) {
            antennaChangeScale += antennaChangeScaleDelta;

            if(antennaChangeScale <= 0f) {
                antennaChangeScale = 0f;
                // true frees the old bitmap and manager at once, because this call happens on the
                // drawing path itself.
                updateAntenna(currentGrowthState, currentAntennaType, density, true);
                antennaChangeScaleDelta = 1f/30f;
            } else if(antennaChangeScale >= 1f) {
                antennaChangeScaleDelta = 0f;

                // A custom antenna is shown again only after the new one has grown back to full
                // size.
                if(currentAntennaType.isCustomAntenna && customAntennaManager != null) {
                    customAntennaManager.show();
                }

            }
        }

        // Tilts the antenna with the body stretch; for example, percentXScaledBody 0.5 gives -5
        // degrees.
        currentAntennaRotation = ANTENNA_ROTATION_MAX * percentXScaledBody;

        if(customAntennaManager != null) {


            //apply xCoordinate as a shift, since xCoordinate shifts a lot.
            float xCoordinate = this.xCoordinate;
            // The manager returns a left bound relative to the pet, and the saved xCoordinate is
            // added afterwards to make it absolute.
            petBoundsLeft = customAntennaManager.drawAntenna(c, pitch, antennaYScale, antennaChangeScale, antennaChangeScaleDelta,
                    antennaXAnchor, antennaBodyXAnchor, antennaYOffset,
                    antennaMatrix, antennaBitmap, petBitmap.getWidth(), petBitmap.getHeight(), currentAntennaRotation);

            petBoundsLeft += xCoordinate;

            // The manager's vertical offset is copied back so the mouth-open code can use the same
            // antenna height.
            antennaRelativeYOffset = customAntennaManager.antennaRelativeYOffset;
        } else {
            // Lifts the antenna above the body top while keeping antennaYOffset of overlap; for
            // example, a 30-pixel bitmap with offset 10 is drawn starting at y = -20.
            antennaRelativeYOffset = -1 * antennaBitmap.getHeight() + antennaYOffset;
            // Horizontal shift that lines the antenna anchor up with the body anchor.
            antennaRelativeXOffset = antennaBodyXAnchor - antennaXAnchor;


            // Rotation pivot is the anchor at the antenna base, height - antennaYOffset down from
            // the bitmap top.
            antennaMatrix.setRotate(currentAntennaRotation, antennaXAnchor, -antennaRelativeYOffset);

            // Positive pitch keeps the antenna unmirrored. Otherwise it is flipped horizontally
            // about its anchor, and during a swap the size factor is applied about the anchor at
            // the bitmap bottom.
            if(pitch > 0) {
                if(antennaChangeScaleDelta == 0f) {
                    antennaMatrix.postScale(1.0f, 1.0f);    //  if the scale is 1, no scale is needed
                } else {
                    antennaMatrix.postScale(antennaChangeScale, antennaChangeScale, antennaXAnchor, antennaBitmap.getHeight());
                }

                petBoundsLeft = this.xCoordinate;

                // An antenna anchored left of the body pushes the left bound out by the overhang.
                if(antennaRelativeXOffset < 0) {
                    petBoundsLeft += antennaRelativeXOffset;
                }
            } else {
                if(antennaChangeScaleDelta == 0f) {
                    antennaMatrix.postScale(-1.0f, 1.0f, antennaXAnchor, 0.0f);
                } else {
                    antennaMatrix.postScale(-1.0f * antennaChangeScale, antennaChangeScale, antennaXAnchor, antennaBitmap.getHeight());
                }
                petBoundsLeft = this.xCoordinate;
            }

            // Moves the rotated and scaled antenna into place above the body, relative to the
            // pet's top-left.
            antennaMatrix.postTranslate(antennaRelativeXOffset, antennaRelativeYOffset);

            c.drawBitmap(antennaBitmap, antennaMatrix, antennaPaint);
        }
    }

    /**
     * Expects the canvas in face space. It concatenates the eye offset and squish onto the
     * caller's canvas, so the caller must save and restore around it. It also handles the eye
     * cross-fade, sleeping eyes and blinking.
     */
    public void drawEyes(Canvas c, float eyesYScale) {
        if(staticEyesBitmap != null) {

            eyesMatrix.setTranslate(eyesRelativeX, eyesRelativeY);
            if(squish != 1f) {
                eyesMatrix.postScale(1, squish);
            }
            // The concat also shifts the mouth drawn afterwards, which is why mouth offsets
            // subtract eyesRelativeX/Y.
            c.concat(eyesMatrix);

            // Squashes the eyes downward from their top edge while the mouth is opening.
            eyesRelativeMatrix.setScale(1f, eyesYScale, 0, 0);

            // Cross-fade: alpha falls by 16 per frame from 255. At 0 the new bitmap takes over and
            // the delta turns positive. At 255 the transition ends, so each half lasts 16 frames.
            if(eyeTransitionDelta != 0) {
                eyesPaint.setAlpha(eyeTransitionAlpha);
                c.drawBitmap(staticEyesBitmap, eyesRelativeMatrix, eyesPaint);

                eyeTransitionAlpha += eyeTransitionDelta;
                if(eyeTransitionAlpha <= 0) {
                    eyeTransitionDelta = FADE_ALPHA_DELTA;
                    eyeTransitionAlpha = 0;
                    // The new eyes are already in place, so updateEyes is told not to reload the
                    // static bitmap. It refreshes only the positions, blink bitmap and face offset
                    // for the new type.
                    staticEyesBitmap = transitionalEyesBitmap;

                    eyesPaint.setAlpha(255);


                    //refresh the eye positions and blink bitmap for the new eye type
                    updateEyes(currentGrowthState,
                            PetEventManager.getInstance().getGrowthBean().getHealthBean().getSickType(),
                            currentEyeType, false);


                } else if(eyeTransitionAlpha >= 255) {
                    eyeTransitionDelta = 0;
                }
            } else {
                // Sleeping eyes are drawn without blinking.
                if(isSleeping) {
                    c.drawBitmap(staticEyesBitmap, eyesRelativeMatrix, eyesPaint);
                } else {
                    // The frame that starts a blink only sets the flag. The following frames draw
                    // blinkEyesBitmap until the counter reaches 5.
                    if(!isBlinking && ++blinkTimer % 90 == 0) {
                        isBlinking = true;
                        blinkTimer = 0;
                    } else if(isBlinking) {

                        if(blinkEyesBitmap != null) {
                            c.drawBitmap(blinkEyesBitmap, eyesRelativeMatrix, eyesPaint);
                        }
                        if(++blinkTimer % 5f == 0) {
                            isBlinking = false;
                            blinkTimer = 0;
                        }
                    } else {
                        c.drawBitmap(staticEyesBitmap, eyesRelativeMatrix, eyesPaint);
                    }
                }
            }
        }
    }


    /**
     * Per-frame entry point; pitch is the device tilt in degrees. The order is: optional whole-pet
     * scale, egg or hatched body with rotation, overlays, antenna, body, face and mouth, effects,
     * then behavior animation and movement, and finally freeing queued resources.
     */
    public void draw(Canvas c, float pitch) {
        // isScaled is read once here so the restore at the end pairs with this save.
        drawIsShrunkenTemp = isScaled;

        // Scales everything drawn this frame about a pivot given relative to the pet. The matching
        // restore is the last step of draw.
        if(drawIsShrunkenTemp) {
            c.save();

            c.scale(petScale, petScale, xCoordinate + petScalePivotXOffset, yCoordinate + petScalePivotYOffset);
        }


        // bounds values are refreshed every frame to allow for dynamically changing size.
        tmpCurrentPetWidth = petBitmap.getWidth();


        // While entering, a pet left of the screen gets pitch -80, which the slithering code turns
        // into rightward motion. A pet past the right edge gets +80 and moves left. Once fully on
        // screen the state returns to DEFAULT.
        if(drawState == PET_DRAW_STATE.ENTERING_SCENE) {    // override the pitch to move the pet onto the screen
            if(xCoordinate < 0) {
                pitch = MIN_EGG_PITCH;


            } else if(xCoordinate > c.getWidth() - tmpCurrentPetWidth) {
                pitch = MAX_EGG_PITCH;
            } else {
                // Resets a half-open mouth once the pet is in view.
                switch(mouthState) {
                    case OPENING:
                    case OPEN:
                    case CLOSING:
                        //hack to reinitialize the mouth
                        setMouthState(MOUTH_STATE.DEFAULT);
                        break;
                }


                drawState = PET_DRAW_STATE.DEFAULT;
            }
        } else if(isTweening) {
            // Tweening forces a pitch that faces the direction of travel: rightward steps use -80,
            // and leftward or zero steps use +80.
            if(xTweenDelta > 0) {
                pitch = MIN_EGG_PITCH;
            } else {
                pitch = MAX_EGG_PITCH;
            }
        }

        // Egg stages draw through drawEgg in egg-local coordinates, inside their own save and
        // restore.
        if(currentGrowthState.ordinal() < GrowthStates.GROW0.ordinal()) {
            c.save();
            c.translate(xCoordinate, yCoordinate);
            drawEgg(c, pitch);
            c.restore();
        } else {
            c.save();

            switch(movementState) {
                // Path slithering rotates the whole pet about the path pivot, so the position set
                // below moves along the arc.
                case SLITHERING_ON_PATH:
                    //draw rotation
                    c.rotate(rotate, xPath, yPath);
                    break;
                case FLYING:
                    // Folds pitch into -90..90 so an upside-down device tilts the same way: 120
                    // becomes 60, and -120 becomes -60.
                    if(pitch > 90f) {
                        pitch = 180f - pitch;
                    } else if(pitch < -90f) {
                        pitch = -1f * (180f + pitch);
                    }

                    // Tilts the flying pet about a point half a width right and down from its
                    // top-left.
                    c.rotate(-1f * pitch, xCoordinate + tmpCurrentPetWidth / 2f, yCoordinate + tmpCurrentPetWidth / 2f);
                    break;
                case BEHAVIOR:
                    // Only behaviors flagged affectsMovement may rotate the canvas.
                    if(currentBehavior.affectsMovement && currentBehaviorManager != null) {
                        currentBehaviorManager.rotate(c);
                    }
                    break;
            }





            // Dust is drawn before the translate below because the particle manager takes absolute
            // coordinates.
            if(!isScaled) {
                switch(movementState) {
                    case DEFAULT_SLITHERING:
                    case IN_GAME_SLITHERING:
                        // A sleeping pet shows no dust even when very dirty.
                        if(dirtyLevel < -2 && !isSleeping) {
                            dustParticleManager.draw(c, xCoordinate, yCoordinate, tmpCurrentPetWidth, petBitmap.getHeight() + dustParticleHeightOffset);
                        }
                        break;
                }
            }

            // From here on, drawing is relative to the pet's top-left.
            c.translate(xCoordinate, yCoordinate);

            if(!isScaled) {
                // Stink rises from yStinkOffset above the pet, and the background dirt sits behind
                // the body.
                if(dirtyLevel < 0) {
                    stinkParticleManager.draw(c, 0, yStinkOffset, tmpCurrentPetWidth, petBitmap.getHeight());
                }

                if(dirtyLevel < -2) {
                    if(dirtBackgroundBitmap != null) {
                        c.drawBitmap(dirtBackgroundBitmap, dirtBackgroundMatrix, null);
                    }
                }
            }

            // draw movable parts BEHIND slither pet:

            bodyMatrix.reset();
            // The antenna matrix is rebuilt from scratch in drawAntenna every frame.
            antennaMatrix.reset();

            if(pitch < 0) {
                bodyMatrix.setScale(-1, 1);
                bodyMatrix.postTranslate(tmpCurrentPetWidth, 0);
            }

            // Neutral scale; the squish, movement and mouth cases below override it.
            tempXScale = 1.0f;
            tempYScale = 1.0f;
            // Bouncing oscillates squish between minYScale and 1 for bounceCount frames, ending at
            // exactly 1. Sleeping oscillates without end using the gentler sleeping values.
            if(isSleeping || isBouncing) {
                if(isBouncing) {
                    // The countdown ends the bounce, and squish is reset so later code sees no
                    // squash.
                    if(--bounceCount < 0) {
                        isBouncing = false;
                        squish = 1.0f;
                    }
                }

                // Reverses at either end; for example, while dropping, squish runs 1.0, 0.8, 0.6,
                // 0.4, then back up 0.6, 0.8.
                if(isBouncing || isSleeping) {
                    if(squish < minYScale) {
                        yScaleDelta *= -1.0f;
                    } else if(squish > 1.0f) {
                        yScaleDelta *= -1.0f;
                    }

                    squish += yScaleDelta;

                    // Moves squish off exactly 1, because later code treats squish == 1 as no
                    // squash and would skip the face shift and flying stretch.
                    if(squish == 1.0f) {
                        squish += yScaleDelta / 4f;
                    }

                    tempYScale = squish;
                }
            }

            // Per-frame defaults for antenna, eyes and face offsets; only the open-mouth and
            // movement cases change them.
            antennaYScale = 1.0f;
            eyesYScale = 1.0f;
            tempFaceXTranslate = 0;
            tempFaceYTranslate = 0;
            tempAntennaYTranslate = 0;


            switch(movementState) {
                case FLYING:
                    // Flying stretch is 1 + 0.2 * |v| / maxDriftVelocity, so full drift gives 1.2
                    // and speeds under 1 pixel keep 1. It applies only while squish is not 1.
                    if(xVelocity != 0f && squish != 1f) {
                        xV = Math.abs(xVelocity);

                        if(xV < 1f) {
                            tempXScale = 1f;
                        } else {
                            tempXScale = 1f + 0.2f * xV / maxDriftVelocity;
                        }
                        xScale = tempXScale;
                    }

                    tempYScale = squish;
                    break;
                // Scenes drive the pet directly, so the body is drawn unscaled and xVelocity is
                // cleared.
                case SCENE_CONTROLLED:
                    //uniform animation
                    tempXScale = 1;
                    tempYScale = 1;
                    xVelocity = 0;
                    break;
                case BEHAVIOR:
                    //update these as necessary in the if/switch for each
                    //behavior type taking place in the animateBehavior method
                    break;
                default:
                    // Ping-pong stretch between 1.0 and X_SCALE_MAX while the pet moves; xScale
                    // holds its last value when it stops.
                    if(xVelocity != 0) {
                        if(xScale > X_SCALE_MAX) {
                            xScaleDelta *= -1.0f;
                            xScale = X_SCALE_MAX;
                        } else if(xScale < 1.0f) {
                            xScaleDelta *= -1.0f;
                            xScale = 1.0f;
                        }

                        xScale += xScaleDelta;
                        tempXScale = xScale;
                    }

                    // make sure if x cannot move, revert to normal x scale
                    if(xRightBoundary - xLeftBoundary <= tmpCurrentPetWidth) {
                        tempXScale = 1f;
                    }

                    switch(mouthState) {
                        case OPENING:
                            // Opening mouth blends toward the OPEN shape; index 7 of 8 gives
                            // percentOpen 1. The body is then 0.9 wide and 1.18 tall, the antenna
                            // 0.65 tall and the eyes 0.7 tall.
                            float percentOpen = (float)mouthOpenAnimationIndex / (mouthOpenSequence.length - 1f);

                            tempXScale = 1f - 0.1f * percentOpen;
                            tempYScale = 1f + 0.18f * percentOpen;
                            antennaYScale = 1f - 0.35f * percentOpen;
                            eyesYScale = 1f - 0.3f * percentOpen;
                            break;
                        case OPEN:
                            tempYScale = 1.18f;
                            tempXScale = 0.9f;
                            antennaYScale = 0.65f;
                            eyesYScale = 0.7f;
                            break;
                        default:
                            //end/start
                            eyesYScale = 1f;
                            if(!isBouncing && !isSleeping) {
                                // A stretched body is flattened by the same fraction as the face;
                                // at full stretch tempYScale = 1 - 0.11 = 0.89.
                                percentXScaledBody = (tempXScale - 1f) / (X_SCALE_MAX - 1f);
                                tempYScale = 1f - FACE_X_SCALE_MAX * percentXScaledBody;
                            }
                            break;
                    }
                    break;
            }


            // Recomputed for every movement case so antenna tilt and face scale follow this
            // frame's stretch.
            percentXScaledBody = (tempXScale - 1f) / (X_SCALE_MAX - 1f);


            // Face and antenna drop by the height lost to squish. For example, a 60-pixel body at
            // squish 0.8 shifts the antenna 12 pixels and the face 9.6 pixels.
            if(isBouncing || isSleeping) {
                tempFaceXTranslate = 0f;
                tempAntennaYTranslate = petBitmap.getHeight() * (1f - tempYScale);
                tempFaceYTranslate = tempAntennaYTranslate * tempYScale;

            }else if(movementState != MOVEMENT_STATE.FLYING) {
                // The face leads in the direction of motion by faceSlitherOffset and drops by the
                // height lost to flattening.
                if(xVelocity > 0) {
                    tempFaceXTranslate = faceSlitherOffset;
                    tempFaceYTranslate = petBitmap.getHeight() * (1f - tempYScale) ;
                } else if(xVelocity < 0) {
                    tempFaceXTranslate = -faceSlitherOffset;
                    tempFaceYTranslate =  petBitmap.getHeight() * (1f - tempYScale);
                }

                tempAntennaYTranslate = tempFaceYTranslate;
            }

            // The pivot at the bottom-center keeps the pet's base on the ground while it scales.
            bodyMatrix.setScale(tempXScale, tempYScale, tmpCurrentPetWidth / 2f, petBitmap.getHeight());

            // The antenna gets its own save block so its vertical shift and squash do not affect
            // the body.
            c.save();

            c.translate(0, tempAntennaYTranslate);

            // With the mouth open the face is not shifted sideways, and the antenna is squashed
            // about its base. The extra drop is added to tempAntennaYTranslate, which the custom
            // foreground uses later.
            switch(mouthState) {
                case OPENING:
                case OPEN:
                case CLOSING:
                    //special case, if the mouth is open, should not use the face/body

                    tempFaceXTranslate = 0f;

                    tempFaceYTranslate = petBitmap.getHeight() * (1f - tempYScale);

                    tempAntennaYTranslate += (1f - antennaYScale) * (antennaBitmap.getHeight() - antennaYOffset);
                    c.scale(1f, antennaYScale, 0f, antennaYOffset);
                    break;
            }


            // draw movable parts IN FRONT OF slither pet:

            drawAntenna(c, pitch);

            c.restore();

            // The body is drawn after the antenna so it covers the antenna base.
            c.drawBitmap(petBitmap, bodyMatrix, petPaint);

            // Sick-type cross-fade: the previous body is drawn over the new one with falling alpha
            // until it reaches 0.
            if(petTransitionAlpha > 0 && petBitmapTransition != null) {
                petTransitionPaint.setAlpha(petTransitionAlpha);
                c.drawBitmap(petBitmapTransition, bodyMatrix, petTransitionPaint);

                petTransitionAlpha -= petTransitionAlphaDelta;
            }


            //update face elements
            if(xVelocity != 0f) {
                // A moving pet's face is narrowed at least halfway, giving a face scale of 1 -
                // 0.11 * 0.5 = 0.945.
                if(percentXScaledBody < 0.5f) {
                    percentXScaledBody = 0.5f;
                }
            }

            // Face narrowing uses the body stretch; for example, percent 1 gives 0.89.
            tmpFaceScale = 1f - FACE_X_SCALE_MAX * percentXScaledBody;

            // The face narrows toward its leading edge: the pivot is the right edge when moving
            // right, the left edge when moving left, and the center when still.
            if(xVelocity > 0) {
                faceMatrix.setScale(tmpFaceScale, 1f, tmpCurrentPetWidth, tempFaceYTranslate);
            } else if(xVelocity < 0) {
                faceMatrix.setScale(tmpFaceScale, 1f, 0f, tempFaceYTranslate);
            } else {
                faceMatrix.setScale(tmpFaceScale, 1f, tmpCurrentPetWidth / 2f, tempFaceYTranslate);
            }

            faceMatrix.postTranslate(tempFaceXTranslate, tempFaceYTranslate);


            // Under squish the face is moved by -h * squish + 5h/6; a 60-pixel body at squish 0.8
            // moves it -48 + 50 = 2 pixels down.
            if(squish != 1f) {
                faceMatrix.postTranslate(0, petBitmap.getHeight() * -1 * squish  + (petBitmap.getHeight() * 5 / 6f));
            }

            // Droplets are drawn through bodyMatrix so they squash and stretch with the body.
            if(isWet) {
                c.save();
                c.concat(bodyMatrix);
                drawWaterDroplets(c);
                c.restore();
            }

            c.save();

            // Face space: drawEyes and the mouth below are drawn under faceMatrix, undone by the
            // next restore.
            c.concat(faceMatrix);

            drawEyes(c, eyesYScale);

            // ** draw the mouth in front of the eyes
            if(!isSleeping) {
                // While updatePet runs, only the static mouth is drawn, because the sequences may
                // be mid-reload.
                if(!isUpdating) {

                    switch(mouthState) {
                        case OPENING:
                            if(mouthOpenSequence != null) {
                                // The frame is centered on the eye bitmap and lowered by
                                // mouthOpenRelativeY scaled with the eyes.
                                float x = staticEyesBitmap.getWidth() / 2f - mouthOpenSequence[mouthOpenAnimationIndex].getWidth() / 2f,

                                        y = mouthOpenRelativeY * eyesYScale;
                                c.drawBitmap(mouthOpenSequence[mouthOpenAnimationIndex],
                                        x,
                                        y,
                                        petPaint);

                                // Stores the mouth center in pet-local space for
                                // getMouthCenterPoint, including the face's vertical drop.
                                mouthCenterPoint.x = eyesRelativeX + staticEyesBitmap.getWidth() / 2f;
                                mouthCenterPoint.y = tempFaceYTranslate + eyesRelativeY + y +
                                        mouthOpenSequence[mouthOpenAnimationIndex].getHeight() / 2f;

                                // After the last of the 8 frames the mouth holds open.
                                if(++mouthOpenAnimationIndex >= mouthOpenSequence.length) {
                                    mouthState = MOUTH_STATE.OPEN;
                                }
                            }
                            break;
                        // OPEN keeps drawing the last frame and refreshing the center point.
                        case OPEN:
                            if(mouthOpenSequence != null) {

                                float x = staticEyesBitmap.getWidth() / 2f - mouthOpenSequence[mouthOpenSequence.length - 1].getWidth() / 2f,

                                        y = mouthOpenRelativeY * eyesYScale;
                                c.drawBitmap(mouthOpenSequence[mouthOpenSequence.length - 1],
                                        x,
                                        y,
                                        petPaint);

                                mouthCenterPoint.x = eyesRelativeX + staticEyesBitmap.getWidth() / 2f;
                                mouthCenterPoint.y = tempFaceYTranslate + eyesRelativeY + y +
                                        mouthOpenSequence[mouthOpenSequence.length - 1].getHeight() / 2f;
                            }
                            break;
                        // Closing counts down from the last frame set by setMouthState(CLOSING)
                        // and returns to DEFAULT after frame 0.
                        case CLOSING:
                            if(mouthOpenSequence != null) {
                                c.drawBitmap(mouthOpenSequence[mouthOpenAnimationIndex],
                                        eyesRelativeX * -1f + mouthOpenRelativeX,
                                        eyesRelativeY * -1f + mouthOpenRelativeY,
                                        petPaint);

                                if(--mouthOpenAnimationIndex < 0) {
                                    mouthState = MOUTH_STATE.DEFAULT;
                                }
                            }
                            break;
                        // Each eating frame shows for 2 draws, cycling all 8. onAcceptMealEvent
                        // sets eatTimer to 90, so a meal lasts 90 draws, about 5.6 loops.
                        case EATING:
                            if(eatingSequence != null) {
                                if(eatingSequence[eatingAnimationIndex] != null) {
                                    c.drawBitmap(eatingSequence[eatingAnimationIndex],
                                            eyesRelativeX * -1f + eatingRelativeX,
                                            eyesRelativeY * -1f + eatingRelativeY,
                                            petPaint);
                                }

                                // The index wraps to 0 after the last frame, so eating loops until
                                // the timer ends.
                                if(++eatingFrameRenderCount >= eatingFrameRenderMax) {
                                    if(++eatingAnimationIndex >= eatingSequence.length) {
                                        eatingAnimationIndex = 0;
                                    }
                                    eatingFrameRenderCount = 0;
                                }

                                if(--eatTimer <= 0) {
                                    mouthState = MOUTH_STATE.DEFAULT;
                                }
                            }
                            break;
                        default:
                            //.. draw the tooth
                            switch(currentGrowthState) {
                                // Only GROW10 and GROW11 draw a swinging tooth, matching the
                                // stages where updatePet creates toothDrawable.
                                case GROW10:
                                case GROW11:
                                    if(toothDrawable != null) {
                                        toothDrawable.draw(c, pitch);
                                    }
                                    break;
                            }


                            //... draw the mouth
                            if(staticMouthBitmap != null) {
                                // Mouth offsets are body-relative; subtracting the eye offset
                                // undoes the translate applied inside drawEyes.
                                c.drawBitmap(staticMouthBitmap,
                                        eyesRelativeX * -1f + mouthRelativeX,
                                        eyesRelativeY * -1f + mouthRelativeY,
                                        petPaint);
                            }


                            break;
                    }
                } else {
                    // ** draw default mouth while updating
                    if(staticMouthBitmap != null) {
                        // Same static mouth as the DEFAULT case, drawn while bitmaps reload.
                        c.drawBitmap(staticMouthBitmap,
                                eyesRelativeX * -1f + mouthRelativeX,
                                eyesRelativeY * -1f + mouthRelativeY,
                                petPaint);
                    }
                }
            }

            // Leaves face space, back to the pet's translated and rotated space.
            c.restore();


            //.. draw the dirt level
            if(!isScaled) {
                // Side dirt is drawn over the body at a lower threshold (-1) than the background
                // dirt and dust (-2).
                if(dirtyLevel < -1) {
                    c.drawBitmap(dirtLeftSideBitmap, dirtLeftSideMatrix, null);
                    c.drawBitmap(dirtRightSideBitmap, dirtRightSideMatrix, null);
                }
            }

            // Undoes the pet translate and rotation from the start of the hatched branch.
            c.restore();



            // The custom antenna foreground is drawn in absolute coordinates and skipped during an
            // antenna swap.
            if(currentAntennaType.isCustomAntenna) {
                if(customAntennaManager != null && antennaChangeScaleDelta == 0f) {
                    customAntennaManager.drawForeground(c, pitch, xCoordinate, yCoordinate, tempAntennaYTranslate);
                }
            }



            // The effect area starts half a width left and five heights above the pet, spanning
            // two widths by six heights.
            if(effectParticleManager != null) {
                effectParticleManager.draw(c, xCoordinate - tmpCurrentPetWidth / 2, yCoordinate - petBitmap.getHeight() * 5, tmpCurrentPetWidth * 2, petBitmap.getHeight() * 6);

                // Timed-out effects are destroyed here on the drawing path and the slot is
                // cleared.
                if(effectParticleManager.hasEffectTimedOut) {
                    effectParticleManager.destroy();
                    effectParticleManager = null;
                }
            }

            // Behavior animation runs after drawing, so its position changes show on the next
            // frame.
            animateBehavior();

            switch(movementState) {

                case DEFAULT_SLITHERING:
                case IN_GAME_SLITHERING:

                    // Tween: each axis steps by its delta and snaps to the destination once within
                    // one step. For example, x from 100 toward 110 with delta 2 goes 102, 104,
                    // 106, 108, then snaps to 110 on the fifth frame.
                    if(isTweening) {
                        if(Math.abs(xCoordinate - destXTweenCoordinate) <= Math.abs(xTweenDelta)) {
                            xCoordinate = destXTweenCoordinate;
                        } else {
                            xCoordinate += xTweenDelta;
                        }

                        if(Math.abs(yCoordinate - destYTweenCoordinate) <= Math.abs(yTweenDelta)) {
                            yCoordinate = destYTweenCoordinate;
                        } else {
                            yCoordinate += yTweenDelta;
                        }

                        // The tween ends only when both axes have arrived.
                        if(xCoordinate == destXTweenCoordinate && yCoordinate == destYTweenCoordinate) {
                            isTweening = false;
                            xCoordinate = destXTweenCoordinate;
                            yCoordinate = destYTweenCoordinate;


                        }
                    } else {

                        // A mouth that is opening or open holds the pet still.
                        switch(mouthState) {
                            case OPENING:
                            case OPEN:
                                xVelocity = 0;
                                break;
                            default:
                                // A negative tilt beyond 5 degrees moves the pet right at
                                // MAX_VELOCITY; a positive tilt beyond 5 degrees moves it left.
                                // Sleeping pets do not move.
                                if(!isSleeping && pitch < 0 && -1f * pitch > MIN_EFFECTIVE_ABSOLUTE_PITCH) {
                                    if(pitch < MAX_EFFECTIVE_ABSOLUTE_PITCH) {
                                        xVelocity = MAX_VELOCITY;
                                    } else {
                                        xVelocity = MAX_VELOCITY / 90f * pitch;
                                    }

                                    xCoordinate += xVelocity;

                                    // At the right boundary the pet is clamped. If the span is no
                                    // wider than the pet it is centered instead; for example, span
                                    // 0..300, width 40, x 265 becomes 260.
                                    if (xCoordinate + tmpCurrentPetWidth > xRightBoundary){
                                        if(xRightBoundary - xLeftBoundary <= tmpCurrentPetWidth) {
                                            xCoordinate = xRightBoundary - (xRightBoundary - xLeftBoundary) / 2f - petBitmap.getWidth() / 2f;
                                        } else {

                                            xCoordinate = xRightBoundary - tmpCurrentPetWidth;
                                        }
                                    }
                                } else if(!isSleeping && pitch > MIN_EFFECTIVE_ABSOLUTE_PITCH) {
                                    xVelocity = -MAX_VELOCITY;
                                    xCoordinate += xVelocity;

                                    // Mirror of the right-boundary rule for the left edge.
                                    if(xCoordinate < xLeftBoundary) {
                                        if(xRightBoundary - xLeftBoundary <= tmpCurrentPetWidth) {
                                            xCoordinate = xLeftBoundary + (xRightBoundary - xLeftBoundary) / 2f - tmpCurrentPetWidth / 2f;
                                        } else {
                                            xCoordinate = xLeftBoundary;
                                        }
                                    }
                                } else {
                                    xVelocity = 0;
                                }
                                break;
                        }
                    }



                    break;
                // On a path, tilting advances the arc angle by 1 degree per frame within its
                // limits. The position itself stays fixed above the pivot, and the canvas rotation
                // moves the pet along the arc.
                case SLITHERING_ON_PATH:

                    if(!isSleeping && pitch < 0 && -1f * pitch > MIN_EFFECTIVE_ABSOLUTE_PITCH && rotate < maxPathAngle) {
                        if(pitch < MAX_EFFECTIVE_ABSOLUTE_PITCH) {
                            xVelocity = MAX_VELOCITY;
                        } else {
                            xVelocity = MAX_VELOCITY / 90f * pitch;
                        }

                        rotate += 1f;
                    } else if(!isSleeping && pitch > MIN_EFFECTIVE_ABSOLUTE_PITCH && rotate > minPathAngle) {
                        xVelocity = - MAX_VELOCITY;

                        rotate -= 1f;
                    } else {
                        xVelocity = 0f;
                    }

                    switch(drawState) {
                        case USER_CONTROLLED:
                            break;
                        default:
                            // Unless dragged, the pet is centered over the pivot with its top 0.8
                            // of its height above yPath - pathRadius, so 20% of the body sits
                            // below that line.
                            xCoordinate = xPath - (tmpCurrentPetWidth / 2f);
                            yCoordinate = yPath - pathRadius - ((petBitmap.getHeight()) * 0.8f);
                            break;
                    }

                    break;
                // Flying speed follows the tilt with no dead zone on the negative side: pitch
                // -22.5 gives driftRate 0.5 and xVelocity = 0.5 * maxDriftVelocity. The canvas
                // width replaces the path boundaries.
                case FLYING:
                    if (!isSleeping && (pitch < 0)) {
                        driftRate = -1f * pitch / MAX_EFFECTIVE_AIRBORNE_ABSOLUTE_PITCH;
                        if (driftRate > 1) {
                            driftRate = 1;
                        }


                        xVelocity = maxDriftVelocity * driftRate;
                        xCoordinate += xVelocity;


                        //do screen bounds check while flying
                        if (xCoordinate + tmpCurrentPetWidth > c.getWidth()){
                            // Keeps the flying pet's right edge on screen.
                            xCoordinate = c.getWidth() - tmpCurrentPetWidth;
                        }
                    } else if(!isSleeping && pitch > MIN_EFFECTIVE_ABSOLUTE_PITCH) {
                        // fly in opposite direction
                        driftRate = -1f * pitch / MAX_EFFECTIVE_AIRBORNE_ABSOLUTE_PITCH;
                        // A positive tilt gives a negative rate, clamped at -1 for full leftward
                        // drift.
                        if(driftRate < -1) {
                            driftRate = -1;
                        }

                        xVelocity = maxDriftVelocity * driftRate;

                        xCoordinate += xVelocity;

                        //do screen bounds check
                        if (xCoordinate < 0){
                            xCoordinate = 0;
                        }
                    } else {
                        xVelocity = 0f;
                    }

                    break;
                default:
                    break;
            }

        }


        // Resources queued by updatePet are freed after this frame has drawn with their
        // replacements.
        if(recycleRequested) {
            recycleRecycleables();
        }

        // Pairs with the save made when the frame started scaled.
        if(drawIsShrunkenTemp) {
            c.restore();
        }
    }

    /**
     * Draws droplets over the body. The manager is created on first use with 5 droplets for GROW0
     * and GROW1 and 9 otherwise, and loaded against the current surface.
     */
    private void drawWaterDroplets(Canvas c) {
        if(dropletManager == null) {
            int maxDroplets;
            switch (currentGrowthState) {
                case GROW0:
                case GROW1:
                    maxDroplets = 5;
                    break;
                default:
                    maxDroplets = 9;
                    break;
            }

            dropletManager = new DropletManager(context, maxDroplets);
            dropletManager.load(surfaceRect, density);
        }

        dropletManager.draw(c, petBitmap, petPaint);
    }


    /**
     * Ignored while flying or when the state is unchanged. Waking sets isWokenUp, so the full
     * reload that follows keeps the pet awake and loads awake eyes and squish values.
     */
    public void setSleep(boolean sleep) {
        if(isSleeping != sleep && movementState != MOVEMENT_STATE.FLYING) {
            isWokenUp = !sleep;

            isSleeping = sleep;

            drawState = PET_DRAW_STATE.DEFAULT;

            updatePet(PetEventManager.getInstance().getGrowthBean(), false);
        }
    }

    /**
     * Draws in egg-local coordinates; the caller has translated to the pet and restores
     * afterwards. A DROPPED state is consumed on the first frame. Other frames rock the egg with
     * pitch unless a behavior is running.
     */
    private void drawEgg(Canvas c, float pitch) {

        switch(drawState) {
            case DROPPED:

                drawState = PET_DRAW_STATE.DEFAULT;

                // Only a release inside the top third of the surface vibrates and reports
                // onEggDropped; lower drops are silent.
                if(vibrator != null && dropHeight < minCrackDropHeight) {
                    vibrator.vibrate(DEFAULT_VIBRATE_MILLIS);
                    PetEventManager.getInstance().onEggDropped();
                }
                break;
                

            default:


                //custom animation choice
                switch(movementState) {
                    // Behaviors animate the egg instead of pitch rocking.
                    case BEHAVIOR:

                        animateBehavior();

                        break;
                    default:

                        // Folds an upside-down pitch into -90..90: 120 becomes 60, and -150
                        // becomes -30.
                        if(pitch > 90f) {
                            pitch = -1f * (pitch - 180f);
                        } else if(pitch < -90f) {
                            pitch = -1f * (pitch + 180f);
                        }

                        //detect that the user has rocked the device in one direction and then the other (past vertical).
                        if(rockStartPitch > 0) {
                            if(pitch < -5) {
                                rockStartPitch = 0;
                                PetEventManager.getInstance().onEggRocked();
                            }
                        } else if(rockStartPitch < 0) {
                            if(pitch > 5) {
                                rockStartPitch = 0;
                                PetEventManager.getInstance().onEggRocked();
                            }
                        } else if(pitch > 5 || pitch < -5) {
                            // Remembers the first direction tilted past 5 degrees. Passing 5
                            // degrees the other way then reports onEggRocked and clears it, so
                            // each rock needs a full swing.
                            rockStartPitch = pitch;
                        }

                        //limit the egg's rotation
                        if(pitch > MAX_EGG_PITCH) {
                            // The egg never tips past 80 degrees either way, even though rock
                            // detection uses the unclamped value.
                            pitch = MAX_EGG_PITCH;
                        } else if(pitch < MIN_EGG_PITCH) {
                            pitch = MIN_EGG_PITCH;
                        }

                        //apply rotate based on pitch params
                        c.rotate(-1f * pitch, petBitmap.getWidth() / 2f, petBitmap.getHeight());
                        break;
                }
                break;
        }


        // The egg body, cracks, eyes and mouth are drawn in that order under the same rotation.
        c.drawBitmap(petBitmap, 0, 0, petPaint);

        if(shellCrackBitmap != null) {
            c.drawBitmap(shellCrackBitmap, shellCrackRelativeX, shellCrackRelativeY, petPaint);

        }
        // Eyes apply their own translate through concat; the mouth translate below subtracts it
        // again.
        drawEyes(c, 1f);
        if(staticMouthBitmap != null) {
            // This translate is not undone here; the restore in draw removes it.
            c.translate(eyesRelativeX * -1f + mouthRelativeX, eyesRelativeY * -1f + mouthRelativeY);
            c.drawBitmap(staticMouthBitmap, 0, 0, petPaint);
        }
    }

    /**
     * Picks the crack bitmap from the bottom-crack count (1 to 4) and a position from
     * shellCrackCoordinates. The row comes from the hatch stage (0 before HATCH1, then 1 to 3) and
     * the column pair from the crack count; for example, 2 cracks at HATCH2 read row 2, columns 2
     * and 3. Results are scaled by density.
     */
    private void updateShellCracks(GrowthBean growthBean) {
        int shellCrackSeriesIndex = 0;
        int shellCrackXYIndex = 0;

        // Each crack count maps to its own bitmap and to the even column of its coordinate pair.
        switch(growthBean.getNumberOfBottomCracks()) {
            case 1:
                shellCrackBitmap =  loadBitmap(R.drawable.crack0);
                shellCrackXYIndex = 0;
                break;
            case 2:
                shellCrackBitmap =  loadBitmap(R.drawable.crack1);
                shellCrackXYIndex = 2;
                break;
            case 3:
                shellCrackBitmap =  loadBitmap(R.drawable.crack2);
                shellCrackXYIndex = 4;
                break;
            case 4:
                shellCrackBitmap =  loadBitmap(R.drawable.crack3);
                shellCrackXYIndex = 6;
                break;
            default:
                shellCrackRelativeX = 9999.0f;
                shellCrackRelativeY = 9999.0f;
                break;
        }

        // Egg stages before HATCH1 all share the first coordinate row.
        if(growthBean.getGrowthState().ordinal() < GrowthStates.HATCH1.ordinal()) {
            shellCrackSeriesIndex = 0;
        } else {
            switch(growthBean.getGrowthState()) {
                case HATCH1:
                    shellCrackSeriesIndex = 1;
                    break;
                case HATCH2:
                    shellCrackSeriesIndex = 2;
                    break;
                case HATCH3:
                    shellCrackSeriesIndex = 3;
                    break;
                default:
                    shellCrackRelativeX = 9999.0f;
                    shellCrackRelativeY = 9999.0f;
                    break;
            }
        }

        // Bounds-checks the row and column; the column test uses row 0's length, which all four
        // rows share.
        if(shellCrackSeriesIndex < shellCrackCoordinates.length &&
                shellCrackXYIndex < shellCrackCoordinates[0].length) {
            shellCrackRelativeX = shellCrackCoordinates[shellCrackSeriesIndex][shellCrackXYIndex];
            shellCrackRelativeY = shellCrackCoordinates[shellCrackSeriesIndex][shellCrackXYIndex + 1];
        }

        shellCrackRelativeX *= density;
        shellCrackRelativeY *= density;
    }


    /**
     * Reloads every stage-dependent bitmap and offset from growthBean. It is synchronized with the
     * recycle queue methods. Replaced bitmaps are queued rather than freed, and the next draw
     * releases them after it has drawn with the new ones.
     */
    public synchronized void updatePet(GrowthBean growthBean, boolean sickTypeChanged) {

        // Queues the crack, mouth, dirt and sequence bitmaps before they are replaced below.
        queueDefaultRecycleables();

        isUpdating = true;
        int bodyId;

        // On a sick-type change the old body becomes the fading transition layer instead of being
        // freed; the transition bitmap it replaces is queued.
        if(sickTypeChanged) {
            queueRecycleable(petBitmapTransition);
            petBitmapTransition = petBitmap;

            petTransitionAlpha = 255;
        } else {
            queueRecycleable(petBitmap);
        }

        // Egg stages keep the default eye type; hatched stages read the chosen type from
        // growthBean below.
        currentEyeType = GrowthBean.EYE_TYPE.DEFAULT;

        int mouthId = 0;
        int eggId = R.drawable.egg0;

        isHungry = growthBean.isHungry();

        // Unhatched pets are marked woken, so the check below keeps eggs awake.
        if(!isWokenUp && !growthBean.isHatched()) {
            isWokenUp = true;
        }

        if(isWokenUp) {
            isSleeping = false;
        }

        // Dirt thresholds in draw read this level.
        dirtyLevel = growthBean.getDirtyLevel();
        GrowthBean.GrowthStates growthState = growthBean.getGrowthState();
        // Only hatched stages switch the squish limits between sleeping and dropping values.
        if(isHatched(growthState)) {
            //set animation values
            if(isSleeping) {
                minYScale = MIN_Y_SCALE_SLEEPING;
                yScaleDelta = Y_SCALE_DELTA_SLEEPING;
            } else {
                minYScale = MIN_Y_SCALE_DROPPING;
                yScaleDelta = Y_SCALE_DELTA_DROPPING;
            }
        }
        eyesLoadScale = 1f;




        // Egg stages load one body per stage and set bounds to its width. HATCH1 and HATCH2 add
        // eyes, and HATCH3 adds eyes, blink and mouth. Every egg stage refreshes the shell cracks.
        switch(growthState) {
			case EGG:
				eggId = R.drawable.egg0;
				petBitmap = loadBitmap(eggId, true);
				bodyId = eggId;
				staticMouthBitmap = null;
				staticEyesBitmap = null;

				petBoundsWidth = petBitmap.getWidth();
                updateShellCracks(growthBean);

				break;
			case CRACK1:
				eggId = R.drawable.egg1;
				petBitmap = loadBitmap(eggId, true);
				bodyId = eggId;
                staticMouthBitmap = null;
                staticEyesBitmap = null;
				petBoundsWidth = petBitmap.getWidth();

                updateShellCracks(growthBean);

				break;
			case CRACK2:
				eggId = R.drawable.egg2;
				petBitmap = loadBitmap(eggId, true);
				bodyId = eggId;
                staticMouthBitmap = null;
                staticEyesBitmap = null;
                petBoundsWidth = petBitmap.getWidth();

                updateShellCracks(growthBean);

				break;
			case CRACK3:
				eggId = R.drawable.egg3;
				petBitmap = loadBitmap(eggId, true);
                bodyId = eggId;
                staticMouthBitmap = null;
                staticEyesBitmap = null;
                petBoundsWidth = petBitmap.getWidth();

                updateShellCracks(growthBean);


				break;
			case CRACK4:
				eggId = R.drawable.egg4;
				petBitmap = loadBitmap(eggId, true);
                bodyId = eggId;
                staticMouthBitmap = null;
                staticEyesBitmap = null;

                updateShellCracks(growthBean);



                petBoundsWidth = petBitmap.getWidth();
				break;
			case HATCH1:
				eggId = R.drawable.egg5;
				petBitmap = loadBitmap(eggId, true);
                bodyId = eggId;
                staticMouthBitmap = null;
				staticEyesBitmap = loadBitmap(R.drawable.eyes_egg_0_normal);


				// Egg eye offsets are fixed design values scaled by density, unlike hatched
				// stages, which read them from PET_COORDINATES.
				eyesRelativeX = 20f * density;
				eyesRelativeY = 32f * density;
                petBoundsWidth = petBitmap.getWidth();

                updateShellCracks(growthBean);

				break;
			case HATCH2:
				eggId = R.drawable.egg6;
				petBitmap = loadBitmap(eggId, true);
                bodyId = eggId;
                staticMouthBitmap = null;
				staticEyesBitmap = loadBitmap(R.drawable.eyes_egg_1_normal);


				eyesRelativeX = 24f * density;
				eyesRelativeY = 38f * density;

                petBoundsWidth = petBitmap.getWidth();

                updateShellCracks(growthBean);

				break;
			case HATCH3:
				eggId = R.drawable.egg7;
				petBitmap = loadBitmap(eggId, true);
                bodyId = eggId;

                // mouthId is loaded after the switch. HATCH3 is the first stage with a mouth.
                mouthId = R.drawable.mouth_egg;

				staticEyesBitmap = loadBitmap(R.drawable.eyes_egg_1_normal);
				blinkEyesBitmap = loadBitmap(R.drawable.eyes_egg_1_blink);

				mouthRelativeX = 26f * density;
				mouthRelativeY = 36f * density;

				eyesRelativeX = 25f * density;
				eyesRelativeY = 28f * density;

                petBoundsWidth = petBitmap.getWidth();

                updateShellCracks(growthBean);


				break;
			default:
                //sick images take priority
                switch(growthBean.getHealthBean().getSickType()) {
                    // A sickness swaps in its own body art for the stage; any other sick type uses
                    // the normal body.
                    case NEOPOLITAN_POOP:
                        bodyId = growthState.bodyPoopSicknessId;
                        break;
                    case SQUIRREL:
                        bodyId = growthState.bodySquirrelSicknessId;
                        break;
                    case BATHING:
                        bodyId = growthState.bodyBathingSicknessId;
                        break;
                    default:
                        bodyId = growthState.bodyId;
                        break;
                }

				petBitmap = loadBitmap(bodyId, true);

                // Tints the body with the pet's color, replacing petBitmap if Colorize returns a
                // new bitmap.
                petBitmap = Colorize(petBitmap, growthBean.getColor());


				// Layout row for this stage. The indices read here are 0-1 mouth, 2-3 eating
				// offset, 4 eating scale, 5-6 open-mouth offset, 7 open-mouth scale and 10 eye
				// scale. updateEyes and updateAntenna read 8, 9 and 11 to 15.
				float[] currentPetCoordinates = GrowthBean.PET_COORDINATES[growthState.petCoordinatesIndex];
                eyesLoadScale = currentPetCoordinates[10];
                currentEyeType = growthBean.getEyeType();

                //** this needs to be set both on load and on update.
                mouthRelativeX = currentPetCoordinates[0] * density;
                // The mouth position is set here and also used for the tooth anchor below.
                mouthRelativeY = currentPetCoordinates[1] * density;


                // Sick pets and hungry pets both get the hungry mouth.
                if(growthBean.getHealthBean().getSickType() != HealthBean.SickTypes.NONE) {
                    mouthId = growthState.mouthHungryId;
                } else if(isHungry) {
                    mouthId = growthState.mouthHungryId;
                } else {
					mouthId = growthState.mouthNormalId;
				}

                // Loads eyes at their load scale and derives faceSlitherOffset from their width.
                updateEyes(growthBean.getGrowthState(), growthBean.getHealthBean().getSickType(), currentEyeType, true);


                // false queues the old antenna bitmap and manager for the end of the next draw
                // instead of freeing them mid-frame.
                updateAntenna(growthBean.getGrowthState(), growthBean.getAntennaType(), density, false);


                //eating faces
                float loadScale = currentPetCoordinates[4];

                // All eight eating frames share the stage's eating scale from index 4.
                eatingSequence[0] = loadScaledBitmap(R.drawable.mouth_eat_0, loadScale);
                eatingSequence[1] = loadScaledBitmap(R.drawable.mouth_eat_1, loadScale);
                eatingSequence[2] = loadScaledBitmap(R.drawable.mouth_eat_2, loadScale);
                eatingSequence[3] = loadScaledBitmap(R.drawable.mouth_eat_3, loadScale);
                eatingSequence[4] = loadScaledBitmap(R.drawable.mouth_eat_4, loadScale);
                eatingSequence[5] = loadScaledBitmap(R.drawable.mouth_eat_5, loadScale);
                eatingSequence[6] = loadScaledBitmap(R.drawable.mouth_eat_6, loadScale);
                eatingSequence[7] = loadScaledBitmap(R.drawable.mouth_eat_7, loadScale);


                eatingRelativeX = currentPetCoordinates[2] * density;
                eatingRelativeY = currentPetCoordinates[3] * density;




                //open mouth faces

                loadScale = currentPetCoordinates[7];
                // GROW15 and later stages use the second set of open-mouth frames; earlier stages
                // use the first.
                if(growthState.ordinal() >= GrowthStates.GROW15.ordinal()) {
                    mouthOpenSequence[0] = loadScaledBitmap(R.drawable.mouth_1_open_0, loadScale);
                    mouthOpenSequence[1] = loadScaledBitmap(R.drawable.mouth_1_open_1, loadScale);
                    mouthOpenSequence[2] = loadScaledBitmap(R.drawable.mouth_1_open_2, loadScale);
                    mouthOpenSequence[3] = loadScaledBitmap(R.drawable.mouth_1_open_3, loadScale);
                    mouthOpenSequence[4] = loadScaledBitmap(R.drawable.mouth_1_open_4, loadScale);
                    mouthOpenSequence[5] = loadScaledBitmap(R.drawable.mouth_1_open_5, loadScale);
                    mouthOpenSequence[6] = loadScaledBitmap(R.drawable.mouth_1_open_6, loadScale);
                    mouthOpenSequence[7] = loadScaledBitmap(R.drawable.mouth_1_open_7, loadScale);
                } else {
                    mouthOpenSequence[0] = loadScaledBitmap(R.drawable.mouth_0_open_0, loadScale);
                    mouthOpenSequence[1] = loadScaledBitmap(R.drawable.mouth_0_open_1, loadScale);
                    mouthOpenSequence[2] = loadScaledBitmap(R.drawable.mouth_0_open_2, loadScale);
                    mouthOpenSequence[3] = loadScaledBitmap(R.drawable.mouth_0_open_3, loadScale);
                    mouthOpenSequence[4] = loadScaledBitmap(R.drawable.mouth_0_open_4, loadScale);
                    mouthOpenSequence[5] = loadScaledBitmap(R.drawable.mouth_0_open_5, loadScale);
                    mouthOpenSequence[6] = loadScaledBitmap(R.drawable.mouth_0_open_6, loadScale);
                    mouthOpenSequence[7] = loadScaledBitmap(R.drawable.mouth_0_open_7, loadScale);
                }


                mouthOpenRelativeX = currentPetCoordinates[5] * density;
                mouthOpenRelativeY = currentPetCoordinates[6] * density;



                //dirt overlays
                final float dirtScale = petBitmap.getHeight() / (89f * density);

                // dirtScale sizes the dirt art to the body height relative to 89 * density; for
                // example, a 178-pixel body at density 2 gives dirtScale 1.
                final float DIRT_SIDE_X_OFFSET = 12f * dirtScale;
                final float DIRT_SIDE_Y_OFFSET  = 6f * dirtScale;
                final float DIRT_BG_Y_OFFSET = 6f * dirtScale;

                dirtBackgroundBitmap = loadScaledBitmap(R.drawable.dirt_cloud_background, true, dirtScale, dirtScale);
                dirtBackgroundMatrix = new Matrix();
                // The background dirt is centered under the body with its bottom DIRT_BG_Y_OFFSET
                // below the body's bottom.
                dirtBackgroundMatrix.setTranslate(petBitmap.getWidth() / 2f - dirtBackgroundBitmap.getWidth() / 2f,
                        petBitmap.getHeight() - dirtBackgroundBitmap.getHeight() + density * DIRT_BG_Y_OFFSET);

                dirtLeftSideBitmap = loadScaledBitmap(R.drawable.dirt_cloud_sides, true, dirtScale, dirtScale);
                dirtLeftSideMatrix = new Matrix();
                dirtLeftSideMatrix.setTranslate(-1f * DIRT_SIDE_X_OFFSET * density,
                        petBitmap.getHeight() - dirtLeftSideBitmap.getHeight() + density * DIRT_SIDE_Y_OFFSET);


                // The right side reuses the side art, mirrored by a negative x scale.
                dirtRightSideBitmap = loadScaledBitmap(R.drawable.dirt_cloud_sides, true, -1f * dirtScale, dirtScale);
                dirtRightSideMatrix = new Matrix();
                dirtRightSideMatrix.setTranslate(petBitmap.getWidth() - dirtRightSideBitmap.getWidth() + density * DIRT_SIDE_X_OFFSET,
                        petBitmap.getHeight() - dirtRightSideBitmap.getHeight() + density * DIRT_SIDE_Y_OFFSET);

                // Stink particles start 10 design units above the pet's top.
                yStinkOffset = -10f * density;



                //tooth animation
                switch(growthState) {
                    // The tooth anchor is face-relative like the mouth and shifts by a unit
                    // between the hungry and normal mouth bitmaps.
                    case GROW10:
                        toothDrawable = new SwingingDrawable(context, R.drawable.mouth10_tooth);

                        if(mouthId == growthState.mouthHungryId) {
                            toothDrawable.load(surfaceRect, density,
                                    -1f * eyesRelativeX + mouthRelativeX + 14f * density,
                                    -1f * eyesRelativeY + mouthRelativeY + 4f * density, 4f * density, 1f * density);
                        } else {
                            toothDrawable.load(surfaceRect, density,
                                    -1f * eyesRelativeX + mouthRelativeX + 13f * density,
                                    -1f * eyesRelativeY + mouthRelativeY + 5f * density, 4f * density, 1f * density);
                        }

                        break;
                    case GROW11:
                        toothDrawable = new SwingingDrawable(context, R.drawable.mouth11_tooth);

                        if(mouthId == growthState.mouthHungryId) {
                            toothDrawable.load(surfaceRect, density,
                                    -1f * eyesRelativeX + mouthRelativeX + 6f * density,
                                    -1f * eyesRelativeY + mouthRelativeY + 4f * density, 4f * density, 1f * density);
                        } else {
                            toothDrawable.load(surfaceRect, density,
                                    -1f * eyesRelativeX + mouthRelativeX + 7f * density,
                                    -1f * eyesRelativeY + mouthRelativeY + 5f * density, 4f * density, 1f * density);
                        }

                        break;
                }
			}

        // mouthId stays 0 for egg stages before HATCH3, which leaves no mouth.
        if(mouthId != 0) {
            staticMouthBitmap = loadBitmap(mouthId);
        } else {
            staticMouthBitmap = null;
        }

        // The stage is recorded only after all bitmaps for it are loaded.
        currentGrowthState = growthBean.getGrowthState();

        isUpdating = false;
        // Asks the next draw to free everything queued above.
        recycleRequested = true;
    }

    /**
     * Chooses eye bitmaps by type, health and sleep: sick or hungry give hungry eyes, and sleeping
     * overrides both with sleeping eyes, offsets and scale. With loadStaticEyesBitmap false, the
     * current static bitmap is kept, as the eye cross-fade needs. It also derives
     * faceSlitherOffset.
     */
    private void updateEyes(GrowthStates growthState, HealthBean.SickTypes sickType,  GrowthBean.EYE_TYPE eyesType,
                            boolean loadStaticEyesBitmap) {

        float[] currentPetCoordinates = GrowthBean.PET_COORDINATES[growthState.petCoordinatesIndex];
        eyesLoadScale = currentPetCoordinates[10];

        // Blink eyes are reloaded on every call, at the scale chosen below.
        int blinkEyesBitmapId = eyesType.eyesBlinking;
        int staticEyesBitmapId;

        if(sickType != HealthBean.SickTypes.NONE) {
            staticEyesBitmapId = eyesType.eyesHungry;
        } else if(isHungry) {
            staticEyesBitmapId = eyesType.eyesHungry;
        } else {
            staticEyesBitmapId = eyesType.eyesNormal;
        }

        // Sleeping eyes use their own offset (indices 14-15) and load scale (index 13).
        if(isSleeping) {
            staticEyesBitmapId = eyesType.eyesSleeping;

            eyesRelativeX = currentPetCoordinates[14] * density;
            eyesRelativeY = currentPetCoordinates[15] * density;

            eyesLoadScale = currentPetCoordinates[13];


        } else {
            eyesRelativeX = currentPetCoordinates[8] * density;
            eyesRelativeY = currentPetCoordinates[9] * density;
        }

        // A resource id of 0 for a type means no such eyes, which leaves the field null.
        if(loadStaticEyesBitmap) {
            if(staticEyesBitmapId != 0) {
                staticEyesBitmap = loadScaledBitmap(staticEyesBitmapId, eyesLoadScale);
            } else {
                staticEyesBitmap = null;
            }
        }
        if(blinkEyesBitmapId != 0) {
            blinkEyesBitmap = loadScaledBitmap(blinkEyesBitmapId, eyesLoadScale);
        } else {
            blinkEyesBitmap = null;
        }

        // For example, 40-pixel eyes give an offset of 20 * 0.65 = 13 up to GROW1, and 20 * 0.8 =
        // 16 later.
        if(staticEyesBitmap != null) {
            faceSlitherOffset =  staticEyesBitmap.getWidth() / 2f;
            if(growthState.ordinal() <= GrowthStates.GROW1.ordinal()) {
                faceSlitherOffset *= 0.65f;
            } else {
                faceSlitherOffset *= 0.8f;
            }
        }
    }

    /**
     * Loads and tints the antenna for a type, sets the anchors from the stage row, and creates or
     * clears the custom manager. isAnimationThread true (from drawAntenna) frees the old bitmap
     * and manager immediately; false queues them for the next draw.
     */
    private void updateAntenna(GrowthStates growthState, ANTENNA_TYPE antennaType, float density, boolean isAnimationThread) {
        currentAntennaType = antennaType;

        // Kept so it can be freed or queued after the replacement is in place.
        Bitmap oldAntennaBitmap = antennaBitmap;

        float[] currentPetCoordinates = GrowthBean.PET_COORDINATES[growthState.petCoordinatesIndex];
        float loadScale = currentPetCoordinates[13];
        // A load scale of exactly 1 uses the plain load.
        if(loadScale == 1f) {
            antennaBitmap = loadBitmap(currentAntennaType.bitmapId);
        } else {
            antennaBitmap = loadScaledBitmap(currentAntennaType.bitmapId, true, loadScale, loadScale);
        }
        // The antenna is tinted with the same GrowthBean color as the body.
        antennaBitmap = Colorize(antennaBitmap, PetEventManager.getInstance().getGrowthBean().getColor());

        // The antenna anchor is scaled with its bitmap. The body anchor and the overlap come from
        // the stage row, indices 11 and 12.
        antennaXAnchor = currentAntennaType.xAnchor * density * loadScale;
        antennaBodyXAnchor = currentPetCoordinates[11] * density;
        antennaYOffset = currentPetCoordinates[12] * density;

        AntennaManager oldAntennaManager = this.customAntennaManager;

        // Custom types build their manager here; plain types drop it only on the drawing path.
        if(currentAntennaType.isCustomAntenna) {
            atomicLoadCustomAntenna(currentAntennaType, growthState, loadScale);
        } else {
            if(isAnimationThread) {
                customAntennaManager = null;
            }
        }

        if(isAnimationThread) {
            recycle(oldAntennaBitmap);
            if(oldAntennaManager != null) {
                oldAntennaManager.destroy();
            }
        } else {
            queueRecycleable(oldAntennaBitmap);
            queueRecycleable(oldAntennaManager);
        }

        // Touch bounds restart at the body width and may be widened just below.
        petBoundsWidth = petBitmap.getWidth();

        //widen the bounds to include a fishing rod that sticks out on the left
        float antennaBoundsOffset = antennaBodyXAnchor - antennaXAnchor;
        // For example, body anchor 10 and antenna anchor 30 give -20, so a fishing rod widens the
        // bounds by 20.
        if(currentAntennaType.isFishingAntenna && antennaBoundsOffset < 0) {
            petBoundsWidth -= antennaBoundsOffset;
        }
    }

    /**
     * Caches the surface size, optionally picks a random x, and re-picks y. Nothing changes
     * position when either dimension is 0 or less.
     */
    private void randomizeLocations(int w, int h, boolean randomizeXCoordinate) {
        cachedWidth = w;
        cachedHeight = h;

        if(w > 0 && h > 0) {
            if(randomizeXCoordinate) {
                // x lands in [-width, w - width) and is clamped at 0; for example, w 480 and a
                // 60-pixel pet give 0 to 419.
                xCoordinate = (int) (Math.random() * w) - petBitmap.getWidth();
                if (xCoordinate < 0) {
                    xCoordinate = 0;
                }
            }


            randomizeYCoordinate();
        }
    }

    private void randomizeYCoordinate() {
        yCoordinate = getRandomizedYCoordinate();
    }

    /**
     * On the floor, y lies between yMin and yMin + pet height, then is clamped so the bottom stays
     * on the surface. With height 320, pet 60 and FLOOR_HEIGHT 40, yMin is 240 and results above
     * 260 become 260. Without the floor, the pet's bottom sits on yTopBoundary.
     */
    public float getRandomizedYCoordinate() {
        float yCoordinate;
        if(useFloorHeightAsBoundary) {
            final float yMin = cachedHeight - petBitmap.getHeight() - SceneManager.FLOOR_HEIGHT / 2f;
            yCoordinate = yMin + (float)Math.random() * petBitmap.getHeight();
            if(yCoordinate < yMin) {
                yCoordinate = yMin;
            }

            if(petBitmap.getHeight() + yCoordinate > cachedHeight) {
                yCoordinate = cachedHeight - petBitmap.getHeight();
            }
        } else {
            yCoordinate = yTopBoundary - petBitmap.getHeight();
        }
        return yCoordinate;
    }

    /**
     * Centers horizontally on the cached width, clamped at 0, and picks a floor y.
     */
    public void setCenteredOnFloor() {
        xCoordinate = cachedWidth / 2f - petBitmap.getWidth() / 2f;

        if (xCoordinate < 0) {
            xCoordinate = 0;
        }
        randomizeYCoordinate();
    }

    private boolean isHatched(GrowthBean.GrowthStates growthState) {
        return growthState.ordinal() >= GrowthStates.GROW0.ordinal();
    }

    /**
     * A long press on a dragged, hatched, awake pet opens the inventory and drops the pet at the
     * press height. Returns whether that happened.
     */
    public boolean onLongPress(MotionEvent e, float density) {
        boolean isControlled = false;

        if(petBitmap == null) return isControlled;

        final float yt = e.getY();

        if(drawState == PET_DRAW_STATE.USER_CONTROLLED && sceneEventListener != null && isHatched(currentGrowthState) &&
                !isSleeping) {
            sceneEventListener.inventoryRequestOccured(null);

            dropPet(yt, false);

            isControlled = true;
        }

        return isControlled;

    }


    /**
     * Body width cached at the start of every draw; other methods read the value from the last
     * frame.
     */
    private float tmpCurrentPetWidth = 50;
    private float tmpFaceScale = 1.0f;

    /**
     * Rebuilt every hatched frame from the stretch, direction and squish.
     */
    private Matrix faceMatrix = new Matrix();

    /**
     * Down hit-tests the pet and either wakes it or starts a drag; move follows the finger; up
     * ends the drag. Returns whether the event was used.
     */
    public boolean onTouchEvent(MotionEvent e) {

        if(petBitmap == null) return false;

        boolean isConsumed = false;

        final float xt = e.getX();
        final float yt = e.getY();

        switch (e.getAction())
        {
            case MotionEvent.ACTION_DOWN:

                // Small pets before GROW5 get a hit box half a body larger on every side.
                if(currentGrowthState.ordinal() < GrowthStates.GROW5.ordinal()) {
                    touchWindowGrowthScale = 0.5f;
                } else {
                    touchWindowGrowthScale = 0f;
                }

                boolean isIntersect;


                // A fishing antenna tests against the rod-inclusive bounds from the last
                // drawAntenna, with the same vertical margin.
                if(currentAntennaType.isFishingAntenna) {
                    // fishing antenna uses the bounds that include the rod
                    if(xt > petBoundsLeft && xt < petBoundsLeft + petBoundsWidth &&
                            yt > yCoordinate - petBitmap.getHeight() * touchWindowGrowthScale &&
                            yt < yCoordinate + petBitmap.getHeight() * (touchWindowGrowthScale + 1f)) {
                        isIntersect = true;
                    } else {
                        isIntersect = false;
                    }
                } else {
                    switch(movementState) {
                        // The path case rotates the body rectangle with the same angle and pivot
                        // as draw. A hit snaps rotate back to 0.
                        case SLITHERING_ON_PATH:
                            tempOnTouchBounds.set(xCoordinate, yCoordinate, xCoordinate + petBitmap.getWidth(), yCoordinate + petBitmap.getHeight());

                            tempOnTouchMatrix.setRotate(rotate, xPath, yPath);
                            tempOnTouchMatrix.mapRect(tempOnTouchBounds);

                            if(isRectangleTouched(tempOnTouchBounds, e)) {
                                rotate = 0;
                                isIntersect = true;
                            } else {
                                isIntersect = false;
                            }
                            break;
                        default:
                            // For example, a 40x40 pet at (100, 200) with margin 0.5 accepts x in
                            // (80, 160) and y in (180, 260).
                            if(xt > xCoordinate - petBitmap.getWidth() * touchWindowGrowthScale &&
                                    xt < xCoordinate + petBitmap.getWidth() * (touchWindowGrowthScale + 1f) &&
                                    yt > yCoordinate - petBitmap.getHeight() * touchWindowGrowthScale &&
                                    yt < yCoordinate + petBitmap.getHeight() * (touchWindowGrowthScale + 1f)) {
                                isIntersect = true;
                            } else {
                                isIntersect = false;
                            }
                            break;

                    }
                }

                if(isIntersect) {
                    // Touching a sleeping pet wakes it and drops it instead of grabbing it.
                    if(isSleeping()) {


                        //wake up
                        setSleep(false);
                        dropPet(yCoordinate, false);

                    } else {
                        if(currentAntennaType.isFishingAntenna) {
                            if(customAntennaManager != null) {
                                // The fishing manager sees the touch first; the pet is grabbed
                                // only when the manager does not take it.
                                if(!customAntennaManager.onTouchEvent()) {
                                    drawState = PET_DRAW_STATE.USER_CONTROLLED;
                                }
                            }
                        } else {
                            drawState = PET_DRAW_STATE.USER_CONTROLLED;
                        }

                    }

                    isConsumed = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if(drawState == PET_DRAW_STATE.USER_CONTROLLED) {


                    // In-game slithering just releases the pet. A path slitherer is released into
                    // FLYING. Every other state drops the pet at the finger height.
                    switch(movementState) {
                        case IN_GAME_SLITHERING:
                            drawState = PET_DRAW_STATE.DEFAULT;
                            break;
                        case SLITHERING_ON_PATH:
                            //fly
                            movementState = MOVEMENT_STATE.FLYING;
                            drawState = PET_DRAW_STATE.DEFAULT;
                            break;
                        default:
                            dropPet(yt, false);
                            break;
                    }

                    isConsumed = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if(drawState == PET_DRAW_STATE.USER_CONTROLLED) {

                    // A scaled pet is held at its pivot. Otherwise the finger sits at the pet's
                    // top-right corner.
                    if(isScaled) {
                        xCoordinate = e.getX() - petScalePivotXOffset;
                        yCoordinate = yt - petScalePivotYOffset;
                    } else {
                        xCoordinate = e.getX() - petBitmap.getWidth();
                        yCoordinate = yt;
                    }
                    isConsumed = true;
                }

                // x is clamped at 0 on every move, dragged or not.
                if(xCoordinate < 0) {
                    xCoordinate = 0;
                }
                break;
        }
        return isConsumed;
    }

    /**
     * Returns true only if a drag was actually cancelled.
     */
    public boolean cancelUserControl() {
        boolean success = false;
        if(drawState == PET_DRAW_STATE.USER_CONTROLLED) {
            drawState = PET_DRAW_STATE.DEFAULT;
            success = true;
        }
        return success;
    }

    /**
     * Squish for 10 frames without moving the pet.
     */
    public void bouncePet() {
        bounceCount = 10;
        isBouncing = true;
    }

    /**
     * Re-picks a floor y, keeps x within the boundaries, marks DROPPED and squishes for 10 frames.
     * It stops any running behavior. dropYCoordinate feeds only the egg drop check. With vibrate
     * true the vibrator must be set.
     */
    public void dropPet(float dropYCoordinate, boolean vibrate) {
        randomizeLocations(cachedWidth, cachedHeight, false);

        bindXCoordinate();

        drawState = PET_DRAW_STATE.DROPPED;

        if(movementState == MOVEMENT_STATE.BEHAVIOR) {
            stopBehavior();
        }

        if(vibrate) {
            vibrator.vibrate(DROP_VIBRATE_MILLIS);
        }


        //bouncing
        bounceCount = 10;

        dropHeight = dropYCoordinate;

        isBouncing = true;
    }

    /**
     * Uses a width of 10 when no body is loaded; a pet wider than the span ends up at the right
     * limit minus its width.
     */
    private void bindXCoordinate() {
        float w = 10f;
        if(petBitmap != null) {
            w = petBitmap.getWidth();
        }

        if(xCoordinate + w > xRightBoundary) {
            xCoordinate = xRightBoundary - w;
        } else if(xCoordinate < xLeftBoundary) {
            xCoordinate = xLeftBoundary;
        }
    }

    /**
     * Reloads the pet, sets the egg drop line to a third of the surface height, and resets the
     * slithering limits to the full width.
     */
    private void load(GrowthBean growthBean, Rect validSurfaceRect) {

        updatePet(growthBean, false);


        if(validSurfaceRect != null) {
            minCrackDropHeight = validSurfaceRect.height() / 3f;
        }

        setPath(0, validSurfaceRect.width());

    }

    /**
     * Entry point: stores the surface and density, scales the drift speed (24 * density), loads
     * the pet and places it at a random spot.
     */
    @Override
    public void load(Rect validSurfaceRect, float density) {
        surfaceRect = validSurfaceRect;
        this.density = density;

        maxDriftVelocity = MAX_DRIFT_VELOCITY * density;

        GrowthBean growthBean = PetEventManager.getInstance().getGrowthBean();

        load(growthBean, validSurfaceRect);
        randomizeLocations(validSurfaceRect.right, validSurfaceRect.bottom, true);
    }


    /**
     * Builds and loads the new manager before assigning the field, so draw sees only a loaded
     * manager. Firefly types get a LightbulbAntennaManager and all other custom types a
     * FishingAntennaManager. The scene is notified afterwards.
     */
    private void atomicLoadCustomAntenna(ANTENNA_TYPE type, GrowthStates currentGrowthStates, float loadScale) {
        AntennaManager manager;
        if(type.isFireflyAntenna) {
            manager = new LightbulbAntennaManager(context, this);
            manager.load(surfaceRect, density, type, currentGrowthStates, loadScale);
        } else {
            manager = new FishingAntennaManager(context, sceneEventListener, this);
            manager.load(surfaceRect, density, type, currentGrowthStates, loadScale);
        }
        customAntennaManager = manager;
        if(customAntennaManager != null && sceneEventListener != null) {
            sceneEventListener.onCustomAntennaUpdateEvent();
        }
    }

    /**
     * Reloads for the new stage and re-picks y while keeping x.
     */
    public void onGrowthEventOccurred(GrowthBean growthBean, Rect rect) {
        load(growthBean, rect);
        randomizeLocations(rect.right, rect.bottom, false);
    }

    /**
     * Stores the hunger flag and reloads so the hungry mouth and eyes appear.
     */
    public void onHungerEventOccurred(boolean isHungry) {
        this.isHungry = isHungry;
        updatePet(PetEventManager.getInstance().getGrowthBean(), false);
    }

    /**
     * Eating lasts 90 frames, counted down in draw.
     */
    public void onAcceptMealEvent() {
        mouthState = MOUTH_STATE.EATING;
        eatTimer = 90;
    }

    /**
     * Burrow size scales the pet to 22 design units wide (28 after GROW18) times density, pivoting
     * at the bottom-center. For example, density 2 and an 88-pixel body give 0.5.
     */
    public void scalePet(PET_SCALE scale) {
        switch(scale) {
            case BURROW_SIZED:

                float burrowWidth = 22f;
                if(currentGrowthState.ordinal() > GrowthStates.GROW18.ordinal()) {
                    burrowWidth = 28f;
                }

                petScale = density * burrowWidth / petBitmap.getWidth();
                petScalePivotXOffset = petBitmap.getWidth() / 2f;
                petScalePivotYOffset = petBitmap.getHeight();

                isScaled = true;
                break;
            default:
                //reset
                isScaled = false;
                break;
        }
    }

    /**
     * Sets an arbitrary whole-pet scale; the pivot is relative to the pet's top-left.
     */
    public void scalePet(float scale, float xPivot, float yPivot) {
        petScale = scale;
        petScalePivotXOffset = xPivot;
        petScalePivotYOffset = yPivot;

        isScaled = true;
    }

    /**
     * A fling counts as handled only while the pet is being dragged.
     */
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return drawState == PET_DRAW_STATE.USER_CONTROLLED;
    }


    /**
     * Skipped for a pet asleep inside the house that has not been woken. Otherwise a sleeping pet
     * is woken and dropped, then placed just off the chosen edge in ENTERING_SCENE, and draw walks
     * it on by forcing the pitch.
     */
    public void enterScene(ENTER_SCENE_FROM enterSceneFrom) {

        if(!(PetEventManager.getInstance().getGrowthBean().petLocation == PetEventManager.Location.INSIDE_HOUSE && isSleeping && !isWokenUp)) {
            if(isSleeping) {
                PetEventManager.getInstance().getGrowthBean().petLocation = PetEventManager.Location.UNDEFINED;


                setSleep(false);
                dropPet(yCoordinate, false);
            }

            randomizeLocations(surfaceRect.width(), surfaceRect.height(), false);

            drawState = PET_DRAW_STATE.ENTERING_SCENE;

            switch(enterSceneFrom) {
                case ENTER_FROM_LEFT:
                    if(petBitmap != null) {
                        // Fully hidden past the left edge, one body width off screen.
                        xCoordinate = -1 * petBitmap.getWidth();
                    } else {
                        xCoordinate = 0f;
                    }
                    break;
                case ENTER_FROM_RIGHT:
                    xCoordinate = cachedWidth;
                    break;
            }

            // Particle origins move with the pet so they do not streak across from the old spot.
            if(dustParticleManager != null) {
                dustParticleManager.resetParticleLocations(xCoordinate, yCoordinate,
                        petBitmap.getWidth(), petBitmap.getHeight() + dustParticleHeightOffset);
            }

            if(effectParticleManager != null) {
                effectParticleManager.resetParticleLocations(xCoordinate, yCoordinate,
                        petBitmap.getWidth(), petBitmap.getHeight() + dustParticleHeightOffset);
            }

        }
    }



    /**
     * Healing shows one sparkle set and failure another; each replaces the current effect.
     */
    public void onSparklingEvent(boolean isHealed) {
        if(isHealed) {
            effectParticleManager = new ParticleManager(context, new int[] { R.drawable.sparkle_small, R.drawable.sparkle_medium, R.drawable.sparkle_large },
                    18, 40.0f, -4.5f, true, false, 0.0f, HEALING_EFFECT_FRAME_COUNT);
        } else {
            effectParticleManager = new ParticleManager(context, new int[] { R.drawable.sparkle_red_small, R.drawable.sparkle_red_medium, R.drawable.sparkle_red_large },
                    18, 40.0f, -4.5f, true, false, 0.0f, HEALING_EFFECT_FRAME_COUNT);
        }
    }

    /**
     * Starts a bubble effect and reloads so Colorize applies the color currently stored in
     * GrowthBean. The previous effect is queued for the next draw.
     */
    public void onColorChangeEvent(int newColor) {
        final ParticleManager oldEffectParticleManager = effectParticleManager;

        //magic bubble effect
        effectParticleManager = new ParticleManager(context, new int[] { R.drawable.magic_bubble_small, R.drawable.magic_bubble_medium, R.drawable.magic_bubble_large },
                18, 40.0f, -4.5f, true, false, 0.0f, HEALING_EFFECT_FRAME_COUNT);

        updatePet(PetEventManager.getInstance().getGrowthBean(), false);

        queueRecycleable(oldEffectParticleManager);
    }

    /**
     * Acts only while no effect is playing. New eyes fade in through drawEyes' cross-fade. A new
     * antenna either waits for the custom manager's hide callback or starts the shrink-and-grow
     * swap directly.
     */
    public void onAccessoryChangeEvent(ANTENNA_TYPE antennaType, GrowthBean.EYE_TYPE eyeType) {


        if(effectParticleManager == null) {

            final ParticleManager oldEffectParticleManager = effectParticleManager;

            //magic bubble effect
            effectParticleManager = new ParticleManager(context, new int[] { R.drawable.magic_bubble_small, R.drawable.magic_bubble_medium, R.drawable.magic_bubble_large },
                    18, 40.0f, -4.5f, true, false, 0.0f, HEALING_EFFECT_FRAME_COUNT);

            if(eyeType != null) {
                currentEyeType = eyeType;

                //fade out the current eyes
                eyeTransitionDelta = -FADE_ALPHA_DELTA;
                // Fade-out starts from fully opaque, and the new eyes are loaded at the current
                // load scale.
                eyeTransitionAlpha = 255;

                int eyesBitmapId = eyeType.eyesNormal;
                if(isHungry) {
                    eyesBitmapId = eyeType.eyesHungry;
                }

                transitionalEyesBitmap = loadScaledBitmap(eyesBitmapId, eyesLoadScale);
                eyesPaint.setAlpha(255);
            }

            if(antennaType != null) {
                // custom antennas hide first and call back onHideCompleteEvent
                if(currentAntennaType.isCustomAntenna) {

                    // The swap resumes in onHideCompleteEvent once the custom antenna has hidden.
                    if(customAntennaManager != null) {
                        customAntennaManager.hide(antennaType);
                    }
                } else {
                    startAntennaChange(antennaType);
                }
            }

            queueRecycleable(oldEffectParticleManager);
        }
    }

    private void startAntennaChange(ANTENNA_TYPE newAntennaType) {
        currentAntennaType = newAntennaType;
        //shrink the current antenna, then grow the new one
        antennaChangeScale = 1;
        // From 1 at -1/30, the old antenna vanishes after 30 frames; drawAntenna then loads the
        // new type and grows it.
        antennaChangeScaleDelta = -1f/30f;
    }

    /**
     * Puts the pet on an arc around (xPath, yPath) with the given radius and angle limits,
     * switching to path slithering and clearing any squish.
     */
    public void setPath(float xPath, float yPath, float pathRadius, float minPathAngle, float maxPathAngle) {
        this.xPath = xPath;
        this.yPath = yPath;
        this.pathRadius = pathRadius;
        this.squish = 1;
        this.minPathAngle = minPathAngle;
        this.maxPathAngle = maxPathAngle;
        this.movementState = MOVEMENT_STATE.SLITHERING_ON_PATH;

    }

    /**
     * Scene control clears squish so the pet is drawn at its natural size.
     */
    public void requestMovementState(MOVEMENT_STATE newState) {
        switch(newState) {
            case SCENE_CONTROLLED:
                squish = 1;
                break;
        }
        movementState = newState;
    }

    /**
     * Floor-based slithering between two x limits.
     */
    public void setPath(float xLeftBoundary, float xRightBoundary) {
        this.xLeftBoundary = xLeftBoundary;
        this.xRightBoundary = xRightBoundary;
        this.useFloorHeightAsBoundary = true;
    }

    /**
     * Top-bounded slithering: y is later chosen so the pet's bottom sits on yTop.
     */
    public void setPath(float xLeftBoundary, float xRightBoundary, float yTop, float yBottom) {
        this.xLeftBoundary = xLeftBoundary;
        this.xRightBoundary = xRightBoundary;
        this.yTopBoundary = yTop;
        this.useFloorHeightAsBoundary = false;

    }

    /**
     * Full-width floor slithering.
     */
    public void clearPath() {
        this.xLeftBoundary = 0f;
        this.xRightBoundary = surfaceRect.width();
        this.useFloorHeightAsBoundary = true;
    }

    public void tweenPet(float xTweenDest, final float yTweenDest) {
        tweenPet(xTweenDest, yTweenDest, false,  DEFAULT_TWEEN_DURATION_SECONDS);
    }

    /**
     * Per-frame step = width / (30 * duration), the same on both axes; a 480-wide surface and 8
     * seconds give 2 pixels. Direction is fixed from the position at call time. slither also sets
     * xVelocity, which keeps the body stretch animating.
     */
    public void tweenPet(float xTweenDest, final float yTweenDest, boolean slither, float durationSeconds) {
        float velocity = surfaceRect.width() / (30f * durationSeconds);

        destXTweenCoordinate = xTweenDest;
        destYTweenCoordinate = yTweenDest;

        xTweenDelta = velocity;
        if(destXTweenCoordinate < xCoordinate) {
            xTweenDelta *= -1f;
        }

        yTweenDelta = velocity;

        if(destYTweenCoordinate < yCoordinate) {
            yTweenDelta *= -1f;
        }


        if(slither) {
            xVelocity = velocity;
        }
        isTweening = true;
    }

    public boolean isTweening() {
        return isTweening;
    }

    public void cancelTweening() {
        isTweening = false;
    }

    public PET_DRAW_STATE getDrawState() {
        return drawState;
    }

    /**
     * jumpCount is set after startBehavior, so it replaces the random count.
     */
    public void startBouncing(int requestedBounceCount) {
        startBehavior(BehaviorManager.BEHAVIOR.BOUNCING, false);
        jumpCount = requestedBounceCount;
    }

    /**
     * Runs only from DEFAULT_SLITHERING; other movement states ignore the request. It resets alpha
     * and scale first. Bouncing and hovering switch to BEHAVIOR movement here, particle behaviors
     * only load an effect, and the rest get a Behavior object that animateBehavior drives.
     */
    public void startBehavior(BehaviorManager.BEHAVIOR newBehavior, boolean newGrowthState) {

        switch(movementState) {
            //limited legal states for behavior
            case DEFAULT_SLITHERING:
                // newGrowthState reloads bitmaps before the behavior begins.
                if(newGrowthState) {

                    updatePet(PetEventManager.getInstance().getGrowthBean(), false);
                }

                setAlpha(255);
                scalePet(PET_SCALE.DEFAULT);
                switch(newBehavior) {

                    case BOUNCING:

                        if(isHatched(currentGrowthState) && !isSleeping()) {
                            // 4 to 7 jumps, each lifting 20% of the body height per frame; for
                            // example, a 60-pixel body rises 12 pixels per frame.
                            jumpCount = (int)(MIN_HAPPY_JUMP_COUNT * Math.random()) + MIN_HAPPY_JUMP_COUNT;
                            if(petBitmap != null) {
                                jumpIncrement =  petBitmap.getHeight() * 0.2f;
                            }
                            startJumpForBehavior();
                        }
                        break;
                    case HOVERING:
                        startHoveringForBehavior();
                        break;
                    case PARTICLES_HEARTS:
                        loadEffectParticles(new int[] { R.drawable.particle_heart_little, R.drawable.particle_heart_medium, R.drawable.particle_heart_big });
                        break;
                    case PARTICLES_STARS:
                        loadEffectParticles(new int[] { R.drawable.particle_star_small, R.drawable.particle_star_medium, R.drawable.particle_star_large });
                        break;
                    case PARTICLES_POISON:
                        loadEffectParticles(new int[] { R.drawable.particle_poison_0, R.drawable.particle_poison_1,R.drawable.particle_poison_2 });
                        break;
                    case PARTICLES_PIGS:
                        loadEffectParticles(new int[] { R.drawable.particle_pig_small, R.drawable.particle_pig_medium, R.drawable.particle_pig_large });
                        break;
                    case PARTICLES_SMILEY:
                        loadEffectParticles(new int[] { R.drawable.particle_happy_small, R.drawable.particle_happy_medium, R.drawable.particle_happy_large, R.drawable.particle_candy_0, R.drawable.particle_candy_1, R.drawable.particle_candy_2  });
                        break;
                    case TRANSPARENT:
                        currentBehaviorManager = new FadeBehavior(this);
                        break;
                    case GIANT:
                        currentBehaviorManager = new GrowGiantBehavior(this, surfaceRect);
                        break;
                    case FLOATING_ABOUT:
                        currentBehaviorManager = new FloatingAboutBehavior(this, surfaceRect);
                        break;
                    case BACKFLIP:
                        currentBehaviorManager = new BackflipBehavior(this, surfaceRect);
                        break;


                }

                // Recorded even for requests that started nothing, such as bouncing while asleep.
                currentBehavior = newBehavior;
                break;
        }
    }

    /**
     * Replaces the effect and queues the old one for the next draw.
     */
    private void loadEffectParticles(int[] imageIds) {
        final ParticleManager oldEffectParticleManager = effectParticleManager;

        effectParticleManager = new ParticleManager(context, imageIds,
                18, 17, - ((float) surfaceRect.height() / 60f), true, false, 0.0f, 300);

        queueRecycleable(oldEffectParticleManager);
    }

    /**
     * Returns to slithering at full alpha; GIANT also removes the whole-pet scale.
     */
    public void stopBehavior() {
        final BehaviorManager.BEHAVIOR oldBehavior = currentBehavior;

        currentBehavior = BehaviorManager.BEHAVIOR.DEFAULT;
        movementState = MOVEMENT_STATE.DEFAULT_SLITHERING;

        if(oldBehavior == BehaviorManager.BEHAVIOR.GIANT) {
            scalePet(PET_SCALE.DEFAULT);
        }

        setAlpha(255);
    }

    /**
     * Applies the same alpha to body, antenna and eyes.
     */
    public void setAlpha(int alpha) {
        petPaint.setAlpha(alpha);
        antennaPaint.setAlpha(alpha);
        eyesPaint.setAlpha(alpha);
    }

    public MOUTH_STATE getMouthState() {
        return mouthState;
    }

    public PointF getMouthCenterPoint() {
        return mouthCenterPoint;
    }

    /**
     * OPENING starts at frame 0 and CLOSING at the last frame, matching the directions draw steps
     * in.
     */
    public void setMouthState(MOUTH_STATE newMouthState) {
        switch(newMouthState) {
            case OPENING:
                mouthOpenAnimationIndex = 0;
                break;
            case CLOSING:
                mouthOpenAnimationIndex = mouthOpenSequence.length - 1;
                break;
        }

        mouthState = newMouthState;
    }

    /**
     * A jump first squishes (up to 100 frames, cut short when the squish turns upward).
     * animateBehavior then lifts the pet jumpIncrement per frame for two increments, drops it, and
     * starts the next jump while jumps remain.
     */
    private void startJumpForBehavior() {
        drawState = PET_DRAW_STATE.DROPPED;
        movementState = MOVEMENT_STATE.BEHAVIOR;

        // Forces the squish to start by compressing.
        if(yScaleDelta > 0) {
            yScaleDelta *= -1;
        }
        bounceCount = 100;


        jumpHeight = 2 * jumpIncrement;
        isBouncing = true;
    }

    /**
     * For example, at density 2 the band is 280..300, the bob step is ±(1 + 20/15) ≈ ±2.33 and the
     * fast rise is -20 per frame.
     */
    private void startHoveringForBehavior() {

        isHovering = false;

        yHoverRange = 10 * density;
        yTopHoverBoundary = 140f * density;
        yBottomHoverBoundary = yTopHoverBoundary + yHoverRange;
        absoluteHoverSpeed = yHoverRange / 15f;
        hoverRisingSpeed = -1 * 10 * density;

        // The initial step is upward; it becomes the fast rise once the pet is below the band.
        yTweenDelta = -1 - absoluteHoverSpeed;

        drawState = PET_DRAW_STATE.DROPPED;
        movementState = MOVEMENT_STATE.BEHAVIOR;
    }

    /**
     * In DEFAULT_SLITHERING only a matching Behavior object animates. In BEHAVIOR, bouncing and
     * hovering move yCoordinate directly and other behaviors animate only if they affect movement.
     */
    private void animateBehavior() {

        //behavior managers also animate during default slithering
        switch(movementState) {
            case DEFAULT_SLITHERING:
                switch(currentBehavior) {
                    case DEFAULT:
                        break;
                    default:
                        if(currentBehaviorManager != null && currentBehaviorManager.behaviorType == currentBehavior) {
                            currentBehaviorManager.animate();
                        }
                        break;
                }
                break;
            case BEHAVIOR:
                switch(currentBehavior) {
                    case DEFAULT:
                        break;
                    case BOUNCING:
                        // When the squish turns back upward, the bounce is cut so the lift can
                        // begin on the next frame.
                        if(isBouncing && yScaleDelta > 0) {
                            bounceCount = 0;
                        }


                        // Lifts jumpIncrement per frame until jumpHeight is used up, then drops
                        // the pet and chains the next jump.
                        if(!isBouncing && jumpHeight > 0) {
                            yCoordinate -= jumpIncrement;
                            jumpHeight -= jumpIncrement;
                        } else if(!isBouncing && jumpHeight <= 0) {
                            movementState = MOVEMENT_STATE.DEFAULT_SLITHERING;
                            dropPet(yCoordinate, false);


                            // Each jump decrements the count; the last one ends in plain
                            // slithering.
                            if(--jumpCount > 0) {
                                startJumpForBehavior();
                            }
                        }
                        break;
                    case HOVERING:

                        // Rises past the top boundary, then turns down at bob speed. Below the
                        // bottom boundary it turns up, fast if it has not hovered yet.
                        yCoordinate += yTweenDelta;
                        if(yCoordinate < yTopHoverBoundary) {
                            yTweenDelta = 1f + absoluteHoverSpeed;
                            isHovering = true;
                        } else if(yCoordinate > yBottomHoverBoundary) {
                            if(isHovering) {
                                yTweenDelta = -1f - absoluteHoverSpeed;
                            } else {
                                yTweenDelta = hoverRisingSpeed;
                            }
                        }
                        xVelocity = 0; // no slithering while hovering
                        break;
                    default:
                        if(currentBehavior.affectsMovement && currentBehaviorManager != null) {
                            currentBehaviorManager.animate();
                        }
                        break;
                }

                break;
        }
    }

    public enum ENTER_SCENE_FROM {
        ENTER_FROM_LEFT, ENTER_FROM_RIGHT
    }

    /**
     * requiresBoundsCheck defaults to true and is false for path and scene-controlled movement.
     */
    public enum MOVEMENT_STATE {
        DEFAULT_SLITHERING, IN_GAME_SLITHERING,
        SLITHERING_ON_PATH(false), FLYING, SCENE_CONTROLLED(false), BEHAVIOR;


        public boolean requiresBoundsCheck = true;

        MOVEMENT_STATE(boolean check) {
            requiresBoundsCheck = check;
        }

        MOVEMENT_STATE() {}
    }

    /**
     * DROPPED is cleared by the egg branch of draw and by setSleep.
     */
    public enum PET_DRAW_STATE {
        DEFAULT, USER_CONTROLLED, ENTERING_SCENE, DROPPED
    }

    public enum PET_SCALE {
        DEFAULT, BURROW_SIZED
    }

    /**
     * Forwards bait only to a fishing antenna manager; any exception is printed and swallowed.
     */
    public void onHookBaitEvent(PlantBean plantBean, PetEventManager.Location location) {


        try {
            if(currentAntennaType.isFishingAntenna && customAntennaManager != null) {
                customAntennaManager.onInteractionEvent(plantBean, location);
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Releases every bitmap, sequence and helper manager, nulling each field. An exception stops
     * the remaining releases and is printed.
     */
    @Override
    public void destroy() {
        try {
            if(petBitmap != null) {
                petBitmap.recycle();
                petBitmap = null;
            }

            if(petBitmapTransition != null) {
                petBitmapTransition.recycle();
                petBitmapTransition = null;
            }

            if(antennaBitmap != null) {
                antennaBitmap.recycle();
                antennaBitmap = null;
            }
            if(customAntennaManager != null) {
                customAntennaManager.destroy();
                customAntennaManager = null;
            }
            if(staticMouthBitmap != null) {
                staticMouthBitmap.recycle();
                staticMouthBitmap = null;
            }
            if(staticEyesBitmap != null) {
                staticEyesBitmap.recycle();
                staticEyesBitmap = null;
            }
            if(transitionalEyesBitmap != null) {
                transitionalEyesBitmap.recycle();
                transitionalEyesBitmap = null;
            }
            if(blinkEyesBitmap != null) {
                blinkEyesBitmap.recycle();
                blinkEyesBitmap = null;
            }
            if(shellCrackBitmap != null) {
                shellCrackBitmap.recycle();
                shellCrackBitmap = null;
            }
            if(stinkParticleManager != null) {
                stinkParticleManager.destroy();
                stinkParticleManager = null;
            }
            if(dustParticleManager != null) {
                dustParticleManager.destroy();
                dustParticleManager = null;
            }

            if(dirtBackgroundBitmap != null) {
                dirtBackgroundBitmap.recycle();
                dirtBackgroundBitmap = null;
            }
            if (dirtLeftSideBitmap != null) {
                dirtLeftSideBitmap.recycle();
                dirtLeftSideBitmap = null;
            }
            if(dirtRightSideBitmap != null) {
                dirtRightSideBitmap.recycle();
                dirtRightSideBitmap = null;
            }

            if(effectParticleManager != null) {
                effectParticleManager.destroy();
                effectParticleManager = null;
            }



            destroy(eatingSequence);
            eatingSequence = null;


            destroy(mouthOpenSequence);
            mouthOpenSequence = null;

            if(dropletManager != null) {
                dropletManager.destroy();
                dropletManager = null;
            }

            if(toothDrawable != null) {
                toothDrawable.destroy();
                toothDrawable = null;
            }


        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Recycles and nulls each slot but keeps the array itself.
     */
    private void destroy(Bitmap[] drawables) {
        if(drawables != null) {
            for(int i = 0; i < drawables.length; i++) {
                if(drawables[i]!= null) {
                    drawables[i].recycle();
                    drawables[i] = null;
                }
            }
        }
    }

    /**
     * Only a FishingAntennaManager accepts the listener; other antennas ignore it.
     */
    public void setFishingEventListener(FishingAntennaManager.FishingEventListener fel) {

        try {
            if(customAntennaManager!= null && customAntennaManager instanceof FishingAntennaManager) {
                ((FishingAntennaManager)customAntennaManager).setFishingEventListener(fel);
            }
        } catch(Exception ex) {

            ex.printStackTrace();
        }
    }

    /**
     * Asks the current custom antenna to abort its action; exceptions are printed.
     */
    public void cancelFishing() {
        try {
            if(customAntennaManager != null) {
                customAntennaManager.cancelCurrentAction();
            }
        }catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Synchronized with the queue methods and updatePet so the lists are not changed while being
     * freed. Already recycled bitmaps are skipped, so one queued twice is recycled once.
     */
    private synchronized void recycleRecycleables() {
        Bitmap b;
        for(int i = 0; i < recycleBitmapList.size(); i++) {
            b = recycleBitmapList.get(i);
            if(b != null && !b.isRecycled()) {
                b.recycle();
            }
        }

        recycleBitmapList.clear();

        DrawableManager d;
        for(int i = 0; i < recycleDrawableList.size(); i++) {
            d = recycleDrawableList.get(i);
            if(d != null) {
                d.destroy();
            }
        }

        recycleDrawableList.clear();

        recycleRequested = false;
    }

    /**
     * Null bitmaps are not queued, so callers can pass fields that may be empty.
     */
    private synchronized void queueRecycleable(Bitmap b) {
        if(b!= null) {
            recycleBitmapList.add(b);
        }
    }

    private synchronized void queueRecycleable(DrawableManager d) {
        if(d!= null) {
            recycleDrawableList.add(d);
        }
    }


    private void queueRecycleables(Bitmap[] b) {
        if(b != null) {
            for(int i = 0; i < b.length; i++) {
                if(b[i] != null) {
                    queueRecycleable(b[i]);
                }
            }
        }
    }

    /**
     * Queues the bitmaps updatePet replaces for every stage; the body and antenna are queued by
     * their own code paths.
     */
    private void queueDefaultRecycleables() {
        queueRecycleable(shellCrackBitmap);
        queueRecycleable(staticMouthBitmap);

        queueRecycleable(dirtBackgroundBitmap);
        queueRecycleable(dirtLeftSideBitmap);
        queueRecycleable(dirtRightSideBitmap);

        queueRecycleables(eatingSequence);
        queueRecycleables(mouthOpenSequence);
    }

    public boolean isShrunken() {
        return isScaled;
    }

    public float getShrinkScale() {
        return petScale;
    }

    public AntennaManager getAntennaManager() {
        return customAntennaManager;
    }

    /**
     * Called by the custom antenna manager after hiding, with the type to grow in.
     */
    @Override
    public void onHideCompleteEvent(ANTENNA_TYPE replacementAntennaType) {
        startAntennaChange(replacementAntennaType);
    }

    /**
     * Tints dark, near-gray pixels with currentColor. A color of 0 returns the source unchanged. A
     * mutable source is rewritten and returned; otherwise a new bitmap is built and the source is
     * passed to recycle. Callers must use the returned bitmap.
     */
    public static Bitmap Colorize(Bitmap sourceBitmap, int currentColor) {
        if(currentColor != 0) {
            try {


                int pixelColor;
                int redColor, greenColor, blueColor;

                int sourceWidth = sourceBitmap.getWidth();
                int sourceHeight = sourceBitmap.getHeight();

                // Reads all pixels as ARGB ints, row by row.
                int[] pixels = new int[sourceWidth * sourceHeight];
                sourceBitmap.getPixels(pixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);

                for (int y = 0; y < sourceHeight; y++) {
                    for (int x = 0; x < sourceWidth; x++) {
                        int index = y * sourceWidth + x;

                        //dark, near-gray pixels are the ones that get tinted
                        pixelColor = pixels[index];

                        //prune out alpha transition pixels
                        if ((pixelColor & 0xff000000) >>> 24 < 2) { //if the alpha of the pixel is less than some threshold
                            continue;
                        }

                        // For example, 0xFF202428 has red 32 and channel gaps of 4, so it is
                        // tinted; 0xFF802020 has red 128 and is skipped.
                        redColor = (pixelColor >> 16) & 0x000000FF;
                        greenColor = (pixelColor >> 8) & 0x000000FF;
                        blueColor = pixelColor & 0x000000FF;

                        // Pixels with red of 50 or more, or with red/green or green/blue differing
                        // by 50 or more, keep their color. Pixels with alpha below 2 were skipped
                        // above.
                        if (redColor >= 50 || Math.abs(redColor - greenColor) >= 50 || Math.abs(greenColor - blueColor) >= 50) {
                            continue;
                        }


                        // Keeps the pixel's alpha bits and ORs in currentColor.
                        pixelColor = ((pixelColor & 0xFF000000) | currentColor);


                        pixels[index] = pixelColor;
                    }
                }

                if (sourceBitmap.isMutable()) {
                    sourceBitmap.setPixels(pixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
                    return sourceBitmap;
                } else {
                    Bitmap.Config config = sourceBitmap.getConfig();
                    // getConfig can return null for some bitmaps, so ARGB_8888 is used instead.
                    if (config == null) {
                        config = Bitmap.Config.ARGB_8888;
                    }
                    Bitmap old = sourceBitmap;

                    sourceBitmap = Bitmap.createBitmap(pixels, sourceWidth, sourceHeight, config);
                    recycle(old);
                    return sourceBitmap;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Also reached after an exception, which leaves the source bitmap as the result.
        return sourceBitmap;
    }
}
