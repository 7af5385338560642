package com.galnorex.lite.pet.view.environment.objects;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.galnorex.lite.pet.control.MusicGridController;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.view.DrawableManager;
import com.galnorex.lite.pet.view.audio.SoundManager;
import com.galnorex.lite.pet.view.audio.Sounds;
import com.galnorex.lite.pet.view.components.FadingButton;

import java.util.ArrayList;

public class MusicGridManager extends DrawableManager {
	
	private static final float TUNE_DURATION_SECONDS = 0.15f;
	private int TUNE_DURATION_FRAMES = 4;
	public static final int xTileCount = 12;
	public static final int yTileCount = 12;
	
	private static final int[] SAD_FACE_0 = new int[] { 26 , 27 , 32 , 33 , 37 , 46 , 51 , 56 , 78 , 89 , 90 , 112 , 113 , 114 , 115 , 128 };
	private static final int[] SAD_FACE_1 = new int[] { 26 , 27 , 32 , 33 , 37 , 46 , 51 , 56 , 78 , 89 , 90 , 112 , 113 , 114 , 115 , 123 , 128 };
	private static final int[] SAD_FACE_2 = new int[] { 14 , 15 , 25 , 32 , 33 , 46 , 51 , 56 , 78 , 89 , 90 , 112 , 113 , 114 , 115 , 123 };
	private static final int[] SAD_FACE_3 = new int[] { 20 , 21 , 26 , 27 , 34 , 37 , 51 , 56 , 78 , 89 , 90 , 112 , 113 , 114 , 115 , 128 };
	
	private static final int[] HAPPY_FACE_0 = new int[] { 38 , 39 , 40 , 44 , 45 , 51 , 54 , 56 , 66 , 77 , 78 , 99 , 112 , 113 , 114 , 115 };
	private static final int[] HAPPY_FACE_1 = new int[] { 50 , 51 , 52 , 54 , 56 , 57 , 66 , 77 , 78 , 99 , 112 , 113 , 114 , 115 };
	private static final int[] HAPPY_FACE_2 = new int[] { 38 , 39 , 40 , 44 , 45 , 51 , 54 , 56 , 66 , 77 , 78 , 104 , 112 , 113 , 114 , 115 };
	
	private static final int[] MEASURE_FAILED_0 = new int[] { 13 , 22 , 26 , 33 , 39 , 44 , 52 , 55 , 63 , 68 , 74 , 81 , 85 , 88 , 89 , 90 , 91 , 94 , 99 , 104 , 111 , 116 , 124 , 125 , 126 , 127 };
	
	private static final int[] MEASURE_SUCCESS_FACE_0 = new int[] { 39 , 44 , 50 , 52 , 55 , 57 , 86 , 87 , 88 , 89 , 90 , 91 , 92 , 93 , 98 , 105 , 111 , 116 , 124 , 125 , 126 , 127 };
	private static final int[] MEASURE_SUCCESS_FACE_1 = new int[] { 27 , 32 , 38 , 40 , 43 , 45 , 74 , 75 , 76 , 77 , 78 , 79 , 80 , 81 , 86 , 93 , 99 , 104 , 112 , 115 , 125 , 126 };
	private static final int[] SONG_SUCCESS_FACE_0 = new int[] { 14 , 21 , 25 , 27 , 32 , 34 , 36 , 40 , 43 , 47 , 86 , 87 , 88 , 89 , 90 , 91 , 92 , 93 , 98 , 105 , 111 , 116 , 124 , 125 , 126 , 127 };
	private static final int[] SONG_SUCCESS_FACE_1 = new int[] { 2 , 9 , 13 , 15 , 20 , 22 , 24 , 28 , 31 , 35 , 74 , 75 , 76 , 77 , 78 , 79 , 80 , 81 , 86 , 93 , 99 , 104 , 112 , 115 , 125 , 126 };
	
