/*
 * Defines a catalogue of plant-produced items as one enum, where each constant carries a holiday
 * month, a sequence number, a drawable, optional title and description string ids, two rotation
 * coordinates, pricing, a fish class, several flags, a behaviour and a sprout type. Each constant
 * picks one of many overloaded constructors by the types and count of its arguments, and any field
 * that constructor does not assign keeps its declared default. Four constructors share the private
 * init method for the full pricing form. Callers read the data through plain getters and the
 * GENERIC_ITEM_TYPE methods. getPrice picks one of two stored prices from a platform flag, and
 * convertNumberToEnum maps an integer back to a constant by ordinal.
 */
package com.galnorex.lite.pet.model.items.resources;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.BehaviorManager;
import com.galnorex.lite.pet.control.BehaviorManager.BEHAVIOR;
import com.galnorex.lite.pet.control.CurrencyManager;
import com.galnorex.lite.pet.control.CurrencyManager.CURRENCY_TYPE;
import com.galnorex.lite.pet.control.FishingLogicManager.FISH_CLASS_TYPE;
import com.galnorex.lite.pet.model.InventoryManager.GENERIC_ITEM_TYPE;
import com.galnorex.lite.pet.model.Resources;
import com.galnorex.lite.pet.model.items.ItemBean.ItemTypes;
import com.galnorex.lite.pet.model.items.PlantBean.SproutTypes;

/**
 * Holds month constants and boolean aliases that make the FruitStates table readable, plus the
 * enum itself; the outer class has no instance members.
 */
public class PlantResources
{
   /**
    * Holiday value for items not tied to one month; at -1 it lies below the month range 1 to 12,
    * so it can never equal a month number.
    */
   static final int ALWAYS = -1;
   /**
    * Holiday value for items that belong to no month; 13 is one past DECEMBER, so it also falls
    * outside 1 to 12 and cannot match any month.
    */
   static final int NEVER = 13;

   /**
    * Months are numbered 1 to 12, with JANUARY as 1.
    */
   static final int JANUARY = 1;
   static final int FEBRUARY = 2;
   static final int MARCH = 3;
   static final int APRIL = 4;
   static final int MAY = 5;
   static final int JUNE = 6;
   static final int JULY = 7;
   static final int AUGUST = 8;
   static final int SEPTEMBER = 9;
   static final int OCTOBER = 10;
   static final int NOVEMBER = 11;
   static final int DECEMBER = 12;

   /**
    * The compiler matches these aliases to constructor parameters by position and type only, so
    * the alias name written in a row has no effect on which field gets the value. For example, a
    * boolean in fourth position always lands in isPoisonous, whatever alias is used.
    */
   private static final boolean ROTATE = true;
   private static final boolean NOT_ROTATE = false;
   private static final boolean IS_FLOPPY = true;
   private static final boolean NOT_FLOPPY = false;
   private static final boolean IS_POISONOUS = true;
   private static final boolean IS_LEGENDARY = true;
   private static final boolean IS_SEED = true;

