// Stand-in for the maker's SdkX SDK (com.ixtafen.sdkx), written from this project's callers: the types its component contract uses.
package com.ixtafen.sdkx

enum class LaunchAction { SHOW_POLICY, CHECK_PERMISSIONS, LOGIN, CHECK_REAL_NAME, CHECK_GAME_TIME }
