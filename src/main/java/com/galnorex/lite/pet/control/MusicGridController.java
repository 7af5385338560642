package com.galnorex.lite.pet.control;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.model.GrowthBean.InfoMessages;
import com.galnorex.lite.pet.model.InventoryManager;
import com.galnorex.lite.pet.model.InventoryManager.GENERIC_ITEM_TYPE;
import com.galnorex.lite.pet.model.MusicPuzzleModel;
import com.galnorex.lite.pet.model.MusicPuzzleModel.MUSIC_PUZZLE;
import com.galnorex.lite.pet.model.items.ItemBean;
import com.galnorex.lite.pet.model.items.PlantBean;
import com.galnorex.lite.pet.model.items.resources.PlantResources.FruitStates;

/**
 * MusicGridController runs the game logic for the MusicGrid activity. 
 * (listens to animation events, calls listener to handle animation events, etc.)
 */
public class MusicGridController implements OnCompletionListener{
	
	private static final int INSTRUCTION_INTRO = 0;
	private static final int INTRUCTION_PRESS_PLAY = 1;
	private static final int INSTRUCTION_CORRECT_NOTES = 2;
	private static final int INSTRUCTION_CONCLUSION = 3;

	/**
	 * EMOTION is used to inform the view of the Pet's reaction to the player's response
	 */
	public enum EMOTION{
		SAD, HAPPY, MEASURE_FAILED, MEASURE_SUCCESS, SONG_SUCCESS
	}

	/**
	 * STATE is a generic state that is used by the listener to handle different touch events
	 */
	public enum STATE{
		NONE, RANDOM_ITEM, MUSIC_PUZZLE, LOOPER
	}
	
	public static MusicPuzzleModel.MUSIC_PUZZLE currentPuzzle = MusicPuzzleModel.MUSIC_PUZZLE.SPACESHIP_PUZZLE;
	public static STATE currentState = STATE.NONE;
	
	/**
	 * The listener will take action with the classes that it references after it has been notified
	 * of an event
	 */
	private MusicGridControllerListener listener = null;

	/**
	 * targetMeasure is filled with integers ranging from 0 to 143, it is a list of keys (0-11)
	 * pressed for each beat (1-12). MusicPuzzleModel's different music puzzles contain 
	 * all the info for the actual measures.
	 */
	private int[] targetMeasure = new int[0];
	private int targetMeasureMaxHints = MusicPuzzleModel.INFINITE_HINTS;

	private MediaPlayer leaderPlayer = null;
	private MediaPlayer successPlayer = null;
	private MediaPlayer previousLeaderPlayer = null;
	private MediaPlayer previousSuccessPlayer = null;
	
	private Context context = null;
	
	/**
	 * isMostRecentMeasureCorrect keeps track of if the last measure played was correct
	 * This is important in determining whether to move on in the song 
	 * (if correct) or to replay the measure (if incorrect)
	 */
	private boolean isMostRecentMeasureCorrect = false;
	
	private boolean isDestroyed = false;
	private int instructionIndex = 0;

	/**
	 * The constructor will instantiate a MusicGridController with all of the typical valued needed
	 * @param context the Context used to create the media players
	 * @param listener the listener that is notified of the controller's events
	 */
	public MusicGridController(Context context, MusicGridControllerListener listener){
		this.context = context;
		this.listener = listener;
		// Loads level-0 media so the leader and success players exist before any puzzle starts.
		loadMedia(R.raw.music_puzzle_leader_0, R.raw.music_puzzle_success_0);
		// currentState and currentPuzzle are static and shared by all instances. Only the state is
		// reset here, while the puzzle keeps its last value.
		currentState = STATE.NONE;
	}
	
	/**
	 * The leader is played during the game to let the player know 
	 * what they should be echoing, and the success is played when they have succeeded in echoing
	 * @param leader the leader parameter is an id to be passed to mediaplayer to play a sound
	 * @param success the success parameter is an id to be passed to mediaplayer to play a sound
	 */
	private void loadMedia(int leader, int success){
		// The old players are kept rather than released, so a success clip that is still playing
		// is not cut off. They are released later in destroyPreviousPlayers.
		destroyPreviousPlayers();
		previousLeaderPlayer = leaderPlayer;
		previousSuccessPlayer = successPlayer;
		
		leaderPlayer = MediaPlayer.create(context, leader);
		leaderPlayer.setOnCompletionListener(this);
		successPlayer = MediaPlayer.create(context, success);
		successPlayer.setOnCompletionListener(this);
	}

