// Stand-in for the maker's outside library com.tjbaobao.framework, written from this project's callers.
package com.tjbaobao.framework.utils;

/** Default body of RxJavaUtil.UITask.onUIThread(T) as a static helper (loose callers use it). */
public final class UITaskDefaults {
    private UITaskDefaults() {
    }

    /** Ignores the value and runs the task's onUIThread(). */
    public static void onUIThread(RxJavaUtil.UITask<?> task, Object value) {
        task.onUIThread();
    }
}
