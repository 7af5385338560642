/*
 * Draws a burrow interior as two layers around whatever a scene draws in between: drawBG paints
 * the tunnel, its fade-out strip, the back wall, optional pictures and an exit button, and drawFG
 * paints the front wall, corner fills and stalactites and stalagmites on top. load must run before
 * either draw call, because it loads every bitmap and works out all positions and rects from the
 * surface size and density. The layout enum supplies the decoration, tunnel and picture offsets in
 * a 480 by 320 design space, which load multiplies by per-axis scale factors. Touches on the exit
 * button ask the scene manager to exit, and destroy recycles the bitmaps and the button.
 */
package com.galnorex.lite.pet.view.environment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.view.DrawableManager;
import com.galnorex.lite.pet.view.components.ToggleButton;
import com.galnorex.lite.pet.view.environment.scenes.AbstractBurrowSceneManager;

public class BurrowManager extends DrawableManager {
	// bg and fg images
	public static final float FLOOR_HEIGHT = 5;
	/**
	 * BG_COLOR is the opaque fill for the corner paths in drawFG; BG_COLOR_TRANSPARENT has the
	 * same RGB with zero alpha.
	 */
	public static final int BG_COLOR = 0xFF3F2500;
	public static final int BG_COLOR_TRANSPARENT = 0x003F2500;
	/**
	 * Static, so it is shared by all instances: load sets it to the loaded background width, and
	 * getTunnelXAnchor fills it from the resource dimensions only while it is still zero or less.
	 */
	private static float bgWidth = 0;

	private Bitmap bgBitmap = null; // background
	private Bitmap fgTopLeft = null;
	private Bitmap fgTopRight = null;
	private Bitmap fgBitmap = null;
	private Bitmap tunnelBitmap = null; // tunnel

	private Bitmap tunnelFgLeft = null;
	private Bitmap tunnelFgRight = null; // tunnel frame edge corners
	private Bitmap tunnelFadeoutBitmap = null; // fadeout above tunnel

	private ToggleButton exitButton = null;

	// drawing
	private Paint paint = new Paint();
	private Paint ditheredPaint = new Paint();

	// x,y coordinates for drawing and clipping
	private float xBg = 0, yBg = 0;
	private float xTunnel = 0, yTunnel = 0;
	private float xTunnelFadeout = 0, yTunnelFadeout = 0;
	private float xTunnelFgLeft = 0, yTunnelFgLeft = 0;
	private float xTunnelFgRight = 0, yTunnelFgRight = 0;
	private float xFg = 0, yFg = 0;
	private float xFgTopLeft = 0, yFgTopLeft = 0;
	private float xFgTopRight = 0, yFgTopRight = 0;

	// stalactites and stalagmites
	private float xStalagmiteS = 0, yStalagmiteS = 0;
	private float xStalagmiteM = 0, yStalagmiteM = 0;
	private float xStalagmiteL = 0, yStalagmiteL = 0;
	private float xStalactiteS = 0, yStalactiteS = 0;
	private float xStalactiteL = 0, yStalactiteL = 0;

	// pictures
	private float xPicture0 = 0;
	private float yPicture0 = 0;
	private float xPicture1 = 0;
	private float yPicture1 = 0;

	// clipping
	private float xLeftMostCoordinate = 0;

	// decorative bitmaps
	private Bitmap stalagmiteSmall = null;
	private Bitmap stalagmiteMedium = null;
	private Bitmap stalagmiteLarge = null;
	private Bitmap stalactiteSmall = null;
	private Bitmap stalactiteLarge = null;

	/**
	 * Picks the offsets used by load and loadPictures; the constructor overwrites this default.
	 */
	private BURROW_LAYOUT layout = BURROW_LAYOUT.LAYOUT_FARM_BURROW;

	// rects and paths
	public Rect clipRect = new Rect();
	/**
	 * A thin strip near the bottom of the back wall, between the front wall's inner edges; see
	 * load for its numbers.
	 */
	public Rect floorRect = new Rect();
	public RectF tunnelRect = new RectF();
	private Path fgLeftClipPath = new Path();
	private Path fgRightClipPath = new Path();

	private AbstractBurrowSceneManager sceneManager = null;
	private Bitmap picture0 = null;
	private Bitmap picture1 = null;

