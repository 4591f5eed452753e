/*
 * Wraps an iterable of message handlers in a single field read within the package.
 */
package unnamed;

import com.dormevo.messages.handler.MessageHandler;

/**
 * Holds the handlers.
 *
 */
public final class HandlerHolder
{
    final Iterable<MessageHandler> handlers;

    public HandlerHolder(Iterable<MessageHandler> handlers)
    {
        this.handlers = handlers;
    }
}
