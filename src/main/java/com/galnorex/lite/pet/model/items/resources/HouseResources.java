/*
 * Static catalogue of house items in six nested enums: beds, chandeliers, plant pots, houses,
 * pictures and rugs. Each constant fixes one item's drawable ids, layout coordinates, title and
 * description string ids, currency and prices. Every enum implements
 * InventoryManager.GENERIC_ITEM_TYPE, so a caller holding any constant reads it through the same
 * six getters: preview bitmap, title, description, currency, price and item category. Each
 * constant stores two prices, and getPrice chooses between them on every call from
 * Resources.PLATFORM.usesDefaultPrices. Constructors given one cost copy it into both prices, so
 * those entries cost the same on every platform. All fields are assigned only during enum
 * initialisation; nothing in this file writes them afterwards.
 */
package com.galnorex.lite.pet.model.items.resources;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.CurrencyManager;
import com.galnorex.lite.pet.model.InventoryManager;
import com.galnorex.lite.pet.model.Resources;
import com.galnorex.lite.pet.model.items.ItemBean;

/**
 * The class has no members of its own and only groups the six item enums. They are static, so
 * callers name them as HouseResources.BED_TYPE and so on without creating an instance.
 */
public class HouseResources {

    /**
     * Each bed has a preview, a background and a foreground drawable, foreground offsets, floor
     * offsets, a left and a right path value, shop strings, currency, two prices and a clip flag.
     * All six constructor overloads end in init, except for yBottomAdditionalOffset. Java picks
     * the overload from the argument count, the position of the CURRENCY_TYPE argument and a
     * trailing boolean. Because of that, adding or dropping a number in an entry moves every later
     * number into a different field without any compile error.
     */
    public static enum BED_TYPE implements InventoryManager.GENERIC_ITEM_TYPE {

        /**
         * Twelve arguments, with the currency in eleventh place, select the five-coordinate
         * single-cost overload. 6 and 15 become xFgOffset and yFgOffset, 88 becomes yFloorOffset,
         * and 13 and 129 become xPathLeft and xPathRight. yBottomAdditionalOffset stays 0, and
         * cost 0 fills both prices, so getPrice returns 0 whatever the platform flag says.
         */
        BED_0(R.drawable.bed_preview_0, R.drawable.bed_bg_0, R.drawable.bed_fg_0, 6, 15, 88, 13, 129,
                R.string.uninitialized, R.string.uninitialized,
                CurrencyManager.CURRENCY_TYPE.FREE, 0),

        /**
         * A negative foreground offset (-1) is stored as given; nothing in this enum clamps or
         * range-checks coordinates.
         */
        BED_1(R.drawable.bed_preview_1, R.drawable.bed_bg_1, R.drawable.bed_fg_1, -1, 9, 21, 16, 113,
                R.string.uninitialized, R.string.uninitialized,
                CurrencyManager.CURRENCY_TYPE.FREE, 0),

        /**
         * The foreground id is 0 here, and init stores it as is. The single cost of 4000 fills
         * both price fields, so the credit price is the same on either price set.
         */
        BED_2(R.drawable.bed_preview_2, R.drawable.bed_bg_2, 0, 0, 0, 100, 5, 127,
                R.string.bed_2_title, R.string.bed_2_description,
                CurrencyManager.CURRENCY_TYPE.CREDITS, 4000),

        /**
         * The preview and the background are the same drawable, so getBitmapId hands out the
         * background image itself.
         */
        BED_3(R.drawable.bed_bg_3, R.drawable.bed_bg_3, 0, 0, 0, 53, 15, 115,
                R.string.uninitialized, R.string.uninitialized,
                CurrencyManager.CURRENCY_TYPE.FREE, 0),

        /**
         * Like BED_3, the preview is the background drawable. This entry costs 3500 credits on
         * both price sets.
         */
        BED_4(R.drawable.bed_bg_4, R.drawable.bed_bg_4, 0, 0, 0, 75, 22, 143,
                R.string.bed_4_title, R.string.bed_4_description,
                CurrencyManager.CURRENCY_TYPE.CREDITS, 3500),

        BED_5( R.drawable.bed_bg_5, R.drawable.bed_bg_5, 0, 0, 0, 41, 29, 112,
                R.string.bed_5_title, R.string.bed_5_description,
                CurrencyManager.CURRENCY_TYPE.CREDITS, 3800),

        BED_6(R.drawable.bed_preview_6, R.drawable.bed_bg_6, R.drawable.bed_fg_6, 0, 13, 50, 10, 119,
                R.string.bed_6_title, R.string.bed_6_description,
                CurrencyManager.CURRENCY_TYPE.CREDITS, 3500),

        /**
         * Thirteen arguments, with the currency in eleventh place, reach the five-coordinate
         * overload with an alternate cost. getPrice returns 7 when usesDefaultPrices is true and
         * 11 when it is false. BED_6 shares these coordinates but is priced in credits.
         */
        BED_7(R.drawable.bed_preview_7, R.drawable.bed_bg_7, R.drawable.bed_fg_7, 0, 13, 50, 10, 119,
                R.string.bed_7_title, R.string.bed_7_description,
                CurrencyManager.CURRENCY_TYPE.PREMIUM_CREDITS, 7, 11),

        BED_8(R.drawable.bed_bg_8, R.drawable.bed_bg_8, 0, 0, 0, 90, 24, 140,
                R.string.bed_8_title, R.string.bed_8_description,
                CurrencyManager.CURRENCY_TYPE.CREDITS, 3000),

        BED_9(R.drawable.bed_preview_9, R.drawable.bed_bg_9, 0, 0, 0, 30, 12, 121,
                R.string.bed_9_title, R.string.bed_9_description,
                CurrencyManager.CURRENCY_TYPE.PREMIUM_CREDITS, 10, 15),

        BED_10(R.drawable.bed_bg_10, R.drawable.bed_bg_10, 0, 0, 0, 56, 12, 130,
                R.string.bed_10_title, R.string.bed_10_description,
                CurrencyManager.CURRENCY_TYPE.PREMIUM_CREDITS, 14, 16),

        /**
         * The trailing true together with two costs selects the fourteen-parameter overload that
         * sets clipToBG. The prices are 15 by default and 18 otherwise.
         */
        BED_CHOCO(R.drawable.bed_preview_choco, R.drawable.bed_bg_choco, R.drawable.bed_fg_choco, -19, -50, 11, -3, 111,
                R.string.bed_choco_title, R.string.bed_choco_description,
                CurrencyManager.CURRENCY_TYPE.PREMIUM_CREDITS, 15, 18, true),

        /**
         * One cost followed by a boolean selects the overload that copies 3000 into both prices
         * and sets clipToBG to true.
         */
        BED_SNOWMAN(R.drawable.bed_preview_snowman, R.drawable.bed_bg_snowman, R.drawable.bed_fg_snowman,
                -17, -47, 10, 9, 110,
                R.string.bed_snowman_title, R.string.bed_snowman_description,
                CurrencyManager.CURRENCY_TYPE.CREDITS, 3000, true),

        /**
         * The preview and the background are one drawable, while the foreground is a separate
         * image. The five coordinates map to xFgOffset 83, yFgOffset 58, yFloorOffset 74,
         * xPathLeft 25 and xPathRight 117.
         */
        BED_MEDIEVAL_CHAIR(R.drawable.bed_bg_dublin_throne, R.drawable.bed_bg_dublin_throne, R.drawable.bed_fg_dublin_throne_arm,
                83, 58, 74, 25, 117,
                R.string.bed_medieval_title, R.string.bed_medieval_description,
                CurrencyManager.CURRENCY_TYPE.CREDITS, 5000),

        BED_MUSHROOM(R.drawable.bed_preview_mushroom, R.drawable.bed_bg_mushroom, R.drawable.bed_fg_mushroom, 0, 18, 70, 7, 144,
                R.string.bed_mushroom_title, R.string.bed_mushroom_description,
                CurrencyManager.CURRENCY_TYPE.PREMIUM_CREDITS, 12, 16),

        BED_STEAMPUNK_YELLOW(R.drawable.bed_preview_steampunk_yellow, R.drawable.bed_bg_steampunk_yellow, R.drawable.bed_fg_steampunk_yellow,
                -21, -46, 28, 3, 120,
                R.string.bed_steampunk_yellow_title, R.string.bed_steampunk_yellow_description,
                CurrencyManager.CURRENCY_TYPE.PREMIUM_CREDITS, 15, 19, true),

        /**
         * Same drawable offsets and path values as BED_STEAMPUNK_YELLOW. This one is priced in
         * credits (4500 on both sets) instead of premium credits (15 or 19), and both clip to the
         * background.
         */
        BED_STEAMPUNK_BLACK(R.drawable.bed_preview_steampunk_black, R.drawable.bed_bg_steampunk_black, R.drawable.bed_fg_steampunk_black,
                -21, -46, 28, 3, 120,
                R.string.bed_steampunk_black_title, R.string.bed_steampunk_black_description,
                CurrencyManager.CURRENCY_TYPE.CREDITS, 4500, true),

        /**
         * This is the only bed with six coordinates before the strings, so it reaches the overload
         * that also stores yBottomAdditionalOffset. 6 and 16 are the foreground offsets, 8 is
         * yFloorOffset, 10 is yBottomAdditionalOffset, and 18 and 122 are the path values.
         * Dropping one number would send the entry to the five-coordinate overload and shift every
         * later value by one field.
         */
        BED_NAILS(R.drawable.bed_preview_nails, R.drawable.bed_bg_nails, R.drawable.bed_fg_nails, 6, 16, 8, 10, 18, 122,
                R.string.bed_nails_title, R.string.bed_nails_description,
                CurrencyManager.CURRENCY_TYPE.PREMIUM_CREDITS, 13, 16),

