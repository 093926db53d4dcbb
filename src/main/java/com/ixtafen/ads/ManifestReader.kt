package com.ixtafen.ads

import android.content.Context
import android.content.pm.PackageManager

/** Reads the application's <meta-data> entries from the manifest. */
class ManifestReader(private val context: Context) {
    /** The value as text, or null when the key is absent. */
    fun read(key: String): String? =
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.get(key)?.toString()
}