	/**
	 * When the player drops an item, that item is sent here so that we know how to handle it
	 * if the tiles should apply changes or how to apply the changes
	 * @param itemBean the itemBean is basically quantitative data on a certain inventory item
	 */
	public void handleInputItem(ItemBean itemBean) {
		if(itemBean == null || itemBean == null){ return; }
		
		switch(itemBean.itemType){
		case PLANT:
			PlantBean pb = (PlantBean)itemBean;
			handlePlantBean(pb);
			break;
		default:
			handleGenericItem(itemBean);
			break;
		}
	}
	
	/**
	 * Handles a request to play, depending on the current state
	 */
	public void handlePlayRequest(){
		
		// In the puzzle state the target measure is passed on. In the looper state the listener
		// gets true, and in any other state false.
		switch(currentState){
		case MUSIC_PUZZLE:
			this.listener.onPlayEvent(targetMeasure);
			break;
		case LOOPER:
			this.listener.onPlayEvent(true);
			break;
		default:
			this.listener.onPlayEvent(false);
			break;
		}
	}
	
	/**
	 * This method is called when the player drops a plant item onto the tiles
	 * @param pb is the plant item that was dropped, and pb determines what will happen
	 */
	private void handlePlantBean(PlantBean pb){
		if(pb == null){ return; }
		
		FruitStates currentFruitState = pb.getFruitState();
		
		switch(currentFruitState){
		case MUSIC_CONTAINER_SPACESHIP_PUZZLE:
			// When the intro is shown, gameplay starts from handleDialogDismissed once
			// INSTRUCTIONS_MUSIC_PUZZLE_0 is closed.
			if(!displayNextInstruction()){
				startMusicPuzzleGameplay(MUSIC_PUZZLE.getPuzzle(currentFruitState));
			}
			break;
		case MUSIC_CONTAINER_LOOPER:
			this.listener.onTilesToggledEvent(new int[]{});
			currentState = STATE.LOOPER;
			break;
		case MUSIC_CONTAINER_SPACESHIP_PUZZLE_SOLVED:
			this.listener.onRewardEvent(FruitStates.MUSIC_CONTAINER_SPACESHIP_PUZZLE_SOLVED, FruitStates.MUSIC_PUZZLE_REWARD);
			playMusicPuzzleSolvedMusic(MUSIC_PUZZLE.SPACESHIP_PUZZLE);
			break;
		case MUSIC_CONTAINER_CREDITS_PUZZLE:
		case MUSIC_CONTAINER_ANTENNA_PUZZLE:
			startMusicPuzzleGameplay(MUSIC_PUZZLE.getPuzzle(currentFruitState));
			break;
		case MUSIC_CONTAINER_CREDITS_PUZZLE_SOLVED:
			playMusicPuzzleSolvedMusic(MUSIC_PUZZLE.CREDITS_PUZZLE);
			break;
		case MUSIC_CONTAINER_ANTENNA_PUZZLE_SOLVED:
			MUSIC_PUZZLE currPuzzle = MUSIC_PUZZLE.ANTENNA_PUZZLE;
			this.listener.onRewardEvent(currPuzzle.inputReward, currPuzzle.outputReward);
			playMusicPuzzleSolvedMusic(currPuzzle);
			break;
		case MUSIC_CONTAINER_NIGHTINGALE_PUZZLE:
			startMusicPuzzleGameplay(MUSIC_PUZZLE.getPuzzle(currentFruitState));
			break;
		case MUSIC_CONTAINER_NIGHTINGALE_PUZZLE_SOLVED:
			MUSIC_PUZZLE currPuzzle2 = MUSIC_PUZZLE.NIGHTINGALE_PUZZLE;
			this.listener.onRewardEvent(currPuzzle2.inputReward, currPuzzle2.outputReward);
			playMusicPuzzleSolvedMusic(currPuzzle2);
			break;
		default:
			//if it is any other item, we'll construct an interesting sounding tune and play it
			handleGenericItem(pb);
			break;
		}
	}

