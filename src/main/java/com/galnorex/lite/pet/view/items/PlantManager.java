package com.galnorex.lite.pet.view.items;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.control.PetEventManager.Location;
import com.galnorex.lite.pet.control.VibratorManager;
import com.galnorex.lite.pet.model.cloud.DatabaseMarshaller;
import com.galnorex.lite.pet.model.items.ItemBean.ITEM_DRAW_STATE;
import com.galnorex.lite.pet.model.items.PlantBean;
import com.galnorex.lite.pet.model.items.PlantBean.PlantStates;
import com.galnorex.lite.pet.model.items.PlantBean.SproutTypes;
import com.galnorex.lite.pet.model.items.resources.PlantResources.FruitStates;
import com.galnorex.lite.pet.view.PetView;
import com.galnorex.lite.pet.view.environment.scenes.SceneManager;
import com.galnorex.lite.pet.view.inventory.InventoryManager;
import com.galnorex.lite.pet.view.pet.PetManager;

/**
 * Class that controls all of the logic for rendering and interaction
 * for sprouts, plants, and fruits on the PetView. 
 *
 */
public class PlantManager extends ItemManager {

	/** Holds the current bitmap for Meadow sprouts */
	private Bitmap sproutBitmap = null;
	
	/** Holds the current bitmap for Meadow plants */
	public Bitmap plantBitmap = null;
	
	/** Holds the cached fruit bitmaps, one slot per fruit state */
	private Bitmap[] cachedBitmaps = new Bitmap[FruitStates.values().length];
	
	/** Holds the current bitmap for Meadow clover patches */
	private Bitmap cloverBitmap = null;

	/** Holds the current bitmap for Meadow rock mounds */
	private Bitmap rockMoundBitmap = null;

	/**
	 * Used here only to test whether a dragged fruit is over the awake pet.
	 */
	private PetManager petManager = null;
	
	/** Screen density */
	private float density = 1f;
	
	/** Holds the sprites matrix */
	private Matrix matrix = new Matrix();
	
	/** Tools for drawing */
	private Paint paint = new Paint();
	
	/** Temp variables for this class */
	private float tempWidth = 0f;
	private float tempTouchWidth = 0f, tempTouchHeight = 0f;
	private float tempTouchX = 0f, tempTouchY = 0f;
	/**
	 * Overwritten with the drop bounds bottom before each read in drawPlants.
	 */
	private float yBottom = 320f;
	
	/** Temp variables for this class */
	private PlantBean tempPlantBean = null;
	private Bitmap tempBitmap = null;
	
	/**
	 * Sprout, plant and clover bitmaps load here. The rock mound loads on first use through
	 * loadRockMoundBitmap.
	 */
	public PlantManager(Context context, InventoryManager inventoryManger, PetManager petManager, VibratorManager vibratorManager) {
		super(context, inventoryManger);
		this.petManager = petManager;
		
        // load the sprout, plant and clover bitmaps
        sproutBitmap = loadBitmap(R.drawable.sprout);
        plantBitmap = loadBitmap(R.drawable.plant);
        cloverBitmap = loadBitmap(R.drawable.clover_patch);
        
        // Filtering and anti-aliasing smooth the rotated and scaled bitmaps drawn with this paint.
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);
        