   /**
    * Each constant is one item. Its ordinal is what convertNumberToEnum looks up, and in every row
    * the second argument equals that ordinal, from 0 through 125. Inserting or reordering rows
    * therefore changes which constant a given integer resolves to.
    */
   public static enum FruitStates implements GENERIC_ITEM_TYPE
   {
      /**
       * A row with title id, description id, coordinates, currency and one price uses the
       * nine-argument constructor. Price and alternatePrice both become 50 here, so getPrice
       * returns 50 on either branch.
       */
      STRAWBERRY  (ALWAYS,    0, R.drawable.strawberry, R.string.strawberryTitle, R.string.strawberryDescription, 19, 2, CurrencyManager.CURRENCY_TYPE.CREDITS, 50),
      CHERRIES    (ALWAYS,    1, R.drawable.cherries, R.string.cherryTitle, R.string.cherryDescription, 22, 4, CurrencyManager.CURRENCY_TYPE.CREDITS, 50),
      /**
       * Five-argument rows set only holiday, number, drawable and the two coordinates, with the
       * int literals widened to float. Price stays at the default 5, alternatePrice at 0, the
       * currency at CREDITS and the sprout at GREEN_SPROUT.
       */
      EGGPLANT    (ALWAYS,    2, R.drawable.eggplant, 14, 3),
      HOTDOG      (ALWAYS,    3, R.drawable.hotdog, 20, 2),
      MANGOSTEEN  (ALWAYS,    4, R.drawable.mangosteen, 22, 3),
      /**
       * A boolean in fourth position selects the constructor that stores it in isPoisonous,
       * followed by the two coordinates.
       */
      SQUIRREL    (ALWAYS,    5, R.drawable.squirrel, IS_FLOPPY, 14, 3),
      PUMPKIN     (ALWAYS,    6, R.drawable.pumpkin0, 34, 2),
      BUTTERNUT_SQUASH
            (ALWAYS,    7, R.drawable.butternut, 5, 2),
      EBI_NIGIRI  (ALWAYS,    8, R.drawable.ebi_nigiri, 29, 3),
      EBI_NIGIRI_ROTTEN (ALWAYS,    9, R.drawable.ebi_nigiri_rotten, IS_FLOPPY, 29, 3),
      /**
       * Holiday OCTOBER stores month number 10, where most other rows store ALWAYS or NEVER.
       */
      HALLOWEEN_PUMPKIN
                  (OCTOBER,  10, R.drawable.pumpkin1, 33, 2),
      HALLOWEEN_EYEBALL (OCTOBER,  11, R.drawable.eyeball, 22, 2),
      TURKEY      (NOVEMBER, 12, R.drawable.turkey, 22, 3),
      GINGERBREAD_MAN(DECEMBER, 13, R.drawable.gingerbreadman, 15, 7),
      GINGERBREAD_MAN2(DECEMBER, 14, R.drawable.gingerbreadman, 15, 7),
      HEART       (FEBRUARY, 15, R.drawable.heart, 27, 4),
      HEART_BREAK (FEBRUARY, 16, R.drawable.heartbreak, 26, 4),
      EARTH       (APRIL,    17, R.drawable.earth, 22, 4),
      CHEESE      (ALWAYS,   18, R.drawable.swiss_cheese, R.string.cheeseTitle, R.string.cheeseDescription, 27, 1, CurrencyManager.CURRENCY_TYPE.CREDITS, 50),
      PINEAPPLE   (ALWAYS,   19, R.drawable.pineapple, 12, 1),
      DRAGON_FRUIT(ALWAYS,   20, R.drawable.dragon_fruit, 18, 1),
      /**
       * Rows from here on use NEVER, so their holiday value is 13.
       */
      ROCK        (NEVER,    21, R.drawable.rock, IS_FLOPPY, 30, 6),
      /**
       * A SproutTypes in fourth position picks the constructor that replaces the GREEN_SPROUT
       * default with the given sprout, here MOSS_MOUND.
       */
      FIRESHROOM  (NEVER,    22, R.drawable.fireshroom, SproutTypes.MOSS_MOUND, 20, 7),
      /**
       * A boolean after the coordinates selects the six-argument constructor that sets
       * isRotationRequired.
       */
      CHILI_PEPPER(NEVER,    23, R.drawable.chili_pepper, 4, 15, ROTATE),
      ICE_CREAM   (NEVER,    24, R.drawable.ice_cream, 14 , 13),
      BROCCOLI    (NEVER,    25, R.drawable.broccoli, 22 , 7),
      CAKE_PUMPKIN(NEVER,    26, R.drawable.cake_pumpkin, 20 , 15),
      CAULIFLOWER (NEVER,    27, R.drawable.cauliflower, 26 , 4),
      CUPCAKE     (NEVER,    28, R.drawable.cupcake, 20 , 10),
      JAM_STRAWBERRY (NEVER, 29, R.drawable.jam_strawberry, 19 , 5),
      CHEESE_ROTTEN  (NEVER, 30, R.drawable.swiss_cheese_rotten, IS_FLOPPY, 27 , 7),
      CAKE_CHOCOLATE  (NEVER,31, R.drawable.cake_chocolate, 35 , 10),
      /**
       * Ten-argument row: price is 4 and alternatePrice is 8, charged in PREMIUM_CREDITS. getPrice
       * returns 4 where the platform uses default prices and 8 otherwise.
       */
      CAKE_STRAWBERRY(NEVER, 32, R.drawable.cake_strawberry, R.string.cakeStrawberryTitle, R.string.cakeStrawberryDescription, 25 , 8, CurrencyManager.CURRENCY_TYPE.PREMIUM_CREDITS, 4, 8),
      HAM         (NEVER,    33, R.drawable.ham, 7, 28, ROTATE),
      JAM_HONEY   (NEVER,    34, R.drawable.jam_honey, 19 , 5),
      RADDISH     (NEVER,    35, R.drawable.raddish, 23, 30),
      SLEEPY_ROOT  (NEVER,   36, R.drawable.sleepy_root, 30, 10),
      SKUNK       (NEVER,    37, R.drawable.skunk, 12, 10),
      WATERMELON  (NEVER,    38, R.drawable.watermelon, 23, 5),
      /**
       * Junk rows pass a boolean, the coordinates, a fish class and two more booleans. That
       * selects the constructor storing them in isPoisonous, fishClassType, isRotationRequired and
       * isFloppy, in that order.
       */
      JUNK_1      (NEVER,    39, R.drawable.fish_1_boot, IS_FLOPPY,  23, 5,  FISH_CLASS_TYPE.JUNK, NOT_ROTATE, NOT_FLOPPY),
      JUNK_2      (NEVER,    40, R.drawable.fish_1_dirty_white_briefs, IS_FLOPPY, 15, 7, FISH_CLASS_TYPE.JUNK, NOT_ROTATE, NOT_FLOPPY),
      JUNK_3      (NEVER,    41, R.drawable.fish_1_ecofish, IS_FLOPPY, 25, 9, FISH_CLASS_TYPE.JUNK, NOT_ROTATE, NOT_FLOPPY),
      JUNK_4      (NEVER,    42, R.drawable.fish_1_hermy, IS_FLOPPY, 25, 12, FISH_CLASS_TYPE.JUNK, NOT_ROTATE, NOT_FLOPPY),
      JUNK_5      (NEVER,    43, R.drawable.fish_1_toxic, IS_FLOPPY, 10, 5, FISH_CLASS_TYPE.JUNK, NOT_ROTATE, NOT_FLOPPY),
      JUNK_LEGENDARY
                  (NEVER,    44, R.drawable.fish_1r_crabpump, IS_FLOPPY, 33, 4, FISH_CLASS_TYPE.JUNK, IS_LEGENDARY, NOT_ROTATE, NOT_FLOPPY),
      /**
       * Fish rows without a leading boolean use the eight-argument constructor. Its last two
       * booleans go to isRotationRequired and isFloppy, while isSeed and isLegendary keep their
       * default false.
       */
      FISH_CLASS1_1             (NEVER,    45, R.drawable.fish_2_clownfish, 0, 14, FISH_CLASS_TYPE.CLASS1, ROTATE, IS_SEED),
      FISH_CLASS1_2             (NEVER,    46, R.drawable.fish_2_colorado_greenback, 3, 9, FISH_CLASS_TYPE.CLASS1, ROTATE, IS_SEED),
      FISH_CLASS1_3             (NEVER,    47, R.drawable.fish_2_guppy, 0, 15, FISH_CLASS_TYPE.CLASS1, ROTATE, IS_SEED),
      FISH_CLASS1_4             (NEVER,    48, R.drawable.fish_2_trout1, 5, 15, FISH_CLASS_TYPE.CLASS1, ROTATE, IS_SEED),
      FISH_CLASS1_5             (NEVER,    49, R.drawable.fish_2_yellow_perch, 0, 13, FISH_CLASS_TYPE.CLASS1, ROTATE, IS_SEED),
      /**
       * Legendary fish rows add a boolean after the fish class, which selects the nine-argument
       * constructor that sets isLegendary before the rotation and floppy flags.
       */
      FISH_CLASS1_LEGENDARY     (NEVER,    50, R.drawable.fish_2r_urchin, 28, 3, FISH_CLASS_TYPE.CLASS1, IS_LEGENDARY, NOT_ROTATE, NOT_FLOPPY),
      FISH_CLASS2_1             (NEVER,    51, R.drawable.fish_3_boobyeye_fish, 0, 18, FISH_CLASS_TYPE.CLASS2, ROTATE, IS_SEED),
      FISH_CLASS2_2             (NEVER,    52, R.drawable.fish_3_flounder, 0, 15, FISH_CLASS_TYPE.CLASS2, ROTATE, IS_SEED),
      FISH_CLASS2_3             (NEVER,    53, R.drawable.fish_3_lizardfish, 0, 8, FISH_CLASS_TYPE.CLASS2, ROTATE, IS_SEED),
      FISH_CLASS2_4             (NEVER,    54, R.drawable.fish_3_pompano, 0, 20, FISH_CLASS_TYPE.CLASS2, ROTATE, IS_SEED),
      FISH_CLASS2_5             (NEVER,    55, R.drawable.fish_3_roosterfish, 0, 20, FISH_CLASS_TYPE.CLASS2, ROTATE, IS_SEED),
      FISH_CLASS2_LEGENDARY     (NEVER,    56, R.drawable.fish_3r_sea_slug, 0, 25, FISH_CLASS_TYPE.CLASS2, IS_LEGENDARY, ROTATE, NOT_FLOPPY),
      FISH_CLASS3_1             (NEVER,    57, R.drawable.fish_4_atlantic_spadefish, 3, 30, FISH_CLASS_TYPE.CLASS3, ROTATE, IS_SEED),
      FISH_CLASS3_2             (NEVER,    58, R.drawable.fish_4_moorish_idol, 0, 23, FISH_CLASS_TYPE.CLASS3, ROTATE, IS_SEED),
      FISH_CLASS3_3             (NEVER,    59, R.drawable.fish_4_opaque_fish, 0, 33, FISH_CLASS_TYPE.CLASS3, ROTATE, IS_SEED),
      FISH_CLASS3_4             (NEVER,    60, R.drawable.fish_4_puffy_fish, 0, 13, FISH_CLASS_TYPE.CLASS3, ROTATE, IS_SEED),
      FISH_CLASS3_5             (NEVER,    61, R.drawable.fish_4_zebrafish, 0, 30, FISH_CLASS_TYPE.CLASS3, ROTATE, IS_SEED),
      FISH_CLASS3_LEGENDARY     (NEVER,    62, R.drawable.fish_4r_dumbofish, 18, 0, FISH_CLASS_TYPE.CLASS3, IS_LEGENDARY, NOT_ROTATE, IS_FLOPPY),
      FISH_CLASS4_1             (NEVER,    63, R.drawable.fish_5_bonito, 0, 15, FISH_CLASS_TYPE.CLASS4, ROTATE, IS_SEED),
      FISH_CLASS4_2             (NEVER,    64, R.drawable.fish_5_catfish, 0, 15, FISH_CLASS_TYPE.CLASS4, ROTATE, IS_SEED),
      FISH_CLASS4_3             (NEVER,    65, R.drawable.fish_5_rock_fish, 0, 18, FISH_CLASS_TYPE.CLASS4, ROTATE, IS_SEED),
      FISH_CLASS4_4             (NEVER,    66, R.drawable.fish_5_salmon, 0, 20, FISH_CLASS_TYPE.CLASS4, ROTATE, IS_SEED),
      FISH_CLASS4_5             (NEVER,    67, R.drawable.fish_5_tiger_shark, 0, 10, FISH_CLASS_TYPE.CLASS4, ROTATE, IS_SEED),
      FISH_CLASS4_LEGENDARY     (NEVER,    68, R.drawable.fish_5r_blue_lobster, 5, 20, FISH_CLASS_TYPE.CLASS4, IS_LEGENDARY, ROTATE, IS_FLOPPY),
      FISH_CLASS5_1             (NEVER,    69, R.drawable.fish_6_blue_marlin, 10, 27, FISH_CLASS_TYPE.CLASS5, ROTATE, IS_SEED),
      FISH_CLASS5_2             (NEVER,    70, R.drawable.fish_6_durado, 0, 22, FISH_CLASS_TYPE.CLASS5, ROTATE, IS_SEED),
      FISH_CLASS5_3             (NEVER,    71, R.drawable.fish_6_hammerhead, 0, 30, FISH_CLASS_TYPE.CLASS5, ROTATE, IS_SEED),
      FISH_CLASS5_4             (NEVER,    72, R.drawable.fish_6_mantaray, 0, 40, FISH_CLASS_TYPE.CLASS5, ROTATE, IS_SEED),
      FISH_CLASS5_5             (NEVER,    73, R.drawable.fish_6_yellowfin_tuna, 0, 24, FISH_CLASS_TYPE.CLASS5, ROTATE, IS_SEED),
      FISH_CLASS5_LEGENDARY     (NEVER,    74, R.drawable.fish_6r_white_pearl, 40, 0, FISH_CLASS_TYPE.CLASS5, IS_LEGENDARY, NOT_ROTATE, NOT_FLOPPY),
      FISH_CLASS6_1             (NEVER,    75, R.drawable.fish_7_anglerfish, 5, 20, FISH_CLASS_TYPE.KRAKEN_FISH, ROTATE, IS_SEED),
      FISH_CLASS6_LEGENDARY     (NEVER,    76, R.drawable.fish_7r_blackpearl, 40, 5, FISH_CLASS_TYPE.KRAKEN_FISH, IS_LEGENDARY, NOT_ROTATE, NOT_FLOPPY),
      /**
       * Uses the same eight-argument fish-class form as the ordinary fish rows, with fish class
       * KRAKEN.
       */
      KRAKEN                    (NEVER,    77, R.drawable.junk_boot, 11, 23, FISH_CLASS_TYPE.KRAKEN, NOT_ROTATE, NOT_FLOPPY),
      KRAKEN_TOOTH              (NEVER,    78, R.drawable.kraken_tooth, 30, 5),
      SPACESHIP_WINDSHIELD      (NEVER,    79, R.drawable.spaceship_windshield, 50, 10),
      /**
       * Title and description ids followed by a boolean and coordinates select the constructor
       * that stores the boolean in isPoisonous and makes the item FREE at price 0.
       */
      MUSIC_CONTAINER_SPACESHIP_PUZZLE (NEVER, 80, R.drawable.music_container_spaceship, R.string.musicContainerSpaceshipPuzzleTitle, R.string.musicContainerSpaceshipPuzzleDescription, IS_LEGENDARY, 25, 10),
      SPACESHIP_TAILPIPE        (NEVER,    81, R.drawable.spaceship_tailpipe, IS_FLOPPY, 42, 6),
      /**
       * Adding a currency and price to that form selects the constructor that calls init with the
       * price in both slots and then sets isPoisonous. Here getPrice returns 500 on either branch.
       */
      MUSIC_CONTAINER_LOOPER(NEVER, 82, R.drawable.music_container_looper, R.string.musicContainerLooperTitle, R.string.musicContainerLooperDescription, IS_LEGENDARY, 25, 10, CurrencyManager.CURRENCY_TYPE.CREDITS, 500),
      MUSIC_CONTAINER_SPACESHIP_PUZZLE_SOLVED (NEVER, 83, R.drawable.music_container_spaceship_solved, 25, 10),

