package com.galnorex.lite.pet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;

import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.control.PetEventManager.Location;
import com.galnorex.lite.pet.model.GrowthBean;
import com.galnorex.lite.pet.model.ModelManager.DatabaseAction;
import com.galnorex.lite.pet.model.MusicPuzzleModel.MUSIC_PUZZLE;
import com.galnorex.lite.pet.model.items.PlantBean;
import com.galnorex.lite.pet.model.items.PotionBean;
import com.galnorex.lite.pet.model.items.resources.PlantResources.FruitStates;
import com.galnorex.lite.pet.model.items.resources.PotionResources;
import com.galnorex.lite.pet.view.environment.objects.ItemContainerManager;
import com.galnorex.lite.pet.view.environment.scenes.MusicGridSceneManager;
import com.galnorex.lite.pet.view.environment.scenes.OutsideRobotShopSceneManager;
import com.galnorex.lite.pet.view.environment.scenes.SceneManager;
import com.galnorex.lite.pet.view.environment.scenes.StarGameSceneManager;
import com.galnorex.lite.pet.view.pet.FishingAntennaManager;
import com.galnorex.lite.pet.view.pet.PetManager;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Jobs 20 to 23: the fireflies game, the music grid, fishing and the kraken, the star game. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPetSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MiniGamesTest {

	private static PetHost running;

	/** A test that fails midway leaves its game running; it is paused here so it cannot leak. */
	@After
	public void pauseLeftoverGame() {
		if (running != null && PetEventManager.getInstance() != null)
			running.pause();
		running = null;
	}

	/**
	 * Starts a game, hatches the pet, puts it in the given scene and place with the given antenna,
	 * saves, and starts again from the save.
	 */
	private static PetHost startIn(Location location, Location petLocation, GrowthBean.ANTENNA_TYPE antenna) {
		PetHost host = new PetHost();
		running = host;
		host.run(1500);
		PetEventManager game = PetEventManager.getInstance();
		game.getGrowthBean().setGrowthState(GrowthBean.GrowthStates.GROW3);
		game.changeAntenna(antenna);
		game.getGrowthBean().petLocation = petLocation;
		game.onSceneChangeEvent(location);
		// The pause saves on a thread of its own; saving first keeps the restart from reading the
		// game before it.
		game.saveAllToDatabase(DatabaseAction.UPDATE, false);
		host.pauseAndResume();
		waitFor(host, () -> field(host.view(), "currentScene") != null
				&& ((SceneManager) field(host.view(), "currentScene")).sceneType == location, 5000);
		closeMessage(host);
		return host;
	}

	/** Runs the game until the condition holds, or for at most that many milliseconds. */
	private static void waitFor(PetHost host, BooleanSupplier condition, long millis) {
		for (long t = 0; t < millis && !condition.getAsBoolean(); t += 100)
			host.run(100);
	}

	/** Waits for the message dialog and closes it with its button, as a player would. */
	private static void closeMessage(PetHost host) {
		Object dialog = field(host.view(), "messageDialog");
		waitFor(host, () -> "SHOWN".equals(field(dialog, "animateState").toString()), 4000);
		if ("SHOWN".equals(field(dialog, "animateState").toString()))
			host.tap(430, 25);
		waitFor(host, () -> "HIDDEN".equals(field(dialog, "animateState").toString()), 2000);
	}

	/** Reads a private field, e.g. the scene that PetView shows. */
	private static Object field(Object owner, String name) {
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass())
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		throw new AssertionError("no field " + name);
	}

	/** At night the pet sleeps; a tap on her wakes her, as it would for a player. */
	private static void wake(PetHost host, PetManager pet) {
		if (pet.isSleeping()) {
			host.tap(pet.xCoordinate + pet.petBitmap.getWidth() / 2f, pet.yCoordinate + pet.petBitmap.getHeight() / 2f);
			host.run(300);
		}
	}

	/** The pixels of the frame that have the given colour, as y * width + x. */
	private static Set<Integer> pixelsOf(Bitmap frame, int colour) {
		Set<Integer> pixels = new HashSet<>();
		for (int y = 0; y < frame.getHeight(); y++)
			for (int x = 0; x < frame.getWidth(); x++)
				if (frame.getPixel(x, y) == colour)
					pixels.add(y * frame.getWidth() + x);
		return pixels;
	}

	@Test
	public void fireflyLevelIsReadAndPlaysOnceTheCrabIsHeard() {
		PetHost host = startIn(Location.FIREFLY_SWAMP, Location.FIREFLY_GAME, GrowthBean.ANTENNA_TYPE.LIGHTBULB_0);

		// A long press on the lily pad, where the pet sits, zooms into the game.
		host.touch(MotionEvent.ACTION_DOWN, 240, 262);
		host.run(700);
		host.touch(MotionEvent.ACTION_UP, 240, 262);
		waitFor(host, () -> PetEventManager.getInstance().getCurrentLocation() == Location.FIREFLY_GAME, 5000);
		assertEquals(Location.FIREFLY_GAME, PetEventManager.getInstance().getCurrentLocation());

		// The crab's message holds the game; once it is closed the fireflies of level 0 fall.
		closeMessage(host);
		Bitmap firefly = BitmapFactory.decodeResource(host.activity().getResources(), R.drawable.firefly);
		int colour = firefly.getPixel(firefly.getWidth() / 2, firefly.getHeight() / 2);
		waitFor(host, () -> !pixelsOf(host.lastFrame(), colour).isEmpty(), 3000);
		Set<Integer> first = pixelsOf(host.lastFrame(), colour);
		host.run(600);
		Set<Integer> later = pixelsOf(host.lastFrame(), colour);
		assertTrue("no fireflies drawn", !first.isEmpty());
		assertTrue("fireflies stand still", !first.equals(later));
		host.pause();
	}

	@Test
	public void lastCreditsMeasurePlayedRightPaysItsCoinFromTheOutput() {
		PetHost host = startIn(Location.OUTSIDE_ROBOT_SHOP, Location.UNDEFINED, GrowthBean.ANTENNA_TYPE.DEFAULT);
		// The teleporter asks the robot shop for the grid.
		OutsideRobotShopSceneManager shop = (OutsideRobotShopSceneManager) field(host.view(), "currentScene");
		synchronized (host.view().getHolder()) {
			shop.sceneZoomRequestOccured(Location.MUSIC_GRID);
		}
		PetEventManager game = PetEventManager.getInstance();
		waitFor(host, () -> game.getCurrentLocation() == Location.MUSIC_GRID, 5000);
		assertEquals(Location.MUSIC_GRID, game.getCurrentLocation());
		MusicGridSceneManager grid = (MusicGridSceneManager) field(host.view(), "currentScene");

		game.getModel().setMusicPuzzleLevel(MUSIC_PUZZLE.CREDITS_PUZZLE, 24);
		// Calls into a scene hold the frame's lock, as the animation thread's own calls do.
		synchronized (host.view().getHolder()) {
			((ItemContainerManager) field(grid, "inputManager")).containNewItem(FruitStates.MUSIC_CONTAINER_CREDITS_PUZZLE);
			grid.onActivationEvent();
		}
		host.run(500);
		long credits = game.getCurrencyManager().getCreditsBalanceManager().getBalance();
		// The grid reports the last measure as played right.
		synchronized (host.view().getHolder()) {
			grid.onPlayCompleteEvent(true);
		}
		assertEquals(0, game.getModel().getMusicPuzzleLevel(MUSIC_PUZZLE.CREDITS_PUZZLE));

		// The output door opens on a coin, which pays when tapped.
		ItemContainerManager output = (ItemContainerManager) field(grid, "outputManager");
		waitFor(host, () -> "OPEN".equals(field(output, "containerDrawState").toString()), 5000);
		host.tap(output.getBounds().centerX(), output.getBounds().centerY());
		waitFor(host, () -> game.getCurrencyManager().getCreditsBalanceManager().getBalance() == credits + 3000, 8000);
		assertEquals(credits + 3000, game.getCurrencyManager().getCreditsBalanceManager().getBalance());
		host.pause();
	}

	@Test
	public void anglerfishBaitOnTheIslandHooksTheKraken() {
		PetHost host = startIn(Location.PIZZICATO_ISLAND, Location.PIZZICATO_ISLAND, GrowthBean.ANTENNA_TYPE.FISHING_LIGHTNING);
		PetEventManager game = PetEventManager.getInstance();
		int charges = game.getFishingLogicManager().getFishingCharges();

		PetManager pet = (PetManager) field(host.view(), "petManager");
		waitFor(host, () -> pet.getAntennaManager() instanceof FishingAntennaManager, 3000);
		FishingAntennaManager rod = (FishingAntennaManager) pet.getAntennaManager();
		PlantBean bait = new PlantBean(FruitStates.FISH_CLASS6_1);
		bait.bitmap = BitmapFactory.decodeResource(host.activity().getResources(), FruitStates.FISH_CLASS6_1.getDrawableId());
		synchronized (host.view().getHolder()) {
			rod.onInteractionEvent(bait, Location.PIZZICATO_ISLAND);
		}
		host.run(300);
		// The pet hands a touch on her to the fishing antenna: one casts the swinging line, one
		// while the fish bites hooks it.
		synchronized (host.view().getHolder()) {
			rod.onTouchEvent();
		}
		waitFor(host, () -> field(rod, "fishingSequence") == FishingAntennaManager.FISHING_SEQUENCE.FISH_BITING, 3000);
		synchronized (host.view().getHolder()) {
			rod.onTouchEvent();
		}
		Object kraken = field(field(field(host.view(), "currentScene"), "islandManager"), "krakenManager");
		waitFor(host, () -> !"GONE".equals(field(kraken, "animationState").toString()), 2000);

		assertEquals(charges - 1, game.getFishingLogicManager().getFishingCharges());
		assertTrue(game.getFishingLogicManager().hasCaughtKraken());
		assertEquals(FishingAntennaManager.FISHING_SEQUENCE.KRAKEN_HOOKED, field(rod, "fishingSequence"));
		assertTrue("the kraken does not rise", !"GONE".equals(field(kraken, "animationState").toString()));
		host.pause();
	}

	@Test
	public void starPotionWarpsToTheSpaceshipWhoseFallCrashesBesideIt() {
		PetHost host = startIn(Location.STAR_GAME, Location.UNDEFINED, GrowthBean.ANTENNA_TYPE.DEFAULT);
		PetEventManager game = PetEventManager.getInstance();
		StarGameSceneManager star = (StarGameSceneManager) field(host.view(), "currentScene");
		PetManager pet = (PetManager) field(host.view(), "petManager");
		// The potion manager sets a poured star potion on the star sisters' swirl.
		synchronized (host.view().getHolder()) {
			star.onPotionSetOnPourTarget(new PotionBean(PotionResources.POTION_TYPE.STAR_POTION));
		}
		host.run(500);

		// Dragging the pet into the sparkle column warps her up.
		wake(host, pet);
		float x = pet.xCoordinate + pet.petBitmap.getWidth() / 2f, y = pet.yCoordinate + pet.petBitmap.getHeight() / 2f;
		float column = (Float) field(star, "xParticle") + (Integer) field(star, "wParticle") / 2f;
		host.touch(MotionEvent.ACTION_DOWN, x, y);
		host.run(100);
		host.touch(MotionEvent.ACTION_MOVE, (x + column) / 2, y);
		host.run(100);
		host.touch(MotionEvent.ACTION_MOVE, column, y);
		host.run(100);
		host.touch(MotionEvent.ACTION_UP, column, y);
		// Before the spaceship is found, the climb skips past the atmosphere to its level.
		waitFor(host, () -> star.gameState == StarGameSceneManager.GAME_STATE.APPROACHING_SPACESHIP, 8000);
		assertEquals(StarGameSceneManager.GAME_STATE.APPROACHING_SPACESHIP, star.gameState);
		assertTrue((Float) field(star, "altitude") >= StarGameSceneManager.LEVELS.SPACESHIP.altitude);
		assertTrue(game.hasFoundSpaceship());

		// The spaceship's failed flight drops it; on the ground the scene fades to the spaceship.
		synchronized (host.view().getHolder()) {
			star.requestGameState(StarGameSceneManager.GAME_STATE.SPACESHIP_FLIGHT_FALL);
		}
		waitFor(host, () -> game.getCurrentLocation() == Location.SPACESHIP, 12000);
		assertEquals(Location.SPACESHIP, game.getCurrentLocation());
		host.pause();
	}
}
