/*
 * Keeps the player's owned furniture in six collections (houses, pots, beds, rugs, chandeliers,
 * pictures) and builds the item lists shown by each shop. Saved items go straight in through
 * loadItem, while purchases go through acquireItem, which first seeds the default pieces where a
 * collection is empty and skips a sub-type already owned. The pot, bed, chandelier, rug and
 * picture getters seed the same defaults before returning their collection. Shop methods build a
 * new Vector on each call, and the furniture shop reads the owned collections to mark pieces
 * already bought. Some shop lists also change with game state read from the PetEventManager
 * singleton.
 */
package com.galnorex.lite.pet.model;

import static com.galnorex.lite.pet.model.ModelManager.MAX_GROWTH_STATE;
import static com.galnorex.lite.pet.model.items.resources.HouseResources.BED_TYPE.*;
import static com.galnorex.lite.pet.model.items.resources.HouseResources.HOUSE_CHANDELIER_TYPE.*;
import static com.galnorex.lite.pet.model.items.resources.HouseResources.HOUSE_PLANT_POT_TYPE.*;
import static com.galnorex.lite.pet.model.items.resources.HouseResources.HOUSE_TYPE.*;
import static com.galnorex.lite.pet.model.items.resources.HouseResources.PICTURE_TYPE.*;
import static com.galnorex.lite.pet.model.items.resources.HouseResources.RUG_TYPE.*;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.CurrencyManager;
import com.galnorex.lite.pet.control.CurrencyManager.CURRENCY_TYPE;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.control.util.SafeArray;
import com.galnorex.lite.pet.model.items.GenericItemBean;
import com.galnorex.lite.pet.model.items.ItemBean;
import com.galnorex.lite.pet.model.items.ItemBean.ItemTypes;
import com.galnorex.lite.pet.model.items.PlantBean;
import com.galnorex.lite.pet.model.items.PoopBean;
import com.galnorex.lite.pet.model.items.PotionBean;
import com.galnorex.lite.pet.model.items.resources.HouseResources.BED_TYPE;
import com.galnorex.lite.pet.model.items.resources.HouseResources.HOUSE_CHANDELIER_TYPE;
import com.galnorex.lite.pet.model.items.resources.HouseResources.HOUSE_PLANT_POT_TYPE;
import com.galnorex.lite.pet.model.items.resources.HouseResources.HOUSE_TYPE;
import com.galnorex.lite.pet.model.items.resources.HouseResources.PICTURE_TYPE;
import com.galnorex.lite.pet.model.items.resources.HouseResources.RUG_TYPE;
import com.galnorex.lite.pet.model.items.resources.PlantResources.FruitStates;
import com.galnorex.lite.pet.model.items.resources.PoopResources.PoopImages;
import com.galnorex.lite.pet.model.items.resources.PotionResources.POTION_TYPE;

import java.util.Vector;

public class InventoryManager {

