/*
 * Draws a dimmed overlay that shows a spaceship's seven parts, each as an on or off image, plus a
 * text panel for one selected part. The two-argument load sizes the paints and edge dividers and
 * creates the exit button, and the four-argument load then places the frame and calls
 * updateShipInfo and updatePartInfo. updateShipInfo reads the spaceship state bit flags from
 * PetEventManager, swaps in the matching part bitmaps, counts how many modules are operational and
 * places the parts and their touch polygons. updatePartInfo reads those bitmaps' sizes and the
 * divider widths, so it only works after both of those steps. While the overlay is not HIDDEN,
 * draw steps the fade once per frame and onTouchEvent consumes presses, sending them to the exit
 * button or to part selection.
 */
package com.galnorex.lite.pet.view.environment.spaceship;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.MotionEvent;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.InstructionManager;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.view.DrawableManager;
import com.galnorex.lite.pet.view.components.MathUtil;
import com.galnorex.lite.pet.view.components.ScalingButton;
import com.galnorex.lite.pet.view.environment.scenes.SceneEventListener;
import com.galnorex.lite.pet.view.inventory.InventoryManager;

public class SpaceshipStatusManager extends DrawableManager {
	
	//Animation State
	private enum ANIMATE_STATE {
		HIDDEN,
		HIDE,
		SHOW,
		SHOWN
	}
	/**
	 * Upper limit for the black background dim. Starting from 0 and adding 32 per frame gives 160
	 * after five frames and 192 after six, which is clamped to 170.
	 */
	private static final int OVERLAY_ALPHA = 170;
	
	private SceneEventListener sceneEventListener = null;
	private ANIMATE_STATE animateState = ANIMATE_STATE.HIDDEN;

	private Paint paint = new Paint();
	private Paint titlePaint = new Paint();
	private Paint textPaint = new Paint();
	private Paint linePaint = new Paint();
	private Paint largeTextPaint = new Paint();
	
	private float density = 1.0f;
	/**
	 * alpha only controls the background dim drawn with drawARGB, while buttonAlpha is copied to
	 * every Paint, so the dividers, parts, frame and text fade at the faster rate.
	 */
	private int alpha = 0;
	private final int alphaDelta = 32;
	private int buttonAlpha = 0;
	private final int buttonAlphaDelta = 64;
	
	//Frame
	private ScalingButton exitButton = null;
	private Bitmap horizontalDivider = null;
	private Bitmap verticalDivider = null;
	/**
	 * Set by the two-argument load so that the dividers are centred along their edge or sit flush
	 * against the right and bottom edges.
	 */
	private float lDividerTarget = 0;
	private float rDividerTarget = 0;
	private float tDividerTarget = 0;
	private float bDividerTarget = 0;
	
	private float xFrame = 0;
	private float yFrame = 0;
	private Bitmap frameBitmap = null;
	private Bitmap gravitometerBitmap = null;
	private Bitmap windshieldBitmap = null;
	private Bitmap turbinesBitmap = null;
	private Bitmap aiCoreBitmap = null;
	private Bitmap orbBitmap = null;
	private Bitmap tailpipeBitmap = null;
	private Bitmap vacuumTubeBitmap = null;
	
	/**
	 * Resource id of each part bitmap that is currently loaded. updateShipInfo compares against it
	 * so a bitmap is decoded again only when its on/off state changes, and 0 means nothing has
	 * been loaded yet.
	 */
	private int gravitometerBitmapId = 0;
	private int windshieldBitmapId = 0;
	private int turbinesBitmapId = 0;
	private int aiCoreBitmapId = 0;
	private int orbBitmapId = 0;
	private int tailpipeBitmapId = 0;
	private int vacuumTubeBitmapId = 0;
	
	private float xGravitometer = 0;
	private float yGravitometer = 0;
	private float xWindshield = 0;
	private float yWindshield = 0;
	private float xTurbines = 0;
	private float yTurbines = 0;
	private float xAiCore = 0;
	private float yAiCore = 0;
	private float xOrb = 0;
	private float yOrb = 0;
	private float xTailpipe = 0;
	private float yTailpipe = 0;
	private float xVacuumTube = 0;
	private float yVacuumTube = 0;
	
