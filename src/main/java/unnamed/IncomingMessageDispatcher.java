/*
 * Turns each incoming message builder into a message and offers it to every handler. The
 * finalizer's interceptors change the builder first, then the message is built once and each
 * handler visits it in turn. Handlers and finalizer are fixed at construction, but the handler
 * collection is iterated anew on each dispatch.
 */
package unnamed;

import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.handler.MessageHandler;

/**
 * Handles incoming messages from the queue.
 *
 */
public final class IncomingMessageDispatcher {
  /**
   * getLogger() reads its caller from the stack, so this logger is named after this class.
   */
  private static final Logger
    LOG = LoggerFactory.getLogger();  // Logging

  /**
   * Handlers are kept by reference, so handlers added to that collection later are seen by later
   * dispatches.
   */
  private final Iterable<MessageHandler>      handlers;       // Handlers to process the messages
  private final MessageFinalizer finalizer;      // Applies interceptors to each incoming message

  /**
   * Constructor sets the handlers.
   *
   * @param inHandlers a place to stash all the handlers
   */
  public IncomingMessageDispatcher(final Iterable<MessageHandler> inHandlers,
                            final MessageFinalizer messageFinalizer) {
    handlers = inHandlers;
    finalizer = messageFinalizer;
  }

  /**
   * Dispatch the given message to any registered handlers.
   *
   * @param messageBuilder the message to dispatch
   */
  public final void dispatch(final SRMessageBuilder<?, ?> messageBuilder) {
	// Interceptors run on the builder before build, so the built message reflects them.
	finalizer.applyInterceptors(messageBuilder);
    // Built once, so every handler is offered the same message instance.
    final SRMessage<?> message = messageBuilder.build();
    LOG.trace();

    // Handlers are visited in iteration order. An exception from one handler skips the remaining
    // ones and propagates to the caller.
    for (final MessageHandler handler : handlers) {
      message.accept(handler);
    }

  }
}