    /**
     * Furniture catalogue, listed in the order the furniture shop shows it. Each entry's
     * getItemType picks which owned collection isOwned searches, so a constant counts as bought
     * only if a bean with that same constant sits in the matching collection.
     */
    private static final GENERIC_ITEM_TYPE[] defaultPurchaseableFurniture = {
            HOUSE_TYPE.HOUSE_0, BED_TYPE.BED_2, RUG_TYPE.RUG_2, CHANDELIER_2, PICTURE_2, POT_2, POT_3,
            HOUSE_TYPE.HOUSE_BOOT, BED_TYPE.BED_6, BED_TYPE.BED_7, RUG_TYPE.RUG_8, CHANDELIER_8, PICTURE_6, POT_7,
            HOUSE_TYPE.HOUSE_LOGCABIN, BED_TYPE.BED_LOGCABIN_BROWN, RUG_TYPE.RUG_ZEBRA, RUG_TYPE.RUG_COW,
            CHANDELIER_LOGCABIN_CANDLE, PICTURE_LINCOLN, POT_BARREL,
            HOUSE_TYPE.HOUSE_4, BED_TYPE.BED_8, RUG_TYPE.RUG_9, CHANDELIER_9, PICTURE_9, POT_8, POT_9,
            HOUSE_TYPE.HOUSE_1, BED_TYPE.BED_4, RUG_TYPE.RUG_5, CHANDELIER_5, CHANDELIER_6, PICTURE_4, POT_5,
            HOUSE_TYPE.HOUSE_6, BED_TYPE.BED_10, RUG_TYPE.RUG_11, CHANDELIER_12, CHANDELIER_13, PICTURE_8, POT_11,
            HOUSE_TYPE.HOUSE_2, BED_TYPE.BED_5, RUG_TYPE.RUG_6, RUG_TYPE.RUG_7, CHANDELIER_7, PICTURE_5, POT_6,
            HOUSE_TYPE.HOUSE_MEDIEVAL, BED_MEDIEVAL_CHAIR, RUG_TYPE.RUG_ROYAL,
            CHANDELIER_MEDIEVAL, PICTURE_MEDIEVAL_AXE_DOUBLE, PICTURE_MEDIEVAL_AXE_SINGLE, POT_MEDIEVAL_GRAIL,
            HOUSE_ICEPALACE, BED_ICE_THRONE, RUG_ICEPALACE_FURRY, CHANDELIER_ICEPALACE_PENDANT,
            CHANDELIER_ICEPALACE_DRAGONORB, PICTURE_YETI, POT_ICECUBE,
            HOUSE_STEAMPUNK, RUG_STEAMPUNK, CHANDELIER_STEAMPUNK, PICTURE_STEAMPUNK, POT_STEAMPUNK,
            BED_STEAMPUNK_YELLOW, BED_STEAMPUNK_BLACK,
            HOUSE_TYPE.HOUSE_5, BED_TYPE.BED_9, RUG_TYPE.RUG_10, CHANDELIER_10, CHANDELIER_11, PICTURE_7, POT_10,
            HOUSE_TREEHOUSE, BED_TYPE.BED_MUSHROOM, RUG_TYPE.RUG_MOSSY, CHANDELIER_ACORN, PICTURE_STAGHORN,
            PICTURE_STAGHORN_MOSSY, POT_MOSSY_STONE,
            HOUSE_GINGERBREAD, BED_TYPE.BED_CHOCO, BED_TYPE.BED_SNOWMAN, RUG_TYPE.RUG_12, CHANDELIER_14, PICTURE_10, POT_12,
            HOUSE_PUMPKIN, BED_NAILS, RUG_3, CHANDELIER_GHOST_BLUE, CHANDELIER_GHOST_WHITE, PICTURE_BRAIN, POT_GHOST
    };

    /**
     * Fills all six collections at construction, so no method ever sees the null field values.
     */
    public InventoryManager() {
        init();
    }
    
    /**
     * Each collection's capacity is the number of constants in its sub-type enum, so it can hold
     * one bean per sub-type. No defaults are added here; they are added later, the first time an
     * empty collection is read or bought into.
     */
    private void init() {
        houses = new SafeArray<ItemBean>(HOUSE_TYPE.values().length);
        pots = new SafeArray<ItemBean>(HOUSE_PLANT_POT_TYPE.values().length);
        beds = new SafeArray<ItemBean>(BED_TYPE.values().length);
        chandeliers = new SafeArray<ItemBean>(HOUSE_CHANDELIER_TYPE.values().length);
        pictures = new SafeArray<ItemBean>(PICTURE_TYPE.values().length);
        rugs = new SafeArray<ItemBean>(RUG_TYPE.values().length);
    }
    
    /**
     * Drops every owned item by replacing all six collections. The next getter or purchase call
     * then seeds the two default pieces again for pots, beds, chandeliers, rugs and pictures.
     */
    public synchronized void reset() {
        init();
    }

    /**
     * Linear scan that skips null slots and matches on sub-type identity with ==, which holds for
     * enum constants. The first match ends the scan, and an empty collection gives false.
     */
    private boolean contains(SafeArray<ItemBean> items, GENERIC_ITEM_TYPE type) {
        for (int i = 0; i < items.size(); i++) {
            ItemBean temp = items.get(i);
            if (temp != null) {
                if (temp.getItemSubType() == type) {
                    return true;
                }
            }
        }
        return false;
    }
    
