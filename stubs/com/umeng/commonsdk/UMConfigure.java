// Stand-in for the Umeng common SDK's configuration entry (com.umeng.commonsdk.UMConfigure), written from this project's callers.
// Records the user's privacy-policy answer so a test can read it.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    /** The last answer submitted; null until the app submits one. */
    public static volatile Boolean policyGranted;

    public static void submitPolicyGrantResult(Context context, boolean granted) {
        policyGranted = granted;
    }
}
