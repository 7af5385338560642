package com.galnorex.lite.pet.view.inventory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.galnorex.lite.pet.control.CurrencyBalanceManager;
import com.galnorex.lite.pet.view.DrawableManager;
import com.galnorex.lite.pet.view.components.RotateComponent;

/**
 * Draws a currency icon followed by the balance text. An optional title is right-aligned so it
 * ends where the icon starts.
 */
public class CurrencyViewManager extends DrawableManager {

	public Paint paint = null;
	public Paint titlePaint = null;

	public float yText = 0.0f;

	public float yIcon = 0.0f;

	private Bitmap currencyDrawable = null;
	private RotateComponent rotatingCurrencyDrawable = null;

	private CurrencyBalanceManager currencyManager = null;
	private float xText = 0.0f;
	private float xIcon = 0.0f;

	private InventoryManager.THEME currentTheme = InventoryManager.THEME.DEFAULT;

	private Rect validSurfaceRect = new Rect();
	private float density = 1.0f;

	//true if this manager is being used for the inventory view
	private boolean isPartOfInventory = false;

	private boolean supportsProgressMessages = false;

	private String titleString = null;

	//bounds saved by setBounds, used by realign
	private float boundsX = 0.0f;
	private float boundsY = 0.0f;
	private float boundsWidth = 0.0f;
	private float boundsHeight = 0.0f;

    public CurrencyViewManager(Context context, CurrencyBalanceManager currencyManager, boolean supportsProgressMessages){
        super(context);
        this.init(false, supportsProgressMessages, currencyManager);
    }

	public CurrencyViewManager(Context context, boolean isPartOfInventory, CurrencyBalanceManager currencyManager){
		super(context);
		this.init(isPartOfInventory, false, currencyManager);
	}

	private void init(boolean isPartOfInventory, boolean supportsProgressMessages, CurrencyBalanceManager currencyManager){
		this.isPartOfInventory = isPartOfInventory;
		this.supportsProgressMessages = supportsProgressMessages;
		this.currencyManager = currencyManager;

		paint = new Paint();
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.DEFAULT_BOLD);

		loadThemeResources();

