// Stand-in for the maker's outside library com.tjbaobao.framework, written from this project's callers.
package com.tjbaobao.framework.listener;

import android.view.View;

/** Clicks from a TJDialog; both methods have default bodies so a listener overrides only what it needs. */
public interface OnTJDialogListener {
    /** A click on one of the ids the dialog listed in onInitClick. The result is not interpreted by TJDialog. */
    default int onTJClick(View view) {
        return 0;
    }

    /** A click on the dialog's continue button. */
    default void onBtContinueClick(View view) {
    }
}