        /**
         * One premium cost through the five-coordinate overload, so both prices are 17 and the
         * platform flag makes no difference.
         */
        BED_ICE_THRONE(R.drawable.bed_bg_icepalace, R.drawable.bed_bg_icepalace, R.drawable.bed_fg_icepalace,
                77, 83, 68, 16, 116,
                R.string.bed_ice_throne_title, R.string.bed_ice_throne_description,
                CurrencyManager.CURRENCY_TYPE.PREMIUM_CREDITS, 17),

        /**
         * The foreground id is 0, yet the coordinates still map in order: xFgOffset 9, yFgOffset
         * 122, yFloorOffset 57, xPathLeft 5 and xPathRight 127.
         */
        BED_LOGCABIN_BROWN(R.drawable.bed_bg_logcabin, R.drawable.bed_bg_logcabin, 0, 9, 122, 57, 5, 127,
                R.string.bed_logcabin_title, R.string.bed_logcabin_description,
                CurrencyManager.CURRENCY_TYPE.CREDITS, 3000);



        /**
         * Returned by getBitmapId as the image for this bed in item lists.
         */
        public int bitmapPreviewId = 0;

        /**
         * bitmapBgId comes from the second constructor argument. bitmapFgId comes from the third,
         * and 0 there is stored unchanged.
         */
        public int bitmapBgId = 0;
        public int bitmapFgId = 0;

        /**
         * Taken unchanged from the fourth and fifth constructor arguments of every overload.
         */
        public float xFgOffset = 0f;
        public float yFgOffset = 0f;

        /**
         * yFloorOffset is always the sixth argument. yBottomAdditionalOffset is set only by the
         * two overloads that take six coordinates and otherwise keeps its 0 default.
         */
        public float yFloorOffset = 0f;
        public float yBottomAdditionalOffset = 0f;
        /**
         * The last two coordinates of every entry land here, after any optional bottom offset.
         */
        public float xPathLeft = 0f;
        public float xPathRight = 0f;

        /**
         * These defaults are always replaced for beds, because every overload calls init and init
         * assigns all three.
         */
        public int titleId = R.string.uninitialized;
        public int descriptionId = R.string.uninitialized;
        public CurrencyManager.CURRENCY_TYPE currencyType = CurrencyManager.CURRENCY_TYPE.FREE;

        /**
         * The prices are private, so outside code sees only the one that getPrice selects for the
         * current platform.
         */
        private int price = 0;
        private int alternatePrice = 0;
        /**
         * Only the overloads ending in a boolean can make this true; every other overload passes
         * false to init.
         */
        public boolean clipToBG = false;


        /**
         * Six-coordinate overload with one cost. It stores the bottom offset itself because init
         * has no parameter for it, then passes cost twice and clip false. Assigning before init is
         * harmless because init never touches yBottomAdditionalOffset.
         */
        BED_TYPE(int previewId, int bgId, int fgId, float XFGOffset, float YFGOffset, float YFloorOffset,float YBottomAdditionalOffset, float XPathL, float XPathR, int title, int description, CurrencyManager.CURRENCY_TYPE currency, int cost) {
            this.yBottomAdditionalOffset = YBottomAdditionalOffset;
            this.init(previewId, bgId, fgId, XFGOffset, YFGOffset, YFloorOffset, XPathL, XPathR, title, description, currency, cost, cost, false);
        }

        /**
         * Six coordinates with separate default and alternate costs; BED_NAILS resolves here (13
         * and 16).
         */
        BED_TYPE(int previewId, int bgId, int fgId, float XFGOffset, float YFGOffset, float YFloorOffset,float YBottomAdditionalOffset, float XPathL, float XPathR, int title, int description, CurrencyManager.CURRENCY_TYPE currency, int cost, int alternateCost) {
            this.yBottomAdditionalOffset = YBottomAdditionalOffset;
            this.init(previewId, bgId, fgId, XFGOffset, YFGOffset, YFloorOffset, XPathL, XPathR, title, description, currency, cost, alternateCost, false);
        }

        /**
         * Five coordinates and one cost; most beds use this overload, and yBottomAdditionalOffset
         * stays 0.
         */
        BED_TYPE(int previewId, int bgId, int fgId, float XFGOffset, float YFGOffset, float YFloorOffset, float XPathL, float XPathR, int title, int description, CurrencyManager.CURRENCY_TYPE currency, int cost) {
            this.init(previewId, bgId, fgId, XFGOffset, YFGOffset, YFloorOffset, XPathL, XPathR, title, description, currency, cost, cost, false);
        }

        /**
         * Five coordinates with both costs, as in BED_9, which is worth 10 on the default price
         * set and 15 on the other.
         */
        BED_TYPE(int previewId, int bgId, int fgId, float XFGOffset, float YFGOffset, float YFloorOffset, float XPathL, float XPathR, int title, int description, CurrencyManager.CURRENCY_TYPE currency, int cost, int alternateCost) {
            this.init(previewId, bgId, fgId, XFGOffset, YFGOffset, YFloorOffset, XPathL, XPathR, title, description, currency, cost, alternateCost, false);
        }

        /**
         * Five coordinates, both costs and the clip flag; BED_CHOCO and BED_STEAMPUNK_YELLOW come
         * through here.
         */
        BED_TYPE(int previewId, int bgId, int fgId, float XFGOffset, float YFGOffset, float YFloorOffset, float XPathL, float XPathR, int title, int description, CurrencyManager.CURRENCY_TYPE currency, int cost, int alternateCost, boolean bgClip) {
            this.init(previewId, bgId, fgId, XFGOffset, YFGOffset, YFloorOffset, XPathL, XPathR, title, description, currency, cost, alternateCost, bgClip);
        }
        /**
         * Five coordinates, one cost and the clip flag; the cost goes into both prices, as for
         * BED_SNOWMAN's 3000.
         */
        BED_TYPE(int previewId, int bgId, int fgId, float XFGOffset, float YFGOffset, float YFloorOffset, float XPathL, float XPathR, int title, int description, CurrencyManager.CURRENCY_TYPE currency, int cost, boolean bgClip) {
            this.init(previewId, bgId, fgId, XFGOffset, YFGOffset, YFloorOffset, XPathL, XPathR, title, description, currency, cost, cost, bgClip);
        }


        /**
         * Common body of every bed overload, assigning each field except yBottomAdditionalOffset
         * from its parameter. A new field needs a parameter here and a matching argument in all
         * six calls. Otherwise it must be set inside each overload, the way
         * yBottomAdditionalOffset is.
         */
        private void init(int previewId, int bgId, int fgId, float XFGOffset, float YFGOffset, float YFloorOffset, float XPathL, float XPathR, int title, int description, CurrencyManager.CURRENCY_TYPE currency, int cost, int alternateCost, boolean bgClip) {
            this.titleId = title;
            this.descriptionId = description;
            this.currencyType = currency;
            this.price = cost;
            this.alternatePrice = alternateCost;

            this.bitmapBgId = bgId;
            this.bitmapFgId = fgId;
            this.bitmapPreviewId = previewId;

            this.xFgOffset = XFGOffset;
            this.yFgOffset = YFGOffset;

            this.yFloorOffset = YFloorOffset;

            this.xPathLeft = XPathL;
            this.xPathRight = XPathR;

            this.clipToBG = bgClip;
        }

        /**
         * Returns the preview id rather than the background, so an entry with a distinct preview
         * shows that image in lists.
         */
        @Override
        public int getBitmapId() {
            return bitmapPreviewId;
        }

        @Override
        public int getDescriptionId() {
            return descriptionId;
        }

        @Override
        public int getTitleId() {
            return titleId;
        }

        @Override
        public CurrencyManager.CURRENCY_TYPE getCurrencyType() {
            return this.currencyType;
        }

        /**
         * The flag is read on each call and the result is not cached. Example: BED_10 gives 14
         * when usesDefaultPrices is true and 16 when false, while BED_8 gives 3000 either way.
         */
        @Override
        public int getPrice() {
            return (Resources.PLATFORM.usesDefaultPrices ? price : alternatePrice);
        }

        /**
         * The fixed BED category lets a caller that holds only a GENERIC_ITEM_TYPE tell beds apart
         * from the other enums here.
         */
        @Override
        public ItemBean.ItemTypes getItemType() {
            return ItemBean.ItemTypes.BED;
        }
    }

