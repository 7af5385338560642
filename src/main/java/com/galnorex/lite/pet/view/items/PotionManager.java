package com.galnorex.lite.pet.view.items;

import static com.galnorex.lite.pet.model.items.ItemBean.ITEM_DRAW_STATE.DEFAULT_DRAW_STATE;
import static com.galnorex.lite.pet.model.items.ItemBean.ITEM_DRAW_STATE.DROPPED;
import static com.galnorex.lite.pet.model.items.ItemBean.ITEM_DRAW_STATE.FLYING;
import static com.galnorex.lite.pet.model.items.ItemBean.ITEM_DRAW_STATE.TRANSITIONING_TO_INVENTORY;
import static com.galnorex.lite.pet.model.items.ItemBean.ITEM_DRAW_STATE.USER_CONTROLLED;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.control.PetEventManager.Location;
import com.galnorex.lite.pet.control.VibratorManager;
import com.galnorex.lite.pet.model.items.ItemBean;
import com.galnorex.lite.pet.model.items.PotionBean;
import com.galnorex.lite.pet.model.items.PotionBean.POTION_DRAW_STATE;
import com.galnorex.lite.pet.model.items.resources.PotionResources;
import com.galnorex.lite.pet.view.PetView;
import com.galnorex.lite.pet.view.components.IntersectListener;
import com.galnorex.lite.pet.view.environment.scenes.SceneManager;
import com.galnorex.lite.pet.view.inventory.InventoryManager;
import com.galnorex.lite.pet.view.pet.PetManager;

/**
 * Draws and handles touches for the potion beans held by PetEventManager. Each call only acts on
 * beans whose location matches the given scene or location.
 */
public class PotionManager extends ItemManager {
	private final int FADE_ALPHA_DELTA = 16;
	private final float MAX_ITEM_Y_OFFSET = 4f;
	private float maxItemYOffset = MAX_ITEM_Y_OFFSET;
	private PetManager petManager = null;
	
	// Used for rendering to reduce the number of created objects
	private Matrix matrix = new Matrix();
	private Paint paint = new Paint();
	private float density = 1f;
	private Rect surfaceRect = null;
	private PotionBean tempPotionBean = null;
	private float tempWidth = 0;
	private float tempTouchWidth = 0;
	private float tempTouchHeight = 0;

	private float xDistance = 480F;
	private float xPourTarget = 0f; // The end-result horizontal pour target
	private float yPourTarget = 0f; // The end-result vertical pour target

	/**
	 * One slot per potion type, indexed by ordinal. The bitmaps are shared by every bean of that
	 * type and recycled in destroy.
	 */
	private Bitmap[] cachedBitmaps = new Bitmap[PotionResources.POTION_TYPE.values().length];
	
	// ================================================================
	// Constructor
	// ================================================================
	public PotionManager(Context context, InventoryManager inventoryManger,
			PetManager petManager, VibratorManager vibratorManager) {
		super(context, inventoryManger);
		this.petManager = petManager;
		
		// setup paint options for drawing
		paint.setFilterBitmap(true);
		paint.setAntiAlias(true);
	}
	
	// ================================================================
	// Methods
	// ================================================================

	private void initializePotionBean(PotionBean bean, Rect updatedRect) {
		if ( bean != null ) {
			// attempt to use the cached bitmap
			int index = bean.potionType.ordinal();
			if ( cachedBitmaps[index] == null ) {
				cachedBitmaps[index] = loadBitmap(bean.potionType.drawableId);
			}
			
			bean.bitmap = cachedBitmaps[index];
			bean.drawState = DROPPED;
			validateXCoordinate(bean, updatedRect);
			validateYCoordinate(bean, updatedRect);
		}
	}
	
	private void validateYCoordinate(ItemBean bean, Rect updatedRect) {
		// Only a bean sitting above the bottom band is re-placed. A bean already inside the band,
		// or below it, keeps its y.
		if ( bean.y < ( updatedRect.bottom - bean.bitmap.getHeight() ) - (maxItemYOffset * density) ) {
			randomizeYCoordinate(bean, updatedRect.bottom);
		}
	}
	
