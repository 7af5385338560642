package com.galnorex.lite.pet.view.shmup.editor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.galnorex.lite.pet.control.VibratorManager;
import com.galnorex.lite.pet.view.shmup.AbstractShmupViewer;
import com.galnorex.lite.pet.view.shmup.ShmupObject;
import com.galnorex.lite.pet.view.shmup.ShmupResourceProvider;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Level editor view. The top fifth of the surface is a pane of model objects, paged with arrow
 * buttons. Placed objects scroll vertically by yTranslate, which is never above 0. Touch handlers
 * only record requests, and process() applies them after each frame.
 */
public class ShmupEditor extends AbstractShmupViewer {

	private static final int MAX_ONSCREEN_FIREFLIES = 144;
	
	private VibratorManager vibrator   = null;
	
	// Used to draw the editor pane.
	private Paint    paint             = new Paint();

	// Used to draw the editor buttons.
	private Paint    buttonPaint       = new Paint();

	// Used to draw the editor paging arrows.
	private Paint    arrowPaint        = new Paint();

	// Used to draw the estimated level duration text.
	private Paint    textPaint         = new Paint();

	// Used for level text.
	private Paint    levelTextPaint    = new Paint();

	// Rectangle where the editor pane is drawn.
	private RectF    editorPaneRectF   = new RectF();

	// List of editor model objects to be cloned and displayed in the editor.
	private ArrayList<ShmupObject> editorObjects              = null;

	// The editor object being dragged.
	private ShmupObject focusedObject               = null;

	// Object to be cloned from the editor objects.
	private ShmupObject objectToClone               = null;

	// An object to be removed (triggers during ACTION_UP).
	private ShmupObject objectToRemove              = null;

	// Array containing the start and end offsets of the editor object pages.
	private ArrayList<Integer> editorPageOffsets    = new ArrayList<Integer>();

	// The starting offset in the editorObjects array.
	private int       editorObjectsStartOffset  = 0;

	// The ending offset in the editorObjects array.
	private int       editorObjectsEndOffset    = 0;

	// Index of the file select. 
	private int       currentFileIndex          = 0;

	// Flag indicating level advance request was given.
	private boolean   requestNextLevel          = false;

	// The button to clear the editor of objects.
	private RectF    clearButtonRect           = null;

	// The button to toggle snap to grid feature.
	private RectF    gridButtonRect            = null;

	// The button to toggle to the next level.
	private RectF    levelButtonRect           = null;

	// The path used to draw triangles denoting where to page with the arrow keys.
	private Path      arrowRight                = null;
	
	private Path      arrowLeft                 = null;

	// Is the user dragging the window (or not).
	private boolean   isDraggingWindow          = false;
	
	// Offset of y drag.
	private float     yDrag                     = 0.0f;

	// Determines where to translate the view to how far.
	private float yTranslate                     = 0.0f;

	// Indicates whether the snap to grid feature is on (or off).
	private boolean   isSnapToGrid              = true;

	// The minimum x dimension of any editor object (scaled).
	private float minWidth                     = 25.0f * density;

	// Loop counter reused while drawing.
	private int iTmp                                  = 0;

	// Flag indicating if all objects have been initialized.
	private boolean areAllObjectsInitialized          = false;

