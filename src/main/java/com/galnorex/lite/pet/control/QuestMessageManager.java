/*
 * Chooses quest dialogue messages and fires them through PetEventManager when the pet talks to
 * characters or objects. Most characters cycle through a fixed InfoMessages array, using a static
 * index that getNextMessageIndex advances and wraps, so each call shows the next line. Other
 * characters get a single message picked from game state, such as the current location, the
 * antenna charge or the spaceship part flags. All state is static and lasts across calls, and some
 * indexes are shared between two arrays. onSpaceshipFoundEvent must run before
 * onEnteredStarSistersScene for the one-time star sisters message to fire.
 */
package com.galnorex.lite.pet.control;

import static com.galnorex.lite.pet.model.GrowthBean.InfoMessages.*;

import com.galnorex.lite.pet.control.PetEventManager.Location;
import com.galnorex.lite.pet.model.GrowthBean;
import com.galnorex.lite.pet.model.GrowthBean.InfoMessages;
import com.galnorex.lite.pet.model.ModelManager;
import com.galnorex.lite.pet.view.environment.scenes.StarGameSceneManager;

public class QuestMessageManager {

	/**
	 * Set by onSpaceshipFoundEvent and cleared by onEnteredStarSistersScene, so several found
	 * events before the scene is entered still give only one message.
	 */
	private static boolean hasRecentlyFoundSpaceship = false;	
	
	/**
	 * Each index holds the position of the last message fired, not the next one.
	 * getNextMessageIndex increments before the lookup, so on a fresh index of 0 the first message
	 * shown is array element 1.
	 */
	private static int farmerMessageIndex = 0;	
	private static int grounhogMomMessageIndex = 0;
	private static int grounhogDadMessageIndex = 0;
	/**
	 * Shared by groundhogSonAwakeMessages and groundhogSonAsleepMessages, so switching sleep state
	 * continues from the other array's position, wrapped to that array's length.
	 */
	private static int grounhogSonMessageIndex = 0;
	/**
	 * Unlike the other indexes, this one is read before getNextOrbStatusMessage advances it. It
	 * runs 0 through 7, and 7 resets it.
	 */
	private static int orbMessageIndex = 0;

	/**
	 * dragonDarkMessages and dragonLightMessages hold their _6 entry at index 0. Because the index
	 * increments first, a fresh run shows _0 first and shows _6 only after _5 wraps around.
	 */
	private static int dragonDarkIndex = 0;
	/**
	 * Shared by dragonLightMessages and dragonFinishedMessages, so moving from the seven-entry
	 * array to the three-entry one can land past the end. getNextMessageIndex then wraps the index
	 * to 0.
	 */
	private static int dragonLightIndex = 0;
	private static int dragonTreasureIndex = 0;
	
	private static int castleHintMessageIndex = 0;
	
	/** Farmer **/
	private static InfoMessages[] farmerMessages = {
		InfoMessages.QUEST_MESSAGE_FARM_0,
		InfoMessages.QUEST_MESSAGE_FARM_1,
		InfoMessages.QUEST_MESSAGE_FARM_2,
		InfoMessages.QUEST_MESSAGE_FARM_3,
		InfoMessages.QUEST_MESSAGE_FARM_4,
		InfoMessages.QUEST_MESSAGE_FARM_5,
		InfoMessages.QUEST_MESSAGE_FARM_6,
		InfoMessages.QUEST_MESSAGE_FARM_7,
		InfoMessages.QUEST_MESSAGE_FARM_8,
		InfoMessages.QUEST_MESSAGE_FARM_9
		};
	
