package ru.calrinor.babyfood;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.calrinor.babyfood.phone.Phone;

/** Rules the jobs rest on: the number pad's input and profile aliases. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void numberPadKeepsFiveCharactersOneDotAndZeroWhenEmptied() {
        Seed.put("Profiles", Seed.profile("Anna", "1"));
        Phone phone = Phone.start();
        phone.tap(phone.image("module_pills/pills"));
        phone.tap("0");
        for (String key : new String[]{"1", "2", "3", "4", "5", "6"}) phone.tap(key);
        assertTrue(phone.shows("12345"));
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
        phone.tap("Delete");
        phone.tap(phone.image("top_menu/profile"));
        phone.tap("Add");
        phone.type("Boris");
        phone.tap("Ok");
        phone.tap("Boris");
        assertFalse(phone.shows("All Diapers TODAY [1]"));
        assertFalse(phone.shows("Mixed"));
    }
}
