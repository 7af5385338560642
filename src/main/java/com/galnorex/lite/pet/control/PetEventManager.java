/*
 * Central singleton controller for the pet game. It owns the live lists of plants, poops, potions
 * and inventory items, and it holds the ModelManager with the pet's growth bean. It turns user
 * actions from the view, such as feeding, bathing, hatching, buying, dropping items and using
 * potions, into model changes and callbacks on one PetEventListener. The call order is:
 * load(DefaultBillingManager) creates the instance, load(Context) reads the database and
 * fast-forwards the time since the last session, addEventListener registers the view, start
 * launches a one-second ActivityTimerTask and the audio, and close cancels everything. Delayed
 * effects run as one-shot TimerTasks on the shared timer, and SaveTimerTask autosaves on a second
 * timer. Methods that change settings lock MAIN_SYNC, while the timer tasks read and write the
 * same beans from the timers' own threads.
 */
package com.galnorex.lite.pet.control;

import static com.galnorex.lite.pet.view.audio.Sounds.emptySoundList;
import static com.galnorex.lite.pet.view.audio.Sounds.foodPluckSoundList;
import static com.galnorex.lite.pet.view.audio.Sounds.musicGridSceneKeys;

import android.content.Context;
import android.media.AudioManager;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.BehaviorManager.BEHAVIOR;
import com.galnorex.lite.pet.control.FishingLogicManager.FISHING_ROD_CLASS;
import com.galnorex.lite.pet.control.InstructionManager.INSTRUCTION;
import com.galnorex.lite.pet.control.ShopManager.SHOP_TYPE;
import com.galnorex.lite.pet.control.billing.DefaultBillingManager;
import com.galnorex.lite.pet.control.billing.DefaultBillingResources;
import com.galnorex.lite.pet.control.util.SafeArray;
import com.galnorex.lite.pet.model.AtmosphereBean;
import com.galnorex.lite.pet.model.GrowthBean;
import com.galnorex.lite.pet.model.GrowthBean.ANTENNA_TYPE;
import com.galnorex.lite.pet.model.GrowthBean.EYE_TYPE;
import com.galnorex.lite.pet.model.GrowthBean.FoodType;
import com.galnorex.lite.pet.model.GrowthBean.GrowthStates;
import com.galnorex.lite.pet.model.GrowthBean.HatchActions;
import com.galnorex.lite.pet.model.GrowthBean.HygieneStates;
import com.galnorex.lite.pet.model.GrowthBean.InfoMessages;
import com.galnorex.lite.pet.model.HealthBean;
import com.galnorex.lite.pet.model.HealthBean.SickTypes;
import com.galnorex.lite.pet.model.HouseBean;
import com.galnorex.lite.pet.model.InventoryManager.GENERIC_ITEM_TYPE;
import com.galnorex.lite.pet.model.InventoryManager.INVENTORY_FUNCTION;
import com.galnorex.lite.pet.model.ModelManager;
import com.galnorex.lite.pet.model.ModelManager.DatabaseAction;
import com.galnorex.lite.pet.model.SettingsBean;
import com.galnorex.lite.pet.model.SunMoonCycleBean;
import com.galnorex.lite.pet.model.TimeTable;
import com.galnorex.lite.pet.model.UserEventListener;
import com.galnorex.lite.pet.model.items.AdBean;
import com.galnorex.lite.pet.model.items.GenericItemBean;
import com.galnorex.lite.pet.model.items.ItemBean;
import com.galnorex.lite.pet.model.items.ItemBean.ITEM_DRAW_STATE;
import com.galnorex.lite.pet.model.items.ItemBean.ItemTypes;
import com.galnorex.lite.pet.model.items.PlantBean;
import com.galnorex.lite.pet.model.items.PlantBean.PlantStates;
import com.galnorex.lite.pet.model.items.PoopBean;
import com.galnorex.lite.pet.model.items.PoopBean.PoopStates;
import com.galnorex.lite.pet.model.items.PotionBean;
import com.galnorex.lite.pet.model.items.resources.HouseResources;
import com.galnorex.lite.pet.model.items.resources.PlantResources;
import com.galnorex.lite.pet.model.items.resources.PlantResources.FruitStates;
import com.galnorex.lite.pet.model.items.resources.PoopResources;
import com.galnorex.lite.pet.model.items.resources.PotionResources.POTION_TYPE;
import com.galnorex.lite.pet.view.AbstractPetActivity;
import com.galnorex.lite.pet.view.audio.MusicManager;
import com.galnorex.lite.pet.view.audio.SoundManager;
import com.galnorex.lite.pet.view.audio.Sounds;
import com.galnorex.lite.pet.view.audio.Sounds.SoundType;
import com.galnorex.lite.pet.view.environment.objects.TotemManager;
import com.galnorex.lite.pet.view.environment.scenes.StarGameSceneManager;
import com.galnorex.lite.pet.view.pet.LightbulbAntennaManager;

import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * This object manages a series of events in the game, including the passing of days, the growing of the pet, checking poop status, managing the user's interaction concerning bathing, plants, feeding, et cetera.
 *
 */
public class PetEventManager implements UserEventListener {
	/**
	 * The singleton instance.
	 */
	private static PetEventManager instance = null;

	/**
	 * An object used for synchronizing block of codes involving the settings of the pet.
	 */
	public static final Object MAIN_SYNC = new Object();

	/**
	 * ActivityTimerTask uses this as its period, so growth, the sun and moon cycle and poop
	 * scheduling advance once per second while the game runs.
	 */
	private static final int milliseconds = 1000;  // how often timer will trigger

	/**
	 * A single bean is reused for the whole session. ActivityTimerTask pushes it to the listener
	 * every tick, but its levels change only when getAtmosphereBean is called.
	 */
	private AtmosphereBean atmosphereBean;

	/**
	 * If a call back is caught, this object will have its method called.
	 */
	private PetEventListener petEventListener = null;

	/**
	 * Tracks the sun and moon cycles of the day.
	 */
	private SunMoonCycleBean sunMoonCycle = null;

	/**
	 * Initializes and runs the sun and moon cycle.
	 */
	private SunMoonCycleManager sunMoonCycleManager = null;

	/**
	 * Created in start only when a listener is already registered, and destroyed in close. The
	 * feeding paths and setPetToHappyAndBounce call it without a null check, so addEventListener
	 * has to run before start.
	 */
	private BehaviorManager behaviorManager = null;

	/**
	 * The manager for the pet's plants.
	 */
	private PlantManager plantManager = null;
	/**
	 * Tracks the poop counts, stages, and colors of the pet.
	 */
	private PoopManager poopManager = null;

	/**
	 * Manages the growth stages, interactions, queries, and states of the pet.
	 */
	private PetGrowthManager petGrowthManager = null;

	/**
	 * Tracks all relevant times in the game and can update future values accordingly with the system time.
	 */
	private TimeTable timeTable = null;
	/**
	 * Allows the music to play in the game.
	 */
	private MusicManager musicManager = null;

	/**
	 * Created and filled for the current location in start, and released and nulled in close.
	 * onPlantPluckedEvent and loadAudio use it directly, so they depend on start having run.
	 */
	private SoundManager soundManager;

	/**
	 * Obtained from the context in start and used only to read the ringer mode and to mute the
	 * music stream.
	 */
	private AudioManager audioManager;

	boolean audioNotStarted = false;

	/**
	 * Handles some of the logic and communication amongst the shops.
	 */
	private ShopManager shopsManager = null;

	/**
	 * Built with a reference to this manager while the constructor is still running.
	 */
	private RecipeManager recipeManager = null;

	/**
	 * Runs the game's scheduled tasks.
	 */
	private Timer timer = new Timer();

	/**
	 * A separate timer, so autosaves do not queue behind the game tasks on timer. resetPet and
	 * close cancel it, and it is not recreated afterwards.
	 */
	private Timer saveTimer = new Timer();

	/**
	 * The periodic game update task.
	 */
	private ActivityTimerTask activityTimerTask = null;

	/**
	 * Used to schedule saves to the database.
	 */
	private SaveTimerTask saveTimerTask = null;

	/**
	 * Set by incrementInventoryItem when a matching inventory item was found.
	 */
	private boolean found = false;

	/**
	 * Set once a message pop-up has been shown.
	 */
	public boolean hasAtLeastOnePopUpOnEntry = false;

	/**
	 * Upper limit for plants, POOPED poops or potions at one location, checked in
	 * dropInventoryItem before an inventory item is placed.
	 */
	private static final int MAX_ITEM_TYPE_PER_LOCATION = 5;

	private ProjectileTimerTask projectileTimerTask;

	/**
	 * Created together with firstHatchTimerTask for the chicken and lightning hatch actions. It is
	 * only scheduled, 4000 ms later, by FirstHatchTimerTask.run.
	 */
	private SecondHatchTimerTask secondHatchTimerTask;

	private FirstHatchTimerTask firstHatchTimerTask;

	private TornadoPetTimerTask tornadoPetTimerTask;

	/**
	 * Negative scrub counter set to dirtyLevel * 10 when the pet is drenched. Each aloe scrub
	 * moves it up toward zero, and every multiple of ten cleans one dirt level.
	 */
	private int numberOfScrubsToBeClean;

	private PlantGrowTimerTask plantGrowTimerTask;

	/**
	 * Live world lists shared with the managers and timer tasks. initialize may replace plantBeans
	 * and poopBeans with the lists the managers return, so callers should not keep old references.
	 */
	public SafeArray<PlantBean> plantBeans = new SafeArray<PlantBean>();

	public SafeArray<PoopBean> poopBeans = new SafeArray<PoopBean>();

	public SafeArray<PotionBean> potionBeans = new SafeArray<PotionBean>();

	private SafeArray<ItemBean> inventoryItemBeans = new SafeArray<ItemBean>();
	/**
	 * Rock or drop count toward the next egg stage. It is reset when a drop or rock advances the
	 * stage and when SecondHatchTimerTask runs.
	 */
	private int numberOfEggDrops = 0;
	/**
	 * (int)(random*3+1) gives 1, 2 or 3, the drop count that adds one bottom crack. Later rounds
	 * redraw it as 3, 4 or 5.
	 */
	private int numberToTriggerEggCrack = (int)(Math.random()*3+1);
	/**
	 * (int)(random*2+4) gives 4 or 5 for the first stage. The egg advances on the drop after this
	 * count is exceeded, and later rounds redraw it as 8 or 9.
	 */
	private int maxNumberOfEggDrops = (int)(Math.random()*2+4);

	private ModelManager modelManager = null;

	/**
	 * Cleared while a tornado is summoned or on the pet. TornadoPetTimerTask sets it again when
	 * the tornado leaves, and isCloudOnPetSummonable reports it only for a hatched pet.
	 */
	private boolean isCloudOnPetSummonable = true;

	private int userId;

	/**
	 * Passed to every new meadow PlantBean that growNewSprout creates.
	 */
	public boolean isFirstSession = false;

	/**
	 * Only builds the managers: SunMoonCycleBean and TimeTable come from their own getInstance
	 * calls, and RecipeManager receives this instance before the constructor returns. No model
	 * data is loaded until load(Context) runs.
	 */
	private PetEventManager(DefaultBillingManager billingManager)
	{
		//create the model manager and the managers for each part of the game.
		modelManager = new ModelManager();
		this.sunMoonCycle = SunMoonCycleBean.getInstance();
		this.sunMoonCycleManager = new SunMoonCycleManager();
		this.atmosphereBean = new AtmosphereBean();
		this.plantManager = new PlantManager();
		this.poopManager = new PoopManager();
		this.petGrowthManager = new PetGrowthManager();
		this.timeTable = TimeTable.getInstance();
		this.shopsManager = new ShopManager();
		this.recipeManager = new RecipeManager(this);
		this.billingManager = billingManager;
	}

	/**
	 * Creates the singleton instance if it doesn't exist yet.
	 *
	 * @param billingManager
	 */
	public static synchronized void load(DefaultBillingManager billingManager)
	{
		// Once an instance exists, later calls do nothing, so their billingManager argument is
		// ignored until destroy clears the instance.
		if(PetEventManager.instance == null)
		{
			PetEventManager.instance = new PetEventManager(billingManager);
		}
	}

	/**
	 * Not synchronized. It returns null before load and after destroy, which is why the delayed
	 * message task null-checks it.
	 */
	public static PetEventManager getInstance()
	{
		return PetEventManager.instance;
	}

	/**
	 * Destroys the PetEventManager and de-refrences its self.
	 */
	public static synchronized void destroy()
	{
		// Releases the model first. The instance reference is then dropped even when modelManager
		// was null, so the next load(billingManager) builds a fresh manager.
		if(PetEventManager.instance != null && PetEventManager.instance.modelManager != null)
		{
			PetEventManager.instance.modelManager.destroy();
		}
		PetEventManager.instance = null;
	}

	public void onInfoMessageDismissed(InfoMessages message)
	{
		modelManager.instructionManager.onInfoMessageDismissed(message);
	}

	/**
	 * Set only in the constructor. It is used for the currency list in getInventoryItems and for
	 * purchase requests from dropInventoryItem and requestPurchase.
	 */
	private DefaultBillingManager billingManager = null;

	public DefaultBillingManager getBillingManager()
	{
		return billingManager;
	}

	public boolean isFurnitureStoreVisible()
	{
		return modelManager.showFurnitureStore;
	}

	public CurrencyManager getCurrencyManager()
	{
		return modelManager.currencyManager;
	}

	public RecipeManager getRecipeManager()
	{
		return this.recipeManager;
	}

	public Vector<ItemBean> getApothecaryInventoryItems() {
		return modelManager.inventoryManager.getApothecaryInventoryItems();
	}

	public Vector<ItemBean> getFurnitureShopInventoryItems() {
		return modelManager.inventoryManager.getFurnitureShopInventoryItems();
	}

	public Vector<ItemBean> getElectronicsShopInventoryItems() {
		return modelManager.inventoryManager.getElectronicsShopInventoryItems();
	}

	public Vector<ItemBean> getGroceryShopInventoryItems() {
		return modelManager.inventoryManager.getGroceryShopInventoryItems();
	}

	public Vector<ItemBean> getFarmShopInventoryItems() {
		return modelManager.inventoryManager.getFarmShopInventoryItems();
	}

	public Vector<ItemBean> getAccessoryInventoryItems() {
		return modelManager.inventoryManager.getAccessoryInventoryItems();
	}

