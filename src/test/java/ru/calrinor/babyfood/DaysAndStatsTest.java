/*
 * Seeds events at fixed offsets from local midnight or from now, starts the app, and checks the
 * day lists and the statistics screen against sums and gaps worked out by hand. Lists open from
 * the "All ... TODAY [n]" labels, where n counts today's entries of that kind.
 */
package ru.calrinor.babyfood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import ru.calrinor.babyfood.events.DiaperEvent;
import ru.calrinor.babyfood.events.FoodEvent;
import ru.calrinor.babyfood.events.WalkEvent;
import ru.calrinor.babyfood.events.SwimEvent;
import ru.calrinor.babyfood.phone.Phone;

/** Jobs 11 and 12: entries by day and the statistics. */
@RunWith(RobolectricTestRunner.class)
public class DaysAndStatsTest {
    /**
     * Milliseconds, the unit of every event time below.
     */
    static final long MINUTE = 60 * 1000, HOUR = 60 * MINUTE, DAY = 24 * HOUR;
    /**
     * Matches a day header: a day number, a capitalised month name and a four-digit year.
     */
    static final String DATE = "\\d+ [A-Z][a-z]+ \\d{4}";

    /**
     * Midnight at the start of today in the default time zone, so an offset such as 8 * HOUR lands
     * on today's clock hour 08:00.
     */
    static long today() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    static long dates(Phone phone) {
        // Counts the day headers now on screen, that is, the days loaded so far.
        return phone.texts().stream().filter(text -> text.matches(DATE)).count();
    }

    @Test
    public void entriesByDayNewestFirstWithTotalsGapsAndMoreOnScroll() {
        long day = today();
        Seed.put("Profiles", Seed.profile("Anna", "1"));
        // A 120 ml bottle yesterday at 09:00, then today the left breast from 08:00 to 08:10 and
        // the right from 08:50 to 09:00; a bottle has no end time.
        Seed.put("FoodEvents1", Seed.food(Tag.FOOD_BOTTLE, day - DAY + 9 * HOUR, 0, 120),
                Seed.food(Tag.FOOD_LEFT, day + 8 * HOUR, day + 8 * HOUR + 10 * MINUTE, 0),
                Seed.food(Tag.FOOD_RIGHT, day + 8 * HOUR + 50 * MINUTE, day + 9 * HOUR, 0));
        Seed.put("SleepEvents1", Seed.sleep(day + 10 * HOUR, day + 11 * HOUR), Seed.sleep(day + 12 * HOUR, day + 13 * HOUR));
        List<DiaperEvent> diapers = new ArrayList<>();
        // Twenty wet diapers at 07:00, one a day, oldest first, the last one today.
        for (int i = 19; i >= 0; i--) diapers.add(Seed.diaper(day - i * DAY + 7 * HOUR, Tag.DIAPER_WET));
        Seed.put("DiaperEvents1", diapers.toArray());
        Phone phone = Phone.start();

        // Only two feedings fall today, because the bottle is yesterday's.
        phone.tap("All feeding TODAY [2]");
        List<String> texts = phone.texts();
        assertTrue(texts.indexOf(phone.app().get_date_string(day)) < texts.indexOf(phone.app().get_date_string(day - DAY)));
        // Ten minutes on each breast make 20:00, in minutes and seconds.
        assertTrue(texts.contains("Lactation: 20:00"));
        assertTrue(texts.contains("Bottle: 120 ml"));
        // Measured start to start, 08:00 to 08:50 gives 00:50; end to start would give 00:40.
        assertTrue("the gap between feedings, start to start", texts.contains("Past 00:50"));

        phone.tap("Show all Events");
        // Two one-hour sleeps make 2:00:00.
        assertTrue(phone.shows("Sleep: 2:00:00"));
        assertTrue(phone.shows("Diaper: 1"));
        assertTrue(phone.shows("Lactation: 20:00"));
        assertFalse("no gaps between kinds", phone.shows("Past 00:50"));

        phone.back();
        phone.tap("All Sleeps TODAY [2]");
        // For sleeps the gap runs end to start: 11:00 to 12:00 gives 01:00, where start to start
        // would give 02:00.
        assertTrue("the gap between sleeps, end to start", phone.shows("Past 01:00"));

        phone.back();
        phone.tap("All Diapers TODAY [1]");
        long shown = dates(phone);
        // Fewer than the twenty seeded days are loaded at first.
        assertTrue(shown < 20);
        // Each drag goes from 80% to 20% of the height, scrolling the list down toward older days.
        for (int i = 0; i < 6; i++) phone.drag(Phone.WIDTH / 2f, Phone.HEIGHT * 0.8f, Phone.HEIGHT * 0.2f);
        assertTrue("scrolling to the end adds days", dates(phone) > shown);

        phone.tap("Wet");
        // Tapping a listed entry opens its edit dialog.
        assertTrue(phone.shows("Edit diaper"));
    }

    @Test
    public void statisticsTotalAllTime() {
        long now = System.currentTimeMillis();
        Seed.put("Profiles", Seed.profile("Anna", "1"));
        FoodEvent puree = Seed.food(Tag.FOOD_PUREE, now, 0, 250);
        puree.set_food_name("apple");
        Seed.put("FoodEvents1", Seed.food(Tag.FOOD_LEFT, now - 5 * DAY, now - 5 * DAY + 10 * MINUTE, 0),
                Seed.food(Tag.FOOD_RIGHT, now - DAY, now - DAY + 5 * MINUTE, 0),
                Seed.food(Tag.FOOD_BOTTLE, now - 2 * DAY, 0, 700), Seed.food(Tag.FOOD_BOTTLE, now, 0, 600),
                puree);
        Seed.put("DiaperEvents1", Seed.diaper(now - DAY, Tag.DIAPER_WET), Seed.diaper(now, Tag.DIAPER_MIXED));
        Seed.put("SleepEvents1", Seed.sleep(now - 3 * DAY, now - DAY));
        WalkEvent walk = new WalkEvent();
        walk.set_time(now - HOUR);
        walk.set_end_time(now - HOUR / 2);
        Seed.put("WalkEvents1", walk);
        SwimEvent swim = new SwimEvent();
        swim.set_time(now - HOUR);
        swim.set_end_time(now - HOUR + 15 * MINUTE);
        Seed.put("SwimEvents1", swim);
        Phone phone = Phone.start();

        phone.tap("Statistic");
        List<String> texts = phone.texts();
        // Each total is the text that follows its title.
        assertTrue(texts.contains("For all time:"));
        // Left 10 minutes and right 5, shown as hours:minutes.
        assertEquals("0:10", texts.get(texts.indexOf("LEFT") + 1));
        assertEquals("0:05", texts.get(texts.indexOf("RIGHT") + 1));
        // 700 + 600 = 1300 ml, split into litres and millilitres.
        assertEquals("1 L, 300 ml", texts.get(texts.indexOf("BOTTLE") + 1));
        assertEquals("250g", texts.get(texts.indexOf("FOOD") + 1));
        // A wet and a mixed diaper count alike.
        assertEquals("2", texts.get(texts.indexOf("DIAPERS") + 1));
        // Sleep from three days ago to one day ago is 48 hours.
        assertEquals("2 days, 0:00", texts.get(texts.indexOf("SLEEP") + 1));
        // The walk runs from an hour ago to half an hour ago, and the swim lasts 15 minutes.
        assertEquals("0:30", texts.get(texts.indexOf("WALK") + 1));
        assertEquals("0:15", texts.get(texts.indexOf("SWIM") + 1));
    }
}
