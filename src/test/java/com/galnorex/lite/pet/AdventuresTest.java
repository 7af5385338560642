/*
 * Robolectric tests that play the adventure scenes with native graphics and a shadow surface,
 * driving everything through PetHost. Most start hatched in a location with a setup lambda applied
 * to the game. They read private scene state through PetHost.field, touch the surface with tap and
 * drag, and poll with runUntil until a condition holds or its time limit in milliseconds passes.
 * Dropped items follow a fixed order: spawn, wait for the drop to land, close the message, wait
 * for the pet to move away, then drag.
 */
package com.galnorex.lite.pet;

import static com.galnorex.lite.pet.PetHost.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.control.PetEventManager.Location;
import com.galnorex.lite.pet.control.SpiritsController;
import com.galnorex.lite.pet.model.GrowthBean;
import com.galnorex.lite.pet.model.SunMoonCycleBean;
import com.galnorex.lite.pet.model.items.ItemBean;
import com.galnorex.lite.pet.model.items.PlantBean;
import com.galnorex.lite.pet.model.items.resources.PlantResources.FruitStates;
import com.galnorex.lite.pet.view.animator.Tween1DAnimator;
import com.galnorex.lite.pet.view.environment.DragonManager;
import com.galnorex.lite.pet.view.environment.characters.SpiritManager;
import com.galnorex.lite.pet.view.environment.spaceship.SpaceshipManager;
import com.galnorex.lite.pet.view.pet.PetManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** The spaceship and Furdiburbia, the volcano, the spirits, the weather and the sky. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPetSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdventuresTest {

	/** Each test plays at noon, when the pet is awake, and a game it leaves running is paused. */
	@Rule
	public final TestRule noon = PetHost.atNoon();

	@Test
	public void partsDroppedOnTheShipRepairIt() throws Exception {
		// The test starts from ship state 0x10000, whose low seven bits are all clear.
		PetHost host = PetHost.startHatchedIn(Location.SPACESHIP, game -> game.onSpaceshipUpdated(0x10000));
		PetEventManager game = PetEventManager.getInstance();
		Object scene = field(host.view(), "currentScene");
		RectF target = ((SpaceshipManager) field(scene, "damagedSpaceshipManager")).getTarget();
		FruitStates[] parts = { FruitStates.SPACESHIP_WINDSHIELD, FruitStates.SPACESHIP_TAILPIPE, FruitStates.SPACESHIP_GRAVITOMETER,
				FruitStates.SPACESHIP_ORB, FruitStates.SPACESHIP_AI_CORE, FruitStates.SPACESHIP_VACUUM_TUBE, FruitStates.SPACESHIP_TURBINES };
		int expected = 0x10000;
		// Each part adds its own bit, so the expected state after the third part (i = 2) is
		// 0x10007, and after all seven it is 0x1007f.
		for (int i = 0; i < parts.length; i++) {
			// Each part falls on the side away from the pet, which would take a touch on it.
			game.spawnItem(parts[i], Location.SPACESHIP, isPetNear(host, 20) ? 420 : 20, 200, ItemBean.ITEM_DRAW_STATE.DROPPED);
			// spawnItem appends, so the newest plant bean is the part that was just dropped.
			PlantBean part = game.plantBeans.get(game.plantBeans.size() - 1);
			assertTrue(host.runUntil(3000, () -> part.drawState == ItemBean.ITEM_DRAW_STATE.DEFAULT_DRAW_STATE));
			host.closeMessage();
			// The result is ignored: if the pet stays close, the drag is still tried.
			host.runUntil(5000, () -> !isPetNear(host, part.x + 5));
			// Lifted straight up first: a sideways move along the bottom is a swipe to the next scene.
			host.drag(part.x + 5, part.y + 5, part.x + 5, target.centerY() - 15, target.centerX() + 40, target.centerY() - 15);
			expected |= 1 << i;
			assertEquals(expected, game.getSpaceshipState());
		}
		// Only after every bit is set does the scene reach HOVERING and build the repaired ship.
		assertTrue(host.runUntil(8000, () -> "HOVERING".equals(String.valueOf((Object) field(scene, "animationState")))));
		assertNotNull(field(scene, "repairedSpaceshipManager"));
		host.pause();
	}

	@Test
	public void thePetBoardsTheRepairedShipForTheGoodbye() throws Exception {
		// 0x1007f is the state the repair test ends with, all seven part bits set, so the scene
		// opens already hovering.
		PetHost host = PetHost.startHatchedIn(Location.SPACESHIP, game -> game.onSpaceshipUpdated(0x1007f));
		Object scene = field(host.view(), "currentScene");
		assertEquals("HOVERING", String.valueOf((Object) field(scene, "animationState")));
		PetManager pet = field(host.view(), "petManager");
		Object ship = field(scene, "repairedSpaceshipManager");
		Bitmap body = field(ship, "bodyBitmap");
		// A first touch wakes a sleeping pet.
		host.tap(pet.xCoordinate + pet.petBitmap.getWidth() / 2f, pet.yCoordinate + pet.petBitmap.getHeight() / 2f);
		// A dragged pet hangs left of and below the finger; it is let go with its centre on the ship.
		float x = (Float) field(ship, "x") + body.getWidth() / 2f + pet.petBitmap.getWidth() / 2f;
		// The finger goes half a pet width right of the ship's centre and half a pet height above
		// it. That puts the pet's centre on the ship's centre.
		float y = (Float) field(ship, "y") + body.getHeight() / 2f - pet.petBitmap.getHeight() / 2f;
		float x0 = pet.xCoordinate + pet.petBitmap.getWidth() / 2f, y0 = pet.yCoordinate + pet.petBitmap.getHeight() / 2f;
		// Lifted straight up first: a sideways move along the bottom is a swipe to the next scene.
		host.drag(x0, y0, x0, y, x, y);
		assertTrue(host.runUntil(8000, () -> "GOODBYE_SEQUENCE".equals(String.valueOf((Object) field(scene, "animationState")))));
		assertNotNull(field(scene, "goodbyeSequenceManager"));
		host.pause();
	}

	@Test
	public void theFirstVisitToTheParentsPlaysTheirCutscene() throws Exception {
		// The setup marks cutscene 1 as watched. The test then waits up to 30 s for cutscene 2 to
		// be recorded, and the scene must be back in DEFAULT.
		PetHost host = PetHost.startHatchedIn(Location.FURDIBURBIA_PARENTS_HOUSE_OUTSIDE, game -> game.onCutsceneWatchedEvent(1));
		PetEventManager game = PetEventManager.getInstance();
		Object scene = field(host.view(), "currentScene");
		assertTrue(host.runUntil(30000, () -> game.getModel().hasWatchedCutscene(2)));
		assertEquals("DEFAULT", String.valueOf((Object) field(scene, "state")));
		host.pause();
	}

	@Test
	public void aFedDragonLightsTheTorchAndTheTreasureGivesTheTeddyBear() throws Exception {
		// The setup puts the pet inside the volcano with a lightbulb antenna at charge index 10.
		// The asserts below show the torch unlit and the scene not dark at the start.
		PetHost host = PetHost.startHatchedIn(Location.INSIDE_VOLCANO, game -> {
			game.getGrowthBean().petLocation = Location.INSIDE_VOLCANO;
			game.getGrowthBean().setAntennaType(GrowthBean.ANTENNA_TYPE.LIGHTBULB_0);
			game.getGrowthBean().setLightbulbAntennaChargeIndex(10);
		});
		PetEventManager game = PetEventManager.getInstance();
		Object volcano = field(field(host.view(), "currentScene"), "manager");
		assertFalse(game.getDragonController().isVolcanoTorchLit());
		assertFalse((Boolean) field(volcano, "isDark"));

		// The pepper and the strawberry drop at x 100 and 230, and both must land before either is
		// dragged.
		game.spawnItem(FruitStates.CHILI_PEPPER, Location.INSIDE_VOLCANO, 100, 200, ItemBean.ITEM_DRAW_STATE.DROPPED);
		PlantBean pepper = game.plantBeans.get(game.plantBeans.size() - 1);
		game.spawnItem(FruitStates.STRAWBERRY, Location.INSIDE_VOLCANO, 230, 200, ItemBean.ITEM_DRAW_STATE.DROPPED);
		PlantBean strawberry = game.plantBeans.get(game.plantBeans.size() - 1);
		assertTrue(host.runUntil(3000, () -> pepper.drawState == ItemBean.ITEM_DRAW_STATE.DEFAULT_DRAW_STATE
				&& strawberry.drawState == ItemBean.ITEM_DRAW_STATE.DEFAULT_DRAW_STATE));
		DragonManager dragon = field(volcano, "dragonManager");
		RectF head = dragon.getTarget();
		// The mouth target is the line through the jaw; the fruit is lifted clear of the pet
		// and let go across it.
		host.drag(pepper.x + 5, pepper.y + 5, pepper.x + 5, head.centerY(), head.centerX() + 37, head.centerY() + 13);
		// A fruit thrown in while the dragon breathes fire does not cut the fire short.
		assertTrue(host.runUntil(5000, () -> "BREATHING_FIRE".equals(String.valueOf((Object) field(dragon, "currentState")))));
		// The strawberry is let go at the same point as the pepper.
		host.drag(strawberry.x + 5, strawberry.y + 5, strawberry.x + 5, head.centerY(), head.centerX() + 37, head.centerY() + 13);
		assertTrue(host.runUntil(15000, () -> game.getDragonController().isVolcanoTorchLit()));

		// Messages raised by the fire are closed first so the taps reach the treasure.
		host.closeMessages();
		Object treasure = field(field(volcano, "dragonManager"), "treasureManager");
		float x = (Float) field(treasure, "xTreasureBottom") + 5, y = (Float) field(treasure, "yTreasureTop") + 5;
		int items = game.getInventoryItems().size();
		// The first tap opens the lid, and the test waits until the lid animator reaches -22 or
		// below. The second tap hides the teddy bear at once, and the bear reaches the inventory
		// later.
		host.tap(x, y);
		Tween1DAnimator lid = field(treasure, "lidAnimator");
		assertTrue(host.runUntil(5000, () -> lid.currentValue <= -22));
		host.tap(x, y);
		assertFalse((Boolean) field(treasure, "isTeddyBearVisible"));
		assertTrue(host.runUntil(10000, () -> contains(game, FruitStates.TEDDY_BEAR)));
		host.pause();
	}

	@Test
	public void theSpiritUnderTheRockMoundIsCaughtOnceEveryRockIsMoved() throws Exception {
		PetHost host = PetHost.startHatchedIn(Location.VOLCANO_LAND, game -> game.getGrowthBean().petLocation = Location.INSIDE_VOLCANO);
		SpiritsController spirits = PetEventManager.getInstance().getSpiritsController();
		Object mound = field(field(host.view(), "currentScene"), "rockMoundManager");
		float[] xRocks = field(mound, "xRocks"), yRocks = field(mound, "yRocks");
		boolean[] visible = field(mound, "isVisible");
		// Rocks are tapped from the last index to the first, 8 px inside each, and each must be
		// marked moved within 2 s.
		for (int i = visible.length - 1; i >= 0; i--) {
			host.tap(xRocks[i] + 8, yRocks[i] + 8);
			// This is an effectively final copy of i for the lambda.
			int rock = i;
			assertTrue(host.runUntil(2000, () -> spirits.isRockMoved(rock)));
		}
		// 0x1f has the low five bits set.
		assertEquals(0x1f, spirits.getRockDataAsBitmask());

		SpiritManager spirit = field(field(mound, "spiritManager"), "spiritManager");
		// The spirit fades in, and it is tapped only once its alpha passes 150.
		assertTrue(host.runUntil(8000, () -> spirit.getAlpha() > 150));
		host.tap(spirit.x + 10, spirit.y + 10);
		assertTrue(spirits.hasFoundSpirit(SpiritManager.SPIRIT.SPIRIT_3.ordinal()));
		host.pause();
	}

	@Test
	public void withAllSixSpiritsTheTotemButtonOpensTheDoorToTheReward() throws Exception {
		PetHost host = PetHost.startHatchedIn(Location.TOTEM, game -> {
			// Spirit indices 0 to 5 are all marked found, which the assert shows leaves the totem
			// active.
			for (int i = 0; i < 6; i++)
				game.getSpiritsController().setSpiritFound(i);
		});
		PetEventManager game = PetEventManager.getInstance();
		Object totem = field(field(host.view(), "currentScene"), "totemManager");
		assertTrue((Boolean) field(totem, "isActive"));
		host.tap((Float) field(totem, "xButton") + 5, (Float) field(totem, "yButton") + 5);
		assertTrue(host.runUntil(8000, () -> "OPEN".equals(String.valueOf((Object) field(totem, "doorState")))));
		// The reward tap must add exactly one plant, appended at index plants, and it must be
		// TOTEM_REWARD.
		int plants = game.plantBeans.size();
		host.tap((Float) field(totem, "xReward") + 5, (Float) field(totem, "yReward") + 5);
		assertTrue(host.runUntil(2000, () -> game.plantBeans.size() == plants + 1));
		assertEquals(FruitStates.TOTEM_REWARD, game.plantBeans.get(plants).getFruitState());
		host.pause();
	}

	@Test
	public void theGoldNoteHealsTheNightingale() throws Exception {
		PetHost host = PetHost.startHatchedIn(Location.SCARY_WOODS, game -> { });
		PetEventManager game = PetEventManager.getInstance();
		assertFalse(game.getModel().isNightingaleHappy());
		Object bird = field(field(field(host.view(), "currentScene"), "apothecaryManager"), "nightingaleManager");
		RectF target = field(bird, "birdIntersectTarget");

		// The note drops at x 160, or at 420 when the pet stands near 160.
		game.spawnItem(FruitStates.NIGHTINGALE_GOLD_NOTE, Location.SCARY_WOODS, isPetNear(host, 160) ? 420 : 160, 200, ItemBean.ITEM_DRAW_STATE.DROPPED);
		PlantBean note = game.plantBeans.get(game.plantBeans.size() - 1);
		assertTrue(host.runUntil(3000, () -> note.drawState == ItemBean.ITEM_DRAW_STATE.DEFAULT_DRAW_STATE));
		host.closeMessage();
		host.runUntil(5000, () -> !isPetNear(host, note.x + 5));
		host.drag(note.x + 5, note.y + 5, target.centerX() + 37, target.centerY());
		// This is checked right after the drag, with no waiting, so the drop itself must set the
		// flag.
		assertTrue(game.getModel().isNightingaleHappy());
		host.pause();
	}

	@Test
	public void tiltingTheDeviceRollsTheSceneAndTheSkyFollowsTheClock() throws Exception {
		// This host is built with the plain constructor, without the hatched start.
		PetHost host = new PetHost();
		SensorManager sensors = (SensorManager) host.activity().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// The accelerometer is added after start, and the pause and resume let the game see it.
		host.pauseAndResume();
		host.run(1000);
		// Half of standard gravity along the screen's x axis is a tilt of 45 degrees.
		SensorEvent event = SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[] { 4.903325f, 0, 8.5f }).build();
		shadowOf(sensors).sendSensorEventToListeners(event);
		assertEquals(45f, (Float) field(host.view(), "roll"), 0.01f);

		SunMoonCycleBean cycle = PetEventManager.getInstance().getSunMoonCycleBean();
		int index = cycle.getIndex();
		// Play must advance the sky index within 4 s.
		assertTrue(host.runUntil(4000, () -> cycle.getIndex() != index));
		host.pause();
	}

	@Test
	public void aGameResumedInAnotherPhaseOfTheDayShowsThatPhase() {
		PetHost host = new PetHost();
		host.run(1000);
		// At noon the day state reads afternoon.
		assertEquals(SunMoonCycleBean.DayStates.afternoon, PetEventManager.getInstance().getSunMoonCycleBean().getDayState());
		// Left in the background from noon until one at night, then resumed in the same process.
		PetHost.setLocalHour(1);
		host.pauseAndResume();
		host.run(1000);
		assertEquals(SunMoonCycleBean.DayStates.night, PetEventManager.getInstance().getSunMoonCycleBean().getDayState());
		host.pause();
	}

	/** Whether the pet stands within 20 px of that x, where it would take the touch. */
	private static boolean isPetNear(PetHost host, float x) {
		// There is a 20 px margin on each side of the pet. For a pet at x 100 and 60 px wide, x
		// values from 80 to 180, both ends excluded, count as near.
		PetManager pet = field(host.view(), "petManager");
		return x > pet.xCoordinate - 20 && x < pet.xCoordinate + pet.petBitmap.getWidth() + 20;
	}

	/**
	 * This is a linear scan of the inventory by item subtype; an empty inventory gives false.
	 */
	private static boolean contains(PetEventManager game, FruitStates fruit) {
		for (int i = 0; i < game.getInventoryItems().size(); i++)
			if (game.getInventoryItems().get(i).getItemSubType() == fruit)
				return true;
		return false;
	}
}
