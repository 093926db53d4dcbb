// Stand-in for the draratix ad SDK's JavaScript engine, written from this project's callers.
// No JavaScript runs: the native objects exposed to the page and the scripts evaluated are recorded so a
// test can read them.
package com.draratix.android.sdk.core.js

import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

class JsEngine {
    /** The objects exposed to JavaScript, by name. */
    val interfaces: MutableMap<String, Any> = ConcurrentHashMap()
    /** Scripts evaluated, oldest first. */
    val evaluated: MutableList<String> = Collections.synchronizedList(ArrayList())

    fun addInterface(name: String, obj: Any) {
        interfaces[name] = obj
    }

    fun evaluate(script: String) {
        evaluated.add(script)
    }
}