	private static final int[] LEVEL = new int[] { 13 , 21 , 25 , 27 , 31 , 33 , 37 , 40 , 42 , 45 , 49 , 50 , 53 , 57 , 58 };
	private static final int[] ZERO = new int[] { 89 , 90 , 91 , 101 , 103 , 113 , 115 , 125 , 127 , 137 , 138 , 139 };
	private static final int[] ONE = new int[] { 90 , 101 , 102 , 114 , 126 , 137 , 138 , 139 };
	private static final int[] TWO = new int[] { 89 , 90 , 91 , 103 , 113 , 114 , 115 , 125 , 137 , 138 , 139 };
	private static final int[] THREE = new int[] { 89 , 90 , 91 , 103 , 113 , 114 , 115 , 127 , 137 , 138 , 139 };
	private static final int[] FOUR = new int[] { 89 , 91 , 101 , 103 , 113 , 114 , 115 , 127 , 139 };
	private static final int[] FIVE = new int[] { 89 , 90 , 91 , 101 , 113 , 114 , 115 , 127 , 137 , 138 , 139 };
	private static final int[] SIX = new int[] { 89 , 90 , 91 , 101 , 113 , 114 , 115 , 125 , 127 , 137 , 138 , 139 };
	private static final int[] SEVEN = new int[] { 89 , 90 , 91 , 103 , 115 , 127 , 139 };
	private static final int[] EIGHT = new int[] { 89 , 90 , 91 , 101 , 103 , 113 , 114 , 115 , 125 , 127 , 137 , 138 , 139 };
	private static final int[] NINE = new int[] { 89 , 90 , 91 , 101 , 103 , 113 , 114 , 115 , 127 , 139 };
	private static final int[] TEN = new int[] { 89 , 91 , 92 , 93 , 101 , 103 , 105 , 113 , 115 , 117 , 125 , 127 , 129 , 137 , 139 , 140 , 141 };
	private static final int[] ELEVEN = new int[] { 89 , 91 , 101 , 103 , 113 , 115 , 125 , 127 , 137 , 139 };
	private static final int[] TWELVE = new int[] { 89 , 91 , 92 , 93 , 101 , 105 , 113 , 115 , 116 , 117 , 125 , 127 , 137 , 139 , 140 , 141 };
	private static final int[] THIRTEEN = new int[] { 89 , 91 , 92 , 93 , 101 , 105 , 113 , 115 , 116 , 117 , 125 , 129 , 137 , 139 , 140 , 141 };
	private static final int[] FOURTEEN = new int[] { 89 , 91 , 93 , 101 , 103 , 105 , 113 , 115 , 116 , 117 , 125 , 129 , 137 , 141 };
	private static final int[] FIFTEEN = new int[] { 89 , 91 , 92 , 93 , 101 , 103 , 113 , 115 , 116 , 117 , 125 , 129 , 137 , 139 , 140 , 141 };
	private static final int[] SIXTEEN = new int[] { 89 , 91 , 92 , 93 , 101 , 103 , 113 , 115 , 116 , 117 , 125 , 127 , 129 , 137 , 139 , 140 , 141 };
	private static final int[] SEVENTEEN = new int[] { 89 , 91 , 92 , 93 , 101 , 105 , 113 , 117 , 125 , 129 , 137 , 141 };
	private static final int[] EIGHTEEN = new int[] { 89 , 91 , 92 , 93 , 101 , 103 , 105 , 113 , 115 , 116 , 117 , 125 , 127 , 129 , 137 , 139 , 140 , 141 };
	private static final int[] NINETEEN = new int[] { 89 , 91 , 92 , 93 , 101 , 103 , 105 , 113 , 115 , 116 , 117 , 125 , 129 , 137 , 141 };
	private static final int[] TWENTY = new int[] { 88 , 89 , 90 , 92 , 93 , 94 , 102 , 104 , 106 , 112 , 113 , 114 , 116 , 118 , 124 , 128 , 130 , 136 , 137 , 138 , 140 , 141 , 142 };
	private static final int[] TWENTY_ONE = new int[] { 88 , 89 , 90 , 92 , 102 , 104 , 112 , 113 , 114 , 116 , 124 , 128 , 136 , 137 , 138 , 140 };
	private static final int[] TWENTY_TWO = new int[] { 88 , 89 , 90 , 92 , 93 , 94 , 102 , 106 , 112 , 113 , 114 , 116 , 117 , 118 , 124 , 128 , 136 , 137 , 138 , 140 , 141 , 142 };
	private static final int[] TWENTY_THREE = new int[] { 88 , 89 , 90 , 92 , 93 , 94 , 102 , 106 , 112 , 113 , 114 , 116 , 117 , 118 , 124 , 130 , 136 , 137 , 138 , 140 , 141 , 142 };
	private static final int[] TWENTY_FOUR = new int[] { 88 , 89 , 90 , 92 , 94 , 102 , 104 , 106 , 112 , 113 , 114 , 116 , 117 , 118 , 124 , 130 , 136 , 137 , 138 , 142 };
	private static final int[] TWENTY_FIVE = new int[] { 88 , 89 , 90 , 92 , 93 , 94 , 102 , 104 , 112 , 113 , 114 , 116 , 117 , 118 , 124 , 130 , 136 , 137 , 138 , 140 , 141 , 142 };
	
    private static final int ENABLED_TILE_COLOR = Color.BLACK;
    /**
     * Subtracting from opaque white leaves the alpha byte at 0xff.
     */
    private static final int DISABLED_TILE_COLOR = 0xffffffff - 0x0062240E;
    private static final int CORRECT_TILE_COLOR = 0xffffffff - 0x00010957;
    private static final int ACTIVE_TILE_COLOR = Color.WHITE;
    private static final int CORRECTION_INDICATOR_COLOR = 0xffffffff - 0x000A7DDF;
    private static final int LINE_COLOR = Color.WHITE;
    
    private Paint paint = new Paint();
    private Paint indicatorPaint = new Paint();
    private float triangleInset = 2;
    
    private float tileWidth = 0;
    private float tileHeight = 0;
    
    private MusicTile[] musicTiles = new MusicTile[xTileCount * yTileCount];
    private Rect surfaceRect = new Rect();
    private float density = 1.0f;
    private SoundManager soundManager = null;
    
