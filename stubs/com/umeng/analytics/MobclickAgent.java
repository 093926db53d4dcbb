// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent), written from this project's callers.
// Sends nothing anywhere: each call is recorded in SENT so a test can read what the app reported.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

    /** One call the app made: kind is "event", "eventObject", "eventValue" or "error". */
    public static final class Sent {
        public final String kind;
        public final String id;
        public final Map<String, ?> map;
        public final int value;

        Sent(String kind, String id, Map<String, ?> map, int value) {
            this.kind = kind;
            this.id = id;
            this.map = map == null ? null : Collections.unmodifiableMap(new HashMap<>(map));
            this.value = value;
        }

        @Override
        public String toString() {
            return kind + ":" + id + (map == null ? "" : map.toString()) + "=" + value;
        }
    }

    /** Everything sent so far, oldest first (calls come from any thread). */
    public static final List<Sent> SENT = Collections.synchronizedList(new ArrayList<>());

    /**
     * The context argument is ignored and nothing is queued or uploaded, whereas the Umeng SDK
     * records each event for sending to Umeng's servers.
     */
    public static void onEvent(Context context, String eventId) {
        SENT.add(new Sent("event", eventId, null, 0));
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
        SENT.add(new Sent("eventObject", eventId, map, 0));
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
        SENT.add(new Sent("eventValue", eventId, map, value));
    }

    public static void reportError(Context context, String error) {
        SENT.add(new Sent("error", error, null, 0));
    }
}
