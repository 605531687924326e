package core.kit.event;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An analytics event's parts.
 */
public final class TrackEvent {

    /**
     * Collects an event's params in the order they are put.
     */
    public static class ParamsBuilder {
        private final Map<String, String> params = new LinkedHashMap<>();

        public ParamsBuilder put(String key, String value) {
            // Putting a key again replaces its value but keeps its first position.
            params.put(key, value);
            return this;
        }

        @Override
        public String toString() {
            // Prints like {screen=main, step=1}.
            return params.toString();
        }
    }
}
