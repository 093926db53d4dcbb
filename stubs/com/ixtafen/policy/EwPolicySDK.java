// Stand-in for the maker's policy SDK (EwPolicySDK), written from this project's callers.
// A plain dialog with the policy text and Accept (and, in mode 2, Decline) buttons; accepting is
// remembered in the SDK's own preferences, so isPolicyAccepted answers true from then on.
package com.ixtafen.policy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import policy.PolicyCallback;

public class EwPolicySDK {
    private static final String PREFS = "ew_policy_sdk";
    private static final String KEY_ACCEPTED = "accepted";

    public static boolean isPolicyAccepted(Activity activity) {
        return activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_ACCEPTED, false);
    }

    public static PolicyDialog createDialog(Activity activity) {
        return new PolicyDialog(activity);
    }

    /** Mode 2 offers Decline beside Accept; other modes offer Accept only. */
    public static class PolicyDialog extends Dialog {
        private final Activity activity;
        private int mode = 1;
        private PolicyCallback callback;
        public final Button acceptButton;
        public final Button declineButton;

        PolicyDialog(Activity activity) {
            super(activity);
            this.activity = activity;
            setCancelable(false);
            LinearLayout root = new LinearLayout(activity);
            root.setOrientation(LinearLayout.VERTICAL);
            int pad = Math.round(16 * activity.getResources().getDisplayMetrics().density);
            root.setPadding(pad, pad, pad, pad);
            TextView text = new TextView(activity);
            text.setText("Please read and accept our Terms of Service and Privacy Policy to continue.");
            root.addView(text);
            acceptButton = new Button(activity);
            acceptButton.setText("Accept");
            acceptButton.setOnClickListener(v -> {
                activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_ACCEPTED, true).apply();
                dismiss();
                if (callback != null) callback.onAccept();
            });
            declineButton = new Button(activity);
            declineButton.setText("Decline");
            declineButton.setOnClickListener(v -> {
                dismiss();
                if (callback != null) callback.onDecline();
            });
            root.addView(declineButton);
            root.addView(acceptButton);
            setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        public PolicyDialog setMode(int mode) {
            this.mode = mode;
            declineButton.setVisibility(mode == 2 ? android.view.View.VISIBLE : android.view.View.GONE);
            return this;
        }

        public PolicyDialog setCallback(PolicyCallback callback) {
            this.callback = callback;
            return this;
        }
    }
}