	/**
	 * Cached sizes for the rectangular hit tests in onTouchEvent. The windshield and AI core use
	 * polygons instead, so they have no entries here.
	 */
	private float wGravitometer = 0;
	private float hGravitometer = 0;
	private float wTurbines = 0;
	private float hTurbines = 0;
	private float wOrb = 0;
	private float hOrb = 0;
	private float wTailpipe = 0;
	private float hTailpipe = 0;
	private float wVacuumTube = 0;
	private float hVacuumTube = 0;
	
	
	private MathUtil.Polygon windshieldTouchBounds = new MathUtil.Polygon();
	private MathUtil.Polygon aiCoreTouchBounds = new MathUtil.Polygon();
	
	private String titleString = "";
	private String statusString = "";
	private String noteString = "";
	private String overallStatusString = "";
	/**
	 * Loaded once on first use by updateShipInfo and then reused on later refreshes.
	 */
	private String stringOf = null;
	private String stringModulesOperational = null;
	
	private float xTitle = 0;
	private float yTitle = 0;
	private float yStatus = 0;
	private float yNote = 0;
	
	/**
	 * drawLines treats each group of four floats as one segment, so these eight values give two
	 * segments: an underline below the title, then a leader line from the end of that underline to
	 * the centre of the selected part.
	 */
	private float[] lineCoordinates = new float[8];
	private float xOverallStatus = 0;
	private float yOverallStatus = 0;
	
	/**
	 * Only configures colours, typefaces and alignment here; text sizes, stroke width and every
	 * bitmap are set later by load.
	 */
	public SpaceshipStatusManager(Context context, SceneEventListener listener) {
		super(context);
		
		sceneEventListener = listener;
		
		paint.setFilterBitmap(true);
		paint.setAntiAlias(true);
		
		linePaint.setDither(true);
		linePaint.setAntiAlias(true);
		linePaint.setColor(0xFFFFFFCC);
		linePaint.setStyle(Paint.Style.STROKE);
		
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setAntiAlias(true);
		textPaint.setTypeface(Typeface.DEFAULT);
		textPaint.setColor(InventoryManager.THEME.DEFAULT.currencyFontColor);
		
		titlePaint.setTextAlign(Paint.Align.LEFT);
		titlePaint.setAntiAlias(true);
		titlePaint.setTypeface(Typeface.DEFAULT_BOLD);
		titlePaint.setColor(InventoryManager.THEME.DEFAULT.currencyFontColor);
		
		largeTextPaint.setTextAlign(Paint.Align.LEFT);
		largeTextPaint.setAntiAlias(true);
		largeTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
		largeTextPaint.setColor(InventoryManager.THEME.DEFAULT.currencyFontColor);
	}
	
	/**
	 * Drawing order decides what ends up on top: the dim first, then the button and dividers, then
	 * the parts, then the frame over the parts, and the text last. The exit button and dividers
	 * exist only after load, so the state must not leave HIDDEN before load has run.
	 */
	public void draw(Canvas canvas) {
		if(animateState != ANIMATE_STATE.HIDDEN) {
			animateFrame();
			canvas.drawARGB(alpha, 0, 0, 0);
			
			exitButton.draw(canvas, paint);
			
			canvas.drawBitmap(horizontalDivider, lDividerTarget, 0, paint); //TOP
			canvas.drawBitmap(verticalDivider, 0, tDividerTarget, paint); //LEFT
			canvas.drawBitmap(horizontalDivider, lDividerTarget, bDividerTarget, paint); //BOTTOM
			canvas.drawBitmap(verticalDivider, rDividerTarget, tDividerTarget, paint);
			
			if(gravitometerBitmap != null)
				canvas.drawBitmap(gravitometerBitmap, xGravitometer, yGravitometer, paint);
			if(windshieldBitmap != null)
				canvas.drawBitmap(windshieldBitmap, xWindshield, yWindshield, paint);
			if(turbinesBitmap != null)
				canvas.drawBitmap(turbinesBitmap, xTurbines, yTurbines, paint);
			if(aiCoreBitmap != null)
				canvas.drawBitmap(aiCoreBitmap, xAiCore, yAiCore, paint);
			if(orbBitmap != null)
				canvas.drawBitmap(orbBitmap, xOrb, yOrb, paint);
			if(tailpipeBitmap != null)
				canvas.drawBitmap(tailpipeBitmap, xTailpipe, yTailpipe, paint);
			if(vacuumTubeBitmap != null)
				canvas.drawBitmap(vacuumTubeBitmap, xVacuumTube, yVacuumTube, paint);
			
			// The frame is drawn after the parts so its outline covers their edges.
			canvas.drawBitmap(frameBitmap, xFrame, yFrame, paint);
			
			drawInfo(canvas);
	    }
	}

