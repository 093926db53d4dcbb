// Stand-in for the maker's analytics library (package analytics), written from this project's
// callers. There is no analytics server: events are kept in order so a test can read them.
package analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Analytics {
    /** One logged event: its name and parameters. */
    public static final class Event {
        public final String name;
        public final Map<String, String> params;

        Event(String name, Map<String, String> params) {
            this.name = name;
            this.params = params;
        }
    }

    private static final List<Event> events = Collections.synchronizedList(new ArrayList<>());

    private Analytics() {
    }

    public static void logEvent(String name, Map<String, String> params) {
        events.add(new Event(name, params == null ? Collections.emptyMap() : new LinkedHashMap<>(params)));
    }

    /** Test reading: the events logged so far, oldest first. */
    public static List<Event> getLoggedEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