    /**
     * onClearCompleteEvent fires after each 12-column clear. The boolean play overload is used
     * only while tiles are being verified.
     */
    public interface MusicGridListener {
    	public void onClearCompleteEvent();
    	public void onPlayCompleteEvent();
    	public void onPlayCompleteEvent(boolean isMeasureCorrect);
    }

    /**
     * Adds drawing and sound state to MusicTileInfo. There is one per cell, indexed y × 12 + x.
     */
    private class MusicTile extends MusicTileInfo {
    	
    	public float x = 0;
    	public float y = 0;
    	public float activeInset = 0;
    	public float activeInsetDelta = 0;
    	public boolean isHighlightedBySweeper = false;
    	
    	public Sounds.SoundType musicPuzzleSoundType = Sounds.SoundType.MUSIC_FREESTYLE_NOTE_1;
    	public Sounds.SoundType antennaPuzzleSoundType = Sounds.SoundType.MUSIC_FREESTYLE_NOTE_1;
    	public Sounds.SoundType freestyleSoundType = Sounds.SoundType.MUSIC_FREESTYLE_NOTE_1;
    	public Sounds.SoundType nightingalePuzzleSoundType = Sounds.SoundType.MUSIC_FREESTYLE_NOTE_1;
    	
    	public MusicTile(int tileIndex) {
    		super(tileIndex);
    	}
    	
    	/**
    	 * Sets the given verification status on this tile and then activates it.
    	 * @param toggleEnabled Whether or not the enabled state of the tile should be flipped.
    	 * @param verificationStatus The verification status to activate this tile with.
    	 */
    	public void activate(boolean toggleEnabled, VERIFICATION_STATUS verificationStatus) {
    		this.verificationStatus = verificationStatus;
    		activate(toggleEnabled);
    	}
    	
    	/**
    	 * Starts the tile's inset animation and plays its note.
    	 * @param toggleEnabled Whether or not the enabled state of the tile should be flipped.
    	 */
    	public void activate(boolean toggleEnabled) {
    		
    		float insetAnimationDuration = 0.3f;
    		
    		if (toggleEnabled) {
    			
    			// Use a slightly longer animation when disabling
    			if (isEnabled) {
        			// isEnabled is read before it flips, so the longer duration applies when an
        			// enabled tile is being disabled.
        			insetAnimationDuration = 0.3f / 0.9f;
    			}

    			this.isEnabled = !this.isEnabled;
    		
    		}
    		
    		// A new activation is ignored until the inset has shrunk past -5, which takes about 5
    		// drawn frames. A sweeper column lasts 4 frames, so its repeated calls play each note
    		// once.
    		if (activeInset > -5) {
        		this.activeInset = -10;
    			// The inset returns to 0 over 30 × duration frames. From -10 at 0.3 s that is 10 /
    			// 9 ≈ 1.11 per frame, or 9 frames. When disabling, 0.333 s gives 1.0 per frame, or
    			// 10 frames.
    			this.activeInsetDelta = -activeInset / (30.0f * insetAnimationDuration);
    			
    			// The first activation fetches the sound manager; every activation plays its note.
    			if (soundManager == null) {
    				soundManager = PetEventManager.getInstance().getSoundManager();
    			}
    			if (soundManager != null) {
    				
    				if (MusicGridController.currentState == MusicGridController.STATE.MUSIC_PUZZLE) {
    					
    					switch (MusicGridController.currentPuzzle) {
    	    			case ANTENNA_PUZZLE:
    	    				soundManager.playSound(antennaPuzzleSoundType, 1.0f);
    	    				break;
    	    			case NIGHTINGALE_PUZZLE:
    	    				soundManager.playSound(nightingalePuzzleSoundType, 1.0f);
    	    				break;
    	    			default:
    	    				soundManager.playSound(musicPuzzleSoundType, 1.0f);
    	    				break;
    	    			}
    				}
        			else {
        				soundManager.playSound(freestyleSoundType, 1.0f);
        			}
        		}
    			
    		}
    		
    	}
    	
    }
    
    /**
     * A plain tile snapshot, used for cachedState.
     */
    public class MusicTileInfo {
    	
    	public int tileIndex = 0;
    	public boolean isEnabled = false;
    	public VERIFICATION_STATUS verificationStatus = VERIFICATION_STATUS.NOT_VERIFIED;
    	
    	public MusicTileInfo(int tileIndex) {
    		this.tileIndex = tileIndex;
    	}
    	
    }
    
	private ArrayList<MusicTileInfo> cachedState = new ArrayList<MusicTileInfo>();
	private int playingXIndex = 0;
	private boolean isPlaying = false;
	private boolean isLooping = false;
	private boolean isVerifyingTiles = false;
	
	public enum VERIFICATION_STATUS {
		NOT_VERIFIED,
		CORRECT,
		TOO_LOW,
		TOO_HIGH,
		INCORRECT
	}
	
	private int tuneDurationCount = 0;
	private int hintCount = 0;
	private int maxHintCount = 0;
	