    // use this method only to add item purchased at runtime
    // since this will initialize the default items
    public synchronized void acquireItem(ItemBean itemBean) {
        // Keeps a new bean built only from the item type and sub-type, not the caller's bean.
        // Since defaults are seeded before the duplicate check, buying into an empty bed list
        // leaves BED_0, BED_1 and the bought bed. Buying the same sub-type twice leaves one entry,
        // and item types outside the six furniture kinds are ignored.
        switch (itemBean.itemType) {
            case HOUSE:
                checkChandeliersInitialized();
                GenericItemBean<HOUSE_TYPE> tempHouseBean = (GenericItemBean<HOUSE_TYPE>) itemBean;
                if (!contains(houses, tempHouseBean.getItemSubType())) {
                    houses.add(new GenericItemBean<HOUSE_TYPE>(tempHouseBean.itemType, tempHouseBean.getSubType()));
                }
                break;
            case PICTURE:
                checkPicturesInitialized();
                GenericItemBean<PICTURE_TYPE> tempPictureBean = (GenericItemBean<PICTURE_TYPE>) itemBean;
                if (!contains(pictures, tempPictureBean.getItemSubType())) {
                    pictures.add(new GenericItemBean<PICTURE_TYPE>(tempPictureBean.itemType, tempPictureBean.getSubType()));
                }
                break;
            case LAMP:
                checkChandeliersInitialized();
                GenericItemBean<HOUSE_CHANDELIER_TYPE> tempChandelierBean = (GenericItemBean<HOUSE_CHANDELIER_TYPE>) itemBean;
                if (!contains(chandeliers, tempChandelierBean.getItemSubType())) {
                    chandeliers.add(new GenericItemBean<HOUSE_CHANDELIER_TYPE>(tempChandelierBean.itemType, tempChandelierBean.getSubType()));
                }
                break;
            case BED:
                checkBedsInitialized();
                GenericItemBean<BED_TYPE> tempBedBean = (GenericItemBean<BED_TYPE>) itemBean;
                if (!contains(beds, tempBedBean.getItemSubType())) {
                    beds.add(new GenericItemBean<BED_TYPE>(tempBedBean.itemType, tempBedBean.getSubType()));
                }
                break;
            case RUG:
                checkRugsInitialized();
                GenericItemBean<RUG_TYPE> tempRugBean = (GenericItemBean<RUG_TYPE>) itemBean;
                if (!contains(rugs, tempRugBean.getItemSubType())) {                    
                    rugs.add(new GenericItemBean<RUG_TYPE>(tempRugBean.itemType, tempRugBean.getSubType()));
                }
                break;
            case POT:
                checkPotsInitialized();
                GenericItemBean<HOUSE_PLANT_POT_TYPE> tempPotBean = (GenericItemBean<HOUSE_PLANT_POT_TYPE>) itemBean;
                if (!contains(pots, tempPotBean.getItemSubType())) {
                    pots.add(new GenericItemBean<HOUSE_PLANT_POT_TYPE>(tempPotBean.itemType, tempPotBean.getSubType()));
                }
                break;
            default:
                break;
        }
    }
    
    /**
     * Adds the bean as given, with no duplicate check and no default seeding. A collection that
     * holds any loaded item is no longer empty, so its defaults are never added later, and saved
     * data must therefore include the default pieces if they should stay owned.
     */
    public synchronized void loadItem(ItemBean itemBean) {
        switch (itemBean.itemType) {
            case HOUSE:
                houses.add(itemBean);
                break;
            case PICTURE:
                pictures.add(itemBean);
                break;
            case LAMP:
                chandeliers.add(itemBean);
                break;
            case BED:
                beds.add(itemBean);
                break;
            case RUG:
                rugs.add(itemBean);
                break;
            case POT:
                pots.add(itemBean);
                break;
            default:
                break;
        }
    }

    /**
     * Defaults are added only when the collection is empty. After reset, the first
     * getPotInventoryItems call returns POT_0 and POT_1, while a list that already holds any pot
     * gets neither.
     */
    private void checkPotsInitialized() {
        if (pots.isEmpty()) {
            pots.add(new GenericItemBean<HOUSE_PLANT_POT_TYPE>(ItemTypes.POT, HOUSE_PLANT_POT_TYPE.POT_0));
            pots.add(new GenericItemBean<HOUSE_PLANT_POT_TYPE>(ItemTypes.POT, HOUSE_PLANT_POT_TYPE.POT_1));
        }
    }