      MUSIC_PUZZLE_REWARD       (NEVER,    84, R.drawable.music_puzzle_reward, IS_FLOPPY, 15, 18),

      /* Puzzle Music Containers */
      MUSIC_CONTAINER_CREDITS_PUZZLE(NEVER, 85, R.drawable.music_container_credits, R.string.musicContainerCreditsTitle, R.string.musicContainerCreditsDescription, IS_LEGENDARY, 25, 10, CurrencyManager.CURRENCY_TYPE.CREDITS, 100),
      MUSIC_CONTAINER_CREDITS_PUZZLE_SOLVED(NEVER, 86, R.drawable.music_container_credits_solved, R.string.musicContainerCreditsTitle, R.string.musicContainerCreditsDescription, IS_LEGENDARY, 25, 10, CurrencyManager.CURRENCY_TYPE.CREDITS, 10),
      MUSIC_CONTAINER_ANTENNA_PUZZLE(NEVER, 87, R.drawable.music_container_mace, R.string.musicContainerMaceAntennaTitle, R.string.musicContainerMaceAntennaDescription, IS_LEGENDARY, 25, 10, CurrencyManager.CURRENCY_TYPE.CREDITS, 1000),
      MUSIC_CONTAINER_ANTENNA_PUZZLE_SOLVED(NEVER, 88, R.drawable.music_container_mace_solved, R.string.musicContainerMaceAntennaTitle, R.string.musicContainerMaceAntennaDescription, IS_LEGENDARY, 25, 10, CurrencyManager.CURRENCY_TYPE.CREDITS, 10),

