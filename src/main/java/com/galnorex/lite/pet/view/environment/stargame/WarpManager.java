/*
 * Draws one spinning, vertically squashed warp image with a beam bitmap beneath it, both scrolling
 * down the canvas by the particle velocity each frame. A new warp is placed whenever the altitude
 * passed to draw exceeds a threshold that load or reload sets, and each spawn pushes that
 * threshold further up by a random gap. load must run before draw, because it supplies the surface
 * width, height and density used for placement and spacing. While the warp overlaps the pet, the
 * pet is moved over the warp's centre and the scene manager is told to accelerate.
 */
package com.galnorex.lite.pet.view.environment.stargame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.view.DrawableManager;
import com.galnorex.lite.pet.view.environment.scenes.StarGameSceneManager;
import com.galnorex.lite.pet.view.pet.PetManager;

public class WarpManager extends DrawableManager {

	//warp drawables
	private final int[] WARP_BITMAP_IDS = {
			R.drawable.warp_1,
			R.drawable.warp_2,
			R.drawable.warp_3,
	};

	//Constants
	private final float Y_SCALE = 0.4f;
	/**
	 * Degrees added to the rotation on every visible frame.
	 */
	private final float ROTATION_SPEED = 10.0f;
	private PetManager petManager = null;
	private StarGameSceneManager sceneManager = null;
	//warp drawables
	private Bitmap warpBitmap = null;
	private Bitmap beamBitmap = null;
	/**
	 * Starts far off-canvas, and stays there until a warp is first initialized.
	 */
	private float xBeam = -1000.0f;
	private float yBeam = -1000.0f;
	//drawing params
	private Matrix matrix = new Matrix();
	private float warpX = -1000.0f;
	private float warpY = -1000.0f;
	private float rotation = 0.0f;
	private float rotationX = 0.0f;
	private float rotationY = 0.0f;
	private Paint paint = new Paint();
	//control flags
	private boolean isVisible = false;
	//screen rect
	private Rect surfaceRect = new Rect();
	/**
	 * Altitude threshold that draw compares against; each spawn moves it further up.
	 */
	private float nextWarpAltitude = 0.0f;
	private float petWarpCenterOffset = 0.0f;
	private int alphaDelta = 0;
	private int alpha = 0;
	private float surfaceRectHeight = 480.0f;
	private float warpWidth = 50.0f;
	/**
	 * Warp height after Y_SCALE, used as the collision box height.
	 */
	private float warpScaledHeight = 50.0f;
	//rects for collision detection
	private Rect rect1 = new Rect();
	private Rect rect2 = new Rect();
	//dpi density of the surface
	private float density = 1.0f;

	/////////////////////////////////////////////////
	// Public Methods                              //
	/////////////////////////////////////////////////
	public WarpManager(Context context, PetManager petManager, StarGameSceneManager sceneManager){
		super(context);

		this.petManager = petManager;
		this.sceneManager = sceneManager;

		// load the warp and beam bitmaps
		warpBitmap = loadBitmap(R.drawable.warp_1);
		beamBitmap = loadBitmap(R.drawable.warp_beam, true);

		// set up the paint
		paint.setFilterBitmap(true);
		paint.setDither(true);
	}

	public void draw(Canvas c, float altitude, float particleVelocity) {
		// A new warp replaces the current one even if it is still visible or fading.
		if(altitude > nextWarpAltitude){
			initializeNewWarp();
		}

		if(isVisible){
			//adjust alpha
			if(alphaDelta > 0){
				// Alpha only falls once fadeOutWarp sets the delta. At 8 per frame from 255 it goes
				// negative after 32 frames, which hides the warp.
				alpha -= alphaDelta;

				if(alpha < 0){
					alpha = 0;
					isVisible = false;
				}

				paint.setAlpha(alpha);
			}

			//apply the matrix
			matrix.reset();

			// The image is rotated about its own centre before being flattened, so it reads as a
			// disc spinning in perspective. The translate comes last, so warpX and warpY place the
			// flattened result.
			matrix.preRotate(rotation+=ROTATION_SPEED, rotationX, rotationY);
			matrix.postScale(1.0f, Y_SCALE);
			matrix.postTranslate(warpX, warpY);

			//draw the warp
			c.drawBitmap(warpBitmap, matrix, paint);
			c.drawBitmap(beamBitmap, xBeam, yBeam, paint);
			warpY += particleVelocity;
			yBeam += particleVelocity;

			//hide warp once it has scrolled off the surface
			if(yBeam > surfaceRectHeight){
				isVisible = false;
			}

			//detect warp collision
			if(this.isRectangleIntersect(warpX, warpY, warpWidth, warpScaledHeight, petManager.xCoordinate, petManager.yCoordinate, petManager.petBitmap.getWidth(), petManager.petBitmap.getHeight())){
				petManager.xCoordinate = warpX+petWarpCenterOffset;
				sceneManager.accelerate(StarGameSceneManager.ACCELERATION.WARP);
			}
		}
	}

