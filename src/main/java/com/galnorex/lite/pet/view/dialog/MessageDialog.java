package com.galnorex.lite.pet.view.dialog;

import static com.galnorex.lite.pet.view.inventory.InventoryManager.THEME.DEFAULT;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.CurrencyBalanceManager;
import com.galnorex.lite.pet.control.CurrencyManager.CURRENCY_TYPE;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.model.GrowthBean.InfoMessages;
import com.galnorex.lite.pet.model.items.ItemBean;
import com.galnorex.lite.pet.model.items.ItemBean.ItemTypes;
import com.galnorex.lite.pet.view.DrawableManager;
import com.galnorex.lite.pet.view.PetView;
import com.galnorex.lite.pet.view.components.ManagedBitmap;
import com.galnorex.lite.pet.view.components.ScalingButton;
import com.galnorex.lite.pet.view.components.ScalingButton.ALIGNMENT;
import com.galnorex.lite.pet.view.inventory.CurrencyViewManager;

public class MessageDialog extends DrawableManager{
	private static final int FADE_DURATION_FRAMES = 4;
	private static final int OVERLAY_ALPHA = 210;
	/**
	 * Integer division: 210/4 = 52 and 255/4 = 63, so four frames reach only 208 and 252, and the
	 * fifth frame clamps to 210 and 0xff. A full fade in or out therefore takes five drawn frames.
	 */
	private static final int alphaDelta = OVERLAY_ALPHA/FADE_DURATION_FRAMES;
	private static final int buttonAlphaDelta = 0xff/FADE_DURATION_FRAMES;
	private float density = 1f;
	private Rect surfaceRect = new Rect();
	private boolean isInitialized = false;
	private boolean showAds = false;

	private enum ANIMATE_STATE{HIDDEN, HIDE, SHOW, SHOWN}
	private enum LAYOUT{DESCRIPTION, SHOP_ITEM, IMAGE}
	private ANIMATE_STATE animateState = ANIMATE_STATE.HIDDEN;
	private Paint paint = new Paint();
	private TextPaint textPaint = new TextPaint();
	private Paint largeTextPaint = new Paint();
	private int alpha = 0;
	private int buttonAlpha = 0;
	private ScalingButton exitButton = null;
	private ScalingButton getButton = null;
	private boolean isGetButtonVisible = false;
	private Bitmap horizontalDivider = null;
	private Bitmap verticalDivider = null;
	private Bitmap verticalDividerSmall = null;
	/**
	 * Divider positions are computed in load from the surface and bitmap sizes. All other layout
	 * is measured from them.
	 */
	private float lDividerTarget = 0;
	private float rDividerTarget = 0;
	private float tDividerTarget = 0;
	private float bDividerTarget = 0;
	private float yTitleDivider = 0;
	private float xVerticalDividerSmall = 0;
	private float yVerticalDividerSmall = 0;
	
	private Bitmap iconBitmap = null;
	private float xIcon = 0;
	private float yIcon = 0;

	private PurchaseView purchaseView = null;
	private float xPurchaseDivider = 0;
	private float yPurchaseDivider = 0;

	private CurrencyViewManager currencyView = null;
	private Bitmap currencyViewDivider = null;
	private float xCurrencyDivider = 0;
	private float yCurrencyDivider = 0;
	private boolean isCurrencyVisible = false;

	private String titleString = "";
	private String messageString = "";
	private float xTitle = 0f;
	private float yTitle = 0f;
	private TextArea textArea = null;
	private InfoMessages currentMessage = null;
	
	private ImageButtonView imageButtonView = null;
	private ManagedBitmap imageBitmap = null;
	private Matrix imageMatrix = null;
	
	/**
	 * This holds an image waiting for the current dialog to finish hiding. It is cleared once it
	 * is shown.
	 */
	private Bitmap pendingBitmap = null;
	private InfoMessages pendingMessage = null;
	
	private PetView petView = null;
	private LAYOUT currentLayout = LAYOUT.DESCRIPTION;
	
