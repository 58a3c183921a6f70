/*
 * Checks under Robolectric that the login screen, started with empty preferences, shows its form
 * and keeps the loading image and text hidden.
 */
package com.norlavo.fantasyfootballwc;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityLoginTest {

    @Test
    public void withoutSavedCredentialsTheLoginFormShows() {
        // setup() drives create, start and resume, so the asserts see the state after the
        // activity's startup code has run.
        ActivityLogin activity = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.relativeLayout1).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.iv_loading).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_loading_text).getVisibility());
    }
}