    /**
     * Each chandelier has a hanging drawable, a separate preview drawable, a pivot point and
     * optional shop data. The constructor takes the drawable first and the preview second, while
     * getBitmapId returns the preview. Swapping the two arguments in an entry therefore changes
     * what lists display.
     */
    public static enum HOUSE_CHANDELIER_TYPE implements  InventoryManager.GENERIC_ITEM_TYPE {
        /**
         * A four-argument entry, like CHANDELIER_1 and CHANDELIER_4, keeps the field defaults:
         * R.string.uninitialized strings, FREE currency and price 0.
         */
        CHANDELIER_0(R.drawable.chandelier_2, R.drawable.chandelier_preview_2, 49, 0),
        CHANDELIER_1(R.drawable.chandelier_3, R.drawable.chandelier_preview_3, 32, 0),
        /**
         * Eight arguments select the single-cost overload, so 1400 credits is both the default and
         * the alternate price.
         */
        CHANDELIER_2(R.drawable.chandelier_4, R.drawable.chandelier_preview_4, 57, 0,
                R.string.chandelier_2_title, R.string.chandelier_2_description,
                CurrencyManager.CURRENCY_TYPE.CREDITS, 1400),
        CHANDELIER_3(R.drawable.chandelier_5, R.drawable.chandelier_preview_5, 37, 0,
                R.string.chandelier_5_title, R.string.chandelier_5_description,
                CurrencyManager.CURRENCY_TYPE.CREDITS, 3000),
        CHANDELIER_4(R.drawable.chandelier_6, R.drawable.chandelier_preview_6, 31, 0),
        CHANDELIER_5(R.drawable.chandelier_7, R.drawable.chandelier_preview_7, 31, 0,
                R.string.chandelier_7_title, R.string.chandelier_7_description,
                CurrencyManager.CURRENCY_TYPE.CREDITS, 6000),
        CHANDELIER_6(R.drawable.chandelier_8, R.drawable.chandelier_preview_8, 33, 0,
                R.string.chandelier_8_title, R.string.chandelier_8_description,
                CurrencyManager.CURRENCY_TYPE.CREDITS, 4000),
        CHANDELIER_7(R.drawable.chandelier_9, R.drawable.chandelier_preview_9, 53, 0,
                R.string.chandelier_9_title, R.string.chandelier_9_description,
                CurrencyManager.CURRENCY_TYPE.CREDITS, 2000),
        /**
         * Two costs after the currency select the nine-argument overload: 5 premium credits by
         * default, 7 otherwise.
         */
        CHANDELIER_8(R.drawable.chandelier_10, R.drawable.chandelier_preview_10, 53, 0,
                R.string.chandelier_10_title, R.string.chandelier_10_description,
                CurrencyManager.CURRENCY_TYPE.PREMIUM_CREDITS, 5, 7),
        /**
         * This is the only chandelier with a nonzero yPivot (10); every other entry passes 0.
         */
        CHANDELIER_9(R.drawable.chandelier_11, R.drawable.chandelier_preview_11, 32, 10,
                R.string.chandelier_11_title, R.string.chandelier_11_description,
                CurrencyManager.CURRENCY_TYPE.PREMIUM_CREDITS, 7, 9),
        CHANDELIER_10(R.drawable.chandelier_12, R.drawable.chandelier_preview_12, 52, 0,
                R.string.chandelier_12_title, R.string.chandelier_12_description,
                CurrencyManager.CURRENCY_TYPE.PREMIUM_CREDITS, 7, 10),
        CHANDELIER_11(R.drawable.chandelier_13, R.drawable.chandelier_preview_13, 52, 0,
                R.string.chandelier_13_title, R.string.chandelier_13_description,
                CurrencyManager.CURRENCY_TYPE.CREDITS, 3000),
        CHANDELIER_12(R.drawable.chandelier_14, R.drawable.chandelier_preview_14, 54, 0,
                R.string.chandelier_14_title, R.string.chandelier_14_description,
                CurrencyManager.CURRENCY_TYPE.PREMIUM_CREDITS, 10, 14),
        CHANDELIER_13(R.drawable.chandelier_15, R.drawable.chandelier_preview_15, 54, 0,
                R.string.chandelier_15_title, R.string.chandelier_15_description,
                CurrencyManager.CURRENCY_TYPE.PREMIUM_CREDITS, 10, 14),
        CHANDELIER_14(R.drawable.chandelier_16, R.drawable.chandelier_preview_16, 54, 0,
                R.string.chandelier_16_title, R.string.chandelier_16_description,
                CurrencyManager.CURRENCY_TYPE.CREDITS, 3500),
        CHANDELIER_MEDIEVAL(R.drawable.chandelier_medieval, R.drawable.chandelier_preview_medieval, 56, 0,
                R.string.chandelier_medieval_title, R.string.chandelier_medieval_description,
                CurrencyManager.CURRENCY_TYPE.PREMIUM_CREDITS, 15, 19),
        CHANDELIER_ACORN(R.drawable.chandelier_acorn, R.drawable.chandelier_preview_acorn, 38, 0,
                R.string.chandelier_acorn_title, R.string.chandelier_acorn_description,
                CurrencyManager.CURRENCY_TYPE.PREMIUM_CREDITS, 15, 18),
        CHANDELIER_STEAMPUNK(R.drawable.chandelier_steampunk, R.drawable.chandelier_preview_steampunk, 47, 0,
                R.string.chandelier_steampunk_title, R.string.chandelier_steampunk_description,
                CurrencyManager.CURRENCY_TYPE.CREDITS, 4000),
        CHANDELIER_GHOST_WHITE(R.drawable.chandelier_ghost_white, R.drawable.chandelier_preview_ghost_white, 48, 0,
                R.string.chandelier_ghost_white_title, R.string.chandelier_ghost_white_description,
                CurrencyManager.CURRENCY_TYPE.PREMIUM_CREDITS, 8, 12),
        CHANDELIER_GHOST_BLUE(R.drawable.chandelier_ghost_blue, R.drawable.chandelier_preview_ghost_blue, 45, 0,
                R.string.chandelier_ghost_blue_title, R.string.chandelier_ghost_blue_description,
                CurrencyManager.CURRENCY_TYPE.CREDITS, 3000),
        CHANDELIER_ICEPALACE_PENDANT(R.drawable.chandelier_icepalace_pendant, R.drawable.chandelier_preview_icepalace_pendant, 30, 0,
                R.string.chandelier_icepalace_pendant_title, R.string.chandelier_icepalace_pendant_description,
                CurrencyManager.CURRENCY_TYPE.CREDITS, 6000),
        /**
         * A single premium cost, so both prices are 12 and the platform flag makes no difference.
         */
        CHANDELIER_ICEPALACE_DRAGONORB(R.drawable.chandelier_icepalace_dragonorb, R.drawable.chandelier_preview_icepalace_dragonorb, 38, 0,
                R.string.chandelier_icepalace_dragonorb_title, R.string.chandelier_icepalace_dragonorb_description,
                CurrencyManager.CURRENCY_TYPE.PREMIUM_CREDITS, 12),
        CHANDELIER_LOGCABIN_CANDLE(R.drawable.chandelier_logcabin_candle, R.drawable.chandelier_preview_logcabin_candle, 51, 0,
                R.string.chandelier_logcabin_candle_title, R.string.chandelier_logcabin_candle_description,
                CurrencyManager.CURRENCY_TYPE.CREDITS, 2000);


        /**
         * bitmapPreviewId is what getBitmapId returns. bitmapId holds the first constructor
         * argument.
         */
        public int bitmapPreviewId = 0;
        public int bitmapId = 0;
        /**
         * Pivot coordinates from the third and fourth arguments; all three overloads set them.
         */
        public float xPivot = 0f;
        public float yPivot = 0f;

        /**
         * These defaults stay in effect only for entries built with the four-argument constructor.
         */
        public int titleId = R.string.uninitialized;
        public int descriptionId = R.string.uninitialized;
        public CurrencyManager.CURRENCY_TYPE currencyType = CurrencyManager.CURRENCY_TYPE.FREE;

        /**
         * Private so that outside code reads the price only through getPrice.
         */
        private int price = 0;
        private int alternatePrice = 0;

        /**
         * Free variant that sets only the two drawables and the pivot. Title, description,
         * currency and both prices keep their defaults.
         */
        HOUSE_CHANDELIER_TYPE(int id, int previewId, float xp, float yp) {
            this.bitmapId = id;
            this.bitmapPreviewId = previewId;
            this.xPivot = xp;
            this.yPivot = yp;
        }

        /**
         * Single-cost variant that writes cost into alternatePrice too, so the item has one price
         * on every platform.
         */
        HOUSE_CHANDELIER_TYPE(int id, int previewId, float xp, float yp, int title, int description, CurrencyManager.CURRENCY_TYPE currency, int cost) {
            this.bitmapId = id;
            this.bitmapPreviewId = previewId;
            this.xPivot = xp;
            this.yPivot = yp;
            this.titleId = title;
            this.descriptionId = description;
            this.currencyType = currency;
            this.price = cost;
            this.alternatePrice = cost;
        }

        /**
         * Two-cost variant, used by the premium chandeliers that differ by platform, such as
         * CHANDELIER_MEDIEVAL at 15 or 19.
         */
        HOUSE_CHANDELIER_TYPE(int id, int previewId, float xp, float yp, int title, int description, CurrencyManager.CURRENCY_TYPE currency, int cost, int alternateCost) {
            this.bitmapId = id;
            this.bitmapPreviewId = previewId;
            this.xPivot = xp;
            this.yPivot = yp;
            this.titleId = title;
            this.descriptionId = description;
            this.currencyType = currency;
            this.price = cost;
            this.alternatePrice = alternateCost;
        }

        /**
         * Returns the preview drawable, which is the second constructor argument, not the hanging
         * one.
         */
        @Override
        public int getBitmapId() {
            return bitmapPreviewId;
        }

        @Override
        public int getDescriptionId() {
            return descriptionId;
        }

        @Override
        public int getTitleId() {
            return titleId;
        }

        @Override
        public CurrencyManager.CURRENCY_TYPE getCurrencyType() {
            return this.currencyType;
        }

        /**
         * Same selection as in the other enums: CHANDELIER_12 gives 10 or 14 depending on
         * usesDefaultPrices.
         */
        @Override
        public int getPrice() {
            return (Resources.PLATFORM.usesDefaultPrices ? price : alternatePrice);
        }

        /**
         * Chandeliers report the LAMP category; no chandelier-specific item type is used.
         */
        @Override
        public ItemBean.ItemTypes getItemType() {
            return ItemBean.ItemTypes.LAMP;
        }

    }