		// loadThemeResources must run first, because the text size is taken from the icon height.
		paint.setTextSize(currencyDrawable.getHeight());
		setBounds(0.0f, 0.0f, 0.0f, 0.0f);
	}

	public void reload(CurrencyBalanceManager currencyManager){
		//set the new currency and re-init
		this.currencyManager = currencyManager;
		loadThemeResources();

		paint.setTextSize(currencyDrawable.getHeight());
		setBounds(0.0f, 0.0f, 0.0f, 0.0f);
	}

	private void setFontSizeMultiplier(float multiplier){
		paint.setTextSize(currencyDrawable.getHeight()*multiplier);
	}

	/////////////////////////////////////////////////
	// Public Methods                              //
	/////////////////////////////////////////////////

	public void draw(Canvas c){
		if(rotatingCurrencyDrawable == null){
			c.drawBitmap(currencyDrawable, xIcon, yIcon, paint);
		}
		else{
			rotatingCurrencyDrawable.draw(c);
		}
		c.drawText(currencyManager.balanceString, xText, yText, paint);

		if(titleString != null){
			c.drawText(titleString, xIcon, yText, titlePaint);
		}
	}

	public void updateTheme(InventoryManager.THEME theme){
		//if the theme has changed, update the theme values
		if(!currentTheme.equals(theme)){
			currentTheme = theme;
			// Positions and text size are left as they were; only colour and icon change.
			loadThemeResources();
			if(rotatingCurrencyDrawable != null){
				rotatingCurrencyDrawable.load(validSurfaceRect, density, xIcon, yIcon);
			}
		}
	}

	private void loadThemeResources(){
		int imageId = currentTheme.currencyIconId;

		switch(currencyManager.currencyType){
			case CREDITS:
				//set the text color
				paint.setColor(currentTheme.currencyFontColor);
				imageId = currentTheme.currencyIconId;
				break;
			case PREMIUM_CREDITS:
				//set the text color
				paint.setColor(currentTheme.premiumCurrencyFontColor);
				imageId = currentTheme.premiumCurrencyIconId;
				break;
			default:
				paint.setColor(currentTheme.currencyFontColor);
				imageId = currencyManager.currencyType.defaultIconId;
				break;
		}

		//cleanup previous instance
		recycle(currencyDrawable);

		//create the new bitmap
		currencyDrawable = loadBitmap(imageId, true);

		//create the associated rotating currency drawable
		if(isPartOfInventory || !supportsProgressMessages){
			//don't start rotating for inventory
		}
		else{
			// Only views outside the inventory that support progress messages get a rotating icon.
			// When it exists, draw uses it instead of the plain bitmap.
			rotatingCurrencyDrawable = new RotateComponent(context, currencyDrawable, null, 1.0f);
		}
	}

	public RectF getBounds(){
		//grab the string and get it's bounds
		String temp = currencyManager.balanceString;
		Rect rect = new Rect();
		paint.getTextBounds(temp, 0, temp.length(), rect);

		//bounds is just a function of the x/y coordinates, plus the drawable width and the text length
		return new RectF(xIcon, yIcon, xText + rect.width(), yIcon+currencyDrawable.getHeight());
	}

	//x,y,w,h describe the bounds that the currency view should be displayed in
	public void setBounds(float x, float y, float w, float h){
		xIcon = x;
		xText = x+currencyDrawable.getWidth();

		//measure the string to get the height (use a generic one that accounts for all variation of numbers - this will make sure consistent alignment)
		String temp = "0123456789";
		Rect rect = new Rect();
		// A string of all digits gives one height for any balance, so the baseline stays put as
		// the number changes.
		paint.getTextBounds(temp, 0, temp.length(), rect);

		// When the box is shorter than the icon and the view is outside the inventory, the icon's
		// top goes at y.
		if(h > currencyDrawable.getHeight() || isPartOfInventory){
			yIcon = y+((h-currencyDrawable.getHeight())/2.0f);
		}
		else{
			yIcon = y;
		}

		// The baseline centres the text box on the icon. An icon of 40 and text of 28 give yIcon +
		// 6 + 28 = yIcon + 34.
		yText = yIcon+((currencyDrawable.getHeight()-rect.height())/2.0f)+rect.height();

		if(rotatingCurrencyDrawable != null){
			rotatingCurrencyDrawable.load(validSurfaceRect, density, xIcon, yIcon);
		}
	}

	//x,y,w,h describe the bounds that the currency view should be displayed in, center if true, right aligned otherwise
	public void setBounds(float x, float y, float w, float h, boolean center){
		//save the coordinates for re-alignment
		boundsX = x;
		boundsY = y;
		boundsWidth = w;
		boundsHeight = h;

		//check if we need to scale the bitmap
		if(h < currencyDrawable.getHeight()){
			// The scaled icon replaces the old one until the theme reloads. For example, h 30 on a
			// 60 icon gives scale 0.5, and later calls with h at least 30 no longer rescale.
			float scale = h/currencyDrawable.getHeight();

			Bitmap temp = currencyDrawable;
			currencyDrawable = createScaledBitmap(currencyDrawable, scale, scale, true);
			recycle(temp);
			if(rotatingCurrencyDrawable != null){
				rotatingCurrencyDrawable = new RotateComponent(context, currencyDrawable, null, 1.0f);
			}
		}

		// This resets the 1.5 multiplier set by load or revalidate, so for an infinite balance
		// those must run after this.
		paint.setTextSize(currencyDrawable.getHeight());

		if(titlePaint != null){
			titlePaint.setTextSize(paint.getTextSize());
			titlePaint.setColor(paint.getColor());
		}

		xIcon = x;
		xText = x+currencyDrawable.getWidth();

		//grab the string and get it's bounds
		String temp = currencyManager.balanceString;
		Rect rect = new Rect();
		// Unlike the four-argument form, this measures the current balance, so alignment follows
		// its width. Call realign after the balance changes.
		paint.getTextBounds(temp, 0, temp.length(), rect);

		if(h > currencyDrawable.getHeight() || isPartOfInventory){
			yIcon = y+((h-currencyDrawable.getHeight())/2.0f);
		}
		else{
			yIcon = y;
		}

		yText = yIcon+((currencyDrawable.getHeight()-rect.height())/2.0f)+rect.height();

		if(rotatingCurrencyDrawable != null){
			rotatingCurrencyDrawable.load(validSurfaceRect, density, xIcon, yIcon);
		}

		//if center, center the resulting icon and text
		if(center){
			float length = currencyDrawable.getWidth()+rect.width();
			// With w 200, icon 40 and text 60, length is 100, so both move 50 when centred or 100
			// when right-anchored, ending at x + w. Content wider than w shifts left.
			xIcon += (w-length)/2.0f;
			xText += (w-length)/2.0f;
		}
		//otherwise, anchor to the right
		else{
			float length = currencyDrawable.getWidth()+rect.width();
			xIcon += (w-length);
			xText += (w-length);
		}
	}

	public void setTitle(int titleId){
		titleString = context.getString(titleId);

		if(titlePaint == null){
			titlePaint = new Paint();
			titlePaint.setTextAlign(Paint.Align.RIGHT);
			titlePaint.setAntiAlias(true);
			titlePaint.setTypeface(Typeface.DEFAULT_BOLD);
			titlePaint.setTextSize(paint.getTextSize());
		}

		// Title colour follows the balance colour on each call. Its size is set once here and kept
		// in step by the five-argument setBounds.
		titlePaint.setColor(paint.getColor());
	}

	//realigns based on the bounds previously used by setBounds (set center when calling setBounds)
	public void realign(boolean center){
		setBounds(boundsX, boundsY, boundsWidth, boundsHeight, center);
	}

	/////////////////////////////////////////////////
	// DrawableManager Inherited Methods            //
	/////////////////////////////////////////////////

	@Override
	public void load(Rect surfaceRect, float density){
		validSurfaceRect = surfaceRect;
		this.density = density;

		// Infinite balances get text 1.5 times the icon height.
		if(currencyManager.isInfinite()){
			setFontSizeMultiplier(1.5f);
		}
	}

	public void revalidate(){
		if(currencyManager.isInfinite()){
			setFontSizeMultiplier(1.5f);
		}
	}

	@Override
	public void destroy(){
		if(rotatingCurrencyDrawable != null){
			// When a rotating component exists, only it is destroyed. The icon bitmap is recycled
			// directly only otherwise.
			rotatingCurrencyDrawable.destroy();
		}
		else{
			recycle(currencyDrawable);
		}
	}

	/////////////////////////////////////////////////
	// Public Puchase Helpers                      //
	/////////////////////////////////////////////////

	//use to display a temporary progress message in place of the balance
	public void showProgressMessage(String balanceString){
		// This writes into the balance manager itself, so the message replaces the balance
		// wherever that string is drawn until it is set again.
		currencyManager.balanceString = balanceString;
		if(rotatingCurrencyDrawable != null){
			rotatingCurrencyDrawable.setRotating(true);
		}
	}

	public void setAlpha(int alpha){
		if(paint != null){
			// This paint also draws the plain icon, so the icon fades with the text.
			paint.setAlpha(alpha);
		}

		if(titlePaint != null){
			titlePaint.setAlpha(alpha);
		}
	}
}