	public BurrowManager(Context context, AbstractBurrowSceneManager absm,
			BURROW_LAYOUT pLayout) {
		super(context);
		this.layout = pLayout;
		this.sceneManager = absm;
		this.paint.setColor(BG_COLOR);
		this.ditheredPaint.setDither(true);
	}

	/**
	 * Pass false while a transition is running so the fade-out strip above the tunnel is drawn
	 * too. Later draws cover earlier ones, so the pictures and exit button sit over the back wall.
	 */
	public void drawBG(Canvas c, boolean isTransitionFinished) {
		if (isTransitionFinished == false) {
			c.drawBitmap(tunnelFadeoutBitmap, xTunnelFadeout, yTunnelFadeout,
					ditheredPaint);
		}
		c.drawBitmap(tunnelBitmap, xTunnel, yTunnel, ditheredPaint);
		c.drawBitmap(bgBitmap, xBg, yBg, ditheredPaint);
		if (picture0 != null)
			c.drawBitmap(picture0, xPicture0, yPicture0, paint);
		if (picture1 != null)
			c.drawBitmap(picture1, xPicture1, yPicture1, paint);
		this.exitButton.draw(c, ditheredPaint);

	}

	/**
	 * The two corner paths are filled with BG_COLOR first so the front-wall bitmap and decorations
	 * drawn after them land on top.
	 */
	public void drawFG(Canvas c) {
		c.drawPath(fgLeftClipPath, paint);
		c.drawPath(fgRightClipPath, paint);
		c.drawBitmap(fgBitmap, xFg, yFg, ditheredPaint);
		c.drawBitmap(stalactiteSmall, xStalactiteS, yStalactiteS, paint);
		c.drawBitmap(stalactiteLarge, xStalactiteL, yStalactiteL, paint);
		c.drawBitmap(stalagmiteSmall, xStalagmiteS, yStalagmiteS, paint);
		c.drawBitmap(stalagmiteMedium, xStalagmiteM, yStalagmiteM, paint);
		c.drawBitmap(stalagmiteLarge, xStalagmiteL, yStalagmiteL, paint);
		c.drawBitmap(tunnelFgLeft, xTunnelFgLeft, yTunnelFgLeft, paint);
		c.drawBitmap(tunnelFgRight, xTunnelFgRight, yTunnelFgRight, paint);
		c.drawBitmap(fgTopLeft, xFgTopLeft, yFgTopLeft, paint);
		c.drawBitmap(fgTopRight, xFgTopRight, yFgTopRight, paint);

	}

