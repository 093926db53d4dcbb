/*
 * Exposes a static current path string through a read-only getter.
 */
package app.circle.render;

public class CurrentPathHolder {
    private static String current;

    public static String getCurrent() {
        return current;
    }
}