      /* Nightingale */
      MUSIC_CONTAINER_NIGHTINGALE_PUZZLE(NEVER, 89, R.drawable.music_container_nightingale, R.string.uninitialized, R.string.uninitialized, IS_LEGENDARY, 25, 10, CurrencyManager.CURRENCY_TYPE.CREDITS, 10),
      MUSIC_CONTAINER_NIGHTINGALE_PUZZLE_SOLVED(NEVER, 90, R.drawable.music_container_nightingale_solved, R.string.uninitialized, R.string.uninitialized, IS_LEGENDARY, 25, 10, CurrencyManager.CURRENCY_TYPE.CREDITS, 10),
      NIGHTINGALE_FEATHER       (NEVER,    91, R.drawable.nightingale_feather, R.string.uninitialized, R.string.uninitialized, IS_LEGENDARY, 25, 10, CurrencyManager.CURRENCY_TYPE.CREDITS, 10),
      NIGHTINGALE_GOLD_NOTE     (NEVER,    92, R.drawable.golden_note, R.string.uninitialized, R.string.uninitialized, IS_LEGENDARY, 25, 10, CurrencyManager.CURRENCY_TYPE.CREDITS, 10),

      /* Spaceship Upgrades */
      SPACESHIP_GRAVITOMETER(NEVER,   93, R.drawable.spaceship_gravitometer, IS_FLOPPY, 28, 18),
      SPACESHIP_ORB(NEVER,            94, R.drawable.orb_closed, IS_FLOPPY, 32, 19),