	private Context activityContext = null;
	private class ImageButtonView{
		private ScalingButton shareButton = null;
		private ScalingButton saveButton = null;
		private float topBounds = 0;
		private float xButtonDivider = 0;
		private float yButtonDivider = 0;
		
		public void draw(Canvas c){
			shareButton.draw(c, paint);
			saveButton.draw(c, paint);
			c.drawBitmap(horizontalDivider, xButtonDivider, yButtonDivider, paint);
		}
		
		/*
		 * handle touch event, return true if event was handled
		 */
		public boolean onTouchEvent(MotionEvent event){
			boolean isConsumed = false;
			
			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_UP:
				if(shareButton != null){
					if(shareButton.onTouchEvent(event)){
						saveAndShareImage(true);
						isConsumed = true;
						// This break leaves the switch, so a touch taken by the share button is
						// never passed to the save button.
						break;
					}
				}
				if(saveButton != null){
					if(saveButton.onTouchEvent(event)){
						saveAndShareImage(false);
						isConsumed = true;
					}
				}
			}
			
			return isConsumed;
		}
		
		/*
		 * save image to storage
		 */
		public synchronized void saveAndShareImage(boolean share){
			// Saving or sharing an image closes the dialog, and the dismiss callback runs when the
			// fade ends.
			ImageShareHandler ish = new ImageShareHandler(activityContext, petView);
			ish.saveAndShareImage(imageBitmap,share);
			
			//hide dialog after click
			setVisible(false);		}
		
		public float getTopBounds(){
			return topBounds;
		}
		
		/*
		 * load reusable items
		 */
		public void load(){
			//create buttons
			shareButton = new ScalingButton(context, R.drawable.dialog_share);
			saveButton = new ScalingButton(context, R.drawable.dialog_save);
			
			float l = verticalDivider.getWidth();
			float r = rDividerTarget;
			float xCenter = surfaceRect.right/2f;
		
			float b = bDividerTarget;
			// The buttons sit on the bottom divider, and their top edge sets the bound the image
			// must stay above.
			float t = b - shareButton.getHeight();
			
			//place save/share buttons
			shareButton.load(surfaceRect, density, l + ((xCenter - l)/2), t + shareButton.getHeight()/2f, ALIGNMENT.CENTER);
			saveButton.load(surfaceRect,density, xCenter + ((r-xCenter)/2), t + saveButton.getHeight()/2f, ALIGNMENT.CENTER);
			
			//place divider
			xButtonDivider = lDividerTarget;
			yButtonDivider = t - horizontalDivider.getHeight();
			topBounds = yButtonDivider;
		}
		