	/** Groundhogs **/
	private static InfoMessages[] groundhogMomMessages = {
		InfoMessages.QUEST_MESSAGE_GROUNDHOG_MOM_0,
		InfoMessages.QUEST_MESSAGE_GROUNDHOG_MOM_1,
		InfoMessages.QUEST_MESSAGE_GROUNDHOG_MOM_2,
		InfoMessages.QUEST_MESSAGE_GROUNDHOG_MOM_3		
	};
	private static InfoMessages[] groundhogDadMessages = {
		InfoMessages.QUEST_MESSAGE_GROUNDHOG_DAD_0,
		InfoMessages.QUEST_MESSAGE_GROUNDHOG_DAD_1,
		InfoMessages.QUEST_MESSAGE_GROUNDHOG_DAD_2,
		InfoMessages.QUEST_MESSAGE_GROUNDHOG_DAD_3
	};	
	private static InfoMessages[] groundhogSonAwakeMessages = {
		InfoMessages.QUEST_MESSAGE_GROUNDHOG_SON_AWAKE_0,
		InfoMessages.QUEST_MESSAGE_GROUNDHOG_SON_AWAKE_1,
		InfoMessages.QUEST_MESSAGE_GROUNDHOG_SON_AWAKE_2,
		InfoMessages.QUEST_MESSAGE_GROUNDHOG_SON_AWAKE_3,
		InfoMessages.QUEST_MESSAGE_GROUNDHOG_SON_AWAKE_4,
		InfoMessages.QUEST_MESSAGE_GROUNDHOG_SON_AWAKE_5
	};
	private static InfoMessages[] groundhogSonAsleepMessages = {
		InfoMessages.QUEST_MESSAGE_GROUNDHOG_SON_ASLEEP_0,
		InfoMessages.QUEST_MESSAGE_GROUNDHOG_SON_ASLEEP_1,
		InfoMessages.QUEST_MESSAGE_GROUNDHOG_SON_ASLEEP_2,
	};	
	
	/** Dragon of Darkness **/
	private static InfoMessages[] dragonDarkMessages = {
		InfoMessages.QUEST_MESSAGE_DRAGON_DARK_6,
		InfoMessages.QUEST_MESSAGE_DRAGON_DARK_0,
		InfoMessages.QUEST_MESSAGE_DRAGON_DARK_1,
		InfoMessages.QUEST_MESSAGE_DRAGON_DARK_2,
		InfoMessages.QUEST_MESSAGE_DRAGON_DARK_3,
		InfoMessages.QUEST_MESSAGE_DRAGON_DARK_4,
		InfoMessages.QUEST_MESSAGE_DRAGON_DARK_5,
	};

	/** Dragon of Light **/
	private static InfoMessages[] dragonLightMessages = {
		InfoMessages.QUEST_MESSAGE_DRAGON_LIGHT_6,
		InfoMessages.QUEST_MESSAGE_DRAGON_LIGHT_0,
		InfoMessages.QUEST_MESSAGE_DRAGON_LIGHT_1,
		InfoMessages.QUEST_MESSAGE_DRAGON_LIGHT_2,
		InfoMessages.QUEST_MESSAGE_DRAGON_LIGHT_3,
		InfoMessages.QUEST_MESSAGE_DRAGON_LIGHT_4,
		InfoMessages.QUEST_MESSAGE_DRAGON_LIGHT_5,
	};
	
	/** Dragon treasure, no touch **/
	private static InfoMessages[] dragonNoTouchTreasureMessages = {
		InfoMessages.QUEST_MESSAGE_DRAGON_TREASURE_0,
		InfoMessages.QUEST_MESSAGE_DRAGON_TREASURE_1,
	};
	
	/** When torch is lit **/
	private static InfoMessages[] dragonFinishedMessages = {
		InfoMessages.QUEST_MESSAGE_DRAGON_LIGHT_4,
		InfoMessages.QUEST_MESSAGE_DRAGON_LIGHT_0_ALT,
		InfoMessages.QUEST_MESSAGE_DRAGON_LIGHT_3,
	};	

	/** Furniture Castle Guard **/
	private static InfoMessages[] castleHintMessages = {
		InfoMessages.QUEST_MESSAGE_FURNITURE_SHOP_0,
		InfoMessages.QUEST_MESSAGE_FURNITURE_SHOP_1,
	};	
	
