// Stand-in for the maker's ad-card SDK (com.ixtafen.ad.card), written from this project's callers.
// No card is ready unless a test's own call makes one (CARDS); show() records the card shown with the
// global variables set so far, so a test can read it.
package com.ixtafen.ad.card;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class IxtafenAdCard {
    /** How many cards the (absent) server has ready. */
    public static final AtomicInteger CARDS = new AtomicInteger();
    /** The global variables of each card shown, oldest first. */
    public static final List<Map<String, Object>> SHOWN = Collections.synchronizedList(new ArrayList<>());
    public static volatile boolean debug;
    public static volatile String appId;
    public static volatile String channel;
    public static volatile boolean yfDataAgentStarted;
    private static final Map<String, Object> globals = new ConcurrentHashMap<>();

    public static void setDebug(boolean on) {
        debug = on;
    }

    public static void init(Context context, String id, String storeChannel) {
        appId = id;
        channel = storeChannel;
    }

    public static void initYFDataAgent() {
        yfDataAgentStarted = appId != null;
    }

    public static void setGlobalVariable(String key, Object value) {
        if (value == null) globals.remove(key);
        else globals.put(key, value);
    }

    public static boolean hasAd(Activity activity) {
        return appId != null && CARDS.get() > 0;
    }

    public static void show(Activity activity) {
        if (!hasAd(activity)) return;
        CARDS.decrementAndGet();
        SHOWN.add(new HashMap<>(globals));
    }
}