      SHRINKING_SHROOM        (NEVER, 95, R.drawable.shrinking_shroom, SproutTypes.MOSS_MOUND, 16, 11),

      /**
       * Seed rows end with a boolean after currency and price. That constructor sets isSeed and
       * also forces isRotationRequired to true; this row is FREE at price 0.
       */
      SEED_PLUMERIA           (NEVER, 96, R.drawable.seed_plumeria, R.string.seed_plumeria_title, R.string.seed_plumeria_description, 11, 17, CURRENCY_TYPE.FREE, 0, IS_SEED),
      FLOWER_PLUMERIA         (NEVER, 97, R.drawable.flower_plumeria, R.string.uninitialized, R.string.uninitialized, 21, 23, CurrencyManager.CURRENCY_TYPE.CREDITS, 500),
      SEED_ARTICHOKE          (NEVER, 98, R.drawable.seed_artichoke, R.string.seed_artichoke_title, R.string.seed_artichoke_description, 18, 18, CurrencyManager.CURRENCY_TYPE.CREDITS, 8, IS_SEED),
      SEED_HIBISCUS           (NEVER, 99, R.drawable.seed_hibiscus, R.string.seed_hibiscus_title, R.string.seed_hibiscus_description, 12, 11, CurrencyManager.CURRENCY_TYPE.CREDITS, 16, IS_SEED),
      SEED_PASSION            (NEVER,100, R.drawable.seed_passion, R.string.seed_passion_title, R.string.seed_passion_description, 12, 10, CurrencyManager.CURRENCY_TYPE.CREDITS, 30, IS_SEED),
      SEED_POPPY              (NEVER,101, R.drawable.seed_poppy, R.string.seed_poppy_title, R.string.seed_poppy_description, 22, 14, CurrencyManager.CURRENCY_TYPE.CREDITS, 12, IS_SEED),
      SEED_SUNFLOWER          (NEVER,102, R.drawable.seed_sunflower, R.string.seed_sunflower_title, R.string.seed_sunflower_description, 11, 18, CurrencyManager.CURRENCY_TYPE.CREDITS, 24, IS_SEED),
      SEED_VANILLA            (NEVER,103, R.drawable.seed_vanilla, R.string.seed_vanilla_title, R.string.seed_vanilla_description, 26, 15, CurrencyManager.CURRENCY_TYPE.CREDITS, 20, IS_SEED),

      /**
       * Flower rows use the nine-argument priced form, so one price fills both slots. For example,
       * FLOWER_PASSION returns 3380 whatever the platform flag.
       */
      FLOWER_ARTICHOKE        (NEVER,104, R.drawable.flower_artichoke, R.string.uninitialized, R.string.uninitialized, 21, 40, CurrencyManager.CURRENCY_TYPE.CREDITS, 680),
      FLOWER_HIBISCUS         (NEVER,105, R.drawable.flower_hibiscus, R.string.uninitialized, R.string.uninitialized, 22, 27, CurrencyManager.CURRENCY_TYPE.CREDITS, 1280),
      FLOWER_PASSION          (NEVER,106, R.drawable.flower_passion, R.string.uninitialized, R.string.uninitialized, 28, 23, CurrencyManager.CURRENCY_TYPE.CREDITS, 3380),
      FLOWER_POPPY            (NEVER,107, R.drawable.flower_poppy, R.string.uninitialized, R.string.uninitialized, 24, 22, CurrencyManager.CURRENCY_TYPE.CREDITS, 995),
      FLOWER_SUNFLOWER        (NEVER,108, R.drawable.flower_sunflower, R.string.uninitialized, R.string.uninitialized, 23, 22, CurrencyManager.CURRENCY_TYPE.CREDITS, 1910),
      FLOWER_VANILLA          (NEVER,109, R.drawable.flower_vanilla, R.string.uninitialized, R.string.uninitialized, 24, 22, CurrencyManager.CURRENCY_TYPE.CREDITS, 1575),

      /**
       * A boolean, the coordinates, then another boolean select the constructor that puts the
       * first boolean in isPoisonous and the last in isRotationRequired.
       */
      SPACESHIP_AI_CORE             (NEVER, 110, R.drawable.spaceship_ai_core_detached, IS_FLOPPY, 11, 15, IS_LEGENDARY),
      SPACESHIP_VACUUM_TUBE         (NEVER, 111, R.drawable.spaceship_vacuum_tube_detached, IS_FLOPPY, 11, 15, IS_LEGENDARY),

      TEDDY_BEAR              (NEVER, 112, R.drawable.teddy_bear, 22, 10),
      POMEGRANATE          (NEVER, 113, R.drawable.pomegranate, R.string.pomegranateTitle, R.string.pomegranateDescription, 29, 13, CurrencyManager.CURRENCY_TYPE.PREMIUM_CREDITS, 10),
      TOTEM_REWARD            (NEVER, 114, R.drawable.totem_reward, IS_FLOPPY, 25, 23),
      ROCK_PLAIN              (NEVER, 115, R.drawable.rock_plain, IS_FLOPPY, 30, 6),

      /* Spaceship Upgrade */
      SPACESHIP_TURBINES      (NEVER, 116, R.drawable.spaceship_turbines_detached, IS_FLOPPY, 46, 0),

