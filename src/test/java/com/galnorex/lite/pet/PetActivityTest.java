/*
 * Checks that a new game starts, and that what changes during a run comes back after a pause. The
 * first test starts a host, checks the intro location, the running clock, started music and a
 * frame with more than two colours. The second changes the balance and the scene, pauses to save,
 * then starts a second host and reads both back.
 */
package com.galnorex.lite.pet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.control.PetEventManager.Location;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The game starts, and what changed in a run comes back after a pause. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPetSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PetActivityTest {

	@Test
	public void newGameStartsInTheIntroWithMusicAndClock() {
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// Collects the shadow of every MediaPlayer created, so music can be checked over all
		// players.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		PetHost host = new PetHost();
		host.run(3000);

		PetEventManager game = PetEventManager.getInstance();
		assertEquals(Location.INTRO, game.getCurrentLocation());
		assertTrue(game.isRunning());
		assertTrue(players.stream().anyMatch(p -> p.getState() == ShadowMediaPlayer.State.STARTED));

		Bitmap frame = host.lastFrame();
		assertNotNull(frame);
		Set<Integer> colours = new HashSet<>();
		// Samples every 10 px over 480 x 320, 48 x 32 = 1536 points; more than two colours shows a
		// scene was drawn, not a blank or single-colour frame.
		for (int x = 0; x < 480; x += 10)
			for (int y = 0; y < 320; y += 10)
				colours.add(frame.getPixel(x, y));
		assertTrue(colours.size() > 2);
		host.pause();
	}

	@Test
	public void pauseSavesAndTheNextStartRestores() {
		PetHost host = new PetHost();
		host.run(2000);
		PetEventManager game = PetEventManager.getInstance();
		// The expected balance is taken before the increment: a balance of 100 expects 125 after
		// the restart.
		long credits = game.getCurrencyManager().getCreditsBalanceManager().getBalance() + 25;
		game.getCurrencyManager().getCreditsBalanceManager().incrementBalance(25);
		// Moves to the meadow so that the restored location is told apart from the intro of a new
		// game.
		game.onSceneChangeEvent(Location.MEADOW);
		host.pause();

		PetHost next = new PetHost();
		next.run(2000);
		// Read again after the second start, so the assertions see the instance the new game uses.
		game = PetEventManager.getInstance();
		assertEquals(credits, game.getCurrencyManager().getCreditsBalanceManager().getBalance());
		assertEquals(Location.MEADOW, game.getCurrentLocation());
		next.pause();
	}
}
