// Stand-in for the maker's outside library com.tjbaobao.framework, written from this project's callers.
package com.tjbaobao.framework.imp;

import com.tjbaobao.framework.listener.OnProgressBarListener;

/** A view that shows a progress value and reports its changes. */
public interface ProgressViewImp {
    void setOnProgressBarListener(OnProgressBarListener listener);

    void setProgress(float progress);
}
