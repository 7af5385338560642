/*
 * Runs the game's main drawing surface and the thread that animates it. The inner AnimationThread
 * waits for a usable surface, then builds the starting scene from the event manager's saved
 * location and loads every manager. Each frame it locks the canvas and draws the sky, the
 * background effects and the current scene, or a rotate, tilt, zoom or cross-fade transition
 * between two scenes. It then draws the overlays, posts the frame and sleeps to keep about 30
 * frames per second. Touch, gesture, key, generic-motion and sensor callbacks set shared fields
 * such as roll, nextScene, the transition type and the zoom state, and the thread reads them on
 * its next frame. Event-manager callbacks pass game events on to the current scene and the pet,
 * plant, inventory, coin and ad handling; start(), stop() and destroy() bracket the thread's life,
 * and surfaceChanged() releases its initial wait.
 */
package com.galnorex.lite.pet.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.BehaviorManager;
import com.galnorex.lite.pet.control.CurrencyBalanceManager;
import com.galnorex.lite.pet.control.CurrencyManager;
import com.galnorex.lite.pet.control.InstructionManager;
import com.galnorex.lite.pet.control.PetEventListener;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.control.VibratorManager;
import com.galnorex.lite.pet.control.billing.DefaultBillingManager;
import com.galnorex.lite.pet.control.util.ApiUtil;
import com.galnorex.lite.pet.model.AtmosphereBean;
import com.galnorex.lite.pet.model.GrowthBean;
import com.galnorex.lite.pet.model.HealthBean;
import com.galnorex.lite.pet.model.Resources;
import com.galnorex.lite.pet.model.SunMoonCycleBean;
import com.galnorex.lite.pet.model.items.AdBean;
import com.galnorex.lite.pet.model.items.CurrencyBean;
import com.galnorex.lite.pet.model.items.ItemBean;
import com.galnorex.lite.pet.model.items.PlantBean;
import com.galnorex.lite.pet.model.items.PoopBean;
import com.galnorex.lite.pet.view.dialog.AdInfoDialogTask;
import com.galnorex.lite.pet.view.dialog.InstructionViewManager;
import com.galnorex.lite.pet.view.dialog.MessageDialog;
import com.galnorex.lite.pet.view.environment.AstrologyManager;
import com.galnorex.lite.pet.view.environment.landscape.TerrainManager;
import com.galnorex.lite.pet.view.environment.objects.MouthProjectileManager;
import com.galnorex.lite.pet.view.environment.scenes.BeachSceneManager;
import com.galnorex.lite.pet.view.environment.scenes.FarmBurrowSceneManager;
import com.galnorex.lite.pet.view.environment.scenes.FarmSceneManager;
import com.galnorex.lite.pet.view.environment.scenes.FireflySwampSceneManager;
import com.galnorex.lite.pet.view.environment.scenes.FurdiburbiaCreditsOutsideSceneManager;
import com.galnorex.lite.pet.view.environment.scenes.FurdiburbiaParentsOutsideSceneManager;
import com.galnorex.lite.pet.view.environment.scenes.FurdiburbiaSpaceshipSceneManager;
import com.galnorex.lite.pet.view.environment.scenes.FurdiburbiaStatueSceneManager;
import com.galnorex.lite.pet.view.environment.scenes.GroundhogFamilyBurrowSceneManager;
import com.galnorex.lite.pet.view.environment.scenes.InsideKrakenSceneManager;
import com.galnorex.lite.pet.view.environment.scenes.InsideVolcanoSceneManager;
import com.galnorex.lite.pet.view.environment.scenes.IntroSceneManager;
import com.galnorex.lite.pet.view.environment.scenes.MachineSceneManager;
import com.galnorex.lite.pet.view.environment.scenes.OutsideFurnitureShopSceneManager;
import com.galnorex.lite.pet.view.environment.scenes.OutsideGroceryShopSceneManager;
import com.galnorex.lite.pet.view.environment.scenes.OutsideHutSceneManager;
import com.galnorex.lite.pet.view.environment.scenes.OutsideRobotShopSceneManager;
import com.galnorex.lite.pet.view.environment.scenes.OutsideSpaceshipSceneManager;
import com.galnorex.lite.pet.view.environment.scenes.OutsideVolcanoSceneManager;
import com.galnorex.lite.pet.view.environment.scenes.PizzicatoIslandSceneManager;
import com.galnorex.lite.pet.view.environment.scenes.SceneEventListener;
import com.galnorex.lite.pet.view.environment.scenes.SceneManager;
import com.galnorex.lite.pet.view.environment.scenes.SleepyRootBurrowSceneManager;
import com.galnorex.lite.pet.view.environment.scenes.StarGameSceneManager;
import com.galnorex.lite.pet.view.environment.scenes.TotemSceneManager;
import com.galnorex.lite.pet.view.environment.scenes.WoodsSceneManager;
import com.galnorex.lite.pet.view.environment.sky.BackgroundSpaceshipsManager;
import com.galnorex.lite.pet.view.environment.sky.MeteorologyManager;
import com.galnorex.lite.pet.view.environment.sky.OrbitManager;
import com.galnorex.lite.pet.view.environment.sky.SkyColorsManager;
import com.galnorex.lite.pet.view.inventory.InventoryManager;
import com.galnorex.lite.pet.view.items.CoinManager;
import com.galnorex.lite.pet.view.items.PlantManager;
import com.galnorex.lite.pet.view.items.PoopViewManager;
import com.galnorex.lite.pet.view.items.PotionManager;
import com.galnorex.lite.pet.view.pet.PetManager;

import java.util.Vector;

/**
 * Most event handlers here are synchronized on this view, so UI-thread callbacks and the animation
 * thread's onSceneTransitionCompletedEvent share one monitor; the scene swap at the end of a
 * rotation or tilt cannot interleave with a new scene-change request or a touch.
 */
public class PetView extends SurfaceView implements SurfaceHolder.Callback, PetEventListener, SensorEventListener, GestureDetector.OnGestureListener, SceneEventListener {
	/*
	 * The PetView is the primary view of the app. The pet view implements the
	 * following:
	 * 
	 * Scene Management - Control over which scene is displayed, transitioning
	 * between scenes, and zooming in/out of scenes.
	 * 
	 * Environment Management - This includes background color and leveling,
	 * terrain management, and background environment such as orbit, plants,
	 * rain, stars, etc. Events are also handled by the environment.
	 * 
	 * Rendering Management - Controlling the surface used to render and
	 * performing the animation thread, the PetView is responsible for drawing
	 * all interactive components to the screen.
	 * 
	 * Pet Management - The pet manager handles much of the events related to the
	 * pet such as movement, facial expressions, and other thematic
	 * interactions.
	 */

	// Constants for tweaking gameplay rates
	public static final int GAMEPLAY_FRAME_RATE = 30;
	/**
	 * Integer division gives 33 ms. This is slept in full after an ordinary gameplay frame, on top
	 * of however long the frame took to draw.
	 */
	public static final int GAMEPLAY_FRAME_RATE_SLEEP = 1000 / GAMEPLAY_FRAME_RATE;

	/**
	 * Frame budget used only for the INSIDE_VOLCANO scene outside transitions; the draw time is
	 * subtracted from it, giving about 12 frames per second.
	 */
	public static final int INSIDE_VOLCANO_FRAME_RATE_SLEEP = 83;
	public static final int FRAME_RATE = 30;
	/**
	 * 33 ms budget for transition frames and locked-frame-rate scenes, reduced by the cycle's own
	 * draw time. stop() also pauses this long before retrying an interrupted join.
	 */
	public static final int FRAME_RATE_SLEEP = 1000 / FRAME_RATE;

	/**
	 * Bounds in degrees for the simulated roll used on Google TV or without an accelerometer.
	 * Divided by FRAME_RATE they also give the per-frame acceleration and friction.
	 */
	private static float MAX_PITCH = 45f;
	private static float MIN_PITCH = -45f;
	/**
	 * Gives a pitch acceleration of 45 / 30 / 1.5 = 1.0 degree per frame per frame when a tilt
	 * press starts.
	 */
	private static final float TIME_TO_MAX_VELOCITY = 1.5f; // seconds

	/**
	 * Minimum touch-target size in pixels. loadEnvironmentSettings rescales both values by
	 * density, so at density 2 they become 150 x 110.
	 */
	public static float MIN_TOUCH_WIDTH = 75;
	public static float MIN_TOUCH_HEIGHT = 55;

	/**
	 * Alpha step per frame for zoom fade overlays. Rising from 0, the overlay reaches 240 after 15
	 * frames and is clamped to 255 on the 16th, about half a second at 30 fps.
	 */
	private static final int ZOOM_ALPHA_DELTA = 16;
	/**
	 * Faster alpha step for the ZOOM_OUT_CROSS_FADE snapshot: 255, 215, 175, 135, 95, 55, 15, then
	 * it resets, so the snapshot lasts 7 frames.
	 */
	private static final int ZOOM_CROSS_FADE_ALPHA_DELTA = 40;
	/**
	 * Zoom speed factor: zoomTransitionDelta = maxZoom / 30 * 2. For maxZoom 10 that is 0.667 per
	 * frame, so scaling from 1 to 10 takes about 14 frames.
	 */
	private static final int ZOOM_FRAME_RATE_MULTIPLIER = 2;
	private static final int ZOOM_OUT_CROSS_FADE_FRAME_RATE_MULTIPLIER = 5;

	/**
	 * Sizes of the 3 x 3 rotation matrix and of the x/y/z sensor vectors that
	 * SensorManager.getRotationMatrix and getOrientation expect.
	 */
	private static final int ROTATION_MATRIX_SIZE = 9;
	private static final int SENSOR_VALUES_SIZE = 3;

	/**
	 * Tilt transitions move one screen height plus padding at height / (30 * 0.3) per frame. For a
	 * 320-pixel frame that is 35.6 pixels per frame.
	 */
	private static final float TILT_TRANSITION_SECONDS = 0.3f;

	/**
	 * When true, the surface is held at 320 pixels high and scaled up by the system. Touch
	 * coordinates are then divided by fixedFactor to match. The constructor resets this static to
	 * true for each new view.
	 */
	public static boolean isFixedSizeSurface = true;

	// animation/painting
	private SkyColorsManager skyColors = null;

	// scenes
	private SceneManager currentScene = null;
	/**
	 * Non-null only while a rotate or tilt transition is running. sceneChangeRequestOccurred
	 * ignores new requests while it is set, and onSceneTransitionCompletedEvent promotes it to
	 * currentScene and clears it.
	 */
	private SceneManager nextScene = null; // used for transitioning

	// managers
	private PetManager petManager = null;
	/**
	 * Its projectile is cancelled whenever a rotate, tilt or zoom-out transition begins.
	 */
	private MouthProjectileManager mouthProjectileManager = null;
	private PoopViewManager poopManager = null;
	/**
	 * Shared with the pet and meteorology managers and with every scene manager built by the
	 * animation thread.
	 */
	private PlantManager plantManager = null;
	private PotionManager potionManager = null;
	private InventoryManager inventoryManager = null;
	/**
	 * Drawn last each frame and offered touches and the Back key first, so an open message sits
	 * above and blocks everything else.
	 */
	private MessageDialog messageDialog = null;
	private InstructionViewManager instructionManager = null;

	// environment
	private OrbitManager orbit = null;
	/**
	 * Receives touches in open-air scenes and draws background and foreground weather. Rain is
	 * cancelled at the start of each rotate or tilt transition.
	 */
	private MeteorologyManager meteorology = null;
	/**
	 * Draws the night sky; the frame loop calls it only while isNight is true.
	 */
	private AstrologyManager astrology = null;

	// Surface/canvas
	private AnimationThread animationThread = null;
	/**
	 * Also used as the lock object around all drawing in the frame loop.
	 */
	private SurfaceHolder surfaceHolder = null;
	/**
	 * Set true by surfaceChanged once a landscape size is known. The animation thread polls it
	 * before loading, and capture frames wait on it.
	 */
	private boolean isSurfaceCreated = false;

	/**
	 * Updated from each sun-moon event; it decides whether stars are drawn behind the scene.
	 */
	private boolean isNight = false;
	/**
	 * Latest sun-moon cycle. It is handed to every neighbouring or zoom scene as it is created, so
	 * the new scene starts with matching lighting.
	 */
	private SunMoonCycleBean currentSunMoonCycleBean = null;

	// Touch event handlers
	private GestureDetector gestureDetector = null;
	/**
	 * 1.0 on a fixed-size surface, otherwise the display density. It scales touch sizes, fling
	 * thresholds and transition geometry.
	 */
	private float density = 1.0f;
	/**
	 * Frame size relative to a 480 x 320 base. An 800 x 480 frame gives 1.667 and 1.5, which scale
	 * the fling velocity thresholds and the rotation clip edge.
	 */
	private float xDensity = 1.0f;
	private float yDensity = 1.0f;

	// Misc resources/utilities
	private VibratorManager vibrator = null;

	// Transition
	private float rotationDegrees = 0;
	/**
	 * Degrees added to rotationDegrees each frame during a rotation: +3 for CLOCKWISE and -3 for
	 * COUNTERCLOCKWISE. It is reset to 0 when the scene swap completes.
	 */
	private int deltaDegreesVelocity = 0;
	/**
	 * Non-null only on frames where a rotation has a nextScene. It is the surface frame widened on
	 * both sides and extended downward, and it is passed to both scenes' draw calls.
	 */
	private Rect terrainTransitionClip = null;
	/**
	 * Vertical translation of the outgoing layer during a tilt. yTransitionDelta is added each
	 * frame until the offset passes yTransitionTarget.
	 */
	private float yTransitionOffset = 0;
	private float yTransitionDelta = 0;
	private float yTransitionTarget = 0;
	/**
	 * Gap between the two stacked scenes in a tilt: the terrain bottom-layer offset plus 120
	 * density pixels.
	 */
	private float yTransitionScenePadding = 0;

	/**
	 * Snapshot of a frame from one side of a cross-fade. It is drawn over the incoming scene with
	 * falling alpha and recycled when the fade ends.
	 */
	private Bitmap sceneCrossFadeBitmap = null;
	private Paint sceneCrossFadePaint = new Paint();

	// Zoom
	private float zoomTransitionDelta = 0f;
	/**
	 * Pivot point for zoom scaling in surface coordinates. It is replaced by the new scene's
	 * target for ZOOM_IN_OUT and planet travel.
	 */
	private float xZoomTarget = 0f;
	private float yZoomTarget = 0f;
	/**
	 * Largest zoom scale. ZOOM_IN grows toward it from 1; the ZOOM_OUT types start at it and
	 * shrink to 1.
	 */
	private float maxZoom = 0;
	/**
	 * Alpha of the coloured overlay (0-255) drawn over a zooming scene. Reaching 255 or 0 is what
	 * moves each zoom phase on.
	 */
	private int zoomAlpha = 0; // grow from 0 to alleviate image pop.
	private float zoomScale = 1;
	/**
	 * RGB of the zoom overlay: white for planet travel, black for the four-argument zoom request.
	 */
	private int fadeR = 0;
	private int fadeG = 0;
	private int fadeB = 0;
	/**
	 * Set by planetTravelRequestOccured. The LOADING_ZOOM_SCENE frame reads it once to load a
	 * planet scene instead of the scene's own zoom scene, then clears it.
	 */
	private boolean isInterplanetaryTransition = false;
	/**
	 * NONE means ordinary drawing and gameplay pacing. Any other value picks the transition branch
	 * in the frame loop and switches pacing to the 33 ms budget.
	 */
	private SceneManager.SCENE_TRANSITION_TYPE currentSceneTransitionType = SceneManager.SCENE_TRANSITION_TYPE.NONE;