	/**
	 * Computes every position from the surface, so a new surface size needs a new call. In the
	 * exact 480-wide branch bitmaps load unscaled and both dp factors stay equal to density.
	 * Otherwise xScale and yScale stretch the 480 by 320 design onto the surface, and the dp
	 * factors become density times each scale, which reduces to width/480 and height/320. For
	 * example, an 800 by 480 surface at density 1.5 gives xScale 800/720 and xScaleDp about 1.667,
	 * and gives yScaleDp 1.5.
	 */
	@Override
	public void load(Rect validSurfaceRect, float density) {
		// set up the local screen pitch modifiers
		float xScaleDp = density;
		float yScaleDp = density;
		// load and save the bitmaps
		if (validSurfaceRect.width() == 480) {
			this.fgBitmap = this.loadBitmap(R.drawable.burrow_fg);
			this.fgTopLeft = this.loadBitmap(R.drawable.burrow_fg_top_left);
			this.fgTopRight = this.loadBitmap(R.drawable.burrow_fg_top_right);
			this.bgBitmap = this.loadBitmap(R.drawable.burrow_bg);
			this.tunnelBitmap = this.loadBitmap(R.drawable.burrow_tunnel);
			this.tunnelFgLeft = this
					.loadBitmap(R.drawable.burrow_tunnel_fg_l);
			this.tunnelFgRight = this
					.loadBitmap(R.drawable.burrow_tunnel_fg_r);
			this.tunnelFadeoutBitmap = this
					.loadBitmap(R.drawable.burrow_tunnel_fading);

			this.stalagmiteSmall = this
					.loadBitmap(R.drawable.burrow_stalagmite_small);
			this.stalagmiteMedium = this
					.loadBitmap(R.drawable.burrow_stalagmite_medium);
			this.stalagmiteLarge = this
					.loadBitmap(R.drawable.burrow_stalagmite_large);
			this.stalactiteSmall = this
					.loadBitmap(R.drawable.burrow_stalactite_small);
			this.stalactiteLarge = this
					.loadBitmap(R.drawable.burrow_stalactite_large);
		} else {
			float xScale = (float) validSurfaceRect.width()
					/ ((float) 480 * density);
			float yScale = (float) validSurfaceRect.height()
					/ ((float) 320 * density);
			this.bgBitmap = this.loadScaledBitmap(R.drawable.burrow_bg, true,
					xScale, yScale);
			this.fgBitmap = this.loadScaledBitmap(R.drawable.burrow_fg, true,
					xScale, yScale);
			this.fgTopLeft = this.loadScaledBitmap(
					R.drawable.burrow_fg_top_left, true, xScale, yScale);
			this.fgTopRight = this.loadScaledBitmap(
					R.drawable.burrow_fg_top_right, true, xScale, yScale);
			this.tunnelBitmap = this.loadScaledBitmap(R.drawable.burrow_tunnel,
					true, xScale, yScale);
			this.tunnelFgLeft = this.loadScaledBitmap(
					R.drawable.burrow_tunnel_fg_l, true, xScale, yScale);
			this.tunnelFgRight = this.loadScaledBitmap(
					R.drawable.burrow_tunnel_fg_r, true, xScale, yScale);
			this.tunnelFadeoutBitmap = this.loadScaledBitmap(
					R.drawable.burrow_tunnel_fading, true, xScale, yScale);
			// In both branches the decorations load with loadBitmap rather than loadScaledBitmap,
			// while their positions below still use the scaled dp factors.
			this.stalagmiteSmall = this
					.loadBitmap(R.drawable.burrow_stalagmite_small);
			this.stalagmiteMedium = this
					.loadBitmap(R.drawable.burrow_stalagmite_medium);
			this.stalagmiteLarge = this
					.loadBitmap(R.drawable.burrow_stalagmite_large);
			this.stalactiteSmall = this
					.loadBitmap(R.drawable.burrow_stalactite_small);
			this.stalactiteLarge = this
					.loadBitmap(R.drawable.burrow_stalactite_large);

			xScaleDp *= xScale;
			yScaleDp *= yScale;
		}
		bgWidth = this.bgBitmap.getWidth();
		// set up the drawing coordinates and transposed paths
		this.xBg = (validSurfaceRect.width() - this.bgBitmap.getWidth()) / 2f;
		this.yBg = this.tunnelBitmap.getHeight();
		this.xFg = this.xBg;
		// Puts the front wall's bottom edge on the back wall's bottom edge.
		this.yFg = yBg + this.bgBitmap.getHeight() - this.fgBitmap.getHeight();
		// Both paths are cleared because load may run again on the same instance and would
		// otherwise append to old shapes.
		this.fgLeftClipPath.reset();
		this.fgRightClipPath.reset();

		// Left corner triangle: from 5dp below the front wall's top, 1dp left of the back wall,
		// down to 2dp below the wall's bottom, then across to 25dp inside the front wall.
		this.fgLeftClipPath.moveTo(this.xBg - 1f * xScaleDp, this.yFg + 5
				* yScaleDp);
		this.fgLeftClipPath.lineTo(this.xBg - 1f * xScaleDp, this.yBg
				+ this.bgBitmap.getHeight() + 2 * yScaleDp);
		this.fgLeftClipPath.lineTo(this.xFg + 25 * xScaleDp, this.yBg
				+ this.bgBitmap.getHeight() + 2 * yScaleDp);
		this.fgLeftClipPath.lineTo(this.xBg - 1f * xScaleDp, this.yFg + 5
				* yScaleDp);

		// Right corner triangle, mirrored: from 9dp below the front wall's top on the back wall's
		// right edge, down to 2dp below the bottom at 13dp inside the front wall's right edge, and
		// along the bottom to the right edge.
		this.fgRightClipPath.moveTo(this.xBg + this.bgBitmap.getWidth(),
				this.yFg + 9 * yScaleDp);
		this.fgRightClipPath.lineTo(this.xFg + this.fgBitmap.getWidth() - 13
				* xScaleDp, this.yBg + this.bgBitmap.getHeight() + 2
				* yScaleDp);
		this.fgRightClipPath.lineTo(this.xBg + this.bgBitmap.getWidth(),
				this.yBg + this.bgBitmap.getHeight() + 2 * yScaleDp);
		this.fgRightClipPath.lineTo(this.xBg + this.bgBitmap.getWidth(),
				this.yFg + 9 * yScaleDp);

		this.xFgTopLeft = this.xBg - 6 * xScaleDp;
		this.yFgTopLeft = this.yBg - 4 * yScaleDp;
		this.xFgTopRight = this.xBg + 394 * xScaleDp;
		this.yFgTopRight = this.yBg - 4 * yScaleDp;

		this.yTunnel = 0;
		// The tunnel is centred on the anchor x. getTunnelXAnchor is static so other code can find
		// the tunnel before any instance has loaded.
		this.xTunnel = BurrowManager.getTunnelXAnchor(context, layout,
				validSurfaceRect, density)
				- this.tunnelBitmap.getWidth() / 2f;
		// The fade-out strip is placed just above the tunnel (a negative y when yTunnel is 0) and
		// shifted 15.9dp right.
		this.xTunnelFadeout = this.xTunnel + 15.9f * xScaleDp;
		this.yTunnelFadeout = this.yTunnel
				- this.tunnelFadeoutBitmap.getHeight();

		this.xTunnelFgLeft = this.xTunnel - 6 * xScaleDp;
		this.yTunnelFgLeft = this.yTunnel;
		// Right tunnel edge piece: its right side sits 1dp past the tunnel's right edge.
		this.xTunnelFgRight = this.xTunnel + this.tunnelBitmap.getWidth()
				- this.tunnelFgRight.getWidth() + 1 * xScaleDp;
		this.yTunnelFgRight = this.yTunnel;

		// Stalactites hang from the top of the back wall, and stalagmites below stand on its
		// bottom edge; all x values are layout offsets from the back wall's left edge.
		this.xStalactiteS = this.xBg + layout.xStalactiteSOffset * xScaleDp;
		this.yStalactiteS = this.yBg;
		this.xStalactiteL = this.xBg + layout.xStalactiteLOffset * xScaleDp;
		this.yStalactiteL = this.yBg;
		this.xStalagmiteS = this.xBg + layout.xStalagmiteSOffset * xScaleDp;
		this.yStalagmiteS = this.yBg + this.bgBitmap.getHeight()
				- this.stalagmiteSmall.getHeight();
		this.xStalagmiteM = this.xBg + layout.xStalagmiteMOffset * xScaleDp;
		this.yStalagmiteM = this.yBg + this.bgBitmap.getHeight()
				- this.stalagmiteMedium.getHeight();
		this.xStalagmiteL = this.xBg + layout.xStalagmiteLOffset * xScaleDp;
		this.yStalagmiteL = this.yBg + this.bgBitmap.getHeight()
				- this.stalagmiteLarge.getHeight();

		// Starts at the surface's right edge and keeps the smallest decoration x, so the result is
		// at most validSurfaceRect.right.
		this.xLeftMostCoordinate = validSurfaceRect.right;
		setLeftMostCoordinate(this.xStalactiteS);
		setLeftMostCoordinate(this.xStalactiteL);
		setLeftMostCoordinate(this.xStalagmiteS);
		setLeftMostCoordinate(this.xStalagmiteM);
		setLeftMostCoordinate(this.xStalagmiteL);

		this.clipRect.set((int) this.xBg, (int) this.yBg,
				(int) (this.xBg + this.bgBitmap.getWidth()),
				(int) (this.yBg + this.bgBitmap.getHeight()));
		// Spans from 27dp inside the front wall's left edge to 16dp inside its right edge, and
		// from 14dp to 9dp above the back wall's bottom, a 5dp-tall strip. With yScaleDp 1.5 that
		// is 21px to 13.5px above the bottom, cast to ints.
		this.floorRect
				.set((int) (this.xFg + 27 * xScaleDp),
						(int) (this.yBg + this.bgBitmap.getHeight() - 9
								* yScaleDp - 5 * yScaleDp), (int) (this.xFg
								+ this.fgBitmap.getWidth() - 16 * xScaleDp),
						(int) (this.yBg + this.bgBitmap.getHeight() - 9
								* yScaleDp));
		this.tunnelRect.set(xTunnel, yTunnel, xTunnel + tunnelBitmap.getWidth(),
				yTunnel + tunnelBitmap.getHeight());

		// create buttons
		this.exitButton = new ToggleButton(this.context,
				R.drawable.burrow_exit_on, R.drawable.burrow_exit_off);
		// The exit button's touch area is narrowed by 16dp on the left and 20dp on the right, and
		// reaches one tunnel height below the tunnel's bottom.
		Rect r = new Rect((int) (this.tunnelRect.left + 16f * xScaleDp),
				(int) this.tunnelRect.top, (int) (this.tunnelRect.right - 20f
						* xScaleDp), (int) (this.tunnelRect.bottom + this.tunnelRect
						.height()));
		this.exitButton.load(r, density, true);
		loadPictures(xScaleDp, yScaleDp);
	}