    /**
     * Each pot has a single drawable and an anchor point, with optional shop data. There is no
     * separate preview, so getBitmapId returns the same drawable that the anchor coordinates
     * belong to.
     */
    public static enum HOUSE_PLANT_POT_TYPE implements InventoryManager.GENERIC_ITEM_TYPE {
        /**
         * Three arguments select the free constructor with anchor (28, 9); title, description,
         * currency and price keep their defaults.
         */
        POT_0(R.drawable.house_plant_pot0,28, 9),
        POT_1(R.drawable.house_plant_pot1,32, 7),
        /**
         * Seven arguments select the single-cost overload: anchor (31, 6) and 1200 credits on both
         * price sets.
         */
        POT_2(R.drawable.house_plant_pot2,31, 6,
                R.string.pot_2_title, R.string.pot_2_description,
                CurrencyManager.CURRENCY_TYPE.CREDITS, 1200),
        POT_3(R.drawable.house_plant_pot3,25, 8,
                R.string.pot_3_title, R.string.pot_3_description,
                CurrencyManager.CURRENCY_TYPE.CREDITS, 1800),
        POT_4(R.drawable.house_plant_pot4,28, 9),
        POT_5(R.drawable.house_plant_pot5,35, 9,
                R.string.pot_5_title, R.string.pot_5_description,
                CurrencyManager.CURRENCY_TYPE.CREDITS, 2500),
        POT_6(R.drawable.house_plant_pot6,27, 7,
                R.string.pot_6_title, R.string.pot_6_description,
                CurrencyManager.CURRENCY_TYPE.CREDITS, 3000),
        /**
         * Two costs select the eight-argument overload: 10 premium credits by default, 14
         * otherwise.
         */
        POT_7(R.drawable.house_plant_pot7,41, 13,
                R.string.pot_7_title, R.string.pot_7_description,
                CurrencyManager.CURRENCY_TYPE.PREMIUM_CREDITS, 10, 14),
        POT_8(R.drawable.house_plant_pot8,23, 6,
                R.string.pot_8_title, R.string.pot_8_description,
                CurrencyManager.CURRENCY_TYPE.CREDITS, 1200),
        POT_9(R.drawable.house_plant_pot9,23, 6,
                R.string.pot_9_title, R.string.pot_9_description,
                CurrencyManager.CURRENCY_TYPE.CREDITS, 1500),
        POT_10(R.drawable.house_plant_pot10,44, 7,
                R.string.pot_10_title, R.string.pot_10_description,
                CurrencyManager.CURRENCY_TYPE.CREDITS, 2000),
        POT_11(R.drawable.house_plant_pot11,32, 8,
                R.string.pot_11_title, R.string.pot_11_description,
                CurrencyManager.CURRENCY_TYPE.CREDITS, 2500),
        POT_12(R.drawable.house_plant_pot12,30, 4,
                R.string.pot_12_title, R.string.pot_12_description,
                CurrencyManager.CURRENCY_TYPE.PREMIUM_CREDITS, 15, 17),
        /**
         * The widest gap between the price sets in this enum: 20 by default, 45 otherwise.
         */
        POT_MEDIEVAL_GRAIL(R.drawable.house_plant_pot_grail,29, 7,
                R.string.pot_medieval_grail_title, R.string.pot_medieval_grail_description,
                CurrencyManager.CURRENCY_TYPE.PREMIUM_CREDITS, 20, 45),
        POT_MOSSY_STONE(R.drawable.house_plant_pot_mossy_stone,42, 6,
                R.string.pot_mossy_stone_title, R.string.pot_mossy_stone_description,
                CurrencyManager.CURRENCY_TYPE.CREDITS, 2500),
        POT_STEAMPUNK(R.drawable.house_plant_pot_gears,40, 5,
                R.string.pot_steampunk_title, R.string.pot_steampunk_description,
                CurrencyManager.CURRENCY_TYPE.PREMIUM_CREDITS, 12, 16),
        POT_GHOST(R.drawable.house_plant_pot_ghost, 40, 7,
                R.string.pot_ghost_title, R.string.pot_ghost_description,
                CurrencyManager.CURRENCY_TYPE.PREMIUM_CREDITS, 10, 13),
        /**
         * A single premium cost of 9, so both prices match.
         */
        POT_ICECUBE(R.drawable.house_plant_pot_icecube, 32, 6,
                R.string.pot_icecube_title, R.string.pot_icecube_description,
                CurrencyManager.CURRENCY_TYPE.PREMIUM_CREDITS, 9),
        POT_BARREL(R.drawable.house_plant_pot_logcabin_barrel, 31, 8,
                R.string.pot_barrel_title, R.string.pot_barrel_description,
                CurrencyManager.CURRENCY_TYPE.PREMIUM_CREDITS,  12);

        /**
         * Every overload sets these from its second and third arguments.
         */
        public float xPotAnchor = 0;
        public float yPotAnchor = 0;

        /**
         * The only drawable stored for a pot; getBitmapId returns it directly.
         */
        public int bitmapId = 0;

        /**
         * Left at these defaults only by the three-argument constructor (POT_0, POT_1 and POT_4).
         */
        public int titleId = R.string.uninitialized;
        public int descriptionId = R.string.uninitialized;
        public CurrencyManager.CURRENCY_TYPE currencyType = CurrencyManager.CURRENCY_TYPE.FREE;

        /**
         * Private so that the platform-dependent choice in getPrice is the only way to read a
         * price.
         */
        private int price = 0;
        private int alternatePrice = 0;

        /**
         * Free pot: only the drawable and the anchor are set.
         */
        HOUSE_PLANT_POT_TYPE(int id, float x, float y) {
            this.bitmapId = id;
            this.xPotAnchor = x;
            this.yPotAnchor = y;
        }

        /**
         * Single-cost pot: the cost goes into both price fields.
         */
        HOUSE_PLANT_POT_TYPE(int id, float x, float y, int title, int description, CurrencyManager.CURRENCY_TYPE currency, int cost) {
            this.bitmapId = id;
            this.xPotAnchor = x;
            this.yPotAnchor = y;
            this.titleId = title;
            this.descriptionId = description;
            this.currencyType = currency;
            this.price = cost;
            this.alternatePrice = cost;
        }

        /**
         * Two-cost pot: default and alternate prices are stored separately.
         */
        HOUSE_PLANT_POT_TYPE(int id, float x, float y, int title, int description, CurrencyManager.CURRENCY_TYPE currency, int cost, int alternateCost) {
            this.bitmapId = id;
            this.xPotAnchor = x;
            this.yPotAnchor = y;
            this.titleId = title;
            this.descriptionId = description;
            this.currencyType = currency;
            this.price = cost;
            this.alternatePrice = alternateCost;
        }

        /**
         * Unlike the other enums, there is no preview field; the pot drawable is returned as is.
         */
        @Override
        public int getBitmapId() {
            return bitmapId;
        }

        @Override
        public int getDescriptionId() {
            return descriptionId;
        }

        @Override
        public int getTitleId() {
            return titleId;
        }

        @Override
        public CurrencyManager.CURRENCY_TYPE getCurrencyType() {
            return this.currencyType;
        }

        /**
         * POT_STEAMPUNK gives 12 when usesDefaultPrices is true and 16 when false, while POT_3
         * gives 1800 either way.
         */
        @Override
        public int getPrice() {
            return (Resources.PLATFORM.usesDefaultPrices ? price : alternatePrice);
        }

        /**
         * Pots report the POT item category.
         */
        @Override
        public ItemBean.ItemTypes getItemType() {
            return ItemBean.ItemTypes.POT;
        }

    }

    /**
     * Each house has seven drawables: preview, outside foreground, outside background in an on and
     * an off version, inside foreground, inside background and exit icon. It also has eleven
     * layout numbers, shop data, an optional extra drawable tagged ROTATE_DRAWABLE or
     * SWINGING_DRAWABLE, and a chicken flag. The five overloads differ in whether they take an
     * alternate cost, the extra-drawable block and the flag. Each one passes 33 values to init in
     * a fixed order, filling ADDITIONAL_ELEMENT.NULL, zeros and false for whatever it does not
     * take.
     */
    public static enum HOUSE_TYPE implements InventoryManager.GENERIC_ITEM_TYPE {

        /**
         * The eleven numbers map in order: xAloeOffset 0, xBgOffset 1 and yBgOffset 0, pet at door
         * (80, 148), pet at window (118, 130), zoom target (0, 0), and chicken position (88, 20).
         * Currency plus one cost selects the first overload, so the price is 1000 on both sets and
         * no additional element is set.
         */
        HOUSE_0(R.drawable.house_preview_0, R.drawable.hut_front,  R.drawable.hut_back2, R.drawable.hut_back,R.drawable.hut_inside_fg,R.drawable.hut_inside_bg, R.drawable.hut_exit,
                R.string.hut_scroll_0_title, R.string.hut_scroll_0_description,
                0, 1, 0, 80, 148, 118, 130, 0, 0, 88, 20,
                CurrencyManager.CURRENCY_TYPE.CREDITS, 1000),

        /**
         * Outside and inside drawables are specific to this house, but the exit icon is hut_exit,
         * shared with HOUSE_0.
         */
        HOUSE_1(R.drawable.house_preview_1, R.drawable.house_fg_1, R.drawable.house_bg_on_1, R.drawable.house_bg_off_1, R.drawable.house_inside_fg_1, R.drawable.house_inside_bg_1,R.drawable.hut_exit,
                R.string.hut_scroll_1_title, R.string.hut_scroll_1_description,
                0, 46, 140, 74, 190, 110, 180, 73, 171, 60, 41,
                CurrencyManager.CURRENCY_TYPE.CREDITS, 8000),

