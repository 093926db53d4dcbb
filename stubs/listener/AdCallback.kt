// Stand-in for the maker's ad SDK callback (relocated to package "listener"), written from this project's callers.
package listener

fun interface AdCallback {
    fun onResult(success: Boolean)
}
