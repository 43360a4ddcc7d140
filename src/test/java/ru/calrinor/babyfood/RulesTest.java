/*
 * Checks four rules, each on a freshly started app: two drive it by taps and screen texts, the
 * others call the app's classes directly. Tests that need a profile seed the "BabyFood"
 * preferences with Seed before Phone.start(), since the app reads them when it starts.
 */
package ru.calrinor.babyfood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.calrinor.babyfood.events.CustomEvent;
import ru.calrinor.babyfood.modules.CustomModule;
import ru.calrinor.babyfood.phone.Phone;

/** Rules the jobs rest on: the number pad's input, profile aliases, a module's latest entry, the timer. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void numberPadKeepsFiveCharactersOneDotAndZeroWhenEmptied() {
        Seed.put("Profiles", Seed.profile("Anna", "1"));
        Phone phone = Phone.start();
        phone.tap(phone.image("module_pills/pills"));
        phone.tap("0");
        // After "0", six digit keys: the leading zero must be replaced and the sixth digit
        // refused, leaving the five characters "12345".
        for (String key : new String[]{"1", "2", "3", "4", "5", "6"}) phone.tap(key);
        assertTrue(phone.shows("12345"));
        // Five backspaces empty the field, which must fall back to "0"; the second dot must be
        // refused, so "." "." "5" gives "0.5", never "0..5".
        for (int i = 0; i < 5; i++) phone.tap("<");
        phone.tap(".");
        phone.tap(".");
        phone.tap("5");
        assertTrue(phone.shows("0.5"));
        assertFalse(phone.shows("0..5"));
    }

    @Test
    public void aNewProfileGetsNoneOfADeletedOnesEntries() {
        Phone phone = Phone.start();
        phone.tap("Add");
        phone.type("Anna");
        phone.tap("Ok");
        phone.tap("Anna");
        phone.tap(phone.image("module_diaper/diaper"));
        phone.tap("Save");
        assertTrue(phone.shows("All Diapers TODAY [1]"));
        phone.tap(phone.image("top_menu/profile"));
        phone.tap("Edit");
        phone.tap("Anna");
        phone.tap("Delete");
        // Delete is tapped twice; the second tap hits whichever "Delete" label is topmost after
        // the first.
        phone.tap("Delete");
        phone.tap(phone.image("top_menu/profile"));
        phone.tap("Add");
        phone.type("Boris");
        phone.tap("Ok");
        phone.tap("Boris");
        // The new profile must show neither Anna's diaper count nor "Mixed".
        assertFalse(phone.shows("All Diapers TODAY [1]"));
        assertFalse(phone.shows("Mixed"));
    }

    @Test
    public void aModulesLastEntryTimeIsItsLatest() {
        long now = System.currentTimeMillis();
        Seed.put("Profiles", Seed.profile("Anna", "1"));
        CustomEvent bath = new CustomEvent(), doctor = new CustomEvent();
        bath.set_name("bath");
        // Bath two hours ago, doctor one hour ago: the latest is the doctor's time, though it is
        // stored second.
        bath.set_time(now - 7200000);
        doctor.set_name("doctor");
        doctor.set_time(now - 3600000);
        Seed.put("CustomEvents1", bath, doctor);
        Phone phone = Phone.start();
        assertEquals(now - 3600000, new CustomModule(phone.app()).get_last_event_time());
    }

    @Test
    public void aTimerSetToZeroShowsNothing() {
        Phone phone = Phone.start();
        // A start 65 s back reads "01:05" (1 min 5 s); a time of 0 must clear the label.
        TimerLabel timer = phone.app().get_skin_manager().get_timer_label(System.currentTimeMillis() - 65000, "number-large-font", Color.WHITE);
        assertEquals("01:05", timer.getText().toString());
        timer.set_time(0);
        assertEquals("", timer.getText().toString());
    }
}