	private void drawInfo(Canvas canvas) {
		canvas.drawLines(lineCoordinates, linePaint);
		canvas.drawText(titleString, xTitle, yTitle, titlePaint);
		canvas.drawText(statusString, xTitle, yStatus, textPaint);
		canvas.drawText(noteString, xTitle, yNote, textPaint);
		
		canvas.drawText(overallStatusString, xOverallStatus, yOverallStatus, largeTextPaint);
	}

	/**
	 * Advances the fade by one step. Hiding from the shown state: alpha goes 170, 138, 106, 74,
	 * 42, 10, then -22, which is clamped to 0 and sets HIDDEN on the sixth frame. buttonAlpha goes
	 * 255, 191, 127, 63, then -1, which is clamped to 0 on the fourth frame.
	 */
	private void animateFrame() {
		switch(animateState) {
		case HIDE:
			alpha-=alphaDelta;
			buttonAlpha -= buttonAlphaDelta; //animate faster than alpha
			if(buttonAlpha <= 0) {
				buttonAlpha = 0;
			}
			// Reaching 0 forces buttonAlpha to 0 as well and stops draw from drawing anything from
			// the next frame on.
			if(alpha <= 0) {
				alpha = 0;
				buttonAlpha = 0;
				animateState = ANIMATE_STATE.HIDDEN;
			}
			updatePaintAlpha(buttonAlpha);
			break;
		case SHOW:
			alpha+=alphaDelta;
			buttonAlpha += buttonAlphaDelta; //animate the button faster than alpha
			if(buttonAlpha >= 255) {
				buttonAlpha = 255;
			}
			// Ads are turned on at this point and nowhere else when showing, and because the state
			// leaves SHOW here, the listener is called once per fade-in.
			if(alpha >= OVERLAY_ALPHA) {
				alpha = OVERLAY_ALPHA;
				buttonAlpha = 255;
				animateState = ANIMATE_STATE.SHOWN;
				sceneEventListener.setAdsVisible(true, InventoryManager.THEME.DEFAULT);
			}
			updatePaintAlpha(buttonAlpha);
			break;
		default:
		}
	}

	/**
	 * The background dim does not use a Paint, so it is left out here and follows the separate
	 * alpha value instead.
	 */
	private void updatePaintAlpha(int alpha) {
		paint.setAlpha(alpha);
		titlePaint.setAlpha(alpha);
		textPaint.setAlpha(alpha);
		linePaint.setAlpha(alpha);
		largeTextPaint.setAlpha(alpha);
	}
	
	/**
	 * Call order matters: the two-argument load must create the dividers and text sizes first,
	 * then updateShipInfo loads the bitmaps, and only then can updatePartInfo measure them. The
	 * gravitometer (flag 4) is selected first.
	 */
	public void load(Rect validSurfaceRect, float density, float xDpSpaceship, float yDpSpaceship) {
		load(validSurfaceRect, density);
		xFrame = xDpSpaceship;
		yFrame = yDpSpaceship;
		updateShipInfo();
		updatePartInfo(4);
	}
	