	public Vector<ItemBean> getColorShopInventoryItems() {
		return modelManager.inventoryManager.getColorShopIventoryItems();
	}

	/**
	 * Loads the model from the database, corrects the meadow plants, initializes the time based state and schedules autosaving.
	 *
	 * @param applicationContext
	 */
	public void load(Context applicationContext)
	{
		//Load everything from the database.
		modelManager.loadEverything(applicationContext, plantBeans, poopBeans, potionBeans, inventoryItemBeans);
		// Runs after loadEverything so that plantBeans already holds the stored plants. A hatched
		// pet gets its meadow topped up to three plants before the time catch-up below.
		errorCorrectItems(modelManager.growthBean);

		//apply the time passed since the last session.
		initialize(applicationContext);

		// The first autosave comes SAVE_TIMER_INTERVAL (two minutes) after load, then every two
		// minutes. Each run does nothing until start sets isRunning.
		saveTimerTask = new SaveTimerTask();
		saveTimer.schedule(saveTimerTask, SaveTimerTask.SAVE_TIMER_INTERVAL, SaveTimerTask.SAVE_TIMER_INTERVAL);
	}

	/**
	 * Assumes load(Context) has run, because it reads settings, growth state and location from the
	 * model. The listener should already be added so that the BehaviorManager and the start-up
	 * messages are created.
	 */
	public void start(Context context){
		synchronized(MAIN_SYNC)
		{
			// Set before the first tick and before processPendingBillingTransactions at the end,
			// which returns at once unless isRunning is true.
			isRunning = true;
			this.activityTimerTask = new ActivityTimerTask();

			//set the timer to check in on the model with the activity timer task at a continuous basis.
			timer.schedule(activityTimerTask, 0, milliseconds);

			this.musicManager = new MusicManager(context);
			this.soundManager = new SoundManager();
			this.soundManager.initSounds(context);
			// Uses the location restored from the database, so the first scene's sounds are ready
			// before any view asks for them.
			this.soundManager.loadSounds(getCurrentLocation());

			this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			if (this.getSystemSettings().isMusicOn()) {
				// In silent or vibrate mode the music stream volume is forced to 0 first, so the
				// music still starts but cannot be heard.
				if (this.audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
					this.musicManager.startMusic();
				} else{
					this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_PLAY_SOUND);
					this.musicManager.startMusic();
				}
			}

			if(!modelManager.growthBean.isHatched() && !modelManager.growthBean.isTutorial_greeting())
			{
				// Random ordinal in the half-open range from INSTRUCTIONS_HATCH_0 up to
				// INSTRUCTIONS_HATCH_4. For example, a draw of 0.5 over a span of 4 lands on
				// HATCH_0 + 2. It is shown only for an unhatched egg after the greeting tutorial
				// is done.
				int randomNum = (int)(Math.random()*(GrowthBean.InfoMessages.INSTRUCTIONS_HATCH_4.ordinal() - GrowthBean.InfoMessages.INSTRUCTIONS_HATCH_0.ordinal())+ GrowthBean.InfoMessages.INSTRUCTIONS_HATCH_0.ordinal());
				fireMessageEvent(GrowthBean.InfoMessages.values()[randomNum]);
			}

			// The behavior manager needs the event listener to be set.
			if ( null != petEventListener )
			{
				// Built here, not in the constructor, because it needs the listener. Without a
				// registered listener it stays null.
				behaviorManager = new BehaviorManager(petEventListener);
				behaviorManager.executeBehavior(getGrowthBean());
			}

			//If the tutorial is on, prompt the user should check their inventory.
			GrowthBean growthBean = modelManager.growthBean;

			// The inventory prompt is held back while the greeting tutorial is pending or when a
			// message, such as the hatch hint above, has already been shown during this entry.
			if(!growthBean.isTutorial_greeting() && !hasAtLeastOnePopUpOnEntry && growthBean.isTutorial_inventory())
			{
				growthBean.setTutorial_inventory(false);
				fireMessageEvent(InfoMessages.INVENTORY);
			}

			modelManager.instructionManager.onStart();
			// Credits purchases that finished while the game was not running, now that isRunning
			// is true and the listener is set.
			processPendingBillingTransactions();
		}
	}

	/**
	 * Stops the audio, cancels all timers and tasks and drops the event listener.
	 */
	public void close()
	{
		// Runs under MAIN_SYNC so that start, billing processing and the flag reads cannot
		// interleave with teardown.
		synchronized(MAIN_SYNC)
		{
			if(null != musicManager)
			{
				// stopMusic is called only when the music setting is on, which matches start
				// calling startMusic only in that case.
				if(getSystemSettings().isMusicOn())
					musicManager.stopMusic();
				musicManager = null;
			}

			if (this.soundManager != null) {
				this.soundManager.cleanup();
				this.soundManager = null;
			}

			// isRunning is cleared only when cancel reports that the repeating task was still
			// scheduled.
			if (null != activityTimerTask && activityTimerTask.cancel())
			{
				isRunning = false;
				activityTimerTask = null;
			}
			if(null != saveTimerTask && saveTimerTask.cancel())
			{
				saveTimerTask = null;
			}
			if (null != plantGrowTimerTask)
			{
				plantGrowTimerTask.cancel();
				plantGrowTimerTask = null;
			}
			if (null != tornadoPetTimerTask)
			{
				tornadoPetTimerTask.cancel();
				tornadoPetTimerTask = null;
			}
			if ( null != behaviorManager )
			{
				behaviorManager.destroy();
				behaviorManager = null;
			}
			// Both timers are cancelled and nulled, and this class never recreates them, so
			// load(Context) and start should not run again on this instance after close. Use
			// destroy and load(billingManager) to get a fresh one.
			if (null != timer)
			{
				timer.cancel();
				timer.purge();
				timer = null;
			}
			if (null != saveTimer)
			{
				saveTimer.cancel();
				saveTimer.purge();
				saveTimer = null;
			}

			// Dropping the listener makes all fire methods and the timer tasks that check it
			// become no-ops.
			petEventListener = null;
		}
	}

	/**
	 * Applies the time passed since the last session to the sun and moon cycle, plants, dirtiness, hunger, growth, sickness and poops.
	 */
	private void initialize(Context applicationContext)
	{
		// Order matters here: the times and the sun cycle are brought forward first, then plants,
		// dirt, hunger, growth, sickness and poops are applied from the stored last-viewed and
		// last-fed dates, and lastFedDate is overwritten partway through.
		this.timeTable.initializeTimes();

		// The manager returns the cycle bean to use, which may differ from the singleton fetched
		// in the constructor.
		this.sunMoonCycle = this.sunMoonCycleManager.initializeSunMoonCycle(this.sunMoonCycle);

		//Determine what the plants should be based on the difference.
		this.plantBeans = this.plantManager.schedulePlantBeans(modelManager.growthBean, plantBeans, getInstance());

		// Fast-forward the pet's growth state based on number of on-going days
		GrowthBean growthBean = modelManager.growthBean;

		//Apply the dirtiness gathered since the pet was last viewed.
		if(growthBean.getGrowthState().ordinal() >= GrowthStates.GROW0.ordinal())
		{
			// Only a hatched pet (GROW0 or later) gets dirtier. A clone of the last-viewed date is
			// passed, so the calculation works on a copy of the stored calendar.
			int tempInt = this.petGrowthManager.calculateDirtiness((Calendar) growthBean.getLastViewedDate().clone(), Calendar.getInstance());
			growthBean.setDirtyLevel(growthBean.getDirtyLevel() + tempInt);

			// Mark the pet dirty and cap the dirty level at -3
			final int dirtyLevel = growthBean.getDirtyLevel();
			// Dirt is stored as a negative level. For example, a stored -1 plus -4 gathered gives
			// -5, which marks the pet DIRTY, shows the bathing tutorial once, and is capped to -3.
			if(dirtyLevel < 0)
			{
				growthBean.setHygieneState(HygieneStates.DIRTY);
				if(growthBean.isTutorial_bathing())
				{
					this.fireMessageEvent(InfoMessages.BATHING);
					growthBean.setTutorial_bathing(false);
				}
				if(dirtyLevel < -3)
				{
					growthBean.setDirtyLevel(-3);
				}
			}
		}

		//Apply the hunger gathered since the pet was last fed.
		if((!growthBean.firstPlant) && (growthBean.getGrowthState().ordinal() >= GrowthStates.GROW0.ordinal()))
		{
			// Hunger is skipped while growthBean.firstPlant is set, so the pet does not go hungry
			// before the first plants are scheduled.
			int tempInt = this.petGrowthManager.calculateHunger(growthBean.getLastFedDate());
			growthBean.setHungerLevel(growthBean.getHungerLevel() + tempInt);
		}

		//Keep the hunger level between -9 and 0.
		if(growthBean.getHungerLevel() < -9)
		{
			// Hunger runs from -9 (starving side) to 0 (full). For example, -7 plus -5 becomes -9,
			// and any positive value is clamped to 0.
			growthBean.setHungerLevel(-9);
		}
		else if(growthBean.getHungerLevel() > 0)
		{
			growthBean.setHungerLevel(0);
		}
		// Check if pet is still in one growth phase, but is ready to move to the next
		Calendar now = Calendar.getInstance();
		long currentTimeInMillis = now.getTimeInMillis();

		// Reset to now so the next session counts hunger only from this entry, and the hunger
		// gathered above is not applied twice.
		growthBean.setLastFedDate(currentTimeInMillis);

		// A pet already at MAX_GROWTH_STATE gains no more progress.
		if(growthBean.getGrowthState().ordinal() < ModelManager.MAX_GROWTH_STATE.ordinal())
		{
			// Seconds passed since the pet was last viewed
			long differenceInSeconds = (currentTimeInMillis / 1000) - (growthBean.getLastViewedDate().getTimeInMillis() / 1000);

			// Add the progress already made in the current growth state.
			differenceInSeconds = differenceInSeconds + (long)growthBean.getIndex();

			// A maximum of -1 skips the catch-up. Otherwise, with index 100, 500 seconds away and
			// a maximum of 1000, the index becomes 600. With 1200 the pet moves to the next state
			// at index 0, and the extra seconds are dropped.
			if(growthBean.getGrowthState().getMaximum() != -1)
			{
				if(differenceInSeconds < growthBean.getGrowthState().getMaximum()) {
					growthBean.setIndex((int) differenceInSeconds);
				} else {
					if (!growthBean.isStarving()) {
						growthBean.setGrowthState(growthBean.getGrowthState().next());
						growthBean.setIndex(0);
					} else {
						// A starving pet cannot advance, so its progress waits at the state's
						// maximum until it is fed.
						growthBean.setIndex(growthBean.getGrowthState().getMaximum());
					}
				}
			}
		}

		//Apply a sick day that was scheduled for the next entry.
		HealthBean healthBean = growthBean.getHealthBean();
		// A sick day that was scheduled for the next entry becomes a BATHING sickness dated now,
		// and the one-time sickness tutorial is queued.
		if(healthBean.isScheduleSickDayUponEntry())
		{
			healthBean.setScheduleSickDayUponEntry(false);
			healthBean.setSickType(SickTypes.BATHING);
			getInstance().displaySicknessTutorial();
			healthBean.setSickDay(currentTimeInMillis);
		}

		//Checks the pet's poops for the Neopolitan poop.
		this.poopBeans = poopManager.checkNeopolitanTurd(poopBeans, growthBean);

		//Determines whether a new or existing poop should appear in interface
		this.poopManager.poopCheck(Calendar.getInstance(), poopBeans);

		//Initializes the poop beans.
		this.poopBeans = this.poopManager.initializePoops(poopBeans, growthBean);

		// Runs last so the restored inventory gets the shortcut at slot 0 when the goodbye
		// cutscene has been watched.
		loadSpaceshipShortcut();
	}

	/**
	 * Adds the SPACESHIP_SHORTCUT item at index 0 once the GOODBYE_EVERYBODY cutscene has been
	 * watched. Only slot 0 is checked, so repeated calls from initialize and getInventoryItems do
	 * not insert it twice while it stays first.
	 */
	private void loadSpaceshipShortcut() {
		if (modelManager.hasWatchedCutscene(ModelManager.CutsceneFlags.GOODBYE_EVERYBODY)) {
			boolean load = true;
			if (!inventoryItemBeans.isEmpty()) {
				ItemBean b = inventoryItemBeans.get(0);
				if (b != null && b.getItemSubType() == INVENTORY_FUNCTION.SPACESHIP_SHORTCUT) {
					load = false;
				}
			}

			if (load) {
				inventoryItemBeans.add(0, new GenericItemBean<INVENTORY_FUNCTION>(ItemTypes.INVENTORY_FUNCTION, INVENTORY_FUNCTION.SPACESHIP_SHORTCUT));
			}
		}
	}

	/**
	 * @return the sun and moon cycle bean
	 */
	public SunMoonCycleBean getSunMoonCycleBean() {
		return sunMoonCycle;
	}

	/**
	 * Resets the pet.
	 */
	public void resetPet()
	{
		resetPet(true);
	}
	/**
	 * Cancels autosaving before the RESET write so that a later UPDATE from SaveTimerTask cannot
	 * write the old pet back. Failures while cancelling are printed and the reset still proceeds.
	 */
	public void resetPet(boolean useSeparateThread)
	{
		synchronized(MAIN_SYNC)
		{
			try
			{
				saveTimerTask.cancel();
				saveTimer.cancel();
				saveTimer.purge();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			saveAllToDatabase(DatabaseAction.RESET, useSeparateThread);
		}
	}

	/**
	 * After the model is flagged as reset, every save through this method is dropped.
	 * SaveTimerTask calls the model directly, which is why resetPet cancels that task first.
	 */
	public void saveAllToDatabase(DatabaseAction databaseAction, boolean useSeparateThread)
	{
		synchronized(MAIN_SYNC)
		{
			//If the user has reset the pet, cancel the action.
			if(modelManager.isResetPet())
				return;

			modelManager.saveAllToDatabase(databaseAction, plantBeans, poopBeans, potionBeans, inventoryItemBeans, useSeparateThread);
		}
	}

	/**
	 * Get the first_travel, which tells whether the user has not traveled yet.
	 *
	 * @return first_travel
	 */
	public boolean isFirst_travel()
	{
		return modelManager.isFirst_travel();
	}

	//==========================================================================================================================
	/**
	 * Randomizes the atmosphere values and returns the atmosphere bean.
	 * @returns atmosphere
	 */
	public AtmosphereBean getAtmosphereBean()
	{
		// Every level and speed gets a fresh Math.random value in the range 0 inclusive to 1
		// exclusive on each call, so two calls return the same bean with different contents.
		atmosphereBean.setCloudLevel(createRandomNumber());
		atmosphereBean.setCloudSpeed(createRandomNumber());
		atmosphereBean.setFogLevel(createRandomNumber());
		atmosphereBean.setRainLevel(createRandomNumber());
		atmosphereBean.setRainSpeed(createRandomNumber());
		atmosphereBean.setSmogLevel(createRandomNumber());
		atmosphereBean.setStarLevel(createRandomNumber());
		atmosphereBean.setWindLevel(createRandomNumber());
		atmosphereBean.setWindSpeed(createRandomNumber());
		return atmosphereBean;
	}

	/**
	 * Get the Growth object, which holds the pet's growth state.
	 * @returns growthBean
	 */
	public GrowthBean getGrowthBean()
	{
		return modelManager.growthBean;
	}

	/**
	 * @return the systemSettings
	 */
	public SettingsBean getSystemSettings() {
		return modelManager.systemSettings;
	}

	/**
	 * @return the musicManager
	 */
	public MusicManager getMusicManager() {
		return musicManager;
	}

	/**
	 * Needs start to have created both audio managers, otherwise it throws a NullPointerException.
	 */
	public void loadAudio(Location defaultLocation) {
		soundManager.loadSounds(defaultLocation);
		musicManager.loadMusic(defaultLocation);
	}


	//=====================================================================
	/**
	 * Generates a random number.
	 *
	 * @return Random Number
	 */
	private double createRandomNumber()
	{
		return (Math.random());
	}

	public int getUserId()
	{
		return userId;
	}

	public void setUserId(int userId)
	{
		this.userId = userId;
	}

	/**
	 * Does nothing when getPreviousGrowthState returns the current state. Otherwise it fires the
	 * growth event with growOlder false, so no congratulation appears, and then clears the
	 * progress index.
	 */
	public void onGrowYoungerRequested()
	{
		GrowthStates currentState = modelManager.growthBean.getGrowthState();
		GrowthStates youngerState = modelManager.growthBean.getPreviousGrowthState();

		if(youngerState != currentState)
		{
			modelManager.growthBean.setGrowthState(youngerState);
			this.fireGrowthEvent(modelManager.growthBean, false);
			modelManager.growthBean.setIndex(0);
		}
	}

	/**
	 * This calls the method onGrowthEventOccurred in the view classes, which animate the pet upon its growth.
	 * @param growthBean
	 */
	public void fireGrowthEvent(GrowthBean growthBean, boolean growOlder)
	{
		// The view is told first, and then, only when growing older, one of five milestone
		// messages is shown. Other states fall through the switch silently.
		if(null != petEventListener)
		{
			petEventListener.onGrowthEventOccurred(growthBean);
		}

		// Trigger a congratulatory message only if pet is moving foreward
		if(growOlder)
		{
			switch(growthBean.getGrowthState())
			{
				case GROW2:
					fireMessageEvent(InfoMessages.PET_MESSAGE_GROW2);
					break;
				case GROW4:
					fireMessageEvent(InfoMessages.PET_MESSAGE_GROW4);
					break;
				case GROW10:
					fireMessageEvent(InfoMessages.PET_MESSAGE_GROW10);
					break;
				case GROW14:
					fireMessageEvent(InfoMessages.PET_MESSAGE_GROW14);
					break;
				case GROW26:
					fireMessageEvent(InfoMessages.PET_MESSAGE_GROW26);
					break;
			}
		}
	}

	/**
	 * Fires a hunger event, which begins the animation of the pet's starving state.
	 */
	public void fireHungerEvent()
	{
		if(null != petEventListener)
		{
			petEventListener.onHungerEventOccurred();
		}
	}

	public void fireItemOfferedEvent(ItemTypes itemType, ItemBean itemBean)
	{
		if(null != petEventListener)
		{
			petEventListener.onItemOfferedEvent( itemType, itemBean );
		}
	}

	/**
	 * The pop-up flag is set only when a listener actually receives the message. start reads it to
	 * decide whether the inventory prompt is still shown.
	 */
	public void fireMessageEvent(InfoMessages message)
	{
		if(null != petEventListener)
		{
			hasAtLeastOnePopUpOnEntry = true;
			petEventListener.onMessageEventOccurred(message);
		}
	}

	/**
	 * Fires a delayed message event.
	 *
	 * @param message
	 * @param delay
	 */
	public void fireMessageEvent(final InfoMessages message, int delay)
	{
		// Any exception raised when the delayed message fires is caught here.
		TimerTask tt = new TimerTask(){
			@Override
			public void run() {
				try {
					// The instance is looked up again when the delay ends, so a message scheduled
					// before destroy is dropped rather than sent to the old manager.
					PetEventManager pem = getInstance();
					if (null != pem)
						pem.fireMessageEvent(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// Each delayed message gets its own new Timer, independent of timer and saveTimer, so
		// close does not cancel it.
		Timer t = new Timer();
        t.schedule(tt, delay);
	}

	/**
	 * Also forwards the listener to the instruction manager, so tutorial instructions reach the
	 * same view.
	 */
	public void addEventListener(PetEventListener pel)
	{
		petEventListener = pel;
		modelManager.instructionManager.addEventListener(pel);
	}

	public void fireSickEvent()
	{
		if(null != petEventListener)
		{
			// Sends the current sickness type, which may be NONE after a cure. The instruction
			// manager is told only when a listener is present.
			petEventListener.onPetSickEventOccurred(modelManager.growthBean.getHealthBean().getSickType());
			modelManager.instructionManager.onSicknessEvent();
		}
	}

	/**
	 * Feeds the chicken to a hungry pet, which makes the pet sick; a pet that isn't hungry rejects it.
	 */
	@Override
	public void onChickenFedEvent()
	{
		// A hungry pet accepts the chicken: hunger rises by one step, the chicken flag is cleared,
		// and the pet gets SQUIRREL sickness dated now, along with the sickness event and the
		// one-time tutorial. A pet that is not hungry rejects it without any change.
		if(null != petEventListener)
		{
			GrowthBean growthBean = modelManager.growthBean;

			if ( growthBean.isHungry() )
			{
				growthBean.hungerLevelIncrement();
				petEventListener.onAcceptMealEvent(FoodType.CHICKEN, growthBean.isHungry());
				growthBean.setChicken(false);
				growthBean.getHealthBean().setSickType(SickTypes.SQUIRREL);
				growthBean.getHealthBean().setSickDay(Calendar.getInstance().getTimeInMillis());

				this.fireSickEvent();
				this.displaySicknessTutorial();
			}

			else
			{
				petEventListener.onRejectedMealEvent();
			}
		}
	}

	//==================================================================
	/**
	 * Handles the pet being fed a plant.
	 */
	@Override
	public void onPlantFedEvent(PlantBean plantBean) {
		// FEEDING counts as completed for every offer, accepted or not. A shrunken pet ignores
		// food entirely, and a fishing antenna turns any plant into bait instead of food.
		if(null != petEventListener)
		{
			modelManager.instructionManager.onInstructionCompleted(INSTRUCTION.FEEDING);
			GrowthBean growthBean = modelManager.growthBean;

			if ( !growthBean.isShrunken())
			{
				if (growthBean.getAntennaType().isFishingAntenna)
				{
					petEventListener.onHookBaitEvent(plantBean);
					onPlantThrownOrEatenEvent(plantBean);
				}
				else if (growthBean.isHungry())
				{
					// Hungry branch. Most cases adjust hunger and then share the tail below, which
					// rewards a now-full pet and consumes the plant.
					switch (plantBean.getFruitState()) {
						case CHILI_PEPPER:
						case FIRESHROOM:
							growthBean.hungerLevelIncrement();
							petEventListener.onAcceptMealEvent(FoodType.PLANT, growthBean.isHungry());
							// The projectile fires 3000 ms later on timer, after the chewing
							// animation.
							chewThenFireProjectile();
						break;
						case ICE_CREAM:
						case CUPCAKE:
						case CAKE_CHOCOLATE:
						case CAKE_STRAWBERRY:
							growthBean.setHungerLevelFull();
							petEventListener.onAcceptMealEvent(FoodType.PLANT, growthBean.isHungry());
							// Unlike the plain fruits, sweets fill the pet completely and make it
							// bounce without filling it a second time.
							behaviorManager.executeBehavior(BEHAVIOR.BOUNCING, false);
							break;
						case CAKE_PUMPKIN:
						case HAM:
							growthBean.setHungerLevelFull();
							petEventListener.onAcceptMealEvent(FoodType.PLANT, growthBean.isHungry());
							break;
						case SLEEPY_ROOT:
							growthBean.hungerLevelIncrement();
							petEventListener.onAcceptMealEvent(FoodType.PLANT, growthBean.isHungry());
							// The pet falls asleep 4000 ms after eating. A scheduling failure,
							// such as a cancelled timer, is only printed.
							SleepTimerTask slt = new SleepTimerTask();
							try
							{
								timer.schedule(slt, 4000);
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
							break;
						case SKUNK:
							growthBean.hungerLevelIncrement();
							petEventListener.onAcceptMealEvent(FoodType.PLANT, growthBean.isHungry());
							this.fireDirtyEvent();
							break;
						case SPACESHIP_WINDSHIELD:
							// Returns before the shared tail, so this fruit is never consumed, the
							// growth bonus is never given and the last-fed date is not changed.
							return; // ** TERMINATE THE SCOPE HERE
						case SHRINKING_SHROOM:
							// false here because the shared tail below already removes the plant.
							// The not-hungry branch passes true, because there is no tail there.
							onShrinkingPlantFedEvent(plantBean, false);
							break;
						case POMEGRANATE:
							// Fills the pet and schedules a forced growth step 2000 ms later. The
							// tail then consumes the plant.
							chewThenGrowPet(true);
						break;
						default:
							// Any other poisonous fruit makes the pet SQUIRREL-sick before its
							// behavior runs. A DEFAULT behavior just adds one hunger step, and
							// other behaviors go through executeBehavior, where some of them fill
							// the pet.
							if (plantBean.getFruitState().isPoisonous)
							{
								growthBean.getHealthBean().setSickType(SickTypes.SQUIRREL);
								growthBean.getHealthBean().setSickDay(Calendar.getInstance().getTimeInMillis());

								this.fireSickEvent();
								this.displaySicknessTutorial();
							}
							switch (plantBean.getFruitState().behavior)
							{
								case DEFAULT:
									growthBean.hungerLevelIncrement();
									break;
								default:
									executeBehavior(growthBean, plantBean);
									break;
							}
							petEventListener.onAcceptMealEvent(FoodType.PLANT, growthBean.isHungry());
					}

					// A meal that leaves the pet full adds 10000 to the growth index. This brings
					// the next growth state closer, and initialize compares the same index against
					// the state's maximum.
					if (!growthBean.isHungry())
					{
						growthBean.setIndex(growthBean.getIndex() + 10000);
					}
					this.onPlantThrownOrEatenEvent(plantBean);
					growthBean.setLastFedDate(Calendar.getInstance().getTimeInMillis());
				}
				else
				{
					// Not-hungry branch. Only special fruits are eaten. A fruit with DEFAULT
					// behavior is rejected and marked DROPPED, and the plant stays in the list.
					switch (plantBean.getFruitState())
					{
						case CHILI_PEPPER:
						case FIRESHROOM:
							petEventListener.onAcceptMealEvent(FoodType.PLANT, growthBean.isHungry());
							this.onPlantThrownOrEatenEvent(plantBean);
							chewThenFireProjectile();
						break;
						case SHRINKING_SHROOM:
							onShrinkingPlantFedEvent(plantBean, true);
							break;
						case POMEGRANATE:
							chewThenGrowPet(true);
							this.onPlantThrownOrEatenEvent(plantBean);
							break;
						default: //A plant with the default behavior is rejected when the pet isn't hungry.
							if (plantBean.getFruitState().behavior == BEHAVIOR.DEFAULT) {
								petEventListener.onRejectedMealEvent();
								this.onPlantDroppedEvent(plantBean);
							} else {
								if (plantBean.getFruitState().isPoisonous) {
									growthBean.getHealthBean().setSickType(SickTypes.SQUIRREL);
									growthBean.getHealthBean().setSickDay(Calendar.getInstance().getTimeInMillis());
									this.fireSickEvent();
									this.displaySicknessTutorial();
								}
								petEventListener.onAcceptMealEvent(FoodType.PLANT, growthBean.isHungry());
								this.onPlantThrownOrEatenEvent(plantBean);
								executeBehavior(growthBean, plantBean);
							}
						break;
					}
				}
			}
		}
	}

	/**
	 * Hearts and smiley particles fill the pet and cure any sickness, and their behavior runs with
	 * true. TRANSPARENT first drops a custom antenna back to DEFAULT. Every other behavior,
	 * including poison particles, only plays with false.
	 */
	private void executeBehavior(GrowthBean growthBean, PlantBean plantBean) {
		switch (plantBean.getFruitState().behavior) {
			//These particle behaviors also fill the pet and cure its sickness.
			case PARTICLES_HEARTS:
			case PARTICLES_SMILEY:
				growthBean.setHungerLevelFull();
				growthBean.getHealthBean().setSickType(SickTypes.NONE);
				behaviorManager.executeBehavior(plantBean.getFruitState().behavior, true);
			break;
			case PARTICLES_POISON:
				behaviorManager.executeBehavior(plantBean.getFruitState().behavior, false);
			break;
			case TRANSPARENT:
				if (growthBean.getAntennaType().isCustomAntenna)
					this.changeAntenna(GrowthBean.ANTENNA_TYPE.DEFAULT);
				behaviorManager.executeBehavior(plantBean.getFruitState().behavior, false);
			break;
			default:
				behaviorManager.executeBehavior(plantBean.getFruitState().behavior, false);
			break;
		}
	}

	/**
	 * Accepts the meal and shrinks the pet through fireScalePetEvent. The next scene change undoes
	 * the shrinking. The plant is removed here only when discardBean is true.
	 */
	private void onShrinkingPlantFedEvent(PlantBean plantBean, boolean discardBean) {
		// Handle the ingestion of shrinking plant mushrooms
		petEventListener.onAcceptMealEvent(FoodType.PLANT, modelManager.growthBean.isHungry());
		fireScalePetEvent(true);
		if (discardBean)
			this.onPlantThrownOrEatenEvent(plantBean);
	}

	/**
	 * The task is stored in a field, but nothing cancels it. A cancelled timer makes schedule
	 * throw, which is caught and printed.
	 */
	private void chewThenFireProjectile() {
		projectileTimerTask = new ProjectileTimerTask();
		try
		{
			timer.schedule(projectileTimerTask, 3000);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Optionally fills hunger, reports the meal, and 2000 ms later CustomGrowthTimerTask forces
	 * one growth step.
	 */
	private void chewThenGrowPet(boolean setHungerLevelFull) {
		GrowthBean growthBean = modelManager.growthBean;
		if (setHungerLevelFull)
			growthBean.setHungerLevelFull();

		if (null != petEventListener)
			petEventListener.onAcceptMealEvent(FoodType.PLANT, growthBean.isHungry());

		CustomGrowthTimerTask task = new CustomGrowthTimerTask();
		try
		{
			timer.schedule(task, 2000);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Called to display the sickness tutorial the first time the pet becomes sick.
	 */
	public void displaySicknessTutorial()
	{
		// Shown once per pet, 1500 ms after the sickness starts. The tutorial flag is cleared
		// before scheduling, so a second sickness during the delay does not queue a second
		// message.
		if ( null != petEventListener )
		{
			GrowthBean growthBean = modelManager.growthBean;
			if (growthBean.isTutorial_sickness())
			{
				growthBean.setTutorial_sickness(false);
				getInstance().fireMessageEvent(InfoMessages.SICKNESS, 1500);
			}
		}
	}

	/**
	 * Only a hatched pet is corrected. For example, one meadow plant leads to two sprouts being
	 * added, and three or more meadow plants lead to no change.
	 */
	private void errorCorrectItems(GrowthBean growthBean) {
		if (growthBean.isHatched()) {
			int meadowPlantCount = 0;

			for (int i = 0; i < plantBeans.size(); i++) {
				PlantBean tempBean = plantBeans.get(i);
				if (null != tempBean) {
					if (Location.MEADOW == tempBean.location) {
						meadowPlantCount++;
					}
				}
			}

			// make sure the meadow has at least three plants
			for (int i = meadowPlantCount; i < 3; i++) {
				this.growNewSprout();
			}

		}
	}

	/**
	 * Replaces an eaten meadow plant with a fresh meadow sprout. The old bean is queued for
	 * database deletion and the view is told about the sprout. The same list, now changed, is
	 * returned.
	 */
	private SafeArray<PlantBean> growNewSprout(SafeArray<PlantBean> plantBeans, PlantBean plantBean) {
		modelManager.queueForDeletion(plantBean);
		plantBeans.remove(plantBean);
		PlantBean newPlantBean = new PlantBean(Location.MEADOW, isFirstSession);
		plantBeans.add(newPlantBean);
		this.onPlantSproutEvent(newPlantBean);
		return plantBeans;
	}

	/**
	 * Spawns at 0,0 with the default draw state.
	 */
	public void spawnItem(GENERIC_ITEM_TYPE type, Location location) {
		spawnItem(type, location, 0, 0, ItemBean.ITEM_DRAW_STATE.DEFAULT_DRAW_STATE);
	}

	/**
	 * type is cast to the enum matching its item type, so a PLANT type must be a FruitStates, a
	 * POOP type a PoopImages and a POTION type a POTION_TYPE. Other item types add nothing.
	 */
	public void spawnItem(GENERIC_ITEM_TYPE type, Location location, float x, float y, ITEM_DRAW_STATE drawState) {
		switch (type.getItemType()) {
			case PLANT: {
				PlantBean pb = new PlantBean((PlantResources.FruitStates)type);
				pb.location = location;
				pb.x = x;
				pb.y = y;
				pb.drawState = drawState;
				plantBeans.add(pb);
			} break;
			case POOP: {
				PoopBean pb = new PoopBean(location, (PoopResources.PoopImages)type);
				pb.x = x;
				pb.y = y;
				pb.drawState = drawState;
				poopBeans.add(pb);
			} break;
			case POTION: {
				PotionBean pb = new PotionBean((POTION_TYPE)type);
				pb.location = location;
				pb.x = x;
				pb.y = y;
				pb.drawState = drawState;
				potionBeans.add(pb);
			} break;
		}
	}

	/**
	 * Unlike the two-argument version, this neither notifies the view nor deletes anything. It is
	 * used only by the correction pass at load.
	 */
	private void growNewSprout() {
		plantBeans.add(new PlantBean(Location.MEADOW, isFirstSession));
	}

	@Override
	public void onPlantWateredEvent(PlantBean plantBean)
	{
		// Timer to animate plant growth in view
		plantGrowTimerTask = new PlantGrowTimerTask(plantBean);
		// Pluckable after two to four seconds
		long tempLong = (long) (Math.random() * 3.0 + 2.0) * 1000;
		// (long) applies to the whole random term before multiplying, so the delay is exactly
		// 2000, 3000 or 4000 ms. Only the newest grow task is kept in the field for close to
		// cancel.
		timer.schedule(plantGrowTimerTask, tempLong);
	}

	@Override
	public void onPlantDroppedEvent(PlantBean plantBean)
	{
		// Handle a plant bean being dropped on the ground
		plantBean.setPlantState(PlantBean.PlantStates.DROPPED);
	}

	public void onPlantPluckedEvent(PlantBean plantBean)
	{
		// If the plant is pluckable, play a random pluck sound
		if ( plantBean.getPlantState() == PlantBean.PlantStates.PLUCKABLE )
		{
			// The index is drawn from 0 to foodPluckSounds.length - 1 and used as a SoundType
			// ordinal. A non-pluckable plant is still marked PLUCKED, but no sound plays.
			int randomNum = (int)(Math.random() * Sounds.foodPluckSounds.length);
			soundManager.playSound(Sounds.SoundType.values()[randomNum], 1);
		}

		plantBean.setPlantState(PlantBean.PlantStates.PLUCKED);
	}

	public FruitStates generateFish(FruitStates bait, FISHING_ROD_CLASS rod)
	{
		return modelManager.fish.goFish(bait, rod);
	}

	public void onPlantSproutEvent(PlantBean plantBean)
	{
		// Handle a newly planted sprout
		// Trigger whatever in the view brings up the sprout's animation
		if ( null != petEventListener )
		{
			petEventListener.onPlantEvent(plantBean);
		}
	}

	@Override
	public void onPlantThrownOrEatenEvent(PlantBean plantBean)
	{
		// The count includes the eaten plant if it is still listed. For example, three meadow
		// plants lead to a replacement sprout and three remain, while four lead to a plain removal
		// and the meadow drops to three.
		if(plantBean.location == Location.MEADOW)
		{
			int tempInt = 0;
			for(int i = 0; i< plantBeans.size(); i++)
			{
				PlantBean plantIterated = plantBeans.get(i);
				if(null != plantIterated)
				{
					if(Location.MEADOW == plantIterated.location)
					{
						tempInt++;
					}
				}
			}
			//A new sprout replaces the plant, provided that there are less than four plants in the meadow.
			if(tempInt < 4)
			{
				growNewSprout(plantBeans, plantBean);
			}
			else
				plantBeans.remove(plantBean);
		}
		else
		{
			plantBeans.remove(plantBean);
		}

		// Queued here for every location. For meadow replacements growNewSprout has already queued
		// the same bean.
		modelManager.queueForDeletion(plantBean);
	}

	@Override
	public void onPotionDiscardEvent(PotionBean potionBean)
	{
		modelManager.queueForDeletion(potionBean);
		potionBeans.remove(potionBean);
	}


	@Override
	public void onPoopDiscardEvent(PoopBean poopBean)
	{
		modelManager.queueForDeletion(poopBean);
		poopBeans.remove(poopBean);
	}

	@Override
	public void onPoopEvent(PoopBean poopBean)
	{
		// Handle a newly pooped poop
		if(null != petEventListener)
		{
			// The state is set only when a listener can show the poop. The pooping tutorial
			// appears with the first poop and its flag is then cleared.
			poopBean.setPoopState(PoopBean.PoopStates.POOPED);
			petEventListener.onPoopEvent(poopBean, PoopBean.getPoopFormation());
			if(modelManager.growthBean.isTutorial_pooping())
			{
				this.fireMessageEvent(InfoMessages.POOPING);
				modelManager.growthBean.setTutorial_pooping(false);
			}
		}
	}

	/**
	 * Whether the game is running.
	 */
	private volatile boolean isRunning = false;
	/**
	 * Read under MAIN_SYNC so that SaveTimerTask and processPendingBillingTransactions see start
	 * and close as atomic.
	 */
	public boolean isRunning()
	{
		synchronized(MAIN_SYNC)
		{
			return isRunning;
		}
	}

	@Override
	public void onEggDropped() {
		// Each hatch action is ignored while it is the recorded hatch action, so the same action
		// cannot advance the egg twice in a row. The next egg stage needs a different one.
		if(modelManager.growthBean.getHatchAction() != HatchActions.DROP)
			userForcesEggToAdvance(HatchActions.DROP);
	}

	public void onEggLightning() {
		if(modelManager.growthBean.getHatchAction() != HatchActions.LIGHTNING)
			userForcesEggToAdvance(HatchActions.LIGHTNING);
	}

	@Override
	public void onEggRocked() {
		if(modelManager.growthBean.getHatchAction() != HatchActions.ROCK)
			userForcesEggToAdvance(HatchActions.ROCK);
	}

	@Override
	public void onUserPlacedChickenOnEggEvent() {
		if(modelManager.growthBean.getHatchAction() != HatchActions.CHICKEN)
			userForcesEggToAdvance(HatchActions.CHICKEN);
	}

	/**
	 * Acts only on an unhatched egg (below GROW0) with a listener present. Drop and rock count
	 * toward random thresholds, chicken and lightning start a two-step timed hatch, and tornado
	 * adds cracks until four and then advances.
	 */
	private void userForcesEggToAdvance(HatchActions currentAction)
	{
		GrowthBean growthBean = modelManager.growthBean;
		if(growthBean.getGrowthState().ordinal() < GrowthStates.GROW0.ordinal() && null != petEventListener)
		{
			int delay = 4000;

			switch(currentAction)
			{
				// A drop marks its tutorial step and then falls into ROCK to be counted the same
				// way.
				case DROP:
					modelManager.instructionManager.onInstructionCompleted(INSTRUCTION.HATCHING_DROP);
					// falls through to count the drop
				case ROCK:
					numberOfEggDrops++;

					// For example, with trigger 2 and max 4, drop 2 adds a crack (bottom cracks
					// are capped at 4), drops 3 and 4 do nothing, and drop 5 advances the egg.
					if(numberOfEggDrops == numberToTriggerEggCrack)
					{
						if(growthBean.getNumberOfBottomCracks() < 4)
						{
							growthBean.setNumberOfBottomCracks(growthBean.getNumberOfBottomCracks() + 1);
						}

						this.fireGrowthEvent(growthBean, true);
					}
					else if(numberOfEggDrops > maxNumberOfEggDrops)
					{
						growthBean.setGrowthState(growthBean.getNextGrowthState());
						this.fireGrowthEvent(growthBean, true);

						numberOfEggDrops = 0;
						// The next round redraws the trigger as 3, 4 or 5 and the maximum as 8 or
						// 9, so later stages need more drops.
						numberToTriggerEggCrack = (int)(Math.random() * 3.0 + 3.0);
						maxNumberOfEggDrops = (int)(Math.random() * 2.0 + 8.0);

						// Recorded only when the egg advances, so drops and rocks remain usable
						// until a stage is reached.
						growthBean.setHatchAction(currentAction);

						MetricsManager.logEvent(currentAction);
					}

					return;
				case CHICKEN:
				case LIGHTNING:
					// The action is recorded at once, and the crack comes 4000 ms later.
					// FirstHatchTimerTask then schedules the advance another 4000 ms later, so the
					// egg advances about 8 seconds after the action.
					growthBean.setHatchAction(currentAction);
					firstHatchTimerTask = new FirstHatchTimerTask();
					secondHatchTimerTask = new SecondHatchTimerTask(currentAction);
					try
					{
						timer.schedule(firstHatchTimerTask, delay);
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}

					return;
				case TORNADO:
					// Called by TornadoPetTimerTask each time a tornado passes over the egg.
					// Cracks build up to four, the next pass advances the egg, and every pass
					// fires a growth event.
					if(growthBean.getNumberOfBottomCracks() < 4)
					{
						growthBean.setNumberOfBottomCracks(growthBean.getNumberOfBottomCracks() + 1);
					}
					else
					{
						growthBean.setGrowthState(growthBean.getNextGrowthState());
						MetricsManager.logEvent(currentAction);
						modelManager.instructionManager.onInstructionCompleted(INSTRUCTION.HATCHING_WITH_ENVIRONMENT);
					}

					this.fireGrowthEvent(growthBean, true);
					growthBean.setHatchAction(currentAction);

					return;
			}
		}
	}

	/**
	 * Notifies the listener that the pet falls asleep.
	 */
	public void firePetSleepEvent()
	{
		if(null != petEventListener)
		{
			petEventListener.onSleepEvent();
		}
	}

	/**
	 * Notifies the listener that the pet wakes up.
	 */
	public void firePetWakeupEvent()
	{
		if(null != petEventListener)
		{
			modelManager.instructionManager.onInstructionCompleted(INSTRUCTION.WAKE_UP);
			petEventListener.onWakeupEvent();
		}
	}

	@Override
	public void onWakeupAttempt(int count)
	{
		// The pet wakes only from the second attempt on. A count of 0 or 1 does nothing.
		if(count >= 2)
		{
			firePetWakeupEvent();
		}

	}

	/**
	 * Makes the pet dirtier and shows the bathing tutorial if it is still on.
	 */
	public void fireDirtyEvent()
	{
		// Lowers dirt by one level. The bathing message repeats on every dirty event until a
		// tornado dries the pet.
		if(null != petEventListener)
		{
			GrowthBean growthBean = modelManager.growthBean;
			growthBean.setHygieneState(HygieneStates.DIRTY);
			growthBean.dirtyLevelDecrement();

			petEventListener.onDirtyEventOccurred();

			if(growthBean.isTutorial_bathing())
			{
				this.fireMessageEvent(InfoMessages.BATHING);
			}
		}
	}

	/**
	 * This method is called when the user drenches the pet.
	 */
	@Override
	public void onDrenchPetEvent()
	{
		GrowthBean growthBean = modelManager.growthBean;

		// The dirt level is saved once, when no value is held (0). Repeated drenches keep the
		// first value.
		if(growthBean.tempDirtyLevel == 0)
		{
			growthBean.tempDirtyLevel = growthBean.getDirtyLevel();
		}

		if(null != petEventListener )
		{
			growthBean.setHygieneState(HygieneStates.WET);
			// For example, a dirt level of -3 gives -30, meaning thirty aloe scrub units to be
			// fully clean. The WET state and the counter are set only while a view is listening.
			numberOfScrubsToBeClean = growthBean.getDirtyLevel() * 10;
		}
		modelManager.instructionManager.onInstructionCompleted(INSTRUCTION.BATHING_0);
	}

	/**
	 * Has an effect only while the pet is WET. From -30 with one unit per scrub, the counter hits
	 * -20, -10 and 0, each raising dirt by one until 0. At 0 or above, lather completes and
	 * BATHING_1 is marked.
	 */
	@Override
	public void onScrubPetWithAloe(int amountToRemove)
	{
		GrowthBean growthBean = modelManager.growthBean;

		if(growthBean.getHygieneState() == HygieneStates.WET)
		{
			numberOfScrubsToBeClean = numberOfScrubsToBeClean + amountToRemove;

			// every ten scrubs clean one dirty level
			if(numberOfScrubsToBeClean % 10 == 0 && growthBean.getDirtyLevel() < 0)
			{
				growthBean.setDirtyLevel(growthBean.getDirtyLevel() + 1);
				petEventListener.onLatherCompleteEventOccurred(false);
			}

			if(numberOfScrubsToBeClean >= 0 && null != petEventListener)
			{
				petEventListener.onLatherCompleteEventOccurred(false);
				modelManager.instructionManager.onInstructionCompleted(INSTRUCTION.BATHING_1);
			}
		}
	}

	/**
	 * Before hatching, a tornado is available until the tornado hatch action has been used. After
	 * hatching, only a wet pet can be dried by one.
	 */
	public boolean isTornadoSummonable()
	{
		GrowthBean growthBean = modelManager.growthBean;

		return 
			(!growthBean.isHatched() && growthBean.getHatchAction() != HatchActions.TORNADO) || // Hatch step for tornado is done
			(growthBean.isHatched() && growthBean.getHygieneState() == HygieneStates.WET) // Bathe wet step for tornado is ready
		;
	}

	public boolean isCloudOnPetSummonable()
	{
		GrowthBean growthBean = modelManager.growthBean;

		return growthBean.isHatched() && isCloudOnPetSummonable;
	}

	@Override
	public void onSummonTornado()
	{
		isCloudOnPetSummonable = false;
	}

	/**
	 * Drying keeps any negative dirt level as it is, resets anything else to 0, and ends the
	 * bathing tutorial. The tornado leaves 2000 to 5000 ms later in whole seconds, and an
	 * unhatched egg counts the tornado as a hatch step then.
	 */
	@Override
	public void onTornadoOnPetEvent()
	{
		isCloudOnPetSummonable = false;
		GrowthBean growthBean = modelManager.growthBean;

		if(growthBean.isHatched())
		{
			growthBean.setHygieneState(HygieneStates.DRIED);

			if ( growthBean.getDirtyLevel() < 0 )
				growthBean.setDirtyLevel(growthBean.getDirtyLevel());

			else
				growthBean.setDirtyLevel(0);

			if(growthBean.isTutorial_bathing())
			{
				growthBean.setTutorial_bathing(false);
			}

			modelManager.instructionManager.onInstructionCompleted(INSTRUCTION.BATHING_2);
		}

		tornadoPetTimerTask = new TornadoPetTimerTask();

		long tempLong = (long)(Math.random() * 4.0 + 2.0) * 1000;
		timer.schedule(tornadoPetTimerTask, tempLong);
	}

	public void onSceneChangeEvent(Location sceneLocation)
	{
		onSceneChangeEvent(sceneLocation, true);
	}

	/**
	 * Any scene change undoes the shrinking from a shrinking shroom before the new location is
	 * stored.
	 */
	public void onSceneChangeEvent(Location sceneLocation, boolean notifyInstructionManager)
	{
		if ( modelManager.growthBean.isShrunken() )
		{
			fireScalePetEvent(false);
		}

		modelManager.setCurrentLocation(sceneLocation);

		if ( notifyInstructionManager )
		{
			modelManager.instructionManager.onSceneChangeEvent(sceneLocation);
		}
	}

	public void fireScalePetEvent(boolean isShrunken)
	{
		if(petEventListener != null)
		{
			modelManager.growthBean.setShrunken(isShrunken);
			petEventListener.onScalePetEvent(isShrunken);
		}
	}

	/**
	 * The greeting is shown once at the end of the intro. Music for the current location is loaded
	 * then, and this needs start to have created the music manager.
	 */
	public void onIntroCompleteEvent()
	{
		GrowthBean growthBean = modelManager.growthBean;
		if ( growthBean.isTutorial_greeting() )
		{
			this.fireMessageEvent(InfoMessages.GREETING);
			growthBean.setTutorial_greeting(false);

			// Load the music for the current location
			getMusicManager().loadMusic(getCurrentLocation());
		}
	}

	public Location getCurrentLocation()
	{
		return modelManager.getCurrentLocation();
	}

	/**
	 * A quantity below 1 is treated as 1. Potions, poops and plants either stack onto a matching
	 * inventory entry or become a new INVENTORY bean. The world bean is then removed: a meadow
	 * plant is replaced by a sprout. Furniture goes only to the inventory manager.
	 */
	@Override
	public void onAcquiredItem(ItemBean item) {

		ItemTypes itemType = item.itemType;
		int quantity = item.getQuantity();

		if(quantity < 1)
			quantity = 1;

		boolean incremented = false;

		switch(itemType)
		{
		case POTION:

			// incrementInventoryItem may lower item's quantity to fit the cap of 99 before this
			// copy would use the local quantity.
			incremented = incrementInventoryItem(item);
			if(!incremented)
			{
				PotionBean potionTempNew = new PotionBean((PotionBean)item, Location.INVENTORY);
				potionTempNew.quantity = quantity;
				this.inventoryItemBeans.add(potionTempNew);
			}
			onPotionDiscardEvent((PotionBean)item);
			break;

		case POOP:
			incremented = incrementInventoryItem(item);

			if(!incremented)
			{
				PoopBean poopTempNew = new PoopBean((PoopBean)item, Location.INVENTORY);
				poopTempNew.quantity = quantity;
				poopTempNew.setPoopState(PoopBean.PoopStates.POOPED);
				this.inventoryItemBeans.add(poopTempNew);
			}

			onPoopDiscardEvent((PoopBean)item);
			modelManager.instructionManager.onInstructionCompleted(INSTRUCTION.INVENTORY_SAVE);
			break;

		case PLANT:

			incremented = incrementInventoryItem(item);
			if(!incremented)
			{
				PlantBean plantTempNew = new PlantBean((PlantBean)item, Location.INVENTORY);
				plantTempNew.quantity = quantity;
				plantTempNew.setPlantState(PlantBean.PlantStates.DROPPED);
				this.inventoryItemBeans.add(plantTempNew);
			}

			onPlantThrownOrEatenEvent((PlantBean)item);
			modelManager.instructionManager.onInstructionCompleted(INSTRUCTION.INVENTORY_SAVE);
			break;

		case HOUSE:
		{
			incremented = incrementInventoryItem(item);
			if(!incremented)
			{
				// A new house type enters the inventory with quantity 1 and is also registered
				// with the inventory manager. An owned house only has its stack count raised.
				GenericItemBean<HouseResources.HOUSE_TYPE> temp = new GenericItemBean<>(ItemTypes.HOUSE, (HouseResources.HOUSE_TYPE) item.getItemSubType());
				temp.quantity = 1;

				this.inventoryItemBeans.add(temp);

				modelManager.inventoryManager.acquireItem( item ) ;
			}
		}
		break;

		case POT:
		case LAMP:
		case BED:
		case RUG:
		case PICTURE:
			modelManager.inventoryManager.acquireItem( item ) ;
			break;
		}
	}

	/**
	 * Scans the whole inventory for the same type and variant, matched by poop image, fruit state,
	 * potion type or house subtype, and stacks onto each match found. The result is kept in the
	 * found field and returned.
	 */
	public boolean incrementInventoryItem(ItemBean item)
	{
		ItemTypes itemType = item.itemType;
		found = false;

		if (item.getQuantity() < 1)
			item.setQuantity(1);

		for(int i = 0; i< inventoryItemBeans.size(); i++)
		{
			ItemBean itemIterated = inventoryItemBeans.get(i);
			if(null != itemIterated && itemIterated.itemType == itemType)
			{
				switch(itemType)
				{
				case POOP:
					PoopBean tempBean = (PoopBean)item;
					PoopBean poopIterated = (PoopBean) itemIterated;

					if(tempBean.getPoopImage() == poopIterated.getPoopImage())
					{
						found = true;

						// Stacks are capped at 99. For example, an existing 95 plus 10 lowers the
						// incoming quantity to 4 and fills the stack to 99. A stack already at 99
						// discards the incoming poop but still reports found, so no new entry is
						// made.
						if(poopIterated.quantity + item.getQuantity() <= 99)
							poopIterated.quantity = poopIterated.quantity + item.getQuantity();
						else if(poopIterated.quantity < 99)
						{
							item.setQuantity( 99 - poopIterated.quantity);
							poopIterated.quantity = poopIterated.quantity + item.getQuantity();
						}
						else
							onPoopDiscardEvent(tempBean);

					}
					break;
				case PLANT:
					PlantBean plantTempBean = (PlantBean)item;
					PlantBean plantIterated = (PlantBean) itemIterated;

					if(plantTempBean.getFruitState() == plantIterated.getFruitState())
					{
						found = true;

						// Same cap as poops, but a plant arriving at a full stack is neither added
						// nor discarded here. The caller still removes it from the world.
						if(plantIterated.quantity + item.getQuantity() <= 99)
							plantIterated.quantity = plantIterated.quantity + item.getQuantity();
						else if(plantIterated.quantity < 99)
						{
							item.setQuantity( 99 - plantIterated.quantity);
							plantIterated.quantity = plantIterated.quantity + item.getQuantity();
						}

					}
					break;
				case POTION:

					PotionBean potionTempBean = (PotionBean)item;
					PotionBean potionIterated = (PotionBean) itemIterated;
					if(potionTempBean.potionType == potionIterated.potionType)
					{
						found = true;

						if(potionIterated.quantity + item.getQuantity() <= 99)
							potionIterated.quantity = potionIterated.quantity + item.getQuantity();
						else if(potionIterated.quantity < 99)
						{
							item.setQuantity( 99 - potionIterated.quantity);
							potionIterated.quantity = potionIterated.quantity + item.getQuantity();
						}
						else
							onPotionDiscardEvent(potionTempBean);
					}
					break;
				// A house counts one per acquisition, matched by subtype ordinal. The incoming
				// item's quantity must be at most 99.
				case HOUSE:
					if( item.getItemSubType().ordinal() == itemIterated.getItemSubType().ordinal() &&
							item.quantity <= 99)
					{
						found = true;
						itemIterated.quantity = itemIterated.quantity + 1;
					}
					break;
			}
			}
		}

		return found;
	}

	public SafeArray<ItemBean> getInventoryItems()
	{
		return this.inventoryItemBeans;
	}

	/**
	 * Opening any inventory view ends the inventory tutorial. Furniture, currency and ad types
	 * return their own lists. null and UNKNOWN return the general inventory with the spaceship
	 * shortcut ensured, and other types return it without that check.
	 */
	public SafeArray<ItemBean> getInventoryItems(ItemTypes type, float displayDensity)
	{
		GrowthBean growthBean = modelManager.growthBean;
		if(growthBean.isTutorial_inventory())
		{
			growthBean.setTutorial_inventory(false);
		}

		if(type == null)
		{
			loadSpaceshipShortcut();
			return this.inventoryItemBeans;
		}

		switch(type)
		{
		case PICTURE:
			return modelManager.inventoryManager.getPicturesInventoryItems();

		case RUG:
			return modelManager.inventoryManager.getRugsInventoryItems();

		case BED:
			return modelManager.inventoryManager.getBedInventoryItems();

		case LAMP:
			return modelManager.inventoryManager.getChandelierInventoryItems();

		case POT:
			return modelManager.inventoryManager.getPotInventoryItems();
		case CURRENCY:
			return this.billingManager.getCurrenciesForSale();
		case AD:
			return IncentivesManager.getAdIncentives(displayDensity);
		case UNKNOWN:
			loadSpaceshipShortcut();
			break;
		}

		return this.inventoryItemBeans;
	}

	/**
	 * Places one unit of an inventory item at the current location. It returns true only when a
	 * plant, poop or potion was actually placed. Furniture, houses, currency and ads trigger view
	 * or billing actions and return false.
	 */
	public boolean dropInventoryItem(ItemBean item)
	{

		boolean canDrop = false;
		synchronized(MAIN_SYNC)
		{
			int tempInt = 0;
			Location currentLocation = modelManager.getCurrentLocation();

			switch(item.itemType)
			{
			case PLANT:

				PlantBean plantTemp = (PlantBean) item;
				for(int i = 0; i< plantBeans.size(); i++)
				{
					PlantBean plantIterated = plantBeans.get(i);
					if(null != plantIterated)
					{
						if(currentLocation == plantIterated.location)
						{
							tempInt++;
						}
					}
				}

				//If there are less than five plants at the location, it can be planted.
				if(tempInt< MAX_ITEM_TYPE_PER_LOCATION)
				{
					// Plants decrement their stack directly instead of going through
					// discardInventoryItem, and an empty stack is removed and queued for deletion.
					item.quantity--;
					if(item.quantity == 0)
					{
						modelManager.queueForDeletion(item);
						inventoryItemBeans.remove(item);
					}
					PlantBean plantTemp1 = new PlantBean(plantTemp, currentLocation);
					plantBeans.add(plantTemp1);
					canDrop = true;
				}
				break;

			case POOP:

				PoopBean poopTemp = (PoopBean) item;
				for(int i = 0; i< poopBeans.size(); i++)
				{
					PoopBean poopIterated = poopBeans.get(i);
					if(null != poopIterated)
					{
						// Only poops in the POOPED state count toward the limit of five.
						if(currentLocation == poopIterated.location && poopIterated.getPoopState() == PoopStates.POOPED)
						{
							tempInt++;
						}
					}
				}

				if(tempInt< MAX_ITEM_TYPE_PER_LOCATION)
				{
					discardInventoryItem(item, 1);
					PoopBean poopTemp1 = new PoopBean(poopTemp, currentLocation);
					poopBeans.add(poopTemp1);
					canDrop = true;
				}
				break;

			case POTION:

				PotionBean potionTemp = (PotionBean) item;
				for(int i = 0; i< potionBeans.size(); i++)
				{
					PotionBean potionIterated = potionBeans.get(i);
					if(null != potionIterated)
					{
						if(currentLocation == potionIterated.location)
						{
							tempInt++;
						}
					}
				}

				if(tempInt< MAX_ITEM_TYPE_PER_LOCATION)
				{
					discardInventoryItem(item, 1);
					PotionBean potionTemp1 = new PotionBean(potionTemp, currentLocation);
					potionBeans.add(potionTemp1);
					canDrop = true;
				}
				break;
			// Furniture changes the house immediately and is not consumed from the inventory. It
			// needs a registered listener.
			case PICTURE:
			case RUG:
			case LAMP:
			case BED:
			case POT:
				modelManager.houseBean.updateItem(item);
				petEventListener.onFurnitureChangeEvent(item);
				break;

			// Purchasable items start a store purchase, except the infinite pack, which shows
			// dialog 7 first. Non-purchasable offers open the like dialog (4) or request a video
			// ad.
			case CURRENCY:
				DefaultBillingResources.PURCHASABLE_ITEM purchaseableType = (DefaultBillingResources.PURCHASABLE_ITEM) item.getItemSubType();

				if ( purchaseableType.isPurchaseable() )
				{
					switch ( purchaseableType )
					{
					case GOLDEN_POOPS_INFINITY:
						petEventListener.onDialogEventOccurred(7);
					break;

					default:
						this.billingManager.requestPurchase(item);
					}

					break;
				}

				switch(purchaseableType)
				{
				case GOLDEN_POOPS_FACEBOOK_LIKE:
					petEventListener.onDialogEventOccurred(4);
					break;

				case GOLDEN_POOPS_VIDEO_AD_INCENTIVE:
					petEventListener.onVideoIncentiveAdRequested();
					break;
				}

				break;

			// A house changes the current house only when it is dropped in the meadow. The view is
			// notified wherever it is dropped.
			case HOUSE:
			{
				//A house dropped in the meadow becomes the current house.
				if( Location.MEADOW == currentLocation )
				{
					modelManager.houseBean.setCurrentHouse((HouseResources.HOUSE_TYPE)item.getItemSubType());
				}

				petEventListener.onFurnitureChangeEvent(item);
				break;
			}
			case AD:
				AdBean adBean = (AdBean)item;
				petEventListener.onItemInfoRequestOccurred(adBean);
				break;
			}
		}

		return canDrop;
	}

	public void requestPurchase(DefaultBillingResources.PURCHASABLE_ITEM purchaseableType)
	{
		this.billingManager.requestPurchase(purchaseableType);
	}

	/**
	 * Shows dialog 6 only while the game runs and a view is listening.
	 */
	public void onNoPremiumCurrencyOffersAvailableEvent()
	{
		if (isRunning() && null != petEventListener) {
			petEventListener.onDialogEventOccurred(6);
		}
	}

	/**
	 * Returns the amount that was really available but subtracts the full request. For example, a
	 * stack of 3 asked for 5 returns 3, reaches -2 and is removed and queued for deletion.
	 */
	public int discardInventoryItem(ItemBean item, int quantity)
	{
		int discardQuantity = quantity;
		if(item.quantity < quantity)
		{
			discardQuantity = item.quantity;
		}

		item.quantity = item.quantity - quantity;

		if(item.quantity <= 0)
		{
			modelManager.queueForDeletion(item);
			this.inventoryItemBeans.remove(item);
		}

		return discardQuantity;
	}

	@Override
	public void onUserTravel()
	{
		// The first-travel message appears once, and the flag is cleared in the model.
		if(modelManager.isFirst_travel())
		{
			this.fireMessageEvent(InfoMessages.FIRST_TRAVEL);
			modelManager.setFirst_travel(false);
		}
	}

	@Override
	public void onUserEnterStore(SHOP_TYPE shopType)
	{
		shopsManager.fireShopEntryMessages(modelManager.growthBean, shopType);
	}

	public void onUserTapsShopKeeper(SHOP_TYPE shopType)
	{
		shopsManager.fireAmbientShopKeeperMessages(shopType);
	}

	public void onShopInventoryItemInfoRequestOccurred( ItemBean itemBean )
	{
		if ( null != petEventListener )
		{
			petEventListener.onShopInventoryItemInfoEventOccurred(itemBean);
		}
	}

	/**
	 * The purchased item goes through onAcquiredItem first, then the currency and instruction
	 * managers record the purchase.
	 */
	public void onShopInventoryItemPurchasedEvent(ItemBean itemBean) {

		if ( null != petEventListener )
		{
			petEventListener.onShopInventoryItemPurchasedEvent(itemBean);
		}
		this.onAcquiredItem(itemBean);
		modelManager.currencyManager.onItemPurchasedEvent(itemBean);
		modelManager.instructionManager.onItemPurchasedEvent(itemBean);
	}

	/**
	 * This method is called whenever a potion with CLEANING_POTION is used in the game.
	 */
	private void onCleaningPotionUsed()
	{
		GrowthBean growthBean = modelManager.growthBean;

		if(null != petEventListener && null != growthBean)
		{
			growthBean.setDirtyLevel(0);
			petEventListener.onLatherCompleteEventOccurred(true);
		}
	}

	/**
	 * Cures and fills the pet, then reuses the hunger event so the view refreshes the pet's fed
	 * look.
	 */
	public void setPetFullAndHealthy()
	{
		GrowthBean growthBean = modelManager.growthBean;

		if(null != petEventListener && null != growthBean)
		{
			HealthBean healthBean = growthBean.getHealthBean();
			healthBean.setSickType(SickTypes.NONE);
			growthBean.setHungerLevelFull();
			petEventListener.onHungerEventOccurred();
		}
	}

	/**
	 * Heals the pet if the potion is a remedy for its current sickness.
	 */
	private void onHealingPotionUsed(PotionBean potionBean)
	{
		// The universal remedy cures any sickness. Otherwise the potion must match the sickness:
		// cold remedy for BATHING, food poisoning remedy for SQUIRREL, and poop poisoning remedy
		// for NEOPOLITAN_POOP. The view is told the outcome either way.
		GrowthBean growthBean = modelManager.growthBean;

		if(null != growthBean)
		{
			HealthBean healthBean = growthBean.getHealthBean();
			boolean isHealing = false;
			if(potionBean.potionType == POTION_TYPE.REMEDY_ANY_SICKNESS)
			{
				isHealing = true;
			}
			else
			{
				switch(healthBean.getSickType())
				{
				case BATHING:
					if(potionBean.potionType == POTION_TYPE.COLD_REMEDY)
					{
						isHealing = true;
					}
					break;
				case SQUIRREL:
					if(potionBean.potionType == POTION_TYPE.FOOD_POISONING_REMEDY)
					{
						isHealing = true;
					}
					break;
				case NEOPOLITAN_POOP:
					if(potionBean.potionType == POTION_TYPE.POOP_POISONING_REMEDY)
					{
						isHealing = true;
					}
					break;
				}
			}

			fireHealingEvent(isHealing, true);
		}
	}

	/**
	 * A cure logs the recovery, sets the sickness to NONE and fires the sick event so the view
	 * clears the sick look. notifyHealingView false skips the healing animation.
	 */
	private void fireHealingEvent(boolean isHealing, boolean notifyHealingView)
	{
		if(notifyHealingView && null != petEventListener)
		{
			petEventListener.onHealingEvent(isHealing);
		}

		if(isHealing)
		{
			GrowthBean growthBean = modelManager.growthBean;
			if(null != growthBean)
			{
				MetricsManager.logSicknessEvent(false);
				HealthBean healthBean = growthBean.getHealthBean();
				healthBean.setSickType(SickTypes.NONE);
				this.fireSickEvent();
			}
		}
	}

	/**
	 * Each colour potion maps to a fixed integer passed to changeColor. COLOR_MOD_BLACK and any
	 * other type not listed reach the default and set 0.
	 */
	private void onColorPotionUsed(PotionBean potionBean)
	{
		switch(potionBean.potionType)
		{
		case COLOR_MOD_PURPLE:
			changeColor( 3473461 ); //0x350035
			break;

		case COLOR_MOD_BURGUNDY:
			changeColor( 3145728 ); //0x300000
			break;

		case COLOR_MOD_GREEN:
			changeColor( 9472 ); //0x002500
			break;

		case COLOR_MOD_BLUE:
			changeColor( 53 ); //0x000035
			break;

		default:
			changeColor(0);
			break;
		}
	}

	/**
	 * Each potion either resets both accessories, updating the view and the fishing charges, or
	 * swaps in one eye or antenna type. Types not listed here do nothing.
	 */
	private void onAccessoryPotionUsed(PotionBean potionBean)
	{
		switch(potionBean.potionType)
		{
		case RESET_MOD:// Reset Antenna and Eye mods
			GrowthBean growthBean = modelManager.growthBean;
			growthBean.setEyeType(EYE_TYPE.DEFAULT);
			growthBean.setAntennaType(ANTENNA_TYPE.DEFAULT);

			if ( null != petEventListener )
				petEventListener.onAccessoryChangeEvent(GrowthBean.ANTENNA_TYPE.DEFAULT, EYE_TYPE.DEFAULT);
			if ( null != modelManager.fish )
				modelManager.fish.setFishingCharges(GrowthBean.ANTENNA_TYPE.DEFAULT);

			break;

		case EYE_MOD_0:
			changeEyes(EYE_TYPE.CYCLOPS);
			break;

		case ANTENNA_MOD_0:
			changeAntenna(ANTENNA_TYPE.SPIKY);
			break;

		case ANTENNA_MOD_PINK_BOW:
			changeAntenna(ANTENNA_TYPE.PINK_BOW);
			break;

		case ANTENNA_MOD_BLUE_BOW:
			changeAntenna(ANTENNA_TYPE.BLUE_BOW);
			break;

		case ANTENNA_MOD_GOBSTOPPER:
			changeAntenna(ANTENNA_TYPE.GOBSTOPPER);
			break;

		case EYE_MOD_STARS_GREEN:
			changeEyes(EYE_TYPE.STARS_GREEN);
			break;

		case EYE_MOD_STARS_PURPLE:
			changeEyes(EYE_TYPE.STARS_PURPLE);
			break;

		case ANTENNA_MOD_FISHING_0:
			changeAntenna(ANTENNA_TYPE.FISHING_0);
			break;

		case ANTENNA_MOD_FISHING_1:
			changeAntenna(ANTENNA_TYPE.FISHING_1);
			break;

		case ANTENNA_MOD_FISHING_2:
			changeAntenna(ANTENNA_TYPE.FISHING_2);
			break;

		case ANTENNA_MOD_FISHING_KRAKEN:
			changeAntenna(ANTENNA_TYPE.FISHING_KRAKEN);
			break;

		case ANTENNA_MOD_PINK_ROBOTIC:
			changeAntenna(ANTENNA_TYPE.PINK_ROBOTIC);
			break;

		case ANTENNA_MOD_ORANGE_LILY:
			changeAntenna(ANTENNA_TYPE.ORANGE_LILY);
			break;

		case ANTENNA_MOD_MACE:
			changeAntenna(ANTENNA_TYPE.MACE);
			break;

		case EYES_MOD_TWINKLE_BLUE:
			changeEyes(EYE_TYPE.TWINKLE_BLUE);
			break;

		case EYES_MOD_TWINKLE_GREEN:
			changeEyes(EYE_TYPE.TWINKLE_GREEN);
			break;

		case EYES_MOD_TWINKLE_BROWN:
			changeEyes(EYE_TYPE.TWINKLE_BROWN);
			break;

		case ANTENNA_MOD_EYEBALL:
			changeAntenna(ANTENNA_TYPE.EYEBALL);
			break;

		case ANTENNA_MOD_DIAMOND:
			changeAntenna(ANTENNA_TYPE.DIAMOND);
			break;

		case ANTENNA_MOD_FISHING_LIGHTNING:
			changeAntenna(ANTENNA_TYPE.FISHING_LIGHTNING);
			break;

		case ANTENNA_MOD_LIGHTBULB_0:
			changeAntenna(ANTENNA_TYPE.LIGHTBULB_0);
			break;

		case ANTENNA_MOD_LIGHTBULB_1:
			changeAntenna(ANTENNA_TYPE.LIGHTBULB_1);
			break;

		// The charger reapplies the first lightbulb antenna. onPotionUsedEvent fills the charge
		// before calling this.
		case LIGHTBULB_CHARGER:
			changeAntenna(ANTENNA_TYPE.LIGHTBULB_0);
			break;

		case ANTENNA_MOD_BEE:
			changeAntenna(ANTENNA_TYPE.BEE);
			break;

		case ANTENNA_MOD_MISTLETOE:
			changeAntenna(ANTENNA_TYPE.MISTLETOE);
			break;

		case EYES_MOD_TWINKLE_PINK:
			changeEyes(EYE_TYPE.TWINKLE_PINK);
			break;

		case EYES_MOD_CAT:
			changeEyes(EYE_TYPE.CAT);
			break;

		default:
			break;
		}
	}

	/**
	 * The model is updated first, and the view only when a listener is set.
	 */
	private void changeColor(int color)
	{
		modelManager.growthBean.setColor(color);

		if(null != petEventListener)
		{
			petEventListener.onPetColorChangeEvent(color);
		}
	}

	private void changeEyes(EYE_TYPE eyeType)
	{
		modelManager.growthBean.setEyeType( eyeType );
		if(null != petEventListener)
		{
			// null for the antenna tells the view that only the eyes changed.
			petEventListener.onAccessoryChangeEvent( null, eyeType );
		}
	}

	/**
	 * Besides updating the view, this resets the fishing charges for the new antenna type. Custom
	 * antennas reach DEFAULT through here as well.
	 */
	public void changeAntenna(ANTENNA_TYPE antennaType)
	{
		modelManager.growthBean.setAntennaType( antennaType );

		if(null != petEventListener)
		{
			petEventListener.onAccessoryChangeEvent(antennaType, null);
		}

		if (null != modelManager.fish)
		{
			modelManager.fish.setFishingCharges(antennaType);
		}
	}

	/**
	 * Removes the fishing antenna once its charges are used up.
	 */
	public void checkFishCharges()
	{
		// Expects modelManager.fish to be non-null. At zero charges the pet returns to the default
		// antenna and the charges are pinned at 0.
		if ( modelManager.fish.getFishingCharges() <= 0 )
		{
			changeAntenna(ANTENNA_TYPE.DEFAULT);
			modelManager.fish.setFishingCharges(0);
		}
	}

	/**
	 * Dispatches on potion type: accessory potions, cleaning, the combined remedy, the lightbulb
	 * charger and colour potions have their own handlers, and every other type is treated as a
	 * healing potion.
	 */
	public void onPotionUsedEvent(PotionBean potionBean)
	{
		switch(potionBean.potionType)
		{
		case RESET_MOD:
		case EYE_MOD_0:
		case ANTENNA_MOD_0:
		case ANTENNA_MOD_PINK_BOW:
		case ANTENNA_MOD_BLUE_BOW:
		case ANTENNA_MOD_GOBSTOPPER:
		case EYE_MOD_STARS_GREEN:
		case EYE_MOD_STARS_PURPLE:
		case ANTENNA_MOD_FISHING_0:
		case ANTENNA_MOD_FISHING_1:
		case ANTENNA_MOD_FISHING_2:
		case ANTENNA_MOD_FISHING_KRAKEN:
		case ANTENNA_MOD_PINK_ROBOTIC:
		case ANTENNA_MOD_ORANGE_LILY:
		case ANTENNA_MOD_MACE:
		case EYES_MOD_TWINKLE_BLUE:
		case EYES_MOD_TWINKLE_GREEN:
		case EYES_MOD_TWINKLE_BROWN:
		case ANTENNA_MOD_EYEBALL:
		case ANTENNA_MOD_DIAMOND:
		case ANTENNA_MOD_FISHING_LIGHTNING:
		case ANTENNA_MOD_LIGHTBULB_0:
		case ANTENNA_MOD_LIGHTBULB_1:
		case EYES_MOD_TWINKLE_PINK:
		case EYES_MOD_CAT:
		case ANTENNA_MOD_BEE:
		case ANTENNA_MOD_MISTLETOE:
			onAccessoryPotionUsed(potionBean);
		break;

		case CLEANING_POTION:
			onCleaningPotionUsed();
		break;

		case REMEDY_DIRT_HUNGER_SICKNESS:
			// The combined remedy cleans, cures without the healing animation, and fills hunger.
			onCleaningPotionUsed();
			this.fireHealingEvent(true, false);
			getGrowthBean().setHungerLevelFull();
			break;

		case LIGHTBULB_CHARGER:
			// The charge index is set to the number of progress bitmaps, which marks the bulb as
			// fully charged, before the antenna is set.
			modelManager.growthBean.setLightbulbAntennaChargeIndex(LightbulbAntennaManager.progressBitmapIds.length);
			onAccessoryPotionUsed(potionBean);
			break;

		case COLOR_MOD_BLACK:
		case COLOR_MOD_PURPLE:
		case COLOR_MOD_BURGUNDY:
		case COLOR_MOD_GREEN:
		case COLOR_MOD_BLUE:
			onColorPotionUsed(potionBean);
		break;

		default:

			onHealingPotionUsed(potionBean);
		break;
		}
	}

	public boolean onStarGameLevelReached(StarGameSceneManager.LEVELS level)
	{
		return modelManager.onStarGameLevelReached(level);
	}

	public StarGameSceneManager.LEVELS getHighestReachedStarGameLevel()
	{
		return modelManager.getHighestReachedStarGameLevel();
	}

	public boolean hasFoundSpaceship()
	{
		// bit 0x10000 is set once the spaceship has been found
		return (ModelManager.SpaceshipFlags.FOUND_SPACESHIP & (getSpaceshipState())) != 0;
	}

	public HouseBean getHouseBean()
	{
		return modelManager.houseBean;
	}

	public FishingLogicManager getFishingLogicManager()
	{
		return modelManager.fish;
	}

	public SoundManager getSoundManager() {
		return soundManager;
	}

	@Override
	public void onUserActivatesTotem(TotemManager.TOTEM_TYPE type)
	{
		modelManager.onUserActivatesTotem(type, this.petEventListener);
	}

	public boolean isEarthTotemActivated()
	{
		return modelManager.isEarthTotemActivated();
	}

	public boolean isFireTotemActivated()
	{
		return modelManager.isFireTotemActivated();
	}

	public boolean isWaterTotemActivated()
	{
		return modelManager.isWaterTotemActivated();
	}

	public boolean isWindTotemActivated()
	{
		return modelManager.isWindTotemActivated();
	}

	/**
	 * The parameter is the part that was just added. The switch grants that part's achievement,
	 * and the separate check below grants FIX_IT whenever the updated state holds the ship and all
	 * parts.
	 */
	public int onSpaceshipUpdated(int newSpaceshipPartBitmask)
	{
		int newStateBitmask = modelManager.onSpaceshipUpdated(newSpaceshipPartBitmask);

		// 65536: the spaceship was found
		if ( ModelManager.SpaceshipFlags.FOUND_SPACESHIP == newSpaceshipPartBitmask )
		{
			QuestMessageManager.onSpaceshipFoundEvent();
			MetricsManager.logSpaceshipAcquiredEvent();
		}

		switch ( newSpaceshipPartBitmask )
		{
		case ModelManager.SpaceshipFlags.FOUND_SPACESHIP:
			if ( null != petEventListener )
			{
				petEventListener.onAchievementCompleted( AbstractPetActivity.ACHIEVEMENTS.FIND_SHIP );
			}
			break;
		case ModelManager.SpaceshipFlags.HAS_SHIP_AND_ALL_PARTS: // found and all parts repaired
			if ( null != petEventListener )
			{
				petEventListener.onAchievementCompleted( AbstractPetActivity.ACHIEVEMENTS.FIX_IT );
			}
			break;
		case ModelManager.SpaceshipFlags.PART_WINDSHIELD:
			if ( null != petEventListener )
			{
				petEventListener.onAchievementCompleted( AbstractPetActivity.ACHIEVEMENTS.WINDSHIELD );
			}
			break;
		case ModelManager.SpaceshipFlags.PART_TAIL_PIPE:
			if ( null != petEventListener )
			{
				petEventListener.onAchievementCompleted( AbstractPetActivity.ACHIEVEMENTS.DARK_MATTER_BULB );
			}
			break;
		case ModelManager.SpaceshipFlags.PART_GRAVITOMETER:
			if ( null != petEventListener )
			{
				petEventListener.onAchievementCompleted( AbstractPetActivity.ACHIEVEMENTS.GRAVITOMETER );
			}
			break;
		case ModelManager.SpaceshipFlags.PART_ORB:
			if ( null != petEventListener )
			{
				petEventListener.onAchievementCompleted( AbstractPetActivity.ACHIEVEMENTS.ORB );
			}
			break;
		case ModelManager.SpaceshipFlags.PART_AI_CORE:
			if ( null != petEventListener )
			{
				petEventListener.onAchievementCompleted( AbstractPetActivity.ACHIEVEMENTS.AI_CORE );
			}
			break;
		case ModelManager.SpaceshipFlags.PART_VACCUUM_TUBE:
			if ( null != petEventListener )
			{
				petEventListener.onAchievementCompleted( AbstractPetActivity.ACHIEVEMENTS.VACUUM_TUBE );
			}
			break;
		case ModelManager.SpaceshipFlags.PART_TURBINES:
			if ( null != petEventListener )
			{
				petEventListener.onAchievementCompleted( AbstractPetActivity.ACHIEVEMENTS.TURBINES );
			}
			break;
		}
		if ( ModelManager.SpaceshipFlags.HAS_SHIP_AND_ALL_PARTS == newStateBitmask && null != petEventListener )
		{
			petEventListener.onAchievementCompleted(AbstractPetActivity.ACHIEVEMENTS.FIX_IT);
		}

		return newStateBitmask;
	}

	public int getSpaceshipState()
	{
		return modelManager.getSpaceshipState();
	}

	public ModelManager getModel() {
		return modelManager;
	}

	/**
	 * Needs behaviorManager, so it only works after start ran with a listener. The bounce runs
	 * with true.
	 */
	public void setPetToHappyAndBounce()
	{
		getInstance().getGrowthBean().setHungerLevelFull();
		this.behaviorManager.executeBehavior(BEHAVIOR.BOUNCING, true);
	}

	public void onInstructionCompleted(INSTRUCTION instruction)
	{
		modelManager.instructionManager.onInstructionCompleted(instruction);
	}

	/**
	 * Guarded by both this object's monitor and MAIN_SYNC. It returns early unless the game is
	 * running, and it empties the pending queue by credit amount.
	 */
	public synchronized void processPendingBillingTransactions()
	{
		synchronized(MAIN_SYNC)
		{
			if ( !isRunning )
				return;

			// Any pending purchase is announced even when no amounts have arrived yet.
			if ( DefaultBillingManager.isPurchasePending && null != petEventListener )
			{
				petEventListener.onPendingPurchase();
			}
			LinkedList<Integer> amounts = modelManager.loadPendingTransactions();
			if ( null == amounts || amounts.isEmpty() )
				return;

			long balanceBeforePurchase = modelManager.currencyManager.getPremiumCredisBalanceManager().getBalance();

			long totalPurchaseAmount = 0;

			Integer amount = amounts.poll();
			boolean hasPurchasedInfinitePoops = false;
			// Each purchased amount is added to the premium balance;
			// the infinite pack is only flagged.
			while ( null != amount )
			{
				MetricsManager.logPurchaseEvent(amount);
				// An amount equal to the infinite pack's price only sets the flag. Every other
				// amount is added to the premium balance one at a time, so 50 and 100 add 150 to
				// the balance and to the total.
				if ( amount.intValue() == DefaultBillingResources.PURCHASABLE_ITEM.GOLDEN_POOPS_INFINITY.getPrice() )
				{
					hasPurchasedInfinitePoops = true;
				}
				else
				{
					totalPurchaseAmount += amount.intValue();
					modelManager.currencyManager.getPremiumCredisBalanceManager().setBalance(modelManager.currencyManager.getPremiumCredisBalanceManager().getBalance() + amount.intValue());
				}
				amount = amounts.poll();
			}
			// A purchase is flagged when the total is at least the smallest pack's price, or when
			// the infinite pack was bought.
			boolean isPurchased = (
				totalPurchaseAmount >= DefaultBillingResources.PURCHASABLE_ITEM.GOLDEN_POOPS_50.getPrice() || // At least the smallest pack bought
				hasPurchasedInfinitePoops // ...or an infinite poops purchase
			);

			// The credited balance is saved before the pending rows are deleted.
			modelManager.saveCurrencyToDatabase(isPurchased, hasPurchasedInfinitePoops);

			modelManager.deletePendingTransactions();

			setPetToHappyAndBounce();

			// -9999L in place of an amount tells the view the infinite pack was bought.
			// balanceBeforePurchase lets the view show the change.
			if ( hasPurchasedInfinitePoops )
				petEventListener.onPurchaseComplete(balanceBeforePurchase, -9999L);
			else
				petEventListener.onPurchaseComplete(balanceBeforePurchase, totalPurchaseAmount);

			DefaultBillingManager.isPurchasePending = false;
			DefaultBillingManager.setPurchaseProcessed();
		
		}
	}

	/**
	 * Expects a registered listener, since it calls the listener without a null check.
	 */
	public void cancelPendingBillingTransactions()
	{
		synchronized(MAIN_SYNC)
		{
			petEventListener.onPendingPurchaseCancelled();
		}
	}
	/**
	 * Plays the nightingale music and marks the nightingale as happy.
	 */
	public void onNightingaleHealed()
	{
		// Needs start to have created the music manager. The nightingale track replaces the
		// current music.
		musicManager.loadMusic(R.raw.nightingale);
		modelManager.setNightingaleHappy();
	}

	public IncentivesManager getIncentivesManager()
	{
		return modelManager.getIncentivesManager();
	}

	public void onGrounhogStealingEvent(FruitStates fruitType)
	{
		modelManager.onGroundhogStealingEvent(fruitType);
	}

	public boolean isGroundhogSleeping()
	{
		return modelManager.isGroundhogSleeping();
	}

	public GroundhogController getGroundhogController()
	{
		return modelManager.groundhogController;
	}

	public DragonController getDragonController() { return modelManager.dragonController; }

	public SpiritsController getSpiritsController() { return modelManager.spiritsController; }

	/**
	 * This is called by a view when it has completed loading and can receive data from the model.
	 *
	 * @param sceneType
	 */
	public void onSceneLoadEvent(Location sceneType)
	{
		// Scenes with special plants top up their sprouts each time they load: two fireshrooms in
		// the scary woods, two shrinking shrooms outside the grocery shop, and the statue's plants
		// through PlantManager.
		switch(sceneType)
		{
		case SCARY_WOODS:
			this.spawnSprouts(FruitStates.FIRESHROOM, 2, Location.SCARY_WOODS);
			break;
		case OUTSIDE_GROCERY_SHOP:
			this.spawnSprouts(FruitStates.SHRINKING_SHROOM, 2, Location.OUTSIDE_GROCERY_SHOP);
			break;
		case FURDIBURBIA_STATUE:
			plantManager.spawnFurdiburbianPlants();
			break;
		default:
		break;
		}
	}

	/**
	 * Counts the matching plants at the location and adds sprouts up to maxToSpawn. For example,
	 * one existing fireshroom with a maximum of 2 adds one, and three existing add none because
	 * remaining is negative.
	 */
	private void spawnSprouts(FruitStates type, int maxToSpawn, Location loc) {
		int count = 0;
		int i = 0;
		while (i < plantBeans.size()) {
			PlantBean pb = plantBeans.get(i);
			if (pb != null) {
				if (pb.location == loc && pb.fruitState == type)
					count++;

				if (count > maxToSpawn)
					break;
			}
			i++;
		}

		int remaining = maxToSpawn - count;
		while (remaining-- > 0) {
			PlantBean pb = new PlantBean(type, PlantStates.SPROUT, loc);
			plantBeans.add(pb);
		}
	}

	public void onPetContainedEvent(Location location)
	{
		modelManager.instructionManager.onPetContainedEvent(location);
	}

	/**
	 * The model records the cutscene first, and its result is returned after the view is told the
	 * cutscene completed.
	 */
	public int onCutsceneWatchedEvent(int cutsceneType)
	{
		int result = modelManager.onCutsceneWatchedEvent(cutsceneType);

		if ( null != petEventListener )
		{
			petEventListener.onCutsceneCompleteEvent(cutsceneType);
		}

		return result;
	}

	//=====================================================================
	/**
	 * Runs every second to advance the sun and moon cycle, the pet's growth, the plants and the poops.
	 */
	private class ActivityTimerTask extends TimerTask
	{
		@Override
		public void run()
		{
			//Tries to run and update the value of the solar cycle in the game.
			sunMoonCycle = sunMoonCycleManager.runDailyCycle(modelManager.growthBean, sunMoonCycle, plantBeans, poopBeans);

			// Copied once, so that close nulling the field in the middle of a tick cannot cause a
			// NullPointerException between the check and the two calls.
			PetEventListener pel = petEventListener;
			if ( null != pel )
			{
				//updates the sun or moon cycle of the pet.
				pel.onSunMoonCycleEventOccurred(sunMoonCycle);
				//updates the atmosphere environment.
				pel.onAtmosphereEventOccurred(atmosphereBean);
			}

			boolean isFullyGrown = modelManager.growthBean.isFullyGrown();

			if ( !modelManager.growthBean.isStarving() && !isFullyGrown )
			{
				// Growth stops while the pet is starving or fully grown. growPet returns the bean
				// that replaces the model's growth bean.
				modelManager.growthBean = petGrowthManager.growPet(modelManager.growthBean, PetEventManager.getInstance());
			}

			// While firstPlant is set after hatching, every tick asks for the first plants and the
			// hatch poops to be scheduled.
			if(modelManager.growthBean.isHatched() && modelManager.growthBean.firstPlant)
			{
				plantManager.schedulePlantBeans(modelManager.growthBean, plantBeans, PetEventManager.getInstance());
				poopManager.spawnOnHatchedPoops(poopBeans, modelManager.growthBean);
			}

			// Schedule the next poop if there are fewer than seven poops
			// and the pet hasn't pooped today
			if (modelManager.growthBean.isHatched() && poopBeans.size() < PoopBean.MAX_NUMBER_OF_POOPS && !poopManager.onSameDay(Calendar.getInstance(), PoopBean.getLastPoopedDay()))
				poopManager.scheduleNextPoopBean(poopBeans, modelManager.growthBean);

		}
	}

	//=====================================================================
	/**
	 * Forces the pet to grow after it has eaten a growth plant.
	 */
	private class CustomGrowthTimerTask extends TimerTask
	{
		/**
		 * Runs once on timer 2000 ms after a growth fruit. Errors are printed so they do not
		 * cancel the shared timer.
		 */
		@Override
		public void run()
		{
			try {
				petGrowthManager.forceGrowPet(modelManager.growthBean, PetEventManager.this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	//==================================================================
	/**
	 * Adds a crack to the egg, then schedules the second hatch step.
	 */
	private class FirstHatchTimerTask extends TimerTask
	{
		@Override
		public void run()
		{
			int delay = 4000;
			GrowthBean growthBean = modelManager.growthBean;

			// The crack is added only for an unhatched egg with fewer than four cracks. The second
			// step is scheduled in either case.
			if(growthBean.getNumberOfBottomCracks() < 4 && !growthBean.isHatched())
			{
				growthBean.setNumberOfBottomCracks(growthBean.getNumberOfBottomCracks() + 1);
				fireGrowthEvent(growthBean, true);
			}

			try
			{
				// Schedules the task created earlier in userForcesEggToAdvance. A TimerTask can be
				// scheduled only once, so a second call with the same instance throws, and the
				// exception is caught and printed.
				timer.schedule(secondHatchTimerTask, delay);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * The game's locations, each with the number it is stored as, its sound list and scene flags.
	 */
	public enum Location
	{
		/**
		 * number is the stored form, read by convertFromNumber. The boolean arguments, in order,
		 * set allowsPooping, hasForegroundMeteorology, requiresLockedFrameRate and isOnEarth, and
		 * any flags left out keep their field defaults.
		 */
		UNDEFINED(0, emptySoundList, false),
		MEADOW(1, foodPluckSoundList),
		SCARY_WOODS(2, foodPluckSoundList),
		INVENTORY(4, emptySoundList, false),
		STAR_GAME(5, emptySoundList, true, false, true),
		APOTHECARY(6, emptySoundList, false, false),
		SPACESHIP(7, Arrays.asList(SoundType.SPACESHIP_SUCCESS)),
		BEACH(8, emptySoundList),
		INSIDE_HOUSE(9, emptySoundList, false),
		OUTSIDE_FURNITURE(10, emptySoundList),
		MACHINE(11, emptySoundList),
		INTRO(12, emptySoundList, false),
		ACCESSORY_SHOP(13, emptySoundList, false),
		PIZZICATO_ISLAND(14, emptySoundList),
		INSIDE_KRAKEN(15, emptySoundList, false),
		OUTSIDE_ROBOT_SHOP(16, emptySoundList),
		/**
		 * Shares number 16 with OUTSIDE_ROBOT_SHOP, so convertFromNumber(16) returns
		 * OUTSIDE_ROBOT_SHOP, the one declared first.
		 */
		INSIDE_ROBOT_SHOP(16, emptySoundList, false, false),
		MUSIC_GRID(17, Arrays.asList(musicGridSceneKeys), false, false),
		MUSIC_GRID_SOLVED(18, Arrays.asList(musicGridSceneKeys), false),
		OUTSIDE_GROCERY_SHOP(19, foodPluckSoundList),
		INSIDE_GROCERY_SHOP(20, emptySoundList, false),
		FARM(21, emptySoundList),
		FARM_BURROW(22, emptySoundList, true, false),
		SLEEPY_ROOT_BURROW(23, emptySoundList, true, false),
		GROUNDHOG_FAMILY_BURROW(24, emptySoundList, true, false),
		INSIDE_FARM_SHOP(25, emptySoundList, false),
		FIREFLY_SWAMP(26, emptySoundList),
		FIREFLY_GAME(27, emptySoundList, false, false, true),
		VOLCANO_LAND(28, emptySoundList),
		INSIDE_VOLCANO(29, emptySoundList, true, false),
		TOTEM(30, emptySoundList),
		FURDIBURBIA_SPACESHIP(31, emptySoundList, true, true, false, false),
		FURDIBURBIA_PARENTS_HOUSE_OUTSIDE(32, emptySoundList, true, true, false, false),
		FURDIBURBIA_PARENTS_HOUSE_INSIDE(33, emptySoundList, false, true, false, false),
		FURDIBURBIA_STATUE(34, foodPluckSoundList, true, true, false, false),
		FURDIBURBIA_CREDITS_OUTSIDE(35, foodPluckSoundList, true, true, false, false),
		FURDIBURBIA_CREDITS_INSIDE(36, emptySoundList, false, true, false, false),
		FURDIBURBIA_COLOR_SHOP(37, emptySoundList, false, true, false, false);

		private final List<SoundType> defaultSoundList = Arrays.asList();
		private int number;
		private final List<SoundType> soundList;
		// Is pooping possible?
		public boolean allowsPooping = true;
		// Whether the location shows foreground weather effects
		public boolean hasForegroundMeteorology = true;
		/**
		 * Field initializers run before the constructor body, so locations built with fewer
		 * arguments keep true for the foreground weather and Earth flags and false for the locked
		 * frame rate.
		 */
		public boolean requiresLockedFrameRate = false;
		public boolean isOnEarth = true;

		// Constructors must go here, and not before the enums!
		Location(int number, List<SoundType> soundList)
		{
			this.number = number;
			this.soundList = soundList;
			allowsPooping = true;
			requiresLockedFrameRate = false;
		}

		Location(int number, List<SoundType> soundList, boolean allowsPooping)
		{
			this.number = number;
			this.soundList = soundList;
			this.allowsPooping = allowsPooping;
			requiresLockedFrameRate = false;
		}

		Location(int number, List<SoundType> soundList, boolean allowsPooping, boolean hasForegroundMeteorology)
		{
			this.number = number;
			this.soundList = soundList;
			this.allowsPooping = allowsPooping;
			this.hasForegroundMeteorology = hasForegroundMeteorology;
			requiresLockedFrameRate = false;
		}

		Location(int number, List<SoundType> soundList, boolean allowsPooping, boolean hasForegroundMeteorology, boolean requiresLockedFrameRate)
		{
			this.number = number;
			this.soundList = soundList;
			this.allowsPooping = allowsPooping;
			this.hasForegroundMeteorology = hasForegroundMeteorology;
			this.requiresLockedFrameRate = requiresLockedFrameRate;
		}

		Location(int number, List<SoundType> soundList, boolean allowsPooping, boolean hasForegroundMeteorology, boolean requiresLockedFrameRate, boolean isOnEarth)
		{
			this.number = number;
			this.soundList = soundList;
			this.allowsPooping = allowsPooping;
			this.hasForegroundMeteorology = hasForegroundMeteorology;
			this.requiresLockedFrameRate = requiresLockedFrameRate;
			this.isOnEarth = isOnEarth;
		}

		public int getNumber() {
			return number;
		}
		public List<SoundType> getSoundList() {
			return soundList;
		}

		/**
		 * @param number
		 * @return the location with the given number, or UNDEFINED
		 */
		public static Location convertFromNumber(int number)
		{
			// Linear search over values() that returns the first match. Numbers not used by any
			// location, such as 3, give UNDEFINED.
			for ( Location land : Location.values() )
			{
				if ( number == land.getNumber() )
					return land;
			}

			return UNDEFINED;
		}
	}

	//=====================================================================
	/**
	 * Makes a watered plant pluckable and notifies the view.
	 */
	private class PlantGrowTimerTask extends TimerTask
	{
		PlantBean plantBean;

		public PlantGrowTimerTask(PlantBean plantBean)
		{
			this.plantBean = plantBean;
		}

		@Override
		public void run()
		{
			// The plant becomes pluckable and the view is told only while a listener is set.
			// Otherwise the plant stays in its watered state.
			if(null != petEventListener)
			{
				plantBean.setPlantState(PlantBean.PlantStates.PLUCKABLE);
				petEventListener.onPlantGrowEvent(this.plantBean);
				modelManager.instructionManager.onInstructionCompleted(INSTRUCTION.WATER_PLANT);
			}

			this.cancel();
		}
	}

	/**
	 * Creates the occurrence of a projectile, which happens upon the pet eating the chili pepper or the fireshroom.
	 */
	private class ProjectileTimerTask extends TimerTask
	{
		/**
		 * Runs 3000 ms after a chili pepper or fireshroom is eaten, and only if a view is still
		 * listening.
		 */
		@Override
		public void run()
		{
			if(null != petEventListener)
			{
				petEventListener.onProjectileEvent();
			}
		}
	}

	/**
	 * Periodically saves everything to the database while the game is running.
	 */
	public class SaveTimerTask extends TimerTask
	{
		/**
		 * 120000 ms, used as both the first delay and the period when load schedules this task.
		 */
		private static final int SAVE_TIMER_INTERVAL = 2 * 60 * 1000; // autosave every two minutes

		@Override
		public void run()
		{
			if(isRunning())
			{
				try
				{
					// Saves straight through the model on saveTimer's thread with
					// useSeparateThread false, which bypasses the reset guard in
					// PetEventManager.saveAllToDatabase. Errors are printed so that one failed
					// save does not stop later autosaves.
					if ( null != modelManager && null != plantBeans && null != poopBeans && null != potionBeans && null != inventoryItemBeans )
					{
						System.err.println("auto saving...");
						modelManager.saveAllToDatabase(DatabaseAction.UPDATE, plantBeans, poopBeans, potionBeans, inventoryItemBeans, false);
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	//=====================================================================
	/**
	 * Advances the egg to its next growth state.
	 */
	private class SecondHatchTimerTask extends TimerTask
	{
		/**
		 * The action is logged once the egg advances. CHICKEN is only the field default before the
		 * constructor sets it.
		 */
		private HatchActions currentAction = HatchActions.CHICKEN;

		public SecondHatchTimerTask(HatchActions currentAction)
		{
			this.currentAction = currentAction;
		}

		@Override
		public void run()
		{
			GrowthBean growthBean = modelManager.growthBean;
			// Resets the drop count and redraws the crack trigger as 3, 4 or 5.
			// maxNumberOfEggDrops keeps its current value.
			numberOfEggDrops = 0;
			numberToTriggerEggCrack = (int)(Math.random() * 3.0 + 3.0);

			if(!growthBean.isHatched())
			{
				modelManager.instructionManager.onInstructionCompleted(INSTRUCTION.HATCHING_WITH_ENVIRONMENT);
				growthBean.setGrowthState(growthBean.getNextGrowthState());
				fireGrowthEvent(growthBean, true);
				MetricsManager.logEvent(this.currentAction);
			}
		}
	}

	/**
	 * Fires 4000 ms after a sleepy root is eaten. firePetSleepEvent itself does nothing without a
	 * listener.
	 */
	private class SleepTimerTask extends TimerTask
	{
		@Override
		public void run()
		{
			firePetSleepEvent();
		}
	}

	private class TornadoPetTimerTask extends TimerTask
	{
		@Override
		public void run()
		{
			if(null != petEventListener)
			{
				GrowthBean growthBean = modelManager.growthBean;

				// A tornado over an unhatched egg counts as a TORNADO hatch step before the view
				// shows it leaving.
				if(!growthBean.isHatched())
				{
					userForcesEggToAdvance(HatchActions.TORNADO);
				}

				petEventListener.onTornadoLeavingEventOccurred();
			}

			// Runs even without a listener, so clouds and tornadoes become summonable again after
			// every tornado.
			isCloudOnPetSummonable = true;
			this.cancel();
		}
	}
}
