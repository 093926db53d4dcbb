/*
 * Holds a quiet close for streams; the private constructor keeps the class from being
 * instantiated.
 */
package common;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stream helpers.
 */
public final class IoUtil {
    private IoUtil() {
    }

    /** Closes c, ignoring null and any error on closing. */
    public static void close(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            // Only IOException is swallowed; a runtime exception thrown by close still propagates.
            c.close();
        } catch (IOException ignored) {
        }
    }
}