	//Part flags: 1 windshield, 2 tailpipe, 4 gravitometer, 8 orb, 16 AI core, 32 vacuum tube, 64 turbines
	private void updatePartInfo(int spaceshipPartFlag) {
		// Picks the strings and leader-line target for one part flag, replaces the status with the
		// OK text when that part's bit is set, then lays out the title, underline and the two text
		// lines. The leader line ends at the centre of the part's bitmap, so the matching bitmap
		// must already be loaded.
		float lineX, lineY;
		float xFrame = this.xFrame;
		float yFrame = this.yFrame;
		Resources res = context.getResources();
		switch(spaceshipPartFlag) {
		case 4:
			titleString = res.getString(R.string.spaceship_part_gravitometer_title);
			statusString = res.getString(R.string.spaceship_part_gravitometer_status);
			noteString = res.getString(R.string.spaceship_part_assembly_required);
			lineX = xGravitometer+gravitometerBitmap.getWidth()/2.0f;
			lineY = yGravitometer+gravitometerBitmap.getHeight()/2.0f;
			break;
		case 64:
			titleString = res.getString(R.string.spaceship_part_turbines_title);
			statusString = res.getString(R.string.spaceship_part_turbines_status);
			noteString = res.getString(R.string.spaceship_part_assembly_required);
			lineX = xTurbines+turbinesBitmap.getWidth()/2.0f;
			lineY = yTurbines+turbinesBitmap.getHeight()/2.0f;
			break;
		case 16:
			titleString = res.getString(R.string.spaceship_part_ai_core_title);
			statusString = res.getString(R.string.spaceship_part_ai_core_status);
			noteString = res.getString(R.string.spaceship_part_assembly_required);
			lineX = xAiCore+aiCoreBitmap.getWidth()/2.0f;
			lineY = yAiCore+aiCoreBitmap.getHeight()/2.0f;
			break;
		case 8:
			titleString = res.getString(R.string.spaceship_part_orb_title);
			statusString = res.getString(R.string.spaceship_part_orb_status);
			noteString = "";
			lineX = xOrb+orbBitmap.getWidth()/2.0f;
			lineY = yOrb+orbBitmap.getHeight()/2.0f;
			break;
		case 2:
			titleString = res.getString(R.string.spaceship_part_tailpipe_title);
			statusString = res.getString(R.string.spaceship_part_tailpipe_status);
			noteString = res.getString(R.string.spaceship_part_assembly_required);
			lineX = xTailpipe+tailpipeBitmap.getWidth()/2.0f;
			lineY = yTailpipe+tailpipeBitmap.getHeight()/2.0f;
			break;
		case 32:
			titleString = res.getString(R.string.spaceship_part_vacuum_title);
			statusString = res.getString(R.string.spaceship_part_vacuum_status);
			noteString = res.getString(R.string.spaceship_part_assembly_required);
			lineX = xVacuumTube+vacuumTubeBitmap.getWidth()/2.0f;
			lineY = yVacuumTube+vacuumTubeBitmap.getHeight()/2.0f;
			break;
		// Flag 1 and any value not handled above both fall through to the windshield.
		default:
			titleString = res.getString(R.string.spaceship_part_windshield_title);
			statusString = res.getString(R.string.spaceship_part_windshield_status);
			noteString = res.getString(R.string.spaceship_part_assembly_required);
			lineX = xWindshield+windshieldBitmap.getWidth()/2.0f;
			lineY = yWindshield+windshieldBitmap.getHeight()/2.0f;
		}
		
		//Apply spaceship status, if installed
		int spaceshipState = PetEventManager.getInstance().getSpaceshipState();
		// Checks that every bit of the flag is set in the state. For example, state 5 (1|4) with
		// flag 4 gives 5&4 = 4, so the part shows OK and its note is cleared.
		if((spaceshipState & spaceshipPartFlag) == spaceshipPartFlag) {
			statusString = res.getString(R.string.spaceship_part_status_ok);
			noteString = "";
		}
		
		// The status text's width, not the title's, sets both the x position and the length of the
		// underline.
		Rect bounds = new Rect();
		
		textPaint.getTextBounds(statusString, 0, statusString.length(), bounds);

		yTitle = this.yFrame;
		// Centres the status text in the space to the left of the frame, but never lets it start
		// under the left divider. For example, xFrame 200 and text width 120 give x = 40, which is
		// raised to the divider width if the divider is wider than 40.
		float x = (this.xFrame-bounds.width())/2;
		if(x < verticalDivider.getWidth())
			x = verticalDivider.getWidth();
		xTitle = x;
		
		//Line under the title, then on to the selected part
		lineCoordinates[0] = x;
		// The title baseline is the frame's top y, and the underline sits 2dp below it.
		lineCoordinates[1] = yTitle+2*density;
		lineCoordinates[2] = x+bounds.width();
		lineCoordinates[3] = lineCoordinates[1];
		lineCoordinates[4] = lineCoordinates[2];
		lineCoordinates[5] = lineCoordinates[3];
		lineCoordinates[6] = lineX;
		lineCoordinates[7] = lineY;
		
		// With density 2 and yFrame 100: the underline is at 104, the stroke width is 4 and the
		// text size is 24, so yStatus is 132 and yNote is 156.
		yStatus = lineCoordinates[1]+linePaint.getStrokeWidth()+textPaint.getTextSize();
		yNote = yStatus+textPaint.getTextSize();
	}
	