      /* Furdiburbia fruits, each with its own behavior */
      FURDIBURBIA_CACTUS      (NEVER, 117, R.drawable.furdiburbia_fruit_cactus, 18, 3, BehaviorManager.BEHAVIOR.BACKFLIP),
      /**
       * Rows passing a BEHAVIOR after the coordinates use a constructor that stores the behaviour
       * and also swaps the sprout type to ROCK_MOUND.
       */
      FURDIBURBIA_BLOCK       (NEVER, 118, R.drawable.furdiburbia_fruit_block, 17, 3, BehaviorManager.BEHAVIOR.FLOATING_ABOUT),
      FURDIBURBIA_BLOOM       (NEVER, 119, R.drawable.furdiburbia_fruit_bloom, 17, 0, BehaviorManager.BEHAVIOR.GIANT),
      FURDIBURBIA_BLOW        (NEVER, 120, R.drawable.furdiburbia_fruit_blow, 20, 24, BehaviorManager.BEHAVIOR.PARTICLES_HEARTS),
      FURDIBURBIA_BRAM        (NEVER, 121, R.drawable.furdiburbia_fruit_bram, 18, 0, BehaviorManager.BEHAVIOR.PARTICLES_STARS),
      FURDIBURBIA_BRICKLE     (NEVER, 122, R.drawable.furdiburbia_fruit_brickle, 29, 12, BehaviorManager.BEHAVIOR.TRANSPARENT),
      /**
       * A boolean after the behaviour selects the seven-argument form, which sets isPoisonous as
       * well as behaviour and ROCK_MOUND.
       */
      FURDIBURBIA_BERRY       (NEVER, 123, R.drawable.furdiburbia_fruit_berry, 24, 14, BehaviorManager.BEHAVIOR.PARTICLES_POISON, IS_POISONOUS),
      FURDIBURBIA_BING        (NEVER, 124, R.drawable.furdiburbia_fruit_bing, 23, 5, BehaviorManager.BEHAVIOR.PARTICLES_PIGS),
      FURDIBURBIA_DIRTNUT     (NEVER, 125, R.drawable.furdiburbia_fruit_dirtnut, 24, 3, BehaviorManager.BEHAVIOR.PARTICLES_SMILEY),
      /**
       * The semicolon ends the constant list and is required before the enum can declare fields
       * and methods.
       */
      ;

      /**
       * Month number 1 to 12, or ALWAYS or NEVER; every constructor sets it, and getHoliday
       * returns it.
       */
      private int holiday;
      /**
       * Sequence number given in each row; for every shown row it equals the constant's ordinal.
       */
      private int number;
      private int drawableId;
      /**
       * These ids stay 0 unless a constructor taking string ids sets them, so rows without ids
       * report 0 from getTitleId and getDescriptionId.
       */
      private int titleId = 0;
      private int descriptionId = 0;
      /**
       * Public and non-final; every constructor fills both coordinates from the row's two numeric
       * arguments.
       */
      public float rotateXCoordinate = 0;
      public float rotateYCoordinate = 0;
      /**
       * Field initialisers run before each constructor body, so a constructor that does not assign
       * these leaves CREDITS, a price of 5 and an alternatePrice of 0.
       */
      private CURRENCY_TYPE currencyType = CURRENCY_TYPE.CREDITS;
      private int price = 5;
      /**
       * Second price, returned by getPrice when the platform does not use default prices.
       */
      private int alternatePrice = 0;
      /**
       * Stays FRUIT unless one of the fish-class constructors overrides it.
       */
      private FISH_CLASS_TYPE fishClassType = FISH_CLASS_TYPE.FRUIT;
      /**
       * All flags start false; only the constructors that take the matching parameter change them,
       * and the seed constructor also forces isRotationRequired.
       */
      public boolean isLegendary = false;
      public boolean isRotationRequired = false;
      public boolean isFloppy = false;
      public boolean isPoisonous = false;
      public boolean isSeed = false;
      /**
       * DEFAULT behaviour and GREEN_SPROUT apply unless a SproutTypes or BEHAVIOR constructor
       * replaces them.
       */
      public BehaviorManager.BEHAVIOR behavior = BehaviorManager.BEHAVIOR.DEFAULT;
      public SproutTypes sproutType = SproutTypes.GREEN_SPROUT;

      /**
       * Minimal form: leaves pricing, string ids, fish class, flags, behaviour and sprout at their
       * defaults.
       */
      FruitStates(int holiday, int number, int drawableId, float rotateXCoordinate, float rotateYCoordinate)
      {
         this.holiday = holiday;
         this.number = number;
         this.drawableId = drawableId;
         this.rotateXCoordinate = rotateXCoordinate;
         this.rotateYCoordinate = rotateYCoordinate;
      }

      /**
       * Same as the minimal form, plus isRotationRequired.
       */
      FruitStates(int holiday, int number, int drawableId, float rotateXCoordinate, float rotateYCoordinate, boolean rotate)
      {
         this.holiday = holiday;
         this.number = number;
         this.drawableId = drawableId;
         this.rotateXCoordinate = rotateXCoordinate;
         this.rotateYCoordinate = rotateYCoordinate;
         isRotationRequired = rotate;
      }

      /**
       * Fish-class form: sets the class, rotation and floppy flags, while isLegendary, isPoisonous
       * and isSeed stay false.
       */
      FruitStates(int holiday, int number, int drawableId, float rotateXCoordinate, float rotateYCoordinate, FISH_CLASS_TYPE fishClassType, boolean rotate, boolean isFloppy)
      {
         this.holiday = holiday;
         this.number = number;
         this.drawableId = drawableId;
         this.rotateXCoordinate = rotateXCoordinate;
         this.rotateYCoordinate = rotateYCoordinate;
         this.fishClassType = fishClassType;
         this.isRotationRequired = rotate;
         this.isFloppy = isFloppy;
      }