	/**
	 * Phase within a zoom transition. It is only meaningful while currentSceneTransitionType is
	 * one of the zoom types.
	 */
	private ZOOM_TRANSITION_SEQUENCE transitionSequence = ZOOM_TRANSITION_SEQUENCE.ZOOMING_IN;

	/**
	 * Set true by every ACTION_DOWN. It is cleared when a dialog, the inventory, the weather or
	 * the scene consumes the gesture, or when a scroll disqualifies it. onFling only turns a swipe
	 * into a scene change while it is still true.
	 */
	private boolean isValidSceneChangeMotionEvent = false;

	// ADS
	private ViewGroup adViewGroup = null;
	private ViewGroup adViewBg = null;
	private View adView = null;
	/**
	 * Serializes start, stop and destroy so two animation threads cannot coexist and managers are
	 * not torn down mid-restart.
	 */
	private Object startStopSync = new Object();

	/**
	 * Serializes message handling, so a message's capture request or dialog display is not
	 * interleaved with another's.
	 */
	private Object dialogSync = new Object();

	// number of inventory closes left until the ad is refreshed
	private int adRotationCounter = 3;
	/**
	 * With the counter starting at 3, every third completed inventory close posts an ad refresh
	 * and resets the counter to this value.
	 */
	private static final int AD_DURATION = 3;

	// Dialog
	private Vector<DialogInterface> dialogs = new Vector<DialogInterface>();

	/**
	 * The activity passed to the constructor, kept apart from the application context the
	 * superclass receives. destroy() nulls it, after which every activity-bound callback checks
	 * for null and does nothing.
	 */
	private Context activityContext = null;

	// Accelerometer
	private float[] rotationMatrix = new float[ROTATION_MATRIX_SIZE];
	/**
	 * Working arrays reused on every sensor event. geomagnetic keeps the latest magnetometer
	 * reading and is combined with each new accelerometer reading.
	 */
	private float[] outR = new float[ROTATION_MATRIX_SIZE];
	private float[] orientationValues = new float[SENSOR_VALUES_SIZE];
	private float[] gravity = new float[SENSOR_VALUES_SIZE];
	private float[] geomagnetic = new float[SENSOR_VALUES_SIZE];
	/**
	 * Display rotation; it chooses how sensor axes are mapped to roll. It defaults to landscape
	 * until setRotation is called.
	 */
	private int rotation = Surface.ROTATION_90;
	/**
	 * Tilt in degrees passed to the scene on every draw. It comes from sensor events, or from the
	 * simulated pitch in the frame loop when there is no accelerometer or on Google TV.
	 */
	private float roll = 0;

	/**
	 * Set by the activity. Without a magnetometer, roll is estimated from gravity alone; without
	 * an accelerometer, touch halves and the D-pad drive a simulated roll.
	 */
	private boolean hasMagnetometer = true;
	private boolean hasAccelerometer = true;

	/**
	 * Logical drawing area: 480 x 320 until surfaceChanged sets the real size. In fixed-size mode
	 * it is updated in place, so left and top stay 0.
	 */
	private Rect surfaceFrame = new Rect(0, 0, 480, 320);

	/**
	 * Screen pixels per surface pixel in fixed-size mode. A 720-pixel-high screen gives 720 / 320
	 * = 2.25.
	 */
	private float fixedFactor = 4;

	// Motion variables
	private float pitchVelocity = 0.0f;
	/**
	 * Simulated tilt state, changed per frame by the animation loop. A press sets the acceleration
	 * to +1.0 or -1.0 degrees per frame per frame; releasing zeroes it, and friction then levels
	 * roll.
	 */
	private float pitchAcceleration = 0.0f;
	/**
	 * Velocity caps set on each press to width / 30. For a 480-wide frame that is 16 degrees per
	 * frame, using integer division on the positive side.
	 */
	private float maxVelocity = 10.0f;
	private float minVelocity = 10.0f;

	/**
	 * 45 / 30 = 1.5 degrees per frame toward zero once acceleration stops. From roll 45 it takes
	 * 30 frames to level.
	 */
	private float frictionDeceleration = MAX_PITCH / (float) FRAME_RATE;

	// Google TV info
	private boolean isEnterKeyDown = false;
	/**
	 * Last pointer position from onGenericMotionEvent. Synthetic Enter-key touches are placed
	 * here. Its coordinates are multiplied by fixedFactor because onTouchEvent divides incoming
	 * coordinates by it.
	 */
	private MotionEvent genericMoveEvent = MotionEvent.obtain(0,0,MotionEvent.ACTION_DOWN,0,0,0);

	// Screen Capture
	private GrowthBean.InfoMessages requestedScreenCaptureMessageType = null;

	/**
	 * DEFAULT draws to the surface. CAPTURE_REQUESTED makes the next frame draw into an offscreen
	 * bitmap and become CAPTURE_READY; that frame goes to the message dialog instead of the
	 * screen, and the state returns to DEFAULT.
	 */
	private enum DRAW_STATE {
		DEFAULT, CAPTURE_REQUESTED, CAPTURE_READY
	}

	/**
	 * ZOOMING_IN and ZOOMING_OUT scale the scene, FADING ramps the overlay or cross-fade, and the
	 * two LOADING phases each last one frame and swap in the zoom scene.
	 */
	private enum ZOOM_TRANSITION_SEQUENCE {
		ZOOMING_IN, ZOOMING_OUT, LOADING_ZOOM_SCENE, LOADING_FADE_SCENE, FADING
	}

	/**
	 * Created on the first purchase callback. It animates bought currency against
	 * simulatedCurrencyBalanceManager, so the display counts up from the balance before the
	 * purchase.
	 */
	private CoinManager purchasedCoinManager = null;
	private CurrencyBalanceManager simulatedCurrencyBalanceManager;

	/**
	 * Created in loadEnvironmentSettings on the real premium balance and drawn on every frame;
	 * acquireCoin ignores coins until it exists.
	 */
	private CoinManager premiumCoinManager = null;

	private Bitmap screenCaptureBitmap = null;

	/**
	 * Set true when the thread's run begins and false by finish() or when the loop ends. Many
	 * callbacks ignore events while it is false.
	 */
	private boolean isStarted = false;

	/**
	 * Written by requestScreenCapture on other threads and read at the top of each animation
	 * frame.
	 */
	private DRAW_STATE drawState = DRAW_STATE.DEFAULT;

	/**
	 * Loaded lazily by the frame loop for scenes off Earth and destroyed when an on-Earth scene is
	 * drawn.
	 */
	private BackgroundSpaceshipsManager bgSpaceshipsManager = null;

	/**
	 * Builds the shared manager graph in dependency order. The vibrator comes before the pet
	 * manager, the inventory before the poop, plant and potion managers, and the plant and pet
	 * managers before meteorology, because each constructor receives the earlier instances.
	 */
	public PetView(Context context, AttributeSet attributes) {
		super(context.getApplicationContext(), attributes);
		this.activityContext = context;
		gestureDetector = new GestureDetector(context, this);
		surfaceHolder = getHolder();
		// Platform setting that forces an opaque 32-bit surface format.
		if (Resources.PLATFORM.forceRGBXSurface) {
			surfaceHolder.setFormat(PixelFormat.RGBX_8888);
		}

		surfaceHolder.addCallback(this);
		isSurfaceCreated = false;

		if (Resources.PLATFORM.keepScreenOn)
			this.setKeepScreenOn(true);

		// the fixed size surface setting only applies up to API level 10
		isFixedSizeSurface = true;
		// Build.VERSION.SDK is parsed as a number. Only API 10 and lower consult the resource
		// flag; on newer releases the surface stays fixed-size.
		if (Float.parseFloat(Build.VERSION.SDK) <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			isFixedSizeSurface = getResources().getBoolean(R.bool.useFixedSurface);
		}

		skyColors = new SkyColorsManager();
		// From here on the managers receive the application context. activityContext keeps the
		// activity for dialogs, menus and ads.
		context = context.getApplicationContext();
		loadVibrator(context);

		currentScene = null;

		inventoryManager = new InventoryManager(context, this);
		messageDialog = new MessageDialog(context, activityContext, this);
		instructionManager = new InstructionViewManager(context);

		petManager = new PetManager(context, vibrator, this);
		mouthProjectileManager = new MouthProjectileManager(context, petManager);
		poopManager = new PoopViewManager(context, inventoryManager, this);
		plantManager = new PlantManager(context, inventoryManager, petManager, vibrator);
		potionManager = new PotionManager(context, inventoryManager, petManager, vibrator);
		astrology = new AstrologyManager();
		orbit = new OrbitManager(context);
		meteorology = new MeteorologyManager(context, plantManager, petManager, vibrator);
		simulatedCurrencyBalanceManager = new CurrencyBalanceManager(CurrencyManager.CURRENCY_TYPE.PREMIUM_CREDITS);
	}

	private void loadVibrator(Context context) {
		vibrator = new VibratorManager(context);

	}

	/**
	 * On Google TV the view is made focusable so D-pad and Enter key events reach onKeyDown and
	 * onKeyUp. Any running thread is stopped first; stop() re-enters the same startStopSync
	 * monitor, which Java permits. An exception from stop() propagates before the new thread
	 * starts.
	 */
	public void start() throws Exception {
		if (AbstractPetActivity.isGoogleTV) {
			this.setFocusable(true);
			this.setFocusableInTouchMode(true);
		}

		synchronized (startStopSync) {
			if (animationThread != null) {
				stop();
			}
			animationThread = new AnimationThread();
			animationThread.start();
		}
	}

	/**
	 * finish() makes the loop exit after its current frame. join is retried until it returns, with
	 * a short pause after each interruption. The current scene is then destroyed, so the next
	 * start() rebuilds it from the saved location.
	 */
	public void stop() throws Exception {
		synchronized (startStopSync) {
			if (animationThread != null) {
				animationThread.finish();
				boolean retry = true;
				while (retry) {
					try {
						animationThread.join();
						retry = false;
					} catch (InterruptedException exception) {
						try {
							Thread.sleep(FRAME_RATE_SLEEP);
						} catch (InterruptedException e) {
						}
					}
				}
				animationThread = null;

				destroyCurrentScene();
			}
		}
	}

	/**
	 * Registered dialogs are dismissed by destroy(); onDialogDismissed(DialogInterface) removes
	 * them again.
	 */
	public void onDialogCreated(AlertDialog dialog) {
		dialogs.add(dialog);
	}

	/**
	 * Forwards only while started, with a scene and a non-null type. The event manager hears of
	 * the dismissal before the scene does.
	 */
	public void onDialogDismissed(GrowthBean.InfoMessages messageType) {
		if (isStarted && currentScene != null && messageType != null) {
			PetEventManager.getInstance().onInfoMessageDismissed(messageType);
			currentScene.onDialogDismissed(messageType);
		}
	}

	public void onDialogDismissed(DialogInterface dialog) {
		dialogs.remove(dialog);
	}

	/**
	 * Stops tracking the dialog, then forwards its message as a dismissal.
	 */
	public void onDialogDismissed(DialogInterface dialog, GrowthBean.InfoMessages messageType) {
		onDialogDismissed(dialog);
		onDialogDismissed(messageType);
	}

	/**
	 * Releases each manager under startStopSync, so it cannot overlap start() or stop(). It does
	 * not stop the thread itself. Clearing activityContext also keeps any thread still in its
	 * startup wait from proceeding.
	 */
	public void destroy() {
		synchronized (startStopSync) {
			if (plantManager != null) {
				plantManager.destroy();
			}

			if (meteorology != null) {
				meteorology.destroy();
			}

			if (bgSpaceshipsManager != null) {
				bgSpaceshipsManager.destroy();
			}

			if (orbit != null) {
				orbit.destroy();
			}

			if (inventoryManager != null) {
				inventoryManager.destroy();
			}

			if (messageDialog != null) {
				messageDialog.destroy();
			}

			if (petManager != null) {
				petManager.destroy();
			}

			if (poopManager != null) {
				poopManager.destroy();
			}

			if (potionManager != null) {
				potionManager.destroy();
			}

			if (mouthProjectileManager != null) {
				mouthProjectileManager.destroy();
			}

			if (purchasedCoinManager != null) {
				purchasedCoinManager.destroy();
			}

			if (premiumCoinManager != null) {
				premiumCoinManager.destroy();
			}

			if (instructionManager != null) {
				instructionManager.destroy();
			}

			// clear any floating dialogs
			for (DialogInterface di : dialogs) {
				di.dismiss();
			}
			dialogs.clear();

			activityContext = null;
		}
	}

