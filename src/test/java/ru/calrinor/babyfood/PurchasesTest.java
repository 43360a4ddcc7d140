/*
 * Runs the purchase menu and the interstitial schedule with and without the test store bound. Ad
 * timing is measured in top-bar rebuilds, read back from the "Rate" counter, and each Back press
 * adds two of them.
 */
package ru.calrinor.babyfood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

import ru.calrinor.babyfood.phone.Phone;

/** Jobs 19 and 20: purchases through the billing library, and the ads they switch off. */
@RunWith(RobolectricTestRunner.class)
public class PurchasesTest {

    @Before
    public void profile() {
        Seed.put("Profiles", Seed.profile("Anna", "1"));
    }

    /** Top-bar rebuilds so far: each one counts the rate prompt's counter down from 200. */
    static int rebuilds() {
        // When Rate is unset it reads 200 and gives 0; Rate at 170 means 30 rebuilds.
        return 200 - Seed.prefs().getInt("Rate", 200);
    }

    static int adsShown() {
        // Shown ads are counted as log entries under the "Ads" tag.
        return ShadowLog.getLogsForTag("Ads").size();
    }

    @Test
    public void withoutPlayBillingTheExtrasAreUnboughtAndUnpriced() {
        // No store is installed, so no billing service binds.
        Phone phone = Phone.start();
        phone.tap(phone.image("top_menu/confirm-purchase"));
        assertTrue(phone.shows("Remove ADS") && phone.shows("Notification+") && phone.shows("Custom Event"));
        assertFalse(phone.shows("Paid"));
        // Without product details, the three price labels stay empty.
        assertEquals(3, Collections.frequency(phone.texts(), ""));
    }

    @Test
    public void pricesShowAndATapAsksPlayToBuyThatProduct() {
        // Bound, but owning nothing.
        PlayStore store = PlayStore.install();
        Phone phone = Phone.start();
        phone.tap(phone.image("top_menu/confirm-purchase"));
        assertTrue(phone.shows("1.00 RUB") && phone.shows("3.00 RUB"));
        phone.tap("2.00 RUB");
        // Only the tapped product is requested.
        assertEquals(Collections.singletonList(PlayStore.CUSTOM_EVENT), store.buyRequests);
    }

    @Test
    public void restoreCopiesOwnedProductsAndAfterARestartTheyOpen() {
        PlayStore store = PlayStore.install();
        // Two reminders are already stored, so a third is allowed only with the unlimited
        // purchase.
        MyAlarm[] alarms = new MyAlarm[2];
        for (int i = 0; i < 2; i++) {
            alarms[i] = new MyAlarm();
            alarms[i].set_id(i + 1);
            alarms[i].set_title("alarm " + i);
        }
        Seed.put("Alarms", (Object[]) alarms);
        Phone phone = Phone.start();
        phone.tap(phone.image("top_menu/confirm-purchase"));
        assertFalse(phone.shows("Paid"));
        // bought since, on another phone
        store.owned.add(PlayStore.NO_ADS);
        store.owned.add(PlayStore.CUSTOM_EVENT);
        store.owned.add(PlayStore.UNLIMITED_ALARMS);
        phone.tap("Restore Purchases");
        // Restore answers asynchronously, so the test polls for the message.
        assertTrue(phone.waitFor(p -> p.shows("Restart application after purchase!")));
        assertEquals(3, Collections.frequency(phone.texts(), "Paid"));

        // The bought features open only after this restart.
        phone = Phone.start();
        phone.tap(phone.image("module_custom/custom"));
        assertTrue(phone.shows("Add an Event"));
        phone.tap("Cancel");
        phone.tap(phone.image("top_menu/alarm"));
        phone.tap("Add new Notification");
        assertTrue("a third reminder", phone.shows("Save"));
        phone.tap("Cancel");
        // Sixty rebuilds pass both the rebuild that loads an ad and the one that shows it.
        int shown = adsShown();
        while (rebuilds() < 60) phone.back();
        assertEquals("no ads", shown, adsShown());
    }

    @Test
    public void anAdIsLoadedOnThe10thRebuildAndShownOnThe30th() {
        Phone phone = Phone.start();
        while (rebuilds() < 28) phone.back();
        assertEquals(0, adsShown());
        // From 28, one Back's two rebuilds land exactly on 30.
        phone.back();
        assertEquals(30, rebuilds());
        assertEquals(1, adsShown());
    }

    @Test
    public void noAdsWhenNoAdsIsOwned() {
        PlayStore.install(PlayStore.NO_ADS);
        Phone phone = Phone.start();
        while (rebuilds() < 32) phone.back();
        // Rebuild 30 has passed with nothing shown.
        assertEquals(0, adsShown());
    }
}
