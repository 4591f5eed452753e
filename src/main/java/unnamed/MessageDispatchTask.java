/*
 * Takes at most one message from the queue on each call and passes it to the dispatcher. The
 * message is marked done only after dispatch returns, and an empty queue makes the call do
 * nothing.
 */
package unnamed;

import com.dormevo.messages.SRMessageBuilder;

import java.util.concurrent.Callable;

public final class MessageDispatchTask implements Callable {
    /** The queue of messages that are waiting to be sent. */
    private final MessageQueue<SRMessageBuilder> queue;
    private final IncomingMessageDispatcher dispatcher;

    public MessageDispatchTask(
        final MessageQueue<SRMessageBuilder> queue,
        final IncomingMessageDispatcher dispatcher
    ) {
        this.dispatcher = dispatcher;
        this.queue = queue;
    }

    @Override
    public final Object call() {
        final SRMessageBuilder msg = queue.poll();
        if (msg != null) {
            dispatcher.dispatch(msg);
            queue.markDone();
        }
        // The result is true whether or not a message was found.
        return true;
    }
}
