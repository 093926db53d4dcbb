// Stand-in for the maker's debug log switch (relocated to package "debug"), written from this project's callers.
package debug;

public class DebugLog {
    public static volatile boolean debug;

    public static void setDebug(boolean on) {
        debug = on;
    }
}
