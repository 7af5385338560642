package com.galnorex.lite.pet.view.environment.sky;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.MotionEvent;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.model.AtmosphereBean;
import com.galnorex.lite.pet.model.Resources;
import com.galnorex.lite.pet.view.DrawableManager;

/**
 * Sky objects that drift right across the upper half of the surface. Touch can pick one up, and
 * after release it flies in the foreground until it rejoins the background drift. The arrays below
 * are parallel and indexed by object.
 */
public class BackgroundSpaceshipsManager extends DrawableManager {
	/**
	 * Multiplied by the wind level to get the object count.
	 */
	private static final double HIGH_MEMORY_RANDOMIZATION_FACTOR = 6.0;
	private static final double LOW_MEMORY_RANDOMIZATION_FACTOR = 4.0;

	public enum OBJECT_STATE {
		DRIFTING_IN_BG,
		DRIFTING_IN_FG,
		USER_CONTROLLED
	}

	// All drawable images, representing objects in the background.
	private final int[] objectDrawableIds;
	private Bitmap[] objectDrawables = null;

	// The positions of all the background items.
	public float[] objectXCoordinates = null;
	public float[] objectYCoordinates = null;

	// A velocity assigned to each background object.
	public float[] objectVelocities = null;

	// Identifies whether an object is currently being displayed in the
	// background/foreground or controlled by the user.
	public OBJECT_STATE[] objectStates = null;

	// True if and only if the Background is ready for drawing.
	private boolean isInitialized = false;

	private Rect surfaceRect = new Rect();
	private float density = 1.0f;

	private Paint paint = new Paint();

	private SparseArray<Bitmap> bitmapsMap = new SparseArray<Bitmap>();

	public BackgroundSpaceshipsManager(Context _context) {
		super(_context);
		objectDrawableIds = new int[] { R.drawable.bg_spaceship_0,
				R.drawable.bg_spaceship_1, R.drawable.bg_spaceship_2,
				R.drawable.bg_spaceship_3, R.drawable.bg_spaceship_4,
				R.drawable.bg_spaceship_5 };

		isInitialized = false;
		AtmosphereBean atmosphereBean = PetEventManager.getInstance()
				.getAtmosphereBean();
		double RANDOMIZATION_FACTOR = HIGH_MEMORY_RANDOMIZATION_FACTOR;
		// A heap below the threshold gets the lower factor, so fewer objects. The count is wind
		// level times factor plus one, so there is at least one object at wind level 0. For
		// example, wind level 1 with factor 6 gives 7 objects.
		if (Runtime.getRuntime().maxMemory() < Resources.SMALL_HEAP_THRESHOLD) {
			RANDOMIZATION_FACTOR = LOW_MEMORY_RANDOMIZATION_FACTOR;
		}

		// Randomize the background.
		int size = (int) (atmosphereBean.getWindLevel() * RANDOMIZATION_FACTOR) + 1;
		objectXCoordinates = new float[size];
		objectYCoordinates = new float[size];
		objectVelocities = new float[size];
		// Takes its size from objectXCoordinates, so it has the same length as the other arrays.
		objectDrawables = new Bitmap[objectXCoordinates.length];
		objectStates = new OBJECT_STATE[size];
		for (int i = 0; i < size; i++) {
			objectStates[i] = OBJECT_STATE.DRIFTING_IN_BG;
		}
	}

