package com.ixtafen.color.diamond.superui.model.config.game_free;

/**
 * Element type of GameFreeUploadListType; nothing reads or writes its fields.
 */
public class GameFreeUploadInfo {
}
