/*
 * Phone stand-in (tests only): the README's start command. Starts AndroidLauncher under Robolectric
 * on the phone stand-in and prints the texts that the first screen shows.
 */
package ru.calrinor.babyfood.phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        Phone phone = Phone.start();
        System.out.println("The screen shows:");
        for (String text : phone.texts())
            if (!text.isEmpty()) System.out.println("  " + text);
    }
}
