/*
 * Thread-shared wrapper around an ObjectQueue with peek-then-confirm consumption. poll exposes the
 * head without removing it and markDone removes it afterwards, so a consumer calls poll, processes
 * the message, then calls markDone. All access goes through this object's monitor.
 */
package unnamed;

import com.squareup.tape.ObjectQueue;

import java.util.ArrayList;
import java.util.List;

/**
 * A queue of messages kept in a tape ObjectQueue, which may be file-backed. Every method is
 * synchronized, since caller threads add while the incoming or outgoing thread takes.
 *
 * @param <T> the type of the queued messages
 */
public final class MessageQueue<T> {
    /**
     * Holds every message; this class keeps no copy, so size and order are whatever the store
     * reports.
     */
    private final ObjectQueue<T> store;

    public MessageQueue(final ObjectQueue<T> store) {
        this.store = store;
    }

    /**
     * Adds the message at the tail.
     */
    public synchronized void add(final T message) {
        store.add(message);
    }

    /**
     * @return the message at the head, left in the queue, or null if the queue is empty
     */
    public synchronized T peek() {
        return store.peek();
    }

    /**
     * Takes the head for processing. It stays in the queue until markDone, so a message whose
     * processing failed is still the head for the next run.
     *
     * @return the message at the head, or null if the queue is empty
     */
    public synchronized T poll() {
        return store.peek();
    }

    /**
     * Removes the head once the message taken by poll has been processed.
     */
    public synchronized void markDone() {
        // Removes one head per call, so calling it twice after one poll also drops the next,
        // unprocessed message.
        store.remove();
    }

    /**
     * Removes the head.
     */
    public synchronized void remove() {
        store.remove();
    }

    public synchronized int size() {
        return store.size();
    }

    /**
     * Lists every queued message in order, leaving them all queued. The tape queue can only be
     * read at its head, so each message is read, removed and added back at the tail.
     */
    public synchronized List<T> getAll() {
        // Size is read once, so exactly that many rotations happen and the queue ends in its
        // starting order. For example, A,B,C returns [A,B,C] and is left as A,B,C.
        final int size = store.size();
        final List<T> messages = new ArrayList<T>(size);
        for (int i = 0; i < size; i++) {
            final T message = store.peek();
            store.remove();
            store.add(message);
            messages.add(message);
        }
        return messages;
    }
}