	private boolean isClearing = false;
	private boolean restoreCachedTilesOnClear = false;
	private int clearingXIndex = 0;
	private MusicGridListener musicGridListener = null;
	private int[] enabledTiles = new int[0];
	private int[] targetTiles = new int[0];
	
	private int[] newEnabledTiles = null;
	private int[] newEnabledEmotionTiles = null;
	
	private MusicGridController.EMOTION currentEmotion = MusicGridController.EMOTION.SAD;
	private int emotionDurationTimer = 0;
	private boolean isAnimatingEmotion = true;
	
	private FadingButton recipeDrawable = null;
	private Path trianglePath = new Path();
	private RectF tileRectF = new RectF();
	private RECIPE_STATE recipeState = RECIPE_STATE.GONE;
	private int recipeId = 0;
	private enum RECIPE_STATE {
		GONE,
		INIT,
		DRAWING
	}
	
	public MusicGridManager(Context context, MusicGridListener musicGridListener) {
		super(context);
		this.musicGridListener = musicGridListener;

		for (int i = 0 ; i < musicTiles.length; i++) {
			musicTiles[i] = new MusicTile(i);
		}

		indicatorPaint.setColor(CORRECTION_INDICATOR_COLOR);
		indicatorPaint.setAntiAlias(true);
	}
	
	/**
	 * Tiles at rest are drawn in the first pass and animating tiles in the second. A negative
	 * inset makes an active tile larger than its cell, so it must cover its neighbours. The inset
	 * animation advances inside drawTile, so draw has to run once per frame.
	 */
	public void draw(Canvas c) {
		
		// Draw all the disabled tiles first
		for (int i = 0 ; i < musicTiles.length; i++) {
			drawTile(c, musicTiles[i], false);
		}
		
		// Draw all the active tiles over the disabled tiles
		for (int i = 0 ; i < musicTiles.length; i++) {
			drawTile(c, musicTiles[i], true);
		}
		
		// Draw the recipe, if applicable
		switch (recipeState) {
		// INIT falls through to DRAWING so the recipe is drawn in the same frame it loads;
		// loadRecipe then switches the state to DRAWING.
		case INIT: loadRecipe(recipeId);
    	case DRAWING:
			if (recipeDrawable != null) {
				recipeDrawable.draw(c);
			}
    	}

		// Animate the music play sequencer bar, if applicable
		if (isPlaying) {
			// The sweeper runs after drawing, so a highlight it sets shows on the next frame and
			// drawTile then clears it.
			animatePlay();
		}
		
		// Animate the clearing sequence, if applicable
		if (isClearing) {
			animateClearing();
		}
		
		// Animate emotion
		if (isAnimatingEmotion) {
			animateEmotion();
		}
	}
	
	private void animateEmotion() {
		// The timer runs 0 to 29 frames. When it expires, another random face of the same emotion
		// is chosen, which can restart a clear that is still sweeping.
		if (--emotionDurationTimer < 0) {
			// modifyState false leaves isAnimatingEmotion unchanged.
			activateEmotion(currentEmotion, false);
		}
	}

	/**
	 * This method iterates over all the tiles in the current x index and advances the x index.
	 * If the music tiles have been fully traversed, the player might restart (depending on
	 * whether or not we are looping). 
	 */
	private void animatePlay() {
		
		for (int y = 0 ; y < yTileCount ; y++) {
			
			// Get music tile and verify it are lying on the current x plane
			int i = playingXIndex + y * xTileCount;
			if (i >= musicTiles.length) {
				continue;
			}
			
			if (musicTiles[i].isEnabled) {
				if (isVerifyingTiles && musicTiles[i].verificationStatus == VERIFICATION_STATUS.NOT_VERIFIED) {
					musicTiles[i].activate(false, isTileVerified(i));
				}
				else {
					musicTiles[i].activate(false);
				}
			}
			else {
				musicTiles[i].isHighlightedBySweeper = true;
			}
			
		}
		
		// Each column lasts 4 frames, so one pass over the 12 columns takes 48 frames.
		if (++tuneDurationCount >= TUNE_DURATION_FRAMES) {
			tuneDurationCount = 0;
			
			if (++playingXIndex >= xTileCount) {
				if (isLooping) {
					playingXIndex = 0;
				}
				else {
					isPlaying = false;
					if (isVerifyingTiles) {
						musicGridListener.onPlayCompleteEvent(isMeasureVerified());
					}
					else {
						musicGridListener.onPlayCompleteEvent();
					}
				}
			}
		}
	}

