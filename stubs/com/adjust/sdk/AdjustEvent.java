// Stand-in for the Adjust SDK's AdjustEvent (an event to track, by its event token, with optional revenue).
package com.adjust.sdk;

/**
 * An Adjust event: the token given to the constructor and the revenue set on it, readable by a test
 * from {@link Adjust#trackedEvents}.
 */
public class AdjustEvent {
    public final String eventToken;
    public Double revenue;
    public String currency;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }
}
