// Stand-in for the maker's outside library com.tjbaobao.framework, written from this project's callers.
package com.tjbaobao.framework.listener;

public interface OnProgressBarListener {
    void onProgressChanged(float progress);

    void onStartTrackingTouch();

    void onStopTrackingTouch();
}