	/**
	 * Chooses one of four message cycles in priority order. A lit torch wins over everything. With
	 * a charged light antenna, a touched treasure gives the treasure lines and an untouched one
	 * gives the light lines. With no charged antenna, the dark lines fire. Each branch advances
	 * the same index as its single-purpose method below, so callers of either share one position.
	 */
	public static void onDragonInteractionEvent( boolean isTorchLit, boolean hasAChargedLightAntenna, boolean isTreasureTouched ) {
		if ( isTorchLit ) {
			// Finished the quest case			
			dragonLightIndex = getNextMessageIndex( dragonLightIndex, dragonFinishedMessages );
			// Example: if the light cycle left dragonLightIndex at 5, then 6 >= 3 wraps it to 0
			// and LIGHT_4 fires.
			PetEventManager.getInstance().fireMessageEvent( dragonFinishedMessages[dragonLightIndex] );				
		} else {
			// Visiting Dragon with light antenna
			if ( hasAChargedLightAntenna) {
				if ( isTreasureTouched ) {
					// You touched the treasure, so now the dragon won't talk to you anymore.  She's too upset! :(
					dragonTreasureIndex = getNextMessageIndex( dragonTreasureIndex, dragonNoTouchTreasureMessages );
					// Two entries, so this alternates TREASURE_1 and TREASURE_0, starting with
					// TREASURE_1 on a fresh index.
					PetEventManager.getInstance().fireMessageEvent( dragonNoTouchTreasureMessages[dragonTreasureIndex] );
				} else {
					// Visiting dragon with charged antenna of light
					dragonLightIndex = getNextMessageIndex( dragonLightIndex, dragonLightMessages );
					PetEventManager.getInstance().fireMessageEvent( dragonLightMessages[dragonLightIndex] );
				}
			} else {
				dragonDarkIndex = getNextMessageIndex( dragonDarkIndex, dragonDarkMessages );
				PetEventManager.getInstance().fireMessageEvent( dragonDarkMessages[dragonDarkIndex] );
			}
		}
	}
	
	public static void onDragonInteractionDarkEvent( ) {
		dragonDarkIndex = getNextMessageIndex( dragonDarkIndex, dragonDarkMessages );
		PetEventManager.getInstance().fireMessageEvent( dragonDarkMessages[dragonDarkIndex] );
	}
	
	public static void onDragonInteractionTorchUnlitEvent( ) {
		dragonLightIndex = getNextMessageIndex( dragonLightIndex, dragonLightMessages );
		PetEventManager.getInstance().fireMessageEvent( dragonLightMessages[dragonLightIndex] );
	}	

	/**
	 * Reuses dragonLightIndex with the three-entry finished array, so a value left by the
	 * torch-unlit cycle may wrap to 0 on the first call.
	 */
	public static void onDragonInteractionTorchLitEvent( ) {
		dragonLightIndex = getNextMessageIndex( dragonLightIndex, dragonFinishedMessages );
		PetEventManager.getInstance().fireMessageEvent( dragonFinishedMessages[dragonLightIndex] );
	}
	
	public static void onDragonInteractionTreasureEvent( ) {
		dragonTreasureIndex = getNextMessageIndex( dragonTreasureIndex, dragonNoTouchTreasureMessages );
		PetEventManager.getInstance().fireMessageEvent( dragonNoTouchTreasureMessages[dragonTreasureIndex] );
	}	
	
	/**
	 * No index is involved here or in onDragonTorchFailureEvent, so repeated calls repeat the same
	 * line.
	 */
	public static void onDragonTorchSuccessEvent() {
		// You finished.
		PetEventManager.getInstance().fireMessageEvent( QUEST_MESSAGE_DRAGON_SUCCESS );	
	}	
	
	public static void onDragonTorchFailureEvent() {
		// You failed.
		PetEventManager.getInstance().fireMessageEvent( QUEST_MESSAGE_DRAGON_FAILURE );		
	}
	