	/**
	 * The displayNextInstruction method instructs the player how to play the music puzzle
	 * @return true if an instruction was displayed, false otherwise
	 */
	private boolean displayNextInstruction(){
		boolean instructionDisplayed = false;
		PetEventManager petManager = PetEventManager.getInstance();
		
		if(!petManager.getModel().isMusicPuzzleSolved()){
			if(currentPuzzle == MUSIC_PUZZLE.SPACESHIP_PUZZLE){
				int puzzleLevel = petManager.getModel().getMusicPuzzleLevel(currentPuzzle);
				
				switch(instructionIndex){
				case INSTRUCTION_INTRO:
					if(puzzleLevel == 0){
						petManager.fireMessageEvent(InfoMessages.INSTRUCTIONS_MUSIC_PUZZLE_0);
						instructionDisplayed = true;
					}
					break;
				case INTRUCTION_PRESS_PLAY:
					if(puzzleLevel == 0){
						petManager.fireMessageEvent(InfoMessages.INSTRUCTIONS_MUSIC_PUZZLE_1);
						instructionDisplayed = true;
					}
					break;
				case INSTRUCTION_CORRECT_NOTES:
					if(puzzleLevel == 0){
						petManager.fireMessageEvent(InfoMessages.INSTRUCTIONS_MUSIC_PUZZLE_2);
						instructionDisplayed = true;
					}
					break;
				case INSTRUCTION_CONCLUSION:
					// The conclusion appears only once the player has reached level 1, after the
					// level-0 instructions.
					if(puzzleLevel == 1){
						petManager.fireMessageEvent(InfoMessages.INSTRUCTIONS_MUSIC_PUZZLE_3);
						instructionDisplayed = true;
					}
					break;
				}
				if(instructionDisplayed){
					// The index advances only when a message was shown, so an instruction whose
					// level condition is not met yet is retried on the next call instead of
					// skipped.
					instructionIndex++;
				}
			}
		}
		
		return instructionDisplayed;
	}
	
	/**
	 * The loadNextMeasure method loads the measure of the next level and, if it exists,
	 * stores that level as the current puzzle level.
	 * @return true if a measure was loaded
	 */
	private boolean loadNextMeasure(){
		boolean measureLoaded = false;
		int musicPuzzleLevel = PetEventManager.getInstance().getModel().getMusicPuzzleLevel(currentPuzzle) + 1;
		
		if(loadMeasure(musicPuzzleLevel)){
			// The new level is stored only when its measure exists, so the saved level never
			// passes the last measure.
			PetEventManager.getInstance().getModel().setMusicPuzzleLevel(currentPuzzle, musicPuzzleLevel);
			measureLoaded = true;
		}

		return measureLoaded;
	}
	
	/**
	 * The loadMeasure method loads the measure data and media of a level if the puzzle has that level
	 * @param level is the level to get the measure data for.
	 * @return true if the measure was loaded
	 */
	private boolean loadMeasure(int level) {
		boolean measureLoaded = false;
		//validate level and then load the approprate data
		if(level < currentPuzzle.measures.length){
			
			targetMeasure = currentPuzzle.measures[level];
			if(currentPuzzle.alwaysShowHints){
				targetMeasureMaxHints = MusicPuzzleModel.INFINITE_HINTS;
			}
			else {
				// Fewer hints at higher levels: level 3 allows 9, and level 15 would give -3,
				// which is clamped to 0.
				targetMeasureMaxHints = MusicPuzzleModel.MAX_HINTS - level;
				if(targetMeasureMaxHints < 0){ targetMeasureMaxHints = 0; }
			}
			
			loadMedia(currentPuzzle.leaderIds[level], currentPuzzle.successIds[level]);
			
			measureLoaded = true;
		}		
		
		return measureLoaded;
	}

