// Stand-in for the maker's SdkX SDK (com.ixtafen.sdkx), written from this project's callers: the types its component contract uses.
package com.ixtafen.sdkx

data class Purchase(
    val type: String,
    val skuId: String,
    val price: String,
    val priceMicros: Long,
    val currencyCode: String,
    val orderId: String,
    val purchaseToken: String,
    val purchaseTime: Long
)
