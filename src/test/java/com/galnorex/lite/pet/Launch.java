package com.galnorex.lite.pet;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the game under Robolectric: PetActivity runs for some seconds, its last frame is written
 * to target/pet-frame.png and it is paused, which saves the game. Not a test; see README.md.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPetSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void run() throws Exception {
		PetHost host = new PetHost();
		host.run(Long.getLong("pet.seconds", 8) * 1000);
		host.saveFrame(new File("target/pet-frame.png"));
		host.pause();
		System.out.println("Last frame written to target/pet-frame.png");
	}
}