	/**
	 * When an item is thrown that has no corresponding tune, then we get a tune from it
	 * @param itemBean the itemBean is an itemobject, and this method will generate a
	 * tune from it
	 */
	private void handleGenericItem(ItemBean itemBean) {
		// A 12-beat by 12-key grid gives 144 key indices.
		int[] theTune = generateMeasure(itemBean, 12, 12);

		currentState = STATE.RANDOM_ITEM;
		
		this.listener.onTilesToggledEvent(theTune);
	}
	
	/**
	 * Calculates a tune from the ItemBean's type and subtype, so that each
	 * kind of non-puzzle item always plays its own tune.
	 * @param itemBean the itemBean contains data on an object
	 * @param maxBeatsPerMeasure the maximum allowed beats in a measure.
	 * @param maxKeysPerBeat the maximum allowed keys in a measure.
	 * @return the generated measure
	 */
	public static int[] generateMeasure(ItemBean itemBean, int maxBeatsPerMeasure, int maxKeysPerBeat){
		// Example with type ordinal 2, subtype ordinal 5 and a maximum of 12: 3*6 = 18, 18 % 12 =
		// 6, and 6 + 5 = 11 beats. The length is at least 4, and with a maximum of 12 it can reach
		// 22.
		int measureLength = (itemBean.getItemType().ordinal() + 1) * (itemBean.getItemSubType().ordinal() + 1);
		measureLength = measureLength % maxBeatsPerMeasure + (itemBean.getItemSubType().ordinal() % maxBeatsPerMeasure);
		
		if(measureLength < 4){
			measureLength = 4;
		}
		
		int[] measure = new int[measureLength];
		
		int maxKeys = maxBeatsPerMeasure * maxKeysPerBeat;
				
		for(int i = 0; i < measure.length; i++){
			int lastValue = 0;
			if(i != 0){
				lastValue = measure[i - 1];
			}
			// Each beat adds to the previous beat's value, and extra terms are added on beats
			// divisible by 2 through 8. The tune depends only on the item's type and subtype.
			measure[i] = lastValue + (itemBean.getItemSubType().ordinal() % maxBeatsPerMeasure);
			
			if(i == 0){
				measure[i] += itemBean.getItemSubType().getDescriptionId() % maxBeatsPerMeasure;
			}
			if(i % 2 == 0){
				measure[i] += itemBean.getItemSubType().ordinal() % maxBeatsPerMeasure;
			}
			if(i % 3 == 0){
				measure[i] += itemBean.getItemType().ordinal() % maxBeatsPerMeasure;
			}
			if(i % 4 == 0){
				measure[i] += itemBean.getItemType().toString().length() % maxBeatsPerMeasure;
			}
			if(i % 5 == 0){
				measure[i] += itemBean.getItemType().toString().length() % maxBeatsPerMeasure;
			}
			if(i % 6 == 0){
				measure[i] += itemBean.getItemSubType().getDescriptionId() % maxBeatsPerMeasure;
			}
			if(i % 7 == 0){
				measure[i] += itemBean.getItemSubType().getCurrencyType().ordinal() % maxBeatsPerMeasure;
			}
			if(i % 8 == 0){
				measure[i] += itemBean.getItemSubType().getBitmapId() % maxBeatsPerMeasure;
			}
			
			// Values are capped at maxKeys - 1. With 12 x 12 that is 143, the highest index in the
			// 0-143 key range.
			if(measure[i] >= maxKeys) {
				measure[i] = maxKeys - 1;
			}
		}	
		
		return measure;
	}
	
	/**
	 * Resets the state, stops playing and shows whether the player has solved the puzzle:
	 * the Pet is happy if the puzzle is solved and sad otherwise.
	 */
	public void handleEjectRequest(){
		currentState = STATE.NONE;
		
		listener.onStopPlayingEvent();
		listener.onProgressPercentUpdated(0.0f);
		
		if(PetEventManager.getInstance().getModel().isMusicPuzzleSolved()){
			listener.onEmotionEvent(EMOTION.HAPPY);
		}
		else{
			listener.onEmotionEvent(EMOTION.SAD);
		}
		
		// Loading the grid music replaces any puzzle-solved song that is playing.
		PetEventManager.getInstance().getMusicManager().loadMusic(PetEventManager.Location.MUSIC_GRID);
	}
	
