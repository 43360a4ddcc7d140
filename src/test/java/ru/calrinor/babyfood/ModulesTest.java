/*
 * Each test opens a module from its widget image, adds entries through its dialog, runs into the
 * dialog's checks on purpose, then edits and deletes from the day list. The Before method seeds
 * one profile ahead of every test. The three timed modules share one script, timedModule, which
 * differs only in the image, the titles and the list name.
 */
package ru.calrinor.babyfood;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.calrinor.babyfood.phone.Phone;

/** Jobs 4 to 9: diapers, sleep, swim, walk, medicines and own events, used through the screen. */
@RunWith(RobolectricTestRunner.class)
public class ModulesTest {
    static final String TIME = "\\d\\d:\\d\\d, .*";
    /**
     * A duration whose hours start with 87: a year is 8760 or 8784 hours, so an entry stretched
     * back by a year reads like 8760:00:05.
     */
    static final String YEAR_LONG = "87\\d\\d:\\d\\d:\\d\\d";

    @Before
    public void profile() {
        Seed.put("Profiles", Seed.profile("Anna", "1"));
    }

    @Test
    public void diapersAddEditDelete() {
        Phone phone = Phone.start();
        phone.tap(phone.image("module_diaper/diaper"));
        assertTrue(phone.shows("Add diaper"));
        // The kind chosen here is the one listed after Save.
        phone.tap("Dirty");
        phone.tap("Save");
        assertTrue(phone.shows("Dirty"));

        phone.tap(phone.image("module_diaper/diaper"));
        phone.tap(phone.labelMatching(TIME));
        // Up moves the time into the future, so Save is refused, and Cancel drops the entry,
        // leaving one.
        phone.tap(phone.image("img/up"));
        phone.tap("Ok");
        phone.tap("Save");
        assertTrue(phone.shows("Events beginning can't be in the future!"));
        phone.tap("Attention!");
        phone.tap("Cancel");
        assertTrue(phone.shows("All Diapers TODAY [1]"));

        phone.tap("All Diapers TODAY [1]");
        phone.tap("Dirty");
        assertTrue(phone.shows("Edit diaper"));
        phone.tap("Wet");
        phone.tap("Save");
        assertTrue(phone.shows("Wet"));
        phone.tap(phone.image("module_diaper/diaper"));
        // Saved without a chosen kind, the diaper is listed as Mixed.
        phone.tap("Save");
        assertTrue(phone.shows("Mixed"));
        assertTrue(phone.shows("All Diapers TODAY [2]"));

        phone.tap("All Diapers TODAY [2]");
        phone.tap("Mixed");
        // Delete asks "Remove record?", and a second Delete confirms.
        phone.tap("Delete");
        assertTrue(phone.shows("Remove record?"));
        phone.tap("Delete");
        assertTrue(phone.shows("All Diapers TODAY [1]"));
        assertTrue(phone.shows("Wet"));
    }

    @Test
    public void sleepTimerAndEdit() {
        timedModule("module_sleep/sleep", "SLEEP", "Sleeps", "Edit the Sleep");
    }

    @Test
    public void swimTimerAndEdit() {
        timedModule("module_swim/swim", "SWIM", "Swims", "Edit the Swim");
    }

    @Test
    public void walkTimerAndEdit() {
        timedModule("module_walk/walk", "WALK", "Walks", "Edit the Walk");
    }

    /** Start and stop twice, an end before the start, a start a year earlier, delete. */
    private void timedModule(String image, String title, String kind, String editTitle) {
        Phone phone = Phone.start();
        // Two short runs make two entries, each shorter than ten seconds.
        for (int i = 0; i < 2; i++) {
            phone.tap(phone.image(image));
            assertTrue("the timer runs", phone.texts().stream().anyMatch(text -> text.matches("00:0\\d")));
            phone.tap(phone.image("img/stop", title));
        }
        String today = "All " + kind + " TODAY [2]";
        assertTrue(phone.shows(today));

        phone.tap(today);
        // Opens the first listed entry by its short duration.
        phone.tap(phone.labelMatching("00:0\\d"));
        assertTrue(phone.shows(editTitle));
        // Moving this field back puts the end before the start, which Save refuses; Cancel leaves
        // the entry as it was.
        phone.tap(phone.labelMatching(TIME));
        phone.tap(phone.image("img/down"));
        phone.tap("Ok");
        phone.tap("Save");
        assertTrue(phone.shows("Events beginning can't be earlier than it's end!"));
        phone.tap("Attention!");
        phone.tap("Cancel");

        phone.tap(phone.labelMatching("00:0\\d"));
        // Index 0 is the start field; moving it back a year makes the entry about a year long and
        // takes it out of today.
        phone.tap(phone.labelMatching(TIME, 0));
        phone.tap(phone.image("img/down"));
        phone.tap("Ok");
        phone.tap("Save");
        // One entry is left today, so the counter drops to 1.
        phone.tap("All " + kind + " TODAY [1]");
        // The year-long entry still shows in the list, under its older day.
        phone.tap(phone.labelMatching(YEAR_LONG));
        phone.tap("Delete");
        phone.tap("Delete");
        phone.tap("All " + kind + " TODAY [1]");
        // After the delete, no year-long duration is listed.
        assertFalse(phone.texts().stream().anyMatch(text -> text.matches(YEAR_LONG)));
    }