	private void validateXCoordinate(ItemBean bean, Rect updatedRect) {
		if ( bean != null 
			 && bean.bitmap != null
			 && updatedRect != null ) {
			// The left clamp runs first, so a bitmap wider than the bounds ends up flush with the
			// right edge and past the left one.
			if ( bean.x < updatedRect.left ) {
				bean.x = updatedRect.left;
			}
			if ( ( bean.x + bean.bitmap.getWidth() ) > updatedRect.right ) {
				bean.x = updatedRect.right - bean.bitmap.getWidth();
			}
		}
	}
	
	private void randomizeYCoordinate(ItemBean bean, int bottom) {
		// The bitmap's bottom lands at most the offset above the given bottom edge, at a random
		// point in that range.
		bean.y = bottom - bean.bitmap.getHeight() - (maxItemYOffset * density * (float) Math.random());
	}

	public void draw(Canvas canvas, float displacementFactor, boolean isForeground, SceneManager sceneManager) {
    	for ( int i = 0 ; i < PetEventManager.getInstance().potionBeans.size(); i++ ) {
    		tempPotionBean = PetEventManager.getInstance().potionBeans.get(i);
    		if ( tempPotionBean != null && tempPotionBean.location == sceneManager.sceneType ) {
    			// A missing bitmap, or a dropped bean at negative x or at y <= 0, is treated as
    			// never placed. So y == 0 also triggers placement.
    			if ( tempPotionBean.bitmap == null || ( tempPotionBean.drawState == DROPPED && ( tempPotionBean.x < 0 || tempPotionBean.y <= 0 ) ) ) {
    				initializePotionBean(tempPotionBean, sceneManager.getObjectDropBounds());
    			}

    			// Each bean is visited in both the background and foreground passes. A continue in
    			// a case skips the intersect and off-screen checks for that pass.
    			switch( tempPotionBean.potionDrawState ) {
    				case IS_POURING:
    					if ( isForeground ) {
		    				matrix.reset();
		    				// Rotates about the top centre of the bitmap, matching the held pose,
		    				// so the pour starts where the bean was let go.
		    				matrix.preRotate(tempPotionBean.motionRotationDegrees, tempPotionBean.bitmap.getWidth() / 2f, 0f );
	            			matrix.postTranslate(tempPotionBean.x, tempPotionBean.y);
	            			paint.setAlpha(tempPotionBean.alpha);
	    					canvas.drawBitmap(tempPotionBean.bitmap, matrix, paint);		
	    					// The paint is shared with every other draw, so its alpha must go back
	    					// to opaque.
	    					paint.setAlpha(255);
	            			
	    					// Starting at 255, alpha falls by 16 per foreground frame and reaches
	    					// -1 after 16 frames, so the potion is discarded then.
	    					tempPotionBean.alpha -= FADE_ALPHA_DELTA;
	    					if ( tempPotionBean.alpha <= 0 ) {
	    						// this potion is done
	    						tempPotionBean.alpha = 0;
	    						PetEventManager.getInstance().onPotionDiscardEvent(tempPotionBean);
	    						// The discard removes the bean from the list, so the index is moved
	    						// back by one to reach the next bean.
	    						i--;
								continue;
	    					}
    					} else {
    						continue;
    					}
    	    			break;
    				case IS_ON_TARGET:
    					// only drawn during the background pass
						if ( !isForeground )
							canvas.drawBitmap(tempPotionBean.bitmap, tempPotionBean.x, tempPotionBean.y, paint);
    					break;
	    			default:
            			switch ( tempPotionBean.drawState ) {
            			case DROPPED:  			
                			// Ensure that we don't go past the edges of the dropping boundary (i.e. the screen
    						//      edges if edge-to-edge dropping is allowed).
                			if ( isForeground ) {
    	            			tempWidth = tempPotionBean.bitmap.getWidth();
    	            			// Right edge is clamped before the left one, so when the bitmap is
    	            			// wider than the drop range the left bound wins.
    	            			if ( tempPotionBean.x + tempWidth > objectDropRightBounds ) {
    	            				tempPotionBean.x = objectDropRightBounds - tempWidth;
    	            			}    	    					
    	            			if ( tempPotionBean.x < objectDropLeftBounds ) {
    	            				tempPotionBean.x = objectDropLeftBounds;
    	            			}		
    		    				canvas.drawBitmap(tempPotionBean.bitmap, tempPotionBean.x, tempPotionBean.y, paint);
    		    				break;
                			} else {
                				continue;
                			}
            			case USER_CONTROLLED:
            			case DEFAULT_DRAW_STATE:
                			if ( isForeground ) {
		    					matrix.reset();
	        					switch(tempPotionBean.potionType) {
	        						case EMPTY_COLLECTION_FLASK:
	        							// don't rotate this one
	        							break;
	        						default:
	    	        					// handle rotation
	        	            			matrix.preRotate(tempPotionBean.motionRotationDegrees, tempPotionBean.bitmap.getWidth() / 2f, 0f );
	        							break;
	        					}	            			
		    					// handle translation
	            				matrix.postTranslate(tempPotionBean.x, tempPotionBean.y);
			    				canvas.drawBitmap(tempPotionBean.bitmap, matrix , paint);	
		    					break;
                			} else {
                				continue;
                			}
            			case FLYING:
                			if ( isForeground ) {
	    	            		tempPotionBean.x += tempPotionBean.motionVectorX;
	    	            		tempPotionBean.y += tempPotionBean.motionVectorY;
	    	            		matrix.reset();
	    	            		// Spins 5 degrees per foreground frame about the bitmap centre
	    	            		// while following the fling vector.
	    	            		tempPotionBean.motionRotationDegrees += 5.0f;
                				matrix.preRotate(tempPotionBean.motionRotationDegrees, 
	    	        					tempPotionBean.bitmap.getWidth() / 2f,
	    	        					tempPotionBean.bitmap.getHeight() / 2);
	    	                	matrix.postTranslate(tempPotionBean.x, tempPotionBean.y);
	    	    				canvas.drawBitmap(tempPotionBean.bitmap, matrix , paint);
	    	    				break;
                			} else {
                				continue;
                			}
            			}
    					// if we need to always check our intersect
            			if ( alwaysIntersectCheck && tempPotionBean.potionType.ordinal() == alwaysCheckItemOrdinal ) {
            				intersectCheck(tempPotionBean, tempPotionBean.potionType.ordinal());
            			}
    					break;
    			}
    					
    			// Determine if our potion has moved outside of arena bounds
    			// Note: skipping this check if we are in transition to the inventory
    			if ( tempPotionBean.drawState != TRANSITIONING_TO_INVENTORY
    					&& ( ( tempPotionBean.x + tempPotionBean.bitmap.getWidth() < 0
    							|| tempPotionBean.x > canvas.getWidth() )
	    					|| ( tempPotionBean.y + tempPotionBean.bitmap.getHeight() < 0
	    							|| tempPotionBean.y > canvas.getHeight() )
	       			     ) ) {
					// Yep, let's remove the bean and step back to the next one
					PetEventManager.getInstance().onPotionDiscardEvent(tempPotionBean);
					i--;
					continue;
    			}
    		}
    	}
	}