	/**
	 * Routing order: message dialog, then inventory, then the environment handlers chosen by scene
	 * type, then the scene itself. Any event that reaches the scene branch returns true, so
	 * Android keeps delivering the rest of that gesture.
	 */
	@Override
	public synchronized boolean onTouchEvent(MotionEvent event) {
		boolean isConsumed = false;
		if (isStarted) {

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				isValidSceneChangeMotionEvent = true;
			}

			// update the location based on the factor the view was scaled by
			if (isFixedSizeSurface) {
				// Converts screen coordinates to surface units in place. With fixedFactor 2.25, a
				// touch at (900, 450) becomes (400, 200).
				event.setLocation(event.getX() / fixedFactor, event.getY() / fixedFactor);
			}

			if (messageDialog != null && messageDialog.onTouchEvent(event)) {
				isConsumed = true;
				isValidSceneChangeMotionEvent = false;
			} else if (inventoryManager != null && inventoryManager.onTouchEvent(event)) {
				isConsumed = true;
				isValidSceneChangeMotionEvent = false;
			} else {
				if (currentScene != null) {
					switch (currentScene.sceneType) {
					// Intro and shop interiors get neither gesture detection nor weather touches,
					// so swipes cannot change scene there; only the scene's own handler below sees
					// the event.
					case APOTHECARY:
					case INTRO:
					case INSIDE_ROBOT_SHOP:
					case INSIDE_GROCERY_SHOP:
					case INSIDE_FARM_SHOP:
					case ACCESSORY_SHOP:
					case FURDIBURBIA_PARENTS_HOUSE_INSIDE:
					case FURDIBURBIA_CREDITS_INSIDE:
					case FURDIBURBIA_COLOR_SHOP:
						break;
					// Indoor, game and space scenes skip meteorology. During ZOOM_IN or ZOOM_OUT
					// they ignore gestures entirely; otherwise the background spaceships may also
					// consume the event.
					case STAR_GAME:
					case SPACESHIP:
					case INSIDE_HOUSE:
					case FIREFLY_GAME:
					case INSIDE_VOLCANO:
					case INSIDE_KRAKEN:
					case FURDIBURBIA_PARENTS_HOUSE_OUTSIDE:
						switch (currentSceneTransitionType) {
						case ZOOM_IN:
						case ZOOM_OUT:
							// do nothing;
							break;
						default:

							if (gestureDetector != null) {
								gestureDetector.onTouchEvent(event);
							}
							if (bgSpaceshipsManager != null && currentScene != null) {
								isConsumed |= bgSpaceshipsManager.onTouchEvent(event);
							}
							break;
						}
						break;
					default:

						// Open-air scenes: the gesture detector runs even while zooming. Outside a
						// zoom, meteorology gets the event before the background spaceships, which
						// are skipped when meteorology consumed it.
						switch (currentSceneTransitionType) {
						case ZOOM_IN:
						case ZOOM_OUT:
							gestureDetector.onTouchEvent(event);
							break;
						default:
							if (gestureDetector != null) {
								gestureDetector.onTouchEvent(event);
							}

							// Pass off a motion event to the meteorology
							// manager.
							if (meteorology != null && currentScene != null) {
								isConsumed = meteorology.onTouchEvent(event, currentScene.sceneType);
								if (isConsumed && isValidSceneChangeMotionEvent) {
									isValidSceneChangeMotionEvent = false;
								}
							}
							if (!isConsumed && bgSpaceshipsManager != null && currentScene != null) {
								bgSpaceshipsManager.onTouchEvent(event);
							}
							break;
						}
					}

					// The scene sees every event that got past the dialog and inventory. If it
					// claims the event, the gesture can no longer trigger a scene change.
					if (currentScene.onTouchEvent(event) && isValidSceneChangeMotionEvent) {
						isValidSceneChangeMotionEvent = false;
					}

					// if the device has no accelerometer, rotate based on touch
					// events.
					if (!hasAccelerometer && !AbstractPetActivity.isGoogleTV && surfaceFrame != null) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							if (event.getX() < surfaceFrame.width() / 2.0f) {
								// Caps are recomputed on each press; width 480 gives 16 degrees
								// per frame.
								this.maxVelocity = surfaceFrame.width() / 30;
								this.pitchAcceleration = (MAX_PITCH / (float) FRAME_RATE) / TIME_TO_MAX_VELOCITY;
								this.pitchVelocity = this.pitchAcceleration;
							} else {
								this.minVelocity = -1.0f * surfaceFrame.width() / 30;
								this.pitchAcceleration = (MIN_PITCH / (float) FRAME_RATE) / TIME_TO_MAX_VELOCITY;
								this.pitchVelocity = this.pitchAcceleration;
							}
							break;
						case MotionEvent.ACTION_MOVE:
							break;
						case MotionEvent.ACTION_UP:
							this.pitchAcceleration = 0.0f;
							break;
						default:
							break;
						}
					}
				}
				isConsumed = true;
			}
		}
		return isConsumed;
	}

	/**
	 * Called once by the animation thread after the starting scene exists. It sizes the stars,
	 * scene, weather, inventory, dialog, instructions, projectiles, poop and plants to the frame
	 * and density. It also replaces premiumCoinManager.
	 */
	private void loadEnvironmentSettings(Rect surfaceFrame) {

		// Environment
		astrology.load(surfaceFrame, density);

		// Public statics shared with other classes; recomputed here so touch targets grow with
		// density.
		MIN_TOUCH_WIDTH = 75 * density;
		MIN_TOUCH_HEIGHT = 55 * density;

		if (currentScene != null) {
			currentScene.load(surfaceFrame, density);
		}

		meteorology.load(surfaceFrame, density);
		inventoryManager.load(surfaceFrame, density);
		messageDialog.load(surfaceFrame, density);
		instructionManager.load(surfaceFrame, density);

		// Bound to the real premium balance; draw and acquireCoin rely on this instance.
		premiumCoinManager = new CoinManager(getContext().getApplicationContext(), PetEventManager.getInstance().getCurrencyManager().getPremiumCredisBalanceManager(), true);
		premiumCoinManager.load(surfaceFrame, density);

		mouthProjectileManager.load(surfaceFrame, density);
		if (poopManager != null)
			poopManager.load(surfaceFrame, density);
		if (plantManager != null)
			plantManager.load(surfaceFrame, density);
	}

	/**
	 * The field is assigned only after load() finishes, so the draw loop does not see an unloaded
	 * manager.
	 */
	private void loadBgSpaceships() {
		if (bgSpaceshipsManager == null) {
			BackgroundSpaceshipsManager spaceships = new BackgroundSpaceshipsManager(getContext().getApplicationContext());
			spaceships.load(surfaceFrame, density);
			bgSpaceshipsManager = spaceships;
		}
	}
	
	/**
	 * Synchronized on the view; called from the frame loop when an on-Earth scene is drawn.
	 */
	private synchronized void destroyBgSpaceships() {
		if (bgSpaceshipsManager != null) {
			bgSpaceshipsManager.destroy();
			bgSpaceshipsManager = null;
		}
	}

	/*
	 * Surface callbacks
	 */

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Ignores zero and portrait sizes, so the animation thread keeps waiting until a landscape
		// surface arrives. It then sets surfaceFrame, the density values and the rotation, and
		// releases the thread.
		if (width > 0 && height > 0 && width >= height) { // wait until width is
															// at least the height
			if (isFixedSizeSurface) {
				density = 1.0f;

				System.err.println("===original===surfaceFrame: " + holder.getSurfaceFrame());

				// Calc the factor to scale up properly (try to fill the
				// screen)
				fixedFactor = holder.getSurfaceFrame().height() / 320.0f;
				// The width is scaled by the same factor as the height. A 1280 x 720 screen gives
				// a factor of 2.25 and a 568 x 320 frame, which setFixedSize asks the system to
				// scale back up.
				surfaceFrame.right = (int) (holder.getSurfaceFrame().width() / fixedFactor);
				surfaceFrame.bottom = 320;

				holder.setFixedSize(surfaceFrame.width(), surfaceFrame.height());

				System.err.println("======surfaceFrame: " + surfaceFrame);
			} else {
				// Without a fixed size, the frame is the whole surface and sizes scale by display
				// density.
				density = this.getResources().getDisplayMetrics().density;

				surfaceFrame = new Rect(holder.getSurfaceFrame());
				System.err.println("======Surface Changed: " + surfaceFrame);
			}

			// For the 568 x 320 fixed frame this gives xDensity 1.183 and yDensity 1.0.
			xDensity = (float) surfaceFrame.width() / 480f;
			yDensity = (float) surfaceFrame.height() / 320;

			isSurfaceCreated = true;
			if (activityContext != null && activityContext instanceof AbstractPetActivity) {
				// The activity's current display rotation decides how sensor axes map to roll.
				setRotation(((AbstractPetActivity) activityContext).getRotation());
			}
        }
	}

	/**
	 * Readiness is signalled from surfaceChanged instead, because drawing needs the frame size.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	/**
	 * Stops and joins the thread so it does not draw to a released surface; any failure is only
	 * printed.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		try {
			stop();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/*
	 * Rendering
	 */

	private void drawSky(Canvas canvas) {
		// STAR_GAME and MEADOW draw their own sky. Here they get a colour and orbit only during a
		// rotation, when the area around the two rotating scenes must be filled. MUSIC_GRID gets
		// plain white, and burrow, firefly and volcano scenes get nothing.
		switch (currentScene.sceneType) {
		case STAR_GAME:
		case MEADOW: // Sky is drawn in the scene manager
			if (nextScene != null) {
				canvas.drawColor(skyColors.currentSkyColor);
				orbit.draw(canvas);
			}
			break;
		case INTRO:
		case APOTHECARY:
		case ACCESSORY_SHOP:
		case INSIDE_ROBOT_SHOP:
			canvas.drawColor(skyColors.currentSkyColor);
			break;
		case MUSIC_GRID:
			canvas.drawColor(0xffffffff);
			break;
		case FARM_BURROW:
		case SLEEPY_ROOT_BURROW:
		case GROUNDHOG_FAMILY_BURROW:
		case FIREFLY_GAME:
		case INSIDE_VOLCANO:
			// Do nothing, no color
			break;
		default:
			canvas.drawColor(skyColors.currentSkyColor);
			orbit.draw(canvas);
			break;
		}
	}

	/*
	 * Pet event listener callbacks
	 */

	@Override
	public void onItemOfferedEvent(ItemBean.ItemTypes itemType, ItemBean itemBean) {
		// Forwarded only when a scene is loaded.
		if (currentScene != null) {
			currentScene.onItemOfferedEvent(itemType, itemBean);
		}
	}

	/**
	 * The bean is stored even before start. Once started, the scene is updated first, then the sky
	 * colour, then the orbit, which also depends on whether the scene is on Earth; failures are
	 * printed and otherwise ignored.
	 */
	@Override
	public void onSunMoonCycleEventOccurred(SunMoonCycleBean sunMoonCycle) {
		currentSunMoonCycleBean = sunMoonCycle;
		if (isStarted) {
			try {
				isNight = sunMoonCycle.getDayState() == SunMoonCycleBean.DayStates.night;
				if (currentScene != null) {
					currentScene.onSunMoonCycleEventOccurred(sunMoonCycle, surfaceFrame);
				}
				skyColors.adjustSkyColor(sunMoonCycle);
				if (currentScene != null) {
					orbit.updateOrbit(sunMoonCycle, surfaceFrame, currentScene.sceneType.isOnEarth);
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
	}

	@Override
	public void onAtmosphereEventOccurred(AtmosphereBean atmosphereBean) {
	}

	/**
	 * Vibrates for 75 ms. The pet is updated before the scene; the activity then receives only the
	 * growth state.
	 */
	@Override
	public synchronized void onGrowthEventOccurred(GrowthBean growthBean) {
		if (growthBean != null) {
			if (vibrator != null) {
				vibrator.vibrate(75);
			}

			if (surfaceHolder != null) {
				petManager.onGrowthEventOccurred(growthBean, surfaceFrame);
			}

			if (currentScene != null) {
				currentScene.onGrowthEventOccured(growthBean);
			}

			if (activityContext != null && activityContext instanceof AbstractPetActivity) {
				((AbstractPetActivity) activityContext).onGrowthEventOccurred(growthBean.getGrowthState());
			}
		}
	}

	/**
	 * Hatching uses a longer 150 ms vibration and updates only the pet.
	 */
	@Override
	public void onCracked(GrowthBean growthBean) {
		vibrator.vibrate(150);
		petManager.onGrowthEventOccurred(growthBean, surfaceFrame);
	}

	@Override
	public void onHungerEventOccurred() {
		petManager.onHungerEventOccurred(true);
	}

	@Override
	public void onSleepEvent() {
		petManager.setSleep(true);
	}

	@Override
	public void onWakeupEvent() {
		if (currentScene != null) {
			currentScene.onWakeupEvent();
		}
	}

	/**
	 * The scene reacts first. When the pet is no longer hungry, its hunger display is cleared
	 * before the meal animation starts.
	 */
	@Override
	public synchronized void onAcceptMealEvent(GrowthBean.FoodType foodType, boolean isHungry) {
		if (currentScene != null)
			currentScene.onAcceptMealEvent(foodType, isHungry);
		if (vibrator != null)
			vibrator.vibrate(75);
		if (!isHungry)
			petManager.onHungerEventOccurred(false);
		petManager.onAcceptMealEvent();
	}

	@Override
	public void onDirectPetToEatPlant(PlantBean plant) {
	}

	/**
	 * Skipped until the holder exists; the plant manager receives the current scene, which may
	 * still be null.
	 */
	@Override
	public void onPlantEvent(PlantBean plantBean) {
		if (surfaceHolder != null) {
			plantManager.onPlantEvent(plantBean, currentScene);
		}
	}

	@Override
	public void onPlantGrowEvent(PlantBean plantBean) {
		if (surfaceHolder != null) {
			plantManager.onPlantGrowEvent(plantBean, currentScene);
		}
	}

	@Override
	public void onRejectedMealEvent() {
	}

	/**
	 * Needs both the surface holder and a scene; the scene receives the frame so the poop can be
	 * placed inside it.
	 */
	@Override
	public synchronized void onPoopEvent(PoopBean poopBean, PoopBean.PoopFormations formation) {
		if (surfaceHolder != null && currentScene != null) {
			currentScene.onPoopEvent(poopBean, surfaceFrame);
		}
	}

	/*
	 * Sensor Events
	 */

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Two paths: with a magnetometer, a full orientation is computed from gravity and the
	 * geomagnetic field; without one, roll is approximated from gravity alone. Only accelerometer
	 * events change roll; magnetometer events only store the field.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		if (hasMagnetometer) {
			switch (event.sensor.getType()) {
			case Sensor.TYPE_ACCELEROMETER:
				for (int i = 0; i < SENSOR_VALUES_SIZE; i++) {
					gravity[i] = event.values[i];
				}

				// The inclination matrix is not needed, so null is passed. The result is false
				// when the library cannot compute a matrix, and roll then keeps its last value.
				boolean got = SensorManager.getRotationMatrix(rotationMatrix, null, gravity, geomagnetic);

				if (got) {
					// Remaps axes so that the roll from getOrientation follows the screen's
					// horizontal axis for the current display rotation; the default branch covers
					// ROTATION_90.
					switch (rotation) {
					case Surface.ROTATION_0:
						SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_MINUS_X, SensorManager.AXIS_MINUS_Y, outR);
						break;
					case Surface.ROTATION_180:
						SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_Y, outR);
						break;
					case Surface.ROTATION_270:
						SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X, outR);
						break;
					default:
						SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_MINUS_Y, SensorManager.AXIS_X, outR);
						break;
					}

					SensorManager.getOrientation(outR, orientationValues);

					// getOrientation returns roll in radians at index 2; it is converted to
					// degrees for the scene.
					roll = (float) Math.toDegrees(orientationValues[2]);
				}
				break;
			case Sensor.TYPE_MAGNETIC_FIELD:
				for (int i = 0; i < SENSOR_VALUES_SIZE; i++) {
					geomagnetic[i] = event.values[i];
				}
				break;
			default:
				break;
			}
		} else {
			switch (event.sensor.getType()) {
			case Sensor.TYPE_ACCELEROMETER:
				for (int i = 0; i < SENSOR_VALUES_SIZE; i++) {
					gravity[i] = event.values[i];
				}

				// roll is approximated from the gravity force on the axis
				// that matches the screen rotation.
				switch (rotation) {
				// The axis and sign follow the display rotation. For ROTATION_90 with gravity[1] =
				// 4.9, roll = 4.9 / 9.80665 * -90 ≈ -45 degrees.
				case Surface.ROTATION_0:
					roll = gravity[0] / 9.80665f * (90f);
					break;
				case Surface.ROTATION_90:
					roll = gravity[1] / 9.80665f * (-90f);
					break;
				case Surface.ROTATION_270:
					roll = gravity[1] / 9.80665f * (90f);
					break;
				default:
					roll = gravity[0] / 9.80665f * (-90f);
					break;
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The activity sets these from the sensors it finds; they choose the sensor path and enable
	 * touch or D-pad tilt.
	 */
	public void setHasMagnetometer(boolean hasMagnetometer) {
		this.hasMagnetometer = hasMagnetometer;
	}

	public void setHasAccelerometer(boolean hasAccelerometer) {
		this.hasAccelerometer = hasAccelerometer;
	}

	/**
	 * Called by surfaceChanged as well as from outside; read on each accelerometer event.
	 */
	public void setRotation(int rotation) {
		this.rotation = rotation;
	}

	/*
	 * Gesture Events
	 */

	@Override
	public boolean onDown(MotionEvent event) {
		// onTouchEvent ignores the detector's result, so these gesture return values do not affect
		// event consumption.
		return false;
	}

	/**
	 * Short or slow flings are dropped: distance under 15 * density, or both velocity components
	 * under 50 scaled by xDensity and yDensity (the && binds before ||). The scene may claim the
	 * fling next. Otherwise a still-valid gesture that starts within the bottom 108 * density
	 * pixels and travels more than a third of the width changes scene.
	 */
	@Override
	public synchronized boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
		if (isStarted && currentScene != null && meteorology != null) {
			if (event1 != null && event2 != null && surfaceHolder != null) {
				float x1 = event1.getX();
				float x2 = event2.getX();
				float y1 = event1.getY();
				float y2 = event2.getY();

				float dx = x2 - x1;
				float dy = y2 - y1;

				float delta = (float) Math.hypot(dx, dy);

				// At density 1 on a 480 x 320 frame, a 200-pixel swipe at 300 px/s passes; a
				// 10-pixel swipe does not, whatever its speed.
				if (delta < (15 * density) || (Math.abs(velocityX) < (50 * xDensity)) && (Math.abs(velocityY) < (50 * yDensity))) {
					return false;
				} else if (currentScene.onFling(event1, event2, velocityX, velocityY)) {
					return true;
				} else if (isValidSceneChangeMotionEvent) {
					// The swipe must start within this band at the bottom edge. On a 320-high
					// frame at density 1 that means y ≥ 212. The horizontal travel must exceed 480
					// / 3 = 160 pixels.
					float yDeltaThreshold = 108 * density;
					// only able to rotate east-west

					if (x1 < surfaceFrame.right && Math.abs(event2.getX() - x1) > surfaceFrame.right / 3 && y1 >= (surfaceFrame.bottom - yDeltaThreshold)) {
						// A leftward fling brings in the east neighbour (COUNTERCLOCKWISE) and a
						// rightward one the west neighbour (CLOCKWISE). A zero horizontal velocity
						// still returns true without changing scene.
						if (velocityX < 0) {
							sceneChangeRequestOccurred(SceneManager.SCENE_TRANSITION_TYPE.COUNTERCLOCKWISE);
						} else if (velocityX > 0) {
							sceneChangeRequestOccurred(SceneManager.SCENE_TRANSITION_TYPE.CLOCKWISE);
						}
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Ignored while a rotation or tilt has a pending nextScene. If the current scene has no
	 * neighbour in that direction, nothing changes but rotationDegrees. Otherwise the frame loop
	 * animates the change and finishes it through onSceneTransitionCompletedEvent.
	 */
	@Override
	public synchronized void sceneChangeRequestOccurred(SceneManager.SCENE_TRANSITION_TYPE transitionType) {
		if (nextScene == null) {
			rotationDegrees = 0;

			switch (transitionType) {
			case CLOCKWISE:
				nextScene = currentScene.getWestSceneManager(surfaceFrame, density, currentSunMoonCycleBean);
				if (nextScene != null) {
					deltaDegreesVelocity = 3;
					mouthProjectileManager.cancelProjectile();
					meteorology.cancelRain();
					currentSceneTransitionType = transitionType;
				}
				break;
			case COUNTERCLOCKWISE:
				nextScene = currentScene.getEastSceneManager(surfaceFrame, density, currentSunMoonCycleBean);
				if (nextScene != null) {
					deltaDegreesVelocity = -3;
					mouthProjectileManager.cancelProjectile();
					meteorology.cancelRain();
					currentSceneTransitionType = transitionType;
				}
				break;
			case TILT_DOWN:
				nextScene = currentScene.getBelowSceneManager(surfaceFrame, density, currentSunMoonCycleBean);
				if (nextScene != null) {
					yTransitionOffset = 0;
					// Tilting down, the outgoing scene moves up from offset 0 to -(height +
					// padding), and the scene below follows at the same speed.
					this.yTransitionDelta = -(float) surfaceFrame.height() / (FRAME_RATE * TILT_TRANSITION_SECONDS);
					yTransitionScenePadding = TerrainManager.getTerrainBottomLayerOffset(density) + 120 * density;
					yTransitionTarget = -surfaceFrame.height() - yTransitionScenePadding;
					mouthProjectileManager.cancelProjectile();
					meteorology.cancelRain();
					currentSceneTransitionType = transitionType;
				}
				break;
			case TILT_UP:
				nextScene = currentScene.getAboveSceneManager(surfaceFrame, density, currentSunMoonCycleBean);
				if (nextScene != null) {
					yTransitionScenePadding = TerrainManager.getTerrainBottomLayerOffset(density) + 120 * density;
					// Tilting up, the incoming scene starts one screen height plus padding above
					// the screen and slides down until its offset reaches 0.
					yTransitionOffset = -surfaceFrame.height() - yTransitionScenePadding;
					this.yTransitionDelta = surfaceFrame.height() / (FRAME_RATE * TILT_TRANSITION_SECONDS);
					yTransitionTarget = 0;
					mouthProjectileManager.cancelProjectile();
					meteorology.cancelRain();
					currentSceneTransitionType = transitionType;
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Swaps scenes at once with no animation and destroys the previous one. Music is not loaded
	 * when leaving the intro, and the instruction manager is not told about arrivals in the
	 * spaceship.
	 */
	@Override
	public synchronized void sceneInstantChangeOccurred(SceneManager newScene) {
		if (newScene != null) {
			SceneManager previousSceneManager = currentScene;
			currentScene = newScene;

			boolean loadAudio = true;
			if (previousSceneManager != null) {
				if (previousSceneManager.sceneType == PetEventManager.Location.INTRO) {
					loadAudio = false; // do not automatically load/resume
										// previous music
				}
				previousSceneManager.destroyScene();
			}
			if (loadAudio)
				PetEventManager.getInstance().loadAudio(currentScene.sceneType);

			boolean notifyInstructionManager = true;
			if (newScene.sceneType == PetEventManager.Location.SPACESHIP)
				notifyInstructionManager = false;

			PetEventManager.getInstance().onSceneChangeEvent(newScene.sceneType, notifyInstructionManager);
		}
	}

	/**
	 * Long presses are ignored during a zoom in or out; the scene receives density along with the
	 * event.
	 */
	@Override
	public synchronized void onLongPress(MotionEvent event) {
		if (currentScene != null && isStarted) {
			switch (currentSceneTransitionType) {
			case ZOOM_IN:
			case ZOOM_OUT:
				break;
			default:
				currentScene.onLongPress(event, density);
				break;
			}
		}
	}

	/**
	 * Never consumes the scroll. It only disqualifies the gesture from a scene change, when one
	 * scroll step moves more than a quarter of the width (120 pixels on a 480-wide frame) or the
	 * finger is above the bottom band used by onFling.
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (surfaceHolder != null && e2 != null && isStarted) {

			// have to be careful with dragging pan, otherwise touches may be
			// interpreted as pan rather than press.
			if (Math.abs(distanceX) > surfaceFrame.right / 4) {
				isValidSceneChangeMotionEvent = false;
			} else if (e2.getY() < (surfaceFrame.bottom - 108 * density)) {
				isValidSceneChangeMotionEvent = false;
			}
		}

		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Passes the id to the activity's dialog handling.
	 */
	@Override
	public void onDialogEventOccurred(int dialogId) {
		showDialog(dialogId);
	}

	/**
	 * Messages marked for a screenshot are deferred, when capture is supported: the next frame
	 * renders offscreen and processCapturedCanvas shows the message with that bitmap. Otherwise
	 * the scene is warned, the dialog is shown, and a message the dialog refuses is treated as
	 * dismissed at once.
	 */
	@Override
	public void onMessageEventOccurred(GrowthBean.InfoMessages message) {
		if (message != null) {

			synchronized (dialogSync) {

				if (message.isDisplayedWithScreenCap && AbstractPetActivity.isScreenCaptureSupported) {
					requestScreenCapture(message);
				} else {
					// Tell the current scene that a dialog has been created
					if (currentScene != null) {
						currentScene.onDialogPrepared(message);
					}

					if (messageDialog != null) {
						boolean isShown = messageDialog.show(message);

						if (!isShown) {
							onDialogDismissed(message);
						}
					}
				}
			}
		}
	}

	@Override
	public void onInstructionEventOccured(InstructionManager.INSTRUCTION instruction) {
		instructionManager.onInstructionEventOccured(instruction);
	}

	/**
	 * Does nothing once destroy() has cleared the activity or when the context is not an
	 * AbstractPetActivity.
	 */
	public void showDialog(int dialogId) {
		if (activityContext != null && activityContext instanceof AbstractPetActivity) {
			((AbstractPetActivity) activityContext).showDialog(dialogId);
		}
	}

	/* Item info */

	@Override
	public void onShopInventoryItemInfoEventOccurred(ItemBean sceneItemBean) {
		// Shows information about a shop item in the message dialog.
		if (messageDialog != null) {
			messageDialog.show(sceneItemBean);
		}
	}

	/**
	 * Only AD items are handled; the info task is created from a posted Runnable, so it runs on
	 * the UI thread. Other item types are ignored.
	 */
	@Override
	public void onItemInfoRequestOccurred(ItemBean item) {
		switch (item.itemType) {
		case AD:
			final AdBean adBean = (AdBean) item;
			post(new Runnable() {
				public void run() {
					if (activityContext != null) {
						try {
							AdInfoDialogTask adt = new AdInfoDialogTask(activityContext, PetView.this, adBean);
							adt.execute();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * Redraws the pet from the current growth state with false as the second updatePet argument;
	 * onPetSickEventOccurred passes true.
	 */
	@Override
	public void onDirtyEventOccurred() {
		petManager.updatePet(PetEventManager.getInstance().getGrowthBean(), false);
	}

	/**
	 * For a magical lather, the pet sparkles first and a one-shot thread refreshes its appearance
	 * one second later, if the view is still started. Ordinary lather refreshes immediately.
	 */
	@Override
	public void onLatherCompleteEventOccurred(boolean isMagical) {
		if (isMagical) {
			petManager.onSparklingEvent(true);
			Thread t = new Thread() {
				public void run() {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (isStarted && petManager != null) {
						petManager.updatePet(PetEventManager.getInstance().getGrowthBean(), false);
					}
				}
			};
			t.start();
		} else {
			petManager.updatePet(PetEventManager.getInstance().getGrowthBean(), false);
		}
	}

	/**
	 * The tornado leaving also clears the pet's wet flag directly.
	 */
	@Override
	public void onTornadoLeavingEventOccurred() {
		meteorology.onTornadoLeavingEventOccurred();
		petManager.isWet = false;
	}

	@Override
	public void onPetSickEventOccurred(HealthBean.SickTypes sickType) {
		petManager.updatePet(PetEventManager.getInstance().getGrowthBean(), true);
	}

	@Override
	public void onHealingEvent(boolean isHealed) {
		// sparkle
		petManager.onSparklingEvent(isHealed);
	}

	@Override
	public void onPetColorChangeEvent(int newColor) {
		if (petManager != null) {
			petManager.onColorChangeEvent(newColor);
		}
	}

	@Override
	public void onAccessoryChangeEvent(GrowthBean.ANTENNA_TYPE antennaType, GrowthBean.EYE_TYPE eyeType) {
		petManager.onAccessoryChangeEvent(antennaType, eyeType);
	}

	/**
	 * Shop purchases and antenna updates reach the scene only while started.
	 */
	@Override
	public void onShopInventoryItemPurchasedEvent(ItemBean boughtItem) {
		if (currentScene != null && isStarted) {
			currentScene.onShopInventoryItemPurchasedEvent(boughtItem);
		}
	}

	@Override
	public void onCustomAntennaUpdateEvent() {
		if (currentScene != null && isStarted) {
			currentScene.onCustomAntennaEquippedEvent();
		}
	}

	/*
	 * Zoom
	 */

	@Override
	public void sceneZoomRequestOccurred(SceneManager.SCENE_TRANSITION_TYPE transitionType, float xZoomTarget, float yZoomTarget, float maxZoom) {
		// The four-argument form fades through black.
		this.sceneZoomRequestOccurred(transitionType, xZoomTarget, yZoomTarget, maxZoom, 0, 0, 0);
	}

	/**
	 * The ZOOM_OUT goes from scale 10 with a white overlay. The flag makes LOADING_ZOOM_SCENE
	 * build a planet scene and take the zoom pivot from it.
	 */
	@Override
	public void planetTravelRequestOccured() {
		this.isInterplanetaryTransition = true;
		this.sceneZoomRequestOccurred(SceneManager.SCENE_TRANSITION_TYPE.ZOOM_OUT, 0, 0, 10f, 0xff, 0xff, 0xff);
	}

	/**
	 * Stores the overlay colour, pivot and maximum scale, then prepares the first phase. ZOOM_IN
	 * types start at scale 1 with alpha 0 and zoom in. ZOOM_OUT starts at maxZoom in FADING with
	 * alpha 0, fading the old scene out. ZOOM_OUT_CROSS_FADE starts at maxZoom in FADING with
	 * alpha 255 and no snapshot yet. Other types return without changing
	 * currentSceneTransitionType.
	 */
	@Override
	public synchronized void sceneZoomRequestOccurred(SceneManager.SCENE_TRANSITION_TYPE zoomType, float xZoomTarget, float yZoomTarget, float maxZoom, int fadeR, int fadeG, int fadeB) {

		this.fadeR = fadeR;
		this.fadeG = fadeG;
		this.fadeB = fadeB;
		this.xZoomTarget = xZoomTarget;
		this.yZoomTarget = yZoomTarget;
		this.maxZoom = maxZoom;
		switch (zoomType) {
		case ZOOM_IN:
		case ZOOM_IN_OUT:
		case ZOOM_IN_CROSS_FADE:
			zoomScale = 1f;
			zoomAlpha = 0;
			// maxZoom 10 gives 10 / 30 * 2 = 0.667 per frame.
			zoomTransitionDelta = ((maxZoom / FRAME_RATE)) * ZOOM_FRAME_RATE_MULTIPLIER;
			transitionSequence = ZOOM_TRANSITION_SEQUENCE.ZOOMING_IN;
			if (meteorology != null) {
				meteorology.backgroundAllElements();
			}
			break;
		case ZOOM_OUT:
			mouthProjectileManager.cancelProjectile();
			zoomScale = maxZoom;
			zoomAlpha = 0;
			// Negative step; ZOOMING_OUT adds it until the scale nears 1.
			zoomTransitionDelta = ((maxZoom / FRAME_RATE) * -1f) * ZOOM_FRAME_RATE_MULTIPLIER;
			transitionSequence = ZOOM_TRANSITION_SEQUENCE.FADING;
			if (meteorology != null) {
				meteorology.backgroundAllElements();
			}
			break;
		case ZOOM_OUT_CROSS_FADE:
			mouthProjectileManager.cancelProjectile();
			zoomScale = maxZoom;
			zoomAlpha = 255;
			zoomTransitionDelta = ((maxZoom / FRAME_RATE) * -1f) * ZOOM_FRAME_RATE_MULTIPLIER;
			transitionSequence = ZOOM_TRANSITION_SEQUENCE.FADING;
			if (meteorology != null) {
				meteorology.backgroundAllElements();
			}
			// Cleared so the first FADING frame takes a fresh snapshot of the outgoing scene.
			sceneCrossFadeBitmap = null;
			break;
		default:
			return;
		}
		currentSceneTransitionType = zoomType;
	}

	/**
	 * The theme and visibility change are posted, so they run on the UI thread; a theme is applied
	 * only when showing.
	 */
	@Override
	public void setAdsVisible(final boolean isVisible, final InventoryManager.THEME theme) {
		post(new Runnable() {
			public void run() {
				if (isVisible) {
					updateAdTheme(theme);
				}
				setAdsVisible(isVisible);
			}
		});
	}

	/**
	 * A null type becomes UNKNOWN, so the enum switch does not throw. Opening the currency
	 * inventory hides ads; while a purchase is pending, dialog 2 is shown instead of the
	 * inventory. Any other inventory that comes to the top gets a matching ad background and shows
	 * ads.
	 */
	@Override
	public void inventoryRequestOccured(ItemBean.ItemTypes type) {
		if (type == null) {
			type = ItemBean.ItemTypes.UNKNOWN;
		}
		if (inventoryManager != null) {
			switch (type) {
			case CURRENCY:
				if (DefaultBillingManager.isPurchasePending) { // a purchase is
																// still pending

					setAdsVisible(false);
					showDialog(2);

				} else {
					if (inventoryManager.showInventory(type)) { // if
																// successfully
																// moves to top
																// of
																// visibility
																// stack
						setAdsVisible(false);
					}
				}
				break;
			default:
				if (inventoryManager.showInventory(type)) { // if successfully
															// moves to top of
															// visibility stack
					updateAdTheme(type);
					setAdsVisible(true);
				}
				break;
			}
		}
	}

	/**
	 * Chooses between a context menu anchored on this view and the options menu, as ApiUtil
	 * reports.
	 */
	@Override
	public void onMenuRequestEvent() {
		if (activityContext != null && activityContext instanceof AbstractPetActivity) {
			if (ApiUtil.isUsingContextMenu()) {
				((AbstractPetActivity) activityContext).openContextMenu(this);
			} else {
				((AbstractPetActivity) activityContext).openOptionsMenu();
			}
		}
	}

	private void updateAdTheme(final ItemBean.ItemTypes type) {
		final InventoryManager.THEME theme = InventoryManager.THEME.getTheme(type);
		updateAdTheme(theme);
	}

	/**
	 * Only the background changes. The layout request on the group makes the new background show.
	 */
	private void updateAdTheme(final InventoryManager.THEME theme) {
		if (adViewBg != null) {
			adViewBg.setBackgroundResource(theme.adBgId);
			adViewGroup.requestLayout();
		}
	}

	/**
	 * setAdsVisible only acts once all three components are set here.
	 */
	public void setAdComponents(ViewGroup adViewGroup, ViewGroup adViewBg, View adView) {
		this.adViewGroup = adViewGroup;
		this.adViewBg = adViewBg;
		this.adView = adView;
	}

	/**
	 * Returns early when the group is already in the requested state: visible and asked to show,
	 * or not visible and asked to hide. Showing is refused after a premium purchase. Hiding uses
	 * INVISIBLE, which keeps the ad's layout space.
	 */
	public void setAdsVisible(boolean isVisible) {
		if (adView != null && adViewGroup != null && adViewBg != null) {
			switch (adViewGroup.getVisibility()) {
			case View.VISIBLE:
				if (!isVisible) {
					break;
				} else {
					return;
				}
			default: // all other cases
				if (isVisible) {
					break;
				} else {
					return;
				}
			}

			// check conditions before making visible (e.g., not if user
			// purchased)
			if (isVisible) {
				if (!PetEventManager.getInstance().getCurrencyManager().hasPurchasedPremiumCurrency()) {
					adViewGroup.setVisibility(View.VISIBLE);
				} else {
					adViewGroup.setVisibility(View.INVISIBLE);
				}
			} else {
				adViewGroup.setVisibility(View.INVISIBLE);
			}
		}
	}

	/*
	 * Ads
	 */

	public int getAdViewGroupHeight() {
		// Returns 0 when no ad group is set or reading the height throws.
		int height = 0;
		try {
			if (adViewGroup != null) {

				height = adViewGroup.getHeight();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return height;
	}

	/**
	 * Ads hide as soon as the inventory starts closing.
	 */
	@Override
	public void inventoryHideAnimationStarted() {
		if (adView != null && adViewGroup != null && adViewBg != null) {
			setAdsVisible(false);
		}
	}

	/**
	 * Counts completed inventory closes. With the counter at 3, the third close posts an ad
	 * refresh to the UI thread and resets the count. Closes are not counted after a premium
	 * purchase or on SDK 4 and lower.
	 */
	@Override
	public void inventoryHideAnimationCompleted() {
		if (adView != null && adViewGroup != null && adViewBg != null) {

			// refresh the ad only once the inventory has been hidden
			if (!PetEventManager.getInstance().getCurrencyManager().hasPurchasedPremiumCurrency() && Float.parseFloat(Build.VERSION.SDK) > 4.0f) {
				adRotationCounter = adRotationCounter - 1;

				if (adRotationCounter <= 0) {
					post(new Runnable() {
						public void run() {
							System.err.println("refreshing ad...");
							if (activityContext != null && activityContext instanceof AbstractPetActivity) {
								((AbstractPetActivity) activityContext).refreshAd();
							}
						}
					});
					adRotationCounter = AD_DURATION;
				}
			}
		}
	}

	/*
	 * Scene Management
	 */

	private void displaySceneChangeInterstitialAd() {
		// Called by the frame loop when a zoom-out fade reaches full opacity. The ad is skipped
		// when the model disallows it, after a premium purchase, or in the listed locations.
		// Failures are printed so drawing continues.
		if (currentScene != null) {
			// Check if we can do an interstitial, based on the scene and if
			// displaying ads.
			if (PetEventManager.getInstance().getModel().isInterstitialAdAllowed()) {
				if (!PetEventManager.getInstance().getCurrencyManager().hasPurchasedPremiumCurrency()) {
					switch (currentScene.sceneType) {
					case SPACESHIP:
					case PIZZICATO_ISLAND:
					case INSIDE_KRAKEN:
					case VOLCANO_LAND:
					case INSIDE_VOLCANO:
					case FURDIBURBIA_SPACESHIP:
						// don't show ads for these locations
						break;
					default:
						try {
							if (activityContext != null && activityContext instanceof AbstractPetActivity) {
								((AbstractPetActivity) activityContext).displayInterstitialAd();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					}
				}
			}
		}
	}

	/**
	 * Runs on the animation thread when a rotation or tilt reaches its end. The object placement
	 * bounds are copied from the outgoing scene before the swap, and flying plants are sent into
	 * those bounds. Resetting the type to NONE returns the loop to ordinary drawing and gameplay
	 * pacing, and the new scene's audio is loaded last.
	 */
	private synchronized void onSceneTransitionCompletedEvent(SceneManager.SCENE_TRANSITION_TYPE sceneTransitionType, int canvasWidth, int canvasHeight) {

		Rect spawnableArea = new Rect();

		deltaDegreesVelocity = 0;
		rotationDegrees = 0;

		if (currentScene != null) {

			spawnableArea = new Rect(currentScene.getObjectPlacementBounds());

			// 1. prepare the outgoing scene for exit before switching to the
			// next scene.
			SceneManager previousScene = currentScene;
			// The outgoing scene is prepared while it is still current, and destroyed only after
			// the incoming scene has been notified.
			previousScene.prepareForSceneExit(canvasWidth, canvasHeight, sceneTransitionType);

			currentScene = nextScene;
			nextScene = null;

			// 2. notify the incoming scene
			currentScene.onSceneTransitionCompletedEvent(sceneTransitionType, canvasWidth, canvasHeight);

			// 3. clean up the outgoing scene.
			previousScene.destroyScene();

			// 4. cancel any current pet behavior.
			if (petManager != null) {
				// Any behaviour started in the old scene is stopped, so the pet does not carry it
				// into the new one.
				petManager.stopBehavior();
			}
		}

		plantManager.cancelFlying(spawnableArea);

		currentSceneTransitionType = SceneManager.SCENE_TRANSITION_TYPE.NONE;
		// Load the audio of the new scene
		PetEventManager.getInstance().loadAudio(currentScene.sceneType);
	}

	/**
	 * A HOUSE item is applied only in the MEADOW scene; elsewhere the inventory is told the magic
	 * failed. Every other item goes to the scene.
	 */
	@Override
	public void onFurnitureChangeEvent(ItemBean furnitureItem) {
		if (currentScene != null) {

			if (furnitureItem.itemType == ItemBean.ItemTypes.HOUSE) {
				if (currentScene.sceneType == PetEventManager.Location.MEADOW) {
					currentScene.onFurnitureChangeEvent(furnitureItem);
				} else {
					if (inventoryManager != null) {
						inventoryManager.onMagicFailedEvent();
					}
				}
			} else {
				currentScene.onFurnitureChangeEvent(furnitureItem);
			}
		}
	}

	/**
	 * Used by stop() and by the zoom loading phases before they assign the replacement scene.
	 */
	private synchronized void destroyCurrentScene() {
		if (currentScene != null) {
			currentScene.destroyScene();
			currentScene = null;
		}
	}

	/*
	 * Pet
	 */

	@Override
	public void onBehavior(BehaviorManager.BEHAVIOR behavior, boolean updatePet) {
		// A null behaviour is ignored.
		if (behavior != null) {
			petManager.startBehavior(behavior, updatePet);
		}
	}

	/**
	 * True shrinks the pet to burrow size; false restores the default scale.
	 */
	@Override
	public void onScalePetEvent(boolean isSmall) {
		if (petManager != null) {
			if (isSmall) {
				petManager.scalePet(PetManager.PET_SCALE.BURROW_SIZED);
			} else {
				petManager.scalePet(PetManager.PET_SCALE.DEFAULT);
			}
		}
	}

	@Override
	public synchronized void onProjectileEvent() {
		if (currentScene != null) {
			currentScene.onProjectileEvent();
		}
	}

	/**
	 * Only the OUTSIDE_FURNITURE scene reacts; the cast relies on that scene-type check. The
	 * activity then records the puzzle achievement.
	 */
	@Override
	public synchronized void onActivatedAllElementalTotems() {
		if (currentScene != null && currentScene.sceneType == PetEventManager.Location.OUTSIDE_FURNITURE) {
			OutsideFurnitureShopSceneManager scene = (OutsideFurnitureShopSceneManager) currentScene;
			scene.onActivatedAllElementalTotems();
			if (activityContext != null && activityContext instanceof AbstractPetActivity) {
				((AbstractPetActivity) activityContext).onAchievementCompleted(AbstractPetActivity.ACHIEVEMENTS.CASTLE_PUZZLE);
			}
		}
	}

	@Override
	public void acquireNewItemIntoInventory(ItemBean newItemBean) {
		inventoryManager.acquireItem(newItemBean);
	}

	/**
	 * Ignored until loadEnvironmentSettings has created the premium coin manager.
	 */
	@Override
	public void acquireCoin(PoopBean poopBean) {
		if (premiumCoinManager != null && poopBean != null) {
			premiumCoinManager.collectCoin(poopBean);
		}
	}

	@Override
	public void onHookBaitEvent(PlantBean plantBean) {
		if (currentScene != null) {
			petManager.onHookBaitEvent(plantBean, currentScene.sceneType);
		}
	}

	/*
	 * Screen capture
	 */

	public void requestScreenCapture() {
		// A capture with no message; the captured bitmap is then shown with a null message type.
		if (AbstractPetActivity.isScreenCaptureSupported) {
			requestScreenCapture(null);
		}
	}

	/**
	 * Only sets state; the animation thread performs the capture on its next frame.
	 */
	public void requestScreenCapture(GrowthBean.InfoMessages messageType) {
		if (AbstractPetActivity.isScreenCaptureSupported) {
			requestedScreenCaptureMessageType = messageType;
			drawState = DRAW_STATE.CAPTURE_REQUESTED;
		}
	}

	/*
	 * Keys
	 */

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open message first, then the inventory. If neither is open it returns
		// false, so the activity handles Back. Left and right act like touch presses on the left
		// and right halves. Up and down go to the message dialog and then to default handling.
		boolean isHandled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (messageDialog != null && messageDialog.onKeyDown(keyCode)) {
				isHandled = true;
				break;
			}
			if (inventoryManager != null && inventoryManager.isInventoryShowing()) {
				inventoryManager.hideInventory();
				isHandled = true;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			this.maxVelocity = surfaceFrame.width() / 30;
			this.pitchAcceleration = (MAX_PITCH / (float) FRAME_RATE) / TIME_TO_MAX_VELOCITY;
			this.pitchVelocity = this.pitchAcceleration;
			isHandled = true;
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			this.minVelocity = -1.0f * surfaceFrame.width() / 30;
			this.pitchAcceleration = (MIN_PITCH / (float) FRAME_RATE) / TIME_TO_MAX_VELOCITY;
			this.pitchVelocity = this.pitchAcceleration;
			isHandled = true;
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			if (AbstractPetActivity.isGoogleTV && !isEnterKeyDown) {
				// The flag stops key repeats from sending more than one synthetic press; onKeyUp
				// sends the matching ACTION_UP.
				isEnterKeyDown = true;
				// simulate a touch down at the last pointer position
				MotionEvent me = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), MotionEvent.ACTION_DOWN, genericMoveEvent.getX() * fixedFactor,
						genericMoveEvent.getY() * fixedFactor, 0);
				// The synthetic press goes through the normal touch path at the last pointer
				// position, scaled back to screen units.
				dispatchTouchEvent(me);
			}
			isHandled = true;
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if (messageDialog != null) {
				messageDialog.onKeyDown(keyCode);
			}
			// falls through to the default handling
		default:
			isHandled = super.onKeyDown(keyCode, event);
			break;
		}
		return isHandled;
	}

	/**
	 * Every generic motion event is copied as ACTION_MOVE and fed through the touch path; the copy
	 * is kept for positioning synthetic Enter presses.
	 */
	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		genericMoveEvent = MotionEvent.obtain(event);
		genericMoveEvent.setAction(MotionEvent.ACTION_MOVE);
		dispatchTouchEvent(genericMoveEvent);
		return true;
	}

	/**
	 * Off Google TV, key-ups get default handling. On Google TV the view regains focus. Releasing
	 * left or right zeroes the acceleration so roll levels out, and Enter completes the synthetic
	 * touch only if a press was sent.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean isHandled = true;
		if (!AbstractPetActivity.isGoogleTV) {
			isHandled = super.onKeyUp(keyCode, event);
		} else {
			requestFocus();
			requestFocusFromTouch();
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				this.pitchAcceleration = 0.0f;
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				if (isEnterKeyDown) {
					// simulate a touch up at the last pointer position
					MotionEvent me = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), MotionEvent.ACTION_UP, genericMoveEvent.getX() * fixedFactor,
							genericMoveEvent.getY() * fixedFactor, 0);
					dispatchTouchEvent(me);
				}
				isEnterKeyDown = false;
				break;
			default:
				isHandled = super.onKeyUp(keyCode, event);
				break;
			}
		}
		return isHandled;
	}

	/*
	 * Purchases
	 */

	@Override
	public void onPendingPurchase() {
		// Shows the pending-purchase message through the purchase coin animation while started.
		if (isStarted) {
			initPurchasedCoinManager();
			purchasedCoinManager.showMessage(getResources().getString(R.string.purchasePending));
		}
	}

	@Override
	public void onPendingPurchaseCancelled() {
		if (isStarted) {
			initPurchasedCoinManager();
			purchasedCoinManager.hide();
		}
	}

	/**
	 * The simulated balance is set to the pre-purchase amount, and a single coin worth the whole
	 * purchase is spawned at the top-right corner with zero velocity and collected at once, so the
	 * display counts up to the new total. Amounts above Integer.MAX_VALUE do not survive the cast
	 * to int.
	 */
	@Override
	public void onPurchaseComplete(long balanceBeforePurchase, long totalPurchaseAmount) {
		if (isStarted) {
			initPurchasedCoinManager();
			simulatedCurrencyBalanceManager.setBalance(balanceBeforePurchase);
			CurrencyBean bean = new CurrencyBean(R.drawable.currency_premium_icon, (int) totalPurchaseAmount);
			purchasedCoinManager.spawnCoin(bean, surfaceFrame.right, surfaceFrame.top, 0f, 0f);
			purchasedCoinManager.collectCoin();
			if (inventoryManager != null) {
				inventoryManager.hideBuyButton();
			}
		}
	}

	/**
	 * Lazily creates the purchase coin manager on the simulated balance and sizes it to the
	 * current frame.
	 */
	private void initPurchasedCoinManager() {
		if (purchasedCoinManager == null) {
			purchasedCoinManager = new CoinManager(getContext().getApplicationContext(), simulatedCurrencyBalanceManager, true);
			purchasedCoinManager.load(surfaceFrame, density);
		}
	}

	@Override
	public void onLiteMessageRequestOccurred() {
		if (activityContext != null && activityContext instanceof AbstractPetActivity) {
			((AbstractPetActivity) activityContext).showLiteVersionMessage();
		}
	}

	@Override
	public void onAchievementCompleted(AbstractPetActivity.ACHIEVEMENTS achievement) {
		if (activityContext != null && activityContext instanceof AbstractPetActivity) {
			((AbstractPetActivity) activityContext).onAchievementCompleted(achievement);
		}
	}

	@Override
	public void onCutsceneCompleteEvent(int flag) {
		if (activityContext != null && activityContext instanceof AbstractPetActivity) {
			((AbstractPetActivity) activityContext).onCutsceneCompleteEvent(flag);
		}
	}

	/**
	 * Availability is stored in the event manager; onVideoIncentiveAdRequested reads it back on
	 * the UI thread.
	 */
	public void setVideoAdAvailable(boolean isAvailable) {
		PetEventManager.getInstance().getIncentivesManager().setVideoAdAvailable(isAvailable);
	}

	/**
	 * Posted to the UI thread: the activity plays the video when one is available; otherwise a
	 * short toast is shown.
	 */
	@Override
	public void onVideoIncentiveAdRequested() {
		post(new Runnable() {
			public void run() {
				if (PetEventManager.getInstance().getIncentivesManager().isVideoAdAvailable()) {
					if (activityContext != null && activityContext instanceof AbstractPetActivity) {
						((AbstractPetActivity) activityContext).onVideoIncentiveAdRequested();
					}
				} else {
					Toast.makeText(activityContext, R.string.video_ad_unavailable_toast, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/*
	 * Thread
	 */
	class AnimationThread extends Thread {
		/**
		 * Per-thread geometry for the rotation transition: terrainH is fixed on first use, and w
		 * and h hold the last canvas size. heightFactor, offsetDegrees and edge are recomputed
		 * every rotation frame.
		 */
		private int terrainH = 0;
		private int w = 480;
		private int h = 0;
		private float heightFactor = 0;
		private float offsetDegrees = 0;

		private double edge = 0;
		private boolean isFinished = false;

		public AnimationThread() {
			terrainH = 0;
			isFinished = false;
		}

		/**
		 * Clearing the outer isStarted ends the draw loop after its current frame and makes
		 * callbacks gated on it do nothing.
		 */
		public void finish() {
			isStarted = false;
			isFinished = true;
		}

		/**
		 * Draws one frame into an RGB_565 bitmap the size of surfaceFrame. Marking CAPTURE_READY
		 * makes the finally block pass it to processCapturedCanvas instead of posting it, so that
		 * frame never reaches the screen.
		 */
		private Canvas getScreenCaptureCanvas(int width, int height) {
			screenCaptureBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
			Canvas canvas = DrawableManager.createBitmapCanvas(screenCaptureBitmap);
			drawState = DRAW_STATE.CAPTURE_READY;
			return canvas;
		}

		/**
		 * Hands the captured bitmap and the requested message to the dialog, then resumes normal
		 * drawing.
		 */
		private void processCapturedCanvas() {
			if (messageDialog != null) {
				messageDialog.show(screenCaptureBitmap, requestedScreenCaptureMessageType);
			}
			drawState = DRAW_STATE.DEFAULT;
		}

		/**
		 * An on-Earth scene leads to the Furdiburbia spaceship scene; any other leads back to the
		 * outside-spaceship scene. The new scene is reloaded at the current size and given the
		 * current sun-moon cycle before it is drawn.
		 */
		private SceneManager loadPlanetScene(Context context, Rect surfaceRect) {

			SceneManager loadedScene;
			if (currentScene.sceneType.isOnEarth) {
				SceneManager planetScene = new FurdiburbiaSpaceshipSceneManager(context, PetView.this, vibrator, petManager, plantManager, poopManager, potionManager, skyColors, meteorology,
						astrology, orbit, mouthProjectileManager, false, true);
				planetScene.reload(surfaceRect, density);
				planetScene.onSunMoonCycleEventOccurred(currentSunMoonCycleBean, surfaceRect);

				loadedScene = planetScene;
			} else {
				SceneManager planetScene = new OutsideSpaceshipSceneManager(context, PetView.this, vibrator, petManager, plantManager, poopManager, potionManager, skyColors, meteorology,
						astrology, orbit, mouthProjectileManager, true, false, true);
				planetScene.reload(surfaceRect, density);
				planetScene.onSunMoonCycleEventOccurred(currentSunMoonCycleBean, surfaceRect);

				loadedScene = planetScene;
			}
			return loadedScene;
		}

		/**
		 * The new scene may supply its own zoom pivot; a null target keeps the previous one.
		 */
		private void updateZoomTarget() {
			PointF zoomTarget = currentScene.getZoomTarget();
			if (zoomTarget != null) {
				xZoomTarget = zoomTarget.x;
				yZoomTarget = zoomTarget.y;
			}
		}

		/**
		 * Three stages: wait for a usable surface, load the event manager and the starting scene,
		 * then draw frames until finished. Any exception in a frame ends the loop.
		 */
		@Override
		public void run() {

			isStarted = true;

			// prelim: wait until the surface has been created and the window
			// has focus
			while (isStarted && !isFinished && (!isSurfaceCreated || activityContext == null || !((AbstractPetActivity) activityContext).hasWindowFocus())) {
				// Polls every 100 ms until surfaceChanged has run, the activity is present and its
				// window has focus, or until finish() is called. The cast assumes the context is
				// an AbstractPetActivity.
				try {
					System.err.println("waiting for surface");
					Thread.sleep(100);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}

			// Preliminary load

			if (isStarted && !isFinished) {
				Context context = getContext().getApplicationContext();
				// The view is registered before the event manager loads or starts, so the first
				// events reach it.
				PetEventManager.getInstance().addEventListener(PetView.this);

				// Only initialize the event manager if its not running, so
				// that data is kept when the animation thread was only
				// stopped.
				if (!PetEventManager.getInstance().isRunning()) {
					PetEventManager.getInstance().load(context);

					// Ads
					if (!PetEventManager.getInstance().getCurrencyManager().hasPurchasedPremiumCurrency() && activityContext != null && activityContext instanceof AbstractPetActivity) {
						((AbstractPetActivity) activityContext).initAds();
					}
					// Ads start only without a premium purchase, and purchases are synchronized
					// unless infinite premium currency was bought; both happen only on a fresh
					// load.
					if (!PetEventManager.getInstance().getCurrencyManager().hasPurchasedInfinitePremiumCurrency() && activityContext != null && activityContext instanceof AbstractPetActivity) {
						((AbstractPetActivity) activityContext).synchronizePurchases();
					}
				}

				// The starting scene comes from the saved location. Some locations share a scene
				// manager (beach with the accessory shop, robot shop with the music grid, firefly
				// swamp with its game, the parents' house inside and out), and any unlisted
				// location opens the hut scene.
				PetEventManager.Location loc = PetEventManager.getInstance().getCurrentLocation();
				switch (loc) {
				case SCARY_WOODS:
					currentScene = new WoodsSceneManager(context, PetView.this, vibrator, petManager, plantManager, poopManager, potionManager, skyColors, meteorology, astrology, orbit,
							mouthProjectileManager);
					break;
				case STAR_GAME:
					currentScene = new StarGameSceneManager(context, PetView.this, vibrator, petManager, plantManager, poopManager, potionManager, skyColors, meteorology, astrology, orbit,
							mouthProjectileManager);
					break;
				case SPACESHIP:
					currentScene = new OutsideSpaceshipSceneManager(context, PetView.this, vibrator, petManager, plantManager, poopManager, potionManager, skyColors, meteorology, astrology,
							orbit, mouthProjectileManager);
					break;
				case BEACH:
				case ACCESSORY_SHOP:
					currentScene = new BeachSceneManager(context, PetView.this, vibrator, petManager, plantManager, poopManager, potionManager, skyColors, meteorology, astrology, orbit,
							mouthProjectileManager, false, false);
					break;
				case OUTSIDE_FURNITURE:
					currentScene = new OutsideFurnitureShopSceneManager(context, PetView.this, vibrator, petManager, plantManager, poopManager, potionManager, skyColors, meteorology, astrology,
							orbit, mouthProjectileManager);
					break;
				case MACHINE:
					currentScene = new MachineSceneManager(context, PetView.this, vibrator, petManager, plantManager, poopManager, potionManager, skyColors, meteorology, astrology, orbit,
							mouthProjectileManager, false, false);
					break;
				case INTRO:
					currentScene = new IntroSceneManager(context, PetView.this, vibrator, petManager, plantManager, poopManager, potionManager, skyColors, meteorology, astrology, orbit,
							mouthProjectileManager);
					break;
				case TOTEM:
					currentScene = new TotemSceneManager(context, PetView.this, vibrator, petManager, plantManager, poopManager, potionManager, skyColors, meteorology, astrology, orbit,
							mouthProjectileManager, false, false);
					break;
				case PIZZICATO_ISLAND:
					currentScene = new PizzicatoIslandSceneManager(context, PetView.this, vibrator, petManager, plantManager, poopManager, potionManager, skyColors, meteorology, astrology,
							orbit, mouthProjectileManager);
					break;
				case INSIDE_KRAKEN:
					currentScene = new InsideKrakenSceneManager(context, PetView.this, vibrator, petManager, plantManager, poopManager, potionManager, skyColors, meteorology, astrology, orbit,
							mouthProjectileManager);
					break;
				case OUTSIDE_ROBOT_SHOP:
				case MUSIC_GRID:
					currentScene = new OutsideRobotShopSceneManager(context, PetView.this, vibrator, petManager, plantManager, poopManager, potionManager, skyColors, meteorology, astrology, orbit,
							mouthProjectileManager, false, false);
					break;
				case OUTSIDE_GROCERY_SHOP:
					currentScene = new OutsideGroceryShopSceneManager(context, PetView.this, vibrator, petManager, plantManager, poopManager, potionManager, skyColors, meteorology, astrology,
							orbit, mouthProjectileManager, false, false);
					break;
				case FARM:
					currentScene = new FarmSceneManager(context, PetView.this, vibrator, petManager, plantManager, poopManager, potionManager, skyColors, meteorology, astrology, orbit,
							mouthProjectileManager, false, false);
					break;
				case FARM_BURROW:
					currentScene = new FarmBurrowSceneManager(context, PetView.this, vibrator, petManager, plantManager, poopManager, potionManager, skyColors, meteorology, astrology, orbit,
							mouthProjectileManager, false);
					break;
				case SLEEPY_ROOT_BURROW:
					currentScene = new SleepyRootBurrowSceneManager(context, PetView.this, vibrator, petManager, plantManager, poopManager, potionManager, skyColors, meteorology, astrology,
							orbit, mouthProjectileManager, false);
					break;
				case GROUNDHOG_FAMILY_BURROW:
					currentScene = new GroundhogFamilyBurrowSceneManager(context, PetView.this, vibrator, petManager, plantManager, poopManager, potionManager, skyColors, meteorology, astrology,
							orbit, mouthProjectileManager, false);
					break;
				case FIREFLY_SWAMP:
				case FIREFLY_GAME:
					currentScene = new FireflySwampSceneManager(context, PetView.this, vibrator, petManager, plantManager, poopManager, potionManager, skyColors, meteorology, astrology, orbit,
							mouthProjectileManager, false, false);
					break;
				case VOLCANO_LAND:
					currentScene = new OutsideVolcanoSceneManager(context, PetView.this, vibrator, petManager, plantManager, poopManager, potionManager, skyColors, meteorology, astrology, orbit,
							mouthProjectileManager, false, false);
					break;
				case INSIDE_VOLCANO:
					currentScene = new InsideVolcanoSceneManager(context, PetView.this, vibrator, petManager, plantManager, poopManager, potionManager, skyColors, meteorology, astrology, orbit,
							mouthProjectileManager);
					break;
				case FURDIBURBIA_SPACESHIP:
					currentScene = new FurdiburbiaSpaceshipSceneManager(context, PetView.this, vibrator, petManager, plantManager, poopManager, potionManager, skyColors, meteorology,
							astrology, orbit, mouthProjectileManager, false, false);
					break;
				case FURDIBURBIA_PARENTS_HOUSE_OUTSIDE:
				case FURDIBURBIA_PARENTS_HOUSE_INSIDE:
					currentScene = new FurdiburbiaParentsOutsideSceneManager(context, PetView.this, vibrator, petManager, plantManager, poopManager, potionManager, skyColors, meteorology,
							astrology, orbit, mouthProjectileManager, false, false);
					break;
				case FURDIBURBIA_STATUE:
					currentScene = new FurdiburbiaStatueSceneManager(context, PetView.this, vibrator, petManager, plantManager, poopManager, potionManager, skyColors, meteorology, astrology,
							orbit, mouthProjectileManager, false, false);
					break;
				case FURDIBURBIA_CREDITS_OUTSIDE:
					currentScene = new FurdiburbiaCreditsOutsideSceneManager(context, PetView.this, vibrator, petManager, plantManager, poopManager, potionManager, skyColors, meteorology,
							astrology, orbit, mouthProjectileManager, false, false);
					break;
				default:
					currentScene = new OutsideHutSceneManager(context, PetView.this, vibrator, petManager, plantManager, poopManager, potionManager, skyColors, meteorology, astrology, orbit,
							mouthProjectileManager);
					break;
				}
				// The event manager learns the starting scene type before the environment is
				// loaded.
				PetEventManager.getInstance().onSceneChangeEvent(currentScene.sceneType);

				// Environment
				loadEnvironmentSettings(surfaceFrame);

				// Started only after the scene and managers are loaded, and only when it was not
				// already running.
				if (!PetEventManager.getInstance().isRunning()) {
					PetEventManager.getInstance().start(context);
				}

				// Applies the current sun-moon state now, so the first frame has the right sky,
				// orbit and night flag.
				onSunMoonCycleEventOccurred(PetEventManager.getInstance().getSunMoonCycleBean());

				Canvas canvas = null;
				// Runs until finish() clears isStarted, or an exception breaks out.
				while (isStarted) {

					long animationCycleStartTime = System.currentTimeMillis();
					// Simulated tilt. From a left press, velocity goes 1, 2, 3, ... up to
					// maxVelocity and roll goes 2, 5, 9, ... until clamped at 45. With no
					// acceleration, friction takes 1.5 degrees per frame until roll is 0.
					if (AbstractPetActivity.isGoogleTV || !hasAccelerometer) {
						if (!(pitchAcceleration == 0) || roll == 0) {
							// accelerating towards either the max or min pitch

							if (pitchAcceleration > 0 && roll < MAX_PITCH) {
								if ((pitchVelocity + pitchAcceleration) <= maxVelocity) {
									pitchVelocity = pitchVelocity + pitchAcceleration;
								}
								if ((roll + pitchVelocity) > MAX_PITCH) {
									roll = MAX_PITCH;
								} else {
									roll = roll + pitchVelocity;
								}
							} else if (pitchAcceleration < 0 && roll > MIN_PITCH) {

								if ((pitchVelocity + pitchAcceleration) >= minVelocity) {
									pitchVelocity = pitchVelocity + pitchAcceleration;
								}
								if ((roll + pitchVelocity) < MIN_PITCH) {
									roll = MIN_PITCH;
								} else {
									roll = roll + pitchVelocity;
								}
							}
						} else { // no acceleration, but roll != 0: level out
							if (roll > 0) {
								roll = roll - frictionDeceleration;
								if (roll < 0) {
									roll = 0;
								}
							} else {
								roll = roll + frictionDeceleration;
								if (roll > 0) {
									roll = 0;
								}
							}
						}
					}

					try {
						switch (drawState) {
						case DEFAULT:
							// Locking can fail while the surface is not ready. The frame is then
							// skipped after 100 ms; the finally block still runs but has nothing
							// to post.
							canvas = surfaceHolder.lockCanvas(null);
							if (canvas == null) { // loop to make sure canvas has
													// been created.
								System.err.println("waiting for canvas...");
								Thread.sleep(100);
								continue;
							}
							break;
						case CAPTURE_REQUESTED:
							// A requested capture waits for the surface, then draws this frame
							// offscreen.
							if (!isSurfaceCreated) {
								System.err.println("waiting for surface...");
								Thread.sleep(100);
								continue;
							}
							canvas = getScreenCaptureCanvas(surfaceFrame.width(), surfaceFrame.height());
							break;
						default:
							break;
						}

						// All drawing for a frame happens under the holder's lock.
						synchronized (surfaceHolder) {
							// Tilt transitions paint their own sky inside the translated layers,
							// so the shared sky and background pass is skipped for them.
							switch (currentSceneTransitionType) {
							case TILT_DOWN:
							case TILT_UP:

								break;
							default:

								drawSky(canvas);
								// Background layer by scene: STAR_GAME and MEADOW get weather only
								// during a rotation, and enclosed scenes get none. Open scenes get
								// stars at night and background weather, plus background
								// spaceships when off Earth.
								switch (currentScene.sceneType) {
								case STAR_GAME:
								case MEADOW:
									if (nextScene != null) {
										meteorology.drawBackgroundInteractives(canvas);
									}
									break;
								case APOTHECARY:
								case INTRO:
								case INSIDE_KRAKEN:
								case INSIDE_ROBOT_SHOP:
								case MUSIC_GRID:
								case FARM_BURROW:
								case SLEEPY_ROOT_BURROW:
								case GROUNDHOG_FAMILY_BURROW:
								case FIREFLY_GAME:
								case INSIDE_VOLCANO:
									// no background interactives
									break;
								default:
									if (isNight) {
										astrology.draw(canvas);
									}
									meteorology.drawBackgroundInteractives(canvas);

									if (currentScene.sceneType.isOnEarth) {
										if (bgSpaceshipsManager != null) {
											destroyBgSpaceships();
										}
									} else {
										if (bgSpaceshipsManager == null) {
											loadBgSpaceships();
										}
										bgSpaceshipsManager.draw(canvas);
									}

									break;
								}
								break;
							}

							// Saves the canvas before the scene is drawn, so the rotation and zoom
							// transforms can be undone afterwards.
							canvas.save();
							switch (currentSceneTransitionType) {
							case NONE:

								// Ordinary frame: the scene draws with the current roll. The clip
								// is null here because the frame that completes a rotation clears
								// it.
								currentScene.draw(canvas, roll, terrainTransitionClip);
								break;
							case CLOCKWISE:
							case COUNTERCLOCKWISE: // Horizontal Panning with
													// rotating transition

								switch (currentScene.sceneType) {
								case STAR_GAME:
									if (isNight) {
										astrology.draw(canvas);
									}
									break;
								default:
									break;
								}

								// 320 * density: how far the rotation clip extends below the
								// frame.
								if (terrainH == 0) {
									terrainH = (int) (320 * density);
								}
								w = canvas.getWidth();
								h = canvas.getHeight();

								// get the degrees diff for a scene to fit
								// on screen
								heightFactor = 4 / density;
								// heightFactor = 4 / density, so the rotation pivot sits four
								// screen heights below the top. For 480 x 320 this is 240 / 1280 =
								// 0.1875, tan 0.1875 = 0.190, about 10.9 degrees.
								offsetDegrees = (float) Math.toDegrees(Math.tan((w / 2) / (h * heightFactor * density)));

								// At 3 degrees per frame the threshold of 3 * 10.9 - 3 ≈ 29.6
								// degrees is passed on the tenth frame (30 degrees). The
								// counterclockwise case mirrors this with negative values.
								rotationDegrees = rotationDegrees + deltaDegreesVelocity;

								if (rotationDegrees < 0) {
									offsetDegrees = offsetDegrees * -1;
								}

								// complete the scene change once the next
								// scene has rotated into place
								if (deltaDegreesVelocity < 0 && (rotationDegrees < (3f * offsetDegrees) - deltaDegreesVelocity)) {
									// Completing the swap clears nextScene, so the rest of this
									// frame draws the new scene unrotated and without the clip.
									onSceneTransitionCompletedEvent(SceneManager.SCENE_TRANSITION_TYPE.COUNTERCLOCKWISE, canvas.getWidth(), canvas.getHeight());
								} else if (deltaDegreesVelocity > 0 && (rotationDegrees > (3f * offsetDegrees) - deltaDegreesVelocity)) {
									onSceneTransitionCompletedEvent(SceneManager.SCENE_TRANSITION_TYPE.CLOCKWISE, canvas.getWidth(), canvas.getHeight());
								}

								// Current Scene
								if (nextScene != null) {
									// clip and rotate while in the middle of
									// a scene change.
									canvas.rotate(rotationDegrees, w / 2, (h * heightFactor) * density);

									// The clip is widened by three times tan(0.1875) * 108 *
									// yDensity, about 61 pixels a side at yDensity 1, and extended
									// downward by terrainH, so terrain swinging in from below is
									// not cut off.
									terrainTransitionClip = new Rect(surfaceFrame);
									edge = Math.tan((w / 2) / (h * heightFactor * density)) * 108 * yDensity;

									edge = edge * 3;
									terrainTransitionClip.left -= (int) edge;
									terrainTransitionClip.right += (int) edge;
									terrainTransitionClip.bottom += terrainH;
								} else {
									terrainTransitionClip = null;
								}
								currentScene.draw(canvas, roll, terrainTransitionClip);
								canvas.restore();

								// Next Scene
								if (rotationDegrees != 0) {
									if (nextScene != null) {
										canvas.save();
										// The incoming scene sits three offsets (about 32.6
										// degrees) behind the current one, on the side it is
										// coming from, and rotates toward 0 with it.
										offsetDegrees = offsetDegrees * -3f;

										canvas.rotate(offsetDegrees + rotationDegrees, w / 2, (h * heightFactor) * density);

										nextScene.draw(canvas, roll, terrainTransitionClip);
										canvas.restore();
									}

								}
								break;
							case ZOOM_IN:
							case ZOOM_OUT:
							case ZOOM_IN_OUT:
								switch (transitionSequence) {
								// One-frame phase after a zoom in: the zoom scene replaces the
								// current one under a full-strength overlay, then FADING reveals
								// it.
								case LOADING_FADE_SCENE:
									SceneManager loadedScene = currentScene.getZoomSceneManager(surfaceFrame, density, currentSunMoonCycleBean);
									destroyCurrentScene();
									currentScene = loadedScene;

									canvas.drawARGB(zoomAlpha, fadeR, fadeG, fadeB);
									PetEventManager.getInstance().loadAudio(currentScene.sceneType);
									transitionSequence = ZOOM_TRANSITION_SEQUENCE.FADING;
									break;
								// One-frame phase: the replacement scene is loaded, the orbit is
								// updated for its place on or off Earth, and zooming out starts
								// from the current scale.
								case LOADING_ZOOM_SCENE:
									SceneManager loadZoomScene;

									if (isInterplanetaryTransition) {
										// Before the planet scene loads, the saved location is set
										// to UNDEFINED.
										PetEventManager.getInstance().getGrowthBean().petLocation = PetEventManager.Location.UNDEFINED;
										loadZoomScene = loadPlanetScene(context, surfaceFrame);
									} else {
										loadZoomScene = currentScene.getZoomSceneManager(surfaceFrame, density, currentSunMoonCycleBean);
									}
									destroyCurrentScene();
									currentScene = loadZoomScene;
									if (orbit != null && currentSunMoonCycleBean != null) {
										orbit.updateOrbit(currentSunMoonCycleBean, surfaceFrame, currentScene.sceneType.isOnEarth);
									}
									// ZOOM_IN_OUT and planet travel take the pivot from the new
									// scene and keep the requested colour. A plain zoom-out covers
									// this single frame in black.
									switch (currentSceneTransitionType) {
									case ZOOM_IN_OUT:
										updateZoomTarget();
										canvas.drawARGB(zoomAlpha, fadeR, fadeG, fadeB);
										break;
									default:
										if (isInterplanetaryTransition) {
											updateZoomTarget();
											canvas.drawARGB(zoomAlpha, fadeR, fadeG, fadeB);
										} else {
											canvas.drawARGB(zoomAlpha, 0, 0, 0);
										}
										break;
									}
									PetEventManager.getInstance().loadAudio(currentScene.sceneType);
									isInterplanetaryTransition = false; // reset
																		// value;
																		// only
																		// used
																		// once
									transitionSequence = ZOOM_TRANSITION_SEQUENCE.ZOOMING_OUT;
									break;
								case ZOOMING_IN:
									w = canvas.getWidth();
									h = canvas.getHeight();

									// The scale grows 0.667 per frame for maxZoom 10 and stops
									// once it reaches the maximum. The phase itself ends when the
									// overlay reaches 255, after 16 frames.
									if (zoomScale < maxZoom) {
										zoomScale = zoomScale + zoomTransitionDelta;
									}
									if (zoomTransitionDelta != 0) {
										// Pivot = target + (target - w / 2) / scale. For w = 480,
										// target x = 360 and scale 2 this is 420; it nears 372 at
										// scale 10.
										canvas.scale(zoomScale, zoomScale, (xZoomTarget + (xZoomTarget - w / 2f) / zoomScale), (yZoomTarget + (yZoomTarget - h / 2f) / zoomScale));

										currentScene.setZoomScale(zoomScale);
									}
									currentScene.draw(canvas, roll, terrainTransitionClip);

									if (zoomTransitionDelta != 0) {

										// normalize opacity from 0-255;
										if (zoomAlpha <= 255 - ZOOM_ALPHA_DELTA) {
											zoomAlpha = zoomAlpha + ZOOM_ALPHA_DELTA;
										} else {
											zoomAlpha = 255;

											// ZOOM_IN_OUT reverses the step and loads the next
											// scene to zoom out from; plain zoom-ins load the zoom
											// scene and fade it in.
											switch (currentSceneTransitionType) {
											case ZOOM_IN_OUT:

												// reverse direction
												zoomTransitionDelta = ((maxZoom / FRAME_RATE) * -1f) * ZOOM_FRAME_RATE_MULTIPLIER;
												transitionSequence = ZOOM_TRANSITION_SEQUENCE.LOADING_ZOOM_SCENE;
												break;
											default:
												transitionSequence = ZOOM_TRANSITION_SEQUENCE.LOADING_FADE_SCENE;
												break;
											}
										}
										canvas.drawARGB(zoomAlpha, fadeR, fadeG, fadeB);
									}
									break;
								case ZOOMING_OUT:
									w = canvas.getWidth();
									h = canvas.getHeight();

									// With a step of -0.667, the scale drops while it is at least
									// 1.667 and is then clamped to 1. The transition ends only
									// when the overlay alpha reaches 0, after 16 frames.
									if (zoomScale >= 1f - zoomTransitionDelta) { // account
																					// for
																					// minor
																					// misalignment
																					// in
																					// fp
										zoomScale = zoomScale + zoomTransitionDelta;
									} else if (zoomScale >= 1f) {
										zoomScale = 1f;
									}
									canvas.scale(zoomScale, zoomScale, (xZoomTarget + (xZoomTarget - w / 2f) / zoomScale), (yZoomTarget + (yZoomTarget - h / 2f) / zoomScale));
									currentScene.setZoomScale(zoomScale);
									currentScene.draw(canvas, roll, terrainTransitionClip);

									if (zoomAlpha >= ZOOM_ALPHA_DELTA) {
										zoomAlpha -= ZOOM_ALPHA_DELTA;
									} else {
										zoomAlpha = 0;
										// The scene is told the zoom is complete, and the loop
										// returns to ordinary drawing and pacing.
										currentScene.onSceneTransitionCompletedEvent(currentSceneTransitionType, canvas.getWidth(), canvas.getHeight());
										currentSceneTransitionType = SceneManager.SCENE_TRANSITION_TYPE.NONE;
									}

									canvas.drawARGB(zoomAlpha, fadeR, fadeG, fadeB);
									break;
								// FADING draws the scene unscaled under the overlay. After ZOOM_IN
								// it fades the new scene in until alpha 0. For ZOOM_OUT it fades
								// the old scene out until alpha 255, then loads the next scene.
								case FADING:
									switch (currentSceneTransitionType) {
									case ZOOM_IN:
										// Fade-In the new scene after transition.
										if (zoomAlpha >= ZOOM_ALPHA_DELTA) {
											zoomAlpha -= ZOOM_ALPHA_DELTA;
										} else {
											zoomAlpha = 0;
											currentScene.onSceneTransitionCompletedEvent(currentSceneTransitionType, canvas.getWidth(), canvas.getHeight());
											currentSceneTransitionType = SceneManager.SCENE_TRANSITION_TYPE.NONE;
										}
										break;
									case ZOOM_OUT:
										// fade out the current scene
										if (zoomAlpha <= 255 - ZOOM_ALPHA_DELTA) {
											zoomAlpha = zoomAlpha + ZOOM_ALPHA_DELTA;
										} else {
											zoomAlpha = 255;
											transitionSequence = ZOOM_TRANSITION_SEQUENCE.LOADING_ZOOM_SCENE;

											// invoke an ad while its loading
											displaySceneChangeInterstitialAd();
										}
										break;
									default:
										break;
									}
									currentScene.draw(canvas, roll, terrainTransitionClip);
									canvas.drawARGB(zoomAlpha, fadeR, fadeG, fadeB);
									break;
								default:
									break;
								}
								canvas.restore();
								break;
							// Zooms the scene to maxZoom with no overlay. The last zoomed frame is
							// captured into sceneCrossFadeBitmap, the zoom scene replaces the
							// current one, and the snapshot is faded off over it.
							case ZOOM_IN_CROSS_FADE:
								w = canvas.getWidth();
								h = canvas.getHeight();
								switch (transitionSequence) {
								case ZOOMING_IN:
									if (zoomTransitionDelta != 0) {
										canvas.scale(zoomScale, zoomScale, (xZoomTarget + (xZoomTarget - w / 2f) / zoomScale), (yZoomTarget + (yZoomTarget - h / 2f) / zoomScale));
										currentScene.setZoomScale(zoomScale);
									}

									currentScene.draw(canvas, roll, null);

									// The scale is clamped to maxZoom, so the snapshot frame comes
									// on the first frame after the maximum is reached.
									if (zoomScale < maxZoom) {
										zoomScale = zoomScale + zoomTransitionDelta;
										if (zoomScale > maxZoom) {
											zoomScale = maxZoom;
										}
									} else {
										zoomAlpha = 0xff;
										// The snapshot holds the sky, background weather and
										// zoomed scene, but not stars, spaceships or overlays.
										sceneCrossFadeBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.RGB_565);
										Canvas finalZoomCanvas = DrawableManager.createBitmapCanvas(sceneCrossFadeBitmap);
										drawSky(finalZoomCanvas);

										meteorology.drawBackgroundInteractives(finalZoomCanvas);

										finalZoomCanvas.scale(zoomScale, zoomScale, (xZoomTarget + (xZoomTarget - w / 2f) / zoomScale), (yZoomTarget + (yZoomTarget - h / 2f) / zoomScale));
										currentScene.setZoomScale(zoomScale);
										currentScene.draw(finalZoomCanvas, roll, null);
										SceneManager previousScene = currentScene;
										// The new scene is obtained before the old one is
										// destroyed.
										currentScene = currentScene.getZoomSceneManager(surfaceFrame, density, currentSunMoonCycleBean);
										previousScene.destroyScene();
										transitionSequence = ZOOM_TRANSITION_SEQUENCE.FADING;
									}
									break;
								case FADING:
									currentScene.draw(canvas, roll, null);
									// The snapshot's alpha falls from 255 by 16 per frame, so the
									// outgoing view dissolves over 16 frames before the transition
									// completes.
									if (sceneCrossFadeBitmap != null) {
										sceneCrossFadePaint.setAlpha(zoomAlpha);
										canvas.drawBitmap(sceneCrossFadeBitmap, 0, 0, sceneCrossFadePaint);
									}
									if (zoomAlpha >= ZOOM_ALPHA_DELTA) {
										zoomAlpha = zoomAlpha - ZOOM_ALPHA_DELTA;
									} else {
										zoomAlpha = 0;
										currentScene.onSceneTransitionCompletedEvent(currentSceneTransitionType, w, h);
										currentSceneTransitionType = SceneManager.SCENE_TRANSITION_TYPE.NONE;
										if (sceneCrossFadeBitmap != null) {
											sceneCrossFadeBitmap.recycle();
											sceneCrossFadeBitmap = null;
										}
									}
									break;
								default:
									break;
								}
								break;
							// First a snapshot of the outgoing scene at normal size fades off over
							// the new scene drawn at maxZoom. Then the new scene shrinks to scale
							// 1.
							case ZOOM_OUT_CROSS_FADE:
								w = canvas.getWidth();
								h = canvas.getHeight();
								switch (transitionSequence) {
								case ZOOMING_OUT:
									if (zoomScale >= 1f - zoomTransitionDelta) { // account
																					// for
																					// minor
																					// misalignment
																					// in
																					// fp
										zoomScale = zoomScale + zoomTransitionDelta;
									} else if (zoomScale >= 1f) {
										zoomScale = 1f;
									}
									canvas.scale(zoomScale, zoomScale, (xZoomTarget + (xZoomTarget - w / 2f) / zoomScale), (yZoomTarget + (yZoomTarget - h / 2f) / zoomScale));
									currentScene.setZoomScale(zoomScale);
									currentScene.draw(canvas, roll, terrainTransitionClip);

									// No overlay is drawn in this branch; the alpha only counts 16
									// frames before completion.
									if (zoomAlpha >= ZOOM_ALPHA_DELTA) {
										zoomAlpha -= ZOOM_ALPHA_DELTA;
									} else {
										zoomAlpha = 0;
										currentScene.onSceneTransitionCompletedEvent(currentSceneTransitionType, canvas.getWidth(), canvas.getHeight());
										currentSceneTransitionType = SceneManager.SCENE_TRANSITION_TYPE.NONE;
									}

									break;
								case FADING:

									// Taken once, on the first FADING frame, at surfaceFrame size
									// and without zoom; the scene swap happens in the same step.
									if (sceneCrossFadeBitmap == null) {
										sceneCrossFadeBitmap = Bitmap.createBitmap(surfaceFrame.width(), surfaceFrame.height(), Bitmap.Config.RGB_565);
										Canvas finalZoomCanvas = DrawableManager.createBitmapCanvas(sceneCrossFadeBitmap);
										drawSky(finalZoomCanvas);

										meteorology.drawBackgroundInteractives(finalZoomCanvas);
										currentScene.draw(finalZoomCanvas, roll, null);
										SceneManager previousScene = currentScene;
										currentScene = currentScene.getZoomSceneManager(surfaceFrame, density, currentSunMoonCycleBean);
										previousScene.destroyScene();
									}

									canvas.save();
									canvas.scale(zoomScale, zoomScale, (xZoomTarget + (xZoomTarget - w / 2f) / zoomScale), (yZoomTarget + (yZoomTarget - h / 2f) / zoomScale));
									currentScene.setZoomScale(zoomScale);
									currentScene.draw(canvas, roll, null);
									canvas.restore();

									sceneCrossFadePaint.setAlpha(zoomAlpha);
									canvas.drawBitmap(sceneCrossFadeBitmap, 0, 0, sceneCrossFadePaint);

									// Falls by 40 per frame. Below 40 the alpha is reset to 255
									// for use as the zoom-out frame counter.
									if (zoomAlpha >= ZOOM_CROSS_FADE_ALPHA_DELTA) {
										zoomAlpha -= ZOOM_CROSS_FADE_ALPHA_DELTA;
									} else {
										zoomAlpha = 0xff;
										transitionSequence = ZOOM_TRANSITION_SEQUENCE.ZOOMING_OUT;

										// recycle bitmap instead of waiting
										// for gc
										if (sceneCrossFadeBitmap != null) {
											sceneCrossFadeBitmap.recycle();
											sceneCrossFadeBitmap = null;
										}
									}
									break;
								default:
									break;
								}
								break;
							// Sky fills the screen first. The outgoing scene, with its orbit,
							// stars and weather, moves up by yTransitionOffset, and the scene
							// below follows one height plus padding lower. The tilt completes once
							// the offset passes the target.
							case TILT_DOWN:

								canvas.drawColor(skyColors.currentSkyColor);

								canvas.save();

								canvas.translate(0, yTransitionOffset);

								orbit.draw(canvas);
								if (isNight) {
									astrology.draw(canvas);
								}
								meteorology.drawBackgroundInteractives(canvas);
								currentScene.draw(canvas, roll, terrainTransitionClip);

								canvas.restore();
								canvas.save();

								canvas.translate(0, surfaceFrame.height() + yTransitionOffset + yTransitionScenePadding);

								if (nextScene != null)
									nextScene.draw(canvas, roll, terrainTransitionClip);

								canvas.restore();

								yTransitionOffset = yTransitionOffset + yTransitionDelta;
								if (yTransitionOffset < yTransitionTarget) {
									onSceneTransitionCompletedEvent(SceneManager.SCENE_TRANSITION_TYPE.TILT_DOWN, canvas.getWidth(), canvas.getHeight());
								}

								break;
							// The incoming scene, drawn with the orbit, stars and weather, slides
							// down from above while the current scene is drawn one height plus
							// padding below it.
							case TILT_UP:

								canvas.drawColor(skyColors.currentSkyColor);

								canvas.save();

								canvas.translate(0, yTransitionOffset);

								orbit.draw(canvas);
								if (isNight) {
									astrology.draw(canvas);
								}
								meteorology.drawBackgroundInteractives(canvas);

								if (nextScene != null)
									nextScene.draw(canvas, roll, terrainTransitionClip);

								canvas.restore();
								canvas.save();

								canvas.translate(0, yTransitionOffset + surfaceFrame.height() + yTransitionScenePadding);
								currentScene.draw(canvas, roll, terrainTransitionClip);

								canvas.restore();

								yTransitionOffset = yTransitionOffset + yTransitionDelta;
								if (yTransitionOffset > yTransitionTarget) {
									onSceneTransitionCompletedEvent(SceneManager.SCENE_TRANSITION_TYPE.TILT_UP, canvas.getWidth(), canvas.getHeight());
								}
								break;

							default:
								break;
							}
							// Foreground weather is skipped during tilts and in scenes whose type
							// does not ask for it.
							switch (currentSceneTransitionType) {
							case TILT_DOWN:
							case TILT_UP:
								break;
							default:
								// foreground objects
								if (currentScene.sceneType.hasForegroundMeteorology) {
									meteorology.drawForegroundInteractives(canvas);
								}
								break;
							}
							// Overlays are drawn in rising order, with the message dialog on top;
							// touch routing offers events in the reverse order.
							instructionManager.draw(canvas);

							if (purchasedCoinManager != null) {
								purchasedCoinManager.draw(canvas);
							}

							// Created in loadEnvironmentSettings before the loop starts, so it is
							// drawn without a null check.
							premiumCoinManager.draw(canvas);

							inventoryManager.draw(canvas);

							messageDialog.draw(canvas);
						}

					} catch (Exception exception) {
						// Any drawing failure ends the animation loop; the finally block still
						// posts or hands on the current canvas.
						exception.printStackTrace();
						break;
					} finally {
						// A captured frame goes to the message dialog instead of the surface;
						// otherwise any locked canvas is posted, including on the frame that broke
						// the loop.
						switch (drawState) {
						case CAPTURE_READY:
							processCapturedCanvas();
							break;
						default:
							if (canvas != null) {
								surfaceHolder.unlockCanvasAndPost(canvas);
							}
							break;
						}
					}

					// Skips the sleep once finish() has been called, so the thread exits promptly.
					if (isStarted) { // check again after the drawing cycle

						try {
							// equalize the frame rate between cycles by
							// subtracting the time the cycle took.
							if (!currentScene.sceneType.requiresLockedFrameRate && currentSceneTransitionType == SceneManager.SCENE_TRANSITION_TYPE.NONE) {
								// Ordinary gameplay frames sleep a fixed 33 ms after drawing,
								// except INSIDE_VOLCANO, which subtracts the draw time from its 83
								// ms budget. Transitions and locked-rate scenes subtract the draw
								// time from 33 ms: a 20 ms frame sleeps 13 ms, and a 40 ms frame
								// sleeps the 1 ms minimum.
								if (currentScene.sceneType == PetEventManager.Location.INSIDE_VOLCANO) {
									long sleepTime = INSIDE_VOLCANO_FRAME_RATE_SLEEP - (System.currentTimeMillis() - animationCycleStartTime);
									if (sleepTime < 1) {
										sleepTime = 1; // must be at minimum
														// 1 millisecond
									}
									Thread.sleep(sleepTime);
								} else {
									Thread.sleep(GAMEPLAY_FRAME_RATE_SLEEP);
								}
							} else {
								long sleepTime = FRAME_RATE_SLEEP - (System.currentTimeMillis() - animationCycleStartTime);
								if (sleepTime < 1) {
									sleepTime = 1; // must be at minimum 1
													// millisecond
								}
								Thread.sleep(sleepTime);
							}
						} catch (InterruptedException exception) {
						}
					}
				}
				// Covers loop exits caused by an exception, so callbacks gated on isStarted stop
				// acting.
				isStarted = false;
			}
		}
	}
}