	/**
	 * hasMoreMeasures returns a true boolean if there are more measures that constitute the puzzle
	 * @return true if the puzzle has a measure after the current level
	 */
	private boolean hasMoreMeasures(){
		// With 5 measures, level 3 returns true (level 4 exists) and level 4 returns false, which
		// leads to the solved handler.
		return PetEventManager.getInstance().getModel().getMusicPuzzleLevel(currentPuzzle) + 1 < currentPuzzle.measures.length;
	}
	
	/**
	 * This method will be called whenever the MusicGrid is done playing a measure.
	 * This method will determine whether the user still has more
	 * measures in the song to complete or not. If they do have more measures, we'll load
	 * the next measure, otherwise, the user has completed the song and should receive a reward
	 */
	public void handlePlayCompleteEvent(boolean isSuccess){
		//update additional variables
		isMostRecentMeasureCorrect = isSuccess;
		
		if(isSuccess){
			if(hasMoreMeasures()){
				listener.onEmotionEvent(EMOTION.MEASURE_SUCCESS);
				// This must stay before loadNextMeasure: the started player becomes
				// previousSuccessPlayer, which onCompletion matches to move on to the next level.
				successPlayer.start();
				loadNextMeasure();
				listener.onProgressPercentUpdated(getPercentComplete());
			}
			else{
				handleMusicPuzzleSolvedEvent();
			}
		}
		else{
			//simply play the last played measure again since the user didn't complete it
			listener.onEmotionEvent(EMOTION.MEASURE_FAILED);
			// The failed measure is replayed by restarting the current leader clip.
			leaderPlayer.start();
		}
	}

	/**
	 * Plays the music that is associated with solving the current puzzle.
	 */
	private void playMusicPuzzleSolvedMusic(){
		PetEventManager.getInstance().getMusicManager().loadMusic(currentPuzzle.completeSongId);
	}
	
	/**
	 * Plays the music that is associated with solving the given puzzle.
	 */
	private void playMusicPuzzleSolvedMusic(MUSIC_PUZZLE currentPuzzle){
		PetEventManager.getInstance().getMusicManager().loadMusic(currentPuzzle.completeSongId);	
	}

	/**
	 * This method will be called whenever the user has gotten the notes correct
	 * for the entire length of the song. This means the imaginary song has completed
	 * and the user should receive a reward and the Pet will also be very happy 
	 * with them for doing a good job!
	 */
	private void handleMusicPuzzleSolvedEvent(){
		//update petmesseagemodel
		PetEventManager.getInstance().getModel().setMusicPuzzleSolved(currentPuzzle, true);
		PetEventManager.getInstance().setPetToHappyAndBounce();

		//give reward
		if(currentPuzzle.outputReward == null){
			// Puzzles without an output item reward credits instead.
			listener.onRewardEvent(currentPuzzle.inputReward, currentPuzzle.outputCredits);
		}
		else{
			listener.onRewardEvent(currentPuzzle.inputReward, currentPuzzle.outputReward);
		}
		
		listener.onProgressPercentUpdated(1.0f);
		
		playMusicPuzzleSolvedMusic();
	}
	
	/**
	 * This method will launch the music puzzle and set the state accordingly
	 * @param puzzle the puzzle to start
	 */
	private void startMusicPuzzleGameplay(MUSIC_PUZZLE puzzle){
		//set up flags
		currentPuzzle = puzzle;
		// This starts as true so the first leader completion does not tell the listener to reset
		// the tiles.
		isMostRecentMeasureCorrect = true;
		int puzzleLevel = PetEventManager.getInstance().getModel().getMusicPuzzleLevel(currentPuzzle);

		listener.onNewLevelEvent(puzzleLevel);
		listener.onProgressPercentUpdated(getPercentComplete());
		
		//set up interface
		loadMeasure(puzzleLevel);
		leaderPlayer.start();
		currentState = STATE.MUSIC_PUZZLE;
	}
	
