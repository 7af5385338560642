package com.galnorex.lite.pet;

import static com.galnorex.lite.pet.PetHost.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.control.PetEventManager.Location;
import com.galnorex.lite.pet.model.GrowthBean;
import com.galnorex.lite.pet.model.MusicPuzzleModel.MUSIC_PUZZLE;
import com.galnorex.lite.pet.model.items.ItemBean;
import com.galnorex.lite.pet.model.items.PlantBean;
import com.galnorex.lite.pet.model.items.PotionBean;
import com.galnorex.lite.pet.model.items.resources.PlantResources.FruitStates;
import com.galnorex.lite.pet.model.items.resources.PotionResources;
import com.galnorex.lite.pet.view.PetView;
import com.galnorex.lite.pet.view.components.RotateComponent;
import com.galnorex.lite.pet.view.environment.objects.ItemContainerManager;
import com.galnorex.lite.pet.view.environment.scenes.MusicGridSceneManager;
import com.galnorex.lite.pet.view.environment.scenes.OutsideRobotShopSceneManager;
import com.galnorex.lite.pet.view.environment.scenes.SceneManager;
import com.galnorex.lite.pet.view.environment.scenes.StarGameSceneManager;
import com.galnorex.lite.pet.view.pet.FishingAntennaManager;
import com.galnorex.lite.pet.view.pet.PetManager;