	/**
	 * Loads the frame bitmap on every call. Each of the seven parts adds one to either the
	 * operational or the inactive count, so the total is always 7.
	 */
	private void updateShipInfo() {
		frameBitmap = loadBitmap(R.drawable.spaceship_status_frame);
		
		final float density = this.density;
		// Read once so every part in this pass is judged against the same state.
		final int spaceshipState = PetEventManager.getInstance().getSpaceshipState();
		int modulesOperational = 0;
		int modulesInactive = 0;
		
		// Each part block follows the same pattern: test its bit, reload only if the wanted
		// drawable differs from the stored id, then count it.
		if((spaceshipState & 4) == 4) {
			if(gravitometerBitmapId != R.drawable.spaceship_status_gravitometer_on) {
				gravitometerBitmapId = R.drawable.spaceship_status_gravitometer_on;
				gravitometerBitmap = loadBitmap(gravitometerBitmapId);
			}
			modulesOperational++;
		}
		else {
			if(gravitometerBitmapId != R.drawable.spaceship_status_gravitometer_off) {
				gravitometerBitmapId = R.drawable.spaceship_status_gravitometer_off;
				gravitometerBitmap = loadBitmap(gravitometerBitmapId);
			}
			modulesInactive++;
		}
		
		if((spaceshipState & 1) == 1) {
			if(windshieldBitmapId != R.drawable.spaceship_status_shield_on) {
				windshieldBitmapId = R.drawable.spaceship_status_shield_on;
				windshieldBitmap = loadBitmap(windshieldBitmapId);
			}
			modulesOperational++;
		}
		else {
			if(windshieldBitmapId != R.drawable.spaceship_status_shield_off) {
				windshieldBitmapId = R.drawable.spaceship_status_shield_off;
				windshieldBitmap = loadBitmap(windshieldBitmapId);
			}
			modulesInactive++;
		}
		
		if((spaceshipState & 16) == 16) {
			if(aiCoreBitmapId != R.drawable.spaceship_status_aicore_on) {
				aiCoreBitmapId = R.drawable.spaceship_status_aicore_on;
				aiCoreBitmap = loadBitmap(aiCoreBitmapId);
			}
			modulesOperational++;
		}
		else {
			if(aiCoreBitmapId != R.drawable.spaceship_status_aicore_off) {
				aiCoreBitmapId = R.drawable.spaceship_status_aicore_off;
				aiCoreBitmap = loadBitmap(aiCoreBitmapId);
			}
			modulesInactive++;
		}
		
		if((spaceshipState & 8) == 8) {
			if(orbBitmapId != R.drawable.spaceship_status_orb_on) {
				orbBitmapId = R.drawable.spaceship_status_orb_on;
				orbBitmap = loadBitmap(orbBitmapId);
			}
			modulesOperational++;
		}
		else {
			if(orbBitmapId != R.drawable.spaceship_status_orb_off) {
				orbBitmapId = R.drawable.spaceship_status_orb_off;
				orbBitmap = loadBitmap(orbBitmapId);
			}
			modulesInactive++;
		}
		
		if((spaceshipState & 2) == 2) {
			if(tailpipeBitmapId != R.drawable.spaceship_status_tailpipe_on) {
				tailpipeBitmapId = R.drawable.spaceship_status_tailpipe_on;
				tailpipeBitmap = loadBitmap(tailpipeBitmapId);
			}
			modulesOperational++;
		}
		else {
			if(tailpipeBitmapId != R.drawable.spaceship_status_tailpipe_off) {
				tailpipeBitmapId = R.drawable.spaceship_status_tailpipe_off;
				tailpipeBitmap = loadBitmap(tailpipeBitmapId);
			}
			modulesInactive++;
		}
		
		if((spaceshipState & 32) == 32) {
			if(vacuumTubeBitmapId != R.drawable.spaceship_status_vacuum_tube_on) {
				vacuumTubeBitmapId = R.drawable.spaceship_status_vacuum_tube_on;
				vacuumTubeBitmap = loadBitmap(vacuumTubeBitmapId);
			}
			modulesOperational++;
		}
		else {
			if(vacuumTubeBitmapId != R.drawable.spaceship_status_vacuum_tube_off) {
				vacuumTubeBitmapId = R.drawable.spaceship_status_vacuum_tube_off;
				vacuumTubeBitmap = loadBitmap(vacuumTubeBitmapId);
			}
			modulesInactive++;
		}
		
		if((spaceshipState & 64) == 64) {
			if(turbinesBitmapId != R.drawable.spaceship_status_turbines_on) {
				turbinesBitmapId = R.drawable.spaceship_status_turbines_on;
				turbinesBitmap = loadBitmap(turbinesBitmapId);
			}
			modulesOperational++;
		}
		else {
			if(turbinesBitmapId != R.drawable.spaceship_status_turbines_off) {
				turbinesBitmapId = R.drawable.spaceship_status_turbines_off;
				turbinesBitmap = loadBitmap(turbinesBitmapId);
			}
			modulesInactive++;
		}
		
		if(stringOf == null) {
			stringOf = context.getResources().getString(R.string.spaceship_part_of);
		}
		if(stringModulesOperational == null)
			stringModulesOperational = context.getResources().getString(R.string.spaceship_part_modules_operational);
		
		// For example, three installed parts give "3", the loaded "of" string, "7", then the
		// modules-operational string, all separated by spaces.
		overallStatusString = ""+modulesOperational+" "+stringOf+" "+(modulesOperational+modulesInactive)+" "+stringModulesOperational;
		
		// Offsets are in dp, scaled by density, and measured from the frame origin. The orb's
		// negative y places it above the frame.
		xGravitometer = xFrame+106*density;
		yGravitometer = yFrame+13.5f*density;
		wGravitometer = gravitometerBitmap.getWidth();
		hGravitometer = gravitometerBitmap.getHeight();
		
		// No width or height is cached for the windshield and AI core because they are hit-tested
		// with polygons.
		xWindshield = xFrame+7*density;
		yWindshield = yFrame+25*density;
		xTurbines = xFrame+129.5f*density;
		yTurbines = yFrame+62*density;
		wTurbines = turbinesBitmap.getWidth();
		hTurbines = turbinesBitmap.getHeight();
		
		xAiCore = xFrame+25.5f*density;
		yAiCore = yFrame+55f*density;
		
		xOrb = xFrame+181*density;
		yOrb = yFrame-45*density;
		wOrb = orbBitmap.getWidth();
		hOrb = orbBitmap.getHeight();
		
		xTailpipe = xFrame+267*density;
		yTailpipe = yFrame;
		wTailpipe = tailpipeBitmap.getWidth();
		hTailpipe = tailpipeBitmap.getHeight();
		
		xVacuumTube = xFrame+194*density;
		yVacuumTube = yFrame+12*density;
		wVacuumTube = vacuumTubeBitmap.getWidth();
		hVacuumTube = vacuumTubeBitmap.getHeight();
		
		//Generate collision polygons
		
		//Windshield
		windshieldTouchBounds.polygonXCoords = new float[] {
				xWindshield,
				xWindshield,
				xWindshield+windshieldBitmap.getWidth(),
				xWindshield+windshieldBitmap.getWidth()};
		// X and Y arrays pair up by index, giving the vertices (x, y+h), (x, y), (x+w, y) and
		// (x+w, y+28dp), so the bottom edge slopes up from left to right.
		windshieldTouchBounds.polygonYCoords = new float[] {
				yWindshield+windshieldBitmap.getHeight(),
				yWindshield,
				yWindshield,
				yWindshield+28*density};
		
		//AI Core
		aiCoreTouchBounds.polygonXCoords = new float[] {
				xAiCore,
				xAiCore+72*density,
				xAiCore+aiCoreBitmap.getWidth(),
				xAiCore+aiCoreBitmap.getWidth()};
		// Vertices (x, y+52dp), (x+72dp, y), (x+w, y) and (x+w, y+h): the upper-left corner is cut
		// off diagonally.
		aiCoreTouchBounds.polygonYCoords = new float[] {
				yAiCore+52*density,
				yAiCore,
				yAiCore,
				yAiCore+aiCoreBitmap.getHeight()};
	}