	public boolean onTouchEvent( MotionEvent event, SceneManager sceneManager ) {
		// This event is only valid if there is a potion on the surface
		boolean eventConsumed = false;
		float xTouch = event.getX();
		float yTouch = event.getY();	
		
    	switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				// make sure the drop bounds don't shift around!
				updateDropBounds(sceneManager);
				break;
		}
    	
    	for ( int i = 0; i < PetEventManager.getInstance().potionBeans.size(); i++ ) {
        	PotionBean potionBean = PetEventManager.getInstance().potionBeans.get(i);
        	if ( potionBean != null 
        			&& potionBean.bitmap != null
        			&& potionBean.drawState != TRANSITIONING_TO_INVENTORY
           			&& potionBean.location == sceneManager.sceneType ) {

           		// Get our actual touch dimensions
           		tempTouchWidth = potionBean.bitmap.getWidth();
	    		// Small bitmaps get a minimum hit area. It grows right and down from the bean's
	    		// top-left corner.
	    		if ( tempTouchWidth < PetView.MIN_TOUCH_WIDTH )
	    			tempTouchWidth = PetView.MIN_TOUCH_WIDTH;
	    		tempTouchHeight = potionBean.bitmap.getHeight();
	    		if ( tempTouchHeight < PetView.MIN_TOUCH_HEIGHT )
	    			tempTouchHeight = PetView.MIN_TOUCH_HEIGHT;
           		
            	switch (event.getAction()) {
            		case MotionEvent.ACTION_DOWN:
            			// The first matching bean in list order takes the touch, and the method
            			// returns at once.
            			if ( xTouch > potionBean.x
            					&& xTouch < potionBean.x + tempTouchWidth
            					&& yTouch > potionBean.y
            					&& yTouch < potionBean.y + tempTouchHeight ) {
            				// If this potion was on the target, go ahead and restore the target state
            				// The user has determined that they don't want to use the potion yet
            				if ( potionBean.potionDrawState == POTION_DRAW_STATE.IS_ON_TARGET ) {
            					// Lifting a potion off the scene target turns it into an empty
            					// potion and clears the scene's target.
            					potionBean.potionDrawState = POTION_DRAW_STATE.DEFAULT;
            					potionBean.potionType = PotionResources.POTION_TYPE.EMPTY_POTION;
            					potionBean.bitmap = loadBitmap(potionBean.potionType.drawableId);
            					sceneManager.onPotionSetOnPourTarget(null);
            				}
            				potionBean.drawState = USER_CONTROLLED;
            				return true;
            			}
            			break;
            		case MotionEvent.ACTION_UP:
            			// release the grabbed potion
            			if ( potionBean.drawState == USER_CONTROLLED && surfaceRect != null ) {
            				if ( surfaceRect != null ) {
            					// A released potion drops back onto the band at the bottom of the
            					// drop bounds.
            					randomizeYCoordinate(potionBean, sceneManager.getObjectDropBounds().bottom);
            				}
            				if ( potionBean.potionDrawState == POTION_DRAW_STATE.IS_ON_TARGET ) {
            					potionBean.drawState = DEFAULT_DRAW_STATE;
            				} else {
            					potionBean.drawState = DROPPED;
            				}
            				eventConsumed = true;
            			}
            			break;
            		case MotionEvent.ACTION_MOVE:
            			// Only apply touch if this potion was grabbed
           				if ( potionBean.drawState == USER_CONTROLLED
            					// Don't listen to the touch events any longer if we're already pouring into the cup
           						&& potionBean.potionDrawState != POTION_DRAW_STATE.IS_POURING ) {

            				// Star, moon, fountain and empty potions aim at the scene target when
            				// the scene has one. Everything else aims at a point above the pet.
            				if ( sceneManager.hasPotionPourTarget ) {
            					switch(potionBean.potionType) {
        							case STAR_POTION:
        							case STAR_RESUME_POTION:
        							case STAR_ENDGAME_POTION:
        							case EMPTY_POTION:
        							case FOUTAIN_OF_YOUTH:
        							case MOON_POTION:
        								// change target to the scene target
        								xPourTarget = sceneManager.xPotionPourTarget;
                						yPourTarget = sceneManager.yPotionPourTarget;
        								break;
        							default:
        								// the pet is the target
        								xPourTarget = petManager.xCoordinate + (petManager.petBitmap.getWidth() / 2f);
        								yPourTarget = petManager.yCoordinate - (petManager.antennaYOffset * 2f);
        								break;
            					}
            				} else {
            					// the pet is the target
            					xPourTarget = petManager.xCoordinate + (petManager.petBitmap.getWidth() / 2f);
            					yPourTarget = petManager.yCoordinate - (petManager.antennaYOffset * 2f);
            				}
            				
        					// The bean is placed left of the finger, with the finger at the right
        					// edge of the touch area and centred vertically.
        					potionBean.x = xTouch - tempTouchWidth;
        					// Ensure that we don't go past the left side of the screen
        					if ( potionBean.x < 0 ) {
        						potionBean.x = 0;
        					}
        					potionBean.y = yTouch - ( tempTouchHeight / 2 );
        					
            				if ( surfaceRect != null ) {
            					// Horizontal gap from the bean centre to the target, positive when
            					// the target is to the right.
            					xDistance = xPourTarget - ( potionBean.x + (potionBean.bitmap.getWidth() / 2f) );
            					// Tilts with the gap. With a 480 wide surface, a gap of 0 gives
            					// 180 degrees, 240 gives 90 and 480 gives 0.
            					potionBean.motionRotationDegrees = 180.0f - ((xDistance * 180.0f) / surfaceRect.width());
            					
            					// check if we intersect with anything
            					if ( !alwaysIntersectCheck && intersectCheck(potionBean, potionBean.potionType.ordinal()) ) {
            						// An intersect listener took the potion, so no pour is
            						// attempted on this move.
            						return true;
            					}

            					// Pouring is only tried once the bean's bottom is at or below the
            					// target height.
            					if ( potionBean.y >= yPourTarget - potionBean.bitmap.getHeight() ) {
            						// whether the potion may still be poured on the pet
            						boolean checkPetTarget = true;
            						// figure out the type of potion that fits this target
            						switch(potionBean.potionType) {
	        							case STAR_POTION:
	        							case STAR_RESUME_POTION:
	        							case STAR_ENDGAME_POTION:
	        							case FOUTAIN_OF_YOUTH:
	        							case MOON_POTION:
	                						if ( sceneManager.hasPotionPourTarget ) {
	                							checkPetTarget = false;
	                							// Prevent this from being dropped more than once on this level
	                							// The potion must be roughly above the target before it is set down
	                							if ( !sceneManager.isPotionOnTarget
	                									&& Math.abs(xDistance) < potionBean.bitmap.getWidth() / 2 ) {
	                        						// swap out the bitmap for the pouring one
	            									potionBean.bitmap = loadBitmap(potionBean.potionType.pouringDrawbleId);
	    		            						potionBean.motionRotationDegrees = 0F;
	    		        							potionBean.x = xPourTarget - (potionBean.bitmap.getWidth() / 2f);
	    		        							// The pouring bitmap replaces the held one, so its
	    		        							// own height is used to rest it on the target.
	    		        							potionBean.y = yPourTarget - potionBean.bitmap.getHeight();
	                								
	                								// position at target
	                								potionBean.potionDrawState = POTION_DRAW_STATE.IS_ON_TARGET;
	                								potionBean.drawState = DEFAULT_DRAW_STATE;
	                								// force this as the current potion for drawing refresh
	                								sceneManager.onPotionSetOnPourTarget(potionBean);
	                							}
	                						}
	                						break;
	                						
	        							case EMPTY_POTION:
	        							case EMPTY_COLLECTION_FLASK:
	        								// these are never poured on the pet
	        								checkPetTarget = false;
	        								break;
	                						
	        							default:
	        								break;
        							}
            						
		        					// base where this potion finally lands on the coordinates of the object
		        					// start pour and start reduction
	            					if ( checkPetTarget
	            							&& !petManager.isSleeping
	            							&& ( Math.abs(xDistance) < petManager.petBitmap.getWidth() / 2f ) ) {
		            					// adjust for center placement for all scenes if possible
		        						potionBean.x = xPourTarget - (potionBean.bitmap.getWidth() / 2f);
			                			// Listed types apply at once and keep their draw state.
			                			// Others switch to IS_POURING, which makes later moves
			                			// ignore this bean while draw fades it out.
			                			switch(potionBean.potionType) {
			                				// Instantaneous!
						            		case EYE_MOD_0:
											case EYE_MOD_STARS_GREEN:
											case EYE_MOD_STARS_PURPLE:
											case EYES_MOD_CAT:
											case EYES_MOD_TWINKLE_BROWN:
											case EYES_MOD_TWINKLE_GREEN:
											case EYES_MOD_TWINKLE_PINK:
											case EYES_MOD_TWINKLE_BLUE:
					            			case ANTENNA_MOD_GOBSTOPPER:
					            			case ANTENNA_MOD_LIGHTBULB_1:
											case ANTENNA_MOD_LIGHTBULB_0:
					            			case ANTENNA_MOD_MACE:
					            			case ANTENNA_MOD_DIAMOND:
					            			case ANTENNA_MOD_EYEBALL:
					            			case ANTENNA_MOD_PINK_BOW:
					            			case ANTENNA_MOD_BLUE_BOW:
					            			case ANTENNA_MOD_PINK_ROBOTIC:
					            			case ANTENNA_MOD_ORANGE_LILY:
					            			case ANTENNA_MOD_0:
					            			case ANTENNA_MOD_BEE:
					            			case ANTENNA_MOD_MISTLETOE:
					            			case COLOR_MOD_BLACK:
					            			case COLOR_MOD_PURPLE:
					            			case COLOR_MOD_GREEN:
					            			case COLOR_MOD_BURGUNDY:
					            			case COLOR_MOD_BLUE:
					            			case LIGHTBULB_CHARGER:
					            			case RESET_MOD:
					            				break;
					            			
					            			default:
					            				// there is a pour animation for others
		                						potionBean.potionDrawState = POTION_DRAW_STATE.IS_POURING;
					            				break;
			                			}
										// let the PET have the event
										PetEventManager.getInstance().onPotionUsedEvent(potionBean);
	            					}
            					}
            				}
            				
            				// Any move of a held bean consumes the event, even when nothing is
            				// poured.
            				eventConsumed = true; // the potion has come into play
            			}
            			break;
            	}
        	}
		}
    	