    /**
     * Same rule as for pots: BED_0 and BED_1 are added only to an empty bed collection.
     */
    private void checkBedsInitialized() {
        if (beds.isEmpty()) {
            beds.add(new GenericItemBean<BED_TYPE>(ItemTypes.BED, BED_TYPE.BED_0));
            beds.add(new GenericItemBean<BED_TYPE>(ItemTypes.BED, BED_TYPE.BED_1));
        }
    }

    /**
     * Seeds CHANDELIER_0 and CHANDELIER_1, tagged with the LAMP item type that acquireItem,
     * loadItem and isOwned use for chandeliers.
     */
    private void checkChandeliersInitialized() {
        if (chandeliers.isEmpty()) {
            chandeliers.add(new GenericItemBean<HOUSE_CHANDELIER_TYPE>(ItemTypes.LAMP, HOUSE_CHANDELIER_TYPE.CHANDELIER_0));
            chandeliers.add(new GenericItemBean<HOUSE_CHANDELIER_TYPE>(ItemTypes.LAMP, HOUSE_CHANDELIER_TYPE.CHANDELIER_1));
        }
    }

    /**
     * Seeds PICTURE_0 and PICTURE_1 into an empty picture collection only.
     */
    private void checkPicturesInitialized() {
        if (pictures.isEmpty()) {
            pictures.add(new GenericItemBean<PICTURE_TYPE>(ItemTypes.PICTURE, PICTURE_TYPE.PICTURE_0));
            pictures.add(new GenericItemBean<PICTURE_TYPE>(ItemTypes.PICTURE, PICTURE_TYPE.PICTURE_1));
        }
    }

    /**
     * Seeds RUG_0 and RUG_1 into an empty rug collection only.
     */
    private void checkRugsInitialized() {
        if (rugs.isEmpty()) {
            rugs.add(new GenericItemBean<RUG_TYPE>(ItemTypes.RUG, RUG_TYPE.RUG_0));
            rugs.add(new GenericItemBean<RUG_TYPE>(ItemTypes.RUG, RUG_TYPE.RUG_1));
        }
    }

    /**
     * These start as null and are always replaced by init during construction. Houses have no
     * seeding helper, so the house collection holds only what was loaded or acquired.
     */
    private SafeArray<ItemBean> houses = null;
    private SafeArray<ItemBean> pots = null;
    private SafeArray<ItemBean> beds = null;
    private SafeArray<ItemBean> rugs = null;
    private SafeArray<ItemBean> chandeliers = null;
    private SafeArray<ItemBean> pictures = null;

    /**
     * Returns the live collection, not a copy, so changes a caller makes reach the inventory
     * directly and happen outside this object's lock.
     */
    public synchronized SafeArray<ItemBean> getPotInventoryItems() {
        checkPotsInitialized();
        return pots;
    }

    /**
     * Seeds BED_0 and BED_1 when the collection is empty, then returns the live collection.
     */
    public synchronized SafeArray<ItemBean> getBedInventoryItems() {
        checkBedsInitialized();
        return beds;
    }

    /**
     * Seeds the two default chandeliers when the collection is empty, then returns the live
     * collection.
     */
    public synchronized SafeArray<ItemBean> getChandelierInventoryItems() {
        checkChandeliersInitialized();
        return chandeliers;
    }

    /**
     * Seeds the two default rugs when the collection is empty, then returns the live collection.
     */
    public synchronized SafeArray<ItemBean> getRugsInventoryItems() {
        checkRugsInitialized();
        return rugs;
    }

    /**
     * Seeds the two default pictures when the collection is empty, then returns the live
     * collection.
     */
    public synchronized SafeArray<ItemBean> getPicturesInventoryItems() {
        checkPicturesInitialized();
        return pictures;
    }

