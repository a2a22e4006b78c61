/*
 * Checks that each of the launcher screen's three buttons opens ChooseOption with that button's
 * choice as the Selected extra.
 */
package com.dalladex.ghosthorror;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherOpensTheThreeChoices() throws Exception {
        Activity main = Screens.launch();
        assertEquals(MainActivity.class, main.getClass());
        Screens.png(main, "MainActivity");

        int[] ids = {R.id.start, R.id.ghost_photo, R.id.backgrounds};
        String[] selected = {"start", "ghost", "backgrounds"};
        for (int i = 0; i < ids.length; i++) {
            // Each click queues one intent and getNextStartedActivity removes it, so each round
            // sees only its own.
            main.findViewById(ids[i]).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(ChooseOption.class.getName(), next.getComponent().getClassName());
            assertEquals(selected[i], next.getStringExtra("Selected"));
        }
    }
}
