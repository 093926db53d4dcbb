// Stand-in for the Adjust SDK (com.adjust.sdk:adjust-android 4.x is not served by the registry), written from this project's callers.
package com.adjust.sdk;

public class AdjustEvent {
    public final String eventToken;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }
}