	/**
	 * Reset all of the background elements to new, random locations.
	 */
	private void randomizeDrawableLocations() {
		// Randomly assign each background element a coordinate.
		for (int i = 0; i < objectXCoordinates.length; i++) {
			// X location.
			objectXCoordinates[i] = (float) Math.random()
					* surfaceRect.width();

			// Y location.
			objectYCoordinates[i] = (float) Math.random()
					* (surfaceRect.height() / 2);

			// Randomize velocity.
			randomizeVelocity(i);

			// Randomly assign every object to be one of the images.
			int choice = (int) (Math.random() * (objectDrawableIds.length + 1));
			// choice spans length + 1 values, and the extra value is folded into the last image.
			// With 6 images the last one is picked 2 times in 7 and each other image 1 time in 7.
			if (choice >= objectDrawableIds.length) {
				choice = objectDrawableIds.length - 1;
			}

			// Bitmaps are cached by resource id, so objects showing the same image share one
			// instance and destroy() recycles each one only once.
			Bitmap bitmap = bitmapsMap.get(objectDrawableIds[choice]);
			if (bitmap == null) {
				bitmap = loadBitmap(objectDrawableIds[choice]);
				bitmapsMap.put(objectDrawableIds[choice], bitmap);
			}

			objectDrawables[i] = bitmap;
		}
	}

	/**
	 * Randomly adjust the velocity of one of the background objects.
	 * 
	 * @param _index
	 *            of the object whose velocity should be modified.
	 */
	private void randomizeVelocity(int _index) {
		// An index outside the arrays is ignored.
		if (_index < objectVelocities.length) {
			// Randomly come up with a velocity.
			float random = 10 * (float) Math.random();
			// Clamping to [1, 10) keeps the divisor between 30 and 300. On a surface 1080 wide,
			// the speed is truncated to whole pixels and falls between 3 and 36 per frame.
			if (random < 1)
				random = 1;

			// Set the velocity.
			objectVelocities[_index] = (int) (surfaceRect.width() / (random * 30));
		}
	}

	/**
	 * Draw out the Background to the Canvas.
	 * 
	 * @param _canvas
	 *            to paint.
	 */
	public void draw(Canvas _canvas) {
		// Draw view.
		drawBackgroundInteractives(_canvas);

		// Drawn second so grabbed and falling objects appear over the drifting ones.
		drawForegroundInteractives(_canvas);
	}

	/**
	 * Handles the background interactives that are in the sky.
	 * 
	 * @param _canvas
	 */
	public void drawBackgroundInteractives(Canvas _canvas) {
		// Cannot perform action until the background has been initialized.
		if (!isInitialized)
			return;

		int i;

		for (i = 0; i < objectXCoordinates.length; i++) {
			if (objectStates[i] == OBJECT_STATE.DRIFTING_IN_BG) {
				// Apply velocity.
				objectXCoordinates[i] += objectVelocities[i];
				// Past the right edge, the object re-enters 150 density-scaled pixels left of the
				// surface. It gets a new height in the upper half of the canvas and a new speed.
				if (objectXCoordinates[i] > surfaceRect.right) {
					objectXCoordinates[i] = -150 * density;
					objectYCoordinates[i] = (int) ((Math.random() * _canvas
							.getHeight()) / 2f);

					randomizeVelocity(i);
				}
			}
		}

		// Draw each drawable.
		for (i = 0; i < objectXCoordinates.length; i++) {
			// Objects in the other states are drawn by drawForegroundInteractives().
			if (objectStates[i] == OBJECT_STATE.DRIFTING_IN_BG) {
				_canvas.drawBitmap(objectDrawables[i], objectXCoordinates[i],
						objectYCoordinates[i], paint);
			}
		}
	}

	/**
	 * Handles the foreground interactives that are in the sky.
	 * 
	 * @param _canvas
	 */
	public void drawForegroundInteractives(Canvas _canvas) {
		// Cannot perform action until the background has been initialized.
		if (!isInitialized)
			return;

		for (int i = 0; i < objectXCoordinates.length; i++) {
			switch (objectStates[i]) {
			case DRIFTING_IN_BG:
				// Do nothing here.
				break;
			// Released objects move 16 right and 4 up per frame, scaled by density.
			case DRIFTING_IN_FG:
				// Apply velocity.
				objectXCoordinates[i] += 16 * density;
				objectYCoordinates[i] -= 4 * density;
				_canvas.drawBitmap(objectDrawables[i], objectXCoordinates[i],
						objectYCoordinates[i], paint);
				// This threshold is in raw pixels, not scaled by density. The object has already
				// been drawn this frame, and it continues its background drift from where it is.
				if (objectYCoordinates[i] < 40) {
					objectStates[i] = OBJECT_STATE.DRIFTING_IN_BG;
				}
				break;
			case USER_CONTROLLED:
				_canvas.drawBitmap(objectDrawables[i], objectXCoordinates[i],
						objectYCoordinates[i], paint);
				break;
			}
		}
	}