    /**
     * Builds a new list of eleven potion beans on every call. The Vector grows past its starting
     * capacity of 9 as needed, and the list order is the order of the array below.
     */
    public Vector<ItemBean> getApothecaryInventoryItems() {
        Vector<ItemBean> items = new Vector<ItemBean>(9);
        POTION_TYPE[] potions = {
                POTION_TYPE.STAR_POTION,
                POTION_TYPE.EMPTY_COLLECTION_FLASK,
                POTION_TYPE.COLD_REMEDY,
                POTION_TYPE.FOOD_POISONING_REMEDY,
                POTION_TYPE.POOP_POISONING_REMEDY,
                POTION_TYPE.REMEDY_ANY_SICKNESS,
                POTION_TYPE.REMEDY_DIRT_HUNGER_SICKNESS,
                POTION_TYPE.FOUTAIN_OF_YOUTH,
                POTION_TYPE.MOON_POTION,
                POTION_TYPE.STAR_RESUME_POTION,
                POTION_TYPE.STAR_ENDGAME_POTION
        };

        // The price change applies only to the bean made for this call. Since the list is rebuilt
        // each time, the moon potion's currency follows the current state of the nightingale.
        for (int i = 0; i < potions.length; i++) {
            PotionBean b = new PotionBean(potions[i]);
            // make the moon potion free if nightingale is happy
            if (b.potionType == POTION_TYPE.MOON_POTION && PetEventManager.getInstance().getModel().isNightingaleHappy()) {
                b.setCurrencyType(CURRENCY_TYPE.FREE);
            }
            items.add(b);
        }

        return items;
    }

    /**
     * Returns one PlantBean for each of the four music containers, in array order, as a new list
     * on each call.
     */
    public Vector<ItemBean> getElectronicsShopInventoryItems() {
        Vector<ItemBean> items = new Vector<ItemBean>(9);
        FruitStates[] itemTypes = {
                FruitStates.MUSIC_CONTAINER_SPACESHIP_PUZZLE,
                FruitStates.MUSIC_CONTAINER_LOOPER,
                FruitStates.MUSIC_CONTAINER_CREDITS_PUZZLE,
                FruitStates.MUSIC_CONTAINER_ANTENNA_PUZZLE
        };

        for (int i = 0; i < itemTypes.length; i++) {
            PlantBean b = new PlantBean(itemTypes[i]);
            items.add(b);
        }

        return items;
    }

    /**
     * The fixed list mixes fruit and potion constants through the shared GENERIC_ITEM_TYPE
     * interface. Each constant's getItemType picks which bean class wraps it.
     */
    public Vector<ItemBean> getGroceryShopInventoryItems() {
        Vector<ItemBean> items = new Vector<ItemBean>(9);
        ItemBean b = null;
        GENERIC_ITEM_TYPE[] itemTypes = {
                FruitStates.CAKE_STRAWBERRY,
                POTION_TYPE.CLEANING_POTION,
                POTION_TYPE.LIGHTBULB_CHARGER,
                FruitStates.STRAWBERRY,
                FruitStates.CHERRIES,
                FruitStates.CHEESE
        };

        // The cast in each case relies on getItemType agreeing with the enum the constant belongs
        // to, for example PLANT for FruitStates and POTION for POTION_TYPE.
        for (int i = 0; i < itemTypes.length; i++) {
            switch (itemTypes[i].getItemType()) {
                case PLANT:
                    b = new PlantBean((FruitStates) itemTypes[i]);
                    break;
                case POTION:
                    b = new PotionBean((POTION_TYPE) itemTypes[i]);
                    break;
                default:
                    break;
            }
            items.add(b);
        }

        // The pomegranate is offered only while the pet's growth state differs from
        // MAX_GROWTH_STATE. It is appended last, so the list has seven entries before full growth
        // and six after.
        if (PetEventManager.getInstance().getGrowthBean().getGrowthState() != MAX_GROWTH_STATE) {
            items.add(new PlantBean(FruitStates.POMEGRANATE));
        }

        return items;
    }