	private void recycleWarpBitmap(){
		if(warpBitmap != null){
			warpBitmap.recycle();
			warpBitmap = null;
		}
	}

	private void initializeNewWarp(){
		//calculate next approximate altitude
		nextWarpAltitude += sceneManager.nextLevel.warpMinDistance*density+ ((float)Math.random()*sceneManager.nextLevel.warpMinDistance*density);

		//get random drawable id
		int warpBitmapId  = WARP_BITMAP_IDS[(int)(Math.random()*WARP_BITMAP_IDS.length)];

		//load the image
		recycleWarpBitmap();
		warpBitmap = loadBitmap(warpBitmapId);

		//set the rotation point
		rotationX = warpBitmap.getWidth()/2;
		rotationY = warpBitmap.getHeight()/2;

		//set location
		float width = surfaceRect.width();
		warpX = (float)Math.random()*width;

		// Keeps the right edge inside the surface. For example, width 480, bitmap 100 and a random
		// 430 are clamped to 380.
		if(warpX+warpBitmap.getWidth() > width){
			warpX = width-warpBitmap.getWidth();
		}

		// Starts one unscaled height above the top, so the squashed image begins fully hidden.
		warpY = warpBitmap.getHeight()*-1;
		warpWidth = warpBitmap.getWidth();
		warpScaledHeight = warpBitmap.getHeight()*Y_SCALE;

		// Centres the beam under the warp and aligns its bottom with the squashed warp's bottom.
		xBeam = warpX+(warpWidth/2.0f)-(beamBitmap.getWidth()/2);
		yBeam = warpY+warpScaledHeight-beamBitmap.getHeight();

		petWarpCenterOffset = (warpBitmap.getWidth() - petManager.petBitmap.getWidth())/2;

		// A fresh warp is fully opaque and does not fade until fadeOutWarp is called.
		alpha = 255;
		alphaDelta = 0;
		paint.setAlpha(alpha);

		//set visibility
		isVisible = true;
	}

	public void fadeOutWarp(){
		if(isVisible){
			alphaDelta = 8;
		}
	}

	@Override
	public void load(Rect surfaceRect, float density){
		this.density = density;
		surfaceRectHeight = surfaceRect.height();
		this.surfaceRect = surfaceRect;

		reload();
	}

	public void reload(){
		//init next altitude
		nextWarpAltitude = sceneManager.nextLevel.warpMinDistance*density+ ((float)Math.random()*sceneManager.nextLevel.warpMinDistance*density);
	}

	//collision check using reusable rects
	private boolean isRectangleIntersect(float xradius1, float yradius1, float width1, float height1, float xradius2, float yradius2, float width2, float height2){
		// Float-to-int casts truncate. Rect.intersect overwrites rect1 when the rectangles
		// overlap, so both rectangles are rebuilt on every call.
		rect1.left = (int)xradius1;
		rect1.right = rect1.left + (int)width1;
		rect1.top = (int)yradius1;
		rect1.bottom = rect1.top + (int)height1;

		rect2.left = (int)xradius2;
		rect2.right = rect2.left + (int)width2;
		rect2.top = (int)yradius2;
		rect2.bottom = rect2.top + (int)height2;

		return rect1.intersect(rect2);
	}

	@Override
	public void destroy(){
		recycleWarpBitmap();

		if(beamBitmap != null){
			beamBitmap.recycle();
			beamBitmap = null;
		}
	}
}
