// Stand-in for the maker's outside library com.tjbaobao.framework, written from this project's callers.
package com.tjbaobao.framework.utils;

/** Default body of RxJavaUtil.UITask.onUIThread(T) as a static helper (same as s_2.a). */
public final class UITaskDefaults {
    private UITaskDefaults() {
    }

    public static void onUIThread(RxJavaUtil.UITask<?> task, Object value) {
        s_2.a(task, value);
    }
}