	/**
	 * Sets everything that depends on the surface size: text sizes, the dividers, the exit button
	 * and the position of the overall status line. It must run before updateShipInfo and
	 * updatePartInfo.
	 */
	@Override
	public void load(Rect validSurfaceRect, float density) {
		this.density = density;
		textPaint.setTextSize(12*density);
		titlePaint.setTextSize(14*density);
		linePaint.setStrokeWidth(2*density);
		
		horizontalDivider = loadBitmap(R.drawable.horizontal_divider, false);
		verticalDivider = loadBitmap(R.drawable.vertical_divider, false);
		
		// Stretches the divider only when it is narrower than the surface. For example, a surface
		// 960 wide gives a scale of 960/480 = 2 horizontally and 1 vertically.
		if(horizontalDivider.getWidth() < validSurfaceRect.width()) {
			float scale = (float)validSurfaceRect.width()/480.0f;
			horizontalDivider = createScaledBitmap(horizontalDivider, scale, 1);
		}
		
		if(verticalDivider.getHeight() < validSurfaceRect.height()) {
			float scale = (float)validSurfaceRect.height()/345.0f;
			verticalDivider = createScaledBitmap(verticalDivider, 1, scale);
		}
		
		// Both operands are ints, so the halving truncates before the result is stored as a float.
		// For example, (961 - 960) / 2 gives 0.
		lDividerTarget = (validSurfaceRect.width()-horizontalDivider.getWidth())/2;
		tDividerTarget = (validSurfaceRect.height()-verticalDivider.getHeight())/2;
		rDividerTarget = validSurfaceRect.width()-verticalDivider.getWidth();
		bDividerTarget = validSurfaceRect.height()-horizontalDivider.getHeight();
		
		exitButton = new ScalingButton(context, R.drawable.inventory_exit);
		// Places the button against the inner edge of the right divider and just below the top
		// divider.
		exitButton.load(validSurfaceRect, density, validSurfaceRect.right-verticalDivider.getWidth(), horizontalDivider.getHeight());
		
		// Ties the headline text size to the button so both scale together: a 100px button gives
		// 40px text.
		largeTextPaint.setTextSize(exitButton.getHeight()*0.4f);
		
		xOverallStatus = verticalDivider.getWidth();
		yOverallStatus = horizontalDivider.getHeight()+largeTextPaint.getTextSize();
	}