	public void handleDialogDismissed(InfoMessages type){
		
		switch(type){
		// Only the intro and conclusion dialogs resume play. Other message types are ignored.
		case INSTRUCTIONS_MUSIC_PUZZLE_0 :
			startMusicPuzzleGameplay(currentPuzzle);
			break;
		case INSTRUCTIONS_MUSIC_PUZZLE_3:
			invokeNewLevel();
			break;
		}
	}


	/**
	 * Return the current percentage that the MUSIC_PUZZLE is solved
	 * @return the percent solved out of 1
	 */
	private float getPercentComplete(){
		// The stored level never passes length - 1, so this peaks at (n-1)/n, for example 4/5 =
		// 0.8. The solved handler reports 1.0 directly.
		return (float)PetEventManager.getInstance().getModel().getMusicPuzzleLevel(currentPuzzle) / (float)currentPuzzle.measures.length;
	}
	private void destroyPreviousPlayers(){
		
		if(previousSuccessPlayer != null){
			try{
				previousSuccessPlayer.release();
			}catch(Exception ex){
				ex.printStackTrace();
			}
			// Nulling the field keeps destroy from releasing the same player a second time.
			previousSuccessPlayer = null;
		}
		if(previousLeaderPlayer != null){
			try{
				previousLeaderPlayer.release();				
			}catch(Exception ex){
				ex.printStackTrace();
			}
			previousLeaderPlayer = null;
		}
		
	}

	private void invokeNewLevel() {
		listener.onNewLevelEvent(PetEventManager.getInstance().getModel().getMusicPuzzleLevel(currentPuzzle));
		if(leaderPlayer != null){
			leaderPlayer.start();
		}
		
		destroyPreviousPlayers();
	}
	
	@Override
	public synchronized void onCompletion(MediaPlayer mp) {
		
		if(mp == null || isDestroyed){ return; }
		
		// Rewinds the finished player so a later start(), such as replaying the leader after a
		// failed measure, plays from the beginning.
		mp.seekTo(0);
		
		if(mp == leaderPlayer){
			boolean isIncorrect = !this.isMostRecentMeasureCorrect;
			
			listener.onTilesToggledEvent(isIncorrect, targetMeasure, targetMeasureMaxHints);
			// Only the first three instructions follow a leader clip. The conclusion (index 3) is
			// reached through the success clip path.
			if(instructionIndex <= 2){
				displayNextInstruction();
			}
		}
		else if(mp == previousSuccessPlayer){	
			// If an instruction dialog is shown, the new level waits until the dialog is dismissed
			// (see handleDialogDismissed) instead of starting here.
			if(!displayNextInstruction()){
				invokeNewLevel();
			}
		}
	}
	
	public synchronized void destroy(){
		// This is set first, and both methods are synchronized, so completion callbacks during or
		// after teardown are ignored.
		isDestroyed = true;

		stopAndDestroyPlayer(leaderPlayer);
		stopAndDestroyPlayer(successPlayer);
		stopAndDestroyPlayer(previousLeaderPlayer);
		stopAndDestroyPlayer(previousSuccessPlayer);
	}
	
	private void stopAndDestroyPlayer(MediaPlayer player){
		if(player != null){
			try{
				// stop() can throw in some player states. It is caught separately so release()
				// still runs.
				player.stop();
			}catch(Exception ex){
				ex.printStackTrace();
			}
			try{
				player.release();
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * MusicGridControllerListener is the interface that should be implemented by Activities
	 * or Views which want to respond to event calls from MusicGridController
	 */
	public interface MusicGridControllerListener{
		public void onRewardEvent(InventoryManager.GENERIC_ITEM_TYPE inputType, GENERIC_ITEM_TYPE outputType);
		public void onRewardEvent(GENERIC_ITEM_TYPE generic_item_type, int rewardCredits);
		public void onPlayEvent(int[] measure);
		public void onPlayEvent(boolean play);
		public void onEmotionEvent(EMOTION emotion);
		public void onTilesToggledEvent(int[] theMusic);
		public void onTilesToggledEvent(boolean resetTiles, int[] targetMeasure, int measureMaxHints);
		public void onNewLevelEvent(int level);
		public void onProgressPercentUpdated(float percent);
		public void onStopPlayingEvent();
	}
}