	/**
	 * A picture id of 0 means the layout has no picture, and the field stays null, which drawBG
	 * checks. The x value is the picture's centre in design units, so half the bitmap width is
	 * subtracted; the y value is its top.
	 */
	private void loadPictures(float xScaleDp, float yScaleDp) {
		if (this.layout.picture0Id != 0) {
			this.picture0 = this.loadBitmap(this.layout.picture0Id);
			this.xPicture0 = xBg + layout.xCenterPicture0 * xScaleDp
					- this.picture0.getWidth() / 2f;
			this.yPicture0 = yBg + layout.yTopPicture0 * yScaleDp;
		}
		if (this.layout.picture1Id != 0) {
			this.picture1 = this.loadBitmap(this.layout.picture1Id);
			this.xPicture1 = xBg + layout.xCenterPicture1 * xScaleDp
					- this.picture1.getWidth() / 2f;
			this.yPicture1 = yBg + layout.yTopPicture1 * yScaleDp;
		}
	}

	/**
	 * Keeps a running minimum; load seeds it before the five calls.
	 */
	private void setLeftMostCoordinate(float x) {
		if (x < this.xLeftMostCoordinate) {
			this.xLeftMostCoordinate = x;
		}
	}

	public float getLeftMostXCoordinate() {
		return this.xLeftMostCoordinate;
	}