		/*
		 * free button resources
		 */
		public void destroy(){
			// This clears the outer dialog's isInitialized, so show, touch and key handling stay
			// off until load runs again.
			isInitialized = false;

			if(shareButton != null){
				shareButton.destroy();
				shareButton = null;
			}
				
			if(saveButton != null){
				saveButton.destroy();
				saveButton = null;
			}
		}
	}
	

	public MessageDialog(Context context, Context activityContext, PetView petView) {
		super(context);
		this.activityContext = activityContext;
		this.petView = petView;
		paint.setFilterBitmap(true);
		paint.setAntiAlias(true);
		largeTextPaint.setTextAlign(Align.LEFT);
		largeTextPaint.setAntiAlias(true);

		largeTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
		largeTextPaint.setColor(DEFAULT.currencyFontColor);
		
		textPaint.setTextAlign(Align.LEFT);
		textPaint.setAntiAlias(true);
		textPaint.setColor(DEFAULT.currencyFontColor);

		textArea = new TextArea();
	}

	
	public void draw(Canvas c) {
		// Whenever the state is not HIDDEN, exitButton, iconBitmap and the dividers must be
		// loaded. The overlay is drawn first so the content stays at full strength above it.
		if(animateState != ANIMATE_STATE.HIDDEN){
			c.drawARGB(alpha, 0, 0, 0);
			exitButton.draw(c, paint);
			c.drawBitmap(iconBitmap, xIcon, yIcon, paint);

			switch(currentLayout){
			case SHOP_ITEM:
				purchaseView.draw(c);
				c.drawBitmap(verticalDivider, xPurchaseDivider, yPurchaseDivider, paint);
				//get button
				drawGetButton(c);
				drawCurrencyView(c);
				break;
			case IMAGE:
				c.drawBitmap(imageBitmap.bitmap, imageMatrix, paint);
				imageButtonView.draw(c);
				break;
			}

			//draw horizontal divider
			c.drawBitmap(horizontalDivider, lDividerTarget, 0, paint);
			c.drawBitmap(horizontalDivider, lDividerTarget, yTitleDivider, paint);
			
			c.drawBitmap(verticalDivider, 0, tDividerTarget, paint);
			c.drawBitmap(horizontalDivider, lDividerTarget, bDividerTarget, paint);

			//draw vertical divider
			c.drawBitmap(verticalDivider, rDividerTarget, tDividerTarget, paint);
			
			//draw text
			c.drawText(titleString, xTitle, yTitle, largeTextPaint);

			textArea.draw(c);
			
			// The fade only advances when a frame is drawn. If draw stops being called, SHOW or
			// HIDE never reaches SHOWN or HIDDEN, and touches and keys stay ignored.
			animateFrame();
		}
	}

	
	/*
	 * draw currency view
	 */
	private void drawCurrencyView(Canvas c){
		if(isCurrencyVisible){
			currencyView.draw(c);
			c.drawBitmap(currencyViewDivider, xCurrencyDivider, yCurrencyDivider, paint);
		}
	}
	
	/*
	 * draw get button
	 */
	private void drawGetButton(Canvas c){
		if(isGetButtonVisible){
			c.drawBitmap(verticalDividerSmall, xVerticalDividerSmall, yVerticalDividerSmall, paint);
			getButton.draw(c, paint);
		}
	}
	
	/*
	 * fade out/in on show/hide
	 */
	private void animateFrame(){
		switch(animateState){
		case HIDE:
			//decrement
			alpha -= alphaDelta;
			buttonAlpha -= buttonAlphaDelta;
			
			if(buttonAlpha <= 0){
				buttonAlpha = 0;
			}

			if(alpha <= 0){
				//done hiding
				alpha = 0;
				buttonAlpha = 0;
				// HIDDEN must be set before showPendingImageMessage runs below, because
				// show(Bitmap, ...) would otherwise see the dialog as still visible and queue the
				// image again instead of showing it.
				animateState = ANIMATE_STATE.HIDDEN;
				//turn off interstitial
				petView.setAdsVisible(false, DEFAULT);
				//free message specific bitmaps
				freeNonReusables();
				
				//handle dismiss message
				if(currentMessage != null){
					petView.onDialogDismissed(currentMessage);
					currentMessage = null;
				}
				
				//show pending image message
				showPendingImageMessage();
			}

			// This runs after any pending image has started showing. Both leave the paints at
			// alpha 0.
			updatePaintAlpha(buttonAlpha);
			break;
		case SHOW:
			//increment
			alpha += alphaDelta;
			buttonAlpha += buttonAlphaDelta;
			
			if(buttonAlpha >= 0xff){
				buttonAlpha = 0xff;
			}
			
			if(alpha >= OVERLAY_ALPHA){
				alpha = OVERLAY_ALPHA;
				buttonAlpha = 0xff;
				
				//show interstitial if visible
				if(showAds){
					petView.setAdsVisible(true, DEFAULT);
				}
				
				//done showing
				animateState = ANIMATE_STATE.SHOWN;
			}

			updatePaintAlpha(buttonAlpha);
			break;
		}
	}

	/*
	 * non reusable resources
	 */
	private void freeNonReusables(){
		//free image bitmap
		if(imageBitmap != null){
			imageBitmap.free();
			imageBitmap = null;
		}

		//free icon
		recycle(iconBitmap);
	}

	/*
	 * update paint objects with alpha
	 */
	private void updatePaintAlpha(int newAlpha){
		paint.setAlpha(newAlpha);
		textPaint.setAlpha(newAlpha);
		largeTextPaint.setAlpha(newAlpha);
		
		//text area
		if(textArea != null){
			textArea.reduceAlpha(newAlpha);
		}
		
		//purchase
		if(purchaseView != null){
			purchaseView.setAlpha(newAlpha);
		}
		
		//currency view
		if(currencyView != null){
			currencyView.setAlpha(newAlpha);
		}
	}

	@Override
	public synchronized void load(Rect validSurfaceRect, float density) {
		this.surfaceRect = validSurfaceRect;
		this.density = density;
		horizontalDivider = loadBitmap(R.drawable.horizontal_divider, false);
		verticalDivider = loadBitmap(R.drawable.vertical_divider, false);

		if(horizontalDivider.getWidth() < validSurfaceRect.width()){
			// The divider is stretched only when it is narrower than the surface. Example: a width
			// of 800 gives a scale of 800/480 ≈ 1.67.
			float scale = (float)validSurfaceRect.width()/480f;
			horizontalDivider = createScaledBitmap(horizontalDivider, scale, 1);
		}

		if(verticalDivider.getHeight() < validSurfaceRect.height()){
			float scale = (float)validSurfaceRect.height()/345f;
			verticalDivider = createScaledBitmap(verticalDivider, 1, scale);
		}


		// These are int operands, so the halves are truncated: a 801 px surface with an 800 px
		// divider gives 0.
		lDividerTarget = (validSurfaceRect.width() - horizontalDivider.getWidth())/2;
		tDividerTarget = (validSurfaceRect.height() - verticalDivider.getHeight())/2;
		rDividerTarget = validSurfaceRect.width() - verticalDivider.getWidth();
		bDividerTarget = validSurfaceRect.height() - horizontalDivider.getHeight();
		//x and y set when exit button is loaded

		exitButton = new ScalingButton(context, R.drawable.dialog_exit);
		exitButton.load(validSurfaceRect, density, 
				validSurfaceRect.right - verticalDivider.getWidth(),
				horizontalDivider.getHeight());

		// The title band lies between the top divider and this line, and its height equals the
		// exit button's.
		yTitleDivider = horizontalDivider.getHeight() + exitButton.getHeight();
		
		initTitlePaint();
		
		
		isInitialized = true;
	}

	/*
	 * ontouch event
	 * return true event was handled
	 */
	public boolean onTouchEvent(MotionEvent event) {
		boolean isConsumed = false;
		
		// While the dialog is SHOWN, every touch is reported as consumed, even one that hits
		// nothing, so nothing beneath it receives input. While it is fading, no touch is consumed.
		if(isInitialized && animateState == ANIMATE_STATE.SHOWN){
			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				// Tapping exit only starts the HIDE fade. The layout switch below still gets this
				// same DOWN event.
				if(exitButton != null && exitButton.onTouchEvent(event)){
					//hide dialog, user clicked on exit button
					setVisible(false);
				}
				else if(textArea != null){
					textArea.onTouchEvent(event);
				}

				switch(currentLayout){
				case SHOP_ITEM:
					if(purchaseView != null && purchaseView.onTouchEvent(event)){
						//user clicked on purchase view
					}
					else if(isGetButtonVisible){
						//get button clicked
						if(getButton != null && getButton.onTouchEvent(event)){
							//hide dialog, user clicked on get button
							setVisible(false);
							//take user to purchase screen
							petView.inventoryRequestOccured(ItemTypes.CURRENCY);
						}
					}
					break;
				case IMAGE:
					if(imageButtonView != null){
						imageButtonView.onTouchEvent(event);
					}
					break;
				}
			
				break;
			case MotionEvent.ACTION_UP:
				//just forward touch event to each module
				if(exitButton != null){
					exitButton.onTouchEvent(event);
				}
				if(textArea != null){
					textArea.onTouchEvent(event);
				}
				
				switch(currentLayout){
				case SHOP_ITEM:
					if(purchaseView != null){
						purchaseView.onTouchEvent(event);
					}
					if(isGetButtonVisible && getButton != null){
						getButton.onTouchEvent(event);
					}
					break;
				case IMAGE:
					if(imageButtonView != null){
						imageButtonView.onTouchEvent(event);
					}
					break;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if(textArea != null){
					textArea.onTouchEvent(event);
				}
				break;
			}
			isConsumed = true;
		}

		return isConsumed;
	}
	
	/**
	 * Showing resets every paint to transparent before fading in. Hiding an already HIDDEN dialog
	 * does nothing, so repeated hide calls are harmless.
	 */
	private void setVisible(boolean isVisible){
		if(isVisible){
			updatePaintAlpha(0);
			animateState = ANIMATE_STATE.SHOW;
		}
		else if(animateState != ANIMATE_STATE.HIDDEN){
			animateState = ANIMATE_STATE.HIDE;
		}
	}
	
	public void hide(){
		setVisible(false);
	}
	
	/*
	 * fade in dialog for a shop item
	 */
	public synchronized void show(ItemBean itemBean){
		if(isInitialized && animateState == ANIMATE_STATE.HIDDEN && itemBean != null){
			try{
				//set text
				this.titleString = context.getResources().getString(itemBean.getTitleId());
				this.messageString = context.getResources().getString(itemBean.getDescriptionId());

				//show get button?
				if(itemBean.getCurrencyType() == CURRENCY_TYPE.PREMIUM_CREDITS){
					loadGetButton();
					isGetButtonVisible = true;
				}
				else{
					isGetButtonVisible = false;
				}
				
				//update the current icon
				updateIcon(itemBean.getDrawableId());

				//update purchase view
				float leftOffset = updateShopView(itemBean);

				//update currency view
				float textBottom = 0;
				// With no price there is no currency view, so the text may run down to the middle
				// of the bottom divider.
				if(itemBean.getPrice() > 0){
					textBottom = updateCurrencyView(itemBean, leftOffset);
				}
				else{		
					//center as much as possible if no currency view
					textBottom = bDividerTarget + horizontalDivider.getHeight()/2f;
					isCurrencyVisible = false;
				}


				if(itemBean.getCurrencyType() == CURRENCY_TYPE.NOT_FOR_SALE){
					//update text with description layout
					update(LAYOUT.DESCRIPTION, verticalDivider.getWidth(), bDividerTarget + horizontalDivider.getHeight()/2f);
				}
				else{
					//update with shop layout
					update(LAYOUT.SHOP_ITEM, leftOffset, textBottom);
				}

				
				//update title font size
				updateTitlePaint();
				
				//show it and set its visibility to true for click
				setVisible(true);
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/*
	 * fade in dialog for an info message
	 */
	public synchronized boolean show(InfoMessages message){
		// This returns false only when the dialog is not loaded or is not fully hidden. In that
		// case the message is not kept.
		boolean shown = true;
		
		if(isInitialized && animateState == ANIMATE_STATE.HIDDEN){
			try{
				currentMessage = message;
				
				this.titleString = context.getResources().getString(message.titleId);
				this.messageString = context.getResources().getString(message.descriptionId);

				//update the current icon
				updateIcon(message.iconId);

				//full screen for message without purchase view
				update(LAYOUT.DESCRIPTION, verticalDivider.getWidth(), bDividerTarget + horizontalDivider.getHeight()/2f);

				
				//update title font size
				updateTitlePaint();
				
				//show it and set its visibility to true for click
				setVisible(true);
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
		else{
			shown = false;
		}
		
		return shown;
	}
	
	/*
	 * show message stored in show pending bitmap
	 */
	private void showPendingImageMessage(){
		if(pendingBitmap != null){
			// Both fields are cleared before show() so it does not requeue this same image.
			Bitmap b = pendingBitmap;
			InfoMessages im = pendingMessage;
			pendingBitmap = null;
			pendingMessage = null;
			show(b, im);
		}
	}
	
	/*
	 * show image dialog
	 */
	public synchronized void show(Bitmap bitmap, InfoMessages message){
		if(isInitialized && bitmap != null){
			// While the dialog is visible, the image is kept as pending and a hide is started. It
			// opens once the fade-out finishes. A later call before then replaces the earlier
			// pending image and message.
			if(animateState != ANIMATE_STATE.HIDDEN){
				//save bitmap and it will show when hidden
				pendingBitmap = bitmap;
				pendingMessage = message;
				//hide dialog
				hide();
			}
			else{
				try{
					if(imageBitmap != null){
						//destroy previous bitmap
						imageBitmap.destroy();
					}
	
					//store current bitmap
					imageBitmap = new ManagedBitmap(bitmap);
	
					if(imageMatrix == null){
						imageMatrix = new Matrix();
					}
	
					//default icon and no description defaults
					int iconId = R.drawable.icon;
	
					if(message == null){
						currentMessage = null;
						//use capture layout
						this.titleString = context.getResources().getString(R.string.captureTitle);
						this.messageString = "";
					}
					else{
						currentMessage = message;
						this.titleString = context.getResources().getString(message.titleId);
						this.messageString = context.getResources().getString(message.descriptionId);
						iconId = message.iconId;
					}
	
					//update the current icon
					updateIcon(iconId);
	
					//load image view buttons for current screen
					loadImageViewButtons();
	
					//scale image to fit into dialog boundary
					imageMatrix.reset();
	
					//match width or height depending on scale
					float h = imageButtonView.getTopBounds() - yTitleDivider - horizontalDivider.getHeight();
					float w = rDividerTarget - verticalDivider.getWidth();
	
					float lText = 0;
					
					//is it a full message 
					if(message != null){
						// For a message, the image takes only the left half of the screen and the
						// text starts at the screen's centre.
						w = surfaceRect.right/2f - verticalDivider.getWidth();
						//move left
						lText = surfaceRect.right/2f;
					}
	
					float sx = w/(float)imageBitmap.bitmap.getWidth();
					float sy = h/(float)imageBitmap.bitmap.getHeight();
	
					float scale = 1f;
	
					// The smaller ratio is used on both axes so the whole image fits and keeps its
					// aspect. Example: a 400x300 area and an 800x400 bitmap give sx 0.5 and sy
					// 0.75. The scale is 0.5, the image draws at 400x200, and it is offset
					// (300-200)/2 = 50 down.
					if(sx < sy){
						//match width
						scale = sx;
					}
					else{
						//match height
						scale = sy;
					}
					
					//first scale then translate
					imageMatrix.setScale(scale, scale);
					//center in screen
					imageMatrix.postTranslate(verticalDivider.getWidth() + ((w - (imageBitmap.bitmap.getWidth() * scale))/2), 
							yTitleDivider + horizontalDivider.getHeight() + ((h - (imageBitmap.bitmap.getHeight() * scale))/2));
	
					//update with image layout
					update(LAYOUT.IMAGE, lText, imageButtonView.getTopBounds() + horizontalDivider.getHeight()/2f);
					//update title font size
					updateTitlePaint();
	
					//show it and set its visibility to true for click
					setVisible(true);
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}


	/*
	 * a button for user to get premium credits
	 */
	private void loadGetButton(){
		// The button and its small divider are loaded once and kept across shows. They sit just
		// left of the exit button, so the exit button must already be loaded.
		if(getButton == null && verticalDividerSmall == null){
			verticalDividerSmall = loadBitmap(R.drawable.vertical_divider_small);
			xVerticalDividerSmall = exitButton.getX() - verticalDividerSmall.getWidth();
			yVerticalDividerSmall = yTitleDivider + horizontalDivider.getHeight()/2f - verticalDividerSmall.getHeight();
			
			getButton = new ScalingButton(context, R.drawable.dialog_get_button);
			getButton.load(surfaceRect, density, 
					xVerticalDividerSmall,
					horizontalDivider.getHeight() + (yTitleDivider - horizontalDivider.getHeight())/2,
					ALIGNMENT.CENTER_RIGHT);
		}
	}
	
	/*
	 * image view buttons
	 */
	private void loadImageViewButtons(){
		if(imageButtonView == null){
			imageButtonView = new ImageButtonView();
			imageButtonView.load();
		}
	}

	/*
	 * load initial title font size
	 */
	private void initTitlePaint(){
		//default
		largeTextPaint.setTextSize(0.5f*exitButton.getHeight());
	}
	
	/*
	 * update title paint text size to fit between icon and exit button
	 */
	private void updateTitlePaint(){
		//reset text size
		initTitlePaint();
		//check if text fits within bounds
		Rect titleBounds = new Rect();
		largeTextPaint.getTextBounds(titleString, 0, titleString.length(), titleBounds);
		float padding = 4*density;
		//max available text area from right
		float r = exitButton.getX() - padding;
		
		if(isGetButtonVisible && currentLayout == LAYOUT.SHOP_ITEM){
			r = getButton.getX() - padding;
		}
		
		float maxWidth = r - xIcon - iconBitmap.getWidth();
		
		if(titleBounds.width() > maxWidth){
			//resize 
			float ratio = maxWidth/titleBounds.width();
			largeTextPaint.setTextSize(0.5f*exitButton.getHeight() * ratio);
		}
	}
	

	
	/*
	 * return top of the divider above the currency view
	 */
	private float updateCurrencyView(ItemBean itemBean, float leftOffset){
		//current item
		CurrencyBalanceManager balanceManager = null;
		
		switch(itemBean.getCurrencyType()){
		// CREDITS and FREE share the credits balance. Any other type gets a new manager holding a
		// snapshot of its current balance.
		case CREDITS:
		case FREE:
			balanceManager = PetEventManager.getInstance().getCurrencyManager().getCreditsBalanceManager();
			break;
		case PREMIUM_CREDITS:
			balanceManager = PetEventManager.getInstance().getCurrencyManager().getPremiumCredisBalanceManager();
			break;
		default:
			balanceManager = new CurrencyBalanceManager(itemBean.getCurrencyType());
			balanceManager.setBalance(PetEventManager.getInstance().getCurrencyManager().getBalance(itemBean.getCurrencyType()));
			break;
		}
		
		//currency view should show current items price
		if(currencyView == null){
			currencyView = new CurrencyViewManager(context, true, balanceManager);
			currencyView.load(surfaceRect, density);
			currencyView.setTitle(R.string.currency_you_have);
		}
		else{
			currencyView.reload(balanceManager);
		}
		
		//update bounds for bottom right area
		float height = 18f*density;
		currencyView.setBounds(leftOffset, surfaceRect.bottom - horizontalDivider.getHeight() - height, rDividerTarget - leftOffset, height, false);
		
		//load currency divider
		loadCurrencyViewDivider(leftOffset - verticalDivider.getWidth()/2f, rDividerTarget + verticalDivider.getWidth()/2f);
		//update divider location above currency view
		yCurrencyDivider = currencyView.getBounds().top - currencyViewDivider.getHeight() - 1f*(density);
		xCurrencyDivider = ((rDividerTarget - leftOffset)/2 + leftOffset) - currencyViewDivider.getWidth()/2f;

		isCurrencyVisible = true;
		
		// The divider's top becomes the bottom limit for the description text.
		return yCurrencyDivider;
	}

	/*
	 * update icon location and bitmap
	 */
	private void updateIcon(int bitmapId){
		//destroy previous
		Bitmap previousBitmap = iconBitmap;
		//load new item icon
		iconBitmap = loadScaledBitmap(context, bitmapId, true, exitButton.getHeight());
		//previous bitmap recycle
		DrawableManager.recycle(previousBitmap);

		//update location
		xIcon = verticalDivider.getWidth();
		yIcon = horizontalDivider.getHeight();
	}
	
	private void update(LAYOUT layout, float leftOffset, float bottomOffset){
		currentLayout = layout;
		
		//text area below icon area
		RectF textAreaBounds = new RectF();
		textAreaBounds.left = leftOffset;
		textAreaBounds.top = yTitleDivider + horizontalDivider.getHeight()/2f;
		textAreaBounds.right = rDividerTarget;
		textAreaBounds.bottom = bottomOffset;
		
		//get title box
		Rect textBounds = new Rect();
		largeTextPaint.getTextBounds(titleString, 0, titleString.length(), textBounds);

		
		//update title location
		xTitle = xIcon + iconBitmap.getWidth() + 3f*density;
		//center vertically
		yTitle = (horizontalDivider.getHeight() + textBounds.height() + 
				((yTitleDivider - horizontalDivider.getHeight() - textBounds.height())/2));

		float xScale = (float)surfaceRect.width()/480f;
		// Body text scales with the surface width, e.g. 720 px wide gives 18 × 1.5 = 27.
		textPaint.setTextSize(18f * xScale);

		textArea.load(density, messageString, textPaint, textAreaBounds, verticalDivider.getWidth()/4f, -horizontalDivider.getHeight()/2f);
	
		// Ads are allowed only in the description layout, and only when the space left below the
		// text is at least the ad view's height.
		if(currentLayout == LAYOUT.DESCRIPTION){
			//show ads only if they fit below the text
			float space = surfaceRect.bottom - textArea.getBottom();
			
			if(space >= petView.getAdViewGroupHeight()){
				showAds = true;
			}
			else{
				showAds = false;
			}
		}
		else{
			showAds = false;
		}
	}
	
	/*
	 * horizontal divider which goes between currency and purchase view
	 */
	private void loadCurrencyViewDivider(float left, float right){
		// The divider's width is fixed by the first call. Later, different left offsets do not
		// resize it.
		if(currencyViewDivider == null){
			currencyViewDivider = loadBitmapScaledToWidth(R.drawable.horizontal_divider_thin, right - left);
		}
	}
	
	/*
	 * load shop view
	 */
	private float updateShopView(ItemBean itemBean){
		// The purchase view is created once, covering the left half between the title divider and
		// the bottom divider. Later calls only update the item.
		if(purchaseView == null){
			//view bounds used to place items in left half of the dialog
			RectF bounds = new RectF();
			bounds.left = verticalDivider.getWidth()/2f;
			//just below title area which is the top of the vertical divider
			bounds.top = yTitleDivider + horizontalDivider.getHeight()/2f;
			//middle of the screen
			bounds.right = surfaceRect.width()/2f;

			bounds.bottom = bDividerTarget + horizontalDivider.getHeight()/2f;
			purchaseView = new PurchaseView(context, this);
			purchaseView.load(surfaceRect, bounds, density);
			yPurchaseDivider = yTitleDivider;
		}

		//update current item
		float offset = purchaseView.update(itemBean);
		xPurchaseDivider = offset - verticalDivider.getWidth()/2f;
		
		//inset by half the vertical divider size
		return (verticalDivider.getWidth()/2f) + offset;
	}


	public boolean onKeyDown(int keyCode) {
		boolean consumed = false;

		if(isInitialized && animateState == ANIMATE_STATE.SHOWN){
			switch(keyCode){
			// Back is consumed only while SHOWN. DPAD scrolling is forwarded to the text area but
			// still reported as not consumed.
			case KeyEvent.KEYCODE_BACK:
				//hide dialog
				setVisible(false);
				consumed = true;
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if(textArea != null){
					textArea.onKeyDown(keyCode);
				}
				break;
			}
		}

		return consumed;
	}

	@Override
	public void destroy() {
		activityContext = null;
		//all resources if they exist within bounds of game

		if(exitButton != null){
			exitButton.destroy();
			exitButton = null;
		}

		if(getButton != null){
			getButton.destroy();
			getButton = null;
		}

		DrawableManager.recycle(horizontalDivider);
		horizontalDivider = null;

		DrawableManager.recycle(verticalDivider);
		verticalDivider = null;

		DrawableManager.recycle(verticalDividerSmall);
		verticalDividerSmall = null;

		DrawableManager.recycle(currencyViewDivider);
		currencyViewDivider = null;

		if(purchaseView != null){
			purchaseView.destroy();
			purchaseView = null;
		}

		if(currencyView != null){
			currencyView.destroy();
			currencyView = null;
		}

		if(imageButtonView != null){
			imageButtonView.destroy();
			imageButtonView = null;
		}

		freeNonReusables();
		
		if(imageBitmap != null){
			imageBitmap.destroy();
			imageBitmap = null;
		}
		
		DrawableManager.recycle(pendingBitmap);
		pendingBitmap = null;
	}

}