	/**
	 * Uses two separate locations. The quest location from getCurrentLocation picks the branch,
	 * and petLocation on the GrowthBean refines the result inside the branch.
	 */
	public static void onCrabidabInteractionEvent( ) {
		Location questLocation = PetEventManager.getInstance().getCurrentLocation();

		// A null location would throw a NullPointerException here, since switching on an enum
		// dereferences it.
		switch( questLocation ) {
		// BEACH, PIZZICATO_ISLAND and INSIDE_KRAKEN fall through to one shared branch.
		case BEACH:
		case PIZZICATO_ISLAND:
		case INSIDE_KRAKEN:
			// The kraken catch decides the message only when the pet itself is on
			// PIZZICATO_ISLAND. Any other petLocation gives the without-Furdi message.
			if ( PetEventManager.getInstance().getGrowthBean().petLocation == Location.PIZZICATO_ISLAND) { 
				if ( PetEventManager.getInstance().getFishingLogicManager().hasCaughtKraken() ) {
					PetEventManager.getInstance().fireMessageEvent( QUEST_MESSAGE_FISHING_CAUGHT_KRAKEN );
				} else {
					PetEventManager.getInstance().fireMessageEvent( QUEST_MESSAGE_FISHING_WITH_FURDI );
				}
			} else {
				PetEventManager.getInstance().fireMessageEvent( QUEST_MESSAGE_FISHING_WITHOUT_FURDI );
			}
			
			break;
		case FIREFLY_SWAMP:
			// gb is declared in this case and reused by default, which Java allows because all
			// cases share the switch block's scope. The default case must assign it again, since
			// this assignment does not run there.
			GrowthBean gb = PetEventManager.getInstance().getGrowthBean();
			
			if ( gb.getAntennaType().isFireflyAntenna ) {
				PetEventManager.getInstance().fireMessageEvent( QUEST_MESSAGE_CRABIDAB_HAS_ANTENNA );					
			} else {
				PetEventManager.getInstance().fireMessageEvent( QUEST_MESSAGE_CRABIDAB_NEED_ANTENNA );
			}
			break;

		// Every location not named above comes here. The charge message appears only when
		// petLocation is FIREFLY_GAME and the antenna is a firefly antenna; otherwise the
		// need-antenna message fires.
		default:
			gb = PetEventManager.getInstance().getGrowthBean();
			if ( gb.petLocation == Location.FIREFLY_GAME && gb.getAntennaType().isFireflyAntenna ) {
				int chargeIndex = PetEventManager.getInstance().getGrowthBean().getLightbulbAntennaChargeIndex();
				// Charge values 0 to 9 map one to one onto the level messages. Any other value,
				// such as 10 or a negative number, falls to default and fires the success message.
				switch( chargeIndex ) {
				case 0: PetEventManager.getInstance().fireMessageEvent( QUEST_MESSAGE_CRABIDAB_FIREFLIES_LEVEL_0 ); break;
				case 1: PetEventManager.getInstance().fireMessageEvent( QUEST_MESSAGE_CRABIDAB_FIREFLIES_LEVEL_1 ); break;
				case 2: PetEventManager.getInstance().fireMessageEvent( QUEST_MESSAGE_CRABIDAB_FIREFLIES_LEVEL_2 ); break;
				case 3: PetEventManager.getInstance().fireMessageEvent( QUEST_MESSAGE_CRABIDAB_FIREFLIES_LEVEL_3 ); break;
				case 4: PetEventManager.getInstance().fireMessageEvent( QUEST_MESSAGE_CRABIDAB_FIREFLIES_LEVEL_4 ); break;
				case 5: PetEventManager.getInstance().fireMessageEvent( QUEST_MESSAGE_CRABIDAB_FIREFLIES_LEVEL_5 ); break;
				case 6: PetEventManager.getInstance().fireMessageEvent( QUEST_MESSAGE_CRABIDAB_FIREFLIES_LEVEL_6 ); break;
				case 7: PetEventManager.getInstance().fireMessageEvent( QUEST_MESSAGE_CRABIDAB_FIREFLIES_LEVEL_7 ); break;
				case 8: PetEventManager.getInstance().fireMessageEvent( QUEST_MESSAGE_CRABIDAB_FIREFLIES_LEVEL_8 ); break;		
				case 9: PetEventManager.getInstance().fireMessageEvent( QUEST_MESSAGE_CRABIDAB_FIREFLIES_LEVEL_9 ); break;		
				default: PetEventManager.getInstance().fireMessageEvent( QUEST_MESSAGE_CRABIDAB_FIREFLIES_SUCCESS ); break;		
				}
			} else {
				PetEventManager.getInstance().fireMessageEvent( QUEST_MESSAGE_CRABIDAB_NEED_ANTENNA );
			}
			
			break;
		}
	}	
	