	/**
	 * Handles touch events that the Background should be interested in.
	 * Specifically, these are events that affect its aesthetic elements.
	 * 
	 * @param _event
	 *            to handle.
	 */
	public boolean onTouchEvent(MotionEvent _event) {

		// Cannot perform action until the background has been initialized.
		if (!isInitialized)
			return false;

		boolean result = false;
		float x = _event.getX();
		float y = _event.getY();
		switch (_event.getAction()) {
		// Pick up any items that the user touches and mark them to be
		// moved.
		case MotionEvent.ACTION_DOWN:
			for (int i = 0; i < objectXCoordinates.length; i++) {
				// Objects in any state can be hit. The first match in index order wins, so one
				// touch grabs at most one object.
				if (x > objectXCoordinates[i]
						&& x < objectXCoordinates[i]
								+ (float) objectDrawables[i].getWidth()
						&& y > objectYCoordinates[i]
						&& y < objectYCoordinates[i]
								+ (float) objectDrawables[i].getHeight()) {
					objectStates[i] = OBJECT_STATE.USER_CONTROLLED;
					// Places the bitmap with its right edge at the finger and its vertical center
					// on it.
					objectXCoordinates[i] = x - objectDrawables[i].getWidth();
					objectYCoordinates[i] = y - objectDrawables[i].getHeight()
							/ 2.f;
					result = true;

					break;
				}
			}
			break;
		// If Repeat events are detected, move the picked up items to
		// follow the user's path.
		case MotionEvent.ACTION_MOVE:
			for (int i = 0; i < objectXCoordinates.length; i++) {
				if (objectStates[i] == OBJECT_STATE.USER_CONTROLLED) {
					result = true;

					// Move the item to the user's finger.
					objectXCoordinates[i] = x - objectDrawables[i].getWidth();
					objectYCoordinates[i] = y - objectDrawables[i].getHeight()
							/ 2.f;
				}
			}
			break;
		// Start the cascading effect on any user moved items upon
		// release (like a paper being dropped).
		case MotionEvent.ACTION_UP:
			// Each grabbed object starts flying in the foreground.
			for (int i = 0; i < objectXCoordinates.length; i++) {
				if (objectStates[i] == OBJECT_STATE.USER_CONTROLLED) {
					// Random item controlled by user so have it start in the
					// foreground.
					objectStates[i] = OBJECT_STATE.DRIFTING_IN_FG;
					result = true;
				}
			}
			break;
		}

		// True only if the event grabbed, moved or released an object.
		return result;
	}

	@Override
	public void load(Rect _surface, float skyDensity) {
		// Must run before drawing and touch handling take effect. Positions and speeds depend on
		// the surface size, and isInitialized is set only after they are filled.
		density = skyDensity;
		surfaceRect = _surface;

		// Start each drawable in a random location on the screen.
		randomizeDrawableLocations();

		// Indicate that the manager is ready for drawing.
		isInitialized = true;
	}

	@Override
	public void destroy() {
		// The null check makes a second call do nothing.
		if (bitmapsMap != null) {
			for (int i = 0; i < bitmapsMap.size(); ++i) {
				Bitmap bitmap = bitmapsMap.valueAt(i);
				if (bitmap != null) {
					bitmap.recycle();
				}
			}
			bitmapsMap.clear();
			bitmapsMap = null;
			// objectDrawables holds the same bitmaps, which are now recycled.
			objectDrawables = null;
		}
	}

}