        for(int i = 0; i < cachedBitmaps.length; i++){
        	cachedBitmaps[i] = null;
        }
	}
	
    /**
     * Randomize a sprout location
     */
	private void randomizeSproutLocation(PlantBean plantBean, Rect spawnRectangle){
    	
    	// Nothing happens for a null bean, a null rect, or a rect of zero or negative size, so the
    	// bean keeps its old coordinates.
    	if (plantBean == null || spawnRectangle == null ||
    		spawnRectangle.height() <= 0 || spawnRectangle.width() <= 0){
    		return;
    	}
    	
    	float spawnWidth = spawnRectangle.width();
    	
    	//choose our default sprout bitmap
    	Bitmap referenceBitmap = sproutBitmap;
    	
    	//check the sprout type
    	switch(plantBean.fruitState.sproutType){
    	case MOSS_MOUND:
    		referenceBitmap = cloverBitmap;
    		break;
    	case ROCK_MOUND:
    		loadRockMoundBitmap();
    		referenceBitmap = rockMoundBitmap;
    		break;
    	case GREEN_SPROUT:
    	default:
    		//ignore
    		break;
    	}
    	
    	if (referenceBitmap != null){
    	
    		// The vertical range uses the height of the sprout-type bitmap, so y lies between the
    		// rect's top and bottom, both raised by that height. Example: top 200, bottom 300,
    		// height 30 gives y from 170 up to 270.
    		float yMin = spawnRectangle.top - referenceBitmap.getHeight();
    		float yMax = spawnRectangle.bottom - referenceBitmap.getHeight();

    		switch(plantBean.fruitState.sproutType){
    		case GREEN_SPROUT:
    			referenceBitmap = plantBitmap;
    			if (referenceBitmap == null){
    				return;
    			}
    			//DO NOT break here - fall through so we get the correct X coordinate for the type.
    		case MOSS_MOUND:
    		case ROCK_MOUND:
    		default:
                // For green sprouts the width comes from the plant bitmap, so the grown plant
                // fits. Example: left 0, width 400, bitmap width 50, density 2 gives x from -70 up
                // to 330, and any value at or below left is clamped to left.
                float x = spawnRectangle.left + (float)(Math.random() * spawnWidth) - referenceBitmap.getWidth() - 10f * density;
                if (x <= spawnRectangle.left ) x = spawnRectangle.left;
                plantBean.setX( x);
                break;
    		}
            float y = yMin + ((float)Math.random() * (yMax - yMin));
            plantBean.setY( y);
        
            switch(plantBean.fruitState.sproutType){
            case MOSS_MOUND:
            case ROCK_MOUND:{
                //check for intersection
            	referenceBitmap = cloverBitmap;
            	if (plantBean.fruitState.sproutType == SproutTypes.ROCK_MOUND){
            		loadRockMoundBitmap();
            		referenceBitmap = rockMoundBitmap;
            	}
    			RectF intersectRect = new RectF(plantBean.x, plantBean.y, plantBean.x + referenceBitmap.getWidth(),
            			plantBean.y + referenceBitmap.getHeight());
            	// Mound types are checked against sprouts and pluckable plants in the same
            	// location. On overlap this bean takes the other bean's y so both sit on one line.
            	// Both test boxes use this bean's bitmap size, and the other bean's top is raised
            	// by its fruit bitmap height when it has one.
            	for(int i = 0; i < PetEventManager.getInstance().plantBeans.size(); i ++){
            		PlantBean tempBean = PetEventManager.getInstance().plantBeans.get(i);
            		if (tempBean != null && tempBean.location == plantBean.location && tempBean != plantBean){
            			switch(tempBean.plantState){
            			case SPROUT:
            			case PLUCKABLE:{
            				float yIntersect = tempBean.y;
            				if (tempBean.bitmap != null){
            					yIntersect -= tempBean.bitmap.getHeight();
            				}
    	       		    		if (intersectRect.intersects(tempBean.x, yIntersect, 
    	       		    				tempBean.x + referenceBitmap.getWidth(),
    	       		    				tempBean.y + referenceBitmap.getHeight())){
    	           		    		plantBean.y = tempBean.y;
    	       		    		}
            				break;
            			}
            			default:
            				//ignore
            				break;
            			}
            		} 
            	}
                break;
            }
            default:
            	//no intersection detection
            	break;
            }
    	}
            
    }

    private void loadRockMoundBitmap(){
    	// Load the rock mound bitmap if it has not been loaded yet.
        if (rockMoundBitmap == null){
        	rockMoundBitmap = loadBitmap(R.drawable.plant_rock_mound);
        }    	
    }

	/**
	 * Render interface
	 */
	public void drawPlants(Canvas canvas, float pitch, boolean isForeground, SceneManager currentScene){
			
		// With isForeground false this draws sprouts, plants and fruit still on the stem. With
		// true it draws plucked and dropped fruit, which may move or be removed from the list.
		for(int i = 0; i < PetEventManager.getInstance().plantBeans.size(); i ++){
			
			tempPlantBean = PetEventManager.getInstance().plantBeans.get(i);
			
			// Beans from other scenes are skipped entirely, so their animations do not advance.
			if (tempPlantBean != null && tempPlantBean.location == currentScene.sceneType){
				
				//draw anything in the background
				if (!isForeground){
					
					switch(tempPlantBean.getPlantState()){
					
                    case SPROUT:
                    	//determine the sprout bitmap
                    	switch (tempPlantBean.fruitState.sproutType){
                    	case MOSS_MOUND:
                    		tempBitmap = cloverBitmap;
                    		break;
                    	case ROCK_MOUND:
                    		loadRockMoundBitmap();
                    		tempBitmap = rockMoundBitmap;
                    		break;
                    	default:
                    		tempBitmap = sproutBitmap;
                    		break;
                    	}
                    	
                        // A negative x or a y at or below 0 marks an unplaced bean (load sets -1),
                        // as does any position off the canvas. Such beans get a new random spot
                        // before drawing.
                        if (tempPlantBean.x < 0 || tempPlantBean.y <= 0 ||
                            tempPlantBean.x >= canvas.getWidth() || tempPlantBean.y >= canvas.getHeight()){
                            randomizeSproutLocation(tempPlantBean, currentScene.getObjectPlacementBounds());
                        }
                        canvas.drawBitmap(tempBitmap, tempPlantBean.x,
                        		tempPlantBean.y, paint);
                    	break;
                    case PLUCKABLE:
                        if (tempPlantBean.x < 0 || tempPlantBean.y <= 0 ||
                            tempPlantBean.x >= canvas.getWidth() || tempPlantBean.y >= canvas.getHeight()){
                            randomizeSproutLocation(tempPlantBean, currentScene.getObjectPlacementBounds());
                        }
                        
                    	switch (tempPlantBean.fruitState.sproutType){
                    	case MOSS_MOUND:
                    	case ROCK_MOUND:
                    	{
                    		if (tempPlantBean.bitmap == null) {
                    			loadFruitBitmap(tempPlantBean, currentScene.getObjectPlacementBounds());
	                        }
	                        // The fruit is drawn before the mound, so the mound bitmap covers its
	                        // lower part and the fruit looks set into the clover or rocks.
	                        canvas.drawBitmap(tempPlantBean.bitmap, 
	                        		tempPlantBean.x + tempPlantBean.stemXCoordinate,
	                        		tempPlantBean.y + tempPlantBean.stemYCoordinate, paint);
	                        if (tempPlantBean.fruitState.sproutType == SproutTypes.MOSS_MOUND){
	                        	tempBitmap = cloverBitmap;
	                        } else {
	                        	tempBitmap = rockMoundBitmap;
	                        }
                    		break;
                    	}
                    	default:
	                    	// Plain plants draw only the plant here. Their fruit is drawn later in
	                    	// the second switch, on top of the stem.
	                    	tempBitmap = plantBitmap;
	                    	break;
                    	}
                		canvas.drawBitmap(tempBitmap, tempPlantBean.x, tempPlantBean.y, paint);
                    	break;
                    default:
                    	//ignore all other cases
                    	break;
					}
					
				}
				
                //check if we need to set up the fruit image to be thrown or eaten
                if (tempPlantBean.getPlantState().ordinal() > PlantStates.SPROUT.ordinal() && tempPlantBean.bitmap == null){
                    //we don't have a fruit bitmap yet so get one
                    loadFruitBitmap(tempPlantBean, currentScene.getObjectPlacementBounds());
                    //make sure our coordinates are valid
                    validateCoordinates(tempPlantBean, canvas.getWidth(), canvas.getHeight(), currentScene.getObjectPlacementBounds(),
                    		currentScene.getObjectDropBounds());
                }

                switch(tempPlantBean.getPlantState()){
                case PLUCKABLE:
                    //the plant is rendered in the background so we don't
                    //have to worry about re-drawing the pet and give the impression
                    //that the fruit is on the ground
                	
                	if (!isForeground){
                		//determine if the pluckable garden item is part of the background
                		switch (tempPlantBean.fruitState.sproutType){
                		case MOSS_MOUND:
                		case ROCK_MOUND:
                			//ignore
                			break;
                		default:
                			//we are a fruit attached to a stem then
		                    //we have to draw the plant offset by stem coordinates
		                    canvas.save();
		                    // Stem offsets were already scaled by density in loadFruitBitmap for
		                    // this sprout type.
		                    canvas.translate(tempPlantBean.x + tempPlantBean.stemXCoordinate, tempPlantBean.y + tempPlantBean.stemYCoordinate);
		                    // Pitch is folded into the range -90 to 90 so the fruit never swings
		                    // upside down. Example: 120 becomes 60 and -120 becomes -60.
		                    if (pitch > 90){
		                        pitch = (-1f) * (pitch - 180f);
		                    }else if (pitch < -90){
		                        pitch = (-1f) * (180f + pitch);
		                    }
		                    //rotate the fruit based on what is loaded since they are all in different locations
		                    canvas.rotate(pitch, tempPlantBean.rotateXCoordinate, tempPlantBean.rotateYCoordinate);
		                    //draw offset by stem x and y coordinates
		                    canvas.drawBitmap(tempPlantBean.bitmap, matrix, paint);
		                    canvas.restore();
		                    break;
                		}
                	}
                    break;
                case PLUCKED:
                case DROPPED:{
                	
                	if (isForeground){ //only draw we are in the foreground
	                    //the plant is being dropped or thrown
	                    //so we render it above the foreground and
	                    //special draw state handling
	                    switch(tempPlantBean.drawState){
	                    case DEFAULT_DRAW_STATE:
	                        // At rest the fruit is pinned every frame so its bottom edge sits on
	                        // the drop bounds bottom.
	                        tempPlantBean.y = currentScene.getObjectDropBounds().bottom - tempPlantBean.bitmap.getHeight();
	                        canvas.drawBitmap(tempPlantBean.bitmap, tempPlantBean.x, tempPlantBean.y, paint);
	                        break;
	                    case USER_CONTROLLED:{
	                        canvas.drawBitmap(tempPlantBean.bitmap, tempPlantBean.x, tempPlantBean.y, paint);
	                        break;
	                    }
	                    case DROPPED:{
	                        //make sure the item doesn't go too far off the right screen
	                        tempWidth = tempPlantBean.bitmap.getWidth();
	                        if (tempPlantBean.x + tempWidth > objectDropRightBounds){
	                            tempPlantBean.x = objectDropRightBounds - tempWidth;
	                        }
	                        //make sure the item doesn't go too far off the left screen
	                        if (tempPlantBean.x < objectDropLeftBounds){
	                            tempPlantBean.x = objectDropLeftBounds;
	                        }

	                        canvas.save();
	                        
	                        if (tempPlantBean.fruitState == FruitStates.NIGHTINGALE_FEATHER){
	                            // The feather falls 2 * density per frame (4 pixels at density 2)
	                            // and turns 5 degrees each frame until its bottom reaches the drop
	                            // bounds bottom.
	                            tempPlantBean.y += (2.0f * density);
	                            yBottom = currentScene.getObjectDropBounds().bottom;
	                            tempPlantBean.droppedY = tempPlantBean.y;
	                            
	                            if (tempPlantBean.droppedY >= yBottom - tempPlantBean.bitmap.getHeight()){
	                            	//the animation has finished
	                                tempPlantBean.drawState = ITEM_DRAW_STATE.DEFAULT_DRAW_STATE;
	                            }
	                        
	                            canvas.translate(tempPlantBean.x, tempPlantBean.y);
	                            //update the rotation
	                            tempPlantBean.motionRotationDegrees += 5f;
	                            canvas.rotate(tempPlantBean.motionRotationDegrees, 
	                                          tempPlantBean.bitmap.getWidth()/2,
	                            	tempPlantBean.bitmap.getHeight()/2);
	                        }else{
	                            //make the fruits rain into the grass
	                            tempPlantBean.y += tempPlantBean.velocityDelta;

	                            yBottom = currentScene.getObjectDropBounds().bottom; 
	                        
	                            //grow the droppedY coordinate on a parabolic curve
	                            if (tempPlantBean.velocityDelta > 0.0f && tempPlantBean.y >= yBottom - tempPlantBean.bitmap.getHeight()){
	                                // Positive velocityDelta means falling. On reaching the ground
	                                // the fruit is sent back up at 80 * density, and droppedY, the
	                                // height it rises to before turning, moves halfway to the
	                                // ground. Example: droppedY 100, yBottom 300, bitmap height 40
	                                // gives peaks of 200, 250, then 275, which reaches 260 and
	                                // ends the bounce.
	                                tempPlantBean.velocityDelta = -80f * density;
	                                //we hit the ground so grow the droppedY coordinate by half of the distance
	                                //to the yBottom on a parabolic curve
	                                tempPlantBean.droppedY = tempPlantBean.droppedY+((yBottom - tempPlantBean.droppedY)/2.0f);
	                                        
	                                if (tempPlantBean.droppedY >= yBottom - tempPlantBean.bitmap.getHeight()){
	                                    //reset the draw state
	                                    tempPlantBean.drawState = ITEM_DRAW_STATE.DEFAULT_DRAW_STATE;
	                                }
	                                //perform the transparent translate so we can poke out of the grass so it looks like it falls into the grass
	                                tempPlantBean.transparentTranslate = -10f;
	                                // The fruit snaps to ground level, so it is never drawn below
	                                // the drop bounds.
	                                tempPlantBean.y = yBottom - tempPlantBean.bitmap.getHeight();
	                            }else if (tempPlantBean.velocityDelta < 0.0f && tempPlantBean.y < tempPlantBean.droppedY){
	                                //this is where the items pops out of the grass
	                                tempPlantBean.velocityDelta = 80f * density;
	                                //perform the transparent translate so we can pop out of the grass
	                                tempPlantBean.transparentTranslate = 10f;
	                            }
	                        
	                            //perform the motion blur effect each time the bitmap is sprited while in this
	                            //state
	                            if (tempPlantBean.motionBlurBitmap == null){
	                            	//surface is black so create an Inner motion blur
	                            	tempPlantBean.motionBlurBitmap = tempPlantBean.bitmap;
	                            	// Created once per bean and reused: a black copy with an inner
	                            	// blur as wide as the bitmap, drawn under the fruit at the
	                            	// same spot.
	                            	tempPlantBean.motionBlurPaint = new Paint();
	                            	tempPlantBean.motionBlurPaint.setColor(Color.BLACK);
	                            	tempPlantBean.motionBlurPaint.setFilterBitmap(true);
	                            	tempPlantBean.motionBlurPaint.setMaskFilter(new BlurMaskFilter(tempPlantBean.bitmap.getWidth(), BlurMaskFilter.Blur.INNER));
	                            }
	                            canvas.translate(tempPlantBean.x, tempPlantBean.y);
	                            canvas.drawBitmap(tempPlantBean.motionBlurBitmap, new Matrix(), tempPlantBean.motionBlurPaint);
	                            // The real bitmap is then offset by transparentTranslate, -10 just
	                            // after landing and +10 while rising, so the fruit is shifted
	                            // against its dark copy.
	                            canvas.translate(0f, tempPlantBean.transparentTranslate);
	                        }

	                        // matrix is never changed in this class, so the bitmap draws at the
	                        // translated origin.
	                        canvas.drawBitmap(tempPlantBean.bitmap, matrix, paint);
	                        canvas.restore();
	                        break;
	                    }
	                    case FLYING:{
	                        canvas.save();
	                        // Flying fruit has no gravity. It keeps its fling step until it leaves
	                        // the canvas or cancelFlying stops it.
	                        tempPlantBean.x += tempPlantBean.motionVectorX;
	                        tempPlantBean.y += tempPlantBean.motionVectorY;
	                        canvas.translate(tempPlantBean.x, tempPlantBean.y);
	                        //update the rotation
	                        tempPlantBean.motionRotationDegrees += 5f;
	                        canvas.rotate(tempPlantBean.motionRotationDegrees, 
	                                      tempPlantBean.bitmap.getWidth()/2,
	                        	tempPlantBean.bitmap.getHeight()/2);
	                        canvas.drawBitmap(tempPlantBean.bitmap, matrix, paint);
	                        canvas.restore();
	                        break;
	                    }
	                    default:
	                        break;
	                    }
	                
	                    // Every moving state except one heading to inventory is removed once it is
	                    // fully outside the canvas. The event changes the list, so the index steps
	                    // back to avoid skipping the bean that moves into this slot.
	                    if (tempPlantBean.drawState != ITEM_DRAW_STATE.TRANSITIONING_TO_INVENTORY){
	                    	//make sure the item slides off of the surface eventually
	                    	if (tempPlantBean.x + tempPlantBean.bitmap.getWidth() < 0 ||
	                    		tempPlantBean.x > canvas.getWidth() ||
	                			tempPlantBean.y + tempPlantBean.bitmap.getHeight() < 0 ||
	                			tempPlantBean.y > canvas.getHeight()){
	                			//we are out of bounds so broadcast our event via the event manager
	                			PetEventManager.getInstance().onPlantThrownOrEatenEvent(tempPlantBean);
	                			
	                			//decrement the cursor since the list has been modified
	                			i--;
	                			if (i < -1){
	                				i = -1;
	                			}
	                		}
	                	}
                	}
                    break;
                }
                default:
                    break;
                }				
			} 
		}
		
	}
	
	/**
	 * Only beans without a valid position are placed. plantBean must not be null.
	 */
	public void onPlantEvent(PlantBean plantBean, SceneManager currentScene){
		
		//random a new sprout on the meadow surface
		if (currentScene != null && (plantBean.x < 0 || plantBean.y <= 0)){
			randomizeSproutLocation(plantBean, currentScene.getObjectPlacementBounds());
		}
	}
	
    private void loadFruitBitmap(PlantBean plantBean, Rect objectPlacementBounds){
        
    	// Cache slots are indexed by fruit ordinal, so every bean with the same fruit shares one
    	// bitmap instance.
    	int fruitOrdinal = plantBean.fruitState.ordinal();
    	
    	// check if our bitmap is cached - if it is then only load the bitmap
    	// if we don't already have one cached
    	if (cachedBitmaps[fruitOrdinal] == null){
    		//load the fruit stored for this plant type
    		cachedBitmaps[fruitOrdinal] = loadBitmap(plantBean.fruitState.getDrawableId());
    	}
    	
    	//set the bitmap and the associated coordinates
        plantBean.bitmap = cachedBitmaps[fruitOrdinal];
        // Rotation pivots are reassigned from the fruit state on every call, so the density
        // scaling below does not compound when this runs again.
        plantBean.rotateXCoordinate = plantBean.fruitState.rotateXCoordinate;
        plantBean.rotateYCoordinate = plantBean.fruitState.rotateYCoordinate;
        
        //set the associated stem coordinates based on the current fruit
        switch (plantBean.fruitState){
        // Stem offsets here are in unscaled pixels. Non-mound sprout types scale them by density
        // below, and mound types replace them entirely.
        case STRAWBERRY:
            plantBean.stemXCoordinate = (26 + 8);
            plantBean.stemYCoordinate = 5;
            break;
        case CHERRIES:
            plantBean.stemXCoordinate = (26 + 8);
            plantBean.stemYCoordinate = 5;
            break;
        case EGGPLANT:
            plantBean.stemXCoordinate = (34 + 8);
            plantBean.stemYCoordinate = 8;
            break;
        case HOTDOG:
            plantBean.stemXCoordinate = (28 + 8);
            plantBean.stemYCoordinate = 9;
            break;
        case MANGOSTEEN:
            plantBean.stemXCoordinate = (26 + 8);
            plantBean.stemYCoordinate = 6;
            break;
        case SQUIRREL:
            plantBean.stemXCoordinate = (32 + 8);
            plantBean.stemYCoordinate = 6;
            break;
        case PUMPKIN:
            plantBean.stemXCoordinate = 24;
            plantBean.stemYCoordinate = 6;
            break;
        case BUTTERNUT_SQUASH:
            plantBean.stemXCoordinate = (38 + 8);
            plantBean.stemYCoordinate = 4;
            break;
        case EBI_NIGIRI:
            plantBean.stemXCoordinate = (15 + 8);
            plantBean.stemYCoordinate = 7;
            break;
        case EBI_NIGIRI_ROTTEN:
            plantBean.stemXCoordinate = 15 + 8;
            plantBean.stemYCoordinate = 7;
            break;
        case HALLOWEEN_PUMPKIN:
            plantBean.stemXCoordinate = 24;
            plantBean.stemYCoordinate = 6;
            break;
        case HALLOWEEN_EYEBALL:
            plantBean.stemXCoordinate = 27 + 8;
            plantBean.stemYCoordinate = 8;
            break;
        case TURKEY:
            plantBean.stemXCoordinate = (27 + 8);
            plantBean.stemYCoordinate = 4;
            break;
        case GINGERBREAD_MAN:
        case GINGERBREAD_MAN2:
            plantBean.stemXCoordinate = (27 + 8);
            plantBean.stemYCoordinate = 4;
            break;
        case HEART:
            plantBean.stemXCoordinate = (19 + 8);
            plantBean.stemYCoordinate = 4;
            break;
        case HEART_BREAK:
            plantBean.stemXCoordinate = 20 + 8;
            plantBean.stemYCoordinate = 5;
            break;
        case EARTH:
            plantBean.stemXCoordinate = (30 + 8);
            plantBean.stemYCoordinate = 4;
            break;
        case CHEESE:
            plantBean.stemXCoordinate = (22 + 8);
            plantBean.stemYCoordinate = 8;
            break;
        case PINEAPPLE:
            plantBean.stemXCoordinate = (32 + 8);
            plantBean.stemYCoordinate = 9;
            break;
        case DRAGON_FRUIT:
            plantBean.stemXCoordinate = (31 + 8);
            plantBean.stemYCoordinate = 8;
            break;
        default:
            //ignore
            break;
        }
        
    	//set the associated stem coordinates based on the current sprout type
        switch (plantBean.fruitState.sproutType){
        // The fruit is centered on the clover and its bottom is aligned with the clover's bottom.
        // Example: clover 60 by 30 with a 20 by 20 fruit gives stem x 20 and stem y 10.
        case MOSS_MOUND:
            plantBean.stemYCoordinate = cloverBitmap.getHeight() - plantBean.bitmap.getHeight();
            plantBean.stemXCoordinate = (cloverBitmap.getWidth() - plantBean.bitmap.getWidth())/2.0f;
            break;
        case ROCK_MOUND:
            loadRockMoundBitmap();
        	// The fruit on a rock mound sits 2 * density pixels above the mound's bottom edge.
        	plantBean.stemYCoordinate = rockMoundBitmap.getHeight() - plantBean.bitmap.getHeight() - (2f * density);
            plantBean.stemXCoordinate = (rockMoundBitmap.getWidth() - plantBean.bitmap.getWidth())/2.0f;
        	break;
        default:
        	//adjust the placement Y if the plant no longer fits the placement bounds
            float bottom = plantBean.y + plantBitmap.getHeight();
            if (bottom < objectPlacementBounds.top || bottom > objectPlacementBounds.bottom){
                float sproutHeightDiff = sproutBitmap.getHeight() - plantBitmap.getHeight();
                plantBean.y = plantBean.y + sproutHeightDiff;
                if (plantBean.y + plantBitmap.getHeight() < objectPlacementBounds.top)
                    plantBean.y = objectPlacementBounds.top - plantBitmap.getHeight();
            }
            // scale the rotation and stem coordinates for the display density
            plantBean.rotateXCoordinate *= density;
            plantBean.rotateYCoordinate *= density;
            plantBean.stemXCoordinate *= density;
            plantBean.stemYCoordinate *= density;
        	break;
        }
    }
    
    /**
     * Handles the notification for plant being grown
     */
    public void onPlantGrowEvent(PlantBean plantBean, SceneManager currentScene){
    	// With a null scene the bitmap stays unset, and drawPlants loads it later for any state
    	// past SPROUT.
    	if (currentScene != null){
    		loadFruitBitmap(plantBean, currentScene.getObjectPlacementBounds());
    	}
    }
    
    // Hard-coded maximum and minimum absolute fruit speeds
    public static final float MIN_ABS_FRUIT_VELOCITY = 2f;
    public static final float MAX_ABS_FRUIT_VELOCITY = 80f;
    
	/** Touch interface */
	public boolean onTouchEvent(MotionEvent e, SceneManager currentScene) {
		
		boolean consumed = false;
		
		float xt = e.getX();
		float yt = e.getY();
		
		int index = 0;
		
		// getAction is compared unmasked, so only these three actions match and every other action
		// returns false.
		switch(e.getAction()){
		case MotionEvent.ACTION_DOWN:{
			
            //check to see if we are picking up a plant item

            //find the bean from the list of plant beans
            //that intersect with us and setup the item to be user controlled
            for(index = 0; index < PetEventManager.getInstance().plantBeans.size(); index++){
                //get the next plant bean and see if our touch events hit the
                //bounds of the plant
                PlantBean plantBean = PetEventManager.getInstance().plantBeans.get(index);
                
                //skip if we are null
                if (plantBean == null || plantBean.bitmap == null || 
                	plantBean.drawState == ITEM_DRAW_STATE.TRANSITIONING_TO_INVENTORY){
                	continue;
                }

                //skip beans that are not in the current scene
                if (plantBean.location != currentScene.sceneType){
                	continue;
                }
                //test our touch coordinates for intersection
                //make sure our widths are at least the minimum touch target
                tempTouchWidth = plantBean.bitmap.getWidth();
                // Small bitmaps get at least the minimum touch target size.
                if (tempTouchWidth < PetView.MIN_TOUCH_WIDTH) tempTouchWidth = PetView.MIN_TOUCH_WIDTH;
                tempTouchHeight = plantBean.bitmap.getHeight();
                if (tempTouchHeight < PetView.MIN_TOUCH_HEIGHT) tempTouchHeight = PetView.MIN_TOUCH_HEIGHT;
                tempTouchX = plantBean.x;
                tempTouchY = plantBean.y;

                //offset the X/Y coordinates if we have a pluckable plant
                if (plantBean.getPlantState() == PlantStates.PLUCKABLE){
                    // A pluckable plant is touched where its fruit hangs on the stem, not at the
                    // plant's origin.
                    tempTouchX += plantBean.stemXCoordinate;
                    tempTouchY += plantBean.stemYCoordinate;
                }

                if (xt > tempTouchX && xt < tempTouchX + tempTouchWidth && 
                	yt > tempTouchY && yt < tempTouchY + tempTouchHeight){
                    //we have intersected with the user controllable Piskel bean
                    switch(plantBean.getPlantState()){
                    case PLUCKABLE:
                    case PLUCKED:
                    case DROPPED:
                        //set the plant as user controllable
                        //and eligible to be picked up
                        PetEventManager.getInstance().onPlantPluckedEvent(plantBean);
                        plantBean.drawState = ITEM_DRAW_STATE.USER_CONTROLLED;
                        consumed = true;
                        
                        // The break below leaves only the switch, so the index is pushed to the
                        // end to stop at the first bean hit.
                        index = PetEventManager.getInstance().plantBeans.size();
                        break;
                    default:
                    	//ignore
                    	break;
                    }

                } 
            }
			break;
		}
		case MotionEvent.ACTION_UP:{
			
            updateDropBounds(currentScene);
			
            for(index = 0; index < PetEventManager.getInstance().plantBeans.size(); index++){
                //get the next plant bean and see if our touch events hit the
                //bounds of the plant

                PlantBean plantBean = PetEventManager.getInstance().plantBeans.get(index);
                if (plantBean == null || plantBean.drawState != ITEM_DRAW_STATE.USER_CONTROLLED){
                	continue;
                }

                //set the plant as dropped to the ground or bounds of render window
                plantBean.drawState = ITEM_DRAW_STATE.DROPPED;
                // The release point becomes the first bounce peak, and the fall starts at 80 *
                // density per frame.
                plantBean.droppedX = plantBean.x;
                plantBean.droppedY = plantBean.y;

                //initialize any motion blur effects and variables
                plantBean.velocityDelta = 80f * density;
                plantBean.transparentTranslate = 10f;

                //trigger the plant dropped event only for plants
                if (plantBean.getPlantState() == PlantStates.PLUCKED){
                    // Only a PLUCKED fruit sends the dropped event and consumes the touch. The
                    // result of intersectCheck is not used here.
                    PetEventManager.getInstance().onPlantDroppedEvent(plantBean);
                    consumed = true;
                }
                
                //see if we have intersected with the inventory slot
                //to pick up the item
                intersectCheck(plantBean, plantBean.fruitState.ordinal(), e.getAction());
                
			}
			break;
		}
		case MotionEvent.ACTION_MOVE:{
			
            //find the bean from the list of plant beans
            //that are dropped and mark them as user controlled
            for(index = 0; index < PetEventManager.getInstance().plantBeans.size(); index++){
                //get the next item
                PlantBean plantBean = PetEventManager.getInstance().plantBeans.get(index);
                //skip if we are null
                if (plantBean == null || plantBean.drawState != ITEM_DRAW_STATE.USER_CONTROLLED || plantBean.bitmap == null){
                	continue;
                }
                //make sure our widths are at least the minimum touch target
                tempTouchWidth = plantBean.bitmap.getWidth();
                if (tempTouchWidth < PetView.MIN_TOUCH_WIDTH) tempTouchWidth = PetView.MIN_TOUCH_WIDTH;
                tempTouchHeight = plantBean.bitmap.getHeight();
                if (tempTouchHeight < PetView.MIN_TOUCH_HEIGHT) tempTouchHeight = PetView.MIN_TOUCH_HEIGHT;

                //render the width equidistant from the y center based on the touch event coordinates
                plantBean.x = xt - tempTouchWidth;
                plantBean.y = yt - (tempTouchHeight/2.0f);

                //don't go off the edge of the left margin
                if (plantBean.x < 0) plantBean.x = 0;
                
                switch(plantBean.getPlantState()){
                case PLUCKED:
                case DROPPED:
                    //else consume the item if it lies in the pet bounds rect
                    float touchTargetX = plantBean.x + tempTouchWidth/2.0f;
                    float touchTargetY = plantBean.y + tempTouchHeight/2.0f;
                    // Feeding is tested at the center of the touch box and only while the pet is
                    // awake.
                    if (!petManager.isSleeping && touchTargetX > petManager.petBoundsLeft && touchTargetX < (petManager.petBoundsLeft + petManager.petBoundsWidth) &&
                        touchTargetY > petManager.yCoordinate && touchTargetY < petManager.yCoordinate + petManager.petBitmap.getHeight()){
                        //we've hit the pet context bounds region so render it accordingly
                        PetEventManager.getInstance().onPlantFedEvent(plantBean);
                        consumed = true;
                    }else{
                        // Set on each matching bean, so the last bean checked decides the result.
                        consumed = intersectCheck(plantBean, plantBean.fruitState.ordinal(), e.getAction());
                    }
                    break;
                default:
                	//ignore
                	break;
                }
            }
			break;
		}
		}

		return consumed;
	}
	
	private boolean isOutOfBounds(float x, float y, int w, int h, Rect dropBounds){
		// Rect.contains is true only when the whole box lies inside a non-empty rect, and the
		// coordinates are truncated to int. An empty drop rect therefore marks every position out
		// of bounds.
		return (!dropBounds.contains( (int)x, (int)y, (int)x + w, (int)y + h));
	}

	
    /**
     * Positions are tested against the drop rect but re-placed within the spawnable rect. Sprouts
     * use the sprout bitmap size, pluckable plants the plant bitmap size, and fruit its own bitmap
     * when it has one.
     */
    private void validateCoordinates(PlantBean plantBean, int canvasWidth, int canvasHeight, Rect spawnableRectangle, Rect dropRectangle){
    	
	    if (canvasWidth > 0 && canvasHeight > 0 && spawnableRectangle != null){
	
	    	switch(plantBean.plantState){
	    	case SPROUT:{
	            if (isOutOfBounds(plantBean.x, plantBean.y, sproutBitmap.getWidth(), sproutBitmap.getHeight(), dropRectangle)){
	                randomizeSproutLocation(plantBean, spawnableRectangle);
	            }
	            break;
	    	}
	    	case PLUCKABLE:{
	            if (isOutOfBounds(plantBean.x, plantBean.y, plantBitmap.getWidth(), plantBitmap.getHeight(),dropRectangle)){
	                randomizeSproutLocation(plantBean, spawnableRectangle);
	            }
	            break;
	    	}
	    	case PLUCKED:
	    	case DROPPED:
	    	default:
	    		if (plantBean.bitmap != null){
		            if (isOutOfBounds(plantBean.x, plantBean.y, plantBean.bitmap.getWidth(), plantBean.bitmap.getHeight(), dropRectangle)){
		                randomizeSproutLocation(plantBean, spawnableRectangle);
		            }
	    		}
	    		break;
	    	}
    	}
    }

    /**
     * Callback to be invoked when the surface is created or recreated.
     */
    @Override
    public void load(Rect validSurfaceRect, float density) {
        
    	// Density must be set here before any stem, pivot or velocity scaling uses it.
    	this.density = density;
    	
        //check for restore from database flag
        if (DatabaseMarshaller.isPlantsRestoredFromDatabase){

            //set sprouts and plants to an invalid position so they get placed again
            for(int j = 0; j < PetEventManager.getInstance().plantBeans.size(); j++){

                // Sprouts and pluckable plants restored from the database are moved to -1 so
                // drawPlants places them again. Fruit keeps its stored position, and the flag is
                // cleared so this runs once per restore.
                tempPlantBean = PetEventManager.getInstance().plantBeans.get(j);
                if (tempPlantBean != null){
                    switch(tempPlantBean.getPlantState()){
                    case SPROUT:
                    case PLUCKABLE:
                        //invalidate the bounds
                        tempPlantBean.x = -1f;
                        tempPlantBean.y = -1f;
                        break;
                    default:
                    	//ignore fruits
                    	break;
                    }
                }
            }
            DatabaseMarshaller.isPlantsRestoredFromDatabase = false;
        }
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY, Location location){

        int i = 0;

        //throw the first item we find that is user controllable
        for(i = 0; i < PetEventManager.getInstance().plantBeans.size(); i++){
            PlantBean plantBean = PetEventManager.getInstance().plantBeans.get(i);
            //skip if we are null
            if (plantBean == null || plantBean.location != location || plantBean.drawState != ITEM_DRAW_STATE.USER_CONTROLLED){
                continue;
            }

            //make the object fly
            plantBean.motionVectorX = velocityX/30f;
            plantBean.motionVectorY = velocityY/30f;

            //set the draw state
            plantBean.drawState = ITEM_DRAW_STATE.FLYING;

            // Only the first user-controlled bean in the location is thrown.
            return true;
        }

        return false;

    }

    public void cancelFlying(Rect objectPlacementBounds){

        //find the a flying piskel
    	int plantCount = PetEventManager.getInstance().plantBeans.size();
        // The size is read once, so the list must not change during this loop.
        for (int i = 0; i < plantCount; i++){

            PlantBean tempPlantBean = PetEventManager.getInstance().plantBeans.get(i);
            // Each flying fruit goes back to rest at a new random spot.
            if (tempPlantBean == null || tempPlantBean.drawState != ITEM_DRAW_STATE.FLYING){
                continue;
            }

            //reset the draw state
            tempPlantBean.drawState = ITEM_DRAW_STATE.DEFAULT_DRAW_STATE;


            //randomize the location
            randomizeSproutLocation(tempPlantBean, objectPlacementBounds);
        
        }

    }


    @Override
    public boolean onLongPress(MotionEvent e, Location location) {

        for(int index = 0; index < PetEventManager.getInstance().plantBeans.size(); index++){
            //get the next sprout bean and see if our touch events hit the
            //bounds of the plant
            PlantBean plantBean = PetEventManager.getInstance().plantBeans.get(index);
            if (plantBean == null || plantBean.bitmap == null || location != plantBean.location){
            	continue;
            }
            //we have intersected with the user controllable Piskel bean
            if (plantBean.drawState == ITEM_DRAW_STATE.USER_CONTROLLED){
            	
            	// A pluckable plant becomes PLUCKED before the inventory is asked. True is
            	// returned even when the inventory refuses, and the bean then stays user
            	// controlled.
            	if (plantBean.plantState == PlantStates.PLUCKABLE){
            		plantBean.plantState = PlantStates.PLUCKED;
            	}
            	
            	// see if inventory manager accepts this item to be acquired
                if (inventoryManager.acquireItem(plantBean)){
                    plantBean.drawState = ITEM_DRAW_STATE.TRANSITIONING_TO_INVENTORY;
                }
                return true;
            } 
        }

        return false;
    }


    @Override
	public void destroy(){
        //recycle all cached bitmaps
        for(int i = 0; i < cachedBitmaps.length; i++){
        	// Null and already recycled slots are skipped. Beans share these instances, so
        	// recycling affects every bean holding one.
        	if (cachedBitmaps[i] == null || cachedBitmaps[i].isRecycled()) continue;
        	//recycle the bitmap
        	cachedBitmaps[i].recycle();
        	cachedBitmaps[i] = null;
        }
    	
        if (sproutBitmap != null){
        	sproutBitmap.recycle();
        	sproutBitmap = null;
        }
        if (plantBitmap != null){
        	plantBitmap.recycle();
        	plantBitmap = null;
        }
        if (cloverBitmap != null){
        	cloverBitmap.recycle();
        	cloverBitmap = null;
        }
        recycle(rockMoundBitmap);
		rockMoundBitmap = null;
	}

}