	/**
	 * Two hints alternate, with FURNITURE_SHOP_1 first on a fresh index.
	 */
	public static void onFurnitureCastleGuardInteractionEvent() {
		castleHintMessageIndex = getNextMessageIndex( castleHintMessageIndex, castleHintMessages );		
		PetEventManager.getInstance().fireMessageEvent( castleHintMessages[castleHintMessageIndex] );
	}

	/**
	 * It has a 50% chance of getting fired
	 */
	private static boolean maybeFireMessage(InfoMessages message) {
		// Math.random returns a value in [0, 1), and the message fires only when the draw is
		// strictly above 0.5. The return value tells the caller whether it fired.
		boolean chance = Math.random() > 0.5;

		if ( chance )  {
			PetEventManager.getInstance().fireMessageEvent( message );
		}
		return chance;
	}
	
	/**
	 * Fires the message for the planet being visited, the revisited one once the orb part is on the spaceship.
	 */
	public static void onSpaceTokoriInteractionEvent(StarGameSceneManager.LEVELS nextLevel) {
		// If getInstance returns null, nothing fires and no error is raised.
		PetEventManager pem = PetEventManager.getInstance();
		
		if (pem != null) {
			// Levels not listed in these cases fire nothing.
			switch( nextLevel ) {
			case MARS:		
				// Bitwise test: true when the PART_ORB bit is set in the spaceship state, whatever
				// other part bits are also set.
				if ( (pem.getSpaceshipState() & ModelManager.SpaceshipFlags.PART_ORB) == ModelManager.SpaceshipFlags.PART_ORB ) {
					pem.fireMessageEvent( QUEST_MESSAGE_STAR_QUEST_MARS_REVISITED ); 		
				} else {
					pem.fireMessageEvent( QUEST_MESSAGE_STAR_QUEST_MARS );
				}
				break;
			case JUPITER:		
				if ( (pem.getSpaceshipState() & ModelManager.SpaceshipFlags.PART_ORB) == ModelManager.SpaceshipFlags.PART_ORB ) {
					pem.fireMessageEvent( QUEST_MESSAGE_STAR_QUEST_JUPITER_REVISITED ); 		
				} else {
					pem.fireMessageEvent( QUEST_MESSAGE_STAR_QUEST_JUPITER );
				}
				break;
			case SATURN:
				if ( (pem.getSpaceshipState() & ModelManager.SpaceshipFlags.PART_ORB) == ModelManager.SpaceshipFlags.PART_ORB ) {
					pem.fireMessageEvent( QUEST_MESSAGE_STAR_QUEST_SATURN_REVISITED ); 		
				} else {
					pem.fireMessageEvent( QUEST_MESSAGE_STAR_QUEST_SATURN );				
				}
				break;
			case URANUS:
				if ( (pem.getSpaceshipState() & ModelManager.SpaceshipFlags.PART_ORB) == ModelManager.SpaceshipFlags.PART_ORB ) {
					pem.fireMessageEvent( QUEST_MESSAGE_STAR_QUEST_URANUS_REVISITED ); 		
				} else {
					pem.fireMessageEvent( QUEST_MESSAGE_STAR_QUEST_URANUS );
				}
				break;
			case NEPTUNE:
				if ( (pem.getSpaceshipState() & ModelManager.SpaceshipFlags.PART_ORB) == ModelManager.SpaceshipFlags.PART_ORB ) {
					pem.fireMessageEvent( QUEST_MESSAGE_STAR_QUEST_NEPTUNE_REVISITED ); 		
				} else {
					pem.fireMessageEvent( QUEST_MESSAGE_STAR_QUEST_NEPTUNE );
				}
				break;
			}		
		}
	}

