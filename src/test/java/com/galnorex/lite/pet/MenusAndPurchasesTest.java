package com.galnorex.lite.pet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.ViewGroup;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.android.vending.billing.IapHandler;
import com.example.ads.AdStandIn;
import com.galnorex.lite.pet.control.CurrencyManager;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.control.PetEventManager.Location;
import com.galnorex.lite.pet.control.billing.BillingManager;
import com.galnorex.lite.pet.control.billing.DefaultBillingManager;
import com.galnorex.lite.pet.control.billing.DefaultBillingResources.PURCHASABLE_ITEM;
import com.galnorex.lite.pet.control.util.SafeArray;
import com.galnorex.lite.pet.model.items.ItemBean;
import com.galnorex.lite.pet.model.items.ItemBean.ItemTypes;
import com.galnorex.lite.pet.view.PetActivity;
import com.galnorex.lite.pet.view.StorageActivity;
import com.galnorex.lite.pet.view.components.ScalingButton;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Premium currency and billing, the options menu, the settings dialog,
 * and the ad banner and video item.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPetSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenusAndPurchasesTest {

	/**
	 * Runs after every test, failed ones too, because the state reset below is static and would
	 * otherwise carry over into the next test in the same JVM.
	 */
	@After
	public void resetStatics() {
		PetHost.tearDown();
		((Set<?>) ReflectionHelpers.getStaticField(IapHandler.class, "paidSkus")).clear();
		AdStandIn.provide(0, 0);
		// These public flags and the private hasPurchasedPremiumCurrency below are class-wide, so
		// a new game would otherwise start with the previous test's billing state.
		DefaultBillingManager.isBillingSupported = false;
		DefaultBillingManager.isBillingDataAcquired = false;
		DefaultBillingManager.isPurchasePending = false;
		ReflectionHelpers.setStaticField(CurrencyManager.class, "hasPurchasedPremiumCurrency", false);
	}

	/**
	 * Starts a fresh game, gives it 1.5 s to come up, then asks the event manager for the meadow;
	 * the further 500 ms lets the game thread take up the scene change before the caller acts.
	 */
	private static PetHost startInMeadow() {
		PetHost host = new PetHost();
		host.run(1500);
		PetEventManager.getInstance().onSceneChangeEvent(Location.MEADOW);
		host.run(500);
		return host;
	}

	/** Opens the currency inventory through the buy button's event and taps the pack's cell. */
	private static void tapPack(PetHost host, PURCHASABLE_ITEM type) {
		// Raises the view's inventory event directly, as the buy button does, instead of tapping
		// the button's place on screen.
		host.view().inventoryRequestOccured(ItemTypes.CURRENCY);
		Object inventory = ReflectionHelpers.getField(host.view(), "inventoryManager");
		host.run(500);
		// Polls in 100 ms steps, at most 50 times (5 s on top of the first 500 ms), until the
		// inventory's animateState reads STATIC; if it never settles, the loop ends and the tap is
		// tried anyway.
		for (int i = 0; i < 50 && !"STATIC".equals(ReflectionHelpers.getField(inventory, "animateState").toString()); i++)
			host.run(100);
		// The bean holds the cell's laid-out position; null means no currency item has this
		// subtype, and the assertion names the pack.
		ItemBean item = pack(type);
		assertNotNull(type + " is not on sale", item);
		// Taps 2 px inside the cell's top-left corner, which lands in the cell whatever its size.
		host.tap(item.x + 2, item.y + 2);
		host.run(300);
	}

	/**
	 * Scans the currency inventory for the first item whose subtype is the pack, passing 1f as it
	 * stands; returns null when none matches, which facebookIncentiveCreditsCurrencyOnce relies on
	 * after the reward.
	 */
	private static ItemBean pack(PURCHASABLE_ITEM type) {
		SafeArray<ItemBean> items = PetEventManager.getInstance().getInventoryItems(ItemTypes.CURRENCY, 1f);
		for (int i = 0; i < items.size(); i++)
			if (items.get(i).getItemSubType() == type)
				return items.get(i);
		return null;
	}

	/**
	 * Read fresh on each call, so before and after values taken around a tap can be compared.
	 */
	private static long premium() {
		return PetEventManager.getInstance().getCurrencyManager().getPremiumCredisBalanceManager().getBalance();
	}

	@Test
	public void packPurchaseIsUnpaidUntilTheSkuIsPaid() {
		PetHost host = startInMeadow();
		assertTrue(PetEventManager.getInstance().getBillingManager() instanceof BillingManager);
		long before = premium();

		// With the SKU not yet paid, a tap must leave the balance as it was and leave no purchase
		// pending.
		tapPack(host, PURCHASABLE_ITEM.GOLDEN_POOPS_50);
		assertEquals(before, premium());
		assertFalse(DefaultBillingManager.isPurchasePending);

		// Once the SKU is marked paid, the same tap credits the pack's 50 units, so the balance
		// becomes before + 50.
		IapHandler.setPaid(PURCHASABLE_ITEM.GOLDEN_POOPS_50.sku);
		tapPack(host, PURCHASABLE_ITEM.GOLDEN_POOPS_50);
		assertEquals(before + 50, premium());
		host.pause();
	}

	@Test
	public void infinitePackAsksFirstAndIsOwnedOnlyWhenPaid() {
		PetHost host = startInMeadow();
		CurrencyManager currency = PetEventManager.getInstance().getCurrencyManager();
		// Runs the same flow twice, unpaid then paid: the confirmation dialog appears both times,
		// but only the paid round leaves the infinite currency owned.
		for (boolean paid : new boolean[] { false, true }) {
			if (paid)
				IapHandler.setPaid(PURCHASABLE_ITEM.GOLDEN_POOPS_INFINITY.sku);
			tapPack(host, PURCHASABLE_ITEM.GOLDEN_POOPS_INFINITY);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(host.activity().getString(R.string.buy_infinite_gold_poops_title), shadowOf(dialog).getTitle().toString());
			// Confirms the dialog; ownership is read 300 ms later, after the game has handled the
			// click.
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			host.run(300);
			assertEquals(paid, currency.hasPurchasedInfinitePremiumCurrency());
			// Dismissing the dialog and sending back closes the inventory, so the next round's
			// tapPack opens it again from the scene.
			dialog.dismiss();
			host.view().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			host.run(1000);
		}
		// A pause saves and the resume reloads; the flag still reading true shows ownership is
		// kept with the saved game.
		host.pauseAndResume();
		host.run(1500);
		assertTrue(PetEventManager.getInstance().getCurrencyManager().hasPurchasedInfinitePremiumCurrency());
		host.pause();
	}

	@Test
	public void facebookIncentiveCreditsCurrencyOnce() {
		PetHost host = startInMeadow();
		long before = premium();

		tapPack(host, PURCHASABLE_ITEM.GOLDEN_POOPS_FACEBOOK_LIKE);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(host.activity().getString(R.string.incentive_facebook_for_currency_title), shadowOf(dialog).getTitle().toString());
		// Accepting the incentive starts an ACTION_VIEW activity; the reward is checked only after
		// a pause and resume, as when the player comes back.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.run(100);
		Intent browser = shadowOf(host.activity()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());

		host.pauseAndResume();
		host.run(2000);
		// The credit equals the pack's own price, and the pack no longer appears in the list, so
		// it can be claimed only once.
		assertEquals(before + PURCHASABLE_ITEM.GOLDEN_POOPS_FACEBOOK_LIKE.getPrice(), premium());
		assertNull(pack(PURCHASABLE_ITEM.GOLDEN_POOPS_FACEBOOK_LIKE));
		host.pause();
	}

	/** Taps the share or save button of the in-game image dialog that a capture opens. */
	private static void tapImageButton(PetHost host, String name) {
		// messageDialog and its imageButtonView are private fields; name picks which ScalingButton
		// is tapped, and a null button means no image dialog is up.
		Object dialog = ReflectionHelpers.getField(host.view(), "messageDialog");
		ScalingButton button = ReflectionHelpers.getField(ReflectionHelpers.getField(dialog, "imageButtonView"), name);
		assertNotNull("no image dialog is shown", button);
		// Taps the button's centre, computed from its position and size.
		host.tap(button.getX() + button.getWidth() / 2f, button.getY() + button.getHeight() / 2f);
		host.run(500);
	}

	@Test
	public void captureThenShareOrSaveTheImage() {
		// Storage has to be mounted before the game starts; captures are written under
		// Pictures/Furdiburb on external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PetHost host = startInMeadow();
		ShadowActivity activity = shadowOf(host.activity());
		File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures/Furdiburb");

		// The first capture is shared: the chooser wraps a PNG intent whose stream points to a
		// non-empty file in the pictures folder.
		activity.clickMenuItem(R.id.menuCapture);
		host.run(1000);
		tapImageButton(host, "shareButton");
		Intent chooser = activity.getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/png", share.getType());
		File shared = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(pictures, shared.getParentFile());
		assertTrue(shared.length() > 0);

		host.run(1000);
		// The second capture is saved instead: no activity is started, and the folder then holds
		// two files, the shared one and the saved one.
		activity.clickMenuItem(R.id.menuCapture);
		host.run(1000);
		tapImageButton(host, "saveButton");
		assertNull(activity.getNextStartedActivity());
		assertEquals(2, pictures.list().length);
		// API 35's media store refuses the file path that the gallery entry names, so no "saved" toast;
		// the file is written all the same, and no error is told.
		assertNotEquals(host.activity().getString(R.string.captureError), ShadowToast.getTextOfLatestToast());
		host.pause();
	}

	@Test
	public void optionsMenuItemsOpenTheirPages() {
		PetHost host = new PetHost();
		host.run(1000);
		PetActivity activity = host.activity();
		ShadowActivity shadow = shadowOf(activity);
		// The RoboMenu is filled by the activity's own onCreateOptionsMenu, so the test sees the
		// items the game creates.
		Menu menu = new RoboMenu(activity);
		assertTrue(activity.onCreateOptionsMenu(menu));
		assertTrue(menu.findItem(R.id.menuCapture).isVisible());
		// The version item's title starts with the version label and a space.
		assertTrue(menu.findItem(R.id.menuVersion).getTitle().toString().startsWith(activity.getString(R.string.versionLabel) + " "));

		// Contact opens a chooser wrapping ACTION_SEND with the game's email subject; more apps
		// opens a chooser on a market URI.
		shadow.clickMenuItem(R.id.menuContact);
		Intent chooser = shadow.getNextStartedActivity();
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals(activity.getString(R.string.emailSubject), email.getStringExtra(Intent.EXTRA_SUBJECT));

		shadow.clickMenuItem(R.id.menuMoreApps);
		chooser = shadow.getNextStartedActivity();
		assertEquals("market", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData().getScheme());

		// pages and urls are parallel arrays matched by index: each click must start one
		// ACTION_VIEW whose data string is the entry at the same index, so both arrays change
		// together.
		int[] pages = { R.id.menuHelp, R.id.menuAbout, R.id.menuTShirts, R.id.menuFacebook, R.id.menuVersion };
		String[] urls = { activity.getString(R.string.pet_help_url), "http://www.petmaker.example", activity.getString(R.string.shop_url),
				"http://www.facebook.com/examplepetpage", "http://www.petmaker.example/news/?cat=6" };
		for (int i = 0; i < pages.length; i++) {
			shadow.clickMenuItem(pages[i]);
			Intent page = shadow.getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, page.getAction());
			assertEquals(urls[i], page.getDataString());
		}
		host.pause();
	}

	@Test
	public void settingsSwitchMusicAndVibrateAndOpenResetAndBackup() {
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// The listener collects the shadow of every MediaPlayer the game creates, so music state
		// can be checked over all players.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		PetHost host = new PetHost();
		host.run(1500);
		ShadowActivity activity = shadowOf(host.activity());
		// With default settings, at least one player has started after 1.5 s.
		assertTrue(players.stream().anyMatch(p -> p.getState() == ShadowMediaPlayer.State.STARTED));

		activity.clickMenuItem(R.id.menuSettings);
		AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
		CheckBox music = settings.findViewById(R.id.settingsMusic);
		CheckBox vibrate = settings.findViewById(R.id.settingsVibrate);
		assertTrue(music.isChecked() && vibrate.isChecked());
		music.setChecked(false);
		vibrate.setChecked(false);
		// The positive button applies both checkboxes; 200 ms later both settings are off and no
		// player is still started.
		settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.run(200);
		assertFalse(PetEventManager.getInstance().getSystemSettings().isMusicOn());
		assertFalse(PetEventManager.getInstance().getSystemSettings().isVibrateOn());
		assertTrue(players.stream().noneMatch(p -> p.getState() == ShadowMediaPlayer.State.STARTED));

		// After a pause and resume both settings are still off, and music stays stopped.
		host.pauseAndResume();
		host.run(1500);
		assertFalse(PetEventManager.getInstance().getSystemSettings().isMusicOn());
		assertFalse(PetEventManager.getInstance().getSystemSettings().isVibrateOn());
		assertTrue(players.stream().noneMatch(p -> p.getState() == ShadowMediaPlayer.State.STARTED));

		activity.clickMenuItem(R.id.menuSettings);
		settings = (AlertDialog) ShadowDialog.getLatestDialog();
		assertFalse(((CheckBox) settings.findViewById(R.id.settingsMusic)).isChecked());
		// Reset closes the settings dialog and opens a confirmation showing resetMessage.
		settings.findViewById(R.id.settingsReset).performClick();
		host.run(100);
		assertFalse(settings.isShowing());
		AlertDialog reset = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(host.activity().getString(R.string.resetMessage), shadowOf(reset).getMessage().toString());

		activity.clickMenuItem(R.id.menuSettings);
		settings = (AlertDialog) ShadowDialog.getLatestDialog();
		// The backup row is visible, and clicking it starts StorageActivity.
		View backup = settings.findViewById(R.id.settingsBackupOrRestore);
		assertEquals(View.VISIBLE, backup.getVisibility());
		backup.performClick();
		assertEquals(StorageActivity.class.getName(), activity.getNextStartedActivity().getComponent().getClassName());
		host.pause();
	}

	@Test
	public void bannerFollowsTheInventoryAndTheVideoItemSaysWhenThereIsNone() {
		PetHost host = startInMeadow();
		// adViewGroup is a private field of the activity; in the meadow the banner is invisible.
		ViewGroup ads = ReflectionHelpers.getField(host.activity(), "adViewGroup");
		assertNotNull(ads);
		assertEquals(View.INVISIBLE, ads.getVisibility());

		// Opening the inventory shows the banner within 1.5 s, and closing it with back hides it
		// again.
		host.view().inventoryRequestOccured(ItemTypes.UNKNOWN);
		host.run(1500);
		assertEquals(View.VISIBLE, ads.getVisibility());
		host.view().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		host.run(1500);
		assertEquals(View.INVISIBLE, ads.getVisibility());

		// With no video provided in this test, tapping the video pack shows the unavailable toast.
		tapPack(host, PURCHASABLE_ITEM.GOLDEN_POOPS_VIDEO_AD_INCENTIVE);
		assertEquals(host.activity().getString(R.string.video_ad_unavailable_toast), ShadowToast.getTextOfLatestToast());
		host.pause();
	}

	@Test
	public void aProvidedVideoCreditsTheIncentive() {
		AdStandIn.provide(0, 1);
		PetHost host = startInMeadow();
		long before = premium();
		tapPack(host, PURCHASABLE_ITEM.GOLDEN_POOPS_VIDEO_AD_INCENTIVE);
		assertEquals(before + PURCHASABLE_ITEM.GOLDEN_POOPS_VIDEO_AD_INCENTIVE.getPrice(), premium());
		assertFalse(AdStandIn.isVideoAvailable());
		host.pause();
	}
}
