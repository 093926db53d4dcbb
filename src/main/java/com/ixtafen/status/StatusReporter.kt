/*
 * Writes one info log line per status change under the tag StatusReporter, naming the store's
 * class; the values are used only in the message.
 */
package com.ixtafen.status

import android.util.Log
import com.ixtafen.status.imp.StatusStore

/** Reports each status change, with its old and new values, to the log. */
object StatusReporter {
    @JvmStatic
    fun report(key: String, newValue: Any, oldValue: Any?, store: StatusStore) {
        Log.i("StatusReporter", "${store.javaClass.simpleName}: $key changed from $oldValue to $newValue")
    }
}