		return eventConsumed;
	}
	
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY, Location location) {
		boolean eventConsumed = false;
		for ( int i = 0 ; i < PetEventManager.getInstance().potionBeans.size(); i++ ) {
			PotionBean bean = PetEventManager.getInstance().potionBeans.get(i);
			if ( bean != null 
					&& bean.location == location 
					&& bean.drawState == USER_CONTROLLED ) {
				// scale the fling velocity down to a per-frame motion vector
				bean.motionVectorX = velocityX / 30;
				bean.motionVectorY = velocityY / 30;
				bean.drawState = FLYING;
				eventConsumed = true;
				// Only the first held bean in the location is flung.
				break;
			}
		}
		
		return eventConsumed;
	}
	
	/** 
	 * Sees if we have the potion on target.
	 **/
	public PotionBean hasPotionOnTarget() {
		PotionBean itemBean = null;
		for ( int i = 0 ; i < PetEventManager.getInstance().potionBeans.size(); i++ ) {
			itemBean = PetEventManager.getInstance().potionBeans.get(i);
			if ( itemBean != null && itemBean.potionDrawState == POTION_DRAW_STATE.IS_ON_TARGET ) {
				return itemBean;
			} 
		}
		return null;
	}
	
	@Override
	public boolean onLongPress(MotionEvent e, Location location) {
		// see if the user is trying to grab the object to move it
		boolean eventConsumed = false;
		for ( int i = 0 ; i < PetEventManager.getInstance().potionBeans.size(); i++ ) {
			PotionBean bean = PetEventManager.getInstance().potionBeans.get(i);
			if ( bean != null && bean.bitmap != null 
					&& bean.location == location 
					&& bean.drawState == USER_CONTROLLED ) {
				// ensure that this is added to the Inventory Manager
				if ( inventoryManager.acquireItem(bean) ) {
					// start the transition to the inventory
					bean.drawState = TRANSITIONING_TO_INVENTORY;
				}
				// The press counts as consumed even when the inventory refuses the item. The bean
				// then stays held.
				eventConsumed = true;
				break;
			}
		}
		return eventConsumed;
	}
	
	@Override
	public void load(Rect surfaceRect, float density) {
		this.surfaceRect = surfaceRect;
		this.density = density;
		// The offset is scaled by density here. Later uses scale by density again.
		this.maxItemYOffset = MAX_ITEM_Y_OFFSET * density;
	}

	/**
	 * Builds the bean's bounding box with the same transform draw uses for held beans, with no
	 * rotation for the collection flask. A listener ordinal of -1 matches any type. Only the first
	 * listener that intersects is notified.
	 */
	protected boolean intersectCheck(PotionBean bean, int ordinal) {
		if ( !intersectListeners.isEmpty() ) {
			RectF rect = new RectF(0f, 0f, bean.bitmap.getWidth(), bean.bitmap.getHeight());
			Matrix tempMatrix = new Matrix();
			// handle rotation
			switch(bean.potionType) {
				case EMPTY_COLLECTION_FLASK:
					// don't rotate this one
					break;
				default:
        			tempMatrix.preRotate(bean.motionRotationDegrees, bean.bitmap.getWidth() / 2f, 0f );
					break;
			}	     			
			// add translation
			tempMatrix.postTranslate(bean.x, bean.y);
			tempMatrix.mapRect(rect);
			for ( int i =0 ; i < intersectListeners.size(); i++ ) {
				IntersectListener listener  = intersectListeners.get(i);
				if ( ( listener.getTargetTypeOrdinal() == IntersectListener.ANY_TYPE 
						|| listener.getTargetTypeOrdinal() == ordinal )
						&& RectF.intersects(listener.getTarget(), rect) ) {
					listener.onInteractionEvent(bean, 0);
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void destroy() {
		int i = 0;
		// Only the shared cached bitmaps are recycled here. Slots are nulled so a later draw
		// reloads them.
		for ( i = 0; i < cachedBitmaps.length; i++ ) {
			if ( cachedBitmaps[i] != null
					&& !cachedBitmaps[i].isRecycled() ) {
				cachedBitmaps[i].recycle();
				cachedBitmaps[i] = null;
			}
		}
	}
}
