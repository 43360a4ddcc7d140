/*
 * Runs one feeding session through the screen: a breast timer, a bottle and a puree are added,
 * hitting the input checks on the way. The bottle is then edited and deleted, and the today
 * counter is checked after each change.
 */
package ru.calrinor.babyfood;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.calrinor.babyfood.phone.Phone;

/** Job 3: feeding. */
@RunWith(RobolectricTestRunner.class)
public class FeedingTest {
    /**
     * Matches the date-and-time label, whose tap opens the time picker.
     */
    static final String TIME = "\\d\\d:\\d\\d, .*";

    @Test
    public void breastTimerBottleAndPureeAddEditAndDelete() {
        Seed.put("Profiles", Seed.profile("Anna", "1"));
        Phone phone = Phone.start();

        phone.tap(phone.image("module_food/L"));
        // Right after the start, the timer still reads under ten seconds.
        assertTrue("the timer runs", phone.texts().stream().anyMatch(text -> text.matches("00:0\\d")));
        phone.tap(phone.image("img/stop", "FEED"));
        assertTrue(phone.shows("Duration:"));
        assertTrue(phone.shows("All feeding TODAY [1]"));

        phone.tap(phone.image("module_food/bottle"));
        assertTrue(phone.shows("Add a Bottle"));
        phone.tap("Save");
        // Saving with no amount is refused; tapping the alert's title closes it.
        assertTrue(phone.shows("Incorrect volume!"));
        phone.tap("Attention!");
        phone.tap("0");
        assertTrue(phone.shows("Set Amount"));
        // Typed on the pad, 1, 2, 0 make 120.
        phone.tap("1");
        phone.tap("2");
        phone.tap("0");
        phone.tap("Ok");
        phone.tap("Save");
        assertTrue(phone.shows("120 ml"));
        assertTrue(phone.shows("All feeding TODAY [2]"));

        phone.tap(phone.image("module_food/plate"));
        phone.tap("Save");
        assertTrue(phone.shows("Add a title!"));
        phone.tap("Attention!");
        phone.type("apple");
        phone.tap("0");
        phone.tap("8");
        phone.tap("Ok");
        phone.tap(phone.labelMatching(TIME));
        // Up moves the time past now, which Save refuses; down, below, moves it back.
        phone.tap(phone.image("img/up"));
        phone.tap("Ok");
        phone.tap("Save");
        assertTrue(phone.shows("Events beginning can't be in the future!"));
        phone.tap("Attention!");
        phone.tap(phone.labelMatching(TIME));
        phone.tap(phone.image("img/down"));
        phone.tap("Ok");
        phone.tap("Save");
        // The name is saved with a capital first letter.
        assertTrue(phone.shows("Apple"));
        assertTrue(phone.shows("8 g"));
        assertTrue(phone.shows("All feeding TODAY [3]"));

        phone.tap("All feeding TODAY [3]");
        phone.tap("120 ml");
        assertTrue(phone.shows("Edit the Bottle"));
        phone.tap("120");
        // Two backspaces turn 120 into 1, hence "1 ml".
        phone.tap("<");
        phone.tap("<");
        phone.tap("Ok");
        phone.tap("Save");
        phone.tap("All feeding TODAY [3]");
        assertTrue(phone.shows("1 ml"));
        phone.tap("1 ml");
        phone.tap("Delete");
        // The first Delete asks for confirmation, and the second confirms.
        phone.tap("Delete");
        assertTrue(phone.shows("All feeding TODAY [2]"));
        phone.tap("All feeding TODAY [2]");
        assertFalse(phone.shows("1 ml"));
    }
}