	/**
	 * Ten messages cycle from FARM_1 through FARM_9, then FARM_0.
	 */
	public static void onFarmerInteractionEvent() {
		farmerMessageIndex = getNextMessageIndex(farmerMessageIndex, farmerMessages );		
		PetEventManager.getInstance().fireMessageEvent( farmerMessages[farmerMessageIndex] );
	}

	public static void onStarSistersTokoriInteractionEvent() {
		// The ship is checked first, so the orb bit is read only once the spaceship has been
		// found. An orb bit without a found ship still gives the before-ship message.
		if ( PetEventManager.getInstance().hasFoundSpaceship() ) {
			if ( (PetEventManager.getInstance().getSpaceshipState() & ModelManager.SpaceshipFlags.PART_ORB) == ModelManager.SpaceshipFlags.PART_ORB ) {
				// has spaceship and orb
				PetEventManager.getInstance().fireMessageEvent( QUEST_MESSAGE_STAR_SISTERS_AFTER_SHIP_AND_ORB );
			} else {
				// has spaceship, but no orb
				PetEventManager.getInstance().fireMessageEvent( QUEST_MESSAGE_STAR_SISTERS_AFTER_SHIP );
			}
		} else {
			// has no spaceship and no orb
			PetEventManager.getInstance().fireMessageEvent( QUEST_MESSAGE_STAR_SISTERS_BEFORE_SHIP );
		}

	}

	/**
	 * Fires the after-ship message once when entering the star sisters scene after the spaceship was found.
	 */
	public static void onEnteredStarSistersScene() {
		// Clearing the flag after firing keeps later entries silent until onSpaceshipFoundEvent
		// sets it again.
		if ( hasRecentlyFoundSpaceship ) {
			PetEventManager.getInstance().fireMessageEvent( QUEST_MESSAGE_STAR_SISTERS_AFTER_SHIP );
			hasRecentlyFoundSpaceship = false;
		}		
	}
	
	public static void onSpaceshipFoundEvent() {
		hasRecentlyFoundSpaceship = true;
	}
	
	/**
	 * Returns index + 1, or 0 once that reaches messages.length. For length 4 the sequence is 0→1,
	 * 1→2, 2→3, 3→0. An index already past the end also returns 0, which keeps the shared dragon
	 * and groundhog son indexes in bounds across arrays of different lengths. With an empty array
	 * this returns 0, and the caller's lookup would throw.
	 */
	private static int getNextMessageIndex(int index, Object[] messages) {
		int newIndex = index + 1;
		
		if ( newIndex >= messages.length ) {
			newIndex = 0;
		}
		
		return newIndex;
	}

	/**
	 * Groundhog mom 0-3
	 */
	public static void onGroundhogMomInteractionEvent() {
		// Four messages, so a fresh run shows MOM_1, MOM_2, MOM_3, then MOM_0.
		grounhogMomMessageIndex = getNextMessageIndex(grounhogMomMessageIndex, groundhogMomMessages );
		PetEventManager.getInstance().fireMessageEvent( groundhogMomMessages[grounhogMomMessageIndex] );
	}

	/**
	 * Groundhog dad 0-3
	 */	
	public static void onGroundhogDadInteractionEvent() {
		grounhogDadMessageIndex = getNextMessageIndex(grounhogDadMessageIndex, groundhogDadMessages );		
		PetEventManager.getInstance().fireMessageEvent( groundhogDadMessages[grounhogDadMessageIndex] );
	}

	/**
	 * Groundhog son 0-5 when awake, 0-2 when sleeping
	 */	
	public static void onGroundhogSonInteractionEvent() {
		// Sleep state is read on every call, while grounhogSonMessageIndex carries over between
		// arrays. Example: index 4 left by the awake cycle, then an asleep call, gives 5 >= 3,
		// wraps to 0 and fires ASLEEP_0.
		InfoMessages[] messages = groundhogSonAwakeMessages;
		if ( PetEventManager.getInstance().isGroundhogSleeping() ) {
			messages = groundhogSonAsleepMessages;
		}
		grounhogSonMessageIndex = getNextMessageIndex(grounhogSonMessageIndex, messages );		
		PetEventManager.getInstance().fireMessageEvent( messages[grounhogSonMessageIndex] );
	}
	