        HOUSE_2(R.drawable.house_preview_2, R.drawable.house_fg_2, R.drawable.house_bg_on_2, R.drawable.house_bg_off_2, R.drawable.house_inside_fg_2, R.drawable.house_inside_bg_2,R.drawable.house_exit_2,
                R.string.hut_scroll_2_title, R.string.hut_scroll_2_description,
                40, 18, 66, 30, 185, 90, 165, 46, 160, 95, 54,
                CurrencyManager.CURRENCY_TYPE.CREDITS, 10000),

        /**
         * Has its own outside images but reuses HOUSE_0's inside background and exit drawables.
         */
        HOUSE_BOOT(R.drawable.house_preview_3, R.drawable.house_fg_3, R.drawable.house_bg_on_3, R.drawable.house_bg_off_3, R.drawable.house_inside_fg_3, R.drawable.hut_inside_bg, R.drawable.hut_exit,
                R.string.hut_scroll_3_title, R.string.hut_scroll_3_description,
                50, 26, 160, 50, 210, 88, 200, 44, 186, 77, 160,
                CurrencyManager.CURRENCY_TYPE.CREDITS, 2000),

        /**
         * Two costs after the currency select the alternate-cost overload: 30 premium credits by
         * default, 45 otherwise.
         */
        HOUSE_4(R.drawable.house_preview_4, R.drawable.house_fg_4, R.drawable.house_bg_on_4, R.drawable.house_bg_off_4, R.drawable.house_inside_fg_4, R.drawable.house_inside_bg_4, R.drawable.house_exit_2,
                R.string.hut_scroll_4_title, R.string.hut_scroll_4_description,
                30, 41, 136, 64, 195, 105, 180, 62, 174, 89, 10,
                CurrencyManager.CURRENCY_TYPE.PREMIUM_CREDITS, 30, 45),

        HOUSE_5(R.drawable.house_preview_5, R.drawable.house_fg_5, R.drawable.house_bg_on_5, R.drawable.house_bg_off_5, R.drawable.house_inside_fg_5, R.drawable.house_inside_bg_5, R.drawable.house_exit_2,
                R.string.hut_scroll_5_title, R.string.hut_scroll_5_description,
                48, 12, 108, 30, 205, 74, 192, 32, 182, 129, 61,
                CurrencyManager.CURRENCY_TYPE.PREMIUM_CREDITS, 40, 50),

        /**
         * Shares its exit icon with HOUSE_GINGERBREAD; the prices are 30 by default and 50
         * otherwise.
         */
        HOUSE_6(R.drawable.house_preview_6, R.drawable.house_fg_6, R.drawable.house_bg_on_6, R.drawable.house_bg_off_6, R.drawable.house_inside_fg_6, R.drawable.house_inside_bg_6, R.drawable.pagoda_exit,
                R.string.hut_scroll_6_title, R.string.hut_scroll_6_description,
                20, 65, 130, 90, 180, 135, 170, 90, 160, 86, 24,
                CurrencyManager.CURRENCY_TYPE.PREMIUM_CREDITS, 30, 50),

        /**
         * Full overload with both costs and the element block. It is tagged SWINGING_DRAWABLE, the
         * rotate id and position are left at 0, the mistletoe is placed at (70, 126) with pivot
         * (14, 1), and isChickenInside is false.
         */
        HOUSE_GINGERBREAD(R.drawable.house_preview_7, R.drawable.house_fg_7, R.drawable.house_bg_on_7, R.drawable.house_bg_off_7, R.drawable.house_inside_fg_7, R.drawable.house_inside_bg_7, R.drawable.pagoda_exit,
                R.string.hut_scroll_7_title, R.string.hut_scroll_7_description,
                20, 44, 120, 70, 190, 118, 174, 69, 175, 110, 8,
                CurrencyManager.CURRENCY_TYPE.PREMIUM_CREDITS, 40, 50,
                ADDITIONAL_ELEMENT.SWINGING_DRAWABLE, 0, 0f, 0f, R.drawable.mistletoe, 70, 126, 14, 1, false),

        /**
         * One cost followed by true selects the chicken-flag overload: 15000 credits on both sets,
         * ADDITIONAL_ELEMENT.NULL and isChickenInside true.
         */
        HOUSE_MEDIEVAL(R.drawable.house_preview_medieval, R.drawable.house_fg_medieval, R.drawable.house_bg_on_medieval, R.drawable.house_bg_off_medieval,
                R.drawable.house_inside_fg_8, R.drawable.house_inside_bg_medieval, R.drawable.hut_exit,
                R.string.hut_scroll_medieval_title, R.string.hut_scroll_medieval_description,
                20, 32, 66, 84, 214, 125, 197, 82, 190, 162, 110,
                CurrencyManager.CURRENCY_TYPE.CREDITS, 15000, true),

        /**
         * Single-cost overload with the element block. xAloeOffset is negative (-10), the tire
         * swings from (160, 103) around pivot (10, 0), and isChickenInside is true.
         */
        HOUSE_TREEHOUSE(R.drawable.house_preview_treehouse, R.drawable.house_fg_treehouse, R.drawable.house_bg_on_treehouse, R.drawable.house_bg_off_treehouse,
                R.drawable.house_inside_fg_treehouse, R.drawable.house_inside_bg_treehouse, R.drawable.house_exit_treehouse,
                R.string.hut_scroll_treehouse_title, R.string.hut_scroll_treehouse_description,
                -10, 84, 152, 92, 201, 125, 189, 95, 180, 157, 18,
                CurrencyManager.CURRENCY_TYPE.CREDITS, 20000,
                ADDITIONAL_ELEMENT.SWINGING_DRAWABLE, 0, 0f, 0f, R.drawable.house_fg_treehouse_tire, 160, 103, 10, 0, true),

        /**
         * Fills the rotate half of the block instead: the gear drawable at (157, 125), with the
         * swinging id, position and pivot all 0.
         */
        HOUSE_STEAMPUNK(R.drawable.house_preview_steampunk, R.drawable.house_fg_steampunk, R.drawable.house_bg_on_steampunk, R.drawable.house_bg_off_steampunk,
                R.drawable.house_inside_fg_steampunk, R.drawable.house_inside_bg_steampunk, R.drawable.house_exit_2,
                R.string.hut_scroll_steampunk_title, R.string.hut_scroll_steampunk_description,
                0, 31, 94, 90, 218, 125, 192, 86, 188, 157, 52,
                CurrencyManager.CURRENCY_TYPE.CREDITS, 17000,
                ADDITIONAL_ELEMENT.ROTATE_DRAWABLE, R.drawable.house_fg_steampunk_gear, 157, 125, 0, 0, 0, 0, 0, true),

        /**
         * First overload with a single cost of 20000, so no extra drawable is set and
         * isChickenInside stays false.
         */
        HOUSE_PUMPKIN(R.drawable.house_preview_pumpkin, R.drawable.house_fg_pumpkin, R.drawable.house_bg_on_pumpkin, R.drawable.house_bg_off_pumpkin,
                R.drawable.house_inside_fg_pumpkin, R.drawable.house_inside_bg_pumpkin, R.drawable.furdiburbia_parents_house_exit,
                R.string.hut_scroll_pumpkin_title, R.string.hut_scroll_pumpkin_description,
                0, 87, 65, 118, 165, 176, 120, 115, 99, 115, 15,
                CurrencyManager.CURRENCY_TYPE.CREDITS, 20000),

        /**
         * One premium cost plus the flag, so the price is 30 on both sets and isChickenInside is
         * true.
         */
        HOUSE_ICEPALACE(R.drawable.house_preview_icepalace, R.drawable.house_fg_icepalace, R.drawable.house_bg_on_icepalace, R.drawable.house_bg_off_icepalace,
                R.drawable.house_inside_fg_icepalace, R.drawable.house_inside_bg_icepalace, R.drawable.team_hq_exit,
                R.string.hut_scroll_icepalace_title, R.string.hut_scroll_icepalace_description,
                0, 71, 131, 101, 200, 142, 172, 102, 172, 152, 33,
                CurrencyManager.CURRENCY_TYPE.PREMIUM_CREDITS, 30, true),

        /**
         * Reuses the treehouse exit icon and takes the chicken-flag overload with 6000 credits.
         */
        HOUSE_LOGCABIN(R.drawable.house_preview_logcabin, R.drawable.house_fg_logcabin, R.drawable.house_bg_on_logcabin, R.drawable.house_bg_off_logcabin,
                R.drawable.house_inside_fg_logcabin, R.drawable.house_inside_bg_logcabin, R.drawable.house_exit_treehouse,
                R.string.hut_scroll_logcabin_title, R.string.hut_scroll_logcabin_description,
                0, 60, 110, 87, 200, 131, 152, 89, 162, 115, 9,
                CurrencyManager.CURRENCY_TYPE.CREDITS, 6000, true);


        /**
         * Preview drawable returned by getBitmapId.
         */
        public int bitmapPreviewId = 0;
        public int bitmapOutsideFgId = 0;
        /**
         * Two outside background variants, taken from the third (on) and fourth (off) arguments.
         */
        public int bitmapOutsideBgOn = 0;
        public int bitmapOutsideBgOff = 0;

        /**
         * The inside drawables and the exit icon come from the fifth to seventh arguments; several
         * houses share the same exit id.
         */
        public int bitmapInsideFgId = 0;
        public int bitmapInsideBgId = 0;
        public int bitmapExitId = 0;

        /**
         * The first of the eleven layout numbers, one of the few that is negative in an entry
         * (HOUSE_TREEHOUSE, -10).
         */
        public float xAloeOffset =  0f;
        public float xBgOffset = 0f;
        public float yBgOffset = 0f;

