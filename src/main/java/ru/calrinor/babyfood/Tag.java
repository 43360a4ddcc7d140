/*
 * Holds app-wide constants: the preferences key, font asset paths, interface and module colors,
 * and small integer codes for food types, diaper types, events and purchases.
 */
package ru.calrinor.babyfood;

import com.badlogic.gdx.graphics.Color;

public interface Tag {
	
	String PREFS_KEY = "BabyFood";
	
	String LIGHT_FONT = "data/font/HelveticaNeue.ttf";
	String BOLD_FONT = "data/font/HelveticaNeueCyr-Bold.otf";
	String NUMBER_FONT = "data/font/Roboto-Thin.ttf";
	String NUMBER_BOLD_FONT = "data/font/Roboto-Bold.ttf";
	String PROFILE_FONT = "data/font/Sam Example - Tavolga-Free.otf";
	
	/**
	 * These colors are shared mutable objects; copy one before changing it, as SkinManager does.
	 */
	Color TOPBAR = Color.valueOf("#fdfdfd");
	Color BACKGROUND = Color.valueOf("#eff1ef");
	Color MYGREY = Color.valueOf("#929191");
	Color DARKGREY = Color.valueOf("#4B4B4B");
	Color CIRCLE_GRAY = Color.valueOf("#e0e0e0");
    Color SCROLL_KNOB = Color.BLUE;
    Color DIALOG_BACKGROUND = new Color(0, 0, 0, 0.7f);
	
	/**
	 * Equals the 8-unit margins SkinManager passes to getNinePatch.
	 */
	int NINEPATCH_PAD = 8;
	
	/**
	 * Codes are unique only within their own group; 1 means FOOD_LEFT, DIAPER_MIXED or
	 * EVENT_DIAPER, so a code needs its group to be read.
	 */
	int FOOD_LEFT = 1;
	int FOOD_RIGHT = 2;
	int FOOD_BOTTLE = 3;
	int FOOD_PUREE = 4;
	
	int DIAPER_MIXED = 1;
	int DIAPER_WET = 2;
	int DIAPER_DIRTY = 3;

	int EVENT_DIAPER = 1;
	int EVENT_SLEEP = 2;
	int EVENT_FOOD = 3;
	int EVENT_PILLS = 4;
	int EVENT_SWIM = 5;
	int EVENT_CUSTOM = 6;
	int EVENT_WALK = 7;
	
	/**
	 * Event completion is stored as a boolean: true means finished.
	 */
	boolean EVENT_NOT_FINISHED = false;
	boolean EVENT_FINISHED = true;
	
	boolean ALARM_NEW = true;
	
	int PURCHASE_NO_ADS = 1;
	int PURCHASE_CUSTOM_EVENT = 2;
	int PURCHASE_UNLIMITED_ALARMS = 3;
	
	int RATE_COUNTER_MAX = 200;
	
	Color COLOR_MODULE_FOOD = Color.valueOf("#FF4949");
	Color COLOR_MODULE_DIAPER = Color.valueOf("#fbb619");
	Color COLOR_MODULE_SLEEP = Color.valueOf("#f29cde");
	Color COLOR_MODULE_PILLS = Color.valueOf("#72d6c9");
	Color COLOR_MODULE_SWIM = Color.valueOf("#81acc8");
	Color COLOR_MODULE_WALK = Color.valueOf("#a0db8e");
	
	Color COLOR_MODULE_CUSTOM = Color.valueOf("#B26666");
	Color COLOR_PROFILES = Color.valueOf("#81acc8");
	Color COLOR_PURCHASES = Color.valueOf("#fbb619");
	Color COLOR_ALARMS = Color.valueOf("#79c948");
	Color COLOR_REMOVE = Color.RED;
	Color COLOR_MENU = Color.valueOf("#81acc8");
}
