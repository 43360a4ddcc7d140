/*
 * Checks the first screen: with empty preferences the profile chooser shows, offering Add but not
 * Edit; with one seeded profile it shows the profile's name and every module title.
 */
package ru.calrinor.babyfood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import ru.calrinor.babyfood.phone.Phone;

/** Job 1: the start. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartShowsTheProfileChooser() {
        Phone phone = Phone.start();
        assertTrue(phone.shows("Choose Profile"));
        assertTrue(phone.shows("Add"));
        assertFalse(phone.shows("Edit"));
    }

    @Test
    public void startWithAProfileShowsItsNameAndTheModulesByEntryCount() {
        Seed.put("Profiles", Seed.profile("Anna", "1"));
        long now = System.currentTimeMillis();
        // Only diapers get entries, two of them, so DIAPERS must lead the module order.
        Seed.put("DiaperEvents1", Seed.diaper(now - 60000, Tag.DIAPER_WET), Seed.diaper(now - 30000, Tag.DIAPER_DIRTY));
        Phone phone = Phone.start();
        List<String> texts = phone.texts();
        // texts() is in drawing order, so the name must be the first text drawn.
        assertEquals("Anna", texts.get(0));
        List<String> titles = Arrays.asList("DIAPERS", "FEED", "SLEEP", "SWIM", "WALK", "PILLS", "CUSTOM EVENT");
        // The title is the failure message, naming any missing module.
        for (String title : titles) assertTrue(title, texts.contains(title));
        // the module with the most entries comes first
        assertEquals("DIAPERS", texts.stream().filter(titles::contains).findFirst().get());
    }
}