        /**
         * Pet positions at the door and at the window, each an x and y pair in argument order.
         */
        public float xPetAtDoor = 0f;
        public float yPetAtDoor = 0f;

        public float xPetAtWindow = 0f;
        public float yPetAtWindow = 0f;

        /**
         * The ninth and tenth layout numbers; some houses pass (0, 0).
         */
        public float xZoomTarget = 0f;
        public float yZoomTarget = 0f;


        public int titleId = R.string.uninitialized;
        public int descriptionId = R.string.uninitialized;
        /**
         * Private here, unlike the public currency fields of the other enums, so it is readable
         * only through getCurrencyType.
         */
        private CurrencyManager.CURRENCY_TYPE currencyType = CurrencyManager.CURRENCY_TYPE.FREE;

        /**
         * Private prices; getPrice is the only reader.
         */
        private int price = 0;
        private int alternatePrice = 0;

        /**
         * Set only by overloads ending in a boolean; the first two overloads always pass false.
         */
        public boolean isChickenInside= false;
        /**
         * The last two of the eleven layout numbers; every overload sets them.
         */
        public float xChickenMama = 0f;
        public float yChickenMama = 0f;

        /**
         * Tells which of the two drawable groups below an entry fills. Entries fill the other
         * group with zeros, and NULL entries fill both with zeros.
         */
        public ADDITIONAL_ELEMENT additionalDrawable = ADDITIONAL_ELEMENT.NULL;

        /**
         * Filled only when an entry passes the element block, as HOUSE_STEAMPUNK does with its
         * gear at (157, 125).
         */
        public int rotateDrawableId = 0;
        public float xRotateDrawable = 0f;
        public float yRotateDrawable = 0f;

        /**
         * Swinging drawable with its position and a separate pivot; HOUSE_GINGERBREAD and
         * HOUSE_TREEHOUSE fill these.
         */
        public int swingingDrawableId = 0;
        public float xSwingingDrawable = 0f;
        public float ySwingingDrawable = 0f;
        public float xSwingingPivot = 0f;
        public float ySwingingPivot = 0f;

        /**
         * Tag stored in additionalDrawable; NULL is the default and the value the simpler
         * overloads pass.
         */
        public static enum ADDITIONAL_ELEMENT {
            NULL,
            ROTATE_DRAWABLE,
            SWINGING_DRAWABLE
        }

        /**
         * Single-cost overload with no extras: cost goes in twice, the element is NULL, all
         * element ids and coordinates are 0, and the chicken flag is false.
         */
        HOUSE_TYPE(int previewId, int outsideFg, int outsideBgOn, int outsideBgOff,
                   int insideFg, int insideBg, int exitIcon,
                   int title, int description,
                   float pxAloeOffset,
                   float pXBgOffset, float pYBgOffset,
                   float pXPetAtDoor, float pYPetAtDoor,
                   float pXPetAtWindow, float pYPetAtWindow,
                   float pxZoomTarget, float pyZoomTarget,
                   float xChicken, float yChicken,
                   CurrencyManager.CURRENCY_TYPE currency, int cost) {
            this.init(previewId, outsideFg, outsideBgOn, outsideBgOff, insideFg, insideBg, exitIcon, title, description, pxAloeOffset, pXBgOffset, pYBgOffset, pXPetAtDoor, pYPetAtDoor, pXPetAtWindow, pYPetAtWindow, pxZoomTarget, pyZoomTarget, xChicken, yChicken, currency, cost, cost, ADDITIONAL_ELEMENT.NULL, 0, 0f, 0f, 0, 0f, 0f, 0f, 0f, false);
        }

        /**
         * Like the first overload but with a separate alternate cost, used by premium houses such
         * as HOUSE_5 (40 or 50).
         */
        HOUSE_TYPE(int previewId, int outsideFg, int outsideBgOn, int outsideBgOff,
                   int insideFg, int insideBg, int exitIcon,
                   int title, int description,
                   float pxAloeOffset,
                   float pXBgOffset, float pYBgOffset,
                   float pXPetAtDoor, float pYPetAtDoor,
                   float pXPetAtWindow, float pYPetAtWindow,
                   float pxZoomTarget, float pyZoomTarget,
                   float xChicken, float yChicken,
                   CurrencyManager.CURRENCY_TYPE currency, int cost, int alternateCost) {
            this.init(previewId, outsideFg, outsideBgOn, outsideBgOff, insideFg, insideBg, exitIcon, title, description, pxAloeOffset, pXBgOffset, pYBgOffset, pXPetAtDoor, pYPetAtDoor, pXPetAtWindow, pYPetAtWindow, pxZoomTarget, pyZoomTarget, xChicken, yChicken, currency, cost, alternateCost, ADDITIONAL_ELEMENT.NULL, 0, 0f, 0f, 0, 0f, 0f, 0f, 0f, false);
        }

        /**
         * Most general overload: both costs, the element block and the chicken flag are all passed
         * through unchanged.
         */
        HOUSE_TYPE(int previewId, int outsideFg, int outsideBgOn, int outsideBgOff,
                   int insideFg, int insideBg, int exitIcon,
                   int title, int description,
                   float pxAloeOffset,
                   float pXBgOffset, float pYBgOffset,
                   float pXPetAtDoor, float pYPetAtDoor,
                   float pXPetAtWindow, float pYPetAtWindow,
                   float pxZoomTarget, float pyZoomTarget,
                   float xChicken, float yChicken,
                   CurrencyManager.CURRENCY_TYPE currency, int cost, int alternateCost,
                   ADDITIONAL_ELEMENT additionalElement,
                   int pRotateDrawableId, float pxRotateDrawable, float pyRotateDrawable,
                   int pswingingDrawableId, float pxSwingingDrawable, float pySwingingDrawable, float pxSwingingPivot, float pySwingingPivot,
                   boolean _isChickenInside) {
            this.init(previewId, outsideFg, outsideBgOn, outsideBgOff, insideFg, insideBg, exitIcon, title, description, pxAloeOffset, pXBgOffset, pYBgOffset, pXPetAtDoor, pYPetAtDoor, pXPetAtWindow, pYPetAtWindow, pxZoomTarget, pyZoomTarget, xChicken, yChicken, currency, cost, alternateCost, additionalElement, pRotateDrawableId, pxRotateDrawable, pyRotateDrawable, pswingingDrawableId, pxSwingingDrawable, pySwingingDrawable, pxSwingingPivot, pySwingingPivot, _isChickenInside);
        }

        /**
         * Element block and chicken flag with one cost, which init receives twice.
         */
        HOUSE_TYPE(int previewId, int outsideFg, int outsideBgOn, int outsideBgOff,
                   int insideFg, int insideBg, int exitIcon,
                   int title, int description,
                   float pxAloeOffset,
                   float pXBgOffset, float pYBgOffset,
                   float pXPetAtDoor, float pYPetAtDoor,
                   float pXPetAtWindow, float pYPetAtWindow,
                   float pxZoomTarget, float pyZoomTarget,
                   float xChicken, float yChicken,
                   CurrencyManager.CURRENCY_TYPE currency, int cost,
                   ADDITIONAL_ELEMENT additionalElement,
                   int pRotateDrawableId, float pxRotateDrawable, float pyRotateDrawable,
                   int pswingingDrawableId, float pxSwingingDrawable, float pySwingingDrawable, float pxSwingingPivot, float pySwingingPivot,
                   boolean _isChickenInside) {
            this.init(previewId, outsideFg, outsideBgOn, outsideBgOff, insideFg, insideBg, exitIcon, title, description, pxAloeOffset, pXBgOffset, pYBgOffset, pXPetAtDoor, pYPetAtDoor, pXPetAtWindow, pYPetAtWindow, pxZoomTarget, pyZoomTarget, xChicken, yChicken, currency, cost, cost, additionalElement, pRotateDrawableId, pxRotateDrawable, pyRotateDrawable, pswingingDrawableId, pxSwingingDrawable, pySwingingDrawable, pxSwingingPivot, pySwingingPivot, _isChickenInside);
        }

        /**
         * Single cost plus chicken flag, with no additional element.
         */
        HOUSE_TYPE(int previewId, int outsideFg, int outsideBgOn, int outsideBgOff,
                   int insideFg, int insideBg, int exitIcon,
                   int title, int description,
                   float pxAloeOffset,
                   float pXBgOffset, float pYBgOffset,
                   float pXPetAtDoor, float pYPetAtDoor,
                   float pXPetAtWindow, float pYPetAtWindow,
                   float pxZoomTarget, float pyZoomTarget,
                   float xChicken, float yChicken,
                   CurrencyManager.CURRENCY_TYPE currency, int cost,
                   boolean _isChickenInside) {
            this.init(previewId, outsideFg, outsideBgOn, outsideBgOff, insideFg, insideBg, exitIcon, title, description, pxAloeOffset, pXBgOffset, pYBgOffset, pXPetAtDoor, pYPetAtDoor, pXPetAtWindow, pYPetAtWindow, pxZoomTarget, pyZoomTarget, xChicken, yChicken, currency, cost, cost, ADDITIONAL_ELEMENT.NULL, 0, 0f, 0f, 0, 0f, 0f, 0f, 0f,_isChickenInside);
        }

