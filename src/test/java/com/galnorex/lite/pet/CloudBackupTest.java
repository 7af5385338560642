/*
 * Drives cloud backup and restore through StorageActivity against a local HTTPS PetCloudServer.
 * setUp makes the JVM trust the server's certificate, starts the server on a free port and
 * publishes its URL in the pet.cloud.url property. It also registers a Google account whose "ah"
 * auth token is the key under which the server files the player's save. One test checks that an
 * unpaid upload is refused. The other uploads a balance, raises it by a purchase, downloads, and
 * checks that a fresh game shows the uploaded balance again.
 */
package com.galnorex.lite.pet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.vending.billing.IapHandler;
import com.example.petcloud.PetCloudServer;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.control.billing.DefaultBillingResources.PURCHASABLE_ITEM;
import com.galnorex.lite.pet.view.StorageActivity;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Backup and restore through StorageActivity and the cloud save stand-in. The purchase
 * flag is static, as in one process, so the refused upload runs first (names in order).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowPetSurface.class, CloudBackupTest.ShadowGoogleAccounts.class })
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CloudBackupTest {

	// One key store file serves as both the client's trust store and the server's key store, so
	// the HTTPS client accepts the server's certificate.
	private static final String KEY_STORE = "src/test/resources/petcloud.p12", TOKEN = "ah-token-1";

	private PetCloudServer server;

	@Before
	public void setUp() throws Exception {
		System.setProperty("javax.net.ssl.trustStore", KEY_STORE);
		System.setProperty("javax.net.ssl.trustStorePassword", "petcloud");
		// Port 0 lets the server take any free port, which is read back through getPort on the
		// next line.
		server = new PetCloudServer(0, new File(KEY_STORE), "petcloud".toCharArray());
		System.setProperty("pet.cloud.url", "https://localhost:" + server.getPort() + "/");
		Account account = new Account("player@example.com", "com.google");
		AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
		shadowOf(accounts).addAccount(account);
		// TOKEN is the key that server.getSave is asked for in both tests, so it must match the
		// token the game sends.
		accounts.setAuthToken(account, "ah", TOKEN);
	}

	@After
	public void tearDown() throws Exception {
		// The game is torn down before the server stops.
		PetHost.tearDown();
		server.stop();
	}

	@Test
	public void refusedWithoutPurchase() {
		StorageActivity storage = Robolectric.buildActivity(StorageActivity.class).setup().get();
		storage.findViewById(R.id.uploadButton).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(storage.getString(R.string.uploadAccessDeniedTitle), shadowOf(dialog).getTitle().toString());
		// The neutral button only closes the refusal; the null save shows that nothing reached the
		// server.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		assertNull(server.getSave(TOKEN));
	}

	@Test
	public void uploadedThenRestored() throws Exception {
		// Marks the sku as paid, so the purchase request below goes through without a billing
		// dialog.
		IapHandler.setPaid(PURCHASABLE_ITEM.GOLDEN_POOPS_50.sku);
		PetHost host = startGame();
		PetEventManager.getInstance().requestPurchase(PURCHASABLE_ITEM.GOLDEN_POOPS_50);
		// The balance after the first purchase is what the backup holds and what the restore must
		// bring back.
		long backedUp = premiumBalance();
		host.pause();
		assertEquals(text(R.string.cloudProgressUploadDone), transfer(R.id.uploadButton));
		assertNotNull(server.getSave(TOKEN));

		host = startGame();
		PetEventManager.getInstance().requestPurchase(PURCHASABLE_ITEM.GOLDEN_POOPS_50);
		// The second purchase adds 50 after the upload, so the download must undo it: a backed-up
		// 50 becomes 100 here and is 50 again after restoring.
		assertEquals(backedUp + 50, premiumBalance());
		host.pause();
		assertEquals(text(R.string.cloudProgressDownloadDone), transfer(R.id.downloadButton));

		host = startGame();
		// A new game reads the save written by the download, so only the backed-up balance is
		// left.
		assertEquals(backedUp, premiumBalance());
		host.pause();
	}

	private static PetHost startGame() {
		PetHost host = new PetHost();
		// Blocks for up to 10000 until the event manager reports that the game loop runs.
		host.runUntil(10000, () -> PetEventManager.getInstance().isRunning());
		return host;
	}

	private static long premiumBalance() {
		return PetEventManager.getInstance().getCurrencyManager().getPremiumCredisBalanceManager().getBalance();
	}

	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Opens the backup screen, taps that button, confirms, and returns the status once done. */
	private static String transfer(int buttonId) throws InterruptedException {
		// Each transfer builds a fresh StorageActivity, so no state carries over between upload
		// and download.
		StorageActivity storage = Robolectric.buildActivity(StorageActivity.class).setup().get();
		storage.findViewById(buttonId).performClick();
		// The positive button confirms the transfer that the tapped button asked for.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ViewFlipper flipper = storage.findViewById(R.id.flipper);
		// The dialog's click arrives through the main looper; then the task runs on its own thread.
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			// Either the flipper turning to its second child or the tapped button being enabled
			// again ends the wait, which lasts at most 300 rounds of 50 ms, about 15 seconds.
			if (flipper.getDisplayedChild() == 1 || storage.findViewById(buttonId).isEnabled()) {
				break;
			}
			Thread.sleep(50);
		}
		return ((TextView) storage.findViewById(R.id.storageTextView)).getText().toString();
	}

	/**
	 * The Google authenticator's part. The game invalidates the account's token and asks again; the
	 * authenticator would issue a new one for the same player. The stand-in server knows the player
	 * by the token, so here the account keeps its token.
	 */
	@Implements(AccountManager.class)
	public static class ShadowGoogleAccounts extends ShadowAccountManager {
		/**
		 * With an empty body the token stays registered, so every request after an invalidation
		 * still carries TOKEN.
		 */
		@Override
		@Implementation
		protected void invalidateAuthToken(String accountType, String authToken) {
		}
	}
}