    @Test
    public void medicinesWithFractionsEditDelete() {
        Phone phone = Phone.start();
        phone.tap(phone.image("module_pills/pills"));
        phone.tap("Save");
        assertTrue(phone.shows("Add a title!"));
        phone.tap("Attention!");
        phone.type("vitamin d");
        phone.tap("Save");
        assertTrue(phone.shows("Incorrect volume!"));
        phone.tap("Attention!");
        // 0, "." and 5 typed on the pad give the fraction 0.5.
        phone.tap("0");
        phone.tap(".");
        phone.tap("5");
        phone.tap("Ok");
        phone.tap("Save");
        // Only the first letter is capitalised.
        assertTrue(phone.shows("Vitamin d"));
        assertTrue(phone.shows("0.5"));

        phone.tap(phone.image("module_pills/pills"));
        phone.type("iron");
        phone.tap("0");
        phone.tap("2");
        phone.tap("Ok");
        phone.tap("Save");
        assertTrue(phone.shows("All Pills TODAY [2]"));

        phone.tap("All Pills TODAY [2]");
        phone.tap("Iron");
        assertTrue(phone.shows("Edit the Pill"));
        // Four backspaces erase "iron" before the new name is typed.
        phone.type("\b\b\b\bzinc");
        phone.tap("Save");
        phone.tap("All Pills TODAY [2]");
        assertTrue(phone.shows("Zinc"));
        assertTrue(phone.shows("0.5"));
        phone.tap("Zinc");
        phone.tap("Delete");
        phone.tap("Delete");
        assertTrue(phone.shows("All Pills TODAY [1]"));
        assertTrue(phone.shows("Vitamin d"));
    }

    @Test
    public void ownEventNeedsPurchaseTwo() {
        Phone phone = Phone.start();
        phone.tap(phone.image("module_custom/custom"));
        // Without the purchase, the add dialog stays closed after the alert.
        assertTrue(phone.shows("You need to purchase this feature in Purchase Menu!"));
        phone.tap("Attention!");
        assertFalse(phone.shows("Add an Event"));
    }

    @Test
    public void ownEventPaidAddEditDelete() {
        // The purchase is seeded twice: as the stored "Pur" value and as a product the test store
        // owns.
        Seed.put("Pur", Tag.PURCHASE_CUSTOM_EVENT);
        PlayStore.install(PlayStore.CUSTOM_EVENT);
        Phone phone = Phone.start();
        phone.tap(phone.image("module_custom/custom"));
        assertTrue(phone.shows("Add an Event"));
        phone.tap("Save");
        assertTrue(phone.shows("Add a title!"));
        phone.tap("Attention!");
        phone.type("bath");
        phone.tap("Save");
        phone.tap(phone.image("module_custom/custom"));
        phone.type("doctor");
        phone.tap("Save");
        assertTrue(phone.shows("All Events TODAY [2]"));

        phone.tap("All Events TODAY [2]");
        phone.tap("Doctor");
        assertTrue(phone.shows("Edit the Event"));
        // Six backspaces erase "doctor".
        phone.type("\b\b\b\b\b\bnurse");
        phone.tap("Save");
        phone.tap("All Events TODAY [2]");
        assertTrue(phone.shows("Nurse"));
        phone.tap("Nurse");
        phone.tap("Delete");
        phone.tap("Delete");
        assertTrue(phone.shows("All Events TODAY [1]"));
        assertTrue(phone.shows("Bath"));
    }
}