import java.util.HashSet;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The fireflies game, the music grid, fishing and the kraken, the star game. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPetSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MiniGamesTest {

	/** Each test plays at noon, when the pet is awake, and a game it leaves running is paused. */
	@Rule
	public final TestRule noon = PetHost.atNoon();

	/**
	 * Starts a game, hatches the pet, puts it in the given scene and place with the given antenna,
	 * saves, and starts again from the save.
	 */
	private static PetHost startIn(Location location, Location petLocation, GrowthBean.ANTENNA_TYPE antenna) {
		PetHost host = PetHost.startHatchedIn(location, game -> {
			game.getGrowthBean().setGrowthState(GrowthBean.GrowthStates.GROW3);
			game.changeAntenna(antenna);
			game.getGrowthBean().petLocation = petLocation;
		});
		host.runUntil(5000, () -> field(host.view(), "currentScene") != null
				&& ((SceneManager) field(host.view(), "currentScene")).sceneType == location);
		return host;
	}

	/** Waits for the message dialog and closes it with its button, as a player would. */
	private static void closeMessage(PetHost host) {
		host.runUntil(4000, host::isMessageShown);
		host.closeMessage();
		host.runUntil(2000, () -> "HIDDEN".equals(field(field(host.view(), "messageDialog"), "animateState").toString()));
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
		host.runUntil(5000, () -> PetEventManager.getInstance().getCurrentLocation() == Location.FIREFLY_GAME);
		assertEquals(Location.FIREFLY_GAME, PetEventManager.getInstance().getCurrentLocation());

		// The crab's message holds the game; once it is closed the fireflies of level 0 fall.
		closeMessage(host);
		Bitmap firefly = BitmapFactory.decodeResource(host.activity().getResources(), R.drawable.firefly);
		int colour = firefly.getPixel(firefly.getWidth() / 2, firefly.getHeight() / 2);
		host.runUntil(3000, () -> !pixelsOf(host.lastFrame(), colour).isEmpty());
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
		host.runUntil(5000, () -> game.getCurrentLocation() == Location.MUSIC_GRID);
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
		host.runUntil(5000, () -> "OPEN".equals(field(output, "containerDrawState").toString()));
		host.tap(output.getBounds().centerX(), output.getBounds().centerY());
		host.runUntil(8000, () -> game.getCurrencyManager().getCreditsBalanceManager().getBalance() == credits + 3000);
		assertEquals(credits + 3000, game.getCurrencyManager().getCreditsBalanceManager().getBalance());
		host.pause();
	}

	@Test
	public void anglerfishBaitOnTheIslandHooksTheKraken() {
		PetHost host = startIn(Location.PIZZICATO_ISLAND, Location.PIZZICATO_ISLAND, GrowthBean.ANTENNA_TYPE.FISHING_LIGHTNING);
		PetEventManager game = PetEventManager.getInstance();
		int charges = game.getFishingLogicManager().getFishingCharges();

		PetManager pet = (PetManager) field(host.view(), "petManager");
		host.runUntil(3000, () -> pet.getAntennaManager() instanceof FishingAntennaManager);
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
		host.runUntil(3000, () -> field(rod, "fishingSequence") == FishingAntennaManager.FISHING_SEQUENCE.FISH_BITING);
		synchronized (host.view().getHolder()) {
			rod.onTouchEvent();
		}
		Object kraken = field(field(field(host.view(), "currentScene"), "islandManager"), "krakenManager");
		host.runUntil(2000, () -> !"GONE".equals(field(kraken, "animationState").toString()));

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
		pourOnTheSisters(host, PotionResources.POTION_TYPE.STAR_POTION);
		assertTrue(star.isPotionOnTarget);

		// Dragging the pet into the sparkle column warps her up.
		dropPetInTheSparkles(host);
		// Before the spaceship is found, the climb skips past the atmosphere to its level.
		host.runUntil(8000, () -> star.gameState == StarGameSceneManager.GAME_STATE.APPROACHING_SPACESHIP);
		assertEquals(StarGameSceneManager.GAME_STATE.APPROACHING_SPACESHIP, star.gameState);
		assertTrue((Float) field(star, "altitude") >= StarGameSceneManager.LEVELS.SPACESHIP.altitude);
		assertTrue(game.hasFoundSpaceship());

		// The spaceship's failed flight drops it; on the ground the scene fades to the spaceship.
		synchronized (host.view().getHolder()) {
			star.requestGameState(StarGameSceneManager.GAME_STATE.SPACESHIP_FLIGHT_FALL);
		}
		host.runUntil(12000, () -> game.getCurrentLocation() == Location.SPACESHIP);
		assertEquals(Location.SPACESHIP, game.getCurrentLocation());
		host.pause();
	}

	@Test
	public void theFountainOfYouthPouredOnTheSistersMakesThePetYounger() {
		PetHost host = startIn(Location.STAR_GAME, Location.UNDEFINED, GrowthBean.ANTENNA_TYPE.DEFAULT);
		GrowthBean growth = PetEventManager.getInstance().getGrowthBean();
		pourOnTheSisters(host, PotionResources.POTION_TYPE.FOUTAIN_OF_YOUTH);
		dropPetInTheSparkles(host);
		assertTrue(host.runUntil(5000, () -> growth.getGrowthState() == GrowthBean.GrowthStates.GROW2));
		host.pause();
	}

	@Test
	public void theOrbCirclingNeptuneIsTakenOnlyOnce() {
		PetHost host = startIn(Location.STAR_GAME, Location.UNDEFINED, GrowthBean.ANTENNA_TYPE.DEFAULT);
		PetEventManager game = PetEventManager.getInstance();
		StarGameSceneManager star = (StarGameSceneManager) field(host.view(), "currentScene");
		pourOnTheSisters(host, PotionResources.POTION_TYPE.STAR_ENDGAME_POTION);
		dropPetInTheSparkles(host);
		assertTrue(host.runUntil(30000, () -> star.gameState == StarGameSceneManager.GAME_STATE.ON_PLANET));
		host.closeMessages();

		// The orb's box, found as the planet finds it once the orb circles on screen; a second tap
		// where the orb was takes nothing.
		Object planet = field(star, "planetManager");
		RotateComponent orb = field(planet, "rewardDrawable");
		Bitmap neptune = field(planet, "currentPlanetBitmap");
		RectF box = new RectF();
		assertTrue(host.runUntil(10000, () -> {
			synchronized (host.view().getHolder()) {
				Matrix m = new Matrix();
				m.preTranslate((Float) field(planet, "x") + neptune.getWidth() / 2f, (Float) field(planet, "y") + neptune.getHeight() / 2f);
				m.preRotate((Short) field(planet, "rewardOrbitDegrees"));
				box.set(orb.x, orb.y, orb.x + orb.bitmapWidth, orb.y + orb.bitmapHeight);
				m.mapRect(box);
			}
			return box.top > 0 && box.bottom < 300 && box.left > 0 && box.right < 480;
		}));
		host.tap(box.centerX(), box.centerY());
		host.tap(box.centerX(), box.centerY());
		assertTrue(host.runUntil(5000, () -> orbs(game) > 0));
		host.run(1000);
		assertEquals(1, orbs(game));
		host.pause();
	}

	private static int orbs(PetEventManager game) {
		int orbs = 0;
		for (int i = 0; i < game.getInventoryItems().size(); i++)
			if (game.getInventoryItems().get(i).getItemSubType() == FruitStates.SPACESHIP_ORB)
				orbs += game.getInventoryItems().get(i).quantity;
		return orbs;
	}

	/** Puts a potion on the ground, picks it up and sets it on the star sisters' pour target, as a player does. */
	private static void pourOnTheSisters(PetHost host, PotionResources.POTION_TYPE type) {
		PetEventManager game = PetEventManager.getInstance();
		SceneManager star = field(host.view(), "currentScene");
		PetManager pet = host.pet();
		game.spawnItem(type, Location.STAR_GAME, pet.xCoordinate > 240 ? 20 : 420, 230, ItemBean.ITEM_DRAW_STATE.DEFAULT_DRAW_STATE);
		PotionBean potion = game.potionBeans.get(game.potionBeans.size() - 1);
		host.run(500);
		// The held bottle hangs left of the finger; it is set down with its centre over the target.
		float width = Math.max(potion.bitmap.getWidth(), PetView.MIN_TOUCH_WIDTH);
		float height = Math.max(potion.bitmap.getHeight(), PetView.MIN_TOUCH_HEIGHT);
		float x = star.xPotionPourTarget + width - potion.bitmap.getWidth() / 2f;
		float y = star.yPotionPourTarget - potion.bitmap.getHeight() + height / 2f + 1;
		host.touch(MotionEvent.ACTION_DOWN, potion.x + 5, potion.y + 5);
		host.run(100);
		host.touch(MotionEvent.ACTION_MOVE, x, y);
		host.run(100);
		host.touch(MotionEvent.ACTION_UP, x, y);
		host.run(500);
	}

	/** Picks the pet up, lifts her and lets her go at the foot of the sparkle column that rises from the swirl. */
	private static void dropPetInTheSparkles(PetHost host) {
		StarGameSceneManager star = (StarGameSceneManager) field(host.view(), "currentScene");
		PetManager pet = host.pet();
		host.wake();
		float x = pet.xCoordinate + pet.petBitmap.getWidth() / 2f, y = pet.yCoordinate + pet.petBitmap.getHeight() / 2f;
		float column = (Float) field(star, "xParticle") + (Integer) field(star, "wParticle") / 2f;
		float up = (Integer) field(star, "hParticle") - 10;
		host.touch(MotionEvent.ACTION_DOWN, x, y);
		host.run(100);
		host.touch(MotionEvent.ACTION_MOVE, x, up);
		host.run(100);
		host.touch(MotionEvent.ACTION_MOVE, column, up);
		host.run(100);
		host.touch(MotionEvent.ACTION_UP, column, up);
	}
}