    /**
     * Builds the farm list from two poop items and seven seeds. The switch picks PoopBean,
     * PlantBean or PotionBean by each constant's item type, and the list keeps array order.
     */
    public Vector<ItemBean> getFarmShopInventoryItems() {
        Vector<ItemBean> items = new Vector<ItemBean>(9);
        ItemBean b = null;
        GENERIC_ITEM_TYPE[] itemTypes = {
                PoopImages.BIG_POOP,
                PoopImages.FERTILIZER_POOP,
                FruitStates.SEED_PLUMERIA,
                FruitStates.SEED_ARTICHOKE,
                FruitStates.SEED_POPPY,
                FruitStates.SEED_HIBISCUS,
                FruitStates.SEED_VANILLA,
                FruitStates.SEED_SUNFLOWER,
                FruitStates.SEED_PASSION
        };

        for (int i = 0; i < itemTypes.length; i++) {
            switch (itemTypes[i].getItemType()) {
                case PLANT:
                    b = new PlantBean((FruitStates) itemTypes[i]);
                    break;
                case POTION:
                    b = new PotionBean((POTION_TYPE) itemTypes[i]);
                    break;
                case POOP:
                    b = new PoopBean((PoopImages) itemTypes[i]);
                    break;
                default:
                    break;
            }
            items.add(b);
        }
        return items;
    }

