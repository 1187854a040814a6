/*
 * A process-wide publish/subscribe hub keyed by integer event ids. Objects register per id, and
 * dispatch calls onEvent(eventId, args) on each registered object in registration order. The depth
 * counter shows when a dispatch is running. Any register or unregister call made during that time
 * is parked in pendingAdds or pendingRemovals and applied only when the outermost dispatch
 * returns, so a listener list is never changed while it is being iterated. While queued is set,
 * dispatch only records a PendingEvent in queue.
 */
package app.player;

import android.util.SparseArray;

import java.util.ArrayList;

public class EventBus {
    /**
     * Static initializers run in text order, so the constants below get 1, 2, 3 and then 5, and
     * nextId is left at 6 once the class is loaded.
     */
    public static int nextId = 1;

    public static final int eventIdFirst = nextId++;
    public static final int eventIdSecond = nextId++;
    public static final int eventIdThird = nextId++;
    public static final int eventIdFifth;

    static {
        // id 4 stays unused
        nextId++;
        eventIdFifth = nextId++;
    }

    /**
     * Volatile so that the unlocked read in getInstance sees a fully constructed bus.
     */
    public static volatile EventBus instance = null;

    public SparseArray<ArrayList<Object>> listeners = new SparseArray<>();
    public SparseArray<ArrayList<Object>> pendingRemovals = new SparseArray<>();
    public SparseArray<ArrayList<Object>> pendingAdds = new SparseArray<>();

    public ArrayList<PendingEvent> queue = new ArrayList<>(10);

    /**
     * Counts the dispatch calls currently on the stack; a dispatch started from inside a listener
     * raises it above 1.
     */
    public int depth = 0;
    public boolean queued = false;


    public class PendingEvent {
        public PendingEvent(int eventId, Object[] args) {
        }
    }

    public interface EventListener {
        void onEvent(int eventId, Object ... args);
        void onEvent(Object ... args);
    }

    public void dispatch(int eventId, Object ... args) {
        if (queued) {
            PendingEvent pendingEvent = new PendingEvent(eventId, args);
            queue.add(pendingEvent);
        } else {
            depth++;
            ArrayList<Object> listenersForType = listeners.get(eventId);
            if (listenersForType != null && !listenersForType.isEmpty()) {
                for (int i = 0; i < listenersForType.size(); i++) {
                    // Every registered object must implement EventListener, or this cast throws
                    // ClassCastException.
                    EventListener listener = (EventListener) listenersForType.get(i);
                    listener.onEvent(eventId, args);
                }
            }
            depth--;
            // Only the outermost dispatch flushes. Depth is 0 here, so the register and unregister
            // calls below take effect at once instead of being parked again.
            if (depth == 0) {
                // Removals run before adds, so a listener that was both removed and added during
                // one dispatch ends up registered, whichever call came first.
                if (pendingRemovals.size() != 0) {
                    for (int i = 0; i < pendingRemovals.size(); i++) {
                        int eid = pendingRemovals.keyAt(i);
                        ArrayList<Object> objects = pendingRemovals.get(eid);
                        for (int j = 0; j < objects.size(); j++) {
                            unregister(objects.get(j), eid);
                        }
                    }
                    pendingRemovals.clear();
                }
                if (pendingAdds.size() != 0) {
                    for (int i = 0; i < pendingAdds.size(); i++) {
                        int eid = pendingAdds.keyAt(i);
                        ArrayList<Object> objects = pendingAdds.get(eid);
                        for (int j = 0; j < objects.size(); j++) {
                            register(objects.get(j), eid);
                        }
                    }
                    pendingAdds.clear();
                }
            }
        }
    }

    public static EventBus getInstance() {
        // Double-checked locking: the local copy reads the volatile field once on the fast path,
        // and the second check under the lock stops two threads from both creating a bus.
        EventBus localInstance = instance;
        if (localInstance == null) {
            synchronized (EventBus.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new EventBus();
                }
            }
        }
        return localInstance;
    }

    public void register(Object listener, int eventId) {
        if (depth != 0) {
            ArrayList<Object> allListenersToAdd = pendingAdds.get(eventId);
            if (allListenersToAdd == null) {
                allListenersToAdd = new ArrayList<>();
                pendingAdds.put(eventId, allListenersToAdd);
            }
            allListenersToAdd.add(listener);
            return;
        }
        ArrayList<Object> allListeners = listeners.get(eventId);
        if (allListeners == null) {
            allListeners = new ArrayList<>();
            listeners.put(eventId, allListeners);
        }
        // Duplicates are ignored; deferred adds also pass through here at flush time, so they are
        // checked then.
        if (allListeners.contains(listener)) {
            return;
        }
        allListeners.add(listener);
    }

    public void unregister(Object listener, int eventId) {
        if (depth!= 0) {
            ArrayList<Object> allListenersToRemove = pendingRemovals.get(eventId);
            if (allListenersToRemove == null) {
                allListenersToRemove = new ArrayList<>();
                pendingRemovals.put(eventId, allListenersToRemove);
            }
            allListenersToRemove.add(listener);
            return;
        }
        ArrayList<Object> allListeners = listeners.get(eventId);
        if (allListeners != null) {
            // Removes the first equal entry; a listener that was never registered leaves the list
            // unchanged.
            allListeners.remove(listener);
        }
    }
}
