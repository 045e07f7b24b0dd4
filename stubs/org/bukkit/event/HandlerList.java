// Stand-in for Bukkit's HandlerList: the handlers of one event class, in priority order.
package org.bukkit.event;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;

import org.bukkit.plugin.Plugin;

public class HandlerList {

    private static final List<HandlerList> allLists = new CopyOnWriteArrayList<>();

    // Copy-on-write: a dispatch walks the list as it was when it began, while handlers register
    // and unregister listeners.
    private final List<Handler> handlers = new CopyOnWriteArrayList<>();

    public HandlerList() {
        allLists.add(this);
    }

    public void register(Listener listener, Plugin plugin, Method method, EventPriority priority) {
        handlers.add(new Handler(listener, plugin, method, priority));
        handlers.sort(Comparator.comparing(Handler::priority));
    }

    public void call(Event event) {
        for (Handler handler : handlers) {
            try {
                // Handlers run even after an earlier one cancelled the event, because no
                // ignoreCancelled flag exists to check. In Bukkit, a handler marked
                // ignoreCancelled is skipped then.
                handler.method().invoke(handler.listener(), event);
            } catch (InvocationTargetException | IllegalAccessException x) {
                Throwable cause = x instanceof InvocationTargetException ? x.getCause() : x;
                handler.plugin().getLogger().log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName() + " to " + handler.plugin().getName(), cause);
            }
        }
    }

    public static void unregisterAll(Listener listener) {
        for (HandlerList list : allLists) list.handlers.removeIf(handler -> handler.listener() == listener);
    }

    public static void unregisterAll(Plugin plugin) {
        for (HandlerList list : allLists) list.handlers.removeIf(handler -> handler.plugin() == plugin);
    }

    private record Handler(Listener listener, Plugin plugin, Method method, EventPriority priority) {
    }
}