        /**
         * Single assignment point for every HOUSE_TYPE field. All parameters are positional and
         * most are float, so two swapped coordinate pairs, such as door and window, still compile.
         * A field added here needs a value in each of the five overload calls.
         */
        private void init(int previewId, int outsideFg, int outsideBgOn, int outsideBgOff,
                          int insideFg, int insideBg, int exitIcon,
                          int title, int description,
                          float pxAloeOffset,
                          float pXBgOffset, float pYBgOffset,
                          float pXPetAtDoor, float pYPetAtDoor,
                          float pXPetAtWindow, float pYPetAtWindow,
                          float pxZoomTarget, float pyZoomTarget,
                          float xChicken, float yChicken,
                          CurrencyManager.CURRENCY_TYPE currency, int cost, int alternateCost,
                          ADDITIONAL_ELEMENT additionalElement,
                          int pRotateDrawableId, float pxRotateDrawable, float pyRotateDrawable,
                          int pswingingDrawableId, float pxSwingingDrawable, float pySwingingDrawable, float pxSwingingPivot, float pySwingingPivot,
                          boolean _isChickenInside) {
            this.bitmapPreviewId = previewId;

            this.bitmapOutsideFgId = outsideFg;
            this.bitmapOutsideBgOn = outsideBgOn;
            this.bitmapOutsideBgOff = outsideBgOff;

            this.bitmapInsideFgId = insideFg;
            this.bitmapInsideBgId = insideBg;
            this.bitmapExitId = exitIcon;

            this.xAloeOffset = pxAloeOffset;

            this.xBgOffset = pXBgOffset;
            this.yBgOffset = pYBgOffset;

            this.xPetAtDoor = pXPetAtDoor;
            this.yPetAtDoor = pYPetAtDoor;

            this.xPetAtWindow = pXPetAtWindow;
            this.yPetAtWindow = pYPetAtWindow;

            this.xZoomTarget = pxZoomTarget;
            this.yZoomTarget = pyZoomTarget;

            this.xChickenMama = xChicken;
            this.yChickenMama = yChicken;

            this.titleId = title;
            this.descriptionId = description;

            this.currencyType = currency;

            this.price = cost;
            this.alternatePrice = alternateCost;

            this.additionalDrawable = additionalElement;

            this.rotateDrawableId = pRotateDrawableId;
            this.xRotateDrawable = pxRotateDrawable;
            this.yRotateDrawable = pyRotateDrawable;

            this.swingingDrawableId = pswingingDrawableId;
            this.xSwingingDrawable = pxSwingingDrawable;
            this.ySwingingDrawable = pySwingingDrawable;
            this.xSwingingPivot = pxSwingingPivot;
            this.ySwingingPivot = pySwingingPivot;

            this.isChickenInside = _isChickenInside;
        }


        /**
         * Returns the preview drawable, not an outside or inside image.
         */
        @Override
        public int getBitmapId() {
            return bitmapPreviewId;
        }

        @Override
        public CurrencyManager.CURRENCY_TYPE getCurrencyType() {
            return this.currencyType;
        }

        /**
         * HOUSE_6 gives 30 when usesDefaultPrices is true and 50 when false, while HOUSE_PUMPKIN
         * gives 20000 either way.
         */
        @Override
        public int getPrice() {
            return (Resources.PLATFORM.usesDefaultPrices ? price : alternatePrice);
        }

        @Override
        public int getTitleId() {
            return titleId;
        }

        @Override
        public int getDescriptionId() {
            return descriptionId;
        }

        /**
         * Houses report the HOUSE item category.
         */
        @Override
        public ItemBean.ItemTypes getItemType() {
            return ItemBean.ItemTypes.HOUSE;
        }
    }

    /**
     * Each picture has a drawable and a preview drawable. Three of the five constructors copy the
     * drawable id into the preview, and only two take a separate one. Java tells the six-argument
     * overloads apart by where the CURRENCY_TYPE sits.
     */
    public static enum PICTURE_TYPE implements InventoryManager.GENERIC_ITEM_TYPE {
        /**
         * One-argument entries are free and use the picture drawable as their own preview.
         */
        PICTURE_0(R.drawable.picture_0),
        PICTURE_1(R.drawable.picture_1),
        /**
         * Five arguments select the no-preview single-cost overload. At 100 it is the lowest
         * credit price anywhere in this file.
         */
        PICTURE_2(R.drawable.picture_2,
                R.string.picture_2_title, R.string.picture_2_description,
                CurrencyManager.CURRENCY_TYPE.CREDITS, 100),
        PICTURE_3(R.drawable.picture_3),
        PICTURE_4(R.drawable.picture_4,
                R.string.picture_4_title, R.string.picture_4_description,
                CurrencyManager.CURRENCY_TYPE.CREDITS, 1500),
        PICTURE_5(R.drawable.picture_5,
                R.string.picture_5_title, R.string.picture_5_description,
                CurrencyManager.CURRENCY_TYPE.CREDITS, 1300),
        PICTURE_6(R.drawable.picture_6,
                R.string.picture_6_title, R.string.picture_6_description,
                CurrencyManager.CURRENCY_TYPE.CREDITS, 1800),
        /**
         * Six arguments with the currency fourth match the no-preview two-cost overload, not the
         * preview overload, whose currency is fifth. The prices are 3 and 6.
         */
        PICTURE_7(R.drawable.picture_7,
                R.string.picture_7_title, R.string.picture_7_description,
                CurrencyManager.CURRENCY_TYPE.PREMIUM_CREDITS, 3, 6),
        PICTURE_8(R.drawable.picture_8,
                R.string.picture_8_title, R.string.picture_8_description,
                CurrencyManager.CURRENCY_TYPE.CREDITS, 2000),
        PICTURE_9(R.drawable.picture_9,
                R.string.picture_9_title, R.string.picture_9_description,
                CurrencyManager.CURRENCY_TYPE.PREMIUM_CREDITS, 3, 6),
        /**
         * Seven arguments with a separate preview select the preview two-cost overload: 7 premium
         * credits by default, 9 otherwise.
         */
        PICTURE_10(R.drawable.picture_10, R.drawable.picture_preview_10,
                R.string.picture_10_title, R.string.picture_10_description,
                CurrencyManager.CURRENCY_TYPE.PREMIUM_CREDITS, 7, 9),
        PICTURE_MEDIEVAL_AXE_DOUBLE(R.drawable.picture_double_axe,
                R.string.picture_medieval_axe_double_title, R.string.picture_medieval_axe_double_description,
                CurrencyManager.CURRENCY_TYPE.PREMIUM_CREDITS, 12, 15),
        /**
         * The second of the two pictures with a separate preview drawable; the prices are 15 and
         * 17.
         */
        PICTURE_MEDIEVAL_AXE_SINGLE(R.drawable.picture_single_axe, R.drawable.picture_single_axe_preview,
                R.string.picture_medieval_axe_single_title, R.string.picture_medieval_axe_single_description,
                CurrencyManager.CURRENCY_TYPE.PREMIUM_CREDITS, 15, 17),
        PICTURE_STAGHORN(R.drawable.picture_staghorn,
                R.string.picture_staghorn_title, R.string.picture_staghorn_description,
                CurrencyManager.CURRENCY_TYPE.CREDITS, 3000),
        PICTURE_STAGHORN_MOSSY(R.drawable.picture_staghorn_mossy,
                R.string.picture_staghorn_mossy_title, R.string.picture_staghorn_mossy_description,
                CurrencyManager.CURRENCY_TYPE.PREMIUM_CREDITS, 10,13),
        PICTURE_STEAMPUNK(R.drawable.picture_apocolisa,
                R.string.picture_steampunk_title, R.string.picture_steampunk_description,
                CurrencyManager.CURRENCY_TYPE.PREMIUM_CREDITS, 8 , 12),
        PICTURE_BRAIN(R.drawable.picture_brain,
                R.string.picture_brain_title, R.string.picture_brain_description,
                CurrencyManager.CURRENCY_TYPE.PREMIUM_CREDITS, 7,9),
        PICTURE_YETI(R.drawable.picture_icepalace_yeti,
                R.string.picture_yeti_title, R.string.picture_yeti_description,
                CurrencyManager.CURRENCY_TYPE.CREDITS, 5000),
        /**
         * No preview argument, so the picture drawable doubles as preview; 2500 credits on both
         * sets.
         */
        PICTURE_LINCOLN(R.drawable.picture_lincoln,
                R.string.picture_lincoln_title, R.string.picture_lincoln_description,
                CurrencyManager.CURRENCY_TYPE.CREDITS, 2500);

        /**
         * bitmapId holds the picture drawable. previewBitmapId equals it unless a preview overload
         * was used.
         */
        public int bitmapId = 0;
        public int previewBitmapId = 0;

        /**
         * Kept at these defaults only by the one-argument constructor.
         */
        public int titleId = R.string.uninitialized;
        public int descriptionId = R.string.uninitialized;
        public CurrencyManager.CURRENCY_TYPE currencyType = CurrencyManager.CURRENCY_TYPE.FREE;

        /**
         * Private prices, read only through getPrice.
         */
        private int price = 0;
        private int alternatePrice = 0;

        /**
         * Free picture: the same id fills both drawable fields.
         */
        PICTURE_TYPE(int id) {
            this.bitmapId = id;
            this.previewBitmapId = id;
        }

        /**
         * Separate preview with one cost, which fills both price fields.
         */
        PICTURE_TYPE(int id, int previewId, int title, int description, CurrencyManager.CURRENCY_TYPE currency, int cost) {
            this.bitmapId = id;
            this.previewBitmapId = previewId;
            this.titleId = title;
            this.descriptionId = description;
            this.currencyType = currency;
            this.price = cost;
            this.alternatePrice = cost;
        }