	/**
	 * Verifies whether or not the currently played note is correct. If it is not, a hint will
	 * be provided by communicating whether the note is too low or too high.
	 * @param index The index of the tile to verify
	 * @return The verification status tile
	 */
	private VERIFICATION_STATUS isTileVerified(int index) {
		
		// rowIndex is the x position, index % 12. Tiles that share it form one column, which the
		// sweeper plays together; index 26 gives 2.
		int rowIndex = index % xTileCount;
		// Stays INCORRECT when no target shares the column.
		VERIFICATION_STATUS incorrectStatus = VERIFICATION_STATUS.INCORRECT;
		
		// Iterate over all target tiles
		for (int i = 0 ; i < targetTiles.length ; i++) {
			
			// Check if we found a source match for the current target tile
			if (index == targetTiles[i]) {
				return VERIFICATION_STATUS.CORRECT;
			}
			
			// Verify whether or not the target tile shares the same row
			if (targetTiles[i] % xTileCount == rowIndex) {
				
				// Decide whether the hint limit still allows a hint
				boolean showHint = true;
				if (maxHintCount == 9999) {
					// Show all the hints
				}
				else if (maxHintCount < 0) {
					// Negative limits also show all the hints
				}
				else if (hintCount++ >= maxHintCount) {
					showHint = false;
				}
					
				if (showHint) {
					if (index > targetTiles[i]) {
						incorrectStatus = VERIFICATION_STATUS.TOO_LOW;
					}
					else {
						incorrectStatus = VERIFICATION_STATUS.TOO_HIGH;
					}
				}
				else {
					incorrectStatus = VERIFICATION_STATUS.INCORRECT;
				}
			}
		}
		
		return incorrectStatus;
	}

	/**
	 * Verifies whether or not the currently played music measure is verified with the target.
	 * This works by retrieving the number of found source matches for each target. If it is
	 * not equal to the number of targets stored, the match is considered as not found.
	 * @return Whether or not the currently played measure was verified successfully.
	 */
	public boolean isMeasureVerified() {

		boolean isVerified = true;
		int verifiedCount = 0;

		// Cache current tile verification states and iterate over them to verify they are correct
		cachedState.clear();
		for (int i = 0 ; i < musicTiles.length ; i++) {

			if (musicTiles[i].isEnabled) {
				MusicTileInfo mti = new MusicTileInfo(i);
				mti.isEnabled = true;
				mti.verificationStatus = musicTiles[i].verificationStatus;
				
				// If we have a positive match, increment the verification count, otherwise decrement
				if (musicTiles[i].verificationStatus == VERIFICATION_STATUS.CORRECT) {
					verifiedCount++;
				}
				else {
					// Each enabled tile that is not correct cancels one correct tile, so extra
					// notes fail the measure. For example, 3 targets with 3 correct tiles and 1
					// extra give 2, not 3. With no targets and no enabled tiles the count is 0 and
					// the measure passes.
					verifiedCount--;
				}
				
				cachedState.add(mti);
			}
		}

		// If we have the same amount verified targets as remaining targets, mark it as a success!
		if (verifiedCount != targetTiles.length) {
			isVerified = false;
		}

		return isVerified;
	}

	/**
	 * Sweeps one column per frame, so a clear takes 12 frames. clear() restarts it from column 0
	 * even while a clear is running.
	 */
	private void animateClearing() {
		
		// If we have a cached state, we should restore it
		if (restoreCachedTilesOnClear) {
			// Restoring rebuilds one column per frame from cachedState; tiles missing from the
			// snapshot end up disabled and unverified.
			for (int y = 0 ; y < yTileCount ; y++) {
				
				// Disable tile in case we want to change negative it
				int i = clearingXIndex + y * xTileCount;
				musicTiles[i].verificationStatus = VERIFICATION_STATUS.NOT_VERIFIED;
				musicTiles[i].isEnabled = false;
				
				// Attempt to find this tile in our cached state
				for (int j = 0 ; j < cachedState.size() ; j++) {
					MusicTileInfo temp = cachedState.get(j);
					if (temp.tileIndex == i) {
						musicTiles[i].verificationStatus = temp.verificationStatus;
						musicTiles[i].isEnabled = temp.isEnabled;
						break;
					}
				}
				
			}
			
			// If we are done clearing, invoke the completion event
			if (++clearingXIndex >= xTileCount) {
				isClearing = false;
				musicGridListener.onClearCompleteEvent();
			}
			
			return;
		}
		
		// Pick the emotion tiles while animating an emotion, otherwise take the pending tiles once
		if (isAnimatingEmotion) {
			if (newEnabledEmotionTiles != null) {
				enabledTiles = newEnabledEmotionTiles;
			}
		}
		else if (newEnabledTiles != null) {
			enabledTiles = newEnabledTiles;
			newEnabledTiles = null;
		}
		
		// Since we want to change the tile states for the current X index, do it one at a time
		for (int y = 0 ; y < yTileCount ; y++) {
			
			// Disable tile in case we want to change negative it
			int i = clearingXIndex + y * xTileCount;
			if (i < musicTiles.length) {
				musicTiles[i].isEnabled = false;
				musicTiles[i].verificationStatus = VERIFICATION_STATUS.NOT_VERIFIED;
			}
			
			// Attempt to find this tile in the previously enabled tiles array
			for (int e = 0 ; e < enabledTiles.length ; e++) {
				if (enabledTiles[e] == i) {
					musicTiles[i].isEnabled = true;
				}
			}
			
		}
		
		// If we are done clearing, invoke the completion event
		if (++clearingXIndex >= xTileCount) {
			isClearing = false;
			musicGridListener.onClearCompleteEvent();
		}
		
	}