      /**
       * Fish-class form with isLegendary placed before the rotation and floppy flags.
       */
      FruitStates(int holiday, int number, int drawableId, float rotateXCoordinate, float rotateYCoordinate, FISH_CLASS_TYPE fishClassType, boolean isLegendary, boolean rotate, boolean isFloppy)
      {
         this.holiday = holiday;
         this.number = number;
         this.drawableId = drawableId;
         this.rotateXCoordinate = rotateXCoordinate;
         this.rotateYCoordinate = rotateYCoordinate;
         this.fishClassType = fishClassType;
         this.isLegendary = isLegendary;
         this.isRotationRequired = rotate;
         this.isFloppy = isFloppy;
      }

      /**
       * Sets isPoisonous from the boolean that follows the drawable; every other field keeps its
       * default.
       */
      FruitStates(int holiday, int number, int drawableId, boolean isPoisonous, float rotateXCoordinate, float rotateYCoordinate)
      {
         this.holiday = holiday;
         this.number = number;
         this.drawableId = drawableId;
         this.isPoisonous = isPoisonous;
         this.rotateXCoordinate = rotateXCoordinate;
         this.rotateYCoordinate = rotateYCoordinate;
      }

      /**
       * Combines isPoisonous with the fish-class, rotation and floppy settings; isLegendary stays
       * false.
       */
      FruitStates(int holiday, int number, int drawableId, boolean isPoisonous, float rotateXCoordinate, float rotateYCoordinate, FISH_CLASS_TYPE fishClassType, boolean rotate, boolean isFloppy)
      {
         this.holiday = holiday;
         this.number = number;
         this.drawableId = drawableId;
         this.isPoisonous = isPoisonous;
         this.rotateXCoordinate = rotateXCoordinate;
         this.rotateYCoordinate = rotateYCoordinate;
         this.fishClassType = fishClassType;
         this.isRotationRequired = rotate;
         this.isFloppy = isFloppy;
      }

      /**
       * The widest non-priced form: it sets isPoisonous, fish class, isLegendary, rotation and
       * floppy together.
       */
      FruitStates(int holiday, int number, int drawableId, boolean isPoisonous, float rotateXCoordinate, float rotateYCoordinate, FISH_CLASS_TYPE fishClassType, boolean isLegendary, boolean rotate, boolean isFloppy)
      {
         this.holiday = holiday;
         this.number = number;
         this.drawableId = drawableId;
         this.isPoisonous = isPoisonous;
         this.rotateXCoordinate = rotateXCoordinate;
         this.rotateYCoordinate = rotateYCoordinate;
         this.fishClassType = fishClassType;
         this.isLegendary = isLegendary;
         this.isRotationRequired = rotate;
         this.isFloppy = isFloppy;
      }

      /**
       * Sets isPoisonous and isRotationRequired; the price stays at the default 5.
       */
      FruitStates(int holiday, int number, int drawableId, boolean isPoisonous, float rotateXCoordinate, float rotateYCoordinate, boolean rotate)
      {
         this.holiday = holiday;
         this.number = number;
         this.drawableId = drawableId;
         this.isPoisonous = isPoisonous;
         this.rotateXCoordinate = rotateXCoordinate;
         this.rotateYCoordinate = rotateYCoordinate;
         this.isRotationRequired = rotate;
      }

      /**
       * Replaces only the sprout type; behaviour stays DEFAULT.
       */
      FruitStates(int holiday, int number, int drawableId, SproutTypes sproutType, float rotateXCoordinate, float rotateYCoordinate)
      {
         this.holiday = holiday;
         this.number = number;
         this.drawableId = drawableId;
         this.sproutType = sproutType;
         this.rotateXCoordinate = rotateXCoordinate;
         this.rotateYCoordinate = rotateYCoordinate;
      }

      /**
       * Behaviour form: any row giving a behaviour also gets ROCK_MOUND as its sprout type, with
       * no way to choose another.
       */
      FruitStates(int holiday, int number, int drawableId, float rotateXCoordinate, float rotateYCoordinate, BEHAVIOR behavior)
      {
         this.holiday = holiday;
         this.number = number;
         this.drawableId = drawableId;
         this.rotateXCoordinate = rotateXCoordinate;
         this.rotateYCoordinate = rotateYCoordinate;
         this.behavior = behavior;
         sproutType = SproutTypes.ROCK_MOUND;
      }

      /**
       * Behaviour form with isPoisonous; like the form above, it forces ROCK_MOUND.
       */
      FruitStates(int holiday, int number, int drawableId, float rotateXCoordinate, float rotateYCoordinate, BEHAVIOR behavior, boolean isPoisonous)
      {
         this.holiday = holiday;
         this.number = number;
         this.drawableId = drawableId;
         this.rotateXCoordinate = rotateXCoordinate;
         this.rotateYCoordinate = rotateYCoordinate;
         this.behavior = behavior;
         this.isPoisonous = isPoisonous;
         this.sproutType = SproutTypes.ROCK_MOUND;
      }

      /**
       * Free item: sets currency FREE and price 0. alternatePrice keeps its 0 default, so getPrice
       * returns 0 on both branches.
       */
      FruitStates(int holiday, int number, int drawableId, int titleId, int descriptionId, float rotateXCoordinate, float rotateYCoordinate)
      {
         this.holiday = holiday;
         this.number = number;
         this.drawableId = drawableId;
         this.rotateXCoordinate = rotateXCoordinate;
         this.rotateYCoordinate = rotateYCoordinate;
         this.titleId = titleId;
         this.descriptionId = descriptionId;
         this.currencyType = CURRENCY_TYPE.FREE;
         this.price = 0;
      }