	/**
	 * Returns false while HIDDEN so touches pass through. Otherwise it consumes the down and up
	 * events and ignores every other action.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if(animateState == ANIMATE_STATE.HIDDEN) return false;
			
			float x = event.getX(), y = event.getY();
			// Hit tests run in a fixed priority: the exit button, then the five rectangles, then
			// the two polygons. Where areas overlap, the earliest match wins and only one part is
			// selected.
			if(exitButton != null && exitButton.onTouchEvent(event)) {
				setVisible(false);
			}
			else if(gravitometerBitmap != null && isRectangleTouched(xGravitometer, yGravitometer, wGravitometer, hGravitometer, event)) {
				updatePartInfo(4);
			}
			else if(turbinesBitmap != null && isRectangleTouched(xTurbines, yTurbines, wTurbines, hTurbines, event)) {
				updatePartInfo(64);
			}
			else if(orbBitmap != null && isRectangleTouched(xOrb, yOrb, wOrb, hOrb, event)) {
				updatePartInfo(8);
			}
			else if(tailpipeBitmap != null && isRectangleTouched(xTailpipe, yTailpipe, wTailpipe, hTailpipe, event)) {
				updatePartInfo(2);
			}
			else if(vacuumTubeBitmap != null && isRectangleTouched(xVacuumTube, yVacuumTube, wVacuumTube, hVacuumTube, event)) {
				updatePartInfo(32);
			}
			else if(aiCoreBitmap != null && MathUtil.contains(x, y, aiCoreTouchBounds)) {
				updatePartInfo(16);
			}
			else if(windshieldBitmap != null && MathUtil.contains(x, y, windshieldTouchBounds)) {
				updatePartInfo(1);
			}
			// A press is consumed even when it hits nothing, so elements under the overlay never
			// receive it.
			return true;
		case MotionEvent.ACTION_UP:
			if(animateState == ANIMATE_STATE.HIDDEN) return false;
			
			if(exitButton != null) {
				// The release is passed to the button as well, so it sees both halves of the
				// press.
				exitButton.onTouchEvent(event);
			}
			break;
		default:
			return false;
		}
		return true;
	}

	/**
	 * Showing refreshes all bitmaps and the text, selects the gravitometer again and starts the
	 * fade-in from the current alpha, so a fade-out in progress is reversed. Hiding turns off ads
	 * immediately rather than waiting for the fade to end.
	 */
	public void setVisible(boolean isVisible) {
		if(isVisible) {
			updateShipInfo();
			updatePartInfo(4);
			animateState = ANIMATE_STATE.SHOW;
			
			// Reported on every call that shows the overlay, not only the first one.
			PetEventManager.getInstance().onInstructionCompleted(InstructionManager.INSTRUCTION.INFO_SPACESHIP);
		}
		else {
			sceneEventListener.setAdsVisible(false, InventoryManager.THEME.DEFAULT);
			animateState = ANIMATE_STATE.HIDE;
		}
	}

	
	/**
	 * Starts the hide fade and turns off ads, then releases the button and every bitmap. Resetting
	 * the ids to 0 makes the next updateShipInfo decode every part again, because no stored id
	 * will match.
	 */
	@Override
	public void destroy() {
		setVisible(false);
		
		if(exitButton != null) {
			exitButton.destroy();
			exitButton = null;
		}
		
		recycle(horizontalDivider);
		horizontalDivider = null;
		recycle(verticalDivider);
		verticalDivider = null;
		recycle(frameBitmap);
		frameBitmap = null;
		recycle(gravitometerBitmap);
		gravitometerBitmap = null;
		recycle(windshieldBitmap);
		windshieldBitmap = null;
		recycle(turbinesBitmap);
		turbinesBitmap = null;
		recycle(aiCoreBitmap);
		aiCoreBitmap = null;
		recycle(orbBitmap);
		orbBitmap = null;
		recycle(tailpipeBitmap);
		tailpipeBitmap = null;
		recycle(vacuumTubeBitmap);
		vacuumTubeBitmap = null;
		gravitometerBitmapId = windshieldBitmapId = turbinesBitmapId = aiCoreBitmapId = 0;
		orbBitmapId = tailpipeBitmapId = vacuumTubeBitmapId = 0;
	}
}