	/**
	 * Returns (surface width - background width) / 2 + xTunnelCenterOffset * xScaleDp. For
	 * example, an 800-wide surface, a 700px background and LAYOUT_FARM_BURROW's offset of 350 with
	 * xScaleDp 800/480 give 50 + 583.3 = 633.3.
	 */
	public static float getTunnelXAnchor(Context context,
			BURROW_LAYOUT layout, Rect surfaceRect, float density) {
		float xScale = (float) surfaceRect.width() / ((float) 480 * density);
		// The resource width is multiplied by xScale to match the scaled bitmap that load would
		// produce for the same surface.
		if (bgWidth <= 0) {
			bgWidth = loadBitmapDimensions(context, R.drawable.burrow_bg,
					density).width()
					* xScale;
		}
		float xScaleDp = xScale * density;
		float x = (surfaceRect.width() - bgWidth) / 2;
		x += layout.xTunnelCenterOffset * xScaleDp;
		return x;
	}

	/**
	 * Constructor order is the three stalactite and stalagmite x offsets (small stalactite, large
	 * stalactite, small, medium and large stalagmites), then the tunnel centre offset, then
	 * optionally two pictures as id, centre x and top y. All are in 480 by 320 design units
	 * relative to the back wall, except the tunnel offset, which is relative to the centred
	 * background's left edge.
	 */
	public enum BURROW_LAYOUT {
		LAYOUT_FARM_BURROW(100, 160, 130, 150, 300, 350,
				R.drawable.burrow_picture_deathmole, 80, 11,
				R.drawable.burrow_picture_plumeria, 269, 9),
		LAYOUT_FAMILY_BURROW(325, 140, 40, 340, 270, 270,
				R.drawable.burrow_picture_family, 60, 14,
				R.drawable.burrow_picture_recipe, 210, 30), LAYOUT_ENTRANCE_LEFT(
				130, 320, 30, 50, 200, 90);

		public float xStalactiteSOffset = 0;
		public float xStalactiteLOffset = 0;
		public float xStalagmiteSOffset = 0;
		public float xStalagmiteMOffset = 0;
		public float xStalagmiteLOffset = 0;
		public float xTunnelCenterOffset = 0;