	private void drawTile(Canvas c, MusicTile musicTile, boolean drawActive) {

		// A tile at rest draws only in the first pass and an animating tile only in the second, so
		// each tile draws once per frame.
		if (musicTile.activeInset == 0.0f && !drawActive) {

			tileRectF.set(musicTile.x, musicTile.y, musicTile.x + tileWidth, musicTile.y + tileHeight);
			if (musicTile.isHighlightedBySweeper) {
				paint.setColor(DISABLED_TILE_COLOR);
			}
			else {
				// Draw line around all cubes in off state
				paint.setColor(LINE_COLOR);
			}
			c.drawRect(tileRectF, paint);
			
			// Insetting by density leaves an outline density pixels wide.
			tileRectF.inset(density, density);
			if (musicTile.isEnabled) {
				
				// Render correct tiles in the highlight colour
				if (musicTile.verificationStatus == VERIFICATION_STATUS.CORRECT) {
					paint.setColor(CORRECT_TILE_COLOR);
				}
				else {
					paint.setColor(ENABLED_TILE_COLOR);
				}
			}
			else {
				paint.setColor(DISABLED_TILE_COLOR);
			}
			c.drawRect(tileRectF, paint);
			
			// Only enabled tiles get a correction indicator
			if (musicTile.isEnabled) {
			
				// Draw correction indicator based on the music tile's verification status
				trianglePath.rewind();
				switch (musicTile.verificationStatus) {
				case TOO_LOW:
					trianglePath.moveTo(tileRectF.left + triangleInset, 
							tileRectF.bottom - triangleInset);
					trianglePath.lineTo(tileRectF.right - triangleInset, 
							tileRectF.bottom - triangleInset);
					trianglePath.lineTo(tileRectF.left + 
							(tileRectF.right - tileRectF.left) / 2.0f,
							tileRectF.top + triangleInset);
					c.drawPath(trianglePath, indicatorPaint );
					break;
				case TOO_HIGH:
					trianglePath.moveTo(tileRectF.left + triangleInset, 
							tileRectF.top + triangleInset);
					trianglePath.lineTo(tileRectF.right - triangleInset, 
							tileRectF.top + triangleInset);
					trianglePath.lineTo(tileRectF.left + 
							(tileRectF.right - tileRectF.left) / 2.0f,
							tileRectF.bottom - triangleInset);
					c.drawPath(trianglePath, indicatorPaint );
					break;
				case INCORRECT:
					
					// Render top-left to bottom-right line
					c.drawLine(tileRectF.left + triangleInset,
							tileRectF.top + triangleInset, 
							tileRectF.right - triangleInset,
							tileRectF.bottom - triangleInset, 
							indicatorPaint);
					
					// Render bottom-left to top-right line
					c.drawLine(tileRectF.left + triangleInset, 
							tileRectF.bottom - triangleInset, 
							tileRectF.right - triangleInset, 
							tileRectF.top + triangleInset, 
							indicatorPaint);
					
					break;
				default:
					break;
				}
			}
		}
		else if (musicTile.activeInset != 0.0f && drawActive) {
			
			// Render background
			tileRectF.set(musicTile.x, musicTile.y, musicTile.x + tileWidth, musicTile.y + tileHeight);
			paint.setColor(LINE_COLOR);
			c.drawRect(tileRectF, paint);
			
			// Draw tile (animate the inset)
			tileRectF.inset(musicTile.activeInset, musicTile.activeInset);
			// The inset advances here, once per frame, and is clamped at 0. That ends the
			// animation and hands the tile back to the first pass.
			musicTile.activeInset += musicTile.activeInsetDelta;
			
			if (musicTile.activeInset > 0.0f) {
				musicTile.activeInset = 0;
			}
			
			paint.setColor(ACTIVE_TILE_COLOR);
			c.drawRect(tileRectF, paint);
			
		}
		
		// The sweeper highlight lasts a single frame.
		musicTile.isHighlightedBySweeper = false;
	}

	@Override
	public void load(Rect rect, float density) {
		
		this.surfaceRect = rect;
		this.density = density;
		
		// Tiles divide the surface evenly. Index = y × 12 + x, so tile 26 sits at x 2, y 2.
		tileWidth = rect.width() / (float)xTileCount;
		tileHeight = rect.height() / (float)yTileCount;
		
		triangleInset = 2.0f * density;
		indicatorPaint.setStrokeWidth(4.0f * density);
		
		for (int y = 0 ; y < yTileCount ; y++) {
			for (int x = 0 ; x < xTileCount ; x++) {
				int index = y * xTileCount + x;
				musicTiles[index].x = rect.left + x * tileWidth;
				musicTiles[index].y = rect.top + y * tileHeight;
				// Notes depend only on y, so every tile in a row plays the same note.
				musicTiles[index].musicPuzzleSoundType = Sounds.musicKeys[y % Sounds.musicKeys.length];
				musicTiles[index].antennaPuzzleSoundType = Sounds.antennaMusicKeys[y % Sounds.musicKeys.length];
				musicTiles[index].freestyleSoundType = Sounds.loopingMusicKeys[y % Sounds.loopingMusicKeys.length];
				musicTiles[index].nightingalePuzzleSoundType = Sounds.nightingaleMusicKeys[y % Sounds.nightingaleMusicKeys.length];
			}
		}
		
		activateDefaultEmotion();
	}
	
