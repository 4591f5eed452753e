package com.dormevo.messages.handler;

/**
 * Root of the handlers a message accepts; MessageHandler adds one overload per message class.
 */
public interface AnyMessageHandler {
}
