// Stand-in for the AppsFlyer SDK's AppsFlyerLib (in-app event tracking); keeps the events it is sent instead of sending them.
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tracks in-app events: each event sent is added to {@link #trackedEvents}, in order, for a test
 * to read (and clear). Nothing leaves the machine.
 */
public class AppsFlyerLib {
    /** One event as it was sent: its name and a copy of its values. */
    public static class TrackedEvent {
        public final String eventName;
        public final Map<String, Object> eventValues;

        TrackedEvent(String eventName, Map<String, Object> eventValues) {
            this.eventName = eventName;
            this.eventValues = eventValues;
        }
    }

    /** Every event passed to trackEvent, in order. */
    public static final List<TrackedEvent> trackedEvents = Collections.synchronizedList(new ArrayList<TrackedEvent>());

    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Map<String, Object> values = eventValues == null ? new HashMap<String, Object>() : new HashMap<>(eventValues);
        trackedEvents.add(new TrackedEvent(eventName, values));
    }
}
