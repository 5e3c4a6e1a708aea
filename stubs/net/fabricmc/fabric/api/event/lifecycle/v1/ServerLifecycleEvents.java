// Stand-in for the loader's API library: the SERVER_STOPPING event, which the game fires with invoke().
package net.fabricmc.fabric.api.event.lifecycle.v1;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class ServerLifecycleEvents {
    public static final Event SERVER_STOPPING = new Event();

    public static final class Event {
        private final List<Consumer<Object>> listeners = new ArrayList<>();

        public void register(Consumer<Object> listener) {
            listeners.add(listener);
        }

        public void invoke(Object server) {
            listeners.forEach(listener -> listener.accept(server));
        }
    }
}
