package com.norlavo.fantasyfootballwc;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.time.Duration;

/** Taps on the main screen's content views, whose handlers answer through the main looper. */
final class Taps {
    private Taps() {
    }

    /**
     * Runs what a tap posted to the main looper (the screen's handler messages). A few frames go
     * by: the layout pass a redraw asks for holds the looper's other messages back until it runs.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Taps a view and lets the screen handle it. */
    static void tap(View view) {
        view.performClick();
        // Idling after the click means assertions see what the handler posted.
        idle();
    }

    /** Taps a button of the toolbar (view id 1000) that shows over a screen for the selected player. */
    static void toolbar(View screen, int button) {
        tap(screen.findViewById(1000).findViewById(button));
    }
}
