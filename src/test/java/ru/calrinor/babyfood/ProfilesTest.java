/*
 * Builds profiles from none through the profile dialogs, renames one and deletes another, then
 * checks that choosing the remaining profile loads the events stored under its alias.
 */
package ru.calrinor.babyfood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.calrinor.babyfood.phone.Phone;

/** Job 2: profiles. */
@RunWith(RobolectricTestRunner.class)
public class ProfilesTest {

    @Test
    public void addRenameDeleteAndChooseProfiles() {
        long now = System.currentTimeMillis();
        // Stored under alias 2 a minute ago, before any profile exists.
        Seed.put("DiaperEvents2", Seed.diaper(now - 60000, Tag.DIAPER_DIRTY));
        Phone phone = Phone.start();

        phone.tap("Add");
        // Ok with an empty name keeps the dialog open.
        phone.tap("Ok");
        assertTrue("an empty name is ignored", phone.shows("Add a Profile"));
        phone.type("Anna");
        phone.tap("Ok");
        phone.tap("Add");
        phone.type("Boris");
        phone.tap("Ok");
        assertTrue(phone.shows("Anna") && phone.shows("Boris"));

        phone.tap("Edit");
        assertTrue(phone.shows("Edit the Profile"));
        phone.tap("Boris");
        // Five backspaces erase "Boris".
        phone.type("\b\b\b\b\bBorya");
        phone.tap("Ok");
        assertTrue(phone.shows("Borya"));
        assertFalse(phone.shows("Boris"));

        phone.tap("Edit");
        phone.tap("Anna");
        phone.tap("Delete");
        assertTrue(phone.shows("Remove record?"));
        phone.tap("Delete");
        // The profile menu now lists Borya only.
        phone.tap(phone.image("top_menu/profile"));
        assertFalse(phone.shows("Anna"));

        // Borya has the alias 2, so the diaper stored for it loads
        phone.tap("Borya");
        // The chosen profile's name is the first text on screen.
        assertEquals("Borya", phone.texts().get(0));
        assertTrue(phone.shows("Dirty"));
        assertTrue(phone.shows("All Diapers TODAY [1]"));
    }
}