	private void activateDefaultEmotion() {
		if (PetEventManager.getInstance().getModel().isMusicPuzzleSolved()) {
			activateEmotion(MusicGridController.EMOTION.HAPPY, true);
		}
		else {
			activateEmotion(MusicGridController.EMOTION.SAD, true);
		}
	}

	public void deactivateEmotion() {
		isAnimatingEmotion = false;
	}
	public void activateEmotion(MusicGridController.EMOTION emotionType) {
		activateEmotion(emotionType, true);
	}
	private void activateEmotion(MusicGridController.EMOTION emotionType, boolean modifyState) {
		int[][] choices = null;
		switch (emotionType) {
		case SAD:
			choices = new int[][] { SAD_FACE_0, SAD_FACE_1, SAD_FACE_2, SAD_FACE_3 };
			break;
		case HAPPY:
			choices = new int[][] { HAPPY_FACE_0, HAPPY_FACE_1, HAPPY_FACE_2 };
			break;
		case MEASURE_FAILED:
			choices = new int[][] { MEASURE_FAILED_0 };
			break;
		case MEASURE_SUCCESS:
			choices = new int[][] { MEASURE_SUCCESS_FACE_0, MEASURE_SUCCESS_FACE_1 };
			break;
		case SONG_SUCCESS:
			choices = new int[][] { SONG_SUCCESS_FACE_0, SONG_SUCCESS_FACE_1 };
			break;
		default:
			return;
		}
		
		// Math.random() stays below 1, so i is always a valid index into choices.
		int i = (int) (Math.random() * choices.length);
		int[] emotion = choices[i];
		
		// The clear reads isAnimatingEmotion on the next frame, after it is set below, so these
		// tiles take the emotion path.
		toggleTiles(emotion, true);
		emotionDurationTimer = (int) (Math.random() * 30.0f);
		currentEmotion = emotionType;
		
		if (modifyState) {
			isAnimatingEmotion = true;
		}
	}
	
	/**
	 * Precondition: Level is an integer between 0 and 25. Otherwise, zero is shown.
	 * @param level The two digit level
	 */
	public void displayLevel(int level) {
		
		int size = LEVEL.length;
		int[] number = ZERO;
		
		switch (level) {
		case 0:
			number = ZERO;
			break;
		case 1:
			number = ONE;
			break;
		case 2:
			number = TWO;
			break;
		case 3:
			number = THREE;
			break;
		case 4:
			number = FOUR;
			break;
		case 5:
			number = FIVE;
			break;
		case 6:
			number = SIX;
			break;
		case 7:
			number = SEVEN;
			break;
		case 8:
			number = EIGHT;
			break;
		case 9:
			number = NINE;
			break;
		case 10:
			number = TEN;
			break;
		case 11:
			number = ELEVEN;
			break;
		case 12:
			number = TWELVE;
			break;
		case 13:
			number = THIRTEEN;
			break;
		case 14:
			number = FOURTEEN;
			break;
		case 15:
			number = FIFTEEN;
			break;
		case 16:
			number = SIXTEEN;
			break;
		case 17:
			number = SEVENTEEN;
			break;
		case 18:
			number = EIGHTEEN;
			break;
		case 19:
			number = NINETEEN;
			break;
		case 20:
			number = TWENTY;
			break;
		case 21:
			number = TWENTY_ONE;
			break;
		case 22:
			number = TWENTY_TWO;
			break;
		case 23:
			number = TWENTY_THREE;
			break;
		case 24:
			number = TWENTY_FOUR;
			break;
		case 25:
			number = TWENTY_FIVE;
			break;
		default:
		}
		
		// LEVEL covers rows 1 to 4 and the number covers rows 7 to 11. Levels outside 0 to 25 keep
		// ZERO.
		int[] levelTiles = new int[size + number.length];
		System.arraycopy(LEVEL, 0, levelTiles, 0, LEVEL.length);
		System.arraycopy(number, 0, levelTiles, LEVEL.length, number.length);
		
		toggleTiles(levelTiles, false);
	}
	
	/**
	 * Replaces the enabled tiles with the given ones, using the clearing animation.
	 * @param measure The indexes of the tiles to enable; nothing happens if null.
	 * @param isEmotion Whether or not the tiles form an emotion face.
	 */
	public synchronized void toggleTiles(int[] measure, boolean isEmotion) {
		if (measure == null) {
			return;
		}
		restoreCachedTilesOnClear = false;
		isVerifyingTiles = false;
		if (isEmotion) {
			newEnabledEmotionTiles = measure;
		} else {
			deactivateEmotion();
			newEnabledTiles = measure;
		}
		clear();
	}
	
