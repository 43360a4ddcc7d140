/*
 * Writes test data into the app's "BabyFood" preferences before Phone.start(), so the app finds it
 * as if saved earlier. The builders fill Profile and event objects through their setters; put
 * serializes the items as one JSON list under a key, replacing any earlier value there. Event keys
 * end with a profile's alias, as "DiaperEvents1" for alias "1".
 */
package ru.calrinor.babyfood;

import android.content.Context;
import android.content.SharedPreferences;

import com.badlogic.gdx.utils.Json;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import ru.calrinor.babyfood.events.DiaperEvent;
import ru.calrinor.babyfood.events.FoodEvent;
import ru.calrinor.babyfood.events.SleepEvent;

/** Data stored in the "BabyFood" preferences before the app starts, as the app stores it. */
class Seed {
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("BabyFood", Context.MODE_PRIVATE);
    }

    static Profile profile(String name, String alias) {
        Profile profile = new Profile();
        profile.set_babyName(name);
        profile.set_alias(alias);
        return profile;
    }

    static DiaperEvent diaper(long time, int type) {
        DiaperEvent event = new DiaperEvent();
        event.set_time(time);
        event.set_type(type);
        return event;
    }

    /**
     * Tests pass an end of 0 for a feeding still running.
     */
    static FoodEvent food(int type, long start, long end, int amount) {
        FoodEvent event = new FoodEvent();
        event.set_food_type(type);
        event.set_time(start);
        event.set_end_time(end);
        event.set_food_amount(amount);
        return event;
    }

    static SleepEvent sleep(long start, long end) {
        SleepEvent event = new SleepEvent();
        event.set_time(start);
        event.set_end_time(end);
        return event;
    }

    /** Stores the list under the key as JSON, e.g. "Profiles" or "FoodEvents1". */
    static void put(String key, Object... items) {
        // commit writes before it returns, so the data is in place when the app starts; its
        // boolean result is ignored.
        prefs().edit().putString(key, new Json().toJson(new ArrayList<>(Arrays.asList(items)))).commit();
    }
}
