/*
 * Incoming-message handler that reacts to ConfigureMessageBatchingCommand by passing its payload
 * to the dispatcher's batching settings; other handle methods are inherited from NoopHandler.
 */
package unnamed;

import com.dormevo.messages.command.ConfigureMessageBatchingCommand;
import com.dormevo.messages.handler.NoopHandler;

public final class MessageBatchingHandler extends NoopHandler {
    private MessageDispatcher dispatcher;

    public MessageBatchingHandler(MessageDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void handle(ConfigureMessageBatchingCommand command) {
        dispatcher.setBatchingSettings(command.getPayload());
    }
}