	/**
	 * Starts a verification round and resets the hint count. With restoreCachedTiles the grid is
	 * rebuilt from the snapshot taken by isMeasureVerified; otherwise it is emptied.
	 */
	public synchronized void toggleTiles(boolean restoreCachedTiles, final int[] targetEnabledTiles, int maxHintCount) {
		if (targetEnabledTiles == null) {
			return;
		}
		hintCount = 0;
		this.maxHintCount = maxHintCount;
		deactivateEmotion();
		restoreCachedTilesOnClear = restoreCachedTiles;
		if (!restoreCachedTiles) {
			newEnabledTiles = new int[0];
		}
		targetTiles = targetEnabledTiles;
		isVerifyingTiles = true;
		clear();
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (isVerifyingTiles) {
				for (int i = 0 ; i < musicTiles.length ; i++) {

					// If we touched a tile, do some verify logic, otherwise continue to check next tile
					if (isRectangleTouched(musicTiles[i].x, musicTiles[i].y, tileWidth, tileHeight, event)) {
						
						// First check whether or not we have a previous correct selection in the current row
						int rowIndex = (i % xTileCount);
						boolean isCorrect = false;
						// Visits every tile of the column. Non-correct tiles are disabled as the
						// scan reaches them. The scan stops at the first correct tile, leaving
						// later ones untouched, and the touched tile is then not toggled.
						for (int j = rowIndex ; j < musicTiles.length ; j += xTileCount) {
							if (i != j) {
								
								if (musicTiles[j].verificationStatus == VERIFICATION_STATUS.CORRECT) {
									isCorrect = true;
									break;
								}
								else {
									musicTiles[j].isEnabled = false;
									musicTiles[j].verificationStatus = VERIFICATION_STATUS.NOT_VERIFIED;
								}
							}
						}
						
						// Now activate the selection if we have no previous in the frame that was a hit.
						if (!isCorrect) {
							musicTiles[i].activate(true);
						}
						
						return true;
					}

				}
			}
			else {
				for (int i = 0 ; i < musicTiles.length ; i++) {
					if (isRectangleTouched(musicTiles[i].x, musicTiles[i].y, tileWidth, tileHeight, event)) {
						musicTiles[i].activate(true);
						return true;
					}
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
		// Move and up events replay the note and animation without toggling. The inset guard in
		// activate keeps a dragging finger from retriggering on every event.
		case MotionEvent.ACTION_UP:
			for (int i = 0 ; i < musicTiles.length ; i++) {
				if (isRectangleTouched(musicTiles[i].x, musicTiles[i].y, tileWidth, tileHeight, event)) {
					musicTiles[i].activate(false);
					return true;
				}
			}
			break;
		}
		return false;
	}

	@Override
	public void destroy() {
		if (recipeDrawable != null) {
			recipeDrawable.destroy();
			recipeDrawable = null;
		}
	}

	public void play(boolean loop) {
		tuneDurationCount = 0;
		playingXIndex = 0;
		isLooping = loop;
		isPlaying = true;
	}
	
	public void play(int[] targetMeasure) {
		tuneDurationCount = 0;
		playingXIndex = 0;
		// A new play resets the hint limit for the pass.
		hintCount = 0;
		isLooping = false;
		isPlaying = true;
	}

	/**
	 * Only ends looping; the current pass still finishes and then fires onPlayCompleteEvent.
	 */
	public void stop() {
		isLooping = false;
	}
	
	public void clear() {
		clearingXIndex = 0;
		isClearing = true;
	}
	
	private void loadRecipe(int recipeId) {
		
		if (recipeDrawable != null) {
			recipeDrawable.destroy();
		}
		
		// Find the music tiles on the screen
		final int xOffset = 2;
		// i = 2 + 3 × 12 = 38 is the tile at x 2, y 3, and j = 9 + 8 × 12 = 105 is the tile at x
		// 9, y 8. The recipe spans from the top-left of the first to the bottom-right of the
		// second.
		final int i = xOffset + 3 * 12;
		final int yOffset = 9;
		final int j = yOffset + 8 * 12;
		if (i >= musicTiles.length || j >= musicTiles.length) {
			return;
		}
		
		FadingButton temp = new FadingButton(context, recipeId, false);
		temp.load(surfaceRect, density, musicTiles[i].x, musicTiles[i].y, musicTiles[j].x + tileWidth, musicTiles[j].y + tileHeight);
		recipeDrawable = temp;
		
		if (recipeDrawable != null) {
			// Loading empties the grid through a clear and stops the emotion animation.
			toggleTiles(new int[0], false);
			recipeDrawable.setActive(true, 1.0f, false);
			recipeState = RECIPE_STATE.DRAWING;
		}
	}

	public void setRecipeVisible(boolean isVisible, int recipeId) {
		if (isVisible) {
			this.recipeId = recipeId;
			// Loading is deferred to the next draw call.
			recipeState = RECIPE_STATE.INIT;
		}
		else if (recipeDrawable != null){
			if (recipeDrawable.isActive()) {
				recipeDrawable.setActive(false, 1.0f, false);
			}
		}
	}
	
}
