// Stand-in for the YF (fineboost) data agent, written from this project's callers.
// Sends nothing: tracked events are recorded so a test can read them.
package com.fineboost.sdk.dataacqu;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YFDataAgent {
    /** Events tracked so far: name and attributes (null when none). */
    public static final List<Map.Entry<String, Map<String, Object>>> TRACKED = Collections.synchronizedList(new ArrayList<>());

    public static void trackEvents(String event, Map<String, Object> attributes) {
        TRACKED.add(new AbstractMap.SimpleImmutableEntry<>(event, attributes == null ? null : new HashMap<>(attributes)));
    }
}
