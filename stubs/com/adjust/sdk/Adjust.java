// Stand-in for the Adjust SDK's Adjust (event tracking); keeps the events it is sent instead of sending them.
package com.adjust.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Tracks events: each event sent is added to {@link #trackedEvents}, in order, for a test to read
 * (and clear). Nothing leaves the machine.
 */
public class Adjust {
    /** Every event passed to trackEvent, in order. */
    public static final List<AdjustEvent> trackedEvents = Collections.synchronizedList(new ArrayList<AdjustEvent>());

    private Adjust() {
    }

    public static void trackEvent(AdjustEvent event) {
        trackedEvents.add(event);
    }
}