	/**
	 * Constructor.
	 * 
	 * @param iContext the activity's context instance.
	 */
	public ShmupEditor(Context          iContext,
			VibratorManager  iVibrator,
			ArrayList<ShmupObject>    iEditorObjects,
			ShmupResourceProvider iShmupResourceProvider,
			File[] iShmupFiles) {
		super(iContext, iShmupResourceProvider, iShmupFiles);
		vibrator = iVibrator;
		editorObjects = iEditorObjects;
		paint.setColor(0x88888888);
		paint.setStyle(Paint.Style.FILL);
		buttonPaint.setColor(0xFFFF0000);
		buttonPaint.setStyle(Paint.Style.FILL);
		arrowPaint.setColor(0xFF800000);
		arrowPaint.setStyle(Paint.Style.FILL);
		textPaint.setColor(0xFFFFFFFF);
		textPaint.setTextAlign(Paint.Align.RIGHT);
		levelTextPaint.setColor(0xFF000000);
		levelTextPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void draw(Canvas canvas) {

		canvas.drawRect(editorPaneRectF, paint);
		canvas.drawPath(arrowLeft, arrowPaint);
		canvas.drawPath(arrowRight, arrowPaint);
		
		// Clear all objects (must long press).
		buttonPaint.setColor(0xFFFF0000);
		canvas.drawRect(clearButtonRect, buttonPaint);
		
		// Toggle snap to grid.
		if (isSnapToGrid) {
			buttonPaint.setColor(0xFF00FF00);
		}
		else {
			buttonPaint.setColor(0xFF008800);
		}
		canvas.drawRect(gridButtonRect, buttonPaint);
		
		// Toggle to the next level.
		buttonPaint.setColor(0xFFFF8000);
		canvas.drawRect(levelButtonRect, buttonPaint);
		canvas.drawText(Integer.toString(currentFileIndex), 
				       levelButtonRect.centerX(), 
				       levelButtonRect.bottom, 
			           levelTextPaint);

		// Draw the editor objects in the pane.
		for (iTmp = editorObjectsStartOffset; iTmp < editorObjectsEndOffset && iTmp < editorObjects.size(); ++iTmp) {
			canvas.drawBitmap(editorObjects.get(iTmp).bitmap,
					          editorObjects.get(iTmp).xUnscaledSpawn,
					          editorObjects.get(iTmp).yUnscaledSpawn,
					          paint);
			canvas.drawText(editorObjects.get(iTmp).type.abbreviation,
			          editorObjects.get(iTmp).xUnscaledSpawn,
			          editorObjects.get(iTmp).yUnscaledSpawn,
			          paint);
		}
		
		// Draw objects that were previously saved...
		canvas.save();
		// yTranslate is at most 0, so this shifts content down. Stored y values are level
		// coordinates, equal to screen y plus yTranslate.
		canvas.translate(0, -yTranslate);
		
		for (iTmp = 0; iTmp < objects.size(); ++iTmp) {
			
			// A null bitmap marks a freshly loaded object. Its spawn coordinates are scaled
			// exactly once, here, when the bitmap is attached.
			if (objects.get(iTmp).bitmap == null) {
				objects.get(iTmp).bitmap = getBitmap(objects.get(iTmp));
				objects.get(iTmp).xUnscaledSpawn *= xScale;
				objects.get(iTmp).yUnscaledSpawn *= yScale;
			}
			
			canvas.drawBitmap(objects.get(iTmp).bitmap, 
       				          objects.get(iTmp).xUnscaledSpawn, 
       				          objects.get(iTmp).yUnscaledSpawn,
       				          paint);
		}
		
		// Set only after every object has a bitmap and scaled coordinates. saveObjects() writes
		// nothing until this is true.
		areAllObjectsInitialized = true;
		// Restore first so the duration text is not scrolled. It shows -yTranslate /
		// (yVelocityDeltaAbsMin * 30) / 60; for example, yTranslate -1800 with a minimum of 2
		// gives 1800 / 60 / 60 = "~0.50min".
		canvas.restore();

		// Draw the amount of time required to get to the bottom.
		canvas.drawText(String.format("~%.2fmin", (-yTranslate / (yVelocityDeltaAbsMin * 30) / 60)), surfaceRect.right, surfaceRect.bottom, textPaint);
		
		// Applying requests after the loops above keeps the objects list from changing while it is
		// being walked.
		process();
		
	}
	
	
	/**
	 * Processes any transactions for creating and removing objects.
	 */
	private void process() {
		
   		// Clone a new object to add (if object to clone is set).
		if (objectToClone != null) {
			// The clone becomes the focused object, so ACTION_MOVE drags the new copy. It keeps
			// the model's pane coordinates until moved.
			focusedObject = new ShmupObject(objectToClone);
			objects.add(focusedObject);
			objectToClone = null;
		}

		// Remove an object (if object to remove is set).
		if (objectToRemove != null) {
			objects.remove(objectToRemove);
			objectToRemove = null;
		}
		
		// Process next level request (if requested).
		if (requestNextLevel) {
			saveObjects();
			objects.clear();
			if (++currentFileIndex >= shmupFiles.length) {
				currentFileIndex = 0;
			}
			// Blocks saving until the next draw has scaled the newly loaded objects.
			areAllObjectsInitialized = false;
			loadObjects(currentFileIndex, false);
			requestNextLevel = false;
		}
		
	}

	/**
	 * Get the previous editor object's page.
	 */
	private void getPreviousEditorObjectsPage() {

		// editorPageOffsets holds each page start followed by the total size, so consecutive pairs
		// are pages. The list always has at least two entries after initEditorObjects(). If the
		// start offset matches no entry, nothing changes.
		for (int i = 0; i < editorPageOffsets.size(); ++i) {

			if (editorObjectsStartOffset == editorPageOffsets.get(i)) {

				// Wrap around to the last page when at the first one.
				if (i - 1 < 0) {
					editorObjectsStartOffset = editorPageOffsets.get(editorPageOffsets.size() - 2);
					editorObjectsEndOffset   = editorPageOffsets.get(editorPageOffsets.size() - 1);					
				}
				else {
					editorObjectsStartOffset = editorPageOffsets.get(i - 1);
					editorObjectsEndOffset   = editorPageOffsets.get(i);
				}
				break;
			}
		}
		
	}
	

	/**
	 * Get the next editor object's page.
	 */
	private void getNextEditorObjectsPage() {

		for (int i = 0; i < editorPageOffsets.size(); ++i) {

			if (editorObjectsStartOffset == editorPageOffsets.get(i)) {

				// Wrap around to the first page when at the last one.
				if (i + 2 < editorPageOffsets.size()) {
					editorObjectsStartOffset = editorPageOffsets.get(i + 1);
					editorObjectsEndOffset   = editorPageOffsets.get(i + 2);					
				}
				else {
					editorObjectsStartOffset = editorPageOffsets.get(0);
					editorObjectsEndOffset   = editorPageOffsets.get(1);
				}
				break;
			}
		}
	}	

	@Override
	public void load(Rect validSurfaceRect, float density) {

		super.load(validSurfaceRect, density);
		
		// Initialize the editor panel space.
		editorPaneRectF.set(surfaceRect);
		// The bottom is one fifth of the height, for example 800 → 160.
		editorPaneRectF.bottom = (surfaceRect.height() / 5);
		
		// Button, arrow and slot widths all derive from this. For example, at density 2, minWidth
		// is 50, each button is 100 wide, and the left arrow starts at left + 300.
		minWidth = 25.0f * density;

		// Initialize clear button.
		clearButtonRect = new RectF(editorPaneRectF.left, 
				                    editorPaneRectF.top, 
				                    editorPaneRectF.left + (minWidth * 2.0f), 
				                    editorPaneRectF.bottom);

		// Initialize grid button.
		gridButtonRect = new RectF(clearButtonRect);
		gridButtonRect.offset(clearButtonRect.width(), 0);

		// Initialize level button.
		levelButtonRect = new RectF(gridButtonRect);
		levelButtonRect.offset(gridButtonRect.width(), 0);
		
		float offsetX = levelButtonRect.right;

		// Initialize page previous arrow position.
		arrowLeft = new Path();  
		arrowLeft.moveTo(offsetX + minWidth, editorPaneRectF.top);
		arrowLeft.lineTo(offsetX + minWidth, editorPaneRectF.bottom);
		arrowLeft.lineTo(offsetX, editorPaneRectF.top + (editorPaneRectF.height() / 2.0f));
		arrowLeft.lineTo(offsetX + minWidth, editorPaneRectF.top);
		
		offsetX += minWidth;
		float editorObjectsLeft = offsetX;
		
		// The right arrow sits 56dp plus one minWidth in from the pane's right edge.
		offsetX = editorPaneRectF.right - (56.0f * density) - minWidth;

		// Initialize page next arrow position.
		arrowRight = new Path();
		arrowRight.moveTo(offsetX, editorPaneRectF.top);
		arrowRight.lineTo(offsetX, editorPaneRectF.bottom);
		arrowRight.lineTo(offsetX + minWidth, editorPaneRectF.top + (editorPaneRectF.height() / 2.0f));
		arrowRight.lineTo(offsetX, editorPaneRectF.top);

		// Objects must stop one minWidth short of the right arrow.
		offsetX -= minWidth;
		
		// Lay out the editor objects between the paging arrows.
		initEditorObjects(editorObjectsLeft, offsetX);
		textPaint.setTextSize(26 * density);
		levelTextPaint.setTextSize(levelButtonRect.height() - (4 * density));

		// Load objects for the given level.
		loadObjects(currentFileIndex, true);
		
	}

	/**
	 * Positions the editor objects in the pane and splits them into pages.
	 *
	 * @param left the left edge of each page.
	 * @param right the right limit of each page.
	 */
	private void initEditorObjects(float left, float right) {

		float offsetX = left;
		float padding = 2.0f * density;
		
		// Index the first page index.
		editorPageOffsets.add(0);
		
		for (int i = 0; i < editorObjects.size(); ++i) {
			
			ShmupObject tmpShmupObject = editorObjects.get(i);
			tmpShmupObject.bitmap = getBitmap(editorObjects.get(i));
			
			// Vertically centered in the pane.
			tmpShmupObject.yUnscaledSpawn = editorPaneRectF.top + ((editorPaneRectF.height() - tmpShmupObject.bitmap.getHeight()) / 2.0f);

			// If width is less than the minimum width (justify to the center).
			if (tmpShmupObject.bitmap.getWidth() < minWidth) {
				tmpShmupObject.xUnscaledSpawn = offsetX + ((minWidth - tmpShmupObject.bitmap.getWidth()) / 2.0f);
				offsetX += minWidth;
			}
			// Justify left.
			else {
				tmpShmupObject.xUnscaledSpawn = offsetX;
				offsetX += tmpShmupObject.bitmap.getWidth() + padding;
			}
			
			// If the new offset is out of the acceptable range, then page...
			if (offsetX + minWidth > right) {
				offsetX = left;
				editorPageOffsets.add(i + 1);
			}

		}
		
		// Index the end of the last page.
		editorPageOffsets.add(editorObjects.size());
		
		// Initialize start editor offset.
		editorObjectsStartOffset = editorPageOffsets.get(0);
		
		// Initialize end editor offset.
		if (editorPageOffsets.size() > 1) {
			editorObjectsEndOffset = editorPageOffsets.get(1);
		}

	}

	@Override
	public void destroy() {
		saveObjects();
	}

	/**
	 * Both destroy() and the manager's mode switch call this. Sorting and counting run before the
	 * write.
	 */
	public synchronized void saveObjects() {

		// Only save once all objects are initialized; unsorted objects must not be saved.
    	if (areAllObjectsInitialized) {
    		sortObjects();
        	configureLevelMarkers();
    		saveObjects(objects);
    	}
	}

	/**
	 * Request to sort the objects from top to bottom for printing.
	 */
	private void sortObjects() {
		// Descending yUnscaledSpawn, so the largest y is written first. Collections.sort is
		// stable, so equal y values keep their order.
		Collections.sort(objects, 
	            new Comparator<ShmupObject>() {
					public int compare(ShmupObject object1, ShmupObject object2) {
						return (object1.yUnscaledSpawn < object2.yUnscaledSpawn ) ? 1
								: (object1.yUnscaledSpawn > object2.yUnscaledSpawn ) ? -1
										: 0;						
					}
		        }
		);
	}
	
	/**
	 * Requests the level builder configure level markers to their default state.
	 */
	private void configureLevelMarkers() {

		ShmupObject tmpObject = null;
		goodObjectCount = 0;
		
		for (int i = 0; i < objects.size(); ++i) {
			tmpObject = objects.get(i);
			if (tmpObject.isGood) {
				// init() runs before spawnIterations is read. A semicircle emitter with 4
				// iterations adds 5.
				if (tmpObject.type == ShmupObject.ShmupObjectType.EMITTER_SEMI_CIRCLE) {
					tmpObject.init(xScale, yScale);
					goodObjectCount += tmpObject.spawnIterations + 1;
				}
				else {
					++goodObjectCount;
				}
			}
		}
	}

	
	/**
	 * Writes all the ShmupObjects serialized to JSON format to the current level file.
	 * 
	 * Serializes in the format:
	 * 
	 *  { "GOOD_OBJECT_COUNT" : <int>, "OBJECTS_ARRAY" : [ < array of JSONObjects > ]  }
	 * 
	 * @param objects The list of ShmupObjects to be saved.
	 */
	private void saveObjects(ArrayList<ShmupObject> objects) {

		System.err.println("Printing objects...");

		JSONArray shmupObjectArray = new JSONArray();

		for (int i = 0; i < objects.size(); ++i) {

			// A failing object is skipped and the rest are still saved. It is still counted in
			// goodObjectCount.
			try {
				ShmupObject o = objects.get(i);
				shmupObjectArray.put(o.toJSONObject(xScale, yScale));

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		try {

			JSONObject mainObject = new JSONObject();

			mainObject.put(JSON_KEYS.GOOD_OBJECT_COUNT, goodObjectCount);

			mainObject.put(JSON_KEYS.OBJECTS_ARRAY, shmupObjectArray);
			shmupFiles[currentFileIndex].createNewFile();
			// A non-append FileWriter replaces the whole file.
			FileWriter fw = new FileWriter(shmupFiles[currentFileIndex]);

			fw.write(mainObject.toString());
			fw.flush();
			fw.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gets the current file index.
	 * 
	 * @return the current file index.
	 */
	public int getCurrentFileIndex() {
		return currentFileIndex;
	}

	public boolean onLongPress(MotionEvent e) {
		
		boolean isConsumed = false;
		
		// Check if clearing objects.
		if (!isConsumed && isRectangleTouched(clearButtonRect, e)) {
			// Clearing takes effect immediately; it is not deferred to process().
			objects.clear();
			isConsumed = true;
		}
		
		// Check if requesting the next level page.
		if (!isConsumed && !requestNextLevel && isRectangleTouched(levelButtonRect, e)) {
			requestNextLevel = true;
			isConsumed = true;
		}
		
		return isConsumed;
	}


	public boolean onTouchEvent(MotionEvent event) {
		
		boolean isConsumed = false;
		
		// Handle various actions to trigger movements.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			
			// New touches are ignored until draw() has processed a pending clone, drag or removal.
			if (objectToClone != null || focusedObject != null || objectToRemove != null) {
				return isConsumed;
			}
			
			// Check to see if touching an editor object.
			for (int i = editorObjectsStartOffset; i < editorObjectsEndOffset && i < editorObjects.size(); ++i) {
				float xHit = editorObjects.get(i).xUnscaledSpawn;
				float hitWidth = editorObjects.get(i).bitmap.getWidth();
				// A narrow object's hit box is its minWidth slot. For example, a 20-wide bitmap at
				// x 365 with minWidth 50 gives xHit = 365 + 10 - 25 = 350.
				if (editorObjects.get(i).bitmap.getWidth() < minWidth) {
					xHit = editorObjects.get(i).xUnscaledSpawn + (editorObjects.get(i).bitmap.getWidth() / 2.0f) - (minWidth / 2.0f);
					hitWidth = minWidth;
				}
				if (isRectangleTouched(xHit, 
						editorPaneRectF.top,
						hitWidth, 
						editorPaneRectF.bottom, 
						event)) {
					objectToClone  = editorObjects.get(i);
					isConsumed = true;
					break;
				}
			}
			if (!isConsumed) {
				// Check if touching another object currently on the screen.
				for (int i = 0; i < objects.size(); ++i) {
					ShmupObject tmpObject = objects.get(i);
					// Subtract yTranslate to compare in screen coordinates.
					if (isRectangleTouched(tmpObject.xUnscaledSpawn, 
							tmpObject.yUnscaledSpawn - yTranslate, 
							tmpObject.bitmap.getWidth(), 
							tmpObject.bitmap.getHeight(), 
							event)) {
						focusedObject = tmpObject;
						isConsumed = true;
						break;
					}
				}
			}
			// A window drag starts whenever nothing was picked up, even if a button below is then
			// hit.
			if (!isConsumed) {
				isDraggingWindow = true;
				yDrag = event.getY();
			}
			
			// See if clearing objects.
			if (!isConsumed && isRectangleTouched(clearButtonRect, event)) {
				// On ACTION_DOWN this only vibrates; the clear and level buttons act on long
				// press.
				vibrator.vibrate(250);
				isConsumed = true;
			}
			
			// See if toggling snap to grid.
			if (!isConsumed && isRectangleTouched(gridButtonRect, event)) {
				isSnapToGrid = !isSnapToGrid;
				isConsumed = true;
			}
			
			// See if toggling to the next level.
			if (!isConsumed && !requestNextLevel && isRectangleTouched(levelButtonRect, event)) {
				vibrator.vibrate(250);
				isConsumed = true;
			}
			
			// Try to page to the previous editor objects sub-list.
			if (!isConsumed) {
				RectF arrowLeftRectF = new RectF();
				arrowLeft.computeBounds(arrowLeftRectF, true);
				if (isRectangleTouched(arrowLeftRectF, event)) {
					getPreviousEditorObjectsPage();
					isConsumed = true;
				}
			}
			
			// Try to page to the next editor objects sub-list.
			if (!isConsumed) {
				RectF arrowRightRectF = new RectF();
				arrowRight.computeBounds(arrowRightRectF, true);
				if (isRectangleTouched(arrowRightRectF, event)) {
					getNextEditorObjectsPage();
					isConsumed = true;
				}
			}
			
			break;
			
		case MotionEvent.ACTION_UP:
			
			if (focusedObject != null) {
				// Remove the object if dragged into the editor region.
				if (editorPaneRectF.contains(focusedObject.xUnscaledSpawn, focusedObject.yUnscaledSpawn - yTranslate)) {
					objectToRemove = focusedObject;
				}
				focusedObject = null;
			}
			// A pane tap released before the next frame places nothing.
			objectToClone = null;
			isDraggingWindow = false;
			
			break;
			
		case MotionEvent.ACTION_MOVE:
			
			// Drag an object along the screen until "UP" releases it.
			if (focusedObject != null) {
				focusedObject.xUnscaledSpawn = event.getX();
				focusedObject.yUnscaledSpawn  = yTranslate + event.getY();
				if (isSnapToGrid) {
					float gridSize = 25.0f * density;
					// Floors to the grid, then centers the bitmap on that point. For example, grid
					// 50 at x 137 gives 100, and a 40-wide bitmap ends at 80. Negative y snaps
					// toward zero because % keeps the sign, so -130 becomes -100.
					focusedObject.xUnscaledSpawn -= focusedObject.xUnscaledSpawn % gridSize;
					focusedObject.xUnscaledSpawn -= focusedObject.bitmap.getWidth() / 2.0f;
					focusedObject.yUnscaledSpawn -= focusedObject.yUnscaledSpawn % gridSize;
					focusedObject.yUnscaledSpawn -= focusedObject.bitmap.getHeight() / 2.0f;
				}
				
				// Check for boundaries.
				if (focusedObject.xUnscaledSpawn + focusedObject.bitmap.getWidth() > surfaceRect.width()) {
					focusedObject.xUnscaledSpawn = surfaceRect.width() - focusedObject.bitmap.getWidth();
				}
				
				isConsumed = true;
			}
			else if (isDraggingWindow) {
				// Moving the finger down by 30 lowers yTranslate by 30. The clamp keeps it from
				// rising above 0. This branch returns false.
				yDrag -= event.getY();
				yTranslate += yDrag;
				if (yTranslate > 0) {
					yTranslate = 0;
				}
				yDrag = event.getY();
			}
			break;
		}
		
		return isConsumed;
	}
	
	/**
	 * Gets the amount of distance this editor has translated it's shmup objects.
	 * 
	 * @return The distance the shmup objects were translated by.
	 */
	public float getTranslateDistance() {
		// Positive, since yTranslate is never above 0.
		return -yTranslate;
	}

}
