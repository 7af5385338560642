package com.galnorex.lite.pet.view.inventory;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.control.util.DonutApi;
import com.galnorex.lite.pet.model.items.ItemBean;
import com.galnorex.lite.pet.view.DrawableManager;
import com.galnorex.lite.pet.view.PetView;

/**
 * This class shows an AlertDialog describing a shop inventory item; the
 * dialog itself is built and shown in onPostExecute, on the UI Thread.
 */
public class ShopInventoryItemDialogTask extends AsyncTask<Void, Void, Void> {
	/**
	 * TextView.setTextSize(float) takes scaled pixels, so this is 16 sp.
	 */
	private static final int TEXT_SIZE = 16;
	/**
	 * Height in dp, multiplied by density before use; at density 2.0 icons are scaled to at most
	 * 44 px.
	 */
	private static final float MAX_CURRENCY_ICON_HEIGHT = 22f;
	private static final int INSUFFICIENT_FUNDS_TEXT_COLOR = Color.RED;

	private Context context = null;
	private ItemBean itemBean = null;
	private Drawable iconDrawable = null;
	private PetView petView = null;

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            The context that we're creating inside of.
	 * @param petView
	 *            The Pet View we are associated with.
	 * @param itemBean
	 *            The ItemBean we are to associate with our Dialog.
	 */
	public ShopInventoryItemDialogTask(Context context,
			PetView petView,
			ItemBean itemBean) {
		this.context = context;
		this.petView = petView;
		this.itemBean = itemBean;

		// get the image we want to put into the Dialog, scaled to a fixed
		// height that matches the screen density
		float imageHeight = 48f
				* context.getResources().getDisplayMetrics().density;
		// Scaling keeps the aspect ratio. At density 1.5, imageHeight is 72 px, so a 96x64 bitmap
		// gets scaleFactor 1.125 and becomes 108x72.
		float scaleFactor = imageHeight / itemBean.bitmap.getHeight();
		float imageWidth = itemBean.bitmap.getWidth() * scaleFactor;

		// If scaling fails, iconDrawable stays null and onPostExecute still builds the dialog with
		// it.
		try {
			Bitmap resizedItemBitmap = Bitmap.createScaledBitmap(itemBean.bitmap,
					(int) (imageWidth),
					(int) (imageHeight),
					true);

			// newer SDKs get a density-aware drawable
			if (Float.parseFloat(Build.VERSION.SDK) >= 4) {
				iconDrawable = DonutApi.newBitmapDrawable(context.getResources(),
						resizedItemBitmap);
			} else {
				iconDrawable = new BitmapDrawable(resizedItemBitmap);
			}
		} catch (Exception error) {
			error.printStackTrace();
		}
	}