	public static void onSpaceshipOrbInteractionEvent() {
		InfoMessages message = QUEST_MESSAGE_ORB_SPACESHIP_ORB;
		// Exact equality, not a bit test. Only a state equal to HAS_SHIP_AND_ALL_PARTS matches,
		// and any other value goes to the status cycle.
		if ( PetEventManager.getInstance().getSpaceshipState() == ModelManager.SpaceshipFlags.HAS_SHIP_AND_ALL_PARTS ) {
			// Once all parts are in place, the fixed message shows until the GOODBYE_EVERYBODY
			// cutscene has been watched, after which the status cycle resumes.
			if ( PetEventManager.getInstance().getModel().hasWatchedCutscene(ModelManager.CutsceneFlags.GOODBYE_EVERYBODY)) {
				// Instead, give the part statuses
				message = getNextOrbStatusMessage();	
			} else {
				message = QUEST_MESSAGE_ORB_SPACESHIP_FIXED;
			}
		} else {
			message = getNextOrbStatusMessage();
		}
		
		PetEventManager.getInstance().fireMessageEvent( message );
	}

	/**
	 * Each call checks one part, chosen by orbMessageIndex in the order of the cases. If that part
	 * is present, its message is returned; otherwise the default orb message is returned. Example:
	 * at index 1 with the gravitometer present, this returns the gravitometer message and leaves
	 * the index at 2.
	 */
	private static InfoMessages getNextOrbStatusMessage() {
		InfoMessages message = QUEST_MESSAGE_ORB_SPACESHIP_ORB;
		
		switch( orbMessageIndex ) {
		case 0:
			if ( PetEventManager.getInstance().getModel().hasSpaceshipPart(ModelManager.SpaceshipFlags.PART_AI_CORE) ) {
				message = QUEST_MESSAGE_ORB_SPACESHIP_AI_CORE;
			}
			break;
		case 1:
			if ( PetEventManager.getInstance().getModel().hasSpaceshipPart(ModelManager.SpaceshipFlags.PART_GRAVITOMETER) ) {
				message = QUEST_MESSAGE_ORB_SPACESHIP_GRAVITOMETER;
			}		
			break;
		case 2:
			if ( PetEventManager.getInstance().getModel().hasSpaceshipPart(ModelManager.SpaceshipFlags.PART_TAIL_PIPE) ) {
				message = QUEST_MESSAGE_ORB_SPACESHIP_BULB;
			}
			break;
		case 3:
			if ( PetEventManager.getInstance().getModel().hasSpaceshipPart(ModelManager.SpaceshipFlags.PART_WINDSHIELD) ) {
				message = QUEST_MESSAGE_ORB_SPACESHIP_WINDSHIELD;
			}		
			break;
		case 4:
			if ( PetEventManager.getInstance().getModel().hasSpaceshipPart(ModelManager.SpaceshipFlags.PART_ORB) ) {
				message = QUEST_MESSAGE_ORB_SPACESHIP_ORB;
			}		
			break;
		case 5:
			if ( PetEventManager.getInstance().getModel().hasSpaceshipPart(ModelManager.SpaceshipFlags.PART_VACCUUM_TUBE) ) {
				message = QUEST_MESSAGE_ORB_SPACESHIP_VACCUUM_TUBE;
			}		
			break;
		case 6:
			if ( PetEventManager.getInstance().getModel().hasSpaceshipPart(ModelManager.SpaceshipFlags.PART_TURBINES) ) {
				message = QUEST_MESSAGE_ORB_SPACESHIP_TURBINES;
			}
			break;
		// Index 7 reaches here and returns the default orb message. Setting -1 lets the increment
		// below bring the index back to 0, so a full cycle takes eight calls.
		default:						
			orbMessageIndex = -1; // reset the index
			break;
		}
		
		// Move to the next orb status
		orbMessageIndex++;		
		return message;
	}

}