        /**
         * Separate preview with default and alternate costs.
         */
        PICTURE_TYPE(int id, int previewId, int title, int description, CurrencyManager.CURRENCY_TYPE currency, int cost, int alternateCost) {
            this.bitmapId = id;
            this.previewBitmapId = previewId;
            this.titleId = title;
            this.descriptionId = description;
            this.currencyType = currency;
            this.price = cost;
            this.alternatePrice = alternateCost;
        }

        /**
         * No preview argument: the drawable id is copied into previewBitmapId and the cost into
         * both prices.
         */
        PICTURE_TYPE(int id, int title, int description, CurrencyManager.CURRENCY_TYPE currency, int cost) {
            this.bitmapId = id;
            this.previewBitmapId = id;
            this.titleId = title;
            this.descriptionId = description;
            this.currencyType = currency;
            this.price = cost;
            this.alternatePrice = cost;
        }

        /**
         * No preview argument, with two costs, as used by PICTURE_STEAMPUNK (8 or 12).
         */
        PICTURE_TYPE(int id, int title, int description, CurrencyManager.CURRENCY_TYPE currency, int cost, int alternateCost) {
            this.bitmapId = id;
            this.previewBitmapId = id;
            this.titleId = title;
            this.descriptionId = description;
            this.currencyType = currency;
            this.price = cost;
            this.alternatePrice = alternateCost;
        }

        @Override
        public int getTitleId() {
            return titleId;
        }

        @Override
        public int getDescriptionId() {
            return descriptionId;
        }

        @Override
        public CurrencyManager.CURRENCY_TYPE getCurrencyType() {
            return this.currencyType;
        }

        /**
         * PICTURE_BRAIN gives 7 or 9 depending on usesDefaultPrices, while PICTURE_YETI gives 5000
         * either way.
         */
        @Override
        public int getPrice() {
            return (Resources.PLATFORM.usesDefaultPrices ? price : alternatePrice);
        }

        /**
         * Returns the preview field, which for most pictures is the picture drawable itself.
         */
        @Override
        public int getBitmapId() {
            return previewBitmapId;
        }

        /**
         * Pictures report the PICTURE item category.
         */
        @Override
        public ItemBean.ItemTypes getItemType() {
            return ItemBean.ItemTypes.PICTURE;
        }
    }

    /**
     * Each rug has a drawable and a preview drawable. Unlike pictures, a two-argument constructor
     * lets a free rug carry its own preview. Constructor choice follows the argument count alone.
     */
    public static enum RUG_TYPE implements InventoryManager.GENERIC_ITEM_TYPE {
        /**
         * The only rug built from one argument, so its preview is the rug drawable.
         */
        RUG_0(R.drawable.rug_0),
        /**
         * A free rug with a distinct preview; title, description, currency and price keep their
         * defaults.
         */
        RUG_1(R.drawable.rug_1, R.drawable.rug_preview_1),
        RUG_2(R.drawable.rug_2, R.drawable.rug_preview_2,
                R.string.rug_2_title, R.string.rug_2_description,
                CurrencyManager.CURRENCY_TYPE.CREDITS, 1000),
        RUG_3(R.drawable.rug_3, R.drawable.rug_preview_3,
                R.string.rug_3_title, R.string.rug_3_description,
                CurrencyManager.CURRENCY_TYPE.CREDITS, 2000),
        /**
         * Also free with a distinct preview, like RUG_1.
         */
        RUG_4(R.drawable.rug_4, R.drawable.rug_preview_4),
        RUG_5(R.drawable.rug_5, R.drawable.rug_preview_5,
                R.string.rug_5_title, R.string.rug_5_description,
                CurrencyManager.CURRENCY_TYPE.CREDITS, 1000),
        RUG_6(R.drawable.rug_6, R.drawable.rug_preview_6,
                R.string.rug_6_title, R.string.rug_6_description,
                CurrencyManager.CURRENCY_TYPE.CREDITS, 1600),
        RUG_7(R.drawable.rug_7, R.drawable.rug_preview_7,
                R.string.rug_7_title, R.string.rug_7_description,
                CurrencyManager.CURRENCY_TYPE.CREDITS, 3000),
        RUG_8(R.drawable.rug_8, R.drawable.rug_preview_8,
                R.string.rug_8_title, R.string.rug_8_description,
                CurrencyManager.CURRENCY_TYPE.CREDITS, 1200),
        RUG_9(R.drawable.rug_9, R.drawable.rug_preview_9,
                R.string.rug_9_title, R.string.rug_9_description,
                CurrencyManager.CURRENCY_TYPE.CREDITS, 1800),
        RUG_10(R.drawable.rug_10, R.drawable.rug_preview_10,
                R.string.rug_10_title, R.string.rug_10_description,
                CurrencyManager.CURRENCY_TYPE.CREDITS, 3500),
        /**
         * Two costs select the seven-argument overload: 5 premium credits by default, 8 otherwise.
         */
        RUG_11(R.drawable.rug_11, R.drawable.rug_preview_11,
                R.string.rug_11_title, R.string.rug_11_description,
                CurrencyManager.CURRENCY_TYPE.PREMIUM_CREDITS,5, 8),
        RUG_12(R.drawable.rug_12, R.drawable.rug_preview_12,
                R.string.rug_12_title, R.string.rug_12_description,
                CurrencyManager.CURRENCY_TYPE.CREDITS, 4000),
        RUG_ROYAL(R.drawable.rug_royal, R.drawable.rug_preview_royal,
                R.string.rug_royal_title, R.string.rug_royal_description,
                CurrencyManager.CURRENCY_TYPE.CREDITS, 5000),
        RUG_MOSSY(R.drawable.rug_mossy_rug, R.drawable.rug_preview_mossy_rug,
                R.string.rug_mossy_title, R.string.rug_mossy_description,
                CurrencyManager.CURRENCY_TYPE.CREDITS, 4000),
        RUG_STEAMPUNK(R.drawable.rug_gears, R.drawable.rug_preview_gears,
                R.string.rug_steampunk_title, R.string.rug_steampunk_description,
                CurrencyManager.CURRENCY_TYPE.CREDITS, 5000),
        /**
         * Single premium cost, so both prices are 9; RUG_ZEBRA and RUG_COW do the same with 8.
         */
        RUG_ICEPALACE_FURRY(R.drawable.rug_icepalace_furry, R.drawable.rug_preview_icepalace_furry,
                R.string.rug_icepalace_furry_title, R.string.rug_icepalace_furry_description,
                CurrencyManager.CURRENCY_TYPE.PREMIUM_CREDITS, 9),
        RUG_ZEBRA(R.drawable.rug_zebra, R.drawable.rug_preview_zebra,
                R.string.rug_zebra_title, R.string.rug_zebra_description,
                CurrencyManager.CURRENCY_TYPE.PREMIUM_CREDITS, 8),
        RUG_COW(R.drawable.rug_cow, R.drawable.rug_preview_cow,
                R.string.rug_cow_title, R.string.rug_cow_description,
                CurrencyManager.CURRENCY_TYPE.PREMIUM_CREDITS, 8);

        /**
         * previewBitmapId is what getBitmapId returns. It equals bitmapId for RUG_0 and comes from
         * the second argument for every other rug.
         */
        public int bitmapId = 0;
        public int previewBitmapId = 0;

        public int titleId = R.string.uninitialized;
        public int descriptionId = R.string.uninitialized;
        /**
         * Private, like in HOUSE_TYPE; readable through getCurrencyType.
         */
        private CurrencyManager.CURRENCY_TYPE currencyType = CurrencyManager.CURRENCY_TYPE.FREE;

        /**
         * Private prices, read only through getPrice.
         */
        private int price = 0;
        private int alternatePrice = 0;

        /**
         * The preview is copied from bitmapId after it is set, so both fields hold the same id.
         */
        RUG_TYPE(int id) {
            bitmapId = id;
            previewBitmapId = bitmapId;
        }

        /**
         * Separate drawables but no shop data, so the rug stays free at price 0.
         */
        RUG_TYPE(int id, int previewId) {
            bitmapId = id;
            previewBitmapId = previewId;
        }

        /**
         * Single-cost rug: the cost fills both price fields.
         */
        RUG_TYPE(int id, int previewId, int title, int description, CurrencyManager.CURRENCY_TYPE currency, int cost) {
            bitmapId = id;
            previewBitmapId = previewId;
            titleId = title;
            descriptionId = description;
            currencyType = currency;
            price = cost;
            alternatePrice = cost;
        }

        /**
         * Two-cost rug: default and alternate prices are stored separately.
         */
        RUG_TYPE(int id, int previewId, int title, int description, CurrencyManager.CURRENCY_TYPE currency, int cost, int alternateCost) {
            bitmapId = id;
            previewBitmapId = previewId;
            titleId = title;
            descriptionId = description;
            currencyType = currency;
            price = cost;
            this.alternatePrice = alternateCost;
        }

        /**
         * Returns the preview drawable, not the rug drawable itself.
         */
        @Override
        public int getBitmapId() {
            return previewBitmapId;
        }

        @Override
        public int getDescriptionId() {
            return descriptionId;
        }

        @Override
        public int getTitleId() {
            return titleId;
        }

        @Override
        public CurrencyManager.CURRENCY_TYPE getCurrencyType() {
            return this.currencyType;
        }

        /**
         * RUG_11 gives 5 when usesDefaultPrices is true and 8 when false, while RUG_ROYAL gives
         * 5000 either way.
         */
        @Override
        public int getPrice() {
            return (Resources.PLATFORM.usesDefaultPrices ? price : alternatePrice);
        }

        /**
         * Rugs report the RUG item category.
         */
        @Override
        public ItemBean.ItemTypes getItemType() {
            return ItemBean.ItemTypes.RUG;
        }
    }

}
