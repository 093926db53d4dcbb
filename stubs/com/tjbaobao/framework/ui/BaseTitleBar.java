// Stand-in for the maker's outside library com.tjbaobao.framework, written from this project's callers.
package com.tjbaobao.framework.ui;

import android.content.Context;
import android.widget.RelativeLayout;

/** Title bar handed to TJFragmentV4.onInitTitleBar. */
public class BaseTitleBar extends RelativeLayout {
    public BaseTitleBar(Context context) {
        super(context);
    }
}
