// Stand-in for the Adjust SDK (com.adjust.sdk:adjust-android 4.x is not served by the registry), written from this project's callers.
package com.adjust.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdjustInstance {
    /** Install referrers handed over so far. */
    public final List<String> referrers = Collections.synchronizedList(new ArrayList<>());

    public void sendReferrer(String referrer, Context context) {
        referrers.add(referrer);
    }
}
