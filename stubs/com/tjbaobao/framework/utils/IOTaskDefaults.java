// Stand-in for the maker's outside library com.tjbaobao.framework, written from this project's callers.
package com.tjbaobao.framework.utils;

/** Default body of RxJavaUtil.IOTask.onIOThreadBack as a static helper (loose callers use it). */
public final class IOTaskDefaults {
    private IOTaskDefaults() {
    }

    /** Runs the task's onIOThread and returns no result. */
    public static Object onIOThreadBack(RxJavaUtil.IOTask<?> task) {
        task.onIOThread();
        return null;
    }
}
