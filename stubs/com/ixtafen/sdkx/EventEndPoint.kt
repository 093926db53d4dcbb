// Stand-in for the maker's SdkX SDK (com.ixtafen.sdkx), written from this project's callers: the types its component contract uses.
package com.ixtafen.sdkx

enum class EventEndPoint { UMENG, ADJUST, YF, FIREBASE }
