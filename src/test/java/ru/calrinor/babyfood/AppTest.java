/*
 * Drives the whole app under Robolectric through the Phone helper. Seed stores data before a
 * start, Phone.start launches the app, and taps and text checks act on what is on screen. Calling
 * Phone.start again inside a test plays the part of a restart, so anything checked after it was
 * read back from what the earlier run saved.
 */
package ru.calrinor.babyfood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.calrinor.babyfood.phone.Phone;

/** Jobs 17, 18, 21 and 22: settings, the rate prompt, the Back key and data kept across starts. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void languageSwitchesEveryLabelAndIsKept() {
        // Seeds one profile named Anna with the alias "1"; the alias is the suffix on stored keys
        // such as "FoodEvents1".
        Seed.put("Profiles", Seed.profile("Anna", "1"));
        Phone phone = Phone.start();
        phone.tap(phone.image("top_menu/menu"));
        assertTrue(phone.shows("Settings"));
        // The button names the current language, so tapping "Language: English" switches to
        // Russian and its own text changes with it.
        phone.tap("Language: English");
        assertTrue(phone.shows("Язык: Русский"));
        assertTrue(phone.shows("Настройки"));
        phone.tap("Закрыть");
        assertTrue(phone.shows("КОРМЛЕНИЕ"));
        assertTrue(phone.shows("Статистика"));

        // Nothing is tapped before this check, so the Russian label comes from the language kept
        // by the first run.
        phone = Phone.start();
        assertTrue(phone.shows("ПОДГУЗНИКИ"));
        phone.tap(phone.image("top_menu/menu"));
        phone.tap("Язык: Русский");
        phone.tap("Close");
        assertTrue(phone.shows("DIAPERS"));
    }

    /** Each Back press rebuilds the top bar twice (update_menu, then show_widgets). */
    @Test
    public void ratePromptOnThe201stTopBarRebuild() {
        Seed.put("Profiles", Seed.profile("Anna", "1"));
        Phone phone = Phone.start();
        // "Rate" holds the count left before the prompt, so 200 minus it is the number of rebuilds
        // so far; with Rate at 196 after start, the loop begins at 4. The cap of 210 ends the loop
        // if the prompt never comes.
        int rebuilds = 200 - Seed.prefs().getInt("Rate", 0);
        while (!phone.shows("Rate App") && rebuilds < 210) {
            phone.back();
            rebuilds += 2;
        }
        assertTrue(phone.shows("Rate App"));
        // Back adds two rebuilds at a time, so depending on where the count started, the prompt is
        // caught right after the 201st or the 202nd.
        assertTrue(rebuilds == 201 || rebuilds == 202);
        phone.tap("Later");
        assertFalse(phone.shows("Rate App"));
        // Later starts the countdown over; 199 allows for one rebuild that may follow the reset.
        assertTrue("counts again", Seed.prefs().getInt("Rate", 0) >= 199);

        // With Rate at 1, the prompt falls within the next Back's two rebuilds.
        Seed.prefs().edit().putInt("Rate", 1).commit();
        phone.back();
        phone.tap("Dislike");
        // -1 marks the prompt as answered for good; the Like branch below ends in the same value.
        assertEquals(-1, Seed.prefs().getInt("Rate", 0));

        Seed.prefs().edit().putInt("Rate", 1).commit();
        phone.back();
        phone.tap("Like");
        // Like opens the app's store page through an ACTION_VIEW intent, which Robolectric records
        // as started instead of running it.
        Intent store = shadowOf(phone.launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=ru.calrinor.babyfood", store.getDataString());
        assertEquals(-1, Seed.prefs().getInt("Rate", 0));
        // Three Backs are six more rebuilds with the counter at -1, and no prompt returns.
        for (int i = 0; i < 3; i++) phone.back();
        assertFalse(phone.shows("Rate App"));
    }

    @Test
    public void backClosesOneDialogAPressThenReturnsToTheWidgets() {
        Seed.put("Profiles", Seed.profile("Anna", "1"));
        Phone phone = Phone.start();
        phone.tap(phone.image("module_food/bottle"));
        // Tapping the amount "0" opens Set Amount on top of Add a Bottle.
        phone.tap("0");
        assertTrue(phone.shows("Add a Bottle") && phone.shows("Set Amount"));
        phone.back();
        // The inequality holds only when exactly one of the two dialogs is still open.
        assertTrue(phone.shows("Add a Bottle") != phone.shows("Set Amount"));
        phone.back();
        assertFalse(phone.shows("Add a Bottle") || phone.shows("Set Amount"));

        // The statistics screen also closes on Back, returning to the widgets with the FEED title.
        phone.tap("Statistic");
        assertTrue(phone.shows("For all time:"));
        phone.back();
        assertFalse(phone.shows("For all time:"));
        assertTrue(phone.shows("FEED"));
    }

    @Test
    public void profilesEntriesRemindersAndLanguageAreKept() {
        // Nothing is seeded, so the app starts without profiles and the first profile is made
        // here.
        Phone phone = Phone.start();
        phone.tap("Add");
        phone.type("Anna");
        phone.tap("Ok");
        phone.tap("Anna");
        phone.tap(phone.image("module_diaper/diaper"));
        phone.tap("Wet");
        phone.tap("Save");
        phone.tap(phone.image("top_menu/alarm"));
        phone.tap("Add new Notification");
        phone.type("vitamins");
        phone.tap("Save");
        phone.tap(phone.image("top_menu/menu"));
        phone.tap("Language: English");
        // After the switch, the close button reads in Russian.
        phone.tap("Закрыть");

        phone = Phone.start();
        // The first text on screen is the chosen profile's name, so the profile is chosen again
        // without a tap.
        assertEquals("Anna", phone.texts().get(0));
        // The wet diaper saved in the first run shows under its Russian label.
        assertTrue(phone.shows("Мокрый"));
        phone.tap(phone.image("top_menu/alarm"));
        assertTrue(phone.shows("vitamins"));
    }
}