    // for Furniture shop
    private boolean isOwned(ItemTypes type, GENERIC_ITEM_TYPE subType) {
        SafeArray<ItemBean> purchasedItems = null;
        switch (type) {
            case HOUSE:
                purchasedItems = houses;
                break;
            case PICTURE:
                purchasedItems = pictures;
                break;
            case LAMP:
                purchasedItems = chandeliers;
                break;
            case BED:
                purchasedItems = beds;
                break;
            case RUG:
                purchasedItems = rugs;
                break;
            case POT:
                purchasedItems = pots;
                break;
            default:
                return false;
        }
        // Matches on sub-type identity and skips null slots, the same test contains uses.
        for (int i = 0; i < purchasedItems.size(); i++) {
            ItemBean tempBean = purchasedItems.get(i);
            if (tempBean != null) {
                if (tempBean.getItemSubType() == subType) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Synchronized because it reads the owned collections through isOwned. Every catalogue entry
     * is always listed: an unowned piece keeps the price and currency of its constant, while an
     * owned one gets NOT_FOR_SALE and the already-purchased string.
     */
    public synchronized Vector<ItemBean> getFurnitureShopInventoryItems() {
        Vector<ItemBean> items = new Vector<ItemBean>();
        for (int i = 0; i < defaultPurchaseableFurniture.length; i++) {
            ItemTypes tempType = defaultPurchaseableFurniture[i].getItemType();  // it's just an enum, we can group all together
            GenericItemBean<GENERIC_ITEM_TYPE> item;
            if (!isOwned(tempType, defaultPurchaseableFurniture[i])) {
                item = new GenericItemBean<GENERIC_ITEM_TYPE>(tempType, defaultPurchaseableFurniture[i]);
            } else {
                item = new GenericItemBean<GENERIC_ITEM_TYPE>(tempType, defaultPurchaseableFurniture[i],
                        CURRENCY_TYPE.NOT_FOR_SALE, R.string.furniture_already_purchased);
            }
            items.add(item);
        }
        return items;
    }

    /**
     * Builds the accessory list in a fixed order on each call. The kraken antenna appears only
     * once the fishing logic reports the kraken caught, and it comes just before the other fishing
     * antennas.
     */
    public Vector<ItemBean> getAccessoryInventoryItems() {
        Vector<ItemBean> items = new Vector<ItemBean>(8);
        items.add(new PotionBean(POTION_TYPE.RESET_MOD));
        //Lightbulb Antennas
        items.add(new PotionBean(POTION_TYPE.ANTENNA_MOD_LIGHTBULB_0));
        items.add(new PotionBean(POTION_TYPE.ANTENNA_MOD_LIGHTBULB_1));
        //Fishing Antennas
        if (PetEventManager.getInstance().getFishingLogicManager().hasCaughtKraken()) {
            items.add(new PotionBean(POTION_TYPE.ANTENNA_MOD_FISHING_KRAKEN));
        }
        items.add(new PotionBean(POTION_TYPE.ANTENNA_MOD_FISHING_0));
        items.add(new PotionBean(POTION_TYPE.ANTENNA_MOD_FISHING_1));
        items.add(new PotionBean(POTION_TYPE.ANTENNA_MOD_FISHING_2));
        items.add(new PotionBean(POTION_TYPE.ANTENNA_MOD_FISHING_LIGHTNING));
        //Basic Antennas
        items.add(new PotionBean(POTION_TYPE.ANTENNA_MOD_0));
        //Basic Eyes
        items.add(new PotionBean(POTION_TYPE.EYE_MOD_0));

        items.add(new PotionBean(POTION_TYPE.ANTENNA_MOD_PINK_ROBOTIC));
        items.add(new PotionBean(POTION_TYPE.ANTENNA_MOD_ORANGE_LILY));

        items.add(new PotionBean(POTION_TYPE.EYES_MOD_TWINKLE_BLUE));
        items.add(new PotionBean(POTION_TYPE.EYES_MOD_TWINKLE_BROWN));
        items.add(new PotionBean(POTION_TYPE.EYES_MOD_TWINKLE_GREEN));
        items.add(new PotionBean(POTION_TYPE.EYES_MOD_TWINKLE_PINK));

        items.add(new PotionBean(POTION_TYPE.ANTENNA_MOD_EYEBALL));
        items.add(new PotionBean(POTION_TYPE.ANTENNA_MOD_DIAMOND));

        items.add(new PotionBean(POTION_TYPE.EYES_MOD_CAT));
        items.add(new PotionBean(POTION_TYPE.ANTENNA_MOD_BEE));
        items.add(new PotionBean(POTION_TYPE.ANTENNA_MOD_MISTLETOE));

        return items;
    }
    
    /**
     * Returns the five colour mods as a new list on each call, in the order added.
     */
    public Vector<ItemBean> getColorShopIventoryItems() {
    	Vector<ItemBean> items = new Vector<ItemBean>();
        items.add(new PotionBean(POTION_TYPE.COLOR_MOD_BLACK));
        items.add(new PotionBean(POTION_TYPE.COLOR_MOD_BURGUNDY));
        items.add(new PotionBean(POTION_TYPE.COLOR_MOD_BLUE));
        items.add(new PotionBean(POTION_TYPE.COLOR_MOD_GREEN));
        items.add(new PotionBean(POTION_TYPE.COLOR_MOD_PURPLE));
        return items;
    }

    /**
     * Common view of every item sub-type enum, which lets shop lists and beans treat furniture,
     * potions, plants and poop alike. Declaring ordinal() means any enum that implements this
     * interface meets it through Enum's own ordinal method.
     */
    public interface GENERIC_ITEM_TYPE {
        public int getBitmapId();

        public int getDescriptionId();

        public int getTitleId();

        public CurrencyManager.CURRENCY_TYPE getCurrencyType();

        public int getPrice();
        
        public ItemTypes getItemType();
        
        public int ordinal();
    }

    /**
     * Item type for inventory actions rather than goods: it is never for sale, costs 0 and uses
     * the uninitialized string for its title and description. Only its bitmap differs per
     * constant.
     */
    public enum INVENTORY_FUNCTION implements GENERIC_ITEM_TYPE {
        SPACESHIP_SHORTCUT(R.drawable.inventory_spaceship);

        /**
         * Set once by the constructor from the constant's drawable resource, and read through
         * getBitmapId.
         */
        public int bitmapId = 0;

        INVENTORY_FUNCTION(int bitmapId) {
            this.bitmapId = bitmapId;
        }

        @Override
        public int getBitmapId() {
            return bitmapId;
        }

        @Override
        public int getDescriptionId() {
            return R.string.uninitialized;
        }

        @Override
        public int getTitleId() {
            return R.string.uninitialized;
        }

        @Override
        public CURRENCY_TYPE getCurrencyType() {
            return CurrencyManager.CURRENCY_TYPE.NOT_FOR_SALE;
        }

        @Override
        public int getPrice() {
            return 0;
        }

        @Override
        public ItemTypes getItemType() {
            // Reports its own item type, so code that switches on getItemType keeps these apart
            // from furniture, potions and plants.
            return ItemTypes.INVENTORY_FUNCTION;
        }
    }
}
