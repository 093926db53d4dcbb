// Stand-in for the Adjust SDK (com.adjust.sdk:adjust-android 4.x is not served by the registry), written from this project's callers.
// Sends nothing: tracked event tokens and referrers are recorded so a test can read them.
package com.adjust.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Adjust {
    /** Event tokens tracked so far, oldest first. */
    public static final List<String> TRACKED = Collections.synchronizedList(new ArrayList<>());
    private static final AdjustInstance DEFAULT = new AdjustInstance();

    public static void trackEvent(AdjustEvent event) {
        TRACKED.add(event.eventToken);
    }

    public static AdjustInstance getDefaultInstance() {
        return DEFAULT;
    }
}
