// Stand-in for the maker's SdkX SDK (com.ixtafen.sdkx), written from this project's callers: the types its component contract uses.
package com.ixtafen.sdkx

enum class AdType { BANNER, VIDEO }

enum class AdResult { COMPLETE, FAIL, REWARD }

data class AdRevenue(val revenue: Double, val currency: String)

data class Ad(val type: AdType, val network: String, val adUnitId: String, val adRevenue: AdRevenue? = null)