		// for pictures - optional, only set if pictures exist
		public int picture0Id = 0;
		public float xCenterPicture0 = 0;
		public float yTopPicture0 = 0;
		public int picture1Id = 0;
		public float xCenterPicture1 = 0;
		public float yTopPicture1 = 0;

		/**
		 * For layouts without pictures; passes zeros for every picture field.
		 */
		BURROW_LAYOUT(float pxStalactiteSOffset, float pxStalactiteLOffset,
				float pxStalagmiteSOffset, float pxStalagmiteMOffset,
				float pxStalagmiteLOffset, float pTunnelOffset) {
			init(pxStalactiteSOffset, pxStalactiteLOffset,
					pxStalagmiteSOffset, pxStalagmiteMOffset,
					pxStalagmiteLOffset, pTunnelOffset, 0, 0, 0, 0, 0, 0);
		}

		BURROW_LAYOUT(float pxStalactiteSOffset, float pxStalactiteLOffset,
				float pxStalagmiteSOffset, float pxStalagmiteMOffset,
				float pxStalagmiteLOffset, float pTunnelOffset, int pic0Id,
				float pxPic0, float pyPic0, int pic1Id, float pxPic1,
				float pyPic1) {
			init(pxStalactiteSOffset, pxStalactiteLOffset,
					pxStalagmiteSOffset, pxStalagmiteMOffset,
					pxStalagmiteLOffset, pTunnelOffset, pic0Id, pxPic0, pyPic0,
					pic1Id, pxPic1, pyPic1);
		}

		private void init(float pxStalactiteSOffset, float pxStalactiteLOffset,
				float pxStalagmiteSOffset, float pxStalagmiteMOffset,
				float pxStalagmiteLOffset, float pTunnelOffset, int pic0Id,
				float pxPic0, float pyPic0, int pic1Id, float pxPic1,
				float pyPic1) {
			this.xStalactiteSOffset = pxStalactiteSOffset;
			this.xStalactiteLOffset = pxStalactiteLOffset;
			this.xStalagmiteSOffset = pxStalagmiteSOffset;
			this.xStalagmiteMOffset = pxStalagmiteMOffset;
			this.xStalagmiteLOffset = pxStalagmiteLOffset;
			this.xTunnelCenterOffset = pTunnelOffset;

			this.picture0Id = pic0Id;
			this.xCenterPicture0 = pxPic0;
			this.yTopPicture0 = pyPic0;
			this.picture1Id = pic1Id;
			this.xCenterPicture1 = pxPic1;
			this.yTopPicture1 = pyPic1;
		}
	}

	/**
	 * Only ACTION_DOWN is checked, and only a press that the exit button reports as handled
	 * triggers requestExit and counts as consumed.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		boolean consumed = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (this.exitButton != null) {
				if (this.exitButton.onTouchEvent(event)) {
					this.sceneManager.requestExit();
					consumed = true;
				}
			}
		}
		return consumed;
	}

	/**
	 * Each bitmap field is set to null after recycling so it cannot be drawn again; load must run
	 * again before the next draw.
	 */
	@Override
	public void destroy() {
		super.recycle(this.bgBitmap);
		this.bgBitmap = null;
		super.recycle(this.fgTopLeft);
		this.fgTopLeft = null;
		super.recycle(this.fgTopRight);
		this.fgTopRight = null;
		super.recycle(this.fgBitmap);
		this.fgBitmap = null;
		super.recycle(this.tunnelBitmap);
		this.tunnelBitmap = null;
		super.recycle(this.tunnelFgLeft);
		this.tunnelFgLeft = null;
		super.recycle(this.tunnelFgRight);
		this.tunnelFgRight = null;
		super.recycle(this.tunnelFadeoutBitmap);
		this.tunnelFadeoutBitmap = null;
		super.recycle(this.stalagmiteSmall);
		this.stalagmiteSmall = null;
		super.recycle(this.stalagmiteMedium);
		this.stalagmiteMedium = null;
		super.recycle(this.stalagmiteLarge);
		this.stalagmiteLarge = null;
		super.recycle(this.stalactiteSmall);
		this.stalactiteSmall = null;
		super.recycle(this.stalactiteLarge);
		this.stalactiteLarge = null;

		super.recycle(this.picture0);
		this.picture0 = null;
		super.recycle(this.picture1);
		this.picture1 = null;

		if (this.exitButton != null) {
			this.exitButton.destroy();
			this.exitButton = null;
		}
	}
}
