package ru.calrinor.babyfood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.List;

import ru.calrinor.babyfood.phone.Phone;

/** Job 10: each widget sums up today's last finished entry, or shows that there is none. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    static final long MINUTE = 60 * 1000, DAY = 24 * 60 * MINUTE;

    @Test
    public void widgetsShowTodaysLastFinishedEntryAndCount() {
        long now = System.currentTimeMillis();
        Seed.put("Profiles", Seed.profile("Anna", "1"));
        Seed.put("FoodEvents1", Seed.food(Tag.FOOD_BOTTLE, now - DAY, 0, 150),
                Seed.food(Tag.FOOD_LEFT, now - 3 * MINUTE, now - 2 * MINUTE, 0),
                Seed.food(Tag.FOOD_RIGHT, now - MINUTE / 2, 0, 0));
        Seed.put("SleepEvents1", Seed.sleep(now - 9 * MINUTE, now - 4 * MINUTE));
        Seed.put("DiaperEvents1", Seed.diaper(now - DAY, Tag.DIAPER_WET));
        Phone phone = Phone.start();
        List<String> texts = phone.texts();
        SimpleDateFormat clock = new SimpleDateFormat("HH:mm");

        // the running right feeding shows its timer and is left out: the finished left one is the last
        int feed = texts.indexOf("FEED");
        assertTrue(texts.get(feed + 1).matches("00:[345]\\d"));
        assertEquals(clock.format(now - 3 * MINUTE) + " - " + clock.format(now - 2 * MINUTE), texts.get(feed + 3));
        assertEquals("01:00", texts.get(feed + 5));
        assertEquals("Past 00:03", texts.get(feed + 6));
        assertEquals("All feeding TODAY [1]", texts.get(feed + 7));

        // a sleep counts its time ago from its end
        int sleep = texts.indexOf("SLEEP");
        assertEquals("05:00", texts.get(sleep + 4));
        assertEquals("Past 00:04", texts.get(sleep + 5));
        assertEquals("All Sleeps TODAY [1]", texts.get(sleep + 6));

        // yesterday's diaper is not today's
        assertEquals("No Events Today", texts.get(texts.indexOf("DIAPERS") + 1));
    }
}