	@Override
	protected Void doInBackground(Void... nothings) {
		// there is nothing to do here; all we want to do is put up a dialog,
		// and that is best done on the UI Thread - all UI stuff in Android is.
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// With a null context, nothing is built or shown, and petView is never told about a
		// dialog.
		if (context != null) {
			// All views are built here, on the UI thread, after the empty background step.
			AlertDialog.Builder builder = new AlertDialog.Builder(context);

			// set the icon into the alert dialog
			builder.setIcon(iconDrawable);

			// set the title into the alert dialog
			builder.setTitle(itemBean.getTitleId());

			// we want to consider the currency type to deduce the layout for
			// the dialog - if it's not for sale then all we want is to
			// describe it sans any of the cost views that we would normally add
			// for purchasable items
			switch (itemBean.getCurrencyType()) {
			// Only NOT_FOR_SALE skips the buy_dialog layout. Every other currency type goes
			// through the default branch below.
			case NOT_FOR_SALE:
				// this is not for sale so it neither costs money nor do we want
				// to have bizarre fields like 'free' or 'cost' on there - we
				// just want to show it off
				builder.setMessage(itemBean.getDescriptionId());

				// and the only button we have is 'ok' which dismisses the dialog
				builder.setNeutralButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				break;

			default:
				// for everything else, we have the price and balance fields
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View layout = inflater.inflate(R.layout.buy_dialog,
						null);
				builder.setView(layout);

				TextView text;

				// set description
				text = (TextView) layout.findViewById(R.id.text);
				text.setText(itemBean.getDescriptionId());

				// we want the price width and height to match the screen
				// density
				float maxCurrencyIconHeight = MAX_CURRENCY_ICON_HEIGHT
						* context.getResources().getDisplayMetrics().density;

				// always have the label for the price
				text = (TextView) layout.findViewById(R.id.priceLabel);
				text.setTextSize(TEXT_SIZE);
				text.setTextColor(InventoryManager.THEME.DEFAULT.currencyFontColor);

				// positive button label for free items
				int positiveButtonResId = R.string.takeItem;

				// A currency type not listed here gets the description and price label but keeps
				// the inflated price and balance fields, with only the cancel button.
				switch (itemBean.getCurrencyType()) {
				// A free item keeps the take button whatever the balance. Only the balance label
				// is hidden; the balance image and text are left as inflated.
				case FREE: {
					// here show a 'confirm' type dialog box where the
					// 'current balance' information is hidden away and instead
					// we have something like 'cost' : 'free'

					// price image
					ImageView image = (ImageView) layout.findViewById(R.id.priceImage);
					Bitmap icon = DrawableManager.loadBitmap(context,
							R.drawable.currency_icon_blue_small,
							true);
					image.setImageBitmap(icon);

					// price text
					text = (TextView) layout.findViewById(R.id.price);
					text.setText(R.string.free);
					text.setTextSize(TEXT_SIZE);
					text.setTextColor(InventoryManager.THEME.DEFAULT.currencyFontColor);

					// balance label
					text = (TextView) layout.findViewById(R.id.balanceLabel);
					text.setVisibility(View.GONE);

					// add the alert click behavior
					builder.setPositiveButton(positiveButtonResId,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									onPositiveButtonClick(dialog);
								}
							});
				}
					break;

				case CREDITS: {
					// price icon
					Bitmap iconBitmap = DrawableManager.loadBitmap(context,
							R.drawable.currency_icon_blue_small,
							true);
					// Price and balance icons start as the same bitmap; only the price one may be
					// swapped.
					Bitmap clinicBitmap = iconBitmap;
					Bitmap balanceBitmap = iconBitmap;

					// see if we can afford it; if we can't, we want to show the
					// price in red
					PetEventManager petEventManager = PetEventManager.getInstance();
					// Returning here leaves onPostExecute, so no dialog is created or shown and
					// petView never gets onDialogCreated.
					if (petEventManager == null) {
						return;
					}
					boolean isAffordable = petEventManager
							.getCurrencyManager()
							.isAffordable(itemBean);
					if (!isAffordable) {
						// Only the price icon turns red. The balance icon keeps the blue bitmap
						// loaded above.
						clinicBitmap = DrawableManager.loadBitmap(context,
								R.drawable.currency_icon_red_small,
								true);
					}
					initializeForPurchaseableItem(builder,
							layout,
							clinicBitmap,
							balanceBitmap,
							petEventManager.getCurrencyManager().getFormattedBalance(itemBean.getCurrencyType()),
							isAffordable);
				}
					break;

				case PREMIUM_CREDITS: {
					// price icon
					Bitmap iconBitmap = DrawableManager.loadBitmap(context,
							R.drawable.currency_premium_icon_small,
							true);
					Bitmap clinicBitmap = iconBitmap;
					Bitmap balanceBitmap = iconBitmap;

					// see if we can afford it; if we can't, the price text is
					// shown in red
					PetEventManager petEventManager = PetEventManager.getInstance();
					if (petEventManager == null) {
						return;
					}
					boolean isAffordable = petEventManager
							.getCurrencyManager()
							.isAffordable(itemBean);
					// Unlike CREDITS, there is no red icon here. An unaffordable price shows only
					// in red text.
					initializeForPurchaseableItem(builder,
							layout,
							clinicBitmap,
							balanceBitmap,
							petEventManager.getCurrencyManager().getFormattedBalance(itemBean.getCurrencyType()),
							isAffordable);
				}
					break;

				case BARTERING_SQUIRRELS:
					// payment in squirrels
					initializeForBartering(R.drawable.squirrel,
							builder,
							layout);
					break;

				case BARTERING_NEAPOLITAN_POOPS: {
					// price icon
					Bitmap itemBitmap = DrawableManager.loadScaledBitmap(context,
							R.drawable.neopolitan_poop_big_bite,
							true,
							maxCurrencyIconHeight);

					// see if we can afford it; if we can't, the price text is
					// shown in red
					PetEventManager petEventManager = PetEventManager.getInstance();
					if (petEventManager == null) {
						return;
					}
					boolean isAffordable = petEventManager
							.getCurrencyManager()
							.isAffordable(itemBean);

					initializeForPurchaseableItem(builder,
							layout,
							itemBitmap,
							itemBitmap,
							petEventManager.getCurrencyManager().getFormattedBalance(itemBean.getCurrencyType()),
							isAffordable);
				}
					break;

				case BARTERING_TEARDROPS:
					// it's bartering so instead of a currency icon we use the
					// drip aloe Bitmap for pricing
					initializeForBartering(R.drawable.drip_aloe,
							builder,
							layout);
					break;
				}

				// negative button - 'cancel'
				builder.setNegativeButton(R.string.cancelBuyItem,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				break;
			}

			// finally, all this fun stuff goes to the PetView for display;
			try {
				// onDialogCreated runs before show, so if show throws, petView has been told about
				// a dialog whose dismiss listener will never fire.
				AlertDialog ad = builder.create();

				// tell the pet view we've created our dialog then tell the petView
				// when the dialog is dismissed
				petView.onDialogCreated(ad);
				// The dismiss listener fires for the ok, cancel, buy and take buttons alike, since
				// each of them calls dismiss.
				ad.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						petView.onDialogDismissed(dialog);
					}

				});

				ad.show();
			} catch (Exception error) {
				// let's not crash over something pretty :)
				error.printStackTrace();
			}
		}
	}

	private void initializeForBartering(int barterItemDrawableId,
			final AlertDialog.Builder builder,
			View layout) {
		// price icon
		Bitmap iconBitmap = DrawableManager.loadScaledBitmap(context,
				barterItemDrawableId,
				true,
				MAX_CURRENCY_ICON_HEIGHT
						* context
								.getResources()
								.getDisplayMetrics().density);

		// see if we can afford it; if we can't, we want to show the price in
		// red
		PetEventManager petEventManager = PetEventManager.getInstance();
		// Returning here only leaves this helper. onPostExecute still shows the dialog, with the
		// layout's own price and balance fields and no buy button.
		if (petEventManager == null) {
			return;
		}
		boolean isAffordable = petEventManager
				.getCurrencyManager()
				.isAffordable(itemBean);

		initializeForPurchaseableItem(builder,
				layout,
				iconBitmap,
				iconBitmap,
				petEventManager.getCurrencyManager().getFormattedBalance(itemBean.getCurrencyType()),
				isAffordable);
	}

	private void initializeForPurchaseableItem(final AlertDialog.Builder builder,
			View layout,
			Bitmap clinicBitmap,
			Bitmap balanceBitmap,
			String balance,
			boolean isAffordable) {
		TextView text;

		// Red is the default. The buy button is only added when the item is affordable, so an
		// unaffordable item offers cancel alone.
		int priceTextColor = INSUFFICIENT_FUNDS_TEXT_COLOR;

		// this color applies to the price portions of the Dialog
		if (isAffordable) {
			// if it's 'affordable' then we add the 'buy' button to
			// the UI
			priceTextColor = InventoryManager.THEME.DEFAULT.currencyFontColor;
			builder.setPositiveButton(R.string.buyItem,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							onPositiveButtonClick(dialog);
						}
					});
		}

		// price label
		text = (TextView) layout.findViewById(R.id.priceLabel);
		text.setTextColor(priceTextColor);

		// price text
		text = (TextView) layout.findViewById(R.id.price);
		text.setText(itemBean.getFormattedPrice());
		text.setTextSize(TEXT_SIZE);
		text.setTextColor(priceTextColor);

		// price and balance images
		ImageView image = (ImageView) layout.findViewById(R.id.priceImage);
		image.setImageBitmap(clinicBitmap);

		image = (ImageView) layout.findViewById(R.id.balanceImage);
		image.setImageBitmap(balanceBitmap);

		// balance label
		text = (TextView) layout.findViewById(R.id.balanceLabel);
		text.setTextSize(TEXT_SIZE);
		text.setTextColor(InventoryManager.THEME.DEFAULT.currencyFontColor);

		// balance text
		text = (TextView) layout.findViewById(R.id.balance);
		text.setText(balance);
		text.setTextSize(TEXT_SIZE);
		text.setTextColor(InventoryManager.THEME.DEFAULT.currencyFontColor);
	}

	private void onPositiveButtonClick(DialogInterface dialog) {
		// this is mostly a convenience to keep it all in one place inside
		// the PetEventManager
		PetEventManager petEventManager = PetEventManager.getInstance();
		if (petEventManager != null) {
			// The purchase event goes out before dismiss, so it reaches PetEventManager before
			// petView hears onDialogDismissed. With no manager, the dialog just closes with no
			// purchase.
			petEventManager.onShopInventoryItemPurchasedEvent(itemBean);
		}
		dialog.dismiss();
	}
}