      /**
       * Free item with isPoisonous; the price is 0 on both branches, as in the form above.
       */
      FruitStates(int holiday, int number, int drawableId, int titleId, int descriptionId, boolean isPoisonous, float rotateXCoordinate, float rotateYCoordinate)
      {
         this.holiday = holiday;
         this.number = number;
         this.drawableId = drawableId;
         this.rotateXCoordinate = rotateXCoordinate;
         this.rotateYCoordinate = rotateYCoordinate;
         this.titleId = titleId;
         this.descriptionId = descriptionId;
         this.isPoisonous = isPoisonous;
         this.currencyType = CURRENCY_TYPE.FREE;
         this.price = 0;
      }

      /**
       * Single-price form: passes price twice to init, so the platform flag cannot change the
       * result.
       */
      FruitStates(int holiday, int number, int drawableId, int titleId, int descriptionId, float rotateXCoordinate, float rotateYCoordinate,
               CurrencyManager.CURRENCY_TYPE currencyType, int price)
      {
         init(holiday, number, drawableId, titleId, descriptionId, rotateXCoordinate, rotateYCoordinate, currencyType, price, price);
      }

      FruitStates(int holiday, int number, int drawableId, int titleId, int descriptionId, boolean isPoisonous, float rotateXCoordinate, float rotateYCoordinate,
               CurrencyManager.CURRENCY_TYPE currencyType, int price)
      {
         // init does not touch isPoisonous, so setting it afterwards is not overwritten.
         init(holiday, number, drawableId, titleId, descriptionId, rotateXCoordinate, rotateYCoordinate, currencyType, price, price);
         this.isPoisonous = isPoisonous;
      }

      /**
       * Only form that stores two different prices, which is what makes getPrice depend on the
       * platform flag.
       */
      FruitStates(int holiday, int number, int drawableId, int titleId, int descriptionId, float rotateXCoordinate, float rotateYCoordinate,
               CurrencyManager.CURRENCY_TYPE currencyType, int price, int alternatePrice)
      {
         init(holiday, number, drawableId, titleId, descriptionId, rotateXCoordinate, rotateYCoordinate, currencyType, price, alternatePrice);
      }

      /**
       * After init, forces isRotationRequired to true whatever the row says, then stores isSeed.
       */
      FruitStates(int holiday, int number, int drawableId, int titleId, int descriptionId, float rotateXCoordinate, float rotateYCoordinate,
            CURRENCY_TYPE currencyType, int price, boolean isSeed)
      {
         init(holiday, number, drawableId, titleId, descriptionId, rotateXCoordinate, rotateYCoordinate, currencyType, price, price);
         this.isRotationRequired = true;
         this.isSeed = isSeed;
      }

      /**
       * Shared by the four priced constructors. It assigns identity, coordinates, string ids and
       * both prices, leaving fish class, flags, behaviour and sprout at their defaults for the
       * caller to adjust.
       */
      private void init(int holiday, int number, int drawableId, int titleId, int descriptionId, float rotateXCoordinate, float rotateYCoordinate,
               CurrencyManager.CURRENCY_TYPE currencyType, int price, int alternatePrice)
      {
         this.holiday = holiday;
         this.number = number;
         this.drawableId = drawableId;
         this.rotateXCoordinate = rotateXCoordinate;
         this.rotateYCoordinate = rotateYCoordinate;
         this.titleId = titleId;
         this.descriptionId = descriptionId;
         this.currencyType = currencyType;
         this.price = price;
         this.alternatePrice = alternatePrice;
      }

      /**
       * Returns the same value as getBitmapId.
       */
      public int getDrawableId()
      {
         return drawableId;
      }

      /**
       * Returns a month 1 to 12, or -1 for ALWAYS, or 13 for NEVER.
       */
      public int getHoliday()
      {
         return holiday;
      }

      public FISH_CLASS_TYPE getFishClassType()
      {
         return fishClassType;
      }

      /**
       * Scans values() in order and returns the first constant whose ordinal equals fruit. For
       * example, 23 gives CHILI_PEPPER and 125 gives FURDIBURBIA_DIRTNUT. values() returns a new
       * array on each call, and the scan is linear.
       */
      public static FruitStates convertNumberToEnum(int fruit)
      {
         for (FruitStates state : FruitStates.values())
         {
            if (fruit == state.ordinal())
            {
               return state;
            }
         }
         // Reached for any negative value or any value above 125; callers receive null and must
         // handle it.
         return null;
      }

      /**
       * Same drawable as getDrawableId, exposed through the interface.
       */
      @Override
      public int getBitmapId()
      {
         return drawableId;
      }

      @Override
      public CURRENCY_TYPE getCurrencyType()
      {
         return currencyType;
      }

      /**
       * Example: CAKE_STRAWBERRY returns 4 when usesDefaultPrices is true and 8 when it is false.
       * EGGPLANT returns 5 or 0, because its constructor leaves the defaults in place.
       */
      @Override
      public int getPrice()
      {
         if (Resources.PLATFORM.usesDefaultPrices)
         {
            return price;
         }
         else
         {
            return alternatePrice;
         }
      }

      @Override
      public int getTitleId()
      {
         return titleId;
      }

      @Override
      public int getDescriptionId()
      {
         return descriptionId;
      }

      /**
       * Every constant reports PLANT, including the fish, junk, seed and flower rows.
       */
      @Override
      public ItemTypes getItemType()
      {
         return ItemTypes.PLANT;
      }
   }
}
